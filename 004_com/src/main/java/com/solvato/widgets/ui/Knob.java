/*
 * Provides a rotary knob control on top of JSliderXInt that takes its look from a skin XML element
 * and reports value changes to registered SliderListeners. The player constructor sets up the rest
 * of the knob: it reads the knob mode from SystemPreferences, listens for later changes to it,
 * sets a 0 to 200 range, and adds right-click centring and a hover cursor. applySkin builds or
 * reuses a KnobUI2 from the element's images, rotation mode and centre point, then installs it. It
 * also adds a drag handler the first time it gets that far. skinByIds and skinByPath record how
 * the element was found, so reapplySkin and updateUI can repeat the same lookup. uiScale scales
 * both painting and the preferred, minimum and maximum sizes.
 */
package com.solvato.widgets.ui;

import com.bley.javax.swing.JSliderXInt;
import com.solvato.gui.components.SliderComponent;
import com.solvato.gui.components.SliderListener;
import com.solvato.main.controls.UMInputMap;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.UMSwingComponent;
import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.preferences.SystemPreferences;
import com.solvato.ui.DragMoveHandler;
import com.solvato.ui.skinning.HC_Skinning;
import com.solvato.ui.skinning.SkinSettings;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.jdom.DataConversionException;
import org.jdom.Element;

public abstract class Knob extends JSliderXInt implements SliderComponent, UMSwingComponent, PreferenceChangeListener {

    /**
     * Shared UMSkin instance. While it is null, applySkin, reapplySkin and updateUI do no
     * skinning.
     */
    protected UMSkin skin;
    /**
     * Holds either a tag list for skinByIds or a full element path for skinByPath, depending on
     * usesElementPath.
     */
    protected String elementTags;
    protected String elementId;
    protected NativeAudioPlayer player;
    protected Logger logger;
    protected String shortcutString;
    protected String primaryKeyBinding;
    protected String secondaryKeyBinding;
    protected SystemPreferences preferences;
    /**
     * Modes 0 and 1 both give a vertical orientation and modes 2 and 3 both give a horizontal one.
     * They differ only in the cursor that updateCursor picks.
     */
    public static final int MODE_VERTICAL_DEFAULT = 0;
    public static final int MODE_VERTICAL_ALT = 1;
    public static final int MODE_HORIZONTAL = 2;
    public static final int MODE_HORIZONTAL_ALT = 3;

    private int knobMode = MODE_VERTICAL_DEFAULT;

    private DragMoveHandler mouseHandler;

    /**
     * Created lazily on the first applySkin call and reused by every later call, so settings left
     * over from an earlier skin stay in it unless they are overwritten.
     */
    protected KnobUI2 knobUI;

    protected int style = 1;

    /**
     * Set by skinByPath and never cleared by skinByIds, so once a path has been used, reapplySkin
     * keeps using path lookup.
     */
    private boolean usesElementPath = false;

    /**
     * Scale factor for painting and for the size hints. It starts at 1.0 and is changed by the
     * optional "scale" attribute of the skin settings.
     */
    private double uiScale = 1.0d;

    protected ArrayList<SliderListener> sliderListeners;
    /**
     * The list is created on first use with capacity 2. Duplicates are not filtered, so a listener
     * added twice is notified twice.
     */
    @Override
    public void addSliderListener(SliderListener sliderListener) {
        if (sliderListeners == null)
        {
            sliderListeners = new ArrayList<SliderListener>(2);
        }
        sliderListeners.add(sliderListener);
    }
    /**
     * Returns true when no listener was ever added, even though nothing was removed. Otherwise it
     * removes only the first matching entry.
     */
    @Override
    public boolean removeSliderListener(SliderListener sliderListener) {
        if (sliderListeners == null)
        {
            return true;
        }
        return sliderListeners.remove(sliderListener);
    }

    /**
     * The passed value is ignored. Listeners read the current value through getSliderValue
     * instead.
     */
    public void valueChanged(int value) {
        notifySliderListeners();
    }


