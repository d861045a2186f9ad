/*
 * Keeps one shared chooser helper that remembers a directory and opens native file dialogs
 * filtered to .usbz and .usb bank files. Opening a file moves the remembered directory to the
 * given location, and the save dialog starts from that same directory.
 */
package com.solvato.widgets.sampleplayer;

import com.solvato.main.FilenameExtensionFilterEnum;
import com.solvato.nativefilechooser.JNativeFileChooser;
import com.solvato.preferences.SystemPreferences;

import java.awt.Frame;
import java.io.File;

public class SampleBank_FC {

	private static SampleBank_FC instance;

	/**
	 * The directory is used only on the first call. Later calls return the existing instance and
	 * ignore their argument.
	 */
	public static synchronized SampleBank_FC getInstance(File dir) {
		if (instance == null) {
			instance = new SampleBank_FC(dir);
		}
		return instance;
	}

	public File currentDirectory;

	private SampleBank_FC(File dir) {
		currentDirectory = dir;
		SystemPreferences.getInstance().getLastDirectory();

	}


	/**
	 * Returns the first selected file, or null when the dialog is cancelled or returns nothing.
	 */
	public final File openSampleBankFile(File f, Frame parentFrame) {
		currentDirectory = f;
		JNativeFileChooser fc = new JNativeFileChooser(parentFrame, currentDirectory,
				false, false);
		fc.setFileFilter(FilenameExtensionFilterEnum.USBZ.filter, FilenameExtensionFilterEnum.USB.filter);
		File files[] = fc.showOpenDialog();
		if (files != null && files.length > 0) {
			return files[0];
		} else {
			return null;
		}
	}

	/**
	 * The dialog starts in the directory last passed to openSampleBankFile, or the one given at
	 * creation.
	 */
	public final File chooseSaveFile(Frame parentFrame) {
		JNativeFileChooser fc = new JNativeFileChooser(parentFrame, currentDirectory,
				true, false);
		fc.setFileFilter(FilenameExtensionFilterEnum.USBZ.filter, FilenameExtensionFilterEnum.USB.filter);

		fc.showSaveDialog();
		return fc.getSelectedFileWithExtension();
	}

}
