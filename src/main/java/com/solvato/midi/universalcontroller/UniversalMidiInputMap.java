/*
 * Translates incoming MIDI strokes into action-map key strings for one named keymap. The
 * constructor checks for a keymap file under res/keymaps/ and either calls load() or builds the
 * default table and calls save(). The table is keyed by each stroke's getID() value, so lookups
 * work either from a MidiStroke or from an ID string that is already known.
 */
package com.solvato.midi.universalcontroller;

import com.solvato.midi.MidiStroke;

import java.io.File;
import java.util.HashMap;

public class UniversalMidiInputMap {
    private String name;
    private File file;
    private String path = "res/keymaps/";
    /**
     * Raw map from stroke ID to action key; putting a second stroke with an equal ID replaces the
     * earlier action.
     */
    private HashMap map;
    
    public UniversalMidiInputMap(String name) {
        this.name = name;
        
        // The path is relative to the working directory, so the name "universal" gives
        // res/keymaps/universal.km.
        file = new File(path + name +".km");
        if(file.exists()) {
            load();
        } else {
            createDefaultMap();
            
            save();
        }
    }
    
    public void load() {
        
    }
    
    private void createDefaultMap() {
        map = new HashMap();
    
        // The four-argument strokes carry a final value, so the same controller can be registered
        // once for 127 and again for 0.
        MidiStroke p1_play = new MidiStroke(1, 176,  8, 127);
        this.put(p1_play, "p1_play");

        MidiStroke p2_play = new MidiStroke(1, 176,  2, 127);
        this.put(p2_play, "p2_play");
        
        // The action key decides what runs, so the cue control (9, 127) triggers "p1_stop".
        MidiStroke p1_cue = new MidiStroke(1, 176,  9, 127);
        this.put(p1_cue, "p1_stop");

        MidiStroke p2_cue = new MidiStroke(1, 176,  3, 127);
        this.put(p2_cue, "p2_stop");

        // Three-argument strokes carry no value argument; they are used here for the pitch, EQ,
        // volume, crossfader, monitor and joystick entries.
        MidiStroke p1_pitch_up = new MidiStroke(1, 176, 41);
        this.put(p1_pitch_up, "p1_pitch");
        
        MidiStroke p2_pitch_up = new MidiStroke(1, 176, 42);
        this.put(p2_pitch_up, "p2_pitch");

        // Pitch-bend press and release share a controller number (19 for player 1) and differ only
        // in value, 127 versus 0.
        MidiStroke p1_pitchBendUp_pressed = new MidiStroke(1, 176, 19, 127);
        this.put(p1_pitchBendUp_pressed, "p1_pitchBendUp_pressed");
        
        MidiStroke p2_pitchBendUp_pressed = new MidiStroke(1, 176, 23, 127);
        this.put(p2_pitchBendUp_pressed, "p2_pitchBendUp_pressed");
        
        MidiStroke p1_pitchBendUp_released = new MidiStroke(1, 176, 19,   0);
        this.put(p1_pitchBendUp_released, "p1_pitchBendUp_released");
        
        MidiStroke p2_pitchBendUp_released = new MidiStroke(1, 176, 23,   0);
        this.put(p2_pitchBendUp_released, "p2_pitchBendUp_released");

        MidiStroke p1_pitchBendDown_pressed = new MidiStroke(1, 176, 20, 127);
        this.put(p1_pitchBendDown_pressed, "p1_pitchBendDown_pressed");
        
        MidiStroke p2_pitchBendDown_pressed = new MidiStroke(1, 176, 24, 127);
        this.put(p2_pitchBendDown_pressed, "p2_pitchBendDown_pressed");
        
        MidiStroke p1_pitchBendDown_released = new MidiStroke(1, 176, 20, 0);
        this.put(p1_pitchBendDown_released, "p1_pitchBendDown_released");
        
        MidiStroke p2_pitchBendDown_released = new MidiStroke(1, 176, 24, 0);
        this.put(p2_pitchBendDown_released, "p2_pitchBendDown_released");
        
        MidiStroke p1_trackForward = new MidiStroke(1, 176, 12, 127);
        this.put(p1_trackForward, "p1_trackForward");        
        
        MidiStroke p2_trackForward = new MidiStroke(1, 176, 6, 127);
        this.put(p2_trackForward, "p2_trackForward");
        
        // These entries use value 0 where trackForward uses 127, so they match only a stroke whose
        // ID equals the one built from these exact arguments.
        MidiStroke p1_trackBackward = new MidiStroke(1, 176, 11, 0);
        this.put(p1_trackBackward, "p1_trackBackward");        
        
        MidiStroke p2_trackBackward = new MidiStroke(1, 176, 5, 0);
        this.put(p2_trackBackward, "p2_trackBackward");
        
        MidiStroke p1_loadSelectedFile = new MidiStroke(1, 176, 27, 0);
        this.put(p1_loadSelectedFile, "p1_loadSelectedFile");       
        
        MidiStroke p2_loadSelectedFile= new MidiStroke(1, 176, 28, 0);
        this.put(p2_loadSelectedFile, "p2_loadSelectedFile");
        
        MidiStroke p1_eqLow = new MidiStroke(1, 176, 37);
        this.put(p1_eqLow, "p1_eq_low");
        
        MidiStroke p2_eqLow = new MidiStroke(1, 176, 34);
        this.put(p2_eqLow, "p2_eq_low");
        
        MidiStroke p1_eqMid = new MidiStroke(1, 176, 38);
        this.put(p1_eqMid, "p1_eq_mid");
        
        MidiStroke p2_eqMid = new MidiStroke(1, 176, 35);
        this.put(p2_eqMid, "p2_eq_mid");
        
        MidiStroke p1_eqHigh = new MidiStroke(1, 176, 39);
        this.put(p1_eqHigh, "p1_eq_high");
        
        MidiStroke p2_eqHigh = new MidiStroke(1, 176, 36);
        this.put(p2_eqHigh, "p2_eq_high");
        
        MidiStroke p1_volume = new MidiStroke(1, 176, 43);
        this.put(p1_volume, "p1_volume");
                
        MidiStroke p2_volume = new MidiStroke(1, 176, 44);
        this.put(p2_volume, "p2_volume");
        
        MidiStroke crossfader = new MidiStroke(1, 176, 40);
        this.put(crossfader, "crossfader");
        
        MidiStroke p1_monitorSwitch = new MidiStroke(1, 176, 21);
        this.put(p1_monitorSwitch, "p1_monitorSwitch");
        
        MidiStroke p2_monitorSwitch = new MidiStroke(1, 176, 25);
        this.put(p2_monitorSwitch, "p2_monitorSwitch");
        
        // The joystick axes feed the mouse_x and mouse_y action keys rather than deck controls.
        MidiStroke joystickX = new MidiStroke(1, 176, 47);
        this.put(joystickX, "mouse_x");
        
        MidiStroke joystickY = new MidiStroke(1, 176, 48);
        this.put(joystickY, "mouse_y");
    }
    
    /**
     * Stores the action under the stroke's ID, not under the stroke object, so any stroke with an
     * equal ID finds this entry.
     */
    public void put(MidiStroke midiStroke, String actionMapKey) {
        map.put(midiStroke.getID(), actionMapKey);
    }
    
    public void save() {
        
    }

    /**
     * Returns null when no entry exists for the stroke's ID.
     */
    public String getActionMapKey(MidiStroke midiStroke) {
        return (String)map.get(midiStroke.getID());
    }
    
    public int size() {
        return map.size();
    }
    
    /**
     * Returns the live table, so changes made by a caller affect later lookups.
     */
    public HashMap getMap() {
        return map;
    }
    
    /**
     * Copies the current IDs into a new array; HashMap gives no ordering guarantee.
     */
    public Object[] keys() {
        Object [] obj = map.keySet().toArray();
        return obj;
    }
    
    /**
     * Looks up by a raw ID and finds an entry only if the string equals a key produced by getID().
     */
    public String getActionByMidiStrokeID(String midiStrokeID) {
         return (String)map.get(midiStrokeID);
    }
}
