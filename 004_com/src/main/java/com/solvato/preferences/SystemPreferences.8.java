package com.solvato.preferences;

import com.solvato.app.Preferences_HC;
import com.solvato.model.playback.BPMRange;
import com.solvato.model.playback.BeatDetectionQuality;
import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.model.playback.StreamingServerType;
import com.solvato.model.pn.mixdownformat.MixdownFormat;
import com.solvato.options.PLTableDoubleClickActions;
import com.solvato.rights.Right;
import com.solvato.rights.RightsManager;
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
import java.util.Date;
import java.util.HashMap;
import java.util.logging.Level;
import model.playernative.gotcha.GFeature;

/**
 * Preferences read and written through userPrefs, plus layout states held in an in-memory map that
 * reaches disk only through save().
 */
public class SystemPreferences extends SolvaToPreferences {

    public static final String SAMPLEPLAYER = "sampleplayer";
    public static final String SAMPLEPLAYER_SOUNDCARD = "sampleplayer.soundcard";
    public static final String IMAGESAMPLEPLAYER_LAST_SAMPLE_BANK = "imagesampleplayer.last_sample_bank";
    public static final String VISUALSAMPLEPLAYER_LAST_SAMPLE_BANK = "visualsampleplayer.last_sample_bank";

    /** File the cached layout states are written to by {@link #save()}. */
    public String additionalPrefsPath = null;

    /**
     * Holds the "mc.spstate." and "fa.spstate." layout strings keyed by waitlist mode and main
     * mode id. Changes are lost unless save() runs and is allowed to write.
     */
    private HashMap<String, String> cache = new HashMap<String, String>();

	public String master_getMixRecordingOutputFormatAsString() {
        return master_getMixRecordingOutputFormat().getName();
	}

    /**
     * @return Full path and name of mix recording output file
     */
    public File master_getMixRecordingOutputLocation() {
        return new File(master_getMixRecordingOutputDirectory(), master_getMixRecordingOutputName());
    }

    public String master_getMixRecordingOutputName() {
        String name = master_getMixRecordingUserOutputName();
        if (name == null) {
            name = master_getMixRecordingSuggestedOutputName();
        }
        return name;
    }

    public String master_getMixRecordingUserOutputName() {
        // A stored name gets the format name appended, e.g. "party" with a format named "wav"
        // gives "party.wav".
        String name = userPrefs.get("master.mr.output_name", master_getMixRecordingSuggestedOutputName());
        return name + "." + master_getMixRecordingOutputFormat().getName();
    }

    public String master_getMixRecordingSuggestedOutputName() {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. The
        // name is "mix_" followed by 8 date digits, "_", 6 time digits, then the format name.
        DateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss");
        return "mix_" + df.format(new Date()) + "." + master_getMixRecordingOutputFormat().getName();
    }

    /**
     * The stored name as is: no format extension, and null when none is stored.
     */
    public String master_getMixRecordingUserOutputName_withoutFormat() {
        String name = userPrefs.get("master.mr.output_name", null);
        return name;
    }

	public void master_setMixRecordingUserOutputName(String userOutputName) {
		userPrefs.put("master.mr.output_name", userOutputName);
	}

	/*
	 * @return Login stored for the specified streaming server ("" = not set).
	 */
	public String master_getStreamingLogin(StreamingServerType streamingServer) {
		synchronized (this) {
            String name;
			// A null server gives a key with an empty middle segment
			// ("master.broadcasting..login"). The setters here return early on null and never
			// write that key, so this yields the default "".
			if (streamingServer == null) {
                name = "";
			} else {
                name = streamingServer.getKey();
			}
			String key = String.format("master.broadcasting.%s.login", name);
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
			// An empty stored value means not set and is not passed to decrypt.
			if (pw.length() > 0) {
				try {
					pw = UMS.getInstance().decrypt(pw);
				} catch (Exception e) {
					// a value that can't be decrypted is returned as stored
				}
			}
			return pw;
		}
	}

