/*
 * Displays the master output's left and right levels over a skinned background, refreshing them by
 * polling. The constructor builds two bars on a fixed skin path, applies the skin and creates a
 * Swing timer that reads PlayerFmod4's master levels every 55 ms. A visibility listener on the
 * master effects panel starts that timer when the panel is shown and stops it when the panel is
 * hidden. applySkin runs at construction and again on each updateUI once the skin instance is
 * present.
 */
package com.solvato.widgets.mixer.elements;

import com.solvato.main.view.skinning.UMSkin;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.ui.SkinningElementsMotionListener;
import com.solvato.ui.skinning.HC_Skinning;
import com.solvato.ui.skinning.SkinSettings;
import com.solvato.widgets.master.MasterVolumeGainPanel;
import com.solvato.widgets.ui.MyUMProgressBar;

import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.nio.IntBuffer;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.Timer;

import org.jdom2.Element;

public class MasterLevelMeter
        extends JPanel {

    private UMSkin umSkin;
    private Logger logger;
    private String skinElementTags;
    private String skinElementId;
    MyUMProgressBar levelLeft;
    MyUMProgressBar levelRight;
    private ImageIcon bgImg;
    private MasterVolumeGainPanel masterVolumeGainPanel;
    public Timer timer;

    public MasterLevelMeter(MasterVolumeGainPanel masterVolumeGainPanel) {
        super();
        this.masterVolumeGainPanel = masterVolumeGainPanel;
        logger = Logger.getLogger(getClass().getName());
        umSkin = UMSkin.getInstance();
        setLayout(null);
        // The bars get no player because the master levels are not tied to one.
        levelLeft = new MyUMProgressBar(null, "left", "master_effects/volume_gain/levels");
        add(levelLeft);
        levelRight = new MyUMProgressBar(null, "right", "master_effects/volume_gain/levels");
        add(levelRight);
        skinElementId = "master_effects/volume_gain/levels";
        // Must come after skinElementId is assigned, since applySkin looks the element up by that
        // path.
        applySkin();

        new SkinningElementsMotionListener(this).registerComponent();
        // The timer field is assigned only after this listener is registered, so the listener
        // needs the timer in place before the panel's first show or hide event.
        masterVolumeGainPanel.masterEffectsPanel.addComponentListener(new MasterLevelMeterVisibilityListener(this));

        // Polls the master levels while the effects panel is visible
        timer = new Timer(55, new ActionListener() {
            private MasterLevelMeter owner = MasterLevelMeter.this;

            @Override
            public void actionPerformed(ActionEvent ae) {
                // javax.swing.Timer fires on the event dispatch thread, so the bars are updated
                // there. A null buffer zeroes both bars. Otherwise entry 0 is left and entry 1 is
                // right.
                IntBuffer masterLevels = PlayerFmod4.getMasterLevels();
                if (masterLevels == null) {
                    owner.levelLeft.setValue(0);
                    owner.levelRight.setValue(0);
                    return;
                }
                owner.levelLeft.setValue(masterLevels.get(0));
                owner.levelRight.setValue(masterLevels.get(1));
            }
        });
    }

    private void applySkin() {
        if (umSkin == null) {
            logger.warning("No skin loaded!");
        } else {
            logger.info("Skinning Master-Levels...");
            SkinSettings skinSettings = new SkinSettings();
            try {
                Element masterlevels = umSkin.getElement(skinElementId);
                Element imgs;
                imgs = masterlevels.getChild("images");
                // The background is optional. Without an images child, bgImg keeps its previous
                // value (null on the first run) and the size is not taken from an image.
                if (imgs != null) {
                    URL img = umSkin.getResource(imgs.getAttributeValue("bg"));
                    bgImg = new ImageIcon(img);
                }
                if (bgImg != null) {
                    setSize(bgImg.getIconWidth(), bgImg.getIconHeight());
                }
                // Copies the settings found in the element into skinSettings and applies them to
                // this panel. Any exception in the block is logged together with the element path,
                // and the remaining steps are skipped.
                HC_Skinning.applySkinSettings(masterlevels, skinSettings);
                HC_Skinning.applySkinToComponent(this, skinSettings);
            } catch (Exception e) {
                logger.warning("Skin-Error: Couldn't load level settings. -> " + e.getMessage() + "ID:" + skinElementId);
            }
        }
    }

    @Override
    public void updateUI() {
        // The JPanel constructor calls updateUI before umSkin is assigned; the null check skips
        // skinning on that call.
        if (umSkin != null) {
            applySkin();
        }
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);

        if (bgImg != null) {
            bgImg.paintIcon(this, g, 0, 0);
        }
    }
}
