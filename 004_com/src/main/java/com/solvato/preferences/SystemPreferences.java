package com.solvato.preferences;

import com.solvato.app.IgnoredPreferencesKey;
import com.solvato.widgets.video.VideoMixConfig;
import com.solvato.widgets.video.VideoTransitionEnum;
import java.io.File;
import java.util.ArrayList;

/**
 * Application-wide preference keys and settings.
 */
public class SystemPreferences extends SolvaToPreferences {

    /**
     * The scaling modes that can be selected for the background.
     */
    public enum Scale {
        /**
         * Each label is translated once, when the enum class is initialized. A later locale change
         * does not re-run translate, so label keeps the text from that moment unless it is
         * assigned again.
         */
        NORMAL(0, VideoMixConfig.translate("scale/normal")),
        STRETCH(1, VideoMixConfig.translate("scale/stretch")),
        FILL(2, VideoMixConfig.translate("scale/fill"));


        /**
         * valueOf(int) matches on this field, so ids must stay distinct. With a duplicate id, only
         * the constant declared first would ever be returned.
         */
        public int id;
        public String label;

        Scale(int anId, String aLabel) {

            id = anId;
            label = aLabel;
        }

        /**
         * Looks up a scale mode by its id; unknown ids fall back to {@link #FILL}.
         */
        public static Scale valueOf(int anId) {

            // values() returns a new copy of the constant array on each call; with three constants
            // the linear scan stays trivial.
            for (Scale scale : values()) {
                if (scale.id == anId) {
                    return scale;
                }
            }
            // Any id not listed falls back to FILL, not to NORMAL with id 0. valueOf(5) and
            // valueOf(-1) both return FILL, while valueOf(0) returns NORMAL.
            return FILL;
        }

        /**
         * Returns the translated label, so string conversion such as concatenation or
         * String.valueOf yields the label. name() and the built-in valueOf(String) still use
         * NORMAL, STRETCH and FILL, not the label.
         */
        @Override
        public String toString() {

            return label;
        }
    }

    public static final int DEFAULT_ZERO = 0;

    /**
     * 1 is the second position in a zero-based index; list.get(secondIndex) returns the second
     * element.
     */
    public static final int secondIndex = 1;

    /**
     * "pid" is a complete key on its own and is not the {pid} token in the playlist formats;
     * substituting "{pid}" in those strings does not touch this key.
     */
    public static final String processIdKey = "pid";

    /**
     * Preference prefix for the Player Panel.
     */
    public static final String ppPrefix = "pp";

    /**
     * Soundcard of the Player Panel.
     */
    public static final String ppSoundcardKey = ppPrefix + ".soundcard";

    /**
     * Preference prefix for the Sample Player.
     */
    public static final String SAMPLEPLAYER_NAME = "sampleplayer";

    /**
     * The bank last selected in the sample player.
     */
    public static final String samplePlayerLastSampleBankKey = SAMPLEPLAYER_NAME + ".last_sample_bank";

    /**
     * The sample last selected in the sample player.
     */
    public static final String samplePlayerLastSampleKey = SAMPLEPLAYER_NAME + ".last_sample";

    /**
     * Audio soundcard for the sampleplayer.
     */
    public static final String SAMPLE_PLAYER_SOUNDCARD_KEY = SAMPLEPLAYER_NAME + ".soundcard";

    /**
     * Playover volume setting of the sample player.
     */
    public static final String samplePlayerPlayoverVolumeKey = SAMPLEPLAYER_NAME + ".playover.volume";

    /**
     * Main volume setting of the sample player.
     */
    public static final String samplePlayerVolumeKey = SAMPLEPLAYER_NAME + ".volume";

    /**
     * Preference prefix for the Video Sample Player.
     */
    public static final String videoSamplePlayerPrefix = "videosampleplayer";

    /**
     * The bank last selected in the video sample player.
     */
    public static final String videoSamplePlayerLastSampleBankKey = videoSamplePlayerPrefix + ".last_sample_bank";

    /**
     * The sample last selected in the video sample player.
     */
    public static final String videoSamplePlayerLastSampleKey = videoSamplePlayerPrefix + ".last_sample";

    /**
     * Audio soundcard for the video sample player.
     */
    public static final String videoSamplePlayerSoundcardKey = videoSamplePlayerPrefix + ".soundcard";

    /**
     * Playover volume setting of the video sample player.
     */
    public static final String videoSamplePlayerPlayoverVolumeKey = videoSamplePlayerPrefix + ".playover.volume";

    /**
     * Main volume setting of the video sample player.
     */
    public static final String videoSamplePlayerVolumeKey = videoSamplePlayerPrefix + ".volume";

    /**
     * Preference prefix for the Image Sample Player.
     */
    public static final String imageSamplePlayerPrefix = "imagesampleplayer";

    /**
     * The bank last selected in the image sample player.
     */
    public static final String imageSamplePlayerLastSampleBankKey = imageSamplePlayerPrefix + ".last_sample_bank";

    /**
     * The sample last selected in the image sample player.
     */
    public static final String imageSamplePlayerLastSampleKey = imageSamplePlayerPrefix + ".last_sample";

    /**
     * Preference prefix for the Visual Sample Player.
     */
    public static final String visualSamplePlayerPrefix = "visualsampleplayer";

    /**
     * The bank last selected in the visual sample player.
     */
    public static final String VISUAL_SAMPLE_PLAYER_LAST_BANK_KEY = visualSamplePlayerPrefix + ".last_sample_bank";

    /**
     * The sample last selected in the visual sample player.
     */
    public static final String visualSamplePlayerLastSampleKey = visualSamplePlayerPrefix + ".last_sample";

    /**
     * Installed software version.
     */
    public static final String versionKey = "g.version";

    /**
     * Product id.
     */
    public static final String productIdKey = "g.productid";

    /**
     * Directory of the last used keymapping file.
     */
    public static final String lastKeymappingDirKey = "g.last_keymapping_dir";

    /**
     * Full screen view.
     */
    public static final String fullscreenKey = "g.fullscreen";

    /**
     * Index of the last used CD device.
     */
    public static final String lastCdDeviceIndexKey = "g.last_cddevice_index";

    /**
     * Minimize to the tray when the frame is closed.
     */
    public static final String trayOnFrameClosingKey = "g.tray_on_frame_closing";

    /**
     * Ask the user when the frame is closed.
     */
    public static final String askOnFrameClosingKey = "g.ask_on_frame_closing";

    /**
     * Switch to mini mode when the frame is closed.
     */
    public static final String minimodeOnFrameClosingKey = "g.minimode_on_frame_closing";

