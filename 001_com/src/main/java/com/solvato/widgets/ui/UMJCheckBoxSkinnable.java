/*
 * Check box tied to a sound player panel. loadSkin builds a UMButtonUI from the off, on, selected
 * and disabled_selected image attributes of a skin element, and places the check box at
 * coordinates keyed by the player's id. updateUI does not reload the skin, so the look changes
 * only through explicit loadSkin calls from subclasses or this package.
 */
package com.solvato.widgets.ui;

import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.UMJCheckBox;
import com.solvato.model.AbstractPlayer;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;

import java.util.logging.Logger;

import org.jdom.DataConversionException;
import org.jdom.Element;

/**
 * Button that can read information from the skin.
 * 
 *
 */
public class UMJCheckBoxSkinnable extends UMJCheckBox {

	protected Logger logger;
	protected UMSkin skin;
	protected String skinTags;
	protected String skinId;
	protected AbstractPlayer player;
	protected SoundPlayerPanel soundPlayerPanel;
	
	public UMJCheckBoxSkinnable(SoundPlayerPanel soundPlayer) {
		this.soundPlayerPanel = soundPlayer;
		// The player is taken from the panel at construction; its id later selects the coordinate
		// attributes.
		this.player = soundPlayer.getPlayer();
		logger = Logger.getLogger(getClass().getName());
		skin = UMSkin.getInstance();
	}

	/**
	 * Load from Skin
	 * @param tags
	 * @param id
	 */
	protected void loadSkin(String tags, String id) {
		skinTags = tags;
		skinId = id;
		
		UMButtonUI buttonUI = new UMButtonUI();
		
		if (skin == null) {
			logger.warning("No skin loaded!");
			return;
		}
		
		try {
			Element elemButton = skin.getElement(tags, id);
			
			Element images = elemButton.getChild("images");
			buttonUI.setNormalImageUrl(skin.getResource(images.getAttributeValue("off")));
			buttonUI.setPressedImageUrl(skin.getResource(images.getAttributeValue("on")));
			// Attributes are passed on without null checks; UMButtonUI clears a state's icon when
			// the URL it receives is null.
			buttonUI.setSelectedImageUrl(skin.getResource(images.getAttributeValue("selected")));
			buttonUI.setDisabledSelectedImageUrl(skin.getResource(images.getAttributeValue("disabled_selected")));
			
			setUI(buttonUI);
			
			Element elemSettings = elemButton.getChild("settings");
			// For player id 1 the attributes read are x1 and y1; there is no fallback to plain x
			// and y.
			setLocation(	elemSettings.getAttribute("x" + player.getPlayerId()).getIntValue(),
							elemSettings.getAttribute("y" + player.getPlayerId()).getIntValue()	);
			
		} catch (DataConversionException e) {
			logger.warning(e.getLocalizedMessage());
			logger.warning("Skin is corrupt!");
		}
	}
	
	@Override
	public void updateUI() {
		if (skin != null) {
		}
	}
}
