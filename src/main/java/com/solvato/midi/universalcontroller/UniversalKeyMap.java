/*
 * Holds the command names for a generic MIDI controller, keyed by the string returned by
 * MidiMessageId.getId(). Both constructor branches install the same defaults, so the result does
 * not depend on whether res/keymaps/<name>.km exists. Callers look up commands by id string and
 * can list the bound ids.
 */
package com.solvato.midi.universalcontroller;

import com.solvato.midi.MidiMessageId;

import java.io.File;
import java.util.HashMap;

public final class UniversalKeyMap {
	private HashMap bindings;

	private File keymapFile;
	private String keymapDir = "res/keymaps/";

	public UniversalKeyMap(String keymap) {
		// try load file
		this.keymapFile = new File(this.keymapDir + keymap + ".km");
		
		if (this.keymapFile.exists()) {
			// keymap files are not parsed yet, so the defaults apply
			this.loadDefaults();
			
		} else {
			this.loadDefaults();
		}
	}
	
	private void loadDefaults() {
		this.bindings = new HashMap();
		
		// Unlike the DJ console map, play uses 0xB0 for both decks and track-backward fires on a
		// last argument of 0 instead of 127. This map also adds mouse axes and has no jog wheel or
		// mute entries.
		this.bind(new MidiMessageId(1,0xB0, 0x08, 127), "p1_play");
		this.bind(new MidiMessageId(1,0xB0, 0x02, 127), "p2_play");
		this.bind(new MidiMessageId(1, 0xB0, 0x09, 127), "p1_stop");
		this.bind(new MidiMessageId(1, 0xB0, 0x03, 127), "p2_stop");
		// Three-argument entries match the receiver's fallback id from channel, command and data1,
		// whatever the data2 value.
		this.bind(new MidiMessageId(1, 0xB0, 0x29), "p1_pitch");
		this.bind(new MidiMessageId(1, 0xB0, 0x2A), "p2_pitch");
		this.bind(new MidiMessageId(1, 0xB0, 0x13, 127), "p1_pitchBendUp_pressed");
		this.bind(new MidiMessageId(1, 0xB0, 0x17, 127), "p2_pitchBendUp_pressed");
		this.bind(new MidiMessageId(1, 0xB0, 0x13, 0), "p1_pitchBendUp_released");
		this.bind(new MidiMessageId(1, 0xB0, 0x17, 0), "p2_pitchBendUp_released");
		this.bind(new MidiMessageId(1, 0xB0, 0x14, 127), "p1_pitchBendDown_pressed");
		this.bind(new MidiMessageId(1, 0xB0, 0x18, 127), "p2_pitchBendDown_pressed");
		this.bind(new MidiMessageId(1, 0xB0, 0x14, 0), "p1_pitchBendDown_released");
		this.bind(new MidiMessageId(1, 0xB0, 0x18, 0), "p2_pitchBendDown_released");
		this.bind(new MidiMessageId(1, 0xB0, 0x0C, 127), "p1_trackForward");
		this.bind(new MidiMessageId(1, 0xB0, 0x06, 127), "p2_trackForward");
		this.bind(new MidiMessageId(1, 0xB0, 0x0B, 0), "p1_trackBackward");
		this.bind(new MidiMessageId(1, 0xB0, 0x05, 0), "p2_trackBackward");
		this.bind(new MidiMessageId(1, 0xB0, 0x1B, 0), "p1_loadSelectedFile");
		this.bind(new MidiMessageId(1, 0xB0, 0x1C, 0), "p2_loadSelectedFile");
		this.bind(new MidiMessageId(1, 0xB0, 0x25), "p1_eq_low");
		this.bind(new MidiMessageId(1, 0xB0, 0x22), "p2_eq_low");
		this.bind(new MidiMessageId(1, 0xB0, 0x26), "p1_eq_mid");
		this.bind(new MidiMessageId(1, 0xB0, 0x23), "p2_eq_mid");
		this.bind(new MidiMessageId(1, 0xB0, 0x27), "p1_eq_high");
		this.bind(new MidiMessageId(1, 0xB0, 0x24), "p2_eq_high");
		this.bind(new MidiMessageId(1, 0xB0, 0x2B), "p1_volume");
		this.bind(new MidiMessageId(1, 0xB0, 0x2C), "p2_volume");
		this.bind(new MidiMessageId(1, 0xB0, 0x28), "crossfader");
		this.bind(new MidiMessageId(1, 0xB0, 0x15), "p1_monitorSwitch");
		this.bind(new MidiMessageId(1, 0xB0, 0x19), "p2_monitorSwitch");
		this.bind(new MidiMessageId(1, 0xB0, 0x2F), "mouse_x");
		this.bind(new MidiMessageId(1, 0xB0, 0x30), "mouse_y");
	}
	
	/**
	 * A repeated id replaces the earlier command, since HashMap.put overwrites.
	 */
	private void bind(MidiMessageId msgId, String command) {
		this.bindings.put(msgId.getId(), command);
	}

	public final int size() {
		return this.bindings.size();
	}
	
	public final Object[] keys() {
		// Returns a new array of the bound id strings; its order follows the HashMap and is not
		// fixed.
		return this.bindings.keySet().toArray();
	}

	public final String lookup(String key) {
		// Returns null for an unbound key; the key must be a getId() string, not a MidiMessageId.
		return (String) this.bindings.get(key);
	}
}
