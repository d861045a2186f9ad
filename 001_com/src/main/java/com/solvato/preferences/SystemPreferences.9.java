package com.solvato.preferences;

import com.bley.j2ee.util.RandomGUID;
import com.bley.nativeX.Native_HC;
import com.solvato.app.IgnoredPreferencesKey;
import com.solvato.app.Preferences_HC;
import com.solvato.monitor.FeatureFlags;
import com.solvato.jnative.mac.JNativeMacJava7;
import com.solvato.jnative.win.JNativeWindows;
import com.solvato.main.view.GUI_MODES;
import com.solvato.midi.midi_learn.LEDComponentsListenersManager;
import com.solvato.model.licence.BpmDetectionMode;
import com.solvato.model.licence.BpmRange;
import com.solvato.model.licence.Player;
import com.solvato.model.licence.StreamingServer;
import com.solvato.util.HC_OS;
import com.solvato.util.UMS;
import com.solvato.widgets.video.VideoMixConfig;
import java.io.File;
import java.util.logging.Level;
import java.util.prefs.BackingStoreException;
import model.playernative.gotcha.GException;
import model.playernative.gotcha.GFeature;
import model.playernative.gotcha.GSystem;
import model.playernative.gotcha.Gotcha;

public class SystemPreferences extends SolvaToPreferences {

	/**
	 * These are relative paths, resolved against getUMDataDirectory() by the ms_ getters.
	 */
	public static final String ENCRYPTED_SHARING_DIR = "musicsharing"+File.separator+"encrypted";
	public static final String DECRYPTED_SHARING_DIR = "musicsharing"+File.separator+"decrypted";
	
	public static IgnoredPreferencesKey ignoredPreferencesKeys[];


	public void master_setServerMount(String name, StreamingServer server) {
		if (server==null)
			return;

		// A null mount name is stored as an empty string; a null server stores nothing.
		if (name == null)
			name = "";
		String key = String.format("master.broadcasting.%s.server_mount", server.getName());
		userPrefs.put(key, name);
	}

	private com.solvato.mixlr.MixlrBroadcastDao mixlrBroadcastDao;

	public void master_setMixlrBroadcast(com.solvato.mixlr.MixlrBroadcastDao broadcast){

		this.mixlrBroadcastDao = broadcast;

	}

	public com.solvato.mixlr.MixlrBroadcastDao master_getMixlrBroadcast(){
		return this.mixlrBroadcastDao;
	}

	public void master_setStreamingPort(String port, StreamingServer server) {
		if (server==null)
			return;
		int portInt = -1;
		try {
			// A null or non-numeric port makes Integer.valueOf throw NumberFormatException, so -1
			// is stored; "8080" stores 8080.
			portInt = Integer.valueOf(port); 
		}
		catch (NumberFormatException e) {}
		
		String key = String.format("master.broadcasting.%s.port", server.getName());
		userPrefs.putInt(key, portInt);
	}

	public int master_getStreamingPort(StreamingServer server) {
		String name = server == null ? "" : server.getName();
		
		String key = String.format("master.broadcasting.%s.port", name);
		// A null server reads the key with an empty name, "master.broadcasting..port". The setter
		// never writes that key, so the result is the default 8000 unless the key was written
		// another way.
		return userPrefs.getInt(key,8000);
	}

	public String fa_getServerAddress() {
		return userPrefs.get("fa.server_address","127.0.0.1");
	}
	
	public boolean isSolvaTo5S() {
		return true;
	}
	
	public void fa_setServerAddress(String serverAdress) {
		userPrefs.put("fa.server_address", serverAdress);
	}

	public boolean fa_isMultiInstanceMode() {
		// These editions always get false, whatever is stored, so the stored value only matters in
		// other editions.
		if (SolvaToEdition.isFreeEdition() || SolvaToEdition.isBasicEdition() || SolvaToEdition.isHomeEdition() || SolvaToEdition.isDemoEdition())
			return false;
		
		return userPrefs.getBoolean("fa.multi_instance_mode", false);
	}
	
	public void fa_setMultiInstanceMode(boolean multiInstanceMode) {
		userPrefs.putBoolean("fa.multi_instance_mode", multiInstanceMode);
	}

	public void fa_setJukeBoxAutoFillEnabled(boolean enable) {
		userPrefs.putBoolean("fa.jukebox.autofill.enable", enable);
	}
	
	public boolean fa_isJukeBoxAutoFillEnabled() {
		return userPrefs.getBoolean("fa.jukebox.autofill.enable", false);
	}
	
	public void fa_setJukeBoxAutoFillGroup(String filterItem) {
		userPrefs.put("fa.jukebox.autofill.group", filterItem);
	}

