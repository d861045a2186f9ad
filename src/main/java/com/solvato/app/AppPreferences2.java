/*
 * Keeps per-user settings for an application in a properties file under a per-application data
 * directory, and derives the other per-user folders (data, logfiles, licence keys) from that same
 * directory. The constructor builds the file path from the platform's application data directory
 * plus the application name and major version. It loads the file through Commons Configuration
 * with auto-save on and registers the instance as a listener. Subclasses supply the
 * application-level preferences, the defaults, the key count and the test for which locale files
 * count as supported.
 */
package com.solvato.app;

import com.bley.nativeX.Native_HC;
import com.solvato.jnative.JNative;
import com.solvato.util.HC_OS;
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
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.configuration.event.ConfigurationEvent;
import org.apache.commons.configuration.event.ConfigurationListener;
import org.apache.commons.configuration.reloading.InvariantReloadingStrategy;

public abstract class AppPreferences2 implements ConfigurationListener{
	
	/**
	 * Assigned only after createUserPrefs returns, so it is null during that call;
	 * getAvailableLocales is the one method here that uses it.
	 */
	private Logger logger;
	/**
	 * Private and assigned nowhere else in this class, so every folder name built from it uses the
	 * name plus major version, for example Foo3 for name Foo and major version 3.
	 */
	private static boolean useVersionedDirectory = true;
	private AppMetaData appMetaData;
	private File userPrefsFile;
	private PropertiesConfiguration userPrefs;
 
	

	protected AppPreferences2(AppMetaData appMetaData) {

		this.appMetaData = appMetaData;
		// Holds the instance lock while the user settings are created, the same lock that
		// getUserPrefs and setUserPrefs take.
		synchronized (this) {

		    createUserPrefs();
			logger = Logger.getLogger(this.getClass().getName());

		}
	}


    protected synchronized void createUserPrefs(){

    	// The path is <application data directory>/data/settings.properties;
    	// GetApplicationDataDirectory creates the application folder if it is missing, but not the
    	// data subfolder.
    	userPrefsFile = new File(GetApplicationDataDirectory(appMetaData).getAbsolutePath() + File.separator + "data", "settings.properties");
    	if(!userPrefsFile.exists()){
			try {
				userPrefsFile.createNewFile();
				System.out.println("configFile.canRead() = " + userPrefsFile.canRead());
			} catch (IOException e) {
				e.printStackTrace();
			}    		
    	}

		try {
			// The file constructor of PropertiesConfiguration binds the configuration to the file
			// and reads it when the file exists.
			userPrefs = new PropertiesConfiguration(userPrefsFile);
		} catch (ConfigurationException e1) {
			e1.printStackTrace();
			// An unreadable file leaves an empty configuration bound to the same file.
			userPrefs = new PropertiesConfiguration();
			userPrefs.setFile(userPrefsFile);
		}
    	// The invariant strategy never asks for a reload, so edits made to the file from outside
    	// after this point are not picked up, while auto-save writes every change made through the
    	// configuration straight back to the file.
    	getUserPrefs().setReloadingStrategy(new InvariantReloadingStrategy());
		getUserPrefs().setAutoSave(true);

		try {
			// Fills the configuration from the file when it exists and the constructor above has
			// not read it already. Otherwise save writes the current in-memory state, which
			// creates the file.
			if (userPrefsFile.exists()) {
				if (getUserPrefs().isEmpty())
					getUserPrefs().load();
			}else{
				getUserPrefs().save();
			}
		}
		catch (ConfigurationException cnfe) {			
		
			// loading of the configuration file failed
			cnfe.printStackTrace();
		}
		getUserPrefs().addConfigurationListener(this);

    }


	public abstract org.apache.commons.configuration.PropertiesConfiguration getAppPreferences();

	protected abstract int getKeyCount();
   
   public synchronized org.apache.commons.configuration.PropertiesConfiguration getUserPrefs() {
	   return userPrefs;
    }
    
	/**
	 * Attaches the listener to the configuration held at this moment, so an object swapped in
	 * later by setUserPrefs does not carry it; nothing happens while no configuration is set.
	 */
	public void addConfigurationListener(org.apache.commons.configuration.event.ConfigurationListener configurationListener){
	     if(getUserPrefs() != null){
	         getUserPrefs().addConfigurationListener(configurationListener);
	     }
	}
	
	protected abstract void createDefaultPreferences();

    public void exportPreferences(File file){
        if(getUserPrefs() == null){
            return;
        }
        
    }

	public File getAppDataDirectory(){
		// Same folder as the settings folder in createUserPrefs; it is returned without being
		// created.
		return new File(getAppUserDirectory().concat(File.separator).concat("data"));
	}


    /**
     * Both logfile methods build <application data directory>/logfiles and create it, with any
     * missing parents, the first time it is absent.
     */
    public String getAppLogfilesDirectory(){
        String dirString;

        dirString = getApplicationDataDirectory().getAbsolutePath();
    	dirString = dirString + File.separator + "logfiles";
		File dirFile = new File(dirString);
	    if(!dirFile.exists())
	    	dirFile.mkdirs();
    	return dirString;
    }




	/**
	 * Looks for the name-plus-major-version folder without creating it, and without consulting
	 * useVersionedDirectory or the Android case that GetApplicationDataDirectory handles.
	 */
	public static boolean isApplicationDataDirectoryExists(AppMetaData appMetaData){
		File commonApplicationDataDir = JNative.getAppDataDirectory();
		File applicationDataDir = new File(commonApplicationDataDir.getAbsolutePath().concat(File.separator).concat(appMetaData.getAppName() + appMetaData.getAppMajorVersion()));
		return applicationDataDir.exists();
	}





