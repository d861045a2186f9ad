/*
 * Paints a determinate progress bar from four images: an empty track and a fill, each with an end
 * piece. installDefaults loads the images on a background thread from the four public URL fields.
 * Then, on the event dispatch thread, it records the fill width and builds two bar-sized offscreen
 * images. paintDeterminate draws the cached track image and then the cached fill image clipped to
 * the current percentage, rebuilding both whenever the bar width changes. Until loading finishes,
 * and after uninstallDefaults clears the icons, determinate painting returns without drawing.
 */
package com.solvato.widgets.ui;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicProgressBarUI;

/**
 * Progress bar custom UI
 */
public class BarSearchUI extends BasicProgressBarUI {
    // ---------------------------------------------------------------------
    public URL           emptyUrl;
    /**
     * These URL fields are read once, by the loader thread started in installDefaults, so they
     * must be assigned before the UI is installed on a bar.
     */
    public URL           fillUrl;
    public URL           fillEndUrl;
    public URL           emptyEndUrl;

    private ImageIcon    emptyIcon;
    private ImageIcon    fillIcon;
    private ImageIcon    fillEndIcon;
    private ImageIcon    emptyEndIcon;

    // ---------------------------------------------------------------------
    private int          fillIconWidth = -1;
    /**
     * fillIconWidth above stays -1 until the fill image has loaded, and paintDeterminate treats -1
     * as not ready; leftToRight chooses the image-drawing branch for horizontal bars.
     */
    private boolean      leftToRight   = true;

    private static final Logger logger = Logger.getLogger(BarSearchUI.class.getName());


    // ---------------------------------------------------------------------
    /**
     * Install default properties and start MediaTracker thread
     */
    @Override
    protected void installDefaults() {
        super.installDefaults();
        
        if (this.progressBar == null)
            return;

        this.progressBar.setBorderPainted(false);

        (new Thread(() -> {
            // Loading runs off the event dispatch thread because MediaTracker.waitForAll blocks
            // until every registered image has finished loading or failed.
            MediaTracker mt = new MediaTracker(progressBar);
            
            try {
                // Load images
                this.emptyIcon = new ImageIcon(this.emptyUrl);
                mt.addImage(this.emptyIcon.getImage(), 0);
    
                this.fillIcon = new ImageIcon(this.fillUrl);
                mt.addImage(this.fillIcon.getImage(), 1);
    
                this.fillEndIcon = new ImageIcon(this.fillEndUrl);
                mt.addImage(this.fillEndIcon.getImage(), 2);
    
                this.emptyEndIcon = new ImageIcon(this.emptyEndUrl);
                mt.addImage(this.emptyEndIcon.getImage(), 3);
    
                mt.waitForAll();
    
                // Build images
                SwingUtilities.invokeLater(() -> {
                    // This runs later on the event dispatch thread, where uninstallDefaults may
                    // already have cleared the bar's icons, in which case nothing is built.
                    if (BarSearchUI.this.progressBar == null
                    ||  BarSearchUI.this.fillIcon    == null)
                        return;
                    
                    // A non-negative fillIconWidth is what lets paintDeterminate start drawing.
                    fillIconWidth = BarSearchUI.this.fillIcon.getIconWidth();
                    
                    // BufferedImage rejects a zero width or height, so the caches are built here
                    // only for a bar that already has a size; otherwise the first paint builds
                    // them.
                    if (BarSearchUI.this.progressBar.getWidth() > 0
                    &&  BarSearchUI.this.progressBar.getHeight() > 0) {
                        buildTrackImage();
                        buildProgressImage();
                    }
                
                    BarSearchUI.this.progressBar.revalidate();
                    BarSearchUI.this.progressBar.repaint();
                });
            }
            catch (Exception e) {
                // Any exception stops the loader before the event-thread task is queued, so
                // fillIconWidth stays -1 and paintDeterminate keeps returning early.
                BarSearchUI.logger.log(Level.SEVERE, "error media-tracker-thread", e);
            }
        }, "MediaTracker-Comparison-Thread")).start();
    }


    // ---------------------------------------------------------------------
    /**
     * Uninstall properties and release stored references and flush buffered graphics
     */
    @Override
    public void uninstallDefaults() {
        super.uninstallDefaults();
        
        // With fillIcon null, paintDeterminate returns early and a pending loader task builds
        // nothing.
        this.emptyIcon         = null;
        this.fillIcon          = null;
        
        // Clearing the cached images also forces the next paint to rebuild them.
        if (this.trackImage != null) {
            this.trackImage.flush();
            this.trackImage = null;
        }
        
        if (this.progressImage != null) {
            this.progressImage.flush();
            this.progressImage = null;
        }
    }


    // ---------------------------------------------------------------------
    @Override
    protected int getCellLength() {
        return 1;
    }


    // ---------------------------------------------------------------------
    @Override
    protected int getCellSpacing() {
        return 1;
    }


    // ---------------------------------------------------------------------
    private int    lastWidth = -1;
    /**
     * Both caches are sized to the whole bar; lastWidth starts at -1 so the first paint always
     * builds them.
     */
    private BufferedImage progressImage;
    private BufferedImage trackImage;

    /**
     * These set how many pixels at the left and right ends the end-piece image is stretched over
     * in both caches.
     */
    private int leftEdgeWidth;
    private int rightEdgeWidth;
    
