/*
 * Stand-in for com.bley.util.Stuff_HC (the maker's private helper library, served by no registry).
 */
package com.bley.util;

import java.util.UUID;

public class Stuff_HC {

	private Stuff_HC() {
	}

	/** A new random GUID in the usual 8-4-4-4-12 upper case form. */
	public static String createGUID() {
		return UUID.randomUUID().toString().toUpperCase();
	}
}
