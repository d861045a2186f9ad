/*
 * Builds the table that turns incoming MIDI messages into player and mixer action ids for two
 * players, and rebuilds it from scratch each time createDefaultMap runs. Each entry pairs a
 * MidiStroke (player id, zero-based channel, message type and note or controller number) with an
 * action id through the inherited put into the inherited map field. The preferences singleton is
 * read during the rebuild and picks the actions for the pitch slider, the pitch buttons, the
 * effect buttons and each player's function keys. The constructor only stores the name, so callers
 * must run createDefaultMap before the keymap holds any strokes. After the hardware section, a
 * second block uses notes 100 to 127 with one action per note, for messages that Bome sends.
 */
package com.solvato.midi.bome;

import com.solvato.midi.MidiActionIds;
import com.solvato.midi.MidiKeymap;
import com.solvato.midi.MidiStroke;

import java.util.HashMap;

/**
 * Default keymap for two players, rebuilt from the current preferences every time createDefaultMap
 * runs. Player 1 strokes use channel 0 and player 2 strokes use channel 1. Below that sits a
 * second block on notes 100–127 for mapping via Bome.
 */
public class MidiInputMap_BomeMidiTranslater extends MidiKeymap
{
	
	/**
	 * Filled from the preferences singleton when the object is created. getPrefs covers the case
	 * where it is still null.
	 */
	private MidiPreferences_BomeMidiTranslater prefs = MidiPreferences_BomeMidiTranslater.getInstance();
	
	/**
	 * createDefaultMap reads the pitch button mode through this accessor and the other modes
	 * through the field, so both routes must yield the same instance.
	 */
	public MidiPreferences_BomeMidiTranslater getPrefs()
	{
		// Fetched again only while the field is still null. After that the same instance is
		// returned.
		if (prefs == null) prefs = MidiPreferences_BomeMidiTranslater.getInstance();
		return prefs;
	}
	
	/**
	 * Only passes the name to the superclass; the stroke table stays as MidiKeymap leaves it until
	 * createDefaultMap is called.
	 */
	public MidiInputMap_BomeMidiTranslater(String name)
	{
		super(name);
	}
	
