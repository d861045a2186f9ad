/*
 * Builds the lookup table that turns incoming MIDI control-change strokes from a two-sided
 * controller into named application actions, and rebuilds that table when one particular
 * preference changes. createDefaultMap() swaps in a new HashMap and fills it through the inherited
 * put(), pairing each MidiStroke with an ActionNames constant; strokes named p1_ are built with 1
 * as first argument and those named p2_ with 2, while shared controls use a shorter constructor.
 * Two of the bindings depend on flags read from the MidiPreferences_HerculesConsole singleton at
 * build time: whether the pitch and volume faders trade actions, and what the scratch button does.
 * The constructor registers the instance as a preference listener, and preferenceChange() then
 * drives any later rebuild.
 */
package com.solvato.midi.hercules.steel;

import com.solvato.midi.ActionNames;
import com.solvato.midi.MidiCommands;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.hercules.mk1.MidiPreferences_HerculesConsole;

import java.util.HashMap;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

/**
 * This is the InputMap for the MIDI Controller
 *
 */
public class MidiInputMap_HerculesDJConsole_Steel extends MidiCommands implements PreferenceChangeListener {

    /**
     * Cached reference to the preferences singleton; it stays null until the first getPrefs() call
     * fills it.
     */
    private MidiPreferences_HerculesConsole prefs;

    public MidiInputMap_HerculesDJConsole_Steel(String name) {
        super(name);

        // Registration runs after super(name) returns and goes through getPrefs(), which also
        // fills the cached field; from this point every preference change is delivered to
        // preferenceChange() on this instance.
        getPrefs().addPreferencesChangeListener(this);
    }

    /**
     * Fetches the singleton on the first call and returns the cached field on every later call, so
     * repeated calls never ask the preferences class for the instance again.
     */
    public MidiPreferences_HerculesConsole getPrefs() {
        if (prefs == null) {
            prefs = MidiPreferences_HerculesConsole.getInstance();
        }
        return prefs;
    }

