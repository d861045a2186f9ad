package com.solvato.preferences;

import com.solvato.app.AppMetaData;
import com.solvato.app.IgnoredPreferencesKey;
import com.solvato.mixlr.ServerInfo;
import com.solvato.options.video.LockFunctionEnum;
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

/**
 * Application preferences for all settings and preferences of this application.
 */
@SuppressWarnings("ConstantConditions")
public class SystemPreferences extends SolvaToPreferences
{
    /**
     * Constants
     */
    public static final int DEFAULT_ZERO = 0;

    /**
     * Singleton instance of this class
     */
    public static SystemPreferences instance = null;

    /**
     * Flag whether keyboard shortcuts should be refreshed from preferences
     */
    private static boolean refreshShortcuts = false;

    /*
     * List of variables, that should not be copied to any other separate
     * instance pane.
     */
    public static final ArrayList<String> copyIgnoreList = new ArrayList<String>();
    /**
     * Holds the same keys as copyIgnoreList, which is filled in the static block below. Adding or
     * removing a key means changing both.
     */
    public static IgnoredPreferencesKey[] ignoredPreferencesKeys = new IgnoredPreferencesKey[] {
            new IgnoredPreferencesKey("g.puid", Integer.class, false), new IgnoredPreferencesKey("g.puid_ve", Integer.class, false),
            new IgnoredPreferencesKey("g.skin", String.class, false), new IgnoredPreferencesKey("g.skin_colorscheme", String.class, false),
            new IgnoredPreferencesKey("fa.db_dir", String.class, false), new IgnoredPreferencesKey("master.mr.output_location", String.class, false),
            new IgnoredPreferencesKey("g.version", String.class, false), new IgnoredPreferencesKey("g.productid", String.class, false),

    };

    static
    {
        // These keys are never copied to another instance pane.
        copyIgnoreList.add("g.puid");
        copyIgnoreList.add("g.puid_ve");
        copyIgnoreList.add("g.skin");
        copyIgnoreList.add("g.skin_colorscheme");
        copyIgnoreList.add("fa.db_dir");
        copyIgnoreList.add("master.mr.output_location");
        copyIgnoreList.add("g.version");
        copyIgnoreList.add("g.productid");
    }

    private Integer cachedIntegerA;
    private Color cachedColor;
    private Visual visual;
    private Float cachedFloatD;
    private Boolean cachedBooleanC;
    private Boolean cachedBooleanD;
    private Integer cachedIntegerC;
    private Attributes attributes;
    private boolean stateFlag = false;
    private HashMap<String, String> stringCache = new HashMap<>();
    private ServerInfo serverInfo;
    private boolean otherStateFlag;

    /**
     * Constructor.<br>
     * Initializes and writes all default preferences.
     *
     * @param appMetaData.
     *            Holds meta data about application.
     * @param initLocale
     *            Flag indicating whether to init locale settings (or not)
     */
    private SystemPreferences(AppMetaData appMetaData, boolean initLocale)
    {
        // The parent constructor must run before init, which writes defaults through the
        // preference store it sets up.
        super(appMetaData);
        this.init(initLocale);
    }

    /**
     * Get singleton instance of this class.
     *
     * @return Instance of singleton class
     */
    public static synchronized SystemPreferences getInstance()
    {
        return getInstance(true);
    }

    /**
     * Get singleton instance of this class.
     *
     * @return Instance of singleton class
     */
    public static synchronized SystemPreferences getInstance(boolean initLocale)
    {
        // Lazy singleton guarded by the class lock. initLocale only matters on the call that
        // creates the instance, and later calls ignore it.
        if (instance == null)
        {
            instance = new SystemPreferences(AppVersionInfo.getInstance(), initLocale);
        }
        return instance;
    }

    /**
     * Check flag, whether to refresh local keyboard shortcuts or not.
     *
     * @return Flag indicating that
     */
    public static boolean isRefreshShortcuts()
    {
        return refreshShortcuts;
    }

    /**
     * Set flag, whether to refresh local keyboard shortcuts or not.
     *
     * @param refresh
     *            Flag indicating whether the shortcuts should be refreshed or
     *            not
     */
    public static void refreshShortcuts(boolean refresh)
    {
        // A static flag with no synchronization, shared by every caller in the process.
        SystemPreferences.refreshShortcuts = refresh;
    }

