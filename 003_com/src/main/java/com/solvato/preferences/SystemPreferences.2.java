package com.solvato.preferences;

import com.jidesoft.swing.FolderChooser;
import com.l2fprod.common.swing.JFontChooser;
import com.solvato.app.IgnoredPreferencesKey;
import com.solvato.app.Preferences_HC;
import com.solvato.id3.TrackFormat;
import com.solvato.id3.Track2;
import com.solvato.main.view.swingcomponents.MyUMJTable;
import com.solvato.main.view.swingcomponents.UMJTree;
import com.solvato.model.Player_IF;
import com.solvato.model.pn.Frequency;
import com.solvato.model.pn.MixerQuality;
import com.solvato.model.pn.ScratchingQuality;
import com.solvato.model.pn.SoundSystem;
import com.solvato.model.pn.TimeStretchingQuality;
import com.solvato.widgets.video.VideoMixController;
import com.solvato.widgets.video.chroma.TransitionEffect;
import com.solvato.widgets.video.visualization.Visual;
import com.solvato.widgets.video.visualization.VisualManager;

import java.awt.Color;
import java.awt.Font;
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
import org.jdesktop.swingx.JXTable;

public class SystemPreferences extends SolvaToPreferences
{
    /**
     * These cached values stay null until their getter first reads the store. Each setter writes
     * the store and then the cache, so the two stay equal.
     */
    private Integer cachedServerInstance;
    private Integer integerSetting2;
    private Integer banderoleShowtime;
    private Integer cachedValue;
    private Color color;
    private Visual currentVisual;
    private Float chromaIntensity;
    private boolean flag = false;
    private Font livetextFont = null;
    private Font livetextFontCache = null;
    private Font limitedLivetextFont = null;

    /**
     * Small and normal variants are cached separately. The small one caps the size at 24, so a
     * stored 36 gives 36 normal and 24 small.
     */
    public Font getLivetextFont(boolean isSmall)
    {
        if(isSmall && limitedLivetextFont!=null)
            return limitedLivetextFont;
        
        if(!isSmall && livetextFont!=null)
            return livetextFont;
        
        String name = userPrefs.get("video.livetext.font.name", null);
        int style = userPrefs.getInt("video.livetext.font.style", Font.BOLD);
        int size =  userPrefs.getInt("video.livetext.font.size", 24);

        if(isSmall)
            size = Math.min(size, 24);
        
        if(name==null || name.length()<=0)
        {
            name = "Arial Black";
            Font fD = new Font(name, Font.PLAIN, size);
            // AWT substitutes another face for an unknown name, so the font name only matches when
            // Arial Black is really present. In that case the style becomes PLAIN. Otherwise the
            // stored style, BOLD by default, applies to the substitute.
            if(fD.getFontName().equals(name))
                style = Font.PLAIN;
        }
        
        if(isSmall)
        {
            limitedLivetextFont = new Font(name, style, size);
            return limitedLivetextFont;
        }
        else
        {
            livetextFont = new Font(name, style, size);
            return livetextFont;
        }
    }
    
    public Font getPlayerLivetextFont()
    {
        return getPlayerLivetextFont(false);
    }
    
    /**
     * Clearing the caches makes the next getter rebuild the font from the values just stored.
     * limitedLivetextFont is the small-size cache shared with getLivetextFont, so whichever getter
     * runs first afterwards fills it from its own keys. The refresh comes after the writes so the
     * controller sees the new font.
     */
    public void setPlayerLivetextFont(Font font)
    {
        userPrefs.put("video.player.livetext.font.name", font.getName());
        userPrefs.putInt("video.player.livetext.font.style", font.getStyle());
        userPrefs.putInt("video.player.livetext.font.size",  font.getSize());
        
        livetextFontCache = null;
        limitedLivetextFont = null;
        VideoMixController.getInstance().refreshLivetextFont();
    }
    
