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

import javax.swing.JSlider;
import javax.swing.plaf.basic.BasicSliderUI;

/**
 * UI-Class for a knob-style JSlider. This UI class can paint a slider in three
 * different modes:
 * <UL>
 * <LI>Knob: A Rotateable Knob with Knob-Image
 * <LI>Pointer: A Slider with a Pointer
 * <LI>Frames: A Slider that Translates background Object
 * </UL>
 * Use {@link KnobSliderUI#setMode} to choose between the modes
 *
 * @TODO Compute needed space / images first. Then set minimum, maximum and
 *       preferred size...
 * 
 * @see JSlider
 */
public final class KnobSliderUI extends BasicSliderUI {

    /**
     * Loaded in installDefaults; its size becomes the slider's fixed size and the track rectangle.
     */
    private Image trackImage;

    private Image thumbImage;

    private Image focusTrackImage;

    private Color pointerColor = Color.white;

    /**
     * Number of distinct values, maximum - minimum + 1, captured in installDefaults. Later changes
     * to the slider's range are not picked up until the UI is installed again.
     */
    private int valueCount;

    private Logger logger;

    // graphics init
    private boolean hovered = false;

    /**
     * Total rotation in degrees; used only in knob mode (mode 0).
     */
    private int sweepAngle = 270;

    private Point center = new Point(25, 25);

    /**
     * 0 paints a rotating thumb image, 1 a drawn pointer, 2 one frame of a strip image. Set it
     * before the UI is installed, because installDefaults loads and measures images according to
     * it.
     */
    private int mode = 0;

    private int pointerLength = 7;

    /**
     * Pointer mode maps values onto minAngle..maxAngle. With the defaults the pointer never enters
     * the 72-degree gap around angle 0, which points straight down.
     */
    private int minAngle = 360 / 10; // 36
    // degrees

    private int maxAngle = 9 * 360 / 10; // 324
    // degrees

    private BasicStroke pointerStroke = new BasicStroke(2, BasicStroke.JOIN_ROUND, BasicStroke.JOIN_BEVEL);

    // ImageFileNames
    private URL trackUrl;

    private URL focusTrackUrl;

    private URL thumbUrl;

    private Rectangle thumbBounds = new Rectangle(0, 0, 0, 0);

    private int frameWidth;

    private int frameHeight;

    /**
     * Number of frames in the track image strip for mode 2; it must be non-zero there, since
     * installDefaults divides by it.
     */
    private int frameCount;

    private boolean vertical;

    /**
     * Mouse coordinate along the slider axis at press time; drags are measured from it.
     */
    private int dragStart;

    private int valueAtDragStart = 0;

    private boolean dragging = false;

    /**
     * Creates the BasicSliderUI and initialize the instance vars
     * 
     * @param slider
     *          the JSlider to use the UI.
     */
    public KnobSliderUI(JSlider slider) {
        super(slider);
        logger = Logger.getLogger(this.getClass().getName());
        // Zero insets so the images are painted from the component's origin without a focus
        // margin.
        focusInsets = new Insets(0, 0, 0, 0);
    }

    /**
     * Set Angle which the knob can turn in one direction
     * 
     * @param angle
     */
    public final void setSweepAngle(int angle) {
        sweepAngle = angle;
    }

    /**
     * Set center point of the slider knob
     * 
     * @param point
     *          point to set to.
     */
    public final void setCenter(Point point) {
        center = point;
    }

    /**
     * return the mode the UI is in
     */
    public final int getMode() {
        return mode;
    }

    /**
     * set the mode for painting
     * 
     * @param value
     *          mode to use.
     */
    public final void setMode(int value) {
        mode = value;

    }

