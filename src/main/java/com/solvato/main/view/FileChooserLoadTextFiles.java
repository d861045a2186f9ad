/*
 * Provides a shared, lazily created single-selection open chooser filtered with the music-file
 * filter.
 */
package com.solvato.main.view;

import com.solvato.main.controls.UMGeneralFileChooser;
import com.solvato.main.model.io.FileFilterMusicFilesAccepted;

import java.io.File;

import javax.swing.JFileChooser;

public class FileChooserLoadTextFiles extends UMGeneralFileChooser {

	private static FileChooserLoadTextFiles instance;

	/**
	 * dir takes effect only when the shared chooser is first created.
	 */
	public static synchronized FileChooserLoadTextFiles getInstance( File dir ){
		if ( instance == null ){
			instance = new FileChooserLoadTextFiles( dir );
		}
		return instance;
	}
	
	public FileChooserLoadTextFiles( File currentDirectory ){
		super( currentDirectory );
		prefs.getLastDirectory();
		
	}

	@Override
	public void init(){
		setDialogType( JFileChooser.OPEN_DIALOG);
		addChoosableFileFilter( new FileFilterMusicFilesAccepted( true, true ));
		
		// Single selection, so one file per confirmation.
		setMultiSelectionEnabled( false );		
	}

	
}
