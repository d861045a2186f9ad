/*
 * Panel positioned and decorated from the skin element at dualsoundplayer/middleconsole/adpanel:
 * an optional background image becomes a UMPanelUI, and the settings element supplies its bounds.
 */
package com.solvato.widgets.dualsoundplayer.middleconsole;

import com.solvato.main.view.skinning.UMSkin;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.mixer.UMPanelUI;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;

import org.jdom2.Element;

public class CuePointPanel extends JPanel {
    
    private Logger logger = Logger.getLogger(getClass().getName());
    private DualSoundPlayer dualSoundPlayer;
    private UMSkin umSkin;
    private String skinElementId;
    private String skinElementTags;

    public CuePointPanel(DualSoundPlayer dualSoundPlayer, int width) {
        this.dualSoundPlayer = dualSoundPlayer;
        umSkin = UMSkin.getInstance();
        skinElementTags = "dualsoundplayer/middleconsole/adpanel";
        setOpaque(false);
        // JPanel's own constructor already called updateUI while umSkin was still null, so this
        // second call performs the actual skinning.
        updateUI();
    }

    @Override
    public void updateUI() {
        super.updateUI();
        if (umSkin != null) {
            String skinElementTags = this.skinElementTags;
            this.skinElementTags = skinElementTags;
            
            if (umSkin == null) {
                logger.warning("No skin loaded!");
                return;
            } else {
                logger.info("Skinning Advertising Panel...");
            }

            UMPanelUI newPanelUI = new UMPanelUI();
            
            try {
                Element panelskinelement = umSkin.getElementNew(skinElementTags);
                Element background = panelskinelement.getChild("background");
                // Without a background element or img attribute the current UI is kept, but the
                // bounds below are still applied.
                if (background != null) {
                    String backgroundImageKey = background.getAttributeValue("img");
                    if (backgroundImageKey != null) {
                        java.net.URL bgpath = umSkin.getResource(backgroundImageKey);
                        newPanelUI.bgPath = bgpath;
                        setUI(newPanelUI);
                    }
                }
                // The settings element and its x, y, width and height attributes must exist and be
                // integers. A missing element or bad value throws and is logged as a corrupt skin,
                // and the remaining settings are skipped.
                Element settings = panelskinelement.getChild("settings");

                setLocation(settings.getAttribute("x").getIntValue(), settings.getAttribute("y").getIntValue());
                setSize(settings.getAttribute("width").getIntValue(), settings.getAttribute("height").getIntValue());                
                
            } catch (Exception ex) {
                logger.log(Level.WARNING, "Skin is corrupt! Couldn't load panel settings.", ex);
            }
        }
    }
}
