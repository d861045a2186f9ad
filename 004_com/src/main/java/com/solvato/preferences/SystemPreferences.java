/*
 * Holds the application's user settings as one lazily created singleton. It works over the
 * userPrefs node inherited from SolvaToPreferences, plus an in-memory string map (cache) that load
 * and save exchange with an XML file in the data directory. Most members are getter/setter pairs
 * for one key with a default, many inside synchronized(this); some also keep a boxed field as a
 * read cache, which the matching setter refreshes, and several setters then ask VideoMixController
 * to re-read the value. Construction runs init: it applies the stored locale, copies keys from an
 * older installation's node when this node is empty, sets the XML path and loads the cache.
 * Getters map stored ids to enums, clamp numbers or fall back to defaults when a value is unknown.
 */
package com.solvato.preferences;

import com.solvato.app.IgnoredPreferencesKey;
import com.solvato.widgets.video.VideoMixConfig;
import com.solvato.widgets.video.VideoTransitionEnum;
import java.io.File;
import java.util.ArrayList;
import com.solvato.app.AppMetaData;
import com.solvato.mixlr.ServerInfo;
import com.solvato.options.video.LockFunctionEnum;
import com.solvato.widgets.video.VideoMixController;
import com.solvato.widgets.video.VideoMixPreviewWidget;
import com.solvato.widgets.video.blurb.Blurb;
import com.solvato.widgets.video.blurb.BlurbManager;
import com.solvato.widgets.video.visualization.Visual;
import java.awt.Color;
import java.awt.Font;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.jar.Attributes;
import java.util.logging.Level;
import com.jidesoft.swing.FolderChooser;
import com.l2fprod.common.swing.JFontChooser;
import com.solvato.app.Preferences_HC;
import com.solvato.id3.Track;
import com.solvato.id3.TrackDisplayFormat;
import com.solvato.main.view.swingcomponents.MyUMJTable;
import com.solvato.main.view.swingcomponents.UMJTree;
import com.solvato.model.Player;
import com.solvato.model.playback.AudioFrequency;
import com.solvato.model.playback.MixerQuality;
import com.solvato.model.playback.ScratchingQuality;
import com.solvato.model.playback.SoundSystem;
import com.solvato.model.playback.TimeStretchingQuality;
import com.solvato.widgets.video.visualization.VisualManager;
import java.beans.XMLDecoder;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Locale;
import java.util.prefs.BackingStoreException;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.Preferences;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.UIManager;
import org.apache.commons.io.FileUtils;
import org.jdesktop.swingx.JXTable;
import com.bley.nativeX.Native_HC;
import com.solvato.itunes.ITunesLocator;
import com.solvato.main.FilenameExtensionFilterEnum;
import com.solvato.main.view.skinning.DefaultSkin;
import com.solvato.main.view.skinning.DefaultSkinsMapBasic;
import com.solvato.main.view.skinning.DefaultSkinsMapFree;
import com.solvato.main.view.skinning.DefaultSkinsMapHome;
import com.solvato.main.view.skinning.DefaultSkinsMapProfessional;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.SearchType;
import com.solvato.options.FATableDoubleClickActions;
import com.solvato.options.SetupDialogActions;
import com.solvato.util.HC_UI;
import com.solvato.util.UMS;
import javax.swing.KeyStroke;
import javax.swing.ToolTipManager;
import com.solvato.controller.ControllerType;
import com.solvato.main.view.clock.UMClockPanel.ClockStyles;
import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.widgets.mixer.MixerPanel;
import java.awt.Point;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;
import com.solvato.jnative.win.JNativeWindows;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.util.HC_OS;
import com.solvato.widgets.filearchive.UMWidget_AC;
import com.solvato.widgets.specialeffects.SpecialEffectsWidget;
import com.solvato.model.playback.mixdownformat.MixdownFormat;
import com.solvato.widgets.filearchive.WidgetChooser;
import com.solvato.widgets.master.agc.AGCSetting;
import java.util.StringTokenizer;
import model.PlayerNative;
import com.solvato.model.playback.BPMRange;
import com.solvato.model.playback.BeatDetectionQuality;
import com.solvato.model.playback.StreamingServerType;
import com.solvato.options.PLTableDoubleClickActions;
import com.solvato.rights.Right;
import com.solvato.rights.RightsManager;
import java.beans.XMLEncoder;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import model.playernative.gotcha.GFeature;
import com.bley.java.awt.HC_AWT;
import com.bley.javax.xml.JDOM_HC;
import com.solvato.id3.GroupType;
import com.solvato.main.ListsEnum;
import com.solvato.mixlr.Category;
import com.solvato.model.playback.PlayerGroup;
import com.solvato.widgets.dualsoundplayer.AutoDJManager;
import com.solvato.widgets.filearchive.WidgetChooserHeaderMode;
import org.jdom.Element;
import com.bley.j2ee.util.RandomGUID;
import com.solvato.jnative.mac.JNativeMacJava7;
import com.solvato.main.view.GUI_MODES;
import com.solvato.midi.midi_learn.LEDComponentsListenersManager;
import com.solvato.model.playback.BpmMode;
import com.solvato.settings.SettingsOverrides;
import model.playernative.gotcha.GException;
import model.playernative.gotcha.GSystem;
import model.playernative.gotcha.Gotcha;

/**
 * Application-wide preference keys and settings.
 */
public class SystemPreferences extends SolvaToPreferences {

    /**
     * The scaling modes that can be selected for the background.
     */
    public enum Scale {
        /**
         * Each constant pairs the integer id that setBackgroundScale stores with a label. The
         * label is translated once, when the enum class is first initialised, so a later change of
         * language does not update it.
         */
        NORMAL(0, VideoMixConfig.translate("scale/normal")),
        STRETCH(1, VideoMixConfig.translate("scale/stretch")),
        FILL(2, VideoMixConfig.translate("scale/fill"));


        /**
         * The id is what gets persisted under video.background.scale, and valueOf(int) matches on
         * it. The three ids must stay distinct for that lookup to find each constant.
         */
        public int id;
        public String label;

        /**
         * Stores the persisted id and the already translated label. Both fields are public, so the
         * backing store and the UI read them directly.
         */
        Scale(int anId, String aLabel) {

            id = anId;
            label = aLabel;
        }

        /**
         * Looks up a scale mode by its id; unknown ids fall back to {@link #FILL}.
         */
        public static Scale valueOf(int anId) {

            // Linear scan over the three constants. For an id such as 7, which no constant
            // carries, the loop ends without a match and control falls through to the fallback.
            for (Scale scale : values()) {
                if (scale.id == anId) {
                    return scale;
                }
            }
            // Unknown ids resolve to FILL, which is also the default that getBackgroundScale
            // passes when nothing is stored. A corrupt or outdated value therefore still yields a
            // usable scale.
            return FILL;
        }

        /**
         * Returning the label means anything that renders the enum through toString, such as a
         * list or combo box, shows the translated text rather than the constant name.
         */
        @Override
        public String toString() {

            return label;
        }
    }

    /**
     * Public int constant with the value 0.
     */
    public static final int DEFAULT_ZERO = 0;

    public static final int secondIndex = 1;

    /**
     * Its value is the key that getPID and setPID use. getPID returns -1 when nothing is stored.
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
     * Its value is the key behind getPurchaseID and setPurchaseID. It is listed in copyIgnoreList,
     * so a copy from an older node that honours the list keeps this node's own purchase id.
     */
    public static final String puidKey = "g.puid";

    /**
     * Listed in copyIgnoreList, so a copy from an older node that honours the list does not bring
     * this key over.
     */
    public static final String puidVeKey = "g.puid_ve";

    /**
     * Type of the displayed clock.
     */
    public static final String clockTypeKey = "g.clocktype";

    /**
     * Show tool tips.
     */
    public static final String showTooltipsKey = "g.showTooltips";

    /**
     * Same key that g_setMainMode writes and gui_getMainMode reads. It holds MainMode.value, which
     * the getter uses as an index into MainMode.values().
     */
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

    /**
     * Key behind isSilentMode and setSilentMode. The flag defaults to false and is read without
     * locking.
     */
    public static final String smKey = "g.sm";

    /**
     * File with the list of genres.
     */
    public static final String genresListFileKey = "g.genres_list_file";

    /**
     * File with the list of dance styles.
     */
    public static final String danceStyleListFileKey = "g.dancestyle_list_file";

    /**
     * Key behind getLastInstallationTime and setLastInstallationTime. It is stored as a long and
     * reads 0 when unset.
     */
    public static final String litKey = "g.lit";

    /**
     * Show menus completely.
     */
    public static final String showMenusCompletelyKey = "gui.show_menus_completely";

    /**
     * Enable/disable quick search.
     */
    public static final String useQuickSearchKey = "gui.use_quick_search";

    /**
     * Key behind isShowEmptyFileArchiveDialog and its setter. The dialog flag defaults to true.
     */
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

    /**
     * Key behind gui_isTurboBoost and gui_setTurboBoost, defaulting to false.
     */
    public static final String useTurboBoostKey = "gui.use_turbo_boost";

    /**
     * GUI mode.
     */
    public static final String guiModeKey = "gui.gui_mode";

    /**
     * Key read by getMusicReceiverList. It stores an enum constant name, not an index, so renaming
     * a ListsEnum constant breaks the stored value.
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
     * Key behind isMasterEQOnOff and setMasterEQOnOff. The master equalizer is on by default.
     */
    public static final String meqenKey = "meqen";

    /**
     * Recording gain.
     */
    public static final String masterMrGainKey = "master.mr.gain";

    /**
     * Written by master_setMixRecordingSystem1 as an int.
     */
    public static final String masterMrSystem1Key = "master.mr.system1";

    /**
     * Written by master_setMixRecordingSystem2 as an int.
     */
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
     * Expands to the same format as broadcastingNameFormat, so both constants address one name key
     * per server.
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
     * Key behind useReplayGainValueForSilenceDetection, which defaults to true, and its setter.
     */
    public static final String audioRgForSdKey = audioPrefix + ".rg_for_sd";

    /**
     * Silence detection threshold in dB. audio_getSilenceDetectionThreshold defaults it to -42 and
     * clamps every read into -95 to -10.
     */
    public static final String audioSdThresholdKey = audioPrefix + ".sd.trh";

    /**
     * Key behind audio_isUseSilenceDetection, defaulting to true.
     */
    public static final String audioSdEnabledKey = audioPrefix + ".sd.enabled";

    /**
     * Key behind getBPMRange and setBPMRange. It stores a BPMRange ordinal, and the getter bounds
     * it to the enum's size.
     */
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
     * Output soundcard for input slot 1. The input getters and setInputSoundcards map input ids 6,
     * 7 and 8 onto the .input.1, .input.2 and .input.3 keys.
     */
    public static final String audioInput1MainSndOutKey = audioPrefix + ".input.1" + ".mainsnd.out";
    public static final String audioInput2MainSndOutKey = audioPrefix + ".input.2" + ".mainsnd.out";
    public static final String audioInput3MainSndOutKey = audioPrefix + ".input.3" + ".mainsnd.out";

    /**
     * Monitor output soundcards per input slot, read by getInputMonitorSoundcard_out with the same
     * 6/7/8 mapping.
     */
    public static final String audioInput1MonitorSndOutKey = audioPrefix + ".input.1" + ".monitorsnd.out";
    public static final String audioInput2MonitorSndOutKey = audioPrefix + ".input.2" + ".monitorsnd.out";
    public static final String audioInput3MonitorSndOutKey = audioPrefix + ".input.3" + ".monitorsnd.out";

    /**
     * Recording device index per input slot. Unlike the output keys, reads are bounded by the
     * recorder device count from NativeAudioPlayer.
     */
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
     * Talk Over output volume. getTOVParamOutputVolume reads it with default 100 and bounds 0 to
     * 100.
     */
    public static final String tovOutputVolumeKey = tovPrefix + ".param.outputVolume";

    /**
     * Reduced volume while talking over, read with default 20 and bounds 0 to 100.
     */
    public static final String tovReducedVolumeKey = tovPrefix + ".param.reducedVolume";

    /**
     * Release delay, read with default 100 and bounds 0 to 1000.
     */
    public static final String tovReleaseDelayKey = tovPrefix + ".param.releaseDelay";

    /**
     * Threshold, read with default 50 and bounds 0 to 128.
     */
    public static final String tovThresholdKey = tovPrefix + ".param.threshold";

    /**
     * Talk Over auto mode flag. isTOVAutoMode reports false for the Pro and Pro Plus editions
     * whatever is stored here.
     */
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

    /**
     * Key behind fa_isSaveOnlyLastSearchQuery and fa_saveOnlyLastSearchQuery, defaulting to false.
     */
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
     * Written by fa_setPreviewPlayerKeyStroke with the keystroke's toString form.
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

    /**
     * Holds a SetupDialogActions value. getUseSetupDialogAction uses it as an index into values().
     */
    public static final String faSetupDialogUseActionKey = faPrefix + ".setupdialog.use.action";

    /**
     * Same text as the prefix of the keys that getLayoutSettings and setLayoutSettings build.
     * Those keys live in the XML-backed cache map, not in userPrefs.
     */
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
     * Key behind fa_isIntelligentFALoading. A settings override can force that getter to true
     * regardless of this value.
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
     * Its value is the key that isShowPlayTimeInsteadOfPlayDuration and its setter use without
     * replacing the {pid} placeholder, so one flag covers every playlist.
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
     * Same text as the prefix of the split-pane state keys that mc_getMultiSplitPaneState and
     * mc_setMultiSplitPaneState keep in the cache map.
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
     * Its value is the key behind isAUTO_DJ_JustStart. Like the other dot-led suffix constants, it
     * is used on its own as a complete key, without any prefix.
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
     * Per-player prefix. sp_isTracksModeOn and sp_setTracksModeOn append the player id, e.g.
     * soundplayer.tracks_mode_on.2 for player 2.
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
     * Its value is the key of the song finish warning time. The getter reads it with default 10
     * and bounds 1 to 120 and caches it in intValue.
     */
    public static final String sfwtKey = "sfwt";

    /**
     * Its value is the key of the song finish warning flag, cached in
     * cachedSongFinishWarningEnabled after the first read.
     */
    public static final String sfweKey = "sfwe";

    /**
     * Playlist of the sound player.
     */
    public static final String soundPlayerPlaylistKey = soundPlayerPrefix + ".playlist";

    /**
     * Global prefix; historyLastFileKey is built from it as g.his.last_file.
     */
    public static final String globalPrefix = "g";

    /**
     * Last file of the history.
     */
    public static final String historyLastFileKey = globalPrefix + ".his.last_file";

    /**
     * Keys of the test_ waveform last-file getters and setters, stored as plain paths without
     * defaults.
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
     * Keys that copyPrefs skips when its useIgnoreList flag is set. The static block further down
     * fills the list.
     */
    public static final ArrayList<String> copyIgnoreList = new ArrayList<String>();

    public static final String layoutSettingsKey = ".um.layoutsettings";

    /**
     * Subfolder names under the data directory. getMidiMapUserDirectory and the video blurb,
     * visual and beam user directory getters create them on demand.
     */
    public static final String midiMapsDirName = "midimaps";
    public static final String blurbsDirName = "blurbs";
    public static final String visualsDirName = "visuals";
    public static final String beamsDirName = "beams";

    /**
     * Key behind gui_isUseMultiColumnSort, defaulting to false.
     */
    public static final String useMcsKey = "gui.use_mcs";

    /**
     * Intervals in milliseconds. debug_getCPUUsageLogIntervall defaults to 5000 and
     * debug_getCPUUsageRefreshIntervall to 1000.
     */
    public static final String cpuUsageLogIntervalKey = "debug.cpu_usage_log_intervall";

    public static final String cpuUsageRefreshIntervalKey = "debug.cpu_usage_refresh_intervall";

    /**
     * Log the CPU usage.
     */
    public static final String logCpuUsageKey = "debug.log_cpu_usage";

    public static final String controllerUrlFormat = "http://www.djsoftware.example/controller-%s.html";

    public static final int defaultSlotCount = 2;

    public static final int defaultBufferSize = 200;

    public static final int defaultIntervalSeconds = 60;

    public static final int defaultStepCount = 20;

    public static final int defaultStepSize = 1;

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
     * User identity keys. getUserID generates and stores user.id on its first read, while
     * getUserName only falls back to a computed name without storing it.
     */
    public static final String userIdKey = "user.id";
    public static final String userEmailKey = "user.email";
    public static final String userNameKey = "user.name";
    /**
     * Start counter behind getNoAppStarts, setNoAppStarts and increaseNoAppStarts.
     */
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
     * Ratios equal to literals that the video getters use: 0.3 default size, 0.05 default margin,
     * 0.4 OEM minimum size and 0.6666667 OEM minimum transparency.
     */
    private static final float defaultRatioLow = 0.3f;
    private static final float defaultRatioTiny = 0.05f;
    private static final float defaultRatioMid = 0.4f;
    private static final float defaultRatioTwoThirds = 0.6666667f;

    /**
     * Private copies of the video key strings. The video getters and setters spell the same keys
     * out literally, so a change must be made in both places.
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

    /**
     * Key behind isOpenGL_Lock and setOpenGL_Lock. The flag defaults to true.
     */
    private final static String openGlDrawOnOffKey = "opengl.draw.on.off";
    /**
     * exportPreferences(File) passes this array to the inherited overload as the keys to leave out
     * of an export.
     */
    public static IgnoredPreferencesKey[] ignoredPreferencesKeys;
    /**
     * Set once by getInstance(boolean). Later calls return this object whatever initLocale they
     * pass.
     */
    public static SystemPreferences instance;
    private static boolean refreshShortcuts = false;
    private static boolean autoSaveEnabled = false;
    private static boolean ignoreUnknownKeys = true;
    /**
     * Path of the XML file that backs the cache map. It is null until init sets it, so load, save
     * and getAdditionalPrefsFile rely on init having run first.
     */
    public String additionalPrefsPath = null;

    /**
     * Lazy read cache for video.tiling. Null means not read yet; setVideoTilingEnabled refreshes
     * it together with the stored value.
     */
    private Boolean cachedBooleanA;
    /**
     * Held only in memory and never written to userPrefs, so it starts as false in each run.
     */
    private boolean beatEffectEnabled;
    /** Scaling setting for the background */
    private Scale backgroundScale;
    /** Transition effect used in the slideshow */
    private VideoTransitionEnum slideshowTransition;
    /**
     * Cache for video.imagesample.align, filled on the first getImageSampleAlignment call.
     */
    private Integer alignment;
    /**
     * Caches for the image sample size, transparency and margin, in that order, each null until
     * first read.
     */
    private Float cachedFloatA;
    private Float cachedFloatB;
    private Float cachedFloatC;
    /**
     * Caches for the logo alignment, size, transparency and margin. The size and transparency
     * caches already hold the OEM-raised values.
     */
    private Integer cachedLogoAlignment;
    private Float cachedLogoSize;
    private Float cachedLogoTransparency;
    private Float cachedLogoMargin;
    /**
     * Cache for video.livetext.show.
     */
    private Boolean cachedBooleanB;
    /**
     * Cache for video.livetext.align.
     */
    private Integer cachedIntegerB;
    private Integer cachedIntegerC;


    /**
     * Runs once when the class loads, before any instance exists, so the list is complete before
     * init can call a copy method.
     */
    static
    {
        // The listed keys are tied to this installation (purchase ids, skin and colour scheme,
        // archive folder, recording location, version and product id), so a copy that honours the
        // list keeps this node's values.
        copyIgnoreList.add("g.puid");
        copyIgnoreList.add("g.puid_ve");
        copyIgnoreList.add("g.skin");
        copyIgnoreList.add("g.skin_colorscheme");
        copyIgnoreList.add("fa.db_dir");
        copyIgnoreList.add("master.mr.output_location");
        copyIgnoreList.add("g.version");
        copyIgnoreList.add("g.productid");
    }

    private Integer cachedIntegerA;
    private Color cachedColor;
    private Visual visual;
    private Float cachedFloatD;
    private Boolean cachedBooleanC;
    private Boolean cachedBooleanD;
    private Attributes attributes;
    private boolean stateFlag = false;
    private HashMap<String, String> stringCache = new HashMap<>();
    private ServerInfo serverInfo;
    private boolean otherStateFlag;

    /**
     * Constructor.<br>
     * Initializes and writes all default preferences.
     *
     * @param appMetaData.
     *            Holds meta data about application.
     * @param initLocale
     *            Flag indicating whether to init locale settings (or not)
     */
    private SystemPreferences(AppMetaData appMetaData, boolean initLocale)
    {
        // The superclass constructor runs first. init reads userPrefs and logger throughout and
        // depends on the inherited setup that comes before it.
        super(appMetaData);
        // Loads defaults, migrates older settings and reads the XML cache, all before the instance
        // is handed out by getInstance.
        this.init(initLocale);
    }

    /**
     * Get singleton instance of this class.
     *
     * @return Instance of singleton class
     */
    public static synchronized SystemPreferences getInstance()
    {
        // Delegates with initLocale true, so if this call creates the instance, the stored locale
        // is also applied to Swing.
        return getInstance(true);
    }

    /**
     * Get singleton instance of this class.
     *
     * @return Instance of singleton class
     */
    public static synchronized SystemPreferences getInstance(boolean initLocale)
    {
        // Lazy singleton. Because the static method is synchronized, two threads can't both create
        // an instance, and the flag only matters for the call that creates it.
        if (instance == null)
        {
            // AppVersionInfo's singleton supplies the application metadata. The constructor runs
            // init, which may copy older settings and load the XML cache.
            instance = new SystemPreferences(AppVersionInfo.getInstance(), initLocale);
        }
        return instance;
    }

    /**
     * Check flag, whether to refresh local keyboard shortcuts or not.
     *
     * @return Flag indicating that
     */
    public static boolean isRefreshShortcuts()
    {
        return refreshShortcuts;
    }

    /**
     * Set flag, whether to refresh local keyboard shortcuts or not.
     *
     * @param refresh
     *            Flag indicating whether the shortcuts should be refreshed or
     *            not
     */
    public static void refreshShortcuts(boolean refresh)
    {
        // Plain static write with no locking; isRefreshShortcuts reads the same static field.
        SystemPreferences.refreshShortcuts = refresh;
    }

    // Font helpers
    private static Font _decodeFont(String f)
    {
        // Expects name,style,size as _encodeFont writes it; for example, Arial,1,12 decodes to a
        // bold 12 pt Arial.
        String[] fontCharacteristics = f.split(",");

        // Defaults used when the style or size part is missing or not a number: plain style and
        // size 10.
        int fontStyle = 0;
        int fontSize = 10;

        try
        {
            // A string without commas, such as sans serif from _encodeFont(null), has no element
            // 1. The ArrayIndexOutOfBoundsException is caught below, so the result is sans serif,
            // plain, size 10.
            fontStyle = Integer.parseInt(fontCharacteristics[1]);
            fontSize = Integer.parseInt(fontCharacteristics[2]);
        }
        catch (Exception e)
        {
            // Keep the default style and size
        }

        // Element 0 always exists because split returns at least one element, even for a string
        // without commas.
        return new Font(fontCharacteristics[0], fontStyle, fontSize);
    }

    private static String _encodeFont(Font f)
    {
        // A null font encodes as a family name alone, which _decodeFont turns into a plain 10 pt
        // font of that family.
        if (f == null)
            return "sans serif";
        // Style is Font's bitmask int, so BOLD plus ITALIC encodes as 3.
        return f.getName() + "," + f.getStyle() + "," + f.getSize();
    }

    /**
     * VIDEO
     */
    /**
     * Max FPS
     *
     * @return Maximum FPS for video mixing
     */
    public int getMaximumFPS()
    {
        // The video getters and setters lock this, so a read of a key can't interleave with a
        // write to it through these methods.
        synchronized (this)
        {
            // Default of 25 frames per second when no limit was stored.
            return userPrefs.getInt("video.fps", 25);
        }
    }

    /**
     * Persists the limit, then passes it straight to VideoMixController. The controller call runs
     * after the lock is released.
     */
    public void setMaximumFPS(int fps)
    {
        synchronized (this)
        {
            userPrefs.putInt("video.fps", fps);
        }
        // Applies the new limit at once instead of waiting for the controller to read the setting
        // again.
        VideoMixController.getInstance().setMaximumFPS(fps);
    }

    public int getMaximumVideoBuffer()
    {
        synchronized (this)
        {
            // Default 64 when unset. The value is returned as stored, with no range check.
            return userPrefs.getInt("video.videobuffer", 64);
        }
    }

    /**
     * Only persists the value. No controller refresh follows, so it takes effect wherever the
     * buffer size is next read.
     */
    public void setMaximumVideoBuffer(int memory)
    {
        synchronized (this)
        {
            userPrefs.putInt("video.videobuffer", memory);
        }
    }

    /**
     * Get quality.
     *
     * @return Quality for video encoding
     */
    public int getQuality()
    {
        synchronized (this)
        {
            // Default quality of 50 when unset.
            return userPrefs.getInt("video.quality", 50);
        }
    }

    /**
     * Set quality.
     *
     * @param quality
     *            Current video encoding quality
     */
    public void setQuality(int quality)
    {
        synchronized (this)
        {
            // Stored as given with no range check; no controller call follows.
            userPrefs.putInt("video.quality", quality);
        }
    }

    /**
     * Is context sharing enabled.
     *
     * @return Flag indicating whether context sharing is enabled (or not)
     */
    public boolean isContextSharing()
    {
        synchronized (this)
        {
            // Read from userPrefs once, then served from the field. setContextSharing updates
            // both, so they stay in step.
            if (contextSharing == null)
            {
                contextSharing = userPrefs.getBoolean("video.contextsharing", true);
            }
            return contextSharing;
        }
    }

    /**
     * Boxed so that null can mean "not loaded yet".
     */
    private Boolean contextSharing;

    public void setContextSharing(boolean contextSharing)
    {
        synchronized (this)
        {
            // Store and cache are updated under one lock, so a concurrent reader sees either the
            // old pair or the new pair.
            userPrefs.putBoolean("video.contextsharing", contextSharing);
            this.contextSharing = contextSharing;
        }
        // Asks the controller to re-read context sharing after the lock is released.
        VideoMixController.getInstance().refreshContextSharing();
    }

    public boolean isBlendingEnabled()
    {
        synchronized (this)
        {
            // Default true. This flag is read fresh from userPrefs each time, without a cache.
            return userPrefs.getBoolean("video.blending", true);
        }
    }

    public void setBlendingEnabled(boolean blendingEnabled)
    {
        synchronized (this)
        {
            userPrefs.putBoolean("video.blending", blendingEnabled);
        }
        // Passes the new flag to the controller so blending changes at once.
        VideoMixController.getInstance().setBlendingEnabled(blendingEnabled);
    }

    /**
     * Is video tiling enabled.
     *
     * @return Flag indicating whether video tiling is enabled (or not)
     */
    public boolean isVideoTilingEnabled()
    {
        synchronized (this)
        {
            // First call loads and caches the flag; later calls only read the field.
            if (cachedBooleanA == null)
            {
                // Default false: tiling is off until the user turns it on.
                cachedBooleanA = userPrefs.getBoolean("video.tiling", false);
            }
        }
        return cachedBooleanA;
    }

    public void setVideoTilingEnabled(boolean videoTilingEnabled)
    {
        synchronized (this)
        {
            userPrefs.putBoolean("video.tiling", videoTilingEnabled);
            // The cache is updated with the stored value, so later reads skip userPrefs.
            cachedBooleanA = videoTilingEnabled;
        }
    }

    public boolean isBeatEffectEnabled()
    {
        // Memory-only flag; it is false at each start and never persisted.
        return beatEffectEnabled;
    }

    public void setBeatEffectEnabled(boolean enabled)
    {
        beatEffectEnabled = enabled;
        // Calls the same controller refresh as setContextSharing after changing the flag.
        VideoMixController.getInstance().refreshContextSharing();
    }

    /**
     * Lazy cache for getLockMode, null until the first read.
     */
    private LockFunctionEnum lockMode;

    public LockFunctionEnum getLockMode()
    {
        synchronized (this)
        {
            if (lockMode == null)
            {
                // Default is the LOCK_VIDEO id when the key was never written.
                int lockModeID = userPrefs.getInt("video.lock", LockFunctionEnum.LOCK_VIDEO.id);
                // fromId may return null for an id no constant carries. The following check maps
                // that case to LOCK_VIDEO.
                lockMode = LockFunctionEnum.fromId(lockModeID);
                if (lockMode == null)
                {
                    lockMode = LockFunctionEnum.LOCK_VIDEO;
                }
            }
        }
        return lockMode;
    }

    public void setLockMode(LockFunctionEnum newmode)
    {
        synchronized (this)
        {
            // Stores the mode's id. The caller must pass a non-null mode, since its id field is
            // read.
            userPrefs.putInt("video.lock", newmode.id);
        }
    }

    public boolean isOpenGL_Lock()
    {
        synchronized (this)
        {
            // Default true. The flag is read fresh on every call.
            return userPrefs.getBoolean("opengl.draw.on.off", true);
        }
    }

    public void setOpenGL_Lock(boolean opengl_onoff)
    {
        synchronized (this)
        {
            userPrefs.putBoolean("opengl.draw.on.off", opengl_onoff);
        }
    }

    /**
     * Is crossfader locked
     *
     * @return Flag indicating whether crossfader is locked (or not)
     */
    public boolean isCrossfaderLocked()
    {
        synchronized (this)
        {
            // Default true, so the video crossfader starts locked.
            return userPrefs.getBoolean("video.crossfader.locked", true);
        }
    }

    public void setCrossfaderLocked(boolean crossfaderLocked)
    {
        synchronized (this)
        {
            userPrefs.putBoolean("video.crossfader.locked", crossfaderLocked);
        }
        // A locked crossfader is hidden in the preview widget; unlocking shows it again.
        VideoMixPreviewWidget.crossfader.setVisible(!crossfaderLocked);
        // When locked, NaN is passed to the controller in place of a position. Otherwise the
        // slider's current value is passed, so unlocking resumes from wherever the slider stands.
        VideoMixController.getInstance().setCrossfaderValue(crossfaderLocked ? Float.NaN : VideoMixPreviewWidget.crossfader.getValue());
    }

    /**
     * Is video automixing enabled.
     *
     * @return Flag indicating whether automixing is enabled
     */
    public boolean isAutoMixing()
    {
        synchronized (this)
        {
            // Default false: video automixing starts off.
            return userPrefs.getBoolean("video.crossfader.automix", false);
        }
    }

    public void setAutoMixing(boolean autoMixing)
    {
        synchronized (this)
        {
            userPrefs.putBoolean("video.crossfader.automix", autoMixing);
        }
        // Lets the controller pick up the new automix flag after the lock is released.
        VideoMixController.getInstance().refreshAutoMixing();
    }

    /**
     * VideoBackground
     */
    /**
     * Is static background visible.
     *
     * @return Flag indicating whether background is shown (or not)
     */
    public boolean isShowBackground()
    {
        synchronized (this)
        {
            // Default true: the static background is shown until turned off.
            return userPrefs.getBoolean("video.background.show", true);
        }
    }

    public void setShowBackground(boolean showBackground)
    {
        synchronized (this)
        {
            userPrefs.putBoolean("video.background.show", showBackground);
        }
        // Visibility and file changes trigger the same controller refresh.
        VideoMixController.getInstance().refreshBackgroundFile();
    }

