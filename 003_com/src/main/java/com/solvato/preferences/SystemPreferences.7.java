package com.solvato.preferences;

import com.solvato.app.IgnoredPreferencesKey;
import com.solvato.app.Preferences_HC;
import com.solvato.model.FeatureGate;
import com.solvato.model.pn.BPMAnalysisPrecision;
import com.solvato.model.pn.BPMCalculationRange;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.model.pn.StreamingServer;
import com.solvato.model.pn.mixdownformat.MixdownFormat;
import com.solvato.options.PLTableDoubleClickActions;
import com.solvato.usermanagement.UserManager;
import com.solvato.usermanagement.UserRightsEnum;
import com.solvato.util.UMS;
import com.solvato.widgets.master.agc.AGCSetting;
import java.beans.XMLEncoder;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.logging.Level;
import model.playernative.gotcha.GFeature;

public class SystemPreferences extends SolvaToPreferences {
    private static IgnoredPreferencesKey[] ignoredPreferencesKeys;

    // path of the file the layout settings are written to by save()
    private String accountUserID = null;

    private Integer cachedValue;

    public StreamingServer master_getStreamingServerType() {
        // The bounds passed cover the full index range of StreamingServer.values(), with the
        // Shoutcast id as the default.
        int serverTypeId = Preferences_HC.getInt(userPrefs, "master.broadcasting.%s.server_type",
                StreamingServer.SERVER_SHOUTCAST.getId(),
                0, StreamingServer.values().length - 1);
        return StreamingServer.getById(serverTypeId);

    }

    public String master_getStreamingURL(StreamingServer streamingServer) {
        // A null server gives an empty name, so the lookup uses the key
        // "master.broadcasting..url".
        String name = streamingServer == null ? "" : streamingServer.getName();
        final String key = String.format("master.broadcasting.%s.url", name);
        return userPrefs.get(key, "");
    }

    public String master_getStreamingStationURL(StreamingServer streamingServer) {
        String name = streamingServer == null ? "http://www.djsoftware.example" : streamingServer.getName();
        final String key = String.format("master.broadcasting.%s.station_url", name);
        return userPrefs.get(key, "");
    }


    // toggle between ON and Off for the AGC
    public boolean master_isAGCEnabled() {
        return userPrefs.getBoolean("master.agc.enable", false);
    }


    public boolean master_isStreaming() {
        // The key is used exactly as written, with no format applied. The setter must use the same
        // literal string, or the flag will not read back.
        return userPrefs.getBoolean("master.broadcasting.%s", false);
    }

    // toggle between ON and Off for the AGC
    public void master_setAGCEnabled(boolean enable) {
        userPrefs.putBoolean("master.agc.enable", enable);
    }

    public void master_setAGCSettings(AGCSetting currentAGCSetting) {
        userPrefs.put("master.agc.settings", currentAGCSetting == null ? null : currentAGCSetting.toSerializedString());
    }

    /**
     * Joins the values with commas and no trailing comma. For example, {3, -2, 5} becomes
     * "3,-2,5", and an empty array stores "".
     */
    public void master_setMasterEQFaderValues(int[] faderValues) {
        String values = "";
        int count = 0;
        for (int i : faderValues) {
            values += i;
            if (++count < faderValues.length) {
                values += ",";
            }
        }
        userPrefs.put("master.eq.faders", values);

    }

    public void master_setMixRecordingGain(int gain) {
        userPrefs.putInt("master.mr.gain", gain);
    }

    public void master_setMixRecordingOutputBitrate(int bitrate) {
        userPrefs.putInt("master.mr.output_bitrate", bitrate);
    }

    public void master_setMixRecordingOutputDirectory(File dir) {
        userPrefs.put("master.mr.output_dir", dir.getAbsolutePath());
    }

    public void master_setMixRecordingOutputFormat(MixdownFormat mixdownFormat) {
        userPrefs.putInt("master.mr.output_format", mixdownFormat.getId());

    }

    public void master_setMixRecordingOutputLocation(String outputFile) {
        userPrefs.put("master.mr.output_location", outputFile);

    }

    public void master_setMixRecordingSystem1(int system) {
        userPrefs.putInt("master.mr.system1", system);

    }

    public void master_setMixRecordingSystem2(int system) {
        userPrefs.putInt("master.mr.system2", system);
    }

