/*
 * Same flow as the CSV chooser, but it exports the session history as an M3U playlist. The shared
 * instance is created on first use in the remembered session-history directory, and each
 * getInstance call suggests session_ plus the current date as the name. startSingleSelection shows
 * the save dialog and appends the filter's extension when the typed name lacks it. It hands
 * existing files to showFileExistsMessage and writes the final file's parent folder back to
 * SystemPreferences.
 */
package com.solvato.main.view;

import com.bley.java.io.HC_Persistence;
import com.solvato.main.controls.UMGeneralFileChooser;
import com.solvato.main.model.io.FileFilterM3U;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.io.UMFileFilter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class SaveSessionHistoryAsM3U_FC extends UMGeneralFileChooser {

	private static SaveSessionHistoryAsM3U_FC instance;

	/**
	 * The day field is unpadded, so on days one to nine the suggested name has one digit fewer.
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMd");

	public SaveSessionHistoryAsM3U_FC(File currentDirectory) {
		super(currentDirectory);
		
		File f=prefs.getLastSaveDirectory();
		if(f!=null)
			setSelectedFile(f);
	}

	/**
	 * Building the chooser only once keeps its directory and filter between calls, while the file
	 * name is reset on every call.
	 */
	public static SaveSessionHistoryAsM3U_FC getInstance() {
		if (instance == null) {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMd");
			instance = new SaveSessionHistoryAsM3U_FC(SystemPreferences.getInstance().getSessionHistoryLastSaveDirectory());
		}

		String suggestedFileName = SaveSessionHistoryAsM3U_FC.dateFormat.format(new Date());
		instance.setFilename("session_" + suggestedFileName);

		return instance;
	}

	@Override
	protected void init() {
		addChoosableFileFilter(new FileFilterM3U(true));
		setFileSelectionMode(JFileChooser.FILES_ONLY);
	}
	
	@Override
	public File startSingleSelection(){
		// Remains null unless the user approves the dialog, and that null is what callers get
		// back.
		File f=null;
		
        int state = showSaveDialog( SolvaTo_GUI.getInstance() );
        if(state==UMGeneralFileChooser.APPROVE_OPTION) {
        	f=getSelectedFile();
        	
        	FileFilter ff=getFileFilter();
        	if(ff instanceof UMFileFilter) {
        		// attach correct extension if user just forgot it
        		String ffExtension = ((UMFileFilter) ff).getExtension();
        		String extension=HC_Persistence.getExtension(f);
        		// A typed name with a different extension keeps it and gains the filter's, so
        		// list.txt becomes list.txt.m3u; a name with no extension gets the filter's
        		// extension appended.
        		if(extension==null || !extension.equals(ffExtension))
        			f = new File(f.getAbsolutePath().concat(".").concat(ffExtension));
        	}

        	// The file returned by showFileExistsMessage, not the typed one, is the one returned
        	// and whose folder is remembered.
        	if (f.exists())
				f=showFileExistsMessage(f);
        	

    		// merke Pfad
    		SystemPreferences.getInstance().setSessionHistoryLastSaveDirectory(f.getParentFile());
        }
        
        return f;
	}

}
