package com.solvato.preferences;

import com.solvato.app.Preferences_HC;
import com.solvato.controller.ControllerType;
import com.solvato.main.view.clock.UMClockPanel.ClockStyles;
import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.widgets.mixer.MixerPanel;
import java.awt.Point;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;

/**
 * Preference accessors for mixer, audio device, window and directory settings, all read from and
 * written to userPrefs. Most accessors run inside synchronized(this), so they serialize with each
 * other on this instance.
 */
public class SystemPreferences extends SolvaToPreferences {
    public static final String masterMrGainKey = "master.mr.gain";
    public static final String SAMPLE_PLAYER_SOUNDCARD_KEY = "sampleplayer.soundcard";

    private HashMap<String, String> cache = new HashMap<>();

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
        // The stored id is used directly as an index into values(), so each style's id must equal
        // its position in the enum.
        int id = userPrefs.getInt("g.clocktype", ClockStyles.CLOCK_STYLE_ANALOG_1.id);
        // Sets the clock style to the default clock style if the previously saved clocke style is invalid
        if (id >= ClockStyles.values().length) {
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
        // The getter indexes values() with this id, so the id written here must be the style's
        // enum position.
        userPrefs.putInt("g.clocktype", clocktype.id);
    }


    @Override
    protected int getKeyCount() {
        synchronized (this) {
            return 11;
        }
    }

    public int getKnobMode() {
        synchronized (this) {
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
            return userPrefs.getInt("g.last_cddevice_index", 0);
        }
    }

    /**
     * Returns the last open directory.
     *
     * @return directory
     */
    public File getLastDirectory() {
        return getLastDirectory(0);
    }

    /**
     * Returns the last installation time.
     *
     * @return last installation time
     */
    public long getLastInstallationTime() {
        return userPrefs.getLong("g.lit", 0L);
    }

    /**
     * Sets the last installation time.
     */
    public void setLastInstallationTime(long time) {
        userPrefs.putLong("g.lit", time);
    }


    public File getLastKeyMapping() {
        String path = getUMDataDirectory() + "/current_key_map.ukm";
        if (path != null) {
            return new File(path);
        }
        return null;
    }

    public void setLastKeyMapping(File file) {
        synchronized (this) {
            String path = file.getAbsolutePath();
            userPrefs.put("setup.keymap", path);
        }
    }

    public File getLastKeyMappingDirectory() {
        // Falls back to the data directory when no directory is stored or when the stored path no
        // longer exists on disk.
        String dir = userPrefs.get("g.last_keymapping_dir", null);

        File dirF = null;
        if (dir != null) {
            dirF = new File(dir);
        }
        if (dirF == null || !dirF.exists()) {
            dirF = getUMDataDirectory();
        }
        return dirF;
    }

    public void setLastKeyMappingDirectory(File dir) {
        userPrefs.put("g.last_keymapping_dir", dir.getAbsolutePath());
    }

