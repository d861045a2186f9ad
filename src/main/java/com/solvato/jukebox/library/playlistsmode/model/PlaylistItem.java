/*
 * Describes a playlist by name, description and cover, and builds a random list of sample tracks
 * for it when they are first asked for. Only the three text fields are serialized. The track list
 * is not written, so a deserialized item has no tracks until getTracks generates a new random set.
 */
package com.solvato.jukebox.library.playlistsmode.model;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.time.Duration;

import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class PlaylistItem implements Serializable {
	
	protected SimpleStringProperty name = new SimpleStringProperty();
	protected SimpleStringProperty description = new SimpleStringProperty();
	protected SimpleStringProperty cover = new SimpleStringProperty();
	
	private ObservableList<PlaylistTrack> tracks;
	
	public PlaylistItem(String name, String description, String cover) {
		setName(name);
		setDescription(description);
		setCover(cover);
	}
	
	/**
	 * Scales a random value into [0, 100000), takes it modulo max, truncates and adds min, so the
	 * result runs from min to min + max - 1; for min 1, max 50 and a random 0.123456, 12345.6 % 50
	 * is 45.6, giving 46.
	 */
	public static int getRand(int min, int max) {
		return (int)(Math.random() * 100000% max) + min;
	}

	public String getName() {
		return this.name.get();
	}

	public void setName(String name) {
		this.name.set(name);
	}
	
	public SimpleStringProperty nameProperty() {
		return this.name;
	}

	public String getDescription() {
		return this.description.get();
	}

	public void setDescription(final String description) {
		this.description.set(description);
	}
	
	public SimpleStringProperty descriptionProperty() {
		return this.description;
	}

	public String getCover() {
		return this.cover.get();
	}

	public void setCover(String cover) {
		this.coverProperty().set(cover);
	}

	public SimpleStringProperty coverProperty() {
		return this.cover;
	}

	// Fills the list with randomly generated tracks on first access
	public ObservableList<PlaylistTrack> getTracks() {
		if(tracks == null) {
			// Between 1 and 50 tracks; title numbers then fall from 1 to noTracks, and artist
			// numbers from 2 to noTracks + 1.
			final int noTracks = getRand(1, 50);
			tracks = FXCollections.<PlaylistTrack>observableArrayList();
			for(int i = 0; i < noTracks; i++) {
				PlaylistTrack track = new PlaylistTrack();
				track.setTitle("Track " + getRand(1, noTracks)); 
				track.setArtist("Artist " + (getRand(1, noTracks) + 1));
				track.setTrackNo(i + 1);
				track.setLength(Duration.ofSeconds(210).getSeconds());
				// Each generated track keeps a back-reference to this playlist.
				track.setPlaylist(this);
                // Picks one of six bundled cover images, numbered 1 to 6, at random.
                String coverURL = String.format("/com/solvato/jukebox/res/style/pics/cover%d.png", (int)(Math.random() * 1000% 6) + 1);
                track.setCover(coverURL);
				tracks.addAll(track);
			}
		}
		return tracks;
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeObject(this.getName());
		out.writeObject(this.getDescription());
		out.writeObject(this.getCover());
	}

	/**
	 * Field initializers do not run on a deserialized object, so each property must be assigned
	 * here.
	 */
	private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException {
		this.name = new SimpleStringProperty((String) in.readObject());
		this.description = new SimpleStringProperty((String) in.readObject());
		this.cover = new SimpleStringProperty((String) in.readObject());
	}

}
