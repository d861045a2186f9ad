/*
 * Provides a lazily created singleton that formats epoch milliseconds in the default locale's
 * short date-and-time style; zero and negative values give an empty string.
 */
package com.solvato.util.format;

import java.text.DateFormat;

public class DateFormatter {
	public static DateFormatter instance = null;

	private final DateFormat dateTimeFormat;

	public static DateFormatter getInstance() {
		if (instance == null) {
			instance = new DateFormatter();
		}
		return instance;
	}
	
	private DateFormatter() {
		dateTimeFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
	}

	public String format(long dateMS) {
		if (dateMS <= 0) {
			return "";
		} else {
			// The long is boxed, and Format.format(Object) treats a Number as milliseconds since
			// the epoch.
			return dateTimeFormat.format(dateMS);
		}
	}
}
