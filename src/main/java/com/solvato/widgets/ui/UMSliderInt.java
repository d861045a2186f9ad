/*
 * Integer slider whose look comes from a skin element and whose value can be changed by mouse
 * wheel, mouse and keyboard shortcuts. Construction sets the range and the player and adds wheel
 * handling. skinIt then reads the element's settings, track and thumb nodes, builds a UMSliderUI
 * (a class named in the skin, or UMSliderUIPaint), gives it modes and image URLs and installs it
 * with setUI. updateUI and updateSkin rerun skinIt with the stored tags, so skinIt must have run
 * once before a reskin can find its element. Registered ObservableSliderListeners receive the
 * current integer value when notified, and the tooltip shows that value with the key strokes of
 * two player-prefixed actions.
 */
package com.solvato.widgets.ui;

import com.bley.javax.swing.JSliderXInt;
import com.solvato.gui.components.ObservableSlider;
import com.solvato.gui.components.ObservableSliderListener;
import com.solvato.main.controls.UMInputMap;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.UMSwingComponent;
import com.solvato.model.Player_IF;
import com.solvato.preferences.SystemPreferences;
import com.solvato.ui.SkinningElementsMotionListener;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JSlider;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

import org.jdom2.Attribute;
import org.jdom2.DataConversionException;
import org.jdom2.Element;

public abstract class UMSliderInt extends JSliderXInt implements ObservableSlider, UMSwingComponent, UMSlider_IF {

	protected UMSkin umSkin;
	protected String skinElementTags;
	protected String skinElementId;
	protected Player_IF player;
	protected Logger logger;
	/**
	 * Cached tooltip shortcut text, built lazily by getShortcutString from the key strokes bound
	 * to actionName1 and actionName2, or set directly.
	 */
	protected String shortcutString;
	/**
	 * Input-map action keys in the form p<playerID>_<name>; only the five-argument constructor
	 * sets them, otherwise they stay null.
	 */
	protected String actionName1;
	protected String actionName2;
	protected SystemPreferences prefs = SystemPreferences.getInstance();
	protected MouseWheelListener mwl;
	protected boolean useShortcutTooltip = true;

	/**
	 * Created on the first skinIt call that gets past the element lookup and reused afterwards, so
	 * reskinning does not add the same mouse listeners again.
	 */
	private SkinningElementsMotionListener seml;


	/**
	 * Created by the first addObservableSliderListener call; while it is null, notify does nothing
	 * and remove reports true.
	 */
	protected ArrayList<ObservableSliderListener> sliderListenerList;

	public void addObservableSliderListener(ObservableSliderListener sliderListener) {
		if (sliderListenerList == null) {
			sliderListenerList = new ArrayList<>(2);
		}
		sliderListenerList.add(sliderListener);
	}

	/**
	 * Returns false only when a list exists and does not contain the listener.
	 */
	public boolean removeObservableSliderListener(ObservableSliderListener buttonListener) {
		if ((sliderListenerList != null) && (sliderListenerList.remove(buttonListener) == false)) {
			return false;
		}
		return true;
	}

	public void notifyObservableSliderListeners(int i) {
		notifyObservableSliderListeners();
	}

	/**
	 * Listeners are called in the order they were added, each with this slider and the plain
	 * integer value; a listener must not add or remove listeners during the callback, or the
	 * ArrayList iteration throws ConcurrentModificationException.
	 */
	public void notifyObservableSliderListeners() {
		if (sliderListenerList == null)
			return;
		for (ObservableSliderListener listener : sliderListenerList) {
			listener.sliderChanged(this, getObservableSliderValue());

		}
	}

	public UMSliderInt(Player_IF player) {
		this(player, 0, 100);

	}

	public boolean isUseShortcutTooltip() {
		return useShortcutTooltip;
	}

	public void setUseShortcutTooltip(boolean useShortcutTooltip) {
		this.useShortcutTooltip = useShortcutTooltip;
	}


