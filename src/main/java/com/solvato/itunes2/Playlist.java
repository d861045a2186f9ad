/*
 * Holds one playlist filled by LibraryXmlHandler: its name, numeric id and the Track ID values of
 * its items in file order.
 */
package com.solvato.itunes2;

import java.util.ArrayList;
import java.util.HashMap;

public final class Playlist {

	public ArrayList<Integer> trackIds; // integer
	public String name;
	public int id;

	/**
	 * Static map from German media names to their category and type, filled once when the class
	 * loads.
	 */
	private static HashMap<String, MediaKind> categories;
	static {
		
		categories = new HashMap<>();
		categories.put("Musik", new MediaKind(MediaCategory.CATEGORY_MEDIATHEK, MediaType.TYPE_MUSIC));
		categories.put("Filme", new MediaKind(MediaCategory.CATEGORY_MEDIATHEK, MediaType.TYPE_MOVIES));
		categories.put("Fernsehsendungen", new MediaKind(MediaCategory.CATEGORY_MEDIATHEK, MediaType.TYPE_TV));
		categories.put("Podcasts", new MediaKind(MediaCategory.CATEGORY_MEDIATHEK, MediaType.TYPE_PODCASTS));
		categories.put("Radio", new MediaKind(MediaCategory.CATEGORY_MEDIATHEK, MediaType.TYPE_RADIO));			
	}
	

	public Playlist() {}

	/**
	 * Anzeige der Playlist-String-Daten...
	 */
	public final String toString() {
		// A playlist whose item array never appeared keeps trackIds null and prints e.g. "Radio -
		// Tracks: -"; with three ids it prints "Musik - Tracks: 3".
		return (this.trackIds != null) ? name +" - Tracks: " +trackIds.size() : name +" - Tracks: -";
	}
}
