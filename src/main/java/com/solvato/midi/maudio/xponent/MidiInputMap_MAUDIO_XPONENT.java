/*
 * Builds the default lookup from M-Audio Xponent MIDI messages to the program's action ids, as a
 * MidiKeymap subclass whose work all happens in createDefaultMap. That method replaces the
 * inherited map with a fresh HashMap and fills it through the inherited put, one MidiStroke key
 * per control and, where both are bound, per press and release. Most controls are bound once for
 * each deck: deck 1 strokes are built with 1 and 0, deck 2 strokes with 2 and 1, and otherwise the
 * two share the same note or controller number. Three settings read from the
 * MidiPreferences_xponent singleton during the build choose alternate bindings for play, the
 * crossfader and the sync buttons.
 */
package com.solvato.midi.maudio.xponent;

import com.solvato.midi.MidiStroke;
import com.solvato.midi.MidiActionIds;
import com.solvato.midi.MidiKeymap;

import java.util.HashMap;

/**
 * This class represents the default MIDI-input map for the M-Audio Xponent
 */
public class MidiInputMap_MAUDIO_XPONENT extends MidiKeymap {

    /**
     * Only hands the name to MidiKeymap; the constructor itself adds no bindings, which come from
     * createDefaultMap.
     */
    public MidiInputMap_MAUDIO_XPONENT(String name) {
        super(name);
    }

    /*
     * Definition of individual MidiStrokes (Commands)
     */
    public static final MidiStroke chooseEffectsForPlayer1 = new MidiStroke(0, MidiInputMap_MAUDIO_XPONENT.MIDI_NOTE_ON, 35);
    /**
     * Both public strokes use the three-argument constructor, which takes no player number.
     * createDefaultMap does not put either of them into the map.
     */
    public static final MidiStroke chooseEffectsForPlayer2 = new MidiStroke(0, MidiInputMap_MAUDIO_XPONENT.MIDI_NOTE_ON, 36);


