/*
 * Creates the application's widgets once, in a lazily built singleton, and keeps those offered to
 * users in a name-sorted vector. Which widgets are created and listed depends on the reduced
 * edition flag, feature checks, a test feature flag and the video and OpenGL preferences, so
 * several fields can stay null. Choosers call getWidgetsForChooser for a fresh copy of that
 * vector, with entries removed according to the chooser id. initWidgets, saveWidgetStates,
 * readWidgetStates and updateWidgetUIs walk the same vector to act on every listed widget, and
 * findWidgetById searches it linearly.
 */
package com.solvato.widgets.filearchive;

import com.solvato.monitor.FeatureFlags;
import com.solvato.main.view.EmptyWidget;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.model.licence.Player;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.autodj.AutoDJCountdownWidget;
import com.solvato.widgets.blacklist.BlackListWidget;
import com.solvato.widgets.dualsoundplayer.middleconsole.ClockWidget;
import com.solvato.widgets.dualsoundplayer.middleconsole.FadingWidget;
import com.solvato.widgets.dualsoundplayer.middleconsole.MidiWidget;
import com.solvato.widgets.dualsoundplayer.middleconsole.PlayerCoverWidget;
import com.solvato.widgets.dualsoundplayer.middleconsole.UserPicWidget;
import com.solvato.widgets.dualsoundplayer.middleconsole.VinylPicPanel;
import com.solvato.widgets.filearchive.tree.FileArchiveTreeWidget;
import com.solvato.widgets.hotcue.HotCueWidget;
import com.solvato.widgets.imagesampleplayer.ImageSamplePlayerWidget;
import com.solvato.widgets.lightbeam.VisualsWidget;
import com.solvato.widgets.mixer.MixerWidget;
import com.solvato.widgets.noteblock.NoteBlockWidget;
import com.solvato.widgets.playlists.PlayListsWidget;
import com.solvato.widgets.sampleplayer.SamplePlayerWidget;
import com.solvato.widgets.specialeffects.SpecialEffectsWidget;
import com.solvato.widgets.test.ScratchPadWidget;
import com.solvato.widgets.video.VideoMixController;
import com.solvato.widgets.video.VideoMixPreviewWidget;
import com.solvato.widgets.video.VideosPreviewWidget;
import com.solvato.widgets.videosampleplayer.VideoSamplePlayerWidget;
import com.solvato.widgets.waitlist.WaitListWidget;
import com.solvato.widgets.waitlist.WishListWidget;
import com.solvato.widgets.wikipedia.ArtistInfoWidget;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import model.playernative.gotcha.GFeature;

public class WidgetManager {

    private Logger logger = Logger.getLogger(this.getClass().getName());
    
    public static WidgetManager instance;

    /**
     * Sorted by name at the end of registration; addWidget appends later entries without sorting
     * again.
     */
    private Vector<UMWidget_AC> widgets;
    private SystemPreferences preferences;

    private ClockWidget clockWidget;
    private PlayerCoverWidget playerCoverAB;
    private PlayerCoverWidget playerCoverCD;
    private VideosPreviewWidget videosPreviewWidget;
    private UserPicWidget userPicWidget;
    private SamplePlayerWidget samplePlayer1;
    private SamplePlayerWidget samplePlayer2;
    private MidiWidget midiWidget;
    private FadingWidget fadingWidget;
    private VideoMixPreviewWidget videoMixPreviewWidget;
    private UMWidget_AC favoriteWidget;
    private EmptyWidget emptyWidget;
    private CoverWidget coverWidget;
    
    //---- fileArchiveGroup
    
    private FileArchiveTreeWidget fileArchiveTreeWidget;
    private PlayListsWidget playListsWidget;
    private WaitListWidget waitListWidget;
    private WishListWidget wishListWidget;
    private BlackListWidget blackListWidget;
    
    private NoteBlockWidget noteBlockWidget;

    // Experimental and test widgets
    private ScratchPadWidget scratchPadWidget;

