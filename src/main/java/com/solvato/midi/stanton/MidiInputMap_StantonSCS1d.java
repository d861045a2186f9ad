/*
 * Builds the table that turns incoming SCS.1d strokes into player actions. createDefaultMap
 * replaces the map with a fresh HashMap, so earlier entries are dropped. It then registers player
 * 1's cue, play, pitch fader, jogwheel and jog-touch strokes, all on channel 0x7.
 */
package com.solvato.midi.stanton;

import com.solvato.midi.MidiActionIds;
import com.solvato.midi.MidiKeymap;
import com.solvato.midi.MidiStroke;

import java.util.HashMap;

public class MidiInputMap_StantonSCS1d extends MidiKeymap {

	public MidiInputMap_StantonSCS1d(String name) {
		super(name);
	}

	@Override
	public void createDefaultMap() {

		map = new HashMap<>();

		/**
		 * player1 cue push left
		 */
		MidiStroke p1_cue = new MidiStroke(1, 0x7, MIDI_NOTE_ON, 0x41);
		put(p1_cue, MidiActionIds.ACTION_SP_CUE);

		/**
		 * player1 play push left
		 */
		MidiStroke p1_play = new MidiStroke(1, 0x7, MIDI_NOTE_ON, 0x40);
		put(p1_play, MidiActionIds.ACTION_SP_PLAY);

		/**
		 * player1 left pitch fader
		 */
		MidiStroke p1_pitch = new MidiStroke(1, 0x7, MIDI_CC, 0x2D);
		put(p1_pitch, MidiActionIds.ACTION_SP_PITCH_FADER);

		/**
		 * player1 left jogwheel
		 */
		MidiStroke p1_jogwheel = new MidiStroke(1, 0x7, MIDI_CC, 0x76);
		put(p1_jogwheel, MidiActionIds.ACTION_SP_JOGWHEEL);

		/**
		 * player1 touch on jogwheel
		 */
		MidiStroke joghweelPressed1On = new MidiStroke(1, 0x7, MIDI_NOTE_ON, 0x77);
		// Touch uses a single note, 0x77, split by status: note-on means touch on and note-off
		// means touch off.
		MidiStroke joghweelPressed1Off = new MidiStroke(1, 0x7, MIDI_NOTE_OFF, 0x77);
		put(joghweelPressed1On, MidiActionIds.ACTION_SP_JOGWHEEL_TOUCH_ON);
		put(joghweelPressed1Off, MidiActionIds.ACTION_SP_JOGWHEEL_TOUCH_OFF);

	}

}