    /**
     * Get static background file URL.
     *
     * @return Static background file URL, or the default background if none is set
     */
    public URL getBackgroundFile()
    {
        synchronized (this)
        {
            // Stays null when nothing is stored or the path can't be turned into a URL. Null
            // selects the bundled default below.
            URL url = null;

            // Get local file
            String file = userPrefs.get("video.background.file", null);
            if (file != null)
            {
                try
                {
                    // Builds a file URL from the stored path. It does not check that the file
                    // still exists; setBackgroundFile checks that when storing.
                    url = new File(file).toURL();
                }
                catch (MalformedURLException e)
                {
                    logger.log(Level.WARNING, "", e);
                }
            }

            // Reset to default file if not exists
            if (url == null)
                url = this.getDefaultBackgroundFile();

            // Returned under the lock. A caller only gets null if the bundled resource is also
            // missing.
            return url;
        }
    }

    public void setBackgroundFile(File file)
    {
        synchronized (this)
        {
            // A null or non-existing file removes the key, so getBackgroundFile falls back to the
            // default image.
            if (file == null || !file.exists())
                userPrefs.remove("video.background.file");
            else
                userPrefs.put("video.background.file", file.getPath());
        }
        // Refreshes the controller whether the key was set or removed.
        VideoMixController.getInstance().refreshBackgroundFile();
    }

    /**
     * Get default static background file.
     *
     * @return Default static background resource URL
     */
    public URL getDefaultBackgroundFile()
    {
        // Classpath resource lookup; Class.getResource returns null if the image isn't bundled.
        return this.getClass().getResource("/res/pics/widgets/video/video_default_bg.png");
    }

    /**
     * SolvaToBlurbs
     */
    private Blurb blurb;

    /**
     * Get the object with the current blurb.
     *
     * @return 'Current' Blurb
     */
    public synchronized Blurb getBlurb()
    {
        // Retrieve blurb, if null
        if (blurb == null)
        {
            // Get local file
            String file = userPrefs.get("video.blurb.file", null);
            // The key holds a URL in external form, as setBlurb writes it. A malformed value is
            // logged and skipped.
            if (file != null)
            {
                URL url = null;
                try
                {
                    // new URL throws MalformedURLException for text without a known protocol. That
                    // case leaves url null and goes to the fallback.
                    url = new URL(file);
                }
                catch (MalformedURLException e)
                {
                    logger.log(Level.WARNING, "", e);
                }
                if (url != null)
                {
                    // Asks the blurb manager for the blurb at that URL. A null result is handled
                    // by the fallback that follows.
                    blurb = BlurbManager.getInstance().getBlurb(url);
                }
            }
            // Falls back to the first blurb the manager lists, so the manager must list at least
            // one blurb for this branch to succeed.
            if (blurb == null)
            {
                // Reset to first item if not exists
                blurb = (Blurb) BlurbManager.getInstance().getBlurbs().get(0);
            }
        }

        // The result stays cached in blurb until setBlurb replaces it; the stored key is not read
        // again.
        return blurb;
    }

    /**
     * Set blurb to use
     *
     * @param blurb
     */
    public synchronized void setBlurb(Blurb blurb)
    {
        // A null blurb is ignored, leaving the stored key and the cached blurb unchanged.
        if (blurb == null)
            return;

        // Stored as the URL's external form so that getBlurb can parse it back with new URL.
        userPrefs.put("video.blurb.file", blurb.getUrl().toExternalForm());
        this.blurb = blurb;
    }

    /**
     * Get background scale.
     *
     * @return Background scale for video backgrounds and slideshows
     */
    public Scale getBackgroundScale()
    {
        synchronized (this)
        {
            // Loaded once. Scale.valueOf maps any unknown id to FILL, so the cached value is never
            // null after this.
            if (backgroundScale == null)
            {
                backgroundScale = SystemPreferences.Scale.valueOf(userPrefs.getInt("video.background.scale", Scale.FILL.id));
            }
            return backgroundScale;
        }
    }

    /**
     * Set background scale
     *
     * @param b
     *            Selected scale for video backgrounds and slideshows
     */
    public void setBackgroundScale(Scale b)
    {
        synchronized (this)
        {
            // b must be non-null. Its id is what Scale.valueOf(int) matches on the next load.
            userPrefs.putInt("video.background.scale", b.id);
            backgroundScale = b;
        }
    }

    /**
     * VideoSlideshow
     */
    /**
     * Is slideshow enabled.
     *
     * @return Flag indicating whether slideshow is enabled (or not)
     */
    public boolean isShowSlideshow()
    {
        synchronized (this)
        {
            // Default false: the slideshow is off until enabled.
            return userPrefs.getBoolean("video.slideshow.show", false);
        }
    }

    public void setShowSlideshow(boolean showSlideshow)
    {
        synchronized (this)
        {
            userPrefs.putBoolean("video.slideshow.show", showSlideshow);
        }
        // Each slideshow setter calls refreshSlideshow after releasing the lock, so the controller
        // re-reads all slideshow settings.
        VideoMixController.getInstance().refreshSlideshow();
    }

    /**
     * Is random slideshow mode enabled.
     *
     * @return Flag indicating whether slideshow is random (or not)
     */
    public boolean isSlideshowRandom()
    {
        synchronized (this)
        {
            return userPrefs.getBoolean("video.slideshow.random", false);
        }
    }

    public void setSlideshowRandom(boolean random)
    {
        synchronized (this)
        {
            // Stored without a cache; the getter reads userPrefs each time.
            userPrefs.putBoolean("video.slideshow.random", random);
        }
        VideoMixController.getInstance().refreshSlideshow();
    }

    /**
     * Time to display each slideshow image.
     *
     * @return Delay between images in ms
     */
    public int getSlideshowDelay()
    {
        synchronized (this)
        {
            // Default 5000 ms, so each image shows for five seconds.
            return userPrefs.getInt("video.slideshow.delay", 5000);
        }
    }

    public void setSlideshowDelay(int delay)
    {
        synchronized (this)
        {
            // Stored as given in milliseconds, with no lower bound.
            userPrefs.putInt("video.slideshow.delay", delay);
        }
        VideoMixController.getInstance().refreshSlideshow();
    }

    /**
     * Time for transition between each slideshow image.
     *
     * @return Delay between images in ms
     */
    public int getSlideshowTranstionDelay()
    {
        synchronized (this)
        {
            // Default 400 ms for the crossover between two images.
            return userPrefs.getInt("video.slideshow.transition.delay", 400);
        }
    }

    public void setSlideshowTranstionDelay(int delay)
    {
        synchronized (this)
        {
            userPrefs.putInt("video.slideshow.transition.delay", delay);
        }
        VideoMixController.getInstance().refreshSlideshow();
    }

    public VideoTransitionEnum getSlideshowTransition()
    {
        synchronized (this)
        {
            // Loaded once, with the LAYER transition's id as the default.
            if (slideshowTransition == null)
            {
                slideshowTransition = VideoTransitionEnum.fromId(userPrefs.getInt("video.slideshow.transition", VideoTransitionEnum.LAYER.id));
            }
            return slideshowTransition;
        }
    }

    public void setSlideshowTransition(VideoTransitionEnum transition)
    {
        synchronized (this)
        {
            // Cache and store are updated together. No controller refresh follows, unlike the
            // other slideshow setters.
            slideshowTransition = transition;
            userPrefs.putInt("video.slideshow.transition", transition.id);
        }
    }

    /**
     * Home dir of slideshows, defaults to the home dir of the user
     *
     * @return Home dir of slideshows
     */
    public File getSlideshowDirectory()
    {
        synchronized (this)
        {
            // Default is the user.home system property when no directory was stored.
            return new File(userPrefs.get("video.slideshow.dir", System.getProperty("user.home")));
        }
    }

    /**
     * Set home dir of slideshows
     *
     * @param directory
     *            File to home dir for slideshows
     */
    public void setSlideshowDirectory(File directory)
    {
        synchronized (this)
        {
            // A null or missing directory removes the key, so the getter returns to the user's
            // home directory.
            if (directory == null || !directory.exists())
                userPrefs.remove("video.slideshow.dir");
            else
                userPrefs.put("video.slideshow.dir", directory.getPath());
        }
        // The controller re-reads the slideshow settings, including the new directory.
        VideoMixController.getInstance().refreshSlideshow();
    }

    /**
     * VideoLogo
     */
    /**
     * Is logo visible.
     *
     * @return Flag indicating whether logo is shown (or not)
     */
    public boolean isShowLogo()
    {
        synchronized (this)
        {
            // Any of the three OEM skins forces true, so the stored flag only matters for other
            // skins.
            return FeatureFlags.isFirstOemSkin() || FeatureFlags.isSecondOemSkin() || FeatureFlags.isThirdOemSkin() || userPrefs.getBoolean("video.logo.show", true);
        }
    }

    public void setShowLogo(boolean showLogo)
    {
        synchronized (this)
        {
            // The stored value is also forced to true under an OEM skin; for example,
            // setShowLogo(false) there still writes true.
            userPrefs.putBoolean("video.logo.show", showLogo || FeatureFlags.isFirstOemSkin() || FeatureFlags.isSecondOemSkin() || FeatureFlags.isThirdOemSkin());
        }

        // Refreshes the logo in the controller after the lock is released.
        VideoMixController.getInstance().refreshLogoFile();
    }

    /**
     * Get logo image file URL.
     *
     * @return Logo image file URL, or the default logo if none is set
     */
    public URL getLogoFile()
    {
        // Unlike most video getters, this method reads without taking the lock.
        URL url = null;

        // OEM skins always use the default logo
        if (!FeatureFlags.isFirstOemSkin() && !FeatureFlags.isSecondOemSkin() && !FeatureFlags.isThirdOemSkin())
        {
            // Get local file
            String urlStr = userPrefs.get("video.logo.file", null);
            // The stored path becomes a file URL. Under an OEM skin this branch is skipped
            // entirely and url stays null.
            if (urlStr != null)
            {
                try
                {
                    url = new File(urlStr).toURL();
                }
                catch (MalformedURLException e)
                {
                    logger.log(Level.WARNING, "", e);
                }
            }
        }

        // Reset to default file if not exists
        if (url == null)
        {
            // Null here covers three cases: no stored key, an unusable path, or an OEM skin. All
            // three lead to the bundled logo.
            url = this.getDefaultLogoFile();
        }

        return url;
    }

    public void setLogoFile(File file)
    {
        synchronized (this)
        {
            // OEM skins, a null file or a missing file all remove the key, so getLogoFile falls
            // back to the default logo.
            if (file == null || !file.exists() || FeatureFlags.isFirstOemSkin() || FeatureFlags.isSecondOemSkin() || FeatureFlags.isThirdOemSkin())
                userPrefs.remove("video.logo.file");
            else
                userPrefs.put("video.logo.file", file.getPath());
        }

        // The controller reloads the logo after the lock is released.
        VideoMixController.getInstance().refreshLogoFile();
    }

    /**
     * Get default logo image file.
     *
     * @return Default logo resource URL
     */
    public URL getDefaultLogoFile()
    {
        // Classpath resource, null if the image isn't bundled.
        return this.getClass().getResource("/res/pics/main/um6-logo@2x.png");
    }

    /**
     * Get logo/ImageSample alignment.
     *
     * @return Alignment for logo/ImageSample
     */
    public Integer getImageSampleAlignment()
    {
        synchronized (this)
        {
            // Cached after the first read, with default alignment code 2.
            if (alignment == null)
            {
                // The cache is filled inside the lock; the return after the block reads the field.
                alignment = userPrefs.getInt("video.imagesample.align", 2);
            }
        }
        return alignment;
    }

    /**
     * Set logo/ImageSample alignment.
     *
     * @param align
     *            Alignment for logo/ImageSample
     */
    public void setImageSampleAlignment(int align)
    {
        synchronized (this)
        {
            userPrefs.putInt("video.imagesample.align", align);
            // Kept in step with the store, so later reads skip userPrefs.
            this.alignment = align;
        }
    }

    /**
     * Get logo alignment.
     *
     * @return Alignment for logo
     */
    public Integer getLogoAlignment()
    {
        synchronized (this)
        {
            // Same caching pattern as the image sample alignment, with the same default code 2.
            if (cachedLogoAlignment == null)
            {
                cachedLogoAlignment = userPrefs.getInt("video.logo.align", 2);
            }
        }
        return cachedLogoAlignment;
    }

    /**
     * Set logo alignment.
     *
     * @param align
     *            Alignment for logo
     */
    public void setLogoAlignment(int align)
    {
        synchronized (this)
        {
            userPrefs.putInt("video.logo.align", align);
            // Cache updated with the store under one lock.
            this.cachedLogoAlignment = align;
        }
    }

    /**
     * Get logo size setting.<br>
     * Is relative to frame size.
     *
     * @return Size of logo (0..1)
     */
    public float getLogoSize()
    {
        synchronized (this)
        {
            if (cachedLogoSize == null)
            {
                // Default size 0.3, relative to the frame.
                cachedLogoSize = userPrefs.getFloat("video.logo.size", 0.3f);
                // Under an OEM skin the cached size is raised to at least 0.4. For example, a
                // stored 0.2 reads as 0.4, while 0.5 stays 0.5.
                if (FeatureFlags.isFirstOemSkin() || FeatureFlags.isSecondOemSkin() || FeatureFlags.isThirdOemSkin())
                    cachedLogoSize = Math.max(cachedLogoSize, 0.4f);
            }
        }
        return cachedLogoSize;
    }

    /**
     * Get image sample size setting.<br>
     * Is relative to frame size.
     *
     * @return Size of image sample (0..1)
     */
    public float getImageSamplerSize()
    {
        synchronized (this)
        {
            // Cache for the image sample size. It loads with the same default and the same OEM
            // floor as the logo size.
            if (cachedFloatA == null)
            {
                // Default 0.3 of the frame.
                cachedFloatA = userPrefs.getFloat("video.imagesample.size", 0.3f);
                if (FeatureFlags.isFirstOemSkin() || FeatureFlags.isSecondOemSkin() || FeatureFlags.isThirdOemSkin())
                    cachedFloatA = Math.max(cachedFloatA, 0.4f);
            }
        }
        return cachedFloatA;
    }

    /**
     * Set logo size setting.
     *
     * @param logoSize
     *            Size for logo (0..1)
     */
    public void setLogoSize(float logoSize)
    {
        synchronized (this)
        {
            // The OEM floor is applied before storing, so the stored size is at least 0.4 while an
            // OEM skin is active.
            if (FeatureFlags.isFirstOemSkin() || FeatureFlags.isSecondOemSkin() || FeatureFlags.isThirdOemSkin())
                logoSize = Math.max(logoSize, 0.4f);
            userPrefs.putFloat("video.logo.size", logoSize);
            // The cache gets the raised value too, matching what the getter would load.
            cachedLogoSize = logoSize;
        }
    }

    /**
     * Get logo/ImageSample transparency setting.
     *
     * @return Transparency of logo/ImageSample(0..1)
     */
    public float getImageSampleTransparency()
    {
        synchronized (this)
        {
            if (cachedFloatB == null)
            {
                // Default 1 when unset.
                cachedFloatB = userPrefs.getFloat("video.imagesample.transparency", 1f);
                // Under OEM skins the value is raised to at least 0.6666667; for example, 0.5
                // reads as 0.6666667 and 0.9 stays 0.9.
                if (FeatureFlags.isFirstOemSkin() || FeatureFlags.isSecondOemSkin() || FeatureFlags.isThirdOemSkin())
                    cachedFloatB = Math.max(cachedFloatB, 0.6666667f);
            }
        }
        return cachedFloatB;
    }

    /**
     * Set logo/ImageSample transparency setting.
     *
     * @param imageSampleTransparency
     *            Transparency for logo(0..1)
     */
    public void setImageSampleTransparency(float imageSampleTransparency)
    {
        synchronized (this)
        {
            // The same floor is applied before storing, so the stored and cached values agree with
            // what the getter would compute.
            if (FeatureFlags.isFirstOemSkin() || FeatureFlags.isSecondOemSkin() || FeatureFlags.isThirdOemSkin())
                imageSampleTransparency = Math.max(imageSampleTransparency, 0.6666667f);
            userPrefs.putFloat("video.imagesample.transparency", imageSampleTransparency);
            cachedFloatB = imageSampleTransparency;
        }
    }

    /**
     * Get logo transparency setting.
     *
     * @return transparency of logo(0..1)
     */
    public float getLogoTransparency()
    {
        synchronized (this)
        {
            if (cachedLogoTransparency == null)
            {
                // Logo transparency defaults to 1 and gets the same OEM floor of 0.6666667 as the
                // image sample.
                cachedLogoTransparency = userPrefs.getFloat("video.logo.transparency", 1f);
                if (FeatureFlags.isFirstOemSkin() || FeatureFlags.isSecondOemSkin() || FeatureFlags.isThirdOemSkin())
                    cachedLogoTransparency = Math.max(cachedLogoTransparency, 0.6666667f);
            }
        }
        return cachedLogoTransparency;
    }

    /**
     * Set logo transparency setting.
     *
     * @param logoTransparency
     *            transparency for logo(0..1)
     */
    public void setLogoTransparency(float logoTransparency)
    {
        synchronized (this)
        {
            // The floor is applied before the value is stored and cached.
            if (FeatureFlags.isFirstOemSkin() || FeatureFlags.isSecondOemSkin() || FeatureFlags.isThirdOemSkin())
                logoTransparency = Math.max(logoTransparency, 0.6666667f);
            userPrefs.putFloat("video.logo.transparency", logoTransparency);
            cachedLogoTransparency = logoTransparency;
        }
    }

    /**
     * Get logo/ImageSample margin setting.<br>
     * Is relative to frame size.
     *
     * @return margin of image(0..1)
     */
    public float getImageSampleMargin()
    {
        synchronized (this)
        {
            if (cachedFloatC == null)
            {
                // Default margin 0.05 of the frame. Margins get no OEM adjustment.
                cachedFloatC = userPrefs.getFloat("video.imagesample.margin", 0.05f);
            }
        }
        return cachedFloatC;
    }

    /**
     * Set logo/ImageSample margin setting.<br>
     * Is relative to frame size.
     *
     * @param imageSampleMargin
     *            Margin for logo(0..1)
     */
    public void setImageSampleMargin(float imageSampleMargin)
    {
        synchronized (this)
        {
            userPrefs.putFloat("video.imagesample.margin", imageSampleMargin);
            // Cache and store are updated together.
            cachedFloatC = imageSampleMargin;
        }
    }

    /**
     * Get logo margin setting.<br>
     * Is relative to frame size.
     *
     * @return margin of logo(0..1)
     */
    public float getLogoMargin()
    {
        synchronized (this)
        {
            if (cachedLogoMargin == null)
            {
                // Default 0.05 of the frame, loaded once.
                cachedLogoMargin = userPrefs.getFloat("video.logo.margin", 0.05f);
            }
        }
        return cachedLogoMargin;
    }

    /**
     * Set logo margin setting.<br>
     * Is relative to frame size.
     *
     * @param logoMargin
     *            Margin for logo(0..1)
     */
    public void setLogoMargin(float logoMargin)
    {
        synchronized (this)
        {
            userPrefs.putFloat("video.logo.margin", logoMargin);
            // Cache and store are updated together.
            cachedLogoMargin = logoMargin;
        }
    }

    public boolean getShowLivetext()
    {
        synchronized (this)
        {
            if (cachedBooleanB == null)
            {
                // Default true: live text is shown until turned off.
                cachedBooleanB = userPrefs.getBoolean("video.livetext.show", true);
            }
            return cachedBooleanB;
        }
    }

    public void setShowLivetext(boolean showText)
    {
        synchronized (this)
        {
            userPrefs.putBoolean("video.livetext.show", showText);
            // Cache updated with the store, without a controller refresh.
            cachedBooleanB = showText;
        }
    }

    /**
     * Two lazily built fonts: one at the full stored size and one with the size capped at 24.
     * setLivetextFont clears both.
     */
    private Font livetextFont = null, limitedLivetextFont = null;

    public Font getLivetextFont()
    {
        // Full-size variant.
        return this.getLivetextFont(false);
    }

    public void setLivetextFont(Font font)
    {
        synchronized (this)
        {
            // The font is split into three keys; getLivetextFont rebuilds it from them.
            userPrefs.put("video.livetext.font.name", font.getName());
            userPrefs.putInt("video.livetext.font.style", font.getStyle());
            userPrefs.putInt("video.livetext.font.size", font.getSize());
            // Clearing both caches forces the next call of either variant to rebuild from the new
            // keys.
            livetextFont = null;
            limitedLivetextFont = null;
        }
        // The controller refresh runs after the lock is released.
        VideoMixController.getInstance().refreshLivetextFont();
    }

    public Font getLivetextFont(boolean limitedSize)
    {
        // Fast path without the lock. It returns whichever font the last build stored for the
        // requested variant.
        if (limitedSize && limitedLivetextFont != null)
            return limitedLivetextFont;
        if (!limitedSize && livetextFont != null)
            return livetextFont;

        synchronized (this)
        {
            // A null name means no font was ever stored.
            String name = userPrefs.get("video.livetext.font.name", null);
            // Defaults when unset: bold style and size 24.
            int style = userPrefs.getInt("video.livetext.font.style", Font.BOLD);
            int size = userPrefs.getInt("video.livetext.font.size", 24);

            // The limited variant caps the size; a stored 36 becomes 24, while 18 stays 18.
            if (limitedSize)
                size = Math.min(size, 24);

            // Fall back to the default font; it is bold already when installed
            if (name == null || name.length() <= 0)
            {
                // Fallback family used when no name is stored or the stored name is empty.
                name = "Arial Black";
                // If the created font's face name equals the requested family, the family is
                // installed and the style is reset to plain. If Java substituted another face, the
                // names differ and the bold default stays.
                if (new Font(name, Font.PLAIN, size).getFontName().equals(name))
                    style = Font.PLAIN;
            }

            if (limitedSize)
            {
                // Cached per variant, so later calls take the fast path.
                limitedLivetextFont = new Font(name, style, size);
                return limitedLivetextFont;
            }
            else
            {
                livetextFont = new Font(name, style, size);
                return livetextFont;
            }
        }
    }

    public boolean getLivetextUppercase()
    {
        synchronized (this)
        {
            // Default true, read fresh each time without a cache.
            return userPrefs.getBoolean("video.livetext.uppercase", true);
        }
    }

    public void setLivetextUppercase(boolean uppercase)
    {
        synchronized (this)
        {
            userPrefs.putBoolean("video.livetext.uppercase", uppercase);
        }
    }

    /**
     * Get live text alignment.
     *
     * @return Alignment for live text
     */
    public Integer getLivetextAlignment()
    {
        synchronized (this)
        {
            if (cachedIntegerB == null)
            {
                // Default alignment code 0, cached after the first read.
                cachedIntegerB = userPrefs.getInt("video.livetext.align", 0);
            }
        }
        return cachedIntegerB;
    }

    /**
     * Set live text alignment.
     *
     * @param align
     *            Alignment for live text
     */
    public void setLivetextAlignment(int align)
    {
        synchronized (this)
        {
            userPrefs.putInt("video.livetext.align", align);
            // Cache and store are updated together.
            cachedIntegerB = align;
        }
    }

    /**
     * Lazy caches for the live text y position and the banderole show time. They are filled on the
     * first get and replaced by the setters.
     */
    private Integer livetextAlignYPos;

    private Integer banderoleShowtime;

    /**
     * Cache for the live text colour.
     */
    private Color color;

    // Cache for float Values
    private Float chromaIntensity;

    /**
     * init sets this flag from the solvato.skinning.debug system property.
     */
    private boolean skinningDebug = false;
    /**
     * String map backed by the XML file at additionalPrefsPath. load replaces it and save writes
     * it. Layout and split-pane states are kept here rather than in userPrefs.
     */
    private HashMap<String, String> cache = new HashMap<String, String>();

    public void setLivetextAlignmentYPos(int ypos) {
        synchronized (this) {
            userPrefs.putInt("video.livetext.align.ypos", ypos);
            // Boxed and cached together with the store.
            livetextAlignYPos = Integer.valueOf(ypos);
        }
    }

    public Integer getLivetextAlignmentYPos() {
        synchronized (this) {
            if (livetextAlignYPos == null) {
                // Default 50 when unset.
                livetextAlignYPos = Integer.valueOf(userPrefs.getInt("video.livetext.align.ypos", 50));
            }
        }
        return livetextAlignYPos;
    }

    public void setBanderoleShowtime(int showtime) {
        synchronized (this) {
            userPrefs.putInt("video.banderole.showtime", showtime);
            // Cached together with the store.
            banderoleShowtime = showtime;
        }
    }

    public Integer getBanderoleShowtime() {
        synchronized (this) {
            if (banderoleShowtime == null) {
                // Default 7 when unset.
                banderoleShowtime = Integer.valueOf(userPrefs.getInt("video.banderole.showtime", 7));
            }
        }
        return banderoleShowtime;
    }

    public Color getLivetextColor() {
        synchronized (this) {
            if (color == null) {
                // Stored as the int from getRGB, with white as the default. new Color(int) builds
                // an opaque colour from the low 24 bits of that int.
                color = new Color(userPrefs.getInt("video.livetext.color", Color.WHITE.getRGB()));
            }
        }
        return color;
    }

    public void setLivetextColor(Color color) {
        synchronized (this) {
            // getRGB packs alpha into the top byte of the stored int; the getter's constructor
            // does not use that byte.
            userPrefs.putInt("video.livetext.color", color.getRGB());
            this.color = color;
        }
        // Calls the same controller refresh as setLivetextFont.
        VideoMixController.getInstance().refreshLivetextFont();
    }

    // the webcam settings only apply to the video editions
    public boolean isShowWebcam() {
        // Needs both the stored flag and one of the four video editions, so any other edition
        // always reports false.
        return userPrefs.getBoolean("video.webcam.show", false) && (Edition.isFirstVideoEdition() || Edition.isSecondVideoEdition() || Edition.isThirdVideoEdition() || Edition.isFourthVideoEdition());
    }

    public void setShowWebcam(boolean selected) {
        synchronized (this) {
            // Outside the video editions this call stores nothing.
            if (Edition.isFirstVideoEdition() || Edition.isSecondVideoEdition() || Edition.isThirdVideoEdition() || Edition.isFourthVideoEdition()) {
                userPrefs.putBoolean("video.webcam.show", selected);
            }
        }
    }

    public boolean isWebcamChroma() {
        synchronized (this) {
            // Same edition check as isShowWebcam, but inside the lock and with the edition tested
            // first.
            return (Edition.isFirstVideoEdition() || Edition.isSecondVideoEdition() || Edition.isThirdVideoEdition() || Edition.isFourthVideoEdition()) && userPrefs.getBoolean("video.webcam.chroma", false);
        }
    }

    public void setWebcamChroma(boolean selected) {
        synchronized (this) {
            if (Edition.isFirstVideoEdition() || Edition.isSecondVideoEdition() || Edition.isThirdVideoEdition() || Edition.isFourthVideoEdition()) {
                // Only the video editions store the chroma flag.
                userPrefs.putBoolean("video.webcam.chroma", selected);
            }
        }
    }

    public float getChromaIntensity() {
        synchronized (this) {
            if (chromaIntensity == null) {
                // The two literals join to video.webcam.chroma.intensity, the key the setter
                // writes. The default is 1.
                chromaIntensity = Float.valueOf(userPrefs.getFloat("video.webca" + "m.chroma.intensity", 1));
            }
        }
        return chromaIntensity;
    }

    public void setChromaIntensity(float intensity) {
        synchronized (this) {
            userPrefs.putFloat("video.webcam.chroma.intensity", intensity);
            // Cache and store are updated together.
            chromaIntensity = Float.valueOf(intensity);
        }
    }

    public int getWebcamAlignment() {
        synchronized (this) {
            // Default alignment code 4 when unset.
            return userPrefs.getInt("video.webcam.alignment", 4);
        }
    }

    public void setWebcamAlignment(int alignment) {
        synchronized (this) {
            userPrefs.putInt("video.webcam.alignment", alignment);
        }
    }

    public float getWebcamSize() {
        synchronized (this) {
            // Default 0.3 of the frame.
            return userPrefs.getFloat("video.webcam.size", 0.3f);
        }
    }

    public void setWebcamSize(float size) {
        synchronized (this) {
            userPrefs.putFloat("video.webcam.size", size);
        }
    }

    public float getWebcamTransparency() {
        synchronized (this) {
            // The literals join to video.webcam.transparency. The default 2/3 is computed in float
            // arithmetic, about 0.6666667.
            return userPrefs.getFloat("video.webcam.transpar" + "ency", 2 / (float) 3);
        }
    }

    public void setWebcamTransparency(float transparency) {
        synchronized (this) {
            userPrefs.putFloat("video.webcam.transparency", transparency);
        }
    }

    public float getWebcamMargin() {
        synchronized (this) {
            // Default margin 0.05.
            return userPrefs.getFloat("video.webcam.margin", 0.05f);
        }
    }

    public void setWebcamMargin(float margin) {
        synchronized (this) {
            userPrefs.putFloat("video.webcam.margin", margin);
        }
    }

    public boolean isVisualizationEnabled() {
        // Non-video editions always report visualization off, whatever is stored.
        if (!(Edition.isFirstVideoEdition() || Edition.isSecondVideoEdition() || Edition.isThirdVideoEdition() || Edition.isFourthVideoEdition())) {
            return false;
        }
        // Read without the lock, while the setter writes under it.
        return userPrefs.getBoolean("video.visualization", true);
    }

    public void setVisualizationEnabled(boolean selected) {
        synchronized (this) {
            userPrefs.putBoolean("video.visualization", selected);
        }
    }

    public boolean isBlurbEnabled() {
        // Same edition gate as isVisualizationEnabled; other editions get false.
        if (!(Edition.isFirstVideoEdition() || Edition.isSecondVideoEdition() || Edition.isThirdVideoEdition() || Edition.isFourthVideoEdition())) {
            return false;
        }
        // Default true for the video editions.
        return userPrefs.getBoolean("video.blurb.active", true);
    }

    public void setBlurbEnabled(boolean selected) {
        synchronized (this) {
            userPrefs.putBoolean("video.blurb.active", selected);
        }
    }

    public boolean isIsAlwaysNoCover() {
        // Default false, read without locking.
        return userPrefs.getBoolean("video.blurb.alwaysnocover", false);
    }

    public void setAlwaysNoCover(boolean selected) {
        synchronized (this) {
            userPrefs.putBoolean("video.blurb.alwaysnocover", selected);
        }
    }

    public synchronized Visual getVisual() {
        // Loaded once from the stored URL, then cached until setVisual replaces it.
        if (visual == null) {
            String url = userPrefs.get("video.visual.file", null);
            if (url != null) {
                URL urlO = null;
                try {
                    // The stored value is a URL in external form, as setVisual writes it; a
                    // malformed one is logged and skipped.
                    urlO = new URL(url);
                } catch (final MalformedURLException e) {
                    logger.log(Level.WARNING, "", e);
                }
                if (urlO != null) {
                    // Asks VisualManager to load the visual. A null result leads to the fallback
                    // search below.
                    visual = VisualManager.getInstance().loadVisual(urlO);
                }
            }
            // No stored or loadable visual: the system visuals are searched by name instead.
            if (visual == null) {
                final ArrayList<Visual> visuals = VisualManager.getInstance().getSystemVisuals();
                // Preferred fallback, matched by exact visual name.
                final String defaultVisualisationName = "Abstract 1";
                if (defaultVisualisationName != null) {
                    for (final Visual _visual : visuals) {
                        if (_visual.getName().equals(defaultVisualisationName)) {
                            visual = _visual;
                            break;
                        }
                    }
                }
                // If no system visual has that name, the first one is used, so the system visual
                // list must not be empty.
                if (visual == null) {
                    visual = visuals.get(0);
                }
            }
        }
        return visual;
    }

