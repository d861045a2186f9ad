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

/**
 * Holds the preference key strings and a few defaults for the application. A saved setting is
 * found by the exact text of its key. Renaming a constant is harmless, but changing its string
 * value leaves values saved under the old text unreachable.
 */
public class SystemPreferences extends SolvaToPreferences {
	
	public static final String EMPTY = "";
	
	public static final String COVERS_DIR = "covers";
	
	public static final String SKINS_DIR = "skins";
	
	public static final String VISUALIZATION_DIR = "visualization";
	
	/**
	 * Built with File.separator, so the relative path is "musicsharing/encrypted" on Unix-like
	 * systems and "musicsharing\encrypted" on Windows. A value stored on one platform does not
	 * match the other.
	 */
	public static final String ENCRYPTED_SHARING_DIR = "musicsharing" + File.separator + "encrypted";
	
	/**
	 * Same separator rule as the encrypted folder.
	 */
	public static final String DECRYPTED_SHARING_DIR = "musicsharing" + File.separator + "decrypted";
	
	/**
	 * Relative path joined with the platform separator, e.g. "apps/musicplayer" on Unix-like
	 * systems.
	 */
	public static final String musicPlayerAppFolder = "apps"
			+ File.separator + "musicplayer";
	
	/**
	 * A single flag shared by every instance, starting as false. Values are set through this
	 * wrapper; getReadOnlyProperty() gives a view that can be observed but not set. The field is
	 * public and not final, so assigning a new wrapper leaves listeners attached to the old one
	 * without further updates.
	 */
	public static ReadOnlyBooleanWrapper openGLLocked =  new ReadOnlyBooleanWrapper();
	
	public static final String PID = "pid";
	
	public static final String PP = "pp";
	
	/**
	 * Gives "pp.soundcard"; the two keys below follow the same pattern, "pp.active.playlist" and
	 * "pp.active.filearchive".
	 */
	public static final String SOUNDCARD_KEY = PP
			+ ".soundcard";
	
	public static final String PP_ACTIVE_PLAYLIST = PP
			+ ".active.playlist";
	
	public static final String PP_ACTIVE_FILEARCHIVE = PP
			+ ".active.filearchive";
	
	public static final String SAMPLE_PLAYER_ID = "sampleplayer";
	
	/**
	 * Gives "sampleplayer.last_sample_bank". The video, image and visual sample players below
	 * repeat the same suffixes under their own prefixes.
	 */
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
	
	public static final String VIDEO_SAMPLE_PLAYER = "videosampleplayer";
	
	public static final String VIDEO_SAMPLE_PLAYER_LAST_SAMPLE_BANK = VIDEO_SAMPLE_PLAYER
			+ ".last_sample_bank";
	
	public static final String VIDEO_SAMPLE_PLAYER_LAST_SAMPLE = VIDEO_SAMPLE_PLAYER
			+ ".last_sample";
	
	public static final String VIDEO_SAMPLE_PLAYER_SOUNDCARD = VIDEO_SAMPLE_PLAYER
			+ ".soundcard";
	
