package com.solvato.preferences;

import com.solvato.app.Preferences_HC;
import com.solvato.jnative.win.JNativeWindows;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.util.HC_OS;
import com.solvato.widgets.filearchive.UMWidget_AC;
import com.solvato.widgets.specialeffects.SpecialEffectsWidget;
import java.awt.Font;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;

import org.apache.commons.io.FileUtils;

public class SystemPreferences extends SolvaToPreferences {
	public static final String SAMPLEPLAYER_NAME = "sampleplayer";
	private Integer intValue;
	public static final String imageSamplePlayerLastSampleBankKey =                   "imagesampleplayer.last_sample_bank";

	public static final String resetControllersOnLoadKey =                            "soundplayer.reset_controllers_on_load";

	
	public void setPreviewPlayerPinState(boolean pinmode)
	{
		userPrefs.putBoolean("pp.pin_mode", pinmode);
	}
	
	public double getPreviewPlayerVolume()
	{
		synchronized (this)
		{
			return Preferences_HC.getDouble(userPrefs, "pp.vol", 10000.0, 0.0,
					10000.0);			
		}
	}
	
	public void setPreviewPlayerVolume(double value)
	{
		synchronized (this)
		{
			userPrefs.putDouble("pp.vol", value);
		}
	}
	
	public String getProductID()
	{
		synchronized (this)
		{
			return userPrefs.get("g.productid", " ");			
		}
	}
	public void setProductID(String puid)
	{
		userPrefs.put("g.productid", puid);		
	}
	
	public long getPurchaseID()
	{
		synchronized (this)
		{
			return userPrefs.getLong("g.puid", 0);
		}
	}
	
	public void setPurchaseID(long puid)
	{
		userPrefs.putLong("g.puid", puid);
	}
	
	public double getRGReferenceVolume()
	{
		synchronized (this)
		{
			return userPrefs.getDouble("mixer.rg.refvolume", 91);
		}
	}
	
	public void setRGReferenceVolume(double refvolume)
	{
		synchronized (this)
		{
			userPrefs.putDouble("mixer.rg.refvolume", refvolume);
		}
	}
	
	public String getRegisteredOrganisation()
	{
		// Outside Windows no native lookup is made and an empty string is returned.
		if (HC_OS.isWindows())
			return JNativeWindows.getRegisteredOrganisation();
		else
			return "";
	}
	
	public String getRegisteredOwner()
	{
		// Outside Windows no native lookup is made and an empty string is returned.
		if (HC_OS.isWindows())
			return JNativeWindows.getRegisteredOwner();
		else
			return "";
	}
	
	public byte[] getRightCustomFadingLine()
	{
		synchronized (this)
		{
			byte[] coords = new byte[] { 100, 0, 0, 50 };
			return userPrefs.getByteArray("mixer.fadingmode.right_custom_fading_line", coords);
		}
	}
	
	public void setRightCustomFadingLine(byte[] coords)
	{
		synchronized (this)
		{
			userPrefs.putByteArray("mixer.fadingmode.right_custom_fading_line", coords);
		}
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
		synchronized (this)
		{
			return userPrefs.get("sampleplayer.last_sample", null);
		}
	}
	
	public void setSamplePlayerLastSample(File sampleFile)
	{
		synchronized (this)
		{
			// Stores the absolute path, so the saved value does not depend on the working
			// directory. sampleFile must not be null.
			userPrefs.put("sampleplayer.last_sample", sampleFile.getAbsolutePath());
		}
	}
	
	public String getImageSamplePlayerLastSample()
	{
		synchronized (this)
		{
			return userPrefs.get("imagesampleplayer.last_sample", null);
		}
	}
		
	public String getVideoSamplePlayerLastSample()
	{
		synchronized (this) {
			
			return userPrefs.get("videosampleplayer.last_sample", null);
		}
	}
		
	public void setVideoSamplePlayerLastSample(File sampleFile)
	{
		synchronized (this)
		{
			// Absolute path, as for the sample player; sampleFile must not be null.
			userPrefs.put("videosampleplayer.last_sample", sampleFile.getAbsolutePath());
		}
	}

	public void setImageSamplePlayerLastSample(File sampleFile)
	{
		synchronized (this)
		{
			// Absolute path, as for the sample player; sampleFile must not be null.
			userPrefs.put("imagesampleplayer.last_sample", sampleFile.getAbsolutePath());
		}
	}

	
	public String getSamplePlayerLastSampleBank(int samplePlayerID)
	{
		// Example: player 2 reads "sampleplayer.last_sample_bank.2". The video, visual and image
		// variants prefix this with their own word.
		String key = SystemPreferences.SAMPLEPLAYER_NAME +  ".last_sample_bank." + String.valueOf(samplePlayerID);
		synchronized (this)
		{
			return userPrefs.get(key , null);
		}		
	}
	
