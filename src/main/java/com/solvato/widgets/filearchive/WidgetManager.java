/*
 * Builds, once per process, the registry of dockable widgets and gives named widget containers
 * filtered copies of it. The private constructor creates the widget objects. It decides which ones
 * exist and which join the widgets list from the home-edition flag, OpenGL validity, video and
 * ProEntertain preferences, a config property and feature gates, then sorts the list by name.
 * getWidgetsForId copies that sorted list and drops widgets a container key must not offer, while
 * getWidgetByID searches it by id. Construction reads the sound player panels for player IDs 1 to
 * 4, so those must exist before the first getInstance call.
 */
package com.solvato.widgets.filearchive;

import com.solvato.main.view.EmptyWidget;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.model.Player_IF;
import com.solvato.model.FeatureGate;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.monitor.ConfigProperties;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.autodj.AutoDJCountdownWidget;
import com.solvato.widgets.blacklist.BlackListWidget;
import com.solvato.widgets.dualsoundplayer.middleconsole.ClockWidget;
import com.solvato.widgets.dualsoundplayer.middleconsole.FadingWidget;
import com.solvato.widgets.dualsoundplayer.middleconsole.MidiWidget;
import com.solvato.widgets.dualsoundplayer.middleconsole.PlayerCoverWidget;
import com.solvato.widgets.dualsoundplayer.middleconsole.UserPicWidget;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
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
import com.solvato.widgets.video.VideoMixPreviewWidget;
import com.solvato.widgets.video.VideosPreviewWidget;
import com.solvato.widgets.video.glutils.OpenGLContextCheck;
import com.solvato.widgets.videosampleplayer.VideoSamplePlayerWidget;
import com.solvato.widgets.waitlist.WaitListWidget;
import com.solvato.widgets.waitlist.WishListWidget;
import com.solvato.widgets.wikipedia.ArtistInfoWidget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;
import java.util.logging.Logger;

import model.playernative.gotcha.GFeature;

public class WidgetManager {

	public Logger logger = Logger.getLogger(this.getClass().getName());

	/**
	 * Holds the single manager, created on the first getInstance call.
	 */
	public static WidgetManager instance;

        
	/**
	 * Holds the widgets offered to containers, in name order once construction ends;
	 * getWidgetsForId and getWidgetByID read only this list.
	 */
	public List<UMWidget_AC> widgets;

	public SystemPreferences preferences;

	private ClockWidget clockWidget;
	public PlayerCoverWidget playerCoverAB;
	public PlayerCoverWidget playerCoverCD;
	/**
	 * Stays null unless the constructor's model, ProEntertain and OpenGL checks all pass; the same
	 * holds for videoMixPreviewWidget.
	 */
	private VideosPreviewWidget videosPreviewWidget;
	private UserPicWidget userPicWidget;
	public SamplePlayerWidget samplePlayerWidget1;
	public SamplePlayerWidget samplePlayerWidget2;
	public MidiWidget midiWidget;
	public FadingWidget fadingWidget;
	public VideoMixPreviewWidget videoMixPreviewWidget;
	public UMWidget_AC widget;
	EmptyWidget emptyWidget;

	CoverWidget coverWidget;
	public FileArchiveTreeWidget fileArchiveTreeWidget;
	private PlayListsWidget playListsWidget;
	public WaitListWidget waitListWidget;
        public WishListWidget wishListWidget;
	public BlackListWidget blackListWidget;

	private NoteBlockWidget noteBlockWidget;
	private ScratchPadWidget scratchPadWidget;
	private HotCueWidget hotCueWidget;
	
	public SpecialEffectsWidget specialEffectsWidget12;
	public SpecialEffectsWidget specialEffectsWidget34;

	/**
	 * Set once in the constructor; when true, most optional widgets are either not created or
	 * created but left out of the list.
	 */
	private boolean isHomeEdition;

	private ArtistInfoWidget artistInfoWidget;

	private AutoDJCountdownWidget autoDJCountdownWidget;

