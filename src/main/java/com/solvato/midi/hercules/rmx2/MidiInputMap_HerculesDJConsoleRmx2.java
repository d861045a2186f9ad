package com.solvato.midi.hercules.rmx2;

import com.solvato.midi.MidiActionIds;
import com.solvato.midi.MidiKeymap;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.hercules.HerculesAction;
import com.solvato.midi.hercules.mk1.MidiPreferences_HerculesConsole;

import java.util.HashMap;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

/**
 * Default key map for the Hercules DJ Console Rmx2. Each deck control is registered twice with the
 * same action id, once per deck stroke, so the stroke tells the decks apart, not the action. The
 * map listens to the shared console preferences so the scratch button binding can follow them.
 */
public class MidiInputMap_HerculesDJConsoleRmx2
        extends MidiKeymap
        implements PreferenceChangeListener
{
    private MidiPreferences_HerculesConsole prefs;

    /**
     * Registers as a preferences listener during construction, so a later change of the scratch
     * button preference rebuilds the whole map.
     */
    public MidiInputMap_HerculesDJConsoleRmx2(String desc) {
        super(desc);
        getPrefs().addPreferencesChangeListener(this);
    }

    /**
     * Fetches the shared preferences singleton on first use and keeps it for later calls.
     */
    public MidiPreferences_HerculesConsole getPrefs() {
        if(prefs == null) {
            prefs = MidiPreferences_HerculesConsole.getInstance();
        }
        return prefs;
    }

    @Override
    public void createDefaultMap() {
        // A fresh HashMap replaces the current one. Each rebuild therefore drops every earlier
        // binding, including any added outside this method, before the defaults are put again.
        map = new HashMap<>();
        MidiStroke p;

        /*
         * playbutton pressed
         */
        p = new MidiStroke(1,0,MIDI_NOTE_ON,0x21);
        // The first argument is 1 for every deck one stroke and 2 for every deck two stroke in
        // this map. Controls shared by the whole console use the constructor without it.
        put(p,MidiActionIds.ACTION_SP_PLAY);
        p = new MidiStroke(2,0,MIDI_NOTE_ON,0x32);
        put(p,MidiActionIds.ACTION_SP_PLAY);

        /*
         * cuebutton pressed
         */
        p = new MidiStroke(1,0,MIDI_NOTE_ON,0x22);
        put(p,MidiActionIds.ACTION_SP_CUE);
        p = new MidiStroke(2,0,MIDI_NOTE_ON,0x33);
        put(p,MidiActionIds.ACTION_SP_CUE);

        /*
         * Pitchfaders
         */
        MidiStroke p1_pitch = new MidiStroke(1,0,MIDI_CC,0x36);
        // Fader strokes pass no value argument, unlike the pitch reset and jogwheel touch strokes
        // further down.
        MidiStroke p2_pitch = new MidiStroke(2,0,MIDI_CC,0x38);
        put(p1_pitch,MidiActionIds.ACTION_SP_PITCH_FADER);
        put(p2_pitch,MidiActionIds.ACTION_SP_PITCH_FADER);

        /*
         * Pitchbend Up
         */
        p = new MidiStroke(1,0,MIDI_NOTE_ON,0x2D);   // pitch bend up pressed
        put(p,MidiActionIds.ACTION_SP_PITCH_BEND_UP);   // player 1
        p = new MidiStroke(2,0,MIDI_NOTE_ON,0x3E);   // pitch bend up pressed
        put(p,MidiActionIds.ACTION_SP_PITCH_BEND_UP);   // player 2

        /*
         * Pitch increase value (single increase) - for matching up the pitches of 2 players
         */
        p = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x55);   // pitch value up pressed
        put(p, MidiActionIds.ACTION_SP_PITCH_VALUE_UP);   // player 1
        p = new MidiStroke(2, 0, MIDI_NOTE_ON, 0x59);   // pitch value up pressed
        put(p, MidiActionIds.ACTION_SP_PITCH_VALUE_UP);   // player 2

        /*
         * Pitchbend Down
         */
        p = new MidiStroke(1,0,MIDI_NOTE_ON,0x2C);   // pitch bend down pressed
        put(p,MidiActionIds.ACTION_SP_PITCH_BEND_DOWN);   // player 1
        p = new MidiStroke(2,0,MIDI_NOTE_ON,0x3D);   // pitch bend down pressed
        put(p,MidiActionIds.ACTION_SP_PITCH_BEND_DOWN);   // player 2

        /*
         * Pitch decrease value (single decrease - for matching up the pitches of 2 players
         */
        p = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x54);   // pitch value down pressed
        put(p, MidiActionIds.ACTION_SP_PITCH_VALUE_DOWN);   // player 1
        p = new MidiStroke(2, 0, MIDI_NOTE_ON, 0x58);   // pitch value down pressed
        put(p, MidiActionIds.ACTION_SP_PITCH_VALUE_DOWN);   // player 2

        /*
         * volume slider
         */
        MidiStroke p1_vol = new MidiStroke(1,0,MIDI_CC,0x3A);
        MidiStroke p2_vol = new MidiStroke(2,0,MIDI_CC,0x4A);
        put(p1_vol,MidiActionIds.ACTION_MIXER_VOLUME);
        put(p2_vol,MidiActionIds.ACTION_MIXER_VOLUME);

        /*
        * Reset pitch button to default value
        */
        p1_pitch = new MidiStroke(1,0,MIDI_CC,0x37,0x0);
        p2_pitch = new MidiStroke(2,0,MIDI_CC,0x39,0x0);
        put(p1_pitch,MidiActionIds.ACTION_SP_PITCH_RESET);
        put(p2_pitch,MidiActionIds.ACTION_SP_PITCH_RESET);

        /*
           * Track forward
           */
        p = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x27);   // Track forward pressed
        put(p, MidiActionIds.ACTION_SP_TRACK_FORWARD);   // player 1
        // Note 0x38 on deck two shares its number with the deck two pitch fader control change.
        // Only the message type keeps track forward and the pitch fader apart.
        p = new MidiStroke(2, 0, MIDI_NOTE_ON, 0x38);   // Track forward pressed
        put(p, MidiActionIds.ACTION_SP_TRACK_FORWARD);   // player 2

        /*
         * Search forward
         */
        p = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x53);   // Search forward pressed
        put(p, MidiActionIds.ACTION_SP_SEARCH_FORWARD);   // player 1
        p = new MidiStroke(2, 0, MIDI_NOTE_ON, 0x57);   // Search forward pressed
        put(p, MidiActionIds.ACTION_SP_SEARCH_FORWARD);   // player 2

        /*
         * Track backward
         */
        p = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x26);   // Track backward pressed
        put(p, MidiActionIds.ACTION_SP_TRACK_BACKWARD);   // player 1
        p = new MidiStroke(2, 0, MIDI_NOTE_ON, 0x37);   // Track backward pressed
        put(p, MidiActionIds.ACTION_SP_TRACK_BACKWARD);   // player 2

        /*
         * Search backward
         */
        p = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x52);   // Search backward pressed
        put(p, MidiActionIds.ACTION_SP_SEARCH_BACKWARD);   // player 1
        p = new MidiStroke(2, 0, MIDI_NOTE_ON, 0x56);   // Search backward pressed
        put(p, MidiActionIds.ACTION_SP_SEARCH_BACKWARD);   // player 2

        /*
         * Load track
         */
        p = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x24);   // Load track pressed
        put(p, MidiActionIds.ACTION_SP_LOAD_SELECTED_FILE);   // player 1
        p = new MidiStroke(2, 0, MIDI_NOTE_ON, 0x35);   // Load track pressed
        put(p, MidiActionIds.ACTION_SP_LOAD_SELECTED_FILE);   // player 2

        /*
         * EQ high
         */
        MidiStroke p1_eqHigh = new MidiStroke(1,0,MIDI_CC,0x3C);
        MidiStroke p2_eqHigh = new MidiStroke(2,0,MIDI_CC,0x4C);
        put(p1_eqHigh,MidiActionIds.ACTION_MIXER_EQ_HIGH);
        put(p2_eqHigh,MidiActionIds.ACTION_MIXER_EQ_HIGH);

        /*
         * EQ mid
         */
        MidiStroke p1_eqMid = new MidiStroke(1,0,MIDI_CC,0x3E);
        MidiStroke p2_eqMid = new MidiStroke(2,0,MIDI_CC,0x4E);
        put(p1_eqMid,MidiActionIds.ACTION_MIXER_EQ_MID);
        put(p2_eqMid,MidiActionIds.ACTION_MIXER_EQ_MID);

        /*
         * EQ low
         */
        MidiStroke p1_eqLow = new MidiStroke(1,0,MIDI_CC,0x40);
        MidiStroke p2_eqLow = new MidiStroke(2,0,MIDI_CC,0x50);
        put(p1_eqLow,MidiActionIds.ACTION_MIXER_EQ_LOW);
        put(p2_eqLow,MidiActionIds.ACTION_MIXER_EQ_LOW);


        /*
         * Crossfader
         */
        MidiStroke crossfader = new MidiStroke(0,MIDI_CC,0x48);
        // There is no deck argument because the crossfader, master volume and monitor volume are
        // single controls for the whole console.
        put(crossfader,MidiActionIds.ACTION_MIXER_CROSSFADER);

        /*
         * Master volume
         */
        MidiStroke master_volume = new MidiStroke(0,MIDI_CC,0x44);
        put(master_volume,MidiActionIds.ACTION_MIXER_MASTER_VOLUME);

        /*
         * Monitor volume
         */
        MidiStroke monitor_volume = new MidiStroke(0,MIDI_CC,0x46);
        // Monitor volume drives the pre-fader listening mix action.
        put(monitor_volume,MidiActionIds.ACTION_MIXER_PFL_MIX);

        /*
         * mixer sources
         */
        MidiStroke bt_source1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x2B);
        // Source buttons, like most deck buttons, differ between decks by both deck argument and
        // note number.
        put(bt_source1, MidiActionIds.ACTION_MIXER_SOURCE);
        MidiStroke bt_source2 = new MidiStroke(2, 0, MIDI_NOTE_ON, 0x3C);
        put(bt_source2, MidiActionIds.ACTION_MIXER_SOURCE);

        /*
         * Monitor player 1 on-off
         */
        p = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x2E);
        put(p, MidiActionIds.ACTION_MIXER_MONITOR_ONOFF);

        /*
         * Monitor player 2 on-off
         */
        p = new MidiStroke(2, 0, MIDI_NOTE_ON, 0x3F);
        put(p, MidiActionIds.ACTION_MIXER_MONITOR_ONOFF);

        /*
         * Gain player 1 and 2
         */
        MidiStroke p1_gain = new MidiStroke(1, 0, MIDI_CC, 0x42);
        put(p1_gain, MidiActionIds.ACTION_MIXER_GAIN);
        MidiStroke p2_gain = new MidiStroke(2, 0, MIDI_CC, 0x52);
        put(p2_gain, MidiActionIds.ACTION_MIXER_GAIN);

        /*
         *  EQ high kill player 1
         */
        p= new MidiStroke(1, 0, MIDI_NOTE_ON, 0x28);
        put(p, MidiActionIds.ACTION_MIXER_EQ_HIGH_KILL);

        /*
         * EQ mid kill player 1
         */
        p = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x29);
        put(p, MidiActionIds.ACTION_MIXER_EQ_MID_KILL);

        /*
         * EQ low kill player 1
         */
        p = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x2A);
        put(p, MidiActionIds.ACTION_MIXER_EQ_LOW_KILL);

        /*
         *  EQ high kill player 2
         */
        p= new MidiStroke(2, 0, MIDI_NOTE_ON, 0x39);
        put(p, MidiActionIds.ACTION_MIXER_EQ_HIGH_KILL);

        /*
         * EQ mid kill player 2
         */
        p = new MidiStroke(2, 0, MIDI_NOTE_ON, 0x3A);
        put(p, MidiActionIds.ACTION_MIXER_EQ_MID_KILL);

        /*
         * EQ low kill player 2
         */
        p = new MidiStroke(2, 0, MIDI_NOTE_ON, 0x3B);
        put(p, MidiActionIds.ACTION_MIXER_EQ_LOW_KILL);

        /*
         * Sync player 1
         */
        p = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x23);
        put(p, MidiActionIds.ACTION_SP_SYNC_BPM);

        /*
         * Sync player 2
         */
        p = new MidiStroke(2, 0, MIDI_NOTE_ON, 0x34);
        put(p, MidiActionIds.ACTION_SP_SYNC_BPM);

        /*
         * Jogwheel pitchbend player 1
         */
        p = new MidiStroke(1,0,MIDI_CC,0x30);
        put(p,MidiActionIds.ACTION_SP_JOGWHEEL_PITCHBEND);

        /*
         * Jogwheel pitchbend player 2
         */
        p = new MidiStroke(2,0,MIDI_CC,0x31);
        put(p,MidiActionIds.ACTION_SP_JOGWHEEL_PITCHBEND);

        /*
         * Jogwheel touch on player 1
         */
        p = new MidiStroke(1,0,MIDI_NOTE_ON,0x2F,127);
        put(p,MidiActionIds.ACTION_SP_JOGWHEEL_TOUCH_ON);

        /*
         * Jogwheel touch off player 1
         */
        p = new MidiStroke(1,0,MIDI_NOTE_ON,0x2F,0);
        put(p,MidiActionIds.ACTION_SP_JOGWHEEL_TOUCH_OFF);

        /*
         * Jogwheel touch on player 2
         */
        p = new MidiStroke(2,0,MIDI_NOTE_ON,0x40,127);
        put(p,MidiActionIds.ACTION_SP_JOGWHEEL_TOUCH_ON);

        /*
         * Jogwheel touch off player 2
         */
        p = new MidiStroke(2,0,MIDI_NOTE_ON,0x40,0);
        put(p,MidiActionIds.ACTION_SP_JOGWHEEL_TOUCH_OFF);

        /*
         * Jogwheel forward / backward player 1
         */
        p = new MidiStroke(1,0,MIDI_CC,0x32);
        // Jogwheel movement is a control change separate from the jogwheel pitch bend one: 0x32
        // versus 0x30 on deck one, and 0x33 versus 0x31 on deck two.
        put(p,MidiActionIds.ACTION_SP_JOGWHEEL);

        /*
         * Jogwheel forward / backward player 2
         */
        p = new MidiStroke(2,0,MIDI_CC,0x33);
        put(p,MidiActionIds.ACTION_SP_JOGWHEEL);

        //============================================================================================================================================
        // LOOP SETTINGS
        //============================================================================================================================================
        p = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x0D);     // loop length 1 beat player1
        put(p, MidiActionIds.ACTION_SP_SET_LOOP_RANGE_1);
        p = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x0E);     // loop length 2 beat player1
        put(p, MidiActionIds.ACTION_SP_SET_LOOP_RANGE_2);
        p = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x0F);     // loop length 4 beat player1
        put(p, MidiActionIds.ACTION_SP_SET_LOOP_RANGE_4);
        p = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x10);     // loop length 8 beat player1
        put(p, MidiActionIds.ACTION_SP_SET_LOOP_RANGE_8);

        p = new MidiStroke(2, 0, MIDI_NOTE_ON, 0x1D);     // loop length 1 beat player2
        put(p, MidiActionIds.ACTION_SP_SET_LOOP_RANGE_1);
        p = new MidiStroke(2, 0, MIDI_NOTE_ON, 0x1E);     // loop length 2 beat player2
        put(p, MidiActionIds.ACTION_SP_SET_LOOP_RANGE_2);
        p = new MidiStroke(2, 0, MIDI_NOTE_ON, 0x1F);     // loop length 4 beat player2
        put(p, MidiActionIds.ACTION_SP_SET_LOOP_RANGE_4);
        p = new MidiStroke(2, 0, MIDI_NOTE_ON, 0x20);     // loop length 8 beat player2
        put(p, MidiActionIds.ACTION_SP_SET_LOOP_RANGE_8);

        //============================================================================================================================================
        // AUDIO EFFECTS SETTINGS
        //============================================================================================================================================
        p = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x01);     // flanger on-off player1
        // Each effect toggle uses one action id for both decks, so only the deck stroke selects
        // which deck's effect changes.
        put(p, MidiActionIds.ACTION_MIXER_EFFECTS_FLANGER_ONOFF);
        p = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x02);     // cutoff on-off player1
        put(p, MidiActionIds.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF);
        p = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x03);     // resonance on-off player1
        put(p, MidiActionIds.ACTION_MIXER_EFFECTS_RESONANCE_ONOFF);

        p = new MidiStroke(2, 0, MIDI_NOTE_ON, 0x11);     // flanger on-off player2
        put(p, MidiActionIds.ACTION_MIXER_EFFECTS_FLANGER_ONOFF);
        p = new MidiStroke(2, 0, MIDI_NOTE_ON, 0x12);     // cutoff on-off player2
        put(p, MidiActionIds.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF);
        p = new MidiStroke(2, 0, MIDI_NOTE_ON, 0x13);     // resonance on-off player2
        put(p, MidiActionIds.ACTION_MIXER_EFFECTS_RESONANCE_ONOFF);

        //============================================================================================================================================
        // SAMPLE SETTINGS
        //============================================================================================================================================
        p = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x05);     // sample 1 on player1
        // All sixteen sample slots are bound to deck one strokes (first argument 1). No sample
        // slot is bound to a deck two stroke.
        put(p, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT1_ON);
        p = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x06);     // sample 2 on player1
        put(p, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT2_ON);
        p = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x07);     // sample 3 on player1
        put(p, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT3_ON);
        p = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x08);     // sample 4 on player1
        put(p, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT4_ON);

        // Slots 5 to 8 reuse the numbers of slots 1 to 4 as control changes instead of notes.
        // Changing their message type to note on would make them collide with slots 1 to 4.
        p = new MidiStroke(1, 0, MIDI_CC, 0x05);     // sample 5 on player1
        put(p, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT5_ON);
        p = new MidiStroke(1, 0, MIDI_CC, 0x06);     // sample 6 on player1
        put(p, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT6_ON);
        p = new MidiStroke(1, 0, MIDI_CC, 0x07);     // sample 7 on player1
        put(p, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT7_ON);
        p = new MidiStroke(1, 0, MIDI_CC, 0x08);     // sample 8 on player1
        put(p, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT8_ON);

        p = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x15);     // sample 9 on player1
        put(p, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT9_ON);
        p = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x16);     // sample 10 on player1
        put(p, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT10_ON);
        p = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x17);     // sample 11 on player1
        put(p, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT11_ON);
        p = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x18);     // sample 12 on player1
        put(p, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT12_ON);

        // Slots 13 to 16 reuse the numbers of slots 9 to 12 in the same way, separated only by
        // message type.
        p = new MidiStroke(1, 0, MIDI_CC, 0x15);     // sample 13 on player1
        put(p, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT13_ON);
        p = new MidiStroke(1, 0, MIDI_CC, 0x16);     // sample 14 on player1
        put(p, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT14_ON);
        p = new MidiStroke(1, 0, MIDI_CC, 0x17);     // sample 15 on player1
        put(p, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT15_ON);
        p = new MidiStroke(1, 0, MIDI_CC, 0x18);     // sample 16 on player1
        put(p, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT16_ON);

        //============================================================================================================================================
        // HOTCUE SETTINGS
        //============================================================================================================================================
        p = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x09);     // hotcue 1 on on player1
        // Hotcue actions come from HerculesAction rather than MidiActionIds, and both sources go
        // through the same put.
        put(p, HerculesAction.ACTION_SP_CUEPOINT_1);
        p = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x0A);     // hotcue 2 on on player1
        put(p, HerculesAction.ACTION_SP_CUEPOINT_2);
        p = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x0B);     // hotcue 3 on on player1
        put(p, HerculesAction.ACTION_SP_CUEPOINT_3);
        p = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x0C);     // hotcue 4 on on player1
        put(p, HerculesAction.ACTION_SP_CUEPOINT_4);

        // Delete strokes use the hotcue numbers as control changes. The message type alone decides
        // between the cue point action and its delete.
        p = new MidiStroke(1, 0, MIDI_CC, 0x09);     // hotcue 1 delete on player1
        put(p, HerculesAction.ACTION_SP_CUEPOINT_1_DELETE);
        p = new MidiStroke(1, 0, MIDI_CC, 0x0a);     // hotcue 2 delete on player1
        put(p, HerculesAction.ACTION_SP_CUEPOINT_2_DELETE);
        p = new MidiStroke(1, 0, MIDI_CC, 0x0b);     // hotcue 3 delete on player1
        put(p, HerculesAction.ACTION_SP_CUEPOINT_3_DELETE);
        p = new MidiStroke(1, 0, MIDI_CC, 0x0c);     // hotcue 4 delete on player1
        put(p, HerculesAction.ACTION_SP_CUEPOINT_4_DELETE);

        p = new MidiStroke(2, 0, MIDI_NOTE_ON, 0x19);     // hotcue 1 on on player2
        put(p, HerculesAction.ACTION_SP_CUEPOINT_1);
        p = new MidiStroke(2, 0, MIDI_NOTE_ON, 0x1A);     // hotcue 2 on on player2
        put(p, HerculesAction.ACTION_SP_CUEPOINT_2);
        p = new MidiStroke(2, 0, MIDI_NOTE_ON, 0x1B);     // hotcue 3 on on player2
        put(p, HerculesAction.ACTION_SP_CUEPOINT_3);
        p = new MidiStroke(2, 0, MIDI_NOTE_ON, 0x1C);     // hotcue 4 on on player2
        put(p, HerculesAction.ACTION_SP_CUEPOINT_4);

        p = new MidiStroke(2, 0, MIDI_CC, 0x19);     // hotcue 1 delete on player2
        put(p, HerculesAction.ACTION_SP_CUEPOINT_1_DELETE);
        p = new MidiStroke(2, 0, MIDI_CC, 0x1a);     // hotcue 2 delete on player2
        put(p, HerculesAction.ACTION_SP_CUEPOINT_2_DELETE);
        p = new MidiStroke(2, 0, MIDI_CC, 0x1b);     // hotcue 3 delete on player2
        put(p, HerculesAction.ACTION_SP_CUEPOINT_3_DELETE);
        p = new MidiStroke(2, 0, MIDI_CC, 0x1c);     // hotcue 4 delete on player2
        put(p, HerculesAction.ACTION_SP_CUEPOINT_4_DELETE);

        //============================================================================================================================================
        // PLAYLIST SETTINGS
        //============================================================================================================================================
        // focus down
        MidiStroke p_playlistnext = new MidiStroke(0, MIDI_NOTE_ON, 0x45);
        put(p_playlistnext, MidiActionIds.ACTION_PL_SELECT_PREVIOUS_ROW_IN_FOCUSED_COMPONENT_MULTI_FIRE);

        // focus up
        MidiStroke p_playlistprev = new MidiStroke(0, MIDI_NOTE_ON, 0x46);
        put(p_playlistprev, MidiActionIds.ACTION_PL_SELECT_NEXT_ROW_IN_FOCUSED_COMPONENT_MULTI_FIRE);

        //============================================================================================================================================
        // FOCUS PLAYER SETTINGS
        //============================================================================================================================================
        MidiStroke p_playlistfocusplayer1 = new MidiStroke(0, MIDI_NOTE_ON, 0x44);
        // Notes 0x44 and 0x46 share their numbers with the master volume and monitor volume
        // control changes. The message type keeps these bindings apart.
        put(p_playlistfocusplayer1, MidiActionIds.ACTION_FOCUS_PREVIOUS);

        MidiStroke p_playlistfocusplayer2 = new MidiStroke(0, MIDI_NOTE_ON, 0x43);
        put(p_playlistfocusplayer2, MidiActionIds.ACTION_FOCUS_NEXT);

        // Read again on every rebuild, so the scratch button reflects the preference as of the
        // last rebuild. Exactly one of the two actions ends up bound to note 0x47.
        boolean useScratchButtonForAutoDJ = MidiPreferences_HerculesConsole.getInstance().isUseScratchButtonForAutoDJ();

        MidiStroke p_scratch = new MidiStroke(0, MIDI_NOTE_ON, 0x47);
        if (useScratchButtonForAutoDJ) {
            put(p_scratch, MidiActionIds.ACTION_MIXER_AUTODJ_AND_NEXT);
        }
        else {
            put(p_scratch, MidiActionIds.ACTION_SP_SWITCH_VINYL_CD_MODE);
        }
    }

    @Override
    public void preferenceChange(PreferenceChangeEvent evt) {
        // Only this key triggers a rebuild, and the string must match the key the preference is
        // stored under. Changes to any other preference leave the current map untouched.
        if(evt.getKey().equals("use_scratch_button_for_autodj")) {
            createDefaultMap();
        }
    }

}