    /**
     * "g.puid" and "g.puid_ve" differ only by their suffix and hold separate stored values.
     */
    public static final String puidKey = "g.puid";

    public static final String puidVeKey = "g.puid_ve";

    /**
     * Type of the displayed clock.
     */
    public static final String clockTypeKey = "g.clocktype";

    /**
     * Show tool tips.
     */
    public static final String showTooltipsKey = "g.showTooltips";

    public static final String switchModeKey = "g.switchmode";

    public static final String switchLayoutKey = "g.switchlayout";

    /**
     * The last used CD device.
     */
    public static final String lastCdDeviceKey = "g.last_cddevice";

    /**
     * Locale of the user interface.
     */
    public static final String localeKey = "g.locale";

    /**
     * Show a confirmation when quitting.
     */
    public static final String showConfirmationOnQuitKey = "g.show_confirmation_on_quit";

    /**
     * Ask for confirmation before interrupting a player.
     */
    public static final String playerInterruptConfirmationKey = "g.player_interrupt_confirmation";

    /**
     * Debug mode.
     */
    public static final String debuggingKey = "g.debugging";

    /**
     * Anti-aliasing of user interface elements.
     */
    public static final String antialiasingKey = "g.antialiasing";

    /**
     * Check for updates.
     */
    public static final String checkForUpdatesKey = "g.check_for_updates";

    /**
     * The selected skin.
     */
    public static final String skinKey = "g.skin";

    /**
     * The color scheme of the skin.
     */
    public static final String skinColorSchemeKey = "g.skin_colorscheme";

    /**
     * Show the error report dialog.
     */
    public static final String showErrorReportDialogKey = "g.show_error_report_dialog";

    /**
     * Show the info panel.
     */
    public static final String showInfoPanelKey = "g.show_info_panel";

    /**
     * Refresh time of the waveform display.
     */
    public static final String waveformRefreshTimeKey = "gui.waveform.refreshTime";

    /**
     * Zoom level of the waveform display.
     */
    public static final String waveformZoomLevelKey = "gui.waveform.zl";

    /**
     * Enable/disable the waveform display.
     */
    public static final String waveformEnabledKey = "gui.waveform.enabled";

    /**
     * Enable/disable the multiplayer.
     */
    public static final String multiplayerEnabledKey = "gui.multiplayer.enabled";

    /**
     * Mode of knob handling.
     */
    public static final String knobModeKey = "gui.knobmode";

    /**
     * Mode of the pitch slider.
     */
    public static final String pitchSliderModeKey = "gui.pitchslidermode";

    /**
     * User image.
     */
    public static final String userImageKey = "gui.user_image";

    /**
     * Recently opened directories.
     */
    public static final String lastOpenDirsKey = "g.last_open_dirs";

    public static final String smKey = "g.sm";

    /**
     * File with the list of genres.
     */
    public static final String genresListFileKey = "g.genres_list_file";

    /**
     * File with the list of dance styles.
     */
    public static final String danceStyleListFileKey = "g.dancestyle_list_file";

    public static final String litKey = "g.lit";

    /**
     * Show menus completely.
     */
    public static final String showMenusCompletelyKey = "gui.show_menus_completely";

    /**
     * Enable/disable quick search.
     */
    public static final String useQuickSearchKey = "gui.use_quick_search";

    public static final String emptyFaDialogKey = "gui.empty_fa_dialog";

    /**
     * Display format of the ID3 track number.
     */
    public static final String id3TrackDfKey = "gui.id3.track_df";

    /**
     * Index of the display format of the ID3 track number.
     */
    public static final String id3TrackDfIndexKey = "gui.id3.track_dfindex";

    /**
     * Zero padding of the ID3 track number.
     */
    public static final String id3TrackZeroPaddingKey = "gui.id3.track_zeropadding";

    /**
     * Font used in tables.
     */
    public static final String tableFontKey = "gui.table.font";

    /**
     * Use an uppercase font.
     */
    public static final String useUppercaseFontKey = "gui.use_uppercase_font";

    /**
     * Header mode of the widget chooser.
     */
    public static final String widgetChooserHeaderModeKey = "gui.widgetchooser.headermode";

    /**
     * Master widgets of the mixer.
     */
    public static final String mixerMasterWidgetsKey = "gui.mixer_master_widgets";

    /**
     * Use 3 widgets in the mixing console.
     */
    public static final String use3WidgetsInMcKey = "gui.use_3_widgets_in_mc";

    /**
     * Font size of the MIDI map editor.
     */
    public static final String midiMapEditorFontSizeKey = "gui.midi.mapeditor.fontsize";

    /**
     * Autosave in the BPM tapper.
     */
    public static final String bpmTapperAutosaveKey = "gui.bpmtapper.use_autosave";

    /**
     * Show dates as local time.
     */
    public static final String showDatesAsLocalTimeKey = "gui.show_dates_as_local_time";

    /**
     * Use a red dot as 24h indicator.
     */
    public static final String showRedDotAs24hKey = "gui.show.use_red_dot_as_24h_indicator";

    /**
     * Warn the user when a song was played in the last 3 days at the same time.
     */
    public static final String warnSongPlayedLast3DaysKey = "gui.show.warn_user_song_played_last3_days_at_the_same_time";

    public static final String useTurboBoostKey = "gui.use_turbo_boost";

    /**
     * GUI mode.
     */
    public static final String guiModeKey = "gui.gui_mode";

    /**
     * Starts with "mr." rather than "master.mr.", so it lies outside the group of master recording
     * keys.
     */
    public static final String mrListKey = "mr.list";

    /**
     * Fading duration of the mixer.
     */
    public static final String fadingDurationKey = "mixer.fading_duration";

    /**
     * Maximum fading duration, first value.
     */
    public static final String maxFadingDurationP1Key = "mixer.max_fading_duration_p1";

    /**
     * Maximum fading duration, second value.
     */
    public static final String maxFadingDurationP2Key = "mixer.max_fading_duration_p2";

    /**
     * Maximum fading duration, third value.
     */
    public static final String maxFadingDurationP3Key = "mixer.max_fading_duration_p3";

    /**
     * Maximum fading duration, fourth value.
     */
    public static final String maxFadingDurationP4Key = "mixer.max_fading_duration_p4";

    /**
     * AutoMix in an endless loop.
     */
    public static final String automixEndlessLoopKey = "mixer.automix.endless_loop";

    /**
     * Beatmatched AutoMix.
     */
    public static final String automixBeatmatchedKey = "mixer.automix.beatmatched";

    /**
     * BPM limit for syncing in AutoMix.
     */
    public static final String automixSyncBpmLimitKey = "mixer.automix.sync_bpm_limit";

