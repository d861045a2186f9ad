/*
 * Top-level library groups, each with a German display name and an id numbered 1 to 4 in
 * declaration order.
 */
package com.solvato.itunes2;

public enum MediaCategory {

	CATEGORY_MEDIATHEK ("Mediathek", 1),	
	CATEGORY_PLAYLISTS ("Wiedergabelisten", 2),
	CATEGORY_DEVICES 	("Geräte", 3), 
	CATEGORY_STORE ("Store", 4); 

	public String name;
	public int id;
	
	MediaCategory(String name, int id) {
		this.name = name;
		this.id = id;
	}
}
