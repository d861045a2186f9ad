/*
 * Bare component that, when loadPanelSkin is called, takes its background image and position from
 * the skin's dualsoundplayer,soundplayer element. The background UI is installed only when a
 * background element with an img attribute exists. The location comes from the settings element's
 * x and y, and any failure is logged rather than thrown.
 */
package com.solvato.widgets.ui;

import com.solvato.main.view.skinning.UMSkin;
import com.solvato.widgets.mixer.UMPanelUI;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;

import org.jdom.Element;

public class UMComponent extends JComponent {

	protected UMSkin skin;
	protected Logger logger = Logger.getLogger(getClass().getName());

	public UMComponent() {
		skin = UMSkin.getInstance();
	}
	
	/**
	 * Load the Skin for this component
	 */
	protected void loadPanelSkin() {
		if (skin == null) {
			logger.warning("No skin loaded!");
			return;
		}
			
		// A new UMPanelUI is built on each call and installed only when a background image is
		// found.
		UMPanelUI ui = new UMPanelUI();
        
        try {
            Element elemSoundPlayer = skin.getElement("dualsoundplayer,soundplayer");
            Element elemBG = elemSoundPlayer.getChild("background");
            if (elemBG != null) {
                String bgImgPath = elemBG.getAttributeValue("img");
                if (bgImgPath != null) {
                    ui.setBackgroundUrl(skin.getResource(bgImgPath));
                    setUI(ui);
                }
            }
            
            // A missing settings element or attribute, or a non-integer value, throws an exception
            // that the catch below logs; the location then stays unchanged.
            Element elemSettings = elemSoundPlayer.getChild("settings");
            setLocation(	elemSettings.getAttribute("x").getIntValue(),
                            elemSettings.getAttribute("y").getIntValue() );
            
        } catch (Exception e) {
            logger.log(Level.WARNING, "Skin is corrupt! Couldn't load panel settings.", e);
        }
	}
}
