/*
 * Abstract Swing slider drawn as a skinnable rotary knob, optionally tied to a player, whose drag
 * axis follows a system preference. The player constructor registers for preference changes,
 * applies the stored knob mode, sets a 0–200 range and makes a right-button release center the
 * value. skinIt or skinItNew looks up an XML element in the UMSkin singleton and remembers the
 * lookup, so updateSkin and updateUI can repeat it. _skinIt then fills a KnobUI2 with image URLs,
 * rotation mode and geometry and installs it as the UI delegate. uiScale scales both painting and
 * the three size hints, and registered observers receive the current value on notification.
 */
package com.solvato.widgets.ui;

import com.bley.javax.swing.JSliderXInt;
import com.solvato.gui.components.ObservableSlider;
import com.solvato.gui.components.ObservableSliderListener;
import com.solvato.main.controls.UMInputMap;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.UMSwingComponent;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.preferences.SystemPreferences;
import com.solvato.ui.SkinningElementsMotionListener;
import com.solvato.ui.skinning.HC_Skinning;
import com.solvato.ui.skinning.SkinSettings;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.jdom2.DataConversionException;
import org.jdom2.Element;

public abstract class Knob extends JSliderXInt implements ObservableSlider,UMSwingComponent, PreferenceChangeListener
{
	protected UMSkin umSkin;
	protected String skinElementTags;
	protected String skinElementId;

	protected PlayerFmod4 player;
	protected Logger logger;
	protected String shortcutString;
	protected String actionName1;
	protected String actionName2;
	protected SystemPreferences prefs;

	/**
	 * setKnobmode maps the two vertical modes to VERTICAL and the others to HORIZONTAL; KnobUI's
	 * drag handler negates vertical movement for BOTTOM_TO_TOP.
	 */
	public static final int KNOBMODE_TOP_TO_BOTTOM = 0;
	public static final int KNOBMODE_BOTTOM_TO_TOP = 1;
	public static final int KNOBMODE_LEFTO_TO_RIGHT = 2;
	public static final int KNOBMODE_ROUND = 3;

	private int knobmode = KNOBMODE_TOP_TO_BOTTOM;

	private SkinningElementsMotionListener skinningMotionListener;

	/**
	 * Created on the first _skinIt and reused by every later skinning, so fields not overwritten
	 * by a new skin keep their earlier values.
	 */
	protected KnobUI2 knobUI;

	/**
	 * Passed to knobUI.setStyle during skinning, so a change takes effect only at the next
	 * skinning.
	 */
	protected int style = 1;
	/**
	 * Set by skinItNew and never cleared, so once the path-based call is used, updateSkin keeps
	 * using it.
	 */
	private boolean useNewSkinCall = false;
	/**
	 * Multiplies painting and size hints; the skin's optional scale attribute can replace it.
	 */
	private double uiScale = 1.0;

	/**
	 * List of ObservableSliderListener
	 */
	protected ArrayList<ObservableSliderListener> sliderListenerList;

	/**
	 * {@inheritDoc }
	 */
	@Override
	public void addObservableSliderListener(ObservableSliderListener sliderListener)
	{
		// The list is created on first use; duplicates are not rejected, so a listener added twice
		// is notified twice.
		if (sliderListenerList == null)
			sliderListenerList = new ArrayList<ObservableSliderListener>(2);

		sliderListenerList.add(sliderListener);
	}

	/**
	 * {@inheritDoc }
	 */
	@Override
	public boolean removeObservableSliderListener(ObservableSliderListener buttonListener)
	{
		// Returns true when no list exists yet or the listener was removed, and false only when a
		// list exists without it.
		if (sliderListenerList == null || sliderListenerList.remove(buttonListener))
			return true;

		return false;
	}

	/**
	 * The argument is ignored; listeners receive getObservableSliderValue(), the current value.
	 */
	public void notifyObservableSliderListeners(int value)
	{
		notifyObservableSliderListeners();

	}

