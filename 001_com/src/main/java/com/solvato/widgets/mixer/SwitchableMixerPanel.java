/*
 * A CardLayout panel that holds the interchangeable mixer parts and is skinned from UMSkin.
 * loadBackground remembers the skin path it was given and installs a UMPanelUI with that element's
 * image. It then places and sizes the panel from the settings element, and reload and updateUI
 * repeat all this with the remembered path.
 */
package com.solvato.widgets.mixer;

import com.solvato.main.view.skinning.UMSkin;

import java.awt.CardLayout;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;

import org.jdom.Element;

/**
 * Container for the switchable parts of the mixer.
 * 
 */
public class SwitchableMixerPanel extends JPanel {

	private UMSkin skin;

	private Logger logger = Logger.getLogger(this.getClass().getName());
	
	private String currentTags;

	public SwitchableMixerPanel() {
		setLayout(new CardLayout());
		setOpaque(false);
		// Background
		skin = UMSkin.getInstance();
		loadBackground("mixer/switchable_panel/background");
	}
	
	/**
	 * Reloads the current background image together with all stored skin values.
	 */
	public void reload(){
		loadBackground(currentTags);
	}

	@Override
	public void updateUI() {
		// JPanel's constructor calls updateUI before the skin field is assigned, so this check
		// skips reloading at that point. The constructor then loads the background itself.
		if (skin != null) {
			reload();
		}
	}

	protected void loadBackground(String tags) {
		
		currentTags = tags;
		
		if (skin==null){
			logger.warning("No skin loaded!");
			return;
		}
		
		logger.info("Skin SwitchableMixerPanel...");
		//load all skin values and set them to this control.
		UMPanelUI ui = null;
		try {
			Element elemMixerBackground = skin.getElementNew(tags);
			if (elemMixerBackground!=null){
				ui = new UMPanelUI();
				ui.setBackgroundUrl(skin.getResource(elemMixerBackground.getAttributeValue("img")));
				this.setUI(ui);
			}
			
			// The settings are applied after setUI, so their width and height replace the size
			// UMPanelUI took from the image. A missing attribute or a non-integer value throws,
			// which is caught and logged below.
			Element elSettings = skin.getElementNew("mixer/switchable_panel/settings");
			if (elSettings==null) {
				logger.warning("Skin is corrupt! mixer/switchable_panel/settings not found.");
			} else {
				this.setLocation(elSettings.getAttribute("x").getIntValue(), elSettings.getAttribute("y").getIntValue());
				this.setSize(elSettings.getAttribute("width").getIntValue(), elSettings.getAttribute("height").getIntValue());
			}
		} catch (Exception e) {
			logger.log(Level.WARNING, "Skin is corrupt! Couldn't read all settings", e);
		}
	}
}
