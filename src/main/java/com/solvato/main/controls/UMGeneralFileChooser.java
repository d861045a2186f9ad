/*
 * Base for file choosers that open in the last load directory from the preferences and store the
 * first chosen file back as that directory. start shows a multi-selection open or save dialog over
 * the main window, the startSingleSelection overloads all funnel into the one taking a start
 * directory and a parent, and showFileExistsMessage asks whether to keep a file that already
 * exists. Subclasses set filters and options in init.
 */
package com.solvato.main.controls;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.swingcomponents.MyUMJOptionPane;
import com.solvato.preferences.SystemPreferences;

import java.awt.Component;
import java.io.File;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.plaf.basic.BasicFileChooserUI;

public abstract class UMGeneralFileChooser extends JFileChooser
{
	protected Logger logger = Logger.getLogger(this.getClass().getName());
	protected SystemPreferences prefs;
	protected File currentDirectory;

	protected UMGeneralFileChooser(File currentDirectory) {
		super(currentDirectory);
		this.currentDirectory = currentDirectory;
		this.prefs = SystemPreferences.getInstance();
		// init runs inside this constructor, before any subclass field initializers, so subclass
		// fields still hold their default values when init sees them.
		init();
	}
	public UMGeneralFileChooser() {
		this(SystemPreferences.getInstance().getLastDirectory());
	}

	public File[] start() {
		File[] files = null;	
		this.setMultiSelectionEnabled(true);
		int ret = 128;
		if(getDialogType() == OPEN_DIALOG) {
			ret = showOpenDialog(SolvaTo_GUI.getInstance());
		}
		else if(getDialogType() == SAVE_DIALOG) {
			ret = showSaveDialog(SolvaTo_GUI.getInstance());
		}
		// Any result other than cancel or error counts as a choice, so the 128 start value, left
		// when the dialog type is neither open nor save, also reads the current selection.
		if(ret != CANCEL_OPTION && ret != ERROR_OPTION) {
			files = getSelectedFiles();
		}
		
		if(files != null && files.length>0) {
			prefs.setLastLoadDirectory(files[0]);
		}
		
		return files;
	}
	
	public File startSingleSelection(File currentDirectory) {
		return startSingleSelection(currentDirectory, SolvaTo_GUI.getInstance());
	}

	public File startSingleSelection() {
		return startSingleSelection(null, SolvaTo_GUI.getInstance());
	}
	
	public File startSingleSelection(Component parent) {
		return startSingleSelection(null, parent);
	}
	
	public File startSingleSelection(File currentDirectory, Component parent) {
		
		this.setMultiSelectionEnabled(false);
		// A null directory keeps whatever directory the chooser currently shows.
		if(currentDirectory != null)
			setCurrentDirectory(currentDirectory);

		File file = null;	
		int ret = 128;
		if(getDialogType() == OPEN_DIALOG) {
			ret = showOpenDialog(parent);
		}
		else if(getDialogType() == SAVE_DIALOG) {
			ret = showSaveDialog(parent);
		}
		if(ret != CANCEL_OPTION && ret != ERROR_OPTION) {
			file = getSelectedFile();
		}
		
		// Unlike start, the single file is stored whether or not it exists.
		if(file != null) {
			prefs.setLastLoadDirectory(file);
		}
		
		return file;
	}	
	
	protected abstract void init();
	
	/**
	 * sets the file name in the jtextfield
	 * @param name
	 */
	public void setFilename(String name) {
		// Only a UI derived from BasicFileChooserUI has a file name field to set; with any other
		// UI the call does nothing.
		if(this.getUI() instanceof BasicFileChooserUI)
			((BasicFileChooserUI) this.getUI()).setFileName(name);
		
	}
	
	/**
	 * shows a dialog with the file exists and allows to choose a new file name
	 * @param file
	 * @return file
	 */
	public File showFileExistsMessage(File file) {

		String msg = SwingFactory_HC.getInstance().createMessageNew("general/dialogs/dialog[@id='filechooser_file_exists']/jlabel[@id='message']");
		int optionType = JOptionPane.YES_NO_OPTION;
		
		int messageType = JOptionPane.INFORMATION_MESSAGE;

		String title = SwingFactory_HC.getInstance().createMessageNew("general/dialogs/dialog[@id='filechooser_file_exists']/title");

		boolean doIt = true;
		while(doIt) {
			logger.info("file exists");
			
			int feedback = MyUMJOptionPane.showConfirmDialog(SolvaTo_GUI.getInstance(), 
					msg, title, optionType, messageType);

			// "No" or closing the window returns whatever a new single-selection dialog yields, and
			// that result is not checked for existence. "Yes" returns the given file. The loop runs once.
			if(feedback == JOptionPane.NO_OPTION || feedback == JOptionPane.CLOSED_OPTION) {
				return startSingleSelection();
			}
			
			doIt = false;
			
		}
		return file;		
	}

	/**
	 * shows a dialog with the file exists and allows to choose a new file name
	 * @param file
	 * @return file
	 */
	public File showFileExistsMessageOld(File file) {

		String msg = SwingFactory_HC.getInstance().createMessageNew("general/dialogs/dialog[@id='filechooser_file_exists']/jlabel[@id='message']");
		int optionType = JOptionPane.YES_NO_OPTION;
		
		int messageType = JOptionPane.INFORMATION_MESSAGE;

		String title = SwingFactory_HC.getInstance().createMessageNew("general/dialogs/dialog[@id='filechooser_file_exists']/title");

		boolean doIt = true;
		while(doIt) {
			logger.info("file exists");
			
			int feedback = MyUMJOptionPane.showConfirmDialog(SolvaTo_GUI.getInstance(), 
					msg, title, optionType, messageType);

			// No reopens the save dialog with no parent: approving a file that also exists asks
			// again, approving a new name returns it, and cancelling returns null. Yes or closing
			// returns the current file.
			if(feedback == JOptionPane.NO_OPTION) {
				int ret = showSaveDialog(null);
				if(ret == JFileChooser.APPROVE_OPTION) {
		        	file = getSelectedFile();
		        	doIt = file.exists();
		        	continue;
		        } 				
				else
					return null;
			}
			
			doIt = false;
			
		}
		return file;		
	}
		
}