	public String getVideoSamplePlayerLastSampleBank(int samplePlayerID)
	{
		String key = "video" + SystemPreferences.SAMPLEPLAYER_NAME +  ".last_sample_bank." + String.valueOf(samplePlayerID);
		synchronized (this)
		{
			return userPrefs.get(key , null);
		}		
	}

	public String getVisualSamplePlayerLastSampleBank(int samplePlayerID)
	{
		String key = "visual" + SystemPreferences.SAMPLEPLAYER_NAME +  ".last_sample_bank." + String.valueOf(samplePlayerID);
		synchronized (this)
		{
			return userPrefs.get(key , null);
		}		
	}
	

	public String getImageSamplePlayerLastSampleBank(int samplePlayerID)
	{
		// Example: player 1 reads "imagesampleplayer.last_sample_bank.1", which begins with
		// imageSamplePlayerLastSampleBankKey.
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
			return Preferences_HC.getInt(userPrefs, "sampleplayer.playover.volume", 5000, 0, 10000);			
		}
	}
	
	public void setSamplePlayerPlayOverVolume(int volume)
	{
		synchronized (this)
		{
			userPrefs.putInt("sampleplayer.playover.volume", volume);
		}
	}
	
	public int getVideoSamplePlayerPlayOverVolume()
	{
		synchronized (this)
		{
			return Preferences_HC.getInt(userPrefs, "videosampleplayer.playover.volume", 5000, 0, 10000);			
		}
	}

	public void setVideoSamplePlayerPlayOverVolume(int volume)
	{
		synchronized (this)
		{
			userPrefs.putInt("videosampleplayer.playover.volume", volume);
		}
	}

	public int getSamplePlayerSoundcard()
	{
		synchronized (this)
		{
			// The upper bound follows the soundcards present now. With three cards the allowed
			// index range is 0..2.
			return Preferences_HC.getInt(userPrefs, "sampleplayer.soundcard", 0, 0, NativeAudioPlayer.getSoundcards().length-1);
		}
	}
	
	public void setSamplePlayerSoundcard(int soundcardIndex)
	{
		synchronized (this)
		{
			userPrefs.putInt("sampleplayer.soundcard", soundcardIndex);
		}
	}
	

	public int getVideoSamplePlayerSoundcard()
	{
		// Reads the sample player's soundcard setting, not the video key written by the setter
		// below.
		return getSamplePlayerSoundcard();
	}

	public void setVideoSamplePlayerSoundcard(int soundcardIndex)
	{
		synchronized (this)
		{
			userPrefs.putInt("videosampleplayer.soundcard", soundcardIndex);
		}
	}
	
	public int getSamplePlayerVolume()
	{
		synchronized (this)
		{
			return Preferences_HC.getInt(userPrefs, "sampleplayer.volume", 100, 0, 100);			
		}
	}
	
	public void setSamplePlayerVolume(int volume)
	{
		synchronized (this)
		{
			userPrefs.putInt("sampleplayer.volume", volume);
		}
	}
	
	public int getVideoSamplePlayerVolume()
	{
		synchronized (this)
		{
			return Preferences_HC.getInt(userPrefs, "videosampleplayer.volume", 100, 0, 100);			
		}
	}
	
	public void setVideoSamplePlayerVolume(int volume)
	{
		synchronized (this)
		{
			userPrefs.putInt("videosampleplayer.volume", volume);
		}
	}
	
	public int getSelectedHeaderCB(String widgetChooser, boolean isWaitlistmode, String mainMode)
	{
		// Booleans appear as "true" or "false" in the key. Example:
		// "wc_selected_cb.wc_mc_1.false.<mainMode>".
		String key = "wc_selected_cb." + widgetChooser + "." + isWaitlistmode + "." + mainMode;
		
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
		// The key includes the multi-player mode, so each combination of chooser, slot, waitlist
		// mode, main mode and multi-player mode keeps its own choice. Example:
		// "wc_selected_widget.wc_fa_left_1.0.true.<mainMode>.false".
		String key = "wc_selected_widget." + widgetChooser + "." + number + "." + isWaitlistmode + "." + mainMode + "." + gui_isMultiPlayerModeEnabled();
		String savedWidget = userPrefs.get(key, null);
		// Defaults apply only when nothing is stored. An unknown chooser ID falls through and
		// returns null.
		if (savedWidget == null)
		{
			if (isWaitlistmode)
			{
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

		return savedWidget;
	}
	
	public File getSessionHistoryLastSaveDirectory()
	{
		synchronized (this) {
			// Without a stored value, the last general directory is used.
			String value = userPrefs.get("g.his.last_file", getLastDirectory().getAbsolutePath());

			if (value != null)
			{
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
			// file must not be null.
			userPrefs.put("g.his.last_file", file.getAbsolutePath());
		}
	}
	
	public String getSetupMainNaviItemID()
	{
		synchronized (this)
		{
			return userPrefs.get("setup.mainnavi_item_id", "userinterface");
		}		
	}
	
	public void setSetupMainNaviItemID(String id)
	{
		synchronized (this)
		{
			userPrefs.put("setup.mainnavi_item_id", id);
		}
	}
	
	public String getSetupSubNaviItemID()
	{
		synchronized (this)
		{
			return userPrefs.get("setup.subnavi_item_id", null);
		}
	}
	
	public void setSetupSubNaviItemID(String id)
	{
		synchronized (this)
		{
			userPrefs.put("setup.subnavi_item_id", id);
		}

	}
	
	public URL getSkin()
	{
		return getSkin(true);
	}
	

	public void setSkin(File fileSkin)
	{
		// Stores the path as given, relative or absolute; getSkin resolves it against the working
		// directory.
		userPrefs.put("g.skin", fileSkin.getPath());
	}

	public URL getSkin(boolean checkSkin)
	{
		URL defaultSkin = null;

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
					defaultSkin = skinFile.toURL();
				} catch (MalformedURLException e)
				{
					logger.log(Level.WARNING, "", e);
					defaultSkin = getDefaultSkin();
				}
			}
		}
		
		// With checkSkin false nothing is loaded or persisted; the path is only resolved, falling
		// back to the default when the key is absent, the file is gone or the URL is malformed.
		if (!checkSkin) {
			return defaultSkin;
		}
		
		try
		{
			UMSkin umSkin = UMSkin.getInstance();
			// Only the stored skin is loaded and checked here. A fallback chosen below is
			// persisted and returned but not loaded by this method.
			int retCode = umSkin.loadSkin(defaultSkin);
			// 1 = skin loaded successfully
			if (retCode == 1)
			{
				// The loaded skin must match the edition group whose flag is set: pro flags need a
				// professional skin, basic flags a basic skin, home flags a home skin. With no
				// flag set, the default skin is always used.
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
			// The chosen skin is written back, so the next start reads the checked result instead
			// of the rejected file. FileUtils.toFile gives null for a null or non-file URL;
			// setSkin then throws, and the catch below returns null.
			setSkin(FileUtils.toFile(defaultSkin));
			logger.finest("Loading skin " + defaultSkin);			
		} catch (Exception ex)
		{
			logger.log(Level.WARNING, " -> defaultSkin = " + defaultSkin, ex); 
			return null;
		}
		return defaultSkin;
	}
	

	public URL getDefaultSkin()
	{
		try
		{
			return getDefaultSkinAsFile().toURL();
		} catch (MalformedURLException e)
		{
			logger.log(Level.WARNING, "", e);
			return null;			
		}
		
	}

	public String getSkinColorScheme()
	{
		String colorScheme = userPrefs.get("g.skin_colorscheme", "default");
		// An unknown scheme falls back to "default" for this call only; the stored value is left
		// unchanged.
		if (! UMSkin.getInstance().isColorSchemeAvailable(colorScheme))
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
	
	public int getSoundPlayerSongFinishWarningTime()
	{
		synchronized (this)
		{
			// The value is read from the store once and cached. Only the setter below refreshes
			// the cache, so writes to "sfwt" made any other way are not seen by this instance.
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
			// Keeps the cache in step with the stored value.
			intValue = time;
		}
	}
	
	public int getTOVOutputDevice()
	{
		synchronized (this)
		{
			return userPrefs.getInt("tov.outputDevice", 1);
		}
	}
	
	public int getTOVParamOutputVolume()
	{
		synchronized (this) {
			return Preferences_HC.getInt(userPrefs, "tov.param.outputVolume", 100, 0, 100);
		}
	}
	
	public int getTOVParamReducedValue()
	{
		synchronized (this)
		{
			return Preferences_HC.getInt(userPrefs, "tov.param.reducedVolume", 20, 0, 100);			
		}
	}
	
	public int getTOVParamReleaseDelay()
	{
		synchronized (this)
		{
			return Preferences_HC.getInt(userPrefs, "tov.param.releaseDelay", 100, 0, 1000);			
		}
	}
	
	public int getTOVParamThreshold()
	{
		synchronized (this)
		{
			return Preferences_HC.getInt(userPrefs, "tov.param.threshold", 50, 0, 128);			
		}
	}
	
	public int getTOVRecordingDevice()
	{
		synchronized (this)
		{
			// The upper bound follows the recorder devices present now, as with the soundcard
			// index.
			return Preferences_HC.getInt(userPrefs, "tov.recordingDevice", 0, 0, NativeAudioPlayer.getRecorderDevices().length-1);
		}
	}
	
	public String getTOVRecordingPort()
	{
		synchronized (this)
		{
			return userPrefs.get("tov.recordingPort", "mic");
		}
	}
	
	public File getUMSkinsDirectory()
	{
		return new File(getAppDataDirectory(), "skins");
	}
	
	public double getUMSwingComponentValue(String actionName, double defaultValue)
	{
		synchronized (this)
		{
			return userPrefs.getDouble(actionName, defaultValue);
		}
	}
	
	/**
	 * Returns the file path of the class path root.
	 */
	public String getSolvaToProgramDir()
	{
		// The result is a URL path, so characters such as spaces stay percent-encoded.
		return getClass().getResource("/").getFile();
		
}
	
	public String getUserEmail()
	{
		synchronized (this)
		{
				if (HC_OS.isWindows())
				{
					// The native lookup runs on every call, even when an address is already
					// stored, because the default argument is evaluated first.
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
			userPrefs.put("user.email", email);
		}
	}

	public String getUserImage()
	{
		synchronized (this)
		{
			String url = userPrefs.get("gui.user_image", "");
			// An empty stored value means no image.
			if (url.length() <= 0)
				return null;
			return url;
		}
	}
	
	public void setUserImage(String url)
	{
		synchronized (this)
		{
			// Preferences.put rejects a null value, so "no image" is stored as an empty string.
			// The getter turns it back into null.
			if (url == null)
				url = "";
			userPrefs.put("gui.user_image", url);
		}
	}
	
	public byte[] getWaitListTableHiddenColumns()
	{
		synchronized (this)
		{
			byte[] columns = new byte[] {12, 9, 11, 10, 13, 18, 19, 20, 22, 23, 26, 24};
			// 3 = player id of the wait list
			String key = "playlist_{pid}.table.hidden_columns".replaceAll("\\{pid\\}", String.valueOf(3));
			return userPrefs.getByteArray(key, columns);
		}
	}
	
	public void setWaitListTableHiddenColumns(byte[] hiddenCols)
	{
		setPlayListTableHiddenColumns(3, hiddenCols);		
	}

	public int getWaveformRefreshTime()
	{
		synchronized (this) {
			return Preferences_HC.getInt(userPrefs, "gui.waveform.refreshTime", 10, 0, 500);			
		}
	}	
	
	public double getWidgetChooserPanelDividerPos(String widgetChooserId, UMWidget_AC shownWidget)
	{
		// Without a shown widget there is no key, so the middle position is used.
		if (shownWidget == null) {
			return 0.5;
		}
		String keyWidgetAndDivPos = "wc."+widgetChooserId +"."+shownWidget.getWidgetID();
		// Stored positions outside 0.0..1.0 give 0.5. Example: a stored 1.2 yields 0.5, while 0.3
		// is returned as is.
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
			byte[] hiddens = userPrefs.getByteArray("wl.hidden_cols", columns);
			
			byte[] newHiddens = new byte[hiddens.length+1];
			System.arraycopy(hiddens, 0, newHiddens, 0, hiddens.length);
			return hiddens;
		}

	}
	public void setWishListTableHiddenColumns(byte[] columns)
	{
		synchronized (this)
		{
			userPrefs.putByteArray("wl.hidden_cols", columns);			
		}
	}

	public File getYoutubeDownloadsDirectory()
	{
		// The folder is created on first request so callers can write into it directly.
		File dir = new File(getUMDataDirectory(), "youtube");
		if (!dir.exists()) {
			dir.mkdirs();
		} 
		
		return dir;
	
	}
	
	public String getRecordingsDirectory()
	{
		// Created on demand like the other data folders; the path is returned as a string.
		File dir = new File(getUMDataDirectory(), "recordings");
		
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getPath();
	}
	
	public File getIPodDownloadsDirectory()
	{
		File dir = new File(getUMDataDirectory(), "ipod");
		if (!dir.exists())
			dir.mkdirs();
		
		return dir;
		
	}
	
	public File getMidiMapUserDirectory()
	{
		File dir = new File(getUMDataDirectory(), "midimaps");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}
	
	//->Gui

	
	public Font gui_getTableFont()
	{
		Font font = UMUIManager.getInstance().getTableFont();
		
		// A stored font code overrides the skin's table font.
		String fontCode = userPrefs.get("gui.table.font", null);
		if (fontCode != null)
		{
			font = _decodeFont(fontCode);
		}

		return font;
	}
	
	
}
