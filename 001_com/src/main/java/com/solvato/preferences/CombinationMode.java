/*
 * Enumerates twelve layout combinations, each with a numeric code and a lower-case label; toString
 * returns the label. Codes 0–5 are the waitlist variants and 6–11 are the playlist variants in the
 * same order, so a playlist code is its waitlist counterpart plus 6.
 */
package com.solvato.preferences;

public enum CombinationMode {
	COMBINATIONMODE_WAITLIST_FILEARCHIVE(0, "waitlist_filearchive"),
	COMBINATIONMODE_WAITLIST_MIXER(1, "waitlist_mixer"),
	COMBINATIONMODE_WAITLIST_MASTER_EFFECTS(2, "waitlist_master_effects"),
	COMBINATIONMODE_WAITLIST_EXTERNAL_ITUNES(3, "waitlist_external_itunes"),
	COMBINATIONMODE_WAITLIST_EXTERNAL_VST(4, "waitlist_external_vst"),
	COMBINATIONMODE_WAITLIST_ONLY(5, "waitlist_only"),
	/**
	 * Example of the offset: the playlist variant of mixer, COMBINATIONMODE_2PLAYLIST_MIXER, has
	 * code 7, which is COMBINATIONMODE_WAITLIST_MIXER's 1 plus 6.
	 */
	COMBINATIONMODE_2PLAYLIST_FILEARCHIVE(6, "playlists_filearchive"),
	COMBINATIONMODE_2PLAYLIST_MIXER(7, "playlists_mixer"),
	COMBINATIONMODE_2PLAYLIST_MASTER_EFFECTS(8, "playlists_master_effects"),
	COMBINATIONMODE_2PLAYLIST_EXTERNAL_ITUNES(9, "playlists_external_itunes"),
	COMBINATIONMODE_2PLAYLIST_EXTERNAL_VST(10, "playlists_external_vst"),
	COMBINATIONMODE_2PLAYLIST_ONLY(11, "playlists_only");
	
	public int code;
	public String label;
	
	private CombinationMode(int id, String name) {
		code=id;
		label=name;
	}
	public String toString() {
		return label;
	}
}
