/*
 * Creates, in one lazily built instance, the set of widgets, keeps the ones offered to users in a
 * single list sorted by name, and gives each widget chooser id a filtered copy of that list. The
 * constructor reads the system preferences and then builds everything in initWidgets. Some widgets
 * exist only when the edition, a feature property or a native feature allows it, so their getters
 * can return null. After construction, initAllWidgets, readAllStates, saveAllStates and refreshUI
 * each walk that same shared list in sorted order.
 */
package com.solvato.widgets.filearchive;

import com.solvato.settings.FeatureFlags;
import com.solvato.main.view.EmptyWidget;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.autodj.AutoDJCountdownWidget;
import com.solvato.widgets.blacklist.BlackListWidget;
import com.solvato.widgets.dualsoundplayer.middleconsole.ClockWidget;
import com.solvato.widgets.dualsoundplayer.middleconsole.FadingWidget;
import com.solvato.widgets.dualsoundplayer.middleconsole.InfoWidget;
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

	/**
	 * Set by the first getInstance call; getInstance is the only place shown that assigns it.
	 */
	public static WidgetManager instance;
	
	/**
	 * Registry walked by every bulk method and copied by getWidgetsForChooser; it holds only
	 * widgets added in initWidgets or through addWidget, so widgets such as playListsWidget,
	 * emptyWidget and scratchPadWidget are reachable only through their fields or getters.
	 */
	private Vector<UMWidget_AC> widgets;
	
	private SystemPreferences preferences = null;
	
	private ClockWidget clockWidget;
	
	private PlayerCoverWidget playerCoverWidget;
	
	private VideosPreviewWidget videosPreviewWidget;
	
	private UserPicWidget userPicWidget;
	
	private SamplePlayerWidget samplePlayerWidget;

	private MidiWidget midiWidget;
	
	private FadingWidget fadingWidget;
	
	private VideoMixPreviewWidget videoMixPreviewWidget;
	
	private InfoWidget infoWidget;
		
	private UMWidget_AC activeWidget;
	
	private EmptyWidget emptyWidget;
	
	private CoverWidget coverWidget;
	
	// File Archive Widgets
	private FileArchiveTreeWidget fileArchiveTreeWidget;
	private PlayListsWidget playListsWidget;
	private WaitListWidget waitListWidget;
	private WishListWidget wishListWidget;
	private BlackListWidget blackListWidget;
	
	private NoteBlockWidget noteBlockWidget;
	
	private ScratchPadWidget scratchPadWidget;
	
	private HotCueWidget hotCueWidget;
	
	private SpecialEffectsWidget specialEffectsWidget;
	private SpecialEffectsWidget specialEffectsWidget2;
	
  private VinylPicPanel vinylPicPanel;

  // flag denoting whether we're in the home or home demo version
  private boolean limitedMode = NativeAudioPlayer.isHome() || NativeAudioPlayer.isHomeDemo();
		
  private ArtistInfoWidget artistInfoWidget;
  
  private AutoDJCountdownWidget autoDJCountdownWidget;

	private Logger logger;
	
	private VideoSamplePlayerWidget videoSamplePlayerWidget;
	
	private ImageSamplePlayerWidget imageSamplePlayerWidget;
	
	private MixerWidget mixerWidget12;
	private MixerWidget mixerWidget34;
	
	private VisualsWidget visualsWidget;
	
	/**
	 * The preferences must be fetched before initWidgets, which reads the edition from them.
	 */
	private WidgetManager() {
		logger = Logger.getLogger(this.getClass().getName());
		preferences = SystemPreferences.getInstance();
		
		initWidgets();
	}
		
	/**
	 * Synchronized so concurrent first calls build only one manager; the first call also builds
	 * every widget, so it has to come after the sound player panels for players 1 to 4 exist (see
	 * initWidgets).
	 */
	public static synchronized WidgetManager getInstance() {
        if (instance == null) {
            instance = new WidgetManager();
        }
        return instance;
    }
	
	private void initWidgets() {
		logger.info("Registering Widgets...");
		
		// Both video preview widgets are created only for this edition; otherwise they stay null
		// and getVideosPreviewWidget and getVideoMixPreviewWidget return null.
		if(preferences.isSolvaToProEntertain()){
			videosPreviewWidget = new VideosPreviewWidget();
			videoMixPreviewWidget = new VideoMixPreviewWidget();
		}
		
		clockWidget = new ClockWidget();
		playerCoverWidget = new PlayerCoverWidget();
		userPicWidget = new UserPicWidget();
		scratchPadWidget = new ScratchPadWidget();		
		samplePlayerWidget = new SamplePlayerWidget(1);
		midiWidget = new MidiWidget();
		fadingWidget = new FadingWidget();
		infoWidget = new InfoWidget();
		emptyWidget = new EmptyWidget();
		coverWidget = new CoverWidget();
		
		// File Archive Widgets
		fileArchiveTreeWidget = new FileArchiveTreeWidget();
		playListsWidget = new PlayListsWidget();
		waitListWidget = new WaitListWidget();
		wishListWidget = new WishListWidget();
		
		// Each mixer takes the mixer channels of two player panels looked up by player id; if any
		// lookup returns null the chained calls throw a NullPointerException, the constructor
		// fails and instance stays null.
		mixerWidget12 = new MixerWidget("1+2", MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(1).getSoundPlayerPanel().getMixerChannel(), MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(2).getSoundPlayerPanel().getMixerChannel() );
		mixerWidget34 = new MixerWidget("3+4", MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(3).getSoundPlayerPanel().getMixerChannel(), MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(4).getSoundPlayerPanel().getMixerChannel() );
		
		noteBlockWidget = new NoteBlockWidget();
		
    // The hot cue widget exists only when this feature property is true (default false); the null
    // check further down keeps it out of the list otherwise.
    if(FeatureFlags.getBooleanProperty("test.widgets.hotcues", false))
    {
      hotCueWidget = new HotCueWidget();
    }
    
    // Created only when the native player reports the blacklist feature; the same test guards
    // adding it below, so no null entry comes from it.
    if(NativeAudioPlayer.isFeatureAvailable(GFeature.FEATUREAVAILABLE_BLACKLIST.swigValue())) {
      blackListWidget = new BlackListWidget();      
    }
    
    artistInfoWidget = new ArtistInfoWidget();
    autoDJCountdownWidget = new AutoDJCountdownWidget();
    
		specialEffectsWidget = new SpecialEffectsWidget("1+2", 1, 2);
		specialEffectsWidget2 = new SpecialEffectsWidget("3+4", 3, 4);
		
    
		
		// The order of the adds below does not matter for callers, because the list is sorted by
		// name at the end.
		widgets = new Vector<UMWidget_AC>();

		widgets.add(samplePlayerWidget);
		widgets.add(mixerWidget12);
		widgets.add(specialEffectsWidget);
		// In limited mode the 3+4 mixer and effects widgets are still created, so their getters
		// return objects that no chooser is offered.
		if(!limitedMode) {
			widgets.add(mixerWidget34);
			widgets.add(specialEffectsWidget2);
		}
		widgets.add(waitListWidget);
		widgets.add(wishListWidget);
		widgets.add(fileArchiveTreeWidget);
		widgets.add(clockWidget);
		widgets.add(infoWidget);
		widgets.add(fadingWidget);
		widgets.add(coverWidget);
		
		// Widgets that are not available in Home or Home Demo
		if( ! limitedMode) {
			if(NativeAudioPlayer.isFeatureAvailable(GFeature.FEATUREAVAILABLE_BLACKLIST.swigValue())) {
        widgets.add(blackListWidget);
      }

      widgets.add(userPicWidget);
			widgets.add(playerCoverWidget);        
			widgets.add(noteBlockWidget);
      if(hotCueWidget != null)
      {
        widgets.add(hotCueWidget);        
      }
      if(NativeAudioPlayer.isFeatureAvailable(GFeature.FEATUREAVAILABLE_MIDI_LIGHT_KEY_MAPPING.swigValue())) {
        widgets.add(midiWidget);        
      }
      
      // The video sampler, visuals and image sampler widgets are created only here, so in limited
      // mode or without this native feature their getters return null.
      if(NativeAudioPlayer.isFeatureAvailable(GFeature.FEATUREAVAILABLE_VIDEO_SAMPLER.swigValue())){
        videoSamplePlayerWidget = new VideoSamplePlayerWidget(1);
        widgets.add(videoSamplePlayerWidget);

        visualsWidget = new VisualsWidget(1);
        widgets.add(visualsWidget);
        
        imageSamplePlayerWidget = new ImageSamplePlayerWidget(1);
        widgets.add(imageSamplePlayerWidget);
      }

			// Uses the two widgets created at the top of initWidgets under the same edition check,
			// so neither entry can be null.
			if(preferences.isSolvaToProEntertain()){
				widgets.add(videosPreviewWidget);
				widgets.add(videoMixPreviewWidget);
			}
		}
		
		widgets.add(artistInfoWidget);
		
		// Sort widgets
		Collections.sort(widgets, new SortWidgetByNameComparator());		
	}
	
	public PlayerCoverWidget getPlayerCoverWidget() {
    return playerCoverWidget;
  }
	
	public ClockWidget getClockWidget() {
		return clockWidget;
	}	

  public FadingWidget getFadingWidget(){
    return fadingWidget;
  }
  
  public MidiWidget getMidiWidget(){
    return midiWidget;
  }
  
  public UserPicWidget getUserPicWidget(){
    return userPicWidget;
  }

  public SamplePlayerWidget getSamplePlayerWidget(){
    return samplePlayerWidget;
  }
  
  public VideosPreviewWidget getVideosPreviewWidget(){
    return videosPreviewWidget;
  }
  
  public VideoMixPreviewWidget getVideoMixPreviewWidget(){
    return videoMixPreviewWidget;
  }
  
  public UMWidget_AC getActiveWidget() {
    return activeWidget;
  }

  public EmptyWidget getEmptyWidget() {
    return emptyWidget;
  }
  
  public CoverWidget getCoverWidget() {
    return coverWidget;
  }

  public SpecialEffectsWidget getSpecialEffectsWidget() {
    return specialEffectsWidget;
  }

  public SpecialEffectsWidget getSpecialEffectsWidget2() {
    return specialEffectsWidget2;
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
   * Creates the list if missing and ignores null and widgets already present by equals, so adding
   * twice is harmless; the list is not re-sorted, so a widget added here goes to the end.
   */
  public void addWidget(UMWidget_AC widget) {
    if( widgets == null) {
      widgets = new Vector<UMWidget_AC>();
    }
		
    if( widget != null && !widgets.contains(widget)) {
      widgets.add(widget);
    }
	}

  
  /**
   * A null widget, an absent widget or a list not yet created makes this a no-op.
   */
  public void removeWidget(UMWidget_AC widget) {
    if( widgets != null && widget != null && widgets.contains(widget)) {
      widgets.remove(widget);
    }
	} 
    
  /**
   * widgetChooserId must not be null. Each call returns a new Vector, so removals for one chooser
   * never touch the registry or another chooser's list; an id not matched below returns null.
   * Example: for wc_fa_right_1 with wait list mode off, the result is the full sorted list minus
   * waitListWidget; with it on, the full list.
   */
  public Vector<UMWidget_AC> getWidgetsForChooser(String widgetChooserId) {
		
    // The three mc choosers get everything except the file archive tree, playlist, wait list and
    // wish list widgets; Vector.remove of a widget that is not in the copy just returns false.
    if(widgetChooserId.equals("wc_mc_1") || widgetChooserId.equals("wc_mc_2") || widgetChooserId.equals("wc_mc_3")){
		Vector<UMWidget_AC> wlist = new Vector<UMWidget_AC>();
    
			for (UMWidget_AC widget : widgets) {
				wlist.add(widget);
			}
			wlist.remove(fileArchiveTreeWidget);
			wlist.remove(playListsWidget);
			wlist.remove(waitListWidget);
			wlist.remove(wishListWidget);
			return wlist;
		}
		
		// Both left file archive choosers drop the wait list and wish list widgets, whatever the
		// wait list mode.
		if(widgetChooserId.equals("wc_fa_left_1")){
			Vector<UMWidget_AC> wlist = new Vector<UMWidget_AC>();
    
			for (UMWidget_AC widget : widgets) {
			  wlist.add(widget);
      }
			wlist.remove(waitListWidget);
			wlist.remove(wishListWidget);
      return wlist;
      } else
		
		if(widgetChooserId.equals("wc_fa_left_2")){
			Vector<UMWidget_AC> wlist = new Vector<UMWidget_AC>();
    
			for (UMWidget_AC widget : widgets) {
			  wlist.add(widget);
			}
			wlist.remove(waitListWidget);
			wlist.remove(wishListWidget);
			return wlist;
		}else
		
		if(widgetChooserId.equals("wc_fa_right_1")){
			Vector<UMWidget_AC> wlist = new Vector<UMWidget_AC>();
			    
			for (UMWidget_AC widget : widgets) {
				wlist.add(widget);
			}

			// Read on every call, so the result follows the current wait list mode rather than the
			// mode at startup.
			if (!SystemPreferences.getInstance().isWaitlistMode()) {
				wlist.remove(waitListWidget);
			}
			return wlist;
		}else
		
		if(widgetChooserId.equals("wc_fa_right_2")){
			Vector<UMWidget_AC> wlist = new Vector<UMWidget_AC>();
			   
			for (UMWidget_AC widget : widgets) {
				wlist.add(widget);
			}

			if (!SystemPreferences.getInstance().isWaitlistMode()) {
				wlist.remove(waitListWidget);
			}
			return wlist;
		}else
		
      if(widgetChooserId.equals("wc_mixer_right")){
			Vector<UMWidget_AC> wlist = new Vector<UMWidget_AC>();
    
      for (UMWidget_AC widget : widgets) {
        wlist.add(widget);
      }
      if (!SystemPreferences.getInstance().isWaitlistMode()) {
        wlist.remove(waitListWidget);
      }
      return wlist;
    }
		
    return null;
	}
	
	/**
	 * Calls init on each listed widget in sorted order; widgets that are not in the list, such as
	 * the empty and playlist widgets, are not initialized here. The video mix controller is
	 * enabled only after that loop.
	 */
	public void initAllWidgets(){
		for (UMWidget_AC widget : widgets) {
			if (widget != null) {
				logger.info(String.format("Initializing Widget %s", widget.getName()));
				widget.init();
			}
		}
		// enable the video mix controller
		if(preferences.isSolvaToProEntertain()){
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
	 * Linear search that returns the first listed widget whose id equals widgetID, or null if none
	 * does; a listed widget with a null id would throw here.
	 */
	public UMWidget_AC getWidgetByID(String widgetID) {
		for (UMWidget_AC widget : widgets) {
			if (widget != null && widget.getWidgetID().equals(widgetID)) {
				return widget;
			}
		}
		return null;
	}

	/**
	 * Compare Widgets by name
	 * 
	 */

  private class SortWidgetByNameComparator implements Comparator {
    /**
     * Orders by String.compareTo on the names, so the order is case-sensitive with uppercase
     * letters before lowercase. If either widget or either name is null it returns 1, which puts
     * the first argument after the second.
     */
    public int compareWidgets(UMWidget_AC ob1, UMWidget_AC ob2) {
      if(ob1 != null && ob2 != null && ob1.getName() != null && ob2.getName() != null) {
        return ob1.getName().compareTo(ob2.getName());
      } else {
          return 1;          
          }
     
    }
 
    @Override
    public int compare(Object o1, Object o2){
      return compareWidgets((UMWidget_AC)o1, (UMWidget_AC)o2);
    }
	}
	/**
	 * Saves the state of all widgets.
	 */
	public void saveAllStates() {
		for (UMWidget_AC widget : widgets) {
			if(widget != null) {
				widget.saveState();
			}
		}
	}
	
	/**
	 * Reads the saved state of all widgets except the wait list.
	 */
	public void readAllStates() {
		for (UMWidget_AC widget : widgets) {
			if(widget != null && !widget.equals(waitListWidget)) {
				widget.readState();
			}
		}
	}
	
	/**
	 * Refresh All Widgets UI
	 */
	public void refreshUI(){
		// Widgets not on screen get a full look-and-feel update of their component tree; the wait
		// list widget also gets updateUI, so it is refreshed even while showing.
		for (UMWidget_AC widget : widgets) {
			if (widget != null && !widget.isShowing()) {
				SwingUtilities.updateComponentTreeUI(widget);
			}
			if ((widget != null) && (widget.equals(WidgetManager.getInstance().getWaitListWidget()))) {
				widget.updateUI();
			}
		}
	}

  public ImageSamplePlayerWidget getImageSamplePlayerWidget() {
    return imageSamplePlayerWidget;
  }
}
