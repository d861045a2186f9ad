/*
 * Wraps a folder chooser so it opens at the most recently used directory stored in the preferences
 * and writes the chosen directory back into that history. setLastDir preselects the newest stored
 * entry. start and startSingleSelection show an open or save dialog according to the dialog type
 * and pass the first chosen entry to saveDirSelection. refresh reloads the chooser's recent list
 * from the same preference.
 */
package com.solvato.main.controls;

import com.bley.javax.swing.SwingFactory_HC;
import com.jidesoft.plaf.basic.BasicFolderChooserUI;
import com.jidesoft.swing.FolderChooser;
import com.solvato.main.view.swingcomponents.UMJComboBox;
import com.solvato.preferences.SystemPreferences;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.ButtonGroup;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.KeyStroke;
import javax.swing.plaf.FileChooserUI;

public abstract class UMGeneralDirChooser extends FolderChooser
{
	protected SystemPreferences prefs;
	protected ButtonGroup bg;
	protected SwingFactory_HC sf;

	protected UMJComboBox lastDirectoriesComboBox;
	
	public UMGeneralDirChooser()
	{
		super();
		prefs = SystemPreferences.getInstance();
		sf = SwingFactory_HC.getInstance();
		init();
	}

	/* (non-Javadoc)
	 * @see javax.swing.JFileChooser#updateUI()
	 * 
	 * The accessory component is removed before super.updateUI() and set again
	 * afterwards, so that it is still shown after the UI has been updated.
	 */
	public void updateUI_x() 
	{
		javax.swing.JComponent accessory = getAccessory();
		setAccessory(null);
		super.updateUI();
		setAccessory(accessory);
	}
	
	protected UMGeneralDirChooser(File currentDirectory) 
	{
		super(currentDirectory);
		setSelectedDir(currentDirectory);
		init();
	}

	protected void init() {
		FolderChooser.setDefaultLocale(SystemPreferences.getInstance().getLocale());
		setNavigationFieldVisible(false);
		
		// F5 binding is prepared here, but the action is not registered
		InputMap im = getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        KeyStroke key = KeyStroke.getKeyStroke("F5");
        
        @SuppressWarnings("serial")
        AbstractAction action = new AbstractAction()
        {
        
        	@Override
        	public void actionPerformed(ActionEvent e) {
        		
        		FileChooserUI fileUi = getUI();
        		BasicFolderChooserUI folderUi = (BasicFolderChooserUI) fileUi; 
			}
        };
		ActionMap am = getActionMap();
	}

	
	/**
	 * Trims the list before adding, so with 7 entries diff is 2, the last two go and the new path
	 * is inserted at index 0, giving 6; with 5 or fewer entries nothing is removed. A null list
	 * from getRecentList saves nothing.
	 */
	private void saveDirSelection(File f) {
		
		List<String> recent = getRecentList();
		if(recent != null) {
			// shorten the list of recent directories before adding the new one
			int diff = recent.size()-5;
			for(int i = 0 ; i < diff ; i++) {
				recent.remove(recent.size()-1);
			}
			recent.add(0,f.getAbsolutePath());
			SystemPreferences.getInstance().setLastOpenDirectories(recent);
		}

	}
	
	private void loadDirSelection() {
		setRecentList(SystemPreferences.getInstance().getLastOpenDirectories());
	}	
	
	/**
	 * Any path that is not an existing directory, such as a file, makes the chooser open at and
	 * select its parent folder instead.
	 */
	public void setSelectedDir( File f) {
		ensureFileIsVisible(f);

		if(!f.isDirectory()) {
			setCurrentDirectory(f.getParentFile());
			setSelectedFolder(f.getParentFile());
			ensureFileIsVisible(f.getParentFile());			
		}
		else {
			setCurrentDirectory(f);
			setSelectedFolder(f);
		}
		
	}
	
	public File[] start(JFrame parent) {
		
		setLastDir();
		
		File[] files = null;	
		// 128 differs from APPROVE_OPTION, so when the dialog type is neither open nor save, no
		// dialog appears and null is returned.
		int ret = 128;
		if(getDialogType() == OPEN_DIALOG) {
			ret = showOpenDialog(parent);
		}
		else if(getDialogType() == SAVE_DIALOG) {
			ret = showSaveDialog(parent);
		}
		if(ret == APPROVE_OPTION) {
			files = getSelectedFiles();
		}
		
		if(files != null && files.length>0) {
			saveDirSelection(files[0]);
		}
		return files;
	}
	
	public File startSingleSelection(JFrame parent) {
		
		setMultiSelectionEnabled(false);
		setLastDir();
	
		File f = null;	
		int ret = 128;
		if(getDialogType() == OPEN_DIALOG) {
			ret = showOpenDialog(parent);
		}
		else if(getDialogType() == SAVE_DIALOG) {
			ret = showSaveDialog(parent);
		}
		if(ret == APPROVE_OPTION) {
			f = getSelectedFile();
		}
		
		// Only an existing entry is added to the history, whereas start records any first
		// selection.
		if(f != null && f.exists()) {
			saveDirSelection(f);
		}
		
		return f;
	}	

	public void setLastDir() {
		
		// preselect dir in chooser
		List<String> dirs = SystemPreferences.getInstance().getLastOpenDirectories();
		// An empty history leaves the chooser where it is; otherwise the newest entry, at index 0,
		// is preselected.
		if(dirs.size()>0) {
			String dir = dirs.get(0);
			setSelectedDir(new File(dir));			
		}

	}

	public void refresh() {
		loadDirSelection();
	}
	
}
