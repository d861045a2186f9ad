package com.solvato.preferences;

import com.solvato.app.AppMetaData;
import com.solvato.app.FilePreferencesFactory;

import java.util.prefs.Preferences;

/**
 * Factory that provides a {@link UMFilePreferences} instance as root of the file based preferences.
 */
public class UMFilePreferencesFactory extends FilePreferencesFactory {

  public static UMFilePreferencesFactory create(AppMetaData appMetaData) {
    // The file is set before the factory is built, through a static setter shared by every factory
    // instance.
    setPreferencesFile(getPreferencesFile(appMetaData));
    return new UMFilePreferencesFactory();
  }

  /**
   * Uses a custom FilePreferences extension.
   */
  @Override
  public Preferences userRoot() {
    // The root is created once, with the file set at that time, and later calls return the same
    // node.
    if(rootPreferences == null) {
      rootPreferences = new UMFilePreferences(null, "", preferencesFile);
    }
    return rootPreferences;
  }

}