    public synchronized void setVisual(Visual visual) {
        // visual and its URL must be non-null. The external form is what getVisual parses back on
        // a later start.
        userPrefs.put("video.visual.file", visual.getUrl().toExternalForm());
        this.visual = visual;
    }

    // WEBCAM STUFF
    public String getNetworkcamURL() {
        // Returns null when unset. The camera and stream accessors here neither lock nor validate.
        return userPrefs.get("video.networkcam.url", null);
    }

    public String getLiveStreamURL() {
        return userPrefs.get("video.livestream.url", null);
    }

    public void setNetworkcamURL(String url) {
        // java.util.prefs rejects a null value with NullPointerException, so callers must pass a
        // non-null URL.
        userPrefs.put("video.networkcam.url", url);
    }

    public void setLiveStreamURL(String url) {
        // Same non-null requirement as setNetworkcamURL.
        userPrefs.put("video.livestream.url", url);
    }

    public String getNetworkcamUsername() {
        return userPrefs.get("video.networkcam.username", null);
    }

    public void setNetworkcamUsername(String username) {
        // Stored unchanged; a null username is rejected by Preferences.put.
        userPrefs.put("video.networkcam.username", username);
    }

    public String getNetworkcamPassword() {
        return userPrefs.get("video.networkcam.psw", null);
    }

    public void setNetworkcamPassword(String password) {
        // Stored unchanged; a null password is rejected by Preferences.put.
        userPrefs.put("video.networkcam.psw", password);
    }

    public URL getDefaultWebcamImage() {
        // Bundled image resource, null if missing from the classpath.
        return getClass().getResource("/res/pics/widgets/video/um4-logo.png");
    }

    public File fa_getDefaultMusicLibraryExportDirectory() {
        // Export folder under the data directory, created on first use.
        final File f = new File(getUMDataDirectory(), "musiclibrary-exports");
        if (!f.exists()) {
            // The mkdirs result is not checked; if creation fails the returned File still names
            // the intended path.
            f.mkdirs();
        }
        return f;
    }

    public File fa_getMusicLibraryExportDirectory() {
        final String dir = userPrefs.get("famusiclibrary_export_dir", null);
        // A stored path that no longer exists falls back to the default folder, for example after
        // the folder was deleted.
        return (dir == null || !new File(dir).exists()) ? fa_getDefaultMusicLibraryExportDirectory() : new File(dir);
    }

    public void fa_setMusicLibraryExportDirectory(File dir) {
        // Stores the absolute path; dir must be non-null.
        userPrefs.put("famusiclibrary_export_dir", dir.getAbsolutePath());
    }

    private synchronized void init() {
        // Convenience overload that also applies the stored locale.
        init(true);
    }

    private synchronized void init(boolean initLocale) {

        // The stored locale is re-applied, which writes g.locale again and sets Swing's default
        // locales.
        if (initLocale) {
            setLocale(getLocale());
        }

        // Passing -Dsolvato.model.off=true switches the model off. Only the exact lowercase string
        // true matches.
        String modelOff = System.getProperty("solvato.model.off", "false");
        if (modelOff.equals("true")) {
            Player.verbose = true;
            com.solvato.model.ModelSettings.modelOff = true;
            logger.info("Switch model off");
        }

        try {
            // Boolean.valueOf(String) doesn't throw; any text other than true, in any letter case,
            // yields false.
            skinningDebug = Boolean.valueOf(System.getProperty("solvato.skinning.debug", "false"));
        } catch (final Exception e) {
            logger.log(Level.WARNING, "", e);
        }

        // Applies the stored track display pattern and zero padding to Track before any migration,
        // so it reflects this node as it stands at that point.
        Track.setTrackFormat(gui_getID3TrackDisplayFormatPattern(), gui_getID3TrackZeroPadding());

        // look up if SolvaTo6 system prefs are empty
        if (isUM6PreferencesIsEmpty()) {

            // disable autosave while the older preferences are copied
            setAutoSave(false);

            // Tries the older installations from newest to oldest and copies only the first one
            // found.
            if (isUM503PreferencesExists()) {
                logger.info("first use of SolvaTo6...sysprefs empty...copy prefs from SolvaTo503...");
                // Copies without the ignore list, so purchase ids, skin, version and archive
                // folder come over too.
                copyPrefsFromSolvaTo503(false);
            } else {

                if (isUM5PreferencesExists()) {
                    logger.info("first use of SolvaTo503...sysprefs empty...copy prefs from SolvaTo5...");
                    // Also copies without the ignore list.
                    copyPrefsFromSolvaTo5(false);
                } else {
                    if (isUM4PreferencesExists()) {
                        logger.info("first use of SolvaTo5...sysprefs empty...copy prefs from SolvaTo5...");
                        // The older nodes are copied with the ignore list, so this node keeps its
                        // own skin, ids and version keys.
                        copyPrefsFromSolvaTo4();
                    } else {
                        if (isUM3PreferencesExists()) {
                            logger.info("first use of SolvaTo4...sysprefs empty...copy prefs from SolvaTo4...");
                            // Copies with the ignore list, like the previous branch.
                            copyPrefsFromSolvaTo3();
                        } else {
                            if (isUM2PreferencesExists()) {
                                logger.info("first use of SolvaTo3...sysprefs empty...copy prefs from SolvaTo2...");
                                // Oldest source tried. If none exists, nothing is copied and the
                                // node keeps only its defaults.
                                copyPrefsFromSolvaTo2();
                            }
                        }

                    }
                }
            }
            // enable autosave again
            setAutoSave(true);
            // Writes the copied keys to the backing store at once, while autosave was off during
            // the copy.
            flush();
        }

        // load additional preferences from xml file
        additionalPrefsPath =
            getUMDataDirectory().getAbsolutePath() + File.separator + "solvato_prefs" + ".xml";
        // The path must be set before this call, since load opens additionalPrefsPath.
        load();
    }

    public Locale getLocale() {
        synchronized (this) {
            // An unset or empty value yields a locale with only the default locale's language; its
            // country is dropped.
            final String localeStr = userPrefs.get("g.locale", null);
            if ((localeStr == null) || (localeStr.length() <= 0)) {
                return new Locale(Locale.getDefault().getLanguage());
            } else {
                // Split into at most three parts; for example, de_CH gives language de and country
                // CH. The limit of 3 keeps any further underscores inside the variant.
                final String[] parts = localeStr.split("_", 3);
                if (parts.length == 1) {
                    return new Locale(parts[0]);
                } else if (parts.length == 2) {
                    return new Locale(parts[0], parts[1]);
                }
                // Three parts: language, country and variant.
                return new Locale(parts[0], parts[1], parts[2]);
            }
        }
    }

    /**
     * Sets the language that the application runs in to the given locale
     * @param locale  the new Locale for the application to run in
     */
    public void setLocale(Locale locale) {
        synchronized (this) {
            // Locale.toString writes the language_COUNTRY_variant form that getLocale splits.
            userPrefs.put("g.locale", locale.toString());
            // Sets the locale as default for each listed Swing class and for the look-and-feel
            // defaults. Components created afterwards pick it up.
            JLabel.setDefaultLocale(locale);
            JPopupMenu.setDefaultLocale(locale);
            JComponent.setDefaultLocale(locale);
            JMenuItem.setDefaultLocale(locale);
            JMenu.setDefaultLocale(locale);
            JCheckBox.setDefaultLocale(locale);
            JTable.setDefaultLocale(locale);
            JXTable.setDefaultLocale(locale);
            UIManager.getDefaults().setDefaultLocale(locale);
            MyUMJTable.setDefaultLocale(locale);
            UMJTree.setDefaultLocale(locale);
            FolderChooser.setDefaultLocale(locale);
            JFontChooser.setDefaultLocale(locale);
        }
    }

    public String gui_getID3TrackDisplayFormatPattern() {
        // A custom format reads its pattern from the stored string; the other formats use the
        // enum's own pattern.
        TrackDisplayFormat tf = gui_getID3TrackDisplayFormat();
        if (tf.equals(TrackDisplayFormat.TRACKFORMAT_CUSTOM)) {
            return gui_getID3TrackCustomDisplayFormat();
        }
        return tf.pattern;
    }

    public TrackDisplayFormat gui_getID3TrackDisplayFormat() {
        int index = gui_getID3TrackDisplayFormatIndex();
        // The index comes from gui_getID3TrackDisplayFormatIndex, which passes the enum's bounds
        // to the helper.
        return TrackDisplayFormat.fromIndex(index);
    }

    public String gui_getID3TrackCustomDisplayFormat() {
        // With no custom pattern stored, the pattern of the selected index is used, or
        // TRACKFORMAT_1's if that lookup gives null.
        String format = userPrefs.get("gui.id3.track_df", null);
        if (format == null) {
            TrackDisplayFormat tf = TrackDisplayFormat.fromIndex(gui_getID3TrackDisplayFormatIndex());
            if (tf == null) {
                tf = TrackDisplayFormat.TRACKFORMAT_1;
            }
            format = tf.pattern;
        }
        return format;
    }

    public int gui_getID3TrackDisplayFormatIndex() {
        // Read through Preferences_HC.getInt with default 0 and bounds 0 to the last
        // TrackDisplayFormat index.
        return Preferences_HC.getInt(userPrefs, "gui.id3.track_dfindex", 0, 0, TrackDisplayFormat.values().length - 1);
    }

    public int gui_getID3TrackZeroPadding() {
        // Read with default 0 and bounds 1 to 10 passed to the helper.
        return Preferences_HC.getInt(userPrefs, "gui.id3.track_zeropadding", 0, 1, 10);
    }


    // COPY FROM UM2
    public void copyPrefsFromSolvaTo2() {
        // Copies with the ignore list.
        copyPrefs(getUM2Preferences());
    }

    // COPY FROM UM3
    public void copyPrefsFromSolvaTo3() {
        // Copies with the ignore list.
        copyPrefs(getUM3Preferences());
    }

    // COPY FROM UM4
    public void copyPrefsFromSolvaTo4() {
        // Copies with the ignore list.
        copyPrefs(getUM4Preferences());
    }

    // COPY FROM UM5
    public void copyPrefsFromSolvaTo5() {
        // The no-argument form honours the ignore list, unlike the call that init makes.
        copyPrefsFromSolvaTo5(true);
    }

    public void copyPrefsFromSolvaTo5(boolean useIgnoreList) {
        copyPrefs(getUM5Preferences(), useIgnoreList);
    }

    public void copyPrefsFromSolvaTo503(boolean useIgnoreList) {
        copyPrefs(getUM503Preferences(), useIgnoreList);
    }

    private void copyPrefs(Preferences prefs) {
        // Defaults to honouring copyIgnoreList.
        copyPrefs(prefs, true);
    }

    /**
     * Copy all keys of the given preferences node to this SystemPreferences node,
     * skipping the keys of the ignore list if requested
     * @param prefs
     */
    private void copyPrefs(Preferences prefs, boolean useIgnoreList) {
        // A missing older node means there is nothing to copy.
        if (prefs == null) {
            return;
        }
        try {
            // Every key of the source node is copied as its string form. Typed values survive,
            // because java.util.prefs stores everything as strings and parses them on read.
            for (String key : prefs.keys()) {
                String value = prefs.get(key, null);
                // Listed keys are skipped only when useIgnoreList is set.
                if (useIgnoreList && copyIgnoreList.contains(key)) {
                    continue;
                }
                // Existing values in this node are overwritten by the older ones.
                userPrefs.put(key, value);
            }
        } catch (BackingStoreException e) {
            // A backing store failure ends the copy; keys copied before it remain.
            logger.log(Level.WARNING, "", e);
        }
    }

    /**
     * Loads the map stored in the xml file at additionalPrefsPath into the cache
     */

    @SuppressWarnings("unchecked")
    public void load() {
        FileInputStream fin = null;
        XMLDecoder d = null;
        try {
            // A missing file is not an error; it leaves fin null and gives an empty cache.
            fin = new FileInputStream(additionalPrefsPath);
        } catch (FileNotFoundException e1) {
            // NOP
        }
        if (fin == null) {
            // A fresh empty map when there is no file, so the cache is never null after load.
            cache = new HashMap<String, String>();
            return;
        }
        try {
            d = new XMLDecoder(new BufferedInputStream(fin));

            // The file must hold one XMLEncoder-written map. Any other object type throws
            // ClassCastException, which is caught below.
            cache = (HashMap<String, String>) d.readObject();
        } catch (Exception e1) {
            logger.log(Level.WARNING, "", e1);
            // Any decoding failure also leaves an empty map rather than the previous one.
            cache = new HashMap<String, String>();
            return;
        } finally {
            // The file stream is closed whether decoding succeeded or not; the decoder is closed
            // after it.
            try {
                if (fin != null) {
                    fin.close();
                }
            } catch (IOException e1) {
                logger.log(Level.WARNING, "", e1);
            }
            if (d != null) {
                d.close();
            }
        }
    }

    @Override
    public Preferences getUserPrefs() {
        return userPrefs;
    }

    /**
     * Change events are ignored. The caches here are refreshed only through the setters.
     */
    @Override
    public void preferenceChange(PreferenceChangeEvent evt) {
    }

    public AudioFrequency audio_getFrequency() {
        // Stored as the plain frequency in Hz, default 44100. An unsupported value falls back to
        // the 44100 constant.
        int frequency = userPrefs.getInt("audio.frequency", 44100);
        for (AudioFrequency f : AudioFrequency.values()) {
            if (f.getFrequency() == frequency) {
                return f;
            }
        }
        return AudioFrequency.FREQUENCY_44100;
    }

    public MixerQuality audio_getMixerQuality() {
        // Bounded between the LOW and HIGHEST ids, with NORMAL's id as the default.
        int id = Preferences_HC.getInt(userPrefs, "audio.mixer_quality", audio_getMixerQualityDefault().getId(), MixerQuality.MIXER_QUALITY_LOW.getId(), MixerQuality.MIXER_QUALITY_HIGHEST.getId());
        for (MixerQuality mq : MixerQuality.values()) {
            if (mq.getId() == id) {
                return mq;
            }
        }
        // An id inside that range that no constant carries also yields NORMAL.
        return audio_getMixerQualityDefault();
    }

    public MixerQuality audio_getMixerQualityDefault() {
        return MixerQuality.MIXER_QUALITY_NORMAL;
    }

    public int audio_getPreferredASIODriver() {
        // Default driver index 0.
        return userPrefs.getInt("audio.pref_asio_driver", 0);
    }


    public ScratchingQuality audio_getScratchingQuality() {
        // Unlike the mixer quality, there is no range bound here; an unknown id falls back to LOW.
        int id = userPrefs.getInt("audio.scratching_quality", audio_getScratchingQualityDefault().getId());
        for (ScratchingQuality mq : ScratchingQuality.values()) {
            if (mq.getId() == id) {
                return mq;
            }
        }
        return audio_getScratchingQualityDefault();
    }


    public ScratchingQuality audio_getScratchingQualityDefault() {
        return ScratchingQuality.SCRATCHING_QUALITY_LOW;
    }

    public double audio_getSilenceDetectionThreshold() {
        // Default -42 dB, clamped into -95 to -10; a stored -120 reads as -95 and -5 reads as -10.
        double v = userPrefs.getDouble("audio.sd.trh", -42);
        v = Math.max(v, -95);
        v = Math.min(v, -10);
        return v;
    }

    public SoundSystem audio_getSoundSystem() {
        int soundSystemID = userPrefs.getInt("audio.soundsystem", 0);
        // Default id 0; SoundSystem.fromId turns it into the enum.
        return SoundSystem.fromId(soundSystemID);
    }


    public TimeStretchingQuality audio_getTimeStretchingQuality() {
        // Default COMPROMISE; unknown ids fall back to it.
        int id = userPrefs.getInt("audio.time_strech_quality", audio_getTimeStretchingQualityDefault().getId());
        for (TimeStretchingQuality mq : TimeStretchingQuality.values()) {
            if (mq.getId() == id) {
                return mq;
            }
        }
        return audio_getTimeStretchingQualityDefault();
    }

    public TimeStretchingQuality audio_getTimeStretchingQualityDefault() {
        return TimeStretchingQuality.TIMESTRETCHING_QUALITY_COMPROMISE;
    }

    public boolean audio_isUseSilenceDetection() {
        synchronized (this) {
            return userPrefs.getBoolean("audio.sd.enabled", true);
        }
    }

    public void audio_setFrequency(AudioFrequency frequency) {
        // Stores the frequency itself, not an ordinal, so the enum's order can change without
        // breaking stored values.
        userPrefs.putInt("audio.frequency", frequency.getFrequency());
    }


    public void audio_setMixerQuality(MixerQuality mixerQuality) {
        // Stores the quality's id, which the getter bounds and matches.
        userPrefs.putInt("audio.mixer_quality", mixerQuality.getId());
    }

    public void audio_setPreferredASIODriver(int id) {
        userPrefs.putInt("audio.pref_asio_driver", id);
    }


    public void audio_setScratchingQuality(ScratchingQuality scratchingQuality) {
        userPrefs.putInt("audio.scratching_quality", scratchingQuality.getId());
    }


    /**
     * Stores the threshold without clamping; audio_getSilenceDetectionThreshold clamps on read.
     */
    public void audio_setSilenceDetectionThreshold(double dB) {
        synchronized (this) {
            userPrefs.putDouble("audio.sd.trh", dB);
        }
    }

    public void audio_setSoundSystem(SoundSystem audioSystem) {
        synchronized (this) {
            // Stores the sound system's id under the lock.
            userPrefs.putInt("audio.soundsystem", audioSystem.getId());
        }
    }

    public void audio_setTimeStretchingQuality(TimeStretchingQuality timeStretchingQuality) {
        userPrefs.putInt("audio.time_strech_quality", timeStretchingQuality.getId());
    }


    public void audio_setUseSilenceDetection(boolean useSilenceDetection) {
        userPrefs.putBoolean("audio.sd.enabled", useSilenceDetection);
        // Also switches Track's static use of stored values, so this flag affects Track right
        // away.
        Track.setUseStoredValues(useSilenceDetection);
    }

    public void chooseDefaultSkin() {
        synchronized (this) {
            // Turns the edition's default skin URL back into a File and stores its path.
            setSkin(FileUtils.toFile(getDefaultSkin()));
        }
    }

    public void chooseDefaultUMProfessionalSkin() {
        synchronized (this) {
            // Does the same as chooseDefaultSkin.
            setSkin(FileUtils.toFile(getDefaultSkin()));
        }
    }

    @Override
    protected void createDefaultPreferences() {

        // Each call below reads a setting through its getter and writes it back, so every listed
        // key ends up stored with its current or default value. The locale comes from the
        // look-and-feel defaults rather than from g.locale.
        setLocale(UIManager.getDefaults().getDefaultLocale());
        setDebugging(isDebugging());
        audio_setOutputLatency(audio_getOutputLatency());
        audio_setInputLatency(audio_getInputLatency());
        // getSkin() validates, and may replace, the skin before its path is stored again.
        setSkin(new File(getSkin().getFile()));

        // Writes back the main mode after gui_getMainMode has remapped any invalid index.
        g_setMainMode(gui_getMainMode());

        fa_set_selected_group(fa_get_selected_group());

        setCheckFAConsistencyEnabled(isCheckFAConsistencyEnabled());
        setClearFASearchEnabled(isClearFASearchEnabled());
        // Both players are set to soundcard 1 for main and monitor output, replacing any stored
        // choice.
        setPlayerSoundcards(1, 1, 1);
        setPlayerSoundcards(2, 1, 1);
        // Also applies the tooltip flag to Swing's ToolTipManager.
        setToolTipEnabled(isToolTipEnabled());
        setMadrixEnabled(isMadrixEnabled());
        setMadrixHost(getMadrixHost());
        setMadrixPort(getMadrixPort());
    }

    public boolean isDebugging() {
        synchronized (this) {
            return userPrefs.getBoolean("g.debugging", false);
        }
    }

    public void setDebugging(boolean state) {
        synchronized (this) {
            // Stored under the lock.
            userPrefs.putBoolean("g.debugging", state);
        }
    }

    public void audio_setOutputLatency(int latencyInMS) {
        synchronized (this) {
            userPrefs.putInt("audio.out.latency", latencyInMS);
        }
    }

    public int audio_getOutputLatency() {
        // Default 20 ms, bounds 1 to 100.
        return Preferences_HC.getInt(userPrefs, "audio.out.latency", audio_getLatencyDefault(), 1, 100);
    }

    public void audio_setInputLatency(int latencyInMS) {
        synchronized (this) {
            userPrefs.putInt("audio.in.latency", latencyInMS);
        }
    }

    public int audio_getInputLatency() {
        // Default 60 ms, bounds 2 to 200.
        return Preferences_HC.getInt(userPrefs, "audio.in.latency", audio_getInputLatencyDefault(), 2, 200);
    }

  public int audio_getLatencyDefault() {
    return 20;
  }
  public int audio_getInputLatencyDefault() {
    return 60;
  }
  public boolean isAntialiased() {
    // Always reports anti-aliasing as on; the g.antialiasing key isn't consulted.
    return true;
  }
  /**
   * Set active main mode
   */
  public void g_setMainMode(MainMode modeUID)
  {
    // Stores MainMode.value, which gui_getMainMode uses as an index into values().
    userPrefs.putInt("g.switchmode", modeUID.value);
  }
  /**
   * return MainMode
   * @see MainMode
   */
  public MainMode gui_getMainMode()
  {
    // Defaults to the mixer mode's value when nothing is stored.
    int index = userPrefs.getInt("g.switchmode", MainMode.MAINMODE_MIXER.value);
    // Indices past the end map to the mixer mode. So do two of the external modes, the second only
    // when the app version compares at or below 4.0.0.
    if(index>=MainMode.values().length || index==MainMode.MAINMODE_EXTERNAL_ITUNES.value
        || (index==MainMode.MAINMODE_EXTERNAL_VST.value&&UMS.compareVersions(getInstance().getAppVersion(), "4.0.0")<=0)){
      index = MainMode.MAINMODE_MIXER.value;
    }
    // Uses the stored value as an index into MainMode.values().
    MainMode mode = MainMode.values()[index];
    return mode;
  }
  // ---------------------------------------------------------------------------
  // FILE ARCHIVE-panel methods
  // ---------------------------------------------------------------------------
  public void fa_set_selected_group(String path)
  {
    synchronized (this)
    {
      // Stores the group path as given.
      userPrefs.put( "fa.set_selected_group" , path);
    }
  }
  public String fa_get_selected_group()
  {
    synchronized (this)
    {
    	// Empty string when no group was stored.
    	String value = userPrefs.get("fa.set_selected_group" , "");

      return value; 
    }
  }
  
  /**
   * return
   * @default false
   */
  public boolean isCheckFAConsistencyEnabled()
  {
    synchronized (this){
      // Default false: no consistency check unless enabled.
      return userPrefs.getBoolean("fa.consistency_check", false);
    }
  }
  public void setCheckFAConsistencyEnabled(boolean state)
  {
    synchronized (this){
    	userPrefs.putBoolean("fa.consistency_check", state);
    }
  }
  /**
   * Whether the search is cleared automatically
   * <br/>default: true
   */
  public boolean isClearFASearchEnabled(){
    synchronized (this){
	  // Default true: the search is cleared automatically.
	  return userPrefs.getBoolean("fa.clear_search", true); 
    }
  }
  public void setClearFASearchEnabled(boolean clearFASearch){
    synchronized (this){
	  userPrefs.putBoolean("fa.clear_search", clearFASearch);
    }
  }
  public void setPlayerSoundcards(int playerid, int mainsoundcardid, int monitorsoundcardid){
    synchronized (this)
    {
      // Builds the keys from the player id, so player 3 writes audio.player.3.mainsnd and
      // audio.player.3.monitorsnd.
      userPrefs.putInt(String.format("audio.player.%d.mainsnd", Integer.valueOf(playerid)), mainsoundcardid);
      userPrefs.putInt(String.format("audio.player.%d.monitorsnd", Integer.valueOf(playerid)), monitorsoundcardid);
    }
  }

  /**
   * Stores the sound cards of player 1 or 2; other player ids are ignored
   * @param playerid int the player to set the sound cards for
   * @param mainsoundcardid int
   * @param monitorsoundcardid int
   */
  public void setPlayerSoundcards_(int playerid, int mainsoundcardid, int monitorsoundcardid)
  {
    synchronized (this)
    {
      
      // Only players 1 and 2 are handled; other ids store nothing.
      if(playerid==1){
    	  userPrefs.putInt("audio.player.1.mainsnd" , mainsoundcardid);
    	  userPrefs.putInt("audio.player.1.monitorsnd" , monitorsoundcardid);
      }
      else if(playerid==2){
    	  userPrefs.putInt("audio.player.2.mainsnd" , mainsoundcardid);
    	  userPrefs.putInt("audio.player.2.monitorsnd" , monitorsoundcardid);
      }
    }
    
  }
  //  Options
  /**
   * Whether tooltips are enabled
   */
  public boolean isToolTipEnabled()
  {
    synchronized (this){
      // Default true.
      return userPrefs.getBoolean("g.showTooltips",true);
    }
  }
  public void setToolTipEnabled(boolean enabled)
  {
    synchronized (this){
      userPrefs.putBoolean("g.showTooltips",enabled);
    }
    //Global tooltip statements
    ToolTipManager ttm = ToolTipManager.sharedInstance();
    // Applies the flag to Swing's shared ToolTipManager at once, after the lock is released.
    ttm.setEnabled(enabled);
    
  }
  
  // Madrix Integration mehtods
  /**
   * return Madrix enabled
   */
  public boolean isMadrixEnabled(){
    // Default false.
    return userPrefs.getBoolean("madrix.enabled", false);
  }
  public void setMadrixEnabled(boolean enabled){
    userPrefs.putBoolean("madrix.enabled", enabled);
  }
  public String getMadrixHost(){
    // Default host is the loopback address.
    return userPrefs.get("madrix.host", "127.0.0.1");
  }
  public void setMadrixHost(String host){
    userPrefs.put("madrix.host", host);
  }
  /**
   * return Madrix Port 
   */
  public int getMadrixPort(){
    // Default port 80.
    return userPrefs.getInt("madrix.port", 80);
  }
  public void setMadrixPort(int port){
    userPrefs.putInt("madrix.port", port);
  }
  
  
  
  /**
   * Return current file archive directory
   */
  public File fa_getCurrentFileArchiveDirectory(){
  	
    // An unset path or one that isn't a directory falls back to data/filearchive under the data
    // directory.
    String faDir = userPrefs.get("fa.db_dir", null);
    File faDirF = null;
    if(faDir==null){
      faDirF = fa_getDefaultFileArchiveDirectory();
    }
    else {
      faDirF = new File(faDir);
      if(!faDirF.isDirectory()){
        faDirF = fa_getDefaultFileArchiveDirectory();
      }      
    }
    if(faDirF.exists()==false){
      // The chosen folder is created if missing, so callers get a folder that exists whenever
      // mkdirs succeeds.
      faDirF.mkdirs();
    }
    return faDirF;
  }
  
  public File fa_getSearchIndexDirectory(){
    File faDir = fa_getCurrentFileArchiveDirectory();
    // Lies inside the archive folder but isn't created here; only the archive folder itself is.
    return new File(faDir, "searchindex");
  }
  
  public File fa_getCurrentFileArchiveBackupsDirectory(){
    // Backups subfolder of the current archive folder, not created here.
    return new File(fa_getCurrentFileArchiveDirectory(),"backups");
  }

  public File fa_getDefaultFileArchiveDirectory(){
  	// Default archive folder under the data directory.
  	return new File(getUMDataDirectory(),"filearchive");
  }
  
  public File fa_getCoverCacheDirectory(){
  	// Covers subfolder of the cache directory, not created here.
  	return new File(getCacheDirectory(),"covers");
  }

  public File getSkinCacheDirectory(){
    // Skins subfolder of the cache directory, not created here.
    return new File(getCacheDirectory(),"skins");
  }
  
  public File getVisualizationCacheDirectory(){
    // Unlike the other cache subfolders, this one is created on demand.
    File f = new File(getCacheDirectory(),"visualization");
    if(!f.exists())
    {f.mkdirs();}
    
    return f;
  }
  
  public File getUMDataDirectory(){
    // data folder under the application data directory. Several getters below create their
    // subfolders inside it.
    return new File(getApplicationDataDirectory(),"data");
  }
  
  public int[] fa_getDefaultTableHiddenColumns(){
  	// Default hidden column indices for the file archive table.
  	int[] columns =  new int[]{23, 9, 10, 11, 12, 13, 14, 15, 16, 20, 17, 18, 19, 21, 27, 22, 25, 26, 24};
  	return columns;
  }
  
  
  public int fa_getDividerLocation(){
    synchronized (this){
      // Default divider position 150.
      return userPrefs.getInt("fa.set_divider_location",150);
    }
  }
  
  
  public File fa_getITunesLocation(){
    String loc = userPrefs.get("fa.itunes_location", null);
    if(loc==null){
      // Without a stored location the locator is asked each time; its answer isn't stored.
      return ITunesLocator.getInstance().getLocation();
    }
    return new File(loc);
  }
  /*
   * Read/wrtie device letter rename
   */
  public String fa_getImporterDeviceLetterFrom()
  {
    synchronized (this){
      // Empty string means no device letter replacement is configured.
      String value = userPrefs.get("fa.deviceletter_from", ""); 
      return value;
    }
  }
  
  public String fa_getImporterDeviceLetterTo()
  {
    synchronized (this){
      // Empty string when unset.
      String value = userPrefs.get("fa.deviceletter_to", ""); 

      return value;
    }
  }
  public String fa_getImporterFilePathFrom() 
  {
    synchronized (this){
      // Empty string means no path replacement is configured.
      String value = userPrefs.get("fa.filepath_from", ""); 
    		
      return value;
    }
  }
  
  public String fa_getImporterFilePathTo() 
  {
    synchronized (this){
      // Empty string when unset.
      String value = userPrefs.get("fa.filepath_to", ""); 
     
      return value;
    }
  }
  public String fa_getLastFAImporterFile(){
    synchronized (this){
      final String key = "fa.last_faimporter_file";
      
      // Empty when no importer file was used yet.
      String value = userPrefs.get(key, "");
    	
      return value;
    }
  }
  
  public int fa_getNumberOfMixingSessionsToSave(){
    synchronized (this){
      // Default 100 mixing sessions.
      return userPrefs.getInt("fa.nr_of_mixing_sessions_to_save", 100);
    }
  }
  public KeyStroke fa_getPreviewPlayerKeyStroke(){
    synchronized (this){
      // Builds the keystroke from the fixed SPACE name.
      String ksStr = "SPACE";
      return KeyStroke.getKeyStroke(ksStr);
    }
  }
  /**
   * Get option value "rename files to artist minus title"
   */
  public boolean fa_getRenameFilesToArtistMinusTitle(){
    synchronized (this){
      String key = "fa.filename_equals_artist_minus_title";
      // Default false.
      return userPrefs.getBoolean(key, false);
    }
  }
  public String fa_getRenamePattern(){
    synchronized (this){
      // The key is the literal text of faRenamePatternFormat, leading dot and braces included. The
      // setter must use exactly the same string.
      final String pref_key = ".rp.{artist} - {title}";
      // Default pattern {artist} - {title}.
      String pattern = userPrefs.get(pref_key, "{artist} - {title}");
      return pattern;
    }	
  }
  /**
   * @see FATableDoubleClickActions
   */
  public FATableDoubleClickActions fa_getTableDoubleClickAction(){
    int action = FATableDoubleClickActions.ACTION_ID3_INLINE.value;
    // Default is the preview player action.
    action = userPrefs.getInt("fa.table.dblclick_action", FATableDoubleClickActions.ACTION_PREVIEWPLAYER.value);
      
    // Values past the end of the enum map to the inline ID3 action.
    if(action >= FATableDoubleClickActions.values().length){
      action = FATableDoubleClickActions.ACTION_ID3_INLINE.value;
    }

    // Uses the stored value as an index into values().
    return FATableDoubleClickActions.values()[action];
  }	
    
