package com.solvato.preferences;

import com.solvato.app.AppMetaData;
import com.solvato.app.IgnoredPreferencesKey;
import com.solvato.broadcast.MixlrBroadcastDao;
import com.solvato.options.video.LockFunctionEnum;
import com.solvato.widgets.video.VideoMixConfig;
import com.solvato.widgets.video.VideoMixController;
import com.solvato.widgets.video.VideoMixPreviewWidget;
import com.solvato.widgets.video.VideoTransitionEnum;
import com.solvato.widgets.video.blurb.Blurb;
import com.solvato.widgets.video.blurb.BlurbManager;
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

/**
 * Video and UI preferences kept in userPrefs, as a single shared instance. Many setters also
 * notify VideoMixController so the running mix follows the change.
 */
public class SystemPreferences extends SolvaToPreferences {

    public static ReadOnlyBooleanWrapper openGLLocked = new ReadOnlyBooleanWrapper();
    /**
     * ignoredKeys and ignoredPreferencesKeys name the same eight keys; a key added to one must be
     * added to the other.
     */
    public static final ArrayList<String> ignoredKeys;
    public static IgnoredPreferencesKey[] ignoredPreferencesKeys;

    public static SystemPreferences instance;

    static {
        ignoredKeys = new ArrayList<>();
        ignoredKeys.add("g.puid");
        ignoredKeys.add("g.puid_ve");
        ignoredKeys.add("g.skin");
        ignoredKeys.add("g.skin_colorscheme");
        ignoredKeys.add("fa.db_dir");
        ignoredKeys.add("master.mr.output_location");
        ignoredKeys.add("g.version");
        ignoredKeys.add("g.productid");
        // Each entry pairs a key with the type of its stored value.
        ignoredPreferencesKeys = new IgnoredPreferencesKey[]{new IgnoredPreferencesKey("g.puid", Integer.class, false),
                new IgnoredPreferencesKey("g.puid_ve", Integer.class, false),
                new IgnoredPreferencesKey("g.skin", String.class, false),
                new IgnoredPreferencesKey("g.skin_colorscheme", String.class, false),
                new IgnoredPreferencesKey("fa.db_dir", String.class, false),
                new IgnoredPreferencesKey("master.mr.output_location", String.class, false),
                new IgnoredPreferencesKey("g.version", String.class, false),
                new IgnoredPreferencesKey("g.productid", String.class, false)};
    }

    /**
     * Same as getInstance(true); the locale is initialised on first creation.
     */
    public static synchronized SystemPreferences getInstance() {
        return getInstance(true);
    }

    /**
     * Lazily builds the single shared instance. The flag only counts on the first call; later
     * calls return the existing instance whatever initLocale says. Synchronization ensures only
     * one instance is ever constructed.
     */
    public static synchronized SystemPreferences getInstance(boolean initLocale) {
        if (instance == null) {
            instance = new SystemPreferences(AppInfo.getInstance(), initLocale);
        }
        return instance;
    }

    /**
     * The id is the persisted value; the labels are translated once, when the enum is first
     * initialised.
     */
    public static enum Scale {
        NORMAL(0, VideoMixConfig.translate("scale/normal")),
        STRETCH(1, VideoMixConfig.translate("scale/stretch")),
        FILL(2, VideoMixConfig.translate("scale/fill"));

        public int id;
        public String label;

        private Scale(int id, String name) {
            this.id = id;
            this.label = name;
        }