	/**
	 * Despite the general name, this resolves under the video sample player prefix:
	 * "videosampleplayer.playover.volume".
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
	
	public static final String G = "g";
	
	/**
	 * Built from the prefix G, so it gives "g.version". Changing G moves every key built from it,
	 * but not keys written out in full.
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
	
	public static final String G_LIT = G + ".lit";
	
	public static final String GUI_SHOW_MENUS_COMPLETELY = "gui.show_menus_completely";
	
	public static final String GUI_USE_QUICK_SEARCH = "gui.use_quick_search";
	
	public static final String GUI_EMPTY_FA_DIALOG = "gui.empty_fa_dialog";
	
	public static final String GUI_ID3_TRACK_DF = "gui.id3.track_df";
	
	public static final String GUI_ID3_TRACK_DFINDEX = "gui.id3.track_dfindex";
	
	public static final String GUI_ID3_TRACK_ZEROPADDING = "gui.id3.track_zeropadding";
	
	public static final String GUI_TABLE_FONT = "gui.table.font";
	
	public static final String GUI_USE_UPPERCASE_FONT = "gui.use_uppercase_font";
	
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
	
	
	public static final String MR_LIST = "mr.list";
	
	//
	// Settings for the Mixer
	//
	public static final String MIXER_FADING_DURATION = "mixer.fading_duration";
	
	public static final String MIXER_MAX_FADING_DURATION_P1 = "mixer.max_fading_duration_p1";
	
	public static final String MIXER_MAX_FADING_DURATION_P2 = "mixer.max_fading_duration_p2";
	
	public static final String MIXER_MAX_FADING_DURATION_P3 = "mixer.max_fading_duration_p3";
	
	public static final String MIXER_MAX_FADING_DURATION_P4 = "mixer.max_fading_duration_p4";
	
	public static final String MIXER_AUTOMIX_ENDLESS_LOOP = "mixer.automix.endless_loop";	
	
	public static final String MIXER_AUTOMIX_BEATMATCHED = "mixer.automix.beatmatched";
	
	public static final String MIXER_AUTOMIX_SYNC_BPM_LIMIT = "mixer.automix.sync_bpm_limit";
	
	public static final String MIXER_AUTOMIX_PAUSE = "mixer.automix.pause";
	
	public static final String MIXER_AUTOMIX_MOVE_CROSSFADERS = "mixer.automix.move_crossfaders";
	
	public static final String MIXER_AUTOMIX_ASYNCHRONIOUS_FADING = "mixer.automix.asynchronious_fading";
	
	public static final String MIXER_AUTOMIX_RESET_TEMPO_AFTER_FADING = "mixer.automix.reset_tempo_after_fading";
	
	
	//
	// Mixer-GUI-Parameters
	//
	public static final String MIXER_CROSSFADER = "mixer.crossfader";
	
	public static final String MIXER_FADINGMODE = "mixer.fadingmode";
	
	public static final String MIXER_FADINGMODE_LEFT_CUSTOM_FADING_LINE = "mixer.fadingmode.left_custom_fading_line";
	
	public static final String MIXER_FADINGMODE_RIGHT_CUSTOM_FADING_LINE = "mixer.fadingmode.right_custom_fading_line";
	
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
	
	public static final String MASTER_EQ_FADERS = "master.eq.faders";
	
	public static final String MEQEN = "meqen";
	
	public static final String MASTER_MR_GAIN = "master.mr.gain";
	
	public static final String MASTER_MR_SYSTEM1 = "master.mr.system1";
	
	public static final String MASTER_MR_SYSTEM2 = "master.mr.system2";
	
	// start of the dynamic masterkeys for broadcasting
	public static final String MASTER_BROADCASTING_FORMAT = "master.broadcasting.%s";
	
	/**
	 * Every key from here to the mixlr category still contains the %s from
	 * MASTER_BROADCASTING_FORMAT. Each must go through String.format with one argument before use.
	 * For example, String.format(MASTER_BROADCASTING_URL, "2") gives "master.broadcasting.2.url".
	 * Used unformatted, the literal "%s" becomes part of the stored key.
	 */
	public static final String MASTER_BROADCASTING_SERVER_TYPE = MASTER_BROADCASTING_FORMAT
			+ ".server_type";
	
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
	
	
	public static final String MASTER_MR_OUTPUT_DIR = "master.mr.output_dir";
	
	public static final String MASTER_MR_OUTPUT_LOCATION = "master.mr.output_location";
	
	public static final String MASTER_MR_OUTPUT_NAME = "master.mr.output_name";
	
	public static final String MASTER_MR_OUTPUT_BITRATE = "master.mr.output_bitrate";
	
	public static final String MASTER_MR_OUTPUT_BITRATE_INDEX = "master.mr.output_bitrate_index";
	
