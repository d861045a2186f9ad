/*
 * Supplies java.util.prefs with FilePreferences trees backed by a settings file inside the
 * application data directory. The file and the flag telling whether it was missing are static, so
 * create or setPreferencesFile must run before userRoot is first called on an instance. That
 * instance then builds its root once and keeps it, and systemRoot returns the same tree.
 */
package com.solvato.app;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;
import java.util.prefs.PreferencesFactory;

public class FilePreferencesFactory implements PreferencesFactory {
    /**
     * True when the last getPreferencesFile call found no file at that path.
     */
    private static boolean blankPreferences=false;
        
    protected static File preferencesFile;

    private static Logger logger = Logger.getLogger(FilePreferencesFactory.class.getName());

    public static FilePreferencesFactory create(AppMetaData appMetaData){
	FilePreferencesFactory fac = new FilePreferencesFactory();
	FilePreferencesFactory.setPreferencesFile(FilePreferencesFactory.getPreferencesFile(appMetaData));
	return fac;
    }
    
    public static String getPreferencesFileName(AppMetaData appMetaData){
    	return AppPreferences.GetApplicationDataDirectory(appMetaData).getAbsolutePath() + File.separator + "data/" + "settings.properties";
    }

	public static File getPreferencesFile(AppMetaData appMetaData) {
		String prefsFile = getPreferencesFileName(appMetaData);
		File f;
		// Existence is recorded before the file and its parents are created; if creation fails, a
		// warning is logged and the path is still returned.
		blankPreferences = !(f = new File(prefsFile)).exists();

		if (!f.exists()) {						
			try {
				f.getParentFile().mkdirs();
				f.createNewFile();
			} 
			catch (IOException e) {
				logger.log(Level.WARNING, "", e);
			}
		}
		return new File(prefsFile).getAbsoluteFile();
	}
    
    public static boolean isBlankPreferences(){
    	return blankPreferences;
    }
    
    public static void setPreferencesFile(File preferencesFile){
    	FilePreferencesFactory.preferencesFile=preferencesFile;
    }
    
    protected FilePreferences rootPreferences;

    public FilePreferencesFactory() {
    }

    @Override
    public Preferences systemRoot() {
        return userRoot();
    }

    @Override
    public Preferences userRoot() {
        // The root takes the static file that is current at this first call; later
        // setPreferencesFile calls do not affect it.
        if (rootPreferences == null) {
            rootPreferences = new FilePreferences(null, "", preferencesFile);
        }

        return rootPreferences;
    }
}