    /**
     * Rebuilds the bindings from scratch on each call. The preference flags are read here and
     * nowhere else in this class, so a changed preference only alters the bindings once this
     * method runs again.
     */
    @Override
    public void createDefaultMap() {

        // Starting from a new HashMap drops every earlier entry, so afterwards the map holds
        // exactly what the lines below put in.
        map = new HashMap<>();

        // Play
        MidiStroke p1_play = new MidiStroke(1, 0, MIDI_NOTE_ON, 36);
        // Deck 2's stroke shares note 36 with deck 1 and differs only in the first two arguments,
        // 2 and 1 instead of 1 and 0; most per-deck controls below repeat this pattern.
        MidiStroke p2_play = new MidiStroke(2, 1, MIDI_NOTE_ON, 36);
        // Alternatively assign Direct-Play
        if (MidiPreferences_xponent.getInstance().isUseDirectPlayMode()) {
            // With the preference set, the play buttons of both decks go to direct play instead of
            // normal play; in either case only the press is bound, and no note-off stroke for note
            // 36 is put.
            put(p1_play, MidiActionIds.ACTION_SP_DIRECT_PLAY);
            put(p2_play, MidiActionIds.ACTION_SP_DIRECT_PLAY);
        } 
        else {
            put(p1_play, MidiActionIds.ACTION_SP_PLAY);
            put(p2_play, MidiActionIds.ACTION_SP_PLAY);
        }

        // Cue
        MidiStroke p1_cue = new MidiStroke(1, 0, MIDI_NOTE_ON, 35);
        MidiStroke p2_cue = new MidiStroke(2, 1, MIDI_NOTE_ON, 35);
        // Cue, like play, binds only the note-on of note 35.
        put(p1_cue, MidiActionIds.ACTION_SP_CUE);
        put(p2_cue, MidiActionIds.ACTION_SP_CUE);

        // Pitch/Pan Fader
        MidiStroke p1_pitchFader = new MidiStroke(0, MIDI_PITCH_BEND);
        // The two-argument constructor takes no player number, so the id is set afterwards. Its
        // first value, 0 or 1, equals the second argument of the other deck 1 and deck 2 strokes,
        // and pitch bend messages carry no note number, so no note is given.
        p1_pitchFader.setPlayerID(1);
        MidiStroke p2_pitchFader = new MidiStroke(1, MIDI_PITCH_BEND);
        p2_pitchFader.setPlayerID(2);
        put(p1_pitchFader, MidiActionIds.ACTION_SP_PITCH_FADER);
        put(p2_pitchFader, MidiActionIds.ACTION_SP_PITCH_FADER);

        /*
         * The Buttons below the pitch fader, used to change the pitch
         */
        // [Pitch] Up Value
        MidiStroke p1_pitchValueUpOn = new MidiStroke(1, 0, MIDI_NOTE_ON, 17);
        // Pitch value up and down, notes 17 and 16, send press and release to separate ON and OFF
        // action ids, so the two edges reach two distinct actions.
        put(p1_pitchValueUpOn, MidiActionIds.ACTION_SP_PITCH_VALUE_UP_ON);
        MidiStroke p1_pitchValueUpOff = new MidiStroke(1, 0, MIDI_NOTE_OFF, 17);
        put(p1_pitchValueUpOff, MidiActionIds.ACTION_SP_PITCH_VALUE_UP_OFF);
        MidiStroke p2_pitchValueUpOn = new MidiStroke(2, 1, MIDI_NOTE_ON, 17);
        put(p2_pitchValueUpOn, MidiActionIds.ACTION_SP_PITCH_VALUE_UP_ON);
        MidiStroke p2_pitchValueUpOff = new MidiStroke(2, 1, MIDI_NOTE_OFF, 17);
        put(p2_pitchValueUpOff, MidiActionIds.ACTION_SP_PITCH_VALUE_UP_OFF);

        // [Pitch] Down Value
        MidiStroke p1_pitchValueDownOn = new MidiStroke(1, 0, MIDI_NOTE_ON, 16);
        put(p1_pitchValueDownOn, MidiActionIds.ACTION_SP_PITCH_VALUE_DOWN_ON);
        MidiStroke p1_pitchValueDownOff = new MidiStroke(1, 0, MIDI_NOTE_OFF, 16);
        put(p1_pitchValueDownOff, MidiActionIds.ACTION_SP_PITCH_VALUE_DOWN_OFF);
        MidiStroke p2_pitchValueDownOn = new MidiStroke(2, 1, MIDI_NOTE_ON, 16);
        put(p2_pitchValueDownOn, MidiActionIds.ACTION_SP_PITCH_VALUE_DOWN_ON);
        MidiStroke p2_pitchValueDownOff = new MidiStroke(2, 1, MIDI_NOTE_OFF, 16);
        put(p2_pitchValueDownOff, MidiActionIds.ACTION_SP_PITCH_VALUE_DOWN_OFF);
        
        // [Pitch] Up Bend
        MidiStroke p1_pitchBendUpOn = new MidiStroke(1, 0, MIDI_NOTE_ON, 18);
        put(p1_pitchBendUpOn, MidiActionIds.ACTION_SP_PITCH_BEND_UP_ON);
        MidiStroke p1_pitchBendUpOff = new MidiStroke(1, 0, MIDI_NOTE_OFF, 18);
        put(p1_pitchBendUpOff, MidiActionIds.ACTION_SP_PITCH_BEND_UP_OFF);
        MidiStroke p2_pitchBendUpOn = new MidiStroke(2, 1, MIDI_NOTE_ON, 18);
        put(p2_pitchBendUpOn, MidiActionIds.ACTION_SP_PITCH_BEND_UP_ON);
        MidiStroke p2_pitchBendUpOff = new MidiStroke(2, 1, MIDI_NOTE_OFF, 18);
        put(p2_pitchBendUpOff, MidiActionIds.ACTION_SP_PITCH_BEND_UP_OFF);

        // [Pitch] Down Bend
        MidiStroke p1_pitchBendDownOn = new MidiStroke(1, 0, MIDI_NOTE_ON, 19);
        // Unlike the other pitch buttons, note 19 binds both note-on and note-off to the single
        // ACTION_SP_PITCH_BEND_DOWN id, so the action id alone does not distinguish press from
        // release.
        put(p1_pitchBendDownOn, MidiActionIds.ACTION_SP_PITCH_BEND_DOWN);
        MidiStroke p1_pitchBendDownOff = new MidiStroke(1, 0, MIDI_NOTE_OFF, 19);
        put(p1_pitchBendDownOff, MidiActionIds.ACTION_SP_PITCH_BEND_DOWN);
        MidiStroke p2_pitchBendDownOn = new MidiStroke(2, 1, MIDI_NOTE_ON, 19);
        put(p2_pitchBendDownOn, MidiActionIds.ACTION_SP_PITCH_BEND_DOWN);
        MidiStroke p2_pitchBendDownOff = new MidiStroke(2, 1, MIDI_NOTE_OFF, 19);
        put(p2_pitchBendDownOff, MidiActionIds.ACTION_SP_PITCH_BEND_DOWN);

        // SEARCH
        MidiStroke p1_searchBackwardOn = new MidiStroke(1, 0, MIDI_NOTE_ON, 33);
        // Search backward and forward, notes 33 and 34, also send both edges to a single action id
        // each, whereas the jogwheel touch below uses separate on and off ids.
        put(p1_searchBackwardOn, MidiActionIds.ACTION_SP_SEARCH_BACKWARD); 
        MidiStroke p1_searchBackwardOff = new MidiStroke(1, 0, MIDI_NOTE_OFF, 33);
        put(p1_searchBackwardOff, MidiActionIds.ACTION_SP_SEARCH_BACKWARD); 
        MidiStroke p2_searchBackwardOn = new MidiStroke(2, 1, MIDI_NOTE_ON, 33);
        put(p2_searchBackwardOn, MidiActionIds.ACTION_SP_SEARCH_BACKWARD); 
        MidiStroke p2_searchBackwardOff = new MidiStroke(2, 1, MIDI_NOTE_OFF, 33);
        put(p2_searchBackwardOff, MidiActionIds.ACTION_SP_SEARCH_BACKWARD); 

        MidiStroke p1_searchForwardOn = new MidiStroke(1, 0, MIDI_NOTE_ON, 34);
        MidiStroke p1_searchForwardOff = new MidiStroke(1, 0, MIDI_NOTE_OFF, 34);
        MidiStroke p2_searchForwardOn = new MidiStroke(2, 1, MIDI_NOTE_ON, 34);
        MidiStroke p2_searchForwardOff = new MidiStroke(2, 1, MIDI_NOTE_OFF, 34);
        put(p1_searchForwardOn, MidiActionIds.ACTION_SP_SEARCH_FORWARD); 
        put(p1_searchForwardOff, MidiActionIds.ACTION_SP_SEARCH_FORWARD); 
        put(p2_searchForwardOn, MidiActionIds.ACTION_SP_SEARCH_FORWARD); 
        put(p2_searchForwardOff, MidiActionIds.ACTION_SP_SEARCH_FORWARD); 

        // Jogwheel: Note On/Off
        MidiStroke joghweelPressed1On = new MidiStroke(1, 0, MIDI_NOTE_ON, 22);
        MidiStroke joghweelPressed1Off = new MidiStroke(1, 0, MIDI_NOTE_OFF, 22);
        MidiStroke joghweelPressed2On = new MidiStroke(2, 1, MIDI_NOTE_ON, 22);
        MidiStroke joghweelPressed2Off = new MidiStroke(2, 1, MIDI_NOTE_OFF, 22);
        // Note 22 is used twice per deck: as note-on and note-off it reports touching the wheel,
        // and as a control change it reports the wheel turning. The keys differ only in message
        // type.
        put(joghweelPressed1On, MidiActionIds.ACTION_SP_JOGWHEEL_TOUCH_ON); 
        put(joghweelPressed1Off, MidiActionIds.ACTION_SP_JOGWHEEL_TOUCH_OFF); 
        put(joghweelPressed2On, MidiActionIds.ACTION_SP_JOGWHEEL_TOUCH_ON); 
        put(joghweelPressed2Off, MidiActionIds.ACTION_SP_JOGWHEEL_TOUCH_OFF); 

        // Jogwheel: CC
        MidiStroke p1_jogwheel = new MidiStroke(1, 0, MIDI_CC, 22);
        put(p1_jogwheel, MidiActionIds.ACTION_SP_JOGWHEEL);
        MidiStroke p2_jogwheel = new MidiStroke(2, 1, MIDI_CC, 22);
        put(p2_jogwheel, MidiActionIds.ACTION_SP_JOGWHEEL);
        
        // Vinyl/CD switching binds only the press of note 21, so each press is a separate event
        // and a release has no entry.
        MidiStroke p1_switchScratchCDMode = new MidiStroke(1, 0, MIDI_NOTE_ON, 21);
        put(p1_switchScratchCDMode, MidiActionIds.ACTION_SP_SWITCH_VINYL_CD_MODE);
        MidiStroke p2_switchScratchCDMode = new MidiStroke(2, 1, MIDI_NOTE_ON, 21);
        put(p2_switchScratchCDMode, MidiActionIds.ACTION_SP_SWITCH_VINYL_CD_MODE);

        // LOOPER
        MidiStroke p1_loopIn = new MidiStroke(1, 0, MIDI_NOTE_ON, 41);
        MidiStroke p2_loopIn = new MidiStroke(2, 1, MIDI_NOTE_ON, 41);
        // Notes 41 to 43 map, in ascending order, to loop in, loop activate and loop out. Notes 37
        // to 40 below select ranges 1, 2, 4 and 8. All of these bind the press only.
        put(p1_loopIn, MidiActionIds.ACTION_SP_SET_LOOP_IN);
        put(p2_loopIn, MidiActionIds.ACTION_SP_SET_LOOP_IN);

        MidiStroke p1_loopOut = new MidiStroke(1, 0, MIDI_NOTE_ON, 43);
        MidiStroke p2_loopOut = new MidiStroke(2, 1, MIDI_NOTE_ON, 43);
        put(p1_loopOut, MidiActionIds.ACTION_SP_SET_LOOP_OUT);
        put(p2_loopOut, MidiActionIds.ACTION_SP_SET_LOOP_OUT);

        MidiStroke p1_loopLoop = new MidiStroke(1, 0, MIDI_NOTE_ON, 42);
        MidiStroke p2_loopLoop = new MidiStroke(2, 1, MIDI_NOTE_ON, 42);
        put(p1_loopLoop, MidiActionIds.ACTION_SP_SET_LOOP_ACTIVATE);
        put(p2_loopLoop, MidiActionIds.ACTION_SP_SET_LOOP_ACTIVATE);

        MidiStroke p1_loopRange1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 37);
        MidiStroke p2_loopRange1 = new MidiStroke(2, 1, MIDI_NOTE_ON, 37);
        put(p1_loopRange1, MidiActionIds.ACTION_SP_SET_LOOP_RANGE_1);
        put(p2_loopRange1, MidiActionIds.ACTION_SP_SET_LOOP_RANGE_1);

