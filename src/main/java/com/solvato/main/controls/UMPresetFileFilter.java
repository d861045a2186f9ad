/*
 * File filter that lists directories and files whose absolute path ends in ups, described to the
 * chooser as preset files.
 */
package com.solvato.main.controls;

import com.solvato.util.io.UMFileFilter;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class UMPresetFileFilter extends FileFilter implements UMFileFilter
{

	public boolean accept(File f) { return f.getAbsolutePath().endsWith("ups") || f.isDirectory(); }
	public String getDescription() { return "*.ups (SolvaTo Preset)"; }
	public String getExtension() { return "ups"; }	
}
