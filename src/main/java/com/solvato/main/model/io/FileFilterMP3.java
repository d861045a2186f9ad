/*
 * Accepts files whose extension is exactly "mp3", for Swing choosers and java.io listings alike.
 * There is no constructor flag, so directories always pass.
 */
package com.solvato.main.model.io;

import java.io.File;

public class FileFilterMP3 extends javax.swing.filechooser.FileFilter implements
		java.io.FileFilter {

	@Override
	public String getDescription() {
		return "*.mp3";
	}

	@Override
	public boolean accept(File f) {
		if (f.isDirectory()) {
			return true;
		}
		String extension = com.bley.java.io.HC_Persistence.getExtension(f);
		if (extension != null) {
			if (extension.equals("mp3")) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}
}
