/*
 * Turns a JSlider into an image-skinned rotary knob. installDefaults loads track, focus-track and
 * optional thumb images from URLs, waits for them to load, and fixes the slider's size to the
 * track image. The track listener maps linear mouse drags to value changes and tracks hover.
 * Painting draws the track, a hovered variant, or one frame of a strip of frames. It then draws a
 * rotated thumb image or a line pointer at the value's angle. The URL, mode and frame-count
 * setters must be called before the UI is installed, because installDefaults reads them.
 */
package com.solvato.widgets.ui;

import com.bley.javax.swing.JSliderXInt;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicSliderUI;

public class KnobUI extends BasicSliderUI {
    private Image trackImage;
    private Image thumbImage;
    private Image focusTrackImage;
    /**
     * Colour of the line pointer drawn by paintLineThumb.
     */
    private Color thumbColor = Color.white;
    /**
     * Number of distinct slider values, maximum - minimum + 1, computed in installDefaults; it is
     * the divisor for every value-to-angle or value-to-frame mapping.
     */
    private int valueCount;
    private Logger logger;
    /**
     * True while the mouse is over the knob; selects the focus-track image instead of the normal
     * track.
     */
    private boolean hovered = false;
    
    /**
     * Rotation modes: a rotating thumb image, a line pointer only, or a track image holding a
     * strip of pre-rendered frames.
     */
    public static final int MODE_IMAGE = 0;
    public static final int MODE_LINE = 1;
    public static final int MODE_STRIPPING = 2;
    
    /**
     * Degrees the thumb image turns across the full value range in MODE_IMAGE.
     */
    private int maxDegree = 270;
    /**
     * Pivot point, in component pixels, used by both the rotating image and the line pointer.
     */
    private Point center = new Point(25, 25);
    private int rotationMode = MODE_IMAGE;
    private int thumbLength = 7;
    /**
     * Angle span of the line pointer; 0 degrees points straight down and angles grow clockwise on
     * screen.
     */
    private int angleFrom = 36, angleTo = 324;
    private BasicStroke thumbStroke = new BasicStroke(2, 
            BasicStroke.CAP_ROUND, BasicStroke.JOIN_BEVEL);
    private URL trackUrl;
    private URL focusTrackUrl;
    private URL thumbUrl;
    /**
     * Only width and height are used, as the offset that centres the thumb image on the pivot.
     */
    private Rectangle thumbBounds = new Rectangle(0,0,0,0);
    /**
     * Size of one frame in the strip, and whether frames run left to right (horizontal) or top to
     * bottom.
     */
    private int frameWidth;
    private int frameHeight;
    private int frameCount;
    private boolean horizontal;
    /**
     * Mouse x or y at press time and the slider value then; drags are measured from these, not
     * from the previous event.
     */
    private int dragStart;
    private int dragStartValue = 0;
    private boolean dragging = false;
    /**
     * Scales pixels moved before they are converted to value units in mouseDragged.
     */
    private double sensitivity = 0.7;

    
    public KnobUI(JSlider slider) {
        super(slider);
        this.slider = slider;
        logger = Logger.getLogger(getClass().getName());
        // Zero focus insets so the image fills the component with no focus border.
        focusInsets = new Insets(0, 0, 0, 0);
    }
    
    public int getMaxDegree() {
        return maxDegree;
    }
    
    public void setMaxDegree(int maxDegree) {
        this.maxDegree = maxDegree;
    }
    
    public Point getCenter() {
        return center;
    }
    
    public void setCenter(Point centerPoint) {
        this.center = centerPoint;
    }
    
    public int getRotationMode() {
        return rotationMode;
    }
    
    public void setRotationMode(int rotationMode) {
        this.rotationMode = rotationMode;
    }

