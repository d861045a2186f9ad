/*
 * Base for skinned double-valued sliders tied to one player. applySkin reads a skin element's
 * settings, track and thumb children. It builds a UMSliderUI, passes it the drawing modes and
 * image URLs, sets the slider's location, size and orientation, and installs the UI. The tags and
 * id passed in are kept, so updateUI can rebuild the same look after a skin or look-and-feel
 * change. The public constructor prefixes both action names with the player ID, and
 * getShortcutString turns their key strokes into tooltip text.
 */
package com.solvato.widgets.ui;

import com.bley.javax.swing.JSliderXDouble;
import com.solvato.gui.components.ObservableSlider;
import com.solvato.gui.components.ObservableSliderListener;
import com.solvato.main.controls.UMInputMap;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMSwingComponent;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.preferences.SystemPreferences;
import com.solvato.ui.SkinningElementsMotionListener;
import com.solvato.ui.skinning.HC_Skinning;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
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
public abstract class UMSlider extends JSliderXDouble implements ObservableSlider, UMSwingComponent {

	// needed for skin change
	private transient UMSkin skin;
	/**
	 * The last arguments to applySkin, reused by updateUI.
	 */
	protected String skinElementTags;
	protected String skinElementId;
	
	public transient PlayerFmod4 player;
	
	protected transient Logger logger;

	// SHOW SHORTCUTS
	protected String shortcutString; // not transient, we only generate it once
	/**
	 * Stored already prefixed, e.g. player 2 and "pitch" give "p2_pitch".
	 */
	protected String actionName1;
	protected String actionName2;

	public transient SystemPreferences prefs = SystemPreferences.getInstance();

	private transient SkinningElementsMotionListener motionListener;

	// SLIDER LISTENER
	private transient ArrayList<ObservableSliderListener> sliderListeners;

	@Override
	public void addObservableSliderListener(ObservableSliderListener sliderListener) {
		// The list is created on first add; a listener added twice is called twice per
		// notification.
		if (sliderListeners == null)
			sliderListeners = new ArrayList<ObservableSliderListener>(2);
		sliderListeners.add(sliderListener);
	}

