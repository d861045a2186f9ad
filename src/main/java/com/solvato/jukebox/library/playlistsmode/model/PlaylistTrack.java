/*
 * Extends Track with a reference to the PlaylistItem it belongs to, held in a transient object
 * property. Serialization first writes the inherited track values through Track's protected
 * wrapper and then the playlist; reading follows the same order.
 */
package com.solvato.jukebox.library.playlistsmode.model;

import com.solvato.jukebox.library.model.Track;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javafx.beans.property.SimpleObjectProperty;

public class PlaylistTrack extends Track {

	public PlaylistItem getPlaylist() {
		return playlist.get();
	}

	public void setPlaylist(PlaylistItem album) {
		playlist.set(album);
	}

	public SimpleObjectProperty<PlaylistItem> playlistProperty() {
		return playlist;
	}

	/**
	 * Its initializer runs after the superclass constructor, so the no-arg constructor gets an
	 * empty property.
	 */
	private transient SimpleObjectProperty<PlaylistItem> playlist = new SimpleObjectProperty<PlaylistItem>();
	
	private void writeObject(ObjectOutputStream out) throws IOException {
		super.writeObjectSuper(out);
		out.writeObject(getPlaylist());
	}

	private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException {
		super.readObjectSuper(in);
		playlist = new SimpleObjectProperty<PlaylistItem>((PlaylistItem)in.readObject());
	}

	/**
	 * Stores the given property object itself, so it is shared with the caller; a null argument
	 * leaves getPlaylist throwing.
	 */
	public PlaylistTrack(String src, String track, String artist, String cover, SimpleObjectProperty<PlaylistItem> playlist) {
		super(src,track,artist,cover);
		this.playlist = playlist;
	}
	public PlaylistTrack() {
		super();
	}

}
