/*
 * Wraps the user preferences node for this class's package as a lazily created singleton, keeping
 * a last-check timestamp and a user e-mail under fixed keys. The constructor registers the
 * instance as a change listener and logs when the stored key count differs from getKeyCount, which
 * subclasses may override.
 */
package com.solvato.stabilitychecker;

import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;
import java.util.prefs.Preferences;

public class UMSC_Prefs implements PreferenceChangeListener {
	private static String KEY_LAST_CHECK_TIME = "last_check_time";

	private static UMSC_Prefs instance;
	private Preferences userPrefs;
	private Logger logger = Logger.getLogger(this.getClass().getName());

	/**
	 * If counting keys fails, the count stays 0; that differs from the expected 1, so the mismatch
	 * is logged as well.
	 */
	protected UMSC_Prefs() {
		userPrefs = Preferences.userNodeForPackage(this.getClass());
		userPrefs.addPreferenceChangeListener(this);
		int keys = 0;
		try {
			keys = userPrefs.keys().length;
		} catch (BackingStoreException e) {
			logger.log(Level.WARNING, "", e);
		}

		if (keys != getKeyCount()) {
			logger.info("Different key size...");
		}
	}

	public Preferences getUserPrefs() {
		return userPrefs;
	}

	public void addPreferencesChangeListener(PreferenceChangeListener preferenceChangeListener) {
		userPrefs.addPreferenceChangeListener(preferenceChangeListener);
	}

	/**
	 * The whole method is synchronized, so concurrent first calls still create only one instance.
	 */
	public static synchronized UMSC_Prefs getInstance() {
		if (instance == null) {
			instance = new UMSC_Prefs();
		}
		return instance;
	}

	protected int getKeyCount() {
		return 1;
	}

	protected void createDefaultPreferences() {

	}

	@Override
	public void preferenceChange(PreferenceChangeEvent evt) {

	}

	/**
	 * Returns 0 when no check time has been stored yet.
	 */
	public long getKEY_LAST_CHECK_TIME() {
		return userPrefs.getLong(KEY_LAST_CHECK_TIME, 0);
	}

	public void setKEY_LAST_CHECK_TIME(long value) {
		userPrefs.putLong(KEY_LAST_CHECK_TIME, value);
	}

	public void setUserEMail(String userEmail) {
		userPrefs.put("user_email", userEmail);
	}

	/**
	 * Returns null when no e-mail has been stored.
	 */
	public String getUserEMail() {
		return userPrefs.get("user_email", null);
	}
}