    /**
     * Same scheme as getLivetextFont, but with its own keys and defaults (Lucida Grande, plain,
     * 13) and its own normal-size cache.
     */
    public Font getPlayerLivetextFont(boolean isSmall)
    {
        if(isSmall && limitedLivetextFont!=null)
            return limitedLivetextFont;
        
        if(!isSmall && livetextFontCache!=null)
            return livetextFontCache;

        String name = userPrefs.get("video.player.livetext.font.name", "Lucida Grande");
        int style = userPrefs.getInt("video.player.livetext.font.style", Font.PLAIN);
        int size =  userPrefs.getInt("video.player.livetext.font.size", 13);

        if(isSmall)
            size = Math.min(size, 24);
        
        if(name==null || name.length()<=0)
        {
            name = "Arial Black";
            Font fD = new Font(name, Font.PLAIN, size);
            if(fD.getFontName().equals(name))
                style = Font.PLAIN;
        }

        if(isSmall)
        {
            limitedLivetextFont = new Font(name, style, size);
            return limitedLivetextFont;
        }
        else
        {
            livetextFontCache = new Font(name, style, size);
            return livetextFontCache;
        }
    }
    
    public boolean getLivetextUppercase()
    {
        boolean uc = userPrefs.getBoolean("video.livetext.uppercase", true);
        return uc;
    }
    
    public void setLivetextUppercase(boolean uc)
    {
        userPrefs.putBoolean("video.livetext.uppercase", uc);
    }
    
    public Integer getLivetextAlignment()
    {
        // Read once, then served from the cache until setLivetextAlignment replaces it.
        if( cachedServerInstance == null)
            cachedServerInstance = (Integer)userPrefs.getInt("video.livetext.align",0);
        
        return cachedServerInstance;
    }
    
    public void setLivetextAlignment(int align)
    {
            userPrefs.putInt("video.livetext.align", align);
            cachedServerInstance=(Integer)align;
    }
    
    public void setLivetextAlignmentYPos(int pos)
    {
            userPrefs.putInt("video.livetext.align.ypos", pos);
            integerSetting2 = (Integer)pos;
    }
    
    public Integer getLivetextAlignmentYPos()
    {
        if( integerSetting2 == null)
            integerSetting2 = (Integer)userPrefs.getInt("video.livetext.align.ypos",50);
        
        return integerSetting2;
    }
    
    public void setBanderoleShowtime(int seconds)
    {
            userPrefs.putInt("video.banderole.showtime", seconds);
            banderoleShowtime =  Integer.valueOf(seconds);
    }
    
    public Integer getBanderoleShowtime()
    {
        if( banderoleShowtime == null)
            banderoleShowtime = userPrefs.getInt("video.banderole.showtime",7);
        
        return banderoleShowtime;
    }
    
    /**
     * Values greater than the number of transition effects are replaced by the NORMAL id before
     * storing.
     */
    public void setVideoTransitionmode(int value)
    {
    	if(value>TransitionEffect.values().length)
    		value = TransitionEffect.NORMAL.getId();
    	
            userPrefs.putInt("video.transition.mode", value);
            cachedValue = value;
    }
    
    public Integer getVideoTransitionmode()
    {
        if( cachedValue == null)
            cachedValue = (Integer)userPrefs.getInt("video.transition.mode",0);
        
        // The same check runs on read, so an out-of-range stored value is never returned. Only the
        // cache gets the replacement; the store keeps the old value.
        if(cachedValue>TransitionEffect.values().length)
        	cachedValue = TransitionEffect.NORMAL.getId();

        
        return cachedValue;
    }
    
    public Color getLivetextColor()
    {
        // The colour is stored as the packed int from getRGB. Color(int) reads it back as opaque,
        // so any alpha is not restored.
        if(color==null)
            color = new Color(userPrefs.getInt("video.livetext.color", Color.WHITE.getRGB()));
        
        return color;
    }
    
    public void setLivetextColor(Color color)
    {
            userPrefs.putInt("video.livetext.color", color.getRGB());
            this.color = color;
        VideoMixController.getInstance().refreshLivetextFont();
    }

    
    /**
     * True only when the stored flag is set and one of the four video modes is active.
     */
    public boolean isShowWebcam()
    {
        if(userPrefs.getBoolean("video.webcam.show", false))
            if(InstanceModeChecker.isFirstVideoMode() || InstanceModeChecker.isSecondVideoMode() || InstanceModeChecker.isThirdVideoMode() || InstanceModeChecker.isFourthVideoMode())
                return true;
            
        return false;
    }