    private HotCueWidget hotCueWidget;

    private SpecialEffectsWidget specialEffects12;
    private SpecialEffectsWidget specialEffects34;
    

    
    private VinylPicPanel vinylPicPanel;
    /**
     * Field initialisers run before the constructor body, so this value is already set when
     * registerWidgets reads it.
     */
    private boolean reducedMode = Player.isReducedEdition() || Player.isReducedFeatureSet();

    private ArtistInfoWidget artistInfoWidget;
    private AutoDJCountdownWidget autoDJCountdownWidget;
    private VideoSamplePlayerWidget videoSamplePlayerWidget;
    private ImageSamplePlayerWidget imageSamplePlayerWidget;
    private MixerWidget mixerWidget12;
    private MixerWidget mixerWidget34;
    private VisualsWidget visualsWidget;

    private WidgetManager() {
        preferences = SystemPreferences.getInstance();
        // preferences must be assigned before registerWidgets, which reads it for the video and
        // OpenGL checks.
        registerWidgets();
    }

    public static synchronized WidgetManager getInstance() {
        if (instance == null) {
            instance = new WidgetManager();
        }
        return instance;
    }

    private void registerWidgets() {
        // Instantiate all widgets of the application
        logger.info("Registering Widgets...");
        
        // The two preview widgets are created only when both the pro entertain preference and
        // valid OpenGL hold; otherwise their fields stay null.
        if (preferences.isSolvaToProEntertain() && preferences.isValidOpengl()) {
            videosPreviewWidget     = new VideosPreviewWidget();
            videoMixPreviewWidget   = new VideoMixPreviewWidget();
        }
        
        // Invalid OpenGL also switches video mode off in the preferences.
        if (!SystemPreferences.getInstance().isValidOpengl()) {
            SystemPreferences.getInstance().setVideoMode(false);
        }
        
        clockWidget                         = new ClockWidget();
        playerCoverAB                  = new PlayerCoverWidget("A+B", 1, 2);
        playerCoverCD                  = new PlayerCoverWidget("C+D", 3, 4);
        userPicWidget                       = new UserPicWidget();
        scratchPadWidget                    = new ScratchPadWidget();
        samplePlayer1                      = new SamplePlayerWidget(1);
        samplePlayer2                       = new SamplePlayerWidget(2);
        midiWidget                          = new MidiWidget();
        fadingWidget                        = new FadingWidget();
        emptyWidget                         = new EmptyWidget();
        coverWidget                         = new CoverWidget();

            //---- fileArchiveGroup
        fileArchiveTreeWidget               = new FileArchiveTreeWidget();
        playListsWidget                     = new PlayListsWidget();
        waitListWidget                      = new WaitListWidget();
        wishListWidget                      = new WishListWidget();
        // Each mixer takes the sound players of two player panels looked up by id, and every
        // lookup is dereferenced directly, so panels 1 to 4 must be available when the first
        // getInstance call runs.
        mixerWidget12                       = new MixerWidget("1+2", MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(1).getSoundPlayerPanel().getSoundPlayer(),
                                                                    MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(2).getSoundPlayerPanel().getSoundPlayer());
        mixerWidget34                       = new MixerWidget("3+4", MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(3).getSoundPlayerPanel().getSoundPlayer(),
                                                                    MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(4).getSoundPlayerPanel().getSoundPlayer());
        noteBlockWidget                     = new NoteBlockWidget();

        // The hot cue widget exists only when this test flag is set (default false), and it is
        // listed later only if it is non-null.
        if (FeatureFlags.getBoolean("test.widgets.hotcues", false)) {
            hotCueWidget = new HotCueWidget();
        }
        
        // Created only with the blacklist feature; the listing below repeats the same check, so
        // without the feature the field stays null and unlisted.
        if (Player.isFeatureAvailable(GFeature.FEATUREAVAILABLE_BLACKLIST.swigValue())) {
            blackListWidget = new BlackListWidget();
        }
        
        artistInfoWidget                    = new ArtistInfoWidget();
        autoDJCountdownWidget               = new AutoDJCountdownWidget();

        specialEffects12 = new SpecialEffectsWidget("1+2",1,2);
        specialEffects34 = new SpecialEffectsWidget("3+4",3,4);

        // In reduced mode the list ends with ten widgets: the three added next, the six added
        // after the first reduced-mode block, and artistInfoWidget.
        widgets = new Vector<>();

        widgets.add(samplePlayer1);
        widgets.add(mixerWidget12);
        widgets.add(specialEffects12);

        // The second mixer, the second effects widget and the second sample player appear only
        // outside reduced mode.
        if (!reducedMode) {
            widgets.add(mixerWidget34);
            widgets.add(specialEffects34);
            widgets.add(samplePlayer2);
        }
        widgets.add(waitListWidget);
        widgets.add(wishListWidget);
        widgets.add(fileArchiveTreeWidget);
        widgets.add(clockWidget);
        widgets.add(fadingWidget);
        widgets.add(coverWidget);
        // the following widgets are only available outside the reduced mode
        if (!reducedMode) {
            if (Player.isFeatureAvailable(GFeature.FEATUREAVAILABLE_BLACKLIST.swigValue())) {
                widgets.add(blackListWidget);
            }
            widgets.add(userPicWidget);
            widgets.add(playerCoverAB);
            widgets.add(playerCoverCD);
            widgets.add(noteBlockWidget);
            if (hotCueWidget != null) {
                widgets.add(hotCueWidget);
            }
            if (Player.isFeatureAvailable(GFeature.FEATUREAVAILABLE_MIDI_LIGHT_KEY_MAPPING.swigValue())) {
                widgets.add(midiWidget);
            }
            // The video sampler, visuals and image sampler widgets are created only here, so their
            // fields stay null in reduced mode or without the video sampler feature.
            if (Player.isFeatureAvailable(GFeature.FEATUREAVAILABLE_VIDEO_SAMPLER.swigValue())) {
                videoSamplePlayerWidget = new VideoSamplePlayerWidget(1);
                widgets.add(videoSamplePlayerWidget);
                visualsWidget = new VisualsWidget(1);
                widgets.add(visualsWidget);
                imageSamplePlayerWidget = new ImageSamplePlayerWidget(1);
                widgets.add(imageSamplePlayerWidget);
            }
            // With invalid OpenGL both preview fields are null at this point, so two null entries
            // are added. The next check removes them, because each Vector.remove(null) call drops
            // the first null element. For example, pro entertain with invalid OpenGL adds null
            // twice, and the two removals leave none.
            if (preferences.isSolvaToProEntertain()) {
                widgets.add(videosPreviewWidget);
                widgets.add(videoMixPreviewWidget);
            }
            // Valid OpenGL with video mode switched off also drops both preview widgets, even
            // though they were created.
            if (!preferences.isVideoMode() || !preferences.isValidOpengl()) {
                  widgets.remove(videoMixPreviewWidget);
                  widgets.remove(videosPreviewWidget);
            }
        }
        widgets.add(artistInfoWidget);
        // String.compareTo orders by character code and is case-sensitive, so a name starting with
        // "Z" sorts before one starting with "a".
        Collections.sort(widgets, new SortWidgetByNameComparator());
    }