	public UMSliderInt(Player_IF player, int minimum, int maximum) {

		super();
		this.setMinimum(minimum);
		this.setMaximum(maximum);
		this.player = player;
		// The logger is named after the runtime subclass, so messages appear under the concrete
		// slider class.
		logger = Logger.getLogger(this.getClass().getName());
		umSkin = UMSkin.getInstance();
		// The slider never takes keyboard focus, and it is non-opaque so the parent shows through
		// wherever the UI draws nothing.
		setFocusable(false);
		setOpaque(false);

		// Negative wheel rotation raises the value, while zero or positive rotation lowers it;
		// with Shift held the step is the major tick spacing, otherwise the minor one.
		mwl = new MouseWheelListener() {

			private UMSliderInt slider;

			{
				Objects.requireNonNull(UMSliderInt.this);
				slider = UMSliderInt.this;
			}

			@Override
			public void mouseWheelMoved(MouseWheelEvent e) {
				int rot = e.getWheelRotation();
				if (e.isShiftDown()) {
					// zB. pitch
					if (rot < 0) {
						slider.increaseValueByMajorTickSpacing();
					} else {
						slider.decreaseValueByMajorTickSpacing();
					}

				} else {
					if (rot < 0) {
						slider.increaseValueByMinorTickSpacing();
					} else {
						slider.decreaseValueByMinorTickSpacing();
					}
				}
			}
		};

		addMouseWheelListener(mwl);


	}

	public UMSliderInt(Player_IF player, int minimum, int maximum, String actionName1, String actionName2) {
		this(player, minimum, maximum);
		// Requires a non-null player; for player ID 2 and action name "up" the key becomes
		// "p2_up".
		this.actionName1 = "p" + player.getPlayerID() + "_" + actionName1;
		this.actionName2 = "p" + player.getPlayerID() + "_" + actionName2;

	}

	/**
	 * Returns the ID of the player this slider belongs to.
	 * 
	 * @return int: Player ID, or -1 if no player is set
	 */
	public int getPlayerID() {
		if (player != null)
			return player.getPlayerID();
		else
			return -1;
	}

	public void skinIt(String tags) {
		// The tags are stored before any early return so that updateUI and updateSkin can rerun
		// the same skinning later.
		this.skinElementTags = tags;
		if (umSkin == null) {
			logger.warning("No skin loaded!");
			return;
		}

		try {

			Element elemPitch = null;
			// A missing skin element returns from the whole method, so the motion listener below
			// is not attached either.
			if ((elemPitch = umSkin.getElementNew(skinElementTags)) == null) {
				return;
			}

			UMSliderUI umSliderUI = null;

			// UIElement settings
			// als Klass im Skinfile, Custom UI Implementation
			String cls;
			Element elemSettings = elemPitch.getChild("settings");
			// "class" names a UMSliderUI subclass with a public (JSlider) constructor. If creating
			// it fails, the exception is logged and the slider is drawn by UMSliderUIPaint.
			if ((cls = elemSettings.getAttributeValue("class")) != null && !cls.isEmpty()) {

				try {
					@SuppressWarnings("rawtypes")
					Class c = Class.forName(cls);
					@SuppressWarnings("unchecked")
					Constructor<?> constructor = c.getConstructor(JSlider.class);
					umSliderUI = (UMSliderUI) constructor.newInstance(this);
				} catch (Exception ex) {
					logger.warning(ex.getMessage());
					umSliderUI = new UMSliderUIPaint(this);
				}
			} else {
				umSliderUI = new UMSliderUIPaint(this);
			}

			// Position / bounds
			Attribute x = elemSettings.getAttribute("x");
			Attribute y = elemSettings.getAttribute("y");
			// Location is applied only if both x and y exist; getIntValue throws
			// DataConversionException for non-integer text, which jumps to the catch and skips
			// setUI, leaving the previous UI in place.
			if (x != null && y != null)
				setLocation(x.getIntValue(), y.getIntValue());

			// Track
			Element child = elemPitch.getChild("track");
			String attributeValue = child.getAttributeValue("mode");
			// In paint mode the skin's width and height fix all three size hints so layouts keep
			// that exact size; in images mode installUI later sizes the slider from the track
			// image.
			if (attributeValue.equals("paint")) {
				umSliderUI.setModeTrack("paint");

				int width = elemSettings.getAttribute("width").getIntValue();
				int height = elemSettings.getAttribute("height").getIntValue();
				setSize(width, height);
				setMinimumSize(getSize());
				setMaximumSize(getSize());
				setPreferredSize(getSize());
			}

			else if (attributeValue.equals("images")) {
				umSliderUI.setModeTrack("images");
				Element elemTrackImages = child.getChild("images");
				umSliderUI.setPitchTrackURL(umSkin
						.getResource(elemTrackImages.getAttributeValue("normal")));
				umSliderUI.setPitchTrackFocusURL(umSkin
						.getResource(elemTrackImages.getAttributeValue("focus")));

			} else {
				// Unknown track modes fall back to paint but leave the slider size unchanged.
				umSliderUI.setModeTrack("paint");
			}

			// Thumb
			Element elemThumb = elemPitch.getChild("thumb");
			String thumbModes = elemThumb.getAttributeValue("mode");

			if (thumbModes.equals("paint")) {
				umSliderUI.setModeThumb("paint");
			} else if (thumbModes.equals("images")) {
				umSliderUI.setModeThumb("images");
				Element elemThumbImages = elemThumb.getChild("images");
				umSliderUI.setPitchThumbURL(umSkin
						.getResource(elemThumbImages.getAttributeValue("normal")));
				umSliderUI.setPitchThumbFocusURL(umSkin
						.getResource(elemThumbImages.getAttributeValue("focus")));
			} else {// default if whatever
				umSliderUI.setModeThumb("paint");
			}
			String orientation;
			// Any orientation value other than exactly "horizontal", including a missing one,
			// gives a vertical slider.
			if ((orientation = elemSettings.getAttributeValue("orientation")) != null
					&& orientation.equals("horizontal")) {
				setOrientation(SwingConstants.HORIZONTAL);
			} else {
				setOrientation(SwingConstants.VERTICAL);
			}

			// setUI runs installUI on the new delegate, which reads the modes and loads the URLs
			// set above, so all of them must be set before this call.
			setUI(umSliderUI);

		}

		catch (DataConversionException e) {
			logger.log(Level.WARNING, "", e);
		}
		// Runs both after normal skinning and after a caught conversion error.
		if (seml == null) {
			seml = new SkinningElementsMotionListener(this);
			this.addMouseListener(seml);
			this.addMouseMotionListener(seml);
		}
	}