    /**
     * Pause in AutoMix.
     */
    public static final String automixPauseKey = "mixer.automix.pause";

    /**
     * Move the crossfaders in AutoMix.
     */
    public static final String automixMoveCrossfadersKey = "mixer.automix.move_crossfaders";

    /**
     * Asynchronous fading in AutoMix.
     */
    public static final String automixAsynchronousFadingKey = "mixer.automix.asynchronious_fading";

    /**
     * Reset tempo after fading in AutoMix.
     */
    public static final String automixResetTempoAfterFadingKey = "mixer.automix.reset_tempo_after_fading";

    /**
     * Position of the crossfader.
     */
    public static final String crossfaderKey = "mixer.crossfader";

    /**
     * Fading mode of the mixer.
     */
    public static final String fadingModeKey = "mixer.fadingmode";

    /**
     * Custom fading line of the left side.
     */
    public static final String leftCustomFadingLineKey = fadingModeKey + ".left_custom_fading_line";

    /**
     * Custom fading line of the right side.
     */
    public static final String rightCustomFadingLineKey = fadingModeKey + ".right_custom_fading_line";

    /**
     * ReplayGain reference volume.
     */
    public static final String replayGainRefVolumeKey = "mixer.rg.refvolume";

    /**
     * Gain offset for tracks with ReplayGain data.
     */
    public static final String replayGainOffsetWithRgKey = "mixer.rg.gainOffsetWithRG";

    /**
     * Gain offset for tracks without ReplayGain data.
     */
    public static final String replayGainOffsetWithoutRgKey = "mixer.rg.gainOffsetWithoutRG";

    /**
     * Volume normalisation state (on/off).
     */
    public static final String replayGainVolumeNormalizationKey = "mixer.rg.isVolumeNormalization";

    /**
     * Skip already analysed tracks in ReplayGain analysis.
     */
    public static final String replayGainSkipAnalysedTracksKey = "mixer.rg.skip_analysed_tracks";

    /**
     * Skip already analysed tracks in BPM calculation.
     */
    public static final String bpmCalcSkipAnalysedTracksKey = "mixer.bpmcalc.skip_analysed_tracks";

    /**
     * Precision of the BPM value.
     */
    public static final String bpmPrecisionKey = "mixer.bpm.precision";

    /**
     * Real-time BPM.
     */
    public static final String bpmRealtimeKey = "mixer.bpm.realtime";

    /**
     * Write real-time BPM to the ID3 tag.
     */
    public static final String bpmRealtimeWriteToId3Key = "mixer.bpm.realtime_write_to_id3";

    /**
     * Use fader start.
     */
    public static final String useFaderStartKey = "mixer.use_fader_start";

    /**
     * Reset the crossfader on quit.
     */
    public static final String resetCrossfaderOnQuitKey = "mixer.reset_crossfader_on_quit";

    /**
     * Create music library groups for directories.
     */
    public static final String fcCreateGroupsForDirsKey = "general.fc.create_groups_for_dirs";

    /**
     * Load directories recursively.
     */
    public static final String fcLoadDirsRecursiveKey = "general.fc.load_dirs_recursive";

    /**
     * Master volume.
     */
    public static final String masterVolumeKey = "master.volume";

    /**
     * Master gain.
     */
    public static final String masterGainKey = "master.gain";

    /**
     * Faders of the master equalizer.
     */
    public static final String masterEqFadersKey = "master.eq.faders";

    /**
     * A top-level key with no dotted prefix, unlike masterEqFadersKey under "master.eq.".
     */
    public static final String meqenKey = "meqen";

    /**
     * Recording gain.
     */
    public static final String masterMrGainKey = "master.mr.gain";

    public static final String masterMrSystem1Key = "master.mr.system1";

    public static final String masterMrSystem2Key = "master.mr.system2";

    /**
     * Format of the parent path for broadcasting parameters.
     */
    public static final String broadcastingPrefixFormat = "master.broadcasting.%s";

    /**
     * Broadcasting server type.
     */
    public static final String broadcastingServerTypeFormat = broadcastingPrefixFormat + ".server_type";

    /**
     * Broadcasting server URL.
     */
    public static final String broadcastingUrlFormat = broadcastingPrefixFormat + ".url";

    /**
     * Broadcasting station URL.
     */
    public static final String broadcastingStationUrlFormat = broadcastingPrefixFormat + ".station_url";

    /**
     * Broadcasting server login.
     */
    public static final String broadcastingLoginFormat = broadcastingPrefixFormat + ".login";

    /**
     * Broadcasting server password.
     */
    public static final String broadcastingPasswordFormat = broadcastingPrefixFormat + ".pw";

    /**
     * Port of the broadcasting server.
     */
    public static final String broadcastingPortFormat = broadcastingPrefixFormat + ".port";

    /**
     * Broadcasting bitrate.
     */
    public static final String broadcastingBitrateFormat = broadcastingPrefixFormat + ".bitrate";

    /**
     * Broadcasting server mount point.
     */
    public static final String broadcastingServerMountFormat = broadcastingPrefixFormat + ".server_mount";

    /**
     * Name of the broadcast.
     */
    public static final String broadcastingNameFormat = broadcastingPrefixFormat + ".name";

    /**
     * Genre of the broadcast.
     */
    public static final String broadcastingGenreFormat = broadcastingPrefixFormat + ".genre";

    /**
     * Private broadcast.
     */
    public static final String broadcastingPrivateFormat = broadcastingPrefixFormat + ".private";

    /**
     * Mixlr user name.
     */
    public static final String broadcastingMixlrUsernameFormat = broadcastingPrefixFormat + ".mixlr.username";

    /**
     * Mixlr category.
     */
    public static final String broadcastingMixlrCategoryFormat = broadcastingPrefixFormat + ".mixlr.category";

    /**
     * The %s has to be filled with String.format before use, as with every broadcasting format
     * built from broadcastingPrefixFormat. For example,
     * String.format(broadcastingDisplayNameFormat, "main") gives "master.broadcasting.main.name".
     */
    public static final String broadcastingDisplayNameFormat = broadcastingPrefixFormat + ".name";

    /**
     * Output format of the recording.
     */
    public static final String masterMrOutputFormatKey = "master.mr.output_format";

    /**
     * Output directory of the recording.
     */
    public static final String masterMrOutputDirKey = "master.mr.output_dir";

    /**
     * Output location of the recording.
     */
    public static final String masterMrOutputLocationKey = "master.mr.output_location";

    /**
     * Output name of the recording.
     */
    public static final String masterMrOutputNameKey = "master.mr.output_name";

    /**
     * Output bitrate of the recording.
     */
    public static final String masterMrOutputBitrateKey = "master.mr.output_bitrate";

