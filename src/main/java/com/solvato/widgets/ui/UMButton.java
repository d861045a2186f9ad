/*
 * Abstract skinnable button that looks up its skin element in the shared UMSkin instance and
 * applies type, skin settings, colours and button settings from it. It also keeps a lazily created
 * list of listeners that are told when the observable state changes. Skinning takes one of two
 * lookups: tags plus id through skinIt, or a single path through skinItNew. Both store their
 * arguments so that updateUI can repeat the same lookup when Swing refreshes the UI. While
 * useNewSkinCall is set, which skinItNew does, updateUI takes the path route.
 */
package com.solvato.widgets.ui;

import com.bley.java.awt.HC_AWT;
import com.solvato.gui.components.ObservableButton;
import com.solvato.gui.components.ObservableButtonListener;
import com.solvato.gui.components.ObservableButtonStates;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.MyUMJButton;
import com.solvato.model.Player_IF;
import com.solvato.ui.SkinningElementsMotionListener;
import com.solvato.ui.UMStretchableButtonUI;
import com.solvato.ui.skinning.HC_Skinning;
import com.solvato.ui.skinning.SkinSettings;

import java.awt.Color;
import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import org.jdom2.Attribute;
import org.jdom2.DataConversionException;
import org.jdom2.Element;

public abstract class UMButton extends MyUMJButton implements ObservableButton {

	public static final Logger logger = Logger.getLogger(UMButton.class.getName());

	// button type, read from the "type" attribute of the skin settings
	protected int umButtonType = TYPE_DEFAULT;

	protected UMSkin umSkin;
	protected String skinElementTags;
	protected String skinElementId;
	protected Player_IF player;
	/**
	 * When false, updateUI skips the superclass UI refresh and only reapplies the skin; of the
	 * constructors here only the boolean one can set it true.
	 */
	protected boolean superUpdateUI = false;
	protected ObservableButtonStates observableButtonState = ObservableButtonStates.STATE_OFF;
	protected ArrayList<ObservableButtonListener> buttonListenerList;

	protected boolean useNewSkinCall = false;
	protected String componentparams = "";

	public static final int TYPE_DEFAULT = 0;
	public static final int TYPE_LED = 1;

	/**
	 * With no player, getPlayerID returns -1 and _skinIt applies skin settings without a player
	 * id.
	 */
	public UMButton() {
		super();

		initButton();
	}

	/**
	 * Unlike the other constructors this one does not call initButton, so umSkin stays null and
	 * updateUI and _skinIt apply no skin until initButton is called.
	 */
	public UMButton(String text) {
		super(text);
	}

	public UMButton(Player_IF player) {
		// The player's id later selects per-player skin settings in _skinIt and is returned by
		// getPlayerID.
		this.player = player;

		initButton();
	}

	public void initButton() {
		// Every skinning method checks this instance for null and skips or warns when it is
		// missing.
		umSkin = UMSkin.getInstance();

		SkinningElementsMotionListener l = new SkinningElementsMotionListener(this);
		l.registerComponent();
	}

	public UMButton(boolean superUpdateUI) {
		super();
		this.superUpdateUI = superUpdateUI;
		initButton();
	}

	public UMButton(String i18nID, String actionName) {
		super(i18nID, actionName);

		initButton();
	}

	public UMButton(Player_IF player, String i18nID, String actionName) {
		super(i18nID, actionName);

		initButton();
		// Unlike the Player_IF constructor, the player here is assigned only after initButton has
		// run.
		this.player = player;
	}

	@Override
	public String getComponentparams() {
		return componentparams;
	}

	@Override
	public void setComponentparams(String componentparams) {
		this.componentparams = componentparams;
	}

	public void addObservableButtonListener(ObservableButtonListener buttonListener) {
		// The list is created on first registration with room for two; a listener already present
		// by equals is not added again, so it is notified once per change.
		if (buttonListenerList == null) {
			buttonListenerList = new ArrayList<ObservableButtonListener>(2);
		}

		if (!buttonListenerList.contains(buttonListener)) {
			buttonListenerList.add(buttonListener);
		}
	}

	public boolean removeObservableButtonListener(ObservableButtonListener buttonListener) {
		// Returns false only when a list exists and the listener was not in it; with no list yet
		// it reports true although nothing was removed.
		if (buttonListenerList != null) {
			if (!buttonListenerList.remove(buttonListener))
				return false;
		}

		return true;
	}

	public ObservableButtonStates getObservableButtonState() {
		return observableButtonState;
	}