    @Override
    public void createDefaultMap() {
        // Each call starts from an empty map, so a rebuild drops the previous bindings, including
        // the earlier scratch-button and fader choices, instead of adding new entries alongside
        // the old ones.
        map = new HashMap<>();

        // BUTTONS
        MidiStroke p1_play = new MidiStroke(1, 0, MIDI_CC, 11);
        // For the transport buttons, the p2_ CC number is the p1_ number plus 24: play is 11 and
        // 35, cue 12 and 36, stop 13 and 37; search at 10/34 and 9/33 follows the same offset.
        put(p1_play, ActionNames.ACTION_SP_PLAY);
        MidiStroke p2_play = new MidiStroke(2, 0, MIDI_CC, 35);
        put(p2_play, ActionNames.ACTION_SP_PLAY);

        MidiStroke p1_stop = new MidiStroke(1, 0, MIDI_CC, 13);
        put(p1_stop, ActionNames.ACTION_SP_CUE);
        MidiStroke p2_stop = new MidiStroke(2, 0, MIDI_CC, 37);
        put(p2_stop, ActionNames.ACTION_SP_CUE);

        MidiStroke p1_cue = new MidiStroke(1, 0, MIDI_CC, 12);
        put(p1_cue, ActionNames.ACTION_SP_CUE_VDJ_3BUTTON);
        MidiStroke p2_cue = new MidiStroke(2, 0, MIDI_CC, 36);
        put(p2_cue, ActionNames.ACTION_SP_CUE_VDJ_3BUTTON);


        // Pitch / Volume
        // ------------------------------------------------------------------------
        MidiStroke p1_pitch = new MidiStroke(1, 0, MIDI_CC, 49);
        MidiStroke p2_pitch = new MidiStroke(2, 0, MIDI_CC, 59);

        // Read once per build. Only a change of use_scratch_button_for_autodj triggers a rebuild,
        // so a changed swap setting applies at the next createDefaultMap() call. When swapped, CC
        // 49/59 drive the volume action and CC 50/60 drive the pitch fader action.
        boolean swapPitchVolume = MidiPreferences_HerculesConsole.getInstance().isSwapPitchVolume();
        // Together with the ternaries at CC 50 and 60 below, both branches leave each side with
        // exactly one CC on the pitch fader action and one CC on the volume action; the flag only
        // changes which physical CC gets which.
        if (swapPitchVolume) {
            put(p1_pitch, ActionNames.ACTION_MIXER_VOLUME);
            put(p2_pitch, ActionNames.ACTION_MIXER_VOLUME);
        } else {
            put(p1_pitch, ActionNames.ACTION_SP_PITCH_FADER);
            put(p2_pitch, ActionNames.ACTION_SP_PITCH_FADER);
        }

        // Pitch bend buttons
        MidiStroke p1_pitchBendUp = new MidiStroke(1, 0, MIDI_CC, 8, 127);
        // Both CC 8 strokes are built with an extra last argument, one with 127 and one with 0,
        // and both point to the bend-up action, so the map holds an entry for each of those two
        // values.
        MidiStroke p1_pitchBendUp2 = new MidiStroke(1, 0, MIDI_CC, 8, 0);
        MidiStroke p1_pitchBendDown = new MidiStroke(1, 0, MIDI_CC, 17, 127);
        MidiStroke p1_pitchBendDown2 = new MidiStroke(1, 0, MIDI_CC, 17, 0);

        put(p1_pitchBendUp, ActionNames.ACTION_SP_PITCH_BEND_UP);
        put(p1_pitchBendUp2, ActionNames.ACTION_SP_PITCH_BEND_UP);
        put(p1_pitchBendDown, ActionNames.ACTION_SP_PITCH_BEND_DOWN);
        put(p1_pitchBendDown2, ActionNames.ACTION_SP_PITCH_BEND_DOWN);

        // The p2_ side repeats the same 127/0 pairing on CC 21 for bend up and CC 32 for bend
        // down; these numbers do not follow the plus-24 offset used by the transport buttons.
        MidiStroke p2_pitchBendUp = new MidiStroke(2, 0, MIDI_CC, 21, 127);
        MidiStroke p2_pitchBendUp2 = new MidiStroke(2, 0, MIDI_CC, 21, 0);
        MidiStroke p2_pitchBendDown = new MidiStroke(2, 0, MIDI_CC, 32, 127);
        MidiStroke p2_pitchBendDown2 = new MidiStroke(2, 0, MIDI_CC, 32, 0);

        put(p2_pitchBendUp, ActionNames.ACTION_SP_PITCH_BEND_UP);
        put(p2_pitchBendUp2, ActionNames.ACTION_SP_PITCH_BEND_UP);
        put(p2_pitchBendDown, ActionNames.ACTION_SP_PITCH_BEND_DOWN);
        put(p2_pitchBendDown2, ActionNames.ACTION_SP_PITCH_BEND_DOWN);

        // search forward
        MidiStroke p1_searchForward = new MidiStroke(1, 0, MIDI_CC, 10);
        put(p1_searchForward, ActionNames.ACTION_SP_SEARCH_FORWARD);

        MidiStroke p2_searchForward = new MidiStroke(2, 0, MIDI_CC, 34);
        put(p2_searchForward, ActionNames.ACTION_SP_SEARCH_FORWARD);

        MidiStroke p1_searchBackward = new MidiStroke(1, 0, MIDI_CC, 9);
        put(p1_searchBackward, ActionNames.ACTION_SP_SEARCH_BACKWARD);

        MidiStroke p2_searchBackward = new MidiStroke(2, 0, MIDI_CC, 33);
        put(p2_searchBackward, ActionNames.ACTION_SP_SEARCH_BACKWARD);

        // Load selected file
        MidiStroke p1_loadSelectedFile = new MidiStroke(1, 0, MIDI_CC, 18);
        put(p1_loadSelectedFile, ActionNames.ACTION_SP_LOAD_SELECTED_FILE);
        MidiStroke p2_loadSelectedFile = new MidiStroke(2, 0, MIDI_CC, 22);
        put(p2_loadSelectedFile, ActionNames.ACTION_SP_LOAD_SELECTED_FILE);


        // EQ / FADER
        // ------------------------------------------------------------------------
        MidiStroke p1_eqHigh = new MidiStroke(1, 0, MIDI_CC, 52);
        // EQ high, mid and low are CC 52 to 54 for p1_ and CC 62 to 64 for p2_. That ten-apart
        // spacing also holds for pitch at 49/59, volume at 50/60 and gain at 51/61.
        put(p1_eqHigh, ActionNames.ACTION_MIXER_EQ_HIGH);
        MidiStroke p2_eqHigh = new MidiStroke(2, 0, MIDI_CC, 62);
        put(p2_eqHigh, ActionNames.ACTION_MIXER_EQ_HIGH);

        MidiStroke p1_eqMid = new MidiStroke(1, 0, MIDI_CC, 53);
        put(p1_eqMid, ActionNames.ACTION_MIXER_EQ_MID);
        MidiStroke p2_eqMid = new MidiStroke(2, 0, MIDI_CC, 63);
        put(p2_eqMid, ActionNames.ACTION_MIXER_EQ_MID);

        MidiStroke p1_eqLow = new MidiStroke(1, 0, MIDI_CC, 54);
        put(p1_eqLow, ActionNames.ACTION_MIXER_EQ_LOW);
        MidiStroke p2_eqLow = new MidiStroke(2, 0, MIDI_CC, 64);
        put(p2_eqLow, ActionNames.ACTION_MIXER_EQ_LOW);

        // The crossfader and the later master, PFL mix, pan, scratch, navigation and talkover
        // strokes use the three-argument constructor with no 1 or 2 in front, so each of them is
        // bound once instead of once per side.
        MidiStroke crossfader = new MidiStroke(0, MIDI_CC, 57);
        put(crossfader, ActionNames.ACTION_MIXER_CROSSFADER);

        MidiStroke p1_volume = new MidiStroke(1, 0, MIDI_CC, 50);
        // With swapPitchVolume false, CC 50 stays on volume and CC 49 drives the pitch fader. With
        // it true, CC 50 takes the pitch fader action that CC 49 gave up. CC 60 mirrors the same
        // choice for the p2_ side.
        put(p1_volume, swapPitchVolume ? ActionNames.ACTION_SP_PITCH_FADER : ActionNames.ACTION_MIXER_VOLUME);
        MidiStroke p2_volume = new MidiStroke(2, 0, MIDI_CC, 60);
        put(p2_volume, swapPitchVolume ? ActionNames.ACTION_SP_PITCH_FADER : ActionNames.ACTION_MIXER_VOLUME);

        MidiStroke master_volume = new MidiStroke(0, MIDI_CC, 56);
        put(master_volume, ActionNames.ACTION_MIXER_MASTER_VOLUME);

        // PFL Balance
        MidiStroke monitor_volume = new MidiStroke(0, MIDI_CC, 58);
        put(monitor_volume, ActionNames.ACTION_MIXER_PFL_MIX);

        MidiStroke balance = new MidiStroke(0, MIDI_CC, 55);
        put(balance, ActionNames.ACTION_MIXER_PAN);

        // BT Source
        MidiStroke bt_source1 = new MidiStroke(1, 0, MIDI_CC, 115);
        // Source selection breaks the ten-apart pattern of the fader pairs: p1_ uses CC 115 and
        // p2_ uses CC 116.
        put(bt_source1, ActionNames.ACTION_MIXER_SOURCE);

        MidiStroke bt_source2 = new MidiStroke(2, 0, MIDI_CC, 116);
        put(bt_source2, ActionNames.ACTION_MIXER_SOURCE);

        // GAIN
        MidiStroke p1_gain = new MidiStroke(1, 0, MIDI_CC, 51);
        put(p1_gain, ActionNames.ACTION_MIXER_GAIN);
        MidiStroke p2_gain = new MidiStroke(2, 0, MIDI_CC, 61);
        put(p2_gain, ActionNames.ACTION_MIXER_GAIN);


        // JOGWHEEL
        // ------------------------------------------------------------------------

        MidiStroke p1_jogwheel = new MidiStroke(1, 0, MIDI_CC, 47);
        // The jog wheels sit on the adjacent CCs 47 and 48, and each side gets a single stroke
        // with no extra last argument.
        put(p1_jogwheel, ActionNames.ACTION_SP_JOGWHEEL);
        MidiStroke p2_jogwheel = new MidiStroke(2, 0, MIDI_CC, 48);
        put(p2_jogwheel, ActionNames.ACTION_SP_JOGWHEEL);

        // EQ / KILLS
        // ------------------------------------------------------------------------
        MidiStroke p1_eq_high_kill = new MidiStroke(1, 0, MIDI_CC, 14);
        // The kill buttons follow the plus-24 offset of the transport buttons: CC 14 to 16 for p1_
        // and CC 38 to 40 for p2_. Sync at 7 and 31 follows it as well.
        put(p1_eq_high_kill, ActionNames.ACTION_MIXER_EQ_HIGH_KILL);

        MidiStroke p1_eq_mid_kill = new MidiStroke(1, 0, MIDI_CC, 15);
        put(p1_eq_mid_kill, ActionNames.ACTION_MIXER_EQ_MID_KILL);

        MidiStroke p1_eq_low_kill = new MidiStroke(1, 0, MIDI_CC, 16);
        put(p1_eq_low_kill, ActionNames.ACTION_MIXER_EQ_LOW_KILL);


        MidiStroke p2_eq_high_kill = new MidiStroke(2, 0, MIDI_CC, 38);
        put(p2_eq_high_kill, ActionNames.ACTION_MIXER_EQ_HIGH_KILL);

        MidiStroke p2_eq_mid_kill = new MidiStroke(2, 0, MIDI_CC, 39);
        put(p2_eq_mid_kill, ActionNames.ACTION_MIXER_EQ_MID_KILL);

        MidiStroke p2_eq_low_kill = new MidiStroke(2, 0, MIDI_CC, 40);
        put(p2_eq_low_kill, ActionNames.ACTION_MIXER_EQ_LOW_KILL);

        MidiStroke p1_sync = new MidiStroke(1, 0, MIDI_CC, 7);
        put(p1_sync, ActionNames.ACTION_SP_SYNC_BPM);

        MidiStroke p2_sync = new MidiStroke(2, 0, MIDI_CC, 31);
        put(p2_sync, ActionNames.ACTION_SP_SYNC_BPM);


        // SAMPLE PLAYER
        // ------------------------------------------------------------------------

        // Slot 1 (index 0)
        MidiStroke sampleplayerslot1_on = new MidiStroke(1, 0, MIDI_CC, 1, 127);
        // The twelve slots are split across the two first-argument values. Slots 1 to 6 use 1 with
        // CC 1 to 6, and slots 7 to 12 use 2 with CC 25 to 30. Each slot has a stroke built with
        // 127 that maps to its ON action and one built with 0 that maps to its OFF action, unlike
        // the pitch-bend pairs, where both values share one action.
        put(sampleplayerslot1_on, ActionNames.ACTION_SAMPLEPLAYER_SLOT1_ON);
        MidiStroke sampleplayerslot1_off = new MidiStroke(1, 0, MIDI_CC, 1, 0);
        put(sampleplayerslot1_off, ActionNames.ACTION_SAMPLEPLAYER_SLOT1_OFF);

        // Slot 2
        MidiStroke sampleplayerslot2_on = new MidiStroke(1, 0, MIDI_CC, 2, 127);
        put(sampleplayerslot2_on, ActionNames.ACTION_SAMPLEPLAYER_SLOT2_ON);
        MidiStroke sampleplayerslot2_off = new MidiStroke(1, 0, MIDI_CC, 2, 0);
        put(sampleplayerslot2_off, ActionNames.ACTION_SAMPLEPLAYER_SLOT2_OFF);

        // Slot 3
        MidiStroke sampleplayerslot3_on = new MidiStroke(1, 0, MIDI_CC, 3, 127);
        put(sampleplayerslot3_on, ActionNames.ACTION_SAMPLEPLAYER_SLOT3_ON);
        MidiStroke sampleplayerslot3_off = new MidiStroke(1, 0, MIDI_CC, 3, 0);
        put(sampleplayerslot3_off, ActionNames.ACTION_SAMPLEPLAYER_SLOT3_OFF);

        // Slot 4
        MidiStroke sampleplayerslot4_on = new MidiStroke(1, 0, MIDI_CC, 4, 127);
        put(sampleplayerslot4_on, ActionNames.ACTION_SAMPLEPLAYER_SLOT4_ON);
        MidiStroke sampleplayerslot4_off = new MidiStroke(1, 0, MIDI_CC, 4, 0);
        put(sampleplayerslot4_off, ActionNames.ACTION_SAMPLEPLAYER_SLOT4_OFF);

        // Slot 5
        MidiStroke sampleplayerslot5_on = new MidiStroke(1, 0, MIDI_CC, 5, 127);
        put(sampleplayerslot5_on, ActionNames.ACTION_SAMPLEPLAYER_SLOT5_ON);
        MidiStroke sampleplayerslot5_off = new MidiStroke(1, 0, MIDI_CC, 5, 0);
        put(sampleplayerslot5_off, ActionNames.ACTION_SAMPLEPLAYER_SLOT5_OFF);

        // Slot 6
        MidiStroke sampleplayerslot6_on = new MidiStroke(1, 0, MIDI_CC, 6, 127);
        put(sampleplayerslot6_on, ActionNames.ACTION_SAMPLEPLAYER_SLOT6_ON);
        MidiStroke sampleplayerslot6_off = new MidiStroke(1, 0, MIDI_CC, 6, 0);
        put(sampleplayerslot6_off, ActionNames.ACTION_SAMPLEPLAYER_SLOT6_OFF);

        // Slot 7 (index 6)
        MidiStroke sampleplayerslot7_on = new MidiStroke(2, 0, MIDI_CC, 25, 127);
        put(sampleplayerslot7_on, ActionNames.ACTION_SAMPLEPLAYER_SLOT7_ON);
        MidiStroke sampleplayerslot7_off = new MidiStroke(2, 0, MIDI_CC, 25, 0);
        put(sampleplayerslot7_off, ActionNames.ACTION_SAMPLEPLAYER_SLOT7_OFF);

        // Slot 8
        MidiStroke sampleplayerslot8_on = new MidiStroke(2, 0, MIDI_CC, 26, 127);
        put(sampleplayerslot8_on, ActionNames.ACTION_SAMPLEPLAYER_SLOT8_ON);
        MidiStroke sampleplayerslot8_off = new MidiStroke(2, 0, MIDI_CC, 26, 0);
        put(sampleplayerslot8_off, ActionNames.ACTION_SAMPLEPLAYER_SLOT8_OFF);

        // Slot 9
        MidiStroke sampleplayerslot9_on = new MidiStroke(2, 0, MIDI_CC, 27, 127);
        put(sampleplayerslot9_on, ActionNames.ACTION_SAMPLEPLAYER_SLOT9_ON);
        MidiStroke sampleplayerslot9_off = new MidiStroke(2, 0, MIDI_CC, 27, 0);
        put(sampleplayerslot9_off, ActionNames.ACTION_SAMPLEPLAYER_SLOT9_OFF);

        // Slot 10
        MidiStroke sampleplayerslot10_on = new MidiStroke(2, 0, MIDI_CC, 28, 127);
        put(sampleplayerslot10_on, ActionNames.ACTION_SAMPLEPLAYER_SLOT10_ON);
        MidiStroke sampleplayerslot10_off = new MidiStroke(2, 0, MIDI_CC, 28, 0);
        put(sampleplayerslot10_off, ActionNames.ACTION_SAMPLEPLAYER_SLOT10_OFF);

        // Slot 11
        MidiStroke sampleplayerslot11_on = new MidiStroke(2, 0, MIDI_CC, 29, 127);
        put(sampleplayerslot11_on, ActionNames.ACTION_SAMPLEPLAYER_SLOT11_ON);
        MidiStroke sampleplayerslot11_off = new MidiStroke(2, 0, MIDI_CC, 29, 0);
        put(sampleplayerslot11_off, ActionNames.ACTION_SAMPLEPLAYER_SLOT11_OFF);

        // Slot 12
        MidiStroke sampleplayerslot12_on = new MidiStroke(2, 0, MIDI_CC, 30, 127);
        put(sampleplayerslot12_on, ActionNames.ACTION_SAMPLEPLAYER_SLOT12_ON);
        MidiStroke sampleplayerslot12_off = new MidiStroke(2, 0, MIDI_CC, 30, 0);
        put(sampleplayerslot12_off, ActionNames.ACTION_SAMPLEPLAYER_SLOT12_OFF);

        // cue point recall
        MidiStroke loadcue1_p1 = new MidiStroke(1, 0, MIDI_CC, 103);
        // Cue recall uses CC 103 to 105 for p1_ and CC 109 to 111 for p2_. These strokes take no
        // extra last argument, while the loop strokes below are built with 127.
        put(loadcue1_p1, ActionNames.ACTION_SP_LOAD_CUEPOINT_1);
        MidiStroke loadcue2_p1 = new MidiStroke(1, 0, MIDI_CC, 104);
        put(loadcue2_p1, ActionNames.ACTION_SP_LOAD_CUEPOINT_2);
        MidiStroke loadcue3_p1 = new MidiStroke(1, 0, MIDI_CC, 105);
        put(loadcue3_p1, ActionNames.ACTION_SP_LOAD_CUEPOINT_3);

        MidiStroke loadcue1_p2 = new MidiStroke(2, 0, MIDI_CC, 109);
        put(loadcue1_p2, ActionNames.ACTION_SP_LOAD_CUEPOINT_1);
        MidiStroke loadcue2_p2 = new MidiStroke(2, 0, MIDI_CC, 110);
        put(loadcue2_p2, ActionNames.ACTION_SP_LOAD_CUEPOINT_2);
        MidiStroke loadcue3_p2 = new MidiStroke(2, 0, MIDI_CC, 111);
        put(loadcue3_p2, ActionNames.ACTION_SP_LOAD_CUEPOINT_3);

        // loop in - out - activate
        MidiStroke loadcue4_p1 = new MidiStroke(1, 0, MIDI_CC, 100, 127);
        // Only the 127 form is registered for the loop buttons on CC 100 to 102 and 106 to 108. No
        // stroke built with 0 is added for them, so that value has no entry in the map.
        put(loadcue4_p1, ActionNames.ACTION_SP_SET_LOOP_IN);
        // loop out
        MidiStroke loadcue5_p1 = new MidiStroke(1, 0, MIDI_CC, 101, 127);
        put(loadcue5_p1, ActionNames.ACTION_SP_SET_LOOP_OUT);
        // loop activate
        MidiStroke loadcue6_p1 = new MidiStroke(1, 0, MIDI_CC, 102, 127);
        put(loadcue6_p1, ActionNames.ACTION_SP_SET_LOOP_ACTIVATE);

        // loop in - out - activate
        MidiStroke loadcue4_p2 = new MidiStroke(2, 0, MIDI_CC, 106, 127);
        put(loadcue4_p2, ActionNames.ACTION_SP_SET_LOOP_IN);
        // loop out
        MidiStroke loadcue5_p2 = new MidiStroke(2, 0, MIDI_CC, 107, 127);
        put(loadcue5_p2, ActionNames.ACTION_SP_SET_LOOP_OUT);
        // loop activate
        MidiStroke loadcue6_p2 = new MidiStroke(2, 0, MIDI_CC, 108, 127);
        put(loadcue6_p2, ActionNames.ACTION_SP_SET_LOOP_ACTIVATE);

        // headphone monitoring ON / OFF
        MidiStroke p1_monitoronoff = new MidiStroke(1, 0, MIDI_CC, 20);
        // Monitor on/off is CC 20 for p1_ and CC 24 for p2_.
        put(p1_monitoronoff, ActionNames.ACTION_MIXER_MONITOR_ONOFF);
        MidiStroke p2_monitoronoff = new MidiStroke(2, 0, MIDI_CC, 24);
        put(p2_monitoronoff, ActionNames.ACTION_MIXER_MONITOR_ONOFF);

       
        // This flag is read at build time just like the swap flag. Because preferenceChange()
        // rebuilds on this key, a change to it is applied as soon as the event arrives.
        boolean useScratchButtonForAutoDJ = MidiPreferences_HerculesConsole.getInstance().isUseScratchButtonForAutoDJ();
        // scratch button: auto DJ or switch cd/vinyl mode
        MidiStroke p_scratch = new MidiStroke(0, MIDI_CC, 41);
        // The scratch stroke on CC 41 gets exactly one binding either way: the auto DJ and next
        // action when the flag is true, and the vinyl/CD mode switch when it is false.
        if (useScratchButtonForAutoDJ) {
            put(p_scratch, ActionNames.ACTION_MIXER_AUTODJ_AND_NEXT);
        } else {
            put(p_scratch, ActionNames.ACTION_SP_SWITCH_VINYL_CD_MODE);
        }

        // playlist next / prev
        MidiStroke p_playlistnext = new MidiStroke(0, MIDI_CC, 42);
        // CC 42 to 46 are shared navigation and talkover controls, each bound once. CC 42 and 43
        // move the row selection in the focused component, and CC 45 and 44 move focus to the file
        // table and the file tree.
        put(p_playlistnext, ActionNames.ACTION_PL_SELECT_PREVIOUS_ROW_IN_FOCUSED_COMPONENT);
        MidiStroke p_playlistprev = new MidiStroke(0, MIDI_CC, 43);
        put(p_playlistprev, ActionNames.ACTION_PL_SELECT_NEXT_ROW_IN_FOCUSED_COMPONENT);

        // focus file table
        MidiStroke p_playlistfocusplayer1 = new MidiStroke(0, MIDI_CC, 45);
        put(p_playlistfocusplayer1, ActionNames.ACTION_GUI_SET_FOCUS_TO_FATABLE);

        // focus file tree
        MidiStroke p_playlistfocusplayer2 = new MidiStroke(0, MIDI_CC, 44);
        put(p_playlistfocusplayer2, ActionNames.ACTION_GUI_SET_FOCUS_TO_FATREE);


        // talkover manual mode
        MidiStroke tovManual = new MidiStroke(0, MIDI_CC, 46);
        put(tovManual, ActionNames.ACTION_MIXER_TALKOVER_MANUAL);
    }

    /**
     * Called for every preference change on the listened-to preferences. The key is compared with
     * equals against the literal, so the stored key must match it character for character to
     * trigger a rebuild.
     */
    @Override
    public void preferenceChange(PreferenceChangeEvent evt) {
        // Any other key, including a change to the pitch/volume swap, leaves the current map as it
        // is until createDefaultMap() runs again.
        if (evt.getKey().equals("use_scratch_button_for_autodj")) {
            // The rebuild replaces the whole map, not just the scratch entry, so it also re-reads
            // isSwapPitchVolume() and applies any swap change made since the last build.
            createDefaultMap();
        }

    }
}
