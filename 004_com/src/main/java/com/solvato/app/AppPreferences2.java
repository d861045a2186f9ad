/*
 * Abstract base for an application's preferences: it keeps a user settings file and derives
 * per-application directories from AppMetaData and the JNative application data directory.
 * Construction runs createUserPrefs under the instance lock. That method resolves <app data
 * dir>/data/settings.properties, creates the file when it is absent, wraps it in an ap held in
 * userPrefs and passes this object to that ap's a(). The directory helpers go through
 * GetApplicationDataDirectory, whose folder name depends on the static useVersionedDirectory flag.
 * Subclasses supply the application preferences, the key count, the defaults and the locale check
 * that getAvailableLocales uses.
 */
package com.solvato.app;

import com.bley.nativeX.Native_HC;
import com.solvato.jnative.JNative;
import com.solvato.util.UMLocale;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.ap;
import org.apache.commons.configuration.v;
import org.apache.commons.configuration.event.ConfigurationEvent;
import org.apache.commons.configuration.event.ConfigurationListener;

public abstract class AppPreferences2 implements ConfigurationListener {
	public static final String PREFERENCES_CHANGED_KEY = "preferences_changed";

	protected static final String LOGFILES_FOLDER = "logfiles";
	protected static final String EMPTY_VALUE = "";
	protected Logger logger;
	public static boolean useVersionedDirectory = true;
	private AppMetaData appMetaData;
	protected File settingsFile;

	protected AppPreferences2(AppMetaData appMetaData) {
		this.appMetaData = appMetaData;
		// initialize
		synchronized (this) {
			// createUserPrefs runs before logger is assigned, so nothing it calls may use logger.
			createUserPrefs();
			logger = Logger.getLogger(getClass().getName());
		}
	}

