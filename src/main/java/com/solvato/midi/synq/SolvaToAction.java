/*
 * Lists extra controller actions. Each carries a dotted string id, a readable display name and an
 * ActionCategory group: sound player, mixer, file archive or special. Because the enum implements
 * ActionKey, its constants can be passed wherever an ActionKey is expected. When the given name is
 * null or empty, the constructor uses the id as the display name.
 */
package com.solvato.midi.synq;

import com.solvato.midi.ActionCategory;
import com.solvato.midi.ActionKey;

public enum SolvaToAction implements ActionKey {

	ACTION_SP_DELETE_CUE_POINT("sp.delete_cuepoint","delete cuepoint",ActionCategory.SOUNDPLAYER),
	ACTION_SP_SAVE_CUE_POINT("sp.save_cuepoint","save cuepoint",ActionCategory.SOUNDPLAYER),
	ACTION_SP_CUE_OR_LOOP1("sp.cue_or_loop_1","cue or loop 1",ActionCategory.SOUNDPLAYER),
	ACTION_SP_CUE_OR_LOOP2("sp.cue_or_loop_2","cue or loop 2",ActionCategory.SOUNDPLAYER),
	ACTION_SP_CUE_OR_LOOP3("sp.cue_or_loop_3","cue or loop 3",ActionCategory.SOUNDPLAYER),
	ACTION_SP_CUE_OR_LOOP4("sp.cue_or_loop_4","cue or loop 4",ActionCategory.SOUNDPLAYER),
	/**
	 * Numbered cue point and cue-or-loop actions run 1 to 4. Constants are in declaration order
	 * for values() and ordinal(), so reordering or inserting changes those numbers.
	 */
	ACTION_SP_CUEPOINT_1("sp.cuepoint_1","sp cuepoint 1",ActionCategory.SOUNDPLAYER),
	ACTION_SP_CUEPOINT_2("sp.cuepoint_2","sp cuepoint 2",ActionCategory.SOUNDPLAYER),
	ACTION_SP_CUEPOINT_3("sp.cuepoint_3","sp cuepoint 3",ActionCategory.SOUNDPLAYER),
	ACTION_SP_CUEPOINT_4("sp.cuepoint_4","sp cuepoint 4",ActionCategory.SOUNDPLAYER),
	ACTION_SP_VINYL_MODE("sp.vinyl_mode","sp vinyl mode",ActionCategory.SOUNDPLAYER),
	ACTION_SP_CD_MODE("sp.cd_mode","sp cd mode",ActionCategory.SOUNDPLAYER),
	ACTION_SP_CUE_SCRATCH_MODE("sp.cue_scratch_mode","sp cue scratch mode",ActionCategory.SOUNDPLAYER),
	ACTION_SP_SWITCH_SINGLE_TRACKS("sp.switch_single_tracks","sp single tracks mode",ActionCategory.SOUNDPLAYER),
	ACTION_MASTER_SHOW_LEVELS("master.show_master_levels","master show levels",ActionCategory.SPECIAL),
	ACTION_SHIFT("shift","shift",ActionCategory.SPECIAL),
	ACTION_CUE_OR_LOOP("cue_or_loop","cue or loop",ActionCategory.SOUNDPLAYER),
	ACTION_SP_CHANGE_PITCHRANGE("sp.change_pitch_range","sp change pitch range",ActionCategory.SOUNDPLAYER),
	ACTION_MIDI_FA_TREE("fa.fa_tree","fa tree",ActionCategory.FILEARCHIVE),
	ACTION_CROSSFADER_END_POSITION("fa.crossfader_endposition","cf endpos", ActionCategory.MIXER),
	ACTION_FADERSTART_ON("fa.crossfaderstart on","cfstart on", ActionCategory.MIXER),
	ACTION_FADERSTART_OFF("fa.crossfaderstart off","cfstart off", ActionCategory.MIXER),
	ACTION_SP_SWITCH_MANUAL_AUTO_LOOP("sp.switch_manual_atuo_loop","sp switch manual auto loop",ActionCategory.SOUNDPLAYER),
	ACTION_MIXER_XFADE("mixer.xfade","mixer xfade",ActionCategory.MIXER),
	ACTION_MIXER_TFADE("mixer.tfade","mixer tfade",ActionCategory.MIXER),
	ACTION_MIXER_KFADE("mixer.kfade","mixer kfade",ActionCategory.MIXER),
	ACTION_ENTER("enter","enter",ActionCategory.SPECIAL),
	ACTION_FA_FOCUS_TO_FA_TREE("fa.focus_to_fa_tree","fa focus to fa tree", ActionCategory.FILEARCHIVE),
	/**
	 * The trailing comma before the semicolon is legal Java and ends the constant list.
	 */
	ACTION_FA_FOCUS_TO_FA_TABLE("fa.focus_to_fa_table","fa focus to fa table",ActionCategory.FILEARCHIVE),;


	/**
	 * Public and non-final, so any code can reassign these fields; each constant is a single
	 * shared instance, so a change is seen by every user.
	 */
	public String actionId;
	public String displayName;
	public ActionCategory actionGroup;


	/**
	 * actionId is assigned before the name check, so the fallback can copy it. For example, a null
	 * or "" name would give displayName equal to the id.
	 */
	SolvaToAction(String id, String name, ActionCategory category) {
		this.actionGroup = category;
		this.actionId = id;
		this.displayName = name;
		if (name == null || name.equals("")) {
			this.displayName = this.actionId;
		}
	}

}
