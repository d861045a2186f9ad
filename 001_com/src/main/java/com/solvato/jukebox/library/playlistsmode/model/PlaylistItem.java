/*
 * Describes a playlist by its name, description and cover, each held as a JavaFX string property.
 * The first call to getTracks builds the track list and fills it with generated sample tracks that
 * point back to this playlist. The custom serialization hooks write only the three strings and
 * never the track list. Because of that, a deserialized item has no tracks and generates new ones
 * on first access.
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

	/**
	 * The modulo gives a value in [0, max), so the result lies in [min, min+max-1]; getRand(1, 50)
	 * yields 1 to 50. A max of 0 makes the double modulo NaN, which casts to 0 and returns min.
	 */
	public static int getRand(int min, int max) {
		return (int) (Math.random() * 100000 % max) + min;
	}

	public PlaylistItem(String name, String description, String cover) {
		super();
		setName(name);
		setDescription(description);
		setCover(cover);
	}

	public String getName() {
		return name.get();
	}

	public void setName(String name) {
		this.name.set(name);
	}

	public SimpleStringProperty nameProperty() {
		return name;
	}

	public String getDescription() {
		return description.get();
	}

	public void setDescription(String description) {
		this.description.set(description);
	}

	public SimpleStringProperty descriptionProperty() {
		return description;
	}

	public String getCover() {
		return cover.get();
	}

	public void setCover(String cover) {
		coverProperty().set(cover);
	}

	public SimpleStringProperty coverProperty() {
		return cover;
	}

	public ObservableList<PlaylistTrack> getTracks() {
		if (tracks == null) {
			// Between 1 and 50 tracks are generated.
			int noTracks = getRand(1, 50);
			// fills the playlist with generated sample tracks
			tracks = FXCollections.observableArrayList();
			for (int i = 0; i < noTracks; i++) {
				PlaylistTrack track = new PlaylistTrack();
				// Titles use numbers 1 to noTracks and artists 2 to noTracks+1, so names can
				// repeat, while track numbers run 1, 2, 3 in order.
				track.setTitle("Track " + getRand(1, noTracks));
				track.setArtist("Artist " + (getRand(1, noTracks) + 1));
				track.setTrackNo(i + 1);
				// Length is stored in seconds, here 210 for every track.
				track.setLength(Duration.ofSeconds(210).getSeconds());
				track.setPlaylist(this);

				// Picks one of six cover images, numbered 1 to 6.
				String coverURL =String.format("/com/solvato/jukebox/res/style/pics/cover%d.png", (int)(Math.random() * 1000 % 6) + 1); 
				track.setCover(coverURL);

				tracks.addAll(track);
			}
		}
		return tracks;
	}

	
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeObject(getName());
		out.writeObject(getDescription());
		out.writeObject(getCover());
	}

	/**
	 * Deserialization does not run field initializers, so the three properties must be created
	 * here, and tracks stays null.
	 */
	private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException {
		name = new SimpleStringProperty((String) in.readObject());
		description = new SimpleStringProperty((String) in.readObject());
		cover = new SimpleStringProperty((String) in.readObject());
	}
}
