package com.solvato.preferences;

import com.bley.nativeX.Native_HC;
import com.solvato.itunes.ITunesManager;
import com.solvato.main.FilenameExtensionFilterEnum;
import com.solvato.main.view.clock.UMClockPanel;
import com.solvato.main.view.skinning.DefaultSkin;
import com.solvato.main.view.skinning.DefaultSkinsMapBasic;
import com.solvato.main.view.skinning.DefaultSkinsMapFree;
import com.solvato.main.view.skinning.DefaultSkinsMapHome;
import com.solvato.main.view.skinning.DefaultSkinsMapProfessional;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.SearchType;
import com.solvato.options.FATableDoubleClickActions;
import com.solvato.util.HC_UI;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import javax.swing.KeyStroke;
import javax.swing.ToolTipManager;

/**
 * This class handles the user settings.
 */
public class SystemPreferences extends SolvaToPreferences {
	/**
	 * Preference key for the fader start of the mixer.
	 */
	public static final String MIXER_USE_FADER_START = "mixer.use_fader_start";

	/**
	 * Returns true if the FA search should be cleared.
	 */
	public boolean isClearFASearchEnabled() {
		return userPrefs.getBoolean("fa.clear_search", true);
	}

	/**
	 * Sets if the FA search should be cleared.
	 */
	public synchronized void setClearFASearchEnabled(boolean clearFASearch) {
		userPrefs.putBoolean("fa.clear_search", clearFASearch);
	}
	
	/** 
	 * Sets the main and the monitor soundcards of the specified player.
	 * @param playerid the player id
	 * @param mainsoundcardid the soundcardID of the MainSoundcard
	 * @param monitorsoundcardid the soundcardID of the MonitorSoundcard
	 */
	public synchronized void setPlayerSoundcards(final int playerid, final int mainsoundcardid, final int monitorsoundcardid) {
		// One key pair per player, e.g. player 3 writes "audio.player.3.mainsnd" and
		// "audio.player.3.monitorsnd".
		userPrefs.putInt(String.format("audio.player.%d.mainsnd", playerid), mainsoundcardid);
		userPrefs.putInt(String.format("audio.player.%d.monitorsnd", playerid), monitorsoundcardid);
	}
	
	/** 
	 * Sets the main and the monitor soundcards of the specified player.
	 * Only support for 2 players.
	 * @param playerid the player id
	 * @param mainsoundcardid the soundcardID of the MainSoundcard
	 * @param monitorsoundcardid the soundcardID of the MonitorSoundcard
	 */
	public synchronized void setPlayerSoundcards_(final int playerid, final int mainsoundcardid, final int monitorsoundcardid) {
		// Writes the same keys as setPlayerSoundcards, but any player id other than 1 or 2 is
		// silently ignored.
		if (playerid == 1) {
			userPrefs.putInt("audio.player.1.mainsnd", mainsoundcardid);
			userPrefs.putInt("audio.player.1.monitorsnd", monitorsoundcardid);
		} else if (playerid == 2) {
			userPrefs.putInt("audio.player.2.mainsnd", mainsoundcardid);
			userPrefs.putInt("audio.player.2.monitorsnd", monitorsoundcardid);
		}
	}
	
	/**
	 * Check if the tips must be shown.
	 * @return <code>true</code> if the tips must be shown else <code>false</code>
	 */
	public boolean isToolTipEnabled() {
		return userPrefs.getBoolean("g.showTooltips", true);
	}

	/**
	 * Enable or disable the tips in the UI.
	 * @param enabled <code>true</code> if the tips are enabled else <code>false</code>
	 */
	public synchronized void setToolTipEnabled(boolean enabled) {
		userPrefs.putBoolean("g.showTooltips", enabled);
		// Besides storing the setting, it is applied at once to the shared Swing tooltip manager.
		ToolTipManager.sharedInstance().setEnabled(enabled);
	}
	
	/**
	 * Gets if MADRIX is enabled.
	 * @return if it is enabled
	 */
	public boolean isMadrixEnabled() {
		return userPrefs.getBoolean("madrix.enabled", false);
	}

	/**
	 * Sets if MADRIX is enabled.

	 * @param enabled
	 *            if it is enabled
	 */
	public void setMadrixEnabled(boolean enabled) {
		userPrefs.putBoolean("madrix.enabled", enabled);
	}