	// AGC
	public static final String MASTER_AGC_ENABLE = "master.agc.enable";
	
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
	 * A literal, not built from AUDIO or the format above, so it does not follow changes to
	 * either.
	 */
	public static final String AUDIO_PLAYER_1_MAINSND = "audio.player.1.mainsnd";
	
	public static final String AUDIO_PLAYER_2_MAINSND = "audio.player.2.mainsnd";
	
	/**
	 * Same rule as the main-output format. Player 2 gives "audio.player.2.monitorsnd", equal to
	 * AUDIO_PLAYER_2_MONITORSND.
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
	
	public static final String AUDIO_INPUT_2_MAINSND_OUT = "audio.input.2.mainsnd.out";
	
	public static final String AUDIO_INPUT_3_MAINSND_OUT = "audio.input.3.mainsnd.out";
	
	public static final String AUDIO_INPUT_1_MONITORSND_OUT = "audio.input.1.monitorsnd.out";
	
	public static final String AUDIO_INPUT_2_MONITORSND_OUT = "audio.input.2.monitorsnd.out";
	
	public static final String AUDIO_INPUT_3_MONITORSND_OUT = "audio.input.3.monitorsnd.out";
	
	public static final String AUDIO_INPUT_1_MAINSND_IN = "audio.input.1.mainsnd.in";
	
	public static final String AUDIO_INPUT_2_MAINSND_IN = "audio.input.2.mainsnd.in";
	
	public static final String AUDIO_INPUT_3_MAINSND_IN = "audio.input.3.mainsnd.in";
		
	public static final String TOV = "tov";
	
	/**
	 * Gives "tov.outputDevice"; the keys that follow share the "tov." prefix.
	 */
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
	 * Gives "fa.db_dir"; the file archive keys below all use the "fa." prefix.
	 */
	public static final String FA_DB_DIR = FA + ".db_dir";
	
	public static final String FA_HIDDEN_TABLE_COLUMNS = FA + ".hidden_table_columns";
	
	public static final String FA_SET_DIVIDER_LOCATION = FA + ".set_divider_location";
	
	/**
	 * Starts with a dot, so it is a suffix. It only forms a full key once a prefix is placed in
	 * front.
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
	 * A suffix as well. The braces and the spaces around the dash are literal key text; "{artist}"
	 * and "{title}" are not String.format specifiers.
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
	 * "{pid}" is not a format specifier, and String.format leaves it untouched. The placeholder
	 * has to be replaced as plain text before the key is used.
	 */
	public static final String PLAYLIST_HIDDEN_COLUMNS = "playlist_{pid}.table.hidden_columns";
	
	/**
	 * Same "{pid}" placeholder as the hidden-columns key, replaced the same way.
	 */
	public static final String PLAYLIST_PLAYTIME_INSTEAD_PLAYDURATION = "playlist_{pid}.table.playtime_instead_playduration";
	
	//
	// Parameter der MC's
	//
	public static final String MC_PANEL1_CARD = "mc.panel1.card";
	
	public static final String MC_PANEL2_CARD = "mc.panel2.card";
	
	public static final String MC_PANEL3_CARD = "mc.panel3.card";
	
	public static final String MC_SPSTATE = "mc.spstate";
		
	/**
	 * This and the next four constants start with a dot. They are suffixes appended to some
	 * prefix, not keys on their own.
	 */
	public static final String WAITLIST_MODE = ".waitlistmode";
	
	public static final String SHOWSORTCUTS_MODE = ".showsortcutsmode";
	
	public static final String PLAYORDER = ".playorder";
	
	public static final String KARAOKE_MODE = ".karaokemode";
	
	public static final String AUTODJ_JUSTSTART = ".autodj_juststart";
	
	// Für SoundPlayer
	public static final String SOUNDPLAYER = "soundplayer";
	
	public static final String SOUNDPLAYER_SAVE_METAINFORMATION_TO_FILE = SOUNDPLAYER
			+ ".save_metainformation_to_file";
			
