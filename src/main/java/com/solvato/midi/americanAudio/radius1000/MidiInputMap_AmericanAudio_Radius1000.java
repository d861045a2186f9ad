/*
 * Builds the device's table from MIDI strokes to action ids, with one full set of bindings per
 * player, and rebuilds it whenever the device preferences change. The constructor registers the
 * map as a listener on the preferences singleton, and preferenceChange calls createDefaultMap,
 * which replaces the whole map. Most bindings are fixed. The pitch buttons, the three function
 * keys, and the effects knob and its press read modes from the preferences at build time, so a
 * mode change rebinds those controls. Player 1 listens on channel 0 and player 2 on channel 1.
 */
package com.solvato.midi.americanAudio.radius1000;

import com.solvato.midi.MidiActionIds;
import com.solvato.midi.MidiKeymap;
import com.solvato.midi.MidiStroke;

import java.util.HashMap;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

public class MidiInputMap_AmericanAudio_Radius1000 extends MidiKeymap implements PreferenceChangeListener {

    /**
     * Preferences singleton shared with the rest of the device code. createDefaultMap reads the
     * sample/cue mode and the effects mode straight from this field rather than through getPrefs.
     */
    private MidiPreferences_AmericanAudio_Radius1000 prefs = MidiPreferences_AmericanAudio_Radius1000.getInstance();

    /**
     * Registering here means every later preference change starts a full rebuild through
     * preferenceChange.
     */
    public MidiInputMap_AmericanAudio_Radius1000(String name) {
        super(name);
        getPrefs().addPreferencesChangeListener(this);
    }    
    
    /**
     * Returns the preferences singleton and fetches it again if the field is null, so callers
     * never get null from here.
     */
    public MidiPreferences_AmericanAudio_Radius1000 getPrefs() {
        if (prefs == null) {
            prefs = MidiPreferences_AmericanAudio_Radius1000.getInstance();
        }
        return prefs;
    }