    // Font helpers
    private static Font _decodeFont(String f)
    {
        // Expects the "name,style,size" form written by _encodeFont, e.g. "Arial,1,12" decodes to
        // Arial, BOLD, 12.
        String[] fontCharacteristics = f.split(",");

        int fontStyle = 0;
        int fontSize = 10;

        try
        {
            // A missing or non-numeric field is caught below. Style is assigned first, so
            // "Arial,1" keeps style 1 but falls back to size 10, while "Arial" alone gives PLAIN
            // and size 10.
            fontStyle = Integer.parseInt(fontCharacteristics[1]);
            fontSize = Integer.parseInt(fontCharacteristics[2]);
        }
        catch (Exception e)
        {
            // Keep the default style and size
        }

        // The name is always the part before the first comma, so a string without commas becomes
        // the whole font name.
        return new Font(fontCharacteristics[0], fontStyle, fontSize);
    }

    private static String _encodeFont(Font f)
    {
        // A null font encodes to a bare name, which _decodeFont reads back with style 0 and size
        // 10.
        if (f == null)
            return "sans serif";
        return f.getName() + "," + f.getStyle() + "," + f.getSize();
    }

    /**
     * VIDEO
     */
    /**
     * Max FPS
     *
     * @return Maximum FPS for video mixing
     */
    public int getMaximumFPS()
    {
        synchronized (this)
        {
            // The default is 25 frames per second.
            return userPrefs.getInt("video.fps", 25);
        }
    }

    public void setMaximumFPS(int fps)
    {
        synchronized (this)
        {
            userPrefs.putInt("video.fps", fps);
        }
        // The controller is updated after the lock is released, so it is not called while this
        // preferences lock is held.
        VideoMixController.getInstance().setMaximumFPS(fps);
    }

    public int getMaximumVideoBuffer()
    {
        synchronized (this)
        {
            // The default buffer size is 64.
            return userPrefs.getInt("video.videobuffer", 64);
        }
    }

    public void setMaximumVideoBuffer(int memory)
    {
        synchronized (this)
        {
            userPrefs.putInt("video.videobuffer", memory);
        }
    }

    /**
     * Get quality.
     *
     * @return Quality for video encoding
     */
    public int getQuality()
    {
        synchronized (this)
        {
            return userPrefs.getInt("video.quality", 50);
        }
    }

    /**
     * Set quality.
     *
     * @param quality
     *            Current video encoding quality
     */
    public void setQuality(int quality)
    {
        synchronized (this)
        {
            userPrefs.putInt("video.quality", quality);
        }
    }

    /**
     * Is context sharing enabled.
     *
     * @return Flag indicating whether context sharing is enabled (or not)
     */
    public boolean isContextSharing()
    {
        synchronized (this)
        {
            if (contextSharing == null)
            {
                // Read once and cached, with true as the default. Only setContextSharing refreshes
                // the cache.
                contextSharing = userPrefs.getBoolean("video.contextsharing", true);
            }
            return contextSharing;
        }
    }

    private Boolean contextSharing;

    public void setContextSharing(boolean contextSharing)
    {
        synchronized (this)
        {
            userPrefs.putBoolean("video.contextsharing", contextSharing);
            // Store and cache are updated under the same lock. The controller is notified after
            // the lock is released, so it reads the new value.
            this.contextSharing = contextSharing;
        }
        VideoMixController.getInstance().refreshContextSharing();
    }

    public boolean isBlendingEnabled()
    {
        synchronized (this)
        {
            return userPrefs.getBoolean("video.blending", true);
        }
    }

    public void setBlendingEnabled(boolean blendingEnabled)
    {
        synchronized (this)
        {
            userPrefs.putBoolean("video.blending", blendingEnabled);
        }
        VideoMixController.getInstance().setBlendingEnabled(blendingEnabled);
    }

    /**
     * Cached flag whether video tiling is enabled
     */
    private Boolean cachedBooleanA;

    /**
     * Is video tiling enabled.
     *
     * @return Flag indicating whether video tiling is enabled (or not)
     */
    public boolean isVideoTilingEnabled()
    {
        synchronized (this)
        {
            if (cachedBooleanA == null)
            {
                // Loaded once, with false as the default. The return below runs outside the lock
                // because the setter never sets the field back to null.
                cachedBooleanA = userPrefs.getBoolean("video.tiling", false);
            }
        }
        return cachedBooleanA;
    }

