package com.solvato.preferences;

import com.solvato.app.Preferences_HC;
import com.solvato.model.licence.BPMPrecision;
import com.solvato.model.licence.BpmRange;
import com.solvato.model.licence.Player;
import com.solvato.model.pn.mixdownformat.MixdownFormat;
import com.solvato.model.licence.StreamingServer;
import com.solvato.options.PLTableDoubleClickActions;
import com.solvato.usermanagement.UserRightsEnum;
import com.solvato.usermanagement.UserManager;
import com.solvato.util.UMS;
import com.solvato.widgets.master.agc.AGCSetting;
import java.beans.XMLEncoder;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.logging.Level;

import model.PlayerNative;
import model.playernative.gotcha.GFeature;

public class SystemPreferences extends SolvaToPreferences {

	public static final String PREF_KEY_SOUNDCARD = "pp.soundcard";
	public static final String PREF_KEY_SAMPLEPLAYER = "sampleplayer";
	public static final String PREF_KEY_IMAGE_SAMPLEPLAYER_LAST_SAMPLE_BANK = "imagesampleplayer.last_sample_bank";

	/**
	 * Path to the additional preferences .XML file
	 */
	public String additionalPrefsPath = null;

	private boolean skinningDebug = false;
	private HashMap<String, String> layoutSettingsCache = new HashMap<String, String>();
	/**
	 * Null means the value has not been read from userPrefs yet.
	 */
	private Boolean soundPlayerSongFinishWarningEnabled;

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

