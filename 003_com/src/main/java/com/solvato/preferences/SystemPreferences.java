package com.solvato.preferences;

import com.solvato.app.AppMetaData;
import com.solvato.app.IgnoredPreferencesKey;
import com.solvato.mixlr.BroadcastDAO;
import com.solvato.options.video.LockFunctionEnum;
import com.solvato.util.HC_OS;
import com.solvato.util.UrlConverter;
import com.solvato.widgets.video.VideoMixConfig;
import com.solvato.widgets.video.VideoMixController;
import com.solvato.widgets.video.VideoMixPreviewWidget;
import com.solvato.widgets.video.VideoTransitionEnum;
import com.solvato.widgets.video.blurb.Blurb;
import com.solvato.widgets.video.blurb.BlurbManager;
import com.solvato.widgets.video.visualization.Visual;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.jar.Attributes;
import java.util.logging.Level;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import org.jetbrains.annotations.VisibleForTesting;

public class SystemPreferences extends SolvaToPreferences
{
    /**
     * The id is what gets persisted, so existing ids must not change. The name is the localised
     * label shown by toString.
     */
    public enum Scale
    {
        NORMAL(0, VideoMixConfig.i18n("scale/normal")),
        STRETCH(1, VideoMixConfig.i18n("scale/stretch")),
        FILL(2, VideoMixConfig.i18n("scale/fill"));
        public int id;
        public String name;

        Scale(int id, String name)
        {
            this.id = id;
            this.name = name;
        }

        /**
         * Maps a stored numeric id back to a Scale; any unknown id yields FILL. This overload
         * takes an int, so it does not replace Enum.valueOf(String).
         */
        static public Scale valueOf(int id)
        {
            for(Scale scale: values())
                if (scale.id == id)
                    return scale;
            return FILL;
        }

        @Override
        final public String toString()
        {
            return this.name;
        }
    }

    private static boolean refreshShortcutsFlag = false;
    /**
     * Writers change the wrapper; other code gets only the read-only view through
     * openGLLockedProperty.
     */
    public static ReadOnlyBooleanWrapper openGLLocked = new ReadOnlyBooleanWrapper();
    private static volatile SystemPreferences instance;
    private static ArrayList<String> ignoredKeyNames;
    private static String encryptedMusicSharingPath = "musicsharing" + File.separator + "encrypted";
    private static String decryptedMusicSharingPath = "musicsharing" + File.separator + "decrypted";
    private static String musicPlayerAppPath = "apps" + File.separator + "musicplayer";
    private static IgnoredPreferencesKey[] ignoredPreferencesKeys;
    private String accountUserID = null;
    private Boolean videoTilingEnabled;
    private boolean beatEffectEnabled;
    private LockFunctionEnum lockMode = LockFunctionEnum.LOCK_OFF;
    private Scale backgroundScale;
    private VideoTransitionEnum slideshowTransition;
    private Integer alignment;
    private Float size;
    private Float cachedFloat;
    private Float margin;
    private Boolean showLivetext;
    private Integer livetextAlignment;
    private Integer livetextOffset;
    private Integer livetextWidth;
    private Integer livetextHeight;
    private Color livetextColor;
    private Blurb blurb;
    private Visual visual;
    private Float visualIntensity;
    private Boolean contextSharing;
    private Boolean enabledFlag;
    private Integer storedValue;
    private Attributes manifestAttributes;
    private boolean initialized = false;
    private HashMap<String, String> stringSettings = new HashMap<>();
    private BroadcastDAO broadcastDAO;
    private Font livetextFont = null;
    private Font livetextFontCache = null;
    private Font limitedLivetextFont = null;

    /**
     * Both collections name the same eight keys in the same order: one as plain names, one with
     * value types. Adding a key means adding it to both.
     */
    static
    {
        ignoredKeyNames = new ArrayList<>();
        ignoredKeyNames.add("g.puid");
        ignoredKeyNames.add("g.puid_ve");
        ignoredKeyNames.add("g.skin");
        ignoredKeyNames.add("g.skin_colorscheme");
        ignoredKeyNames.add("fa.db_dir");
        ignoredKeyNames.add("master.mr.output_location");
        ignoredKeyNames.add("g.version");
        ignoredKeyNames.add("g.productid");

        ignoredPreferencesKeys = new IgnoredPreferencesKey[]{
                new IgnoredPreferencesKey("g.puid", Integer.class, false),
                new IgnoredPreferencesKey("g.puid_ve", Integer.class, false),
                new IgnoredPreferencesKey("g.skin", String.class, false),
                new IgnoredPreferencesKey("g.skin_colorscheme", String.class, false),
                new IgnoredPreferencesKey("fa.db_dir", String.class, false),
                new IgnoredPreferencesKey("master.mr.output_location", String.class, false),
                new IgnoredPreferencesKey("g.version", String.class, false),
                new IgnoredPreferencesKey("g.productid", String.class, false)};
    }

