/*
 * Builds the default table that turns incoming MIDI messages from this controller into application
 * action ids: createDefaultMap starts a new HashMap and registers one MidiStroke per control
 * through the inherited put. Strokes made with first argument 1 or 2 carry the controls named for
 * player 1 and player 2, and each deck-2 note number is its deck-1 counterpart plus 26 (play 22
 * and 48, cue 21 and 47, jog touch 26 and 52). Both decks get the same action id, so the id alone
 * does not tell which deck sent a message. Three-argument strokes cover controls without a 1 or 2
 * first argument, such as the crossfader and browser buttons, and five-argument strokes add a data
 * value so press and release can map to different actions.
 */
package com.solvato.midi.hercules.instinct;

import com.solvato.midi.MidiActionIds;
import com.solvato.midi.MidiKeymap;
import com.solvato.midi.MidiStroke;

import java.util.HashMap;

/**
 * Keymap subclass whose only work is filling the inherited map; the constructor hands its name
 * straight to MidiKeymap.
 */
public class MidiInputMap_HerculesDJControlInstinct extends MidiKeymap {

    public MidiInputMap_HerculesDJControlInstinct(String name) {
        super(name);
    }

    @Override
    public void createDefaultMap() {
        // The map field gets a new HashMap before the first put, replacing whatever it held, so a
        // second call does not keep entries from an earlier one.
        map = new HashMap<>();
        // Four-argument strokes carry no data value, so any NOTE_ON on note 22 with first argument
        // 1 is keyed the same way whatever its velocity.
        MidiStroke p1_play                              = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 22);  //player1_play
        put(p1_play,                                                                   MidiActionIds.ACTION_SP_PLAY);

        MidiStroke p2_play                              = new MidiStroke(2, 0, MidiKeymap.MIDI_NOTE_ON, 48);
        put(p2_play,                                                                   MidiActionIds.ACTION_SP_PLAY);