        MidiStroke p1_loopRange2 = new MidiStroke(1, 0, MIDI_NOTE_ON, 38);
        MidiStroke p2_loopRange2 = new MidiStroke(2, 1, MIDI_NOTE_ON, 38);
        put(p1_loopRange2, MidiActionIds.ACTION_SP_SET_LOOP_RANGE_2);
        put(p2_loopRange2, MidiActionIds.ACTION_SP_SET_LOOP_RANGE_2);

        MidiStroke p1_loopRange4 = new MidiStroke(1, 0, MIDI_NOTE_ON, 39);
        MidiStroke p2_loopRange4 = new MidiStroke(2, 1, MIDI_NOTE_ON, 39);
        put(p1_loopRange4, MidiActionIds.ACTION_SP_SET_LOOP_RANGE_4);
        put(p2_loopRange4, MidiActionIds.ACTION_SP_SET_LOOP_RANGE_4);

        MidiStroke p1_loopRange8 = new MidiStroke(1, 0, MIDI_NOTE_ON, 40);
        MidiStroke p2_loopRange8 = new MidiStroke(2, 1, MIDI_NOTE_ON, 40);
        put(p1_loopRange8, MidiActionIds.ACTION_SP_SET_LOOP_RANGE_8);
        put(p2_loopRange8, MidiActionIds.ACTION_SP_SET_LOOP_RANGE_8);

