/*
 * Holds a track count, a duration string and a list of Track objects. JPA and JAXB read and write
 * them through the getters and setters, because both annotations choose property access. The count
 * and the list are stored as given, and nothing here ties noTracks to the list size.
 */
package com.melvanor.solvato.remoteapirest.elements;

import java.io.Serializable;
import java.util.ArrayList;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Entity;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Access(AccessType.PROPERTY)
@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class AllTracks implements Serializable {
	
	private int noTracks;
	private String tracksDuration;
	private ArrayList<Track> tracks;
	
	/**
	 * JPA and JAXB need this no-argument constructor to create the object before filling it
	 * through the setters.
	 */
	public AllTracks(){
		
	}
	
	public AllTracks(int noTracks, String tracksDuration, ArrayList<Track> tracks){
		this.noTracks = noTracks;
		this.tracksDuration = tracksDuration;
		this.tracks = tracks;
	}
	
	public int getNoTracks() {
		return noTracks;
	}
	public void setNoTracks(int noTracks) {
		this.noTracks = noTracks;
	}
	public String getTracksDuration() {
		return tracksDuration;
	}
	public void setTracksDuration(String tracksDuration) {
		this.tracksDuration = tracksDuration;
	}
	/**
	 * Returns the stored list itself, so changes the caller makes to it show up in this object.
	 */
	public ArrayList<Track> getTracks() {
		return tracks;
	}
	public void setTracks(ArrayList<Track> tracks) {
		this.tracks = tracks;
	}
	

}
