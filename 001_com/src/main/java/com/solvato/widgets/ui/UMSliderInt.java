package com.solvato.widgets.ui;

import com.bley.javax.swing.JSliderXInt;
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
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JSlider;
import javax.swing.KeyStroke;

import org.jdom.Attribute;
import org.jdom.DataConversionException;
import org.jdom.Element;

/**
 * Abstract Base Class for all UM - Sliders.
 * 
 */
public abstract class UMSliderInt extends JSliderXInt implements ObservableSlider, UMSwingComponent, UMSlider_IF {

    /** The skin. **/
    protected UMSkin             skin;

    /** The skin tags. **/
    protected String             skinTag;

    /** The settings tag. **/
    protected String             settingsTag;

    /** The player. **/
    protected AbstractPlayer     player;

    /** The logger. **/
    protected Logger             logger;

    /** The shortcut text. **/
    protected String             shortcutText;

    /** The shortcut action name. **/
    protected String             shortcutAction1;

    /** The shortcut action name 2. **/
    protected String             shortcutAction2;

    /** The system preferences. **/
    protected SystemPreferences  preferences = SystemPreferences.getInstance();

    /** The wheel listener. **/
    protected MouseWheelListener wheelListener;

    /** show tooltip messages */
    protected boolean            tooltipEnabled = true;

    private SliderMouseHandler   mouseHandler;

    /** The slider listeners. **/
    protected ArrayList<SliderListener> sliderListeners;

    /**
     * Adds the slider listener to this fader.
     * 
     * @param l the l
     */
    @Override
    public void addSliderListener(SliderListener l) {
        // The list is created on the first add.
        if (sliderListeners == null) {
            sliderListeners = new ArrayList<SliderListener>(2);
        }

        sliderListeners.add(l);
    }

    /**
     * Removes the slider listener.
     * 
     * @param l the l
     * 
     * @return true, if successful
     */
    @Override
    public boolean removeSliderListener(SliderListener l) {
        // Returns true when no listener was ever added, even though nothing was removed.
        return sliderListeners == null || sliderListeners.remove(l);
    }

    /**
     * Called when the value changed; notifies the slider listeners.
     * 
     * @param value the new value
     */
    public void onValueChanged(int value) {
        notifySliderListeners();
    }

    /**
     * Notify slider listeners.
     */
    @Override
    public void notifySliderListeners() {
        if (sliderListeners == null) {
            return;
        }
        // This iterates the live list, so a listener must not add or remove slider listeners from
        // inside sliderChanged.
        for (SliderListener sliderListener : sliderListeners) {
            sliderListener.sliderChanged(this, getSliderValue());
        }

    }

    /**
     * Instantiates a new UMSlider with default settings.
     * 
     * @param aPlayer the a player
     * 
     * 
     */
    public UMSliderInt(AbstractPlayer aPlayer) {
        this(aPlayer, 0, 100);
    }

    public boolean isTooltipEnabled() {
        return tooltipEnabled;
    }

    public void setTooltipEnabled(boolean useShortcutTooltip) {
        this.tooltipEnabled = useShortcutTooltip;
    }

    /**
     * Instantiates a new UMSlider with the given range and default settings.
     * 
     * @param aPlayer the a player
     * @param minimum the minimum value in the range
     * @param maximum the maximum value in the range
     * 
     */
    public UMSliderInt(AbstractPlayer aPlayer, int minimum, int maximum) {
        super();
        setMinimum(minimum);
        setMaximum(maximum);

        this.player = aPlayer;
        logger = Logger.getLogger(getClass().getName());
        skin = UMSkin.getInstance();

        // Clicks and the wheel do not take keyboard focus.
        setFocusable(false);
        setOpaque(false);

        // A negative rotation (wheel up) raises the value. Shift switches from minor to major tick
        // spacing.
        wheelListener = new MouseWheelListener() {
            @Override
            public void mouseWheelMoved(MouseWheelEvent e) {
                int rot = e.getWheelRotation();

                if (e.isShiftDown()) {
                    if (rot < 0) {
                        UMSliderInt.this.increaseValueByMajorTickSpacing();
                    } else {
                        UMSliderInt.this.decreaseValueByMajorTickSpacing();
                    }
                } else {
                    if (rot < 0) {
                        UMSliderInt.this.increaseValueByMinorTickSpacing();
                    } else {
                        UMSliderInt.this.decreaseValueByMinorTickSpacing();
                    }
                }
            }
        };
        addMouseWheelListener(wheelListener);
    }

