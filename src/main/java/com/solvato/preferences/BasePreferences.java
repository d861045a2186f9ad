/*
 * Base for settings classes. Its constructor gives each subclass a logger and the user preferences
 * node of the subclass's own package, registers the subclass as that node's change listener, and
 * logs when the stored key count differs from expectedKeyCount.
 */
package com.solvato.preferences;

import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;
import java.util.prefs.Preferences;

public abstract class BasePreferences implements PreferenceChangeListener {

	protected Preferences preferences;
	protected Logger logger;

	protected BasePreferences() {
		logger = Logger.getLogger(getClass().getName());
		preferences = Preferences.userNodeForPackage(getClass());
		preferences.addPreferenceChangeListener(this);
		int keys = 0;
		try {
			keys = preferences.keys().length;
		} catch (BackingStoreException e) {
			logger.log(Level.WARNING, "", e);
		}

		// expectedKeyCount is called from this constructor before subclass fields are initialised,
		// so its value must not depend on them.
		if (keys != expectedKeyCount()) {
			logger.info("Different key size...");
		}

	}

	protected abstract int expectedKeyCount();

	public abstract void preferenceChange(PreferenceChangeEvent evt);

	public final void addChangeListener(PreferenceChangeListener pcl) {
		preferences.addPreferenceChangeListener(pcl);
	}

}