    /**
     * Install any default properties the JSlider may need--color, font,
     * opaque-ness
     * 
     * @param slider
     *          slider to install default properties to.
     */
    protected final void installDefaults(JSlider slider) {

        this.slider = slider;
        super.installDefaults(slider);
        focusInsets = new Insets(0, 0, 0, 0);

        // e.g. minimum 0 and maximum 100 give 101.
        valueCount = slider.getMaximum() - slider.getMinimum() + 1;

        logger.info("Loading Images...");
        // Media Tracker for preloading images
        MediaTracker mediaTracker = new MediaTracker(slider);
        Toolkit toolkit = Toolkit.getDefaultToolkit();

        // load images depending of the Mode
        logger.info("Loading KnobTrack from " + trackUrl);
        // Images are created from whatever URLs are set at this point, so the setters must be
        // called before the UI is installed.
        trackImage = toolkit.createImage(trackUrl);
        mediaTracker.addImage(trackImage, 1);

        logger.info("Loading KnobTrackFocus from " + focusTrackUrl);
        focusTrackImage = toolkit.createImage(focusTrackUrl);
        mediaTracker.addImage(focusTrackImage, 1);

        switch (mode) {
            case 0:
                logger.info("Loading KnobThumb from " + thumbUrl);
                thumbImage = toolkit.createImage(thumbUrl);
                // The thumb image is loaded only in knob mode; paintKnob is its only reader.
                mediaTracker.addImage(thumbImage, 2);
                break;
        }

        // waits for all images to be loaded
        try {
            // Blocks until all images have loaded or failed, so the getWidth/getHeight calls below
            // return real sizes instead of -1. An interrupt is only logged, and sizing goes on
            // with whatever is known.
            mediaTracker.waitForAll();
        }
        catch (InterruptedException iexc) {
            logger.log(Level.WARNING, "", iexc);
        }

        // calculate sizes etc
        switch (mode) {
            case 0: // Knob
                thumbBounds.width = thumbImage.getWidth(null);
                thumbBounds.height = thumbImage.getHeight(null);
                break;

            case 2: // Frames
                int w = trackImage.getWidth(null);
                int h = trackImage.getHeight(null);
                // Frames run along the longer side of the strip. A 500x50 strip with 10 frames
                // gives 50x50 frames, and vertical=true makes paintFrames shift along x.
                if (w > h) {
                    frameWidth = w / frameCount;
                    frameHeight = h;
                    vertical = true;
                }
                else {
                    frameHeight = h / frameCount;
                    frameWidth = w;
                    vertical = false;
                }
                break;
        }

        // The slider takes the track image's size as its fixed preferred, minimum and maximum
        // size.
        slider.setSize(trackImage.getWidth(null), trackImage.getHeight(null));
        slider.setPreferredSize(slider.getSize());
        slider.setMinimumSize(slider.getSize());
        slider.setMaximumSize(slider.getSize());
    }