    /**
     * getSliderValue is called once per listener, so if a listener changes the value, the
     * listeners after it see the new value.
     */
    @Override
    public void notifySliderListeners()
    {
        if (sliderListeners == null)
        {
            return;
        }
        for (SliderListener listener : sliderListeners)
        {
            listener.sliderChanged(this, getSliderValue());
        }
    }


    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    /**
     * Only the skin and logger are set here. Preferences and player stay null, and no range or mouse
     * handling is configured.
     */
    public Knob() {
        logger = Logger.getLogger(getClass().getName());
        skin = UMSkin.getInstance();
    }

    /**
     * The listener is registered before setKnobMode reads the stored mode. Later changes to the
     * knob mode then arrive through preferenceChange.
     */
    public Knob(NativeAudioPlayer player) {
        preferences = SystemPreferences.getInstance();
        preferences.addPreferencesChangeListener(this);
        this.player = player;
        logger = Logger.getLogger(getClass().getName());
        setKnobMode(preferences.getKnobMode());
        skin = UMSkin.getInstance();
        setMaximum(200);
        setMinimum(0);
        setMajorTickSpacing(10);
        setMinorTickSpacing(1);
        setChangeMousewheelDirection(true);
        setOpaque(false);
        // Releasing the right button recentres the knob. Entering the component refreshes the
        // cursor, because the mode may have changed since the last hover.
        addMouseListener(new MouseAdapter(){

            @Override
            public void mouseReleased(MouseEvent e) {
                if (SwingUtilities.isRightMouseButton(e))
                {
                    setValueCenter();
                }
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                updateCursor();
            }
            
        });
    }

    /**
     * Vertical modes get the north-resize cursor and MODE_HORIZONTAL gets the west-resize cursor.
     * MODE_HORIZONTAL_ALT and any unknown value get the default cursor.
     */
    private void updateCursor(){
        if ((knobMode == MODE_VERTICAL_DEFAULT || knobMode == MODE_VERTICAL_ALT)) {
            setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
        } else if (knobMode == MODE_HORIZONTAL){
            setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
        } else {
            resetCursor();
        }
     }

     private void resetCursor(){
         setCursor(Cursor.getDefaultCursor());
     }

    public int getKnobMode() {
        return knobMode;
    }

