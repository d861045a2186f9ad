/*
 * Provides a shared, lazily created open chooser with multi-selection and no file filters added.
 */
package com.solvato.main.view;

import com.solvato.main.controls.UMGeneralFileChooser;

import java.io.File;

import javax.swing.JFileChooser;

public class FileChooserLoadGeneral extends UMGeneralFileChooser {

	private static FileChooserLoadGeneral instance;

	/**
	 * file sets the starting directory only on the first call.
	 */
	public static synchronized FileChooserLoadGeneral getInstance( File file ){
		if ( instance == null ){
			instance = new FileChooserLoadGeneral( file);
		}
		return instance;
	}
	
	public FileChooserLoadGeneral( File currentDirectory ){
		super( currentDirectory );
		prefs.getLastDirectory();
	}

	@Override
	public void init(){
		setDialogType( JFileChooser.OPEN_DIALOG);
		setMultiSelectionEnabled( true );		
	}

	
}
