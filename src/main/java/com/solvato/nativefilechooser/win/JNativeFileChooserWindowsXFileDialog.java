/*
 * Wraps a single XFileDialog created in the constructor, so the title, file name and filters go
 * into that dialog at once and stay for every later show call. The constructor picks an owning
 * frame and the start directory. showOpenDialog and showSaveDialog take names from the dialog and
 * join each one with the dialog's current directory to build File objects. setFileFilter keeps its
 * filter array so that getSelectedFileType can map the dialog's filter index back to an extension.
 */
package com.solvato.nativefilechooser.win;

import com.bley.javax.swing.Swing_HC;
import com.solvato.nativefilechooser.FC_Extension;
import com.solvato.nativefilechooser.JNativeFileChooser;
import com.solvato.nativefilechooser.UMNativeFileChooser;
import com.solvato.util.HC_OS;
import com.solvato.util.HC_Persistence;

import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.filechooser.FileNameExtensionFilter;

import net.tomahawk.ExtensionsFilter;
import net.tomahawk.XFileDialog;

public class JNativeFileChooserWindowsXFileDialog implements UMNativeFileChooser {
	/**
	 * Created once in the constructor and never replaced; every other method reads or configures
	 * this one instance.
	 */
	private XFileDialog dialog;
	private String title = "";
	private Logger logger = Logger.getLogger(getClass().getName());
	/**
	 * Checked only while setFileFilter runs, so it must be set before setFileFilter for the "all
	 * files" entry to be added or left out.
	 */
	private boolean showAllFilesExtension = true;
	private boolean multiSelection = true;
	/**
	 * Kept only so getSelectedFileType can turn a filter index back into an extension.
	 */
	private FileNameExtensionFilter[] extensions;
	private File parentDir;
	private boolean saveDialog;

	@Override
	public void setShowAsSheet(boolean showAsSheet) {
		// do nothing
	}

	public JNativeFileChooserWindowsXFileDialog(Window parentWindow, File parentDir, boolean saveDialog,
			boolean multiSelection) {
		this.parentDir = parentDir;
		this.saveDialog = saveDialog;
		this.multiSelection = multiSelection;

		XFileDialog.setTraceLevel(0);
		Window w = parentWindow;
		// With no parent given, the top frame is tried as the owner instead.
		if (w == null) {
			w = Swing_HC.getTopFrame();
		}

		// The owner must be a visible Frame; a JDialog parent or a hidden frame fails this test
		// and the top frame is tried next.
		if (w != null && w instanceof Frame && w.isVisible()) {
			Frame f = (Frame) w;
			dialog = new XFileDialog(f);
		} else {
			// fall back to the visible top frame, else no owner
			w = Swing_HC.getTopFrame();
			if (w != null && w instanceof Frame && w.isVisible()) {
				Frame f = (Frame) w;
				dialog = new XFileDialog(f);
			} else {
				// With no usable frame the dialog is built from a string, without an owner.
				dialog = new XFileDialog("");
			}
		}

		if (parentDir != null) {
			dialog.setDirectory(parentDir.getAbsolutePath());
		}
	}

	/**
	 * Uses the top frame as the owner, with no start directory and multi-selection enabled.
	 */
	public JNativeFileChooserWindowsXFileDialog() {
		this(Swing_HC.getTopFrame(), null, false, true);
	}

	@Override
	public File getLastDirectory() {
		// The dialog's current directory, without showing it; null while it has none.
		String name = dialog.getDirectory();
		File result = name != null ? new File(name) : null;
		// isFile checks the file system, so a directory value that names an existing file is
		// reduced to its parent folder.
		if (result != null && result.isFile()) {
			result = result.getParentFile();
		}
		return result;
	}

	@Override
	public File[] showOpenDialog() {
		dialog.setMode2(0);
		String[] list = null;
		// With multi-selection the names come from getFiles; otherwise the single name from
		// getFile is wrapped in a one-element array.
		if (multiSelection) {
			// I get the list of the selected files...
			list = dialog.getFiles();
		} else {
			String file = dialog.getFile();
			if (file != null) {
				list = new String[] { file };
			}
		}

		// Stays null when the dialog supplies no names, and callers get null.
		File[] result = null;
		if (list != null) {
			result = new File[list.length];
			int i = 0;
			for (String string : list) {
				result[i] = getAbsoluteFile(string);
				i++;
			}
		}
		return result;
	}

