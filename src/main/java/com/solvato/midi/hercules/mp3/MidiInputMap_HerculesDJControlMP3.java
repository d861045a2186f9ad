/*
 * Builds the default stroke-to-action table for the Hercules DJ Control MP3. createDefaultMap
 * replaces the map with an empty HashMap and then registers control-change strokes. Most come in
 * p1/p2 pairs built with a leading 1 or 2, while the crossfader, tool-panel and console-mode
 * strokes use the shorter form without it. Two pairs, faders 50/51 and knobs 52/53, take their
 * actions from the swap-pitch-volume preference, which is read only while the map is built.
 */
package com.solvato.midi.hercules.mp3;

import com.solvato.midi.MidiActionIds;
import com.solvato.midi.MidiKeymap;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.hercules.mk1.MidiPreferences_HerculesConsole;

import java.util.HashMap;

/**
 * The key mapper for the mp3 control version.<br>
 * <br>
 * 
 */
public class MidiInputMap_HerculesDJControlMP3 extends MidiKeymap {
	
	public MidiInputMap_HerculesDJControlMP3(String name) {
		super(name);
	}
	
	@Override
	public void createDefaultMap(){
		
		// Starting from a fresh map discards entries from any earlier build, so calling
		// createDefaultMap again yields only the strokes below.
		map = new HashMap<>();	
		
		// p1 play/cue are controllers 8/9 and p2 play/cue are 2/3; the two sets share no fixed
		// offset, so every pair is spelled out.
		MidiStroke p1_play = new MidiStroke(1,0,MIDI_CC, 8);
		put(p1_play, MidiActionIds.ACTION_SP_PLAY);

		MidiStroke p2_play = new MidiStroke(2,0,MIDI_CC, 2);
		put(p2_play, MidiActionIds.ACTION_SP_PLAY);
				
		// The cue button for the SP1 on the Hercules DJ Control
		MidiStroke p1_cue = new MidiStroke(1,0,MIDI_CC, 9);
		put(p1_cue, MidiActionIds.ACTION_SP_CUE);

		// The cue button for the SP2 on the Hercules DJ Control
		MidiStroke p2_cue = new MidiStroke(2,0,MIDI_CC, 3);
		put(p2_cue, MidiActionIds.ACTION_SP_CUE);
		
		/*
		 *  The pitch fader depends on the preferences.
		 */
		MidiStroke p1_pitch = new MidiStroke(1,0,MIDI_CC, 50);
		MidiStroke p2_pitch = new MidiStroke(2,0,MIDI_CC, 51);
		// With the preference on, the faders drive volume (for example controller 50 with a
		// leading 1 maps to ACTION_MIXER_VOLUME); with it off, they drive the pitch fader.
		if ( MidiPreferences_HerculesConsole.getInstance().isSwapPitchVolume() ) {
			put(p1_pitch, MidiActionIds.ACTION_MIXER_VOLUME);
			put(p2_pitch, MidiActionIds.ACTION_MIXER_VOLUME);			
		} else {
			put(p1_pitch, MidiActionIds.ACTION_SP_PITCH_FADER);
			put(p2_pitch, MidiActionIds.ACTION_SP_PITCH_FADER);			
		}
		
		// Pitch Bend
		MidiStroke p1_pitchBendUp_pressed = new MidiStroke(1,0,MIDI_CC, 19);
		put(p1_pitchBendUp_pressed, MidiActionIds.ACTION_SP_PITCH_BEND_UP);
		
		MidiStroke p2_pitchBendUp_pressed = new MidiStroke(2,0,MIDI_CC, 23);
		put(p2_pitchBendUp_pressed, MidiActionIds.ACTION_SP_PITCH_BEND_UP);
		
		MidiStroke p1_pitchBendDown_pressed = new MidiStroke(1,0,MIDI_CC, 20);
		put(p1_pitchBendDown_pressed, MidiActionIds.ACTION_SP_PITCH_BEND_DOWN);
		
		MidiStroke p2_pitchBendDown_pressed = new MidiStroke(2,0,MIDI_CC, 24);
		put(p2_pitchBendDown_pressed, MidiActionIds.ACTION_SP_PITCH_BEND_DOWN);
				
		// Pitch control knobs, also depending on the preferences
		MidiStroke p1_pitchKnob = new MidiStroke(1,0,MIDI_CC, 52);
		MidiStroke p2_pitchKnob = new MidiStroke(2,0,MIDI_CC, 53);
		// The same preference gives the knobs the role the faders lack: swap on means the knobs
		// adjust pitch incrementally, swap off means they adjust volume incrementally, so pitch
		// and volume always each have one fader pair and one knob pair.
		if ( MidiPreferences_HerculesConsole.getInstance().isSwapPitchVolume() ) {
			put(p1_pitchKnob, MidiActionIds.ACTION_SP_PITCH_INCREMENTAL);
			put(p2_pitchKnob, MidiActionIds.ACTION_SP_PITCH_INCREMENTAL);			
		} else {
			put(p1_pitchKnob, MidiActionIds.ACTION_MIXER_VOLUME_INCREMENTAL);
			put(p2_pitchKnob, MidiActionIds.ACTION_MIXER_VOLUME_INCREMENTAL);			
		}
		
		// Track +/- buttons
		MidiStroke p1_trackForward = new MidiStroke(1,0,MIDI_CC, 12);
		put(p1_trackForward, MidiActionIds.ACTION_SP_SEARCH_FORWARD);
		
		MidiStroke p2_trackForward = new MidiStroke(2,0,MIDI_CC, 6);
		put(p2_trackForward, MidiActionIds.ACTION_SP_SEARCH_FORWARD);
		
		MidiStroke p1_trackBackward = new MidiStroke(1,0,MIDI_CC, 11);
		put(p1_trackBackward, MidiActionIds.ACTION_SP_SEARCH_BACKWARD);
			
		MidiStroke p2_trackBackward = new MidiStroke(2,0,MIDI_CC, 5);
		put(p2_trackBackward, MidiActionIds.ACTION_SP_SEARCH_BACKWARD);

        MidiStroke p1_loadSelectedFile = new MidiStroke(1,0,MIDI_CC, 27);
        put(p1_loadSelectedFile, MidiActionIds.ACTION_SP_LOAD_SELECTED_FILE);

        MidiStroke p2_loadSelectedFile = new MidiStroke(2,0,MIDI_CC, 28);
        put(p2_loadSelectedFile, MidiActionIds.ACTION_SP_LOAD_SELECTED_FILE);

		// P1/P2: The EQ knobs
		MidiStroke p1_eqHigh = new MidiStroke(1,0,MIDI_CC, 48);
		put(p1_eqHigh, MidiActionIds.ACTION_MIXER_EQ_HIGH);
		
		MidiStroke p2_eqHigh = new MidiStroke(2,0,MIDI_CC, 45);
		put(p2_eqHigh, MidiActionIds.ACTION_MIXER_EQ_HIGH);
		
		MidiStroke p1_eqMid = new MidiStroke(1,0,MIDI_CC, 47);
		put(p1_eqMid, MidiActionIds.ACTION_MIXER_EQ_MID);

		MidiStroke p2_eqMid = new MidiStroke(2,0,MIDI_CC, 44);
		put(p2_eqMid, MidiActionIds.ACTION_MIXER_EQ_MID);
		
		MidiStroke p1_eqLow = new MidiStroke(1,0,MIDI_CC, 46);
		put(p1_eqLow, MidiActionIds.ACTION_MIXER_EQ_LOW);
		
		MidiStroke p2_eqLow = new MidiStroke(2,0,MIDI_CC, 43);
		put(p2_eqLow, MidiActionIds.ACTION_MIXER_EQ_LOW);
		
		// The Crossfader is a master fader (not A and B)
		MidiStroke crossfader = new MidiStroke(0,MIDI_CC, 49);
		put(crossfader, MidiActionIds.ACTION_MIXER_CROSSFADER);

		// Monitor switch
		MidiStroke p1_monitorSwitch = new MidiStroke(1,0,MIDI_CC, 21);
		put(p1_monitorSwitch, MidiActionIds.ACTION_MIXER_MONITOR_ONOFF);

		MidiStroke p2_monitorSwitch = new MidiStroke(2,0,MIDI_CC, 25);
		put(p2_monitorSwitch, MidiActionIds.ACTION_MIXER_MONITOR_ONOFF);
		
		// Jogwheel
		MidiStroke p1_jogwheel = new MidiStroke(1, 0, MIDI_CC, 54);
		put(p1_jogwheel, MidiActionIds.ACTION_SP_JOGWHEEL);
		
		MidiStroke p2_jogwheel = new MidiStroke(2, 0, MIDI_CC, 55);
		put(p2_jogwheel, MidiActionIds.ACTION_SP_JOGWHEEL);
		
		// The eq kills
		MidiStroke p1_eq_high_kill = new MidiStroke(1, 0, MIDI_CC, 13);
		put(p1_eq_high_kill, MidiActionIds.ACTION_MIXER_EQ_HIGH_KILL);
		
		MidiStroke p1_eq_mid_kill = new MidiStroke(1, 0, MIDI_CC, 14);
		put(p1_eq_mid_kill, MidiActionIds.ACTION_MIXER_EQ_MID_KILL);
		
		MidiStroke p1_eq_low_kill = new MidiStroke(1, 0, MIDI_CC, 15);
		put(p1_eq_low_kill, MidiActionIds.ACTION_MIXER_EQ_LOW_KILL);	
		
		MidiStroke p2_eq_high_kill = new MidiStroke(2, 0, MIDI_CC, 16);
		put(p2_eq_high_kill, MidiActionIds.ACTION_MIXER_EQ_HIGH_KILL);
		
		MidiStroke p2_eq_mid_kill = new MidiStroke(2, 0, MIDI_CC, 17);
		put(p2_eq_mid_kill, MidiActionIds.ACTION_MIXER_EQ_MID_KILL);
		
		MidiStroke p2_eq_low_kill = new MidiStroke(2, 0, MIDI_CC, 18);
		put(p2_eq_low_kill, MidiActionIds.ACTION_MIXER_EQ_LOW_KILL);
		
		// Change three button mode
		MidiStroke p1_changeThreeButtonsMode = new MidiStroke(1, 0, MIDI_CC, 7);
		put(p1_changeThreeButtonsMode, MidiActionIds.ACTION_MIDI_CHANGE_THREE_BUTTONS_MODE);
		
		MidiStroke p2_changeThreeButtonsMode = new MidiStroke(2, 0, MIDI_CC, 1);
		put(p2_changeThreeButtonsMode, MidiActionIds.ACTION_MIDI_CHANGE_THREE_BUTTONS_MODE);		
		
		// Change the tool switch panel
		MidiStroke changeConsoleMode2 = new MidiStroke(0, MIDI_CC, 10);
		put(changeConsoleMode2, MidiActionIds.ACTION_GUI_CHANGE_TOOLSWITCHPANEL);				
		
		// Change the console mode
		MidiStroke changeConsoleMode1 = new MidiStroke(0, MIDI_CC, 4);
		put(changeConsoleMode1, MidiActionIds.ACTION_MIDI_CHANGE_CONSOLE_MODE);
		
		// Switch between pitch fader and time fader.
		MidiStroke switchPitchTime1 = new MidiStroke(1,0,MIDI_CC, 22);
		put(switchPitchTime1, MidiActionIds.ACTION_SP_SWITCH_PITCH_TIME);
				
		MidiStroke switchPitchTime2 = new MidiStroke(2,0,MIDI_CC, 26);
		put(switchPitchTime2, MidiActionIds.ACTION_SP_SWITCH_PITCH_TIME);
		
	}	
	
}
