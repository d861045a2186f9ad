/*
 * Stores the program's user settings in the java.util.prefs node set up by BasePreferences,
 * through typed getters and setters that each pair a fixed key with a default returned while
 * nothing is stored. Per-player mixer and audio settings put the player index into the key, for
 * example "mixer.1.gain". The single instance comes from getInstance, and creating it reads the
 * program version from the jar manifest and applies the stored locale as the Swing default.
 * Besides the store, the instance holds the version string and a cached antialiasing flag.
 */
package com.solvato.preferences;

import com.solvato.main.model.LocaleOption;
import com.solvato.main.model.io.FileUtils;
import com.solvato.main.view.ThemeManager;
import com.solvato.model.PlayerBase;
import com.solvato.model.RecorderBase;

import java.awt.Font;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.logging.Level;
import java.util.prefs.PreferenceChangeEvent;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComponent;
import javax.swing.UIManager;

public final class AppPreferences extends BasePreferences {
	/**
	 * Created lazily by getInstance; nothing in this class clears it.
	 */
	private static AppPreferences instance;
	/**
	 * Null until isAntialiasing first reads the store. After that only setAntialiasing refreshes
	 * it, because preferenceChange ignores changes made by other writers.
	 */
	private Boolean antialiasingCache;
	/**
	 * Main attributes of the jar manifest, left null when the jar or its manifest is not found.
	 */
	private Attributes manifestAttributes;
	/**
	 * Stays "?" when no jar or no Program-Version value is found, and becomes "corrupt" when
	 * reading the jar fails.
	 */
	private String version;

	/**
	 * The BasePreferences constructor has already run at this point, so logger and preferences are
	 * usable by the manifest read and by applyDefaultLocale.
	 */
	private AppPreferences() {
		version = "?";
		URL url = getClass().getResource("/lib/SolvaTo.jar");
		// read the program version from the jar manifest
		if (url != null) {
			try {
				// URL paths are percent-encoded, so a jar under "/my%20apps/lib" must become "/my
				// apps/lib" before JarFile can open it.
				String path = URLDecoder.decode(url.getPath(), "UTF-8");
				JarFile jarFile = new JarFile(path);
				Manifest manifest = jarFile.getManifest();
				if (manifest != null) {
					manifestAttributes = manifest.getMainAttributes();
					String v = manifestAttributes.getValue("Program-Version");
					if (v != null && !v.equals("")) {
						version = v;
					}
				}
			} catch (IOException e) {
				// Any IOException, such as a missing or damaged jar, is logged and marks the
				// version as corrupt, and construction still completes.
				logger.log(Level.WARNING, "", e);
				version = "corrupt";
			}
		}
		applyDefaultLocale();
	}

	/**
	 * Synchronized so that concurrent first callers cannot build two instances, each of which
	 * would read the manifest and reset the locale defaults.
	 */
	public static synchronized AppPreferences getInstance() {
		if (instance == null) {
			instance = new AppPreferences();
		}
		return instance;
	}

	public final int getDividerLocation() {
		return preferences.getInt("fa.set_divider_location", 150);
	}

	public final String getSelectedGroup() {
		return preferences.get("fa.set_selected_group", "");
	}

	public final void setDividerLocation(int dividerLocation) {
		preferences.putInt("fa.set_divider_location", dividerLocation);
	}

	public final void setSelectedGroup(String selectedGroup) {
		preferences.put("fa.set_selected_group", selectedGroup);
	}

