/*
 * Stand-in for com.bley.util.Base64 (the maker's private helper library, served by no registry):
 * hands on to java.util.Base64.
 */
package com.bley.util;

import java.nio.charset.StandardCharsets;

public class Base64 {

	private Base64() {
	}

	public static String encodeBytes(byte[] bytes) {
		return java.util.Base64.getEncoder().encodeToString(bytes);
	}

	public static String encodeBytes(String text) {
		return encodeBytes(text.getBytes(StandardCharsets.UTF_8));
	}

	/** Decodes Base64 text; line breaks and other MIME whitespace are skipped. */
	public static byte[] decode(String base64) {
		return java.util.Base64.getMimeDecoder().decode(base64);
	}
}
