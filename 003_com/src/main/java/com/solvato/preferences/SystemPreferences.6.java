package com.solvato.preferences;
import com.solvato.app.Preferences_HC;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.model.pn.StreamingServer;
import com.solvato.model.pn.mixdownformat.MixdownFormat;
import com.solvato.util.UMS;
import com.solvato.widgets.filearchive.WidgetChooser;
import com.solvato.widgets.master.agc.AGCSetting;
import java.awt.Font;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.logging.Level;

import model.PlayerNative;

/**
 * Typed getters and setters over keys in userPrefs. Each getter passes the value used when its key
 * is unset, and each getter and setter pair must use the same key string. Some getters override
 * the stored value depending on the edition reported by instanceModeChecker.
 */
public class SystemPreferences extends SolvaToPreferences {

    private Boolean booleanSetting;
    private boolean flag = false;

    /**
     * The key includes the waitlist mode flag, so each chooser keeps a separate expanded state
     * with and without waitlist mode. The setter must build the key the same way. For the two "_2"
     * choosers the default is expanded, except in waitlist mode outside the mixer and
     * master-effects modes. A null chooser reads as collapsed.
     */
    public boolean gui_isWidgetChooserExpanded(MainModes mainMode, WidgetChooser wc) {
        if (wc == null)
            return false;
        String key = "gui." + mainMode.id + "." + wc.id + "." + isWaitlistMode();
        boolean defaultValue = false;
        if (wc.id.equals("wc_fa_left_2") || wc.id.equals("wc_fa_right_2")) {
            if (isWaitlistMode() && !(mainMode.equals(MainModes.MAINMODE_MIXER) || mainMode.equals(MainModes.MAINMODE_MASTER_EFFECTS))) {
                defaultValue = false;
            } else {
                defaultValue = true;
            }
        }
        return userPrefs.getBoolean(key, defaultValue);
    }

    public void gui_setID3TrackCustomDisplayFormat(String pattern) {
        userPrefs.put("gui.id3.track_df", pattern);
    }

    public void gui_setID3TrackDisplayFormatIndex(int index) {
        userPrefs.putInt("gui.id3.track_dfindex", index);
    }

    public void gui_setID3TrackZeroPadding(int noZeros) {
        userPrefs.putInt("gui.id3.track_zeropadding", noZeros);
    }

    public void gui_setTableFont(Font font) {
        userPrefs.put("gui.table.font", _encodeFont(font));
    }

    public void gui_setUseUpperCaseFontInTable(boolean b) {
        userPrefs.putBoolean("gui.use_uppercase_font", b);
    }

    public void gui_setWaveformEnabled(boolean b) {
        userPrefs.putBoolean("gui.waveform.enabled", b);
    }

    /**
     * This is true for the manual TOV, Pro Entertain (first and second) and multi-player editions,
     * including their variants.
     */
    public boolean isMultiPlayerSupported() {

        boolean b = false;

        if (instanceModeChecker.isManualTOVEdition() ||
                instanceModeChecker.isManualTOVEditionVariant() ||
                instanceModeChecker.isProEntertainSecondEdition() ||
                instanceModeChecker.isProEntertainSecondEditionVariant() ||
                instanceModeChecker.isProEntertainEdition() ||
                instanceModeChecker.isProEntertainEditionVariant() ||
                instanceModeChecker.isMultiPlayerEdition() ||
                instanceModeChecker.isMultiPlayerEditionVariant()   ) {
            b = true;
        }
        return b;
    }

    /**
     * In editions without multi-player support this always returns false, whatever value is
     * stored. The stored value is kept and applies again in a supporting edition.
     */
    public boolean gui_isMultiPlayerModeEnabled() {
        if (isMultiPlayerSupported()) {
            return userPrefs.getBoolean("gui.multiplayer.enabled", false);
        } else {
            return false;
        }
    }

    public void gui_setMultiPlayerModeEnabled(boolean b) {
        userPrefs.putBoolean("gui.multiplayer.enabled", b);
    }

    public void gui_setWaveformRefreshTime(int ms) {
        userPrefs.putInt("gui.waveform.refreshTime", ms);
    }

    public void gui_setWaveformZoomLevel(double d) {
        userPrefs.putDouble("gui.waveform.zl", d);
    }

    public void gui_setWidgetChooserExpanded(MainModes mainMode, WidgetChooser wc, boolean b) {
        String key = "gui." + mainMode.id + "." + wc.id + "." + isWaitlistMode();
        userPrefs.putBoolean(key, b);
    }

