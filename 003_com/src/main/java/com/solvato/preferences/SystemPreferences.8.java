package com.solvato.preferences;

import com.bley.java.awt.HC_AWT;
import com.bley.javax.xml.JDOM_HC;
import com.solvato.monitor.ConfigProperties;
import com.solvato.id3.SystemGroup;
import com.solvato.main.ListsEnum;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.mixlr.BroadcastDAO;
import com.solvato.mixlr.Category;
import com.solvato.model.FeatureGate;
import com.solvato.model.pn.PlayerGroups;
import com.solvato.model.pn.StreamingServer;
import com.solvato.util.ApplicationUtils;
import com.solvato.widgets.dualsoundplayer.AutoDJManager;
import com.solvato.widgets.filearchive.UMWidget_AC;
import com.solvato.widgets.filearchive.WidgetChooserHeaderMode;

import java.awt.Color;
import java.io.File;
import java.util.jar.Attributes;
import java.util.logging.Level;
import java.util.prefs.BackingStoreException;
import model.playernative.gotcha.GFeature;

import org.apache.commons.io.FileUtils;
import org.jdom2.Element;

/**
 * Typed accessors over the per-user preference node. Most keys are built from fixed prefixes plus
 * player, group, chooser or server identifiers.
 */
public class SystemPreferences extends SolvaToPreferences {
	private String accountUserID = null;
	private Integer cachedServerInstance;
	private Attributes manifestAttributes;
	private BroadcastDAO broadcastDAO;
	
	public void setVisualSamplePlayerLastSampleBank(File sampleBankFile, int samplePlayerID) {
		// There is one stored sample bank per sample player ID.
		final String key = "visualsampleplayer.last_sample_bank." + String.valueOf(samplePlayerID);
		this.userPrefs.put(key, sampleBankFile.getAbsolutePath());
	}
	
	/*
	 * Widget Chooser
	 */
	public void setSelectedHeaderCB(String widgetChooser, int cbHeaderPos, boolean isWaitlistmode, String mainMode) {
		// There is one header position per chooser, waitlist mode and main mode. For example:
		// "wc_selected_cb.left.false.mixer".
		String key = "wc_selected_cb." + widgetChooser + "." + isWaitlistmode + "." + mainMode;
		this.userPrefs.putInt(key, cbHeaderPos);
	}
	
	public void setSelectedWidget(String widgetChooser, int number, UMWidget_AC widget, boolean isWaitlistmode, String mainMode) {
		// A null widget writes nothing, so the previously stored selection stays in place.
		if (widget == null)
			return;
		
		// The multi-player mode flag is part of the key, so each mode keeps its own selection. For
		// example, with chooser "left", number 2, false, "mixer" and multi-player on, the key is
		// "wc_selected_widget.left.2.false.mixer.true".
		String key = "wc_selected_widget." + widgetChooser + "." + number + "." + isWaitlistmode + "." + mainMode + "." + gui_isMultiPlayerModeEnabled();
		this.userPrefs.put(key, widget.getWidgetID());
	}
	
	private String checkMainModeLayout(String mainMode) {
		if (mainMode.equals(MainModes.MAINMODE_MASTER_EFFECTS.name) || mainMode.equals(MainModes.MAINMODE_MIXER.name))
			mainMode = "gui.mixer_master_widgets";
		return mainMode;
	}
	
	/**
	 * savePreference of TOVParams
	 *
	 * @param outputVolume
	 * @param threshold
	 * @param reducedVolume
	 */
	public void setTOVParams(int outputVolume, int threshold, int reducedVolume, int releaseDelay) {
		this.userPrefs.putInt("tov.param.outputVolume", outputVolume);
		this.userPrefs.putInt("tov.param.threshold", threshold);
		this.userPrefs.putInt("tov.param.reducedVolume", reducedVolume);
		this.userPrefs.putInt("tov.param.releaseDelay", releaseDelay);
	}
	
