/*
 * Defines the default mapping from Hercules DJ Console control-change messages to application
 * action ids. createDefaultMap starts from an empty HashMap and registers one MidiStroke per
 * control through the inherited put. Most controls are paired per deck: strokes with a leading 1
 * serve one deck and those with a leading 2 the other, each with its own controller number. No
 * controller number is reused in the map. The crossfader uses the shorter constructor without a
 * deck value.
 */
package com.solvato.midi.hercules.mk1;

import com.solvato.midi.MidiStroke;
import com.solvato.midi.MidiActionIds;
import com.solvato.midi.MidiKeymap;

import java.util.HashMap;

public class MidiInputMap_HerculesDJConsole extends MidiKeymap {
  /**
   * The name is passed through unchanged; MidiReceiver_HerculesDJConsole supplies its device id
   * here.
   */
  public MidiInputMap_HerculesDJConsole(String name) {
	super(name);
  }
  
  @Override
  public void createDefaultMap() {
	// Assigning a new map drops any earlier entries, so calling this again resets the map to its
	// defaults instead of adding to it.
	this.map = new HashMap<>();
	// Play and cue use controllers 8 and 9 on the first deck but 2 and 3 on the second, so the two
	// decks are not a fixed offset apart.
	MidiStroke p1_play = new MidiStroke(1, 0, this.MIDI_CC, 8);
	put(p1_play, MidiActionIds.ACTION_SP_PLAY);
	MidiStroke p2_play = new MidiStroke(2, 0, this.MIDI_CC, 2);
	put(p2_play, MidiActionIds.ACTION_SP_PLAY);
	MidiStroke p1_cue = new MidiStroke(1, 0, this.MIDI_CC, 9);
	put(p1_cue, MidiActionIds.ACTION_SP_CUE);
	MidiStroke p2_cue = new MidiStroke(2, 0, this.MIDI_CC, 3);
	put(p2_cue, MidiActionIds.ACTION_SP_CUE);
	MidiStroke p1_pitch = new MidiStroke(1, 0, this.MIDI_CC, 41);
	put(p1_pitch, MidiActionIds.ACTION_SP_PITCH_FADER);
	MidiStroke p2_pitch = new MidiStroke(2, 0, this.MIDI_CC, 42);
	put(p2_pitch, MidiActionIds.ACTION_SP_PITCH_FADER);
	MidiStroke p1_pitchBendUp_pressed = new MidiStroke(1, 0, this.MIDI_CC, 19);
	put(p1_pitchBendUp_pressed, MidiActionIds.ACTION_SP_PITCH_BEND_UP);
	MidiStroke p2_pitchBendUp_pressed = new MidiStroke(2, 0, this.MIDI_CC, 23);
	put(p2_pitchBendUp_pressed, MidiActionIds.ACTION_SP_PITCH_BEND_UP);
	MidiStroke p1_pitchBendDown_pressed = new MidiStroke(1, 0, this.MIDI_CC, 20);
	put(p1_pitchBendDown_pressed, MidiActionIds.ACTION_SP_PITCH_BEND_DOWN);
	MidiStroke p2_pitchBendDown_pressed = new MidiStroke(2, 0, this.MIDI_CC, 24);
	put(p2_pitchBendDown_pressed, MidiActionIds.ACTION_SP_PITCH_BEND_DOWN);
	// Despite the pitchKnob names, controllers 43 and 44 map to the volume knob action, and the
	// swap pitch/volume preference is not consulted here.
	MidiStroke p1_pitchKnob = new MidiStroke(1, 0, this.MIDI_CC, 43);
	put(p1_pitchKnob, MidiActionIds.ACTION_HERCULES_VOLUME_KNOB);
	MidiStroke p2_pitchKnob = new MidiStroke(2, 0, this.MIDI_CC, 44);
	put(p2_pitchKnob, MidiActionIds.ACTION_HERCULES_VOLUME_KNOB);
	// Track buttons differ by deck: on the first deck (12 forward, 11 backward) they search and
	// open or close the tree, and on the second (6, 5) they search and add the file to the
	// playlist.
	MidiStroke p1_trackForward = new MidiStroke(1, 0, this.MIDI_CC, 12);
	put(p1_trackForward, MidiActionIds.ACTION_SPECIAL_SEARCH_FORWARD_AND_OPEN_TREE);
	MidiStroke p2_trackForward = new MidiStroke(2, 0, this.MIDI_CC, 6);
	put(p2_trackForward, MidiActionIds.ACTION_SPECIAL_SEARCH_FORWARD_AND_ADD_FILE_TO_PLAYLIST);
	MidiStroke p1_trackBackward = new MidiStroke(1, 0, this.MIDI_CC, 11);
	put(p1_trackBackward, MidiActionIds.ACTION_SPECIAL_SEARCH_BACKWARD_AND_CLOSE_TREE);
	MidiStroke p2_trackBackward = new MidiStroke(2, 0, this.MIDI_CC, 5);
	put(p2_trackBackward, MidiActionIds.ACTION_SPECIAL_SEARCH_BACKWARD_AND_ADD_FILE_TO_PLAYLIST);
	// These two strokes take an extra trailing 0 and use 27 for deck 1 and 28 for deck 2; both
	// trigger the same load action.
	MidiStroke p1_loadSelectedFile = new MidiStroke(1, 0, this.MIDI_CC, 27, 0);
	put(p1_loadSelectedFile, MidiActionIds.ACTION_SP_LOAD_SELECTED_FILE);
	MidiStroke p2_loadSelectedFile = new MidiStroke(2, 0, this.MIDI_CC, 28, 0);
	put(p2_loadSelectedFile, MidiActionIds.ACTION_SP_LOAD_SELECTED_FILE);
	// EQ knobs run 37 to 39 (low, mid, high) on the first deck and 34 to 36 on the second, three
	// below.
	MidiStroke p1_eqLow = new MidiStroke(1, 0, this.MIDI_CC, 37);
	put(p1_eqLow, MidiActionIds.ACTION_MIXER_EQ_LOW);
	MidiStroke p2_eqLow = new MidiStroke(2, 0, this.MIDI_CC, 34);
	put(p2_eqLow, MidiActionIds.ACTION_MIXER_EQ_LOW);
	MidiStroke p1_eqMid = new MidiStroke(1, 0, this.MIDI_CC, 38);
	put(p1_eqMid, MidiActionIds.ACTION_MIXER_EQ_MID);
	MidiStroke p2_eqMid = new MidiStroke(2, 0, this.MIDI_CC, 35);
	put(p2_eqMid, MidiActionIds.ACTION_MIXER_EQ_MID);
	MidiStroke p1_eqHigh = new MidiStroke(1, 0, this.MIDI_CC, 39);
	put(p1_eqHigh, MidiActionIds.ACTION_MIXER_EQ_HIGH);
	MidiStroke p2_eqHigh = new MidiStroke(2, 0, this.MIDI_CC, 36);
	put(p2_eqHigh, MidiActionIds.ACTION_MIXER_EQ_HIGH);
	MidiStroke crossfader = new MidiStroke(0, this.MIDI_CC, 40);
	put(crossfader, MidiActionIds.ACTION_MIXER_CROSSFADER);
	MidiStroke p1_monitorSwitch = new MidiStroke(1, 0, this.MIDI_CC, 21);
	put(p1_monitorSwitch, MidiActionIds.ACTION_MIXER_MONITOR_ONOFF);
	MidiStroke p2_monitorSwitch = new MidiStroke(2, 0, this.MIDI_CC, 25);
	put(p2_monitorSwitch, MidiActionIds.ACTION_MIXER_MONITOR_ONOFF);
	MidiStroke p1_jogwheel = new MidiStroke(1, 0, this.MIDI_CC, 45);
	put(p1_jogwheel, MidiActionIds.ACTION_SP_JOGWHEEL);
	MidiStroke p2_jogwheel = new MidiStroke(2, 0, this.MIDI_CC, 46);
	put(p2_jogwheel, MidiActionIds.ACTION_SP_JOGWHEEL);
	// Kill buttons run high, mid, low in ascending order: 13 to 15 on the first deck and 16 to 18
	// on the second.
	MidiStroke p1_eq_high_kill = new MidiStroke(1, 0, this.MIDI_CC, 13);
	put(p1_eq_high_kill, MidiActionIds.ACTION_MIXER_EQ_HIGH_KILL);
	MidiStroke p1_eq_mid_kill = new MidiStroke(1, 0, this.MIDI_CC, 14);
	put(p1_eq_mid_kill, MidiActionIds.ACTION_MIXER_EQ_MID_KILL);
	MidiStroke p1_eq_low_kill = new MidiStroke(1, 0, this.MIDI_CC, 15);
	put(p1_eq_low_kill, MidiActionIds.ACTION_MIXER_EQ_LOW_KILL);
	MidiStroke p2_eq_high_kill = new MidiStroke(2, 0, this.MIDI_CC, 16);
	put(p2_eq_high_kill, MidiActionIds.ACTION_MIXER_EQ_HIGH_KILL);
	MidiStroke p2_eq_mid_kill = new MidiStroke(2, 0, this.MIDI_CC, 17);
	put(p2_eq_mid_kill, MidiActionIds.ACTION_MIXER_EQ_MID_KILL);
	MidiStroke p2_eq_low_kill = new MidiStroke(2, 0, this.MIDI_CC, 18);
	put(p2_eq_low_kill, MidiActionIds.ACTION_MIXER_EQ_LOW_KILL);

	
	// These two are not symmetric: controller 4 on the first deck changes the MIDI console mode,
	// while controller 10 on the second switches the GUI tool panel.
	MidiStroke changeConsoleMode1 = new MidiStroke(1, 0, this.MIDI_CC, 4);
	put(changeConsoleMode1, MidiActionIds.ACTION_MIDI_CHANGE_CONSOLE_MODE);
	MidiStroke changeConsoleMode2 = new MidiStroke(2, 0, this.MIDI_CC, 10);
	put(changeConsoleMode2, MidiActionIds.ACTION_GUI_CHANGE_TOOLSWITCHPANEL);
	
	
	// Both decks trigger the same three-buttons mode action, from controller 7 on the first deck
	// and 1 on the second.
	MidiStroke p1_changeThreeButtonsMode = new MidiStroke(1, 0, this.MIDI_CC, 7);
	put(p1_changeThreeButtonsMode, MidiActionIds.ACTION_MIDI_CHANGE_THREE_BUTTONS_MODE);
	MidiStroke p2_changeThreeButtonsMode = new MidiStroke(2, 0, this.MIDI_CC, 1);
	put(p2_changeThreeButtonsMode, MidiActionIds.ACTION_MIDI_CHANGE_THREE_BUTTONS_MODE);
	
	
	// Each deck's pitch bend up, pitch bend down, monitor switch and pitch/time switch form a run
	// of four consecutive numbers: 19 to 22 and 23 to 26.
	MidiStroke switchPitchTime1 = new MidiStroke(1, 0, this.MIDI_CC, 22);
	put(switchPitchTime1, MidiActionIds.ACTION_SP_SWITCH_PITCH_TIME);
	MidiStroke switchPitchTime2 = new MidiStroke(2, 0, this.MIDI_CC, 26);
	put(switchPitchTime2, MidiActionIds.ACTION_SP_SWITCH_PITCH_TIME);
	

  }
}
