package com.solvato.widgets.ui;

import com.bley.javax.swing.JSliderXDouble;
import com.solvato.main.view.skinning.UMSkinCache;
import com.solvato.main.view.skinning.UMUIManager;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicSliderUI;

/**
 * Base UI class for skinned sliders.
 * 
 */
public abstract class UMSliderUI extends BasicSliderUI {

    public static final String MODE_PAINT  = "paint";

    public static final String MODE_IMAGES = "images";

    public static final int    STYLE_NORMAL = 0;

    public static final int    STYLE_CENTERED = 1;
    
    /** Slider Style. Either 0 for fill from bottom, or 1 for centered. **/
	protected int style = STYLE_NORMAL;

    /** The thumb render mode. **/
    public String              thumbMode;

    /** The track render mode. **/
    public String              trackMode;

    /** The track image. **/
    protected Image            trackImage;
    protected Image            trackOnImage;

    /** The track focus image. **/
    protected Image            trackFocusImage;

	/** The thumb image. **/
    protected Image            thumbImage;

    /** The thumb focus image. **/
    protected Image            thumbFocusImage;

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    /** The hovered. **/
    protected boolean          hovered = false;

    /** The track url. **/
    protected URL              trackURL;

    public String getThumbMode() {
        return thumbMode;
    }

    public void setThumbMode(String modeThumb) {
        this.thumbMode = modeThumb;
    }

    public String getTrackMode() {
        return trackMode;
    }

    public void setTrackMode(String modeTrack) {
        this.trackMode = modeTrack;
    }

    /** The track focus url. **/
    protected URL              trackFocusURL;

    /** The thumb url. **/
    protected URL              thumbURL;

    /** The thumb focus url. **/
    protected URL              thumbFocusURL;


    protected URL trackOnURL;

    /** The thumb bounds. **/
    protected Rectangle        thumbBounds  = new Rectangle(0, 0, 0, 0);

	protected int trackLength;

    protected RenderingHints renderingHints;

    /** The background. **/
    protected Color            background   = Color.white;

    /** The line color. **/
    protected Color            lineColor    = UMUIManager.lineColor;

    /** The logger. **/
    protected Logger           logger;

    /**
     * Sets the thumb focus url.
     * 
     * aThumbFocusURL the new thumb focus url
     */
    public void setThumbFocusURL(URL aThumbFocusURL) {
        thumbFocusURL = aThumbFocusURL;
    }

    /**
     * Sets the thumb url.
     * 
     * pitchThumbPath the new thumb url
     */
    public void setThumbURL(URL pitchThumbPath) {
        thumbURL = pitchThumbPath;
    }

    /**
     * Sets the track focus url.
     * 
     * aTrackFocusURL the new track focus url
     */
    public void setTrackFocusURL(URL aTrackFocusURL) {
        trackFocusURL = aTrackFocusURL;
    }

    /**
     * Sets the track url.
     * 
     * pitchTrackURL the new track url
     */
    public void setTrackURL(URL pitchTrackURL) {
         trackURL = pitchTrackURL;
    }

    /**
     * Sets the thumb bounds.
     * 
     * @param aThumbBounds the a thumb bounds
     */
    public void setThumbBounds(Rectangle aThumbBounds) {
        thumbBounds = aThumbBounds;
    }

    /**
     * Instantiates a new UMSliderUI for the provided Slider.
     * 
     * @param s the slider
     */
    public UMSliderUI(JSlider s) {
        super(s);
        slider = s;
        logger = Logger.getLogger(this.getClass().getName());
        focusInsets = new Insets(0, 0, 0, 0);
    }

    /**
     * Render thumb.
     * 
     * @param focus the focus
     */
    public abstract void renderThumbImage(boolean focus);

    /**
     * Gets the track image width.
     * 
     * @return the track image width
     */
    protected int getTrackImageWidth() {
        return trackImage.getWidth(null);
    }

    /**
     * Valid only when the slider is a JSliderXDouble; otherwise the cast fails.
     */
    public double getSliderValueDouble() {
        return ((JSliderXDouble) slider).getValueDouble();
    }
    

