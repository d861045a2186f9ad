package com.solvato.preferences;
import com.jidesoft.swing.FolderChooser;
import com.l2fprod.common.swing.JFontChooser;
import com.solvato.app.Preferences_HC;
import com.solvato.id3.Track;
import com.solvato.id3.TrackDisplayFormat;
import com.solvato.main.view.swingcomponents.MyUMJTable;
import com.solvato.main.view.swingcomponents.UMJTree;
import com.solvato.model.Player;
import com.solvato.model.playback.AudioFrequency;
import com.solvato.model.playback.MixerQuality;
import com.solvato.model.playback.ScratchingQuality;
import com.solvato.model.playback.SoundSystem;
import com.solvato.model.playback.TimeStretchingQuality;
import com.solvato.widgets.video.VideoMixController;
import com.solvato.widgets.video.visualization.Visual;
import com.solvato.widgets.video.visualization.VisualManager;

import java.awt.Color;
import java.beans.XMLDecoder;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.logging.Level;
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

public class SystemPreferences extends SolvaToPreferences {

    public static final String SAMPLEPLAYER_NAME = "sampleplayer";

    // keys that are not copied from older preferences when the ignore list is used
    public final static ArrayList<String> copyIgnoreList;

    /**
     * path of the additional preferences xml file
     */
    public String additionalPrefsPath = null;

    private Integer livetextAlignYPos;

    private Integer banderoleShowtime;

    private Color color;

    private Visual visual;

    // Cache for float Values
    private Float chromaIntensity;

    private boolean skinningDebug = false;
    /**
     * Filled only by load(), from the XML file at additionalPrefsPath. Never null after load().
     */
    private HashMap<String, String> cache = new HashMap<String, String>();

    public void setLivetextAlignmentYPos(int ypos) {
        synchronized (this) {
            userPrefs.putInt("video.livetext.align.ypos", ypos);
            livetextAlignYPos = Integer.valueOf(ypos);
        }
    }

    /**
     * The value is read from the store once and then served from the field. The setter updates
     * both under the same lock, so they stay in step.
     */
    public Integer getLivetextAlignmentYPos() {
        synchronized (this) {
            if (livetextAlignYPos == null) {
                livetextAlignYPos = Integer.valueOf(userPrefs.getInt("video.livetext.align.ypos", 50));
            }
        }
        return livetextAlignYPos;
    }

    public void setBanderoleShowtime(int showtime) {
        synchronized (this) {
            userPrefs.putInt("video.banderole.showtime", showtime);
            banderoleShowtime = showtime;
        }
    }

    public Integer getBanderoleShowtime() {
        synchronized (this) {
            if (banderoleShowtime == null) {
                banderoleShowtime = Integer.valueOf(userPrefs.getInt("video.banderole.showtime", 7));
            }
        }
        return banderoleShowtime;
    }

    public Color getLivetextColor() {
        synchronized (this) {
            if (color == null) {
                color = new Color(userPrefs.getInt("video.livetext.color", Color.WHITE.getRGB()));
            }
        }
        return color;
    }

    public void setLivetextColor(Color color) {
        synchronized (this) {
            userPrefs.putInt("video.livetext.color", color.getRGB());
            this.color = color;
        }
        // Called after the lock is released and after the cached color is replaced, so the refresh
        // sees the new color.
        VideoMixController.getInstance().refreshLivetextFont();
    }

    // the webcam settings only apply to the video editions
    public boolean isShowWebcam() {
        // Both the stored flag and a video edition are required. Non-video editions always get
        // false, whatever is stored.
        return userPrefs.getBoolean("video.webcam.show", false) && (Edition.isFirstVideoEdition() || Edition.isSecondVideoEdition() || Edition.isThirdVideoEdition() || Edition.isFourthVideoEdition());
    }