	/**
   * Get tree-nodes expanding state from last user session
   * @return tree-expanding-status as String
   */
  public String fa_getTreeExpandingState(){
    synchronized (this){
      // Empty string when no state was saved.
      String value = userPrefs.get("fa.expanding_state", ""); 
      return value; 
    }
  }	
  /**
   * If option disableDnD in FileArchive-Tree is enabled
   * <br/>return true
   */
  public boolean fa_isDisableDnDInFATree() {
    synchronized (this){
      // Default false: drag and drop stays enabled.
      return userPrefs.getBoolean("fa.disable_dnd_in_tree", false);
    }
  }

  public boolean fa_isRenameDeviceLettersOnImport(){
    synchronized (this){
      String key = "fa.rename_deviceletters";
      // Default false.
      return userPrefs.getBoolean(key, false);
    }
  }
  /**
   * Get option "save only last search query on shut down"
   */
  public boolean fa_isSaveOnlyLastSearchQuery() {
    // Read without the lock.
    return userPrefs.getBoolean("fa.solsq", false);
  }
  /**
   * true if subgroups are shown together with the selected group
   */
  public boolean fa_isShowGroupAndSubgroups(){
    // Default false.
    return userPrefs.getBoolean("fa.group_and_subgroups", false);
  }
  public int fa_leftPanel_getDividerLocation(){
    synchronized (this){
      // These left panel keys are the bare suffix constants, without the fa prefix, stored
      // literally as .set_leftpanel_divider_location and .set_leftpanel_high.
      return userPrefs.getInt(".set_leftpanel_divider_location",150);
    }
  }
  public int fa_leftPanel_getHigh(){
    synchronized (this){
      // Default height 100.
      return userPrefs.getInt(".set_leftpanel_high",100);
    }
  }
  public void fa_leftPanel_setDividerLocation(int position){
    synchronized (this){
      // Same bare suffix key as the getter.
      userPrefs.putInt(".set_leftpanel_divider_location",position);
    }
  }
  public void fa_leftPanel_setHigh(int position){
    synchronized (this){
      // Same bare suffix key as the getter.
      userPrefs.putInt(".set_leftpanel_high",position);
    }
  }
  /**
   * Save if button "show only last saved search query on startup" is selected
   */
  public void fa_saveOnlyLastSearchQuery(boolean only) {
    // Key of fa_isSaveOnlyLastSearchQuery.
    userPrefs.putBoolean("fa.solsq", only);
  }
  /**
   * @return success 
   */
  public boolean fa_setCurrentFileArchiveDirectory(File dir){
  	// For an existing folder, its filearchive child is preferred, then data/filearchive, so
  	// choosing an installation root or a data folder still lands on the archive.
  	if(dir.isDirectory()==true){
      
      File subdir = new File(dir, "filearchive");
      if(subdir.isDirectory()==true){
        dir = subdir;
      }
      else{
        subdir = new File(new File(dir, "data"), "filearchive");
        if(subdir.isDirectory()==true){
          dir = subdir;
        }
      }

    }
    // Creates the chosen path; a non-existing input becomes a new folder of that name.
    dir.mkdirs();
    // Only a writable folder is stored and reported as success.
    if(dir.exists()&&dir.isDirectory()&&dir.canWrite()){
      userPrefs.put("fa.db_dir", dir.getAbsolutePath());
      return true;
    }
    else{
      // On failure the default archive folder is stored instead, and the method returns false.
      userPrefs.put("fa.db_dir", fa_getDefaultFileArchiveDirectory().getAbsolutePath());
    }
    return false;
  }
  /**
   * Update drag and drop settings from fileArchive tree
   */
  public void fa_setDisableDnDInFATree(boolean disable) {
    // Written without the lock.
    userPrefs.putBoolean("fa.disable_dnd_in_tree",disable);
  }
  public void fa_setDividerLocation(int position){
    synchronized (this){
      // Stored under the lock.
      userPrefs.putInt("fa.set_divider_location",position);
    }
  }
  
  /**
   * Store the iTunes location
   */
  public void fa_setITunesLocation(File loc){
    String locStr = null;
    if(loc!=null){
      locStr = loc.getAbsolutePath();
    }
    userPrefs.put("fa.itunes_location", locStr);
  }
  public void fa_setImporterDeviceLetterFrom(String from)
  {
    synchronized (this){
      // Stored under the lock.
      userPrefs.put("fa.deviceletter_from", from);
    }
  }
  public void fa_setImporterDeviceLetterTo(String to)
  {
    synchronized (this){
      // Stored under the lock.
      userPrefs.put("fa.deviceletter_to", to);
    }
  }
  public void fa_setImporterFilePathFrom(String from)
  {
  	userPrefs.put("fa.filepath_from", from);
  }
  public void fa_setImporterFilePathTo(String to)
  {
    userPrefs.put("fa.filepath_to", to);
  }
  public void fa_setLastFAImporterFile(String file){
    synchronized (this){
      // Stored under the lock.
      userPrefs.put("fa.last_faimporter_file", file);
    }
  }
  
  public void fa_setNumberOfMixingSessionsToSave(int number){
    synchronized (this){
      // Stored under the lock.
      userPrefs.putInt("fa.nr_of_mixing_sessions_to_save", number);
    }
  }
  
  public void fa_setPreviewPlayerKeyStroke(KeyStroke ks){
    synchronized (this){
      // A null keystroke is ignored.
      if(ks!=null){
        // KeyStroke.toString gives a form such as pressed SPACE.
        userPrefs.put("fa.pp.keystroke", ks.toString());
      }
    }
  }
  
  public void fa_setRenameDeviceLettersOnImport(boolean rename){
    synchronized (this){
      // Stored under the lock.
      userPrefs.putBoolean("fa.rename_deviceletters", rename);
    }
  }
  public void fa_setRenameFilePathOnImport(boolean rename) {
    synchronized (this){
      // Stored under the lock.
      userPrefs.putBoolean("fa.rename_filepath", rename);
    }
  }
  
  public boolean fa_isRenameFilePathOnImport(){
    synchronized (this){
      String key = "fa.rename_filepath";
      // Default false.
      return userPrefs.getBoolean(key, false);
    }
  }
  public void fa_setRenameFilesToArtistMinusTitle(boolean selected){
    synchronized (this){
      String key = "fa.filename_equals_artist_minus_title";
      // Same key that fa_getRenameFilesToArtistMinusTitle reads.
      userPrefs.putBoolean(key, selected);
    }
  }
  public void fa_setRenamePattern(String pattern){
    synchronized (this){
      final String pref_key = ".rp.{artist} - {title}";
      // Null resets to the default pattern.
      if(pattern==null){pattern = "{artist} - {title}";}
      userPrefs.put(pref_key, pattern);
    }
  }
  
  public void fa_setShowGroupAndSubgroups(boolean recursive){
    // Stored without the lock.
    userPrefs.putBoolean("fa.group_and_subgroups", recursive);
  }

	public void fa_setTableDoubleClickAction(FATableDoubleClickActions action){
    // Stores the action's value, which the getter uses as an index.
    userPrefs.putInt("fa.table.dblclick_action", action.value);
  }
	public void setUseSetupDialogAction(SetupDialogActions action){
    // Stores the action's value, which the getter uses as an index.
    userPrefs.putInt("fa.setupdialog.use.action", action.value);
  }
	public SetupDialogActions getUseSetupDialogAction(){
    synchronized (this){
      // Default is the NONE action.
      int action = userPrefs.getInt("fa.setupdialog.use.action", SetupDialogActions.ACTION_SETUPDIALOG_NONE.value);
      return   SetupDialogActions.values()[action];
    }
  }
  /**
   * Set tree-nodes expanding state 
   * @param expandingStateString tree-expanding-status which should be saved for the next user session, as String
   */
  public void fa_setTreeExpandingState(String expandingStateString){
    synchronized (this){
      // Stored under the lock.
      userPrefs.put("fa.expanding_state", expandingStateString);
    }
  }
  
  
/* PRESENTATION panel
 * 
 */
  public boolean g_getFullscreen()
  {
    // Default false.
    return userPrefs.getBoolean("g.fullscreen", false);
  }
  
  public File g_getGenresListFile()
  {
    // Default is genres.xml in the data directory.
    return new File(userPrefs.get("g.genres_list_file",getUMDataDirectory()+ File.separator + "genres.xml"));
  }

  public File g_getDanceStyleListFile()
  {
    // Default is dancesstyles.xml in the data directory.
    return new File(userPrefs.get("g.dancestyle_list_file",getUMDataDirectory()+ File.separator + "dancesstyles.xml"));
  }

  public void g_setFullscreen(boolean fullscreen)
  {
    // Stored without the lock.
    userPrefs.putBoolean("g.fullscreen", fullscreen);
  }
 
  public void g_setGenresListFile(File file)
  {
    // Stores the absolute path; the file must be non-null.
    userPrefs.put("g.genres_list_file",file.getAbsolutePath());
  }

  public void g_setDanceStyleListFile(File file)
  {
    // Stores the absolute path; the file must be non-null.
    userPrefs.put("g.dancestyle_list_file",file.getAbsolutePath());
  }
  
  
  
  
  @Override
  public String getAppWebsite(){
    return "http://www.mixsoft.example";
  }
  /**
   * GLOBAL prefs
   */
  public File getCurrentSkinfile(){
    // Requires g.skin to be stored, since new File(null) throws NullPointerException.
    return new File(userPrefs.get("g.skin", null));
  }
  /**
   * Get the current user key file
   */
  public File getCurrentUserKey() {
    synchronized(this) {
      // Key file in the app user directory, named solvato with the UMKEY extension.
      return new File(getAppUserDirectory(), "solvato."+ FilenameExtensionFilterEnum.UMKEY.getExtension());
    }
  }
  /**
   * Get hidden columns on default playlist
   */
  public int[] getDefaultPlayListTableHiddenColumns(){
    // Default hidden column indices for playlists.
    int[] columns =  new int[]{12, 9, 11, 10, 13, 14, 8, 7, 15, 16, 17, 21, 18, 19, 20, 22, 23, 26, 24};
    return columns;
  }
  /**
   * Return the default skin file for the current edition and screen size.
   * Falls back to the pro skin if that file is missing or fails to load.
   */
  public File getDefaultSkinAsFile(){
    String skinURL = null;
    File defaultSkin = null;
    // Pro skin in data/skins. It is used whenever the chosen file is missing or fails to load.
    File skinFallback = new File(getSkinDefaultDirectory(), "skinUM60_pro.jar");

    // The edition picks the family: professional variants first, then basic, then home, otherwise
    // free.
    if(FeatureFlags.isProfessional() || FeatureFlags.isProfessionalTrial() || 
        FeatureFlags.isProfessionalBundle() || FeatureFlags.isProfessionalOem() ||
        FeatureFlags.isProfessionalLegacy())	{
      skinURL = "skinUM60_pro.jar";
      // If the map has an entry for the current screen size string, it overrides the edition's
      // base file name.
      DefaultSkin defaultSkinObj = DefaultSkinsMapProfessional.getSkinsMap().get(HC_UI.getScreenSizeAsString());
      if(defaultSkinObj != null){
        skinURL = defaultSkinObj.getFileName();
      }
      defaultSkin = new File(getSkinDefaultDirectory(), skinURL);
    }else if(FeatureFlags.isBasic() || FeatureFlags.isBasicTrial()) {
      skinURL = "skinUM60_basic.jar";
      // Same screen size lookup, in the basic map.
      DefaultSkin defaultSkinObj = DefaultSkinsMapBasic.getSkinsMap().get(HC_UI.getScreenSizeAsString());
      if(defaultSkinObj != null){
        skinURL = defaultSkinObj.getFileName();
      }
      defaultSkin = new File(getSkinDefaultDirectory(), skinURL);
    }else if(FeatureFlags.isHome() || FeatureFlags.isHomeTrial()){
      skinURL = "skinUM60_home.jar";
      // Same screen size lookup, in the home map.
      DefaultSkin defaultSkinObj = DefaultSkinsMapHome.getSkinsMap().get(HC_UI.getScreenSizeAsString());
      if(defaultSkinObj != null){
        skinURL = defaultSkinObj.getFileName();
      }
      defaultSkin = new File(getSkinDefaultDirectory(), skinURL);
    }else {
      skinURL = "skinUM60_free.jar";
      // Same screen size lookup, in the free map.
      DefaultSkin defaultSkinObj = DefaultSkinsMapFree.getSkinsMap().get(HC_UI.getScreenSizeAsString());
      if(defaultSkinObj != null){
        skinURL = defaultSkinObj.getFileName();
      }
      defaultSkin = new File(getSkinDefaultDirectory(), skinURL);
    }
    URL defaultSkinURL = null;
    try {
      // The URL is built before the existence check and used only to test-load the skin.
      defaultSkinURL = defaultSkin.toURL();
    } catch (MalformedURLException e) {
      logger.log(Level.WARNING, "",e);
    }
    // A missing file goes straight to the fallback.
    if(!defaultSkin.exists()){
      defaultSkin = skinFallback;
    }else{
      // Test-loads the file; any result other than 1 selects the fallback.
      if(UMSkin.getInstance().loadSkin(defaultSkinURL) != 1){
        defaultSkin = skinFallback;
      }
    }
    return defaultSkin;
  }

  public File getDefaultUserMusicDir(){
    // Native music folder of the platform.
    return Native_HC.getMusicDirectory();
  }
  
  /**
   * Get hidden columns on default wait list
   */
  public int[] getDefaultWaitListTableHiddenColumns(){
    // Default hidden column indices for the wait list.
    int[] columns =  new int[]{12, 9, 11, 10, 13, 14, 8, 7, 15, 16, 17, 21, 18, 19, 20, 22, 23, 24, 26, 25};
    return columns;
  }
  /**
   * Get hidden columns on default wish list
   */
  public int[] getDefaultWishListTableHiddenColumns(){
    // Default hidden column indices for the wish list.
    int[] columns =  new int[]{1, 0, 5, 12, 9, 11, 10, 13, 14, 8, 7, 15, 16, 17, 21, 18, 19, 20, 22, 23, 26, 25};
    return columns;
  }
  /**
   * Return duration for fading in seconds
   */
  public double mixer_getFadingDurationDouble(){
    // Milliseconds to seconds; the 4000 ms default gives 4.0, and negative values clamp to 0.
    double seconds = (double)mixer_getFadingDurationAsMS()/1000.0d;
    if(seconds<0){seconds=0d;}
    return seconds;
  }
  public long mixer_getFadingDurationAsMS(){
    synchronized (this){
      // Default 4000 ms.
      return userPrefs.getLong("mixer.fading_duration", 4000);
    }
  }
  public String getFileArchiveGroupsPanelLayout(boolean waitlistMode) {
    // One key per mode, e.g. fagp.layout.true in waitlist mode.
    String key = "fagp.layout."+waitlistMode;
    return userPrefs.get(key, "");
  }
  /**
   * Return the stored search mode
   */
  public SearchType getFileArchiveSearchType() {
    // -1 when unset, which falls through to the plain search type below.
    int typeID = userPrefs.getInt("fa.search.type", -1);
    SearchType searchType = null;
    if(typeID==SearchType.SEARCH_TYPE_FILTER.getId()){
      searchType = SearchType.SEARCH_TYPE_FILTER;
    }else if(typeID==SearchType.SEARCH_TYPE_HIGHLIGHTER.getId()){
      // highlighter mode is mapped to filter mode
      searchType = SearchType.SEARCH_TYPE_FILTER;
    }else if(typeID==SearchType.SEARCH_TYPE_LIVE_SEARCH.getId()){
      searchType = SearchType.SEARCH_TYPE_LIVE_SEARCH;
    }else {
      // Unknown and unset ids both select SEARCH_TYPE_SEARCH.
      searchType = SearchType.SEARCH_TYPE_SEARCH;
    }
    return searchType; 
  }
  public void setFileArchiveSearchType(SearchType searchType) {
    // Stores the type's id.
    userPrefs.putInt("fa.search.type", searchType.getId());
  }
  /**
   * Get frame search length
   */
  public int getFrameSearchLength() {
    // Default 10.
    return userPrefs.getInt("audio.frameSearchLength", 10);
  }
  /**
   * Set frame search length
   * @param frameSearchLength
   */
  public void setFrameSearchLength(int frameSearchLength){
    synchronized (this)
    {
      userPrefs.putInt("audio.frameSearchLength", frameSearchLength);
    }
  }
  
  /**
   * Returns the stored settings version, or the app version if none is stored.
   */
  public String getGVersion() {
    // Falls back to the running app version when nothing is stored, so a fresh node reports the
    // current version.
    String version = userPrefs.get("g.version", getAppVersion());
    return version;
  }

    public void setGVersion(String GVersion) {
        synchronized (this) {
            userPrefs.put("g.version", GVersion);
        }
    }

    /**
     * Returns the gain offset that has to be used with RG replaygain data.
     *
     * @return gain offset
     */

    public double getGainOffsetWithRG() {
        // Default 0.0 when unset.
        return userPrefs.getDouble("mixer.rg.gainOffsetWithRG", 0.0d);
    }

    /**
     * Sets the gain offset that has to be used with RG replaygain data.
     */
    public void setGainOffsetWithRG(double gainOffset) {
        synchronized (this) {
            userPrefs.putDouble("mixer.rg.gainOffsetWithRG", gainOffset);
        }
    }

    /**
     * Returns the gain offset that has to be used without RG replaygain data.
     *
     * @return gain offset
     */

    public double getGainOffsetWithoutRG() {
        // Default 0.0 when unset.
        return userPrefs.getDouble("mixer.rg.gainOffsetWithoutRG", 0.0d);

    }

    /**
     * Sets the gain offset that has to be used without RG replaygain data.
     */
    public void setGainOffsetWithoutRG(double gainOffset) {
        synchronized (this) {
            userPrefs.putDouble("mixer.rg.gainOffsetWithoutRG", gainOffset);
        }
    }

    public ClockStyles getGeneralClocktype() {
        // Default is the first analog style's id.
        int id = userPrefs.getInt("g.clocktype", ClockStyles.CLOCK_STYLE_ANALOG_1.id);
        // Sets the clock style to the default clock style if the previously saved clocke style is invalid
        if (id >= ClockStyles.values().length) {
            // Ids past the end fall back to that style before values() is indexed.
            id = ClockStyles.CLOCK_STYLE_ANALOG_1.id;
        }
        return ClockStyles.values()[id];
    }

    /**
     * Sets the latest clock style that the user selected.
     *
     * @param clocktype Style of the clock, ranging from [0, ClockStyles.values().length)
     */
    public void setGeneralClocktype(ClockStyles clocktype) {
        userPrefs.putInt("g.clocktype", clocktype.id);
    }


    @Override
    protected int getKeyCount() {
        synchronized (this) {
            // Reports a fixed 11 to the superclass, whatever keys are stored.
            return 11;
        }
    }

    public int getKnobMode() {
        synchronized (this) {
            // Default knob mode 0.
            return userPrefs.getInt("gui.knobmode", 0);
        }
    }


    public void setKnobMode(int knobMode) {
        synchronized (this) {
            userPrefs.putInt("gui.knobmode", knobMode);
        }
    }


    /**
     * Returns the last CD device.
     *
     * @return filepath to the last device
     */
    public String getLastCDDevice() {
        synchronized (this) {
            // Default root path /.
            return userPrefs.get("g.last_cddevice", "/");
        }
    }

    /**
     * Sets the path to the last CD device.
     */
    public void setLastCDDevice(String lastCDDevice) {
        synchronized (this) {
            userPrefs.put("g.last_cddevice", lastCDDevice);
        }
    }

    /**
     * Sets the last CD device child node index.
     */
    public void setLastCDDevice(int lastCDDeviceIndex) {
        // This int overload writes the index key, not the device path key.
        synchronized (this) {
            userPrefs.putInt("g.last_cddevice_index", lastCDDeviceIndex);
        }
    }

    /**
     * Returns the last CD device child node index.
     *
     * @return last CD device child node index
     */
    public int getLastCDDeviceIndex() {
        synchronized (this) {
            // Default index 0.
            return userPrefs.getInt("g.last_cddevice_index", 0);
        }
    }

    /**
     * Returns the last open directory.
     *
     * @return directory
     */
    public File getLastDirectory() {
        // Newest entry of the load directory history.
        return getLastDirectory(0);
    }

    /**
     * Returns the last installation time.
     *
     * @return last installation time
     */
    public long getLastInstallationTime() {
        // 0 when unset.
        return userPrefs.getLong("g.lit", 0L);
    }

    /**
     * Sets the last installation time.
     */
    public void setLastInstallationTime(long time) {
        userPrefs.putLong("g.lit", time);
    }


    public File getLastKeyMapping() {
        // The path is a fixed file name under the data directory.
        String path = getUMDataDirectory() + "/current_key_map.ukm";
        if (path != null) {
            return new File(path);
        }
        return null;
    }

    public void setLastKeyMapping(File file) {
        synchronized (this) {
            String path = file.getAbsolutePath();
            // Stores the absolute path under setup.keymap.
            userPrefs.put("setup.keymap", path);
        }
    }

    public File getLastKeyMappingDirectory() {
        // null when no directory was stored.
        String dir = userPrefs.get("g.last_keymapping_dir", null);

        File dirF = null;
        if (dir != null) {
            dirF = new File(dir);
        }
        // Falls back to the data directory when nothing is stored or the stored folder is gone.
        if (dirF == null || !dirF.exists()) {
            dirF = getUMDataDirectory();
        }
        return dirF;
    }

    public void setLastKeyMappingDirectory(File dir) {
        // Stores the absolute path; dir must be non-null.
        userPrefs.put("g.last_keymapping_dir", dir.getAbsolutePath());
    }

    /**
     * Returns the last open directories.
     *
     * @return List of directories
     */
    public List<String> getLastOpenDirectories() {
        // Stored as a Java-serialized List<String> in a byte array; null means it was never
        // stored.
        byte[] dirsB = userPrefs.getByteArray("g.last_open_dirs", null);
        if (dirsB != null) {
            ByteArrayInputStream byteIn = null;
            ObjectInputStream ois = null;
            try {
                byteIn = new ByteArrayInputStream(dirsB);
                ois = new ObjectInputStream(byteIn);
                // Unchecked cast; the bytes are those setLastOpenDirectories wrote.
                return (List<String>) ois.readObject();
            } catch (IOException e) {
                // Read failures are logged and end in the empty list below.
                logger.log(Level.WARNING, "", e);
            } catch (ClassNotFoundException e) {
                logger.log(Level.WARNING, "", e);
            } finally {
                // Closes both streams. Closing a ByteArrayInputStream has no effect, so the order
                // doesn't matter.
                if (byteIn != null) {
                    try {
                        byteIn.close();
                    } catch (IOException e) {
                        logger.log(Level.WARNING, "", e);
                    }
                }
                if (ois != null) {
                    try {
                        ois.close();
                    } catch (IOException e) {
                        logger.log(Level.WARNING, "", e);
                    }
                }
            }
        }
        // An empty list, not null, for unset or unreadable data.
        return new ArrayList<String>();
    }

    /**
     * Sets the last open directories.
     *
     * @param dirs List of last open directories.
     */
    public void setLastOpenDirectories(List<String> dirs) {

        ByteArrayOutputStream bos = null;
        ObjectOutputStream objOut = null;
        try {
            bos = new ByteArrayOutputStream();
            // Java serialization; every element of the list must be serializable.
            objOut = new ObjectOutputStream(bos);
            objOut.writeObject(dirs);
            // Flushes so that bos holds every byte before toByteArray.
            objOut.flush();
        } catch (IOException e) {
            logger.log(Level.WARNING, "", e);

        } finally {
            // Closing a ByteArrayOutputStream has no effect, so toByteArray still works after the
            // finally block.
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (objOut != null) {
                try {
                    objOut.close();
                } catch (IOException e) {
                    logger.log(Level.WARNING, "", e);
                }
            }
        }
        // Stores the serialized bytes under g.last_open_dirs.
        userPrefs.putByteArray("g.last_open_dirs", bos.toByteArray());
    }


    public Point getLastPreviewPlayerLocation() {
        Point previewLocation = null;
        try {
            // Parses the x - y form that setLastPreviewPlayerLocation writes; 120 - 340 becomes
            // (120, 340). With no stored value, split is called on null, and the catch handles
            // that.
            String[] point = userPrefs.get("pp.loc", null).split(" - ");
            // This start point is overwritten by both parsed parts.
            previewLocation = new Point(100, 100);
            previewLocation.x = Integer.valueOf(point[0].replace(" ", ""));
            previewLocation.y = Integer.valueOf(point[1].replace(" ", ""));
            return previewLocation;

        } catch (Exception ex) {
            // Any parse failure, or no stored value, gives null, so callers pick their own
            // position.
            return null;
        }

    }

    public void setLastPreviewPlayerLocation(Point location) {
        // Writes x - y with a trailing space; the getter strips the spaces before parsing.
        String value = String.format("%d - %d ", (int) location.getX(), (int) location.getY());
        userPrefs.put("pp.loc", value);
    }


    public File getLastSaveDirectory() {
        // Newest entry of the save directory history.
        return getLastSaveDirectory(0);
    }

    /**
     * Sets the last save directory and pushes the other last save directories up by one place.
     *
     * @param dir the path to the save directory
     */
    public void setLastSaveDirectory(final File dir) {
        // Five slots: the new folder goes first and the previous four shift down one place,
        // dropping the oldest.
        File[] ld = new File[5];
        for (int index = 0; index < 4; index++) {
            // Old slots 0 to 3 are read into 1 to 4 before any slot is overwritten.
            ld[index + 1] = getLastSaveDirectory(index);
        }
        // The newest entry takes slot 0.
        ld[0] = dir;

        for (int index = 0; index < ld.length; index++) {
            // Writes all five back; setLastSaveDirectory(int, File) reads each file's path, so
            // every slot must be non-null.
            setLastSaveDirectory(index, ld[index]);

        }
    }

    /**
     * Returns the last opened user key mapping.
     */
    public File getLastUserKeyMapping() {
        synchronized (this) {
            // Null when no user key mapping was stored.
            String path = userPrefs.get("setup.keymap_user", null);
            if (path != null) {
                return new File(path);
            }
        }
        return null;
    }

    /**
     * Sets the last opened user key mapping.
     *
     * @param file File object of the key mapping file.
     */
    public void setLastUserKeyMapping(File file) {
        synchronized (this) {
            String path = file.getAbsolutePath();
            // Stores the absolute path; file must be non-null.
            userPrefs.put("setup.keymap_user", path);
        }
    }

    public String getLayoutSettings(boolean iswaitlist, MainMode mainMode) {
        // The key combines the waitlist flag and the mode id, e.g. fa.spstate.true - <id>. It is
        // read from the cache map, not from userPrefs.
        String key = "fa.spstate." + String.format("%b - %s", iswaitlist, mainMode.id);
        String layoutSettings = cache.get(key);
        if (layoutSettings == null) {
            layoutSettings = null;
        }
        // Null when the cache has no entry for this combination.
        return layoutSettings;
    }


    /**
     * Returns the left custom fading line.
     */
    public byte[] getLeftCustomFadingLine() {
        synchronized (this) {

            // Default line as four byte coordinates.
            byte[] coords = {0, 0, 100, 50};
            // Returns the stored bytes, or the default array when nothing is stored.
            return userPrefs.getByteArray("mixer.fadingmode.left_custom_fading_line", coords);

        }

    }

    /**
     * Sets the left custom fading line.
     */
    public void setLeftCustomFadingLine(byte[] coords) {
        synchronized (this) {
            // Stored as raw bytes under the lock.
            userPrefs.putByteArray("mixer.fadingmode.left_custom_fading_line", coords);

        }
    }


    public ControllerType getLightController() {
        // The default id and the fallback for an unknown id are the same controller type.
        int index = userPrefs.getInt("lightcontroller", ControllerType.MADRIX.getId());
        ControllerType lc = ControllerType.findById(index);
        if (lc == null) {
            lc = ControllerType.MADRIX;
        }
        return lc;
    }

    public void setLightController(ControllerType lightController) {
        // Null leaves the stored controller unchanged.
        if (lightController == null) {
            return;
        }
        userPrefs.putInt("lightcontroller", lightController.getId());
    }

    public int getMasterGain() {
        synchronized (this) {
            // Default master gain 100.
            return userPrefs.getInt("master.gain", 100);
        }
    }

    public void setMasterGain(int value) {
        synchronized (this) {
            userPrefs.putInt("master.gain", value);
        }
    }

    public int getMasterVolume() {
        synchronized (this) {
            // Default master volume 200.
            return userPrefs.getInt("master.volume", 200);
        }
    }

    public void setMasterVolume(int value) {
        synchronized (this) {
            userPrefs.putInt("master.volume", value);
        }
    }

    /**
     * Players 1 to 3 read their own key; any other id reads the p4 key. Each falls back to the
     * global fading duration; with p2 unset and mixer.fading_duration at 6000, player 2 gets 6000.
     */
    public long getMaxFadingDurationAsMS(final int PlayerID) {
        if (PlayerID == 1) {
            synchronized (this) {
                return userPrefs.getLong("mixer.max_fading_duration_p1", mixer_getFadingDurationAsMS());
            }
        } else if (PlayerID == 2) {
            synchronized (this) {
                return userPrefs.getLong("mixer.max_fading_duration_p2", mixer_getFadingDurationAsMS());
            }

        } else if (PlayerID == 3) {
            synchronized (this) {
                return userPrefs.getLong("mixer.max_fading_duration_p3", mixer_getFadingDurationAsMS());
            }

        } else {
            synchronized (this) {
                return userPrefs.getLong("mixer.max_fading_duration_p4", mixer_getFadingDurationAsMS());
            }
        }
    }

    /**
     * Returns the layout of the middle console
     */
    public String getMiddleConsoleLayout(boolean waitlistMode) {
        // Key is mc.mclayout.true or mc.mclayout.false; the value is empty when unset.
        String key = "mc.mclayout." + waitlistMode;
        return userPrefs.get(key, "");
    }

    /**
     * Returns the name of the card that is currently displayed on the first panel.
     *
     * @return current card name
     */
    public String getMiddleConsolePanel1Card() {
        synchronized (this) {
            // Default card is card.clock.
            return userPrefs.get("mc.panel1.card", "card.clock");
        }
    }

    /**
     * Sets the name of the card that is currently displayed on the first panel.
     */
    public void setMiddleConsolePanel1Card(String cardName) {
        synchronized (this) {
            // Stored under the lock.
            userPrefs.put("mc.panel1.card", cardName);
        }
    }

    public boolean isUM6() {
        // Compares the running app's major version, not anything stored.
        return AppVersionInfo.getInstance().getAppMajorVersion() == 6;
    }

    public boolean isUM607() {
        // Exact match on the version string.
        return AppVersionInfo.getInstance().getAppVersion().equals("6.0.7");
    }

    public boolean isUM_BildVersion() {
        // Needs the native player's properties to carry a PRODUCT_ID equal to the fixed id below,
        // and the app to be version 6.0.7.
        if (NativeAudioPlayer.getPlayerProperties() != null && NativeAudioPlayer.getPlayerProperties().getProperty("PRODUCT_ID") != null) {
            return NativeAudioPlayer.getPlayerProperties().getProperty("PRODUCT_ID").equals("300854617") && isUM607();
        }
        return false;
    }

