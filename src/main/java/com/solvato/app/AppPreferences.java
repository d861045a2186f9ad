/*
 * Base class for an application's settings: it resolves per-application directories on disk and
 * wraps a java.util.prefs node supplied by the subclass. The constructor stores the metadata,
 * names the logger after the runtime class and asks getAppPreferences for the node, registering
 * this object as its listener so preferenceChange sees later edits. Directory methods build paths
 * under the platform application-data directory, named from AppMetaData, and most create folders
 * as they go. The node can be exported to XML with chosen keys held out, preferences can be
 * imported from XML, and preferencesChanged sends a synthetic event; createUserPrefs,
 * addPreferencesChangeListener, exportPreferences and preferencesChanged check for a null node
 * first.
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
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
     * Same key that preferencesChanged puts into its synthetic event, so a preferenceChange
     * override can compare the event key against this constant.
     */
    public static final String PREFERENCES_CHANGED = "preferences_changed";
    /**
     * Matches the folder name that both logfile-directory methods build from a literal.
     */
    protected static final String DIRECTORY_NAME_LOGFILES = "logfiles";
    protected static final String DIRECTORY_NAME_LICENCE = "";
    /**
     * Null when getAppPreferences returns null; getUserPrefs then hands out null as well.
     */
    protected Preferences userPrefs;
    protected Logger logger;
    private AppMetaData appMetaData;
    /**
     * Static, so it applies to every instance at once; true appends the major version to the
     * folder name, for example name Foo with major version 2 gives Foo2, and false gives just Foo.
     */
    public static boolean useMajorVersionForAppDirectory = true;

    /**
     * createUserPrefs runs inside this constructor, so a subclass's getAppPreferences runs before
     * that subclass's own field initializers and must not depend on them.
     */
    public AppPreferences(final AppMetaData appMetaData) {
        this.appMetaData = appMetaData;
        // Named from getClass, so log records carry the concrete subclass name.
        this.logger = Logger.getLogger(this.getClass().getName());
        this.createUserPrefs();
    }

    /**
     * Registers this object as a listener of the node; calling it again registers it a second
     * time, and a null node is left without any listener.
     */
    protected void createUserPrefs() {
        this.userPrefs = this.getAppPreferences();
        if (this.userPrefs != null) {
            this.userPrefs.addPreferenceChangeListener(this);
        }
    }
    
    public abstract Preferences getAppPreferences();
    protected abstract int getKeyCount();

    /**
     * Returns the node itself, or null when the subclass supplied none.
     */
    public Preferences getUserPrefs() {
        return this.userPrefs;
    }
    
    /**
     * Adds a listener beside this object; with no node the listener is dropped silently.
     */
    public void addPreferencesChangeListener(final PreferenceChangeListener preferenceChangeListener) {
        if (this.userPrefs != null) {
            this.userPrefs.addPreferenceChangeListener(preferenceChangeListener);
        }
    }
    
    protected abstract void createDefaultPreferences();
    /**
     * Appends data to the application directory, for example a base of X gives X plus separator
     * plus data; unlike the logfile methods it does not create the folder.
     */
    public File getAppDataDirectory() {
        return new File(this.getAppUserDirectory().concat(File.separator).concat("data"));
    }

    /**
     * Resolves the application directory, which creates it if needed, then appends logfiles and
     * creates that folder too; getLogfilesDirectory returns the same path.
     */
    public String getAppLogfilesDirectory() {
        final String applicationDataDirectoryPath = this.getApplicationDataDirectory().getAbsolutePath();
        final String logfilesPath = applicationDataDirectoryPath + File.separator + "logfiles";
        final File logfilesDir = new File(logfilesPath);
        if (!logfilesDir.exists()) {
            logfilesDir.mkdirs();
        }
        return logfilesPath;
    }

    /**
     * Joins name and version with one space, so name N and version V give "N V".
     */
    public String getAppNameAndVersion() {
        return this.getAppName() + " " + this.getAppVersion();
    }

    public String getAppVersion() {
        return this.appMetaData.getAppVersion();
    }
    
    public String getAppName() {
        return this.appMetaData.getAppName();
    }
    
    public int getAppMajorVersion() {
        return this.appMetaData.getAppMajorVersion();
    }
    
    /**
     * Instance shortcut for the static resolver, using the metadata passed to the constructor.
     */
    public File getApplicationDataDirectory() {
        return GetApplicationDataDirectory(this.appMetaData);
    }
    
    /**
     * Starts from the platform directory given by JNative; on Android that directory is returned
     * as it is, with no app subfolder and no mkdirs.
     */
    public static File GetApplicationDataDirectory(final AppMetaData appMetaData) {
        final File appDataDirectory = JNative.getAppDataDirectory();
        if (HC_OS.isAndroid()) {
            return appDataDirectory;
        }
        // Elsewhere the folder name follows useMajorVersionForAppDirectory, and the folder is
        // created when it does not exist.
        File baseDirectory = null;
        if (AppPreferences.useMajorVersionForAppDirectory) {
            baseDirectory = new File(appDataDirectory.getAbsolutePath().concat(File.separator).concat(appMetaData.getAppName() + appMetaData.getAppMajorVersion()));
        }
        else {
            baseDirectory = new File(appDataDirectory.getAbsolutePath().concat(File.separator).concat(appMetaData.getAppName()));
        }
        if (!baseDirectory.exists()) {
            baseDirectory.mkdirs();
        }
        return baseDirectory;
    }

    
    /**
     * Builds the same folder name under the Native_HC preferences directory instead; it has no
     * Android branch and never creates the folder, so callers should check exists.
     */
    public File getOldApplicationDataDirectory() {
        final File preferencesDirectory = Native_HC.getPreferencesDirectory();
        File baseDirectory = null;
        if (AppPreferences.useMajorVersionForAppDirectory) {
            baseDirectory = new File(preferencesDirectory.getAbsolutePath().concat(File.separator).concat(this.getAppName() + this.getAppMajorVersion()));
        }
        else {
            baseDirectory = new File(preferencesDirectory.getAbsolutePath().concat(File.separator).concat(this.getAppName()));
        }
        return baseDirectory;
    }
    
    /**
     * Absolute path form of getApplicationDataDirectory, with the same folder-creating side
     * effect.
     */
    public String getAppUserDirectory() {
        return this.getApplicationDataDirectory().getAbsolutePath();
    }
    
    public String getAppWebsite() {
        return this.appMetaData.getAppWebsite();
    }
    
    /**
     * Looks in res/locales relative to the working directory; a missing folder yields an empty
     * vector.
     */
    public Vector<UMLocale> getAvailableLocales() {
        final Vector<UMLocale> locales = new Vector<UMLocale>(10);
        final File i18nDir = new File("res/locales");
        final FilenameFilter ffXML = new FilenameFilter() {
            @Override
            public boolean accept(final File dir, final String name) {
                // Matches any name ending in xml, even without a dot; the regex below narrows the
                // set further.
                return name.endsWith("xml");
            }
        };
        if (i18nDir.exists()) {
            final File[] i18nsF = i18nDir.listFiles(ffXML);
            // Group three is the locale part: i18n_de.xml gives de and i18n.xml gives an empty
            // string; the dot in the last group is unescaped, so it matches any one character.
            final Pattern pat = Pattern.compile("(i18n)(_?)(.*)(.xml)");
            for (final File i18nFile : i18nsF) {
                final Matcher matcher = pat.matcher(i18nFile.getName());
                if (matcher.matches()) {
                    UMLocale loc = null;
                    final String localeName = matcher.group(3);
                    // An empty locale part maps to English; otherwise the text becomes the
                    // language argument of a new Locale.
                    if (localeName.length() <= 0) {
                        loc = new UMLocale(Locale.ENGLISH);
                    }
                    else {
                        loc = new UMLocale(new Locale(localeName));
                    }
                    try {
                        // The subclass decides from the file's URL whether to offer the locale; a
                        // URL conversion failure is logged and only that file is skipped.
                        if (this.isLocaleSupported(i18nFile.toURL())) {
                            locales.add(loc);
                        }
                    }
                    catch (MalformedURLException e) {
                        this.logger.log(Level.WARNING, "Error while reading i18n-file", e);
                    }
                }
            }
        }
        return locales;
    }
    
    protected abstract boolean isLocaleSupported(final URL url);
    /**
     * Returns the application data directory path itself, with no subfolder, creating it if
     * absent.
     */
    public String getLicenceKeyDirectory() {
        final String applicationDataDirectoryPath = this.getApplicationDataDirectory().getAbsolutePath();
        final String licenceKeyPath = applicationDataDirectoryPath;
        final File licenceKeyDir = new File(licenceKeyPath);
        if (!licenceKeyDir.exists()) {
            licenceKeyDir.mkdirs();
        }
        return licenceKeyPath;
    }
    
    /**
     * Preferences.importPreferences is static, so it writes into whatever nodes the XML names, not
     * necessarily userPrefs; every failure is logged and none reaches the caller.
     */
    public void importPreferences(final File file) {
        FileInputStream in = null;
        try {
            // The stream is assigned inside the call so finally can close it; if opening the file
            // fails it stays null and nothing is closed.
            Preferences.importPreferences(in = new FileInputStream(file));
        }
        catch (FileNotFoundException e) {
            this.logger.log(Level.WARNING, "", e);
        }
        catch (InvalidPreferencesFormatException e2) {
            this.logger.log(Level.WARNING, "", e2);
        }
        catch (IOException e3) {
            this.logger.log(Level.WARNING, "", e3);
        } finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				logger.log(Level.WARNING, "", e);
			}
		}
    }
    
    /**
     * The single null is passed as the varargs array itself, so the overload below sees a null
     * array and exports every key.
     */
    public boolean exportPreferences(final File destFile) {
        return this.exportPreferences(destFile, null);
    }
    
    /**
     * Returns true without writing any file when there is no node; otherwise true only if flush
     * and exportNode both complete.
     */
    public boolean exportPreferences(final File destFile, final IgnoredPreferencesKey... ignoredPreferencesKeys) {
        if (this.userPrefs == null) {
            return true;
        }
        boolean succ = false;
        FileOutputStream fout = null;
        // Ignored keys are saved and removed before export, then restored afterwards.
        final HashMap<IgnoredPreferencesKey, Object> ingoredKeyValues = new HashMap<IgnoredPreferencesKey, Object>();
        if (ignoredPreferencesKeys != null) {
            for (final IgnoredPreferencesKey key : ignoredPreferencesKeys) {
                // A key with no stored value is recorded as null, so the restore step leaves it
                // absent.
                if (this.userPrefs.get(key.name, null) == null) {
                    ingoredKeyValues.put(key, null);
                }
                else if (key.array && key.type.equals(Byte.class)) {
                    ingoredKeyValues.put(key, this.userPrefs.getByteArray(key.name, null));
                }
                else if (key.type.equals(Integer.class)) {
                    ingoredKeyValues.put(key, this.userPrefs.getInt(key.name, -1));
                }
                else if (key.type.equals(Double.class)) {
                    ingoredKeyValues.put(key, this.userPrefs.getDouble(key.name, -1.0));
                }
                else if (key.type.equals(Boolean.class)) {
                    ingoredKeyValues.put(key, this.userPrefs.getBoolean(key.name, false));
                }
                else if (key.type.equals(Float.class)) {
                    ingoredKeyValues.put(key, this.userPrefs.getFloat(key.name, (float) -1));
                }
                else if (key.type.equals(Long.class)) {
                    ingoredKeyValues.put(key, this.userPrefs.getLong(key.name, (long) -1));
                }
                else if (key.type.equals(String.class)) {
                    ingoredKeyValues.put(key, this.userPrefs.get(key.name, null));
                }
                // Each ignored key is removed whatever its type, so it is left out of the exported
                // XML; a type that matches no branch has no saved entry and is not put back.
                this.userPrefs.remove(key.name);
            }
        }
        try {
            fout = new FileOutputStream(destFile);
            // Flush pushes the removals and any pending edits to the backing store before the node
            // is written out.
            this.userPrefs.flush();
            // exportNode writes only this node's own keys as XML, without its child nodes.
            this.userPrefs.exportNode(fout);
            succ = true;
        }
        catch (Exception e) {
            this.logger.log(Level.WARNING, "Export failed", e);
        }
        finally {
            if (fout != null) {
                try {
                    fout.close();
                }
                catch (IOException ex) {}
            }
        }
        // Both the removals above and these puts send preference change events to registered
        // listeners, this object included.
        if (ignoredPreferencesKeys != null) {
            for (final IgnoredPreferencesKey key : ingoredKeyValues.keySet()) {
                final Object savedValue = ingoredKeyValues.get(key);
                // Null marks a key that was absent, and such keys stay removed.
                if (savedValue != null) {
                    // Each check reads the current value with a default that cannot equal the
                    // saved one when the key is absent, for example saved 5 against getInt's
                    // Integer.MIN_VALUE gives 5 != MIN_VALUE, so putInt writes 5 back.
                    if (key.array && key.type.equals(Byte.class)) {
                        final byte[] current = this.userPrefs.getByteArray(key.name, null);
                        if (!Arrays.equals((byte[])savedValue, current)) {
                            this.userPrefs.putByteArray(key.name, (byte[])savedValue);
                        }
                    }
                    else if (key.type.equals(Integer.class)) {
                        if (this.userPrefs.getInt(key.name, Integer.MIN_VALUE) != (int)savedValue) {
                            this.userPrefs.putInt(key.name, (int)savedValue);
                        }
                    }
                    else if (key.type.equals(Double.class)) {
                        if (this.userPrefs.getDouble(key.name, Double.NaN) != (double)savedValue) {
                            this.userPrefs.putDouble(key.name, (double)savedValue);
                        }
                    }
                    else if (key.type.equals(Boolean.class)) {
                        // Using the negated saved value as the default makes an absent boolean
                        // always differ, so it is rewritten.
                        if (this.userPrefs.getBoolean(key.name, !(boolean)savedValue) != (boolean)savedValue) {
                            this.userPrefs.putBoolean(key.name, (boolean)savedValue);
                        }
                    }
                    else if (key.type.equals(Float.class)) {
                        if (this.userPrefs.getFloat(key.name, Float.NaN) != (float)savedValue) {
                            this.userPrefs.putFloat(key.name, (float)savedValue);
                        }
                    }
                    else if (key.type.equals(Long.class)) {
                        if (this.userPrefs.getLong(key.name, Long.MIN_VALUE) != (long)savedValue) {
                            this.userPrefs.putLong(key.name, (long)savedValue);
                        }
                    }
                    else if (key.type.equals(String.class)) {
                        final String current = this.userPrefs.get(key.name, null);
                        if (!savedValue.equals(current)) {
                            this.userPrefs.put(key.name, (String)savedValue);
                        }
                    }
                }
            }
        }
        return succ;
    }
    
    public void preferencesChanged() {
        // Delivers a synthetic event with key preferences_changed and value "true" directly to
        // this object's handler, not to other registered listeners.
        // With no node there is no event source, so nothing is delivered.
        if (this.userPrefs != null) {
            this.preferenceChange(new PreferenceChangeEvent(this.userPrefs, "preferences_changed", "true"));
        }
    }
    
    /**
     * Receives real node changes through the registration in createUserPrefs and the synthetic
     * preferences_changed event; overrides can tell them apart by the event key.
     */
    @Override
    public abstract void preferenceChange(final PreferenceChangeEvent evt);
    /**
     * Same path and folder creation as getAppLogfilesDirectory.
     */
    public String getLogfilesDirectory() {
        final String applicationDataDirectoryPath = this.getApplicationDataDirectory().getAbsolutePath();
        final String logfilesPath = applicationDataDirectoryPath + File.separator + "logfiles";
        final File logfilesDir = new File(logfilesPath);
        if (!logfilesDir.exists()) {
            logfilesDir.mkdirs();
        }
        return logfilesPath;
    }

    /**
     * Returns true only when the node holds at least one key; null input or a failure while
     * reading the keys gives false.
     */
    protected boolean isPreferencesExists(final Preferences prefs) {
        if (prefs == null) {
            return false;
        }
        boolean exists = false;
        try {
            exists = (prefs != null && prefs.keys().length > 0);
        }
        catch (BackingStoreException e) {
            this.logger.log(Level.WARNING, "", e);
            return false;
        }
        // An empty node is removed as a side effect, and later calls on a removed node throw
        // IllegalStateException, so callers should not reuse prefs after a false result; a failed
        // removal is only logged.
        if (!exists && prefs != null) {
            try {
                prefs.removeNode();
            }
            catch (BackingStoreException e) {
                this.logger.log(Level.WARNING, "", e);
            }
        }
        return exists;
    }
}