    public void setVideoTilingEnabled(boolean videoTilingEnabled)
    {
        synchronized (this)
        {
            userPrefs.putBoolean("video.tiling", videoTilingEnabled);
            cachedBooleanA = videoTilingEnabled;
        }
    }

    private boolean beatEffectEnabled;

    public boolean isBeatEffectEnabled()
    {
        return beatEffectEnabled;
    }

    public void setBeatEffectEnabled(boolean enabled)
    {
        // Held only in memory and never written to the preferences, so it starts false on every
        // run. The controller is told through refreshContextSharing.
        beatEffectEnabled = enabled;
        VideoMixController.getInstance().refreshContextSharing();
    }

    private LockFunctionEnum lockMode;

    public LockFunctionEnum getLockMode()
    {
        synchronized (this)
        {
            if (lockMode == null)
            {
                int lockModeID = userPrefs.getInt("video.lock", LockFunctionEnum.LOCK_VIDEO.id);
                // fromId returns null for an unknown stored id, which is mapped back to LOCK_VIDEO
                // below. The resolved mode is cached after the first read.
                lockMode = LockFunctionEnum.fromId(lockModeID);
                if (lockMode == null)
                {
                    lockMode = LockFunctionEnum.LOCK_VIDEO;
                }
            }
        }
        return lockMode;
    }

    public void setLockMode(LockFunctionEnum newmode)
    {
        synchronized (this)
        {
            // newmode must be non-null because its id is dereferenced.
            userPrefs.putInt("video.lock", newmode.id);
        }
    }

    public boolean isOpenGL_Lock()
    {
        synchronized (this)
        {
            return userPrefs.getBoolean("opengl.draw.on.off", true);
        }
    }

    public void setOpenGL_Lock(boolean opengl_onoff)
    {
        synchronized (this)
        {
            userPrefs.putBoolean("opengl.draw.on.off", opengl_onoff);
        }
    }

    /**
     * Is crossfader locked
     *
     * @return Flag indicating whether crossfader is locked (or not)
     */
    public boolean isCrossfaderLocked()
    {
        synchronized (this)
        {
            return userPrefs.getBoolean("video.crossfader.locked", true);
        }
    }

    public void setCrossfaderLocked(boolean crossfaderLocked)
    {
        synchronized (this)
        {
            userPrefs.putBoolean("video.crossfader.locked", crossfaderLocked);
        }
        // Locking hides the crossfader and sends NaN instead of a position to the controller.
        // Unlocking shows it again and resends the slider's current value.
        VideoMixPreviewWidget.crossfader.setVisible(!crossfaderLocked);
        VideoMixController.getInstance().setCrossfaderValue(crossfaderLocked ? Float.NaN : VideoMixPreviewWidget.crossfader.getValue());
    }

    /**
     * Is video automixing enabled.
     *
     * @return Flag indicating whether automixing is enabled
     */
    public boolean isAutoMixing()
    {
        synchronized (this)
        {
            return userPrefs.getBoolean("video.crossfader.automix", false);
        }
    }

    public void setAutoMixing(boolean autoMixing)
    {
        synchronized (this)
        {
            userPrefs.putBoolean("video.crossfader.automix", autoMixing);
        }
        VideoMixController.getInstance().refreshAutoMixing();
    }

    /**
     * VideoBackground
     */
    /**
     * Is static background visible.
     *
     * @return Flag indicating whether background is shown (or not)
     */
    public boolean isShowBackground()
    {
        synchronized (this)
        {
            return userPrefs.getBoolean("video.background.show", true);
        }
    }

    public void setShowBackground(boolean showBackground)
    {
        synchronized (this)
        {
            userPrefs.putBoolean("video.background.show", showBackground);
        }
        VideoMixController.getInstance().refreshBackgroundFile();
    }

    /**
     * Get static background file URL.
     *
     * @return Static background file URL, or the default background if none is set
     */
    public URL getBackgroundFile()
    {
        synchronized (this)
        {
            URL url = null;

            // Get local file
            String file = userPrefs.get("video.background.file", null);
            if (file != null)
            {
                try
                {
                    // A stored path that cannot form a URL is logged, and the default background
                    // is used instead.
                    url = new File(file).toURL();
                }
                catch (MalformedURLException e)
                {
                    logger.log(Level.WARNING, "", e);
                }
            }

            // Reset to default file if not exists
            if (url == null)
                url = this.getDefaultBackgroundFile();

            return url;
        }
    }