    public void gui_showFALeftPanel(boolean b) {
        userPrefs.putBoolean("g.fa_left_panel", b);
    }

    public void gui_showFARightPanel(boolean b) {
        userPrefs.putBoolean("g.fa_right_panel", b);
    }

    public boolean gui_useUpperCaseFontInTable() {
        return userPrefs.getBoolean("gui.use_uppercase_font", false);
    }

    /**
     * This reads the same key that gui_setShowDatesAsLocalTime writes, defaulting to false.
     */
    public boolean gui_isShowDatesAsUTCTime() {
        return userPrefs.getBoolean("gui.show_dates_as_local_time", false);
    }

    public void gui_setShowDatesAsLocalTime(boolean asLocalTime) {
        userPrefs.putBoolean("gui.show_dates_as_local_time", asLocalTime);
    }

    public boolean gui_useRedDotAs24Hours() {
        return userPrefs.getBoolean("gui.show.use_red_dot_as_24h_indicator", false);
    }

    public void gui_setRedDotAs24Hours(boolean as24hoursIndicator) {
        userPrefs.putBoolean("gui.show.use_red_dot_as_24h_indicator", as24hoursIndicator);
    }

    public int gui_getRedDotResetLogicIndex() {
        return userPrefs.getInt("gui.table.red_dot_reset_logic_index", 0);
    }

    public void gui_setRedDotResetLogicIndex(int index) {
        userPrefs.putInt("gui.table.red_dot_reset_logic_index", index);
    }

    public String gui_getRedDotResetTime() {
        return userPrefs.get("gui.table.red_dot_reset_time", "08:00");
    }

    /**
     * A null or empty time stores "08:00", the same value the getter uses when the key is unset.
     */
    public void gui_setRedDotResetTime(String time) {
        if(time != null && !time.isEmpty()) {
            userPrefs.put("gui.table.red_dot_reset_time", time);
        } else {
            userPrefs.put("gui.table.red_dot_reset_time", "08:00");
        }
    }

    public boolean gui_isWarnUserSongReadonly() {
        return userPrefs.getBoolean("gui.show.warn_user_song_readonly", true);
    }

    public void gui_setWarnUserSongReadonly(boolean warnSongReadonly) {
        userPrefs.putBoolean("gui.show.warn_user_song_readonly", warnSongReadonly);
    }

    public boolean gui_isWarnUserPlayedSongLast3DaysAtTheSameTime() {
        return userPrefs.getBoolean("gui.show.warn_user_song_played_last3_days_at_the_same_time", false);
    }

    public void gui_setWarnUserPlayedSongLast3DaysAtTheSameTime(boolean warn3daysAtTheSameTime) {
        userPrefs.putBoolean("gui.show.warn_user_song_played_last3_days_at_the_same_time", warn3daysAtTheSameTime);
    }

    public boolean isHomeVersion() {
        boolean b = false;
        if (instanceModeChecker.isHomeEdition() ||
            instanceModeChecker.isHomeEditionVariant()
        ) {
            b = true;
        }
        return b;
    }

    public boolean isAUTO_DJ_JustStart() {
        return userPrefs.getBoolean(".autodj_juststart", false);
    }

    public void setAUTO_DJ_JustStart(boolean dj_justStart) {
        userPrefs.putBoolean(".autodj_juststart", dj_justStart);
    }

    public boolean isAskOnFrameClosing() {
        return userPrefs.getBoolean("g.ask_on_frame_closing", true);
    }

    public void setAskOnFrameClosing(boolean askOnFrameClosing) {
        userPrefs.putBoolean("g.ask_on_frame_closing", askOnFrameClosing);
    }

    public boolean isAutoBPMEnabled() {
        return userPrefs.getBoolean("soundplayer.auto_bpm.enabled", true);
    }

    public void setAutoBPMEnabled(boolean enabled) {
        userPrefs.putBoolean("soundplayer.auto_bpm.enabled", enabled);
    }

    public boolean isBackupFileArchive() {
        return userPrefs.getBoolean("fa.backup", true);
    }

    public void setBackupFileArchive(boolean enabled) {
        userPrefs.putBoolean("fa.backup", enabled);
    }

    public boolean isButtonSelected(String actionName) {
        return userPrefs.getBoolean(actionName, false);
    }

