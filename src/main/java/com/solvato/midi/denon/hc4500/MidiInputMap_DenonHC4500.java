/*
 * Builds the lookup from MIDI messages sent by a two-deck hardware controller to the action ids
 * the player reacts to, and rebuilds it when preferences change. The constructor fetches the
 * shared preferences object and registers this map as its listener. createDefaultMap fills a fresh
 * HashMap through put, pairing each stroke (player, channel, message type, note or controller
 * number) with an action id. Several groups of buttons get different actions depending on
 * preference values read during that call. Any preference change leads to readInputMap, which
 * refreshes the map.
 */
package com.solvato.midi.denon.hc4500;

import com.solvato.midi.MidiActionIds;
import com.solvato.midi.MidiKeymap;
import com.solvato.midi.MidiStroke;

import java.util.HashMap;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

/**
 * Keymap whose default bindings depend on the current preference values, so the same button can
 * trigger different actions after the user changes a mode.
 */
public class MidiInputMap_DenonHC4500 extends MidiKeymap implements PreferenceChangeListener {

	/**
	 * Cached preferences, filled on first use by getPrefs rather than by an initializer.
	 */
	private MidiPreferences_DenonHC4500 prefs;

	/**
	 * Registering the listener after super(name) means preference changes are only seen from this
	 * point on; each change then triggers preferenceChange.
	 */
	public MidiInputMap_DenonHC4500(String name) {
		super(name);
		prefs = getPrefs();
		prefs.addPreferencesChangeListener(this);
	}
	
	/**
	 * Fetches the preferences singleton on demand. If MidiKeymap calls createDefaultMap from
	 * inside super(name), before the constructor body assigns the field, the lookup here still
	 * returns a usable object.
	 */
	public MidiPreferences_DenonHC4500 getPrefs(){
		if(prefs == null) prefs = MidiPreferences_DenonHC4500.getInstance();
		return prefs;
	}
	
