/*
 * Shared chooser for loading a master equalizer preset file, with a localized title and approve
 * button and a preset file filter. Whichever of getInstance or getInstanceForDirectory runs first
 * fixes the starting directory; later calls return that same chooser whatever directory they pass.
 */
package com.solvato.main.controls;

import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.preferences.SystemPreferences;

import java.io.File;

import javax.swing.JFileChooser;

public class LoadMasterEQPresetFC extends UMGeneralFileChooser {
	
	private static LoadMasterEQPresetFC instance;
	
	
	private UMSwingFactory_HC factory;
	
	
	
	public LoadMasterEQPresetFC(){
		
	}
	public LoadMasterEQPresetFC(File currentDirectory){
		super(currentDirectory);
		// The last directory from the inherited prefs is also preselected as the selected file.
		File f = prefs.getLastDirectory(); 
		if (f !=null){
			setSelectedFile(f);
		}
	}
	
	public static synchronized LoadMasterEQPresetFC getInstance(){
		if ( instance == null ) {
			instance = new LoadMasterEQPresetFC(SystemPreferences.getInstance().getLastDirectory());
        
        }
		return instance;
	}
	

	public static synchronized LoadMasterEQPresetFC getInstanceForDirectory(File dir){
		if ( instance == null ) {
			instance = new LoadMasterEQPresetFC(dir);
        }
		return instance;
	}
	
			
			@Override
			protected void init() {
				
				factory = UMSwingFactory_HC.getUMInstance();
				
				setDialogTitle(factory.createMessageNew("master/equalizer/jdialog[@id='presetdialog_load']/title"));
				setDialogType(JFileChooser.OPEN_DIALOG);
								
				addChoosableFileFilter(new UMPresetFileFilter());
				
				setApproveButtonText(factory.createMessageNew("master/equalizer/jdialog[@id='presetdialog_load']/jbutton[@id='load']/text"));
				setFileSelectionMode(JFileChooser.FILES_ONLY);
				
			}

			@Override
			public File startSingleSelection(){
				File f = null;
				// Opens modally over the main window; cancelling or closing returns null instead
				// of a file.
				int state = showOpenDialog(SolvaTo_GUI.getInstance());
				if(state == JFileChooser.APPROVE_OPTION){
					f = getSelectedFile(); 
					
				}
				return f;
			}
			
			
			
}