    public boolean isUM5() {
        // Major version 5 check on the running app.
        return AppVersionInfo.getInstance().getAppMajorVersion() == 5;
    }

    public int getMixerCrossfader() {
        synchronized (this) {
            // Default is half of the mid channel's range; a range of 200 gives 100. Java evaluates
            // this default on every call, even when a value is stored.
            return userPrefs.getInt("mixer.crossfader", MixerPanel.getInstance().getMidChannel().getPanelSize().getRange() / 2);
        }
    }

    public void setMixerCrossfader(int volume) {
        synchronized (this) {
            // Stored under the lock.
            userPrefs.putInt("mixer.crossfader", volume);
        }
    }

    public int getMixerEQHigh(int playerID) {
        synchronized (this) {
            // Per-player keys such as mixer.2.eq.high, each with default 100.
            return userPrefs.getInt("mixer." + playerID + ".eq.high", 100);
        }
    }

    public int getMixerEQLow(int playerID) {
        synchronized (this) {
            // Default 100, like the other EQ bands.
            return userPrefs.getInt("mixer." + playerID + ".eq.low", 100);
        }
    }

    public int getMixerEQMid(int playerID) {
        synchronized (this) {
            // Default 100, like the other EQ bands.
            return userPrefs.getInt("mixer." + playerID + ".eq.mid", 100);
        }
    }

    public int getMixerFadingMode() {
        synchronized (this) {
            // Default fading mode 0.
            return userPrefs.getInt("mixer.fadingmode", 0);
        }
    }

    public void setMixerFadingMode(int fadingMode) {
        // Written without the lock.
        userPrefs.putInt("mixer.fadingmode", fadingMode);
    }

    public int getMixerGain(int playerID) {
        synchronized (this) {
            // Per-player gain, default 100.
            return userPrefs.getInt("mixer." + playerID + ".gain", 100);
        }
    }

    public boolean getMixerMonitorOn(int playerID) {
        synchronized (this) {
            // Per-player monitor flag, default off.
            return userPrefs.getBoolean("mixer." + playerID + ".monitor.on", false);
        }
    }

    public int getMixerMonitorVolume(int playerID) {
        synchronized (this) {
            // Per-player monitor volume, default 100.
            return userPrefs.getInt("mixer." + playerID + ".monitor.volume", 100);
        }
    }

    public boolean getMixerMuteOn(int playerID) {
        synchronized (this) {
            // Per-player mute flag, default off.
            return userPrefs.getBoolean("mixer." + playerID + ".mute.on", false);
        }
    }

    public boolean getCutOnOff(int playerID) {
        synchronized (this) {
            // Per-player flag, default off.
            return userPrefs.getBoolean("mixer." + playerID + ".cut.onoff", false);
        }
    }

    public void setCutOnOff(int playerID, boolean onoff) {
        synchronized (this) {
            userPrefs.putBoolean("mixer." + playerID + ".cut.onoff", onoff);
        }
    }

    public boolean getResOnOff(int playerID) {
        synchronized (this) {
            // Per-player flag, default off.
            return userPrefs.getBoolean("mixer." + playerID + ".res.onoff", false);
        }
    }

    public void setResOnOff(int playerID, boolean onoff) {
        synchronized (this) {
            userPrefs.putBoolean("mixer." + playerID + ".res.onoff", onoff);
        }
    }

    public boolean getFlangerOnOff(int playerID) {
        synchronized (this) {
            // Per-player flag, default off.
            return userPrefs.getBoolean("mixer." + playerID + ".flanger.onoff", false);
        }
    }

    public void setFlangerOnOff(int playerID, boolean onoff) {
        synchronized (this) {
            userPrefs.putBoolean("mixer." + playerID + ".flanger.onoff", onoff);
        }
    }

    public int getMixerPan(int playerID) {
        synchronized (this) {
            // Per-player pan, default 100.
            return userPrefs.getInt("mixer." + playerID + ".pan", 100);
        }
    }

    public double getMixerVolume(int playerID) {
        synchronized (this) {
            // Default 10000.0.
            return userPrefs.getDouble("mixer." + playerID + ".volume", 10000.0d);
        }
    }

    /**
     * Returns the stored PID.
     *
     * @return stored pid, -1 if none is stored
     */
    public int getPID() {
        synchronized (this) {
            // -1 when unset.
            return userPrefs.getInt("pid", -1);
        }
    }

    /**
     * Stores the PID.
     */
    public void setPID(int pid) {
        synchronized (this) {
            userPrefs.putInt("pid", pid);
        }
    }


    public double getPitchMajorIncrement() {
        synchronized (this) {
            // Default 2.0, capped at 100 on read with no lower bound.
            double range = userPrefs.getDouble("audio.pitch_majorincrement", 2.0d);
            if (range > 100) {
                range = 100;
            }

            return range;
        }
    }

    public void setPitchMajorIncrement(double increment) {
        synchronized (this) {
            userPrefs.putDouble("audio.pitch_majorincrement", increment);
        }
    }

    public double getPitchMinorIncrement() {
        synchronized (this) {
            // Default 0.05, capped at 100 on read.
            double range = userPrefs.getDouble("audio.pitch_minorincrement", 0.05d);
            if (range > 100) {
                range = 100;
            }

            return range;
        }
    }

    public void setPitchMinorIncrement(double increment) {
        synchronized (this) {
            userPrefs.putDouble("audio.pitch_minorincrement", increment);
        }
    }


    public int getPitchRange() {
        // -1 selects player 1 in getPitchRange(int).
        return getPitchRange(-1);
    }

    public void setPitchRange(int range) {
        // -1 makes the setter write both players 1 and 2.
        setPitchRange(-1, range);
    }

    /**
     * Returns the audioplayer internal pitch range.
     *
     * @return pitch range of the audioplayer
     */
    public int getPitchRange(int playerID) {
        synchronized (this) {
            // On read, -1 means player 1.
            if (playerID == -1) {
                playerID = 1;
            }
            // Per-player key audio.pitch_range.N, default 32.
            int range = userPrefs.getInt("audio.pitch_range." + playerID, 32);
            // Values above 100 are capped at 100, while values below 1 reset to the default 32; 0
            // reads as 32 and 150 as 100.
            if (range > 100) {
                range = 100;
            }
            if (range < 1) {
                range = 32;
            }

            return range;
        }
    }

    public int getPitchSliderMode() {
        synchronized (this) {
            // Default pitch slider mode 1.
            return userPrefs.getInt("gui.pitchslidermode", 1);
        }
    }

    public void setPitchSliderMode(int pitchSliderMode) {
        synchronized (this) {
            userPrefs.putInt("gui.pitchslidermode", pitchSliderMode);
        }
    }

    public int getPlayerMainSoundcard(int playerId) {
        synchronized (this) {
            // Read with default 0 and bounds 0 to the last index of the current soundcard list.
            return Preferences_HC.getInt(userPrefs, String.format("audio.player.%d.mainsnd", playerId), 0, 0, NativeAudioPlayer.getSoundcards().length - 1);
        }
    }

    /**
     * Returns the ID of the input main soundcard.
     *
     * @return main soundcard id
     */
    public int getInputMainSoundcard_out(int inputId) {
        // Input ids 6, 7 and 8 map to input slots 1, 2 and 3; any other id falls through to the
        // preview player's soundcard.
        synchronized (this) {
            switch (inputId) {
                case 6:
                    return Preferences_HC.getInt(userPrefs, "audio.input.1.mainsnd.out", 0, 0, NativeAudioPlayer.getSoundcards().length - 1);

                case 7:
                    return Preferences_HC.getInt(userPrefs, "audio.input.2.mainsnd.out", 0, 0, NativeAudioPlayer.getSoundcards().length - 1);

                case 8:
                    return Preferences_HC.getInt(userPrefs, "audio.input.3.mainsnd.out", 0, 0, NativeAudioPlayer.getSoundcards().length - 1);


            }
        }

        // Reached only for ids other than 6, 7 and 8.
        return getPreviewPlayerSoundcard();
    }

    public int getInputMainSoundcard_in(int inputId) {
        synchronized (this) {
            switch (inputId) {
                case 6:
                    // Bounded by the recorder device count instead of the soundcard count.
                    return Preferences_HC.getInt(userPrefs, "audio.input.1.mainsnd.in", 0, 0, NativeAudioPlayer.getRecorderDevices().length - 1);
                case 7:
                    return Preferences_HC.getInt(userPrefs, "audio.input.2.mainsnd.in", 0, 0, NativeAudioPlayer.getRecorderDevices().length - 1);

                case 8:
                    return Preferences_HC.getInt(userPrefs, "audio.input.3.mainsnd.in", 0, 0, NativeAudioPlayer.getRecorderDevices().length - 1);


            }
        }

        // Any other id also falls back to the preview player's soundcard.
        return getPreviewPlayerSoundcard();
    }

    public int getInputMonitorSoundcard_out(int inputId) {
        synchronized (this) {
            switch (inputId) {
                case 6:
                    // Same 6/7/8 mapping for the monitor output.
                    return Preferences_HC.getInt(userPrefs, "audio.input.1.monitorsnd.out", 0, 0, NativeAudioPlayer.getSoundcards().length - 1);
                case 7:
                    return Preferences_HC.getInt(userPrefs, "audio.input.2.monitorsnd.out", 0, 0, NativeAudioPlayer.getSoundcards().length - 1);
                case 8:
                    return Preferences_HC.getInt(userPrefs, "audio.input.3.monitorsnd.out", 0, 0, NativeAudioPlayer.getSoundcards().length - 1);

            }
        }

        return getPreviewPlayerSoundcard();
    }

    public void setInputSoundcards(int playerid, int mainsoundcardid, int monitorsoundcardid, int recordingsoundcardid) {
        synchronized (this) {
            // Same 6/7/8 mapping as the getters; other ids store nothing.
            if (playerid == 6) {
                userPrefs.putInt("audio.input.1.mainsnd.out", mainsoundcardid);
                userPrefs.putInt("audio.input.1.monitorsnd.out", monitorsoundcardid);
                userPrefs.putInt("audio.input.1.mainsnd.in", recordingsoundcardid);
            } else if (playerid == 7) {
                userPrefs.putInt("audio.input.2.mainsnd.out", mainsoundcardid);
                userPrefs.putInt("audio.input.2.monitorsnd.out", monitorsoundcardid);
                userPrefs.putInt("audio.input.2.mainsnd.in", recordingsoundcardid);
            } else if (playerid == 8) {
                userPrefs.putInt("audio.input.3.mainsnd.out", mainsoundcardid);
                userPrefs.putInt("audio.input.3.monitorsnd.out", monitorsoundcardid);
                userPrefs.putInt("audio.input.3.mainsnd.in", recordingsoundcardid);
            }
        }
    }

    public int getPreviewPlayerSoundcard() {
        synchronized (this) {
            // Default 0, bounded by the soundcard list.
            return Preferences_HC.getInt(userPrefs, "pp.soundcard", 0, 0, NativeAudioPlayer.getSoundcards().length - 1);
        }
    }

    public void setPreviewPlayerSoundcard(int soundcardIndex) {
        synchronized (this) {
            // Stored under the lock.
            userPrefs.putInt("pp.soundcard", soundcardIndex);
        }
    }

    public int getPlayerMonitorSoundcard(int playerId) {
        synchronized (this) {
            // Read with default 0 and bounds 0 to the last soundcard index.
            return Preferences_HC.getInt(userPrefs, String.format("audio.player.%d.monitorsnd", playerId), 0, 0, NativeAudioPlayer.getSoundcards().length - 1);
        }
    }


    /**
     * Returns the pin state of the PreviewPlayer.
     *
     * @return pin state of the PreviewPlayer
     */
    public boolean getPreviewPlayerPinState() {
        // Default false: the preview player starts unpinned.
        return userPrefs.getBoolean("pp.pin_mode", false);
    }
	/**
	 * Cache for the song finish warning time, filled by getSoundPlayerSongFinishWarningTime.
	 */
	private Integer intValue;

	
	public void setPreviewPlayerPinState(boolean pinmode)
	{
		// Written without the lock.
		userPrefs.putBoolean("pp.pin_mode", pinmode);
	}
	
	public double getPreviewPlayerVolume()
	{
		synchronized (this)
		{
			// Default and upper bound 10000.0, lower bound 0.0.
			return Preferences_HC.getDouble(userPrefs, "pp.vol", 10000.0, 0.0,
					10000.0);			
		}
	}
	
	public void setPreviewPlayerVolume(double value)
	{
		synchronized (this)
		{
			// Stored under the lock.
			userPrefs.putDouble("pp.vol", value);
		}
	}
	
	public String getProductID()
	{
		synchronized (this)
		{
			// The default is a single space, not an empty string.
			return userPrefs.get("g.productid", " ");			
		}
	}
	public void setProductID(String puid)
	{
		// Written without the lock.
		userPrefs.put("g.productid", puid);		
	}
	
	public long getPurchaseID()
	{
		synchronized (this)
		{
			// 0 when unset.
			return userPrefs.getLong("g.puid", 0);
		}
	}
	
	public void setPurchaseID(long puid)
	{
		// Written without the lock.
		userPrefs.putLong("g.puid", puid);
	}
	
	public double getRGReferenceVolume()
	{
		synchronized (this)
		{
			// Default reference volume 91.
			return userPrefs.getDouble("mixer.rg.refvolume", 91);
		}
	}
	
	public void setRGReferenceVolume(double refvolume)
	{
		synchronized (this)
		{
			// Stored under the lock.
			userPrefs.putDouble("mixer.rg.refvolume", refvolume);
		}
	}
	
	public String getRegisteredOrganisation()
	{
		// Only Windows supplies the registered organisation; other systems get an empty string.
		if (HC_OS.isWindows())
			return JNativeWindows.getRegisteredOrganisation();
		else
			return "";
	}
	
	public String getRegisteredOwner()
	{
		// Only Windows supplies the registered owner; other systems get an empty string.
		if (HC_OS.isWindows())
			return JNativeWindows.getRegisteredOwner();
		else
			return "";
	}
	
	public byte[] getRightCustomFadingLine()
	{
		synchronized (this)
		{
			// Default right line, the left default with its horizontal ends swapped.
			byte[] coords = new byte[] { 100, 0, 0, 50 };
			// Returns the stored bytes, or the default array when nothing is stored.
			return userPrefs.getByteArray("mixer.fadingmode.right_custom_fading_line", coords);
		}
	}
	
	public void setRightCustomFadingLine(byte[] coords)
	{
		synchronized (this)
		{
			// Stored as raw bytes under the lock.
			userPrefs.putByteArray("mixer.fadingmode.right_custom_fading_line", coords);
		}
	}
	
	public String getSamplePlayerDefaultSampleDir()
	{
		// Relative path string, not a File.
		return "data/samples";
	}
	
	public String getVideoSamplePlayerDefaultSampleDir()
	{
		// Relative path string, not a File.
		return "data/videosamples";
	}
	
	
	
	public String getImageSamplePlayerDefaultSampleDir()
	{
		// Relative path string, not a File.
		return "data/imagesamples";
	}
	
	public String getVisualSamplePlayerDefaultSampleDir()
	{
		// Relative path string, not a File.
		return "data/visualsamples";
	}
	
	public String getSamplePlayerLastSample()
	{
		synchronized (this)
		{
			// Null when unset.
			return userPrefs.get("sampleplayer.last_sample", null);
		}
	}
	
	public void setSamplePlayerLastSample(File sampleFile)
	{
		synchronized (this)
		{
			// Stores the absolute path; sampleFile must be non-null.
			userPrefs.put("sampleplayer.last_sample", sampleFile.getAbsolutePath());
		}
	}
	
	public String getImageSamplePlayerLastSample()
	{
		synchronized (this)
		{
			// Null when unset.
			return userPrefs.get("imagesampleplayer.last_sample", null);
		}
	}
		
	public String getVideoSamplePlayerLastSample()
	{
		synchronized (this) {
			
			// Null when unset.
			return userPrefs.get("videosampleplayer.last_sample", null);
		}
	}
		
	public void setVideoSamplePlayerLastSample(File sampleFile)
	{
		synchronized (this)
		{
			// Stores the absolute path; sampleFile must be non-null.
			userPrefs.put("videosampleplayer.last_sample", sampleFile.getAbsolutePath());
		}
	}

	public void setImageSamplePlayerLastSample(File sampleFile)
	{
		synchronized (this)
		{
			// Stores the absolute path; sampleFile must be non-null.
			userPrefs.put("imagesampleplayer.last_sample", sampleFile.getAbsolutePath());
		}
	}

	
	public String getSamplePlayerLastSampleBank(int samplePlayerID)
	{
		// One key per sample player id; id 2 gives sampleplayer.last_sample_bank.2.
		String key = SystemPreferences.SAMPLEPLAYER_NAME +  ".last_sample_bank." + String.valueOf(samplePlayerID);
		synchronized (this)
		{
			return userPrefs.get(key , null);
		}		
	}
	
	public String getVideoSamplePlayerLastSampleBank(int samplePlayerID)
	{
		// video plus the sample player name gives videosampleplayer.last_sample_bank.N, the key
		// setVideoSamplePlayerLastSampleBank writes.
		String key = "video" + SystemPreferences.SAMPLEPLAYER_NAME +  ".last_sample_bank." + String.valueOf(samplePlayerID);
		synchronized (this)
		{
			return userPrefs.get(key , null);
		}		
	}

	public String getVisualSamplePlayerLastSampleBank(int samplePlayerID)
	{
		// Builds visualsampleplayer.last_sample_bank.N, the key the visual setter writes.
		String key = "visual" + SystemPreferences.SAMPLEPLAYER_NAME +  ".last_sample_bank." + String.valueOf(samplePlayerID);
		synchronized (this)
		{
			return userPrefs.get(key , null);
		}		
	}
	

	public String getImageSamplePlayerLastSampleBank(int samplePlayerID)
	{
		// Builds imagesampleplayer.last_sample_bank.N, the key the image setter writes.
		String key = "image" + SystemPreferences.SAMPLEPLAYER_NAME +  ".last_sample_bank." + String.valueOf(samplePlayerID);
		synchronized (this)
		{
			return userPrefs.get(key , null);
		}		
	}	
		
	public int getSamplePlayerPlayOverVolume()
	{
		synchronized (this)
		{
			// Default 5000, bounds 0 to 10000.
			return Preferences_HC.getInt(userPrefs, "sampleplayer.playover.volume", 5000, 0, 10000);			
		}
	}
	
	public void setSamplePlayerPlayOverVolume(int volume)
	{
		synchronized (this)
		{
			// Stored under the lock.
			userPrefs.putInt("sampleplayer.playover.volume", volume);
		}
	}
	
	public int getVideoSamplePlayerPlayOverVolume()
	{
		synchronized (this)
		{
			// Default 5000, bounds 0 to 10000.
			return Preferences_HC.getInt(userPrefs, "videosampleplayer.playover.volume", 5000, 0, 10000);			
		}
	}

	public void setVideoSamplePlayerPlayOverVolume(int volume)
	{
		synchronized (this)
		{
			// Stored under the lock.
			userPrefs.putInt("videosampleplayer.playover.volume", volume);
		}
	}

	public int getSamplePlayerSoundcard()
	{
		synchronized (this)
		{
			// Default 0, bounded by the soundcard list.
			return Preferences_HC.getInt(userPrefs, "sampleplayer.soundcard", 0, 0, NativeAudioPlayer.getSoundcards().length-1);
		}
	}
	
	public void setSamplePlayerSoundcard(int soundcardIndex)
	{
		synchronized (this)
		{
			// Stored under the lock.
			userPrefs.putInt("sampleplayer.soundcard", soundcardIndex);
		}
	}
	

	public int getVideoSamplePlayerSoundcard()
	{
		// Delegates to the sample player's soundcard setting.
		return getSamplePlayerSoundcard();
	}

	public void setVideoSamplePlayerSoundcard(int soundcardIndex)
	{
		synchronized (this)
		{
			// Stored under the lock.
			userPrefs.putInt("videosampleplayer.soundcard", soundcardIndex);
		}
	}
	
	public int getSamplePlayerVolume()
	{
		synchronized (this)
		{
			// Default 100, bounds 0 to 100.
			return Preferences_HC.getInt(userPrefs, "sampleplayer.volume", 100, 0, 100);			
		}
	}
	
	public void setSamplePlayerVolume(int volume)
	{
		synchronized (this)
		{
			// Stored under the lock.
			userPrefs.putInt("sampleplayer.volume", volume);
		}
	}
	
	public int getVideoSamplePlayerVolume()
	{
		synchronized (this)
		{
			// Default 100, bounds 0 to 100.
			return Preferences_HC.getInt(userPrefs, "videosampleplayer.volume", 100, 0, 100);			
		}
	}
	
	public void setVideoSamplePlayerVolume(int volume)
	{
		synchronized (this)
		{
			// Stored under the lock.
			userPrefs.putInt("videosampleplayer.volume", volume);
		}
	}
	
	public int getSelectedHeaderCB(String widgetChooser, boolean isWaitlistmode, String mainMode)
	{
		// The key combines chooser, waitlist flag and main mode.
		String key = "wc_selected_cb." + widgetChooser + "." + isWaitlistmode + "." + mainMode;
		
		// Default 0, bounds 0 and 1.
		return Preferences_HC.getInt(userPrefs, key, 0, 0, 1);
	}
			
	/**
	 * 
	 * @param widgetChooser = "wc_<id>" example: wc_fa_left_1  or wc_fa_right_1
	 * @param number = 0 or 1
	 * @param isWaitlistmode 
	 * @return widgetID (example: "fatree" or  "waitlist")
	 */
	public String getSelectedWidget(String widgetChooser, int number, boolean isWaitlistmode, String mainMode)
	{
		// The key also includes the multi-player flag, so single-player and multi-player layouts
		// keep separate choices.
		String key = "wc_selected_widget." + widgetChooser + "." + number + "." + isWaitlistmode + "." + mainMode + "." + gui_isMultiPlayerModeEnabled();
		String savedWidget = userPrefs.get(key, null);
		// With nothing saved, the default depends on waitlist mode, the chooser id, slot 0 or 1,
		// and whether an entertainment edition is active.
		if (savedWidget == null)
		{
			// Waitlist defaults; for the second file archive chooser on the left, entertainment
			// editions show the video mix preview in slot 0.
			if (isWaitlistmode)
			{
				// Slot 0 is the upper widget of the chooser and any other number the lower one.
				if (widgetChooser.equals("wc_mc_1"))
					if (number == 0)
						return isSolvaToProEntertain() ? "videospreview" : "sampleplayer";
					else
						return isSolvaToProEntertain() ? "videoMixPreview" : "fading";
				else
				if (widgetChooser.equals("wc_mc_2"))
					if (number == 0)
						return isSolvaToProEntertain() ? "sampleplayer" : "clock";
					else
						return isSolvaToProEntertain() ? "fading" : "artists";
				else
				if (widgetChooser.equals("wc_mc_3"))
					if (number == 0)
						return "notes";
					else
						return "midiprefs";
				else
				if (widgetChooser.equals("wc_fa_left_1"))
					if (number == 0)
						return "fatree";
					else
						return "cover";
				else
				if (widgetChooser.equals("wc_fa_left_2"))
					if (number == 0)
						return isSolvaToProEntertain() ? "videoMixPreview" : "cover";
					else
						return "info";
				else
				if (widgetChooser.equals("wc_fa_right_1"))
					if (number == 0)
						return "waitlist";
					else
						return "wishlist";
				else
				if (widgetChooser.equals("wc_fa_right_2"))
					if (number == 0)
						return "sampleplayer";
					else
						return "notes";
			}
			else
			{
				// Outside waitlist mode, the first middle console chooser also depends on whether
				// the mixer is the current main mode.
				if (widgetChooser.equals("wc_mc_1"))
					if (number == 0)
						if (gui_getMainMode().equals(MainMode.MAINMODE_MIXER))
							return isSolvaToProEntertain() ? "sampleplayer" : "artists";
						else
							return isSolvaToProEntertain() ? "fading" : "fading";

					else
						if (gui_getMainMode().equals(MainMode.MAINMODE_MIXER))
							return isSolvaToProEntertain() ? SpecialEffectsWidget.WIDGET_ID : "notes";
						else
							return isSolvaToProEntertain() ? "sampleplayer" : "artists";
				else if (widgetChooser.equals("wc_mc_2"))
					if (number == 0)
						return isSolvaToProEntertain() ? "videoMixPreview" : "sampleplayer";
					else
						return isSolvaToProEntertain() ? "videospreview" : SpecialEffectsWidget.WIDGET_ID;
				else if (widgetChooser.equals("wc_mc_3"))
					if (number == 0)
						return "notes";
					else
						return "midiprefs";
				else if (widgetChooser.equals("wc_fa_left_1"))
					if (number == 0)
						return "fatree";
					else
						return "cover";
				else
				if (widgetChooser.equals("wc_fa_left_2"))
					if (number == 0)
						return "cover";
					else
						return "info";
				else
				if (widgetChooser.equals("wc_fa_right_1"))
					if (number == 0)
						return "wishlist";
					else
						return "cover";
				else
				if (widgetChooser.equals("wc_fa_right_2"))
					if (number == 0)
						return "userpic";
					else
						return "userpic";
				
			}
		}

		// The saved widget id. It is also null for an unknown chooser id with nothing saved, since
		// both default branches fall through to here.
		return savedWidget;
	}
	
	public File getSessionHistoryLastSaveDirectory()
	{
		synchronized (this) {
			// The default is the absolute path of the newest load directory, computed even when a
			// value is stored.
			String value = userPrefs.get("g.his.last_file", getLastDirectory().getAbsolutePath());

			if (value != null)
			{
				// The stored or default path becomes a File.
				return new File(value);
			}else
			{
				return null;
			}
		}

		
	}
	public void setSessionHistoryLastSaveDirectory(File file)
	{
		synchronized (this)
		{
			// Stores the absolute path; file must be non-null.
			userPrefs.put("g.his.last_file", file.getAbsolutePath());
		}
	}
	
	public String getSetupMainNaviItemID()
	{
		synchronized (this)
		{
			// Default navigation item is userinterface.
			return userPrefs.get("setup.mainnavi_item_id", "userinterface");
		}		
	}
	
	public void setSetupMainNaviItemID(String id)
	{
		synchronized (this)
		{
			// Stored under the lock.
			userPrefs.put("setup.mainnavi_item_id", id);
		}
	}
	
	public String getSetupSubNaviItemID()
	{
		synchronized (this)
		{
			// Null when unset.
			return userPrefs.get("setup.subnavi_item_id", null);
		}
	}
	
	public void setSetupSubNaviItemID(String id)
	{
		synchronized (this)
		{
			// Stored under the lock.
			userPrefs.put("setup.subnavi_item_id", id);
		}

	}
	
	public URL getSkin()
	{
		// Validates the skin by default.
		return getSkin(true);
	}
	

	public void setSkin(File fileSkin)
	{
		// Stores the path; fileSkin must be non-null.
		userPrefs.put("g.skin", fileSkin.getPath());
	}

	public URL getSkin(boolean checkSkin)
	{
		URL defaultSkin = null;

		// An unset or missing skin file selects the edition's default.
		String skinPath = userPrefs.get("g.skin", null);
		if (skinPath == null)
		{
			defaultSkin = getDefaultSkin();
		} else
		{
			File skinFile = new File(skinPath);

			if (!skinFile.exists())
			{
				defaultSkin = getDefaultSkin();
			} else
			{
				try
				{
					// An unusable path is logged and also falls back to the default.
					defaultSkin = skinFile.toURL();
				} catch (MalformedURLException e)
				{
					logger.log(Level.WARNING, "", e);
					defaultSkin = getDefaultSkin();
				}
			}
		}
		
		// Without the check, the resolved URL is returned without loading it.
		if (!checkSkin) {
			return defaultSkin;
		}
		
		try
		{
			UMSkin umSkin = UMSkin.getInstance();
			// Loads the skin into the shared UMSkin; 1 counts as success.
			int retCode = umSkin.loadSkin(defaultSkin);
			// 1 = skin loaded successfully
			if (retCode == 1)
			{
				// Professional editions accept only professional skins, basic only basic and home
				// only home; every other edition gets the default.
				if (FeatureFlags.isProFeatureA() || FeatureFlags.isProFeatureB() 
						|| FeatureFlags.isProFeatureC()|| FeatureFlags.isProFeatureD()|| FeatureFlags.isProFeatureE()|| FeatureFlags.isProFeatureF())
				{
					if (umSkin.isUMProfessionalSkin())
					{
						// OK
					}
					else
					{
						// loaded skin is not a professional skin
						defaultSkin = getDefaultSkin();
					}			
				}
				else
				if (FeatureFlags.isBasicFeatureI() || FeatureFlags.isBasicFeatureJ())
				{
					if (umSkin.isUMBasicSkin()) {
						// OK
					}
					else
					{
						// loaded skin is not a basic skin 
						defaultSkin = getDefaultSkin();
					}			
				}
				else
				if (FeatureFlags.isHomeFeatureG() || FeatureFlags.isHomeFeatureH())				
				{
					if (umSkin.isUMHomeSkin())
					{
						// OK
					}
					else
					{
						// loaded skin is not a home skin 
						defaultSkin = getDefaultSkin();
					}
				}
				else
				{
					defaultSkin = getDefaultSkin();
				}
			}
			else 
			{
				// skin could not be loaded
				defaultSkin = getDefaultSkin();
			}
			// The resolved skin is written back, so an invalid stored choice is replaced for later
			// starts.
			setSkin(FileUtils.toFile(defaultSkin));
			logger.finest("Loading skin " + defaultSkin);			
		} catch (Exception ex)
		{
			// Any exception while loading returns null to the caller.
			logger.log(Level.WARNING, " -> defaultSkin = " + defaultSkin, ex); 
			return null;
		}
		return defaultSkin;
	}
	

	public URL getDefaultSkin()
	{
		try
		{
			// Null when the default file can't form a URL.
			return getDefaultSkinAsFile().toURL();
		} catch (MalformedURLException e)
		{
			logger.log(Level.WARNING, "", e);
			return null;			
		}
		
	}

	public String getSkinColorScheme()
	{
		// The stored scheme must be offered by the current skin. Otherwise default is returned,
		// while the stored value stays.
		String colorScheme = userPrefs.get("g.skin_colorscheme", "default");
		if (! UMSkin.getInstance().isColorSchemeAvailable(colorScheme))
		{
			return "default";
		}
		return colorScheme;
	}
	
	public void setSkinColorScheme(String colorSchemeID)
	{
		// Stored without validation; the getter checks it on each read.
		userPrefs.put("g.skin_colorscheme", colorSchemeID);
	}
	
	
	public String getSkinDefaultDirectory()
	{
		// Relative path string.
		return "data/skins";
	}
	
	public int getSoundPlayerSongFinishWarningTime()
	{
		synchronized (this)
		{
			// Loaded once into intValue, with default 10 and bounds 1 to 120.
			if (intValue == null)
			{
				intValue = Preferences_HC.getInt(userPrefs, "sfwt", 10, 1, 120);
			}
			return intValue;			
		}
	}
	
	public void setSoundPlayerSongFinishWarningTime(int time)
	{
		synchronized (this)
		{
			userPrefs.putInt("sfwt", time);
			// Cache and store are updated together.
			intValue = time;
		}
	}
	
	public int getTOVOutputDevice()
	{
		synchronized (this)
		{
			// Default output device 1.
			return userPrefs.getInt("tov.outputDevice", 1);
		}
	}
	
	public int getTOVParamOutputVolume()
	{
		synchronized (this) {
			// Default 100, bounds 0 to 100.
			return Preferences_HC.getInt(userPrefs, "tov.param.outputVolume", 100, 0, 100);
		}
	}
	
