/*
 * Serializable value that holds a track's album, artist, title, formatted length and path, with
 * bean accessors for JPA and JAXB property access. The four-argument constructor turns a length in
 * milliseconds into text. The five-argument one does the same and also sets the path.
 */
package com.melvanor.solvato.remoteapirest.elements;

import java.io.Serializable;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Entity;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * An archive track as the remote app shows it. The length is text in the form that Duration adds
 * up: "mm:ss", or "hh:mm:ss" from one hour on.
 */
@Entity
@Access(AccessType.PROPERTY)
@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class Track implements Serializable {

	private String album;
	private String artist;
	private String title;
	private String length;
	private String path;

	/**
	 * No-arg constructor required for JPA and JAXB.
	 */
	public Track(){

	}

	public Track(String album, String artist, String title, long lengthInMs){
		this.album = album;
		this.artist = artist;
		this.title = title;
		// Integer division drops the leftover milliseconds. For example, 3725999 ms gives 3725 s,
		// which is 1 hour, 2 minutes and 5 seconds and the text 01:02:05. 125000 ms gives 02:05.
		long totalSeconds = lengthInMs / 1000;
		long hours = totalSeconds / 3600;
		long minutes = totalSeconds / 60 % 60;
		long seconds = totalSeconds % 60;
		// The hours part can grow past two digits, so 100 hours prints as 100:00:00.
		this.length = hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds)
				: String.format("%02d:%02d", minutes, seconds);
	}

	public Track(String album, String artist, String title, long lengthInMs, String path){
		this(album, artist, title, lengthInMs);
		this.path = path;
	}

	public String getAlbum() {
		return album;
	}
	public void setAlbum(String album) {
		this.album = album;
	}
	public String getArtist() {
		return artist;
	}
	public void setArtist(String artist) {
		this.artist = artist;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getLength() {
		return length;
	}
	/**
	 * Stores the text as given, without checking that it follows the mm:ss or hh:mm:ss form.
	 */
	public void setLength(String length) {
		this.length = length;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}

}