    /*
     * (non-Javadoc)
     * 
     * @see
     * javax.swing.plaf.basic.BasicSliderUI#installUI(javax.swing.JComponent)
     */
    @Override
    public void installUI(JComponent c) {
        // Zeroed again because BasicSliderUI loads focusInsets from the look and feel during
        // install. Otherwise focus space would be reserved around the images.
        focusInsets = new Insets(0, 0, 0, 0);
        super.installUI(c);

        renderingHints = UMUIManager.getInstance().renderingHints;

        trackLength = slider.getMaximum() - slider.getMinimum();

        logger.fine("Loading Images...");

        // Load thumb images
        if (thumbMode.equals(MODE_IMAGES)) {
            thumbImage = UMSkinCache.getInstance().loadImage(thumbURL);
            logger.fine("PitchThumb image loaded: " + thumbImage);
            thumbFocusImage = UMSkinCache.getInstance().loadImage(thumbFocusURL);
            logger.fine("PitchThumbFocus image loaded: " + thumbFocusImage);
        } else if (thumbMode.equals(MODE_PAINT)) {
        }

        // Load track images
        if (trackMode.equals(MODE_IMAGES)) {
            trackImage = UMSkinCache.getInstance().loadImage(trackURL);
            logger.fine("pitchTrack image loaded: " + trackImage);
            trackFocusImage = UMSkinCache.getInstance().loadImage(trackFocusURL);
            logger.fine("pitchTrackFocus image loaded: " + trackFocusImage);
            if (trackOnURL != null) {
                trackOnImage = UMSkinCache.getInstance().loadImage(trackOnURL);
                logger.fine("pitchTrackOn image loaded: " + trackOnImage);
            }

            // Size the slider to the track image.
            slider.setSize(trackImage.getWidth(null), trackImage.getHeight(null));
        } else if (trackMode.equals(MODE_PAINT)) {
            // Paint mode renders at the current slider size, so the slider must already have a
            // non-zero size.
            trackImage = new BufferedImage(slider.getWidth(), slider.getHeight(), BufferedImage.TYPE_INT_ARGB);

            renderTrackImage(false);

            trackFocusImage = new BufferedImage(slider.getWidth(), slider.getHeight(), BufferedImage.TYPE_INT_ARGB);

            renderTrackImage(true);
        }

        // thumbImage must be non-null here, but it is loaded only in images mode.
        thumbBounds.width = thumbImage.getWidth(null);
        thumbBounds.height = thumbImage.getHeight(null);

        thumbRect.width = thumbBounds.width;
        thumbRect.height = thumbBounds.height;

        // Adjust trackRect to accommodate thumb
        trackRect.width = trackImage.getWidth(null) - thumbRect.width;
        trackRect.height = trackImage.getHeight(null) - thumbRect.height;

        if (slider.getOrientation() == SwingConstants.HORIZONTAL) {
            trackRect.x = thumbRect.width / 2;
            trackRect.y = 0;
        } else {
            trackRect.y = thumbRect.height / 2;
            trackRect.x = 0;
        }

        // Prevent scaling
        slider.setMinimumSize(slider.getSize());
        slider.setMaximumSize(slider.getSize());
        slider.setPreferredSize(slider.getSize());
    }

    public void setTrackOnURL(URL aTrackOnURL) {
        trackOnURL = aTrackOnURL;
    }

    /**
     * Render track.
     * 
     * @param focus the focus
     */
    public abstract void renderTrackImage(boolean focus);

    /*
     * (non-Javadoc)
     * 
     * @see
     * javax.swing.plaf.basic.BasicSliderUI#paintFocus(java.awt.Graphics)
     */
    @Override
    public void paintFocus(Graphics g) {
        // Draws the thumb in place of the default focus rectangle.
        paintThumb(g);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * javax.swing.plaf.basic.BasicSliderUI#createTrackListener(javax.swing.JSlider
     * )
     */
    @Override
    protected TrackListener createTrackListener(JSlider slider) {
        return new UMTrackListener();
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.plaf.basic.BasicSliderUI#paint(java.awt.Graphics,
     * javax.swing.JComponent)
     */
    @Override
    public void paint(Graphics g, JComponent c) {
        super.paint(g, c);
        paintTrack(g);
        paintThumb(g);
    }

    /**
     * Paint track.
     * 
     * @param g the g
     */
    @Override
    public void paintTrack(Graphics g) {
        // The "focus" images are shown while the mouse hovers over the slider.
        if (!hovered) {
            g.drawImage(trackImage, 0, 0, null);
        } else {
            g.drawImage(trackFocusImage, 0, 0, null);
        }
        if (trackOnImage != null) {
            paintTrackOverlay(g);
        }
    }