    public void master_setMixRecordingUserOutputName(String userOutputName) {
        userPrefs.put("master.mr.output_name", userOutputName);

    }

    public void master_setStreaming(boolean streaming) {
        userPrefs.putBoolean("master.broadcasting.%s", streaming);
    }

    public void master_setStreamingLogin(String s, StreamingServer serverType) {
        if (serverType == null) {
            return;
        }
        final String key = String.format("master.broadcasting.%s.login", serverType.getName());
        userPrefs.put(key, s);
    }

    public void master_setStreamingPW(String s, StreamingServer serverType) {
        if (serverType == null) {
            return;
        }
        final String key = String.format("master.broadcasting.%s.pw", serverType.getName());
        // The password is only ever stored in encrypted form, so whatever reads this key has to
        // decrypt it.
        userPrefs.put(key, UMS.getInstance().encrypt(s));
    }

    public void master_setStreamingServerType(StreamingServer streamingServer) {
        // Written under the same literal key that master_getStreamingServerType reads.
        userPrefs.putInt("master.broadcasting.%s.server_type", streamingServer.getId());
    }

    public void master_setStreamingURL(String s, StreamingServer streamingServer) {
        if (streamingServer == null) {
            return;
        }
        final String key = String.format("master.broadcasting.%s.url", streamingServer.getName());
        userPrefs.put(key, s);
    }

    public void master_setStreamingStationURL(String s, StreamingServer streamingServer) {
        if (streamingServer == null) {
            return;
        }
        final String key = String.format("master.broadcasting.%s.station_url", streamingServer.getName());
        userPrefs.put(key, s);
    }

    public boolean isMiddleConsoleWidgetFixed() {
        return userPrefs.getBoolean("gui.middleconsole_widget_fixed_mode", false);
    }

    public void setMiddleConsoleWidgetFixed(boolean enabled) {
        userPrefs.putBoolean("gui.middleconsole_widget_fixed_mode", enabled);
    }

    public void setShowSyncConfirmDialog(boolean showSyncConfirmDialog) {
        userPrefs.putBoolean("gui.show_sync_confirm_dialog", showSyncConfirmDialog);
    }

    public boolean isShowSyncConfirmDialog() {
        return userPrefs.getBoolean("gui.show_sync_confirm_dialog", false);
    }

    public void setShowRotationCover(boolean showRotationCover) {
        userPrefs.putBoolean("gui.show_rotationcover", showRotationCover);
    }

    public boolean isShowRotationCover() {
        return userPrefs.getBoolean("gui.show_rotationcover", true);
    }

    /**
     * The master effects mode shares the mixer mode's split pane state. The key including the
     * player mode is tried first, then the older key without it, then an empty string. For
     * example, waitlist on, a mode whose id is 3 and multi-player mode on gives "mc.spstate.true -
     * 3 - 1".
     */
    public String mc_getMultiSplitPaneState(boolean iswaitlist, MainModes mainMode) {
        String state;
        if (mainMode == MainModes.MAINMODE_MASTER_EFFECTS) {
            mainMode = MainModes.MAINMODE_MIXER;
        }

        // Encodes multi-player mode as 1 and single-player mode as 0 for the key.
        int playerMode = gui_isMultiPlayerModeEnabled() ? 1 : 0;
        String key = "mc.spstate.";
        key += String.format("%b - %s - %s", iswaitlist, mainMode.id, playerMode);
        state = layoutSettingsCache.get(key);
        if (state == null) {
            String key1 = "mc.spstate.";
            key1 += String.format("%b - %s", iswaitlist, mainMode.id);
            state = layoutSettingsCache.get(key1);
        }
        if (state == null) {
            state = "";
        }
        return state;
    }

    /**
     * Only the key that includes the player mode is written. The shorter key is read purely as a
     * fallback. The value lives in the cache until save() writes it.
     */
    public void mc_setMultiSplitPaneState(String state) {
        int mainmode = gui_getMainMode().id;
        if (mainmode == MainModes.MAINMODE_MASTER_EFFECTS.id) {
            mainmode = MainModes.MAINMODE_MIXER.id;
        }
        int playerMode = gui_isMultiPlayerModeEnabled() ? 1 : 0;


        String key = "mc.spstate.";
        key += String.format("%b - %s - %s", isWaitlistMode(), mainmode, playerMode);
        if (mainmode == MainModes.MAINMODE_MASTER_EFFECTS.id) {
            mainmode = MainModes.MAINMODE_MIXER.id;
        }
        layoutSettingsCache.put(key, state);
    }

