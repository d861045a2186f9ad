/*
 * Base for sliders over a double range whose look, position and size come from a skin element,
 * with mouse wheel stepping and a tooltip showing the value and the assigned shortcut keys.
 * loadSkin reads the settings, track and thumb children of the skin element, fills an
 * ImageSliderUI with modes and image URLs, and installs it last. updateUI repeats that load with
 * the stored section and name. The tooltip text comes from getValue2, which builds the shortcut
 * string once from two key names derived from the channel count and caches it in shortcutText.
 */
package com.solvato.widgets.ui;

import com.bley.javax.swing.JSliderXDouble;
import com.solvato.main.controls.KeyMapping;
import com.solvato.main.view.SkinLoader;
import com.solvato.main.view.swingcomponents.StringValued;
import com.solvato.model.PlayerBase;
import com.solvato.preferences.AppPreferences;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JSlider;
import javax.swing.KeyStroke;

import org.jdom.DataConversionException;
import org.jdom.Element;

/**
 * JSlider with wheel support and
 * tooltip listing the registered keys for this slider
 */
public abstract class SkinnedSlider2 extends JSliderXDouble implements StringValued {

    protected SkinLoader skinManager;

    protected String skinSection;

    protected String skinName;

    protected PlayerBase channelModel;

    protected Logger logger;

    protected String shortcutText;

    protected String shortcutKey1;

    protected String shortcutKey2;

    protected AppPreferences preferences = AppPreferences.getInstance();

    /**
     * @param min
     * @param max
     */
    public SkinnedSlider2(PlayerBase model, double min, double max) {
        super(min, max);
        channelModel = model;
        logger = Logger.getLogger(this.getClass().getName());
        skinManager = SkinLoader.getInstance();
        // Focus is turned off so the slider does not take keyboard focus.
        setFocusable(false);

        // make transparent so we can see the track
        setOpaque(false);

        // add a mouse wheel listener that changes the slider posistion to the given
        // degree
        addMouseWheelListener(new MouseWheelListener() {

            public final void mouseWheelMoved(MouseWheelEvent e) {
                // Only the sign of the rotation is read, so each event moves one step whatever its
                // click count. A negative rotation raises the value and zero or positive lowers
                // it, with Shift choosing the major tick step over the minor one.
                int clicks = e.getWheelRotation();

                if (e.isShiftDown()) {
                    if (clicks < 0) {
                        increaseValueByMajorTickSpacing();
                    }
                    else {
                        decreaseValueByMajorTickSpacing();
                    }
                }
                else {
                    if (clicks < 0) {
                        increaseValueByMinorTickSpacing();
                    }
                    else {
                        decreaseValueByMinorTickSpacing();
                    }
                }
            }
        });

    }

    public SkinnedSlider2(PlayerBase model, double min, double max, String key1, String key2) {
        this(model, min, max);
        // Key names get a per-channel prefix, so a model with 2 channels and key1 vol gives
        // p2_vol.
        shortcutKey1 = "p" + model.getChannelCount() + "_" + key1;
        shortcutKey2 = "p" + model.getChannelCount() + "_" + key2;
    }