	/**
	 * Null unless the video sampler feature is enabled outside the home edition; the same holds
	 * for visualsWidget and imageSamplePlayerWidget.
	 */
	public VideoSamplePlayerWidget videoSamplePlayerWidget;
	public ImageSamplePlayerWidget imageSamplePlayerWidget;

	private MixerWidget mixerWidget12;
	private MixerWidget mixerWidget34;

	public VisualsWidget visualsWidget;

	private WidgetManager() {

		isHomeEdition = (PlayerFmod4.isUMHome() || PlayerFmod4.isUMHomeDemo());

		preferences = SystemPreferences.getInstance();

		logger.info("Registering Widgets...");

		if (!Player_IF.MODEL_OFF) {
			final OpenGLContextCheck valid = new OpenGLContextCheck();

			// Both video preview widgets exist only when the model is on, the ProEntertain
			// preference holds and OpenGL is valid; in every other case they stay null, which the
			// later add and remove steps rely on.
			if (preferences.isSolvaToProEntertain() && preferences.isValidOpengl()) {
				videosPreviewWidget = new VideosPreviewWidget();
				videoMixPreviewWidget = new VideoMixPreviewWidget();
			}

		}

		// Forces video mode off whenever OpenGL is invalid, whether or not the model is off, so
		// the later video-mode check also keeps the preview widgets out of the list.
		if (!SystemPreferences.getInstance().isValidOpengl()) {
			SystemPreferences.getInstance().setVideoMode(false);
		}

		clockWidget = new ClockWidget();

		playerCoverAB = new PlayerCoverWidget("A+B");
		playerCoverCD = new PlayerCoverWidget("C+D");
		userPicWidget = new UserPicWidget();

		scratchPadWidget = new ScratchPadWidget();

		midiWidget = new MidiWidget();
		fadingWidget = new FadingWidget();

		emptyWidget = new EmptyWidget();

		coverWidget = new CoverWidget();
		fileArchiveTreeWidget = new FileArchiveTreeWidget();
		playListsWidget = new PlayListsWidget();
		waitListWidget = new WaitListWidget();
		wishListWidget = new WishListWidget();

		samplePlayerWidget1 = new SamplePlayerWidget(1);
		samplePlayerWidget2 = new SamplePlayerWidget(2);

		// Each mixer pairs the players of two sound player panels looked up by player ID: 1 and 2
		// for the "1+2" mixer, 3 and 4 for the "3+4" one.
		SoundPlayerPanel sp1 = MultiSoundPlayerManager.getInstance()
				.getMultiSoundPlayerPanelByPlayerID(1).getSoundPlayerPanel();
		SoundPlayerPanel sp2 = MultiSoundPlayerManager.getInstance()
				.getMultiSoundPlayerPanelByPlayerID(2).getSoundPlayerPanel();
		mixerWidget12 = new MixerWidget("1+2", sp1.player, sp2.player);

		SoundPlayerPanel sp3 = MultiSoundPlayerManager.getInstance()
				.getMultiSoundPlayerPanelByPlayerID(3).getSoundPlayerPanel();
		SoundPlayerPanel sp4 = MultiSoundPlayerManager.getInstance()
				.getMultiSoundPlayerPanelByPlayerID(4).getSoundPlayerPanel();
		mixerWidget34 = new MixerWidget("3+4", sp3.player, sp4.player);

		noteBlockWidget = new NoteBlockWidget();

		// The hot cue widget is created only when the config property test.widgets.hotcues is
		// true, defaulting to false; otherwise the field stays null and is skipped when the list
		// is built.
		if (ConfigProperties.getBoolean("test.widgets.hotcues", false)) {
			hotCueWidget = new HotCueWidget();
		}

		// The blacklist widget exists only when its feature gate is enabled; the same gate is
		// asked again before the widget is added to the list.
		if (FeatureGate.isFeatureEnabled(() -> GFeature.FEATUREAVAILABLE_BLACKLIST.swigValue())) {
			blackListWidget = new BlackListWidget();
		}

		artistInfoWidget = new ArtistInfoWidget();

		autoDJCountdownWidget = new AutoDJCountdownWidget();
                
		specialEffectsWidget12 = new SpecialEffectsWidget("1+2", 1, 2);
		specialEffectsWidget34 = new SpecialEffectsWidget("3+4", 3, 4);

		// The insertion order below matters only until the final sort by name.
		widgets = new Vector<>();

		widgets.add(samplePlayerWidget1);
		widgets.add(mixerWidget12);
		widgets.add(specialEffectsWidget12);
		// The home edition lists only the 1+2 mixer, the 1+2 effects and the first sample player;
		// the 3+4 widgets and the second sample player are still constructed but left out of the
		// list.
		if (!isHomeEdition) {
			widgets.add(mixerWidget34);
			widgets.add(specialEffectsWidget34);
			widgets.add(samplePlayerWidget2);
		}

		// Wish/Wait List
		widgets.add(waitListWidget);
		widgets.add(wishListWidget);

		// FileArchive
		widgets.add(fileArchiveTreeWidget);

		widgets.add(clockWidget);
		widgets.add(fadingWidget);
		widgets.add(coverWidget);

		// Everything added in this block is listed only outside the home edition, so in the home
		// edition getWidgetByID cannot find these widgets.
		if (!isHomeEdition) {
			// Re-checks the blacklist gate so that the field, which stays null when the gate was
			// off at creation, is only added when it was built.
			if (FeatureGate.isFeatureEnabled(() -> GFeature.FEATUREAVAILABLE_BLACKLIST.swigValue())) {
				widgets.add(blackListWidget);
			}
			widgets.add(userPicWidget);
			widgets.add(playerCoverAB);
			widgets.add(playerCoverCD);

			widgets.add(noteBlockWidget);
			if (hotCueWidget != null) {
				widgets.add(hotCueWidget);
			}

			if (FeatureGate
					.isFeatureEnabled(() -> GFeature.FEATUREAVAILABLE_MIDI_LIGHT_KEY_MAPPING.swigValue())) {
				widgets.add(midiWidget);
			}

			// The video sampler, visuals and image sampler widgets are created here rather than
			// with the others, so they stay null in the home edition or when the feature is off.
			if (FeatureGate.isFeatureEnabled(() -> GFeature.FEATUREAVAILABLE_VIDEO_SAMPLER.swigValue())) {
				videoSamplePlayerWidget = new VideoSamplePlayerWidget(1);
				widgets.add(videoSamplePlayerWidget);

				visualsWidget = new VisualsWidget(1);
				widgets.add(visualsWidget);

				imageSamplePlayerWidget = new ImageSamplePlayerWidget(1);
				widgets.add(imageSamplePlayerWidget);
			}

			// A non-null videosPreviewWidget means the constructor's OpenGL check passed, which
			// also built videoMixPreviewWidget, so both are added together.
			if (preferences.isSolvaToProEntertain() && videosPreviewWidget != null) {
				widgets.add(videosPreviewWidget);
				widgets.add(videoMixPreviewWidget);
			}

			// Takes both previews back out when video mode is off or OpenGL is invalid; removing a
			// widget that was never added leaves the list unchanged.
			if (!preferences.isVideoMode() || !preferences.isValidOpengl()) {
				widgets.remove(videoMixPreviewWidget);
				widgets.remove(videosPreviewWidget);
			}

		}

		// Sonstige
		widgets.add(artistInfoWidget);

		// Sorts by widget name with SortWidgetByNameComparator, so every list from getWidgetsForId
		// and the search order of getWidgetByID follow name order.
		widgets.sort(new SortWidgetByNameComparator());
	}


