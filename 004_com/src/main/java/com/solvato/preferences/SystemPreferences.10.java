package com.solvato.preferences;

import com.bley.j2ee.util.RandomGUID;
import com.bley.nativeX.Native_HC;
import com.solvato.app.IgnoredPreferencesKey;
import com.solvato.app.Preferences_HC;
import com.solvato.jnative.mac.JNativeMacJava7;
import com.solvato.jnative.win.JNativeWindows;
import com.solvato.main.view.GUI_MODES;
import com.solvato.midi.midi_learn.LEDComponentsListenersManager;
import com.solvato.mixlr.ServerInfo;
import com.solvato.model.playback.BPMRange;
import com.solvato.model.playback.BpmMode;
import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.model.playback.StreamingServerType;
import com.solvato.settings.SettingsOverrides;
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
     * Each constant's constructor arguments replace the field initializer values. For example,
     * YELLOW ends with textPosX 10, textPosY 30 and scaleY 6.
     */
    static public enum BlurbImage {

        /**
         * Labels are translated once, when the enum class is initialised.
         */
        YELLOW(0, VideoMixConfig.translate("blurbimage/yellow"), "/res/pics/widgets/video/blurb_yellow.png", 10, 30f, 6f),
        RED(1, VideoMixConfig.translate("blurbimage/red"), "/res/pics/widgets/video/blurb_red.png", 10, 30f, 6f),
        GREEN(2, VideoMixConfig.translate("blurbimage/green"), "/res/pics/widgets/video/blurb_green.png", 10, 30f, 6f);
        public int id;
        public String label;
        public String path;
        public float textPosXPercentage = 6f;
        public float textPosYPercentage = 10f;
        public float scaleY = 5f;

        private BlurbImage(int id, String string, String path, float textPosXPercentage, float textPosYPercentage, float scaleY) {
            this.id = id;
            this.label = string;
            this.path = path;
            this.textPosXPercentage = textPosXPercentage;
            this.textPosYPercentage = textPosYPercentage;
            this.scaleY = scaleY;

        }

        /**
         * An unknown id falls back to YELLOW instead of failing. This overloads the enum's
         * generated valueOf(String).
         */
        public static BlurbImage valueOf(int id) {
            for (BlurbImage blurb : BlurbImage.values()) {
                if (blurb.id == id) {
                    return blurb;
                }
            }
            return BlurbImage.YELLOW;
        }

        @Override
        public String toString() {
            return this.label;
        }

        public String getPath() {
            return path;
        }

        public float getTextPosXPercentage() {
            return textPosXPercentage;
        }

        public float getTextPosYPercentage() {
            return textPosYPercentage;
        }

        public float getScaleY() {
            return scaleY;
        }
    }

    static public enum Scale {

        NORMAL(0, VideoMixConfig.translate("scale/normal")),
        STRETCH(1, VideoMixConfig.translate("scale/stretch")),
        FILL(2, VideoMixConfig.translate("scale/fill"));
        public int id;
        public String label;

        private Scale(int id, String name) {
            this.id = id;
            this.label = name;
        }

        /**
         * An unknown id falls back to FILL.
         */
        public static Scale valueOf(int id) {
            for (Scale scale : Scale.values()) {
                if (scale.id == id) {
                    return scale;
                }
            }
            return FILL;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    public static final String imageSamplePlayerLastSampleBankKey = "imagesampleplayer.last_sample_bank";
    /**
     * The separator is platform specific, e.g. "musicsharing/encrypted" on Unix-like systems.
     */
    public static final String encryptedFilesSubdir = "musicsharing" + File.separator + "encrypted";
    public static final String decryptedFilesSubdir = "musicsharing" + File.separator + "decrypted";
    public static IgnoredPreferencesKey[] ignoredPreferencesKeys;
    private ServerInfo mixlrBroadcastDao;

    /**
     * Stores the public broadcast flag for the given streaming server.
     *
     * @param isPublic
     */
    public void master_setPublicBroadcast(boolean isPublic, StreamingServerType streamingServer) {

        if (streamingServer == null) {
            return;
        }

        // A null server is ignored. The isPublic value is written under a key that ends in
        // ".private".
        String key = String.format("master.broadcasting.%s.private", streamingServer.getName());

        userPrefs.putBoolean(key, isPublic);

    }

    /**
     * Gets the server mount for the given streaming server.
     *
     * @param streamingServer
     */
    public String master_getServerMount(StreamingServerType streamingServer) {

        // A null server reads the key with an empty name segment,
        // "master.broadcasting..server_mount". The setters never write that key because they
        // ignore a null server.
        String name = streamingServer == null ? "" : streamingServer.getName();
        String key = String.format("master.broadcasting.%s.server_mount", name);

        return userPrefs.get(key, "solvato.mp3");

    }

    /**
     * Sets the server mount for the given streaming server.
     *
     * @param name
     */
    public void master_setServerMount(String name, StreamingServerType streamingServer) {

        if (streamingServer == null) {
            return;
        }

        // A null mount is stored as an empty string.
        name = name == null ? "" : name;

        String key = String.format("master.broadcasting.%s.server_mount", streamingServer.getName());

        userPrefs.put(key, name);

    }

    /**
     * Sets the mixlr broadcast configuration<br>
     * Note: Only one configuration can be saved at a time.
     *
     * @param dao
     */
    public void master_setMixlrBroadcast(ServerInfo dao) {
        // This is kept only in memory and never written to userPrefs. Setting a new configuration
        // replaces the previous one.
        mixlrBroadcastDao = dao;
    }

    /**
     * Gets the current mixlr broadcast configuration.
     */
    public ServerInfo master_getMixlrBroadcast() {
        return mixlrBroadcastDao;
    }

    public void master_setStreamingPort(String s, StreamingServerType streamingServer) {

        if (streamingServer == null) {
            return;
        }

        // Stays -1 when the text is not an integer. A null string also fails parsing in
        // Integer.valueOf, so -1 is stored and later returned instead of the 8000 default.
        int port = -1;

        try {
            port = Integer.valueOf(s);
        } catch (NumberFormatException numberFormatException) {
        }

        String key = String.format("master.broadcasting.%s.port", streamingServer.getName());

        userPrefs.putInt(key, port);

    }

    public int master_getStreamingPort(StreamingServerType streamingServer) {

        String name = streamingServer == null ? "" : streamingServer.getName();

        String key = String.format("master.broadcasting.%s.port", name);

        return userPrefs.getInt(key, 8000);

    }

    public String fa_getServerAddress() {
        return userPrefs.get("fa.server_address", "127.0.0.1");
    }

    public boolean isSolvaTo5S() {
        return true;
    }

    /**
     * Sets the address of the server host.
     *
     * @param ip
     */
    public void fa_setServerAddress(String ip) {
        userPrefs.put("fa.server_address", ip);
    }

    public boolean fa_isMultiInstanceMode() {
        // These editions never run in multi-instance mode, whatever value is stored.
        if (FeatureFlags.isHomeEdition() || FeatureFlags.isHomeTrialEdition() || FeatureFlags.isBasicEdition() || FeatureFlags.isBasicTrialEdition()) {
            return false;
        }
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

    public void fa_setJukeBoxAutoFillGroup(String groupId) {
        userPrefs.put("fa.jukebox.autofill.group", groupId);
    }

    public String fa_getJukeBoxAutoFillGroup() {
        return userPrefs.get("fa.jukebox.autofill.group", "");
    }

    /**
     * Only an installation that has the private cloud client feature but not the server feature is
     * forced to be a client. The first OR group adds nothing beyond the second AND group. A
     * boolean from SettingsOverrides comes next and beats the stored value, and a fresh install
     * defaults to being the server.
     */
    public boolean fa_isServerInstance() {

        // A client-only installation is never the server instance.
        if ((NativeAudioPlayer.isFeatureAvailable(GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_CLIENT.swigValue())
                || NativeAudioPlayer.isFeatureAvailable(GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_SERVER.swigValue()))
                && (NativeAudioPlayer
                        .isFeatureAvailable(GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_CLIENT.swigValue())
                && !NativeAudioPlayer
                        .isFeatureAvailable(GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_SERVER.swigValue()))) {
            return false;
        }

        // Check for overwritten value.
        Boolean s = SettingsOverrides.getBooleanWrapperProperty("settings.solvato.multiinstance.server", null);

        if (s != null) {
            return s;
        }

        return userPrefs.getBoolean("fa.server_instance", true);
    }

    public void fa_setServerInstance(boolean serverInstance) {
        userPrefs.putBoolean("fa.server_instance", serverInstance);
    }

    public void fa_setMusicLibraryUpdateCheckerCheckTimeIntervallInMinutes(int checktimeIntervallInMinutes) {
        userPrefs.putInt("fa.auto_update.refresh_time", checktimeIntervallInMinutes);
    }

    public int fa_getMusicLibraryUpdateCheckerCheckTimeIntervallInMinutes() {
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

    /**
     * Sets the new auto update target file path.
     *
     * @param autoUpdateTargetFilePath
     */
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
        // The default is 4 * 3600000 = 14,400,000 ms, which is four hours.
        return userPrefs.getLong("fa.auto_backup.start_time", 4 * 3600000); // Default at 04:00 am
    }

    public void fa_setAutoBackupEnabled(boolean enabled) {
        userPrefs.putBoolean("fa.auto_backup.enable", enabled);
    }

    public boolean fa_isAutoBackupEnabled() {
        return userPrefs.getBoolean("fa.auto_backup.enable", false);
    }

    public void fa_setMusicRootDirectory(File dir) {
        // The absolute path is stored, so a relative directory is resolved against the working
        // directory at the time it is set.
        userPrefs.put("fa.music_root_dir", dir.getAbsolutePath());
    }

    public File fa_getMusicRootDirectory() {
        // Null means unset. The platform music directory is then returned without being stored.
        String dir = userPrefs.get("fa.music_root_dir", null);
        if (dir == null) {
            return Native_HC.getMusicDirectory();
        }
        return new File(dir);
    }

    /**
     * Sets the new streaming bitrate.
     *
     *
     * @param bitrate the new bitrate
     * @param serverType the streaming server type for which the bitrate wants
     * to change
     */
    public void master_setStreamingBitrate(int bitrate, StreamingServerType serverType) {

        // There is no null check here, unlike the other broadcasting setters, so serverType must
        // be non-null.
        String key = String.format("master.broadcasting.%s.bitrate", serverType.getName());

        userPrefs.putInt(key, bitrate);
    }

    /**
     * Gets the streaming bitrate.<br>
     * Note: mixlr always uses 96 kbps.
     *
     * @param streamingServer
     * @return the current streaming bitrate
     */
    public int master_getStreamingBitrate(StreamingServerType streamingServer) {

        // Mixlr is answered before userPrefs is read, so a bitrate stored for it is never
        // returned.
        if (StreamingServerType.SERVER_MIXLR.equals(streamingServer)) {
            return 96;
        }

        String name = streamingServer == null ? "" : streamingServer.getName();

        String key = String.format("master.broadcasting.%s.bitrate", name);

        return userPrefs.getInt(key, 128);
    }

    public boolean fa_isIntelligentFALoading() {
        // The override can only force this on. When it is false or absent the stored user choice
        // decides.
        if (SettingsOverrides.getBooleanProperty("settings.fa.use_intelligent_fa_loading", false)) {
            return true;
        }
        return userPrefs.getBoolean("fa.i_fa_loading", false);
    }

    public void fa_useIntelligentFALoading(boolean useIntelligentFALoading) {
        userPrefs.putBoolean("fa.i_fa_loading", useIntelligentFALoading);
    }

    public String master_getBroadcastGenre(StreamingServerType serverType) {

        String name = serverType == null ? "" : serverType.getName();

        String key = String.format("master.broadcasting.%s.genre", name);

        return userPrefs.get(key, "");
    }

    /**
     * A backing store failure is logged and not rethrown, so callers cannot tell that the flush
     * failed.
     */
    public void flush() {
        try {
            userPrefs.flush();
        } catch (BackingStoreException ex) {
            logger.log(Level.WARNING, "", ex);
        }
    }

    public String getRemoteControlPassword() {
        // The stored value is encrypted and is decrypted on every read.
        String p = userPrefs.get("remotecontrol.psw", "");
        return UMS.getInstance().decrypt(p);
    }

    public void setRemoteControlPassword(String password) {

        // A null password is stored as the encrypted empty string. The preference only ever holds
        // the encrypted form.
        if (password == null) {
            password = "";
        }

        userPrefs.put("remotecontrol.psw", UMS.getInstance().encrypt(password));
    }

    public String getRemoteControlName() {
        // The default is built from the user.name system property, e.g. "alice (SolvaTo)".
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

    public void refreshUserCondition(String conditionName, int playerID, int activeAction) {

        String key = "user_defined_action." + playerID + "." + conditionName;
        // The state is stored before the message goes out, so getUserConditionState already
        // returns the new value while listeners are notified. The key has the form
        // "user_defined_action.<playerID>.<conditionName>", e.g. "user_defined_action.1.loop".
        userPrefs.putInt(key, activeAction);
        LEDComponentsListenersManager.getInstance().sendMessageOut(conditionName, playerID);

    }

    public void changeUserCondition(String conditionName, int playerID, int activeAction) {

        String key = "user_defined_action." + playerID + "." + conditionName;
        userPrefs.putInt(key, activeAction);
        LEDComponentsListenersManager.getInstance().sendMessageOut(conditionName, playerID);

    }

    public int getUserConditionState(String conditionName, int playerID) {

        // A null condition name reports 0, the same as a condition that was never set.
        if (conditionName == null) {
            return 0;
        }

        String key = "user_defined_action." + playerID + "." + conditionName;

        int i = userPrefs.getInt(key, 0);
        return i;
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
        // The static ignoredPreferencesKeys array is passed through exactly as it is at call time.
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
        return userPrefs.getFloat("gui.midi.mapeditor.fontsize", 14);
    }

    public String getMidiMapSystemDirectory() {
        return "res/midi/midimaps";
    }

    public String getVideoBlurbsSystemDirectory() {
        return "res/video/blurbs";
    }

    public String getKaraokeDesignDirectory() {
        return "res/video/karaoke/design";
    }

    /**
     * The directory is created under the data directory on first access.
     */
    public File getVideoBlurbsUserDirectory() {
        File dir = new File(getUMDataDirectory(), "blurbs");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public String getVideoVisualsSystemDirectory() {
        return "res/video/visuals";
    }

    public File getVideoVisualsUserDirectory() {
        File dir = new File(getUMDataDirectory(), "visuals");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public String getVideoBeamsSystemDirectory() {
        return "res/video/beams";
    }

    public File getVideoBeamsUserDirectory() {

        File dir = new File(getUMDataDirectory(), "beams");

        if (!dir.exists()) {
            dir.mkdirs();
        }

        return dir;
    }

    public File getSolvaToJarFile() {
        return new File("lib/SolvaTo.jar");
    }

    public boolean isDevelopementVersion() {
        // The check is relative to the working directory. When the folder exists, getResJarFile
        // returns it in place of the jar.
        File f = new File("src/main/resources");
        return f.exists();
    }

    public File getResJarFile() {
        if (isDevelopementVersion()) {
            return new File("src/main/resources");
        }
        return getSolvaToJarFile();
    }

    public synchronized BpmMode getBPMCalculationMethod() {

        // The method is stored as an ordinal, so reordering BpmMode constants changes which method
        // saved preferences select. The bounds passed here come from BPMRange.
        int index = Preferences_HC.getInt(userPrefs, "audio.bpm_method", BpmMode.BPM_STANDARD.ordinal(), 0, BPMRange.values().length - 1);

        return BpmMode.fromIndex(index);

    }

    public void setBPMCalculationMethod(BpmMode method) {
        userPrefs.putInt("audio.bpm_method", method.ordinal());

    }

    public void gui_setBPMTapperUseAutoSave(boolean b) {
        userPrefs.putBoolean("gui.bpmtapper.use_autosave", b);
    }

    public boolean gui_isBPMTapperUseAutoSave() {
        return userPrefs.getBoolean("gui.bpmtapper.use_autosave", false);
    }

    public String getUserID() {

        String userID = userPrefs.get("user.id", null);

        // The id is created once and then persisted, so every later call returns the same value.
        // When the system UUID cannot be read, the GException is logged and a random GUID is used
        // instead.
        if (userID == null) {

            // Prefer the system UUID, fall back to a random GUID.
            try {
                GSystem system = Gotcha.GetGotchaSystemInstance();
                String uuid = new String(system.getUUID());
                userID = uuid;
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

    public void gui_setTurboBoost(boolean useTurboBoost) {
        userPrefs.putBoolean("gui.use_turbo_boost", useTurboBoost);
    }

    public boolean gui_isTurboBoost() {
        return userPrefs.getBoolean("gui.use_turbo_boost", false);
    }

    public String getUserName() {

        String userName = userPrefs.get("user.name", null);

        // This fallback is not saved, so it is computed again on every call until setUserName
        // stores a name.
        if (userName == null) {
            if (HC_OS.isWindows()) {
                userName = JNativeWindows.getComputerName();
            } else if (HC_OS.isMacOSX()) {
                userName = JNativeMacJava7.GetComputerName();
            } else {
                userName = "SolvaTo";
            }
        }

        return userName;

    }

    public void setUserName(String userName) {

        userPrefs.put("user.name", userName);

    }

    public Integer getNoAppStarts() {

        return userPrefs.getInt("app.no_starts", 0);

    }

    public void setNoAppStarts(int noAppStarts) {
        userPrefs.putInt("app.no_starts", noAppStarts);
    }

    public void resetNoAppStarts() {
        setNoAppStarts(0);
    }

    /**
     * The count starts at 0 when it has never been stored.
     */
    public void increaseNoAppStarts() {
        setNoAppStarts(getNoAppStarts() + 1);
    }

    public File fa_getMusicLibraryFile() {
        return new File(userPrefs.get("fa.last_music_library_file", ""));
    }

    public void fa_setMusicLibraryFile(File file) {
        userPrefs.put("fa.last_music_library_file", file.getAbsolutePath());
    }

    /**
     * The directory is created on demand, and the same applies to the temp and decrypted
     * directories below.
     */
    public File ms_getEncryptedFilesDirectory() {
        File dir = new File(getUMDataDirectory(), encryptedFilesSubdir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public File ms_getEncryptedFilesTempDirectory() {
        File dir = new File(getUMDataDirectory(), encryptedFilesSubdir + File.separator + "temp");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public File ms_getDecryptedFileDirectory() {
        File dir = new File(getUMDataDirectory(), decryptedFilesSubdir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public boolean isKaraoke_Mode() {
        // Editions other than the karaoke ones always report false, whatever is stored. The key
        // starts with a dot.
        if (!(FeatureFlags.isKaraokeEdition() || FeatureFlags.isKaraokeProEdition() || FeatureFlags.isKaraokeTrialEdition() || FeatureFlags.isKaraokeVideoEdition())) {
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
        // The stored int is used directly as an index into GUI_MODES.values(), so saved modes
        // depend on the order of the constants.
        return GUI_MODES.values()[userPrefs.getInt("gui.gui_mode", GUI_MODES.TWOPLAYLISTS_MIXER.ordinal())];
    }
}