	/**
	 * Works top to bottom: fixed hardware strokes for both players, then the preference-driven
	 * switches, then the Bome block. Each section builds one stroke per player that differs only
	 * in player id and channel, then puts each stroke with its action id. Preference changes reach
	 * the map only when this method runs again.
	 */
	@Override
	public void createDefaultMap()
	{
		// Refresh the field first, because the rest of this method reads both this.prefs and
		// getPrefs().
		prefs = getPrefs();
		// A fresh map on every call drops all earlier strokes. Preference changes therefore take
		// effect only when this method runs again.
		map = new HashMap<>();
		
		// Channels here are zero-based: 0 is player 1 and 1 is player 2.
		int p1_midi_channel = 0;
		// Example: a note 67 note-on arriving on channel 1 matches p2_play below and is tagged
		// player 2, while the same note on channel 0 matches p1_play.
		int p2_midi_channel = 1;
		
		// Play
		MidiStroke p1_play = new MidiStroke(1, p1_midi_channel, MIDI_NOTE_ON, 67);
		// Note 67 note-on is play for both players; only the channel and player id tell the two
		// decks apart.
		put(p1_play, MidiActionIds.ACTION_SP_PLAY);
		MidiStroke p2_play = new MidiStroke(2, p2_midi_channel, MIDI_NOTE_ON, 67);
		put(p2_play, MidiActionIds.ACTION_SP_PLAY);
		
		// Cue
		MidiStroke p1_cue = new MidiStroke(1, p1_midi_channel, MIDI_NOTE_ON, 66);
		// Cue uses note 66, one below play, with the same per-channel split.
		put(p1_cue, MidiActionIds.ACTION_SP_CUE);
		MidiStroke p2_cue = new MidiStroke(2, p2_midi_channel, MIDI_NOTE_ON, 66);
		put(p2_cue, MidiActionIds.ACTION_SP_CUE);
		
		// Pitch Slider
		MidiStroke p1_pitch = new MidiStroke(p1_midi_channel, MIDI_PITCH_BEND);
		// A MIDI pitch-bend message carries no note number, so these strokes are built from
		// channel and message type alone.
		MidiStroke p2_pitch = new MidiStroke(p2_midi_channel, MIDI_PITCH_BEND);
		// The two-argument constructor takes no player id, so it is set afterwards; without it the
		// pitch strokes would carry no player id.
		p1_pitch.setPlayerID(1);
		p2_pitch.setPlayerID(2);
		// slider mode 1: volume, otherwise pitch
		if (this.prefs.getPitchSliderMode() == 1)
		{
			// With slider mode 1 the pitch-bend wheel on each channel drives that player's mixer
			// volume instead of the pitch.
			put(p1_pitch, MidiActionIds.ACTION_MIXER_VOLUME);
			put(p2_pitch, MidiActionIds.ACTION_MIXER_VOLUME);
		}
		else
		{
			// Mode 0 and any value other than 1 fall through to this branch, so the slider
			// controls pitch unless mode 1 is set exactly.
			put(p1_pitch, MidiActionIds.ACTION_SP_PITCH_FADER);
			put(p2_pitch, MidiActionIds.ACTION_SP_PITCH_FADER);
		}
		
		// Pitch Buttons (+/-)
		int pitchButtonMode = getPrefs().getPitchButtonMode();
		// All eight strokes for notes 8 and 9 are built whatever the mode; which of them reach the
		// map depends on the switch below.
		MidiStroke p1_pitchBendUp = new MidiStroke(1, p1_midi_channel, MIDI_NOTE_ON, 8);
		MidiStroke p1_pitchBendUp2 = new MidiStroke(1, p1_midi_channel, MIDI_NOTE_OFF, 8);
		MidiStroke p1_pitchBendDown = new MidiStroke(1, p1_midi_channel, MIDI_NOTE_ON, 9);
		MidiStroke p1_pitchBendDown2 = new MidiStroke(1, p1_midi_channel, MIDI_NOTE_OFF, 9);
		MidiStroke p2_pitchBendUp = new MidiStroke(2, p2_midi_channel, MIDI_NOTE_ON, 8);
		MidiStroke p2_pitchBendUp2 = new MidiStroke(2, p2_midi_channel, MIDI_NOTE_OFF, 8);
		MidiStroke p2_pitchBendDown = new MidiStroke(2, p2_midi_channel, MIDI_NOTE_ON, 9);
		MidiStroke p2_pitchBendDown2 = new MidiStroke(2, p2_midi_channel, MIDI_NOTE_OFF, 9);
		
		// Mode 0 maps both note on and note off of notes 8 and 9, so the bend action sees both
		// press and release. Mode 1 maps note on only, so each press triggers one step. Any other
		// mode value leaves notes 8 and 9 without a mapping.
		switch (pitchButtonMode)
		{
			case 0:
				// bend
				put(p1_pitchBendUp, MidiActionIds.ACTION_SP_PITCH_BEND_UP);
				put(p1_pitchBendUp2, MidiActionIds.ACTION_SP_PITCH_BEND_UP);
				put(p1_pitchBendDown, MidiActionIds.ACTION_SP_PITCH_BEND_DOWN);
				put(p1_pitchBendDown2, MidiActionIds.ACTION_SP_PITCH_BEND_DOWN);
				
				put(p2_pitchBendUp, MidiActionIds.ACTION_SP_PITCH_BEND_UP);
				put(p2_pitchBendUp2, MidiActionIds.ACTION_SP_PITCH_BEND_UP);
				put(p2_pitchBendDown, MidiActionIds.ACTION_SP_PITCH_BEND_DOWN);
				put(p2_pitchBendDown2, MidiActionIds.ACTION_SP_PITCH_BEND_DOWN);
				break;
			// Only the note-on strokes are put in this mode; the note-off strokes built above stay
			// out of the map, so releasing the button sends nothing.
			case 1:
				// one step
				put(p1_pitchBendUp, MidiActionIds.ACTION_SP_PITCH_VALUE_UP);
				put(p1_pitchBendDown, MidiActionIds.ACTION_SP_PITCH_VALUE_DOWN);
				
				put(p2_pitchBendUp, MidiActionIds.ACTION_SP_PITCH_VALUE_UP);
				put(p2_pitchBendDown, MidiActionIds.ACTION_SP_PITCH_VALUE_DOWN);
				break;
		}
		
		// Loop IN
		MidiStroke p1_loopIn = new MidiStroke(1, p1_midi_channel, MIDI_NOTE_ON, 55);
		// Loop in and loop out sit on notes 55 and 56, next to each other.
		put(p1_loopIn, MidiActionIds.ACTION_SP_SET_LOOP_IN);
		MidiStroke p2_loopIn = new MidiStroke(2, p1_midi_channel, MIDI_NOTE_ON, 55);
		put(p2_loopIn, MidiActionIds.ACTION_SP_SET_LOOP_IN);
		
		// Loop OUT
		MidiStroke p1_loopOut = new MidiStroke(1, p2_midi_channel, MIDI_NOTE_ON, 56);
		put(p1_loopOut, MidiActionIds.ACTION_SP_SET_LOOP_OUT);
		MidiStroke p2_loopOut = new MidiStroke(2, p2_midi_channel, MIDI_NOTE_ON, 56);
		put(p2_loopOut, MidiActionIds.ACTION_SP_SET_LOOP_OUT);
		
		// Sync BPM
		MidiStroke p1_syncToPlayer2 = new MidiStroke(1, p1_midi_channel, MIDI_NOTE_ON, 7);
		// Note 7 note-on sends BPM sync for the player whose channel it arrives on.
		put(p1_syncToPlayer2, MidiActionIds.ACTION_SP_SYNC_BPM);
		MidiStroke p2_syncToPlayer1 = new MidiStroke(2, p2_midi_channel, MIDI_NOTE_ON, 7);
		put(p2_syncToPlayer1, MidiActionIds.ACTION_SP_SYNC_BPM);
		
		// KNOB MODE
		MidiStroke p1_playlist = new MidiStroke(1, p1_midi_channel, MIDI_NOTE_ON, 2);
		// Bome-specific action IDs go into the same map as the shared MidiActionIds.
		put(p1_playlist, BomeMidiAction.ACTION_SP_SWITCH_KNOB_MODE);
		// Note 2 toggles the knob mode per player, using an action id from BomeMidiAction rather
		// than MidiActionIds.
		MidiStroke p2_playlist = new MidiStroke(2, p2_midi_channel, MIDI_NOTE_ON, 2);
		put(p2_playlist, BomeMidiAction.ACTION_SP_SWITCH_KNOB_MODE);
		
		// Effect / Crossfader Buttons
		MidiStroke p1_fx1 = new MidiStroke(1, p1_midi_channel, MIDI_NOTE_ON, 18);
		// Notes 18, 19 and 20 are built for both players, but the effects mode decides which of
		// the six strokes get an action.
		MidiStroke p2_fx1 = new MidiStroke(2, p2_midi_channel, MIDI_NOTE_ON, 18);
		MidiStroke p1_fx2 = new MidiStroke(1, p1_midi_channel, MIDI_NOTE_ON, 19);
		MidiStroke p2_fx2 = new MidiStroke(2, p2_midi_channel, MIDI_NOTE_ON, 19);
		MidiStroke p1_fx3 = new MidiStroke(1, p1_midi_channel, MIDI_NOTE_ON, 20);
		MidiStroke p2_fx3 = new MidiStroke(2, p2_midi_channel, MIDI_NOTE_ON, 20);
		
		// Mode 0 gives both players the three effect focus buttons. In mode 1 player 1 gets
		// crossfader left, center and right, while player 2 gets only note 18 (fading mode
		// switch). Any other mode value leaves notes 18–20 unmapped.
		switch (this.prefs.getEffectsMode())
		{
			case 0:
				// Mode 0 is symmetric: the same note focuses the same effect for either player, 18
				// flanger, 19 cutoff, 20 resonance.
				put(p1_fx1, MidiActionIds.ACTION_MIXER_SET_FOCUS_TO_FLANGER);
				put(p2_fx1, MidiActionIds.ACTION_MIXER_SET_FOCUS_TO_FLANGER);
				put(p1_fx2, MidiActionIds.ACTION_MIXER_SET_FOCUS_TO_CUTOFF);
				put(p2_fx2, MidiActionIds.ACTION_MIXER_SET_FOCUS_TO_CUTOFF);
				put(p1_fx3, MidiActionIds.ACTION_MIXER_SET_FOCUS_TO_RESONANCE);
				put(p2_fx3, MidiActionIds.ACTION_MIXER_SET_FOCUS_TO_RESONANCE);
				break;
			case 1:
				// In mode 1 player 1's notes 18, 19 and 20 move the crossfader left, center and
				// right, in that order.
				put(p1_fx1, MidiActionIds.ACTION_MIXER_MOVE_CROSSFADER_TO_LEFT);
				// Player 2's notes 19 and 20 are not put in mode 1, so on channel 1 only note 18
				// does something in this mode.
				put(p2_fx1, MidiActionIds.ACTION_MIXER_SWITCH_FADINGMODES);
				put(p1_fx2, MidiActionIds.ACTION_MIXER_MOVE_CROSSFADER_TO_CENTER);
				put(p1_fx3, MidiActionIds.ACTION_MIXER_MOVE_CROSSFADER_TO_RIGHT);
				break;
		}
		
		// MAP 1
		
		// Search forward
		MidiStroke p1_searchForwardOn = new MidiStroke(1, p1_midi_channel, MIDI_NOTE_ON, 16);
		// Press and release of note 16 both go to search forward, so the action receives both
		// edges of the button.
		MidiStroke p1_searchForwardOff = new MidiStroke(1, p1_midi_channel, MIDI_NOTE_OFF, 16);
		put(p1_searchForwardOn, MidiActionIds.ACTION_SP_SEARCH_FORWARD);
		put(p1_searchForwardOff, MidiActionIds.ACTION_SP_SEARCH_FORWARD);
		
		// Search backward
		MidiStroke p1_searchBackward = new MidiStroke(1, p1_midi_channel, MIDI_NOTE_ON, 17);
		MidiStroke p1_searchBackwardOff = new MidiStroke(1, p1_midi_channel, MIDI_NOTE_OFF, 17);
		// Note 17 mirrors note 16 for searching backward, again mapped on both edges.
		put(p1_searchBackward, MidiActionIds.ACTION_SP_SEARCH_BACKWARD);
		put(p1_searchBackwardOff, MidiActionIds.ACTION_SP_SEARCH_BACKWARD);
		
		// MAP 2
		
		// Search forward
		MidiStroke p2_searchForwardOn = new MidiStroke(2, p2_midi_channel, MIDI_NOTE_ON, 16);
		// Same search layout for player 2, moved to channel 1.
		MidiStroke p2_searchForwardOff = new MidiStroke(2, p2_midi_channel, MIDI_NOTE_OFF, 16);
		put(p2_searchForwardOn, MidiActionIds.ACTION_SP_SEARCH_FORWARD);
		put(p2_searchForwardOff, MidiActionIds.ACTION_SP_SEARCH_FORWARD);
		
		// Search backward
		MidiStroke p2_searchBackward = new MidiStroke(2, p2_midi_channel, MIDI_NOTE_ON, 17);
		MidiStroke p2_searchBackwardOff = new MidiStroke(2, p2_midi_channel, MIDI_NOTE_OFF, 17);
		put(p2_searchBackward, MidiActionIds.ACTION_SP_SEARCH_BACKWARD);
		put(p2_searchBackwardOff, MidiActionIds.ACTION_SP_SEARCH_BACKWARD);
		
		// Jogwheel rotation
		MidiStroke p1_jogwheel = new MidiStroke(1, p1_midi_channel, MIDI_CC, 81);
		// Controller 81 carries the jogwheel turns; it is a control-change message, so it is told
		// apart from the note-on and note-off strokes with number 81 further down that report the
		// wheel being pressed.
		put(p1_jogwheel, MidiActionIds.ACTION_SP_JOGWHEEL);
		MidiStroke p2_jogwheel = new MidiStroke(2, p2_midi_channel, MIDI_CC, 81);
		put(p2_jogwheel, MidiActionIds.ACTION_SP_JOGWHEEL);
		
		// Sampleplayer: Tracknavigagion, loading and jumping to cuepoints
		
		// CC=84 - Tracklist
		
		MidiStroke trackKnob = new MidiStroke(1, p1_midi_channel, MIDI_CC, 84);
		// Controller 84 is the track list knob for each player; turning it sends control-change
		// values, while pressing it sends note 40.
		MidiStroke trackKnob2 = new MidiStroke(2, p2_midi_channel, MIDI_CC, 84);
		// The knob click is mapped on both note-on and note-off, so the click action receives
		// press and release.
		MidiStroke trackKnobClickOn = new MidiStroke(1, p1_midi_channel, MIDI_NOTE_ON, 40);
		MidiStroke trackKnobClickOff = new MidiStroke(1, p1_midi_channel, MIDI_NOTE_OFF, 40);
		MidiStroke trackKnobClick2On = new MidiStroke(2, p2_midi_channel, MIDI_NOTE_ON, 40);
		MidiStroke trackKnobClick2Off = new MidiStroke(2, p2_midi_channel, MIDI_NOTE_OFF, 40);
		
		// Both players' knobs share one action id; the stroke's player id is what tells them
		// apart.
		put(trackKnob, BomeMidiAction.ACTION_MIDI_KNOB);
		put(trackKnob2, BomeMidiAction.ACTION_MIDI_KNOB);
		
		put(trackKnobClickOn, BomeMidiAction.ACTION_MIDI_KNOB_CLICK);
		put(trackKnobClickOff, BomeMidiAction.ACTION_MIDI_KNOB_CLICK);
		put(trackKnobClick2On, BomeMidiAction.ACTION_MIDI_KNOB_CLICK);
		put(trackKnobClick2Off, BomeMidiAction.ACTION_MIDI_KNOB_CLICK);
		
		// Note 35 is the time button for each player.
		MidiStroke timeButton1On = new MidiStroke(1, p1_midi_channel, MIDI_NOTE_ON, 35);
		MidiStroke timeButton1Off = new MidiStroke(1, p1_midi_channel, MIDI_NOTE_OFF, 35);
		
		// The time button maps press and release to one action, so the action receives both edges.
		put(timeButton1On, BomeMidiAction.ACTION_SP_TIME_BUTTON);
		put(timeButton1Off, BomeMidiAction.ACTION_SP_TIME_BUTTON);
		
		MidiStroke timeButton2On = new MidiStroke(2, p2_midi_channel, MIDI_NOTE_ON, 35);
		MidiStroke timeButton2Off = new MidiStroke(2, p2_midi_channel, MIDI_NOTE_OFF, 35);
		
		put(timeButton2On, BomeMidiAction.ACTION_SP_TIME_BUTTON);
		put(timeButton2Off, BomeMidiAction.ACTION_SP_TIME_BUTTON);
		
		// Note 38 switches single-track mode on press only; its release is not mapped.
		MidiStroke switchSingleTrack1 = new MidiStroke(1, p1_midi_channel, MIDI_NOTE_ON, 38);
		put(switchSingleTrack1, BomeMidiAction.ACTION_SP_SWITCH_SINGLE_TRACK);
		
		MidiStroke switchSingleTrack2 = new MidiStroke(2, p2_midi_channel, MIDI_NOTE_ON, 38);
		put(switchSingleTrack2, BomeMidiAction.ACTION_SP_SWITCH_SINGLE_TRACK);
		
		// prepare noteID for function keys
		MidiStroke function1aOn = new MidiStroke(1, p1_midi_channel, MIDI_NOTE_ON, 23);
		// Function keys use notes 23, 24, 25, 32 and 33; the numbering jumps from 25 to 32, so key
		// 4 is note 32 and key 5 is note 33.
		MidiStroke function1aOff = new MidiStroke(1, p1_midi_channel, MIDI_NOTE_OFF, 23);
		
		// In these names the letter a marks player 1 on channel 0 and b marks player 2 on channel
		// 1.
		MidiStroke function1bOn = new MidiStroke(2, p2_midi_channel, MIDI_NOTE_ON, 23);
		MidiStroke function1bOff = new MidiStroke(2, p2_midi_channel, MIDI_NOTE_OFF, 23);
		
		MidiStroke function2aOn = new MidiStroke(1, p1_midi_channel, MIDI_NOTE_ON, 24);
		MidiStroke function2aOff = new MidiStroke(1, p1_midi_channel, MIDI_NOTE_OFF, 24);
		
		MidiStroke function2bOn = new MidiStroke(2, p2_midi_channel, MIDI_NOTE_ON, 24);
		MidiStroke function2bOff = new MidiStroke(2, p2_midi_channel, MIDI_NOTE_OFF, 24);
		
		MidiStroke function3aOn = new MidiStroke(1, p1_midi_channel, MIDI_NOTE_ON, 25);
		MidiStroke function3aOff = new MidiStroke(1, p1_midi_channel, MIDI_NOTE_OFF, 25);
		
		MidiStroke function3bOn = new MidiStroke(2, p2_midi_channel, MIDI_NOTE_ON, 25);
		MidiStroke function3bOff = new MidiStroke(2, p2_midi_channel, MIDI_NOTE_OFF, 25);
		
		MidiStroke function4aOn = new MidiStroke(1, p1_midi_channel, MIDI_NOTE_ON, 32);
		MidiStroke function4aOff = new MidiStroke(1, p1_midi_channel, MIDI_NOTE_OFF, 32);
		
		MidiStroke function4bOn = new MidiStroke(2, p2_midi_channel, MIDI_NOTE_ON, 32);
		MidiStroke function4bOff = new MidiStroke(2, p2_midi_channel, MIDI_NOTE_OFF, 32);
		
		MidiStroke function5aOn = new MidiStroke(1, p1_midi_channel, MIDI_NOTE_ON, 33);
		MidiStroke function5aOff = new MidiStroke(1, p1_midi_channel, MIDI_NOTE_OFF, 33);
		
		MidiStroke function5bOn = new MidiStroke(2, p2_midi_channel, MIDI_NOTE_ON, 33);
		MidiStroke function5bOff = new MidiStroke(2, p2_midi_channel, MIDI_NOTE_OFF, 33);
		/*
		 * select the desired action for the map depending on
		 * the function keys mode of each player
		 */
		
		switch (this.prefs.getFunctionKeysMode(1))
		{
			// Mode 0 loads cue points on press only, so the Off strokes stay out of the map in
			// this mode.
			case 0:
				put(function1aOn, BomeMidiAction.ACTION_SP_LOAD_CUEPOINT_1);
				put(function2aOn, BomeMidiAction.ACTION_SP_LOAD_CUEPOINT_2);
				put(function3aOn, BomeMidiAction.ACTION_SP_LOAD_CUEPOINT_3);
				put(function4aOn, BomeMidiAction.ACTION_SP_LOAD_CUEPOINT_4);
				put(function5aOn, BomeMidiAction.ACTION_SP_LOAD_CUEPOINT_5);
				break;
			case 1:
				// Mode 1 uses the keys as sample slots with separate ON and OFF actions, so the
				// slot gets a distinct action for release.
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
		
		// Player 2's mode is read separately by passing 2, so the two players can run different
		// function key modes at the same time.
		switch (this.prefs.getFunctionKeysMode(2))
		{
			case 0:
				put(function1bOn, BomeMidiAction.ACTION_SP_LOAD_CUEPOINT_1);
				put(function2bOn, BomeMidiAction.ACTION_SP_LOAD_CUEPOINT_2);
				put(function3bOn, BomeMidiAction.ACTION_SP_LOAD_CUEPOINT_3);
				put(function4bOn, BomeMidiAction.ACTION_SP_LOAD_CUEPOINT_4);
				put(function5bOn, BomeMidiAction.ACTION_SP_LOAD_CUEPOINT_5);
				break;
			case 1:
				// Player 2 gets slots 6 to 10, so the two players' sample slots never collide.
				// Example: with player 2 in mode 1, a note-on for note 24 on channel 1 yields
				// SLOT7_ON and its note-off yields SLOT7_OFF.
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
		
		// tab synchronize
		MidiStroke tabSync1 = new MidiStroke(1, p1_midi_channel, MIDI_NOTE_ON, 7);
		// The tap sync strokes repeat player, channel, type and note of the Sync BPM strokes
		// above, with the same action.
		put(tabSync1, MidiActionIds.ACTION_SP_SYNC_BPM);
		MidiStroke tabSync2 = new MidiStroke(2, p2_midi_channel, MIDI_NOTE_ON, 7);
		put(tabSync2, MidiActionIds.ACTION_SP_SYNC_BPM);
		
		// Auto DJ / next
		MidiStroke a1a = new MidiStroke(1, p1_midi_channel, MIDI_NOTE_ON, 55);
		// Note 55 here is built for player 1 on channel 0 and player 2 on channel 1.
		MidiStroke a1b = new MidiStroke(2, p2_midi_channel, MIDI_NOTE_ON, 55);
		// The two players' note 55 get different actions: Auto DJ for player 1, next for player 2.
		put(a1a, MidiActionIds.ACTION_MIXER_AUTODJ);
		put(a1b, MidiActionIds.ACTION_MIXER_NEXT);
		
		// loop IN
		MidiStroke a2a = new MidiStroke(1, p1_midi_channel, MIDI_NOTE_ON, 56);
		MidiStroke a2b = new MidiStroke(2, p2_midi_channel, MIDI_NOTE_ON, 56);
		// Note 56 is put here again, this time with the loop in action.
		put(a2a, MidiActionIds.ACTION_SP_SET_LOOP_IN);
		put(a2b, MidiActionIds.ACTION_SP_SET_LOOP_IN);
		
		// b-Button
		MidiStroke bbutton1 = new MidiStroke(1, p1_midi_channel, MIDI_NOTE_ON, 57);
		MidiStroke bbutton2 = new MidiStroke(2, p2_midi_channel, MIDI_NOTE_ON, 57);
		// Note 57 sets the loop out point for each player.
		put(bbutton1, MidiActionIds.ACTION_SP_SET_LOOP_OUT);
		put(bbutton2, MidiActionIds.ACTION_SP_SET_LOOP_OUT);
		
		// RELOOP
		MidiStroke reloop1 = new MidiStroke(1, p1_midi_channel, MIDI_NOTE_ON, 64);
		MidiStroke reloop2 = new MidiStroke(2, p2_midi_channel, MIDI_NOTE_ON, 64);
		// Note 64 re-activates the stored loop for each player.
		put(reloop1, MidiActionIds.ACTION_SP_SET_LOOP_ACTIVATE);
		put(reloop2, MidiActionIds.ACTION_SP_SET_LOOP_ACTIVATE);
		
		// RANGE BUTTON
		MidiStroke range1On = new MidiStroke(1, p1_midi_channel, MIDI_NOTE_ON, 5);
		// The range button on note 5 is mapped on both edges, so its action receives press and
		// release.
		MidiStroke range1Off = new MidiStroke(1, p1_midi_channel, MIDI_NOTE_OFF, 5);
		MidiStroke range2On = new MidiStroke(2, p2_midi_channel, MIDI_NOTE_ON, 5);
		MidiStroke range2Off = new MidiStroke(2, p2_midi_channel, MIDI_NOTE_OFF, 5);
		put(range1On, BomeMidiAction.ACTION_PITCH_TIME_OR_RANGE);
		put(range1Off, BomeMidiAction.ACTION_PITCH_TIME_OR_RANGE);
		put(range2On, BomeMidiAction.ACTION_PITCH_TIME_OR_RANGE);
		put(range2Off, BomeMidiAction.ACTION_PITCH_TIME_OR_RANGE);
		
		// JOG MODE BUTTON
		MidiStroke jogMode1 = new MidiStroke(1, p1_midi_channel, MIDI_NOTE_ON, 4);
		MidiStroke jogMode2 = new MidiStroke(2, p2_midi_channel, MIDI_NOTE_ON, 4);
		// Note 4 switches the jog mode on press only.
		put(jogMode1, BomeMidiAction.ACTION_MIDI_JOG_MODE);
		put(jogMode2, BomeMidiAction.ACTION_MIDI_JOG_MODE);
		
		// GLOBAL FUNCTION BUTTON FLIP
		MidiStroke flip1 = new MidiStroke(1, p1_midi_channel, MIDI_NOTE_ON, 54);
		MidiStroke flip2 = new MidiStroke(2, p2_midi_channel, MIDI_NOTE_ON, 54);
		// Note 54 switches the function keys mode for the player who pressed it; the switches
		// above read those modes only when the map is rebuilt.
		put(flip1, BomeMidiAction.ACTION_MIDI_SWITCH_FUNCTION_KEYS_MODE);
		put(flip2, BomeMidiAction.ACTION_MIDI_SWITCH_FUNCTION_KEYS_MODE);
		
		// MERGE BUTTON
		MidiStroke merge = new MidiStroke(1, p1_midi_channel, MIDI_NOTE_ON, 37);
		MidiStroke merge2 = new MidiStroke(2, p2_midi_channel, MIDI_NOTE_ON, 37);
		
		// MEMO BUTTON
		MidiStroke memo1 = new MidiStroke(1, p1_midi_channel, MIDI_NOTE_ON, 36);
		MidiStroke memo2 = new MidiStroke(2, p2_midi_channel, MIDI_NOTE_ON, 36);
		// Note 36 turns on cue save mode for the pressing player.
		put(memo1, MidiActionIds.ACTION_SP_ENABLE_CUE_SAVE_MODE);
		put(memo2, MidiActionIds.ACTION_SP_ENABLE_CUE_SAVE_MODE);
		
		// BACK BUTTON
		MidiStroke back1 = new MidiStroke(1, p1_midi_channel, MIDI_NOTE_ON, 48);
		MidiStroke back1Off = new MidiStroke(1, p1_midi_channel, MIDI_NOTE_OFF, 48);
		MidiStroke back2 = new MidiStroke(2, p2_midi_channel, MIDI_NOTE_ON, 48);
		MidiStroke back2Off = new MidiStroke(2, p2_midi_channel, MIDI_NOTE_OFF, 48);
		// The back button on note 48 reports both press and release to one action, so the action
		// receives both edges.
		put(back1, BomeMidiAction.ACTION_BACK_KEY_STATE);
		put(back1Off, BomeMidiAction.ACTION_BACK_KEY_STATE);
		put(back2, BomeMidiAction.ACTION_BACK_KEY_STATE);
		put(back2Off, BomeMidiAction.ACTION_BACK_KEY_STATE);
		
		// JOGWHEEL PRESSED
		MidiStroke joghweelPressed1On = new MidiStroke(1, p1_midi_channel, MIDI_NOTE_ON, 81);
		MidiStroke joghweelPressed1Off = new MidiStroke(1, p1_midi_channel, MIDI_NOTE_OFF, 81);
		MidiStroke joghweelPressed2On = new MidiStroke(2, p2_midi_channel, MIDI_NOTE_ON, 81);
		MidiStroke joghweelPressed2Off = new MidiStroke(2, p2_midi_channel, MIDI_NOTE_OFF, 81);
		// Note 81 note-on and note-off report touching and releasing the jogwheel, separate from
		// the controller 81 rotation strokes.
		put(joghweelPressed1On, BomeMidiAction.ACTION_SP_JOGWHEEL_PRESSED);
		put(joghweelPressed1Off, BomeMidiAction.ACTION_SP_JOGWHEEL_PRESSED);
		put(joghweelPressed2On, BomeMidiAction.ACTION_SP_JOGWHEEL_PRESSED);
		put(joghweelPressed2Off, BomeMidiAction.ACTION_SP_JOGWHEEL_PRESSED);
		
		// Midimapping via BOME
		
		int bomeChannel = 0;// 0 = P1 1 = P2
		
		// Play
		MidiStroke sf_p1_play = new MidiStroke(1, bomeChannel, MIDI_NOTE_ON, 100);
		// In this block player 1 uses bomeChannel (0) and player 2 uses bomeChannel + 1 (1).
		// Example: note 100 on channel 1 is play for player 2.
		put(sf_p1_play, MidiActionIds.ACTION_SP_PLAY);
		MidiStroke sf_p2_play = new MidiStroke(2, bomeChannel + 1, MIDI_NOTE_ON, 100);
		put(sf_p2_play, MidiActionIds.ACTION_SP_PLAY);
		
		// DirectPlay
		MidiStroke sf_p1_directplay = new MidiStroke(1, bomeChannel, MIDI_NOTE_ON, 101);
		// Notes 101 and 102 give two separate direct-play actions.
		put(sf_p1_directplay, MidiActionIds.ACTION_SP_DIRECT_PLAY);
		MidiStroke sf_p2_directplay = new MidiStroke(2, bomeChannel + 1, MIDI_NOTE_ON, 101);
		put(sf_p2_directplay, MidiActionIds.ACTION_SP_DIRECT_PLAY);
		
		// DirectPlay 2
		MidiStroke sf_p1_directplay2 = new MidiStroke(1, bomeChannel, MIDI_NOTE_ON, 102);
		put(sf_p1_directplay2, MidiActionIds.ACTION_SP_DIRECT_PLAY2);
		MidiStroke sf_p2_directplay2 = new MidiStroke(2, bomeChannel + 1, MIDI_NOTE_ON, 102);
		put(sf_p2_directplay2, MidiActionIds.ACTION_SP_DIRECT_PLAY2);
		
		// Pause
		MidiStroke sf_p1_pause = new MidiStroke(1, bomeChannel, MIDI_NOTE_ON, 103);
		// Pause has its own note, 103, separate from play on note 100.
		put(sf_p1_pause, MidiActionIds.ACTION_SP_PAUSE);
		MidiStroke sf_p2_pause = new MidiStroke(2, bomeChannel + 1, MIDI_NOTE_ON, 103);
		put(sf_p2_pause, MidiActionIds.ACTION_SP_PAUSE);
		
		// Cue
		MidiStroke sf_p1_cue = new MidiStroke(1, bomeChannel, MIDI_NOTE_ON, 104);
		// Cue in the Bome block is note 104; the hardware cue on note 66 maps to the same action.
		put(sf_p1_cue, MidiActionIds.ACTION_SP_CUE);
		MidiStroke sf_p2_cue = new MidiStroke(2, bomeChannel + 1, MIDI_NOTE_ON, 104);
		put(sf_p2_cue, MidiActionIds.ACTION_SP_CUE);
		
		// Loop IN
		MidiStroke sf_p1_loopIN = new MidiStroke(1, bomeChannel, MIDI_NOTE_ON, 105);
		// Notes 105, 106 and 107 set loop in, set loop out and activate the loop.
		put(sf_p1_loopIN, MidiActionIds.ACTION_SP_SET_LOOP_IN);
		MidiStroke sf_p2_loopIN = new MidiStroke(2, bomeChannel + 1, MIDI_NOTE_ON, 105);
		put(sf_p2_loopIN, MidiActionIds.ACTION_SP_SET_LOOP_IN);
		
		// Loop OUT
		MidiStroke sf_p1_loopOUT = new MidiStroke(1, bomeChannel, MIDI_NOTE_ON, 106);
		put(sf_p1_loopOUT, MidiActionIds.ACTION_SP_SET_LOOP_OUT);
		MidiStroke sf_p2_loopOUT = new MidiStroke(2, bomeChannel + 1, MIDI_NOTE_ON, 106);
		put(sf_p2_loopOUT, MidiActionIds.ACTION_SP_SET_LOOP_OUT);
		
		// Loop Activate
		MidiStroke sf_p1_loopActivate = new MidiStroke(1, bomeChannel, MIDI_NOTE_ON, 107);
		put(sf_p1_loopActivate, MidiActionIds.ACTION_SP_SET_LOOP_ACTIVATE);
		MidiStroke sf_p2_loopActivate = new MidiStroke(2, bomeChannel + 1, MIDI_NOTE_ON, 107);
		put(sf_p2_loopActivate, MidiActionIds.ACTION_SP_SET_LOOP_ACTIVATE);
		
		// Track selection
		
		// Track forward
		MidiStroke sf_p1_trackForward = new MidiStroke(1, bomeChannel, MIDI_NOTE_ON, 108);
		// Notes 108 and 109 step through tracks one at a time.
		put(sf_p1_trackForward, MidiActionIds.ACTION_SP_TRACK_FORWARD);
		MidiStroke sf_p2_trackForward = new MidiStroke(2, bomeChannel + 1, MIDI_NOTE_ON, 108);
		put(sf_p2_trackForward, MidiActionIds.ACTION_SP_TRACK_FORWARD);
		
		// Track Backward
		MidiStroke sf_p1_trackBackward = new MidiStroke(1, bomeChannel, MIDI_NOTE_ON, 109);
		put(sf_p1_trackBackward, MidiActionIds.ACTION_SP_TRACK_BACKWARD);
		MidiStroke sf_p2_trackBackward = new MidiStroke(2, bomeChannel + 1, MIDI_NOTE_ON, 109);
		put(sf_p2_trackBackward, MidiActionIds.ACTION_SP_TRACK_BACKWARD);
		
		// Frame Forward
		MidiStroke sf_p1_framesearch_forward = new MidiStroke(1, bomeChannel, MIDI_NOTE_ON, 110);
		// Notes 110 and 111 are frame search, mapped on note-on only, unlike the search strokes
		// below.
		put(sf_p1_framesearch_forward, MidiActionIds.ACTION_SP_FRAMESEARCH_FORWARD);
		MidiStroke sf_p2_framesearch_forward = new MidiStroke(2, bomeChannel + 1, MIDI_NOTE_ON, 110);
		put(sf_p2_framesearch_forward, MidiActionIds.ACTION_SP_FRAMESEARCH_FORWARD);
		
		// Frame Backward
		MidiStroke sf_p1_framesearch_Backward = new MidiStroke(1, bomeChannel, MIDI_NOTE_ON, 111);
		put(sf_p1_framesearch_Backward, MidiActionIds.ACTION_SP_FRAMESEARCH_BACKWARD);
		MidiStroke sf_p2_framesearch_Backward = new MidiStroke(2, bomeChannel + 1, MIDI_NOTE_ON, 111);
		put(sf_p2_framesearch_Backward, MidiActionIds.ACTION_SP_FRAMESEARCH_BACKWARD);
		
		// Search Forward
		MidiStroke sf_p1_search_forward = new MidiStroke(1, bomeChannel, MIDI_NOTE_ON, 112);
		// Search forward on 112 gets both edges, so the action receives press and release of the
		// button.
		put(sf_p1_search_forward, MidiActionIds.ACTION_SP_SEARCH_FORWARD);
		MidiStroke sf_p2_search_forward = new MidiStroke(2, bomeChannel + 1, MIDI_NOTE_ON, 112);
		put(sf_p2_search_forward, MidiActionIds.ACTION_SP_SEARCH_FORWARD);
		MidiStroke sf_p1_search_forwardOff = new MidiStroke(1, bomeChannel, MIDI_NOTE_OFF, 112);
		put(sf_p1_search_forwardOff, MidiActionIds.ACTION_SP_SEARCH_FORWARD);
		MidiStroke sf_p2_search_forwardOff = new MidiStroke(2, bomeChannel + 1, MIDI_NOTE_OFF, 112);
		put(sf_p2_search_forwardOff, MidiActionIds.ACTION_SP_SEARCH_FORWARD);
		
		// Search Backward
		MidiStroke sf_p1_search_Backward = new MidiStroke(1, bomeChannel, MIDI_NOTE_ON, 113);
		// Note 113 repeats the both-edges mapping of 112 for searching backward.
		put(sf_p1_search_Backward, MidiActionIds.ACTION_SP_SEARCH_BACKWARD);
		MidiStroke sf_p2_search_Backward = new MidiStroke(2, bomeChannel + 1, MIDI_NOTE_ON, 113);
		put(sf_p2_search_Backward, MidiActionIds.ACTION_SP_SEARCH_BACKWARD);
		MidiStroke sf_p1_search_BackwardOff = new MidiStroke(1, bomeChannel, MIDI_NOTE_OFF, 113);
		put(sf_p1_search_BackwardOff, MidiActionIds.ACTION_SP_SEARCH_BACKWARD);
		MidiStroke sf_p2_search_BackwardOff = new MidiStroke(2, bomeChannel + 1, MIDI_NOTE_OFF, 113);
		put(sf_p2_search_BackwardOff, MidiActionIds.ACTION_SP_SEARCH_BACKWARD);
		
		// Load SelectedFile
		MidiStroke sf_p1_loadSelectedFile = new MidiStroke(1, bomeChannel, MIDI_NOTE_OFF, 114);
		// Load selected file is mapped on note-off only, so it fires when note 114 is released; a
		// note-on for 114 matches nothing.
		put(sf_p1_loadSelectedFile, MidiActionIds.ACTION_SP_LOAD_SELECTED_FILE);
		MidiStroke sf_p2_loadSelectedFile = new MidiStroke(2, bomeChannel + 1, MIDI_NOTE_OFF, 114);
		put(sf_p2_loadSelectedFile, MidiActionIds.ACTION_SP_LOAD_SELECTED_FILE);
		
		// Pitch Value
		// Pitch up button ON
		MidiStroke sf_p1_pitchValueUPOn = new MidiStroke(1, bomeChannel, MIDI_NOTE_ON, 115);
		// Notes 115 and 116 step the pitch value and are mapped on both edges, unlike the hardware
		// pitch buttons in mode 1, which map press only.
		put(sf_p1_pitchValueUPOn, MidiActionIds.ACTION_SP_PITCH_VALUE_UP);
		MidiStroke sf_p2_pitchValueUPOn = new MidiStroke(2, bomeChannel + 1, MIDI_NOTE_ON, 115);
		put(sf_p2_pitchValueUPOn, MidiActionIds.ACTION_SP_PITCH_VALUE_UP);

		// Pitch up butt0n OFF
		MidiStroke sf_p1_pitchValueUPOff = new MidiStroke(1, bomeChannel, MIDI_NOTE_OFF, 115);
		put(sf_p1_pitchValueUPOff, MidiActionIds.ACTION_SP_PITCH_VALUE_UP);
		MidiStroke sf_p2_pitchValueUPOff = new MidiStroke(2, bomeChannel + 1, MIDI_NOTE_OFF, 115);
		put(sf_p2_pitchValueUPOff, MidiActionIds.ACTION_SP_PITCH_VALUE_UP);

		// pitch Down button ON
		MidiStroke sf_p1_pitchValueDownOn = new MidiStroke(1, bomeChannel, MIDI_NOTE_ON, 116);
		put(sf_p1_pitchValueDownOn, MidiActionIds.ACTION_SP_PITCH_VALUE_DOWN);// PITCH DOWN
		MidiStroke sf_p2_pitchValueDownOn = new MidiStroke(2, bomeChannel + 1, MIDI_NOTE_ON, 116);
		put(sf_p2_pitchValueDownOn, MidiActionIds.ACTION_SP_PITCH_VALUE_DOWN);// PITCH DOWN

		// pitch down button OFF
		MidiStroke sf_p1_pitchValueDownOff = new MidiStroke(1, bomeChannel, MIDI_NOTE_OFF, 116);
		put(sf_p1_pitchValueDownOff, MidiActionIds.ACTION_SP_PITCH_VALUE_DOWN);// PITCH DOWN
		MidiStroke sf_p2_pitchValueDownOff = new MidiStroke(2, bomeChannel + 1, MIDI_NOTE_OFF, 116);
		put(sf_p2_pitchValueDownOff, MidiActionIds.ACTION_SP_PITCH_VALUE_DOWN);// PITCH DOWN

		// Pitch bend UP button ON
		MidiStroke sf_p1_pitchBendUPOn = new MidiStroke(1, bomeChannel, MIDI_NOTE_ON, 117);
		// Notes 117 and 118 map to the same pitch value actions as 115 and 116, release included.
		put(sf_p1_pitchBendUPOn, MidiActionIds.ACTION_SP_PITCH_VALUE_UP);// PITCH UP
		MidiStroke sf_p2_pitchBendUPOn = new MidiStroke(2, bomeChannel + 1, MIDI_NOTE_ON, 117);
		put(sf_p2_pitchBendUPOn, MidiActionIds.ACTION_SP_PITCH_VALUE_UP);// PITCH UP

		// pitch bend UP button OFF
		MidiStroke sf_p1_pitchBendUPOff = new MidiStroke(1, bomeChannel, MIDI_NOTE_OFF, 117);
		put(sf_p1_pitchBendUPOff, MidiActionIds.ACTION_SP_PITCH_VALUE_UP);// PITCH UP
		MidiStroke sf_p2_pitchBendUPOff = new MidiStroke(2, bomeChannel + 1, MIDI_NOTE_OFF, 117);
		put(sf_p2_pitchBendUPOff, MidiActionIds.ACTION_SP_PITCH_VALUE_UP);// PITCH UP

		// pitch bend Down button ON
		MidiStroke sf_p1_pitchBendDownOn = new MidiStroke(1, bomeChannel, MIDI_NOTE_ON, 118);
		put(sf_p1_pitchBendDownOn, MidiActionIds.ACTION_SP_PITCH_VALUE_DOWN);// PITCH DOWN
		MidiStroke sf_p2_pitchBendDownOn = new MidiStroke(2, bomeChannel + 1, MIDI_NOTE_ON, 118);
		put(sf_p2_pitchBendDownOn, MidiActionIds.ACTION_SP_PITCH_VALUE_DOWN);// PITCH DOWN

		// pitch bend down button OFF
		MidiStroke sf_p1_pitchBendDownOff = new MidiStroke(1, bomeChannel, MIDI_NOTE_OFF, 118);
		put(sf_p1_pitchBendDownOff, MidiActionIds.ACTION_SP_PITCH_VALUE_DOWN);// PITCH DOWN
		MidiStroke sf_p2_pitchBendDownOff = new MidiStroke(2, bomeChannel + 1, MIDI_NOTE_OFF, 118);
		put(sf_p2_pitchBendDownOff, MidiActionIds.ACTION_SP_PITCH_VALUE_DOWN);// PITCH DOWN
		// Pitch Value End

		// switchPitchTime
		MidiStroke sf_p1_switchPitchTime = new MidiStroke(1, bomeChannel, MIDI_NOTE_ON, 122);
		// Note 122 switches between pitch and time for each player; notes 119 to 121 get no
		// mapping in this block.
		put(sf_p1_switchPitchTime, MidiActionIds.ACTION_SP_SWITCH_PITCH_TIME);
		MidiStroke sf_p2_switchPitchTime = new MidiStroke(2, bomeChannel + 1, MIDI_NOTE_ON, 122);
		put(sf_p2_switchPitchTime, MidiActionIds.ACTION_SP_SWITCH_PITCH_TIME);

		// synchBPM
		MidiStroke sf_p1_synchBPM = new MidiStroke(1, bomeChannel, MIDI_NOTE_ON, 123);
		// Note 123 is BPM sync in the Bome block, the same action as hardware note 7.
		put(sf_p1_synchBPM, MidiActionIds.ACTION_SP_SYNC_BPM);
		MidiStroke sf_p2_synchBPM = new MidiStroke(2, bomeChannel + 1, MIDI_NOTE_ON, 123);
		put(sf_p2_synchBPM, MidiActionIds.ACTION_SP_SYNC_BPM);

		// MonitorOnOff
		MidiStroke sf_p1_MonitorOnOff = new MidiStroke(1, bomeChannel, MIDI_NOTE_ON, 124);
		// Note 124 toggles monitoring through the mixer action.
		put(sf_p1_MonitorOnOff, MidiActionIds.ACTION_MIXER_MONITOR_ONOFF);
		MidiStroke sf_p2_MonitorOnOff = new MidiStroke(2, bomeChannel + 1, MIDI_NOTE_ON, 124);
		put(sf_p2_MonitorOnOff, MidiActionIds.ACTION_MIXER_MONITOR_ONOFF);

		// ChangeGUI
		MidiStroke sf_p1_changeGUI = new MidiStroke(1, bomeChannel, MIDI_NOTE_ON, 125);
		// Note 125 changes the tool switch panel of the GUI; both players send the same action.
		put(sf_p1_changeGUI, MidiActionIds.ACTION_GUI_CHANGE_TOOLSWITCHPANEL);
		MidiStroke sf_p2_changeGUI = new MidiStroke(2, bomeChannel + 1, MIDI_NOTE_ON, 125);
		put(sf_p2_changeGUI, MidiActionIds.ACTION_GUI_CHANGE_TOOLSWITCHPANEL);

		// loadSelectedPlaylistFile
		MidiStroke sf_p1_loadSelectedPlaylistFile = new MidiStroke(1, bomeChannel, MIDI_NOTE_ON, 126);
		// Note 126 loads the file selected in the playlist.
		put(sf_p1_loadSelectedPlaylistFile, MidiActionIds.ACTION_PL_LOAD_SELECTED_PLAYLIST_FILE);
		MidiStroke sf_p2_loadSelectedPlaylistFile = new MidiStroke(2, bomeChannel + 1, MIDI_NOTE_ON, 126);
		put(sf_p2_loadSelectedPlaylistFile, MidiActionIds.ACTION_PL_LOAD_SELECTED_PLAYLIST_FILE);
		
		// FileAnalyser
		MidiStroke sf_p1_addFaFtoPlaylist = new MidiStroke(1, bomeChannel, MIDI_NOTE_ON, 127);
		// Note 127 is the last one available in the Bome block.
		put(sf_p1_addFaFtoPlaylist, MidiActionIds.ACTION_FA_ADD_TO_PLAYLIST);
		// Note 127 adds to the playlist through the file analyser action, for either channel.
		MidiStroke sf_p2_addFaFtoPlaylist = new MidiStroke(2, bomeChannel + 1, MIDI_NOTE_ON, 127);
		put(sf_p2_addFaFtoPlaylist, MidiActionIds.ACTION_FA_ADD_TO_PLAYLIST);
		
	}
}