    // Load Images
    @Override
    protected void installDefaults(JSlider slider) {
        this.slider = slider;
        super.installDefaults(slider);
        
        // Reset after super.installDefaults, which may install its own focus insets.
        focusInsets = new Insets(0, 0, 0, 0);
        
        valueCount = slider.getMaximum() - slider.getMinimum() + 1;
        logger.fine("Loading Images...");
        MediaTracker mt = new MediaTracker(slider);
        Toolkit tk = Toolkit.getDefaultToolkit();
        
        logger.fine("Loading KnobTrack from " + trackUrl);
        // Both the track and focus images use tracker id 1; waitForAll below waits on every id
        // regardless.
        trackImage = tk.createImage(trackUrl);
        mt.addImage(trackImage, 1);

        logger.fine("Loading KnobTrackFocus from " + focusTrackUrl);
        focusTrackImage = tk.createImage(focusTrackUrl);
        mt.addImage(focusTrackImage, 1);

        switch (rotationMode) {
            case MODE_IMAGE : {
                logger.fine("Loading KnobThumb from " + thumbUrl);
                thumbImage = tk.createImage(thumbUrl);
                mt.addImage(thumbImage, 2);
                break;
            }
            case MODE_LINE : {
                break;
            }
        }

        // If the wait is interrupted, it is only logged, and the code below may read sizes of
        // images that are not fully loaded.
        try {
            mt.waitForAll();
        } catch (InterruptedException e) {
            logger.log(Level.WARNING, "", e);
        }

        switch (rotationMode) {
            case MODE_IMAGE : {
                thumbBounds.width = thumbImage.getWidth(null);
                thumbBounds.height = thumbImage.getHeight(null);
                break;
            }
            // frameCount must be set to a positive value beforehand, since it divides the strip
            // size. For example, a 400x40 strip with 10 frames is wider than tall, so frames are
            // 40x40 and laid out horizontally.
            case MODE_STRIPPING : {
                int strippingWidth = trackImage.getWidth(null);
                int strippingHeight = trackImage.getHeight(null);
                if (strippingWidth > strippingHeight) {
                    frameWidth = strippingWidth / frameCount;
                    frameHeight = strippingHeight;
                    horizontal = true;
                }
                else {
                    frameHeight = strippingHeight / frameCount;
                    frameWidth = strippingWidth;
                    horizontal = false;
                }
            break;
            }
        }
        // The component is pinned to the track image's size; in MODE_STRIPPING that is the whole
        // strip, not one frame.
        slider.setSize(trackImage.getWidth(null), trackImage.getHeight(null));
        slider.setPreferredSize(slider.getSize());
        slider.setMinimumSize(slider.getSize());
        slider.setMaximumSize(slider.getSize());
    }

    /* (non-Javadoc)
     * @see javax.swing.plaf.basic.BasicSliderUI#createTrackListener(javax.swing.JSlider)
     */
    protected TrackListener createTrackListener(final JSlider slider) {
        TrackListener trackListener = new TrackListener() {
            // disable dragging after mouse released
            public void mouseReleased(MouseEvent e) {
                dragging = false;
                slider.setValueIsAdjusting(false);
                // Hover is cleared here on a release away from the knob, because mouseExited
                // leaves it set while dragging.
                if (!slider.getBounds().contains(e.getPoint())) {
                    hovered = false;
                    slider.repaint();
                }
            }
            // start dragging or reset value when mouse pressed
            public void mousePressed(MouseEvent e) {
                // double click event for resetting value to default
                if (e.getClickCount() >= 2) {
                    if (slider instanceof Knob) {
                        ((Knob) slider).setValueCenter();
                    }
                // remember the start position and value for dragging
                } else {
                    if (slider.getOrientation() == SwingConstants.VERTICAL) {
                        dragStart = e.getY();
                    } else {
                        dragStart = e.getX();
                    }
                    dragStartValue = slider.getValue();
                    slider.setValueIsAdjusting(true);
                    dragging = true;
                }
            }
            // handle dragging for value changes
            public void mouseDragged(MouseEvent e) {
                double posDiff = 0;
                if (slider.getOrientation() == SwingConstants.VERTICAL) {
                    // Moving down or right raises the value; knob mode 1 reverses the vertical
                    // direction.
                    posDiff = (e.getY() - dragStart) * sensitivity;
                    if (((Knob) slider).getKnobMode() == 1) {
                        posDiff *= -1;
                    }
                } else {
                    posDiff = (e.getX() - dragStart) * sensitivity;
                }
                double range = ((JSliderXInt) slider).getRange();
                // shift key pressed - transducer precision
                if (e.getModifiers() == 1) {
                    posDiff *= 0.005 * range;
                // no modifier - quick change
                } else {
                    posDiff *= 0.01 * range;
                }
                // Cast truncates toward zero; setValue applies the slider model's own bounds.
                slider.setValue((int) (dragStartValue + posDiff));
                slider.repaint();
            }
            // mark as hovered
            public void mouseEntered(MouseEvent e) {
                hovered = true;
                slider.repaint();
            }
            // clear hover state unless dragging
            public void mouseExited(MouseEvent e) {
                // Hover stays on during a drag so the highlighted track remains while the pointer
                // leaves the knob.
                if (!dragging) {
                    hovered = false;
                    slider.repaint();
                }
            }
        };
        return trackListener;
    }

