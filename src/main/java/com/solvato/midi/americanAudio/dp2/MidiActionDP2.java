/*
 * Lists the DP2 MIDI actions as enum constants. Each carries an ID string, a display name and an
 * ActionCategory that files it under sound player, file archive or MIDI.
 */
package com.solvato.midi.americanAudio.dp2;

import com.solvato.midi.ActionCategory;
import com.solvato.midi.ActionKey;

public enum MidiActionDP2 implements ActionKey {

	/**
	 * Constants of the same category are not always adjacent. ACTION_SP_SWITCH_KNOB_MODE is a
	 * sound player action listed after the file archive ones, and ACTION_SP_SHOW_BPM_IN_DISPLAY is
	 * filed under MIDI despite its prefix.
	 */
	ACTION_SP_TIME_MODE("sp.time_mode", "time mode", ActionCategory.SOUNDPLAYER), 
	ACTION_SP_SWITCH_SINGLE_TRACK("sp.single_tracks", "single / tracks", ActionCategory.SOUNDPLAYER), 
	ACTION_SP_LOAD_CUEPOINT_1("sp.load_cp_1", "load cue point 1", ActionCategory.SOUNDPLAYER), 
	ACTION_SP_LOAD_CUEPOINT_2("sp.load_cp_2", "load cue point 2", ActionCategory.SOUNDPLAYER), 
	ACTION_SP_LOAD_CUEPOINT_3("sp.load_cp_3", "load cue point 3", ActionCategory.SOUNDPLAYER), 
	ACTION_SP_LOAD_CUEPOINT_4("sp.load_cp_4", "load cue point 4", ActionCategory.SOUNDPLAYER), 
	ACTION_SP_LOAD_CUEPOINT_5("sp.load_cp_5", "load cue point 5", ActionCategory.SOUNDPLAYER), 
	ACTION_SP_LOAD_CUEPOINT_6("sp.load_cp_6", "load cue point 6", ActionCategory.SOUNDPLAYER), 
	ACTION_PITCH_TIME_OR_RANGE("sp_ptor", "switch pitch/time or pitch range", ActionCategory.SOUNDPLAYER), 
	
	ACTION_FA_ENABLE_TREE_MODE("fa.enable_treemode", "enable tree mode", ActionCategory.FILEARCHIVE), 
	ACTION_FA_SWITCH_TREE_TABLE_MODE("fa.switch_tree_table_mode", "switch tree/table mode", ActionCategory.FILEARCHIVE),
	
	ACTION_SP_SWITCH_KNOB_MODE("sp.switch_knob_mode", "switch knob mode", ActionCategory.SOUNDPLAYER), 

	ACTION_SP_SHOW_BPM_IN_DISPLAY("sp.show_bpm_in_display", "show bpm in display", ActionCategory.MIDI), 
	ACTION_MIDI_KNOB("midi.knob", "parameters knob", ActionCategory.MIDI), 
	ACTION_FA_SCROLL("fa.scroll", "scroll in filearchive", ActionCategory.FILEARCHIVE), 
	ACTION_MIDI_KNOB_CLICK("midi.knob.click", "parameters knob click", ActionCategory.MIDI), 
	ACTION_FA_LOAD_SELECTED_PLAYLIST_FILE("fa.load_selected_file", "load selected file in player", ActionCategory.FILEARCHIVE), 
	ACTION_SP_JOGWHEEL_PRESSED("sp.jogwheel.pressed", "jogwheel pressed", ActionCategory.SOUNDPLAYER), 
	ACTION_SP_TIME_BUTTON("sp.timemode_or_pitchbpm", "switch time mode or pitch/bpm", ActionCategory.SOUNDPLAYER), 
	ACTION_MIDI_SWITCH_FUNCTION_KEYS_MODE("midi.function_keys_mode", "switch function keys mode", ActionCategory.MIDI), 
	ACTION_MIDI_JOG_MODE("midi.jog_mode", " switch jog wheel", ActionCategory.MIDI), 
	ACTION_BACK_KEY_STATE("bks", "back key state", ActionCategory.MIDI), 
	ACTION_MIDI_SAMPLEPLAYER_ROW_0("midi.sampleplayer_row0", "sampleplayer row 0", ActionCategory.MIDI), 
	ACTION_MIDI_SAMPLEPLAYER_ROW_1("midi.sampleplayer_row1", "sampleplayer row 1", ActionCategory.MIDI), 
	ACTION_MIDI_SAMPLEPLAYER_ROW_2("midi.sampleplayer_row2", "sampleplayer row 2", ActionCategory.MIDI), 
	ACTION_MIDI_SAMPLEPLAYER_ROW_3("midi.sampleplayer_row3", "sampleplayer row 3", ActionCategory.MIDI);	

	/**
	 * Set from the first constructor argument, e.g. "sp.time_mode" for ACTION_SP_TIME_MODE.
	 */
	public String actionId;

	public String actionName;

	/**
	 * Category that groups the action; among these constants it is SOUNDPLAYER, FILEARCHIVE or
	 * MIDI.
	 */
	public ActionCategory actionGroup;

	/**
	 * A null or empty name is replaced by the ID, so actionName is never null or empty. For
	 * example, a constant declared with the name "" would show its ID as its name.
	 */
	private MidiActionDP2(String string, String name, ActionCategory actionGroup) {
		this.actionGroup = actionGroup;
		this.actionId = string;
		this.actionName = name;
		// Testing for null first keeps length() from being called on a null name.
		if (name == null || name.length() <= 0)
			this.actionName = this.actionId;
	}
}