    private HashMap<String, String> layoutSettingsCache = new HashMap<>();


    public int mixer_getAutoDJSyncBPMLimit() {
        // The limit is read within 0..100 and defaults to 20.
        return Preferences_HC.getInt(userPrefs, "mixer.automix.sync_bpm_limit", 20,
                0, 100);
    }

    public boolean mixer_isAutoMixEndlessLoop() {
        return userPrefs.getBoolean("mixer.automix.endless_loop", false);
    }


    public boolean mixer_isBPMCalculationRealtime() {
        return userPrefs.getBoolean("mixer.bpm.realtime", true);
    }


    public boolean mixer_isBPMCalculationRealtimeWriteToID3() {
        return userPrefs.getBoolean("mixer.bpm.realtime_write_to_id3", false);
    }


    public boolean mixer_isBPMCalculationSkipAnalysedTracks() {
        return userPrefs.getBoolean("mixer.bpmcalc.skip_analysed_tracks", true);
    }


    public boolean mixer_isMoveCrossfaderOnAutoMixStartStop() {
        return userPrefs.getBoolean("mixer.automix.move_crossfaders", true);
    }

    public boolean mixer_isUseAsynchroniousFadingOnAutoDJ() {
        return userPrefs.getBoolean("mixer.automix.asynchronious_fading", true);
    }

    public boolean mixer_isSyncMode() {
        return userPrefs.getBoolean("mixer.automix.beatmatched", false);
    }

    public void mixer_setAutoDJEndlessLoop(boolean enabled) {
        userPrefs.putBoolean("mixer.automix.endless_loop", enabled);
    }

    public void mixer_setAutoDJSyncBPMLimit(int limit) {
        userPrefs.putInt("mixer.automix.sync_bpm_limit", limit);
    }

    public void mixer_setResetTempoAfterFadingOnAutoDJ(boolean resetTempoAfterMix) {
        userPrefs.putBoolean("mixer.automix.reset_tempo_after_fading", resetTempoAfterMix);
    }

    public boolean mixer_isResetTempoAfterFadingOnAutoDJ() {
        return userPrefs.getBoolean("mixer.automix.reset_tempo_after_fading", false);
    }

    public void mixer_setAutoDJPauseInMS(int pauseMs) {
        userPrefs.putInt("mixer.automix.pause", pauseMs);
    }

    public int mixer_getAutoDJPauseInMS() {
        // The pause is read within 0..120000 ms, so at most two minutes, and defaults to 0.
        return Preferences_HC.getInt(userPrefs, "mixer.automix.pause", 0,
                0, 120000);
    }
    /**
     * Always reports HIGH, whatever was stored under "mixer.bpm.precision".
     */
    public BPMAnalysisPrecision mixer_getBPMAnalysisPrecision() {
        return BPMAnalysisPrecision.HIGH;
    }
    /**
     * Stores the id first and then applies the precision straight away to the player engine's beat
     * options.
     */
    public void mixer_setBPMAnalysisPrecision(BPMAnalysisPrecision precision) {
        userPrefs.putInt("mixer.bpm.precision", precision.id);
        PlayerFmod4.setupBeatOptions(getBPMRange(), precision, getBPMCalculationMethod());
    }

    /**
     * The range is stored by enum ordinal. Reordering or inserting BPMCalculationRange constants
     * changes what already saved values mean.
     */
    public BPMCalculationRange getBPMRange() {
        // Load the BPM calculation range from user prefs or fall back to the default, if needed.
        int rangeId = Preferences_HC.getInt(userPrefs, "audio.bpm_range", BPMCalculationRange.BPM_STANDARD.ordinal(),
                0, BPMCalculationRange.values().length - 1);
        return BPMCalculationRange.valueOf(rangeId);
    }

    public void setBPMRange(BPMCalculationRange bpmRange) {
        // Stores the ordinal, then pushes the new range to the player engine at once, together
        // with the current precision and calculation method.
        userPrefs.putInt("audio.bpm_range", bpmRange.ordinal());
        PlayerFmod4.setupBeatOptions(bpmRange, mixer_getBPMAnalysisPrecision(),getBPMCalculationMethod());
    }


