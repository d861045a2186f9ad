/*
 * Carries a command string, a player ID, a track string and a remaining-time string. JPA and JAXB
 * map all of them through the getters and setters, because both use property access. The remaining
 * time stays as text, and nothing here turns it into a Duration.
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
public class TrackLoaded implements Serializable {

	private String cmd;
	private int playerID;
	private String track;
	private String timeRemaining;
	
	/**
	 * JPA and JAXB require this empty constructor and fill the object through the setters
	 * afterwards.
	 */
	public TrackLoaded(){
		
	}
	
	public TrackLoaded(String cmd, int playerID, String track, String timeRemaining){
		this.cmd = cmd;
		this.playerID = playerID;
		this.track = track;
		this.timeRemaining = timeRemaining;
	}
	
	public String getCmd() {
		return cmd;
	}
	public void setCmd(String cmd) {
		this.cmd = cmd;
	}
	public int getPlayerID() {
		return playerID;
	}
	public void setPlayerID(int playerID) {
		this.playerID = playerID;
	}
	public String getTrack() {
		return track;
	}
	public void setTrack(String track) {
		this.track = track;
	}
	public String getTimeRemaining() {
		return timeRemaining;
	}
	public void setTimeRemaining(String timeRemaining) {
		this.timeRemaining = timeRemaining;
	}
	
}