	public void notifyObservableButtonListeners(ObservableButtonStates observableButtonState) {
		// Stored before notifying, so each listener reading getObservableButtonState sees the
		// value just passed.
		this.observableButtonState = observableButtonState;
		notifyObservableButtonListeners();
	}

	public void notifyObservableButtonListeners() {
		if (buttonListenerList == null) {
			return;
		}

		// Listeners are called in registration order; adding or removing listeners from inside
		// buttonModeChanged would make this ArrayList iteration throw
		// ConcurrentModificationException.
		for (ObservableButtonListener l : buttonListenerList) {
			l.buttonModeChanged(this, getObservableButtonState());
		}
	}

	public void updateUI() {
		if (superUpdateUI) {
			super.updateUI();
		}

		if (umSkin != null) {
			if (useNewSkinCall) {
				skinItNew(skinElementTags);
			} else {

				// With tags-and-id skinning, both values must have been set, otherwise the refresh
				// applies nothing.
				if (skinElementTags != null && skinElementId != null) {
					skinIt(skinElementTags, skinElementId);
				}
			}
		}
	}

	/**
	 * New skin call, looks up the skin element by its path.
	 */
	public void skinItNew(String elementPath) {
		// The path is stored and the flag set before the lookup, so a later updateUI repeats this
		// path even when the lookup finds no element.
		skinElementTags = elementPath;
		useNewSkinCall = true;
		Element el = getFirstElementNew(elementPath);
		_skinIt(el);
	}

	protected Element getFirstElementNew(String elementPath) {
		return umSkin == null ? null : umSkin.getElementNew(elementPath);
	}

	// Ende neuer skin call

	public void skinIt(String tags, String id) {
		// Tags and id are stored first so updateUI can repeat the lookup; this does not clear
		// useNewSkinCall.
		skinElementTags = tags;
		skinElementId = id;

		Element el = getFirstElement(tags, id);
		_skinIt(el);
	}

	/**
	 * Applies an element in a fixed order: type, then SkinSettings built with or without the
	 * player id and applied to this component, then the color and bgcolor attributes, which are
	 * set after that step and so replace any colours it applied, then button settings on the Event
	 * Dispatch Thread.
	 */
	public void _skinIt(Element elemButton) {
		if (umSkin == null) {
			logger.warning("No skin loaded!");
			return;
		}

		if (elemButton == null) {
			logger.fine("elemButton is null");
			return;
		}

		Element elemSettings = elemButton.getChild("settings");
		if (elemSettings != null) {
			// Type type
			Attribute type = elemSettings.getAttribute("type");
			// Only a missing attribute resets the type to TYPE_DEFAULT; a value that is not an int
			// leaves the previous type, and for example type="1" gives TYPE_LED.
			if (type != null) {
				try {
					umButtonType = type.getIntValue();
				} catch (DataConversionException e) {
				}
			} else {
				umButtonType = TYPE_DEFAULT;
			}
		}

		SkinSettings ss = new SkinSettings();
		if (player != null) {
			// The per-player variant receives the player's id so the settings are applied for that
			// player.
			HC_Skinning.applySkinSettingsForPlayer(elemButton, ss, player.getPlayerID());
		} else {
			HC_Skinning.applySkinSettings(elemButton, ss);
		}
		HC_Skinning.applySkinToComponent(this, ss);

		if (elemSettings != null) {
			// Color fg
			String fgColor = elemSettings.getAttributeValue("color");
			if (fgColor != null) {
				setForeground(HC_AWT.decodeColor(fgColor));
			}

			// Color bg
			String bgColor = elemSettings.getAttributeValue("bgcolor");
			if (bgColor != null) {
				setBackground(HC_AWT.decodeColor(bgColor));
			}
		}

		// Call in the Event Dispatch Thread, if not already in it
		if (SwingUtilities.isEventDispatchThread()) {
			HC_Skinning.applyButtonSettings(elemButton, this);
		} else {
			// Off the EDT the button settings are applied later, after _skinIt has already
			// returned.
			SwingUtilities.invokeLater(() -> HC_Skinning.applyButtonSettings(elemButton, this));
		}

		if (getUI() instanceof UMStretchableButtonUI) {
			UMStretchableButtonUI bui = (UMStretchableButtonUI) getUI();
		}
	}

	private Element getFirstElement(String tags, String id) {
		return umSkin == null ? null : umSkin.getElement(tags, id);
	}

	@Override
	public String getComponentState() {
		return getObservableButtonState().getId();
	}

	@Override
	public int getPlayerID() {
		// -1 marks a button that has no player.
		if (player != null) {
			return player.getPlayerID();
		} else {
			return -1;
		}
	}

}