    public void mixer_setBPMCalculationRealtime(boolean realtime) {
        userPrefs.putBoolean("mixer.bpm.realtime", realtime);
    }

    public void mixer_setBPMCalculationRealtimeWriteToID3(boolean write) {
        userPrefs.putBoolean("mixer.bpm.realtime_write_to_id3", write);
    }

    public void mixer_setBPMCalculationSkipAnalysedTracks(boolean skip) {
        userPrefs.putBoolean("mixer.bpmcalc.skip_analysed_tracks", skip);
    }

    public void mixer_setMoveCrossfaderOnAutoDJ(boolean move) {
        userPrefs.putBoolean("mixer.automix.move_crossfaders", move);
    }

    public void mixer_setUseAsynchroniousFadingOnAutoDJ(boolean asynchronious) {
        userPrefs.putBoolean("mixer.automix.asynchronious_fading", asynchronious);
    }


    public void mixer_setSyncMode(boolean enabled) {
        userPrefs.putBoolean("mixer.automix.beatmatched", enabled);
    }

    /**
     * The stored id is used directly as an index into values(), so each action's id must equal its
     * ordinal. Stored ids at or above the number of actions fall back to loading the track.
     */
    public PLTableDoubleClickActions pl_getTableDoubleClickAction() {
        int id = PLTableDoubleClickActions.ACTION_LOAD_TRACK.id;
        int action = userPrefs.getInt("sp.table.dblclick_action", PLTableDoubleClickActions.ACTION_LOAD_TRACK.id);
        if (action >= PLTableDoubleClickActions.values().length) {
            action = PLTableDoubleClickActions.ACTION_LOAD_TRACK.id;
        }
        return PLTableDoubleClickActions.values()[action];
    }

    public void pl_setTableDoubleClickAction(PLTableDoubleClickActions action) {
        userPrefs.putInt("sp.table.dblclick_action", action.id);
    }

    /**
     * Returns without writing anything unless a private cloud server or client feature is enabled
     * or the current user holds the SAVE_PREFERENCES right. Only layoutSettingsCache is written
     * here, as XML; values put into userPrefs are not part of this file.
     */
    public void save() {
        if (!FeatureGate.isFeatureEnabled(() -> GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_SERVER.swigValue())
                && !FeatureGate.isFeatureEnabled(() -> GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_CLIENT.swigValue())
                && !UserManager.getInstance().hasRight(UserRightsEnum.SAVE_PREFERENCES)) {
            return;
        }

        FileOutputStream fout = null;
        XMLEncoder encoder = null;

        try {
            fout = new FileOutputStream(accountUserID);
            encoder = new XMLEncoder(new BufferedOutputStream(fout));
            encoder.writeObject(layoutSettingsCache);
        } catch (FileNotFoundException exc) {
            // If the file cannot be opened, the failure is only logged and no layout settings are
            // written.
            logger.log(Level.WARNING, "", exc);
        } finally {
            // Closing the encoder flushes the buffered stream and closes the file stream under it,
            // so it has to come before the separate close of fout.
            if (encoder != null) {
                encoder.close();
            }

            if (fout != null) {
                try {
                    fout.close();
                } catch (IOException exc) {
                    logger.log(Level.WARNING, "", exc);
                }
            }
        }
    }

    public void setButtonSelected(String actionName, boolean selected) {
        userPrefs.putBoolean(actionName, selected);
    }

    public void mixer_setFadingDuration(long duration) {
        userPrefs.putLong("mixer.fading_duration", duration);
    }

    public void mixer_setFadingDuration(double duration) {
        // Converts seconds to milliseconds, truncating toward zero: 2.5 stores 2500 and 0.0015
        // stores 1. It shares its key with the long overload, which therefore takes milliseconds.
        userPrefs.putLong("mixer.fading_duration", (long) (duration * 1000));

    }

    public void setFileArchiveGroupsPanelLayout(boolean waitlistMode, String layout) {
        // The key ends in "true" or "false", so waitlist mode and normal mode each keep their own
        // layout.
        String key = "fagp.layout." + waitlistMode;
        userPrefs.put(key, layout);
    }

