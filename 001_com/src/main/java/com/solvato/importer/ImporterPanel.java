package com.solvato.importer;

import com.solvato.importer.dbimporter.DBImporterFrame;
import com.solvato.main.controls.UMBox2;
import com.solvato.nativefilechooser.JNativeDirectoryChooser;

import javax.swing.JPanel;

import org.jdesktop.swingx.JXPanel;

/**
 * Base for one importer's user interface: subclasses build the directory and progress panels and
 * run the import, reporting back to the owning importer frame.
 */
public abstract class ImporterPanel extends JXPanel {
	
	/**
	 * Stays null until a subclass creates it; subclasses may reuse it for later browsing.
	 */
	protected JNativeDirectoryChooser directoryChooser;

	protected DBImporterFrame dialog;
	
	/**
	 * Creates the panel, where the user can choose the directory which contains 
	 * the filearchive and db to import. 
	 */
	public abstract JPanel createDirectoryPanel(UMBox2 tp_selectDir);
	
	/**
	 * Creates the panel which shows a progressbar which visualizes the import-operation 
	 * and indicates that the import is running.
	 */
	public abstract JPanel createProgressPanel(UMBox2 tp_progress);
	
	/**
	 * Start the import.
	 * @param maxCount the maximum number of files to import
	 */
	public abstract void startImport(final int maxCount);
	
	protected ImporterPanel(DBImporterFrame dialog) {
		this.dialog = dialog;
	}
}
