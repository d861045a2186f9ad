/*
 * Builds the default control table for a two-deck controller by pairing each MidiStroke with an id
 * from MidiActionIds through the inherited put. Most controls are registered twice, once with a
 * leading 1 and once with a leading 2, so both decks share one action id and the stroke tells them
 * apart. Buttons and pads are note-on strokes, while faders and knobs are control-change strokes.
 * Controls common to both decks use the shorter constructor with no leading deck number. Where
 * press and release must differ, the stroke carries a fifth value, 127 or 0, and each form is put
 * on its own.
 */
package com.solvato.midi.hercules.fourmx;

import com.solvato.midi.MidiStroke;
import com.solvato.midi.MidiActionIds;
import com.solvato.midi.MidiKeymap;

import java.util.HashMap;

/**
 * This class is the custom mapping for the Hercules DJ Console 4MX.
 */
public class MidiInputMap_HerculesDJConsole_4MX extends MidiKeymap {

	/**
	 * Only passes the name to MidiKeymap; the receiver below supplies its device id as this name,
	 * and every entry comes from createDefaultMap.
	 */
	public MidiInputMap_HerculesDJConsole_4MX(String name) {
		super(name);
	}

    @Override
    public void createDefaultMap() {
        // Assigns a fresh empty HashMap instead of adding to the old one, so a second call
        // rebuilds the table from scratch and no earlier binding is carried over.
        map = new HashMap<>();

        //CHANNEL 1
		// CHANNEL 1 - Play button
		MidiStroke p1_play = new MidiStroke(1, 0, MIDI_NOTE_ON, 14);
		// Deck 1 strokes take 1 as the first argument and deck 2 strokes take 2. Most deck-2
		// button numbers sit 32 above their deck-1 partner (play 14 → 46, encue 13 → 45, cue 16 →
		// 48), which helps when adding or checking a pair.
		put(p1_play, MidiActionIds.ACTION_SP_PLAY);

        // CHANNEL 2
        // CHANNEL 2 - Play button
        MidiStroke p2_play = new MidiStroke(2, 0, MIDI_NOTE_ON, 46);
        put(p2_play, MidiActionIds.ACTION_SP_PLAY);

        // CHANNEL 1 - Encue button
        MidiStroke p1_encue = new MidiStroke(1, 0, MIDI_NOTE_ON, 13);
        put(p1_encue, MidiActionIds.ACTION_SP_ENCUE);

        // CHANNEL 2 - Encue button
        MidiStroke p2_encue = new MidiStroke(2, 0, MIDI_NOTE_ON, 45);
        put(p2_encue, MidiActionIds.ACTION_SP_ENCUE);

        // CHANNEL 1 - Cue button
        MidiStroke p1_cue = new MidiStroke(1, 0, MIDI_NOTE_ON, 16);
        put(p1_cue, MidiActionIds.ACTION_SP_CUE);

        // CHANNEL 2 - CUE button
        MidiStroke p2_cue = new MidiStroke(2, 0, MIDI_NOTE_ON, 48);
        put(p2_cue, MidiActionIds.ACTION_SP_CUE);

        // CHANNEL 1 - Volume button
        MidiStroke p1_volume = new MidiStroke(1, 0, MIDI_CC, 3);
		// CHANNEL 2 - Volume button
		MidiStroke p2_volume = new MidiStroke(2, 0, MIDI_CC, 11);
		// MIXER VOLUME
		put(p1_volume, MidiActionIds.ACTION_MIXER_VOLUME);
		// Continuous controls are control-change strokes whose deck-2 number is 8 above deck 1:
		// volume 3 → 11, pitch 5 → 13, EQ 6/7/8 → 14/15/16, gain 4 → 12 and jog pitch 1 → 9. Each
		// pair is bound to a single action id.
		put(p2_volume, MidiActionIds.ACTION_MIXER_VOLUME);

        // CHANNEL 1 - Pitch fader
        MidiStroke p1_pitch = new MidiStroke(1, 0, MIDI_CC, 5);
        // CHANNEL 2 - Pitch fader
        MidiStroke p2_pitch = new MidiStroke(2, 0, MIDI_CC, 13);
        // PITCH FADER
        put(p1_pitch, MidiActionIds.ACTION_SP_PITCH_FADER);
        put(p2_pitch, MidiActionIds.ACTION_SP_PITCH_FADER);

        // CHANNEL 1 PITCH BEND UP
        MidiStroke p1_pitchBendUp = new MidiStroke(1, 0, MIDI_NOTE_ON, 30, 127);
        // Each bend button gets two strokes that differ only in the final 127 or 0, and both are
        // put below under the same action id, so either value of that note reaches the bend
        // action.
        MidiStroke p1_pitchBendUp2 = new MidiStroke(1, 0, MIDI_NOTE_ON, 30, 0);

        // CHANNEL 1 PITCH BEND DOWN
        MidiStroke p1_pitchBendDown = new MidiStroke(1, 0, MIDI_NOTE_ON, 29, 127);
        MidiStroke p1_pitchBendDown2 = new MidiStroke(1, 0, MIDI_NOTE_ON, 29, 0);

        // Unlike the jog touch entries further down, where 127 and 0 lead to separate on and off
        // actions, here both values of a note lead to one action.
        put(p1_pitchBendUp, MidiActionIds.ACTION_SP_PITCH_BEND_UP);
        put(p1_pitchBendUp2, MidiActionIds.ACTION_SP_PITCH_BEND_UP);
        put(p1_pitchBendDown, MidiActionIds.ACTION_SP_PITCH_BEND_DOWN);
        put(p1_pitchBendDown2, MidiActionIds.ACTION_SP_PITCH_BEND_DOWN);

        // CHANNEL 2 PITCH BEND UP
        MidiStroke p2_pitchBendUp = new MidiStroke(2, 0, MIDI_NOTE_ON, 68, 127);
        // Deck-2 bend and search buttons sit 38 above deck 1 rather than 32: bend up 30 → 68, bend
        // down 29 → 67, search forward 32 → 70 and search backward 31 → 69.
        MidiStroke p2_pitchBendUp2 = new MidiStroke(2, 0, MIDI_NOTE_ON, 68, 0);

        // CHANNEL 2 PITCH BEND DOWN
        MidiStroke p2_pitchBendDown = new MidiStroke(2, 0, MIDI_NOTE_ON, 67, 127);
        MidiStroke p2_pitchBendDown2 = new MidiStroke(2, 0, MIDI_NOTE_ON, 67, 0);

        put(p2_pitchBendUp, MidiActionIds.ACTION_SP_PITCH_BEND_UP);
        put(p2_pitchBendUp2, MidiActionIds.ACTION_SP_PITCH_BEND_UP);
        put(p2_pitchBendDown, MidiActionIds.ACTION_SP_PITCH_BEND_DOWN);
        put(p2_pitchBendDown2, MidiActionIds.ACTION_SP_PITCH_BEND_DOWN);

        // CHANNEL 1 - Switch pitch time
        MidiStroke p1_switchPitchTime = new MidiStroke(1, 0, MIDI_NOTE_ON, 22);
        put(p1_switchPitchTime, MidiActionIds.ACTION_SP_SWITCH_PITCH_TIME);

        // CHANNEL 2 - Switch pitch time
        MidiStroke p2_switchPitchTime = new MidiStroke(2, 0, MIDI_NOTE_ON, 54);
        put(p2_switchPitchTime, MidiActionIds.ACTION_SP_SWITCH_PITCH_TIME);

        // CHANNEL 1 - Search Forward
        MidiStroke p1_searchForward = new MidiStroke(1, 0, MIDI_NOTE_ON, 32);
        put(p1_searchForward, MidiActionIds.ACTION_SP_SEARCH_FORWARD);

        // CHANNEL 2 - Search Forward
        MidiStroke p2_searchForward = new MidiStroke(2, 0, MIDI_NOTE_ON, 70);
        put(p2_searchForward, MidiActionIds.ACTION_SP_SEARCH_FORWARD);

        // CHANNEL 1 - Search Backward
        MidiStroke p1_searchBackward = new MidiStroke(1, 0, MIDI_NOTE_ON, 31);
        put(p1_searchBackward, MidiActionIds.ACTION_SP_SEARCH_BACKWARD);

        // CHANNEL 2 - Search Backward
        MidiStroke p2_searchBackward = new MidiStroke(2, 0, MIDI_NOTE_ON, 69);
        put(p2_searchBackward, MidiActionIds.ACTION_SP_SEARCH_BACKWARD);

        // CHANNEL 1 - Load Selected Tracks
        MidiStroke p1_loadSelectedFile = new MidiStroke(1, 0, MIDI_NOTE_ON, 74);
        // Load buttons follow neither offset: deck 1 uses note 74 and deck 2 the next number, 75.
        put(p1_loadSelectedFile, MidiActionIds.ACTION_SP_LOAD_SELECTED_FILE);

        // CHANNEL 2 - Load Selected Tracks
        MidiStroke p2_loadSelectedFile = new MidiStroke(2, 0, MIDI_NOTE_ON, 75);
        put(p2_loadSelectedFile, MidiActionIds.ACTION_SP_LOAD_SELECTED_FILE);

        // CHANNEL 1 - High Button
        MidiStroke p1_eqHigh = new MidiStroke(1, 0, MIDI_CC, 6);
		// CHANNEL 2 - High Button
		MidiStroke p2_eqHigh = new MidiStroke(2, 0, MIDI_CC, 14);
		put(p1_eqHigh, MidiActionIds.ACTION_MIXER_EQ_HIGH);
		put(p2_eqHigh, MidiActionIds.ACTION_MIXER_EQ_HIGH);

        // CHANNEL 1 - Mid Button
        MidiStroke p1_eqMid = new MidiStroke(1, 0, MIDI_CC, 7);
		// CHANNEL 2 - Mid Button
		MidiStroke p2_eqMid = new MidiStroke(2, 0, MIDI_CC, 15);
		put(p1_eqMid, MidiActionIds.ACTION_MIXER_EQ_MID);
		put(p2_eqMid, MidiActionIds.ACTION_MIXER_EQ_MID);

        // CHANNEL 1 - Low Button
        MidiStroke p1_eqLow = new MidiStroke(1, 0, MIDI_CC, 8);
		// CHANNEL 2 - Low Button
		MidiStroke p2_eqLow = new MidiStroke(2, 0, MIDI_CC, 16);
		put(p1_eqLow, MidiActionIds.ACTION_MIXER_EQ_LOW);
		put(p2_eqLow, MidiActionIds.ACTION_MIXER_EQ_LOW);

        // CROSSFADER
        MidiStroke crossfader = new MidiStroke(0, MIDI_CC, 34);
		// The crossfader, master, monitor and balance controls, and the shared buttons further
		// down, use the three-argument constructor without a deck number, since one control serves
		// both decks.
		put(crossfader, MidiActionIds.ACTION_MIXER_CROSSFADER);

        // MASTER-1 VOLUME
        MidiStroke master_volume = new MidiStroke(0, MIDI_CC, 33);
		put(master_volume, MidiActionIds.ACTION_MIXER_MASTER_VOLUME);

        // MONITOR-1 VOLUME
        MidiStroke monitor_volume = new MidiStroke(0, MIDI_CC, 35);
		put(monitor_volume, MidiActionIds.ACTION_MIXER_PFL_MIX);

        // MONITOR-1 BALANCE
        MidiStroke balance = new MidiStroke(0, MIDI_CC, 55);
		// Monitor volume (CC 35) and monitor balance (CC 55) are both put under
		// ACTION_MIXER_PFL_MIX, so either knob drives that same action.
		put(balance, MidiActionIds.ACTION_MIXER_PFL_MIX);

        // CHANEL-1-SOURCE
        MidiStroke bt_source1 = new MidiStroke(1, 0, MIDI_CC, 115);
		// The source selectors are control-change strokes 115 and 116, one per deck, and both are
		// bound to the same source action.
		put(bt_source1, MidiActionIds.ACTION_MIXER_SOURCE);

        // CHANEL-2-SOURCE
        MidiStroke bt_source2 = new MidiStroke(2, 0, MIDI_CC, 116);
		put(bt_source2, MidiActionIds.ACTION_MIXER_SOURCE);

        // CHANNEL 1 - Gain Button
        MidiStroke p1_gain = new MidiStroke(1, 0, MIDI_CC, 4);
		// CHANNEL 2 - Gain Button
		MidiStroke p2_gain = new MidiStroke(2, 0, MIDI_CC, 12);
		put(p1_gain, MidiActionIds.ACTION_MIXER_GAIN);
		put(p2_gain, MidiActionIds.ACTION_MIXER_GAIN);

        // CHANNEL 1 - Jogwheel Pitch BEND
        MidiStroke p1_jogwheel_pitch = new MidiStroke(1, 0, MIDI_CC, 1);
        put(p1_jogwheel_pitch, MidiActionIds.ACTION_SP_JOGWHEEL_PITCHBEND);

        // CHANNEL 2 - Jogwheel Pitch BEND
        MidiStroke p2_jogwheel_pitch = new MidiStroke(2, 0, MIDI_CC, 9);
        put(p2_jogwheel_pitch, MidiActionIds.ACTION_SP_JOGWHEEL_PITCHBEND);

        // CHANNEL 1 - Jogwheel ON/OFF
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 26, 127), MidiActionIds.ACTION_SP_JOGWHEEL_TOUCH_ON);
        // Touch is split by the fifth value: 127 on note 26 maps to touch on and 0 maps to touch
        // off, so changing one entry means keeping its partner in step. Deck 2 uses note 58, again
        // 32 higher.
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 26, 0), MidiActionIds.ACTION_SP_JOGWHEEL_TOUCH_OFF);

        // CHANNEL 2 - Jogwheel ON/OFF
        put(new MidiStroke(2, 0, MIDI_NOTE_ON, 58, 127), MidiActionIds.ACTION_SP_JOGWHEEL_TOUCH_ON);
        put(new MidiStroke(2, 0, MIDI_NOTE_ON, 58, 0), MidiActionIds.ACTION_SP_JOGWHEEL_TOUCH_OFF);

        // CHANNEL 1 - Jogwheel Scratch/Loop
        MidiStroke p1_jogwheel = new MidiStroke(1, 0, MIDI_CC, 36);
		// Jog rotation uses CC 36 for deck 1 and CC 37 for deck 2, adjacent numbers rather than
		// the +8 step of the other deck controls.
		put(p1_jogwheel, MidiActionIds.ACTION_SP_JOGWHEEL);

        // CHANNEL 2 - Jogwheel Scratch/Loop
        MidiStroke p2_jogwheel = new MidiStroke(2, 0, MIDI_CC, 37);
		put(p2_jogwheel, MidiActionIds.ACTION_SP_JOGWHEEL);



        // CHANNEL 1 - High Kill
        MidiStroke p1_eq_high_kill = new MidiStroke(1, 0, MIDI_NOTE_ON, 23);
		// Kill buttons are plain note-on strokes, 23, 24 and 25 on deck 1 and 55, 56 and 57 on
		// deck 2, again 32 apart.
		put(p1_eq_high_kill, MidiActionIds.ACTION_MIXER_EQ_HIGH_KILL);

		// CHANNEL 1 - Mid Kill
        MidiStroke p1_eq_mid_kill = new MidiStroke(1, 0, MIDI_NOTE_ON, 24);
		put(p1_eq_mid_kill, MidiActionIds.ACTION_MIXER_EQ_MID_KILL);

        // CHANNEL 1 - Low Kill
        MidiStroke p1_eq_low_kill = new MidiStroke(1, 0, MIDI_NOTE_ON, 25);
		put(p1_eq_low_kill, MidiActionIds.ACTION_MIXER_EQ_LOW_KILL);


        // CHANNEL 2 - High Kill
        MidiStroke p2_eq_high_kill = new MidiStroke(2, 0, MIDI_NOTE_ON, 55);
		put(p2_eq_high_kill, MidiActionIds.ACTION_MIXER_EQ_HIGH_KILL);

		// CHANNEL 2 - Mid Kill
        MidiStroke p2_eq_mid_kill = new MidiStroke(2, 0, MIDI_NOTE_ON, 56);
		put(p2_eq_mid_kill, MidiActionIds.ACTION_MIXER_EQ_MID_KILL);

        // CHANNEL 2 - Low Kill
        MidiStroke p2_eq_low_kill = new MidiStroke(2, 0, MIDI_NOTE_ON, 57);
		put(p2_eq_low_kill, MidiActionIds.ACTION_MIXER_EQ_LOW_KILL);

        // CHANNEL 1 - SYNC BUTTON
        MidiStroke p1_sync = new MidiStroke(1, 0, MIDI_NOTE_ON, 17);
		put(p1_sync, MidiActionIds.ACTION_SP_SYNC_BPM);

        // CHANNEL 2 - SYNC BUTTON
        MidiStroke p2_sync = new MidiStroke(2, 0, MIDI_NOTE_ON, 49);
		put(p2_sync, MidiActionIds.ACTION_SP_SYNC_BPM);

        // 1 DRUM PAD ON CHANNEL 1
        MidiStroke sampleplayerslot1_on = new MidiStroke(1, 0, MIDI_NOTE_ON, 1, 127);
        // Each pad gets an on entry for 127 and an off entry for 0. Pads 1 to 6 are notes 1 to 6
        // with deck argument 1, and pads 7 to 12 are notes 33 to 38 with deck argument 2, so pad n
        // in the second set is note n + 26 (pad 7 → 33). Each of the twelve slots has its own
        // action ids rather than sharing them per deck.
        put(sampleplayerslot1_on, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT1_ON);
        MidiStroke sampleplayerslot1_off = new MidiStroke(1, 0, MIDI_NOTE_ON, 1, 0);
        put(sampleplayerslot1_off, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT1_OFF);

		// 2 DRUM PAD ON CHANNEL 1
		MidiStroke sampleplayerslot2_on = new MidiStroke(1, 0, MIDI_NOTE_ON, 2, 127);
		put(sampleplayerslot2_on, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT2_ON);
		MidiStroke sampleplayerslot2_off = new MidiStroke(1, 0, MIDI_NOTE_ON, 2, 0);
		put(sampleplayerslot2_off, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT2_OFF);

		//3 DRUM PAD ON CHANNEL 1
		MidiStroke sampleplayerslot3_on = new MidiStroke(1, 0, MIDI_NOTE_ON, 3, 127);
		put(sampleplayerslot3_on, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT3_ON);
		MidiStroke sampleplayerslot3_off = new MidiStroke(1, 0, MIDI_NOTE_ON, 3, 0);
		put(sampleplayerslot3_off, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT3_OFF);

		//4 DRUM PAD ON CHANNEL 1
		MidiStroke sampleplayerslot4_on = new MidiStroke(1, 0, MIDI_NOTE_ON, 4, 127);
		put(sampleplayerslot4_on, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT4_ON);
		MidiStroke sampleplayerslot4_off = new MidiStroke(1, 0, MIDI_NOTE_ON, 4, 0);
		put(sampleplayerslot4_off, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT4_OFF);

		// 5 DRUM PAD ON CHANNEL 1
		MidiStroke sampleplayerslot5_on = new MidiStroke(1, 0, MIDI_NOTE_ON, 5, 127);
		put(sampleplayerslot5_on, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT5_ON);
		MidiStroke sampleplayerslot5_off = new MidiStroke(1, 0, MIDI_NOTE_ON, 5, 0);
		put(sampleplayerslot5_off, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT5_OFF);

		// 6 DRUM PAD ON CHANNEL 1
		MidiStroke sampleplayerslot6_on = new MidiStroke(1, 0, MIDI_NOTE_ON, 6, 127);
		put(sampleplayerslot6_on, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT6_ON);
		MidiStroke sampleplayerslot6_off = new MidiStroke(1, 0, MIDI_NOTE_ON, 6, 0);
		put(sampleplayerslot6_off, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT6_OFF);

		// 7 DRUM PAD ON CHANNEL 2
		MidiStroke sampleplayerslot7_on = new MidiStroke(2, 0, MIDI_NOTE_ON, 33, 127);
		put(sampleplayerslot7_on, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT7_ON);
		MidiStroke sampleplayerslot7_off = new MidiStroke(2, 0, MIDI_NOTE_ON, 33, 0);
		put(sampleplayerslot7_off, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT7_OFF);

		// 8 DRUM PAD ON CHANNEL 2
		MidiStroke sampleplayerslot8_on = new MidiStroke(2, 0, MIDI_NOTE_ON, 34, 127);
		put(sampleplayerslot8_on, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT8_ON);
		MidiStroke sampleplayerslot8_off = new MidiStroke(2, 0, MIDI_NOTE_ON, 34, 0);
		put(sampleplayerslot8_off, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT8_OFF);

		// 9 DRUM PAD ON CHANNEL 2
		MidiStroke sampleplayerslot9_on = new MidiStroke(2, 0, MIDI_NOTE_ON, 35, 127);
		put(sampleplayerslot9_on, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT9_ON);
		MidiStroke sampleplayerslot9_off = new MidiStroke(2, 0, MIDI_NOTE_ON, 35, 0);
		put(sampleplayerslot9_off, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT9_OFF);

		// 10 DRUM PAD ON CHANNEL 2
		MidiStroke sampleplayerslot10_on = new MidiStroke(2, 0, MIDI_NOTE_ON, 36, 127);
		put(sampleplayerslot10_on, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT10_ON);
		MidiStroke sampleplayerslot10_off = new MidiStroke(2, 0, MIDI_NOTE_ON, 36, 0);
		put(sampleplayerslot10_off, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT10_OFF);

		// 11 DRUM PAD ON CHANNEL 2
		MidiStroke sampleplayerslot11_on = new MidiStroke(2, 0, MIDI_NOTE_ON, 37, 127);
		put(sampleplayerslot11_on, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT11_ON);
		MidiStroke sampleplayerslot11_off = new MidiStroke(2, 0, MIDI_NOTE_ON, 37, 0);
		put(sampleplayerslot11_off, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT11_OFF);

		// 12 DRUM PAD ON CHANNEL 2
		MidiStroke sampleplayerslot12_on = new MidiStroke(2, 0, MIDI_NOTE_ON, 38, 127);
		put(sampleplayerslot12_on, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT12_ON);
		MidiStroke sampleplayerslot12_off = new MidiStroke(2, 0, MIDI_NOTE_ON, 38, 0);
		put(sampleplayerslot12_off, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT12_OFF);

		//Load Cue Point 1 Channel 1
		MidiStroke loadcue1_p1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 10);
		// Cue point buttons use the four-argument form, with notes 10, 11 and 12 on deck 1 and 42,
		// 43 and 44 on deck 2. Both decks share the three cue point action ids.
		put(loadcue1_p1, MidiActionIds.ACTION_SP_LOAD_CUEPOINT_1);

		//Load Cue Point 2 Channel 1
		MidiStroke loadcue2_p1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 11);
		put(loadcue2_p1, MidiActionIds.ACTION_SP_LOAD_CUEPOINT_2);

		//Load Cue Point 3 Channel 1
		MidiStroke loadcue3_p1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 12);
		put(loadcue3_p1, MidiActionIds.ACTION_SP_LOAD_CUEPOINT_3);

		//Load Cue Point 1 Channel 2
		MidiStroke loadcue1_p2 = new MidiStroke(2, 0, MIDI_NOTE_ON, 42);
		put(loadcue1_p2, MidiActionIds.ACTION_SP_LOAD_CUEPOINT_1);

		//Load Cue Point 2 Channel 2
		MidiStroke loadcue2_p2 = new MidiStroke(2, 0, MIDI_NOTE_ON, 43);
		put(loadcue2_p2, MidiActionIds.ACTION_SP_LOAD_CUEPOINT_2);

		//Load Cue Point 3 Channel 2
		MidiStroke loadcue3_p2 = new MidiStroke(2, 0, MIDI_NOTE_ON, 44);
		put(loadcue3_p2, MidiActionIds.ACTION_SP_LOAD_CUEPOINT_3);


		//Loop in Channel 1
		MidiStroke loadcue4_p1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 7, 127);
		// Loop buttons register only the 127 form, notes 7, 8 and 9 on deck 1 and 39, 40 and 41 on
		// deck 2. No 0-valued stroke for these notes is put.
		put(loadcue4_p1, MidiActionIds.ACTION_SP_SET_LOOP_IN);

		//Loop out Channel 1
		MidiStroke loadcue5_p1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 8, 127);
		put(loadcue5_p1, MidiActionIds.ACTION_SP_SET_LOOP_OUT);

		//Loop activate Channel 1
		MidiStroke loadcue6_p1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 9, 127);
		put(loadcue6_p1, MidiActionIds.ACTION_SP_SET_LOOP_ACTIVATE);


		//Loop in Channel 2
		MidiStroke loadcue4_p2 = new MidiStroke(2, 0, MIDI_NOTE_ON, 39, 127);
		put(loadcue4_p2, MidiActionIds.ACTION_SP_SET_LOOP_IN);

		//Loop out Channel 2
		MidiStroke loadcue5_p2 = new MidiStroke(2, 0, MIDI_NOTE_ON, 40, 127);
		put(loadcue5_p2, MidiActionIds.ACTION_SP_SET_LOOP_OUT);

		//Loop activate Channel 2
		MidiStroke loadcue6_p2 = new MidiStroke(2, 0, MIDI_NOTE_ON, 41, 127);
		put(loadcue6_p2, MidiActionIds.ACTION_SP_SET_LOOP_ACTIVATE);

		// CHANNEL 1 - Switch Monitor on off
		MidiStroke p1_monitoronoff = new MidiStroke(1, 0, MIDI_NOTE_ON, 15);
		put(p1_monitoronoff, MidiActionIds.ACTION_MIXER_MONITOR_ONOFF);

		// CHANNEL 2 - Switch Monitor on off
		MidiStroke p2_monitoronoff = new MidiStroke(2, 0, MIDI_NOTE_ON, 47);
		put(p2_monitoronoff, MidiActionIds.ACTION_MIXER_MONITOR_ONOFF);

		// Scratch - switch vinyl/CD mode
		MidiStroke p_scratch = new MidiStroke(0, MIDI_NOTE_ON, 61);
		// Buttons 60 to 65 carry no deck number and drive shared actions: auto DJ on 60, the
		// vinyl/CD switch on 61, focus on the file archive table or tree on 62 and 63, and row
		// selection in the focused component on 64 and 65.
		put(p_scratch, MidiActionIds.ACTION_SP_SWITCH_VINYL_CD_MODE);

		// Playlist Nxt
		MidiStroke p_playlistnext = new MidiStroke(0, MIDI_NOTE_ON, 64);
		put(p_playlistnext, MidiActionIds.ACTION_PL_SELECT_PREVIOUS_ROW_IN_FOCUSED_COMPONENT_MULTI_FIRE);

		// Playlist Prv
		MidiStroke p_playlistprev = new MidiStroke(0, MIDI_NOTE_ON, 65);
		put(p_playlistprev, MidiActionIds.ACTION_PL_SELECT_NEXT_ROW_IN_FOCUSED_COMPONENT_MULTI_FIRE);

		// Focus file archive table
		MidiStroke p_playlistfocusplayer1 = new MidiStroke(0, MIDI_NOTE_ON, 62);
		put(p_playlistfocusplayer1, MidiActionIds.ACTION_GUI_SET_FOCUS_TO_FATABLE);

		// Focus file archive tree
		MidiStroke p_playlistfocusplayer2 = new MidiStroke(0, MIDI_NOTE_ON, 63);
		put(p_playlistfocusplayer2, MidiActionIds.ACTION_GUI_SET_FOCUS_TO_FATREE);

		// AUTODJ
		MidiStroke a1on = new MidiStroke(0, MIDI_NOTE_ON, 60);
		put(a1on, MidiActionIds.ACTION_MIXER_AUTODJ_AND_NEXT);


		// Channel 1 pitch range
		MidiStroke pitchScaleUp1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 19,127);
		// Pitch range buttons are 127-only strokes, notes 19 and 20 on deck 1 and 51 and 52 on
		// deck 2, which step to the next or previous range.
		put(pitchScaleUp1, MidiActionIds.ACTION_SP_USE_NEXT_PITCHRANGE);

		MidiStroke pitchScaleDown1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 20,127);
		put(pitchScaleDown1, MidiActionIds.ACTION_SP_USE_PREVIOUS_PITCHRANGE);

		// Channel 2 pitch range
		MidiStroke pitchScaleUp2 = new MidiStroke(2, 0, MIDI_NOTE_ON, 51, 127);
		put(pitchScaleUp2, MidiActionIds.ACTION_SP_USE_NEXT_PITCHRANGE);

		MidiStroke pitchScaleDown2 = new MidiStroke(2, 0, MIDI_NOTE_ON, 52, 127);
		put(pitchScaleDown2, MidiActionIds.ACTION_SP_USE_PREVIOUS_PITCHRANGE);

		// CHANNEL 1

		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 19, 127), MidiActionIds.ACTION_SP_USE_NEXT_PITCHRANGE);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 20, 127), MidiActionIds.ACTION_SP_USE_PREVIOUS_PITCHRANGE);

		// CHANNEL 2

		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 51, 127), MidiActionIds.ACTION_SP_USE_NEXT_PITCHRANGE);
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 52, 127), MidiActionIds.ACTION_SP_USE_PREVIOUS_PITCHRANGE);

		// Switch focus
		put(new MidiStroke(0, MIDI_CC, 2), MidiActionIds.ACTION_CHANGE_FOCUS);


    }
}
