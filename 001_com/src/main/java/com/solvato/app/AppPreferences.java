/*
 * Base for application settings kept in a java.util.prefs node. A subclass supplies the node, and
 * this class registers itself as a change listener on it. The class builds the per-user data,
 * logfile and licence directory paths from the app metadata, and creates them when asked. It lists
 * the UI locales found as i18n XML files, filtered by a subclass check. It can export the node to
 * a file with chosen keys held back and import a preferences file. The constructor calls the
 * abstract getAppPreferences, so a subclass override runs before the subclass's own fields are
 * initialized.
 */
package com.solvato.app;

import com.bley.nativeX.Native_HC;
import com.solvato.jnative.JNative;
import com.solvato.util.HC_OS;
import com.solvato.util.UMLocale;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;
import java.util.prefs.InvalidPreferencesFormatException;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;
import java.util.prefs.Preferences;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class AppPreferences implements PreferenceChangeListener {

    /**
     * Key of the synthetic event sent by preferencesChanged, so preferenceChange can tell it apart
     * from a real key change.
     */
    public static final String PREFERENCES_CHANGED = "preferences_changed";

    protected static final String DIRECTORY_NAME_LOGFILES = "logfiles";
    protected static final String DIRECTORY_NAME_LICENCE = "";
    protected Preferences userPrefs;
    protected Logger logger;
    private AppMetaData appMetaData;
    /**
     * Static and shared by every instance and by GetApplicationDataDirectory. When true, the
     * folder name is the app name plus its major version, so "App" with major version 3 gives
     * "App3".
     */
    public static boolean useMajorVersionForAppDirectory = true;

    protected AppPreferences(final AppMetaData appMetaData) {
        this.appMetaData = appMetaData;
        // The logger is named after the runtime subclass, not AppPreferences.
        logger =  Logger.getLogger(getClass().getName());
        createUserPrefs();
    }

    /**
     * If getAppPreferences returns null, userPrefs stays null and no listener is added.
     * exportPreferences then returns true, and addPreferencesChangeListener does nothing.
     */
    protected void createUserPrefs() {
    	userPrefs = getAppPreferences();
        if (userPrefs != null)
            userPrefs.addPreferenceChangeListener(this);
    }

    public abstract Preferences getAppPreferences();

    protected abstract int getKeyCount();

    public Preferences getUserPrefs() {
        return userPrefs;
    }

    /**
     * The listener is attached to the same node as this object, so it sees real key changes. It
     * does not see the direct call made by preferencesChanged.
     */
    public void addPreferencesChangeListener(final PreferenceChangeListener listener) {
        if (userPrefs != null)
            userPrefs.addPreferenceChangeListener(listener);
    }

    protected abstract void createDefaultPreferences();

    /**
     * Points at a "data" folder under the application data directory. Unlike the logfile path,
     * this folder is not created here.
     */
    public File getAppDataDirectory() {
        return new File(getAppUserDirectory().concat(File.separator).concat("data"));
    }

    /**
     * Creates the logfiles folder on demand. The mkdirs result is not checked, so the path is
     * returned even if creation failed.
     */
    public String getAppLogfilesDirectory() {
    	final String appdir =getApplicationDataDirectory().getAbsolutePath();
        final String str = appdir + File.separator + DIRECTORY_NAME_LOGFILES;
       

        final File file = new File(str);
        if (!file.exists()) file.mkdirs();
        return str;
    }

    public String getAppNameAndVersion() {
        return getAppName() + " " + getAppVersion();
    }

    public String getAppVersion() {
        return appMetaData.getAppVersion();
    }

    public String getAppName() {
        return appMetaData.getAppName();
    }

    public int getAppMajorVersion() {
        return appMetaData.getAppMajorVersion();
    }

    public File getApplicationDataDirectory() {
        return GetApplicationDataDirectory(appMetaData);
    }

    /**
     * Static so it can be used before an instance exists. On Android, the platform directory is
     * returned as is, with no app subfolder and no mkdirs.
     */
    public static File GetApplicationDataDirectory(final AppMetaData appMetaData) {
        File file = null;
        File dir = JNative.getAppDataDirectory();
        if (HC_OS.isAndroid()) return dir;

        if (useMajorVersionForAppDirectory)
            file = new File(dir.getAbsolutePath().concat(File.separator).concat(appMetaData.getAppName() + appMetaData.getAppMajorVersion()));
        else file = new File(dir.getAbsolutePath().concat(File.separator).concat(appMetaData.getAppName()));

        // mkdirs also creates missing parents, and its boolean result is ignored.
        if(file != null && !file.exists()) file.mkdirs();
        return file;
    }

    /**
     * Uses the same naming rule under a different base directory. It has no Android branch and
     * creates nothing, so callers can test whether this older location exists.
     */
    public File getOldApplicationDataDirectory() {
        File file = null;
        File dir = Native_HC.getPreferencesDirectory();

        if (useMajorVersionForAppDirectory)
            file = new File(dir.getAbsolutePath().concat(File.separator).concat(getAppName() + getAppMajorVersion()));
        else file = new File(dir.getAbsolutePath().concat(File.separator).concat(getAppName()));

        return file;
    }
    
    public String getAppUserDirectory() {
        return getApplicationDataDirectory().getAbsolutePath();
    }

    public String getAppWebsite() {
        return appMetaData.getAppWebsite();
    }

    /**
     * Scans res/locales relative to the working directory. "i18n.xml" leaves group 3 empty and
     * maps to English, while "i18n_de.xml" yields the locale "de". File order follows listFiles,
     * and 10 is only the initial capacity.
     */
    public Vector<UMLocale> getAvailableLocales() {
        final Vector<UMLocale> v = new Vector<UMLocale>(10);
        File f = new File("res/locales");
        // This filter only needs the name to end in "xml". The regex below does the stricter
        // match.
        final FilenameFilter xmlFilenameFilter = new FilenameFilter() {
            public boolean accept(File dir, String name) {
                return name.endsWith("xml");
            }
        };
        if (f != null && f.exists()) {
            String name = null;
            final Pattern pattern = Pattern.compile("(i18n)(_?)(.*)(.xml)");
            Matcher matcher;
            final File[] files = f.listFiles(xmlFilenameFilter);
            for (final File file : files) {
                matcher = pattern.matcher(file.getName());
                if (matcher.matches()) {
                    name = matcher.group(3);
                    UMLocale umlocale = null;
                    if (name.length() <= 0)
                        umlocale = new UMLocale(Locale.ENGLISH);
                    else
                        umlocale = new UMLocale(new Locale(name));

                    try {
                        // Each candidate is kept only if the subclass accepts its file URL. A bad
                        // URL is logged, and the scan goes on with the next file.
                        if (isLocaleSupported(file.toURL())) v.add(umlocale);
                    } catch (final MalformedURLException e) {
                        logger.log(Level.WARNING, "Error while reading i18n-file", e);
                    }
                }
            }
        }
        return v;
    }

    protected abstract boolean isLocaleSupported(URL url);

    /**
     * Returns the application data directory itself, creating it if absent.
     */
    public String getLicenceKeyDirectory() {
        final String dir = getApplicationDataDirectory().getAbsolutePath();
        final File file = new File(dir);
        if (!file.exists()) file.mkdirs();
        return dir;
    }

	/**
	 * Preferences.importPreferences is static, so values go to whatever nodes the file names, not
	 * necessarily userPrefs. Every failure is only logged, and the caller cannot tell if the
	 * import worked.
	 */
	public void importPreferences(final File file) {
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            Preferences.importPreferences(fileInputStream);
        } catch (final FileNotFoundException e) {
        	logger.log(Level.WARNING, "", e);
        } catch (final InvalidPreferencesFormatException e) {
        	logger.log(Level.WARNING, "", e);
        } catch (final IOException e) {
        	logger.log(Level.WARNING, "", e);
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (final IOException e) {
                	logger.log(Level.WARNING, "", e);
                }
            }
        }
    }

    /**
     * Passes an empty array, so no keys are held back.
     */
    public boolean exportPreferences(final File file) {
    	return exportPreferences(file, new IgnoredPreferencesKey[0]);
    }
    
    /**
     * Returns true when there is no node and false when writing failed. Held-back keys are put
     * back in both the success and failure cases.
     */
    public boolean exportPreferences(final File file, final IgnoredPreferencesKey... ignoredKeys) {
        if (userPrefs == null)
            return true;

        boolean done = false;

        FileOutputStream fileOutputStream = null;
        // Ignored keys are taken out before the export and put back afterwards
        final HashMap<IgnoredPreferencesKey, Object> m = new HashMap<IgnoredPreferencesKey, Object>();
        if (ignoredKeys != null) {
            for (final IgnoredPreferencesKey key : ignoredKeys) {
                // An absent key is mapped to null and so stays absent. The getter follows
                // key.type, and byte arrays apply only when isArray is set. The defaults show up
                // only when a stored string does not parse: for example, "abc" read as Integer is
                // stored, and later restored, as -1.
                if (userPrefs.get(key.keyName, null) == null)
                    m.put(key, null);
                else if (key.isArray && key.type.equals(Byte.class))
                    m.put(key, userPrefs.getByteArray(key.keyName, null));
                else if (key.type.equals(Integer.class))
                    m.put(key, userPrefs.getInt(key.keyName, -1));
                else if (key.type.equals(Double.class))
                    m.put(key, userPrefs.getDouble(key.keyName, -1.0));
                else if (key.type.equals(Boolean.class))
                    m.put(key, userPrefs.getBoolean(key.keyName, false));
                else if (key.type.equals(Float.class))
                    m.put(key, userPrefs.getFloat(key.keyName, -1));
                else if (key.type.equals(Long.class))
                    m.put(key, userPrefs.getLong(key.keyName, -1));
                else if (key.type.equals(String.class))
                    m.put(key, userPrefs.get(key.keyName, null));
                // The value is read before the remove, and each remove also fires a change event
                // to the registered listeners.
                userPrefs.remove(key.keyName);
            }
        }
        try {
            fileOutputStream = new FileOutputStream(file);

            // flush comes first so pending changes reach the backing store. exportNode writes only
            // this node's keys, not its children.
            userPrefs.flush();
            userPrefs.exportNode(fileOutputStream);
            done = true;
        } catch (final FileNotFoundException e) {
        	logger.log(Level.WARNING, "", e);
        } catch (final IOException e) {
        	logger.log(Level.INFO, "", e);
        } catch (final BackingStoreException e) {
        	logger.log(Level.WARNING, "", e);
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (final IOException e) {
                	logger.log(Level.WARNING, "", e);
                }
            }
        }
        // This runs after the finally block, so keys are restored even when the export failed.
        // Each typed put fires another change event.
        if (ignoredKeys != null) {
            final Set<IgnoredPreferencesKey> keys = m.keySet();
            for (final IgnoredPreferencesKey key : keys) {
                final Object ob = m.get(key);
                // Null values are not written back, i.e. a key that was absent before stays
                // absent.
                if (ob == null)
                    continue;
                if (key.isArray && key.type.equals(Byte.class))
                    userPrefs.putByteArray(key.keyName, (byte[]) ob);
                else if (key.type.equals(Integer.class))
                    userPrefs.putInt(key.keyName, (Integer) ob);
                else if (key.type.equals(Double.class))
                    userPrefs.putDouble(key.keyName, (Double) ob);
                else if (key.type.equals(Boolean.class))
                    userPrefs.putBoolean(key.keyName, (Boolean) ob);
                else if (key.type.equals(Float.class))
                    userPrefs.putFloat(key.keyName, (Float) ob);
                else if (key.type.equals(Long.class))
                    userPrefs.putLong(key.keyName, (Long) ob);
                else if (key.type.equals(String.class))
                    userPrefs.put(key.keyName, (String) ob);
                else
                	logger.info("Couldn't put preferences value of key: " + key + " => value: " + ob);
            }
        }
        return done;
    }

    /**
     * Calls this object's own preferenceChange directly and synchronously. Listeners added through
     * addPreferencesChangeListener are not notified.
     */
    public void preferencesChanged() {
        preferenceChange(new PreferenceChangeEvent(userPrefs, PREFERENCES_CHANGED, Boolean.toString(true)));
    }

    @Override
    public abstract void preferenceChange(final PreferenceChangeEvent event);

    /**
     * Builds the same logfiles path as getAppLogfilesDirectory and creates it if missing.
     */
    public String getLogfilesDirectory() {
    	final String appdir =getApplicationDataDirectory().getAbsolutePath();
        final String str = appdir + File.separator + DIRECTORY_NAME_LOGFILES;
        final File file = new File(str);
        if (!file.exists())
            file.mkdirs();
        return str;
    }

    @SuppressWarnings("unused")
	protected boolean isPreferencesExists(final Preferences prefs) {
        if (prefs == null) return false;
        boolean exists = true;
        try {
            exists = prefs != null && prefs.keys().length > 0;
        } catch (final BackingStoreException e) {
        	logger.log(Level.WARNING, "", e);
            return false;
        }
        if (!exists && prefs != null) {
            try {
                prefs.removeNode();
            } catch (final BackingStoreException e) {
            	logger.log(Level.WARNING, "", e);
            }
        }
        return exists;
    }
}
