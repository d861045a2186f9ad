package org.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Array and calendar helpers for {@link TextFiles}.
 */
public class TimeArrayUtil {

	/** The strings that stand in both arrays, in the order of the first. */
	public static String[] intersection(String[] array1, String[] array2) {
		// Keeps each element of array1 at its first occurrence if array2 holds it:
		// {"a","b","a","c"} with {"c","a"} gives {"a","c"}.
		List<String> second = Arrays.asList(array2);
		List<String> both = new ArrayList<String>();
		for (String s : array1) {
			if (second.contains(s) && !both.contains(s)) {
				both.add(s);
			}
		}
		return both.toArray(new String[0]);
	}

	/** A calendar at the current time. */
	public Calendar getCalendar() {
		// Builds a new calendar on each call, in the default time zone and locale.
		return new GregorianCalendar();
	}
}