        // EFFECTS
        MidiStroke p1_effect1 = new MidiStroke(1, 0, MIDI_CC, 12);
        MidiStroke p2_effect1 = new MidiStroke(2, 1, MIDI_CC, 12);
        // Numbers 12, 13 and 14 serve twice per deck. As control changes they set the flanger,
        // cutoff and resonance values; as note-ons, from the strokes below, they toggle those same
        // effects. The keys differ only in message type.
        put(p1_effect1, MidiActionIds.ACTION_MIXER_EFFECTS_FLANGER); 
        put(p2_effect1, MidiActionIds.ACTION_MIXER_EFFECTS_FLANGER); 
        
        MidiStroke p1_effect2 = new MidiStroke(1, 0, MIDI_CC, 13);
        MidiStroke p2_effect2 = new MidiStroke(2, 1, MIDI_CC, 13);
        put(p1_effect2, MidiActionIds.ACTION_MIXER_EFFECTS_CUTOFF); 
        put(p2_effect2, MidiActionIds.ACTION_MIXER_EFFECTS_CUTOFF); 
        
        MidiStroke p1_effect3 = new MidiStroke(1, 0, MIDI_CC, 14);
        MidiStroke p2_effect3 = new MidiStroke(2, 1, MIDI_CC, 14);
        put(p1_effect3, MidiActionIds.ACTION_MIXER_EFFECTS_RESONANCE); 
        put(p2_effect3, MidiActionIds.ACTION_MIXER_EFFECTS_RESONANCE); 

