/*
 * Holds the application-wide keyboard bindings as one Swing input map that turns key strokes into
 * action names for two decks, the mixer, playlists and the program. A caller gets the shared
 * instance and calls attachTo first, because every map built or installed here is tied to that
 * stored component. Bindings then come in through loadDefaultMap, loadFromFile or setInputMap.
 * loadDefaultMap and setInputMap end in installInputMap, which falls back to the built-in defaults
 * when given no map, while loadFromFile installs only a map it managed to read. saveToFile writes
 * the current bindings in the same stroke-to-name shape that readInputMap reads, and findKeyStroke
 * and getShortcutText look up the key for an action name.
 */
package com.solvato.main.controls;

import JSX.ObjIn;
import JSX.ObjOut;

import com.solvato.preferences.AppPreferences;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ComponentInputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

public final class KeyMapping {
    /**
     * Created on the first getInstance call and shared afterwards; the private constructor keeps
     * this the only instance.
     */
    private static KeyMapping instance;
    /**
     * Bindings currently installed on the component; findKeyStroke, toHashMap, clone and
     * getShortcutText read it, and it stays null until a load method or setInputMap has run.
     */
    private ComponentInputMap inputMap;
    private transient Logger logger;
    private transient JComponent component;
    private AppPreferences preferences = AppPreferences.getInstance();
    /**
     * Set only by loadDefaultMap, to the key map file named in the preferences, which may be null
     * or name a file that does not exist.
     */
    private File mapFile;
    
    /**
     * Synchronized so two threads calling at once cannot each create an instance.
     */
    public static synchronized KeyMapping getInstance() {
        if (instance == null) instance = new KeyMapping();
        return instance;
    }
    
    //singleton
    private KeyMapping() {
        logger = Logger.getLogger(getClass().getName());
    }
    
    /**
     * Installs the given map as it is, or the built-in defaults when map is null; attachTo must
     * have run first because the map is put on the stored component.
     */
    public void setInputMap(ComponentInputMap map) {
        installInputMap(map);
    }
    
    /**
     * Returns a new ComponentInputMap for the same component holding the same stroke-to-name
     * entries as the installed map, so puts on the result leave the installed map untouched.
     */
    @Override
    public ComponentInputMap clone() {
        ComponentInputMap map = new ComponentInputMap(component);
        for (int i = 0, l = inputMap.keys().length; i < l; i++) {
            String action = (String)inputMap.get(inputMap.keys()[i]);
            map.put(inputMap.keys()[i], action);
        }
        return map;
    }
    
    /**
     * Keeps the component that every later ComponentInputMap is created for and installed on, then
     * sets up the per-deck action maps that the action names here refer to.
     */
    public void attachTo(JComponent component) {
        this.component = component;
        DeckKeyBindings keyBindings1 = new DeckKeyBindings(1);
        keyBindings1.installActionMap(this.component);
        DeckKeyBindings keyBindings2 = new DeckKeyBindings(2);
        // Deck 2's action map gets deck 1's as its parent, so a lookup through deck 2's map that
        // finds no entry of its own falls back to deck 1's actions.
        keyBindings2.getActionMap().setParent(keyBindings1.getActionMap());
        keyBindings2.installActionMap(this.component);
    }

    /**
     * Same entries as clone, but in a plain HashMap keyed by KeyStroke with String action names,
     * which is the object saveToFile serializes.
     */
    private HashMap toHashMap() {
        HashMap table = new HashMap();
        for (int i = 0, l = inputMap.keys().length; i < l; i++) {
            String action = (String)inputMap.get(inputMap.keys()[i]);
            table.put(inputMap.keys()[i], action);
        }
        return table;
    }