    public void setBackgroundFile(File file)
    {
        synchronized (this)
        {
            // A null or nonexistent file clears the stored path, so getBackgroundFile returns the
            // bundled default.
            if (file == null || !file.exists())
                userPrefs.put("video.background.file", null);
            else
                userPrefs.put("video.background.file", file.getPath());
        }
        VideoMixController.getInstance().refreshBackgroundFile();
    }

    /**
     * Get default static background file.
     *
     * @return Default static background resource URL
     */
    public URL getDefaultBackgroundFile()
    {
        // Bundled resource; it is null if the resource is absent from the classpath.
        return this.getClass().getResource("/res/pics/widgets/video/video_default_bg.png");
    }

    /**
     * SolvaToBlurbs
     */
    private Blurb blurb;

    /**
     * Get the object with the current blurb.
     *
     * @return 'Current' Blurb
     */
    public synchronized Blurb getBlurb()
    {
        // Retrieve blurb, if null
        if (blurb == null)
        {
            // Get local file
            String file = userPrefs.get("video.blurb.file", null);
            if (file != null)
            {
                URL url = null;
                try
                {
                    url = new URL(file);
                }
                catch (MalformedURLException e)
                {
                    logger.log(Level.WARNING, "", e);
                }
                if (url != null)
                {
                    // The stored value is the blurb URL in external form. BlurbManager resolves
                    // it, and an unknown URL leaves blurb null so the fallback below applies.
                    blurb = BlurbManager.getInstance().getBlurb(url);
                }
            }
            if (blurb == null)
            {
                // Reset to first item if not exists
                blurb = (Blurb) BlurbManager.getInstance().getBlurbs().get(0);
            }
        }

        return blurb;
    }

    /**
     * Set blurb to use
     *
     * @param blurb
     */
    public synchronized void setBlurb(Blurb blurb)
    {
        // A null blurb is ignored, leaving both the stored URL and the cached blurb unchanged.
        if (blurb == null)
            return;

        // Stored as the URL's external form so that getBlurb can rebuild it with new URL.
        userPrefs.put("video.blurb.file", blurb.getUrl().toExternalForm());
        this.blurb = blurb;
    }

    /**
     * Enum for image scaling.
     */
    public static enum Scale
    {
        /**
         * Labels are translated once, when the enum is first loaded, so later language changes do
         * not update them.
         */
        NORMAL(0, VideoMixConfig.translate("scale/normal")), STRETCH(1, VideoMixConfig.translate("scale/stretch")), FILL(2, VideoMixConfig
                .translate("scale/fill"));

        public int id;
        public String label;

        private Scale(int id, String name)
        {
            this.id = id;
            this.label = name;
        }

        public static Scale valueOf(int id)
        {
            // Unknown ids map to FILL, the same value used as the default when nothing is stored.
            for (Scale s : Scale.values())
                if (s.id == id)
                    return s;
            return Scale.FILL;
        }

        @Override
        public String toString()
        {
            return this.label;
        }
    }

    /**
     * Scale mode for video backgrounds
     */
    private Scale backgroundScale;

    /**
     * Get background scale.
     *
     * @return Background scale for video backgrounds and slideshows
     */
    public Scale getBackgroundScale()
    {
        synchronized (this)
        {
            if (backgroundScale == null)
            {
                backgroundScale = SystemPreferences.Scale.valueOf(userPrefs.getInt("video.background.scale", Scale.FILL.id));
            }
            return backgroundScale;
        }
    }

    /**
     * Set background scale
     *
     * @param b
     *            Selected scale for video backgrounds and slideshows
     */
    public void setBackgroundScale(Scale b)
    {
        synchronized (this)
        {
            // b must be non-null. The cache is updated together with the store, so later reads
            // skip the preference lookup.
            userPrefs.putInt("video.background.scale", b.id);
            backgroundScale = b;
        }
    }

    /**
     * VideoSlideshow
     */
    /**
     * Is slideshow enabled.
     *
     * @return Flag indicating whether slideshow is enabled (or not)
     */
    public boolean isShowSlideshow()
    {
        synchronized (this)
        {
            return userPrefs.getBoolean("video.slideshow.show", false);
        }
    }

    public void setShowSlideshow(boolean showSlideshow)
    {
        synchronized (this)
        {
            userPrefs.putBoolean("video.slideshow.show", showSlideshow);
        }
        VideoMixController.getInstance().refreshSlideshow();
    }

