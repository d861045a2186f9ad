/*
 * Maps MIDI message ids to command names for the DJ console, keyed by MidiMessageId.getId(), so a
 * lookup succeeds only for an id equal to one bound here. Defaults are installed only when no file
 * res/keymaps/<name>.km exists relative to the working directory. Otherwise the map starts empty
 * and every lookup returns null.
 */
package com.solvato.midi.herculesdjconsole;

import com.solvato.midi.MidiMessageId;

import java.io.File;
import java.util.HashMap;

public final class HerculesKeyMap {
	private HashMap bindings;

	private File keymapFile;
	private String keymapDir = "res/keymaps/";

	public HerculesKeyMap(String keymap) {
		// try load file
		this.keymapFile = new File(this.keymapDir + keymap + ".km");
		
		if (this.keymapFile.exists()) {
			// keymap files are not parsed yet
			this.bindings = new HashMap();
		} else {
			this.loadDefaults();
		}
	}
	
	private void loadDefaults() {
		this.bindings = new HashMap();
		
		// Entries that differ only in the fourth argument, such as the pitch-bend pairs with 127
		// and 0, map to separate pressed and released commands.
		this.bind(new MidiMessageId(1,0xB1, 0x08, 127), "p1_play");
		this.bind(new MidiMessageId(1,0xB1, 0x02, 127), "p2_play");
		this.bind(new MidiMessageId(1, 0xB0, 0x09, 127), "p1_stop");
		this.bind(new MidiMessageId(1, 0xB0, 0x03, 127), "p2_stop");
		// Three-argument ids have the same form the receivers' fallback builds from channel,
		// command and data1, so controls like pitch, EQ and volume match for any data2 value.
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
		this.bind(new MidiMessageId(1, 0xB0, 0x0B, 127), "p1_trackBackward");
		this.bind(new MidiMessageId(1, 0xB0, 0x05, 127), "p2_trackBackward");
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
		this.bind(new MidiMessageId(1, 0xB0, 0x2D), "p1_jogwheel");
		this.bind(new MidiMessageId(1, 0xB0, 0x2E), "p2_jogwheel");
		this.bind(new MidiMessageId(1, 0xB0, 0x0A), "p1_mute");
		this.bind(new MidiMessageId(1, 0xB0, 0x0B), "p2_mute");
	}
	
	/**
	 * When two entries produce the same id, HashMap.put keeps only the later command.
	 */
	private void bind(MidiMessageId msgId, String command) {
		this.bindings.put(msgId.getId(), command);
	}
	
	/**
	 * Returns null for an unbound id; the receivers then retry with the three-argument form.
	 */
	public final String lookup(MidiMessageId msgId) {
		return (String) this.bindings.get(msgId.getId());
	}
}