    public boolean isCheckForUpdatesOnStartup() {
        return userPrefs.getBoolean("g.check_for_updates", true);
    }

    public void setCheckForUpdatesOnStartup(boolean checkForUpdates) {
        userPrefs.putBoolean("g.check_for_updates", checkForUpdates);
    }

    public boolean isClearDetailSearchEnabled() {
        return userPrefs.getBoolean("fa.clear_detail_search", false);
    }

    public void setClearDetailSearchEnabled(boolean clearDetailSearch) {
        userPrefs.putBoolean("fa.clear_detail_search", clearDetailSearch);
    }

    public boolean isDeleteFilesToTrash() {
        return userPrefs.getBoolean("fa.delete_files_to_trash", true);
    }

    public void setDeleteFilesToTrash(boolean trash) {
        userPrefs.putBoolean("fa.delete_files_to_trash", trash);
    }

    public boolean isFCCreateGroupsForDirs() {
        return userPrefs.getBoolean("general.fc.create_groups_for_dirs", true);
    }

    public void setFCCreateGroupsForDirs(boolean groupsForDirs) {
        userPrefs.putBoolean("general.fc.create_groups_for_dirs", groupsForDirs);
    }

    public boolean isFCCreateEmptyGroups() {
        return userPrefs.getBoolean("general.fc.create_empty_groups", false);
    }

    public void setFCCreateEmptyGroups(boolean createEmptyGroups) {
        userPrefs.putBoolean("general.fc.create_empty_groups", createEmptyGroups);
    }

    public boolean isFCIncludeSubDirs() {
        return userPrefs.getBoolean("general.fc.load_dirs_recursive", true);
    }

    public void setFCIncludeSubDirs(boolean loadRecursive) {
        userPrefs.putBoolean("general.fc.load_dirs_recursive", loadRecursive);
    }

    public boolean isMasterEQOnOff() {
        return userPrefs.getBoolean("meqen", true);
    }

    public void setMasterEQOnOff(boolean enable) {
        userPrefs.putBoolean("meqen", enable);
    }

    public boolean isMinimodeOnFrameClosing() {
        return userPrefs.getBoolean("g.minimode_on_frame_closing", false);
    }

    public void setMinimodeOnFrameClosing(boolean selected) {
        userPrefs.putBoolean("g.minimode_on_frame_closing", selected);
    }

    /**
     * Home editions always get false here, even if the key holds true.
     */
    public boolean isPlayOrder_DJ_Mode() {
        if (isHomeVersion()) {
            return false;
        }
        return userPrefs.getBoolean(".playorder", false);
    }

    public void setPlayOrder_DJ_Mode(boolean dj_mode) {
        userPrefs.putBoolean(".playorder", dj_mode);
    }

    public boolean isRGSkipAnalysedTracks() {
        return userPrefs.getBoolean("mixer.rg.skip_analysed_tracks", true);
    }

    public void setRGSkipAnalysedTracks(boolean skip) {
        userPrefs.putBoolean("mixer.rg.skip_analysed_tracks", skip);
    }

    public boolean isReadFromCDDB() {
        return userPrefs.getBoolean("soundplayer.read_from_cddb", true);
    }

    public void setReadFromCDDB(boolean readFromCDDB) {
        userPrefs.putBoolean("soundplayer.read_from_cddb", readFromCDDB);
    }

    public boolean isRemovePlayedFiles() {
        return userPrefs.getBoolean("soundplayer.remove_played_files", true);
    }

    public void setRemovePlayedFiles(boolean removePlayedFiles) {
        userPrefs.putBoolean("soundplayer.remove_played_files", removePlayedFiles);
    }

    public boolean isResetCrossfaderOnQuit() {
        return userPrefs.getBoolean("mixer.reset_crossfader_on_quit", true);
    }

    public void setResetCrossfaderOnQuit(boolean reset) {
        userPrefs.putBoolean("mixer.reset_crossfader_on_quit", reset);
    }

    public boolean isResetEQOnLoad() {
        return userPrefs.getBoolean("soundplayer.reset_controllers_on_load", false);
    }

    public void setResetEQOnLoad(boolean state) {
        userPrefs.putBoolean("soundplayer.reset_controllers_on_load", state);
    }

    public boolean isResetPitchOnLoad() {
        return userPrefs.getBoolean("soundplayer.reset_pitchfader_on_load", true);
    }

    public void setResetPitchOnLoad(boolean state) {
        userPrefs.putBoolean("soundplayer.reset_pitchfader_on_load", state);
    }

