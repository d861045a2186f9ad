/*
 * Supplies fixed application metadata (name, version strings, major version, website) through one
 * lazily created shared instance, which MidiPreferences also hands to SolvaToPreferences as its
 * AppMetaData.
 */
package com.solvato.preferences;

import com.solvato.app.AppMetaData;

public class AppInfo implements AppMetaData {

    private int majorVersion = 6;
    private String version = "6.2.8";
    private String buildVersion = "6.2.8";
    private String versionSuffix = "";
    private static AppInfo instance;

    public static AppInfo getInstance() {
        if (instance == null) {
            instance = new AppInfo();
        }

        return instance;
    }

    @Override
    public String getAppName() {
        return "SolvaTo";
    }

    @Override
    public String getAppVersion() {
        return version;
    }

    /**
     * With the empty suffix this yields "6.2.8 ", including a trailing space.
     */
    public String getFullVersion() {
        return version + " " + versionSuffix;
    }

    @Override
    public String getAppWebsite() {
        return "http://www.djapp.example";
    }

    @Override
    public int getAppMajorVersion() {
        return majorVersion;
    }

    public String getVersionSuffix() {
        return versionSuffix;
    }

    public String getFullBuildVersion() {
        return buildVersion + " " + versionSuffix;
    }

    public String getBuildVersion() {
        return buildVersion;
    }

    public String getFullName() {
        return getAppName() + " " + getFullVersion();
    }

    /**
     * Keeps the text before the first space and drops every dot, so "6.2.8" becomes 628; any
     * exception from splitting or parsing falls through to -1.
     */
    public int getVersionNumber() {
        try {
            String _appVersion = this.version.split(" ")[0];
            return Integer.parseInt(_appVersion.replace(".", ""));
        } catch (Exception e) {
        }

        return -1;
    }
}
