/*
 * Abstract rotary knob built on a slider: a skin XML element supplies its images, centre, rotation
 * style and scale, which are copied into a KnobUI2 delegate and installed with setUI.
 * applySkinByIds or applySkinByPath remembers how the element was found, so reapplySkin and
 * updateUI can rebuild the UI when the skin changes. The knob mode preference picks the drag
 * orientation and cursor and is followed live through a preference listener. uiScale scales both
 * painting and every size hint. Value changes reach registered SliderListeners, and the
 * tooltip-style shortcut text is built from the input map.
 */
package com.solvato.widgets.ui;

import com.bley.javax.swing.JSliderXInt;
import com.solvato.gui.components.ObservableSlider;
import com.solvato.gui.components.SliderListener;
import com.solvato.main.controls.UMInputMap;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.UMSwingComponent;
import com.solvato.model.licence.Player;
import com.solvato.preferences.SystemPreferences;
import com.solvato.ui.SliderMouseHandler;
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

import javax.swing.JSlider;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.jdom.DataConversionException;
import org.jdom.Element;

/**
 * As an ObservableSlider it reports its plain slider value; as a PreferenceChangeListener it
 * follows knob mode changes.
 */
public abstract class Knob extends JSliderXInt implements ObservableSlider, UMSwingComponent, PreferenceChangeListener
{

    /**
     * Taken from the UMSkin singleton in both constructors; while it is null, updateUI,
     * reapplySkin and applySkinElement skip all skinning.
     */
    protected UMSkin skin;
    /**
     * Holds either element tags or an element path, depending on usingElementPath; reapplySkin
     * reads it back.
     */
    protected String elementTags;
    protected String elementId;
    protected Player player;
    protected Logger logger;
    protected String shortcutText;
    protected String preferenceName;
    protected String alternateShortcutName;
    protected SystemPreferences preferences;
    /**
     * Vertical modes drag up and down and show a north-resize cursor. Horizontal primary drags
     * sideways with a west-resize cursor. Horizontal secondary is horizontal but uses the default
     * cursor.
     */
    public final static int MODE_VERTICAL_PRIMARY = 0;
    public final static int MODE_VERTICAL_SECONDARY = 1;
    public final static int MODE_HORIZONTAL_PRIMARY = 2;
    public final static int MODE_HORIZONTAL_SECONDARY = 3;
    /**
     * Replaced by the stored preference in the player constructor; the no-argument constructor
     * keeps vertical primary.
     */
    private int knobMode = MODE_VERTICAL_PRIMARY;
    /**
     * Installed once, on the first applySkinElement that gets past the skin checks, so repeated
     * skin applications do not stack mouse listeners.
     */
    private SliderMouseHandler mouseHandler;
    /**
     * Created lazily by applySkinElement and reused across reapplications, so settings not present
     * in a new skin element keep their earlier values.
     */
    protected KnobUI2 knobUI;
    protected int style = 1;
    /**
     * Set only by applySkinByPath and never cleared here, so once path lookup is used, reapplySkin
     * keeps using it.
     */
    private boolean usingElementPath = false;
    /**
     * Multiplies painting and all size hints; for example, 1.5 turns a 40x40 preferred size into
     * 60x60. It is read from the skin's optional scale attribute.
     */
    private double uiScale = 1.0;
    /**
     * Lazily created; null means no listener was ever added.
     */
    protected ArrayList<SliderListener> sliderListeners;

    /**
     * Add a SliderListener object to this slider
     *
     */
    @Override
    public void addSliderListener(SliderListener sliderListener)
    {
        if (sliderListeners == null)
        {
            sliderListeners = new ArrayList<SliderListener>(2);
        }
        sliderListeners.add(sliderListener);
    }

    /**
     * Remove an SliderListener object from this slider
     *
     */
    @Override
    public boolean removeSliderListener(SliderListener buttonListener)
    {
        // Returns true when no list exists yet; otherwise it returns whether the listener was
        // found and removed.
        return sliderListeners == null || sliderListeners.remove(buttonListener);
    }

    /**
     * The step count is ignored; listeners always receive the current absolute value instead.
     */
    public void onValueChanged(int steps)
    {
        notifySliderListeners();
    }

    /**
     * Notify all sliderListeners about a change of this slider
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
            // Every listener gets the same value, read fresh from getValue through getSliderValue.
            listener.sliderChanged(this, getSliderValue());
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
     * Leaves player and preferences unset, so this knob does not follow knob mode changes and
     * getPlayerID returns -1.
     */
    public Knob()
    {
        logger = Logger.getLogger(this.getClass().getName());
        skin = UMSkin.getInstance();
    }

