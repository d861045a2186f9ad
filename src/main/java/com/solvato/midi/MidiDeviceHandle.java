/*
 * Wraps a MIDI device named by a UMID string and resolves its identifier once, at construction,
 * through MidiControllerOldWay. Display text falls back from "no midi" to displayName, then to the
 * device info name.
 */
package com.solvato.midi;

import javax.sound.midi.MidiDevice;

public class MidiDeviceHandle {

	public MidiDevice midiDevice;
	private  String deviceIdentifier;
	private String deviceUMID;
	String displayName = null;

	public MidiDeviceHandle(String deviceUMID) {
	
	this.deviceUMID=deviceUMID;
	
	
	this.deviceIdentifier=MidiControllerOldWay.getInstance().getMidiDeviceIdentifier(deviceUMID);
	
	}

	/**
	 * To String.
	 * @return ToString as String
	 */
	@Override
	public String toString() {
		
		if (midiDevice==null){
			return "no midi";
		}	
		
		// toString checks the device info before getName does, so a null info gives "Unknown
		// Device" even when displayName is set.
		if (midiDevice.getDeviceInfo() == null) {
			return "Unknown Device";
		}
		
	
		return getName();		

	}
	
	public final String getName() {
		
		if (midiDevice==null){
			return "no midi";
		}
		
		// A set displayName overrides the info name only once midiDevice is non-null.
		if(displayName!=null){
			return displayName;
		}
		
		MidiDevice.Info midiDeviceInfo;
		if ((midiDeviceInfo = midiDevice.getDeviceInfo()) == null) {
			return "Unknown Device";
		}
		
		return midiDeviceInfo.getName() ;
		
	}
}
