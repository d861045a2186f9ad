/*
 * Front end for open and save dialogs that picks a platform chooser once in the constructor: the
 * Windows dialog on Windows, the Mac chooser on macOS, and the Swing chooser elsewhere. Nearly
 * every setting and query is passed straight to that delegate. The only state kept here is the
 * file picked by the last show call, which getSelectedFile and getSelectedFileWithExtension read.
 * So a show method has to run before either returns anything other than null.
 * getSelectedFileWithExtension adds the chosen filter's extension, and in a sandboxed Mac app it
 * may reopen the dialog until the name carries one.
 */
package com.solvato.nativefilechooser;

import com.solvato.jnative.mac.JNativeMacJava7;
import com.solvato.nativefilechooser.mac.JNativeFileChooserMac;
import com.solvato.nativefilechooser.win.JNativeFileChooserWindowsXFileDialog;
import com.solvato.util.HC_OS;
import com.solvato.util.HC_Persistence;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

public class JNativeFileChooser implements UMNativeFileChooser {

	public static String i18n_allFiles = "All Files";

	private Logger logger = Logger.getLogger(this.getClass().getName());

	/**
	 * Set exactly once by the constructor; every forwarding method below relies on it being
	 * non-null.
	 */
	private UMNativeFileChooser delegate = null;

	private Window parent;
	/**
	 * Holds the first file from the last open call, or the result of the last save call; it is
	 * null after a cancel.
	 */
	private File selectedFile;
	private boolean saveMode;

	public static void setI18n_allFiles(String i18n_allFiles) {
		JNativeFileChooser.i18n_allFiles = i18n_allFiles;
	}

	/**
	 * Only macOS is checked. On every other system the app counts as not sandboxed.
	 */
	public static boolean isAppSandboxed() {
		if (HC_OS.isMacOSX()) {
			// check if app is sandboxed
			return JNativeMacJava7.IsSandBoxEnabled();
		}
		return false;
	}

	public JNativeFileChooser(final Window parent, final File directory,
			final boolean saveMode, final boolean multiSelection) {
		super();
		this.parent = parent;
		this.saveMode = saveMode;
		// The branches are tried in order, so a system that is neither Windows nor macOS falls
		// through to the Swing chooser.
		if (HC_OS.isWindows()) {
			delegate = new JNativeFileChooserWindowsXFileDialog(parent,
					directory, saveMode, multiSelection);
		} else if (HC_OS.isMacOSX()) {
			System.out.println("mac");
			delegate = new JNativeFileChooserMac(parent, directory, saveMode,
					multiSelection);
		} else {
			delegate = new SDMediaFileChooserSwing(parent, directory,
					saveMode, multiSelection);
		}
		logger.log(Level.INFO, "FC=" + delegate);
	}

	public UMNativeFileChooser getFc() {
		return this.delegate;
	}

	public File getSelectedFile() {
		return this.selectedFile;
	}

	/**
	 * @param showAsSheet
	 */
	public void setShowAsSheet(final boolean showAsSheet) {
		this.delegate.setShowAsSheet(showAsSheet);
	}

	public File getLastDirectory() {
		return this.delegate.getLastDirectory();
	}

	/**
	 * Show file chooser and return selected files
	 */

	public File[] showOpenDialog() {
		final File[] selectedFiles = this.delegate.showOpenDialog();
		// A null or empty result clears the cache, so an earlier pick is never returned after a
		// cancel.
		if (selectedFiles != null && selectedFiles.length > 0) {
			this.selectedFile = selectedFiles[0];
		} else {
			this.selectedFile = null;
		}
		return selectedFiles;
	}

	@Override
	public File showSaveDialog() {
		this.selectedFile = this.delegate.showSaveDialog();
		return this.selectedFile;
	}

	public void setDialogTitle(final String dialogTitle) {
		this.delegate.setDialogTitle(dialogTitle);
	}

	@Deprecated
	public void setExtensions(final FC_Extension... fileExtensions) {
		this.delegate.setExtensions(fileExtensions);
	}

