/*
 * Base for skinned double-valued sliders whose look comes from the skin element named by skinID.
 * applySkin hides the slider when the skin lacks that element. Otherwise it builds a UMSliderUI
 * from the element's settings, track and thumb children, passes it the style value and installs
 * it, and updateUI repeats this on every UI refresh. Action names carry the player ID, so
 * getShortcutString and the tooltip show per-player key strokes. ObservableSlider listeners are
 * kept in a list created on first use.
 */
package com.solvato.widgets.ui;

import com.bley.javax.swing.JSliderXDouble;
import com.solvato.gui.components.ObservableSlider;
import com.solvato.gui.components.ObservableSliderListener;
import com.solvato.main.controls.UMInputMap;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.UMSwingComponent;
import com.solvato.model.Player_IF;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.preferences.SystemPreferences;
import com.solvato.ui.SkinningElementsMotionListener;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelListener;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JSlider;
import javax.swing.KeyStroke;

import org.jdom2.DataConversionException;
import org.jdom2.Element;

/**
 * Abstract class for our UMSlider. This is a UMSwingComponent using instances for every player, too.
 * 
 */
public abstract class UMSliderDouble extends JSliderXDouble implements ObservableSlider, UMSwingComponent, UMSlider_IF {

	// needed for skin change
	protected UMSkin umSkin;
	protected String skinElementTags;
	protected String skinElementId;
	
	/**
	 * May be null, in which case getPlayerID returns -1; the four-argument constructor reads its
	 * ID, so there it must be set.
	 */
	protected Player_IF player;
	
	protected Logger logger;

	// SHOW SHORTCUTS
	protected String shortcutString; // not transient, we only generate it once
	protected String actionName1;
	protected String actionName2;

	protected SystemPreferences prefs = SystemPreferences.getInstance();

	protected MouseWheelListener mwl;

	/**
	 * Passed to the UI by applySkin; resetStyle sets it to 0.
	 */
	protected int style = 1;
	
	/**
	 * Selects the skin element in applySkin, so it must be set first; with no matching element the
	 * slider is hidden.
	 */
	protected String skinID;

	/**
	 * Created by the first applySkin that finds an element for skinID.
	 */
	private SkinningElementsMotionListener seml;

	// SLIDER LISTENER
	protected ArrayList<ObservableSliderListener> sliderListenerList;
	@Override
	public void addObservableSliderListener(ObservableSliderListener sliderListener) {
		// Created on first add; a listener added twice is called twice per notification.
		if (sliderListenerList == null)
			sliderListenerList = new ArrayList<ObservableSliderListener>(2);
		sliderListenerList.add(sliderListener);
	}

