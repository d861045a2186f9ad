/*
 * Slider UI delegate that draws a knob from a track image plus a rotated thumb image or needle
 * line, and replaces click-to-position with relative dragging. Its track listener records the
 * start coordinate and value on press, converts drag distance into a value change of 1% or 0.5% of
 * the range, and ends the adjustment on release. The hovered flag, set and cleared by the same
 * listener, picks the track image painted.
 */
package com.solvato.widgets.ui;

import com.bley.javax.swing.JSliderXInt;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.plaf.basic.BasicSliderUI;

public class KnobUI extends BasicSliderUI
{

    private Image trackImage;
    private Image thumbImage;

    private Image trackHoverImage;
    private Color thumbColor;
    private int valueRange;
    private Logger logger;
    /**
     * Set on enter and cleared on exit when not dragging, or on a release outside the bounds;
     * paintTrack uses it to choose the hover image.
     */
    boolean hovered;
    private int thumbLength;
    private Point center;
    private int imageCount, thumbRadius, thumbSize, trackSize;
    private BasicStroke thumbStroke;

    private Rectangle thumbBounds;

    // mouse position at the start of a drag
    int dragStart;
    // slider value at the start of a drag
    int dragValue;
    /**
     * True from press to release, keeping the hover image while the pointer leaves during a drag.
     */
    boolean dragging;
    /**
     * Multiplies pixel distance before the percentage step in mouseDragged.
     */
    double dragScale;

    /**
     * from BasicSliderUI
     *
     * @param s
     */
    @Override
    protected void installDefaults(JSlider s)
    {
        // valueRange is computed once here: a 0–200 slider gives 201. Later changes to minimum or
        // maximum are not picked up until the UI is installed again.
        slider = s;
        super.installDefaults(slider);

        // remove focus border
        focusInsets = new Insets(0, 0, 0, 0);

        // precalc valueRange for faster drawing (i need to know
        // min/max value of the slider for this):
        valueRange = slider.getMaximum() - slider.getMinimum() + 1;

        // logger of this UI
        Logger logger = this.logger;
    }

    @Override
    protected TrackListener createTrackListener(JSlider slider)
    {
        // Replaces BasicSliderUI's track listener, so a press never jumps the value to the
        // pointer.
        return new TrackListener()
        {

            @Override
            public void mouseReleased(MouseEvent e)
            {
                KnobUI.this.dragging = false;
                // Clearing the adjusting flag lets change listeners see the drag as finished.
                slider.setValueIsAdjusting(false);
                // remove "hover" effect if pointer is not over slider after release
                if (!slider.getBounds().contains(e.getPoint()))
                {
                    KnobUI.this.hovered = false;
                    slider.repaint();
                }
            }

            @Override
            public void mousePressed(MouseEvent e)
            {
                // A double-click centers a Knob and returns without starting a drag.
                if (e.getClickCount() >= 2)
                {
                    if (slider instanceof Knob)
                    {
                        ((Knob) slider).setValueCenter();
                    }
                    return;
                }

                if (slider.getOrientation() == JSlider.VERTICAL)
                {
                    dragStart = e.getY();
                }
                else
                {
                    dragStart = e.getX();
                }
                // Each drag event is measured from this baseline, not from the previous event, so
                // truncation does not accumulate.
                dragValue = slider.getValue();
                slider.setValueIsAdjusting(true);
                dragging = true;
            }

            @Override
            public void mouseDragged(MouseEvent e)
            {
                double posDiff;
                if (slider.getOrientation() == JSlider.VERTICAL)
                {
                    // In TOP_TO_BOTTOM, moving down raises the value; the cast assumes the slider
                    // is a Knob.
                    posDiff = (e.getY() - dragStart) * dragScale;
                    if (((Knob) slider).getKnobmode() == Knob.KNOBMODE_BOTTOM_TO_TOP)
                    {
                        posDiff = -posDiff;
                    }
                }
                else
                {
                    posDiff = (e.getX() - dragStart) * dragScale;
                }

                // one step of the scaled drag distance moves 1% of the range
                double range = ((JSliderXInt) slider).getRange();

                // finer steps (0.5%) while only Shift is held
                if ((e.getModifiersEx() & (java.awt.event.InputEvent.SHIFT_DOWN_MASK
                        | java.awt.event.InputEvent.CTRL_DOWN_MASK | java.awt.event.InputEvent.ALT_DOWN_MASK
                        | java.awt.event.InputEvent.META_DOWN_MASK)) == java.awt.event.InputEvent.SHIFT_DOWN_MASK)
                {
                    // With range 200, dragScale 1 and a 30-pixel drag, Shift alone adds 30 where a
                    // plain drag adds 60; Shift with any other modifier uses the plain step.
                    posDiff *= (range * 0.005);
                }
                else
                {
                    posDiff *= (range * 0.01);
                }

                // The cast truncates toward zero, and JSlider clamps the result to the slider's
                // bounds.
                slider.setValue((int) (dragValue + posDiff));
                slider.repaint();
            }

            @Override
            public void mouseEntered(java.awt.event.MouseEvent e)
            {
                hovered = true;
                slider.repaint();
            }

            /**
             * Removes the hover effect unless a drag is in progress.
             */
            @Override
            public void mouseExited(MouseEvent e)
            {
                if (!KnobUI.this.dragging)
                {
                    KnobUI.this.hovered = false;
                    slider.repaint();
                }
            }
        };
    } // createTrackListener

