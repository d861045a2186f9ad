/*
 * Supplies java.util.prefs roots backed by a single settings file. create resolves the file from
 * AppMetaData and stores it in the static preferencesFile, and userRoot later builds one
 * FilePreferences on that file. The file must be set before the first userRoot call, because the
 * root is created once and keeps the file it saw at that moment; systemRoot returns the same user
 * root.
 */
package com.solvato.app;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;
import java.util.prefs.PreferencesFactory;

public class FilePreferencesFactory implements PreferencesFactory
{

    /**
     * True when the settings file was absent at the last getPreferencesFile call.
     */
    public static boolean blankPreferences = false;


    protected static File preferencesFile;
    protected static Logger logger = Logger.getLogger(FilePreferencesFactory.class.getName());

    protected FilePreferences userRootPrefs;

    public static FilePreferencesFactory create(AppMetaData appMetaData)
    {
        FilePreferencesFactory fac = new FilePreferencesFactory();
        setPreferencesFile(getPreferencesFile(appMetaData));
        return fac;
    }

    public static String getPreferencesFileName(AppMetaData appMetaData)
    {
        return AppPreferences.GetApplicationDataDirectory(appMetaData).getAbsolutePath() +
                File.separator +
                "data/settings.properties";
    }

    public static File getPreferencesFile(AppMetaData appMetaData)
    {
        String prefsFile = getPreferencesFileName(appMetaData);

        File f = new File(prefsFile);

        // Recorded before the file is created, so the flag shows whether settings existed before
        // this run.
        blankPreferences = !f.exists();

        if (!f.exists()) {
            try
            {
                // Parent folders such as data are created first; failures are logged and the path
                // is still returned.
                f.getParentFile().mkdirs();
                f.createNewFile();
            }
            catch (IOException e)
            {
                logger.log(Level.WARNING, "", e);
            }
        }

        return new File(prefsFile).getAbsoluteFile();
    }

    public static boolean isBlankPreferences()
    {
        return blankPreferences;
    }

    public static void setPreferencesFile(File _preferencesFile)
    {
        preferencesFile = _preferencesFile;
    }

    @Override
    public Preferences systemRoot()
    {
        return userRoot();
    }

    @Override
    public Preferences userRoot()
    {
        if (userRootPrefs == null)
        {
            userRootPrefs = new FilePreferences(null, "", preferencesFile);
        }
        return userRootPrefs;
    }
}
