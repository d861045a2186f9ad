/*
 * Stereo level meter built from a left and a right progress bar over a skin background image. Its
 * size and settings come from the master_effects/volume_gain/levels skin node. setLevels feeds
 * both bars from an IntBuffer, and updateUI reapplies the skin.
 */
package com.solvato.widgets.master.inputs;

import com.solvato.main.view.skinning.UMSkin;
import com.solvato.ui.SliderMouseHandler;
import com.solvato.ui.skinning.HC_Skinning;
import com.solvato.ui.skinning.SkinSettings;
import com.solvato.ui.skinning.SkinningCacheManager;
import com.solvato.widgets.ui.MyUMProgressBar;

import java.awt.Graphics;
import java.net.URL;
import java.nio.IntBuffer;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

import org.jdom.Element;

public class LineInLevelMeter extends JPanel {

    private UMSkin skin;
    private Logger logger = Logger.getLogger(this.getClass().getName());
    private String skinId;
    private MyUMProgressBar leftBar;
    private MyUMProgressBar rightBar;
    private ImageIcon backgroundIcon;

    /**
     * skinId must be set before skinLevels, which reads it.
     */
    public LineInLevelMeter() {
        skin = UMSkin.getInstance();
        setLayout(null);
        leftBar = new MyUMProgressBar(null, "left", "master_effects/volume_gain/levels");
        add(leftBar);
        rightBar = new MyUMProgressBar(null, "right", "master_effects/volume_gain/levels");
        add(rightBar);

        skinId = "master_effects/volume_gain/levels";
        skinLevels();
        new SliderMouseHandler(this).install();

    }

    /**
     * Skins the levelmeters components
     */
    protected void skinLevels() {
        if (skin == null) {
            logger.warning("No skin loaded!");
            return;
        }
        logger.info("Skinning Master-Levels...");
        SkinSettings skinSettings = new SkinSettings();

        try {
            Element elemMasterLevelMeter = skin.getElement(skinId);
            // Without an images child the previous background icon is kept.
            Element images = elemMasterLevelMeter.getChild("images");
            if (images != null) {
                URL bgImageURL = skin.getResource(images.getAttributeValue("bg"));
                backgroundIcon = SkinningCacheManager.getImageIcon(bgImageURL);
            }
            if (backgroundIcon != null) {
                // The component takes the background image's size, so a 40x120 image sizes the
                // meter to 40x120. Without an icon the size is left unchanged.
                setSize(backgroundIcon.getIconWidth(), backgroundIcon.getIconHeight());
            }

            HC_Skinning.readSkinSettings(elemMasterLevelMeter, skinSettings);
            HC_Skinning.applySkinSettings(this, skinSettings);
        } catch (Exception e) {
            logger.warning("Skin-Error: Couldn't load level settings." + " -> " + e.getMessage() + "ID:" + skinId);
        }
    }

    @Override
    public void updateUI() {
        // JPanel's constructor calls updateUI before skin is assigned. This check skips skinning
        // until the constructor runs skinLevels itself.
        if (skin != null) {
            skinLevels();
        }
    }

    public void setLevels(IntBuffer levels) {
        // Null resets both bars to 0. Otherwise absolute indexes 0 and 1 are read, which needs at
        // least two values and leaves the buffer's position unchanged.
        if (levels == null) {
            leftBar.setValue(0);
            rightBar.setValue(0);
        } else {
            leftBar.setValue(levels.get(0));
            rightBar.setValue(levels.get(1));
        }

    }

    @Override
    protected void paintComponent(Graphics g) {
        // Swing paints children after paintComponent, so the bars appear on top of this
        // background.
        super.paintComponent(g);
        if (backgroundIcon != null) {
            backgroundIcon.paintIcon(this, g, 0, 0);
        }
    }
}