    /**
     * Returns the last open directories.
     *
     * @return List of directories
     */
    public List<String> getLastOpenDirectories() {
        // The list is stored as a Java-serialized object. A missing key, unreadable bytes or an
        // unknown class all end in a new empty list, so callers never get null.
        byte[] dirsB = userPrefs.getByteArray("g.last_open_dirs", null);
        if (dirsB != null) {
            ByteArrayInputStream byteIn = null;
            ObjectInputStream ois = null;
            try {
                byteIn = new ByteArrayInputStream(dirsB);
                ois = new ObjectInputStream(byteIn);
                return (List<String>) ois.readObject();
            } catch (IOException e) {
                logger.log(Level.WARNING, "", e);
            } catch (ClassNotFoundException e) {
                logger.log(Level.WARNING, "", e);
            } finally {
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
            objOut = new ObjectOutputStream(bos);
            objOut.writeObject(dirs);
            // ObjectOutputStream buffers its data. The flush pushes everything into bos before the
            // streams are closed and the bytes are taken.
            objOut.flush();
        } catch (IOException e) {
            logger.log(Level.WARNING, "", e);

        } finally {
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
        // toByteArray still works here because closing a ByteArrayOutputStream has no effect on
        // its buffer.
        userPrefs.putByteArray("g.last_open_dirs", bos.toByteArray());
    }


    public Point getLastPreviewPlayerLocation() {
        Point previewLocation = null;
        try {
            // The value has the form "x - y " written by the setter, so splitting on " - " and
            // removing spaces gives two integers. A missing key throws on split, and any malformed
            // value throws on parsing. Both cases end in the null return.
            String[] point = userPrefs.get("pp.loc", null).split(" - ");
            // The 100, 100 start values are always overwritten before the point is returned.
            previewLocation = new Point(100, 100);
            previewLocation.x = Integer.valueOf(point[0].replace(" ", ""));
            previewLocation.y = Integer.valueOf(point[1].replace(" ", ""));
            return previewLocation;

        } catch (Exception ex) {
            return null;
        }

    }

    public void setLastPreviewPlayerLocation(Point location) {
        // Coordinates are cast to int. For example, a Point at 120, 340 is stored as "120 - 340 ".
        String value = String.format("%d - %d ", (int) location.getX(), (int) location.getY());
        userPrefs.put("pp.loc", value);
    }


    public File getLastSaveDirectory() {
        return getLastSaveDirectory(0);
    }

    /**
     * Sets the last save directory and pushes the other last save directories up by one place.
     *
     * @param dir the path to the save directory
     */
    public void setLastSaveDirectory(final File dir) {
        // Slots 1 to 4 are read before anything is written. Writing first would overwrite a slot
        // before it was copied down, repeating one entry through the list.
        File[] ld = new File[5];
        for (int index = 0; index < 4; index++) {
            ld[index + 1] = getLastSaveDirectory(index);
        }
        // The new directory goes to slot 0 and the old slot 4 is dropped. There is no duplicate
        // check, so saving the same directory twice leaves it in slots 0 and 1.
        ld[0] = dir;

        // All five slots are rewritten, including slot 4, which the getter loop above never reads.
        for (int index = 0; index < ld.length; index++) {
            setLastSaveDirectory(index, ld[index]);

        }
    }

    /**
     * Returns the last opened user key mapping.
     */
    public File getLastUserKeyMapping() {
        synchronized (this) {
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
            userPrefs.put("setup.keymap_user", path);
        }
    }

    public String getLayoutSettings(boolean iswaitlist, MainMode mainMode) {
        // The key combines both arguments. For example, waitlist true with mode id "x" gives
        // "fa.spstate.true - x".
        String key = "fa.spstate." + String.format("%b - %s", iswaitlist, mainMode.id);
        // This reads only the in-memory cache, not userPrefs. A key not put into the cache returns
        // null.
        String layoutSettings = cache.get(key);
        if (layoutSettings == null) {
            layoutSettings = null;
        }
        return layoutSettings;
    }


    /**
     * Returns the left custom fading line.
     */
    public byte[] getLeftCustomFadingLine() {
        synchronized (this) {

            // This default is returned only when no line has been stored under the key.
            byte[] coords = {0, 0, 100, 50};
            return userPrefs.getByteArray("mixer.fadingmode.left_custom_fading_line", coords);

        }

    }

    /**
     * Sets the left custom fading line.
     */
    public void setLeftCustomFadingLine(byte[] coords) {
        synchronized (this) {
            userPrefs.putByteArray("mixer.fadingmode.left_custom_fading_line", coords);

        }
    }


    public ControllerType getLightController() {
        // Ids that ControllerType.findById does not resolve fall back to MADRIX, so this never
        // returns null.
        int index = userPrefs.getInt("lightcontroller", ControllerType.MADRIX.getId());
        ControllerType lc = ControllerType.findById(index);
        if (lc == null) {
            lc = ControllerType.MADRIX;
        }
        return lc;
    }

    public void setLightController(ControllerType lightController) {
        // A null argument keeps the previously stored controller instead of clearing it.
        if (lightController == null) {
            return;
        }
        userPrefs.putInt("lightcontroller", lightController.getId());
    }

    public int getMasterGain() {
        synchronized (this) {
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
            return userPrefs.getInt("master.volume", 200);
        }
    }

    public void setMasterVolume(int value) {
        synchronized (this) {
            userPrefs.putInt("master.volume", value);
        }
    }

    /**
     * Players 1 to 3 each have their own key. Every other id, including 4, 0 or negative ids,
     * shares the p4 key. When nothing is stored, each key falls back to the general fading
     * duration.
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
        // One layout is kept per waitlist state, under "mc.mclayout.true" or "mc.mclayout.false".
        // An empty string means no layout has been stored.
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
            return userPrefs.get("mc.panel1.card", "card.clock");
        }
    }

    /**
     * Sets the name of the card that is currently displayed on the first panel.
     */
    public void setMiddleConsolePanel1Card(String cardName) {
        synchronized (this) {
            userPrefs.put("mc.panel1.card", cardName);
        }
    }

    public boolean isUM6() {
        return AppVersionInfo.getInstance().getAppMajorVersion() == 6;
    }

    public boolean isUM607() {
        return AppVersionInfo.getInstance().getAppVersion().equals("6.0.7");
    }

    public boolean isUM_BildVersion() {
        if (NativeAudioPlayer.getPlayerProperties() != null && NativeAudioPlayer.getPlayerProperties().getProperty("PRODUCT_ID") != null) {
            // This requires both the PRODUCT_ID property to match and the application version to
            // be exactly 6.0.7. A missing player properties object or a missing PRODUCT_ID gives
            // false.
            return NativeAudioPlayer.getPlayerProperties().getProperty("PRODUCT_ID").equals("300854617") && isUM607();
        }
        return false;
    }

    public boolean isUM5() {
        return AppVersionInfo.getInstance().getAppMajorVersion() == 5;
    }

    public int getMixerCrossfader() {
        synchronized (this) {
            // Java evaluates the default argument before getInt runs. MixerPanel must therefore
            // already exist even when a crossfader value is stored. The default is half the
            // mid-channel range; for example, a range of 200 gives 100.
            return userPrefs.getInt("mixer.crossfader", MixerPanel.getInstance().getMidChannel().getPanelSize().getRange() / 2);
        }
    }

    public void setMixerCrossfader(int volume) {
        synchronized (this) {
            userPrefs.putInt("mixer.crossfader", volume);
        }
    }

    public int getMixerEQHigh(int playerID) {
        synchronized (this) {
            return userPrefs.getInt("mixer." + playerID + ".eq.high", 100);
        }
    }

    public int getMixerEQLow(int playerID) {
        synchronized (this) {
            return userPrefs.getInt("mixer." + playerID + ".eq.low", 100);
        }
    }

    public int getMixerEQMid(int playerID) {
        synchronized (this) {
            return userPrefs.getInt("mixer." + playerID + ".eq.mid", 100);
        }
    }

    public int getMixerFadingMode() {
        synchronized (this) {
            return userPrefs.getInt("mixer.fadingmode", 0);
        }
    }

    public void setMixerFadingMode(int fadingMode) {
        userPrefs.putInt("mixer.fadingmode", fadingMode);
    }

    public int getMixerGain(int playerID) {
        synchronized (this) {
            return userPrefs.getInt("mixer." + playerID + ".gain", 100);
        }
    }

    public boolean getMixerMonitorOn(int playerID) {
        synchronized (this) {
            return userPrefs.getBoolean("mixer." + playerID + ".monitor.on", false);
        }
    }

    public int getMixerMonitorVolume(int playerID) {
        synchronized (this) {
            return userPrefs.getInt("mixer." + playerID + ".monitor.volume", 100);
        }
    }

    public boolean getMixerMuteOn(int playerID) {
        synchronized (this) {
            return userPrefs.getBoolean("mixer." + playerID + ".mute.on", false);
        }
    }

    public boolean getCutOnOff(int playerID) {
        synchronized (this) {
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
            return userPrefs.getInt("mixer." + playerID + ".pan", 100);
        }
    }

    public double getMixerVolume(int playerID) {
        synchronized (this) {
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
            // -1 marks that no PID has been stored.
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
            double range = userPrefs.getDouble("audio.pitch_majorincrement", 2.0d);
            // Values above 100 are capped on read only, and the stored value stays unchanged.
            // There is no lower bound.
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
            double range = userPrefs.getDouble("audio.pitch_minorincrement", 0.05d);
            // The same read-only cap of 100 as the major increment, with no lower bound.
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
        // Passing -1 makes getPitchRange use player 1's key.
        return getPitchRange(-1);
    }

    public void setPitchRange(int range) {
        setPitchRange(-1, range);
    }

    /**
     * Returns the audioplayer internal pitch range.
     *
     * @return pitch range of the audioplayer
     */
    public int getPitchRange(int playerID) {
        synchronized (this) {
            if (playerID == -1) {
                playerID = 1;
            }
            // A stored value above 100 reads as 100. A value below 1 reads as the default 32, not
            // as 1. For example, 150 gives 100, and 0 or -5 give 32.
            int range = userPrefs.getInt("audio.pitch_range." + playerID, 32);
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
            // The limits passed are 0 and the current soundcard count minus one. They follow the
            // devices present at call time, not those present when the value was stored.
            return Preferences_HC.getInt(userPrefs, String.format("audio.player.%d.mainsnd", playerId), 0, 0, NativeAudioPlayer.getSoundcards().length - 1);
        }
    }

    /**
     * Returns the ID of the input main soundcard.
     *
     * @return main soundcard id
     */
    public int getInputMainSoundcard_out(int inputId) {
        synchronized (this) {
            // Input ids 6, 7 and 8 map to the keys audio.input.1 to audio.input.3. Any other id
            // skips the switch and returns the preview player soundcard.
            switch (inputId) {
                case 6:
                    return Preferences_HC.getInt(userPrefs, "audio.input.1.mainsnd.out", 0, 0, NativeAudioPlayer.getSoundcards().length - 1);

                case 7:
                    return Preferences_HC.getInt(userPrefs, "audio.input.2.mainsnd.out", 0, 0, NativeAudioPlayer.getSoundcards().length - 1);

                case 8:
                    return Preferences_HC.getInt(userPrefs, "audio.input.3.mainsnd.out", 0, 0, NativeAudioPlayer.getSoundcards().length - 1);


            }
        }

        return getPreviewPlayerSoundcard();
    }

    public int getInputMainSoundcard_in(int inputId) {
        synchronized (this) {
            // The upper limit here comes from the recorder device count, not the soundcard count.
            // Ids other than 6 to 8 fall through to the preview player soundcard.
            switch (inputId) {
                case 6:
                    return Preferences_HC.getInt(userPrefs, "audio.input.1.mainsnd.in", 0, 0, NativeAudioPlayer.getRecorderDevices().length - 1);
                case 7:
                    return Preferences_HC.getInt(userPrefs, "audio.input.2.mainsnd.in", 0, 0, NativeAudioPlayer.getRecorderDevices().length - 1);

                case 8:
                    return Preferences_HC.getInt(userPrefs, "audio.input.3.mainsnd.in", 0, 0, NativeAudioPlayer.getRecorderDevices().length - 1);


            }
        }

        return getPreviewPlayerSoundcard();
    }

    public int getInputMonitorSoundcard_out(int inputId) {
        synchronized (this) {
            // Ids other than 6 to 8 fall through to the preview player soundcard.
            switch (inputId) {
                case 6:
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
            // Only ids 6 to 8 are stored. Any other id writes nothing and returns silently.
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
            return Preferences_HC.getInt(userPrefs, "pp.soundcard", 0, 0, NativeAudioPlayer.getSoundcards().length - 1);
        }
    }

    public void setPreviewPlayerSoundcard(int soundcardIndex) {
        synchronized (this) {
            // The index is stored as given. Only the getter limits it against the current
            // soundcard count.
            userPrefs.putInt("pp.soundcard", soundcardIndex);
        }
    }

    public int getPlayerMonitorSoundcard(int playerId) {
        synchronized (this) {
            return Preferences_HC.getInt(userPrefs, String.format("audio.player.%d.monitorsnd", playerId), 0, 0, NativeAudioPlayer.getSoundcards().length - 1);
        }
    }


    /**
     * Returns the pin state of the PreviewPlayer.
     *
     * @return pin state of the PreviewPlayer
     */
    public boolean getPreviewPlayerPinState() {
        return userPrefs.getBoolean("pp.pin_mode", false);
    }


}
