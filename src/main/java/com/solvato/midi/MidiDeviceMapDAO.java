/*
 * Pairs a device UMID with its MIDI input entries, keeping the list as given. After the
 * no-argument constructor, both fields stay null.
 */
package com.solvato.midi;

import java.util.ArrayList;

public class MidiDeviceMapDAO {

	private String deviceUMID;

	private ArrayList<MidiInputEntry> midiInList;

	public MidiDeviceMapDAO(){
	}
	public MidiDeviceMapDAO(String deviceUMID, ArrayList<MidiInputEntry> midiInList){
		this.deviceUMID = deviceUMID;
		this.midiInList = midiInList;
		
	}
	/**
	 * @return the deviceUMID
	 */
	public String getDeviceUMID() {
		return deviceUMID;
	}
	/**
	 * @return the midiInList
	 */
	public ArrayList<MidiInputEntry> getMidiInList() {
		return midiInList;
	}

	
	
}
