/*
 * Links a track string to a numeric player ID, and CurrentAndNextPlayingTrack nests two of these.
 * JPA and JAXB create it with the no-argument constructor, then read and write it through the
 * getters and setters under property access.
 */
package com.melvanor.solvato.remoteapirest.elements;

import java.io.Serializable;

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
public class TrackWithPlayer implements Serializable {

	private String track;
	private int playerID;
	
	public TrackWithPlayer(){
		
	}
	
	public TrackWithPlayer(String track, int playerID){
		this.track = track;
		this.playerID = playerID;
	}
	
	public String getTrack() {
		return track;
	}
	public void setTrack(String track) {
		this.track = track;
	}
	public int getPlayerID() {
		return playerID;
	}
	public void setPlayerID(int playerID) {
		this.playerID = playerID;
	}
	
}