	/**
	 * Gets the MADRIX host.
	 * @return the host
	 */
	public String getMadrixHost() {
		return userPrefs.get("madrix.host", "127.0.0.1");
	}

	/**
	 * Sets the MADRIX host.

	 * @param host
	 *            the host
	 */
	public void setMadrixHost(String host) {
		userPrefs.put("madrix.host", host);
	}

	/**
	 * Gets the MADRIX port number.
	 * @return the port number
	 */
	public int getMadrixPort() {
		return userPrefs.getInt("madrix.port", 80);
	}

	/**
	 * Sets the MADRIX port number.
	 * @param port
	 *            the port number
	 */
	public void setMadrixPort(int port) {
		userPrefs.putInt("madrix.port", port);
	}

	/**
	 * Get the FA db directory, creating it if needed.
	 * @return the database directory
	 */
	public File fa_getCurrentFileArchiveDirectory() {
		// A stored path that is no longer a directory is ignored in favour of the default, so a
		// removed or moved archive folder never blocks startup.
		String faDir = userPrefs.get("fa.db_dir", null);
		File faDirF;
		if (faDir == null) {
			faDirF = fa_getDefaultFileArchiveDirectory();
		} else {
			faDirF = new File(faDir);
			if (!faDirF.isDirectory()) {
				faDirF = fa_getDefaultFileArchiveDirectory();
			}
		}
		
		// The default directory may not exist yet on a first run, so it is created here; callers
		// can expect the returned directory to have been requested.
		if (!faDirF.exists()) {
			faDirF.mkdirs();
			logger.info("create Dir: " + faDirF.toString());
		}
		
		return faDirF;
	}
	
	/**
	 * Get the Index directory where the search index is stored.
	 * @return the index directory
	 */
	public File fa_getSearchIndexDirectory() {
		// Resolving the archive directory may create it, but the searchindex subdirectory itself
		// is not created here.
		File faDir = fa_getCurrentFileArchiveDirectory();
		return new File(faDir, "searchindex");
	}
	
	/**
	 * Get the FA db backup directory
	 * @return the backup directory
	 */
	public File fa_getCurrentFileArchiveBackupsDirectory() {
		return new File(fa_getCurrentFileArchiveDirectory(), "backups");
	}
	
	/**
	 * Get the default FA db directory
	 * @return the default database directory
	 */
	public File fa_getDefaultFileArchiveDirectory() {
		return new File(getUMDataDirectory(), "filearchive");
	}
	
	/**
	 * Get the cache directory used to cache covers.
	 * 
	 * @return the cover cache directory
	 */
	public File fa_getCoverCacheDirectory() {
		return new File(getCacheDirectory(), "covers");
	}
	
	/**
	 * Get the cache directory used to cache skins.
	 * 
	 * @return the skin cache directory
	 */
	public File getSkinCacheDirectory() {
		return new File(getCacheDirectory(), "skins");
	}
	
