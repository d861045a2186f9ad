/*
 * Factory that points the file-based preferences at the app's file and hands out one
 * UMFilePreferences root node.
 */
package com.solvato.preferences;

import com.solvato.app.AppMetaData;
import com.solvato.app.FilePreferencesFactory;

import java.util.prefs.Preferences;

public class UMFilePreferencesFactory extends FilePreferencesFactory {

	public static UMFilePreferencesFactory create(AppMetaData appMetaData) {
		// The file has to be set before any node is built, because userRoot passes preferencesFile
		// to the new root.
		FilePreferencesFactory.setPreferencesFile(getPreferencesFile(appMetaData));
		
	
		UMFilePreferencesFactory fac=new UMFilePreferencesFactory();
		return fac;
	}

	@Override
	public Preferences userRoot() {
		if (userRootPrefs == null)
			userRootPrefs = new UMFilePreferences(null, "", preferencesFile);
		return userRootPrefs;
	}

}