    public boolean isSaveMetaInformationToFile() {
        return userPrefs.getBoolean("soundplayer.save_metainformation_to_file", true);
    }

    public void setSaveMetaInformationToFile(boolean saveToFile) {
        userPrefs.putBoolean("soundplayer.save_metainformation_to_file", saveToFile);
    }

    public boolean isShowAudioEngineParams() {
        return userPrefs.getBoolean("setup.audio.show_audioengine_params", false);
    }

    public void setShowAudioEngineParams(boolean show) {
        userPrefs.putBoolean("setup.audio.show_audioengine_params", show);
    }

    public boolean isShowConfirmationOnQuit() {
        return userPrefs.getBoolean("g.show_confirmation_on_quit", false);
    }

    public void setShowConfirmationOnQuit(boolean on) {
        userPrefs.putBoolean("g.show_confirmation_on_quit", on);
    }

    public boolean isShowConfirmationPLRemoveAllTitles() {
        return userPrefs.getBoolean("g.show_confirmation_playlist_remove_all", false);
    }

    public void setShowConfirmationPLRemoveAllTitles(boolean on) {
        userPrefs.putBoolean("g.show_confirmation_playlist_remove_all", on);
    }

    public boolean isShowEmptyFileArchiveDialog() {
        return userPrefs.getBoolean("gui.empty_fa_dialog", true);
    }

    public void setShowEmptyFileArchiveDialog(boolean show) {
        userPrefs.putBoolean("gui.empty_fa_dialog", show);
    }

    public boolean isShowErrorReportDialog() {
        return false;
    }

    public void setShowErrorReportDialog(boolean show) {
        userPrefs.putBoolean("g.show_error_report_dialog", show);
    }

    public boolean isShowInfoPanel() {
        return userPrefs.getBoolean("g.show_info_panel", true);
    }

    public void setShowInfoPanel(boolean show) {
        userPrefs.putBoolean("g.show_info_panel", show);
    }

    public boolean isShowMenusCompletely() {
        return userPrefs.getBoolean("gui.show_menus_completely", false);
    }

    public void setShowMenusCompletely(boolean show) {
        userPrefs.putBoolean("gui.show_menus_completely", show);
    }

    public boolean isShowPlayTimeInsteadOfPlayDuration() {
        // The "{pid}" placeholder is not replaced here, so this key is used literally. The getter
        // and setter share a single value.
        return userPrefs.getBoolean("playlist_{pid}.table.playtime_instead_playduration", true);
    }

    public void setShowPlayTimeInsteadOfPlayDuration(boolean sumtimeInMinutes) {
        userPrefs.putBoolean("playlist_{pid}.table.playtime_instead_playduration", sumtimeInMinutes);
    }

    public boolean isShowPlayerInterruptConfirmation() {
        return userPrefs.getBoolean("g.player_interrupt_confirmation", false);
    }

    public void setShowPlayerInterruptConfirmation(boolean on) {
        userPrefs.putBoolean("g.player_interrupt_confirmation", on);
    }

    public boolean isSilentMode() {
        return userPrefs.getBoolean("g.sm", false);
    }

    public void setSilentMode(boolean silentMode) {
        userPrefs.putBoolean("g.sm", silentMode);
    }

    /**
     * This flag lives only in memory. It is not persisted and starts false for each instance.
     */
    public boolean isSkinningDebugMode() {
        return flag;
    }

    public void setSkinningDebugMode(boolean skinningDebugMode) {
        flag = skinningDebugMode;
    }

    /**
     * The value is read from userPrefs once and then cached in booleanSetting. Writes must go
     * through the setter, which updates both the store and the cache. A change made to "sfwe" by
     * other means is not seen here after the first read.
     */
    public boolean isSoundPlayerSongFinishWarningEnabled() {
        if (booleanSetting == null) {
            booleanSetting = userPrefs.getBoolean("sfwe", true);
        }
        return booleanSetting;
    }

    public void setSoundPlayerSongFinishWarningEnabled(boolean enabled) {
        userPrefs.putBoolean("sfwe", enabled);
        booleanSetting = enabled;
    }

    /**
     * The manual TOV editions always report false. Other editions read the stored flag.
     */
    public boolean isTOVAutoMode() {
        if (instanceModeChecker.isManualTOVEdition() ||
                instanceModeChecker.isManualTOVEditionVariant()) {
            return false;
        } else {
            return userPrefs.getBoolean("tov.automode", false);
        }
    }