    public PlayerCoverWidget getPlayerCoverAB() {
        return playerCoverAB;
    }

    public ClockWidget getClockWidget() {
        return clockWidget;
    }

    public FadingWidget getFadingWidget() {
        return fadingWidget;
    }

    public MidiWidget getMidiWidget() {
        return midiWidget;
    }

    public UserPicWidget getUserPicWidget() {
        return userPicWidget;
    }

    public SamplePlayerWidget getSamplePlayer1() {
        return samplePlayer1;
    }

    public SamplePlayerWidget getSamplePlayer2() {
        return samplePlayer2;
    }

    public VideosPreviewWidget getVideosPreviewWidget() {
        return videosPreviewWidget;
    }

    public VideoMixPreviewWidget getVideoMixPreviewWidget() {
        return videoMixPreviewWidget;
    }
    
    public UMWidget_AC getFavoriteWidget() {
        return favoriteWidget;
    }

    public EmptyWidget getEmptyWidget() {
        return emptyWidget;
    }
    
    public CoverWidget getCoverWidget() {
        return coverWidget;
    }

    public SpecialEffectsWidget getSpecialEffects12() {
        return specialEffects12;
    }

    public SpecialEffectsWidget getSpecialEffects34() {
        return specialEffects34;
    }

    public VideoSamplePlayerWidget getVideoSamplePlayerWidget() {
        return videoSamplePlayerWidget;
    }
    public VisualsWidget getVisualsWidget() {
        return visualsWidget;
    }

