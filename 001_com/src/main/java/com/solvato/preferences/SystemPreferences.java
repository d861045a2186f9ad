/*
 * Central settings store of the application. One lazily built instance wraps a java.util.prefs
 * node, userPrefs from the superclass, and offers typed getters and setters; most of them pair a
 * string key with a default that applies while the key is unset. The constructor runs init, which
 * applies the stored locale, reads startup system properties, and, when the current node is empty,
 * copies settings from the first older-version node found in a fixed order. init then loads an XML
 * side file of layout strings into layoutSettingsCache. Some values are cached in nullable fields
 * after their first read, so their setters update both the node and the field, and several video
 * setters also push the new value to VideoMixController. Layout strings stay in the cache until
 * save writes the side file, while node values reach the backing store through flush or the node's
 * own persistence.
 */
package com.solvato.preferences;
import com.solvato.app.IgnoredPreferencesKey;
import com.solvato.widgets.video.VideoMixConfig;
import com.solvato.widgets.video.VideoTransitionEnum;
import com.solvato.widgets.video.blurb.Blurb;
import com.solvato.widgets.video.visualization.Visual;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import com.solvato.app.AppMetaData;
import com.solvato.broadcast.MixlrBroadcastDao;
import com.solvato.options.video.LockFunctionEnum;
import com.solvato.widgets.video.VideoMixController;
import com.solvato.widgets.video.VideoMixPreviewWidget;
import com.solvato.widgets.video.blurb.BlurbManager;
import java.awt.Font;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.jar.Attributes;
import java.util.logging.Level;
import javafx.beans.property.ReadOnlyBooleanProperty;
import com.jidesoft.swing.FolderChooser;
import com.l2fprod.common.swing.JFontChooser;
import com.solvato.app.Preferences_HC;
import com.solvato.id3.ArchiveFile;
import com.solvato.id3.TrackNumberFormat;
import com.solvato.main.view.swingcomponents.MyUMJTable;
import com.solvato.main.view.swingcomponents.UMJTree;
import com.solvato.model.AbstractPlayer;
import com.solvato.model.PlayerBase;
import com.solvato.model.licence.SampleRate;
import com.solvato.model.licence.MixerQuality;
import com.solvato.model.licence.ScratchingQuality;
import com.solvato.model.licence.SoundSystem;
import com.solvato.model.licence.TimeStretchingQuality;
import com.solvato.util.UMS;
import com.solvato.widgets.video.chroma.TransitionEffect;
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
import com.solvato.itunes.ITunesManager;
import com.solvato.main.FilenameExtensionFilterEnum;
import com.solvato.main.view.clock.UMClockPanel;
import com.solvato.main.view.skinning.DefaultSkin;
import com.solvato.main.view.skinning.DefaultSkinsMapBasic;
import com.solvato.main.view.skinning.DefaultSkinsMapFree;
import com.solvato.main.view.skinning.DefaultSkinsMapHome;
import com.solvato.main.view.skinning.DefaultSkinsMapProfessional;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.SearchType;
import com.solvato.options.FATableDoubleClickActions;
import com.solvato.util.HC_UI;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;
import javax.swing.KeyStroke;
import javax.swing.ToolTipManager;
import com.solvato.jnative.win.JNativeWindows;
import com.solvato.light.LightController;
import com.solvato.model.licence.Player;
import com.solvato.util.HC_OS;
import com.solvato.widgets.dualsoundplayer.middleconsole.PlayerCoverWidget;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.sampleplayer.SamplePlayerWidget;
import com.solvato.widgets.specialeffects.SpecialEffectsWidget;
import java.awt.Point;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.widgets.filearchive.UMWidget_AC;
import com.solvato.widgets.filearchive.WidgetChooser;
import com.solvato.model.licence.BPMPrecision;
import com.solvato.model.licence.BpmRange;
import com.solvato.model.pn.mixdownformat.MixdownFormat;
import com.solvato.model.licence.StreamingServer;
import com.solvato.options.PLTableDoubleClickActions;
import com.solvato.usermanagement.UserRightsEnum;
import com.solvato.usermanagement.UserManager;
import com.solvato.widgets.master.agc.AGCSetting;
import java.beans.XMLEncoder;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import model.PlayerNative;
import model.playernative.gotcha.GFeature;
import com.bley.java.awt.HC_AWT;
import com.bley.javax.xml.JDOM_HC;
import com.solvato.id3.SystemGroup;
import com.solvato.main.ListsEnum;
import com.solvato.model.licence.PlayerGroup;
import com.solvato.widgets.dualsoundplayer.AutoDJManager;
import com.solvato.widgets.filearchive.WidgetChooserHeaderMode;
import org.jdom.Element;
import com.bley.j2ee.util.RandomGUID;
import com.solvato.monitor.FeatureFlags;
import com.solvato.jnative.mac.JNativeMacJava7;
import com.solvato.main.view.GUI_MODES;
import com.solvato.midi.midi_learn.LEDComponentsListenersManager;
import com.solvato.model.licence.BpmDetectionMode;
import model.playernative.gotcha.GException;
import model.playernative.gotcha.GSystem;
import model.playernative.gotcha.Gotcha;

/**
 * Extends SolvaToPreferences, which supplies userPrefs, logger, the application directory helpers,
 * createUserPrefs and the export overload used further down. The public static String constants
 * name keys in the node. Many accessors use the same strings as literals instead of the constants,
 * so changing a key means changing both places.
 */
public class SystemPreferences extends SolvaToPreferences {
	
	public static final String EMPTY = "";
	
	public static final String COVERS_DIR = "covers";
	
	public static final String SKINS_DIR = "skins";
	
	public static final String VISUALIZATION_DIR = "visualization";
	
	/**
	 * Relative path built with the platform separator, so it reads musicsharing\encrypted on
	 * Windows and musicsharing/encrypted elsewhere. ms_getEncryptedFilesDirectory resolves it
	 * under the data directory, and ms_getEncryptedFilesTempDirectory adds a temp level below it.
	 */
	public static final String ENCRYPTED_SHARING_DIR = "musicsharing" + File.separator + "encrypted";
	
	/**
	 * Counterpart of ENCRYPTED_SHARING_DIR, resolved under the data directory by
	 * ms_getDecryptedFileDirectory, which creates it when it is missing.
	 */
	public static final String DECRYPTED_SHARING_DIR = "musicsharing" + File.separator + "decrypted";
	
	/**
	 * Path below the data directory that fa_getMusicPlayerAppDirectory creates on demand; the
	 * separator makes it apps\musicplayer or apps/musicplayer depending on the platform.
	 */
	public static final String musicPlayerAppFolder = "apps"
			+ File.separator + "musicplayer";
	
	/**
	 * Static JavaFX flag shared by the whole process. openGLLockedProperty gives observers only
	 * the read-only view, so a value can be set only through this wrapper, while listeners and
	 * bindings can still follow every change.
	 */
	public static ReadOnlyBooleanWrapper openGLLocked =  new ReadOnlyBooleanWrapper();
	
	public static final String PID = "pid";
	
	/**
	 * Prefix for preview player keys; SOUNDCARD_KEY, PP_ACTIVE_PLAYLIST and PP_ACTIVE_FILEARCHIVE
	 * append to it and give pp.soundcard, pp.active.playlist and pp.active.filearchive.
	 */
	public static final String PP = "pp";
	
	public static final String SOUNDCARD_KEY = PP
			+ ".soundcard";
	
	public static final String PP_ACTIVE_PLAYLIST = PP
			+ ".active.playlist";
	
	public static final String PP_ACTIVE_FILEARCHIVE = PP
			+ ".active.filearchive";
	
	/**
	 * Prefix of the audio sample player keys. getSamplePlayerLastSampleBank adds one more dot and
	 * the player id to the bank key, so player 2 reads sampleplayer.last_sample_bank.2.
	 */
	public static final String SAMPLE_PLAYER_ID = "sampleplayer";
	
	public static final String SAMPLE_PLAYER_LAST_SAMPLE_BANK = SAMPLE_PLAYER_ID
			+ ".last_sample_bank";
	
	public static final String SAMPLE_PLAYER_LAST_SAMPLE = SAMPLE_PLAYER_ID
			+ ".last_sample";
	
	public static final String SAMPLE_PLAYER_SOUNDCARD = SAMPLE_PLAYER_ID
			+ ".soundcard";
	
	public static final String SAMPLE_PLAYER_PLAYOVER_VOLUME = SAMPLE_PLAYER_ID
			+ ".playover.volume";
	
	public static final String SAMPLE_PLAYER_VOLUME = SAMPLE_PLAYER_ID
			+ ".volume";
	
	/**
	 * Prefix of the video sample player keys, built the same way as those of the audio sample
	 * player.
	 */
	public static final String VIDEO_SAMPLE_PLAYER = "videosampleplayer";
	
	public static final String VIDEO_SAMPLE_PLAYER_LAST_SAMPLE_BANK = VIDEO_SAMPLE_PLAYER
			+ ".last_sample_bank";
	
	public static final String VIDEO_SAMPLE_PLAYER_LAST_SAMPLE = VIDEO_SAMPLE_PLAYER
			+ ".last_sample";
	
	public static final String VIDEO_SAMPLE_PLAYER_SOUNDCARD = VIDEO_SAMPLE_PLAYER
			+ ".soundcard";
	
	/**
	 * Despite the generic name, the value is videosampleplayer.playover.volume, because the key is
	 * built on VIDEO_SAMPLE_PLAYER.
	 */
	public static final String PLAYOVER_VOLUME_KEY = VIDEO_SAMPLE_PLAYER
			+ ".playover.volume";
	
	public static final String VIDEO_SAMPLE_PLAYER_VOLUME = VIDEO_SAMPLE_PLAYER
			+ ".volume";
	
	public static final String IMAGE_SAMPLE_PLAYER = "imagesampleplayer";
	
	public static final String IMAGE_SAMPLE_PLAYER_LAST_SAMPLE_BANK = IMAGE_SAMPLE_PLAYER
			+ ".last_sample_bank";
	
	public static final String IMAGE_SAMPLE_PLAYER_LAST_SAMPLE = IMAGE_SAMPLE_PLAYER
			+ ".last_sample";
	
	public static final String VISUAL_SAMPLE_PLAYER = "visualsampleplayer";
	
	public static final String VISUAL_SAMPLE_PLAYER_LAST_SAMPLE_BANK = VISUAL_SAMPLE_PLAYER
			+ ".last_sample_bank";
	
	public static final String VISUAL_SAMPLE_PLAYER_LAST_SAMPLE = VISUAL_SAMPLE_PLAYER
			+ ".last_sample";
	
	/**
	 * Prefix of general keys such as g.locale, g.skin and g.switchmode. Several of these are among
	 * the keys that the static initializer lists as ignored.
	 */
	public static final String G = "g";
	
	/**
	 * Read by getGVersion, which falls back to the running application version while this key is
	 * unset.
	 */
	public static final String G_VERSION = G + ".version";
	
	public static final String G_PRODUCT_ID = G + ".productid";
	
	public static final String G_LAST_KEYMAPPING_DIR = G
			+ ".last_keymapping_dir";
	
	// Ist SolvaTo im Fullscreen?
	public static final String G_FULLSCREEN = G + ".fullscreen";
	
	public static final String G_LAST_CDDEVICE_INDEX = G + ".last_cddevice_index";
	
	public static final String G_TRAY_ON_FRAME_CLOSING = G + ".tray_on_frame_closing";
	
	public static final String G_ASK_ON_FRAME_CLOSING = G+ ".ask_on_frame_closing";
	
	public static final String G_MINIMODE_ON_FRAME_CLOSING = G + ".minimode_on_frame_closing";
	
	public static final String G_PUID = G + ".puid";
	
	public static final String G_PUID_VE = G + ".puid_ve";
	
	public static final String G_CLOCKTYPE = G + ".clocktype";
	
	public static final String G_SHOW_TOOLTIPS = G + ".showTooltips";
	
	public static final String G_SWITCHMODE = G + ".switchmode";
	
	public static final String G_SWITCHLAYOUT = G + ".switchlayout";
	
	public static final String G_LAST_CDDEVICE = G + ".last_cddevice";
	
	public static final String G_LOCALE = G + ".locale";
	
	public static final String G_SHOW_CONFIRMATION_ON_QUIT = G + ".show_confirmation_on_quit";
	
	public static final String G_PLAYER_INTERRUPT_CONFIRMATION = G + ".player_interrupt_confirmation";
	
	public static final String G_DEBUGGING = G + ".debugging";
	
	public static final String G_ANTIALIASING = G + ".antialiasing";	
	
	public static final String G_CHECK_FOR_UPDATES = G + ".check_for_updates";
	
	public static final String G_SKIN = G + ".skin";
	
	public static final String G_SKIN_COLORSCHEME = G + ".skin_colorscheme";
	
	public static final String G_SHOW_ERROR_REPORT_DIALOG = G + ".show_error_report_dialog";
	
	public static final String G_SHOW_INFO_PANEL = G + ".show_info_panel";
	
	/**
	 * Waveform refresh time, read by getWaveformRefreshTime with default 10 and bounds 0 to 500.
	 */
	public static final String GUI_WAVEFORM_REFRESH_TIME = "gui.waveform.refreshTime";
	
	// Zoomstufe der Wellenformdarstellung
	public static final String GUI_WAVEFORM_ZL = "gui.waveform.zl";
	
	// Anzeige von Waveformen im SoundPlayer
	public static final String GUI_WAVEFORM_ENABLED = "gui.waveform.enabled";
	
	public static final String GUI_MULTIPLAYER_ENABLED = "gui.multiplayer.enabled";
	
	public static final String GUI_KNOBMODE = "gui.knobmode";
	
	public static final String GUI_PITCHSLIDERMODE = "gui.pitchslidermode";
	
	public static final String GUI_USER_IMAGE = "gui.user_image";
	
	/**
	 * zuletzt ausgewählte Verzeichnisse bei Öffnendialogen
	 */
	public static final String G_LAST_OPEN_DIRS = G + ".last_open_dirs";
	
	public static final String G_SM = G + ".sm";
	
	public static final String G_GENRES_LIST_FILE = G + ".genres_list_file";
	
	public static final String G_DANCESTYLE_LIST_FILE = G + ".dancestyle_list_file";
	
	/**
	 * Last installation time as a long; getLastInstallationTime returns 0 while it is unset.
	 */
	public static final String G_LIT = G + ".lit";
	
	public static final String GUI_SHOW_MENUS_COMPLETELY = "gui.show_menus_completely";
	
	public static final String GUI_USE_QUICK_SEARCH = "gui.use_quick_search";
	
	public static final String GUI_EMPTY_FA_DIALOG = "gui.empty_fa_dialog";
	
	/**
	 * Custom track number pattern. gui_getID3TrackDisplayFormatPattern uses it only when the index
	 * key selects TRACKFORMAT_CUSTOM.
	 */
	public static final String GUI_ID3_TRACK_DF = "gui.id3.track_df";
	
	/**
	 * Index into TrackNumberFormat, read with default 0 and bounds from 0 to the number of formats
	 * minus one.
	 */
	public static final String GUI_ID3_TRACK_DFINDEX = "gui.id3.track_dfindex";
	
	public static final String GUI_ID3_TRACK_ZEROPADDING = "gui.id3.track_zeropadding";
	
	/**
	 * Font stored as name,style,size text, produced by _encodeFont and parsed by _decodeFont.
	 */
	public static final String GUI_TABLE_FONT = "gui.table.font";
	
	public static final String GUI_USE_UPPERCASE_FONT = "gui.use_uppercase_font";
	
	/**
	 * Prefix only: wc_getHeaderMode and wc_setHeaderMode add a dot and a chooser id, and the value
	 * stored there looks like 2.1.
	 */
	public static final String GUI_WIDGETCHOOSER_HEADERMODE = "gui.widgetchooser.headermode";
	
	public static final String GUI_MIXER_MASTER_WIDGETS = "gui.mixer_master_widgets";
	
	public static final String GUI_USE_3_WIDGETS_IN_MC = "gui.use_3_widgets_in_mc";
	
	public static final String GUI_MIDI_MAPEDITOR_FONTSIZE = "gui.midi.mapeditor.fontsize";
	
	public static final String GUI_BPMTAPPER_USE_AUTOSAVE = "gui.bpmtapper.use_autosave";
	
	public static final String GUI_SHOW_DATES_AS_LOCAL_TIME = "gui.show_dates_as_local_time";
	
	public static final String GUI_SHOW_USE_RED_DOT_AS_24H_INDICATOR = "gui.show.use_red_dot_as_24h_indicator";
	
	public static final String GUI_SHOW_WARN_USER_SONG_PLAYED_LAST3_DAYS_AT_THE_SAME_TIME = "gui.show.warn_user_song_played_last3_days_at_the_same_time";
	
	public static final String GUI_SHOW_WARN_USER_SONG_READONLY = "gui.show.warn_user_song_readonly";
	
	public static final String GUI_USE_TURBO_BOOST = "gui.use_turbo_boost";
	
	public static final String GUI_GUI_MODE = "gui.gui_mode";
	
	public static final int VALUE_0 = 0;
	
	public static final int VALUE_1 = 1;
	
	public static final String GUI_MIDDLECONSOLE_WIDGET_FIXED_MODE = "gui.middleconsole_widget_fixed_mode";
	
	public static final String GUI_SHOW_ROTATIONCOVER = "gui.show_rotationcover";
	
	public static final String GUI_BACKGROUND_IMAGE_ROTATION = "gui.background_image_rotation";
	
	public static final String GUI_RETINA_SCALEFACTOR = "gui.retina_scalefactor";
	
	
	/**
	 * Holds the name of a ListsEnum constant, which getMusicReceiverList turns back into the
	 * constant with ListsEnum.valueOf.
	 */
	public static final String MR_LIST = "mr.list";
	
	//
	// Settings for the Mixer
	//
	public static final String MIXER_FADING_DURATION = "mixer.fading_duration";
	
	/**
	 * Fade lengths are stored in milliseconds as longs: the global mixer.fading_duration and these
	 * per-player maximums for players 1 to 4. getMaxFadingDurationAsMS falls back to the global
	 * value while a player's key is unset.
	 */
	public static final String MIXER_MAX_FADING_DURATION_P1 = "mixer.max_fading_duration_p1";
	
	public static final String MIXER_MAX_FADING_DURATION_P2 = "mixer.max_fading_duration_p2";
	
	public static final String MIXER_MAX_FADING_DURATION_P3 = "mixer.max_fading_duration_p3";
	
	public static final String MIXER_MAX_FADING_DURATION_P4 = "mixer.max_fading_duration_p4";
	
	public static final String MIXER_AUTOMIX_ENDLESS_LOOP = "mixer.automix.endless_loop";	
	
	public static final String MIXER_AUTOMIX_BEATMATCHED = "mixer.automix.beatmatched";
	
	/**
	 * Read with default 20 and bounds 0 to 100 by mixer_getAutoDJSyncBPMLimit.
	 */
	public static final String MIXER_AUTOMIX_SYNC_BPM_LIMIT = "mixer.automix.sync_bpm_limit";
	
	/**
	 * Pause between tracks, read with default 0 and bounds 0 to 120000 by
	 * mixer_getAutoDJPauseInMS.
	 */
	public static final String MIXER_AUTOMIX_PAUSE = "mixer.automix.pause";
	
	public static final String MIXER_AUTOMIX_MOVE_CROSSFADERS = "mixer.automix.move_crossfaders";
	
	public static final String MIXER_AUTOMIX_ASYNCHRONIOUS_FADING = "mixer.automix.asynchronious_fading";
	
	public static final String MIXER_AUTOMIX_RESET_TEMPO_AFTER_FADING = "mixer.automix.reset_tempo_after_fading";
	
	
	//
	// Mixer-GUI-Parameters
	//
	public static final String MIXER_CROSSFADER = "mixer.crossfader";
	
	public static final String MIXER_FADINGMODE = "mixer.fadingmode";
	
	/**
	 * Byte array of four coordinates. getLeftCustomFadingLine defaults to 0, 0, 100, 50, and
	 * getRightCustomFadingLine mirrors it as 100, 0, 0, 50 for the right line.
	 */
	public static final String MIXER_FADINGMODE_LEFT_CUSTOM_FADING_LINE = "mixer.fadingmode.left_custom_fading_line";
	
	public static final String MIXER_FADINGMODE_RIGHT_CUSTOM_FADING_LINE = "mixer.fadingmode.right_custom_fading_line";
	
	/**
	 * Replay gain reference level in dB, 91.0 while unset.
	 */
	public static final String MIXER_RG_REFVOLUME = "mixer.rg.refvolume";
	
	public static final String MIXER_RG_GAINOFFSETWITHRG = "mixer.rg.gainOffsetWithRG";
	
	public static final String MIXER_RG_GAINOFFSETWITHOUTRG = "mixer.rg.gainOffsetWithoutRG";
	
	public static final String MIXER_RG_ISVOLUMENORMALIZATION = "mixer.rg.isVolumeNormalization";
	
	/**
	 * beim der Berechnung überspringen....
	 */
	public static final String MIXER_RG_SKIN_ANALYSED_TRACKS = "mixer.rg.skip_analysed_tracks";
	
	/**
	 * beim Berechnung überspringen....
	 */
	public static final String MIXER_BPMCALC_SKIP_ANALYSED_TRACKS = "mixer.bpmcalc.skip_analysed_tracks";
	
	public static final String MIXER_BPM_PRECISION = "mixer.bpm.precision";
	
	public static final String MIXER_BPM_REALTIME = "mixer.bpm.realtime";
	
	public static final String MIXER_BPM_REALTIME_WRITE_TO_ID3 = "mixer.bpm.realtime_write_to_id3";
	
	/**
	 * Same string as MIXER_USE_FADER_START; mixer_isUseFaderStart and mixer_setUseFaderStart use
	 * it as a literal.
	 */
	public static final String USE_FADER_START_KEY = "mixer.use_fader_start";
	
	public static final String MIXER_RESET_CROSSFADER_ON_QUIT = "mixer.reset_crossfader_on_quit";
	
	public static final String GENERAL_FC_CREATE_GROUPS_FOR_DIRS = "general.fc.create_groups_for_dirs";
	
	public static final String GENERAL_FC_LOAD_DIRS_RECURSIVE = "general.fc.load_dirs_recursive";

	//
	// Master
	//
	// Lautstärke
	public static final String MASTER_VOLUME = "master.volume";
	
	// Gain
	public static final String MASTER_GAIN = "master.gain";
	
	/**
	 * Comma-separated integers such as 3,5,7. master_setMasterEQFaderValues writes them and
	 * master_getMasterEQFaderValues parses them back into an int array.
	 */
	public static final String MASTER_EQ_FADERS = "master.eq.faders";
	
	/**
	 * Short key of the master EQ switch, read by isMasterEQOnOff with default true.
	 */
	public static final String MEQEN = "meqen";
	
	public static final String MASTER_MR_GAIN = "master.mr.gain";
	
	public static final String MASTER_MR_SYSTEM1 = "master.mr.system1";
	
	public static final String MASTER_MR_SYSTEM2 = "master.mr.system2";
	
	// start of the dynamic masterkeys for broadcasting
	public static final String MASTER_BROADCASTING_FORMAT = "master.broadcasting.%s";
	
	/**
	 * The broadcasting constants carry a %s for a server name. master_getStreamingServerType and
	 * master_setStreamingServerType, however, use this value as it stands, %s included, as a
	 * single key shared by all servers.
	 */
	public static final String MASTER_BROADCASTING_SERVER_TYPE = MASTER_BROADCASTING_FORMAT
			+ ".server_type";
	
	/**
	 * The per-server getters and setters pass the template through String.format, so for a server
	 * named X the URL lives under master.broadcasting.X.url, and a null server in a getter gives
	 * master.broadcasting..url.
	 */
	public static final String MASTER_BROADCASTING_URL = MASTER_BROADCASTING_FORMAT
			+ ".url";
	
	public static final String MASTER_BROADCASTING_STATION_URL = MASTER_BROADCASTING_FORMAT
			+ ".station_url";
	
	public static final String MASTER_BROADCASTING_LOGIN = MASTER_BROADCASTING_FORMAT
			+ ".login";
	
	public static final String MASTER_BROADCASTING_PW = MASTER_BROADCASTING_FORMAT
			+ ".pw";
	
	public static final String MASTER_BROADCASTING_PORT = MASTER_BROADCASTING_FORMAT
			+ ".port";
	
	public static final String MASTER_BROADCASTING_BITRATE = MASTER_BROADCASTING_FORMAT
			+ ".bitrate";
	
	public static final String MASTER_BROADCASTING_SERVER_MOUNT = MASTER_BROADCASTING_FORMAT
			+ ".server_mount";
	
	public static final String BROADCASTING_NAME = MASTER_BROADCASTING_FORMAT
			+ ".name";
	
	public static final String MASTER_BROADCASTING_GENRE = MASTER_BROADCASTING_FORMAT
			+ ".genre";
	
	/**
	 * Backs master_isPublicBroadcast and master_setPublicBroadcast; both pass their public flag
	 * through this key.
	 */
	public static final String MASTER_BROADCASTING_PRIVATE = MASTER_BROADCASTING_FORMAT
			+ ".private";
	
	public static final String MASTER_BROADCASTING_MIXLR_USERNAME = MASTER_BROADCASTING_FORMAT
			+ ".mixlr.username";
	
	public static final String MASTER_BROADCASTING_MIXLR_CATEGORY = MASTER_BROADCASTING_FORMAT
			+ ".mixlr.category";
	
	// ende of the dynamic masterkeys for broadcasting
	
	
	public static final String BROADCASTING_NAME_ALT = MASTER_BROADCASTING_FORMAT
			+ ".name";
	
	// Codec der Aufnahme
	public static final String MASTER_MR_OUTPUT_FORMAT = "master.mr.output_format";
	
	
	/**
	 * Output directory of mix recordings. When unset, master_getMixRecordingOutputDirectory falls
	 * back to the recordings directory.
	 */
	public static final String MASTER_MR_OUTPUT_DIR = "master.mr.output_dir";
	
	public static final String MASTER_MR_OUTPUT_LOCATION = "master.mr.output_location";
	
	/**
	 * Recording file name chosen by the user, without suffix; the suffix comes from the output
	 * format name when the name is read.
	 */
	public static final String MASTER_MR_OUTPUT_NAME = "master.mr.output_name";
	
	public static final String MASTER_MR_OUTPUT_BITRATE = "master.mr.output_bitrate";
	
	public static final String MASTER_MR_OUTPUT_BITRATE_INDEX = "master.mr.output_bitrate_index";
	
	// AGC
	public static final String MASTER_AGC_ENABLE = "master.agc.enable";
	
	/**
	 * Serialized AGCSetting text, written by master_setAGCSettings and turned back into an object
	 * with AGCSetting.deserialize.
	 */
	public static final String MASTER_AGC_SETTINGS = "master.agc.settings";

	//
	// Audio
	//
	public static final String AUDIO = "audio";
	
	public static final String AUDIO_OUT_LATENCY = "audio.out.latency";
	
	public static final String AUDIO_IN_LATENCY = "audio.in.latency";
	
	// die eingestellte Range an Pitchfader in Prozenten
	public static final String AUDIO_PITCH_RANGE = "audio.pitch_range";
	
	public static final String AUDIO_PITCH_MINORINCREMENT = "audio.pitch_minorincrement";
	
	public static final String AUDIO_PITCH_MAJORINCREMENT = "audio.pitch_majorincrement";
	
	public static final String AUDIO_FRAMESEARCHLENGTH = "audio.frameSearchLength";
	
	public static final String AUDIO_MIXER_QUALITY = "audio.mixer_quality";
	
	public static final String AUDIO_TIME_STRECH_QUALITY = "audio.time_strech_quality";
	
	public static final String AUDIO_SCRATCHING_QUALITY = "audio.scratching_quality";
	
	// globale Engineparameter
	public static final String AUDIO_FREQUENCY = "audio.frequency";
	
	public static final String AUDIO_RG_FOR_SD = "audio.rg_for_sd";
	
	public static final String AUDIO_SD_TRH = "audio.sd.trh";
		
	public static final String AUDIO_SD_ENABLED = "audio.sd.enabled";
		
	public static final String AUDIO_BPM_RANGE = "audio.bpm_range";
		
	public static final String AUDIO_BPM_METHOD = "audio.bpm_method";
	
	public static final String AUDIO_SOUNDSYSTEM = "audio.soundsystem";
	
	//
	// Main+Monitor-Ausgabe für jeden Spieler
	//
	public static final String AUDIO_PLAYER_MAINSND_FORMAT = AUDIO + ".player.%d.mainsnd";
	
	/**
	 * Fixed keys for players 1 and 2, used by setPlayerSoundcards_. setPlayerSoundcards and the
	 * soundcard getters format AUDIO_PLAYER_MAINSND_FORMAT instead, where %d is the player number,
	 * so player 3 gives audio.player.3.mainsnd.
	 */
	public static final String AUDIO_PLAYER_1_MAINSND = "audio.player.1.mainsnd";
	
	public static final String AUDIO_PLAYER_2_MAINSND = "audio.player.2.mainsnd";
	
	/**
	 * Monitor counterpart of the main output template; %d is filled with the player number.
	 */
	public static final String AUDIO_PLAYER_MONITORSND_FORMAT = AUDIO + ".player.%d.monitorsnd";
	
	public static final String AUDIO_PLAYER_1_MONITORSND = "audio.player.1.monitorsnd";
	
	public static final String AUDIO_PLAYER_2_MONITORSND = "audio.player.2.monitorsnd";
	
	//
	// AudioRecorder
	//
	public static final String AUDIO_RECORD = "audio.record";
	
	public static final String AUDIO_PREF_ASIO_DRIVER = "audio.pref_asio_driver";
	
	//
	// Inputs
	//
	public static final String AUDIO_INPUT_1_MAINSND_OUT = "audio.input.1.mainsnd.out";
	
	/**
	 * Output cards of the three line inputs. The accessors map input player ids 6, 7 and 8 to
	 * slots 1, 2 and 3 of these keys.
	 */
	public static final String AUDIO_INPUT_2_MAINSND_OUT = "audio.input.2.mainsnd.out";
	
	public static final String AUDIO_INPUT_3_MAINSND_OUT = "audio.input.3.mainsnd.out";
	
	public static final String AUDIO_INPUT_1_MONITORSND_OUT = "audio.input.1.monitorsnd.out";
	
	public static final String AUDIO_INPUT_2_MONITORSND_OUT = "audio.input.2.monitorsnd.out";
	
	public static final String AUDIO_INPUT_3_MONITORSND_OUT = "audio.input.3.monitorsnd.out";
	
