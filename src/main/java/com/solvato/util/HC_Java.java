/*
 * Answers whether the running Java's feature release, read from Runtime.version(), is at least 17
 * or 18.
 */
package com.solvato.util;

/**
 * The version of the running Java.
 */
public final class HC_Java {

	private HC_Java() {
	}

	public static boolean isJava17OrHigher() {
		return Runtime.version().feature() >= 17;
	}

	public static boolean isJava18OrHigher() {
		return Runtime.version().feature() >= 18;
	}
}
