/*
 * Media and playlist kinds with display names and ids 1 to 8; the first five names are the keys of
 * Playlist's category map.
 */
package com.solvato.itunes2;

public enum MediaType {

	TYPE_MUSIC ("Musik", 1),
	TYPE_MOVIES ("Filme", 2),
	TYPE_TV ("Fernsehsendungen", 3), 
	TYPE_PODCASTS ("Podcasts", 4),
	TYPE_RADIO ("Radio", 5),
	TYPE_SMART_PLAYLIST("Smart Playlist", 6), 
	TYPE_USER_PLAYLIST("User Playlist", 7), 
	TYPE_PARTYJUKEBOX("Party-Jukebox", 8);
	
	public String name;
	public int id;
	
	MediaType(String name, int id) {
		this.name = name;
		this.id = id;
	}
	
	
}
