/*
 * Paints a Swing progress bar from two images: the inactive image is the background, and a slice
 * of the active image is drawn over it in proportion to the value. Both image URLs must be set
 * through the setters before the UI is installed, because installDefaults reads them there.
 * Loading also picks the bar's orientation from the inactive image's shape and fixes the bar to
 * the active image's size. Horizontal bars fill from the left and vertical bars from the bottom,
 * while indeterminate mode shows only the inactive image.
 */
package com.solvato.widgets.ui;

import java.awt.Graphics;
import java.awt.MediaTracker;
import java.net.URL;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicProgressBarUI;

public final class ImageProgressBarUI extends BasicProgressBarUI {
    private URL inactiveImageUrl;
    private URL activeImageUrl;

    private ImageIcon inactiveIcon;
    private ImageIcon activeIcon;

    private Logger logger = Logger.getLogger(this.getClass().getName());

    /* (non-Javadoc)
     * @see javax.swing.plaf.basic.BasicProgressBarUI#installDefaults()
     */
    @Override
    protected final void installDefaults() {
        super.installDefaults();

        this.logger.finer("Loading Images...");

        // The tracker blocks until both images are loaded, so their widths and heights are known
        // before they set the orientation and size below.
        MediaTracker tracker = new MediaTracker(progressBar);

        this.logger.finer("Loading bar image inactive from " + inactiveImageUrl);
        inactiveIcon = new ImageIcon(inactiveImageUrl);
        tracker.addImage(inactiveIcon.getImage(), 0);

        this.logger.finer("Loading bar image active from " + activeImageUrl);
        activeIcon = new ImageIcon(activeImageUrl);
        tracker.addImage(activeIcon.getImage(), 1);

        try {
            tracker.waitForAll();
        } catch (InterruptedException exception) {
            // An interruption is only logged, and setup continues with whatever has loaded so far.
            this.logger.warning(exception.getLocalizedMessage());
        }

        // A wider-than-tall image gives a horizontal bar; a square or taller image gives a
        // vertical one.
        if (inactiveIcon.getIconWidth() > inactiveIcon.getIconHeight()) {
            progressBar.setOrientation(SwingConstants.HORIZONTAL);
        } else {
            progressBar.setOrientation(SwingConstants.VERTICAL);
        }

        progressBar.setSize(activeIcon.getIconWidth(), activeIcon.getIconHeight());

        // Minimum, maximum and preferred size are pinned to the image size so layout managers
        // cannot stretch or shrink the bar.
        progressBar.setMinimumSize(progressBar.getSize());
        progressBar.setMaximumSize(progressBar.getSize());
        progressBar.setPreferredSize(progressBar.getSize());

        progressBar.setBorderPainted(false);
    }

    private int getRange() {
        // paintDeterminate divides by this, so a bar whose maximum equals its minimum throws
        // ArithmeticException.
        return progressBar.getMaximum() - progressBar.getMinimum();
    }

    /* (non-Javadoc)
     * @see javax.swing.plaf.basic.BasicProgressBarUI#getCellLength()
     */
    @Override
    protected final int getCellLength() {
        // Fixed cell length and spacing replace the values the base class takes from the
        // look-and-feel defaults.
        return 10;
    }

    /* (non-Javadoc)
     * @see javax.swing.plaf.basic.BasicProgressBarUI#getCellSpacing()
     */
    @Override
    protected final int getCellSpacing() {
        return 1;
    }

    /* (non-Javadoc)
     * @see javax.swing.plaf.basic.BasicProgressBarUI#paintDeterminate(java.awt.Graphics,
     *      javax.swing.JComponent)
     */
    @Override
    public final void paintDeterminate(Graphics argG, JComponent argC) {
        super.paintDeterminate(argG, argC);

        inactiveIcon.paintIcon(argC, argG, 0, 0);

        int i = progressBar.getValue();
        // The integer division happens before the cast, so the percentage is truncated to a whole
        // number: value 37 with a range of 200 gives 3700 / 200 = 18.0.
        double zPcent = (double) (i * 100 / getRange());

        if (progressBar.getOrientation() == SwingConstants.VERTICAL) {
            // For example, 18 percent of a 100 pixel tall bar is 18 pixels, clipped from y 82 down
            // to the bottom edge.
            int heightActiveComponent = (int) zPcent * argC.getHeight() / 100;
            argG.clipRect(0, argC.getHeight() - heightActiveComponent, argC.getWidth(), heightActiveComponent);
        } else {
            // For example, 18 percent of a 150 pixel wide bar is 27 pixels, clipped from the left
            // edge.
            int widthActiveComponent = (int) zPcent * argC.getWidth() / 100;
            argG.clipRect(0, 0, widthActiveComponent, argC.getHeight());
        }

        // The clip set above limits the active image to the filled part, over the inactive
        // background.
        activeIcon.paintIcon(argC, argG, 0, 0);
    }

    /* (non-Javadoc)
     * @see javax.swing.plaf.basic.BasicProgressBarUI#paintIndeterminate(java.awt.Graphics, javax.swing.JComponent)
     */
    @Override
    public final void paintIndeterminate(Graphics argG, JComponent argC) {
        super.paintIndeterminate(argG, argC);

        inactiveIcon.paintIcon(argC, argG, 0, 0);
    }

    /**
     *
     * @param value New value of property inactiveImageUrl.
     */
    public final void setInactiveImageUrl(URL value) {
        // This takes effect only if it is set before installDefaults runs, because the URL is read
        // only there.
        this.inactiveImageUrl = value;
    }

    /**
     *
     * @param value New value of property activeImageUrl.
     */
    public final void setActiveImageUrl(URL value) {
        this.activeImageUrl = value;
    }
}
