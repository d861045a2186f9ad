/*
 * Holds one track's metadata and play statistics as JavaFX properties that views can bind to, and
 * serializes them by hand because every property field is transient. writeObject emits eight
 * values in a fixed order: source, artist, title, cover, last played, play count, track number and
 * length. readObject rebuilds fresh properties in that same order, so the two methods must change
 * together. The four string properties are created lazily by their property accessors, while the
 * numeric ones exist from construction.
 */
package com.solvato.jukebox.library.model;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleLongProperty;
import javafx.beans.property.SimpleStringProperty;

public class Track implements Serializable {
	
	/**
	 * Null until first requested through titleProperty; the getter and setter go through that
	 * accessor, so they never see null, and the same holds for artist, cover and src.
	 */
	private transient SimpleStringProperty title = null;
	private transient SimpleStringProperty artist = null;
	/**
	 * Reads as -1 until a track number is set.
	 */
	private transient SimpleIntegerProperty trackNo = new SimpleIntegerProperty(-1);
	private transient SimpleLongProperty length = new SimpleLongProperty();
	private transient SimpleStringProperty cover = null; 
	private transient SimpleIntegerProperty playCounter = new SimpleIntegerProperty(0); 
	private transient SimpleLongProperty lastPlayed = new SimpleLongProperty();
	private transient SimpleStringProperty src = null;

	public Track(String src, String title, String artist, String cover) {
		setSrc(src);
		setTitle(title);
		setArtist(artist);
		setCover(cover);
	}
	
	public Track() {}
	
	public String getSrc() {
		return srcProperty().get();
	}

	public void setSrc(String src) {
		srcProperty().set(src);
	}

	public SimpleStringProperty srcProperty() {
		if(src == null) src = new SimpleStringProperty();
		return src;
	}

	public String getTitle() {
		return titleProperty().get();
	}
	
	public void setTitle(String title) {
		titleProperty().set(title);
	}

	public SimpleStringProperty titleProperty() {
		if(title == null) title = new SimpleStringProperty();
		return title;
	}

	public int getTrackNo() {
		return trackNo.get();
	}

	public void setTrackNo(int trackNo) {
		this.trackNo.set(trackNo);
	}
	
	public SimpleIntegerProperty trackNoProperty() {
		return this.trackNo;
	}

	public long getLength() {
		return this.length.get();
	}

	public void setLength(long length) {
		this.length.set(length);
	}
	
	public SimpleLongProperty lengthProperty() {
		return this.length;
	}	
	
	public String getArtist() {
		return artistProperty().get();
	}

	public void setArtist(final String artist) {
		artistProperty().set(artist);
	}

	public SimpleStringProperty artistProperty() {
		if(artist == null) artist = new SimpleStringProperty();
		return artist;
	}	

	public String getCover() {
		return coverProperty().get();
	}

	public void setCover(final String cover) {
		coverProperty().set(cover);
	}	

	public SimpleStringProperty coverProperty() {
		if(cover == null) cover = new SimpleStringProperty();
		return cover;
	}	
	
	/**
	 * Public entry points to the private serialization hooks, so other code can write or read a
	 * Track's fields on a stream it controls, in the same field order.
	 */
	public void writeObjectSuper(ObjectOutputStream out) throws IOException {
		this.writeObject(out);
	}
	
	/**
	 * Numbers are boxed on write, long to Long and int to Integer, which is why readObject casts
	 * back to those wrapper types.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeObject(this.getSrc());
		out.writeObject(this.getArtist());
		out.writeObject(this.getTitle());
		out.writeObject(this.getCover());
		out.writeObject(this.getLastPlayed());
		out.writeObject(this.getPlayCounter());
		out.writeObject(this.getTrackNo());
		out.writeObject(this.getLength());
	}
	
	public void readObjectSuper(ObjectInputStream in) throws ClassNotFoundException, IOException  {
		this.readObject(in);
	}
	
	/**
	 * Assigns a new property object to every field, so listeners or bindings attached to the
	 * previous properties do not see the values read here.
	 */
	private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException  {
		this.src = new SimpleStringProperty((String) in.readObject());
		this.artist = new SimpleStringProperty((String) in.readObject());
		this.title = new SimpleStringProperty((String) in.readObject());
		this.cover = new SimpleStringProperty((String) in.readObject());
		this.lastPlayed = new SimpleLongProperty((Long) in.readObject());
		this.playCounter = new SimpleIntegerProperty((Integer) in.readObject());
		this.trackNo = new SimpleIntegerProperty((Integer) in.readObject());
		this.length = new SimpleLongProperty((Long) in.readObject());		
	}	

	public long getLastPlayed() {
		return this.lastPlayed.get();
	}

	public void setLastPlayed(long lastPlayed) {
		this.lastPlayed.set(lastPlayed);
	}
	
	public SimpleLongProperty lastPlayedProperty() {
		return this.lastPlayed;
	}

	public int getPlayCounter() {
		return this.playCounter.get();
	}

	public void setPlayCounter(int playCounter) {
		this.playCounter.set(playCounter);
	}
	
	public SimpleIntegerProperty playCounterProperty() {
		return this.playCounter;
	}

	/**
	 * Shows only the artist, so a list or label that renders the object directly displays the
	 * artist name.
	 */
	public String toString() {
		return getArtist();
	}
	
	/**
	 * Sums the hash codes of the index as text, the artist and the title, so the same track at
	 * another index gives another value; for index 3, "3".hashCode() is 51, added to the other
	 * two. Artist and title must be non-null here.
	 */
	public int getHashcode(int index) {
		return String.valueOf(index).hashCode()+getArtist().hashCode()+getTitle().hashCode();
	}
}
