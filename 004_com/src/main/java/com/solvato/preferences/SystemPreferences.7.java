package com.solvato.preferences;

import com.solvato.app.Preferences_HC;
import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.model.playback.mixdownformat.MixdownFormat;
import com.solvato.widgets.filearchive.WidgetChooser;
import com.solvato.widgets.master.agc.AGCSetting;
import java.awt.Font;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.logging.Level;

import model.PlayerNative;

/**
 * Typed accessors over userPrefs, one preference key per getter/setter pair, with defaults given
 * at each read. Many accessors lock on this and some do not; the lock covers only the single call,
 * so a caller's read-then-write is not atomic.
 */
public class SystemPreferences extends SolvaToPreferences {
    private Boolean cachedSongFinishWarningEnabled;

    private boolean skinningDebugMode = false;
    public double gui_getWaveformZoomLevel() {
        return userPrefs.getDouble("gui.waveform.zl", 8.333333333333334);
    }

    /**
     * File Archive - Left
     */
    public boolean gui_isShowFALeftPanel() {
        return userPrefs.getBoolean("g.fa_left_panel", true);
    }

    /**
     * File Archive - Right
     */
    public boolean gui_isShowFARightPanel() {
        return userPrefs.getBoolean("g.fa_right_panel", true);
    }

    public boolean gui_isWaveformEnabled() {
        synchronized (this) {
            return userPrefs.getBoolean("gui.waveform.enabled", true);
        }
    }

