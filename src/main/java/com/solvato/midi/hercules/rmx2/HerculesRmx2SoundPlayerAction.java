/*
 * Defines the sound-player actions for the RMX2 console: six numbered functions, each with an on
 * and an off variant, plus one switch of function mode, all in the SOUNDPLAYER category. Each
 * constant carries a string id, a display name and a category, which the constructor stores in
 * public fields.
 */
package com.solvato.midi.hercules.rmx2;

import com.solvato.midi.ActionCategory;
import com.solvato.midi.MidiAction;

public enum HerculesRmx2SoundPlayerAction
        implements MidiAction
{
    ACTION_MIDI_FUNCTION_1_ON ("sp.function_1_on", "function 1 on", ActionCategory.SOUNDPLAYER),
    ACTION_MIDI_FUNCTION_1_OFF ("sp.function_1_off", "function 1 off", ActionCategory.SOUNDPLAYER),
    ACTION_MIDI_FUNCTION_2_ON ("sp.function_2_on", "function 2 on", ActionCategory.SOUNDPLAYER),
    ACTION_MIDI_FUNCTION_2_OFF ("sp.function_2_off", "function 2 off", ActionCategory.SOUNDPLAYER),
    ACTION_MIDI_FUNCTION_3_ON ("sp.function_3_on", "function 3 on", ActionCategory.SOUNDPLAYER),
    ACTION_MIDI_FUNCTION_3_OFF ("sp.function_3_off", "function 3 off", ActionCategory.SOUNDPLAYER),
    ACTION_MIDI_FUNCTION_4_ON ("sp.function_4_on", "function 4 on", ActionCategory.SOUNDPLAYER),
    ACTION_MIDI_FUNCTION_4_OFF ("sp.function_4_off", "function 4 off", ActionCategory.SOUNDPLAYER),
    ACTION_MIDI_FUNCTION_5_ON ("sp.function_5_on", "function 5 on", ActionCategory.SOUNDPLAYER),
    ACTION_MIDI_FUNCTION_5_OFF ("sp.function_5_off", "function 5 off", ActionCategory.SOUNDPLAYER),
    ACTION_MIDI_FUNCTION_6_ON ("sp.function_6_on", "function 6 on", ActionCategory.SOUNDPLAYER),
    ACTION_MIDI_FUNCTION_6_OFF ("sp.function_6_off", "function 6 off", ActionCategory.SOUNDPLAYER),

    ACTION_MIDI_SWITCH_FUNCTION_MODE ("sp.switch_function_mode", "switch function mode", ActionCategory.SOUNDPLAYER);

    /**
     * These fields are public and not final, so any code holding a constant can reassign them.
     */
    public String id, name;
    public ActionCategory actionGroup;

    HerculesRmx2SoundPlayerAction(String id, String name, ActionCategory actionGroup) {
        this.actionGroup = actionGroup;
        this.id = id;
        this.name = name;
        // An empty name falls back to the id, so a constant built with "sp.x" and "" would get the
        // name "sp.x"; a null name throws here.
        if(name.length()<=0) {
            this.name = this.id;
        }
    }
}
