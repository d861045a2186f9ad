package com.solvato.preferences;

import com.bley.j2ee.util.RandomGUID;
import com.bley.nativeX.Native_HC;
import com.solvato.app.IgnoredPreferencesKey;
import com.solvato.app.Preferences_HC;
import com.solvato.jnative.mac.JNativeMac;
import com.solvato.jnative.win.JNativeWindows;
import com.solvato.main.view.GUI_MODES;
import com.solvato.midi.midi_learn.LEDComponentsListenersManager;
import com.solvato.model.pn.BPMCalculationMethod;
import com.solvato.model.pn.BPMCalculationRange;
import com.solvato.model.pn.StreamingServer;
import com.solvato.monitor.ConfigProperties;
import com.solvato.util.HC_OS;
import com.solvato.util.UMS;
import com.solvato.widgets.video.VideoMixConfig;
import java.io.File;
import java.util.logging.Level;
import java.util.prefs.BackingStoreException;
import model.playernative.gotcha.GException;
import model.playernative.gotcha.Gotcha;

public class SystemPreferences extends SolvaToPreferences {

		private static String encryptedDir="musicsharing" + File.separator + "encrypted";
		private static String decryptedDir="musicsharing" + File.separator + "decrypted";

	private static IgnoredPreferencesKey[] ignoredPreferencesKeys;

	public String fa_getMusicLibraryUpdateCheckerUpdateDirectory() {
		return userPrefs.get("fa.auto_update.path", "");
	}

	public void fa_autoUpdate_setCurrentAutoUpdateFile(String autoUpdateFile) {
		userPrefs.put("fa.auto_update.current_file", autoUpdateFile);
	}

	public String fa_autoUpdate_getCurrentAutoUpdateFile() {
		return userPrefs.get("fa.auto_update.current_file", "");
	}

	public void fa_autoUpdate_setCurrentAutoUpdateFileTime(long autoUpdateFileTime) {
		userPrefs.putLong("fa.auto_update.current_file_time", autoUpdateFileTime);
	}

	public long fa_autoUpdate_getCurrentAutoUpdateFileTime() {
		return userPrefs.getLong("fa.auto_update.current_file_time", 0);
	}

	public void fa_setMusicLibraryUpdateCheckerMusicDirectry(String autoUpdateTargetFilePath) {
		userPrefs.put("fa.auto_update.target_file_path", autoUpdateTargetFilePath);
	}

	public String fa_getMusicLibraryUpdateCheckerMusicDirectory() {
		return userPrefs.get("fa.auto_update.target_file_path", "");
	}

	public void fa_setMusicLibrarySilentUpdateImportEnabled(boolean autoUpdateSilent) {
		userPrefs.putBoolean("fa.auto_update.silent", autoUpdateSilent);
	}

	public boolean fa_isMusicLibrarySilentUpdateImportEnabled() {
		return userPrefs.getBoolean("fa.auto_update.silent", false);
	}


	public void fa_setAutoBackupTime(long startTime) {
		userPrefs.putLong("fa.auto_backup.start_time", startTime);
	}

	public long fa_getAutoBackupTime() {
		// The default is 4 × 60 × 60 × 1000 = 14,400,000 ms, i.e. four hours.
		return userPrefs.getLong("fa.auto_backup.start_time", 4 * 60 * 60 * 1000);
	}

	public void fa_setAutoBackupEnabled(boolean enabled) {
		userPrefs.putBoolean("fa.auto_backup.enable", enabled);
	}

	public boolean fa_isAutoBackupEnabled() {
		return userPrefs.getBoolean("fa.auto_backup.enable", false);
	}
	public void fa_setMusicRootDirectory(File dir) {
		userPrefs.put("fa.music_root_dir", dir.getAbsolutePath());
	}

	public File fa_getMusicRootDirectory() {
		// A null default tells "never set" apart from a stored path. The native music directory
		// fallback is not saved.
		String dir = userPrefs.get("fa.music_root_dir", null);
		if(dir == null) {
			return Native_HC.getMusicDirectory();
		}
		else {
			return new File(dir);
		}
	}


	public void master_setStreamingBitrate(int bitrate, StreamingServer serverType) {
		// serverType must not be null; its name becomes the middle segment of the key.
		String key = String.format("master.broadcasting.%s.bitrate", serverType.getName());
		userPrefs.putInt(key, bitrate);
	}

