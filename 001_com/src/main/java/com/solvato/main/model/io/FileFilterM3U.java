/*
 * Swing file-chooser filter for playlist files with the "m3u" extension. Directories pass only
 * when the constructor flag is set, with no further checks. The description is a fixed literal.
 */
package com.solvato.main.model.io;

import com.solvato.util.io.UMFileFilter;

import java.io.File;

public class FileFilterM3U extends javax.swing.filechooser.FileFilter implements
		UMFileFilter {

	private String[] extensions = new String[] {
		"m3u"
	};

	private String description;

	private boolean acceptDirectories;

	public FileFilterM3U(boolean acceptDirectories) {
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
		descr = "*.m3u (Winamp Playlist)";
		return descr;
	}

	public String getExtension() {
		return "m3u";
	}

	public String getDescription() {
		return description;
	}

	public boolean accept(File f) {
		if (f.isDirectory()) {
			return this.acceptDirectories;
		}

		String extension = com.bley.java.io.HC_Persistence.getExtension(f);
		// The comparison uses equals and is case-sensitive, so a file whose extension comes back
		// as "M3U" is rejected; a null extension is rejected too.
		if (extension != null) {
			for (int i = 0; i < extensions.length; i++) {
				if (extension.equals(extensions[i])) {
					return true;
				}
			}
			return false;
		}
		return false;
	}
}
