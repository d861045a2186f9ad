package com.solvato.preferences;

import com.bley.nativeX.Native_HC;
import com.solvato.app.Preferences_HC;
import com.solvato.id3.Track2;
import com.solvato.itunes.ITunesManager;
import com.solvato.main.FilenameExtensionFilterEnum;
import com.solvato.main.view.skinning.DefaultSkin;
import com.solvato.main.view.skinning.DefaultSkinsMapBasic;
import com.solvato.main.view.skinning.DefaultSkinsMapFree;
import com.solvato.main.view.skinning.DefaultSkinsMapHome;
import com.solvato.main.view.skinning.DefaultSkinsMapProfessional;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.model.pn.Frequency;
import com.solvato.model.pn.MixerQuality;
import com.solvato.model.pn.ScratchingQuality;
import com.solvato.model.pn.SoundSystem;
import com.solvato.model.pn.TimeStretchingQuality;
import com.solvato.options.FATableDoubleClickActions;
import com.solvato.util.HC_UI;
import com.solvato.util.UMS;
import com.solvato.util.UrlConverter;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import javax.swing.KeyStroke;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;

import org.apache.commons.io.FileUtils;

public class SystemPreferences extends SolvaToPreferences {

	public TimeStretchingQuality audio_getTimeStretchingQualityDefault() {
		return TimeStretchingQuality.TIMESTRETCHING_QUALITY_COMPROMISE;
	}

	public boolean audio_isUseSilenceDetection() {
		return userPrefs.getBoolean("audio.sd.enabled", true);
	}

	public void audio_setFrequency(Frequency frequency) {
		userPrefs.putInt("audio.frequency", frequency.getFrequency());
	}

	public void audio_setMixerQuality(MixerQuality mixerQuality) {
		userPrefs.putInt("audio.mixer_quality", mixerQuality.getId());
	}

	public void audio_setPreferredASIODriver(int id) {
		userPrefs.putInt("audio.pref_asio_driver", id);
	}

	public void audio_setScratchingQuality(ScratchingQuality scratchingQuality) {
		userPrefs.putInt("audio.scratching_quality", scratchingQuality.getId());
	}
	
	public void audio_setSilenceDetectionThreshold(double dB) {
		userPrefs.putDouble("audio.sd.trh", dB);
	}

	public void audio_setSoundSystem(SoundSystem audioSystem) {
		userPrefs.putInt("audio.soundsystem", audioSystem.getId());
	}

	public void audio_setTimeStretchingQuality(TimeStretchingQuality timeStretchingQuality) {
		userPrefs.putInt("audio.time_strech_quality", timeStretchingQuality.getId());
	}
	
	/**
	 * The flag is also passed to Track2, so it does not stay only in the store.
	 */
	public void audio_setUseSilenceDetection(boolean useSilenceDetection) {
		userPrefs.putBoolean("audio.sd.enabled", useSilenceDetection);		
		Track2.setUseSilenceDetection(useSilenceDetection);
	}

	public void chooseDefaultSkin() {
		setSkin(FileUtils.toFile(getDefaultSkin()));
	}

	public void chooseDefaultUMProfessionalSkin() {
		setSkin(FileUtils.toFile(getDefaultSkin()));
	}

	/**
	 * Most steps write back each setting's current value, or its default when unset, so that every
	 * key is present in the store. The setters with side effects, such as tooltips, also apply the
	 * value now.
	 */
	@Override
	public void createDefaultPreferences() {
		setLocale(UIManager.getDefaults().getDefaultLocale());

		
		setDebugging(isDebugging());
		
		audio_setOutputLatency(audio_getOutputLatency());
		audio_setInputLatency(audio_getInputLatency());

		setSkin(new File(getSkin().getFile()));

		g_setMainMode(gui_getMainMode());
		
		fa_set_selected_group(fa_get_selected_group());
		

		setCheckFAConsistencyEnabled(isCheckFAConsistencyEnabled());

		setClearFASearchEnabled(isClearFASearchEnabled());

		// Unlike the steps around it, this always resets players 1 and 2 to soundcard 1 for both
		// main and monitor output, discarding earlier choices.
		setPlayerSoundcards(1, 1, 1);
		setPlayerSoundcards(2, 1, 1);


		setToolTipEnabled(isToolTipEnabled());
		
		setMadrixEnabled(isMadrixEnabled());
		setMadrixHost(getMadrixHost());
		setMadrixPort(getMadrixPort());
	}

