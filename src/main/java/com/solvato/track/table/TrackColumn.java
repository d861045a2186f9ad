/*
 * Table columns with model index, header and cell class; each index equals its declaration
 * position, so values()[i].index is i.
 */
package com.solvato.track.table;

public enum TrackColumn {

	ARTIST 	(0, "Artist", 	String.class),	
	TITLE 	(1, "Title", 	String.class),
	LENGTH 	(2, "Length", 	Integer.class), 
	GENRE 	(3, "Genre", 	String.class);

	public int index;
	public String name;
	public Class className;

	
	TrackColumn(int index, String name, Class className) {
		this.className = className;
		this.index = index;
		this.name = name;
	}
}