	/**
	 * Recording card of each line input, written as the last argument of setInputSoundcards and
	 * read by getInputMainSoundcard_in.
	 */
	public static final String AUDIO_INPUT_1_MAINSND_IN = "audio.input.1.mainsnd.in";
	
	public static final String AUDIO_INPUT_2_MAINSND_IN = "audio.input.2.mainsnd.in";
	
	public static final String AUDIO_INPUT_3_MAINSND_IN = "audio.input.3.mainsnd.in";
		
	/**
	 * Prefix of the tov keys. The getters read them with fixed bounds, for example
	 * tov.param.threshold between 0 and 128.
	 */
	public static final String TOV = "tov";
	
	public static final String TOV_OUTPUT_DEVICE = TOV + ".outputDevice";
		
	public static final String TOV_RECORDING_DEVICE = TOV + ".recordingDevice";
	
	public static final String TOV_RECORDING_PORT = TOV + ".recordingPort";
		
	public static final String TOV_PARAM_OUTPUT_VOLUME = TOV + ".param.outputVolume";
		
	public static final String TOV_PARAM_REDUCED_VOLUME = TOV + ".param.reducedVolume";
	
	public static final String TOV_PARAM_RELEASE_DELAY = TOV + ".param.releaseDelay";
	
	public static final String TOV_PARAM_THRESHOLD = TOV + ".param.threshold";
		
	public static final String TOV_AUTOMODE = TOV + ".automode";
	
	//
	// Filearchive
	//
	public static final String FA = "fa";
	
	/**
	 * Archive database directory. It is among the ignored keys, so copies from older nodes that
	 * use the ignore list leave it out.
	 */
	public static final String FA_DB_DIR = FA + ".db_dir";
	
	public static final String FA_HIDDEN_TABLE_COLUMNS = FA + ".hidden_table_columns";
	
	public static final String FA_SET_DIVIDER_LOCATION = FA + ".set_divider_location";
	
	/**
	 * Used as a complete key, leading dot included, by fa_leftPanel_getDividerLocation and
	 * fa_leftPanel_setDividerLocation; nothing is put in front of it.
	 */
	public static final String SET_LEFTPANEL_DIVIDER_LOCATION = ".set_leftpanel_divider_location";
	
	public static final String SET_LEFTPANEL_HIGH = ".set_leftpanel_high";
	
	public static final String FA_SET_SELECTED_GROUP = FA + ".set_selected_group";
	
	public static final String FA_EXPANDING_STATE = FA + ".expanding_state";
	
	public static final String FA_CONSISTENCY_CHECK = FA + ".consistency_check";
	
	public static final String FA_BACKUP = FA + ".backup";
	
	public static final String FA_CLEAR_SEARCH = FA + ".clear_search";
	
	public static final String FA_CLEAR_DETAIL_SEARCH = FA + ".clear_detail_search";
	
	public static final String FA_SOLSQ = FA + ".solsq";
		
	public static final String FA_DELETE_FILES_TO_TRASH = FA + ".delete_files_to_trash";
	
	public static final String FA_SEARCH_TYPE = FA + ".search.type";
	
	public static final String FA_USE_CACHING = FA + ".use_caching";
	
	public static final String FA_USE_VIEW_CACHING = FA + ".use_view_caching";
	
	public static final String FA_NR_OF_MIXING_SESSIONS_TO_SAVE = FA + ".nr_of_mixing_sessions_to_save";
	
	public static final String FA_LIMIT_NR_OF_MIXING_SESSIONS_TO_SAVE = FA + ".limit_nr_of_mixing_sessions_to_save";
	
	public static final String FA_DISABLE_DND_IN_TREE = FA + ".disable_dnd_in_tree";
	
	public static final String FA_PP_KEYSTROKE = FA + ".pp.keystroke";
	
	public static final String FA_FILENAME_EQUALS_ARTIST_MINUS_TITLE = FA + ".filename_equals_artist_minus_title";
		
	/**
	 * Used as the key itself by fa_getRenamePattern and fa_setRenamePattern. The pattern stored
	 * under it defaults to {artist} - {title}.
	 */
	public static final String RP_ARTIST_TITLE_PATTERN = ".rp.{artist} - {title}";
		
	public static final String FA_RENAME_DEVICELETTERS = FA + ".rename_deviceletters";
		
	public static final String FA_RENAME_FILEPATH = FA + ".rename_filepath";
	
	public static final String FA_DEVICELETTER_FROM = FA + ".deviceletter_from";
	
	public static final String FA_DEVICELETTER_TO = FA + ".deviceletter_to";
		
	public static final String FA_FILEPATH_FROM = FA + ".filepath_from";
		
	public static final String FA_FILEPATH_TO = FA + ".filepath_to";
	
	public static final String FA_LAST_FAIMPORTER_FILE = FA + ".last_faimporter_file";
	
	public static final String FA_GROUP_AND_SUBGROUPS = FA + ".group_and_subgroups";
	
	public static final String FA_ITUNES_LOCATION = FA
			+ ".itunes_location";
	
	public static final String FA_TABLE_DBLCLICK_ACTION = FA
			+ ".table.dblclick_action";
	
	public static final String FA_SETUPDIALOG_USE_ACTION = FA
			+ ".setupdialog.use.action";
		
	/**
	 * Prefix of layout keys kept in layoutSettingsCache. getLayoutSettings adds the waitlist flag
	 * and the main mode code, e.g. fa.spstate.true - 2.
	 */
	public static final String FA_SPSTATE = FA + ".spstate";
	
	public static final String FA_SYNCED_GROUPS = FA + ".synced_groups";
	
	public static final String FA_MULTI_INSTANCE_MODE = FA + ".multi_instance_mode";
	
	public static final String FA_SERVER_ADDRESS = FA + ".server_address";
	
	public static final String FA_SERVER_INSTANCE = FA + ".server_instance";
	
	public static final String FA_AUTO_UPDATE_ENABLE = FA + ".auto_update.enable";
	
	public static final String FA_AUTO_UPDATE_SILENT = FA + ".auto_update.silent";
	
	public static final String FA_AUTO_UPDATE_REFRESH_TIME = FA + ".auto_update.refresh_time";
	
	public static final String FA_AUTO_UPDATE_PATH = FA + ".auto_update.path";
	
	// current filelibrary file
	public static final String FA_AUTO_UPDATE_CURRENT_FILE = FA + ".auto_update.current_file";
	
	// current filelibrary file modified time
	public static final String FA_AUTO_UPDATE_CURRENT_FILE_TIME = FA + ".auto_update.current_file_time";
	
	public static final String FA_AUTO_UPDATE_TARGET_FILE_PATH = FA + ".auto_update.target_file_path";
	
	public static final String FA_AUTO_BACKUP_ENABLE = FA + ".auto_backup.enable";
	
	public static final String FA_AUTO_BACKUP_START_TIME = FA + ".auto_backup.start_time";
	
	public static final String FA_JUKEBOX_AUTOFILL_ENABLE = FA + ".jukebox.autofill.enable";
	
	public static final String FA_JUKEBOX_AUTOFILL_GROUP = FA + ".jukebox.autofill.group";
	
	public static final String FA_I_FA_LOADING = FA + ".i_fa_loading";
	
	public static final String FA_LAST_IMPORT_TIME = FA + ".last_import_time";
	
	public static final String FA_MUSIC_ROOT_DIR = FA + ".music_root_dir";
	
	public static final String FA_LAST_MUSIC_LIBRARY_FILE = FA + ".last_music_library_file";
	
	public static final String FA_SHOW_HIDDEN_GROUPS = FA + ".show_hidden_groups";
	
	public static final String SETUP_AUDIO_SHOW_AUDIOENGINE_PARAMS = "setup.audio.show_audioengine_params";
	
	// name of the midi keymapping for the current user
	public static final String SETUP_KEYMAP_USER = "setup.keymap_user";
	
	// default midi keymapping
	public static final String SETUP_KEYMAP = "setup.keymap";
	
	public static final String SETUP_MAINNAVI_ITEM_ID = "setup.mainnavi_item_id";
	
	public static final String SETUP_SUBNAVI_ITEM_ID = "setup.subnavi_item_id";
	
	public static final String WL_HIDDEN_COLS = "wl.hidden_cols";
	
	/**
	 * The {pid} placeholder is replaced by a player id through a regex replace, so player 2 gives
	 * playlist_2.table.hidden_columns; the wait list uses id 3.
	 */
	public static final String PLAYLIST_HIDDEN_COLUMNS = "playlist_{pid}.table.hidden_columns";
	
	/**
	 * isShowPlayTimeInsteadOfPlayDuration and its setter use this text verbatim, placeholder
	 * included, as one key for all players.
	 */
	public static final String PLAYLIST_PLAYTIME_INSTEAD_PLAYDURATION = "playlist_{pid}.table.playtime_instead_playduration";
	
	//
	// Parameter der MC's
	//
	public static final String MC_PANEL1_CARD = "mc.panel1.card";
	
	public static final String MC_PANEL2_CARD = "mc.panel2.card";
	
	public static final String MC_PANEL3_CARD = "mc.panel3.card";
	
	/**
	 * Prefix of the multi split pane states that mc_setMultiSplitPaneState keeps in
	 * layoutSettingsCache.
	 */
	public static final String MC_SPSTATE = "mc.spstate";
		
	/**
	 * Complete keys that begin with a dot; the waitlist, shortcut, play order, karaoke and auto DJ
	 * accessors use them verbatim.
	 */
	public static final String WAITLIST_MODE = ".waitlistmode";
	
	public static final String SHOWSORTCUTS_MODE = ".showsortcutsmode";
	
	public static final String PLAYORDER = ".playorder";
	
	public static final String KARAOKE_MODE = ".karaokemode";
	
	public static final String AUTODJ_JUSTSTART = ".autodj_juststart";
	
	// Für SoundPlayer
	public static final String SOUNDPLAYER = "soundplayer";
	
	/**
	 * Sound player keys join SOUNDPLAYER with their suffix. Some suffixes start with a dot and
	 * some don't, so SOUNDPLAYER_LOAD_FIRST_BEAT is soundplayerload_first_beat while
	 * SOUNDPLAYER_SNAP_LOOPS is soundplayer.snap_loops.
	 */
	public static final String SOUNDPLAYER_SAVE_METAINFORMATION_TO_FILE = SOUNDPLAYER
			+ ".save_metainformation_to_file";
			
	/**
	 * Ends with a dot; sp_getPitchSliderMode appends the player id, giving for example
	 * soundplayerpitchslider_mode.1.
	 */
	public static final String SOUNDPLAYER_PITCHSLIDER_MODE = SOUNDPLAYER
			+ "pitchslider_mode.";
	
	public static final String SOUNDPLAYER_BRAKE_PLAYERS_ON_QUIT = SOUNDPLAYER
			+ "brake_players_on_quit";
	
	public static final String SOUNDPLAYER_LOAD_PLAYER_ONLY_IF_PLAYER_IS_STOPPED = SOUNDPLAYER
			+ "load_player_only_if_player_is_stopped";
	
	public static final String SOUNDPLAYER_LOAD_FIRST_CUE_POINT = SOUNDPLAYER
			+ "load_first_cue_point";
	
	public static final String SOUNDPLAYER_PLAY_ON_CUE_POINT = SOUNDPLAYER
			+ "play_on_cue_point";
	
	public static final String SOUNDPLAYER_LOAD_FIRST_BEAT = SOUNDPLAYER
			+ "load_first_beat";
	
	public static final String SOUNDPLAYER_START_PLAYER_ON_DOUBLECLICK = SOUNDPLAYER
			+ "start_player_on_doubleclick";
	
	// prefix value used to store the tracks-mode
	public static final String SOUNDPLAYER_TRACKS_MODE_ON = SOUNDPLAYER
			+ ".tracks_mode_on.";
	
	public static final String SOUNDPLAYER_ENABLE_CUE_SAVE_MODE = SOUNDPLAYER
			+ "enable_cue_save_mode.";
	
	public static final String SOUNDPLAYER_SNAP_CUEPOINTS = SOUNDPLAYER
			+ ".snap_cuepoints";
	
	public static final String SOUNDPLAYER_SNAP_LOOPS = SOUNDPLAYER
			+ ".snap_loops";
	
	public static final String SOUNDPLAYER_LOAD_NEXT_TRACK = SOUNDPLAYER
			+ ".load_next_track";
	
	public static final String SOUNDPLAYER_WF_CACHE_DIR = SOUNDPLAYER
			+ ".wf.cache_dir";
	
	/**
	 * Prefix that ends with a dot; the waveform color accessors append a per-player suffix to it.
	 */
	public static final String SOUNDPLAYER_WF_COLOR = SOUNDPLAYER
			+ ".wf.color.";
	
	public static final String SOUNDPLAYER_WF_BEATCOLOR = SOUNDPLAYER
			+ ".wf.beatcolor.";
	
	// whether to enable scrolling ticker
	public static final String SOUNDPLAYER_ENABLE_TICKER = SOUNDPLAYER
			+ ".enable_ticker";
	
	/**
	 * While false, the waveform color getters ignore stored user colors and take their colors from
	 * the current skin.
	 */
	public static final String SP_OVERRIDE_WF_SKIN_COLORS = "sp.override_wf_skin_colors";
	
	public static final String SP_CHANGE_VINYL_MODE = "sp.change_vinyl_mode";
	
	public static final String SP_TABLE_DBLCLICK_ACTION = "sp.table.dblclick_action";
	
	public static final String SP_SHOW_REMAINING_TIME_IN_LCD = "sp.show_remaining_time_in_lcd";
	
	public static final String SHOW_TPM_IN_LCD_PREF_KEY = "sp.show_tpm_in_lcd";
	
	public static final String SP_RESTORE_POS_AFTER_LOOP = "sp.restore_pos_after_loop";
	
	public static final String PP_PIN_MODE = "pp.pin_mode";
	
	public static final String PP_VOL = "pp.vol";
	
	public static final String PP_LOC = "pp.loc";
	
	public static final String PP_LOAD_TRACK_ON_CHANGE = "pp.load_track_on_change";
	
	public static final String PP_KEEP_PLAYING_ON_CHANGE = "pp.keep_playing_on_change";
	
	public static final String SOUNDPLAYER_READ_FROM_CDDB = SOUNDPLAYER
			+ ".read_from_cddb";
	
	public static final String SOUNDPLAYER_REMOVE_PLAYED_FILES = SOUNDPLAYER
			+ ".remove_played_files";
	
	public static final String SOUNDPLAYER_RESET_CONTROLLERS_ON_LOAD = SOUNDPLAYER
			+ ".reset_controllers_on_load";
	
	public static final String SOUNDPLAYER_RESET_PITCHFADER_ON_LOAD = SOUNDPLAYER
			+ ".reset_pitchfader_on_load";
	
	public static final String SOUNDPLAYER_AUTO_BPM_ENABLED = SOUNDPLAYER
			+ ".auto_bpm.enabled";
	
	/**
	 * Short key of the song finish warning time, read with default 10 and bounds 1 to 120 and
	 * cached after the first read.
	 */
	public static final String SFWT = "sfwt";
	
	/**
	 * Short key of the song finish warning switch, default true, cached after the first read.
	 */
	public static final String SFWE = "sfwe";
	
	public static final String SOUNDPLAYER_PLAYLIST = SOUNDPLAYER
			+ ".playlist";
	
	/**
	 * Last save location of the session history. While unset, the getter falls back to the last
	 * load directory.
	 */
	public static final String G_HIS_LAST_FILE = G + ".his.last_file";
	
	public static final String TEST_WF_LF1 = "test.wf.lf1";
	
	public static final String TEST_WF_LF2 = "test.wf.lf2";
	
	public static final String MADRIX_HOST = "madrix.host";
	
	public static final String MADRIX_PORT = "madrix.port";
	
	public static final String OSC_HOST = "osc.host";
	
	public static final String OSC_PORT = "osc.port";
	
	public static final String MADRIX_ENABLED = "madrix.enabled";
	
	/**
	 * Holds a LightController index. getLightController falls back to LightController.MADRIX for
	 * indices that fromIndex can't map.
	 */
	public static final String LIGHTCONTROLLER = "lightcontroller";
	
	public static final String AUTOMATION_LAST_PATTERN_FILE = "automation.last_pattern_file";
	
	public static final int VALUE_1_B = 1;
	
	//
	// Video
	//
	
	private static final String VIDEO_MODE_ONOFF = "video.mode.onoff";
	
	/**
	 * Same string as VIDEO_MODE_ONOFF. The video key constants are private, and the video
	 * accessors use literal strings with the same values, so isVideoMode and isValidOpengl both
	 * read video.mode.onoff.
	 */
	private static final String VIDEO_MODE_ONOFF_ALT = "video.mode.onoff";
	
	private static final String VIDEO_FPS = "video.fps";
	
	private static final String VIDEO_VIDEOBUFFER = "video.videobuffer";
	
	private static final String VIDEO_QUALITY = "video.quality";
	
	//
	// OpenGL - Grafikkarteneinstellungen
	//
	private static final String VIDEO_CONTEXTSHARING = "video.contextsharing";
	
	private static final String VIDEO_BLENDING = "video.blending";
	
	private static final String VIDEO_TILING = "video.tiling";
	
	//
	// VideoCrossfader
	//
	private static final String VIDEO_LOCK = "video.lock";
	
	private static final String VIDEO_CROSSFADER_LOCKED = "video.crossfader.locked";
	
	private static final String VIDEO_CROSSFADER_AUTOMIX = "video.crossfader.automix";
	
	//
	// Background
	//
	private static final String VIDEO_BACKGROUND_SHOW = "video.background.show";
	
	private static final String VIDEO_BACKGROUND_FILE = "video.background.file";
	
	private static final String VIDEO_BACKGROUND_SCALE = "video.background.scale";
	
	//
	// Slideshow
	//
	private static final String VIDEO_SLIDESHOW_SHOW = "video.slideshow.show";
	
	private static final String VIDEO_SLIDESHOW_DIR = "video.slideshow.dir";
	
	
	private static final String VIDEO_SLIDESHOW_RANDOM = "video.slideshow.random";
	
	private static final String VIDEO_SLIDESHOW_DELAY = "video.slideshow.delay";
	
	private static final String VIDEO_SLIDESHOW_TRANSITION = "video.slideshow.transition";
	
	private static final String VIDEO_SLIDESHOW_TRANSITION_DELAY = "video.slideshow.transition.delay";
	
	//
	// Logo
	//
	private static final String VIDEO_LOGO_SHOW = "video.logo.show";
	
	private static final String VIDEO_LOGO_FILE = "video.logo.file";
	
	private static final String VIDEO_LOGO_ALIGN = "video.logo.align";
	
	private static final String VIDEO_LOGO_SIZE = "video.logo.size";
	
	private static final String VIDEO_LOGO_TRANSPARENCY = "video.logo.transparency";
	
	private static final String VIDEO_LOGO_MARGIN = "video.logo.margin";
	
	//
	// Imagesample
	//
	private static final String VIDEO_IMAGESAMPLE_ALIGN = "video.imagesample.align";
	
	private static final String VIDEO_IMAGESAMPLE_SIZE = "video.imagesample.size";
	
	private static final String VIDEO_IMAGESAMPLE_TRANSPARENCY = "video.imagesample.transparency";
	
	private static final String VIDEO_IMAGESAMPLE_MARGIN = "video.imagesample.margin";
	
	//
	// Livetext
	//
	private static final String VIDEO_LIVETEXT_SCROLLINGTEXT_MODE = "video.livetext.scrollingtext.mode";

	private static final String VIDEO_LIVETEXT_SCROLLINGTEXT_SPEED = "video.livetext.scrollingtext.speed";
	
	private static final String VIDEO_CUSTOM_LIVETEXT = "video.custom.livetext";
	
	private static final String VIDEO_LIVETEXT_SHOW = "video.livetext.show";
	
	private static final String VIDEO_LIVETEXT_SHOW_MODE = "video.livetext.show.mode";
	
	private static final String VIDEO_LIVETEXT_DIRECTION_LEFTTORIGHT = "video.livetext.direction.lefttoright";
	
	private static final String VIDEO_LIVETEXT_FONT_NAME = "video.livetext.font.name";
	
	private static final String VIDEO_LIVETEXT_FONT_STYLE = "video.livetext.font.style";
	
	private static final String VIDEO_LIVETEXT_FONT_SIZE = "video.livetext.font.size";
	
	private static final String VIDEO_PLAYER_LIVETEXT_FONT_NAME = "video.player.livetext.font.name";
	
	private static final String VIDEO_PLAYER_LIVETEXT_FONT_STYLE = "video.player.livetext.font.style";
	
	private static final String VIDEO_PLAYER_LIVETEXT_FONT_SIZE = "video.player.livetext.font.size";
	
	private static final String VIDEO_LIVETEXT_UPPERCASE = "video.livetext.uppercase";
	
	private static final String VIDEO_LIVETEXT_ALIGN = "video.livetext.align";
	
	private static final String VIDEO_LIVETEXT_ALIGN_YPOS = "video.livetext.align.ypos";
	
	private static final String VIDEO_LIVETEXT_COLOR = "video.livetext.color";
	
	//
	// Webcam
	//
	private static final String VIDEO_WEBCAM_SHOW = "video.webcam.show";
	
	private static final String VIDEO_WEBCAM_CHROMA = "video.webcam.chroma";
	
	private static final String VIDEO_WEBCAM_CHROMA_INTENSITY = "video.webcam.chroma.intensity";
	
	private static final String VIDEO_WEBCAM_ALIGNMENT = "video.webcam.alignment";
	
	private static final String VIDEO_WEBCAM_SIZE = "video.webcam.size";
	
	private static final String VIDEO_WEBCAM_TRANSPARENCY = "video.webcam.transparency";
	
	private static final String VIDEO_WEBCAM_MARGIN = "video.webcam.margin";
	
	//
	// Visualization
	//
	private static final String VIDEO_VISUALIZATION = "video.visualization";
	
	private static final String VIDEO_VISUAL_FILE = "video.visual.file";
	
	//
	// Blurbs
	//
	private static final String VIDEO_BLURB_ACTIVE = "video.blurb.active";
	
	private static final String VIDEO_BLURB_ALWAYSNOCOVER = "video.blurb.alwaysnocover";
	
	private static final String VIDEO_BLURB_FILE = "video.blurb.file";
	
	private static final String VIDEO_BANDEROLE_SHOWTIME = "video.banderole.showtime";
	
	//
	// Networkcams
	//
	private static final String VIDEO_NETWORKCAM_URL = "video.networkcam.url";
	
	private static final String VIDEO_LIVESTREAM_URL = "video.livestream.url";
	
	private static final String VIDEO_NETWORKCAM_USERNAME = "video.networkcam.username";
	
	private static final String VIDEO_NETWORKCAM_PSW = "video.networkcam.psw";
	
	//
	// Transitions
	//
	private static final String VIDEO_TRANSITION_MODE = "video.transition.mode";
	
	private static final String OPENGL_DRAW_ON_OFF = "opengl.draw.on.off";
	
	/**
	 * The ignored keys again, as an array that also records each value's type. It is passed to the
	 * superclass's exportPreferences overload.
	 */
	public static IgnoredPreferencesKey[] ignoredPreferencesKeys;

	/**
	 * Path of the XML side file that holds layoutSettingsCache. init sets it to solvato_prefs.xml
	 * in the data directory, and load, save and getAdditionalPrefsFile read it, so it is null
	 * until init has run.
	 */
	public String additionalPrefsPath = null;
	
	/**
	 * Cached video.tiling value for isVideoTilingEnabled; null means not read yet.
	 */
	private Boolean muteFlag;
	
	/**
	 * Held only in memory and never written to userPrefs, so every new instance starts with false.
	 */
	private boolean beatEffectEnabled;
	
	/**
	 * Cached result of getBackgroundScale; null until the first read, replaced by
	 * setBackgroundScale.
	 */
	private Scale backgroundScale;
	
	private VideoTransitionEnum slideshowTransition;
	
	/**
	 * Cached image sample alignment from video.imagesample.align; null until the first read.
	 */
	private Integer alignment;
	
	/**
	 * Logo size cache. For basic, free and trial editions the value held here has already been
	 * raised to at least 0.4.
	 */
	private Float logoSize;
	
	/**
	 * Logo transparency cache. For basic, free and trial editions the value held here is at least
	 * two thirds.
	 */
	private Float logoTransparency;
	
	private Float logoMargin;

	private Integer logoAlignment;

	private Float imageSampleSize;

	private Float imageSampleTransparency;

	private Float imageSampleMargin;
	
	private Boolean livetextUppercase;
	
	private Integer livetextAlignment;
	
	private Integer livetextYPosition;
	
	/**
	 * Cached banderole show time; 7 when first read from an unset key.
	 */
	private Integer banderoleShowtime;
	
	private Integer transitionMode;
	
	/**
	 * Cached live text color; null until getLivetextColor first decodes it.
	 */
	private Color color;
	
	/**
	 * Cached blurb; getBlurb fills it on first use and setBlurb replaces it.
	 */
	private Blurb blurb;
	
	/**
	 * Cached visual; getVisual fills it on first use and setVisual replaces it.
	 */
	private Visual visual;
	
	protected static final int VALUE_24 = 24;
	
	private static final float FLOAT_0_3 = 0.3f;
	
	private static final float FLOAT_0_05 = 0.05f;
	
	private static final float FLOAT_0_4 = 0.4f;
	
	private static final float FLOAT_0_6666667 = 0.6666667f;
	
	/**
	 * Background scaling modes. The id of each constant is what getBackgroundScale and
	 * setBackgroundScale keep under video.background.scale, and each label is translated once,
	 * when the enum is initialized.
	 */
	public enum Scale {
		NORMAL(0, VideoMixConfig.translate("scale/normal")),
		STRETCH(1, VideoMixConfig.translate("scale/stretch")),
		FILL(2, VideoMixConfig.translate("scale/fill"));
		
		public int id;
		
		public String label;
		
		private Scale(final int id_, final String name) {
			this.id = id_;
			this.label = name;
		}
		
		// falls back to FILL for an unknown id
		public static Scale valueOf(final int id_) {
			// Linear scan over the three constants: id 1 gives STRETCH, while an id such as 7
			// matches nothing and reaches the FILL fallback.
			for (final Scale scale : values()) {
				if (scale.id == id_) {
					return scale;
				}
			}
			
			return FILL;
		}
		
		/**
		 * String conversion yields the translated label rather than the constant name, so showing
		 * a Scale shows the user-facing text.
		 */
		@Override
		public String toString() {
			return this.label;
		}
		
	}
	
	
	public static final String USER_ID = "user.id";
	
	public static final String USER_EMAIL = "user.email";
	
	public static final String USER_NAME = "user.name";
	
	public static final String APP_NO_STARTS = "app.no_starts";
	
	/**
	 * Prefix of user condition keys, completed as user_defined_action.<side>.<condition>; side 1
	 * and condition play give user_defined_action.1.play.
	 */
	public static final String USER_DEFINED_ACTION = "user_defined_action";
	
	/**
	 * Name of the data directory below the application data directory; getUMDataDirectory resolves
	 * it.
	 */
	public static final String DATA_DIR = "data";

	public static final String FILEARCHIVE_DIR = "filearchive";
	
	public static final String MUSICLIBRARY_EXPORTS_DIR = "musiclibrary-exports";

	public static final String RECORDINGS_DIR = "recordings";

	public static final String YOUTUBE_DIR = "youtube";

	public static final String LOGFILES_DIR = "logfiles";

	public static final String IPOD_DIR = "ipod";
			
	/**
	 * Key of the music library export directory. Unlike most file archive keys it has no fa.
	 * prefix.
	 */
	private static final String FA_MUSICLIBRARY_EXPORT_DIR = "famusiclibrary_export_dir";
	
	public static final int VALUE_2 = 2;
	
	public static final int VALUE_200 = 200;
	
	public static final int VALUE_60 = 60;
	
	public static final int VALUE_20 = 20;
	
	public static final int VALUE_1_C = 1;
	
	/**
	 * Singleton, created by the first getInstance call and reused by every later call.
	 */
	public static SystemPreferences instance;
	
	private static boolean prefsInitialized = false;
	
	private static boolean prefsLoaded = false;
	
	private static boolean prefsEnabled = true;
	
	/**
	 * Keys that copyPrefs leaves out when its ignore list is in use; filled in the static
	 * initializer.
	 */
	public static final ArrayList<String> ignoredKeys = new ArrayList<String>();
	
	public static final String UM_LAYOUT_SETTINGS = ".um.layoutsettings";
	
	
	/**
	 * Names of user folders below the data directory. The matching getters, such as
	 * getMidiMapUserDirectory and getVideoBlurbsUserDirectory, create them on demand.
	 */
	public static final String MIDIMAPS = "midimaps";
	
	public static final String BLURBS = "blurbs";
	
	public static final String VISUALS = "visuals";
	
	public static final String BEAMS = "beams";
	
	public static final String GUI_USE_MCS = "gui.use_mcs";
	
	public static final String DEBUG_CPU_USAGE_LOG_INTERVALL = "debug.cpu_usage_log_intervall";
	
	public static final String DEBUG_CPU_USAGE_REFRESH_INTERVALL = "debug.cpu_usage_refresh_intervall";
	
	public static final String DEBUG_LOG_CPU_USAGE = "debug.log_cpu_usage";
	
	
	/**
	 * Format string with a single %s for a controller name.
	 */
	public static final String CONTROLLER_URL_FORMAT = "http://www.vendor.example/controller-%s.html";
	
	public static final int VALUE_100 = 100;
	
	//
	// Remote-Steuerung
	//
	public static final String REMOTECONTROL_NAME = "remotecontrol.name";
	
	/**
	 * Holds the remote control password in encrypted form; the accessors encrypt and decrypt it
	 * through UMS.
	 */
	public static final String REMOTECONTROL_PSW = "remotecontrol.psw";
	
	public static final String REMOTECONTROL_ENABLED = "remotecontrol.enabled";
	