	protected synchronized void createUserPrefs() {

		// Path is <app data dir>/data/settings.properties. GetApplicationDataDirectory creates the
		// app directory but not the data subdirectory, so that is made here.
		settingsFile = new File(AppPreferences.GetApplicationDataDirectory(appMetaData).getAbsolutePath() + File.separator + "data",
				"settings.properties");

		// if the options file does not exists, we need to create it
		if (!settingsFile.exists()) {
			try {
				settingsFile.getParentFile().mkdirs();
				// If creation fails, the exception is printed, and the exists() check further down
				// then calls b() instead of r().
				settingsFile.createNewFile();
				System.out.println("configFile.canRead() = " + settingsFile.canRead());

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		v factory = null;
		try {
			// If the ap constructor throws, the method returns early, so userPrefs stays null on
			// first construction and the calls below are skipped.
			userPrefs = new ap(settingsFile);
		} catch (ConfigurationException e) {
			e.printStackTrace();
			return;
		}

		// Load the options
		getUserPrefs().a(new org.apache.commons.configuration.e.b_2());
		getUserPrefs().c(true);

		try {
			if (settingsFile.exists()) {
				getUserPrefs().r();
			} else {
				getUserPrefs().b();
			}

		} catch (ConfigurationException e) {
			e.printStackTrace();
		}
		// This object implements ConfigurationListener, but its configurationChanged has an empty
		// body.
		getUserPrefs().a(this);
	}

	public abstract ap getAppPreferences();

	protected abstract int getKeyCount();
	protected ap userPrefs;

	/**
	 * getUserPrefs and setUserPrefs synchronize on this, the same lock that createUserPrefs holds.
	 */
	public synchronized ap getUserPrefs() {
		return userPrefs;
	}

	public void addConfigurationListener(ConfigurationListener configurationListener) {
		// Does nothing when userPrefs is null, as after a failed ap constructor in
		// createUserPrefs.
		if (getUserPrefs() != null) {
			getUserPrefs().a(configurationListener);
		}
	}

	protected abstract void createDefaultPreferences();

	public void exportPreferences(File file) {
		if (getUserPrefs() == null)
			return;
	}

	public File getAppDataDirectory() {
		// Builds <application data dir>/data as a path only and does not create the data folder,
		// although GetApplicationDataDirectory has already created its parent.
		return new File(getAppUserDirectory().concat(File.separator).concat("data"));
	}

	public String getAppLogfilesDirectory() {
		String dir = getApplicationDataDirectory().getAbsolutePath();
		String s = dir + File.separator + LOGFILES_FOLDER;
		File f = new File(s);
		if (!f.exists()) {
			f.mkdirs();
		}
		return s;
	}

	public static boolean isApplicationDataDirectoryExists(AppMetaData appMetaData) {
		File appDataDir = JNative.getAppDataDirectory();
		// Always uses the versioned name and ignores useVersionedDirectory, and it creates
		// nothing: for name Foo and major version 3 it checks <app data>/Foo3.
		File dir = new File(appDataDir.getAbsolutePath().concat(File.separator)
				.concat((appMetaData.getAppName() + appMetaData.getAppMajorVersion())));
		return dir.exists();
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

	public static File GetApplicationDataDirectory(AppMetaData appMetaData) {
		File dir = null;
		
		File appDataDir = JNative.getAppDataDirectory();

		// With useVersionedDirectory true (the default), the major version is appended to the app
		// name with no separator; otherwise the app name alone is used.
		if (useVersionedDirectory) {
			dir = new File(appDataDir.getAbsolutePath().concat(File.separator)
					.concat((appMetaData.getAppName() + appMetaData.getAppMajorVersion())));
		} else {
			dir = new File(appDataDir.getAbsolutePath().concat(File.separator).concat(appMetaData.getAppName()));
		}

		// The folder and any missing parents are created whenever the folder is absent, so callers
		// receive an existing directory.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * Returns the old application data directory inside the native
	 * preferences directory. The directory is not created.
	 */
	public File getOldApplicationDataDirectory() {
		File dir = null;
		// Same naming rule as GetApplicationDataDirectory, but rooted at the Native_HC preferences
		// directory.
		File appDataDir = Native_HC.getPreferencesDirectory();
		if (useVersionedDirectory) {
			dir = new File(appDataDir.getAbsolutePath().concat(File.separator)
					.concat((getAppName() + getAppMajorVersion())));
		} else {
			dir = new File(appDataDir.getAbsolutePath().concat(File.separator).concat(getAppName()));
		}
		return dir;
	}

	public String getAppUserDirectory() {
		return getApplicationDataDirectory().getAbsolutePath();
	}

	public String getAppWebsite() {
		return appMetaData.getAppWebsite();
	}

	public Vector<UMLocale> getAvailableLocales() {
		Vector<UMLocale> locales = new Vector<>(10);
		// This is a relative path, so it resolves against the process working directory.
		File i18nDir = new File("res/locales");
		FilenameFilter ffXML = new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return name.endsWith("xml");
			}
		};

		if (i18nDir != null) {
			if (i18nDir.exists()) {
				File[] i18nsF = i18nDir.listFiles(ffXML);
				// Group 3 is the locale suffix: i18n_de.xml gives "de", and i18n.xml gives an
				// empty group, which is mapped to English below.
				Pattern pat = Pattern.compile("(i18n)(_?)(.*)(.xml)");
				for (File i18nFile : i18nsF) {
					Matcher mat = pat.matcher(i18nFile.getName());
					if (mat.matches()) {
						String localeExtension = mat.group(3);
						UMLocale loc;
						// a file without locale extension is the English default
						if (localeExtension.length() <= 0) {
							loc = new UMLocale(Locale.ENGLISH);
						} else {
							loc = new UMLocale(new Locale(localeExtension));
						}

						try {
							// A locale is added only if the subclass's isLocaleSupported accepts
							// the file's URL; a malformed URL is logged and that file is skipped.
							if (isLocaleSupported(i18nFile.toURL())) {
								locales.add(loc);
							}
						} catch (MalformedURLException e) {
							logger.log(Level.WARNING, "Error while reading i18n-file", e);
						}
					}
				}
			}
		}
		return locales;

	}

	protected abstract boolean isLocaleSupported(URL configURL);

	public String getLicenceKeyDirectory() {
		String dir = getApplicationDataDirectory().getAbsolutePath();
		// Returns the application data directory itself; it already exists after
		// GetApplicationDataDirectory, so mkdirs only runs if the folder was removed in between.
		String s = dir;
		File f = new File(s);
		if (!f.exists()) {
			f.mkdirs();
		}
		return s;
	}

	public void importPreferences(File file) {
		try {
			// Passes the file to a() on userPrefs and prints any ConfigurationException; a null
			// userPrefs throws NullPointerException here.
			getUserPrefs().a(file);

		} catch (ConfigurationException e) {
			e.printStackTrace();
		}
	}

	public void preferencesChanged() {
		System.out.println("not yet implemented");

	}

	public String getLogfilesDirectory() {
		String dir = getApplicationDataDirectory().getAbsolutePath();
		// Same path as getAppLogfilesDirectory: <application data dir>/logfiles, created if
		// absent.
		String s = dir + File.separator + LOGFILES_FOLDER;
		File f = new File(s);
		if (!f.exists()) {
			f.mkdirs();
		}
		return s;
	}

	protected boolean isPreferencesExists(ap prefs) {
		if (prefs == null)
			return false;
		// True only for a non-null ap whose G() returns false.
		boolean exists = (prefs != null && !prefs.G());
		return exists;
	}

	@Override
	public void configurationChanged(ConfigurationEvent configurationEvent) {
	}

	public synchronized void setUserPrefs(ap userPrefs) {
		this.userPrefs = userPrefs;
	}

}