    /**
     * Stored apart from masterMrOutputBitrateKey; the two are separate entries, and nothing in
     * this class keeps them in step.
     */
    public static final String masterMrOutputBitrateIndexKey = "master.mr.output_bitrate_index";

    /**
     * Enable Automatic Gain Control.
     */
    public static final String masterAgcEnableKey = "master.agc.enable";

    /**
     * Settings of the Automatic Gain Control.
     */
    public static final String masterAgcSettingsKey = "master.agc.settings";

    /**
     * Parent path for audio parameters.
     */
    public static final String audioPrefix = "audio";

    /**
     * Audio output latency.
     */
    public static final String audioOutLatencyKey = audioPrefix + ".out.latency";

    /**
     * Audio input latency.
     */
    public static final String audioInLatencyKey = audioPrefix + ".in.latency";

    /**
     * Pitch range.
     */
    public static final String audioPitchRangeKey = audioPrefix + ".pitch_range";

    /**
     * Minor pitch increment.
     */
    public static final String audioPitchMinorIncrementKey = audioPrefix + ".pitch_minorincrement";

    /**
     * Major pitch increment.
     */
    public static final String audioPitchMajorIncrementKey = audioPrefix + ".pitch_majorincrement";

    /**
     * Frame search length.
     */
    public static final String audioFrameSearchLengthKey = audioPrefix + ".frameSearchLength";

    /**
     * Quality of the mixer.
     */
    public static final String audioMixerQualityKey = audioPrefix + ".mixer_quality";

    /**
     * Quality of time stretching.
     */
    public static final String audioTimeStretchQualityKey = audioPrefix + ".time_strech_quality";

    /**
     * Quality of scratching.
     */
    public static final String audioScratchingQualityKey = audioPrefix + ".scratching_quality";

    /**
     * Audio frequency.
     */
    public static final String audioFrequencyKey = audioPrefix + ".frequency";

    /**
     * "audio.rg_for_sd" sits directly under "audio.", while the two keys below share "audio.sd.".
     */
    public static final String audioRgForSdKey = audioPrefix + ".rg_for_sd";

    public static final String audioSdThresholdKey = audioPrefix + ".sd.trh";

    public static final String audioSdEnabledKey = audioPrefix + ".sd.enabled";

    public static final String audioBpmRangeKey = audioPrefix + ".bpm_range";

    /**
     * Algorithm for BPM value calculation.
     */
    public static final String audioBpmMethodKey = audioPrefix + ".bpm_method";

    /**
     * Sound system key.
     */
    public static final String audioSoundSystemKey = audioPrefix + ".soundsystem";

    /**
     * Format of the main sound key of a player.
     */
    public static final String audioPlayerMainSndFormat = audioPrefix + ".player.%d.mainsnd";

    /**
     * Main sound of player 1.
     */
    public static final String audioPlayer1MainSndKey = audioPrefix + ".player.1.mainsnd";

    /**
     * Main sound of player 2.
     */
    public static final String audioPlayer2MainSndKey = audioPrefix + ".player.2.mainsnd";

    /**
     * Format of the monitor sound key of a player.
     */
    public static final String audioPlayerMonitorSndFormat = audioPrefix + ".player.%d.monitorsnd";

    /**
     * Monitor sound of player 1.
     */
    public static final String audioPlayer1MonitorSndKey = audioPrefix + ".player.1.monitorsnd";

    /**
     * Monitor sound of player 2.
     */
    public static final String audioPlayer2MonitorSndKey = audioPrefix + ".player.2.monitorsnd";

    /**
     * Audio recording.
     */
    public static final String audioRecordKey = audioPrefix + ".record";

    /**
     * Preferred ASIO driver.
     */
    public static final String audioAsioDriverKey = audioPrefix + ".pref_asio_driver";

    /**
     * These keys are compile-time constants, so javac copies the finished string into every class
     * that reads them. A changed value reaches another class only after that class is recompiled.
     * The same applies to every String and int constant in this class built from literals and
     * other constants. For example, audioPrefix + ".input.1" + ".mainsnd.out" folds to
     * "audio.input.1.mainsnd.out".
     */
    public static final String audioInput1MainSndOutKey = audioPrefix + ".input.1" + ".mainsnd.out";
    public static final String audioInput2MainSndOutKey = audioPrefix + ".input.2" + ".mainsnd.out";
    public static final String audioInput3MainSndOutKey = audioPrefix + ".input.3" + ".mainsnd.out";

    public static final String audioInput1MonitorSndOutKey = audioPrefix + ".input.1" + ".monitorsnd.out";
    public static final String audioInput2MonitorSndOutKey = audioPrefix + ".input.2" + ".monitorsnd.out";
    public static final String audioInput3MonitorSndOutKey = audioPrefix + ".input.3" + ".monitorsnd.out";

    public static final String audioInput1MainSndInKey = audioPrefix + ".input.1" + ".mainsnd.in";
    public static final String audioInput2MainSndInKey = audioPrefix + ".input.2" + ".mainsnd.in";
    public static final String audioInput3MainSndInKey = audioPrefix + ".input.3" + ".mainsnd.in";


    /**
     * Parent path for Talk Over parameters.
     */
    public static final String tovPrefix = "tov";

    /**
     * The Talk Over output device
     */
    public static final String tovOutputDeviceKey = tovPrefix + ".outputDevice";

    /**
     * The Talk Over recording device
     */
    public static final String tovRecordingDeviceKey = tovPrefix + ".recordingDevice";

    /**
     * The Talk Over recording port.
     */
    public static final String tovRecordingPortKey = tovPrefix + ".recordingPort";

    /**
     * The four tuning values share "tov.param.", while tovAutoModeKey sits directly under "tov."
     * beside the device keys.
     */
    public static final String tovOutputVolumeKey = tovPrefix + ".param.outputVolume";

    public static final String tovReducedVolumeKey = tovPrefix + ".param.reducedVolume";

    public static final String tovReleaseDelayKey = tovPrefix + ".param.releaseDelay";

    public static final String tovThresholdKey = tovPrefix + ".param.threshold";

    public static final String tovAutoModeKey = tovPrefix + ".automode";

    /**
     * Parent path for File Archive parameters.
     */
    public static final String faPrefix = "fa";

    /**
     * Database folder location.
     */
    public static final String faDbDirKey = faPrefix + ".db_dir";

    /**
     * Hidden table columns in the File Archive.
     */
    public static final String faHiddenTableColumnsKey = faPrefix + ".hidden_table_columns";

    /**
     * Stored divider location of the File Archive.
     */
    public static final String faSetDividerLocationKey = faPrefix + ".set_divider_location";

