/*
 * Serializable bean that wraps one file name for JSON and XML answers. JPA and JAXB both reach it
 * through getSrc and setSrc because of property access.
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
 * Name of the track file that the music player app loads from the server's resource folder.
 */
@Entity
@Access(AccessType.PROPERTY)
@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class AudioSrc implements Serializable {

	/**
	 * Reached by JPA and JAXB only through the accessors, so renaming them changes the mapped
	 * property name.
	 */
	private String src;

	/**
	 * No-arg constructor required for JPA and JAXB.
	 */
	public AudioSrc(){

	}

	public AudioSrc(String src){
		this.src = src;
	}

	public String getSrc() {
		return src;
	}
	public void setSrc(String src) {
		this.src = src;
	}

}