    /**
     * Is random slideshow mode enabled.
     *
     * @return Flag indicating whether slideshow is random (or not)
     */
    public boolean isSlideshowRandom()
    {
        synchronized (this)
        {
            return userPrefs.getBoolean("video.slideshow.random", false);
        }
    }

    public void setSlideshowRandom(boolean random)
    {
        synchronized (this)
        {
            userPrefs.putBoolean("video.slideshow.random", random);
        }
        VideoMixController.getInstance().refreshSlideshow();
    }

    /**
     * Time to display each slideshow image.
     *
     * @return Delay between images in ms
     */
    public int getSlideshowDelay()
    {
        synchronized (this)
        {
            // The delay is in milliseconds, with a default of 5000, i.e. 5 seconds per image.
            return userPrefs.getInt("video.slideshow.delay", 5000);
        }
    }

    public void setSlideshowDelay(int delay)
    {
        synchronized (this)
        {
            userPrefs.putInt("video.slideshow.delay", delay);
        }
        VideoMixController.getInstance().refreshSlideshow();
    }

    /**
     * Time for transition between each slideshow image.
     *
     * @return Delay between images in ms
     */
    public int getSlideshowTranstionDelay()
    {
        synchronized (this)
        {
            // The transition time is in milliseconds, with a default of 400.
            return userPrefs.getInt("video.slideshow.transition.delay", 400);
        }
    }

    public void setSlideshowTranstionDelay(int delay)
    {
        synchronized (this)
        {
            userPrefs.putInt("video.slideshow.transition.delay", delay);
        }
        VideoMixController.getInstance().refreshSlideshow();
    }

    /**
     * Slideshow transition type
     */
    private VideoTransitionEnum slideshowTransition;

    public VideoTransitionEnum getSlideshowTransition()
    {
        synchronized (this)
        {
            if (slideshowTransition == null)
            {
                // Read once, then cached. The default is the LAYER transition.
                slideshowTransition = VideoTransitionEnum.fromId(userPrefs.getInt("video.slideshow.transition", VideoTransitionEnum.LAYER.id));
            }
            return slideshowTransition;
        }
    }

    public void setSlideshowTransition(VideoTransitionEnum transition)
    {
        synchronized (this)
        {
            // The cache is set before the id is read, so a null transition throws
            // NullPointerException with the cache already null. The next read then reloads the
            // stored value.
            slideshowTransition = transition;
            userPrefs.putInt("video.slideshow.transition", transition.id);
        }
    }

    /**
     * Home dir of slideshows, defaults to the home dir of the user
     *
     * @return Home dir of slideshows
     */
    public File getSlideshowDirectory()
    {
        synchronized (this)
        {
            // Defaults to the user's home directory when nothing is stored. The path is not
            // checked for existence on read.
            return new File(userPrefs.get("video.slideshow.dir", System.getProperty("user.home")));
        }
    }

    /**
     * Set home dir of slideshows
     *
     * @param directory
     *            File to home dir for slideshows
     */
    public void setSlideshowDirectory(File directory)
    {
        synchronized (this)
        {
            // A null or nonexistent directory clears the stored path, so the getter falls back to
            // the home directory.
            if (directory == null || !directory.exists())
                userPrefs.put("video.slideshow.dir", null);
            else
                userPrefs.put("video.slideshow.dir", directory.getPath());
        }
        VideoMixController.getInstance().refreshSlideshow();
    }

    /**
     * VideoLogo
     */
    /**
     * Is logo visible.
     *
     * @return Flag indicating whether logo is shown (or not)
     */
    public boolean isShowLogo()
    {
        synchronized (this)
        {
            // OEM skins always show the logo, whatever flag is stored.
            return FeatureFlags.isFirstOemSkin() || FeatureFlags.isSecondOemSkin() || FeatureFlags.isThirdOemSkin() || userPrefs.getBoolean("video.logo.show", true);
        }
    }

    public void setShowLogo(boolean showLogo)
    {
        synchronized (this)
        {
            // On OEM skins the stored flag is forced to true, so turning the logo off there does
            // not persist.
            userPrefs.putBoolean("video.logo.show", showLogo || FeatureFlags.isFirstOemSkin() || FeatureFlags.isSecondOemSkin() || FeatureFlags.isThirdOemSkin());
        }

        VideoMixController.getInstance().refreshLogoFile();
    }

