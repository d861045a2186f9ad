/*
 * Pairs a display name with a class; toString returns the name, so the entry appears as its name
 * wherever its string form is shown.
 */
package com.solvato.midi;

public class NamedClassEntry {
	
	private String name;
	private Class receiverClass;

	public NamedClassEntry(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public Class getReceiverClass() {
		return receiverClass;
	}
	
	public void setReceiverClass(Class midiReceiver) {
		this.receiverClass = midiReceiver;
	}
	
	public String toString() {
		return getName();
	}

}
