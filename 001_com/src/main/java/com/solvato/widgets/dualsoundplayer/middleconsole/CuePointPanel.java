/*
 * Transparent panel that positions, sizes and optionally backgrounds itself from one skin element.
 * The background child's img attribute becomes a UMPanelUI background. The settings child's x, y,
 * width and height attributes become the bounds. A missing element or attribute throws, and the
 * exception is caught and logged as a warning.
 */
package com.solvato.widgets.dualsoundplayer.middleconsole;

import com.solvato.main.view.skinning.UMSkin;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.mixer.UMPanelUI;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;

import org.jdom.Element;

public class CuePointPanel extends JPanel {

    private Logger logger = Logger.getLogger(getClass().getName());

    private DualSoundPlayer dualSoundPlayer;
    private UMSkin	skin;
    private String	spareText;
    private String  skinTags;




    public CuePointPanel(DualSoundPlayer dualSoundPlayer, int width) {
        this.dualSoundPlayer = dualSoundPlayer;
        skin = UMSkin.getInstance();



        setOpaque(false);

        // Skinned once at construction with a fixed path. updateUI repeats it with the stored
        // tags.
        applySkin("dualsoundplayer/middleconsole/adpanel");

    }




    @Override
    public void updateUI() {
        super.updateUI();

        // skin is still null when the JPanel constructor calls updateUI, so that early call is
        // skipped.
        if (skin != null) {
            applySkin(skinTags);
        }
    }

    /**
     * Apply the skin for this panel.
     * @param tags
     */
    public void applySkin(String tags) {
        this.skinTags = tags;

        if (skin == null) {
            logger.warning("No skin loaded!");
            return;
        }

        logger.info("Skinning Advertising Panel...");

        UMPanelUI ui = new UMPanelUI();

        try {
            Element elemSoundPlayer = skin.getElementNew(tags);

            // The background is applied before the settings are read, so a bad settings element
            // still leaves the background in place.
            Element elemBG = elemSoundPlayer.getChild("background");

            if (elemBG != null) {
                String bgImgPath = elemBG.getAttributeValue("img");

                if (bgImgPath != null) {
                    ui.setBackgroundUrl(skin.getResource(bgImgPath));
                    setUI(ui);
                }
            }

            Element elemSettings = elemSoundPlayer.getChild("settings");

            // Any absent settings child or attribute ends here in the catch block, leaving the
            // earlier bounds.
            setLocation(elemSettings.getAttribute("x").getIntValue(),
                    elemSettings.getAttribute("y").getIntValue());

            setSize(elemSettings.getAttribute("width").getIntValue(),
                    elemSettings.getAttribute("height").getIntValue());


        } catch (Exception e) {
            logger.log(Level.WARNING, "Skin is corrupt! Couldn't load panel settings.", e);
        }
    }


}// this class END
