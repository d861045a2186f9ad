/*
 * Label that sets its position, size, colors and font from the settings of a skin element chosen
 * by tags and id. loadSkin stores the tags and id, so updateUI can reapply them after the standard
 * label UI refresh. The optional player makes the coordinate attribute names player-specific. A
 * SliderMouseHandler is attached at construction, and the label is neither opaque nor focusable.
 */
package com.solvato.widgets.ui;

import com.bley.java.awt.HC_AWT;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.model.AbstractPlayer;
import com.solvato.ui.SliderMouseHandler;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Attribute;
import org.jdom.DataConversionException;
import org.jdom.Element;

/**
 * Label that can read information from the skin.
 * 
 */
public class UMLabel extends UMJLabel {

	protected Logger logger;
	protected UMSkin skin;
	protected String skinTags;
	protected String skinId;
	protected AbstractPlayer player;
	
	public UMLabel(AbstractPlayer player) {
		this();
		// Runs the no-argument constructor first, then stores the player used for coordinate
		// lookups.
		this.player = player;
	}
		
	/**
	 * Constructor.
	 */
	public UMLabel() {
		logger = Logger.getLogger(getClass().getName());
		skin = UMSkin.getInstance();
		SliderMouseHandler mouseHandler = new SliderMouseHandler(this);
		addMouseListener(mouseHandler);
		addMouseMotionListener(mouseHandler);
		
		setOpaque(false);
		setFocusable(false);
	}
	
	/**
	 * Load from Skin
	 * @param tags
	 * @param id
	 */
	public void loadSkin(String tags, String id) {
		// Stored before the checks, so updateUI can repeat the call.
		this.skinTags = tags;
		skinId = id;
		
		if (skin == null) {
			logger.warning("No skin loaded!");
			return;
		}
		
		try {
			Element elemButton = skin.getElement(tags, id);
			// A missing element hides the label, and a later successful load shows it again.
			if (elemButton == null) {
				setVisible(false);
				return;
			}
			setVisible(true);
			
			Element elemSettings = elemButton.getChild("settings");
			// With player id 2 the coordinates come from x2 and y2; without a player they come
			// from x and y.
			String playerID = "";
			if (player != null) {
				playerID = String.valueOf(player.getPlayerId());
			}
			setLocation(elemSettings.getAttribute("x" + playerID).getIntValue(),
							elemSettings.getAttribute("y" + playerID).getIntValue()
					);
			
			// Width and height carry no player suffix, so every player shares one size.
			setSize(elemSettings.getAttribute("width").getIntValue(),
					elemSettings.getAttribute("height").getIntValue());
			
			// Color, background color and font size are optional and override the current values
			// only when present.
			String color = elemSettings.getAttributeValue("color");
			if (color != null) {
				setForeground(HC_AWT.decodeColor(color));
			}
			
			String bgColor = elemSettings.getAttributeValue("bgcolor");
			if (bgColor != null) {
				setBackground(HC_AWT.decodeColor(bgColor));
			}
			
			Attribute font = elemSettings.getAttribute("fontsize");
			if (font != null) {
				// The font size is parsed as a float and applied to a derived copy of the shared
				// default font, which itself stays unchanged.
				setFont(UMUIManager.getInstance().defaultFont.deriveFont(font.getFloatValue()));
			}
			
		} catch (DataConversionException e) {
			logger.log(Level.WARNING, "Skin is corrupt! " + skinTags + "-" + skinId + " -> ", e);
		}
	}
	
	@Override
	public void updateUI() {
		// The look-and-feel refresh runs first and skin values are reapplied after it. While skin
		// is still null, as before the constructor sets it, only the refresh happens.
		super.updateUI();
		
		if (skin != null) {
			loadSkin(skinTags, skinId);
		}
	}
}
