/*
 * Adds a multi-file open dialog on top of the save-panel settings. Both display methods pass every
 * inherited option to the native open call, differ only in the final flag, and store the returned
 * paths. The first path also fills the inherited single selection, so getSelectedFile keeps
 * working.
 */
package com.solvato.macfilechooser;

import java.awt.Window;
import java.io.File;

public class NSOpenPanel extends NSSavePanel
{
	/**
	 * Stays null until a dialog returns a non-null path array, and keeps the previous result when
	 * the native call returns null.
	 */
	private File[] selectedFiles;

	public NSOpenPanel() {
		// Both choices start on here, while the inherited panel's boolean fields start false.
		canChooseFiles = true;
		canChooseDirectories = true;
	}

	/**
	 * @return the files
	 */
	public File[] getSelectedFiles() {
		return selectedFiles;
	}

	/**
	 * @param selectedFiles the files to set
	 */
	private void setSelectedFiles(String... selectedFiles) {
		if (selectedFiles != null) {
			this.selectedFiles = new File[selectedFiles.length];

			for (int i = 0; i < selectedFiles.length; i++) {
				this.selectedFiles[i] = new File(selectedFiles[i]);
			}

			// Mirrors the first path: paths {"/a","/b"} leave selectedFile "/a", and an empty
			// array clears it.
			this.selectedFile = selectedFiles.length > 0 ? selectedFiles[0] : null;
		}
	}


	@Override
	public void beginSheetForDirectory(Window modalForWindow) {
		// The trailing true is the only difference from runModal, and modalForWindow is not passed
		// on.
		setSelectedFiles(NativeFileChooserMac.OpenNativeFileDialog2(getTitle(),
		                 getPrompt(), getNameFieldLabel(), getNameFieldStringValue(), getDirectory(),
		                 isCanChooseFiles(), isCanChooseDirectories(), isAllowMultipleSelections(),
		                 isCanCreateDirectories(), getAllowedFileTypes(), true));
	}
	@Override
	public void runModal() {
		setSelectedFiles(NativeFileChooserMac.OpenNativeFileDialog2(getTitle(),
		                 getPrompt(), getNameFieldLabel(), getNameFieldStringValue(), getDirectory(),
		                 isCanChooseFiles(), isCanChooseDirectories(), isAllowMultipleSelections(),
		                 isCanCreateDirectories(), getAllowedFileTypes(), false));
	}
}
