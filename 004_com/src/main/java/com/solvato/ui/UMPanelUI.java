/*
 * Paints a panel background from a skin image loaded in installDefaults, with an optional
 * alternate image shown while showBgOn is set. bgPath and bgOnPath must be set before the UI is
 * installed, since the images are read from SkinningCacheManager only there. Installing with no
 * bgPath leaves the panel with no background from this UI. When the background loads, the panel is
 * fixed to the image's size.
 */
package com.solvato.ui;

import com.solvato.ui.skinning.SkinningCacheManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.net.URL;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.plaf.basic.BasicPanelUI;

public class UMPanelUI extends BasicPanelUI {

    protected Logger logger;
    private Image bg;
    private Image bgOn;
    protected URL bgPath;
    protected URL bgOnPath;
    protected boolean showBgOn = false;
    protected Color skinDebugginColor;
    protected JPanel panel;
    protected boolean useAlpha = false;
    protected float alpha = 1.0f;
    protected ImageBorder border;
    protected URL borderPath;
    protected Insets borderInsets;

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public boolean isUseAlpha() {
        return useAlpha;
    }

    public void setUseAlpha(boolean useAlpha) {
        this.useAlpha = useAlpha;
    }

    public UMPanelUI() {
        logger = Logger.getLogger(getClass().getName());
    }

    @Override
    protected void installDefaults(JPanel jpanel) {
        panel = jpanel;
        super.installDefaults(jpanel);
        // Returning here also skips bgOn, so an alternate image is never loaded without a main
        // one.
        if (bgPath == null) {
            logger.info("bg path null for panel " + jpanel);
            return;
        }

        logger.fine("Loading Panel Background from " + bgPath);
        bg = SkinningCacheManager.getImage(bgPath);
        if(bgOnPath!=null){
            bgOn = SkinningCacheManager.getImage(bgOnPath);
        }
        // Preferred, minimum and maximum size all equal the image size, so layouts keep the panel
        // at that size. Image.getWidth(null) returns -1 while the size is not yet known.
        if (bg != null) {
            jpanel.setSize(bg.getWidth(null), bg.getHeight(null));
            jpanel.setPreferredSize(jpanel.getSize());
            jpanel.setMinimumSize(jpanel.getSize());
            jpanel.setMaximumSize(jpanel.getSize());
        }
    }

    public URL getBgPath() {
        return bgPath;
    }

    public URL getBgOnPath() {
        return bgOnPath;
    }

    public void setBgPath(URL bgPath) {
        this.bgPath = bgPath;
    }

    public void setBgOnPath(URL bgOnPath) {
        this.bgOnPath = bgOnPath;
    }

    public ImageBorder getBorder() {
        return border;
    }

    public void setBorder(Component component, URL bgPath, Insets insets) {
        border = new ImageBorder(component, bgPath, insets);
    }

    /**
     * Only changes which image the next paint draws; it does not request a repaint.
     */
    public void showBgOn(boolean on) {
        showBgOn = on;
    }

    @Override
    public void paint(Graphics g, JComponent component) {
        super.paint(g, component);
        Graphics2D g2d = (Graphics2D) g;
        // With showBgOn set but no bgOn image, nothing is drawn; there is no fallback to bg.
        if (showBgOn) {
            if (this.bgOn != null) {
                g2d.drawImage(bgOn, 0, 0, component);
            }
        } else if (bg != null) {
            g2d.drawImage(bg, 0, 0, component);
        }
    }

    public Image getBg() {
        return bg;
    }
}