    /* Justify track rectangle to trackImage dimensions.
     * (non-Javadoc)
     * @see javax.swing.plaf.basic.BasicSliderUI#calculateTrackRect()
     */
    @Override
    protected void calculateTrackRect() {
        // The superclass layout runs first, then the track is forced to the image size at the
        // origin, so painting can draw images at 0,0.
        super.calculateTrackRect();
        trackRect.width = trackImage.getWidth(null);
        trackRect.height = trackImage.getHeight(null);
        trackRect.x = 0;
        trackRect.y = 0;
    }

    /**
     * @return width of trackImage
     */
    protected int getTrackImageWidth() {
        return trackImage.getWidth(null);
    }
    
    public void paint(Graphics g, JComponent c) {
        // Skips painting until the slider and the superclass inset cache are set up.
        if (slider == null || insetCache == null) return;
        super.paint(g, c);
        // The line pointer is painted after the superclass in every mode, so it sits on top of the
        // track and thumb.
        paintLineThumb(g);
    }

    public void paintTrack(Graphics g) {
        if (rotationMode != MODE_STRIPPING) {
            // Outside stripping mode, the hover state alone chooses between the plain and focus
            // track images.
            if (!hovered) g.drawImage(trackImage, 0, 0, null);
            else paintHoverTrack(g);
        }
        else {
            paintStrippedTrack(g);
        }
    }

    public void paintThumb(Graphics g) {
        switch (rotationMode) {
            case MODE_IMAGE : {
                paintRotatingImage(g);
                break;
            }
            case MODE_LINE : {
                paintLineThumb(g);
                break;
            }
        }
    }

    /**
     * Draws the thumb image turned about the pivot by the value's share of maxDegree.
     */
    public void paintRotatingImage(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        // Integer division happens before conversion to double. For example, value 50 with
        // valueCount 101 gives 5000 / 101 = 49, so the image turns 270 * 49 / 100 = 132.3 degrees.
        double valuePercent = slider.getValue() * 100 / valueCount;
        if (rotationMode == MODE_IMAGE) {
            double degrees = maxDegree * valuePercent / 100;
            g2d.rotate(Math.toRadians(degrees), center.x, center.y);
            // Shifting by half the thumb size makes drawing at the pivot centre the image on it.
            g2d.translate(-thumbBounds.width / 2, -thumbBounds.height / 2);
            g2d.drawImage(thumbImage, center.x, center.y, null);
            // Translate and rotate are undone in reverse order, so later painting on the same
            // Graphics, such as the line pointer, sees the original transform.
            g2d.translate(thumbBounds.width / 2, thumbBounds.height / 2);
            g2d.rotate(Math.toRadians(-degrees), center.x, center.y);
        }
    }
    
    public void paintLineThumb(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        int degrees = valueToAngle((double) slider.getValue());
        int x1 = (int) center.x;
        int y1 = (int) center.y;
        double degreesRad = Math.toRadians(degrees);
        // The endpoint lies thumbLength from the pivot. For example, value 50 of 101 with angles
        // 36..324 gives (int)(50 * 288 / 101 + 36) = 178 degrees, so x2 = x1 and y2 = y1 - 6,
        // pointing up.
        int x2 = x1 - (int) (Math.sin(degreesRad) * thumbLength);
        int y2 = y1 + (int) (Math.cos(degreesRad) * thumbLength);
        
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setColor(this.thumbColor);
        g2d.setStroke(thumbStroke);
        g2d.drawLine(x1, y1, x2, y2);
    }
    