	/*
	 * @return Type of the stream destination server
	 */
	public StreamingServerType master_getStreamingServerType() {
		// Ids are read within the bounds 0 and the last StreamingServerType index, with Shoutcast
		// as the default.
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
                name = streamingServer.getKey();
			}
			String key = String.format("master.broadcasting.%s.url", name);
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
                name = "http://www.audiosoft.example";
			} else {
                name = streamingServer.getKey();
			}
			String key = String.format("master.broadcasting.%s.station_url", name);
            url = userPrefs.get(key, "");
			return url;
		}
	}

	public boolean master_isAGCEnabled() {
		return userPrefs.getBoolean("master.agc.enable", false);
	}

	public boolean master_isStreaming() {
		synchronized (this) {
			return userPrefs.getBoolean("master.broadcasting.%s", false);
		}
	}

	public void master_setAGCEnabled(boolean enable) {
		userPrefs.putBoolean("master.agc.enable", enable);
	}

	public void master_setAGCSettings(AGCSetting currentAGCSetting) {
		userPrefs.put("master.agc.settings", (currentAGCSetting == null ? null : currentAGCSetting.serialize()));
	}

	public void master_setMasterEQFaderValues(int[] faderValues) {
		// Stored as comma-separated values with no trailing comma, e.g. {3, -2, 0} gives "3,-2,0".
		// An empty array stores "".
		String values = "";
		int i = 0;
		for (int v : faderValues) {
			values += v;
			i++;
			if (i < faderValues.length) {
				values += ",";
			}
		}
		userPrefs.put("master.eq.faders", values);
	}


	public void master_setMixRecordingGain(int gain) {
		synchronized (this) {
			userPrefs.putInt("master.mr.gain", gain);
		}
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
		synchronized (this) {
			userPrefs.putInt("master.mr.system1", system);
		}
	}

	public void master_setMixRecordingSystem2(int system) {
		synchronized (this) {
			userPrefs.putInt("master.mr.system2", system);
		}
	}

	public void master_setStreaming(boolean streaming) {
		synchronized (this) {
			userPrefs.putBoolean("master.broadcasting.%s", streaming);
		}
	}

	public void master_setStreamingLogin(String login, StreamingServerType streamingServer) {
		synchronized (this) {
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
			userPrefs.put(key, UMS.getInstance().encrypt(pw));
		}
	}

	public void master_setStreamingServerType(StreamingServerType streamingServer) {
		userPrefs.putInt("master.broadcasting.%s.server_type", streamingServer.getId());
	}

	public void master_setStreamingURL(String url, StreamingServerType streamingServer) {
		synchronized (this) {
			if (streamingServer == null) {
				return;
			}
			String key = String.format("master.broadcasting.%s.url", streamingServer.getKey());
			userPrefs.put(key, url);
		}
	}

	public void master_setStreamingStationURL(String url, StreamingServerType streamingServer) {
		synchronized (this) {
			if (streamingServer == null) {
				return;
			}
			String key = String.format("master.broadcasting.%s.station_url", streamingServer.getKey());
			userPrefs.put(key, url);
		}
	}

	public String mc_getMultiSplitPaneState(boolean iswaitlist, MainMode mainMode) {
		int isplayermode;
		// Master effects mode shares the mixer layout, so both modes read and write the same key.
		if (mainMode == MainMode.MAINMODE_MASTER_EFFECTS) {
			mainMode = MainMode.MAINMODE_MIXER;
        }
		if (gui_isMultiPlayerModeEnabled()) {
			isplayermode = 1;
		} else {
			isplayermode = 0;
        }
		// Example key: "mc.spstate.true - <mode id> - 1" for waitlist mode with multi-player mode
		// on. If that is absent, the lookup falls back to the key without the player flag, and
		// then to "".
		String key = "mc.spstate." + String.format("%b - %s - %s", iswaitlist, mainMode.id, isplayermode);
		String state = cache.get(key);
		if (state == null) {
			String key1 = "mc.spstate." + String.format("%b - %s", iswaitlist, mainMode.id);
			state = cache.get(key1);
			if (state == null) {
				state = "";
            }
		}
		return state;
	}

	/**
	 * The key is built from the current waitlist mode, main mode and multi-player flag, not from
	 * arguments. mc_getMultiSplitPaneState finds this value only when it is called with the same
	 * waitlist flag and main mode.
	 */
	public void mc_setMultiSplitPaneState(String state) {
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
		String key = "mc.spstate." + String.format("%b - %s - %s", isWaitlistMode(), mainmode, is4Playermode);
		cache.put(key, state);

	}

	public int mixer_getAutoDJSyncBPMLimit() {
		// Limit is bounded to 0..100, with a default of 20.
		return Preferences_HC.getInt(userPrefs, "mixer.automix.sync_bpm_limit", 20, 0, 100);
	}

	public boolean mixer_isAutoMixEndlessLoop() {
		synchronized (this) {
			return userPrefs.getBoolean("mixer.automix.endless_loop", false);
		}
	}

	public boolean mixer_isBPMCalculationRealtime() {
		synchronized (this) {
			return userPrefs.getBoolean("mixer.bpm.realtime", true);
		}
	}

	public boolean mixer_isBPMCalculationRealtimeWriteToID3() {
		synchronized (this) {
			return userPrefs.getBoolean("mixer.bpm.realtime_write_to_id3", false);
		}
	}

	public boolean mixer_isBPMCalculationSkipAnalysedTracks() {
		synchronized (this) {
			return userPrefs.getBoolean("mixer.bpmcalc.skip_analysed_tracks", true);
		}
	}

	public boolean mixer_isMoveCrossfaderOnAutoMixStartStop() {
		synchronized (this) {
			return userPrefs.getBoolean("mixer.automix.move_crossfaders", true);
		}
	}

	public boolean mixer_isUseAsynchroniousFadingOnAutoDJ() {
		synchronized (this) {
			return userPrefs.getBoolean("mixer.automix.asynchronious_fading", true);
		}
	}

	public boolean mixer_isSyncMode() {
		synchronized (this) {
			return userPrefs.getBoolean("mixer.automix.beatmatched", false);
		}

	}

	public void mixer_setAutoDJEndlessLoop(boolean enabled) {
		synchronized (this) {
			userPrefs.putBoolean("mixer.automix.endless_loop", enabled);
		}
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
		// Pause is bounded to 0..120000 ms (two minutes), with a default of 0.
		return Preferences_HC.getInt(userPrefs, "mixer.automix.pause", 0, 0, 120000);
	}

    public void mixer_setBPMAnalysisPrecision(BeatDetectionQuality precision) {
        synchronized (this) {
            // The value is stored first, then the native player receives it together with the
            // current range and calculation method. The getters called here re-enter this object's
            // lock, which Java allows.
            userPrefs.putInt("mixer.bpm.precision", precision.value);
            NativeAudioPlayer.setBPMDetectionParameters(getBPMRange(), precision, getBPMCalculationMethod());
        }
    }

    public BPMRange getBPMRange() {
        synchronized (this) {
            // The range is stored as its ordinal, so reordering the BPMRange constants changes
            // what already stored values mean.
            int index = Preferences_HC.getInt(userPrefs, "audio.bpm_range", BPMRange.BPM_STANDARD.ordinal(), 0, BPMRange.values().length - 1);
            return BPMRange.fromIndex(index);
        }
    }

    public void setBPMRange(BPMRange bpmRange) {
        synchronized (this) {
            userPrefs.putInt("audio.bpm_range", bpmRange.ordinal());
            // The native player always gets the precision returned by
            // mixer_getBPMAnalysisPrecision, not a stored one.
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
		action = userPrefs.getInt("sp.table.dblclick_action", PLTableDoubleClickActions.ACTION_LOAD_TRACK.index);
		// Stored as an index into values(); an index past the end falls back to loading the track.
		if (action >= PLTableDoubleClickActions.values().length)
			action = PLTableDoubleClickActions.ACTION_LOAD_TRACK.index;
		return PLTableDoubleClickActions.values()[action];
	}

	public void pl_setTableDoubleClickAction(PLTableDoubleClickActions action) {
        userPrefs.putInt("sp.table.dblclick_action", action.index);
	}

	/*
	 * Writes the cached layout states to the additional preferences file, if
	 * saving is allowed.
	 */
	public void save() {
		// The right to save preferences is checked only when neither private cloud feature is
		// available; with either one, saving always proceeds.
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
			// Replaces the whole file with the current map, so every cached layout state is
			// written each time. A missing or unwritable path is logged and nothing is saved.
			fout = new FileOutputStream(additionalPrefsPath);
			encoder = new XMLEncoder(new BufferedOutputStream(fout));
			encoder.writeObject(cache);
		} catch (FileNotFoundException e) {
			logger.log(Level.WARNING, "", e);
		} finally {
			if (encoder != null) {
				// Closing the encoder closes the buffered stream and the file stream under it; the
				// second close below covers the case where the encoder was never created.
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
			userPrefs.putBoolean(actionName, selected);
		}
	}

	public void mixer_setFadingDuration(long duration) {
		synchronized (this) {
			userPrefs.putLong("mixer.fading_duration", duration);
		}
	}

	public void mixer_setFadingDuration(double duration) {
		synchronized (this) {
			// Converts seconds to milliseconds, truncating, e.g. 2.5 gives 2500. The long overload
			// stores its argument unchanged.
			userPrefs.putLong("mixer.fading_duration", (long) (duration * 1000.0));
		}
	}

	public void setFileArchiveGroupsPanelLayout(boolean waitlistMode, String layout) {
		synchronized (this) {
			// One layout is kept per waitlist mode: "fagp.layout.true" and "fagp.layout.false".
			String key = "fagp.layout." + waitlistMode;
			userPrefs.put(key, layout);
		}
	}

	public void setLastLoadDirectory(File dir) {
		// Keeps the five most recent directories in slots 0 to 4. The new one goes to slot 0,
		// slots 0 to 3 move up one, and the old slot 4 is dropped.
		File[] ld = new File[5];
		for (int i = 0; i < 4; i++)
			ld[i + 1] = getLastDirectory(i);
		ld[0] = dir;
		for (int i = 0; i < ld.length; i++) {
			setLastLoadDirectory(i, ld[i]);
		}
	}

	public File getLastDirectory(int dirNumber) {
		synchronized (this) {
            // With nothing stored, the default is the absolute path of the working directory. A
            // stored path that is not a directory yields its parent instead.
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
            // A null file is passed on as a null value rather than skipped.
            userPrefs.put("g.lastloaddir." + dirNumber, (file == null ? null : file.getAbsolutePath()));
		}
	}

	public File getLastSaveDirectory(int dirNumber) {
		synchronized (this) {
            // With nothing stored, the default is the SolvaTo data directory.
            String s = userPrefs.get("g.lastsavedir." + dirNumber, getUMDataDirectory().getAbsolutePath());
			if (s != null) {
				return new File(s);
			}
			return null;
		}
	}

	public void setLastSaveDirectory(int dirNumber, File file) {
		synchronized (this) {
            userPrefs.put("g.lastsavedir." + dirNumber, file.getAbsolutePath());
		}
	}

	public void setLayoutSettings(String value) {
		// Same key shape as the two-part "mc.spstate." key but with the "fa." prefix, built from
		// the current waitlist and main mode.
		String key = "fa.spstate." + String.format("%b - %s", isWaitlistMode(), gui_getMainMode().id);
		cache.put(key, value);
	}

	public boolean isWaitlistMode() {
		// The home version is always in waitlist mode, whatever is stored.
		if (isHomeVersion()) {
			return true;
		} else {
			return userPrefs.getBoolean(".waitlistmode", false);
		}
	}

	public void setWaitlistMode(boolean waitlistmode) {
        userPrefs.putBoolean(".waitlistmode", waitlistmode);
	}

	public boolean isShowRemainingTimeInLCD() {
		// Only the home version honours the stored setting; every other version always shows
		// remaining time.
		if (isHomeVersion()) {
			return userPrefs.getBoolean("sp.show_remaining_time_in_lcd", false);
		}
		return true;
	}

	public void setShowRemainingTimeInLCD(boolean showRemainingTimeInLCD) {
		userPrefs.putBoolean("sp.show_remaining_time_in_lcd", showRemainingTimeInLCD);
	}

	public void setMaxFadingDuration(double duration, int playerID) {
		// Only player ids 1 to 4 are stored; any other id is ignored. Seconds become milliseconds,
		// e.g. 4.25 gives 4250.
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
			String key = "mc.mclayout." + waitlistMode;
			userPrefs.put(key, layout);
		}
	}

	public void setMiddleConsolePanel2Card(String cardName) {
		synchronized (this) {
			userPrefs.put("mc.panel2.card", cardName);
		}
	}

	public void setMiddleConsolePanel3Card(String cardName) {
		synchronized (this) {
			userPrefs.put("mc.panel3.card", cardName);
		}
	}

	public void setMixerEQHigh(int playerID, int value) {
		synchronized (this) {
			// Key example: player 2 gives "mixer.2.eq.high".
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
		userPrefs.putInt("mixer." + playerID + ".gain", value);
	}

}
