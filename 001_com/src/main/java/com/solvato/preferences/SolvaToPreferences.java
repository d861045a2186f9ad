/*
 * Gives access to every stored generation of the app's settings. UM2 to UM5 live in nodes of the
 * Java user preferences tree, while UM503 and UM6 come from a file-based factory that is created
 * once and kept statically. getAppPreferences points the app at the UM6 file store. The Exists and
 * IsEmpty checks and the default archive directories for older generations let calling code find
 * and read settings left by an earlier install.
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
	 * Created on first use by getUM503Preferences or getUM6Preferences and shared by both, so both
	 * calls return the same root node.
	 */
	private static UMFilePreferencesFactory preferencesFactory;

	public SolvaToPreferences(AppMetaData appMetaData) {
		super(appMetaData);
	}

	public static Preferences getUM3Preferences() {
		return Preferences.userRoot().node(UM3_PREFS_NODE);
	}

	public static Preferences getUM4Preferences() {
		return Preferences.userRoot().node(UM4_PREFS_NODE);
	}

	public static Preferences getUM503Preferences() {
		// Building the factory first sets the preferences file that its root node is read from.
		if (SolvaToPreferences.preferencesFactory==null)
			SolvaToPreferences.preferencesFactory=UMFilePreferencesFactory.create(AppInfo.getInstance());
		return SolvaToPreferences.preferencesFactory.userRoot();
	}

	public static Preferences getUM5Preferences() {
		return Preferences.userRoot().node(UM5_PREFS_NODE);
	}

	public static Preferences getUM6Preferences() {
		if (SolvaToPreferences.preferencesFactory==null)
			SolvaToPreferences.preferencesFactory=UMFilePreferencesFactory.create(AppInfo.getInstance());
		return SolvaToPreferences.preferencesFactory.userRoot();
	}
	
	@Override
	protected void createDefaultPreferences() {
	}

	@Override
	public Preferences getAppPreferences() {
		// The current settings come from the UM6 file store, not from the Java preferences tree.
		return getUM6Preferences();
	}

	@Override
	protected int getKeyCount() {
		return 0;
	}

	@Override
	public void preferenceChange(PreferenceChangeEvent preferenceChangeEvent) {
	}

	@Override
	protected boolean isLocaleSupported(URL url) {
		// A locale file is accepted only if the I18nXml singleton can parse it and finds the
		// expected language type; as a side effect, that singleton now holds the parsed file.
		return I18nXml.getInstance().loadAndValidate(url);
	}


	/**
	 * Each Exists check passes the node for one generation to isPreferencesExists; UM503 and UM6
	 * both pass the same file-based root.
	 */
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
		return Preferences.userRoot().node(UM2_PREFS_NODE);
	}

	/**
	 * Tests whether the UM3 node holds any keys. A node without keys is removed.
	 *
	 * @return true if the node holds keys
	 */
	public boolean isUM3PreferencesIsEmpty() {
		boolean empty;
		Preferences pUM3 = null;
		try {
			pUM3=getUM3Preferences();
			empty = pUM3 == null || pUM3.keys().length == 0;
		} catch (BackingStoreException e) {
			logger.log(Level.WARNING, "", e);
			return false;
		}
		// Preferences.node creates a missing node, so an empty node here may be one this check
		// just made; removing it leaves the tree as it was before the check.
		if (empty && pUM3 != null) {
			try {
				pUM3.removeNode();
			} catch (BackingStoreException e) {
				logger.log(Level.WARNING, "", e);
			}
		}
		return !empty;
	}

	/**
	 * Does the same for the UM4 node: true when it holds keys, the node is removed when empty, and
	 * false if the store can't be read.
	 */
	public boolean isUM4PreferencesIsEmpty() {
		boolean empty;
		Preferences pUM4 = null;
		try {
			pUM4=getUM4Preferences();
			empty = pUM4 == null || pUM4.keys().length == 0;
		} catch (BackingStoreException e) {
			logger.log(Level.WARNING, "", e);
			return false;
		}
		if (empty && pUM4 != null) {
			try {
				pUM4.removeNode();
			} catch (BackingStoreException e) {
				logger.log(Level.WARNING, "", e);
			}
		}
		return !empty;
	}

	public boolean isUM5PreferencesIsEmpty() {
		try {
			// Reads the keys of userPrefs, not of a UM5 node. Zero or one key counts as empty, and
			// so does a store read failure.
			String[] keys = userPrefs.keys();
			return (keys.length <= 1);
		} catch (BackingStoreException e) {
		}
		return true;
	}

	public boolean isUM503PreferencesIsEmpty(){
		// UM503 and UM6 share one file, so both report the same blank state.
		return FilePreferencesFactory.isBlankPreferences();
	}

	public boolean isUM6PreferencesIsEmpty(){
		return FilePreferencesFactory.isBlankPreferences();
	}
	
	public String getAppName() {
		return "SolvaTo";
	}

	public String getAppWebsite() {
		return "http://www.app.example";
	}

	public File getUM2DefaultFileArchiveDirectory() {
		// If user.home is unset, the empty default makes this a path relative to the working
		// directory.
		return new File(System.getProperty("user.home", ""), ".solvato/data/filearchive");
	}

	public File getUM3DefaultFileArchiveDirectory() {
			return new File(Native_HC.getPreferencesDirectory(), "SolvaTo/data/filearchive");
	}

	public File getUM4DefaultFileArchiveDirectory() {
		// The inline metadata supplies only the app name and major version 4; version and website
		// are null. The archive is the data/filearchive folder under that application data
		// directory.
		return new File(GetApplicationDataDirectory(new AppMetaData() {
			public String getAppName() {
				return "SolvaTo";
			}
			public String getAppVersion() {
				return null;
			}
			public String getAppWebsite() {
				return null;
			}
			public int getAppMajorVersion() {
				return 4;
			}
		}), "data/filearchive");
	}
	public File getUM5DefaultFileArchiveDirectory() {
		// Same as the UM4 directory but with major version 5.
		return new File(GetApplicationDataDirectory(new AppMetaData() {
			public String getAppName() {
				return "SolvaTo";
			}
			public String getAppVersion() {
				return null;
			}
			public String getAppWebsite() {
				return null;
			}
			public int getAppMajorVersion() {
				return 5;
			}
		}), "data/filearchive");
	}

	
	public boolean isAutoSave(){
		// Auto save can only be turned off in the file-based implementation; for any other store
		// this logs a note and reports true.
		if(getUserPrefs() instanceof UMFilePreferences){
			return ((UMFilePreferences)getUserPrefs()).isAutoSave();
		}else{
			logger.info("changing auto save behaviour is only possible using UMFilePreferences implementation.");
		}
		
		return true;
	}
	
	/**
	 * Does nothing except log when the user preferences are not the file-based implementation.
	 */
	public void setAutoSave(boolean autoSave){
		if(getUserPrefs() instanceof UMFilePreferences){
			((UMFilePreferences)getUserPrefs()).setAutoSave(autoSave);
		}else{
			logger.info("changing auto save behaviour is only possible using UMFilePreferences implementation.");
		}
		
	}	

	@Override
	public String getAppNameAndVersion() {
		// Example: the app name "SolvaTo", a space, then the full build version.
		return getAppName() + " " + AppInfo.getInstance().getFullBuildVersion();
	}
}
