/*
 * Fills the default lookup table that turns MIDI messages from a two-deck controller into the
 * program's action ids. createDefaultMap starts a new HashMap in the inherited map field and
 * registers each binding through the inherited put. Each binding pairs a MidiStroke with an action
 * id. A stroke holds a channel, a message type (note-on, note-off or control change) and a key or
 * controller number, and sometimes a velocity. Deck 1 uses channel 1 and deck 2 uses channel 2,
 * and both decks share the same action ids. The crossfader and the browsing buttons are built
 * without a channel argument.
 */
package com.solvato.midi.hercules.e2;

import com.solvato.midi.MidiStroke;
import com.solvato.midi.MidiActionIds;
import com.solvato.midi.MidiKeymap;

import java.util.HashMap;

/**
 * MIDI inputs for Hercules DJ Console MP3-e2 controller.
 *
 */
public class MidiInputMap_HerculesDJControlMP3_e2 extends MidiKeymap {

    /**
     * The name is handed to the parent keymap. The receiver in this package passes its device id
     * string here.
     */
    public MidiInputMap_HerculesDJControlMP3_e2(String name) {
        super(name);
    }

    /**
     * Create a default MIDI input map
     *
     */
    @Override
    public void createDefaultMap() {
        // The map is replaced rather than cleared, so a repeated call drops every earlier entry in
        // map before the defaults are added.
        map = new HashMap<>();

        // play: note on key15 channel 1, note on key35 channel 2
        MidiStroke p1_play = new MidiStroke(1, 0, MIDI_NOTE_ON, 15);
        put(p1_play, MidiActionIds.ACTION_SP_PLAY);
        MidiStroke p2_play = new MidiStroke(2, 0, MIDI_NOTE_ON, 35);
        put(p2_play, MidiActionIds.ACTION_SP_PLAY);

        // cue: note on key14 channel 1, note on key34 channel 2
        MidiStroke p1_cue = new MidiStroke(1, 0, MIDI_NOTE_ON, 14);
        put(p1_cue, MidiActionIds.ACTION_SP_CUE);
        MidiStroke p2_cue = new MidiStroke(2, 0, MIDI_NOTE_ON, 34);
        put(p2_cue, MidiActionIds.ACTION_SP_CUE);

        // control change on channel1, control change on channel2
        MidiStroke p1_volume = new MidiStroke(1, 0, MIDI_CC, 52);
        MidiStroke p2_volume = new MidiStroke(2, 0, MIDI_CC, 57);
        put(p1_volume, MidiActionIds.ACTION_MIXER_VOLUME);
        put(p2_volume, MidiActionIds.ACTION_MIXER_VOLUME);

        // control change on channel1, control change on channel2 ,Pitch knob
        MidiStroke p1_pitchKnob = new MidiStroke(1, 0, MIDI_CC, 50);
        MidiStroke p2_pitchKnob = new MidiStroke(2, 0, MIDI_CC, 51);
        put(p1_pitchKnob, MidiActionIds.ACTION_SP_PITCH_INCREMENTAL);
        put(p2_pitchKnob, MidiActionIds.ACTION_SP_PITCH_INCREMENTAL);

        // pitch bend: note on/off key11 and key10 channel 1
        MidiStroke p1_pitchBendUp = new MidiStroke(1, 0, MIDI_NOTE_ON, 11);
        MidiStroke p1_pitchBendUp2 = new MidiStroke(1, 0, MIDI_NOTE_OFF, 11);
        MidiStroke p1_pitchBendDown = new MidiStroke(1, 0, MIDI_NOTE_ON, 10);
        MidiStroke p1_pitchBendDown2 = new MidiStroke(1, 0, MIDI_NOTE_OFF, 10);
        put(p1_pitchBendUp, MidiActionIds.ACTION_SP_PITCH_BEND_UP);
        put(p1_pitchBendUp2, MidiActionIds.ACTION_SP_PITCH_BEND_UP);
        put(p1_pitchBendDown, MidiActionIds.ACTION_SP_PITCH_BEND_DOWN);
        put(p1_pitchBendDown2, MidiActionIds.ACTION_SP_PITCH_BEND_DOWN);

        // pitch bend: note on/off key31 and key30 channel 2
        MidiStroke p2_pitchBendUp = new MidiStroke(2, 0, MIDI_NOTE_ON, 31);
        MidiStroke p2_pitchBendUp2 = new MidiStroke(2, 0, MIDI_NOTE_OFF, 31);
        MidiStroke p2_pitchBendDown = new MidiStroke(2, 0, MIDI_NOTE_ON, 30);
        MidiStroke p2_pitchBendDown2 = new MidiStroke(2, 0, MIDI_NOTE_OFF, 30);
        put(p2_pitchBendUp, MidiActionIds.ACTION_SP_PITCH_BEND_UP);
        put(p2_pitchBendUp2, MidiActionIds.ACTION_SP_PITCH_BEND_UP);
        put(p2_pitchBendDown, MidiActionIds.ACTION_SP_PITCH_BEND_DOWN);
        put(p2_pitchBendDown2, MidiActionIds.ACTION_SP_PITCH_BEND_DOWN);

        // note on/off key13 channel 1
        MidiStroke p1_searchForwardOn = new MidiStroke(1, 0, MIDI_NOTE_ON, 13);
        MidiStroke p1_searchForwardOff = new MidiStroke(1, 0, MIDI_NOTE_OFF, 13);
        put(p1_searchForwardOn, MidiActionIds.ACTION_SP_SEARCH_FORWARD);
        put(p1_searchForwardOff, MidiActionIds.ACTION_SP_SEARCH_FORWARD);
        // note on/off key12 channel 1
        MidiStroke p1_searchBackward = new MidiStroke(1, 0, MIDI_NOTE_ON, 12);
        MidiStroke p1_searchBackwardOff = new MidiStroke(1, 0, MIDI_NOTE_OFF, 12);
        put(p1_searchBackward, MidiActionIds.ACTION_SP_SEARCH_BACKWARD);
        put(p1_searchBackwardOff, MidiActionIds.ACTION_SP_SEARCH_BACKWARD);

        // note on/off key33 channel 2
        MidiStroke p2_searchForwardOn = new MidiStroke(2, 0, MIDI_NOTE_ON, 33);
        MidiStroke p2_searchForwardOff = new MidiStroke(2, 0, MIDI_NOTE_OFF, 33);
        put(p2_searchForwardOn, MidiActionIds.ACTION_SP_SEARCH_FORWARD);
        put(p2_searchForwardOff, MidiActionIds.ACTION_SP_SEARCH_FORWARD);
        // note on/off key32 channel 2
        MidiStroke p2_searchBackward = new MidiStroke(2, 0, MIDI_NOTE_ON, 32);
        MidiStroke p2_searchBackwardOff = new MidiStroke(2, 0, MIDI_NOTE_OFF, 32);
        put(p2_searchBackward, MidiActionIds.ACTION_SP_SEARCH_BACKWARD);
        put(p2_searchBackwardOff, MidiActionIds.ACTION_SP_SEARCH_BACKWARD);

        // note on key17 channel 1, note on key37 channel 2
        MidiStroke p1_loadSelectedFile = new MidiStroke(1, 0, MIDI_NOTE_ON, 17);
        MidiStroke p2_loadSelectedFile = new MidiStroke(2, 0, MIDI_NOTE_ON, 37);
        put(p1_loadSelectedFile, MidiActionIds.ACTION_SP_LOAD_SELECTED_FILE);
        put(p2_loadSelectedFile, MidiActionIds.ACTION_SP_LOAD_SELECTED_FILE);

        // control change channel1, control change channel2 EQ HIGH
        MidiStroke p1_eqHigh = new MidiStroke(1, 0, MIDI_CC, 53);
        put(p1_eqHigh, MidiActionIds.ACTION_MIXER_EQ_HIGH);
        MidiStroke p2_eqHigh = new MidiStroke(2, 0, MIDI_CC, 58);
        put(p2_eqHigh, MidiActionIds.ACTION_MIXER_EQ_HIGH);

        // control change channel1, control change channel2 EQ MID
        MidiStroke p1_eqMid = new MidiStroke(1, 0, MIDI_CC, 54);
        put(p1_eqMid, MidiActionIds.ACTION_MIXER_EQ_MID);
        MidiStroke p2_eqMid = new MidiStroke(2, 0, MIDI_CC, 59);
        put(p2_eqMid, MidiActionIds.ACTION_MIXER_EQ_MID);

        // control change channel1, control change channel2 EQ LOW
        MidiStroke p1_eqLow = new MidiStroke(1, 0, MIDI_CC, 55);
        put(p1_eqLow, MidiActionIds.ACTION_MIXER_EQ_LOW);
        MidiStroke p2_eqLow = new MidiStroke(2, 0, MIDI_CC, 60);
        put(p2_eqLow, MidiActionIds.ACTION_MIXER_EQ_LOW);

        // control change channelAny Crossfader
        MidiStroke crossfader = new MidiStroke(0, MIDI_CC, 56);
        put(crossfader, MidiActionIds.ACTION_MIXER_CROSSFADER);


        // note on key16 channel 1, note on key36 channel 2
        MidiStroke p1_monitorSwitch = new MidiStroke(1, 0, MIDI_NOTE_ON, 16);
        put(p1_monitorSwitch, MidiActionIds.ACTION_MIXER_MONITOR_ONOFF);
        MidiStroke p2_monitorSwitch = new MidiStroke(2, 0, MIDI_NOTE_ON, 36);
        put(p2_monitorSwitch, MidiActionIds.ACTION_MIXER_MONITOR_ONOFF);

        // note on key18 channel 1, note on key 38 channel 2
        MidiStroke p1_syncToPlayer2 = new MidiStroke(1, 0, MIDI_NOTE_ON, 18);
        put(p1_syncToPlayer2, MidiActionIds.ACTION_SP_SYNC_BPM);
        MidiStroke p2_syncToPlayer1 = new MidiStroke(2, 0, MIDI_NOTE_ON, 38);
        put(p2_syncToPlayer1, MidiActionIds.ACTION_SP_SYNC_BPM);

        // note on key19 channel 1 , note on key39 channel 2
        MidiStroke source1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 19);
        MidiStroke source2 = new MidiStroke(2, 0, MIDI_NOTE_ON, 39);
        put(source1, MidiActionIds.ACTION_SP_SWITCH_PITCH_TIME);
        put(source2, MidiActionIds.ACTION_SP_SWITCH_PITCH_TIME);

