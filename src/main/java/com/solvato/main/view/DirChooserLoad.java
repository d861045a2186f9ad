/*
 * Provides a single-directory open chooser whose accessory holds an include-subdirectories
 * checkbox preset from system preferences. Each getInstance call builds a fresh chooser and
 * refreshes it. The checkbox state is written back to preferences only when start or
 * startSingleSelection returns a non-null result.
 */
package com.solvato.main.view;

import info.clearthought.layout.TableLayout;

import com.solvato.main.controls.UMGeneralDirChooser;
import com.solvato.main.view.swingcomponents.UMJCheckBox;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.preferences.SystemPreferences;

import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class DirChooserLoad extends UMGeneralDirChooser {

	private static DirChooserLoad instance;
	
	private UMJCheckBox cb_includeSubDirs;
	
	
	/**
	 * Creates a new chooser on every call, so no selection state carries over; the static field
	 * only holds the most recent one.
	 */
	public static DirChooserLoad getInstance(){
		instance = new DirChooserLoad();
		instance.refresh();
		return instance;
	}
	
	public static DirChooserLoad getInstance( File dir){
		instance = new DirChooserLoad( dir);	
		instance.refresh();
		return instance;
	}
	
	public DirChooserLoad(){
		super();
	}
	
	public DirChooserLoad( File currentDirectory){
		super( currentDirectory);
	}
	
	@Override
	public void init(){
		super.init();
		setDialogType( JFileChooser.OPEN_DIALOG);
		setMultiSelectionEnabled( false);
		setNavigationFieldVisible( true);
		
		// In TableLayout, -1.0 means fill and -2.0 means preferred size: one filling column, a
		// preferred row, a 10-pixel gap row, then two preferred rows.
		double[][] size = { { -1.0 },
							{ -2.0, 10.0, -2.0, -2.0 }};
		TableLayout layout = new TableLayout( size);
		
		// --- create accessory
		JPanel accessoryPanel = new JPanel( layout);
		accessoryPanel.setBorder( BorderFactory.createEmptyBorder( 7, 7, 7, 7));
		
		// checkbox
		cb_includeSubDirs = new UMJCheckBox( sf.createMessageNew( "general/filechooser[@id='load_directory']/jcheckbox[@id='load_dir_recursive']/label"));
		cb_includeSubDirs.setSelected( SystemPreferences.getInstance().isFCIncludeSubDirs());
		// "0,0" places the checkbox in column 0, row 0.
		accessoryPanel.add( cb_includeSubDirs, "0,0");
		
		// last Directories
		new UMJLabel( sf.createMessageNew( "general/filechooser[@id='load_directory']/jlabel[@id='last_directories']/text"));
		
		setAccessory( accessoryPanel);
	}
	
	
	public boolean isIncludeSubDirs(){
		// Relies on init() having created the checkbox.
		return cb_includeSubDirs.isSelected();
	}
	
	
	@Override
	public File startSingleSelection( JFrame parentWindow){
		File file = super.startSingleSelection( parentWindow);
		// A null result means no directory was chosen, so the stored preference stays unchanged.
		if ( file != null ){
			SystemPreferences.getInstance().setFCIncludeSubDirs( isIncludeSubDirs());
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
		}
		return files;
	}
	
}
