/*
 * Swing file-chooser filter for AGC settings files, declared with the single extension "umAGC".
 * getExtension returns that first array entry, and the description is derived from it. Directories
 * are accepted purely on the constructor flag.
 */
package com.solvato.main.model.io;

import com.solvato.util.io.UMFileFilter;

import java.io.File;

public class FileFilterUMAGC extends javax.swing.filechooser.FileFilter
		implements UMFileFilter {

	private String[] extensions = new String[] {
		"umAGC"
	};

	private String description;

	private boolean acceptDirectories;

	public FileFilterUMAGC(boolean acceptDirectories) {
		this.acceptDirectories = acceptDirectories;
		this.description = buildDescription();
	}

	private String buildDescription() {
		String descr = "";
		for (int i = 0; i < this.extensions.length; i++) {
			descr = descr.concat("*.").concat(this.extensions[i]);
			if (i + 1 < this.extensions.length) {
				descr = descr.concat("; ");
			}
		}
		// The description is always built from getExtension, for example "*.umAGC (SolvaTo AGC
		// Settings)".
		descr = "*.".concat(getExtension()).concat(" (SolvaTo AGC Settings)");
		return descr;
	}

	public String getExtension() {
		// Reads index 0, so the array must hold at least one entry.
		return this.extensions[0];
	}

	public String getDescription() {
		return description;
	}

	public boolean accept(File f) {
		if (f.isDirectory()) {
			return acceptDirectories;
		}

		String extension = com.bley.java.io.HC_Persistence.getExtension(f);
		if (extension != null) {
			for (int i = 0; i < extensions.length; i++) {
				// Each entry is lowercased before the equals check, so the match succeeds only for
				// an extension returned as "umagc" in lower case.
				if (extension.equals(extensions[i].toLowerCase())) {
					return true;
				}
			}
			return false;
		}
		return false;
	}

}
