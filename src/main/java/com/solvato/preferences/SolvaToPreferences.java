/*
 * Supplies this application's preference roots for each major version. Versions 2 to 5 are nodes
 * under the standard Java user preferences root. The version-6 and "503" roots both come from one
 * file-based factory that is created lazily and kept in a static field. The class also offers
 * existence and emptiness checks per version, default file archive locations for older versions,
 * and autosave switching that works only when the user preferences are a UMFilePreferences.
 */
package com.solvato.preferences;

import com.bley.nativeX.Native_HC;
import com.solvato.app.AppMetaData;
import com.solvato.app.AppPreferences;
import com.solvato.app.FilePreferencesFactory;

import java.io.File;
import java.net.URL;
import java.util.logging.Level;
import java.util.prefs.BackingStoreException;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.Preferences;

public class SolvaToPreferences extends AppPreferences {

	public static final String PREFERENCES_CHANGED = "preferences_changed";

	public static final String UM2_PREFS_NODE = "/com/solvato/preferences";

	public static final String UM3_PREFS_NODE = "/com/solvato/um3";

	public static final String UM4_PREFS_NODE = "/com/solvato/um4";

	public static final String UM5_PREFS_NODE = "/com/solvato/um5";

	public static final String UM6_PREFS_NODE = "/com/solvato/um6";

	/**
	 * Shared by getUM503Preferences and getUM6Preferences. Whichever is called first creates it,
	 * and both then return the same root.
	 */
	private static UMFilePreferencesFactory preferencesFactory;

	public SolvaToPreferences(final AppMetaData appMetaData) {
		super(appMetaData);
	}

	/**
	 * Preferences.node creates the node if it does not exist yet, so this never returns null.
	 */
	public static Preferences getUM3Preferences() {
		return Preferences.userRoot().node(UM3_PREFS_NODE);
	}

	public static Preferences getUM4Preferences() {
		return Preferences.userRoot().node(UM4_PREFS_NODE);
	}

	/**
	 * Lazily creates the file preferences factory and returns its root node.
	 */
	public static Preferences getUM503Preferences() {
		// Created with the current version info on first use and reused afterwards.
		if(preferencesFactory == null) {
			preferencesFactory = UMFilePreferencesFactory.create(AppVersionInfo.getInstance());
		}
		return preferencesFactory.userRoot();
	}

	public static Preferences getUM5Preferences() {
		return Preferences.userRoot().node(UM5_PREFS_NODE);
	}

	public static Preferences getUM6Preferences() {
		if(preferencesFactory == null) {
			preferencesFactory = UMFilePreferencesFactory.create(AppVersionInfo.getInstance());
		}
		return preferencesFactory.userRoot();
	}

	/**
	 * Change events are ignored, and no defaults are written on creation.
	 */
	@Override
	public void preferenceChange(final PreferenceChangeEvent evt) {
	}

	@Override
	public void createDefaultPreferences() {
	}

	/**
	 * This is the file-based root shared with getUM6Preferences.
	 */
	@Override
	public Preferences getAppPreferences() {
		return getUM6Preferences();
	}

	/**
	 * Reports zero regardless of what is stored.
	 */
	@Override
	public int getKeyCount() {
		return 0;
	}

	@Override
	public boolean isLocaleSupported(final URL currentLocale) {
		// A locale counts as supported when its XML resource loads.
		return LocaleXmlLoader.getInstance().loadXml(currentLocale);
	}

	public boolean isUM2PreferencesExists() {
		return isPreferencesExists(getUM2Preferences());
	}

	public boolean isUM3PreferencesExists() {
		return isPreferencesExists(getUM3Preferences());
	}

	public boolean isUM4PreferencesExists() {
		return isPreferencesExists(getUM4Preferences());
	}

	public boolean isUM5PreferencesExists() {
		return isPreferencesExists(getUM5Preferences());
	}

	public boolean isUM6PreferencesExists() {
		return isPreferencesExists(getUM6Preferences());
	}

	public boolean isUM503PreferencesExists() {
		return isPreferencesExists(getUM503Preferences());
	}

	public Preferences getUM2Preferences() {
		return Preferences.userRoot().node(SolvaToPreferences.UM2_PREFS_NODE);
	}

