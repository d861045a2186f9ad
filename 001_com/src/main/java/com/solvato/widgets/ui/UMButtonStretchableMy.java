/*
 * Base class for a skinned push button that also reports a ButtonMode to listeners. The
 * constructor attaches a SliderMouseHandler and turns off Swing's own border, fill and focus
 * painting. loadSkin reads the button's skin element, builds a fresh UMButtonStretchableUI from
 * the image attributes and places the button at coordinates from the settings element. updateUI
 * replays loadSkin with the stored tags and id, so a UI refresh rebuilds the look from the skin.
 * The mode and a lazily created listener list live side by side: setButtonMode stores the new mode
 * and then pushes it to each registered ButtonModeListener.
 */
package com.solvato.widgets.ui;

import com.bley.java.io.HC_Persistence;
import com.solvato.gui.components.ButtonMode;
import com.solvato.gui.components.ButtonModeListener;
import com.solvato.gui.components.ObservableButton;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.MyUMJButton;
import com.solvato.model.AbstractPlayer;
import com.solvato.ui.SliderMouseHandler;

import java.net.URL;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.DataConversionException;
import org.jdom.Element;

public abstract class UMButtonStretchableMy extends MyUMJButton implements ObservableButton {
	
	protected Logger logger;
	protected UMSkin skin;
	protected String skinTags;
	protected String skinId;
	protected AbstractPlayer player;
	
	/**
	 * Observable Button
	 */
	protected ButtonMode buttonMode = ButtonMode.STATE_OFF;
	/**
	 * Created on the first addObservableButtonListener call; null means no listener was ever
	 * added, and every notify path checks for that first. Duplicates are kept, so a listener added
	 * twice is called twice.
	 */
	protected ArrayList<ButtonModeListener> observableListeners;
	
	public UMButtonStretchableMy(AbstractPlayer player) {
		// Runs the no-argument constructor first, so logger, skin and mouse handling exist before
		// the player is stored. The player stays null for buttons built without one.
		this();
		this.player = player;
	}

	/**
	 * Tell all registered {@link ButtonModeListener}s about changes.
	 */
	@Override
	public void notifyObservableButtonListeners() {
		if (observableListeners == null) {
			return;
		}
		for (ButtonModeListener listener : observableListeners) {
			// Sends the value from getObservableButtonState, so each listener gets whatever
			// setButtonMode last stored, which is STATE_OFF until it is first called.
			listener.buttonModeChanged(this, getObservableButtonState());
		}
	}

	/**
	 * Register an {@link ButtonModeListener}.
	 */
	@Override
	public void addObservableButtonListener(ButtonModeListener listener) {
		if (observableListeners == null) {
			observableListeners = new ArrayList<ButtonModeListener>(2);
		}
		observableListeners.add(listener);
	}

	/**
	 * Remove an {@link ButtonModeListener}.
	 */
	@Override
	public boolean removeObservableButtonListener(ButtonModeListener listener) {
		if (observableListeners == null) {
			// With no list there is nothing to remove and true is reported. Otherwise this is the
			// ArrayList.remove result: false when the listener was not registered, and only its
			// first occurrence is removed.
			return true;
		}
		return observableListeners.remove(listener);
	}
	
	/**
	 * Set the button mode and tell all registered listeners about it.
	 * @param _umButtonMode
	 */
	public void setButtonMode(ButtonMode _umButtonMode) {
		// The field is set before listeners are called, so a listener that calls
		// getObservableButtonState sees the new mode.
		buttonMode = _umButtonMode;
		if (observableListeners == null) {
			return;
		}
		for (ButtonModeListener listener : observableListeners) {
			listener.buttonModeChanged(this, _umButtonMode);
		}
	}
	
	/**
	 * Constructor
	 */
	public UMButtonStretchableMy() {
		// getClass() yields the concrete subclass, so the logger is named after it rather than
		// after this abstract base.
		logger = Logger.getLogger(getClass().getName());
		// skin may be null here; loadSkin and updateUI both test it before using it.
		skin = UMSkin.getInstance();
		SliderMouseHandler mouseHandler = new SliderMouseHandler(this);
		addMouseListener(mouseHandler);
		addMouseMotionListener(mouseHandler);
		
		// With opacity, border, content fill and focus painting off, only the skin icons are
		// drawn, and the button never takes keyboard focus.
		setOpaque(false);
		setBorderPainted( false );
		setContentAreaFilled(false);
		setFocusPainted( false );
		setFocusable(false);
	}

	/**
	 * Load from Skin
	 * @param tags
	 * @param id
	 */
	public void loadSkin(String tags, String id) {
		// Tags and id are stored before any check, so updateUI can replay this call even if this
		// attempt returns early.
		skinTags = tags;
		skinId = id;
		
		UMButtonStretchableUI buttonUI = new UMButtonStretchableUI();
		
		if (skin == null) {
			logger.warning("No skin loaded!");
			return;
		}
		
		try {
			Element elemButton = skin.getElement(tags, id);
			// A missing element hides the button instead of failing, and a later successful load
			// makes it visible again.
			if (elemButton == null) {
				setVisible(false);
				return;
			}
			setVisible(true);
			
			Element images = elemButton.getChild("images");
			
			String baseImagePath = images.getAttributeValue("src");
			HC_Persistence.getExtension(baseImagePath);
			
			URL normalIconPath = skin.getResource(baseImagePath);
			buttonUI.setImageUrl(normalIconPath);
			
			// The on image is passed through whether or not its attribute exists. The selected,
			// disabled_selected and focus images are set only when their attributes are present.
			URL imgOn = skin.getResource(images.getAttributeValue("on"));
			
			buttonUI.setPressedImageUrl(imgOn);
			
			String imgSelected = images.getAttributeValue("selected");
			if (imgSelected != null) {
				URL selectedPath = skin.getResource(imgSelected);
				buttonUI.setSelectedImageUrl(selectedPath);
			}
			
			String imgDeselected = images.getAttributeValue("disabled_selected");
			if (imgDeselected != null) {
				buttonUI.setDisabledSelectedImageUrl(skin.getResource(imgDeselected));
			}
			
			String imgFocus = images.getAttributeValue("focus");
			if (imgFocus != null) {
				URL focusImagePath = skin.getResource(imgFocus);
				buttonUI.setFocusImageUrl(focusImagePath);
				// Rollover is enabled only when a focus image exists, because the UI installs that
				// image as the rollover icon.
				setRolloverEnabled(true);
			}
			
			// setUI makes Swing install the new UI, whose installDefaults turns the collected URLs
			// into icons. All the URL setters must therefore run before this line.
			setUI(buttonUI);
			
			Element elemSettings = elemButton.getChild("settings");
			// Coordinates are looked up per player. For player id 2 the attributes read are x2 and
			// y2; with no player, the plain x and y are used.
			String playerID = "";
			if (player != null) {
				playerID = String.valueOf(player.getPlayerId());
			}
			setLocation(	elemSettings.getAttribute("x" + playerID).getIntValue(),
							elemSettings.getAttribute("y" + playerID).getIntValue()	);
			
		} catch (DataConversionException e) {
			logger.log(Level.WARNING, "Skin is corrupt! " + skinTags + "-" + skinId + " -> ", e);
		}
	}
	
	@Override
	public void updateUI() {
		// Re-applies the last loadSkin call. A call made before the constructor assigns skin finds
		// it null and does nothing.
		if (skin != null) {
			loadSkin(skinTags, skinId);
		}
	}
	
	@Override
	public ButtonMode getObservableButtonState() {
		return buttonMode;
	}
}
