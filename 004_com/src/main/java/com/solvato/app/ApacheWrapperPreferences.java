/*
 * Adapts a java.util.prefs node onto an ap object tied to a settings.txt file in the given
 * directory. The constructor builds that object and calls either r() or b() on it, depending on
 * whether the file already exists. The Preferences SPI methods then forward to it: putSpi and
 * removeSpi go through c(key, value), getSpi through y, keysSpi through H, syncSpi through r and
 * flushSpi through b. The node has no children of its own, because childSpi hands back this same
 * node.
 */
package com.solvato.app;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.prefs.AbstractPreferences;
import java.util.prefs.BackingStoreException;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.ap;

public class ApacheWrapperPreferences extends AbstractPreferences {

	private ap config;
	private File settingsFile;

	public ApacheWrapperPreferences(AbstractPreferences parent, String name, File prefsDir) {
		super(parent, name);
		// The file name is fixed, so every instance built for the same prefsDir points at the same
		// settings.txt.
		settingsFile = new File(prefsDir.getAbsolutePath() + File.separator + "settings.txt");
		// create the configuration and load it from the settings file
		config = new ap();
		config.a(new org.apache.commons.configuration.e.b_2());

		config.c(settingsFile);
		config.c(true);

		try {
			if (settingsFile.exists()) {
				config.r();
			} else {
				config.b();
			}
		} catch (ConfigurationException e) {
			// Failures from r() or b() are only printed, and the constructor still returns
			// normally.
			e.printStackTrace();
		}
	}

	@Override
	protected void putSpi(String key, String value) {
		config.c(key, value);

	}

	@Override
	protected String getSpi(String key) {
		return config.y(key).toString();
	}

	@Override
	protected void removeSpi(String key) {
		// Removal passes a null value to the same c(key, value) call that putSpi uses.
		config.c(key, null);

	}

	@Override
	protected void removeNodeSpi() throws BackingStoreException {
		System.out.println("removeNodeSpi");
	}

	@Override
	protected String[] keysSpi() throws BackingStoreException {
		ArrayList<String> keyList = new ArrayList();
		for (Iterator it = config.H(); it.hasNext();) {
			// Each element from the H() iterator is cast to String, so a non-String element throws
			// ClassCastException.
			keyList.add((String) it.next());

		}
		return keyList.toArray(new String[keyList.size()]);
	}

	@Override
	protected String[] childrenNamesSpi() throws BackingStoreException {
		System.out.println("childrenNamesSpi");
		System.out.println("not yet implemented");
		// An empty array tells the Preferences framework that this node has no child names.
		return new String[0];
	}

	// child nodes are not supported, this node is returned instead
	@Override
	protected AbstractPreferences childSpi(String name) {
		return this;
	}

	@Override
	protected void syncSpi() throws BackingStoreException {
		try {
			config.r();
		} catch (ConfigurationException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void flushSpi() throws BackingStoreException {
		try {
			System.out.println("flushPSI");
			config.b();
		} catch (ConfigurationException e) {
			e.printStackTrace();
		}

	}

}