    @Override
    public void createDefaultMap(){
        // Makes sure the prefs field is set before the sample/cue and effects switches below read
        // it directly.
        getPrefs();

        // A fresh map discards every binding from an earlier build, so a rebuild after a mode
        // change leaves no binding from the old mode behind.
        map = new HashMap<>();

        int playerID = 1;
        int channel = 0;
        // Builds the same bindings for both players, and only the channel differs: playerID 1
        // gives channel 0 and playerID 2 gives channel 1.
        for (playerID = 1; playerID <= 2; playerID++) {
            channel = (playerID==1) ? 0 : 1;
            //Play
            MidiStroke play = new MidiStroke(playerID, channel, MIDI_NOTE_ON, 42, 127);
            put(play, MidiActionIds.ACTION_SP_PLAY);
            //Direct Play
            MidiStroke directPlay = new MidiStroke(playerID, channel, MIDI_NOTE_ON, 36, 127);
            put(directPlay, MidiActionIds.ACTION_SP_DIRECT_PLAY);
            //CUE
            MidiStroke cue = new MidiStroke(playerID, channel, MIDI_NOTE_ON, 48, 127);
            put(cue, MidiActionIds.ACTION_SP_CUE);


            //LOOP IN
            MidiStroke loopIn = new MidiStroke(playerID, channel, MIDI_NOTE_ON, 11, 127);
            put(loopIn, MidiActionIds.ACTION_SP_SET_LOOP_IN);
            //LOOP OUT
            MidiStroke loopOut = new MidiStroke(playerID, channel, MIDI_NOTE_ON, 5, 127);
            put(loopOut, MidiActionIds.ACTION_SP_SET_LOOP_OUT);

            //Smart Loop -> LOOP_ACTIVATE
            MidiStroke smartLoop = new MidiStroke(playerID, channel, MIDI_NOTE_ON, 2, 127);
            put(smartLoop, MidiActionIds.ACTION_SP_SET_LOOP_ACTIVATE);



            //SEARCH BACKWARD (key)
            MidiStroke p1_searchBackward = new MidiStroke(playerID, channel, MIDI_NOTE_ON, 17);
            put(p1_searchBackward, MidiActionIds.ACTION_SP_SEARCH_BACKWARD);
            //SEARCH FORWARD (key)
            MidiStroke p2_searchForward = new MidiStroke(playerID, channel, MIDI_NOTE_ON, 35);
            put(p2_searchForward,MidiActionIds.ACTION_SP_SEARCH_FORWARD);
            //TRACK BACKWARD
            MidiStroke trackBackward = new MidiStroke(playerID, channel, MIDI_NOTE_ON, 41, 127);
            put(trackBackward, MidiActionIds.ACTION_SP_TRACK_BACKWARD);
            //TRACK FORWARD
            MidiStroke trackForward = new MidiStroke(playerID, channel, MIDI_NOTE_ON, 29, 127);
            put(trackForward, MidiActionIds.ACTION_SP_TRACK_FORWARD);

            //Vinyl/CD
            MidiStroke p1_switchScratchCDMode = new MidiStroke(playerID, channel, MIDI_NOTE_ON, 30,127);
            put(p1_switchScratchCDMode, MidiActionIds.ACTION_SP_SWITCH_VINYL_CD_MODE);

            //JogWheel Touch On/Off
            MidiStroke p1_jogwheelTouchOn = new MidiStroke(playerID, channel, MIDI_NOTE_ON, 38, 127);
            // Touch on and touch off share number 38 and differ only in the last value, 127 versus
            // 0, which lets them map to two different actions.
            put(p1_jogwheelTouchOn, MidiActionIds.ACTION_SP_JOGWHEEL_TOUCH_ON);
            MidiStroke p1_jogwheelTouchOff = new MidiStroke(playerID, channel, MIDI_NOTE_ON, 38, 0);
            put(p1_jogwheelTouchOff, MidiActionIds.ACTION_SP_JOGWHEEL_TOUCH_OFF);
            MidiStroke p1_jogwheel = new MidiStroke(playerID, channel, MIDI_CC, 53);
            put(p1_jogwheel, MidiActionIds.ACTION_SP_JOGWHEEL);

            //A>B
            MidiStroke a1b = new MidiStroke(playerID, channel, MIDI_NOTE_ON, 24);
            put(a1b, MidiActionIds.ACTION_MIXER_AUTODJ_AND_NEXT);

            //SYNC
            MidiStroke syncPlayer = new MidiStroke(playerID, channel, MIDI_NOTE_ON, 18);
            put(syncPlayer, MidiActionIds.ACTION_SP_SYNC_BPM);

            //Switch Pitch/Time
            MidiStroke pitchLock = new MidiStroke(playerID, channel, MIDI_NOTE_ON, 6);
            put(pitchLock, MidiActionIds.ACTION_SP_SWITCH_PITCH_TIME);

            //ptor (switch pitch/time or pitch range)
            MidiStroke pitchRange = new MidiStroke(playerID, channel, MIDI_NOTE_ON, 12);
            put(pitchRange, RadiusAction.ACTION_SP_PITCH_RANGE);

            //Switch pitchbend pitchvalue
            MidiStroke switch_pitchbend_pitchvalue 
                    = new MidiStroke(playerID, channel, MIDI_NOTE_ON, 1);
            put(switch_pitchbend_pitchvalue, RadiusAction.ACTION_SWITCH_PITCHBEND_PITCHVALUE);

            //Pitch Buttons
            int pitchButtonMode = MidiPreferences_AmericanAudio_Radius1000.getInstance().getPitchButtonMode();
            MidiStroke p1_loopPrev = new MidiStroke(playerID, channel, MIDI_NOTE_ON, 7);
            switch (pitchButtonMode) {

                case MidiPreferences_AmericanAudio_Radius1000.PITCH_BUTTON_MODE_PITCH_VALUE:
                    put(p1_loopPrev, MidiActionIds.ACTION_SP_PITCH_VALUE_DOWN);
                    break;
            case MidiPreferences_AmericanAudio_Radius1000.PITCH_BUTTON_MODE_PITCH_BEND:
                    put(p1_loopPrev, MidiActionIds.ACTION_SP_PITCH_BEND_DOWN);
                    break;
            case MidiPreferences_AmericanAudio_Radius1000.PITCH_BUTTON_MODE_SEARCH:
                    put(p1_loopPrev, MidiActionIds.ACTION_SP_SEARCH_BACKWARD);
                    break;
            }
            MidiStroke p1_loopForward = new MidiStroke(playerID, channel, MIDI_NOTE_ON, 13);
            switch (pitchButtonMode) {
                
                case MidiPreferences_AmericanAudio_Radius1000.PITCH_BUTTON_MODE_PITCH_VALUE:
                    put(p1_loopForward, MidiActionIds.ACTION_SP_PITCH_VALUE_UP);
                    break;
                case MidiPreferences_AmericanAudio_Radius1000.PITCH_BUTTON_MODE_PITCH_BEND:
                    put(p1_loopForward, MidiActionIds.ACTION_SP_PITCH_BEND_UP);
                    break;
                case MidiPreferences_AmericanAudio_Radius1000.PITCH_BUTTON_MODE_SEARCH:
                    put(p1_loopForward, MidiActionIds.ACTION_SP_SEARCH_FORWARD);
                    break;
            }

            
            //Pitch Fader
            MidiStroke p1_pitch;

            // This constructor takes no player id, so setPlayerID attaches it before the stroke is
            // stored.
            p1_pitch = new MidiStroke(channel, MIDI_PITCH_BEND);
            p1_pitch.setPlayerID(playerID);
            put(p1_pitch, MidiActionIds.ACTION_SP_PITCH_FADER);
            
            //Switch Sample Cue
            MidiStroke switch_sample_cue = new MidiStroke(playerID, channel, MIDI_NOTE_ON, 40);
            put(switch_sample_cue, RadiusAction.ACTION_SWITCH_SAMPLE_CUE_MODE);

            //Function Keys in Sample Player Mode or Cuepoint Mode
            MidiStroke function1aOn = new MidiStroke(playerID, channel, MIDI_NOTE_ON, 22);
            MidiStroke function2aOn = new MidiStroke(playerID, channel, MIDI_NOTE_ON, 16);
            MidiStroke function3aOn = new MidiStroke(playerID, channel, MIDI_NOTE_ON, 10);
            switch (prefs.getSampleCueMode()) {
                case MidiPreferences_AmericanAudio_Radius1000.SAMPLE_MODE :
                    put(function1aOn, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT1_ON);
                    put(function2aOn, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT2_ON);
                    put(function3aOn, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT3_ON);
                    break;
                case MidiPreferences_AmericanAudio_Radius1000.CUE_MODE :
                    put(function1aOn, RadiusAction.ACTION_SP_LOAD_CUEPOINT_1);
                    put(function2aOn, RadiusAction.ACTION_SP_LOAD_CUEPOINT_2);
                    put(function3aOn, RadiusAction.ACTION_SP_LOAD_CUEPOINT_3);
                    break;
            }
            
            //Switch Effects Mode
            MidiStroke cutoff = new MidiStroke(playerID, channel, MIDI_NOTE_ON, 45);
            // All three effect buttons (45, 39 and 3) map to the same switch action, so only the
            // stroke itself tells them apart.
            put(cutoff, RadiusAction.ACTION_SWITCH_EFFECTS_MODE);
            MidiStroke flanger = new MidiStroke(playerID, channel, MIDI_NOTE_ON, 39);
            put(flanger, RadiusAction.ACTION_SWITCH_EFFECTS_MODE);
            MidiStroke res = new MidiStroke(playerID, channel, MIDI_NOTE_ON, 3);
            put(res, RadiusAction.ACTION_SWITCH_EFFECTS_MODE);

            // The effects knob (CC 60) and its on/off press (43) follow the per-player effects
            // mode. getEffectsMode defaults to 0, which equals KNOB_MODE_CUTOFF, so both start
            // bound to cutoff. Values outside 0 to 2 leave both unbound.
            MidiStroke parameters = new MidiStroke(playerID, channel, MIDI_CC, 60);
            MidiStroke parametersKnobON = new MidiStroke(playerID, channel, MIDI_NOTE_ON, 43);
            switch (prefs.getEffectsMode(playerID)) {
                case MidiPreferences_AmericanAudio_Radius1000.KNOB_MODE_CUTOFF :
                    put(parameters, MidiActionIds.ACTION_MIXER_EFFECTS_CUTOFF);
                    put(parametersKnobON, MidiActionIds.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF);
                    break;
                case MidiPreferences_AmericanAudio_Radius1000.KNOB_MODE_FLANGER :
                    put(parameters, MidiActionIds.ACTION_MIXER_EFFECTS_FLANGER);
                    put(parametersKnobON, MidiActionIds.ACTION_MIXER_EFFECTS_FLANGER_ONOFF);
                    break;
                case MidiPreferences_AmericanAudio_Radius1000.KNOB_MODE_RESSONANCE :
                    put(parameters, MidiActionIds.ACTION_MIXER_EFFECTS_RESONANCE);
                    put(parametersKnobON, MidiActionIds.ACTION_MIXER_EFFECTS_RESONANCE_ONOFF);
                    break;
            }
            
            //Left KNOB
            MidiStroke parametersKnob = new MidiStroke(playerID, channel, MIDI_NOTE_ON, 25, 127);
            //Rechts KNOB
            MidiStroke knob_folder_rotated = new MidiStroke(playerID, channel, MIDI_CC, 54);
            // Turning CC 54 moves focus between components.
            put(knob_folder_rotated, MidiActionIds.ACTION_CHANGE_FOCUS);
            //Rechter Knop Pressed
            MidiStroke knob_folder_pressed = new MidiStroke(playerID, channel, MIDI_NOTE_ON, 31, 127);
            // Turning CC 56 moves the row inside whichever component currently has focus.
            MidiStroke knob_track_rotated = new MidiStroke(playerID, channel, MIDI_CC, 56);
            put(knob_track_rotated, MidiActionIds.ACTION_PL_CHANGE_ROW_IN_FOCUSED_COMPONENT);
        }
    }    
    
    /**
     * Any preference change, including ones unrelated to these bindings, rebuilds the whole map.
     * This lets the mode-dependent bindings pick up their new values.
     */
    @Override
    public void preferenceChange(PreferenceChangeEvent evt) {
        createDefaultMap();
    }
}
