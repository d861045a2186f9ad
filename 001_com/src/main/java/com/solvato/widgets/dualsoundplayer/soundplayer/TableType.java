/*
 * Lists the table kinds, each with a numeric id and a display name that toString returns. The ids
 * run from 0 to 7 in declaration order, so the players 3 and 4 playlists come after the blacklist.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer;

public enum TableType {
	FILEARCHIVE_TABLE(0, "FilearchiveTable"),
	PLAYLIST_TABLE_SOUNDPLAYER_1(1, "PLaylistSoundplayer1"),
	PLAYLIST_TABLE_SOUNDPLAYER_2(2, "PLaylistSoundplayer2"),
	PLAYLIST_TABLE_WAITLIST(3, "Waitlist"),
	PLAYLIST_TABLE_WISHLIST(4, "Wishlist"),
	PLAYLIST_TABLE_BLACKLIST(5, "Blacklist"),
	PLAYLIST_TABLE_SOUNDPLAYER_3(6, "PLaylistSoundplayer3"),
	PLAYLIST_TABLE_SOUNDPLAYER_4(7, "PLaylistSoundplayer4");

	/**
	 * Public and not final, so any code can reassign it.
	 */
	public int id;
	public String displayName;

	private TableType(int id, String name) {
		this.id = id;
		this.displayName = name;
	}

	@Override
	public String toString() {
		return displayName;
	}

	public int getId() {
		return id;
	}

}