	/**
	 * From here to start_player_on_doubleclick, the suffix is joined to SOUNDPLAYER with no dot in
	 * between. This one gives "soundplayerpitchslider_mode.", with a trailing dot, and
	 * brake_players_on_quit gives "soundplayerbrake_players_on_quit". Stored entries carry exactly
	 * this text, so adding a separator now would detach them.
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
	
	/**
	 * Also joined without a dot and ending in one: "soundplayerenable_cue_save_mode.".
	 */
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
	 * The trailing dot makes "soundplayer.wf.color." a prefix, not a complete key; something is
	 * appended before it is looked up.
	 */
	public static final String SOUNDPLAYER_WF_COLOR = SOUNDPLAYER
			+ ".wf.color.";
	
	/**
	 * Prefix like the waveform colour key: "soundplayer.wf.beatcolor.".
	 */
	public static final String SOUNDPLAYER_WF_BEATCOLOR = SOUNDPLAYER
			+ ".wf.beatcolor.";
	
	// whether to enable scrolling ticker
	public static final String SOUNDPLAYER_ENABLE_TICKER = SOUNDPLAYER
			+ ".enable_ticker";
	
	public static final String SP_OVERRIDE_WF_SKIN_COLORS = "sp.override_wf_skin_colors";
	
	public static final String SP_CHANGE_VINYL_MODE = "sp.change_vinyl_mode";
	
	public static final String SP_TABLE_DBLCLICK_ACTION = "sp.table.dblclick_action";
	
	public static final String SP_SHOW_REMAINING_TIME_IN_LCD = "sp.show_remaining_time_in_lcd";
	
	public static final String SHOW_TPM_IN_LCD_PREF_KEY = "sp.show_tpm_in_lcd";
	
	public static final String SP_RESTORE_POS_AFTER_LOOP = "sp.restore_pos_after_loop";
	
	/**
	 * Written out as literal text instead of PP + ".pin_mode". Changing PP does not move this key
	 * or the other literal "pp." keys below.
	 */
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
	
	public static final String SFWT = "sfwt";
	
	public static final String SFWE = "sfwe";
	
	public static final String SOUNDPLAYER_PLAYLIST = SOUNDPLAYER
			+ ".playlist";
	
	public static final String G_HIS_LAST_FILE = G + ".his.last_file";
	
	public static final String TEST_WF_LF1 = "test.wf.lf1";
	
	public static final String TEST_WF_LF2 = "test.wf.lf2";
	
	public static final String MADRIX_HOST = "madrix.host";
	
	public static final String MADRIX_PORT = "madrix.port";
	
	public static final String OSC_HOST = "osc.host";
	
	public static final String OSC_PORT = "osc.port";
	
	public static final String MADRIX_ENABLED = "madrix.enabled";
	
	public static final String LIGHTCONTROLLER = "lightcontroller";
	
	public static final String AUTOMATION_LAST_PATTERN_FILE = "automation.last_pattern_file";
	
	public static final int VALUE_1_B = 1;
	
	//
	// Video
	//
	
	private static final String VIDEO_MODE_ONOFF = "video.mode.onoff";
	
	/**
	 * Same text as VIDEO_MODE_ONOFF, so both name one entry.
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
	 * No initialiser, so this is null until something assigns it.
	 */
	public static IgnoredPreferencesKey[] ignoredPreferencesKeys;

	/**
	 * Null until set; code reading it has to allow for that.
	 */
	public String additionalPrefsPath = null;
	
	private Boolean muteFlag;
	
	private boolean beatEffectEnabled;
	
	private Scale backgroundScale;
	
	private VideoTransitionEnum slideshowTransition;
	
	private Integer alignment;
	
	private Float logoSize;
	
	private Float logoTransparency;
	
	private Float logoMargin;
	
	private Boolean livetextUppercase;
	
	private Integer livetextAlignment;
	
	private Integer livetextYPosition;
	
	private Integer banderoleShowtime;
	
	private Integer transitionMode;
	
	private Color color;
	
	private Blurb blurb;
	
	private Visual visual;
	
	protected static final int VALUE_24 = 24;
	
	private static final float FLOAT_0_3 = 0.3f;
	
