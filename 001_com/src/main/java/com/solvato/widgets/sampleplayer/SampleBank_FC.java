/*
 * Opens native file dialogs for choosing sample bank files to load or save, filtered either by the
 * fixed .usbz and .usb filters or by two filters the caller passes. getInstance keeps one shared
 * instance, and the open methods store the directory they were given, so later save dialogs start
 * there.
 */
package com.solvato.widgets.sampleplayer;

import com.solvato.main.FilenameExtensionFilterEnum;
import com.solvato.nativefilechooser.JNativeFileChooser;
import com.solvato.preferences.SystemPreferences;

import java.awt.Frame;
import java.io.File;

import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * SamplerBank Filechooser
 * 
 * Singleton pattern
 *
 */
public class SampleBank_FC {
	
	
	private static SampleBank_FC instance;

	private File currentDirectory;
	
	
	/**
	 * The dir argument counts only on the first call; later calls return the existing instance
	 * unchanged.
	 */
	public static synchronized SampleBank_FC getInstance(File dir) {
		
		if (instance == null) {
			instance = new SampleBank_FC(dir);
		}

		return instance;
	}

	
	public SampleBank_FC(File currentDirectory) {
		this.currentDirectory = currentDirectory;

		SystemPreferences.getInstance().getLastDirectory();
	}


	/**
	 * Returns the first selected file, or null when the dialog returns no files.
	 */
	public File openFile(File directory, Frame parentFrame) {
		currentDirectory = directory;

		JNativeFileChooser fc = new JNativeFileChooser(parentFrame, currentDirectory, false, false);
		
		fc.setFileFilter(FilenameExtensionFilterEnum.USBZ.filter,FilenameExtensionFilterEnum.USB.filter);

		File[] files = fc.showOpenDialog();
		if (files != null && files.length > 0)
			return files[0];
		return null;
	}

	/**
	 * Works like openFile, with the caller's two filters in place of the fixed bank filters.
	 */
	public File openFileWithFilters(File directory, Frame parentFrame, FileNameExtensionFilter filter1, FileNameExtensionFilter filter2) {
		currentDirectory = directory;

		JNativeFileChooser fc = new JNativeFileChooser(parentFrame, currentDirectory, false, false);
		
		fc.setFileFilter(filter1,filter2);

		File[] files = fc.showOpenDialog();
		if (files != null && files.length > 0)
			return files[0];
		return null;
	}

	
	
	public File saveFile(File currentFile, Frame parentFrame) {

		
		
		// Starts in the directory stored by the last open call or by the constructor.
		JNativeFileChooser fc = new JNativeFileChooser(parentFrame, currentDirectory, true, false);
		fc.setFileFilter(FilenameExtensionFilterEnum.USBZ.filter, FilenameExtensionFilterEnum.USB.filter);

		fc.showSaveDialog();
		return fc.getSelectedFileWithExtension();
	}
	
	/**
	 * Works like saveFile, with the caller's two filters in place of the fixed bank filters.
	 */
	public File saveFileWithFilters(File currentFile, Frame parentFrame, FileNameExtensionFilter filter1, FileNameExtensionFilter filter2) {

		
		
		JNativeFileChooser fc = new JNativeFileChooser(parentFrame, currentDirectory, true, false);
		fc.setFileFilter(filter1, filter2);

		fc.showSaveDialog();
		return fc.getSelectedFileWithExtension();
	}
	
	
	
	



}
