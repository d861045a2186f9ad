package com.solvato.widgets.ui;

import com.bley.javax.swing.JSliderXDouble;
import com.solvato.gui.components.ObservableSlider;
import com.solvato.gui.components.SliderListener;
import com.solvato.main.controls.UMInputMap;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.UMSwingComponent;
import com.solvato.model.AbstractPlayer;
import com.solvato.preferences.SystemPreferences;
import com.solvato.ui.SliderMouseHandler;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelListener;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JSlider;
import javax.swing.KeyStroke;

import org.jdom.DataConversionException;
import org.jdom.Element;

/**
 * Skinnable double-valued slider loaded from the skin element named by elementName, with a style
 * passed on to its UI.
 */
public abstract class UMSliderDouble extends JSliderXDouble implements ObservableSlider, UMSwingComponent, UMSlider_IF {

	/***
	 * The skin used for loading image resources
	 */
	protected UMSkin skin;

	/***
	 * The skin tags used for determining the xml element in the skin
	 */
	protected String skinTags;

	/***
	 * The skin id used for determining the xml element in the skin
	 */
	protected String skinId;

	/**
	 * The player the slider belongs to
	 */
	protected AbstractPlayer player;

	/**
	 * The logger
	 */
	protected Logger logger;

	/***
	 * The keyboard shortcut string
	 * It is built lazily, so don't use the variable directly and use
	 * "getShortcutString()" instead
	 */
	protected String shortcutString;

	/***
	 * The first action key associated with the slider.
	 */
	protected String action1Key;

	/***
	 * The second action key associated with the slider.
	 */
	protected String action2Key;

	protected SystemPreferences systemPreferences = SystemPreferences.getInstance();

	/**
	 * The mouse wheel listener.
	 */
	protected MouseWheelListener mouseWheelListener;
	
	/**
	 * The style of the slider, passed on to its UI.
	 */
	protected int style = 1;

	/**
	 * The name of the skin element this slider is loaded from.
	 */
	protected String elementName;
	
	private SliderMouseHandler mouseHandler;

	protected ArrayList<SliderListener> sliderListeners;

	/**
	 * Register a slider listener
	 *
	 * @param sliderListener
	 */
	@Override
	public void addSliderListener(SliderListener sliderListener) {
		// The list is created on the first add; a listener added twice is called twice.
		if (sliderListeners == null) {
			sliderListeners = new ArrayList<SliderListener>(2);
		}
		sliderListeners.add(sliderListener);
	}

	/**
	 * Remove a slider listener
	 *
	 * @param buttonListener
	 */
	@Override
	public boolean removeSliderListener(SliderListener buttonListener) {
		// With no list yet this reports true although nothing was removed.
		return sliderListeners == null || sliderListeners.remove(buttonListener);
	}

	@Override
	public void notifySliderListeners() {
		if (sliderListeners == null) return;

		// Listeners are called in registration order with the integer value.
		for (SliderListener listener: sliderListeners) {
			listener.sliderChanged(this, getSliderValue());
		}
	}

	@Override
	public int getSliderValue() {
		return getValue();
	}

	@Override
	public String getComponentState() {
		// Always null here.
		return null;
	}

	public int getStyle() {
		return style;
	}

	public void setStyle(int style) {
		this.style = style;
	}

	public UMSliderDouble(AbstractPlayer player) {
		// The one-argument constructor gives a range of 0 to 1000.
		this(player, 0.0, 1000.0);
	}

	/**
	 * Constructor assigning a range to the slider.
	 *
	 * @param minimum
	 * @param maximum
	 */
	public UMSliderDouble(AbstractPlayer player, double minimum, double maximum) {
		super(minimum, maximum);
		this.player = player;

		logger = Logger.getLogger(getClass().getName());

		skin = UMSkin.getInstance();
		setFocusable(false);
		setOpaque(false);
	}

