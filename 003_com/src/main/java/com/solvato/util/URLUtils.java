package com.solvato.util;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Escaping of text for URLs (UTF-8).
 */
public final class URLUtils {

	private URLUtils() {
	}

	/** For a form or query value: spaces become "+". */
	public static String formURLEncode(String text) {
		return text == null ? "" : URLEncoder.encode(text, StandardCharsets.UTF_8);
	}

	/** RFC 3986 percent encoding: only letters, digits and "-._~" stay. */
	public static String percentEncode(String text) {
		return text == null ? "" : URLEncoder.encode(text, StandardCharsets.UTF_8).replace("+", "%20")
				.replace("*", "%2A").replace("%7E", "~");
	}
}
