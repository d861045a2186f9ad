/*
 * Skinnable check box that reads its images, optional location and further settings from a skin
 * element and installs them through a fresh UMToggleButtonUI. It also reports a CheckboxState to
 * registered CheckboxListener objects. loadFromPath remembers the element path, so updateUI can
 * rebuild the look from the same path. setCheckboxState stores the state and then notifies each
 * listener. The simulate methods feed synthetic press and release events through
 * processMouseEvent, so code can drive the check box as if it were clicked.
 */
package com.solvato.widgets.ui;

import com.solvato.gui.components.CheckboxListener;
import com.solvato.gui.components.CheckboxState;
import com.solvato.gui.components.ObservableCheckbox;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.UMJCheckBox;
import com.solvato.ui.UMToggleButtonUI;
import com.solvato.ui.skinning.HC_Skinning;

import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Element;

public class UMCheckBox extends UMJCheckBox implements ObservableCheckbox {

	protected String skinPath;
	protected Logger logger = Logger.getLogger(getClass().getName());
	protected UMSkin skin;
	
	/**
	 * Observable Checkbox
	 */
	protected CheckboxState checkboxState = CheckboxState.STATE_OFF;
	/**
	 * Created on the first addCheckboxListener call; null means no listener was ever added.
	 */
	protected ArrayList<CheckboxListener> observableListeners;
	
	/**
	 * Default Constructor
	 */
	public UMCheckBox() {
		logger = Logger.getLogger(getClass().getName());
		// skin may be null here; loadFromElement and updateUI test it.
		skin = UMSkin.getInstance();
	}
	
	/**
	 * Constructor
	 * @param txt
	 */
	public UMCheckBox(String txt) {
		super(txt);
		logger = Logger.getLogger(getClass().getName());
		skin = UMSkin.getInstance();
	}
	
	/**
	 * Load from Skin
	 * @param elementPath
	 * @return
	 */
	public boolean loadFromPath(String elementPath) {
		// The path is stored first, so updateUI can repeat this load later.
		skinPath = elementPath;
		return loadFromElement(getElementByPath(elementPath));
	}
	
	@Override
	public void updateUI() {
		if (skin != null) {
			// Repeats the last loadFromPath. A call made before the constructor assigns skin finds
			// it null and does nothing.
			loadFromPath(skinPath);
		}
	}
	
	/**
	 * Load from Element
	 * @param elemButton
	 * @return
	 */
	public boolean loadFromElement(Element elemButton) {
		// Returns false when there is no skin or no element; in the second case the check box is
		// also hidden. Otherwise it returns true.
		UMToggleButtonUI buttonUI = new UMToggleButtonUI();

		if (skin == null) {
			logger.warning("No skin loaded!");
			return false;
		}
		
		try {
			if (elemButton == null) {
				// A missing element hides the check box, and a later successful load shows it
				// again.
				setVisible(false);
				return false;
			}
			setVisible(true);
			Element images = elemButton.getChild("images");
			URL imgOff = skin.getResource(images.getAttributeValue("off"));
			buttonUI.setNormalPath(imgOff);

			URL imgOn = skin.getResource(images.getAttributeValue("on"));
			buttonUI.setPressedOnPath(imgOn);
			
			String imgSelected = images.getAttributeValue("selected");
			if (imgSelected != null) {
				URL selectedPath = skin.getResource(imgSelected);
				buttonUI.setPressedOnPath(selectedPath);
			}
			
			String imgFocus = images.getAttributeValue("focus");
			if (imgFocus != null) {
				URL focusImagePath = skin.getResource(imgFocus);
				buttonUI.setRolloverPath(focusImagePath);
				// Rollover is switched on only with a focus image and off otherwise, so reloading
				// a skin without one removes a previous rollover setup.
				setRolloverEnabled(true);
			} else {
				buttonUI.setRolloverPath(null);
				setRolloverEnabled(false);
			}
			
			Element elemSettings = elemButton.getChild("settings");
			// Settings are optional here; without them the current location is kept.
			if (elemSettings != null) {
				setLocation(	elemSettings.getAttribute("x").getIntValue(),
								elemSettings.getAttribute("y").getIntValue() );

			}
			
		    HC_Skinning.applySkinSettings(elemButton, this);
			setUI(buttonUI);
			
		} catch (Exception e) {
			// Any exception, such as a missing images element or a non-integer coordinate, is
			// logged with the stored path, and the load stops at that point.
			logger.log(Level.WARNING, "Skin is corrupt! " + skinPath + " -> ", e);
		}
		return true;
	}

	/**
	 * Look up the skin element for the given path.
	 * @param elementPath
	 */
	private Element getElementByPath(String elementPath) {
		return skin.getElementNew(elementPath);
	}

	@Override
	public void addCheckboxListener(CheckboxListener observableCheckboxListener) {
		if (observableListeners == null) {
			observableListeners = new ArrayList<CheckboxListener>(2);
		}
		observableListeners.add(observableCheckboxListener);
	}

	@Override
	public boolean removeCheckboxListener(CheckboxListener observableCheckboxListener) {
		// Reports true when no list exists. Otherwise it returns the ArrayList.remove result,
		// which is false if the listener was not registered.
		return observableListeners == null || observableListeners.remove(observableCheckboxListener);
	}

	public void setCheckboxState(CheckboxState observableCheckboxState) {
		checkboxState = observableCheckboxState;
		// The state is stored before notifying, so listeners that read getCheckboxState see the
		// new value.
		notifyCheckboxListeners();
	}

	@Override
	public void notifyCheckboxListeners() {
		if (observableListeners == null) {
			return;
		}
		for (CheckboxListener listener : observableListeners) {
			listener.checkboxModeChanged(this, getCheckboxState());
		}
	}

	@Override
	public CheckboxState getCheckboxState() {
		return checkboxState;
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
		// Exposes the state as its id string.
		return getCheckboxState().getId();
	}

	@Override
	public int getPlayerID() {
		// A fixed -1 is returned, since this check box keeps no player.
		return -1;
	}

	@Override
	public void simulateButtonDown() {
		// Builds a synthetic press at point (1,1) with click count 1 and no modifiers and sends it
		// through the normal mouse-event path, so registered mouse listeners receive it like a
		// real press.
		processMouseEvent(new MouseEvent(this, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 1, 1, 1, false));
	}

	@Override
	public void simulateButtonUp() {
		// Pairs with simulateButtonDown; calling this without a preceding down sends a release on
		// its own.
		processMouseEvent(new MouseEvent(this, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 1, 1, 1, false));
	}
}