    /**
     * Get logo image file URL.
     *
     * @return Logo image file URL, or the default logo if none is set
     */
    public URL getLogoFile()
    {
        URL url = null;

        // OEM skins always use the default logo
        if (!FeatureFlags.isFirstOemSkin() && !FeatureFlags.isSecondOemSkin() && !FeatureFlags.isThirdOemSkin())
        {
            // Get local file
            String urlStr = userPrefs.get("video.logo.file", null);
            if (urlStr != null)
            {
                try
                {
                    url = new File(urlStr).toURL();
                }
                catch (MalformedURLException e)
                {
                    logger.log(Level.WARNING, "", e);
                }
            }
        }

        // Reset to default file if not exists
        if (url == null)
        {
            url = this.getDefaultLogoFile();
        }

        return url;
    }

    public void setLogoFile(File file)
    {
        synchronized (this)
        {
            // A null or nonexistent file clears the stored path, and on OEM skins any choice is
            // cleared as well.
            if (file == null || !file.exists() || FeatureFlags.isFirstOemSkin() || FeatureFlags.isSecondOemSkin() || FeatureFlags.isThirdOemSkin())
                userPrefs.put("video.logo.file", "");
            else
                userPrefs.put("video.logo.file", file.getPath());
        }

        VideoMixController.getInstance().refreshLogoFile();
    }

    /**
     * Get default logo image file.
     *
     * @return Default logo resource URL
     */
    public URL getDefaultLogoFile()
    {
        return this.getClass().getResource("/res/pics/main/um6-logo@2x.png");
    }

    /**
     * Logo/ImageSample Position
     */
    private Integer alignment;

    /**
     * Get logo/ImageSample alignment.
     *
     * @return Alignment for logo/ImageSample
     */
    public Integer getImageSampleAlignment()
    {
        synchronized (this)
        {
            if (alignment == null)
            {
                // Read once and cached, with 2 as the default alignment.
                alignment = userPrefs.getInt("video.imagesample.align", 2);
            }
        }
        return alignment;
    }

    /**
     * Set logo/ImageSample alignment.
     *
     * @param align
     *            Alignment for logo/ImageSample
     */
    public void setImageSampleAlignment(int align)
    {
        synchronized (this)
        {
            userPrefs.putInt("video.imagesample.align", align);
            this.alignment = align;
        }
    }

    /**
     * Get logo alignment.
     *
     * @return Alignment for logo
     */
    public Integer getLogoAlignment()
    {
        synchronized (this)
        {
            if (alignment == null)
            {
                alignment = userPrefs.getInt("video.logo.align", 2);
            }
        }
        return alignment;
    }

    /**
     * Set logo alignment.
     *
     * @param align
     *            Alignment for logo
     */
    public void setLogoAlignment(int align)
    {
        synchronized (this)
        {
            userPrefs.putInt("video.logo.align", align);
            this.alignment = align;
        }
    }

    /**
     * Logo/ImageSample Size
     */
    private Float cachedFloatA;

    /**
     * Get logo size setting.<br>
     * Is relative to frame size.
     *
     * @return Size of logo (0..1)
     */
    public float getLogoSize()
    {
        synchronized (this)
        {
            if (cachedFloatA == null)
            {
                cachedFloatA = userPrefs.getFloat("video.logo.size", 0.3f);
                // OEM skins enforce a minimum logo size of 0.4 of the frame on read, so a stored
                // 0.3 is returned as 0.4. The same floor is applied when writing.
                if (FeatureFlags.isFirstOemSkin() || FeatureFlags.isSecondOemSkin() || FeatureFlags.isThirdOemSkin())
                    cachedFloatA = Math.max(cachedFloatA, 0.4f);
            }
        }
        return cachedFloatA;
    }

    /**
     * Get image sample size setting.<br>
     * Is relative to frame size.
     *
     * @return Size of image sample (0..1)
     */
    public float getImageSamplerSize()
    {
        synchronized (this)
        {
            if (cachedFloatA == null)
            {
                cachedFloatA = userPrefs.getFloat("video.imagesample.size", 0.3f);
                if (FeatureFlags.isFirstOemSkin() || FeatureFlags.isSecondOemSkin() || FeatureFlags.isThirdOemSkin())
                    cachedFloatA = Math.max(cachedFloatA, 0.4f);
            }
        }
        return cachedFloatA;
    }

