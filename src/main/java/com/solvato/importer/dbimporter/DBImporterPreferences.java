/*
 * Singleton preference store for the database importer, built on the application-wide node from
 * SystemPreferences; it reports a fixed version string and remembers the last directory and
 * database file as absolute paths.
 */
package com.solvato.importer.dbimporter;

import com.solvato.preferences.AppVersionInfo;
import com.solvato.preferences.SystemPreferences;
import com.solvato.preferences.SolvaToPreferences;

import java.io.File;
import java.net.URL;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.Preferences;

public class DBImporterPreferences extends SolvaToPreferences {

    private String appVersion = "0.2";
    private static DBImporterPreferences instance;

    @Override
    public int getKeyCount() {
        return 1;
    }

    private DBImporterPreferences() {
        super(AppVersionInfo.getInstance());
    }

    @Override
    public Preferences getAppPreferences(){
        return SystemPreferences.getUM3Preferences();
    }

    @Override
    public boolean isLocaleSupported(URL url) {
        // No locale resource is ever reported as supported, whatever the URL.
        return false;
    }

    public static synchronized DBImporterPreferences getInstance() {
        if (instance == null) {
            instance = new DBImporterPreferences();
        }
        return instance;
    }

    @Override
    public String getAppVersion() {
        return appVersion;
    }

    @Override
    public void createDefaultPreferences() {
        // Writes back the stored directory, or the default "/" when none exists, so the last_dir
        // key is present afterwards.
        setLastDir(getLastDir());
    }

    public void setLastDir(File f) {
        userPrefs.put("last_dir", f.getAbsolutePath());
    }

    public File getLastDir() {
        // Falls back to the root path "/" when nothing was stored.
        String dirpath = userPrefs.get("last_dir", "/");
        return new File(dirpath);
    }

    public File getLastDatabaseFile() {
        String dirpath = userPrefs.get("last_database_file", "/");
        return new File(dirpath);
    }

    public void setLastDatabaseFile(File f) {
        userPrefs.put("last_database_file", f.getAbsolutePath());
    }

    @Override
    public void preferenceChange(PreferenceChangeEvent event) {
    }
}