        MidiStroke p1_effect1_on = new MidiStroke(1, 0, MIDI_NOTE_ON, 12);
        MidiStroke p2_effect1_on = new MidiStroke(2, 1, MIDI_NOTE_ON, 12);
        put(p1_effect1_on, MidiActionIds.ACTION_MIXER_EFFECTS_FLANGER_ONOFF); 
        put(p2_effect1_on, MidiActionIds.ACTION_MIXER_EFFECTS_FLANGER_ONOFF); 
        
        MidiStroke p1_effect2_on = new MidiStroke(1, 0, MIDI_NOTE_ON, 13);
        MidiStroke p2_effect2_on = new MidiStroke(2, 1, MIDI_NOTE_ON, 13);
        put(p1_effect2_on, MidiActionIds.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF); 
        put(p2_effect2_on, MidiActionIds.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF); 
        
        MidiStroke p1_effect3_on = new MidiStroke(1, 0, MIDI_NOTE_ON, 14);
        MidiStroke p2_effect3_on = new MidiStroke(2, 1, MIDI_NOTE_ON, 14);
        put(p1_effect3_on, MidiActionIds.ACTION_MIXER_EFFECTS_RESONANCE_ONOFF); 
        put(p2_effect3_on, MidiActionIds.ACTION_MIXER_EFFECTS_RESONANCE_ONOFF); 

