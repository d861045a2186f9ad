/*
 * Swing icon that also describes a MIDI device. The descriptive getters read the attached device's
 * Info and fall back to placeholder text when there is no device or no Info. The icon's picture
 * can be switched between an active and an inactive image loaded from configured URLs. Until
 * showActiveImage or showInactiveImage runs with its URL set, the icon holds no image of its own.
 */
package com.solvato.midi;

import java.net.URL;

import javax.sound.midi.MidiDevice;
import javax.swing.ImageIcon;

public class MidiDeviceIcon extends ImageIcon implements MidiDeviceInfo {
	private MidiDevice device;
	private String deviceUMID;
	private URL activeImageUrl;
	private URL inactiveImageUrl;

	public MidiDeviceIcon(String deviceUMID) {
		this.deviceUMID = deviceUMID;
	}

	public MidiDevice getDevice() {
		return device;
	}

	public void setDevice(MidiDevice midiDevice) {
		this.device = midiDevice;
	}

	public void setActiveImageUrl(URL url) {
		this.activeImageUrl = url;
	}

	public void setInactiveImageUrl(URL url) {
		this.inactiveImageUrl = url;
	}

	/**
	 * Joins vendor, name, description and version, for example "V N - D(1.0)"; with no device
	 * attached it returns "no midi".
	 */
	public String toString() {
		if (device == null) {
			return "no midi";
		}
		MidiDevice.Info info = device.getDeviceInfo();
		if (info != null) {
			return getVendor() +" "+getDeviceName()+" - "+getDescription()+"("+getVersion()+")";
		}
		return "Unknown Device";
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

	public String getDeviceName() {
		if (device == null) {
			return "no midi";
		}
		MidiDevice.Info info = device.getDeviceInfo();
		if (info != null) {
			return info.getName();
		}
		return "Unknown Device";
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

	public MidiDevice.Info getDeviceInfo() {
		if (device == null) {
			return null;
		}
		return device.getDeviceInfo();
	}

	/**
	 * Each call reloads the image from the URL; an unset URL leaves the current image unchanged.
	 */
	public void showActiveImage() {
		if (activeImageUrl != null) {
			setImage(new ImageIcon(activeImageUrl).getImage());
		}
	}

	public void showInactiveImage() {
		if (inactiveImageUrl != null) {
			setImage(new ImageIcon(inactiveImageUrl).getImage());
		}
	}
}
