/*
 * Serializable bean that pairs a name with a flag telling a sub-group (true) from a track title
 * (false), with a no-arg constructor and setters for frameworks.
 */
package com.melvanor.solvato.remoteapirest.elements;

import java.io.Serializable;

/**
 * An entry of an archive group: a sub-group or a track title.
 */
public class Element implements Serializable {

	private String name;
	private boolean group;

	public Element(){

	}

	public Element(String name, boolean group){
		this.name = name;
		this.group = group;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public boolean isGroup() {
		return group;
	}
	public void setGroup(boolean group) {
		this.group = group;
	}

}