    private SystemPreferences(AppMetaData appMetaData, boolean initLocale)
    {
        super(appMetaData);
        init(initLocale);
    }

    public static synchronized SystemPreferences getInstance()
    {
        return getInstance(true);
    }

    /**
     * Double-checked creation. The volatile field makes the fully built instance visible to
     * threads that skip the lock. initLocale only matters for the call that creates the instance;
     * later calls ignore it.
     */
    public static SystemPreferences getInstance(boolean initLocale)
    {
        if (instance == null)
        {
            synchronized (SystemPreferences.class)
            {
                if (instance == null)
                {
                    instance = new SystemPreferences(MetaDataProvider.getAppMetaData(), initLocale);
                }
            }
        }
        return instance;
    }

    /**
     * Replaces any existing instance unconditionally, without locale initialisation, so tests can
     * start from given metadata.
     */
    @VisibleForTesting
    public static synchronized void initForTesting(AppMetaData meta)
    {
        instance = new SystemPreferences(meta, false);
    }

    public static boolean isRefreshShortcuts()
    {
        return refreshShortcutsFlag;
    }

    public static void refreshShortcuts(boolean b)
    {
        refreshShortcutsFlag = b;
    }

    /**
     * Decodes the "name,style,size" form written by _encodeFont. A missing or non-numeric style or
     * size keeps its default, plain (0) and 10, so "Arial,1,14" gives Arial bold 14 and "Arial"
     * alone gives Arial plain 10. If the style parses but the size does not, the parsed style is
     * kept.
     */
    private static Font _decodeFont(String fontCode)
    {
        String[] fontCharacteristics = fontCode.split(",");
        int fontStyle = 0;
        int fontSize = 10;
        // The catch also absorbs the ArrayIndexOutOfBoundsException raised when the code has fewer
        // than three parts. Index 0 is always present, because split returns at least one element.
        try
        {
            fontStyle = Integer.parseInt(fontCharacteristics[1]);
            fontSize = Integer.parseInt(fontCharacteristics[2]);
        }
        catch (Exception e)
        {
        }
        return new Font(fontCharacteristics[0], fontStyle, fontSize);
    }

    /**
     * Writes the form that _encodeFont's counterpart _decodeFont reads back. A null font yields a
     * name with no style or size, which decodes as plain size 10.
     */
    private static String _encodeFont(Font font)
    {
        if (font == null)
        {
            return "sans serif";
        }
        else
        {
            return font.getName() + "," + font.getStyle() + "," + font.getSize();
        }
    }

    public int getMaximumFPS()
    {
        return userPrefs.getInt("video.fps", 25);
    }

    /**
     * The new rate is persisted and then applied to the running controller at once.
     */
    public void setMaximumFPS(int fps)
    {
        userPrefs.putInt("video.fps", fps);
        VideoMixController.getInstance().setMaximumFPS(fps);
    }

    /**
     * On 32-bit Windows the result is always 32, whatever is stored. Elsewhere the stored value is
     * used, with 64 as the default.
     */
    public int getMaximumVideoBuffer()
    {
        if (isWindows32bit())
        {
            return 32;
        }

        return userPrefs.getInt("video.videobuffer", (isWindows32bit() ? 32 : 64));
    }

    /**
     * A 32-bit JVM reports os.arch "x86" even on 64-bit Windows, so this checks the JVM's bitness,
     * not the OS's.
     */
    public boolean isWindows32bit()
    {
        if (HC_OS.isWindows() && (System.getProperty("os.arch").equals("x86")))
            return true;
        return false;
    }

    public void setMaximumVideoBuffer(int memory)
    {
        userPrefs.putInt("video.videobuffer", memory);
    }