	private static final float FLOAT_0_05 = 0.05f;
	
	private static final float FLOAT_0_4 = 0.4f;
	
	private static final float FLOAT_0_6666667 = 0.6666667f;
	
	/**
	 * id is the numeric form that valueOf(int) maps back to a constant. label is translated once,
	 * when the enum class initialises, and keeps the language active at that moment.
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
			// Returns the first constant whose id matches, so ids must stay distinct and keep
			// their numbers. For example, valueOf(1) gives STRETCH and valueOf(7) gives FILL. This
			// overloads Enum's valueOf(String), which matches by constant name and throws for an
			// unknown name instead of falling back.
			for (final Scale scale : values()) {
				if (scale.id == id_) {
					return scale;
				}
			}
			
			return FILL;
		}
		
		@Override
		public String toString() {
			return this.label;
		}
		
	}
	
	
	public static final String USER_ID = "user.id";
	
	public static final String USER_EMAIL = "user.email";
	
	public static final String USER_NAME = "user.name";
	
	public static final String APP_NO_STARTS = "app.no_starts";
	
	public static final String USER_DEFINED_ACTION = "user_defined_action";
	
	public static final String DATA_DIR = "data";

	public static final String FILEARCHIVE_DIR = "filearchive";
	
	public static final String MUSICLIBRARY_EXPORTS_DIR = "musiclibrary-exports";

	public static final String RECORDINGS_DIR = "recordings";

	public static final String YOUTUBE_DIR = "youtube";

	public static final String LOGFILES_DIR = "logfiles";

	public static final String IPOD_DIR = "ipod";
			
	private static final String FA_MUSICLIBRARY_EXPORT_DIR = "famusiclibrary_export_dir";
	
	public static final int VALUE_2 = 2;
	
	public static final int VALUE_200 = 200;
	
	public static final int VALUE_60 = 60;
	
	public static final int VALUE_20 = 20;
	
	public static final int VALUE_1_C = 1;
	
	/**
	 * Static and public; it stays null until assigned, and any code can replace it.
	 */
	public static SystemPreferences instance;
	
	/**
	 * These three flags are static, so they are shared across instances and keep their values when
	 * a new instance is created. They start as not initialised, not loaded, and enabled.
	 */
	private static boolean prefsInitialized = false;
	
	private static boolean prefsLoaded = false;
	
	private static boolean prefsEnabled = true;
	
	/**
	 * final fixes only the reference. The list itself can still be changed, and being static, it
	 * is shared by all instances.
	 */
	public static final ArrayList<String> ignoredKeys = new ArrayList<String>();
	
	/**
	 * Begins with a dot, so it is a suffix needing a prefix in front.
	 */
	public static final String UM_LAYOUT_SETTINGS = ".um.layoutsettings";
	
	
	public static final String MIDIMAPS = "midimaps";
	
	public static final String BLURBS = "blurbs";
	
	public static final String VISUALS = "visuals";
	
	public static final String BEAMS = "beams";
	
	public static final String GUI_USE_MCS = "gui.use_mcs";
	
	public static final String DEBUG_CPU_USAGE_LOG_INTERVALL = "debug.cpu_usage_log_intervall";
	
	public static final String DEBUG_CPU_USAGE_REFRESH_INTERVALL = "debug.cpu_usage_refresh_intervall";
	
	public static final String DEBUG_LOG_CPU_USAGE = "debug.log_cpu_usage";
	
	
	/**
	 * Fill the single %s with String.format; the rest of the text is used as it stands.
	 */
	public static final String CONTROLLER_URL_FORMAT = "http://www.vendor.example/controller-%s.html";
	
	public static final int VALUE_100 = 100;
	
	//
	// Remote-Steuerung
	//
	public static final String REMOTECONTROL_NAME = "remotecontrol.name";
	
	public static final String REMOTECONTROL_PSW = "remotecontrol.psw";
	
	public static final String REMOTECONTROL_ENABLED = "remotecontrol.enabled";
	
}
