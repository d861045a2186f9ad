/*
 * File filter that accepts directories, so they stay navigable, and any path ending in lowercase
 * "dll".
 */
package com.solvato.effects;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class VstFileFilter extends FileFilter {

	public boolean accept(File file) {
		return (file.getAbsolutePath().endsWith("dll") || (file.isDirectory()));
	}


	public String getDescription() {
		return "VST-Plugin (*.dll);";
	}

}
