/*
 * Holds file-chooser settings on the Java side and, on each show call, copies them into a newly
 * built native chooser object before displaying it. The setters only record values, so a setting
 * changed after a show call applies to the next one. showOpenDialog returns the picked files in
 * canonical form. showSaveDialog returns one file and also stores the file type picked in the
 * panel, which getSelectedFileType reports afterwards.
 */
package com.solvato.nativefilechooser.mac;

import com.solvato.macfilechooser.FileChooserBase;
import com.solvato.macfilechooser.MacFileChooser;
import com.solvato.macfilechooser.NativeFileChooserMac;
import com.solvato.nativefilechooser.FC_Extension;
import com.solvato.nativefilechooser.UMNativeFileChooser;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

public class JNativeFileChooserMac implements UMNativeFileChooser {
	private Logger logger = Logger.getLogger(JNativeFileChooserMac.class.getName());
	/**
	 * Null until setFileFilter runs; both show methods pass it to the native chooser as it stands.
	 */
	private String[] extensionNames = null;
	private Window parentWindow;
	private File parentDir;
	private boolean saveDialog;
	private boolean multiSelection;
	private boolean canCreateDirectories = true;
	private String fileName;
	/**
	 * Both show methods map this to the native canChooseFiles and canChooseDirectories flags; any
	 * value other than the three JFileChooser constants turns both flags off.
	 */
	private int fileSelectionMode = JFileChooser.FILES_AND_DIRECTORIES;
	/**
	 * Decides between showAsSheet and showWindow in both show methods.
	 */
	private boolean showAsSheet = true;
	private String dialogTitle;
	private String approveButtonText;
	/**
	 * Written only by showSaveDialog after the panel returns, so it is null until the first save
	 * dialog has been shown.
	 */
	private String selectedFileType;

	public boolean isCanCreateDirectories() {
		return canCreateDirectories;
	}

	public void setCanCreateDirectories(boolean canCreateDirectories) {
		this.canCreateDirectories = canCreateDirectories;
	}

	public String getFileName() {
		return fileName;
	}

	@Override
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	@Override
	public void setShowAsSheet(boolean showAsSheet) {
		this.showAsSheet = showAsSheet;
	}

	/**
	 * Only stores the arguments; no native chooser exists until a show method builds one.
	 */
	public JNativeFileChooserMac(Window parentWindow, File parentDir, boolean saveDialog, boolean multiSelection) {
		this.parentWindow = parentWindow;
		this.parentDir = parentDir;
		this.saveDialog = saveDialog;
		this.multiSelection = multiSelection;
	}

	@Override
	public void setFileSelectionMode(int fileSelectionMode) {
		this.fileSelectionMode = fileSelectionMode;
	}

	@Override
	public void setApproveButtonText(String approveButtonText) {
		this.approveButtonText = approveButtonText;
	}

	@Override
	public void setMultiSelectionEnabled(boolean multiSelection) {
		this.multiSelection = multiSelection;
	}

	@Override
	public void setApproveButtonToolTipText(String text) {
		// not yet implemented
	}

	@Override
	public Object getDialog() {
		return null;
	}

	@Override
	public File getLastDirectory() {
		// not implemented
		return null;
	}

	@Override
	public File[] showOpenDialog() {
		MacFileChooser fileChooser = new MacFileChooser();
		fileChooser.setDialogTitle(dialogTitle);
		// The absolute path becomes the start directory; with a null parentDir the chooser keeps
		// its own default.
		if (parentDir != null) {
			String absolutePath = parentDir.getAbsolutePath();
			fileChooser.directory = absolutePath;
		}
		// For example, DIRECTORIES_ONLY gives canChooseFiles false and canChooseDirectories true,
		// while FILES_AND_DIRECTORIES sets both to true.
		boolean canChooseFiles = fileSelectionMode == JFileChooser.FILES_ONLY
				|| fileSelectionMode == JFileChooser.FILES_AND_DIRECTORIES;
		fileChooser.setCanChooseFiles(canChooseFiles);
		boolean canChooseDirectories = fileSelectionMode == JFileChooser.DIRECTORIES_ONLY
				|| fileSelectionMode == JFileChooser.FILES_AND_DIRECTORIES;
		fileChooser.setCanChooseDirectories(canChooseDirectories);
		fileChooser.setMultiSelectionEnabled(multiSelection);
		fileChooser.setCanCreateDirectories(canCreateDirectories);
		fileChooser.setExtensionNames(extensionNames);
		fileChooser.setApproveButtonText(approveButtonText);
		fileChooser.setFileName(getFileName());
		if (showAsSheet) {
			fileChooser.showAsSheet();
		} else {
			fileChooser.showWindow();
		}
		// Read once the show call has returned; a null result is passed through unchanged.
		File[] result = fileChooser.files;
		if (result != null) {
			for (int i = 0; i < result.length; i++) {
				// replace each selected file by its canonical form, keeping the original on failure
				File tempNativeFile = result[i];
				try {
					// getCanonicalFile resolves "." and ".." segments and symbolic links, so
					// callers get one stable path for each picked file.
					File t = tempNativeFile.getCanonicalFile();
					result[i] = t;
				} catch (IOException ex) {
					logger.log(Level.WARNING, "", ex);
					result[i] = tempNativeFile;
				}
			}
		}
		return result;
	}

