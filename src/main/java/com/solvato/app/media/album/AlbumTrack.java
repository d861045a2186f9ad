/*
 * Immutable, serializable value of one track that drag-and-drop transfers carry.
 */
package com.solvato.app.media.album;

import java.io.Serializable;

/**
 * A track of an album as it is dragged between the jukebox views: the path of its file, its
 * artist and its title.
 */
public class AlbumTrack implements Serializable {

	/**
	 * Fixed, so serialized tracks can still be read after the class is recompiled.
	 */
	private static final long serialVersionUID = 1L;

	private final String file;
	private final String artist;
	private final String title;

	public AlbumTrack(String file, String artist, String title) {
		this.file = file;
		this.artist = artist;
		this.title = title;
	}

	public String getFile() {
		return file;
	}

	public String getArtist() {
		return artist;
	}

	public String getTitle() {
		return title;
	}
}
