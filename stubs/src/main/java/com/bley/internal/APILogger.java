/*
 * Stand-in for com.bley.internal.APILogger (the maker's private helper library, served by no
 * registry): the logger the library writes to.
 */
package com.bley.internal;

import java.util.logging.Logger;

public class APILogger {

	public static Logger logger = Logger.getLogger("com.bley");

	private APILogger() {
	}
}
