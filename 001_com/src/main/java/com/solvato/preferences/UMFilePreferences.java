/*
 * File-backed preferences node that can hold back automatic writes. flushSpi writes only while
 * auto save is on, and save writes the node whatever the flag says.
 */
package com.solvato.preferences;

import com.solvato.app.FilePreferences;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.AbstractPreferences;
import java.util.prefs.BackingStoreException;

public class UMFilePreferences extends FilePreferences {

	protected Logger logger = Logger.getLogger(getClass().getName());
	
	/**
	 * Starts true, so the node behaves like its parent class until auto save is turned off.
	 */
	private boolean autoSaveEnabled=true;
	
	public UMFilePreferences(AbstractPreferences parent, String name, File preferencesFile) {
		super(parent, name, preferencesFile);
	}

	@Override
	protected void flushSpi() throws BackingStoreException {
		if (autoSaveEnabled)
			super.flushSpi();
	}
	
	public void save(){
		try {
			// Calls the parent's flush directly to skip the auto-save check. A write failure is
			// logged, not thrown.
			super.flushSpi();
		} catch (BackingStoreException e) {
			logger.log(Level.WARNING, "", e);
		}
	}
	
	public boolean isAutoSave(){
		return autoSaveEnabled;
	}
	
	public void setAutoSave(boolean autoSave){
		autoSaveEnabled=autoSave;
	}
}