    public int getQuality()
    {
        return userPrefs.getInt("video.quality", 50);
    }

    public void setQuality(int quality)
    {
        userPrefs.putInt("video.quality", quality);
    }

    /**
     * Read from the preferences once and then served from the field. The setter updates both, so
     * the two stay in step.
     */
    public boolean isContextSharing()
    {
        if (contextSharing == null)
        {
            contextSharing = userPrefs.getBoolean("video.contextsharing", true);
        }
        return contextSharing;
    }

    public void setContextSharing(boolean contextSharing)
    {
        userPrefs.putBoolean("video.contextsharing", contextSharing);
        this.contextSharing = contextSharing;
        VideoMixController.getInstance().refreshContextSharing();
    }

    public boolean isBlendingEnabled()
    {
        return userPrefs.getBoolean("video.blending", true);
    }

    public void setBlendingEnabled(boolean blendingEnabled)
    {
        userPrefs.putBoolean("video.blending", blendingEnabled);
        VideoMixController.getInstance().setBlendingEnabled(blendingEnabled);
    }

    public boolean isActivePreviewPlayerinPlaylist()
    {
        return userPrefs.getBoolean("pp.active.playlist", true);
    }

    public void setActivePreviewPlayerinPlaylist(final boolean isPreviewplayer_active)
    {
        userPrefs.putBoolean("pp.active.playlist", isPreviewplayer_active);
    }

    public boolean isActivePreviewPlayerinFileArchive()
    {
        return userPrefs.getBoolean("pp.active.filearchive", true);
    }

    public void setActivePreviewPlayerinFileArchive(final boolean isPreviewplayer_active)
    {
        userPrefs.putBoolean("pp.active.filearchive", isPreviewplayer_active);
    }

    public boolean isVideoTilingEnabled()
    {
        if (videoTilingEnabled == null)
        {
            videoTilingEnabled = userPrefs.getBoolean("video.tiling", false);
        }
        return videoTilingEnabled;
    }

    public void setVideoTilingEnabled(boolean videoTilingEnabled)
    {
        userPrefs.putBoolean("video.tiling", videoTilingEnabled);
        this.videoTilingEnabled = videoTilingEnabled;
    }

    public boolean isBeatEffectEnabled()
    {
        return beatEffectEnabled;
    }

    /**
     * Held only in memory: the value is never persisted, so it is false again after each start.
     */
    public void setBeatEffectEnabled(boolean beatEffectEnabled)
    {
        this.beatEffectEnabled = beatEffectEnabled;
        VideoMixController.getInstance().refreshContextSharing();
    }

    /**
     * Both branches re-read the stored id on every call. The field's initial LOCK_OFF is therefore
     * always replaced before it is returned. Unknown ids fall back to LOCK_VIDEO.
     */
    public LockFunctionEnum getLockMode()
    {
        if (lockMode == null)
        {
            int lockModeID = userPrefs.getInt("video.lock", LockFunctionEnum.LOCK_VIDEO.id);
            lockMode = LockFunctionEnum.fromId(lockModeID);
            if (lockMode == null)
            {
                lockMode = LockFunctionEnum.LOCK_VIDEO;
            }
        }
        else
        {
            int lockModeID = userPrefs.getInt("video.lock", LockFunctionEnum.LOCK_VIDEO.id);
            lockMode = LockFunctionEnum.fromId(lockModeID);
            if (lockMode == null)
            {
                lockMode = LockFunctionEnum.LOCK_VIDEO;
            }
        }
        return lockMode;
    }

    /**
     * The field is not updated here. getLockMode picks up the new value because it re-reads the
     * preference on each call.
     */
    public void setLockMode(LockFunctionEnum lockMode)
    {
        userPrefs.putInt("video.lock", lockMode.id);
    }

    public boolean isOpenGL_Lock()
    {
        return userPrefs.getBoolean("opengl.draw.on.off", false);
    }

    public void setOpenGL_Lock(boolean opengl_onoff)
    {
        userPrefs.putBoolean("opengl.draw.on.off", opengl_onoff);
    }

    public boolean isLoggedIn()
    {
        return userPrefs.getBoolean("login.logged.in", false);
    }