    /**
     * Loads the slider UI, location, track and thumb settings from the skin.
     * 
     * @param skinSection2
     * @param skinName2
     */
    protected final void loadSkin(String skinSection2, String skinName2) {

        // The section and name are stored before the null check so that a later updateUI can
        // reload the same element.
        skinSection = skinSection2;
        skinName = skinName2;

        if (skinManager == null) {
            logger.warning("No skin loaded!");
            return;
        } // end if

        try {
            ImageSliderUI imageUi = null;
            // get the base summary of the skin element
            Element skinElement = skinManager.getElementByAttribute(skinSection, skinName);

            // load settings
            Element settingsElement = skinElement.getChild("settings");

            // instantiate custom UI?
            String customUIClass = settingsElement.getAttributeValue("class");
            // A custom UI class needs a public constructor taking a JSlider and must be an
            // ImageSliderUI. If creation fails, the message is logged and the default UI is used.
            if (customUIClass != null && !customUIClass.equals("")) {
                try {
                    Class ui = Class.forName(customUIClass);
                    Constructor constr = ui.getConstructor(new Class[] { JSlider.class });
                    imageUi = (ImageSliderUI) constr.newInstance(new Object[] { this });
                }
                catch (Exception exc) {
                    logger.warning(exc.getMessage());
                    imageUi = new LevelsSliderUI(this);
                }
            }
            else {
                // instantiate default UI
                imageUi = new LevelsSliderUI(this);
            }

            // location must be newly set.
            setLocation(settingsElement.getAttribute("x").getIntValue(), settingsElement.getAttribute("y").getIntValue());

            // track settings
            Element trackElement = skinElement.getChild("track");
            String trackMode = trackElement.getAttributeValue("mode");
            // In paint mode the component's size comes from the settings width and height, and it
            // is fixed by setting the minimum, maximum and preferred size to it.
            if (trackMode.equals("paint")) {
                imageUi.trackType = "paint";

                // set dimensions as specified in track element
                setSize(settingsElement.getAttribute("width").getIntValue(), settingsElement.getAttribute("height").getIntValue());
                setMinimumSize(getSize());
                setMaximumSize(getSize());
                setPreferredSize(getSize());
            }
            else if (trackMode.equals("images")) {
                // In image mode no size is set here; the normal and focus URLs are handed to the
                // UI to load.
                imageUi.trackType = "images";
                Element imagesElement = trackElement.getChild("images");
                URL url = skinManager.getSkinResource(imagesElement.getAttributeValue("normal"));
                imageUi.setTrackUrl(url);
                url = skinManager.getSkinResource(imagesElement.getAttributeValue("focus"));
                imageUi.setTrackFocusUrl(url);
            }
            else {
                // Any other mode value falls back to paint, but without taking a size from the
                // settings.
                imageUi.trackType = "paint";
            }

            // steup thumb graphic
            Element thumbElement = skinElement.getChild("thumb");
            String thumbMode = thumbElement.getAttributeValue("mode");
            if (thumbMode.equals("paint")) {
                imageUi.thumbType = "paint";
                // TODO Configurable drawing colors for LINE MODE
            }
            else if (thumbMode.equals("images")) {
                imageUi.thumbType = "images";
                Element imagesElement = thumbElement.getChild("images");
                URL url = skinManager.getSkinResource(imagesElement.getAttributeValue("normal"));
                imageUi.setThumbUrl(url);
                url = skinManager.getSkinResource(imagesElement.getAttributeValue("focus"));
                imageUi.setThumbFocusUrl(url);
            }
            else {
                imageUi.thumbType = "paint";
            }

            // determine if sliders are displayed horizontally
            String orientation = settingsElement.getAttributeValue("orientation");
            // A missing orientation, or any value other than horizontal, yields VERTICAL.
            setOrientation((orientation == null || !orientation.equals("horizontal")) ? VERTICAL : HORIZONTAL);

            // The UI is installed only after its modes and URLs are set, so they are in place when
            // Swing installs it.
            setUI(imageUi);

        }
        catch (DataConversionException exc) {
            // Only DataConversionException from the integer attribute reads is caught here, and an
            // exception of any other kind leaves the method. In either case, if it happens before
            // setUI, no skinned UI has been installed.
            logger.log(Level.WARNING, "", exc);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.JComponent#updateUI()
     */
    public void updateUI() {
        // skinManager stays null until the constructor body assigns it, so an updateUI call made
        // during the superclass constructor only does the base update. Later calls replace that UI
        // with the skinned one.
        super.updateUI();

        if (skinManager != null) {
            loadSkin(skinSection, skinName);
        }
    }

    /**
     * reset slider to its centered value.
     */
    public void resetToCenter() {
        // The value set is half of what getRange returns, so a range of 2.0 gives 1.0.
        setValue(getRange() / 2);
    }

    public final String getValue2() {

        // The text is built once and kept, and later calls return the stored string without asking
        // KeyMapping again.
        if (shortcutText == null) {
            KeyStroke key = KeyMapping.getInstance().findKeyStroke(shortcutKey1);
            if (key != null) {
                String keyText = KeyEvent.getKeyText(key.getKeyCode());
                String m_shift = KeyEvent.getKeyModifiersText(key.getModifiers());
                if (m_shift.length() > 0) {
                    m_shift = m_shift + "+";
                }
                // Modifier text gets a plus sign only when it is non-empty, so Shift and A give
                // Shift+A, while A alone stays A.
                shortcutText = m_shift + keyText;
            }

            key = KeyMapping.getInstance().findKeyStroke(shortcutKey2);
            if (key != null) {

                String keyText = KeyEvent.getKeyText(key.getKeyCode());

                String m_shift = KeyEvent.getKeyModifiersText(key.getModifiers());
                if (m_shift.length() > 0) {
                    m_shift = m_shift + "+";
                }
                // The second key is joined with a slash, as in Shift+A / B.
                shortcutText += " / " + m_shift + keyText;
            }
        }
        return shortcutText;
    }

    /**
     * tooltip that displays the slider value and the assigned shortcut keys
     */
    public String getToolTipText() {
        if (shortcutText == null) {
            getValue2();
        }

        // The text combines the double value and the shortcuts, as in 0.5 (Shift+A / B).
        return String.valueOf(this.getValueDouble()) + " (" + shortcutText + ")";

    }

    /**
     * returns the default tooltip location
     */
    public Point getToolTipLocation(MouseEvent e) {
        return super.getToolTipLocation(e);
    }

}