	/**
	 * Constructor assigning an range and a first and second action key (for accessing the shortcut key)
	 *
	 * @param min lower range
	 * @param max higher range
	 * @param actionName1 first action key
	 * @param actionName2 second action key
	 */
	public UMSliderDouble(AbstractPlayer player, double min, double max, String actionName1, String actionName2) {
		this(player, min, max);
		// Keys are prefixed with the player id, e.g. player 2 and "up" give "p2_up". This
		// constructor requires a non-null player.
		action1Key = "p" + player.getPlayerId() + "_" + actionName1;
		action2Key = "p" + player.getPlayerId() + "_" + actionName2;
	}

	/***
	 * Load skin from the skin engine, using the element named by elementName.
	 * Hides the slider if the skin has no such element.
	 */
	public void loadSkin() {

		if (skin == null) {
			logger.warning("No skin loaded!");
			return;
		}

		try {
			UMSliderUI umSliderUI = null;

			// elementName must be set first. A missing element hides the slider and returns before
			// the mouse handler is registered.
			Element elem = skin.getElementNew(elementName);

			if (elem == null) {
				setVisible(false);
				return;
			} else {
				// A later reload with the element present shows the slider again.
				setVisible(true);
			}

			// => <settings>
			Element elemSettings = elem.getChild("settings");

			// -- Generate SliderUI based on Class-Attribute
			String cls = elemSettings.getAttributeValue("class");
			// The class must be a UMSliderUI with a public constructor taking a JSlider. On any
			// failure the error is logged and the slider is drawn by UMSliderUIPaint.
			if (cls != null && cls.length() > 0) {
				// -- Class Attribute was found!
				Class pitchUIClass;
				try {
					pitchUIClass = Class.forName(cls);
					Constructor constructor;
					constructor = pitchUIClass.getConstructor(new Class[] { JSlider.class });
					umSliderUI = (UMSliderUI) constructor.newInstance(new Object[] { this });
				} catch (Exception e) {
					logger.log(Level.WARNING, "", e);
					umSliderUI = new UMSliderUIPaint(this);
				}
			} else {

				// Assume that we have to draw the slider ourselves
				umSliderUI = new UMSliderUIPaint(this);
			}

			// x and y are optional; if either is missing or not an integer, the location is left
			// unchanged.
			try {
				// Try to read location coordinates from skin
				setLocation(elemSettings.getAttribute("x").getIntValue(), elemSettings.getAttribute("y").getIntValue());
			} catch (Exception e) {

			}

			// => <track>
			Element elemTrack = elem.getChild("track");
			String trackModes = elemTrack.getAttributeValue("mode");

			// => <track><mode="paint">
			if (trackModes.equals("paint")) {

				umSliderUI.setTrackMode("paint");

				// Width and height must be integers here. A DataConversionException skips setUI
				// but still registers the mouse handler.
				int width = elemSettings.getAttribute("width").getIntValue();
				int height = elemSettings.getAttribute("height").getIntValue();

				setSize(width, height);

				setMinimumSize(getSize());
				setMaximumSize(getSize());
				setPreferredSize(getSize());
			} else if (trackModes.equals("images")) {
				umSliderUI.setTrackMode("images");

				// => <track><images>
				Element elemTrackImages = elemTrack.getChild("images");

				umSliderUI.setTrackURL(skin.getResource(elemTrackImages.getAttributeValue("normal")));
				umSliderUI.setTrackFocusURL(skin.getResource(elemTrackImages.getAttributeValue("focus")));
				// The "on" image is optional; normal and focus are passed on as given.
				String on = elemTrackImages.getAttributeValue("on");
				if (on != null) {
					umSliderUI.setTrackOnURL(skin.getResource(on));
				}
			} else {
				// An unknown track mode falls back to paint but reads no size.
				umSliderUI.setTrackMode("paint");
			}

			// => <thumb>
			Element elemThumb = elem.getChild("thumb");
			String thumbModes = elemThumb.getAttributeValue("mode");
			// => <thumb><mode="paint">
			if (thumbModes.equals("paint")) {
				umSliderUI.setThumbMode("paint");
			}
			// => <thumb><mode="images">
			else if (thumbModes.equals("images")) {
				umSliderUI.setThumbMode("images");

				// => <thumb><images>
				Element elemThumbImages = elemThumb.getChild("images");

				umSliderUI.setThumbURL(skin.getResource(elemThumbImages.getAttributeValue("normal")));
				umSliderUI.setThumbFocusURL(skin.getResource(elemThumbImages.getAttributeValue("focus")));
			} else {
				umSliderUI.setThumbMode("paint");
			}

			// Set orientation
			String orientation = elemSettings.getAttributeValue("orientation");
			// Only the exact value "horizontal" gives a horizontal slider.
			if (orientation == null) {
				// Default to vertical
				setOrientation(JSlider.VERTICAL);
			} else if (orientation.equals("horizontal")) {
				setOrientation(JSlider.HORIZONTAL);
			} else {
				setOrientation(JSlider.VERTICAL);
			}

			// The style is passed before setUI so the UI has it when installed.
			umSliderUI.setStyle(style);

			setUI(umSliderUI);
		} catch (DataConversionException e) {
			logger.log(Level.WARNING, "", e);
		}

		// loadSkin runs again on every updateUI and reload, so the handler is added only once.
		if (mouseHandler == null) { // make sure to only register once
			mouseHandler = new SliderMouseHandler(this);

			addMouseListener(mouseHandler);
			addMouseMotionListener(mouseHandler);
		}
	}