    /**
     * Logging out also clears the stored account id, so no id survives a logged-out state.
     */
    public void setLoggedIn(boolean hasLoggedIn)
    {
        userPrefs.putBoolean("login.logged.in", hasLoggedIn);
        if (!hasLoggedIn)
        {
            setAccountUserID(null);
        }
    }

    /**
     * Runs once per profile. A missing or zero schema version forces a logout, which also clears
     * the account id. Storing version 1 afterwards makes later calls no-ops.
     */
    public void enforceLoginSchemaMigration()
    {
        int i;

        if ((i = userPrefs.getInt("login.schema.version", 0)) <= 0)
        {
            setLoggedIn(false);
            userPrefs.putInt("login.schema.version", 1);
        }
    }

    /**
     * Returns the stored type string, "home" by default, and not a boolean.
     */
    public String isLoginDemoType()
    {
        return userPrefs.get("login.demo.type", "home");
    }

    public synchronized void setLoginDemoType(String hasDemoType)
    {
        userPrefs.put("login.demo.type", hasDemoType);
    }

    public boolean isVideoMode()
    {
        return userPrefs.getBoolean("video.mode.onoff", true);
    }

    public void setVideoMode(boolean videomode_onoff)
    {
        userPrefs.putBoolean("video.mode.onoff", videomode_onoff);
    }

    public boolean isValidOpengl()
    {
        return userPrefs.getBoolean("video.mode.onoff", true);
    }

    public void setValidOpengl(boolean isValidOpengl)
    {
        userPrefs.putBoolean("video.mode.onoff", isValidOpengl);
    }

    static public ReadOnlyBooleanProperty openGLLockedProperty()
    {
        return openGLLocked.getReadOnlyProperty();
    }

    public boolean isCrossfaderLocked()
    {
        return userPrefs.getBoolean("video.crossfader.locked", true);
    }

    /**
     * While locked, the crossfader widget is hidden and the controller is given NaN instead of a
     * position. Unlocking hands over the widget's current value.
     */
    public void setCrossfaderLocked(boolean crossfaderLocked)
    {
        userPrefs.putBoolean("video.crossfader.locked", crossfaderLocked);
        VideoMixPreviewWidget.crossfader.setVisible(!crossfaderLocked);
        VideoMixController.getInstance().setCrossfaderValue(crossfaderLocked ? Float.NaN : com.solvato.widgets.video.VideoMixPreviewWidget.crossfader.getValue());
    }

    public boolean isAutoMixing()
    {
        return userPrefs.getBoolean("video.crossfader.automix", false);
    }

    public void setAutoMixing(boolean autoMixing)
    {
        userPrefs.putBoolean("video.crossfader.automix", autoMixing);
        VideoMixController.getInstance().refreshAutoMixing();
    }

    public boolean isShowBackground()
    {
        return userPrefs.getBoolean("video.background.show", true);
    }

    public void setShowBackground(boolean showBackground)
    {
        userPrefs.putBoolean("video.background.show", showBackground);
        VideoMixController.getInstance().refreshBackgroundFile();
    }

    /**
     * A stored path that cannot be turned into a URL is logged and ignored. With no usable path
     * the bundled default image is returned.
     */
    public URL getBackgroundFile()
    {
        URL backgroundURL = null;
        String backgroundFile;

        if ((backgroundFile = userPrefs.get("video.background.file", null)) != null)
        {
            try
            {
                backgroundURL = UrlConverter.fileToURL(new File(backgroundFile));
            }
            catch (MalformedURLException e)
            {
                logger.log(Level.WARNING, "", e);
            }
        }
        if (backgroundURL == null)
        {
            backgroundURL = getDefaultBackgroundFile();
        }
        return backgroundURL;
    }

    /**
     * Only a file that exists at call time is stored. The controller is refreshed in either case.
     */
    public void setBackgroundFile(File file)
    {
        if ((file != null) && file.exists())
        {
            userPrefs.put("video.background.file", file.getPath());
        }
        else
        {
            userPrefs.put("video.background.file", null);
        }
        VideoMixController.getInstance().refreshBackgroundFile();
    }

    public URL getDefaultBackgroundFile()
    {
        return getClass().getResource("/res/pics/widgets/video/video_default_bg.png");
    }

