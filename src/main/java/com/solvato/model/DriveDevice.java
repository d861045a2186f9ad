/*
 * Holds a mutable pair of drive name and device name, compared by drive name alone and printed as
 * "drive (device)".
 */
package com.solvato.model;

/**
 * Container for a drive name and a device name
 *
 */
public class DriveDevice {
	private String driveName;
	private String deviceName;
	
	public DriveDevice(String driveName, String deviceName) {
		this.driveName = driveName;
		this.deviceName = deviceName;
	}

	public String getDriveName() {
		return driveName;
	}

	public void setDriveName(String driveName) {
		this.driveName = driveName;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	@Override
	public boolean equals(Object dd) {
		if (dd instanceof DriveDevice) {
			// Two instances with the same drive name are equal even when their device names
			// differ; other objects fall back to Object identity.
			return ((DriveDevice) dd).getDriveName().equals(driveName);
		} else {
			return super.equals(dd);
		}
	}

	@Override
	public String toString() {
		return driveName + " (" + deviceName + ")";
	}
}