    public void setShowWebcam(boolean showwebcam)
    {
            // Outside the four video modes the call is ignored and the stored value stays as it
            // was.
            if(InstanceModeChecker.isFirstVideoMode() || InstanceModeChecker.isSecondVideoMode() || InstanceModeChecker.isThirdVideoMode() || InstanceModeChecker.isFourthVideoMode())
                userPrefs.putBoolean("video.webcam.show", showwebcam);
    }

    public boolean isWebcamChroma()
    {
        if((InstanceModeChecker.isFirstVideoMode() || InstanceModeChecker.isSecondVideoMode() || InstanceModeChecker.isThirdVideoMode() || InstanceModeChecker.isFourthVideoMode()))
            if(userPrefs.getBoolean("video.webcam.chroma", false))
                return true;
            
        return false;
    }

    public void setWebcamChroma(boolean webcamChroma)
    {
        if(InstanceModeChecker.isFirstVideoMode() || InstanceModeChecker.isSecondVideoMode() || InstanceModeChecker.isThirdVideoMode() || InstanceModeChecker.isFourthVideoMode())
            userPrefs.putBoolean("video.webcam.chroma", webcamChroma);
    }

    public float getChromaIntensity()
    {
        if(chromaIntensity==null)
            chromaIntensity = userPrefs.getFloat("video.webcam.chroma.intensity", 1.0f);
        
        return chromaIntensity;
    }
    
    public void setChromaIntensity(float intensity)
    {
        userPrefs.putFloat("video.webcam.chroma.intensity", intensity);
        chromaIntensity = intensity;
    }
    
    public int getWebcamAlignment()
    {
        return userPrefs.getInt("video.webcam.alignment", 4);
    }

    public void setWebcamAlignment(int alignment)
    {
            userPrefs.putInt("video.webcam.alignment", alignment);
    }

    public float getWebcamSize()
    {
        return userPrefs.getFloat("video.webcam.size", 0.3f);
    }

    public void setWebcamSize(float size)
    {
            userPrefs.putFloat("video.webcam.size", size);
    }

    public float getWebcamTransparency()
    {
        return userPrefs.getFloat("video.webcam.transparency", 0.666666666666667f);
    }

    public void setWebcamTransparency(float transparency)
    {
            userPrefs.putFloat("video.webcam.transparency", transparency);
    }

    public float getWebcamMargin()
    {
        return userPrefs.getFloat("video.webcam.margin", 0.05f);
    }

    public void setWebcamMargin(float margin)
    {
            userPrefs.putFloat("video.webcam.margin", margin);
    }
    
    /**
     * Outside the video modes this returns false whatever is stored, while the setter below writes
     * in every mode.
     */
    public boolean isVisualizationEnabled()
    {
        if(InstanceModeChecker.isFirstVideoMode() || InstanceModeChecker.isSecondVideoMode() || InstanceModeChecker.isThirdVideoMode() || InstanceModeChecker.isFourthVideoMode())
        {
            boolean visualEnabled = userPrefs.getBoolean("video.visualization", true);
            return visualEnabled;
        }
        return false;
    }
    
    public void setVisualizationEnabled(boolean val)
    {
        userPrefs.putBoolean("video.visualization", val);
    }
    
    public boolean isBlurbEnabled()
    {
        if(InstanceModeChecker.isFirstVideoMode() || InstanceModeChecker.isSecondVideoMode() || InstanceModeChecker.isThirdVideoMode() || InstanceModeChecker.isFourthVideoMode())
        {
            boolean blurbEnabled = userPrefs.getBoolean("video.blurb.active", true);
            return blurbEnabled;
        }
        return false;
    }
    
    public void setBlurbEnabled(boolean val)
    {
        userPrefs.putBoolean("video.blurb.active", val);
    }
    
