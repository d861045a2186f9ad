/*
 * An enum of the controller's file-archive and playlist MIDI action keys. Each key carries a
 * string id, a display name and an ActionCategory that groups it. The constructor falls back to
 * the id when the name is null or empty.
 */
package com.solvato.midi.eksotus;

import com.solvato.midi.ActionCategory;
import com.solvato.midi.ActionKey;

public enum MidiAction_EKSOtus implements ActionKey {

	ACTION_MIDI_SCROLL_FA_TREE("fa.scroll_fa_table", "scroll fa table", ActionCategory.FILEARCHIVE), ACTION_MIDI_SCROLL_FA(
			"fa.scroll_fa_tree", "scroll fa tree", ActionCategory.FILEARCHIVE), ACTION_MIDI_EXPAND_OR_COLLAPSE_FA_TREE(
					"fa.expand_or_collapse_fa_tree", "expand or collaps fa tree", ActionCategory.FILEARCHIVE), ACTION_MIDI_LOAD_SELECTED_TRACK_FA(
							"fa.load_selected_track", "fa load selected track",
							ActionCategory.FILEARCHIVE), ACTION_MIDI_SCROLL_PLAYLIST("pl.scroll_playlist",
									"pl scroll playlist", ActionCategory.PLAYLIST), ACTION_MIDI_LOAD_SELECTED_FILE_INTO_PLAYER(
											"pl.load_into_player", "pl load into player", ActionCategory.PLAYLIST);

	/**
	 * Public, non-final fields, so any caller can change a constant's id, name or category at run
	 * time.
	 */
	public String actionId;
	public String actionName;
	public ActionCategory actionGroup;

	private MidiAction_EKSOtus(String id, String name, ActionCategory actionGroup) {
		this.actionGroup = actionGroup;
		actionId = id;
		actionName = name;
		// fall back to the id when no display name is given
		if (actionName == null || actionName.length() <= 0) {
			actionName = actionId;
		}
	}

}
