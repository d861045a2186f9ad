/*
 * Paints a JSlider from images: a track image or its hover variant, an optional fill image clipped
 * to the part that represents the current value, and a thumb image centred on the value's
 * position. The geometry overrides size the content, thumb and track rectangles from the image
 * sizes, so the base class's value-to-pixel mapping matches the artwork. The inner TrackHandler
 * replaces the standard mouse handling: it sets the shared hovered flag that both paint methods
 * read, jumps or drags the value, and restores the previous value on a shift release. The image
 * fields feed both geometry and painting, so they need to be set before the slider is laid out.
 */
package com.solvato.ui;

import com.bley.javax.swing.JSliderX;
import com.bley.javax.swing.JSliderXDouble;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicSliderUI;

/**
 * New solvato style slider ui.
 */
public abstract class UMSliderUI extends BasicSliderUI {


    private int trackOffset;
    /**
     * Its size sets the content rectangle and, minus the thumb, the track rectangle; paintThumb
     * reads its size without a null check, so it must be set before painting.
     */
    protected Image trackImage;
    /**
     * Optional; when null, paintTrack draws only the track image.
     */
    private Image fillImage;
    protected Image hoverTrackImage;
    protected Image thumbImage;
    /**
     * Optional; paintThumb falls back to thumbImage while hovered if this is null.
     */
    private Image hoverThumbImage;
    /**
     * Set and cleared by TrackHandler on mouse enter and exit, and read by paintTrack and
     * paintThumb to pick the hover images.
     */
    protected boolean hovered;
    /**
     * Captured once in installUI, so it is not updated if the minimum or maximum change later.
     */
    private int sliderRange;
    private Logger logger = Logger.getLogger(UMSliderUI.class.getName());

    /**
     * Focus insets are zeroed before the base calculation; the size is then replaced by the track
     * image's size and the origin pinned at 0,0, so every image is drawn relative to the slider's
     * top-left corner.
     */
    @Override
    protected void calculateContentRect() {
        super.focusInsets = new Insets(0, 0, 0, 0);
        super.calculateContentRect();
        if (trackImage != null) {
            super.contentRect.width = trackImage.getWidth(null);
            super.contentRect.height = trackImage.getHeight(null);
        }
        super.contentRect.x = 0;
        super.contentRect.y = 0;
    }

    /**
     * Takes the thumb image's size; the location reset here is set again by
     * calculateThumbLocation, which runs last in calculateGeometry.
     */
    @Override
    protected void calculateThumbSize() {
        super.calculateThumbSize();
        if (thumbImage != null) {
            super.thumbRect.width = thumbImage.getWidth(null);
            super.thumbRect.height = thumbImage.getHeight(null);
        }
        super.thumbRect.x = 0;
        super.thumbRect.y = 0;
    }

    /**
     * Both track dimensions are the image size minus one thumb, offset by half a thumb along the
     * slider axis, so the thumb centre stays inside the image. Example: a 200-pixel-wide track
     * image and a 20-pixel thumb give trackRect x 10 and width 180, the span over which
     * xPositionForValue spreads the range.
     */
    @Override
    protected void calculateTrackRect() {
        super.calculateTrackRect();
        if (trackImage != null) {
            super.trackRect.height = this.trackImage.getHeight(null) - super.thumbRect.height;

            super.trackRect.width = this.trackImage.getWidth(null) - super.thumbRect.width;
        }
        if (super.slider.getOrientation() == JSlider.HORIZONTAL) {
            super.trackRect.x = super.thumbRect.width / 2;
            super.trackRect.y = 0;
        } else {
            super.trackRect.y = super.thumbRect.height / 2;
            super.trackRect.x = 0;
        }

    }

    /**
     * Thumb size must be known before calculateTrackRect subtracts it, and the thumb location
     * comes last because it depends on the final track rectangle.
     */
    @Override
    protected void calculateGeometry() {
        calculateThumbSize();
        calculateTrackBuffer();
        calculateTrackRect();
        calculateTickRect();
        calculateLabelRect();
        calculateFocusRect();
        calculateContentRect();
        calculateThumbLocation();
    }

    /**
     * The slider argument is not needed, since the handler reaches the slider through its
     * enclosing UI.
     */
    @Override
    protected BasicSliderUI.TrackListener createTrackListener(JSlider slider) {
        return new TrackHandler();
    }

    /**
     * Focus insets are cleared before super.installUI so that geometry computed during
     * installation already uses zero insets.
     */
    @Override
    public void installUI(JComponent c) {
        super.focusInsets = new Insets(0, 0, 0, 0);
        super.installUI(c);
        this.sliderRange = super.slider.getMaximum() - super.slider.getMinimum();
        this.logger.severe("Entered " + this.sliderRange);
    }

    /**
     * The point must be in slider coordinates, the same space as thumbRect.
     */
    protected final boolean isOverThumb(Point p) {
        return thumbRect.contains(p);
    }