        // --------------------
        // EQ/Mute Mappings
        // --------------------
        // VOLUME
        MidiStroke p1_volume = new MidiStroke(1, 0, MIDI_CC, 7);
        MidiStroke p2_volume = new MidiStroke(2, 1, MIDI_CC, 7);
        // The same overlap runs through the mixer strip: control changes 7 to 11 carry volume,
        // low, mid, high and gain, while note-ons 8 to 10 carry the three kill switches and note 7
        // carries mute. For example, on deck 2 a note-on 9 reaches the mid kill, and a control
        // change 9 sets the mid level.
        put(p1_volume, MidiActionIds.ACTION_MIXER_VOLUME); 
        put(p2_volume, MidiActionIds.ACTION_MIXER_VOLUME); 
        // EQ High
        MidiStroke p1_eq_high = new MidiStroke(1, 0, MIDI_CC, 10);
        MidiStroke p2_eq_high = new MidiStroke(2, 1, MIDI_CC, 10);
        put(p1_eq_high, MidiActionIds.ACTION_MIXER_EQ_HIGH); 
        put(p2_eq_high, MidiActionIds.ACTION_MIXER_EQ_HIGH); 
        // EQ MID
        MidiStroke p1_eq_mid = new MidiStroke(1, 0, MIDI_CC, 9);
        MidiStroke p2_eq_mid = new MidiStroke(2, 1, MIDI_CC, 9);
        put(p1_eq_mid, MidiActionIds.ACTION_MIXER_EQ_MID); 
        put(p2_eq_mid, MidiActionIds.ACTION_MIXER_EQ_MID); 
        // EQ LOW
        MidiStroke p1_eq_low = new MidiStroke(1, 0, MIDI_CC, 8);
        MidiStroke p2_eq_low = new MidiStroke(2, 1, MIDI_CC, 8);
        put(p1_eq_low, MidiActionIds.ACTION_MIXER_EQ_LOW); 
        put(p2_eq_low, MidiActionIds.ACTION_MIXER_EQ_LOW); 
        // EQ GAIN
        MidiStroke p1_eq_gain = new MidiStroke(1, 0, MIDI_CC, 11);
        MidiStroke p2_eq_gain = new MidiStroke(2, 1, MIDI_CC, 11);
        put(p1_eq_gain, MidiActionIds.ACTION_MIXER_GAIN); 
        put(p2_eq_gain, MidiActionIds.ACTION_MIXER_GAIN); 
        // EQ Kill Switch HIGH
        MidiStroke p1_eq_high_kill = new MidiStroke(1, 0, MIDI_NOTE_ON, 10);
        MidiStroke p2_eq_high_kill = new MidiStroke(2, 1, MIDI_NOTE_ON, 10);
        put(p1_eq_high_kill, MidiActionIds.ACTION_MIXER_EQ_HIGH_KILL); 
        put(p2_eq_high_kill, MidiActionIds.ACTION_MIXER_EQ_HIGH_KILL); 
        // EQ Kill Switch MID
        MidiStroke p1_eq_mid_kill = new MidiStroke(1, 0, MIDI_NOTE_ON, 9);
        MidiStroke p2_eq_mid_kill = new MidiStroke(2, 1, MIDI_NOTE_ON, 9);
        put(p1_eq_mid_kill, MidiActionIds.ACTION_MIXER_EQ_MID_KILL); 
        put(p2_eq_mid_kill, MidiActionIds.ACTION_MIXER_EQ_MID_KILL); 
        // EQ Kill Switch LOW
        MidiStroke p1_eq_low_kill = new MidiStroke(1, 0, MIDI_NOTE_ON, 8);
        MidiStroke p2_eq_low_kill = new MidiStroke(2, 1, MIDI_NOTE_ON, 8);
        put(p1_eq_low_kill, MidiActionIds.ACTION_MIXER_EQ_LOW_KILL); 
        put(p2_eq_low_kill, MidiActionIds.ACTION_MIXER_EQ_LOW_KILL); 
        // Mute
        MidiStroke p1_muteOn = new MidiStroke(1, 0, MIDI_NOTE_ON, 7);
        MidiStroke p1_muteOff = new MidiStroke(1, 0, MIDI_NOTE_OFF, 7); 
        MidiStroke p2_muteOn = new MidiStroke(2, 1, MIDI_NOTE_ON, 7); 
        MidiStroke p2_muteOff = new MidiStroke(2, 1, MIDI_NOTE_OFF, 7); 
        // Mute binds both the note-on and the note-off of note 7 to ACTION_MIXER_MUTE, unlike the
        // kill switches above, which bind the press only.
        put(p1_muteOn, MidiActionIds.ACTION_MIXER_MUTE); 
        put(p1_muteOff, MidiActionIds.ACTION_MIXER_MUTE); 
        put(p2_muteOn, MidiActionIds.ACTION_MIXER_MUTE); 
        put(p2_muteOff, MidiActionIds.ACTION_MIXER_MUTE); 
        // Gain On/Off
        MidiStroke p1_gainOnOffOn = new MidiStroke(1, 0, MIDI_NOTE_ON, 11);
        MidiStroke p1_gainOnOffOff = new MidiStroke(1, 0, MIDI_NOTE_OFF, 11); 
        MidiStroke p2_gainOnOffOn = new MidiStroke(2, 1, MIDI_NOTE_ON, 11); 
        MidiStroke p2_gainOnOffOff = new MidiStroke(2, 1, MIDI_NOTE_OFF, 11); 
        put(p1_gainOnOffOn, MidiActionIds.ACTION_MIXER_MUTE); 
        put(p1_gainOnOffOff, MidiActionIds.ACTION_MIXER_MUTE); 
        put(p2_gainOnOffOn, MidiActionIds.ACTION_MIXER_MUTE); 
        put(p2_gainOnOffOff, MidiActionIds.ACTION_MIXER_MUTE); 
        // Mon
        MidiStroke p1_monOn = new MidiStroke(1, 0, MIDI_NOTE_ON, 20); 
        MidiStroke p2_monOn = new MidiStroke(2, 1, MIDI_NOTE_ON, 20); 
        // Monitor, like the kill switches, binds only the press of note 20.
        put(p1_monOn, MidiActionIds.ACTION_MIXER_MONITOR_ONOFF); 
        put(p2_monOn, MidiActionIds.ACTION_MIXER_MONITOR_ONOFF); 
        