	public int getTOVParamReducedValue()
	{
		synchronized (this)
		{
			// Default 20, bounds 0 to 100.
			return Preferences_HC.getInt(userPrefs, "tov.param.reducedVolume", 20, 0, 100);			
		}
	}
	
	public int getTOVParamReleaseDelay()
	{
		synchronized (this)
		{
			// Default 100, bounds 0 to 1000.
			return Preferences_HC.getInt(userPrefs, "tov.param.releaseDelay", 100, 0, 1000);			
		}
	}
	
	public int getTOVParamThreshold()
	{
		synchronized (this)
		{
			// Default 50, bounds 0 to 128.
			return Preferences_HC.getInt(userPrefs, "tov.param.threshold", 50, 0, 128);			
		}
	}
	
	public int getTOVRecordingDevice()
	{
		synchronized (this)
		{
			// Default 0, bounded by the recorder device count.
			return Preferences_HC.getInt(userPrefs, "tov.recordingDevice", 0, 0, NativeAudioPlayer.getRecorderDevices().length-1);
		}
	}
	
	public String getTOVRecordingPort()
	{
		synchronized (this)
		{
			// Default port name mic.
			return userPrefs.get("tov.recordingPort", "mic");
		}
	}
	
	public File getUMSkinsDirectory()
	{
		// Under the app data directory, unlike the skin cache under cache.
		return new File(getAppDataDirectory(), "skins");
	}
	
	public double getUMSwingComponentValue(String actionName, double defaultValue)
	{
		synchronized (this)
		{
			// The action name itself is the key, so each component's action name maps directly to
			// its saved value.
			return userPrefs.getDouble(actionName, defaultValue);
		}
	}
	
	/**
	 * Returns the file path of the class path root.
	 */
	public String getSolvaToProgramDir()
	{
		// File part of the classpath root's URL.
		return getClass().getResource("/").getFile();
		
}
	
	public String getUserEmail()
	{
		synchronized (this)
		{
				if (HC_OS.isWindows())
				{
					// On Windows the default comes from the native user e-mail lookup; elsewhere
					// it is empty.
					return userPrefs.get("user.email", JNativeWindows.getUserEMail());
				}
				else
					return userPrefs.get("user.email", "");			
		}
	}
	
	public void setUserEmail(String email)
	{
		synchronized (this)
		{
			// Stored under the lock.
			userPrefs.put("user.email", email);
		}
	}

	public String getUserImage()
	{
		synchronized (this)
		{
			String url = userPrefs.get("gui.user_image", "");
			// An empty stored value, which is how the setter stores null, reads back as null.
			if (url.length() <= 0)
				return null;
			return url;
		}
	}
	
	public void setUserImage(String url)
	{
		synchronized (this)
		{
			if (url == null)
				url = "";
			// Null is stored as an empty string.
			userPrefs.put("gui.user_image", url);
		}
	}
	
	public byte[] getWaitListTableHiddenColumns()
	{
		synchronized (this)
		{
			// Default hidden columns for the wait list.
			byte[] columns = new byte[] {12, 9, 11, 10, 13, 18, 19, 20, 22, 23, 26, 24};
			// 3 = player id of the wait list
			String key = "playlist_{pid}.table.hidden_columns".replaceAll("\\{pid\\}", String.valueOf(3));
			// Key is playlist_3.table.hidden_columns after the {pid} replacement.
			return userPrefs.getByteArray(key, columns);
		}
	}
	
	public void setWaitListTableHiddenColumns(byte[] hiddenCols)
	{
		// Delegates with player id 3, the same key the getter reads.
		setPlayListTableHiddenColumns(3, hiddenCols);		
	}

	public int getWaveformRefreshTime()
	{
		synchronized (this) {
			// Default 10, bounds 0 to 500.
			return Preferences_HC.getInt(userPrefs, "gui.waveform.refreshTime", 10, 0, 500);			
		}
	}	
	
	public double getWidgetChooserPanelDividerPos(String widgetChooserId, UMWidget_AC shownWidget)
	{
		// No widget shown: the divider sits in the middle.
		if (shownWidget == null) {
			return 0.5;
		}
		// Key is wc.<chooser id>.<widget id>.
		String keyWidgetAndDivPos = "wc."+widgetChooserId +"."+shownWidget.getWidgetID();
		// Values outside 0 to 1, such as 1.3 or -0.2, reset to 0.5.
		if (userPrefs.getDouble(keyWidgetAndDivPos, 0.5) > 1.0) {
			return 0.5;
		}
		if (userPrefs.getDouble(keyWidgetAndDivPos, 0.5) < 0.0) {
			return 0.5;
		}
		return userPrefs.getDouble(keyWidgetAndDivPos, 0.5);
	}
	
	
	public byte[] getWishListTableHiddenColumns()
	{
		synchronized (this)
		{
			byte[] columns = new byte[0];
			// Empty array default when unset.
			byte[] hiddens = userPrefs.getByteArray("wl.hidden_cols", columns);
			
			byte[] newHiddens = new byte[hiddens.length+1];
			System.arraycopy(hiddens, 0, newHiddens, 0, hiddens.length);
			// Returns the stored array.
			return hiddens;
		}

	}
	public void setWishListTableHiddenColumns(byte[] columns)
	{
		synchronized (this)
		{
			// Stored as raw bytes under the lock.
			userPrefs.putByteArray("wl.hidden_cols", columns);			
		}
	}

	public File getYoutubeDownloadsDirectory()
	{
		// Created on demand under the data directory.
		File dir = new File(getUMDataDirectory(), "youtube");
		if (!dir.exists()) {
			dir.mkdirs();
		} 
		
		return dir;
	
	}
	
	public String getRecordingsDirectory()
	{
		// Created on demand; unlike its sibling getters, this one returns the path as a String.
		File dir = new File(getUMDataDirectory(), "recordings");
		
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getPath();
	}
	
	public File getIPodDownloadsDirectory()
	{
		// Created on demand under the data directory.
		File dir = new File(getUMDataDirectory(), "ipod");
		if (!dir.exists())
			dir.mkdirs();
		
		return dir;
		
	}
	
	public File getMidiMapUserDirectory()
	{
		// Created on demand under the data directory.
		File dir = new File(getUMDataDirectory(), "midimaps");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}
	
	//->Gui

	
	public Font gui_getTableFont()
	{
		// The skin's table font is the default; a stored font string overrides it.
		Font font = UMUIManager.getInstance().getTableFont();
		
		String fontCode = userPrefs.get("gui.table.font", null);
		if (fontCode != null)
		{
			// Decoded from the name,style,size text.
			font = _decodeFont(fontCode);
		}

		return font;
	}
    /**
     * Boxed cache for the song finish warning flag; null means not yet read.
     */
    private Boolean cachedSongFinishWarningEnabled;

    /**
     * In-memory debug flag, separate from the skinningDebug field that init sets from the system
     * property.
     */
    private boolean skinningDebugMode = false;
    public double gui_getWaveformZoomLevel() {
        // Default zoom level 8.333333333333334.
        return userPrefs.getDouble("gui.waveform.zl", 8.333333333333334);
    }

    /**
     * File Archive - Left
     */
    public boolean gui_isShowFALeftPanel() {
        // Default true.
        return userPrefs.getBoolean("g.fa_left_panel", true);
    }

    /**
     * File Archive - Right
     */
    public boolean gui_isShowFARightPanel() {
        // Default true.
        return userPrefs.getBoolean("g.fa_right_panel", true);
    }

    public boolean gui_isWaveformEnabled() {
        synchronized (this) {
            // Default true.
            return userPrefs.getBoolean("gui.waveform.enabled", true);
        }
    }

    public boolean gui_isWidgetChooserExpanded(MainMode mainMode, WidgetChooser wc) {
        // A null chooser is never expanded.
        if (wc == null)
            return false;
        boolean defaultValue = false;

        // Key is gui.<mode prefix>.<chooser id>.<waitlist flag>.
        String key = "gui." + mainMode.prefix + "." + wc.getId() + "." + isWaitlistMode();
        // only the second file archive choosers start expanded, in waitlist mode only for mixer and master effects
        if (wc.getId().equals("wc_fa_left_2") || wc.getId().equals("wc_fa_right_2")) {
            // Outside waitlist mode every main mode qualifies.
            if (!isWaitlistMode() || mainMode.equals(MainMode.MAINMODE_MIXER) || mainMode.equals(MainMode.MAINMODE_MASTER_EFFECTS)) {
                defaultValue = true;
            }
        }
        // The stored value overrides the computed default.
        return userPrefs.getBoolean(key, defaultValue);
    }

    public void gui_setID3TrackCustomDisplayFormat(String pattern) {
        // Stored without validation.
        userPrefs.put("gui.id3.track_df", pattern);
    }

    public void gui_setID3TrackDisplayFormatIndex(int index) {
        // Stored without a range check; the getter bounds it.
        userPrefs.putInt("gui.id3.track_dfindex", index);
    }

    public void gui_setID3TrackZeroPadding(int noZeros) {
        // Stored without a range check; the getter bounds it to 1 to 10.
        userPrefs.putInt("gui.id3.track_zeropadding", noZeros);
    }