    public boolean isIsAlwaysNoCover()
    {
        boolean isAlwaysNoCover = userPrefs.getBoolean("video.blurb.alwaysnocover", false);
        return isAlwaysNoCover;
    }
    
    public void setAlwaysNoCover(boolean val)
    {
        userPrefs.putBoolean("video.blurb.alwaysnocover", val);
    }
    
    /**
     * Lookup order: the stored visual URL, then the system visual named "Abstract 1", then the
     * first system visual. The last step needs at least one system visual. A malformed stored URL
     * is logged and falls through. The result is cached, and a fallback is not written back to the
     * store.
     */
    public Visual getVisual()
    {   
        if(currentVisual==null)
        {
            String xml=null;
            if((xml=userPrefs.get("video.visual.file", null))!=null)
            {
                URL url = null;
                try {url = new URL(xml);}
                catch (MalformedURLException e) { logger.log(Level.WARNING, "", e);}
                if(url!=null)
                {
                    currentVisual = VisualManager.getInstance().loadVisual(url);
                }
            }
            if(currentVisual==null)
            {
                Visual v1 = null;
                
                ArrayList<Visual> systemVisuals = VisualManager.getInstance().getSystemVisuals();
                String defaultVisualisationName = "Abstract 1";
                for(Visual v : systemVisuals)
                {
                    v1 = v;
                    if(v1.getName().equals(defaultVisualisationName))
                    {
                        currentVisual = v1;
                        break;
                    }
                }

                if(currentVisual==null)
                    currentVisual = systemVisuals.get(0);
            }
        }
        return currentVisual;
    }
    
    public void setVisual(Visual v)
    {
        // Stored as the URL's external form so getVisual can parse it back with new URL.
        userPrefs.put("video.visual.file", v.getXmlFile().toExternalForm());
        currentVisual=v;
    }

    public String getNetworkcamURL()
    {
        return userPrefs.get("video.networkcam.url", null);
    }

    public String getLiveStreamURL()
    {
        return userPrefs.get("video.livestream.url", null);
    }
    
    public void setNetworkcamURL(String url)
    {
        userPrefs.put("video.networkcam.url", url);
    }
    
    public void setLiveStreamURL(String url)
    {
        userPrefs.put("video.livestream.url", url);
    }
    
    public String getNetworkcamUsername()
    {
        return userPrefs.get("video.networkcam.username", null);
    }
    
    public void setNetworkcamUsername(String username)
    {
        userPrefs.put("video.networkcam.username", username);
    }
    
    public String getNetworkcamPassword()
    {
        return userPrefs.get("video.networkcam.psw", null);
    }
    
    public void setNetworkcamPassword(String psw)
    {
            String pdone = psw;
        userPrefs.put("video.networkcam.psw", pdone);
    }
    
    public URL getDefaultWebcamImage()
    {
        return this.getClass().getResource("/res/pics/widgets/video/um4-logo.png");
    }

    
    private static String appDir = "apps" + File.separator + "musicplayer";
    public File fa_getMusicPlayerAppDirectory()
    {
        // Created on first access, so callers get a directory under the data directory without
        // creating it themselves.
        File dir = new File(getUMDataDirectory(), appDir);
        if(!dir.exists())
            dir.mkdirs();
        return dir;
    }
    
    public File fa_getDefaultMusicLibraryExportDirectory()
    {
        File dir = new File(getUMDataDirectory(), "musiclibrary-exports");
        if(!dir.exists())
            dir.mkdirs();
        return dir;
    }
    
    /**
     * A stored directory is used only while it still exists. Otherwise the default export
     * directory is returned and the stored path is left untouched.
     */
    public File fa_getMusicLibraryExportDirectory()
    {
        String path = userPrefs.get("famusiclibrary_export_dir", null);
        if(path!=null && new File(path).exists())
            return new File(path);
        return fa_getDefaultMusicLibraryExportDirectory();
    }
    
    public void fa_setMusicLibraryExportDirectory(File file)
    {
        userPrefs.put("famusiclibrary_export_dir", file.getAbsolutePath());
    }
    
    private synchronized void init()
    {
        init(true);
    }
    
