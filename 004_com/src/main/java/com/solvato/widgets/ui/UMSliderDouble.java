/*
 * Base for skinnable sliders bound to a Player. They find their skin element by the layoutTags
 * field alone and carry a style number for their UI. applySkinLayout looks that element up and
 * hides the slider when it is missing. Otherwise it builds a UMSliderUI from the settings, track
 * and thumb entries, passes style to it, and installs it. updateUI and reapplySkin both rerun
 * applySkinLayout, while setStyle only stores the number until the next run. Listeners receive
 * getValueInt through notifyListeners, and the tooltip joins the value with two key bindings that
 * are cached after first use.
 */
package com.solvato.widgets.ui;

import com.bley.javax.swing.JSliderXDouble;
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
import java.awt.event.MouseWheelListener;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JSlider;
import javax.swing.KeyStroke;

import org.jdom.DataConversionException;
import org.jdom.Element;

public abstract class UMSliderDouble extends JSliderXDouble implements SliderComponent, UMSwingComponent, UMSlider_IF {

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

    /** current UI style */
    protected int style = 1;
    /** currently applied layout tags */
    protected String layoutTags;

    /**
     * Drag-to-move handler, created once after the first element lookup that succeeds.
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

    @Override
    public void notifyListeners() {
        if (sliderListeners == null)
            return;
        // Listeners are called in registration order; changing the list from inside sliderChanged
        // makes this loop throw ConcurrentModificationException.
        for (SliderListener listener : sliderListeners)
            listener.sliderChanged(this, getValueInt());
    }

    @Override
    public int getValueInt() {
        return getValue();
    }

    @Override
    public String getComponentState() {
        // Returns null here; subclasses may override it to expose a state.
        return null;
    }

    public int getStyle() {
        return style;
    }

    /**
     * sets the UI style.
     * Slider should than be applied with {@link #applySkinLayout()} in order to get it displayed...
     * @param style
     */
    public void setStyle(int style) {
        // Only stores the value. The UI receives it when applySkinLayout next runs, through
        // updateUI, reapplySkin or a direct call.
        this.style = style;
    }

    public UMSliderDouble(Player player) {
        // Default range 0 to 1000.
        this(player, 0, 1000);
    }

    public UMSliderDouble(final Player player, double minimum, double maximum) {
        super(minimum, maximum);
        this.player = player;
        logger = Logger.getLogger(getClass().getName());

        skin = UMSkin.getInstance();

        // Not focusable, so clicks do not take keyboard focus; not opaque, so the parent shows
        // through around the painted or image track and thumb.
        setFocusable(false);
        setOpaque(false);
    }

    public UMSliderDouble(Player player, double minimum, double maximum, String actionName1, String actionName2) {
        this(player, minimum, maximum);
        // Player must be non-null here. Example: player id 1 and action pitchUp give the key
        // p1_pitchUp.
        shortcutKey1 = "p" + player.getPlayerId() + "_" + actionName1;
        shortcutKey2 = "p" + player.getPlayerId() + "_" + actionName2;
    }

