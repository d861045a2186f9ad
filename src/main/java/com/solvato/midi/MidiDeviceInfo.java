/*
 * Shared accessors for a wrapped MidiDevice, used by MidiDeviceIcon and MidiDeviceWrapper.
 */
package com.solvato.midi;

import javax.sound.midi.MidiDevice;

public interface MidiDeviceInfo {
	
	String getDeviceName();
	
	String getVersion();
	
	String getDescription();

	MidiDevice getDevice();
	
	void setDevice(MidiDevice device);

}
