/*
 * Holds a MIDI device, or only the UMID of a device not yet attached, and supplies a name and a
 * search key for it. The UMID constructor asks MidiControllerOldWay for an identifier without a
 * device. The device constructor derives the identifier from the lower-cased device name.
 * getDeviceName prefers a display name set through setDisplayName over the device's reported name.
 */
package com.solvato.midi;

import javax.sound.midi.MidiDevice;

public class MidiDeviceWrapper implements MidiDeviceInfo {
	private MidiDevice device;
	private String identifier;
	private String deviceUMID;
	private String displayName = null;

	public MidiDeviceWrapper(String deviceUMID) {
		this.deviceUMID = deviceUMID;
		identifier = MidiControllerOldWay.getInstance().getMidiDeviceIdentifier(deviceUMID);
	}

	public String getDeviceUMID() {
		return deviceUMID;
	}

	public MidiDeviceWrapper(MidiDevice midiDevice) {
		this.device = midiDevice;
		if (this.device != null) {
			MidiDevice.Info info = midiDevice.getDeviceInfo();
			if (info != null) {
				identifier = midiDevice.getDeviceInfo().getName().toLowerCase();
			}
		}
	}
	
	/**
	 * This differs from getDeviceName only when Info is missing: it then gives "Unknown Device"
	 * even if a display name is set.
	 */
	public String toString() {
		if (device == null) {
			return "no midi";
		}
		MidiDevice.Info info = device.getDeviceInfo();
		if (info != null) {
			return getDeviceName();
		}
		return "Unknown Device";
	}

	public MidiDevice getDevice() {
		return device;
	}

	public String getVersion() {
		if (device == null) {
			return null;
		}
		MidiDevice.Info info = device.getDeviceInfo();
		if (info != null) {
			return info.getVersion();
		} else {
			return "?";
		}
	}

	public String getVendor() {
		if (device == null) {
			return null;
		}
		MidiDevice.Info info = device.getDeviceInfo();
		if (info != null) {
			return info.getVendor();
		} else {
			return "?";
		}
	}

	public void setDevice(MidiDevice midiDevice) {
		this.device = midiDevice;
	}

	public String getDescription() {
		if (device == null) {
			return null;
		}
		MidiDevice.Info info = device.getDeviceInfo();
		if (info != null) {
			return info.getDescription();
		} else {
			return "?";
		}
	}

	/**
	 * The identifier is used only while no device is attached. With a device, the key is the
	 * lower-cased getDeviceName result, so a display name changes the search key.
	 */
	public String getSearchName() {
		if (identifier != null && device == null) {
			return identifier;
		}
		return getDeviceName().toLowerCase();
	}

	public String getIdentifier() {
		return identifier;
	}

	public String getDeviceName() {
		if (device == null) {
			return "no midi";
		}
		if (displayName != null) {
			return displayName;
		}
		MidiDevice.Info info = device.getDeviceInfo();
		if (info != null) {
			return info.getName();
		}
		return "Unknown Device";
	}

	public void setDisplayName(String formattedMidiName) {
		this.displayName = formattedMidiName;
	}
}
