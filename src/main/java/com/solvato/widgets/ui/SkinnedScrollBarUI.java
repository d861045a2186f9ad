/*
 * Draws a scroll bar from three skin images: a track, a thumb, and a highlighted thumb shown while
 * the pointer is over the bar. The three image URLs must be set through the setters before Swing
 * installs this UI, because installDefaults loads them and sizes the track and thumb from them.
 * The track listener keeps a hover flag that paintThumb reads to choose between the two thumb
 * images.
 */
package com.solvato.widgets.ui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.plaf.basic.BasicScrollBarUI;

public final class SkinnedScrollBarUI extends BasicScrollBarUI {

    private ImageIcon thumbIcon;

    private ImageIcon thumbOnIcon;

    private ImageIcon trackIcon;

    private URL thumbUrl;

    private URL thumbOnUrl;

    private URL trackUrl;

    private boolean hovered = false;

    private Logger logger;

    private boolean dragging = false;

    public SkinnedScrollBarUI() {
        logger = Logger.getLogger(this.getClass().getName());
    }

    /**
     * Override this to initialize the instance vars.
     */
    protected final void installDefaults() {
        super.installDefaults();
        logger.info("Loading Images...");
        logger.info("Loading BarSearch Track background from " + trackUrl);
        trackIcon = new ImageIcon(trackUrl);
        logger.info("Loading BarSearch Thumb from " + thumbUrl);
        thumbIcon = new ImageIcon(thumbUrl);
        logger.info("Loading BarSearch Thumb On from " + thumbOnUrl);
        thumbOnIcon = new ImageIcon(thumbOnUrl);

        trackRect.height = trackIcon.getIconHeight();
        trackRect.width = trackIcon.getIconWidth();
        // The thumb takes the thumb image's size. Setting the minimum and maximum thumb sizes
        // equal keeps BasicScrollBarUI from sizing it any other way, and both fields refer to the
        // same Dimension object.
        thumbRect = new Rectangle(thumbIcon.getIconWidth(), thumbIcon.getIconHeight());
        maximumThumbSize = new Dimension(thumbRect.width, thumbRect.height);
        minimumThumbSize = maximumThumbSize;
    }

    /**
     * Creates our TrackListener Handel what happens on mouse click and pressed
     * 
     * @return the trackListener.
     */
    protected final BasicScrollBarUI.TrackListener createTrackListener() {

        return new BasicScrollBarUI.TrackListener() {

            /**
             * Mouse released
             */
            public final void mouseReleased(MouseEvent e) {
                // The base handling runs first so that normal scrolling ends. The hover flag is
                // then cleared only when the release happens outside the thumb.
                super.mouseReleased(e);
                dragging = false;
                if (!thumbRect.contains(e.getPoint())) {
                    hovered = false;
                    scrollbar.repaint();
                }
            }

            /**
             * Mouse Pressed on slider
             * 
             * @param e
             */
            public final void mousePressed(MouseEvent e) {
                // Pressing and dragging keep the base scroll behaviour unchanged.
                super.mousePressed(e);

            }

            /**
             * Drag the Slider Bar
             * 
             * @param e
             */
            public final void mouseDragged(MouseEvent e) {
                super.mouseDragged(e);
            }

            /**
             * Mouse Enterd Slider
             * 
             */
            public final void mouseEntered(MouseEvent e) {
                super.mouseEntered(e);
                // Entering anywhere on the bar lights the thumb, and the repaint makes paintThumb
                // pick the highlighted image.
                hovered = true;
                scrollbar.repaint();
            }

            /**
             * Mouse Exit the Slider. Set Hovered to false
             */
            public final void mouseExited(MouseEvent e) {
                super.mouseExited(e);
                if (!dragging) {
                    hovered = false;
                    scrollbar.repaint();
                }
            }
        };
    }

    protected final void paintThumb(Graphics g, JComponent c, Rectangle thumbBounds) {
        // A disabled bar paints no thumb at all.
        if (!c.isEnabled()) {
            return;
        }

        ImageIcon icon = thumbIcon;
        if (hovered) {
            icon = thumbOnIcon;
        }

        // The icon is drawn at the thumb's origin by translating the graphics and translating back
        // afterwards, so later painting with the same Graphics is not offset.
        g.translate(thumbBounds.x, thumbBounds.y);
        if (scrollbar.getOrientation() == JScrollBar.VERTICAL) {
        }
        icon.paintIcon(scrollbar, g, 0, 0);

        g.translate(-thumbBounds.x, -thumbBounds.y);
    }

    protected final void paintTrack(Graphics g, JComponent c, Rectangle trackBounds) {
        // The track image is drawn once at the track origin at its own size, not scaled to
        // trackBounds.
        trackIcon.paintIcon(c, g, trackBounds.x, trackBounds.y);
    }

    /**
     * @param url
     */
    public final void setThumbUrl(URL url) {
        thumbUrl = url;
    }

    /**
     * set url on thumb
     * 
     * @param url -
     *          url of the thumbnail to set.
     */
    public final void setThumbOnUrl(URL url) {
        thumbOnUrl = url;
    }

    /**
     * @param url
     */
    public final void setTrackUrl(URL url) {
        trackUrl = url;
    }

}
