/*
 * Slider UI that draws its track and thumb from images instead of the look-and-feel, and swaps in
 * focus variants while the mouse hovers over the slider. installUI loads or paints the images
 * according to thumbType and trackType. It then sizes the slider, track and thumb rectangles from
 * those images, and the calculate overrides keep those rectangles anchored at 0,0 on later
 * layouts. The custom TrackListener maps presses, drags and releases to values through the base
 * valueFor methods. Painting places the thumb through xPositionForValue2 and yPositionForValue2.
 */
package com.solvato.widgets.ui;

import com.solvato.main.view.ThemeManager;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicSliderUI;

/**
 * Slider UI that paints track and thumb with images.
 */
public abstract class ImageSliderUI extends BasicSliderUI {

    protected Image trackImage, trackFocusImage, thumbImage, thumbFocusImage;

    /**
     * Set by the track listener on mouse enter and exit. paintThumb and paintTrack read it to
     * choose the focus images.
     */
    protected boolean hovered = false;

    protected URL trackUrl, trackFocusUrl, thumbUrl, thumbFocusUrl;

    /**
     * Holds the thumb image's width and height from installUI. Its x and y stay 0.
     */
    protected Rectangle thumbSize = new Rectangle(0, 0, 0, 0);

    protected RenderingHints renderingHints;

    protected Color backgroundColor = Color.white;

    protected Color focusColor = ThemeManager.paleHighlight;

    protected Logger logger;

    /**
     * Must be set to a non-null value before installUI runs, because installUI calls equals on it.
     * "images" loads the thumb from thumbUrl and thumbFocusUrl.
     */
    public String thumbType;

    /**
     * Must be non-null before installUI. "images" loads the track from URLs, and "paint" allocates
     * buffers and fills them through renderTrack.
     */
    public String trackType;

    public ImageSliderUI(JSlider slider) {
        super(slider);
        this.slider = slider;
        logger = Logger.getLogger(getClass().getName());
        // Zero focus insets keep the base UI from reserving a focus margin around the content.
        // calculateContentRect resets them again before each layout.
        focusInsets = new Insets(0,0,0,0);
    }

    public final void setThumbFocusUrl(URL thumbFocusUrl) {
        this.thumbFocusUrl = thumbFocusUrl;
    }