    /**
     * Reveals only the "lit" part of the trackOnImage, by drawing a sub-rectangle at the same
     * source and destination coordinates.
     */
    public void paintTrackOverlay(Graphics g) {

        int h = trackOnImage.getHeight(null);
        int w = trackOnImage.getWidth(null);
        int x1, y1, x2, y2;

        double min;
        double max;
        double v;

        if (slider instanceof JSliderXDouble) {
            min = ((JSliderXDouble) slider).getMinimumDouble();
            max = ((JSliderXDouble) slider).getMaximumDouble();
            v = ((JSliderXDouble) slider).getValueDouble();
        } else {
            min = slider.getMinimum();
            max = slider.getMaximum();
            v = slider.getValue();
        }

        // Default clip covers the whole image.
        x1 = 0;
        y1 = 0;
        x2 = w;
        y2 = h;

        if ((min < 0 && max > 0) || style == STYLE_CENTERED) {
            if (style == STYLE_CENTERED && min >= 0 && max >= 0) {
                // With a non-negative range, the centered style treats max/2 as zero. Example:
                // 0..100 and v 75 give v 25 and max 50, then y = 25*100/50 = 50, drawing rows 50
                // to 100 for h 200.
                v -= max / 2d;
                max /= 2d;
            }
            if (slider.getOrientation() == JSlider.VERTICAL) {

                // Deflection from the vertical center. Example: range -50..50, v 25, h 200 gives y
                // = 25*100/50 = 50, which draws rows 50 to 100 when not inverted.
                int y = (int) ((v * h / 2d) / max);
                if (slider.getInverted()) {
                    if (y < 0) {
                        y2 = h / 2;
                        y1 = y2 + y;
                    } else {
                        y1 = h / 2;
                        y2 = y1 + y;
                    }
                } else {
                    if (y >= 0) {
                        y2 = h / 2;
                        y1 = y2 - y;
                    } else {
                        y1 = h / 2;
                        y2 = y1 - y;
                    }
                }
            } else {
                // Positive values extend right from the horizontal center, and negative values
                // extend left.
                int x = (int) ((v * w / 2d) / max);
                if (x >= 0) {
                    x1 = w / 2;
                    x2 = x1 + x;
                } else {
                    x2 = w / 2;
                    x1 = x2 + x;
                }
            }
        } else {
            // Filled from the bottom. Example: min 0, max 100, v 25, h 200 gives y 50, so rows 150
            // to 200 are drawn.
            int y = (int) (((v - min) * h) / (max - min));
            y1 = h - y;
        }

        g.drawImage(trackOnImage, x1, y1, x2, y2, x1, y1, x2, y2, null);
    }

    /**
     * Gets the thumb position.
     * 
     * @return the thumb position
     */
    public Point getThumbPosition() {
        Point p = new Point(0, 0);

        Image thumb = thumbImage;

        if (hovered) {
            thumb = thumbFocusImage;
        }

        p.x = trackImage.getWidth(null) / 2 - thumb.getWidth(null) / 2;
        p.y = yPositionForValue(slider.getValue()) - thumb.getHeight(null) / 2 - 1;

        return p;
    }

    /**
     * Returns the image of the current thumb
     * 
     * @return Image the thumbnail
     */
    public Image getCurrentThumbImage() {
        Image thumb = thumbImage;
        if (hovered) {
            thumb = thumbFocusImage;
        }
        return thumb;
    }

    /**
     * Paint thumb.
     * 
     * @param g the g
     */

    @Override
    public void paintThumb(Graphics g) {
        Image thumb = thumbImage;

        if (hovered) {
            thumb = thumbFocusImage;
        }

        // Centers the thumb across the track and on the value position, shifted 1 pixel up or
        // left. getThumbPosition mirrors the vertical case.
        if (slider.getOrientation() == SwingConstants.VERTICAL) {
            int drawX = trackImage.getWidth(null) / 2 - thumb.getWidth(null) / 2;
            g.drawImage(thumb, drawX, yPositionForValue(slider.getValue()) - thumb.getHeight(null) / 2 - 1, null);
        } else {
            int drawY = trackImage.getHeight(null) / 2 - thumb.getHeight(null) / 2;
            g.drawImage(thumb, xPositionForValue(slider.getValue()) - thumb.getWidth(null) / 2 - 1, drawY, null);
        }

    }

    /**
     * Checks whether the point lies within the thumb.
     * 
     * @param p the p
     * 
     * @return true, if is over thumb
     */
    protected boolean isOverThumb(Point p) {
        return thumbRect.contains(p);
    }

    /**
     * A local implementation of {@code TrackListener} used to support custom mouse actions.
     */
    public class UMTrackListener extends TrackListener {

        /** The drag offset. */
        protected transient int dragOffset;

        /** The value at press. */
        protected transient int valueAtPress;

        /** @see TrackListener#mouseReleased(MouseEvent) */
        @Override
        public void mouseReleased(MouseEvent e) {
            slider.setValueIsAdjusting(false);
            // A double click is handled on press, so its release is ignored.
            if (!slider.isEnabled() || e.getClickCount() >= 2) {
                return;
            }

            if (SwingUtilities.isLeftMouseButton(e)) {
                // Shift+release restores the value from the press. A release over the thumb keeps
                // the dragged value. Elsewhere, the value jumps to the cursor, and a non-left
                // button centers the value.
                if (e.isShiftDown()) {
                    // reset to value before press, on Shift+Click
                    slider.setValue(valueAtPress);
                } else if (isOverThumb(e.getPoint())) {
                } else {
                    if (slider.getOrientation() == SwingConstants.HORIZONTAL) {
                        slider.setValue(valueForXPosition(e.getX()));
                    } else {
                        slider.setValue(valueForYPosition(e.getY()));
                    }
                }
            } else {
                if (slider instanceof UMSlider_IF) {
                    ((UMSlider_IF) slider).setValueCenter();
                }
            }

            slider.repaint();
        }