    /**
     * from BasicSliderUI
     */
    @Override
    protected void calculateTrackRect()
    {
        // super fills the other layout rectangles; the track is then forced to the image size at
        // the origin.
        super.calculateTrackRect();
        // the track has the size of the track image
        trackRect.width = trackImage.getWidth(null);
        trackRect.height = trackImage.getHeight(null);
        trackRect.x = 0;
        trackRect.y = 0;
    }

    /**
     * from BasicSliderUI
     *
     * @param g
     * @param c
     */
    @Override
    public void paint(java.awt.Graphics g, JComponent c)
    {

        // Nothing is painted until installUI has set the slider and the inset cache.
        if (slider == null || insetCache == null)
        {
            return;
        }
        super.paint(g, c);
        Graphics2D g2d = ((Graphics2D) g);
        double sliderValue = slider.getValue();
        int needleLength = 0; // TODO -- get this
        double newAngle = (int) (((sliderValue * needleLength / valueRange) + needleLength));

        int cx = center.x;
        int cy = center.y;

        int angle = (int) newAngle;

        // Angle 0 points straight down from the center, and positive angles swing toward smaller
        // x; at 90 degrees the end lies at (cx - radius, cy).
        int x = cx - (int) (Math.sin(Math.toRadians(angle)) * thumbRadius);
        int y = cy + (int) (Math.cos(Math.toRadians(angle)) * thumbRadius);


        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setColor(thumbColor);
        g2d.setStroke(thumbStroke);
        g2d.drawLine(cx, cy, x, y);

    }

    @Override
    public void paintTrack(Graphics g)
    {
        if (hovered)
        {
            g.drawImage(trackHoverImage, 0, 0, null);
        }
        else
        {
            g.drawImage(trackImage, 0, 0, null);
        }
    }

    @Override
    public void paintThumb(Graphics g)
    {
        // paint new thumb
        double newAngle;
        Graphics2D g2d = (Graphics2D) g;
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // Integer division happens before conversion, so value 100 of 201 gives 49.
        double sliderValue = (slider.getValue() * 100) / valueRange;

        int norm_value = KnobUI.this.imageCount * thumbLength;

        // value of slider ( i.e. volume )
        newAngle = (sliderValue * norm_value / valueRange);

        // Rotates about the center and shifts by half the thumb bounds so the image is centered
        // there; the transforms are then undone in reverse order so later painting is unrotated.
        g2d.rotate(Math.toRadians(newAngle), KnobUI.this.center.x, KnobUI.this.center.y);
        g2d.translate(-KnobUI.this.thumbBounds.width / 2, -KnobUI.this.thumbBounds.height / 2);

        g2d.drawImage(thumbImage, KnobUI.this.center.x, KnobUI.this.center.y, null);
        g2d.translate(KnobUI.this.thumbBounds.width / 2, KnobUI.this.thumbBounds.height / 2);
        g2d.rotate(Math.toRadians(-newAngle), KnobUI.this.center.x, KnobUI.this.center.y);
    }

    @Override
    public void paintFocus(Graphics g)
    {
        // Repainting the thumb replaces the default focus rectangle.
        paintThumb(g);
    }

}