	@Override
	public void notifyObservableSliderListeners()
	{
		if (sliderListenerList == null)
			return;
		// Iterates the live list, so a listener that adds or removes listeners inside
		// sliderChanged makes the loop throw ConcurrentModificationException.
		for (ObservableSliderListener buttonListener : sliderListenerList)
		{
			buttonListener.sliderChanged(this, getObservableSliderValue());
		}
	}

	public int getStyle()
	{
		return style;
	}

	public void setStyle(int style)
	{
		this.style = style;
	}

	/**
	 * Leaves prefs and player null, so getPlayerID returns -1 for knobs built this way.
	 */
	public Knob()
	{
		super();
		logger = Logger.getLogger(getClass().getName());
		// umSkin is assigned only after super(), so an updateUI call made before this point skins
		// nothing.
		umSkin = UMSkin.getInstance();
	}

	public Knob(PlayerFmod4 player)
	{
		super();
		prefs = SystemPreferences.getInstance();
		// Registering here is what lets preferenceChange follow later knob-mode changes.
		prefs.addPreferencesChangeListener(this);

		this.player = player;
		logger = Logger.getLogger(getClass().getName());
		setKnobmode(prefs.getKnobMode());

		umSkin = UMSkin.getInstance();

		setMaximum(200);
		setMinimum(0);

		setMajorTickSpacing(10);
		setMinorTickSpacing(1);
		setChangeMousewheelDirection(true);

		// Non-opaque so transparent areas of skin images show the parent's background.
		setOpaque(false);

		addMouseListener(new MouseAdapter()
		{

			@Override
			public void mouseReleased(MouseEvent e)
			{
				if (SwingUtilities.isRightMouseButton(e))
					setValueCenter();
			}

			@Override
			public void mouseEntered(java.awt.event.MouseEvent e)
			{
				// Set on every entry so the cursor reflects a knob mode changed since the last
				// hover.
				changeCursor();
			}

		});

	}

	/**
	 * Vertical modes show N_RESIZE, left-to-right shows W_RESIZE, and round or unknown modes show
	 * the default cursor.
	 */
	void changeCursor()
	{
		if (knobmode == KNOBMODE_BOTTOM_TO_TOP || knobmode == KNOBMODE_TOP_TO_BOTTOM)
		{
			setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
		}
		else if (knobmode == KNOBMODE_LEFTO_TO_RIGHT)
		{
			setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
		}
		else
		{
			resetCursor();
		}

	}

	private void resetCursor()
	{
		setCursor(Cursor.getDefaultCursor());
	}

	public int getKnobmode()
	{
		return knobmode;
	}

	/**
	 * An unknown value is stored as is and gets VERTICAL orientation, but changeCursor still shows
	 * the default cursor for it.
	 */
	public void setKnobmode(int knobmode)
	{
		this.knobmode = knobmode;
		switch (this.knobmode)
		{
			case KNOBMODE_TOP_TO_BOTTOM:
				setOrientation(SwingConstants.VERTICAL);
				break;
			case KNOBMODE_BOTTOM_TO_TOP:
				setOrientation(SwingConstants.VERTICAL);
				break;
			case KNOBMODE_LEFTO_TO_RIGHT:
				setOrientation(SwingConstants.HORIZONTAL);
				break;
			case KNOBMODE_ROUND:
				setOrientation(SwingConstants.HORIZONTAL);
				break;
			default:
				setOrientation(SwingConstants.VERTICAL);
		}
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
		// Scaling before super makes the delegate draw in unscaled skin coordinates; at 2.0 every
		// image appears doubled.
		g2d.scale(uiScale, uiScale);
		super.paintComponent(g2d);
	}

	public double getUiScale()
	{
		return uiScale;
	}

	/**
	 * Neither repaints nor revalidates; the new scale appears at the next paint and size query.
	 */
	public void setUiScale(double uiScale)
	{
		this.uiScale = uiScale;
	}

