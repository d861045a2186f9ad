/*
 * Singleton settings for the importer, backed by the node that getAppPreferences returns. It keeps
 * the last directory and the last database file as absolute path strings under "last_dir" and
 * "last_database_file". Both fall back to "/" when unset. It also reports the fixed version string
 * shown in the window title.
 */
package com.solvato.importer.dbimporter;

import com.solvato.preferences.AppInfo;
import com.solvato.preferences.SystemPreferences;
import com.solvato.preferences.SolvaToPreferences;

import java.io.File;
import java.net.URL;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.Preferences;

public class DBImporterPreferences extends SolvaToPreferences {

	private String appVersion = "0.2";

	@Override
	protected int getKeyCount() {
		return 1;
	}

	private static DBImporterPreferences instance;

	private DBImporterPreferences() {
		super(AppInfo.getInstance());
	}

	@Override
	public Preferences getAppPreferences() {
		return SystemPreferences.getUM3Preferences();
	}

	@Override
	protected boolean isLocaleSupported(URL url) {
		return false;
	}

	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public synchronized static DBImporterPreferences getInstance() {
		if (instance == null)
			instance = new DBImporterPreferences();
		return instance;
	}

	@Override
	public String getAppVersion() {
		return appVersion;
	}

	@Override
	protected void createDefaultPreferences() {
		// Writes back the stored value, or "/" when none exists, so the key is present after
		// defaults are created.
		setLastDir(getLastDir());
	}

	/**
	 * dir must not be null; its absolute path is what gets stored.
	 */
	public void setLastDir(File dir) {
		userPrefs.put("last_dir", dir.getAbsolutePath());
	}

	public File getLastDir() {
		return new File(userPrefs.get("last_dir", "/"));
	}

	public File getLastDatabaseFile() {
		return new File(userPrefs.get("last_database_file", "/"));
	}

	public void setLastDatabaseFile(File file) {
		userPrefs.put("last_database_file", file.getAbsolutePath());

	}

	@Override
	public void preferenceChange(PreferenceChangeEvent event) {
	}

}