	public String fa_getJukeBoxAutoFillGroup() {
		return userPrefs.get("fa.jukebox.autofill.group", "");
	}

	public boolean fa_isServerInstance() {
		// a private cloud client without the server feature never acts as server
		if ((Player.isFeatureAvailable(GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_CLIENT.swigValue()) ||  Player.isFeatureAvailable(GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_SERVER.swigValue())) && Player.isFeatureAvailable(GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_CLIENT.swigValue()) && !Player.isFeatureAvailable(GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_SERVER.swigValue()))
			return false;

		// The feature flag, when set, overrides the user's stored choice in both directions. The
		// stored choice defaults to true.
		Boolean s = FeatureFlags.getBooleanObject("settings.solvato.multiinstance.server", null);
		if (s != null)
			return s;

		return userPrefs.getBoolean("fa.server_instance",true);
	}
	
	public void fa_setServerInstance(boolean serverInstance) {
		userPrefs.putBoolean("fa.server_instance", serverInstance);
	}

	public void fa_setMusicLibraryUpdateCheckerCheckTimeIntervallInMinutes(int checktimeIntervallInMinutes) {
		userPrefs.putInt("fa.auto_update.refresh_time", checktimeIntervallInMinutes);
	}

	public int fa_getMusicLibraryUpdateCheckerCheckTimeIntervallInMinutes() {
		// The default check interval is 10 minutes.
		return userPrefs.getInt("fa.auto_update.refresh_time", 10);
	}

	public void fa_setMusicLibraryUpdateCheckerEnabled(boolean autoUpdate) {
		userPrefs.putBoolean("fa.auto_update.enable", autoUpdate);
	}
	
	public boolean fa_isMusicLibraryUpdateCheckerEnabled() {
		return userPrefs.getBoolean("fa.auto_update.enable", false);
	}
	
