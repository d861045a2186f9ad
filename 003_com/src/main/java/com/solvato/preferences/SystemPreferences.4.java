package com.solvato.preferences;

import com.solvato.app.Preferences_HC;
import com.solvato.lighting.LightController;
import com.solvato.main.view.clock.UMClockPanel;
import com.solvato.main.view.swingcomponents.SearchType;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.widgets.mixer.ChannelMixerMid;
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
 * Wraps java.util.prefs. SolvaTo specific preferences are grouped here.
 */
public class SystemPreferences extends SolvaToPreferences {

    private String accountUserID = null;
    private Float storedFloat;
    /** layout settings by key, see {@link #getLayoutSettings(boolean, MainModes)} */
    private HashMap<String, String> layoutSettingsCache = new HashMap<>();


    public int[] getDefaultWishListTableHiddenColumns() {
        int[] ia;

        // A new array is built on every call, so a caller may modify it without changing later
        // defaults.
        ia = new int[]{1, 0, 5, 12, 9, 11, 10, 13, 14, 8, 7, 15, 16, 17, 21, 18, 19, 20, 22, 23, 26, 25};
        return ia;
    }

    /**
     * Double-Variante, die einfach die Double-Sekunden-Repräsentation der
     * Millisekunden-Konfig liefert.
     */
    public double mixer_getFadingDurationDouble() {
        // Converts milliseconds to seconds, e.g. the default 4000 ms gives 4.0. A negative stored
        // value reads as 0.
        double v = mixer_getFadingDurationAsMS() / 1000.d;
        if (v < 0) {
            v = 0.0d;
        }

        return v;
    }

    /**
     * Returns a long which can be interpreted as a time duration in milliseconds.
     *
     * @return A long which corresponds to the current Fading duration which can be
     *         interpreted as a number of milliseconds.
     */
    public long mixer_getFadingDurationAsMS() {
        return userPrefs.getLong("mixer.fading_duration", 4000l);
    }

    /** the layout as String. empty string if none is present.
     * @param waitlistMode true: wishtlistmode. else playlistmode
     */
    public String getFileArchiveGroupsPanelLayout(boolean waitlistMode) {
        // The key embeds the boolean, e.g. "fagp.layout.true" for wishlist mode and
        // "fagp.layout.false" for playlist mode.
        String key = "fagp.layout." + waitlistMode;
        return userPrefs.get(key, "");
    }

    /**
     * The Type of search that will be used on the filearchive.
     *
     * @return the searchType, the search will enabled.
     */
    public SearchType getFileArchiveSearchType() {
        SearchType s;
        int i;
        // -1 marks an unset value and falls through to the default branch.
        i = userPrefs.getInt("fa.search.type", -1);
        if (i == SearchType.SEARCH_TYPE_FILTER.getId()) {
            s = SearchType.SEARCH_TYPE_FILTER;
        } else if (i == SearchType.SEARCH_TYPE_HIGHLIGHTER.getId()) {
            // A stored highlighter id reads back as filter, although the setter still stores the
            // highlighter id as given.
            s = SearchType.SEARCH_TYPE_FILTER; //Highlighter is mapped to filter.
        } else if (i == SearchType.SEARCH_TYPE_LIVE_SEARCH.getId()) {
            s = SearchType.SEARCH_TYPE_LIVE_SEARCH;
        } else { //Default on undefined config values is SEARCH
            s = SearchType.SEARCH_TYPE_SEARCH;
        }
        return s;
    }

    /**
     * Stores the Type of search that will be used on the filearchive.
     *
     * @param searchType the searchType to store
     */
    public void setFileArchiveSearchType(SearchType searchType) {
        userPrefs.putInt("fa.search.type", searchType.getId());
    }

    /**
     * Returns the stored frame search length.
     *
     * @return the frame search length, 10 by default.
     */
    public int getFrameSearchLength() {
        return userPrefs.getInt("audio.frameSearchLength", 10);
    }

