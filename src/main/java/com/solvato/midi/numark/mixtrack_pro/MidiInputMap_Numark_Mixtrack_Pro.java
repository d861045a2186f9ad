/*
 * Builds the Mixtrack Pro input table that maps incoming MIDI strokes to action ids for two decks
 * plus shared mixer, playlist and effects controls. createDefaultMap replaces map with a fresh
 * HashMap and fills it through put, so calling it again discards any earlier or custom entries.
 * Each deck action is bound once per deck, told apart by the stroke's first argument and its note
 * or controller number. The class listens for preference changes but does not act on them.
 */
package com.solvato.midi.numark.mixtrack_pro;

import com.solvato.midi.MidiActionIds;
import com.solvato.midi.MidiKeymap;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.numark.NumarkActionNames;

import java.util.HashMap;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

public class MidiInputMap_Numark_Mixtrack_Pro extends MidiKeymap implements PreferenceChangeListener
{

	public MidiInputMap_Numark_Mixtrack_Pro(String name)
	{
		super(name);
	}

	@Override
	public void createDefaultMap()
	{
		// A new map on every call, so entries put before this call are lost and custom bindings
		// have to be added after it.
		map = new HashMap<>();

		// Player1,2 - Button
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 59), MidiActionIds.ACTION_SP_PLAY);
		// In the per-deck entries the first argument is 1 or 2 and each deck has its own note
		// number; play, for example, is note 59 on the first deck and 66 on the second.
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 66), MidiActionIds.ACTION_SP_PLAY);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 51), MidiActionIds.ACTION_SP_CUE);
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 60), MidiActionIds.ACTION_SP_CUE);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 64), MidiActionIds.ACTION_SP_SYNC_BPM);
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 71), MidiActionIds.ACTION_SP_SYNC_BPM);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 74), MidiActionIds.ACTION_SP_DIRECT_PLAY);
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 76), MidiActionIds.ACTION_SP_DIRECT_PLAY);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 81), MidiActionIds.ACTION_SP_SWITCH_PITCH_TIME);
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 82), MidiActionIds.ACTION_SP_SWITCH_PITCH_TIME);

		// Player1,2 - Jogwheel
		put(new MidiStroke(1, 0, MIDI_CC, 25), MidiActionIds.ACTION_SP_JOGWHEEL);
		put(new MidiStroke(2, 0, MIDI_CC, 24), MidiActionIds.ACTION_SP_JOGWHEEL);
		// Touch uses one note per deck with a value, 127 for touch on and 0 for touch off. Both
		// entries share the note, so if MidiStroke equality ignored the value the TOUCH_OFF put
		// would replace TOUCH_ON in the HashMap.
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 78, 127), MidiActionIds.ACTION_SP_JOGWHEEL_TOUCH_ON);
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 77, 127), MidiActionIds.ACTION_SP_JOGWHEEL_TOUCH_ON);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 78, 0), MidiActionIds.ACTION_SP_JOGWHEEL_TOUCH_OFF);
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 77, 0), MidiActionIds.ACTION_SP_JOGWHEEL_TOUCH_OFF);

		// Player1,2 - Pitch Fader and Bend
		put(new MidiStroke(1, 0, MIDI_CC, 13), MidiActionIds.ACTION_SP_PITCH_FADER);
		put(new MidiStroke(2, 0, MIDI_CC, 14), MidiActionIds.ACTION_SP_PITCH_FADER);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 68), MidiActionIds.ACTION_SP_PITCH_BEND_UP);
		// Deck 2's pitch-bend entries use 1 as the second argument, where every other four- or
		// five-argument stroke here uses 0.
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 70), MidiActionIds.ACTION_SP_PITCH_BEND_UP);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 67), MidiActionIds.ACTION_SP_PITCH_BEND_DOWN);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 69), MidiActionIds.ACTION_SP_PITCH_BEND_DOWN);

		// Player1,2 - CD Vinyl Mode
		put(new MidiStroke(0, MIDI_NOTE_ON, 72), MidiActionIds.ACTION_SP_SWITCH_VINYL_CD_MODE);
		put(new MidiStroke(0, MIDI_NOTE_ON, 80), MidiActionIds.ACTION_SP_SWITCH_VINYL_CD_MODE);

		// Global Mixer
		put(new MidiStroke(-1, 0, MIDI_CC, 10), MidiActionIds.ACTION_MIXER_CROSSFADER);
		// Channel volume and EQ are per deck; EQ high, for example, is controller 16 on deck 1 and
		// 17 on deck 2.
		put(new MidiStroke(1, 0, MIDI_CC, 8), MidiActionIds.ACTION_MIXER_VOLUME);
		put(new MidiStroke(2, 0, MIDI_CC, 9), MidiActionIds.ACTION_MIXER_VOLUME);
		put(new MidiStroke(-1, 0, MIDI_CC, 23), MidiActionIds.ACTION_MIXER_MASTER_VOLUME);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 101), MidiActionIds.ACTION_MIXER_MONITOR_ONOFF);
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 102), MidiActionIds.ACTION_MIXER_MONITOR_ONOFF);
		put(new MidiStroke(-1, 0, MIDI_CC, 12), MidiActionIds.ACTION_MIXER_PFL_MIX);
		put(new MidiStroke(1, 0, MIDI_CC, 16), MidiActionIds.ACTION_MIXER_EQ_HIGH);
		put(new MidiStroke(1, 0, MIDI_CC, 18), MidiActionIds.ACTION_MIXER_EQ_MID);
		put(new MidiStroke(1, 0, MIDI_CC, 20), MidiActionIds.ACTION_MIXER_EQ_LOW);
		put(new MidiStroke(2, 0, MIDI_CC, 17), MidiActionIds.ACTION_MIXER_EQ_HIGH);
		put(new MidiStroke(2, 0, MIDI_CC, 19), MidiActionIds.ACTION_MIXER_EQ_MID);
		put(new MidiStroke(2, 0, MIDI_CC, 21), MidiActionIds.ACTION_MIXER_EQ_LOW);

		// CUE-LOOP
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 89), NumarkActionNames.ACTION_SP_SWITCH_LOAD_OR_DELETE_CUE_POINT);
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 93), NumarkActionNames.ACTION_SP_SWITCH_LOAD_OR_DELETE_CUE_POINT);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 90), NumarkActionNames.ACTION_SP_CUEPOINT_1);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 91), NumarkActionNames.ACTION_SP_CUEPOINT_2);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 92), NumarkActionNames.ACTION_SP_CUEPOINT_3);
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 94), NumarkActionNames.ACTION_SP_CUEPOINT_1);
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 95), NumarkActionNames.ACTION_SP_CUEPOINT_2);
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 96), NumarkActionNames.ACTION_SP_CUEPOINT_3);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 97), NumarkActionNames.ACTION_SP_SWITCH_MANUAL_AUTO_LOOP);
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 98), NumarkActionNames.ACTION_SP_SWITCH_MANUAL_AUTO_LOOP);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 83), NumarkActionNames.ACTION_SP_LOOPBUTTON_1);
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 86), NumarkActionNames.ACTION_SP_LOOPBUTTON_1);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 84), NumarkActionNames.ACTION_SP_LOOPBUTTON_2);
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 87), NumarkActionNames.ACTION_SP_LOOPBUTTON_2);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 85), NumarkActionNames.ACTION_SP_LOOPBUTTON_3);
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 88), NumarkActionNames.ACTION_SP_LOOPBUTTON_3);

		// PLAYLIST
		put(new MidiStroke(-1, 0, MIDI_NOTE_ON, 105), MidiActionIds.ACTION_FOCUS_NEXT);
		put(new MidiStroke(-1, 0, MIDI_CC, 26), MidiActionIds.ACTION_PL_CHANGE_ROW_IN_FOCUSED_COMPONENT);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 75), MidiActionIds.ACTION_SP_LOAD_SELECTED_FILE);
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 52), MidiActionIds.ACTION_SP_LOAD_SELECTED_FILE);
		put(new MidiStroke(0, MIDI_NOTE_ON, 79), MidiActionIds.ACTION_PL_PREVIEWPLAYER);

		// Mixer-Effects-Player1
		put(new MidiStroke(1, 0, MIDI_CC, 27), MidiActionIds.ACTION_MIXER_EFFECTS_FLANGER);
		put(new MidiStroke(1, 0, MIDI_CC, 28), MidiActionIds.ACTION_MIXER_EFFECTS_CUTOFF);
		put(new MidiStroke(1, 0, MIDI_CC, 29), MidiActionIds.ACTION_MIXER_EFFECTS_RESONANCE);
		// The on/off binding carries value 127, as the touch-on entries do; the effect amounts
		// come from controllers 27 to 29 on deck 1 and 30 to 32 on deck 2.
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 99, 127), MidiActionIds.ACTION_MIXER_EFFECTS_ONOFF);

		// Mixer-Effects-Player2
		put(new MidiStroke(2, 0, MIDI_CC, 30), MidiActionIds.ACTION_MIXER_EFFECTS_FLANGER);
		put(new MidiStroke(2, 0, MIDI_CC, 31), MidiActionIds.ACTION_MIXER_EFFECTS_CUTOFF);
		put(new MidiStroke(2, 0, MIDI_CC, 32), MidiActionIds.ACTION_MIXER_EFFECTS_RESONANCE);
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 100, 127), MidiActionIds.ACTION_MIXER_EFFECTS_ONOFF);
	}

	/**
	 * A preference change does not rebuild or alter the map.
	 */
	@Override
	public void preferenceChange(PreferenceChangeEvent evt)
	{
	}
}