    /**
     * Cached after the first resolution. The stored external URL form is parsed and resolved
     * through BlurbManager. A missing, malformed or unknown URL falls back to the first registered
     * blurb, which requires BlurbManager to hold at least one blurb.
     */
    public Blurb getBlurb()
    {
        if (blurb == null)
        {
            String url;

            if ((url = userPrefs.get("video.blurb.file", null)) != null)
            {
                URL urlO = null;
                try
                {
                    urlO = new URL(url);
                }
                catch (MalformedURLException e)
                {
                    logger.log(Level.WARNING, "", e);
                }
                if (urlO != null)
                {
                    blurb = BlurbManager.getInstance().getBlurb(urlO);
                }
            }
            if (blurb == null)
            {
                blurb = (Blurb) BlurbManager.getInstance().getBlurbs().get(0);
            }
        }
        return blurb;
    }

    /**
     * A null blurb is ignored and leaves both the preference and the cache unchanged. The URL is
     * stored in external form, the same form getBlurb parses back.
     */
    public void setBlurb(Blurb blurb)
    {
        if (blurb == null)
        {
            return;
        }
        userPrefs.put("video.blurb.file", blurb.getXmlFile().toExternalForm());
        this.blurb = blurb;
    }

    public Scale getBackgroundScale()
    {
        if (backgroundScale == null)
        {
            backgroundScale = Scale.valueOf(userPrefs.getInt("video.background.scale", Scale.FILL.id));
        }
        return backgroundScale;
    }

    public void setBackgroundScale(Scale scale)
    {
        userPrefs.putInt("video.background.scale", scale.id);
        backgroundScale = scale;
    }

    public boolean isShowSlideshow()
    {
        return userPrefs.getBoolean("video.slideshow.show", false);
    }

    public void setShowSlideshow(boolean showSlideshow)
    {
        userPrefs.putBoolean("video.slideshow.show", showSlideshow);
        VideoMixController.getInstance().refreshSlideshow();
    }

    public boolean isSlideshowRandom()
    {
        return userPrefs.getBoolean("video.slideshow.random", false);
    }

    public void setSlideshowRandom(boolean random)
    {
        userPrefs.putBoolean("video.slideshow.random", random);
        VideoMixController.getInstance().refreshSlideshow();
    }

    public int getSlideshowDelay()
    {
        return userPrefs.getInt("video.slideshow.delay", 5000);
    }

    public void setSlideshowDelay(int delay)
    {
        userPrefs.putInt("video.slideshow.delay", delay);
        VideoMixController.getInstance().refreshSlideshow();
    }

    public int getSlideshowTranstionDelay()
    {
        return userPrefs.getInt("video.slideshow.transition.delay", 400);
    }

    public void setSlideshowTranstionDelay(int delay)
    {
        userPrefs.putInt("video.slideshow.transition.delay", delay);
        VideoMixController.getInstance().refreshSlideshow();
    }

    public VideoTransitionEnum getSlideshowTransition()
    {
        if (slideshowTransition == null)
        {
            slideshowTransition = VideoTransitionEnum.fromId(userPrefs.getInt("video.slideshow.transition", VideoTransitionEnum.LAYER.id));
        }
        return slideshowTransition;
    }

    /**
     * The cache is set before persisting. The transition must not be null, since its id is read.
     */
    public void setSlideshowTransition(VideoTransitionEnum transition)
    {
        slideshowTransition = transition;
        userPrefs.putInt("video.slideshow.transition", transition.id);
    }

    /**
     * Without a stored directory the user's home directory is used.
     */
    public File getSlideshowDirectory()
    {
        return new File(userPrefs.get("video.slideshow.dir", System.getProperty("user.home")));
    }

    /**
     * Only an existing directory is stored. The slideshow is refreshed either way.
     */
    public void setSlideshowDirectory(File directory)
    {
        if ((directory != null) && directory.exists())
        {
            userPrefs.put("video.slideshow.dir", directory.getPath());
        }
        else
        {
            userPrefs.put("video.slideshow.dir", null);
        }
        VideoMixController.getInstance().refreshSlideshow();
    }

    /**
     * Demo, trial and free modes always show the logo, whatever is stored.
     */
    public boolean isShowLogo()
    {
        if (InstanceModeChecker.isDemoVersion() || InstanceModeChecker.isTrialVersion() || InstanceModeChecker.isFreeVersion())
        {
            return true;
        }

        return userPrefs.getBoolean("video.logo.show", true);
    }