        // --------------------
        // Crossfader
        // --------------------
        if(!MidiPreferences_xponent.getInstance().isDisableCrossfader()) {
	        // The crossfader uses the three-argument constructor with first value 2 and no player
	        // number, since it belongs to neither deck. When the disable preference is set,
	        // control change 7 with that value gets no entry at all.
	        MidiStroke crossfader = new MidiStroke(2, MIDI_CC, 7);
	        put(crossfader, MidiActionIds.ACTION_MIXER_CROSSFADER);	        
        }

        // --------------------
        // PFL
        // --------------------
        MidiStroke pflMix = new MidiStroke(2, MIDI_CC, 13);
        // PFL mix uses the same value 2 and has no preference switch, so it is bound on every
        // build.
        put(pflMix, MidiActionIds.ACTION_MIXER_PFL_MIX);

        // --------------------
        // Others
        // --------------------
        // Switch ToolSwitchPanel
        MidiStroke changeToolSwitchPanel = new MidiStroke(1, 0, MIDI_NOTE_ON, 44);
        // Note 44 does different things on each deck: deck 1's button switches the tool panel, and
        // deck 2's changes the console mode.
        put(changeToolSwitchPanel, MidiActionIds.ACTION_GUI_CHANGE_TOOLSWITCHPANEL);
        MidiStroke changeConsoleMode1 = new MidiStroke(2, 1, MIDI_NOTE_ON, 44);
        put(changeConsoleMode1, MidiActionIds.ACTION_MIDI_CHANGE_CONSOLE_MODE);
        