    public Knob(Player player)
    {
        preferences = SystemPreferences.getInstance();
        // Registers before the mode is read, so the knob follows every later knob mode change from
        // this instance onwards.
        preferences.addPreferencesChangeListener(this);
        this.player = player;
        logger = Logger.getLogger(this.getClass().getName());
        setKnobMode(preferences.getKnobMode());
        skin = UMSkin.getInstance();
        // A 0 to 200 range means the centre position used by setValueCenter is 100.
        setMaximum(200);
        setMinimum(0);

        setMajorTickSpacing(10);
        setMinorTickSpacing(1);

        setChangeMousewheelDirection(true);

        // Non-opaque so the parent background shows around the knob images.
        setOpaque(false);
        // we set knob to center value on right click
        addMouseListener(new MouseAdapter()
        {

            @Override
            public void mouseReleased(MouseEvent e)
            {
                // Checked on release, not press, so a right-click resets the value to the centre
                // once the button is let go.
                if (SwingUtilities.isRightMouseButton(e))
                {
                    setValueCenter();
                }
            }

            @Override
            public void mouseEntered(MouseEvent e)
            {
                // Refreshed on every entry so a knob mode change made after construction shows the
                // right cursor.
                updateCursor();
            }
        });
    }

    private void updateCursor()
    {
        if (knobMode == MODE_VERTICAL_SECONDARY || knobMode == MODE_VERTICAL_PRIMARY)
        {
            setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
        }
        else if (knobMode == MODE_HORIZONTAL_PRIMARY)
        {
            setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
        }
        else
        {
            // Reached for horizontal secondary and any unknown mode value.
            resetCursor();
        }
    }

    private void resetCursor()
    {
        setCursor(Cursor.getDefaultCursor());
    }

    public int getKnobMode()
    {
        return knobMode;
    }

    public void setKnobMode(int mode)
    {
        knobMode = mode;
        // Unknown values fall back to vertical orientation, but knobMode keeps the unknown number,
        // so updateCursor then shows the default cursor.
        switch (knobMode)
        {
            case MODE_VERTICAL_PRIMARY:
                setOrientation(JSlider.VERTICAL);
                break;
            case MODE_VERTICAL_SECONDARY:
                setOrientation(JSlider.VERTICAL);
                break;
            case MODE_HORIZONTAL_PRIMARY:
                setOrientation(JSlider.HORIZONTAL);
                break;
            case MODE_HORIZONTAL_SECONDARY:
                setOrientation(JSlider.HORIZONTAL);
                break;
            default:
                setOrientation(JSlider.VERTICAL);
                break;
        }
    }

    @Override
    protected void paintComponent(Graphics g)
    {
        Graphics2D g2d = (Graphics2D) g;
        g2d.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);

