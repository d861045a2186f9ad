/*
 * Chooses one platform file dialog at construction (Windows, macOS or a Swing fallback) and
 * forwards almost every call to it. Around the delegate it records the selected file, so
 * getSelectedFile and getSelectedFileWithExtension reflect only the most recent show call on this
 * wrapper. The Container overloads return JFileChooser codes and ignore their argument. When the
 * macOS sandbox is active and a chosen file lacks an extension or type, the user is told so and
 * the dialog opens again.
 */
package com.solvato.nativefilechooser;

import com.solvato.jnative.mac.JNativeMac;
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
	
	private Logger logger = Logger.getLogger(getClass().getName());
	
	/**
	 * Public and static, so setting it changes the value for every chooser in the process.
	 */
	public static String i18n_allFiles = "All Files";
	
	/**
	 * Platform dialog fixed by the constructor; nearly all calls pass straight through to it.
	 */
	private UMNativeFileChooser delegate = null;
	/**
	 * Result of the last show call on this wrapper: the first file of an open, or the save result;
	 * null after a cancel.
	 */
	private File selectedFile;
	
	/**
	 * Decides whether getSelectedFileWithExtension reopens a save dialog or an open dialog.
	 */
	private boolean saveMode;
	
	private Window parent;
	
	public static void setI18n_allFiles(String i18n_allFiles) {
		JNativeFileChooser.i18n_allFiles = i18n_allFiles;
	}
	
	/**
	 * True only on macOS when JNativeMac reports the sandbox as enabled; any other OS gives false.
	 */
	public static boolean isAppSandboxed() {
		if( HC_OS.isMacOSX() ) {
			return JNativeMac.IsSandBoxEnabled();
		}
		return false;
	}
	
	public JNativeFileChooser(Window parent, File file, boolean saveMode, boolean showAsSheet) {
		this.parent = parent;
		this.saveMode = saveMode;
		// Windows is tested before macOS, and any other OS gets the Swing chooser.
		if( HC_OS.isWindows() ) {
			delegate = new JNativeFileChooserWindowsXFileDialog(parent, file, saveMode, showAsSheet);
		} else if( HC_OS.isMacOSX() ) {
			System.out.println("mac");
			delegate = new JNativeFileChooserMac(parent, file, saveMode, showAsSheet);
		} else {
			delegate = new SDMediaFileChooserSwing(parent, file, saveMode, showAsSheet);
		}
		logger.log(Level.INFO, "FC=" + delegate);
	}
	
	/**
	 * Calls made directly on the returned delegate bypass this wrapper, so selectedFile is not
	 * updated by them.
	 */
	public UMNativeFileChooser getFc() {
		return delegate;
	}
	
	/**
	 * @return Selektiertes File
	 */
	public File getSelectedFile() {
		return selectedFile;
	}
	
	@Override
	public void setShowAsSheet(boolean showAsSheet) {
		delegate.setShowAsSheet(showAsSheet);
	}
	
	@Override
	public File getLastDirectory() {
		return delegate.getLastDirectory();
	}
	
	@Override
	public File[] showOpenDialog() {
		// A null or empty array counts as no choice and clears selectedFile; of several files only
		// the first is kept.
		File[] files = delegate.showOpenDialog();
		if (files != null && files.length > 0) {
			selectedFile = files[0];
		} else {
			selectedFile = null;
		}
		return files;
	}
	
	@Override
	public File showSaveDialog() {
		// A null result from a canceled save also clears the earlier selection.
		selectedFile = delegate.showSaveDialog();
		return selectedFile;
	}
	
	@Override
	public void setDialogTitle(String s) {
		delegate.setDialogTitle(s);
	}
	
	@Override
	@Deprecated
	public void setExtensions(FC_Extension... f) {
		delegate.setExtensions(f);
	}

	@Override
	public void setFileFilter(FileNameExtensionFilter... f) {
		delegate.setFileFilter(f);
	}
	
	@Override
	public boolean isShowAllFilesExtension() {
		return delegate.isShowAllFilesExtension();
	}
	
	@Override
	public void setShowAllFilesExtension(boolean showAllFilesExtension) {
		delegate.setShowAllFilesExtension(showAllFilesExtension);
	}
	
	@Override
	public Object getDialog() {
		return delegate.getDialog();
	}
	
	@Override
	public void setFileSelectionMode(int i) {
		delegate.setFileSelectionMode(i);
	}
	
	@Override
	public void setApproveButtonText(String s) {
		delegate.setApproveButtonText(s);
	}
	
	@Override
	public void setApproveButtonToolTipText(String s) {
		delegate.setApproveButtonToolTipText(s);
	}
	
	@Override
	public void setMultiSelectionEnabled(boolean multiSelectionEnabled) {
		delegate.setMultiSelectionEnabled(multiSelectionEnabled);
	}
	
	@Override
	public String getSelectedFileType() {
		return delegate.getSelectedFileType();
	}

	@Override
	public void setFileName(String s) {
		delegate.setFileName(s);
	}

	public void addChoosableFileFilter(FileFilter filter) {
		throw new AssertionError("todo");
	}
	
	/**
	 * With the sandbox active and either the file type or the file's own extension missing, the
	 * method shows a message, reopens the dialog in the current mode and calls itself again, until
	 * the user picks a usable file or cancels, which returns null. In all other cases a non-blank
	 * type goes to HC_Persistence.checkForExtension.
	 */
	public File getSelectedFileWithExtension() {
		File resultFile = this.getSelectedFile();
		String selectedFileType = delegate.getSelectedFileType();
		if (resultFile != null) {
			if(((selectedFileType == null) || (HC_Persistence.getExtension(resultFile) == null)) && JNativeFileChooser.isAppSandboxed() ) {
                final String errorMsg = I18n.getInstance().getRb().getString("no_extension_error.msg");
                // The pattern is filled with the file type, the file name and the file type once
                // more.
                String msgDialogMessage = String.format(errorMsg, selectedFileType, resultFile.getName(), selectedFileType);
                JOptionPane.showMessageDialog(this.parent, msgDialogMessage);
                if(this.saveMode){
                    this.showSaveDialog(parent);
                    resultFile = this.getSelectedFileWithExtension();
                }
                else{
                    this.showOpenDialog(parent);
                    resultFile = this.getSelectedFileWithExtension();
                }
            }
			else if( selectedFileType != null && selectedFileType.trim().length() > 0) {
				resultFile = HC_Persistence.checkForExtension(resultFile, selectedFileType);
			}
		}
		return resultFile;
	}

	public void setAcceptAllFileFilterUsed(boolean acceptAllFileFilterUsed) {
		throw new AssertionError("todo");
	}

	/**
	 * Does the same as showOpenDialog() but maps the outcome to APPROVE_OPTION or CANCEL_OPTION.
	 */
	public int showOpenDialog(Container container) {
		File[] files = delegate.showOpenDialog();
		if (files != null && files.length > 0) {
			selectedFile = files[0];
			return JFileChooser.APPROVE_OPTION;
		} else {
			selectedFile = null;
			return JFileChooser.CANCEL_OPTION;
		}
	}

	/**
	 * A null save result maps to CANCEL_OPTION and any file to APPROVE_OPTION.
	 */
	public int showSaveDialog(Container container) {
		selectedFile = delegate.showSaveDialog();
		if( selectedFile != null ) {
			return JFileChooser.APPROVE_OPTION;
		} else {
			return JFileChooser.CANCEL_OPTION;
		}
	}
}