	/**
	 * True when any one of the four cached flags C, D, E or F is set.
	 */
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
		// When nothing is stored, null is passed to deserialize.
		return AGCSetting.deserialize(userPrefs.get("master.agc.settings", null));
	}

	/**
	 * Returns null when nothing was ever stored. The stored value is comma-separated, so "3,-2,0"
	 * gives {3,-2,0} and an empty string gives a zero-length array. A non-numeric token throws
	 * NumberFormatException.
	 */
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

	/**
	 * The upper bound is the last entry of the format's bitrate list. With no bitrates, or if
	 * reading them fails, the bound stays 0.
	 */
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

	/**
	 * An id that matches no current format falls back to the first format in the list. Null is
	 * returned only when the player supplies no list.
	 */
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
		// The timestamp has second precision, so two calls a second apart give different names.
		DateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss");
		return "mix_" + df.format(new Date()) + "." + master_getMixRecordingOutputFormat().getName();
	}

	public String master_getMixRecordingUserOutputName_withoutFormat() {
		String name = userPrefs.get("master.mr.output_name", null);
		return name;
	}

	/**
	 * A null server builds the key with an empty name, such as "master.broadcasting..login". The
	 * setters return early on null, so that key is only ever read here.
	 */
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

	/**
	 * Joins the values with commas and no trailing comma, so {3,-2,0} becomes "3,-2,0", the format
	 * the getter parses.
	 */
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
		// Stored encrypted; master_getStreamingPW decrypts it when reading.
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

		// Master effects shares the mixer layout. The lookup first tries the key with the
		// multi-player flag, for example "mc.spstate.true - 2 - 1" for waitlist on, mode code 2
		// and multi-player on. It then falls back to the shorter key "mc.spstate.true - 2", and
		// finally to an empty string.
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
		// Only the three-part key is ever written. The waitlist part comes from isWaitlistMode(),
		// so a later read finds this value only when its caller passes that same waitlist state.
		String key = "mc.spstate." + String.format("%b - %s - %s", isWaitlistMode(), mainmode, is4Playermode);
		layoutSettingsCache.put(key, state);
	}

	public int mixer_getAutoDJSyncBPMLimit() {
		// The limit defaults to 20 and is bounded to 0..100.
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
		// Pause is bounded to 0..120000 ms, which is at most two minutes, and defaults to none.
		return Preferences_HC.getInt(userPrefs, "mixer.automix.pause", 0, 0, 120000);
	}

	/**
	 * The value is stored first, then the full detection settings are pushed to Player so BPM
	 * detection picks up the change.
	 */
	public synchronized void mixer_setBPMAnalysisPrecision(BPMPrecision precision) {
		userPrefs.putInt("mixer.bpm.precision", precision.value);
		Player.setBPMDetectionSettings(getBPMRange(), precision, getBPMCalculationMethod());
	}

	public BpmRange getBPMRange() {
		// Stored as the enum ordinal, so reordering BpmRange constants changes what existing
		// stored values mean. The index is bounded to 0..count-1 and defaults to BPM_STANDARD.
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

	/**
	 * The stored id is used directly as an index into values(), so each constant's id has to equal
	 * its position. Ids at or above the number of actions fall back to loading the track.
	 */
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
		// Returns without writing unless a private cloud server or client feature is available or
		// the current user holds the right to save preferences. Only the in-memory layout cache
		// goes to the XML file; the values in userPrefs are not written here.
		if (!Player.isFeatureAvailable(GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_SERVER.swigValue()) && !Player.isFeatureAvailable(GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_CLIENT.swigValue())
				&& !UserManager.getInstance().isPermitted(UserRightsEnum.SAVE_PREFERENCES)) {
			return;
		}
		FileOutputStream fout = null;
		XMLEncoder encoder = null;
		try {
			// additionalPrefsPath has to be set before this runs; only a missing or unopenable
			// file is caught and logged.
			fout = new FileOutputStream(additionalPrefsPath);
			encoder = new XMLEncoder(new BufferedOutputStream(fout));
			encoder.writeObject(layoutSettingsCache);
		} catch (FileNotFoundException e) {
			logger.log(Level.WARNING, "", e);
		} finally {
			// Closing the encoder flushes the buffered XML and closes the streams beneath it, so
			// the later close of fout has no further effect.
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

	/**
	 * The action name is the preference key itself, so it shares one key space with every other
	 * key in this class.
	 */
	public synchronized void setButtonSelected(String actionName, boolean selected) {
		userPrefs.putBoolean(actionName, selected);
	}

	public synchronized void mixer_setFadingDuration(long duration) {
		userPrefs.putLong("mixer.fading_duration", duration);
	}

	/**
	 * Converts seconds to milliseconds and truncates, so 1.5 stores 1500 and 0.0005 stores 0. The
	 * long overload stores its argument unchanged.
	 */
	public synchronized void mixer_setFadingDuration(double duration) {
		userPrefs.putLong("mixer.fading_duration", (long) (duration * 1000));
	}

	/**
	 * One layout per waitlist state, stored under "fagp.layout.true" or "fagp.layout.false".
	 */
	public synchronized void setFileArchiveGroupsPanelLayout(boolean waitlistMode, String layout) {
		String key = "fagp.layout." + waitlistMode;
		userPrefs.put(key, layout);
	}

	/**
	 * Keeps a history of five directories with the newest at index 0. Entries 0..3 move to 1..4
	 * and the old entry 4 is dropped, so [A,B,C,D,E] plus X becomes [X,A,B,C,D]. Duplicates are
	 * not removed, so loading the same folder twice fills two slots.
	 */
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

	/**
	 * With nothing stored, the default is the current working directory. A stored path that is not
	 * an existing directory, such as a file, resolves to its parent.
	 */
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
		// Defaults to the application data directory and, unlike the load history, is returned
		// without checking that it is a directory.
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
		// Goes into the same cache as the split pane states and is written to the XML file only by
		// save().
		String key = "fa.spstate." + String.format("%b - %s", isWaitlistMode(), gui_getMainMode().code);
		layoutSettingsCache.put(key, value);
	}

	public boolean isShowShortcuts() {
		return userPrefs.getBoolean(".showsortcutsmode", false);
	}

	public void setShowShortcuts(boolean showshortcutsmode) {
		userPrefs.putBoolean(".showsortcutsmode", showshortcutsmode);
	}
}
