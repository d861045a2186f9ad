/*
 * Stand-in for net.tomahawk.ExtensionsFilter of XFileDialog (a native Windows file dialog
 * library that no registry serves): a described group of file extensions.
 */
package net.tomahawk;

import java.util.ArrayList;
import java.util.List;

public class ExtensionsFilter {

	private final String description;
	private final List<String> extensions;

	public ExtensionsFilter(String description, ArrayList<String> extensions) {
		this.description = description;
		this.extensions = new ArrayList<>(extensions);
	}

	public String getDescription() {
		return description;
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