	public boolean isDebugging() {
		return userPrefs.getBoolean("g.debugging", false);
	}
	
	public void setDebugging(boolean state) {
		userPrefs.putBoolean("g.debugging", state);
	}

	public void audio_setOutputLatency(int latencyInMS) {
		userPrefs.putInt("audio.out.latency", latencyInMS);
	}

	public int audio_getOutputLatency() {
		// Default 20 ms. The bounds handed to Preferences_HC are 1 and 100.
		return Preferences_HC.getInt(userPrefs, "audio.out.latency", audio_getLatencyDefault(), 1, 100);
	}

	public void audio_setInputLatency(int latencyInMS) {
		userPrefs.putInt("audio.in.latency", latencyInMS);
	}
	
	public int audio_getInputLatency() {
		// Default 60 ms. The bounds handed to Preferences_HC are 2 and 200.
		return Preferences_HC.getInt(userPrefs, "audio.in.latency", audio_getInputLatencyDefault(), 2, 200);
	}
	
	public int audio_getLatencyDefault() {
		return 20;
	}

	public int audio_getInputLatencyDefault() {
		return 60;
	}

	public boolean isAntialiased() {
		return true;
	}



	public void g_setMainMode(MainModes mainMode) {
		userPrefs.putInt("g.switchmode", mainMode.id);
	}

	public MainModes gui_getMainMode() {
		int index;
		// && binds tighter than ||, so the version check applies only to the VST mode. A stored id
		// past the end of MainModes or the iTunes mode always falls back to the mixer. VST falls
		// back only while the app version compares at or below "4.0.0".
		if ((index = userPrefs.getInt("g.switchmode", MainModes.MAINMODE_MIXER.id)) >= MainModes.values().length || 
		index == MainModes.MAINMODE_EXTERNAL_ITUNES.id || index == MainModes.MAINMODE_EXTERNAL_VST.id && UMS.compareVersions(getInstance().getAppVersion(), "4.0.0") <= 0) {
			index = MainModes.MAINMODE_MIXER.id;
		}
		
		MainModes modes;
		// The stored id is used as an index into values(), so each MainModes id must equal its
		// position in the enum.
		return modes = MainModes.values()[index];
	}

	public void setLastMonitorID(final String monitorID) {
		userPrefs.put("g.last.monitor.id", monitorID);
	}

	public String getLastMonitorID() {
		return userPrefs.get("g.last.monitor.id", "");
	}

	public void fa_set_selected_group(String path) {
		userPrefs.put("fa.set_selected_group", path);
	}

	public String fa_get_selected_group() {
		return userPrefs.get("fa.set_selected_group", "");
	}

	public boolean isCheckFAConsistencyEnabled() {
		return userPrefs.getBoolean("fa.consistency_check", false);
	}

	public void setCheckFAConsistencyEnabled(boolean state) {
		userPrefs.putBoolean("fa.consistency_check", state);
	}

	public boolean isClearFASearchEnabled() {
		return userPrefs.getBoolean("fa.clear_search", true);
	}

	public void setClearFASearchEnabled(boolean clearFASearch) {
		userPrefs.putBoolean("fa.clear_search", clearFASearch);
	}

	public void setPlayerSoundcards(final int playerid, final int mainsoundcardid, final int monitorsoundcardid) {
		// Keys are built from the player id, e.g. player 2 gives "audio.player.2.mainsnd" and
		// "audio.player.2.monitorsnd". Any id is accepted.
		userPrefs.putInt(String.format("audio.player.%d.mainsnd", playerid), mainsoundcardid);
		userPrefs.putInt(String.format("audio.player.%d.monitorsnd", playerid), monitorsoundcardid);
	}
	
	/**
	 * Writes the same keys as setPlayerSoundcards, but only for players 1 and 2. Any other id
	 * writes nothing.
	 */
	public void setPlayerSoundcards_(final int playerid, final int mainsoundcardid, final int monitorsoundcardid) {
		if (playerid == 1) {
			userPrefs.putInt("audio.player.1.mainsnd", mainsoundcardid);
			userPrefs.putInt("audio.player.1.monitorsnd", monitorsoundcardid);
		} else if (playerid == 2) {
			userPrefs.putInt("audio.player.2.mainsnd", mainsoundcardid);
			userPrefs.putInt("audio.player.2.monitorsnd", monitorsoundcardid);
		}
	}