    public void setTOVAutoMode(boolean manualTOV) {
        userPrefs.putBoolean("tov.automode", manualTOV);
    }

    public boolean isTrayOnFrameClosing() {
        return userPrefs.getBoolean("g.tray_on_frame_closing", false);
    }

    public void setTrayOnFrameClosing(boolean selected) {
        userPrefs.putBoolean("g.tray_on_frame_closing", selected);
    }

    public boolean isUse3WidgetsInMiddleConsole() {
        return userPrefs.getBoolean("gui.use_3_widgets_in_mc", false);
    }

    public void setUse3WidgetsInMiddleConsole(boolean use3Widgets) {
        userPrefs.putBoolean("gui.use_3_widgets_in_mc", use3Widgets);
    }

    public boolean isUseFACaching() {
        return userPrefs.getBoolean("fa.use_caching", false);
    }

    public void setUseFACaching(boolean useCaching) {
        userPrefs.putBoolean("fa.use_caching", useCaching);
    }

    public boolean isUseFAViewCaching() {
        return false;
    }

    public void setUseFAViewCaching(boolean useCaching) {
        userPrefs.putBoolean("fa.use_view_caching", useCaching);
    }

    public boolean isUseLiveSearch() {
        return userPrefs.getBoolean("gui.use_quick_search", false);
    }

    public void setUseLiveSearch(boolean useQuickSearch) {
        userPrefs.putBoolean("gui.use_quick_search", useQuickSearch);
    }

    public boolean isUseNewPlayListImpl() {
        return true;
    }

    public boolean isSolvaToProEntertain() {
        boolean b = false;
        if (instanceModeChecker.isProEntertainEdition() ||
                instanceModeChecker.isProEntertainEditionVariant() ||
                instanceModeChecker.isProEntertainSecondEdition() ||
                instanceModeChecker.isProEntertainSecondEditionVariant()
        ) {
            b = true;
        }
        return b;
    }

    public boolean isVinylMode() {
        return userPrefs.getBoolean("sp.change_vinyl_mode", true);
    }

    public void setVinylMode(boolean change) {
        userPrefs.putBoolean("sp.change_vinyl_mode", change);
    }

    public boolean isVolumeNormalization() {
        return userPrefs.getBoolean("mixer.rg.isVolumeNormalization", true);
    }

    public void setVolumeNormalization(boolean useVolumeNormalization) {
        userPrefs.putBoolean("mixer.rg.isVolumeNormalization", useVolumeNormalization);
    }

    public AGCSetting master_getAGCSettings() {
        String serialized = userPrefs.get("master.agc.settings", null);
        return AGCSetting.parseSerialized(serialized);
    }

    /**
     * The value is stored as comma-separated integers, for example "0,-3,5" gives {0, -3, 5}. It
     * returns null if the key was never written and an empty array for an empty string.
     * StringTokenizer skips empty tokens, so "1,,2" gives {1, 2}. A token with spaces or a
     * non-integer throws NumberFormatException.
     */
    public int[] master_getMasterEQFaderValues() {
        String values = userPrefs.get("master.eq.faders", null);
        if (values == null)
            return null;
        StringTokenizer st = new StringTokenizer(values, ",");
        int[] valuesInt = new int[st.countTokens()];
        int i = 0;
        while (st.hasMoreTokens()) {
            valuesInt[i] = Integer.valueOf(st.nextToken());
            i++;
        }
        return valuesInt;
    }

    public int master_getMixRecordingGain() {
        // The gain is read with a default of 100 and bounds 0 and 100.
        return Preferences_HC.getInt(userPrefs, "master.mr.gain", 100, 0, 100);
    }

    public int master_getMixRecordingOutputBitrate(MixdownFormat format) {
        int maxBitrate = 0;
        try {
            if (format.hasBitrates()) {
                // The last entry of the bitrate list is taken as the upper bound. An empty list or
                // a non-Integer entry throws here and is handled by the catch below.
                maxBitrate = (Integer) format.getBitrates().get(format.getBitrates().size() - 1);
            }
        } catch (Exception e) {
            maxBitrate = 0;
            logger.log(Level.WARNING, "", e);
        }
        // The stored bitrate is read with the format's default bitrate, lower bound 0 and upper
        // bound maxBitrate. If the format has no bitrates, or reading them throws, the upper bound
        // stays 0.
        return Preferences_HC.getInt(userPrefs, "master.mr.output_bitrate", format.getDefaultBitrate(), 0, maxBitrate);
    }