	/**
	 * @return List of LocaleOptions, one for each found SolvaTo language
	 */
	public final Vector getLanguages() {
		// Collects languages from two places: the entries of lib/res.jar under res/i18n and the
		// xml files of the /res/i18n resource directory. A language found in both is added twice,
		// because nothing removes duplicates.
		Vector result = new Vector(10);

		File resfile = new File("lib/res.jar");
		try {
			JarFile jfile = new JarFile(resfile);
			Pattern pattern = Pattern.compile("(res/i18n/i18n)(_?)(.*)(.xml)");

			for (Enumeration e = jfile.entries(); e.hasMoreElements();) {
				JarEntry entry = (JarEntry) e.nextElement();
				Matcher matcher = pattern.matcher(entry.getName());
				if (matcher.matches()) {
					// Example: "res/i18n/i18n_de.xml" gives group 3 "de" and so Locale("de"),
					// while "res/i18n/i18n.xml" gives an empty group 3 and maps to English.
					String localname = matcher.group(3);
					result.add((localname.equals("")) ? new LocaleOption(Locale.ENGLISH) : new LocaleOption(new Locale(localname)));
				}
			}
		} catch (IOException e) {
			// A missing or unreadable lib/res.jar is only logged, and the directory scan below
			// still runs, so the result may be empty but is never null.
			logger.log(Level.WARNING, "Error while reading i18n-files", e);
		}

		// The directory may be null or absent, in which case only the jar's languages are
		// returned.
		File dir = FileUtils.getResourceFile("/res/i18n");
		FilenameFilter filter = new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.endsWith("xml");
			}
		};

		if (dir != null && dir.exists()) {
			String[] files = dir.list(filter);
			Pattern pattern = Pattern.compile("(i18n)(_?)(.*)(.xml)");
			for (String element : files) {
				Matcher matcher = pattern.matcher(element);
				if (matcher.matches()) {
					String localname = matcher.group(3);

					result.add((localname.equals("")) ? new LocaleOption(Locale.ENGLISH) : new LocaleOption(new Locale(localname)));
				}
			}
		}
		return result;
	}

	public final int getFadingDuration() {
		return preferences.getInt("mixer.fading_duration", 2000);
	}

	public final int getFadingStartTime() {
		return preferences.getInt("mixer.fading_start_time", 7000);
	}

	public final int getFrameSearchLength() {
		return preferences.getInt("audio.frameSearchLength", 100);
	}

	@Override
	protected final int expectedKeyCount() {
		// The BasePreferences constructor compares this with the number of keys already stored; a
		// mismatch is only logged.
		return 11;
	}

	public final int getLastCdDeviceIndex() {
		return preferences.getInt("g.last_cddevice_index", 0);
	}

	public final File getLastLoadDir() {
		return getLastLoadDir(0);
	}

	public final File getLastLoadDir(int id) {
		// Reads slot id of the recent load directories kept by setLastLoadDirs, where 0 is the
		// newest. An unstored slot falls back to the resource root path, and null comes back only
		// if that fallback is null too.
		String value = preferences.get("g.lastloaddir." + id, FileUtils.getResourcePath("/"));

		if (value != null) {
			return new File(value);
		}

		return null;
	}

	public final File getLastSaveDir() {
		return getLastSaveDir(0);
	}

	private File getLastSaveDir(int id) {
		// Uses the same slot scheme as getLastLoadDir, under the g.lastsavedir keys.
		String value = preferences.get("g.lastsavedir." + id, FileUtils.getResourcePath("/"));

		if (value != null) {
			return new File(value);
		}

		return null;
	}

	public final File getKeymapFile() {
		// Null when no keymap file was ever set.
		String fileName = preferences.get("setup.keymap", null);

		if (fileName != null) {
			return new File(fileName);
		}

		return null;
	}

	public final int getLastSoundFile(int playerId) {
		return preferences.getInt("soundplayer." + playerId + ".last_soundfile", 0);
	}

	public final int getLatency() {
		return preferences.getInt("audio.latency", 20);
	}

	public final Locale getLocale() {
		// The whole stored string is passed to Locale as the language, so "de" gives Locale("de").
		// With nothing stored, the current Swing default locale is used.
		String localeString = preferences.get("g.locale", null);

		if (localeString != null && !localeString.equals("")) {
			return new Locale(localeString);
		} else {
			return UIManager.getDefaults().getDefaultLocale();
		}
	}

	public final int getCrossfader() {
		return preferences.getInt("mixer.crossfader", 100);
	}

	public final int getEqHigh(int playerIndex) {
		return preferences.getInt("mixer." + playerIndex + ".eq.high", 100);
	}

	public final int getEqLow(int playerIndex) {
		return preferences.getInt("mixer." + playerIndex + ".eq.low", 100);
	}

	public final int getEqMid(int playerIndex) {
		return preferences.getInt("mixer." + playerIndex + ".eq.mid", 100);
	}

	public final int getGain(int playerIndex) {
		return preferences.getInt("mixer." + playerIndex + ".gain", 100);
	}

	public final boolean isMonitorOn(int playerIndex) {
		return preferences.getBoolean("mixer." + playerIndex + ".monitor.on", false);
	}

	public final boolean isMuteOn(int playerIndex) {
		return preferences.getBoolean("mixer." + playerIndex + ".mute.on", false);
	}

	public final int getMonitorVolume(int playerIndex) {
		return preferences.getInt("mixer." + playerIndex + ".monitor.volume", 0);
	}

	public final int getPan(int playerIndex) {
		return preferences.getInt("mixer." + playerIndex + ".pan", 100);
	}

	public final double getVolume(int playerIndex) {
		return preferences.getDouble("mixer." + playerIndex + ".volume", 10000.0);
	}

	public final int getPitchRange() {
		return preferences.getInt("audio.pitch_range", 32);
	}

	public final int getMainSoundcardId(int playerIndex) {
		return preferences.getInt("audio.player." + playerIndex + ".mainsnd", 0);
	}

	public final int getMonitorSoundcardId(int playerIndex) {
		return preferences.getInt("audio.player." + playerIndex + ".monitorsnd", 0);
	}

	public final URL getSkinUrl() {
		URL defaultSkin = null;

		try {
			String skin = preferences.get("g.skin", null);
			File file;
			// The stored skin path is used only while that file exists; otherwise the default skin
			// jar is used. Any exception is logged and yields null instead of a URL.
			if (skin != null && (file = new File(skin)).exists()) {
				defaultSkin = file.toURL();
			} else {
				defaultSkin = getDefaultSkinUrl();
			}
			logger.finest("Loading skin " + defaultSkin);
			return defaultSkin;
		} catch (Exception e) {
			logger.log(Level.WARNING, " -> defaultSkin = " + defaultSkin, e);
			return null;
		}
	}

	public final URL getDefaultSkinUrl() {
		try {
			// Resolved against the working directory, unlike getDataDir, which lies under the
			// user's home.
			URL defaultSkin = new File("data/skins/skinUM2_1024.jar").toURL();

			return defaultSkin;
		} catch (MalformedURLException e) {
			logger.log(Level.WARNING, "", e);
			return null;
		}
	}

	public final String getSwitchTool() {
		return preferences.get("g.switchtool", "mixer");
	}

	/**
	 * Returns the stored TOV output device number
	 * 
	 * @return int value
	 */
	public final int getTovOutputDevice() {
		return preferences.getInt("tov.outputDevice", 1);
	}

	/**
	 * Returns the stored TOV output volume
	 * 
	 * @return int value
	 */
	public final int getTovOutputVolume() {
		return preferences.getInt("tov.param.outputVolume", 100);
	}

	/**
	 * Returns the stored TOV reduced volume
	 * 
	 * @return double value
	 */
	public final double getTovReducedVolume() {
		return preferences.getDouble("tov.param.reducedVolume", 20.0);
	}

	/**
	 * Returns the stored TOV release delay
	 * 
	 * @return int value
	 */
	public final int getTovReleaseDelay() {
		return preferences.getInt("tov.param.releaseDelay", 500);
	}

	/**
	 * Returns the stored TOV threshold
	 * 
	 * @return double value
	 */
	public final double getTovThreshold() {
		return preferences.getDouble("tov.param.threshold", 50.0);
	}

	/**
	 * Returns the stored TOV recording device number
	 * 
	 * @return int value
	 */
	public final int getTovRecordingDevice() {
		return preferences.getInt("tov.recordingDevice", 1);
	}

	/**
	 * Returns the stored TOV recording port
	 * 
	 * @return String value
	 */
	public final String getTovRecordingPort() {
		return preferences.get("tov.recordingPort", "mic");
	}

	/**
	 * @return the program version from the manifest, "?" if none was found or "corrupt" if it could not be read
	 */
	public final String getVersion() {
		return version;
	}

	/**
	 * @return the version part before the first space with its dots removed, as integer, or -1 if that fails
	 */
	public final int getMajorVersion() {
		try {
			// Example: "1.2.3 beta" is cut at the first space to "1.2.3", loses its dots to "123"
			// and parses to 123. A version with no space, such as "?" or "corrupt", makes
			// substring throw and gives -1.
			String nice = version.substring(0, version.indexOf(" "));
			nice = nice.replace(".", "");
			return Integer.parseInt(nice);
		} catch (Exception e) {
			return -1;
		}
	}

	private void applyDefaultLocale() {
		// Copies the stored locale, or the existing Swing default when none is stored, into the
		// UIManager and JComponent defaults.
		UIManager.getDefaults().setDefaultLocale(getLocale());
		JComponent.setDefaultLocale(getLocale());

		// Only the exact value "true" of the system property solvato.model.off sets the static
		// modelOff flags of PlayerBase and RecorderBase; any other value leaves them untouched.
		String modelOff = System.getProperty("solvato.model.off", "false");
		if (modelOff.equals("true")) {
			PlayerBase.modelOff = true;
			RecorderBase.modelOff = true;
			logger.info("Switch model off");
		}
	}

	public final boolean isAntialiasing() {
		if (antialiasingCache == null) {
			antialiasingCache = preferences.getBoolean("g.antialiasing", true);
		}
		return antialiasingCache;
	}

	/**
	 * Reads any boolean key, giving false when it is not stored.
	 */
	public final boolean getFlag(String key) {
		return preferences.getBoolean(key, false);
	}

	public final boolean isConsistencyCheck() {
		return preferences.getBoolean("fa.consistency_check", true);
	}

	public final boolean isClearSearch() {
		return preferences.getBoolean("fa.clear_search", true);
	}

	public final boolean isDeleteFilesToTrash() {
		return preferences.getBoolean("fa.delete_files_to_trash", true);
	}

	public final boolean isCreateGroupsForDirs() {
		return preferences.getBoolean("general.fc.create_groups_for_dirs", true);
	}

	public final boolean isLoadDirsRecursive() {
		return preferences.getBoolean("general.fc.load_dirs_recursive", true);
	}

	public final boolean isReadFromCddb() {
		return preferences.getBoolean("soundplayer.read_from_cddb", true);
	}

	public final boolean isRemovePlayedFiles() {
		return preferences.getBoolean("soundplayer.remove_played_files", true);
	}

	public final boolean isShowConfirmationOnQuit() {
		return preferences.getBoolean("g.show_confirmation_on_quit", true);
	}

	public final boolean isPlayerInterruptConfirmation() {
		return preferences.getBoolean("g.player_interrupt_confirmation", true);
	}

	public final boolean isShowTooltips() {
		return preferences.getBoolean("g.showTooltips", true);
	}

	/**
	 * Receives every change on the node, since BasePreferences registers this object, but does
	 * nothing, so cached values such as antialiasingCache are not refreshed by it.
	 */
	@Override
	public final void preferenceChange(PreferenceChangeEvent evt) {
	}

	public final void setConsistencyCheck(boolean set) {
		preferences.putBoolean("fa.consistency_check", set);
	}

	public final void setClearSearch(boolean set) {
		preferences.putBoolean("fa.clear_search", set);
	}

	public final void setDeleteFilesToTrash(boolean set) {
		preferences.putBoolean("fa.delete_files_to_trash", set);
	}

	public final void setCreateGroupsForDirs(boolean set) {
		preferences.putBoolean("general.fc.create_groups_for_dirs", set);
	}

	public final void setLoadDirsRecursive(boolean set) {
		preferences.putBoolean("general.fc.load_dirs_recursive", set);
	}

	public final void setFadingDuration(int duration) {
		preferences.putInt("mixer.fading_duration", duration);
	}

	public final void setFadingStartTime(int time) {
		preferences.putInt("mixer.fading_start_time", time);
	}

	public final void setFrameSearchLength(int milliseconds) {
		preferences.putInt("audio.frameSearchLength", milliseconds);
	}

	public final void setAntialiasing(boolean set) {
		preferences.putBoolean("g.antialiasing", set);
		// The cache is updated together with the store so that isAntialiasing sees the new value
		// at once.
		antialiasingCache = set;
	}

	public final void setLastCdDeviceIndex(int index) {
		preferences.putInt("g.last_cddevice_index", index);
	}

	public final void setLastLoadDirs(File lastLoadDir) {
		// Keeps five recent load directories in slots 0 to 4. All current slots are read into the
		// array before any write, because writing first would overwrite a slot before it is
		// shifted. Example: stored A,B,C,D,E plus new X becomes X,A,B,C,D, dropping E. A directory
		// already in the list is not removed, so it can appear twice.
		File[] allLoadDirs = new File[5];
		for (int i = 0; i < allLoadDirs.length - 1; i++) {
			allLoadDirs[i + 1] = getLastLoadDir(i);
		}
		allLoadDirs[0] = lastLoadDir;
		for (int i = 0; i < allLoadDirs.length; i++) {
			setLastLoadDir(i, allLoadDirs[i]);
		}
	}

	public final void setLastLoadDir(int id, File lastLoadDir) {
		// Stores the absolute path, so a relative File is resolved against the working directory
		// at the time of the call.
		preferences.put("g.lastloaddir." + id, lastLoadDir.getAbsolutePath());
	}

	public final void setLastSaveDirs(File lastSaveDir) {
		// Applies the same five-slot shift as setLastLoadDirs, over the g.lastsavedir keys.
		File[] allSaveDirs = new File[5];
		for (int i = 0; i < allSaveDirs.length - 1; i++) {
			allSaveDirs[i + 1] = getLastSaveDir(i);
		}
		allSaveDirs[0] = lastSaveDir;
		for (int i = 0; i < allSaveDirs.length; i++) {
			setLastSaveDir(i, allSaveDirs[i]);
		}
	}

	private void setLastSaveDir(int id, File lastSaveDir) {
		preferences.put("g.lastsavedir." + id, lastSaveDir.getAbsolutePath());
	}

	public final void setKeymapFile(File file) {
		preferences.put("setup.keymap", file.getAbsolutePath());
	}

	public final void setLastSoundFile(int playerId, int soundfileIndex) {
		preferences.putInt("soundplayer." + playerId + ".last_soundfile", soundfileIndex);
	}

	public final void setLatency(int latency) {
		preferences.putInt("audio.latency", latency);
	}

	public final void setLocale(Locale locale) {
		// Example: Locale("de", "DE") is stored as "de_DE", and getLocale later passes that whole
		// string to Locale as the language. The JVM and JComponent defaults change at once, but
		// the UIManager default is set from the store only when the instance is created.
		preferences.put("g.locale", locale.toString());
		Locale.setDefault(locale);
		JComponent.setDefaultLocale(locale);
	}

	public final void setCrossfader(int value) {
		preferences.putInt("mixer.crossfader", value);
	}

	public final void setEqHigh(int playerIndex, int eqHigh) {
		preferences.putInt("mixer." + playerIndex + ".eq.high", eqHigh);
	}

	public final void setEqLow(int playerIndex, int eqLow) {
		preferences.putInt("mixer." + playerIndex + ".eq.low", eqLow);
	}

	public final void setEqMid(int playerIndex, int eqMid) {
		preferences.putInt("mixer." + playerIndex + ".eq.mid", eqMid);
	}

	public final void setGain(int playerIndex, int gain) {
		preferences.putInt("mixer." + playerIndex + ".gain", gain);
	}

	public final void setMonitorOn(int playerIndex, boolean startMonitor) {
		preferences.putBoolean("mixer." + playerIndex + ".monitor.on", startMonitor);
	}

	public final void setMuteOn(int playerIndex, boolean startMuted) {
		preferences.putBoolean("mixer." + playerIndex + ".mute.on", startMuted);
	}

	public final void setMonitorVolume(int playerIndex, int monitorVolume) {
		preferences.putInt("mixer." + playerIndex + ".monitor.volume", monitorVolume);
	}

	public final void setPan(int playerIndex, int pan) {
		preferences.putInt("mixer." + playerIndex + ".pan", pan);
	}

	public final void setVolume(int playerIndex, double volume) {
		preferences.putDouble("mixer." + playerIndex + ".volume", volume);
	}

	public final void setPitchRange(int pitchRange) {
		preferences.putInt("audio.pitch_range", pitchRange);
	}

	public final void setMainAndMonitorSoundcard(int playerIndex, int mainSoundcardId, int monitorSoundcardId) {
		System.out.println("mainsoundcardid = " + mainSoundcardId);
		// Both ids are written under the player's own keys and read back by getMainSoundcardId and
		// getMonitorSoundcardId.
		preferences.putInt("audio.player." + playerIndex + ".mainsnd", mainSoundcardId);
		preferences.putInt("audio.player." + playerIndex + ".monitorsnd", monitorSoundcardId);
	}

	public final void setReadFromCddb(boolean set) {
		preferences.putBoolean("soundplayer.read_from_cddb", set);
	}

	public final void setRemovePlayedFiles(boolean set) {
		preferences.putBoolean("soundplayer.remove_played_files", set);
	}

	public final void setShowConfirmationOnQuit(boolean showConfirmation) {
		preferences.putBoolean("g.show_confirmation_on_quit", showConfirmation);
	}

	public final void setPlayerInterruptConfirmation(boolean playerInterruptConfirmation) {
		preferences.putBoolean("g.player_interrupt_confirmation", playerInterruptConfirmation);
	}

	public final void setSkin(File skin) {
		preferences.put("g.skin", skin.getAbsolutePath());

	}

	public final void setSwitchTool(String toolType) {
		preferences.put("g.switchtool", toolType);
	}

	/**
	 * Sets the parameters of the threshold detector.
	 * 
	 * @param outputVolume output volume
	 * @param threshold switching threshold
	 * @param reducedVolume reduced volume
	 * @param releaseDelay release delay
	 */
	public final void setTovParams(int outputVolume, double threshold, double reducedVolume, int releaseDelay) {
		// Writes the four keys read by getTovOutputVolume, getTovThreshold, getTovReducedVolume
		// and getTovReleaseDelay, each of which keeps its own default while unset.
		preferences.putInt("tov.param.outputVolume", outputVolume);
		preferences.putDouble("tov.param.threshold", threshold);
		preferences.putDouble("tov.param.reducedVolume", reducedVolume);
		preferences.putInt("tov.param.releaseDelay", releaseDelay);
	}

	public final void setTovDevices(int outputDevice, int recordingDevice, String recordingPort) {
		preferences.putInt("tov.outputDevice", outputDevice);
		preferences.putInt("tov.recordingDevice", recordingDevice);
		preferences.put("tov.recordingPort", recordingPort);
	}

	public final void setShowTooltips(boolean set) {
		preferences.putBoolean("g.showTooltips", set);
	}

	public final void setTrayOnFrameClosing(boolean set) {
		preferences.putBoolean("g.tray_on_frame_closing", set);
	}

	public final boolean isTrayOnFrameClosing() {
		return preferences.getBoolean("g.tray_on_frame_closing", false);
	}

	public final void setMinimodeOnFrameClosing(boolean set) {
		preferences.putBoolean("g.minimode_on_frame_closing", set);
	}

	public final boolean isMinimodeOnFrameClosing() {
		return preferences.getBoolean("g.minimode_on_frame_closing", false);
	}

	public final boolean isAskOnFrameClosing() {
		return preferences.getBoolean("g.ask_on_frame_closing", true);
	}

	public final void setAskOnFrameClosing(boolean set) {
		preferences.putBoolean("g.ask_on_frame_closing", set);
	}

	public final void setCheckForUpdates(boolean set) {
		preferences.putBoolean("g.check_for_updates", set);
	}

	public final boolean isCheckForUpdates() {
		return preferences.getBoolean("g.check_for_updates", true);
	}

	public static File getDataDir() {
		// Resolves to user.home/.solvato/data, independent of the working directory used by the
		// relative "data/..." paths.
		return new File(getAppHomeDir().concat(File.separator).concat("data"));
	}

	public static String getAppHomeDir() {
		// Falls back to "/" when user.home is not set. For example, "/home/user" gives
		// "/home/user/.solvato".
		String userDir = System.getProperty("user.home", "/");
		return userDir.concat(File.separator).concat(".solvato");
	}

	public final File getFileArchiveDir() {
		// Resolves to the filearchive folder inside getDataDir, for example
		// "/home/user/.solvato/data/filearchive".
		return new File(getDataDir().getAbsolutePath().concat(File.separator).concat("filearchive"));
	}

	public final Font getFileArchiveFont() {
		// Returns the theme's default font unless a font was stored with setFileArchiveFont.
		Font defaultFont = ThemeManager.getInstance().defaultFont;
		String encFont = preferences.get("filearchive.font", null);
		if (encFont != null) {
			defaultFont = decodeFont(encFont);
		}
		return defaultFont;
	}

	public final void setFileArchiveFont(Font font) {
		preferences.put("filearchive.font", encodeFont(font));
	}

	/**
	 * Encodes the font as "name,style,size", so a bold 12-point Dialog font becomes "Dialog,1,12"
	 * (Font.BOLD is 1). A null font is stored as "sans serif", which decodeFont turns into a plain
	 * 10-point font of that name.
	 */
	private static String encodeFont(Font font) {
		if (font == null) {
			return "sans serif";
		}
		return font.getName() + "," + font.getStyle() + "," + font.getSize();
	}

	private static Font decodeFont(String encFont) {
		String[] vals = encFont.split(",");
		// The fallbacks of plain style and size 10 apply when a field is missing or not a number.
		// Both parses share one try, so "Dialog,x,12" fails on the style and keeps size 10 as
		// well, while "sans serif" has no second field and decodes to style 0, size 10.
		int style = 0;
		int size = 10;
		try {
			style = Integer.parseInt(vals[1]);
			size = Integer.parseInt(vals[2]);
		} catch (Exception e) {
		}
		return new Font(vals[0], style, size);
	}

	public final Font getPlaylistFont() {
		// Uses the same decoding as getFileArchiveFont, under the playlist key.
		Font defaultFont = ThemeManager.getInstance().defaultFont;
		String encFont = preferences.get("soundplayer.playlist.font", null);
		if (encFont != null) {
			defaultFont = decodeFont(encFont);
		}
		return defaultFont;
	}

	public final void setPlaylistFont(Font font) {
		preferences.put("soundplayer.playlist.font", encodeFont(font));
	}

	public final void setPid(int pid) {
		preferences.putInt("pid", pid);
	}

	public final int getPid() {
		return preferences.getInt("pid", -1);
	}

	public final boolean isUseVolumeNormalization() {
		return preferences.getBoolean("mixer.useVolumeNormalization", true);
	}

	public final void setUseVolumeNormalization(boolean b) {
		preferences.putBoolean("mixer.useVolumeNormalization", b);
	}

	public final void setGainOffset(double offset) {
		preferences.putDouble("mixer.gainOffset", offset);
	}

	public final double getGainOffset() {
		return preferences.getDouble("mixer.gainOffset", 0.0);
	}
}
