/*
 * Wraps URLEncoder's UTF-8 form encoding and turns the "+" it writes for spaces into "%20".
 */
package com.solvato.util;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Escapes text for a URL query in UTF-8.
 */
public final class URLUTF8Encoder {

	private URLUTF8Encoder() {
	}

	/** Spaces become %20 rather than "+". */
	public static String encode(String text) {
		// A literal "+" is already "%2B" at this point, so only spaces change: "a b+c" gives
		// "a%20b%2Bc".
		return URLEncoder.encode(text, StandardCharsets.UTF_8).replace("+", "%20");
	}
}