    /**
     * Creates our TrackListener Handel what happens on mouse click and pressed
     * 
     * @return the trackListener.
     */
    protected final BasicSliderUI.TrackListener createTrackListener(final JSlider slider) {

        // Dragging is relative: the value follows mouse travel from the press point, not the
        // absolute position, so the knob does not jump on click.
        return new TrackListener() {

            /**
             * Mouse released
             */
            public final void mouseReleased(MouseEvent e) {
                dragging = false;
                slider.setValueIsAdjusting(false);
                if (!slider.getBounds().contains(e.getPoint())) {
                    hovered = false;
                    slider.repaint();
                }
            }

            /**
             * Mouse Pressed on slider
             * 
             * @param e
             */
            public final void mousePressed(MouseEvent e) {

                // Reset to middle on Double-Click.
                int numClicks = e.getClickCount();
                // A double-click resets only sliders that are SkinnedSlider instances, and it does
                // not start a drag.
                if (numClicks >= 2) {
                    if (slider instanceof SkinnedSlider) {
                        SkinnedSlider skinSlider = (SkinnedSlider) slider;
                        skinSlider.resetToCenter();
                    }
                }
                else {

                    if (slider.getOrientation() == JSlider.VERTICAL) {
                        dragStart = e.getY();
                    }
                    else {
                        dragStart = e.getX();
                    }

                    valueAtDragStart = slider.getValue();

                    slider.setValueIsAdjusting(true);

                    // Stays true until release, so mouseExited keeps the hover look during a drag.
                    dragging = true;
                }
            }

            /**
             * Drag the Slider Bar
             * 
             * @param e
             */
            public final void mouseDragged(MouseEvent e) {
                int mousePos = (slider.getOrientation() == JSlider.VERTICAL ? e.getY() : e.getX());
                int mouseDelta = mousePos - dragStart;
                // The slider must be a JSliderXInt here; any other JSlider fails this cast.
                double sliderRange = ((JSliderXInt) slider).getRange();
                double dragModifier = (e.getModifiers() == MouseEvent.SHIFT_MASK ? 0.005 : 0.01);
                // The value moves by a fixed fraction of the range per pixel: at 0.01, range 100
                // and 10 px of travel give +10. For a vertical slider, moving down increases the
                // value, since screen y grows downward.
                int dragValue = (int) (valueAtDragStart + mouseDelta * (dragModifier * sliderRange));
                slider.setValue(dragValue);

                slider.repaint(5);
            }

            /**
             * Mouse Enterd Slider
             * 
             */
            @Override
            public final void mouseEntered(MouseEvent e) {
                super.mouseEntered(e);
                hovered = true;
                slider.repaint();
            }

            /**
             * Mouse Exit the Slider. Set Hovered to false
             */
            @Override
            public final void mouseExited(MouseEvent e) {
                super.mouseExited(e);
                if (!dragging) {
                    hovered = false;
                    slider.repaint();
                }
            }
        };
    }

    /**
     * Set layout parameters for {@link #trackRect}
     */
    @Override
    protected final void calculateTrackRect() {
        // The track covers the image size at the origin, replacing the layout from the superclass.
        super.calculateTrackRect();
        trackRect.width = trackImage.getWidth(null);
        trackRect.height = trackImage.getHeight(null);
        trackRect.x = 0;
        trackRect.y = 0;
    }

    /**
     * paint custom track on screen
     * 
     * @param g -
     *          the graphics to use to paint track.
     */
    public final void paintTrack(Graphics g) {
        // In frames mode the track image holds the whole picture, so paintFrames stands in for
        // both track and thumb; paintThumb draws nothing for mode 2.
        if (mode != 2) {
            if (!hovered) {
                g.drawImage(trackImage, 0, 0, null);
            }
            else {
                paintFocusTrack(g);
            }
        }
        else {
            paintFrames(g);
        }
    }

    /**
     * paint the thumbnail for the slider
     * 
     * @param g -
     *          the graphics to use to paint Thumb.
     */
    public final void paintThumb(Graphics g) {
        switch (mode) {
            case 0:
                paintKnob(g);
                break;
            case 1:
                paintPointer(g);
                break;
        }
    }

    /**
     * paints the knob
     * 
     * @param g -
     *          the graphics to use to paint knob.
     */
    private void paintKnob(Graphics g) {

        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // The arithmetic is integer before the conversion to double: value 50 with valueCount 101
        // gives 5000 / 101 = 49.
        double slideValue = slider.getValue() * 100 / valueCount;
        double degree = 0;

        if (mode == 0) {
            // For those numbers: 270 * 49 / 100, about 132 degrees.
            degree = sweepAngle * slideValue / 100;
            // Rotate around center, then shift by half the thumb size so the image's middle lands
            // on center. Both steps are undone in reverse order, leaving the Graphics as it was
            // received.
            g2.rotate(Math.toRadians(degree), center.x, center.y);
            g2.translate(-thumbBounds.width / 2, -thumbBounds.height / 2);
            g2.drawImage(thumbImage, center.x, center.y, null);
            g2.translate(thumbBounds.width / 2, thumbBounds.height / 2);
            g2.rotate(Math.toRadians(-degree), center.x, center.y);
        }

    }

