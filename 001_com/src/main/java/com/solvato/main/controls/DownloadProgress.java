/*
 * Holds a snapshot of a download: bytes received, total bytes and remaining time, each replaceable
 * through its setter.
 */
package com.solvato.main.controls;

public class DownloadProgress {
	private double bytes;
	private double totalBytes;
	/**
	 * No unit is fixed here; the value is stored as given.
	 */
	private long remainingTime;

	public DownloadProgress(double bytes, double totalBytes, long remainingTime) {
		this.bytes = bytes;
		this.totalBytes = totalBytes;
		this.remainingTime = remainingTime;
	}

	public long getRemainingTime() {
		return remainingTime;
	}

	public void setRemainingTime(long remainingTime) {
		this.remainingTime = remainingTime;
	}

	public double getBytes() {
		return bytes;
	}

	public void setBytes(double bytes) {
		this.bytes = bytes;
	}

	public double getTotalBytes() {
		return totalBytes;
	}

	public void setTotalBytes(double totalBytes) {
		this.totalBytes = totalBytes;
	}
}