    public void setFrameSearchLength(int frameSearchLength) {
        userPrefs.putInt("audio.frameSearchLength", frameSearchLength);
    }
    /** the stored version. defaults to the current app version */
    public String getGVersion() {
        return userPrefs.get("g.version", getAppVersion());
    }
    /**
     * see {@link #getGVersion()}
     */
    public void setGVersion(String GVersion) {
        userPrefs.put("g.version", GVersion);
    }

    /**
     * Returns the gain offset used with ReplayGain.
     *
     * @return the db-valued gain offset
     */
    public double getGainOffsetWithRG() {
        return userPrefs.getDouble("mixer.rg.gainOffsetWithRG", 0.d);
    }

    public void setGainOffsetWithRG(double gainOffset) {
        userPrefs.putDouble("mixer.rg.gainOffsetWithRG", gainOffset);
    }

    /**
     * Returns the gain offset used without ReplayGain.
     *
     * @return the db-valued gain offset
     */
    public double getGainOffsetWithoutRG() {
        return userPrefs.getDouble("mixer.rg.gainOffsetWithoutRG", 0.d);
    }

    public void setGainOffsetWithoutRG(double gainOffset) {
        userPrefs.putDouble("mixer.rg.gainOffsetWithoutRG", gainOffset);
    }

    /** the general clocktype. falls back to the first analog style for unknown ids */
    public UMClockPanel.ClockStyles getGeneralClocktype() {
        // The stored id is used directly as an index into values(). Ids equal to or beyond the
        // number of styles fall back to the first analog style.
        int id = userPrefs.getInt("g.clocktype", UMClockPanel.ClockStyles.CLOCK_STYLE_ANALOG_1.styleID);
        if (id >= (UMClockPanel.ClockStyles.values().length)) {
            id = UMClockPanel.ClockStyles.CLOCK_STYLE_ANALOG_1.styleID;
        }
        return UMClockPanel.ClockStyles.values()[id];
    }
    public void setGeneralClocktype(UMClockPanel.ClockStyles clocktype) {
        userPrefs.putInt("g.clocktype", clocktype.styleID);
    }

    @Override
    public int getKeyCount() {
        return 11;
    }

    public int getKnobMode() {
        return userPrefs.getInt("gui.knobmode", 0);
    }

    public void setKnobMode(int knobMode) {
        userPrefs.putInt("gui.knobmode", knobMode);
    }

    /** the last selected cd device. name as string. @see getLastCDDeviceIndex */
    public String getLastCDDevice() {
        return userPrefs.get("g.last_cddevice", "/");
    }
    public void setLastCDDevice(String lastCDDevice) {
        userPrefs.put("g.last_cddevice", lastCDDevice);
    }
    /**
     * This overload stores the device index under its own key. The device name stored by the other
     * setter is unaffected.
     */
    public void setLastCDDevice(int lastCDDeviceIndex) {
        userPrefs.putInt("g.last_cddevice_index", lastCDDeviceIndex);
    }

    public int getLastCDDeviceIndex() {
        return userPrefs.getInt("g.last_cddevice_index", 0);
    }

    public File getLastDirectory() {
        return getLastDirectory(0);
    }

    public long getLastInstallationTime() {
        return userPrefs.getLong("g.lit", 0l);
    }
    public void setLastInstallationTime(long time) {
        // Written as a string. The getter's getLong parses that string back into a long.
        userPrefs.put("g.lit", String.valueOf(time));
    }
    /** the current key mapping file in the SolvaTo data directory */
    public File getLastKeyMapping() {

        // The path comes from the data directory, not from the value that setLastKeyMapping writes
        // under "setup.keymap".
        String path = getUMDataDirectory() + "/current_key_map.ukm";
        if (path != null) {
            return new File(path);
        }

        return null;
    }

    /** see {@link #getLastKeyMapping()} */
    public void setLastKeyMapping(File file) {
        userPrefs.put("setup.keymap", file.getAbsolutePath());
    }