        /**
         * Unknown ids fall back to FILL, which is also the stored default, so an unexpected stored
         * value never yields null.
         */
        public static Scale valueOf(int id) {
            for (Scale scale : values()) {
                if (scale.id == id) {
                    return scale;
                }
            }
            return FILL;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    //Skinning
    private boolean skinningDebug = false;

    private Boolean muteFlag;
    private Boolean cachedFlag;
    private boolean beatEffectEnabled;
    //Video
    private Scale backgroundScale;
    private Boolean soundPlayerSongFinishWarningEnabled;
    private Integer songFinishWarningTimeCache;
    private VideoTransitionEnum slideshowTransition;
    private Integer alignment;
    private Float logoSize;
    private Float logoTransparency;
    private Float logoMargin;
    private Boolean showLivetext;
    private Integer livetextAlignment;
    private Blurb blurb;
    private Float chromaIntensity;
    private Boolean contextSharing;
    private LockFunctionEnum lockMode = LockFunctionEnum.LOCK_OFF;
    private MixlrBroadcastDao mixlrBroadcastDao;
    //Other properties
    private Attributes manifestAttributes;
    private boolean stateFlag;
    private HashMap<String, String> layoutSettingsCache = new HashMap<>();

    private SystemPreferences(AppMetaData appMetaData, boolean initLocale) {
        super(appMetaData);
        init(initLocale);
    }

    //Shortcuts
    private static boolean shortcutsRefreshRequested = false;

    /**
     * A static flag that refreshShortcuts only sets; readers poll it here.
     */
    public static boolean isRefreshShortcuts() {
        return shortcutsRefreshRequested;
    }

    public static void refreshShortcuts(boolean b) {
        shortcutsRefreshRequested = b;
    }

    /**
     * Expects "name,style,size", the format _encodeFont writes. Missing or non-numeric parts keep
     * style 0 and size 10. For example, "Arial" gives Arial, style 0, size 10. "Arial,1,x" gives
     * style 1 but size 10, because the style is parsed before the size fails.
     */
    private static Font _decodeFont(String fontCode) {
        String[] fontCharacteristics = fontCode.split(",");
        int fontStyle = 0;
        int fontSize = 10;
        try {
            fontStyle = Integer.parseInt(fontCharacteristics[1]);
            fontSize = Integer.parseInt(fontCharacteristics[2]);
        } catch (Exception ignore) {
        }

        return new Font(fontCharacteristics[0], fontStyle, fontSize);
    }

    /**
     * A null font encodes as "sans serif", which _decodeFont turns into that name with style 0 and
     * size 10.
     */
    private static String _encodeFont(Font font) {
        if (font == null)
            return "sans serif";

        return font.getName() + "," + font.getStyle() + "," + font.getSize();
    }

    public int getMaximumFPS() {
        return userPrefs.getInt("video.fps", 25);
    }

    /**
     * The value is persisted first, then pushed to the controller so a running mix uses it at
     * once.
     */
    public synchronized void setMaximumFPS(int fps) {
        userPrefs.putInt("video.fps", fps);
        VideoMixController.getInstance().setMaximumFPS(fps);
    }

    public int getMaximumVideoBuffer() {
        return userPrefs.getInt("video.videobuffer", 64);
    }

    public synchronized void setMaximumVideoBuffer(int memory) {
        userPrefs.putInt("video.videobuffer", memory);
    }

    public int getQuality() {
        return userPrefs.getInt("video.quality", 50);
    }

    public synchronized void setQuality(int quality) {
        userPrefs.putInt("video.quality", quality);
    }

    /**
     * The value is cached after the first read, and the setter updates the cache and the store
     * together.
     */
    public boolean isContextSharing() {
        if (contextSharing == null) {
            contextSharing = userPrefs.getBoolean("video.contextsharing", true);
        }
        return contextSharing;
    }

    /**
     * The store and cache are updated before the controller refresh, so the controller reads the
     * new value.
     */
    public synchronized void setContextSharing(boolean contextSharing) {
        userPrefs.putBoolean("video.contextsharing", contextSharing);
        this.contextSharing = contextSharing;
        VideoMixController.getInstance().refreshContextSharing();
    }

    public boolean isBlendingEnabled() {
        return userPrefs.getBoolean("video.blending", true);
    }

    public synchronized void setBlendingEnabled(boolean blendingEnabled) {
        userPrefs.putBoolean("video.blending", blendingEnabled);
        VideoMixController.getInstance().setBlendingEnabled(blendingEnabled);
    }

    public boolean isActivePreviewPlayerinPlaylist() {
        return userPrefs.getBoolean("pp.active.playlist", true);
    }

    public synchronized void setActivePreviewPlayerinPlaylist( boolean isPreviewplayer_active ) {
        userPrefs.putBoolean("pp.active.playlist", isPreviewplayer_active);
    }

    public boolean isActivePreviewPlayerinFileArchive() {
        return userPrefs.getBoolean("pp.active.filearchive", true);
    }

    public synchronized void setActivePreviewPlayerinFileArchive( boolean isPreviewplayer_active ) {
        userPrefs.putBoolean("pp.active.filearchive", isPreviewplayer_active);
    }


    /**
     * The value is cached in muteFlag after the first read; setVideoTilingEnabled keeps that cache
     * in step with the store.
     */
    public boolean isVideoTilingEnabled() {
        if (muteFlag == null) {
            muteFlag = userPrefs.getBoolean("video.tiling", false);
        }
        return muteFlag;
    }

    public synchronized void setVideoTilingEnabled(boolean videoTilingEnabled) {
        userPrefs.putBoolean("video.tiling", videoTilingEnabled);
        muteFlag = videoTilingEnabled;
    }

    /**
     * This flag is not persisted, so every new instance starts with it off.
     */
    public boolean isBeatEffectEnabled() {
        return beatEffectEnabled;
    }

    public void setBeatEffectEnabled(boolean beatEffectEnabled) {
        this.beatEffectEnabled = beatEffectEnabled;
        VideoMixController.getInstance().refreshContextSharing();
    }


    /**
     * Reads the store on every call, so the field value is always replaced. An absent key defaults
     * to LOCK_VIDEO. An id that fromModeId does not recognise also ends up as LOCK_VIDEO, so this
     * never returns null.
     */
    public LockFunctionEnum getLockMode() {
        if (lockMode == null) {
            lockMode = LockFunctionEnum.fromModeId(userPrefs.getInt("video.lock", LockFunctionEnum.LOCK_VIDEO.modeId));
            if(lockMode == null){
                lockMode = LockFunctionEnum.LOCK_VIDEO;
            }
        }
        else {
            lockMode = LockFunctionEnum.fromModeId(userPrefs.getInt("video.lock", LockFunctionEnum.LOCK_VIDEO.modeId));
            if (lockMode == null) {
                lockMode = LockFunctionEnum.LOCK_VIDEO;
            }
        }
        return lockMode;
    }

    /**
     * Only writes the store, which is enough because getLockMode re-reads it on every call.
     * lockMode must not be null.
     */
    public synchronized void setLockMode(LockFunctionEnum lockMode) {
        userPrefs.putInt("video.lock", lockMode.modeId);
    }


    public boolean isOpenGL_Lock() {
        return userPrefs.getBoolean("opengl.draw.on.off", false);
    }

    public synchronized void setOpenGL_Lock(boolean opengl_onoff) {
        userPrefs.putBoolean("opengl.draw.on.off", opengl_onoff);
    }

    public boolean isVideoMode() {
        return userPrefs.getBoolean("video.mode.onoff", true);
    }

    public synchronized void setVideoMode(boolean videomode_onoff) {
        userPrefs.putBoolean("video.mode.onoff", videomode_onoff);
    }

    /**
     * Reads and writes the same key as isVideoMode and setVideoMode, so both pairs always report
     * and change one value.
     */
    public boolean isValidOpengl() {
        return userPrefs.getBoolean("video.mode.onoff", true);
    }

    public synchronized void setValidOpengl(boolean isValidOpengl) {
        userPrefs.putBoolean("video.mode.onoff", isValidOpengl);
    }

    /**
     * Callers only get a read-only view; changes go through the static wrapper.
     */
    public static ReadOnlyBooleanProperty openGLLockedProperty() {
        return openGLLocked.getReadOnlyProperty();
    }

    public boolean isCrossfaderLocked() {
        return userPrefs.getBoolean("video.crossfader.locked", true);
    }

    /**
     * Locking hides the crossfader and sends NaN to the controller. Unlocking shows it again and
     * passes its current position.
     */
    public synchronized void setCrossfaderLocked(boolean crossfaderLocked) {
        userPrefs.putBoolean("video.crossfader.locked", crossfaderLocked);
        VideoMixPreviewWidget.crossfader.setVisible(!crossfaderLocked);
        VideoMixController.getInstance().setCrossfaderValue(crossfaderLocked ? Float.NaN : VideoMixPreviewWidget.crossfader.getValue());
    }

    public boolean isAutoMixing() {
        return userPrefs.getBoolean("video.crossfader.automix", false);
    }

    public synchronized void setAutoMixing(boolean autoMixing) {
        userPrefs.putBoolean("video.crossfader.automix", autoMixing);
        VideoMixController.getInstance().refreshAutoMixing();
    }

    public boolean isShowBackground() {
        return userPrefs.getBoolean("video.background.show", true);
    }

    public synchronized void setShowBackground(boolean showBackground) {
        userPrefs.putBoolean("video.background.show", showBackground);
        VideoMixController.getInstance().refreshBackgroundFile();
    }

    /**
     * A stored path is turned into a file URL. If no path is stored, or the conversion fails, the
     * bundled default image is used.
     */
    public URL getBackgroundFile() {
        URL backgroundURL = null;
        String backgroundFile = userPrefs.get("video.background.file", null);

        if (backgroundFile != null) {
            try {
                backgroundURL = new File(backgroundFile).toURL();
            } catch (MalformedURLException e) {
                logger.log(Level.WARNING, "", e);
            }
        }

        if (backgroundURL == null) {
            backgroundURL = getDefaultBackgroundFile();
        }

        return backgroundURL;
    }

    /**
     * A null or nonexistent file does not store a path. Either way, the controller reloads the
     * background.
     */
    public synchronized void setBackgroundFile(File file) {
        if (file != null && file.exists()) {
            userPrefs.put("video.background.file", file.getPath());

        } else {
            userPrefs.put("video.background.file", null);
        }
        VideoMixController.getInstance().refreshBackgroundFile();
    }

    public URL getDefaultBackgroundFile() {
        return getClass().getResource("/res/pics/widgets/video/video_default_bg.png");
    }

    /**
     * The stored value is a URL in external form, as written by setBlurb, so it is parsed with new
     * URL rather than as a file path. If the value is unset, malformed or fails to load, the first
     * system blurb is used instead. The result is cached after the first call.
     */
    public synchronized Blurb getBlurb() {

        if (blurb == null) {
            String url = userPrefs.get("video.blurb.file", null);

            if (url != null) {
                URL urlO = null;
                try {
                    urlO = new URL(url);
                } catch (MalformedURLException e) {
                    logger.log(Level.WARNING, "", e);
                }

                if (urlO != null) {
                    blurb = BlurbManager.getInstance().loadBlurb(urlO);
                }
            }

            if (blurb == null) {
                blurb = (Blurb) BlurbManager.getInstance().getSystemBlurbs().get(0);
            }
        }
        return blurb;
    }

    /**
     * A null blurb is ignored and leaves both the stored value and the cache unchanged.
     */
    public synchronized void setBlurb(Blurb blurb) {

        if (blurb == null) {
            return;
        }

        userPrefs.put("video.blurb.file", blurb.getXmlFile().toExternalForm());

        this.blurb = blurb;
    }

    /**
     * An absent key defaults to FILL. The result is cached, and setBackgroundScale keeps the cache
     * current.
     */
    public Scale getBackgroundScale() {
        if (backgroundScale == null) {
            backgroundScale = Scale.valueOf(userPrefs.getInt("video.background.scale", Scale.FILL.id));
        }

        return backgroundScale;
    }

    public synchronized void setBackgroundScale(Scale scale) {
        userPrefs.putInt("video.background.scale", scale.id);
        backgroundScale = scale;
    }

    public boolean isShowSlideshow() {
        return userPrefs.getBoolean("video.slideshow.show", false);
    }

    public synchronized void setShowSlideshow(boolean showSlideshow) {
        userPrefs.putBoolean("video.slideshow.show", showSlideshow);
        VideoMixController.getInstance().refreshSlideshow();
    }

    public boolean isSlideshowRandom() {
        return userPrefs.getBoolean("video.slideshow.random", false);
    }

    public synchronized void setSlideshowRandom(boolean random) {
        userPrefs.putBoolean("video.slideshow.random", random);
        VideoMixController.getInstance().refreshSlideshow();
    }

    public int getSlideshowDelay() {
        return userPrefs.getInt("video.slideshow.delay", 5000);
    }

    public synchronized void setSlideshowDelay(int delay) {
        userPrefs.putInt("video.slideshow.delay", delay);
        VideoMixController.getInstance().refreshSlideshow();
    }

    public int getSlideshowTranstionDelay() {
        return userPrefs.getInt("video.slideshow.transition.delay", 400);
    }

    public synchronized void setSlideshowTranstionDelay(int delay) {
        userPrefs.putInt("video.slideshow.transition.delay", delay);
        VideoMixController.getInstance().refreshSlideshow();
    }

    /**
     * An absent key defaults to the LAYER transition id. The result is cached after the first
     * read.
     */
    public VideoTransitionEnum getSlideshowTransition() {
        if (slideshowTransition == null) {
            slideshowTransition = VideoTransitionEnum.fromId(userPrefs.getInt("video.slideshow.transition", VideoTransitionEnum.LAYER.id));
        }

        return slideshowTransition;
    }

    /**
     * The transition must not be null; the cache is set before the store is written.
     */
    public synchronized void setSlideshowTransition(VideoTransitionEnum transition) {
        this.slideshowTransition = transition;
        userPrefs.putInt("video.slideshow.transition", transition.id);
    }

    /**
     * With no stored directory, this falls back to the user's home directory.
     */
    public File getSlideshowDirectory() {
        return new File(userPrefs.get("video.slideshow.dir", System.getProperty("user.home")));
    }

    /**
     * Only an existing directory's path is stored; the slideshow is then refreshed.
     */
    public synchronized void setSlideshowDirectory(File directory) {
        if (directory != null && directory.exists()) {
            userPrefs.put("video.slideshow.dir", directory.getPath());

        } else {
            userPrefs.put("video.slideshow.dir", null);
        }
        VideoMixController.getInstance().refreshSlideshow();
    }

    /**
     * Basic, free and trial editions always show the logo, whatever is stored.
     */
    public boolean isShowLogo() {
        return SolvaToEdition.isBasicEdition() || SolvaToEdition.isFreeEdition() || SolvaToEdition.isTrialEdition()
                || userPrefs.getBoolean("video.logo.show", true);
    }

    public synchronized void setShowLogo(boolean showLogo) {
        // Those editions store true whatever is passed in.
        userPrefs.putBoolean("video.logo.show", showLogo || SolvaToEdition.isBasicEdition() || SolvaToEdition.isFreeEdition() || SolvaToEdition.isTrialEdition());
        VideoMixController.getInstance().refreshLogoFile();
    }

    /**
     * Those editions ignore any stored path and always get the default logo.
     */
    public URL getLogoFile() {
        URL url = null;
        if (SolvaToEdition.isBasicEdition() || SolvaToEdition.isFreeEdition() || SolvaToEdition.isTrialEdition()) { // always use version logo
        } else {
            String urlStr = userPrefs.get("video.logo.file", null);
            if (urlStr != null) {
                try {
                    url = new File(urlStr).toURL();
                } catch (MalformedURLException e) {
                    logger.log(Level.WARNING, "", e);
                }
            }
        }

        if (url == null) {
            url = getDefaultLogoFile();
        }

        return url;
    }

    /**
     * A path is stored only for an existing file, and only outside the basic, free and trial
     * editions.
     */
    public synchronized void setLogoFile(File file) {
        if (file != null && file.exists() && !SolvaToEdition.isBasicEdition() && !SolvaToEdition.isFreeEdition() && !SolvaToEdition.isTrialEdition()) {
            userPrefs.put("video.logo.file", file.getPath());

        } else {
            userPrefs.put("video.logo.file", "");
        }
        VideoMixController.getInstance().refreshLogoFile();
    }

    public URL getDefaultLogoFile() {
        return getClass().getResource("/res/pics/main/um6-logo@2x.png");
    }

    public Integer getImageSampleAlignment() {
        if (alignment == null) {
            alignment = userPrefs.getInt("video.imagesample.align", 2);
        }

        return alignment;
    }

    public synchronized void setImageSampleAlignment(int alignment) {
        userPrefs.putInt("video.imagesample.align", alignment);
        this.alignment = alignment;
    }

    public Integer getLogoAlignment() {
        if (alignment == null) {
            alignment = userPrefs.getInt("video.logo.align", 2);
        }

        return alignment;
    }

    public synchronized void setLogoAlignment(int alignment) {
        userPrefs.putInt("video.logo.align", alignment);
        this.alignment = alignment;
    }

    /**
     * The default is 0.3. In basic, free and trial editions the value is raised to at least 0.4 on
     * read, so a stored 0.3 becomes 0.4. The result is cached after the first read.
     */
    public float getLogoSize() {
        if (logoSize == null) {
            logoSize = userPrefs.getFloat("video.logo.size", 0.3f);
            if (SolvaToEdition.isBasicEdition() || SolvaToEdition.isFreeEdition() || SolvaToEdition.isTrialEdition()) {
                logoSize = Math.max(logoSize, 0.4f);
            }
        }

        return logoSize;
    }

    public float getImageSamplerSize() {
        if (logoSize == null) {
            logoSize = userPrefs.getFloat("video.imagesample.size", 0.3f);
            if (SolvaToEdition.isBasicEdition() || SolvaToEdition.isFreeEdition() || SolvaToEdition.isTrialEdition()) {
                logoSize = Math.max(logoSize, 0.4f);
            }
        }

        return logoSize;
    }

    /**
     * The same 0.4 floor applies on write in those editions, so 0.2 is stored as 0.4.
     */
    public synchronized void setLogoSize(float size) {
        if (SolvaToEdition.isBasicEdition() || SolvaToEdition.isFreeEdition() || SolvaToEdition.isTrialEdition()) {
            size = Math.max(size, 0.4f);
        }
        userPrefs.putFloat("video.logo.size", size);
        this.logoSize = size;
    }

    public float getImageSampleTransparency() {
        if (logoTransparency == null) {
            logoTransparency = userPrefs.getFloat("video.imagesample.transparency", 1.0f);
            if (SolvaToEdition.isBasicEdition() || SolvaToEdition.isFreeEdition() || SolvaToEdition.isTrialEdition()) {
                logoTransparency = Math.max(logoTransparency, 2.0f / 3.0f);
            }
        }

        return logoTransparency;
    }

    public synchronized void setImageSampleTransparency(float transparency) {
        if (SolvaToEdition.isBasicEdition() || SolvaToEdition.isFreeEdition() || SolvaToEdition.isTrialEdition()) {
            transparency = Math.max(transparency, 2.0f / 3.0f);
        }
        userPrefs.putFloat("video.imagesample.transparency", transparency);
        this.logoTransparency = transparency;
    }

    /**
     * The default is fully opaque, 1.0. In basic, free and trial editions the value is floored at
     * 2/3 (about 0.667), so a stored 0.5 reads as 0.667.
     */
    public float getLogoTransparency() {
        if (logoTransparency == null) {
            logoTransparency = userPrefs.getFloat("video.logo.transparency", 1.0f);
            if (SolvaToEdition.isBasicEdition() || SolvaToEdition.isFreeEdition() || SolvaToEdition.isTrialEdition()) {
                logoTransparency = Math.max(logoTransparency, 2.0f / 3.0f);
            }
        }

        return logoTransparency;
    }

    /**
     * The 2/3 floor is applied before storing in those editions.
     */
    public synchronized void setLogoTransparency(float transparency) {
        if (SolvaToEdition.isBasicEdition() || SolvaToEdition.isFreeEdition() || SolvaToEdition.isTrialEdition()) {
            transparency = Math.max(transparency, 2.0f / 3.0f);
        }
        userPrefs.putFloat("video.logo.transparency", transparency);
        this.logoTransparency = transparency;
    }

    public float getImageSampleMargin() {
        if (logoMargin == null) {
            logoMargin = userPrefs.getFloat("video.imagesample.margin", 0.05f);
        }

        return logoMargin;
    }

    public synchronized void setImageSampleMargin(float margin) {
        userPrefs.putFloat("video.imagesample.margin", margin);
        this.logoMargin = margin;
    }

    public float getLogoMargin() {
        if (logoMargin == null) {
            logoMargin = userPrefs.getFloat("video.logo.margin", 0.05f);
        }

        return logoMargin;
    }

    public synchronized void setLogoMargin(float margin) {
        userPrefs.putFloat("video.logo.margin", margin);
        this.logoMargin = margin;
    }

    public String getCustomLiveText() {
        return userPrefs.get("video.custom.livetext", "");
    }

    public void setCustomLiveText(String customLiveText) {
        userPrefs.put("video.custom.livetext", customLiveText);
    }

    public boolean getScrollingTextMode() {
        return userPrefs.getBoolean("video.livetext.scrollingtext.mode", false);
    }

    public void setScrollingTextMode(boolean isactive) {
        userPrefs.putBoolean("video.livetext.scrollingtext.mode", isactive);
    }

    public double getScrollingTextSpeed() {
        return userPrefs.getDouble("video.livetext.scrollingtext.speed", 5);
    }

    public void setScrollingTextSpeed(double animationspeed) {
        userPrefs.putDouble("video.livetext.scrollingtext.speed", animationspeed);
    }

    public int getShowLivetextMode() {
        return userPrefs.getInt("video.livetext.show.mode", 0);
    }

    public synchronized void setShowLivetextMode(int showLivetextModeID) {
        userPrefs.putInt("video.livetext.show.mode", showLivetextModeID);
    }

    public boolean getShowLivetext() {
        if (showLivetext == null) {
            showLivetext = userPrefs.getBoolean("video.livetext.show", true);
        }

        return showLivetext;
    }

    public synchronized void setShowLivetext(boolean showLivetext) {
        userPrefs.putBoolean("video.livetext.show", showLivetext);
        this.showLivetext = showLivetext;
    }

    public Font getLivetextFont() {
        return getLivetextFont(false);
    }

    /**
     * The font must not be null. Clearing both caches before the controller refresh makes the next
     * getter rebuild from the newly stored values.
     */
    public synchronized void setLivetextFont(Font font) {
        userPrefs.put("video.livetext.font.name", font.getName());
        userPrefs.putInt("video.livetext.font.style", font.getStyle());
        userPrefs.putInt("video.livetext.font.size", font.getSize());
        livetextFont = null;
        limitedLivetextFont = null;
        VideoMixController.getInstance().refreshLivetextFont();
    }

    private Font livetextFont = null;
    private Font playerLivetextFont = null;
    private Font limitedLivetextFont = null;

    /**
     * Keeps two caches: the full font, and one whose size is capped at 24. For example, a stored
     * size of 36 becomes 24 when limited, while 18 stays 18. With no stored values the result is
     * bold at size 24. A missing or empty name falls back to Arial Black.
     */
    public Font getLivetextFont(boolean limitSize) {
        if (limitSize && limitedLivetextFont != null) {
            return limitedLivetextFont;
        } else if (!limitSize && livetextFont != null) {
            return livetextFont;
        }

        String fontName = userPrefs.get("video.livetext.font.name", null);
        int style = userPrefs.getInt("video.livetext.font.style", Font.BOLD);
        int size = userPrefs.getInt("video.livetext.font.size", 24);

        if (limitSize) {
            size = Math.min(size, 24);
        }

        if (fontName == null || fontName.length() <= 0) {
            fontName = "Arial Black";
            // Arial Black is heavy by itself, so drop the bold style when the font is available
            if (new Font(fontName, Font.PLAIN, size).getFontName().equals(fontName)) {
                style = Font.PLAIN;
            }
        }

        if (limitSize) {
            limitedLivetextFont = new Font(fontName, style, size);
            return limitedLivetextFont;
        } else {
            livetextFont = new Font(fontName, style, size);
            return livetextFont;
        }
    }

    public Font getPlayerLivetextFont() {
        return getPlayerLivetextFont(false);
    }

    /**
     * The font must not be null. Clears the caches so the refresh below sees the new values.
     */
    public synchronized void setPlayerLivetextFont(Font font) {
        userPrefs.put("video.player.livetext.font.name", font.getName());
        userPrefs.putInt("video.player.livetext.font.style", font.getStyle());
        userPrefs.putInt("video.player.livetext.font.size", font.getSize());
        playerLivetextFont = null;
        limitedLivetextFont = null;
        VideoMixController.getInstance().refreshLivetextFont();
    }

    /**
     * Uses the same caching and size cap as getLivetextFont but different keys. The defaults are
     * Lucida Grande, plain, size 13. The Arial Black fallback is reached only when a stored name
     * is empty.
     */
    public Font getPlayerLivetextFont(boolean limitSize) {
        if (limitSize && limitedLivetextFont != null) {
            return limitedLivetextFont;
        } else if (!limitSize && playerLivetextFont != null) {
            return playerLivetextFont;
        }

        String fontName = userPrefs.get("video.player.livetext.font.name", "Lucida Grande");
        int style = userPrefs.getInt("video.player.livetext.font.style", Font.PLAIN);
        int size = userPrefs.getInt("video.player.livetext.font.size", 13);

        if (limitSize) {
            size = Math.min(size, 24);
        }

        if (fontName == null || fontName.length() <= 0) {
            fontName = "Arial Black";
            // Arial Black is heavy by itself, so drop the bold style when the font is available
            if (new Font(fontName, Font.PLAIN, size).getFontName().equals(fontName)) {
                style = Font.PLAIN;
            }
        }

        if (limitSize) {
            limitedLivetextFont = new Font(fontName, style, size);
            return limitedLivetextFont;
        } else {
            playerLivetextFont = new Font(fontName, style, size);
            return playerLivetextFont;
        }
    }

    public boolean getLivetextUppercase() {
        return userPrefs.getBoolean("video.livetext.uppercase", true);
    }

    public synchronized void setLivetextUppercase(boolean uppercase) {
        userPrefs.putBoolean("video.livetext.uppercase", uppercase);
    }

    public Integer getLivetextAlignment() {
        if (livetextAlignment == null) {
            livetextAlignment = userPrefs.getInt("video.livetext.align", 0);
        }

        return livetextAlignment;
    }

}