	/**
	 * savePreference of TOVSoundDevices
	 *
	 * @param outputDeviceIndex
	 * @param recordingDeviceIndex
	 * @param recordingPort
	 */
	public void setTOVSoundDevices(int outputDeviceIndex, int recordingDeviceIndex, String recordingPort) {
		this.userPrefs.putInt("tov.outputDevice", outputDeviceIndex);
		this.userPrefs.putInt("tov.recordingDevice", recordingDeviceIndex);
		// Preferences.put throws NullPointerException if recordingPort is null.
		this.userPrefs.put("tov.recordingPort", recordingPort);
	}
	
	/**
	 * Save value for UMSwingComponent
	 *
	 * @param actionName
	 * @param valueDouble
	 */
	public void setUMSwingComponentValue(String actionName, double valueDouble) {
		// The action name is used directly as the key. Preferences rejects keys longer than 80
		// characters with IllegalArgumentException.
		this.userPrefs.putDouble(actionName, valueDouble);
	}
	
	public void setSolvaToVersion(String version) {
		Attributes attributes = manifestAttributes;
		logger.warning("can't set attribut Program-Version because of can't find Manifest-File");
		
		
		
	
	}
	
	/**
	 * Sets whether SolvaTo uses the Replay Gain value for silence detection when loading tracks
	 *
	 * @param use
	 */
	public void setUseReplayGainValueForSilenceDetection(boolean use) {
		this.userPrefs.putBoolean("audio.rg_for_sd", use);
	}
	
	/*
	 * Playlist TableModel
	 */
	public void setPlayListTableHiddenColumns(int playerID, byte[] hiddenCols) {
		// The {pid} placeholder is replaced by the player ID. For example, player 2 gives
		// "playlist_2.table.hidden_columns".
		String key = "playlist_{pid}.table.hidden_columns".replaceAll("\\{pid\\}", String.valueOf(playerID));
		// putByteArray stores the bytes Base64-encoded. Preferences limits a value to 8192
		// characters, which caps the array at 6144 bytes.
		this.userPrefs.putByteArray(key, hiddenCols);
	}
	
	/*
	 * Widget / Divider positions
	 */
	
	/**
	 * Sets the given widget and its divider position in a menu
	 *
	 * @param widgetChooserId
	 * @param shownWidget
	 * @param dividerPosition
	 */
	public void setWidgetAndDividerPos(String widgetChooserId, UMWidget_AC shownWidget, double dividerPosition) {
		// A null widget writes nothing. The key combines the chooser ID and the widget ID, so each
		// widget keeps its own divider position within each chooser.
		if (shownWidget == null)
			return;
		String keyWidgetAndDivPos = "wc." + widgetChooserId + "." + shownWidget.getWidgetID();
		this.userPrefs.putDouble(keyWidgetAndDivPos, dividerPosition);
	}
	
	/**
	 * Returns the current specific pitch slider mode.
	 * 
	 * @param playerID
	 * @return
	 */
	public int sp_getPitchSliderMode(int playerID) {
		// Mode 1 is returned for players that have no stored mode.
		return (userPrefs.getInt("soundplayerpitchslider_mode." + playerID, 1));
	}
	
	/**
	 * Gets beat emphase color defined in the current skin or the blue-ish default color.
	 * If the preference to override the skin's colors is set, the user's color is returned instead.
	 *
	 * @param playerGroup
	 * @return the beat emphase color or the preset color.
	 */
	public Color sp_getWaveformBeatColor(PlayerGroups playerGroup) {
		String colorHex = userPrefs.get("soundplayer.wf.beatcolor." + playerGroup.groupID, null);
		
		// Skin colors win unless the override flag is on and a user color is stored for this
		// group. With the override off, a stored user color is ignored.
		if (colorHex == null || (!sp_isOverrideWaveformSkinColors())) {
			// No color set or override skin colors is not set
			Element elColorScheme = UMSkin.getInstance().getCurrentColorSchemeElement();
			String selector = String.format("color[@id='waveform%s']", playerGroup.groupID);
			Element elWaveform = JDOM_HC.getSubelement(elColorScheme, selector);
			
			if (elWaveform != null) {
				// Check if the beatcolor attribute is set and use it if possible.
				// If not just brighten the waveform main color
				colorHex = elWaveform.getAttributeValue("beatcolor");
			} else {
				// No color definition in skin, don't brighten color!
				colorHex = "0x00FFFF";
			}
		}
		if (colorHex != null) {
			return HC_AWT.hexStringToColor(colorHex);
		}
		return HC_AWT.brighter(sp_getWaveformColor(playerGroup), 0.1);
	}
	