	public int master_getStreamingBitrate(StreamingServer streamingServer) {
		// Mixlr always gets 96 regardless of what was saved, even though the setter still writes a
		// key for it.
		if (streamingServer != null && streamingServer.equals(StreamingServer.SERVER_MIXLR)) {
			return 96;
		}
		// A null server reads the key "master.broadcasting..bitrate" (empty name segment), falling
		// back to 128 when unset.
		String name = (streamingServer == null ? "" : streamingServer.getName());
		String key = String.format("master.broadcasting.%s.bitrate", name);
		return userPrefs.getInt(key, 128);
	}

	public boolean fa_isIntelligentFALoading() {		
		// The config property can force this on, and then the user preference is ignored; the
		// setter below cannot turn it off.
		if(ConfigProperties.getBoolean("settings.fa.use_intelligent_fa_loading", false)) {
			return true;
		}
		return userPrefs.getBoolean("fa.i_fa_loading", false);
	}


	public void fa_useIntelligentFALoading(boolean useIntelligentFALoading) {
		userPrefs.putBoolean("fa.i_fa_loading", useIntelligentFALoading);
	}


	public String master_getBroadcastGenre(StreamingServer serverType) {
		String name = (serverType == null ? "" : serverType.getName());
		String key = String.format("master.broadcasting.%s.genre", name);
		return userPrefs.get(key, "");
	}

	public void flush() {
		try {
			userPrefs.flush();
		} catch (BackingStoreException e) {
			// A failed flush is only logged, so callers cannot tell whether the preferences
			// reached the backing store.
			logger.log(Level.WARNING, "", e);
		}
	}
	
	public String getRemoteControlPassword() {
		// The password is stored encrypted; the unset default "" is still passed through decrypt.
		return UMS.getInstance().decrypt(userPrefs.get("remotecontrol.psw", ""));
	}
	public void setRemoteControlPassword(String password) {
		if(password == null) {
			// Null is stored as an encrypted empty string, so the key always exists after a set.
			password = "";
		}
		userPrefs.put("remotecontrol.psw", UMS.getInstance().encrypt(password));
	}
	public String getRemoteControlName() {
		// Until a name is stored, the default is built from the OS user name.
		return userPrefs.get("remotecontrol.name", System.getProperty("user.name") + " (SolvaTo)");
	}
	public void setRemoteControlName(String name) {
		userPrefs.put("remotecontrol.name", name);
	}
	public boolean isRemoteControlEnabled() {
		return userPrefs.getBoolean("remotecontrol.enabled", false);
	}
	public void setRemoteControlEnabled(boolean enabled) {
		userPrefs.putBoolean("remotecontrol.enabled", enabled);
	}
	
	public boolean isMcpEnabled() {
		return userPrefs.getBoolean("mcp.enabled", false);
	}
	public void setMcpEnabled(boolean enabled) {
		userPrefs.putBoolean("mcp.enabled", enabled);
	}
	public String getMcpToken() {
		String t = userPrefs.get("mcp.token", "");
		// An absent token returns "" without passing through decrypt.
		return t.isEmpty() ? "" : UMS.getInstance().decrypt(t);
	}
	public void setMcpToken(String token) {
		// Null or empty removes the key instead of storing an encrypted empty string, so the
		// getter's empty check above applies.
		if(token==null || token.isEmpty()) userPrefs.remove("mcp.token");
		else userPrefs.put("mcp.token", UMS.getInstance().encrypt(token));
	}
	public int getMcpPort() {
		return userPrefs.getInt("mcp.port", 8235);
	}
	public void setMcpPort(int port) {
		userPrefs.putInt("mcp.port", port);
	}
	
	public boolean isMcpLogShareEnabled() {
		return userPrefs.getBoolean("mcp.logshare", false);
	}
	public void setMcpLogShareEnabled(boolean enabled) {
		userPrefs.putBoolean("mcp.logshare", enabled);
	}
	
	/**
	 * Key format is user_defined_action.<led_Action>.<AppCmd>, shared with getUserConditionState.
	 * The LED listeners are notified after the new value is stored.
	 */
	public void refreshUserCondition(String AppCmd, int led_Action, int activeAction) {
		
		String key = "user_defined_action" + "." + led_Action + "." + AppCmd;

		userPrefs.putInt(key, activeAction);
			
		LEDComponentsListenersManager.getInstance().sendMessageOut(AppCmd,led_Action);
			
	}	
	public void changeUserCondition(String AppCmd, int led_Action, int activeAction) {

		String key = "user_defined_action" + "." + led_Action + "." + AppCmd;

		userPrefs.putInt(key, activeAction);
			
		LEDComponentsListenersManager.getInstance().sendMessageOut(AppCmd,led_Action);
			
	}	
	