    public final void setThumbUrl(URL thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public final void setTrackFocusUrl(URL trackFocusUrl) {
        this.trackFocusUrl = trackFocusUrl;
    }

    public final void setTrackUrl(URL trackUrl) {
        this.trackUrl = trackUrl;
    }

    @Override
    protected void installListeners(JSlider slider) {
        // trackListener is registered for both button and motion events, so the listener from
        // createTrackListener receives presses, releases, drags and enter/exit events.
        slider.addMouseListener(trackListener);
        slider.addMouseMotionListener(trackListener);
        slider.addFocusListener(focusListener);
        slider.addComponentListener(componentListener);
        slider.addPropertyChangeListener(propertyChangeListener);
        slider.getModel().addChangeListener(changeListener);
    }

    @Override
    public void installUI(JComponent comp) {
        focusInsets = new Insets(0,0,0,0);
        super.installUI(comp);
        
        renderingHints = ThemeManager.getInstance().renderingHints;
        int max = slider.getMaximum();
        int min = slider.getMinimum();

        logger.info("Loading Images...");

        // In "images" mode both thumb URLs are required. Any other thumbType loads nothing, which
        // leaves thumbImage as it was for the size reads below.
        if (thumbType.equals("images")) {
            thumbImage = new ImageIcon(thumbUrl).getImage();
            logger.info("PitchThumb image loaded: " + thumbImage);
            thumbFocusImage = new ImageIcon(thumbFocusUrl).getImage();
            logger.info("PitchThumbFocus image loaded: "
                    + thumbFocusImage);
            thumbRect.width = thumbImage.getWidth(null);
            thumbRect.height = thumbImage.getHeight(null);
        } else if (thumbType.equals("paint")) {
        }

        if (trackType.equals("images")) {
            trackImage = new ImageIcon(trackUrl).getImage();
            logger.info("pitchTrack image loaded: " + trackImage);
            trackFocusImage = new ImageIcon(trackFocusUrl).getImage();
            logger.info("pitchTrackFocus image loaded: "
                    + trackFocusImage);
            // In "images" mode the slider takes the track image's size. In "paint" mode the
            // slider's current size is used instead to allocate the buffers.
            slider.setSize(trackImage.getWidth(null), trackImage
                    .getHeight(null));
        } else if (trackType.equals("paint")) {
            trackImage = new BufferedImage(
                    slider.getWidth(),
                    slider.getHeight(),
                    BufferedImage.TYPE_INT_ARGB);
            // renderTrack(false) runs before trackFocusImage is allocated, so at that point an
            // implementation can rely only on trackImage. renderTrack(true) follows the second
            // allocation.
            renderTrack(false);
            trackFocusImage = new BufferedImage(
                    slider.getWidth(),
                    slider.getHeight(),
                    BufferedImage.TYPE_INT_ARGB);
            renderTrack(true);
        }

        // Both rectangles take their sizes from the images, which the position and value methods
        // below depend on. Afterwards the slider's minimum, maximum and preferred sizes are pinned
        // to its current size.
        thumbSize.width = thumbImage.getWidth(null);
        thumbSize.height = thumbImage.getHeight(null);
        thumbRect.width = thumbSize.width;
        thumbRect.height = thumbSize.height;
        trackRect.width = trackImage.getWidth(null);
        trackRect.height = trackImage.getHeight(null);

        slider.setMinimumSize(slider.getSize());
        slider.setMaximumSize(slider.getSize());
        slider.setPreferredSize(slider.getSize());
    }
    
    
    /**
     * Called twice from installUI in "paint" track mode: first with false, then with true after
     * each matching buffer has been created.
     */
    public abstract void renderTrack(boolean focused);

    @Override
    public void paintFocus(Graphics g) {
        // The focus pass repaints the thumb, so the thumb is drawn over whatever the base UI
        // paints for focus.
        paintThumb(g);
    }

    @Override
    protected TrackListener createTrackListener(JSlider slider) {
        // horizontalStartValue and verticalStartValue keep the value from the last left-button
        // press. They let a shift-release restore it.
        return new TrackListener() {
            protected transient int horizontalStartValue,
                    verticalStartValue;

            @Override
            public final void mouseReleased(MouseEvent e) {
                // The adjusting flag is cleared before the early return, so a drag always ends
                // non-adjusting, even on a disabled slider or a double click.
                slider.setValueIsAdjusting(false);
                if (!slider.isEnabled() || e.getClickCount() >= 2) {
                    return;
                }

                if (SwingUtilities.isLeftMouseButton(e)) {
                    // shift restores the value from before the press
                    if (e.isShiftDown()) {
                        if (slider.getOrientation() == JSlider.HORIZONTAL) {
                            slider.setValue(horizontalStartValue);
                        } else {
                            slider.setValue(verticalStartValue);
                        }
                    } else {
                        if (slider.getOrientation() == JSlider.HORIZONTAL) {
                            slider.setValue(valueForXPosition(e.getX()));
                        } else {
                            slider.setValue(valueForYPosition(e.getY()));
                        }
                    }
                } else {
                    // other mouse buttons set the slider to the center
                    ((SkinnedSlider2) slider).resetToCenter();
                }
                slider.repaint();
            }

            @Override
            public final boolean shouldScroll(int direction) {
                // Always true, so the base listener keeps scrolling while the mouse is held on the
                // track, wherever the thumb is.
                return true;
            }

            @Override
            public final void mouseMoved(MouseEvent e) {
            }

            @Override
            public final void mouseDragged(MouseEvent e) {
                if (slider.isEnabled()) {
                    // mouseReleased sets the adjusting flag back to false.
                    slider.setValueIsAdjusting(true);
                    if (slider.getOrientation() == JSlider.HORIZONTAL) {
                        slider.setValue(valueForXPosition(e.getX()));
                    } else {
                        slider.setValue(valueForYPosition(e.getY()));
                    }
                }
            }

            @Override
            public final void mouseEntered(MouseEvent e) {
                hovered = true;
                slider.repaint();
            }

            @Override
            public final void mouseExited(MouseEvent e) {
                hovered = false;
                slider.repaint();
            }

            @Override
            public final void mousePressed(MouseEvent e) {

                // a double click sets the slider to the center
                if (e.getClickCount() >= 2) {
                    // A double click resets a SkinnedSlider2 and returns before the left-button
                    // handling, so the start value is not recorded again.
                    if (slider instanceof SkinnedSlider2) {
                        ((SkinnedSlider2) slider).resetToCenter();
                    }
                    return;
                }

                if (SwingUtilities.isLeftMouseButton(e)) {
                    if (slider.getOrientation() == JSlider.HORIZONTAL) {
                        // The value before the jump is saved so that a shift-release can undo the
                        // press.
                        horizontalStartValue = slider.getValue();
                        slider.setValue(valueForXPosition(e.getX()));
                    } else {
                        verticalStartValue = slider.getValue();
                        slider.setValue(valueForYPosition(e.getY()));
                    }
                }

            }
        };
    }

    @Override
    public void paintThumb(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;

        Image img = thumbImage;
        if (hovered) {
            img = thumbFocusImage;
        }

        if (slider.getOrientation() == JSlider.VERTICAL) {
            // A vertical thumb is centered across the track image's width. A horizontal thumb is
            // centered on its height; for example, a 30 px track and a 12 px thumb give y = 15 - 6
            // = 9.
            g2d.drawImage(img, trackImage.getWidth(null) / 2 - img.getWidth(null) / 2, yPositionForValue2(slider
                    .getValue()), null);
        } else {

            int y = trackImage.getHeight(null) / 2 - img.getHeight(null) / 2;
            g2d.drawImage(img, xPositionForValue2(slider.getValue()), y, null);
        }
    }

    protected final int yPositionForValue2(int value) {
        int min = slider.getMinimum();
        int max = slider.getMaximum();
        // scale is the pixels per value unit over the track height minus the thumb height. For
        // example, a 110 px track, a 10 px thumb and a 0..200 range give scale 0.5. Value 50, not
        // inverted, then lands at top + round(0.5 * 150) = top + 75.
        double scale = (trackRect.height - (thumbRect.height)) / (max - (double) min);
        int top = trackRect.y;
        int bottom = top + (trackRect.height - 1);
        long yPosition;
        if (!drawInverted()) {
            yPosition = top + Math.round(scale * ((double) max - value));
        } else {
            yPosition = top + Math.round(scale * ((double) value - min));
        }
        // The result is clamped to [top, top + height - 1] so a value outside the range cannot
        // place the thumb off the track.
        return Math.min(bottom, Math.max(top, (int) yPosition));
    }

    protected final int xPositionForValue2(int value) {
        int min = slider.getMinimum();
        int max = slider.getMaximum();
        // Same scaling along the width. With trackRect.width 210, a 10 px thumb and a 0..200
        // range, scale is 1.0: value 50 gives x = 50, and inverted it gives bottom - 50 = 209 - 50
        // = 159.
        double scale = (trackRect.width - (thumbRect.width)) / (max - (double) min);
        int top = trackRect.x;
        int bottom = top + (trackRect.width - 1);
        long xPosition;
        if (!drawInverted()) {
            xPosition = top + Math.round(scale * (((double) value) - min));
        } else {
            xPosition = bottom - Math.round(scale * (((double) value) - min));
        }
        return Math.min(bottom, Math.max(top, (int) xPosition));
    }

    @Override
    public int valueForYPosition(int yPos) {
        int value;
        int min = slider.getMinimum();
        int max = slider.getMaximum();
        // The usable length subtracts half the thumb height. With a 110 px track and a 10 px thumb
        // it is 105, so each pixel covers 200 / 105, about 1.905, units of a 0..200 range.
        int trackLength = trackRect.height - thumbRect.height / 2;
        int top = trackRect.y;
        int bottom = top + (trackRect.height - 1);

        // Positions at or past either end map straight to the range limits; the inversion flag
        // decides which limit is at the top.
        if (yPos <= top) {
            value = drawInverted() ? min : max;
        } else if (yPos >= bottom) {
            value = drawInverted() ? max : min;
        } else {
            int distanceFromTrackTop = yPos - top;
            double valueRange = (double) max - (double) min;
            double pixelsPerValue = valueRange / trackLength;
            // Example with top 0, yPos 52 and the numbers above: round(52 * 1.905) = 99, so a
            // non-inverted slider returns 200 - 99 = 101.
            int valueFromTrackTop = (int) Math
                    .round(distanceFromTrackTop * pixelsPerValue);

            value = drawInverted() ? min + valueFromTrackTop : max
                    - valueFromTrackTop;
        }
        return value;
    }

    @Override
    public void paintTrack(Graphics g) {

        if (!hovered) {
            // The track images are drawn at the component origin, not at trackRect. This matches
            // the calculate overrides, which pin the rectangles to 0,0.
            g.drawImage(trackImage, 0, 0, null);
        } else {
            paintFocusedTrack(g);
        }
    }

    public final void paintFocusedTrack(Graphics g) {
        g.drawImage(trackFocusImage, 0, 0, null);
    }

    @Override
    protected void calculateTrackRect() {
        super.calculateTrackRect();
        if(trackImage != null) {
        	// Once the track image exists, the track is 10 px narrower than the image, which
        	// narrows the range the thumb positions map onto. The track origin is always forced to
        	// 0,0.
        	trackRect.width = trackImage.getWidth(null) - 10;
        	trackRect.height = trackImage.getHeight(null);
        }
        trackRect.x = 0;
        trackRect.y = 0;
    }

    @Override
    protected void calculateThumbSize() {
        super.calculateThumbSize();
        if(thumbImage != null) {
        	// Before installUI loads the images, the base thumb size stays. Afterwards the thumb
        	// rectangle matches the image, and its origin is reset to 0,0.
        	thumbRect.width = thumbImage.getWidth(null);
        	thumbRect.height = thumbImage.getHeight(null);
        }
        thumbRect.x = 0;
        thumbRect.y = 0;
    }

    @Override
    protected void calculateContentRect() {
        // The insets are reset before the base computation because a look-and-feel install can
        // replace them. The content rectangle is then set to the full track image size.
        focusInsets = new Insets(0,0,0,0);
        super.calculateContentRect();
        if(trackImage != null) {
        	contentRect.width = trackImage.getWidth(null);
        	contentRect.height = trackImage.getHeight(null);
        }
        contentRect.x = 0;
        contentRect.y = 0;
    }
}
