/*
 * Shared save dialog that preselects the last save directory and, after approval, adjusts the file
 * extension and asks about overwriting. Both getInstance overloads create the single instance on
 * the first call; later calls return it and ignore their argument.
 */
package com.solvato.main.view;

import com.bley.java.io.HC_Persistence;
import com.solvato.main.controls.UMGeneralFileChooser;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.io.UMFileFilter;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

@SuppressWarnings("serial")
public class FileChooserSaveGeneral extends UMGeneralFileChooser {
	
	private static FileChooserSaveGeneral instance = null;

	public FileChooserSaveGeneral(File currentDirectory) {
		super(currentDirectory);
		File f=prefs.getLastSaveDirectory();
		if(f != null){
			setSelectedFile(f);
		}
	}

	/**
	 * Returns an instance of FileChooserSaveGeneral
	 * 
	 * @return instance
	 */
	public static synchronized FileChooserSaveGeneral getInstance() {
		if (instance == null){
			instance = new FileChooserSaveGeneral(SystemPreferences.getInstance().getLastSaveDirectory());
		}
		return instance;
	}
	
	/**
	 * Returns an instance of FileChooserSaveGeneral
	 * 
	 * @return instance
	 */
	public static synchronized FileChooserSaveGeneral getInstance(File dir) {
		if (instance == null){
			instance = new FileChooserSaveGeneral(dir);
		}
		return instance;
	}

	@Override
	public void init() {
	}

	/**
	 * Returns null on cancel or error. With a UMFileFilter whose extension is "txt", "notes"
	 * becomes "notes.txt", "notes.TXT" stays as it is because the comparison ignores case, and
	 * "notes.csv" becomes "notes.csv.txt". An existing file is passed to showFileExistsMessage,
	 * and that method's return value becomes the result.
	 */
	@Override
	public File startSingleSelection() {
		File f=null;
		int state = showSaveDialog(SolvaTo_GUI.getInstance());
		if (state != JFileChooser.CANCEL_OPTION && state != JFileChooser.ERROR_OPTION){
			f = getSelectedFile();
			FileFilter ff = getFileFilter();
			if(ff instanceof UMFileFilter) {
				String ffExt = ((UMFileFilter)ff).getExtension();
				String extension = HC_Persistence.getExtension(f);
				//append the filter extension if the filter has one and the selected file has none or a different one
				if (ffExt != null && (extension == null || !extension.toLowerCase().equals(ffExt.toLowerCase()))) {
					f = new File(f.getAbsolutePath().concat(".").concat(ffExt));
				}
			}
			if(f.exists()) f = showFileExistsMessage(f);
		}
		return f;
	}
}
