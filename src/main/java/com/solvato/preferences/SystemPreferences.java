package com.solvato.preferences;

import com.solvato.app.AppMetaData;
import com.solvato.app.IgnoredPreferencesKey;
import com.solvato.mixlr.ServerInfo;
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
import com.jidesoft.swing.FolderChooser;
import com.l2fprod.common.swing.JFontChooser;
import com.solvato.app.Preferences_HC;
import com.solvato.id3.TrackFormat;
import com.solvato.id3.Track2;
import com.solvato.main.view.swingcomponents.MyUMJTable;
import com.solvato.main.view.swingcomponents.UMJTree;
import com.solvato.model.Player_IF;
import com.solvato.model.pn.Frequency;
import com.solvato.model.licence.MixerQuality;
import com.solvato.model.pn.ScratchingQuality;
import com.solvato.model.pn.SoundSystem;
import com.solvato.model.pn.TimeStretchingQuality;
import com.solvato.widgets.video.chroma.TransitionEffect;
import com.solvato.widgets.video.visualization.VisualManager;
import java.beans.XMLDecoder;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Locale;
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
import com.bley.nativeX.Native_HC;
import com.solvato.itunes.ITunesManager;
import com.solvato.main.FilenameExtensionFilterEnum;
import com.solvato.main.view.skinning.DefaultSkin;
import com.solvato.main.view.skinning.DefaultSkinsMapBasic;
import com.solvato.main.view.skinning.DefaultSkinsMapFree;
import com.solvato.main.view.skinning.DefaultSkinsMapHome;
import com.solvato.main.view.skinning.DefaultSkinsMapProfessional;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.options.FATableDoubleClickActions;
import com.solvato.util.HC_UI;
import com.solvato.util.UMS;
import javax.swing.KeyStroke;
import javax.swing.ToolTipManager;
import org.apache.commons.io.FileUtils;
import com.solvato.lighting.LightController;
import com.solvato.main.view.clock.UMClockPanel;
import com.solvato.main.view.swingcomponents.SearchType;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.widgets.mixer.ChannelMixerMid;
import com.solvato.widgets.mixer.MixerPanel;
import java.awt.Point;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;
import com.solvato.jnative.win.JNativeWindows;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.widgets.dualsoundplayer.middleconsole.PlayerCoverWidget;
import com.solvato.widgets.filearchive.UMWidget_AC;
import com.solvato.widgets.sampleplayer.SamplePlayerWidget;
import com.solvato.widgets.specialeffects.SpecialEffectsWidget;
import com.solvato.model.pn.StreamingServer;
import com.solvato.model.pn.mixdownformat.MixdownFormat;
import com.solvato.widgets.filearchive.WidgetChooser;
import com.solvato.widgets.master.agc.AGCSetting;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import model.PlayerNative;
import com.solvato.model.FeatureGate;
import com.solvato.model.pn.BPMAnalysisPrecision;
import com.solvato.model.pn.BPMCalculationRange;
import com.solvato.options.PLTableDoubleClickActions;
import com.solvato.usermanagement.UserManager;
import com.solvato.usermanagement.UserRightsEnum;
import java.beans.XMLEncoder;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import model.playernative.gotcha.GFeature;
import com.bley.java.awt.HC_AWT;
import com.bley.javax.xml.JDOM_HC;
import com.solvato.monitor.ConfigProperties;
import com.solvato.id3.SystemGroup;
import com.solvato.main.ListsEnum;
import com.solvato.mixlr.Category;
import com.solvato.model.pn.PlayerGroups;
import com.solvato.util.ApplicationUtils;
import com.solvato.widgets.dualsoundplayer.AutoDJManager;
import com.solvato.widgets.filearchive.WidgetChooserHeaderMode;
import org.jdom2.Element;
import com.bley.j2ee.util.RandomGUID;
import com.solvato.jnative.mac.JNativeMac;
import com.solvato.main.view.GUI_MODES;
import com.solvato.midi.midi_learn.LEDComponentsListenersManager;
import com.solvato.model.pn.BPMCalculationMethod;
import model.playernative.gotcha.GException;
import model.playernative.gotcha.Gotcha;

public class SystemPreferences extends SolvaToPreferences
{
    /**
     * Background image scaling choices for the video output; id is the integer persisted under
     * video.background.scale, and name is a localized label fetched once through
     * VideoMixConfig.i18n when the enum is initialized.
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
         * Reverse lookup by persisted id, overloading the compiler-generated valueOf(String); it
         * scans the three constants, and an id that matches none of them, for example 7 or -1,
         * yields FILL, the same value getBackgroundScale uses as its default.
         */
        static public Scale valueOf(int id)
        {
            for(Scale scale: values())
                if (scale.id == id)
                    return scale;
            return FILL;
        }