        // --------------------
        // Sampler
        // --------------------
        // SAMPLER 1
        MidiStroke sampler_slot1_on = new MidiStroke(0, MIDI_NOTE_ON, 23);
        // The ten sampler slots use notes 23 to 27 without a player number. First value 0 gives
        // slots 1 to 5 and first value 1 gives slots 6 to 10, so note 25 with value 1 lands on
        // slot 8. Each slot sends press and release to separate on and off ids.
        put(sampler_slot1_on, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT1_ON); 
        MidiStroke sampler_slot1_off = new MidiStroke(0, MIDI_NOTE_OFF, 23);
        put(sampler_slot1_off, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT1_OFF); 
        // SAMPLER 2
        MidiStroke sampler_slot2_on = new MidiStroke(0, MIDI_NOTE_ON, 24);
        put(sampler_slot2_on, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT2_ON); 
        MidiStroke sampler_slot2_off = new MidiStroke(0, MIDI_NOTE_OFF, 24);
        put(sampler_slot2_off, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT2_OFF); 
        // SAMPLER 3
        MidiStroke sampler_slot3_on = new MidiStroke(0, MIDI_NOTE_ON, 25);
        put(sampler_slot3_on, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT3_ON); 
        MidiStroke sampler_slot3_off = new MidiStroke(0, MIDI_NOTE_OFF, 25);
        put(sampler_slot3_off, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT3_OFF); 
        // SAMPLER 4
        MidiStroke sampler_slot4_on = new MidiStroke(0, MIDI_NOTE_ON, 26);
        put(sampler_slot4_on, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT4_ON); 
        MidiStroke sampler_slot4_off = new MidiStroke(0, MIDI_NOTE_OFF, 26);
        put(sampler_slot4_off, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT4_OFF); 
        // SAMPLER 5
        MidiStroke sampler_slot5_on = new MidiStroke(0, MIDI_NOTE_ON, 27);
        put(sampler_slot5_on, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT5_ON); 
        MidiStroke sampler_slot5_off = new MidiStroke(0, MIDI_NOTE_OFF, 27);
        put(sampler_slot5_off, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT5_OFF); 

        // SAMPLER 6
        MidiStroke sampler_slot6_on = new MidiStroke(1, MIDI_NOTE_ON, 23);
        put(sampler_slot6_on, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT6_ON); 
        MidiStroke sampler_slot6_off = new MidiStroke(1, MIDI_NOTE_OFF, 23);
        put(sampler_slot6_off, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT6_OFF); 
        // SAMPLER 7
        MidiStroke sampler_slot7_on = new MidiStroke(1, MIDI_NOTE_ON, 24);
        put(sampler_slot7_on, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT7_ON); 
        MidiStroke sampler_slot7_off = new MidiStroke(1, MIDI_NOTE_OFF, 24);
        put(sampler_slot7_off, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT7_OFF); 
        // SAMPLER 8
        MidiStroke sampler_slot8_on = new MidiStroke(1, MIDI_NOTE_ON, 25);
        put(sampler_slot8_on, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT8_ON); 
        MidiStroke sampler_slot8_off = new MidiStroke(1, MIDI_NOTE_OFF, 25);
        put(sampler_slot8_off, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT8_OFF); 
        // SAMPLER 9
        MidiStroke sampler_slot9_on = new MidiStroke(1, MIDI_NOTE_ON, 26);
        put(sampler_slot9_on, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT9_ON); 
        MidiStroke sampler_slot9_off = new MidiStroke(1, MIDI_NOTE_OFF, 26);
        put(sampler_slot9_off, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT9_OFF); 
        // SAMPLER 10
        MidiStroke sampler_slot10_on = new MidiStroke(1, MIDI_NOTE_ON, 27);
        put(sampler_slot10_on, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT10_ON); 
        MidiStroke sampler_slot10_off = new MidiStroke(1, MIDI_NOTE_OFF, 27);
        put(sampler_slot10_off, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT10_OFF); 

        // Sync/FileArchive/Mixer-Show (on/off)
        MidiStroke syncP1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 2);
        // Both sync strokes are built before the branch, so either set of bindings uses the same
        // keys; only the note-on of note 2 is bound.
        MidiStroke syncP2 = new MidiStroke(2, 1, MIDI_NOTE_ON, 2); 
        
        if (MidiPreferences_xponent.getInstance().isUseSyncButtonsForMixerFileArchive()) {
            // With the preference set, the two sync buttons no longer sync. Deck 1's button opens
            // the mixer and deck 2's opens the file archive.
            put(syncP1, MidiActionIds.ACTION_GUI_SHOW_MIXER);
            put(syncP2, MidiActionIds.ACTION_GUI_SHOW_FILEARCHIVE);
        // Configure Sync-Button as original
        } else {
            // Otherwise both decks' sync buttons send the same ACTION_SP_SYNC_BPM, and the deck
            // can be told apart only by the stroke, as with the other action ids shared between
            // decks.
            put(syncP1, MidiActionIds.ACTION_SP_SYNC_BPM);
            put(syncP2, MidiActionIds.ACTION_SP_SYNC_BPM);
        }
    }
}
