/*
 * Base for integer sliders bound to a Player. They are skinned from a single tags string, move by
 * tick spacing under the mouse wheel, and can be dragged to a new position. applySkin looks up the
 * skin element and builds a UMSliderUI, either a class named in the skin or UMSliderUIPaint. It
 * then sets location, track, thumb and orientation and installs the UI; updateUI and reapplySkin
 * repeat this with the stored tags. Value changes reach SliderListeners through onValueChanged and
 * notifyListeners. The tooltip shows the value with the cached key bindings unless shortcutTooltip
 * is off, in which case the superclass tooltip text is used.
 */
package com.solvato.widgets.ui;

import com.bley.javax.swing.JSliderXInt;
import com.solvato.gui.components.SliderComponent;
import com.solvato.gui.components.SliderListener;
import com.solvato.main.controls.UMInputMap;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.UMSwingComponent;
import com.solvato.model.Player;
import com.solvato.preferences.SystemPreferences;
import com.solvato.ui.DragMoveHandler;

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
 * Abstract class for a player JSlider for pitching, volume etc...
 */
public abstract class UMSliderInt extends JSliderXInt implements SliderComponent, UMSwingComponent, UMSlider_IF {

    protected UMSkin skin;
    protected String tags;
    protected String id;

    protected Player player;
    protected Logger logger;

    protected String shortcut;
    protected String shortcutKey1;
    protected String shortcutKey2;

    protected SystemPreferences preferences = SystemPreferences.getInstance();

    protected MouseWheelListener wheelListener;

    /**
     * When false, getToolTipText returns the superclass text instead of the value and bindings.
     */
    protected boolean shortcutTooltip = true;

    /**
     * Drag-to-move handler, created on the first applySkin that finds a skin element and
     * registered only once.
     */
    private DragMoveHandler mouseHandler;

    protected ArrayList<SliderListener> sliderListeners;

    @Override
    public void addSliderListener(SliderListener sliderListener) {
        // The list is created on the first add; duplicates are kept and notified once per entry.
        if (sliderListeners == null)
            sliderListeners = new ArrayList<SliderListener>(2);
        sliderListeners.add(sliderListener);
    }

    @Override
    public boolean removeSliderListener(SliderListener buttonListener) {
        // Returns true when no listener was ever added; otherwise returns ArrayList.remove's
        // result, which drops only the first equal entry.
        return (sliderListeners == null || sliderListeners.remove(buttonListener));
    }

    /**
     * Override this method to do things AFTER the listeners have been notified
     *
     * @param value
     */
    public void onValueChanged(int value) {
        // The value argument is not forwarded; each listener reads getValueInt() when it is
        // notified.
        notifyListeners();
    }

    @Override
    public void notifyListeners() {
        if (sliderListeners == null)
            return;
        // Listeners are called in registration order; changing the list from inside sliderChanged
        // makes this loop throw ConcurrentModificationException.
        for (SliderListener listener : sliderListeners)
            listener.sliderChanged(this, getValueInt());
    }

    public UMSliderInt(Player player) {
        // Default range 0 to 100.
        this(player, 0, 100);
    }

    public boolean isShortcutTooltip() {
        return shortcutTooltip;
    }

    public void setShortcutTooltip(boolean useShortcutTooltip) {
        this.shortcutTooltip = useShortcutTooltip;
    }

    public UMSliderInt(final Player player, int minimum, int maximum) {
        setMinimum(minimum);
        setMaximum(maximum);
        this.player = player;
        // Logger named after the concrete subclass, so messages show which slider logged them.
        logger = Logger.getLogger(getClass().getName());

        skin = UMSkin.getInstance();

        // Not focusable, so clicks do not take keyboard focus; not opaque, so the parent shows
        // through around the track and thumb.
        setFocusable(false);
        setOpaque(false);

        // handle mouse wheel
        wheelListener = new MouseWheelListener() {
            @Override
            public void mouseWheelMoved(MouseWheelEvent e) {
                // Each event moves one step, whatever the size of the rotation, so a rotation of
                // -3 still moves once. A negative rotation (wheel turned away from the user)
                // raises the value, while zero or positive lowers it. Shift selects the major tick
                // spacing; otherwise the minor spacing is used.
                int rot = e.getWheelRotation();
                if (e.isShiftDown()) {
                    // major tick value...
                    if (rot < 0) {
                        increaseValueByMajorTickSpacing();
                    }
                    else {
                        decreaseValueByMajorTickSpacing();
                    }
                }
                else {
                    if (rot < 0) {
                        increaseValueByMinorTickSpacing();
                    }
                    else {
                        decreaseValueByMinorTickSpacing();
                    }
                }
            }
        };
        addMouseWheelListener(wheelListener);
    }

