/*
 * Lists the CDJ-400 specific actions as enum constants that implement ActionKey, each carrying a
 * dotted action id, a display name and an ActionCategory. The input map binds MIDI strokes to
 * these constants for deck 1 and for the player-independent controls, while most deck 2 bindings
 * use MidiActionIds instead. The constructor fills the three public fields once per constant when
 * the enum class loads.
 */
package com.solvato.midi.pioneer.cdj_400;

import com.solvato.midi.ActionCategory;
import com.solvato.midi.ActionKey;

public enum MidiAction_Pioneer_CDJ_400 implements ActionKey {
	/**
	 * Bound in the input map with player -1 rather than to deck 1 or 2, though its category is
	 * still SOUNDPLAYER.
	 */
	ACTION_SP_SWITCH_TO_OTHER_PLAYER("sp.switch_to_other_player",         "switch to other player", ActionCategory.SOUNDPLAYER),
	/**
	 * Several constants share names with MidiActionIds entries. The input map chooses between
	 * the two types for each stroke, so renaming a constant here leaves the other type unchanged.
	 */
	ACTION_SP_PLAY("sp.play",                                             "play",                   ActionCategory.SOUNDPLAYER),
	ACTION_SP_CUE("sp.cue",                                               "cue",                    ActionCategory.SOUNDPLAYER),
	ACTION_SP_JOGWHEEL("sp.jogwheel",                                     "jogwheel",               ActionCategory.SOUNDPLAYER),
	ACTION_SP_JOGWHEEL_TOUCH_ON("sp.jogwheel.touch.on",                   "jogwheel touch on",      ActionCategory.SOUNDPLAYER),
	ACTION_SP_JOGWHEEL_TOUCH_OFF("sp.jogwheel.touch.off",                 "jogwheel touch off",     ActionCategory.SOUNDPLAYER),
	ACTION_SP_JOGWHEEL_PITCHBEND("sp.jogwheel.pb",                        "jogwheel pitch bend",    ActionCategory.SOUNDPLAYER),
	ACTION_SP_PITCH_FADER("sp.pitch.fader",                               "pitch fader",            ActionCategory.SOUNDPLAYER),
	ACTION_SP_PITCH_RESET("sp.pitch.reset",                               "pitch fader reset",      ActionCategory.SOUNDPLAYER),
	ACTION_SP_SEARCH_BACKWARD("sp.search.backward",                       "search backward",        ActionCategory.SOUNDPLAYER),
	ACTION_SP_SEARCH_FORWARD("sp.search.forward",                         "search forward",         ActionCategory.SOUNDPLAYER),
	ACTION_SP_SWITCH_PITCH_TIME("sp.switch_pitch_time",                     "switch pitch-timestretching", ActionCategory.SOUNDPLAYER),
	ACTION_SP_TRACK_FORWARD("sp.track.forward",                            "track forward",          ActionCategory.SOUNDPLAYER),
	ACTION_SP_TRACK_BACKWARD("sp.track.backward",                          "track backward",         ActionCategory.SOUNDPLAYER),
	ACTION_SP_SET_LOOP_IN("sp.loop.in",                                   "loop in",                ActionCategory.SOUNDPLAYER),
	ACTION_SP_SET_LOOP_OUT("sp.loop.out",                                 "loop out",               ActionCategory.SOUNDPLAYER),
	ACTION_SP_SET_LOOP_ACTIVATE("sp.loop.activate",                           "loop on/off",            ActionCategory.SOUNDPLAYER),
	ACTION_SP_SET_LOOP_RANGE_INCREASE("sp.loop.increase",                          "loop increase",          ActionCategory.SOUNDPLAYER),
	ACTION_SP_SET_LOOP_RANGE_DECREASE("sp.loop.decrease",                          "loop decrease",          ActionCategory.SOUNDPLAYER),
	ACTION_SP_LOAD_SELECTED_FILE("sp.load_selected_file",                 "load selected track",    ActionCategory.SOUNDPLAYER),
	/**
	 * The only PLAYLIST constant; the input map binds it to control change 79 with player -1
	 * instead of to a note.
	 */
	ACTION_PL_CHANGE_ROW_IN_FOCUSED_COMPONENT("pl.change_row_in_focused_component",
							 "change row in focused component", ActionCategory.PLAYLIST),
	/**
	 * The four mixer constants are bound with player -1 to notes 34 to 37 on channel 0, not once
	 * per deck.
	 */
	ACTION_MIXER_EFFECTS_FLANGER_ONOFF("mixer.effect.flanger_onoff",      "flanger on/off",         ActionCategory.MIXER),
	ACTION_MIXER_EFFECTS_CUTOFF_ONOFF("mixer.effects.cutoff_onoff",       "cutoff on/off",          ActionCategory.MIXER),
	ACTION_MIXER_EFFECTS_RESONANCE_ONOFF("mixer.effects.resonance_onoff", "resonance on/off",       ActionCategory.MIXER),
	ACTION_MIXER_SWITCH_EFFECTS_EQ_MODE("mixer.switch_effects_eq",        "switch effects eq",      ActionCategory.MIXER),
	ACTION_FA_FOCUS_TO_FA_TABLE("fa.focus_to_fa_table",                   "fa focus to fa table",   ActionCategory.FILEARCHIVE);
	
	/**
	 * Read directly as public fields; actionId holds the first constructor argument, e.g.
	 * "sp.play" for ACTION_SP_PLAY.
	 */
	public String actionId;
	/**
	 * Second constructor argument, e.g. "pitch fader reset" for ACTION_SP_PITCH_RESET, or the id
	 * itself when that argument is null or empty.
	 */
	public String displayName;
	/**
	 * Category such as SOUNDPLAYER, MIXER, PLAYLIST or FILEARCHIVE that groups the action.
	 */
	public ActionCategory actionGroup;

	/**
	 * Runs once per constant; displayName is assigned before the check so the fallback only
	 * overwrites it. For example, a constant declared with ("sp.cue", "", ...) would end with
	 * displayName "sp.cue".
	 */
	MidiAction_Pioneer_CDJ_400(String id, String name, ActionCategory actionGroup) {
		this.actionGroup = actionGroup;
		this.actionId = id;
		this.displayName = name;
		// fall back to the id when no display name is given
		if (name == null || name.equals(""))
			this.displayName = this.actionId;
	}
}
