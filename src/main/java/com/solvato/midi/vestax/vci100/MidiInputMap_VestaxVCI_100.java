/*
 * Default binding table for the VCI-100, filled by createDefaultMap into the inherited map through
 * put(). Each MidiStroke is paired with an action id from MidiActionIds or PreferenceActions. Deck
 * controls use a stroke whose extra leading value is 1 or 2, so one action id can serve both
 * decks. Controls shared by both decks use the shorter form without that value.
 */
package com.solvato.midi.vestax.vci100;

import com.solvato.midi.MidiStroke;
import com.solvato.midi.MidiActionIds;
import com.solvato.midi.MidiKeymap;

import java.util.HashMap;

public class MidiInputMap_VestaxVCI_100 extends MidiKeymap {

	private MidiPreferences_VestaxConsole prefs;
	
	/**
	 * The name is handed to the superclass unchanged; the receiver passes its device id here.
	 */
	public MidiInputMap_VestaxVCI_100(String name) {
		super(name);
	}

	@Override
	public void createDefaultMap() {

		// A new HashMap replaces any earlier one, so calling this again rebuilds the bindings from
		// empty rather than adding to old ones.
		map = new HashMap<>();
		
		MidiStroke p1_cue, p2_cue, p1_play, p2_play, p1_cue_play, p2_cue_play, p1_volume, p2_volume, 
		p1_encue, p2_encue, p1_eqHigh, p2_eqHigh, p1_eqMid, p2_eqMid, p1_eqLow, p2_eqLow, source1, source2, crossfader,
		p1_pitchKnob, p2_pitchKnob,p1_syncToPlayer2, p2_syncToPlayer1, p1_jogwheel, p2_jogwheel, joghweelPressed1On, joghweelPressed1Off,
		joghweelPressed2On, joghweelPressed2Off, p1_jogwheel_pitch, p2_jogwheel_pitch, p1_resonance, p1_cutoff, p1_flanger, p2_resonance, p2_cutoff, p2_flanger,
		p1_2_resonance, p1_2_cutoff, p1_2_flanger, p1_2_resonance_kill, p1_2_cutoff_kill, p1_2_flanger_kill, p1_pitch_reset,
		p2_pitch_reset, p1_panning, p2_panning, p1_eq_gain, p2_eq_gain, p1_monOn, p2_monOn, change_focus_playlists, p1_resonance_kill, p1_cutoff_kill, p1_flanger_kill, 
		p2_resonance_kill, p2_cutoff_kill, p2_flanger_kill, select_next_row, select_previous_row, p1_load, p2_load, switch_focused_player_01,
		switch_focused_player_02, loopIn, loopOut, loopActivate, loopDecrease, loopIncrease, p1_loop4, p2_loop4, previewplayer, monitor_volume, master_volume;
		
		// Transport buttons use notes 50–53 on deck 1 and 54–57 on deck 2. These are the same four
		// actions shifted by 4 (50→54, 51→55, 52→56, 53→57).
		p1_cue = new MidiStroke(1,0,MIDI_NOTE_ON,50);
		put(p1_cue, MidiActionIds.ACTION_SP_PLAY);
		p2_cue = new MidiStroke(2,0,MIDI_NOTE_ON,54);
		put(p2_cue, MidiActionIds.ACTION_SP_PLAY);
		
		p1_play = new MidiStroke(1,0,MIDI_NOTE_ON,51);
		put(p1_play, MidiActionIds.ACTION_SP_DIRECT_PLAY);
		p2_play = new MidiStroke(2,0,MIDI_NOTE_ON,55);
		put(p2_play, MidiActionIds.ACTION_SP_DIRECT_PLAY);
		
		p1_cue_play = new MidiStroke(1,0,MIDI_NOTE_ON,52);
		put(p1_cue_play, MidiActionIds.ACTION_SP_CUE);
		p2_cue_play = new MidiStroke(2,0,MIDI_NOTE_ON,56);
		put(p2_cue_play, MidiActionIds.ACTION_SP_CUE);
	
		p1_encue = new MidiStroke(1,0,MIDI_NOTE_ON,53);
		put(p1_encue, MidiActionIds.ACTION_SP_ENCUE);
		p2_encue = new MidiStroke(2,0,MIDI_NOTE_ON,57);
		put(p2_encue, MidiActionIds.ACTION_SP_ENCUE);
		
		// Jog rotation comes in on CC 16/17. CC 18/19 route the same decks to the pitch-bend
		// action instead.
		p1_jogwheel = new MidiStroke(1,0,MIDI_CC,16);
		put(p1_jogwheel, PreferenceActions.ACTION_SP_JOGWHEEL_VESTAX);
		p2_jogwheel = new MidiStroke(2,0,MIDI_CC,17);
		put(p2_jogwheel, PreferenceActions.ACTION_SP_JOGWHEEL_VESTAX);
		
		p1_jogwheel_pitch = new MidiStroke(1,0,MIDI_CC,18);
		put(p1_jogwheel_pitch, MidiActionIds.ACTION_SP_JOGWHEEL_PITCHBEND);
		p2_jogwheel_pitch = new MidiStroke(2,0,MIDI_CC,19);
		put(p2_jogwheel_pitch, MidiActionIds.ACTION_SP_JOGWHEEL_PITCHBEND);

		// Touch uses the five-argument stroke. Its last value, 127 or 0, splits one note (48 for
		// deck 1, 49 for deck 2) into separate press and release bindings.
		joghweelPressed1On = new MidiStroke(1,0,MIDI_NOTE_ON,48,127);
		joghweelPressed1Off = new MidiStroke(1,0,MIDI_NOTE_ON,48,0);
		joghweelPressed2On = new MidiStroke(2,0,MIDI_NOTE_ON,49,127);
		joghweelPressed2Off = new MidiStroke(2,0,MIDI_NOTE_ON,49,0);
		
		put(joghweelPressed1On, MidiActionIds.ACTION_SP_JOGWHEEL_TOUCH_ON);
		put(joghweelPressed1Off, MidiActionIds.ACTION_SP_JOGWHEEL_TOUCH_OFF);
		put(joghweelPressed2On, MidiActionIds.ACTION_SP_JOGWHEEL_TOUCH_ON);
		put(joghweelPressed2Off, MidiActionIds.ACTION_SP_JOGWHEEL_TOUCH_OFF);
		
		// Channel volume is on CC 12/13 and pitch on CC 14/15. Notes 12/13 further down are still
		// distinct bindings because the message type differs.
		p1_volume = new MidiStroke(1,0,MIDI_CC,12);
		p2_volume = new MidiStroke(2,0,MIDI_CC,13);
		
		put(p1_volume, MidiActionIds.ACTION_MIXER_VOLUME);
		put(p2_volume, MidiActionIds.ACTION_MIXER_VOLUME);
		
		// The crossfader uses the short form with no deck value because it acts on both decks at
		// once.
		crossfader = new MidiStroke(0,MIDI_CC,8);
		put(crossfader, MidiActionIds.ACTION_MIXER_CROSSFADER);
		
		p1_pitchKnob = new MidiStroke(1,0,MIDI_CC,14);
		p2_pitchKnob = new MidiStroke(2,0,MIDI_CC,15);
		
		put(p1_pitchKnob, MidiActionIds.ACTION_SP_PITCH_FADER);
		put(p2_pitchKnob, MidiActionIds.ACTION_SP_PITCH_FADER);
		
		p1_pitch_reset = new MidiStroke(1,0,MIDI_NOTE_ON,12);
		put(p1_pitch_reset, MidiActionIds.ACTION_SP_PITCH_RESET);
		p2_pitch_reset = new MidiStroke(2,0,MIDI_NOTE_ON,13);
		put(p2_pitch_reset, MidiActionIds.ACTION_SP_PITCH_RESET);
		
		// Notes 70/71 here and CC 70–72 below share numbers but not message types, so they do not
		// collide.
		p1_syncToPlayer2 = new MidiStroke(1,0,MIDI_NOTE_ON,70);
		put(p1_syncToPlayer2, MidiActionIds.ACTION_SP_SYNC_BPM);
		p2_syncToPlayer1 = new MidiStroke(2,0,MIDI_NOTE_ON,71);
		put(p2_syncToPlayer1, MidiActionIds.ACTION_SP_SYNC_BPM);
		
		// Deck 1 EQ uses CC 20–22 and deck 2 uses CC 24–26. The gap, CC 23, is taken by the
		// playlist focus control.
		p1_eqHigh = new MidiStroke(1,0,MIDI_CC,20);
		put(p1_eqHigh, MidiActionIds.ACTION_MIXER_EQ_HIGH);
		p2_eqHigh = new MidiStroke(2,0,MIDI_CC,24);
		put(p2_eqHigh, MidiActionIds.ACTION_MIXER_EQ_HIGH);

		p1_eqMid = new MidiStroke(1,0,MIDI_CC,21);
		put(p1_eqMid, MidiActionIds.ACTION_MIXER_EQ_MID);
		p2_eqMid = new MidiStroke(2,0,MIDI_CC,25);
		put(p2_eqMid, MidiActionIds.ACTION_MIXER_EQ_MID);
		
		p1_eqLow = new MidiStroke(1,0,MIDI_CC,22);
		put(p1_eqLow, MidiActionIds.ACTION_MIXER_EQ_LOW);
		p2_eqLow = new MidiStroke(2,0,MIDI_CC,26);
		put(p2_eqLow, MidiActionIds.ACTION_MIXER_EQ_LOW);

		p1_eq_gain = new MidiStroke(1,0,MIDI_CC,28);
		p2_eq_gain = new MidiStroke(2,0,MIDI_CC,29);
		put(p1_eq_gain, MidiActionIds.ACTION_MIXER_GAIN);
		put(p2_eq_gain, MidiActionIds.ACTION_MIXER_GAIN);
	
		p1_monOn = new MidiStroke(1,0,MIDI_NOTE_ON,72);
		p2_monOn = new MidiStroke(2,0,MIDI_NOTE_ON,73);
		put(p1_monOn, MidiActionIds.ACTION_MIXER_MONITOR_ONOFF);
		put(p2_monOn, MidiActionIds.ACTION_MIXER_MONITOR_ONOFF);
		
		// Deck 1 effects use CC 70–72 and deck 2 uses CC 74–76. The shared pair below uses CC
		// 84–86 with the short form and PreferenceActions ids.
		p1_resonance = new MidiStroke(1,0,MIDI_CC,70);
		put(p1_resonance, MidiActionIds.ACTION_MIXER_EFFECTS_FLANGER);
		p1_cutoff = new MidiStroke(1,0,MIDI_CC,71);
		put(p1_cutoff, MidiActionIds.ACTION_MIXER_EFFECTS_CUTOFF);
		p1_flanger = new MidiStroke(1,0,MIDI_CC,72);
		put(p1_flanger, MidiActionIds.ACTION_MIXER_EFFECTS_RESONANCE);
		p2_resonance = new MidiStroke(2,0,MIDI_CC,74);
		put(p2_resonance, MidiActionIds.ACTION_MIXER_EFFECTS_FLANGER);
		p2_cutoff = new MidiStroke(2,0,MIDI_CC,75);
		put(p2_cutoff, MidiActionIds.ACTION_MIXER_EFFECTS_CUTOFF);
		p2_flanger = new MidiStroke(2,0,MIDI_CC,76);
		put(p2_flanger, MidiActionIds.ACTION_MIXER_EFFECTS_RESONANCE);
		
		p1_2_resonance = new MidiStroke(0,MIDI_CC,84);
		put(p1_2_resonance, PreferenceActions.ACTION_MIXER_EFFECTS_FLANGER_PLAYER1_2);
		p1_2_cutoff = new MidiStroke(0,MIDI_CC,85);
		put(p1_2_cutoff, PreferenceActions.ACTION_MIXER_EFFECTS_CUTOFF_PLAYER1_2);
		p1_2_flanger = new MidiStroke(0,MIDI_CC,86);
		put(p1_2_flanger, PreferenceActions.ACTION_MIXER_EFFECTS_RESONANCE_PLAYER1_2);
	
		// On/off notes interleave in steps of 3: deck 1 uses 83/86/89, deck 2 uses 84/87/90, and
		// the shared set uses 85/88/91. So each effect has three consecutive notes, for example
		// 83, 84 and 85.
		p1_resonance_kill = new MidiStroke(1,0,MIDI_NOTE_ON,83);
		put(p1_resonance_kill, MidiActionIds.ACTION_MIXER_EFFECTS_FLANGER_ONOFF);
		p1_cutoff_kill = new MidiStroke(1,0,MIDI_NOTE_ON,86);
		put(p1_cutoff_kill, MidiActionIds.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF);
		p1_flanger_kill = new MidiStroke(1,0,MIDI_NOTE_ON,89);
		put(p1_flanger_kill, MidiActionIds.ACTION_MIXER_EFFECTS_RESONANCE_ONOFF);
		p2_resonance_kill = new MidiStroke(2,0,MIDI_NOTE_ON,84);
		put(p2_resonance_kill, MidiActionIds.ACTION_MIXER_EFFECTS_FLANGER_ONOFF);
		p2_cutoff_kill = new MidiStroke(2,0,MIDI_NOTE_ON,87);
		put(p2_cutoff_kill, MidiActionIds.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF);
		p2_flanger_kill = new MidiStroke(2,0,MIDI_NOTE_ON,90);
		put(p2_flanger_kill, MidiActionIds.ACTION_MIXER_EFFECTS_RESONANCE_ONOFF);
		
		p1_2_resonance_kill = new MidiStroke(0,MIDI_NOTE_ON,85);
		put(p1_2_resonance_kill, PreferenceActions.ACTION_MIXER_EFFECTS_FLANGER_ONOFF_PLAYER1_2);
		p1_2_cutoff_kill = new MidiStroke(0,MIDI_NOTE_ON,88);
		put(p1_2_cutoff_kill, PreferenceActions.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF_PLAYER1_2);
		p1_2_flanger_kill = new MidiStroke(0,MIDI_NOTE_ON,91);
		put(p1_2_flanger_kill, PreferenceActions.ACTION_MIXER_EFFECTS_RESONANCE_ONOFF_PLAYER1_2);

		p1_panning = new MidiStroke(1,0,MIDI_CC,30);
		put(p1_panning, MidiActionIds.ACTION_MIXER_PAN);
		p2_panning = new MidiStroke(2,0,MIDI_CC,31);
		put(p2_panning, MidiActionIds.ACTION_MIXER_PAN);
		
		// Notes 68/69 toggle the pitch/time source for each deck.
		source1 = new MidiStroke(1,0,MIDI_NOTE_ON,68);
		source2 = new MidiStroke(2,0,MIDI_NOTE_ON,69);
		put(source1, MidiActionIds.ACTION_SP_SWITCH_PITCH_TIME);
		put(source2, MidiActionIds.ACTION_SP_SWITCH_PITCH_TIME);

		change_focus_playlists = new MidiStroke(0,MIDI_CC,23);
		put(change_focus_playlists, MidiActionIds.ACTION_CHANGE_FOCUS);

		// Browsing uses shared notes 92/93 bound to the multi-fire row actions. Notes 96/97 then
		// load the selected row into deck 1 or deck 2.
		select_next_row = new MidiStroke(0,MIDI_NOTE_ON,93);
		put(select_next_row, MidiActionIds.ACTION_PL_SELECT_NEXT_ROW_IN_FOCUSED_COMPONENT_MULTI_FIRE);
		select_previous_row = new MidiStroke(0,MIDI_NOTE_ON,92);
		put(select_previous_row, MidiActionIds.ACTION_PL_SELECT_PREVIOUS_ROW_IN_FOCUSED_COMPONENT_MULTI_FIRE);
	
		p1_load = new MidiStroke(1,0,MIDI_NOTE_ON,96);
		put(p1_load, MidiActionIds.ACTION_SP_LOAD_SELECTED_FILE);
		p2_load = new MidiStroke(2,0,MIDI_NOTE_ON,97);
		put(p2_load, MidiActionIds.ACTION_SP_LOAD_SELECTED_FILE);
		
		// Two different notes, 107 and 108, are bound to the same switch action.
		switch_focused_player_01 = new MidiStroke(0,MIDI_NOTE_ON,107);
		put(switch_focused_player_01, PreferenceActions.ACTION_SWITCH_FOCUSED_PLAYER);
		switch_focused_player_02	= new MidiStroke(0,MIDI_NOTE_ON,108);
		put(switch_focused_player_02, PreferenceActions.ACTION_SWITCH_FOCUSED_PLAYER);
		
		// Loop controls are shared by both decks (notes 98–100, 103 and 104) and go through the
		// Vestax-specific loop actions.
		loopIn = new MidiStroke(0,MIDI_NOTE_ON,98);
		put(loopIn, PreferenceActions.ACTION_SP_SET_LOOP_IN_VESTAX);
		
		loopOut = new MidiStroke(0,MIDI_NOTE_ON,99);
		put(loopOut, PreferenceActions.ACTION_SP_SET_LOOP_OUT_VESTAX);
		
		loopActivate = new MidiStroke(0,MIDI_NOTE_ON,100);
		put(loopActivate, PreferenceActions.ACTION_SP_SET_LOOP_ACTIVATE_VESTAX);
		
		loopDecrease = new MidiStroke(0,MIDI_NOTE_ON,103);
		put(loopDecrease, PreferenceActions.ACTION_SP_SET_LOOP_RANGE_DECREASE_VESTAX);
		
		loopIncrease = new MidiStroke(0,MIDI_NOTE_ON,104);
		put(loopIncrease, PreferenceActions.ACTION_SP_SET_LOOP_RANGE_INCREASE_VESTAX);
		
		
		// Notes 66/67 set a range of 4 and start the loop on the given deck, apart from the shared
		// loop buttons above.
		p1_loop4 = new MidiStroke(1,0,MIDI_NOTE_ON,66);
		put(p1_loop4, PreferenceActions.ACTION_SP_SET_LOOP_RANGE_4_AND_LOOP);
		p2_loop4 = new MidiStroke(2,0,MIDI_NOTE_ON,67);
		put(p2_loop4, PreferenceActions.ACTION_SP_SET_LOOP_RANGE_4_AND_LOOP);
		
		previewplayer = new MidiStroke(0,MIDI_NOTE_ON,94);
		put(previewplayer, MidiActionIds.ACTION_PL_PREVIEWPLAYER);
		
		// Monitor mix is on CC 89 and master volume on CC 7. Both use the short form because they
		// are not tied to a deck.
		monitor_volume = new MidiStroke(0,MIDI_CC,89);
		put(monitor_volume, MidiActionIds.ACTION_MIXER_PFL_MIX);
		
		master_volume = new MidiStroke(0,MIDI_CC,7);
		put(master_volume, MidiActionIds.ACTION_MIXER_MASTER_VOLUME);
		
	}


}
