/*
 * Enum of controller actions, each constant holding an id string, a display name and an
 * ActionCategory in public, non-final fields. The constants group by purpose: browsing and
 * loading, sound player cue points, jog wheel and loop control, mixer auto DJ and effects, and
 * special or GUI actions such as the action knob and the mode switches. Declaration order sets
 * each constant's ordinal, so inserting a constant shifts the ordinals of all that follow it.
 */
package com.solvato.midi.vestax.vci100;

import com.solvato.midi.ActionCategory;
import com.solvato.midi.MidiAction;

/**
 * Vestax-specific controller actions, shared by the VCI-100, VCI-100 MKII, VCI-400, TR1 and
 * Typhoon action and input maps. Each constant carries an id string, a display name and an
 * action category.
 */
public enum PreferenceActions implements MidiAction
{
	/**
	 * These six cover file archive and playlist navigation; all but one are in the MIDI category.
	 */
	ACTION_MIDI_EXPAND_OR_COLLAPSE_FA_TREE("midi.expand_or_collapse_fa_tree", "midi expand or collapse fa tree", ActionCategory.MIDI),
	ACTION_MIDI_LOAD_SELECTED_FILE_INTO_PLAYER("midi.load_selected_file_into_player", "midi load selected file into player", ActionCategory.MIDI),
	ACTION_MIDI_LOAD_SELECTED_TRACK_FA("midi.load_selected_track_fa", "midi load selected track fa", ActionCategory.MIDI),
	ACTION_MIDI_SCROLL_FA("midi.scroll_fa", "midi scroll fa", ActionCategory.MIDI),
	/**
	 * Its id, fa.scroll_fa_table, and its category FILEARCHIVE follow the file archive naming, not
	 * the midi prefix of the constant name, so lookups by id must use that string.
	 */
	ACTION_MIDI_SCROLL_FA_TREE("fa.scroll_fa_table", "scroll fa table", ActionCategory.FILEARCHIVE),
	ACTION_MIDI_SCROLL_PLAYLIST("midi.scroll_playlist", "midi scroll playlist", ActionCategory.MIDI),
	/**
	 * Six numbered cue point actions; the number in each id and name matches the constant, from 1
	 * to 6.
	 */
	ACTION_SP_CUEPOINT_1("sp.cuepoint_1", "sp cuepoint 1", ActionCategory.SOUNDPLAYER),
	ACTION_SP_CUEPOINT_2("sp.cuepoint_2", "sp cuepoint 2", ActionCategory.SOUNDPLAYER),
	ACTION_SP_CUEPOINT_3("sp.cuepoint_3", "sp cuepoint 3", ActionCategory.SOUNDPLAYER),
	ACTION_SP_CUEPOINT_4("sp.cuepoint_4", "sp cuepoint 4", ActionCategory.SOUNDPLAYER),
	ACTION_SP_CUEPOINT_5("sp.cuepoint_5", "sp cuepoint 5", ActionCategory.SOUNDPLAYER),
	ACTION_SP_CUEPOINT_6("sp.cuepoint_6", "sp cuepoint 6", ActionCategory.SOUNDPLAYER),
	ACTION_SP_JOGWHEEL_VESTAX("sp.jogwheel_vestax", "sp jogwheel vestax", ActionCategory.SOUNDPLAYER),
	ACTION_SP_SET_LOOP_ACTIVATE_VESTAX("sp.set_loop_activate_vestax", "sp set loop activate vestax", ActionCategory.SOUNDPLAYER),
	ACTION_SP_SET_LOOP_IN_VESTAX("sp.set_loop_in_vestax", "sp set loop in vestax", ActionCategory.SOUNDPLAYER),
	ACTION_SP_SET_LOOP_OUT_VESTAX("sp.set_loop_out_vestax", "sp set loop out vestax", ActionCategory.SOUNDPLAYER),
	ACTION_SP_SET_LOOP_RANGE_4_AND_LOOP("sp.set_loop_range_4_and_loop", "sp set loop range 4 and loop", ActionCategory.SOUNDPLAYER),
	ACTION_SP_SET_LOOP_RANGE_DECREASE_VESTAX("sp.set_loop_range_decrease_vestax", "sp set loop range decrease vestax", ActionCategory.SOUNDPLAYER),
	ACTION_SP_SET_LOOP_RANGE_INCREASE_VESTAX("sp.set_loop_range_increase_vestax", "sp set loop range increase vestax", ActionCategory.SOUNDPLAYER),
	/**
	 * Auto DJ has separate on and off actions here, each with its own id, rather than a single
	 * toggle.
	 */
	ACTION_MIXER_AUTODJ_OFF("mixer.autodj_off", "mixer autodj off", ActionCategory.MIXER),
	ACTION_MIXER_AUTODJ_ON("mixer.autodj_on", "mixer autodj on", ActionCategory.MIXER),
	ACTION_MIXER_CHANGE_PITCH_RANGE("mixer.change_pitch_range", "mixer change pitch range", ActionCategory.MIXER),
	/**
	 * Effect actions come in pairs, one onoff constant and one plain constant each for cutoff,
	 * flanger and resonance, all named for players 1 and 2.
	 */
	ACTION_MIXER_EFFECTS_CUTOFF_ONOFF_PLAYER1_2("mixer.effects_cutoff_onoff_player1_2", "mixer effects cutoff onoff player1 2", ActionCategory.MIXER),
	ACTION_MIXER_EFFECTS_CUTOFF_PLAYER1_2("mixer.effects_cutoff_player1_2", "mixer effects cutoff player1 2", ActionCategory.MIXER),
	ACTION_MIXER_EFFECTS_FLANGER_ONOFF_PLAYER1_2("mixer.effects_flanger_onoff_player1_2", "mixer effects flanger onoff player1 2", ActionCategory.MIXER),
	ACTION_MIXER_EFFECTS_FLANGER_PLAYER1_2("mixer.effects_flanger_player1_2", "mixer effects flanger player1 2", ActionCategory.MIXER),
	ACTION_MIXER_EFFECTS_RESONANCE_ONOFF_PLAYER1_2("mixer.effects_resonance_onoff_player1_2", "mixer effects resonance onoff player1 2", ActionCategory.MIXER),
	ACTION_MIXER_EFFECTS_RESONANCE_PLAYER1_2("mixer.effects_resonance_player1_2", "mixer effects resonance player1 2", ActionCategory.MIXER),
	ACTION_MIXER_FX_BUTTON_1("mixer.fx_button_1", "mixer fx button 1", ActionCategory.MIXER),
	/**
	 * From here on the ids use an action_ prefix with underscores instead of a dotted prefix, and
	 * the last constant is filed under GUI rather than SPECIAL.
	 */
	ACTION_KNOB("action_knob", "action knob", ActionCategory.SPECIAL),
	ACTION_PREFS_CHANGE_CUE_LOAD_SAVE_MODE("action_prefs_change_cue_load_save_mode", "prefs change cue load save mode", ActionCategory.SPECIAL),
	ACTION_SET_MODE_LOOP("action_set_mode_loop", "set mode loop", ActionCategory.SPECIAL),
	ACTION_SET_MODE_SAMPLER("action_set_mode_sampler", "set mode sampler", ActionCategory.SPECIAL),
	ACTION_SWITCH_FOCUSED_PLAYER("action_switch_focused_player", "switch focused player", ActionCategory.GUI);

	public String id;
	public String name;
	public ActionCategory actionGroup;

	PreferenceActions(String id, String name, ActionCategory actionGroup)
	{
		this.id = id;
		// An empty display name falls back to the id.
		this.name = name.length() > 0 ? name : id;
		this.actionGroup = actionGroup;
	}
}