	/**
	 * The element must contain track/images and settings with center_x, center_y and
	 * rotation_mode. A DataConversionException on a numeric attribute is logged and skips the
	 * rest, including setUI, but the motion listener is still attached.
	 */
	public void _skinIt(Element elemKnob)
	{
		if (knobUI == null)
			knobUI = new KnobUI2(this);

		if (umSkin == null)
		{
			logger.warning("No skin loaded!");
			return;
		}

		try
		{
			// hide the knob if the skin has no element for it
			if (elemKnob == null)
			{
				setVisible(false);
				return;
			}
			else
			{
				// Restores a knob hidden by an earlier skin that lacked the element.
				setVisible(true);
			}

			Element images = elemKnob.getChild("track").getChild("images");
			// In mode 2 these base and focus URLs are overwritten by the stripping images below.
			knobUI.baseUrl = umSkin.getResource(images.getAttributeValue("normal"));
			knobUI.focusUrl = umSkin.getResource(images.getAttributeValue("focus"));
			knobUI.onUrl = umSkin.getResource(images.getAttributeValue("on"));

			Element settings = elemKnob.getChild("settings");
			// Selects the branch of the switch below; values other than 0–2 set no mode-specific
			// fields.
			knobUI.mode = settings.getAttribute("rotation_mode").getIntValue();

			// the scale attribute is optional
			try
			{
				// A missing attribute throws NullPointerException and a bad number throws
				// DataConversionException; either is swallowed and uiScale keeps its previous
				// value.
				double scale = settings.getAttribute("scale").getDoubleValue();
				setUiScale(scale);
			}
			catch (Exception e)
			{
			}

			knobUI.center = new Point(settings.getAttribute("center_x").getIntValue(), settings.getAttribute("center_y").getIntValue());

			// check for "true skinning" elements (colors, fonts, special GUIs)
			SkinSettings ss = new SkinSettings();
			// Knobs with a player get that player's settings by ID; others get the generic ones.
			if (player != null)
				HC_Skinning.applySkinSettingsForPlayer(elemKnob, ss, player.getPlayerID());
			else
				HC_Skinning.applySkinSettings(elemKnob, ss);
			HC_Skinning.applySkinToComponent(this, ss);

			switch (knobUI.mode)
			{
				case 0: // rotating thumb on a fixed track
					Element thumb = elemKnob.getChild("thumb");
					knobUI.thumbUrl = umSkin.getResource(thumb.getAttributeValue("img"));
					knobUI.sweepAngle = thumb.getAttribute("angle_to").getIntValue();
					break;
				case 1: // painting the thumb
					Element elemPaint = settings.getChild("paint");
					knobUI.minAngle = elemPaint.getAttribute("angle_from").getIntValue();
					knobUI.maxAngle = elemPaint.getAttribute("angle_to").getIntValue();
					// Integer.decode accepts prefixes such as "0x" or "#", so "#FF8800" gives
					// orange; Color(int) ignores the top byte and makes it opaque.
					knobUI.needleColor = new Color(Integer.decode(elemPaint.getAttributeValue("thumb_color")));
					knobUI.thinStroke = new BasicStroke(elemPaint.getAttribute("thumb_stroke").getFloatValue(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER);
					knobUI.rad = elemPaint.getAttribute("thumb_length").getIntValue();
					break;
				case 2: // replacing images = stripping
					Element elemStripping = elemKnob.getChild("stripping");
					knobUI.frameCount = elemStripping.getAttribute("img_count").getIntValue();
					knobUI.baseUrl = umSkin.getResource(elemStripping.getAttributeValue("img"));
					knobUI.focusUrl = umSkin.getResource(elemStripping.getAttributeValue("img_focus"));
					break;
			}
			knobUI.setStyle(style);

			setUI(knobUI);

		}
		catch (DataConversionException e)
		{
			logger.log(Level.WARNING, "", e);
		}

		SkinningElementsMotionListener skinningMotionListener = this.skinningMotionListener;

		// The motion listener is added only once, so repeated skinning does not stack mouse
		// listeners.
		if (this.skinningMotionListener != null)
			return;

		this.skinningMotionListener = new SkinningElementsMotionListener(this);
		addMouseListener(this.skinningMotionListener);
		addMouseMotionListener(this.skinningMotionListener);

	}

	@Override
	public Dimension getPreferredSize()
	{
		Dimension dim = super.getPreferredSize();
		// Compound assignment truncates to int: a width of 45 at scale 1.5 becomes 67.
		dim.width *= uiScale;
		dim.height *= uiScale;

		return dim;
	}

	@Override
	public Dimension getMaximumSize()
	{
		Dimension dim = super.getMaximumSize();
		dim.width *= uiScale;
		dim.height *= uiScale;

		return dim;
	}

	@Override
	public Dimension getMinimumSize()
	{
		Dimension dim = super.getMinimumSize();
		dim.width *= uiScale;
		dim.height *= uiScale;

		return dim;
	}


	/**
	 * Repeats the last lookup stored by skinIt or skinItNew.
	 */
	public void updateSkin()
	{
		// skin gui elements
		if (umSkin != null)
			if (useNewSkinCall)
				skinItNew(skinElementTags);
			else
				skinIt(skinElementTags, skinElementId);
	}

	@Override
	public void updateUI()
	{
		// Replaces installing the look-and-feel delegate with reapplying the skin.
		if (umSkin != null)
			updateSkin();
	}

	@Override
	public void setValueCenter()
	{
		// Reached by both a right-button release and a double-click in KnobUI.
		setValue(getRange() / 2);
	}

	@Override
	public String getShortcutString()
	{
		// Built once and cached, such as "Ctrl+Up / F5" when both actions are bound. If neither is
		// bound it stays null and the lookup repeats on each call. Rebinding keys later changes
		// nothing until setShortcutString(null).
		if (shortcutString == null)
		{
			KeyStroke ks = UMInputMap.getInstance().getKeyStrokeForAction(actionName1);
			if (ks != null)
			{
				String key = KeyEvent.getKeyText(ks.getKeyCode());

				String keyModifier = InputEvent.getModifiersExText(ks.getModifiers());

				if (keyModifier.length() > 0)
					keyModifier += "+";

				shortcutString = keyModifier + key;
			}

			ks = UMInputMap.getInstance().getKeyStrokeForAction(actionName2);
			if (ks != null)
			{
				String key = KeyEvent.getKeyText(ks.getKeyCode());

				String keyModifier = InputEvent.getModifiersExText(ks.getModifiers());

				if (keyModifier.length() > 0)
					keyModifier += "+";

				if (shortcutString == null)
					shortcutString = keyModifier + key;
				else
					shortcutString += " / " + keyModifier + key;
			}
		}

		return shortcutString;
	}

	public void setShortcutString(String shortcutString)
	{
		this.shortcutString = shortcutString;
	}

	@Override
	public void saveState()
	{
		// Saved under actionName1; prefs is set only by the player constructor.
		prefs.setUMSwingComponentValue(actionName1, getValue());
	}

	@Override
	public void preferenceChange(PreferenceChangeEvent evt)
	{
		// Any key containing the substring triggers; the mode is reread from prefs, not taken from
		// the event value.
		if (evt.getKey().contains("gui.knobmode"))
		{
			setKnobmode(prefs.getKnobMode());
		}
	}

	private Element getFirstElement(String tags, String id)
	{
		return umSkin.getElement(tags, id);
	}

	public void skinIt(String tags, String id)
	{
		// Stored before the null check so updateSkin retries the same lookup; useNewSkinCall is
		// not reset here.
		this.skinElementTags = tags;
		this.skinElementId = id;

		// return early if tags or id is null
		if (tags == null || id == null)
		{
			logger.warning("tags and/or id null. el=" + this);
			return;
		}

		_skinIt(getFirstElement(tags, id));
	}

	public void skinItNew(String elementPath)
	{
		skinElementTags = elementPath;
		useNewSkinCall = true;

		// return early if elementPath is null
		if (elementPath == null)
		{
			logger.warning("No elementPath - don't know what to skin! el=" + this);
			return;
		}
		Element el = getFirstElementNew(elementPath);
		_skinIt(el);
	}

	private Element getFirstElementNew(String elementPath)
	{
		return umSkin.getElementNew(elementPath);
	}

	@Override
	public int getObservableSliderValue()
	{
		return getValue();
	}

	@Override
	public int getPlayerID()
	{
		// Knobs without a player report -1.
		if (player != null)
			return player.getPlayerID();
		return -1;
	}

}
