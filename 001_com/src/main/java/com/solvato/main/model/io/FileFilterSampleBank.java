/*
 * Accepts sample bank files with the extension in EXTENSION and, when enabled, directories other
 * than "System Volume Information". The description is derived from the same constant, giving
 * "*.usb (SolvaTo Sample Bank)".
 */
package com.solvato.main.model.io;

import com.solvato.util.io.UMFileFilter;

import java.io.File;

public class FileFilterSampleBank extends javax.swing.filechooser.FileFilter
		implements UMFileFilter {

	public static final String EXTENSION = "usb";

	private String description;

	private boolean acceptDirectories;

	public FileFilterSampleBank(boolean acceptDirectories) {
		this.acceptDirectories = acceptDirectories;
		this.description = buildDescription();
	}

	public String getExtension() {
		return EXTENSION;
	}

	private String buildDescription() {
		String descr = "*.".concat(EXTENSION) + " (SolvaTo Sample Bank)";
		return descr;
	}

	public String getDescription() {
		return description;
	}

	public boolean accept(File f) {
		if (f.isDirectory()) {
			// Unlike the music filters, this check does not exclude hidden or unreadable
			// directories.
			return acceptDirectories
					&& !f.getName().equals("System Volume Information");
		}

		String fileExtension = com.bley.java.io.HC_Persistence.getExtension(f);
		if (fileExtension != null && fileExtension.equals(EXTENSION)) {
			return true;
		}

		return false;
	}
}
