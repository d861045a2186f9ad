/*
 * Carries a command string plus one string for each player, player1 and player2. JPA and JAXB map
 * these through the getters and setters under property access. The two player strings are stored
 * as given, with no format or null checks.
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
public class Waveform implements Serializable {

	private String cmd;
	private String player1;
	private String player2;
	
	/**
	 * JPA and JAXB use this no-argument constructor before setting the properties.
	 */
	public Waveform(){
		
	}
	
	public Waveform(String cmd, String player1, String player2){
		this.cmd = cmd;
		this.player1 = player1;
		this.player2 = player2;
	}
	
	public String getCmd() {
		return cmd;
	}
	public void setCmd(String cmd) {
		this.cmd = cmd;
	}
	public String getPlayer1() {
		return player1;
	}
	public void setPlayer1(String player1) {
		this.player1 = player1;
	}
	public String getPlayer2() {
		return player2;
	}
	public void setPlayer2(String player2) {
		this.player2 = player2;
	}
	
}