	/**
	 * Returns the main color for the waveform
	 * 
	 * @param playerGroup
	 * @return
	 */
	public Color sp_getWaveformColor(PlayerGroups playerGroup) {
		String colorHex = userPrefs.get("soundplayer.wf.color." + playerGroup.groupID, null);
		
		if (colorHex == null || (!sp_isOverrideWaveformSkinColors())) {
			// No color set or override skin colors is not set
			Element elColorScheme = UMSkin.getInstance().getCurrentColorSchemeElement();
			String selector = String.format("color[@id='waveform%s']", playerGroup.groupID);
			Element elWaveform = JDOM_HC.getSubelement(elColorScheme, selector);
			
			if (elWaveform != null) {
				// Definition in skin available
				colorHex = elWaveform.getAttributeValue("maincolor");
			} else {
				// No color defintion
				colorHex = "0xFFFF00";
			}
		}
		// This is reached only when the skin defines the waveform element but not its maincolor
		// attribute. Group A then gets its own fallback, and every other group shares the second
		// one.
		if (colorHex == null) {
			if (playerGroup.equals(PlayerGroups.PLAYER_GROUP_A)) {
				colorHex = "0xF9C20F";
			} else {
				colorHex = "0xFEE289";
			}
		}
		return HC_AWT.hexStringToColor(colorHex);
	}
	
	/**
	 * Returns true if the user defined waveform color should overwrite the default/skin provided colors.
	 * 
	 * @return
	 */
	public boolean sp_isOverrideWaveformSkinColors() {
		return userPrefs.getBoolean("sp.override_wf_skin_colors", false);
	}
	