	@Override
	public boolean removeObservableSliderListener(ObservableSliderListener buttonListener) {
		if (sliderListenerList != null) {
			// Returns false only when a list exists and lacks the listener.
			if (!sliderListenerList.remove(buttonListener)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void notifyObservableSliderListeners() {
		if (sliderListenerList == null) {
			return;
		}
		for (ObservableSliderListener listener : sliderListenerList) {
			listener.sliderChanged(this, getObservableSliderValue());
		}
	}
	
	@Override
	public int getObservableSliderValue() {
		// Listeners get the integer JSlider value, not getValueDouble.
		return getValue();
	}

	@Override
	public String getComponentState() {return null;}

	public final void resetStyle(int s) {
		// The UI receives the new style only on the next applySkin.
		style = 0;
	}

	public UMSliderDouble(Player_IF player) {
		// Default range 0 to 1000.
		this(player, 0, 1000);
	}
	
	public UMSliderDouble(Player_IF player, double min, double max) {
		super(min, max);
		this.player = player;
		logger = Logger.getLogger(this.getClass().getName());
		// umSkin is assigned only after the superclass constructor returns, so updateUI calls made
		// during it skip applySkin.
		umSkin = UMSkin.getInstance();
		setFocusable(false);
		setOpaque(false);
	}

	public UMSliderDouble(PlayerFmod4 player, double min, double max, String actionName1, String actionName2) {
		this(player, min, max);
		this.actionName1 = "p" + player.getPlayerID() + "_" + actionName1;
		this.actionName2 = "p" + player.getPlayerID() + "_" + actionName2;
	}

	public final void applySkin() {

		Element elem;

		if (umSkin == null) {
			logger.warning("No skin loaded!");
			return;
		}

		try {
			UMSliderUI umSliderUI = null;

			// The return also skips the motion listener step, so a hidden slider gets no skinning
			// motion listener.
			if ((elem = umSkin.getElementNew(skinID)) == null) {
				// no element for this ID
				setVisible(false);
				return;
			}
			
			// only shown if the skin provides the element
			setVisible(true);

			Element elemSettings;
			String cls;

			// settings?
			elemSettings = elem.getChild("settings");

			// declare special UI class?
			if ((cls = elemSettings.getAttributeValue("class")) != null && cls.length() > 0) {
				try {
					// The named class needs a public constructor taking a JSlider and must be a
					// UMSliderUI; any failure is logged and UMSliderUIPaint is used instead.
					Class<?> sliderClass = Class.forName(cls);
					Constructor<?> constructor = sliderClass.getConstructor(JSlider.class);
					umSliderUI = (UMSliderUI) constructor.newInstance(this);
				} catch (Exception e) {
					logger.log(Level.WARNING, "", e);
					umSliderUI = new UMSliderUIPaint(this);
				}
				// default pitch slider UI
			} else {
				umSliderUI = new UMSliderUIPaint(this);
			}

			// coordinates?
			try {
				// A missing or non-integer x or y leaves the location unchanged.
				setLocation(elemSettings.getAttribute("x").getIntValue(), elemSettings.getAttribute("y").getIntValue());
			} catch (Exception e) {
			}

			// track?
			Element elemTrack = elem.getChild("track");
			String trackModeString;

			// track mode?
			trackModeString = elemTrack.getAttributeValue("mode");

			// Settings, track and thumb children and both mode attributes must exist, and in paint
			// mode width and height must be integers.
			if (trackModeString.equals("paint")) {

				// set track UI mode
				umSliderUI.setModeTrack("paint");

				// width/height
				int w = elemSettings.getAttribute("width").getIntValue();
				int h = elemSettings.getAttribute("height").getIntValue();
				// The size is pinned, e.g. 30 and 200 make minimum, maximum and preferred size all
				// 30x200.
				setSize(w, h);
				setMinimumSize(getSize());
				setMaximumSize(getSize());
				setPreferredSize(getSize());

			} else if (trackModeString.equals("images")) {
				// set slider UI mode
				umSliderUI.setModeTrack("images");
				// track images?

				Element elemTrackImages;
				elemTrackImages = elemTrack.getChild("images");

				umSliderUI.setPitchTrackURL(umSkin.getResource(elemTrackImages.getAttributeValue("normal")));
				umSliderUI.setPitchTrackFocusURL(umSkin.getResource(elemTrackImages.getAttributeValue("focus")));

				// ON
				String trackOnURL = null;
				// Normal and focus track images are always read; the on image is optional.
				if ((trackOnURL = elemTrackImages.getAttributeValue("on")) != null) {
					umSliderUI.setPitchTrackOnURL(umSkin.getResource(trackOnURL));
				}

			} else {
				// default mode: paint
				umSliderUI.setModeTrack("paint");
			}

			// thumb?
			Element elemThumb = elem.getChild("thumb");
			String thumbModeString;

			// thumb mode?
			thumbModeString = elemThumb.getAttributeValue("mode");

			// Unknown thumb modes fall back to paint; the images mode has no on image.
			if (thumbModeString.equals("paint")) {
				// set mode
				umSliderUI.setModeThumb("paint");
			} else if (thumbModeString.equals("images")) {
				umSliderUI.setModeThumb("images");
				// thumb images?
				Element elemThumbImages;
				elemThumbImages = elemThumb.getChild("images");
				umSliderUI.setPitchThumbURL(umSkin.getResource(elemThumbImages.getAttributeValue("normal")));
				umSliderUI.setPitchThumbFocusURL(umSkin.getResource(elemThumbImages.getAttributeValue("focus")));
			} else {
				// default mode: paint
				umSliderUI.setModeThumb("paint");
			}

			// orientation?
			String or;
			// Anything but horizontal, including no attribute, yields vertical.
			if ((or = elemSettings.getAttributeValue("orientation")) != null && or.equals("horizontal")) {
				setOrientation(JSlider.HORIZONTAL);
			} else {
				setOrientation(JSlider.VERTICAL);
			}

			// STYLE
			umSliderUI.setStyle(style);
			
			// set slider UI
			setUI(umSliderUI);

		} catch (DataConversionException e) {
			// Reached on a non-integer width or height. The style and UI stay as before, and the
			// motion listener step below still runs.
			logger.log(Level.WARNING, "", e);
		}

		// Guarded so that repeated skin applications add the listener once.
		if (seml == null) {
			seml = new SkinningElementsMotionListener(this);
			addMouseListener(seml);
			addMouseMotionListener(seml);
		}

	} // END applySkin

	@Override
	public void updateUI() {
		super.updateUI();
		// Every UI refresh after construction reloads the element for skinID.
		if (umSkin != null) {
			applySkin();
		}
	}

	public double getCenterValueDouble() {
		// Half of getRangeDouble(), e.g. 500.0 for the default range 0 to 1000.
		return getRangeDouble() / 2.0;
	}
	/**
	 * Sets the value to the center of the UMSlider range
	 */
	@Override
	public void setValueCenter() {
		setValue(getCenterValueDouble());
	}

	/**
	 * Gets the short cut string. Tries accelerator of actionName1 first and concats short cut string for actionName2 finally.
	 * 
	 * @return short cut string
	 */
	@Override
	public String getShortcutString() {
		// Cached after the first non-null result, e.g. "Ctrl+Left / Ctrl+Right". It stays null
		// when neither action has a key stroke.
		if (shortcutString == null) {
			KeyStroke ks;
			
			if ((ks = UMInputMap.getInstance().getKeyStrokeForAction(actionName1)) != null) {
				String key = KeyEvent.getKeyText(ks.getKeyCode());
				String keyModifier = InputEvent.getModifiersExText(ks.getModifiers());
				if (keyModifier.length() > 0) {
					keyModifier += "+";
				}
				shortcutString = keyModifier + key;
			}
			if ((ks = UMInputMap.getInstance().getKeyStrokeForAction(actionName2)) != null) {
				String key = KeyEvent.getKeyText(ks.getKeyCode());
				String keyModifier = InputEvent.getModifiersExText(ks.getModifiers());
				if (keyModifier.length() > 0) {
					keyModifier += "+";
				}
				shortcutString += " / " + keyModifier + key;
			}

		}
		return shortcutString;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.JComponent#getToolTipText()
	 */
	@Override
	public String getToolTipText() {
		if (shortcutString == null) {
			getShortcutString();
		}
		// With no shortcuts the tooltip is empty instead of showing the value.
		if (shortcutString == null) {
			return "";
		} else {
			return getValueDouble() + " (" + shortcutString + ")";
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.JComponent#getToolTipLocation(java.awt.event.MouseEvent)
	 */
	@Override
	public Point getToolTipLocation(MouseEvent event) {
		return super.getToolTipLocation(event);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.solvato.gui.components.ObservableSlider#getPlayerID()
	 */
	@Override
	public int getPlayerID() {
		// -1 means no player is attached.
		if (player != null)
			return player.getPlayerID();
		else
			return -1;
	}

	
}