        /** @see TrackListener#mouseEntered(MouseEvent) */
        @Override
        public void mouseEntered(MouseEvent e) {
            hovered = true;
            slider.repaint();
        }

        /** @see TrackListener#mouseExited(MouseEvent) */
        @Override
        public void mouseExited(MouseEvent e) {
            hovered = false;
            slider.repaint();
        }

        /** @see TrackListener#mousePressed(MouseEvent) */
        @Override
        public void mousePressed(MouseEvent e) {
            if (!slider.isEnabled()) {
                return;
            }
            // Reset value to center on double click
            if (e.getClickCount() >= 2 && !e.isShiftDown()) {
                if (slider instanceof UMSlider_IF) {
                    ((UMSlider_IF) slider).setValueCenter();
                }
                return;
            } else {

                if (SwingUtilities.isLeftMouseButton(e)) {

                    // Remembered for the Shift+release restore.
                    valueAtPress = slider.getValue();

                    if (isOverThumb(e.getPoint())) {
                        if (slider.getOrientation() == SwingConstants.HORIZONTAL) {
                            // Keeps the grab point. If the thumb was grabbed 4 px right of its
                            // center, drags subtract 4 so the thumb does not jump.
                            dragOffset = e.getX() - (int) thumbRect.getCenterX();
                        } else {
                            dragOffset = e.getY() - (int) thumbRect.getCenterY();
                        }

                    } else {
                        // The value has already jumped to the click, so a following drag tracks
                        // the cursor exactly.
                        this.dragOffset = 0;
                        if (slider.getOrientation() == SwingConstants.HORIZONTAL) {
                            slider.setValue(valueForXPosition(e.getX()));
                        } else {
                            slider.setValue(valueForYPosition(e.getY()));
                        }
                    }
                }
            }
        }

        /** @see TrackListener#shouldScroll(int) */
        @Override
        public boolean shouldScroll(int direction) {
            return true;
        }

        /**
         * Moves the value with the mouse, keeping the offset from the point where the thumb was grabbed.
         */
        @Override
        public void mouseDragged(MouseEvent e) {
            if (!slider.isEnabled()) {
                return;
            }
            slider.setValueIsAdjusting(true);

            if (slider.getOrientation() == SwingConstants.HORIZONTAL) {
                slider.setValue(valueForXPosition(e.getX() - dragOffset));
            } else {
                slider.setValue(valueForYPosition(e.getY() - dragOffset));
            }
        }

        /** Do nothing. */
        @Override
        public void mouseMoved(MouseEvent e) {
        }

    } // ends UMTrackListener

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.plaf.basic.BasicSliderUI#calculateTrackRect()
     */
    @Override
    protected void calculateTrackRect() {
        // Applies the installUI track layout again whenever BasicSliderUI recomputes geometry,
        // such as on resize.
        super.calculateTrackRect();

        if (trackImage != null) {
            trackRect.width = trackImage.getWidth(null) - thumbRect.width;
            trackRect.height = trackImage.getHeight(null) - thumbRect.height;
        }

        if (slider.getOrientation() == SwingConstants.HORIZONTAL) {
            trackRect.x = thumbRect.width / 2;
            trackRect.y = 0;
        } else {
            trackRect.y = thumbRect.height / 2;
            trackRect.x = 0;
        }
    }

    @Override
    protected void calculateThumbSize() {
        // The thumb size comes from the image. Its position is filled in later, when BasicSliderUI
        // calculates the thumb location.
        super.calculateThumbSize();

        if (this.thumbImage != null) {
            thumbRect.width = this.thumbImage.getWidth(null);
            thumbRect.height = this.thumbImage.getHeight(null);
        }
        thumbRect.x = 0;
        thumbRect.y = 0;
    }

    @Override
    protected void calculateContentRect() {
        // Reset before every content-rect computation, for the same reason as in installUI. The
        // content then covers the whole track image at the origin.
        focusInsets = new Insets(0, 0, 0, 0);
        super.calculateContentRect();

        if (trackImage != null) {
            contentRect.width = trackImage.getWidth(null);
            contentRect.height = trackImage.getHeight(null);
        }

        contentRect.x = 0;
        contentRect.y = 0;
    }
}
