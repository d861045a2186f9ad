/*
 * Supplies the EKS XP-10's default key map. createDefaultMap replaces the inherited map with a
 * fresh HashMap and binds MIDI strokes, all on channel 0, to action ids from MidiActionIds through
 * put. Note-on strokes are identified by note number, control changes by controller number, and
 * the pitch-bend stroke by its channel alone. The two public stroke constants, notes 35 and 36,
 * are not entries of this default map.
 */
package com.solvato.midi.eksxp10;

import com.solvato.midi.MidiActionIds;
import com.solvato.midi.MidiKeymap;
import com.solvato.midi.MidiStroke;

import java.util.HashMap;

public class MidiInputMap_EKSXP10 extends MidiKeymap {

	public static final MidiStroke chooseEffectsForPlayer1 = new MidiStroke(0,MIDI_NOTE_ON, 35);
	public static final MidiStroke chooseEffectsForPlayer2 = new MidiStroke(0,MIDI_NOTE_ON, 36);

	/**
	 * The name is passed to MidiKeymap unchanged; MidiReceiver_EKSXP10 passes the device id
	 * "eks_xp10".
	 */
	public MidiInputMap_EKSXP10(String name) {
		super(name);
	}

	@Override
	public void createDefaultMap() {
		// Assigning a new map discards any earlier bindings, so each call rebuilds the defaults
		// from scratch.
		map = new HashMap<>();

		MidiStroke p1_play = new MidiStroke(0, MIDI_NOTE_ON, 22);
		MidiStroke p1_cue = new MidiStroke(0, MIDI_NOTE_ON, 21);

		put(p1_play, MidiActionIds.ACTION_SP_PLAY);
		put(p1_cue, MidiActionIds.ACTION_SP_CUE);

		// This stroke carries no data number, so every pitch-bend message on channel 0 drives the
		// pitch fader.
		MidiStroke pitchFader = new MidiStroke(0,MIDI_PITCH_BEND);
		put(pitchFader,MidiActionIds.ACTION_SP_PITCH_FADER);

		MidiStroke changePitchMode = new MidiStroke(0,MIDI_NOTE_ON,7);
		put(changePitchMode,MidiActionIds.ACTION_SP_SWITCH_PITCH_TIME);
		
		MidiStroke showPitchConfigDialog = new MidiStroke(0,MIDI_NOTE_ON,8);
		put(showPitchConfigDialog,MidiActionIds.ACTION_SP_PITCH_SHOW_CONFIG_DIALOG);
		
		MidiStroke pitchValueUp = new MidiStroke(0,MIDI_NOTE_ON,11);
		put(pitchValueUp,MidiActionIds.ACTION_SP_PITCH_VALUE_UP);
		
		MidiStroke pitchValueDown = new MidiStroke(0,MIDI_NOTE_ON,15);
		put(pitchValueDown,MidiActionIds.ACTION_SP_PITCH_VALUE_DOWN);
		
		// search
		MidiStroke searchBackward = new MidiStroke(0,MIDI_NOTE_ON,12);
		put(searchBackward,MidiActionIds.ACTION_SP_SEARCH_BACKWARD);
		
		MidiStroke searchForward = new MidiStroke(0,MIDI_NOTE_ON,13);
		put(searchForward,MidiActionIds.ACTION_SP_SEARCH_FORWARD);
		
		MidiStroke showMenu = new MidiStroke(0,MIDI_NOTE_ON,10);
		put(showMenu,MidiActionIds.ACTION_GUI_SHOW_MENU);
		
		MidiStroke changePlayerFocus = new MidiStroke(0,MIDI_NOTE_ON,1);
		put(changePlayerFocus,MidiActionIds.ACTION_GUI_CHANGE_PLAYER_FOCUS);
		
		MidiStroke jogwheel = new MidiStroke(0,MIDI_CC,96);
		put(jogwheel,MidiActionIds.ACTION_SP_JOGWHEEL);
		
		// Controllers 96 and 97 are two separate strokes bound to the same jogwheel action.
		MidiStroke jogwheel2 = new MidiStroke(0,MIDI_CC,97);
		put(jogwheel2,MidiActionIds.ACTION_SP_JOGWHEEL);
		
		// looping
		MidiStroke loopIn = new MidiStroke(0,MIDI_NOTE_ON,16);
		put(loopIn,MidiActionIds.ACTION_SP_SET_LOOP_IN);
		
		MidiStroke loopOut = new MidiStroke(0,MIDI_NOTE_ON,17);
		put(loopOut,MidiActionIds.ACTION_SP_SET_LOOP_OUT);
		
		MidiStroke loopLoop = new MidiStroke(0,MIDI_NOTE_ON,18);
		put(loopLoop,MidiActionIds.ACTION_SP_SET_LOOP_ACTIVATE);
		
		MidiStroke breakAndSpinUp = new MidiStroke(0,MIDI_NOTE_ON,20);
		put(breakAndSpinUp,MidiActionIds.ACTION_SP_BREAK_AND_SPIN_UP);
		
		MidiStroke changeToolSwitchPanel = new MidiStroke(0,MIDI_NOTE_ON,2);
		put(changeToolSwitchPanel,MidiActionIds.ACTION_GUI_CHANGE_TOOLSWITCHPANEL);
	}
}
