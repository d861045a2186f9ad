/*
 * Keeps one lazily created registry of widget choosers, each mapped to an enabled flag, and runs
 * bulk actions over them. The constructor registers seven choosers, all enabled; lookups and flag
 * changes find a chooser by scanning for a matching id. The sync methods trigger chooser buttons
 * by clicking them, and sendRefreshEvents fires refresh events through the shared event manager
 * for preview widgets. Every loop runs in HashMap order, which is not registration order.
 */
package com.solvato.widgets.filearchive;

import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_OS;
import com.solvato.widgets.dualsoundplayer.events.CorrectionTyp;
import com.solvato.widgets.dualsoundplayer.events.RefreshWidgetInfo;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.video.VideoMixPreviewWidget;
import com.solvato.widgets.video.VideosPreviewWidget;

import java.util.HashMap;
import java.util.Map;

public class WidgetChooserManager {
	private static WidgetChooserManager instance;

	private SystemPreferences preferences = SystemPreferences.getInstance();
	
	/**
	 * Keyed by chooser object with the enabled flag as value; created by the first addChooser,
	 * which the constructor always makes, so the methods without a null check find it set.
	 */
	private HashMap<WidgetChooser, Boolean> chooserStates;

	public static synchronized WidgetChooserManager getInstance() {
        if (instance == null) {
            instance = new WidgetChooserManager();
        }
        return instance;
    }
	
	private WidgetChooserManager(){
		registerDefaultChoosers();
	}
	
	/**
	 * These ids are the ones WidgetManager.getWidgetsForChooser filters for; the mc choosers use
	 * the default header mode and the four file archive choosers the double one.
	 */
	private void registerDefaultChoosers(){
		addChooser(new WidgetChooser("wc_mc_1",200));
		addChooser(new WidgetChooser("wc_mc_2",201));
		addChooser(new WidgetChooser("wc_mc_3",202));
		addChooser(new WidgetChooser("wc_fa_left_1",WidgetChooser.HEADERMODE_DOUBLE,203));
		addChooser(new WidgetChooser("wc_fa_left_2",WidgetChooser.HEADERMODE_DOUBLE,204));
		addChooser(new WidgetChooser("wc_fa_right_1",WidgetChooser.HEADERMODE_DOUBLE,205));
		addChooser(new WidgetChooser("wc_fa_right_2",WidgetChooser.HEADERMODE_DOUBLE,206));
	}
	
	/**
	 * New choosers start enabled; putting the same chooser again (by its equals and hashCode) only
	 * resets its flag to true.
	 */
	public void addChooser(WidgetChooser widgetChooser){
	    if(chooserStates == null){
	      chooserStates = new HashMap<WidgetChooser, Boolean>();
	    }
	    chooserStates.put(widgetChooser, true);
	  }

	  /**
	   * Returns the first chooser whose id equals the argument in map iteration order, or null;
	   * with duplicate ids, which one is returned is not fixed.
	   */
	  public WidgetChooser findChooser(String widgetChooserID){
	    if(chooserStates == null){
	      return null;
	    }
	    
	    for(Map.Entry<WidgetChooser,Boolean> entry : chooserStates.entrySet()){
	      WidgetChooser key = entry.getKey();
	      if(key.getId().equals(widgetChooserID)){
	    	  return key;
	      }
	    }
	    return null;
	  }
	  
	  /**
	   * Matches by id, not by object, so a different chooser object with the same id updates the
	   * registered one, and every entry with that id is changed; an unknown id changes nothing.
	   */
	  public void setChooserState(WidgetChooser widgetChooser, boolean value){
	    for(Map.Entry<WidgetChooser,Boolean> entry : chooserStates.entrySet()){
	      WidgetChooser key = entry.getKey();
	      if(key.getId().equals(widgetChooser.getId())){
	        entry.setValue(value);
	      }
	    }
	  }
	  
	  /**
	   * Returns false both for a disabled chooser and for an id that is not registered.
	   */
	  public boolean getChooserState(WidgetChooser widgetChooser){
	    for(Map.Entry<WidgetChooser,Boolean> entry : chooserStates.entrySet()){
	      WidgetChooser key = entry.getKey();
	      if(key.getId().equals(widgetChooser.getId())){
	        return entry.getValue();
	      }
	    }
	    return false;
	  }
	  
	  public void enableAllChoosers(){
	    for(Map.Entry<WidgetChooser,Boolean> entry : chooserStates.entrySet()){
	      entry.setValue(true);
	    }
	  }
	  
	 
	  /**
	   * Hidden choosers are skipped, so their last saved selection stays as it was.
	   */
	  public void refreshVisibleChoosers(){
		    if(chooserStates == null){
		      return;
		    }
		    
		    for(Map.Entry<WidgetChooser,Boolean> entry : chooserStates.entrySet()){
		      WidgetChooser widgetChooser = entry.getKey();
		      if(widgetChooser.isVisible()){
		        // only visible widget choosers store their selection
		        widgetChooser.saveSelection();
		      }
		    }
		  }
	  
	  /**
	   * Every chooser, visible or not, reloads from preferences.
	   */
	  public void reloadAllChoosers(){
		    if(chooserStates == null){
		      return;
		    }
		    
		    for(Map.Entry<WidgetChooser,Boolean> entry : chooserStates.entrySet()){
		      WidgetChooser key = entry.getKey();
		      key.refreshFromPreferences();
		    }
		  }
	  
