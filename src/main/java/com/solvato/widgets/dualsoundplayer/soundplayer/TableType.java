/*
 * Lists the table kinds: the file archive, the playlists of four sound players, and the wait, wish
 * and black lists. Each carries a numeric id and a display name.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer;

/**
 * Types of tables
 */
public enum TableType {
	
	FILEARCHIVE_TABLE(0, "FilearchiveTable"),

	PLAYLIST_TABLE_SOUNDPLAYER_1(1, "PLaylistSoundplayer1"),

	PLAYLIST_TABLE_SOUNDPLAYER_2(2, "PLaylistSoundplayer2"),

	PLAYLIST_TABLE_WAITLIST(3, "Waitlist"),

	PLAYLIST_TABLE_WISHLIST(4, "Wishlist"),

	PLAYLIST_TABLE_BLACKLIST(5, "Blacklist"),

	PLAYLIST_TABLE_SOUNDPLAYER_3(6, "PLaylistSoundplayer3"),

	PLAYLIST_TABLE_SOUNDPLAYER_4(7, "PLaylistSoundplayer4");
	
	public int id;
	public String name;

	TableType(int id, String name) {
		this.id = id;
		this.name =  name;
	}

	@Override
	public final String toString() {
		return name;
	}
}