	@Override
	public void updateUI() {
		super.updateUI();
		// skin is null until the constructor assigns it, so an earlier updateUI call skips
		// loading.
		if (skin != null) {
			loadSkin();
		}
	}

	/**
	 * Reload the skin.
	 */
	public void reload() {
		loadSkin();
	}

	public int getCenterValue() {
		// Half the range, not min plus half: 0 to 1000 gives 500, and 100 to 300 gives 100.
		return getRange() / 2;
	}

	public double getCenterValueDouble() {
		return getRangeDouble() / 2.0;
	}

	@Override
	public void setValueCenter() {
		// Uses the double center, so an odd range such as 0 to 5 gives 2.5 rather than 2.
		setValue(getCenterValueDouble());
	}

	@Override
	public String getShortcutString() {
		// The string is cached after the first build; setShortcutString(null) forces a rebuild.
		if (shortcutString == null) {

			// Retrieve keyboard keys for first action
			KeyStroke ks = UMInputMap.getInstance().getKeyStroke(action1Key);

			if (ks != null) {
				String key = KeyEvent.getKeyText(ks.getKeyCode());
				String keyModifier = KeyEvent.getKeyModifiersText(ks.getModifiers());

				if (keyModifier.length() > 0) {
					keyModifier = keyModifier + "+";
				}

				shortcutString = keyModifier + key;
			}

			// Retrieve keyboard keys for second action
			KeyStroke ks2 = UMInputMap.getInstance().getKeyStroke(action2Key);

			if (ks2 != null) {
				String key2 = KeyEvent.getKeyText(ks2.getKeyCode());
				String keyModifier2 = KeyEvent.getKeyModifiersText(ks2.getModifiers());

				if (keyModifier2.length() > 0) {
					keyModifier2 = keyModifier2 + "+";
				}

				// Append second action to shortcut string
				shortcutString += (" / " + keyModifier2 + key2);
			}
		}

		return shortcutString;
	}

	@Override
	public void setShortcutString(String shortcutString) {
		this.shortcutString = shortcutString;
	}

	@Override
	public String getToolTipText() {

		if (shortcutString == null) {
			getShortcutString();
		}

		// With neither action bound, the tooltip is empty rather than showing the value alone.
		if (shortcutString == null) {
			return "";
		} else {
			return String.valueOf(getValueDouble()) + " (" + shortcutString + ")";
		}
	}

	@Override
	public Point getToolTipLocation(MouseEvent event) {
		return super.getToolTipLocation(event);
	}


	@Override
	public int getPlayerID() {
		if (player != null) {
			return player.getPlayerId();
		}
		// -1 stands for no player.
		return -1;
	}

}