    /**
     * Suffix for the stored divider location of the left panel.
     */
    public static final String faSetLeftPanelDividerLocationKey = ".set_leftpanel_divider_location";

    /**
     * Suffix for the stored height of the left panel.
     */
    public static final String faSetLeftPanelHighKey = ".set_leftpanel_high";

    /**
     * The last selected group.
     */
    public static final String faSetSelectedGroupKey = faPrefix + ".set_selected_group";

    /**
     * Expanding state.
     */
    public static final String faExpandingStateKey = faPrefix + ".expanding_state";

    /**
     * Consistency check of the File Archive.
     */
    public static final String faConsistencyCheckKey = faPrefix + ".consistency_check";

    /**
     * Backup of the File Archive.
     */
    public static final String faBackupKey = faPrefix + ".backup";

    /**
     * Clear the search.
     */
    public static final String faClearSearchKey = faPrefix + ".clear_search";

    /**
     * Clear the detail search.
     */
    public static final String faClearDetailSearchKey = faPrefix + ".clear_detail_search";

    public static final String faSolsqKey = faPrefix + ".solsq";

    /**
     * Delete files to the trash.
     */
    public static final String faDeleteFilesToTrashKey = faPrefix + ".delete_files_to_trash";

    /**
     * Type of the song search.
     */
    public static final String faSearchTypeKey = faPrefix + ".search.type";

    /**
     * Use caching in the File Archive.
     */
    public static final String faUseCachingKey = faPrefix + ".use_caching";

    /**
     * Use view caching in the File Archive.
     */
    public static final String faUseViewCachingKey = faPrefix + ".use_view_caching";

    /**
     * Number of mixing sessions to save.
     */
    public static final String faNrOfMixingSessionsToSaveKey = faPrefix + ".nr_of_mixing_sessions_to_save";

    /**
     * Limit the number of mixing sessions to save.
     */
    public static final String faLimitNrOfMixingSessionsToSaveKey = faPrefix + ".limit_nr_of_mixing_sessions_to_save";

    /**
     * Disable drag and drop in the tree.
     */
    public static final String faDisableDndInTreeKey = faPrefix + ".disable_dnd_in_tree";

    /**
     * Stored under the File Archive prefix as "fa.pp.keystroke", not under ppPrefix, so it is not
     * among the keys that start with "pp.".
     */
    public static final String faPpKeystrokeKey = faPrefix + ".pp.keystroke";

    /**
     * Use filename = artist - title scheme.
     */
    public static final String faFilenameEqualsArtistMinusTitleKey = faPrefix + ".filename_equals_artist_minus_title";

    /**
     * Rename pattern into artist - title.
     */
    public static final String faRenamePatternFormat = ".rp.{artist} - {title}";

    /**
     * Rename device letters of file paths.
     */
    public static final String faRenameDeviceLettersKey = faPrefix + ".rename_deviceletters";

    /**
     * Device letter to be replaced.
     */
    public static final String faDeviceLetterFromKey = faPrefix + ".deviceletter_from";

    /**
     * Replacing device letter.
     */
    public static final String faDeviceLetterToKey = faPrefix + ".deviceletter_to";

    /**
     * Rename file paths.
     */
    public static final String faRenameFilePathKey = faPrefix + ".rename_filepath";

    /**
     * File path part to be replaced.
     */
    public static final String faFilePathFromKey = faPrefix + ".filepath_from";

    /**
     * Replacing file path part.
     */
    public static final String faFilePathToKey = faPrefix + ".filepath_to";

    /**
     * Last file of the File Archive importer.
     */
    public static final String faLastImporterFileKey = faPrefix + ".last_faimporter_file";

    /**
     * Group and subgroups.
     */
    public static final String faGroupAndSubgroupsKey = faPrefix + ".group_and_subgroups";

    /**
     * Storage path of the iTunes library.
     */
    public static final String faItunesLocationKey = faPrefix + ".itunes_location";

    /**
     * Action on double click in the table.
     */
    public static final String faTableDblClickActionKey = faPrefix + ".table.dblclick_action";

    public static final String faSetupDialogUseActionKey = faPrefix + ".setupdialog.use.action";

    public static final String faSpStateKey = faPrefix + ".spstate";

    /**
     * Synced groups.
     */
    public static final String faSyncedGroupsKey = faPrefix + ".synced_groups";

    /**
     * Multi instance mode.
     */
    public static final String faMultiInstanceModeKey = faPrefix + ".multi_instance_mode";

    /**
     * Address of the File Archive server.
     */
    public static final String faServerAddressKey = faPrefix + ".server_address";

    /**
     * Instance of the File Archive server.
     */
    public static final String faServerInstanceKey = faPrefix + ".server_instance";

    /**
     * Enable the automatic update.
     */
    public static final String faAutoUpdateEnableKey = faPrefix + ".auto_update.enable";

    /**
     * Silent automatic update.
     */
    public static final String faAutoUpdateSilentKey = faPrefix + ".auto_update.silent";

    /**
     * Refresh time of the automatic update.
     */
    public static final String faAutoUpdateRefreshTimeKey = faPrefix + ".auto_update.refresh_time";

    /**
     * Path of the automatic update.
     */
    public static final String faAutoUpdatePathKey = faPrefix + ".auto_update.path";

    /**
     * Current file of the automatic update.
     */
    public static final String faAutoUpdateCurrentFileKey = faPrefix + ".auto_update.current_file";

    /**
     * Time of the current file of the automatic update.
     */
    public static final String faAutoUpdateCurrentFileTimeKey = faPrefix + ".auto_update.current_file_time";

    /**
     * Target file path of the automatic update.
     */
    public static final String faAutoUpdateTargetFilePathKey = faPrefix + ".auto_update.target_file_path";

    /**
     * Automatic backup of the File Archive.
     */
    public static final String faAutoBackupEnableKey = faPrefix + ".auto_backup.enable";

    /**
     * Start time of the automatic backup.
     */
    public static final String faAutoBackupStartTimeKey = faPrefix + ".auto_backup.start_time";

    /**
     * Enable jukebox autofill.
     */
    public static final String faJukeboxAutofillEnableKey = faPrefix + ".jukebox.autofill.enable";

    /**
     * Group from which the jukebox autofill is done.
     */
    public static final String faJukeboxAutofillGroupKey = faPrefix + ".jukebox.autofill.group";

    /**
     * Resolves to "fa.i_fa_loading".
     */
    public static final String faLoadingKey = faPrefix + ".i_fa_loading";

    /**
     * Time of the last import.
     */
    public static final String faLastImportTimeKey = faPrefix + ".last_import_time";