    /**
     * Instantiates a new UMSlider for the given player, with the provided settings
     * 
     * 
     * @param aPlayer the a player
     * @param minimum the minimum value in the range
     * @param maximum the maximum value in the range
     * @param paramName1 the name of the first shortcut action
     * @param paramName2 the name of the second shortcut action
     * 
     */
    public UMSliderInt(AbstractPlayer aPlayer, int minimum, int maximum, String paramName1, String paramName2) {

        // Action names are "p" + player id + "_" + name; for example, player 2 and "pitch" give
        // "p2_pitch". Unlike getPlayerID, this constructor requires a non-null player.
        this(aPlayer, minimum, maximum);
        this.shortcutAction1 = "p" + aPlayer.getPlayerId() + "_" + paramName1;
        this.shortcutAction2 = "p" + aPlayer.getPlayerId() + "_" + paramName2;
    }

    @Override
    public int getPlayerID() {
        // Returns -1 when the slider has no player.
        if (player != null) {
            return player.getPlayerId();
        }

        return -1;
    }

    /**
     * The tag is stored before any early return, so updateUI and reloadSkin can retry it. If the
     * skin or its element is missing, the method returns before the mouse handler below is
     * installed.
     */
    protected void loadSkin(String tags) {
        skinTag = tags;

        if (skin == null) {
            logger.warning("No skin loaded!");
            return;
        }

        try {
            UMSliderUI umSliderUI = null;

            Element elemPitch = skin.getElementNew(tags);
            if (elemPitch == null) {
                return;
            }

            // The element needs settings, track and thumb children, and track and thumb need a
            // mode attribute. Only DataConversionException is caught here.
            Element elemSettings = elemPitch.getChild("settings");

            String cls = elemSettings.getAttributeValue("class");
            if (cls != null && cls.length() > 0) {
                // load custom class
                try {
                    // A custom UI class needs a public constructor taking a JSlider and must
                    // extend UMSliderUI. A failure is logged and the default UI is used.
                    Class pitchUIClass = Class.forName(cls);

                    Constructor constructor = pitchUIClass.getConstructor(JSlider.class);
                    umSliderUI = (UMSliderUI) constructor.newInstance(this);
                } catch (Exception e) {
                    logger.warning(e.getMessage());
                    umSliderUI = new UMSliderUIPaint(this);
                }
            } else {
                // assume default UI
                umSliderUI = new UMSliderUIPaint(this);
            }

            // The location is applied only when both x and y are given.
            Attribute x = elemSettings.getAttribute("x");
            Attribute y = elemSettings.getAttribute("y");
            if (x != null && y != null) {
                setLocation(x.getIntValue(), y.getIntValue());

            }

            Element elemTrack = elemPitch.getChild("track");
            String trackModes = elemTrack.getAttributeValue("mode");
            // In paint mode the size comes from the settings width and height and is fixed,
            // because installUI renders the track at the current slider size. In images mode,
            // installUI sizes the slider to the track image.
            if (trackModes.equals("paint")) {
                umSliderUI.setTrackMode(UMSliderUI.MODE_PAINT);
                int width = elemSettings.getAttribute("width").getIntValue();
                int height = elemSettings.getAttribute("height").getIntValue();
                setSize(width, height);

                setMinimumSize(getSize());
                setMaximumSize(getSize());
                setPreferredSize(getSize());
            } else if (trackModes.equals("images")) {
                umSliderUI.setTrackMode(UMSliderUI.MODE_IMAGES);
                Element elemTrackImages = elemTrack.getChild("images");
                umSliderUI.setTrackURL(skin.getResource(elemTrackImages.getAttributeValue("normal")));
                umSliderUI.setTrackFocusURL(skin.getResource(elemTrackImages.getAttributeValue("focus")));
            } else {
                // mode is undefined, fall back to paint
                umSliderUI.setTrackMode(UMSliderUI.MODE_PAINT);
            }

            Element elemThumb = elemPitch.getChild("thumb");
            String thumbModes = elemThumb.getAttributeValue("mode");

            if (thumbModes.equals("paint")) {
                umSliderUI.setThumbMode(UMSliderUI.MODE_PAINT);
            } else if (thumbModes.equals("images")) {
                umSliderUI.setThumbMode(UMSliderUI.MODE_IMAGES);
                Element elemThumbImages = elemThumb.getChild("images");
                umSliderUI.setThumbURL(skin.getResource(elemThumbImages.getAttributeValue("normal")));
                umSliderUI.setThumbFocusURL(skin.getResource(elemThumbImages.getAttributeValue("focus")));
            } else {
                // mode is undefined, fall back to paint
                umSliderUI.setThumbMode(UMSliderUI.MODE_PAINT);
            }

            // Any value other than "horizontal", including a missing attribute, gives a vertical
            // slider.
            String orientation = elemSettings.getAttributeValue("orientation");
            if (orientation == null) {
                setOrientation(VERTICAL);
            } else if (orientation.equals("horizontal")) {
                setOrientation(HORIZONTAL);
            } else {
                setOrientation(VERTICAL);
            }

            // Must come after the modes, URLs and size are set, because installUI reads them to
            // load or render the track and thumb images.
            setUI(umSliderUI);

        } catch (DataConversionException e) {
            logger.log(Level.WARNING, "", e);
        }

        // Add a mouse listener
        if (mouseHandler == null) {
            mouseHandler = new SliderMouseHandler(this);
            this.addMouseListener(mouseHandler);
            this.addMouseMotionListener(mouseHandler);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.JSlider#updateUI()
     */
    @Override
    public void updateUI() {
        // The superclass constructor calls updateUI before this class's fields are set, so skin is
        // still null then and no skin is loaded. Later calls, such as a look-and-feel change,
        // reapply the skinned UI instead of leaving the default one.
        super.updateUI();
        if (skin != null) {
            loadSkin(this.skinTag);
        }
    }

    /**
     * Reload skin.
     */
    public void reloadSkin() {
        loadSkin(this.skinTag);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.solvato.widgets.ui.UMSlider_IF#setValueCenter()
     */
    @Override
    public void setValueCenter() {
        setValue(getMinimum() + getRange() / 2);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.solvato.widgets.ui.UMSlider_IF#getShortcutString()
     */
    @Override
    public String getShortcutString() {
        // The text is built once and cached, so later keymap changes show only after
        // setShortcutString resets it. Format example: "Ctrl+F1 / Shift+F1".
        if (shortcutText == null) {
            KeyStroke ks = UMInputMap.getInstance().getKeyStroke(this.shortcutAction1);
            if (ks != null) {
                String key = KeyEvent.getKeyText(ks.getKeyCode());
                String keyModifier = KeyEvent.getKeyModifiersText(ks.getModifiers());
                if (keyModifier.length() > 0) {
                    keyModifier += "+";
                }
                shortcutText = keyModifier + key;
            }

            KeyStroke ks2 = UMInputMap.getInstance().getKeyStroke(this.shortcutAction2);
            if (ks2 != null) {
                String key = KeyEvent.getKeyText(ks2.getKeyCode());
                String keyModifier = KeyEvent.getKeyModifiersText(ks2.getModifiers());
                if (keyModifier.length() > 0) {
                    keyModifier += "+";
                }
                shortcutText += " / " + keyModifier + key;
            }
        }
        return shortcutText;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.solvato.widgets.ui.UMSlider_IF#setShortcutString(java.lang.String)
     */
    @Override
    public void setShortcutString(String shortcutString) {
        this.shortcutText = shortcutString;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.JComponent#getToolTipText()
     */
    @Override
    public String getToolTipText() {
        if (this.tooltipEnabled) {

            if (shortcutText == null) {
                getShortcutString();
            }

            // Example tooltip: "42 (Ctrl+F1)".
            return String.valueOf(getValue()) + " (" + shortcutText + ")";
        } else {
            return super.getToolTipText();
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

    /**
     * Returns the current slider value.
     * 
     * @return the value
     */
    @Override
    public int getSliderValue() {
        return getValue();
    }
}
