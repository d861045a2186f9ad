/*
 * Album keeps its name, description and cover path as JavaFX string properties. On first access it
 * fills its track list with generated placeholder AlbumTrack entries. Custom serialization writes
 * only the three strings, so the track list is not stored and is generated again after reading.
 */
package com.solvato.album.model;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.time.Duration;

import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

@SuppressWarnings("serial")
public class Album implements Serializable {
	
	
	/**
	 * These are set here so the constructor's setters find non-null properties; readObject
	 * replaces them because field initializers do not run during deserialization.
	 */
	protected SimpleStringProperty name=new SimpleStringProperty(), description=new SimpleStringProperty(), cover=new SimpleStringProperty();
	
	private ObservableList<AlbumTrack> tracks;
	
	public Album(String name, String description, String cover) {
		super();
		setName(name); setDescription(description); setCover(cover);
	}
	
	/**
	 * Returns a value from min to max+min-1: the scaled random number modulo max gives 0 to max-1,
	 * and min is then added, so randomInRange(1, 50) yields 1 to 50.
	 */
	public static int randomInRange(int min, int max) {
		return (int)(Math.random()*100000 % max) + min;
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

	public void setDescription(String description) {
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
	
	public ObservableList<AlbumTrack> getTracks() {
		// The list is built once and later calls return the same list. Each track gets a title
		// number from 1 to noTracks, an artist number from 2 to noTracks+1, a length of 210
		// seconds and one of six cover images.
		if(tracks==null) {
			int noTracks=randomInRange(1, 50);
			tracks=FXCollections.observableArrayList();
			for (int i=0;i<noTracks;i++) {
				AlbumTrack track=new AlbumTrack();
				track.setTitle("Track "+randomInRange(1, noTracks));
				track.setArtist("Artist "+(randomInRange(1, noTracks)+1));
				track.setTrackNo(i+1);
				track.setLength(Duration.ofSeconds(210).getSeconds());
				track.setAlbum(this);
				String coverURL = String.format("/com/solvato/jukebox/res/style/pics/cover%d.png", (int)(Math.random()*1000%6)+1); 	
				track.setCover(coverURL);
				tracks.addAll(track);
			}
		}
		
		return tracks;
	}
	
	/**
	 * The order here must match readObject: name, description, cover.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeObject(getName()); out.writeObject(getDescription()); out.writeObject(getCover());
	}
	
	private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException {
		name=new SimpleStringProperty((String)in.readObject());
		description=new SimpleStringProperty((String)in.readObject());
		cover=new SimpleStringProperty((String)in.readObject()); 
	}

}