    public void setShowWebcam(boolean selected) {
        synchronized (this) {
            // On non-video editions the write is dropped, so the stored value stays as it was.
            if (Edition.isFirstVideoEdition() || Edition.isSecondVideoEdition() || Edition.isThirdVideoEdition() || Edition.isFourthVideoEdition()) {
                userPrefs.putBoolean("video.webcam.show", selected);
            }
        }
    }

    public boolean isWebcamChroma() {
        synchronized (this) {
            return (Edition.isFirstVideoEdition() || Edition.isSecondVideoEdition() || Edition.isThirdVideoEdition() || Edition.isFourthVideoEdition()) && userPrefs.getBoolean("video.webcam.chroma", false);
        }
    }

    public void setWebcamChroma(boolean selected) {
        synchronized (this) {
            if (Edition.isFirstVideoEdition() || Edition.isSecondVideoEdition() || Edition.isThirdVideoEdition() || Edition.isFourthVideoEdition()) {
                userPrefs.putBoolean("video.webcam.chroma", selected);
            }
        }
    }

    public float getChromaIntensity() {
        synchronized (this) {
            if (chromaIntensity == null) {
                // The concatenated key is the same key the setter writes, so both touch one entry.
                chromaIntensity = Float.valueOf(userPrefs.getFloat("video.webca" + "m.chroma.intensity", 1));
            }
        }
        return chromaIntensity;
    }

    public void setChromaIntensity(float intensity) {
        synchronized (this) {
            userPrefs.putFloat("video.webcam.chroma.intensity", intensity);
            chromaIntensity = Float.valueOf(intensity);
        }
    }

    public int getWebcamAlignment() {
        synchronized (this) {
            return userPrefs.getInt("video.webcam.alignment", 4);
        }
    }

    public void setWebcamAlignment(int alignment) {
        synchronized (this) {
            userPrefs.putInt("video.webcam.alignment", alignment);
        }
    }

    public float getWebcamSize() {
        synchronized (this) {
            return userPrefs.getFloat("video.webcam.size", 0.3f);
        }
    }

    public void setWebcamSize(float size) {
        synchronized (this) {
            userPrefs.putFloat("video.webcam.size", size);
        }
    }

    public float getWebcamTransparency() {
        synchronized (this) {
            return userPrefs.getFloat("video.webcam.transpar" + "ency", 2 / (float) 3);
        }
    }

    public void setWebcamTransparency(float transparency) {
        synchronized (this) {
            userPrefs.putFloat("video.webcam.transparency", transparency);
        }
    }

    public float getWebcamMargin() {
        synchronized (this) {
            return userPrefs.getFloat("video.webcam.margin", 0.05f);
        }
    }

    public void setWebcamMargin(float margin) {
        synchronized (this) {
            userPrefs.putFloat("video.webcam.margin", margin);
        }
    }

    public boolean isVisualizationEnabled() {
        // Non-video editions always report false. The default for video editions is true, and the
        // setter below writes regardless of edition.
        if (!(Edition.isFirstVideoEdition() || Edition.isSecondVideoEdition() || Edition.isThirdVideoEdition() || Edition.isFourthVideoEdition())) {
            return false;
        }
        return userPrefs.getBoolean("video.visualization", true);
    }

    public void setVisualizationEnabled(boolean selected) {
        synchronized (this) {
            userPrefs.putBoolean("video.visualization", selected);
        }
    }

    public boolean isBlurbEnabled() {
        if (!(Edition.isFirstVideoEdition() || Edition.isSecondVideoEdition() || Edition.isThirdVideoEdition() || Edition.isFourthVideoEdition())) {
            return false;
        }
        return userPrefs.getBoolean("video.blurb.active", true);
    }

    public void setBlurbEnabled(boolean selected) {
        synchronized (this) {
            userPrefs.putBoolean("video.blurb.active", selected);
        }
    }

    public boolean isIsAlwaysNoCover() {
        return userPrefs.getBoolean("video.blurb.alwaysnocover", false);
    }