    private ComponentInputMap createDefaultMap() {
        logger.info("Neue Input erzeugen.");
        // The map must be a ComponentInputMap bound to this component because installInputMap uses
        // it for WHEN_IN_FOCUSED_WINDOW, and Swing accepts only such a map for that condition.
        ComponentInputMap inputMap = new ComponentInputMap(component);
        //Player 1
        inputMap.put(KeyStroke.getKeyStroke("control released F3"),   "p1_play");
        inputMap.put(KeyStroke.getKeyStroke("control released F2"),   "p1_cue");
        inputMap.put(KeyStroke.getKeyStroke("control released R"),    "p1_rev");
        inputMap.put(KeyStroke.getKeyStroke("control pressed F1"),    "p1_cue_pressed");
        inputMap.put(KeyStroke.getKeyStroke("control released F1"),   "p1_cue_released");
        inputMap.put(KeyStroke.getKeyStroke("control released F5"),   "p1_trackBackward");
        inputMap.put(KeyStroke.getKeyStroke("control released F6"),   "p1_trackForward");
        inputMap.put(KeyStroke.getKeyStroke("control P"),             "p1_loadSelectedFile");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.CTRL_MASK), "p1_searchForward");
        inputMap.put(KeyStroke.getKeyStroke("control LEFT"),          "p1_searchBackward");
        inputMap.put(KeyStroke.getKeyStroke("control pressed F12"),   "p1_pitchBendUp_pressed");
        inputMap.put(KeyStroke.getKeyStroke("control released F12"),  "p1_pitchBendUp_released");
        inputMap.put(KeyStroke.getKeyStroke("control pressed F11"),   "p1_pitchBendDown_pressed");
        inputMap.put(KeyStroke.getKeyStroke("control released F11"),  "p1_pitchBendDown_released");
        inputMap.put(KeyStroke.getKeyStroke("control F9"),            "p1_pitch_down");
        inputMap.put(KeyStroke.getKeyStroke("control F10"),           "p1_pitch_up");
        inputMap.put(KeyStroke.getKeyStroke("control F7"),            "p1_frameSearchBackward");
        inputMap.put(KeyStroke.getKeyStroke("control F8"),            "p1_frameSearchForward");
        //Player 2
        inputMap.put(KeyStroke.getKeyStroke("shift released F3"),     "p2_play");
        inputMap.put(KeyStroke.getKeyStroke("shift released F2"),     "p2_cue");
        inputMap.put(KeyStroke.getKeyStroke("shift released R"),      "p2_rev");
        inputMap.put(KeyStroke.getKeyStroke("shift pressed F1"),      "p2_cue_pressed");
        inputMap.put(KeyStroke.getKeyStroke("shift released F1"),     "p2_cue_released");
        inputMap.put(KeyStroke.getKeyStroke("shift released F5"),     "p2_trackBackward");
        inputMap.put(KeyStroke.getKeyStroke("shift released F6"),     "p2_trackForward");
        inputMap.put(KeyStroke.getKeyStroke("shift P"),               "p2_loadSelectedFile");
        inputMap.put(KeyStroke.getKeyStroke("shift RIGHT"),           "p2_searchForward");
        inputMap.put(KeyStroke.getKeyStroke("shift LEFT"),            "p2_searchBackward");
        inputMap.put(KeyStroke.getKeyStroke("shift pressed F12"),     "p2_pitchBendUp_pressed");
        inputMap.put(KeyStroke.getKeyStroke("shift released F12"),    "p2_pitchBendUp_released");
        inputMap.put(KeyStroke.getKeyStroke("shift pressed F11"),     "p2_pitchBendDown_pressed");
        inputMap.put(KeyStroke.getKeyStroke("shift released F11"),    "p2_pitchBendDown_released");
        inputMap.put(KeyStroke.getKeyStroke("shift F9"),              "p2_pitch_down");
        inputMap.put(KeyStroke.getKeyStroke("shift F10"),             "p2_pitch_up");
        inputMap.put(KeyStroke.getKeyStroke("shift F7"),              "p2_frameSearchBackward");
        inputMap.put(KeyStroke.getKeyStroke("shift F8"),              "p2_frameSearchForward");
        //others
        inputMap.put(KeyStroke.getKeyStroke("alt F"),                 "manuelFade");
        inputMap.put(KeyStroke.getKeyStroke("alt A"),                 "autoFade");
        inputMap.put(KeyStroke.getKeyStroke("alt T"),                 "tov_auto");
        inputMap.put(KeyStroke.getKeyStroke("alt O"),                 "tov_manual");
        inputMap.put(KeyStroke.getKeyStroke("alt S"),                 "search");
        //MIXER
        inputMap.put(KeyStroke.getKeyStroke("control pressed M"),     "p1_mute_on");
        inputMap.put(KeyStroke.getKeyStroke("control released M"),    "p1_mute_off");
        inputMap.put(KeyStroke.getKeyStroke("shift pressed M"),       "p2_mute_on");
        inputMap.put(KeyStroke.getKeyStroke("shift released M"),      "p2_mute_off");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_COMMA, InputEvent.CTRL_MASK),  "p1_volume_down"); 
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_COMMA, InputEvent.SHIFT_MASK), "p2_volume_down"); 
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_PERIOD,InputEvent.CTRL_MASK),  "p1_volume_up");   
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_PERIOD,InputEvent.SHIFT_MASK), "p2_volume_up");     
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_2,InputEvent.CTRL_MASK),       "p1_eq_high_up");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_2,InputEvent.SHIFT_MASK),      "p2_eq_high_up");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_1,InputEvent.CTRL_MASK),       "p1_eq_high_down");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_1,InputEvent.SHIFT_MASK),      "p2_eq_high_down");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_4,InputEvent.CTRL_MASK),       "p1_eq_mid_up");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_4,InputEvent.SHIFT_MASK),      "p2_eq_mid_up");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_3,InputEvent.CTRL_MASK),       "p1_eq_mid_down");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_3,InputEvent.SHIFT_MASK),      "p2_eq_mid_down");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_6,InputEvent.CTRL_MASK),       "p1_eq_low_up");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_6,InputEvent.SHIFT_MASK),      "p2_eq_low_up");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_5,InputEvent.CTRL_MASK),       "p1_eq_low_down");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_5,InputEvent.SHIFT_MASK),      "p2_eq_low_down");
        // The third argument selects key release: false fires on key down and true on key up, so
        // Ctrl+numpad 1 sends p1_eq_high_kill_on when pressed and p1_eq_high_kill_off when
        // released.
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD1, InputEvent.CTRL_MASK, false), "p1_eq_high_kill_on");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD1, InputEvent.CTRL_MASK, true), "p1_eq_high_kill_off");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD2, InputEvent.CTRL_MASK, false), "p1_eq_mid_kill_on");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD2, InputEvent.CTRL_MASK, true), "p1_eq_mid_kill_off");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD3, InputEvent.CTRL_MASK, false), "p1_eq_low_kill_on");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD3, InputEvent.CTRL_MASK, true), "p1_eq_low_kill_off");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD1, InputEvent.SHIFT_MASK, false), "p2_eq_high_kill_on");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD1, InputEvent.SHIFT_MASK, true), "p2_eq_high_kill_off");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD2, InputEvent.SHIFT_MASK, false), "p2_eq_mid_kill_on");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD2, InputEvent.SHIFT_MASK, true), "p2_eq_mid_kill_off");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD3, InputEvent.SHIFT_MASK, false), "p2_eq_low_kill_on");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD3, InputEvent.SHIFT_MASK, true), "p2_eq_low_kill_off");
        inputMap.put(KeyStroke.getKeyStroke("alt LEFT"),              "crossfader_left");
        inputMap.put(KeyStroke.getKeyStroke("alt RIGHT"),             "crossfader_right");
        //Programm
        inputMap.put(KeyStroke.getKeyStroke("alt Q"),                 "quit");
        inputMap.put(KeyStroke.getKeyStroke("alt M"),                 "menu");
        inputMap.put(KeyStroke.getKeyStroke("alt F1"),                "show_mixer");
        inputMap.put(KeyStroke.getKeyStroke("alt F2"),                "show_filearchive");
        // InputMap.put replaces any earlier binding for an equal stroke, so alt T ends up bound to
        // minimize_to_tray instead of tov_auto, and alt M on the next line to switch_to_minimode
        // instead of menu.
        inputMap.put(KeyStroke.getKeyStroke("alt T"),                       "minimize_to_tray");
        inputMap.put(KeyStroke.getKeyStroke("alt M"),                       "switch_to_minimode");

        //Für Playlisten
        inputMap.put(KeyStroke.getKeyStroke("control F"), "p1_add_file");
        inputMap.put(KeyStroke.getKeyStroke("shift F"),   "p2_add_file");
        inputMap.put(KeyStroke.getKeyStroke("control D"), "p1_add_dir");
        inputMap.put(KeyStroke.getKeyStroke("shift D"),   "p2_add_dir");
        inputMap.put(KeyStroke.getKeyStroke("control F4"),"p1_time");
        inputMap.put(KeyStroke.getKeyStroke("shift F4"),  "p2_time");
        inputMap.put(KeyStroke.getKeyStroke("tab"),          "change_playlist_fokus");
        return inputMap;
    }

    /**
     * Linear scan over allKeys that returns the first stroke whose action name equals the given
     * one, or null when no map is installed or nothing matches; if several strokes share one
     * action, which one comes back depends on the map's iteration order.
     */
    public KeyStroke findKeyStroke(String action) {
        KeyStroke stroke = null;
        if (inputMap != null) {
            for (KeyStroke key : inputMap.allKeys()) {
                String name = (String)inputMap.get(key);
                if (name.equals(action)) return key;
            }
        }
        return stroke;
    }

    /**
     * Returns false and leaves the installed bindings unchanged when the file cannot be read,
     * unlike loadDefaultMap, which falls back to the defaults.
     */
    public boolean loadFromFile(File mapFile) {
        ComponentInputMap map = readInputMap(mapFile);
        return (map != null) && installInputMap(map);
    }
    
    /**
     * Reads the preferred file only if it exists; a missing preference, a missing file or a failed
     * read all leave map null, so the built-in defaults get installed.
     */
    public boolean loadDefaultMap() {
        mapFile = preferences.getKeymapFile();
        ComponentInputMap map = null;
        if ((mapFile != null) && mapFile.exists()) {
            map = readInputMap(mapFile);
        }
        return installInputMap(map);
    }
    
    /**
     * Deserializes a Map of KeyStroke to String action names with ObjIn and copies it entry by
     * entry into a new ComponentInputMap for the attached component; an IOException or
     * ClassNotFoundException is logged and yields null.
     */
    private ComponentInputMap readInputMap(File mapFile) {
        ComponentInputMap inputMap = new ComponentInputMap(component);
        Map m = null;
        try {
            ObjIn in = new ObjIn(new FileReader(mapFile));
            // a key map holds key strokes and action names, and nothing else is read
            in.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
                    "java.util.HashMap;javax.swing.KeyStroke;java.awt.AWTKeyStroke;java.lang.String;!*"));
            m = (Map)in.readObject();
            System.out.println("m = " + m);
        } catch (IOException |ClassNotFoundException e) {
            logger.log(Level.WARNING, "", e);
            return null;
        }
        // A file whose object is null gives back an empty map rather than null, so callers install
        // no bindings at all instead of the defaults.
        if (m != null) {
            for (Object keyTemp : m.keySet()) {
                inputMap.put((KeyStroke)keyTemp, (String)m.get(keyTemp));
            }
        }
        return inputMap;
    }
    
    /**
     * Stores the map and installs it under WHEN_IN_FOCUSED_WINDOW, so its strokes fire whenever
     * the component's window has focus, not only when the component itself does.
     */
    private boolean installInputMap(ComponentInputMap map) {
        inputMap = (map == null) ? createDefaultMap() : map;
        component.setInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW, inputMap);
        // createDefaultMap has already replaced a null map by this point, so inputMap is set and
        // the method returns true.
        if (inputMap != null) return(true);
        else return(false);
    }
    
    /**
     * Writes the current bindings as one HashMap through ObjOut, the same shape readInputMap turns
     * back into an input map; when opening or writing the file fails it logs the error and returns
     * false.
     */
    public boolean saveToFile(File exportFile) {
        boolean success;
        ObjOut out;
        try {
            out = new ObjOut(new PrintWriter(new BufferedWriter(new FileWriter(exportFile))));
            out.writeObject(toHashMap());
            out.close();
            success = true;
        } catch (IOException e) {
            logger.log(Level.WARNING, "", e);
            success = false;
        }
        return success;
    }
    
    /**
     * Joins the stroke's modifier text and key text with a plus sign, e.g. p1_play on control
     * released F3 gives Ctrl+F3, while plain tab gives +Tab because the modifier text is empty; an
     * action with no stroke yields an empty string.
     */
    public String getShortcutText(String action) {
        String text = "";
        KeyStroke key = findKeyStroke(action);
        if (key != null){
            String keyText = KeyEvent.getKeyText(key.getKeyCode());
            String modiText = KeyEvent.getKeyModifiersText(key.getModifiers());
            text = modiText + "+" + keyText;
        }
        return text;
    }
}
