/*
 * Wraps a file-dialog based directory chooser as a lazily created, lock-guarded singleton with
 * private constructors. After a non-null selection it saves three flags read from the base
 * chooser, covering subdirectories, group creation and empty groups, into system preferences.
 */
package com.solvato.main.view;

import com.solvato.main.controls.UMWindowsDirChooser;
import com.solvato.preferences.SystemPreferences;

import java.awt.Component;
import java.io.File;

public class DirChooserLoad3 extends UMWindowsDirChooser {

	private static DirChooserLoad3 instance;
	

	public static synchronized DirChooserLoad3 getInstance(){
		if ( instance == null){
			instance = new DirChooserLoad3();
		}
		return instance;
	}
	
	/**
	 * On first use dir sets the starting directory through the constructor; on later calls it is
	 * applied to the existing chooser with setCurrentDirectory.
	 */
	public static synchronized DirChooserLoad3 getInstance( File dir){
		if ( instance == null){
			instance = new DirChooserLoad3( dir);	
		} else {
			instance.setCurrentDirectory( dir);
		}
		return instance;
	}
	
	private DirChooserLoad3(){
		super();
		init();
	}
	
	private DirChooserLoad3( File currentDirectory){
		super( currentDirectory);
		init();
	}
	
	/**
	 * Called from both constructors, so every instance is a single-selection load dialog.
	 */
	private void init(){
		setDialogType( java.awt.FileDialog.LOAD);
		setMultiSelectionEnabled( false);
	}
	
	@Override
	public File startSingleSelection( Component parent){
		File file = super.startSingleSelection( parent);
		if ( file != null ){
			SystemPreferences.getInstance().setFCIncludeSubDirs( isIncludeSubDirs());
			SystemPreferences.getInstance().setFCCreateGroupsForDirs( isCreateGroups());
			SystemPreferences.getInstance().setFCCreateEmptyGroups( isCreateEmptyGroups());
		}
		return file;
	}
	
	/**
	 * returns the selected array of files, or 'null', if dialog was canceled
	 */
	public File[] start( Component parent){
		// Delegates to the base start1; a null result skips all three preference writes.
		File[] files = super.start1( parent);
		if ( files != null ){
			SystemPreferences.getInstance().setFCIncludeSubDirs( isIncludeSubDirs());
			SystemPreferences.getInstance().setFCCreateGroupsForDirs( isCreateGroups());
			SystemPreferences.getInstance().setFCCreateEmptyGroups( isCreateEmptyGroups());
		}
		return files;
	}
	
}