	public void setFileFilter(final FileNameExtensionFilter... filters) {
		this.delegate.setFileFilter(filters);
	}

	public boolean isShowAllFilesExtension() {
		return this.delegate.isShowAllFilesExtension();
	}

	public void setShowAllFilesExtension(final boolean showAllFilesExtension) {
		this.delegate.setShowAllFilesExtension(showAllFilesExtension);
	}

	@Override
	public Object getDialog() {
		return this.delegate.getDialog();
	}

	@Override
	public void setFileSelectionMode(final int fileSelectionMode) {
		this.delegate.setFileSelectionMode(fileSelectionMode);
	}

	@Override
	public void setApproveButtonText(final String approveButtonText) {
		this.delegate.setApproveButtonText(approveButtonText);
	}

	@Override
	public void setApproveButtonToolTipText(
			final String approveButtonToolTipText) {
		this.delegate.setApproveButtonToolTipText(approveButtonToolTipText);
	}

	@Override
	public void setMultiSelectionEnabled(final boolean multiSelectionEnabled) {
		this.delegate.setMultiSelectionEnabled(multiSelectionEnabled);
	}

	@Override
	public String getSelectedFileType() {
		return this.delegate.getSelectedFileType();
	}

	@Override
	public void setFileName(final String selectedFileNae) {
		this.delegate.setFileName(selectedFileNae);
	}

	public void addChoosableFileFilter(final FileFilter nilFilter) {
		throw new AssertionError("todo");
	}

	/**
	 * Starts from the cached selection. If the app is sandboxed and either the filter type or the
	 * file's own extension is missing, it warns the user, reopens the same kind of dialog and
	 * calls itself again on the new pick. A cancel there leaves the cached file null, and the
	 * recursion ends with null. Otherwise a non-blank filter type is passed to
	 * HC_Persistence.checkForExtension together with the file.
	 */
	public File getSelectedFileWithExtension() {
		File selectedFile = this.getSelectedFile();
		String selectedFileType = this.delegate.getSelectedFileType();
		if (selectedFile != null) {
			if ((selectedFileType == null)
					|| (HC_Persistence.getExtension(selectedFile) == null)) {
				if (isAppSandboxed()) {
					final String message = String.format(I18n.getInstance()
							.getRb().getString("no_extension_error.msg"),
							selectedFileType, selectedFile.getName(),
							selectedFileType);
					JOptionPane.showMessageDialog(this.parent, message);

					// saveMode, fixed in the constructor, decides which dialog is shown again, so
					// the retry matches the original action.
					if (saveMode) {
						showSaveDialog(this.parent);
						return getSelectedFileWithExtension();
					} else {
						showOpenDialog(this.parent);
						return getSelectedFileWithExtension();
					}
				}
			}

			// A null, empty or whitespace-only type leaves the file exactly as the user chose it.
			if (selectedFileType != null && selectedFileType.trim().length() > 0) {
				selectedFile = HC_Persistence.checkForExtension(selectedFile,
						selectedFileType);
			}
		}

		return selectedFile;
	}

	public void setAcceptAllFileFilterUsed(boolean b) {
		throw new AssertionError("todo");
	}

	/**
	 * Same as the array version, but reports the outcome as JFileChooser.APPROVE_OPTION or
	 * CANCEL_OPTION for callers written against JFileChooser.
	 */
	public int showOpenDialog(Container parent2) {
		final File[] selectedFiles = this.delegate.showOpenDialog();
		if (selectedFiles != null && selectedFiles.length > 0) {
			this.selectedFile = selectedFiles[0];
			return JFileChooser.APPROVE_OPTION;
		} else {
			this.selectedFile = null;
			return JFileChooser.CANCEL_OPTION;
		}
	}

	public int showSaveDialog(Container parent2) {
		this.selectedFile = this.delegate.showSaveDialog();
		return this.selectedFile != null ? JFileChooser.APPROVE_OPTION
				: JFileChooser.CANCEL_OPTION;
	}

}