    /**
     * Track and thumb are drawn again after the base painting, so the images end up on top of
     * whatever the base class drew.
     */
    @Override
    public void paint(Graphics g, JComponent c) {
        super.paint(g, c);
        this.paintTrack(g);
        paintThumb(g);
    }

    /**
     * Values come from the JSliderXDouble double accessors when the slider is one, otherwise from
     * the int model; the fill image is then drawn through a clip rectangle sized from the value.
     */
    @Override
    public void paintTrack(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        if(!hovered) {
        	g.drawImage(this.trackImage, 0, 0, null);
        }
        else {
        	g.drawImage(this.hoverTrackImage, 0, 0, null);
        }
        if (this.fillImage != null) {
            int h = this.fillImage.getHeight(null);
            int w = this.fillImage.getWidth(null);

            JSliderXDouble js = null;
            if (this.slider instanceof JSliderXDouble) {
                js = (JSliderXDouble) this.slider;
            }

            double maxDbl = (js != null ? js.getMaximumDouble() : super.slider.getMaximum());
            double minDbl = (js != null ? js.getMinimumDouble() : super.slider.getMinimum());

            double valDbl = (js != null ? js.getValueDouble() : super.slider.getValue());

            // range crossing zero: fill from the center towards the value
            if(minDbl < 0 && maxDbl > 0)
            {
            	int scaleX = 0;
            	scaleX = this.trackOffset;
                if (super.slider.getOrientation() == JSlider.VERTICAL) {
                    int pos = 0;
                    // Vertical fill grows up from the centre for positive values and down for
                    // negative ones, since screen y increases downward.
                    if ((pos = (int) ((valDbl * h / 2.0) / maxDbl)) >= 0) {
                        g2d.clipRect(0, h / 2 - pos, w, pos);
                    } else {
                        g2d.clipRect(0, h / 2, w, Math.abs(pos));
                    }
                } else {
                     int pos = 0;
                    // Scales against maxDbl only. Example: w = 200, range -50 to 50 and value 25
                    // give pos 50, clipping x 100 to 150; value -25 gives pos -50, clipping x 50
                    // to 100.
                    if ((pos = (int) ((valDbl * w / 2.0) / maxDbl)) >= 0) {
                        g2d.clipRect(w / 2, 0, pos, h);
                    } else {
                        g2d.clipRect(w / 2 + pos, 0, Math.abs(pos), h);
                    }
                }
            }
            else {
            	int scaleX = 0;
            	scaleX = this.trackOffset;
            	if (super.slider.getOrientation() == JSlider.VERTICAL) {
            		int pos = 0;
            		// Vertical fill grows up from the bottom edge. Example: range 0 to 100, h = 80
            		// and value 25 give pos 20, clipping y 60 to 80.
            		pos = (int) (((valDbl - minDbl) * h) / (maxDbl - minDbl));
            		g2d.clipRect(0, h - pos, w, pos);
                } else {
                    int pos = 0;
                    // Horizontal: fills from the left edge up to pos. Example: range 0 to 100, w =
                    // 200 and value 25 give pos 50, filling x 0 to 50.
                    pos = (int) (((valDbl - minDbl) * w) / (maxDbl - minDbl));
                   
                    g2d.clipRect(0, 0, pos, h);
                }
            }

            
            // The image is drawn at the origin and the clip limits it; the clip is then set to the
            // fill image's bounds, replacing the clip the caller had.
            g2d.drawImage(this.fillImage, 0, 0, null);
            g2d.setClip(0, 0, w, h);
        }
    }

    /**
     * No focus ring is drawn; the thumb is painted in its place.
     */
    @Override
    public void paintFocus(Graphics g) {
        this.paintThumb(g);
    }

    /**
     * Centres the image on the value's pixel position along the slider axis and on the track
     * image's centre across it. Example: horizontal, track image 40 high, a 20 by 20 thumb and
     * xPositionForValue 110 give x 99 and y 10.
     */
    @Override
    public void paintThumb(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        // The thumb image has no null check, unlike the fill image, so thumbImage must be non-null;
        // without a hover image the plain thumb is drawn while hovered.
        Image image = this.thumbImage;
        if (hovered && this.hoverThumbImage != null) {
            image = this.hoverThumbImage;
        }
        if (super.slider.getOrientation() == JSlider.VERTICAL) {
            int xpos = this.trackImage.getWidth(null) / 2 - image.getWidth(null) / 2;
            g2d.drawImage(image, xpos, this.yPositionForValue(super.slider.getValue()) - image.getHeight(null) / 2 - 1, null);
        } else {
            int ypos = this.trackImage.getHeight(null) / 2 - image.getHeight(null) / 2;
            g2d.drawImage(image, this.xPositionForValue(super.slider.getValue()) - image.getWidth(null) / 2 - 1, ypos, null);
        }
    }


