/*
 * Carries a command string, a slot number and an on/off flag. JPA and JAXB map these through the
 * getters and setters under property access. The slot number is stored without any range check.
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
public class SamplerButton implements Serializable {

	private String cmd;
	private int slotNr;
	private boolean on;
	
	public SamplerButton(){
		
	}
	
	public SamplerButton(String cmd, int slotNr, boolean on){
		this.cmd = cmd;
		this.slotNr = slotNr;
		this.on = on;
	}
	
	public String getCmd() {
		return cmd;
	}
	public void setCmd(String cmd) {
		this.cmd = cmd;
	}
	public int getSlotNr() {
		return slotNr;
	}
	public void setSlotNr(int slotNr) {
		this.slotNr = slotNr;
	}
	/**
	 * Under JavaBeans property access, this boolean getter named isOn is read as the property
	 * "on".
	 */
	public boolean isOn() {
		return on;
	}
	public void setOn(boolean on) {
		this.on = on;
	}
	
	
}