    static {
        // The list and the array name the same eight keys: both purchase ids, skin, color scheme,
        // archive database directory, recording location, version and product id. copyPrefs
        // consults the list, and exportPreferences receives the array.
        ignoredKeys = new ArrayList<>();
        ignoredKeys.add("g.puid");
        ignoredKeys.add("g.puid_ve");
        ignoredKeys.add("g.skin");
        ignoredKeys.add("g.skin_colorscheme");
        ignoredKeys.add("fa.db_dir");
        ignoredKeys.add("master.mr.output_location");
        ignoredKeys.add("g.version");
        ignoredKeys.add("g.productid");
        // Each entry pairs a key with the Java type of its stored value; all eight pass false as
        // the third constructor argument.
        ignoredPreferencesKeys = new IgnoredPreferencesKey[]{new IgnoredPreferencesKey("g.puid", Integer.class, false),
                new IgnoredPreferencesKey("g.puid_ve", Integer.class, false),
                new IgnoredPreferencesKey("g.skin", String.class, false),
                new IgnoredPreferencesKey("g.skin_colorscheme", String.class, false),
                new IgnoredPreferencesKey("fa.db_dir", String.class, false),
                new IgnoredPreferencesKey("master.mr.output_location", String.class, false),
                new IgnoredPreferencesKey("g.version", String.class, false),
                new IgnoredPreferencesKey("g.productid", String.class, false)};
    }

    /**
     * Convenience form that also applies the stored locale when this call is the one that builds
     * the instance.
     */
    public static synchronized SystemPreferences getInstance() {
        return getInstance(true);
    }

    /**
     * Static and synchronized, so concurrent first calls build a single instance. initLocale has
     * an effect only on the call that constructs it, because later calls return the existing
     * object unchanged.
     */
    public static synchronized SystemPreferences getInstance(boolean initLocale) {
        if (instance == null) {
            instance = new SystemPreferences(AppInfo.getInstance(), initLocale);
        }
        return instance;
    }

    //Skinning
    private boolean skinningDebug = false;
    private Boolean cachedFlag;
    /**
     * Cached song finish warning switch; null until the first read.
     */
    private Boolean soundPlayerSongFinishWarningEnabled;
    /**
     * Cached song finish warning time; null until the first read.
     */
    private Integer songFinishWarningTimeCache;
    private Boolean showLivetext;
    private Float chromaIntensity;
    /**
     * Cached video.contextsharing value; null until isContextSharing first reads it.
     */
    private Boolean contextSharing;
    /**
     * Starts as LOCK_OFF, but getLockMode overwrites it from userPrefs on each call, so it holds
     * the last value read rather than serving as a cache.
     */
    private LockFunctionEnum lockMode = LockFunctionEnum.LOCK_OFF;
    private MixlrBroadcastDao mixlrBroadcastDao;
    //Other properties
    private Attributes manifestAttributes;
    private boolean stateFlag;
    /**
     * In-memory map of layout strings, keyed by fa.spstate and mc.spstate keys. load replaces it
     * from the side file and save writes it back, so a change made between those calls exists only
     * here.
     */
    private HashMap<String, String> layoutSettingsCache = new HashMap<>();

    /**
     * Private, so getInstance is the only way to build an instance. init runs right after the
     * superclass constructor, reads and writes userPrefs, migrates older settings when the node is
     * empty, and loads the side file.
     */
    private SystemPreferences(AppMetaData appMetaData, boolean initLocale) {
        super(appMetaData);
        init(initLocale);
    }

    //Shortcuts
    private static boolean shortcutsRefreshRequested = false;

    /**
     * Reads the process-wide request flag that refreshShortcuts sets; it is a plain static field
     * without synchronization.
     */
    public static boolean isRefreshShortcuts() {
        return shortcutsRefreshRequested;
    }

    public static void refreshShortcuts(boolean b) {
        shortcutsRefreshRequested = b;
    }

    /**
     * Parses name,style,size as written by _encodeFont, so Dialog,1,12 gives a bold 12 point
     * Dialog font. If a number is missing or invalid, parsing stops there and the remaining
     * defaults stay: Dialog,1 keeps style 1 and size 10, and Dialog alone gives style 0 and size
     * 10.
     */
    private static Font _decodeFont(String fontCode) {
        String[] fontCharacteristics = fontCode.split(",");
        int fontStyle = 0;
        int fontSize = 10;
        try {
            fontStyle = Integer.parseInt(fontCharacteristics[1]);
            fontSize = Integer.parseInt(fontCharacteristics[2]);
        } catch (Exception ignore) {
        }

        return new Font(fontCharacteristics[0], fontStyle, fontSize);
    }

    /**
     * Joins name, style and size with commas for _decodeFont. A null font gives sans serif, which
     * decodes to that name with style 0 and size 10.
     */
    private static String _encodeFont(Font font) {
        if (font == null)
            return "sans serif";

        return font.getName() + "," + font.getStyle() + "," + font.getSize();
    }

    /**
     * Frame rate cap, 25 while unset.
     */
    public int getMaximumFPS() {
        return userPrefs.getInt("video.fps", 25);
    }

    /**
     * Stores the value first and then pushes it to the running VideoMixController, so the mixer
     * changes its rate without waiting for a restart.
     */
    public synchronized void setMaximumFPS(int fps) {
        userPrefs.putInt("video.fps", fps);
        VideoMixController.getInstance().setMaximumFPS(fps);
    }

    /**
     * Video buffer size, 64 while unset; the setter only stores it.
     */
    public int getMaximumVideoBuffer() {
        return userPrefs.getInt("video.videobuffer", 64);
    }

    public synchronized void setMaximumVideoBuffer(int memory) {
        userPrefs.putInt("video.videobuffer", memory);
    }

    /**
     * Video quality, 50 while unset; the setter only stores it.
     */
    public int getQuality() {
        return userPrefs.getInt("video.quality", 50);
    }

    public synchronized void setQuality(int quality) {
        userPrefs.putInt("video.quality", quality);
    }

    /**
     * Reads the key once and afterwards serves the cached field, so values that other code writes
     * to the node after the first call are not seen. setContextSharing keeps the cache in step.
     */
    public boolean isContextSharing() {
        if (contextSharing == null) {
            contextSharing = userPrefs.getBoolean("video.contextsharing", true);
        }
        return contextSharing;
    }

    /**
     * Updates the node and the cache before calling refreshContextSharing, so anything the
     * controller reads back through isContextSharing already sees the new value.
     */
    public synchronized void setContextSharing(boolean contextSharing) {
        userPrefs.putBoolean("video.contextsharing", contextSharing);
        this.contextSharing = contextSharing;
        VideoMixController.getInstance().refreshContextSharing();
    }

    /**
     * Read from userPrefs on each call, default true.
     */
    public boolean isBlendingEnabled() {
        return userPrefs.getBoolean("video.blending", true);
    }

    /**
     * Stores the flag and hands it to VideoMixController in the same step.
     */
    public synchronized void setBlendingEnabled(boolean blendingEnabled) {
        userPrefs.putBoolean("video.blending", blendingEnabled);
        VideoMixController.getInstance().setBlendingEnabled(blendingEnabled);
    }

    /**
     * Whether the preview player is active in the playlist, true while unset.
     */
    public boolean isActivePreviewPlayerinPlaylist() {
        return userPrefs.getBoolean("pp.active.playlist", true);
    }

    public synchronized void setActivePreviewPlayerinPlaylist( boolean isPreviewplayer_active ) {
        userPrefs.putBoolean("pp.active.playlist", isPreviewplayer_active);
    }

    /**
     * Same switch for the file archive, true while unset.
     */
    public boolean isActivePreviewPlayerinFileArchive() {
        return userPrefs.getBoolean("pp.active.filearchive", true);
    }

    public synchronized void setActivePreviewPlayerinFileArchive( boolean isPreviewplayer_active ) {
        userPrefs.putBoolean("pp.active.filearchive", isPreviewplayer_active);
    }


    /**
     * Cached in muteFlag after the first read, default false; only setVideoTilingEnabled refreshes
     * that cache.
     */
    public boolean isVideoTilingEnabled() {
        if (muteFlag == null) {
            muteFlag = userPrefs.getBoolean("video.tiling", false);
        }
        return muteFlag;
    }

    public synchronized void setVideoTilingEnabled(boolean videoTilingEnabled) {
        userPrefs.putBoolean("video.tiling", videoTilingEnabled);
        muteFlag = videoTilingEnabled;
    }

    /**
     * Returns the in-memory flag; nothing is read from userPrefs.
     */
    public boolean isBeatEffectEnabled() {
        return beatEffectEnabled;
    }

    /**
     * Changes the in-memory flag and asks VideoMixController to refresh context sharing, the same
     * refresh that setContextSharing triggers.
     */
    public void setBeatEffectEnabled(boolean beatEffectEnabled) {
        this.beatEffectEnabled = beatEffectEnabled;
        VideoMixController.getInstance().refreshContextSharing();
    }


    /**
     * Reads video.lock on each call and maps the id with LockFunctionEnum.fromModeId. An unset
     * key, or an id that maps to nothing, gives LOCK_VIDEO.
     */
    public LockFunctionEnum getLockMode() {
        if (lockMode == null) {
            lockMode = LockFunctionEnum.fromModeId(userPrefs.getInt("video.lock", LockFunctionEnum.LOCK_VIDEO.modeId));
            if(lockMode == null){
                lockMode = LockFunctionEnum.LOCK_VIDEO;
            }
        }
        else {
            lockMode = LockFunctionEnum.fromModeId(userPrefs.getInt("video.lock", LockFunctionEnum.LOCK_VIDEO.modeId));
            if (lockMode == null) {
                lockMode = LockFunctionEnum.LOCK_VIDEO;
            }
        }
        return lockMode;
    }

    /**
     * Stores only the mode id. getLockMode picks it up on its next call, because it reads the node
     * each time.
     */
    public synchronized void setLockMode(LockFunctionEnum lockMode) {
        userPrefs.putInt("video.lock", lockMode.modeId);
    }


    /**
     * Default false.
     */
    public boolean isOpenGL_Lock() {
        return userPrefs.getBoolean("opengl.draw.on.off", false);
    }

    public synchronized void setOpenGL_Lock(boolean opengl_onoff) {
        userPrefs.putBoolean("opengl.draw.on.off", opengl_onoff);
    }

    /**
     * Backed by video.mode.onoff, default true. isValidOpengl and setValidOpengl use the same key,
     * so these four methods share one stored value.
     */
    public boolean isVideoMode() {
        return userPrefs.getBoolean("video.mode.onoff", true);
    }

    public synchronized void setVideoMode(boolean videomode_onoff) {
        userPrefs.putBoolean("video.mode.onoff", videomode_onoff);
    }

    public boolean isValidOpengl() {
        return userPrefs.getBoolean("video.mode.onoff", true);
    }

    public synchronized void setValidOpengl(boolean isValidOpengl) {
        userPrefs.putBoolean("video.mode.onoff", isValidOpengl);
    }

    /**
     * Read-only view of the static openGLLocked wrapper, for JavaFX listeners and bindings.
     */
    public static ReadOnlyBooleanProperty openGLLockedProperty() {
        return openGLLocked.getReadOnlyProperty();
    }

    /**
     * Default true, so the crossfader starts locked while nothing is stored.
     */
    public boolean isCrossfaderLocked() {
        return userPrefs.getBoolean("video.crossfader.locked", true);
    }

    /**
     * While locked, the preview crossfader is hidden and the controller gets Float.NaN instead of
     * a position; when unlocked, the slider is shown and its current value is passed on.
     * VideoMixPreviewWidget.crossfader must already exist when this runs.
     */
    public synchronized void setCrossfaderLocked(boolean crossfaderLocked) {
        userPrefs.putBoolean("video.crossfader.locked", crossfaderLocked);
        VideoMixPreviewWidget.crossfader.setVisible(!crossfaderLocked);
        VideoMixController.getInstance().setCrossfaderValue(crossfaderLocked ? Float.NaN : VideoMixPreviewWidget.crossfader.getValue());
    }

    public boolean isAutoMixing() {
        return userPrefs.getBoolean("video.crossfader.automix", false);
    }

    /**
     * Stores the flag and asks VideoMixController to refresh auto mixing.
     */
    public synchronized void setAutoMixing(boolean autoMixing) {
        userPrefs.putBoolean("video.crossfader.automix", autoMixing);
        VideoMixController.getInstance().refreshAutoMixing();
    }

    public boolean isShowBackground() {
        return userPrefs.getBoolean("video.background.show", true);
    }

    /**
     * Stores the flag and refreshes the background, the same refresh that setBackgroundFile
     * triggers.
     */
    public synchronized void setShowBackground(boolean showBackground) {
        userPrefs.putBoolean("video.background.show", showBackground);
        VideoMixController.getInstance().refreshBackgroundFile();
    }

    /**
     * Turns the stored path into a file URL without checking that the file still exists. An unset
     * key, or a path whose URL is malformed, falls back to the bundled default image.
     */
    public URL getBackgroundFile() {
        URL backgroundURL = null;
        String backgroundFile = userPrefs.get("video.background.file", null);

        if (backgroundFile != null) {
            try {
                backgroundURL = new File(backgroundFile).toURL();
            } catch (MalformedURLException e) {
                logger.log(Level.WARNING, "", e);
            }
        }

        if (backgroundURL == null) {
            backgroundURL = getDefaultBackgroundFile();
        }

        return backgroundURL;
    }

    /**
     * Only an existing file is remembered. A null or missing file removes the key, so
     * getBackgroundFile then returns the bundled default; the controller is refreshed in either
     * case.
     */
    public synchronized void setBackgroundFile(File file) {
        if (file != null && file.exists()) {
            userPrefs.put("video.background.file", file.getPath());

        } else {
            userPrefs.remove("video.background.file");
        }
        VideoMixController.getInstance().refreshBackgroundFile();
    }

    /**
     * Classpath lookup; Class.getResource returns null when the resource isn't on the classpath.
     */
    public URL getDefaultBackgroundFile() {
        return getClass().getResource("/res/pics/widgets/video/video_default_bg.png");
    }

    /**
     * Synchronized lazy load. The stored text is parsed as a URL and loaded through BlurbManager;
     * a malformed URL is logged, and when nothing loads, the first system blurb is used. The
     * result is cached, so the stored URL is read at most once per instance unless setBlurb
     * replaces the blurb.
     */
    public synchronized Blurb getBlurb() {

        if (blurb == null) {
            String url = userPrefs.get("video.blurb.file", null);

            if (url != null) {
                URL urlO = null;
                try {
                    urlO = new URL(url);
                } catch (MalformedURLException e) {
                    logger.log(Level.WARNING, "", e);
                }

                if (urlO != null) {
                    blurb = BlurbManager.getInstance().loadBlurb(urlO);
                }
            }

            if (blurb == null) {
                // Index 0 of the system blurb list is the fallback, so that list must not be
                // empty.
                blurb = (Blurb) BlurbManager.getInstance().getSystemBlurbs().get(0);
            }
        }
        return blurb;
    }

    /**
     * A null argument leaves both the stored key and the cached blurb unchanged. Otherwise the
     * blurb's XML URL is stored in external form, which getBlurb later parses back with new URL.
     */
    public synchronized void setBlurb(Blurb blurb) {

        if (blurb == null) {
            return;
        }

        userPrefs.put("video.blurb.file", blurb.getXmlFile().toExternalForm());

        this.blurb = blurb;
    }

    /**
     * Cached after the first read. The stored id goes through Scale.valueOf(int), so an unknown id
     * becomes FILL, which is also the default.
     */
    public Scale getBackgroundScale() {
        if (backgroundScale == null) {
            backgroundScale = Scale.valueOf(userPrefs.getInt("video.background.scale", Scale.FILL.id));
        }

        return backgroundScale;
    }

    public synchronized void setBackgroundScale(Scale scale) {
        userPrefs.putInt("video.background.scale", scale.id);
        backgroundScale = scale;
    }

    /**
     * Slideshow switch, default false; each slideshow setter calls refreshSlideshow after storing.
     */
    public boolean isShowSlideshow() {
        return userPrefs.getBoolean("video.slideshow.show", false);
    }

    public synchronized void setShowSlideshow(boolean showSlideshow) {
        userPrefs.putBoolean("video.slideshow.show", showSlideshow);
        VideoMixController.getInstance().refreshSlideshow();
    }

    public boolean isSlideshowRandom() {
        return userPrefs.getBoolean("video.slideshow.random", false);
    }

    public synchronized void setSlideshowRandom(boolean random) {
        userPrefs.putBoolean("video.slideshow.random", random);
        VideoMixController.getInstance().refreshSlideshow();
    }

    /**
     * Delay between slides, 5000 while unset; the setter refreshes the slideshow.
     */
    public int getSlideshowDelay() {
        return userPrefs.getInt("video.slideshow.delay", 5000);
    }

    public synchronized void setSlideshowDelay(int delay) {
        userPrefs.putInt("video.slideshow.delay", delay);
        VideoMixController.getInstance().refreshSlideshow();
    }

    /**
     * Transition delay between slides, 400 while unset.
     */
    public int getSlideshowTranstionDelay() {
        return userPrefs.getInt("video.slideshow.transition.delay", 400);
    }

    public synchronized void setSlideshowTranstionDelay(int delay) {
        userPrefs.putInt("video.slideshow.transition.delay", delay);
        VideoMixController.getInstance().refreshSlideshow();
    }

    /**
     * Cached after the first read and mapped with VideoTransitionEnum.fromId; the default is the
     * LAYER id.
     */
    public VideoTransitionEnum getSlideshowTransition() {
        if (slideshowTransition == null) {
            slideshowTransition = VideoTransitionEnum.fromId(userPrefs.getInt("video.slideshow.transition", VideoTransitionEnum.LAYER.id));
        }

        return slideshowTransition;
    }

    /**
     * Updates the cache and the stored id; the argument must not be null because its id is read.
     */
    public synchronized void setSlideshowTransition(VideoTransitionEnum transition) {
        this.slideshowTransition = transition;
        userPrefs.putInt("video.slideshow.transition", transition.id);
    }

    /**
     * Falls back to the user.home system property while no directory is stored; existence isn't
     * checked here.
     */
    public File getSlideshowDirectory() {
        return new File(userPrefs.get("video.slideshow.dir", System.getProperty("user.home")));
    }

    /**
     * Same rule as setBackgroundFile: only an existing directory is stored, anything else removes
     * the key, so the getter returns the home directory.
     */
    public synchronized void setSlideshowDirectory(File directory) {
        if (directory != null && directory.exists()) {
            userPrefs.put("video.slideshow.dir", directory.getPath());

        } else {
            userPrefs.remove("video.slideshow.dir");
        }
        VideoMixController.getInstance().refreshSlideshow();
    }

    /**
     * Basic, free and trial editions get true whatever is stored. Because of short-circuit
     * evaluation, the stored flag is read only for other editions.
     */
    public boolean isShowLogo() {
        return SolvaToEdition.isBasicEdition() || SolvaToEdition.isFreeEdition() || SolvaToEdition.isTrialEdition()
                || userPrefs.getBoolean("video.logo.show", true);
    }

    /**
     * For basic, free and trial editions, true is stored whatever the argument is; the controller
     * then reloads the logo.
     */
    public synchronized void setShowLogo(boolean showLogo) {
        userPrefs.putBoolean("video.logo.show", showLogo || SolvaToEdition.isBasicEdition() || SolvaToEdition.isFreeEdition() || SolvaToEdition.isTrialEdition());
        VideoMixController.getInstance().refreshLogoFile();
    }

    /**
     * For basic, free and trial editions the stored path is ignored and the bundled logo is used,
     * as the inline note says. Other editions get the stored file's URL, or the bundled logo when
     * no path is stored or its URL is malformed.
     */
    public URL getLogoFile() {
        URL url = null;
        if (SolvaToEdition.isBasicEdition() || SolvaToEdition.isFreeEdition() || SolvaToEdition.isTrialEdition()) { // always use version logo
        } else {
            String urlStr = userPrefs.get("video.logo.file", null);
            if (urlStr != null) {
                try {
                    url = new File(urlStr).toURL();
                } catch (MalformedURLException e) {
                    logger.log(Level.WARNING, "", e);
                }
            }
        }

        if (url == null) {
            url = getDefaultLogoFile();
        }

        return url;
    }

    /**
     * Stores the path only for an existing file in an edition other than basic, free or trial.
     * Otherwise the key is removed, which makes getLogoFile use the bundled logo.
     */
    public synchronized void setLogoFile(File file) {
        if (file != null && file.exists() && !SolvaToEdition.isBasicEdition() && !SolvaToEdition.isFreeEdition() && !SolvaToEdition.isTrialEdition()) {
            userPrefs.put("video.logo.file", file.getPath());

        } else {
            userPrefs.remove("video.logo.file");
        }
        VideoMixController.getInstance().refreshLogoFile();
    }

    public URL getDefaultLogoFile() {
        return getClass().getResource("/res/pics/main/um6-logo@2x.png");
    }

    /**
     * Cached in the field named alignment after the first read; 2 while unset.
     */
    public Integer getImageSampleAlignment() {
        if (alignment == null) {
            alignment = userPrefs.getInt("video.imagesample.align", 2);
        }

        return alignment;
    }

    public synchronized void setImageSampleAlignment(int alignment) {
        userPrefs.putInt("video.imagesample.align", alignment);
        this.alignment = alignment;
    }

    /**
     * Cached after the first read, 2 while unset; the setter updates node and cache together.
     */
    public Integer getLogoAlignment() {
        if (logoAlignment == null) {
            logoAlignment = userPrefs.getInt("video.logo.align", 2);
        }

        return logoAlignment;
    }

    public synchronized void setLogoAlignment(int alignment) {
        userPrefs.putInt("video.logo.align", alignment);
        this.logoAlignment = alignment;
    }

    /**
     * Default 0.3. For basic, free and trial editions the value is raised to at least 0.4, so a
     * stored 0.25 reads as 0.4 while 0.5 stays 0.5. The edition check happens only on the first
     * call, because the result is cached.
     */
    public float getLogoSize() {
        if (logoSize == null) {
            logoSize = userPrefs.getFloat("video.logo.size", 0.3f);
            if (SolvaToEdition.isBasicEdition() || SolvaToEdition.isFreeEdition() || SolvaToEdition.isTrialEdition()) {
                logoSize = Math.max(logoSize, 0.4f);
            }
        }

        return logoSize;
    }

    /**
     * Same size rule as getLogoSize, for the image sample overlay: default 0.3, at least 0.4 for
     * basic, free and trial editions, cached after the first read.
     */
    public float getImageSamplerSize() {
        if (imageSampleSize == null) {
            imageSampleSize = userPrefs.getFloat("video.imagesample.size", 0.3f);
            if (SolvaToEdition.isBasicEdition() || SolvaToEdition.isFreeEdition() || SolvaToEdition.isTrialEdition()) {
                imageSampleSize = Math.max(imageSampleSize, 0.4f);
            }
        }

        return imageSampleSize;
    }

    /**
     * Applies the 0.4 floor before storing, so for those editions the stored and cached value is
     * at least 0.4; 0.2, for example, is saved as 0.4.
     */
    public synchronized void setLogoSize(float size) {
        if (SolvaToEdition.isBasicEdition() || SolvaToEdition.isFreeEdition() || SolvaToEdition.isTrialEdition()) {
            size = Math.max(size, 0.4f);
        }
        userPrefs.putFloat("video.logo.size", size);
        this.logoSize = size;
    }

    /**
     * Default 1.0. Basic, free and trial editions get at least two thirds, so a stored 0.5 reads
     * as about 0.667. Cached after the first read.
     */
    public float getImageSampleTransparency() {
        if (imageSampleTransparency == null) {
            imageSampleTransparency = userPrefs.getFloat("video.imagesample.transparency", 1.0f);
            if (SolvaToEdition.isBasicEdition() || SolvaToEdition.isFreeEdition() || SolvaToEdition.isTrialEdition()) {
                imageSampleTransparency = Math.max(imageSampleTransparency, 2.0f / 3.0f);
            }
        }

        return imageSampleTransparency;
    }

    /**
     * Applies the same two-thirds floor before storing and caching.
     */
    public synchronized void setImageSampleTransparency(float transparency) {
        if (SolvaToEdition.isBasicEdition() || SolvaToEdition.isFreeEdition() || SolvaToEdition.isTrialEdition()) {
            transparency = Math.max(transparency, 2.0f / 3.0f);
        }
        userPrefs.putFloat("video.imagesample.transparency", transparency);
        this.imageSampleTransparency = transparency;
    }

    /**
     * Logo counterpart of getImageSampleTransparency: default 1.0, at least two thirds for basic,
     * free and trial editions, cached after the first read.
     */
    public float getLogoTransparency() {
        if (logoTransparency == null) {
            logoTransparency = userPrefs.getFloat("video.logo.transparency", 1.0f);
            if (SolvaToEdition.isBasicEdition() || SolvaToEdition.isFreeEdition() || SolvaToEdition.isTrialEdition()) {
                logoTransparency = Math.max(logoTransparency, 2.0f / 3.0f);
            }
        }

        return logoTransparency;
    }

    /**
     * Raises the value to two thirds for those editions, then stores and caches it.
     */
    public synchronized void setLogoTransparency(float transparency) {
        if (SolvaToEdition.isBasicEdition() || SolvaToEdition.isFreeEdition() || SolvaToEdition.isTrialEdition()) {
            transparency = Math.max(transparency, 2.0f / 3.0f);
        }
        userPrefs.putFloat("video.logo.transparency", transparency);
        this.logoTransparency = transparency;
    }

    /**
     * Margin, 0.05 while unset, cached after the first read.
     */
    public float getImageSampleMargin() {
        if (imageSampleMargin == null) {
            imageSampleMargin = userPrefs.getFloat("video.imagesample.margin", 0.05f);
        }

        return imageSampleMargin;
    }

    public synchronized void setImageSampleMargin(float margin) {
        userPrefs.putFloat("video.imagesample.margin", margin);
        this.imageSampleMargin = margin;
    }

    /**
     * Logo margin, 0.05 while unset, cached after the first read.
     */
    public float getLogoMargin() {
        if (logoMargin == null) {
            logoMargin = userPrefs.getFloat("video.logo.margin", 0.05f);
        }

        return logoMargin;
    }

    public synchronized void setLogoMargin(float margin) {
        userPrefs.putFloat("video.logo.margin", margin);
        this.logoMargin = margin;
    }

    /**
     * Custom live text, empty while unset.
     */
    public String getCustomLiveText() {
        return userPrefs.get("video.custom.livetext", "");
    }

    public void setCustomLiveText(String customLiveText) {
        userPrefs.put("video.custom.livetext", customLiveText);
    }

    public boolean getScrollingTextMode() {
        return userPrefs.getBoolean("video.livetext.scrollingtext.mode", false);
    }

    public void setScrollingTextMode(boolean isactive) {
        userPrefs.putBoolean("video.livetext.scrollingtext.mode", isactive);
    }

    /**
     * Scrolling speed as a double, 5 while unset.
     */
    public double getScrollingTextSpeed() {
        return userPrefs.getDouble("video.livetext.scrollingtext.speed", 5);
    }

    public void setScrollingTextSpeed(double animationspeed) {
        userPrefs.putDouble("video.livetext.scrollingtext.speed", animationspeed);
    }

    /**
     * Show mode id, 0 while unset.
     */
    public int getShowLivetextMode() {
        return userPrefs.getInt("video.livetext.show.mode", 0);
    }

    public synchronized void setShowLivetextMode(int showLivetextModeID) {
        userPrefs.putInt("video.livetext.show.mode", showLivetextModeID);
    }

    /**
     * Cached after the first read, default true; setShowLivetext updates node and cache.
     */
    public boolean getShowLivetext() {
        if (showLivetext == null) {
            showLivetext = userPrefs.getBoolean("video.livetext.show", true);
        }

        return showLivetext;
    }

    public synchronized void setShowLivetext(boolean showLivetext) {
        userPrefs.putBoolean("video.livetext.show", showLivetext);
        this.showLivetext = showLivetext;
    }

    /**
     * Shortcut for the full-size live text font.
     */
    public Font getLivetextFont() {
        return getLivetextFont(false);
    }

    /**
     * Stores name, style and size under separate keys and clears the full-size and size-limited
     * font caches, so the next getLivetextFont call rebuilds them from the new values; then the
     * controller refreshes its font.
     */
    public synchronized void setLivetextFont(Font font) {
        userPrefs.put("video.livetext.font.name", font.getName());
        userPrefs.putInt("video.livetext.font.style", font.getStyle());
        userPrefs.putInt("video.livetext.font.size", font.getSize());
        livetextFont = null;
        limitedLivetextFont = null;
        VideoMixController.getInstance().refreshLivetextFont();
    }

    /**
     * Font caches filled on demand by the live text font getters; null means rebuild from
     * userPrefs on the next call, and the font setters reset them to null.
     */
    private Font livetextFont = null;
    private Font playerLivetextFont = null;
    private Font limitedLivetextFont = null;

    /**
     * Serves the cached font of the requested variant. Otherwise a font is built from the stored
     * name, style and size, defaulting to bold and 24 point. With limitSize the size is capped at
     * 24, so a stored 40 gives 24. An unset or empty name is replaced by a fixed fallback face,
     * whose bold style is dropped when the system resolves it under that very name.
     */
    public Font getLivetextFont(boolean limitSize) {
        if (limitSize && limitedLivetextFont != null) {
            return limitedLivetextFont;
        } else if (!limitSize && livetextFont != null) {
            return livetextFont;
        }

        String fontName = userPrefs.get("video.livetext.font.name", null);
        int style = userPrefs.getInt("video.livetext.font.style", Font.BOLD);
        int size = userPrefs.getInt("video.livetext.font.size", 24);

        if (limitSize) {
            size = Math.min(size, 24);
        }

        if (fontName == null || fontName.length() <= 0) {
            fontName = "Arial Black";
            // Arial Black is heavy by itself, so drop the bold style when the font is available
            if (new Font(fontName, Font.PLAIN, size).getFontName().equals(fontName)) {
                style = Font.PLAIN;
            }
        }

        // Caches the new font in the slot matching limitSize, so each variant is built once until
        // a setter clears it.
        if (limitSize) {
            limitedLivetextFont = new Font(fontName, style, size);
            return limitedLivetextFont;
        } else {
            livetextFont = new Font(fontName, style, size);
            return livetextFont;
        }
    }

    /**
     * Shortcut for the full-size player live text font.
     */
    public Font getPlayerLivetextFont() {
        return getPlayerLivetextFont(false);
    }

    /**
     * Stores the player font parts, clears the player and the size-limited font caches, and asks
     * the controller to refresh its font.
     */
    public synchronized void setPlayerLivetextFont(Font font) {
        userPrefs.put("video.player.livetext.font.name", font.getName());
        userPrefs.putInt("video.player.livetext.font.style", font.getStyle());
        userPrefs.putInt("video.player.livetext.font.size", font.getSize());
        playerLivetextFont = null;
        limitedLivetextFont = null;
        VideoMixController.getInstance().refreshLivetextFont();
    }

