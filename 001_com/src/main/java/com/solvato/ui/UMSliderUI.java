/*
 * Slider look-and-feel that draws its track and thumb from bitmaps and sizes the slider to them.
 * The bitmaps are either loaded from URLs or rendered by a subclass. installUI resolves fallback
 * URLs and loads or creates the images according to thumbMode and trackMode. It then fixes the
 * thumb and track rectangles and pins the slider's minimum, maximum and preferred sizes to its
 * current size. The overridden calculate methods re-derive those rectangles, with zero origins,
 * whenever BasicSliderUI lays out. Painting draws the track (the over variant while hovered), an
 * optional fill image clipped to the current value, then the thumb; a custom track listener drives
 * hovering, click-to-jump, shift-click restore and dragging.
 */
package com.solvato.ui;

import com.bley.javax.swing.JSliderX;
import com.bley.javax.swing.JSliderXDouble;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicSliderUI;

/**
 * This implementation of a javax.swing.SliderUI lets you design the thumb of a
 * slider in a way which is not strict rectangular and/or to load image
 * resources for its slider-thumb.
 */
public abstract class UMSliderUI extends BasicSliderUI {

    /**
     * Mode values for thumbMode and trackMode, compared with equals in installUI.
     */
    public static final String MODE_PAINT = "paint";
    public static final String MODE_IMAGES = "images";

    /**
     * Equal to the Swing orientation constants, so they are compared directly against
     * slider.getOrientation() and are also used as style values.
     */
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    /**
     * Read only in installUI, so both modes must be set before the UI is installed.
     */
    public String thumbMode = MODE_PAINT;
  
    public String trackMode = MODE_PAINT;

    /**
     * In paintTrackOn, VERTICAL makes the fill grow from the centre even for ranges that do not
     * cross zero.
     */
    protected int style = HORIZONTAL;

    /** image representing the track */
    protected Image trackImage;

    /** image drawn over the track up to the current value */
    protected Image trackOnImage;
    protected Image trackOverImage;
    protected Image thumbImage;
    protected Image thumbFocusImage;
    
    /**
     * Set and cleared by the track listener on mouse enter and exit; selects the over/focus images
     * when painting.
     */
    protected boolean hovered = false;

    /**
     * installUI falls back to trackURL when trackOverURL or trackOnURL is null, and to
     * pitchThumbURL when thumbOverURL is null.
     */
    protected URL trackURL;
    protected URL trackOverURL;
    protected URL pitchThumbURL;
    protected URL thumbOverURL;
    protected URL trackOnURL;
    
    /**
     * Filled from the thumb image near the end of installUI; the painted subclass reads its height
     * to bound its scale lines.
     */
    protected Rectangle thumbBounds = new Rectangle(0,0,0,0);
    protected int valueRange;
    /**
     * Passed to addRenderingHints when the subclass renders track images.
     */
    protected RenderingHints renderingHints;
    protected Color backgroundColor = Color.white;
    protected Color fillColor = Color.red;

    protected Logger logger;

    /**
     * Stores the slider before installUI runs and zeroes focusInsets, so no space is reserved
     * around the content for a focus border.
     */
    public UMSliderUI(JSlider slider) {
        super(slider);
        this.slider = slider;
        this.logger = Logger.getLogger(getClass().getName());
        this.focusInsets = new Insets(0, 0, 0, 0);
    }

    public String getThumbMode() {
        return thumbMode ;
    }

    public void setThumbMode(String modeThumb) {
        thumbMode = modeThumb;
    }

    public String getTrackMode() {
        return trackMode;        
    }