    /**
     * Music root directory.
     */
    public static final String faMusicRootDirKey = faPrefix + ".music_root_dir";


    /**
     * Last used music library file.
     */
    public static final String faLastMusicLibraryFileKey = faPrefix + ".last_music_library_file";

    /**
     * Show hidden groups.
     */
    public static final String faShowHiddenGroupsKey = faPrefix + ".show_hidden_groups";

    /**
     * Show the audio engine parameters in the setup.
     */
    public static final String setupShowAudioEngineParamsKey = "setup.audio.show_audioengine_params";

    /**
     * User keymap of the setup.
     */
    public static final String setupKeymapUserKey = "setup.keymap_user";

    /**
     * Keymap of the setup.
     */
    public static final String setupKeymapKey = "setup.keymap";

    /**
     * ID of the selected main navigation item of the setup.
     */
    public static final String setupMainNaviItemIdKey = "setup.mainnavi_item_id";

    /**
     * ID of the selected sub navigation item of the setup.
     */
    public static final String setupSubNaviItemIdKey = "setup.subnavi_item_id";

    /**
     * Hidden columns of the waitlist.
     */
    public static final String waitlistHiddenColsKey = "wl.hidden_cols";

    /**
     * Format for the hidden columns of a playlist.
     */
    public static final String playlistHiddenColumnsFormat = "playlist_{pid}.table.hidden_columns";

    /**
     * {pid} is a literal token, not a java.util.Formatter specifier, so String.format leaves it
     * untouched. It has to be replaced by text substitution: replace("{pid}", "7") gives
     * "playlist_7.table.playtime_instead_playduration".
     */
    public static final String playlistPlaytimeInsteadPlayDurationFormat = "playlist_{pid}.table.playtime_instead_playduration";

    /**
     * Last open card, Mixing Console panel 1.
     */
    public static final String mcPanel1CardKey = "mc.panel1.card";

    /**
     * Last open card, Mixing Console panel 2.
     */
    public static final String mcPanel2CardKey = "mc.panel2.card";

    /**
     * Last open card, Mixing Console panel 3.
     */
    public static final String mcPanel3CardKey = "mc.panel3.card";

    /**
     * Separate from faSpStateKey ("fa.spstate"); the different prefixes keep the two stored states
     * apart.
     */
    public static final String mcSpStateKey = "mc.spstate";

    /**
     * Suffix for the waitlist mode.
     */
    public static final String waitlistModeKey = ".waitlistmode";

    /**
     * Suffix for the play order.
     */
    public static final String playOrderKey = ".playorder";

    /**
     * Suffix for the karaoke mode.
     */
    public static final String karaokeModeKey = ".karaokemode";

    /**
     * Like waitlistModeKey, playOrderKey and karaokeModeKey, this starts with a dot and is only a
     * suffix. Appended to soundPlayerPrefix it would give "soundplayer.autodj_juststart".
     */
    public static final String autoDjJustStartKey = ".autodj_juststart";

    /**
     * Sound player prefix.
     */
    public static final String soundPlayerPrefix = "soundplayer";

    /**
     * Save meta information to the file.
     */
    public static final String soundPlayerSaveMetaInfoToFileKey = soundPlayerPrefix + ".save_metainformation_to_file";

    /**
     * Mode of the pitch slider.
     */
    public static final String soundPlayerPitchSliderModeFormat = soundPlayerPrefix + "pitchslider_mode.";

    /**
     * Brake players on application quit.
     */
    public static final String soundPlayerBrakePlayersOnQuitKey = soundPlayerPrefix + "brake_players_on_quit";

    /**
     * Load a player only if it is stopped.
     */
    public static final String soundPlayerLoadPlayerOnlyIfStoppedKey = soundPlayerPrefix + "load_player_only_if_player_is_stopped";

    /**
     * Jump to the first cue point when loading a song.
     */
    public static final String soundPlayerLoadFirstCuePointKey = soundPlayerPrefix + "load_first_cue_point";

    /**
     * Play on cue point.
     */
    public static final String soundPlayerPlayOnCuePointKey = soundPlayerPrefix + "play_on_cue_point";

    /**
     * Jump to the first beat when loading a song.
     */
    public static final String soundPlayerLoadFirstBeatKey = soundPlayerPrefix + "load_first_beat";

    /**
     * Start the player on double click.
     */
    public static final String soundPlayerStartOnDoubleClickKey = soundPlayerPrefix + "start_player_on_doubleclick";

    /**
     * Ends with a dot, so "soundplayer.tracks_mode_on." is only a prefix. A final segment has to
     * be appended to make a complete key.
     */
    public static final String soundPlayerTracksModeOnFormat = soundPlayerPrefix + ".tracks_mode_on.";

    /**
     * Enable the cue save mode.
     */
    public static final String soundPlayerEnableCueSaveModeFormat = soundPlayerPrefix + "enable_cue_save_mode.";

    /**
     * Snap cue points.
     */
    public static final String soundPlayerSnapCuePointsKey = soundPlayerPrefix + ".snap_cuepoints";

    /**
     * Snap loops.
     */
    public static final String soundPlayerSnapLoopsKey = soundPlayerPrefix + ".snap_loops";

    /**
     * Load the next track.
     */
    public static final String soundPlayerLoadNextTrackKey = soundPlayerPrefix + ".load_next_track";

    /**
     * Cache directory of the waveforms.
     */
    public static final String soundPlayerWfCacheDirKey = soundPlayerPrefix + ".wf.cache_dir";

    /**
     * Key for the colour of the waveform.
     */
    public static final String soundPlayerWfColorFormat = soundPlayerPrefix + ".wf.color.";

    /**
     * Key for the beat colour of the waveform.
     */
    public static final String soundPlayerWfBeatColorFormat = soundPlayerPrefix + ".wf.beatcolor.";

    /**
     * Enable the ticker.
     */
    public static final String soundPlayerEnableTickerKey = soundPlayerPrefix + ".enable_ticker";

    /**
     * Override the waveform colors of the skin.
     */
    public static final String spOverrideWfSkinColorsKey = "sp.override_wf_skin_colors";

    /**
     * Change the vinyl mode.
     */
    public static final String spChangeVinylModeKey = "sp.change_vinyl_mode";

    /**
     * Action on double click in the table.
     */
    public static final String spTableDblClickActionKey = "sp.table.dblclick_action";

    /**
     * Show the remaining time in the LCD display.
     */
    public static final String spShowRemainingTimeInLcdKey = "sp.show_remaining_time_in_lcd";

    /**
     * Show TPM in the LCD display.
     */
    public static final String spShowTpmInLcdKey = "sp.show_tpm_in_lcd";

