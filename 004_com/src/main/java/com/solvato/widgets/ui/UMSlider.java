/*
 * Base for skinnable sliders tied to one audio player. applySkin reads the slider's settings,
 * track and thumb elements from the shared skin, builds a UMSliderUI (a class named in the skin,
 * or UMSliderUIPaint by default), then sizes, places and orients the component before installing
 * that UI. Value changes reach registered SliderListeners through onValueChanged and
 * notifyListeners, which pass getValueInt. Tooltips join the current value with the key strokes
 * bound to two per-player action names; these are looked up once and cached in shortcut. updateUI
 * and reapplySkin rerun applySkin with the tags and id stored by the last call.
 */
package com.solvato.widgets.ui;

import com.bley.javax.swing.JSliderXDouble;
import com.solvato.gui.components.SliderComponent;
import com.solvato.gui.components.SliderListener;
import com.solvato.main.controls.UMInputMap;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMSwingComponent;
import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.preferences.SystemPreferences;
import com.solvato.ui.DragMoveHandler;
import com.solvato.ui.skinning.HC_Skinning;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JSlider;
import javax.swing.KeyStroke;

import org.jdom.DataConversionException;
import org.jdom.Element;

public abstract class UMSlider extends JSliderXDouble implements SliderComponent, UMSwingComponent {

    /**
     * Shared skin singleton, assigned only after the superclass constructor has returned, so it is
     * still null if updateUI runs during superclass construction.
     */
    protected UMSkin skin;
    /**
     * Tags and id from the last applySkin call, kept so updateUI and reapplySkin can repeat the
     * same lookup.
     */
    protected String tags;
    protected String id;

    protected NativeAudioPlayer player;
    protected Logger logger;

    /**
     * Cached tooltip text for the key bindings, built lazily by getShortcutString or set directly;
     * it is only rebuilt after setShortcutString(null).
     */
    protected String shortcut;
    /**
     * Input-map action keys of the form p<playerId>_<action>, set only by the five-argument
     * constructor and otherwise null.
     */
    protected String shortcutKey1;
    protected String shortcutKey2;

    protected SystemPreferences preferences = SystemPreferences.getInstance();

    /**
     * Drag-to-move handler, created by the first applySkin that gets past the skin check and
     * registered only once, so repeated skinning does not stack listeners.
     */
    private DragMoveHandler mouseHandler;

    /**
     * Created lazily on the first add with capacity 2; null means no listener was ever added.
     */
    protected ArrayList<SliderListener> sliderListeners;
    /**
     * Duplicates are kept, so a listener added twice is notified twice.
     */
    @Override
    public void addSliderListener(SliderListener sliderListener) {
        if (sliderListeners == null)
            sliderListeners = new ArrayList<SliderListener>(2);
        sliderListeners.add(sliderListener);
    }
    /**
     * Returns true when the list was never created; otherwise returns ArrayList.remove's result,
     * which drops only the first equal entry.
     */
    @Override
    public boolean removeSliderListener(SliderListener buttonListener) {
        return (sliderListeners == null || sliderListeners.remove(buttonListener));
    }

    /**
     * Override this method to do things AFTER the listeners have been notified
     * @param value
     */
    public void onValueChanged(int value) {
        // The value argument is not forwarded; each listener reads getValueInt() at the moment it
        // is notified.
        notifyListeners();
    }

    @Override
    public void notifyListeners() {
        // Listeners run in registration order on the calling thread. Adding or removing a listener
        // from inside sliderChanged makes this loop throw ConcurrentModificationException.
        if (sliderListeners == null) return;
        for (SliderListener listener : sliderListeners)
            listener.sliderChanged(this, getValueInt());
    }

    public UMSlider(NativeAudioPlayer player) {
        // Default range 0 to 100.
        this(player, 0, 100);
    }

    public UMSlider(final NativeAudioPlayer player, double minimum, double maximum) {
        super(minimum, maximum);
        this.player = player;
        // Logger named after the concrete subclass, so messages show which slider logged them.
        logger = Logger.getLogger(getClass().getName());

        skin = UMSkin.getInstance();

        // Not focusable, so clicks do not take keyboard focus; not opaque, so the parent's
        // background shows through around the painted or image track and thumb.
        setFocusable(false);
        setOpaque(false);
    }

    public UMSlider(NativeAudioPlayer player, double minimum, double maximum, String actionName1, String actionName2) {
        this(player, minimum, maximum);
        // Player must be non-null here because its id is read. Example: player id 2 and action
        // volUp give the key p2_volUp.
        shortcutKey1 = "p" + player.getPlayerId() + "_" + actionName1;
        shortcutKey2 = "p" + player.getPlayerId() + "_" + actionName2;
    }