    public UMSliderInt(Player player, int minimum, int maximum, String actionName1, String actionName2) {
        this(player, minimum, maximum);
        // Player must be non-null here. Example: player id 2 and action volDown give the key
        // p2_volDown.
        shortcutKey1 = "p" + player.getPlayerId() + "_" + actionName1;
        shortcutKey2 = "p" + player.getPlayerId() + "_" + actionName2;
    }

    @Override
    public int getPlayerID() {
        if (player != null) {
            return player.getPlayerId();
        }
        return -1;
    }

    protected void applySkin(String tags) {
        // Only tags are stored; this variant has no id.
        this.tags = tags;
        if (skin == null) {
            logger.warning("No skin loaded!");
            return;
        } else {
            try {
                UMSliderUI umSliderUI = null;

                Element elemPitch = skin.getElementNew(tags);
                // A missing element returns before the drag handler is installed, so the slider
                // cannot be dragged until a later lookup succeeds.
                if (elemPitch == null) {
                    return;
                }
                Element elemSettings = elemPitch.getChild("settings");

                // Look if there is a UI implementation
                String cls = elemSettings.getAttributeValue("class");
                if (cls != null && cls.length() > 0) {
                    try {
                        Class pitchUIClass = Class.forName(cls);
                        Constructor constructor = pitchUIClass.getConstructor(new Class[]{JSlider.class});
                        umSliderUI = (UMSliderUI) constructor.newInstance(new Object[]{this});
                    } catch (Exception e) {
                        // Only the exception message is logged, without the stack trace, before
                        // falling back to UMSliderUIPaint.
                        logger.warning(e.getMessage());
                        umSliderUI = new UMSliderUIPaint(this);
                    }
                } else {
                    // Create standard UI implementation
                    umSliderUI = new UMSliderUIPaint(this);
                }

                // Location
                Attribute x = elemSettings.getAttribute("x");
                Attribute y = elemSettings.getAttribute("y");
                // Location is set only when both x and y exist. A non-integer value throws
                // DataConversionException, which aborts the rest of the skinning, including setUI.
                if (x != null && y != null) {
                    setLocation(x.getIntValue(), y.getIntValue());
                }

                // Track
                Element elemTrack = elemPitch.getChild("track");
                String trackModes = elemTrack.getAttributeValue("mode");
                // Paint mode fixes minimum, maximum and preferred sizes to width by height, so
                // layouts cannot stretch the slider.
                if (trackModes.equals("paint")) {
                    umSliderUI.setTrackMode("paint");
                    int width = elemSettings.getAttribute("width").getIntValue();
                    int height = elemSettings.getAttribute("height").getIntValue();
                    setSize(width, height);
                    setMinimumSize(getSize());
                    setMaximumSize(getSize());
                    setPreferredSize(getSize());
                } else if (trackModes.equals("images")) {
                    umSliderUI.setTrackMode("images");
                    // Only the normal and focus track images are read.
                    Element elemTrackImages = elemTrack.getChild("images");
                    umSliderUI.setTrackImage(skin.getResource(elemTrackImages.getAttributeValue("normal")));
                    umSliderUI.setTrackFocusImage(skin.getResource(elemTrackImages.getAttributeValue("focus")));
                } else {
                    // Unknown modes fall back to paint, but without the fixed size set in the
                    // paint branch.
                    umSliderUI.setTrackMode("paint");
                }

                // Thumb
                Element elemThumb = elemPitch.getChild("thumb");
                String thumbModes = elemThumb.getAttributeValue("mode");
                if (thumbModes.equals("paint")) {
                    umSliderUI.setThumbMode("paint");
                } else if (thumbModes.equals("images")) {
                    umSliderUI.setThumbMode("images");
                    Element elemThumbImages = elemThumb.getChild("images");
                    umSliderUI.setThumbImage(skin.getResource(elemThumbImages.getAttributeValue("normal")));
                    umSliderUI.setThumbFocusImage(skin.getResource(elemThumbImages.getAttributeValue("focus")));
                } else {
                    umSliderUI.setThumbMode("paint");
                }

                // Orientation
                String orientation = elemSettings.getAttributeValue("orientation");
                // Only the exact value horizontal gives a horizontal slider; a missing attribute
                // or any other value gives vertical.
                if (orientation == null) {
                    setOrientation(JSlider.VERTICAL);
                } else if (orientation.equals("horizontal")) {
                    setOrientation(JSlider.HORIZONTAL);
                } else {
                    setOrientation(JSlider.VERTICAL);
                }

                // Apply UI
                setUI(umSliderUI);
            } catch (DataConversionException e) {
                // A conversion failure leaves the previously installed UI in place.
                logger.log(Level.WARNING, "", e);
            }
        }

        // Enable move with mouse drag
        if (mouseHandler == null) {
            mouseHandler = new DragMoveHandler(this);
            addMouseListener(mouseHandler);
            addMouseMotionListener(mouseHandler);
        }
    }