    public void setAlwaysNoCover(boolean selected) {
        synchronized (this) {
            userPrefs.putBoolean("video.blurb.alwaysnocover", selected);
        }
    }

    /**
     * Resolution order: saved visual URL, then the system visual named "Abstract 1", then the
     * first system visual. The result is cached, so the lookup runs once until setVisual replaces
     * it.
     */
    public synchronized Visual getVisual() {
        if (visual == null) {
            String url = userPrefs.get("video.visual.file", null);
            if (url != null) {
                URL urlO = null;
                try {
                    urlO = new URL(url);
                } catch (final MalformedURLException e) {
                    logger.log(Level.WARNING, "", e);
                }
                if (urlO != null) {
                    visual = VisualManager.getInstance().loadVisual(urlO);
                }
            }
            if (visual == null) {
                final ArrayList<Visual> visuals = VisualManager.getInstance().getSystemVisuals();
                final String defaultVisualisationName = "Abstract 1";
                if (defaultVisualisationName != null) {
                    for (final Visual _visual : visuals) {
                        if (_visual.getName().equals(defaultVisualisationName)) {
                            visual = _visual;
                            break;
                        }
                    }
                }
                if (visual == null) {
                    visual = visuals.get(0);
                }
            }
        }
        return visual;
    }

    public synchronized void setVisual(Visual visual) {
        // The URL is stored in external form so getVisual can rebuild it with new URL.
        userPrefs.put("video.visual.file", visual.getUrl().toExternalForm());
        this.visual = visual;
    }

    // WEBCAM STUFF
    public String getNetworkcamURL() {
        return userPrefs.get("video.networkcam.url", null);
    }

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

    public String getNetworkcamPassword() {
        return userPrefs.get("video.networkcam.psw", null);
    }

    public void setNetworkcamPassword(String password) {
        userPrefs.put("video.networkcam.psw", password);
    }

    public URL getDefaultWebcamImage() {
        return getClass().getResource("/res/pics/widgets/video/um4-logo.png");
    }

    public File fa_getDefaultMusicLibraryExportDirectory() {
        final File f = new File(getUMDataDirectory(), "musiclibrary-exports");
        if (!f.exists()) {
            f.mkdirs();
        }
        return f;
    }

    public File fa_getMusicLibraryExportDirectory() {
        final String dir = userPrefs.get("famusiclibrary_export_dir", null);
        // A stored directory that no longer exists falls back to the default export folder under
        // the data directory, which is created on demand.
        return (dir == null || !new File(dir).exists()) ? fa_getDefaultMusicLibraryExportDirectory() : new File(dir);
    }

    public void fa_setMusicLibraryExportDirectory(File dir) {
        userPrefs.put("famusiclibrary_export_dir", dir.getAbsolutePath());
    }

    private synchronized void init() {
        init(true);
    }

