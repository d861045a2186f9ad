package com.solvato.preferences;

import com.solvato.app.Preferences_HC;
import com.solvato.jnative.win.JNativeWindows;
import com.solvato.light.LightController;
import com.solvato.model.licence.Player;
import com.solvato.util.HC_OS;
import com.solvato.widgets.dualsoundplayer.middleconsole.PlayerCoverWidget;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.sampleplayer.SamplePlayerWidget;
import com.solvato.widgets.specialeffects.SpecialEffectsWidget;
import java.awt.Point;
import java.io.File;
import java.util.HashMap;

public class SystemPreferences extends SolvaToPreferences
{
  public static final String SAMPLE_PLAYER_ID = "sampleplayer";
  private HashMap<String, String> layoutSettingsCache = new HashMap<String, String>();

  public Point getLastPreviewPlayerLocation()
  {
    try
    {
      // The stored text has the form "x - y " written by setLastPreviewPlayerLocation. Splitting
      // on " - " and removing spaces turns "120 - 45 " into 120 and 45. If the key is missing, get
      // returns null and the resulting NullPointerException is caught, so the method returns null.
      // A non-numeric or one-part value is caught the same way.
      String[] point = userPrefs.get("pp.loc", null).split(" - ");
      // The 100, 100 start values are always overwritten before the point is returned.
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
    // Coordinates are cast to int and a trailing space follows y. The getter splits on " - " and
    // strips spaces, so this format must stay in step with that parser.
    String value = String.format("%d - %d ", (int) location.getX(), (int) location.getY());
    userPrefs.put("pp.loc", value);
  }

  public File getLastSaveDirectory()
  {
    return getLastSaveDirectory(0);
  }

  public void setLastSaveDirectory(File dir)
  {
    // Slots 0 to 4 hold a most-recent-first history of five directories.
    File[] ld = new File[5];
    // All four older entries are read before any slot is written. Writing while reading would copy
    // one entry into every slot. With history A, B, C, D, E, saving X gives X, A, B, C, D, and E
    // is dropped.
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
    String path = userPrefs.get("setup.keymap_user", null);
    if (path != null)
    {
      return new File(path);
    }
    return null;
  }

  public synchronized void setLastUserKeyMapping(File file)
  {
    // The file must be non-null. The absolute path is stored, so a relative file is resolved
    // against the current working directory at save time.
    userPrefs.put("setup.keymap_user", file.getAbsolutePath());
  }

  public String getLayoutSettings(boolean iswaitlist, MainMode mainMode)
  {
    String key = "fa.spstate." + String.format("%b - %s", iswaitlist, mainMode.code);
    // This reads only the in-memory cache and never userPrefs. The key looks like "fa.spstate.true
    // - " followed by the mode code. The result is null when nothing is cached.
    String layoutSettings = layoutSettingsCache.get(key);
    if (layoutSettings == null)
    {
      layoutSettings = null;
    }
    return layoutSettings;
  }

  public byte[] getLeftCustomFadingLine()
  {
    byte[] coords = new byte[] {0, 0, 100, 50};
    return userPrefs.getByteArray("mixer.fadingmode.left_custom_fading_line", coords);
  }

  public synchronized void setLeftCustomFadingLine(byte[] coords)
  {
    userPrefs.putByteArray("mixer.fadingmode.left_custom_fading_line", coords);
  }

  public LightController getLightController()
  {
    int index = userPrefs.getInt("lightcontroller", LightController.MADRIX.getIndex());
    // An index that maps to no controller falls back to MADRIX, the same as when nothing is
    // stored.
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
    // Null leaves the stored controller unchanged.
    if (lightController == null)
    {
      return;
    }
    userPrefs.putInt("lightcontroller", lightController.getIndex());
  }

  public int getMasterGain()
  {
    return userPrefs.getInt("master.gain", 100);
  }

  public synchronized void setMasterGain(int value)
  {
    userPrefs.putInt("master.gain", value);
  }

  public int getMasterVolume()
  {
    return userPrefs.getInt("master.volume", 200);
  }

  public synchronized void setMasterVolume(int value)
  {
    userPrefs.putInt("master.volume", value);
  }

  public long getMaxFadingDurationAsMS(int PlayerID)
  {
    // Any ID other than 1, 2 or 3, including 0 or negatives, reads the p4 key. Each key falls back
    // to the general mixer fading duration, which is evaluated on every call.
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
    // The key ends in "true" or "false". The result is an empty string when no layout is stored.
    String key = "mc.mclayout." + waitlistMode;
    return userPrefs.get(key, "");
  }

  public String getMiddleConsolePanel1Card()
  {
    return userPrefs.get("mc.panel1.card", "card.clock");
  }

  public synchronized void setMiddleConsolePanel1Card(final String cardName)
  {
    userPrefs.put("mc.panel1.card", cardName);
  }

  public boolean isUM6()
  {
    return AppInfo.getInstance().getAppMajorVersion() == 6;
  }

  public boolean isUM607()
  {
    // This is an exact string match, so only the version string "6.0.7" counts.
    return AppInfo.getInstance().getAppVersion().equals("6.0.7");
  }

  public boolean isUM_BildVersion()
  {
    // The properties and the PRODUCT_ID entry are both null-checked before equals is called. True
    // requires that product ID together with version 6.0.7.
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
    // The default is half the crossfader slider range. It is computed even when a value is stored,
    // so MixerPanel must already be set up. A range of 200 gives 100, and an odd range rounds
    // down.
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
    // -1 is returned when no PID has been stored.
    return userPrefs.getInt("pid", -1);
  }

  public synchronized void setPID(int pid)
  {
    userPrefs.putInt("pid", pid);
  }

  public double getPitchMajorIncrement()
  {
    double range = userPrefs.getDouble("audio.pitch_majorincrement", 2);
    // Only an upper cap of 100 applies; zero or negative stored values are returned unchanged.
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
    // Same cap of 100 as the major increment, with no lower bound.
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
    // -1 selects player 1, so the no-argument getter reads the same key as player 1.
    if (playerID == -1)
    {
      playerID = 1;
    }
    int range = userPrefs.getInt("audio.pitch_range." + playerID, 32);
    // Values above 100 are capped at 100, but values below 1 fall back to the default 32 rather
    // than to 1. A stored 150 reads as 100 and a stored 0 reads as 32.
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
    // The default is 0, and the bounds passed are 0 and the last output soundcard index.
    return Preferences_HC.getInt(userPrefs, String.format("audio.player.%d.mainsnd", playerId), 0, 0, Player.getOutputSoundcards().length - 1);
  }

  public int getInputMainSoundcard_out(int inputId)
  {
    // Input players 6, 7 and 8 use key slots 1, 2 and 3. Any other ID returns the preview player's
    // soundcard.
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
    // Same ID mapping as the output getter, bounded by the number of input soundcards instead.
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
    // IDs other than 6, 7 or 8 store nothing. The recording card goes into the mainsnd.in key that
    // getInputMainSoundcard_in reads.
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
    // The default is 10000, and the bounds passed are 0 and 10000.
    return Preferences_HC.getDouble(userPrefs, "pp.vol", 10000, 0, 10000);
  }

  public synchronized void setPreviewPlayerVolume(double value)
  {
    userPrefs.putDouble("pp.vol", value);
  }

  public String getProductID()
  {
    // When unset, this returns a single space, not an empty string.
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
    // Other platforms always get an empty string.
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
    // Returns null when no sample path has been stored.
    return userPrefs.get("sampleplayer.last_sample", null);
  }

  public synchronized void setSamplePlayerLastSample(File sampleFile)
  {
    // The file must be non-null; its absolute path is stored.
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
    // Each sample player ID has its own key, and the result is null when nothing is stored for
    // that ID.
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
    // Play-over volume uses bounds 0 to 10000 with default 5000, while the sample player volume
    // below uses 0 to 100.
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
    // This returns the shared sample player soundcard selection.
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
    // The key combines chooser, waitlist flag and main mode; the bounds passed are 0 and 1.
    return Preferences_HC.getInt(userPrefs, key, 0, 0, 1);
  }

  /**
   * Returns the stored widget for the given chooser and slot, or a default
   * depending on waitlist mode, main mode and edition when none is stored.
   */
  public String getSelectedWidget(final String widgetChooser, int number, boolean isWaitlistmode, final String mainMode)
  {
    // The multi-player flag is part of the key, so each mode keeps its own selections. The
    // defaults below apply per mode when nothing is stored.
    String key = "wc_selected_widget." + widgetChooser + "." + number + "." + isWaitlistmode + "." + mainMode + "." + gui_isMultiPlayerModeEnabled();
    String w = userPrefs.get(key, null);

    // Defaults are only used when no widget was saved under this key. A chooser name not listed
    // below has no default, and the method returns null.
    if (w == null)
    {
      if (isWaitlistmode)
      {
        if (widgetChooser.equals("wc_mc_1"))
        {
          // Slot 0 gets the first default; any other number gets the second slot's default.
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
            // This branch checks the current main mode from gui_getMainMode, not the mainMode
            // argument.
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

}
