/*
 * Lists additional MIDI actions for Hercules controllers as enum constants. Each constant carries
 * a string id, a display name and an ActionCategory that groups it as sound player, file archive
 * or special. The constructor stores all three and falls back to the id as the name when the given
 * name is empty.
 */
package com.solvato.midi.hercules;

import com.solvato.midi.ActionCategory;
import com.solvato.midi.MidiAction;

public enum HerculesAction implements MidiAction{

	ACTION_SP_SHIFT("sp.shift","sp shift", ActionCategory.SOUNDPLAYER),
	ACTION_SP_CUEPOINT_1("sp.cuepoint_1","sp cuepoint 1",ActionCategory.SOUNDPLAYER),
	ACTION_SP_CUEPOINT_2("sp.cuepoint_2","sp cuepoint 2",ActionCategory.SOUNDPLAYER),
	ACTION_SP_CUEPOINT_3("sp.cuepoint_3","sp cuepoint 3",ActionCategory.SOUNDPLAYER),
	ACTION_SP_CUEPOINT_4("sp.cuepoint_4","sp cuepoint 4",ActionCategory.SOUNDPLAYER),
	
	ACTION_SP_CUEPOINT_1_DELETE("sp.cuepoint_1_delete","sp cuepoint 1 delete",ActionCategory.SOUNDPLAYER),
	ACTION_SP_CUEPOINT_2_DELETE("sp.cuepoint_2_delete","sp cuepoint 2 delete",ActionCategory.SOUNDPLAYER),
	ACTION_SP_CUEPOINT_3_DELETE("sp.cuepoint_3_delete","sp cuepoint 3 delete",ActionCategory.SOUNDPLAYER),
	ACTION_SP_CUEPOINT_4_DELETE("sp.cuepoint_4_delete","sp cuepoint 4 delete",ActionCategory.SOUNDPLAYER),
	
	ACTION_MASTER_START_STOP_RECORDING("mixer.start_stop_recording","mixer start stop recording",ActionCategory.SPECIAL),
	
	ACTION_SWITCH_CUE_SAMPLER("sp.switch_cue_sampler","sp switch cue sampler", ActionCategory.SOUNDPLAYER),
	ACTION_KNOB("action_knob","action knob", ActionCategory.SPECIAL),
	ACTION_CHANGE_DECK("action_change_deck","action change deck", ActionCategory.SPECIAL),
	
	/**
	 * Declared after ACTION_CHANGE_DECK rather than next to the other cue points, so its ordinal
	 * and its position in values() come after those entries; reordering the constants changes
	 * both.
	 */
	ACTION_SP_CUEPOINT_5("sp.cuepoint_5","sp cuepoint 5",ActionCategory.SOUNDPLAYER),
	
	ACTION_SP_SWITCH_MANUAL_AUTO_LOOP("sp.switch_manual_atuo_loop","sp switch manual auto loop", ActionCategory.SOUNDPLAYER),
	ACTION_SP_LOOPBUTTON_1("sp.loopbutton1","sp loopbutton1",ActionCategory.SOUNDPLAYER),
	ACTION_SP_LOOPBUTTON_2("sp.loopbutton2","sp loopbutton2",ActionCategory.SOUNDPLAYER),
	ACTION_SP_LOOPBUTTON_3("sp.loopbutton3","sp loopbutton3",ActionCategory.SOUNDPLAYER),
	
	ACTION_FA_FOCUS_TO_FA_TREE("fa.focus_to_fa_tree","fa focus to fa tree",ActionCategory.FILEARCHIVE),
	ACTION_FA_FOCUS_TO_FA_TABLE("fa.focus_to_fa_table","fa focus to fa table",ActionCategory.FILEARCHIVE);

	
	
	// --------------------------
	// --- member                     ---
	// --------------------------
	public  String id;
	public String name;
	public ActionCategory actionGroup;
	
	/**
	 * name must not be null, because name.equals("") would throw a NullPointerException; every
	 * constant here passes a non-empty literal.
	 */
	HerculesAction(String id,String name, ActionCategory actionGroup) {
		this.actionGroup = actionGroup;
		this.id = id;
		this.name = name;
		// For example, a constant declared as ("sp.x", "", ...) would get the name "sp.x".
		if (name.equals("")){
			this.name = this.id;
		}
	}
}