	/**
	 * Get the cache directory used to cache visualization templates
	 * 
	 * @return the visualization cache directory
	 */
	public File getVisualizationCacheDirectory() {
		// Unlike the cover and skin caches, this directory is created on demand before it is
		// returned.
		File dir = new File(getCacheDirectory(), "visualization");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * Get the data directory where all user data is placed to
	 * 
	 * @return data directory
	 */
	public File getUMDataDirectory() {
		// Base for the default file archive, the genre and dance style lists, the key mapping file
		// and the key mapping directory fallback.
		return new File(getApplicationDataDirectory(), "data");
	}

	/** get the columns hidden by default
	 * @return column indices as array of integer*/
	public int[] fa_getDefaultTableHiddenColumns() {
		// A new array is built on each call, so callers may modify it without changing later
		// defaults.
		int[] columns = { 23, 9, 10, 11, 12, 13, 14, 15, 16, 20, 17, 18, 19, 21, 27, 22, 25, 26, 24 };
		return columns;
	}

	/**
	 * @return the ITunes Location
	 */
	public File fa_getITunesLocation() {
		String loc = userPrefs.get("fa.itunes_location", null);
		// With no stored location, the iTunes manager's default library file is used.
		if (loc == null) {
			return ITunesManager.getInstance().getDefaultLibraryFile();
		} else {
			return new File(loc);
		}
	}

	/**
	 * Returns the device letter from the FA Filepath filter
	 */
	public String fa_getImporterDeviceLetterFrom() {
		return userPrefs.get("fa.deviceletter_from", "");
	}

	/**
	 * Returns the device letter  to set in the FA Filepath filter
	 */
	public String fa_getImporterDeviceLetterTo() {
		return userPrefs.get("fa.deviceletter_to", "");
	}
	
	/**
	 * Returns the filepath from filter in the FA
	 */
	public String fa_getImporterFilePathFrom() {
		return userPrefs.get("fa.filepath_from", "");
	}
	
	/**
	 * Returns the filepath to filter in the FA
	 */
	public String fa_getImporterFilePathTo() {
		return userPrefs.get("fa.filepath_to", "");
	}

	/**
	 * @return the last imported file
	 */
	public String fa_getLastFAImporterFile() {
		return userPrefs.get("fa.last_faimporter_file", "");
	}

	/**
	 * Returns the number of mixing session that should be saved by the FA
	 * 
	 */
	public int fa_getNumberOfMixingSessionsToSave() {
		return userPrefs.getInt("fa.nr_of_mixing_sessions_to_save", 100);
	}
	
	/**
	 * Returns the PreviewPlayer KeyStroke
	 */
	public KeyStroke fa_getPreviewPlayerKeyStroke() {
		String ksStr = "SPACE";
		return KeyStroke.getKeyStroke(ksStr);
	}

	/**
	 * Should this program rename the song files in the FA to artist minus title
	 * format?
	 * @return 'true' when the song files in the FA should renamed to artist
	 *         minus title format?
	 */
	public boolean fa_getRenameFilesToArtistMinusTitle() {
		return userPrefs.getBoolean("fa.filename_equals_artist_minus_title", false);
	}
	
	/**
	 * Get the pattern used to rename files.
	 * @return the pattern
	 */
	public String fa_getRenamePattern() {
		// The key itself contains the default pattern text; getter and setter must use exactly
		// this literal or the stored value is lost.
		return userPrefs.get(".rp.{artist} - {title}", "{artist} - {title}");
	}
	
	/**
	 * The stored id is used directly as an index into values(), so an id at or past the number of
	 * actions falls back to ACTION_ID3_INLINE. An unset key yields ACTION_PREVIEWPLAYER.
	 */
	public FATableDoubleClickActions fa_getTableDoubleClickAction() {
		int action = FATableDoubleClickActions.ACTION_ID3_INLINE.actionId;
		action = userPrefs.getInt("fa.table.dblclick_action", FATableDoubleClickActions.ACTION_PREVIEWPLAYER.actionId);
		if (action >= FATableDoubleClickActions.values().length) {
			action = FATableDoubleClickActions.ACTION_ID3_INLINE.actionId;
		}
		return FATableDoubleClickActions.values()[action];
	}
	
	/**
	 * Returns the last expanding state of the FA tree
	 */
	public String fa_getTreeExpandingState() {
		return userPrefs.get("fa.expanding_state", "");
	}

	/**
	 * Should the drag and drop look and feel in the FileAndFolderManagerTree
	 * disabled?
	 * 
	 * @return 'true' when the drag and drop look and feel in the
	 *         FileAndFolderManagerTree disabled?
	 */
	public boolean fa_isDisableDnDInFATree() {
		return userPrefs.getBoolean("fa.disable_dnd_in_tree", false);
	}

	/**
	 * Should the device letters of the files be renamed on import?
	 *
	 * @return 'true' when the device letters should be renamed
	 */
	public boolean fa_isRenameDeviceLettersOnImport() {
		return userPrefs.getBoolean("fa.rename_deviceletters", false);
	}

	/**
	 * The key is shared with fa_saveOnlyLastSearchQuery; false when unset.
	 */
	public boolean fa_isSaveOnlyLastSearchQuery() {
		return userPrefs.getBoolean("fa.solsq", false);
	}
	
	/**
	 * Should this program group by the first part of the filepath and its sub
	 * parts? (this means that this program uses the FileAndFolderManagerTree in
	 * viewtype subgroups )
	 * 
	 * @return 'true' when this program group by the first part of the filepath
	 *         and its sub parts?
	 */
	public boolean fa_isShowGroupAndSubgroups() {
		return userPrefs.getBoolean("fa.group_and_subgroups", false);
	}

	/**
	 * What is the divider location of the files/groups in the FA?
	 * @return dividerlocation position
	 */
	public int fa_leftPanel_getDividerLocation() {
		// Leading-dot key, distinct from "fa.set_divider_location" written by
		// fa_setDividerLocation.
		return userPrefs.getInt(".set_leftpanel_divider_location", 150);
	}

	/**
	 * What is the high of the files/groups in the FA?
	 * @return high position
	 */
	public int fa_leftPanel_getHigh() {
		return userPrefs.getInt(".set_leftpanel_high", 100);
	}

	/**
	 * Sets the divider location of the files/groups in the FA.
	 * @param position dividerlocation position
	 */
	public synchronized void fa_leftPanel_setDividerLocation(int position) {
		userPrefs.putInt(".set_leftpanel_divider_location", position);
	}

	/**
	 * Sets the high of the files/groups in the FA.
	 * @param position high position
	 */
	public synchronized void fa_leftPanel_setHigh(int position) {
		userPrefs.putInt(".set_leftpanel_high", position);
	}

	public void fa_saveOnlyLastSearchQuery(boolean only) {
		userPrefs.putBoolean("fa.solsq", only);
	}

	/**
	 * Sets the FA db directory. An existing "filearchive" or "data/filearchive"
	 * sub directory of the given directory is used instead, if present.
	 * @param dir the directory
	 * @return 'true' if the directory is usable, else the default directory is stored
	 */
	public boolean fa_setCurrentFileArchiveDirectory(File dir) {
		// A parent folder is accepted in place of the archive itself. For a given /x,
		// /x/filearchive is tried first, then /x/data/filearchive, else /x itself is used.
		if (dir.isDirectory()) {
			File subdir = new File(dir, "filearchive");
			if (subdir.isDirectory()) {
				dir = subdir;
			} else {
				subdir = new File(new File(dir, "data"), "filearchive");
				if (subdir.isDirectory()) {
					dir = subdir;
				}
			}
		}
		// Creates the chosen directory when missing so a new location can be picked. If it still
		// cannot be written, the default path is stored and false is returned.
		dir.mkdirs();
		if (dir.exists() && dir.isDirectory() && dir.canWrite()) {
			userPrefs.put("fa.db_dir", dir.getAbsolutePath());
			return true;
		}
		userPrefs.put("fa.db_dir", fa_getDefaultFileArchiveDirectory().getAbsolutePath());
		return false;
	}

	public void fa_setDisableDnDInFATree(boolean disable) {
		userPrefs.putBoolean("fa.disable_dnd_in_tree", disable);
	}

	public synchronized void fa_setDividerLocation(int position) {
		userPrefs.putInt("fa.set_divider_location", position);
	}

	/**
	 * Sets the ITunes Location
	 */
	public void fa_setITunesLocation(File loc) {
		String locStr = null;
		if (loc != null) {
			locStr = loc.getAbsolutePath();
		}
		userPrefs.put("fa.itunes_location", locStr);
	}

	public synchronized void fa_setImporterDeviceLetterFrom(String from) {
		userPrefs.put("fa.deviceletter_from", from);
	}

	public synchronized void fa_setImporterDeviceLetterTo(String to) {
		userPrefs.put("fa.deviceletter_to", to);
	}

	public void fa_setImporterFilePathFrom(String from) {
		userPrefs.put("fa.filepath_from", from);
	}

	public void fa_setImporterFilePathTo(String to) {
		userPrefs.put("fa.filepath_to", to);
	}

	public synchronized void fa_setLastFAImporterFile(String file) {
		userPrefs.put("fa.last_faimporter_file", file);
	}

	public synchronized void fa_setNumberOfMixingSessionsToSave(int number) {
		userPrefs.putInt("fa.nr_of_mixing_sessions_to_save", number);
	}

	public synchronized void fa_setPreviewPlayerKeyStroke(KeyStroke ks) {
		// A null keystroke leaves the stored value unchanged.
		if (ks != null) {
			userPrefs.put("fa.pp.keystroke", ks.toString());
		}
	}

	public synchronized void fa_setRenameDeviceLettersOnImport(boolean rename) {
		userPrefs.putBoolean("fa.rename_deviceletters", rename);
	}

	public synchronized void fa_setRenameFilePathOnImport(boolean rename) {
		userPrefs.putBoolean("fa.rename_filepath", rename);
	}

	public boolean fa_isRenameFilePathOnImport() {
		return userPrefs.getBoolean("fa.rename_filepath", false);
	}

	public synchronized void fa_setRenameFilesToArtistMinusTitle(boolean selected) {
		userPrefs.putBoolean("fa.filename_equals_artist_minus_title", selected);
	}

	/**
	 * Sets the pattern used to rename files, the default pattern if null.
	 * @param pattern the pattern
	 */
	public synchronized void fa_setRenamePattern(String pattern) {
		// A null pattern stores the default instead of removing the key.
		if (pattern == null) {
			pattern = "{artist} - {title}";
		}
		userPrefs.put(".rp.{artist} - {title}", pattern);
	}

	public void fa_setShowGroupAndSubgroups(boolean recursive) {
		userPrefs.putBoolean("fa.group_and_subgroups", recursive);
	}

	public void fa_setTableDoubleClickAction(FATableDoubleClickActions action) {
		userPrefs.putInt("fa.table.dblclick_action", action.actionId);
	}

	public synchronized void fa_setTreeExpandingState(String expandingStateString) {
		userPrefs.put("fa.expanding_state", expandingStateString);
	}

	public boolean g_getFullscreen() {
		return userPrefs.getBoolean("g.fullscreen", false);
	}

	public File g_getGenresListFile() {
		// Defaults to genres.xml inside the data directory when no file has been chosen.
		return new File(userPrefs.get("g.genres_list_file", getUMDataDirectory() + File.separator + "genres.xml"));
	}

	public File g_getDanceStyleListFile() {
		// Defaults to dancesstyles.xml inside the data directory when no file has been chosen.
		return new File(userPrefs.get("g.dancestyle_list_file",
				getUMDataDirectory() + File.separator + "dancesstyles.xml"));
	}

	public void g_setFullscreen(boolean fullscreen) {
		userPrefs.putBoolean("g.fullscreen", fullscreen);
	}

	public void g_setGenresListFile(File file) {
		userPrefs.put("g.genres_list_file", file.getAbsolutePath());
	}

	public void g_setDanceStyleListFile(File file) {
		userPrefs.put("g.dancestyle_list_file", file.getAbsolutePath());
	}

	@Override
	public String getAppWebsite() {
		return "http://www.soundsuite.example";
	}

	public File getCurrentSkinfile() {
		return new File(userPrefs.get("g.skin", null));
	}

	public File getCurrentUserKey() {
		return new File(getAppUserDirectory(), "soundsuite." + FilenameExtensionFilterEnum.UMKEY.getExtension());
	}

	public int[] getDefaultPlayListTableHiddenColumns() {
		// A new array is built on each call, so callers may modify it without changing later
		// defaults.
		int[] columns = { 12, 9, 11, 10, 13, 14, 8, 7, 15, 16, 17, 21, 18, 19, 20, 22, 23, 26, 24 };
		return columns;
	}

	/**
	 * Returns the default skin of the current edition for the current screen size.
	 * Falls back to the professional skin if that skin is missing or cannot be loaded.
	 */
	public File getDefaultSkinAsFile() {
		File skinFallback = new File(getSkinDefaultDirectory(), "skinUM60_pro.jar");
		File defaultSkin;
		// The professional, trial, student, NFR and bundle editions use the professional map.
		// Basic and its trial use the basic map, home and its trial the home map, and every other
		// edition the free map.
		if (!Edition.isProfessional() && !Edition.isProfessionalTrial() && !Edition.isProfessionalStudent()
				&& !Edition.isProfessionalNfr() && !Edition.isProfessionalBundle()) {
			if (!Edition.isBasic() && !Edition.isBasicTrial()) {
				if (!Edition.isHome() && !Edition.isHomeTrial()) {
					String skinURL = "skinUM60_free.jar";
					// The map is keyed by the screen size string. With no entry for this size, the
					// edition's generic jar name from the line above is kept.
					DefaultSkin defaultSkinObj = DefaultSkinsMapFree.getSkinMap().get(HC_UI.getScreenSizeAsString());
					if (defaultSkinObj != null) {
						skinURL = defaultSkinObj.getFileName();
					}
					defaultSkin = new File(getSkinDefaultDirectory(), skinURL);
				} else {
					String skinURL = "skinUM60_home.jar";
					DefaultSkin defaultSkinObj = DefaultSkinsMapHome.getSkinMap().get(HC_UI.getScreenSizeAsString());
					if (defaultSkinObj != null) {
						skinURL = defaultSkinObj.getFileName();
					}
					defaultSkin = new File(getSkinDefaultDirectory(), skinURL);
				}
			} else {
				String skinURL = "skinUM60_basic.jar";
				DefaultSkin defaultSkinObj = DefaultSkinsMapBasic.getSkinMap().get(HC_UI.getScreenSizeAsString());
				if (defaultSkinObj != null) {
					skinURL = defaultSkinObj.getFileName();
				}
				defaultSkin = new File(getSkinDefaultDirectory(), skinURL);
			}
		} else {
			String skinURL = "skinUM60_pro.jar";
			DefaultSkin defaultSkinObj = DefaultSkinsMapProfessional.getSkinMap().get(HC_UI.getScreenSizeAsString());
			if (defaultSkinObj != null) {
				skinURL = defaultSkinObj.getFileName();
			}
			defaultSkin = new File(getSkinDefaultDirectory(), skinURL);
		}
		URL defaultSkinURL = null;
		try {
			defaultSkinURL = defaultSkin.toURL();
		} catch (MalformedURLException e) {
			logger.log(Level.WARNING, "", e);
		}
		// The chosen skin is kept only if the file exists and loadSkin returns 1. Because of
		// short-circuiting, loadSkin is not called for a missing file. On either failure the
		// professional jar is returned without being checked.
		if (!defaultSkin.exists() || UMSkin.getInstance().loadSkin(defaultSkinURL) != 1) {
			defaultSkin = skinFallback;
		}
		return defaultSkin;
	}

	public File getDefaultUserMusicDir() {
		return Native_HC.getMusicDirectory();
	}

	public int[] getDefaultWaitListTableHiddenColumns() {
		// A new array is built on each call, so callers may modify it without changing later
		// defaults.
		int[] columns = { 12, 9, 11, 10, 13, 14, 8, 7, 15, 16, 17, 21, 18, 19, 20, 22, 23, 24, 26, 25 };
		return columns;
	}

	public int[] getDefaultWishListTableHiddenColumns() {
		// A new array is built on each call, so callers may modify it without changing later
		// defaults.
		int[] columns = { 1, 0, 5, 12, 9, 11, 10, 13, 14, 8, 7, 15, 16, 17, 21, 18, 19, 20, 22, 23, 26, 25 };
		return columns;
	}

	/**
	 * Mixer double variant: In seconds as double value.
	 * @return fadingDuration in seconds
	 */
	public double mixer_getFadingDurationDouble() {
		// Converts the stored milliseconds to seconds, e.g. the default 4000 gives 4.0. A negative
		// stored value is clamped to 0.
		double v = mixer_getFadingDurationAsMS() / 1000.0;
		if (v < 0 ) {
			v = 0;
		}
		return v;
	}
	
	/**
	 * Get fadingDuration as MS.
	 * @return fadingDuration durarion in ms
	 */
	public long mixer_getFadingDurationAsMS() {
		return userPrefs.getLong("mixer.fading_duration", 4000L);
	}
	
	/**
	 * Returns the layout of the groups table.
	 */
	public String getFileArchiveGroupsPanelLayout(final boolean waitlistMode) {
		// The mode becomes part of the key, e.g. "fagp.layout.true", so waitlist mode and normal
		// mode keep separate layouts. An unset layout is the empty string.
		String key = "fagp.layout." + waitlistMode;//$NON-NLS-1$
		return userPrefs.get(key, "");//$NON-NLS-1$
	}

	/**
	 * Returns the search type
	 * The default value is SEARCH_TYPE_SEARCH
	 */
	public SearchType getFileArchiveSearchType() {
		// -1 matches no search type, so an unset key falls through to SEARCH_TYPE_SEARCH.
		int typeID = userPrefs.getInt("fa.search.type", -1);

		SearchType searchType = null;
		if (typeID == SearchType.SEARCH_TYPE_FILTER.getId()) {
			searchType = SearchType.SEARCH_TYPE_FILTER;
		} else if (typeID == SearchType.SEARCH_TYPE_HIGHLIGHTER.getId()) {
			searchType = SearchType.SEARCH_TYPE_FILTER;
		} else if (typeID == SearchType.SEARCH_TYPE_LIVE_SEARCH.getId()) {
			searchType = SearchType.SEARCH_TYPE_LIVE_SEARCH;
		} else {
			searchType = SearchType.SEARCH_TYPE_SEARCH;
		}

		return searchType;
	}

	/**
	 *	Set the search type.
	 */
	public void setFileArchiveSearchType(SearchType searchType) {
		userPrefs.putInt("fa.search.type", searchType.getId());
	}

	/**
	 * Returns the length in frames until which a frame should be searched.
	 */
	public int getFrameSearchLength() {
		return userPrefs.getInt("audio.frameSearchLength", 10);
	}

	/**
	 * Sets the length in frames until which a frame should be searched.
	 *
	 * @param frameSearchLength
	 */
	public synchronized void setFrameSearchLength(int frameSearchLength) {
		userPrefs.putInt("audio.frameSearchLength", frameSearchLength);
	}

	/**
	 * Returns the g version.
	 * <p>
	 * If not available the current application version will be returned.
	 *
	 * @return GVersion
	 */
	public String getGVersion() {
		// When no value is stored, the current application version is returned, so an unset key
		// reads as up to date.
		return userPrefs.get("g.version", getAppVersion());
	}
	
	/**
	 * Sets the g version.
	 *
	 * @param GVersion
	 */
	public synchronized void setGVersion(String GVersion) {
		userPrefs.put("g.version", GVersion);
	}
	
	/**
	 * Gets the gain offset to prevent clipping (if RG is active).
	 */
	public double getGainOffsetWithRG() {
		return userPrefs.getDouble("mixer.rg.gainOffsetWithRG", 0.0);
	}

	/**
	 * Sets the gain offset ith RG active.
	 * @param gainOffset Gain offset
	 */
	public synchronized void setGainOffsetWithRG(double gainOffset) {
		userPrefs.putDouble("mixer.rg.gainOffsetWithRG", gainOffset);
	}
	
	/**
	 * Gets the gain offset to prevent clipping (if RG is inactive).
	 */
	public double getGainOffsetWithoutRG() {
		return userPrefs.getDouble("mixer.rg.gainOffsetWithoutRG", 0.0);
	}

	/**
	 * Sets the gain offset ith RG inactive.
	 * @param gainOffset Gain offset
	 */
	public synchronized void setGainOffsetWithoutRG(double gainOffset) {
		userPrefs.putDouble("mixer.rg.gainOffsetWithoutRG", gainOffset);
	}
	

	/**
	 * Get the general clock type.
	 * @return generalClocktype
	 */
	public UMClockPanel.ClockStyles getGeneralClocktype() {
		// Same pattern as the double-click action: the stored id indexes values(), and an id at or
		// past the number of styles falls back to CLOCK_STYLE_ANALOG_1.
		int id = userPrefs.getInt("g.clocktype", UMClockPanel.ClockStyles.CLOCK_STYLE_ANALOG_1.id);
		if (id >= UMClockPanel.ClockStyles.values().length) {
			id = UMClockPanel.ClockStyles.CLOCK_STYLE_ANALOG_1.id;
		}
		return UMClockPanel.ClockStyles.values()[id];
	}

	/**
	 * Sets the general clocktype.
	 * @param clocktype generalClocktype
	 * @see UMClockPanel.ClockStyles
	 */
	public void setGeneralClocktype(UMClockPanel.ClockStyles clocktype) {
		userPrefs.putInt("g.clocktype", clocktype.id);
	}

	/**
	 * Returns the number of preference keys.
	 * 
	 * @return the number of preference keys
	 */
	@Override
	protected int getKeyCount() {
		return 11;
	}

	public int getKnobMode() {
		return userPrefs.getInt("gui.knobmode", 0);
	}

	public synchronized void setKnobMode(int knobMode) {
		userPrefs.putInt("gui.knobmode", knobMode);
	}

	/**
	 * Returns the last CD device.
	 */
	public String getLastCDDevice() {
		// "/" is returned when no device has been stored.
		return userPrefs.get("g.last_cddevice", "/");
	}

	/**
	 * Sets the cd device letter.
	 *
	 * @param lastCDDevice 
	 */
	public synchronized void setLastCDDevice(String lastCDDevice) {
		userPrefs.put("g.last_cddevice", lastCDDevice);
	}

	/**
	 * Sets the last CD device index.
	 */
	public synchronized void setLastCDDevice(int lastCDDeviceIndex) {
		// This overload stores an index under its own key; it does not touch the device string
		// stored by setLastCDDevice(String).
		userPrefs.putInt("g.last_cddevice_index", lastCDDeviceIndex);
	}

	/**
	 * Gets the last CD device index.
	 */
	public int getLastCDDeviceIndex() {
		return userPrefs.getInt("g.last_cddevice_index", 0);
	}
	
	/**
	 * Returns a file pointing to the last directory used.
	 * 
	 * @return a file pointing to the last directory used.
	 */
	public File getLastDirectory() {
		return getLastDirectory(0);
	}

	//-- last Installation Time -------------------------------------------------------------------------------------------------------------- //
	/**
	 * Returns the last installation time.
	 * 
	 * @return 0 if no value is stored, the last installation time else
	 */
	public long getLastInstallationTime() {
		return userPrefs.getLong("g.lit", 0);
	}

	/**
	 * Sets the last installation time.
	 * 
	 * @param time the last installation time
	 */
	public void setLastInstallationTime(long time) {
		userPrefs.putLong("g.lit", time);
	}

	//-- last KeyMapping -------------------------------------------------------------------------------------------------------------- //

	/**
	 * Returns a file pointing to the last key mapping used.
	 * 
	 * @return a file pointing to the last key mapping used.
	 */
	public File getLastKeyMapping() {
		// The path is built from the data directory alone; no preference value is read here.
		String path = getUMDataDirectory()
				+ "/current_key_map.ukm";
		if (path != null) {
			return new File(path);
		} else {
			return null;
		}

	}

	/**
	 * Sets the last key mapping.
	 * 
	 * @param file
	 *            last key mapping
	 */
	public synchronized void setLastKeyMapping(File file) {
		userPrefs.put("setup.keymap", file.getAbsolutePath());
	}

	/** Means the last Directory of ExportKeyMapping or ImportKeyMapping
	 * @return File to the last used directory
	 */
	public File getLastKeyMappingDirectory(){
		String dir = userPrefs.get("g.last_keymapping_dir", null);
		File dirF = null;
		if (dir != null){
			dirF = new File(dir);
		}
		// Falls back to the data directory when nothing is stored or the stored directory no
		// longer exists.
		if (dirF == null || !dirF.exists()){
			dirF = getUMDataDirectory();
		}
		
		return dirF;
	}
	
	/** store the last used directory
	 * @param dir
	 */
	public void setLastKeyMappingDirectory(File dir){
		userPrefs.put("g.last_keymapping_dir", dir.getAbsolutePath());
	}
	
	//-- last OpenDirectories---------------------------------------------------------

	/**
	 * Returns a list of last used open directories.
	 * @return List containing the directories.
	 */
	public List<String> getLastOpenDirectories()
	{
		// The list is stored as a Java-serialized object in a byte array. A missing key,
		// unreadable bytes or an unknown class all end in an empty list rather than an exception.
		byte[] dirsB = userPrefs.getByteArray("g.last_open_dirs", null);
		if (dirsB != null){
			ByteArrayInputStream bi = null;
			ObjectInputStream ois = null;
			try {
				bi = new ByteArrayInputStream(dirsB);
				ois = new ObjectInputStream(bi);
				// Unchecked cast: the bytes are expected to hold the List written by
				// setLastOpenDirectories.
				return (List<String>) ois.readObject();
			} 
			catch (IOException e) {
				logger.log(Level.WARNING, "", e);
			}
			catch (ClassNotFoundException e) {
				logger.log(Level.WARNING, "", e);
			}
			finally {
				if (bi != null){
					try {
						bi.close();
					} catch (IOException e) {
						logger.log(Level.WARNING, "", e);
					}
				}
				if (ois != null){
					try {
						ois.close();
					} catch (IOException e) {
						logger.log(Level.WARNING, "", e);
					}
				}
			}
		}
		
		return new ArrayList<String>();
	}
	
	/**
	 * Sets a list of directories for last open directories.
	 * @param dirs Last used directories
	 */
	public void setLastOpenDirectories(List<String> dirs)
	{
		ByteArrayOutputStream bos = null;
		ObjectOutputStream oo = null;
		try {
			bos = new ByteArrayOutputStream();
			oo = new ObjectOutputStream(bos);
			oo.writeObject(dirs);
			// Flushing pushes the buffered serialized data into bos before its bytes are taken
			// below.
			oo.flush();
		} 
		catch (IOException e){
			logger.log(Level.WARNING, "", e);
		}
		finally {
			if (bos != null){
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (oo != null){
				try {
					oo.close();
				} catch (IOException e) {
					logger.log(Level.WARNING, "", e);
				}
			}
		}
		
		// Closing a ByteArrayOutputStream has no effect, so its bytes can still be read after the
		// finally block.
		userPrefs.putByteArray("g.last_open_dirs", bos.toByteArray());
	}
}