    public MixerWidget getMixerWidget12() {
        return mixerWidget12;
    }

    public MixerWidget getMixerWidget34() {
        return mixerWidget34;
    }

   /**
    * Appends without sorting, so a widget added here sits after the name-sorted ones; null and any
    * entry already present by equals are ignored.
    */
   public void addWidget(UMWidget_AC widget) {

       if (widgets == null) {
           widgets = new Vector<>();
       }
       
       if (widget != null && !widgets.contains(widget)) {
           widgets.add(widget);
       }
   }

   /**
    * Removes the first equal entry; a null or absent widget leaves the list unchanged.
    */
   public void removeWidget(UMWidget_AC widget) {

       if (widgets != null && widget != null && widgets.contains(widget)) {
           widgets.remove(widget);
       }
   }

    /**
     * returns widgets for the specific chooser
     * <p>
     * @param id the chooser id
     * <p>
     * @return the widgets for the chooser, or null for an unknown id
     */
    public Vector<UMWidget_AC> getWidgetsForChooser(String id) {
        
        // This local variable shadows the field, so the copy loops read this.widgets explicitly.
        Vector<UMWidget_AC> widgets = null;
        
        // Each branch builds a new vector, so every caller owns its result and the removals touch
        // neither the master list nor other choosers' lists. The three main-console ids drop the
        // file archive tree, playlists, wait list and wish list widgets, and removing an entry
        // that is not listed does nothing.
        if (id.equals("wc_mc_1") || id.equals("wc_mc_2") || id.equals("wc_mc_3")){
            
            widgets = new Vector<UMWidget_AC>();
            
            for (UMWidget_AC widget : this.widgets) {
                widgets.add(widget);
            }

            widgets.remove(fileArchiveTreeWidget);
            widgets.remove(playListsWidget);
            widgets.remove(waitListWidget);
            widgets.remove(wishListWidget);

            return widgets;
        }
        
        // Both left file-archive ids keep the file archive tree but drop the wait list and wish
        // list.
        if (id.equals("wc_fa_left_1")) {
           
            widgets = new Vector<UMWidget_AC>();
            
            for (UMWidget_AC widget : this.widgets) {
                widgets.add(widget);
            }

            widgets.remove(waitListWidget);
            widgets.remove(wishListWidget);

            return widgets;
            
        } else if (id.equals("wc_fa_left_2")) {
            
            widgets = new Vector<UMWidget_AC>();

            for (UMWidget_AC widget : this.widgets) {
                widgets.add(widget);
            }

            widgets.remove(waitListWidget);
            widgets.remove(wishListWidget);

            return widgets;
        }

        if (id.equals("wc_fa_right_1")) {
            
            widgets = new Vector<UMWidget_AC>();
            
            for (UMWidget_AC widget : this.widgets) {
                widgets.add(widget);
            }

            // The right file-archive ids keep the wish list, and they keep the wait list only in
            // wait list mode.
            if (!SystemPreferences.getInstance().isWaitlistMode()) {
                widgets.remove(waitListWidget);
            }
            return widgets;
            
        } else if (id.equals("wc_fa_right_2")) {
            
            widgets = new Vector<UMWidget_AC>();
            
            for (UMWidget_AC widget : this.widgets) {
                widgets.add(widget);
            }

            if (!SystemPreferences.getInstance().isWaitlistMode()) {
                widgets.remove(waitListWidget);
            }
            return widgets;
        }

        // wc_mixer_right gets the same list as the right file-archive choosers.
        if (id.equals("wc_mixer_right")) {
            
            widgets = new Vector<UMWidget_AC>();
           
            for (UMWidget_AC widget : this.widgets) {
                widgets.add(widget);
            }
            
            if (!SystemPreferences.getInstance().isWaitlistMode()) {
                widgets.remove(waitListWidget);
            }
             return widgets;
        }
        
        // Any other id, including one that differs only in case, gets null; a null id throws
        // NullPointerException at the first equals call.
        return null;
    }