	public File sp_getWaveformCacheDirectory() {
		String dirS = userPrefs.get("soundplayer.wf.cache_dir", null);
		File dir = null;
		if (dirS != null) {
			dir = new File(dirS);
		}
		// A stored directory is used only while it still exists. Otherwise the default "wavedata"
		// folder under the cache directory is used, and it is created if needed.
		if (dir == null || (!dir.exists())) {
			dir = new File(this.getCacheDirectory(),
					"wavedata");
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}
	
	public File getCacheDirectory() {
		return new File(getApplicationDataDirectory(), "cache");
	}
	
	public boolean sp_isBrakePlayersOnQuit() {
			return this.userPrefs.getBoolean("soundplayerbrake_players_on_quit", true);
	}
	
	public boolean sp_isCueSaveModeEnabled(int playerID) {
		return userPrefs.getBoolean("soundplayerenable_cue_save_mode." + playerID, false);
	}
	
	public boolean sp_isEnableTicker() {
		return userPrefs.getBoolean("soundplayer.enable_ticker", true);
	}
	
	public boolean sp_isLoadNextTrackWhenSongHasFinished() {
		// While AutoDJ is active the next track is always loaded, whatever the stored preference
		// says.
		if (AutoDJManager.getInstance().isActive()) {
			return true;
		}
		// Without AutoDJ, this defaults to true when nothing is stored.
		return userPrefs.getBoolean("soundplayer.load_next_track", true);
	}
	
	public boolean sp_isLoadTracksOnlyIfPlayerIsStopped() {
		return userPrefs.getBoolean("soundplayerload_player_only_if_player_is_stopped", false);
	}
	
	public boolean sp_isLoadFirstCuePoint() {
		return userPrefs.getBoolean("soundplayerload_first_cue_point", false);
	}
	
	public boolean sp_isPlayOnCuePoint(){
		return userPrefs.getBoolean("soundplayerplay_on_cue_point", false);
	}
	
	
	public boolean sp_isLoadFirstBeat(){
		return userPrefs.getBoolean("soundplayerload_first_beat", false);
	}
	
	public boolean sp_isSnapCuePoints() {
		return userPrefs.getBoolean("soundplayer.snap_cuepoints", false);
	}
	
	public boolean sp_isSnapLoops() {
		return userPrefs.getBoolean("soundplayer.snap_loops", true);
	}
	
	public boolean sp_isStartPlayerOnDoubleClick() {
		return userPrefs.getBoolean("soundplayerstart_player_on_doubleclick", false);
	}
	
	public boolean sp_isTracksModeOn(int playerID) {
		return userPrefs.getBoolean("soundplayer.tracks_mode_on." + playerID, false);
	}
	public void sp_setBrakePlayersOnQuit(boolean brake) {
		this.userPrefs.putBoolean("soundplayerbrake_players_on_quit", brake);
	}
	
	public void sp_setCueSaveModeEnabled(int playerID, boolean enabled) {
		userPrefs.putBoolean("soundplayerenable_cue_save_mode." + playerID, enabled);
	}
	
	public void sp_setEnableTicker(boolean enable) {
		userPrefs.putBoolean("soundplayer.enable_ticker", enable);
	}
	
	public void sp_setLoadNextTrackWhenSongHasFinished(boolean load) {
		userPrefs.putBoolean("soundplayer.load_next_track", load);
	}
	
	public void sp_setLoadTracksOnlyIfPlayerIsStopped(boolean value) {
		this.userPrefs.putBoolean("soundplayerload_player_only_if_player_is_stopped", value);
	}
	
	
	public void sp_setIsLoadFirstCuePoint(boolean enabled) {
		this.userPrefs.putBoolean("soundplayerload_first_cue_point", enabled);
	}
	
	public void sp_setIsPlayOnCuePoint(boolean enabled) {
		this.userPrefs.putBoolean("soundplayerplay_on_cue_point", enabled);
	}
	
	public void sp_setIsLoadFirstBeat(boolean enabled) {
		this.userPrefs.putBoolean("soundplayerload_first_beat", enabled);
	}
	
	public void sp_setOverrideWaveformSkinColors(boolean override) {
		this.userPrefs.putBoolean("sp.override_wf_skin_colors", override);
	}
	
	public void sp_setPitchSliderMode(int playerID, int mode) {
		userPrefs.putInt("soundplayerpitchslider_mode." + playerID, mode);
	}
	
	public void sp_setSnapCuePoints(boolean snap) {
		this.userPrefs.putBoolean("soundplayer.snap_cuepoints", snap);
	}
	
	public void sp_setSnapLoops(boolean snap) {
		this.userPrefs.putBoolean("soundplayer.snap_loops", snap);
	}
	
	public void sp_setStartPlayerOnDoubleClick(boolean value) {
		this.userPrefs.putBoolean("soundplayerstart_player_on_doubleclick", value);
	}
	
	public void sp_setTracksModeOn(int playerID, boolean selected) {
		userPrefs.putBoolean("soundplayer.tracks_mode_on." + playerID, selected);
	}
	
	/**
	 * Sets the beat color of the waveform for a defined player
	 * 
	 * @param playerID
	 * @param color
	 */
	public void sp_setWaveformBeatColor(int playerID, Color color) {
		userPrefs.put("soundplayer.wf.beatcolor." + playerID, HC_AWT.colorToHEX(color, true));
	}
	
	/**
	 * Sets the maincolor of the waveform for a defined player
	 * 
	 * @param playerID
	 * @param color
	 */
	public void sp_setWaveformColor(int playerID, Color color) {
		userPrefs.put("soundplayer.wf.color." + playerID, HC_AWT.colorToHEX(color, true));
	}
	
	public String test_getWaveformLastFile1() {
		return userPrefs.get("test.wf.lf1", null);
	}
	
	public String test_getWaveformLastFile2() {
		return userPrefs.get("test.wf.lf2", null);
	}
	
	public void test_setWaveformLastFile1(String file) {
		userPrefs.put("test.wf.lf1", file);
	}
	
	public void test_setWaveformLastFile2(String file) {
		userPrefs.put("test.wf.lf2", file);
	}
	
	/*
	 * MISC
	 */
	
	
	
	
	
	/**
	 * Returns whether SolvaTo uses the Replay Gain value for silence detection when loading tracks
	 *
	 * @return
	 */
	public boolean useReplayGainValueForSilenceDetection() {
		// This defaults to true when setUseReplayGainValueForSilenceDetection has never been
		// called.
		return this.userPrefs.getBoolean("audio.rg_for_sd", true);
	}
	
	/**
	 * Get the WidgtetChooser header mode that is selected by the user
	 *
	 * @param id the widgetchooser id
	 * @return the header mode:
	 * headerMode: 0:graphic, widget mode
	 * 1:picture mode
	 * 2:text only mode
	 * widgetNr: number of widgets that should be always visible in the first row,
	 * if 0 only the selected widget is visible
	 * Returnd default, if no value has been saved yet
	 */
	public WidgetChooserHeaderMode wc_getHeaderMode(String id) {
		// The stored value has the form "headerMode.widgetNr", for example "2.3", which gives
		// headerMode 2 and widgetNr 3. The default "1.0" gives picture mode with only the selected
		// widget visible.
		String[] headerModeStr = userPrefs.get("gui.widgetchooser.headermode." + id, "1.0").split("\\.");
		WidgetChooserHeaderMode hm = new WidgetChooserHeaderMode();
		
		try {
			hm.headerMode = Integer.valueOf(headerModeStr[0]);
			hm.widgetNr = Integer.valueOf(headerModeStr[1]);
		} catch (NumberFormatException e) {
			hm.headerMode = 1;
			hm.widgetNr = 0;
		}
		
		return hm;
	}
	
	/**
	 * Set the headermode that is currently selected
	 *
	 * @param id
	 * @param headerMode 0:graphic, widget mode,1:picture mode,2:text only mode
	 * @param widgetNr   number of widgets that should be always visible in the first row (if 0 only the selected widget is visible)
	 */
	public void wc_setHeaderMode(String id, int headerMode, int widgetNr) {
		final String key = "gui.widgetchooser.headermode." + id;
		// The value must keep the "headerMode.widgetNr" form that wc_getHeaderMode splits on the
		// dot. For example, (2, 3) is stored as "2.3".
		final String value = headerMode + "." + widgetNr;
		userPrefs.put(key, value);
	}
	
	
	/**
	 * Reset prefernce values
	 */
	public void resetPreferences() {
		// The purchase ID is read before the node is removed, because removeNode discards every
		// value in it. It is written back into the freshly created node afterwards.
		long purchaseID = getPurchaseID();
		try {
			// After removeNode the old node object can no longer be used, so createUserPrefs must
			// run before setPurchaseID. If the backing store throws, the purchase ID is not
			// written back, but both preference files below are still deleted.
			this.userPrefs.removeNode();
			this.createUserPrefs();
			setPurchaseID(purchaseID);
		} catch (BackingStoreException e) {
			logger.log(Level.WARNING, "", e);
		}
		// deleteQuietly does not throw when the file is missing or cannot be deleted, so a reset
		// with no extra files still completes.
		FileUtils.deleteQuietly(getAdditionalPrefsFile());
		FileUtils.deleteQuietly(getGUIPropertiesFile());
	}
	
	/**
	 * @return the file holding the additional preferences
	 */
	public File getAdditionalPrefsFile() {
		return new File(this.accountUserID);
	}
	
	public File getGUIPropertiesFile() {
		return new File(getUMDataDirectory(), "guiproperties.xml");
	}
	
	public ListsEnum getMusicReceiverList() {
		String val;
		if ((val = userPrefs.get("mr.list", ListsEnum.LIST_NONE.name())) == null) {
			val = "LIST_NONE";
		}
		// valueOf throws IllegalArgumentException if the stored name no longer matches a ListsEnum
		// constant.
		return ListsEnum.valueOf(val);
	}
	
	public void setMusicReceiverList(ListsEnum list) {
		userPrefs.put("mr.list", list.name());
	}
	
	/**
	 * client side query: the IP of one or more server adress(es). This string must be of the following format:
	 * 192.168.255.255:11111...
	 *
	 */
	public String getOSCHost() {
		return userPrefs.get("osc.host", "127.0.0.1");
	}
	
	/**
	 * client side query: The port on which the OSC server listens
	 */
	public String getOSCPort() {
		return userPrefs.get("osc.port", "12345");
	}
	
	public void automation_setLastPatternFile(File file) {
		userPrefs.put("automation.last_pattern_file", file.getAbsolutePath());
	}
	/**
	 * load the lastPatternFile;
	 *
	 * @return file or null
	 */
	public File automation_getLastPatternFile() {
		String patternFile;
		// Returns null when no pattern file has been stored. The file is not checked for
		// existence.
		if ((patternFile = userPrefs.get("automation.last_pattern_file", null)) == null) {
			return null;
		}
		return new File(patternFile);
	}
	
	public boolean gui_isUseMultiColumnSort() {
		return userPrefs.getBoolean("gui.use_mcs", false);
	}
	
	public void gui_setUseMultiColumnSort(boolean useMultiColumnSort) {
		userPrefs.putBoolean("gui.use_mcs", useMultiColumnSort);
	}
	
	public void debug_setCPUUsageLogIntervall(long timeInMS) {
		this.userPrefs.putLong("debug.cpu_usage_log_intervall", timeInMS);
	}
	
	public void debug_setCPUUsageRefreshIntervall(long timeInMS) {
		this.userPrefs.putLong("debug.cpu_usage_refresh_intervall", timeInMS);
	}
	
	public long debug_getCPUUsageLogIntervall() {
		return userPrefs.getLong("debug.cpu_usage_log_intervall", 5000);
	}
	
	public boolean debug_isLogCPUUsage() {
		return userPrefs.getBoolean("debug.log_cpu_usage", true);
	}
	
	public void debug_setLogCPUUSage(boolean log) {
		this.userPrefs.putBoolean("debug.log_cpu_usage", log);
	}
	
	/**
	 * Returns the first part of the default website for UM controller downloads.
	 * Its a URL format, add %s for StringFormatter
	 *
	 * @return URL string
	 */
	@Deprecated
	public String getControllerWebsite() {
		return "http://www.mixsoftware.example/controller-%s.html";
		
	}
	
	public long debug_getCPUUsageRefreshIntervall() {
		return userPrefs.getLong("debug.cpu_usage_refresh_intervall", 1000);
	}
	
	/**
	 * Saves the currently selected sync with file archive groups.
	 * Divide multiple group ids with ,
	 *
	 * @param syncedGroups
	 */
	public void fa_setAutoSyncedGroups(String syncedGroups) {
		userPrefs.put("fa.synced_groups", syncedGroups);
	}
	
	/**
	 * Returns a list of groups that should be automatically synced with the current file archive database.
	 * Separate multiple groups with ","
	 *
	 * @return
	 */
	public String fa_getAutoSyncedGroups() {
		return (SystemGroup.YOUTUBE.id + "," + SystemGroup.IOS.id);
	}
	
	/**
	 * Directory for plugins: app data directory/"plugins".
	 *
	 * @return the plugin directory
	 */
	public File getAppPluginsDirectory() {
		File dataDir = getAppDataDirectory();
		return new File(dataDir.getAbsolutePath() + File.separator + "plugins");
	}
	
	/**
	 * Returns the executable file if known.
	 *
	 * @return
	 */
	public File getApplicationExecutableFile() {
		return ApplicationUtils.getApplicationExecutableFile();
	}
	
	public long master_getMixlrCategoryID() {
		long fallBackID = 21;
		return this.userPrefs.getLong("master.broadcasting.%s.mixlr.category", fallBackID);
	}
	
	public void master_setStreamingMixlrCategory(Category category) {
		if (category == null)
			return;
		this.userPrefs.putLong("master.broadcasting.%s.mixlr.category", category.getId());
	}
	
	public String master_getBroadcastName(StreamingServer streamingServer) {
		final String type = streamingServer == null ? "" : streamingServer.getName();
		// A null server reads the key with an empty name segment, "master.broadcasting..name". The
		// setters return early for a null server, so nothing here writes that key, and the default
		// is returned.
		final String key = String.format("master.broadcasting.%s.name", type);
		return this.userPrefs.get(key, "SolvaTo Broadcast");
	}
	
	public void master_setBroadcastGenre(String genre, StreamingServer streamingServer) {
		if (streamingServer == null)
			return;
		// Null becomes an empty string because Preferences.put throws NullPointerException on a
		// null value.
		if (genre == null)
			genre = "";
		final String key = String.format("master.broadcasting.%s.genre", streamingServer.getName());
		this.userPrefs.put(key, genre);
	}
	
	public void master_setBroadcastName(String name, StreamingServer streamingServer) {
		if (streamingServer == null)
			return;
		if (name == null)
			name = "";
		final String key = String.format("master.broadcasting.%s.name", streamingServer.getName());
		this.userPrefs.put(key, name);
	}
	
	public boolean master_isPublicBroadcast(StreamingServer streamingServer) {
		final String type = streamingServer == null ? "" : streamingServer.getName();
		final String key = String.format("master.broadcasting.%s.private", type);
		// Defaults to true when nothing is stored for this server.
		return this.userPrefs.getBoolean(key, true);
	}
	
	public void master_setPublicBroadcast(boolean isPublic, StreamingServer streamingServer) {
		if (streamingServer == null)
			return;
		final String key = String.format("master.broadcasting.%s.private", streamingServer.getName());
		this.userPrefs.putBoolean(key, isPublic);
	}
	
	public String master_getServerMount(StreamingServer streamingServer) {
		final String type = streamingServer == null ? "" : streamingServer.getName();
		final String key = String.format("master.broadcasting.%s.server_mount", type);
		return this.userPrefs.get(key, "solvato.mp3");
	}
	
	public void master_setServerMount(String name, StreamingServer streamingServer) {
		if (streamingServer == null)
			return;
		if (name == null)
			name = "";
		final String key = String.format("master.broadcasting.%s.server_mount", streamingServer.getName());
		this.userPrefs.put(key, name);
	}
	
	public void master_setMixlrBroadcast(BroadcastDAO dao) {
		this.broadcastDAO = dao;
	}
	
	public BroadcastDAO master_getMixlrBroadcast() {
		return broadcastDAO;
	}
	
	public void master_setStreamingPort(String portString, StreamingServer streamingServer) {
		if (streamingServer == null)
			return;
		// A port that does not parse, including a null string, is stored as -1. Because the key
		// then exists, master_getStreamingPort returns -1 rather than its default of 8000.
		int port = -1;
		try {
			port = Integer.valueOf(portString);
		} catch (NumberFormatException ignored) {
		}
		final String key = String.format("master.broadcasting.%s.port", streamingServer.getName());
		this.userPrefs.putInt(key, port);
	}
	
	public int master_getStreamingPort(StreamingServer streamingServer) {
		final String type = streamingServer == null ? "" : streamingServer.getName();
		final String key = String.format("master.broadcasting.%s.port", type);
		// Port 8000 is used only when no value has been stored for this server.
		return this.userPrefs.getInt(key, 8000);
	}
	
	/**
	 * A host or IP address. Returns local 127.0.0.1 if not set in preferences
	 *
	 * @return
	 */
	public String fa_getServerAddress() {
		return userPrefs.get("fa.server_address", "127.0.0.1");
	}
	
	public boolean isSolvaTo5S() {
		return true;
	}
	
	/**
	 * API: Sets the server address for file archive
	 *
	 * @param ip the new address
	 */
	public void fa_setServerAddress(String ip) {
		userPrefs.put("fa.server_address", ip);
	}
	
	public boolean fa_isMultiInstanceMode() {
		// Any single-instance license, edition, platform or setup forces false, whatever the user
		// stored.
		if (InstanceModeChecker.isSingleInstanceLicense() || InstanceModeChecker.isSingleInstanceEdition() || InstanceModeChecker.isSingleInstancePlatform() || InstanceModeChecker.isSingleInstanceSetup())
			return false;
		return userPrefs.getBoolean("fa.multi_instance_mode", false);
	}
	
	public void fa_setMultiInstanceMode(boolean multiInstanceMode) {
		this.userPrefs.putBoolean("fa.multi_instance_mode", multiInstanceMode);
	}
	
	public void fa_setJukeBoxAutoFillEnabled(boolean enable){
		this.userPrefs.putBoolean("fa.jukebox.autofill.enable", enable);
	}
	
	public boolean fa_isJukeBoxAutoFillEnabled(){
		return userPrefs.getBoolean("fa.jukebox.autofill.enable", false);
	}
	
	public void fa_setJukeBoxAutoFillGroup(String groupId) {
		this.userPrefs.put("fa.jukebox.autofill.group", groupId);
	}
	
	public String fa_getJukeBoxAutoFillGroup() {
		return this.userPrefs.get("fa.jukebox.autofill.group", "");
	}
	
	/**
	 * True when we are a file archive server instance
	 * 
	 * @return
	 */
	public boolean fa_isServerInstance() {
		// A private cloud client that lacks the server feature is never a server instance. In
		// every other feature combination, the settings below decide.
		if ((FeatureGate.isFeatureEnabled(() -> GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_CLIENT.swigValue()) ||
		     FeatureGate.isFeatureEnabled(() -> GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_SERVER.swigValue()))) {
			
			if ((FeatureGate.isFeatureEnabled(() -> GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_CLIENT.swigValue())) && (!FeatureGate.isFeatureEnabled(() -> GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_SERVER.swigValue()))) {
				// Private cloud client without the server feature is never a server instance
				return false;
			}
		}
		Boolean serverInstanceSetting;
		// A non-null value from ConfigProperties takes precedence over the user preference.
		// Without either one, the instance counts as a server by default.
		if ((serverInstanceSetting = ConfigProperties.getBooleanOrNull("settings.solvato.multiinstance.server", null)) != null) {
			return serverInstanceSetting;
		}
		return userPrefs.getBoolean("fa.server_instance", true);
	}
	
	/**
	 * Sets whether our file archive instance is a server instance or not.
	 * 
	 * @param serverInstance
	 */
	public void fa_setServerInstance(boolean serverInstance) {
		this.userPrefs.putBoolean("fa.server_instance", serverInstance);
	}
	
	public void fa_setMusicLibraryUpdateCheckerCheckTimeIntervallInMinutes(int checktimeIntervallInMinutes) {
		this.userPrefs.putInt("fa.auto_update.refresh_time", checktimeIntervallInMinutes);
		
	}
	
	public int fa_getMusicLibraryUpdateCheckerCheckTimeIntervallInMinutes() {
		// Defaults to a 10-minute interval when nothing is stored.
		return this.userPrefs.getInt("fa.auto_update.refresh_time", 10);
		
	}
	
	public void fa_setMusicLibraryUpdateCheckerEnabled(boolean autoUpdate) {
		this.userPrefs.putBoolean("fa.auto_update.enable", autoUpdate);
	}
	
	public boolean fa_isMusicLibraryUpdateCheckerEnabled() {
		return this.userPrefs.getBoolean("fa.auto_update.enable", false);
	}
	
	public void fa_setMusicLibraryUpdateCheckerUpdateDirectory(String autoUpdatePath) {
		this.userPrefs.put("fa.auto_update.path", autoUpdatePath);
	}
	
}
