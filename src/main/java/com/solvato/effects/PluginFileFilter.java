package com.solvato.effects;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class PluginFileFilter extends FileFilter {
	/**
	 * Whether the given file is accepted by this filter.
	 */
	@Override
	public boolean accept(File f) {
		// Directories stay visible for navigation. The suffix match is case-sensitive and needs no
		// dot: "x.DLL" fails, "xdll" passes.
		if (f.getAbsolutePath().endsWith("dll") || f.isDirectory())
			return true;
		else
			return false;
	}

	/**
	 * The description of this filter.
	 */
	@Override
	public String getDescription() {
		return "VST-Plugin (*.dll);";
	}
}