    public String master_getMixRecordingOutputDirectory() {
        return userPrefs.get("master.mr.output_dir", getRecordingsDirectory());
    }

    /**
     * The stored format id is matched against the formats the player reports. An unknown id falls
     * back to the first reported format, and a null list gives null. The fallback needs at least
     * one format in the list.
     */
    public MixdownFormat master_getMixRecordingOutputFormat() {
        int id = userPrefs.getInt("master.mr.output_format", PlayerNative.FLAG_2);
        ArrayList<MixdownFormat> formats = PlayerFmod4.MixDown_queryFormats().getMixdownFormats();
        if (formats != null) {
            for (MixdownFormat format : formats) {
                if (format.getId() == id) {
                    return format;
                }
            }
            return formats.get(0);
        } else {
            return null;
        }
    }

    public String master_getMixRecordingOutputFormatAsString() {
        return master_getMixRecordingOutputFormat().getName();
    }

    public File master_getMixRecordingOutputLocation() {
        return new File(master_getMixRecordingOutputDirectory(), master_getMixRecordingOutputName());
    }

    /**
     * A saved user name takes priority over the timestamped suggestion.
     */
    public String master_getMixRecordingOutputName() {
        String userChoice = master_getMixRecordingUserOutputName();
        if (userChoice != null)
            return userChoice;
        return master_getMixRecordingSuggestedOutputName();
    }

    /**
     * Returns the stored name with any trailing extension of a known format removed,
     * case-insensitively, and the current format's extension appended. For example, if formats
     * named mp3 and wav exist and wav is selected, "party.MP3" becomes "party.wav". Only the first
     * matching extension is removed. Because pos must be above zero, a name that is only an
     * extension stays whole: ".mp3" becomes ".mp3.wav". If the format list is null, nothing is
     * removed but the extension is still appended.
     */
    public String master_getMixRecordingUserOutputName() {
        String str = userPrefs.get("master.mr.output_name", null);
        if (str == null)
            return null;

        // remove format (it can be extracted from the current selected format)
        ArrayList<MixdownFormat> formats = PlayerFmod4.MixDown_queryFormats().getMixdownFormats();
        if (formats != null) {
            for (MixdownFormat f : formats) {
                String formatString = "." + f.getName();
                int pos = str.length() - formatString.length();
                if (pos > 0) {
                    if (str.regionMatches(true, pos, formatString, 0, formatString.length())) {
                        // remove format
                        str = str.substring(0, pos);
                        break;
                    }
                }
            }
        }
        // append format
        return str + "." + master_getMixRecordingOutputFormat().getName();
    }

    /**
     * SimpleDateFormat uses the default time zone and has one-second resolution. Two calls within
     * the same second return the same name.
     */
    public String master_getMixRecordingSuggestedOutputName() {
        // example: mix_20070901_120000.mp3
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss");
        StringBuilder sb = new StringBuilder();
        sb.append("mix_");
        sb.append(df.format(new Date()));
        sb.append(".");
        sb.append(master_getMixRecordingOutputFormat().getName());
        return sb.toString();
    }

    /**
     * Despite the name, this returns the raw stored string, which may still end in an extension.
     * It is null when no user name was saved.
     */
    public String master_getMixRecordingUserOutputName_withoutFormat() {
        String str = userPrefs.get("master.mr.output_name", null);
        return str;
    }

    public String master_getStreamingLogin(StreamingServer streamingServer) {
        // A null server gives an empty name, so the key becomes "master.broadcasting..login".
        String name = streamingServer == null ? "" : streamingServer.getName();
        String key = String.format("master.broadcasting.%s.login", name);
        return userPrefs.get(key, "");
    }

    /**
     * The password is stored encrypted and decrypted on read. An empty stored value skips
     * decryption. If decryption throws, the stored text is returned unchanged.
     */
    public String master_getStreamingPW(StreamingServer streamingServer) {
        String name = streamingServer == null ? "" : streamingServer.getName();
        String key = String.format("master.broadcasting.%s.pw", name);
        String pw = userPrefs.get(key, "");
        if (pw.length() > 0) {
            try {
                pw = UMS.getInstance().decrypt(pw);
            } catch (Exception e) {
            }
        }
        return pw;
    }

}
