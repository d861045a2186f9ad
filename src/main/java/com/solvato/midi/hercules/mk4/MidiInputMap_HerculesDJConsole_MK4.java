/*
 * Extends the e2 key map with one extra mapping for the MK4 console.
 */
package com.solvato.midi.hercules.mk4;

import com.solvato.midi.MidiActionIds;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.hercules.e2.MidiInputMap_HerculesDJControlMP3_e2;

/**
 * The key mapper for the mk4 console version.
 *
 */
public class MidiInputMap_HerculesDJConsole_MK4 extends MidiInputMap_HerculesDJControlMP3_e2 {

	public MidiInputMap_HerculesDJConsole_MK4(String name) {
		super(name);
	}

	@Override
	public void createDefaultMap(){
		super.createDefaultMap();
		// add A1 translation
		MidiStroke a1On = new MidiStroke(0, MIDI_NOTE_ON, 46);
		// Added after the inherited map is built, and sent as a note-on message for note 46 rather
		// than as a control change.
		put(a1On, MidiActionIds.ACTION_MIXER_MANUAL_TALKOVER);

	}

}