    /**
     * Works like getLivetextFont with its own keys and defaults: a fixed face, plain style and 13
     * point. Because the name has a non-null default, the fallback face is used only when an empty
     * name has been stored. With limitSize the size is capped at 24.
     */
    public Font getPlayerLivetextFont(boolean limitSize) {
        if (limitSize && limitedLivetextFont != null) {
            return limitedLivetextFont;
        } else if (!limitSize && playerLivetextFont != null) {
            return playerLivetextFont;
        }

        String fontName = userPrefs.get("video.player.livetext.font.name", "Lucida Grande");
        int style = userPrefs.getInt("video.player.livetext.font.style", Font.PLAIN);
        int size = userPrefs.getInt("video.player.livetext.font.size", 13);

        if (limitSize) {
            size = Math.min(size, 24);
        }

        if (fontName == null || fontName.length() <= 0) {
            fontName = "Arial Black";
            // Arial Black is heavy by itself, so drop the bold style when the font is available
            if (new Font(fontName, Font.PLAIN, size).getFontName().equals(fontName)) {
                style = Font.PLAIN;
            }
        }

        // Stores the result in the size-limited or the player cache, depending on limitSize.
        if (limitSize) {
            limitedLivetextFont = new Font(fontName, style, size);
            return limitedLivetextFont;
        } else {
            playerLivetextFont = new Font(fontName, style, size);
            return playerLivetextFont;
        }
    }

    /**
     * Default true, read from userPrefs on each call.
     */
    public boolean getLivetextUppercase() {
        return userPrefs.getBoolean("video.livetext.uppercase", true);
    }

    public synchronized void setLivetextUppercase(boolean uppercase) {
        userPrefs.putBoolean("video.livetext.uppercase", uppercase);
    }

    /**
     * Cached after the first read, 0 while unset.
     */
    public Integer getLivetextAlignment() {
        if (livetextAlignment == null) {
            livetextAlignment = userPrefs.getInt("video.livetext.align", 0);
        }

        return livetextAlignment;
    }

    // VIDEO
    public synchronized void setLivetextAlignment(int alignment) {
        userPrefs.putInt("video.livetext.align", alignment);
        livetextAlignment = alignment;
    }

    /**
     * Stores the vertical position and updates the cache that getLivetextAlignmentYPos reads.
     */
    public synchronized void setLivetextAlignmentYPos(int ypos) {
        userPrefs.putInt("video.livetext.align.ypos", ypos);
        livetextAlignmentYPos = ypos;
    }

    /**
     * 50 while unset, cached after the first read.
     */
    public Integer getLivetextAlignmentYPos() {
        if (livetextAlignmentYPos == null) {
            livetextAlignmentYPos = userPrefs.getInt("video.livetext.align.ypos", 50);
        }
        return livetextAlignmentYPos;
    }

    /**
     * Stores the show time and updates the cache.
     */
    public synchronized void setBanderoleShowtime(int showtime) {
        userPrefs.putInt("video.banderole.showtime", showtime);
        banderoleShowtime = showtime;
    }

    public Integer getBanderoleShowtime() {
        if (banderoleShowtime == null) {
            banderoleShowtime = userPrefs.getInt("video.banderole.showtime", 7);
        }
        return banderoleShowtime;
    }

    /**
     * A value greater than the number of TransitionEffect constants is replaced by NORMAL's id
     * before it is stored; with four constants, 9 is stored as NORMAL's id.
     */
    public synchronized void setVideoTransitionmode(int transitionmode) {
        if (transitionmode > TransitionEffect.values().length) {
            transitionmode = TransitionEffect.NORMAL.getId();
        }
        userPrefs.putInt("video.transition.mode", transitionmode);
        videoTransitionMode = transitionmode;
    }

    /**
     * Cached after the first read, 0 while unset. The setter's range check runs again on every
     * call, so an out-of-range stored value reads as NORMAL's id.
     */
    public Integer getVideoTransitionmode() {
        if (videoTransitionMode == null) {
            videoTransitionMode = userPrefs.getInt("video.transition.mode", 0);
        }

        if (videoTransitionMode > TransitionEffect.values().length) {
            videoTransitionMode = TransitionEffect.NORMAL.getId();
        }
        return videoTransitionMode;
    }

    /**
     * Stored as the packed int from Color.getRGB; new Color(int) rebuilds an opaque color from its
     * red, green and blue bits. White while unset; cached after the first read.
     */
    public Color getLivetextColor() {
        if (color == null) {
            color = new Color(userPrefs.getInt("video.livetext.color", Color.WHITE.getRGB()));
        }
        return color;
    }

    /**
     * Stores and caches the color, then uses the controller's font refresh to apply it.
     */
    public synchronized void setLivetextColor(Color color) {
        userPrefs.putInt("video.livetext.color", color.getRGB());
        this.color = color;
        VideoMixController.getInstance().refreshLivetextFont();
    }

    /**
     * True only when the stored flag, default false, is set and at least one of the four video
     * feature flags of PreferenceFlagCache is on.
     */
    public boolean isShowWebcam() {
        return userPrefs.getBoolean("video.webcam.show", false)
                && (PreferenceFlagCache.isFirstVideoFeatureFlag() || PreferenceFlagCache.isSecondVideoFeatureFlag() || PreferenceFlagCache.isThirdVideoFeatureFlag() || PreferenceFlagCache.isFourthVideoFeatureFlag());
    }

    /**
     * Stores nothing unless one of the four video feature flags is on, so without them the call
     * has no effect.
     */
    public synchronized void setShowWebcam(boolean selected) {
        if (PreferenceFlagCache.isFirstVideoFeatureFlag() || PreferenceFlagCache.isSecondVideoFeatureFlag() || PreferenceFlagCache.isThirdVideoFeatureFlag() || PreferenceFlagCache.isFourthVideoFeatureFlag())
        {
            userPrefs.putBoolean("video.webcam.show", selected);
        }
    }

    /**
     * Same gate as isShowWebcam: a feature flag must be on and the stored chroma flag, default
     * false, must be set.
     */
    public boolean isWebcamChroma() {
        return (PreferenceFlagCache.isFirstVideoFeatureFlag() || PreferenceFlagCache.isSecondVideoFeatureFlag() || PreferenceFlagCache.isThirdVideoFeatureFlag() || PreferenceFlagCache.isFourthVideoFeatureFlag())
                && userPrefs.getBoolean("video.webcam.chroma", false);
    }

    /**
     * Writes only when one of the four video feature flags is on.
     */
    public synchronized void setWebcamChroma(boolean selected) {
        if (PreferenceFlagCache.isFirstVideoFeatureFlag() || PreferenceFlagCache.isSecondVideoFeatureFlag() || PreferenceFlagCache.isThirdVideoFeatureFlag() || PreferenceFlagCache.isFourthVideoFeatureFlag())
        {
            userPrefs.putBoolean("video.webcam.chroma", selected);
        }
    }

    /**
     * Cached after the first read, 1.0 while unset.
     */
    public float getChromaIntensity() {
        if (chromaIntensity == null) {
            chromaIntensity = userPrefs.getFloat("video.webcam.chroma.intensity", 1.0f);
        }
        return chromaIntensity;
    }

    public synchronized void setChromaIntensity(float intensity) {
        userPrefs.putFloat("video.webcam.chroma.intensity", intensity);
        this.chromaIntensity = intensity;
    }

    /**
     * Webcam overlay alignment, 4 while unset, read on each call.
     */
    public int getWebcamAlignment() {
        return userPrefs.getInt("video.webcam.alignment", 4);
    }

    public synchronized void setWebcamAlignment(int alignment) {
        userPrefs.putInt("video.webcam.alignment", alignment);
    }

    /**
     * Webcam size, 0.30 while unset, read on each call without caching.
     */
    public float getWebcamSize() {
        return userPrefs.getFloat("video.webcam.size", (float) 0.30);
    }

    public synchronized void setWebcamSize(float size) {
        userPrefs.putFloat("video.webcam.size", size);
    }

    /**
     * About two thirds while unset.
     */
    public float getWebcamTransparency() {
        return userPrefs.getFloat("video.webcam.transparency", (float) 0.6666667);
    }

    public synchronized void setWebcamTransparency(float transparency) {
        userPrefs.putFloat("video.webcam.transparency", transparency);
    }

    /**
     * 0.05 while unset.
     */
    public float getWebcamMargin() {
        return userPrefs.getFloat("video.webcam.margin", (float) 0.05);
    }

    public synchronized void setWebcamMargin(float margin) {
        userPrefs.putFloat("video.webcam.margin", margin);
    }

    /**
     * Returns false without reading the node unless a video feature flag is on; otherwise the
     * stored flag, default true.
     */
    public boolean isVisualizationEnabled() {
        if (PreferenceFlagCache.isFirstVideoFeatureFlag() || PreferenceFlagCache.isSecondVideoFeatureFlag() || PreferenceFlagCache.isThirdVideoFeatureFlag() || PreferenceFlagCache.isFourthVideoFeatureFlag()) {
            return userPrefs.getBoolean("video.visualization", true);
        } else {
            return false;
        }
    }

    /**
     * Stores the flag whatever the feature flags say; isVisualizationEnabled applies the gate on
     * reading.
     */
    public synchronized void setVisualizationEnabled(boolean selected) {
        userPrefs.putBoolean("video.visualization", selected);
    }

    /**
     * Gated like isVisualizationEnabled: false without a video feature flag, otherwise the stored
     * flag, default true.
     */
    public boolean isBlurbEnabled() {
        if (PreferenceFlagCache.isFirstVideoFeatureFlag() || PreferenceFlagCache.isSecondVideoFeatureFlag() || PreferenceFlagCache.isThirdVideoFeatureFlag() || PreferenceFlagCache.isFourthVideoFeatureFlag()) {
            return userPrefs.getBoolean("video.blurb.active", true);
        } else {
            return false;
        }
    }

    public synchronized void setBlurbEnabled(boolean selected) {
        userPrefs.putBoolean("video.blurb.active", selected);
    }

    /**
     * Default false.
     */
    public boolean isIsAlwaysNoCover() {
        return userPrefs.getBoolean("video.blurb.alwaysnocover", false);
    }

    public synchronized void setAlwaysNoCover(boolean selected) {
        userPrefs.putBoolean("video.blurb.alwaysnocover", selected);
    }
    /**
     * Caches of the live text vertical position and the video transition mode; null means read
     * from userPrefs on the next access.
     */
    private Integer livetextAlignmentYPos;
    private Integer videoTransitionMode;

    /**
     * Lazy load, cached for the instance. A stored URL is loaded through VisualManager; if nothing
     * is stored or loading yields nothing, the system visual named Abstract 1 is chosen, and
     * failing that the first system visual.
     */
    public Visual getVisual() {
        if (visual == null) {

            String url = userPrefs.get("video.visual.file", null);
            if (url != null) {
                URL urlO = null;
                try {
                    urlO = new URL(url);
                } catch (MalformedURLException e) {
                    logger.log(Level.WARNING, "", e);
                }
                if (urlO != null) {
                    visual = VisualManager.getInstance().loadVisual(urlO);
                }
            }


            if (visual == null) {
                ArrayList<Visual> visuals = VisualManager.getInstance().getSystemVisuals();
                String defaultVisualisationName = "Abstract 1";
                if (defaultVisualisationName != null) {
                    for (Visual _visual : visuals) {
                        if (_visual.getName().equals(defaultVisualisationName)) {
                            visual = _visual;
                            break;
                        }
                    }
                }

                // The last fallback is index 0, so the system visual list must not be empty.
                if (visual == null) {
                    visual = visuals.get(0);
                }
            }
        }
        return visual;
    }

    /**
     * Stores the visual's XML URL in external form, which getVisual parses back with new URL, and
     * replaces the cache; the argument must be non-null.
     */
    public synchronized void setVisual(Visual visual) {
        userPrefs.put("video.visual.file", visual.getXmlFile().toExternalForm());
        this.visual = visual;
    }

    /**
     * Null while no URL is stored.
     */
    public String getNetworkcamURL() {
        return userPrefs.get("video.networkcam.url", null);
    }
    
    /**
     * Null while unset.
     */
    public String getLiveStreamURL() {
        return userPrefs.get("video.livestream.url", null);
    }

    public void setNetworkcamURL(String url) {
        userPrefs.put("video.networkcam.url", url);
    }
    
    public void setLiveStreamURL(String url) {
        userPrefs.put("video.livestream.url", url);
    }    

    public String getNetworkcamUsername() {
        return userPrefs.get("video.networkcam.username", null);
    }

    public void setNetworkcamUsername(String username) {
        userPrefs.put("video.networkcam.username", username);
    }

    /**
     * Returns the stored text as it is; null while unset.
     */
    public String getNetworkcamPassword() {
        return userPrefs.get("video.networkcam.psw", null);
    }

    public void setNetworkcamPassword(String password) {
        userPrefs.put("video.networkcam.psw", password);
    }

    /**
     * Bundled placeholder image for the webcam view; null if the resource is missing from the
     * classpath.
     */
    public URL getDefaultWebcamImage() {
        return getClass().getResource("/res/pics/widgets/video/um4-logo.png");
    }

    // MUSICPLAYER APP
    public File fa_getMusicPlayerAppDirectory() {
        File f = new File(getUMDataDirectory(), musicPlayerAppFolder);
        if (!f.exists()) {
            f.mkdirs();
        }
        return f;
    }

    /**
     * Default export location below the data directory, created on demand.
     */
    public File fa_getDefaultMusicLibraryExportDirectory() {
        File f = new File(getUMDataDirectory(), "musiclibrary-exports");
        if (!f.exists()) {
            f.mkdirs();
        }
        return f;
    }

    /**
     * A stored directory is used only while it exists; otherwise the default export directory is
     * returned, and created when missing.
     */
    public File fa_getMusicLibraryExportDirectory() {
        String dir = userPrefs.get("famusiclibrary_export_dir", null);
        if (dir != null && new File(dir).exists()) {
            return new File(dir);
        } else {
            return fa_getDefaultMusicLibraryExportDirectory();
        }
    }

    /**
     * Stores the absolute path; the getter checks existence when reading.
     */
    public void fa_setMusicLibraryExportDirectory(File dir) {
        userPrefs.put("famusiclibrary_export_dir", dir.getAbsolutePath());
    }

    /**
     * Shorthand that applies the stored locale.
     */
    private synchronized void init() {
        init(true);
    }

    /**
     * Startup sequence, run once from the constructor. The order matters: load needs
     * additionalPrefsPath, which is set only after the migration block, and the migration has to
     * finish before load so the side file path is based on the final data directory.
     */
    private synchronized void init(boolean initLocale) {

        // Stores the current locale again and pushes it to the Swing defaults before any component
        // is built through this instance.
        if (initLocale) {
            setLocale(getLocale());
        }

        // Only the exact lowercase text true switches the player model off; any other value, TRUE
        // included, leaves it on.
        String modelOff = System.getProperty("solvato.model.off", "false");
        if (modelOff.equals("true")) {
            //disables complete model
            AbstractPlayer.modelDisabled = true;
            PlayerBase.disabled = true;
            logger.info("Switch model off");
        }

        try {
            // Boolean.valueOf(String) accepts true in any letter case and gives false for anything
            // else.
            skinningDebug = Boolean.valueOf(System.getProperty("solvato.skinning.debug", "false"));
        } catch (Exception e) {
            logger.log(Level.WARNING, "", e);
        }

        // Passes the track number pattern and zero padding to ArchiveFile, using the values
        // present at this point, which is before the migration below runs.
        ArchiveFile.setTrackFormat(gui_getID3TrackDisplayFormatPattern(), gui_getID3TrackZeroPadding());

        //first use of UM6?
        if (isUM6PreferencesIsEmpty()) {
            // Migration on first use. With autosave off, settings are copied from the first older
            // node found, checked in the order 503, 5, 4, 3, 2; only that one node is copied. The
            // 503 and 5 copies take every key, while the 4, 3 and 2 copies skip the ignored keys.
            setAutoSave(false);

            if (isUM503PreferencesExists()) {
                //copy prefs from UM503
                logger.info("first use of SolvaTo6...sysprefs empty...copy prefs from SolvaTo503...");
                copyPrefsFromSolvaTo503(false);
            } else if (isUM5PreferencesExists()) {
                //copy prefs from UM5
                logger.info("first use of SolvaTo503...sysprefs empty...copy prefs from SolvaTo5...");
                copyPrefsFromSolvaTo5(false);
            } else if (isUM4PreferencesExists()) {
                //copy prefs from UM4
                logger.info("first use of SolvaTo5...sysprefs empty...copy prefs from SolvaTo5...");
                copyPrefsFromSolvaTo4();
            } else if (isUM3PreferencesExists()) {
                // copy prefs from UM3
                logger.info("first use of SolvaTo4...sysprefs empty...copy prefs from SolvaTo4...");
                copyPrefsFromSolvaTo3();
            } else if (isUM2PreferencesExists()) {
                // copy prefs from UM2
                logger.info("first use of SolvaTo3...sysprefs empty...copy prefs from SolvaTo2...");
                copyPrefsFromSolvaTo2();
            }

            // Autosave is turned back on, and one flush writes all copied keys to the backing
            // store.
            setAutoSave(true);
            flush();
        }

        // Side file for layout strings, placed in the data directory.
        additionalPrefsPath = getUMDataDirectory().getAbsolutePath() + File.separator + "solvato_prefs.xml";
       
        // Fills layoutSettingsCache from the side file, or with an empty map if the file is absent
        // or unreadable.
        load();
    }

    /**
     * An unset or empty value gives a language-only locale from the JVM default, so a default of
     * en_US becomes en. A stored value is split on underscores into at most three parts: de_CH
     * gives language de and country CH, and en_US_POSIX adds the variant POSIX; the limit keeps
     * any further underscores inside the variant.
     */
    public Locale getLocale() {
        String localeStr = userPrefs.get("g.locale", null);

        if (localeStr == null || localeStr.length() == 0) {
            return new Locale(Locale.getDefault().getLanguage());
        } else {
            String[] parts = localeStr.split("_", 3);
            return new Locale(parts[0], parts.length > 1 ? parts[1] : "", parts.length > 2 ? parts[2] : "");
        }
    }

