/*
 * Enum of controller actions, each constant holding an id string, a display name and an
 * ActionCategory in public fields. The fields are not final, so code reads them directly with no
 * accessors and could reassign them.
 */
package com.solvato.midi.numark;

import com.solvato.midi.ActionCategory;
import com.solvato.midi.MidiAction;

/**
 * Numark-specific controller actions, shared by the Mixtrack Pro and DJ2GO action and input
 * maps. Each constant carries an id string, a display name and an action category.
 */
public enum NumarkActionNames implements MidiAction
{
	ACTION_SP_CUEPOINT_1("sp.cuepoint_1", "sp cuepoint 1", ActionCategory.SOUNDPLAYER),
	ACTION_SP_CUEPOINT_2("sp.cuepoint_2", "sp cuepoint 2", ActionCategory.SOUNDPLAYER),
	ACTION_SP_CUEPOINT_3("sp.cuepoint_3", "sp cuepoint 3", ActionCategory.SOUNDPLAYER),
	ACTION_SP_LOOPBUTTON_1("sp.loopbutton1", "sp loopbutton1", ActionCategory.SOUNDPLAYER),
	ACTION_SP_LOOPBUTTON_2("sp.loopbutton2", "sp loopbutton2", ActionCategory.SOUNDPLAYER),
	ACTION_SP_LOOPBUTTON_3("sp.loopbutton3", "sp loopbutton3", ActionCategory.SOUNDPLAYER),
	ACTION_SP_SWITCH_LOAD_OR_DELETE_CUE_POINT("sp.switch_load_or_delete_cue_point", "sp switch load or delete cue point", ActionCategory.SOUNDPLAYER),
	ACTION_SP_SWITCH_MANUAL_AUTO_LOOP("sp.switch_manual_atuo_loop", "sp switch manual auto loop", ActionCategory.SOUNDPLAYER),
	/**
	 * The only constant outside SOUNDPLAYER; its id and its name are both enter.
	 */
	ACTION_ENTER("enter", "enter", ActionCategory.SPECIAL);

	public String id;
	public String name;
	public ActionCategory actionGroup;

	NumarkActionNames(String id, String name, ActionCategory actionGroup)
	{
		this.id = id;
		// An empty display name falls back to the id.
		this.name = name.length() > 0 ? name : id;
		this.actionGroup = actionGroup;
	}
}