	public boolean isUM3PreferencesIsEmpty() {
		boolean exists;
		Preferences pUM3;
		try {
			// Returns true when the node holds at least one key, despite the method name. A
			// BackingStoreException while listing keys yields false and skips the removal below.
			exists = (pUM3 = getUM3Preferences()) != null &&
					pUM3.keys().length > 0;
		} catch(BackingStoreException e) {
			logger.log(Level.WARNING, "", e);
			return false;
		}
		// A node without keys is deleted from the store. A failed removal is only logged, and
		// false is still returned.
		if(!exists && pUM3 != null) {
			try {
				pUM3.removeNode();
			} catch(BackingStoreException e) {
				logger.log(Level.WARNING, "", e);
			}
		}
		return exists;
	}

	/**
	 * Same rules as the version-3 check, applied to the version-4 node.
	 */
	public boolean isUM4PreferencesIsEmpty() {
		boolean exists;
		Preferences pUM4;
		try {
			exists = (pUM4 = getUM4Preferences()) != null &&
					pUM4.keys().length > 0;
		} catch(BackingStoreException e) {
			logger.log(Level.WARNING, "", e);
			return false;
		}
		if(!exists && pUM4 != null) {
			try {
				pUM4.removeNode();
			} catch(BackingStoreException e) {
				logger.log(Level.WARNING, "", e);
			}
		}
		return exists;
	}

	public boolean isUM5PreferencesIsEmpty() {
		try {
			// At most one key counts as empty, so 0 or 1 keys give true and 2 give false. A store
			// failure is also treated as empty.
			return userPrefs.keys().length <= 1;
		} catch(BackingStoreException e) {
			return true;
		}
	}

	/**
	 * Delegates to the same static check as isUM6PreferencesIsEmpty, so both always agree.
	 */
	public boolean isUM503PreferencesIsEmpty() {
		return FilePreferencesFactory.isBlankPreferences();
	}

	public boolean isUM6PreferencesIsEmpty() {
		return FilePreferencesFactory.isBlankPreferences();
	}

	@Override
	public String getAppName() {
		return "SolvaTo";
	}

	@Override
	public String getAppWebsite() {
   	return "http://www.djsoftware.example";
	}

	public File getUM2DefaultFileArchiveDirectory() {
		// Version 2 kept its archive in a hidden folder under the user's home directory.
		return new File(System.getProperty("user.home", ""), ".solvato/data/filearchive");
	}

	public File getUM3DefaultFileArchiveDirectory() {
		// Version 3 used the platform preferences directory reported by Native_HC.
		return new File(Native_HC.getPreferencesDirectory(), "SolvaTo/data/filearchive");
	}

	public File getUM4DefaultFileArchiveDirectory() {
		// The metadata fixes the name and major version 4, so GetApplicationDataDirectory resolves
		// the older data folder rather than the current one. Version and website are left null.
		return new File(
			AppPreferences.GetApplicationDataDirectory(new AppMetaData() {

				@Override
				public String getAppName() {
					return "SolvaTo";
				}

				@Override
				public String getAppVersion() {
					return null;
				}

				@Override
				public String getAppWebsite() {
					return null;
				}

				@Override
				public int getAppMajorVersion() {
					return 4;
				}

			}), "data/filearchive");
	}

	public File getUM5DefaultFileArchiveDirectory() {
		// Same as the version-4 lookup, but with major version 5.
		return new File(
			AppPreferences.GetApplicationDataDirectory(new AppMetaData() {

				@Override
				public String getAppName() {
					return "SolvaTo";
				}

				@Override
				public String getAppVersion() {
					return null;
				}

				@Override
				public String getAppWebsite() {
					return null;
				}

				@Override
				public int getAppMajorVersion() {
					return 5;
				}

			}), "data/filearchive");
	}

	/**
	 * Preferences of any other type cannot be switched, so the method reports true and logs an
	 * info message.
	 */
	public boolean isAutoSave() {
		if(getUserPrefs() instanceof UMFilePreferences) {
			return ((UMFilePreferences)getUserPrefs()).isAutoSave();
		} else {
			logger.info("changing auto save behaviour is only possible using UMFilePreferences implementation.");
			return true;
		}
	}

	/**
	 * Has effect only on UMFilePreferences. Otherwise the request is logged and ignored.
	 */
	public void setAutoSave(final boolean autoSave) {
		if(getUserPrefs() instanceof UMFilePreferences) {
			((UMFilePreferences)getUserPrefs()).setAutoSave(autoSave);
		} else {
			logger.info("changing auto save behaviour is only possible using UMFilePreferences implementation.");
		}
	}

	@Override
	public String getAppNameAndVersion() {
		// Joins the fixed application name and the display version with a single space.
		return getAppName() + " " + AppVersionInfo.getInstance().getDisplayVersion();
	}
}