    /**
     * Restore the position after a loop.
     */
    public static final String spRestorePosAfterLoopKey = "sp.restore_pos_after_loop";

    /**
     * Pin mode of the Player Panel.
     */
    public static final String ppPinModeKey = ppPrefix + ".pin_mode";

    /**
     * Volume of the Player Panel.
     */
    public static final String ppVolumeKey = ppPrefix + ".vol";

    /**
     * Location of the Player Panel.
     */
    public static final String ppLocationKey = ppPrefix + ".loc";

    /**
     * Load the track on change.
     */
    public static final String ppLoadTrackOnChangeKey = ppPrefix + ".load_track_on_change";

    /**
     * Keep playing on change.
     */
    public static final String ppKeepPlayingOnChangeKey = ppPrefix + ".keep_playing_on_change";

    /**
     * Read from CDDB.
     */
    public static final String soundPlayerReadFromCddbKey = soundPlayerPrefix + ".read_from_cddb";

    /**
     * Remove played files.
     */
    public static final String soundPlayerRemovePlayedFilesKey = soundPlayerPrefix + ".remove_played_files";

    /**
     * Reset controllers when loading a new file.
     */
    public static final String resetControllersOnLoadKey = soundPlayerPrefix + ".reset_controllers_on_load";

    /**
     * Reset the pitch fader when loading a new file.
     */
    public static final String soundPlayerResetPitchFaderOnLoadKey = soundPlayerPrefix + ".reset_pitchfader_on_load";

    /**
     * Enable automatic BPM.
     */
    public static final String soundPlayerAutoBpmEnabledKey = soundPlayerPrefix + ".auto_bpm.enabled";

    /**
     * Top-level keys without a dotted prefix, like meqenKey.
     */
    public static final String sfwtKey = "sfwt";

    public static final String sfweKey = "sfwe";

    /**
     * Playlist of the sound player.
     */
    public static final String soundPlayerPlaylistKey = soundPlayerPrefix + ".playlist";

    /**
     * Most keys in the "g." group above spell that prefix as a literal rather than using this
     * constant. Changing globalPrefix therefore moves only keys built from it, such as
     * historyLastFileKey. "g.version", "g.locale" and the other literal keys stay where they are.
     */
    public static final String globalPrefix = "g";

    /**
     * Last file of the history.
     */
    public static final String historyLastFileKey = globalPrefix + ".his.last_file";

    /**
     * The "test." prefix keeps these keys apart from the "gui.waveform." settings.
     */
    public static final String testWfLoadFile1Key = "test.wf.lf1";

    public static final String testWfLoadFile2Key = "test.wf.lf2";

    /**
     * Madrix host.
     */
    public static final String madrixHostKey = "madrix.host";

    /**
     * Madrix port.
     */
    public static final String madrixPortKey = "madrix.port";


    /**
     * OSC: host.
     */
    public static final String oscHostKey = "osc.host";

    /**
     * OSC: port.
     */
    public static final String oscPortKey = "osc.port";


    /**
     * Madrix support enabled/disabled.
     */
    public static final String madrixEnabledKey = "madrix.enabled";

    /**
     * Light controller.
     */
    public static final String lightControllerKey = "lightcontroller";

    /**
     * Last used automation pattern file.
     */
    public static final String automationLastPatternFileKey = "automation.last_pattern_file";

    public static final int defaultCount = 1;

    /**
     * final fixes only the reference. The ArrayList contents can still be added to, removed from
     * or cleared by any caller.
     */
    public static final ArrayList<String> copyIgnoreList;

    /**
     * The leading dot marks a suffix that is appended to some prefix; "x" + layoutSettingsKey
     * gives "x.um.layoutsettings".
     */
    public static final String layoutSettingsKey = ".um.layoutsettings";

    /**
     * Plain names without a path separator, each naming a single directory level.
     */
    public static final String midiMapsDirName = "midimaps";
    public static final String blurbsDirName = "blurbs";
    public static final String visualsDirName = "visuals";
    public static final String beamsDirName = "beams";

    public static final String useMcsKey = "gui.use_mcs";

    /**
     * A value is stored under the string, not the constant name. Renaming the constant changes no
     * stored data, but changing the string means values saved under the old text are no longer
     * found.
     */
    public static final String cpuUsageLogIntervalKey = "debug.cpu_usage_log_intervall";

    public static final String cpuUsageRefreshIntervalKey = "debug.cpu_usage_refresh_intervall";

    /**
     * Log the CPU usage.
     */
    public static final String logCpuUsageKey = "debug.log_cpu_usage";

    /**
     * Holds one %s placeholder, which is filled with String.format before use.
     */
    public static final String controllerUrlFormat = "http://www.djsoftware.example/controller-%s.html";

    public static final int defaultSlotCount = 2;

    public static final int defaultBufferSize = 200;

    /**
     * 60 seconds is one minute.
     */
    public static final int defaultIntervalSeconds = 60;

    public static final int defaultStepCount = 20;

    public static final int defaultStepSize = 1;

    /**
     * 100 percent is the full value.
     */
    public static final int defaultPercent = 100;

    /**
     * Name for the remote control.
     */
    public static final String remoteControlNameKey = "remotecontrol.name";

    /**
     * Password for the remote control.
     */
    public static final String remoteControlPasswordKey = "remotecontrol.psw";

    /**
     * Enable the remote control.
     */
    public static final String remoteControlEnabledKey = "remotecontrol.enabled";

    /**
     * Key of a user defined action.
     */
    public static final String userDefinedActionKey = "user_defined_action";

    /**
     * Base data directory.
     */
    public static final String dataDirName = "data";

    /**
     * Folder of the file archive.
     */
    public static final String fileArchiveDirName = "filearchive";

    /**
     * Folder with exported musicLibrary files.
     */
    public static final String musicLibraryExportsDirName = "musiclibrary-exports";

    /**
     * Folder with audio recordings.
     */
    public static final String recordingsDirName = "recordings";

    /**
     * Youtube directory name.
     */
    public static final String youtubeDirName = "youtube";

    /**
     * Log files directory name.
     */
    public static final String logFilesDirName = "logfiles";

    /**
     * iPod directory name.
     */
    public static final String ipodDirName = "ipod";

    public static final String emptyPath = "";

    /**
     * Folder with covers.
     */
    public static final String coversDirName = "covers";

    /**
     * Folder with skins.
     */
    public static final String skinsDirName = "skins";

    /**
     * Folder with visualizations.
     */
    public static final String visualizationDirName = "visualization";

    /**
     * Encrypted Files directory path.
     */
    public static final String encryptedFilesSubdir = "musicsharing" + File.separator + "encrypted";