    private synchronized void init(boolean initLocale) {

        if (initLocale) {
            // Reapplies the stored locale to the Swing defaults at startup and writes it back
            // under g.locale.
            setLocale(getLocale());
        }

        String modelOff = System.getProperty("solvato.model.off", "false");
        if (modelOff.equals("true")) {
            Player.verbose = true;
            com.solvato.model.ModelSettings.modelOff = true;
            logger.info("Switch model off");
        }

        try {
            skinningDebug = Boolean.valueOf(System.getProperty("solvato.skinning.debug", "false"));
        } catch (final Exception e) {
            logger.log(Level.WARNING, "", e);
        }

        // The track format is applied from whatever is stored before migration runs. Values copied
        // in below are not applied here.
        Track.setTrackFormat(gui_getID3TrackDisplayFormatPattern(), gui_getID3TrackZeroPadding());

        // look up if SolvaTo6 system prefs are empty
        if (isUM6PreferencesIsEmpty()) {

            // disable autosave while the older preferences are copied
            setAutoSave(false);

            if (isUM503PreferencesExists()) {
                logger.info("first use of SolvaTo6...sysprefs empty...copy prefs from SolvaTo503...");
                // The 5.03 and 5 copies pass false, so every key is copied including those on the
                // ignore list. The older versions go through copyPrefs(prefs), which applies the
                // ignore list.
                copyPrefsFromSolvaTo503(false);
            } else {

                if (isUM5PreferencesExists()) {
                    logger.info("first use of SolvaTo503...sysprefs empty...copy prefs from SolvaTo5...");
                    copyPrefsFromSolvaTo5(false);
                } else {
                    if (isUM4PreferencesExists()) {
                        logger.info("first use of SolvaTo5...sysprefs empty...copy prefs from SolvaTo5...");
                        copyPrefsFromSolvaTo4();
                    } else {
                        if (isUM3PreferencesExists()) {
                            logger.info("first use of SolvaTo4...sysprefs empty...copy prefs from SolvaTo4...");
                            copyPrefsFromSolvaTo3();
                        } else {
                            if (isUM2PreferencesExists()) {
                                logger.info("first use of SolvaTo3...sysprefs empty...copy prefs from SolvaTo2...");
                                copyPrefsFromSolvaTo2();
                            }
                        }

                    }
                }
            }
            // enable autosave again
            setAutoSave(true);
            flush();
        }

        // load additional preferences from xml file
        additionalPrefsPath =
            getUMDataDirectory().getAbsolutePath() + File.separator + "solvato_prefs" + ".xml";
        load();
    }

    public Locale getLocale() {
        synchronized (this) {
            final String localeStr = userPrefs.get("g.locale", null);
            if ((localeStr == null) || (localeStr.length() <= 0)) {
                // With no stored locale, only the JVM default's language is kept and the country
                // is dropped, e.g. en_US becomes "en".
                return new Locale(Locale.getDefault().getLanguage());
            } else {
                return new Locale(localeStr);
            }
        }
    }

