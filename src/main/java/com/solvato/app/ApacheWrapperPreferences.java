/*
 * A java.util.prefs node backed by a settings.txt properties file in the given directory, through
 * Apache Commons Configuration. Auto-save is on, so each put or remove writes the file at once.
 * The file is reread only by sync. Every child lookup returns this same node, so all paths share
 * one file.
 */
package com.solvato.app;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.prefs.AbstractPreferences;
import java.util.prefs.BackingStoreException;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.configuration.reloading.InvariantReloadingStrategy;

public class ApacheWrapperPreferences extends AbstractPreferences {
	

	private PropertiesConfiguration config;
	
	private File file;
	
	public ApacheWrapperPreferences(AbstractPreferences parent, String name, File prefsDir) {
		super(parent, name);
		
		file = new File(prefsDir.getAbsolutePath() 
				+ File.separator + "settings.txt");
		
		config = new PropertiesConfiguration();
		// This strategy never reloads by itself, so outside changes to the file appear only after
		// syncSpi.
		config.setReloadingStrategy(new InvariantReloadingStrategy());
		config.setFile(file);
		config.setAutoSave(true);
		
		try {
			// An existing file is loaded. Otherwise an empty one is written so that later loads
			// find it. Any error is only printed, and the node starts empty.
			if (file.exists())
				config.load();
			else
				config.save();
		} catch (ConfigurationException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void putSpi(String key, String value) {
		config.setProperty(key, value);
	}

	@Override
	protected String getSpi(String key) {
		return config.getProperty(key).toString();
	}

	@Override
	protected void removeSpi(String key) {
		// Removal is done by setting a null value. With auto-save on, this also rewrites the file.
		config.setProperty(key, null);
	}

	@Override
	protected void removeNodeSpi() throws BackingStoreException {
		System.out.println("removeNodeSpi");
	}

	@Override
	protected String[] keysSpi() throws BackingStoreException {
	    ArrayList<String> keyList = new ArrayList<String>();
		// The key iterator is raw, so each entry is cast to String.
		Iterator it = config.getKeys();
	    while (it.hasNext()) {
	    	keyList.add((String) it.next());
	    }
		return keyList.toArray(new String[keyList.size()]);
	}

	@Override
	protected String[] childrenNamesSpi() throws BackingStoreException {
		System.out.println("childrenNamesSpi");
		System.out.println("not yet implemented");
		return new String[0];
	}

	@Override
	protected AbstractPreferences childSpi(String name) {
		return this;
	}

	@Override
	protected void syncSpi() throws BackingStoreException {
		try {
			// Rereads the file in place of the values in memory. The file is first read on its own,
			// so on a read error only the stack trace is printed and the values in memory are kept.
			new PropertiesConfiguration(file);
			// Auto-save is off while clearing so that clear does not save an empty file over the
			// one about to be loaded. The finally block turns it back on even if the load fails.
			config.setAutoSave(false);
			try {
				config.clear();
				config.load();
			} finally {
				config.setAutoSave(true);
			}
		} catch (ConfigurationException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void flushSpi() throws BackingStoreException {
		try {
			System.out.println("flushPSI");
			// Writes every property in memory to settings.txt. Errors are only printed, so flush
			// never reports a BackingStoreException.
			config.save();
		} catch (ConfigurationException e) {
			e.printStackTrace();
		}
	}
}
