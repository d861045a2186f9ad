/*
 * Builds the BCD2000 table that maps incoming MIDI strokes to application action names. Strokes
 * made with a leading 1 or 2 belong to the p1 or p2 controls. The three-argument strokes belong to
 * shared controls such as talkover, crossfader and view switches. Two MidiPreferences_BCD2000
 * settings are read while the map is built. One picks pitch-value or pitch-bend actions for the
 * bend buttons, and the other picks which EQ knobs drive the high and low bands. They are read
 * only here, so a changed setting affects the mapping only after createDefaultMap runs again.
 */
package com.solvato.midi.behringer.bcd2000;

import com.solvato.midi.ActionNames;
import com.solvato.midi.MidiCommands;
import com.solvato.midi.MidiStroke;

import java.util.HashMap;

public class MidiInputMap_BCD2000 extends MidiCommands {

  public MidiInputMap_BCD2000(String name) {
    super(name);
  }

  @Override
  public void createDefaultMap() {
    // Replaces any earlier map with a new empty one before the entries below are added.
    map = new HashMap<>();

    //PLAY
    MidiStroke p1_play = new MidiStroke(1, 0, MIDI_NOTE_ON, 19);
    put(p1_play, ActionNames.ACTION_SP_PLAY);
    MidiStroke p2_play = new MidiStroke(2, 0, MIDI_NOTE_ON, 27);
    put(p2_play, ActionNames.ACTION_SP_PLAY);

    //CUE
    MidiStroke p1_cue = new MidiStroke(1, 0, MIDI_NOTE_ON, 18);
    put(p1_cue, ActionNames.ACTION_SP_CUE);
    MidiStroke p2_cue = new MidiStroke(2, 0, MIDI_NOTE_ON, 26);
    put(p2_cue, ActionNames.ACTION_SP_CUE);

    //PITCH
    MidiStroke p1_pitch = new MidiStroke(1, 0, MIDI_CC, 11);
    // The pitch faders use the adjacent CCs 11 and 12 instead of following the note offsets.
    put(p1_pitch, ActionNames.ACTION_SP_PITCH_FADER);
    MidiStroke p2_pitch = new MidiStroke(2, 0, MIDI_CC, 12);
    put(p2_pitch, ActionNames.ACTION_SP_PITCH_FADER);

    //PITCH BEND
    MidiStroke p1_pitchBendUp = new MidiStroke(1, 0, MIDI_NOTE_ON, 3);
    MidiStroke p2_pitchBendUp = new MidiStroke(2, 0, MIDI_NOTE_ON, 9);

    MidiStroke p1_pitchBendDown = new MidiStroke(1, 0, MIDI_NOTE_ON, 2);
    MidiStroke p2_pitchBendDown = new MidiStroke(2, 0, MIDI_NOTE_ON, 8);

    // The same four bend notes (3/9 up, 2/8 down) get pitch-value actions when this setting is on
    // and pitch-bend actions otherwise.
    if (MidiPreferences_BCD2000.getInstance().isUsePitchBendButtonsForPitchValue()) {
      put(p1_pitchBendUp, ActionNames.ACTION_SP_PITCH_VALUE_UP);
      put(p2_pitchBendUp, ActionNames.ACTION_SP_PITCH_VALUE_UP);
      put(p1_pitchBendDown, ActionNames.ACTION_SP_PITCH_VALUE_DOWN);
      put(p2_pitchBendDown, ActionNames.ACTION_SP_PITCH_VALUE_DOWN);
    } else {
      put(p1_pitchBendUp, ActionNames.ACTION_SP_PITCH_BEND_UP);
      put(p2_pitchBendUp, ActionNames.ACTION_SP_PITCH_BEND_UP);
      put(p1_pitchBendDown, ActionNames.ACTION_SP_PITCH_BEND_DOWN);
      put(p2_pitchBendDown, ActionNames.ACTION_SP_PITCH_BEND_DOWN);
    }

    //TALKOVER
    MidiStroke tovManual = new MidiStroke(0, MIDI_NOTE_ON, 30);
    put(tovManual, ActionNames.ACTION_MIXER_TALKOVER_MANUAL);

    //Next Player
    MidiStroke next = new MidiStroke(0, MIDI_NOTE_ON, 29);
    put(next, ActionNames.ACTION_MIXER_NEXT);

    //LOOP IN
    MidiStroke p1_loopIn = new MidiStroke(1, 0, MIDI_NOTE_ON, 15);
    put(p1_loopIn, ActionNames.ACTION_SP_SET_LOOP_IN);
    MidiStroke p2_loopIn = new MidiStroke(2, 0, MIDI_NOTE_ON, 23);
    put(p2_loopIn, ActionNames.ACTION_SP_SET_LOOP_IN);

    //LOOP OUT
    MidiStroke p1_loopOut = new MidiStroke(1, 0, MIDI_NOTE_ON, 5);
    put(p1_loopOut, ActionNames.ACTION_SP_SET_LOOP_OUT);
    MidiStroke p2_loopOut = new MidiStroke(2, 0, MIDI_NOTE_ON, 11);
    put(p2_loopOut, ActionNames.ACTION_SP_SET_LOOP_OUT);

    //SYNC
    MidiStroke p1_syncToPlayer2 = new MidiStroke(1, 0, MIDI_NOTE_ON, 16);
    put(p1_syncToPlayer2, ActionNames.ACTION_SP_SYNC_BPM);
    MidiStroke p2_syncToPlayer1 = new MidiStroke(2, 0, MIDI_NOTE_ON, 35);
    put(p2_syncToPlayer1, ActionNames.ACTION_SP_SYNC_BPM);

    //SEARCH FORWARD
    MidiStroke p1_searchForward = new MidiStroke(1, 0, MIDI_NOTE_ON, 1);
    put(p1_searchForward, ActionNames.ACTION_SP_SEARCH_FORWARD);
    MidiStroke p2_searchForward = new MidiStroke(2, 0, MIDI_NOTE_ON, 7);
    put(p2_searchForward, ActionNames.ACTION_SP_SEARCH_FORWARD);

    //SEARCH BACKWARD
    MidiStroke p1_searchBackward = new MidiStroke(1, 0, MIDI_NOTE_ON, 0);
    put(p1_searchBackward, ActionNames.ACTION_SP_SEARCH_BACKWARD);
    MidiStroke p2_searchBackward = new MidiStroke(2, 0, MIDI_NOTE_ON, 6);
    put(p2_searchBackward, ActionNames.ACTION_SP_SEARCH_BACKWARD);

    //SWITCH PLAYER MIXER FROM MIX TO CUE
    MidiStroke pflMix = new MidiStroke(0, MIDI_CC, 17);
    put(pflMix, ActionNames.ACTION_MIXER_PFL_MIX);

    //EQ HIGH
    MidiStroke p1_eqHigh = new MidiStroke(1, 0, MIDI_CC, 3);
    MidiStroke p2_eqHigh = new MidiStroke(2, 0, MIDI_CC, 7);

    //EQ MID
    MidiStroke p1_eqMid = new MidiStroke(1, 0, MIDI_CC, 4);
    MidiStroke p2_eqMid = new MidiStroke(2, 0, MIDI_CC, 8);

    //EQ LOW
    MidiStroke p1_eqLow = new MidiStroke(1, 0, MIDI_CC, 5);
    MidiStroke p2_eqLow = new MidiStroke(2, 0, MIDI_CC, 9);


    //EQ KILL
    MidiStroke p1_eqHigh_kill_on = new MidiStroke(1, 0, MIDI_NOTE_ON, 12);
    MidiStroke p2_eqHigh_kill_on = new MidiStroke(2, 0, MIDI_NOTE_ON, 20);
    MidiStroke p1_eqMid_kill_on = new MidiStroke(1, 0, MIDI_NOTE_ON, 13);
    MidiStroke p2_eqMid_kill_on = new MidiStroke(2, 0, MIDI_NOTE_ON, 21);
    MidiStroke p1_eqLow_kill_on = new MidiStroke(1, 0, MIDI_NOTE_ON, 14);
    MidiStroke p2_eqLow_kill_on = new MidiStroke(2, 0, MIDI_NOTE_ON, 22);

    // The mid band is fixed: CC 4/8 and kill notes 13/21 map to mid whatever the EQ order setting
    // says.
    put(p1_eqMid, ActionNames.ACTION_MIXER_EQ_MID);
    put(p2_eqMid, ActionNames.ACTION_MIXER_EQ_MID);
    put(p1_eqMid_kill_on, ActionNames.ACTION_MIXER_EQ_MID_KILL);
    put(p2_eqMid_kill_on, ActionNames.ACTION_MIXER_EQ_MID_KILL);

    // With the SolvaTo order, CC 3/7 drive high and CC 5/9 drive low. Otherwise the two swap,
    // e.g. CC 3 on player 1 then sets the low band. Kill notes 12/20 and 14/22 swap with them, so
    // each kill button stays on its knob's band.
    if (MidiPreferences_BCD2000.getInstance().isUseSolvaToEQOrder()) {

      put(p1_eqHigh, ActionNames.ACTION_MIXER_EQ_HIGH);
      put(p2_eqHigh, ActionNames.ACTION_MIXER_EQ_HIGH);

      put(p1_eqLow, ActionNames.ACTION_MIXER_EQ_LOW);
      put(p2_eqLow, ActionNames.ACTION_MIXER_EQ_LOW);

      put(p1_eqHigh_kill_on, ActionNames.ACTION_MIXER_EQ_HIGH_KILL);
      put(p2_eqHigh_kill_on, ActionNames.ACTION_MIXER_EQ_HIGH_KILL);
      put(p1_eqLow_kill_on, ActionNames.ACTION_MIXER_EQ_LOW_KILL);
      put(p2_eqLow_kill_on, ActionNames.ACTION_MIXER_EQ_LOW_KILL);
    }
    else {
      put(p1_eqHigh, ActionNames.ACTION_MIXER_EQ_LOW);
      put(p2_eqHigh, ActionNames.ACTION_MIXER_EQ_LOW);

      put(p1_eqLow, ActionNames.ACTION_MIXER_EQ_HIGH);
      put(p2_eqLow, ActionNames.ACTION_MIXER_EQ_HIGH);

      put(p1_eqHigh_kill_on, ActionNames.ACTION_MIXER_EQ_LOW_KILL);
      put(p2_eqHigh_kill_on, ActionNames.ACTION_MIXER_EQ_LOW_KILL);
      put(p1_eqLow_kill_on, ActionNames.ACTION_MIXER_EQ_HIGH_KILL);
      put(p2_eqLow_kill_on, ActionNames.ACTION_MIXER_EQ_HIGH_KILL);
    }


    //Faders
    MidiStroke p1_volume = new MidiStroke(1, 0, MIDI_CC, 0);
    put(p1_volume, ActionNames.ACTION_MIXER_VOLUME);
    MidiStroke p2_volume = new MidiStroke(2, 0, MIDI_CC, 2);
    put(p2_volume, ActionNames.ACTION_MIXER_VOLUME);

    //Crossfader
    MidiStroke crossfader = new MidiStroke(0, MIDI_CC, 1);
    put(crossfader, ActionNames.ACTION_MIXER_CROSSFADER);

    //Jogwheel
    MidiStroke p1_jogwheel = new MidiStroke(1, 0, MIDI_CC, 19);
    put(p1_jogwheel, ActionNames.ACTION_SP_JOGWHEEL);
    MidiStroke p2_jogwheel = new MidiStroke(2, 0, MIDI_CC, 18);
    put(p2_jogwheel, ActionNames.ACTION_SP_JOGWHEEL);

    //MUTE
    MidiStroke p1_mute = new MidiStroke(1, 0, MIDI_NOTE_ON, 17);
    put(p1_mute, ActionNames.ACTION_MIDI_JOG_MODE);
    MidiStroke p2_mute = new MidiStroke(2, 0, MIDI_NOTE_ON, 25);
    put(p2_mute, ActionNames.ACTION_MIDI_JOG_MODE);

    //MONITOR ON OFF
    MidiStroke p1_mon_onoff = new MidiStroke(1, 0, MIDI_NOTE_ON, 35);
    put(p1_mon_onoff, ActionNames.ACTION_MIXER_MONITOR_ONOFF);
    MidiStroke p2_mon_onoff = new MidiStroke(2, 0, MIDI_NOTE_ON, 36);
    put(p2_mon_onoff, ActionNames.ACTION_MIXER_MONITOR_ONOFF);

    //Gain / Preamp
    MidiStroke p1_gain = new MidiStroke(1, 0, MIDI_CC, 6);
    put(p1_gain, ActionNames.ACTION_MIXER_GAIN);
    MidiStroke p2_gain = new MidiStroke(2, 0, MIDI_CC, 10);
    put(p2_gain, ActionNames.ACTION_MIXER_GAIN);

    //EFFECTS
    MidiStroke fx1 = new MidiStroke(1, 0, MIDI_CC, 13);
    put(fx1, ActionNames.ACTION_MIXER_EFFECTS_FLANGER);

    MidiStroke fx2 = new MidiStroke(1, 0, MIDI_CC, 14);
    put(fx2, ActionNames.ACTION_MIXER_EFFECTS_CUTOFF);

    MidiStroke fx3 = new MidiStroke(2, 0, MIDI_CC, 15);
    put(fx3, ActionNames.ACTION_MIXER_EFFECTS_FLANGER);

    MidiStroke fx4 = new MidiStroke(2, 0, MIDI_CC, 16);
    put(fx4, ActionNames.ACTION_MIXER_EFFECTS_CUTOFF);


    //EFFECTS ONOFF
    MidiStroke fx1_onff = new MidiStroke(1, 0, MIDI_NOTE_ON, 31);
    put(fx1_onff, ActionNames.ACTION_MIXER_EFFECTS_FLANGER_ONOFF);

    MidiStroke fx2_onff = new MidiStroke(1, 0, MIDI_NOTE_ON, 32);
    put(fx2_onff, ActionNames.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF);

    MidiStroke fx3_onoff = new MidiStroke(2, 0, MIDI_NOTE_ON, 33);
    put(fx3_onoff, ActionNames.ACTION_MIXER_EFFECTS_FLANGER_ONOFF);

    MidiStroke fx4_onoff = new MidiStroke(2, 0, MIDI_NOTE_ON, 34);
    put(fx4_onoff, ActionNames.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF);

    //CHANGE VIEWS
    //[star] = toolswitchpanel
    MidiStroke changeToolSwitchPanel = new MidiStroke(0, MIDI_NOTE_ON, 4);
    put(changeToolSwitchPanel, ActionNames.ACTION_GUI_CHANGE_TOOLSWITCHPANEL);

    //[EFFECT] - console mode
    MidiStroke changeConsoleMode1 = new MidiStroke(0, MIDI_NOTE_ON, 10);
    put(changeConsoleMode1, ActionNames.ACTION_MIDI_CHANGE_CONSOLE_MODE);

    //[SYNC]
    MidiStroke syncP1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 16);
    put(syncP1, ActionNames.ACTION_SP_SYNC_BPM);

    //[SYNC]
    MidiStroke syncP2 = new MidiStroke(2, 0, MIDI_NOTE_ON, 24);
    put(syncP2, ActionNames.ACTION_SP_SYNC_BPM);
  }
}