    /**
     * In demo, trial and free modes true is stored regardless of the argument.
     */
    public void setShowLogo(boolean showLogo)
    {
        userPrefs.putBoolean("video.logo.show", showLogo || InstanceModeChecker.isDemoVersion() ||  InstanceModeChecker.isTrialVersion() || InstanceModeChecker.isFreeVersion());
        VideoMixController.getInstance().refreshLogoFile();
    }

    /**
     * The custom logo path is consulted only outside demo, trial and free modes. Otherwise, or if
     * the path cannot be converted, the bundled default logo is returned.
     */
    public URL getLogoFile()
    {
        URL url = null;
        String urlStr;

        if (!InstanceModeChecker.isDemoVersion() && !InstanceModeChecker.isTrialVersion() && !InstanceModeChecker.isFreeVersion() && (urlStr = userPrefs.get("video.logo.file", null)) != null) {
            try {
                url = UrlConverter.fileToURL(new File(urlStr));
            } catch (MalformedURLException e) {
                logger.log(Level.WARNING, "", e);
            }
        }

        if (url == null)
        {
            url = getDefaultLogoFile();
        }
        return url;
    }

    public void setLogoFile(File file)
    {
        if ((file != null) && file.exists() && !InstanceModeChecker.isDemoVersion() && !InstanceModeChecker.isTrialVersion() && !InstanceModeChecker.isFreeVersion())
        {
            userPrefs.put("video.logo.file", file.getPath());
        }
        else
        {
            userPrefs.put("video.logo.file", "");
        }
        VideoMixController.getInstance().refreshLogoFile();
    }

    public URL getDefaultLogoFile()
    {
        return getClass().getResource("/res/pics/main/um6-logo@2x.png");
    }

    public Integer getImageSampleAlignment()
    {
        if (alignment == null)
        {
            alignment = userPrefs.getInt("video.imagesample.align", 2);
        }
        return alignment;
    }

    public void setImageSampleAlignment(int alignment)
    {
        userPrefs.putInt("video.imagesample.align", alignment);
        this.alignment = alignment;
    }

    public Integer getLogoAlignment()
    {
        if (alignment == null)
        {
            alignment = userPrefs.getInt("video.logo.align", 2);
        }
        return alignment;
    }

    public void setLogoAlignment(int alignment)
    {
        userPrefs.putInt("video.logo.align", alignment);
        this.alignment = alignment;
    }

    /**
     * In demo, trial and free modes the size is raised to at least 0.4: a stored 0.3 becomes 0.4,
     * while 0.5 stays 0.5.
     */
    public float getLogoSize()
    {
        if (size == null)
        {
            size = userPrefs.getFloat("video.logo.size", 0.3f);
            if (InstanceModeChecker.isDemoVersion() ||  InstanceModeChecker.isTrialVersion() || InstanceModeChecker.isFreeVersion())
            {
                size = Math.max(size, 0.4f);
            }
        }
        return size;
    }

    public float getImageSamplerSize()
    {
        if (size == null)
        {
            size = userPrefs.getFloat("video.imagesample.size", 0.3f);
            if (InstanceModeChecker.isDemoVersion() ||  InstanceModeChecker.isTrialVersion() || InstanceModeChecker.isFreeVersion())
            {
                size = Math.max(size, 0.4f);
            }
        }
        return size;
    }

    /**
     * Applies the same 0.4 floor as the getter before storing, so the persisted value already
     * obeys it.
     */
    public void setLogoSize(float size)
    {
        if (InstanceModeChecker.isDemoVersion() ||  InstanceModeChecker.isTrialVersion() || InstanceModeChecker.isFreeVersion())
        {
            size = Math.max(size, 0.4f);
        }
        userPrefs.putFloat("video.logo.size", size);
        this.size = size;
    }

    /**
     * In demo, trial and free modes the value is raised to at least 0.6666667: a stored 0.5
     * becomes 0.6666667, while 1.0 is kept.
     */
    public float getImageSampleTransparency()
    {
        if (cachedFloat == null)
        {
            cachedFloat = userPrefs.getFloat("video.imagesample.transparency", 1.0f);
            if (InstanceModeChecker.isDemoVersion() ||  InstanceModeChecker.isTrialVersion() || InstanceModeChecker.isFreeVersion())
            {
                cachedFloat = Math.max(cachedFloat, 0.6666667f);
            }
        }
        return cachedFloat;
    }

