/*
 * Holds a device UMID together with its MIDI input entries; MidiMapSaver passes it to the XML
 * writer.
 */
package com.solvato.midi;

import java.util.ArrayList;

public class DeviceMidiMap {

	String deviceUMID;
	ArrayList<MidiInputEntry> midiInList;
	
	public DeviceMidiMap() {
		
	}
	
	public DeviceMidiMap(String deviceUMID, ArrayList<MidiInputEntry> midiInList) {
		this.deviceUMID = deviceUMID;
		this.midiInList = midiInList;
	}
	
	
}