	/**
	 * JSlider's constructor calls updateUI before umSkin is assigned, so the null check keeps
	 * skinning out of construction; later look-and-feel updates reapply the skin over the default
	 * UI that super.updateUI installs.
	 */
	public void updateUI() {
		super.updateUI();
		if (umSkin != null)
			skinIt(skinElementTags);
	}

	public void updateSkin() {
		skinIt(skinElementTags);
	}

	/**
	 * Integer division rounds half the range down, e.g. minimum 0 and range 101 give 50.
	 */
	public void setValueCenter() {
		this.setValue(getMinimum() + getRange() / 2);
	}

	/**
	 * Built once and cached; while neither action has a key stroke the result stays null and the
	 * lookup repeats on every call. A non-empty modifier text gets a trailing "+", so Shift and Up
	 * become "Shift+Up", and the second binding is appended after " / ".
	 */
	public String getShortcutString() {

		if (shortcutString == null) {

			KeyStroke ks;
			if ((ks = UMInputMap.getInstance().getKeyStrokeForAction(actionName1)) != null) {
				// Modifiers ?
				String key = KeyEvent.getKeyText(ks.getKeyCode());
				String keyModifier;
				if ((keyModifier = InputEvent.getModifiersExText(ks.getModifiers())).length() > 0) {
					keyModifier = keyModifier + "+";
				}
				shortcutString = keyModifier + key;
			}
			KeyStroke ks2;
			if ((ks2 = UMInputMap.getInstance().getKeyStrokeForAction(actionName2)) != null) {
				// Modifiers ?
				String key2 = KeyEvent.getKeyText(ks2.getKeyCode());
				String keyModifier2;
				if (!(keyModifier2 = InputEvent.getModifiersExText(ks2.getModifiers())).isEmpty()) {
					keyModifier2 = keyModifier2 + "+";
				}
				shortcutString += " / " + keyModifier2 + key2;
			}

		}

		return shortcutString;
	}

	public void setShortcutString(String shortcutString) {
		this.shortcutString = shortcutString;
	}

	/**
	 * With shortcut tooltips on, the text is rebuilt on every request from the current value, e.g.
	 * value 42 gives "42 (Shift+Up / Shift+Down)"; otherwise the component's normal tooltip text
	 * is returned.
	 */
	public String getToolTipText() {
		if (useShortcutTooltip) {
			if (shortcutString == null)
				getShortcutString();
			return getValue() + " (" + shortcutString + ")";
		} 
		return super.getToolTipText();
	}

	public Point getToolTipLocation(MouseEvent event) {
		return super.getToolTipLocation(event);
	}

	/**
	 * Value handed to ObservableSliderListeners; the integer slider reports its plain Swing value.
	 */
	public int getObservableSliderValue() {
		return getValue();
	}
}
