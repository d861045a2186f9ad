/*
 * Adapts URLEncoder's form encoding to percent encoding for URLs; null becomes an empty string.
 */
package com.solvato.util;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Escaping of text for URLs (UTF-8).
 */
public final class URLUtils {

	private URLUtils() {
	}

	/** RFC 3986 percent encoding: only letters, digits and "-._~" stay. */
	public static String percentEncode(String text) {
		// URLEncoder keeps "*" and encodes "~", so both are swapped back: "a b*~" gives
		// "a%20b%2A~".
		return text == null ? "" : URLEncoder.encode(text, StandardCharsets.UTF_8).replace("+", "%20")
				.replace("*", "%2A").replace("%7E", "~");
	}
}