	/**
	 * Rebuilds the whole binding table from scratch. Player 1 strokes mostly use player 1 with
	 * channel 0, and player 2 strokes use player 2 with channel 1. Mode-dependent groups are
	 * decided once, from the preference values at the time of the call.
	 */
	@Override
	public void createDefaultMap() {
		// A new map is created so that bindings from an earlier mode cannot remain in it.
		map = new HashMap<>();
		// This local variable hides the field of the same name, but both come from getPrefs and
		// refer to the same object.
		MidiPreferences_DenonHC4500 prefs = getPrefs();
		
		// Play buttons
		MidiStroke p1_play = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x43);
		// Play and cue react only to note-on, so releasing the button sends nothing to these
		// actions.
		put(p1_play, MidiActionIds.ACTION_SP_PLAY);
		MidiStroke p2_play = new MidiStroke(2, 1, MIDI_NOTE_ON, 0x43);
		put(p2_play, MidiActionIds.ACTION_SP_PLAY);
		// Cue buttons
		MidiStroke p1_cue = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x42);
		put(p1_cue, MidiActionIds.ACTION_SP_CUE);
		MidiStroke p2_cue = new MidiStroke(2, 1, MIDI_NOTE_ON, 0x42);
		put(p2_cue, MidiActionIds.ACTION_SP_CUE);
		// Pitchfaders
		MidiStroke p1_pitch = new MidiStroke(0, MIDI_PITCH_BEND);
		MidiStroke p2_pitch = new MidiStroke(1, MIDI_PITCH_BEND);
		p1_pitch.setPlayerID(1);
		p2_pitch.setPlayerID(2);
		// Slider mode 1 makes the pitch faders control mixer volume. Any other value, including 0,
		// keeps them as pitch faders.
		if(prefs.getPitchSliderMode() == 1){
			put(p1_pitch, MidiActionIds.ACTION_MIXER_VOLUME);
			put(p2_pitch, MidiActionIds.ACTION_MIXER_VOLUME);
		} else {
			put(p1_pitch, MidiActionIds.ACTION_SP_PITCH_FADER);
			put(p2_pitch, MidiActionIds.ACTION_SP_PITCH_FADER);
		}

		// Pitch value steps
		int pitchButtonMode = getPrefs().getPitchButtonMode();
		// Each pitch button gets a note-on and a note-off stroke, so press and release can be
		// bound separately in the switch below.
		MidiStroke p1_pitchBendUp = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x08);
		MidiStroke p1_pitchBendUp2 = new MidiStroke(1, 0, MIDI_NOTE_OFF, 0x08);
		MidiStroke p1_pitchBendDown = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x09);
		MidiStroke p1_pitchBendDown2 = new MidiStroke(1, 0, MIDI_NOTE_OFF, 0x09);
		MidiStroke p2_pitchBendUp = new MidiStroke(2, 1, MIDI_NOTE_ON, 0x08);
		MidiStroke p2_pitchBendUp2 = new MidiStroke(2, 1, MIDI_NOTE_OFF, 0x08);
		MidiStroke p2_pitchBendDown = new MidiStroke(2, 1, MIDI_NOTE_ON, 0x09);
		MidiStroke p2_pitchBendDown2 = new MidiStroke(2, 1, MIDI_NOTE_OFF, 0x09);
		// Mode 0 sends press and release to the same bend action. Mode 1 splits them, so pressing
		// up (note-on 0x08) starts VALUE_UP_ON and releasing it (note-off 0x08) sends
		// VALUE_UP_OFF. Any other mode value leaves all eight strokes unbound.
		switch(pitchButtonMode){
			case 0 : {
				put(p1_pitchBendUp, MidiActionIds.ACTION_SP_PITCH_BEND_UP);
				put(p1_pitchBendUp2, MidiActionIds.ACTION_SP_PITCH_BEND_UP);
				put(p1_pitchBendDown, MidiActionIds.ACTION_SP_PITCH_BEND_DOWN);
				put(p1_pitchBendDown2, MidiActionIds.ACTION_SP_PITCH_BEND_DOWN);
				put(p2_pitchBendUp, MidiActionIds.ACTION_SP_PITCH_BEND_UP);
				put(p2_pitchBendUp2, MidiActionIds.ACTION_SP_PITCH_BEND_UP);
				put(p2_pitchBendDown, MidiActionIds.ACTION_SP_PITCH_BEND_DOWN);
				put(p2_pitchBendDown2, MidiActionIds.ACTION_SP_PITCH_BEND_DOWN);
				break;
			}
			case 1 : {
				put(p1_pitchBendUp, MidiActionIds.ACTION_SP_PITCH_VALUE_UP_ON);
				put(p1_pitchBendUp2, MidiActionIds.ACTION_SP_PITCH_VALUE_UP_OFF);
				put(p1_pitchBendDown, MidiActionIds.ACTION_SP_PITCH_VALUE_DOWN_ON);
				put(p1_pitchBendDown2, MidiActionIds.ACTION_SP_PITCH_VALUE_DOWN_OFF);
				put(p2_pitchBendUp, MidiActionIds.ACTION_SP_PITCH_VALUE_UP_ON);
				put(p2_pitchBendUp2, MidiActionIds.ACTION_SP_PITCH_VALUE_UP_OFF);
				put(p2_pitchBendDown, MidiActionIds.ACTION_SP_PITCH_VALUE_DOWN_ON);
				put(p2_pitchBendDown2, MidiActionIds.ACTION_SP_PITCH_VALUE_DOWN_OFF);
				break;
			}
		}

		//Set loop in
		MidiStroke p1_loopIn = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x37);
		// Loop in is bound here with note 0x37, and the A1 block further down binds the same note
		// again for both players.
		put(p1_loopIn, MidiActionIds.ACTION_SP_SET_LOOP_IN);
		MidiStroke p2_loopIn = new MidiStroke(2, 0, MIDI_NOTE_ON, 0x37);
		put(p2_loopIn, MidiActionIds.ACTION_SP_SET_LOOP_IN);
        //Set loop out
		MidiStroke p1_loopOut = new MidiStroke(1, 1, MIDI_NOTE_ON, 0x38);
		// Loop out uses note 0x38, which the A2 block below also binds to a different action.
		put(p1_loopOut, MidiActionIds.ACTION_SP_SET_LOOP_OUT);
		MidiStroke p2_loopOut = new MidiStroke(2, 1, MIDI_NOTE_ON, 0x38);
		put(p2_loopOut, MidiActionIds.ACTION_SP_SET_LOOP_OUT);
        
		// Sync decks
		MidiStroke p1_syncToPlayer2 = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x7);
		// The Tap-Sync block below repeats these constructor arguments (note 0x07) with the same
		// action id.
		put(p1_syncToPlayer2, MidiActionIds.ACTION_SP_SYNC_BPM);
		MidiStroke p2_syncToPlayer1 = new MidiStroke(2, 1, MIDI_NOTE_ON, 0x7);
		put(p2_syncToPlayer1, MidiActionIds.ACTION_SP_SYNC_BPM);
		
		// Playlist button switches the knob mode
		MidiStroke p1_playlist = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x2);
		// The playlist button uses an action id from the controller-specific action set instead of
		// the shared MidiActionIds.
		put(p1_playlist, DenonHC4500Action.ACTION_SP_SWITCH_KNOB_MODE);
		MidiStroke p2_playlist = new MidiStroke(2, 1, MIDI_NOTE_ON, 0x2);
		put(p2_playlist, DenonHC4500Action.ACTION_SP_SWITCH_KNOB_MODE);
		
		// FX1 to FX3
		MidiStroke p1_fx1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x12);
		MidiStroke p2_fx1 = new MidiStroke(2, 1, MIDI_NOTE_ON, 0x12);
		MidiStroke p1_fx2 = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x13);
		MidiStroke p2_fx2 = new MidiStroke(2, 1, MIDI_NOTE_ON, 0x13);
		MidiStroke p1_fx3 = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x14);
		MidiStroke p2_fx3 = new MidiStroke(2, 1, MIDI_NOTE_ON, 0x14);
		// Effects mode 0 gives each FX button a focus target, the same for both decks. Mode 1
		// binds only four strokes: player 1's three buttons move the crossfader left, centre or
		// right, and player 2's FX1 switches fading modes. In mode 1, player 2's FX2 and FX3
		// strokes stay unbound, and any other mode value binds none of the six.
		switch(prefs.getEffectsMode()){
			case 0 : {
				put(p1_fx1, MidiActionIds.ACTION_MIXER_SET_FOCUS_TO_FLANGER);
				put(p2_fx1, MidiActionIds.ACTION_MIXER_SET_FOCUS_TO_FLANGER);
				put(p1_fx2, MidiActionIds.ACTION_MIXER_SET_FOCUS_TO_CUTOFF);
				put(p2_fx2, MidiActionIds.ACTION_MIXER_SET_FOCUS_TO_CUTOFF);
				put(p1_fx3, MidiActionIds.ACTION_MIXER_SET_FOCUS_TO_RESONANCE);
				put(p2_fx3, MidiActionIds.ACTION_MIXER_SET_FOCUS_TO_RESONANCE);
				break;
			}
			case 1 : {
				put(p1_fx1, MidiActionIds.ACTION_MIXER_MOVE_CROSSFADER_TO_LEFT);
				put(p2_fx1, MidiActionIds.ACTION_MIXER_SWITCH_FADINGMODES);
				put(p1_fx2, MidiActionIds.ACTION_MIXER_MOVE_CROSSFADER_TO_CENTER);
				put(p1_fx3, MidiActionIds.ACTION_MIXER_MOVE_CROSSFADER_TO_RIGHT);
				break;
			}
		}
		
		// Fast-wind
		MidiStroke p1_searchForwardOn = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x10);
		// Search forward and backward bind both note-on and note-off to one action, so the action
		// receives both the press and the release.
		MidiStroke p1_searchForwardOff = new MidiStroke(1, 0, MIDI_NOTE_OFF, 0x10);
		put(p1_searchForwardOn, MidiActionIds.ACTION_SP_SEARCH_FORWARD);
		put(p1_searchForwardOff, MidiActionIds.ACTION_SP_SEARCH_FORWARD);
		// Fast-rewind
		MidiStroke p1_searchBackward = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x11);
		MidiStroke p1_searchBackwardOff = new MidiStroke(1, 0, MIDI_NOTE_OFF, 0x11);
		put(p1_searchBackward, MidiActionIds.ACTION_SP_SEARCH_BACKWARD);
		put(p1_searchBackwardOff, MidiActionIds.ACTION_SP_SEARCH_BACKWARD);

		MidiStroke p2_searchForwardOn = new MidiStroke(2, 1, MIDI_NOTE_ON, 0x10);
		MidiStroke p2_searchForwardOff = new MidiStroke(2, 1, MIDI_NOTE_OFF, 0x10);
		put(p2_searchForwardOn, MidiActionIds.ACTION_SP_SEARCH_FORWARD);
		put(p2_searchForwardOff, MidiActionIds.ACTION_SP_SEARCH_FORWARD);
		// Fast-rewind
		MidiStroke p2_searchBackward = new MidiStroke(2, 1, MIDI_NOTE_ON, 0x11);
		MidiStroke p2_searchBackwardOff = new MidiStroke(2, 1, MIDI_NOTE_OFF, 0x11);
		put(p2_searchBackward, MidiActionIds.ACTION_SP_SEARCH_BACKWARD);
		put(p2_searchBackwardOff, MidiActionIds.ACTION_SP_SEARCH_BACKWARD);

		// JogWheel
		MidiStroke p1_jogwheel = new MidiStroke(1, 0, MIDI_CC, 0x51);
		// The jog wheel turns as a control-change message on number 0x51. Touching it uses note
		// messages with the same number, further down. The two are told apart only by message
		// type.
		put(p1_jogwheel, MidiActionIds.ACTION_SP_JOGWHEEL);
		MidiStroke p2_jogwheel = new MidiStroke(2, 1, MIDI_CC, 0x51);
		put(p2_jogwheel, MidiActionIds.ACTION_SP_JOGWHEEL);
		
		// File-browser
		MidiStroke trackKnob = new MidiStroke(1, 0, MIDI_CC, 0x54);
		// The track knob on both decks sends control change 0x54 to one shared knob action. Knob
		// clicks are note 0x28, bound on press and release.
		MidiStroke trackKnob2 = new MidiStroke(2, 1, MIDI_CC, 0x54);
		MidiStroke trackKnobClickOn = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x28);
		MidiStroke trackKnobClickOff = new MidiStroke(1, 0, MIDI_NOTE_OFF, 0x28);
		MidiStroke trackKnobClick2On = new MidiStroke(2, 1, MIDI_NOTE_ON, 0x28);
		MidiStroke trackKnobClick2Off = new MidiStroke(2, 1, MIDI_NOTE_OFF, 0x28);
		
		put(trackKnob, DenonHC4500Action.ACTION_MIDI_KNOB);
		put(trackKnob2, DenonHC4500Action.ACTION_MIDI_KNOB);
		put(trackKnobClickOn, DenonHC4500Action.ACTION_MIDI_KNOB_CLICK);
		put(trackKnobClickOff, DenonHC4500Action.ACTION_MIDI_KNOB_CLICK);
		put(trackKnobClick2On, DenonHC4500Action.ACTION_MIDI_KNOB_CLICK);
		put(trackKnobClick2Off, DenonHC4500Action.ACTION_MIDI_KNOB_CLICK);
			
		// Time-box
		MidiStroke timeButton1On = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x23);
		MidiStroke timeButton1Off = new MidiStroke(1, 0, MIDI_NOTE_OFF, 0x23);
		// The time button binds both press and release to one action.
		put(timeButton1On, DenonHC4500Action.ACTION_SP_TIME_BUTTON);
		put(timeButton1Off, DenonHC4500Action.ACTION_SP_TIME_BUTTON);
			
		MidiStroke timeButton2On = new MidiStroke(2, 1, MIDI_NOTE_ON, 0x23);
		MidiStroke timeButton2Off = new MidiStroke(2, 1, MIDI_NOTE_OFF, 0x23);
		put(timeButton2On, DenonHC4500Action.ACTION_SP_TIME_BUTTON);
		put(timeButton2Off, DenonHC4500Action.ACTION_SP_TIME_BUTTON);
	
		// Repeat = switch single track
		MidiStroke switchSingleTrack1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x26);
		// Repeat reacts only to note-on.
		put(switchSingleTrack1, MidiActionIds.ACTION_SP_SWITCH_SINGLE_TRACK);
		MidiStroke switchSingleTrack2 = new MidiStroke(2, 1, MIDI_NOTE_ON, 0x26);
		put(switchSingleTrack2, MidiActionIds.ACTION_SP_SWITCH_SINGLE_TRACK);
		
		// Function keys 1-5
		MidiStroke function1aOn = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x17);
		// Five function keys per deck, notes 0x17 to 0x21, each with an on and off stroke for the
		// mode switches below.
		MidiStroke function1aOff = new MidiStroke(1, 0, MIDI_NOTE_OFF, 0x17);
		MidiStroke function1bOn = new MidiStroke(2, 1, MIDI_NOTE_ON, 0x17);
		MidiStroke function1bOff = new MidiStroke(2, 1, MIDI_NOTE_OFF, 0x17);
		
		MidiStroke function2aOn = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x18);
		MidiStroke function2aOff = new MidiStroke(1, 0, MIDI_NOTE_OFF, 0x18);
		MidiStroke function2bOn = new MidiStroke(2, 1, MIDI_NOTE_ON, 0x18);
		MidiStroke function2bOff = new MidiStroke(2, 1, MIDI_NOTE_OFF, 0x18);

		MidiStroke function3aOn = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x19);
		MidiStroke function3aOff = new MidiStroke(1, 0, MIDI_NOTE_OFF, 0x19);
		MidiStroke function3bOn = new MidiStroke(2, 1, MIDI_NOTE_ON, 0x19);
		MidiStroke function3bOff = new MidiStroke(2, 1, MIDI_NOTE_OFF, 0x19);
		
		MidiStroke function4aOn = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x20);
		MidiStroke function4aOff = new MidiStroke(1, 0, MIDI_NOTE_OFF, 0x20);
		MidiStroke function4bOn = new MidiStroke(2, 1, MIDI_NOTE_ON, 0x20);
		MidiStroke function4bOff = new MidiStroke(2, 1, MIDI_NOTE_OFF, 0x20);
		
		MidiStroke function5aOn = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x21);
		MidiStroke function5aOff = new MidiStroke(1, 0, MIDI_NOTE_OFF, 0x21);
		MidiStroke function5bOn = new MidiStroke(2, 1, MIDI_NOTE_ON, 0x21);
		MidiStroke function5bOff = new MidiStroke(2, 1, MIDI_NOTE_OFF, 0x21);
		
		// Function-key mode is read per player. In mode 0 only presses are bound, and each loads
		// cue point 1 to 5. In mode 1 press and release both map to sample-player slots, slots 1
		// to 5 for player 1. Other values bind nothing for that deck.
		switch(prefs.getFunctionKeysMode(1)){
			case 0: {
				put(function1aOn, DenonHC4500Action.ACTION_SP_LOAD_CUEPOINT_1);
				put(function2aOn, DenonHC4500Action.ACTION_SP_LOAD_CUEPOINT_2);
				put(function3aOn, DenonHC4500Action.ACTION_SP_LOAD_CUEPOINT_3);
				put(function4aOn, DenonHC4500Action.ACTION_SP_LOAD_CUEPOINT_4);
				put(function5aOn, DenonHC4500Action.ACTION_SP_LOAD_CUEPOINT_5);
				break;
			}
			case 1: {
				put(function1aOn, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT1_ON);
				put(function1aOff, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT1_OFF);
				put(function2aOn, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT2_ON);
				put(function2aOff, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT2_OFF);
				put(function3aOn, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT3_ON);
				put(function3aOff, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT3_OFF);
				put(function4aOn, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT4_ON);
				put(function4aOff, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT4_OFF);
				put(function5aOn, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT5_ON);
				put(function5aOff, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT5_OFF);
				break;
			}
		}
		// Player 2 uses the same scheme, but in mode 1 its keys drive slots 6 to 10, so both decks
		// can trigger ten different slots at the same time. Example: key 3 on deck 2 in mode 1
		// gives SLOT8_ON on press and SLOT8_OFF on release.
		switch(prefs.getFunctionKeysMode(2)){
			case 0: {
				put(function1bOn, DenonHC4500Action.ACTION_SP_LOAD_CUEPOINT_1);
				put(function2bOn, DenonHC4500Action.ACTION_SP_LOAD_CUEPOINT_2);
				put(function3bOn, DenonHC4500Action.ACTION_SP_LOAD_CUEPOINT_3);
				put(function4bOn, DenonHC4500Action.ACTION_SP_LOAD_CUEPOINT_4);
				put(function5bOn, DenonHC4500Action.ACTION_SP_LOAD_CUEPOINT_5);
				break;
			}
			case 1: {
				put(function1bOn, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT6_ON);
				put(function1bOff, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT6_OFF);
				put(function2bOn, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT7_ON);
				put(function2bOff, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT7_OFF);
				put(function3bOn, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT8_ON);
				put(function3bOff, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT8_OFF);
				put(function4bOn, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT9_ON);
				put(function4bOff, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT9_OFF);
				put(function5bOn, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT10_ON);
				put(function5bOff, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT10_OFF);
				break;
			}
		}
		
			// Tap-Sync
			MidiStroke tabSync1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x07);
			// Same stroke values and action as the Sync decks block above.
			put(tabSync1, MidiActionIds.ACTION_SP_SYNC_BPM);
			
			MidiStroke tabSync2 = new MidiStroke(2, 1, MIDI_NOTE_ON, 0x07);
			put(tabSync2, MidiActionIds.ACTION_SP_SYNC_BPM);
			
			// A1 Button = AutoDJ/Left = Next
			MidiStroke a1a = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x37);
			MidiStroke a1b = new MidiStroke(2, 1, MIDI_NOTE_ON, 0x37);
			// The same A1 note gives a different action on each deck: player 1 gets AutoDJ and
			// player 2 gets next.
			put(a1a, MidiActionIds.ACTION_MIXER_AUTODJ);
			put(a1b, MidiActionIds.ACTION_MIXER_NEXT);
			// A2 Button = Set loopIn
			MidiStroke a2a = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x38);
			MidiStroke a2b = new MidiStroke(2, 1, MIDI_NOTE_ON, 0x38);
			put(a2a, MidiActionIds.ACTION_SP_SET_LOOP_IN);
			put(a2b, MidiActionIds.ACTION_SP_SET_LOOP_IN);
			//B Button = Set loopOut
			MidiStroke bbutton1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x39);
		    MidiStroke bbutton2 = new MidiStroke(2, 1, MIDI_NOTE_ON, 0x39);
			put(bbutton1, MidiActionIds.ACTION_SP_SET_LOOP_OUT);
			put(bbutton2, MidiActionIds.ACTION_SP_SET_LOOP_OUT);
			// Reloop = activate loop
			MidiStroke reloop1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x40);
			MidiStroke reloop2 = new MidiStroke(2, 1, MIDI_NOTE_ON, 0x40);
			put(reloop1, MidiActionIds.ACTION_SP_SET_LOOP_ACTIVATE);
			put(reloop2, MidiActionIds.ACTION_SP_SET_LOOP_ACTIVATE);
				
			// Wide/Range-button
			MidiStroke range1On = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x5);
			MidiStroke range1Off = new MidiStroke(1, 0, MIDI_NOTE_OFF, 0x5);
			MidiStroke range2On = new MidiStroke(2, 1, MIDI_NOTE_ON, 0x5);
			MidiStroke range2Off = new MidiStroke(2, 1, MIDI_NOTE_OFF, 0x5);
			// The range button forwards both press and release on both decks to one action.
			put(range1On, DenonHC4500Action.ACTION_PITCH_TIME_OR_RANGE);
			put(range1Off, DenonHC4500Action.ACTION_PITCH_TIME_OR_RANGE);
			put(range2On, DenonHC4500Action.ACTION_PITCH_TIME_OR_RANGE);
		    put(range2Off, DenonHC4500Action.ACTION_PITCH_TIME_OR_RANGE);
		    
		    // Jog-mode-switcher-button
		    MidiStroke jogMode1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x4);
	        MidiStroke jogMode2 = new MidiStroke(2, 1, MIDI_NOTE_ON, 0x4);
	        // The jog-mode button reacts only to presses.
	        put(jogMode1, DenonHC4500Action.ACTION_MIDI_JOG_MODE);
	        put(jogMode2, DenonHC4500Action.ACTION_MIDI_JOG_MODE);
			
	        // Flip-Button
	        MidiStroke flip1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x36);
	        MidiStroke flip2 = new MidiStroke(2, 1, MIDI_NOTE_ON, 0x36);
			// The flip button switches the function-key mode through a controller-specific action.
			// Whether that also changes the preference value read above is decided outside this
			// class.
			put(flip1, DenonHC4500Action.ACTION_MIDI_SWITCH_FUNCTION_KEYS_MODE);
			put(flip2, DenonHC4500Action.ACTION_MIDI_SWITCH_FUNCTION_KEYS_MODE);
			
			// Quick-button strokes are created but not mapped
			MidiStroke quick1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x25);
			MidiStroke quick2 = new MidiStroke(2, 1, MIDI_NOTE_ON, 0x25);
			
			// Memo-button
			MidiStroke memo1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x24);
			MidiStroke memo2 = new MidiStroke(2, 1, MIDI_NOTE_ON, 0x24);
			// Memo reacts only to presses and turns on the cue save mode.
			put(memo1, MidiActionIds.ACTION_SP_ENABLE_CUE_SAVE_MODE);
			put(memo2, MidiActionIds.ACTION_SP_ENABLE_CUE_SAVE_MODE);
				
			// Back-button
				MidiStroke back1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x30);
				MidiStroke back1Off = new MidiStroke(1, 0, MIDI_NOTE_OFF, 0x30);
				MidiStroke back2 = new MidiStroke(2, 1, MIDI_NOTE_ON, 0x30);
				MidiStroke back2Off = new MidiStroke(2, 1, MIDI_NOTE_OFF, 0x30);
				// The back button passes both press and release to one action, which receives the
				// key state.
				put(back1, DenonHC4500Action.ACTION_BACK_KEY_STATE);
				put(back1Off, DenonHC4500Action.ACTION_BACK_KEY_STATE);
				put(back2, DenonHC4500Action.ACTION_BACK_KEY_STATE);
				put(back2Off, DenonHC4500Action.ACTION_BACK_KEY_STATE);
				
			// Jogwheel is pressed
				MidiStroke joghweelPressed1On = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x51);
				// Touching the jog wheel sends note-on 0x51 and letting go sends note-off 0x51.
				// These map to separate touch-on and touch-off actions, unlike the single-action
				// pairs above.
				MidiStroke joghweelPressed1Off = new MidiStroke(1, 0, MIDI_NOTE_OFF, 0x51);
				MidiStroke joghweelPressed2On = new MidiStroke(2, 1, MIDI_NOTE_ON, 0x51);
				MidiStroke joghweelPressed2Off = new MidiStroke(2, 1, MIDI_NOTE_OFF, 0x51);
				put(joghweelPressed1On, MidiActionIds.ACTION_SP_JOGWHEEL_TOUCH_ON);
				put(joghweelPressed1Off, MidiActionIds.ACTION_SP_JOGWHEEL_TOUCH_OFF);
				put(joghweelPressed2On, MidiActionIds.ACTION_SP_JOGWHEEL_TOUCH_ON);
				put(joghweelPressed2Off, MidiActionIds.ACTION_SP_JOGWHEEL_TOUCH_OFF);
	}

	/**
	 * Reacts to every preference change, whatever its key, by calling readInputMap. It does not
	 * check which setting changed.
	 */
	@Override
	public void preferenceChange(PreferenceChangeEvent evt) {
		readInputMap();
	}
	

}
