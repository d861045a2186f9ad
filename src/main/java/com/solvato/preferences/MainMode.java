/*
 * Enumerates seven main modes, each with a numeric code and a lower-case label that toString
 * returns. Its codes do not match CombinationMode's, where file archive is 0 and mixer is 1.
 */
package com.solvato.preferences;

public enum MainMode {

	MAINMODE_MIXER(0, "mixer"),
	MAINMODE_FILEARCHIVE(1, "filearchive"),
	MAINMODE_MASTER_EFFECTS(2, "master_effects"),
	MAINMODE_EXTERNAL_ITUNES(3, "external_itunes"),
	MAINMODE_EXTERNAL_VST(4, "external_vst"),
	MAINMODE_2PLAYLIST_ONLY(5, "2playlist_only"),
	MAINMODE_WAITLIST_ONLY(6, "waitlist_only");
	
	public int code;
	public String label;
	
	private MainMode(int id, String name) {
		code=id;
		label=name;
	}
	public String toString() {
		return label;
	}
}