    /**
     * Set logo size setting.
     *
     * @param logoSize
     *            Size for logo (0..1)
     */
    public void setLogoSize(float logoSize)
    {
        synchronized (this)
        {
            // The OEM floor is applied before storing, so the persisted value already meets the
            // 0.4 minimum on those skins.
            if (FeatureFlags.isFirstOemSkin() || FeatureFlags.isSecondOemSkin() || FeatureFlags.isThirdOemSkin())
                logoSize = Math.max(logoSize, 0.4f);
            userPrefs.putFloat("video.logo.size", logoSize);
            cachedFloatA = logoSize;
        }
    }

    /**
     * Logo/ImageSample Transparency
     */
    private Float cachedFloatB;

    /**
     * Get logo/ImageSample transparency setting.
     *
     * @return Transparency of logo/ImageSample(0..1)
     */
    public float getImageSampleTransparency()
    {
        synchronized (this)
        {
            if (cachedFloatB == null)
            {
                cachedFloatB = userPrefs.getFloat("video.imagesample.transparency", 1f);
                // OEM skins enforce a minimum of 0.6666667 here, so a stored 0.5 reads back as
                // 0.6666667. The setters apply the same floor before persisting.
                if (FeatureFlags.isFirstOemSkin() || FeatureFlags.isSecondOemSkin() || FeatureFlags.isThirdOemSkin())
                    cachedFloatB = Math.max(cachedFloatB, 0.6666667f);
            }
        }
        return cachedFloatB;
    }

    /**
     * Set logo/ImageSample transparency setting.
     *
     * @param imageSampleTransparency
     *            Transparency for logo(0..1)
     */
    public void setImageSampleTransparency(float imageSampleTransparency)
    {
        synchronized (this)
        {
            if (FeatureFlags.isFirstOemSkin() || FeatureFlags.isSecondOemSkin() || FeatureFlags.isThirdOemSkin())
                imageSampleTransparency = Math.max(imageSampleTransparency, 0.6666667f);
            userPrefs.putFloat("video.imagesample.transparency", imageSampleTransparency);
            cachedFloatB = imageSampleTransparency;
        }
    }

    /**
     * Get logo transparency setting.
     *
     * @return transparency of logo(0..1)
     */
    public float getLogoTransparency()
    {
        synchronized (this)
        {
            if (cachedFloatB == null)
            {
                cachedFloatB = userPrefs.getFloat("video.logo.transparency", 1f);
                if (FeatureFlags.isFirstOemSkin() || FeatureFlags.isSecondOemSkin() || FeatureFlags.isThirdOemSkin())
                    cachedFloatB = Math.max(cachedFloatB, 0.6666667f);
            }
        }
        return cachedFloatB;
    }

    /**
     * Set logo transparency setting.
     *
     * @param logoTransparency
     *            transparency for logo(0..1)
     */
    public void setLogoTransparency(float logoTransparency)
    {
        synchronized (this)
        {
            if (FeatureFlags.isFirstOemSkin() || FeatureFlags.isSecondOemSkin() || FeatureFlags.isThirdOemSkin())
                logoTransparency = Math.max(logoTransparency, 0.6666667f);
            userPrefs.putFloat("video.logo.transparency", logoTransparency);
            cachedFloatB = logoTransparency;
        }
    }

    /**
     * Logo/ImageSample Margin
     */
    private Float cachedFloatC;

    /**
     * Get logo/ImageSample margin setting.<br>
     * Is relative to frame size.
     *
     * @return margin of image(0..1)
     */
    public float getImageSampleMargin()
    {
        synchronized (this)
        {
            if (cachedFloatC == null)
            {
                // The margin is a fraction of the frame size, with 0.05 as the default, e.g. 0.05
                // of a 1920-pixel width is 96 pixels.
                cachedFloatC = userPrefs.getFloat("video.imagesample.margin", 0.05f);
            }
        }
        return cachedFloatC;
    }

    /**
     * Set logo/ImageSample margin setting.<br>
     * Is relative to frame size.
     *
     * @param imageSampleMargin
     *            Margin for logo(0..1)
     */
    public void setImageSampleMargin(float imageSampleMargin)
    {
        synchronized (this)
        {
            userPrefs.putFloat("video.imagesample.margin", imageSampleMargin);
            cachedFloatC = imageSampleMargin;
        }
    }