    /**
     * Stores Locale.toString(), the form that getLocale splits back, and makes the locale the
     * default of the listed component classes and of the UIManager defaults table.
     */
    public synchronized void setLocale(Locale locale) {
        userPrefs.put("g.locale", locale.toString());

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

    /**
     * TRACKFORMAT_CUSTOM switches to the user's own pattern; any other format yields its built-in
     * template.
     */
    public String gui_getID3TrackDisplayFormatPattern() {
        TrackNumberFormat tf = gui_getID3TrackDisplayFormat();
        if (tf.equals(TrackNumberFormat.TRACKFORMAT_CUSTOM)) {
            return gui_getID3TrackCustomDisplayFormat();
        } else {
            return tf.template;
        }
    }

    /**
     * Maps the stored index to a TrackNumberFormat through fromCode.
     */
    public TrackNumberFormat gui_getID3TrackDisplayFormat() {
        int index = gui_getID3TrackDisplayFormatIndex();
        return TrackNumberFormat.fromCode(index);
    }

    /**
     * An unset custom pattern falls back to the template of the currently selected format, or to
     * that of TRACKFORMAT_1 when fromCode returns null for the index.
     */
    public String gui_getID3TrackCustomDisplayFormat() {
        String format = userPrefs.get("gui.id3.track_df", null);
        if (format == null) {
            TrackNumberFormat tf = TrackNumberFormat.fromCode(gui_getID3TrackDisplayFormatIndex());
            if (tf == null) {
                tf = TrackNumberFormat.TRACKFORMAT_1;
            }
            format = tf.template;
        }
        return format;
    }

    /**
     * Reads the index with default 0 and bounds from 0 to the number of TrackNumberFormat
     * constants minus one.
     */
    public int gui_getID3TrackDisplayFormatIndex() {
        return Preferences_HC.getInt(userPrefs, "gui.id3.track_dfindex", 0, 0, TrackNumberFormat.values().length - 1);
    }

    /**
     * Reads the padding with default 0 and bounds 1 to 10.
     */
    public int gui_getID3TrackZeroPadding() {
        return Preferences_HC.getInt(userPrefs, "gui.id3.track_zeropadding", 0, 1, 10);
    }

    /**
     * Copies from the version 2 node with the ignore list applied; the version 3 and 4 variants
     * below do the same for their nodes.
     */
    public void copyPrefsFromSolvaTo2() {
        copyPrefs(getUM2Preferences());
    }

    public void copyPrefsFromSolvaTo3() {
        copyPrefs(getUM3Preferences());
    }

    public void copyPrefsFromSolvaTo4() {
        copyPrefs(getUM4Preferences());
    }

    /**
     * Applies the ignore list; init calls the boolean overload with false instead.
     */
    public void copyPrefsFromSolvaTo5() {
        copyPrefsFromSolvaTo5(true);
    }

    public void copyPrefsFromSolvaTo5(boolean useIgnoreList) {
        copyPrefs(getUM5Preferences(), useIgnoreList);
    }

    /**
     * Copies from the 503 node; init passes false, so every key is taken.
     */
    public void copyPrefsFromSolvaTo503(boolean useIgnoreList) {
        copyPrefs(getUM503Preferences(), useIgnoreList);
    }

    /**
     * Copies the given prefs into the user prefs, skipping ignored keys
     */
    private void copyPrefs(Preferences prefs) {
        // Skips the ignored keys.
        copyPrefs(prefs, true);
    }

    /**
     * Copies the given prefs into the user prefs, optionally skipping ignored keys
     */
    private void copyPrefs(Preferences prefs, boolean useIgnoreList) {
        // A missing source node, passed in as null, makes the copy a no-op.
        if (prefs == null) {
            return;
        }

        try {
            // Preferences.keys lists only this node's own keys, not those of child nodes. Each
            // value is read and written as a string, which the typed getters parse on later reads.
            for (String key : prefs.keys()) {
                String value = prefs.get(key, null);
                if (useIgnoreList) {
                    if (!ignoredKeys.contains(key)) {
                        userPrefs.put(key, value);
                    }
                } else {
                    userPrefs.put(key, value);
                }
            }
        } catch (BackingStoreException e) {
            // A backing store failure is logged; keys copied before it stay in the user node.
            logger.log(Level.WARNING, "", e);
        }
    }

    /**
     * Reads layoutSettingsCache from the XML side file with java.beans.XMLDecoder. A missing file
     * is normal, for example on first start, and quietly yields an empty map; a decoding error is
     * logged and also yields an empty map, so the cache is non-null after every call.
     */
    public void load() {
        FileInputStream fin = null;
        XMLDecoder d = null;

        try {
            fin = new FileInputStream(additionalPrefsPath);
        } catch (FileNotFoundException skip) {
            // no settings file yet
        }

        if (fin == null) {
            layoutSettingsCache = new HashMap<String, String>();
            return;
        }

        try {
            d = new XMLDecoder(new BufferedInputStream(fin));

            // Unchecked cast of the first decoded object; save writes a single HashMap of strings,
            // which is what this expects.
            layoutSettingsCache = (HashMap<String, String>) d.readObject();
        } catch (Exception e) {
            logger.log(Level.WARNING, "", e);
            layoutSettingsCache = new HashMap<String, String>();
        } finally {
            // Closes the file stream and the decoder whatever happened above; a failed close is
            // logged.
            try {
                if (fin != null) {
                    fin.close();
                }
            } catch (IOException e) {
                logger.log(Level.WARNING, "", e);
            }

            if (d != null) {
                d.close();
            }
        }
    }

    @Override
    public Preferences getUserPrefs() {
        // Exposes the underlying node to callers that need direct access.
        return userPrefs;
    }

    /**
     * Change events from the node are ignored.
     */
    @Override
    public void preferenceChange(PreferenceChangeEvent evt) {
    }

    /**
     * Matches the stored rate in hertz against SampleRate. An unset key reads as 44100, and a
     * value with no matching constant, such as 12345, also gives FREQUENCY_44100.
     */
    public SampleRate audio_getFrequency() {
        int frequency = userPrefs.getInt("audio.frequency", 44100);

        for (SampleRate f : SampleRate.values()) {
            if (f.getFrequency() == frequency) {
                return f;
            }
        }

        return SampleRate.FREQUENCY_44100;
    }

    /**
     * Reads the id with the NORMAL id as default and the LOW and HIGHEST ids as bounds, then looks
     * it up; an id without a matching constant gives the default.
     */
    public MixerQuality audio_getMixerQuality() {
        int id = Preferences_HC.getInt(userPrefs, "audio.mixer_quality", audio_getMixerQualityDefault().getId(), MixerQuality.MIXER_QUALITY_LOW.getId(), MixerQuality.MIXER_QUALITY_HIGHEST.getId());

        for (MixerQuality mq : MixerQuality.values()) {
            if (mq.getId() == id) {
                return mq;
            }
        }

        return audio_getMixerQualityDefault();
    }

    public MixerQuality audio_getMixerQualityDefault() {
        return MixerQuality.MIXER_QUALITY_NORMAL;
    }

    public int audio_getPreferredASIODriver() {
        return userPrefs.getInt("audio.pref_asio_driver", 0);
    }

    /**
     * Looks up the stored id among the ScratchingQuality values; no match gives
     * SCRATCHING_QUALITY_LOW, which is also the default.
     */
    public ScratchingQuality audio_getScratchingQuality() {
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

    /**
     * Default -42 dB, clamped on reading to the range -95 to -10: a stored -120 reads as -95 and a
     * stored 0 as -10. The setter stores values as given, so the clamp applies here.
     */
    public double audio_getSilenceDetectionThreshold() {
        double v = userPrefs.getDouble("audio.sd.trh", -42);
        v = Math.max(v, -95);
        v = Math.min(v, -10);
        return v;
    }

    public SoundSystem audio_getSoundSystem() {
        // Mapped through SoundSystem.soundSystemForId; 0 while unset.
        int soundSystemID = userPrefs.getInt("audio.soundsystem", 0);
        return SoundSystem.soundSystemForId(soundSystemID);
    }

    /**
     * Unknown ids give TIMESTRETCHING_QUALITY_COMPROMISE, which is also the default.
     */
    public TimeStretchingQuality audio_getTimeStretchingQuality() {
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
        return userPrefs.getBoolean("audio.sd.enabled", true);
    }

    public void audio_setFrequency(SampleRate frequency) {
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

    public synchronized void audio_setSilenceDetectionThreshold(double dB) {
        userPrefs.putDouble("audio.sd.trh", dB);
    }

    public synchronized void audio_setSoundSystem(SoundSystem audioSystem) {
        userPrefs.putInt("audio.soundsystem", audioSystem.getId());
    }

    public void audio_setTimeStretchingQuality(TimeStretchingQuality timeStretchingQuality) {
        userPrefs.putInt("audio.time_strech_quality", timeStretchingQuality.getId());
    }

    /**
     * Also passes the flag to ArchiveFile, so the change takes effect there without the preference
     * being read again.
     */
    public void audio_setUseSilenceDetection(boolean useSilenceDetection) {
        userPrefs.putBoolean("audio.sd.enabled", useSilenceDetection);

        ArchiveFile.setSilenceDetectionEnabled(useSilenceDetection);
    }

    /**
     * Converts the edition's default skin URL to a File with commons-io FileUtils.toFile and
     * stores its path as the current skin.
     */
    public synchronized void chooseDefaultSkin() {
        setSkin(FileUtils.toFile(getDefaultSkin()));
    }

    /**
     * Same as chooseDefaultSkin; both take the skin from getDefaultSkin.
     */
    public synchronized void chooseDefaultUMProfessionalSkin() {
        setSkin(FileUtils.toFile(getDefaultSkin()));
    }

    /**
     * Writes each listed setting back with its current or default value, so these keys exist
     * explicitly in the node afterwards. Players 1 and 2 get soundcard 1 for both main and monitor
     * output.
     */
    @Override
    protected void createDefaultPreferences() {
        setLocale(UIManager.getDefaults().getDefaultLocale());
        setDebugging(isDebugging());
        audio_setOutputLatency(audio_getOutputLatency());
        audio_setInputLatency(audio_getInputLatency());

        // getSkin validates and loads the skin before the path of its URL is stored again.
        setSkin(new File(getSkin().getFile()));
        g_setMainMode(gui_getMainMode());
        fa_set_selected_group(fa_get_selected_group());

        setCheckFAConsistencyEnabled(isCheckFAConsistencyEnabled());
        setClearFASearchEnabled(isClearFASearchEnabled());
        setPlayerSoundcards(1, 1, 1);
        setPlayerSoundcards(2, 1, 1);

        setToolTipEnabled(isToolTipEnabled());

        setMadrixEnabled(isMadrixEnabled());
        setMadrixHost(getMadrixHost());
        setMadrixPort(getMadrixPort());
    }

    /**
     * Default false.
     */
    public boolean isDebugging() {
        return userPrefs.getBoolean("g.debugging", false);
    }

    public synchronized void setDebugging(boolean state) {
        userPrefs.putBoolean("g.debugging", state);
    }

    public synchronized void audio_setOutputLatency(int latencyInMS) {
        userPrefs.putInt("audio.out.latency", latencyInMS);
    }

    /**
     * Default 20 from audio_getLatencyDefault, bounds 1 to 100.
     */
    public int audio_getOutputLatency() {
        return Preferences_HC.getInt(userPrefs, "audio.out.latency", audio_getLatencyDefault(), 1, 100);
    }

    public synchronized void audio_setInputLatency(int latencyInMS) {
        userPrefs.putInt("audio.in.latency", latencyInMS);
    }

    /**
     * Default 60 from audio_getInputLatencyDefault, bounds 2 to 200.
     */
    public int audio_getInputLatency() {
        return Preferences_HC.getInt(userPrefs, "audio.in.latency", audio_getInputLatencyDefault(), 2, 200);
    }

    public int audio_getLatencyDefault() {
        return 20;
    }

    public int audio_getInputLatencyDefault() {
        return 60;
    }
    
    public boolean isAntialiased(){
        return true;
    }

    /**
     * Stores the mode's code, which gui_getMainMode uses as an index into MainMode.values().
     */
    public void g_setMainMode(MainMode mainMode) {
        userPrefs.putInt("g.switchmode", mainMode.code);
    }

    /**
     * Reads the code and uses it as an index into MainMode.values(), with the mixer code as
     * default. A code past the end, or the external iTunes code, becomes the mixer code.
     */
    public MainMode gui_getMainMode() {
        int index = userPrefs.getInt("g.switchmode", MainMode.MAINMODE_MIXER.code);

        //switch to mixer mode on index too high
        if (index >= MainMode.values().length) {
            index = MainMode.MAINMODE_MIXER.code;
        } //switch to mixer mode if vst/itunes mode was selected
        else if (index == MainMode.MAINMODE_EXTERNAL_ITUNES.code) {
            index = MainMode.MAINMODE_MIXER.code;
        } else if (index == MainMode.MAINMODE_EXTERNAL_VST.code) {
            // For the VST code the version check runs: if UMS.compareVersions places the running
            // version at or before 4.0.0, the mode becomes the mixer, otherwise VST is kept.
            if (UMS.compareVersions(SystemPreferences.getInstance().getAppVersion(), "4.0.0") <= 0) {
                index = MainMode.MAINMODE_MIXER.code;
            }
        }

        MainMode m = MainMode.values()[index];
        return m;
    }

    public synchronized void fa_set_selected_group(String path) {
        userPrefs.put("fa.set_selected_group", path);
    }

    /**
     * Selected group path, empty while unset.
     */
    public String fa_get_selected_group() {
        return userPrefs.get("fa.set_selected_group", "");
    }

    public boolean isCheckFAConsistencyEnabled() {
        return userPrefs.getBoolean("fa.consistency_check", false);
    }

    public synchronized void setCheckFAConsistencyEnabled(boolean state) {
        userPrefs.putBoolean("fa.consistency_check", state);
    }
	/**
	 * Preference key for the fader start of the mixer.
	 */
	public static final String MIXER_USE_FADER_START = "mixer.use_fader_start";

	/**
	 * Returns true if the FA search should be cleared.
	 */
	public boolean isClearFASearchEnabled() {
		// Default true.
		return userPrefs.getBoolean("fa.clear_search", true);
	}

	/**
	 * Sets if the FA search should be cleared.
	 */
	public synchronized void setClearFASearchEnabled(boolean clearFASearch) {
		userPrefs.putBoolean("fa.clear_search", clearFASearch);
	}
	
	/** 
	 * Sets the main and the monitor soundcards of the specified player.
	 * @param playerid the player id
	 * @param mainsoundcardid the soundcardID of the MainSoundcard
	 * @param monitorsoundcardid the soundcardID of the MonitorSoundcard
	 */
	public synchronized void setPlayerSoundcards(final int playerid, final int mainsoundcardid, final int monitorsoundcardid) {
		// String.format builds the per-player keys, so player 3 writes audio.player.3.mainsnd and
		// audio.player.3.monitorsnd; any player number is accepted.
		userPrefs.putInt(String.format("audio.player.%d.mainsnd", playerid), mainsoundcardid);
		userPrefs.putInt(String.format("audio.player.%d.monitorsnd", playerid), monitorsoundcardid);
	}
	
	/** 
	 * Sets the main and the monitor soundcards of the specified player.
	 * Only support for 2 players.
	 * @param playerid the player id
	 * @param mainsoundcardid the soundcardID of the MainSoundcard
	 * @param monitorsoundcardid the soundcardID of the MonitorSoundcard
	 */
	public synchronized void setPlayerSoundcards_(final int playerid, final int mainsoundcardid, final int monitorsoundcardid) {
		// Writes only for players 1 and 2; any other id is ignored without a message.
		if (playerid == 1) {
			userPrefs.putInt("audio.player.1.mainsnd", mainsoundcardid);
			userPrefs.putInt("audio.player.1.monitorsnd", monitorsoundcardid);
		} else if (playerid == 2) {
			userPrefs.putInt("audio.player.2.mainsnd", mainsoundcardid);
			userPrefs.putInt("audio.player.2.monitorsnd", monitorsoundcardid);
		}
	}
	
	/**
	 * Check if the tips must be shown.
	 * @return <code>true</code> if the tips must be shown else <code>false</code>
	 */
	public boolean isToolTipEnabled() {
		return userPrefs.getBoolean("g.showTooltips", true);
	}

	/**
	 * Enable or disable the tips in the UI.
	 * @param enabled <code>true</code> if the tips are enabled else <code>false</code>
	 */
	public synchronized void setToolTipEnabled(boolean enabled) {
		userPrefs.putBoolean("g.showTooltips", enabled);
		// Also switches the shared ToolTipManager, so the change shows at once.
		ToolTipManager.sharedInstance().setEnabled(enabled);
	}
	
	/**
	 * Gets if MADRIX is enabled.
	 * @return if it is enabled
	 */
	public boolean isMadrixEnabled() {
		return userPrefs.getBoolean("madrix.enabled", false);
	}

	/**
	 * Sets if MADRIX is enabled.

	 * @param enabled
	 *            if it is enabled
	 */
	public void setMadrixEnabled(boolean enabled) {
		userPrefs.putBoolean("madrix.enabled", enabled);
	}

	/**
	 * Gets the MADRIX host.
	 * @return the host
	 */
	public String getMadrixHost() {
		// Defaults to the loopback address.
		return userPrefs.get("madrix.host", "127.0.0.1");
	}

	/**
	 * Sets the MADRIX host.

	 * @param host
	 *            the host
	 */
	public void setMadrixHost(String host) {
		userPrefs.put("madrix.host", host);
	}

	/**
	 * Gets the MADRIX port number.
	 * @return the port number
	 */
	public int getMadrixPort() {
		// Defaults to port 80.
		return userPrefs.getInt("madrix.port", 80);
	}

	/**
	 * Sets the MADRIX port number.
	 * @param port
	 *            the port number
	 */
	public void setMadrixPort(int port) {
		userPrefs.putInt("madrix.port", port);
	}

	/**
	 * Get the FA db directory, creating it if needed.
	 * @return the database directory
	 */
	public File fa_getCurrentFileArchiveDirectory() {
		// An unset key, or a stored path that isn't an existing directory, falls back to
		// filearchive below the data directory. A stored directory that has gone missing is
		// therefore not recreated; the default is used instead.
		String faDir = userPrefs.get("fa.db_dir", null);
		File faDirF;
		if (faDir == null) {
			faDirF = fa_getDefaultFileArchiveDirectory();
		} else {
			faDirF = new File(faDir);
			if (!faDirF.isDirectory()) {
				faDirF = fa_getDefaultFileArchiveDirectory();
			}
		}
		
		// Creates the chosen directory, parents included, when it is missing, and logs the
		// creation.
		if (!faDirF.exists()) {
			faDirF.mkdirs();
			logger.info("create Dir: " + faDirF.toString());
		}
		
		return faDirF;
	}
	
	/**
	 * Get the Index directory where the search index is stored.
	 * @return the index directory
	 */
	public File fa_getSearchIndexDirectory() {
		// searchindex below the current archive directory. The archive directory itself is created
		// by the call above, the index directory is not.
		File faDir = fa_getCurrentFileArchiveDirectory();
		return new File(faDir, "searchindex");
	}
	
	/**
	 * Get the FA db backup directory
	 * @return the backup directory
	 */
	public File fa_getCurrentFileArchiveBackupsDirectory() {
		// backups below the current archive directory; not created here.
		return new File(fa_getCurrentFileArchiveDirectory(), "backups");
	}
	
	/**
	 * Get the default FA db directory
	 * @return the default database directory
	 */
	public File fa_getDefaultFileArchiveDirectory() {
		return new File(getUMDataDirectory(), "filearchive");
	}
	
	/**
	 * Get the cache directory used to cache covers.
	 * 
	 * @return the cover cache directory
	 */
	public File fa_getCoverCacheDirectory() {
		// covers below the cache directory; nothing is created here.
		return new File(getCacheDirectory(), "covers");
	}
	
	/**
	 * Get the cache directory used to cache skins.
	 * 
	 * @return the skin cache directory
	 */
	public File getSkinCacheDirectory() {
		// skins below the cache directory; nothing is created here.
		return new File(getCacheDirectory(), "skins");
	}
	
	/**
	 * Get the cache directory used to cache visualization templates
	 * 
	 * @return the visualization cache directory
	 */
	public File getVisualizationCacheDirectory() {
		// Unlike the cover and skin cache getters, this one creates its directory when missing.
		File dir = new File(getCacheDirectory(), "visualization");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * Get the data directory where all user data is placed to
	 * 
	 * @return data directory
	 */
	public File getUMDataDirectory() {
		// data below the application data directory from the superclass. Nothing is created here;
		// callers such as fa_getMusicPlayerAppDirectory create their own folders below it.
		return new File(getApplicationDataDirectory(), "data");
	}

	/** get the columns hidden by default
	 * @return column indices as array of integer*/
	public int[] fa_getDefaultTableHiddenColumns() {
		// A new array is built on each call, so callers may change the one they receive.
		int[] columns = { 23, 9, 10, 11, 12, 13, 14, 15, 16, 20, 17, 18, 19, 21, 27, 22, 25, 26, 24 };
		return columns;
	}

	/**
	 * @return the ITunes Location
	 */
	public File fa_getITunesLocation() {
		// Falls back to the default library file of ITunesManager while no location is stored.
		String loc = userPrefs.get("fa.itunes_location", null);
		if (loc == null) {
			return ITunesManager.getInstance().getDefaultLibraryFile();
		} else {
			return new File(loc);
		}
	}

	/**
	 * Returns the device letter from the FA Filepath filter
	 */
	public String fa_getImporterDeviceLetterFrom() {
		return userPrefs.get("fa.deviceletter_from", "");
	}

	/**
	 * Returns the device letter  to set in the FA Filepath filter
	 */
	public String fa_getImporterDeviceLetterTo() {
		return userPrefs.get("fa.deviceletter_to", "");
	}
	
	/**
	 * Returns the filepath from filter in the FA
	 */
	public String fa_getImporterFilePathFrom() {
		return userPrefs.get("fa.filepath_from", "");
	}
	
	/**
	 * Returns the filepath to filter in the FA
	 */
	public String fa_getImporterFilePathTo() {
		return userPrefs.get("fa.filepath_to", "");
	}

	/**
	 * @return the last imported file
	 */
	public String fa_getLastFAImporterFile() {
		return userPrefs.get("fa.last_faimporter_file", "");
	}

	/**
	 * Returns the number of mixing session that should be saved by the FA
	 * 
	 */
	public int fa_getNumberOfMixingSessionsToSave() {
		// Default 100.
		return userPrefs.getInt("fa.nr_of_mixing_sessions_to_save", 100);
	}
	
	/**
	 * Returns the PreviewPlayer KeyStroke
	 */
	public KeyStroke fa_getPreviewPlayerKeyStroke() {
		// KeyStroke.getKeyStroke parses the key name SPACE into a keystroke without modifiers.
		String ksStr = "SPACE";
		return KeyStroke.getKeyStroke(ksStr);
	}

	/**
	 * Should this program rename the song files in the FA to artist minus title
	 * format?
	 * @return 'true' when the song files in the FA should renamed to artist
	 *         minus title format?
	 */
	public boolean fa_getRenameFilesToArtistMinusTitle() {
		return userPrefs.getBoolean("fa.filename_equals_artist_minus_title", false);
	}
	
	/**
	 * Get the pattern used to rename files.
	 * @return the pattern
	 */
	public String fa_getRenamePattern() {
		// Default pattern {artist} - {title}.
		return userPrefs.get(".rp.{artist} - {title}", "{artist} - {title}");
	}
	
	public FATableDoubleClickActions fa_getTableDoubleClickAction() {
		// Starts from ACTION_ID3_INLINE, then reads the stored id with ACTION_PREVIEWPLAYER as
		// default. The id is used as a position in values(), and an id past the end is replaced by
		// ACTION_ID3_INLINE's id.
		int action = FATableDoubleClickActions.ACTION_ID3_INLINE.actionId;
		action = userPrefs.getInt("fa.table.dblclick_action", FATableDoubleClickActions.ACTION_PREVIEWPLAYER.actionId);
		if (action >= FATableDoubleClickActions.values().length) {
			action = FATableDoubleClickActions.ACTION_ID3_INLINE.actionId;
		}
		return FATableDoubleClickActions.values()[action];
	}
	
	/**
	 * Returns the last expanding state of the FA tree
	 */
	public String fa_getTreeExpandingState() {
		// Serialized tree expansion state, empty while unset.
		return userPrefs.get("fa.expanding_state", "");
	}

	/**
	 * Should the drag and drop look and feel in the FileAndFolderManagerTree
	 * disabled?
	 * 
	 * @return 'true' when the drag and drop look and feel in the
	 *         FileAndFolderManagerTree disabled?
	 */
	public boolean fa_isDisableDnDInFATree() {
		return userPrefs.getBoolean("fa.disable_dnd_in_tree", false);
	}

	/**
	 * Should the device letters of the files be renamed on import?
	 *
	 * @return 'true' when the device letters should be renamed
	 */
	public boolean fa_isRenameDeviceLettersOnImport() {
		return userPrefs.getBoolean("fa.rename_deviceletters", false);
	}

	public boolean fa_isSaveOnlyLastSearchQuery() {
		return userPrefs.getBoolean("fa.solsq", false);
	}
	
	/**
	 * Should this program group by the first part of the filepath and its sub
	 * parts? (this means that this program uses the FileAndFolderManagerTree in
	 * viewtype subgroups )
	 * 
	 * @return 'true' when this program group by the first part of the filepath
	 *         and its sub parts?
	 */
	public boolean fa_isShowGroupAndSubgroups() {
		return userPrefs.getBoolean("fa.group_and_subgroups", false);
	}

	/**
	 * What is the divider location of the files/groups in the FA?
	 * @return dividerlocation position
	 */
	public int fa_leftPanel_getDividerLocation() {
		// Default 150.
		return userPrefs.getInt(".set_leftpanel_divider_location", 150);
	}

	/**
	 * What is the high of the files/groups in the FA?
	 * @return high position
	 */
	public int fa_leftPanel_getHigh() {
		// Default 100.
		return userPrefs.getInt(".set_leftpanel_high", 100);
	}

	/**
	 * Sets the divider location of the files/groups in the FA.
	 * @param position dividerlocation position
	 */
	public synchronized void fa_leftPanel_setDividerLocation(int position) {
		userPrefs.putInt(".set_leftpanel_divider_location", position);
	}

	/**
	 * Sets the high of the files/groups in the FA.
	 * @param position high position
	 */
	public synchronized void fa_leftPanel_setHigh(int position) {
		userPrefs.putInt(".set_leftpanel_high", position);
	}

	public void fa_saveOnlyLastSearchQuery(boolean only) {
		userPrefs.putBoolean("fa.solsq", only);
	}

	/**
	 * Sets the FA db directory. An existing "filearchive" or "data/filearchive"
	 * sub directory of the given directory is used instead, if present.
	 * @param dir the directory
	 * @return 'true' if the directory is usable, else the default directory is stored
	 */
	public boolean fa_setCurrentFileArchiveDirectory(File dir) {
		// Prefers an existing sub-folder: for a given folder D, D/filearchive is used if it is a
		// directory, otherwise D/data/filearchive if that is one, otherwise D itself. The choice
		// is created, and stored with true returned, only if it ends up an existing writable
		// directory. Otherwise the default archive path is stored, without being created, and
		// false is returned.
		if (dir.isDirectory()) {
			File subdir = new File(dir, "filearchive");
			if (subdir.isDirectory()) {
				dir = subdir;
			} else {
				subdir = new File(new File(dir, "data"), "filearchive");
				if (subdir.isDirectory()) {
					dir = subdir;
				}
			}
		}
		dir.mkdirs();
		if (dir.exists() && dir.isDirectory() && dir.canWrite()) {
			userPrefs.put("fa.db_dir", dir.getAbsolutePath());
			return true;
		}
		userPrefs.put("fa.db_dir", fa_getDefaultFileArchiveDirectory().getAbsolutePath());
		return false;
	}

	public void fa_setDisableDnDInFATree(boolean disable) {
		userPrefs.putBoolean("fa.disable_dnd_in_tree", disable);
	}

	public synchronized void fa_setDividerLocation(int position) {
		userPrefs.putInt("fa.set_divider_location", position);
	}

	/**
	 * Sets the ITunes Location
	 */
	public void fa_setITunesLocation(File loc) {
		String locStr = null;
		if (loc != null) {
			locStr = loc.getAbsolutePath();
		}
		userPrefs.put("fa.itunes_location", locStr);
	}

	public synchronized void fa_setImporterDeviceLetterFrom(String from) {
		userPrefs.put("fa.deviceletter_from", from);
	}

	public synchronized void fa_setImporterDeviceLetterTo(String to) {
		userPrefs.put("fa.deviceletter_to", to);
	}

	public void fa_setImporterFilePathFrom(String from) {
		userPrefs.put("fa.filepath_from", from);
	}

	public void fa_setImporterFilePathTo(String to) {
		userPrefs.put("fa.filepath_to", to);
	}

	public synchronized void fa_setLastFAImporterFile(String file) {
		userPrefs.put("fa.last_faimporter_file", file);
	}

	public synchronized void fa_setNumberOfMixingSessionsToSave(int number) {
		userPrefs.putInt("fa.nr_of_mixing_sessions_to_save", number);
	}

	public synchronized void fa_setPreviewPlayerKeyStroke(KeyStroke ks) {
		// A null keystroke is ignored; otherwise KeyStroke.toString is stored.
		if (ks != null) {
			userPrefs.put("fa.pp.keystroke", ks.toString());
		}
	}

	public synchronized void fa_setRenameDeviceLettersOnImport(boolean rename) {
		userPrefs.putBoolean("fa.rename_deviceletters", rename);
	}

	public synchronized void fa_setRenameFilePathOnImport(boolean rename) {
		userPrefs.putBoolean("fa.rename_filepath", rename);
	}

	public boolean fa_isRenameFilePathOnImport() {
		return userPrefs.getBoolean("fa.rename_filepath", false);
	}

	public synchronized void fa_setRenameFilesToArtistMinusTitle(boolean selected) {
		userPrefs.putBoolean("fa.filename_equals_artist_minus_title", selected);
	}

	/**
	 * Sets the pattern used to rename files, the default pattern if null.
	 * @param pattern the pattern
	 */
	public synchronized void fa_setRenamePattern(String pattern) {
		// Null restores the default pattern.
		if (pattern == null) {
			pattern = "{artist} - {title}";
		}
		userPrefs.put(".rp.{artist} - {title}", pattern);
	}

	public void fa_setShowGroupAndSubgroups(boolean recursive) {
		userPrefs.putBoolean("fa.group_and_subgroups", recursive);
	}

	public void fa_setTableDoubleClickAction(FATableDoubleClickActions action) {
		userPrefs.putInt("fa.table.dblclick_action", action.actionId);
	}

	public synchronized void fa_setTreeExpandingState(String expandingStateString) {
		userPrefs.put("fa.expanding_state", expandingStateString);
	}

	public boolean g_getFullscreen() {
		return userPrefs.getBoolean("g.fullscreen", false);
	}

	public File g_getGenresListFile() {
		// Defaults to genres.xml in the data directory; the path is only built, not checked.
		return new File(userPrefs.get("g.genres_list_file", getUMDataDirectory() + File.separator + "genres.xml"));
	}

	public File g_getDanceStyleListFile() {
		// Defaults to dancesstyles.xml in the data directory.
		return new File(userPrefs.get("g.dancestyle_list_file",
				getUMDataDirectory() + File.separator + "dancesstyles.xml"));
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
		return "http://www.soundsuite.example";
	}

	public File getCurrentSkinfile() {
		return new File(userPrefs.get("g.skin", null));
	}

	public File getCurrentUserKey() {
		return new File(getAppUserDirectory(), "soundsuite." + FilenameExtensionFilterEnum.UMKEY.getExtension());
	}

	/**
	 * A new array on each call, like the other default column getters.
	 */
	public int[] getDefaultPlayListTableHiddenColumns() {
		int[] columns = { 12, 9, 11, 10, 13, 14, 8, 7, 15, 16, 17, 21, 18, 19, 20, 22, 23, 26, 24 };
		return columns;
	}

	/**
	 * Returns the default skin of the current edition for the current screen size.
	 * Falls back to the professional skin if that skin is missing or cannot be loaded.
	 */
	public File getDefaultSkinAsFile() {
		// Used when the edition's own file is missing or fails to load. The path is relative to
		// the working directory, because getSkinDefaultDirectory returns data/skins.
		File skinFallback = new File(getSkinDefaultDirectory(), "skinUM60_pro.jar");
		File defaultSkin;
		// Picks the skin map by edition: any professional variant uses the professional map, basic
		// and basic trial the basic map, home and home trial the home map, and every other edition
		// the free map. The screen size string is the map key, and a missing entry keeps the
		// edition's generic file name.
		if (!Edition.isProfessional() && !Edition.isProfessionalTrial() && !Edition.isProfessionalStudent()
				&& !Edition.isProfessionalNfr() && !Edition.isProfessionalBundle()) {
			if (!Edition.isBasic() && !Edition.isBasicTrial()) {
				if (!Edition.isHome() && !Edition.isHomeTrial()) {
					String skinURL = "skinUM60_free.jar";
					DefaultSkin defaultSkinObj = DefaultSkinsMapFree.getSkinMap().get(HC_UI.getScreenSizeAsString());
					if (defaultSkinObj != null) {
						skinURL = defaultSkinObj.getFileName();
					}
					defaultSkin = new File(getSkinDefaultDirectory(), skinURL);
				} else {
					String skinURL = "skinUM60_home.jar";
					DefaultSkin defaultSkinObj = DefaultSkinsMapHome.getSkinMap().get(HC_UI.getScreenSizeAsString());
					if (defaultSkinObj != null) {
						skinURL = defaultSkinObj.getFileName();
					}
					defaultSkin = new File(getSkinDefaultDirectory(), skinURL);
				}
			} else {
				String skinURL = "skinUM60_basic.jar";
				DefaultSkin defaultSkinObj = DefaultSkinsMapBasic.getSkinMap().get(HC_UI.getScreenSizeAsString());
				if (defaultSkinObj != null) {
					skinURL = defaultSkinObj.getFileName();
				}
				defaultSkin = new File(getSkinDefaultDirectory(), skinURL);
			}
		} else {
			String skinURL = "skinUM60_pro.jar";
			DefaultSkin defaultSkinObj = DefaultSkinsMapProfessional.getSkinMap().get(HC_UI.getScreenSizeAsString());
			if (defaultSkinObj != null) {
				skinURL = defaultSkinObj.getFileName();
			}
			defaultSkin = new File(getSkinDefaultDirectory(), skinURL);
		}
		URL defaultSkinURL = null;
		try {
			defaultSkinURL = defaultSkin.toURL();
		} catch (MalformedURLException e) {
			logger.log(Level.WARNING, "", e);
		}
		// Calls UMSkin.loadSkin on the chosen file, so choosing the default also loads it. A
		// return value other than 1, or a missing file, switches to the professional fallback,
		// which is not checked again.
		if (!defaultSkin.exists() || UMSkin.getInstance().loadSkin(defaultSkinURL) != 1) {
			defaultSkin = skinFallback;
		}
		return defaultSkin;
	}

	public File getDefaultUserMusicDir() {
		// Delegates to Native_HC for the platform's music folder.
		return Native_HC.getMusicDirectory();
	}

	public int[] getDefaultWaitListTableHiddenColumns() {
		int[] columns = { 12, 9, 11, 10, 13, 14, 8, 7, 15, 16, 17, 21, 18, 19, 20, 22, 23, 24, 26, 25 };
		return columns;
	}

	public int[] getDefaultWishListTableHiddenColumns() {
		int[] columns = { 1, 0, 5, 12, 9, 11, 10, 13, 14, 8, 7, 15, 16, 17, 21, 18, 19, 20, 22, 23, 26, 25 };
		return columns;
	}

	/**
	 * Mixer double variant: In seconds as double value.
	 * @return fadingDuration in seconds
	 */
	public double mixer_getFadingDurationDouble() {
		// Converts milliseconds to seconds, so 4000 gives 4.0, and clamps negative values to 0.
		double v = mixer_getFadingDurationAsMS() / 1000.0;
		if (v < 0 ) {
			v = 0;
		}
		return v;
	}
	
	/**
	 * Get fadingDuration as MS.
	 * @return fadingDuration durarion in ms
	 */
	public long mixer_getFadingDurationAsMS() {
		// Default 4000 ms.
		return userPrefs.getLong("mixer.fading_duration", 4000L);
	}
	
	/**
	 * Returns the layout of the groups table.
	 */
	public String getFileArchiveGroupsPanelLayout(final boolean waitlistMode) {
		// One key per waitlist state, fagp.layout.true or fagp.layout.false; empty while unset.
		String key = "fagp.layout." + waitlistMode;//$NON-NLS-1$
		return userPrefs.get(key, "");//$NON-NLS-1$
	}

	/**
	 * Returns the search type
	 * The default value is SEARCH_TYPE_SEARCH
	 */
	public SearchType getFileArchiveSearchType() {
		// An unset key gives -1, which matches no type id and ends in SEARCH_TYPE_SEARCH, as does
		// every other unknown id.
		int typeID = userPrefs.getInt("fa.search.type", -1);

		SearchType searchType = null;
		if (typeID == SearchType.SEARCH_TYPE_FILTER.getId()) {
			searchType = SearchType.SEARCH_TYPE_FILTER;
		} else if (typeID == SearchType.SEARCH_TYPE_HIGHLIGHTER.getId()) {
			searchType = SearchType.SEARCH_TYPE_FILTER;
		} else if (typeID == SearchType.SEARCH_TYPE_LIVE_SEARCH.getId()) {
			searchType = SearchType.SEARCH_TYPE_LIVE_SEARCH;
		} else {
			searchType = SearchType.SEARCH_TYPE_SEARCH;
		}

		return searchType;
	}

	/**
	 *	Set the search type.
	 */
	public void setFileArchiveSearchType(SearchType searchType) {
		userPrefs.putInt("fa.search.type", searchType.getId());
	}

	/**
	 * Returns the length in frames until which a frame should be searched.
	 */
	public int getFrameSearchLength() {
		// Default 10 frames.
		return userPrefs.getInt("audio.frameSearchLength", 10);
	}

	/**
	 * Sets the length in frames until which a frame should be searched.
	 *
	 * @param frameSearchLength
	 */
	public synchronized void setFrameSearchLength(int frameSearchLength) {
		userPrefs.putInt("audio.frameSearchLength", frameSearchLength);
	}

	/**
	 * Returns the g version.
	 * <p>
	 * If not available the current application version will be returned.
	 *
	 * @return GVersion
	 */
	public String getGVersion() {
		// Falls back to the running application version while no version is stored.
		return userPrefs.get("g.version", getAppVersion());
	}
	
	/**
	 * Sets the g version.
	 *
	 * @param GVersion
	 */
	public synchronized void setGVersion(String GVersion) {
		userPrefs.put("g.version", GVersion);
	}
	
	/**
	 * Gets the gain offset to prevent clipping (if RG is active).
	 */
	public double getGainOffsetWithRG() {
		// Default 0.0.
		return userPrefs.getDouble("mixer.rg.gainOffsetWithRG", 0.0);
	}

	/**
	 * Sets the gain offset ith RG active.
	 * @param gainOffset Gain offset
	 */
	public synchronized void setGainOffsetWithRG(double gainOffset) {
		userPrefs.putDouble("mixer.rg.gainOffsetWithRG", gainOffset);
	}
	
	/**
	 * Gets the gain offset to prevent clipping (if RG is inactive).
	 */
	public double getGainOffsetWithoutRG() {
		return userPrefs.getDouble("mixer.rg.gainOffsetWithoutRG", 0.0);
	}

	/**
	 * Sets the gain offset ith RG inactive.
	 * @param gainOffset Gain offset
	 */
	public synchronized void setGainOffsetWithoutRG(double gainOffset) {
		userPrefs.putDouble("mixer.rg.gainOffsetWithoutRG", gainOffset);
	}
	

	/**
	 * Get the general clock type.
	 * @return generalClocktype
	 */
	public UMClockPanel.ClockStyles getGeneralClocktype() {
		// The stored id also serves as an index into ClockStyles.values(); an id past the end is
		// replaced by CLOCK_STYLE_ANALOG_1's id.
		int id = userPrefs.getInt("g.clocktype", UMClockPanel.ClockStyles.CLOCK_STYLE_ANALOG_1.id);
		if (id >= UMClockPanel.ClockStyles.values().length) {
			id = UMClockPanel.ClockStyles.CLOCK_STYLE_ANALOG_1.id;
		}
		return UMClockPanel.ClockStyles.values()[id];
	}

	/**
	 * Sets the general clocktype.
	 * @param clocktype generalClocktype
	 * @see UMClockPanel.ClockStyles
	 */
	public void setGeneralClocktype(UMClockPanel.ClockStyles clocktype) {
		userPrefs.putInt("g.clocktype", clocktype.id);
	}

	/**
	 * Returns the number of preference keys.
	 * 
	 * @return the number of preference keys
	 */
	@Override
	protected int getKeyCount() {
		return 11;
	}

	public int getKnobMode() {
		return userPrefs.getInt("gui.knobmode", 0);
	}

	public synchronized void setKnobMode(int knobMode) {
		userPrefs.putInt("gui.knobmode", knobMode);
	}

	/**
	 * Returns the last CD device.
	 */
	public String getLastCDDevice() {
		// Default /.
		return userPrefs.get("g.last_cddevice", "/");
	}

	/**
	 * Sets the cd device letter.
	 *
	 * @param lastCDDevice 
	 */
	public synchronized void setLastCDDevice(String lastCDDevice) {
		// Stores the device name; the int overload below stores the device index under a separate
		// key.
		userPrefs.put("g.last_cddevice", lastCDDevice);
	}

	/**
	 * Sets the last CD device index.
	 */
	public synchronized void setLastCDDevice(int lastCDDeviceIndex) {
		userPrefs.putInt("g.last_cddevice_index", lastCDDeviceIndex);
	}

	/**
	 * Gets the last CD device index.
	 */
	public int getLastCDDeviceIndex() {
		// Default 0.
		return userPrefs.getInt("g.last_cddevice_index", 0);
	}
	
	/**
	 * Returns a file pointing to the last directory used.
	 * 
	 * @return a file pointing to the last directory used.
	 */
	public File getLastDirectory() {
		// Most recent load directory, slot 0 of the five that setLastLoadDirectory keeps.
		return getLastDirectory(0);
	}

	//-- last Installation Time -------------------------------------------------------------------------------------------------------------- //
	/**
	 * Returns the last installation time.
	 * 
	 * @return 0 if no value is stored, the last installation time else
	 */
	public long getLastInstallationTime() {
		// 0 while unset.
		return userPrefs.getLong("g.lit", 0);
	}

	/**
	 * Sets the last installation time.
	 * 
	 * @param time the last installation time
	 */
	public void setLastInstallationTime(long time) {
		userPrefs.putLong("g.lit", time);
	}

	//-- last KeyMapping -------------------------------------------------------------------------------------------------------------- //

	/**
	 * Returns a file pointing to the last key mapping used.
	 * 
	 * @return a file pointing to the last key mapping used.
	 */
	public File getLastKeyMapping() {
		// Builds current_key_map.ukm inside the data directory with a forward slash, which
		// java.io.File also accepts on Windows.
		String path = getUMDataDirectory()
				+ "/current_key_map.ukm";
		if (path != null) {
			return new File(path);
		} else {
			return null;
		}

	}

	/**
	 * Sets the last key mapping.
	 * 
	 * @param file
	 *            last key mapping
	 */
	public synchronized void setLastKeyMapping(File file) {
		// Stores the absolute path under setup.keymap.
		userPrefs.put("setup.keymap", file.getAbsolutePath());
	}

	/** Means the last Directory of ExportKeyMapping or ImportKeyMapping
	 * @return File to the last used directory
	 */
	public File getLastKeyMappingDirectory(){
		// Falls back to the data directory when nothing is stored or the stored directory no
		// longer exists.
		String dir = userPrefs.get("g.last_keymapping_dir", null);
		File dirF = null;
		if (dir != null){
			dirF = new File(dir);
		}
		if (dirF == null || !dirF.exists()){
			dirF = getUMDataDirectory();
		}
		
		return dirF;
	}
	
	/** store the last used directory
	 * @param dir
	 */
	public void setLastKeyMappingDirectory(File dir){
		userPrefs.put("g.last_keymapping_dir", dir.getAbsolutePath());
	}
	
	//-- last OpenDirectories---------------------------------------------------------

	/**
	 * Returns a list of last used open directories.
	 * @return List containing the directories.
	 */
	public List<String> getLastOpenDirectories()
	{
		// The list is kept as Java serialization bytes in a byte array preference. An unset key or
		// undecodable bytes give a new empty list, and decoding errors are logged.
		byte[] dirsB = userPrefs.getByteArray("g.last_open_dirs", null);
		if (dirsB != null){
			ByteArrayInputStream bi = null;
			ObjectInputStream ois = null;
			try {
				bi = new ByteArrayInputStream(dirsB);
				ois = new ObjectInputStream(bi);
				return (List<String>) ois.readObject();
			} 
			catch (IOException e) {
				logger.log(Level.WARNING, "", e);
			}
			catch (ClassNotFoundException e) {
				logger.log(Level.WARNING, "", e);
			}
			finally {
				// Both streams are closed in every case; close errors are logged.
				if (bi != null){
					try {
						bi.close();
					} catch (IOException e) {
						logger.log(Level.WARNING, "", e);
					}
				}
				if (ois != null){
					try {
						ois.close();
					} catch (IOException e) {
						logger.log(Level.WARNING, "", e);
					}
				}
			}
		}
		
		return new ArrayList<String>();
	}
	
	/**
	 * Sets a list of directories for last open directories.
	 * @param dirs Last used directories
	 */
	public void setLastOpenDirectories(List<String> dirs)
	{
		// Serializes the list with ObjectOutputStream into a byte buffer; flush moves buffered
		// data into bos, and the bytes are taken only after both streams are closed.
		// Preferences.putByteArray rejects arrays longer than three quarters of
		// Preferences.MAX_VALUE_LENGTH, 6144 bytes with the standard 8192, so the list must stay
		// small.
		ByteArrayOutputStream bos = null;
		ObjectOutputStream oo = null;
		try {
			bos = new ByteArrayOutputStream();
			oo = new ObjectOutputStream(bos);
			oo.writeObject(dirs);
			oo.flush();
		} 
		catch (IOException e){
			logger.log(Level.WARNING, "", e);
		}
		finally {
			if (bos != null){
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (oo != null){
				try {
					oo.close();
				} catch (IOException e) {
					logger.log(Level.WARNING, "", e);
				}
			}
		}
		
		// bos is read after the finally block has closed both streams.
		userPrefs.putByteArray("g.last_open_dirs", bos.toByteArray());
	}

  public Point getLastPreviewPlayerLocation()
  {
    try
    {
      // Parses the x - y text that setLastPreviewPlayerLocation writes: 120 - 340 with a trailing
      // space splits into 120 and 340 plus a space, the spaces are stripped and both parts parsed.
      // Any failure, an unset key included, ends in the empty catch and yields null.
      String[] point = userPrefs.get("pp.loc", null).split(" - ");
      Point p = new Point(100, 100);
      p.x = Integer.valueOf(point[0].replace(" ", ""));
      p.y = Integer.valueOf(point[1].replace(" ", ""));
      return p;
    }
    catch (Exception e)
    {
    }
    return null;
  }

  public void setLastPreviewPlayerLocation(Point location)
  {
    // Writes whole pixel coordinates as x - y with a trailing space, e.g. 120 - 340.
    String value = String.format("%d - %d ", (int) location.getX(), (int) location.getY());
    userPrefs.put("pp.loc", value);
  }

  public File getLastSaveDirectory()
  {
    return getLastSaveDirectory(0);
  }

  /**
   * Keeps the five most recent save directories: slots 0 to 3 move to 1 to 4, the new one goes to
   * slot 0, and all five are written. With slots A, B, C, D, E, saving X gives X, A, B, C, D and
   * drops E. Duplicates are not removed, so saving A again gives A, A, B, C, D.
   */
  public void setLastSaveDirectory(File dir)
  {
    File[] ld = new File[5];
    for (int i = 0; i < 4; i++)
    {
      ld[i+1] = getLastSaveDirectory(i);
    }
    ld[0] = dir;
    for (int i = 0; i < ld.length; i++)
    {
      setLastSaveDirectory(i, ld[i]);
    }
  }

  public File getLastUserKeyMapping()
  {
    // Null while no user key mapping is stored.
    String path = userPrefs.get("setup.keymap_user", null);
    if (path != null)
    {
      return new File(path);
    }
    return null;
  }

  public synchronized void setLastUserKeyMapping(File file)
  {
    userPrefs.put("setup.keymap_user", file.getAbsolutePath());
  }

  public String getLayoutSettings(boolean iswaitlist, MainMode mainMode)
  {
    // Key such as fa.spstate.true - 2 for waitlist on and main mode code 2, looked up in
    // layoutSettingsCache rather than userPrefs; null when the cache has no entry.
    String key = "fa.spstate." + String.format("%b - %s", iswaitlist, mainMode.code);
    String layoutSettings = layoutSettingsCache.get(key);
    if (layoutSettings == null)
    {
      layoutSettings = null;
    }
    return layoutSettings;
  }

  public byte[] getLeftCustomFadingLine()
  {
    // The default array is returned as it is while nothing is stored; a new one is built on each
    // call.
    byte[] coords = new byte[] {0, 0, 100, 50};
    return userPrefs.getByteArray("mixer.fadingmode.left_custom_fading_line", coords);
  }

  public synchronized void setLeftCustomFadingLine(byte[] coords)
  {
    userPrefs.putByteArray("mixer.fadingmode.left_custom_fading_line", coords);
  }

  public LightController getLightController()
  {
    // Indices for which fromIndex returns null fall back to LightController.MADRIX, which is also
    // the default.
    int index = userPrefs.getInt("lightcontroller", LightController.MADRIX.getIndex());
    LightController lc = LightController.fromIndex(index);
    if (lc == null)
    {
      lc = LightController.MADRIX;
    }
    return lc;
  }

  /**
   * Set the value that represents the selected light controller (LightController)
   *
   * @see LightController
   */
  public void setLightController(LightController lightController)
  {
    // Null is ignored and the stored controller stays.
    if (lightController == null)
    {
      return;
    }
    userPrefs.putInt("lightcontroller", lightController.getIndex());
  }

  public int getMasterGain()
  {
    // Default 100.
    return userPrefs.getInt("master.gain", 100);
  }

  public synchronized void setMasterGain(int value)
  {
    userPrefs.putInt("master.gain", value);
  }

  public int getMasterVolume()
  {
    // Default 200.
    return userPrefs.getInt("master.volume", 200);
  }

  public synchronized void setMasterVolume(int value)
  {
    userPrefs.putInt("master.volume", value);
  }

  public long getMaxFadingDurationAsMS(int PlayerID)
  {
    // Players 1, 2 and 3 have their own keys; every other id, 4 included, reads the player 4 key.
    // While the key is unset, the global fading duration is the default.
    if (PlayerID == 1)
    {
      return userPrefs.getLong("mixer.max_fading_duration_p1", mixer_getFadingDurationAsMS());
    }
    else if (PlayerID == 2)
    {
      return userPrefs.getLong("mixer.max_fading_duration_p2", mixer_getFadingDurationAsMS());
    }
    else if (PlayerID == 3)
    {
      return userPrefs.getLong("mixer.max_fading_duration_p3", mixer_getFadingDurationAsMS());
    }
    else
    {
      return userPrefs.getLong("mixer.max_fading_duration_p4", mixer_getFadingDurationAsMS());
    }
  }

  /**
   * Gets the middle console layout for the corresponding waitlist state
   * 
   * @param waitlistMode
   *          true for the waitlist or false for the playlist state
   * @return The layout string
   */
  public String getMiddleConsoleLayout(boolean waitlistMode)
  {
    // One layout per waitlist state, mc.mclayout.true or mc.mclayout.false; empty while unset.
    String key = "mc.mclayout." + waitlistMode;
    return userPrefs.get(key, "");
  }

  public String getMiddleConsolePanel1Card()
  {
    // Default card.clock.
    return userPrefs.get("mc.panel1.card", "card.clock");
  }

  public synchronized void setMiddleConsolePanel1Card(final String cardName)
  {
    userPrefs.put("mc.panel1.card", cardName);
  }

  public boolean isUM6()
  {
    // Compares the major version that AppInfo reports.
    return AppInfo.getInstance().getAppMajorVersion() == 6;
  }

  public boolean isUM607()
  {
    // Exact string match on the full version.
    return AppInfo.getInstance().getAppVersion().equals("6.0.7");
  }

  public boolean isUM_BildVersion()
  {
    if (Player.getProductProperties() != null && Player.getProductProperties().getProperty("PRODUCT_ID") != null)
    {
      return Player.getProductProperties().getProperty("PRODUCT_ID").equals("300854617") && isUM607();
    }
    return false;
  }

  public boolean isUM5()
  {
    return AppInfo.getInstance().getAppMajorVersion() == 5;
  }

  public int getMixerCrossfader()
  {
    return userPrefs.getInt("mixer.crossfader", MixerPanel.getInstance().getCrossfaderPanel().getSlider().getRange() / 2);
  }

  public synchronized void setMixerCrossfader(int volume)
  {
    userPrefs.putInt("mixer.crossfader", volume);
  }

  public int getMixerEQHigh(int playerID)
  {
    return userPrefs.getInt("mixer." + playerID + ".eq.high", 100);
  }

  public int getMixerEQLow(int playerID)
  {
    return userPrefs.getInt("mixer." + playerID + ".eq.low", 100);
  }

  public int getMixerEQMid(int playerID)
  {
    return userPrefs.getInt("mixer." + playerID + ".eq.mid", 100);
  }

  public int getMixerFadingMode()
  {
    return userPrefs.getInt("mixer.fadingmode", 0);
  }

  public void setMixerFadingMode(int fadingMode)
  {
    userPrefs.putInt("mixer.fadingmode", fadingMode);
  }

  public int getMixerGain(int playerID)
  {
    return userPrefs.getInt("mixer." + playerID + ".gain", 100);
  }

  public boolean getMixerMonitorOn(int playerID)
  {
    return userPrefs.getBoolean("mixer." + playerID + ".monitor.on", false);
  }

  public int getMixerMonitorVolume(int playerID)
  {
    return userPrefs.getInt("mixer." + playerID + ".monitor.volume", 100);
  }

  public boolean getMixerMuteOn(int playerID)
  {
    return userPrefs.getBoolean("mixer." + playerID + ".mute.on", false);
  }

  public boolean getCutOnOff(int playerID)
  {
    return userPrefs.getBoolean("mixer." + playerID + ".cut.onoff", false);
  }

  public synchronized void setCutOnOff(int playerID, boolean onoff)
  {
    userPrefs.putBoolean("mixer." + playerID + ".cut.onoff", onoff);
  }

  public boolean getResOnOff(int playerID)
  {
    return userPrefs.getBoolean("mixer." + playerID + ".res.onoff", false);
  }

  public synchronized void setResOnOff(int playerID, boolean onoff)
  {
    userPrefs.putBoolean("mixer." + playerID + ".res.onoff", onoff);
  }

  public boolean getFlangerOnOff(int playerID)
  {
    return userPrefs.getBoolean("mixer." + playerID + ".flanger.onoff", false);
  }

  public synchronized void setFlangerOnOff(int playerID, boolean onoff)
  {
    userPrefs.putBoolean("mixer." + playerID + ".flanger.onoff", onoff);
  }

  public int getMixerPan(int playerID)
  {
    return userPrefs.getInt("mixer." + playerID + ".pan", 100);
  }

  public double getMixerVolume(int playerID)
  {
    return userPrefs.getDouble("mixer." + playerID + ".volume", 10000);
  }

  public int getPID()
  {
    return userPrefs.getInt("pid", -1);
  }

  public synchronized void setPID(int pid)
  {
    userPrefs.putInt("pid", pid);
  }

  public double getPitchMajorIncrement()
  {
    double range = userPrefs.getDouble("audio.pitch_majorincrement", 2);
    if (range > 100)
    {
      range = 100;
    }
    return range;
  }

  public synchronized void setPitchMajorIncrement(double increment)
  {
    userPrefs.putDouble("audio.pitch_majorincrement", increment);
  }

  public double getPitchMinorIncrement()
  {
    double range = userPrefs.getDouble("audio.pitch_minorincrement", 0.05);
    if (range > 100)
    {
      range = 100;
    }
    return range;
  }

  public synchronized void setPitchMinorIncrement(double increment)
  {
    userPrefs.putDouble("audio.pitch_minorincrement", increment);
  }

  public int getPitchRange()
  {
    return getPitchRange(-1);
  }

  public void setPitchRange(int range)
  {
    setPitchRange(-1, range);
  }

  public int getPitchRange(int playerID)
  {
    if (playerID == -1)
    {
      playerID = 1;
    }
    int range = userPrefs.getInt("audio.pitch_range." + playerID, 32);
    if (range > 100)
    {
      range = 100;
    }
    if (range < 1)
    {
      range = 32;
    }
    return range;
  }
  public int getPitchSliderMode()
  {
    return userPrefs.getInt("gui.pitchslidermode", 1);
  }

  public synchronized void setPitchSliderMode(int pitchSliderMode)
  {
    userPrefs.putInt("gui.pitchslidermode", pitchSliderMode);
  }

  /**
   * Returns the selected main soundcard for the requested player
   */
  public int getPlayerMainSoundcard(int playerId)
  {
    return Preferences_HC.getInt(userPrefs, String.format("audio.player.%d.mainsnd", playerId), 0, 0, Player.getOutputSoundcards().length - 1);
  }

  public int getInputMainSoundcard_out(int inputId)
  {
    switch (inputId)
    {
      case 6:
        return Preferences_HC.getInt(userPrefs, "audio.input.1.mainsnd.out", 0, 0, Player.getOutputSoundcards().length - 1);
      case 7:
        return Preferences_HC.getInt(userPrefs, "audio.input.2.mainsnd.out", 0, 0, Player.getOutputSoundcards().length - 1);
      case 8:
        return Preferences_HC.getInt(userPrefs, "audio.input.3.mainsnd.out", 0, 0, Player.getOutputSoundcards().length - 1);
    }
    return getPreviewPlayerSoundcard();
  }

  public int getInputMainSoundcard_in(int inputId)
  {
    switch (inputId)
    {
      case 6:
        return Preferences_HC.getInt(userPrefs, "audio.input.1.mainsnd.in", 0, 0, Player.getInputSoundcards().length - 1);
      case 7:
        return Preferences_HC.getInt(userPrefs, "audio.input.2.mainsnd.in", 0, 0, Player.getInputSoundcards().length - 1);
      case 8:
        return Preferences_HC.getInt(userPrefs, "audio.input.3.mainsnd.in", 0, 0, Player.getInputSoundcards().length - 1);
    }
    return getPreviewPlayerSoundcard();
  }

  public int getInputMonitorSoundcard_out(int inputId)
  {
    switch (inputId)
    {
      case 6:
        return Preferences_HC.getInt(userPrefs, "audio.input.1.monitorsnd.out", 0, 0, Player.getOutputSoundcards().length - 1);
      case 7:
        return Preferences_HC.getInt(userPrefs, "audio.input.2.monitorsnd.out", 0, 0, Player.getOutputSoundcards().length - 1);
      case 8:
        return Preferences_HC.getInt(userPrefs, "audio.input.3.monitorsnd.out", 0, 0, Player.getOutputSoundcards().length - 1);
    }
    return getPreviewPlayerSoundcard();
  }

  /**
   * Sets the main, monitor and recording soundcard for the given input player id
   */
  public synchronized void setInputSoundcards(int playerid, int mainsoundcardid, int monitorsoundcardid, int recordingsoundcardid)
  {
    if (playerid == 6)
    {
      userPrefs.putInt("audio.input.1.mainsnd.out", mainsoundcardid);
      userPrefs.putInt("audio.input.1.monitorsnd.out", monitorsoundcardid);
      userPrefs.putInt("audio.input.1.mainsnd.in", recordingsoundcardid);
    }
    else
      if (playerid == 7)
      {
        userPrefs.putInt("audio.input.2.mainsnd.out", mainsoundcardid);
        userPrefs.putInt("audio.input.2.monitorsnd.out", monitorsoundcardid);
        userPrefs.putInt("audio.input.2.mainsnd.in", recordingsoundcardid);
      }
      else
        if (playerid == 8)
        {
          userPrefs.putInt("audio.input.3.mainsnd.out", mainsoundcardid);
          userPrefs.putInt("audio.input.3.monitorsnd.out", monitorsoundcardid);
          userPrefs.putInt("audio.input.3.mainsnd.in", recordingsoundcardid);
        }
  }

  public int getPreviewPlayerSoundcard()
  {
    return Preferences_HC.getInt(userPrefs, "pp.soundcard", 0, 0, Player.getOutputSoundcards().length - 1);
  }

  public synchronized void setPreviewPlayerSoundcard(int soundcardIndex)
  {
    userPrefs.putInt("pp.soundcard", soundcardIndex);
  }

  /**
   * Returns the selected monitor soundcard for the requested player
   */
  public int getPlayerMonitorSoundcard(int playerId)
  {
    return Preferences_HC.getInt(userPrefs, String.format("audio.player.%d.monitorsnd", playerId), 0, 0, Player.getOutputSoundcards().length - 1);    
  }

  public boolean getPreviewPlayerPinState()
  {
    return userPrefs.getBoolean("pp.pin_mode", false);
  }

  public void setPreviewPlayerPinState(boolean pinmode)
  {
    userPrefs.putBoolean("pp.pin_mode", pinmode);
  }

  public double getPreviewPlayerVolume()
  {
    return Preferences_HC.getDouble(userPrefs, "pp.vol", 10000, 0, 10000);
  }

  public synchronized void setPreviewPlayerVolume(double value)
  {
    userPrefs.putDouble("pp.vol", value);
  }

  public String getProductID()
  {
    return userPrefs.get("g.productid", " ");
  }
  public void setProductID(String puid)
  {
    userPrefs.put("g.productid", puid);
  }

  public long getPurchaseID()
  {
    return userPrefs.getLong("g.puid", 0);
  }
  public void setPurchaseID(long puid)
  {
    userPrefs.putLong("g.puid", puid);
  }

  /**
   * Gets the reference volume for replay gain calculation in dB
   * 
   * @return the reference volume in dB
   */
  public double getRGReferenceVolume()
  {
    return userPrefs.getDouble("mixer.rg.refvolume", 91.0);
  }

  /**
   * Sets the reference volume for replay gain calculation in dB
   * 
   * @param refvolume
   *          the reference volume in dB
   */
  public synchronized void setRGReferenceVolume(double refvolume)
  {
    userPrefs.putDouble("mixer.rg.refvolume", refvolume);
  }

  public String getRegisteredOrganisation()
  {
    if (HC_OS.isWindows())
    {
      return JNativeWindows.getRegisteredOrganisation();
    }
    else
    {
      return "";
    }
  }

  public String getRegisteredOwner()
  {
    if (HC_OS.isWindows())
    {
      return JNativeWindows.getRegisteredOwner();
    }
    else
    {
      return "";
    }
  }

  public byte[] getRightCustomFadingLine()
  {
    byte[] coords = new byte[] {100, 0, 0, 50};
    return userPrefs.getByteArray("mixer.fadingmode.right_custom_fading_line", coords);
  }

  public synchronized void setRightCustomFadingLine(byte[] coords)
  {
    userPrefs.putByteArray("mixer.fadingmode.right_custom_fading_line", coords);
  }
  
  public String getSamplePlayerDefaultSampleDir()
  {
    return "data/samples";
  }
  
  public String getVideoSamplePlayerDefaultSampleDir()
  {
    return "data/videosamples";
  }
  public String getImageSamplePlayerDefaultSampleDir()
  {
    return "data/imagesamples";
  }
  
  public String getVisualSamplePlayerDefaultSampleDir()
  {
    return "data/visualsamples";
  }

  public String getSamplePlayerLastSample()
  {
    return userPrefs.get("sampleplayer.last_sample", null);
  }

  public synchronized void setSamplePlayerLastSample(File sampleFile)
  {
    userPrefs.put("sampleplayer.last_sample", sampleFile.getAbsolutePath());
  }
  
  public String getImageSamplePlayerLastSample()
  {
    return userPrefs.get("imagesampleplayer.last_sample", null);
  
  }
  
  public String getVideoSamplePlayerLastSample()
  {
    return userPrefs.get("videosampleplayer.last_sample", null);
  
  }
  
  public synchronized void setVideoSamplePlayerLastSample(File sampleFile)
  {
    userPrefs.put("videosampleplayer.last_sample", sampleFile.getAbsolutePath());
  }
  
  
  public synchronized void setImageSamplePlayerLastSample(File sampleFile)
  {
    userPrefs.put("imagesampleplayer.last_sample", sampleFile.getAbsolutePath());
  }

  public String getSamplePlayerLastSampleBank(int samplePlayerID)
  {
    String key = "sampleplayer.last_sample_bank." + String.valueOf(samplePlayerID);
    return userPrefs.get(key, null);

  }
  
  public String getVideoSamplePlayerLastSampleBank(int samplePlayerID)
  {
    String key = "videosampleplayer.last_sample_bank." + String.valueOf(samplePlayerID);
    return userPrefs.get(key, null);

  }
  
  public String getVisualSamplePlayerLastSampleBank(int samplePlayerID)
  {
    String key = "visualsampleplayer.last_sample_bank." + String.valueOf(samplePlayerID);
    return userPrefs.get(key, null);

  }
  
  public String getImageSamplePlayerLastSampleBank(int samplePlayerID)
  {
    String key = "imagesampleplayer.last_sample_bank." + String.valueOf(samplePlayerID);
    return userPrefs.get(key, null);

  }  
  public int getSamplePlayerPlayOverVolume()
  {
    return Preferences_HC.getInt(userPrefs, "sampleplayer.playover.volume", 5000, 0, 10000);
  }

  public synchronized void setSamplePlayerPlayOverVolume(int volume)
  {
    userPrefs.putInt("sampleplayer.playover.volume", volume);
  }

  public int getSamplePlayerSoundcard()
  {
    return Preferences_HC.getInt(userPrefs, "sampleplayer.soundcard", 0, 0, Player.getOutputSoundcards().length - 1);
  }

  public synchronized void setSamplePlayerSoundcard(int soundcardIndex)
  {
    userPrefs.putInt("sampleplayer.soundcard", soundcardIndex);
  }
  
  public int getVideoSamplePlayerSoundcard()
  {
    return getSamplePlayerSoundcard();
  }

  public synchronized void setVideoSamplePlayerSoundcard(int soundcardIndex)
  {
    userPrefs.putInt("videosampleplayer.soundcard", soundcardIndex);
  }
  
  public int getSamplePlayerVolume()
  {
    return Preferences_HC.getInt(userPrefs, "sampleplayer.volume", 100, 0, 100);
  }

  public synchronized void setSamplePlayerVolume(int volume)
  {
    userPrefs.putInt("sampleplayer.volume", volume);
  }
  
  public int getVideoSamplePlayerVolume()
  {
    return Preferences_HC.getInt(userPrefs, "videosampleplayer.volume", 100, 0, 100);
  }

  public synchronized void setVideoSamplePlayerVolume(int volume)
  {
    userPrefs.putInt("videosampleplayer.volume", volume);
  }

  public int getSelectedHeaderCB(final String widgetChooser, boolean isWaitlistmode, final String mainMode)
  {
    String key = "wc_selected_cb." + widgetChooser + "." + isWaitlistmode + "." + mainMode;
    return Preferences_HC.getInt(userPrefs, key, 0, 0, 1);
  }

  /**
   * Returns the stored widget for the given chooser and slot, or a default
   * depending on waitlist mode, main mode and edition when none is stored.
   */
  public String getSelectedWidget(final String widgetChooser, int number, boolean isWaitlistmode, final String mainMode)
  {
    String key = "wc_selected_widget." + widgetChooser + "." + number + "." + isWaitlistmode + "." + mainMode + "." + gui_isMultiPlayerModeEnabled();
    String w = userPrefs.get(key, null);

    if (w == null)
    {
      if (isWaitlistmode)
      {
        if (widgetChooser.equals("wc_mc_1"))
        {
          if (number == 0)
          {
            // Several defaults differ depending on whether isSolvaToProEntertain is true.
            return isSolvaToProEntertain() ? "videospreview" : SamplePlayerWidget.widgetTypeName;
          }
          else
          {
            return isSolvaToProEntertain() ? "videoMixPreview" : "fading";
          }
          
        }
        else
        {
          if (widgetChooser.equals("wc_mc_2"))
          {
            if (number == 0)
            {
              return isSolvaToProEntertain() ? SamplePlayerWidget.widgetTypeName : "clock";
            }
            else
            {
              return isSolvaToProEntertain() ? "fading" : PlayerCoverWidget.coversWidgetId;
            }
          }
          else
          {
            if (widgetChooser.equals("wc_mc_3"))
            {
              if (number == 0)
              {
                return "notes";
              }
              else
              {
                return "midiprefs";
              }
            }
            else
            {
              if (widgetChooser.equals("wc_fa_left_1"))
              {
                if (number == 0)
                {
                  return "fatree";
                }
                else
                {
                  return "cover";
                }
              }
              else
              {
                if (widgetChooser.equals("wc_fa_left_2"))
                {
                  if (number == 0)
                  {
                    return isSolvaToProEntertain() ? "videoMixPreview" : "cover";
                  }
                  else
                  {
                    return "info";
                  }
                }
                else
                {
                  if (widgetChooser.equals("wc_fa_right_1"))
                  {
                    if (number == 0)
                    {
                      return "waitlist";
                    }
                    else
                    {
                      return "wishlist";
                    }
                  }
                  else
                  {
                    if (widgetChooser.equals("wc_fa_right_2"))
                    {
                      if (number == 0)
                      {
                        return SamplePlayerWidget.widgetTypeName;
                      }
                      else
                      {
                        return "notes";
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
      else
      {
        if (widgetChooser.equals("wc_mc_1"))
        {
          if (number == 0)
          {
            if (gui_getMainMode().equals(MainMode.MAINMODE_MIXER))
            {
              return isSolvaToProEntertain() ? SamplePlayerWidget.widgetTypeName : PlayerCoverWidget.coversWidgetId;
            }
            else
            {
              return isSolvaToProEntertain() ? "fading" : "fading";
            }
          }
          else
          {
            if (gui_getMainMode().equals(MainMode.MAINMODE_MIXER))
            {
              return isSolvaToProEntertain() ? SpecialEffectsWidget.widgetTypeName : "notes";
            }
            else
            {
              return isSolvaToProEntertain() ? SamplePlayerWidget.widgetTypeName : PlayerCoverWidget.coversWidgetId;
            }
          }
        }
        else
        {
          if (widgetChooser.equals("wc_mc_2"))
          {
            if (number == 0)
            {
              return isSolvaToProEntertain() ? "videoMixPreview" : SamplePlayerWidget.widgetTypeName;
            }
            else
            {
              return isSolvaToProEntertain() ? "videospreview" : SpecialEffectsWidget.widgetTypeName;
            }
          }
          else
          {
            if (widgetChooser.equals("wc_mc_3"))
            {
              if (number == 0)
              {
                return "notes";
              }
              else
              {
                return "midiprefs";
              }
            }
            else
            {
              if (widgetChooser.equals("wc_fa_left_1"))
              {
                if (number == 0)
                {
                  return "fatree";
                }
                else
                {
                  return "cover";
                }
              }
              else
              {
                if (widgetChooser.equals("wc_fa_left_2"))
                {
                  if (number == 0)
                  {
                    return "cover";
                  }
                  else
                  {
                    return "info";
                  }
                }
                else
                {
                  if (widgetChooser.equals("wc_fa_right_1"))
                  {
                    if (number == 0)
                    {
                      return "wishlist";
                    }
                    else
                    {
                      return "cover";
                    }
                  }
                  else
                  {
                    if (widgetChooser.equals("wc_fa_right_2"))
                    {
                      if (number == 0)
                      {
                        return "userpic";
                      }
                      else
                      {
                        return "userpic";
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    return w;
  }

    public int getTOVRecordingDevice()
    {
        return Preferences_HC.getInt(userPrefs, "tov.recordingDevice", 0, 0, Player.getRecordingDevices().length - 1);
    }
	
	public String getTOVRecordingPort() 
	{
		return userPrefs.get("tov.recordingPort", "mic");
	}
	
	public int getTOVOutputDevice()
	{
		return userPrefs.getInt("tov.outputDevice", 1);
	}
	
	public int getTOVParamReducedValue() 
	{
		return Preferences_HC.getInt(userPrefs, "tov.param.reducedVolume", 20, 0, 100);
	}
	
	public int getTOVParamOutputVolume() 
	{
		return Preferences_HC.getInt(userPrefs, "tov.param.outputVolume", 100, 0, 100);		
	}
	
	public int getTOVParamThreshold()
	{		
		return Preferences_HC.getInt(userPrefs, "tov.param.threshold", 50, 0, 128);
	}
	
	public int getTOVParamReleaseDelay() 
	{
		return Preferences_HC.getInt(userPrefs, "tov.param.releaseDelay", 100, 0, 1000);
	}
	
	public boolean gui_isWaveformEnabled() 
	{
		return userPrefs.getBoolean("gui.waveform.enabled", true);
	}
	
	public synchronized void gui_setWaveformEnabled(final boolean state) 
	{
		userPrefs.putBoolean("gui.waveform.enabled", state);
	}
	
	public double gui_getWaveformZoomLevel() 
	{
		return userPrefs.getDouble("gui.waveform.zl", 8.333333333333334);
	}
	
	public void gui_setWaveformZoomLevel(double zoomLevel) 
	{		
		userPrefs.putDouble("gui.waveform.zl", zoomLevel);
	}

	public boolean gui_isMultiPlayerModeEnabled()
	{
		if (isMultiPlayerSupported())
			return userPrefs.getBoolean("gui.multiplayer.enabled", false);
		else
			return false;
	}

	public synchronized void gui_setMultiPlayerModeEnabled(final boolean enabled)
	{
		userPrefs.putBoolean("gui.multiplayer.enabled", enabled);
	}

    public boolean isMultiPlayerSupported()
    {
        return ( PreferenceFlagCache.getCachedValueJ() || PreferenceFlagCache.getCachedValueI()
                || PreferenceFlagCache.getCachedValueE()  || PreferenceFlagCache.getCachedValueF()
                || PreferenceFlagCache.getCachedValueC() || PreferenceFlagCache.getCachedValueD()
                || PreferenceFlagCache.getCachedValueA() || PreferenceFlagCache.getCachedValueB()) ;
    }

    public File getSessionHistoryLastSaveDirectory()
	{
		final String s = userPrefs.get("g.his.last_file", getLastDirectory().getAbsolutePath());
		if(s != null)
			return new File(s);
        else
            return null;
	}	
	
	public synchronized void setSessionHistoryLastSaveDirectory(File file)
	{
		userPrefs.put("g.his.last_file", file.getAbsolutePath());
	}
	
	public String getSetupMainNaviItemID()
	{
		return userPrefs.get("setup.mainnavi_item_id", "userinterface");
	}
	
	public synchronized void setSetupMainNaviItemID(final String id)
	{
		userPrefs.put("setup.mainnavi_item_id", id);
	}
	
	public String getSetupSubNaviItemID()
	{
		return userPrefs.get("setup.subnavi_item_id", null);
	}
	
	public synchronized void setSetupSubNaviItemID(final String id)
	{
		userPrefs.put("setup.subnavi_item_id", id);
	}	
	
	public boolean isSilentMode()
	{
		return userPrefs.getBoolean("g.sm", false);
	}
	
	public void setSilentMode(boolean silentMode)
	{
		userPrefs.putBoolean("g.sm", silentMode);
	}	
	
	public boolean isShowErrorReportDialog()
	{
		return false;
	}
	
	public synchronized void setShowErrorReportDialog(boolean show)
	{
		userPrefs.putBoolean("g.show_error_report_dialog", show);
	}	
	
	public boolean isSaveMetaInformationToFile()
	{
		return userPrefs.getBoolean("soundplayer.save_metainformation_to_file", true);
	}
	
	public synchronized void setSaveMetaInformationToFile(final boolean saveToFile)
	{
		userPrefs.putBoolean("soundplayer.save_metainformation_to_file", saveToFile);
	}
	
	public boolean isReadFromCDDB()
	{
		return userPrefs.getBoolean("soundplayer.read_from_cddb", true);	
	}
	
	public synchronized void setReadFromCDDB(final boolean readFromCDDB)
	{
		userPrefs.putBoolean("soundplayer.read_from_cddb", readFromCDDB);
	}
	
	public boolean isResetCrossfaderOnQuit()
	{
		return userPrefs.getBoolean("mixer.reset_crossfader_on_quit", true);
	}
	
	public synchronized void setResetCrossfaderOnQuit(final boolean reset)
	{
		userPrefs.putBoolean("mixer.reset_crossfader_on_quit", reset);
	}	
	
	public boolean isResetPitchOnLoad()
	{
		return userPrefs.getBoolean("soundplayer.reset_pitchfader_on_load", true);
	}
	
	public synchronized void setResetPitchOnLoad(final boolean state)
	{
		userPrefs.putBoolean("soundplayer.reset_pitchfader_on_load", state);
	}
	
	public boolean isResetEQOnLoad()
	{
		return userPrefs.getBoolean("soundplayer.reset_controllers_on_load", false);
	}
	
	public synchronized void setResetEQOnLoad(final boolean state)
	{
		userPrefs.putBoolean("soundplayer.reset_controllers_on_load", state);
	}	
	
	public boolean isButtonSelected(final String name)
	{
		return userPrefs.getBoolean(name, false);
	}
	
	public boolean isRemovePlayedFiles()
	{
		return userPrefs.getBoolean("soundplayer.remove_played_files", true);
	}
	
	public synchronized void setRemovePlayedFiles(final boolean removePlayedFiles)
	{
		userPrefs.putBoolean("soundplayer.remove_played_files", removePlayedFiles);
	}	
	
	public boolean isAutoBPMEnabled()
	{
		return userPrefs.getBoolean("soundplayer.auto_bpm.enabled", true);
	}
	
	public synchronized void setAutoBPMEnabled(final boolean enabled)
	{
		userPrefs.putBoolean("soundplayer.auto_bpm.enabled", enabled);
	}
	
	public boolean isRGSkipAnalysedTracks()
	{
		return userPrefs.getBoolean("mixer.rg.skip_analysed_tracks", true);
	}
	
	public synchronized void setRGSkipAnalysedTracks(final boolean skip)
	{
		userPrefs.putBoolean("mixer.rg.skip_analysed_tracks", skip);
	}

	public boolean isPlayOrder_DJ_Mode()
	{
        if ( isHomeVersion() )
            return false;

            return userPrefs.getBoolean(".playorder", false);
	}
	
	public void setPlayOrder_DJ_Mode(boolean dj_mode)
	{
		userPrefs.putBoolean(".playorder", dj_mode);
	}

    public boolean isHomeVersion()
    {
        return ( PreferenceFlagCache.getCachedValueG() ||  PreferenceFlagCache.getCachedValueH() ) ;
    }

    public boolean isAUTO_DJ_JustStart()
	{
		return userPrefs.getBoolean(".autodj_juststart", false);
	}
	
	public void setAUTO_DJ_JustStart(final boolean dj_justStart)
	{
		userPrefs.putBoolean(".autodj_juststart", dj_justStart);
	}
	
	public boolean isBackupFileArchive()
	{
		return userPrefs.getBoolean("fa.backup", true);
	}
	
	public synchronized void setBackupFileArchive(final boolean enabled)
	{
		userPrefs.putBoolean("fa.backup", enabled);
	}
	
	public boolean isClearDetailSearchEnabled()
	{
		return userPrefs.getBoolean("fa.clear_detail_search", false);
	}
	
	public synchronized void setClearDetailSearchEnabled(final boolean clearDetailSearch)
	{
		userPrefs.putBoolean("fa.clear_detail_search", clearDetailSearch);
	}
	
	public boolean isDeleteFilesToTrash()
	{
		return userPrefs.getBoolean("fa.delete_files_to_trash", true);
	}
	
	public synchronized void setDeleteFilesToTrash(final boolean trash)
	{
		userPrefs.putBoolean("fa.delete_files_to_trash", trash);
	}	

	public boolean isAskOnFrameClosing()
	{
		return userPrefs.getBoolean("g.ask_on_frame_closing", true);
	}
	
	public synchronized void setAskOnFrameClosing(boolean askOnFrameClosing)
	{
		userPrefs.putBoolean("g.ask_on_frame_closing", askOnFrameClosing);
	}
	
	public boolean isMinimodeOnFrameClosing()
	{
		return userPrefs.getBoolean("g.minimode_on_frame_closing", false);
	}
	
	public synchronized void setMinimodeOnFrameClosing(boolean sel)
	{
		userPrefs.putBoolean("g.minimode_on_frame_closing", sel);
	}
	
	public boolean isCheckForUpdatesOnStartup()
	{
		return userPrefs.getBoolean("g.check_for_updates", true);
	}
	
	public synchronized void setCheckForUpdatesOnStartup(final boolean checkForUpdates)
	{
		userPrefs.putBoolean("g.check_for_updates", checkForUpdates);
	}
	
	public boolean isShowConfirmationOnQuit()
	{
		return userPrefs.getBoolean("g.show_confirmation_on_quit", false);
	}
	
	public synchronized void setShowConfirmationOnQuit(final boolean on)
	{
		userPrefs.putBoolean("g.show_confirmation_on_quit", on);
	}
	
	public boolean isShowInfoPanel()
	{
		return userPrefs.getBoolean("g.show_info_panel", true);
	}
	
	public synchronized void setShowInfoPanel(final boolean show)
	{
		userPrefs.putBoolean("g.show_info_panel", show);
	}		
	
	public boolean isShowAudioEngineParams()
	{
		return userPrefs.getBoolean("setup.audio.show_audioengine_params", false);
	}
	
	public synchronized void setShowAudioEngineParams(final boolean show)
	{
		userPrefs.putBoolean("setup.audio.show_audioengine_params", show);
	}
		

    public boolean isShowEmptyFileArchiveDialog()
    {
        return userPrefs.getBoolean("gui.empty_fa_dialog", true);
    }

    public void setShowEmptyFileArchiveDialog(final boolean show)
    {
         userPrefs. putBoolean("gui.empty_fa_dialog", show);
    }


    public boolean isShowPlayerInterruptConfirmation()
	{
		return userPrefs.getBoolean("g.player_interrupt_confirmation", false);
	}
	
	public synchronized void setShowPlayerInterruptConfirmation(final boolean on)
	{
		userPrefs.putBoolean("g.player_interrupt_confirmation", on);
	}
	
	public boolean isFCIncludeSubDirs()
	{
		return userPrefs.getBoolean("general.fc.load_dirs_recursive", true);
	}
	
	public synchronized void setFCIncludeSubDirs(boolean loadRecursive)
	{
		userPrefs.putBoolean("general.fc.load_dirs_recursive", loadRecursive);
	}

	public boolean isFCCreateGroupsForDirs()
	{
		return userPrefs.getBoolean("general.fc.create_groups_for_dirs", true);
	}
	
	public synchronized void setFCCreateGroupsForDirs(boolean groupsForDirs)
	{
		userPrefs.putBoolean("general.fc.create_groups_for_dirs", groupsForDirs);
	}
	
	public boolean isMasterEQOnOff()
	{
		return userPrefs.getBoolean("meqen", true);
	}
	
	public synchronized void setMasterEQOnOff(boolean enable)
	{
		userPrefs.putBoolean("meqen", enable);
	}
	
	public int getWaveformRefreshTime()
	{
		return Preferences_HC.getInt(userPrefs, "gui.waveform.refreshTime", 10, 0, 500);
	}
	
	public synchronized void gui_setWaveformRefreshTime(final int ms)
	{
		userPrefs.putInt("gui.waveform.refreshTime", ms);
	}
	
	public URL getSkin()
	{
		return getSkin(true);
	}

    public void setSkin(final File fileSkin)
    {
        userPrefs.put("g.skin", fileSkin.getPath());
    }
	
	/**
	 * 
	 * @param checkSkin Check the skin and load the defaultskin in case of error
	 */
	public URL getSkin(boolean checkSkin)
	{
		String skinPath =  userPrefs.get("g.skin", null);
		URL defaultSkin = null;
		if (skinPath == null)
		{
			defaultSkin = getDefaultSkin();
		}
		else
		{
			File f = new File(skinPath);
			if (!f.exists())
			{	
				defaultSkin = getDefaultSkin();
			}
				else // skinFile exists (is present)
				{
					try
					{
						defaultSkin = f.toURL();
					}
					catch (MalformedURLException e)
					{
						logger.log(Level.WARNING, "", e);
						defaultSkin = getDefaultSkin();
					}
				}	
		}

        if (!checkSkin) { return defaultSkin; }

        try
        {
            UMSkin umSkin = UMSkin.getInstance();
            int retCode = umSkin.loadSkin(defaultSkin);

            //Certain Skins can be loaded with some versions of SolvaTo only.
            // In case of different SolvaTo version the execution gets through
            //following conditions:
            if (retCode != 1)
            {
                defaultSkin = getDefaultSkin();
            }
            else // loading is OK
            {
                if ( PreferenceFlagCache.getCachedValueA() || PreferenceFlagCache.getCachedValueB() ||
                        PreferenceFlagCache.getCachedValueC() || PreferenceFlagCache.getCachedValueD()  ||
                        PreferenceFlagCache.getCachedValueE() || PreferenceFlagCache.getCachedValueF() )
                {
                    if ( !umSkin.isUMProfessionalSkin() )
                        defaultSkin = getDefaultSkin();
                }
                else if ( PreferenceFlagCache.getCachedValueI() || PreferenceFlagCache.getCachedValueJ() )
                {
                    if ( !umSkin.isUMBasicSkin() )
                        defaultSkin = getDefaultSkin();
                }

                else if ( PreferenceFlagCache.getCachedValueG() || PreferenceFlagCache.getCachedValueH() )
                {
                    if ( !umSkin.isUMHomeSkin() )
                        defaultSkin = getDefaultSkin();
                }

                else
                    defaultSkin = getDefaultSkin();

            }

            setSkin(FileUtils.toFile(defaultSkin));
            logger.finest("Loading skin " + defaultSkin);
            return defaultSkin;
        }
        catch (Exception ex)
        {
            logger.log(Level.WARNING, " -> defaultSkin = " + defaultSkin, ex);
            return null;
        }
    }
	
	public URL getDefaultSkin()
	{		
		try
		{
			return getDefaultSkinAsFile().toURL();
		}
		catch (MalformedURLException e)
		{
			logger.log(Level.WARNING, "", e);
			return null;
		}
	}
	
	public String getSkinColorScheme()
	{
		String colorScheme = userPrefs.get("g.skin_colorscheme", "default");		
		if (!UMSkin.getInstance().isColorSchemeAvailable(colorScheme))
		{
			return "default";
		}
		return colorScheme;
	}
	
	public void setSkinColorScheme(String colorSchemeID)
	{
		userPrefs.put("g.skin_colorscheme", colorSchemeID);
	}
	
	public String getSkinDefaultDirectory()
	{
		return "data/skins";		
	}
	
	public File getUMSkinsDirectory() 
	{
		return new File(getAppDataDirectory(), "skins");
	}
	
	public File getIPodDownloadsDirectory()
	{
		File f = new File(getUMDataDirectory(), "ipod");
		if (!f.exists())
		{
			f.mkdirs();
		}
		return f;
	}
	
	public File getYoutubeDownloadsDirectory()
	{
		File f = new File(getUMDataDirectory(), "youtube");
		if (!f.exists())
		{
			f.mkdirs();
		}
		return f;
	}		
	
	public File getMidiMapUserDirectory()
	{
		File f = new File(getUMDataDirectory(), "midimaps");
		if (!f.exists())
		{
			f.mkdirs();
		}
		return f;
	}	
		
	
	public String getRecordingsDirectory()
	{
		File f = new File(getUMDataDirectory(), "recordings");
		if (!f.exists())
		{
			f.mkdirs();
		}
		return f.getPath();
	}	
	
	public boolean isSkinningDebugMode()
	{
		return skinningDebug;
	}
	
	public String getUserEmail()
	{
		if (HC_OS.isWindows())
		{		
			return userPrefs.get("user.email", JNativeWindows.getUserEMail());
		}
		else
		{
			return userPrefs.get("user.email", "");
		}
	}
	
	public synchronized void setUserEmail(final String email)
	{
		userPrefs.put("user.email", email);
	}
	
	public Font gui_getTableFont()
	{
		Font def;

		def = UMUIManager.getInstance().getDefaultTableFont();
		String fontCode = userPrefs.get("gui.table.font", null);
		if (fontCode != null)
		{
			return _decodeFont(fontCode);
		}
		return def;
	}
	
	public synchronized void gui_setTableFont(final Font font)
	{
		userPrefs.put("gui.table.font", _encodeFont(font));
	}		
	
	public boolean gui_useUpperCaseFontInTable()
	{
		return userPrefs.getBoolean("gui.use_uppercase_font", false);		
	}
	
	public synchronized void gui_setUseUpperCaseFontInTable(boolean selected)
	{
		userPrefs.putBoolean("gui.use_uppercase_font", selected);
	}
	
	public boolean isShowMenusCompletely() 
	{
		return userPrefs.getBoolean("gui.show_menus_completely", false);
	}
	
	public synchronized void setShowMenusCompletely(boolean show)
	{
		userPrefs.putBoolean("gui.show_menus_completely", show);
	}		
	
	public byte[] getWaitListTableHiddenColumns()
	{
		final byte[] defaultData = new byte[]
		                                    {
											12, 9, 11, 10, 13, 18, 19, 20, 22, 23, 26, 24
		                                    };
		
		// 3 is the player ID of the wait list
		String key = "playlist_{pid}.table.hidden_columns".replaceAll("\\{pid\\}", String.valueOf(3));
		return userPrefs.getByteArray(key, defaultData);
	}
	
	public void setWaitListTableHiddenColumns(byte[] data)
	{		
		setPlayListTableHiddenColumns(3, data);
		
	}
	
		public byte[] getWishListTableHiddenColumns() 
		{			
			final byte[] defaultData = new byte[] {};
			byte[] hidden = userPrefs.getByteArray("wl.hidden_cols", defaultData);
			final byte[] clone = new byte[hidden.length + 1];
			System.arraycopy(hidden, 0, clone, 0, hidden.length);
			
			return hidden;
		}
		
		public synchronized void setWishListTableHiddenColumns(byte[] data) 
		{		
			userPrefs.putByteArray("wl.hidden_cols", data);
		}		
		  
		public double getWidgetChooserPanelDividerPos(String widgetChooserID, UMWidget_AC shownWidget)
		{
			if (shownWidget == null)
			{
				return 0.5d;
			}
			String keyWidgetAndDivPos = "wc." + widgetChooserID + "." + shownWidget.getWidgetID();
			
			if (userPrefs.getDouble(keyWidgetAndDivPos, 0.5d) > 1.0d)
			{
				return 0.5d;
			}
	
			if (userPrefs.getDouble(keyWidgetAndDivPos, 0.5d) < 0.0d)
			{
				return 0.5d;
			}
			
			return userPrefs.getDouble(keyWidgetAndDivPos, 0.5d);
		}	
		

		  
		public double getUMSwingComponentValue(String actionName, double defaultValue)
		{
			return userPrefs.getDouble(actionName, defaultValue);
		}
		
		public String getUserImage()
		{
			String url = userPrefs.get("gui.user_image", "");
			if ( url.length() > 0 )
				return url;
			else
				return null;
		}
		
		public synchronized void setUserImage(final String url)
		{
			userPrefs.put("gui.user_image", url == null ? "" : url);
		}						
		
		public String getSolvaToProgramDir()
		{
			final URL rootPath = this.getClass().getResource("/");
			String rootPathFilePath = rootPath.getFile();
			return rootPathFilePath;
		}
		
		public int getSoundPlayerSongFinishWarningTime()
		{
			if ( songFinishWarningTimeCache == null )
				songFinishWarningTimeCache = Preferences_HC.getInt(userPrefs, "sfwt", 10, 1, 120);
			
			return songFinishWarningTimeCache;
		}
		
		public synchronized void setSoundPlayerSongFinishWarningTime(final int time)
		{
			userPrefs.putInt("sfwt", time);
			songFinishWarningTimeCache = time;
		}
		
		public boolean gui_isShowDatesAsUTCTime() {
			return userPrefs.getBoolean("gui.show_dates_as_local_time", false);
		}

		public void gui_setShowDatesAsLocalTime(boolean asLocalTime) {
			userPrefs.putBoolean("gui.show_dates_as_local_time", asLocalTime);
		}
		
		public boolean gui_useRedDotAs24Hours() {
			return userPrefs.getBoolean("gui.show.use_red_dot_as_24h_indicator", false);
		}

		public void gui_setRedDotAs24Hours(boolean as24Hours) {
			userPrefs.putBoolean("gui.show.use_red_dot_as_24h_indicator", as24Hours);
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
		
		public void gui_setID3TrackZeroPadding(int noZeros){
			userPrefs.putInt("gui.id3.track_zeropadding", noZeros);
		}
		
		public void gui_setID3TrackCustomDisplayFormat(String pattern){
			userPrefs.put("gui.id3.track_df", pattern);
		}	
		
		public void gui_setID3TrackDisplayFormatIndex(int index) {
			userPrefs.putInt("gui.id3.track_dfindex", index);
		}			

		public boolean isShowPlayTimeInsteadOfPlayDuration()
		{
			return userPrefs.getBoolean("playlist_{pid}.table.playtime_instead_playduration", true);
		}
		
		public synchronized void setShowPlayTimeInsteadOfPlayDuration(boolean sumtimeInMinutes)
		{
			userPrefs.putBoolean("playlist_{pid}.table.playtime_instead_playduration", sumtimeInMinutes);
		}
		
		public boolean gui_isShowFALeftPanel() {
			return userPrefs.getBoolean("g.fa_left_panel", true);
		}
		
		public boolean gui_isShowFARightPanel() {
			return userPrefs.getBoolean("g.fa_right_panel", true);
		}
		
		public void gui_showFALeftPanel(boolean show) {
			userPrefs.putBoolean("g.fa_left_panel", show);
		}
		
		public void gui_showFARightPanel(boolean show) {
			userPrefs.putBoolean("g.fa_right_panel", show);
		}
		
		public boolean gui_isWidgetChooserExpanded(MainMode mainMode, WidgetChooser wc)
		{
			if (wc == null)
			{
				return false;
			}
			String key = "gui." + mainMode
				.code + "." + wc.getChooserId() + "." + isWaitlistMode();

			boolean defaultVal;
			if ((wc.getChooserId()
				 .equals("wc_fa_left_2")
				 || wc
					.getChooserId()
					.equals("wc_fa_right_2")) && (!isWaitlistMode() || (mainMode.equals(MainMode.MAINMODE_MIXER) || mainMode
				.equals(MainMode.MAINMODE_MASTER_EFFECTS))))
			{
				defaultVal = true;
			}
			else {
				defaultVal = false;
			}
			return userPrefs.getBoolean(key, defaultVal);
		}
		
		public void gui_setWidgetChooserExpanded(MainMode mainMode, WidgetChooser wc, boolean expanded) {			
			String key = "gui." + mainMode.code + "." + wc.getChooserId() + "." + isWaitlistMode();
			userPrefs.putBoolean(key, expanded);
		}

	public static final String PREF_KEY_SOUNDCARD = "pp.soundcard";
	public static final String PREF_KEY_SAMPLEPLAYER = "sampleplayer";
	public static final String PREF_KEY_IMAGE_SAMPLEPLAYER_LAST_SAMPLE_BANK = "imagesampleplayer.last_sample_bank";

	public synchronized void setSkinningDebugMode(boolean checked) {
		this.skinningDebug = checked;
	}

	public boolean isSoundPlayerSongFinishWarningEnabled() {
		// read once, then served from the cached value
		if (soundPlayerSongFinishWarningEnabled == null) {
			soundPlayerSongFinishWarningEnabled = userPrefs.getBoolean("sfwe", true);
		}
		return soundPlayerSongFinishWarningEnabled;
	}

	public synchronized void setSoundPlayerSongFinishWarningEnabled(boolean enabled) {
		userPrefs.putBoolean("sfwe", enabled);
		soundPlayerSongFinishWarningEnabled = enabled;
	}

	public boolean isTOVAutoMode() {
		if (PreferenceFlagCache.getCachedValueJ() || PreferenceFlagCache.getCachedValueI()) {
			return false;
		}
		return userPrefs.getBoolean("tov.automode", false);
	}

	public void setTOVAutoMode(boolean manualTOV) {
		userPrefs.putBoolean("tov.automode", manualTOV);
	}

	public boolean isTrayOnFrameClosing() {
		return userPrefs.getBoolean("g.tray_on_frame_closing", false);
	}

	public synchronized void setTrayOnFrameClosing(boolean selected) {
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

	public synchronized void setUseFACaching(boolean useCaching) {
		userPrefs.putBoolean("fa.use_caching", useCaching);
	}

	public boolean isUseFAViewCaching() {
		return false;
	}

	public synchronized void setUseFAViewCaching(boolean useCaching) {
		userPrefs.putBoolean("fa.use_view_caching", useCaching);
	}

	public boolean isUseLiveSearch() {
		return userPrefs.getBoolean("gui.use_quick_search", false);
	}

	public synchronized void setUseLiveSearch(boolean useQuickSearch) {
		userPrefs.putBoolean("gui.use_quick_search", useQuickSearch);
	}

	public boolean isUseNewPlayListImpl() {
		return true;
	}

	public boolean isSolvaToProEntertain() {
		return PreferenceFlagCache.getCachedValueC() || PreferenceFlagCache.getCachedValueD() || PreferenceFlagCache.getCachedValueE() || PreferenceFlagCache.getCachedValueF();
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

	public synchronized void setVolumeNormalization(boolean useVolumeNormalization) {
		userPrefs.putBoolean("mixer.rg.isVolumeNormalization", useVolumeNormalization);
	}

	public AGCSetting master_getAGCSettings() {
		return AGCSetting.deserialize(userPrefs.get("master.agc.settings", null));
	}

	public int[] master_getMasterEQFaderValues() {
		String values = userPrefs.get("master.eq.faders", null);

		if (values == null) {
			return null;
		}

		StringTokenizer st = new StringTokenizer(values, ",");
		int[] valuesInt = new int[st.countTokens()];
		int i = 0;
		while (st.hasMoreTokens()) {
			valuesInt[i] = Integer.valueOf(st.nextToken()).intValue();
			i++;
		}
		return valuesInt;
	}

	public int master_getMixRecordingGain() {
		return Preferences_HC.getInt(userPrefs, "master.mr.gain", 100, 0, 100);
	}

	public int master_getMixRecordingOutputBitrate(com.solvato.model.pn.mixdownformat.MixdownFormat format) {
		int maxBitrate = 0;
		try {
			if (format.hasBitrates()) {
				maxBitrate = format.getBitrates().get(format.getBitrates().size() - 1);
			}
		} catch (Exception e) {
			maxBitrate = 0;
			logger.log(Level.WARNING, "", e);
		}

		return Preferences_HC.getInt(userPrefs, "master.mr.output_bitrate", format.getDefaultBitrate(), 0, maxBitrate);
	}

	public String master_getMixRecordingOutputDirectory() {
		return userPrefs.get("master.mr.output_dir", getRecordingsDirectory());
	}

	public MixdownFormat master_getMixRecordingOutputFormat() {
		int id = userPrefs.getInt("master.mr.output_format", PlayerNative.MIXDOWN_FORMAT_DEFAULT_ID);

		ArrayList<MixdownFormat> formats = Player.getInstance().getMixdownFormats();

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
	 * User chosen name, or suggested name. Includes suffix.
	 */
	public String master_getMixRecordingOutputName() {
		String name = master_getMixRecordingUserOutputName();
		if (name == null) {
			name = master_getMixRecordingSuggestedOutputName();
		}
		return name;
	}

	/**
	 * User chosen name, or the suggested name if none was chosen, followed by the output format suffix.
	 */
	public String master_getMixRecordingUserOutputName() {
		String name = userPrefs.get("master.mr.output_name", master_getMixRecordingSuggestedOutputName());
		return name + "." + master_getMixRecordingOutputFormat().getName();
	}

	public String master_getMixRecordingSuggestedOutputName() {
		DateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss");
		return "mix_" + df.format(new Date()) + "." + master_getMixRecordingOutputFormat().getName();
	}

	public String master_getMixRecordingUserOutputName_withoutFormat() {
		String name = userPrefs.get("master.mr.output_name", null);
		return name;
	}

	public String master_getStreamingLogin(StreamingServer streamingServer) {
		String name = streamingServer == null ? "" : streamingServer.getName();
		String key = String.format("master.broadcasting.%s.login", name);
		return userPrefs.get(key, "");
	}

	public String master_getStreamingPW(StreamingServer streamingServer) {
		String name = streamingServer == null ? "" : streamingServer.getName();
		String key = String.format("master.broadcasting.%s.pw", name);
		String s = userPrefs.get(key, "");
		if (s.length() > 0) {
			try {
				s = UMS.getInstance().decrypt(s);
			} catch (Exception e) {
				// keep the stored value if it cannot be decrypted
			}
		}
		return s;
	}

	public StreamingServer master_getStreamingServerType() {
		int serverTypeID = Preferences_HC.getInt(userPrefs, "master.broadcasting.%s.server_type", StreamingServer.SERVER_SHOUTCAST.getId(), 0, StreamingServer.values().length - 1);
		return StreamingServer.fromId(serverTypeID);
	}

	public String master_getStreamingURL(StreamingServer streamingServer) {
		String name = streamingServer == null ? "" : streamingServer.getName();
		String key = String.format("master.broadcasting.%s.url", name);
		return userPrefs.get(key, "");
	}

	public String master_getStreamingStationURL(StreamingServer streamingServer) {
		String name = streamingServer == null ? "http://www.djstudio.example" : streamingServer.getName();
		String key = String.format("master.broadcasting.%s.station_url", name);
		return userPrefs.get(key, "");
	}

	public boolean master_isAGCEnabled() {
		return userPrefs.getBoolean("master.agc.enable", false);
	}

	public boolean master_isStreaming() {
		return userPrefs.getBoolean("master.broadcasting.%s", false);
	}

	public void master_setAGCEnabled(boolean enable) {
		userPrefs.putBoolean("master.agc.enable", enable);
	}

	public void master_setAGCSettings(AGCSetting currentAGCSetting) {
		userPrefs.put("master.agc.settings", currentAGCSetting == null ? null : currentAGCSetting.serialize());
	}

	public void master_setMasterEQFaderValues(int[] faderValues) {
		String values = "";
		int i = 0;

		for (int v : faderValues) {
			values += v;
			i++;
			if (i < faderValues.length)
				values += ",";
		}
		userPrefs.put("master.eq.faders", values);
	}

	public synchronized void master_setMixRecordingGain(int gain) {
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

	public synchronized void master_setMixRecordingSystem1(int system) {
		userPrefs.putInt("master.mr.system1", system);
	}

	public synchronized void master_setMixRecordingSystem2(int system) {
		userPrefs.putInt("master.mr.system2", system);
	}

	public void master_setMixRecordingUserOutputName(String userOutputName) {
		userPrefs.put("master.mr.output_name", userOutputName);
	}

	public synchronized void master_setStreaming(boolean streaming) {
		userPrefs.putBoolean("master.broadcasting.%s", streaming);

	}

	public synchronized void master_setStreamingLogin(String s, StreamingServer serverType) {
		if (serverType == null) {
			return;
		}
		String key = String.format("master.broadcasting.%s.login", serverType.getName());
		userPrefs.put(key, s);
	}

	public synchronized void master_setStreamingPW(String s, StreamingServer serverType) {
		if (serverType == null) {
			return;
		}
		String key = String.format("master.broadcasting.%s.pw", serverType.getName());
		userPrefs.put(key, UMS.getInstance().encrypt(s));
	}

	public void master_setStreamingServerType(StreamingServer serverType) {
		userPrefs.putInt("master.broadcasting.%s.server_type", serverType.getId());
	}

	public synchronized void master_setStreamingURL(String s, StreamingServer serverType) {
		if (serverType == null) {
			return;
		}
		String key = String.format("master.broadcasting.%s.url", serverType.getName());
		userPrefs.put(key, s);
	}

	public synchronized void master_setStreamingStationURL(String s, StreamingServer serverType) {
		if (serverType == null) {
			return;
		}
		String key = String.format("master.broadcasting.%s.station_url", serverType.getName());
		userPrefs.put(key, s);
	}

	public boolean isMiddleConsoleWidgetFixed() {
		return userPrefs.getBoolean("gui.middleconsole_widget_fixed_mode", false);
	}

	public synchronized void setShowRotationCover(boolean showRotationCover) {
		userPrefs.putBoolean("gui.show_rotationcover", showRotationCover);
	}

	public boolean isShowRotationCover() {
		return userPrefs.getBoolean("gui.show_rotationcover", true);
	}

	public synchronized void setMiddleConsoleWidgetFixed(boolean enabled) {
		userPrefs.putBoolean("gui.middleconsole_widget_fixed_mode", enabled);
	}

	public String mc_getMultiSplitPaneState(boolean iswaitlist, MainMode mainMode) {

		if (mainMode == MainMode.MAINMODE_MASTER_EFFECTS) {
			mainMode = MainMode.MAINMODE_MIXER;
		}

		int isplayermode = 0;
		if (gui_isMultiPlayerModeEnabled()) {
			isplayermode = 1;
		} else {
			isplayermode = 0;
		}

		String key = "mc.spstate." + String.format("%b - %s - %s", iswaitlist, mainMode.code, isplayermode);
		String state = layoutSettingsCache.get(key);
		if (state == null) {
			String key1 = "mc.spstate." + String.format("%b - %s", iswaitlist, mainMode.code);
			state = layoutSettingsCache.get(key1);
			if (state == null) {
				state = "";
			}
		}
		return state;
	}

	public void mc_setMultiSplitPaneState(String state) {
		int mainmode = gui_getMainMode().code;
		if (mainmode == MainMode.MAINMODE_MASTER_EFFECTS.code) {
			mainmode = MainMode.MAINMODE_MIXER.code;
		}
		int is4Playermode = 0;
		if (gui_isMultiPlayerModeEnabled()) {
			is4Playermode = 1;
		} else {
			is4Playermode = 0;
		}

		if (mainmode == MainMode.MAINMODE_MASTER_EFFECTS.code) {
			mainmode = MainMode.MAINMODE_MIXER.code;
		}
		String key = "mc.spstate." + String.format("%b - %s - %s", isWaitlistMode(), mainmode, is4Playermode);
		layoutSettingsCache.put(key, state);
	}

	public int mixer_getAutoDJSyncBPMLimit() {
		return Preferences_HC.getInt(userPrefs, "mixer.automix.sync_bpm_limit", 20, 0, 100);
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

	public synchronized void mixer_setAutoDJEndlessLoop(boolean enabled) {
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
		return Preferences_HC.getInt(userPrefs, "mixer.automix.pause", 0, 0, 120000);
	}

	public synchronized void mixer_setBPMAnalysisPrecision(BPMPrecision precision) {
		userPrefs.putInt("mixer.bpm.precision", precision.value);
		Player.setBPMDetectionSettings(getBPMRange(), precision, getBPMCalculationMethod());
	}

	public BpmRange getBPMRange() {
		int index = Preferences_HC.getInt(userPrefs, "audio.bpm_range", BpmRange.BPM_STANDARD.ordinal(), 0, BpmRange.values().length - 1);
		return BpmRange.fromIndex(index);
	}

	public synchronized void setBPMRange(BpmRange bpmRange) {
		userPrefs.putInt("audio.bpm_range", bpmRange.ordinal());
		Player.setBPMDetectionSettings(bpmRange, mixer_getBPMAnalysisPrecision(), getBPMCalculationMethod());
	}

	public synchronized void mixer_setBPMCalculationRealtime(boolean realtime) {
		userPrefs.putBoolean("mixer.bpm.realtime", realtime);
	}

	public synchronized void mixer_setBPMCalculationRealtimeWriteToID3(boolean write) {
		userPrefs.putBoolean("mixer.bpm.realtime_write_to_id3", write);
	}

	public synchronized void mixer_setBPMCalculationSkipAnalysedTracks(boolean skip) {
		userPrefs.putBoolean("mixer.bpmcalc.skip_analysed_tracks", skip);
	}

	public void mixer_setMoveCrossfaderOnAutoDJ(boolean move) {
		userPrefs.putBoolean("mixer.automix.move_crossfaders", move);
	}

	public void mixer_setUseAsynchroniousFadingOnAutoDJ(boolean asynchronious) {
		userPrefs.putBoolean("mixer.automix.asynchronious_fading", asynchronious);
	}

	public synchronized void mixer_setSyncMode(boolean enabled) {
		userPrefs.putBoolean("mixer.automix.beatmatched", enabled);
	}

	public PLTableDoubleClickActions pl_getTableDoubleClickAction() {
		int action = PLTableDoubleClickActions.ACTION_LOAD_TRACK.id;
		action = userPrefs.getInt("sp.table.dblclick_action", PLTableDoubleClickActions.ACTION_LOAD_TRACK.id);
		if (action >= PLTableDoubleClickActions.values().length) {
			action = PLTableDoubleClickActions.ACTION_LOAD_TRACK.id;
		}
		return PLTableDoubleClickActions.values()[action];
	}

	public void pl_setTableDoubleClickAction(PLTableDoubleClickActions action) {
		userPrefs.putInt("sp.table.dblclick_action", action.id);
	}

	public void save() {
		if (!Player.isFeatureAvailable(GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_SERVER.swigValue()) && !Player.isFeatureAvailable(GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_CLIENT.swigValue())
				&& !UserManager.getInstance().isPermitted(UserRightsEnum.SAVE_PREFERENCES)) {
			return;
		}
		FileOutputStream fout = null;
		XMLEncoder encoder = null;
		try {
			fout = new FileOutputStream(additionalPrefsPath);
			encoder = new XMLEncoder(new BufferedOutputStream(fout));
			encoder.writeObject(layoutSettingsCache);
		} catch (FileNotFoundException e) {
			logger.log(Level.WARNING, "", e);
		} finally {
			if (encoder != null) {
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

	public BPMPrecision mixer_getBPMAnalysisPrecision() {
		return BPMPrecision.HIGH;
	}

	public synchronized void setButtonSelected(String actionName, boolean selected) {
		userPrefs.putBoolean(actionName, selected);
	}

	public synchronized void mixer_setFadingDuration(long duration) {
		userPrefs.putLong("mixer.fading_duration", duration);
	}

	public synchronized void mixer_setFadingDuration(double duration) {
		userPrefs.putLong("mixer.fading_duration", (long) (duration * 1000));
	}

	public synchronized void setFileArchiveGroupsPanelLayout(boolean waitlistMode, String layout) {
		String key = "fagp.layout." + waitlistMode;
		userPrefs.put(key, layout);
	}

	public void setLastLoadDirectory(File dir) {
		File[] ld = new File[5];
		for (int i = 0; i < 4; i++) {
			ld[i + 1] = getLastDirectory(i);
		}
		ld[0] = dir;
		for (int i = 0; i < ld.length; i++) {
			setLastLoadDirectory(i, ld[i]);
		}
	}

	public File getLastDirectory(int dirNumber) {
		String s = userPrefs.get("g.lastloaddir." + dirNumber, new File("").getAbsolutePath());
		if (s != null) {
			File f = new File(s);
			if (!f.isDirectory())
				f = f.getParentFile();
			return f;
		}
		return null;
	}

	public synchronized void setLastLoadDirectory(int dirNumber, File file) {
		userPrefs.put("g.lastloaddir." + dirNumber, file == null ? null : file.getAbsolutePath());

	}

	public File getLastSaveDirectory(int dirNumber) {
		String s = userPrefs.get("g.lastsavedir." + dirNumber, getUMDataDirectory().getAbsolutePath());
		if (s != null) {
			return new File(s);
		}
		return null;
	}

	public synchronized void setLastSaveDirectory(int dirNumber, File file) {
		userPrefs.put("g.lastsavedir." + dirNumber, file.getAbsolutePath());
	}

	public void setLayoutSettings(String value) {
		String key = "fa.spstate." + String.format("%b - %s", isWaitlistMode(), gui_getMainMode().code);
		layoutSettingsCache.put(key, value);
	}

	public boolean isShowShortcuts() {
		return userPrefs.getBoolean(".showsortcutsmode", false);
	}

	public void setShowShortcuts(boolean showshortcutsmode) {
		userPrefs.putBoolean(".showsortcutsmode", showshortcutsmode);
	}
    
	public boolean isWaitlistMode() {
		if (isHomeVersion()) return true;
		
		return userPrefs.getBoolean(".waitlistmode", false);
	}

	public void setWaitlistMode(boolean waitlistmode) {
		userPrefs.putBoolean(".waitlistmode", waitlistmode);

	}
	public boolean isShowRemainingTimeInLCD() {
		if (isHomeVersion()) userPrefs.getBoolean("sp.show_remaining_time_in_lcd", false);
		return true;
	}

	public void setShowRemainingTimeInLCD(boolean showRemainingTimeInLCD) {
		userPrefs.putBoolean("sp.show_remaining_time_in_lcd", showRemainingTimeInLCD);
	}

	public synchronized  void setMaxFadingDuration(double duration, int playerID) {
		if (playerID == 1) {
			userPrefs.putLong("mixer.max_fading_duration_p1", (long)(duration*1000));
		} else if (playerID == 2) {
			userPrefs.putLong("mixer.max_fading_duration_p2", (long)(duration*1000));
		} else if (playerID == 3) {
			userPrefs.putLong("mixer.max_fading_duration_p3", (long)(duration*1000));
		} else if (playerID == 4) {
			userPrefs.putLong("mixer.max_fading_duration_p4", (long)(duration*1000));
		}
	}

	public synchronized void setMiddleConsoleLayout(boolean waitlistMode, String layout) {
		String key = "mc.mclayout."+waitlistMode;
		userPrefs.put(key, layout);
	}

	public synchronized void setMiddleConsolePanel2Card(String cardName) {
		userPrefs.put("mc.panel2.card", cardName);
	}
	public synchronized void setMiddleConsolePanel3Card(String cardName) {
		userPrefs.put("mc.panel3.card", cardName);
	}

	public synchronized void setMixerEQHigh(int playerID, int value) {
		userPrefs.putInt("mixer." + playerID + ".eq.high", value);
	}

	public synchronized void setMixerEQLow(int playerID, int value) {
		userPrefs.putInt("mixer." + playerID + ".eq.low", value);
	}

	public synchronized void setMixerEQMid(int playerID, int value) {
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

	public synchronized void setPitchRange(int playerID, int range) {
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

	public synchronized void setSamplePlayerLastSampleBank(
			File sampleBankFile, int samplePlayerID) {
		String key = "sampleplayer.last_sample_bank." + String.valueOf(samplePlayerID);
		userPrefs.put(key, sampleBankFile.getAbsolutePath());
	}

	
	public synchronized void setImageSamplePlayerLastSampleBank( File sampleBankFile, int samplePlayerID) {
	    
	    String absolutePath = sampleBankFile.getAbsolutePath();
	    
	    if (sampleBankFile == null || absolutePath.endsWith("isbz") ) return;
	    
	    String key = "imagesampleplayer.last_sample_bank." + String.valueOf(samplePlayerID);
	    userPrefs.put(key, sampleBankFile.getAbsolutePath());
	}
    
    public synchronized void setVideoSamplePlayerLastSampleBank( File sampleBankFile, int samplePlayerID) {
        
        String absolutePath = sampleBankFile.getAbsolutePath();
        
        if (sampleBankFile == null || absolutePath.endsWith("vsbz") ) return;
        
        String key = "videosampleplayer.last_sample_bank." + String.valueOf(samplePlayerID);
        userPrefs.put(key, sampleBankFile.getAbsolutePath());
    }
	
	public synchronized void setVisualSamplePlayerLastSampleBank(
			File sampleBankFile, int samplePlayerID) {
		String key = "visualsampleplayer.last_sample_bank." + String.valueOf(samplePlayerID);
		userPrefs.put(key, sampleBankFile.getAbsolutePath());
	}

	public void setSelectedHeaderCB(String widgetChooser, int cbHeaderPos, boolean isWaitlistmode, String mainMode) {
    	String key = "wc_selected_cb" + "." + widgetChooser + "." + isWaitlistmode+ "." + mainMode;
    	userPrefs.putInt(key, cbHeaderPos);
	}

	public void setSelectedWidget(String widgetChooser, int number, UMWidget_AC widget, boolean isWaitlistmode, String mainModeLayout) {
	    
	    if (widget == null) return;
	    
        String key = "wc_selected_widget" + "." + widgetChooser + "." + number + "." + isWaitlistmode + "." + mainModeLayout + "." + gui_isMultiPlayerModeEnabled();
        userPrefs.put(key, widget.getWidgetID());
    }

	private String checkMainModeLayout(String mainMode) {
        if (mainMode.equals(MainMode.MAINMODE_MASTER_EFFECTS.label))  {
            mainMode = "gui.mixer_master_widgets";
        } else if (mainMode.equals(MainMode.MAINMODE_MIXER.label)) {
            mainMode = "gui.mixer_master_widgets";
        }
        return mainMode;
    }

	public synchronized void setTOVParams(int outputVolume, int threshold, int reducedVolume, int releaseDelay) {
		userPrefs.putInt("tov.param.outputVolume", outputVolume);
		userPrefs.putInt("tov.param.threshold", threshold);
		userPrefs.putInt("tov.param.reducedVolume", reducedVolume);
		userPrefs.putInt("tov.param.releaseDelay", releaseDelay);
	}

	public synchronized void setTOVSoundDevices(int outputDeviceIndex, int recordingDeviceIndex, String recordingPort) {
		userPrefs.putInt("tov.outputDevice", outputDeviceIndex);
		userPrefs.putInt("tov.recordingDevice", recordingDeviceIndex);
		userPrefs.put("tov.recordingPort", recordingPort);
	}

	public synchronized void setUMSwingComponentValue(String actionName, double valueDouble) {
		userPrefs.putDouble(actionName, valueDouble);		
	}
    
	public void setSolvaToVersion(String version) {
		if (manifestAttributes != null) {
			manifestAttributes.putValue("Program-Version", version);
		} else {
			logger.warning("can't set attribut Program-Version because of can't find Manifest-File");
		}
	}

	public synchronized void setUseReplayGainValueForSilenceDetection(boolean use) {
		userPrefs.putBoolean("audio.rg_for_sd", use);
	}
	

	public synchronized void setPlayListTableHiddenColumns(int playerID, byte[] hiddenCols) {
	   String key = "playlist_{pid}.table.hidden_columns".replaceAll("\\{pid\\}",String.valueOf(playerID));
	   userPrefs.putByteArray(key, hiddenCols);
	}

	public void setWidgetAndDividerPos(String widgetChooserId, UMWidget_AC shownWidget, double dividerPosition) {

	    if (shownWidget == null) return;
	    
	    String keyWidgetAndDivPos = "wc." + widgetChooserId + "." + shownWidget.getWidgetID();
        userPrefs.putDouble(keyWidgetAndDivPos, dividerPosition);
        
    }


    public int sp_getPitchSliderMode(int playerID) {
        return userPrefs.getInt("soundplayerpitchslider_mode." + playerID, 1);
    }

    public Color sp_getWaveformBeatColor(PlayerGroup playerGroup) {
        //
        // first, read user settings
        //
        String color = userPrefs.get("soundplayer.wf.beatcolor." + playerGroup.symbol, null);

        //
        // if no user setting is available, or skin colors are not overridden, use the color from the skin
        //
        if (color == null || !sp_isOverrideWaveformSkinColors()) {
            Element elColorScheme = UMSkin.getInstance().getCurrentColorSchemeElement();
            String waveformSelector = String.format("color[@id='waveform%s']", playerGroup.symbol);
            Element elWF = JDOM_HC.getSubelement(elColorScheme, waveformSelector);
            if (elWF != null) {
                color = elWF.getAttributeValue("beatcolor");
            } else {
                color = "0x00FFFF";
            }
        }

        //
        // last failsafe: derive the beat color from the main waveform color
        //
        if (color != null) {
            return HC_AWT.hexStringToColor(color);
        } else {
            return HC_AWT.brighter(sp_getWaveformColor(playerGroup), 0.1);
        }
    }



    public Color sp_getWaveformColor(PlayerGroup playerGroup) {
        //
        // first, read user settings
        //
        String color = userPrefs.get("soundplayer.wf.color." + playerGroup.symbol, null);

        //
        // if no user setting is available, or skin colors are not overridden, use the color from the skin
        //
        if (color == null || !sp_isOverrideWaveformSkinColors()) {
            Element elColorScheme = UMSkin.getInstance().getCurrentColorSchemeElement();
            String waveformSelector = String.format("color[@id='waveform%s']",playerGroup.symbol);
            Element elWF = JDOM_HC.getSubelement(elColorScheme, waveformSelector);
            if (elWF != null) {
                color = elWF.getAttributeValue("maincolor");
            } else {
                color = "0xFFFF00";
            }
        }

        //
        // last failsafe: use a default color per player group
        //
        if (color == null) {
            if (playerGroup.equals(PlayerGroup.PLAYER_GROUP_A)) {
                color = "0xF9C20F";
            } else {
                color = "0xFEE289";
            }
        }

        return HC_AWT.hexStringToColor(color);
    }

    public boolean sp_isOverrideWaveformSkinColors() {
        return userPrefs.getBoolean("sp.override_wf_skin_colors", false);
    }

    public File sp_getWaveformCacheDirectory() {
        String dirS = userPrefs.get("soundplayer.wf.cache_dir", null);
        File dir = null;

        if (dirS != null) {
            dir = new File(dirS);
        }

        if (dir == null || !dir.exists()) {
            dir = new File(getCacheDirectory(), "wavedata");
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
        return userPrefs.getBoolean("soundplayerbrake_players_on_quit", true);
    }


    public boolean sp_isCueSaveModeEnabled(int playerID) {
        return userPrefs.getBoolean("soundplayerenable_cue_save_mode." + playerID, false);
    }

    public boolean sp_isEnableTicker() {
        return userPrefs.getBoolean("soundplayer.enable_ticker", true);
    }

    public boolean sp_isLoadNextTrackWhenSongHasFinished() {
        if (AutoDJManager.getInstance().isEnabled()) return true;
        
        return userPrefs.getBoolean("soundplayer.load_next_track", true);
    }

    public boolean sp_isLoadTracksOnlyIfPlayerIsStopped() {
        return userPrefs.getBoolean("soundplayerload_player_only_if_player_is_stopped", false);
    }

    public boolean sp_isLoadFirstCuePoint() {
        return userPrefs.getBoolean("soundplayerload_first_cue_point", false);
    }

    public boolean sp_isPlayOnCuePoint() {
        return userPrefs.getBoolean("soundplayerplay_on_cue_point", false);
    }

    public boolean sp_isLoadFirstBeat() {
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
        return userPrefs.getBoolean("soundplayer.tracks_mode_on."+playerID, false);
    }

    public synchronized void sp_setBrakePlayersOnQuit(boolean brake) {
        userPrefs.putBoolean("soundplayerbrake_players_on_quit", brake);
    }

    public synchronized void sp_setCueSaveModeEnabled(int playerID, boolean enabled) {
        userPrefs.putBoolean("soundplayerenable_cue_save_mode." + playerID, enabled);
    }

    public void sp_setEnableTicker(boolean enable) {
        userPrefs.putBoolean("soundplayer.enable_ticker", enable);
    }

    public synchronized void sp_setLoadNextTrackWhenSongHasFinished(boolean load) {
        userPrefs.putBoolean("soundplayer.load_next_track", load);
    }

    public synchronized void sp_setLoadTracksOnlyIfPlayerIsStopped(boolean value) {
        userPrefs.putBoolean("soundplayerload_player_only_if_player_is_stopped", value);
    }

    public synchronized void sp_setIsLoadFirstCuePoint(boolean enabled) {
        userPrefs.putBoolean("soundplayerload_first_cue_point", enabled);
    }

    public synchronized void sp_setIsPlayOnCuePoint(boolean enabled) {
        userPrefs.putBoolean("soundplayerplay_on_cue_point", enabled);
    }

    public synchronized void sp_setIsLoadFirstBeat(boolean enabled) {
        userPrefs.putBoolean("soundplayerload_first_beat", enabled);
    }

    public void sp_setOverrideWaveformSkinColors(boolean override) {
        userPrefs.putBoolean("sp.override_wf_skin_colors", override);
    }

    public synchronized void sp_setPitchSliderMode(int playerID, int mode) {
        userPrefs.putInt("soundplayerpitchslider_mode." + playerID, mode);
    }

    public synchronized void sp_setSnapCuePoints(boolean snap) {
        userPrefs.putBoolean("soundplayer.snap_cuepoints", snap);
    }

    public synchronized void sp_setSnapLoops(boolean snap) {
        userPrefs.putBoolean("soundplayer.snap_loops", snap);
    }

    public synchronized void sp_setStartPlayerOnDoubleClick(boolean value) {
        userPrefs.putBoolean("soundplayerstart_player_on_doubleclick", value);
    }

    public synchronized void sp_setTracksModeOn(int playerID, boolean selected) {
        userPrefs.putBoolean("soundplayer.tracks_mode_on." + playerID, selected);
    }

    public void sp_setWaveformBeatColor(int playerID, Color color) {
        userPrefs.put("soundplayer.wf.beatcolor." + playerID, HC_AWT.colorToHEX(color,true));
    }

    public void sp_setWaveformColor(int playerID, Color color) {
        userPrefs.put("soundplayer.wf.color."+playerID, HC_AWT.colorToHEX(color,true));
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

    public boolean useReplayGainValueForSilenceDetection() {
		return userPrefs.getBoolean("audio.rg_for_sd", true);
	}

    public WidgetChooserHeaderMode wc_getHeaderMode(String id) {
        String[] headerModeStr = userPrefs.get("gui.widgetchooser.headermode." + id, "1.0").split("\\.");
        WidgetChooserHeaderMode hm = new WidgetChooserHeaderMode(); 
        try {
            hm.major = Integer.valueOf(headerModeStr[0]);
            hm.minor = Integer.valueOf(headerModeStr[1]);
        } catch (NumberFormatException e)
        {
            hm.major = 1;
            hm.minor = 0;
        }
        return hm;
    }

    public void wc_setHeaderMode(String id, int headerMode, int widgetNr) {
        String key = "gui.widgetchooser.headermode." + id;
        String value =  headerMode + "." + widgetNr;
        userPrefs.put(key, value);
    }


    public void resetPreferences() {

        long purchaseID = getPurchaseID();

        try {
            userPrefs.removeNode();
            createUserPrefs();
            setPurchaseID(purchaseID);
        } catch (BackingStoreException e) {
            logger.log(Level.WARNING, "", e);
        }

        FileUtils.deleteQuietly(getAdditionalPrefsFile());
        FileUtils.deleteQuietly(getGUIPropertiesFile());
    }
    
    public File getAdditionalPrefsFile() {
        return new File(additionalPrefsPath);
    }

    public File getGUIPropertiesFile() {
        return new File(getUMDataDirectory(),"guiproperties.xml");
    }

    public ListsEnum getMusicReceiverList() {
        String name = userPrefs.get("mr.list", ListsEnum.LIST_NONE.name());
        if (name == null) name = ListsEnum.LIST_NONE.name();
        return ListsEnum.valueOf(name);
    }


    public void setMusicReceiverList(ListsEnum list) {
        userPrefs.put("mr.list", list.name());
    }
    
    public String getOSCHost() {
        return userPrefs.get("osc.host", "127.0.0.1");
    }
    
    public String getOSCPort() {
        return userPrefs.get("osc.port", "12345");
    }

    public void automation_setLastPatternFile(File file) {
        userPrefs.put("automation.last_pattern_file", file.getAbsolutePath());
    }

    public File automation_getLastPatternFile() {
        String f = userPrefs.get("automation.last_pattern_file", null);
        if (f == null) return null;
         return new File(f);
    }

    public boolean gui_isUseMultiColumnSort() {
        return userPrefs.getBoolean("gui.use_mcs", false);
    }

    public void gui_setUseMultiColumnSort(boolean useMultiColumnSort) {
        userPrefs.putBoolean("gui.use_mcs", useMultiColumnSort);
    }

    public void debug_setCPUUsageLogIntervall(long timeInMS) {
        userPrefs.putLong("debug.cpu_usage_log_intervall", timeInMS);
    }

    public void debug_setCPUUsageRefreshIntervall(long timeInMS) {
        userPrefs.putLong("debug.cpu_usage_refresh_intervall", timeInMS);
    }

    public long debug_getCPUUsageLogIntervall() {
        return userPrefs.getLong("debug.cpu_usage_log_intervall", 5000L);
    }

    public boolean debug_isLogCPUUsage() {
        return userPrefs.getBoolean("debug.log_cpu_usage", true);
    }

    public void debug_setLogCPUUSage(boolean log) {
        userPrefs.putBoolean("debug.log_cpu_usage", log);
    }

    public String getControllerWebsite() {
        return "http://www.mixdesk.example/controller-%s.html";
    }

    public long debug_getCPUUsageRefreshIntervall() {
        return userPrefs.getLong("debug.cpu_usage_refresh_intervall", 1000L);
    }

    public void fa_setAutoSyncedGroups(String syncedGroups) {
        userPrefs.put("fa.synced_groups", syncedGroups);
    }

    public String fa_getAutoSyncedGroups() {
        return SystemGroup.YOUTUBE.getFolderId() + "," + SystemGroup.IOS.getFolderId();
    }

    public File getAppPluginsDirectory() {
        File dataDir = getAppDataDirectory();
        return new File(dataDir.getAbsolutePath() + File.separator + "plugins");
    }

    public File getApplicationExecutableFile() {
        return Native_HC.getPathToApplication();
    }

    public long master_getMixlrCategoryID() {
        return userPrefs.getLong("master.broadcasting.%s.mixlr.category", 21l);
    }

    public void master_setStreamingMixlrCategory(AppMetaData category) {
        if (category == null) return;
        userPrefs.putLong("master.broadcasting.%s.mixlr.category", category.getId());
    }

    public String master_getBroadcastName(StreamingServer streamingServer) {
        String name = (streamingServer == null)?"":streamingServer.getName();
        String key = String.format("master.broadcasting.%s.name", name);
        return userPrefs.get(key, "Mixdesk Broadcast");
    }

    public void master_setBroadcastGenre(String genre, StreamingServer streamingServer) {
        if (streamingServer == null) return;
        if (genre == null) genre = "";
        String key = String.format("master.broadcasting.%s.genre", streamingServer.getName());
        userPrefs.put(key,genre);
    }

    public void master_setBroadcastName(String name, StreamingServer streamingServer) {

        if (streamingServer == null) return;

        if (name == null) name = "";
        String key = String.format("master.broadcasting.%s.name", streamingServer.getName());
        userPrefs.put(key,name);
    }

    public boolean master_isPublicBroadcast(StreamingServer streamingServer) {
        String name = (streamingServer == null)?"":streamingServer.getName();
        String key = String.format("master.broadcasting.%s.private", name);
        return userPrefs.getBoolean(key, true);
    }

    public void master_setPublicBroadcast(boolean isPublic, StreamingServer streamingServer) {
        if (streamingServer == null) return;
        String key = String.format("master.broadcasting.%s.private", streamingServer.getName());
        userPrefs.putBoolean(key, isPublic);
    }

    public String master_getServerMount(StreamingServer streamingServer) {
        String name = (streamingServer == null)?"":streamingServer.getName();
        String key = String.format("master.broadcasting.%s.server_mount", name);
        return userPrefs.get(key, "mixdesk.mp3");
    }


	public void master_setServerMount(String name, StreamingServer server) {
		if (server==null)
			return;

		if (name == null)
			name = "";
		String key = String.format("master.broadcasting.%s.server_mount", server.getName());
		userPrefs.put(key, name);
	}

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
			portInt = Integer.valueOf(port); 
		}
		catch (NumberFormatException e) {}
		
		String key = String.format("master.broadcasting.%s.port", server.getName());
		userPrefs.putInt(key, portInt);
	}

	public int master_getStreamingPort(StreamingServer server) {
		String name = server == null ? "" : server.getName();
		
		String key = String.format("master.broadcasting.%s.port", name);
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
		if (s==null)
			return Native_HC.getMusicDirectory();
		else
			return new File(s);
	}

	public void master_setStreamingBitrate(int bitrate, StreamingServer server) {
		String key = String.format("master.broadcasting.%s.bitrate", server.getName());
		userPrefs.putInt(key, bitrate);
	}
	
	public int master_getStreamingBitrate(StreamingServer server) {
		if (StreamingServer.SERVER_MIXLR.equals(server))
			return 96;

		String name = server == null ? "" : server.getName();
		
		String key = String.format("master.broadcasting.%s.bitrate", name);
		return userPrefs.getInt(key, 128);
	}
	
	public boolean fa_isIntelligentFALoading() {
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

	public void flush() {
		try {
			userPrefs.flush();
		} catch (BackingStoreException e) {
			logger.log(Level.WARNING, "", e);
		}
	}
    
	public String getRemoteControlPassword(){
		String p = userPrefs.get("remotecontrol.psw", "");
		return UMS.getInstance().decrypt(p);	  
	}
	public void setRemoteControlPassword(String password){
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
		return new File("src/main/resources").exists();
	}
	public File getResJarFile() {
		if(isDevelopementVersion()){
			return new File("src/main/resources");
		}else
			return getSolvaToJarFile();
	}
	
	
	public BpmDetectionMode getBPMCalculationMethod(){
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

	public enum BlurbImage {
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
