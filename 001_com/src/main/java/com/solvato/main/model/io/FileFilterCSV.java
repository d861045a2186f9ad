/*
 * Swing file-chooser filter that accepts files with the "csv" extension and, when enabled, every
 * directory. Its description is fixed text, and getExtension reports the extension for callers
 * using the UMFileFilter interface.
 */
package com.solvato.main.model.io;

import com.solvato.util.io.UMFileFilter;

import java.io.File;

public class FileFilterCSV extends javax.swing.filechooser.FileFilter implements
		UMFileFilter {

	private String[] extensions = new String[] {
		"csv"
	};

	private String description;

	private boolean acceptDirectories;

	public FileFilterCSV(boolean acceptDirectories) {
		this.acceptDirectories = acceptDirectories;
		description = buildDescription();
	}

	private String buildDescription() {
		String descr = "";
		for (int i = 0; i < extensions.length; i++) {
			descr = descr.concat("*.").concat(extensions[i]);
			if (i + 1 < extensions.length) {
				descr = descr.concat("; ");
			}
		}
		descr = "*.csv (comma separated text file)";
		return descr;
	}

	public String getExtension() {
		return "csv";
	}

	public String getDescription() {
		return description;
	}

	public boolean accept(File f) {
		if (f.isDirectory()) {
			// Directories are not checked for readability or hidden state here; only the
			// constructor flag decides.
			return acceptDirectories;
		}

		String extension = com.bley.java.io.HC_Persistence.getExtension(f);
		// A null extension is rejected without scanning the array.
		if (extension != null) {
			for (int i = 0; i < extensions.length; i++) {
				if (extension.equals(extensions[i]))
					return true;
			}
			return false;
		}
		return false;
	}
}
