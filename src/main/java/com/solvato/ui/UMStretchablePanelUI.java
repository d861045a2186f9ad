package com.solvato.ui;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.image.BufferedImage;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * User Interface for panels which have a image in the background.
 * The image is automatically slized and rebuilt according to the size of the panel
 * using the NinePatchImage algorithm.
 */
public class UMStretchablePanelUI extends UMPanelUI implements ComponentListener {

    /**
     * borderInsets, bounds, imageGap, imageOffset and fixedMinimumSize are read in installDefaults
     * and must be set before installation; later changes do not reach skins that already exist.
     */
    private String label = ""; //Label for the panel
    public NinePatchImage backgroundSkin; //Non activated background of panel
    public NinePatchImage backgroundOnSkin; //Activated background of panel
    public Insets borderInsets; //Ammount of pixels to prevent from stretching
    private BufferedImage backgroundBuffer; //Buffer for the rebuilt image
    private BufferedImage backgroundOnBuffer;//Buffer for the rebuilt image
    private Dimension lastSize = new Dimension(0, 0); //size since last image rebuild
    public boolean fixedMinimumSize; //Indicates whether minimum size of panel is fixed
    public Rectangle bounds; //Bounds for panel
    public int imageGap = 0; // repeat mode passed to the NinePatchImage instances
    public int imageOffset = 0; // static alignment passed to the NinePatchImage instances

    public UMStretchablePanelUI() {
        this(new Insets(10, 10, 10, 10));
    }

    public UMStretchablePanelUI(Insets insets) {
        this.borderInsets = insets;
        this.logger = Logger.getLogger(getClass().getName());
    }

    @Override
    public void componentResized(ComponentEvent e) {

        this.rebuildImages();
    }

    @Override
    public void componentMoved(ComponentEvent e) {
    }

    @Override
    public void componentShown(ComponentEvent e) {
    }

    @Override
    public void componentHidden(ComponentEvent e) {
    }

    @Override
    protected void installDefaults(JPanel p) {
        this.panel = p;
        logger.finer("Loading Images...");

        // Without bgPath nothing is rendered. rebuildImages returns early while backgroundSkin is
        // null, so the "on" skin is never rendered either.
        if (bgPath != null) {
            this.backgroundSkin = new NinePatchImage(panel, borderInsets, bounds);
            this.backgroundSkin.repeatMode = this.imageGap;
            this.backgroundSkin.staticAlignment = this.imageOffset;
            this.backgroundSkin.setImage(bgPath);

        }
        if (this.bgOnPath != null) {
            this.backgroundOnSkin = new NinePatchImage(panel, borderInsets, bounds);
            this.backgroundOnSkin.repeatMode = this.imageGap;
            this.backgroundOnSkin.staticAlignment = this.imageOffset;
            this.backgroundOnSkin.setImage(bgOnPath);

        }
        Dimension sz = null;
        // The panel takes the background image's size as its size and preferred size, and as its
        // minimum size only when fixedMinimumSize is set.
        if ((this.backgroundSkin != null) && (sz = this.backgroundSkin.getImageSize()) != null) {
            p.setSize(sz);
            p.setPreferredSize(p.getSize());
            if (fixedMinimumSize) {
                p.setMinimumSize(sz);
            }
        }
        this.rebuildImages();
    }

    private void rebuildImages() {
        if (this.panel == null || this.backgroundSkin == null) {
            return;
        }
        Dimension bsize = this.panel.getSize();
        // Re-renders only when the size changed and both sides are positive, so calling this on
        // every paint costs just a size comparison.
        if ((this.lastSize == null || bsize.width != this.lastSize.width || bsize.height != this.lastSize.height) && (bsize.width > 0 && bsize.height > 0)) {
            if (this.backgroundSkin != null) {
                this.backgroundBuffer = this.backgroundSkin.renderImage(bsize);
            }

            if (this.backgroundOnSkin != null) {
                this.backgroundOnBuffer = this.backgroundOnSkin.renderImage(bsize);
            }
        }
        this.lastSize = bsize;
        return;
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        rebuildImages();
        Graphics2D g2 = (Graphics2D) g;
        // With useAlpha, the normal background is drawn first and the "on" image is blended over
        // it at alpha; the composite stays set on g2 for the rest of this paint. Without alpha,
        // exactly one image is drawn, and the "on" image wins when showBgOn is set.
        if (useAlpha) {
            if (backgroundBuffer != null) {
                g2.drawImage(backgroundBuffer, 0, 0, c);
            }
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
            if (showBgOn && (backgroundOnBuffer != null)) {
                g2.drawImage(backgroundOnBuffer, 0, 0, c);
            }
        } else {
            if (showBgOn && (backgroundOnBuffer != null)) {
                g2.drawImage(backgroundOnBuffer, 0, 0, c);
            } else if (backgroundBuffer != null) {
                g2.drawImage(backgroundBuffer, 0, 0, c);
            }
        }
    }




}
