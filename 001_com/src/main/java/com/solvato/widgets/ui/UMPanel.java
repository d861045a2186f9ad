/*
 * Panel that, on loadPanelSkin, installs a background image UI and sets its position from the
 * skin's dualsoundplayer,soundplayer element. It follows the same steps as UMComponent on a JPanel
 * and also logs an info message on each call.
 */
package com.solvato.widgets.ui;

import com.solvato.main.view.skinning.UMSkin;
import com.solvato.widgets.mixer.UMPanelUI;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;

import org.jdom.Element;

/**
 * An Solvato Panel
 * 
 *
 */
public class UMPanel extends JPanel {
	
	protected UMSkin skin;
	protected Logger logger = Logger.getLogger(getClass().getName());
	
	public UMPanel() {
		skin = UMSkin.getInstance();
	}
	
	/**
	 * Load the Skin for this panel
	 */
	protected void loadPanelSkin() {
		if (skin == null) {
			logger.warning("No skin loaded!");
			return;
		}
		logger.info("Creating SoundPlayer Skin...");
		UMPanelUI ui = new UMPanelUI();
        
        try {
            Element elemSoundPlayer = skin.getElement("dualsoundplayer,soundplayer");
            Element elemBG = elemSoundPlayer.getChild("background");
            if (elemBG != null) {
                String bgImgPath = elemBG.getAttributeValue("img");
                if (bgImgPath != null) {
                    ui.setBackgroundUrl(skin.getResource(bgImgPath));
                    // Installed only when both the background element and its img attribute exist;
                    // otherwise the panel keeps its current UI.
                    setUI(ui);
                }
            }
            
            Element elemSettings = elemSoundPlayer.getChild("settings");
            setLocation(	elemSettings.getAttribute("x").getIntValue(),
                            elemSettings.getAttribute("y").getIntValue() );
            
        } catch (Exception e) {
            // Any failure, such as a missing settings element or a non-integer value, is logged
            // and leaves the location unchanged.
            logger.log(Level.WARNING, "Skin is corrupt! Couldn't load panel settings.", e);
        }
	}
}
