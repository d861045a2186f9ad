/*
 * Holds one playable track as JavaFX properties, so views can bind to its source, title, artist,
 * cover, track number, length, play count and last-played time. The string properties are created
 * lazily by their property accessors, while the numeric ones start with fixed defaults. Every
 * field is transient. The custom writeObject and readObject write and read eight values in one
 * fixed order. Subclasses reach that logic through the protected writeObjectSuper and
 * readObjectSuper wrappers, because the private hooks cannot be called from outside this class.
 */
package com.solvato.jukebox.library.model;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleLongProperty;
import javafx.beans.property.SimpleStringProperty;

public class Track implements Serializable{

	private transient SimpleStringProperty title = null;
	
	/**
	 * The setters go through the lazy accessors, so all four string properties exist once this
	 * constructor returns.
	 */
	public Track(String src, String title, String artist, String cover) {
		super();
		setSrc(src);
		setTitle(title);
		setArtist(artist);
		setCover(cover);
	}
	
	/**
	 * Leaves the string properties null until an accessor first touches them; trackNo starts at -1
	 * and playCounter at 0.
	 */
	public Track() {
	}

	
	private transient SimpleStringProperty artist = null;
	private transient SimpleIntegerProperty trackNo = new SimpleIntegerProperty(-1);
	private transient SimpleLongProperty length = new SimpleLongProperty();
	private transient SimpleStringProperty cover = null;
	private transient SimpleIntegerProperty playCounter = new SimpleIntegerProperty(0);
	private transient SimpleLongProperty lastPlayed = new SimpleLongProperty(); 
 
	private transient SimpleStringProperty src = null;
	public String getSrc() {
		return srcProperty().get();
	}
	public void setSrc(String src) {
		srcProperty().set(src);
	}
	/**
	 * Creates the property on first use, so getSrc and setSrc never see a null field, even on an
	 * instance built by the no-arg constructor.
	 */
	public SimpleStringProperty srcProperty() {
		if(src==null) src = new SimpleStringProperty();
		return src;
	}

	public String getTitle() {
		return titleProperty().get();
	}
	public void setTitle(String title) {
		titleProperty().set(title);
	}
	public SimpleStringProperty titleProperty() {
		if(title==null) title = new SimpleStringProperty();
		return title;
	}
	
	public int getTrackNo() {
		return trackNo.get();
	}
	public void setTrackNo(int trackNo) {
		this.trackNo.set(trackNo);
	}
	public SimpleIntegerProperty trackNoProperty() {
		return trackNo;
	}
	
	public long getLength() {
		return length.get();
	}
	public void setLength(long length) {
		this.length.set(length);
	}
	public SimpleLongProperty lengthProperty() {
		return length;
	}

	public String getArtist() {
		return artistProperty().get();
	}
	public void setArtist(String artist) {
		artistProperty().set(artist);
	}
	public SimpleStringProperty artistProperty() {
		if(artist==null) artist = new SimpleStringProperty();
		return artist;
	}

	public String getCover() {
		return coverProperty().get();
	}
	public void setCover(String cover) {
		coverProperty().set(cover);
	}
	public SimpleStringProperty coverProperty() {
		if(cover==null) cover = new SimpleStringProperty();
		return cover;
	}
	
	
	
	
	/**
	 * Lets a subclass write this class's eight values from its own writeObject, in the same order
	 * readObject expects.
	 */
	protected void writeObjectSuper(ObjectOutputStream out) throws IOException {
		writeObject(out);
	}
	/**
	 * Order must match readObject exactly; the long and int values are boxed to Long and Integer
	 * by writeObject(Object).
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeObject(getSrc());
		out.writeObject(getArtist());
		out.writeObject(getTitle());
		out.writeObject(getCover());
		out.writeObject(getLastPlayed());
		out.writeObject(getPlayCounter());
		out.writeObject(getTrackNo());
		out.writeObject(getLength());
	}

	protected void readObjectSuper(ObjectInputStream in) throws ClassNotFoundException, IOException {
		readObject(in);
	}
	/**
	 * Reads back in write order, and each cast must match the boxed type written; for example, the
	 * fifth value must be a Long for lastPlayed.
	 */
	private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException {
		src = new SimpleStringProperty((String)in.readObject());
		artist = new SimpleStringProperty((String)in.readObject());
		title = new SimpleStringProperty((String)in.readObject());
		cover = new SimpleStringProperty((String)in.readObject());
		lastPlayed = new SimpleLongProperty((Long)in.readObject());
		playCounter = new SimpleIntegerProperty((Integer)in.readObject());
		trackNo = new SimpleIntegerProperty((Integer)in.readObject());
		length = new SimpleLongProperty((Long)in.readObject());
	}

	public long getLastPlayed() {
		return lastPlayed.get();
	}

	public void setLastPlayed(long lastPlayed) {
		this.lastPlayed.set(lastPlayed);
	}
	public SimpleLongProperty lastPlayedProperty() {
		return lastPlayed;
	}
	
	public int getPlayCounter() {
		return playCounter.get();
	}

	public void setPlayCounter(int playCounter) {
		this.playCounter.set(playCounter);
	}
	public SimpleIntegerProperty playCounterProperty() {
		return playCounter;
	}

	@Override
	public String toString() {
		// Returns the artist only, which is null if no artist was ever set.
		return getArtist();
	}
	
	
	/**
	 * Sums three string hash codes; for index 3 the first term is "3".hashCode(), which is 51. It
	 * throws if the artist or title is null.
	 */
	public int getHashcode(int index) {
		return String.valueOf(index).hashCode()+getArtist().hashCode()+getTitle().hashCode();
	}
	
	
}