    @Override
    public void updateUI() {
        super.updateUI();

        // skin is null while the superclass constructor runs, so any updateUI call made then skips
        // skinning; afterwards the skin is re-applied with the stored tags.
        if (skin != null) {
            applySkin(tags);
        }
    }

    public void reapplySkin() {
        // force apply
        applySkin(tags);
    }

    @Override
    public void setValueCenter() {
        // Minimum plus the integer half of getRange(), e.g. -50..50 gives 0.
        setValue(getMinimum() + getRange() / 2);
    }

    @Override
    public String getShortcutString() {
        // Built only once. The first binding gives text such as Ctrl+Up, and a second binding is
        // appended after a slash, e.g. Ctrl+Up / Down.
        if (shortcut == null) {
            KeyStroke ks = UMInputMap.getInstance().findKeyStroke(shortcutKey1);
            if (ks != null) {
                String key = KeyEvent.getKeyText(ks.getKeyCode());
                String keyModifier = KeyEvent.getKeyModifiersText(ks.getModifiers());
                if (keyModifier.length() > 0) {
                    keyModifier += "+";
                }
                shortcut = keyModifier + key;
            }
            KeyStroke ks2 = UMInputMap.getInstance().findKeyStroke(shortcutKey2);
            if (ks2 != null) {
                String key2 = KeyEvent.getKeyText(ks2.getKeyCode());
                String keyModifier2 = KeyEvent.getKeyModifiersText(ks2.getModifiers());

                if (keyModifier2.length() > 0) {
                    keyModifier2 += "+";
                }
                shortcut += " / " + keyModifier2 + key2;
            }
        }
        return shortcut;
    }

    @Override
    public void setShortcutString(String shortcutString) {
        shortcut = shortcutString;
    }

    /**
     * @return tooltip with markup or just default text tooltip
     */
    @Override
    public String getToolTipText() {
        // With shortcutTooltip on, the text is the int value plus the bindings, e.g. 50 (Ctrl+Up /
        // Down).
        if (shortcutTooltip) {
            if (shortcut == null) {
                getShortcutString();
            }
            return String.valueOf(getValue()) + " (" + shortcut + ")";
        } else {
            return super.getToolTipText();
        }
    }

    @Override
    public Point getToolTipLocation(MouseEvent event) {
        return super.getToolTipLocation(event);
    }

    @Override
    public int getValueInt() {
        return getValue();
    }
}