    /**
     * A press away from the thumb jumps the value to the cursor and saves the old value for a
     * shift release to restore; a press on the thumb records the cursor's offset from the thumb
     * centre so that dragging keeps that offset.
     */
    public final class TrackHandler extends BasicSliderUI.TrackListener {

        /**
         * Cursor distance from the thumb centre at the last press; zero after a press away from
         * the thumb.
         */
        private transient int dragOffset;
        /**
         * Saved only by a left press away from the thumb, and zero until such a press.
         */
        private transient int previousHorizontalValue;
        private transient int previousVerticalValue;
        private UMSliderUI owner;

        public TrackHandler() {
            this.owner = UMSliderUI.this;
        }

        @Override
        public final void mouseReleased(MouseEvent e) {
            // Cleared before the early return, so a drag always ends, even on a disabled slider or
            // a double click.
            this.owner.slider.setValueIsAdjusting(false);
            // Disabled sliders and double clicks do nothing more on release; double clicks are
            // handled on press.
            if (!this.owner.slider.isEnabled() || e.getClickCount() >= 2) {
                return;
            }
            if (SwingUtilities.isLeftMouseButton(e)) {
                if (e.isShiftDown()) {
                    if (this.owner.slider.getOrientation() == JSlider.HORIZONTAL) {
                        this.owner.slider.setValue(this.previousHorizontalValue);
                    } else {
                        this.owner.slider.setValue(this.previousVerticalValue);
                    }
                } else if (!this.owner.isOverThumb(e.getPoint())) {
                    if (this.owner.slider.getOrientation() == JSlider.HORIZONTAL) {
                        //JumpToCursor
                        this.owner.slider.setValue(this.owner.valueForXPosition(e.getX()));
                    } else {
                        this.owner.slider.setValue(this.owner.valueForYPosition(e.getY()));
                    }

                }
            } else {
                // A release with any other button centres a JSliderX; other slider types ignore
                // it.
                if(this.owner.slider instanceof JSliderX)
                    ((JSliderX)this.owner.slider).setValueCenter();
            }
            
            this.owner.slider.repaint();
        }

        @Override
        public final void mouseEntered(MouseEvent me) {

            owner.hovered = true;
            this.owner.slider.repaint();
        }

        @Override
        public final void mouseExited(MouseEvent me) {
            owner.hovered = false;
            this.owner.slider.repaint();


        }

        @Override
        public final void mousePressed(MouseEvent e) {
            if (!this.owner.slider.isEnabled()) {
                return;
            }
        	// A double click without shift centres a JSliderX and skips the jump; with shift held,
        	// the press falls through to the normal left-button handling.
        	if (e.getClickCount() >= 2 && ! e.isShiftDown()) {
                if(this.owner.slider instanceof JSliderX)
                    ((JSliderX)this.owner.slider).setValueCenter();
                
                return;
            } else if (SwingUtilities.isLeftMouseButton(e)) {
                        if (this.owner.isOverThumb(e.getPoint())) {
                            if (this.owner.slider.getOrientation() == JSlider.HORIZONTAL) {
                                // Example: thumb centre at 110 and a press at 114 give dragOffset
                                // 4, so dragging to 120 sets the value for x 116 and the thumb
                                // stays under the same point of the cursor.
                                dragOffset = e.getX() - (int) this.owner.thumbRect.getCenterX();
                            } else {
                                dragOffset = e.getY() - (int) this.owner.thumbRect.getCenterY();
                            }
                        } else {
                            dragOffset = 0;
                                if (this.owner.slider.getOrientation() == JSlider.HORIZONTAL) {
                                    this.previousHorizontalValue = this.owner.slider.getValue(); //needed for undo
                                    this.owner.slider.setValue(this.owner.valueForXPosition(e.getX()));
                                } else {
                                    this.previousVerticalValue = this.owner.slider.getValue(); //needed for undo
                                    this.owner.slider.setValue(this.owner.valueForYPosition(e.getY()));
                                }
                            }

                }
                    
        }

        @Override
        public final boolean shouldScroll(int dir) {
            // Reports scrolling as allowed in every direction.
            return true;
        }

        @Override
        public final void mouseDragged(MouseEvent e) {
            if (this.owner.slider.isEnabled()) {

                // The adjusting flag stays set for the whole drag and is cleared on release.
                this.owner.slider.setValueIsAdjusting(true);
                    if (this.owner.slider.getOrientation() == JSlider.HORIZONTAL) {
                        this.owner.slider.setValue(this.owner.valueForXPosition(e.getX() - dragOffset));
                    } else {
                        this.owner.slider.setValue(this.owner.valueForYPosition(e.getY() - dragOffset));
                    }
            
            
            }
        }

        /**
         * Empty, so moving the mouse changes nothing; hover state follows only enter and exit
         * events.
         */
        @Override
        public final void mouseMoved(MouseEvent mouseevent) {
        }
    }
}
