package com.solvato.preferences;

import com.jidesoft.swing.FolderChooser;
import com.l2fprod.common.swing.JFontChooser;
import com.solvato.app.Preferences_HC;
import com.solvato.id3.ArchiveFile;
import com.solvato.id3.TrackNumberFormat;
import com.solvato.main.view.swingcomponents.MyUMJTable;
import com.solvato.main.view.swingcomponents.UMJTree;
import com.solvato.model.AbstractPlayer;
import com.solvato.model.PlayerBase;
import com.solvato.model.licence.SampleRate;
import com.solvato.model.licence.MixerQuality;
import com.solvato.model.licence.ScratchingQuality;
import com.solvato.model.licence.SoundSystem;
import com.solvato.model.licence.TimeStretchingQuality;
import com.solvato.util.UMS;
import com.solvato.widgets.video.VideoMixController;
import com.solvato.widgets.video.chroma.TransitionEffect;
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

    public static final String SOUNDCARD_KEY = "pp.soundcard";
    public static final ArrayList<String> ignoredKeys;
    public static final String musicPlayerAppFolder = "apps" + File.separator + "musicplayer";

    /**
     * Null until init sets it to solvato_prefs.xml inside the data directory.
     */
    public String additionalPrefsPath = null;

    // VIDEO
    public synchronized void setLivetextAlignment(int alignment) {
        userPrefs.putInt("video.livetext.align", alignment);
        livetextAlignment = alignment;
    }

    public synchronized void setLivetextAlignmentYPos(int ypos) {
        userPrefs.putInt("video.livetext.align.ypos", ypos);
        livetextAlignmentYPos = ypos;
    }

    /**
     * Cached after the first read; later changes to userPrefs made without this setter are not
     * seen until restart.
     */
    public Integer getLivetextAlignmentYPos() {
        if (livetextAlignmentYPos == null) {
            livetextAlignmentYPos = userPrefs.getInt("video.livetext.align.ypos", 50);
        }
        return livetextAlignmentYPos;
    }

    public synchronized void setBanderoleShowtime(int showtime) {
        userPrefs.putInt("video.banderole.showtime", showtime);
        banderoleShowtime = showtime;
    }

    public Integer getBanderoleShowtime() {
        if (banderoleShowtime == null) {
            banderoleShowtime = userPrefs.getInt("video.banderole.showtime", 7);
        }
        return banderoleShowtime;
    }

    /**
     * Ids greater than the number of TransitionEffect values are stored as NORMAL's id; the getter
     * applies the same check to values already stored.
     */
    public synchronized void setVideoTransitionmode(int transitionmode) {
        if (transitionmode > TransitionEffect.values().length) {
            transitionmode = TransitionEffect.NORMAL.getId();
        }
        userPrefs.putInt("video.transition.mode", transitionmode);
        videoTransitionMode = transitionmode;
    }

    public Integer getVideoTransitionmode() {
        if (videoTransitionMode == null) {
            videoTransitionMode = userPrefs.getInt("video.transition.mode", 0);
        }

        if (videoTransitionMode > TransitionEffect.values().length) {
            videoTransitionMode = TransitionEffect.NORMAL.getId();
        }
        return videoTransitionMode;
    }

    public Color getLivetextColor() {
        if (color == null) {
            // The color is stored as the packed int from getRGB. Color(int) takes it as RGB with
            // alpha 255, so a translucent color is read back opaque.
            color = new Color(userPrefs.getInt("video.livetext.color", Color.WHITE.getRGB()));
        }
        return color;
    }

    public synchronized void setLivetextColor(Color color) {
        userPrefs.putInt("video.livetext.color", color.getRGB());
        // The value is stored and cached before the controller is asked to refresh the live text
        // font.
        this.color = color;
        VideoMixController.getInstance().refreshLivetextFont();
    }

    public boolean isShowWebcam() {
        // Returns false whenever none of the four video feature flags is set, whatever value is
        // stored.
        return userPrefs.getBoolean("video.webcam.show", false)
                && (PreferenceFlagCache.isFirstVideoFeatureFlag() || PreferenceFlagCache.isSecondVideoFeatureFlag() || PreferenceFlagCache.isThirdVideoFeatureFlag() || PreferenceFlagCache.isFourthVideoFeatureFlag());
    }

    public synchronized void setShowWebcam(boolean selected) {
        // Without any video feature flag the write is dropped, so the stored value keeps its old
        // state.
        if (PreferenceFlagCache.isFirstVideoFeatureFlag() || PreferenceFlagCache.isSecondVideoFeatureFlag() || PreferenceFlagCache.isThirdVideoFeatureFlag() || PreferenceFlagCache.isFourthVideoFeatureFlag())
        {
            userPrefs.putBoolean("video.webcam.show", selected);
        }
    }

    public boolean isWebcamChroma() {
        return (PreferenceFlagCache.isFirstVideoFeatureFlag() || PreferenceFlagCache.isSecondVideoFeatureFlag() || PreferenceFlagCache.isThirdVideoFeatureFlag() || PreferenceFlagCache.isFourthVideoFeatureFlag())
                && userPrefs.getBoolean("video.webcam.chroma", false);
    }

    public synchronized void setWebcamChroma(boolean selected) {
        if (PreferenceFlagCache.isFirstVideoFeatureFlag() || PreferenceFlagCache.isSecondVideoFeatureFlag() || PreferenceFlagCache.isThirdVideoFeatureFlag() || PreferenceFlagCache.isFourthVideoFeatureFlag())
        {
            userPrefs.putBoolean("video.webcam.chroma", selected);
        }
    }

    public float getChromaIntensity() {
        if (chromaIntensity == null) {
            chromaIntensity = userPrefs.getFloat("video.webcam.chroma.intensity", 1.0f);
        }
        return chromaIntensity;
    }

    public synchronized void setChromaIntensity(float intensity) {
        userPrefs.putFloat("video.webcam.chroma.intensity", intensity);
        this.chromaIntensity = intensity;
    }

    public int getWebcamAlignment() {
        return userPrefs.getInt("video.webcam.alignment", 4);
    }

    public synchronized void setWebcamAlignment(int alignment) {
        userPrefs.putInt("video.webcam.alignment", alignment);
    }

    public float getWebcamSize() {
        return userPrefs.getFloat("video.webcam.size", (float) 0.30);
    }

    public synchronized void setWebcamSize(float size) {
        userPrefs.putFloat("video.webcam.size", size);
    }

    public float getWebcamTransparency() {
        return userPrefs.getFloat("video.webcam.transparency", (float) 0.6666667);
    }

    public synchronized void setWebcamTransparency(float transparency) {
        userPrefs.putFloat("video.webcam.transparency", transparency);
    }

    public float getWebcamMargin() {
        return userPrefs.getFloat("video.webcam.margin", (float) 0.05);
    }

    public synchronized void setWebcamMargin(float margin) {
        userPrefs.putFloat("video.webcam.margin", margin);
    }

    public boolean isVisualizationEnabled() {
        // Without a video feature flag this returns false; the setter still stores the value, so
        // it takes effect once a flag is set.
        if (PreferenceFlagCache.isFirstVideoFeatureFlag() || PreferenceFlagCache.isSecondVideoFeatureFlag() || PreferenceFlagCache.isThirdVideoFeatureFlag() || PreferenceFlagCache.isFourthVideoFeatureFlag()) {
            return userPrefs.getBoolean("video.visualization", true);
        } else {
            return false;
        }
    }

    public synchronized void setVisualizationEnabled(boolean selected) {
        userPrefs.putBoolean("video.visualization", selected);
    }

    public boolean isBlurbEnabled() {
        if (PreferenceFlagCache.isFirstVideoFeatureFlag() || PreferenceFlagCache.isSecondVideoFeatureFlag() || PreferenceFlagCache.isThirdVideoFeatureFlag() || PreferenceFlagCache.isFourthVideoFeatureFlag()) {
            return userPrefs.getBoolean("video.blurb.active", true);
        } else {
            return false;
        }
    }

    public synchronized void setBlurbEnabled(boolean selected) {
        userPrefs.putBoolean("video.blurb.active", selected);
    }

    public boolean isIsAlwaysNoCover() {
        return userPrefs.getBoolean("video.blurb.alwaysnocover", false);
    }

    public synchronized void setAlwaysNoCover(boolean selected) {
        userPrefs.putBoolean("video.blurb.alwaysnocover", selected);
    }

    private Integer livetextAlignment;
    private Integer livetextAlignmentYPos;
    private Integer videoTransitionMode;
    private Integer banderoleShowtime;
    private Color color;
    private Visual visual;
    private Float chromaIntensity;

    /**
     * Resolved once and then cached. The stored URL is tried first, then the system visual named
     * "Abstract 1", then the first system visual.
     */
    public Visual getVisual() {
        if (visual == null) {

            String url = userPrefs.get("video.visual.file", null);
            if (url != null) {
                URL urlO = null;
                try {
                    urlO = new URL(url);
                } catch (MalformedURLException e) {
                    logger.log(Level.WARNING, "", e);
                }
                if (urlO != null) {
                    visual = VisualManager.getInstance().loadVisual(urlO);
                }
            }


            if (visual == null) {
                ArrayList<Visual> visuals = VisualManager.getInstance().getSystemVisuals();
                String defaultVisualisationName = "Abstract 1";
                if (defaultVisualisationName != null) {
                    for (Visual _visual : visuals) {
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
        // Stored as the external form of the visual's XML URL, which getVisual parses back with
        // new URL.
        userPrefs.put("video.visual.file", visual.getXmlFile().toExternalForm());
        this.visual = visual;
    }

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

    // MUSICPLAYER APP
    public File fa_getMusicPlayerAppDirectory() {
        // Created on first request, so callers get a path under the data directory even on a fresh
        // install.
        File f = new File(getUMDataDirectory(), musicPlayerAppFolder);
        if (!f.exists()) {
            f.mkdirs();
        }
        return f;
    }

    public File fa_getDefaultMusicLibraryExportDirectory() {
        File f = new File(getUMDataDirectory(), "musiclibrary-exports");
        if (!f.exists()) {
            f.mkdirs();
        }
        return f;
    }

    public File fa_getMusicLibraryExportDirectory() {
        // The stored folder is used only while it still exists; otherwise the default export
        // folder is returned. The stored entry is left unchanged.
        String dir = userPrefs.get("famusiclibrary_export_dir", null);
        if (dir != null && new File(dir).exists()) {
            return new File(dir);
        } else {
            return fa_getDefaultMusicLibraryExportDirectory();
        }
    }

    public void fa_setMusicLibraryExportDirectory(File dir) {
        userPrefs.put("famusiclibrary_export_dir", dir.getAbsolutePath());
    }

    private synchronized void init() {
        init(true);
    }

    /**
     * Order matters: the locale is applied first, then the model switch and track format, then the
     * first-run migration, and only then is additionalPrefsPath set, because load() opens that
     * path.
     */
    private synchronized void init(boolean initLocale) {

        if (initLocale) {
            setLocale(getLocale());
        }

        String modelOff = System.getProperty("solvato.model.off", "false");
        if (modelOff.equals("true")) {
            //disables complete model
            AbstractPlayer.modelDisabled = true;
            PlayerBase.disabled = true;
            logger.info("Switch model off");
        }

        try {
            skinningDebug = Boolean.valueOf(System.getProperty("solvato.skinning.debug", "false"));
        } catch (Exception e) {
            logger.log(Level.WARNING, "", e);
        }

        ArchiveFile.setTrackFormat(gui_getID3TrackDisplayFormatPattern(), gui_getID3TrackZeroPadding());

        //first use of UM6?
        if (isUM6PreferencesIsEmpty()) {
            // Autosave is off while many keys are written, then switched back on and flushed once
            // so the copied values reach the backing store together.
            setAutoSave(false);

            if (isUM503PreferencesExists()) {
                //copy prefs from UM503
                logger.info("first use of SolvaTo6...sysprefs empty...copy prefs from SolvaTo503...");
                copyPrefsFromSolvaTo503(false);
            } else if (isUM5PreferencesExists()) {
                //copy prefs from UM5
                logger.info("first use of SolvaTo503...sysprefs empty...copy prefs from SolvaTo5...");
                copyPrefsFromSolvaTo5(false);
            } else if (isUM4PreferencesExists()) {
                //copy prefs from UM4
                logger.info("first use of SolvaTo5...sysprefs empty...copy prefs from SolvaTo5...");
                copyPrefsFromSolvaTo4();
            } else if (isUM3PreferencesExists()) {
                // copy prefs from UM3
                logger.info("first use of SolvaTo4...sysprefs empty...copy prefs from SolvaTo4...");
                copyPrefsFromSolvaTo3();
            } else if (isUM2PreferencesExists()) {
                // copy prefs from UM2
                logger.info("first use of SolvaTo3...sysprefs empty...copy prefs from SolvaTo2...");
                copyPrefsFromSolvaTo2();
            }

            setAutoSave(true);
            flush();
        }

        additionalPrefsPath = getUMDataDirectory().getAbsolutePath() + File.separator + "solvato_prefs.xml";
       
        load();
    }

    public Locale getLocale() {
        // An empty or missing entry gives a locale built from the language of the JVM default
        // only.
        String localeStr = userPrefs.get("g.locale", null);

        if (localeStr == null || localeStr.length() == 0) {
            return new Locale(Locale.getDefault().getLanguage());
        } else {
            return new Locale(localeStr);
        }
    }

    /**
     * Stored as Locale.toString and applied as the default locale for the Swing classes and
     * choosers listed below, so components created afterwards use it.
     */
    public synchronized void setLocale(Locale locale) {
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

    /**
     * A custom format uses the stored custom pattern; every other format uses its own template.
     */
    public String gui_getID3TrackDisplayFormatPattern() {
        TrackNumberFormat tf = gui_getID3TrackDisplayFormat();
        if (tf.equals(TrackNumberFormat.TRACKFORMAT_CUSTOM)) {
            return gui_getID3TrackCustomDisplayFormat();
        } else {
            return tf.template;
        }
    }

    public TrackNumberFormat gui_getID3TrackDisplayFormat() {
        int index = gui_getID3TrackDisplayFormatIndex();
        return TrackNumberFormat.fromCode(index);
    }

    public String gui_getID3TrackCustomDisplayFormat() {
        // With no custom pattern stored, the template of the selected format is used, or
        // TRACKFORMAT_1's template if the stored code maps to no format.
        String format = userPrefs.get("gui.id3.track_df", null);
        if (format == null) {
            TrackNumberFormat tf = TrackNumberFormat.fromCode(gui_getID3TrackDisplayFormatIndex());
            if (tf == null) {
                tf = TrackNumberFormat.TRACKFORMAT_1;
            }
            format = tf.template;
        }
        return format;
    }

    public int gui_getID3TrackDisplayFormatIndex() {
        // Read with default 0 and bounds 0 to the last TrackNumberFormat index.
        return Preferences_HC.getInt(userPrefs, "gui.id3.track_dfindex", 0, 0, TrackNumberFormat.values().length - 1);
    }

    public int gui_getID3TrackZeroPadding() {
        return Preferences_HC.getInt(userPrefs, "gui.id3.track_zeropadding", 0, 1, 10);
    }

    public void copyPrefsFromSolvaTo2() {
        copyPrefs(getUM2Preferences());
    }

    public void copyPrefsFromSolvaTo3() {
        copyPrefs(getUM3Preferences());
    }

    public void copyPrefsFromSolvaTo4() {
        copyPrefs(getUM4Preferences());
    }

    public void copyPrefsFromSolvaTo5() {
        copyPrefsFromSolvaTo5(true);
    }

    public void copyPrefsFromSolvaTo5(boolean useIgnoreList) {
        copyPrefs(getUM5Preferences(), useIgnoreList);
    }

    public void copyPrefsFromSolvaTo503(boolean useIgnoreList) {
        copyPrefs(getUM503Preferences(), useIgnoreList);
    }

    /**
     * Copies the given prefs into the user prefs, skipping ignored keys
     */
    private void copyPrefs(Preferences prefs) {
        copyPrefs(prefs, true);
    }

    /**
     * Copies the given prefs into the user prefs, optionally skipping ignored keys
     */
    private void copyPrefs(Preferences prefs, boolean useIgnoreList) {
        if (prefs == null) {
            return;
        }

        try {
            for (String key : prefs.keys()) {
                String value = prefs.get(key, null);
                // With the ignore list on, keys listed in ignoredKeys keep their current value;
                // with it off, every key from the source overwrites the user prefs.
                if (useIgnoreList) {
                    if (!ignoredKeys.contains(key)) {
                        userPrefs.put(key, value);
                    }
                } else {
                    userPrefs.put(key, value);
                }
            }
        } catch (BackingStoreException e) {
            logger.log(Level.WARNING, "", e);
        }
    }

    /**
     * additionalPrefsPath must be set before this runs. A missing file or any failure while
     * decoding leaves layoutSettingsCache as an empty map rather than null. Both streams are
     * closed in finally.
     */
    public void load() {
        FileInputStream fin = null;
        XMLDecoder d = null;

        try {
            fin = new FileInputStream(additionalPrefsPath);
        } catch (FileNotFoundException skip) {
            // no settings file yet
        }

        if (fin == null) {
            layoutSettingsCache = new HashMap<String, String>();
            return;
        }

        try {
            d = new XMLDecoder(new BufferedInputStream(fin));

            layoutSettingsCache = (HashMap<String, String>) d.readObject();
        } catch (Exception e) {
            logger.log(Level.WARNING, "", e);
            layoutSettingsCache = new HashMap<String, String>();
        } finally {
            try {
                if (fin != null) {
                    fin.close();
                }
            } catch (IOException e) {
                logger.log(Level.WARNING, "", e);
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

    /**
     * A stored rate in Hz that matches no SampleRate, for example 22050 if it is not listed, reads
     * as 44100.
     */
    public SampleRate audio_getFrequency() {
        int frequency = userPrefs.getInt("audio.frequency", 44100);

        for (SampleRate f : SampleRate.values()) {
            if (f.getFrequency() == frequency) {
                return f;
            }
        }

        return SampleRate.FREQUENCY_44100;
    }

    public MixerQuality audio_getMixerQuality() {
        // Read with the NORMAL id as default and the LOW and HIGHEST ids as bounds; an id matching
        // no MixerQuality also gives NORMAL.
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
        // An id matching no ScratchingQuality gives the LOW default.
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

    /**
     * Kept within -95 to -10 dB with a default of -42; a stored -120 reads as -95 and 0 reads as
     * -10. The setter stores the raw value.
     */
    public double audio_getSilenceDetectionThreshold() {
        double v = userPrefs.getDouble("audio.sd.trh", -42);
        v = Math.max(v, -95);
        v = Math.min(v, -10);
        return v;
    }

    public SoundSystem audio_getSoundSystem() {
        int soundSystemID = userPrefs.getInt("audio.soundsystem", 0);
        return SoundSystem.soundSystemForId(soundSystemID);
    }

    public TimeStretchingQuality audio_getTimeStretchingQuality() {
        // An id matching no TimeStretchingQuality gives the COMPROMISE default.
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
        return userPrefs.getBoolean("audio.sd.enabled", true);
    }

    public void audio_setFrequency(SampleRate frequency) {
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

    public synchronized void audio_setSilenceDetectionThreshold(double dB) {
        userPrefs.putDouble("audio.sd.trh", dB);
    }

    public synchronized void audio_setSoundSystem(SoundSystem audioSystem) {
        userPrefs.putInt("audio.soundsystem", audioSystem.getId());
    }

    public void audio_setTimeStretchingQuality(TimeStretchingQuality timeStretchingQuality) {
        userPrefs.putInt("audio.time_strech_quality", timeStretchingQuality.getId());
    }

    public void audio_setUseSilenceDetection(boolean useSilenceDetection) {
        userPrefs.putBoolean("audio.sd.enabled", useSilenceDetection);

        // The new state is also pushed to ArchiveFile at once, not only stored.
        ArchiveFile.setSilenceDetectionEnabled(useSilenceDetection);
    }

    public synchronized void chooseDefaultSkin() {
        setSkin(FileUtils.toFile(getDefaultSkin()));
    }

    public synchronized void chooseDefaultUMProfessionalSkin() {
        setSkin(FileUtils.toFile(getDefaultSkin()));
    }

    @Override
    protected void createDefaultPreferences() {
        setLocale(UIManager.getDefaults().getDefaultLocale());
        setDebugging(isDebugging());
        audio_setOutputLatency(audio_getOutputLatency());
        audio_setInputLatency(audio_getInputLatency());

        setSkin(new File(getSkin().getFile()));
        g_setMainMode(gui_getMainMode());
        fa_set_selected_group(fa_get_selected_group());

        setCheckFAConsistencyEnabled(isCheckFAConsistencyEnabled());
        setClearFASearchEnabled(isClearFASearchEnabled());
        setPlayerSoundcards(1, 1, 1);
        setPlayerSoundcards(2, 1, 1);

        setToolTipEnabled(isToolTipEnabled());

        setMadrixEnabled(isMadrixEnabled());
        setMadrixHost(getMadrixHost());
        setMadrixPort(getMadrixPort());
    }
    private boolean skinningDebug = false;

    public boolean isDebugging() {
        return userPrefs.getBoolean("g.debugging", false);
    }

    public synchronized void setDebugging(boolean state) {
        userPrefs.putBoolean("g.debugging", state);
    }

    public synchronized void audio_setOutputLatency(int latencyInMS) {
        userPrefs.putInt("audio.out.latency", latencyInMS);
    }

    public int audio_getOutputLatency() {
        // Read with a default of 20 ms and bounds 1 to 100 ms.
        return Preferences_HC.getInt(userPrefs, "audio.out.latency", audio_getLatencyDefault(), 1, 100);
    }

    public synchronized void audio_setInputLatency(int latencyInMS) {
        userPrefs.putInt("audio.in.latency", latencyInMS);
    }

    public int audio_getInputLatency() {
        // Read with a default of 60 ms and bounds 2 to 200 ms.
        return Preferences_HC.getInt(userPrefs, "audio.in.latency", audio_getInputLatencyDefault(), 2, 200);
    }

    public int audio_getLatencyDefault() {
        return 20;
    }

    public int audio_getInputLatencyDefault() {
        return 60;
    }
    
    public boolean isAntialiased(){
        return true;
    }

    public void g_setMainMode(MainMode mainMode) {
        userPrefs.putInt("g.switchmode", mainMode.code);
    }

    /**
     * The code of each MainMode is used as its index into values(), so codes must match
     * declaration order.
     */
    public MainMode gui_getMainMode() {
        int index = userPrefs.getInt("g.switchmode", MainMode.MAINMODE_MIXER.code);

        //switch to mixer mode on index too high
        if (index >= MainMode.values().length) {
            index = MainMode.MAINMODE_MIXER.code;
        } //switch to mixer mode if vst/itunes mode was selected
        else if (index == MainMode.MAINMODE_EXTERNAL_ITUNES.code) {
            index = MainMode.MAINMODE_MIXER.code;
        } else if (index == MainMode.MAINMODE_EXTERNAL_VST.code) {
            if (UMS.compareVersions(SystemPreferences.getInstance().getAppVersion(), "4.0.0") <= 0) {
                index = MainMode.MAINMODE_MIXER.code;
            }
        }

        MainMode m = MainMode.values()[index];
        return m;
    }

    public synchronized void fa_set_selected_group(String path) {
        userPrefs.put("fa.set_selected_group", path);
    }

    public String fa_get_selected_group() {
        return userPrefs.get("fa.set_selected_group", "");
    }

    public boolean isCheckFAConsistencyEnabled() {
        return userPrefs.getBoolean("fa.consistency_check", false);
    }

    public synchronized void setCheckFAConsistencyEnabled(boolean state) {
        userPrefs.putBoolean("fa.consistency_check", state);
    }
    /**
     * Holds the layout settings read by load; it is replaced by the decoded map or by a new empty
     * map.
     */
    private HashMap<String, String> layoutSettingsCache = new HashMap<String, String>();

}