    public void setTrackMode( String modeTrack ) {
        trackMode = modeTrack;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    /**
     * Returns the focus image instead of the normal one while the mouse is over the slider.
     */
    public Image getThumbImage() {
        Image thumb = thumbImage;
        if (hovered) {
            thumb = thumbFocusImage;
        }
        return thumb;
    }
    
    public void setThumbOverURL(URL url) {
        thumbOverURL = url;    
    }

    public void setPitchThumbURL(URL url) {
        pitchThumbURL = url;    
    }

    public void setTrackOverURL(URL trackOverURL) {
        this.trackOverURL = trackOverURL;
    }

    public void setTrackOnURL(URL trackOnURL) {
        this.trackOnURL = trackOnURL;
    }

    public void setTrackURL(URL trackURL) {
        this.trackURL = trackURL;
    }

    public void setThumbBounds(Rectangle thumbBounds) {
        this.thumbBounds = thumbBounds;
    }

    /**
     * focusInsets is zeroed again before super runs so that no inset is taken off. The content
     * area is then the track image's size placed at the origin.
     */
    protected void calculateContentRect() {
        focusInsets = new Insets(0, 0, 0, 0);
        super.calculateContentRect();
        if (trackImage != null) {
            contentRect.width = trackImage.getWidth(null);
            contentRect.height = trackImage.getHeight(null);       
        }
        contentRect.x = 0;
        contentRect.y = 0;
    }

    /**
     * The thumb takes the thumb image's size; its origin is reset here and calculateThumbLocation
     * later moves it to the value.
     */
    protected void calculateThumbSize() {
        super.calculateThumbSize();
        if (thumbImage != null) {
          thumbRect.width = thumbImage.getWidth(null);
          thumbRect.height = thumbImage.getHeight(null);
        }
        thumbRect.x = 0;
        thumbRect.y = 0;
    }

    /**
     * The track is one thumb shorter than the image and starts half a thumb in, so the thumb's
     * edges reach the image ends. Example: a 200-wide image with a 20-wide thumb gives a track 180
     * wide at x 10, with thumb centres from 10 to 190. Both dimensions are reduced whatever the
     * orientation.
     */
    protected void calculateTrackRect() {
        super.calculateTrackRect();
        if (trackImage != null) {
          trackRect.width = trackImage.getWidth(null) - thumbRect.width;
          trackRect.height = trackImage.getHeight(null) - thumbRect.height;
        }
        if( slider.getOrientation() == HORIZONTAL ) {
            trackRect.x = thumbRect.width/2;
            trackRect.y = 0;
        } else {
            trackRect.y = thumbRect.height/2;
            trackRect.x = 0;
        }
    }

    /**
     * Thumb size comes first because calculateTrackRect subtracts it. Thumb location comes last
     * because value-to-position mapping reads trackRect.
     */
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
     * Replaces the default listener with ThumbTrackListener, which adds hover tracking and a
     * different click behaviour.
     */
    protected BasicSliderUI.TrackListener createTrackListener(JSlider slider) {
        return new ThumbTrackListener();
    }

    /**
     * Hook for the focus state; UMSliderUIPaint implements it as a no-op.
     */
    public abstract void updatePaintState(boolean isFocused);

    /**
     * Uses vertical layout: x centres the current thumb on the track image's width, and y centres
     * it on the value's position, one pixel higher.
     */
    public Point getThumbPosition() {
        Point p = new Point(0,0);
        Image thumb = thumbImage;
        if (hovered) {
            thumb = thumbFocusImage;
        }
        p.x = trackImage.getWidth(null)/2 - thumb.getWidth(null)/2;
        p.y = yPositionForValue(slider.getValue()) - thumb.getHeight(null)/2 - 1;
        return p;
    }

    protected int getTrackImageWidth() {
        return trackImage.getWidth(null);
    }

    /**
     * Only valid when the slider is a JSliderXDouble; any other slider fails the cast.
     */
    public double getDoubleValue() {
        return ((JSliderXDouble)slider).getValueDouble();
    }

    public void installUI(JComponent c) {
        focusInsets = new Insets( 0, 0, 0, 0 );
        super.installUI(c);
        // Range captured once at install; later changes to minimum or maximum do not update it.
        valueRange = slider.getMaximum()-slider.getMinimum();
        logger.finer( "Loading Images..." );
        // Resolve the URL fallbacks before any loading, so each over/on image defaults to its
        // plain counterpart.
        if (thumbOverURL==null) {
            thumbOverURL = pitchThumbURL;
        }
        if (trackOverURL == null) {
            trackOverURL = trackURL;
        }
        if (trackOnURL == null) {
           trackOnURL = trackURL;
        }
// init the size of the slider
        if( thumbMode.equals( MODE_IMAGES ) ) {
            // Without a thumb URL, thumbImage stays unset here.
            if( pitchThumbURL == null ) {
                logger.info( "Failed loading slider thumb image" );
            } else {
                thumbImage = ImageLoader.loadImage( pitchThumbURL );
                logger.fine( "PitchThumb image loaded: " + thumbImage );
                thumbFocusImage = ImageLoader.loadImage( thumbOverURL );
                logger.fine( "PitchThumbFocus image loaded: " + thumbFocusImage );
            }
        } else if (thumbMode.equals(MODE_PAINT)) {
        }
        if( trackMode.equals( MODE_IMAGES ) ) {
            if( trackURL == null ) {
                logger.info( "Failed loading slider track" );
            } else {
                // The over image is loaded from the resolved trackOverURL, which equals trackURL
                // when none was given.
                trackImage = ImageLoader.loadImage( trackURL );
                logger.fine( "trackImg image loaded: " + trackImage );
                trackOverImage = ImageLoader.loadImage( trackOverURL );
                logger.fine( "trackOverImg image loaded: " + trackOverImage );
                if (trackOnURL != null) {
                    trackOnImage = ImageLoader.loadImage( trackOnURL );
                    logger.fine( "trackOnImg image loaded: " + trackOnImage );                                
                }
// a horizontal slider is as high as the taller of track and thumb
                if( slider.getOrientation() == HORIZONTAL ) {
                    int h = trackImage.getHeight(null);
                    int w = trackImage.getWidth(null);
                    if (thumbImage.getHeight(null)>trackImage.getHeight(null)) {
                        h = thumbImage.getHeight(null);
                    }
                    slider.setSize( w, h );
                } else {
                    // A vertical slider is sized to the track image alone.
                    slider.setSize( trackImage.getWidth(null), trackImage.getHeight(null) );
                }
            }
        } else if( trackMode.equals( MODE_PAINT ) ) {
            // In paint mode, blank images the size of the slider's current size are created. Each
            // must exist before renderPaintImage draws into it: false targets trackImage and true
            // targets trackOverImage.
            trackImage = ImageLoader.createImage( slider, slider.getWidth(), slider.getHeight(), 3 );
            renderPaintImage(false);
            trackOverImage = ImageLoader.createImage( slider, slider.getWidth(), slider.getHeight(), 3 );
            renderPaintImage(true);
        }

// sets the size of the thumb and the track
        thumbBounds.width = thumbImage.getWidth(null);
        thumbBounds.height = thumbImage.getHeight(null);
        thumbRect.width = thumbBounds.width;
        thumbRect.height = thumbBounds.height;
        // Same track derivation as calculateTrackRect, applied here so the rectangles are right
        // before the first layout pass.
        trackRect.width = trackImage.getWidth(null) - thumbRect.width;
        trackRect.height = trackImage.getHeight(null) - thumbRect.height;
        if( slider.getOrientation() == HORIZONTAL ) {
            trackRect.x = thumbRect.width/2;
            trackRect.y = 0;
        } else {
            trackRect.y = thumbRect.height/2;
            trackRect.x = 0;
        }
        // Pinning all three sizes to the size set above stops layout managers from stretching the
        // slider away from the bitmap dimensions.
        slider.setMinimumSize( slider.getSize() );
        slider.setMaximumSize( slider.getSize() );
        slider.setPreferredSize( slider.getSize() );        
    }

    public abstract void renderPaintImage(boolean isFocused);
    
    /**
     * Hit test against thumbRect as last placed by calculateThumbLocation.
     */
    protected boolean isOverThumb(Point p) {
        return thumbRect.contains(p);
    }

    /**
     * After the base painting, the track and the thumb are painted explicitly, thumb last so that
     * it sits on top.
     */
    public void paint(Graphics g, JComponent c) {
        super.paint(g,c);
        paintTrack(g);
        paintThumb(g);
    }

    /**
     * The track is drawn at the origin, matching the zero content origin; the fill overlay is only
     * drawn when a track-on image exists.
     */
    public void paintTrack(Graphics g) {
        Graphics2D g2d = (Graphics2D)g;
        if (!hovered) {
            g.drawImage( trackImage, 0, 0, null );
        } else {
            g.drawImage( trackOverImage, 0, 0, null );
        }
        if (trackOnImage!=null) {
            paintTrackOn(g2d);
        }
    }

    /**
     * Clips the fill image to the part that represents the value, draws it, then resets the clip.
     * Double bounds and value are used for JSliderXDouble, int ones otherwise.
     */
    public void paintTrackOn(Graphics2D g2d) {
        int h = trackOnImage.getHeight(null);
        int w = trackOnImage.getWidth(null);

        JSliderXDouble slider2 = null;
        if (slider instanceof JSliderXDouble) slider2 = (JSliderXDouble)slider;

        double max = 0.0;
        if (slider2 != null) max = slider2.getMaximumDouble();
        else max = slider.getMaximum();

        double min = 0.0;
        if (slider2 != null) min = slider2.getMinimumDouble();
        else min = slider.getMinimum();

        double v = 0.0;
        if (slider2 != null) v = slider2.getValueDouble();
        else v = slider.getValue();
// paint for slider values which reach from neg to pos values
        if (min < 0 && max > 0 || style==VERTICAL) {
            // A non-negative range is shifted so its midpoint acts as zero. Example: min 0, max
            // 100, v 75 on a horizontal 200-wide image gives v 25, and x = 25*100/50 = 50, so the
            // clip covers x 100 to 150.
            if (style==VERTICAL && min>= 0 && max>=0) {
                v -= max/2.0;
            }
            if (slider.getOrientation() == VERTICAL) {
                int y = (int)((double)v * (double)h/2.0 / max);
                if (y >= 0) {
                    g2d.clipRect( 0, h/2-y, w, y);
                } else {
                    g2d.clipRect( 0, h/2, w, Math.abs(y));
                }
            } else {
                // For a range like -10..10 on a 200-wide image, v 5 gives x 50 (clip 100 to 150),
                // and v -5 gives x -50 (clip 50 to 100).
                int x = (int)((double)v * (double)w/2.0/(min < 0 ? max : max/2.0));
                if (x >= 0) {
                    g2d.clipRect( w/2, 0, x, h );
                } else {
                    g2d.clipRect( w/2+x, 0, Math.abs(x), h );
                }
            }
        } else {
// standard paint
            if (slider.getOrientation() == VERTICAL) {
                // Proportional fill from the bottom. Example: min 0, max 100, v 25, h 200 gives y
                // 50, so rows 150 to 200 are shown.
                int y = (int)((double)(v-min) * (double)h/(max-min));
                g2d.clipRect( 0, h-y, w, y);
            } else {
                int x = (int)((double)(v-min) * (double)w/(max-min));
                g2d.clipRect( 0, 0, x, h);
            }
        }
        g2d.drawImage( trackOnImage, 0, 0, null );
        // clipRect only narrows the clip, so it is widened back to the image bounds here;
        // otherwise the thumb painted next would be cut to the fill area.
        g2d.setClip(0,0,w,h);
    }

    /**
     * Draws the thumb instead of a focus rectangle.
     */
    public void paintFocus(Graphics g) {
        paintThumb(g);
    }

    /**
     * The thumb is centred across the track image, and along the axis on the value's pixel
     * position, one pixel before it.
     */
    public void paintThumb(Graphics g) {
        Image thumb = thumbImage;
        Graphics2D g2d = (Graphics2D)g;
        if (hovered) {
            thumb = thumbFocusImage;
        }
        if( slider.getOrientation() == VERTICAL ) {
            int drawX = trackImage.getWidth(null)/2 - thumb.getWidth(null)/2;
            g2d.drawImage( thumb, drawX, yPositionForValue(slider.getValue())-thumb.getHeight(null)/2 - 1, null );
        } else {
            int drawY = trackImage.getHeight(null)/2 - thumb.getHeight(null)/2;
            g2d.drawImage( thumb, xPositionForValue(slider.getValue())-thumb.getWidth(null)/2 - 1, drawY, null );
        }
    }

    /**
     * The thumb moves straight to the pointer on press and on release, and follows the pointer
     * while dragged.
     */
    public class ThumbTrackListener extends BasicSliderUI.TrackListener {
        /**
         * Distance from the press point to the thumb centre, subtracted while dragging so the
         * thumb does not jump under the pointer; it is 0 when the press was off the thumb.
         */
        protected transient int dragOffset;
        /**
         * Value before a click jumped the thumb; a shift-release restores it.
         */
        protected transient int savedHorizontalValue;
        protected transient int savedVerticalValue;
      
        /**
         * Does nothing on move, so hovering is tracked only through enter and exit.
         */
        public void mouseMoved(MouseEvent e)  {}

        /**
         * Ends adjusting first, so the final value is reported as settled. Double clicks are left
         * to mousePressed, and any non-left button centres a JSliderX.
         */
        public void mouseReleased(MouseEvent e)  {
            slider.setValueIsAdjusting(false);
            if( !slider.isEnabled() || e.getClickCount()>=2 ) return;
            if( SwingUtilities.isLeftMouseButton(e) ) {
                if( e.isShiftDown() ) {
                    if( slider.getOrientation() == HORIZONTAL ) {
                        slider.setValue( savedHorizontalValue );
                    } else {
                        slider.setValue( savedVerticalValue );                        
                    }
                } else {
                    // A release on the thumb keeps the dragged value; elsewhere it jumps to the
                    // release point.
                    if( !isOverThumb(e.getPoint()) ) {
                        if( slider.getOrientation() == HORIZONTAL ) {
                            slider.setValue( valueForXPosition(e.getX()) );
                        } else {
                            slider.setValue( valueForYPosition(e.getY() ));
                        }
                    }
                }
            } else {
                if ( slider instanceof JSliderX ) {
                    ((JSliderX)slider).setValueCenter();
                }
            }
            slider.repaint();
        }
        
        public void mouseEntered(MouseEvent e) {
           hovered = true;
           slider.repaint();
        }

        public void mouseExited(MouseEvent e) {
           hovered = false;
           slider.repaint();
        }

        /**
         * Press handling: a double click without shift centres a JSliderX. A left press on the
         * thumb records the drag offset; a left press elsewhere saves the old value and jumps to
         * the pointer.
         */
        public void mousePressed(MouseEvent e) {  // if double click occurs -> reset Slider
            if (e.getClickCount() >= 2 && !e.isShiftDown() ) {
                if ( slider instanceof JSliderX ) {
                    ((JSliderX)slider).setValueCenter();
                }
            } else if( SwingUtilities.isLeftMouseButton(e) ) {
                if( isOverThumb(e.getPoint()) ) {
                    if( slider.getOrientation() == HORIZONTAL ) {
                      dragOffset = e.getX() - (int)thumbRect.getCenterX();
                    } else {
                        dragOffset = e.getY() - (int)thumbRect.getCenterY();
                    }
                } else {
                    dragOffset = 0;
                    if( slider.getOrientation() == HORIZONTAL ) {
                        savedHorizontalValue = slider.getValue();
                        slider.setValue( valueForXPosition(e.getX()) );
                    } else {
                        savedVerticalValue = slider.getValue();
                        slider.setValue( valueForYPosition(e.getY()) );
                    }
                }
            }
        }

        /**
         * Always allows scrolling in either direction.
         */
        public boolean shouldScroll(int direction) {
            return true;
        }

        /**
         * Marks the value as adjusting until mouseReleased clears it. The drag offset keeps the
         * grab point fixed relative to the thumb centre.
         */
        public void mouseDragged(MouseEvent e) {
            if( !slider.isEnabled() ) return;
            slider.setValueIsAdjusting(true);
            if( slider.getOrientation() == HORIZONTAL ) {
                slider.setValue( valueForXPosition(e.getX()-dragOffset) );
            } else {
                slider.setValue( valueForYPosition(e.getY()-dragOffset) );
            }
        }
    }
}
