/*
 * Provides one shared save dialog for exporting the session history as CSV. getInstance creates it
 * once, starting in the session-history directory from SystemPreferences, and on every call resets
 * the suggested name to session_ plus today's date. startSingleSelection shows the dialog over the
 * main window and forces the filter's extension onto the chosen name. It then passes an existing
 * file through showFileExistsMessage and stores the parent directory as the next session-history
 * save directory.
 */
package com.solvato.main.view;

import com.bley.java.io.HC_Persistence;
import com.solvato.main.controls.UMGeneralFileChooser;
import com.solvato.main.model.io.FileFilterCSV;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.io.UMFileFilter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class SaveSessionHistoryAsCSV_FC extends UMGeneralFileChooser {
	
	private static SaveSessionHistoryAsCSV_FC instance;
	/**
	 * The pattern gives a four-digit year, a two-digit month and a day of month without zero
	 * padding.
	 */
	private static final SimpleDateFormat sd = new SimpleDateFormat("yyyyMMd");
	
	/**
	 * Creates the file chooser for saving the session history as CSV.
	 */
	public SaveSessionHistoryAsCSV_FC(File currentDirectory) {
		super(currentDirectory);
		File f = null;
		// Preselects the inherited preferences' last save directory when one is set.
		if((f = this.prefs.getLastSaveDirectory())!=null){
			setSelectedFile(f);
		}
	}
	
	public static SaveSessionHistoryAsCSV_FC getInstance(){
		if (instance == null) {
			instance =
				new SaveSessionHistoryAsCSV_FC(
					SystemPreferences
						.getInstance()
						.getSessionHistoryLastSaveDirectory());
		}
		// This is recomputed on every call, so a reused instance suggests the current date and not
		// the date it was created.
		String suggestedFileName = sd.format(new Date());
		instance.setFilename("session_" + suggestedFileName);
		return instance;
	}

	@Override
	public void init() {
		addChoosableFileFilter(new FileFilterCSV(true));
		setFileSelectionMode(JFileChooser.FILES_ONLY);
	}

	@Override
	public File startSingleSelection() {
		// show file chooser
		File f = null;
		int saveResult = 0;
		if ((saveResult =
			showSaveDialog(SolvaTo_GUI.getInstance()))
				== JFileChooser.APPROVE_OPTION) {
			f = getSelectedFile();
			FileFilter fil;
			// Example: with filter extension csv, a chosen path ending in report becomes
			// report.csv, and a path whose reported extension is already csv stays as it is.
			if( (fil=getFileFilter()) instanceof UMFileFilter ) { //extension is automatically added to filename
				String ffExtension = ((UMFileFilter)fil).getExtension();
				String extension;
				if( ( extension = HC_Persistence.getExtension(f) ) == null
						|| !extension.equals(ffExtension)) {
					f = new File(f.getAbsolutePath().concat(".").concat(ffExtension));					
				}
			}
			if (f.exists()) {
				f = showFileExistsMessage(f);
			}
			SystemPreferences.getInstance().setSessionHistoryLastSaveDirectory(
				f.getParentFile());
		}
		// Returns null when the dialog is cancelled or closed without approval.
		return f;
	}

}