        /**
         * Returns the localized label rather than the constant name, so combo boxes and lists that
         * render the enum show translated text.
         */
        @Override
        final public String toString()
        {
            return this.name;
        }
    }

    /**
     * Process-wide flag that is not persisted; refreshShortcuts sets it and isRefreshShortcuts
     * reads it, so it is false again on every start.
     */
    private static boolean refreshShortcutsFlag = false;
    /**
     * Public static JavaFX wrapper; openGLLockedProperty hands out only its read-only view. It is
     * separate from the persisted opengl.draw.on.off key read by isOpenGL_Lock.
     */
    public static ReadOnlyBooleanWrapper openGLLocked = new ReadOnlyBooleanWrapper();
    /**
     * Volatile so that the double-checked locking in getInstance(boolean) publishes a fully
     * constructed instance to other threads.
     */
    private static volatile SystemPreferences instance;
    /**
     * Keys skipped by copyPrefs when its ignore-list flag is true, so identity, skin, archive
     * location, recording location, version and product values of an older installation are not
     * carried over.
     */
    private static ArrayList<String> ignoredKeyNames;
    private static String encryptedMusicSharingPath = "musicsharing" + File.separator + "encrypted";
    private static String decryptedMusicSharingPath = "musicsharing" + File.separator + "decrypted";
    private static String musicPlayerAppPath = "apps" + File.separator + "musicplayer";
    /**
     * The same eight keys paired with their value types, handed to the base class in
     * exportPreferences; the two lists are kept separately, so a key added to one has to be added
     * to the other by hand.
     */
    private static IgnoredPreferencesKey[] ignoredPreferencesKeys;
    /**
     * Despite its name, holds the absolute path of the XML layout side file in the data directory
     * once init has run; load, save and getAdditionalPrefsFile all use this path, and it is null
     * until init sets it.
     */
    private String accountUserID = null;
    /**
     * Lazily filled caches: null means not yet read, the matching getter fills the field from
     * userPrefs on first use, and the matching setter writes both the store and the field. A value
     * changed in the store by any other route is not seen by these getters until restart.
     */
    private Boolean videoTilingEnabled;
    /**
     * Kept only in memory and never written to userPrefs, so it starts false on each run.
     */
    private boolean beatEffectEnabled;
    /**
     * getLockMode overwrites this field from userPrefs on every call, so the initial LOCK_OFF is
     * not what callers get back.
     */
    private LockFunctionEnum lockMode = LockFunctionEnum.LOCK_OFF;
    private Scale backgroundScale;
    private VideoTransitionEnum slideshowTransition;
    private Integer alignment;
    private Float size;
    /**
     * Cache shared by getImageSampleTransparency and setImageSampleTransparency.
     */
    private Float cachedFloat;
    private Float margin;
    private Integer logoAlignment;
    private Float logoSize;
    private Float logoTransparency;
    private Float logoMargin;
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
    /**
     * Held only in memory, set and returned by the two broadcast-info methods in the streaming
     * section; nothing here persists it.
     */
    private ServerInfo broadcastDAO;
    /**
     * Full-size live text font built by getLivetextFont(false); setLivetextFont clears it so the
     * next call rebuilds it from the stored name, style and size.
     */
    private Font livetextFont = null;
    /**
     * Full-size font built by getPlayerLivetextFont(false) from the video.player.livetext.font.*
     * keys; setPlayerLivetextFont clears it.
     */
    private Font livetextFontCache = null;
    /**
     * Size-limited font returned by the isSmall=true branch of both live text font getters; both
     * font setters reset it to null.
     */
    private Font limitedLivetextFont = null;

    /**
     * Fills both ignore lists once when the class is loaded, before any instance exists, so
     * copyPrefs can consult ignoredKeyNames during the migration run inside the constructor.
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

    /**
     * Private so instances come only from getInstance or initForTesting; the base constructor runs
     * before init, which reads userPrefs and then the layout side file.
     */
    private SystemPreferences(AppMetaData appMetaData, boolean initLocale)
    {
        super(appMetaData);
        init(initLocale);
    }

    /**
     * Convenience entry that applies the stored locale on creation; the flag only matters for the
     * very first call, since later calls return the existing instance whatever they pass.
     */
    public static synchronized SystemPreferences getInstance()
    {
        return getInstance(true);
    }

    /**
     * Double-checked locking: the unsynchronized null test keeps the common path lock-free, and
     * the second test inside the class lock stops two threads that both saw null from building two
     * instances.
     */
    public static SystemPreferences getInstance(boolean initLocale)
    {
        if (instance == null)
        {
            synchronized (SystemPreferences.class)
            {
                if (instance == null)
                {
                    // Application metadata comes from AppVersionInfo here; only initForTesting
                    // supplies different metadata.
                    instance = new SystemPreferences(AppVersionInfo.getInstance(), initLocale);
                }
            }
        }
        return instance;
    }

    /**
     * Replaces any existing singleton unconditionally with one built from the given metadata,
     * without touching the Swing default locale; every later getInstance call returns this
     * instance.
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

    /**
     * Sets the in-memory shortcut refresh flag read by isRefreshShortcuts; the flag is neither
     * synchronized nor volatile.
     */
    public static void refreshShortcuts(boolean b)
    {
        refreshShortcutsFlag = b;
    }

    /**
     * Parses the comma-separated name,style,size form written by _encodeFont; style defaults to 0
     * (Font.PLAIN) and size to 10, and a parse problem keeps whichever of them was already parsed.
     */
    private static Font _decodeFont(String fontCode)
    {
        String[] fontCharacteristics = fontCode.split(",");
        int fontStyle = 0;
        int fontSize = 10;
        try
        {
            // Trace for "Serif,1": style becomes 1, then index 2 is missing, the exception is
            // swallowed, and the result is Serif bold at size 10. For "sans serif", the encoding
            // of a null font, index 1 is already missing, giving a plain 10-point font of that
            // name.
            fontStyle = Integer.parseInt(fontCharacteristics[1]);
            fontSize = Integer.parseInt(fontCharacteristics[2]);
        }
        catch (Exception e)
        {
        }
        // Index 0 exists even for an empty code, because String.split returns at least one
        // element.
        return new Font(fontCharacteristics[0], fontStyle, fontSize);
    }

    /**
     * Inverse of _decodeFont; a null font is written as the bare name "sans serif", which
     * _decodeFont turns into a plain 10-point font.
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
     * Persists the limit and pushes it to the running video mixer at once; the default when unset
     * is 25.
     */
    public void setMaximumFPS(int fps)
    {
        userPrefs.putInt("video.fps", fps);
        VideoMixController.getInstance().setMaximumFPS(fps);
    }

    /**
     * On 32-bit Windows the stored value is ignored and 32 is returned; everywhere else the stored
     * value is used, defaulting to 64 because the inner 32-bit test is false on that path.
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
     * Tests the JVM's os.arch property, so a 32-bit JVM on 64-bit Windows also counts as 32-bit
     * here.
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
     * Read once from video.contextsharing, default true, and cached; setContextSharing keeps the
     * cache in step.
     */
    public boolean isContextSharing()
    {
        if (contextSharing == null)
        {
            contextSharing = userPrefs.getBoolean("video.contextsharing", true);
        }
        return contextSharing;
    }

    /**
     * Writes store and cache, then asks the video mixer to apply the change immediately.
     */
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

    /**
     * The stored flag and the live video mixer are updated together; the getter reads the store on
     * every call, with no cache.
     */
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

    /**
     * Cached on first read, default false; setVideoTilingEnabled updates store and cache but does
     * not notify the video mixer.
     */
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

    /**
     * Returns the in-memory flag only, so the value resets on each run.
     */
    public boolean isBeatEffectEnabled()
    {
        return beatEffectEnabled;
    }

    /**
     * Only the memory field changes; the video mixer is then told to refresh its context sharing.
     */
    public void setBeatEffectEnabled(boolean beatEffectEnabled)
    {
        this.beatEffectEnabled = beatEffectEnabled;
        VideoMixController.getInstance().refreshContextSharing();
    }

    /**
     * Both branches re-read video.lock from userPrefs, so every call reflects the stored value; an
     * id that LockFunctionEnum.fromId cannot map, for example 99, becomes LOCK_VIDEO, which is
     * also the default when the key is absent.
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
     * Writes only the id; the next getLockMode call picks it up because that getter reads the
     * store each time.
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
     * Logging out also clears the stored account user id through setAccountUserID(null), which
     * removes that key.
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
     * One-shot migration guard: when login.schema.version is missing or not positive, the user is
     * logged out and version 1 is recorded, so later starts skip the block.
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
     * Returns the demo type as a string despite the is prefix; the default is "home".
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

    /**
     * Read-only JavaFX view of openGLLocked, for binding or listening.
     */
    static public ReadOnlyBooleanProperty openGLLockedProperty()
    {
        return openGLLocked.getReadOnlyProperty();
    }

    public boolean isCrossfaderLocked()
    {
        return userPrefs.getBoolean("video.crossfader.locked", true);
    }

    /**
     * Locking hides the preview crossfader and sends Float.NaN to the video mixer instead of a
     * position; unlocking shows it and sends the slider's current value.
     * VideoMixPreviewWidget.crossfader is a static widget field, so it must exist before this
     * setter is called.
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

    /**
     * Persists the auto-mix flag and has the video mixer re-evaluate auto-mixing immediately.
     */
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
     * A stored path is turned into a URL with UrlConverter.fileToURL; if no path is stored or
     * conversion throws MalformedURLException, the bundled default image is used. The file's
     * existence is not checked here; setBackgroundFile filters that on write.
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
     * Only an existing file is remembered; null or a missing file removes the key so
     * getBackgroundFile falls back to the bundled image. The mixer is refreshed in both cases.
     */
    public void setBackgroundFile(File file)
    {
        if ((file != null) && file.exists())
        {
            userPrefs.put("video.background.file", file.getPath());
        }
        else
        {
            userPrefs.remove("video.background.file");
        }
        VideoMixController.getInstance().refreshBackgroundFile();
    }

    /**
     * Classpath lookup; Class.getResource returns null if the image is not packaged with the
     * classes.
     */
    public URL getDefaultBackgroundFile()
    {
        return getClass().getResource("/res/pics/widgets/video/video_default_bg.png");
    }

    /**
     * Lazily resolved and cached: a stored URL string is parsed and loaded through BlurbManager, a
     * malformed URL is logged, and when nothing loads the first resource blurb is used. Once
     * cached, the stored key is not read again until setBlurb replaces the object.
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
                    blurb = BlurbManager.getInstance().readBlurb(urlO);
                }
            }
            // Reached when no URL was stored, the URL was malformed, or readBlurb returned null;
            // get(0) throws if BlurbManager has no resource blurbs.
            if (blurb == null)
            {
                blurb = BlurbManager.getInstance().getResourceBlurbs().get(0);
            }
        }
        return blurb;
    }

    /**
     * A null blurb is ignored, leaving store and cache unchanged; otherwise the XML file URL is
     * stored in external form so getBlurb can parse it back with new URL.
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

    /**
     * Cached after first read; an unknown stored id maps to FILL through Scale.valueOf(int).
     */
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

    /**
     * Each slideshow setter in this group persists its value and then asks the video mixer to
     * rebuild the slideshow, so changes apply while it runs.
     */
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

    /**
     * Default 5000 when unset; the transition delay below defaults to 400.
     */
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

    /**
     * Cached after first read; the default is the LAYER transition id.
     */
    public VideoTransitionEnum getSlideshowTransition()
    {
        if (slideshowTransition == null)
        {
            slideshowTransition = VideoTransitionEnum.fromId(userPrefs.getInt("video.slideshow.transition", VideoTransitionEnum.LAYER.id));
        }
        return slideshowTransition;
    }

    public void setSlideshowTransition(VideoTransitionEnum transition)
    {
        slideshowTransition = transition;
        userPrefs.putInt("video.slideshow.transition", transition.id);
    }

    /**
     * Defaults to the user.home system property; the returned File is not checked for existence.
     */
    public File getSlideshowDirectory()
    {
        return new File(userPrefs.get("video.slideshow.dir", System.getProperty("user.home")));
    }

    /**
     * Same rule as the background file: only an existing directory is stored, otherwise the key is
     * removed and the getter falls back to user.home.
     */
    public void setSlideshowDirectory(File directory)
    {
        if ((directory != null) && directory.exists())
        {
            userPrefs.put("video.slideshow.dir", directory.getPath());
        }
        else
        {
            userPrefs.remove("video.slideshow.dir");
        }
        VideoMixController.getInstance().refreshSlideshow();
    }

    /**
     * Demo, trial and free editions always show the logo whatever is stored; other editions read
     * video.logo.show, default true.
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
     * The edition test is ORed in, so restricted editions always store true, even when false is
     * requested.
     */
    public void setShowLogo(boolean showLogo)
    {
        userPrefs.putBoolean("video.logo.show", showLogo || InstanceModeChecker.isDemoVersion() ||  InstanceModeChecker.isTrialVersion() || InstanceModeChecker.isFreeVersion());
        VideoMixController.getInstance().refreshLogoFile();
    }

    /**
     * The stored custom logo is honoured only outside demo, trial and free editions; there, and
     * when the path is missing or cannot be converted, the bundled default logo URL is returned.
     * The && chain stops before the store is read when the edition test fails.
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

    /**
     * Restricted editions, null and missing files all clear the stored logo path; in every case
     * the mixer reloads the logo.
     */
    public void setLogoFile(File file)
    {
        if ((file != null) && file.exists() && !InstanceModeChecker.isDemoVersion() && !InstanceModeChecker.isTrialVersion() && !InstanceModeChecker.isFreeVersion())
        {
            userPrefs.put("video.logo.file", file.getPath());
        }
        else
        {
            userPrefs.remove("video.logo.file");
        }
        VideoMixController.getInstance().refreshLogoFile();
    }

    public URL getDefaultLogoFile()
    {
        return getClass().getResource("/res/pics/main/um6-logo@2x.png");
    }

    /**
     * Cached alignment code, default 2; the logo alignment below uses the same default and
     * caching.
     */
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
        if (logoAlignment == null)
        {
            logoAlignment = userPrefs.getInt("video.logo.align", 2);
        }
        return logoAlignment;
    }

    public void setLogoAlignment(int alignment)
    {
        userPrefs.putInt("video.logo.align", alignment);
        this.logoAlignment = alignment;
    }

    /**
     * Cached after first read; in demo, trial and free editions the size is floored at 0.4, so a
     * stored 0.3 reads as 0.4 and a stored 0.6 stays 0.6. The floor applies only when the cache is
     * filled.
     */
    public float getLogoSize()
    {
        if (logoSize == null)
        {
            logoSize = userPrefs.getFloat("video.logo.size", 0.3f);
            if (InstanceModeChecker.isDemoVersion() ||  InstanceModeChecker.isTrialVersion() || InstanceModeChecker.isFreeVersion())
            {
                logoSize = Math.max(logoSize, 0.4f);
            }
        }
        return logoSize;
    }

    /**
     * Same floor rule as getLogoSize, applied to the image sample size when its cache is first
     * filled.
     */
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
     * Restricted editions get the same 0.4 floor on write, so for example 0.25 is stored and
     * cached as 0.4.
     */
    public void setLogoSize(float size)
    {
        if (InstanceModeChecker.isDemoVersion() ||  InstanceModeChecker.isTrialVersion() || InstanceModeChecker.isFreeVersion())
        {
            size = Math.max(size, 0.4f);
        }
        userPrefs.putFloat("video.logo.size", size);
        this.logoSize = size;
    }

    /**
     * Cached on first read with default 1.0; in restricted editions the value is floored at
     * 0.6666667, so 0.5 becomes 0.6666667 while 0.9 is kept.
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
     * The floor is applied before writing, so store and cache hold the same clamped value.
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

    /**
     * Logo transparency follows the same default, floor and caching as the image sample
     * transparency above.
     */
    public float getLogoTransparency()
    {
        if (logoTransparency == null)
        {
            logoTransparency = userPrefs.getFloat("video.logo.transparency", 1.0f);
            if (InstanceModeChecker.isDemoVersion() ||  InstanceModeChecker.isTrialVersion() || InstanceModeChecker.isFreeVersion())
            {
                logoTransparency = Math.max(logoTransparency, 0.6666667f);
            }
        }
        return logoTransparency;
    }

    public void setLogoTransparency(float transparency)
    {
        if (InstanceModeChecker.isDemoVersion() ||  InstanceModeChecker.isTrialVersion() || InstanceModeChecker.isFreeVersion())
        {
            transparency = Math.max(transparency, 0.6666667f);
        }
        userPrefs.putFloat("video.logo.transparency", transparency);
        logoTransparency = transparency;
    }

    /**
     * Cached margin, default 0.05; no edition check applies to either margin.
     */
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
        if (logoMargin == null)
        {
            logoMargin = userPrefs.getFloat("video.logo.margin", 0.05f);
        }
        return logoMargin;
    }

    public void setLogoMargin(float margin)
    {
        userPrefs.putFloat("video.logo.margin", margin);
        this.logoMargin = margin;
    }

    /**
     * Free text for the live text overlay; empty string when unset.
     */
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

    /**
     * Cached on first read, default true.
     */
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
     * Stores name, style and size under three keys, clears the full-size and small cached fonts so
     * the next getLivetextFont call rebuilds them, and tells the video mixer to reload the font;
     * the font must not be null.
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


    /**
     * More lazily filled caches for live text position, banner show time, transition mode, color,
     * current visual and chroma intensity, following the same null-means-unread rule as the fields
     * above.
     */
    private Integer cachedLivetextAlignment;
    private Integer livetextAlignmentYPos;
    private Integer banderoleShowtime;
    private Integer videoTransitionMode;
    private Color color;
    private Visual currentVisual;
    private Float chromaIntensity;
    /**
     * Not persisted; init sets it from a JVM system property, and setSkinningDebugMode changes it
     * for the current run only.
     */
    private boolean skinningDebugMode = false;

    /**
     * Returns the cached font for the requested variant if present; otherwise builds it from the
     * stored name, style (default bold) and size (default 24) and caches it. The two variants are
     * cached separately, so building one does not rebuild the other.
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

        // The small variant caps the size at 24: a stored 40 gives 24, a stored 18 stays 18.
        if(isSmall)
            size = Math.min(size, 24);
        
        // With no stored name a fixed fallback face is used; if java.awt.Font resolves that name
        // to a face of the same name, the style is forced to plain, otherwise the stored or
        // default style is kept for the substitute font.
        if(name==null || name.length()<=0)
        {
            name = "Arial Black";
            Font fD = new Font(name, Font.PLAIN, size);
            if(fD.getFontName().equals(name))
                style = Font.PLAIN;
        }
        
        // The newly built font replaces the cache for its own variant only.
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
     * Mirror of setLivetextFont for the player live text keys; it clears the player's full-size
     * cache and limitedLivetextFont and has the video mixer reload the font.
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
     * Same build-and-cache scheme as getLivetextFont with a different default face, plain style
     * and size 13; the fallback-face branch runs only when an empty name has been stored, since
     * the getter supplies a non-null default.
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
        return userPrefs.getBoolean("video.livetext.uppercase", true);
    }
    
    public void setLivetextUppercase(boolean uc)
    {
        userPrefs.putBoolean("video.livetext.uppercase", uc);
    }
    
    /**
     * Cached alignment, default 0; the Y position below is cached the same way with default 50.
     */
    public Integer getLivetextAlignment()
    {
        if( cachedLivetextAlignment == null)
            cachedLivetextAlignment = (Integer)userPrefs.getInt("video.livetext.align",0);
        
        return cachedLivetextAlignment;
    }
    
    public void setLivetextAlignment(int align)
    {
            userPrefs.putInt("video.livetext.align", align);
            cachedLivetextAlignment=(Integer)align;
    }
    
    public void setLivetextAlignmentYPos(int pos)
    {
            userPrefs.putInt("video.livetext.align.ypos", pos);
            livetextAlignmentYPos = (Integer)pos;
    }
    
    public Integer getLivetextAlignmentYPos()
    {
        if( livetextAlignmentYPos == null)
            livetextAlignmentYPos = (Integer)userPrefs.getInt("video.livetext.align.ypos",50);
        
        return livetextAlignmentYPos;
    }
    
    public void setBanderoleShowtime(int seconds)
    {
            userPrefs.putInt("video.banderole.showtime", seconds);
            banderoleShowtime =  Integer.valueOf(seconds);
    }
    
    /**
     * Cached banner show time, default 7 (seconds, per the setter's parameter name).
     */
    public Integer getBanderoleShowtime()
    {
        if( banderoleShowtime == null)
            banderoleShowtime = userPrefs.getInt("video.banderole.showtime",7);
        
        return banderoleShowtime;
    }
    
    /**
     * Ids larger than the number of TransitionEffect constants are replaced by NORMAL's id before
     * storing, so a stored 9 with five constants becomes NORMAL's id.
     */
    public void setVideoTransitionmode(int value)
    {
    	if(value>TransitionEffect.values().length)
    		value = TransitionEffect.NORMAL.getId();
    	
            userPrefs.putInt("video.transition.mode", value);
            videoTransitionMode = value;
    }
    
    /**
     * The same bound is applied on every read, including to an already cached value, so an
     * out-of-range stored id comes back as NORMAL's id.
     */
    public Integer getVideoTransitionmode()
    {
        if( videoTransitionMode == null)
            videoTransitionMode = (Integer)userPrefs.getInt("video.transition.mode",0);
        
        if(videoTransitionMode>TransitionEffect.values().length)
        	videoTransitionMode = TransitionEffect.NORMAL.getId();

        
        return videoTransitionMode;
    }
    
    /**
     * Stored as the packed int from Color.getRGB; on first read it is rebuilt with new Color(int),
     * which yields an opaque color, and then cached.
     */
    public Color getLivetextColor()
    {
        if(color==null)
            color = new Color(userPrefs.getInt("video.livetext.color", Color.WHITE.getRGB()));
        
        return color;
    }
    
    /**
     * Updates store and cache, then has the video mixer reload the live text styling.
     */
    public void setLivetextColor(Color color)
    {
            userPrefs.putInt("video.livetext.color", color.getRGB());
            this.color = color;
        VideoMixController.getInstance().refreshLivetextFont();
    }

    
    /**
     * True only when the stored flag is set and one of the four video modes is active; outside
     * those modes a stored true still reads as false.
     */
    public boolean isShowWebcam()
    {
        if(userPrefs.getBoolean("video.webcam.show", false))
            if(InstanceModeChecker.isFirstVideoMode() || InstanceModeChecker.isSecondVideoMode() || InstanceModeChecker.isThirdVideoMode() || InstanceModeChecker.isFourthVideoMode())
                return true;
            
        return false;
    }

    /**
     * Outside the four video modes the call is silently ignored and the stored flag stays as it
     * was.
     */
    public void setShowWebcam(boolean showwebcam)
    {
            if(InstanceModeChecker.isFirstVideoMode() || InstanceModeChecker.isSecondVideoMode() || InstanceModeChecker.isThirdVideoMode() || InstanceModeChecker.isFourthVideoMode())
                userPrefs.putBoolean("video.webcam.show", showwebcam);
    }

    /**
     * Same gating as isShowWebcam, checked in the opposite order: mode first, then the stored
     * chroma flag.
     */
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

    /**
     * Cached on first read, default 1.0; the setter updates store and cache together.
     */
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
    
    /**
     * Webcam placement values are read from the store on every call, with no cache and no edition
     * check; defaults are alignment 4, size 0.3, transparency about 0.667 and margin 0.05.
     */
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
     * Reads the stored flag, default true, only in the four video modes and reports false in all
     * others; the setter below writes regardless of mode.
     */
    public boolean isVisualizationEnabled()
    {
        if(InstanceModeChecker.isFirstVideoMode() || InstanceModeChecker.isSecondVideoMode() || InstanceModeChecker.isThirdVideoMode() || InstanceModeChecker.isFourthVideoMode())
        {
            return userPrefs.getBoolean("video.visualization", true);
        }
        return false;
    }
    
    public void setVisualizationEnabled(boolean val)
    {
        userPrefs.putBoolean("video.visualization", val);
    }
    
    /**
     * Same mode gating as visualization, default true inside the video modes.
     */
    public boolean isBlurbEnabled()
    {
        if(InstanceModeChecker.isFirstVideoMode() || InstanceModeChecker.isSecondVideoMode() || InstanceModeChecker.isThirdVideoMode() || InstanceModeChecker.isFourthVideoMode())
        {
            return userPrefs.getBoolean("video.blurb.active", true);
        }
        return false;
    }
    
    public void setBlurbEnabled(boolean val)
    {
        userPrefs.putBoolean("video.blurb.active", val);
    }
    
    public boolean isIsAlwaysNoCover()
    {
        return userPrefs.getBoolean("video.blurb.alwaysnocover", false);
    }
    
    public void setAlwaysNoCover(boolean val)
    {
        userPrefs.putBoolean("video.blurb.alwaysnocover", val);
    }
    
    /**
     * Lazily resolves the current visual: a stored URL is loaded through VisualManager; failing
     * that, the system visual named "Abstract 1" is chosen, and failing that the first system
     * visual. The result is cached until setVisual replaces it.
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
            // Reached when no URL is stored, it is malformed, or loadVisual returns null.
            if(currentVisual==null)
            {
                ArrayList<Visual> systemVisuals = VisualManager.getInstance().getSystemVisuals();
                String defaultVisualisationName = "Abstract 1";
                for(Visual v : systemVisuals)
                {
                    if(v.getName().equals(defaultVisualisationName))
                    {
                        currentVisual = v;
                        break;
                    }
                }

                // get(0) throws if VisualManager reports no system visuals.
                if(currentVisual==null)
                    currentVisual = systemVisuals.get(0);
            }
        }
        return currentVisual;
    }
    
    /**
     * Stores the visual's XML URL in external form, the same form getVisual parses back, and
     * replaces the cache.
     */
    public void setVisual(Visual v)
    {
        userPrefs.put("video.visual.file", v.getXmlFile().toExternalForm());
        currentVisual=v;
    }

    /**
     * Network camera and live stream settings are plain strings with null as default, so callers
     * must handle an unset value.
     */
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
        userPrefs.put("video.networkcam.psw", psw);
    }
    
    public URL getDefaultWebcamImage()
    {
        return this.getClass().getResource("/res/pics/widgets/video/um4-logo.png");
    }

    
    private static String appDir = "apps" + File.separator + "musicplayer";
    /**
     * Resolves apps/musicplayer under the data directory and creates it with any missing parents;
     * the mkdirs result is not checked, so the directory may still be absent afterwards.
     */
    public File fa_getMusicPlayerAppDirectory()
    {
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
     * The stored export directory is used only while it exists; otherwise the default
     * musiclibrary-exports directory, created on demand, is returned.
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
    
    /**
     * No-argument form of init that also applies the locale.
     */
    private synchronized void init()
    {
        init(true);
    }
    
    /**
     * Runs once from the constructor and is synchronized like load; its steps run in a fixed order
     * because the side file path must be set before load reads it.
     */
    private synchronized void init(boolean initLocale)
    {
        // Applies the stored locale, or the JVM language, to the Swing defaults; initForTesting
        // skips this by passing false.
        if(initLocale)
            setLocale(getLocale());

        //check if model is switched off
        String value = System.getProperty("solvato.model.off", "false");
        // A JVM system property equal to exactly "true" switches the player model off globally
        // through the static Player_IF.MODEL_OFF flag; any other value, including "TRUE", leaves
        // it on.
        if(value.equals("true"))
        {
            Player_IF.MODEL_OFF = true;
            logger.info("Switch model off");
        }

        String value2;
        try {
            value2 = System.getProperty("solvato.skinning.debug", "false");
            // Boolean.valueOf accepts "true" in any letter case, so this property is less strict
            // than the model switch above; the catch only logs.
            skinningDebugMode = Boolean.valueOf(value2);
        }
        catch(Exception e)
        {
            logger.log(Level.WARNING, "", e);
        }

        // Configures the static Track2 display format from the stored pattern and zero padding
        // before anything later in startup formats track numbers.
        Track2.setTrackFormat(gui_getID3TrackDisplayFormatPattern(), gui_getID3TrackZeroPadding());

        /*
         * Look for a version of SolvaTo to copy existing preferences from:
         */
        if(isUM6PreferencesIsEmpty())
        {
            // Migration runs only when the current preference node is empty; auto-save is switched
            // off for the bulk copy and back on afterwards, followed by a single flush.
            setAutoSave(false);
            // The else-if chain copies only from the newest older node that exists. The two newest
            // sources are copied with the ignore list off, so identity, skin and location keys
            // come over too; the three older ones go through the overload that applies the ignore
            // list.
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
            // Re-enabled and flushed even when no older node was found.
            setAutoSave(true);
            flush();
        }

        // The side file path is kept in accountUserID; load below reads it, and save and
        // getAdditionalPrefsFile use the same path.
        accountUserID = this.getUMDataDirectory().getAbsolutePath() + File.separator + "solvato_prefs.xml";
        // Fills layoutSettingsCache from the side file, or leaves it empty when the file is
        // missing or unreadable.
        this.load();
    }

    /**
     * A non-empty stored value is read back as setLocale writes it (language_country_variant).
     * Otherwise only the language of the JVM default is taken and the country is dropped.
     */
    public Locale getLocale()
    {
        /* First, look in the stored preferences: */
        String locStr = userPrefs.get("g.locale", null);
        // The stored text is split into at most three parts: "de_DE" gives language de and country
        // DE, "en" gives language en only, and "de_DE_x_y" keeps "x_y" whole as the variant.
        if(locStr!=null && locStr.length()>0)
        {
            String[] parts = locStr.split("_", 3);
            return new Locale(parts[0], parts.length > 1 ? parts[1] : "", parts.length > 2 ? parts[2] : "");
        }

        /* Otherwise, use the language of the jvm default locale: */
        return new Locale(Locale.getDefault().getLanguage());
    }
    
    /**
     * Stores the locale and sets it as the default locale of the listed Swing and chooser classes
     * and of UIManager's defaults; components created afterwards pick it up, existing ones keep
     * theirs.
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

    /**
     * The custom format returns the user's own pattern; each predefined format returns its fixed
     * pattern field.
     */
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
     * When no custom pattern is stored, the pattern of the currently selected predefined format is
     * returned, or TRACKFORMAT_1's if the index maps to no format.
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

    /**
     * Preferences_HC.getInt is given the key, default 0 and bounds from 0 to the last TrackFormat
     * index.
     */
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

    /**
     * The flag chooses whether ignoredKeyNames filters the copy; the no-argument overload above
     * passes true.
     */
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
     * Copies every key of the source node, not of its child nodes, into userPrefs as strings.
     * java.util.prefs keeps all values as strings, so int, boolean and Base64 byte-array values
     * read back correctly through the typed getters. A null source does nothing.
     */
    private void copyPrefs(Preferences preferences, boolean lookInIgnoreList)
    {
        if(preferences==null)
            return;

        try
        {
            // keys() can throw BackingStoreException; the catch logs it and then nothing is
            // copied.
            String keys[] = preferences.keys();
            for(String key : keys)
            {
                String value = preferences.get(key, null);

                // With the flag on, listed keys such as g.puid or g.skin are skipped, and any
                // value already in userPrefs under those keys stays as it was.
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

    /**
     * Replaces layoutSettingsCache from the XML side file. A missing file gives an empty map and
     * returns early; a decode failure is logged and also gives an empty map. The cast is
     * unchecked, so the file must decode to that map type.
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
        // The FileInputStream could not be opened, so the layout map starts empty.
        if(fin==null)
        {
            layoutSettingsCache = new HashMap<String, String>();
            return;
        }
        
        try
        {
            d = new XMLDecoder(new BufferedInputStream( fin ));
            // XMLDecoder reads the single object that save wrote with XMLEncoder; a
            // ClassCastException from any other object type is caught by the general catch below.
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

            // Closing the decoder also closes its stream, which was already closed just above;
            // closing a FileInputStream twice has no further effect.
            if(d!=null)
            d.close();
        }
    }
    
    @Override
    public Preferences getUserPrefs()
    {
        return userPrefs;
    }

    /**
     * Preference change events are accepted and ignored.
     */
    @Override
    public void preferenceChange(PreferenceChangeEvent evt)
    {
    }
    
    /**
     * Split-pane and layout strings keyed as "fa.spstate.<waitlist> - <mode id>" or
     * "mc.spstate.<waitlist> - <mode id>[ - <player mode>]". They live only in this map and the
     * XML side file, never in userPrefs, so copyPrefs does not carry them and save must run for
     * changes to survive a restart.
     */
    private HashMap<String,String> layoutSettingsCache = new HashMap<String, String>();

    ///////////////////////Audio Settings//////////////////////////////////

    public Frequency audio_getFrequency()
    {
        // The stored value is a sample rate in Hz matched against the Frequency constants; an
        // unmatched value such as 12345 falls back to 44100.
        int id = userPrefs.getInt("audio.frequency", 44100);

        for(Frequency f : Frequency.values())
            if(f.getFrequency() == id)
                return f;

        return Frequency.FREQUENCY_44100;
    }


    /**
     * The id is bounded between the LOW and HIGHEST quality ids before matching, and the NORMAL
     * default covers any id that still matches no constant.
     */
    public MixerQuality audio_getMixerQuality()
    {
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

    /**
     * null is stored as an empty string, matching the getter's default.
     */
    public void audio_setPreferredASIODriverName(String name)
    {
        if(name==null) name = "";
        userPrefs.put("audio.pref_asio_driver_name", name);
    }

    /**
     * Unknown stored ids fall back to the LOW default.
     */
    public ScratchingQuality audio_getScratchingQuality()
    {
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

    /**
     * Clamped to the range -95 to -10 (dB, per the setter's parameter name): a stored -120 reads
     * as -95, -5 reads as -10, and the unset default is -42.
     */
    public double audio_getSilenceDetectionThreshold()
    {
        return Math.min(Math.max(userPrefs.getDouble("audio.sd.trh", -42d), -95d), -10d);
    }

    /**
     * The id is resolved by SoundSystem.getSoundSystemByID, default 0.
     */
    public SoundSystem audio_getSoundSystem()
    {
        int ss = userPrefs.getInt("audio.soundsystem", 0);
        return SoundSystem.getSoundSystemByID(ss);
    }

    /**
     * The key is spelled time_strech_quality, and getter and setter must keep that spelling to
     * read existing values; unknown ids give the COMPROMISE default.
     */
    public TimeStretchingQuality audio_getTimeStretchingQuality()
    {
        int id = userPrefs.getInt("audio.time_strech_quality", audio_getTimeStretchingQualityDefault().getId());
        for(TimeStretchingQuality q : TimeStretchingQuality.values())
            if(q.getId() == id)
            return q;

        return audio_getTimeStretchingQualityDefault();
    }

	public TimeStretchingQuality audio_getTimeStretchingQualityDefault() {
		return TimeStretchingQuality.TIMESTRETCHING_QUALITY_COMPROMISE;
	}

	public boolean audio_isUseSilenceDetection() {
		return userPrefs.getBoolean("audio.sd.enabled", true);
	}

	public void audio_setFrequency(Frequency frequency) {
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
		userPrefs.putDouble("audio.sd.trh", dB);
	}

	public void audio_setSoundSystem(SoundSystem audioSystem) {
		userPrefs.putInt("audio.soundsystem", audioSystem.getId());
	}

	public void audio_setTimeStretchingQuality(TimeStretchingQuality timeStretchingQuality) {
		userPrefs.putInt("audio.time_strech_quality", timeStretchingQuality.getId());
	}
	
	/**
	 * Also pushes the flag into Track2's static silence detection setting.
	 */
	public void audio_setUseSilenceDetection(boolean useSilenceDetection) {
		userPrefs.putBoolean("audio.sd.enabled", useSilenceDetection);		
		Track2.setUseSilenceDetection(useSilenceDetection);
	}

	/**
	 * Both default-skin choosers store the same edition-dependent default skin; FileUtils.toFile
	 * converts its file URL back to a File.
	 */
	public void chooseDefaultSkin() {
		setSkin(FileUtils.toFile(getDefaultSkin()));
	}

	public void chooseDefaultUMProfessionalSkin() {
		setSkin(FileUtils.toFile(getDefaultSkin()));
	}

	/**
	 * Writes the effective value of each listed setting back to the store, so defaults computed by
	 * the getters become explicit keys. Most calls are get-then-set; sound card routing for
	 * players 1 and 2 is reset to card 1 for both main and monitor output.
	 */
	@Override
	public void createDefaultPreferences() {
		// The locale comes from UIManager's defaults, not from the stored g.locale, and is applied
		// to Swing just as setLocale does.
		setLocale(UIManager.getDefaults().getDefaultLocale());

		
		setDebugging(isDebugging());
		
		audio_setOutputLatency(audio_getOutputLatency());
		audio_setInputLatency(audio_getInputLatency());

		// getSkin() loads and validates the skin, possibly replacing it with the edition default,
		// before its file path is stored.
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

	public boolean isDebugging() {
		return userPrefs.getBoolean("g.debugging", false);
	}
	
	public void setDebugging(boolean state) {
		userPrefs.putBoolean("g.debugging", state);
	}

	public void audio_setOutputLatency(int latencyInMS) {
		userPrefs.putInt("audio.out.latency", latencyInMS);
	}

	/**
	 * Bounds 1 to 100 with default 20 (milliseconds, per the setter's parameter name); the input
	 * latency getter below uses 2 to 200 with default 60.
	 */
	public int audio_getOutputLatency() {
		return Preferences_HC.getInt(userPrefs, "audio.out.latency", audio_getLatencyDefault(), 1, 100);
	}

	public void audio_setInputLatency(int latencyInMS) {
		userPrefs.putInt("audio.in.latency", latencyInMS);
	}
	
	public int audio_getInputLatency() {
		return Preferences_HC.getInt(userPrefs, "audio.in.latency", audio_getInputLatencyDefault(), 2, 200);
	}
	
	public int audio_getLatencyDefault() {
		return 20;
	}

	public int audio_getInputLatencyDefault() {
		return 60;
	}

	public boolean isAntialiased() {
		return true;
	}



	public void g_setMainMode(MainModes mainMode) {
		userPrefs.putInt("g.switchmode", mainMode.id);
	}

	/**
	 * Falls back to MAINMODE_MIXER in three cases: an index at or above the number of MainModes,
	 * the first external mode id compared here in every version, and the second external mode id
	 * only when the app version compares at or below 4.0.0.
	 */
	public MainModes gui_getMainMode() {
		int index;
		// && binds tighter than ||, so the version check applies only to the last comparison; on
		// version 6.x a stored second external mode is kept while the first is replaced. The
		// result indexes values(), so mode ids are assumed to equal ordinals.
		if ((index = userPrefs.getInt("g.switchmode", MainModes.MAINMODE_MIXER.id)) >= MainModes.values().length || 
		index == MainModes.MAINMODE_EXTERNAL_ITUNES.id || index == MainModes.MAINMODE_EXTERNAL_VST.id && UMS.compareVersions(getInstance().getAppVersion(), "4.0.0") <= 0) {
			index = MainModes.MAINMODE_MIXER.id;
		}
		
		MainModes modes;
		return modes = MainModes.values()[index];
	}

	public void setLastMonitorID(final String monitorID) {
		userPrefs.put("g.last.monitor.id", monitorID);
	}

	public String getLastMonitorID() {
		return userPrefs.get("g.last.monitor.id", "");
	}

	public void fa_set_selected_group(String path) {
		userPrefs.put("fa.set_selected_group", path);
	}

	public String fa_get_selected_group() {
		return userPrefs.get("fa.set_selected_group", "");
	}

	public boolean isCheckFAConsistencyEnabled() {
		return userPrefs.getBoolean("fa.consistency_check", false);
	}

	public void setCheckFAConsistencyEnabled(boolean state) {
		userPrefs.putBoolean("fa.consistency_check", state);
	}

	public boolean isClearFASearchEnabled() {
		return userPrefs.getBoolean("fa.clear_search", true);
	}

	public void setClearFASearchEnabled(boolean clearFASearch) {
		userPrefs.putBoolean("fa.clear_search", clearFASearch);
	}

	/**
	 * Keys are formatted as audio.player.<id>.mainsnd and .monitorsnd, the same keys
	 * getPlayerMainSoundcard and getPlayerMonitorSoundcard read.
	 */
	public void setPlayerSoundcards(final int playerid, final int mainsoundcardid, final int monitorsoundcardid) {
		userPrefs.putInt(String.format("audio.player.%d.mainsnd", playerid), mainsoundcardid);
		userPrefs.putInt(String.format("audio.player.%d.monitorsnd", playerid), monitorsoundcardid);
	}
	
	/**
	 * Variant limited to players 1 and 2; any other player id writes nothing.
	 */
	public void setPlayerSoundcards_(final int playerid, final int mainsoundcardid, final int monitorsoundcardid) {
		if (playerid == 1) {
			userPrefs.putInt("audio.player.1.mainsnd", mainsoundcardid);
			userPrefs.putInt("audio.player.1.monitorsnd", monitorsoundcardid);
		} else if (playerid == 2) {
			userPrefs.putInt("audio.player.2.mainsnd", mainsoundcardid);
			userPrefs.putInt("audio.player.2.monitorsnd", monitorsoundcardid);
		}
	}

	public boolean isToolTipEnabled() {
		return userPrefs.getBoolean("g.showTooltips", true);
	}

	/**
	 * Also switches tooltips for the whole application through the shared ToolTipManager.
	 */
	public void setToolTipEnabled(boolean enabled) {
		userPrefs.putBoolean("g.showTooltips", enabled);
		ToolTipManager.sharedInstance().setEnabled(enabled);
	}

	public boolean isMadrixEnabled() {
		return userPrefs.getBoolean("madrix.enabled", false);
	}

	public void setMadrixEnabled(boolean enabled) {
		userPrefs.putBoolean("madrix.enabled", enabled);
	}

	/**
	 * The lighting host defaults to the loopback address and the port to 80; enabled flag, host
	 * and port are independent keys.
	 */
	public String getMadrixHost() {
		return userPrefs.get("madrix.host", "127.0.0.1");
	}

	public void setMadrixHost(String host) {
		userPrefs.put("madrix.host", host);
	}

	public int getMadrixPort() {
		return userPrefs.getInt("madrix.port", 80);
	}

	public void setMadrixPort(int port) {
		userPrefs.putInt("madrix.port", port);
	}

	/**
	 * The stored archive directory is used only if it is an existing directory; otherwise the
	 * default data/filearchive directory is used. Whichever is chosen is created if absent and the
	 * creation is logged.
	 */
	public File fa_getCurrentFileArchiveDirectory() {
		String s;
		File faDirF;
		// Assignments inside the conditions: s receives the stored path, and the else-if both
		// builds and tests faDirF.
		if ((s = userPrefs.get("fa.db_dir", null)) == null) {
			faDirF = fa_getDefaultFileArchiveDirectory();
		} else if (!(faDirF = new File(s)).isDirectory()) {
			faDirF = fa_getDefaultFileArchiveDirectory();
		}

		if (!faDirF.exists()) {
			faDirF.mkdirs();
			logger.info("create Dir: " + faDirF.toString());
		}
		return faDirF;
	}

	/**
	 * searchindex and backups are resolved under the current archive directory but not created
	 * here.
	 */
	public File fa_getSearchIndexDirectory() {
		File faDir = fa_getCurrentFileArchiveDirectory();
		return new File(faDir, "searchindex");
	}

	public File fa_getCurrentFileArchiveBackupsDirectory() {
		return new File(fa_getCurrentFileArchiveDirectory(), "backups");
	}

	public File fa_getDefaultFileArchiveDirectory() {
		return new File(getUMDataDirectory(), "filearchive");
	}

	public String getImportPlaylistRootGroupName() {
		return userPrefs.get("Playlists", "Playlists");
	}

	public void setImportPlaylistRootGroupName(String rootGroupName) {
		userPrefs.put("Playlists", rootGroupName);
	}

	public File fa_getCoverCacheDirectory() {
		return new File(getCacheDirectory(), "covers");
	}

	public File getSkinCacheDirectory() {
		return new File(getCacheDirectory(), "skins");
	}
	
	/**
	 * Unlike the covers and skins cache paths above, the visualization cache directory is created
	 * on access.
	 */
	public File getVisualizationCacheDirectory() {
		File dir = new File(getCacheDirectory(), "visualization");
		if ( !dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * Root for most user data paths in this class: the application data directory plus "data".
	 */
	public File getUMDataDirectory() {
		return new File(getApplicationDataDirectory(), "data");
	}
	
	/**
	 * The given name is appended to the data directory path as is, so it may itself contain
	 * separators.
	 */
	public File getCustomSampleBanksDirectory(String sampler_dirname) {
		return new File(getUMDataDirectory().getAbsolutePath() + File.separator + sampler_dirname);
	}

	public int[] fa_getDefaultTableHiddenColumns() {
		return new int[] {23, 9, 10, 11, 12, 13, 14, 15, 16, 20, 17, 18, 19, 21, 27, 22, 25, 26, 24};
	}

	/**
	 * An unset location falls back to the default library file reported by the library manager
	 * class; the next getter uses the same fallback for its own key.
	 */
	public File fa_getMusikMediathekLocation() {
		String loc;
		if ((loc = userPrefs.get("fa.musik.mediathek_location", null)) == null) {
			return ITunesManager.getInstance().getDefaultLibraryFile();

		} else {
			return new File(loc);
		}
	}

	public File fa_getITunesLocation() {
		String loc;
		if ((loc = userPrefs.get("fa.itunes_location", null)) == null) {
			return ITunesManager.getInstance().getDefaultLibraryFile();

		} else {
			return new File(loc);
		}
	}

	public String fa_getImporterDeviceLetterFrom() {
		return userPrefs.get("fa.deviceletter_from", "");
	}

	public String fa_getImporterDeviceLetterTo() {
		return userPrefs.get("fa.deviceletter_to", "");
	}

	public String fa_getImporterFilePathFrom() {
		return userPrefs.get("fa.filepath_from", "");
	}

	public String fa_getImporterFilePathTo() {
		return userPrefs.get("fa.filepath_to", "");
	}

	public String fa_getLastFAImporterFile() {
		return userPrefs.get("fa.last_faimporter_file", "");
	}

	public int fa_getNumberOfMixingSessionsToSave() {
		return userPrefs.getInt("fa.nr_of_mixing_sessions_to_save", 100);
	}

	/**
	 * Returns a fixed SPACE keystroke.
	 */
	public KeyStroke fa_getPreviewPlayerKeyStroke() {
		String s = "SPACE";
		return KeyStroke.getKeyStroke("SPACE");
	}

	public boolean fa_getRenameFilesToArtistMinusTitle() {
		return userPrefs.getBoolean("fa.filename_equals_artist_minus_title", false);
	}

	/**
	 * The key is the literal ".rp.{artist} - {title}" and the default is the same pattern; the
	 * setter stores that default when given null.
	 */
	public String fa_getRenamePattern() {
		return userPrefs.get(".rp.{artist} - {title}", "{artist} - {title}");
	}

	/**
	 * Out-of-range stored values, at or above the number of actions, become ACTION_ID3_INLINE,
	 * while the unset default is ACTION_PREVIEWPLAYER; the value indexes values(), so action ids
	 * are assumed to equal ordinals.
	 */
	public FATableDoubleClickActions fa_getTableDoubleClickAction() {
		int id, action;
		id = FATableDoubleClickActions.ACTION_ID3_INLINE.id;
		if ((action = userPrefs.getInt("fa.table.dblclick_action", FATableDoubleClickActions.ACTION_PREVIEWPLAYER.id)) >= FATableDoubleClickActions.values().length) {
			action = FATableDoubleClickActions.ACTION_ID3_INLINE.id;
		}

		return FATableDoubleClickActions.values()[action];
	}

	public String fa_getTreeExpandingState() {
		return userPrefs.get("fa.expanding_state", "");
	}

	public boolean fa_isDisableDnDInFATree() {
		return userPrefs.getBoolean("fa.disable_dnd_in_tree", false);
	}
	

	public boolean fa_isRenameDeviceLettersOnImport() {
		return userPrefs.getBoolean("fa.rename_deviceletters", false);
	}

	public boolean fa_isSaveOnlyLastSearchQuery() {
		return userPrefs.getBoolean("fa.solsq", false);
	}

	public boolean fa_isShowGroupAndSubgroups() {
		return userPrefs.getBoolean("fa.group_and_subgroups", false);
	}

	public int fa_leftPanel_getDividerLocation() {
		return userPrefs.getInt(".set_leftpanel_divider_location", 150);
	}

	public int fa_leftPanel_getHigh() {
		return userPrefs.getInt(".set_leftpanel_high", 100);
	}

	public void fa_leftPanel_setDividerLocation(final int position) {
		userPrefs.putInt(".set_leftpanel_divider_location", position);
	}

	public void fa_leftPanel_setHigh(final int position) {
		userPrefs.putInt(".set_leftpanel_high", position);
	}

	public void fa_saveOnlyLastSearchQuery(boolean only) {
		userPrefs.putBoolean("fa.solsq", only);
	}

	/**
	 * Accepts the archive directory itself or a folder that contains it: if dir has a filearchive
	 * subdirectory, or a data/filearchive one, that is used instead. Example: choosing /backup
	 * where /backup/data/filearchive exists stores /backup/data/filearchive.
	 */
	public boolean fa_setCurrentFileArchiveDirectory(File dir) {
		File subdir;
		if (dir.isDirectory()) {
			if ((subdir = new File(dir, "filearchive")).isDirectory()) {
				dir = subdir;
			} else if ((subdir = new File(new File(dir, "data"), "filearchive")).isDirectory()) {
				dir = subdir;
			}
		}
		// Creates the chosen path if missing; the outcome is then checked directly rather than
		// through mkdirs' return value.
		dir.mkdirs();
		// A usable, writable directory is stored and true returned; otherwise the default archive
		// directory is stored and false returned, so the caller can tell the choice was rejected.
		if (dir.exists() && dir.isDirectory() && dir.canWrite()) {
			userPrefs.put("fa.db_dir", dir.getAbsolutePath());
			return true;
		} else {
			userPrefs.put("fa.db_dir", fa_getDefaultFileArchiveDirectory().getAbsolutePath());
			return false;
		}
	}

	public void fa_setDisableDnDInFATree(boolean disable) {
		userPrefs.putBoolean("fa.disable_dnd_in_tree", disable);
	}

	public void fa_setDividerLocation(int position) {
		userPrefs.putInt("fa.set_divider_location", position);
	}

	public void fa_setITunesLocation(File loc) {
		String locStr = null;
		if (loc != null) {
			locStr = loc.getAbsolutePath();
		}
		userPrefs.put("fa.itunes_location", locStr);
	}

	public void fa_setMusikMediathekLocation(File loc) {
		String locStr = null;
		if (loc != null) {
			locStr = loc.getAbsolutePath();
		}
		userPrefs.put("fa.musik.mediathek_location", locStr);
	}

	public void fa_setImporterDeviceLetterFrom(String from) {
		userPrefs.put("fa.deviceletter_from", from);
	}

	public void fa_setImporterDeviceLetterTo(String to) {
		userPrefs.put("fa.deviceletter_to", to);
	}

	public void fa_setImporterFilePathFrom(String from) {
		userPrefs.put("fa.filepath_from", from);
	}

	public void fa_setImporterFilePathTo(String to) {
		userPrefs.put("fa.filepath_to", to);
	}

	public void fa_setLastFAImporterFile(String file) {
		userPrefs.put("fa.last_faimporter_file", file);
	}

	public void fa_setNumberOfMixingSessionsToSave(int number) {
		userPrefs.putInt("fa.nr_of_mixing_sessions_to_save", number);
	}

	public void fa_setPreviewPlayerKeyStroke(KeyStroke ks) {
		if (ks != null) {
			userPrefs.put("fa.pp.keystroke", ks.toString());
		}
	}

	public void fa_setRenameDeviceLettersOnImport(boolean rename) {
		userPrefs.putBoolean("fa.rename_deviceletters", rename);
	}

	public void fa_setRenameFilePathOnImport(boolean rename) {
		userPrefs.putBoolean("fa.rename_filepath", rename);
	}

	public boolean fa_isRenameFilePathOnImport() {
		return userPrefs.getBoolean("fa.rename_filepath", false);
	}
	public void fa_setUpdateSlashes(boolean rename) {
		userPrefs.putBoolean("fa.update_slash_ceck", rename);
	}

	public boolean fa_isUpdateSlashes() {
		return userPrefs.getBoolean("fa.update_slash_ceck", true);
	}
	public void fa_setRenameFilesToArtistMinusTitle(boolean selected) {
		userPrefs.putBoolean("fa.filename_equals_artist_minus_title", selected);
	}

	public void fa_setRenamePattern(String pattern) {
		if (pattern == null) {
			pattern = "{artist} - {title}";
		}
		userPrefs.put(".rp.{artist} - {title}", pattern);
	}

	public void fa_setShowGroupAndSubgroups(boolean recursive) {
		userPrefs.putBoolean("fa.group_and_subgroups", recursive);
	}

	public void fa_setTableDoubleClickAction(FATableDoubleClickActions action) {
		userPrefs.putInt("fa.table.dblclick_action", action.id);
	}

	public void fa_setTreeExpandingState(String expandingStateString) {
		userPrefs.put("fa.expanding_state", expandingStateString);
	}

	public boolean g_getFullscreen() {
		return userPrefs.getBoolean("g.fullscreen", false);
	}

	/**
	 * Defaults to genres.xml in the data directory; the dance style list below follows the same
	 * pattern.
	 */
	public File g_getGenresListFile() {
		return new File(userPrefs.get("g.genres_list_file", getUMDataDirectory() + File.separator + "genres.xml"));
	}
	
	public File g_getDanceStyleListFile() {
		return new File(userPrefs.get("g.dancestyle_list_file", getUMDataDirectory() + File.separator + "dancesstyles.xml"));
	}
	
	public void g_setFullscreen(boolean fullscreen) {
		userPrefs.putBoolean("g.fullscreen", fullscreen);
	}

	public void g_setGenresListFile(File file) {
		userPrefs.put("g.genres_list_file", file.getAbsolutePath());
	}
	
	public void g_setDanceStyleListFile(File file) {
		userPrefs.put("g.dancestyle_list_file", file.getAbsolutePath());
	}
	

	@Override
	public String getAppWebsite() {
		return "http://www.djsuite.example";
	}

	public File getCurrentSkinfile() {
		return new File(userPrefs.get("g.skin", null));
	}
	
	/**
	 * The key file sits in the app user directory, with its extension taken from
	 * FilenameExtensionFilterEnum.UMKEY.
	 */
	public File getCurrentUserKey() {
		return new File(getAppUserDirectory(), "solvato." + FilenameExtensionFilterEnum.UMKEY.getFirstExtension());
	}


	public int[] getDefaultPlayListTableHiddenColumns() {
		return new int[] {12, 9, 11, 10, 13, 14, 8, 7, 15, 16, 17, 21, 18, 19, 20, 22, 23, 26, 24};
	}

	/**
	 * Chooses a default skin jar in data/skins by edition group, lets that edition's
	 * DefaultSkinsMap override it for the current screen size, then validates it; validation calls
	 * UMSkin.loadSkin, so the candidate is loaded as a side effect.
	 */
	public File getDefaultSkinAsFile() {
		File defaultSkin;

		File skinFallback = new File(getSkinDefaultDirectory(), "skinUM60_pro.jar");
		// Professional, entertainer and business editions share the professional skin family; the
		// remaining branches serve basic, home and, as the catch-all, free editions.
		if (InstanceModeChecker.isProfessionalEdition() || InstanceModeChecker.isProfessionalTrialEdition() || InstanceModeChecker.isEntertainerEdition() || InstanceModeChecker.isEntertainerTrialEdition() || InstanceModeChecker.isBusinessEdition()) { 
			String skinURL = "skinUM60_pro.jar";
			DefaultSkin defaultSkinObj;
			// When the map has no entry for HC_UI.getScreenSizeAsString, the edition's plain jar
			// name is kept; for example a home edition with an unknown screen size uses
			// skinUM60_home.jar.
			if( (defaultSkinObj = DefaultSkinsMapProfessional.getInstance().get(HC_UI.getScreenSizeAsString())) != null ) {
				skinURL = defaultSkinObj.getSkinURL();
			}
			defaultSkin = new File(getSkinDefaultDirectory(), skinURL);
		} else if (InstanceModeChecker.isBasicEdition() || InstanceModeChecker.isBasicTrialEdition()) {
			String skinURL = "skinUM60_basic.jar";
			DefaultSkin defaultSkinObj;
			if ( (defaultSkinObj = DefaultSkinsMapBasic.getInstance().get(HC_UI.getScreenSizeAsString())) != null) {
				skinURL = defaultSkinObj.getSkinURL();
			}
			defaultSkin = new File(getSkinDefaultDirectory(), skinURL);
		} else if (InstanceModeChecker.isHomeEdition() || InstanceModeChecker.isHomeTrialEdition()) {
			String skinURL = "skinUM60_home.jar";
			DefaultSkin defaultSkinObj;
			if( (defaultSkinObj = DefaultSkinsMapHome.getInstance().get(HC_UI.getScreenSizeAsString()))  != null) {
				skinURL = defaultSkinObj.getSkinURL();
			}
			defaultSkin = new File(getSkinDefaultDirectory(), skinURL);
		} else {
			String skinURL = "skinUM60_free.jar";
			DefaultSkin defaultSkinObj;
			if( (defaultSkinObj = DefaultSkinsMapFree.getInstance().get(HC_UI.getScreenSizeAsString())) != null) {
				skinURL = defaultSkinObj.getSkinURL();
			}
			defaultSkin = new File(getSkinDefaultDirectory(), skinURL);
		}
		// If the URL cannot be built, defaultSkinURL stays null and is still passed to loadSkin
		// below.
		URL defaultSkinURL = null;
		try {
			defaultSkinURL = UrlConverter.fileToURL(defaultSkin);
		} catch (MalformedURLException e) {
			logger.log(Level.WARNING, "", e);
		}
		// use the professional skin if the chosen one is missing or does not load
		if (!defaultSkin.exists() || UMSkin.getInstance().loadSkin(defaultSkinURL) != 1) {
			defaultSkin = skinFallback;
		}
		return defaultSkin;
	}

	public File getDefaultUserMusicDir() {
		return Native_HC.getMusicDirectory();
	}

	public int[] getDefaultWaitListTableHiddenColumns() {
		return new int[] {12, 9, 11, 10, 13, 14, 8, 7, 15, 16, 17, 21, 18, 19, 20, 22, 23, 24, 26, 25};
	}
    private Float storedFloat;


    public int[] getDefaultWishListTableHiddenColumns() {
        int[] ia;

        ia = new int[]{1, 0, 5, 12, 9, 11, 10, 13, 14, 8, 7, 15, 16, 17, 21, 18, 19, 20, 22, 23, 26, 25};
        return ia;
    }

    /**
     * Double-Variante, die einfach die Double-Sekunden-Repräsentation der
     * Millisekunden-Konfig liefert.
     */
    public double mixer_getFadingDurationDouble() {
        // Example: a stored 4000 gives 4.0, and a negative stored value such as -500 is clamped to
        // 0.0.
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
        // Default 4000 when unset; it also serves as the default of each per-player maximum fading
        // duration.
        return userPrefs.getLong("mixer.fading_duration", 4000l);
    }

    /** the layout as String. empty string if none is present.
     * @param waitlistMode true: wishtlistmode. else playlistmode
     */
    public String getFileArchiveGroupsPanelLayout(boolean waitlistMode) {
        // The boolean is appended as text, giving the keys fagp.layout.true and fagp.layout.false.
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
        // -1 marks an unset key and falls to the final else, giving SEARCH.
        i = userPrefs.getInt("fa.search.type", -1);
        if (i == SearchType.SEARCH_TYPE_FILTER.getId()) {
            s = SearchType.SEARCH_TYPE_FILTER;
        } else if (i == SearchType.SEARCH_TYPE_HIGHLIGHTER.getId()) {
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
    /**
     * How the setup dialog was last left ("fa.setupdialog.use.action"): the stored number is the
     * action's position in SetupDialogActions.values(), NONE when unset or unknown.
     */
    public com.solvato.options.SetupDialogActions getUseSetupDialogAction() {
        int v = userPrefs.getInt("fa.setupdialog.use.action", com.solvato.options.SetupDialogActions.ACTION_SETUPDIALOG_NONE.value);
        com.solvato.options.SetupDialogActions[] all = com.solvato.options.SetupDialogActions.values();
        // Negative and too-large stored positions both fall back to NONE, so a shorter enum cannot
        // be indexed out of range.
        return v >= 0 && v < all.length ? all[v] : com.solvato.options.SetupDialogActions.ACTION_SETUPDIALOG_NONE;
    }

    public void setUseSetupDialogAction(com.solvato.options.SetupDialogActions action) {
        userPrefs.putInt("fa.setupdialog.use.action", action.value);
    }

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
        // g.version appears in both ignore lists, so the copy with the list on leaves it out.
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
        // Ids at or above the number of clock styles fall back to the first analog style; the id
        // indexes values(), so style ids are assumed to match ordinals.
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
     * Overload keyed by index rather than name; it writes g.last_cddevice_index, separate from the
     * g.last_cddevice string written by the other overload.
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

    /**
     * Default 0 when never set.
     */
    public long getLastInstallationTime() {
        return userPrefs.getLong("g.lit", 0l);
    }
    /**
     * Written as a decimal string with put; getLong parses that string back, so the two stay
     * compatible.
     */
    public void setLastInstallationTime(long time) {
        userPrefs.put("g.lit", String.valueOf(time));
    }
    /** the current key mapping file in the SolvaTo data directory */
    public File getLastKeyMapping() {

        // Builds the fixed current_key_map.ukm path under the data directory with a forward slash,
        // which java.io.File accepts on Windows too; the string is never null, so a File is
        // returned every time.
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

    /**
     * Falls back to the data directory when nothing is stored or the stored directory no longer
     * exists.
     */
    public File getLastKeyMappingDirectory() {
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

        // The list is stored as Java-serialized bytes under g.last_open_dirs, the format
        // setLastOpenDirectories writes.
        byte[] dirsB = userPrefs.getByteArray("g.last_open_dirs", null);
        if (dirsB != null) {

            ByteArrayInputStream bi = null;
            ObjectInputStream ois = null;
            try {
                bi = new ByteArrayInputStream(dirsB);
                ois = new ObjectInputStream(bi);
                // Unchecked cast: the deserialized object is returned as stored, so an element
                // type mismatch only shows when callers read the elements.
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
        // Reached when nothing is stored or deserialization failed; callers get a new, modifiable
        // empty list.
        return new ArrayList<>();
    }

    /**
     * @see #getLastOpenDirectories()
     */
    public void setLastOpenDirectories(List<String> dirs) {

        ByteArrayOutputStream bos = null;
        ObjectOutputStream oo = null;
        try {

            // Serializes the whole list with ObjectOutputStream into an in-memory buffer.
            bos = new ByteArrayOutputStream();
            oo = new ObjectOutputStream(bos);
            oo.writeObject(dirs);
            // flush pushes buffered block data into the byte buffer before its bytes are taken.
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
        // toByteArray still works after close, since closing a ByteArrayOutputStream has no
        // effect. java.util.prefs limits value length and stores byte arrays Base64-encoded, so a
        // long list can make putByteArray throw IllegalArgumentException.
        userPrefs.putByteArray("g.last_open_dirs", bos.toByteArray());
    }


    /**
     * Parses the "x - y " text written by the setter: "120 - 340 " splits on " - " into "120" and
     * "340 ", spaces are stripped, giving (120, 340). An unset key, a malformed value or a missing
     * part ends in the catch and returns null.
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
        // Coordinates are truncated to int and written with a trailing space, which the getter
        // strips.
        String value = String.format("%d - %d ", (int) location.getX(), (int) location.getY());
        userPrefs.put("pp.loc", value);
    }

    public File getLastSaveDirectory() {
        return getLastSaveDirectory(0);
    }

    /** the directories newly added at the beginning of the array.
     * last element is removed */
    public void setLastSaveDirectory(File dir) {
        // Shifts the five most-recent save slots by one: with slots [A, B, C, D, E], slots 0 to 3
        // are read into positions 1 to 4, dir goes to position 0, and E is dropped. Empty slots
        // read as the data directory, so they are written back as real entries.
        File[] ld = new File[5];
        for (int i = 0; i < 4; i++) {
            ld[i + 1] = getLastSaveDirectory(i);
        }
        // All five slots are then rewritten in order, starting with the new directory in slot 0.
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
        // Key example: waitlist mode off with main mode id 2 gives "fa.spstate.false - 2", the
        // same form setLayoutSettings writes; only the in-memory cache is consulted.
        String key = "fa.spstate." + String.format("%b - %s", iswaitlist, mainMode.id);
        String s = layoutSettingsCache.get(key);
        if (s == null) {
            s = null;
        }
        return s;
    }
    /** the coordinates of the left fading line */
    public byte[] getLeftCustomFadingLine() {
        // Four-byte default returned when nothing is stored; getRightCustomFadingLine has its own
        // default.
        byte[] coords = {0, 0, 100, 50};
        return userPrefs.getByteArray("mixer.fadingmode.left_custom_fading_line", coords);
    }

    public void setLeftCustomFadingLine(byte[] coords) {
        userPrefs.putByteArray("mixer.fadingmode.left_custom_fading_line", coords);
    }

    /** the used light controller. MADRIX if the stored id is unknown */
    public LightController getLightController() {
        // An id that LightController.byId cannot map falls back to the default controller
        // constant; the setter ignores null.
        int i = userPrefs.getInt("lightcontroller", LightController.MADRIX.id);

        LightController c = LightController.byId(i);
        if (c == null) {
            c = LightController.MADRIX;
        }
        return c;
    }
    public void setLightController(LightController lightController) {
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

        // Player ids 1 to 3 have their own keys and every other id, for example 0 or 7, reads the
        // fourth player's key; the default is the general fading duration.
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
        // Same true/false key suffix scheme as the file archive groups layout.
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
        // Compares only the major version reported by AppVersionInfo; isUM607 below needs an exact
        // version string.
        return AppVersionInfo.getInstance().getAppMajorVersion() == 6 ? true : false;
    }
    
    /** query if the version is UM 6.0.7 */
    public boolean isUM607() {
        return AppVersionInfo.getInstance().getAppVersion().equals("6.0.7");
    }
    
    /** query if the version is UM Bild version */
    public boolean isUM_BildVersion() {
    	// Each step guards the next call against null; any missing piece yields false, and a match
    	// also requires isUM607.
    	if(PlayerFmod4.gd() != null){
    		if(PlayerFmod4.gd().getProperty("PRODUCT_ID") != null){
    			return PlayerFmod4.gd().getProperty("PRODUCT_ID").equals("300854617") && isUM607();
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
        // The default is computed from the live mixer panel's crossfader before the store is read,
        // so MixerPanel.getInstance() and its crossfader must be available even when a value is
        // stored; with a range of 200 the default is 100.
        MixerPanel panel = MixerPanel.getInstance();
        ChannelMixerMid channelMixerMid = panel.channelMixerMid;


        return userPrefs.getInt("mixer.crossfader", channelMixerMid.crossfader.getRange() / 2);
    }
    public void setMixerCrossfader(int volume) {
        userPrefs.putInt("mixer.crossfader", volume);
    }

    /** EQ-high */
    public int getMixerEQHigh(int playerID) {
        // Per-channel keys are built as mixer.<playerID>.eq.high and so on; the EQ, gain, pan and
        // monitor volume defaults are all 100.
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
        // Default 10000 for an unset channel volume.
        return userPrefs.getDouble("mixer." + playerID + ".volume", 10000);
    }

    /** the major value for the shift pitch increment or decrement. if stored value above 100, returns 100 */
    public double getPitchMajorIncrement() {
        // Only the upper bound of 100 is enforced, so negative values pass through; the minor
        // increment below follows the same rule with default 0.05.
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
        // Shorthand for player 1; the matching setter passes -1, which writes players 1 and 2.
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
        // -1 is an alias for player 1. Stored values above 100 are capped at 100, and zero or
        // negative values become the default 32: 150 reads as 100, 0 reads as 32.
        if (playerID == -1) {
            playerID = 1;
        }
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
        // The upper bound is the current number of sound cards minus one, so PlayerFmod4's device
        // list must be filled first; with no cards the bound becomes -1.
        int maxValue = PlayerFmod4.getSoundcardsStatic().length - 1;
        return Preferences_HC.getInt(userPrefs, String.format("audio.player.%d.mainsnd", playerId), 0, 0, maxValue);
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
    	// Input ids 6, 7 and 8 map to key slots 1, 2 and 3, so 7 reads audio.input.2.mainsnd.out;
    	// String.format with no arguments returns the literal unchanged.
    	switch (inputId) {
        case 6:
           	maxValue = PlayerFmod4.getSoundcardsStatic().length - 1;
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
        // Ids outside 6 to 8 return the preview player's sound card.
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
    	// Same id-to-slot mapping as the output variant, but bounded by the number of recorder
    	// devices instead of sound cards.
    	switch (inputId) {
        case 6:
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
    
    // cached song finish warning time
    private Integer         songFinishWarningTime;
    
    
    

    /**
     * Writes main, monitor and recording card for input ids 6, 7 and 8 under slots 1, 2 and 3,
     * ignoring other ids; the recording card goes under .mainsnd.in, the key
     * getInputMainSoundcard_in reads.
     */
    public void setInputSoundcards(int playerid, int mainsoundcardid, int monitorsoundcardid, int recordingsoundcardid){
        if(playerid == 6){
            userPrefs.putInt("audio.input.1.mainsnd.out", mainsoundcardid);
            userPrefs.putInt("audio.input.1.monitorsnd.out", monitorsoundcardid);
            userPrefs.putInt("audio.input.1.mainsnd.in", recordingsoundcardid);
        }
        else if(playerid == 7){
            userPrefs.putInt("audio.input.2.mainsnd.out", mainsoundcardid);
            userPrefs.putInt("audio.input.2.monitorsnd.out", monitorsoundcardid);
            userPrefs.putInt("audio.input.2.mainsnd.in", recordingsoundcardid);
        }
        else if(playerid == 8){
            userPrefs.putInt("audio.input.3.mainsnd.out", mainsoundcardid);
            userPrefs.putInt("audio.input.3.monitorsnd.out", monitorsoundcardid);
            userPrefs.putInt("audio.input.3.mainsnd.in", recordingsoundcardid);
        }
    }
    
    
    /**
     * Bounded by the current sound card count; also the fallback for unknown input ids in the
     * three getters above.
     */
    public int getPreviewPlayerSoundcard() {
        return Preferences_HC.getInt(userPrefs, "pp.soundcard", 0, 0, PlayerFmod4.getSoundcardsStatic().length-1);
    }

    public void setPreviewPlayerSoundcard(int soundcardIndex) {
        userPrefs.putInt("pp.soundcard", soundcardIndex);
    }
    


    public int getPlayerMonitorSoundcard(int playerId) {
        return Preferences_HC.getInt(userPrefs, String.format("audio.player.%d.monitorsnd", Integer.valueOf(playerId)), 0, 0, PlayerFmod4.getSoundcardsStatic().length-1);
    }
    
    public boolean getPreviewPlayerPinState() {
        return userPrefs.getBoolean("pp.pin_mode", false);
    }

    public void setPreviewPlayerPinState(boolean pinmode) {
        userPrefs.putBoolean("pp.pin_mode", pinmode);
    }

    public double getPreviewPlayerVolume() {
        // Passed bounds 0 to 10000, with 10000 as default.
        return Preferences_HC.getDouble(userPrefs, "pp.vol", 10000, 0, 10000);
    }

    public void setPreviewPlayerVolume(double value) {
        userPrefs.putDouble("pp.vol", value);
    }

    public String getProductID() {
        // The default is a single space rather than an empty string; g.productid appears in both
        // ignore lists.
        return userPrefs.get("g.productid", " ");
    }

    public void setProductID(String puid) {
        userPrefs.put("g.productid", puid);
    }

    public long getPurchaseID() {
        // g.puid appears in both ignore lists and is the one value resetPreferences carries into
        // the fresh node.
        return userPrefs.getLong("g.puid", 0);
    }

    public void setPurchaseID(long puid) {
        userPrefs.putLong("g.puid", puid);
    }

    public double getRGReferenceVolume() {
        return userPrefs.getDouble("mixer.rg.refvolume", 91d);
    }

    public void setRGReferenceVolume(double refvolume) {
        userPrefs.putDouble("mixer.rg.refvolume", refvolume);
    }

    public String getRegisteredOrganisation() {
        // Windows reads the value through a native call; other systems get an empty string.
        if(HC_OS.isWindows()) return JNativeWindows.getRegisteredOrganisation();
        else return "";
    }

    public String getRegisteredOwner() {
        if(HC_OS.isWindows()) return JNativeWindows.getRegisteredOwner();
        else return "";
    }

    public byte[] getRightCustomFadingLine() {
        byte[] coords = {100,0,0,50};
        return userPrefs.getByteArray("mixer.fadingmode.right_custom_fading_line", coords);
    }

    public void setRightCustomFadingLine(byte[] coords) {
        userPrefs.putByteArray("mixer.fadingmode.right_custom_fading_line", coords);
    }

    public String getSamplePlayerDefaultSampleDir() {
        return "data/samples";
    }

    public String getVideoSamplePlayerDefaultSampleDir() {
        return "data/videosamples";
    }
    
    public String getImageSamplePlayerDefaultSampleDir() {
        return "data/imagesamples";
    }
    
    public String getVisualSamplePlayerDefaultSampleDir() {
        return "data/visualsamples";
    }

    public String getSamplePlayerLastSample() {
        return userPrefs.get("sampleplayer.last_sample", null);
    }

    public void setSamplePlayerLastSample(File sampleFile) {
        userPrefs.put("sampleplayer.last_sample", sampleFile.getAbsolutePath());
    }
    
    public String getImageSamplePlayerLastSample() {
        return userPrefs.get("imagesampleplayer.last_sample", null);
    }
    
    public String getVideoSamplePlayerLastSample() {
        return userPrefs.get("videosampleplayer.last_sample", null);
    }
    
    public void setVideoSamplePlayerLastSample(File sampleFile) {
        userPrefs.put("videosampleplayer.last_sample", sampleFile.getAbsolutePath());
    }
    
    public void setImageSamplePlayerLastSample(File sampleFile) {
        userPrefs.put("imagesampleplayer.last_sample", sampleFile.getAbsolutePath());
    }

    public String getSamplePlayerLastSampleBank(int samplePlayerID) {
        // Each sample player id has its own key suffix; the video, visual and image variants below
        // use the same pattern.
        String key = "sampleplayer.last_sample_bank." + String.valueOf(samplePlayerID);
        return userPrefs.get(key, null);
    }

    public String getVideoSamplePlayerLastSampleBank(int samplePlayerID) {
        String key = "videosampleplayer.last_sample_bank." + String.valueOf(samplePlayerID);
        return userPrefs.get(key, null);
    }

    public String getVisualSamplePlayerLastSampleBank(int samplePlayerID) {
        String key = "visualsampleplayer.last_sample_bank." + String.valueOf(samplePlayerID);
        return userPrefs.get(key, null);
    }
    
    public String getImageSamplePlayerLastSampleBank(int samplePlayerID) {
        String key = "imagesampleplayer.last_sample_bank." + String.valueOf(samplePlayerID);
        return userPrefs.get(key, null);
    }
    
    public int getSamplePlayerPlayOverVolume() {
        // Play-over volume bounded 0 to 10000 with default 5000; the plain sample player volumes
        // below use 0 to 100.
        return Preferences_HC.getInt(userPrefs, "sampleplayer.playover.volume", 5000, 0, 10000);
    }

    public void setSamplePlayerPlayOverVolume(int volume) {
        userPrefs.putInt("sampleplayer.playover.volume", volume);
    }

    public int getSamplePlayerSoundcard() {
        return Preferences_HC.getInt(userPrefs, "sampleplayer.soundcard", 0, 0, PlayerFmod4.getSoundcardsStatic().length-1);
    }

    public void setSamplePlayerSoundcard(int soundcardIndex) {
        userPrefs.putInt("sampleplayer.soundcard", soundcardIndex);
    }
    
    public int getVideoSamplePlayerSoundcard() {
        return getSamplePlayerSoundcard();
    }
    
    public void setVideoSamplePlayerSoundcard(int soundcardIndex) {
        userPrefs.putInt("videosampleplayer.soundcard", soundcardIndex);
    }

    public int getSamplePlayerVolume() {
        return Preferences_HC.getInt(userPrefs, "sampleplayer.volume", 100, 0, 100);
    }

    public void setSamplePlayerVolume(int volume) {
        userPrefs.putInt("sampleplayer.volume", volume);
    }
    
    public int getSamplePlayerVolume2() {
        return Preferences_HC.getInt(userPrefs, "sampleplayer.volume2", 100, 0, 100);
    }

    public void setSamplePlayerVolume2(int volume) {
        userPrefs.putInt("sampleplayer.volume2", volume);
    }
    
    public int getVideoSamplePlayerVolume() {
        return Preferences_HC.getInt(userPrefs, "videosampleplayer.volume", 100, 0, 100);
    }

    public void setVideoSamplePlayerVolume(int volume) {
        userPrefs.putInt("videosampleplayer.volume", volume);
    }

    public int getSelectedHeaderCB(String widgetChooser, boolean isWaitlistmode, String mainMode) {
        String key = "wc_selected_cb."+widgetChooser+"."+isWaitlistmode+"."+mainMode;
        // The key holds chooser id, waitlist flag and main mode name, and the value is bounded to
        // 0 or 1.
        return Preferences_HC.getInt(userPrefs, key, 0, 0, 1);
    }

    public String getSelectedWidget(String widgetChooser, int number, boolean isWaitlistmode, String mainMode) {
        String w;
        // The key also records whether multi-player mode is on, so each combination of chooser,
        // slot, waitlist flag, main mode and multi-player setting remembers its own widget;
        // setSelectedWidget builds the same key.
        String key = "wc_selected_widget."+widgetChooser+"."+number+"."+isWaitlistmode+"."+mainMode+"."+gui_isMultiPlayerModeEnabled();
        if((w = userPrefs.get(key, null)) == null){
            // no stored selection: fall back to the default widget for this chooser slot
            if(isWaitlistmode){
                // Waitlist-mode defaults differ between slot 0 and any other slot, and the
                // pro-entertain editions get video widgets in the middle console choosers.
                if(widgetChooser.equals("wc_mc_1")){
                    if(number == 0){
                            if(isSolvaToProEntertain()){
                                return "videospreview";
                            }
                            else{
                                return SamplePlayerWidget.defaultWidgetType;
                            }
                    }
                    else
                    {
                            if(isSolvaToProEntertain()){
                                return "videoMixPreview";
                            }
                            else{
                                return "fading";
                            }
                    }
                }
                else if(widgetChooser.equals("wc_mc_2")){
                    if(number == 0){
                            if(isSolvaToProEntertain()){
                                return SamplePlayerWidget.defaultWidgetType;
                            }
                            else
                            {
                                return "clock";
                            }
                    }
                    else
                    {
                            if(isSolvaToProEntertain()){
                                return "fading";
                            }
                            else{
                                return PlayerCoverWidget.widgetID;
                            }
                    }
                }
                else if(widgetChooser.equals("wc_mc_3")){
                    if(number == 0){
                        return "notes";
                    }
                    else
                    {
                        return "midiprefs";
                    }
                }
                else if(widgetChooser.equals("wc_fa_left_1")){
                    if(number == 0){
                        return "fatree";
                    }
                    else
                    {
                        return "cover";
                    }
                }
                else if(widgetChooser.equals("wc_fa_left_2")){
                    if(number == 0){
                        if(isSolvaToProEntertain()){
                             return "videoMixPreview";
                        }
                        else
                        {
                            return "cover";
                        }
                    }
                    else
                    {
                        return "info";
                    }
                }
                else if(widgetChooser.equals("wc_fa_right_1")){
                    if(number == 0){
                        return "waitlist";
                    }
                    else
                    {
                        return "wishlist";
                    }
                }
                else if(widgetChooser.equals("wc_fa_right_2")){
                    if(number == 0){
                        return SamplePlayerWidget.defaultWidgetType;
                    }
                    else
                    {
                        return "notes";
                    }
                }
            }
            else
            {
                // Defaults without waitlist mode; for wc_mc_1 they also depend on whether the main
                // mode is the mixer.
                if(widgetChooser.equals("wc_mc_1")){
                    if(number == 0){
                        // Slot 0 in mixer mode gives the sample player widget for pro-entertain
                        // editions and the cover widget otherwise; outside the mixer both cases
                        // give fading.
                        if(gui_getMainMode().equals(MainModes.MAINMODE_MIXER)){
                            if(isSolvaToProEntertain()){
                                return SamplePlayerWidget.defaultWidgetType;
                            }
                            else
                            {
                                return PlayerCoverWidget.widgetID;
                            }
                        }
                        else
                        {
                                if(isSolvaToProEntertain()){
                                    return "fading";
                                }
                                else{
                                    return "fading";
                                }
                        }
                    }
                    else
                    {
                        if(gui_getMainMode().equals(MainModes.MAINMODE_MIXER)){
                            if(isSolvaToProEntertain()){
                                return SpecialEffectsWidget.widgetID;
                            }
                            else{
                                return "notes";
                            }
                        }
                        else
                        {
                            if(isSolvaToProEntertain()){
                                return SamplePlayerWidget.defaultWidgetType;
                            }
                            else{
                                return PlayerCoverWidget.widgetID;
                            }
                        }
                    }
                }
                else if(widgetChooser.equals("wc_mc_2")){
                    if(number == 0){
                        if(isSolvaToProEntertain()){
                            return "videoMixPreview";
                        }
                        else{
                            return SamplePlayerWidget.defaultWidgetType;
                        }
                    }
                    else
                    {
                        if(isSolvaToProEntertain()){
                            return "videospreview";
                        }
                        else
                        {
                            return SpecialEffectsWidget.widgetID;
                        }
                    }
                }
                else if(widgetChooser.equals("wc_mc_3")){
                    if(number == 0){
                        return "notes";
                    }
                    else
                    {
                        return "midiprefs";
                    }
                }
                else if(widgetChooser.equals("wc_fa_left_1")){
                    if(number == 0){
                        return "fatree";
                    }
                    else
                    {
                        return "cover";
                    }
                }
                else if(widgetChooser.equals("wc_fa_left_2")){
                    if(number == 0){
                        return "cover";
                    }
                    else
                    {
                        return "info";
                    }
                }
                else if(widgetChooser.equals("wc_fa_right_1")){
                    if(number == 0){
                        return "wishlist";
                    }
                    else
                    {
                        return "cover";
                    }
                }
                else if(widgetChooser.equals("wc_fa_right_2")){
                    if(number == 0){
                        return "userpic";
                    }
                    else
                    {
                        return "userpic";
                    }
                }
            }

            
        }
        // Either the stored widget id, or null when nothing is stored and the chooser id matches
        // none of the names above.
        return w;
    }

    public File getSessionHistoryLastSaveDirectory() {
        String s;
        // The default is the first last-load directory, so the value here is never null and the
        // null branch is not reached.
        if((s = userPrefs.get("g.his.last_file", getLastDirectory().getAbsolutePath())) != null){
            return new File(s);
        }
        return null;
    }

    public void setSessionHistoryLastSaveDirectory(File file) {
        userPrefs.put("g.his.last_file", file.getAbsolutePath());
    }

    public String getSetupMainNaviItemID() {
        return userPrefs.get("setup.mainnavi_item_id", "userinterface");
    }

    public void setSetupMainNaviItemID(String id) {
        userPrefs.put("setup.mainnavi_item_id", id);
    }

    public String getSetupSubNaviItemID() {
        return userPrefs.get("setup.subnavi_item_id", null);
    }

    public void setSetupSubNaviItemID(String id) {
        userPrefs.put("setup.subnavi_item_id", id);
    }
    
    
    public URL getSkin() {
        return getSkin(true);
    }

    public void setSkin(File fileSkin) {
        // Stores the path as given without checking existence; getSkin handles a missing file.
        userPrefs.put("g.skin", fileSkin.getPath());
    }
    
    /**
     * Resolves the skin URL: no stored path, a missing file or a failed conversion all lead to
     * getDefaultSkin. With checkSkin false that URL is returned as is; otherwise the skin is
     * loaded, its family checked against the edition, and the final URL stored back.
     */
    public URL getSkin(boolean checkSkin) {
        String s;
        URL url;
        File f;
        if((s = userPrefs.get("g.skin", null)) == null){
            url = getDefaultSkin();
        }
        else
        {
            f = new File(s);
            if(!f.exists()){
                url = getDefaultSkin();
            }
            else
            {
                try {
                    url = UrlConverter.fileToURL(f);
                } catch (MalformedURLException ex) {
                    logger.log(Level.WARNING, "", ex);
                    url = getDefaultSkin();
                }
            }
        }
        if(!checkSkin){
            return url;
        }
        try{
            UMSkin umSkin;
            int loadSkinResult;
            // loadSkin returning 1 counts as loaded; any other result replaces the URL with the
            // edition default.
            if((loadSkinResult = (umSkin = UMSkin.getInstance()).loadSkin(url)) == 1){
                // hier wird geschaut, ob der gewählte Skin zum Produkt passt
                if(InstanceModeChecker.isModeA() || InstanceModeChecker.isModeB() || InstanceModeChecker.isModeC() || InstanceModeChecker.isModeD() || InstanceModeChecker.isModeE() || InstanceModeChecker.isModeF()){
                    // skin geladen, aber falscher UM SKIN gesetzt, also einfach den Standardskin für die jeweilige UM Edition setzen
                    if(!umSkin.isUMProfessionalSkin()){
                        url = getDefaultSkin();
                    }
                }
                else if(InstanceModeChecker.isModeI() || InstanceModeChecker.isModeJ()){
                    // skin geladen, aber falscher UM SKIN gesetzt, also einfach den Standardskin für die jeweilige UM Edition setzen
                    if(!umSkin.isUMBasicSkin()){
                        url = getDefaultSkin();
                    }
                }
                else if(InstanceModeChecker.isModeG() || InstanceModeChecker.isModeH()){
                    // skin geladen, aber falscher UM SKIN gesetzt, also einfach den Standardskin für die jeweilige UM Edition setzen
                    if(!umSkin.isUMHomeSkin()){
                        url = getDefaultSkin();
                    }
                }
                else{
                    // Editions outside the listed mode groups use the default skin even when the
                    // stored one loads.
                    url = getDefaultSkin();
                }
            }
            else{
                // skin gar nicht geladen... also den Standardskin für die jeweilige UM Edition setzen
                url = getDefaultSkin();
            }
            // The resolved URL is written back as a file path, so a rejected skin is replaced in
            // the store as well; FileUtils.toFile returns null for a non-file URL.
            setSkin(FileUtils.toFile(url));
            logger.finest("Loading skin "+url);
            return url;
        }
        catch(Exception ex){
            // Any exception while loading or storing is logged and null returned, so callers of
            // getSkin must handle null.
            logger.log(Level.WARNING, " -> defaultSkin = "+url, ex);
            return null;
        }
    }

    /**
     * Wraps getDefaultSkinAsFile, which already validates the skin; null only when the URL
     * conversion fails.
     */
    public URL getDefaultSkin() {
        try {
            return UrlConverter.fileToURL(getDefaultSkinAsFile());
        } catch (MalformedURLException ex) {
            logger.log(Level.WARNING, "", ex);
        }
        return null;
    }
    
    
    public String getSkinColorScheme() {
        // A scheme the current skin does not offer reads as "default", while the stored id is left
        // unchanged.
        String colorScheme = userPrefs.get("g.skin_colorscheme", "default");
        if(!UMSkin.getInstance().isColorSchemeAvailable(colorScheme)){
            return "default";
        }
        return colorScheme;
    }
    
    public void setSkinColorScheme(String colorSchemeID) {
        userPrefs.put("g.skin_colorscheme", colorSchemeID);
    }
    
    
    public String getSkinDefaultDirectory() {
        return "data/skins";
    }

    public int getSoundPlayerSongFinishWarningTime() {
        // Cached after the first read; bounds 1 to 120, default 10.
        if(songFinishWarningTime == null){
            songFinishWarningTime = Preferences_HC.getInt(userPrefs, "sfwt", 10, 1, 120);
        }
        return songFinishWarningTime;
    }

    public void setSoundPlayerSongFinishWarningTime(int time) {
        userPrefs.putInt("sfwt", time);
        songFinishWarningTime = time;
    }

    public int getTOVOutputDevice() {
        return userPrefs.getInt("tov.outputDevice", 1);
    }
    

    public int getTOVParamOutputVolume() {
        return Preferences_HC.getInt(userPrefs, "tov.param.outputVolume", 100, 0, 100);
    }

    public int getTOVParamReducedValue() {
        return Preferences_HC.getInt(userPrefs, "tov.param.reducedVolume", 20, 0, 100);
    }

    public int getTOVParamReleaseDelay() {
        return Preferences_HC.getInt(userPrefs, "tov.param.releaseDelay", 100, 0, 1000);
    }

    public int getTOVParamThreshold() {
        return Preferences_HC.getInt(userPrefs, "tov.param.threshold", 50, 0, 128);
    }

    public int getTOVRecordingDevice() {
        // Recording device index bounded by the number of recorder devices reported by
        // PlayerFmod4, default 0.
        return Preferences_HC.getInt(userPrefs, "tov.recordingDevice", 0, 0, PlayerFmod4.getRecorderDevices().length-1);
    }

    public String getTOVRecordingPort() {
        return userPrefs.get("tov.recordingPort", "mic");
    }


    public File getUMSkinsDirectory() {
        return new File(getAppDataDirectory(), "skins");
    }

    /**
     * Generic per-action double storage: the action name itself is the key, paired with
     * setUMSwingComponentValue.
     */
    public double getUMSwingComponentValue(String actionName, double defaultValue) {
        return userPrefs.getDouble(actionName, defaultValue);
    }

    public String getSolvaToProgramDir() {
        return this.getClass().getResource( "/" ).getFile();
    }


    public String getUserEmail() {
        if(HC_OS.isWindows()){
            // On Windows the default comes from a native lookup; elsewhere it is empty.
            return userPrefs.get("user.email", JNativeWindows.getUserEMail());
        }
        else{
            return userPrefs.get("user.email", "");
        }
    }

    public void setUserEmail(String email) {
        userPrefs.put("user.email", email);
    }

    public String getUserImage() {
        String url;
        // An empty stored value reads as null, and the setter turns null into an empty string, so
        // the two are symmetric.
        if((url = userPrefs.get("gui.user_image", "")).length() > 0){
            return url;
        }
        else{
            return null;
        }
    }

    public void setUserImage(String url) {
        if(url == null) url = "";
        userPrefs.put("gui.user_image", url);
    }

    public byte[] getWaitListTableHiddenColumns() {
        byte[] columns = {12, 9, 11, 10, 13, 18, 19, 20, 22, 23, 26, 24};
        // The {pid} template is filled with 3, giving playlist_3.table.hidden_columns, which
        // setWaitListTableHiddenColumns writes through setPlayListTableHiddenColumns(3, ...).
        String key = "playlist_{pid}.table.hidden_columns".replaceAll("\\{pid\\}", "3");
            return userPrefs.getByteArray(key, columns);
    }

    public void setWaitListTableHiddenColumns(byte[] hiddenCols) {
        setPlayListTableHiddenColumns(3, hiddenCols);
    }


    public int getWaveformRefreshTime() {
        return Preferences_HC.getInt(userPrefs, "gui.waveform.refreshTime", 10, 0, 500);
    }

    public double getWidgetChooserPanelDividerPos(String widgetChooserId, UMWidget_AC shownWidget) {
        // A null widget, or a stored position outside 0 to 1, gives the middle position 0.5.
        if(shownWidget == null){
            return 0.5d;
        }
        String keyWidgetAndDivPos = "wc."+widgetChooserId+"."+shownWidget.getWidgetID();
        // Key is wc.<chooserId>.<widgetId>, the key setWidgetAndDividerPos writes.
        if(userPrefs.getDouble(keyWidgetAndDivPos, 0.5d) > 1d){
            return 0.5d;
        }
        else if(userPrefs.getDouble(keyWidgetAndDivPos, 0.5d) < 0d){
            return 0.5d;
        }
        return userPrefs.getDouble(keyWidgetAndDivPos, 0.5d);
    }

    

    public byte[] getWishListTableHiddenColumns() {
            byte[] columns = {};
            // The stored bytes are returned, or an empty array when unset.
            byte[] hiddens = userPrefs.getByteArray("wl.hidden_cols", columns);
            byte[] newHiddens = new byte[hiddens.length+1];
            System.arraycopy(hiddens, 0, newHiddens, 0, hiddens.length);
            return hiddens;
    }

    public void setWishListTableHiddenColumns(byte[] columns) {
        userPrefs.putByteArray("wl.hidden_cols", columns);
    }
    
    
    public File getYoutubeDownloadsDirectory() {
        // Each of these data subdirectories is created with its parents on first access; the
        // recordings variant returns its path as a String instead of a File.
        File dir = new File(getUMDataDirectory(), "youtube");
        if(!dir.exists()) dir.mkdirs();
        return dir;
    }
    
    public String getRecordingsDirectory() {
        File dir = new File(getUMDataDirectory(), "recordings");
        if(!dir.exists()) dir.mkdirs();
        return dir.getPath();
    }
    
    public File getIPodDownloadsDirectory() {
        File dir = new File(getUMDataDirectory(), "ipod");
        if(!dir.exists()) dir.mkdirs();
        return dir;
    }
    
    public File getMidiMapUserDirectory() {
        File dir = new File(getUMDataDirectory(), "midimaps");
        if(!dir.exists()) dir.mkdirs();
        return dir;
    }
    

    /**
     * Starts from the UI manager's table font and replaces it with the user's choice when
     * gui.table.font is stored, decoded by _decodeFont.
     */
    public Font gui_getTableFont() {
        UMUIManager.getInstance();
        Font font = UMUIManager.getTableFont();
        String fontCode;
        if((fontCode = userPrefs.get("gui.table.font", null)) != null){
            font = _decodeFont(fontCode);
        }
        return font;
    }

    public double gui_getWaveformZoomLevel() {
        // The default is 100/12, about 8.33.
        return userPrefs.getDouble("gui.waveform.zl", 100d/12d);
    }

    public boolean gui_isShowFALeftPanel() {
        return userPrefs.getBoolean("g.fa_left_panel", true);
    }

    public boolean gui_isShowFARightPanel() {
        return userPrefs.getBoolean("g.fa_right_panel", true);
    }

    public boolean gui_isWaveformEnabled() {
        return userPrefs.getBoolean("gui.waveform.enabled", true);  
    }

    private Boolean songFinishWarningEnabled;

    /**
     * A null chooser reads as collapsed; the key form is gui.<mode id>.<chooser id>.<waitlist
     * flag>.
     */
    public boolean gui_isWidgetChooserExpanded(MainModes mainMode, WidgetChooser wc) {
        if (wc == null)
            return false;
        String key = "gui." + mainMode.id + "." + wc.getId() + "." + isWaitlistMode();
        boolean defaultValue = false;
        // Only wc_fa_left_2 and wc_fa_right_2 default to expanded, and even they default to
        // collapsed in waitlist mode unless the main mode is the mixer or master effects; every
        // other chooser defaults to collapsed.
        if (wc.getId().equals("wc_fa_left_2") || wc.getId().equals("wc_fa_right_2")) {
            if (isWaitlistMode() && !(mainMode.equals(MainModes.MAINMODE_MIXER) || mainMode.equals(MainModes.MAINMODE_MASTER_EFFECTS))) {
                defaultValue = false;
            } else {
                defaultValue = true;
            }
        }
        return userPrefs.getBoolean(key, defaultValue);
    }

    public void gui_setID3TrackCustomDisplayFormat(String pattern) {
        userPrefs.put("gui.id3.track_df", pattern);
    }

    public void gui_setID3TrackDisplayFormatIndex(int index) {
        userPrefs.putInt("gui.id3.track_dfindex", index);
    }

    public void gui_setID3TrackZeroPadding(int noZeros) {
        userPrefs.putInt("gui.id3.track_zeropadding", noZeros);
    }

    public void gui_setTableFont(Font font) {
        userPrefs.put("gui.table.font", _encodeFont(font));
    }

    public void gui_setUseUpperCaseFontInTable(boolean b) {
        userPrefs.putBoolean("gui.use_uppercase_font", b);
    }

    public void gui_setWaveformEnabled(boolean b) {
        userPrefs.putBoolean("gui.waveform.enabled", b);
    }

    public boolean isMultiPlayerSupported() {

        boolean b = false;

        // Multi-player support depends only on the edition, not on stored values.
        if (InstanceModeChecker.isManualTOVEdition() ||
                InstanceModeChecker.isManualTOVEditionVariant() ||
                InstanceModeChecker.isProEntertainSecondEdition() ||
                InstanceModeChecker.isProEntertainSecondEditionVariant() ||
                InstanceModeChecker.isProEntertainEdition() ||
                InstanceModeChecker.isProEntertainEditionVariant() ||
                InstanceModeChecker.isMultiPlayerEdition() ||
                InstanceModeChecker.isMultiPlayerEditionVariant()   ) {
            b = true;
        }
        return b;
    }

    public boolean gui_isMultiPlayerModeEnabled() {
        // The stored flag is honoured only in editions that support multi-player; the setter
        // writes regardless.
        if (isMultiPlayerSupported()) {
            return userPrefs.getBoolean("gui.multiplayer.enabled", false);
        } else {
            return false;
        }
    }

    public void gui_setMultiPlayerModeEnabled(boolean b) {
        userPrefs.putBoolean("gui.multiplayer.enabled", b);
    }

    public void gui_setWaveformRefreshTime(int ms) {
        userPrefs.putInt("gui.waveform.refreshTime", ms);
    }

    public void gui_setWaveformZoomLevel(double d) {
        userPrefs.putDouble("gui.waveform.zl", d);
    }

    public void gui_setWidgetChooserExpanded(MainModes mainMode, WidgetChooser wc, boolean b) {
        String key = "gui." + mainMode.id + "." + wc.getId() + "." + isWaitlistMode();
        userPrefs.putBoolean(key, b);
    }

    public void gui_showFALeftPanel(boolean b) {
        userPrefs.putBoolean("g.fa_left_panel", b);
    }

    public void gui_showFARightPanel(boolean b) {
        userPrefs.putBoolean("g.fa_right_panel", b);
    }

    public boolean gui_useUpperCaseFontInTable() {
        return userPrefs.getBoolean("gui.use_uppercase_font", false);
    }

    public boolean gui_isShowDatesAsUTCTime() {
        return userPrefs.getBoolean("gui.show_dates_as_local_time", false);
    }

    public void gui_setShowDatesAsLocalTime(boolean asLocalTime) {
        userPrefs.putBoolean("gui.show_dates_as_local_time", asLocalTime);
    }

    public boolean gui_useRedDotAs24Hours() {
        return userPrefs.getBoolean("gui.show.use_red_dot_as_24h_indicator", false);
    }

    public void gui_setRedDotAs24Hours(boolean as24hoursIndicator) {
        userPrefs.putBoolean("gui.show.use_red_dot_as_24h_indicator", as24hoursIndicator);
    }

    public int gui_getRedDotResetLogicIndex() {
        return userPrefs.getInt("gui.table.red_dot_reset_logic_index", 0);
    }

    public void gui_setRedDotResetLogicIndex(int index) {
        userPrefs.putInt("gui.table.red_dot_reset_logic_index", index);
    }

    public String gui_getRedDotResetTime() {
        return userPrefs.get("gui.table.red_dot_reset_time", "08:00");
    }

    public void gui_setRedDotResetTime(String time) {
        // null or empty input stores the default "08:00".
        if(time != null && !time.isEmpty()) {
            userPrefs.put("gui.table.red_dot_reset_time", time);
        } else {
            userPrefs.put("gui.table.red_dot_reset_time", "08:00");
        }
    }

    public boolean gui_isWarnUserSongReadonly() {
        return userPrefs.getBoolean("gui.show.warn_user_song_readonly", true);
    }

    public void gui_setWarnUserSongReadonly(boolean warnSongReadonly) {
        userPrefs.putBoolean("gui.show.warn_user_song_readonly", warnSongReadonly);
    }

    public boolean gui_isWarnUserPlayedSongLast3DaysAtTheSameTime() {
        return userPrefs.getBoolean("gui.show.warn_user_song_played_last3_days_at_the_same_time", false);
    }

    public void gui_setWarnUserPlayedSongLast3DaysAtTheSameTime(boolean warn3daysAtTheSameTime) {
        userPrefs.putBoolean("gui.show.warn_user_song_played_last3_days_at_the_same_time", warn3daysAtTheSameTime);
    }

    public boolean isHomeVersion() {
        boolean b = false;
        if (InstanceModeChecker.isHomeEdition() ||
            InstanceModeChecker.isHomeEditionVariant()
        ) {
            b = true;
        }
        return b;
    }

    public boolean isAUTO_DJ_JustStart() {
        return userPrefs.getBoolean(".autodj_juststart", false);
    }

    public void setAUTO_DJ_JustStart(boolean dj_justStart) {
        userPrefs.putBoolean(".autodj_juststart", dj_justStart);
    }

    public boolean isAskOnFrameClosing() {
        return userPrefs.getBoolean("g.ask_on_frame_closing", true);
    }

    public void setAskOnFrameClosing(boolean askOnFrameClosing) {
        userPrefs.putBoolean("g.ask_on_frame_closing", askOnFrameClosing);
    }

    public boolean isAutoBPMEnabled() {
        return userPrefs.getBoolean("soundplayer.auto_bpm.enabled", true);
    }

    public void setAutoBPMEnabled(boolean enabled) {
        userPrefs.putBoolean("soundplayer.auto_bpm.enabled", enabled);
    }

    public boolean isBackupFileArchive() {
        return userPrefs.getBoolean("fa.backup", true);
    }

    public void setBackupFileArchive(boolean enabled) {
        userPrefs.putBoolean("fa.backup", enabled);
    }

    public boolean isButtonSelected(String actionName) {
        return userPrefs.getBoolean(actionName, false);
    }

    public boolean isCheckForUpdatesOnStartup() {
        return userPrefs.getBoolean("g.check_for_updates", true);
    }

    public void setCheckForUpdatesOnStartup(boolean checkForUpdates) {
        userPrefs.putBoolean("g.check_for_updates", checkForUpdates);
    }

    public boolean isClearDetailSearchEnabled() {
        return userPrefs.getBoolean("fa.clear_detail_search", false);
    }

    public void setClearDetailSearchEnabled(boolean clearDetailSearch) {
        userPrefs.putBoolean("fa.clear_detail_search", clearDetailSearch);
    }

    public boolean isDeleteFilesToTrash() {
        return userPrefs.getBoolean("fa.delete_files_to_trash", true);
    }

    public void setDeleteFilesToTrash(boolean trash) {
        userPrefs.putBoolean("fa.delete_files_to_trash", trash);
    }

    public boolean isFCCreateGroupsForDirs() {
        return userPrefs.getBoolean("general.fc.create_groups_for_dirs", true);
    }

    public void setFCCreateGroupsForDirs(boolean groupsForDirs) {
        userPrefs.putBoolean("general.fc.create_groups_for_dirs", groupsForDirs);
    }

    public boolean isFCCreateEmptyGroups() {
        return userPrefs.getBoolean("general.fc.create_empty_groups", false);
    }

    public void setFCCreateEmptyGroups(boolean createEmptyGroups) {
        userPrefs.putBoolean("general.fc.create_empty_groups", createEmptyGroups);
    }

    public boolean isFCIncludeSubDirs() {
        return userPrefs.getBoolean("general.fc.load_dirs_recursive", true);
    }

    public void setFCIncludeSubDirs(boolean loadRecursive) {
        userPrefs.putBoolean("general.fc.load_dirs_recursive", loadRecursive);
    }

    public boolean isMasterEQOnOff() {
        return userPrefs.getBoolean("meqen", true);
    }

    public void setMasterEQOnOff(boolean enable) {
        userPrefs.putBoolean("meqen", enable);
    }

    public boolean isMinimodeOnFrameClosing() {
        return userPrefs.getBoolean("g.minimode_on_frame_closing", false);
    }

    public void setMinimodeOnFrameClosing(boolean selected) {
        userPrefs.putBoolean("g.minimode_on_frame_closing", selected);
    }

    public boolean isPlayOrder_DJ_Mode() {
        // Home editions report false whatever is stored.
        if (isHomeVersion()) {
            return false;
        }
        return userPrefs.getBoolean(".playorder", false);
    }

    public void setPlayOrder_DJ_Mode(boolean dj_mode) {
        userPrefs.putBoolean(".playorder", dj_mode);
    }

    public boolean isRGSkipAnalysedTracks() {
        return userPrefs.getBoolean("mixer.rg.skip_analysed_tracks", true);
    }

    public void setRGSkipAnalysedTracks(boolean skip) {
        userPrefs.putBoolean("mixer.rg.skip_analysed_tracks", skip);
    }

    public boolean isReadFromCDDB() {
        return userPrefs.getBoolean("soundplayer.read_from_cddb", true);
    }

    public void setReadFromCDDB(boolean readFromCDDB) {
        userPrefs.putBoolean("soundplayer.read_from_cddb", readFromCDDB);
    }

    public boolean isRemovePlayedFiles() {
        return userPrefs.getBoolean("soundplayer.remove_played_files", true);
    }

    public void setRemovePlayedFiles(boolean removePlayedFiles) {
        userPrefs.putBoolean("soundplayer.remove_played_files", removePlayedFiles);
    }

    public boolean isResetCrossfaderOnQuit() {
        return userPrefs.getBoolean("mixer.reset_crossfader_on_quit", true);
    }

    public void setResetCrossfaderOnQuit(boolean reset) {
        userPrefs.putBoolean("mixer.reset_crossfader_on_quit", reset);
    }

    public boolean isResetEQOnLoad() {
        return userPrefs.getBoolean("soundplayer.reset_controllers_on_load", false);
    }

    public void setResetEQOnLoad(boolean state) {
        userPrefs.putBoolean("soundplayer.reset_controllers_on_load", state);
    }

    public boolean isResetPitchOnLoad() {
        return userPrefs.getBoolean("soundplayer.reset_pitchfader_on_load", true);
    }

    public void setResetPitchOnLoad(boolean state) {
        userPrefs.putBoolean("soundplayer.reset_pitchfader_on_load", state);
    }

    public boolean isSaveMetaInformationToFile() {
        return userPrefs.getBoolean("soundplayer.save_metainformation_to_file", true);
    }

    public void setSaveMetaInformationToFile(boolean saveToFile) {
        userPrefs.putBoolean("soundplayer.save_metainformation_to_file", saveToFile);
    }

    public boolean isShowAudioEngineParams() {
        return userPrefs.getBoolean("setup.audio.show_audioengine_params", false);
    }

    public void setShowAudioEngineParams(boolean show) {
        userPrefs.putBoolean("setup.audio.show_audioengine_params", show);
    }

    public boolean isShowConfirmationOnQuit() {
        return userPrefs.getBoolean("g.show_confirmation_on_quit", false);
    }

    public void setShowConfirmationOnQuit(boolean on) {
        userPrefs.putBoolean("g.show_confirmation_on_quit", on);
    }

    public boolean isShowConfirmationPLRemoveAllTitles() {
        return userPrefs.getBoolean("g.show_confirmation_playlist_remove_all", false);
    }

    public void setShowConfirmationPLRemoveAllTitles(boolean on) {
        userPrefs.putBoolean("g.show_confirmation_playlist_remove_all", on);
    }

    public boolean isShowEmptyFileArchiveDialog() {
        return userPrefs.getBoolean("gui.empty_fa_dialog", true);
    }

    public void setShowEmptyFileArchiveDialog(boolean show) {
        userPrefs.putBoolean("gui.empty_fa_dialog", show);
    }

    public boolean isShowErrorReportDialog() {
        // Reports false regardless of the stored g.show_error_report_dialog value.
        return false;
    }

    public void setShowErrorReportDialog(boolean show) {
        userPrefs.putBoolean("g.show_error_report_dialog", show);
    }

    public boolean isShowInfoPanel() {
        return userPrefs.getBoolean("g.show_info_panel", true);
    }

    public void setShowInfoPanel(boolean show) {
        userPrefs.putBoolean("g.show_info_panel", show);
    }

    public boolean isShowMenusCompletely() {
        return userPrefs.getBoolean("gui.show_menus_completely", false);
    }

    public void setShowMenusCompletely(boolean show) {
        userPrefs.putBoolean("gui.show_menus_completely", show);
    }

    public boolean isShowPlayTimeInsteadOfPlayDuration() {
        return userPrefs.getBoolean("playlist_{pid}.table.playtime_instead_playduration", true);
    }

    public void setShowPlayTimeInsteadOfPlayDuration(boolean sumtimeInMinutes) {
        userPrefs.putBoolean("playlist_{pid}.table.playtime_instead_playduration", sumtimeInMinutes);
    }

    public boolean isShowPlayerInterruptConfirmation() {
        return userPrefs.getBoolean("g.player_interrupt_confirmation", false);
    }

    public void setShowPlayerInterruptConfirmation(boolean on) {
        userPrefs.putBoolean("g.player_interrupt_confirmation", on);
    }

    public boolean isSilentMode() {
        return userPrefs.getBoolean("g.sm", false);
    }

    public void setSilentMode(boolean silentMode) {
        userPrefs.putBoolean("g.sm", silentMode);
    }

    public boolean isSkinningDebugMode() {
        // Memory-only value set in init from a system property.
        return skinningDebugMode;
    }

    public void setSkinningDebugMode(boolean skinningDebugMode) {
        this.skinningDebugMode = skinningDebugMode;
    }

    /**
     * The value is read from userPrefs once and then cached in songFinishWarningEnabled. Writes must go
     * through the setter, which updates both the store and the cache. A change made to "sfwe" by
     * other means is not seen here after the first read.
     */
    public boolean isSoundPlayerSongFinishWarningEnabled() {
        if (songFinishWarningEnabled == null) {
            songFinishWarningEnabled = userPrefs.getBoolean("sfwe", true);
        }
        return songFinishWarningEnabled;
    }

    public void setSoundPlayerSongFinishWarningEnabled(boolean enabled) {
        userPrefs.putBoolean("sfwe", enabled);
        songFinishWarningEnabled = enabled;
    }

    public boolean isTOVAutoMode() {
        // Manual editions force auto mode off; others read tov.automode, default false.
        if (InstanceModeChecker.isManualTOVEdition() ||
                InstanceModeChecker.isManualTOVEditionVariant()) {
            return false;
        } else {
            return userPrefs.getBoolean("tov.automode", false);
        }
    }

    public void setTOVAutoMode(boolean manualTOV) {
        userPrefs.putBoolean("tov.automode", manualTOV);
    }

    public boolean isTrayOnFrameClosing() {
        return userPrefs.getBoolean("g.tray_on_frame_closing", false);
    }

    public void setTrayOnFrameClosing(boolean selected) {
        userPrefs.putBoolean("g.tray_on_frame_closing", selected);
    }

    public boolean isUse3WidgetsInMiddleConsole() {
        return userPrefs.getBoolean("gui.use_3_widgets_in_mc", false);
    }

    public void setUse3WidgetsInMiddleConsole(boolean use3Widgets) {
        userPrefs.putBoolean("gui.use_3_widgets_in_mc", use3Widgets);
    }

    public boolean isUseFACaching() {
        return userPrefs.getBoolean("fa.use_caching", false);
    }

    public void setUseFACaching(boolean useCaching) {
        userPrefs.putBoolean("fa.use_caching", useCaching);
    }

    public boolean isUseFAViewCaching() {
        // View caching reports false whatever is stored; the new playlist implementation below
        // reports true.
        return false;
    }

    public void setUseFAViewCaching(boolean useCaching) {
        userPrefs.putBoolean("fa.use_view_caching", useCaching);
    }

    public boolean isUseLiveSearch() {
        return userPrefs.getBoolean("gui.use_quick_search", false);
    }

    public void setUseLiveSearch(boolean useQuickSearch) {
        userPrefs.putBoolean("gui.use_quick_search", useQuickSearch);
    }

    public boolean isUseNewPlayListImpl() {
        return true;
    }

    public boolean isSolvaToProEntertain() {
        boolean b = false;
        if (InstanceModeChecker.isProEntertainEdition() ||
                InstanceModeChecker.isProEntertainEditionVariant() ||
                InstanceModeChecker.isProEntertainSecondEdition() ||
                InstanceModeChecker.isProEntertainSecondEditionVariant()
        ) {
            b = true;
        }
        return b;
    }

    public boolean isVinylMode() {
        return userPrefs.getBoolean("sp.change_vinyl_mode", true);
    }

    public void setVinylMode(boolean change) {
        userPrefs.putBoolean("sp.change_vinyl_mode", change);
    }

    public boolean isVolumeNormalization() {
        return userPrefs.getBoolean("mixer.rg.isVolumeNormalization", true);
    }

    public void setVolumeNormalization(boolean useVolumeNormalization) {
        userPrefs.putBoolean("mixer.rg.isVolumeNormalization", useVolumeNormalization);
    }

    public AGCSetting master_getAGCSettings() {
        // The raw string goes to AGCSetting.parseSerialized, which also receives null when nothing
        // is stored.
        String serialized = userPrefs.get("master.agc.settings", null);
        return AGCSetting.parseSerialized(serialized);
    }

    public int[] master_getMasterEQFaderValues() {
        // Stored as comma-separated integers: "3,-2,0" gives {3, -2, 0}, and unset gives null; a
        // non-numeric token throws NumberFormatException to the caller.
        String values = userPrefs.get("master.eq.faders", null);
        if (values == null)
            return null;
        StringTokenizer st = new StringTokenizer(values, ",");
        int[] valuesInt = new int[st.countTokens()];
        int i = 0;
        while (st.hasMoreTokens()) {
            valuesInt[i] = Integer.valueOf(st.nextToken());
            i++;
        }
        return valuesInt;
    }

    public int master_getMixRecordingGain() {
        return Preferences_HC.getInt(userPrefs, "master.mr.gain", 100, 0, 100);
    }

    public int master_getMixRecordingOutputBitrate(MixdownFormat format) {
        // The upper bound is the last entry of the format's bitrate list, or 0 when the format has
        // none or reading it fails; the stored value is then bounded from 0 to that maximum, with
        // the format's own default.
        int maxBitrate = 0;
        try {
            if (format.hasBitrates()) {
                maxBitrate = format.getBitrates().get(format.getBitrates().size() - 1);
            }
        } catch (Exception e) {
            maxBitrate = 0;
            logger.log(Level.WARNING, "", e);
        }
        return Preferences_HC.getInt(userPrefs, "master.mr.output_bitrate", format.getDefaultBitrate(), 0, maxBitrate);
    }

    public String master_getMixRecordingOutputDirectory() {
        return userPrefs.get("master.mr.output_dir", getRecordingsDirectory());
    }

    public MixdownFormat master_getMixRecordingOutputFormat() {
        // Matches the stored format id against the formats PlayerFmod4 reports; an unmatched id
        // gives the first format, and a null list gives null.
        int id = userPrefs.getInt("master.mr.output_format", PlayerNative.FLAG_2);
        ArrayList<MixdownFormat> formats = PlayerFmod4.MixDown_queryFormats().getMixdownFormats();
        if (formats != null) {
            for (MixdownFormat format : formats) {
                if (format.getId() == id) {
                    return format;
                }
            }
            return formats.get(0);
        } else {
            return null;
        }
    }

    public String master_getMixRecordingOutputFormatAsString() {
        return master_getMixRecordingOutputFormat().getName();
    }

    public File master_getMixRecordingOutputLocation() {
        return new File(master_getMixRecordingOutputDirectory(), master_getMixRecordingOutputName());
    }

    public String master_getMixRecordingOutputName() {
        // A stored user name wins; otherwise a timestamped name is suggested.
        String userChoice = master_getMixRecordingUserOutputName();
        if (userChoice != null)
            return userChoice;
        return master_getMixRecordingSuggestedOutputName();
    }

    public String master_getMixRecordingUserOutputName() {
        // Returns null when no user name is stored.
        String str = userPrefs.get("master.mr.output_name", null);
        if (str == null)
            return null;

        // remove format (it can be extracted from the current selected format)
        ArrayList<MixdownFormat> formats = PlayerFmod4.MixDown_queryFormats().getMixdownFormats();
        if (formats != null) {
            for (MixdownFormat f : formats) {
                String formatString = "." + f.getName();
                // pos is where a trailing ".<format>" would begin; requiring pos > 0 leaves at
                // least one character before the dot.
                int pos = str.length() - formatString.length();
                if (pos > 0) {
                    // Case-insensitive suffix match: with format names mp3 and wav and wav
                    // selected, a stored "party.MP3" loses its suffix and becomes "party.wav",
                    // while a stored ".mp3" alone has pos 0, keeps its text and becomes
                    // ".mp3.wav".
                    if (str.regionMatches(true, pos, formatString, 0, formatString.length())) {
                        // remove format
                        str = str.substring(0, pos);
                        break;
                    }
                }
            }
        }
        // append format
        return str + "." + master_getMixRecordingOutputFormat().getName();
    }

    public String master_getMixRecordingSuggestedOutputName() {
        // example: mix_20070901_120000.mp3
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss");
        // Uses the local date and time of the call, so calls in different seconds give different
        // names.
        StringBuilder sb = new StringBuilder();
        sb.append("mix_");
        sb.append(df.format(new Date()));
        sb.append(".");
        sb.append(master_getMixRecordingOutputFormat().getName());
        return sb.toString();
    }

    public String master_getMixRecordingUserOutputName_withoutFormat() {
        return userPrefs.get("master.mr.output_name", null);
    }

    public String master_getStreamingLogin(StreamingServer streamingServer) {
        // A null server builds the key with an empty name; the other streaming getters here follow
        // the same rule.
        String name = streamingServer == null ? "" : streamingServer.getName();
        String key = String.format("master.broadcasting.%s.login", name);
        return userPrefs.get(key, "");
    }

    public String master_getStreamingPW(StreamingServer streamingServer) {
        String name = streamingServer == null ? "" : streamingServer.getName();
        String key = String.format("master.broadcasting.%s.pw", name);
        // The setter stores the value encrypted through UMS; an empty value skips decryption, and
        // a decrypt failure is swallowed and the stored text returned as is.
        String pw = userPrefs.get(key, "");
        if (pw.length() > 0) {
            try {
                pw = UMS.getInstance().decrypt(pw);
            } catch (Exception e) {
            }
        }
        return pw;
    }

    public StreamingServer master_getStreamingServerType() {
        int serverTypeId = Preferences_HC.getInt(userPrefs, "master.broadcasting.%s.server_type",
                StreamingServer.SERVER_SHOUTCAST.getId(),
                0, StreamingServer.values().length - 1);
        return StreamingServer.getById(serverTypeId);

    }

    public String master_getStreamingURL(StreamingServer streamingServer) {
        String name = streamingServer == null ? "" : streamingServer.getName();
        final String key = String.format("master.broadcasting.%s.url", name);
        return userPrefs.get(key, "");
    }

    public String master_getStreamingStationURL(StreamingServer streamingServer) {
        String name = streamingServer == null ? "http://www.djsoftware.example" : streamingServer.getName();
        final String key = String.format("master.broadcasting.%s.station_url", name);
        return userPrefs.get(key, "");
    }


    // toggle between ON and Off for the AGC
    public boolean master_isAGCEnabled() {
        return userPrefs.getBoolean("master.agc.enable", false);
    }


    public boolean master_isStreaming() {
        return userPrefs.getBoolean("master.broadcasting.%s", false);
    }

    // toggle between ON and Off for the AGC
    public void master_setAGCEnabled(boolean enable) {
        userPrefs.putBoolean("master.agc.enable", enable);
    }

    public void master_setAGCSettings(AGCSetting currentAGCSetting) {
        userPrefs.put("master.agc.settings", currentAGCSetting == null ? null : currentAGCSetting.toSerializedString());
    }

    public void master_setMasterEQFaderValues(int[] faderValues) {
        // Joins the values with commas and no trailing comma, so {3, -2, 0} gives "3,-2,0"; an
        // empty array stores an empty string, which the getter reads back as an empty array.
        String values = "";
        int count = 0;
        for (int i : faderValues) {
            values += i;
            if (++count < faderValues.length) {
                values += ",";
            }
        }
        userPrefs.put("master.eq.faders", values);

    }

    public void master_setMixRecordingGain(int gain) {
        userPrefs.putInt("master.mr.gain", gain);
    }

    public void master_setMixRecordingOutputBitrate(int bitrate) {
        userPrefs.putInt("master.mr.output_bitrate", bitrate);
    }

    public void master_setMixRecordingOutputDirectory(File dir) {
        userPrefs.put("master.mr.output_dir", dir.getAbsolutePath());
    }

    public void master_setMixRecordingOutputFormat(MixdownFormat mixdownFormat) {
        userPrefs.putInt("master.mr.output_format", mixdownFormat.getId());

    }

    public void master_setMixRecordingOutputLocation(String outputFile) {
        userPrefs.put("master.mr.output_location", outputFile);

    }

    public void master_setMixRecordingSystem1(int system) {
        userPrefs.putInt("master.mr.system1", system);

    }

    public void master_setMixRecordingSystem2(int system) {
        userPrefs.putInt("master.mr.system2", system);
    }

    public void master_setMixRecordingUserOutputName(String userOutputName) {
        userPrefs.put("master.mr.output_name", userOutputName);

    }

    public void master_setStreaming(boolean streaming) {
        userPrefs.putBoolean("master.broadcasting.%s", streaming);
    }

    public void master_setStreamingLogin(String s, StreamingServer serverType) {
        if (serverType == null) {
            return;
        }
        final String key = String.format("master.broadcasting.%s.login", serverType.getName());
        userPrefs.put(key, s);
    }

    public void master_setStreamingPW(String s, StreamingServer serverType) {
        if (serverType == null) {
            return;
        }
        final String key = String.format("master.broadcasting.%s.pw", serverType.getName());
        userPrefs.put(key, UMS.getInstance().encrypt(s));
    }

    public void master_setStreamingServerType(StreamingServer streamingServer) {
        userPrefs.putInt("master.broadcasting.%s.server_type", streamingServer.getId());
    }

    public void master_setStreamingURL(String s, StreamingServer streamingServer) {
        if (streamingServer == null) {
            return;
        }
        final String key = String.format("master.broadcasting.%s.url", streamingServer.getName());
        userPrefs.put(key, s);
    }

    public void master_setStreamingStationURL(String s, StreamingServer streamingServer) {
        if (streamingServer == null) {
            return;
        }
        final String key = String.format("master.broadcasting.%s.station_url", streamingServer.getName());
        userPrefs.put(key, s);
    }

    public boolean isMiddleConsoleWidgetFixed() {
        return userPrefs.getBoolean("gui.middleconsole_widget_fixed_mode", false);
    }

    public void setMiddleConsoleWidgetFixed(boolean enabled) {
        userPrefs.putBoolean("gui.middleconsole_widget_fixed_mode", enabled);
    }

    public void setShowSyncConfirmDialog(boolean showSyncConfirmDialog) {
        userPrefs.putBoolean("gui.show_sync_confirm_dialog", showSyncConfirmDialog);
    }

    public boolean isShowSyncConfirmDialog() {
        return userPrefs.getBoolean("gui.show_sync_confirm_dialog", false);
    }

    public void setShowRotationCover(boolean showRotationCover) {
        userPrefs.putBoolean("gui.show_rotationcover", showRotationCover);
    }

    public boolean isShowRotationCover() {
        return userPrefs.getBoolean("gui.show_rotationcover", true);
    }

    public String mc_getMultiSplitPaneState(boolean iswaitlist, MainModes mainMode) {
        String state;
        // Master effects share the mixer's layout.
        if (mainMode == MainModes.MAINMODE_MASTER_EFFECTS) {
            mainMode = MainModes.MAINMODE_MIXER;
        }

        // Player mode is 1 when multi-player is on and 0 otherwise; it forms the third key part.
        int playerMode = gui_isMultiPlayerModeEnabled() ? 1 : 0;
        String key = "mc.spstate.";
        key += String.format("%b - %s - %s", iswaitlist, mainMode.id, playerMode);
        // Example: waitlist off, mixer id m, multi-player on gives "mc.spstate.false - m - 1"; if
        // absent, the two-part key "mc.spstate.false - m" is tried, and finally an empty string is
        // returned.
        state = layoutSettingsCache.get(key);
        if (state == null) {
            String fallbackKey = "mc.spstate.";
            fallbackKey += String.format("%b - %s", iswaitlist, mainMode.id);
            state = layoutSettingsCache.get(fallbackKey);
        }
        if (state == null) {
            state = "";
        }
        return state;
    }

    public void mc_setMultiSplitPaneState(String state) {
        // Uses the current main mode, waitlist mode and multi-player state, so the state is saved
        // for the layout active now; it goes into layoutSettingsCache and reaches disk only when
        // save runs.
        int mainmode = gui_getMainMode().id;
        if (mainmode == MainModes.MAINMODE_MASTER_EFFECTS.id) {
            mainmode = MainModes.MAINMODE_MIXER.id;
        }
        int playerMode = gui_isMultiPlayerModeEnabled() ? 1 : 0;


        String key = "mc.spstate.";
        key += String.format("%b - %s - %s", isWaitlistMode(), mainmode, playerMode);
        if (mainmode == MainModes.MAINMODE_MASTER_EFFECTS.id) {
            mainmode = MainModes.MAINMODE_MIXER.id;
        }
        layoutSettingsCache.put(key, state);
    }


    public int mixer_getAutoDJSyncBPMLimit() {
        // Bounded 0 to 100, default 20; the pause getter below bounds 0 to 120000 with default 0.
        return Preferences_HC.getInt(userPrefs, "mixer.automix.sync_bpm_limit", 20,
                0, 100);
    }

    public boolean mixer_isAutoMixEndlessLoop() {
        return userPrefs.getBoolean("mixer.automix.endless_loop", false);
    }


    public boolean mixer_isBPMCalculationRealtime() {
        return userPrefs.getBoolean("mixer.bpm.realtime", true);
    }


    public boolean mixer_isBPMCalculationRealtimeWriteToID3() {
        return userPrefs.getBoolean("mixer.bpm.realtime_write_to_id3", false);
    }


    public boolean mixer_isBPMCalculationSkipAnalysedTracks() {
        return userPrefs.getBoolean("mixer.bpmcalc.skip_analysed_tracks", true);
    }


    public boolean mixer_isMoveCrossfaderOnAutoMixStartStop() {
        return userPrefs.getBoolean("mixer.automix.move_crossfaders", true);
    }

    public boolean mixer_isUseAsynchroniousFadingOnAutoDJ() {
        return userPrefs.getBoolean("mixer.automix.asynchronious_fading", true);
    }

    public boolean mixer_isSyncMode() {
        return userPrefs.getBoolean("mixer.automix.beatmatched", false);
    }

    public void mixer_setAutoDJEndlessLoop(boolean enabled) {
        userPrefs.putBoolean("mixer.automix.endless_loop", enabled);
    }

    public void mixer_setAutoDJSyncBPMLimit(int limit) {
        userPrefs.putInt("mixer.automix.sync_bpm_limit", limit);
    }

    public void mixer_setResetTempoAfterFadingOnAutoDJ(boolean resetTempoAfterMix) {
        userPrefs.putBoolean("mixer.automix.reset_tempo_after_fading", resetTempoAfterMix);
    }

    public boolean mixer_isResetTempoAfterFadingOnAutoDJ() {
        return userPrefs.getBoolean("mixer.automix.reset_tempo_after_fading", false);
    }

    public void mixer_setAutoDJPauseInMS(int pauseMs) {
        userPrefs.putInt("mixer.automix.pause", pauseMs);
    }

    public int mixer_getAutoDJPauseInMS() {
        return Preferences_HC.getInt(userPrefs, "mixer.automix.pause", 0,
                0, 120000);
    }
    public BPMAnalysisPrecision mixer_getBPMAnalysisPrecision() {
        // Returns HIGH whatever is stored.
        return BPMAnalysisPrecision.HIGH;
    }
    public void mixer_setBPMAnalysisPrecision(BPMAnalysisPrecision precision) {
        userPrefs.putInt("mixer.bpm.precision", precision.id);
        // Beat analysis is reconfigured at once with the current range, the new precision and the
        // current method.
        PlayerFmod4.setupBeatOptions(getBPMRange(), precision, getBPMCalculationMethod());
    }

    public BPMCalculationRange getBPMRange() {
        // Load the BPM calculation range from user prefs or fall back to the default, if needed.
        int rangeId = Preferences_HC.getInt(userPrefs, "audio.bpm_range", BPMCalculationRange.BPM_STANDARD.ordinal(),
                0, BPMCalculationRange.values().length - 1);
        // The range id is bounded by the enum size and converted with
        // BPMCalculationRange.valueOf(int).
        return BPMCalculationRange.valueOf(rangeId);
    }

    public void setBPMRange(BPMCalculationRange bpmRange) {
        userPrefs.putInt("audio.bpm_range", bpmRange.ordinal());
        // Stores the ordinal and reconfigures beat analysis with the new range straight away.
        PlayerFmod4.setupBeatOptions(bpmRange, mixer_getBPMAnalysisPrecision(),getBPMCalculationMethod());
    }


    public void mixer_setBPMCalculationRealtime(boolean realtime) {
        userPrefs.putBoolean("mixer.bpm.realtime", realtime);
    }

    public void mixer_setBPMCalculationRealtimeWriteToID3(boolean write) {
        userPrefs.putBoolean("mixer.bpm.realtime_write_to_id3", write);
    }

    public void mixer_setBPMCalculationSkipAnalysedTracks(boolean skip) {
        userPrefs.putBoolean("mixer.bpmcalc.skip_analysed_tracks", skip);
    }

    public void mixer_setMoveCrossfaderOnAutoDJ(boolean move) {
        userPrefs.putBoolean("mixer.automix.move_crossfaders", move);
    }

    public void mixer_setUseAsynchroniousFadingOnAutoDJ(boolean asynchronious) {
        userPrefs.putBoolean("mixer.automix.asynchronious_fading", asynchronious);
    }


    public void mixer_setSyncMode(boolean enabled) {
        userPrefs.putBoolean("mixer.automix.beatmatched", enabled);
    }

    public PLTableDoubleClickActions pl_getTableDoubleClickAction() {
        int id = PLTableDoubleClickActions.ACTION_LOAD_TRACK.id;
        // Ids at or above the number of actions fall back to LOAD_TRACK, which is also the
        // default.
        int action = userPrefs.getInt("sp.table.dblclick_action", PLTableDoubleClickActions.ACTION_LOAD_TRACK.id);
        if (action >= PLTableDoubleClickActions.values().length) {
            action = PLTableDoubleClickActions.ACTION_LOAD_TRACK.id;
        }
        return PLTableDoubleClickActions.values()[action];
    }

    public void pl_setTableDoubleClickAction(PLTableDoubleClickActions action) {
        userPrefs.putInt("sp.table.dblclick_action", action.id);
    }

    public void save() {
        // Writing is skipped unless a private cloud feature, server or client, is enabled or the
        // current user holds SAVE_PREFERENCES.
        if (!FeatureGate.isFeatureEnabled(() -> GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_SERVER.swigValue())
                && !FeatureGate.isFeatureEnabled(() -> GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_CLIENT.swigValue())
                && !UserManager.getInstance().hasRight(UserRightsEnum.SAVE_PREFERENCES)) {
            return;
        }

        FileOutputStream fout = null;
        XMLEncoder encoder = null;

        // Only layoutSettingsCache is written, to the XML side file at accountUserID; userPrefs
        // values are not touched by save.
        try {
            fout = new FileOutputStream(accountUserID);
            encoder = new XMLEncoder(new BufferedOutputStream(fout));
            encoder.writeObject(layoutSettingsCache);
        } catch (FileNotFoundException exc) {
            logger.log(Level.WARNING, "", exc);
        } finally {
            // Closing the encoder flushes and completes the XML, so it is closed before the raw
            // stream.
            if (encoder != null) {
                encoder.close();
            }

            if (fout != null) {
                try {
                    fout.close();
                } catch (IOException exc) {
                    logger.log(Level.WARNING, "", exc);
                }
            }
        }
    }

    public void setButtonSelected(String actionName, boolean selected) {
        userPrefs.putBoolean(actionName, selected);
    }

    public void mixer_setFadingDuration(long duration) {
        userPrefs.putLong("mixer.fading_duration", duration);
    }

    public void mixer_setFadingDuration(double duration) {
        // Seconds are converted to milliseconds with truncation: 2.5 becomes 2500 and 0.0015
        // becomes 1.
        userPrefs.putLong("mixer.fading_duration", (long) (duration * 1000));

    }

    public void setFileArchiveGroupsPanelLayout(boolean waitlistMode, String layout) {
        String key = "fagp.layout." + waitlistMode;
        userPrefs.put(key, layout);
    }

    public void setLastLoadDirectory(File dir) {
        // Rejects null and non-directories with a log entry and leaves the list untouched.
        if (dir == null) {
            logger.severe("Invalid directory: null");
            return;
        }
        if (!dir.isDirectory()) {
            logger.warning(() -> "Invalid directory: " + dir.getAbsolutePath() + " is not a directory");
            return;
        }
        // dir is ok.
        File[] ld = new File[5];
        // move the other dirs over.
        for (int dirIndex = 0; dirIndex < 4; dirIndex++) {
            // Same five-slot shift as setLastSaveDirectory; the slots are read through
            // getLastDirectory, which substitutes a file's parent and defaults to the working
            // directory.
            ld[dirIndex + 1] = getLastDirectory(dirIndex);
        }
        // add the current dir at index 0
        ld[0] = dir;
        for (int dirIndex = 0; dirIndex < ld.length; dirIndex++) {
            setLastLoadDirectory(dirIndex, ld[dirIndex]);
        }
    }

    public File getLastDirectory(int dirNumber) {
        // The default is the absolute working directory; a stored path that is not a directory is
        // replaced by its parent, which can be null.
        String path = userPrefs.get("g.lastloaddir." + dirNumber, new File("").getAbsolutePath());
        File dir = null;
        if (path != null) {
            dir = new File(path);
            if (!dir.isDirectory()) {
                dir = dir.getParentFile();
            }
            return dir;
        }
        return null;
    }

    public void setLastLoadDirectory(int dirNumber, File file) {
        try {
            // Preferences.put rejects a null value with NullPointerException, which this catch
            // logs.
            userPrefs.put("g.lastloaddir." + dirNumber, file == null ? null : file.getAbsolutePath());
        } catch (Exception exc) {
            logger.severe("Failed to set last load directory: " + exc.getMessage());
        }

    }

    public File getLastSaveDirectory(int dirNumber) {
        // The default is the data directory, so the value is never null.
        final String path = userPrefs.get("g.lastsavedir." + dirNumber, getUMDataDirectory().getAbsolutePath());
        if (path != null) {
            return new File(path);
        }
        return null;
    }

    public void setLastSaveDirectory(int dirNumber, File file) {
        userPrefs.put("g.lastsavedir." + dirNumber, file.getAbsolutePath());
    }

    public void setLayoutSettings(String value) {
        // Key built from the current waitlist mode and main mode id, matching getLayoutSettings;
        // stored only in layoutSettingsCache.
        String key = "fa.spstate.";
        key += String.format("%b - %s", isWaitlistMode(), gui_getMainMode().id);
        layoutSettingsCache.put(key, value);
    }

    public boolean isShowShortcuts() {
        return userPrefs.getBoolean(".showsortcutsmode", false);
    }

    public void setShowShortcuts(boolean showshortcutsmode) {
        userPrefs.putBoolean(".showsortcutsmode", showshortcutsmode);
    }

    public boolean isWaitlistMode() {
        // Home editions are always in waitlist mode.
        if (isHomeVersion()) {
            return true;
        }
        return userPrefs.getBoolean(".waitlistmode", false);
    }

    public void setWaitlistMode(boolean waitlistmode) {
        userPrefs.putBoolean(".waitlistmode", waitlistmode);
    }

    public boolean isShowRemainingTimeInLCD() {
        // Only home editions read the stored flag, default false; all others always show remaining
        // time.
        if(isHomeVersion()){
            return userPrefs.getBoolean("sp.show_remaining_time_in_lcd", false);
        }
        return true;
    }

    public void setShowRemainingTimeInLCD(boolean showRemainingTimeInLCD) {
        userPrefs.putBoolean("sp.show_remaining_time_in_lcd", showRemainingTimeInLCD);
    }

    public void setMaxFadingDuration(double duration, int playerID) {
        // Converts seconds to milliseconds; only player ids 1 to 4 are stored.
        if(playerID == 1) {
            userPrefs.putLong("mixer.max_fading_duration_p1", (long) (duration * 1000));
        } else if(playerID == 2) {
            userPrefs.putLong("mixer.max_fading_duration_p2", (long) (duration * 1000));
        } else if(playerID == 3) {
            userPrefs.putLong("mixer.max_fading_duration_p3", (long) (duration * 1000));
        } else if(playerID == 4) {
            userPrefs.putLong("mixer.max_fading_duration_p4", (long) (duration * 1000));
        }
    }

    public void setMiddleConsoleLayout(boolean waitlistMode, String layout) {
        String key = "mc.mclayout." + waitlistMode;
        userPrefs.put(key, layout);
    }

    public void setMiddleConsolePanel2Card(String cardName) {
        userPrefs.put("mc.panel2.card", cardName);
    }

    public void setMiddleConsolePanel3Card(String cardName) {
        userPrefs.put("mc.panel3.card", cardName);
    }

    public void setMixerEQHigh(int playerID, int value) {
        userPrefs.putInt("mixer." + playerID + ".eq.high", value);
    }

    public void setMixerEQLow(int playerID, int value) {
        userPrefs.putInt("mixer." + playerID + ".eq.low", value);
    }

    public void setMixerEQMid(int playerID, int value) {
        userPrefs.putInt("mixer." + playerID + ".eq.mid", value);
    }

    public void setMixerGain(int playerID, int value) {
        userPrefs.putInt("mixer." + playerID + ".gain", value);
    }

    public void setMixerMonitorOn(int playerID, boolean on) {
        userPrefs.putBoolean("mixer." + playerID + ".monitor.on", on);
    }

    public void setMixerMonitorVolume(int playerID, int value) {
        userPrefs.putInt("mixer." + playerID + ".monitor.volume", value);
    }

    public void setMixerMuteOn(int playerID, boolean on) {
        userPrefs.putBoolean("mixer." + playerID + ".mute.on", on);
    }

    public void setMixerPan(int playerID, int value) {
        userPrefs.putInt("mixer." + playerID + ".pan", value);
    }

    public void setMixerVolume(int playerID, double volume) {
        userPrefs.putDouble("mixer." + playerID + ".volume", volume);
    }

    public void setPitchRange(int playerID, int range) {
        if (playerID == -1) {
            // -1 writes the same range for players 1 and 2.
            userPrefs.putInt("audio.pitch_range." + 1, range);
            userPrefs.putInt("audio.pitch_range." + 2, range);
        } else {
            userPrefs.putInt("audio.pitch_range." + playerID, range);
        }
    }

    public boolean getPreviewPlayerLoadTrackOnChange() {
        return userPrefs.getBoolean("pp.load_track_on_change", false);
    }

    public void setPreviewPlayerLoadTrackOnChange(boolean selected) {
        userPrefs.putBoolean("pp.load_track_on_change", selected);
    }

    public boolean getPreviewPlayerKeepPlayingOnChange() {
        return userPrefs.getBoolean("pp.keep_playing_on_change", false);
    }

    public void setPreviewPlayerKeepPlayingOnChange(boolean selected) {
        userPrefs.putBoolean("pp.keep_playing_on_change", selected);
    }

    public void setSamplePlayerLastSampleBank(File sampleBankFile, int samplePlayerID) {
        String key = "sampleplayer.last_sample_bank." + String.valueOf(samplePlayerID);
        userPrefs.put(key, sampleBankFile.getAbsolutePath());
    }

    public void setImageSamplePlayerLastSampleBank(File sampleBankFile, int samplePlayerID) {
        String path = sampleBankFile.getAbsolutePath();
        // Bank paths ending in isbz are not remembered; the video variant below skips vsbz the
        // same way.
        if (sampleBankFile == null || path.endsWith("isbz")) {
            return;
        }
        String key = "imagesampleplayer.last_sample_bank." + String.valueOf(samplePlayerID);
        userPrefs.put(key, sampleBankFile.getAbsolutePath());
    }

    public void setVideoSamplePlayerLastSampleBank(File sampleBankFile, int samplePlayerID) {
        String path = sampleBankFile.getAbsolutePath();
        if (sampleBankFile == null || path.endsWith("vsbz")) {
            return;
        }
        String key = "videosampleplayer.last_sample_bank." + String.valueOf(samplePlayerID);
        userPrefs.put(key, sampleBankFile.getAbsolutePath());
    }
	
	public void setVisualSamplePlayerLastSampleBank(File sampleBankFile, int samplePlayerID) {
		final String key = "visualsampleplayer.last_sample_bank." + String.valueOf(samplePlayerID);
		this.userPrefs.put(key, sampleBankFile.getAbsolutePath());
	}
	
	/*
	 * Widget Chooser
	 */
	public void setSelectedHeaderCB(String widgetChooser, int cbHeaderPos, boolean isWaitlistmode, String mainMode) {
		// Same key layout as getSelectedHeaderCB.
		String key = "wc_selected_cb." + widgetChooser + "." + isWaitlistmode + "." + mainMode;
		this.userPrefs.putInt(key, cbHeaderPos);
	}
	
	public void setSelectedWidget(String widgetChooser, int number, UMWidget_AC widget, boolean isWaitlistmode, String mainMode) {
		if (widget == null)
			return;
		
		// Null widgets are ignored; the key matches getSelectedWidget, including the multi-player
		// state at the time of the call.
		String key = "wc_selected_widget." + widgetChooser + "." + number + "." + isWaitlistmode + "." + mainMode + "." + gui_isMultiPlayerModeEnabled();
		this.userPrefs.put(key, widget.getWidgetID());
	}
	
	private String checkMainModeLayout(String mainMode) {
		// Maps the mixer and master effects mode names to one shared name and passes every other
		// name through unchanged.
		if (mainMode.equals(MainModes.MAINMODE_MASTER_EFFECTS.name) || mainMode.equals(MainModes.MAINMODE_MIXER.name))
			mainMode = "gui.mixer_master_widgets";
		return mainMode;
	}
	
	/**
	 * savePreference of TOVParams
	 *
	 * @param outputVolume
	 * @param threshold
	 * @param reducedVolume
	 */
	public void setTOVParams(int outputVolume, int threshold, int reducedVolume, int releaseDelay) {
		this.userPrefs.putInt("tov.param.outputVolume", outputVolume);
		this.userPrefs.putInt("tov.param.threshold", threshold);
		this.userPrefs.putInt("tov.param.reducedVolume", reducedVolume);
		this.userPrefs.putInt("tov.param.releaseDelay", releaseDelay);
	}
	
	/**
	 * savePreference of TOVSoundDevices
	 *
	 * @param outputDeviceIndex
	 * @param recordingDeviceIndex
	 * @param recordingPort
	 */
	public void setTOVSoundDevices(int outputDeviceIndex, int recordingDeviceIndex, String recordingPort) {
		this.userPrefs.putInt("tov.outputDevice", outputDeviceIndex);
		this.userPrefs.putInt("tov.recordingDevice", recordingDeviceIndex);
		this.userPrefs.put("tov.recordingPort", recordingPort);
	}
	
	/**
	 * Save value for UMSwingComponent
	 *
	 * @param actionName
	 * @param valueDouble
	 */
	public void setUMSwingComponentValue(String actionName, double valueDouble) {
		this.userPrefs.putDouble(actionName, valueDouble);
	}
	
	public void setSolvaToVersion(String version) {
		// Only logs a warning; nothing is stored.
		logger.warning("can't set attribut Program-Version because of can't find Manifest-File");
		
		
		
	
	}
	
	/**
	 * Sets whether SolvaTo uses the Replay Gain value for silence detection when loading tracks
	 *
	 * @param use
	 */
	public void setUseReplayGainValueForSilenceDetection(boolean use) {
		this.userPrefs.putBoolean("audio.rg_for_sd", use);
	}
	
	/*
	 * Playlist TableModel
	 */
	public void setPlayListTableHiddenColumns(int playerID, byte[] hiddenCols) {
		// {pid} in the template is replaced by the player id, so player 2 writes
		// playlist_2.table.hidden_columns.
		String key = "playlist_{pid}.table.hidden_columns".replaceAll("\\{pid\\}", String.valueOf(playerID));
		this.userPrefs.putByteArray(key, hiddenCols);
	}
	
	/*
	 * Widget / Divider positions
	 */
	
	/**
	 * Sets the given widget and its divider position in a menu
	 *
	 * @param widgetChooserId
	 * @param shownWidget
	 * @param dividerPosition
	 */
	public void setWidgetAndDividerPos(String widgetChooserId, UMWidget_AC shownWidget, double dividerPosition) {
		if (shownWidget == null)
			return;
		String keyWidgetAndDivPos = "wc." + widgetChooserId + "." + shownWidget.getWidgetID();
		this.userPrefs.putDouble(keyWidgetAndDivPos, dividerPosition);
	}
	
	/**
	 * Returns the current specific pitch slider mode.
	 * 
	 * @param playerID
	 * @return
	 */
	public int sp_getPitchSliderMode(int playerID) {
		return (userPrefs.getInt("soundplayerpitchslider_mode." + playerID, 1));
	}
	
	/**
	 * Gets beat emphase color defined in the current skin or the blue-ish default color.
	 * If the preference to override the skin's colors is set, the user's color is returned instead.
	 *
	 * @param playerGroup
	 * @return the beat emphase color or the preset color.
	 */
	public Color sp_getWaveformBeatColor(PlayerGroups playerGroup) {
		// A stored color is used only when the override flag is on; otherwise the current skin's
		// color element with id waveform<groupID> supplies the beatcolor attribute.
		String colorHex = userPrefs.get("soundplayer.wf.beatcolor." + playerGroup.groupID, null);
		
		// A missing skin element gives a fixed hex value, while an element without the beatcolor
		// attribute leaves colorHex null.
		if (colorHex == null || (!sp_isOverrideWaveformSkinColors())) {
			// No color set or override skin colors is not set
			Element elColorScheme = UMSkin.getInstance().getCurrentColorSchemeElement();
			String selector = String.format("color[@id='waveform%s']", playerGroup.groupID);
			Element elWaveform = JDOM_HC.getSubelement(elColorScheme, selector);
			
			if (elWaveform != null) {
				// Check if the beatcolor attribute is set and use it if possible.
				// If not just brighten the waveform main color
				colorHex = elWaveform.getAttributeValue("beatcolor");
			} else {
				// No color definition in skin, don't brighten color!
				colorHex = "0x00FFFF";
			}
		}
		if (colorHex != null) {
			return HC_AWT.hexStringToColor(colorHex);
		}
		// Reached only when the skin element exists without beatcolor: the main waveform color
		// brightened by 0.1.
		return HC_AWT.brighter(sp_getWaveformColor(playerGroup), 0.1);
	}
	
	/**
	 * Returns the main color for the waveform
	 * 
	 * @param playerGroup
	 * @return
	 */
	public Color sp_getWaveformColor(PlayerGroups playerGroup) {
		// Same resolution as the beat color but reading maincolor; a missing skin element gives a
		// fixed hex value.
		String colorHex = userPrefs.get("soundplayer.wf.color." + playerGroup.groupID, null);
		
		if (colorHex == null || (!sp_isOverrideWaveformSkinColors())) {
			// No color set or override skin colors is not set
			Element elColorScheme = UMSkin.getInstance().getCurrentColorSchemeElement();
			String selector = String.format("color[@id='waveform%s']", playerGroup.groupID);
			Element elWaveform = JDOM_HC.getSubelement(elColorScheme, selector);
			
			if (elWaveform != null) {
				// Definition in skin available
				colorHex = elWaveform.getAttributeValue("maincolor");
			} else {
				// No color defintion
				colorHex = "0xFFFF00";
			}
		}
		// An element without maincolor gets a per-group default, one for PLAYER_GROUP_A and one
		// for every other group.
		if (colorHex == null) {
			if (playerGroup.equals(PlayerGroups.PLAYER_GROUP_A)) {
				colorHex = "0xF9C20F";
			} else {
				colorHex = "0xFEE289";
			}
		}
		return HC_AWT.hexStringToColor(colorHex);
	}
	
	/**
	 * Returns true if the user defined waveform color should overwrite the default/skin provided colors.
	 * 
	 * @return
	 */
	public boolean sp_isOverrideWaveformSkinColors() {
		return userPrefs.getBoolean("sp.override_wf_skin_colors", false);
	}
	
	public File sp_getWaveformCacheDirectory() {
		// A stored cache directory is used only while it exists; otherwise cache/wavedata is used,
		// and whichever is chosen is created if missing.
		String dirS = userPrefs.get("soundplayer.wf.cache_dir", null);
		File dir = null;
		if (dirS != null) {
			dir = new File(dirS);
		}
		if (dir == null || (!dir.exists())) {
			dir = new File(this.getCacheDirectory(),
					"wavedata");
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}
	
	public File getCacheDirectory() {
		return new File(getApplicationDataDirectory(), "cache");
	}
	
	public boolean sp_isBrakePlayersOnQuit() {
			return this.userPrefs.getBoolean("soundplayerbrake_players_on_quit", true);
	}
	
	public boolean sp_isCueSaveModeEnabled(int playerID) {
		return userPrefs.getBoolean("soundplayerenable_cue_save_mode." + playerID, false);
	}
	
	public boolean sp_isEnableTicker() {
		return userPrefs.getBoolean("soundplayer.enable_ticker", true);
	}
	
	public boolean sp_isLoadNextTrackWhenSongHasFinished() {
		// While auto DJ is active the next track always loads, overriding the stored flag.
		if (AutoDJManager.getInstance().isActive()) {
			return true;
		}
		return userPrefs.getBoolean("soundplayer.load_next_track", true);
	}
	
	public boolean sp_isLoadTracksOnlyIfPlayerIsStopped() {
		return userPrefs.getBoolean("soundplayerload_player_only_if_player_is_stopped", false);
	}
	
	public boolean sp_isLoadFirstCuePoint() {
		return userPrefs.getBoolean("soundplayerload_first_cue_point", false);
	}
	
	public boolean sp_isPlayOnCuePoint(){
		return userPrefs.getBoolean("soundplayerplay_on_cue_point", false);
	}
	
	
	public boolean sp_isLoadFirstBeat(){
		return userPrefs.getBoolean("soundplayerload_first_beat", false);
	}
	
	public boolean sp_isSnapCuePoints() {
		return userPrefs.getBoolean("soundplayer.snap_cuepoints", false);
	}
	
	public boolean sp_isSnapLoops() {
		return userPrefs.getBoolean("soundplayer.snap_loops", true);
	}
	
	public boolean sp_isStartPlayerOnDoubleClick() {
		return userPrefs.getBoolean("soundplayerstart_player_on_doubleclick", false);
	}
	
	public boolean sp_isTracksModeOn(int playerID) {
		return userPrefs.getBoolean("soundplayer.tracks_mode_on." + playerID, false);
	}
	public void sp_setBrakePlayersOnQuit(boolean brake) {
		this.userPrefs.putBoolean("soundplayerbrake_players_on_quit", brake);
	}
	
	public void sp_setCueSaveModeEnabled(int playerID, boolean enabled) {
		userPrefs.putBoolean("soundplayerenable_cue_save_mode." + playerID, enabled);
	}
	
	public void sp_setEnableTicker(boolean enable) {
		userPrefs.putBoolean("soundplayer.enable_ticker", enable);
	}
	
	public void sp_setLoadNextTrackWhenSongHasFinished(boolean load) {
		userPrefs.putBoolean("soundplayer.load_next_track", load);
	}
	
	public void sp_setLoadTracksOnlyIfPlayerIsStopped(boolean value) {
		this.userPrefs.putBoolean("soundplayerload_player_only_if_player_is_stopped", value);
	}
	
	
	public void sp_setIsLoadFirstCuePoint(boolean enabled) {
		this.userPrefs.putBoolean("soundplayerload_first_cue_point", enabled);
	}
	
	public void sp_setIsPlayOnCuePoint(boolean enabled) {
		this.userPrefs.putBoolean("soundplayerplay_on_cue_point", enabled);
	}
	
	public void sp_setIsLoadFirstBeat(boolean enabled) {
		this.userPrefs.putBoolean("soundplayerload_first_beat", enabled);
	}
	
	public void sp_setOverrideWaveformSkinColors(boolean override) {
		this.userPrefs.putBoolean("sp.override_wf_skin_colors", override);
	}
	
	public void sp_setPitchSliderMode(int playerID, int mode) {
		userPrefs.putInt("soundplayerpitchslider_mode." + playerID, mode);
	}
	
	public void sp_setSnapCuePoints(boolean snap) {
		this.userPrefs.putBoolean("soundplayer.snap_cuepoints", snap);
	}
	
	public void sp_setSnapLoops(boolean snap) {
		this.userPrefs.putBoolean("soundplayer.snap_loops", snap);
	}
	
	public void sp_setStartPlayerOnDoubleClick(boolean value) {
		this.userPrefs.putBoolean("soundplayerstart_player_on_doubleclick", value);
	}
	
	public void sp_setTracksModeOn(int playerID, boolean selected) {
		userPrefs.putBoolean("soundplayer.tracks_mode_on." + playerID, selected);
	}
	
	/**
	 * Sets the beat color of the waveform for a defined player
	 * 
	 * @param playerID
	 * @param color
	 */
	public void sp_setWaveformBeatColor(int playerID, Color color) {
		userPrefs.put("soundplayer.wf.beatcolor." + playerID, HC_AWT.colorToHEX(color, true));
	}
	
	/**
	 * Sets the maincolor of the waveform for a defined player
	 * 
	 * @param playerID
	 * @param color
	 */
	public void sp_setWaveformColor(int playerID, Color color) {
		userPrefs.put("soundplayer.wf.color." + playerID, HC_AWT.colorToHEX(color, true));
	}
	
	public String test_getWaveformLastFile1() {
		return userPrefs.get("test.wf.lf1", null);
	}
	
	public String test_getWaveformLastFile2() {
		return userPrefs.get("test.wf.lf2", null);
	}
	
	public void test_setWaveformLastFile1(String file) {
		userPrefs.put("test.wf.lf1", file);
	}
	
	public void test_setWaveformLastFile2(String file) {
		userPrefs.put("test.wf.lf2", file);
	}
	
	/*
	 * MISC
	 */
	
	
	
	
	
	/**
	 * Returns whether SolvaTo uses the Replay Gain value for silence detection when loading tracks
	 *
	 * @return
	 */
	public boolean useReplayGainValueForSilenceDetection() {
		return this.userPrefs.getBoolean("audio.rg_for_sd", true);
	}
	
	/**
	 * Get the WidgtetChooser header mode that is selected by the user
	 *
	 * @param id the widgetchooser id
	 * @return the header mode:
	 * headerMode: 0:graphic, widget mode
	 * 1:picture mode
	 * 2:text only mode
	 * widgetNr: number of widgets that should be always visible in the first row,
	 * if 0 only the selected widget is visible
	 * Returnd default, if no value has been saved yet
	 */
	public WidgetChooserHeaderMode wc_getHeaderMode(String id) {
		// Stored as "major.minor" text with default "1.0": "2.3" gives major 2 and minor 3, and a
		// non-numeric part resets both to 1 and 0. Only NumberFormatException is handled, so a
		// value without a dot throws ArrayIndexOutOfBoundsException.
		String[] headerModeStr = userPrefs.get("gui.widgetchooser.headermode." + id, "1.0").split("\\.");
		WidgetChooserHeaderMode hm = new WidgetChooserHeaderMode();
		
		try {
			hm.major = Integer.valueOf(headerModeStr[0]);
			hm.minor = Integer.valueOf(headerModeStr[1]);
		} catch (NumberFormatException e) {
			hm.major = 1;
			hm.minor = 0;
		}
		
		return hm;
	}
	
	/**
	 * Set the headermode that is currently selected
	 *
	 * @param id
	 * @param headerMode 0:graphic, widget mode,1:picture mode,2:text only mode
	 * @param widgetNr   number of widgets that should be always visible in the first row (if 0 only the selected widget is visible)
	 */
	public void wc_setHeaderMode(String id, int headerMode, int widgetNr) {
		final String key = "gui.widgetchooser.headermode." + id;
		// Written in the dotted form the getter splits, so (2, 3) gives "2.3".
		final String value = headerMode + "." + widgetNr;
		userPrefs.put(key, value);
	}
	
	
	/**
	 * Reset prefernce values
	 */
	public void resetPreferences() {
		// The purchase id is read before the node is removed so it can be written into the fresh
		// node.
		long purchaseID = getPurchaseID();
		try {
			// removeNode deletes this preference node with all its keys; createUserPrefs in the
			// base class then supplies a new userPrefs.
			this.userPrefs.removeNode();
			this.createUserPrefs();
			// The purchase id is restored into the fresh node; if the reset threw, this line is
			// skipped.
			setPurchaseID(purchaseID);
		} catch (BackingStoreException e) {
			logger.log(Level.WARNING, "", e);
		}
		// The layout side file and the GUI properties file are deleted even when the preference
		// reset failed; deleteQuietly ignores missing files.
		FileUtils.deleteQuietly(getAdditionalPrefsFile());
		FileUtils.deleteQuietly(getGUIPropertiesFile());
	}
	
	/**
	 * @return the file holding the additional preferences
	 */
	public File getAdditionalPrefsFile() {
		// Same path that load and save use.
		return new File(this.accountUserID);
	}
	
	public File getGUIPropertiesFile() {
		return new File(getUMDataDirectory(), "guiproperties.xml");
	}
	
	public ListsEnum getMusicReceiverList() {
		String val;
		// The enum name is stored as text, default LIST_NONE; ListsEnum.valueOf throws
		// IllegalArgumentException for a name that is not a constant.
		if ((val = userPrefs.get("mr.list", ListsEnum.LIST_NONE.name())) == null) {
			val = "LIST_NONE";
		}
		return ListsEnum.valueOf(val);
	}
	
	public void setMusicReceiverList(ListsEnum list) {
		userPrefs.put("mr.list", list.name());
	}
	
	/**
	 * client side query: the IP of one or more server adress(es). This string must be of the following format:
	 * 192.168.255.255:11111...
	 *
	 */
	public String getOSCHost() {
		return userPrefs.get("osc.host", "127.0.0.1");
	}
	
	/**
	 * client side query: The port on which the OSC server listens
	 */
	public String getOSCPort() {
		return userPrefs.get("osc.port", "12345");
	}
	
	public void automation_setLastPatternFile(File file) {
		userPrefs.put("automation.last_pattern_file", file.getAbsolutePath());
	}
	/**
	 * load the lastPatternFile;
	 *
	 * @return file or null
	 */
	public File automation_getLastPatternFile() {
		String patternFile;
		if ((patternFile = userPrefs.get("automation.last_pattern_file", null)) == null) {
			return null;
		}
		return new File(patternFile);
	}
	
	public boolean gui_isUseMultiColumnSort() {
		return userPrefs.getBoolean("gui.use_mcs", false);
	}
	
	public void gui_setUseMultiColumnSort(boolean useMultiColumnSort) {
		userPrefs.putBoolean("gui.use_mcs", useMultiColumnSort);
	}
	
	public void debug_setCPUUsageLogIntervall(long timeInMS) {
		this.userPrefs.putLong("debug.cpu_usage_log_intervall", timeInMS);
	}
	
	public void debug_setCPUUsageRefreshIntervall(long timeInMS) {
		this.userPrefs.putLong("debug.cpu_usage_refresh_intervall", timeInMS);
	}
	
	public long debug_getCPUUsageLogIntervall() {
		return userPrefs.getLong("debug.cpu_usage_log_intervall", 5000);
	}
	
	public boolean debug_isLogCPUUsage() {
		return userPrefs.getBoolean("debug.log_cpu_usage", true);
	}
	
	public void debug_setLogCPUUSage(boolean log) {
		this.userPrefs.putBoolean("debug.log_cpu_usage", log);
	}
	
	/**
	 * Returns the first part of the default website for UM controller downloads.
	 * Its a URL format, add %s for StringFormatter
	 *
	 * @return URL string
	 */
	@Deprecated
	public String getControllerWebsite() {
		return "http://www.mixsoftware.example/controller-%s.html";
		
	}
	
	public long debug_getCPUUsageRefreshIntervall() {
		return userPrefs.getLong("debug.cpu_usage_refresh_intervall", 1000);
	}
	
	/**
	 * Saves the currently selected sync with file archive groups.
	 * Divide multiple group ids with ,
	 *
	 * @param syncedGroups
	 */
	public void fa_setAutoSyncedGroups(String syncedGroups) {
		userPrefs.put("fa.synced_groups", syncedGroups);
	}
	
	/**
	 * Returns a list of groups that should be automatically synced with the current file archive database.
	 * Separate multiple groups with ","
	 *
	 * @return
	 */
	public String fa_getAutoSyncedGroups() {
		// Returns a fixed list of two system group ids joined by a comma.
		return (SystemGroup.YOUTUBE.id + "," + SystemGroup.IOS.id);
	}
	
	/**
	 * Directory for plugins: app data directory/"plugins".
	 *
	 * @return the plugin directory
	 */
	public File getAppPluginsDirectory() {
		File dataDir = getAppDataDirectory();
		return new File(dataDir.getAbsolutePath() + File.separator + "plugins");
	}
	
	/**
	 * Returns the executable file if known.
	 *
	 * @return
	 */
	public File getApplicationExecutableFile() {
		return ApplicationUtils.getApplicationExecutableFile();
	}
	
	public long master_getMixlrCategoryID() {
		long fallBackID = 21;
		// Default category id 21 when nothing is stored.
		return this.userPrefs.getLong("master.broadcasting.%s.mixlr.category", fallBackID);
	}
	
	public void master_setStreamingMixlrCategory(Category category) {
		if (category == null)
			return;
		this.userPrefs.putLong("master.broadcasting.%s.mixlr.category", category.getId());
	}
	
	public String master_getBroadcastName(StreamingServer streamingServer) {
		// A null server builds the key with an empty type name; the default broadcast name is a
		// fixed string.
		final String type = streamingServer == null ? "" : streamingServer.getName();
		final String key = String.format("master.broadcasting.%s.name", type);
		return this.userPrefs.get(key, "SolvaTo Broadcast");
	}
	
	public void master_setBroadcastGenre(String genre, StreamingServer streamingServer) {
		if (streamingServer == null)
			return;
		if (genre == null)
			genre = "";
		final String key = String.format("master.broadcasting.%s.genre", streamingServer.getName());
		this.userPrefs.put(key, genre);
	}
	
	public void master_setBroadcastName(String name, StreamingServer streamingServer) {
		if (streamingServer == null)
			return;
		if (name == null)
			name = "";
		final String key = String.format("master.broadcasting.%s.name", streamingServer.getName());
		this.userPrefs.put(key, name);
	}
	
	public boolean master_isPublicBroadcast(StreamingServer streamingServer) {
		final String type = streamingServer == null ? "" : streamingServer.getName();
		final String key = String.format("master.broadcasting.%s.private", type);
		return this.userPrefs.getBoolean(key, true);
	}
	
	public void master_setPublicBroadcast(boolean isPublic, StreamingServer streamingServer) {
		if (streamingServer == null)
			return;
		final String key = String.format("master.broadcasting.%s.private", streamingServer.getName());
		this.userPrefs.putBoolean(key, isPublic);
	}
	
	public String master_getServerMount(StreamingServer streamingServer) {
		final String type = streamingServer == null ? "" : streamingServer.getName();
		final String key = String.format("master.broadcasting.%s.server_mount", type);
		return this.userPrefs.get(key, "solvato.mp3");
	}
	
	public void master_setServerMount(String name, StreamingServer streamingServer) {
		if (streamingServer == null)
			return;
		if (name == null)
			name = "";
		final String key = String.format("master.broadcasting.%s.server_mount", streamingServer.getName());
		this.userPrefs.put(key, name);
	}
	
	public void master_setMixlrBroadcast(ServerInfo dao) {
		this.broadcastDAO = dao;
	}
	
	public ServerInfo master_getMixlrBroadcast() {
		return broadcastDAO;
	}
	
	public void master_setStreamingPort(String portString, StreamingServer streamingServer) {
		if (streamingServer == null)
			return;
		// Text that is not an integer, for example "80a", is stored as -1; a null server is
		// ignored.
		int port = -1;
		try {
			port = Integer.valueOf(portString);
		} catch (NumberFormatException ignored) {
		}
		final String key = String.format("master.broadcasting.%s.port", streamingServer.getName());
		this.userPrefs.putInt(key, port);
	}
	
	public int master_getStreamingPort(StreamingServer streamingServer) {
		final String type = streamingServer == null ? "" : streamingServer.getName();
		final String key = String.format("master.broadcasting.%s.port", type);
		// Default port 8000.
		return this.userPrefs.getInt(key, 8000);
	}
	
	/**
	 * A host or IP address. Returns local 127.0.0.1 if not set in preferences
	 *
	 * @return
	 */
	public String fa_getServerAddress() {
		return userPrefs.get("fa.server_address", "127.0.0.1");
	}
	
	public boolean isSolvaTo5S() {
		return true;
	}
	
	/**
	 * API: Sets the server address for file archive
	 *
	 * @param ip the new address
	 */
	public void fa_setServerAddress(String ip) {
		userPrefs.put("fa.server_address", ip);
	}
	
	public boolean fa_isMultiInstanceMode() {
		// Any single-instance license, edition, platform or setup disables multi-instance mode
		// regardless of the stored flag.
		if (InstanceModeChecker.isSingleInstanceLicense() || InstanceModeChecker.isSingleInstanceEdition() || InstanceModeChecker.isSingleInstancePlatform() || InstanceModeChecker.isSingleInstanceSetup())
			return false;
		return userPrefs.getBoolean("fa.multi_instance_mode", false);
	}
	
	public void fa_setMultiInstanceMode(boolean multiInstanceMode) {
		this.userPrefs.putBoolean("fa.multi_instance_mode", multiInstanceMode);
	}
	
	public void fa_setJukeBoxAutoFillEnabled(boolean enable){
		this.userPrefs.putBoolean("fa.jukebox.autofill.enable", enable);
	}
	
	public boolean fa_isJukeBoxAutoFillEnabled(){
		return userPrefs.getBoolean("fa.jukebox.autofill.enable", false);
	}
	
	public void fa_setJukeBoxAutoFillGroup(String groupId) {
		this.userPrefs.put("fa.jukebox.autofill.group", groupId);
	}
	
	public String fa_getJukeBoxAutoFillGroup() {
		return this.userPrefs.get("fa.jukebox.autofill.group", "");
	}
	
	/**
	 * True when we are a file archive server instance
	 * 
	 * @return
	 */
	public boolean fa_isServerInstance() {
		// Precedence: a private cloud client without the server feature is never a server;
		// otherwise a config property, when present, decides; otherwise the stored flag, default
		// true.
		if ((FeatureGate.isFeatureEnabled(() -> GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_CLIENT.swigValue()) ||
		     FeatureGate.isFeatureEnabled(() -> GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_SERVER.swigValue()))) {
			
			if ((FeatureGate.isFeatureEnabled(() -> GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_CLIENT.swigValue())) && (!FeatureGate.isFeatureEnabled(() -> GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_SERVER.swigValue()))) {
				// Private cloud client without the server feature is never a server instance
				return false;
			}
		}
		Boolean serverInstanceSetting;
		if ((serverInstanceSetting = ConfigProperties.getBooleanOrNull("settings.solvato.multiinstance.server", null)) != null) {
			return serverInstanceSetting;
		}
		return userPrefs.getBoolean("fa.server_instance", true);
	}
	
	/**
	 * Sets whether our file archive instance is a server instance or not.
	 * 
	 * @param serverInstance
	 */
	public void fa_setServerInstance(boolean serverInstance) {
		this.userPrefs.putBoolean("fa.server_instance", serverInstance);
	}
	
	public void fa_setMusicLibraryUpdateCheckerCheckTimeIntervallInMinutes(int checktimeIntervallInMinutes) {
		this.userPrefs.putInt("fa.auto_update.refresh_time", checktimeIntervallInMinutes);
		
	}
	
	public int fa_getMusicLibraryUpdateCheckerCheckTimeIntervallInMinutes() {
		return this.userPrefs.getInt("fa.auto_update.refresh_time", 10);
		
	}
	
	public void fa_setMusicLibraryUpdateCheckerEnabled(boolean autoUpdate) {
		this.userPrefs.putBoolean("fa.auto_update.enable", autoUpdate);
	}
	
	public boolean fa_isMusicLibraryUpdateCheckerEnabled() {
		return this.userPrefs.getBoolean("fa.auto_update.enable", false);
	}
	
	public void fa_setMusicLibraryUpdateCheckerUpdateDirectory(String autoUpdatePath) {
		this.userPrefs.put("fa.auto_update.path", autoUpdatePath);
	}

		/**
		 * Relative paths under the data directory used by the ms_ directory getters below.
		 */
		private static String encryptedDir="musicsharing" + File.separator + "encrypted";
		private static String decryptedDir="musicsharing" + File.separator + "decrypted";

	public String fa_getMusicLibraryUpdateCheckerUpdateDirectory() {
		return userPrefs.get("fa.auto_update.path", "");
	}

	public void fa_autoUpdate_setCurrentAutoUpdateFile(String autoUpdateFile) {
		userPrefs.put("fa.auto_update.current_file", autoUpdateFile);
	}

	public String fa_autoUpdate_getCurrentAutoUpdateFile() {
		return userPrefs.get("fa.auto_update.current_file", "");
	}

	public void fa_autoUpdate_setCurrentAutoUpdateFileTime(long autoUpdateFileTime) {
		userPrefs.putLong("fa.auto_update.current_file_time", autoUpdateFileTime);
	}

	public long fa_autoUpdate_getCurrentAutoUpdateFileTime() {
		return userPrefs.getLong("fa.auto_update.current_file_time", 0);
	}

	public void fa_setMusicLibraryUpdateCheckerMusicDirectry(String autoUpdateTargetFilePath) {
		userPrefs.put("fa.auto_update.target_file_path", autoUpdateTargetFilePath);
	}

	public String fa_getMusicLibraryUpdateCheckerMusicDirectory() {
		return userPrefs.get("fa.auto_update.target_file_path", "");
	}

	public void fa_setMusicLibrarySilentUpdateImportEnabled(boolean autoUpdateSilent) {
		userPrefs.putBoolean("fa.auto_update.silent", autoUpdateSilent);
	}

	public boolean fa_isMusicLibrarySilentUpdateImportEnabled() {
		return userPrefs.getBoolean("fa.auto_update.silent", false);
	}


	public void fa_setAutoBackupTime(long startTime) {
		userPrefs.putLong("fa.auto_backup.start_time", startTime);
	}

	public long fa_getAutoBackupTime() {
		// Default 4 * 60 * 60 * 1000, that is 14400000.
		return userPrefs.getLong("fa.auto_backup.start_time", 4 * 60 * 60 * 1000);
	}

	public void fa_setAutoBackupEnabled(boolean enabled) {
		userPrefs.putBoolean("fa.auto_backup.enable", enabled);
	}

	public boolean fa_isAutoBackupEnabled() {
		return userPrefs.getBoolean("fa.auto_backup.enable", false);
	}
	public void fa_setMusicRootDirectory(File dir) {
		userPrefs.put("fa.music_root_dir", dir.getAbsolutePath());
	}

	public File fa_getMusicRootDirectory() {
		// Falls back to the platform music directory from Native_HC when nothing is stored.
		String dir = userPrefs.get("fa.music_root_dir", null);
		if(dir == null) {
			return Native_HC.getMusicDirectory();
		}
		else {
			return new File(dir);
		}
	}


	public void master_setStreamingBitrate(int bitrate, StreamingServer serverType) {
		String key = String.format("master.broadcasting.%s.bitrate", serverType.getName());
		userPrefs.putInt(key, bitrate);
	}

	public int master_getStreamingBitrate(StreamingServer streamingServer) {
		// One server type reports 96 regardless of storage; the others read their own key with
		// default 128.
		if (streamingServer != null && streamingServer.equals(StreamingServer.SERVER_MIXLR)) {
			return 96;
		}
		String name = (streamingServer == null ? "" : streamingServer.getName());
		String key = String.format("master.broadcasting.%s.bitrate", name);
		return userPrefs.getInt(key, 128);
	}

	public boolean fa_isIntelligentFALoading() {		
		// A config property set to true forces intelligent loading on; otherwise the stored flag
		// decides.
		if(ConfigProperties.getBoolean("settings.fa.use_intelligent_fa_loading", false)) {
			return true;
		}
		return userPrefs.getBoolean("fa.i_fa_loading", false);
	}


	public void fa_useIntelligentFALoading(boolean useIntelligentFALoading) {
		userPrefs.putBoolean("fa.i_fa_loading", useIntelligentFALoading);
	}


	public String master_getBroadcastGenre(StreamingServer serverType) {
		String name = (serverType == null ? "" : serverType.getName());
		String key = String.format("master.broadcasting.%s.genre", name);
		return userPrefs.get(key, "");
	}

	public void flush() {
		try {
			// Pushes pending preference changes to the backing store; failures are logged, not
			// thrown.
			userPrefs.flush();
		} catch (BackingStoreException e) {
			logger.log(Level.WARNING, "", e);
		}
	}
	
	public String getRemoteControlPassword() {
		return UMS.getInstance().decrypt(userPrefs.get("remotecontrol.psw", ""));
	}
	public void setRemoteControlPassword(String password) {
		if(password == null) {
			password = "";
		}
		// null becomes an empty password before encryption through UMS.
		userPrefs.put("remotecontrol.psw", UMS.getInstance().encrypt(password));
	}
	public String getRemoteControlName() {
		// Default name is the user.name system property plus a fixed suffix.
		return userPrefs.get("remotecontrol.name", System.getProperty("user.name") + " (SolvaTo)");
	}
	public void setRemoteControlName(String name) {
		userPrefs.put("remotecontrol.name", name);
	}
	public boolean isRemoteControlEnabled() {
		return userPrefs.getBoolean("remotecontrol.enabled", false);
	}
	public void setRemoteControlEnabled(boolean enabled) {
		userPrefs.putBoolean("remotecontrol.enabled", enabled);
	}
	
	public boolean isMcpEnabled() {
		return userPrefs.getBoolean("mcp.enabled", false);
	}
	public void setMcpEnabled(boolean enabled) {
		userPrefs.putBoolean("mcp.enabled", enabled);
	}
	public String getMcpToken() {
		String t = userPrefs.get("mcp.token", "");
		// An empty stored token is returned as empty without decrypting.
		return t.isEmpty() ? "" : UMS.getInstance().decrypt(t);
	}
	public void setMcpToken(String token) {
		// null or empty removes the key rather than storing an encrypted empty token.
		if(token==null || token.isEmpty()) userPrefs.remove("mcp.token");
		else userPrefs.put("mcp.token", UMS.getInstance().encrypt(token));
	}
	public int getMcpPort() {
		return userPrefs.getInt("mcp.port", 8235);
	}
	public void setMcpPort(int port) {
		userPrefs.putInt("mcp.port", port);
	}
	
	public boolean isMcpLogShareEnabled() {
		return userPrefs.getBoolean("mcp.logshare", false);
	}
	public void setMcpLogShareEnabled(boolean enabled) {
		userPrefs.putBoolean("mcp.logshare", enabled);
	}
	
	public void refreshUserCondition(String AppCmd, int led_Action, int activeAction) {
		
		// Stores the state under user_defined_action.<led action>.<command> and sends the command
		// and LED action to the LED listeners; changeUserCondition below does the same.
		String key = "user_defined_action" + "." + led_Action + "." + AppCmd;

		userPrefs.putInt(key, activeAction);
			
		LEDComponentsListenersManager.getInstance().sendMessageOut(AppCmd,led_Action);
			
	}	
	public void changeUserCondition(String AppCmd, int led_Action, int activeAction) {

		String key = "user_defined_action" + "." + led_Action + "." + AppCmd;

		userPrefs.putInt(key, activeAction);
			
		LEDComponentsListenersManager.getInstance().sendMessageOut(AppCmd,led_Action);
			
	}	
	
	public int getUserConditionState(String AppCmd, int paramid) {
		// A null command reads as state 0.
		if(AppCmd==null) {
			return 0;
		}
		String key = "user_defined_action" + "." + paramid + "." + AppCmd;
		return userPrefs.getInt(key, 0);
	}

	public boolean mixer_isUseFaderStart() {
		return userPrefs.getBoolean("mixer.use_fader_start", false);
	}

	public void mixer_setUseFaderStart(boolean faderStart) {
		userPrefs.putBoolean("mixer.use_fader_start", faderStart);
	}

	public boolean sp_isShowTPMInLCD() {
		return userPrefs.getBoolean("sp.show_tpm_in_lcd", false);
	}

	public void sp_setShowTPMInLCD(boolean showTPM) {
		userPrefs.putBoolean("sp.show_tpm_in_lcd", showTPM);
	}

	public void sp_setRestorePositionAfterLoop(boolean selected) {
		userPrefs.putBoolean("sp.restore_pos_after_loop", selected);

	}

	public boolean sp_isRestorePositionAfterLoop() {
		return userPrefs.getBoolean("sp.restore_pos_after_loop", false);
	}	

	@Override
	public boolean exportPreferences(File file) {
		// Exports with the typed ignore list so the listed installation-specific keys are handled
		// by the base class.
		return exportPreferences(file, ignoredPreferencesKeys);
	}

	public void fa_setLastImportDateTime(long timestamp) {
		userPrefs.putLong("fa.last_import_time", timestamp);
	}

	public long fa_getLastImportDateTime() {
		return userPrefs.getLong("fa.last_import_time", 0);
	}

	public void fa_refreshLastImportDateTime() {
		fa_setLastImportDateTime(System.currentTimeMillis());
	}

	public void gui_setMidiMapEditorFontSize(float newFontSize) {
		userPrefs.putFloat("gui.midi.mapeditor.fontsize", newFontSize);
	}

	public float gui_getMidiMapEditorFontSize() {
		return userPrefs.getFloat("gui.midi.mapeditor.fontsize", 14F);
	}

	public String getMidiMapSystemDirectory() {		
		return "res/midi/midimaps";
	}		
	
	
	public String getVideoTransitionShaderSystemDirectory() {		
		return "res/video/visuals/crossfade";
	}
	
	public String getVideoBlurbsSystemDirectory() {		
		return "res/video/blurbs";
	}			
	
	public String getKaraokeDesignDirectory() {		
		return "res/video/karaoke/design";
	}	
	
	public File getVideoBlurbsUserDirectory() {
		File dir = new File(getUMDataDirectory(), "blurbs");
		// Created on first access, including missing parent directories, under the SolvaTo data
		// directory.
		if(!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	public String getVideoVisualsSystemDirectory() {		
		return "res/video/visuals";
	}	
	
	
	public File getVideoVisualsUserDirectory() {
		File dir = new File(getUMDataDirectory(), "visuals");
		if(!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}	
		
	public String getVideoBeamsSystemDirectory() {		
		return "res/video/beams";
	}	
	
	
	public File getVideoBeamsUserDirectory() {
		File dir = new File(getUMDataDirectory(), "beams");
		if(!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}	
	
	
	public File getSolvaToJarFile() {
		String umPath = "lib/SolvaTo.jar";
		if(HC_OS.isMacOSX()) {
			umPath = "SolvaTo.jar";
		}
		return new File(umPath);
	}

	
	public boolean isDevelopementVersion() {
		// Relative to the working directory: a src/main/resources folder marks a development run.
		return new File("src/main/resources").exists(); 
	}
	
	public File getResJarFile() {
		File resJar;
		// Development runs read resources from the source folder, others from the application jar,
		// whose path differs on macOS.
		if(isDevelopementVersion()) {
			resJar = new File("src/main/resources");
		}
		else {
			resJar = getSolvaToJarFile();
		}
		return resJar;
	}


	public BPMCalculationMethod getBPMCalculationMethod() {
		// The stored ordinal is bounded and converted with BPMCalculationMethod.valueOf(int),
		// default BPM_STANDARD.
		BPMCalculationMethod calculateMethod = BPMCalculationMethod.valueOf(
				Preferences_HC.getInt(
						userPrefs, "audio.bpm_method", BPMCalculationMethod.BPM_STANDARD.ordinal(), 0, BPMCalculationRange.values().length -1));
		return calculateMethod;
	}

	public void setBPMCalculationMethod(BPMCalculationMethod methode) {
		userPrefs.putInt("audio.bpm_method", methode.ordinal());
	}


	public void gui_setBPMTapperUseAutoSave(boolean b) {
		userPrefs.putBoolean("gui.bpmtapper.use_autosave", b);

	}

	public boolean gui_isBPMTapperUseAutoSave() {
		return userPrefs.getBoolean("gui.bpmtapper.use_autosave", false);
	}

	public boolean isChartsTrackingAllowed() {
		// Only the exact string "granted" counts; unset or anything else means not allowed.
		return "granted".equals(userPrefs.get("privacy.charts_tracking_consent", null));
	}

	public boolean isChartsTrackingConsentAnswered() {
		String value = userPrefs.get("privacy.charts_tracking_consent", null);
		// Answered means an explicit choice was stored; any other value counts as not yet
		// answered.
		return "granted".equals(value) || "denied".equals(value);
	}

	public void setChartsTrackingConsent(boolean granted) {
		userPrefs.put("privacy.charts_tracking_consent", granted ? "granted" : "denied");
		// Denying consent also removes any charts id, so a later opt-in generates a new one.
		if (!granted) {
			userPrefs.remove("privacy.charts_id");
		}
	}

	/**
	 * Anonymous charts profile identifier. It is generated only after opt-in and is never
	 * derived from hardware or user identity.
	 */
	public synchronized String getChartsId() {
		// Synchronized so two threads cannot generate and store different ids; null whenever
		// consent is not granted.
		if (!isChartsTrackingAllowed()) {
			return null;
		}
		String id = userPrefs.get("privacy.charts_id", null);
		// A missing or blank id is replaced by a random UUID and stored, so later calls return the
		// same id.
		if (id == null || id.isBlank()) {
			id = java.util.UUID.randomUUID().toString();
			userPrefs.put("privacy.charts_id", id);
		}
		return id;
	}

	public int getChartsTrackingAskCount() {
		return userPrefs.getInt("privacy.charts_tracking_ask_count", 0);
	}

	public int getChartsTrackingNextAskStart(int defaultValue) {
		return userPrefs.getInt("privacy.charts_tracking_next_ask_start", defaultValue);
	}

	public void noteChartsTrackingAsked(int nextAskStart) {
		// Increments the ask count and records where the next ask may start.
		userPrefs.putInt("privacy.charts_tracking_ask_count", getChartsTrackingAskCount() + 1);
		userPrefs.putInt("privacy.charts_tracking_next_ask_start", nextAskStart);
	}

	public String getUserID() {
		// Created once and then stored: first from the UUID bytes Gotcha reports, decoded with the
		// platform charset by new String(byte[]); if that throws GException, a random GUID is used
		// instead.
		String userID = userPrefs.get("user.id", null);
		if(userID == null ) {
			try {
				userID = new String(Gotcha.GetGotchaSystemInstance().getUUID());
			} catch (GException e) {
				logger.log(Level.WARNING, "", e);
				userID = new RandomGUID().toString();
			}
			setUserID(userID);
		}
		return userID;
	}
	public void setUserID(String userID) {
		userPrefs.put("user.id", userID);
	}
	public String getAccountUserID() {
		return userPrefs.get("account.user.id", null);
	}
	public void setAccountUserID(String accountUserID) {
		// Values are trimmed before storing, and null or blank removes the key; the email setter
		// below follows the same rule.
		if (accountUserID == null || accountUserID.trim().isEmpty()) {
			userPrefs.remove("account.user.id");
			return;
		}
		userPrefs.put("account.user.id", accountUserID.trim());
	}
	public String getAccountEmail() {
		return userPrefs.get("account.email", null);
	}
	public void setAccountEmail(String accountEmail) {
		if (accountEmail == null || accountEmail.trim().isEmpty()) {
			userPrefs.remove("account.email");
			return;
		}
		userPrefs.put("account.email", accountEmail.trim());
	}


	public void gui_setTurboBoost(boolean useTurboBoost) {
		userPrefs.putBoolean("gui.use_turbo_boost", useTurboBoost);
	}

	public boolean gui_isTurboBoost() {
		return userPrefs.getBoolean("gui.use_turbo_boost", false);
	}

	public String getUserName() {
		String userName = userPrefs.get("user.name", null);
		// Falls back to the computer name on Windows and macOS and a fixed name elsewhere; the
		// fallback is not stored.
		if(userName == null) {
			if (HC_OS.isWindows()) {
				userName = JNativeWindows.getComputerName();
			}
			else if(HC_OS.isMacOSX()) {
				userName = JNativeMac.GetComputerName();
			}
			else {
				userName = "SolvaTo";
			}

		}
		return userName;
	}
	
	
	// True when running on macOS with a version of at least majorversion.minorversion
	public boolean checkMacOSVersion(int majorversion, int minorversion) {

		// Example: os.version "10.15.7" gives major 10 and minor 15, so (10, 14) and (10, 15) are
		// true and (11, 0) is false; a version with fewer than two parts gives false.
		if (!HC_OS.isMacOSX()) return false;

		String version = System.getProperty("os.version").toLowerCase();

		String[] versplit = version.split("\\.");

		if (versplit.length < 2) return false;

		int major = Integer.parseInt(versplit[0]);
		int minor = Integer.parseInt(versplit[1]);

				
		if(major>majorversion) {
			return true;
		}

		if(major==majorversion) {

			if(minor>=minorversion) {

				return true;

			}
			else {

				return false;

			}


		}


		return false;

	}
	
	

	public void setUserName(String userName) {
		userPrefs.put("user.name", userName);
	}

	public Integer getNoAppStarts() {
		return userPrefs.getInt("app.no_starts", 0);
	}

	public void setNoAppStarts(int noAppStarts) {
		userPrefs.putInt("app.no_starts", noAppStarts);
	}

	public void resetNoAppStarts() {
		setNoAppStarts(0);
	}

	public void increaseNoAppStarts() {
		// Read-modify-write of the start counter through the getter and setter.
		setNoAppStarts(getNoAppStarts() + 1);
	}

	public File fa_getMusicLibraryFile() {
		return new File(userPrefs.get("fa.last_music_library_file", ""));
	}

	public void fa_setMusicLibraryFile(File file) {
		userPrefs.put("fa.last_music_library_file", file.getAbsolutePath());
	}


	/**
	 * Blurb background images: persisted id, localized label, classpath image path, text position
	 * percentages and vertical scale; all three constants currently share the same layout values.
	 */
	public enum BlurbImage {

		YELLOW(0, VideoMixConfig.i18n("blurbimage/yellow"), "/res/pics/widgets/video/blurb_yellow.png",10,30,6),
		RED(1, VideoMixConfig.i18n("blurbimage/red"), "/res/pics/widgets/video/blurb_red.png",10,30,6),
		GREEN(2, VideoMixConfig.i18n("blurbimage/green"), "/res/pics/widgets/video/blurb_green.png",10,30,6);

		public int id;
		public String name;
		public String path;

		/**
		 * These initializers are overwritten by the constructor for every constant.
		 */
		public float textPosXPercentage = 6f;
		public float textPosYPercentage = 10f;
		public float scaleY=5f;
		
		
		private BlurbImage(int id, String name, String path, float textperctx, float textpercty, float scaley ) {

			this.id = id;
			this.name = name;
			this.path = path;
			this.textPosXPercentage = textperctx;
			this.textPosYPercentage= textpercty;
			this.scaleY=scaley;
			
			
		}
		/**
		 * Unknown ids fall back to YELLOW.
		 */
		public static BlurbImage valueOf(int id) {
			for(BlurbImage blurb : values()) {
				if(blurb.id == id) {
					return blurb;
				}
			}
			return YELLOW;
		}

		@Override
		public final String toString() {
			return name;
		}
		public final String getPath() {
			return path;
		}
		public final float getTextPosXPercentage() {
			return textPosXPercentage;
		}
		public final float getTextPosYPercentage() {
			return textPosYPercentage;
		}
		public final float getScaleY() {
			return scaleY;
		}
	}


	public File ms_getEncryptedFilesDirectory() {
		// The path is relative to the SolvaTo data directory and is created with its parents
		// when missing.
		File dir = new File(getUMDataDirectory(), encryptedDir);
		if(!dir.exists()) {
			dir.mkdirs();
		}
		return dir;

	}
	
	/**
	 * Temp folder inside the encrypted folder, created with its parents on access; the decrypted
	 * folder below follows the same rule.
	 */
	public File ms_getEncryptedFilesTempDirectory() {
		File dir = new File(getUMDataDirectory(), encryptedDir + File.separator + "temp" );
		if(!dir.exists()) {
			dir.mkdirs();
		}
		return dir;

	}
	public File ms_getDecryptedFileDirectory() {
		File dir = new File(getUMDataDirectory(), decryptedDir);
		if(!dir.exists()) {
			dir.mkdirs();
		}
		return dir;

	}


	public boolean isKaraoke_Mode() {
		// Karaoke mode is honoured only in karaoke, video, pro and premium editions; others report
		// false whatever is stored.
		if(!InstanceModeChecker.isKaraokeEdition() && !InstanceModeChecker.isVideoEdition() &&
				!InstanceModeChecker.isProEdition() && !InstanceModeChecker.isPremiumEdition()) {
			return false;
		}

		return userPrefs.getBoolean(".karaokemode", false);
	}


	public void setKaraoke_Mode(boolean b) {		
		userPrefs.putBoolean(".karaokemode", b);
	}

	public void fa_setShowHiddenGroups(boolean show) {
		userPrefs.putBoolean("fa.show_hidden_groups", show);
	}

	public boolean fa_isShowHiddenGroups() {
		return userPrefs.getBoolean("fa.show_hidden_groups", false);
	}

	public boolean fa_isLimitSavedMixingSessions() {
		return userPrefs.getBoolean("fa.limit_nr_of_mixing_sessions_to_save", false);
	}

	public void fa_setLimitSavedMixingSessions(boolean limit) {
		userPrefs.putBoolean("fa.limit_nr_of_mixing_sessions_to_save", limit);
	}


	public void g_setGUIMode(GUI_MODES guiMode) {
		userPrefs.putInt("gui.gui_mode", guiMode.ordinal());
	}


	public GUI_MODES g_getGUIMode() {
		// Stored as the enum ordinal, so reordering GUI_MODES changes what stored values mean.
		return GUI_MODES.values()[userPrefs.getInt("gui.gui_mode",GUI_MODES.TWOPLAYLISTS_MIXER.ordinal())];
	}

	public double getBackgroundRotation() {
		return userPrefs.getDouble("gui.background_image_rotation", 0);
	}

	public void setBackgroundRotation(double rotation) {
		userPrefs.putDouble("gui.background_image_rotation", rotation);
	}	

	public void setRetinaScale(int scale) {
		userPrefs.putInt("gui.retina_scalefactor", scale);
	}

	public int getRetinaScale() {
		return userPrefs.getInt("gui.retina_scalefactor", 1);
	}	

	public boolean isScrollingTextDirectionLeftToRight() {
		return userPrefs.getBoolean("video.livetext.direction.lefttoright", true);
	}


	public void setScrollingTextDirectionLeftToRight(boolean isLeft_to_Right) {
		userPrefs.putBoolean("video.livetext.direction.lefttoright", isLeft_to_Right);
	}

	public String getTableHeaderVersionContent() {
		return userPrefs.get(".tableheader.version.name", "Version");
	}
	public void setTableHeaderVersionContent(String versionTextContent) {
		userPrefs.put(".tableheader.version.name", versionTextContent);
	}
}