    /**
     * Initialises widgets in list order, which is name order unless addWidget appended more. The
     * video mix controller is enabled only after every widget is initialised, and only for pro
     * entertain.
     */
    public void initWidgets() {
        for (UMWidget_AC w : widgets) {
            if (w != null) {
                logger.info(String.format("Initializing Widget %s", w.getName()));
                w.init();
            }
        }

        if (preferences.isSolvaToProEntertain()) {
            VideoMixController.getInstance().setEnabled(true);
        }
    }

    public FileArchiveTreeWidget getFileArchiveTreeWidget() {
        return fileArchiveTreeWidget;
    }

    public PlayListsWidget getPlayListsWidget() {
        return playListsWidget;
    }

    public WaitListWidget getWaitListWidget() {
        return waitListWidget;
    }

    public WishListWidget getWishListWidget() {
        return wishListWidget;
    }

    public BlackListWidget getBlackListWidget() {
        return blackListWidget;
    }

    /**
     * Returns the first listed widget with an equal id, or null; a widget that is not in the list
     * is never found.
     */
    public UMWidget_AC findWidgetById(String widgetID) {
        for (UMWidget_AC w : widgets) {
            if (w != null && w.getWidgetID().equals(widgetID)) {
                return w;
            }
        }
        return null;
    }

    public void saveWidgetStates() {
        for (UMWidget_AC w : widgets) {
            if (w != null) {
                w.saveState();
            }
        }
    }

    /**
     * The wait list widget is skipped here, although saveWidgetStates includes it.
     */
    public void readWidgetStates() {
        for (UMWidget_AC w : widgets) {
            if (w != null && !w.equals(waitListWidget)) {
                w.readState();
            }
        }
    }

    /**
     * Hidden widgets get a full component-tree UI update. The wait list widget also gets its own
     * updateUI on every call, shown or not, so a hidden wait list is updated both ways.
     */
    public void updateWidgetUIs() {
        for (UMWidget_AC w : widgets) {
            if (w != null && !w.isShowing()) {
                SwingUtilities.updateComponentTreeUI(w);
            }

            if (w != null && w.equals(getInstance().getWaitListWidget())  ) {
                w.updateUI();
            }
        }
    }

    public PlayerCoverWidget getPlayerCoverCD() {
        return playerCoverCD;
    }

    /**
     * A raw Comparator: the casts in compare throw ClassCastException for elements that are not
     * widgets.
     */
    private class SortWidgetByNameComparator implements Comparator {

        public int compareByName(UMWidget_AC o1, UMWidget_AC o2) {
            // A null widget or null name always yields 1, which places the first argument after
            // the second.
            if (o1 == null || o2 == null || o1.getName() == null || o2.getName() == null) {
                return 1;
            }
            return o1.getName().compareTo(o2.getName());
        }

        @Override
        public int compare(Object o, Object o1) {
            return compareByName((UMWidget_AC) o, (UMWidget_AC) o1);
        }
    }

    public ImageSamplePlayerWidget getImageSamplePlayerWidget() {
        return imageSamplePlayerWidget;
    }

}