        // The UI delegate paints in unscaled coordinates and the scale enlarges the result; the
        // size hints are scaled by the same factor so the scaled drawing fits.
        g2d.scale(uiScale, uiScale);
        super.paintComponent(g2d);
    }

    public double getUiScale()
    {
        return uiScale;
    }

    /**
     * Does not repaint or revalidate; applySkinElement sets it before setUI, which refreshes the
     * component.
     */
    public void setUiScale(double scale)
    {
        uiScale = scale;
    }

    /**
     * Copies one skin element into the knob UI and installs it. It returns early without a skin,
     * hides the knob when the element is null, and logs any numeric conversion failure. Only a
     * completed pass reaches setUI and the mouse handler setup.
     */
    public void applySkinElement(Element elemKnob)
    {
        // Initialize the knob UI
        if (knobUI == null)
        {
            knobUI = new KnobUI2(this);
        }
        // Returns before the mouse handler is installed, so a knob without a skin gets no drag
        // handling.
        if (skin == null)
        {
            logger.warning("No skin loaded!");
            return;
        }
        // check if there's anything to skin
        try
        {
            // A null element hides the knob and returns from the method, so the mouse handler is
            // also skipped in this case.
            if (elemKnob == null)
            {
                setVisible(false);
                return;
            }
            else
            {
                setVisible(true);
            }
            // set images
            Element images = elemKnob.getChild("track").getChild("images");
            knobUI.setNormalImage(skin.getResource(images.getAttributeValue("normal")));
            knobUI.setFocusImage(skin.getResource(images.getAttributeValue("focus")));
            knobUI.setOnImage(skin.getResource(images.getAttributeValue("on")));
            // set settings
            Element settings = elemKnob.getChild("settings");
            // Selects the thumb style used by the switch below; it must be a valid integer or
            // conversion fails before the UI is installed.
            knobUI.setRotationMode(settings.getAttribute("rotation_mode").getIntValue());


            // The scale attribute is optional: any failure, including a missing attribute, leaves
            // the previous uiScale unchanged.
            try
            {
                setUiScale(settings.getAttribute("scale").getDoubleValue());
            }
            catch (Exception e)
            {
            }

            knobUI.setCenter(new Point(settings.getAttribute("center_x").getIntValue(),
                    settings.getAttribute("center_y").getIntValue()));
            SkinSettings ss = new SkinSettings();
            // With a player, the player's id is passed so player-specific skin settings can be
            // read.
            if (player != null)
            {
                HC_Skinning.readSkinSettings(elemKnob, ss, player.getId());
            }
            else
            {
                HC_Skinning.readSkinSettings(elemKnob, ss);
            }
            HC_Skinning.applySkinSettings(this, ss);

            // Each mode reads its own child element; a mode other than 0, 1 or 2 sets no thumb
            // data at all.
            switch (knobUI.getRotationMode())
            {
                // rotated thumb image
                case 0:
                    Element thumb = elemKnob.getChild("thumb");
                    knobUI.setThumbImage(skin.getResource(thumb.getAttributeValue("img")));
                    knobUI.setThumbAngle(thumb.getAttribute("angle_to").getIntValue());
                    break;

                // painted thumb
                case 1:
                    Element elemPaint = settings.getChild("paint");
                    knobUI.setAngleFrom(elemPaint.getAttribute("angle_from").getIntValue());
                    knobUI.setAngleTo(elemPaint.getAttribute("angle_to").getIntValue());
                    // Integer.decode accepts decimal, 0x or # hex, and leading-zero octal text,
                    // and Color(int) ignores the top byte; for example, "0xFF0000" gives opaque
                    // red.
                    knobUI.setThumbColor(new Color(Integer.decode(elemPaint.getAttributeValue("thumb_color"))));
                    knobUI.setThumbStroke(elemPaint.getAttribute("thumb_stroke").getFloatValue());
                    knobUI.setThumbLength(elemPaint.getAttribute("thumb_length").getIntValue());
                    break;

                // image strip
                case 2:
                    Element elemStripping = elemKnob.getChild("stripping");
                    knobUI.setStripCount(elemStripping.getAttribute("img_count").getIntValue());
                    knobUI.setStripImage(skin.getResource(elemStripping.getAttributeValue("img")));
                    knobUI.setStripFocusImage(skin.getResource(elemStripping.getAttributeValue("img_focus")));
                    break;
            }
            // The style is copied only here, so calling setStyle later has no effect until the
            // skin is applied again.
            knobUI.setStyle(this.style);

            setUI(knobUI);
        }
        catch (DataConversionException e)
        {
            logger.log(Level.WARNING, "", e);
        }
        if (mouseHandler != null)
        {
        }
        if (mouseHandler == null)
        {
            mouseHandler = new SliderMouseHandler(this);
            addMouseListener(mouseHandler);
            addMouseMotionListener(mouseHandler);
        }
    }

    @Override
    public Dimension getPreferredSize()
    {
        // Truncates after scaling; for example, width 45 at scale 0.5 becomes 22.
        Dimension dim = super.getPreferredSize();
        dim.width = (int) (dim.width * uiScale);
        dim.height = (int) (dim.height * uiScale);
        return dim;
    }

    @Override
    public Dimension getMaximumSize()
    {
        Dimension dim = super.getMaximumSize();
        dim.width = (int) (dim.width * uiScale);
        dim.height = (int) (dim.height * uiScale);
        return dim;
    }

    @Override
    public Dimension getMinimumSize()
    {
        Dimension dim = super.getMinimumSize();
        dim.width = (int) (dim.width * uiScale);
        dim.height = (int) (dim.height * uiScale);
        return dim;
    }

    /**
     * Reapply skin.
     */
    public void reapplySkin()
    {
        // Repeats whichever lookup was last used with the stored tags or path. If nothing was
        // applied before, elementTags is null and the apply method only logs a warning.
        if (skin != null)
        {
            if (usingElementPath)
            {
                applySkinByPath(elementTags);
            }
            else
            {
                applySkinByIds(elementTags, elementId);
            }
        }
    }

    /**
     * Reapplies the skin instead of the default UI update; each call sets the knob UI again.
     */
    public void updateUI()
    {
        // Replaces the usual look-and-feel update: while skin is null nothing happens, and
        // otherwise the skin is fully reapplied, installing knobUI again.
        if (skin != null)
        {
            reapplySkin();
        }
    }

    /**
     * Sets value to a middle position.
     */
    public void setValueCenter()
    {
        // Uses half of getRange(); with the 0 to 200 range set in the player constructor this is
        // 100, the midpoint only because the minimum is 0.
        setValue(getRange() / 2);
    }

    public String getShortcutString()
    {
        // the shortcut string is cached once built
        if (shortcutText == null)
        {
            KeyStroke ks = UMInputMap.getInstance().getKeyStroke(preferenceName);

            if (ks != null)
            {
                String key = KeyEvent.getKeyText(ks.getKeyCode());
                String keyModifier = KeyEvent.getKeyModifiersText(ks.getModifiers());
                if (keyModifier.length() > 0)
                {
                    keyModifier += "+";
                }
                // Modifiers come first, joined by +; for example, Ctrl with K gives "Ctrl+K".
                shortcutText = keyModifier + key;
            }
            KeyStroke ks2 = UMInputMap.getInstance().getKeyStroke(alternateShortcutName);

            if (ks2 != null)
            {
                String key2 = KeyEvent.getKeyText(ks2.getKeyCode());
                String keyModifier2 = KeyEvent.getKeyModifiersText(ks2.getModifiers());
                if (keyModifier2.length() > 0)
                {
                    keyModifier2 += "+";
                }
                if (shortcutText == null)
                {
                    shortcutText = keyModifier2 + key2;
                }
                else
                {
                    // With both bindings present the result lists both, for example "Ctrl+K / F5".
                    shortcutText += " / " + keyModifier2 + key2;
                }
            }
        }
        return shortcutText;
    }

    public void setShortcutString(String shortcutString)
    {
        // Overrides the cached text; setting null makes the next getShortcutString rebuild it from
        // the input map.
        shortcutText = shortcutString;
    }

    public void saveState()
    {
        // Stores the raw slider value under the same preference name used for the shortcut lookup.
        preferences.setUMSwingComponentValue(preferenceName, getValue());
    }

    @Override
    public void preferenceChange(PreferenceChangeEvent evt)
    {
        // Matches any key that contains the text, not only an exact match.
        if (evt.getKey().contains("gui.knobmode"))
        {
            setKnobMode(preferences.getKnobMode());
        }
    }

    /**
     * Gets element of the skin by ids.
     *
     * @param tags element tags of the element.
     *
     * @param id id of the element.
     *
     * @return Element matching element tags and id.
     */
    private Element getElementByIds(String tags, String id)
    {
        return skin.getElement(tags, id);
    }

    /**
     * Applies current skin by ids.
     *
     * @param tags element tags of the element.
     * @param id id of the element.
     */
    public void applySkinByIds(String tags, String id)
    {
        // Tags and id are stored before validation so reapplySkin repeats the same request, even
        // when one of them is null.
        elementTags = tags;
        elementId = id;
        if (tags == null || id == null)
        {
            logger.warning("tags and/or id null. el=" + this);
            return;
        }
        Element elemKnob = getElementByIds(tags, id);
        applySkinElement(elemKnob);
    }

    /**
     * Applies current skin to knob by path.
     *
     * @param elementPath path to the element.
     */
    public void applySkinByPath(String elementPath)
    {
        elementTags = elementPath;
        // Switches reapplySkin to path lookup permanently for this knob.
        usingElementPath = true;
        if (elementPath == null)
        {
            logger.warning("No elementPath - don't know what to skin! el=" + this);
            return;
        }
        Element el = getElementByPath(elementPath);
        applySkinElement(el);
    }

    /**
     * Gets element of the skin by path.
     *
     * @param elementPath path the element.
     *
     * @return Element matching path.
     */
    private Element getElementByPath(String elementPath)
    {
        return skin.getElementNew(elementPath);
    }

    @Override
    public int getSliderValue()
    {
        return getValue();
    }

    public int getPlayerID()
    {
        if (player != null)
        {
            // Returns -1 when no player is set, as with the no-argument constructor.
            return player.getId();
        }
        return -1;
    }
}