    /**
     * The floor is applied before both storing and caching, so the cache never holds a value below
     * it in restricted modes.
     */
    public void setImageSampleTransparency(float transparency)
    {
        if (InstanceModeChecker.isDemoVersion() ||  InstanceModeChecker.isTrialVersion() || InstanceModeChecker.isFreeVersion())
        {
            transparency = Math.max(transparency, 0.6666667f);
        }
        userPrefs.putFloat("video.imagesample.transparency", transparency);
        cachedFloat = transparency;
    }

    public float getLogoTransparency()
    {
        if (cachedFloat == null)
        {
            cachedFloat = userPrefs.getFloat("video.logo.transparency", 1.0f);
            if (InstanceModeChecker.isDemoVersion() ||  InstanceModeChecker.isTrialVersion() || InstanceModeChecker.isFreeVersion())
            {
                cachedFloat = Math.max(cachedFloat, 0.6666667f);
            }
        }
        return cachedFloat;
    }

    public void setLogoTransparency(float transparency)
    {
        if (InstanceModeChecker.isDemoVersion() ||  InstanceModeChecker.isTrialVersion() || InstanceModeChecker.isFreeVersion())
        {
            transparency = Math.max(transparency, 0.6666667f);
        }
        userPrefs.putFloat("video.logo.transparency", transparency);
        cachedFloat = transparency;
    }

    public float getImageSampleMargin()
    {
        if (margin == null)
        {
            margin = userPrefs.getFloat("video.imagesample.margin", 0.05f);
        }
        return margin;
    }

    public void setImageSampleMargin(float margin)
    {
        userPrefs.putFloat("video.imagesample.margin", margin);
        this.margin = margin;
    }

    public float getLogoMargin()
    {
        if (margin == null)
        {
            margin = userPrefs.getFloat("video.logo.margin", 0.05f);
        }
        return margin;
    }

    public void setLogoMargin(float margin)
    {
        userPrefs.putFloat("video.logo.margin", margin);
        this.margin = margin;
    }

    public String getCustomLiveText()
    {
        return userPrefs.get("video.custom.livetext", "");
    }

    public void setCustomLiveText(String customLiveText)
    {
        userPrefs.put("video.custom.livetext", customLiveText);
    }

    public boolean getScrollingTextMode()
    {
        return userPrefs.getBoolean("video.livetext.scrollingtext.mode", false);
    }

    public void setScrollingTextMode(boolean isactive)
    {
        userPrefs.putBoolean("video.livetext.scrollingtext.mode", isactive);
    }

    public double getScrollingTextSpeed()
    {
        return userPrefs.getDouble("video.livetext.scrollingtext.speed", 5);
    }

    public void setScrollingTextSpeed(double animationspeed)
    {
        userPrefs.putDouble("video.livetext.scrollingtext.speed", animationspeed);
    }

    public int getShowLivetextMode()
    {
        return userPrefs.getInt("video.livetext.show.mode", 0);
    }

    public void setShowLivetextMode(int showLivetextModeID)
    {
        userPrefs.putInt("video.livetext.show.mode", showLivetextModeID);
    }

    public boolean getShowLivetext()
    {
        if (showLivetext == null)
        {
            showLivetext = userPrefs.getBoolean("video.livetext.show", true);
        }
        return showLivetext;
    }

    public void setShowLivetext(boolean showLivetext)
    {
        userPrefs.putBoolean("video.livetext.show", showLivetext);
        this.showLivetext = showLivetext;
    }

    public Font getLivetextFont()
    {
        return getLivetextFont(false);
    }

    /**
     * Name, style and size are stored under three separate keys. Both derived font caches are
     * cleared so they are rebuilt from the new settings before the controller refreshes. The font
     * must not be null.
     */
    public void setLivetextFont(Font font)
    {
        userPrefs.put("video.livetext.font.name", font.getName());
        userPrefs.putInt("video.livetext.font.style", font.getStyle());
        userPrefs.putInt("video.livetext.font.size", font.getSize());
        livetextFont = null;
        limitedLivetextFont = null;
        VideoMixController.getInstance().refreshLivetextFont();
    }

}