    /**
     * Startup order matters here. The locale is applied first, then the two system-property
     * switches and the track display format, then the one-time migration, and last the layout
     * settings file. That file is read only after accountUserID points at it.
     */
    private synchronized void init(boolean initLocale)
    {
        if(initLocale)
            setLocale(getLocale());

        //check if model is switched off
        String value = System.getProperty("solvato.model.off", "false");
        // Only the exact string "true" switches the model off.
        if(value.equals("true"))
        {
            Player_IF.MODEL_OFF = true;
            logger.info("Switch model off");
        }

        String value2;
        try {
            value2 = System.getProperty("solvato.skinning.debug", "false");
            // Boolean.valueOf(String) is true only for "true", ignoring case, and false for
            // anything else.
            flag = Boolean.valueOf(value2);
        }
        catch(Exception e)
        {
            logger.log(Level.WARNING, "", e);
        }

        Track2.setTrackFormat(gui_getID3TrackDisplayFormatPattern(), gui_getID3TrackZeroPadding());

        /*
         * Look for a version of SolvaTo to copy existing preferences from:
         */
        if(isUM6PreferencesIsEmpty())
        {
            // Autosave is off during the bulk copy so that each put does not trigger its own save.
            // It is switched back on afterwards, and flush() then writes the migrated values in
            // one go.
            setAutoSave(false);
            // Only the first matching older store is copied, checked from newest to oldest, and
            // only when the current store is empty. The 503 and 5 copies pass false, so every key
            // is taken. The older copies go through copyPrefs(Preferences), which applies the
            // ignore list.
            if(isUM503PreferencesExists())
            {
                logger.info("first use of SolvaTo6...sysprefs empty...copy prefs from SolvaTo503...");
                copyPrefsFromSolvaTo503(false);
            }
            else if(isUM5PreferencesExists())
            {
                logger.info("first use of SolvaTo503...sysprefs empty...copy prefs from SolvaTo5...");
                copyPrefsFromSolvaTo5(false);
            }
            else if(isUM4PreferencesExists())
            {
                logger.info("first use of SolvaTo5...sysprefs empty...copy prefs from SolvaTo5...");
                copyPrefsFromSolvaTo4();
            }
            else if(isUM3PreferencesExists())
            {
                logger.info("first use of SolvaTo4...sysprefs empty...copy prefs from SolvaTo4...");
                copyPrefsFromSolvaTo3();
            }
            else if(isUM2PreferencesExists())
            {
                logger.info("first use of SolvaTo3...sysprefs empty...copy prefs from SolvaTo2...");
                copyPrefsFromSolvaTo2();
            }
            setAutoSave(true);
            flush();
        }

        // accountUserID holds the full path of the XML file that load() decodes.
        accountUserID = this.getUMDataDirectory().getAbsolutePath() + File.separator + "solvato_prefs.xml";
        this.load();
    }
    
    
    private static ArrayList<String> ignoredKeyNames;

    private static IgnoredPreferencesKey[] ignoredPreferencesKeys;

    /**
     * A non-empty stored value is used as the language of the locale. Otherwise only the language
     * of the JVM default is taken and the country is dropped.
     */
    public Locale getLocale()
    {
        /* First, look in the stored preferences: */
        String locStr = userPrefs.get("g.locale", null);
        if(locStr!=null && locStr.length()>0)
        {
            return new Locale(locStr);
        }

        /* Otherwise, use the language of the jvm default locale: */
        return new Locale(Locale.getDefault().getLanguage());
    }
    
    /**
     * Stored first, then set as the default locale on each Swing class listed, including the
     * library and custom components.
     */
    public void setLocale(Locale l)
    {
        userPrefs.put("g.locale", l.toString());

        JLabel.setDefaultLocale                         (l);
        JPopupMenu.setDefaultLocale                     (l);
        JComponent.setDefaultLocale                     (l);
        JMenuItem.setDefaultLocale                      (l);
        JMenu.setDefaultLocale                          (l);
        JCheckBox.setDefaultLocale                      (l);
        JTable.setDefaultLocale                         (l);
        JXTable.setDefaultLocale                        (l);
        UIManager.getDefaults().setDefaultLocale        (l);
        MyUMJTable.setDefaultLocale                     (l);
        UMJTree.setDefaultLocale                        (l);
        FolderChooser.setDefaultLocale                  (l);
        JFontChooser.setDefaultLocale                   (l);
    }

