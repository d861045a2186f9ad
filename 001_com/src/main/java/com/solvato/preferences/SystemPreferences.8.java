package com.solvato.preferences;
import com.bley.java.awt.HC_AWT;
import com.bley.javax.xml.JDOM_HC;
import com.bley.nativeX.Native_HC;
import com.solvato.id3.SystemGroup;
import com.solvato.main.ListsEnum;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.model.licence.PlayerGroup;
import com.solvato.model.licence.StreamingServer;
import com.solvato.app.AppMetaData;
import com.solvato.widgets.dualsoundplayer.AutoDJManager;
import com.solvato.widgets.filearchive.UMWidget_AC;
import com.solvato.widgets.filearchive.WidgetChooserHeaderMode;

import java.awt.Color;
import java.io.File;
import java.util.jar.Attributes;
import java.util.logging.Level;
import java.util.prefs.BackingStoreException;

import org.apache.commons.io.FileUtils;
import org.jdom.Element;

public class SystemPreferences extends SolvaToPreferences {

    public static final String PLAYOVER_VOLUME_KEY = "videosampleplayer.playover.volume";
    
    public String additionalPrefsPath = null;
    
	public boolean isWaitlistMode() {
		// The home version always reports waitlist mode on, whatever is stored. The setter still
		// writes the value.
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

	/**
	 * Seconds are stored as milliseconds, and the cast truncates: 2.5 gives 2500, and 0.0004 gives
	 * 0. Only player IDs 1 to 4 are stored; any other ID writes nothing.
	 */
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
		// One layout is kept per waitlist mode, under the keys "mc.mclayout.true" and
		// "mc.mclayout.false". The layout must not be null, because Preferences.put throws
		// NullPointerException on null.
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
		// -1 means both players: the same range is written for players 1 and 2, and for no others.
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
		// The absolute path is stored, one key per sample player ID, for example
		// "sampleplayer.last_sample_bank.2".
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
    	// Unlike setSelectedWidget, this key has no multi-player part, so both modes share one
    	// header position.
    	String key = "wc_selected_cb" + "." + widgetChooser + "." + isWaitlistmode+ "." + mainMode;
    	userPrefs.putInt(key, cbHeaderPos);
	}

	public void setSelectedWidget(String widgetChooser, int number, UMWidget_AC widget, boolean isWaitlistmode, String mainModeLayout) {
	    
	    if (widget == null) return;
	    
        // The key ends with the multi-player mode flag, so each mode keeps its own selection per
        // chooser, slot, waitlist mode and layout. A null widget stores nothing.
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
		// recordingPort must not be null; Preferences.put throws NullPointerException on a null
		// value.
		userPrefs.put("tov.recordingPort", recordingPort);
	}

	public synchronized void setUMSwingComponentValue(String actionName, double valueDouble) {
		userPrefs.putDouble(actionName, valueDouble);		
	}
    
	public void setSolvaToVersion(String version) {
		// This changes only the held manifest Attributes object; nothing is written to a file
		// here. When no manifest was loaded, only a warning is logged.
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
	   // {pid} is replaced with the player ID, so ID 3 gives "playlist_3.table.hidden_columns".
	   // The replacement is a plain integer, so it contains no $ or backslash that replaceAll
	   // would treat specially.
	   String key = "playlist_{pid}.table.hidden_columns".replaceAll("\\{pid\\}",String.valueOf(playerID));
	   userPrefs.putByteArray(key, hiddenCols);
	}

	public void setWidgetAndDividerPos(String widgetChooserId, UMWidget_AC shownWidget, double dividerPosition) {

	    if (shownWidget == null) return;
	    
	    // The divider position is stored per pair of chooser and widget, so each widget shown in a
	    // chooser restores its own split.
	    String keyWidgetAndDivPos = "wc." + widgetChooserId + "." + shownWidget.getWidgetID();
        userPrefs.putDouble(keyWidgetAndDivPos, dividerPosition);
        
    }


    public int sp_getPitchSliderMode(int playerID) {
        // Defaults to mode 1 when nothing is stored for this player.
        return userPrefs.getInt("soundplayerpitchslider_mode." + playerID, 1);
    }

    /**
     * A stored user color wins only while the override flag is on. Otherwise the beatcolor
     * attribute of the skin's waveform<symbol> element is used, and a fixed default is used when
     * that element is missing.
     */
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



    /**
     * The lookup order matches sp_getWaveformBeatColor, but it reads the maincolor attribute and
     * has its own fixed fallback.
     */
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

