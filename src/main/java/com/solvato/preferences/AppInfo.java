/*
 * Supplies the application name, website, fixed version strings and major version through one
 * shared instance, plus combined title strings and a numeric version.
 */
package com.solvato.preferences;

import com.solvato.app.AppMetaData;

public class AppInfo implements AppMetaData {

    private int majorVersion = 6;
    private String version = "6.1.3";
    private String baseVersion = "6.1.3";
    private String build = "";

    private static AppInfo instance;

    /**
     * Creates the instance on the first call; later calls return the same object.
     */
    public static AppInfo getInstance() {
        if (instance == null) {
            instance = new AppInfo();
        }
        return instance;
    }

    @Override
    public String getAppName() {
        return "MixStation";
    }

    @Override
    public String getAppVersion() {
        return version;
    }

    public String getVersionWithBuild() {
        // Version and build are joined with a space, so an empty build leaves "6.1.3 " with a
        // trailing space.
        return version + " " + build;
    }

    @Override
    public String getAppWebsite() {
        return "http://www.mixstation.example";
    }

    @Override
    public int getAppMajorVersion() {
        return majorVersion;
    }

    public String getBuild() {
        return build;
    }

    public String getBaseVersionWithBuild() {
        return baseVersion + " " + build;
    }

    public String getBaseVersion() {
        return baseVersion;
    }

    public String getFullTitle() {
        return getAppName() + " " + getVersionWithBuild();
    }

    /**
     * Anything after the first space is dropped and the dots are removed, so "6.1.3" gives 613;
     * any parse failure returns -1.
     */
    public int getVersionNumber() {
        try {
            // strip an optional suffix after the first space
            int space = version.indexOf(" ");
            String _appVersion = space >= 0 ? version.substring(0, space) : version;
            return Integer.parseInt(_appVersion.replace(".", ""));
        } catch (Exception ex) {
            return -1;
        }

    }
}
