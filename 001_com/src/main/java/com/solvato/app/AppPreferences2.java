/*
 * Base class that keeps an application's user settings in a settings.properties file inside a data
 * folder of its per-user data directory, and derives related paths from the AppMetaData it is
 * given. The constructor builds the settings object through createUserPrefs, which creates or
 * loads the file, turns on auto-save and registers the instance as a listener. The directory
 * helpers start from the platform data directory and add the application name, with the major
 * version appended when the shared useVersionedDirs flag is set; most of them create the folder
 * when it is absent. Access to userPrefs goes through synchronized getters and setters on the
 * instance.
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
import org.apache.commons.configuration.DefaultConfigurationBuilder;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.configuration.event.ConfigurationEvent;
import org.apache.commons.configuration.event.ConfigurationListener;
import org.apache.commons.configuration.reloading.InvariantReloadingStrategy;

public abstract class AppPreferences2 implements ConfigurationListener
{
	public static final String PREFERENCES_CHANGED = "preferences_changed";

	protected static final String LOGFILES_DIR_NAME = "logfiles";
	protected static final String EMPTY_STRING = "";
	protected Logger logger;

	/**
	 * Shared by all instances and by the static GetApplicationDataDirectory; changing it switches
	 * later lookups between, for example, Foo3 and Foo for name Foo and major version 3.
	 */
	public static boolean useVersionedDirs = true;
	private AppMetaData appMetaData;
	protected File settingsFile;
	protected PropertiesConfiguration userPrefs;

	protected AppPreferences2(AppMetaData appMetaData)
	{
		this.appMetaData = appMetaData;
		synchronized (this)
		{
			// logger is assigned only after createUserPrefs returns, so code reached from
			// createUserPrefs cannot use it; that method reports failures with printStackTrace
			// instead.
			createUserPrefs();
			logger = Logger.getLogger(this.getClass().getName());
		}
	}

	protected synchronized void createUserPrefs()
	{
		// Resolves to the application data directory plus data/settings.properties. The data
		// folder itself is not created here, so if it is missing createNewFile throws and the
		// IOException is only printed.
		settingsFile = new File(
				AppPreferences.GetApplicationDataDirectory(appMetaData).getAbsolutePath() +
				File.separator +
				"data", "settings.properties");

		if (!settingsFile.exists())
		{
			try
			{
				settingsFile.createNewFile();
				//recreate config file
				System.out.println("configFile.canRead() = " +
						settingsFile.canRead());
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		DefaultConfigurationBuilder factory = null;
		try
		{
			// If this fails, an empty configuration bound to the same file is used instead.
			userPrefs = new PropertiesConfiguration(settingsFile);
		}
		catch (ConfigurationException e)
		{
			e.printStackTrace();
			userPrefs = new PropertiesConfiguration();
			userPrefs.setFile(settingsFile);
		}

		// With the invariant strategy the file is never reloaded from disk, and with auto-save
		// each property change is written back to settingsFile.
		getUserPrefs().setReloadingStrategy(new InvariantReloadingStrategy());
		getUserPrefs().setAutoSave(true);

		try
		{
			if (settingsFile.exists())
			{
				// Loads again only when the first read produced no keys; a file with content was
				// already read by the constructor.
				if (getUserPrefs().isEmpty())
					getUserPrefs().load();
			}
			else
			{
				// Reached when the file still does not exist, for example after createNewFile
				// failed; saving writes the empty configuration to create it.
				getUserPrefs().save();
			}
		}
		catch (ConfigurationException e)
		{
			e.printStackTrace();
		}

		// Registers this instance; its configurationChanged is empty here, so subclasses can
		// override it to react to changes.
		getUserPrefs().addConfigurationListener(this);
	}

	/**
	 * @return the application preferences
	 */
	public abstract PropertiesConfiguration getAppPreferences();

	protected abstract int getKeyCount();

	public synchronized PropertiesConfiguration getUserPrefs()
	{
		return userPrefs;
	}

	@Override
	public void configurationChanged(ConfigurationEvent configurationEvent)
	{

	}

	/**
	 * Attaches only to the current userPrefs object; a later setUserPrefs call does not carry
	 * listeners over to the new object.
	 */
	public void addConfigurationListener(
			ConfigurationListener configurationListener)
	{
		if (getUserPrefs() != null)
		{
			getUserPrefs().addConfigurationListener(configurationListener);
		}
	}

	protected abstract void createDefaultPreferences();

	public void exportPreferences(File file)
	{
		if (getUserPrefs() == null) return;
	}

	/**
	 * Returns the application data directory plus data without creating it, unlike the logfiles
	 * and licence helpers.
	 */
	public File getAppDataDirectory()
	{
		return new File(getAppUserDirectory().concat(File.separator).concat("data"));
	}

	/**
	 * Builds the logfiles folder under the application data directory and creates it on first use;
	 * getLogfilesDirectory computes the same path.
	 */
	public String getAppLogfilesDirectory()
	{
		String dir = getApplicationDataDirectory().getAbsolutePath();
		String s = dir + File.separator + LOGFILES_DIR_NAME;
		File f = new File(s);
		if (!f.exists())
		{
			f.mkdirs();
		}
		return s;
	}

	/**
	 * Always checks the versioned name (Foo3 for Foo, major version 3), whatever useVersionedDirs
	 * says, and never creates the folder.
	 */
	public static boolean isApplicationDataDirectoryExists(AppMetaData appMetaData)
	{
		File appDataDir = JNative.getAppDataDirectory();
		File dir = new File(appDataDir.getAbsolutePath().concat(File.separator)
				.concat(appMetaData.getAppName() + appMetaData.getAppMajorVersion()));

		return dir.exists();
	}

	public String getAppNameAndVersion()
	{
		return getAppName() + " " + getAppVersion();
	}

	public String getAppVersion()
	{
		return appMetaData.getAppVersion();
	}

	public String getAppName()
	{
		return appMetaData.getAppName();
	}

	public int getAppMajorVersion()
	{
		return appMetaData.getAppMajorVersion();
	}

	public File getApplicationDataDirectory()
	{
		return GetApplicationDataDirectory(appMetaData);
	}

	/**
	 * Static so it can run before an instance exists. It creates the resolved folder when missing,
	 * for example the platform data directory plus Foo3 for app Foo, major version 3.
	 */
	public static File GetApplicationDataDirectory(AppMetaData appMetaData)
	{
		File dir = null;
		File appDataDir = JNative.getAppDataDirectory();
		if (useVersionedDirs)
		{
			dir = new File(appDataDir.getAbsolutePath().concat(File.separator)
					.concat(appMetaData.getAppName() + appMetaData.getAppMajorVersion()));
		}
		else
		{
			dir = new File(appDataDir.getAbsolutePath().concat(File.separator)
					.concat(appMetaData.getAppName()));
		}
		if (!dir.exists())
		{
			dir.mkdirs();
		}

		return dir;
	}

	/**
	 * Uses the preferences directory from Native_HC instead of JNative and creates nothing, so
	 * callers must check exists() themselves.
	 */
	public File getOldApplicationDataDirectory()
	{
		File dir = null;
		File appDataDir = Native_HC.getPreferencesDirectory();
		if (useVersionedDirs)
		{
			dir = new File(appDataDir.getAbsolutePath().concat(File.separator)
					.concat(getAppName() + getAppMajorVersion()));
		}
		else
			dir = new File(appDataDir.getAbsolutePath().concat(File.separator)
					.concat(getAppName()));

		return dir;
	}

	public String getAppUserDirectory()
	{
		return getApplicationDataDirectory().getAbsolutePath();
	}

	public String getAppWebsite()
	{
		return appMetaData.getAppWebsite();
	}

	/**
	 * Scans res/locales relative to the working directory. A file named i18n_de.xml yields locale
	 * de and i18n.xml yields English; a locale is added only if isLocaleSupported accepts its
	 * file.
	 */
	public Vector<UMLocale> getAvailableLocales()
	{
		Vector<UMLocale> locales = new Vector<UMLocale>(10);
		File i18nDir = new File("res/locales");
		FilenameFilter ffXML = new FilenameFilter()
		{
			public boolean accept(File dir, String name)
			{
				return name.endsWith("xml");
			}
		};

		if (i18nDir != null && i18nDir.exists())
		{
			File[] i18nsF = i18nDir.listFiles(ffXML);
			// The underscore is optional and the dot in (.xml) matches any character, so
			// i18nde.xml also gives de.
			Pattern pat = Pattern.compile("(i18n)(_?)(.*)(.xml)");
			UMLocale loc;
			for (File i18nFile : i18nsF)
			{
				Matcher mat = pat.matcher(i18nFile.getName());
				if (mat.matches())
				{
					String localeExtension = mat.group(3);
					if (localeExtension.length() <= 0)
					{
						loc = new UMLocale(Locale.ENGLISH);
					}
					else
					{
						loc = new UMLocale(new Locale(localeExtension));
					}
					try
					{
						if (isLocaleSupported(i18nFile.toURL()))
							locales.add(loc);
					}
					catch (MalformedURLException e)
					{
						logger.log(Level.WARNING, "Error while reading i18n-file", e);
					}
				}
			}
		}

		return locales;
	}

	protected abstract boolean isLocaleSupported(URL i18nFile);

	/**
	 * Returns the application data directory itself; GetApplicationDataDirectory already creates
	 * it, so mkdirs here only acts if the folder was removed in between.
	 */
	public String getLicenceKeyDirectory()
	{
		String dir = getApplicationDataDirectory().getAbsolutePath();
		String s = dir;
		File f = new File(s);
		if (!f.exists())
		{
			f.mkdirs();
		}
		return s;
	}

	/**
	 * Loads the file's properties into the current userPrefs object rather than replacing it; load
	 * errors are printed and otherwise ignored.
	 */
	public void importPreferences(File file)
	{
		try
		{
			getUserPrefs().load(file);
		}
		catch (ConfigurationException e)
		{
			e.printStackTrace();
		}

	}

	public void preferencesChanged()
	{
		System.out.println("not yet implemented");
	}

	public String getLogfilesDirectory()
	{
		String dir = getApplicationDataDirectory().getAbsolutePath();
		String s = dir + File.separator + LOGFILES_DIR_NAME;
		File f = new File(s);
		if (!f.exists())
		{
			f.mkdirs();
		}
		return s;
	}

	/**
	 * Returns false for null and for a configuration with no keys.
	 */
	protected boolean isPreferencesExists(PropertiesConfiguration prefs)
	{
		if (prefs == null)
			return false;
		boolean exists = prefs != null && !prefs.isEmpty();
		return exists;
	}

	/**
	 * Replaces the object returned by getUserPrefs; the listener and auto-save setup from
	 * createUserPrefs stay on the previous object.
	 */
	public synchronized void setUserPrefs(PropertiesConfiguration
			userPrefs)
	{
		this.userPrefs = userPrefs;
	}
}
