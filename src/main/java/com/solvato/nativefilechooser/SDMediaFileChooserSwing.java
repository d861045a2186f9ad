/*
 * Swing JFileChooser implementation of UMNativeFileChooser. A single static JFileChooser is shared
 * by every instance, so each constructor and setter changes the dialog for all of them. The show
 * methods open it over the stored parent and return files only on approve. setExtensions converts
 * its entries into FileNameExtensionFilters and hands them to setFileFilter, which rebuilds the
 * filter list. getSelectedFileType reads the current filter's description.
 */
package com.solvato.nativefilechooser;

import java.awt.Window;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

public class SDMediaFileChooserSwing implements UMNativeFileChooser {

	/**
	 * Static, so the current directory, filters and selection persist across instances and between
	 * dialogs.
	 */
	private static JFileChooser fileChooser = new JFileChooser();
	private Window parent;

	@Override
	public void setFileName(String selectedFileNae) {
		System.out.println("not yet implemented");
	}

	@Override
	public Object getDialog() {
		return fileChooser;
	}

	@Override
	public void setMultiSelectionEnabled(boolean multiSelectionEnabled) {
		fileChooser.setMultiSelectionEnabled(multiSelectionEnabled);
	}

	@Override
	public void setApproveButtonText(String approveButtonText) {
		fileChooser.setApproveButtonText(approveButtonText);
	}

	@Override
	public void setApproveButtonToolTipText(String approveButtonToolTipText) {
		fileChooser.setApproveButtonToolTipText(approveButtonToolTipText);
	}

	/**
	 * @param lastDirectory
	 */
	public SDMediaFileChooserSwing(final File lastDirectory) {
		this(null, lastDirectory, false, true);
	}

	@Override
	public void setShowAsSheet(final boolean showAsSheet) {
	}

	/**
	 * @param parent
	 * @param initialDirectory
	 * @param saveMode
	 * @param multiSelection
	 */
	public SDMediaFileChooserSwing(final Window parent,
			final File initialDirectory, final boolean saveMode, final boolean multiSelection) {
		super();
		this.parent = parent;

		// These settings go to the shared chooser; saveMode is not stored, and the dialog kind is
		// decided by which show method is called.
		fileChooser.setMultiSelectionEnabled(multiSelection);
		fileChooser.setCurrentDirectory(initialDirectory);
	}

	/**
	 * return last visited directory
	 */
	@Override
	public File getLastDirectory() {
		// A selected regular file maps to its folder. A directory, a path that does not exist or
		// null is returned as it is, because isFile is false for those.
		File selectedFile = fileChooser.getSelectedFile();
		if (selectedFile != null && selectedFile.isFile()) {
			selectedFile = selectedFile.getParentFile();
		}
		return selectedFile;
	}

	/**
	 * Show file chooser and return selected files
	 */
	@Override
	public File[] showOpenDialog() {
		if (fileChooser.showOpenDialog(this.parent) == JFileChooser.APPROVE_OPTION) {
			// Single-selection mode wraps the one file in a one-element array, so callers always
			// get an array on approve and null otherwise.
			if (fileChooser.isMultiSelectionEnabled()) {
				return fileChooser.getSelectedFiles();
			} else {
				return new File[] { fileChooser.getSelectedFile() };
			}
		}
		return null;
	}

	@Override
	public File showSaveDialog() {

		if (fileChooser.showSaveDialog(this.parent) == JFileChooser.APPROVE_OPTION) {
			return fileChooser.getSelectedFile();
		}
		return null;
	}

	@Override
	public void setDialogTitle(final String dialogTitle) {
		fileChooser.setDialogTitle(dialogTitle);
	}

	@Override
	@Deprecated
	public void setExtensions(FC_Extension... fileExtensions) {
		// Each FC_Extension becomes a filter whose description is its extension name and whose
		// extensions are its own list, keeping the same order.
		FileNameExtensionFilter[] filters = new FileNameExtensionFilter[fileExtensions.length];
		for (int i = 0; i < filters.length; i++) {
			filters[i] = new FileNameExtensionFilter(
					fileExtensions[i].getExtensionName(),
					fileExtensions[i].getExtensions());
		}

		this.setFileFilter(filters);
	}

	@Override
	public void setFileFilter(FileNameExtensionFilter... filters) {
		/** remove old filters first */
		for (FileFilter f : fileChooser.getChoosableFileFilters()) {
			// Removing every choosable filter also drops the accept-all filter. The following
			// setAcceptAllFileFilterUsed call adds it back only if its flag is still on, because
			// removal leaves that flag unchanged.
			fileChooser.removeChoosableFileFilter(f);
		}

		// TODO: resetChoosableFileFilters()
		fileChooser.setAcceptAllFileFilterUsed(this
				.isShowAllFilesExtension());

		// addChoosableFileFilter also makes each added filter the current one, so the last element
		// of filters ends up selected.
		for (FileNameExtensionFilter filter : filters) {
			fileChooser.addChoosableFileFilter(filter);
		}
	}

	@Override
	public boolean isShowAllFilesExtension() {
		return fileChooser.isAcceptAllFileFilterUsed();
	}

	@Override
	public void setShowAllFilesExtension(boolean showAllFilesExtension) {
		fileChooser.setAcceptAllFileFilterUsed(showAllFilesExtension);
	}

	@Override
	public void setFileSelectionMode(final int fileSelectionMode) {
		fileChooser.setFileSelectionMode(fileSelectionMode);
	}

	@Override
	public String getSelectedFileType() {
		// Returns description text. After setExtensions this is the FC_Extension name rather than
		// an extension.
		return fileChooser.getFileFilter().getDescription();
	}

}
