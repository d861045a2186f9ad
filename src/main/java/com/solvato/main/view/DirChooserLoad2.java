/*
 * Provides a shared open chooser with two accessory checkboxes, include subdirectories and create
 * groups, both preset from system preferences. getInstance creates the chooser once under a lock
 * and refreshes it on every call. Both checkbox states are saved to preferences only after a
 * non-null selection.
 */
package com.solvato.main.view;

import info.clearthought.layout.TableLayout;

import com.solvato.main.controls.UMGeneralDirChooser;
import com.solvato.main.view.swingcomponents.UMJCheckBox;
import com.solvato.preferences.SystemPreferences;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class DirChooserLoad2 extends UMGeneralDirChooser {

	private static DirChooserLoad2 instance;
	
	private UMJCheckBox cb_includeSubDirs;
	private UMJCheckBox cb_createGroups;
	
	
	public static synchronized  DirChooserLoad2 getInstance(){
		if ( instance == null){
			instance = new DirChooserLoad2();
		}
		instance.refresh();
		return instance;
	}
	
	/**
	 * dir is used only when the shared chooser is first created; later calls return the existing
	 * chooser after refresh() without applying dir.
	 */
	public static synchronized  DirChooserLoad2 getInstance( File dir){
		if ( instance == null){
			instance = new DirChooserLoad2( dir);	
		}
		instance.refresh();
		return instance;
	}
	
	public DirChooserLoad2(){
		super();
	}
	
	public DirChooserLoad2( File currentDirectory){
		super( currentDirectory);
	}
	
	@Override
	public void init(){
		// Unlike DirChooserLoad.init, super.init() is not called here.
		setDialogType( JFileChooser.OPEN_DIALOG);
		setMultiSelectionEnabled( false);
		
		// One filling column and three preferred-height rows; the checkboxes go in rows 0 and 2,
		// and row 1 has no component.
		double[][] size = { { -1.0 },
							{ -2.0, -2.0, -2.0 }};
		TableLayout layout = new TableLayout( size);
		
		// --- create accessory
		JPanel accessoryPanel = new JPanel( layout);
		cb_includeSubDirs = new UMJCheckBox( sf.createMessageNew( "general/filechooser[@id='load_directory']/jcheckbox[@id='load_dir_recursive']/label"));
		cb_includeSubDirs.setSelected( SystemPreferences.getInstance().isFCIncludeSubDirs());
		accessoryPanel.add( cb_includeSubDirs, "0,0");

		// create groups
		cb_createGroups = new UMJCheckBox( sf.createMessageNew( "general/filechooser[@id='load_directory']/jcheckbox[@id='create_groups']/label"));
		// Presetting from preferences makes the chooser reopen with the last confirmed choice.
		cb_createGroups.setSelected( SystemPreferences.getInstance().isFCCreateGroupsForDirs());
		accessoryPanel.add( cb_createGroups, "0,2");
		
		setAccessory( accessoryPanel);
	}
	
	public boolean isCreateGroups(){
		return cb_createGroups.isSelected();
	}
	
	public boolean isIncludeSubDirs(){
		return cb_includeSubDirs.isSelected();
	}
	
	
	@Override
	public File startSingleSelection( JFrame parentWindow){
		File file = super.startSingleSelection( parentWindow);
		if ( file != null ){
			// Both flags are written only on a non-null result, so a cancelled dialog leaves the
			// previous preferences intact.
			SystemPreferences.getInstance().setFCIncludeSubDirs( isIncludeSubDirs());
			SystemPreferences.getInstance().setFCCreateGroupsForDirs( isCreateGroups());
		}
		return file;
	}
	
	/**
	 * returns the selected array of files, or 'null', if dialog was canceled
	 */
	@Override
	public File[] start( JFrame parentWindow){
		File[] files = super.start( parentWindow);
		if ( files != null ){
			SystemPreferences.getInstance().setFCIncludeSubDirs( isIncludeSubDirs());
			SystemPreferences.getInstance().setFCCreateGroupsForDirs( isCreateGroups());
		}
		return files;
	}
}
