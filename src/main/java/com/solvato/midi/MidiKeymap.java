/*
 * Holds a named mapping from MIDI strokes to the strokes that carry their actions. Construction
 * loads the keymap file if one exists; otherwise it builds the subclass's default map and saves
 * it.
 */
package com.solvato.midi;

import com.solvato.preferences.midi.MidiPreferences;

import java.io.File;
import java.util.Map;

public abstract class MidiKeymap {

	/**
	 * Each key and its value are the same stroke object, so a lookup with an equal incoming stroke
	 * returns the stored one along with its action.
	 */
	protected Map<MidiStroke, MidiStroke> map;    
	protected String name;
	protected transient File file;
	/**
	 * This initializer runs before the constructor body, so the file path below can use it; the
	 * name "dp2" gives res/keymaps/dp2.umm.
	 */
	protected transient String path = "res/keymaps/";
	
	/**
	 * These are MIDI status bytes with the channel nibble at zero.
	 */
	public static int MIDI_PITCH_BEND = 0xE0; //224
	public static int MIDI_CC = 0xB0; //176
	public static int MIDI_NOTE_ON = 0x90; //144
	public static int MIDI_NOTE_OFF = 0x80; //128
    
    public MidiKeymap(String name) {
    	this.name = name;
    	file = new File(path + name + ".umm");
    	if (file.exists()) {
    		load();
    	} else {
    		readInputMap();
    	}
    }

	public void readInputMap() {
    	// Defaults are built when no map exists yet or user-defined maps are turned off; in both
    	// cases the result is then saved.
    	if (map == null || !MidiPreferences.getInstance().midi_isUseUserDefinedMidiMap()) {
    		createDefaultMap();
    	} 
    	save();
    }
    

	protected abstract void createDefaultMap();
	
	public void save() {
	
    }

	public void load() {
		
	}
	
	public MidiStroke getMidiStroke(MidiStroke ms) {
		// Returns null for a stroke with no binding, and throws NullPointerException while map is
		// still null.
		return map.get(ms);
	}

	public void put(MidiStroke ms, MidiAction a) {
		// The action is attached even when map is null; in that case nothing is stored.
		ms.setAction(a);
		if (map != null) {
			map.put(ms, ms);
		}
	}
	
	public void setMap(Map<MidiStroke, MidiStroke> m) {
		this.map = m;
	}

}