    public void gui_setTableFont(Font font) {
        synchronized (this) {
            // Encoded as name,style,size.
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

    public boolean isMultiPlayerSupported(){
        // Only these editions offer multiple players; gui_isMultiPlayerModeEnabled ignores the
        // stored flag for all others.
        return (FeatureFlags.isProVersion()||FeatureFlags.isProPlusVersion()||FeatureFlags.isEntertainmentPro()||FeatureFlags.isEntertainmentMax()
                ||FeatureFlags.isEntertainmentBasic()|| FeatureFlags.isEntertainmentPlus()
                ||FeatureFlags.isMultiPlayerLite() || FeatureFlags.isMultiPlayerStandard());
    }
    public boolean gui_isMultiPlayerModeEnabled() {
        synchronized (this) {
           // Other editions report false whatever is stored.
           if(isMultiPlayerSupported())
               return userPrefs.getBoolean("gui.multiplayer.enabled", false);
           else
               return false;
        }
    }
    public void gui_setMultiPlayerModeEnabled(boolean enabled) {
        synchronized (this) {
            // Stored even when the edition lacks support; reads still report false there.
            userPrefs.putBoolean("gui.multiplayer.enabled", enabled);
        }
    }
    public void gui_setWaveformRefreshTime(int ms) {
        synchronized (this) {
            // Stored without a range check; the getter bounds it to 0 to 500.
            userPrefs.putInt("gui.waveform.refreshTime", ms);
        }
    }

    public void gui_setWaveformZoomLevel(double waveformZoomLevel) {
        userPrefs.putDouble("gui.waveform.zl", waveformZoomLevel);
    }

    public void gui_setWidgetChooserExpanded(MainMode mainMode, WidgetChooser wc, boolean expanded) {
        // Same key layout as the getter; wc must be non-null here.
        String key = "gui." + mainMode.prefix + "." + wc.getId() + "." + isWaitlistMode();
        userPrefs.putBoolean(key, expanded);
    }

    /**
     * File Archive - Left
     */
    public void gui_showFALeftPanel(boolean show) {
        // Written without the lock.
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
            // Default false.
            return userPrefs.getBoolean("gui.use_uppercase_font", false);
        }
    }

    public boolean gui_isShowDatesAsUTCTime() {
        // Default false.
        return userPrefs.getBoolean("gui.show_dates_as_local_time", false);
    }

    public void gui_setShowDatesAsLocalTime(boolean asLocalTime) {
        userPrefs.putBoolean("gui.show_dates_as_local_time", asLocalTime);
    }

    public boolean gui_useRedDotAs24Hours() {
        // Default false.
        return userPrefs.getBoolean("gui.show.use_red_dot_as_24h_indicator", false);
    }

    public void gui_setRedDotAs24Hours(boolean as24hoursIndicator) {
        userPrefs.putBoolean("gui.show.use_red_dot_as_24h_indicator", as24hoursIndicator);
    }

    public boolean gui_isWarnUserPlayedSongLast3DaysAtTheSameTime() {
        // Default false.
        return userPrefs
                .getBoolean("gui.show.warn_user_song_played_last3_days_at_the_same_time", false);
    }

    public void gui_setWarnUserPlayedSongLast3DaysAtTheSameTime(boolean warn3daysAtTheSameTime) {
        userPrefs.putBoolean("gui.show.warn_user_song_played_last3_days_at_the_same_time",
                warn3daysAtTheSameTime);
    }

    public boolean isHomeVersion() {
        // Home and Home Plus editions count as home versions.
        return FeatureFlags.isHomeEdition() || FeatureFlags.isHomeEditionPlus();
    }

    public boolean isAUTO_DJ_JustStart() {
        // Bare suffix key .autodj_juststart, default false.
        return userPrefs.getBoolean(".autodj_juststart", false);
    }

    public void setAUTO_DJ_JustStart(boolean dj_justStart) {
        userPrefs.putBoolean(".autodj_juststart", dj_justStart);
    }

    public boolean isAskOnFrameClosing() {
        synchronized (this) {
            // Default true.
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
            // Default true.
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
            // Default true.
            return userPrefs.getBoolean("fa.backup", true);
        }
    }

    public void setBackupFileArchive(boolean enabled) {
        synchronized (this) {
            userPrefs.putBoolean("fa.backup", enabled);
        }
    }

    public boolean isButtonSelected(String actionName) {
        synchronized (this) {
            // The action name itself is the key, default false.
            return userPrefs.getBoolean(actionName, false);
        }
    }

    public boolean isCheckForUpdatesOnStartup() {
        synchronized (this) {
            // Default true.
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
            // Default false.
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
            // Default true.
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
            // Default true.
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
            // Default true.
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
            // Default true.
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
            // Default false.
            return userPrefs.getBoolean("g.minimode_on_frame_closing", false);
        }
    }

    public void setMinimodeOnFrameClosing(boolean selected) {
        synchronized (this) {
            userPrefs.putBoolean("g.minimode_on_frame_closing", selected);
        }
    }

    public boolean isPlayOrder_DJ_Mode() {
        // Home versions never use the DJ play order.
        if(isHomeVersion())
            return false;
        else
            return userPrefs.getBoolean(".playorder", false);
    }

    public void setPlayOrder_DJ_Mode(boolean dj_mode) {
        // Bare suffix key .playorder.
        userPrefs.putBoolean(".playorder", dj_mode);
    }

    public boolean isRGSkipAnalysedTracks() {
        synchronized (this) {
            // Default true.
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
            // Default true.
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
            // Default true.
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
            // Default true.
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
            // The EQ reset reads the reset_controllers_on_load key, default false.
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
            // Default true.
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
            // Default true.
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
            // Default false.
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
            // Default false.
            return userPrefs.getBoolean("g.show_confirmation_on_quit", false);
        }
    }

    public void setShowConfirmationOnQuit(boolean on) {
        synchronized (this) {
            userPrefs.putBoolean("g.show_confirmation_on_quit", on);
        }
    }

    public boolean isShowEmptyFileArchiveDialog() {
        // Default true.
        return userPrefs.getBoolean("gui.empty_fa_dialog", true);
    }

    public void setShowEmptyFileArchiveDialog(boolean show) {
        userPrefs.putBoolean("gui.empty_fa_dialog", show);
    }

    public boolean isShowErrorReportDialog() {
        synchronized (this) {
        	// Always reports false.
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
            // Default true.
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
            // Default false.
            return userPrefs.getBoolean("gui.show_menus_completely", false);
        }
    }

    public void setShowMenusCompletely(boolean show) {
        synchronized (this) {
            userPrefs.putBoolean("gui.show_menus_completely", show);
        }
    }

    public boolean isShowPlayTimeInsteadOfPlayDuration() {
        synchronized (this) {
            // The {pid} placeholder stays in the key, so one flag serves every playlist; default
            // true.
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
            // Default false.
            return userPrefs.getBoolean("g.player_interrupt_confirmation", false);
        }
    }

    public void setShowPlayerInterruptConfirmation(boolean on) {
        synchronized (this) {
            userPrefs.putBoolean("g.player_interrupt_confirmation", on);
        }
    }

    public boolean isSilentMode() {
        // Default false.
        return userPrefs.getBoolean("g.sm", false);
    }

    public void setSilentMode(boolean silentMode) {
        userPrefs.putBoolean("g.sm", silentMode);
    }

    public boolean isSkinningDebugMode() {
        synchronized (this) {
            // Memory-only flag, read under the lock.
            return skinningDebugMode;
        }
    }

    public void setSkinningDebugMode(boolean skinningDebugMode) {
        synchronized (this) {
            this.skinningDebugMode = skinningDebugMode;

        }
    }

    public boolean isSoundPlayerSongFinishWarningEnabled() {
        synchronized (this) {
            // Loaded once; the setter updates cache and store together.
            if (cachedSongFinishWarningEnabled == null) {
                cachedSongFinishWarningEnabled = Boolean.valueOf(userPrefs.getBoolean("sfwe", true));
            }
            return cachedSongFinishWarningEnabled.booleanValue();
        }
    }

    public void setSoundPlayerSongFinishWarningEnabled(boolean enabled) {
        synchronized (this) {
            userPrefs.putBoolean("sfwe", enabled);
            cachedSongFinishWarningEnabled = Boolean.valueOf(enabled);

        }
    }

    public boolean isTOVAutoMode() {
        synchronized (this) {
            // Pro and Pro Plus editions always report false.
            if (FeatureFlags.isProVersion() || FeatureFlags.isProPlusVersion()) {
                return false;
            } else {
                // Other editions read the stored flag, default false.
                return userPrefs.getBoolean("tov.automode", false);
            }
        }
    }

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
            // Default false.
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
        	// Always reports false.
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
            // Default false.
            return userPrefs.getBoolean("gui.use_quick_search", false);
        }
    }

    public void setUseLiveSearch(boolean useQuickSearch) {
        synchronized (this) {
            userPrefs.putBoolean("gui.use_quick_search", useQuickSearch);
        }
    }

    public boolean isUseNewPlayListImpl() {
        // Always true.
        return true;
    }

    public boolean isSolvaToProEntertain(){
        // True for any of the four entertainment editions.
        return FeatureFlags.isEntertainmentBasic() || FeatureFlags.isEntertainmentPlus() || FeatureFlags.isEntertainmentPro() || FeatureFlags.isEntertainmentMax();
    }

    public boolean isVinylMode() {
        // Default true.
        return userPrefs.getBoolean("sp.change_vinyl_mode", true);
    }

    public void setVinylMode(boolean change) {
        userPrefs.putBoolean("sp.change_vinyl_mode", change);
    }

    public boolean isVolumeNormalization() {
        synchronized (this) {
            // Default true.
            return userPrefs.getBoolean("mixer.rg.isVolumeNormalization", true);
        }
    }

    public void setVolumeNormalization(boolean useVolumeNormalization) {
        synchronized (this) {
            userPrefs.putBoolean("mixer.rg.isVolumeNormalization", useVolumeNormalization);
        }
    }

    public AGCSetting master_getAGCSettings() {
        // Handing the stored string to AGCSetting.fromString, null when unset.
        return AGCSetting.fromString(userPrefs.get("master.agc.settings", null));
    }

    public int[] master_getMasterEQFaderValues() {
        // Null when unset, so callers apply their own defaults.
        String values = userPrefs.get("master.eq.faders", null);
        if (values == null) {
            return null;
        }
        // Comma-separated ints as master_setMasterEQFaderValues writes them; 3,0,-2 gives [3, 0,
        // -2].
        StringTokenizer st = new StringTokenizer(values, ",");
        // The array is sized by the token count.
        int valuesInt[] = new int[st.countTokens()];

        for (int i = 0; st.hasMoreTokens(); i++) {
            // A non-numeric token throws NumberFormatException to the caller.
            valuesInt[i] = Integer.valueOf(st.nextToken());
        }

        return valuesInt;
    }

    public int master_getMixRecordingGain() {
        synchronized (this) {
            // Default 100, bounds 0 to 100.
            return Preferences_HC.getInt(userPrefs, "master.mr.gain", 100, 0, 100);
        }
    }

    public int master_getMixRecordingOutputBitrate(MixdownFormat format) {
        // The upper bound is the format's last listed bitrate, or 0 when it lists none or the
        // lookup fails.
        int maxBitrate = 0;
        try {
            if (format.hasBitrates())
                maxBitrate = format.getBitrates().get(format.getBitrates().size()-1);
        } catch (Exception e1) {
            maxBitrate = 0;
            logger.log(Level.WARNING, "", e1);
        }
        // The default is the format's own default bitrate.
        return Preferences_HC.getInt(userPrefs, "master.mr.output_bitrate", format.getDefaultBitrate(), 0, maxBitrate);
    }

    public String master_getMixRecordingOutputDirectory() {
        // The default is the recordings folder; Java evaluates it on every call, so the folder is
        // created even when a value is stored.
        return userPrefs.get("master.mr.output_dir", getRecordingsDirectory());
    }

    public MixdownFormat master_getMixRecordingOutputFormat() {
        // Default id comes from PlayerNative; unknown ids get the first available format.
        int id = userPrefs.getInt("master.mr.output_format", PlayerNative.DEFAULT_MIXDOWN_FORMAT_ID);

        ArrayList<MixdownFormat> formats = NativeAudioPlayer.getMixdownFormats2().getMixdownFormats();
        if (formats != null) {
            for (MixdownFormat format : formats) {
                if (format.getId() == id) {
                    return format;
                }
            }
            // The format list must not be empty for this fallback.
            return formats.get(0);
        } else {
            // Null when no format list is available.
            return null;
        }
    }

    public static final String SAMPLEPLAYER = "sampleplayer";
    public static final String SAMPLEPLAYER_SOUNDCARD = "sampleplayer.soundcard";
    public static final String IMAGESAMPLEPLAYER_LAST_SAMPLE_BANK = "imagesampleplayer.last_sample_bank";
    public static final String VISUALSAMPLEPLAYER_LAST_SAMPLE_BANK = "visualsampleplayer.last_sample_bank";

	public String master_getMixRecordingOutputFormatAsString() {
        // Name of the current output format.
        return master_getMixRecordingOutputFormat().getName();
	}

    /**
     * @return Full path and name of mix recording output file
     */
    public File master_getMixRecordingOutputLocation() {
        // Directory plus the file name from master_getMixRecordingOutputName.
        return new File(master_getMixRecordingOutputDirectory(), master_getMixRecordingOutputName());
    }

    public String master_getMixRecordingOutputName() {
        // Prefers the user name, otherwise the suggested name.
        String name = master_getMixRecordingUserOutputName();
        if (name == null) {
            name = master_getMixRecordingSuggestedOutputName();
        }
        return name;
    }

    public String master_getMixRecordingUserOutputName() {
        // Appends a dot and the current format name to the stored name, or to the suggested name
        // when none is stored.
        String name = userPrefs.get("master.mr.output_name", master_getMixRecordingSuggestedOutputName());
        return name + "." + master_getMixRecordingOutputFormat().getName();
    }

    public String master_getMixRecordingSuggestedOutputName() {
        DateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss");
        // mix_ plus the current time formatted as yyyyMMdd_HHmmss, a dot and the format name; each
        // call gives a new value.
        return "mix_" + df.format(new Date()) + "." + master_getMixRecordingOutputFormat().getName();
    }

    public String master_getMixRecordingUserOutputName_withoutFormat() {
        // Raw stored name without an extension, null when unset.
        String name = userPrefs.get("master.mr.output_name", null);
        return name;
    }

	public void master_setMixRecordingUserOutputName(String userOutputName) {
		// Written without the lock.
		userPrefs.put("master.mr.output_name", userOutputName);
	}

	/*
	 * @return Login stored for the specified streaming server ("" = not set).
	 */
	public String master_getStreamingLogin(StreamingServerType streamingServer) {
		synchronized (this) {
            String name;
			// A null server uses an empty name, giving the key master.broadcasting..login.
			if (streamingServer == null) {
                name = "";
			} else {
                name = streamingServer.getKey();
			}
			// Fills the server's key into the format.
			String key = String.format("master.broadcasting.%s.login", name);
            // Empty when unset.
            return userPrefs.get(key, "");
		}
	}

	/*
	 * @return Password stored for the specified streaming server ("" = not set).
	 */
	public String master_getStreamingPW(StreamingServerType streamingServer) {
		synchronized (this) {
			String pw;
            String name;
			if (streamingServer == null) {
                name = "";
			} else {
                name = streamingServer.getKey();
			}
			String key = String.format("master.broadcasting.%s.pw", name);
            pw = userPrefs.get(key, "");
			// Only non-empty values are decrypted; empty means unset.
			if (pw.length() > 0) {
				try {
					// master_setStreamingPW encrypts through UMS, so this reverses it.
					pw = UMS.getInstance().decrypt(pw);
				} catch (Exception e) {
					// a value that can't be decrypted is returned as stored
				}
			}
			// A value that fails to decrypt is returned as stored.
			return pw;
		}
	}

	/*
	 * @return Type of the stream destination server
	 */
	public StreamingServerType master_getStreamingServerType() {
		// The key is the format string itself, with %s left in place, so one type is stored for
		// all servers. The id is bounded to the enum's range.
		int serverTypeID = Preferences_HC.getInt(userPrefs, "master.broadcasting.%s.server_type", StreamingServerType.SERVER_SHOUTCAST.getId(), 0, StreamingServerType.values().length - 1);
		return StreamingServerType.fromId(serverTypeID);
	}

	/*
	 * @return URL of the stream destination server
	 */
	public String master_getStreamingURL(StreamingServerType streamingServer) {
		synchronized (this) {
			String url;
            String name;
			if (streamingServer == null) {
                name = "";
			} else {
                // The server's key fills the %s part.
                name = streamingServer.getKey();
			}
			String key = String.format("master.broadcasting.%s.url", name);
            // Empty when unset.
            url = userPrefs.get(key, "");
			return url;
		}
	}

	/*
	 * @return Station URL stored for the specified streaming server
	 */
	public String master_getStreamingStationURL(StreamingServerType streamingServer) {
		synchronized (this) {
			String url;
            String name;
			if (streamingServer == null) {
                // A null server puts a fixed string in place of the server key.
                name = "http://www.audiosoft.example";
			} else {
                name = streamingServer.getKey();
			}
			String key = String.format("master.broadcasting.%s.station_url", name);
            // Empty when unset.
            url = userPrefs.get(key, "");
			return url;
		}
	}

	public boolean master_isAGCEnabled() {
		// Default false.
		return userPrefs.getBoolean("master.agc.enable", false);
	}

	public boolean master_isStreaming() {
		synchronized (this) {
			// Reads the literal key master.broadcasting.%s, which master_setStreaming writes.
			return userPrefs.getBoolean("master.broadcasting.%s", false);
		}
	}

	public void master_setAGCEnabled(boolean enable) {
		// Written without the lock.
		userPrefs.putBoolean("master.agc.enable", enable);
	}

	public void master_setAGCSettings(AGCSetting currentAGCSetting) {
		userPrefs.put("master.agc.settings", (currentAGCSetting == null ? null : currentAGCSetting.serialize()));
	}

	public void master_setMasterEQFaderValues(int[] faderValues) {
		// Builds a comma-separated list with no trailing comma; [3, 0, -2] becomes 3,0,-2.
		String values = "";
		int i = 0;
		for (int v : faderValues) {
			values += v;
			i++;
			// A comma follows every value except the last.
			if (i < faderValues.length) {
				values += ",";
			}
		}
		// An empty array stores an empty string, which the getter turns into an empty array.
		userPrefs.put("master.eq.faders", values);
	}


	public void master_setMixRecordingGain(int gain) {
		synchronized (this) {
			// Stored under the lock.
			userPrefs.putInt("master.mr.gain", gain);
		}
	}

	public void master_setMixRecordingOutputBitrate(int bitrate) {
		// Stored without bounds; the getter bounds it by the format.
		userPrefs.putInt("master.mr.output_bitrate", bitrate);
	}

	public void master_setMixRecordingOutputDirectory(File dir) {
		// Stores the absolute path; dir must be non-null.
		userPrefs.put("master.mr.output_dir", dir.getAbsolutePath());
	}
	public void master_setMixRecordingOutputFormat(MixdownFormat mixdownFormat) {
		// Stores the format's id, which the getter matches against the available formats.
		userPrefs.putInt("master.mr.output_format", mixdownFormat.getId());
	}


	public void master_setMixRecordingOutputLocation(String outputFile) {
		// Written without the lock.
		userPrefs.put("master.mr.output_location", outputFile);
	}

	public void master_setMixRecordingSystem1(int system) {
		synchronized (this) {
			// Stored under the lock.
			userPrefs.putInt("master.mr.system1", system);
		}
	}

	public void master_setMixRecordingSystem2(int system) {
		synchronized (this) {
			// Stored under the lock.
			userPrefs.putInt("master.mr.system2", system);
		}
	}

	public void master_setStreaming(boolean streaming) {
		synchronized (this) {
			// Literal %s key, the one master_isStreaming reads.
			userPrefs.putBoolean("master.broadcasting.%s", streaming);
		}
	}

	public void master_setStreamingLogin(String login, StreamingServerType streamingServer) {
		synchronized (this) {
			// The setters ignore a null server, while the getters map it to an empty key part.
			if (streamingServer == null) {
				return;
			}
			String key = String.format("master.broadcasting.%s.login", streamingServer.getKey());
			userPrefs.put(key, login);
		}
	}

	public void master_setStreamingPW(String pw, StreamingServerType streamingServer) {
		synchronized (this) {
			if (streamingServer == null) {
				return;
			}
			String key = String.format("master.broadcasting.%s.pw", streamingServer.getKey());
			// Encrypted through UMS before storing; the getter decrypts it.
			userPrefs.put(key, UMS.getInstance().encrypt(pw));
		}
	}

	public void master_setStreamingServerType(StreamingServerType streamingServer) {
		// Same literal %s key the getter reads.
		userPrefs.putInt("master.broadcasting.%s.server_type", streamingServer.getId());
	}

	public void master_setStreamingURL(String url, StreamingServerType streamingServer) {
		synchronized (this) {
			if (streamingServer == null) {
				return;
			}
			// The server's key fills the %s part.
			String key = String.format("master.broadcasting.%s.url", streamingServer.getKey());
			userPrefs.put(key, url);
		}
	}

	public void master_setStreamingStationURL(String url, StreamingServerType streamingServer) {
		synchronized (this) {
			if (streamingServer == null) {
				return;
			}
			// The server's key fills the %s part.
			String key = String.format("master.broadcasting.%s.station_url", streamingServer.getKey());
			userPrefs.put(key, url);
		}
	}

	/**
	 * Reads the split-pane state from the cache map. It tries the key with the multi-player flag
	 * first, then the key without it, and otherwise returns an empty string.
	 */
	public String mc_getMultiSplitPaneState(boolean iswaitlist, MainMode mainMode) {
		int isplayermode;
		// The master effects mode shares the mixer's layout.
		if (mainMode == MainMode.MAINMODE_MASTER_EFFECTS) {
			mainMode = MainMode.MAINMODE_MIXER;
        }
		// 1 in multi-player mode, 0 otherwise.
		if (gui_isMultiPlayerModeEnabled()) {
			isplayermode = 1;
		} else {
			isplayermode = 0;
        }
		// For example mc.spstate.false - <mode id> - 1.
		String key = "mc.spstate." + String.format("%b - %s - %s", iswaitlist, mainMode.id, isplayermode);
		String state = cache.get(key);
		if (state == null) {
			// Fallback key without the player mode part.
			String key1 = "mc.spstate." + String.format("%b - %s", iswaitlist, mainMode.id);
			state = cache.get(key1);
			if (state == null) {
				// Never returns null.
				state = "";
            }
		}
		return state;
	}

	public void mc_setMultiSplitPaneState(String state) {
		// Uses the current main mode and waitlist flag, not parameters.
		int mainmode = gui_getMainMode().id;
		if (mainmode == MainMode.MAINMODE_MASTER_EFFECTS.id) {
			mainmode = MainMode.MAINMODE_MIXER.id;
        }
		int is4Playermode = 0;
		if (gui_isMultiPlayerModeEnabled()) {
			is4Playermode = 1;
		} else {
			is4Playermode = 0;
        }
		if (mainmode == MainMode.MAINMODE_MASTER_EFFECTS.id) {
			mainmode = MainMode.MAINMODE_MIXER.id;
        }
		// Only the key with the player mode part is written.
		String key = "mc.spstate." + String.format("%b - %s - %s", isWaitlistMode(), mainmode, is4Playermode);
		// The change stays in memory until save writes the cache map.
		cache.put(key, state);

	}

	public int mixer_getAutoDJSyncBPMLimit() {
		// Default 20, bounds 0 to 100.
		return Preferences_HC.getInt(userPrefs, "mixer.automix.sync_bpm_limit", 20, 0, 100);
	}

	public boolean mixer_isAutoMixEndlessLoop() {
		synchronized (this) {
			// Default false.
			return userPrefs.getBoolean("mixer.automix.endless_loop", false);
		}
	}

	public boolean mixer_isBPMCalculationRealtime() {
		synchronized (this) {
			// Default true.
			return userPrefs.getBoolean("mixer.bpm.realtime", true);
		}
	}

	public boolean mixer_isBPMCalculationRealtimeWriteToID3() {
		synchronized (this) {
			// Default false.
			return userPrefs.getBoolean("mixer.bpm.realtime_write_to_id3", false);
		}
	}

	public boolean mixer_isBPMCalculationSkipAnalysedTracks() {
		synchronized (this) {
			// Default true.
			return userPrefs.getBoolean("mixer.bpmcalc.skip_analysed_tracks", true);
		}
	}

	public boolean mixer_isMoveCrossfaderOnAutoMixStartStop() {
		synchronized (this) {
			// Default true.
			return userPrefs.getBoolean("mixer.automix.move_crossfaders", true);
		}
	}

	public boolean mixer_isUseAsynchroniousFadingOnAutoDJ() {
		synchronized (this) {
			// Default true.
			return userPrefs.getBoolean("mixer.automix.asynchronious_fading", true);
		}
	}

	public boolean mixer_isSyncMode() {
		synchronized (this) {
			// Default false.
			return userPrefs.getBoolean("mixer.automix.beatmatched", false);
		}

	}

	public void mixer_setAutoDJEndlessLoop(boolean enabled) {
		synchronized (this) {
			userPrefs.putBoolean("mixer.automix.endless_loop", enabled);
		}
	}

	public void mixer_setAutoDJSyncBPMLimit(int limit) {
		// Stored without bounds; the getter bounds it.
		userPrefs.putInt("mixer.automix.sync_bpm_limit", limit);
	}

	public void mixer_setResetTempoAfterFadingOnAutoDJ(boolean resetTempoAfterMix) {
		userPrefs.putBoolean("mixer.automix.reset_tempo_after_fading", resetTempoAfterMix);
	}

	public boolean mixer_isResetTempoAfterFadingOnAutoDJ() {
		// Default false.
		return userPrefs.getBoolean("mixer.automix.reset_tempo_after_fading", false);
	}

	public void mixer_setAutoDJPauseInMS(int pauseMs) {
		userPrefs.putInt("mixer.automix.pause", pauseMs);
	}

	public int mixer_getAutoDJPauseInMS() {
		// Default 0, bounds 0 to 120000 ms.
		return Preferences_HC.getInt(userPrefs, "mixer.automix.pause", 0, 0, 120000);
	}

    public void mixer_setBPMAnalysisPrecision(BeatDetectionQuality precision) {
        synchronized (this) {
            userPrefs.putInt("mixer.bpm.precision", precision.value);
            // Passes the new precision to the native player together with the current range and
            // method.
            NativeAudioPlayer.setBPMDetectionParameters(getBPMRange(), precision, getBPMCalculationMethod());
        }
    }

    public BPMRange getBPMRange() {
        synchronized (this) {
            // Stored as an ordinal, default BPM_STANDARD, bounded by the enum's size.
            int index = Preferences_HC.getInt(userPrefs, "audio.bpm_range", BPMRange.BPM_STANDARD.ordinal(), 0, BPMRange.values().length - 1);
            return BPMRange.fromIndex(index);
        }
    }

    public void setBPMRange(BPMRange bpmRange) {
        synchronized (this) {
            userPrefs.putInt("audio.bpm_range", bpmRange.ordinal());
            // Sends the new range along with the precision getter's HIGH and the current method.
            NativeAudioPlayer.setBPMDetectionParameters(bpmRange, mixer_getBPMAnalysisPrecision(), getBPMCalculationMethod());
        }
    }

    public void mixer_setBPMCalculationRealtime(boolean realtime) {
        synchronized (this) {
            userPrefs.putBoolean("mixer.bpm.realtime", realtime);
        }
    }

    public void mixer_setBPMCalculationRealtimeWriteToID3(boolean write) {
        synchronized (this) {
            userPrefs.putBoolean("mixer.bpm.realtime_write_to_id3", write);
        }
    }

    public void mixer_setBPMCalculationSkipAnalysedTracks(boolean skip) {
        synchronized (this) {
            userPrefs.putBoolean("mixer.bpmcalc.skip_analysed_tracks", skip);
        }
    }

    public void mixer_setMoveCrossfaderOnAutoDJ(boolean move) {
		userPrefs.putBoolean("mixer.automix.move_crossfaders", move);
	}


	public void mixer_setUseAsynchroniousFadingOnAutoDJ(boolean asynchronious) {
		userPrefs.putBoolean("mixer.automix.asynchronious_fading", asynchronious);
	}

	public void mixer_setSyncMode(boolean enabled) {
		synchronized (this) {
			userPrefs.putBoolean("mixer.automix.beatmatched", enabled);
		}
	}

	public PLTableDoubleClickActions pl_getTableDoubleClickAction() {
		int action = PLTableDoubleClickActions.ACTION_LOAD_TRACK.index;
		// Default is the load-track action.
		action = userPrefs.getInt("sp.table.dblclick_action", PLTableDoubleClickActions.ACTION_LOAD_TRACK.index);
		// Values past the end of the enum also map to the load-track action.
		if (action >= PLTableDoubleClickActions.values().length)
			action = PLTableDoubleClickActions.ACTION_LOAD_TRACK.index;
		return PLTableDoubleClickActions.values()[action];
	}

	public void pl_setTableDoubleClickAction(PLTableDoubleClickActions action) {
        // Stores the action's index.
        userPrefs.putInt("sp.table.dblclick_action", action.index);
	}

	/*
	 * Writes the cached layout states to the additional preferences file, if
	 * saving is allowed.
	 */
	public void save() {
		// Without either private cloud feature, saving requires the SAVE_PREFERENCES right; with
		// one of them it always proceeds.
		if (!NativeAudioPlayer.isFeatureAvailable(GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_SERVER.swigValue()) //
				&& !NativeAudioPlayer.isFeatureAvailable(GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_CLIENT.swigValue())) {
			// without a private cloud feature, saving needs the right to do so
			if (!RightsManager.getInstance().hasRight(Right.SAVE_PREFERENCES)) {
				return;
			}
		}

		FileOutputStream fout = null;
		XMLEncoder encoder = null;
		try {
			// Overwrites the whole file with the current cache map.
			fout = new FileOutputStream(additionalPrefsPath);
			encoder = new XMLEncoder(new BufferedOutputStream(fout));
			// XMLEncoder writes the map in the form load's XMLDecoder reads back.
			encoder.writeObject(cache);
		} catch (FileNotFoundException e) {
			logger.log(Level.WARNING, "", e);
		} finally {
			if (encoder != null) {
				// Closing the encoder also closes the stream chain; the later close on fout has no
				// further effect.
				encoder.close();
			}
			if (fout != null) {
				try {
					fout.close();
				} catch (IOException e) {
					logger.log(Level.WARNING, "", e);
				}
			}
		}
	}

	// the analysis precision is fixed to HIGH
	public BeatDetectionQuality mixer_getBPMAnalysisPrecision() {
		synchronized (this) {
			return BeatDetectionQuality.HIGH;
		}
	}

	public void setButtonSelected(String actionName, boolean selected) {
		synchronized (this) {
			// The action name is the key.
			userPrefs.putBoolean(actionName, selected);
		}
	}

	public void mixer_setFadingDuration(long duration) {
		synchronized (this) {
			// Stored in milliseconds.
			userPrefs.putLong("mixer.fading_duration", duration);
		}
	}

	public void mixer_setFadingDuration(double duration) {
		synchronized (this) {
			// Seconds to whole milliseconds by truncation; 2.5 s stores 2500 and 0.0019 s stores
			// 1.
			userPrefs.putLong("mixer.fading_duration", (long) (duration * 1000.0));
		}
	}

	public void setFileArchiveGroupsPanelLayout(boolean waitlistMode, String layout) {
		synchronized (this) {
			// Key per waitlist flag.
			String key = "fagp.layout." + waitlistMode;
			userPrefs.put(key, layout);
		}
	}

	public void setLastLoadDirectory(File dir) {
		// Same five-slot shift as setLastSaveDirectory, applied to the load history.
		File[] ld = new File[5];
		for (int i = 0; i < 4; i++)
			ld[i + 1] = getLastDirectory(i);
		// The newest entry takes slot 0.
		ld[0] = dir;
		for (int i = 0; i < ld.length; i++) {
			setLastLoadDirectory(i, ld[i]);
		}
	}

	public File getLastDirectory(int dirNumber) {
		synchronized (this) {
            // The default is the current working folder; a file path resolves to its parent, so
            // callers get a folder.
            String s = userPrefs.get("g.lastloaddir." + dirNumber, new File("").getAbsolutePath());
			if (s != null) {
				File f = new File(s);
				if (f.isDirectory()) {
					return f;
				} else {
					return f.getParentFile();
                }
			}
			return null;
		}
	}

	public void setLastLoadDirectory(int dirNumber, File file) {
		synchronized (this) {
            // A null file turns into a null value for put.
            userPrefs.put("g.lastloaddir." + dirNumber, (file == null ? null : file.getAbsolutePath()));
		}
	}

	public File getLastSaveDirectory(int dirNumber) {
		synchronized (this) {
            // With nothing stored, the default is the SolvaTo data directory.
            String s = userPrefs.get("g.lastsavedir." + dirNumber, getUMDataDirectory().getAbsolutePath());
			if (s != null) {
				// The stored path, or the data folder by default.
				return new File(s);
			}
			return null;
		}
	}

	public void setLastSaveDirectory(int dirNumber, File file) {
		synchronized (this) {
            // Stores the absolute path; file must be non-null.
            userPrefs.put("g.lastsavedir." + dirNumber, file.getAbsolutePath());
		}
	}

	public void setLayoutSettings(String value) {
		// The current waitlist flag and main mode id form the key; the value stays in the cache
		// map until save.
		String key = "fa.spstate." + String.format("%b - %s", isWaitlistMode(), gui_getMainMode().id);
		cache.put(key, value);
	}

	public boolean isWaitlistMode() {
		// Home editions are always in waitlist mode.
		if (isHomeVersion()) {
			return true;
		} else {
			// Bare suffix key .waitlistmode.
			return userPrefs.getBoolean(".waitlistmode", false);
		}
	}

	public void setWaitlistMode(boolean waitlistmode) {
        userPrefs.putBoolean(".waitlistmode", waitlistmode);
	}

	public boolean isShowRemainingTimeInLCD() {
		// Non-home editions always show the remaining time; only home editions honour the stored
		// flag.
		if (isHomeVersion()) {
			return userPrefs.getBoolean("sp.show_remaining_time_in_lcd", false);
		}
		return true;
	}

	public void setShowRemainingTimeInLCD(boolean showRemainingTimeInLCD) {
		// Written even though non-home editions ignore it on read.
		userPrefs.putBoolean("sp.show_remaining_time_in_lcd", showRemainingTimeInLCD);
	}

	public void setMaxFadingDuration(double duration, int playerID) {
		// Only ids 1 to 4 store anything; seconds are truncated to milliseconds.
		if (playerID == 1) {
			synchronized (this) {
				userPrefs.putLong("mixer.max_fading_duration_p1", (long) (duration * 1000.0));
			}
		} else if (playerID == 2) {
			synchronized (this) {
				userPrefs.putLong("mixer.max_fading_duration_p2", (long) (duration * 1000.0));
			}
		} else if (playerID == 3) {
			synchronized (this) {
				userPrefs.putLong("mixer.max_fading_duration_p3", (long) (duration * 1000.0));
			}
		} else if (playerID == 4) {
			synchronized (this) {
				userPrefs.putLong("mixer.max_fading_duration_p4", (long) (duration * 1000.0));
			}
		}
	}

	public void setMiddleConsoleLayout(boolean waitlistMode, String layout) {
		synchronized (this) {
			// Key per waitlist flag.
			String key = "mc.mclayout." + waitlistMode;
			userPrefs.put(key, layout);
		}
	}

	public void setMiddleConsolePanel2Card(String cardName) {
		synchronized (this) {
			// Stored under the lock.
			userPrefs.put("mc.panel2.card", cardName);
		}
	}

	public void setMiddleConsolePanel3Card(String cardName) {
		synchronized (this) {
			// Stored under the lock.
			userPrefs.put("mc.panel3.card", cardName);
		}
	}

	public void setMixerEQHigh(int playerID, int value) {
		synchronized (this) {
			// Per-player key, stored under the lock.
			userPrefs.putInt("mixer." + playerID + ".eq.high", value);
		}
	}

	public void setMixerEQLow(int playerID, int value) {
		synchronized (this) {
			userPrefs.putInt("mixer." + playerID + ".eq.low", value);
		}
	}

	public void setMixerEQMid(int playerID, int value) {
		synchronized (this) {
			userPrefs.putInt("mixer." + playerID + ".eq.mid", value);
		}
	}

	public void setMixerGain(int playerID, int value) {
		// Per-player key, written without the lock.
		userPrefs.putInt("mixer." + playerID + ".gain", value);
	}


	public void setMixerMonitorOn( int playerID , boolean on ) {
		userPrefs.putBoolean( "mixer." + playerID + ".monitor.on" , on );
	}

	public void setMixerMonitorVolume( int playerID , int value ) {
		userPrefs.putInt( "mixer." + playerID + ".monitor.volume" , value );
	}

	public void setMixerMuteOn( int playerID , boolean on ) {
		userPrefs.putBoolean( "mixer." + playerID + ".mute.on" , on );
	}

	public void setMixerPan( int playerID , int value ) {
		userPrefs.putInt( "mixer." + playerID + ".pan" , value );
	}

	public void setMixerVolume( int playerID , double volume ) {
		userPrefs.putDouble( "mixer." + playerID + ".volume" , volume );
	}

	public void setPitchRange( int playerID , int range ) {
		synchronized( this ) {
			// -1 sets both players 1 and 2 to the same range.
			if( playerID == -1 ) {
				userPrefs.putInt( "audio.pitch_range.1" , range );
				userPrefs.putInt( "audio.pitch_range.2" , range );
			} else {
				// Other ids write their own per-player key.
				userPrefs.putInt( "audio.pitch_range." + playerID , range );
			}
		}
	}

	public boolean getPreviewPlayerLoadTrackOnChange() {
		// Default false.
		return userPrefs.getBoolean( "pp.load_track_on_change" , false );
	}

	public void setPreviewPlayerLoadTrackOnChange( boolean selected ) {
		userPrefs.putBoolean( "pp.load_track_on_change" , selected );
	}

	public boolean getPreviewPlayerKeepPlayingOnChange() {
		// Default false.
		return userPrefs.getBoolean( "pp.keep_playing_on_change" , false );
	}

	public void setPreviewPlayerKeepPlayingOnChange( boolean selected ) {
		userPrefs.putBoolean( "pp.keep_playing_on_change" , selected );
	}

	public void setSamplePlayerLastSampleBank( File sampleBankFile , int samplePlayerID ) {
		// One key per sample player id.
		String key = "sampleplayer.last_sample_bank." + String.valueOf( samplePlayerID );
		synchronized( this ) {
			userPrefs.put( key , sampleBankFile.getAbsolutePath() );
		}
	}

	public void setImageSamplePlayerLastSampleBank( File sampleBankFile , int samplePlayerID ) {
		// A null file, or a path ending in isbz, is not stored.
		if( sampleBankFile == null ) return;
		String absolutePath = sampleBankFile.getAbsolutePath();
		if( absolutePath.endsWith( "isbz" ) ) return;

		String key = "imagesampleplayer.last_sample_bank." + String.valueOf( samplePlayerID );
		synchronized( this ) {
			userPrefs.put( key , sampleBankFile.getAbsolutePath() );
		}
	}

	public void setVideoSamplePlayerLastSampleBank( File sampleBankFile , int samplePlayerID ) {
		if( sampleBankFile == null ) return;
		String absolutePath = sampleBankFile.getAbsolutePath();
		// A null file, or a path ending in vsbz, is not stored.
		if( absolutePath.endsWith( "vsbz" ) ) return;

		String key = "videosampleplayer.last_sample_bank." + String.valueOf( samplePlayerID );
		synchronized( this ) {
			userPrefs.put( key , sampleBankFile.getAbsolutePath() );
		}
	}

	public void setVisualSamplePlayerLastSampleBank( File sampleBankFile , int samplePlayerID ) {
		// One key per visual sample player id; the file must be non-null.
		String key = "visualsampleplayer.last_sample_bank." + String.valueOf( samplePlayerID );
		synchronized( this ) {
			userPrefs.put( key , sampleBankFile.getAbsolutePath() );
		}
	}

	public void setSelectedHeaderCB( String widgetChooser , int cbHeaderPos , boolean isWaitlistmode , String mainMode ) {
		// Same key layout as getSelectedHeaderCB.
		String key = "wc_selected_cb." + widgetChooser + "." + isWaitlistmode + "." + mainMode;
		userPrefs.putInt( key , cbHeaderPos );
	}

	public void setSelectedWidget( String widgetChooser , int number , UMWidget_AC widget , boolean isWaitlistmode ,
		String mainMode ) {
		// A null widget leaves the stored choice unchanged.
		if ( widget == null ) { return; }
		// Same key layout as getSelectedWidget, including the multi-player flag.
		String key = "wc_selected_widget." + widgetChooser + "." + number + "." + isWaitlistmode + "." + mainMode + "."
			+ gui_isMultiPlayerModeEnabled();
		userPrefs.put( key , widget.getWidgetID() );
	}

	private String checkMainModeLayout( String mainMode ) {
		// The master effects and mixer modes share one layout key.
		if ( mainMode.equals( MainMode.MAINMODE_MASTER_EFFECTS.value )
			|| mainMode.equals( MainMode.MAINMODE_MIXER.value ) ) mainMode = "gui.mixer_master_widgets";
		return mainMode;
	}

	public void setTOVParams( int outputVolume , int threshold , int reducedVolume , int releaseDelay ) {
		synchronized( this ) {
			// All four Talk Over parameters are written together under one lock.
			userPrefs.putInt( "tov.param.outputVolume" , outputVolume );
			userPrefs.putInt( "tov.param.threshold" , threshold );
			userPrefs.putInt( "tov.param.reducedVolume" , reducedVolume );
			userPrefs.putInt( "tov.param.releaseDelay" , releaseDelay );
		}
	}

	public void setTOVSoundDevices( int outputDeviceIndex , int recordingDeviceIndex , String recordingPort ) {
		synchronized( this ) {
			// Device indices and port name are written together.
			userPrefs.putInt( "tov.outputDevice" , outputDeviceIndex );
			userPrefs.putInt( "tov.recordingDevice" , recordingDeviceIndex );
			userPrefs.put( "tov.recordingPort" , recordingPort );
		}
	}

	public void setUMSwingComponentValue( String actionName , double valueDouble ) {
		synchronized( this ) {
			// The action name is the key.
			userPrefs.putDouble( actionName , valueDouble );
		}
	}

	public void setSolvaToVersion( String version ) {
		// With no manifest attributes, only a warning is logged.
		if( attributes != null ) {
			attributes.putValue( "Program-Version" , version );
		} else {
			logger.warning( "can't set attribut Program-Version because of can't find Manifest-File" );
		}
	}

	public void setUseReplayGainValueForSilenceDetection( boolean use ) {
		synchronized( this ) {
			// Stored under the lock.
			userPrefs.putBoolean( "audio.rg_for_sd" , use );
		}
	}

	/**
	 * Speichert welche Spalten in der Playlisttable versteckt sind
	 * 
	 * @param playerID
	 *           ID des Players, dessen Playlisttable gemeint ist
	 * @param hiddenCols
	 *           welche Spalten der Playlisttable sind versteckt?
	 */
	public void setPlayListTableHiddenColumns( int playerID , byte[] hiddenCols ) {
		synchronized( this ) {
			// Replaces {pid} with the player id; 2 gives playlist_2.table.hidden_columns.
			String key = "playlist_{pid}.table.hidden_columns".replaceAll( "\\{pid\\}" , String
				.valueOf( playerID ) );
			userPrefs.putByteArray( key , hiddenCols );
		}
	}

	public void setWidgetAndDividerPos( String widgetChooserId , UMWidget_AC shownWidget , double dividerPosition ) {
		// A null widget stores nothing.
		if ( shownWidget == null ) { return; }
		// Same key layout as getWidgetChooserPanelDividerPos.
		String keyWidgetAndDivPos = "wc." + widgetChooserId + "." + shownWidget.getWidgetID();
		userPrefs.putDouble( keyWidgetAndDivPos , dividerPosition );
	}

	// ///////////////
	/* SoundPlayer */
	// ///////////////

	/**
	 * Gibt den Modus des Pitchsliders für den Player zurück (Standard: 1)
	 * 
	 * @param playerID
	 *           ID des Players für den die Property angefragt wird.
	 * @return Modus des Pitchsliders
	 */
	public int sp_getPitchSliderMode( int playerID ) {
		synchronized( this ) {
			// The key joins prefix and name without a dot: soundplayerpitchslider_mode.N, default
			// 1.
			return userPrefs.getInt( "soundplayerpitchslider_mode." + playerID , 1 );
		}
	}

	/**
	 * Liefert die Farbe, die für die WaveformBeatgrid Farbe verwendet werden soll.
	 * Ist keine eigene Farbe gespeichert oder werden die Skinfarben nicht
	 * überschrieben, wird die Farbe aus dem Farbschema des Skins verwendet.
	 * Definiert das Farbschema keine beatcolor, dann wird die Farbe auf Basis der
	 * WaveformColor generiert. (Etwas heller als die Maincolor)
	 * 
	 * @return Liefert die Farbe, die für die WaveformBeatgrid Farbe verwendet
	 *         werden soll.
	 */
	public Color sp_getWaveformBeatColor( PlayerGroup playerGroup ) {
		// Per-group key ending in the group id.
		String chstr = userPrefs.get( "soundplayer.wf.beatcolor."
			+ playerGroup.id , null );

		// Skin colours apply unless a custom colour is stored and the override is on.
		if ( chstr == null || !sp_isOverrideWaveformSkinColors() ) { // normalerweise
			// die
			// Farben
			// zurückgeben, die man im Skin definiert hat
			Element elColorScheme = UMSkin.getInstance().getCurrentColorSchemeElement();
			// Looks up color[@id='waveform<group id>'] in the current colour scheme.
			String selector = String.format( "color[@id='waveform%s']" , playerGroup.id );
			Element elWF = JDOM_HC.getSubelement( elColorScheme , selector );
			if ( elWF != null ) {
				// Null if the element has no beatcolor attribute, which leads to the brightened
				// main colour below.
				chstr = elWF.getAttributeValue( "beatcolor" );
			} else {
				// Fixed hex default when the scheme has no waveform entry.
				chstr = "0x00FFFF";
			}
		}

		// A hex string, custom or from the skin, is parsed directly.
		if ( chstr != null ) { return HC_AWT.hexStringToColor( chstr ); }

		Color maincolor = sp_getWaveformColor( playerGroup );
		// Derived from the main waveform colour, 0.1 brighter.
		return HC_AWT.brighter( maincolor , 0.1 );
	}

	/**
	 * Gibt die WaveformColor zurück. Ist keine eigene Farbe gespeichert oder
	 * werden die Skinfarben nicht überschrieben, wird die Farbe aus dem Skin
	 * verwendet, sonst eine feste Standardfarbe.
	 * 
	 * @param playerGroup
	 *           Playergruppe, für die die Property angefragt wird.
	 * @return die WaveformColor
	 */
	public Color sp_getWaveformColor( PlayerGroup playerGroup ) {
		// Per-group key ending in the group id.
		String chstr = userPrefs.get( "soundplayer.wf.color."
			+ playerGroup.id , null );

		// Same override rule as the beat colour.
		if ( chstr == null || !sp_isOverrideWaveformSkinColors() ) {	// normalerweise die Farben zurückgeben, die man im Skin definiert hat
			Element elColorScheme = UMSkin.getInstance().getCurrentColorSchemeElement();
			String selector = String.format( "color[@id='waveform%s']" , playerGroup.id );
			Element elWF = JDOM_HC.getSubelement( elColorScheme , selector );
			if ( elWF != null ) {
				// Null when the attribute is absent, which reaches the per-group defaults below.
				chstr = elWF.getAttributeValue( "maincolor" );
			} else {
				// Fixed hex default when the scheme has no waveform entry.
				chstr = "0xFFFF00";
			}
		}

		// Group A and the other groups get separate fixed defaults.
		if ( chstr == null ) {
			if ( playerGroup.equals( PlayerGroup.PLAYER_GROUP_A ) ) {
				chstr = "0xF9C20F";
			} else {
				chstr = "0xFEE289";
			}
		}

		// Parses the chosen hex string into a Color.
		return HC_AWT.hexStringToColor( chstr );
	}


	public boolean sp_isOverrideWaveformSkinColors() {
		// Default false.
		return userPrefs.getBoolean( "sp.override_wf_skin_colors" , false );
	}

	public File sp_getWaveformCacheDirectory() {
		// Unset or vanished cache folders fall back to cache/wavedata, created on demand.
		String dirS = userPrefs.get( "soundplayer.wf.cache_dir" , null );

		File dir = null;
		if ( dirS != null ) dir = new File( dirS );
		if ( dir == null || !dir.exists() ) dir = new File( getCacheDirectory() , "wavedata" );

		if ( !dir.exists() ) dir.mkdirs();
		return dir;
	}

	public File getCacheDirectory() {
		// cache folder under the application data directory.
		return new File( getApplicationDataDirectory() , "cache" );
	}


	/**
	 * Gibt zurück ob die aktuell spielenden Player beim schliessen der
	 * Applikation gebremst oder einfach abgeschaltet werden sollen.
	 * 
	 * @return ob die aktuell spielenden Player beim schliessen der Applikation
	 *         gebremst werden sollen.
	 */
	public boolean sp_isBrakePlayersOnQuit() {
		synchronized( this ) {
			// The prefix and name join without a dot; default true.
			return userPrefs.getBoolean( "soundplayerbrake_players_on_quit" , true );
		}
	}

	/**
	 * Gibt zurück, ob der Cue-Save-Modus für den Player aktiviert ist.
	 * 
	 * @return ob der Cue-Save-Modus für den Player aktiviert ist.
	 */
	public boolean sp_isCueSaveModeEnabled( int playerID ) {
		synchronized( this ) {
			// Per-player key without a dot after the prefix, default false.
			return userPrefs.getBoolean( "soundplayerenable_cue_save_mode." + playerID , false );
		}
	}

	public boolean sp_isEnableTicker() {
		// Default true.
		return userPrefs.getBoolean( "soundplayer.enable_ticker" , true );
	}

	public boolean sp_isLoadNextTrackWhenSongHasFinished() {
		synchronized( this ) {
			// An active Auto DJ always loads the next track, whatever is stored.
			if ( AutoDJManager.getInstance().isAutoDJActive() ) {

				return true;
			} else return userPrefs.getBoolean(
				"soundplayer.load_next_track" , true );
		}
	}

	/**
	 * Bestimmt, ob Tracks nur geladen werden, wenn der Player gestoppt ist
	 * 
	 * @return ob Tracks nur geladen werden, wenn der Player gestoppt ist
	 */
	public boolean sp_isLoadTracksOnlyIfPlayerIsStopped() {
		synchronized( this ) {
			// Default false.
			return userPrefs.getBoolean( "soundplayerload_player_only_if_player_is_stopped" , false );
		}
	}

	/**
	 * Gibt zurück, ob die Tracks beim laden an der ersten Cue Position
	 * gesetzt werden sollen
	 * 
	 * @return ob die Tracks beim laden an der ersten Cue Position gesetzt
	 *         werden sollen
	 */
	public boolean sp_isLoadFirstCuePoint() {
		synchronized( this ) {
			// Default false.
			return userPrefs.getBoolean( "soundplayerload_first_cue_point" , false );
		}
	}

	/**
	 * Gibt zurück, ob die Tracks beim starten der Player an der Position des ersten
	 * Cuepoints gestartet werden sollen.
	 * 
	 * @return ob die Tracks beim starten der Player an der Position des ersten
	 *         Cuepoints gestartet werden sollen.
	 */
	public boolean sp_isPlayOnCuePoint() {
		synchronized( this ) {
			// Default false.
			return userPrefs.getBoolean( "soundplayerplay_on_cue_point" , false );
		}
	}

	/**
	 * Gibt zurück, ob die Tracks beim laden an den ersten Beat gesetzt werden
	 * sollen.
	 * 
	 * @return ob die Tracks beim laden an den ersten Beat gesetzt werden sollen.
	 */
	public boolean sp_isLoadFirstBeat() {
		synchronized( this ) {
			// Default false.
			return userPrefs.getBoolean( "soundplayerload_first_beat" , false );
		}
	}

	public boolean sp_isSnapCuePoints() {
		synchronized( this ) {
			// Default false.
			return userPrefs.getBoolean( "soundplayer.snap_cuepoints" , false );
		}
	}

	public boolean sp_isSnapLoops() {
		synchronized( this ) {
			// Default true.
			return userPrefs.getBoolean( "soundplayer.snap_loops" , true );
		}
	}

	public boolean sp_isStartPlayerOnDoubleClick() {
		synchronized( this ) {
			// Default false.
			return userPrefs.getBoolean( "soundplayerstart_player_on_doubleclick" , false );
		}

	}

	/**
	 * Bestimmt ob der Tracks Modus für den Player eingeschaltet ist
	 * 
	 * @return ob der Tracks Modus für den Player eingeschaltet ist
	 */
	public boolean sp_isTracksModeOn( int playerID ) {
		synchronized( this ) {
			// Dotted per-player key soundplayer.tracks_mode_on.N, default false.
			return userPrefs.getBoolean( "soundplayer.tracks_mode_on." + playerID , false );
		}
	}

	public void sp_setBrakePlayersOnQuit( boolean brake ) {
		synchronized( this ) {
			// Same undotted key the getter reads.
			userPrefs.putBoolean( "soundplayerbrake_players_on_quit" , brake );
		}
	}

	public void sp_setCueSaveModeEnabled( int playerID , boolean enabled ) {
		synchronized( this ) {
			// Same undotted per-player key the getter reads.
			userPrefs.putBoolean( "soundplayerenable_cue_save_mode." + playerID , enabled );
		}
	}

	public void sp_setEnableTicker( boolean enable ) {
		// Written without the lock.
		userPrefs.putBoolean( "soundplayer.enable_ticker" , enable );
	}

	public void sp_setLoadNextTrackWhenSongHasFinished( boolean load ) {
		synchronized( this ) {
			// Stored under the lock.
			userPrefs.putBoolean( "soundplayer.load_next_track" , load );
		}
	}

	public void sp_setLoadTracksOnlyIfPlayerIsStopped( boolean value ) {
		synchronized( this ) {
			// Same undotted key the getter reads.
			userPrefs.putBoolean( "soundplayerload_player_only_if_player_is_stopped" , value );
		}
	}

	public void sp_setIsLoadFirstCuePoint( boolean enabled ) {
		synchronized( this ) {
			// Same undotted key the getter reads.
			userPrefs.putBoolean( "soundplayerload_first_cue_point" , enabled );
		}
	}

	public void sp_setIsPlayOnCuePoint( boolean enabled ) {
		synchronized( this ) {
			// Same undotted key the getter reads.
			userPrefs.putBoolean( "soundplayerplay_on_cue_point" , enabled );
		}
	}

	public void sp_setIsLoadFirstBeat( boolean enabled ) {
		synchronized( this ) {
			// Same undotted key the getter reads.
			userPrefs.putBoolean( "soundplayerload_first_beat" , enabled );
		}
	}


	public void sp_setOverrideWaveformSkinColors( boolean override ) {
		// Written without the lock.
		userPrefs.putBoolean( "sp.override_wf_skin_colors" , override );
	}


	public void sp_setPitchSliderMode( int playerID , int pitchMode ) {
		synchronized( this ) {
			// Same undotted per-player key the getter reads.
			userPrefs.putInt( "soundplayerpitchslider_mode." + playerID , pitchMode );
		}
	}

	public void sp_setSnapCuePoints( boolean snap ) {
		synchronized( this ) {
			// Stored under the lock.
			userPrefs.putBoolean( "soundplayer.snap_cuepoints" , snap );
		}
	}

	public void sp_setSnapLoops( boolean snap ) {
		synchronized( this ) {
			// Stored under the lock.
			userPrefs.putBoolean( "soundplayer.snap_loops" , snap );
		}
	}

	public void sp_setStartPlayerOnDoubleClick( boolean value ) {
		synchronized( this ) {
			// Same undotted key the getter reads.
			userPrefs.putBoolean( "soundplayerstart_player_on_doubleclick" , value );
		}
	}

	public void sp_setTracksModeOn( int playerID , boolean selected ) {
		synchronized( this ) {
			// Dotted per-player key, as in the getter.
			userPrefs.putBoolean( "soundplayer.tracks_mode_on." + playerID , selected );
		}
	}

	public void sp_setWaveformBeatColor( int playerID , Color color ) {
		// Stored as hex through HC_AWT under the int id; sp_getWaveformBeatColor reads the key
		// with a PlayerGroup's id.
		userPrefs.put( "soundplayer.wf.beatcolor." + playerID , HC_AWT
			.colorToHEX( color , true ) );
	}

	public void sp_setWaveformColor( int playerID , Color color ) {
		// Stored as hex under the int id; sp_getWaveformColor reads it with a PlayerGroup's id.
		userPrefs.put( "soundplayer.wf.color." + playerID , HC_AWT
			.colorToHEX( color , true ) );
	}

	public String test_getWaveformLastFile1() {
		// Null when unset.
		return userPrefs.get( "test.wf.lf1" , null );
	}

	public String test_getWaveformLastFile2() {
		return userPrefs.get( "test.wf.lf2" , null );
	}

	public void test_setWaveformLastFile1( String file ) {
		// Stored as given.
		userPrefs.put( "test.wf.lf1" , file );
	}

	public void test_setWaveformLastFile2( String file ) {
		userPrefs.put( "test.wf.lf2" , file );
	}

	/* SoundPlayer END */

	public boolean useReplayGainValueForSilenceDetection() {
		synchronized( this ) {
			// Default true.
			return userPrefs.getBoolean( "audio.rg_for_sd" , true );
		}
	}

	/**
	 * Gibt zurück, welche WChooser Headermode verwendet werden soll
	 * 
	 * @param id ID des WChooser
	 * @return Headermode
	 */
	public WidgetChooserHeaderMode wc_getHeaderMode( String id ) {
		// Stored as mode.widget; 2.1 gives header mode 2 and widget 1, and the default is 1.0.
		String[] headerModeStr = userPrefs.get( "gui.widgetchooser.headermode."
			+ id , "1.0" ).split( "\\." );

		WidgetChooserHeaderMode hm = new WidgetChooserHeaderMode();
		try {
			hm.headerMode = Integer.valueOf( headerModeStr[ 0 ] );
			hm.widgetNr = Integer.valueOf( headerModeStr[ 1 ] );
		} catch( NumberFormatException e ) {
			// Non-numeric parts reset both values to mode 1 and widget 0.
			hm.headerMode = 1;
			hm.widgetNr = 0;
		}
		return hm;
	}

	/**
	 * Setzt den Headermode für einen Widgetchooser
	 * 
	 * @param id ID des WChoosers
	 * @param headerMode Headermode für den WC
	 */
	public void wc_setHeaderMode( String id , int headerMode , int widgetNr ) {
		String key = "gui.widgetchooser.headermode." + id;
		// Joined with a dot, the format the getter splits.
		String value = headerMode + "." + widgetNr;
		userPrefs.put( key , value );
	}

	/**
	 * Stellt alle Einstellungen auf Default zurück (die Purchase-ID bleibt erhalten)
	 */
	public void resetPreferences() {
		// The purchase id is read before the node is removed, so it survives the reset.
		long purchaseID = getPurchaseID();
		try {
			// Deletes this node and all its keys from the store.
			userPrefs.removeNode();
			// createUserPrefs recreates the node, so setPurchaseID writes into the new one.
			createUserPrefs();
			setPurchaseID( purchaseID );
		} catch( BackingStoreException e ) {
			logger.log( Level.WARNING , "" , e );
		}
		// Also deletes the XML cache file and the GUI properties file; the in-memory cache map is
		// left as it is.
		FileUtils.deleteQuietly( getAdditionalPrefsFile() );
		FileUtils.deleteQuietly( getGUIPropertiesFile() );
	}

	/**
	 * Liefert die Datei der zusätzlichen Preferences.
	 * 
	 * @return Datei der zusätzlichen Prefs
	 */
	public File getAdditionalPrefsFile() {
		// Built from additionalPrefsPath, which init sets.
		return new File( additionalPrefsPath );
	}

	/**
	 * Liefert die Datei, die die Infos darüber hält, wie das GUI bei den einzelnen
	 * Modes aufgebaut ist
	 */
	public File getGUIPropertiesFile() {
		// guiproperties.xml in the data directory.
		return new File( getUMDataDirectory() , "guiproperties.xml" );
	}

	public ListsEnum getMusicReceiverList() {
		// Stored as an enum constant name, default LIST_NONE. Enum.valueOf throws
		// IllegalArgumentException for a name that no longer exists.
		String name = userPrefs.get( "mr.list" , ListsEnum.LIST_NONE.name() );
		if ( name == null ) {
			name = ListsEnum.LIST_NONE.name();
		}
		return ListsEnum.valueOf( name );
	}

	public void setMusicReceiverList( ListsEnum list ) {
		// Stores the constant name.
		userPrefs.put( "mr.list" , list.name() );
	}

	public String getOSCHost() {
		// Host kept as a string, default loopback.
		return userPrefs.get( "osc.host" , "127.0.0.1" );
	}

	public String getOSCPort() {
		// Port kept as a string, default 12345.
		return userPrefs.get( "osc.port" , "12345" );
	}

	public void automation_setLastPatternFile( File file ) {
		userPrefs.put( "automation.last_pattern_file" , file.getAbsolutePath() );
	}

	public File automation_getLastPatternFile() {
		String fileName = userPrefs.get( "automation.last_pattern_file" , null );
		// Null when no pattern file was stored.
		if ( fileName == null ) return null;
		return new File( fileName );
	}

	public boolean gui_isUseMultiColumnSort() {
		// Default false.
		return userPrefs.getBoolean( "gui.use_mcs" , false );
	}

	public void gui_setUseMultiColumnSort( boolean useMultiColumnSort ) {
		userPrefs.putBoolean( "gui.use_mcs" , useMultiColumnSort );
	}

	public void debug_setCPUUsageLogIntervall( long timeInMS ) {
		userPrefs.putLong( "debug.cpu_usage_log_intervall" , timeInMS );
	}

	public void debug_setCPUUsageRefreshIntervall( long timeInMS ) {
		userPrefs.putLong( "debug.cpu_usage_refresh_intervall" , timeInMS );
	}

	public long debug_getCPUUsageLogIntervall() {
		// Default 5000 ms.
		return userPrefs.getLong( "debug.cpu_usage_log_intervall" , 5000 );
	}

	public boolean debug_isLogCPUUsage() {
		// Default true.
		return userPrefs.getBoolean( "debug.log_cpu_usage" , true );
	}

	public void debug_setLogCPUUSage( boolean log ) {
		userPrefs.putBoolean( "debug.log_cpu_usage" , log );
	}

	public String getControllerWebsite() {
		return "http://www.djstudio.example/controller-%s.html";
	}

	public long debug_getCPUUsageRefreshIntervall() {
		// Default 1000 ms.
		return userPrefs.getLong( "debug.cpu_usage_refresh_intervall" , 1000 );
	}

	public void fa_setAutoSyncedGroups( String syncedGroups ) {
		// Stored as a plain string.
		userPrefs.put( "fa.synced_groups" , syncedGroups );
	}

	public String fa_getAutoSyncedGroups() {
		// Fixed list of two group type values joined with a comma.
		return GroupType.YOUTUBE.getValue() + "," + GroupType.IOS.getValue();
	}

	public File getAppPluginsDirectory() {
		File dataDir = getAppDataDirectory();
		// plugins folder under the app data directory, not created here.
		return new File( dataDir.getAbsolutePath() + File.separator + "plugins" );
	}

	public File getApplicationExecutableFile() {
		// Path of the running application executable from the native helper.
		return Native_HC.getPathToApplication();
	}

	public long master_getMixlrCategoryID() {
		// Literal %s key, default category id 21.
		return userPrefs.getLong( "master.broadcasting.%s.mixlr.category" , 21 );
	}

	/**
	 * @param category
	 *           {@link Category}, deren ID gespeichert wird
	 */
	public void master_setStreamingMixlrCategory( Category category ) {
		// A null category stores nothing.
		if ( category == null ) return;
		userPrefs.putLong( "master.broadcasting.%s.mixlr.category" , category.getId() );
	}

	public String master_getBroadcastName( StreamingServerType streamingServer ) {
		// The broadcast name, genre, privacy, mount, port and bitrate keys use the server's name,
		// while login, password and URL use its key.
		String name = streamingServer == null ? "" : streamingServer.getName();
		String key = String.format( "master.broadcasting.%s.name" , name );
		// A fixed default broadcast name when unset.
		return userPrefs.get( key , "DJ Studio Broadcast" );
	}

	public void master_setBroadcastGenre( String genre , StreamingServerType streamingServer ) {
		if ( streamingServer == null ) return;
		// A null genre is stored as empty.
		if ( genre == null ) genre = "";
		String key = String.format( "master.broadcasting.%s.genre" , streamingServer.getName() );
		userPrefs.put( key , genre );
	}

	public void master_setBroadcastName( String name , StreamingServerType streamingServer ) {
		if ( streamingServer == null ) return;
		// A null name is stored as empty.
		if ( name == null ) name = "";
		String key = String.format( "master.broadcasting.%s.name" , streamingServer.getName() );
		userPrefs.put( key , name );
	}

	public boolean master_isPublicBroadcast( StreamingServerType streamingServer ) {
		String name = streamingServer == null ? "" : streamingServer.getName();
		String key = String.format( "master.broadcasting.%s.private" , name );
		// Default true, read from the .private key.
		return userPrefs.getBoolean( key , true );
	}

    static public enum BlurbImage {

        /**
         * Each constant carries an id, a label, an image resource path, then text x, text y and y
         * scale; YELLOW gets text x 10, text y 30 and scale 6.
         */
        YELLOW(0, VideoMixConfig.translate("blurbimage/yellow"), "/res/pics/widgets/video/blurb_yellow.png", 10, 30f, 6f),
        RED(1, VideoMixConfig.translate("blurbimage/red"), "/res/pics/widgets/video/blurb_red.png", 10, 30f, 6f),
        GREEN(2, VideoMixConfig.translate("blurbimage/green"), "/res/pics/widgets/video/blurb_green.png", 10, 30f, 6f);
        public int id;
        public String label;
        public String path;
        /**
         * These initial values are overwritten by the constructor, which every constant calls.
         */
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
         * Linear scan by id.
         */
        public static BlurbImage valueOf(int id) {
            for (BlurbImage blurb : BlurbImage.values()) {
                if (blurb.id == id) {
                    return blurb;
                }
            }
            // Unknown ids fall back to YELLOW.
            return BlurbImage.YELLOW;
        }

        @Override
        public String toString() {
            // Translated label, so any list that renders the enum shows it.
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
    /**
     * Memory-only holder for the broadcast configuration; master_setMixlrBroadcast sets it.
     */
    private ServerInfo mixlrBroadcastDao;

    /**
     * Stores the public broadcast flag for the given streaming server.
     *
     * @param isPublic
     */
    public void master_setPublicBroadcast(boolean isPublic, StreamingServerType streamingServer) {

        // A null server stores nothing.
        if (streamingServer == null) {
            return;
        }

        String key = String.format("master.broadcasting.%s.private", streamingServer.getName());

        // Stores the flag under the .private key as given.
        userPrefs.putBoolean(key, isPublic);

    }

    /**
     * Gets the server mount for the given streaming server.
     *
     * @param streamingServer
     */
    public String master_getServerMount(StreamingServerType streamingServer) {

        String name = streamingServer == null ? "" : streamingServer.getName();
        String key = String.format("master.broadcasting.%s.server_mount", name);

        // A fixed mount name when unset.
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

        // A null mount name is stored as empty.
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
        // Replaces any earlier configuration.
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

        // Stays -1 when the text isn't a number.
        int port = -1;

        try {
            // A non-numeric port is stored as -1.
            port = Integer.valueOf(s);
        } catch (NumberFormatException numberFormatException) {
        }

        String key = String.format("master.broadcasting.%s.port", streamingServer.getName());

        userPrefs.putInt(key, port);

    }

    public int master_getStreamingPort(StreamingServerType streamingServer) {

        String name = streamingServer == null ? "" : streamingServer.getName();

        String key = String.format("master.broadcasting.%s.port", name);

        // Default port 8000.
        return userPrefs.getInt(key, 8000);

    }

    public String fa_getServerAddress() {
        // Default loopback address.
        return userPrefs.get("fa.server_address", "127.0.0.1");
    }

    public boolean isSolvaTo5S() {
        // Always true.
        return true;
    }

    /**
     * Sets the address of the server host.
     *
     * @param ip
     */
    public void fa_setServerAddress(String ip) {
        // Stored as given.
        userPrefs.put("fa.server_address", ip);
    }

    public boolean fa_isMultiInstanceMode() {
        // Home and Basic editions and their trials never run multi-instance.
        if (FeatureFlags.isHomeEdition() || FeatureFlags.isHomeTrialEdition() || FeatureFlags.isBasicEdition() || FeatureFlags.isBasicTrialEdition()) {
            return false;
        }
        // Other editions read the stored flag, default false.
        return userPrefs.getBoolean("fa.multi_instance_mode", false);
    }

    public void fa_setMultiInstanceMode(boolean multiInstanceMode) {
        userPrefs.putBoolean("fa.multi_instance_mode", multiInstanceMode);
    }

    public void fa_setJukeBoxAutoFillEnabled(boolean enable) {
        userPrefs.putBoolean("fa.jukebox.autofill.enable", enable);
    }

    public boolean fa_isJukeBoxAutoFillEnabled() {
        // Default false.
        return userPrefs.getBoolean("fa.jukebox.autofill.enable", false);
    }

    public void fa_setJukeBoxAutoFillGroup(String groupId) {
        userPrefs.put("fa.jukebox.autofill.group", groupId);
    }

    public String fa_getJukeBoxAutoFillGroup() {
        // Empty when no group was chosen.
        return userPrefs.get("fa.jukebox.autofill.group", "");
    }

    public boolean fa_isServerInstance() {

        // A client-only installation is never the server instance.
        if ((NativeAudioPlayer.isFeatureAvailable(GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_CLIENT.swigValue())
                || NativeAudioPlayer.isFeatureAvailable(GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_SERVER.swigValue()))
                && (NativeAudioPlayer
                        .isFeatureAvailable(GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_CLIENT.swigValue())
                && !NativeAudioPlayer
                        .isFeatureAvailable(GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_SERVER.swigValue()))) {
            // The client feature without the server feature makes this installation not the server
            // instance.
            return false;
        }

        // Check for overwritten value.
        Boolean s = SettingsOverrides.getBooleanWrapperProperty("settings.solvato.multiinstance.server", null);

        // A settings override, when present, wins over the stored flag.
        if (s != null) {
            return s;
        }

        // Default true.
        return userPrefs.getBoolean("fa.server_instance", true);
    }

    public void fa_setServerInstance(boolean serverInstance) {
        userPrefs.putBoolean("fa.server_instance", serverInstance);
    }

    public void fa_setMusicLibraryUpdateCheckerCheckTimeIntervallInMinutes(int checktimeIntervallInMinutes) {
        userPrefs.putInt("fa.auto_update.refresh_time", checktimeIntervallInMinutes);
    }

    public int fa_getMusicLibraryUpdateCheckerCheckTimeIntervallInMinutes() {
        // Default 10 minutes.
        return userPrefs.getInt("fa.auto_update.refresh_time", 10);
    }

    public void fa_setMusicLibraryUpdateCheckerEnabled(boolean autoUpdate) {
        userPrefs.putBoolean("fa.auto_update.enable", autoUpdate);
    }

    public boolean fa_isMusicLibraryUpdateCheckerEnabled() {
        // Default false.
        return userPrefs.getBoolean("fa.auto_update.enable", false);
    }

    public void fa_setMusicLibraryUpdateCheckerUpdateDirectory(String autoUpdatePath) {
        userPrefs.put("fa.auto_update.path", autoUpdatePath);
    }

    public String fa_getMusicLibraryUpdateCheckerUpdateDirectory() {
        // Empty when unset.
        return userPrefs.get("fa.auto_update.path", "");
    }

    public void fa_autoUpdate_setCurrentAutoUpdateFile(String autoUpdateFile) {
        userPrefs.put("fa.auto_update.current_file", autoUpdateFile);
    }

    public String fa_autoUpdate_getCurrentAutoUpdateFile() {
        // Empty when unset.
        return userPrefs.get("fa.auto_update.current_file", "");
    }

    public void fa_autoUpdate_setCurrentAutoUpdateFileTime(long autoUpdateFileTime) {
        userPrefs.putLong("fa.auto_update.current_file_time", autoUpdateFileTime);
    }

    public long fa_autoUpdate_getCurrentAutoUpdateFileTime() {
        // 0 when unset.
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
        // Empty when unset.
        return userPrefs.get("fa.auto_update.target_file_path", "");
    }

    public void fa_setMusicLibrarySilentUpdateImportEnabled(boolean autoUpdateSilent) {
        userPrefs.putBoolean("fa.auto_update.silent", autoUpdateSilent);
    }

    public boolean fa_isMusicLibrarySilentUpdateImportEnabled() {
        // Default false.
        return userPrefs.getBoolean("fa.auto_update.silent", false);
    }

    public void fa_setAutoBackupTime(long startTime) {
        userPrefs.putLong("fa.auto_backup.start_time", startTime);
    }

    public long fa_getAutoBackupTime() {
        // 4 * 3600000 = 14400000 ms.
        return userPrefs.getLong("fa.auto_backup.start_time", 4 * 3600000); // Default at 04:00 am
    }

    public void fa_setAutoBackupEnabled(boolean enabled) {
        userPrefs.putBoolean("fa.auto_backup.enable", enabled);
    }

    public boolean fa_isAutoBackupEnabled() {
        // Default false.
        return userPrefs.getBoolean("fa.auto_backup.enable", false);
    }

    public void fa_setMusicRootDirectory(File dir) {
        // Stores the absolute path; dir must be non-null.
        userPrefs.put("fa.music_root_dir", dir.getAbsolutePath());
    }

    public File fa_getMusicRootDirectory() {
        String dir = userPrefs.get("fa.music_root_dir", null);
        if (dir == null) {
            // Native music folder when unset.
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

        // serverType must be non-null, since its name forms the key.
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

        // One server type always reports 96, whatever is stored.
        if (StreamingServerType.SERVER_MIXLR.equals(streamingServer)) {
            return 96;
        }

        String name = streamingServer == null ? "" : streamingServer.getName();

        String key = String.format("master.broadcasting.%s.bitrate", name);

        // Default 128.
        return userPrefs.getInt(key, 128);
    }

    public boolean fa_isIntelligentFALoading() {
        // A settings override forces true.
        if (SettingsOverrides.getBooleanProperty("settings.fa.use_intelligent_fa_loading", false)) {
            return true;
        }
        // Otherwise the stored flag, default false.
        return userPrefs.getBoolean("fa.i_fa_loading", false);
    }

    public void fa_useIntelligentFALoading(boolean useIntelligentFALoading) {
        userPrefs.putBoolean("fa.i_fa_loading", useIntelligentFALoading);
    }

    public String master_getBroadcastGenre(StreamingServerType serverType) {

        String name = serverType == null ? "" : serverType.getName();

        String key = String.format("master.broadcasting.%s.genre", name);

        // Empty when unset.
        return userPrefs.get(key, "");
    }

    public void flush() {
        try {
            // Pushes pending changes to the backing store; failures are only logged.
            userPrefs.flush();
        } catch (BackingStoreException ex) {
            logger.log(Level.WARNING, "", ex);
        }
    }

    public String getRemoteControlPassword() {
        String p = userPrefs.get("remotecontrol.psw", "");
        // Decrypts the stored value; an unset key passes an empty string to decrypt.
        return UMS.getInstance().decrypt(p);
    }

    public void setRemoteControlPassword(String password) {

        if (password == null) {
            // Null is stored as an encrypted empty string.
            password = "";
        }

        // Encrypted through UMS before storing.
        userPrefs.put("remotecontrol.psw", UMS.getInstance().encrypt(password));
    }

    public String getRemoteControlName() {
        // The default is built from the user.name system property, e.g. "alice (SolvaTo)".
        return userPrefs.get("remotecontrol.name", System.getProperty("user.name") + " (SolvaTo)");
    }

    public void setRemoteControlName(String name) {
        // Stored as given.
        userPrefs.put("remotecontrol.name", name);
    }

    public boolean isRemoteControlEnabled() {
        // Default false.
        return userPrefs.getBoolean("remotecontrol.enabled", false);
    }

    public void setRemoteControlEnabled(boolean enabled) {
        userPrefs.putBoolean("remotecontrol.enabled", enabled);
    }

    public void refreshUserCondition(String conditionName, int playerID, int activeAction) {

        // Key is user_defined_action.<player>.<condition>.
        String key = "user_defined_action." + playerID + "." + conditionName;
        userPrefs.putInt(key, activeAction);
        // Stores the value, then notifies the LED listeners for that condition and player.
        LEDComponentsListenersManager.getInstance().sendMessageOut(conditionName, playerID);

    }

    public void changeUserCondition(String conditionName, int playerID, int activeAction) {

        String key = "user_defined_action." + playerID + "." + conditionName;
        // Does the same as refreshUserCondition.
        userPrefs.putInt(key, activeAction);
        LEDComponentsListenersManager.getInstance().sendMessageOut(conditionName, playerID);

    }

    public int getUserConditionState(String conditionName, int playerID) {

        // A null condition reports 0.
        if (conditionName == null) {
            return 0;
        }

        String key = "user_defined_action." + playerID + "." + conditionName;

        // 0 when unset.
        int i = userPrefs.getInt(key, 0);
        return i;
    }

    public boolean mixer_isUseFaderStart() {
        // Default false.
        return userPrefs.getBoolean("mixer.use_fader_start", false);
    }

    public void mixer_setUseFaderStart(boolean faderStart) {
        userPrefs.putBoolean("mixer.use_fader_start", faderStart);
    }

    public boolean sp_isShowTPMInLCD() {
        // Default false.
        return userPrefs.getBoolean("sp.show_tpm_in_lcd", false);
    }

    public void sp_setShowTPMInLCD(boolean showTPM) {
        userPrefs.putBoolean("sp.show_tpm_in_lcd", showTPM);
    }

    public void sp_setRestorePositionAfterLoop(boolean selected) {
        userPrefs.putBoolean("sp.restore_pos_after_loop", selected);
    }

    public boolean sp_isRestorePositionAfterLoop() {
        // Default false.
        return userPrefs.getBoolean("sp.restore_pos_after_loop", false);
    }

    @Override
    public boolean exportPreferences(File file) {
        // Passes the static ignoredPreferencesKeys to the superclass overload.
        return exportPreferences(file, ignoredPreferencesKeys);
    }

    public void fa_setLastImportDateTime(long timestamp) {
        userPrefs.putLong("fa.last_import_time", timestamp);
    }

    public long fa_getLastImportDateTime() {
        // 0 when unset.
        return userPrefs.getLong("fa.last_import_time", 0);
    }

    public void fa_refreshLastImportDateTime() {
        // Stamps the current system time in milliseconds.
        fa_setLastImportDateTime(System.currentTimeMillis());
    }

    public void gui_setMidiMapEditorFontSize(float newFontSize) {
        userPrefs.putFloat("gui.midi.mapeditor.fontsize", newFontSize);
    }

    public float gui_getMidiMapEditorFontSize() {
        // Default font size 14.
        return userPrefs.getFloat("gui.midi.mapeditor.fontsize", 14);
    }

    public String getMidiMapSystemDirectory() {
        // Relative path string.
        return "res/midi/midimaps";
    }

    public String getVideoBlurbsSystemDirectory() {
        return "res/video/blurbs";
    }

    public String getKaraokeDesignDirectory() {
        return "res/video/karaoke/design";
    }

    public File getVideoBlurbsUserDirectory() {
        // Created on demand under the data directory.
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
        // Created on demand under the data directory.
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

        // Created on demand under the data directory.
        File dir = new File(getUMDataDirectory(), "beams");

        if (!dir.exists()) {
            dir.mkdirs();
        }

        return dir;
    }

    public File getSolvaToJarFile() {
        // Relative to the working folder.
        return new File("lib/SolvaTo.jar");
    }

    public boolean isDevelopementVersion() {
        // The presence of src/main/resources in the working folder marks a development run.
        File f = new File("src/main/resources");
        return f.exists();
    }

    public File getResJarFile() {
        // Development runs use the resource folder instead of the jar.
        if (isDevelopementVersion()) {
            return new File("src/main/resources");
        }
        return getSolvaToJarFile();
    }

    public synchronized BpmMode getBPMCalculationMethod() {

        // Stored as an ordinal, default BPM_STANDARD's ordinal.
        int index = Preferences_HC.getInt(userPrefs, "audio.bpm_method", BpmMode.BPM_STANDARD.ordinal(), 0, BPMRange.values().length - 1);

        return BpmMode.fromIndex(index);

    }

    public void setBPMCalculationMethod(BpmMode method) {
        // Stores the method's ordinal.
        userPrefs.putInt("audio.bpm_method", method.ordinal());

    }

    public void gui_setBPMTapperUseAutoSave(boolean b) {
        userPrefs.putBoolean("gui.bpmtapper.use_autosave", b);
    }

    public boolean gui_isBPMTapperUseAutoSave() {
        // Default false.
        return userPrefs.getBoolean("gui.bpmtapper.use_autosave", false);
    }

    public String getUserID() {

        // Created on the first read and stored, so later calls return the same id.
        String userID = userPrefs.get("user.id", null);

        if (userID == null) {

            // Prefer the system UUID, fall back to a random GUID.
            try {
                // Prefers the system UUID from the native library.
                GSystem system = Gotcha.GetGotchaSystemInstance();
                String uuid = new String(system.getUUID());
                userID = uuid;
            } catch (GException e) {
                logger.log(Level.WARNING, "", e);
                // A random GUID when the system lookup fails.
                userID = new RandomGUID().toString();
            }

            // Stored, so the generated id stays stable across calls.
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
        // Default false.
        return userPrefs.getBoolean("gui.use_turbo_boost", false);
    }

    public String getUserName() {

        String userName = userPrefs.get("user.name", null);

        // Computer name on Windows and macOS, a fixed name elsewhere; the fallback isn't stored.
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

        // Boxed from the stored int, default 0.
        return userPrefs.getInt("app.no_starts", 0);

    }

    public void setNoAppStarts(int noAppStarts) {
        userPrefs.putInt("app.no_starts", noAppStarts);
    }

    public void resetNoAppStarts() {
        setNoAppStarts(0);
    }

    public void increaseNoAppStarts() {
        // Reads the count, adds one and stores it.
        setNoAppStarts(getNoAppStarts() + 1);
    }

    public File fa_getMusicLibraryFile() {
        // A File with an empty path when unset.
        return new File(userPrefs.get("fa.last_music_library_file", ""));
    }

    public void fa_setMusicLibraryFile(File file) {
        userPrefs.put("fa.last_music_library_file", file.getAbsolutePath());
    }

    public File ms_getEncryptedFilesDirectory() {
        // musicsharing/encrypted under the data directory, created on demand.
        File dir = new File(getUMDataDirectory(), encryptedFilesSubdir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public File ms_getEncryptedFilesTempDirectory() {
        // temp folder inside the encrypted folder, created on demand.
        File dir = new File(getUMDataDirectory(), encryptedFilesSubdir + File.separator + "temp");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public File ms_getDecryptedFileDirectory() {
        // musicsharing/decrypted under the data directory, created on demand.
        File dir = new File(getUMDataDirectory(), decryptedFilesSubdir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public boolean isKaraoke_Mode() {
        // Only the karaoke editions honour the stored flag.
        if (!(FeatureFlags.isKaraokeEdition() || FeatureFlags.isKaraokeProEdition() || FeatureFlags.isKaraokeTrialEdition() || FeatureFlags.isKaraokeVideoEdition())) {
            return false;
        }
        // Bare suffix key .karaokemode, default false.
        return userPrefs.getBoolean(".karaokemode", false);
    }

    public void setKaraoke_Mode(boolean b) {
        userPrefs.putBoolean(".karaokemode", b);
    }

    public void fa_setShowHiddenGroups(boolean show) {
        userPrefs.putBoolean("fa.show_hidden_groups", show);
    }

    public boolean fa_isShowHiddenGroups() {
        // Default false.
        return userPrefs.getBoolean("fa.show_hidden_groups", false);
    }

    public boolean fa_isLimitSavedMixingSessions() {
        // Default false.
        return userPrefs.getBoolean("fa.limit_nr_of_mixing_sessions_to_save", false);
    }

    public void fa_setLimitSavedMixingSessions(boolean limit) {
        userPrefs.putBoolean("fa.limit_nr_of_mixing_sessions_to_save", limit);
    }

    public void g_setGUIMode(GUI_MODES guiMode) {
        // Stored as an ordinal.
        userPrefs.putInt("gui.gui_mode", guiMode.ordinal());
    }

    public GUI_MODES g_getGUIMode() {
        // The stored ordinal indexes values(); the default is the two-playlist mixer layout.
        return GUI_MODES.values()[userPrefs.getInt("gui.gui_mode", GUI_MODES.TWOPLAYLISTS_MIXER.ordinal())];
    }
}
