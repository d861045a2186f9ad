/*
 * Declares what every platform chooser must support: setters that configure the dialog before it
 * is shown, the open and save calls that return the selection, and queries for the last directory
 * and the chosen file type.
 */
package com.solvato.nativefilechooser;

import java.io.File;

import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * A file chooser of the platform: JNativeFileChooser picks the Windows, macOS or Swing one and
 * hands every call on to it.
 */
public interface UMNativeFileChooser {

	void setShowAsSheet(boolean showAsSheet);

	File getLastDirectory();

	/** The chosen files, or null when the dialog is cancelled. */
	File[] showOpenDialog();

	/** The chosen file, or null when the dialog is cancelled. */
	File showSaveDialog();

	void setDialogTitle(String s);

	/**
	 * Deprecated; setFileFilter carries the same kind of information as FileNameExtensionFilter
	 * objects.
	 */
	@Deprecated
	void setExtensions(FC_Extension... f);

	void setFileFilter(FileNameExtensionFilter... f);

	boolean isShowAllFilesExtension();

	void setShowAllFilesExtension(boolean showAllFilesExtension);

	Object getDialog();

	void setFileSelectionMode(int i);

	void setApproveButtonText(String s);

	void setApproveButtonToolTipText(String s);

	void setMultiSelectionEnabled(boolean multiSelectionEnabled);

	String getSelectedFileType();

	void setFileName(String s);
}