    public void applySkin(String tags, String id) {
        this.tags = tags;
        this.id = id;
        // Without a skin the method returns before the drag handler is installed.
        if (skin == null) {
            logger.warning("No skin loaded!");
            return;
        } else {
            try {
                UMSliderUI umSliderUI = null;

                // A null element skips all skinning but still falls through to the drag handler
                // set-up at the end.
                Element elemPitch = skin.getElement(tags, id);
                if (elemPitch != null) {
                    Element elemSettings = elemPitch.getChild("settings");
                    
                    // Look if there is a UI implementation
                    String cls = elemSettings.getAttributeValue("class");
                    // The named class must be a UMSliderUI with a public constructor taking a
                    // JSlider. Any failure in loading, constructing or casting it is logged, and
                    // UMSliderUIPaint is used instead.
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
                        // JDOM's getAttribute returns null for a missing x or y; the resulting
                        // exception is swallowed and the location is left as it was.
                        setLocation(elemSettings.getAttribute("x").getIntValue(), elemSettings.getAttribute("y").getIntValue());
                    } catch (Exception e) {}
                    
                    // Track
                    Element elemTrack = elemPitch.getChild("track");
                    String trackModes = elemTrack.getAttributeValue("mode");
                    // Paint mode fixes the size from width and height by making minimum, maximum
                    // and preferred sizes all equal, so layouts cannot stretch the slider. A
                    // non-integer width or height throws DataConversionException, which skips
                    // everything after it, including setUI.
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
                        // The on image is optional; the normal and focus images are always
                        // requested.
                        String on = elemTrackImages.getAttributeValue("on");
                        if (on != null)
                            umSliderUI.setTrackOnImage(skin.getResource(on));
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
                    // Only the exact value horizontal gives a horizontal slider; a missing
                    // attribute or any other value gives vertical.
                    if (orientation == null)
                        setOrientation(JSlider.VERTICAL);
                    else if (orientation.equals("horizontal"))
                        setOrientation(JSlider.HORIZONTAL);
                    else
                        setOrientation(JSlider.VERTICAL);

                    // constraints
                    // If parent has MigLayout, apply constraint
                    if (getParent() != null && getParent().getLayout() instanceof MyMigLayout) {
                        MyMigLayout layout = (MyMigLayout)getParent().getLayout();
                        String componentConstraints = HC_Skinning.getComponentParams(elemPitch);
                        if (componentConstraints != null) {
                            layout.setComponentConstraints(this, componentConstraints);
                        }
                        }
                        
                    // Apply UI
                    setUI(umSliderUI);
                }
                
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
        // The skin is re-applied after the superclass update, so the skinned UI is the last one
        // installed.
        super.updateUI();

        // skin is null while the superclass constructor runs, so any updateUI call made then skips
        // skinning.
        if (skin != null)
            applySkin(tags, id);
    }

    public void reapplySkin() {
        // force apply
        applySkin(tags, id);
    }

    @Override
    public void setValueCenter() {
        setValue(getRange() / 2);
    }

    @Override
    public String getShortcutString()
    {
        // Built only once. The first binding gives text such as Ctrl+Up, and a second binding is
        // appended after a slash, as in Ctrl+Up / Down.
        if (shortcut == null)
        {
            KeyStroke ks = UMInputMap.getInstance().findKeyStroke(shortcutKey1);
            if (ks != null) {
                String key = KeyEvent.getKeyText(ks.getKeyCode());
                String keyModifier = KeyEvent.getKeyModifiersText(ks.getModifiers());
                // The plus is added only when there are modifiers, so a key without modifiers
                // shows as its name alone.
                if (keyModifier.length() > 0)
                    keyModifier += "+";
                shortcut = keyModifier + key;
            }
            KeyStroke ks2 = UMInputMap.getInstance().findKeyStroke(shortcutKey2);
            if (ks2 != null) {
                String key2 = KeyEvent.getKeyText(ks2.getKeyCode());
                String keyModifier2 = KeyEvent.getKeyModifiersText(ks2.getModifiers());
                if (keyModifier2.length() > 0)
                    keyModifier2 += "+";
                shortcut += " / " + keyModifier2 + key2;
            }
        }
        return shortcut;
    }
    @Override
    public void setShortcutString(String shortcutString)
    {
        shortcut = shortcutString;
    }
    @Override
    public String getToolTipText() {
        if (shortcut == null)
            getShortcutString();
        // The double value comes first, followed by the bindings in parentheses, e.g. 0.5 (Ctrl+Up
        // / Down).
        return String.valueOf(getValueDouble()) + " (" + shortcut + ")";
    }

    @Override
    public Point getToolTipLocation(MouseEvent event) {
        return super.getToolTipLocation(event); 
    }

    @Override
    public int getValueInt() {
        return getValue();
    }

    @Override
    public int getPlayerID() {
        // -1 marks a slider that has no player.
        if (player != null)
            return player.getPlayerId();
        return -1;
    }
}