    public String gui_getID3TrackDisplayFormatPattern()
    {
        TrackFormat tf = gui_getID3TrackDisplayFormat();
        if(tf.equals(TrackFormat.TRACKFORMAT_CUSTOM))
        {
            return gui_getID3TrackCustomDisplayFormat();
        }

        return tf.pattern;
    }

    public TrackFormat gui_getID3TrackDisplayFormat()
    {
        int index = gui_getID3TrackDisplayFormatIndex();
        return TrackFormat.fromId(index);
    }

    /**
     * With no custom pattern stored, this uses the pattern of the selected format index, or
     * TRACKFORMAT_1 when the index maps to no format.
     */
    public String gui_getID3TrackCustomDisplayFormat()
    {
        String pattern = userPrefs.get("gui.id3.track_df", null);

        if(pattern == null)
        {
            TrackFormat tf = TrackFormat.fromId(gui_getID3TrackDisplayFormatIndex());
            if(tf == null ) tf = TrackFormat.TRACKFORMAT_1;
            pattern = tf.pattern;
        }

        return pattern;
    }

    public int gui_getID3TrackDisplayFormatIndex()
    {
        return Preferences_HC.getInt(userPrefs, "gui.id3.track_dfindex", 0, 0, TrackFormat.values().length - 1);
    }

    public int gui_getID3TrackZeroPadding()
    {
        return Preferences_HC.getInt(userPrefs, "gui.id3.track_zeropadding", 0, 1, 10);
    }

    public void copyPrefsFromSolvaTo2()
    {
        copyPrefs(this.getUM2Preferences());
    }

    public void copyPrefsFromSolvaTo3()
    {
        copyPrefs(this.getUM3Preferences());
    }

    public void copyPrefsFromSolvaTo4()
    {
        copyPrefs(this.getUM4Preferences());
    }
    

    public void copyPrefsFromSolvaTo5()
    {
        copyPrefsFromSolvaTo5(true);
    }

    public void copyPrefsFromSolvaTo5(boolean lookInIgnoreList)
    {
        copyPrefs(this.getUM5Preferences(), lookInIgnoreList);
    }

    public void copyPrefsFromSolvaTo503(boolean lookInIgnoreList)
    {
        copyPrefs(this.getUM503Preferences(), lookInIgnoreList);
    }

    private void copyPrefs(Preferences preferences)
    {
        copyPrefs(preferences, true);
    }

    /**
     * A null source does nothing. Only the keys of this node are copied, not its child nodes, and
     * every value is copied as a string. When lookInIgnoreList is true, keys found in
     * ignoredKeyNames are skipped. Only keys() throws BackingStoreException, so on that failure
     * nothing is copied.
     */
    private void copyPrefs(Preferences preferences, boolean lookInIgnoreList)
    {
        if(preferences==null)
            return;

        try
        {
            String keys[] = preferences.keys();
            for(String key : keys)
            {
                String value = preferences.get(key, null);

                if(!lookInIgnoreList || !ignoredKeyNames.contains(key))
                {
                    userPrefs.put(key, value);
                }
            }
        }
        catch (BackingStoreException e)
        {
            logger.log(Level.WARNING, "", e);
        }
    }
    

    private String accountUserID = null;

