/*
 * Stand-in for com.bley.java.util.Collections_HC (the maker's private helper library, served by
 * no registry): prints collections and arrays for debugging.
 */
package com.bley.java.util;

import java.util.Arrays;
import java.util.Collection;
import java.util.logging.Logger;

public class Collections_HC {

	private static final Logger logger = Logger.getLogger("com.bley.java.util");

	private Collections_HC() {
	}

	public static String asString(Collection<?> collection) {
		return String.valueOf(collection);
	}

	public static String asString(Object[] array) {
		return Arrays.toString(array);
	}

	/** Logs the items under the name and returns the text. */
	public static String toString(String name, Collection<?> collection) {
		String text = name + ": " + asString(collection);
		logger.fine(text);
		return text;
	}

	public static String toString(String name, Object[] array) {
		String text = name + ": " + asString(array);
		logger.fine(text);
		return text;
	}

	public static String toString(Collection<?> collection) {
		return toString("", collection);
	}

	public static String toString(Object[] array) {
		return toString("", array);
	}
}