    /**
     * An unknown mode is stored as given but treated as vertical. The cursor is not updated here;
     * it changes on the next mouseEntered.
     */
    public void setKnobMode(int knobMode) {
        this.knobMode = knobMode;
        switch (this.knobMode) {

            case MODE_VERTICAL_DEFAULT:
                setOrientation(VERTICAL);
                break;
            case MODE_VERTICAL_ALT:
                setOrientation(VERTICAL);
                break;
            case MODE_HORIZONTAL:
                setOrientation(HORIZONTAL);
                break;
            case MODE_HORIZONTAL_ALT:
                setOrientation(HORIZONTAL);
                break;
            default:
                setOrientation(VERTICAL);
                break;
        }
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D)g;
        g2d.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION,
                       RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
        // The scale is applied before the UI delegate paints, so a skin drawn at its natural size
        // appears, for example, twice as large at 2.0.
        g2d.scale(uiScale, uiScale);
        super.paintComponent(g2d);
    }

    public double getUiScale() {
        return uiScale;
    }

    /**
     * Only stores the factor. Layout and painting pick it up the next time they run.
     */
    public void setUiScale(double uiScale) {
        this.uiScale = uiScale;
    }

    /**
     * The UI delegate is created before the skin check, so it exists even when no skin is loaded.
     * A null element hides the knob.
     */
    public void applySkin(Element elemKnob) {
        if (knobUI == null) {
            knobUI = new KnobUI2(this);
        }
        if (skin == null) {
            logger.warning("No skin loaded!");
            return;
        }
        try {
            if (elemKnob == null) {
                setVisible(false);
                return;
            }
            setVisible(true);
            // Expects track/images and settings children, plus rotation_mode, center_x and
            // center_y attributes. Only DataConversionException is caught, so a missing one
            // surfaces as a runtime exception.
            Element images = elemKnob.getChild("track").getChild("images");
            knobUI.setNormalImage(skin.getResource(images.getAttributeValue("normal")));
            knobUI.setFocusImage(skin.getResource(images.getAttributeValue("focus")));
            knobUI.setOnImage(skin.getResource(images.getAttributeValue("on")));
            Element settings = elemKnob.getChild("settings");
            knobUI.setRotationMode(settings.getAttribute("rotation_mode").getIntValue());
            // Any failure, including a missing attribute, leaves uiScale at whatever value it
            // already had. That may be a scale from an earlier skin rather than 1.
            try {
                setUiScale(settings.getAttribute("scale").getDoubleValue());
            } catch (Exception e) {
                // Attribute not available, keep default 1...
            }
            knobUI.setCenter(new Point(settings.getAttribute("center_x").getIntValue(), settings.getAttribute("center_y").getIntValue()));

            SkinSettings ss = new SkinSettings();
            // With a player, HC_Skinning receives its id, so component settings can be chosen per
            // player.
            if (player != null)
            {
                HC_Skinning.fillSkinSettingsForPlayer(elemKnob, ss, player.getPlayerId());
            }
            else {
                HC_Skinning.fillSkinSettings(elemKnob, ss);
            }
            HC_Skinning.applyComponentSettings(this, ss);
            

            // Mode 0 reads the knob's "thumb" child, mode 1 reads the "paint" child of settings
            // and mode 2 reads the knob's "stripping" child. Any other mode sets no thumb data.
            switch (knobUI.getRotationMode()) {
                case 0:
                    // rotated thumb image
                    Element thumb = elemKnob.getChild("thumb");
                    knobUI.setThumbImage(skin.getResource(thumb.getAttributeValue("img")));
                    knobUI.setThumbAngle(thumb.getAttribute("angle_to").getIntValue());
                    break;
                case 1:
                    // painted thumb
                    Element elemPaint = settings.getChild("paint");

                    knobUI.setAngleFrom(elemPaint.getAttribute("angle_from").getIntValue());
                    knobUI.setAngleTo(elemPaint.getAttribute("angle_to").getIntValue());
                    // Integer.decode accepts decimal, "0x" or "#" hex. For example, "0xFF8800"
                    // gives red FF, green 88 and blue 00, and Color(int) ignores any alpha byte.
                    knobUI.setThumbColor(new Color(Integer.decode(elemPaint.getAttributeValue("thumb_color"))));
                    knobUI.setThumbStroke(elemPaint.getAttribute("thumb_stroke").getFloatValue());
                    knobUI.setThumbLength(elemPaint.getAttribute("thumb_length").getIntValue());
                    break;
                case 2:
                    // image strip
                    Element elemStripping = elemKnob.getChild("stripping");
                    knobUI.setImageCount(elemStripping.getAttribute("img_count").getIntValue());
                    knobUI.setStrippingImage(skin.getResource(elemStripping.getAttributeValue("img")));
                    knobUI.setStrippingFocusImage(skin.getResource(elemStripping.getAttributeValue("img_focus")));
                    break;
                default:
                    break;
            }
            // The style is copied into the delegate before setUI installs it.
            knobUI.setStyle(style);
            setUI(knobUI);

        } catch (DataConversionException e) {
            // A conversion failure skips setUI, but by then the knob is visible and some knobUI
            // fields may already have been set.
            logger.log(Level.WARNING, "", e);
        }
        if (mouseHandler != null)
        {
        
        }

        // Reached after a successful skin or a DataConversionException, but not after the early
        // returns. The null check keeps repeated skinning from adding more listeners.
        if (mouseHandler == null)
        {
            mouseHandler = new DragMoveHandler(this);
            addMouseListener(mouseHandler);
            addMouseMotionListener(mouseHandler);
        }
    }


    @Override
    public Dimension getPreferredSize()
    {
        // The inherited size is scaled and truncated. For example, a width of 33 at scale 1.5
        // becomes 49.
        Dimension dim = super.getPreferredSize();
        dim.width = (int)(dim.width * uiScale);
        dim.height = (int)(dim.height * uiScale);
        return dim;
    }

    @Override
    public Dimension getMaximumSize()
    {
        Dimension dim = super.getMaximumSize();
        dim.width = (int)(dim.width * uiScale);
        dim.height = (int)(dim.height * uiScale);
        return dim;
    }

    @Override
    public Dimension getMinimumSize()
    {
        Dimension dim = super.getMinimumSize();
        dim.width = (int)(dim.width * uiScale);
        dim.height = (int)(dim.height * uiScale);
        return dim;
    }

    /**
     * Repeats the last lookup. If neither skin method was ever called, skinByIds receives null and
     * only logs a warning.
     */
    public void reapplySkin() {
        if (skin != null) {
            if (usesElementPath)
            {
                skinByPath(elementTags);
            }
            else {
                skinByIds(elementTags, elementId);
            }
        }
    }

    /**
     * During the JSlider super constructor skin is still null, so nothing happens then.
     * super.updateUI is never called, so the delegate is replaced only through applySkin.
     */
    @Override
    public void updateUI() {
        if (skin != null) {
            reapplySkin();
        }
    }

    @Override
    public void setValueCenter() {
        setValue(getRange() / 2);
    }

    @Override
    public String getShortcutString() {
        // The result is cached once it is built. If neither binding resolves to a keystroke it
        // stays null and is rebuilt on every call. With both bindings present the text has the
        // form "Ctrl+K / F5".
        if (shortcutString == null) {
            KeyStroke ks = UMInputMap.getInstance().findKeyStroke(primaryKeyBinding);
            if (ks != null) {
                String key = KeyEvent.getKeyText(ks.getKeyCode());
                String keyModifier = KeyEvent.getKeyModifiersText(ks.getModifiers());
                if (keyModifier.length() > 0) {
                    keyModifier += "+";
                }
                shortcutString = keyModifier + key;
            }
            KeyStroke ks2 = UMInputMap.getInstance().findKeyStroke(secondaryKeyBinding);
            if (ks2 != null) {
                String key2 = KeyEvent.getKeyText(ks2.getKeyCode());
                String keyModifier2 = KeyEvent.getKeyModifiersText(ks2.getModifiers());
                if (keyModifier2.length() > 0) {
                    keyModifier2 += "+";
                }
                shortcutString = (shortcutString == null ? "" : shortcutString + " / ") + keyModifier2 + key2;
            }
        }
        return shortcutString;
    }

    @Override
    public void setShortcutString(String shortcutString) {
        this.shortcutString = shortcutString;
    }

    @Override
    public void saveState() {
        // The primary binding name doubles as the preference key under which the value is saved.
        preferences.setUMSwingComponentValue(primaryKeyBinding, getValue());
    }

    @Override
    public void preferenceChange(PreferenceChangeEvent evt) {
        // Simply re-read the knobMode
        if (evt.getKey().contains("gui.knobmode")) {
            setKnobMode(preferences.getKnobMode());
        }
    }

    private Element findElementByIds(String tags, String id) {
        return skin.getElement(tags, id);
    }

    public void skinByIds(String tags, String id) {
        // The tags and id are stored before the null check, so reapplySkin repeats even a call
        // that failed.
        elementTags = tags;
        elementId = id;
        if (tags == null || id == null)
        {
            logger.warning("tags and/or id null. el=" + this);
            return;
        }
        applySkin(findElementByIds(tags, id));
    }

    public void skinByPath(String elementPath)
    {
        elementTags = elementPath;
        usesElementPath = true;
        if (elementPath == null)
        {
            logger.warning("No elementPath - don't know what to skin! el=" + this);
            return;
        }
        Element el = findElementByPath(elementPath);
        applySkin(el);
    }


    private Element findElementByPath(String elementPath) {
        return skin.getElementNew(elementPath);
    }


    @Override
    public int getSliderValue() {
        return getValue();
    }

    @Override
    public int getPlayerID() {
        // Returns -1 when the knob has no player.
        if (player != null) {
            return player.getPlayerId();
        }
        else return -1;
    }

}
