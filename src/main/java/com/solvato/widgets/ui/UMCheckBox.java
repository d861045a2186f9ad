/*
 * Skinnable checkbox that finds a skin element by path, loads its off, on, selected and focus
 * images into a UMToggleButtonUI and positions itself from the element's settings. It hides itself
 * when the path has no element. The path passed to skinByPath is stored so updateUI can repeat the
 * same lookup whenever Swing refreshes the UI. It also keeps a lazily created listener list, told
 * when setObservableCheckboxState changes the state, and can feed synthetic left-button presses
 * and releases into its own mouse handling.
 */
package com.solvato.widgets.ui;

import com.solvato.gui.components.ObservableCheckbox;
import com.solvato.gui.components.ObservableCheckboxListener;
import com.solvato.gui.components.ObservableCheckboxStates;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.UMJCheckBox;
import com.solvato.ui.UMToggleButtonUI;
import com.solvato.ui.skinning.HC_Skinning;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom2.Element;

public class UMCheckBox extends UMJCheckBox implements ObservableCheckbox {
	protected Logger logger = Logger.getLogger(this.getClass().getName());
	protected UMSkin umSkin;
	protected String skinElementTags;
	protected ObservableCheckboxStates observableCheckboxState = ObservableCheckboxStates.STATE_OFF;
	protected ArrayList<ObservableCheckboxListener> checkboxListenerList;

	public UMCheckBox() {
		super();

		logger = Logger.getLogger(this.getClass().getName());
		// A null instance makes updateUI do nothing.
		umSkin = UMSkin.getInstance();
	}

	public UMCheckBox(String txt) {
		super(txt);

		logger = Logger.getLogger(this.getClass().getName());
		umSkin = UMSkin.getInstance();
	}

	/**
	 * Skins this checkbox from the skin element at the given path.
	 * 
	 * @param elementPath
	 */
	public final boolean skinByPath(String elementPath) {
		// The path is stored before the lookup so updateUI repeats it; the result is false when no
		// element is found and true otherwise, even when applying the element failed part way.
		this.skinElementTags = elementPath;

		Element elemButton = umSkin.getElementNew(elementPath);
		return applySkinElement(elemButton);
	}

	/**
	 * called by the swing runtime framework to skin itself
	 */
	@Override
	public void updateUI() {
		// super.updateUI is not called, so the UI is whatever applySkinElement last installed.
		if (umSkin != null) {
			skinByPath(skinElementTags);
		}
	}

	private boolean applySkinElement(Element elemButton) {
		// A fresh UI is built on each call and installed only after every image and setting has
		// been read, so a skin that throws leaves the previous UI in place.
		UMToggleButtonUI buttonUI = new UMToggleButtonUI();
		if (umSkin == null) {
			logger.warning("No skin loaded!");
			return false;
		}
		try {
			// A missing element hides the checkbox rather than showing it unskinned.
			if (elemButton == null) {
				setVisible(false);
				return false;
			} else
				setVisible(true);

			// A missing images child throws a NullPointerException that the catch below logs as a
			// corrupt skin.
			Element images = elemButton.getChild("images");

			buttonUI.setNormalPath(
					umSkin.getResource(images.getAttributeValue("off")));

			buttonUI.setPressedOnPath(
					umSkin.getResource(images.getAttributeValue("on")));

			String imgSelected =
					images.getAttributeValue("selected");
			// A selected image, when given, replaces the on image as the pressed-on image.
			if (imgSelected != null)
				buttonUI.setPressedOnPath(umSkin.getResource(imgSelected));

			String imgFocus =
					images.getAttributeValue("focus");
			// Rollover tracking is enabled only when a focus image exists.
			if (imgFocus != null) {
				buttonUI.setOverPath(umSkin.getResource(imgFocus));
				setRolloverEnabled(true);
			} else {
				buttonUI.setOverPath(null);
				setRolloverEnabled(false);
			}

			Element elemSettings = elemButton.getChild("settings");
			// Once settings exist, both x and y are required; a missing one throws and ends
			// skinning before setUI.
			if (elemSettings != null) {
				setLocation(
						elemSettings.getAttribute("x").getIntValue(),
						elemSettings.getAttribute("y").getIntValue());
			}

			HC_Skinning.applyButtonSettings(elemButton, this);

			setUI(buttonUI);

		} catch (Exception e) {
			logger.log(Level.WARNING, "Skin is corrupt! " + skinElementTags + " -> ", e);
		}

		return true;
	}

	// Observable Checkbox implements Interface

	@Override
	public void addObservableCheckboxListener(
			ObservableCheckboxListener observableCheckboxListener) {
		if (checkboxListenerList == null) {
			checkboxListenerList = new ArrayList<ObservableCheckboxListener>(2);
		}

		// Unlike UMButton, duplicates are not filtered, so a listener added twice is notified
		// twice per change.
		checkboxListenerList.add(observableCheckboxListener);
	}

	@Override
	public boolean removeObservableCheckboxListener(
			ObservableCheckboxListener observableCheckboxListener) {
		if (checkboxListenerList != null) {
			// Returns false only when a list exists and did not contain the listener; otherwise
			// one occurrence is removed.
			if (!checkboxListenerList.remove(observableCheckboxListener))
				return false;
		}

		return true;
	}

	public final void setObservableCheckboxState(ObservableCheckboxStates observableCheckboxState) {
		// Stored before notifying, so listeners reading getObservableCheckboxState see the new
		// value.
		this.observableCheckboxState = observableCheckboxState;
		notifyObservableCheckboxListeners();
	}

	@Override
	public void notifyObservableCheckboxListeners() {
		if (checkboxListenerList == null)
			return;

		for (ObservableCheckboxListener l : checkboxListenerList) {
			l.checkboxModeChanged(this, getObservableCheckboxState());
		}
	}

	@Override
	public ObservableCheckboxStates getObservableCheckboxState() {
		return observableCheckboxState;
	}

	@Override
	public String getObservableUIComponentType() {
		return null;
	}

	@Override
	public String getObservableUIComponentID() {
		return null;
	}

	@Override
	public String getComponentState() {
		return getObservableCheckboxState().getId();
	}

	@Override
	public int getPlayerID() {
		// -1: this checkbox has no player.
		return -1;
	}

	@Override
	public void simulateButtonDown() {
		// A synthetic left-button press at (1,1) with one click, fed straight into this
		// component's mouse handling.
		processMouseEvent(new MouseEvent(this, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
				InputEvent.BUTTON1_MASK, 1, 1, 1, false, MouseEvent.BUTTON1));
	}

	@Override
	public void simulateButtonUp() {
		// Sends the matching release at the same point and with the same button and click count as
		// simulateButtonDown.
		processMouseEvent(new MouseEvent(this, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(),
				InputEvent.BUTTON1_MASK, 1, 1, 1, false, MouseEvent.BUTTON1));
	}

}
