/*
 * Enumerates the targets a control action can address. Each constant has a lowercase id and a
 * display name, and toString returns the display name, so lists of targets show that name.
 */
package com.solvato.action;

import java.util.ArrayList;
import java.util.Collections;

public enum ControlTarget {
	TARGET_SOUNDPLAYER_1("soundplayer1", "SoundPlayer 1"), TARGET_SOUNDPLAYER_2("soundplayer2", "SoundPlayer 2"), TARGET_SOUNDPLAYER_3(
			"soundplayer3", "SoundPlayer 3"), TARGET_SOUNDPLAYER_4("soundplayer4", "SoundPlayer 4"), TARGET_SOUNDPLAYER(
					"soundplayer", "SoundPlayer"), TARGET_MIXER("mixer", "Mixer"), TARGET_FILEARCHIVE("filearchive",
							"FileArchive"), TARGET_WAITLIST("waitlist", "Waitlist"), TARGET_MASTER("master",
									"Master"), TARGET_WIDGET("widget", "Widget"), TARGET_TABLES("tables",
											"Tables"), TARGETS_FA_TREE("filearchive_tree", "Filearchive Tree"), TARGET_GENERAL("general",
													"General"), TARGET_USERDEFINED("userdefined", "Userdefined"), TARGET_INPUTS("inputs", "Inputs"), TARGET_VIDEO("video", "Video");
	/**
	 * The lowercase key, for example "filearchive_tree" for TARGETS_FA_TREE; the constructor's
	 * name parameter becomes displayName.
	 */
	private String id;
	private String displayName;

	private ControlTarget(String id, String name) {
		this.id = id;
		this.displayName = name;
	}

	public String getId() {
		return id;
	}

	public String getDisplayName() {
		return displayName;
	}

	@Override
	public String toString() {
		return displayName;
	}

	/**
	 * Returns a sorted list of the targets which can be selected by the
	 * user/program. SoundPlayer 1 and SoundPlayer 2 are not included.
	 */
	public static ArrayList<ControlTarget> getSelectableTargets() {
		ArrayList<ControlTarget> targets = new ArrayList<ControlTarget>();

		for (ControlTarget target : ControlTarget.values()) {
			// equals on enum constants is identity, so only these two are skipped;
			// TARGET_SOUNDPLAYER_3, TARGET_SOUNDPLAYER_4 and the generic TARGET_SOUNDPLAYER stay.
			if (target.equals(ControlTarget.TARGET_SOUNDPLAYER_1) || target.equals(ControlTarget.TARGET_SOUNDPLAYER_2)) {
				continue;
			}
			targets.add(target);
		}
		// Sorting uses the enum's natural order, which is declaration order, so the list keeps the
		// order above and is not alphabetical by display name.
		Collections.sort(targets);
		return targets;
	}

}