	@Override
	public boolean removeObservableSliderListener(ObservableSliderListener buttonListener) {
		// Returns false only when a list exists and lacks the listener; with no list yet it
		// returns true.
		if (sliderListeners != null) {
			if (!sliderListeners.remove(buttonListener)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void notifyObservableSliderListeners() {
		if (sliderListeners == null) {
			return;
		}
		for (ObservableSliderListener listener : sliderListeners) {
			// Listeners receive the integer slider value, not the double value.
			listener.sliderChanged(this, getObservableSliderValue());
		}
	}

	/**
	 * skin is assigned only after super returns, so an updateUI call made during superclass
	 * construction finds skin null and skips applySkin.
	 */
	private UMSlider(PlayerFmod4 player, double min, double max) {
		super(min, max);
		this.player = player;
		logger = Logger.getLogger(this.getClass().getName());
		skin = UMSkin.getInstance();
		setFocusable(false);
		setOpaque(false);
	}

	public UMSlider(PlayerFmod4 player, double min, double max, String actionName1, String actionName2) {
		this(player, min, max);
		// player must be non-null here, since its ID is read.
		this.actionName1 = "p" + player.getPlayerID() + "_" + actionName1;
		this.actionName2 = "p" + player.getPlayerID() + "_" + actionName2;
	}

	public final void applySkin(String tags, String id) {

		// SAVE PARAMS FOR SKIN UPDATE
		skinElementTags = tags;
		// Stored before the null skin check, so a later updateUI retries with the same tags and
		// id.
		skinElementId = id;

		Element elemPitch;

		if (skin == null) {
			// With no skin, no UI is built and no motion listener is added.
			logger.warning("No skin loaded!");
			return;
		}

		try {
			UMSliderUI umSliderUI = null;

			// If the skin has no such element, the current UI stays and only the motion listener
			// step runs.
			if ((elemPitch = skin.getElement(tags, id)) != null) {
				Element elemSettings;
				String cls;

				// settings?
				elemSettings = elemPitch.getChild("settings");

				// declare special UI class?
				if ((cls = elemSettings.getAttributeValue("class")) != null && !cls.isEmpty()) {
					// The named class needs a public constructor taking a JSlider and must be a
					// UMSliderUI; a failure is logged and the slider is drawn by UMSliderUIPaint.
					try {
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
					// A missing or non-integer x or y is swallowed, and the location stays as it
					// was.
					setLocation(elemSettings.getAttribute("x").getIntValue(), elemSettings.getAttribute("y").getIntValue());
				} catch (Exception e) {
				}

				// track?
				Element elemTrack = elemPitch.getChild("track");
				String trackModeString;

				// track mode?
				trackModeString = elemTrack.getAttributeValue("mode");

				// The element needs settings, track and thumb children with mode attributes, and
				// nothing here catches their absence. A non-integer width or height is logged,
				// setUI is skipped, and the motion listener step still runs.
				if (trackModeString.equals("paint")) {

					// set track UI mode
					umSliderUI.setModeTrack("paint");

					// width/height
					int w = elemSettings.getAttribute("width").getIntValue();
					int h = elemSettings.getAttribute("height").getIntValue();
					// The skin's size is pinned as minimum, maximum and preferred size, e.g. width
					// 30 and height 200 make all three 30x200, so layouts cannot stretch the
					// slider.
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

					umSliderUI.setPitchTrackURL(skin.getResource(elemTrackImages.getAttributeValue("normal")));
					// Normal and focus track images are always read; the on image is optional.
					umSliderUI.setPitchTrackFocusURL(skin.getResource(elemTrackImages.getAttributeValue("focus")));

					// ON
					String trackOnURL = null;
					if ((trackOnURL = elemTrackImages.getAttributeValue("on")) != null) {
						umSliderUI.setPitchTrackOnURL(skin.getResource(trackOnURL));
					}

				} else {
					// default mode: paint
					umSliderUI.setModeTrack("paint");
				}

				// thumb?
				Element elemThumb = elemPitch.getChild("thumb");
				String thumbModeString;

				// thumb mode?
				thumbModeString = elemThumb.getAttributeValue("mode");

				// Thumb images have no on variant; any mode other than paint or images falls back
				// to paint.
				if (thumbModeString.equals("paint")) {
					// set mode
					umSliderUI.setModeThumb("paint");
				} else if (thumbModeString.equals("images")) {
					umSliderUI.setModeThumb("images");
					// thumb images?
					Element elemThumbImages;
					elemThumbImages = elemThumb.getChild("images");
					umSliderUI.setPitchThumbURL(skin.getResource(elemThumbImages.getAttributeValue("normal")));
					umSliderUI.setPitchThumbFocusURL(skin.getResource(elemThumbImages.getAttributeValue("focus")));
				} else {
					// default mode: paint
					umSliderUI.setModeThumb("paint");
				}

				// orientation?
				String or;
				// Any value but horizontal, including none, gives a vertical slider.
				if ((or = elemSettings.getAttributeValue("orientation")) != null && or.equals("horizontal")) {
					setOrientation(JSlider.HORIZONTAL);
				} else {
					setOrientation(JSlider.VERTICAL);
				}

				/**
				 * Setting component constraints if parent layout allows it
				 */
				if (getParent() != null && getParent().getLayout() instanceof MyMigLayout) {
					MyMigLayout layout = (MyMigLayout) getParent().getLayout();
					String parameters = null;
					// Constraints are set only if the slider already sits in a MyMigLayout parent,
					// so applySkin must run after the slider is added to get them.
					if ((parameters = HC_Skinning.getComponentParams(elemPitch)) != null) {
						layout.setComponentConstraints(this, parameters);
					}
				}

				// set slider UI
				setUI(umSliderUI);

			}

		} catch (DataConversionException e) {
			logger.log(Level.WARNING, "", e);
		}

		// Guarded so that repeated applySkin calls from skin changes register the listener once.
		if (motionListener == null) {
			motionListener = new SkinningElementsMotionListener(this);
			addMouseListener(motionListener);
			addMouseMotionListener(motionListener);
		}

	} // END applySkin

	@Override
	public void updateUI() {
		super.updateUI();
		// After construction, every UI refresh reapplies the stored skin element.
		if (skin != null) {
			applySkin(skinElementTags, skinElementId);
		}
	}

	/**
	 * Sets the value to the center of the UMSlider range
	 */
	@Override
	public void setValueCenter() {
		// The value becomes half of getRange(), e.g. 500 for a range of 1000.
		setValue(getRange() / 2);
	}

	/**
	 * Gets the short cut string. Tries accelerator of actionName1 first and concats short cut string for actionName2 finally.
	 * 
	 * @return short cut string
	 */
	@Override
	public String getShortcutString() {
		// Built once and cached. If actionName1 maps to Ctrl+Left and actionName2 to Ctrl+Right,
		// the text is "Ctrl+Left / Ctrl+Right". If neither action has a key stroke, it stays null
		// and the lookup repeats on the next call.
		if (shortcutString == null) {
			KeyStroke ks;
			
			if ((ks = UMInputMap.getInstance().getKeyStrokeForAction(actionName1)) != null) {
				String key = KeyEvent.getKeyText(ks.getKeyCode());
				String keyModifier = InputEvent.getModifiersExText(ks.getModifiers());
				// The plus sign is added only when there are modifiers, so a plain key gives just
				// its name.
				if (!keyModifier.isEmpty()) {
					keyModifier += "+";
				}
				shortcutString = keyModifier + key;
			}
			if ((ks = UMInputMap.getInstance().getKeyStrokeForAction(actionName2)) != null) {
				String key = KeyEvent.getKeyText(ks.getKeyCode());
				String keyModifier = InputEvent.getModifiersExText(ks.getModifiers());
				if (!keyModifier.isEmpty()) {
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
		// Shows the double value, then the shortcuts, e.g. "0.25 (Ctrl+Left / Ctrl+Right)".
		return getValueDouble() + " (" + shortcutString + ")";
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

	@Override
	public int getObservableSliderValue() {
		// The integer JSlider value that listeners receive.
		return getValue();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.solvato.gui.components.ObservableSlider#getPlayerID()
	 */
	@Override
	public int getPlayerID() {
		// -1 stands for no attached player.
		if (player != null)
			return player.getPlayerID();
		else
			return -1;
	}

}
