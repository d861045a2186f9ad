package com.solvato.preferences;

import com.solvato.app.Preferences_HC;
import com.solvato.jnative.win.JNativeWindows;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.model.licence.Player;
import com.solvato.util.HC_OS;
import com.solvato.widgets.filearchive.UMWidget_AC;
import com.solvato.widgets.filearchive.WidgetChooser;
import java.awt.Font;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;

import org.apache.commons.io.FileUtils;

/**
 * Typed access to the user preferences, each value under its own key. Most setters are
 * synchronized; the getters are not.
 */
public class SystemPreferences extends SolvaToPreferences
{
	public static final String SOUNDCARD_KEY = "pp.soundcard";
	public static final String SHOW_TPM_IN_LCD_PREF_KEY = "sp.show_tpm_in_lcd";

    // cache part
    private Integer songFinishWarningTimeCache;
    private boolean skinningDebug = false;

    public int getTOVRecordingDevice()
    {
        // The upper bound follows the current device count, so the accepted range shrinks when
        // devices disappear. With no devices, the upper bound passed is -1.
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
		// The stored flag is honoured only while isMultiPlayerSupported is true. Otherwise false
		// is returned and the stored value is kept.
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
		// file must not be null, because its absolute path is stored directly.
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
	
	/**
	 * The caller's name is used as the preference key itself.
	 */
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
        // The home version always reports false, and the stored value is kept for other versions.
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
        // True when flag G or flag H is set.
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
		// The setter writes any int, while this read passes the range 0..500 and the default 10.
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
		// Resolution order: the stored path is used, but an absent key, a missing file or a
		// malformed URL each fall back to getDefaultSkin.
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

        // Without the check, the URL is returned without being loaded and is not written back to
        // the preferences.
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
                // The flag groups are checked in this order, so when flags from several groups are
                // set, the first matching group decides which skin type is accepted. When no flag
                // is set, the default skin is always used.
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

            // The resolved skin is written back, so a fallback replaces the stored choice.
            // FileUtils.toFile gives null for a non-file URL, and setSkin then throws. The catch
            // below handles that and returns null.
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
		// An unavailable scheme falls back to "default" on read, without rewriting the stored
		// value.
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
		// The directory is created on first request. The File is returned whether or not creation
		// succeeded.
		if (!f.exists())
		{
			f.mkdirs();
		}
		return f;
	}
	
	public File getYoutubeDownloadsDirectory()
	{
		File f = new File(getUMDataDirectory(), "youtube");
		// The directory is created on demand, in the same way as the other download directories.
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
		// The directory is created on demand, and only the path string is returned.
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
			// On Windows the default comes from a native lookup. It is evaluated on every call,
			// even when a value is stored.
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
		// A stored font code overrides the default table font.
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
		// These are the column indices hidden by default when nothing has been stored for the wait
		// list.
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
		// This delegates with player ID 3 so that the written key matches the one read in
		// getWaitListTableHiddenColumns.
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
			// Example: the key is "wc.<chooserId>.<widgetId>", so each widget shown in a chooser
			// keeps its own divider position.
			String keyWidgetAndDivPos = "wc." + widgetChooserID + "." + shownWidget.getWidgetID();
			
			// A stored ratio outside 0.0..1.0 is replaced by 0.5. The stored value itself is left
			// unchanged.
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
			// An empty string stands for no image and is returned as null. The setter stores ""
			// for null, which keeps the two sides consistent.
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
			// The value is read from the preferences once and then served from the cache. The read
			// uses the range 1..120 with default 10. The setter stores whatever it is given,
			// unchecked.
			if ( songFinishWarningTimeCache == null )
				songFinishWarningTimeCache = Preferences_HC.getInt(userPrefs, "sfwt", 10, 1, 120);
			
			return songFinishWarningTimeCache;
		}
		
		public synchronized void setSoundPlayerSongFinishWarningTime(final int time)
		{
			userPrefs.putInt("sfwt", time);
			// The cache must be updated together with the store, or the getter would keep
			// returning the old value.
			songFinishWarningTimeCache = time;
		}
		
		/**
		 * This reads the same key that gui_setShowDatesAsLocalTime writes.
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
			// The "{pid}" in this key is never replaced, so a single value is shared for every
			// playlist.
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
			// The key holds the main mode code, the chooser id and the current waitlist mode, so
			// each combination keeps its own state. Example: "gui.<code>.wc_fa_left_2.true".
			String key = "gui." + mainMode
				.code + "." + wc.getChooserId() + "." + isWaitlistMode();

			boolean defaultVal;
			// Expanded by default only for wc_fa_left_2 and wc_fa_right_2, and only outside
			// waitlist mode or in the mixer and master effects modes. All other choosers default
			// to collapsed.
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
			// The key must match the one built in gui_isWidgetChooserExpanded. Unlike the getter,
			// wc must not be null here.
			String key = "gui." + mainMode.code + "." + wc.getChooserId() + "." + isWaitlistMode();
			userPrefs.putBoolean(key, expanded);
		}
}
