/*
 * Provides a shared multi-selection open chooser for media files, created once under a lock. init
 * adds a music filter, a video filter only when preferences report the pro entertain edition, and
 * finally an accept-all filter.
 */
package com.solvato.main.view;

import com.solvato.main.controls.UMGeneralFileChooser;
import com.solvato.main.model.io.FileFilterAllAccepted;
import com.solvato.main.model.io.FileFilterMusicFilesAccepted;
import com.solvato.main.model.io.FileFilterVideoFilesAccepted;

import java.io.File;

import javax.swing.JFileChooser;

public class FileChooserLoad extends UMGeneralFileChooser {

	private static FileChooserLoad instance;

	/**
	 * file is used only when the shared chooser is first created; later calls return it unchanged.
	 */
	public static synchronized FileChooserLoad getInstance( File file ){
		if ( instance == null ){
			instance = new FileChooserLoad( file);
		}
		return instance;
	}
	
	public FileChooserLoad( File currentDirectory ){
		super( currentDirectory );
		prefs.getLastDirectory();
		
	}

	@Override
	public void init(){
		setDialogType( JFileChooser.OPEN_DIALOG);
		addChoosableFileFilter( new FileFilterMusicFilesAccepted( true, true ));
		// The video filter sits between the music and accept-all filters only in this edition.
		if ( prefs.isSolvaToProEntertain() ){
			addChoosableFileFilter( new FileFilterVideoFilesAccepted( true, true ));
		}
		addChoosableFileFilter( new FileFilterAllAccepted( true, true, true ));
		
		setMultiSelectionEnabled( true );		
	}

	
}