    public File getLastKeyMappingDirectory() {
        // Falls back to the data directory when no dir is stored or the stored dir no longer
        // exists.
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

    /** get the users last open directories
     */
    @SuppressWarnings("unchecked")
	public List<String> getLastOpenDirectories() {
        List<String> list;

        // The list is stored as Java-serialized bytes. An absent key, a read error or an unknown
        // class all give a new empty list. The cast is unchecked, so the elements are not verified
        // to be Strings.
        byte[] dirsB = userPrefs.getByteArray("g.last_open_dirs", null);
        if (dirsB != null) {

            ByteArrayInputStream bi = null;
            ObjectInputStream ois = null;
            try {
                bi = new ByteArrayInputStream(dirsB);
                ois = new ObjectInputStream(bi);
                // If null was stored through setLastOpenDirectories, this returns null, not an
                // empty list.
                list = (List<String>) ois.readObject();
                return list;

            } catch (IOException e) {
                logger.log(Level.WARNING, "", e);
            } catch (ClassNotFoundException e) {
                logger.log(Level.WARNING, "", e);
            } finally {
                if (bi != null) {
                    try {
                        bi.close();
                    } catch (IOException ex) {
                        logger.log(Level.WARNING, "", ex);
                    }
                }
                if (ois != null) {
                    try {
                        ois.close();
                    } catch (IOException ex) {
                        logger.log(Level.WARNING, "", ex);
                    }
                }

            }


        }
        return new ArrayList<>();
    }

    /**
     * @see #getLastOpenDirectories()
     */
    public void setLastOpenDirectories(List<String> dirs) {

        ByteArrayOutputStream bos = null;
        ObjectOutputStream oo = null;
        try {

            bos = new ByteArrayOutputStream();
            oo = new ObjectOutputStream(bos);
            oo.writeObject(dirs);
            // Flushes before the bytes are taken, so that buffered object data reaches the byte
            // stream.
            oo.flush();
        } catch (IOException ex) {
            logger.log(Level.WARNING, "", ex);
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
				}
			}
            if (oo != null)
				try {
					oo.close();
				} catch (IOException ex) {
					logger.log(Level.WARNING, "", ex);
                }
        }
        userPrefs.putByteArray("g.last_open_dirs", bos.toByteArray());
    }


    /**
     * The value is stored as "x - y ", e.g. "120 - 340 ". Splitting on " - " gives "120" and "340
     * ", and the spaces are stripped before parsing. A negative x such as "-5 - 10 " still splits
     * correctly. A missing key or a malformed value ends in an exception, and then the method
     * returns null instead of a point.
     */
    public Point getLastPreviewPlayerLocation() {
        try {
            String v = userPrefs.get("pp.loc", null);
            String[] spl = v.split(" - ");
            Point p = new Point(100, 100);
            p.x = Integer.valueOf(spl[0].replace(" ", ""));
            p.y = Integer.valueOf(spl[1].replace(" ", ""));
            return p;
        } catch (Exception e) {
            return null;
        }
    }

    public void setLastPreviewPlayerLocation(Point location) {
        String value = String.format("%d - %d ", (int) location.getX(), (int) location.getY());
        userPrefs.put("pp.loc", value);
    }

    public File getLastSaveDirectory() {
        return getLastSaveDirectory(0);
    }

    /** the directories newly added at the beginning of the array.
     * last element is removed */
    public void setLastSaveDirectory(File dir) {
        // Reads slots 0 to 3 before writing any of them, so the shift does not overwrite a slot it
        // still needs. The old slot 4 is dropped and the new dir goes to slot 0. Duplicates are
        // not removed, so saving the same dir twice puts it in slots 0 and 1.
        File[] ld = new File[5];
        for (int i = 0; i < 4; i++) {
            ld[i + 1] = getLastSaveDirectory(i);
        }
        ld[0] = dir;
        for (int i = 0; i < ld.length; i++) {
            setLastSaveDirectory(i, ld[i]);
        }
    }

    public File getLastUserKeyMapping() {
        String path = userPrefs.get("setup.keymap_user", null);
        if (path != null) {
            return new File(path);
        } else {
            return null;
        }
    }

    public void setLastUserKeyMapping(File file) {
        userPrefs.put("setup.keymap_user", file.getAbsolutePath());
    }

    /** the layout-settings for the given mode. null if none are present.
     *
     * @param iswaitlist true: wishtlistmode. else playlistmode.
     * @param mainMode playlist,waitlist or replay mode
     */
	public String getLayoutSettings(boolean iswaitlist, MainModes mainMode) {
        // Key example: "fa.spstate.true - " followed by the mode id. Only the in-memory cache is
        // consulted, and an uncached key gives null.
        String key = "fa.spstate." + String.format("%b - %s", iswaitlist, mainMode.id);
        String s = layoutSettingsCache.get(key);
        if (s == null) {
            s = null;
        }
        return s;
    }
    /** the coordinates of the left fading line */
    public byte[] getLeftCustomFadingLine() {
        // A fresh default array is built on each call. Stored coordinates are bytes, so each one
        // lies in -128..127.
        byte[] coords = {0, 0, 100, 50};
        return userPrefs.getByteArray("mixer.fadingmode.left_custom_fading_line", coords);
    }

    public void setLeftCustomFadingLine(byte[] coords) {
        userPrefs.putByteArray("mixer.fadingmode.left_custom_fading_line", coords);
    }

    /** the used light controller. MADRIX if the stored id is unknown */
    public LightController getLightController() {
        int i = userPrefs.getInt("lightcontroller", LightController.MADRIX.id);

        // An unknown stored id gives null from byId here, and then the default controller is used.
        LightController c = LightController.byId(i);
        if (c == null) {
            c = LightController.MADRIX;
        }
        return c;
    }
    public void setLightController(LightController lightController) {
        // A null controller is ignored, so the previously stored one stays.
        if (lightController == null) {
            return;
        }
        userPrefs.putInt("lightcontroller", lightController.id);
    }

    public int getMasterGain() {
        return userPrefs.getInt("master.gain", 100);
    }
    public void setMasterGain(int value) {
        userPrefs.putInt("master.gain", value);
    }

    /** the master-volume */
    public int getMasterVolume() {
        return userPrefs.getInt("master.volume", 200);
    }
    public void setMasterVolume(int value) {
        userPrefs.putInt("master.volume", value);
    }

    /**
     * Returns the number of milliseconds to use for the fading process. Not more.
     *
     * @param PlayerID The id of the player (1..4)
     */
    public long getMaxFadingDurationAsMS(int PlayerID) {

        // Any id other than 1, 2 or 3, including 0 and negatives, uses the p4 key. Until a
        // per-player value is stored, the cap follows the general fading duration.
        if (PlayerID == 1) {
            return userPrefs.getLong("mixer.max_fading_duration_p1", mixer_getFadingDurationAsMS());
        } else if (PlayerID == 2) {
            return userPrefs.getLong("mixer.max_fading_duration_p2", mixer_getFadingDurationAsMS());
        } else if (PlayerID == 3) {
            return userPrefs.getLong("mixer.max_fading_duration_p3", mixer_getFadingDurationAsMS());
        } else {
            return userPrefs.getLong("mixer.max_fading_duration_p4", mixer_getFadingDurationAsMS());
        }
    }

    /**
     * the layout as String. empty string if none is present.
     *
     * @param waitlistMode true: wishtlistmode. else playlistmode
     */
    public String getMiddleConsoleLayout(boolean waitlistMode) {
        // Same key scheme as the file archive layout: "mc.mclayout.true" or "mc.mclayout.false".
        String key = "mc.mclayout." + waitlistMode;
        return userPrefs.get(key, "");
    }

    /** the <b>unique name</b> of the card shown in panel1. "card.clock" if none was stored */
    public String getMiddleConsolePanel1Card() {
        return userPrefs.get("mc.panel1.card", "card.clock");
    }
    public void setMiddleConsolePanel1Card(String cardName) {
        userPrefs.put("mc.panel1.card", cardName);
    }

    /** query if the version is UM6 */
    public boolean isUM6() {
        return AppVersionInfo.getInstance().getAppMajorVersion() == 6 ? true : false;
    }
    
    /** query if the version is UM 6.0.7 */
    public boolean isUM607() {
        return AppVersionInfo.getInstance().getAppVersion().equals("6.0.7");
    }
    
    /** query if the version is UM Bild version */
    public boolean isUM_BildVersion() {
    	// True only when the native properties exist, their PRODUCT_ID equals the given id, and
    	// the app version is exactly "6.0.7". A missing properties object or a missing id gives
    	// false.
    	if(PlayerFmod4.getNativeProperties() != null){
    		if(PlayerFmod4.getNativeProperties().getProperty("PRODUCT_ID") != null){
    			return PlayerFmod4.getNativeProperties().getProperty("PRODUCT_ID").equals("300854617") && isUM607();
    		}else {
    			return false;
    		}
        }else{
        	return false;
        }
    }
    
    /** query if the version is UM5 */
    public boolean isUM5() {
        return AppVersionInfo.getInstance().getAppMajorVersion() == 5 ? true : false;
    }

    /**
     * returns the stored crossfader value. defaults to the middle of the crossfader range
     */
    public int getMixerCrossfader() {
        // The default is computed on every call, even when a value is stored, so the mixer panel
        // and its middle channel mixer must already exist. Integer division: a range of 200 or 201
        // both give 100.
        MixerPanel panel = MixerPanel.getInstance();
        ChannelMixerMid channelMixerMid = panel.channelMixerMid;


        return userPrefs.getInt("mixer.crossfader", channelMixerMid.crossfader.getRange() / 2);
    }
    public void setMixerCrossfader(int volume) {
        userPrefs.putInt("mixer.crossfader", volume);
    }

    /** EQ-high */
    public int getMixerEQHigh(int playerID) {
        // Per-player keys follow "mixer.<id>.<setting>", e.g. "mixer.2.eq.high".
        return userPrefs.getInt("mixer." + playerID + ".eq.high", 100);
    }
    /** EQ-low */
    public int getMixerEQLow(int playerID) {
        return userPrefs.getInt("mixer." + playerID + ".eq.low", 100);
    }
    /** EQ-mid */
    public int getMixerEQMid(int playerID) {
        return userPrefs.getInt("mixer." + playerID + ".eq.mid", 100);
    }

    /**
     * the fading mode. 
     */
    public int getMixerFadingMode() {
        return userPrefs.getInt("mixer.fadingmode", 0);
    }
    public void setMixerFadingMode(int fadingMode) {
        userPrefs.putInt("mixer.fadingmode", fadingMode);
    }
    
    /** the main gain volume of the channel */
    public int getMixerGain(int playerID) {
        return userPrefs.getInt("mixer." + playerID + ".gain", 100);
    }
    public boolean getMixerMonitorOn(int playerID) {
        return userPrefs.getBoolean("mixer." + playerID + ".monitor.on", false);
    }

    /** the independent monitor volume of the channel */
    public int getMixerMonitorVolume(int playerID) {
        return userPrefs.getInt("mixer." + playerID + ".monitor.volume", 100);
    }

    public boolean getMixerMuteOn(int playerID) {
        return userPrefs.getBoolean("mixer." + playerID + ".mute.on", false);
    }
    
    public boolean getCutOnOff(int playerID) {
        return userPrefs.getBoolean("mixer." + playerID + ".cut.onoff", false);
    }
    public void setCutOnOff(int playerID, boolean onoff) {
        userPrefs.putBoolean("mixer." + playerID + ".cut.onoff", onoff);
    }
    
    public boolean getResOnOff(int playerID) {
        return userPrefs.getBoolean("mixer." + playerID + ".res.onoff", false);
    }
    public void setResOnOff(int playerID, boolean onoff) {
        userPrefs.putBoolean("mixer." + playerID + ".res.onoff", onoff);
    }
    
    public boolean getFlangerOnOff(int playerID) {
        return userPrefs.getBoolean("mixer." + playerID + ".flanger.onoff", false);
    }
    public void setFlangerOnOff(int playerID, boolean onoff) {
        userPrefs.putBoolean("mixer." + playerID + ".flanger.onoff", onoff);
    }

    /** the pan of the channel */
    public int getMixerPan(int playerID) {
        return userPrefs.getInt("mixer." + playerID + ".pan", 100);
    }

    /** volume of the channel */
    public double getMixerVolume(int playerID) {
        return userPrefs.getDouble("mixer." + playerID + ".volume", 10000);
    }

    /** the major value for the shift pitch increment or decrement. if stored value above 100, returns 100 */
    public double getPitchMajorIncrement() {
        // Only an upper cap of 100 is applied. Zero or negative increments are returned as stored.
        double d = userPrefs.getDouble("audio.pitch_majorincrement", 2.0);
        if (d > 100) {
            d = 100;
        }
        return d;
    }

    public void setPitchMajorIncrement(double increment) {
        userPrefs.putDouble("audio.pitch_majorincrement", increment);
    }

    /**
     * the minor value (without shift) for the pitch increment or decrement. if stored value above 100, returns
     * 100
     */
    public double getPitchMinorIncrement() {
        // Same cap as the major increment: at most 100, with no lower bound.
        double d = userPrefs.getDouble("audio.pitch_minorincrement", 0.05);
        if (d > 100) {
            d = 100;
        }
        return d;
    }

    public void setPitchMinorIncrement(double increment) {
        userPrefs.putDouble("audio.pitch_minorincrement", increment);
    }

    /**
     * returns the pitch range of player 1
     */
    public int getPitchRange() {
        return getPitchRange(-1);
    }
    public void setPitchRange(int range) {
        setPitchRange(-1, range);
    }

    /**
     * @param playerID -1 for player 1
     * 
     * @return the pitchrange from 1-100 for playerID  
     */
    public int getPitchRange(int playerID) {
        // -1 is an alias for player 1, so both read the key "audio.pitch_range.1".
        if (playerID == -1) {
            playerID = 1;
        }
        // The result stays in 1..100. Values above 100 are capped, and 0 or negatives go back to
        // the default 32.
        int i = userPrefs.getInt("audio.pitch_range." + playerID, 32);
        if (i > 100) {
            i = 100;
        }
        if (i <= 0) {
            i = 32;
        }
        return i;
    }

    /** the last used pitch slider mode. */
    public int getPitchSliderMode() {
        return userPrefs.getInt("gui.pitchslidermode", 1);
    }
    public void setPitchSliderMode(int pitchSliderMode) {
        userPrefs.putInt("gui.pitchslidermode", pitchSliderMode);
    }

    /**
     * @param playerId
     *            number: 1 or 2 etc.
     * @return the stored soundcard index * specific for the mainsoundcard-config
     */
    public int getPlayerMainSoundcard(int playerId) {
        int maxValue = PlayerFmod4.getSoundcardsStatic().length - 1;
        // Passes 0 as the default and 0 to the last soundcard index as the bounds. The bound is
        // read from the current soundcard list on every call.
        int max = Preferences_HC.getInt(userPrefs, String.format("audio.player.%d.mainsnd", playerId), 0, 0, maxValue);
        return max;
    }
    
    /**
     * @param inputId
     *            number: 6, 7 or 8
     * @return the stored soundcard index * specific for the inputsoundcard-config  * output
     */
    public int getInputMainSoundcard_out(int inputId) {
    	int maxValue;
    	int max;
    	int idMainsnd;
    	// Input ids 6, 7 and 8 map to the keys input.1, input.2 and input.3. Any other id uses the
    	// preview player soundcard.
    	switch (inputId) {
        case 6:
           	maxValue = PlayerFmod4.getSoundcardsStatic().length - 1;
        	// String.format with no arguments returns the key text unchanged, because it contains
        	// no format specifiers.
        	max = Preferences_HC.getInt(userPrefs, String.format("audio.input.1.mainsnd.out"), 0, 0, maxValue);
            idMainsnd = max;
        	break;
        case 7:
           	maxValue = PlayerFmod4.getSoundcardsStatic().length - 1;
        	max = Preferences_HC.getInt(userPrefs, String.format("audio.input.2.mainsnd.out"), 0, 0, maxValue);
            idMainsnd = max;
        	break;
        case 8:
           	maxValue = PlayerFmod4.getSoundcardsStatic().length - 1;
        	max = Preferences_HC.getInt(userPrefs, String.format("audio.input.3.mainsnd.out"), 0, 0, maxValue);
            idMainsnd = max;
        	break;
        default: idMainsnd = getPreviewPlayerSoundcard();
    	}
        return idMainsnd;
    }
    
    /**
     * @param inputId
     *            number: 6, 7 or 8
     * @return the stored soundcard index * specific for the inputsoundcard-config * input
     */
    public int getInputMainSoundcard_in(int inputId) {
    	int maxValue;
    	int max;
    	int idMainsnd;
    	switch (inputId) {
        case 6:
           	// Input devices are bounded by the recorder device count, not by the output soundcard
           	// count.
           	maxValue = PlayerFmod4.getRecorderDevices().length - 1;
        	max = Preferences_HC.getInt(userPrefs, String.format("audio.input.1.mainsnd.in"), 0, 0, maxValue);
            idMainsnd = max;
        	break;
        case 7:
           	maxValue = PlayerFmod4.getRecorderDevices().length - 1;
        	max = Preferences_HC.getInt(userPrefs, String.format("audio.input.2.mainsnd.in"), 0, 0, maxValue);
            idMainsnd = max;
        	break;
        case 8:
           	maxValue = PlayerFmod4.getRecorderDevices().length - 1;
        	max = Preferences_HC.getInt(userPrefs, String.format("audio.input.3.mainsnd.in"), 0, 0, maxValue);
            idMainsnd = max;
        	break;
        default: idMainsnd = getPreviewPlayerSoundcard();
    	}
        return idMainsnd;
    }
    
    /**
     * @param inputId
     *            number: 6, 7 or 8
     * @return the stored soundcard index * specific for the inputsoundcard-config
     */
    public int getInputMonitorSoundcard_out(int inputId) {
    	int maxValue;
    	int max;
    	int idMainsnd;
    	switch (inputId) {
        case 6:
           	maxValue = PlayerFmod4.getSoundcardsStatic().length - 1;
        	max = Preferences_HC.getInt(userPrefs, String.format("audio.input.1.monitorsnd.out"), 0, 0, maxValue);
            idMainsnd = max;
        	break;
        case 7:
           	maxValue = PlayerFmod4.getSoundcardsStatic().length - 1;
        	max = Preferences_HC.getInt(userPrefs, String.format("audio.input.2.monitorsnd.out"), 0, 0, maxValue);
            idMainsnd = max;
        	break;
        case 8:
           	maxValue = PlayerFmod4.getSoundcardsStatic().length - 1;
        	max = Preferences_HC.getInt(userPrefs, String.format("audio.input.3.monitorsnd.out"), 0, 0, maxValue);
            idMainsnd = max;
        	break;
        default: idMainsnd = getPreviewPlayerSoundcard();
    	}
        return idMainsnd;
    }

}