    @Override
    public void paintDeterminate(Graphics g, JComponent c) {
        // Nothing is drawn until the background load has finished and the bar has a size.
        if (this.fillIconWidth < 0 || this.fillIcon == null || c.getWidth() <= 0 || c.getHeight() <= 0)
            return;

        // Get the percentage of the value
        // rapport to the max and min values
        double vPercent;
        JProgressBar pb = (JProgressBar) c;

        if (pb == null)
            return;

        final int v = pb.getValue();
        double range = (pb.getMaximum() - pb.getMinimum());

        // For min 0, max 200 and value 50 this gives 50 * 100.0 / 200 = 25.0; an empty or inverted
        // range gives 0 instead of dividing by zero.
        vPercent = (range <= 0) ? 0 : ((v - pb.getMinimum())*100.0 / range);
        super.paintDeterminate(g, c);

        Graphics2D g2d = (Graphics2D) g;

        int currentWidth;
        // A width change or a missing cache rebuilds the images; a change in height alone keeps the old images.
        if ((currentWidth = pb.getWidth()) != this.lastWidth
        ||  this.progressImage == null || this.trackImage == null) {
            buildTrackImage();
            buildProgressImage();
            this.lastWidth = currentWidth;
        }

        if (pb.getOrientation() == JProgressBar.VERTICAL) {
            // Vertical bars are only clipped to the bottom h rows, for example rows 75 to 99 of a
            // 100-pixel bar at 25%; no image is drawn in this branch.
            final int h = (int) (vPercent * this.progressBar.getHeight() / 100);
            final int i = this.progressBar.getHeight() - h;
            g.clipRect( 0, i, this.progressBar.getWidth(), h);
        }
        else {
            // 25% of a 200-pixel bar gives w = 50; the int cast drops any fraction.
            int w = (int) (vPercent * this.progressBar.getWidth() / 100);

            if (this.leftToRight) {
                // The whole track is drawn first, then the fill over it clipped to the left w
                // pixels, so the track shows to the right of the fill; the old clip is restored
                // afterwards.
                g2d.drawImage(this.trackImage, 0, 0, pb);

                final Shape oldClip = g.getClip();
                g.clipRect(0, 0, w, c.getHeight());
                g2d.drawImage(this.progressImage, 0, 0, pb);
                g.setClip(oldClip);
            }
            else
                g.clipRect( 0, 0, c.getWidth() - w, c.getHeight());
        }
    }

    // Renders the filled part of the bar into an offscreen image
    private void buildProgressImage() {
        // Needs a bar with positive size and loaded fill icons. The fill image is stretched over
        // the whole bar, and then the fill end piece is drawn over the right and left ends.
        final BufferedImage offscreen = new BufferedImage(this.progressBar.getWidth(),
                                                          this.progressBar.getHeight(),
                                                          BufferedImage.TYPE_INT_ARGB);
        final Graphics2D g2d = (Graphics2D) offscreen.getGraphics();
        g2d.drawImage(BarSearchUI.this.fillIcon.getImage(), 0, 0,
                      this.progressBar.getWidth(), this.progressBar.getHeight(),
                      this.progressBar);

        g2d.drawImage(BarSearchUI.this.fillEndIcon.getImage(),
                      this.progressBar.getWidth() - this.rightEdgeWidth, 0,
                      this.rightEdgeWidth, this.progressBar.getHeight(),
                      this.progressBar);

        g2d.drawImage(BarSearchUI.this.fillEndIcon.getImage(),
                      0, 0,
                      this.leftEdgeWidth, this.progressBar.getHeight(),
                      this.progressBar);

        g2d.dispose();
        offscreen.flush();
        this.progressImage = offscreen;
    }

    // Renders the empty track of the bar into an offscreen image
    private void buildTrackImage() {
        // Same layout as buildProgressImage, using the empty image and the empty end piece.
        final BufferedImage offscreen = new BufferedImage(this.progressBar.getWidth(),
                                                          this.progressBar.getHeight(),
                                                          BufferedImage.TYPE_INT_ARGB);
        final Graphics2D g2d = (Graphics2D) offscreen.getGraphics();

        g2d.drawImage(BarSearchUI.this.emptyIcon.getImage(), 0, 0,
                      this.progressBar.getWidth(), this.progressBar.getHeight(), this.progressBar);

        g2d.drawImage(BarSearchUI.this.emptyEndIcon.getImage(),
                      this.progressBar.getWidth() - this.rightEdgeWidth, 0,
                      this.rightEdgeWidth, this.progressBar.getHeight(),
                      this.progressBar);

        g2d.drawImage(BarSearchUI.this.emptyEndIcon.getImage(), 0, 0, this.leftEdgeWidth, this.progressBar.getHeight(), this.progressBar);

        g2d.dispose();
        offscreen.flush();
        this.trackImage = offscreen;
    }


    // ---------------------------------------------------------------------
    @Override
    public void paintIndeterminate(Graphics g, JComponent c) {
        super.paintIndeterminate(g, c);

        // The empty image is drawn at its natural size over the base animation once the loader has
        // assigned emptyIcon, which can happen before its image finishes loading.
        if (this.emptyIcon != null)
            this.emptyIcon.paintIcon(c, g, 0, 0);
    }
}
