/*
 * Paints a panel's background from up to two skinned images, a normal one and an "on" one, and
 * caches each rendering as a BufferedImage for one panel size. installDefaults builds SkinnedImage
 * painters from bgPath and bgOnPath, sizes the panel to the normal image and then renders. Both
 * paint and componentResized call updateImages, which renders again only when the panel size has
 * changed. The insets, stretch mode and static mode setters also update painters that already
 * exist, but staticArea is only read when the painters are created.
 */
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

public class UMStretchablePanelUI extends UMPanelUI implements
    ComponentListener {

    protected String label = "";
    private SkinnedImage backgroundPainter;
    private SkinnedImage backgroundOnPainter;
    private Insets insets;
    /**
     * Cached renderings of the two painters at lastSize; each stays null until its painter exists
     * and the panel has had a positive size.
     */
    private BufferedImage renderedBackground;
    private BufferedImage renderedBackgroundOn;

    /**
     * Size the cached images were last checked against; because it starts at 0x0, a panel that is
     * still unsized triggers no render.
     */
    private Dimension lastSize = new Dimension(0, 0);
    /**
     * When true, installDefaults also sets the panel's minimum size to the normal image's size.
     */
    private boolean minimumSizeFromImages;
    private Rectangle staticArea;
    private int stretchMode = 0;
    private int staticMode = 0;

    public UMStretchablePanelUI() {
        // Default margin of 10 pixels on each side, handed to each painter when it is created.
        this(new Insets(10, 10, 10, 10));
    }

    public UMStretchablePanelUI(Insets insets) {
        this.insets = insets;
        logger = Logger.getLogger(getClass().getName());
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Rectangle getStaticArea() {
        return staticArea;
    }

    public void setStaticArea(Rectangle staticArea) {
        this.staticArea = staticArea;
    }

    public int getStretchMode() {
        return stretchMode;
    }

    public void componentResized(ComponentEvent e) {
        updateImages();
    }

    public void componentMoved(ComponentEvent e) {
    }

    public void componentShown(ComponentEvent e) {
    }

    public void componentHidden(ComponentEvent e) {
    }

    public Insets getBackgroundInsets() {
        // Comes from the normal-background painter only, so this stays null until installDefaults
        // has loaded a bgPath image.
        if (backgroundPainter != null) {
            return backgroundPainter.getInsets();
        }
        return null;
    }

    @Override
    protected void installDefaults(JPanel pane) {
        panel = pane;

        logger.finer("Loading Images...");
        if (bgPath != null) {
            // Each painter copies the current insets, staticArea, stretch mode and static mode
            // when created, so all of these must be set before installDefaults; setStaticArea
            // never reaches painters that already exist.
            backgroundPainter = new SkinnedImage(panel, insets, staticArea);
            backgroundPainter.setScaleMode(stretchMode);
            backgroundPainter.setStaticMode(staticMode);
            backgroundPainter.loadImage(bgPath);
        }
        if (bgOnPath != null) {
            backgroundOnPainter = new SkinnedImage(panel, insets, staticArea);
            backgroundOnPainter.setScaleMode(stretchMode);
            backgroundOnPainter.setStaticMode(staticMode);
            backgroundOnPainter.loadImage(bgOnPath);
        }

        // set panel size to the size of the image
        if (backgroundPainter != null) {
            Dimension imgDim = backgroundPainter.getImageSize();
            if (imgDim != null) {
                // The panel's size and preferred size follow the image's natural size; for
                // example, a 300x120 image gives a 300x120 panel until a layout resizes it.
                pane.setSize(imgDim);
                pane.setPreferredSize(pane.getSize());
                if (minimumSizeFromImages) {
                    pane.setMinimumSize(imgDim);
                }
            }
        }

        // Renders at the new size immediately so the first paint finds images ready.
        updateImages();
    }

    private void updateImages() {
        // check dimensions and render static image only if needed
        if (panel == null || backgroundPainter == null) {
            return;
        }
        Dimension dim = panel.getSize();
        if (lastSize == null || dim.width != lastSize.width ||
            dim.height != lastSize.height) {
            // A zero or negative size skips rendering but still updates lastSize below, so the
            // next positive size counts as a change.
            if (dim.width > 0 && dim.height > 0) {
                if (backgroundPainter != null) {
                    renderedBackground = backgroundPainter.renderAt(dim);
                }
                if (backgroundOnPainter != null) {
                    renderedBackgroundOn = backgroundOnPainter.renderAt(dim);
                }
            }
        }
        // Rendering is redone only when the size changes, so changes from setInsets,
        // setStretchMode and setStaticMode show up only after the next resize.
        lastSize = dim;
    }

    @Override
    public void paint(Graphics graphics, JComponent component) {
        updateImages();

        Graphics2D g2d = (Graphics2D)graphics;
        // With alpha on, the normal image is drawn at full strength and the on-image is then
        // blended over it with SRC_OVER at the alpha opacity; alpha 0.3 leaves 70% of the normal
        // image showing wherever the on-image is opaque.
        if (useAlpha) {
            // draw normal bg
            if (renderedBackground != null) {
                g2d.drawImage(renderedBackground, 0, 0, component);
            }
            AlphaComposite composite =
                AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);
            g2d.setComposite(composite);
            if (showBgOn && renderedBackgroundOn != null) {
                g2d.drawImage(renderedBackgroundOn, 0, 0, component);
            }
        } else if (showBgOn && renderedBackgroundOn != null) {
            g2d.drawImage(renderedBackgroundOn, 0, 0, component);
        } else if (renderedBackground != null) {
            g2d.drawImage(renderedBackground, 0, 0, component);
        }
    }

    public void setInsets(Insets insets) {
        // Also updates painters that already exist, so the next render uses the new insets.
        this.insets = insets;
        if (backgroundPainter != null) {
            backgroundPainter.setInsets(insets);
        }
        if (backgroundOnPainter != null) {
            backgroundOnPainter.setInsets(insets);
        }
    }

    public void setMinimumSizeFromImages(boolean minimumSizeFromImages) {
        this.minimumSizeFromImages = minimumSizeFromImages;
    }

    public void setStretchMode(int stretchMode) {
        this.stretchMode = stretchMode;
        if (backgroundPainter != null) {
            backgroundPainter.setScaleMode(stretchMode);
        }
        if (backgroundOnPainter != null) {
            backgroundOnPainter.setScaleMode(stretchMode);
        }
    }

    public void setStaticMode(int staticMode) {
        this.staticMode = staticMode;
        if (backgroundPainter != null) {
            backgroundPainter.setStaticMode(staticMode);
        }
        if (backgroundOnPainter != null) {
            backgroundOnPainter.setStaticMode(staticMode);
        }
    }
}
