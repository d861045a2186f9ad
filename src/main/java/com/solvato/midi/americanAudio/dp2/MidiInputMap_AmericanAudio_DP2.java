/*
 * Builds the table that maps this controller's incoming MIDI messages to program action ids, and
 * rebuilds it whenever the controller's preferences change. The constructor registers the instance
 * as a listener on the preferences singleton, and each change event calls createDefaultMap. That
 * method replaces the inherited map with a fresh HashMap and fills it through the inherited put.
 * Most controls are bound twice, once with the leading pair (1, 0) and once with (2, 1), and both
 * copies get the same action id. A few shared controls (crossfader, playlist browsing, focus,
 * headphone mix) use the three-argument MidiStroke form whose first argument is 2.
 */
package com.solvato.midi.americanAudio.dp2;

import com.solvato.midi.MidiKeymap;
import com.solvato.midi.MidiStroke;

import java.util.HashMap;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

public class MidiInputMap_AmericanAudio_DP2 extends MidiKeymap implements PreferenceChangeListener {

	/**
	 * Instance field initializers run only after super(name) returns, so this field is still null
	 * for any code reached from the superclass constructor; getPrefs covers that case.
	 */
	private MidiPreferences_AmericanAudio_DP2 prefs = MidiPreferences_AmericanAudio_DP2.getInstance();

	/**
	 * super(name) must come first by language rule, and the field above is set right after it.
	 * Once the listener is registered, every later preference change reaches preferenceChange and
	 * rebuilds the map.
	 */
	public MidiInputMap_AmericanAudio_DP2(String name) {
		super(name);
		getPrefs().addPreferencesChangeListener(this);
	}

	/**
	 * Lazily falls back to the singleton when the field has not been set yet. It returns the same
	 * instance the initializer would have stored, so callers never see null from here unless
	 * getInstance itself returns null.
	 */
	public MidiPreferences_AmericanAudio_DP2 getPrefs() {
		if (prefs == null) {
			prefs = MidiPreferences_AmericanAudio_DP2.getInstance();
		}
		return prefs;
	}

	@Override
	public void createDefaultMap() {
		// The return value is not used here; the call only makes sure the prefs field is filled
		// before the map is built.
		getPrefs();
		map = new HashMap<>();

		// Play Button
		MidiStroke p1_play = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 0x1a);
		// Both players' play strokes share ACTION_SP_PLAY, so the action id alone does not say
		// which player sent it; the stroke's leading pair, (1, 0) or (2, 1), is the only
		// difference.
		put(p1_play, com.solvato.midi.MidiActionIds.ACTION_SP_PLAY);
		MidiStroke p2_play = new MidiStroke(2, 1, MidiKeymap.MIDI_NOTE_ON, 0x1a);
		put(p2_play, com.solvato.midi.MidiActionIds.ACTION_SP_PLAY);

