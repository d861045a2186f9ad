/*
 * Paints a panel background from a base image and an optional "on" image, both stretched to the
 * panel's size by StretchableImagePainter. installDefaults creates the painters from bgPath and
 * bgOnPath, sizes the panel to the base image, and renders. updateImages re-renders on resize and
 * at the start of each paint, but only when the size has changed. The inherited flags showBgOn,
 * useAlpha and alpha decide whether the "on" image replaces the base or is blended over it.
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

public class UMStretchablePanelUI extends UMPanelUI implements ComponentListener {
    protected String componentParams = "";
    private StretchableImagePainter backgroundPainter;
    private StretchableImagePainter backgroundOnPainter;
    private Insets insets;
    private BufferedImage backgroundImage;
    private BufferedImage backgroundOnImage;
    /**
     * Starts at 0x0, so the first non-empty size renders.
     */
    private Dimension lastSize = new Dimension(0, 0); //to monitor size changes
    /**
     * Read only by installDefaults, so it must be set before installation.
     */
    private boolean minimumSizeFromImages;
    private Rectangle staticArea;
    private int stretchMode = 0;
    private int staticMode = 0;

    public UMStretchablePanelUI() {
        this(new Insets(10, 10, 10, 10));
    }

    public UMStretchablePanelUI(final Insets insets) {
        this.insets = insets;
        logger = Logger.getLogger(getClass().getName());
    }

    public String getComponentParams() {
        return componentParams;
    }

    public void setComponentParams(final String componentParams) {
        this.componentParams = componentParams;
    }

    public Rectangle getStaticArea() {
        return staticArea;
    }

    public void setStaticArea(final Rectangle staticArea) {
        this.staticArea = staticArea;
    }

    public int getStretchMode() {
        return stretchMode;
    }

    @Override
    public void componentResized(final ComponentEvent event) {
        updateImages();
    }

    @Override
    public void componentMoved(final ComponentEvent event) {

    }

    @Override
    public void componentShown(final ComponentEvent event) {

    }

    @Override
    public void componentHidden(final ComponentEvent event) {

    }

    /**
     * Returns the base painter's insets, or null before installation or when no bgPath was set.
     */
    public Insets getMarginOffset() {
        if (backgroundPainter != null) {
            return backgroundPainter.getInsets();
        }
        return null;
    }

    @Override
    protected void installDefaults(final JPanel panel) {
        this.panel = panel;

        logger.finer("Loading Images...");
        // Each painter starts with the current stretchMode, staticMode and staticArea. The mode
        // setters reach existing painters later; staticArea does not.
        if (bgPath != null) {
            backgroundPainter = new StretchableImagePainter(panel, insets, staticArea);
            backgroundPainter.setStretchMode(stretchMode);
            backgroundPainter.setStaticMode(staticMode);
            backgroundPainter.setImagePath(bgPath);
        }

        if (bgOnPath != null) {
            backgroundOnPainter = new StretchableImagePainter(panel, insets, staticArea);
            backgroundOnPainter.setStretchMode(stretchMode);
            backgroundOnPainter.setStaticMode(staticMode);
            backgroundOnPainter.setImagePath(bgOnPath);
        }

        // The panel takes the base image's natural size as its current and preferred size, and
        // optionally as its minimum.
        if (backgroundPainter != null) {
            final Dimension imgDim = backgroundPainter.getImageSize();
            if (imgDim != null) {
                panel.setSize(imgDim);
                panel.setPreferredSize(panel.getSize());

                //sizefrompreferred image size
                if (minimumSizeFromImages) {
                    panel.setMinimumSize(imgDim);
                }
            }
        }
        updateImages();
    }

    private void updateImages() {
        // Without a base painter nothing renders, even when an "on" painter exists.
        if (panel == null || backgroundPainter == null) {
            return;
        }

        //refresh the images to new size if needed
        final Dimension dim = panel.getSize();
        // Renders only when the size has changed and both sides are positive. lastSize is recorded
        // anyway, so a later return to a real size re-renders.
        if (lastSize == null || (dim.width != lastSize.width || dim.height != lastSize.height)) {
            if (dim.width > 0 && dim.height > 0) {
                //calls painter's renderImage
                if (backgroundPainter != null) {
                    backgroundImage = backgroundPainter.renderImage(dim);
                }
                if (backgroundOnPainter != null) {
                    backgroundOnImage = backgroundOnPainter.renderImage(dim);
                }
            }
        }
        lastSize = dim;
    }

    @Override
    public void paint(final Graphics graphics, final JComponent component) {
        updateImages();

        final Graphics2D g2d = (Graphics2D) graphics;

        // Without alpha, the "on" image replaces the base. With alpha, the base is drawn first and
        // the "on" image is composited over it with SRC_OVER at the alpha value.
        if (useAlpha == false) {
            if (showBgOn && backgroundOnImage != null) {
                g2d.drawImage(backgroundOnImage, 0, 0, component);
            } else if (backgroundImage != null) {
                g2d.drawImage(backgroundImage, 0, 0, component);
            }
        } else {
            if (backgroundImage != null) {
                g2d.drawImage(backgroundImage, 0, 0, component);
            }

            final AlphaComposite composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);
            g2d.setComposite(composite);
            if (showBgOn && backgroundOnImage != null) {
                g2d.drawImage(backgroundOnImage, 0, 0, component);
            }
        }
    }

    /**
     * Pushes the insets to existing painters without re-rendering. The new images appear only at
     * the next size change.
     */
    public void setInsets(final Insets insets) {
        this.insets = insets;
        if (backgroundPainter != null) {
            backgroundPainter.setInsets(insets);
        }
        if (backgroundOnPainter != null) {
            backgroundOnPainter.setInsets(insets);
        }
    }

    public void setMinimumSizeFromImages(final boolean minimumSizeFromImages) {
        this.minimumSizeFromImages = minimumSizeFromImages;
    }

    /**
     * Like setInsets, this reaches existing painters, but the images already rendered stay until
     * the size changes.
     */
    public void setStretchMode(final int stretchMode) {
        this.stretchMode = stretchMode;
        if (backgroundPainter != null) {
            backgroundPainter.setStretchMode(stretchMode);
        }
        if (backgroundOnPainter != null) {
            backgroundOnPainter.setStretchMode(stretchMode);
        }
    }

    public void setStaticMode(final int staticMode) {
        this.staticMode = staticMode;
        if (backgroundPainter != null) {
            backgroundPainter.setStaticMode(staticMode);
        }
        if (backgroundOnPainter != null) {
            backgroundOnPainter.setStaticMode(staticMode);
        }
    }
}