    /**
     * Keeps the five most recent load directories, newest at slot 0. For example, with slots
     * [A,B,C,D,E], adding X gives [X,A,B,C,D] and E is dropped. An entry already in the list is
     * not removed, so it can appear twice.
     */
    public void setLastLoadDirectory(File dir) {
        if (dir == null) {
            logger.severe("Invalid directory: null");
            return;
        }
        if (!dir.isDirectory()) {
            logger.warning(() -> "Invalid directory: " + dir.getAbsolutePath() + " is not a directory");
            return;
        }
        // dir is ok.
        File[] ld = new File[5];
        // move the other dirs over.
        for (int dirIndex = 0; dirIndex < 4; dirIndex++) {
            ld[dirIndex + 1] = getLastDirectory(dirIndex);
        }
        // add the current dir at index 0
        ld[0] = dir;
        for (int dirIndex = 0; dirIndex < ld.length; dirIndex++) {
            setLastLoadDirectory(dirIndex, ld[dirIndex]);
        }
    }

    public File getLastDirectory(int dirNumber) {
        // An entry that was never stored defaults to the absolute working directory. A stored path
        // that is not a directory, such as a file or a removed folder, is replaced by its parent.
        String path = userPrefs.get("g.lastloaddir." + dirNumber, new File("").getAbsolutePath());
        File dir = null;
        if (path != null) {
            dir = new File(path);
            if (!dir.isDirectory()) {
                dir = dir.getParentFile();
            }
            return dir;
        }
        return null;
    }

    public void setLastLoadDirectory(int dirNumber, File file) {
        try {
            // A null file stores a null value. Any exception is logged and swallowed, so the
            // caller never sees a failed write.
            userPrefs.put("g.lastloaddir." + dirNumber, file == null ? null : file.getAbsolutePath());
        } catch (Exception exc) {
            logger.severe("Failed to set last load directory: " + exc.getMessage());
        }

    }

    public File getLastSaveDirectory(int dirNumber) {
        // Defaults to the application's data directory when nothing has been stored.
        final String path = userPrefs.get("g.lastsavedir." + dirNumber, getUMDataDirectory().getAbsolutePath());
        if (path != null) {
            return new File(path);
        }
        return null;
    }

    public void setLastSaveDirectory(int dirNumber, File file) {
        userPrefs.put("g.lastsavedir." + dirNumber, file.getAbsolutePath());
    }

    /**
     * Keyed by waitlist mode and main mode id, e.g. "fa.spstate.false - 3" for a mode whose id is
     * 3. It is kept only in the cache until save().
     */
    public void setLayoutSettings(String value) {
        String key = "fa.spstate.";
        key += String.format("%b - %s", isWaitlistMode(), gui_getMainMode().id);
        layoutSettingsCache.put(key, value);
    }

    public boolean isShowShortcuts() {
        return userPrefs.getBoolean(".showsortcutsmode", false);
    }

    public void setShowShortcuts(boolean showshortcutsmode) {
        userPrefs.putBoolean(".showsortcutsmode", showshortcutsmode);
    }

    public boolean isWaitlistMode() {
        // The home version is always in waitlist mode, and the stored value is ignored.
        if (isHomeVersion()) {
            return true;
        }
        return userPrefs.getBoolean(".waitlistmode", false);
    }

    public void setWaitlistMode(boolean waitlistmode) {
        userPrefs.putBoolean(".waitlistmode", waitlistmode);
    }

    public boolean isShowRemainingTimeInLCD() {
        // Only the home version honours the stored choice. Every other version always shows the
        // remaining time.
        if(isHomeVersion()){
            return userPrefs.getBoolean("sp.show_remaining_time_in_lcd", false);
        }
        return true;
    }

    public void setShowRemainingTimeInLCD(boolean showRemainingTimeInLCD) {
        userPrefs.putBoolean("sp.show_remaining_time_in_lcd", showRemainingTimeInLCD);
    }

    /**
     * Converts seconds to milliseconds for players 1 to 4. Any other player id is ignored and
     * nothing is stored.
     */
    public void setMaxFadingDuration(double duration, int playerID) {
        if(playerID == 1) {
            userPrefs.putLong("mixer.max_fading_duration_p1", (long) (duration * 1000));
        } else if(playerID == 2) {
            userPrefs.putLong("mixer.max_fading_duration_p2", (long) (duration * 1000));
        } else if(playerID == 3) {
            userPrefs.putLong("mixer.max_fading_duration_p3", (long) (duration * 1000));
        } else if(playerID == 4) {
            userPrefs.putLong("mixer.max_fading_duration_p4", (long) (duration * 1000));
        }
    }

