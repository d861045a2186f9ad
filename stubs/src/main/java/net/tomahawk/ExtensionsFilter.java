/*
 * Stand-in for net.tomahawk.ExtensionsFilter of XFileDialog (a native Windows file dialog
 * library that no registry serves): a described group of file extensions.
 */
package net.tomahawk;

import java.util.ArrayList;
import java.util.List;

public class ExtensionsFilter {

	private final List<String> extensions;

	/** The description is shown by the native dialog only. */
	public ExtensionsFilter(String description, ArrayList<String> extensions) {
		this.extensions = new ArrayList<>(extensions);
	}

	/** Whether the file name ends with one of the extensions; "*" takes any file. */
	boolean accepts(String name) {
		String lower = name.toLowerCase();
		for (String ext : extensions) {
			if ("*".equals(ext) || lower.endsWith("." + ext.toLowerCase())) {
				return true;
			}
		}
		return false;
	}
}