    /**
     * A stored directory is used only if it still exists. Otherwise the directory is <application
     * data>/cache/wavedata.
     */
    public File sp_getWaveformCacheDirectory() {
        String dirS = userPrefs.get("soundplayer.wf.cache_dir", null);
        File dir = null;

        if (dirS != null) {
            dir = new File(dirS);
        }

        if (dir == null || !dir.exists()) {
            dir = new File(getCacheDirectory(), "wavedata");
        }

        // The result of mkdirs is not checked, so the returned directory can still be absent if
        // creation fails.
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
        // While AutoDJ is enabled this always returns true, and the stored value is ignored.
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
    
    

    private Attributes manifestAttributes;

    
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
        // The value is stored as "major.minor", for example "2.3" gives major 2 and minor 3. If a
        // part is not a number, as in "a.1", both fields fall back to 1.0.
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

    /**
     * The value is written as headerMode + "." + widgetNr, so wc_getHeaderMode reads headerMode as
     * major and widgetNr as minor. For example, (2, 5) becomes "2.5".
     */
    public void wc_setHeaderMode(String id, int headerMode, int widgetNr) {
        String key = "gui.widgetchooser.headermode." + id;
        String value =  headerMode + "." + widgetNr;
        userPrefs.put(key, value);
    }


    public void resetPreferences() {

        // The purchase ID is read before the node is removed, because removeNode drops every key
        // under it. It is written back into the new node, so a reset keeps it.
        long purchaseID = getPurchaseID();

        try {
            // After removeNode, any Preferences call on the old node throws IllegalStateException,
            // so createUserPrefs must run before setPurchaseID.
            userPrefs.removeNode();
            createUserPrefs();
            setPurchaseID(purchaseID);
        } catch (BackingStoreException e) {
            logger.log(Level.WARNING, "", e);
        }

        // These deletes run even when the backing-store reset failed. deleteQuietly ignores
        // missing files and swallows errors.
        FileUtils.deleteQuietly(getAdditionalPrefsFile());
        FileUtils.deleteQuietly(getGUIPropertiesFile());
    }
    
    /**
     * additionalPrefsPath must be set before this is called, because new File(null) throws
     * NullPointerException. resetPreferences depends on this too.
     */
    public File getAdditionalPrefsFile() {
        return new File(additionalPrefsPath);
    }

    public File getGUIPropertiesFile() {
        return new File(getUMDataDirectory(),"guiproperties.xml");
    }

    public ListsEnum getMusicReceiverList() {
        // Defaults to LIST_NONE when unset. valueOf throws IllegalArgumentException if the stored
        // name matches no ListsEnum constant, for example after a constant is renamed.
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
        // The file must not be null. Its absolute path is stored, so the result does not depend on
        // the working directory when it is read back.
        userPrefs.put("automation.last_pattern_file", file.getAbsolutePath());
    }

    public File automation_getLastPatternFile() {
        String f = userPrefs.get("automation.last_pattern_file", null);
        // Returns null when no pattern file has been stored yet.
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
        // A null server reads the key with an empty name, "master.broadcasting..name". The setters
        // return early on a null server, so that key is only ever read, and the default is
        // returned.
        String name = (streamingServer == null)?"":streamingServer.getName();
        String key = String.format("master.broadcasting.%s.name", name);
        return userPrefs.get(key, "Mixdesk Broadcast");
    }

    public void master_setBroadcastGenre(String genre, StreamingServer streamingServer) {
        if (streamingServer == null) return;
        // Preferences.put throws NullPointerException on a null value, so a null genre is stored
        // as an empty string.
        if (genre == null) genre = "";
        String key = String.format("master.broadcasting.%s.genre", streamingServer.getName());
        userPrefs.put(key,genre);
    }

    public void master_setBroadcastName(String name, StreamingServer streamingServer) {

        if (streamingServer == null) return;

        // Null is turned into an empty string for the same reason: Preferences.put rejects null
        // values.
        if (name == null) name = "";
        String key = String.format("master.broadcasting.%s.name", streamingServer.getName());
        userPrefs.put(key,name);
    }

    public boolean master_isPublicBroadcast(StreamingServer streamingServer) {
        // A null server reads the empty-name key, which no setter writes, so the result is the
        // default true.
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
        // A null server reads the empty-name key, which no setter writes, so the default mount is
        // returned.
        String name = (streamingServer == null)?"":streamingServer.getName();
        String key = String.format("master.broadcasting.%s.server_mount", name);
        return userPrefs.get(key, "mixdesk.mp3");
    }
}