	public String getAppNameAndVersion(){
		return this.getAppName() + " " + this.getAppVersion();
	}

	public String getAppVersion(){
		return appMetaData.getAppVersion();
	}

	public String getAppName(){
		return appMetaData.getAppName();
	}
	
	public int getAppMajorVersion(){
		return appMetaData.getAppMajorVersion();
	}

	public File getApplicationDataDirectory(){
		return GetApplicationDataDirectory(appMetaData);
	}
	
	/**
	 * On Android the platform directory itself is returned, with no per-application subfolder and
	 * no mkdirs. Elsewhere the folder is the application name followed by the major version when
	 * useVersionedDirectory is set, e.g. Foo and 3 give .../Foo3, and it is created with its
	 * parents if missing.
	 */
	public static File GetApplicationDataDirectory(AppMetaData appMetaData){
		File commonApplicationDataDir = JNative.getAppDataDirectory();
		if(HC_OS.isAndroid()){
			return commonApplicationDataDir;
		}
		File applicationDataDir;  
		if(useVersionedDirectory){
			applicationDataDir = new File(commonApplicationDataDir.getAbsolutePath().concat(File.separator).concat(appMetaData.getAppName() + appMetaData.getAppMajorVersion()));
		}else{
			applicationDataDir = new File(commonApplicationDataDir.getAbsolutePath().concat(File.separator).concat(appMetaData.getAppName()));
		}
		if( !applicationDataDir.exists()){
			applicationDataDir.mkdirs();
		}
		return applicationDataDir;
	}

	/**
	 * Same naming scheme, but rooted in the native preferences directory rather than the
	 * application data directory, and the folder is neither checked nor created.
	 */
	public File getOldApplicationDataDirectory(){
		File commonPreferencesDir = Native_HC.getPreferencesDirectory();
		File applicationDataDir;  
		if(useVersionedDirectory){
			applicationDataDir = new File(commonPreferencesDir.getAbsolutePath().concat(File.separator).concat(getAppName() + getAppMajorVersion()));
		}else{
			applicationDataDir = new File(commonPreferencesDir.getAbsolutePath().concat(File.separator).concat(getAppName()));
		}
		return applicationDataDir;
	}

	public String getAppUserDirectory(){
		return getApplicationDataDirectory().getAbsolutePath();
	}
	 
    public String getAppWebsite(){
    	return appMetaData.getAppWebsite();
    }
    
	public Vector<UMLocale> getAvailableLocales() {
		Vector<UMLocale> locales = new Vector<UMLocale>(10);

		// A relative path, so it resolves against the process working directory; a missing folder
		// yields an empty vector.
		File localeDirectory = new File("res/locales");
		File[] localeFiles;

		FilenameFilter ffXML = new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return name.endsWith("xml");
			}
		};

		if (localeDirectory.exists()) {
			localeFiles = localeDirectory.listFiles(ffXML);

			// Group 3 is the locale text between the i18n prefix (with an optional underscore) and
			// the trailing xml suffix: i18n_de.xml gives de and so Locale("de"), while i18n.xml
			// gives an empty string, which maps to English. Names ending in xml that do not fit
			// this form are skipped.
			Pattern pat = Pattern.compile("(i18n)(_?)(.*)(.xml)");
			Matcher mat;
			String localeName;
			UMLocale loc;

			for (File localeFile : localeFiles) {
				mat = pat.matcher(localeFile.getName());
				if (mat.matches()) {
					localeName = mat.group(3);
					if (localeName.length() <= 0) {
						loc = new UMLocale(Locale.ENGLISH);
					} else {
						loc = new UMLocale(new Locale(localeName));
					}
					try {
						// A locale is added only when the subclass accepts the file's URL; a
						// malformed URL is logged and that file skipped.
						if (this.isLocaleSupported(localeFile.toURL())) {
							locales.add(loc);
						}
					} catch (MalformedURLException e) {
						logger.log( Level.WARNING, "Error while reading i18n-file", e);
					}
				}
			}

		}
		return locales;
	}

	protected abstract boolean isLocaleSupported(URL locale);
    
    /**
     * The licence key folder is the application data directory itself, not a subfolder.
     */
    public String getLicenceKeyDirectory(){
        String dirString;
        dirString = getApplicationDataDirectory().getAbsolutePath();
		File dirFile = new File(dirString);
	    if(!dirFile.exists())
	    	dirFile.mkdirs();
    	return dirString;
    }

    public void importPreferences(File file){
        try {
			// Loading adds the given file's properties to the current configuration instead of
			// clearing it first, so keys absent from that file keep their values.
			getUserPrefs().load(file);
		} catch (ConfigurationException e) {
			e.printStackTrace();
		}
    }

    public void preferencesChanged() {
        System.out.println("not yet implemented");
    }

    public String getLogfilesDirectory() {
        String dirString;

        dirString = getApplicationDataDirectory().getAbsolutePath();
    	dirString = dirString + File.separator + "logfiles";
		File dirFile = new File(dirString);
	    if(!dirFile.exists())
	    	dirFile.mkdirs();
    	return dirString;
    }

	public void configurationChanged(
			ConfigurationEvent configurationEvent) {
		
	}


	/**
	 * @param userPrefs the userPrefs to set
	 */
	public synchronized void setUserPrefs(
			PropertiesConfiguration userPrefs) {
		this.userPrefs = userPrefs;
	}


	/**
	 * True only for a non-null configuration that holds at least one key.
	 */
	protected boolean isPreferencesExists(
			org.apache.commons.configuration.PropertiesConfiguration prefs)
	{
		if (prefs == null) {
			return false;
		}
		return prefs != null && !prefs.isEmpty();
	}

}