        // note on key46 channelAny, auto DJ and next
        MidiStroke a1on = new MidiStroke(0, MIDI_NOTE_ON, 46);
        put(a1on, MidiActionIds.ACTION_MIXER_AUTODJ_AND_NEXT);

        // note on key45, channelAny vinyl/CD mode switch
        MidiStroke p_scratch = new MidiStroke(0, MIDI_NOTE_ON, 45);
        put(p_scratch, MidiActionIds.ACTION_SP_SWITCH_VINYL_CD_MODE);

        // sampleplayer sounds from pad1 to pad 8 - velocity 127 on, velocity 0 off
        MidiStroke sampleplayerslot1_on = new MidiStroke(1, 0, MIDI_NOTE_ON, 5, 127);
        put(sampleplayerslot1_on, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT1_ON);
        MidiStroke sampleplayerslot1_off = new MidiStroke(1, 0, MIDI_NOTE_ON, 5, 0);
        put(sampleplayerslot1_off, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT1_OFF);

        MidiStroke sampleplayerslot2_on = new MidiStroke(1, 0, MIDI_NOTE_ON, 6, 127);
        put(sampleplayerslot2_on, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT2_ON);
        MidiStroke sampleplayerslot2_off = new MidiStroke(1, 0, MIDI_NOTE_ON, 6, 0);
        put(sampleplayerslot2_off, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT2_OFF);