	/**
	 * Creates the manager on first call; synchronized so concurrent first calls build only one
	 * instance, since construction creates all widgets and may change the video-mode preference.
	 */
	public static synchronized WidgetManager getInstance() {
		if (instance == null) {
			instance = new WidgetManager();
		}
		return instance;

	}

	public final SamplePlayerWidget getSamplePlayerWidget1() {
		return samplePlayerWidget1;
	}

	public final SamplePlayerWidget getSamplePlayerWidget2() {
		return samplePlayerWidget2;
	}

	/**
	 * Returns a new list for each known container key, so callers may change it without touching
	 * widgets; an unknown key gets an immutable empty list, and a null key throws
	 * NullPointerException at the first equals call.
	 */
	public final List<UMWidget_AC> getWidgetsForId(String key) {

		// The three wc_mc keys get every listed widget except the file archive tree, playlists,
		// wait list and wish list widgets.
		if (key.equals("wc_mc_1") || key.equals("wc_mc_2") || key.equals("wc_mc_3"))
		{
			List<UMWidget_AC> widgets_ = new ArrayList<>();

			for (UMWidget_AC widget_ : widgets) {
				widgets_.add(widget_);
			}

			widgets_.remove(fileArchiveTreeWidget);
                        widgets_.remove(playListsWidget);
                        widgets_.remove(waitListWidget);
                        widgets_.remove(wishListWidget);
			return widgets_;
		}
		// The two left file archive keys get an unfiltered copy.
		if (key.equals("wc_fa_left_1")) {
			return new ArrayList<>(widgets);
		}
		if (key.equals("wc_fa_left_2")) {
			return new ArrayList<>(widgets);
		}
		if (key.equals("wc_fa_right_1")) {
			List<UMWidget_AC> widgets_ = new ArrayList<>(widgets);
			// For the right file archive keys and the mixer key, the wait list widget is dropped
			// unless waitlist mode is on; with waitlist mode off, wc_mixer_right gets all listed
			// widgets except waitListWidget.
			if (!SystemPreferences.getInstance().isWaitlistMode()) {
				widgets_.remove(waitListWidget);
			}
			return widgets_;
		}
		if (key.equals("wc_fa_right_2")) {
			List<UMWidget_AC> widgets_ = new ArrayList<>(widgets);
			if (!SystemPreferences.getInstance().isWaitlistMode()) {
				widgets_.remove(waitListWidget);
			}
			return widgets_;
		}
		if (key.equals("wc_mixer_right")) {
			List<UMWidget_AC> widgets_ = new ArrayList<>(widgets);
			if (!SystemPreferences.getInstance().isWaitlistMode()) {
				widgets_.remove(waitListWidget);
			}
			return widgets_;
		}

		return Collections.emptyList();

	}