	public boolean isToolTipEnabled() {
		return userPrefs.getBoolean("g.showTooltips", true);
	}

	/**
	 * ToolTipManager's shared instance is global to Swing, so this switches tooltips for the whole
	 * application.
	 */
	public void setToolTipEnabled(boolean enabled) {
		userPrefs.putBoolean("g.showTooltips", enabled);
		ToolTipManager.sharedInstance().setEnabled(enabled);
	}

	public boolean isMadrixEnabled() {
		return userPrefs.getBoolean("madrix.enabled", false);
	}

	public void setMadrixEnabled(boolean enabled) {
		userPrefs.putBoolean("madrix.enabled", enabled);
	}

	/**
	 * Defaults to the local host. The port defaults to 80.
	 */
	public String getMadrixHost() {
		return userPrefs.get("madrix.host", "127.0.0.1");
	}

	public void setMadrixHost(String host) {
		userPrefs.put("madrix.host", host);
	}

	public int getMadrixPort() {
		return userPrefs.getInt("madrix.port", 80);
	}

	public void setMadrixPort(int port) {
		userPrefs.putInt("madrix.port", port);
	}

	public File fa_getCurrentFileArchiveDirectory() {
		String s;
		File faDirF;
		// An unset key, or a path that is no longer a directory (for example a plain file), falls
		// back to the default archive folder. The folder is then created if it is missing, so
		// callers get a path that has had creation attempted.
		if ((s = userPrefs.get("fa.db_dir", null)) == null) {
			faDirF = fa_getDefaultFileArchiveDirectory();
		} else if (!(faDirF = new File(s)).isDirectory()) {
			faDirF = fa_getDefaultFileArchiveDirectory();
		}

		if (!faDirF.exists()) {
			faDirF.mkdirs();
			logger.info("create Dir: " + faDirF.toString());
		}
		return faDirF;
	}

	public File fa_getSearchIndexDirectory() {
		// Getting the archive folder may create it. The "searchindex" subfolder itself is not
		// created here.
		File faDir = fa_getCurrentFileArchiveDirectory();
		return new File(faDir, "searchindex");
	}

	public File fa_getCurrentFileArchiveBackupsDirectory() {
		return new File(fa_getCurrentFileArchiveDirectory(), "backups");
	}

	public File fa_getDefaultFileArchiveDirectory() {
		return new File(getUMDataDirectory(), "filearchive");
	}

	public String getImportPlaylistRootGroupName() {
		// The key doubles as the default group name.
		return userPrefs.get("Playlists", "Playlists");
	}

	public void setImportPlaylistRootGroupName(String rootGroupName) {
		userPrefs.put("Playlists", rootGroupName);
	}

	public File fa_getCoverCacheDirectory() {
		return new File(getCacheDirectory(), "covers");
	}

	public File getSkinCacheDirectory() {
		return new File(getCacheDirectory(), "skins");
	}
	