    public void setMiddleConsoleLayout(boolean waitlistMode, String layout) {
        String key = "mc.mclayout." + waitlistMode;
        userPrefs.put(key, layout);
    }

    public void setMiddleConsolePanel2Card(String cardName) {
        userPrefs.put("mc.panel2.card", cardName);
    }

    public void setMiddleConsolePanel3Card(String cardName) {
        userPrefs.put("mc.panel3.card", cardName);
    }

    public void setMixerEQHigh(int playerID, int value) {
        userPrefs.putInt("mixer." + playerID + ".eq.high", value);
    }

    public void setMixerEQLow(int playerID, int value) {
        userPrefs.putInt("mixer." + playerID + ".eq.low", value);
    }

    public void setMixerEQMid(int playerID, int value) {
        userPrefs.putInt("mixer." + playerID + ".eq.mid", value);
    }

    public void setMixerGain(int playerID, int value) {
        userPrefs.putInt("mixer." + playerID + ".gain", value);
    }

    public void setMixerMonitorOn(int playerID, boolean on) {
        userPrefs.putBoolean("mixer." + playerID + ".monitor.on", on);
    }

    public void setMixerMonitorVolume(int playerID, int value) {
        userPrefs.putInt("mixer." + playerID + ".monitor.volume", value);
    }

    public void setMixerMuteOn(int playerID, boolean on) {
        userPrefs.putBoolean("mixer." + playerID + ".mute.on", on);
    }

    public void setMixerPan(int playerID, int value) {
        userPrefs.putInt("mixer." + playerID + ".pan", value);
    }

    public void setMixerVolume(int playerID, double volume) {
        userPrefs.putDouble("mixer." + playerID + ".volume", volume);
    }

    public void setPitchRange(int playerID, int range) {
        // An id of -1 applies the range to players 1 and 2 only.
        if (playerID == -1) {
            userPrefs.putInt("audio.pitch_range." + 1, range);
            userPrefs.putInt("audio.pitch_range." + 2, range);
        } else {
            userPrefs.putInt("audio.pitch_range." + playerID, range);
        }
    }

    public boolean getPreviewPlayerLoadTrackOnChange() {
        return userPrefs.getBoolean("pp.load_track_on_change", false);
    }

    public void setPreviewPlayerLoadTrackOnChange(boolean selected) {
        userPrefs.putBoolean("pp.load_track_on_change", selected);
    }

    public boolean getPreviewPlayerKeepPlayingOnChange() {
        return userPrefs.getBoolean("pp.keep_playing_on_change", false);
    }

    public void setPreviewPlayerKeepPlayingOnChange(boolean selected) {
        userPrefs.putBoolean("pp.keep_playing_on_change", selected);
    }

    public void setSamplePlayerLastSampleBank(File sampleBankFile, int samplePlayerID) {
        String key = "sampleplayer.last_sample_bank." + String.valueOf(samplePlayerID);
        userPrefs.put(key, sampleBankFile.getAbsolutePath());
    }

    public void setImageSamplePlayerLastSampleBank(File sampleBankFile, int samplePlayerID) {
        String path = sampleBankFile.getAbsolutePath();
        // Sample bank paths ending in "isbz" are never recorded.
        if (sampleBankFile == null || path.endsWith("isbz")) {
            return;
        }
        String key = "imagesampleplayer.last_sample_bank." + String.valueOf(samplePlayerID);
        userPrefs.put(key, sampleBankFile.getAbsolutePath());
    }

    public void setVideoSamplePlayerLastSampleBank(File sampleBankFile, int samplePlayerID) {
        String path = sampleBankFile.getAbsolutePath();
        // Sample bank paths ending in "vsbz" are never recorded.
        if (sampleBankFile == null || path.endsWith("vsbz")) {
            return;
        }
        String key = "videosampleplayer.last_sample_bank." + String.valueOf(samplePlayerID);
        userPrefs.put(key, sampleBankFile.getAbsolutePath());
    }

}
