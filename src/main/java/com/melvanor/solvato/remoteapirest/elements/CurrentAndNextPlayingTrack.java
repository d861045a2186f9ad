/*
 * Pairs a command string with two TrackWithPlayer values, one for the current track and one for
 * the next. JPA and JAXB map it through its getters and setters, since both use property access.
 * Either track may be null, because the constructors and setters store whatever they get without
 * checks.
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
public class CurrentAndNextPlayingTrack implements Serializable {

	private String cmd;
	private TrackWithPlayer currentTrack;
	private TrackWithPlayer nextTrack;
	
	/**
	 * Left empty for JPA and JAXB, which need a no-argument constructor and then fill the fields
	 * through the setters.
	 */
	public CurrentAndNextPlayingTrack(){
		
	}
	
	public CurrentAndNextPlayingTrack(String cmd, TrackWithPlayer currentTrack, TrackWithPlayer nextTrack){
		this.cmd = cmd;
		this.currentTrack = currentTrack;
		this.nextTrack = nextTrack;
	}
	
	public String getCmd() {
		return cmd;
	}
	public void setCmd(String cmd) {
		this.cmd = cmd;
	}
	public TrackWithPlayer getCurrentTrack() {
		return currentTrack;
	}
	public void setCurrentTrack(TrackWithPlayer currentTrack) {
		this.currentTrack = currentTrack;
	}
	public TrackWithPlayer getNextTrack() {
		return nextTrack;
	}
	public void setNextTrack(TrackWithPlayer nextTrack) {
		this.nextTrack = nextTrack;
	}
	
}