	@Override
	public File showSaveDialog() {
		FileChooserBase fileChooser = new FileChooserBase();
		fileChooser.setDialogTitle(dialogTitle);
		// A directory-only save dialog always allows a single selection, whatever multiSelection
		// holds.
		if (fileSelectionMode == JFileChooser.DIRECTORIES_ONLY) {
			fileChooser.setMultiSelectionEnabled(false);
		} else {
			fileChooser.setMultiSelectionEnabled(multiSelection);
		}
		boolean canChooseFiles = fileSelectionMode == JFileChooser.FILES_ONLY
				|| fileSelectionMode == JFileChooser.FILES_AND_DIRECTORIES;
		fileChooser.setCanChooseFiles(canChooseFiles);
		boolean canChooseDirectories = fileSelectionMode == JFileChooser.DIRECTORIES_ONLY
				|| fileSelectionMode == JFileChooser.FILES_AND_DIRECTORIES;
		fileChooser.setCanChooseDirectories(canChooseDirectories);
		System.out.println("savePanel.isCanChooseDirectories() = " + fileChooser.isCanChooseDirectories());
		System.out.println("savePanel.isCanChooseFiles() = " + fileChooser.isCanChooseFiles());
		fileChooser.setCanCreateDirectories(canCreateDirectories);
		fileChooser.setExtensionNames(extensionNames);
		fileChooser.setApproveButtonText(approveButtonText);
		fileChooser.setFileName(fileName);
		if (parentDir != null) {
			String absolutePath = parentDir.getAbsolutePath();
			fileChooser.directory = absolutePath;
		}
		if (showAsSheet) {
			fileChooser.showAsSheet();
		} else {
			fileChooser.showWindow();
		}
		// Read through a static native call after the panel has returned, because the type is only
		// known once the user has chosen; getSelectedFileType returns this stored value.
		selectedFileType = NativeFileChooserMac.GetSelectedFileType();
		return fileChooser.getSelectedFile();
	}

	@Override
	public void setDialogTitle(String dialogTitle) {
		this.dialogTitle = dialogTitle;
	}

	@Deprecated
	@Override
	public void setExtensions(FC_Extension... extensions) {
		// Turns each FC_Extension into a FileNameExtensionFilter with the same name and
		// extensions, so both setters end up filling extensionNames in the same way.
		FileNameExtensionFilter[] f = new FileNameExtensionFilter[extensions.length];
		for (int i = 0; i < extensions.length; i++) {
			f[i] = new FileNameExtensionFilter(extensions[i].getExtensionName(), extensions[i].getExtensions());
		}
		setFileFilter(f);
	}

	@Override
	public void setFileFilter(FileNameExtensionFilter... extensions) {
		// A null argument leaves the previous extension list in place.
		if (extensions == null) {
			return;
		}
		String separator = ",";
		String extString = "";
		// Each extension is put in front of the string built so far, and a trailing comma is
		// trimmed after each filter. Example: filters {png, jpg} then {gif} give "jpg,png,"
		// trimmed to "jpg,png", then "gif,jpg,png", so the order comes out reversed.
		for (FileNameExtensionFilter fileNameExtensionFilter : extensions) {
			String[] exts = fileNameExtensionFilter.getExtensions();
			for (String string : exts) {
				extString = string + separator + extString;
			}
			// remove last separator
			if (extString.endsWith(separator)) {
				extString = extString.substring(0, extString.length() - separator.length());
			}
		}
		extensionNames = extString.split(separator);
	}

	@Override
	public boolean isShowAllFilesExtension() {
		// not yet implemented
		return false;
	}

	@Override
	public void setShowAllFilesExtension(boolean showAllFilesExtension) {
		// not yet implemented
	}

	@Override
	public String getSelectedFileType() {
		return selectedFileType;
	}
}