    /**
     * Decrypted Files directory path.
     */
    public static final String decryptedFilesSubdir = "musicsharing" + File.separator + "decrypted";

    /**
     * Top-level "user." and "app." keys, outside the "g." group.
     */
    public static final String userIdKey = "user.id";
    public static final String userEmailKey = "user.email";
    public static final String userNameKey = "user.name";
    public static final String appNoStartsKey = "app.no_starts";

    /**
     * Protected, so subclasses and classes in com.solvato.preferences can read it; 24 hours is
     * one day.
     */
    protected static final int defaultHours = 24;

    /**
     * Export directory of the music library.
     */
    private static final String faMusicLibraryExportDirKey = "famusiclibrary_export_dir";

    /**
     * Private fractions between 0 and 1. 0.6666667f is 2/3 rounded to float precision, so 900 ×
     * 0.6666667f comes out at about 600, and defaultRatioTiny is 5 percent.
     */
    private static final float defaultRatioLow = 0.3f;
    private static final float defaultRatioTiny = 0.05f;
    private static final float defaultRatioMid = 0.4f;
    private static final float defaultRatioTwoThirds = 0.6666667f;

    /**
     * The video keys from here on are private, so only code inside SystemPreferences can use them
     * directly, unlike the public keys above.
     */
    private final static String videoModeOnOffKey = "video.mode.onoff";

    /**
     * Frames per second of the video.
     */
    private final static String videoFpsKey = "video.fps";
    private final static String videoBufferKey = "video.videobuffer";
    private final static String videoQualityKey = "video.quality";
    private final static String videoContextSharingKey = "video.contextsharing";
    private final static String videoBlendingKey = "video.blending";
    private final static String videoTilingKey = "video.tiling";
    private final static String videoLockKey = "video.lock";
    private final static String videoCrossfaderLockedKey = "video.crossfader.locked";
    private final static String videoCrossfaderAutomixKey = "video.crossfader.automix";
    private final static String videoBackgroundShowKey = "video.background.show";
    private final static String videoBackgroundFileKey = "video.background.file";
    private final static String videoBackgroundScaleKey = "video.background.scale";
    private final static String videoSlideshowShowKey = "video.slideshow.show";
    private final static String videoSlideshowDirKey = "video.slideshow.dir";
    private final static String videoSlideshowRandomKey = "video.slideshow.random";
    private final static String videoSlideshowDelayKey = "video.slideshow.delay";
    private final static String videoSlideshowTransitionKey = "video.slideshow.transition";
    private final static String videoSlideshowTransitionDelayKey = "video.slideshow.transition.delay";
    private final static String videoLogoShowKey = "video.logo.show";
    private final static String videoLogoFileKey = "video.logo.file";
    private final static String videoLogoAlignKey = "video.logo.align";
    private final static String videoLogoSizeKey = "video.logo.size";
    private final static String videoLogoTransparencyKey = "video.logo.transparency";
    private final static String videoLogoMarginKey = "video.logo.margin";
    private final static String videoImageSampleAlignKey = "video.imagesample.align";
    private final static String videoImageSampleSizeKey = "video.imagesample.size";
    private final static String videoImageSampleTransparencyKey = "video.imagesample.transparency";
    private final static String videoImageSampleMarginKey = "video.imagesample.margin";
    private final static String videoLiveTextShowKey = "video.livetext.show";
    private final static String videoLiveTextFontNameKey = "video.livetext.font.name";
    private final static String videoLiveTextFontStyleKey = "video.livetext.font.style";
    private final static String videoLiveTextFontSizeKey = "video.livetext.font.size";
    private final static String videoLiveTextUppercaseKey = "video.livetext.uppercase";
    private final static String videoLiveTextAlignKey = "video.livetext.align";
    private final static String videoLiveTextAlignYposKey = "video.livetext.align.ypos";
    private final static String videoLiveTextColorKey = "video.livetext.color";
    private final static String videoWebcamShowKey = "video.webcam.show";
    private final static String videoWebcamChromaKey = "video.webcam.chroma";
    private final static String videoWebcamChromaIntensityKey = "video.webcam.chroma.intensity";
    private final static String videoWebcamAlignmentKey = "video.webcam.alignment";
    private final static String videoWebcamSizeKey = "video.webcam.size";
    private final static String videoWebcamTransparencyKey = "video.webcam.transparency";
    private final static String videoWebcamMarginKey = "video.webcam.margin";
    private final static String videoVisualizationKey = "video.visualization";
    private final static String videoVisualFileKey = "video.visual.file";
    private final static String videoBlurbActiveKey = "video.blurb.active";
    private final static String videoBlurbAlwaysNoCoverKey = "video.blurb.alwaysnocover";
    private final static String videoBlurbFileKey = "video.blurb.file";
    private final static String videoBanderoleShowTimeKey = "video.banderole.showtime";
    private final static String videoNetworkCamUrlKey = "video.networkcam.url";

    /**
     * URL of the live stream.
     */
    private final static String videoLiveStreamUrlKey = "video.livestream.url";
    private final static String videoNetworkCamUsernameKey = "video.networkcam.username";
    private final static String videoNetworkCamPasswordKey = "video.networkcam.psw";

    private final static String openGlDrawOnOffKey = "opengl.draw.on.off";
    /**
     * Public, static and not final: the array is null until assigned, any class can replace it,
     * and its elements can be overwritten in place.
     */
    public static IgnoredPreferencesKey[] ignoredPreferencesKeys;
    /**
     * Static and not final, so it holds null until some code assigns it and can be replaced at any
     * time.
     */
    public static SystemPreferences instance;
    /**
     * These three flags are static, so one value is shared by every SystemPreferences object
     * rather than kept per instance. refreshShortcuts and autoSaveEnabled start false;
     * ignoreUnknownKeys starts true.
     */
    private static boolean refreshShortcuts = false;
    private static boolean autoSaveEnabled = false;
    private static boolean ignoreUnknownKeys = true;
    /**
     * Kept per instance, unlike the static flags above; null until set.
     */
    public String additionalPrefsPath = null;

    /**
     * The wrapper-typed fields here start as null, while the primitive beatEffectEnabled starts as
     * false. Unboxing one of them while it is still null throws NullPointerException.
     */
    private Boolean cachedBooleanA;
    private boolean beatEffectEnabled;
    /** Scaling setting for the background */
    private Scale backgroundScale;
    /** Transition effect used in the slideshow */
    private VideoTransitionEnum slideshowTransition;
    private Integer alignment;
    private Float cachedFloatA;
    private Float cachedFloatB;
    private Float cachedFloatC;
    private Boolean cachedBooleanB;
    private Integer cachedIntegerB;
    private Integer cachedIntegerC;
}
