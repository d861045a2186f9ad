/*
 * Fills the console's input map, pairing each incoming MIDI message, described as a MidiStroke,
 * with an action name from ActionNames. Most controls appear twice, once with leading value 1 for
 * the p1 control and once with 2 for the p2 control, under the same action name. The two entries
 * differ only in that leading value and in the note or controller number. Shared mixer and browser
 * controls use the three-argument MidiStroke form with no leading 1 or 2. Some buttons list both a
 * 127 and a 0 fifth argument, mapped either to one action or to separate on and off actions; the
 * rest use the four-argument form.
 */
package com.solvato.midi.hercules.fourmx;

import com.solvato.midi.ActionNames;
import com.solvato.midi.MidiCommands;
import com.solvato.midi.MidiStroke;

import java.util.HashMap;

/**
 * Holds no state of its own. Every entry lives in the inherited map field, which createDefaultMap
 * replaces as a whole.
 */
public class MidiInputMap_HerculesDJConsole_4MX extends MidiCommands {

    /**
     * The name goes straight to MidiCommands; MidiReceiver_HerculesDJConsole_4MX passes its
     * getDeviceUMID() value here.
     */
    public MidiInputMap_HerculesDJConsole_4MX(final String name) {
        super(name);
    }

    @Override
    public void createDefaultMap() {
        // Assigning a new HashMap drops any earlier entries, so a second call starts again from an
        // empty map rather than adding to the old one.
        map = new HashMap<>();

        // PLAY BUTTON
        MidiStroke p1_play = new MidiStroke(1, 0, MIDI_NOTE_ON, 14);
        put(p1_play, ActionNames.ACTION_SP_PLAY);
        // For buttons, the p2 note is mostly the p1 note plus 32. Play 14 becomes 46, encue 13
        // becomes 45, and cue 16 becomes 48.
        MidiStroke p2_play = new MidiStroke(2, 0, MIDI_NOTE_ON, 46);
        put(p2_play, ActionNames.ACTION_SP_PLAY);

        // ENCUE BUTTON
        MidiStroke p1_encue = new MidiStroke(1, 0, MIDI_NOTE_ON, 13);
        put(p1_encue, ActionNames.ACTION_SP_ENCUE);
        MidiStroke p2_encue = new MidiStroke(2, 0, MIDI_NOTE_ON, 45);
        put(p2_encue, ActionNames.ACTION_SP_ENCUE);

        // CUE BUTTON
        MidiStroke p1_cue = new MidiStroke(1, 0, MIDI_NOTE_ON, 16);
        put(p1_cue, ActionNames.ACTION_SP_CUE);
        MidiStroke p2_cue = new MidiStroke(2, 0, MIDI_NOTE_ON, 48);
        put(p2_cue, ActionNames.ACTION_SP_CUE);

        // VOLUME FADER
        MidiStroke p1_volume = new MidiStroke(1, 0, MIDI_CC, 3);
        // Faders and knobs sent as controller messages step by 8 instead of 32. Volume is CC 3 and
        // 11, pitch 5 and 13, gain 4 and 12, EQ 6/7/8 and 14/15/16, and jog pitchbend 1 and 9.
        MidiStroke p2_volume = new MidiStroke(2, 0, MIDI_CC, 11);
        put(p1_volume, ActionNames.ACTION_MIXER_VOLUME);
        put(p2_volume, ActionNames.ACTION_MIXER_VOLUME);

        // PITCH FADER
        MidiStroke p1_pitch = new MidiStroke(1, 0, MIDI_CC, 5);
        MidiStroke p2_pitch = new MidiStroke(2, 0, MIDI_CC, 13);
        put(p1_pitch, ActionNames.ACTION_SP_PITCH_FADER);
        put(p2_pitch, ActionNames.ACTION_SP_PITCH_FADER);


        // PITCHBEND BUTTONS (velocity 127 and 0)
        MidiStroke p1_pitchBendUp = new MidiStroke(1, 0, MIDI_NOTE_ON, 30, 127);
        // The 127 and the 0 stroke of each pitchbend button resolve to the same action name, not
        // to separate on and off actions as the jog touch entries do.
        MidiStroke p1_pitchBendUp2 = new MidiStroke(1, 0, MIDI_NOTE_ON, 30, 0);
        MidiStroke p1_pitchBendDown = new MidiStroke(1, 0, MIDI_NOTE_ON, 29, 127);
        MidiStroke p1_pitchBendDown2 = new MidiStroke(1, 0, MIDI_NOTE_ON, 29, 0);
        put(p1_pitchBendUp, ActionNames.ACTION_SP_PITCH_BEND_UP);
        put(p1_pitchBendUp2, ActionNames.ACTION_SP_PITCH_BEND_UP);
        put(p1_pitchBendDown, ActionNames.ACTION_SP_PITCH_BEND_DOWN);
        put(p1_pitchBendDown2, ActionNames.ACTION_SP_PITCH_BEND_DOWN);

        // Here the p2 side is offset by 38, not 32: note 30 becomes 68 and 29 becomes 67. The
        // search buttons below follow the same step, 31 to 69 and 32 to 70.
        MidiStroke p2_pitchBendUp = new MidiStroke(2, 0, MIDI_NOTE_ON, 68, 127);
        MidiStroke p2_pitchBendUp2 = new MidiStroke(2, 0, MIDI_NOTE_ON, 68, 0);
        MidiStroke p2_pitchBendDown = new MidiStroke(2, 0, MIDI_NOTE_ON, 67, 127);
        MidiStroke p2_pitchBendDown2 = new MidiStroke(2, 0, MIDI_NOTE_ON, 67, 0);
        put(p2_pitchBendUp, ActionNames.ACTION_SP_PITCH_BEND_UP);
        put(p2_pitchBendUp2, ActionNames.ACTION_SP_PITCH_BEND_UP);
        put(p2_pitchBendDown, ActionNames.ACTION_SP_PITCH_BEND_DOWN);
        put(p2_pitchBendDown2, ActionNames.ACTION_SP_PITCH_BEND_DOWN);

        // SWITCH TIME / Pitch
        MidiStroke p1_switchPitchTime = new MidiStroke(1, 0, MIDI_NOTE_ON, 22);
        put(p1_switchPitchTime, ActionNames.ACTION_SP_SWITCH_PITCH_TIME);
        MidiStroke p2_switchPitchTime = new MidiStroke(2, 0, MIDI_NOTE_ON, 54);
        put(p2_switchPitchTime, ActionNames.ACTION_SP_SWITCH_PITCH_TIME);

        // BROWSER & LOAD
        MidiStroke p1_searchForward = new MidiStroke(1, 0, MIDI_NOTE_ON, 32);
        put(p1_searchForward, ActionNames.ACTION_SP_SEARCH_FORWARD);
        MidiStroke p2_searchForward = new MidiStroke(2, 0, MIDI_NOTE_ON, 70);
        put(p2_searchForward, ActionNames.ACTION_SP_SEARCH_FORWARD);

        MidiStroke p1_searchBackward = new MidiStroke(1, 0, MIDI_NOTE_ON, 31);
        put(p1_searchBackward, ActionNames.ACTION_SP_SEARCH_BACKWARD);
        MidiStroke p2_searchBackward = new MidiStroke(2, 0, MIDI_NOTE_ON, 69);
        put(p2_searchBackward, ActionNames.ACTION_SP_SEARCH_BACKWARD);

        // The load buttons sit on adjacent notes, 74 and 75, and follow neither the 32 nor the 38
        // offset.
        MidiStroke p1_loadSelectedFile = new MidiStroke(1, 0, MIDI_NOTE_ON, 74);
        put(p1_loadSelectedFile, ActionNames.ACTION_SP_LOAD_SELECTED_FILE);
        MidiStroke p2_loadSelectedFile = new MidiStroke(2, 0, MIDI_NOTE_ON, 75);
        put(p2_loadSelectedFile, ActionNames.ACTION_SP_LOAD_SELECTED_FILE);


        // EQ SLIDERS
        MidiStroke p1_eqHigh = new MidiStroke(1, 0, MIDI_CC, 6);
        put(p1_eqHigh, ActionNames.ACTION_MIXER_EQ_HIGH);
        MidiStroke p2_eqHigh = new MidiStroke(2, 0, MIDI_CC, 14);
        put(p2_eqHigh, ActionNames.ACTION_MIXER_EQ_HIGH);

        MidiStroke p1_eqMid = new MidiStroke(1, 0, MIDI_CC, 7);
        put(p1_eqMid, ActionNames.ACTION_MIXER_EQ_MID);
        MidiStroke p2_eqMid = new MidiStroke(2, 0, MIDI_CC, 15);
        put(p2_eqMid, ActionNames.ACTION_MIXER_EQ_MID);

        MidiStroke p1_eqLow = new MidiStroke(1, 0, MIDI_CC, 8);
        put(p1_eqLow, ActionNames.ACTION_MIXER_EQ_LOW);
        MidiStroke p2_eqLow = new MidiStroke(2, 0, MIDI_CC, 16);
        put(p2_eqLow, ActionNames.ACTION_MIXER_EQ_LOW);

        // CROSSFADER
        MidiStroke crossfader = new MidiStroke(0, MIDI_CC, 34);
        put(crossfader, ActionNames.ACTION_MIXER_CROSSFADER);

        // MASTER VOL
        MidiStroke master_volume = new MidiStroke(0, MIDI_CC, 33);
        put(master_volume, ActionNames.ACTION_MIXER_MASTER_VOLUME);

        // MONITOR VOL
        MidiStroke monitor_volume = new MidiStroke(0, MIDI_CC, 35);
        put(monitor_volume, ActionNames.ACTION_MIXER_PFL_MIX);

        // BALANCE KNOB
        MidiStroke balance = new MidiStroke(0, MIDI_CC, 55);
        // This shares ACTION_MIXER_PFL_MIX with the monitor volume on CC 35, so controllers 35 and
        // 55 both resolve to that one action name.
        put(balance, ActionNames.ACTION_MIXER_PFL_MIX);

        // CUE SOURCE
        MidiStroke bt_source1 = new MidiStroke(1, 0, MIDI_CC, 115);
        put(bt_source1, ActionNames.ACTION_MIXER_SOURCE);
        MidiStroke bt_source2 = new MidiStroke(2, 0, MIDI_CC, 116);
        put(bt_source2, ActionNames.ACTION_MIXER_SOURCE);

        // GAIN KNOB
        MidiStroke p1_gain = new MidiStroke(1, 0, MIDI_CC, 4);
        put(p1_gain, ActionNames.ACTION_MIXER_GAIN);
        MidiStroke p2_gain = new MidiStroke(2, 0, MIDI_CC, 12);
        put(p2_gain, ActionNames.ACTION_MIXER_GAIN);

        // JOGWHEEL
        // jogwheel pitchbend
        MidiStroke p1_jogwheel_pitch = new MidiStroke(1, 0, MIDI_CC, 1);
        put(p1_jogwheel_pitch, ActionNames.ACTION_SP_JOGWHEEL_PITCHBEND);
        MidiStroke p2_jogwheel_pitch = new MidiStroke(2, 0, MIDI_CC, 9);
        put(p2_jogwheel_pitch, ActionNames.ACTION_SP_JOGWHEEL_PITCHBEND);

        // jogwheel touch
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 26, 127), ActionNames.ACTION_SP_JOGWHEEL_TOUCH_ON);
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 26, 0), ActionNames.ACTION_SP_JOGWHEEL_TOUCH_OFF);
        put(new MidiStroke(2, 0, MIDI_NOTE_ON, 58, 127), ActionNames.ACTION_SP_JOGWHEEL_TOUCH_ON);
        put(new MidiStroke(2, 0, MIDI_NOTE_ON, 58, 0), ActionNames.ACTION_SP_JOGWHEEL_TOUCH_OFF);

        // jogwheel relative
        MidiStroke p1_jogwheel = new MidiStroke(1, 0, MIDI_CC, 36);
        put(p1_jogwheel, ActionNames.ACTION_SP_JOGWHEEL);
        MidiStroke p2_jogwheel = new MidiStroke(2, 0, MIDI_CC, 37);
        put(p2_jogwheel, ActionNames.ACTION_SP_JOGWHEEL);



        
        // EQ KILL SWITCHES
        // EQ HIGH
        MidiStroke p1_eq_high_kill = new MidiStroke(1, 0, MIDI_NOTE_ON, 23);
        put(p1_eq_high_kill, ActionNames.ACTION_MIXER_EQ_HIGH_KILL);

        // EQ MID kill
        MidiStroke p1_eq_mid_kill = new MidiStroke(1, 0, MIDI_NOTE_ON, 24);
        put(p1_eq_mid_kill, ActionNames.ACTION_MIXER_EQ_MID_KILL);

        // EQ LOW kill
        MidiStroke p1_eq_low_kill = new MidiStroke(1, 0, MIDI_NOTE_ON, 25);
        put(p1_eq_low_kill, ActionNames.ACTION_MIXER_EQ_LOW_KILL);

        // EQ HIGH
        MidiStroke p2_eq_high_kill = new MidiStroke(2, 0, MIDI_NOTE_ON, 55);
        put(p2_eq_high_kill, ActionNames.ACTION_MIXER_EQ_HIGH_KILL);

        // EQ MID kill
        MidiStroke p2_eq_mid_kill = new MidiStroke(2, 0, MIDI_NOTE_ON, 56);
        put(p2_eq_mid_kill, ActionNames.ACTION_MIXER_EQ_MID_KILL);

        // EQ LOW kill
        MidiStroke p2_eq_low_kill = new MidiStroke(2, 0, MIDI_NOTE_ON, 57);
        put(p2_eq_low_kill, ActionNames.ACTION_MIXER_EQ_LOW_KILL);

        // SYNC BUTTON
        MidiStroke p1_sync = new MidiStroke(1, 0, MIDI_NOTE_ON, 17);
        put(p1_sync, ActionNames.ACTION_SP_SYNC_BPM);
        MidiStroke p2_sync = new MidiStroke(2, 0, MIDI_NOTE_ON, 49);
        put(p2_sync, ActionNames.ACTION_SP_SYNC_BPM);


        // SAMPLEPLAYER PAD ON/OFF

        MidiStroke sampleplayerslot1_on = new MidiStroke(1, 0, MIDI_NOTE_ON, 1, 127);
        put(sampleplayerslot1_on, ActionNames.ACTION_SAMPLEPLAYER_SLOT1_ON);

        MidiStroke sampleplayerslot1_off = new MidiStroke(1, 0, MIDI_NOTE_ON, 1, 0);
        put(sampleplayerslot1_off, ActionNames.ACTION_SAMPLEPLAYER_SLOT1_OFF);

        MidiStroke sampleplayerslot2_on = new MidiStroke(1, 0, MIDI_NOTE_ON, 2, 127);
        put(sampleplayerslot2_on, ActionNames.ACTION_SAMPLEPLAYER_SLOT2_ON);

        MidiStroke sampleplayerslot2_off = new MidiStroke(1, 0, MIDI_NOTE_ON, 2, 0);
        put(sampleplayerslot2_off, ActionNames.ACTION_SAMPLEPLAYER_SLOT2_OFF);

        MidiStroke sampleplayerslot3_on = new MidiStroke(1, 0, MIDI_NOTE_ON, 3, 127);
        put(sampleplayerslot3_on, ActionNames.ACTION_SAMPLEPLAYER_SLOT3_ON);

        MidiStroke sampleplayerslot3_off = new MidiStroke(1, 0, MIDI_NOTE_ON, 3, 0);
        put(sampleplayerslot3_off, ActionNames.ACTION_SAMPLEPLAYER_SLOT3_OFF);

        MidiStroke sampleplayerslot4_on = new MidiStroke(1, 0, MIDI_NOTE_ON, 4, 127);
        put(sampleplayerslot4_on, ActionNames.ACTION_SAMPLEPLAYER_SLOT4_ON);

        MidiStroke sampleplayerslot4_off = new MidiStroke(1, 0, MIDI_NOTE_ON, 4, 0);
        put(sampleplayerslot4_off, ActionNames.ACTION_SAMPLEPLAYER_SLOT4_OFF);

        MidiStroke sampleplayerslot5_on = new MidiStroke(1, 0, MIDI_NOTE_ON, 5, 127);
        put(sampleplayerslot5_on, ActionNames.ACTION_SAMPLEPLAYER_SLOT5_ON);

        MidiStroke sampleplayerslot5_off = new MidiStroke(1, 0, MIDI_NOTE_ON, 5, 0);
        put(sampleplayerslot5_off, ActionNames.ACTION_SAMPLEPLAYER_SLOT5_OFF);

        MidiStroke sampleplayerslot6_on = new MidiStroke(1, 0, MIDI_NOTE_ON, 6, 127);
        put(sampleplayerslot6_on, ActionNames.ACTION_SAMPLEPLAYER_SLOT6_ON);

        MidiStroke sampleplayerslot6_off = new MidiStroke(1, 0, MIDI_NOTE_ON, 6, 0);
        put(sampleplayerslot6_off, ActionNames.ACTION_SAMPLEPLAYER_SLOT6_OFF);

        MidiStroke sampleplayerslot7_on = new MidiStroke(2, 0, MIDI_NOTE_ON, 33, 127);
        put(sampleplayerslot7_on, ActionNames.ACTION_SAMPLEPLAYER_SLOT7_ON);

        MidiStroke sampleplayerslot7_off = new MidiStroke(2, 0, MIDI_NOTE_ON, 33, 0);
        put(sampleplayerslot7_off, ActionNames.ACTION_SAMPLEPLAYER_SLOT7_OFF);

        MidiStroke sampleplayerslot8_on = new MidiStroke(2, 0, MIDI_NOTE_ON, 34, 127);
        put(sampleplayerslot8_on, ActionNames.ACTION_SAMPLEPLAYER_SLOT8_ON);

        MidiStroke sampleplayerslot8_off = new MidiStroke(2, 0, MIDI_NOTE_ON, 34, 0);
        put(sampleplayerslot8_off, ActionNames.ACTION_SAMPLEPLAYER_SLOT8_OFF);

        MidiStroke sampleplayerslot9_on = new MidiStroke(2, 0, MIDI_NOTE_ON, 35, 127);
        put(sampleplayerslot9_on, ActionNames.ACTION_SAMPLEPLAYER_SLOT9_ON);

        MidiStroke sampleplayerslot9_off = new MidiStroke(2, 0, MIDI_NOTE_ON, 35, 0);
        put(sampleplayerslot9_off, ActionNames.ACTION_SAMPLEPLAYER_SLOT9_OFF);

        MidiStroke sampleplayerslot10_on = new MidiStroke(2, 0, MIDI_NOTE_ON, 36, 127);
        put(sampleplayerslot10_on, ActionNames.ACTION_SAMPLEPLAYER_SLOT10_ON);

        MidiStroke sampleplayerslot10_off = new MidiStroke(2, 0, MIDI_NOTE_ON, 36, 0);
        put(sampleplayerslot10_off, ActionNames.ACTION_SAMPLEPLAYER_SLOT10_OFF);

        MidiStroke sampleplayerslot11_on = new MidiStroke(2, 0, MIDI_NOTE_ON, 37, 127);
        put(sampleplayerslot11_on, ActionNames.ACTION_SAMPLEPLAYER_SLOT11_ON);

        MidiStroke sampleplayerslot11_off = new MidiStroke(2, 0, MIDI_NOTE_ON, 37, 0);
        put(sampleplayerslot11_off, ActionNames.ACTION_SAMPLEPLAYER_SLOT11_OFF);

        MidiStroke sampleplayerslot12_on = new MidiStroke(2, 0, MIDI_NOTE_ON, 38, 127);
        put(sampleplayerslot12_on, ActionNames.ACTION_SAMPLEPLAYER_SLOT12_ON);

        MidiStroke sampleplayerslot12_off = new MidiStroke(2, 0, MIDI_NOTE_ON, 38, 0);
        put(sampleplayerslot12_off, ActionNames.ACTION_SAMPLEPLAYER_SLOT12_OFF);

        // player sampler
        // load cue 1
        MidiStroke loadcue1_p1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 10);
        put(loadcue1_p1, ActionNames.ACTION_SP_LOAD_CUEPOINT_1);
        // load cue 2
        MidiStroke loadcue2_p1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 11);
        put(loadcue2_p1, ActionNames.ACTION_SP_LOAD_CUEPOINT_2);
        // load cue 3
        MidiStroke loadcue3_p1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 12);
        put(loadcue3_p1, ActionNames.ACTION_SP_LOAD_CUEPOINT_3);

        // player sampler
        // load cue 1
        MidiStroke loadcue1_p2 = new MidiStroke(2, 0, MIDI_NOTE_ON, 42);
        put(loadcue1_p2, ActionNames.ACTION_SP_LOAD_CUEPOINT_1);
        // load cue 2
        MidiStroke loadcue2_p2 = new MidiStroke(2, 0, MIDI_NOTE_ON, 43);
        put(loadcue2_p2, ActionNames.ACTION_SP_LOAD_CUEPOINT_2);
        // load cue 3
        MidiStroke loadcue3_p2 = new MidiStroke(2, 0, MIDI_NOTE_ON, 44);
        put(loadcue3_p2, ActionNames.ACTION_SP_LOAD_CUEPOINT_3);

        // set LOOP In
        MidiStroke loadcue4_p1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 7, 127);
        put(loadcue4_p1, ActionNames.ACTION_SP_SET_LOOP_IN);
        // set LOOP Out
        MidiStroke loadcue5_p1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 8, 127);
        put(loadcue5_p1, ActionNames.ACTION_SP_SET_LOOP_OUT);
        // activate LOOP
        MidiStroke loadcue6_p1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 9, 127);
        put(loadcue6_p1, ActionNames.ACTION_SP_SET_LOOP_ACTIVATE);

        // player sampler
        // set LOOP In
        MidiStroke loadcue4_p2 = new MidiStroke(2, 0, MIDI_NOTE_ON, 39, 127);
        put(loadcue4_p2, ActionNames.ACTION_SP_SET_LOOP_IN);
        // set LOOP Out
        MidiStroke loadcue5_p2 = new MidiStroke(2, 0, MIDI_NOTE_ON, 40, 127);
        put(loadcue5_p2, ActionNames.ACTION_SP_SET_LOOP_OUT);
        // activate LOOP
        MidiStroke loadcue6_p2 = new MidiStroke(2, 0, MIDI_NOTE_ON, 41, 127);
        put(loadcue6_p2, ActionNames.ACTION_SP_SET_LOOP_ACTIVATE);


        // MONITOR ON / OFF
        MidiStroke p1_monitoronoff = new MidiStroke(1, 0, MIDI_NOTE_ON, 15);
        put(p1_monitoronoff, ActionNames.ACTION_MIXER_MONITOR_ONOFF);
        MidiStroke p2_monitoronoff = new MidiStroke(2, 0, MIDI_NOTE_ON, 47);
        put(p2_monitoronoff, ActionNames.ACTION_MIXER_MONITOR_ONOFF);

        // SCRATCH button
        MidiStroke p_scratch = new MidiStroke(0, MIDI_NOTE_ON, 61);
        put(p_scratch, ActionNames.ACTION_SP_SWITCH_VINYL_CD_MODE);

        // Playlist next / previous
        MidiStroke p_playlistnext = new MidiStroke(0, MIDI_NOTE_ON, 64);
        put(p_playlistnext, ActionNames.ACTION_PL_SELECT_PREVIOUS_ROW_IN_FOCUSED_COMPONENT_MULTI_FIRE);

        MidiStroke p_playlistprev = new MidiStroke(0, MIDI_NOTE_ON, 65);
        put(p_playlistprev, ActionNames.ACTION_PL_SELECT_NEXT_ROW_IN_FOCUSED_COMPONENT_MULTI_FIRE);


        // Select folder table or FA Tree
        MidiStroke p_playlistfocusplayer1 = new MidiStroke(0, MIDI_NOTE_ON, 62);
        put(p_playlistfocusplayer1, ActionNames.ACTION_GUI_SET_FOCUS_TO_FATABLE);

        MidiStroke p_playlistfocusplayer2 = new MidiStroke(0, MIDI_NOTE_ON, 63);
        put(p_playlistfocusplayer2, ActionNames.ACTION_GUI_SET_FOCUS_TO_FATREE);

        // AUTODJ button
        MidiStroke a1on = new MidiStroke(0, MIDI_NOTE_ON, 60);
        put(a1on, ActionNames.ACTION_MIXER_AUTODJ_AND_NEXT);

        // pitch scale up/down
        MidiStroke pitchScaleUp1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 19, 127);
        put(pitchScaleUp1, ActionNames.ACTION_SP_USE_NEXT_PITCHRANGE);

        MidiStroke pitchScaleDown1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 20, 127);
        put(pitchScaleDown1, ActionNames.ACTION_SP_USE_PREVIOUS_PITCHRANGE);

        MidiStroke pitchScaleUp2 = new MidiStroke(2, 0, MIDI_NOTE_ON, 51, 127);
        put(pitchScaleUp2, ActionNames.ACTION_SP_USE_NEXT_PITCHRANGE);

        MidiStroke pitchScaleDown2 = new MidiStroke(2, 0, MIDI_NOTE_ON, 52, 127);
        put(pitchScaleDown2, ActionNames.ACTION_SP_USE_PREVIOUS_PITCHRANGE);

        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 19, 127), ActionNames.ACTION_SP_USE_NEXT_PITCHRANGE);
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 20, 127), ActionNames.ACTION_SP_USE_PREVIOUS_PITCHRANGE);
        put(new MidiStroke(2, 0, MIDI_NOTE_ON, 51, 127), ActionNames.ACTION_SP_USE_NEXT_PITCHRANGE);
        put(new MidiStroke(2, 0, MIDI_NOTE_ON, 52, 127), ActionNames.ACTION_SP_USE_PREVIOUS_PITCHRANGE);

        // CHANGE NEXT FOCUS
        put(new MidiStroke(0, MIDI_CC, 2), ActionNames.ACTION_CHANGE_FOCUS);

    }
}