		// Direct Play Button
		MidiStroke p1_directPlay = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 0x37);
		put(p1_directPlay, com.solvato.midi.MidiActionIds.ACTION_SP_DIRECT_PLAY);
		MidiStroke p2_directPlay = new MidiStroke(2, 1, MidiKeymap.MIDI_NOTE_ON, 0x37);
		put(p2_directPlay, com.solvato.midi.MidiActionIds.ACTION_SP_DIRECT_PLAY);

		// Cue Button
		MidiStroke p1_cue = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 0x19);
		put(p1_cue, com.solvato.midi.MidiActionIds.ACTION_SP_CUE);
		MidiStroke p2_cue = new MidiStroke(2, 1, MidiKeymap.MIDI_NOTE_ON, 0x19);
		put(p2_cue, com.solvato.midi.MidiActionIds.ACTION_SP_CUE);

		// Volume Fader
		MidiStroke p1_volume = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 0x16);
		// Faders are bound as MIDI_CC, the continuous-controller message type, while buttons above
		// are bound as MIDI_NOTE_ON. The same controller number can therefore appear under both
		// types, for example 0x16 as a note for loop-in and as a CC for volume.
		put(p1_volume, com.solvato.midi.MidiActionIds.ACTION_MIXER_VOLUME);
		MidiStroke p2_volume = new MidiStroke(2, 1, MidiKeymap.MIDI_CC, 0x16);
		put(p2_volume, com.solvato.midi.MidiActionIds.ACTION_MIXER_VOLUME);

		// Pitch Fader
		MidiStroke p1_pitch = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 0x12);
		put(p1_pitch, com.solvato.midi.MidiActionIds.ACTION_SP_PITCH_FADER);
		MidiStroke p2_pitch = new MidiStroke(2, 1, MidiKeymap.MIDI_CC, 0x12);
		put(p2_pitch, com.solvato.midi.MidiActionIds.ACTION_SP_PITCH_FADER);

		//Assign Button A
		MidiStroke a2a = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 0x16);
		MidiStroke a2b = new MidiStroke(2, 1, MidiKeymap.MIDI_NOTE_ON, 0x16);
		// Assign buttons A and B and reloop together drive the loop: A sets the in point, B the
		// out point, and note 0x18 activates the loop.
		put(a2a, com.solvato.midi.MidiActionIds.ACTION_SP_SET_LOOP_IN);
		put(a2b, com.solvato.midi.MidiActionIds.ACTION_SP_SET_LOOP_IN);
		//Assign Button B
		MidiStroke bbutton1 = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 0x17);
		MidiStroke bbutton2 = new MidiStroke(2, 1, MidiKeymap.MIDI_NOTE_ON, 0x17);
		put(bbutton1, com.solvato.midi.MidiActionIds.ACTION_SP_SET_LOOP_OUT);
		put(bbutton2, com.solvato.midi.MidiActionIds.ACTION_SP_SET_LOOP_OUT);
		//Reloop
		MidiStroke reloop1 = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 0x18);
		MidiStroke reloop2 = new MidiStroke(2, 1, MidiKeymap.MIDI_NOTE_ON, 0x18);
		put(reloop1, com.solvato.midi.MidiActionIds.ACTION_SP_SET_LOOP_ACTIVATE);
		put(reloop2, com.solvato.midi.MidiActionIds.ACTION_SP_SET_LOOP_ACTIVATE);
		//Loop Forward
		MidiStroke p1_searchForwardOn = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 0x15);
		MidiStroke p1_searchForwardOff = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_OFF, 0x15);
		// Both the note-on and the note-off of note 0x15 map to the same increase action, so the
		// action is reached on press and on release. Without the NOTE_OFF entry a release would
		// find no binding.
		put(p1_searchForwardOn, com.solvato.midi.MidiActionIds.ACTION_SP_SET_LOOP_RANGE_INCREASE);
		put(p1_searchForwardOff, com.solvato.midi.MidiActionIds.ACTION_SP_SET_LOOP_RANGE_INCREASE);
		//Loop Backward
		MidiStroke p1_searchBackward = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 0x0D);
		MidiStroke p1_searchBackwardOff = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_OFF, 0x0D);
		put(p1_searchBackward, com.solvato.midi.MidiActionIds.ACTION_SP_SET_LOOP_RANGE_DECREASE);
		put(p1_searchBackwardOff, com.solvato.midi.MidiActionIds.ACTION_SP_SET_LOOP_RANGE_DECREASE);
		//Loop Forward
		MidiStroke p2_searchForwardOn = new MidiStroke(2, 1, MidiKeymap.MIDI_NOTE_ON, 0x15);
		MidiStroke p2_searchForwardOff = new MidiStroke(2, 1, MidiKeymap.MIDI_NOTE_OFF, 0x15);
		put(p2_searchForwardOn, com.solvato.midi.MidiActionIds.ACTION_SP_SET_LOOP_RANGE_INCREASE);
		put(p2_searchForwardOff, com.solvato.midi.MidiActionIds.ACTION_SP_SET_LOOP_RANGE_INCREASE);
		//Loop Backward
		MidiStroke p2_searchBackward = new MidiStroke(2, 1, MidiKeymap.MIDI_NOTE_ON, 0x0D);
		MidiStroke p2_searchBackwardOff = new MidiStroke(2, 1, MidiKeymap.MIDI_NOTE_OFF, 0x0D);
		put(p2_searchBackward, com.solvato.midi.MidiActionIds.ACTION_SP_SET_LOOP_RANGE_DECREASE);
		put(p2_searchBackwardOff, com.solvato.midi.MidiActionIds.ACTION_SP_SET_LOOP_RANGE_DECREASE);

		//SYNC BPM
		MidiStroke p1_syncToPlayer2 = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 0x38);
		// Each player's sync button maps to the same ACTION_SP_SYNC_BPM id.
		put(p1_syncToPlayer2, com.solvato.midi.MidiActionIds.ACTION_SP_SYNC_BPM);
		MidiStroke p2_syncToPlayer1 = new MidiStroke(2, 1, MidiKeymap.MIDI_NOTE_ON, 0x38);
		put(p2_syncToPlayer1, com.solvato.midi.MidiActionIds.ACTION_SP_SYNC_BPM);

		//ENCUE
		MidiStroke a1a = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 0x35);
		MidiStroke a1b = new MidiStroke(2, 1, MidiKeymap.MIDI_NOTE_ON, 0x35);
		put(a1a, com.solvato.midi.MidiActionIds.ACTION_SP_ENCUE);
		put(a1b, com.solvato.midi.MidiActionIds.ACTION_SP_ENCUE);

		//CROSSFADER
		MidiStroke crossfader = new MidiStroke(2, MIDI_CC, 0x05);
		// Uses the three-argument MidiStroke form, so one binding serves the single crossfader
		// rather than a per-player pair.
		put(crossfader, com.solvato.midi.MidiActionIds.ACTION_MIXER_CROSSFADER);

		// EQ
		MidiStroke p1_eq_low = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 0x15);
		put(p1_eq_low, com.solvato.midi.MidiActionIds.ACTION_MIXER_EQ_LOW);
		MidiStroke p2_eq_low = new MidiStroke(2, 1, MidiKeymap.MIDI_CC, 0x15);
		put(p2_eq_low, com.solvato.midi.MidiActionIds.ACTION_MIXER_EQ_LOW);
		MidiStroke p1_eq_mid = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 0x14);
		// CC 0x14 is bound to ACTION_MIXER_EQ_HIGH; only the low (0x15) and high (0x14) EQ actions
		// are bound in this map.
		put(p1_eq_mid, com.solvato.midi.MidiActionIds.ACTION_MIXER_EQ_HIGH);
		MidiStroke p2_eq_mid = new MidiStroke(2, 1, MidiKeymap.MIDI_CC, 0x14);
		put(p2_eq_mid, com.solvato.midi.MidiActionIds.ACTION_MIXER_EQ_HIGH);

		//INTERNAL MASTER VOLUME  0x13
		MidiStroke p1_eq_high = new MidiStroke(1, 1, MidiKeymap.MIDI_CC, 0x13);
		// A single stroke with the pair (1, 1) is bound to master volume; no second copy is made
		// with the other pair.
		put(p1_eq_high, com.solvato.midi.MidiActionIds.ACTION_MIXER_MASTER_VOLUME);

		//Effect on/off buttons

		MidiStroke p1_flanger_onoff = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 0x1b);
		// Effect toggles use notes 0x1b to 0x1d for flanger, cutoff and resonance, while their
		// amount controls further down use CC numbers 0x01, 0x09 and 0x11.
		put(p1_flanger_onoff, com.solvato.midi.MidiActionIds.ACTION_MIXER_EFFECTS_FLANGER_ONOFF);
		MidiStroke p2_flanger_onoff = new MidiStroke(2, 1, MidiKeymap.MIDI_NOTE_ON, 0x1b);
		put(p2_flanger_onoff, com.solvato.midi.MidiActionIds.ACTION_MIXER_EFFECTS_FLANGER_ONOFF);

		MidiStroke p1_cutoff_onoff = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 0x1c);
		put(p1_cutoff_onoff, com.solvato.midi.MidiActionIds.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF);
		MidiStroke p2_cutoff_onoff = new MidiStroke(2, 1, MidiKeymap.MIDI_NOTE_ON, 0x1c);
		put(p2_cutoff_onoff, com.solvato.midi.MidiActionIds.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF);

		MidiStroke p1_resonance_onoff = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 0x1d);
		put(p1_resonance_onoff, com.solvato.midi.MidiActionIds.ACTION_MIXER_EFFECTS_RESONANCE_ONOFF);
		MidiStroke p2_resonance_onoff = new MidiStroke(2, 1, MidiKeymap.MIDI_NOTE_ON, 0x1d);
		put(p2_resonance_onoff, com.solvato.midi.MidiActionIds.ACTION_MIXER_EFFECTS_RESONANCE_ONOFF);

		//SOURCE: switch pitch/time mode
		MidiStroke source1 = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 0x39);
		MidiStroke source2 = new MidiStroke(2, 1, MidiKeymap.MIDI_NOTE_ON, 0x39);
		// Note 0x39 toggles between pitch and time mode for whichever player's pair sent it.
		put(source1, com.solvato.midi.MidiActionIds.ACTION_SP_SWITCH_PITCH_TIME);
		put(source2, com.solvato.midi.MidiActionIds.ACTION_SP_SWITCH_PITCH_TIME);

		//Effect parameters
		MidiStroke p1_flanger = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 0x01);
		// The player CC 0x01 strokes use the four-argument form and are distinct from the
		// three-argument CC 0x01 stroke used later for playlist browsing.
		put(p1_flanger, com.solvato.midi.MidiActionIds.ACTION_MIXER_EFFECTS_FLANGER);
		MidiStroke p2_flanger = new MidiStroke(2, 1, MidiKeymap.MIDI_CC, 0x01);
		put(p2_flanger, com.solvato.midi.MidiActionIds.ACTION_MIXER_EFFECTS_FLANGER);

		MidiStroke p1_cutoff = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 0x09);
		put(p1_cutoff, com.solvato.midi.MidiActionIds.ACTION_MIXER_EFFECTS_CUTOFF);
		MidiStroke p2_cutoff = new MidiStroke(2, 1, MidiKeymap.MIDI_CC, 0x09);
		put(p2_cutoff, com.solvato.midi.MidiActionIds.ACTION_MIXER_EFFECTS_CUTOFF);
		MidiStroke p1_resonance = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 0x11);
		put(p1_resonance, com.solvato.midi.MidiActionIds.ACTION_MIXER_EFFECTS_RESONANCE);
		MidiStroke p2_resonance = new MidiStroke(2, 1, MidiKeymap.MIDI_CC, 0x11);
		put(p2_resonance, com.solvato.midi.MidiActionIds.ACTION_MIXER_EFFECTS_RESONANCE);

		//CUEPOINTS LOAD

		MidiStroke p1_cuepoint_1 = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 0x09);
		// Notes 0x09 to 0x0c select cue points 1 to 4; player two reuses the same notes and the
		// same four action ids below.
		put(p1_cuepoint_1, com.solvato.midi.MidiActionIds.ACTION_SP_LOAD_CUEPOINT_1);
		MidiStroke p1_cuepoint_2 = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 0x0a);
		put(p1_cuepoint_2, com.solvato.midi.MidiActionIds.ACTION_SP_LOAD_CUEPOINT_2);
		MidiStroke p1_cuepoint_3 = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 0x0b);
		put(p1_cuepoint_3, com.solvato.midi.MidiActionIds.ACTION_SP_LOAD_CUEPOINT_3);
		MidiStroke p1_cuepoint_4 = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 0x0c);
		put(p1_cuepoint_4, com.solvato.midi.MidiActionIds.ACTION_SP_LOAD_CUEPOINT_4);

		MidiStroke p2_cuepoint_1 = new MidiStroke(2, 1, MidiKeymap.MIDI_NOTE_ON, 0x09);
		put(p2_cuepoint_1, com.solvato.midi.MidiActionIds.ACTION_SP_LOAD_CUEPOINT_1);
		MidiStroke p2_cuepoint_2 = new MidiStroke(2, 1, MidiKeymap.MIDI_NOTE_ON, 0x0a);
		put(p2_cuepoint_2, com.solvato.midi.MidiActionIds.ACTION_SP_LOAD_CUEPOINT_2);
		MidiStroke p2_cuepoint_3 = new MidiStroke(2, 1, MidiKeymap.MIDI_NOTE_ON, 0x0b);
		put(p2_cuepoint_3, com.solvato.midi.MidiActionIds.ACTION_SP_LOAD_CUEPOINT_3);
		MidiStroke p2_cuepoint_4 = new MidiStroke(2, 1, MidiKeymap.MIDI_NOTE_ON, 0x0c);
		put(p2_cuepoint_4, com.solvato.midi.MidiActionIds.ACTION_SP_LOAD_CUEPOINT_4);

		//SAMPLE PLAYER SLOT BUTTONS S1
		MidiStroke function1aOn = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 0x05, 0x7F);
		// The fifth argument matches the note value: 0x7F is a full press and 0 a release. In the
		// MIDI standard a note-on with velocity 0 means release, so these pads send NOTE_ON both
		// ways and are told apart only by that value.
		MidiStroke function1aOff = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 0x05, 0);
		MidiStroke function1bOn = new MidiStroke(2, 1, MidiKeymap.MIDI_NOTE_ON, 0x05, 0x7F);
		MidiStroke function1bOff = new MidiStroke(2, 1, MidiKeymap.MIDI_NOTE_ON, 0x05, 0);
		//S2
		MidiStroke function2aOn = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 0x06, 0x7F);
		MidiStroke function2aOff = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 0x06, 0);
		MidiStroke function2bOn = new MidiStroke(2, 1, MidiKeymap.MIDI_NOTE_ON, 0x06, 0x7F);
		MidiStroke function2bOff = new MidiStroke(2, 1, MidiKeymap.MIDI_NOTE_ON, 0x06, 0);
		//S3
		MidiStroke function3aOn = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 0x07, 0x7F);
		MidiStroke function3aOff = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 0x07, 0);
		MidiStroke function3bOn = new MidiStroke(2, 1, MidiKeymap.MIDI_NOTE_ON, 0x07, 0x7F);
		MidiStroke function3bOff = new MidiStroke(2, 1, MidiKeymap.MIDI_NOTE_ON, 0x07, 0);
		//S4
		MidiStroke function4aOn = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 0x08, 0x7F);
		MidiStroke function4aOff = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 0x08, 0);
		MidiStroke function4bOn = new MidiStroke(2, 1, MidiKeymap.MIDI_NOTE_ON, 0x08, 0x7F);
		MidiStroke function4bOff = new MidiStroke(2, 1, MidiKeymap.MIDI_NOTE_ON, 0x08, 0);

		// Player one's four pads map to slots 1 to 4 and player two's same notes map to slots 5 to
		// 8. For example (2, 1, NOTE_ON, 0x07, 0x7F) becomes SLOT7_ON and its 0 twin becomes
		// SLOT7_OFF, giving eight separately held slots from one set of notes.
		put(function1aOn, com.solvato.midi.MidiActionIds.ACTION_SAMPLEPLAYER_SLOT1_ON);
		put(function1aOff, com.solvato.midi.MidiActionIds.ACTION_SAMPLEPLAYER_SLOT1_OFF);
		put(function2aOn, com.solvato.midi.MidiActionIds.ACTION_SAMPLEPLAYER_SLOT2_ON);
		put(function2aOff, com.solvato.midi.MidiActionIds.ACTION_SAMPLEPLAYER_SLOT2_OFF);
		put(function3aOn, com.solvato.midi.MidiActionIds.ACTION_SAMPLEPLAYER_SLOT3_ON);
		put(function3aOff, com.solvato.midi.MidiActionIds.ACTION_SAMPLEPLAYER_SLOT3_OFF);
		put(function4aOn, com.solvato.midi.MidiActionIds.ACTION_SAMPLEPLAYER_SLOT4_ON);
		put(function4aOff, com.solvato.midi.MidiActionIds.ACTION_SAMPLEPLAYER_SLOT4_OFF);
		put(function1bOn, com.solvato.midi.MidiActionIds.ACTION_SAMPLEPLAYER_SLOT5_ON);
		put(function1bOff, com.solvato.midi.MidiActionIds.ACTION_SAMPLEPLAYER_SLOT5_OFF);
		put(function2bOn, com.solvato.midi.MidiActionIds.ACTION_SAMPLEPLAYER_SLOT6_ON);
		put(function2bOff, com.solvato.midi.MidiActionIds.ACTION_SAMPLEPLAYER_SLOT6_OFF);
		put(function3bOn, com.solvato.midi.MidiActionIds.ACTION_SAMPLEPLAYER_SLOT7_ON);
		put(function3bOff, com.solvato.midi.MidiActionIds.ACTION_SAMPLEPLAYER_SLOT7_OFF);
		put(function4bOn, com.solvato.midi.MidiActionIds.ACTION_SAMPLEPLAYER_SLOT8_ON);
		put(function4bOff, com.solvato.midi.MidiActionIds.ACTION_SAMPLEPLAYER_SLOT8_OFF);

		//Pitch Bend UP
		MidiStroke p1_pitchBendUp = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 0x3c);
		MidiStroke p1_pitchBendUp2 = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_OFF, 0x3c);
		//Pitch Bend DOWN
		MidiStroke p1_pitchBendDown = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 0x3b);
		MidiStroke p1_pitchBendDown2 = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_OFF, 0x3b);
		//Pitch Bend UP
		MidiStroke p2_pitchBendUp = new MidiStroke(2, 1, MidiKeymap.MIDI_NOTE_ON, 0x3c);
		MidiStroke p2_pitchBendUp2 = new MidiStroke(2, 1, MidiKeymap.MIDI_NOTE_OFF, 0x3c);
		//Pitch Bend DOWN
		MidiStroke p2_pitchBendDown = new MidiStroke(2, 1, MidiKeymap.MIDI_NOTE_ON, 0x3b);
		MidiStroke p2_pitchBendDown2 = new MidiStroke(2, 1, MidiKeymap.MIDI_NOTE_OFF, 0x3b);

		// As with the loop range keys, each pitch-bend note is bound for both press and release to
		// one action, so the action is reached when the button goes down and again when it comes
		// up.
		put(p1_pitchBendUp, com.solvato.midi.MidiActionIds.ACTION_SP_PITCH_BEND_UP);
		put(p1_pitchBendUp2, com.solvato.midi.MidiActionIds.ACTION_SP_PITCH_BEND_UP);
		put(p1_pitchBendDown, com.solvato.midi.MidiActionIds.ACTION_SP_PITCH_BEND_DOWN);
		put(p1_pitchBendDown2, com.solvato.midi.MidiActionIds.ACTION_SP_PITCH_BEND_DOWN);
		put(p2_pitchBendUp, com.solvato.midi.MidiActionIds.ACTION_SP_PITCH_BEND_UP);
		put(p2_pitchBendUp2, com.solvato.midi.MidiActionIds.ACTION_SP_PITCH_BEND_UP);
		put(p2_pitchBendDown, com.solvato.midi.MidiActionIds.ACTION_SP_PITCH_BEND_DOWN);
		put(p2_pitchBendDown2, com.solvato.midi.MidiActionIds.ACTION_SP_PITCH_BEND_DOWN);

		//Jogwheel mode
		MidiStroke jogMode1 = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 0x36);
		MidiStroke jogMode2 = new MidiStroke(2, 1, MidiKeymap.MIDI_NOTE_ON, 0x36);
		// Note 0x36 on either player maps to ACTION_MIDI_JOGWHEEL_ENABLE.
		put(jogMode1, com.solvato.midi.MidiActionIds.ACTION_MIDI_JOGWHEEL_ENABLE);
		put(jogMode2, com.solvato.midi.MidiActionIds.ACTION_MIDI_JOGWHEEL_ENABLE);

		//JogWheel
		MidiStroke p1_jogwheel = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 0x19);
		MidiStroke p2_jogwheel = new MidiStroke(2, 1, MidiKeymap.MIDI_CC, 0x19);
		// CC 0x19 is the plain jog input; CC 0x17 below is bound to the same ACTION_SP_JOGWHEEL
		// id, so both wheel modes reach one action and differ only in the stroke that carried
		// them.
		put(p1_jogwheel, com.solvato.midi.MidiActionIds.ACTION_SP_JOGWHEEL);
		put(p2_jogwheel, com.solvato.midi.MidiActionIds.ACTION_SP_JOGWHEEL);

		//SCRATCH WHEEL
		MidiStroke p1_jogwheel_scratch = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 0x17);
		MidiStroke p2_jogwheel_scratch = new MidiStroke(2, 1, MidiKeymap.MIDI_CC, 0x17);
		put(p1_jogwheel_scratch, com.solvato.midi.MidiActionIds.ACTION_SP_JOGWHEEL);
		put(p2_jogwheel_scratch, com.solvato.midi.MidiActionIds.ACTION_SP_JOGWHEEL);

		//Load Selected Track to Deck
		MidiStroke p1_focus = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 0x3d);
		MidiStroke p2_focus = new MidiStroke(2, 1, MidiKeymap.MIDI_NOTE_ON, 0x3d);
		// Note 0x3d loads the selected track; the stroke's pair determines which player's copy was
		// pressed, since both share one action id.
		put(p1_focus, com.solvato.midi.MidiActionIds.ACTION_SP_LOAD_SELECTED_FILE);
		put(p2_focus, com.solvato.midi.MidiActionIds.ACTION_SP_LOAD_SELECTED_FILE);

		//BROWSE PLAYLIST
		MidiStroke scrollInPlaylist = new MidiStroke(2, MIDI_CC, 0x01);
		// Browsing the playlist is a shared control in the three-argument form, mapped to a row
		// change in the focused component.
		put(scrollInPlaylist, com.solvato.midi.MidiActionIds.ACTION_PL_CHANGE_ROW_IN_FOCUSED_COMPONENT);
		//Move focus to the next component
		MidiStroke loadSelectedFile = new MidiStroke(2, MIDI_NOTE_ON, 0x01);
		// A NOTE_ON 0x01 in the three-argument form moves focus to the next component; it is built
		// differently from the four-argument NOTE_ON 0x01 strokes that select sample rows below.
		put(loadSelectedFile, com.solvato.midi.MidiActionIds.ACTION_FOCUS_NEXT);


		//Vinyl/CD mode
		MidiStroke p1_changeVinylMode = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 0x34);
		// Note 0x34 switches the player between vinyl and CD handling.
		put(p1_changeVinylMode, com.solvato.midi.MidiActionIds.ACTION_SP_SWITCH_VINYL_CD_MODE);
		MidiStroke p2_changeVinylMode = new MidiStroke(2, 1, MidiKeymap.MIDI_NOTE_ON, 0x34);
		put(p2_changeVinylMode, com.solvato.midi.MidiActionIds.ACTION_SP_SWITCH_VINYL_CD_MODE);

		//VOLUME FOR HEADPHONES
		MidiStroke monitor_volume = new MidiStroke(2, MIDI_CC, 0x02);
		// The headphone control is bound once, as a shared CC 0x02, to the PFL mix action.
		put(monitor_volume, com.solvato.midi.MidiActionIds.ACTION_MIXER_PFL_MIX);

		//Sample player rows
        put(new MidiStroke (1, 0, MIDI_NOTE_ON, 0x01), MidiAction_AmericanAudio_DP2.ACTION_MIDI_SAMPLEPLAYER_ROW_0);
        put(new MidiStroke (1, 0, MIDI_NOTE_ON, 0x02), MidiAction_AmericanAudio_DP2.ACTION_MIDI_SAMPLEPLAYER_ROW_1);
        put(new MidiStroke (1, 0, MIDI_NOTE_ON, 0x03), MidiAction_AmericanAudio_DP2.ACTION_MIDI_SAMPLEPLAYER_ROW_2);
        put(new MidiStroke (1, 0, MIDI_NOTE_ON, 0x04), MidiAction_AmericanAudio_DP2.ACTION_MIDI_SAMPLEPLAYER_ROW_3);

        // Player two's notes 0x01 to 0x04 select the same rows 0 to 3 as player one's four lines
        // above. All eight row bindings take their ids from MidiAction_AmericanAudio_DP2 rather
        // than MidiActionIds.
        put(new MidiStroke (2, 1, MIDI_NOTE_ON, 0x01), MidiAction_AmericanAudio_DP2.ACTION_MIDI_SAMPLEPLAYER_ROW_0);
        put(new MidiStroke (2, 1, MIDI_NOTE_ON, 0x02), MidiAction_AmericanAudio_DP2.ACTION_MIDI_SAMPLEPLAYER_ROW_1);
        put(new MidiStroke (2, 1, MIDI_NOTE_ON, 0x03), MidiAction_AmericanAudio_DP2.ACTION_MIDI_SAMPLEPLAYER_ROW_2);
        put(new MidiStroke (2, 1, MIDI_NOTE_ON, 0x04), MidiAction_AmericanAudio_DP2.ACTION_MIDI_SAMPLEPLAYER_ROW_3);
	}

	@Override
	public void preferenceChange(PreferenceChangeEvent evt) {
		// The event is not inspected, so a change to any preference key rebuilds the whole map
		// from the defaults above.
		createDefaultMap();
	}
}
