/*
 * Track keeps song metadata (source, title, artist, cover, track number, length, play count and
 * last-played time) as transient JavaFX properties and serializes their plain values by hand in a
 * fixed order. The string properties are created lazily by their accessors, while the numeric ones
 * start with defaults. writeState and readState let subclasses such as AlbumTrack run the same
 * write and read sequence.
 */
package com.solvato.jukebox.ui.track;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleLongProperty;
import javafx.beans.property.SimpleStringProperty;

/**
 * Track item (song data, etc.)
 *
 */
@SuppressWarnings("serial")
public class Track implements Serializable {
	
	/**
	 * These stay null until the matching property accessor creates them, so code should go through
	 * titleProperty or artistProperty rather than the fields.
	 */
	private transient SimpleStringProperty title=null, artist=null;
	/**
	 * The track number defaults to -1 and the play count to 0. Unlike the string fields these are
	 * not created lazily, so they depend on these initializers or on readObject.
	 */
	private transient SimpleIntegerProperty trackNo = new SimpleIntegerProperty(-1), playCounter = new SimpleIntegerProperty(0);
	private transient SimpleLongProperty length=new SimpleLongProperty(), lastPlayed=new SimpleLongProperty();
	
	private transient SimpleStringProperty cover=null;
	private transient SimpleStringProperty src=null;
	
	public Track(String src, String title, String artist, String cover) {
		super();
		setSrc(src); setTitle(title); setArtist(artist); setCover(cover);
	}

	public Track() {
	}
	
	public String getSrc() {
		return srcProperty().get();
	}

	public void setSrc(String src) {
		this.srcProperty().set(src);
	}
	
	public SimpleStringProperty srcProperty() {
		if(src==null) src=new SimpleStringProperty();
		return src;
	}

	public String getTitle() {
		return titleProperty().get();
	}

	public void setTitle(String title) {
		this.titleProperty().set(title);
	}
	
	public SimpleStringProperty titleProperty() {
		if(title==null) title=new SimpleStringProperty();
		return title;
	}
	
	public int getTrackNo() {
		return this.trackNo.get();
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
		this.artistProperty().set(artist);
	}
	
	public SimpleStringProperty artistProperty() {
		if(artist==null) artist=new SimpleStringProperty();
		return artist;
	}
	
	public String getCover() {
		return this.coverProperty().get();
	}

	public void setCover(String cover) {
		this.coverProperty().set(cover);
	}
	
	public SimpleStringProperty coverProperty() {
		if(cover==null) cover=new SimpleStringProperty();
		return cover;
	}
	
	protected void writeState(ObjectOutputStream out) throws IOException {
		writeObject(out);
	}
	
	/**
	 * Writes eight values, and the numbers are boxed, which is what readObject's Long and Integer
	 * casts expect. Any change of order or type here needs the same change in readObject.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeObject(getSrc()); out.writeObject(getArtist()); out.writeObject(getTitle()); 
		out.writeObject(getCover()); out.writeObject(getLastPlayed()); out.writeObject(getPlayCounter());
		out.writeObject(getTrackNo()); out.writeObject(getLength());
	}
	
	protected void readState(ObjectInputStream in) throws ClassNotFoundException, IOException {
		readObject(in);
	}
	
	/**
	 * Rebuilds every property, because field initializers do not run during deserialization.
	 * Values are read in the order writeObject wrote them: src, artist, title, cover, lastPlayed,
	 * playCounter, trackNo, length.
	 */
	private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException {
		  src=new SimpleStringProperty((String)in.readObject());
		  artist=new SimpleStringProperty((String)in.readObject());
		  title=new SimpleStringProperty((String)in.readObject());
		  cover=new SimpleStringProperty((String)in.readObject()); 
		  lastPlayed=new SimpleLongProperty((Long)in.readObject());
		  playCounter=new SimpleIntegerProperty((Integer)in.readObject());
		  trackNo=new SimpleIntegerProperty((Integer)in.readObject());
		  length=new SimpleLongProperty((Long)in.readObject());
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
	
	/**
	 * Returns the artist, so a control that shows a Track as a string shows the artist name.
	 */
	public String toString() {
		return getArtist();
	}
	
	/**
	 * Adds the hash codes of pos as a decimal string, the artist and the title. Artist and title
	 * must be set, because a null value in either throws NullPointerException.
	 */
	public int computeHash(int pos) {
		return String.valueOf(pos).hashCode()+getArtist().hashCode() + getTitle().hashCode();
	}
}
