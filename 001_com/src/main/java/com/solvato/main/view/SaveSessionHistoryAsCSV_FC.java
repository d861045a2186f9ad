/*
 * Shows a save dialog for exporting the session history as a CSV file and returns the chosen
 * target. getInstance creates one shared chooser, opened in the last session-history save
 * directory, and sets a new suggested file name on every call. startSingleSelection then shows the
 * dialog over the main window and makes sure the file has the filter's extension. It lets the user
 * resolve a clash with an existing file, and stores the target's folder so the next getInstance
 * call starts there.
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
	 * Pattern yyyyMMd does not pad the day, so a single-digit day adds only one digit to the
	 * suggested name.
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMd");

	public SaveSessionHistoryAsCSV_FC(File currentDirectory) {
		super(currentDirectory);
		
		File f=prefs.getLastSaveDirectory();
		if(f!=null)
			setSelectedFile(f);
	}

	public static SaveSessionHistoryAsCSV_FC getInstance() {
		if (instance == null) {
			instance = new SaveSessionHistoryAsCSV_FC(SystemPreferences.getInstance().getSessionHistoryLastSaveDirectory());
		}

		String suggestedFileName = dateFormat.format(new Date());
		instance.setFilename("session_" + suggestedFileName);

		return instance;
	}

	@Override
	protected void init() {
		addChoosableFileFilter(new FileFilterCSV(true));
		setFileSelectionMode(JFileChooser.FILES_ONLY);
	}
	
	@Override
	public File startSingleSelection(){
		// Stays null when the dialog is cancelled or closed, and callers then receive null.
		File f=null;
		
        int state = showSaveDialog( SolvaTo_GUI.getInstance() );
        if(state==UMGeneralFileChooser.APPROVE_OPTION) {
        	f=getSelectedFile();
        	
        	FileFilter ff=getFileFilter();
        	if(ff instanceof UMFileFilter) {
        		// attach correct extension if user just forgot it
        		String ffExtension = ((UMFileFilter) ff).getExtension();
        		String extension=HC_Persistence.getExtension(f);
        		// Any other extension is kept and the filter's extension is appended, so notes.txt
        		// under a csv filter becomes notes.txt.csv; String.equals makes the check
        		// case-sensitive.
        		if(extension==null || !extension.equals(ffExtension))
        			f = new File(f.getAbsolutePath().concat(".").concat(ffExtension));
        	}

        	// showFileExistsMessage decides the clash, and the file it returns replaces f both as
        	// the result and as the source of the remembered folder.
        	if (f.exists())
				f=showFileExistsMessage(f);

    		// merke Pfad
    		SystemPreferences.getInstance().setSessionHistoryLastSaveDirectory(f.getParentFile());
        }
        
        return f;
	}
}
