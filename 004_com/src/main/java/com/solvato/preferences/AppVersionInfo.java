/*
 * Supplies fixed application metadata through a lazily created shared instance. It builds display
 * strings by joining the version fields with the build info, and it derives a numeric version from
 * the version string.
 */
package com.solvato.preferences;

import com.solvato.app.AppMetaData;

public class AppVersionInfo implements AppMetaData {

	private int majorVersion = 6;
	private String version = "6.1.1";
	private String releaseVersion = "6.1.1";
	private String buildInfo = "";
	private static AppVersionInfo instance;

	public static AppVersionInfo getInstance() {
		if (instance == null) {
			instance = new AppVersionInfo();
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
		return version + " " + buildInfo;
	}

	@Override
	public String getAppWebsite() {
		return "http://www.mixstation.example";
	}

	@Override
	public int getAppMajorVersion() {
		return majorVersion;
	}

	public String getBuildInfo() {
		return buildInfo;
	}

	public String getReleaseWithBuild() {
		return releaseVersion + " " + buildInfo;
	}

	public String getReleaseVersion() {
		return releaseVersion;
	}

	public String getFullName() {
		return getAppName() + " " + getVersionWithBuild();
	}

	/**
	 * returns a number representation of the version returns -1 if not
	 * possible
	 */
	public int getVersionNumber() {
		try {
			// Only the text before the first space is kept. For "6.1.1" the dots are removed,
			// giving "611", which parses to 611. Any text that fails to parse gives -1.
			String _appVersion = version.split(" ")[0];
			return Integer.parseInt(_appVersion.replace(".", ""));
		} catch (Exception e1) {
			return -1;
		}
	}
}
