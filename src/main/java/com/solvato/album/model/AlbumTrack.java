/*
 * Extends Track with an album reference held in a transient JavaFX property, which is serialized
 * by hand after the Track fields.
 */
package com.solvato.album.model;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import com.solvato.jukebox.ui.track.Track;

import javafx.beans.property.SimpleObjectProperty;

@SuppressWarnings("serial")
public class AlbumTrack extends Track {
	
	private transient SimpleObjectProperty<Album> album=new SimpleObjectProperty<>();

	public Album getAlbum() {
		return this.album.get();
	}

	public void setAlbum(Album album) {
		this.album.set(album);
	}
	
	public SimpleObjectProperty<Album>albumProperty() {
		return this.album;
	}
	
	/**
	 * writeState repeats Track's field sequence inside this class's stream data, so readObject
	 * must call readState before it reads the album; the album is written through its own
	 * writeObject, without its tracks.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		super.writeState(out);
		out.writeObject(getAlbum());
	}
	
	private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException {
		super.readState(in);
		album=new SimpleObjectProperty<Album>((Album)in.readObject());
	}
	
	/**
	 * Keeps the given property object itself, so changes made through it are seen by this track.
	 */
	public AlbumTrack(String src, String title, String artist, String cover, SimpleObjectProperty<Album> playlist) {
		super(src, title, artist, cover);
		this.album=playlist;
	}

	public AlbumTrack() {
	}

}
