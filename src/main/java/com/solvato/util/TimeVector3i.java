/*
 * Holds hours, minutes, seconds and milliseconds as plain ints, stored as given with no range
 * check or carrying; only minutes can change after construction.
 */
package com.solvato.util;

/**
 * A time split into hours, minutes, seconds and milliseconds, as a player's time display shows it.
 */
public class TimeVector3i {

	private int hours;
	private int minutes;
	private int seconds;
	private int millis;

	public TimeVector3i(int hours, int minutes, int seconds, int millis) {
		this.hours = hours;
		this.minutes = minutes;
		this.seconds = seconds;
		this.millis = millis;
	}


	public int getHours() {
		return hours;
	}

	public int getMinutes() {
		return minutes;
	}

	public void setMinutes(int minutes) {
		this.minutes = minutes;
	}

	public int getSeconds() {
		return seconds;
	}

	public int getMillis() {
		return millis;
	}
}