    /**
     * A null chooser reports collapsed. The key includes mainMode's prefix, the chooser id and the
     * current isWaitlistMode() value, so each mode keeps its own state. For example, prefix "x",
     * id "wc_fa_left_2" and waitlist off give "gui.x.wc_fa_left_2.false".
     */
    public boolean gui_isWidgetChooserExpanded(MainMode mainMode, WidgetChooser wc) {
        if (wc == null)
            return false;
        boolean defaultValue = false;

        // Waitlist mode is read here and again in the condition below; both reads must agree for
        // the key and the default to match.
        String key = "gui." + mainMode.prefix + "." + wc.getId() + "." + isWaitlistMode();
        // only the second file archive choosers start expanded, in waitlist mode only for mixer and master effects
        if (wc.getId().equals("wc_fa_left_2") || wc.getId().equals("wc_fa_right_2")) {
            // Outside waitlist mode, both second file archive choosers default to expanded in
            // every main mode.
            if (!isWaitlistMode() || mainMode.equals(MainMode.MAINMODE_MIXER) || mainMode.equals(MainMode.MAINMODE_MASTER_EFFECTS)) {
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
        synchronized (this) {
            userPrefs.put("gui.table.font", _encodeFont(font));
        }
    }

    public void gui_setUseUpperCaseFontInTable(boolean selected) {
        synchronized (this) {
            userPrefs.putBoolean("gui.use_uppercase_font", selected);
        }
    }

    public void gui_setWaveformEnabled(boolean state) {
        synchronized (this) {
            userPrefs.putBoolean("gui.waveform.enabled", state);
        }
    }

    /**
     * True for any of the listed Pro, Entertainment or MultiPlayer editions; all other editions
     * return false.
     */
    public boolean isMultiPlayerSupported(){
        return (FeatureFlags.isProVersion()||FeatureFlags.isProPlusVersion()||FeatureFlags.isEntertainmentPro()||FeatureFlags.isEntertainmentMax()
                ||FeatureFlags.isEntertainmentBasic()|| FeatureFlags.isEntertainmentPlus()
                ||FeatureFlags.isMultiPlayerLite() || FeatureFlags.isMultiPlayerStandard());
    }
    /**
     * Editions without multiplayer support always read false. The stored flag is kept and comes
     * back if the edition changes.
     */
    public boolean gui_isMultiPlayerModeEnabled() {
        synchronized (this) {
           if(isMultiPlayerSupported())
               return userPrefs.getBoolean("gui.multiplayer.enabled", false);
           else
               return false;
        }
    }
    /**
     * Stores the flag even when the edition does not support multiplayer; the getter applies the
     * edition check.
     */
    public void gui_setMultiPlayerModeEnabled(boolean enabled) {
        synchronized (this) {
            userPrefs.putBoolean("gui.multiplayer.enabled", enabled);
        }
    }
    public void gui_setWaveformRefreshTime(int ms) {
        synchronized (this) {
            userPrefs.putInt("gui.waveform.refreshTime", ms);
        }
    }

    public void gui_setWaveformZoomLevel(double waveformZoomLevel) {
        userPrefs.putDouble("gui.waveform.zl", waveformZoomLevel);
    }

    /**
     * Must build exactly the same key as gui_isWidgetChooserExpanded, or saved states will not be
     * found. Unlike the getter, wc must be non-null here.
     */
    public void gui_setWidgetChooserExpanded(MainMode mainMode, WidgetChooser wc, boolean expanded) {
        String key = "gui." + mainMode.prefix + "." + wc.getId() + "." + isWaitlistMode();
        userPrefs.putBoolean(key, expanded);
    }

    /**
     * File Archive - Left
     */
    public void gui_showFALeftPanel(boolean show) {
        userPrefs.putBoolean("g.fa_left_panel", show);
    }

    /**
     * File Archive - Right
     */
    public void gui_showFARightPanel(boolean show) {
        userPrefs.putBoolean("g.fa_right_panel", show);
    }

    public boolean gui_useUpperCaseFontInTable() {
        synchronized (this) {
            return userPrefs.getBoolean("gui.use_uppercase_font", false);
        }
    }

    /**
     * Reads the same key that gui_setShowDatesAsLocalTime writes.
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

    public boolean gui_isWarnUserPlayedSongLast3DaysAtTheSameTime() {
        return userPrefs
                .getBoolean("gui.show.warn_user_song_played_last3_days_at_the_same_time", false);
    }

    public void gui_setWarnUserPlayedSongLast3DaysAtTheSameTime(boolean warn3daysAtTheSameTime) {
        userPrefs.putBoolean("gui.show.warn_user_song_played_last3_days_at_the_same_time",
                warn3daysAtTheSameTime);
    }

    public boolean isHomeVersion() {
        return FeatureFlags.isHomeEdition() || FeatureFlags.isHomeEditionPlus();
    }

    public boolean isAUTO_DJ_JustStart() {
        return userPrefs.getBoolean(".autodj_juststart", false);
    }

    public void setAUTO_DJ_JustStart(boolean dj_justStart) {
        userPrefs.putBoolean(".autodj_juststart", dj_justStart);
    }

    public boolean isAskOnFrameClosing() {
        synchronized (this) {
            return userPrefs.getBoolean("g.ask_on_frame_closing", true);
        }
    }

    public void setAskOnFrameClosing(boolean askOnFrameClosing) {
        synchronized (this) {
            userPrefs.putBoolean("g.ask_on_frame_closing", askOnFrameClosing);
        }
    }

    public boolean isAutoBPMEnabled() {
        synchronized (this) {
            return userPrefs.getBoolean("soundplayer.auto_bpm.enabled", true);
        }
    }

    public void setAutoBPMEnabled(boolean enabled) {
        synchronized (this) {
            userPrefs.putBoolean("soundplayer.auto_bpm.enabled", enabled);
        }
    }

    public boolean isBackupFileArchive() {
        synchronized (this) {
            return userPrefs.getBoolean("fa.backup", true);
        }
    }

    public void setBackupFileArchive(boolean enabled) {
        synchronized (this) {
            userPrefs.putBoolean("fa.backup", enabled);
        }
    }

    /**
     * The action name itself is the preference key, so it shares the key space with every other
     * setting in userPrefs.
     */
    public boolean isButtonSelected(String actionName) {
        synchronized (this) {
            return userPrefs.getBoolean(actionName, false);
        }
    }

    public boolean isCheckForUpdatesOnStartup() {
        synchronized (this) {
            return userPrefs.getBoolean("g.check_for_updates", true);
        }
    }

    public void setCheckForUpdatesOnStartup(boolean checkForUpdates) {
        synchronized (this) {
            userPrefs.putBoolean("g.check_for_updates", checkForUpdates);
        }
    }

    public boolean isClearDetailSearchEnabled() {
        synchronized (this) {
            return userPrefs.getBoolean("fa.clear_detail_search", false);
        }
    }

    public void setClearDetailSearchEnabled(boolean clearDetailSearch) {
        synchronized (this) {
            userPrefs.putBoolean("fa.clear_detail_search", clearDetailSearch);
        }
    }

    public boolean isDeleteFilesToTrash() {
        synchronized (this) {
            return userPrefs.getBoolean("fa.delete_files_to_trash", true);
        }
    }

    public void setDeleteFilesToTrash(boolean trash) {
        synchronized (this) {
            userPrefs.putBoolean("fa.delete_files_to_trash", trash);
        }
    }

    public boolean isFCCreateGroupsForDirs() {
        synchronized (this) {
            return userPrefs.getBoolean("general.fc.create_groups_for_dirs", true);
        }
    }

    public void setFCCreateGroupsForDirs(boolean groupsForDirs) {
        synchronized (this) {
            userPrefs.putBoolean("general.fc.create_groups_for_dirs", groupsForDirs);
        }
    }

    public boolean isFCIncludeSubDirs() {
        synchronized (this) {
            return userPrefs.getBoolean("general.fc.load_dirs_recursive", true);
        }
    }

    public void setFCIncludeSubDirs(boolean loadRecursive) {
        synchronized (this) {
            userPrefs.putBoolean("general.fc.load_dirs_recursive", loadRecursive);
        }
    }

    public boolean isMasterEQOnOff() {
        synchronized (this) {
            return userPrefs.getBoolean("meqen", true);
        }
    }

    public void setMasterEQOnOff(boolean enable) {
        synchronized (this) {
            userPrefs.putBoolean("meqen", enable);
        }
    }

    public boolean isMinimodeOnFrameClosing() {
        synchronized (this) {
            return userPrefs.getBoolean("g.minimode_on_frame_closing", false);
        }
    }

    public void setMinimodeOnFrameClosing(boolean selected) {
        synchronized (this) {
            userPrefs.putBoolean("g.minimode_on_frame_closing", selected);
        }
    }

    /**
     * Home editions always read false, while the stored ".playorder" value is left untouched.
     */
    public boolean isPlayOrder_DJ_Mode() {
        if(isHomeVersion())
            return false;
        else
            return userPrefs.getBoolean(".playorder", false);
    }

    public void setPlayOrder_DJ_Mode(boolean dj_mode) {
        userPrefs.putBoolean(".playorder", dj_mode);
    }

    public boolean isRGSkipAnalysedTracks() {
        synchronized (this) {
            return userPrefs.getBoolean("mixer.rg.skip_analysed_tracks", true);
        }
    }

    public void setRGSkipAnalysedTracks(boolean skip) {
        synchronized (this) {
            userPrefs.putBoolean("mixer.rg.skip_analysed_tracks", skip);
        }
    }

    public boolean isReadFromCDDB() {
        synchronized (this) {
            return userPrefs.getBoolean("soundplayer.read_from_cddb", true);
        }
    }

    public void setReadFromCDDB(boolean readFromCDDB) {
        synchronized (this) {
            userPrefs.putBoolean("soundplayer.read_from_cddb", readFromCDDB);
        }
    }

    public boolean isRemovePlayedFiles() {
        synchronized (this) {
            return userPrefs.getBoolean("soundplayer.remove_played_files", true);
        }
    }

    public void setRemovePlayedFiles(boolean removePlayedFiles) {
        synchronized (this) {
            userPrefs.putBoolean("soundplayer.remove_played_files", removePlayedFiles);
        }
    }

    public boolean isResetCrossfaderOnQuit() {
        synchronized (this) {
            return userPrefs.getBoolean("mixer.reset_crossfader_on_quit", true);
        }
    }

    public void setResetCrossfaderOnQuit(boolean reset) {
        synchronized (this) {
            userPrefs.putBoolean("mixer.reset_crossfader_on_quit", reset);
        }
    }

    public boolean isResetEQOnLoad() {
        synchronized (this) {
            return userPrefs.getBoolean("soundplayer.reset_controllers_on_load", false);
        }
    }

    public void setResetEQOnLoad(boolean state) {
        synchronized (this) {
            userPrefs.putBoolean("soundplayer.reset_controllers_on_load", state);
        }
    }

    public boolean isResetPitchOnLoad() {
        synchronized (this) {
            return userPrefs.getBoolean("soundplayer.reset_pitchfader_on_load", true);
        }
    }

    public void setResetPitchOnLoad(boolean state) {
        synchronized (this) {
            userPrefs.putBoolean("soundplayer.reset_pitchfader_on_load", state);
        }
    }

    public boolean isSaveMetaInformationToFile() {
        synchronized (this) {
            return userPrefs.getBoolean("soundplayer.save_metainformation_to_file", true);
        }
    }

    public void setSaveMetaInformationToFile(boolean saveToFile) {
        synchronized (this) {
            userPrefs.putBoolean("soundplayer.save_metainformation_to_file", saveToFile);
        }
    }

    public boolean isShowAudioEngineParams() {
        synchronized (this) {
            return userPrefs.getBoolean("setup.audio.show_audioengine_params", false);
        }
    }

    public void setShowAudioEngineParams(boolean show) {
        synchronized (this) {
            userPrefs.putBoolean("setup.audio.show_audioengine_params", show);
        }
    }

    public boolean isShowConfirmationOnQuit() {
        synchronized (this) {
            return userPrefs.getBoolean("g.show_confirmation_on_quit", false);
        }
    }

    public void setShowConfirmationOnQuit(boolean on) {
        synchronized (this) {
            userPrefs.putBoolean("g.show_confirmation_on_quit", on);
        }
    }

    public boolean isShowEmptyFileArchiveDialog() {
        return userPrefs.getBoolean("gui.empty_fa_dialog", true);
    }

    public void setShowEmptyFileArchiveDialog(boolean show) {
        userPrefs.putBoolean("gui.empty_fa_dialog", show);
    }

    public boolean isShowErrorReportDialog() {
        synchronized (this) {
        	return false;
        }
    }

    public void setShowErrorReportDialog(boolean show) {
        synchronized (this) {
            userPrefs.putBoolean("g.show_error_report_dialog", show);
        }
    }

    public boolean isShowInfoPanel() {
        synchronized (this) {
            return userPrefs.getBoolean("g.show_info_panel", true);
        }
    }

    public void setShowInfoPanel(boolean show) {
        synchronized (this) {
            userPrefs.putBoolean("g.show_info_panel", show);
        }
    }

    public boolean isShowMenusCompletely() {
        synchronized (this) {
            return userPrefs.getBoolean("gui.show_menus_completely", false);
        }
    }

    public void setShowMenusCompletely(boolean show) {
        synchronized (this) {
            userPrefs.putBoolean("gui.show_menus_completely", show);
        }
    }

    /**
     * The key is used literally; no "{pid}" substitution happens here, so there is a single stored
     * value.
     */
    public boolean isShowPlayTimeInsteadOfPlayDuration() {
        synchronized (this) {
            return userPrefs.getBoolean("playlist_{pid}.table.playtime_instead_playduration", true);
        }
    }

    public void setShowPlayTimeInsteadOfPlayDuration(boolean sumtimeInMinutes) {
        synchronized (this) {
            userPrefs.putBoolean("playlist_{pid}.table.playtime_instead_playduration", sumtimeInMinutes);
        }
    }

    public boolean isShowPlayerInterruptConfirmation() {
        synchronized (this) {
            return userPrefs.getBoolean("g.player_interrupt_confirmation", false);
        }
    }

    public void setShowPlayerInterruptConfirmation(boolean on) {
        synchronized (this) {
            userPrefs.putBoolean("g.player_interrupt_confirmation", on);
        }
    }

    public boolean isSilentMode() {
        return userPrefs.getBoolean("g.sm", false);
    }

    public void setSilentMode(boolean silentMode) {
        userPrefs.putBoolean("g.sm", silentMode);
    }

    /**
     * This flag is held only in memory. It is never written to userPrefs and starts as false for
     * each new instance.
     */
    public boolean isSkinningDebugMode() {
        synchronized (this) {
            return skinningDebugMode;
        }
    }

    public void setSkinningDebugMode(boolean skinningDebugMode) {
        synchronized (this) {
            this.skinningDebugMode = skinningDebugMode;

        }
    }

    /**
     * Reads "sfwe" once and caches it for the life of this object. Later changes to that key only
     * show up here if they go through setSoundPlayerSongFinishWarningEnabled.
     */
    public boolean isSoundPlayerSongFinishWarningEnabled() {
        synchronized (this) {
            if (cachedSongFinishWarningEnabled == null) {
                cachedSongFinishWarningEnabled = Boolean.valueOf(userPrefs.getBoolean("sfwe", true));
            }
            return cachedSongFinishWarningEnabled.booleanValue();
        }
    }

    public void setSoundPlayerSongFinishWarningEnabled(boolean enabled) {
        synchronized (this) {
            // The stored value and the cache are updated under the same lock, so a concurrent
            // reader sees either the old pair or the new pair.
            userPrefs.putBoolean("sfwe", enabled);
            cachedSongFinishWarningEnabled = Boolean.valueOf(enabled);

        }
    }

    /**
     * Pro and Pro Plus always read false, whatever is stored under "tov.automode".
     */
    public boolean isTOVAutoMode() {
        synchronized (this) {
            if (FeatureFlags.isProVersion() || FeatureFlags.isProPlusVersion()) {
                return false;
            } else {
                return userPrefs.getBoolean("tov.automode", false);
            }
        }
    }

    /**
     * Writes the argument unchanged to "tov.automode", the key isTOVAutoMode reads.
     */
    public void setTOVAutoMode(boolean manualTOV) {
        userPrefs.putBoolean("tov.automode", manualTOV);
    }

    public boolean isTrayOnFrameClosing() {
        synchronized (this) {
            return userPrefs.getBoolean("g.tray_on_frame_closing", false);
        }
    }

    public void setTrayOnFrameClosing(boolean selected) {
        synchronized (this) {
            userPrefs.putBoolean("g.tray_on_frame_closing", selected);
        }
    }

    public boolean isUse3WidgetsInMiddleConsole() {
        return userPrefs.getBoolean("gui.use_3_widgets_in_mc", false);
    }

    public void setUse3WidgetsInMiddleConsole(boolean use3Widgets) {
        userPrefs.putBoolean("gui.use_3_widgets_in_mc", use3Widgets);
    }

    public boolean isUseFACaching() {
        synchronized (this) {
            return userPrefs.getBoolean("fa.use_caching", false);
        }
    }

    public void setUseFACaching(boolean useCaching) {
        synchronized (this) {
            userPrefs.putBoolean("fa.use_caching", useCaching);
        }
    }

    public boolean isUseFAViewCaching() {
        synchronized (this) {
        	return false;
        }
    }

    public void setUseFAViewCaching(boolean useCaching) {
        synchronized (this) {
            userPrefs.putBoolean("fa.use_view_caching", useCaching);
        }
    }

    public boolean isUseLiveSearch() {
        synchronized (this) {
            return userPrefs.getBoolean("gui.use_quick_search", false);
        }
    }

    public void setUseLiveSearch(boolean useQuickSearch) {
        synchronized (this) {
            userPrefs.putBoolean("gui.use_quick_search", useQuickSearch);
        }
    }

    public boolean isUseNewPlayListImpl() {
        return true;
    }

    public boolean isSolvaToProEntertain(){
        return FeatureFlags.isEntertainmentBasic() || FeatureFlags.isEntertainmentPlus() || FeatureFlags.isEntertainmentPro() || FeatureFlags.isEntertainmentMax();
    }

    public boolean isVinylMode() {
        return userPrefs.getBoolean("sp.change_vinyl_mode", true);
    }

    public void setVinylMode(boolean change) {
        userPrefs.putBoolean("sp.change_vinyl_mode", change);
    }

    public boolean isVolumeNormalization() {
        synchronized (this) {
            return userPrefs.getBoolean("mixer.rg.isVolumeNormalization", true);
        }
    }

    public void setVolumeNormalization(boolean useVolumeNormalization) {
        synchronized (this) {
            userPrefs.putBoolean("mixer.rg.isVolumeNormalization", useVolumeNormalization);
        }
    }

    /**
     * Passes null to AGCSetting.fromString when no settings have been stored.
     */
    public AGCSetting master_getAGCSettings() {
        return AGCSetting.fromString(userPrefs.get("master.agc.settings", null));
    }

    /**
     * Returns null when no fader values are stored, so callers must handle null. The stored form
     * is comma-separated integers: "3,-2,0" gives {3, -2, 0}.
     */
    public int[] master_getMasterEQFaderValues() {
        String values = userPrefs.get("master.eq.faders", null);
        if (values == null) {
            return null;
        }
        // StringTokenizer drops empty tokens, so "1,,2" gives {1, 2} and an empty string gives a
        // zero-length array. The array size comes from countTokens, so the loop fills it exactly.
        StringTokenizer st = new StringTokenizer(values, ",");
        int valuesInt[] = new int[st.countTokens()];

        for (int i = 0; st.hasMoreTokens(); i++) {
            // A token that is not an integer, such as one with spaces around it, makes
            // Integer.valueOf throw NumberFormatException out of this method.
            valuesInt[i] = Integer.valueOf(st.nextToken());
        }

        return valuesInt;
    }

    /**
     * Passes a default of 100 and the bounds 0 and 100 to Preferences_HC.getInt.
     */
    public int master_getMixRecordingGain() {
        synchronized (this) {
            return Preferences_HC.getInt(userPrefs, "master.mr.gain", 100, 0, 100);
        }
    }

    /**
     * The upper bound passed to Preferences_HC.getInt is the last entry of the format's bitrate
     * list. When the format has no bitrates, or reading them throws, that bound stays 0.
     */
    public int master_getMixRecordingOutputBitrate(MixdownFormat format) {
        int maxBitrate = 0;
        try {
            if (format.hasBitrates())
                maxBitrate = format.getBitrates().get(format.getBitrates().size()-1);
        } catch (Exception e1) {
            maxBitrate = 0;
            // A failure here is only logged; the lookup still goes on with 0 as the bound.
            logger.log(Level.WARNING, "", e1);
        }
        return Preferences_HC.getInt(userPrefs, "master.mr.output_bitrate", format.getDefaultBitrate(), 0, maxBitrate);
    }

    public String master_getMixRecordingOutputDirectory() {
        // getRecordingsDirectory() is evaluated on every call, even when a directory is already
        // stored.
        return userPrefs.get("master.mr.output_dir", getRecordingsDirectory());
    }

    /**
     * Looks up the stored format id among the native player's mixdown formats. An unknown id falls
     * back to the first format. If the list is null, this returns null.
     */
    public MixdownFormat master_getMixRecordingOutputFormat() {
        int id = userPrefs.getInt("master.mr.output_format", PlayerNative.DEFAULT_MIXDOWN_FORMAT_ID);

        ArrayList<MixdownFormat> formats = NativeAudioPlayer.getMixdownFormats2().getMixdownFormats();
        if (formats != null) {
            for (MixdownFormat format : formats) {
                if (format.getId() == id) {
                    return format;
                }
            }
            // If the list is empty, get(0) throws IndexOutOfBoundsException.
            return formats.get(0);
        } else {
            return null;
        }
    }


}