    /**
     * Sets the language that the application runs in to the given locale
     * @param locale  the new Locale for the application to run in
     */
    public void setLocale(Locale locale) {
        synchronized (this) {
            // Component default locales affect components created after this call. Widgets that
            // already exist keep their locale.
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
    }

    public String gui_getID3TrackDisplayFormatPattern() {
        TrackDisplayFormat tf = gui_getID3TrackDisplayFormat();
        if (tf.equals(TrackDisplayFormat.TRACKFORMAT_CUSTOM)) {
            return gui_getID3TrackCustomDisplayFormat();
        }
        return tf.pattern;
    }

    public TrackDisplayFormat gui_getID3TrackDisplayFormat() {
        int index = gui_getID3TrackDisplayFormatIndex();
        return TrackDisplayFormat.fromIndex(index);
    }

    public String gui_getID3TrackCustomDisplayFormat() {
        // With no custom pattern stored, the pattern of the selected preset is used. If the index
        // maps to no format, TRACKFORMAT_1's pattern is used.
        String format = userPrefs.get("gui.id3.track_df", null);
        if (format == null) {
            TrackDisplayFormat tf = TrackDisplayFormat.fromIndex(gui_getID3TrackDisplayFormatIndex());
            if (tf == null) {
                tf = TrackDisplayFormat.TRACKFORMAT_1;
            }
            format = tf.pattern;
        }
        return format;
    }

    public int gui_getID3TrackDisplayFormatIndex() {
        // The upper bound is the last valid TrackDisplayFormat index, so it follows the enum's
        // size.
        return Preferences_HC.getInt(userPrefs, "gui.id3.track_dfindex", 0, 0, TrackDisplayFormat.values().length - 1);
    }

    public int gui_getID3TrackZeroPadding() {
        return Preferences_HC.getInt(userPrefs, "gui.id3.track_zeropadding", 0, 1, 10);
    }


    // COPY FROM UM2
    public void copyPrefsFromSolvaTo2() {
        copyPrefs(getUM2Preferences());
    }

    // COPY FROM UM3
    public void copyPrefsFromSolvaTo3() {
        copyPrefs(getUM3Preferences());
    }

    // COPY FROM UM4
    public void copyPrefsFromSolvaTo4() {
        copyPrefs(getUM4Preferences());
    }

    // COPY FROM UM5
    public void copyPrefsFromSolvaTo5() {
        copyPrefsFromSolvaTo5(true);
    }

    public void copyPrefsFromSolvaTo5(boolean useIgnoreList) {
        copyPrefs(getUM5Preferences(), useIgnoreList);
    }

    public void copyPrefsFromSolvaTo503(boolean useIgnoreList) {
        copyPrefs(getUM503Preferences(), useIgnoreList);
    }

    private void copyPrefs(Preferences prefs) {
        copyPrefs(prefs, true);
    }

    /**
     * Copy all keys of the given preferences node to this SystemPreferences node,
     * skipping the keys of the ignore list if requested
     * @param prefs
     */
    private void copyPrefs(Preferences prefs, boolean useIgnoreList) {
        if (prefs == null) {
            return;
        }
        try {
            // Keys from the old node are written into this node one by one. Existing keys with the
            // same name are overwritten.
            for (String key : prefs.keys()) {
                String value = prefs.get(key, null);
                // Ignored keys are skipped only when useIgnoreList is true.
                if (useIgnoreList && copyIgnoreList.contains(key)) {
                    continue;
                }
                userPrefs.put(key, value);
            }
        } catch (BackingStoreException e) {
            logger.log(Level.WARNING, "", e);
        }
    }

    /**
     * Loads the map stored in the xml file at additionalPrefsPath into the cache
     */

    @SuppressWarnings("unchecked")
    public void load() {
        FileInputStream fin = null;
        XMLDecoder d = null;
        try {
            fin = new FileInputStream(additionalPrefsPath);
        } catch (FileNotFoundException e1) {
            // NOP
        }
        // A missing file is not an error. The cache becomes an empty map so lookups never see
        // null.
        if (fin == null) {
            cache = new HashMap<String, String>();
            return;
        }
        try {
            d = new XMLDecoder(new BufferedInputStream(fin));

            // The file is expected to hold one serialized HashMap of strings. Any decode or cast
            // failure is logged and leaves an empty cache rather than the previous one.
            cache = (HashMap<String, String>) d.readObject();
        } catch (Exception e1) {
            logger.log(Level.WARNING, "", e1);
            cache = new HashMap<String, String>();
            return;
        } finally {
            try {
                if (fin != null) {
                    fin.close();
                }
            } catch (IOException e1) {
                logger.log(Level.WARNING, "", e1);
            }
            if (d != null) {
                d.close();
            }
        }
    }

    @Override
    public Preferences getUserPrefs() {
        return userPrefs;
    }

    @Override
    public void preferenceChange(PreferenceChangeEvent evt) {
    }

    public AudioFrequency audio_getFrequency() {
        // The frequency is stored in Hz, not as an enum id. A rate that matches no AudioFrequency
        // falls back to 44100.
        int frequency = userPrefs.getInt("audio.frequency", 44100);
        for (AudioFrequency f : AudioFrequency.values()) {
            if (f.getFrequency() == frequency) {
                return f;
            }
        }
        return AudioFrequency.FREQUENCY_44100;
    }

    public MixerQuality audio_getMixerQuality() {
        // The id is passed bounds from LOW to HIGHEST. An id matching no MixerQuality still ends
        // at the NORMAL default.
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


    public ScratchingQuality audio_getScratchingQuality() {
        // An unknown stored id falls back to the LOW default rather than failing.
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

    public double audio_getSilenceDetectionThreshold() {
        // The threshold is in dB, clamped to -95 to -10. A stored -120 reads as -95 and -5 reads
        // as -10. The setter stores the value unclamped.
        double v = userPrefs.getDouble("audio.sd.trh", -42);
        v = Math.max(v, -95);
        v = Math.min(v, -10);
        return v;
    }

    public SoundSystem audio_getSoundSystem() {
        int soundSystemID = userPrefs.getInt("audio.soundsystem", 0);
        return SoundSystem.fromId(soundSystemID);
    }


    public TimeStretchingQuality audio_getTimeStretchingQuality() {
        // An unknown stored id falls back to the COMPROMISE default.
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
        synchronized (this) {
            return userPrefs.getBoolean("audio.sd.enabled", true);
        }
    }

    public void audio_setFrequency(AudioFrequency frequency) {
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


    public void audio_setSilenceDetectionThreshold(double dB) {
        synchronized (this) {
            userPrefs.putDouble("audio.sd.trh", dB);
        }
    }

    public void audio_setSoundSystem(SoundSystem audioSystem) {
        synchronized (this) {
            userPrefs.putInt("audio.soundsystem", audioSystem.getId());
        }
    }

    public void audio_setTimeStretchingQuality(TimeStretchingQuality timeStretchingQuality) {
        userPrefs.putInt("audio.time_strech_quality", timeStretchingQuality.getId());
    }


    public void audio_setUseSilenceDetection(boolean useSilenceDetection) {
        userPrefs.putBoolean("audio.sd.enabled", useSilenceDetection);
        // Silence detection also switches whether tracks use stored values, so both settings
        // change together.
        Track.setUseStoredValues(useSilenceDetection);
    }

    public void chooseDefaultSkin() {
        synchronized (this) {
            setSkin(FileUtils.toFile(getDefaultSkin()));
        }
    }

    public void chooseDefaultUMProfessionalSkin() {
        synchronized (this) {
            setSkin(FileUtils.toFile(getDefaultSkin()));
        }
    }

    @Override
    protected void createDefaultPreferences() {

        // Each set(get()) pair below writes the current effective value, stored or default, back
        // into the node so it exists explicitly.
        setLocale(UIManager.getDefaults().getDefaultLocale());
        setDebugging(isDebugging());
        audio_setOutputLatency(audio_getOutputLatency());
        audio_setInputLatency(audio_getInputLatency());
        setSkin(new File(getSkin().getFile()));

        g_setMainMode(gui_getMainMode());

        fa_set_selected_group(fa_get_selected_group());

        setCheckFAConsistencyEnabled(isCheckFAConsistencyEnabled());
        setClearFASearchEnabled(isClearFASearchEnabled());
        // Both players get soundcard settings 1, 1 on a fresh profile.
        setPlayerSoundcards(1, 1, 1);
        setPlayerSoundcards(2, 1, 1);
        setToolTipEnabled(isToolTipEnabled());
        setMadrixEnabled(isMadrixEnabled());
        setMadrixHost(getMadrixHost());
        setMadrixPort(getMadrixPort());
    }

    public boolean isDebugging() {
        synchronized (this) {
            return userPrefs.getBoolean("g.debugging", false);
        }
    }

    public void setDebugging(boolean state) {
        synchronized (this) {
            userPrefs.putBoolean("g.debugging", state);
        }
    }

    public void audio_setOutputLatency(int latencyInMS) {
        synchronized (this) {
            userPrefs.putInt("audio.out.latency", latencyInMS);
        }
    }

    public int audio_getOutputLatency() {
        // Output latency is in ms and passed bounds of 1 to 100. Input latency below uses 2 to
        // 200.
        return Preferences_HC.getInt(userPrefs, "audio.out.latency", audio_getLatencyDefault(), 1, 100);
    }

    public void audio_setInputLatency(int latencyInMS) {
        synchronized (this) {
            userPrefs.putInt("audio.in.latency", latencyInMS);
        }
    }

    public int audio_getInputLatency() {
        return Preferences_HC.getInt(userPrefs, "audio.in.latency", audio_getInputLatencyDefault(), 2, 200);
    }

}
