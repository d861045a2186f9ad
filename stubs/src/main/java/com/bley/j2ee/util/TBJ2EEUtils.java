/*
 * Stand-in for com.bley.j2ee.util.TBJ2EEUtils (the maker's private helper library, served by no
 * registry).
 */
package com.bley.j2ee.util;

public class TBJ2EEUtils {

	private TBJ2EEUtils() {
	}

	public static String createGUID() {
		return new RandomGUID().toString();
	}
}
