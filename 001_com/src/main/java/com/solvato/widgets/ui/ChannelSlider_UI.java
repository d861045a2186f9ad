/*
 * Metal slider delegate that draws its track and vertical thumb from GIF images under a fixed
 * resource folder and repaints on focus changes. The constructor installs a focus handler and
 * track listener before the slider is known; the focus handler ignores its argument and reads the
 * slider field only when an event arrives. Tick marks are drawn longer than Metal's default by
 * starting them to the left of the tick area. paintThumb also resets tickLength to 10 on every
 * paint, so the tick methods use that value from the first thumb paint onwards.
 */
package com.solvato.widgets.ui;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.ImageIcon;
import javax.swing.JSlider;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.MetalSliderUI;

public class ChannelSlider_UI extends MetalSliderUI
{

    /**
     * Classpath folder for slider2.gif and bg.gif; if a resource is missing, getResource returns
     * null and the ImageIcon constructor fails.
     */
    private String imagePath = "/res/pics/navi/";

    public ChannelSlider_UI()
    {
        focusListener = createFocusListener(slider);
        trackListener = createTrackListener(slider);
    }

    protected FocusListener createFocusListener(JSlider slider)
    {
        return new FocusHandler();
    }

    protected int getTrackWidth()
    {
        final double kIdealTrackWidth = 7.0;
        final double kIdealThumbHeight = 16.0;
        // Track width is 7/16 of the thumb's cross size; for example, a 16-pixel thumb gives 7,
        // and a 20-pixel thumb gives 8 because 8.75 is truncated.
        final double kWidthScalar = kIdealTrackWidth / kIdealThumbHeight;
        if (slider.getOrientation() == JSlider.HORIZONTAL)
        {
            return (int) (kWidthScalar * thumbRect.height);
        }
        else
        {
            return (int) (kWidthScalar * thumbRect.width);
        }
    }

    protected void paintMajorTickForVertSlider(Graphics g, Rectangle tickBounds,
            int y)
    {
        g.setColor(slider.isEnabled() ? slider.getForeground()
                : MetalLookAndFeel.getControlShadow());
        // Starts 20 pixels to the left of the tick origin, so major ticks reach into the area
        // beside the track.
        g.drawLine(-20, y, tickLength, y);
    }

    protected void paintMinorTickForVertSlider(Graphics g, Rectangle tickBounds,
            int y)
    {
        g.setColor(slider.isEnabled() ? slider.getForeground()
                : MetalLookAndFeel.getControlShadow());
        // Minor ticks are half the major length on each side; for example, with tickLength 10 they
        // run from -10 to 5.
        g.drawLine(-10, y, tickLength / 2, y);
    }

    // knob !
    @Override
    public void paintThumb(Graphics g)
    {
        // knobBounds is the same object as thumbRect, so resizing it changes the thumb rectangle
        // used for layout and hit testing.
        Rectangle knobBounds = thumbRect;


        // The icon is loaded from the classpath on every paint.
        ImageIcon thumbIcon = new ImageIcon(this.getClass().getResource(imagePath + "slider2.gif"));

        int width = thumbIcon.getIconWidth();
        int height = thumbIcon.getIconHeight();
        // Sizes the thumb to the image's own pixel dimensions, whichever orientation is drawn.
        knobBounds.setSize(width, height);

        g.translate(knobBounds.x, knobBounds.y);

        // Horizontal sliders use Metal's stock horizontal thumb icon; only vertical sliders show
        // slider2.gif.
        if (slider.getOrientation() == JSlider.HORIZONTAL)
        {
            horizThumbIcon.paintIcon(slider, g, 0, 0);

        }
        else
        {
            thumbIcon.paintIcon(slider, g, 0, 0);
        }

        // Undoes the translation so later painting is back in slider coordinates.
        g.translate(-knobBounds.x, -knobBounds.y);
        tickLength = 10;
    }

    // track !
    @Override
    public void paintTrack(Graphics g)
    {
        Graphics2D g2 = (Graphics2D) g;
        ImageIcon icon = new ImageIcon(this.getClass().getResource(imagePath + "bg.gif"));
        Image image = icon.getImage();
        // Draws bg.gif at the graphics origin, unscaled, so the image size sets how much of the
        // track area is covered.
        g.drawImage(image, 0, 0, null);
    }

    /**
     * Repaints on both focus gain and loss so any focus-dependent look is refreshed.
     */
    public class FocusHandler implements FocusListener
    {

        public void focusGained(FocusEvent e)
        {
            slider.repaint();
        }

        public void focusLost(FocusEvent e)
        {
            slider.repaint();
        }
    }
}