	public final WaitListWidget getWaitListWidget() {
		return waitListWidget;
	}

	public final WishListWidget getWishListWidget() {
		return wishListWidget;
	}

	/**
	 * Returns the first listed widget, in name order, whose getWidgetID equals widgetID, skipping
	 * null entries; returns null when none matches, which includes widgets constructed but never
	 * added to the list.
	 */
	public final UMWidget_AC getWidgetByID(String widgetID) {
            for (UMWidget_AC widget_ : widgets) {
			final UMWidget_AC widget = widget_;
			if (widget != null && widget.getWidgetID().equals(widgetID)) {
				return widget;
			}
            }
            
            return null;
	}

	

	/**
	 * Orders widgets by String.compareTo on getName, which is case-sensitive, so uppercase names
	 * sort before lowercase ones; the casts throw ClassCastException for any element that is not a
	 * UMWidget_AC.
	 */
	static class SortWidgetByNameComparator implements Comparator {

		@Override
		public int compare(Object o1, Object o2) {

			UMWidget_AC widget1 = (UMWidget_AC) o1;
			UMWidget_AC widget2 = (UMWidget_AC) o2;

			// If either widget or either name is null, returns 1 whatever the argument order, so
			// such a pair compares as greater in both directions.
			if (widget1 != null && widget2 != null && widget1.getName() != null && widget2.getName() != null) {
				return widget1.getName().compareTo(widget2.getName());
			}

			return 1;
		}
	}
	
}
