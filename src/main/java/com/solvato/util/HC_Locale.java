/*
 * Checks whether the default locale's short time pattern contains an AM/PM marker.
 */
package com.solvato.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Locale conventions.
 */
public final class HC_Locale {

	private HC_Locale() {
	}

	/** True where the default locale's short time format uses a 12 hour clock (AM/PM). */
	public static boolean isShowTimeIn12HoursMode() {
		DateFormat format = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());
		// Only a SimpleDateFormat exposes a pattern, so any other DateFormat gives false; in the
		// pattern "a" is the AM/PM field, as in "h:mm a".
		return format instanceof SimpleDateFormat && ((SimpleDateFormat) format).toPattern().contains("a");
	}
}
