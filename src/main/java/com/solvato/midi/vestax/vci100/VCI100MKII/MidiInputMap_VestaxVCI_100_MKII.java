/*
 * Builds the table that turns incoming controller messages into action ids, which the action map
 * then carries out per player. Each entry keys a MidiStroke by deck number, MIDI channel, message
 * type and data1, plus a fixed data2 value where one is given. Deck 1 uses channel 0 and deck 2
 * uses channel 1, while most shared mixer and browse controls use channel 4. Deck-2 controller
 * numbers often differ from deck 1's for the same control, so entries cannot be mirrored just by
 * copying numbers.
 */
package com.solvato.midi.vestax.vci100.VCI100MKII;

import com.solvato.midi.MidiActionIds;
import com.solvato.midi.MidiKeymap;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.vestax.vci100.PreferenceActions;

import java.util.HashMap;

public class MidiInputMap_VestaxVCI_100_MKII extends MidiKeymap 
{
    public MidiInputMap_VestaxVCI_100_MKII(String desc)
    {
      super(desc);
    }

    /**
     * Replaces the whole map with a new HashMap, so any earlier entries are dropped before the
     * defaults go in.
     */
    @Override
    public void createDefaultMap()
    {
    //out MidiStroke --> action
       map = new HashMap<>();
       //Play Pause
       put(new MidiStroke(1, 0, MIDI_NOTE_ON, 34), MidiActionIds.ACTION_SP_PLAY);
       // Play, cue, key and sync use the same notes on both decks, so in each pair only the deck
       // number and channel change.
       put(new MidiStroke(2, 1, MIDI_NOTE_ON, 34), MidiActionIds.ACTION_SP_PLAY); 
       //Cue Play
       put(new MidiStroke(1, 0, MIDI_NOTE_ON, 35), MidiActionIds.ACTION_SP_CUE);
       put(new MidiStroke(2, 1, MIDI_NOTE_ON, 35), MidiActionIds.ACTION_SP_CUE); 
       //Key Control
       put(new MidiStroke(1, 0, MIDI_NOTE_ON, 45), MidiActionIds.ACTION_SP_SWITCH_PITCH_TIME);
       put(new MidiStroke(2, 1, MIDI_NOTE_ON, 45), MidiActionIds.ACTION_SP_SWITCH_PITCH_TIME);   
       //Sync
       put(new MidiStroke(1, 0, MIDI_NOTE_ON, 36), MidiActionIds.ACTION_SP_SYNC_BPM);
       put(new MidiStroke(2, 1, MIDI_NOTE_ON, 36), MidiActionIds.ACTION_SP_SYNC_BPM);
       //Loop DoubleBeat
       put(new MidiStroke(1, 0, MIDI_NOTE_ON, 41), MidiActionIds.ACTION_SP_SET_LOOP_RANGE_INCREASE);
       // Loop controls use different notes per deck: on deck 1, notes 41, 51 and 38 map to
       // increase, decrease and activate, while deck 2 uses 38, 41 and 51 for them.
       put(new MidiStroke(2, 1, MIDI_NOTE_ON, 38), MidiActionIds.ACTION_SP_SET_LOOP_RANGE_INCREASE);
       //Loop HalfBeat
       put(new MidiStroke(1, 0, MIDI_NOTE_ON, 51), MidiActionIds.ACTION_SP_SET_LOOP_RANGE_DECREASE);
       put(new MidiStroke(2, 1, MIDI_NOTE_ON, 41), MidiActionIds.ACTION_SP_SET_LOOP_RANGE_DECREASE);
       //Loop On Off
       put(new MidiStroke(1, 0, MIDI_NOTE_ON, 38), MidiActionIds.ACTION_SP_SET_LOOP_ACTIVATE);
       put(new MidiStroke(2, 1, MIDI_NOTE_ON, 51), MidiActionIds.ACTION_SP_SET_LOOP_ACTIVATE);
       //Loop IN   
       put(new MidiStroke(1, 0, MIDI_NOTE_ON, 83), MidiActionIds.ACTION_SP_SET_LOOP_IN);
       // Note 73 is loop in on channel 1 and loop out on channel 0; the channel in the key keeps
       // the two apart.
       put(new MidiStroke(2, 1, MIDI_NOTE_ON, 73), MidiActionIds.ACTION_SP_SET_LOOP_IN);
       //Loop OUT   
       put(new MidiStroke(1, 0, MIDI_NOTE_ON, 73), MidiActionIds.ACTION_SP_SET_LOOP_OUT);   
       put(new MidiStroke(2, 1, MIDI_NOTE_ON, 70), MidiActionIds.ACTION_SP_SET_LOOP_OUT);   
  //JogWheel Control
       put(new MidiStroke(1, 0, MIDI_CC, 16), MidiActionIds.ACTION_SP_JOGWHEEL);
       // Jog turns arrive as control change 16, which the action map reads as signed steps around
       // 64. The crossfader also uses controller 16 but on channel 4, so its key is different.
       put(new MidiStroke(2, 1, MIDI_CC, 16), MidiActionIds.ACTION_SP_JOGWHEEL);
    //Vinyl JogWheel Pushed
       put(new MidiStroke(1, 0, MIDI_NOTE_ON, 59, 127), MidiActionIds.ACTION_SP_JOGWHEEL_TOUCH_ON);
       // Touch on and touch off share note 59 and are told apart only by the fixed data2 value:
       // 127 for touch and 0 for release. Without that value, both entries would have the same
       // key.
       put(new MidiStroke(2, 1, MIDI_NOTE_ON, 59, 127), MidiActionIds.ACTION_SP_JOGWHEEL_TOUCH_ON);
    //Vinyl JogWheel Released
       put(new MidiStroke(1, 0, MIDI_NOTE_ON, 59, 0), MidiActionIds.ACTION_SP_JOGWHEEL_TOUCH_OFF);
       put(new MidiStroke(2, 1, MIDI_NOTE_ON, 59, 0), MidiActionIds.ACTION_SP_JOGWHEEL_TOUCH_OFF);
    //Pitch Control
       put(new MidiStroke(1, 0, MIDI_CC, 27), MidiActionIds.ACTION_SP_PITCH_FADER);
       // The pitch fader is controller 27 on deck 1 but 17 on deck 2. Controller 17 on channel 0
       // is the deck-1 high EQ, so the channel decides which action a message reaches.
       put(new MidiStroke(2, 1, MIDI_CC, 17), MidiActionIds.ACTION_SP_PITCH_FADER);
    //Pitch Bend
       put(new MidiStroke(1, 0, MIDI_NOTE_ON, 77), MidiActionIds.ACTION_SP_PITCH_BEND_UP);
       put(new MidiStroke(2, 1, MIDI_NOTE_ON, 77), MidiActionIds.ACTION_SP_PITCH_BEND_UP);
       
       put(new MidiStroke(1, 0, MIDI_NOTE_ON, 68), MidiActionIds.ACTION_SP_PITCH_BEND_DOWN);
       put(new MidiStroke(2, 1, MIDI_NOTE_ON, 68), MidiActionIds.ACTION_SP_PITCH_BEND_DOWN);
    //AutoDJ
       put(new MidiStroke(0, MIDI_NOTE_ON, 58), MidiActionIds.ACTION_MIXER_AUTODJ);
       // These entries use the shorter form with channel, type and note only. Note 58 means auto
       // DJ on channel 0 but switches vinyl/CD mode on channel 1.
       put(new MidiStroke(0, MIDI_NOTE_ON, 56), MidiActionIds.ACTION_MIXER_NEXT);
       put(new MidiStroke(1, MIDI_NOTE_ON, 58), MidiActionIds.ACTION_SP_SWITCH_VINYL_CD_MODE);
       //Crossfader
       put(new MidiStroke(1, 4, MIDI_CC, 16), MidiActionIds.ACTION_MIXER_CROSSFADER);
       //Level
       put(new MidiStroke(1, 0, MIDI_CC, 28), MidiActionIds.ACTION_MIXER_VOLUME);
       // Volume uses controller 28 on deck 1 and 22 on deck 2. On channel 1, controller 28 is the
       // deck-2 mid EQ, and on channel 0, controller 22 is the deck-1 flanger.
       put(new MidiStroke(2, 1, MIDI_CC, 22), MidiActionIds.ACTION_MIXER_VOLUME);
       //MON Buttons
       put(new MidiStroke(1, 0, MIDI_NOTE_ON, 54), MidiActionIds.ACTION_MIXER_MONITOR_ONOFF);
       put(new MidiStroke(2, 1, MIDI_NOTE_ON, 54), MidiActionIds.ACTION_MIXER_MONITOR_ONOFF);
       //PFL MIX
       put(new MidiStroke(2, 4, MIDI_CC, 19), MidiActionIds.ACTION_MIXER_PFL_MIX);
       //Master Level
       put(new MidiStroke(2, 4, MIDI_CC, 20), MidiActionIds.ACTION_MIXER_MASTER_VOLUME);

       //Effects
       //FLA - Player 1
       put(new MidiStroke(1, 0, MIDI_CC, 22), MidiActionIds.ACTION_MIXER_EFFECTS_FLANGER);
       //CTF - Player 1
       put(new MidiStroke(1, 0, MIDI_CC, 23), MidiActionIds.ACTION_MIXER_EFFECTS_CUTOFF);
       //RSN - Player 1
       put(new MidiStroke(1, 0, MIDI_CC, 24), MidiActionIds.ACTION_MIXER_EFFECTS_RESONANCE);
       //FLA-BTN - Player 1
       put(new MidiStroke(1, 0, MIDI_NOTE_ON, 44), MidiActionIds.ACTION_MIXER_EFFECTS_FLANGER_ONOFF);
       //CTF-BTN - Player 1
       put(new MidiStroke(1, 0, MIDI_NOTE_ON, 37), MidiActionIds.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF);
       //RSN-BTN - Player 1
       put(new MidiStroke(1, 0, MIDI_NOTE_ON, 39), MidiActionIds.ACTION_MIXER_EFFECTS_RESONANCE_ONOFF);
       //FLA - Player 2
       put(new MidiStroke(2, 1, MIDI_CC, 23), MidiActionIds.ACTION_MIXER_EFFECTS_FLANGER);
       //CTF - Player 2
       put(new MidiStroke(2, 1, MIDI_CC, 24), MidiActionIds.ACTION_MIXER_EFFECTS_CUTOFF);
       //RSN - Player 2
       put(new MidiStroke(2, 1, MIDI_CC, 25), MidiActionIds.ACTION_MIXER_EFFECTS_RESONANCE);
       //FLA-BTN - Player 2
       put(new MidiStroke(2, 1, MIDI_NOTE_ON, 40), MidiActionIds.ACTION_MIXER_EFFECTS_FLANGER_ONOFF);
       //CTF-BTN - Player 2
       put(new MidiStroke(2, 1, MIDI_NOTE_ON, 37), MidiActionIds.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF);
       //RSN-BTN - Player 2
       put(new MidiStroke(2, 1, MIDI_NOTE_ON, 39), MidiActionIds.ACTION_MIXER_EFFECTS_RESONANCE_ONOFF);
       //High - Player 1
       put(new MidiStroke(1, 0, MIDI_CC, 17), MidiActionIds.ACTION_MIXER_EQ_HIGH);
       //Mid - Player 1
       put(new MidiStroke(1, 0, MIDI_CC, 18), MidiActionIds.ACTION_MIXER_EQ_MID);
       //Low - Player 1
       put(new MidiStroke(1, 0, MIDI_CC, 19), MidiActionIds.ACTION_MIXER_EQ_LOW);
       //Pan - Player 1
       put(new MidiStroke(1, 0, MIDI_CC, 20), MidiActionIds.ACTION_MIXER_PAN);
       //Gain - Player 1
       put(new MidiStroke(1, 0, MIDI_CC, 21), MidiActionIds.ACTION_MIXER_GAIN);
       
       //High - Player 2
       put(new MidiStroke(2, 1, MIDI_CC, 20), MidiActionIds.ACTION_MIXER_EQ_HIGH);
       //Mid - Player 2
       put(new MidiStroke(2, 1, MIDI_CC, 28), MidiActionIds.ACTION_MIXER_EQ_MID);
       //Low - Player 2
       put(new MidiStroke(2, 1, MIDI_CC, 19), MidiActionIds.ACTION_MIXER_EQ_LOW);
       //Pan - Player 2
       put(new MidiStroke(2, 1, MIDI_CC, 18), MidiActionIds.ACTION_MIXER_PAN);
       //Gain - Player 2
       put(new MidiStroke(2, 1, MIDI_CC, 21), MidiActionIds.ACTION_MIXER_GAIN);
    //Player 1
       //Direct PLAY Button
       put(new MidiStroke(1, 0,  MIDI_NOTE_ON, 42), MidiActionIds.ACTION_SP_DIRECT_PLAY);
       //HOT-CUE - Button
       put(new MidiStroke(1, 0,  MIDI_NOTE_ON, 43, 127), MidiActionIds.ACTION_SP_LOAD_CUEPOINT_1);
    //Player 2
       //Direct PLAY Button
       put(new MidiStroke(2, 1,  MIDI_NOTE_ON, 42), MidiActionIds.ACTION_SP_DIRECT_PLAY);
       //HOT-CUE - Button
       put(new MidiStroke(2, 1,  MIDI_NOTE_ON, 43, 127), MidiActionIds.ACTION_SP_LOAD_CUEPOINT_1);
       
       // Note 75 also loads cue point 1 on each deck, and, like note 43, it fires only on a value
       // of 127.
       put(new MidiStroke(1, 0,  MIDI_NOTE_ON, 75, 127), MidiActionIds.ACTION_SP_LOAD_CUEPOINT_1);   
       put(new MidiStroke(2, 1,  MIDI_NOTE_ON, 75, 127), MidiActionIds.ACTION_SP_LOAD_CUEPOINT_1);
       
    //Cue point Set/Load Mode
       put(new MidiStroke(1, 4, MIDI_NOTE_ON, 36), PreferenceActions.ACTION_PREFS_CHANGE_CUE_LOAD_SAVE_MODE);
       // No data2 is fixed here, so every value reaches the action, which enables cue save mode
       // only when data2 is above 64.
       put(new MidiStroke(2, 4, MIDI_NOTE_ON, 52), PreferenceActions.ACTION_PREFS_CHANGE_CUE_LOAD_SAVE_MODE);
       
       //Preview Player
       put(new MidiStroke(4, MIDI_NOTE_ON, 54), MidiActionIds.ACTION_PL_PREVIEWPLAYER);
       //Load Selected Track
       put(new MidiStroke(1, 0,  MIDI_NOTE_ON, 55), MidiActionIds.ACTION_SP_LOAD_SELECTED_FILE);
       // Notes 55 and 56 on channel 4 step through rows in the focused component, while on
       // channels 0 and 1 note 55 loads the selected track and note 56 fires other actions.
       put(new MidiStroke(2, 1,  MIDI_NOTE_ON, 55), MidiActionIds.ACTION_SP_LOAD_SELECTED_FILE);
       //Navigation
       put(new MidiStroke(1, 4,  MIDI_NOTE_ON, 55), MidiActionIds.ACTION_PL_SELECT_PREVIOUS_ROW_IN_FOCUSED_COMPONENT_MULTI_FIRE);
       // Note 56 is next row on channel 4, the mixer's next action on channel 0, and a focus
       // change on channel 1, which fires only on a value of 127.
       put(new MidiStroke(1, 4,  MIDI_NOTE_ON, 56), MidiActionIds.ACTION_PL_SELECT_NEXT_ROW_IN_FOCUSED_COMPONENT_MULTI_FIRE);
       //Change Focus
       put(new MidiStroke(1, 1,  MIDI_NOTE_ON, 56, 127), MidiActionIds.ACTION_CHANGE_FOCUS);
          
    }

}