	public int getUserConditionState(String AppCmd, int paramid) {
		// A null command yields 0 without a lookup; 0 is also the default for an unset key.
		if(AppCmd==null) {
			return 0;
		}
		String key = "user_defined_action" + "." + paramid + "." + AppCmd;
		return userPrefs.getInt(key, 0);
	}

	public boolean mixer_isUseFaderStart() {
		return userPrefs.getBoolean("mixer.use_fader_start", false);
	}

	public void mixer_setUseFaderStart(boolean faderStart) {
		userPrefs.putBoolean("mixer.use_fader_start", faderStart);
	}

	public boolean sp_isShowTPMInLCD() {
		return userPrefs.getBoolean("sp.show_tpm_in_lcd", false);
	}

	public void sp_setShowTPMInLCD(boolean showTPM) {
		userPrefs.putBoolean("sp.show_tpm_in_lcd", showTPM);
	}

	public void sp_setRestorePositionAfterLoop(boolean selected) {
		userPrefs.putBoolean("sp.restore_pos_after_loop", selected);

	}

	public boolean sp_isRestorePositionAfterLoop() {
		return userPrefs.getBoolean("sp.restore_pos_after_loop", false);
	}	

	@Override
	public boolean exportPreferences(File file) {
		// Exports everything except the keys listed in ignoredPreferencesKeys.
		return exportPreferences(file, ignoredPreferencesKeys);
	}

	public void fa_setLastImportDateTime(long timestamp) {
		userPrefs.putLong("fa.last_import_time", timestamp);
	}

	public long fa_getLastImportDateTime() {
		return userPrefs.getLong("fa.last_import_time", 0);
	}

	public void fa_refreshLastImportDateTime() {
		fa_setLastImportDateTime(System.currentTimeMillis());
	}

	public void gui_setMidiMapEditorFontSize(float newFontSize) {
		userPrefs.putFloat("gui.midi.mapeditor.fontsize", newFontSize);
	}

	public float gui_getMidiMapEditorFontSize() {
		return userPrefs.getFloat("gui.midi.mapeditor.fontsize", 14F);
	}

	public String getMidiMapSystemDirectory() {		
		return "res/midi/midimaps";
	}		
	
	
	public String getVideoTransitionShaderSystemDirectory() {		
		return "res/video/visuals/crossfade";
	}
	
	public String getVideoBlurbsSystemDirectory() {		
		return "res/video/blurbs";
	}			
	
	public String getKaraokeDesignDirectory() {		
		return "res/video/karaoke/design";
	}	
	
