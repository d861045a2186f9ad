/*
 * Defines the function-button actions a MIDI keymap can bind to: six numbered functions, each with
 * an on and an off constant, plus one constant that switches function mode. Each constant carries
 * a string id, a display name and the SOUNDPLAYER category.
 */
package com.solvato.midi.djconsolermx;

import com.solvato.midi.ActionCategory;
import com.solvato.midi.MidiAction;

/**
 * Function actions for DJ Console Rmx Slave Mode
 *
 */
public enum MidiFunctionAction implements MidiAction {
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
	ACTION_MIDI_SWITCH_FUNCTION_MODE ("sp.switch_function_mode", "switch function mode", ActionCategory.SOUNDPLAYER),
	;

	

	/**
	 * Set once per constant by the constructor; every id here shares the "sp." prefix and every
	 * actionGroup is SOUNDPLAYER.
	 */
	public String id;
	public String name;
	public ActionCategory actionGroup;

	MidiFunctionAction(String id, String name, ActionCategory actionGroup) {
		this.actionGroup = actionGroup;
		this.id = id;
		this.name = name;
		
		// An empty name falls back to the id, so name is never empty after construction; none of
		// the constants listed pass an empty name.
		if (name.length() <= 0)
			this.name = this.id;
	}
	

}
