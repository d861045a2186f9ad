/*
 * Stand-in for net.tomahawk.XFileDialog (a native Windows file dialog library that no registry
 * serves). It shows the AWT file dialog instead: mode 0 opens, mode 1 saves, and the first filter
 * limits the files shown.
 */
package net.tomahawk;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class XFileDialog {

	private final FileDialog dialog;
	private final List<ExtensionsFilter> filters = new ArrayList<>();

	public XFileDialog(Frame owner) {
		dialog = new FileDialog(owner);
	}

	public XFileDialog(String title) {
		dialog = new FileDialog((Frame) null, title);
	}

	/**
	 * Does nothing in this stub, while XFileDialog sets the trace level of its native code.
	 */
	public static void setTraceLevel(int level) {
	}

	/** 0 open, 1 save: the AWT dialog takes its mode from the get method called. */
	public void setMode2(int mode) {
	}

	public void setTitle(String title) {
		dialog.setTitle(title);
	}

	public void initWithWindowTitle(String title) {
		setTitle(title);
	}

	public void setDirectory(String directory) {
		dialog.setDirectory(directory);
	}

	public String getDirectory() {
		return dialog.getDirectory();
	}

	public void setFilename(String name) {
		dialog.setFile(name);
	}

	public void resetFilters() {
		filters.clear();
	}

	public void addFilters(ExtensionsFilter filter) {
		filters.add(filter);
	}

	/** The chosen filter counted from 1; the AWT dialog offers only the first. */
	public int getSelectedFilterIndex() {
		return filters.isEmpty() ? 0 : 1;
	}

	private boolean show(int awtMode, boolean multiple) {
		dialog.setMode(awtMode);
		dialog.setMultipleMode(multiple);
		if (!filters.isEmpty()) {
			ExtensionsFilter first = filters.get(0);
			dialog.setFilenameFilter((dir, name) -> first.accepts(name));
		}
		dialog.setVisible(true);
		return dialog.getFile() != null;
	}

	/** Opens the dialog for one file; the chosen name, or null when cancelled. */
	public String getFile() {
		return show(FileDialog.LOAD, false) ? dialog.getFile() : null;
	}

	/** Opens the dialog for several files; their names, or null when cancelled. */
	public String[] getFiles() {
		if (!show(FileDialog.LOAD, true)) {
			return null;
		}
		File[] files = dialog.getFiles();
		String[] names = new String[files.length];
		for (int i = 0; i < files.length; i++) {
			names[i] = files[i].getName();
		}
		return names;
	}

	/** Opens the save dialog; the chosen name, or null when cancelled. */
	public String getSaveFile() {
		return show(FileDialog.SAVE, false) ? dialog.getFile() : null;
	}
}