    /**
     * A missing file leaves an empty map. Any decoding failure is logged and also leaves an empty
     * map, including a file whose top object is not a HashMap, since the cast then throws inside
     * the try. The stream and decoder are closed in every case.
     */
    public synchronized void load()
    {
        XMLDecoder d = null;
        FileInputStream fin = null;
        try
        {
            fin = new FileInputStream(accountUserID);
        }
        catch (FileNotFoundException e1)
        {
        }
        if(fin==null)
        {
            layoutSettingsCache = new HashMap<String, String>();
            return;
        }
        
        try
        {
            d = new XMLDecoder(new BufferedInputStream( fin ));
            layoutSettingsCache = 
                (HashMap<String, String>)d.readObject();
        }
        catch(Exception e)
        {
            logger.log(Level.WARNING, "", e);
            layoutSettingsCache = new HashMap<String, String>();
            return;
        }
        finally
        {
            try
            {
                if(fin!=null)
                {
                    fin.close();
                }
            }
            catch(IOException e2)
            {
                logger.log(Level.WARNING, "", e2);
            }

            if(d!=null)
            d.close();
        }
    }
    
    @Override
    public Preferences getUserPrefs()
    {
        return userPrefs;
    }

    @Override
    public void preferenceChange(PreferenceChangeEvent evt)
    {
    }
    
    private HashMap<String,String> layoutSettingsCache = new HashMap<String, String>();

    ///////////////////////Audio Settings//////////////////////////////////

    public Frequency audio_getFrequency()
    {
        // The stored value is matched against each Frequency's rate. Anything unmatched gives
        // FREQUENCY_44100.
        int id = userPrefs.getInt("audio.frequency", 44100);

        for(Frequency f : Frequency.values())
            if(f.getFrequency() == id)
                return f;

        return Frequency.FREQUENCY_44100;
    }


    public MixerQuality audio_getMixerQuality()
    {
        // The stored id is bounded by the LOW and HIGHEST ids. An id inside that range with no
        // matching quality still falls back to the NORMAL default.
        int id = Preferences_HC.getInt(userPrefs, "audio.mixer_quality", audio_getMixerQualityDefault().getId(),
                MixerQuality.MIXER_QUALITY_LOW.getId(), MixerQuality.MIXER_QUALITY_HIGHEST.getId());

        for(MixerQuality q : MixerQuality.values())
            if(q.getId() == id)
                return q;

        return audio_getMixerQualityDefault();
    }

    public MixerQuality audio_getMixerQualityDefault()
    {
        return MixerQuality.MIXER_QUALITY_NORMAL;
    }

    public int audio_getPreferredASIODriver()
    {
        return userPrefs.getInt("audio.pref_asio_driver", 0);
    }

    public String audio_getPreferredASIODriverName()
    {
        return userPrefs.get("audio.pref_asio_driver_name", "");
    }

    public void audio_setPreferredASIODriverName(String name)
    {
        // Preferences.put throws NullPointerException for a null value, so null is stored as an
        // empty string.
        if(name==null) name = "";
        userPrefs.put("audio.pref_asio_driver_name", name);
    }

    public ScratchingQuality audio_getScratchingQuality()
    {
        // An id with no matching quality falls back to the LOW default.
        int id = userPrefs.getInt("audio.scratching_quality", audio_getScratchingQualityDefault().getId());
            
        for(ScratchingQuality q : ScratchingQuality.values())
            if(q.getId() == id)
            return q;

        return audio_getScratchingQualityDefault();
    }

    public ScratchingQuality audio_getScratchingQualityDefault()
    {
        return ScratchingQuality.SCRATCHING_QUALITY_LOW;
    }

    public double audio_getSilenceDetectionThreshold()
    {
        // Clamped to the range -95 to -10, with -42 as the default. A stored -120 reads as -95 and
        // a stored 0 reads as -10.
        return Math.min(Math.max(userPrefs.getDouble("audio.sd.trh", -42d), -95d), -10d);
    }

    public SoundSystem audio_getSoundSystem()
    {
        int ss = userPrefs.getInt("audio.soundsystem", 0);
        return SoundSystem.getSoundSystemByID(ss);
    }

    public TimeStretchingQuality audio_getTimeStretchingQuality()
    {
        // An id with no matching quality falls back to the default quality.
        int id = userPrefs.getInt("audio.time_strech_quality", audio_getTimeStretchingQualityDefault().getId());
        for(TimeStretchingQuality q : TimeStretchingQuality.values())
            if(q.getId() == id)
            return q;

        return audio_getTimeStretchingQualityDefault();
    }
}