	  /** 
		 * Switches the "wc_mc_2" chooser to the other of its two buttons
		 * if it currently shows a widget.
		 */
		public void syncMc2Players(){
			// Walks the live map from getChooserMap; if the selected button is neither the left
			// nor the right one, nothing is clicked.
			HashMap<WidgetChooser, Boolean> wglist = getChooserMap();
			for (WidgetChooser chooser : wglist.keySet()){
				if(chooser.getId().equalsIgnoreCase("wc_mc_2")){
					if(chooser.getCurrentWidget() != null){
						if (chooser.getRightButton().equals(chooser.getSelectedButton())) {
							chooser.getLeftButton().doClick();
						} else if (chooser.getLeftButton().equals(chooser.getSelectedButton())) {
							chooser.getRightButton().doClick();
						}
					}
				}
			}
		}
		
		/** 
		 * Clicks the other button of the "wc_mc_1" and "wc_mc_2" choosers
		 * if they currently show a widget; this is done twice.
		 */
		public void syncMc1And2Players(){
			HashMap<WidgetChooser, Boolean> wglist = getChooserMap();
			for (WidgetChooser chooser : wglist.keySet()){
				if(chooser.getId().equalsIgnoreCase("wc_mc_1") || chooser.getId().equalsIgnoreCase("wc_mc_2")){
					if(chooser.getCurrentWidget() != null){
						if (chooser.getRightButton().equals(chooser.getSelectedButton())) {
							// doClick(400) holds each press for 400 milliseconds on the calling
							// thread, so this method can block for well over a second.
							chooser.getLeftButton().doClick(400);
						}
						// Checked after the first if, so when the click above changes the
						// selection this sees the new one and may click back.
						if (chooser.getLeftButton().equals(chooser.getSelectedButton())) {
							chooser.getRightButton().doClick(400);
						}
					}
				}
				// The same check runs a second time on the same chooser, starting from whatever
				// selection the first pass left.
				if(chooser.getId().equalsIgnoreCase("wc_mc_1") || chooser.getId().equalsIgnoreCase("wc_mc_2")){
					if(chooser.getCurrentWidget() != null){
						if (chooser.getRightButton().equals(chooser.getSelectedButton())) {
							chooser.getLeftButton().doClick(400);
						}
						if (chooser.getLeftButton().equals(chooser.getSelectedButton())) {
							chooser.getRightButton().doClick(400);
						}
					}
				}
			}
		}
		
		/** 
		 * Re-selects the current button of every chooser that shows a video
		 * preview widget by clicking the other button and then the selected one again.
		 */
		public void syncVideoPreviews(){
			HashMap<WidgetChooser, Boolean> wglist = getChooserMap();
			for (WidgetChooser chooser : wglist.keySet()){
				if(chooser.getCurrentWidget() instanceof VideoMixPreviewWidget){
					VideoMixPreviewWidget videoMixWidget = (VideoMixPreviewWidget)chooser.getCurrentWidget();
					if(videoMixWidget != null){
						// Clicking the other button and then the selected one ends with the
						// originally selected button clicked last; the second if then sees the
						// selection those clicks left.
						if (chooser.getRightButton().equals(chooser.getSelectedButton())) {
							chooser.getLeftButton().doClick(400);
							chooser.getRightButton().doClick(400);
						}
						if (chooser.getLeftButton().equals(chooser.getSelectedButton())) {
							chooser.getRightButton().doClick(400);
							chooser.getLeftButton().doClick(400);
						}
					}
				}
				// A separate if with a fresh getCurrentWidget call, so it sees the widget as it
				// stands after any clicks above.
				if(chooser.getCurrentWidget() instanceof VideosPreviewWidget){
					VideosPreviewWidget videosWidget = (VideosPreviewWidget)chooser.getCurrentWidget();
					if(videosWidget != null){
						if (chooser.getRightButton().equals(chooser.getSelectedButton())) {
							chooser.getLeftButton().doClick(400);
							chooser.getRightButton().doClick(400);
						}
						if (chooser.getLeftButton().equals(chooser.getSelectedButton())) {
							chooser.getRightButton().doClick(400);
							chooser.getLeftButton().doClick(400);
						}
					}
				}
			}
		}
	  
	  /**
	   * Sends a refresh event of the given type for every visible chooser that shows a video
	   * preview widget; only on Mac OS X.
	   */
	  public void sendRefreshEvents(CorrectionTyp type){
		    // Returns at once on anything but Mac OS X. Unlike the sync methods it skips hidden
		    // choosers, and it fires one event per matching visible chooser, so two choosers
		    // showing preview widgets send two events.
		    if(!HC_OS.isMacOSX() || chooserStates == null){
		      return;
		    }
		    for(WidgetChooser chooser : chooserStates.keySet()){
		      if(chooser.isVisible() && chooser.getCurrentWidget() != null){
		        if(chooser.getCurrentWidget() instanceof VideoMixPreviewWidget){
		          RefreshWidgetInfo refreshWidgetInfo = new RefreshWidgetInfo();
		          refreshWidgetInfo.correctionType = type;
		          SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(51, refreshWidgetInfo));
		        }
		        if(chooser.getCurrentWidget() instanceof VideosPreviewWidget){
		          RefreshWidgetInfo refreshWidgetInfo = new RefreshWidgetInfo();
		          refreshWidgetInfo.correctionType = type;
		          SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(52, refreshWidgetInfo));
		        }
		      }
		    }
		  }

	  /**
	   * Returns the live map, not a copy, so callers that change it change this registry.
	   */
	  public HashMap<WidgetChooser, Boolean> getChooserMap(){
	    return chooserStates;
	  }
}