        MidiStroke sampleplayerslot3_on = new MidiStroke(1, 0, MIDI_NOTE_ON, 7, 127);
        put(sampleplayerslot3_on, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT3_ON);
        MidiStroke sampleplayerslot3_off = new MidiStroke(1, 0, MIDI_NOTE_ON, 7, 0);
        put(sampleplayerslot3_off, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT3_OFF);

        MidiStroke sampleplayerslot4_on = new MidiStroke(1, 0, MIDI_NOTE_ON, 8, 127);
        put(sampleplayerslot4_on, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT4_ON);
        MidiStroke sampleplayerslot4_off = new MidiStroke(1, 0, MIDI_NOTE_ON, 8, 0);
        put(sampleplayerslot4_off, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT4_OFF);

        // Deck 2 pads, keys 25 to 28, drive slots 5 to 8. Together with deck 1's keys 5 to 8 they
        // cover eight slots.
        MidiStroke sampleplayerslot7_on = new MidiStroke(2, 0, MIDI_NOTE_ON, 25, 127);
        put(sampleplayerslot7_on, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT5_ON);
        MidiStroke sampleplayerslot7_off = new MidiStroke(2, 0, MIDI_NOTE_ON, 25, 0);
        put(sampleplayerslot7_off, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT5_OFF);

