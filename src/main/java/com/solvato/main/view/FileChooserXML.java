/*
 * Shared open dialog for XML files with multi-selection. getInstance builds it once from the first
 * directory passed and returns it on later calls, whatever they pass; init sets the open-dialog
 * type, adds an XML filter and enables multi-selection.
 */
package com.solvato.main.view;

import com.solvato.main.controls.UMGeneralFileChooser;
import com.solvato.main.model.io.FileFilterXML;

import java.io.File;

import javax.swing.JFileChooser;

public class FileChooserXML extends UMGeneralFileChooser {
	private static FileChooserXML instance = null;

	/**
	 * Returns an instance of FileChooserXML
	 * 
	 * @return instance
	 */
	public static FileChooserXML getInstance(File currentDirectory) {
		if (instance == null)
			instance = new FileChooserXML(currentDirectory);
		return instance;
	}

	public FileChooserXML(File currentDirectory) {
		super(currentDirectory);
		prefs.getLastDirectory();
	}

	@Override
	public void init() {
		setDialogType(JFileChooser.OPEN_DIALOG);
		addChoosableFileFilter(new FileFilterXML(true));
		this.setMultiSelectionEnabled(true);
	}
}