	private File getAbsoluteFile(String string) {
		File result;
		String directory = dialog.getDirectory();
		// Joins the dialog's current directory and the bare name, e.g. "C:\docs" and "a.txt" give
		// "C:\docs\a.txt".
		result = new File(directory + File.separator + string);
		return result;
	}

	@Override
	public File showSaveDialog() {
		dialog.setMode2(1);
		String saveFile = dialog.getSaveFile();
		if (saveFile != null) {
			return getAbsoluteFile(saveFile);
		}
		return null;
	}

	@Override
	public void setDialogTitle(String title) {
		dialog.setTitle(title);
	}

	@Override
	@Deprecated
	public void setExtensions(FC_Extension... extensions) {
		FileNameExtensionFilter[] f = new FileNameExtensionFilter[extensions.length];
		for (int i = 0; i < extensions.length; i++) {
			f[i] = new FileNameExtensionFilter(extensions[i].getExtensionName(), extensions[i].getExtensions());
		}
		setFileFilter(f);
	}

	@Override
	public void setFileFilter(FileNameExtensionFilter... extensions) {
		this.extensions = extensions;
		// Clearing first stops repeated calls from piling up old filters. The loop needs a
		// non-null array.
		dialog.resetFilters();
		for (FileNameExtensionFilter fileNameExtensionFilter : extensions) {
			ArrayList<String> filterStrings = new ArrayList<>();
			for (String ext : fileNameExtensionFilter.getExtensions()) {
				filterStrings.add(ext);
			}
			ExtensionsFilter extensionFilter = new ExtensionsFilter(fileNameExtensionFilter.getDescription(),
					filterStrings);
			dialog.addFilters(extensionFilter);
		}
		// When enabled, the "*" filter is added after every caller filter, so its 1-based index is
		// one past the end of extensions.
		if (isShowAllFilesExtension()) {
			// option to choose all kind of files
			ArrayList<String> fs = new ArrayList<>();
			fs.add("*");
			ExtensionsFilter allFiles = new ExtensionsFilter(JNativeFileChooser.i18n_allFiles, fs);
			dialog.addFilters(allFiles);
		}
	}

	@Override
	public boolean isShowAllFilesExtension() {
		return showAllFilesExtension;
	}

	@Override
	public void setShowAllFilesExtension(boolean showAllFilesExtension) {
		this.showAllFilesExtension = showAllFilesExtension;
	}

	@Override
	public Object getDialog() {
		return dialog;
	}

	@Override
	public void setFileSelectionMode(int fileSelectionMode) {
		System.out.println("setFileSelectionMode-not yet implemented");
	}

	@Override
	public void setApproveButtonText(String approveButtonText) {
		System.out.println("setApproveButtonText-not yet implemented");
	}

	@Override
	public void setApproveButtonToolTipText(String text) {
		System.out.println("setApproveButtonToolTipText-not yet implemented");
	}

	@Override
	public void setMultiSelectionEnabled(boolean multiSelection) {
		this.multiSelection = multiSelection;
	}

	@Override
	public String getSelectedFileType() {
		// Filter index (starting from 1)
		int selectedFilterIndex = dialog.getSelectedFilterIndex() - 1;
		if (extensions != null && (selectedFilterIndex >= 0) && (selectedFilterIndex < extensions.length)) {
			FileNameExtensionFilter fileNameExtensionFilter = extensions[selectedFilterIndex];
			return fileNameExtensionFilter.getExtensions()[0];
		} else {
			return null;
		}
	}

	@Override
	public void setFileName(String proposedFilename) {
		// The proposed name is cleaned by sanitizeFilename only when HC_OS reports Windows; on
		// other systems it reaches the dialog unchanged.
		if (HC_OS.isWindows()) {
			proposedFilename = HC_Persistence.sanitizeFilename(proposedFilename);
		}
		dialog.setFilename(proposedFilename);
	}
}