        MidiStroke sampleplayerslot8_on = new MidiStroke(2, 0, MIDI_NOTE_ON, 26, 127);
        put(sampleplayerslot8_on, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT6_ON);
        MidiStroke sampleplayerslot8_off = new MidiStroke(2, 0, MIDI_NOTE_ON, 26, 0);
        put(sampleplayerslot8_off, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT6_OFF);

        MidiStroke sampleplayerslot9_on = new MidiStroke(2, 0, MIDI_NOTE_ON, 27, 127);
        put(sampleplayerslot9_on, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT7_ON);
        MidiStroke sampleplayerslot9_off = new MidiStroke(2, 0, MIDI_NOTE_ON, 27, 0);
        put(sampleplayerslot9_off, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT7_OFF);

        MidiStroke sampleplayerslot10_on = new MidiStroke(2, 0, MIDI_NOTE_ON, 28, 127);
        put(sampleplayerslot10_on, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT8_ON);
        MidiStroke sampleplayerslot10_off = new MidiStroke(2, 0, MIDI_NOTE_ON, 28, 0);
        put(sampleplayerslot10_off, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT8_OFF);

        // Player 1 Loops
        MidiStroke p1_loop1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 1, 127);
        put(p1_loop1, MidiActionIds.ACTION_SP_SET_LOOP_RANGE_1);
        MidiStroke p1_loop2 = new MidiStroke(1, 0, MIDI_NOTE_ON, 2, 127);
        put(p1_loop2, MidiActionIds.ACTION_SP_SET_LOOP_RANGE_2);
        MidiStroke p1_loop3 = new MidiStroke(1, 0, MIDI_NOTE_ON, 3, 127);
        put(p1_loop3, MidiActionIds.ACTION_SP_SET_LOOP_RANGE_4);
        MidiStroke p1_loop4 = new MidiStroke(1, 0, MIDI_NOTE_ON, 4, 127);
        put(p1_loop4, MidiActionIds.ACTION_SP_SET_LOOP_RANGE_8);

        // Player 2 Loops
        MidiStroke p2_loop1 = new MidiStroke(2, 0, MIDI_NOTE_ON, 21, 127);
        put(p2_loop1, MidiActionIds.ACTION_SP_SET_LOOP_RANGE_1);
        MidiStroke p2_loop2 = new MidiStroke(2, 0, MIDI_NOTE_ON, 22, 127);
        put(p2_loop2, MidiActionIds.ACTION_SP_SET_LOOP_RANGE_2);
        MidiStroke p2_loop3 = new MidiStroke(2, 0, MIDI_NOTE_ON, 23, 127);
        put(p2_loop3, MidiActionIds.ACTION_SP_SET_LOOP_RANGE_4);
        MidiStroke p2_loop4 = new MidiStroke(2, 0, MIDI_NOTE_ON, 24, 127);
        put(p2_loop4, MidiActionIds.ACTION_SP_SET_LOOP_RANGE_8);

        // jog wheels: control change channel1, control change channel2
        MidiStroke p1_jogwheel = new MidiStroke(1, 0, MIDI_CC, 48);
        put(p1_jogwheel, MidiActionIds.ACTION_SP_JOGWHEEL);
        MidiStroke p2_jogwheel = new MidiStroke(2, 0, MIDI_CC, 49);
        put(p2_jogwheel, MidiActionIds.ACTION_SP_JOGWHEEL);


        // note on key41 channelAny select prev playlist row
        MidiStroke p_playlistnext = new MidiStroke(0, MIDI_NOTE_ON, 41);
        put(p_playlistnext, MidiActionIds.ACTION_PL_SELECT_PREVIOUS_ROW_IN_FOCUSED_COMPONENT_MULTI_FIRE);


        // note on key42, channelAny select next playlist row
        MidiStroke p_playlistprev = new MidiStroke(0, MIDI_NOTE_ON, 42);
        put(p_playlistprev, MidiActionIds.ACTION_PL_SELECT_NEXT_ROW_IN_FOCUSED_COMPONENT_MULTI_FIRE);


        // note on key43, channelAny set focus to the FA table
        MidiStroke p_playlistfocusplayer1 = new MidiStroke(0, MIDI_NOTE_ON, 43);
        put(p_playlistfocusplayer1, MidiActionIds.ACTION_GUI_SET_FOCUS_TO_FATABLE);

        // note on key44, channelAny set focus to the FA tree
        MidiStroke p_playlistfocusplayer2 = new MidiStroke(0, MIDI_NOTE_ON, 44);
        put(p_playlistfocusplayer2, MidiActionIds.ACTION_GUI_SET_FOCUS_TO_FATREE);
    }

}