        MidiStroke p1_cue                               = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 21);
        put(p1_cue,                                                                    MidiActionIds.ACTION_SP_CUE);

        MidiStroke p2_cue                               = new MidiStroke(2, 0, MidiKeymap.MIDI_NOTE_ON, 47);
        put(p2_cue,                                                                    MidiActionIds.ACTION_SP_CUE);

        // Faders, knobs, EQ and jog wheels use MIDI_CC rather than MIDI_NOTE_ON, and their
        // controller numbers don't follow the +26 pattern of the notes: volume is 54 and 59, the
        // pitch knobs 52 and 53.
        MidiStroke p1_volume                            = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 54);         // player 1 fader
        MidiStroke p2_volume                            = new MidiStroke(2, 0, MidiKeymap.MIDI_CC, 59);

        put(p1_volume,                              MidiActionIds.ACTION_MIXER_VOLUME);
        put(p2_volume,                              MidiActionIds.ACTION_MIXER_VOLUME);

        MidiStroke p1_pitchKnob                         = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 52);
        MidiStroke p2_pitchKnob                         = new MidiStroke(2, 0, MidiKeymap.MIDI_CC, 53);

        put(p1_pitchKnob,                           MidiActionIds.ACTION_SP_PITCH_INCREMENTAL);
        put(p2_pitchKnob,                           MidiActionIds.ACTION_SP_PITCH_INCREMENTAL);

        // Deck 1 bends with notes 18 (up) and 17 (down); deck 2 uses 44 and 43, the same pair plus
        // 26.
        MidiStroke p1_pitchBendUp                       = new MidiStroke(1, 0, MIDI_NOTE_ON, 18);                  //player1_button_pitch_increase
        MidiStroke p1_pitchBendDown                     = new MidiStroke(1, 0, MIDI_NOTE_ON, 17);                  //player1_button_pitch_decrement

        put(p1_pitchBendUp,                         MidiActionIds.ACTION_SP_PITCH_BEND_UP);
        put(p1_pitchBendDown,                       MidiActionIds.ACTION_SP_PITCH_BEND_DOWN);

        MidiStroke p2_pitchBendUp                       = new MidiStroke(2, 0, MIDI_NOTE_ON, 44);
        MidiStroke p2_pitchBendDown                     = new MidiStroke(2, 0, MIDI_NOTE_ON, 43);

        put(p2_pitchBendUp,                         MidiActionIds.ACTION_SP_PITCH_BEND_UP);
        put(p2_pitchBendDown,                       MidiActionIds.ACTION_SP_PITCH_BEND_DOWN);

        // Search forward and backward sit on notes 20 and 19 for deck 1 and on 46 and 45 for deck
        // 2.
        MidiStroke p1_searchForwardOn                   = new MidiStroke(1, 0, MIDI_NOTE_ON, 20);
        put(p1_searchForwardOn,                     MidiActionIds.ACTION_SP_SEARCH_FORWARD);

        MidiStroke p1_searchBackward                    = new MidiStroke(1, 0, MIDI_NOTE_ON, 19);
        put(p1_searchBackward,                      MidiActionIds.ACTION_SP_SEARCH_BACKWARD);

        MidiStroke p2_searchForwardOn                   = new MidiStroke(2, 0, MIDI_NOTE_ON, 46);
        put(p2_searchForwardOn,                     MidiActionIds.ACTION_SP_SEARCH_FORWARD);

        MidiStroke p2_searchBackward                    = new MidiStroke(2, 0, MIDI_NOTE_ON, 45);
        put(p2_searchBackward,                      MidiActionIds.ACTION_SP_SEARCH_BACKWARD);

        MidiStroke p1_loadSelectedFile                  = new MidiStroke(1, 0, MIDI_NOTE_ON, 25);
        MidiStroke p2_loadSelectedFile                  = new MidiStroke(2, 0, MIDI_NOTE_ON, 51);

        put(p1_loadSelectedFile,                    MidiActionIds.ACTION_SP_LOAD_SELECTED_FILE);
        put(p2_loadSelectedFile,                    MidiActionIds.ACTION_SP_LOAD_SELECTED_FILE);

        // EQ
        MidiStroke p1_eqHigh                            = new MidiStroke(1, 0, MIDI_CC, 55);
        put(p1_eqHigh,                              MidiActionIds.ACTION_MIXER_EQ_HIGH);

        // Deck-2 EQ controllers are 60, 61 and 62, five above deck 1's 55, 56 and 57 for high, mid
        // and low.
        MidiStroke p2_eqHigh                            = new MidiStroke(2, 0, MIDI_CC, 60);
        put(p2_eqHigh,                              MidiActionIds.ACTION_MIXER_EQ_HIGH);

        MidiStroke p1_eqMid                             = new MidiStroke(1, 0, MIDI_CC, 56);
        put(p1_eqMid,                               MidiActionIds.ACTION_MIXER_EQ_MID);

        MidiStroke p2_eqMid                             = new MidiStroke(2, 0, MIDI_CC, 61);
        put(p2_eqMid,                               MidiActionIds.ACTION_MIXER_EQ_MID);

        MidiStroke p1_eqLow                             = new MidiStroke(1, 0, MIDI_CC, 57);
        put(p1_eqLow,                               MidiActionIds.ACTION_MIXER_EQ_LOW);

        MidiStroke p2_eqLow                             = new MidiStroke(2, 0, MIDI_CC, 62);
        put(p2_eqLow,                               MidiActionIds.ACTION_MIXER_EQ_LOW);

        // One three-argument stroke serves the crossfader; its CC 58 falls between the two decks'
        // ranges, 54 to 57 and 59 to 62.
        MidiStroke crossfader                           = new MidiStroke(0,  MIDI_CC, 58);
        put(crossfader,                             MidiActionIds.ACTION_MIXER_CROSSFADER);

        MidiStroke p1_monitorSwitch                     = new MidiStroke(1, 0, MIDI_NOTE_ON, 24);
        put(p1_monitorSwitch,                       MidiActionIds.ACTION_MIXER_MONITOR_ONOFF);

        MidiStroke p2_monitorSwitch                     = new MidiStroke(2, 0, MIDI_NOTE_ON, 50);
        put(p2_monitorSwitch,                       MidiActionIds.ACTION_MIXER_MONITOR_ONOFF);

        // Notes 23 and 49 both register ACTION_SP_SYNC_BPM, so which deck syncs has to come from
        // the stroke, not the action id.
        MidiStroke p1_syncToPlayer2                     = new MidiStroke(1, 0, MIDI_NOTE_ON, 23);
        put(p1_syncToPlayer2,                       MidiActionIds.ACTION_SP_SYNC_BPM);

        MidiStroke p2_syncToPlayer1                     = new MidiStroke(2, 0, MIDI_NOTE_ON, 49);
        put(p2_syncToPlayer1,                       MidiActionIds.ACTION_SP_SYNC_BPM);

        // Notes 53 to 57 use the three-argument form, like the crossfader; note 53 maps to the
        // vinyl/CD mode switch.
        MidiStroke p_scratch                            = new MidiStroke(0, MIDI_NOTE_ON, 53);  //scratch

        put(p_scratch,                              MidiActionIds.ACTION_SP_SWITCH_VINYL_CD_MODE);

        // Five-argument strokes split one pad into two entries: note 5 with value 127 maps to
        // SLOT1_ON and the same note with value 0 to SLOT1_OFF, so press and release trigger
        // different actions.
        MidiStroke sampleplayerslot1_on                   = new MidiStroke(1, 0, MIDI_NOTE_ON,    5, 127);
        put(sampleplayerslot1_on,               MidiActionIds.ACTION_SAMPLEPLAYER_SLOT1_ON);
        MidiStroke sampleplayerslot1_off                   = new MidiStroke(1, 0, MIDI_NOTE_ON,    5, 0);
        put(sampleplayerslot1_off,               MidiActionIds.ACTION_SAMPLEPLAYER_SLOT1_OFF);

        MidiStroke sampleplayerslot2_on                    = new MidiStroke(1, 0, MIDI_NOTE_ON,    6, 127);
        put(sampleplayerslot2_on,              MidiActionIds.ACTION_SAMPLEPLAYER_SLOT2_ON);
        MidiStroke sampleplayerslot2_off                  = new MidiStroke(1, 0, MIDI_NOTE_ON,    6, 0);
        put(sampleplayerslot2_off,              MidiActionIds.ACTION_SAMPLEPLAYER_SLOT2_OFF);

        MidiStroke sampleplayerslot3_on                   = new MidiStroke(1, 0, MIDI_NOTE_ON,    7, 127);
        put(sampleplayerslot3_on,                 MidiActionIds.ACTION_SAMPLEPLAYER_SLOT3_ON);
        MidiStroke sampleplayerslot3_off                   = new MidiStroke(1, 0, MIDI_NOTE_ON,    7, 0);
        put(sampleplayerslot3_off,                 MidiActionIds.ACTION_SAMPLEPLAYER_SLOT3_OFF);

        MidiStroke sampleplayerslot4_on                   = new MidiStroke(1, 0, MIDI_NOTE_ON, 8, 127);
        put(sampleplayerslot4_on,               MidiActionIds.ACTION_SAMPLEPLAYER_SLOT4_ON);
        MidiStroke sampleplayerslot4_off                  = new MidiStroke(1, 0, MIDI_NOTE_ON, 8, 0);
        put(sampleplayerslot4_off,               MidiActionIds.ACTION_SAMPLEPLAYER_SLOT4_OFF);

        // Deck-2 pads are notes 31 to 34 (deck 1's 5 to 8 plus 26) and map to sample-player slot
        // actions 5 to 8.
        MidiStroke sampleplayerslot7_on                  = new MidiStroke(2, 0, MIDI_NOTE_ON,31, 127);
        put(sampleplayerslot7_on,               MidiActionIds.ACTION_SAMPLEPLAYER_SLOT5_ON);
        MidiStroke sampleplayerslot7_off                  = new MidiStroke(2, 0, MIDI_NOTE_ON, 31, 0);
        put(sampleplayerslot7_off,               MidiActionIds.ACTION_SAMPLEPLAYER_SLOT5_OFF);

        MidiStroke sampleplayerslot8_on                   = new MidiStroke(2, 0, MIDI_NOTE_ON, 32, 127);
        put(sampleplayerslot8_on,               MidiActionIds.ACTION_SAMPLEPLAYER_SLOT6_ON);
        MidiStroke sampleplayerslot8_off                  = new MidiStroke(2, 0, MIDI_NOTE_ON, 32, 0);
        put(sampleplayerslot8_off,               MidiActionIds.ACTION_SAMPLEPLAYER_SLOT6_OFF);

        MidiStroke sampleplayerslot9_on                   = new MidiStroke(2, 0, MIDI_NOTE_ON, 33, 127);
        put(sampleplayerslot9_on,               MidiActionIds.ACTION_SAMPLEPLAYER_SLOT7_ON);
        MidiStroke sampleplayerslot9_off                  = new MidiStroke(2, 0, MIDI_NOTE_ON, 33, 0);
        put(sampleplayerslot9_off,               MidiActionIds.ACTION_SAMPLEPLAYER_SLOT7_OFF);

        MidiStroke sampleplayerslot10_on                  = new MidiStroke(2, 0, MIDI_NOTE_ON, 34, 127);
        put(sampleplayerslot10_on,               MidiActionIds.ACTION_SAMPLEPLAYER_SLOT8_ON);
        MidiStroke sampleplayerslot10_off                  = new MidiStroke(2, 0, MIDI_NOTE_ON, 34, 0);
        put(sampleplayerslot10_off,               MidiActionIds.ACTION_SAMPLEPLAYER_SLOT8_OFF);


        // Effect buttons use the four-argument form with no value, so each note has a single ONOFF
        // entry; deck 1 uses notes 1 to 3.
        put(new MidiStroke(1, 0, MIDI_NOTE_ON,  1),      MidiActionIds.ACTION_MIXER_EFFECTS_FLANGER_ONOFF);
        put(new MidiStroke(1, 0, MIDI_NOTE_ON,  2),      MidiActionIds.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF);
        put(new MidiStroke(1, 0, MIDI_NOTE_ON,  3),      MidiActionIds.ACTION_MIXER_EFFECTS_RESONANCE_ONOFF);


        // Deck 2 repeats the three effect toggles on notes 27 to 29.
        put(new MidiStroke(2, 0, MIDI_NOTE_ON, 27),      MidiActionIds.ACTION_MIXER_EFFECTS_FLANGER_ONOFF);
        put(new MidiStroke(2, 0, MIDI_NOTE_ON, 28),      MidiActionIds.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF);
        put(new MidiStroke(2, 0, MIDI_NOTE_ON, 29),      MidiActionIds.ACTION_MIXER_EFFECTS_RESONANCE_ONOFF);


        // Cue-point buttons register only value 127, unlike the sample pads, so there is no
        // separate entry for value 0 on notes 13 to 16.
        MidiStroke loadcue1_p1                                   = new MidiStroke(1, 0, MIDI_NOTE_ON, 13, 127);
        put(loadcue1_p1,         MidiActionIds.ACTION_SP_LOAD_CUEPOINT_1);
        MidiStroke loadcue2_p1                                   = new MidiStroke(1, 0, MIDI_NOTE_ON, 14, 127);
        put(loadcue2_p1,         MidiActionIds.ACTION_SP_LOAD_CUEPOINT_2);
        MidiStroke loadcue3_p1                                   = new MidiStroke(1, 0, MIDI_NOTE_ON, 15, 127);
        put(loadcue3_p1,         MidiActionIds.ACTION_SP_LOAD_CUEPOINT_3);
        MidiStroke loadcue4_p1                                   = new MidiStroke(1, 0, MIDI_NOTE_ON, 16, 127);
        put(loadcue4_p1,         MidiActionIds.ACTION_SP_LOAD_CUEPOINT_4);

        MidiStroke loadcue1_p2                                   = new MidiStroke(2, 0, MIDI_NOTE_ON, 39, 127);
        put(loadcue1_p2,         MidiActionIds.ACTION_SP_LOAD_CUEPOINT_1);
        MidiStroke loadcue2_p2                                   = new MidiStroke(2, 0, MIDI_NOTE_ON, 40, 127);
        put(loadcue2_p2,         MidiActionIds.ACTION_SP_LOAD_CUEPOINT_2);
        MidiStroke loadcue3_p2                                   = new MidiStroke(2, 0, MIDI_NOTE_ON, 41, 127);
        put(loadcue3_p2,         MidiActionIds.ACTION_SP_LOAD_CUEPOINT_3);
        MidiStroke loadcue4_p2                                   = new MidiStroke(2, 0, MIDI_NOTE_ON, 42, 127);
        put(loadcue4_p2,         MidiActionIds.ACTION_SP_LOAD_CUEPOINT_4);


        // The four loop buttons, notes 9 to 12, select loop ranges 1, 2, 4 and 8, doubling with
        // each button.
        MidiStroke p1_loop1                                   = new MidiStroke(1, 0, MIDI_NOTE_ON,  9, 127);
        put(p1_loop1,         MidiActionIds.ACTION_SP_SET_LOOP_RANGE_1);
        MidiStroke p1_loop2                                   = new MidiStroke(1, 0, MIDI_NOTE_ON, 10, 127);
        put(p1_loop2,         MidiActionIds.ACTION_SP_SET_LOOP_RANGE_2);
        MidiStroke p1_loop3                                   = new MidiStroke(1, 0, MIDI_NOTE_ON, 11, 127);
        put(p1_loop3,         MidiActionIds.ACTION_SP_SET_LOOP_RANGE_4);
        MidiStroke p1_loop4                                   = new MidiStroke(1, 0, MIDI_NOTE_ON, 12, 127);
        put(p1_loop4,         MidiActionIds.ACTION_SP_SET_LOOP_RANGE_8);


        // Deck 2 loop buttons are notes 35 to 38, deck 1's plus 26, with the same range ids.
        MidiStroke p2_loop1                                   = new MidiStroke(2, 0, MIDI_NOTE_ON, 35, 127);
        put(p2_loop1,         MidiActionIds.ACTION_SP_SET_LOOP_RANGE_1);
        MidiStroke p2_loop2                                   = new MidiStroke(2, 0, MIDI_NOTE_ON, 36, 127);
        put(p2_loop2,         MidiActionIds.ACTION_SP_SET_LOOP_RANGE_2);
        MidiStroke p2_loop3                                   = new MidiStroke(2, 0, MIDI_NOTE_ON, 37, 127);
        put(p2_loop3,         MidiActionIds.ACTION_SP_SET_LOOP_RANGE_4);
        MidiStroke p2_loop4                                   = new MidiStroke(2, 0, MIDI_NOTE_ON, 38, 127);
        put(p2_loop4,         MidiActionIds.ACTION_SP_SET_LOOP_RANGE_8);



        // Each jog wheel sends two controllers: 48 and 49 go to pitch bend, 50 and 51 to
        // scratching.
        MidiStroke p1_jogwheel_pitch                               = new MidiStroke(1, 0, MIDI_CC, 48);
        put(p1_jogwheel_pitch,         MidiActionIds.ACTION_SP_JOGWHEEL_PITCHBEND);

        MidiStroke p2_jogwheel_pitch                               = new MidiStroke(2, 0, MIDI_CC, 49);
        put(p2_jogwheel_pitch,         MidiActionIds.ACTION_SP_JOGWHEEL_PITCHBEND);

        MidiStroke p1_jogwheel                               = new MidiStroke(1, 0, MIDI_CC, 50);
        put(p1_jogwheel,         MidiActionIds.ACTION_SP_JOGWHEEL_SCRATCHING);

        MidiStroke p2_jogwheel                               = new MidiStroke(2, 0, MIDI_CC, 51);
        put(p2_jogwheel,         MidiActionIds.ACTION_SP_JOGWHEEL_SCRATCHING);

        // Wheel touch arrives as a note, 26 on deck 1 and 52 on deck 2; value 127 maps to TOUCH_ON
        // and value 0 to TOUCH_OFF.
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 26, 127),         MidiActionIds.ACTION_SP_JOGWHEEL_TOUCH_ON);
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 26,   0),         MidiActionIds.ACTION_SP_JOGWHEEL_TOUCH_OFF);

        put(new MidiStroke(2, 0, MIDI_NOTE_ON, 52, 127),         MidiActionIds.ACTION_SP_JOGWHEEL_TOUCH_ON);
        put(new MidiStroke(2, 0, MIDI_NOTE_ON, 52,   0),         MidiActionIds.ACTION_SP_JOGWHEEL_TOUCH_OFF);


        // Notes 54 and 55 move the row selection in the focused component through MULTI_FIRE
        // actions, while 56 and 57 set focus to FATABLE and FATREE.
        MidiStroke p_playlistnext                            = new MidiStroke(0, MIDI_NOTE_ON, 54);
        put(p_playlistnext,                           MidiActionIds.ACTION_PL_SELECT_PREVIOUS_ROW_IN_FOCUSED_COMPONENT_MULTI_FIRE);

        MidiStroke p_playlistprev                            = new MidiStroke(0,MIDI_NOTE_ON, 55);
        put(p_playlistprev,                           MidiActionIds.ACTION_PL_SELECT_NEXT_ROW_IN_FOCUSED_COMPONENT_MULTI_FIRE);

        MidiStroke p_playlistfocusplayer1               = new MidiStroke(0, MIDI_NOTE_ON, 56);
        put(p_playlistfocusplayer1,                     MidiActionIds.ACTION_GUI_SET_FOCUS_TO_FATABLE);

        MidiStroke p_playlistfocusplayer2               = new MidiStroke(0, MIDI_NOTE_ON, 57);
        put(p_playlistfocusplayer2,                     MidiActionIds.ACTION_GUI_SET_FOCUS_TO_FATREE);
    }
}
