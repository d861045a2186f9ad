/*
 * Shared open dialog for M3U playlists that allows several files. getInstance creates it once with
 * the first directory passed and returns that same chooser afterwards, whatever it is passed; init
 * sets the open-dialog type, adds an M3U filter and turns on multi-selection.
 */
package com.solvato.main.view;

import com.solvato.main.controls.UMGeneralFileChooser;
import com.solvato.main.model.io.FileFilterM3U;

import java.io.File;

import javax.swing.JFileChooser;

public class FileChooserPlayList extends UMGeneralFileChooser {
	private static FileChooserPlayList instance = null;

	/**
	 * Returns an instance of FileChooserPlayList
	 * 
	 * @return instance
	 */
	public static synchronized FileChooserPlayList getInstance(File currentDirectory) {
		if (instance == null)
			instance = new FileChooserPlayList(currentDirectory);
		return instance;
	}

	public FileChooserPlayList(File currentDirectory) {
		super(currentDirectory);
		prefs.getLastDirectory();
	}

	@Override
	public void init() {
		setDialogType(JFileChooser.OPEN_DIALOG);
		addChoosableFileFilter(new FileFilterM3U(true));
		this.setMultiSelectionEnabled(true);
	}
}