	public void fa_setMusicLibraryUpdateCheckerUpdateDirectory(String autoUpdatePath) {
		userPrefs.put("fa.auto_update.path", autoUpdatePath);
	}
	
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
		// The default is 4 * 60 * 60 * 1000 = 14,400,000 ms, i.e. four hours.
		return userPrefs.getLong("fa.auto_backup.start_time", 4*60*60*1000);
	}
	
	public void fa_setAutoBackupEnabled(boolean enabled) {
		userPrefs.putBoolean("fa.auto_backup.enable", enabled);		
	}

	public boolean fa_isAutoBackupEnabled() {
		return userPrefs.getBoolean("fa.auto_backup.enable", false);
	}

	public void fa_setMusicRootDirectory(File musicRootDirectory) {
		userPrefs.put("fa.music_root_dir", musicRootDirectory.getAbsolutePath());
	}
	
	public File fa_getMusicRootDirectory() {
		String s = userPrefs.get("fa.music_root_dir", null);
		// An unset key is not written back, so the result follows Native_HC.getMusicDirectory() on
		// each call.
		if (s==null)
			return Native_HC.getMusicDirectory();
		else
			return new File(s);
	}

	public void master_setStreamingBitrate(int bitrate, StreamingServer server) {
		// There is no null guard here, so the server must not be null or getName() throws
		// NullPointerException.
		String key = String.format("master.broadcasting.%s.bitrate", server.getName());
		userPrefs.putInt(key, bitrate);
	}
	
	public int master_getStreamingBitrate(StreamingServer server) {
		// Mixlr always reports 96 whatever is stored; other servers default to 128.
		if (StreamingServer.SERVER_MIXLR.equals(server))
			return 96;

		String name = server == null ? "" : server.getName();
		
		String key = String.format("master.broadcasting.%s.bitrate", name);
		return userPrefs.getInt(key, 128);
	}
	
	public boolean fa_isIntelligentFALoading() {
		// The flag can only force loading on; a false or absent flag falls through to the user
		// setting.
		if(FeatureFlags.getBoolean("settings.fa.use_intelligent_fa_loading", false)) return true;

		return userPrefs.getBoolean("fa.i_fa_loading", false);
	}
	
	public void fa_useIntelligentFALoading(boolean useIntelligentFALoading) {
		userPrefs.putBoolean("fa.i_fa_loading", useIntelligentFALoading);
	}

	public String master_getBroadcastGenre(StreamingServer server) {
		String name = server == null ? "" : server.getName();

		String key = String.format("master.broadcasting.%s.genre", name);
		return userPrefs.get(key, "");
	}

	/**
	 * A BackingStoreException is only logged, so callers cannot tell that the changes may not have
	 * reached the backing store.
	 */
	public void flush() {
		try {
			userPrefs.flush();
		} catch (BackingStoreException e) {
			logger.log(Level.WARNING, "", e);
		}
	}
	
    public final static String PLAYOVER_VOLUME_KEY = "videosampleplayer.playover.volume";
    
	public String getRemoteControlPassword(){
		// The stored value is encrypted through UMS and decrypted on read; the unset default ""
		// also passes through decrypt.
		String p = userPrefs.get("remotecontrol.psw", "");
		return UMS.getInstance().decrypt(p);	  
	}
	public void setRemoteControlPassword(String password){
		// Null becomes an empty password before encryption.
		if(password==null) password = "";
		userPrefs.put("remotecontrol.psw", UMS.getInstance().encrypt(password));	  
	}
	public String getRemoteControlName(){		
		// The default is the OS user name plus a suffix, e.g. "dj" gives "dj (SolvaTo)".
		return userPrefs.get("remotecontrol.name", System.getProperty("user.name")+" (SolvaTo)");	  
	}
	public void setRemoteControlName(String name){
		userPrefs.put("remotecontrol.name", name);
	}
	public boolean isRemoteControlEnabled(){
		return userPrefs.getBoolean("remotecontrol.enabled", false);
	}
	public void setRemoteControlEnabled(boolean enabled){
		userPrefs.putBoolean("remotecontrol.enabled", enabled);
	}

	public void refreshUserCondition(String condition, int side, int status){
		// The key has the form user_defined_action.<side>.<condition>, e.g. side 1 and "loop" give
		// "user_defined_action.1.loop". The status is written before the LED message is sent, so a
		// reader on the same thread already sees it.
		String key = "user_defined_action."+side+"."+condition;
		userPrefs.putInt(key, status);
		LEDComponentsListenersManager.getInstance().sendMessageOut(condition, side);
	}
	public void changeUserCondition(String condition, int side, int status){
		String key = "user_defined_action."+side+"."+condition;
		userPrefs.putInt(key, status);
		LEDComponentsListenersManager.getInstance().sendMessageOut(condition, side);
	}
	public int getUserConditionState(String condition, int side){
		// A null condition returns 0 without building a key ending in "null".
		if(condition==null) return 0;
		String key = "user_defined_action."+side+"."+condition;
		return userPrefs.getInt(key, 0);
	}
	
	public boolean mixer_isUseFaderStart() {
		return userPrefs.getBoolean("mixer.use_fader_start", false);
	}
	public void mixer_setUseFaderStart(boolean b) {
		userPrefs.putBoolean("mixer.use_fader_start", b);
	}
	
	
	public boolean sp_isShowTPMInLCD() {
		return userPrefs.getBoolean("sp.show_tpm_in_lcd", false);
	}
	public void sp_setShowTPMInLCD(boolean b) {
		userPrefs.putBoolean("sp.show_tpm_in_lcd", b);
	}

	public void sp_setRestorePositionAfterLoop(boolean b){
		userPrefs.putBoolean("sp.restore_pos_after_loop", b);
	}
	public boolean sp_isRestorePositionAfterLoop(){
		return userPrefs.getBoolean("sp.restore_pos_after_loop", false);
	}

	@Override
	public boolean exportPreferences(File exportFile){
		return exportPreferences(exportFile, ignoredPreferencesKeys);
	}

	public void fa_setLastImportDateTime(long timestamp) {
		userPrefs.putLong("fa.last_import_time", timestamp);		
	}

	public long fa_getLastImportDateTime() {
		return userPrefs.getLong("fa.last_import_time", 0);		
	}
	public void fa_refreshLastImportDateTime(){
		fa_setLastImportDateTime(System.currentTimeMillis());
	}
	
	public void gui_setMidiMapEditorFontSize(float newFontSize) {
		userPrefs.putFloat("gui.midi.mapeditor.fontsize", newFontSize);		
	}

	public float gui_getMidiMapEditorFontSize() {
		return userPrefs.getFloat("gui.midi.mapeditor.fontsize", 14);		
	}

	public String getMidiMapSystemDirectory(){
	    return "res/midi/midimaps";
	}

	public String getVideoTransitionShaderSystemDirectory(){
	    return "res/video/visuals/crossfade";
	}
	public String getVideoBlurbsSystemDirectory(){
	    return "res/video/blurbs";
	}
	public String getKaraokeDesignDirectory(){
	    return "res/video/karaoke/design";
	}
	public File getVideoBlurbsUserDirectory(){
		// The directory is created on first request. The File is returned even if mkdirs fails, so
		// callers must not assume it exists.
		File dir = new File(getUMDataDirectory(),"blurbs");
		if(!dir.exists())
			dir.mkdirs();
	    return dir;
	}

	public String getVideoVisualsSystemDirectory(){
	    return "res/video/visuals";
	}
	public File getVideoVisualsUserDirectory(){
		File dir = new File(getUMDataDirectory(),"visuals");
		if(!dir.exists())
			dir.mkdirs();
	    return dir;
	}
	public String getVideoBeamsSystemDirectory(){
	    return "res/video/beams";
	}
	public File getVideoBeamsUserDirectory(){
		File dir = new File(getUMDataDirectory(),"beams");
		if(!dir.exists())
			dir.mkdirs();
	    return dir;
	}

	public File getSolvaToJarFile() {
	    return new File("lib/SolvaTo.jar");
	}
	public boolean isDevelopementVersion(){
		// A development run is detected by src/main/resources existing relative to the working
		// directory. getResJarFile then returns that directory instead of the jar.
		return new File("src/main/resources").exists();
	}
	public File getResJarFile() {
		if(isDevelopementVersion()){
			return new File("src/main/resources");
		}else
			return getSolvaToJarFile();
	}
	
	
	public BpmDetectionMode getBPMCalculationMethod(){
		// The saved value is an ordinal, so BpmDetectionMode constants must keep their order. The
		// last two arguments give the index bounds 0 and BpmRange.values().length-1, and
		// BPM_STANDARD is the default when nothing is stored.
		int translatedIndex = Preferences_HC.getInt(userPrefs,"audio.bpm_method",BpmDetectionMode.BPM_STANDARD.ordinal(), 0, BpmRange.values().length-1);
		return BpmDetectionMode.fromIndex(translatedIndex);
	}
	public void setBPMCalculationMethod(BpmDetectionMode method){
		userPrefs.putInt("audio.bpm_method",method.ordinal());
	}
	
	public void gui_setBPMTapperUseAutoSave(boolean use_auto_save) {
		userPrefs.putBoolean("gui.bpmtapper.use_autosave", use_auto_save);		
	}
	public boolean gui_isBPMTapperUseAutoSave() {
		return userPrefs.getBoolean("gui.bpmtapper.use_autosave", false);		
	}

	/**
	 * The ID is generated once and persisted, so later calls return the stored value. The Gotcha
	 * system UUID is tried first, and a random GUID is used when it throws GException.
	 */
	public String getUserID() {
		String userID=userPrefs.get("user.id", null); 
		if(userID==null){
			try {
				GSystem system = Gotcha.GetGotchaSystemInstance();
				userID = new String(system.getUUID());
			} catch (GException e) {
				logger.log(Level.WARNING,"",e);
				userID = new RandomGUID().toString();
			}
			setUserID(userID);
		}
		return userID; 
	}
	public void setUserID(String userID){
		userPrefs.put("user.id", userID);
	}
	public void gui_setTurboBoost(boolean useTurboBoost) {
		userPrefs.putBoolean("gui.use_turbo_boost", useTurboBoost); 
	}
	public boolean gui_isTurboBoost() {
		return userPrefs.getBoolean("gui.use_turbo_boost", false); 
	}
	/**
	 * Unlike getUserID, the fallback name is not stored, so it is recomputed from the platform on
	 * every call until setUserName is used.
	 */
	public String getUserName() {
		String userName=userPrefs.get("user.name", null); 
		if(userName==null){
			if(HC_OS.isWindows())
				userName = JNativeWindows.getComputerName();
			else if(HC_OS.isMacOSX())
				userName = JNativeMacJava7.GetComputerName();
			else
				userName = "SolvaTo";
		}
		return userName; 
	}
	public void setUserName(String userName){
		userPrefs.put("user.name", userName);
	}

	
	public Integer getNoAppStarts() {
		return userPrefs.getInt("app.no_starts", 0);
	}
	public void setNoAppStarts(int noAppStarts){
		userPrefs.putInt("app.no_starts", noAppStarts);
	}
	public void resetNoAppStarts(){
		setNoAppStarts(0);
	}
	public void increaseNoAppStarts(){
		// This is a read-then-write of the stored counter; from an unset key the count goes from 0
		// to 1.
		setNoAppStarts(getNoAppStarts()+1);
	}
	
	public File fa_getMusicLibraryFile(){
		return new File(userPrefs.get("fa.last_music_library_file",""));
	}
	
	public void fa_setMusicLibraryFile(File musicLibFile) {
		userPrefs.put("fa.last_music_library_file", musicLibFile.getAbsolutePath());
	}
	
	public File ms_getEncryptedFilesDirectory() {
		File dir = new File(getUMDataDirectory(), ENCRYPTED_SHARING_DIR);
		if (!dir.exists())
			dir.mkdirs();
		return dir;
	}

	public File ms_getEncryptedFilesTempDirectory() {
		File dir = new File(getUMDataDirectory(), ENCRYPTED_SHARING_DIR + File.separator + "temp");
		if (!dir.exists())
			dir.mkdirs();
		return dir;
	}

	public File ms_getDecryptedFileDirectory() {
		File dir = new File(getUMDataDirectory(), DECRYPTED_SHARING_DIR);
		if (!dir.exists())
			dir.mkdirs();
		return dir;
	}

	public enum Scale {
		NORMAL(0, VideoMixConfig.translate("scale/normal")), STRETCH(1, VideoMixConfig.translate("scale/stretch")), FILL(2, VideoMixConfig.translate("scale/fill"));

		public int id;
		public String label;

		private Scale(int id,String name) {
			this.id = id;
			this.label = name;
		}

		/**
		 * This overloads the generated valueOf(String) with a lookup by id; an unknown id yields
		 * FILL.
		 */
		public static Scale valueOf(int id) {
			for (Scale v : Scale.values()) {
				if (v.id == id) {
					return v;
				}
			}
			return FILL;
		}
		
		@Override
		public String toString(){
			return label;
		}
		
	}

	public enum BlurbImage {
		/**
		 * Every constant passes its own values (text X 10, text Y 30, scaleY 6), so the field
		 * initializers below are always overwritten. Labels are translated once, when the enum
		 * class initializes.
		 */
		YELLOW(0, VideoMixConfig.translate("blurbimage/yellow"),"/res/pics/widgets/video/blurb_yellow.png",10,30,6), RED(1, VideoMixConfig.translate("blurbimage/red"),"/res/pics/widgets/video/blurb_red.png",10,30,6), GREEN(2, VideoMixConfig.translate("blurbimage/green"),"/res/pics/widgets/video/blurb_green.png",10,30,6);

		public int blurbId;
		public String label;
		public String path;
		public float textPosXPercentage=6.0f;
		public float textPosYPercentage=10;
		public float scaleY=5;

		private BlurbImage(int id, String name,String path, float textPosXPercentage,float textPosYPercentage, float scaleY) {
			this.blurbId = id;
			this.label = name;
			this.path=path;
			this.textPosXPercentage=textPosXPercentage;
			this.textPosYPercentage=textPosYPercentage;
			this.scaleY=scaleY;
		}

		/**
		 * An unknown id yields YELLOW.
		 */
		public static BlurbImage valueOf(int id) {
			for (BlurbImage v : BlurbImage.values()) {
				if (v.blurbId == id) {
					return v;
				}
			}
			return YELLOW;
		}
		
		@Override
		public String toString(){
			return label;
		}
		public String getPath(){
			return path;
		}
		public float getTextPosXPercentage(){
			return textPosXPercentage;
		}
		public float getTextPosYPercentage(){
			return textPosYPercentage;
		}
		public float getScaleY(){
			return scaleY;
		}
		
	}
	
	
	public boolean isKaraoke_Mode() {
		// Only these editions read the stored flag; the setter stores it for any edition, so it
		// takes effect again after a switch to one of them.
		if (SolvaToEdition.isProEdition() || SolvaToEdition.isBusinessEdition() || SolvaToEdition.isKaraokeEdition() || SolvaToEdition.isVideoEdition())
			return userPrefs.getBoolean(".karaokemode", false);

		return false;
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
	
	public void fa_setLimitSavedMixingSessions(boolean bLimit) {
		userPrefs.putBoolean("fa.limit_nr_of_mixing_sessions_to_save", bLimit);
	}

	public void g_setGUIMode(GUI_MODES guiMode) {
		userPrefs.putInt("gui.gui_mode", guiMode.ordinal());
	}

	public GUI_MODES  g_getGUIMode() {
		// The mode is stored as an ordinal and read back by indexing values(), so reordering or
		// removing GUI_MODES constants remaps saved settings, and a stored number outside the
		// array throws ArrayIndexOutOfBoundsException.
		return GUI_MODES.values()[userPrefs.getInt("gui.gui_mode", GUI_MODES.TWOPLAYLISTS_MIXER.ordinal())];
	}
	public double getBackgroundRotation() {
		return userPrefs.getDouble("gui.background_image_rotation", 0);
	}

	public synchronized void setBackgroundRotation(double angle) {
		userPrefs.putDouble("gui.background_image_rotation", angle);
	}

	public void setRetinaScale(int i) {
		userPrefs.putInt("gui.retina_scalefactor", i);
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


}
