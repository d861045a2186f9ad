/*
 * Chooser built on the AWT FileDialog, which the four-argument constructor creates and sets to
 * LOAD or SAVE mode. Both show methods block on setVisible and build the result from the dialog's
 * directory and file, returning null when no file came back. Filters are kept so the first
 * extension can be reported as the selected type, and are also installed as a FilenameFilter. Many
 * UMNativeFileChooser settings are accepted here without effect.
 */
package com.solvato.nativefilechooser;

import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.FilenameFilter;

import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * File chooser based on AWT FileChooser
 */
public class JNativeFileChooserAWT implements UMNativeFileChooser {

	private FileDialog fileDialog;
	private boolean saveMode;
	@SuppressWarnings("unused")
	private boolean multiSelection;
	private FileNameExtensionFilter[] filters;

	/**
	 * This constructor leaves fileDialog null, so any method that touches the dialog needs the
	 * four-argument constructor.
	 */
	public JNativeFileChooserAWT() {
	}

	/**
	 * @param parent
	 * @param initialDirectory
	 * @param saveMode
	 * @param multiSelection
	 */
	public JNativeFileChooserAWT(final Window parent,
			final File initialDirectory, final boolean saveMode,
			final boolean multiSelection) {
		super();
		this.saveMode = saveMode;
		this.multiSelection = multiSelection; // can not be set in AWT
		// FileDialog here takes a Frame owner, so any other kind of Window parent results in an
		// unowned dialog.
		this.fileDialog = new FileDialog(parent instanceof Frame ? (Frame) parent : null);

		if (initialDirectory != null) {
			this.fileDialog.setDirectory(initialDirectory.getAbsolutePath());
		}

		if (saveMode)
			this.fileDialog.setMode(FileDialog.SAVE);
		else
			this.fileDialog.setMode(FileDialog.LOAD);
	}

	/**
	 * return last visited directory
	 */
	@Override
	public File getLastDirectory() {
		// TODO: implement me
		return null;
	}

	/**
	 * Show file chooser and return selected files
	 */
	@Override
	public File[] showOpenDialog() {

		// For a modal FileDialog, setVisible(true) returns only after the dialog closes; getFile
		// is then null if the user canceled.
		this.fileDialog.setVisible(true);
		if (this.fileDialog.getFile() != null) {
			final File selectedFile = new File(this.fileDialog.getDirectory(),
					this.fileDialog.getFile());
			final File[] selectedFiles = new File[] { selectedFile };
			if (selectedFiles.length == 0) {
				return null;
			}
			return selectedFiles;
		} else {
			return null;
		}
	}

	@Override
	public File showSaveDialog() {
		this.fileDialog.setVisible(true);

		String file = this.fileDialog.getFile();
		if (file == null)
			return null;

		return new File(this.fileDialog.getDirectory(), file);
	}

	@Override
	public void setDialogTitle(final String dialogTitle) {
		this.fileDialog.setTitle(dialogTitle);
	}

	@Override
	public void setExtensions(FC_Extension... fileExtensions) {
	}

	@Override
	public void setFileFilter(FileNameExtensionFilter... newFilters) {
		this.filters = newFilters;
		// Accepts a name if any of the given filters accepts it. FileNameExtensionFilter also
		// accepts directories, so folders stay visible for navigation.
		FilenameFilter filter = new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				for (FileNameExtensionFilter f : newFilters) {
					if (f.accept(new File(dir, name))) {
						return true;
					}
				}
				return false;
			}

		};
		this.fileDialog.setFilenameFilter(filter);
	}

	@Override
	public boolean isShowAllFilesExtension() {
		// TODO implement me
		return false;
	}

	@Override
	public void setShowAllFilesExtension(boolean showAllFilesExtension) {
	}

	@Override
	public Object getDialog() {
		return null;
	}

	@Override
	public void setFileSelectionMode(final int fileSelectionMode) {
	}

	@Override
	public void setApproveButtonText(final String approveButtonText) {
	}

	@Override
	public void setApproveButtonToolTipText(
			final String approveButtonToolTipText) {
	}

	@Override
	public void setMultiSelectionEnabled(final boolean multiSelectionEnabled) {
	}

	@Override
	public String getSelectedFileType() {
		// Reports the first extension of the first filter. For example, filters created as
		// ("Audio", "mp3", "wav") give "mp3". Without filters or extensions it returns null.
		if (this.filters != null && this.filters.length > 0) {
			if (this.filters[0].getExtensions() != null
					&& this.filters[0].getExtensions().length > 0) {
				return this.filters[0].getExtensions()[0];
			}
		}
		return null;
	}

	@Override
	public void setFileName(String selectedFileNae) {
		this.fileDialog.setFile(selectedFileNae);
	}

	@Override
	public void setShowAsSheet(boolean showAsSheet) {
	}

}
