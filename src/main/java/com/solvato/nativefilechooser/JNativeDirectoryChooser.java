/*
 * Asks the user for a folder and returns it, or null on cancel. On macOS it drives
 * JNativeFileChooser in directories-only open mode with the stored title, approve text and sheet
 * flag. Elsewhere it uses the JIDE FolderChooser, which applies the title, start folder,
 * multi-selection flag and dialog type. The setters only change fields, so they affect the next
 * getDirectory call.
 */
package com.solvato.nativefilechooser;

import com.jidesoft.swing.FolderChooser;
import com.solvato.util.HC_OS;

import java.awt.Frame;
import java.io.File;

import javax.swing.JFileChooser;

public class JNativeDirectoryChooser {

	private Frame parent;
	private int dialogType;
	private String dialogTitle;
	private String approveButtonText;
	private File directory;
	private boolean multiSelection;
	private boolean recentListVisible = true;
	private boolean showAsSheet = true;

	/**
	 * 
	 * @param parent
	 * @param dialogType
	 * @param dialogTitle
	 * @param directory
	 * @param multiSelection
	 */
	public JNativeDirectoryChooser(final Frame parent, final int dialogType,
			final String dialogTitle, final File directory,
			final boolean multiSelection) {
		// Delegates with "OK" as the default approve button text.
		this(parent, dialogType, dialogTitle, "OK", directory, multiSelection);
	}

	/**
	 * 
	 * @param parent
	 * @param dialogType
	 * @param dialogTitle
	 * @param approveButtonText
	 * @param directory
	 * @param multiSelection
	 */
	public JNativeDirectoryChooser(final Frame parent,
			final int dialogType,
			final String dialogTitle,
			final String approveButtonText,
			final File directory,
			final boolean multiSelection) {

		this.parent = parent;
		this.dialogType = dialogType;
		this.dialogTitle = dialogTitle;
		this.approveButtonText = approveButtonText;
		this.directory = directory;
		this.multiSelection = multiSelection;
	}

	public File getDirectory() {
		File retval = null;
		// The macOS branch ignores dialogType and multiSelection and always opens a
		// single-selection open dialog.
		if (HC_OS.isMacOSX()) {
			final JNativeFileChooser fc = new JNativeFileChooser(this.parent,
					this.directory, false, false);
			fc.setDialogTitle(this.dialogTitle);
			fc.setApproveButtonText(this.approveButtonText);
			fc.setShowAsSheet(this.showAsSheet);
			fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			fc.showOpenDialog();
			retval = fc.getSelectedFile();

		} else {
			final FolderChooser fc = new FolderChooser();
			fc.setDialogTitle(dialogTitle);
			fc.setCurrentDirectory(directory);
			fc.setMultiSelectionEnabled(multiSelection);
			// The recent-folders list is always hidden here, whatever the recentListVisible field
			// holds.
			fc.setRecentListVisible(false);
			int showDialog;
			// Only SAVE_DIALOG picks the save variant; any other dialogType value opens an open
			// dialog.
			if (this.dialogType == JFileChooser.SAVE_DIALOG) {
				showDialog = fc.showSaveDialog(parent);
			} else {
				showDialog = fc.showOpenDialog(parent);
			}
			// Any result other than approve, such as cancel or an error, leaves retval null.
			if (showDialog == JFileChooser.APPROVE_OPTION) {
				retval = fc.getSelectedFolder();
			}
		}
		return retval;
	}

	public void setDialogTitle(final String dialogTitle) {
		this.dialogTitle = dialogTitle;
	}

	public void setApproveButtonText(final String approveButtonText) {
		this.approveButtonText = approveButtonText;
	}

	public void setShowAsSheet(final boolean showAsSheet) {
		this.showAsSheet = showAsSheet;
	}

}