    private int valueToAngle(double value) {
        int degreeRange = angleTo - angleFrom;
        int degrees = (int) (value * degreeRange / valueCount + angleFrom);
        return degrees;
    }
     
    private int percentToAngle(double valuePercent) {
        int degreeRange = angleTo - angleFrom;
        int degrees = (int) (valuePercent * degreeRange / valueCount 
                + angleFrom);
        return degrees;
    }
    
    public void paintHoverTrack(Graphics g) {
        g.drawImage(focusTrackImage, 0, 0, null);
    }
    
    private void paintStrippedTrack(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        // Frame index scales the value into frameCount - 1 steps. For example, 20 frames and value
        // 50 of 101 give 19 * 50 / 101 = 9.
        int strippingIndex = (((frameCount - 1) * slider.getValue()) / valueCount);
        Image actualImage = null;
        if (hovered) actualImage = focusTrackImage;
        else actualImage = trackImage;
        // The clip limits drawing to one frame, and the negative offset below slides the chosen
        // frame into that window.
        g2d.clipRect(0, 0, frameWidth, frameHeight);
        if (horizontal)
            g2d.drawImage(actualImage, strippingIndex * frameWidth * -1, 0, null);
        else
            g2d.drawImage(actualImage, 0, strippingIndex * frameHeight * -1, null);
    }

    /**
     * Where the superclass would paint a focus rectangle, the thumb is painted again instead.
     */
    public void paintFocus(Graphics g) {
        paintThumb(g);
    }

    /**
     * @param knobTrackPath The knobTrackPath to set.
     */
    public void setTrackUrl(URL knobTrackPath) {
        this.trackUrl = knobTrackPath;
    }
    /**
     * @param knobTrackFocusPath The knobTrackFocusPath to set.
     */
    public void setFocusTrackUrl(URL knobTrackFocusPath) {
        this.focusTrackUrl = knobTrackFocusPath;
    }
    /**
     * @param knobThumbPath The knobThumbPath to set.
     */
    public void setThumbUrl(URL knobThumbPath) {
        this.thumbUrl = knobThumbPath;
    }
    
    /**
     * installDefaults writes the thumb image's size into this same Rectangle in MODE_IMAGE.
     */
    public void setThumbBounds(Rectangle thumbBounds) {
        this.thumbBounds = thumbBounds;
    }

    /**
     * @return Returns the angleFrom.
     */
    public int getAngleFrom() {
        return angleFrom;
    }
    /**
     * @param angleFrom The angleFrom to set.
     */
    public void setAngleFrom(int angleFrom) {
        this.angleFrom = angleFrom;
    }
    /**
     * @return Returns the angleTo.
     */
    public int getAngleTo() {
        return angleTo;
    }
    /**
     * @param angleTo The angleTo to set.
     */
    public void setAngleTo(int angleTo) {
        this.angleTo = angleTo;
    }
    public void setThumbColor(Color thumbColor) {
        this.thumbColor = thumbColor;
    }
    
    public void setThumbStrokeWidth(float thumbStrokeWidth) {
        this.thumbStroke = new BasicStroke(
                thumbStrokeWidth,
                BasicStroke.CAP_ROUND,
                BasicStroke.JOIN_MITER);
    }
    
    /**
     * Read only in MODE_STRIPPING during installDefaults; it must be set before the UI is
     * installed.
     */
    public void setFrameCount(int strippingFrameCount) {
        this.frameCount = strippingFrameCount;
    }
    
    /**
     * Shares the trackUrl field with setTrackUrl, so whichever is called last decides the image
     * loaded.
     */
    public void setStrippingUrl(URL strippingImage) {
        this.trackUrl = strippingImage;
    }
    
    /**
     * Shares the focusTrackUrl field with setFocusTrackUrl; the last call wins.
     */
    public void setStrippingFocusUrl(URL strippingImageFocus) {
        this.focusTrackUrl = strippingImageFocus;
    }
    
    /**
     * Pixel length of the line pointer from the pivot.
     */
    public void setThumbLength(int thumbLength) {
        this.thumbLength = thumbLength;
    }
}