	public File getVisualizationCacheDirectory() {
		// Unlike the cover and skin cache folders, this one is created on demand.
		File dir = new File(getCacheDirectory(), "visualization");
		if ( !dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	public File getUMDataDirectory() {
		return new File(getApplicationDataDirectory(), "data");
	}
	
	public File getCustomSampleBanksDirectory(String sampler_dirname) {
		return new File(getUMDataDirectory().getAbsolutePath() + File.separator + sampler_dirname);
	}

	/**
	 * Column indexes hidden by default. Each call returns a new array, so callers may change it.
	 */
	public int[] fa_getDefaultTableHiddenColumns() {
		return new int[] {23, 9, 10, 11, 12, 13, 14, 15, 16, 20, 17, 18, 19, 21, 27, 22, 25, 26, 24};
	}

	public File fa_getMusikMediathekLocation() {
		String loc;
		// When unset this falls back to the default iTunes library file, the same as
		// fa_getITunesLocation.
		if ((loc = userPrefs.get("fa.musik.mediathek_location", null)) == null) {
			return ITunesManager.getInstance().getDefaultLibraryFile();

		} else {
			return new File(loc);
		}
	}

	public File fa_getITunesLocation() {
		String loc;
		if ((loc = userPrefs.get("fa.itunes_location", null)) == null) {
			return ITunesManager.getInstance().getDefaultLibraryFile();

		} else {
			return new File(loc);
		}
	}

	public String fa_getImporterDeviceLetterFrom() {
		return userPrefs.get("fa.deviceletter_from", "");
	}

	public String fa_getImporterDeviceLetterTo() {
		return userPrefs.get("fa.deviceletter_to", "");
	}

	public String fa_getImporterFilePathFrom() {
		return userPrefs.get("fa.filepath_from", "");
	}

	public String fa_getImporterFilePathTo() {
		return userPrefs.get("fa.filepath_to", "");
	}

	public String fa_getLastFAImporterFile() {
		return userPrefs.get("fa.last_faimporter_file", "");
	}

	public int fa_getNumberOfMixingSessionsToSave() {
		return userPrefs.getInt("fa.nr_of_mixing_sessions_to_save", 100);
	}

	/**
	 * The key is fixed to SPACE. No stored value is read.
	 */
	public KeyStroke fa_getPreviewPlayerKeyStroke() {
		String s = "SPACE";
		return KeyStroke.getKeyStroke("SPACE");
	}

	public boolean fa_getRenameFilesToArtistMinusTitle() {
		return userPrefs.getBoolean("fa.filename_equals_artist_minus_title", false);
	}

	public String fa_getRenamePattern() {
		// The key contains the default pattern text itself. The setter must use the identical key
		// string.
		return userPrefs.get(".rp.{artist} - {title}", "{artist} - {title}");
	}

	public FATableDoubleClickActions fa_getTableDoubleClickAction() {
		int id, action;
		id = FATableDoubleClickActions.ACTION_ID3_INLINE.id;
		// An id past the end of the enum maps to the ID3 inline action, not to the preview player
		// used when nothing is stored. As with main modes, ids must match enum positions.
		if ((action = userPrefs.getInt("fa.table.dblclick_action", FATableDoubleClickActions.ACTION_PREVIEWPLAYER.id)) >= FATableDoubleClickActions.values().length) {
			action = FATableDoubleClickActions.ACTION_ID3_INLINE.id;
		}

		return FATableDoubleClickActions.values()[action];
	}

	public String fa_getTreeExpandingState() {
		return userPrefs.get("fa.expanding_state", "");
	}

	public boolean fa_isDisableDnDInFATree() {
		return userPrefs.getBoolean("fa.disable_dnd_in_tree", false);
	}
	

	public boolean fa_isRenameDeviceLettersOnImport() {
		return userPrefs.getBoolean("fa.rename_deviceletters", false);
	}

	public boolean fa_isSaveOnlyLastSearchQuery() {
		return userPrefs.getBoolean("fa.solsq", false);
	}

	public boolean fa_isShowGroupAndSubgroups() {
		return userPrefs.getBoolean("fa.group_and_subgroups", false);
	}

	public int fa_leftPanel_getDividerLocation() {
		return userPrefs.getInt(".set_leftpanel_divider_location", 150);
	}

	public int fa_leftPanel_getHigh() {
		return userPrefs.getInt(".set_leftpanel_high", 100);
	}

	public void fa_leftPanel_setDividerLocation(final int position) {
		userPrefs.putInt(".set_leftpanel_divider_location", position);
	}

	public void fa_leftPanel_setHigh(final int position) {
		userPrefs.putInt(".set_leftpanel_high", position);
	}

	public void fa_saveOnlyLastSearchQuery(boolean only) {
		userPrefs.putBoolean("fa.solsq", only);
	}

	/**
	 * If the chosen folder holds a "filearchive" subfolder, or "data/filearchive", that subfolder
	 * is stored instead. Choosing /x when /x/data/filearchive exists stores /x/data/filearchive.
	 * If the result is not a writable directory, the default path is stored and false is returned.
	 */
	public boolean fa_setCurrentFileArchiveDirectory(File dir) {
		File subdir;
		if (dir.isDirectory()) {
			if ((subdir = new File(dir, "filearchive")).isDirectory()) {
				dir = subdir;
			} else if ((subdir = new File(new File(dir, "data"), "filearchive")).isDirectory()) {
				dir = subdir;
			}
		}
		dir.mkdirs();
		if (dir.exists() && dir.isDirectory() && dir.canWrite()) {
			userPrefs.put("fa.db_dir", dir.getAbsolutePath());
			return true;
		} else {
			userPrefs.put("fa.db_dir", fa_getDefaultFileArchiveDirectory().getAbsolutePath());
			return false;
		}
	}

	public void fa_setDisableDnDInFATree(boolean disable) {
		userPrefs.putBoolean("fa.disable_dnd_in_tree", disable);
	}

	public void fa_setDividerLocation(int position) {
		userPrefs.putInt("fa.set_divider_location", position);
	}

	public void fa_setITunesLocation(File loc) {
		String locStr = null;
		if (loc != null) {
			locStr = loc.getAbsolutePath();
		}
		userPrefs.put("fa.itunes_location", locStr);
	}

	public void fa_setMusikMediathekLocation(File loc) {
		String locStr = null;
		if (loc != null) {
			locStr = loc.getAbsolutePath();
		}
		userPrefs.put("fa.musik.mediathek_location", locStr);
	}

	public void fa_setImporterDeviceLetterFrom(String from) {
		userPrefs.put("fa.deviceletter_from", from);
	}

	public void fa_setImporterDeviceLetterTo(String to) {
		userPrefs.put("fa.deviceletter_to", to);
	}

	public void fa_setImporterFilePathFrom(String from) {
		userPrefs.put("fa.filepath_from", from);
	}

	public void fa_setImporterFilePathTo(String to) {
		userPrefs.put("fa.filepath_to", to);
	}

	public void fa_setLastFAImporterFile(String file) {
		userPrefs.put("fa.last_faimporter_file", file);
	}

	public void fa_setNumberOfMixingSessionsToSave(int number) {
		userPrefs.putInt("fa.nr_of_mixing_sessions_to_save", number);
	}

	public void fa_setPreviewPlayerKeyStroke(KeyStroke ks) {
		if (ks != null) {
			userPrefs.put("fa.pp.keystroke", ks.toString());
		}
	}

	public void fa_setRenameDeviceLettersOnImport(boolean rename) {
		userPrefs.putBoolean("fa.rename_deviceletters", rename);
	}

	public void fa_setRenameFilePathOnImport(boolean rename) {
		userPrefs.putBoolean("fa.rename_filepath", rename);
	}

	public boolean fa_isRenameFilePathOnImport() {
		return userPrefs.getBoolean("fa.rename_filepath", false);
	}
	public void fa_setUpdateSlashes(boolean rename) {
		userPrefs.putBoolean("fa.update_slash_ceck", rename);
	}

	public boolean fa_isUpdateSlashes() {
		return userPrefs.getBoolean("fa.update_slash_ceck", true);
	}
	public void fa_setRenameFilesToArtistMinusTitle(boolean selected) {
		userPrefs.putBoolean("fa.filename_equals_artist_minus_title", selected);
	}

	public void fa_setRenamePattern(String pattern) {
		// A null pattern is stored as the default pattern, so the getter never sees a missing
		// value after a set.
		if (pattern == null) {
			pattern = "{artist} - {title}";
		}
		userPrefs.put(".rp.{artist} - {title}", pattern);
	}

	public void fa_setShowGroupAndSubgroups(boolean recursive) {
		userPrefs.putBoolean("fa.group_and_subgroups", recursive);
	}

	public void fa_setTableDoubleClickAction(FATableDoubleClickActions action) {
		userPrefs.putInt("fa.table.dblclick_action", action.id);
	}

	public void fa_setTreeExpandingState(String expandingStateString) {
		userPrefs.put("fa.expanding_state", expandingStateString);
	}

	public boolean g_getFullscreen() {
		return userPrefs.getBoolean("g.fullscreen", false);
	}

	public File g_getGenresListFile() {
		// When unset, the default is genres.xml inside the data directory.
		return new File(userPrefs.get("g.genres_list_file", getUMDataDirectory() + File.separator + "genres.xml"));
	}
	
	public File g_getDanceStyleListFile() {
		// When unset, the default is dancesstyles.xml inside the data directory.
		return new File(userPrefs.get("g.dancestyle_list_file", getUMDataDirectory() + File.separator + "dancesstyles.xml"));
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
		return "http://www.djsuite.example";
	}

	public File getCurrentSkinfile() {
		// Expects "g.skin" to be stored; new File throws NullPointerException on a null path.
		return new File(userPrefs.get("g.skin", null));
	}
	
	public File getCurrentUserKey() {
		return new File(getAppUserDirectory(), "solvato." + FilenameExtensionFilterEnum.UMKEY.getFirstExtension());
	}


	/**
	 * Column indexes hidden by default in the playlist table. A new array is returned on each
	 * call.
	 */
	public int[] getDefaultPlayListTableHiddenColumns() {
		return new int[] {12, 9, 11, 10, 13, 14, 8, 7, 15, 16, 17, 21, 18, 19, 20, 22, 23, 26, 24};
	}

	/**
	 * The edition picks both the screen-size map and the base skin name. A map entry for the
	 * current screen size replaces that name. The professional skin file is the last resort
	 * whatever the edition.
	 */
	public File getDefaultSkinAsFile() {
		File defaultSkin;

		File skinFallback = new File(getSkinDefaultDirectory(), "skinUM60_pro.jar");
		if (InstanceModeChecker.isProfessionalEdition() || InstanceModeChecker.isProfessionalTrialEdition() || InstanceModeChecker.isEntertainerEdition() || InstanceModeChecker.isEntertainerTrialEdition() || InstanceModeChecker.isBusinessEdition()) { 
			String skinURL = "skinUM60_pro.jar";
			DefaultSkin defaultSkinObj;
			if( (defaultSkinObj = DefaultSkinsMapProfessional.getInstance().get(HC_UI.getScreenSizeAsString())) != null ) {
				skinURL = defaultSkinObj.getSkinURL();
			}
			defaultSkin = new File(getSkinDefaultDirectory(), skinURL);
		} else if (InstanceModeChecker.isBasicEdition() || InstanceModeChecker.isBasicTrialEdition()) {
			String skinURL = "skinUM60_basic.jar";
			DefaultSkin defaultSkinObj;
			if ( (defaultSkinObj = DefaultSkinsMapBasic.getInstance().get(HC_UI.getScreenSizeAsString())) != null) {
				skinURL = defaultSkinObj.getSkinURL();
			}
			defaultSkin = new File(getSkinDefaultDirectory(), skinURL);
		} else if (InstanceModeChecker.isHomeEdition() || InstanceModeChecker.isHomeTrialEdition()) {
			String skinURL = "skinUM60_home.jar";
			DefaultSkin defaultSkinObj;
			if( (defaultSkinObj = DefaultSkinsMapHome.getInstance().get(HC_UI.getScreenSizeAsString()))  != null) {
				skinURL = defaultSkinObj.getSkinURL();
			}
			defaultSkin = new File(getSkinDefaultDirectory(), skinURL);
		} else {
			String skinURL = "skinUM60_free.jar";
			DefaultSkin defaultSkinObj;
			if( (defaultSkinObj = DefaultSkinsMapFree.getInstance().get(HC_UI.getScreenSizeAsString())) != null) {
				skinURL = defaultSkinObj.getSkinURL();
			}
			defaultSkin = new File(getSkinDefaultDirectory(), skinURL);
		}
		// If conversion fails the URL stays null and the warning is the only trace. The load check
		// below still runs with it.
		URL defaultSkinURL = null;
		try {
			defaultSkinURL = UrlConverter.fileToURL(defaultSkin);
		} catch (MalformedURLException e) {
			logger.log(Level.WARNING, "", e);
		}
		// use the professional skin if the chosen one is missing or does not load
		if (!defaultSkin.exists() || UMSkin.getInstance().loadSkin(defaultSkinURL) != 1) {
			defaultSkin = skinFallback;
		}
		return defaultSkin;
	}

	public File getDefaultUserMusicDir() {
		return Native_HC.getMusicDirectory();
	}

	/**
	 * Column indexes hidden by default in the wait list table. A new array is returned on each
	 * call.
	 */
	public int[] getDefaultWaitListTableHiddenColumns() {
		return new int[] {12, 9, 11, 10, 13, 14, 8, 7, 15, 16, 17, 21, 18, 19, 20, 22, 23, 24, 26, 25};
	}

}
