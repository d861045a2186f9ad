/*
 * Icon tied to a device UMID whose text methods describe the wrapped MIDI device. toString joins
 * the vendor, name, description and version, and getDescription replaces the icon's own
 * description with the device's. While midiDevice is null, toString gives "no midi" and
 * getDescription gives null.
 */
package com.solvato.midi;

import java.net.URL;

import javax.sound.midi.MidiDevice;
import javax.swing.ImageIcon;

public class MidiDeviceIcon extends ImageIcon {

	private MidiDevice midiDevice;
	private String deviceUMID;
	URL picURLConnected;
	URL picURLNotConnected;

	public MidiDeviceIcon(String deviceUMID) {
		super();
		this.deviceUMID=deviceUMID;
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
		
		if (midiDevice.getDeviceInfo() == null) {
			return "Unknown Device";
		}
		
		MidiDevice.Info vendorInfo;
		MidiDevice.Info nameInfo;
		MidiDevice.Info versionInfo;
		// For example, vendor V, name N, description D and version 1.0 give "V N - D(1.0)".
		return (midiDevice == null ? null: (vendorInfo = midiDevice.getDeviceInfo()) != null ? vendorInfo.getVendor() : "?") + " "
				+ (midiDevice == null ? "no midi": (nameInfo = midiDevice.getDeviceInfo()) != null ? nameInfo.getName() : "Unknown Device") + " - " + getDescription()
				+ "(" + (midiDevice == null ? null : (versionInfo = midiDevice.getDeviceInfo()) != null ? versionInfo.getVersion() : "?") + ")";
	}
	
	
	/**
	 * Get the midi device's description
	 * @return description as String
	 */
	@Override
	public String getDescription() {
		
		if (midiDevice==null){
			return null;
		}	
		
		MidiDevice.Info midiDeviceInfo;
		if ((midiDeviceInfo = midiDevice.getDeviceInfo()) != null) {
			return midiDeviceInfo.getDescription();
		}
		
		// Reached only when the device exists but has no info.
		return "?";
	}
	
}