    /**
     * paints the linear pointer
     * 
     * @param g -
     *          the graphics to use to paint the linear pointer.
     */
    private void paintPointer(Graphics g) {

        Graphics2D g2 = (Graphics2D) g;

        int angle = valueToAngle(slider.getValue());

        int x = center.x;
        int y = center.y;
        // Angle 0 points straight down, and growing angles swing through left to up, which is
        // clockwise on screen.
        int x1 = x - (int) (Math.sin(Math.toRadians(angle)) * pointerLength);
        int y1 = y + (int) (Math.cos(Math.toRadians(angle)) * pointerLength);

        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setColor(pointerColor);
        g2.setStroke(pointerStroke);
        g2.drawLine(x, y, x1, y1);
    }

    /**
     * compute angel for the value selected.
     * 
     * @param value
     * @return angle.
     */
    private int valueToAngle(double value) {
        // Linear map from value 0 at minAngle towards maxAngle at valueCount. With the defaults
        // and valueCount 101, value 50 gives 50 * 288 / 101 + 36 = 178 after truncation.
        return (int) (value * (maxAngle - minAngle) / valueCount + minAngle);
    }

    /**
     * paint track when the mouse is over the slider
     * 
     * @param g -
     *          the graphics to use to paint focus
     */
    private void paintFocusTrack(Graphics g) {
        g.drawImage(focusTrackImage, 0, 0, null);
    }

    /**
     * paint the frames for the background object
     * 
     * @param g -
     *          the graphics to use to paint frames.
     */
    private void paintFrames(Graphics g) {

        Graphics2D g2 = (Graphics2D) g;
        int slideValue = slider.getValue();
        // Integer division picks the frame: frameCount 10, valueCount 101 and value 100 give 9 *
        // 100 / 101 = 8.
        int frame = (frameCount - 1) * slideValue / valueCount;
        Image sourceImage = null;

        if (hovered) {
            sourceImage = focusTrackImage;
        }
        else {
            sourceImage = trackImage;
        }

        // Clip to one frame, then draw the strip shifted back so the chosen frame sits at the
        // origin.
        g2.clipRect(0, 0, frameWidth, frameHeight);

        if (vertical) {
            g2.drawImage(sourceImage, -frameWidth * frame, 0, null);
        }
        else {
            g2.drawImage(sourceImage, 0, -frameHeight * frame, null);
        }
    }

    /**
     * Paint when slider has focus.
     */
    public final void paintFocus(Graphics g) {
        // When focused, the thumb is painted again on top.
        paintThumb(g);

    }

    /**
     * @param trackURL
     */
    public final void setTrackUrl(URL trackURL) {
        trackUrl = trackURL;
    }

    /**
     * @param focusTrackURL
     */
    public final void setFocusTrackUrl(URL focusTrackURL) {
        focusTrackUrl = focusTrackURL;
    }

    /**
     * @param thumbURL
     */
    public final void setThumbUrl(URL thumbURL) {
        thumbUrl = thumbURL;
    }

    /**
     * @param minimumAngle
     *          The minAngle to set.
     */
    public final void setMinAngle(int minimumAngle) {
        minAngle = minimumAngle;
    }

    /**
     * @param maximumAngle
     *          The maxAngle to set.
     */
    public final void setMaxAngle(int maximumAngle) {
        maxAngle = maximumAngle;
    }

    /**
     * @param color
     *          The pointerColor to set.
     */
    public final void setPointerColor(Color color) {
        pointerColor = color;
    }

    /**
     * @param width
     */
    public final void setPointerWidth(float width) {
        pointerStroke = new BasicStroke(width, BasicStroke.JOIN_ROUND, BasicStroke.JOIN_MITER);
    }

    /**
     * @param value
     */
    public final void setFrameCount(int value) {
        frameCount = value;
    }

    /**
     * @param url
     */
    public final void setTrackImageUrl(URL url) {
        trackUrl = url;
    }

    public final void setFocusTrackImageUrl(URL url) {
        focusTrackUrl = url;
    }

    public final void setPointerLength(int pointerLength2) {
        pointerLength = pointerLength2;
    }

}
