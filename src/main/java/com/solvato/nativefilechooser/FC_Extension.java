/*
 * Pairs a filter label with its extensions; the array passed in is stored and returned without
 * copying, so changes to it show through.
 */
package com.solvato.nativefilechooser;

/**
 * A named group of file extensions offered as one filter of a file chooser, e.g. "Playlists"
 * with m3u and pls.
 */
public class FC_Extension {

	private final String extensionName;
	private final String[] extensions;

	public FC_Extension(String extensionName, String... extensions) {
		this.extensionName = extensionName;
		this.extensions = extensions;
	}

	public String getExtensionName() {
		return extensionName;
	}

	public String[] getExtensions() {
		return extensions;
	}
}
