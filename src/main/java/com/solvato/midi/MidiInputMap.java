/*
 * Lookup table from MIDI strokes to mapped strokes that carry actions. Subclasses fill it in
 * createDefaultMap, which the constructor reaches through readInputMap unless
 * res/keymaps/<name>.umm exists relative to the working directory. save and load do nothing here.
 */
package com.solvato.midi;

import com.solvato.preferences.midi.MidiPreferences;

import java.io.File;
import java.util.HashMap;

public abstract class MidiInputMap {

    protected String name;
    protected transient File file;
    protected transient String path = "res/keymaps/";

    protected HashMap<MidiStroke, MidiStroke> map;

    /**
     * Status high nibbles as returned by ShortMessage.getCommand: 224 is 0xE0 and 176 is 0xB0.
     */
    public static int MIDI_PITCH_BEND = 224;
    public static int MIDI_CC = 176;
    public static int MIDI_NOTE_ON = 0x90;
    public static int MIDI_NOTE_OFF = 0x80;

    public MidiInputMap(String name) {
        this.name = name;
        // create map
        file = new File(path + name + ".umm");
        if (file.exists()) {
            load();
        } else {
            // createDefaultMap runs from this constructor, before any subclass field initialisers
            // have run.
            readInputMap();
        }
    }

    public void readInputMap() {
        if ((map == null) || !MidiPreferences.getInstance().midi_isUseUserDefinedMidiMap()) {
            createDefaultMap();
        }
        save();
    }

    /**
     * create default key mapping, needs to be overwritten in concrete subclasses.
     */
    protected abstract void createDefaultMap();

    public MidiStroke getMidiStroke(MidiStroke midiStroke) {
        return map.get(midiStroke);
    }

    public void put(MidiStroke midiStroke, ActionKey actionMapKey) {
    	midiStroke.setAction(actionMapKey);
    	if (map != null) {
    		map.put(midiStroke, midiStroke);
    	}
    }

    public void save() {
    }

    public void load() {
    }

    public void setMap(HashMap<MidiStroke, MidiStroke> map) {
        this.map = map;
    }
}