    /**
     * Get logo margin setting.<br>
     * Is relative to frame size.
     *
     * @return margin of logo(0..1)
     */
    public float getLogoMargin()
    {
        synchronized (this)
        {
            if (cachedFloatC == null)
            {
                cachedFloatC = userPrefs.getFloat("video.logo.margin", 0.05f);
            }
        }
        return cachedFloatC;
    }

    /**
     * Set logo margin setting.<br>
     * Is relative to frame size.
     *
     * @param logoMargin
     *            Margin for logo(0..1)
     */
    public void setLogoMargin(float logoMargin)
    {
        synchronized (this)
        {
            userPrefs.putFloat("video.logo.margin", logoMargin);
            cachedFloatC = logoMargin;
        }
    }

    /**
     * Live text
     */

    private Boolean cachedBooleanB;

    public boolean getShowLivetext()
    {
        synchronized (this)
        {
            if (cachedBooleanB == null)
            {
                // Read once and cached, with true as the default. setShowLivetext keeps the cache
                // in step with the store.
                cachedBooleanB = userPrefs.getBoolean("video.livetext.show", true);
            }
            return cachedBooleanB;
        }
    }

    public void setShowLivetext(boolean showText)
    {
        synchronized (this)
        {
            userPrefs.putBoolean("video.livetext.show", showText);
            cachedBooleanB = showText;
        }
    }

    private Font livetextFont = null, limitedLivetextFont = null;

    public Font getLivetextFont()
    {
        return this.getLivetextFont(false);
    }

    public void setLivetextFont(Font font)
    {
        synchronized (this)
        {
            // font must be non-null. Name, style and size are stored as three separate keys and
            // recombined in getLivetextFont.
            userPrefs.put("video.livetext.font.name", font.getName());
            userPrefs.putInt("video.livetext.font.style", font.getStyle());
            userPrefs.putInt("video.livetext.font.size", font.getSize());
            livetextFont = null;
            limitedLivetextFont = null;
        }
        VideoMixController.getInstance().refreshLivetextFont();
    }

    public Font getLivetextFont(boolean limitedSize)
    {
        // Fast path outside the lock: the full-size and size-limited fonts are cached separately.
        // setLivetextFont nulls both, so the next call here rebuilds them from the stored name,
        // style and size.
        if (limitedSize && limitedLivetextFont != null)
            return limitedLivetextFont;
        if (!limitedSize && livetextFont != null)
            return livetextFont;

        synchronized (this)
        {
            String name = userPrefs.get("video.livetext.font.name", null);
            // The default style is BOLD and the default size is 24 points when the keys are
            // absent.
            int style = userPrefs.getInt("video.livetext.font.style", Font.BOLD);
            int size = userPrefs.getInt("video.livetext.font.size", 24);

            // The limited variant caps the size at 24 points. For example, a stored size of 36
            // yields 36 for the full font and 24 for the limited one, and a stored 18 stays 18 in
            // both.
            if (limitedSize)
                size = Math.min(size, 24);

            // Fall back to the default font; it is bold already when installed
            if (name == null || name.length() <= 0)
            {
                name = "Arial Black";
                // Arial Black is bold by design, so when it is installed (the resolved face name
                // matches) the style drops to PLAIN to avoid double bolding. When it is missing,
                // the Font falls back to another face and keeps the stored or default BOLD style.
                if (new Font(name, Font.PLAIN, size).getFontName().equals(name))
                    style = Font.PLAIN;
            }

            if (limitedSize)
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
    }

    public boolean getLivetextUppercase()
    {
        synchronized (this)
        {
            return userPrefs.getBoolean("video.livetext.uppercase", true);
        }
    }

    public void setLivetextUppercase(boolean uppercase)
    {
        synchronized (this)
        {
            userPrefs.putBoolean("video.livetext.uppercase", uppercase);
        }
    }

    /**
     * Live text Position
     */
    private Integer cachedIntegerB;

    /**
     * Get live text alignment.
     *
     * @return Alignment for live text
     */
    public Integer getLivetextAlignment()
    {
        synchronized (this)
        {
            if (cachedIntegerB == null)
            {
                // Read once and cached, with 0 as the default alignment.
                cachedIntegerB = userPrefs.getInt("video.livetext.align", 0);
            }
        }
        return cachedIntegerB;
    }

    /**
     * Set live text alignment.
     *
     * @param align
     *            Alignment for live text
     */
    public void setLivetextAlignment(int align)
    {
        synchronized (this)
        {
            userPrefs.putInt("video.livetext.align", align);
            cachedIntegerB = align;
        }
    }

}
