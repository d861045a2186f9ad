/*
 * Supplies an application's name, version strings, website and major version to AppPreferences.
 */
package com.solvato.app;

public interface AppMetaData {
    public abstract String getAppName();
	public abstract String getAppVersion();
    public abstract String getAppWebsite();
    public abstract int getAppMajorVersion();
}
