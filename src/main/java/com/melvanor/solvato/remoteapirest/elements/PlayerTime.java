/*
 * Carries a command string, a numeric player ID and a value string. JPA and JAXB map these through
 * the getters and setters, because both use property access. The value is kept as raw text, and
 * nothing here parses or checks it.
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
public class PlayerTime implements Serializable {

	private String cmd;
	private int playerID;
	private String value;
	
	/**
	 * Needed empty by JPA and JAXB, which create the object first and then call the setters.
	 */
	public PlayerTime(){
		
	}
	
	public PlayerTime(String cmd, int playerID, String value){
		this.cmd = cmd;
		this.playerID = playerID;
		this.value = value;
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
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	
}
