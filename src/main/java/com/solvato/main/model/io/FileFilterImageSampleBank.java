/*
 * Accepts image sample bank files whose extension equals EXTENSION, for both Swing choosers and
 * java.io listings. Directories pass when enabled unless named "System Volume Information". The
 * description is built from the constant as "*.isb (SolvaTo Image Sample Bank)".
 */
package com.solvato.main.model.io;

import com.solvato.util.io.UMFileFilter;

import java.io.File;

public class FileFilterImageSampleBank extends javax.swing.filechooser.FileFilter
		implements UMFileFilter, java.io.FileFilter {

	public static final String EXTENSION = "isb";

	private String description;

	private boolean acceptDirectories;

	public FileFilterImageSampleBank(boolean acceptDirectories) {
		this.acceptDirectories = acceptDirectories;
		this.description = buildDescription();
	}

	@Override
	public String getExtension() {
		return EXTENSION;
	}

	private String buildDescription() {
		return "*.".concat(EXTENSION) + " (SolvaTo Image Sample Bank)";
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public boolean accept(File f) {
		if (f.isDirectory()) {
			return acceptDirectories
					&& !f.getName().equals("System Volume Information");
		}

		String fileExtension = com.bley.java.io.HC_Persistence.getExtension(f);
		// The constant is compared with equals, so the check is case-sensitive; a null extension
		// yields false.
		if (fileExtension != null && fileExtension.equals(EXTENSION)) {
			return true;
		}

		return false;
	}
}
