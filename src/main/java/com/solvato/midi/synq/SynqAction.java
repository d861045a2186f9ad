/*
 * Lists the controller actions as an enum implementing MidiAction. Each constant carries a dotted
 * id, a readable name and an ActionCategory that places it under soundplayer, mixer, file archive
 * or special. The constructor sets the three public fields once per constant.
 */
package com.solvato.midi.synq;

import com.solvato.midi.ActionCategory;
import com.solvato.midi.MidiAction;

public enum SynqAction implements MidiAction {
	// soundplayer
	ACTION_SP_DELETE_CUE_POINT("sp.delete_cuepoint", "delete cuepoint", ActionCategory.SOUNDPLAYER),
	ACTION_SP_SAVE_CUE_POINT("sp.save_cuepoint", "save cuepoint", ActionCategory.SOUNDPLAYER),
	ACTION_SP_CUE_OR_LOOP1("sp.cue_or_loop_1", "cue or loop 1", ActionCategory.SOUNDPLAYER),
	ACTION_SP_CUE_OR_LOOP2("sp.cue_or_loop_2", "cue or loop 2", ActionCategory.SOUNDPLAYER),
	ACTION_SP_CUE_OR_LOOP3("sp.cue_or_loop_3", "cue or loop 3", ActionCategory.SOUNDPLAYER),
	ACTION_SP_CUE_OR_LOOP4("sp.cue_or_loop_4", "cue or loop 4", ActionCategory.SOUNDPLAYER),

	ACTION_SP_CUEPOINT_1("sp.cuepoint_1", "sp cuepoint 1", ActionCategory.SOUNDPLAYER),
	ACTION_SP_CUEPOINT_2("sp.cuepoint_2", "sp cuepoint 2", ActionCategory.SOUNDPLAYER),
	ACTION_SP_CUEPOINT_3("sp.cuepoint_3", "sp cuepoint 3", ActionCategory.SOUNDPLAYER),
	ACTION_SP_CUEPOINT_4("sp.cuepoint_4", "sp cuepoint 4", ActionCategory.SOUNDPLAYER),

	ACTION_SP_VINYL_MODE("sp.vinyl_mode", "sp vinyl mode", ActionCategory.SOUNDPLAYER),
	ACTION_SP_CD_MODE("sp.cd_mode", "sp cd mode", ActionCategory.SOUNDPLAYER),
	ACTION_SP_CUE_SCRATCH_MODE("sp.cue_scratch_mode", "sp cue scratch mode", ActionCategory.SOUNDPLAYER),
	ACTION_SP_SWITCH_SINGLE_TRACKS("sp.switch_single_tracks", "sp single tracks mode", ActionCategory.SOUNDPLAYER),

	// master
	ACTION_MASTER_SHOW_LEVELS("master.show_master_levels", "master show levels", ActionCategory.SPECIAL),
	ACTION_SHIFT("shift", "shift", ActionCategory.SPECIAL),

	ACTION_CUE_OR_LOOP ("cue_or_loop","cue or loop",ActionCategory.SOUNDPLAYER),
	ACTION_SP_CHANGE_PITCHRANGE("sp.change_pitch_range", "sp change pitch range", ActionCategory.SOUNDPLAYER),

	// file archive
	ACTION_MIDI_FA_TREE("fa.fa_tree", "fa tree", ActionCategory.FILEARCHIVE),

	// mixer
	ACTION_CROSSFADER_END_POSITION("fa.crossfader_endposition", "cf endpos", ActionCategory.MIXER),
	/**
	 * These ids start with "fa." but their category is MIXER, so the id prefix does not give the
	 * group; actionGroup does.
	 */
	ACTION_FADERSTART_ON("fa.crossfaderstart on", "cfstart on", ActionCategory.MIXER),
	ACTION_FADERSTART_OFF("fa.crossfaderstart off", "cfstart off", ActionCategory.MIXER),

	// soundplayer
	ACTION_SP_SWITCH_MANUAL_AUTO_LOOP("sp.switch_manual_atuo_loop", "sp switch manual auto loop", ActionCategory.SOUNDPLAYER),

	// mixer band
	ACTION_MIXER_XFADE("mixer.xfade", "mixer xfade", ActionCategory.MIXER),
	ACTION_MIXER_TFADE("mixer.tfade", "mixer tfade", ActionCategory.MIXER),
	ACTION_MIXER_KFADE("mixer.kfade", "mixer kfade", ActionCategory.MIXER),

	// special
	ACTION_ENTER("enter", "enter", ActionCategory.SPECIAL),

	// file archive

	ACTION_FA_FOCUS_TO_FA_TREE("fa.focus_to_fa_tree", "fa focus to fa tree", ActionCategory.FILEARCHIVE),
	ACTION_FA_FOCUS_TO_FA_TABLE("fa.focus_to_fa_table", "fa focus to fa table", ActionCategory.FILEARCHIVE);

	;

	/**
	 * id is the action's key string, name its label and actionGroup its category; all three are
	 * public and not final.
	 */
	public String id;
	public String name;
	public ActionCategory actionGroup;

	SynqAction(String id, String name, ActionCategory inDeck) {
		this.actionGroup = inDeck;
		this.id = id;
		this.name = name;
		// An empty name falls back to the id. Because equals is called on name, a null name would
		// throw a NullPointerException.
		if (name.equals("")) {
			this.name = this.id;
		}
	}

}