	public File getVideoBlurbsUserDirectory() {
		File dir = new File(getUMDataDirectory(), "blurbs");
		// Created on first access, including missing parent directories, under the SolvaTo data
		// directory.
		if(!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	public String getVideoVisualsSystemDirectory() {		
		return "res/video/visuals";
	}	
	
	
	public File getVideoVisualsUserDirectory() {
		File dir = new File(getUMDataDirectory(), "visuals");
		if(!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}	
		
	public String getVideoBeamsSystemDirectory() {		
		return "res/video/beams";
	}	
	
	
	public File getVideoBeamsUserDirectory() {
		File dir = new File(getUMDataDirectory(), "beams");
		if(!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}	
	
	
	public File getSolvaToJarFile() {
		String umPath = "lib/SolvaTo.jar";
		// On macOS the jar is expected directly in the working directory, elsewhere under lib/.
		if(HC_OS.isMacOSX()) {
			umPath = "SolvaTo.jar";
		}
		return new File(umPath);
	}

	
	public boolean isDevelopementVersion() {
		// Detection relies on a relative path, so the result depends on the process working
		// directory.
		return new File("src/main/resources").exists(); 
	}
	
	public File getResJarFile() {
		File resJar;
		if(isDevelopementVersion()) {
			resJar = new File("src/main/resources");
		}
		else {
			resJar = getSolvaToJarFile();
		}
		return resJar;
	}


	public BPMCalculationMethod getBPMCalculationMethod() {
		// The stored ordinal goes through Preferences_HC.getInt with lower bound 0 and upper bound
		// one less than the number of BPMCalculationRange constants. The result is then mapped
		// back through BPMCalculationMethod.valueOf.
		BPMCalculationMethod calculateMethod = BPMCalculationMethod.valueOf(
				Preferences_HC.getInt(
						userPrefs, "audio.bpm_method", BPMCalculationMethod.BPM_STANDARD.ordinal(), 0, BPMCalculationRange.values().length -1));
		return calculateMethod;
	}

	public void setBPMCalculationMethod(BPMCalculationMethod methode) {
		// Stores the ordinal, not the name, so reordering or inserting BPMCalculationMethod
		// constants changes the meaning of values already saved.
		userPrefs.putInt("audio.bpm_method", methode.ordinal());
	}


	public void gui_setBPMTapperUseAutoSave(boolean b) {
		userPrefs.putBoolean("gui.bpmtapper.use_autosave", b);

	}

	public boolean gui_isBPMTapperUseAutoSave() {
		return userPrefs.getBoolean("gui.bpmtapper.use_autosave", false);
	}

	public boolean isChartsTrackingAllowed() {
		// Consent has three states: absent means unanswered, "granted" or "denied". Any other
		// stored string counts as neither allowed nor answered.
		return "granted".equals(userPrefs.get("privacy.charts_tracking_consent", null));
	}

	public boolean isChartsTrackingConsentAnswered() {
		String value = userPrefs.get("privacy.charts_tracking_consent", null);
		return "granted".equals(value) || "denied".equals(value);
	}

	public void setChartsTrackingConsent(boolean granted) {
		userPrefs.put("privacy.charts_tracking_consent", granted ? "granted" : "denied");
		// Revoking consent deletes the charts ID, so a later opt-in generates a fresh one rather
		// than reusing the old one.
		if (!granted) {
			userPrefs.remove("privacy.charts_id");
		}
	}

	/**
	 * Anonymous charts profile identifier. It is generated only after opt-in and is never
	 * derived from hardware or user identity.
	 */
	public synchronized String getChartsId() {
		// No ID is returned or created until consent is granted; callers must handle null.
		if (!isChartsTrackingAllowed()) {
			return null;
		}
		String id = userPrefs.get("privacy.charts_id", null);
		// A blank stored ID is treated like a missing one and replaced by a new random UUID, which
		// is saved so later calls return the same value.
		if (id == null || id.isBlank()) {
			id = java.util.UUID.randomUUID().toString();
			userPrefs.put("privacy.charts_id", id);
		}
		return id;
	}

	public int getChartsTrackingAskCount() {
		return userPrefs.getInt("privacy.charts_tracking_ask_count", 0);
	}

	public int getChartsTrackingNextAskStart(int defaultValue) {
		return userPrefs.getInt("privacy.charts_tracking_next_ask_start", defaultValue);
	}

	public void noteChartsTrackingAsked(int nextAskStart) {
		// Incrementing the ask count is a plain read then write, and the next-ask start is saved
		// alongside it.
		userPrefs.putInt("privacy.charts_tracking_ask_count", getChartsTrackingAskCount() + 1);
		userPrefs.putInt("privacy.charts_tracking_next_ask_start", nextAskStart);
	}


	private String accountUserID = null;

	/**
	 * Generated once and then persisted, so the same ID is returned on every later start. If the
	 * native UUID lookup fails, a random GUID is used instead and saved just the same.
	 */
	public String getUserID() {
		String userID = userPrefs.get("user.id", null);
		if(userID == null ) {
			try {
				userID = new String(Gotcha.GetGotchaSystemInstance().getUUID());
			} catch (GException e) {
				logger.log(Level.WARNING, "", e);
				userID = new RandomGUID().toString();
			}
			setUserID(userID);
		}
		return userID;
	}
	public void setUserID(String userID) {
		userPrefs.put("user.id", userID);
	}
	public String getAccountUserID() {
		return userPrefs.get("account.user.id", null);
	}
	public void setAccountUserID(String accountUserID) {
		// Input is trimmed before saving. Null or blank removes the key, so the getter returns
		// null afterwards.
		if (accountUserID == null || accountUserID.trim().isEmpty()) {
			userPrefs.remove("account.user.id");
			return;
		}
		userPrefs.put("account.user.id", accountUserID.trim());
	}
	public String getAccountEmail() {
		return userPrefs.get("account.email", null);
	}
	public void setAccountEmail(String accountEmail) {
		if (accountEmail == null || accountEmail.trim().isEmpty()) {
			userPrefs.remove("account.email");
			return;
		}
		userPrefs.put("account.email", accountEmail.trim());
	}


	public void gui_setTurboBoost(boolean useTurboBoost) {
		userPrefs.putBoolean("gui.use_turbo_boost", useTurboBoost);
	}

	public boolean gui_isTurboBoost() {
		return userPrefs.getBoolean("gui.use_turbo_boost", false);
	}

	/**
	 * Unlike getUserID, the fallback name is not saved, so it is recomputed on every call until
	 * setUserName stores one.
	 */
	public String getUserName() {
		String userName = userPrefs.get("user.name", null);
		if(userName == null) {
			if (HC_OS.isWindows()) {
				userName = JNativeWindows.getComputerName();
			}
			else if(HC_OS.isMacOSX()) {
				userName = JNativeMac.GetComputerName();
			}
			else {
				userName = "SolvaTo";
			}

		}
		return userName;
	}
	
	
	// True when running on macOS with a version of at least majorversion.minorversion
	public boolean checkMacOSVersion(int majorversion, int minorversion) {

		if (!HC_OS.isMacOSX()) return false;

		// Compares only the first two numeric parts. For "10.15.7", (10, 14) gives true and (11,
		// 0) gives false. A single-part version such as "11" returns false, and a non-numeric part
		// makes parseInt throw NumberFormatException.
		String version = System.getProperty("os.version").toLowerCase();

		String[] versplit = version.split("\\.");

		if (versplit.length < 2) return false;

		int major = Integer.parseInt(versplit[0]);
		int minor = Integer.parseInt(versplit[1]);

				
		if(major>majorversion) {
			return true;
		}

		if(major==majorversion) {

			if(minor>=minorversion) {

				return true;

			}
			else {

				return false;

			}


		}


		return false;

	}
	
	

	public void setUserName(String userName) {
		userPrefs.put("user.name", userName);
	}

	/**
	 * The stored int is autoboxed to Integer; the default 0 means no recorded starts.
	 */
	public Integer getNoAppStarts() {
		return userPrefs.getInt("app.no_starts", 0);
	}

	public void setNoAppStarts(int noAppStarts) {
		userPrefs.putInt("app.no_starts", noAppStarts);
	}

	public void resetNoAppStarts() {
		setNoAppStarts(0);
	}

	public void increaseNoAppStarts() {
		setNoAppStarts(getNoAppStarts() + 1);
	}

	public File fa_getMusicLibraryFile() {
		// When unset this returns File(""), not null.
		return new File(userPrefs.get("fa.last_music_library_file", ""));
	}

	public void fa_setMusicLibraryFile(File file) {
		userPrefs.put("fa.last_music_library_file", file.getAbsolutePath());
	}

	public enum Scale {
		NORMAL(0, VideoMixConfig.i18n("scale/normal")),
		STRETCH(1, VideoMixConfig.i18n("scale/stretch")),
		FILL(2, VideoMixConfig.i18n("scale/fill"));

		public int id;
		public String name;
		private Scale(int id, String name) {
			this.id = id;
			this.name = name;
		}
		/**
		 * Overloads Enum.valueOf(String) with a lookup by id; an unknown id falls back to FILL.
		 */
		public static Scale valueOf(int id) {
			for(Scale scale : values()) {
				if(scale.id == id) {
					return scale;
				}
			}
			return FILL;
		}

		@Override
		public final String toString() {
			return name;
		}
	}


	public enum BlurbImage {

		YELLOW(0, VideoMixConfig.i18n("blurbimage/yellow"), "/res/pics/widgets/video/blurb_yellow.png",10,30,6),
		RED(1, VideoMixConfig.i18n("blurbimage/red"), "/res/pics/widgets/video/blurb_red.png",10,30,6),
		GREEN(2, VideoMixConfig.i18n("blurbimage/green"), "/res/pics/widgets/video/blurb_green.png",10,30,6);

		public int id;
		public String name;
		public String path;

		/**
		 * These initial values are always overwritten by the constructor; the real values come
		 * from the constants above.
		 */
		public float textPosXPercentage = 6f;
		public float textPosYPercentage = 10f;
		public float scaleY=5f;
		
		
		private BlurbImage(int id, String name, String path, float textperctx, float textpercty, float scaley ) {

			this.id = id;
			this.name = name;
			this.path = path;
			this.textPosXPercentage = textperctx;
			this.textPosYPercentage= textpercty;
			this.scaleY=scaley;
			
			
		}
		/**
		 * An unknown id falls back to YELLOW.
		 */
		public static BlurbImage valueOf(int id) {
			for(BlurbImage blurb : values()) {
				if(blurb.id == id) {
					return blurb;
				}
			}
			return YELLOW;
		}

		@Override
		public final String toString() {
			return name;
		}
		public final String getPath() {
			return path;
		}
		public final float getTextPosXPercentage() {
			return textPosXPercentage;
		}
		public final float getTextPosYPercentage() {
			return textPosYPercentage;
		}
		public final float getScaleY() {
			return scaleY;
		}
	}


	public File ms_getEncryptedFilesDirectory() {
		// The path is relative to the SolvaTo data directory and is created with its parents
		// when missing.
		File dir = new File(getUMDataDirectory(), encryptedDir);
		if(!dir.exists()) {
			dir.mkdirs();
		}
		return dir;

	}
	
	public File ms_getEncryptedFilesTempDirectory() {
		File dir = new File(getUMDataDirectory(), encryptedDir + File.separator + "temp" );
		if(!dir.exists()) {
			dir.mkdirs();
		}
		return dir;

	}
	public File ms_getDecryptedFileDirectory() {
		File dir = new File(getUMDataDirectory(), decryptedDir);
		if(!dir.exists()) {
			dir.mkdirs();
		}
		return dir;

	}


	public boolean isKaraoke_Mode() {
		// Outside the Karaoke, Video, Pro and Premium editions this is always false, whatever
		// value is stored.
		if(!InstanceModeChecker.isKaraokeEdition() && !InstanceModeChecker.isVideoEdition() &&
				!InstanceModeChecker.isProEdition() && !InstanceModeChecker.isPremiumEdition()) {
			return false;
		}

		return userPrefs.getBoolean(".karaokemode", false);
	}


	public void setKaraoke_Mode(boolean b) {		
		userPrefs.putBoolean(".karaokemode", b);
	}

	public void fa_setShowHiddenGroups(boolean show) {
		userPrefs.putBoolean("fa.show_hidden_groups", show);
	}

	public boolean fa_isShowHiddenGroups() {
		return userPrefs.getBoolean("fa.show_hidden_groups", false);
	}

	public boolean fa_isLimitSavedMixingSessions() {
		return userPrefs.getBoolean("fa.limit_nr_of_mixing_sessions_to_save", false);
	}

	public void fa_setLimitSavedMixingSessions(boolean limit) {
		userPrefs.putBoolean("fa.limit_nr_of_mixing_sessions_to_save", limit);
	}


	public void g_setGUIMode(GUI_MODES guiMode) {
		userPrefs.putInt("gui.gui_mode", guiMode.ordinal());
	}


	public GUI_MODES g_getGUIMode() {
		// The saved value is the enum ordinal, used directly as an array index. Reordering
		// GUI_MODES changes what saved values mean, and a stored index past the last constant
		// throws ArrayIndexOutOfBoundsException.
		return GUI_MODES.values()[userPrefs.getInt("gui.gui_mode",GUI_MODES.TWOPLAYLISTS_MIXER.ordinal())];
	}

	public double getBackgroundRotation() {
		return userPrefs.getDouble("gui.background_image_rotation", 0);
	}

	public void setBackgroundRotation(double rotation) {
		userPrefs.putDouble("gui.background_image_rotation", rotation);
	}	

	public void setRetinaScale(int scale) {
		userPrefs.putInt("gui.retina_scalefactor", scale);
	}

	public int getRetinaScale() {
		return userPrefs.getInt("gui.retina_scalefactor", 1);
	}	

	public boolean isScrollingTextDirectionLeftToRight() {
		return userPrefs.getBoolean("video.livetext.direction.lefttoright", true);
	}


	public void setScrollingTextDirectionLeftToRight(boolean isLeft_to_Right) {
		userPrefs.putBoolean("video.livetext.direction.lefttoright", isLeft_to_Right);
	}

	public String getTableHeaderVersionContent() {
		return userPrefs.get(".tableheader.version.name", "Version");
	}
	public void setTableHeaderVersionContent(String versionTextContent) {
		userPrefs.put(".tableheader.version.name", versionTextContent);
	}

}