    /**
     * applies skin layout from layout tags. lookups for settings, track and thumb and than sets
     * them up.
     * <p>
     * NOTE you should only call this if layout has "really" changed.
     * for style updates see {@link #setStyle(int)}
     */
    public void applySkinLayout() {
        // Without a skin nothing is applied and no drag handler is installed.
        if (skin == null) {
            logger.warning("No skin loaded!");
            return;
        } else {
            try {
                UMSliderUI umSliderUI = null;

                // The lookup uses layoutTags only; tags and id play no part. A missing element
                // hides the slider and returns before the drag handler is set up, and a later
                // successful lookup makes it visible again.
                Element elem = skin.getElementNew(layoutTags);
                if (elem == null) {
                    setVisible(false);
                    return;
                }
                else
                    setVisible(true);
                Element elemSettings = elem.getChild("settings");

                // Look if there is a UI implementation
                String cls = elemSettings.getAttributeValue("class");
                // The named class must be a UMSliderUI with a public constructor taking a JSlider.
                // Any failure is logged and UMSliderUIPaint is used instead.
                if (cls != null && cls.length() > 0) {
                    try {
                        Class pitchUIClass = Class.forName(cls);
                        Constructor constructor = pitchUIClass.getConstructor(new Class[]{JSlider.class});
                        umSliderUI = (UMSliderUI) constructor.newInstance(new Object[]{this});
                    } catch (Exception e) {
                        logger.log(Level.WARNING, "", e);
                        umSliderUI = new UMSliderUIPaint(this);
                    }
                } else {
                    // Create standard UI implementation
                    umSliderUI = new UMSliderUIPaint(this);
                }

                // Location
                try {
                    setLocation(elemSettings.getAttribute("x").getIntValue(), elemSettings.getAttribute("y").getIntValue());
                } catch (Exception e) {
                    // no location, just let the layout manager handle it
                }

                // Track
                Element elemTrack = elem.getChild("track");
                String trackModes = elemTrack.getAttributeValue("mode");
                // Paint mode fixes minimum, maximum and preferred sizes to width by height. A
                // non-integer width or height throws DataConversionException and skips setStyle
                // and setUI.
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
                    Element elemTrackImages = elemTrack.getChild("images");
                    umSliderUI.setTrackImage(skin.getResource(elemTrackImages.getAttributeValue("normal")));
                    umSliderUI.setTrackFocusImage(skin.getResource(elemTrackImages.getAttributeValue("focus")));
                    String on = elemTrackImages.getAttributeValue("on");
                    // The on image is optional; normal and focus are always requested.
                    if (on != null)
                       umSliderUI.setTrackOnImage(skin.getResource(on));
                } else {
                    // Unknown modes fall back to paint, but without the fixed size set in the
                    // paint branch.
                    umSliderUI.setTrackMode("paint");
                }

                // Thumb
                Element elemThumb = elem.getChild("thumb");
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
                if (orientation == null)
                    setOrientation(JSlider.VERTICAL);
                else if (orientation.equals("horizontal"))
                    setOrientation(JSlider.HORIZONTAL);
                else
                    setOrientation(JSlider.VERTICAL);

                // apply style from member attribute
                umSliderUI.setStyle(style);

                // Apply UI
                setUI(umSliderUI);

            } catch (DataConversionException e) {
                // setVisible(true) has already run by now, so a conversion failure leaves a
                // visible slider that keeps its previous UI.
                logger.log(Level.WARNING, "", e);
            }
        }

        // Enable move with mouse drag
        if (mouseHandler == null) {
            // Enable move with mouse drag
            mouseHandler = new DragMoveHandler(this);
            addMouseListener(mouseHandler);
            addMouseMotionListener(mouseHandler);
        }
    }

    @Override
    public void updateUI() {
        // The layout is re-applied after the superclass update, so the skinned UI is the last one
        // installed.
        super.updateUI();

        // skin is null while the superclass constructor runs, so any updateUI call made then skips
        // the layout.
        if (skin != null) {
            applySkinLayout();
        }
    }

    public void reapplySkin() {
        applySkinLayout();
    }

    public int getCenterValueInt() {
        // Integer division truncates, so a range of 5 gives 2.
        return getRange() / 2;
    }

    public double getCenterValueDouble() {
        // No truncation here: a range of 5 gives 2.5.
        return getRangeDouble() / 2;
    }

    @Override
    public void setValueCenter() {
        // Uses the double center, so a range of 5 sets 2.5 rather than 2.
        setValue(getCenterValueDouble());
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

    @Override
    public String getToolTipText() {
        if (shortcut == null) {
            getShortcutString();
        }
        // With no binding found, the tooltip is empty rather than showing the value.
        if (shortcut == null) {
            return "";
        }
        return String.valueOf(getValueDouble()) + " (" + shortcut + ")";
    }

    @Override
    public Point getToolTipLocation(MouseEvent event) {
        return super.getToolTipLocation(event);
    }


    @Override
    public int getPlayerID() {
        // -1 marks a slider that has no player.
        if (player != null) {
            return player.getPlayerId();
        }
        return -1;
    }
}
