package com.solvato.nativefilechooser;

import java.io.File;

public class Util {

	/*
	 * Get the extension of a file.
	 */
	public static String getExtension(File f) {
		// A null file gives "", while a name without an extension gives null.
		if (f == null) {
			return "";
		}
		String ext = null;
		String s = f.getName();
		ext = getExtension(s);
		return ext;
	}

	/*
	 * Get the extension of a file.
	 */
	public static String getExtension(final String filename) {
		String ext = null;
		int i = filename.lastIndexOf('.');

		// The dot must be neither first nor last: ".bashrc" and "a." give null, and "A.MP3" gives
		// "mp3".
		if (i > 0 && i < filename.length() - 1) {
			ext = filename.substring(i + 1).toLowerCase();
		}
		return ext;
	}
}
