/*
 * Builds controller actions from action ID strings. One long if-chain compares the ID with the
 * UMMIDIActionsEnum_New IDs and returns a new SimpleAction, slider action or value action; its
 * actionPerformed(playerID) or setValue drives the matching GUI control of a deck, a mixer
 * channel, the effects, the tables, the sample slots or the preview player. Every non-null result
 * is a new instance, so state kept inside an anonymous action (relative-knob speed, last value)
 * lasts only as long as the caller keeps that object. Press-and-hold behaviour uses Swing timers
 * kept in static maps keyed by player ID, so an _ON action starts the same timer that the matching
 * _OFF action stops. The helpers below store loop ranges and cue points through FileArchive, move
 * selection in the focused table, and hand per-player jogwheel and pitch timers to other classes
 * through synchronized getters.
 */
package com.solvato.midi.midi_learn.actions;

import com.solvato.gui.components.ComponentRegistry;
import com.solvato.main.toolswitchpanel.ToolswitchPanel;
import com.solvato.main.view.BPMTappingResultObject;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.main.view.UMFocusTraversalPolicy;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.swingcomponents.UMJTable;
import com.solvato.midi.midi_learn.actions.slider_actions.AGCVolumeSliderAction;
import com.solvato.midi.midi_learn.actions.slider_actions.CrossfaderSliderAction;
import com.solvato.midi.midi_learn.actions.slider_actions.CutOffSliderAction;
import com.solvato.midi.midi_learn.actions.slider_actions.EqHighSliderAction;
import com.solvato.midi.midi_learn.actions.slider_actions.EqLowSliderAction;
import com.solvato.midi.midi_learn.actions.slider_actions.EqMidSliderAction;
import com.solvato.midi.midi_learn.actions.slider_actions.FlangerSliderAction;
import com.solvato.midi.midi_learn.actions.slider_actions.Input1VolumeSliderAction;
import com.solvato.midi.midi_learn.actions.slider_actions.MasterGainSliderAction;
import com.solvato.midi.midi_learn.actions.slider_actions.MasterVolumeSliderAction;
import com.solvato.midi.midi_learn.actions.slider_actions.MonitorSliderAction;
import com.solvato.midi.midi_learn.actions.slider_actions.PanSliderAction;
import com.solvato.midi.midi_learn.actions.slider_actions.PitchFaderAction;
import com.solvato.midi.midi_learn.actions.slider_actions.PlayerGainSliderAction;
import com.solvato.midi.midi_learn.actions.slider_actions.PrefadeMixSliderAction;
import com.solvato.midi.midi_learn.actions.slider_actions.PreviewPlayerVolumeSliderAction;
import com.solvato.midi.midi_learn.actions.slider_actions.RecordingVolumeSliderAction;
import com.solvato.midi.midi_learn.actions.slider_actions.ResonanceSliderAction;
import com.solvato.midi.midi_learn.actions.slider_actions.SamplePlayerVolumeAction;
import com.solvato.midi.midi_learn.actions.slider_actions.VolumeSliderAction;
import com.solvato.midi.midi_learn.actions.special_actions.AbstractValueAction;
import com.solvato.midi.midi_learn.actions.special_actions.JogwheelPitchBendAction;
import com.solvato.midi.midi_learn.actions.special_actions.JogwheelScratchingAction;
import com.solvato.midi.midi_learn.actions.special_actions.JogwheelScratchingOffAction;
import com.solvato.midi.midi_learn.actions.special_actions.JogwheelScratchingOnAction;
import com.solvato.midi.midi_learn.actions.special_actions.SearchAction;
import com.solvato.model.JogwheelControlBase;
import com.solvato.util.UMSwingUtilities;
import com.solvato.waveformcontrol.beat.LoopRange;
import com.solvato.widgets.dualsoundplayer.ButtonMasterSync;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPlay;
import com.solvato.widgets.dualsoundplayer.soundplayer.FaderPitchConfig;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.filearchive.previewplayer.PreviewPlayer;
import com.solvato.widgets.master.MasterEffectsPanel;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.FadingPanel;
import com.solvato.widgets.mixer.elements.PotiAbstract;
import com.solvato.widgets.sampleplayer.SamplePlayerPanel;
import com.solvato.widgets.sampleplayer.SamplePlayerWidget;
import com.solvato.widgets.ui.UMToggleButton;

import java.awt.Component;
import java.util.HashMap;

import javax.swing.Action;
import javax.swing.JSlider;
import javax.swing.Timer;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.events.CuePointDeletedEvent;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.dualsoundplayer.soundplayer.waitlist.WaitListTable;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchiveGroupsTree;
import com.solvato.widgets.filearchive.FileArchiveTable;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.filearchive.wishlist.WishListTable;
import com.solvato.widgets.mixer.ChannelMixerLeft;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import com.solvato.action.ControlTarget;
import com.solvato.preferences.midi.MidiPreferences;
import com.solvato.waveformcontrol.swing.BeatGridWaveform;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel_AC;
import com.solvato.widgets.waveform.UMWaveformPanel;
import javax.swing.tree.TreePath;

// Turns an action ID into an action for sound players, mixer channels, effects,
// widgets, tables and sample slots.
public class UMActionMap_New_V2 {

	/**
	 * 200 ms. The search, frame-search, row-selection and preview-seek timers built further down
	 * use this same period, written there as a literal.
	 */
	private static final int searchDelay = 200;
	/**
	 * 500 ms. This equals the delay of the one-shot timer that decides whether a held table button
	 * loads a file into the player or, on a short press, adds it to the playlist.
	 */
	private static final int addOrLoadDelay = 500;

	/**
	 * Search timers per player, shared by ACTION_SP_SEARCH_FORWARD, _ON and _OFF. Whichever of the
	 * three actions runs first for a player creates the entry, and with it fixes whether that
	 * player's timer repeats: the plain action builds a one-shot timer, _ON and _OFF build a
	 * repeating one. Later actions reuse the stored timer as it is.
	 */
	private static HashMap<Integer,Timer> searchForwardTimerHashmap = new HashMap<Integer,Timer>();
	/**
	 * Backward counterpart of the map above. The three SEARCH_BACKWARD actions fill and read it by
	 * the same rule, so the first of them to run decides whether the timer repeats.
	 */
	private static HashMap<Integer,Timer> searchBackwardTimerHashmap = new HashMap<Integer,Timer>();
	/**
	 * Frame-search timers per player. They are built repeating, on first use by either the _ON or
	 * the _OFF action. _ON starts the timer and _OFF stops it, so stepping lasts as long as the
	 * controller button is held.
	 */
	private static HashMap<Integer,Timer> frameSearchForwardTimerHashmap = new HashMap<Integer,Timer>();
	private static HashMap<Integer,Timer> frameSearchBackwardTimerHashmap = new HashMap<Integer,Timer>();
	/**
	 * Row-selection timers keyed by the player ID passed to the actions. The timer itself acts on
	 * whatever component has focus when it fires, not on a table tied to that player.
	 */
	private static HashMap<Integer,Timer> selectNextRowTimerHashmap = new HashMap<Integer,Timer>();
	private static HashMap<Integer,Timer> selectPreviousRowTimerHashmap = new HashMap<Integer,Timer>();
	/**
	 * One-shot 500 ms timers per player behind the add-or-load table button. If the button is
	 * still held when the timer fires, the selected file is loaded into the player; if the button
	 * is released first, the release adds the file to the playlist instead.
	 */
	private static HashMap<Integer,Timer> loadSelectedPlayListFileTimerHashmap = new HashMap<Integer,Timer>();
	/**
	 * Per-player flag. The load timer sets it to true when it fires, and each release of the
	 * add-or-load button resets it to false. The release reads it first to tell whether the file
	 * still needs to be added.
	 */
	private static HashMap<Integer,Boolean> fileIsLoadedHashmap = new HashMap<Integer,Boolean>();

	/**
	 * Tap results per player. The 2 s timers from createTappingTimer read and reset them, so an
	 * entry for a player must exist before such a timer fires.
	 */
	private static HashMap<Integer,BPMTappingResultObject> tappingResultObjectHashMap = new HashMap<Integer,BPMTappingResultObject>();

	/**
	 * Jogwheel and pitch timers handed out by the synchronized getters near the end of the class.
	 * Each map holds at most one timer per player, built on the first request and returned
	 * unchanged after that.
	 */
	private static HashMap<Integer,Timer> jogwheelRotationDetectionNonTouchTimerMap = new HashMap<Integer,Timer>();
	private static HashMap<Integer,Timer> jogwheelPitchTimerMap = new HashMap<Integer,Timer>();
	private static HashMap<Integer,Timer> lockPitchBendingTimerMap = new HashMap<Integer,Timer>();
	private static HashMap<Integer,Timer> jogwheelRotationDetectionTouchTimerMap = new HashMap<Integer,Timer>();

	/**
	 * Preview-player seek timers. The key is the player ID the action was called with, yet every
	 * timer in these maps drives the single PreviewPlayer instance, so different IDs only give
	 * separate timers for the same buttons.
	 */
	private static HashMap<Integer,Timer> searchForwardTimer_PPHashmap = new HashMap<Integer,Timer>();
	private static HashMap<Integer,Timer> searchBackwardTimer_PPHashmap = new HashMap<Integer,Timer>();

	/**
	 * One JogwheelControlBase per player, created by getScratchManager. Its CD-mode and vinyl-mode
	 * movement hooks have empty bodies.
	 */
	private static HashMap<Integer,JogwheelControlBase> scratchManagers = new HashMap<Integer,JogwheelControlBase>();

	/**
	 * Distance passed to getSearchControl().search on each timer tick. Forward search passes +3.0
	 * and backward search passes -3.0, so a held search of six ticks adds up to 18 in either
	 * direction.
	 */
	private static float searchDistance = 3.0F;

	/**
	 * The sample-player widget, its panel and the slot-button array are fetched together on the
	 * first getActionByID call made after the GUI exists. Every slot and preview action built
	 * later reads these cached references, not fresh lookups.
	 */
	private static SamplePlayerWidget samplePlayerWidget;
	private static SamplePlayerPanel samplePlayerPanel;
	private static SamplePlayerPanel.SamplerPlayerSlotButton[] slots;

	/**
	 * Compares actionID with each enum ID in turn and returns a new action for the first match. It
	 * returns null for a null ID, while SolvaTo_GUI.instance is still null, and for an ID without
	 * a branch. Building an action does nothing visible; the work happens when a caller invokes
	 * actionPerformed(playerID), setValue or the slider interface. Most bodies look up their
	 * target component again at that moment, so an action built early still reaches panels created
	 * later.
	 */
	public static Action getActionByID(String actionID){

		if(actionID==null){
			return null;
		}
		
		// Until the main GUI object exists no action is built at all. Callers such as
		// getAllSimpleActionsByTarget therefore get an empty result this early, and the
		// sample-player cache below stays unset.
		if(SolvaTo_GUI.instance==null){
			return null;
		}
		

		// Only the widget reference is tested. The panel and the slots are filled in the same
		// step, so once the widget is set all three have been read, and later calls skip
		// WidgetManager entirely.
		if(samplePlayerWidget == null){
			samplePlayerWidget = WidgetManager.getInstance().getSamplePlayerWidget();
			samplePlayerPanel = samplePlayerWidget.getSamplePlayerPanel();
			slots = samplePlayerPanel.getSlotButtons();
		}

		// Play toggles the deck by clicking its play button. doClick(0) fires the click without
		// the visible pressed time, and the click is handed to UMSwingUtilities.invokeLater rather
		// than made on the calling thread.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_PLAY.getId())){
			return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_PLAY.getId()){
				@Override
				public void actionPerformed(final int playerID) {
					UMSwingUtilities.invokeLater(new Runnable(){
						@Override
						public void run(){
							getSoundPlayerPanel(playerID).getPlayButton().doClick(0);
						}
					});
				}
			};
		}
		
		// Each of the four ACTIVE actions reacts only when called with its own deck number, here
		// 1; called with any other ID it does nothing. It activates that deck's mini player panel
		// and then dispatches a SolvaToEvent carrying the sound player panel and the same ID.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP1_ACTIVE.getId())){			
			return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP1_ACTIVE.getId()){
				@Override
				public void actionPerformed(final int playerID) {
					if(playerID==1){
						MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getMiniSoundPlayerPanel().activate();
						SolvaToEventManager.getInstance().dispatch(
							new SolvaToEvent(getSoundPlayerPanel(playerID),39,playerID,null));
					}
				}
			};
		}
		
		// Same guard for deck 3. Only playerID 3 activates the third mini player and dispatches
		// its event.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP3_ACTIVE.getId())){			
			return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP3_ACTIVE.getId()){
				@Override
				public void actionPerformed(final int playerID) {
					if(playerID==3){
						MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getMiniSoundPlayerPanel().activate();
						SolvaToEventManager.getInstance().dispatch(
							new SolvaToEvent(getSoundPlayerPanel(playerID),39,playerID,null));
					}
				}
			};
		}		
		
		// Same guard for deck 2. The checks are not in numeric order in this chain, but each ID
		// string still maps to exactly one branch.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP2_ACTIVE.getId())){			
			return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP2_ACTIVE.getId()){
				@Override
				public void actionPerformed(final int playerID) {
					if(playerID==2){
						MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getMiniSoundPlayerPanel().activate();
						SolvaToEventManager.getInstance().dispatch(
							new SolvaToEvent(getSoundPlayerPanel(playerID),39,playerID,null));
					}
				}
			};
		}
		
		// Same guard for deck 4.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP4_ACTIVE.getId())){			
			return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP4_ACTIVE.getId()){
				@Override
				public void actionPerformed(final int playerID) {
					if(playerID==4){
						MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getMiniSoundPlayerPanel().activate();
						SolvaToEventManager.getInstance().dispatch(
							new SolvaToEvent(getSoundPlayerPanel(playerID),39,playerID,null));
					}
				}
			};
		}
		
		// DECK_13 and DECK_24 add no behaviour of their own. actionPerformed only calls the
		// implementation inherited from SimpleAction.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_DECK_13.getId())){			
			return new SimpleAction(UMMIDIActionsEnum_New.ACTION_DECK_13.getId()){
				@Override
				public void actionPerformed(final int playerID) {
					super.actionPerformed(playerID);
				}
			};
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_DECK_24.getId())){			
			return new SimpleAction(UMMIDIActionsEnum_New.ACTION_DECK_24.getId()){
				@Override
				public void actionPerformed(final int playerID) {
					super.actionPerformed(playerID);
				}
			};
		}
		
		// Switches the A side between decks 1 and 3. Whichever of the two is active now, the other
		// one's mini panel is activated. If the active A player is neither, nothing happens. The
		// event carries the panel of the newly activated deck, but its ID argument is the caller's
		// playerID, not 1 or 3.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP13_ACTIVE_TOGGLE.getId())){			
			return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP13_ACTIVE_TOGGLE.getId()){
				@Override
				public void actionPerformed(int playerID) {
					if(MultiSoundPlayerManager.getInstance().getActiveMultiSoundPlayerA().getPlayerID()==1){
						MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(3).getMiniSoundPlayerPanel().activate();
						
						SolvaToEventManager.getInstance().dispatch(
							new SolvaToEvent(getSoundPlayerPanel(3),39,playerID,null));
					}
					else if(MultiSoundPlayerManager.getInstance().getActiveMultiSoundPlayerA().getPlayerID()==3){
						MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(1).getMiniSoundPlayerPanel().activate();
						
						SolvaToEventManager.getInstance().dispatch(
						new SolvaToEvent(getSoundPlayerPanel(1),39,playerID,null));
					}
				}
			};
		}
		
		// B-side counterpart. It flips between decks 2 and 4 by the same rule and does nothing
		// when another deck is active on that side.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP24_ACTIVE_TOGGLE.getId())){			
			return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP24_ACTIVE_TOGGLE.getId()){
				@Override
				public void actionPerformed(int playerID) {
					if(MultiSoundPlayerManager.getInstance().getActiveMultiSoundPlayerB().getPlayerID()==2){
						MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(4).getMiniSoundPlayerPanel().activate();
						
						SolvaToEventManager.getInstance().dispatch(
							new SolvaToEvent(getSoundPlayerPanel(4),39,playerID,null));
					}
					else if(MultiSoundPlayerManager.getInstance().getActiveMultiSoundPlayerB().getPlayerID()==4){
						MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(2).getMiniSoundPlayerPanel().activate();
						
						SolvaToEventManager.getInstance().dispatch(
						new SolvaToEvent(getSoundPlayerPanel(2),39,playerID,null));
					}
				}
			};
		}
		
		
		// Play-on and play-off click only when the current state differs, so repeated messages of
		// the same kind leave a playing or stopped deck as it is. Unlike plain play they click on
		// the calling thread, without invokeLater.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_PLAY_ON.getId())){
			return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_PLAY_ON.getId()){
				@Override
				public void actionPerformed(final int playerID) {
					if(!getSoundPlayerPanel(playerID).isPlaying()){
						getSoundPlayerPanel(playerID).getPlayButton().doClick(0);
					}
				}
			};
		}
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_PLAY_OFF.getId())){
			return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_PLAY_OFF.getId()){
				@Override
				public void actionPerformed(final int playerID) {
					if(getSoundPlayerPanel(playerID).isPlaying()){
						getSoundPlayerPanel(playerID).getPlayButton().doClick(0);
					}
				}
			};
		}

		// Toggle. A playing deck is stopped through reset(true) on the play button, and a stopped
		// deck is started by a click. The play state is read from the button's own panel, not from
		// another getSoundPlayerPanel call.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_PAUSE.getId())){
			SimpleAction action_pause = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_PAUSE.getId()){
				@Override
				public void actionPerformed(final int playerID) {
					ButtonPlay b = getSoundPlayerPanel(playerID).getPlayButton();
					if(b.getPanel().isPlaying()){						
						b.reset(true);																									//pause
					}
					else{				
						b.doClick(0);																									//play
					}	
				}
			};
			return action_pause;
		}
		// Pause-on starts playback. It clicks only when the deck is not playing, the same rule as
		// ACTION_SP_PLAY_ON.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_PAUSE_ON.getId())){
			SimpleAction action_pause_on = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_PAUSE_ON.getId()){
				@Override
				public void actionPerformed(final int playerID) {				
					if(!getSoundPlayerPanel(playerID).isPlaying()){
						ButtonPlay b = getSoundPlayerPanel(playerID).getPlayButton();
						b.doClick(0);				//play
					}
				}
			};
			return action_pause_on;
		}
		// Pause-off stops through reset(true) rather than a second click, and only when the deck
		// is playing. A deck that is already stopped is left alone.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_PAUSE_OFF.getId())){
			SimpleAction action_pause_off = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_PAUSE_OFF.getId()){
				@Override
				public void actionPerformed(final int playerID) {				
					if((getSoundPlayerPanel(playerID).isPlaying())){
						ButtonPlay b = getSoundPlayerPanel(playerID).getPlayButton();
						b.reset(true);		//pause
					}
				}
			};
			return action_pause_off;
		}
		// Cue toggles through a click handed to invokeLater. The _ON and _OFF variants below read
		// isSelected first and click on the calling thread.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_CUE.getId())){
			SimpleAction cue = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_CUE.id){
				@Override
				public void actionPerformed(final int playerID) {
					UMSwingUtilities.invokeLater(new Runnable(){
						@Override
						public void run(){
							getSoundPlayerPanel(playerID).getCueButton().doClick(0);							
						}
					});
				}
			};
			return cue;
		}
		// Clicks only when the cue button is not selected. A second _ON in a row finds it selected
		// and does nothing.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_CUE_ON.getId())){
			SimpleAction cue_on = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_CUE_ON.id){
				@Override
				public void actionPerformed(final int playerID) {
					if(!getSoundPlayerPanel(playerID).getCueButton().isSelected()){
						getSoundPlayerPanel(playerID).getCueButton().doClick(0);
					}
				}
			};
			return cue_on;
		}
		// Mirror of cue-on. It clicks only a selected cue button, so _OFF on an inactive cue
		// leaves it inactive.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_CUE_OFF.getId())){
			SimpleAction cue_off = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_CUE_OFF.id){
				@Override
				public void actionPerformed(final int playerID) {
					if(getSoundPlayerPanel(playerID).getCueButton().isSelected()){
						getSoundPlayerPanel(playerID).getCueButton().doClick(0);
					}
				}
			};
			return cue_off;
		}

		// setSelected changes the toggle state without the ActionEvent that doClick would send.
		// Only listeners that watch item or change events on the cue-play button react to this.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_CUEPLAY_ON.getId())){
			SimpleAction action_cueplay_on = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_CUEPLAY_ON.id){
				@Override
				public void actionPerformed(final int playerID) {				
					getSoundPlayerPanel(playerID).getCuePlayButton().setSelected(true);
				}
			};
			return action_cueplay_on;
		}
		
		// Unconditional. Setting false on a button that is already unselected changes nothing, so
		// this is idempotent without a check.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_CUEPLAY_OFF.getId())){
			SimpleAction action_cueplay_off = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_CUEPLAY_OFF.id){
				@Override
				public void actionPerformed(final int playerID) {				
					getSoundPlayerPanel(playerID).getCuePlayButton().setSelected(false);
				}
			};
			return action_cueplay_off;
		}

		// Track forward and backward come in three forms each: a plain click, and _ON/_OFF
		// variants that click only when that brings the button's selected state to on or off.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_Track_FORWARD.getId())){
			SimpleAction trackForward = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_Track_FORWARD.id){
				@Override
				public void actionPerformed(final int playerID) {
					getSoundPlayerPanel(playerID).getTrackForwardButton().doClick(0);
				}
			};
			return trackForward;
		}
		
		// Clicks only an unselected track-forward button, so the selected state ends up on after
		// the click.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_Track_FORWARD_ON.getId())){
			SimpleAction trackForward_on = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_Track_FORWARD_ON.id){
				@Override
				public void actionPerformed(final int playerID) {
					if(!getSoundPlayerPanel(playerID).getTrackForwardButton().isSelected()){
						getSoundPlayerPanel(playerID).getTrackForwardButton().doClick(0);
					}
				}
			};
			return trackForward_on;
		}
		
		// Clicks only a selected track-forward button.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_Track_FORWARD_OFF.getId())){
			SimpleAction trackForward_off = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_Track_FORWARD_OFF.id){
				@Override
				public void actionPerformed(final int playerID) {
					if(getSoundPlayerPanel(playerID).getTrackForwardButton().isSelected()){
						getSoundPlayerPanel(playerID).getTrackForwardButton().doClick(0);
					}
				}
			};
			return trackForward_off;
		}

		// Track-backward versions follow the forward pattern with getTrackBackwardButton.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_Track_BackWARD.getId())){
			SimpleAction trackBackward = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_Track_BackWARD.id){
				@Override
				public void actionPerformed(final int playerID) {
					getSoundPlayerPanel(playerID).getTrackBackwardButton().doClick(0);
				}
			};
			return trackBackward;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_Track_BackWARD_ON.getId())){
			SimpleAction trackBackward_on = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_Track_BackWARD_ON.id){
				@Override
				public void actionPerformed(final int playerID) {
					if(!getSoundPlayerPanel(playerID).getTrackBackwardButton().isSelected()){
						getSoundPlayerPanel(playerID).getTrackBackwardButton().doClick(0);
					}
				}
			};
			return trackBackward_on;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_Track_BackWARD_OFF.getId())){
			SimpleAction trackBackward_off = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_Track_BackWARD_OFF.id){
				@Override
				public void actionPerformed(final int playerID) {
					if(getSoundPlayerPanel(playerID).getTrackBackwardButton().isSelected()){
						getSoundPlayerPanel(playerID).getTrackBackwardButton().doClick(0);
					}
				}
			};
			return trackBackward_off;
		}
		
		// A search driven by a value control is delegated to SearchAction. The button-style search
		// actions below use timers instead.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_SEARCH.getId())){
			SimpleAction search = new SearchAction(UMMIDIActionsEnum_New.ACTION_SP_SEARCH.id);
			return search; 
		}
		
		// Plain forward search runs its timer once. The timer is created with repeats false and
		// initial delay 0, so start makes it call search(+3.0) a single time. It starts only while
		// the deck is playing and its playlist table has no selection, and never while the timer
		// is already running.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_SEARCH_FORWARD.getId())){
			SimpleAction searchForward = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_SEARCH_FORWARD.id){
				@Override
				public void actionPerformed(final int playerID) {
					if(!searchForwardTimerHashmap.containsKey(playerID)){
						searchForwardTimerHashmap.put(playerID,UMActionMap_New_V2.createSearchForwardTimer(playerID, false));
					}
					// All four conditions must hold. A selection in the playlist table blocks
					// searching, and a running timer is not restarted, so a second press during a
					// held search changes nothing.
					if(getSoundPlayerPanel(playerID).isPlaying() && !getSoundPlayerPanel(playerID).getPlayListTable().hasSelection() && searchForwardTimerHashmap.get(playerID)!=null && !searchForwardTimerHashmap.get(playerID).isRunning()){
						searchForwardTimerHashmap.get(playerID).start();
					}
				}
			};
			return searchForward;
		}
		
		// Held variant. Its timer repeats every 200 ms from the moment of start until _OFF stops
		// it, each tick calling search(+3.0). Holding for 1 s gives ticks at 0, 200, 400, 600, 800
		// and 1000 ms, six calls in all.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_SEARCH_FORWARD_ON.getId())){
			SimpleAction searchForward_on = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_SEARCH_FORWARD_ON.id){
				@Override
				public void actionPerformed(final int playerID) {
					if(!searchForwardTimerHashmap.containsKey(playerID)){
						searchForwardTimerHashmap.put(playerID,UMActionMap_New_V2.createSearchForwardTimer(playerID, true));
					}
					if(getSoundPlayerPanel(playerID).isPlaying() && !getSoundPlayerPanel(playerID).getPlayListTable().hasSelection() && searchForwardTimerHashmap.get(playerID)!=null && !searchForwardTimerHashmap.get(playerID).isRunning()){
						searchForwardTimerHashmap.get(playerID).start();
					}
				}
			};
			return searchForward_on;
		}
		
		// Creates the timer too when it is missing, so the map entry exists afterwards even when
		// only a release arrived. Such an entry repeats, because _OFF builds it with true.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_SEARCH_FORWARD_OFF.getId())){
			SimpleAction searchForward_off = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_SEARCH_FORWARD_OFF.id){
				@Override
				public void actionPerformed(final int playerID) {
					if(!searchForwardTimerHashmap.containsKey(playerID)){
						searchForwardTimerHashmap.put(playerID,UMActionMap_New_V2.createSearchForwardTimer(playerID, true));
					}
					// Stopping does not repeat the playing and no-selection test, so a release
					// always stops a running timer.
					if(searchForwardTimerHashmap.get(playerID)!=null && searchForwardTimerHashmap.get(playerID).isRunning()){
						searchForwardTimerHashmap.get(playerID).stop();
					}
				}
			};
			return searchForward_off;
		}

		
		// Backward search follows the one-shot rule of plain forward search, calling search(-3.0)
		// instead.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_SEARCH_BACKWARD.getId())){
			SimpleAction searchBackward = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_SEARCH_BACKWARD.id){
				@Override
				public void actionPerformed(final int playerID) {
					if(!searchBackwardTimerHashmap.containsKey(playerID)){
						searchBackwardTimerHashmap.put(playerID,UMActionMap_New_V2.createSearchBackwardTimer(playerID, false));
					}
					if(getSoundPlayerPanel(playerID).isPlaying() && !getSoundPlayerPanel(playerID).getPlayListTable().hasSelection() && searchBackwardTimerHashmap.get(playerID)!=null && !searchBackwardTimerHashmap.get(playerID).isRunning()){
						searchBackwardTimerHashmap.get(playerID).start();
					}
				}
			};
			return searchBackward;
		}
		
		// Held backward search repeats every 200 ms under the same playing and no-selection
		// conditions.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_SEARCH_BACKWARD_ON.getId())){
			SimpleAction searchBackward_on = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_SEARCH_BACKWARD_ON.id){
				@Override
				public void actionPerformed(final int playerID) {
					if(!searchBackwardTimerHashmap.containsKey(playerID)){
						searchBackwardTimerHashmap.put(playerID,UMActionMap_New_V2.createSearchBackwardTimer(playerID, true));
					}
					if(getSoundPlayerPanel(playerID).isPlaying() && !getSoundPlayerPanel(playerID).getPlayListTable().hasSelection() && searchBackwardTimerHashmap.get(playerID)!=null && !searchBackwardTimerHashmap.get(playerID).isRunning()){
						searchBackwardTimerHashmap.get(playerID).start();
					}
				}
			};
			return searchBackward_on;
		}
		
		// A timer first created here is repeating, as in the forward release case, so a later _ON
		// can start it directly.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_SEARCH_BACKWARD_OFF.getId())){
			SimpleAction searchBackward_off = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_SEARCH_BACKWARD_OFF.id){
				@Override
				public void actionPerformed(final int playerID) {
					if(!searchBackwardTimerHashmap.containsKey(playerID)){
						searchBackwardTimerHashmap.put(playerID,UMActionMap_New_V2.createSearchBackwardTimer(playerID, true));
					}
					// Stop does not repeat the playing and no-selection test of the backward
					// start.
					if(searchBackwardTimerHashmap.get(playerID)!=null && searchBackwardTimerHashmap.get(playerID).isRunning()){
						searchBackwardTimerHashmap.get(playerID).stop();
					}
				}
			};
			return searchBackward_off;
		}
		
		
		// Frame search checks neither the play state nor the playlist selection. Its timer keeps
		// Swing's default initial delay, which equals the 200 ms period, so the first step comes
		// 200 ms after the press and then every 200 ms. A press shorter than 200 ms steps nothing.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_FRAMESEARCH_FORWARD_ON.getId())){
			SimpleAction frameSearchForward_on = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_FRAMESEARCH_FORWARD_ON.id){
				@Override
				public void actionPerformed(final int playerID) {
					if(!frameSearchForwardTimerHashmap.containsKey(playerID)){
						frameSearchForwardTimerHashmap.put(playerID,UMActionMap_New_V2.createFrameSearchForwardTimer(playerID));
					}
					if(!frameSearchForwardTimerHashmap.get(playerID).isRunning()){
						frameSearchForwardTimerHashmap.get(playerID).start();
					}
				}
			};
			return frameSearchForward_on;
		}
		
		// Release only stops. A timer created here on a first-ever release is simply left stopped
		// until an _ON starts it.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_FRAMESEARCH_FORWARD_OFF.getId())){
			SimpleAction frameSearchForward_off = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_FRAMESEARCH_FORWARD_OFF.id){
				@Override
				public void actionPerformed(final int playerID) {
					if(!frameSearchForwardTimerHashmap.containsKey(playerID)){
						frameSearchForwardTimerHashmap.put(playerID,UMActionMap_New_V2.createFrameSearchForwardTimer(playerID));
					}
					if(frameSearchForwardTimerHashmap.get(playerID).isRunning()){
						frameSearchForwardTimerHashmap.get(playerID).stop();
					}
				}
			};
			return frameSearchForward_off;
		}
		
		
		// Backward frame search follows the forward rules, calling
		// getFrameSearchBackwardControl().step() on each tick.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_FRAMESEARCH_BackWARD_ON.getId())){
			SimpleAction frameSearchBackward_on = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_FRAMESEARCH_BackWARD_ON.id){
				@Override
				public void actionPerformed(final int playerID) {
					if(!frameSearchBackwardTimerHashmap.containsKey(playerID)){
						frameSearchBackwardTimerHashmap.put(playerID,UMActionMap_New_V2.createFrameSearchBackwardTimer(playerID));
					}
					if(!frameSearchBackwardTimerHashmap.get(playerID).isRunning()){
						frameSearchBackwardTimerHashmap.get(playerID).start();
					}
				}
			};
			return frameSearchBackward_on;
		}
	
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_FRAMESEARCH_BackWARD_OFF.getId())){
			SimpleAction frameSearchBackward_off = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_FRAMESEARCH_BackWARD_OFF.id){
				@Override
				public void actionPerformed(final int playerID) {
					if(!frameSearchBackwardTimerHashmap.containsKey(playerID)){
						frameSearchBackwardTimerHashmap.put(playerID,UMActionMap_New_V2.createFrameSearchBackwardTimer(playerID));
					}
					if(frameSearchBackwardTimerHashmap.get(playerID).isRunning()){
						frameSearchBackwardTimerHashmap.get(playerID).stop();
					}
				}
			};
			return frameSearchBackward_off;
		}
		
		// Pitch bend buttons are driven with press on _ON and release on _OFF, so the bend lasts
		// as long as the controller button is held.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_PITCHBEND_UP_ON.getId())){
			SimpleAction pitchBendUp_on = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_PITCHBEND_UP_ON.id){
				@Override
				public void actionPerformed(final int playerID) {
					getSoundPlayerPanel(playerID).getPitchBendUp().press();
				}
			};
			return pitchBendUp_on;
		}
		
		// Ends the upward bend started by the matching _ON action.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_PITCHBEND_UP_OFF.getId())){
			SimpleAction pitchBendUp_off = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_PITCHBEND_UP_OFF.id){
				@Override
				public void actionPerformed(final int playerID) {
					getSoundPlayerPanel(playerID).getPitchBendUp().release();
				}
			};
			return pitchBendUp_off;
		}
		

		// Downward bend uses the same press and release split on getPitchBendDown.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_PITCHBEND_DOWN_ON.getId())){
			SimpleAction pitchBendDown_on = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_PITCHBEND_DOWN_ON.id){
				@Override
				public void actionPerformed(final int playerID) {
					getSoundPlayerPanel(playerID).getPitchBendDown().press();
				}
			};
			return pitchBendDown_on;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_PITCHBEND_DOWN_OFF.getId())){
			SimpleAction pitchBendDown_off = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_PITCHBEND_DOWN_OFF.id){
				@Override
				public void actionPerformed(final int playerID) {
					getSoundPlayerPanel(playerID).getPitchBendDown().release();
				}
			};
			return pitchBendDown_off;
		}

		// The plain pitch steps use doClick() without an argument, which in Swing keeps the button
		// pressed for 68 ms before releasing it. The _ON/_OFF variants split the same button into
		// separate press and release calls instead.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_PITCHVALUE_DOWN.getId())){
			SimpleAction pitchValueDown = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_PITCHVALUE_DOWN.id){
				@Override
				public void actionPerformed(final int playerID) {
					getSoundPlayerPanel(playerID).getPitchDownButton().doClick();
				}
			};
			return pitchValueDown;
		}
		
		// Press without release. The button stays pressed until the _OFF action below calls
		// release.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_PITCHVALUE_DOWN_ON.getId())){
			SimpleAction pitchValueDown_on = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_PITCHVALUE_DOWN_ON.id){
				@Override
				public void actionPerformed(final int playerID) {
					getSoundPlayerPanel(playerID).getPitchDownButton().press();
				}
			};
			return pitchValueDown_on;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_PITCHVALUE_DOWN_OFF.getId())){
			SimpleAction pitchValueDown_off = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_PITCHVALUE_DOWN_OFF.id){
				@Override
				public void actionPerformed(final int playerID) {
					getSoundPlayerPanel(playerID).getPitchDownButton().release();
				}
			};
			return pitchValueDown_off;
		}
		
		// Pitch-up versions mirror the pitch-down ones on getPitchUpButton.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_PITCHVALUE_UP.getId())){
			SimpleAction pitchValueUp = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_PITCHVALUE_UP.id){
				@Override
				public void actionPerformed(final int playerID) {
					getSoundPlayerPanel(playerID).getPitchUpButton().doClick();
				}
			};
			return pitchValueUp;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_PITCHVALUE_UP_ON.getId())){
			SimpleAction pitchValueUp_on = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_PITCHVALUE_UP_ON.id){
				@Override
				public void actionPerformed(final int playerID) {
					getSoundPlayerPanel(playerID).getPitchUpButton().press();
				}
			};
			return pitchValueUp_on;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_PITCHVALUE_UP_OFF.getId())){
			SimpleAction pitchValueUp_off = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_PITCHVALUE_UP_OFF.id){
				@Override
				public void actionPerformed(final int playerID) {
					getSoundPlayerPanel(playerID).getPitchUpButton().release();
				}
			};
			return pitchValueUp_off;
		}
		
		// Pitch reset is a single click on the reset button; it has no _ON/_OFF pair.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_PITCHRESET.getId())){
			SimpleAction pitchReset = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_PITCHRESET.id){
				@Override
				public void actionPerformed(final int playerID) {
					getSoundPlayerPanel(playerID).getPitchResetButton().doClick();
				}
			};
			return pitchReset;
		}
		// Absolute pitch fader values go to PitchFaderAction.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_PITCH_FADER.getId())){
			PitchFaderAction pitchFader = new PitchFaderAction(UMMIDIActionsEnum_New.ACTION_SP_PITCH_FADER.id);
			return pitchFader;
		}
		
		// Loop activate toggles inside invokeLater. Its _ON variant reads isSelected before
		// handing over the toggle, while _OFF reads it inside the Runnable, so _OFF sees the state
		// as it is when the toggle runs.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_SET_LOOP_ACTIVATE.getId())){
			SimpleAction loop_activate = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_SET_LOOP_ACTIVATE.id){
				@Override
				public void actionPerformed(final int playerID) {
					UMSwingUtilities.invokeLater(new Runnable(){
						@Override
						public void run(){
							getSoundPlayerPanel(playerID).getLoopActivateButton().toggle();
						}
					});
				}
			};
			return loop_activate;
		}
		
		// Checks isSelected on the calling thread and only then hands the toggle to invokeLater.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_SET_LOOP_ACTIVATE_ON.getId())){
			SimpleAction loop_activate_on = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_SET_LOOP_ACTIVATE_ON.id){
				@Override
				public void actionPerformed(final int playerID) {
					if(!getSoundPlayerPanel(playerID).getLoopActivateButton().isSelected()){
						UMSwingUtilities.invokeLater(new Runnable(){
							@Override
							public void run(){
								getSoundPlayerPanel(playerID).getLoopActivateButton().toggle();
							}
						});
					}
				}
			};
			return loop_activate_on;
		}
		
		// Here the selected check sits inside the Runnable, so it reads the state just before the
		// toggle would run.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_SET_LOOP_ACTIVATE_OFF.getId())){
			SimpleAction loop_activate_off = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_SET_LOOP_ACTIVATE_OFF.id){
				@Override
				public void actionPerformed(final int playerID) {
					UMSwingUtilities.invokeLater(new Runnable(){
						@Override
						public void run(){
							if(getSoundPlayerPanel(playerID).getLoopActivateButton().isSelected()){
								getSoundPlayerPanel(playerID).getLoopActivateButton().toggle();
							}
						}
					});
				}
			};
			return loop_activate_off;
		}
		
		// The loop in and out points are set by toggling their buttons in the Runnable; neither
		// has an on/off variant.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_SET_LOOP_IN.getId())){
			SimpleAction loop_in = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_SET_LOOP_IN.id){
				@Override
				public void actionPerformed(final int playerID) {
					UMSwingUtilities.invokeLater(new Runnable(){
						@Override
						public void run(){
						getSoundPlayerPanel(playerID).getLoopInButton().toggle();
					}
					});
				}
			};
			return loop_in;
		}

		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_SET_LOOP_OUT.getId())){
			SimpleAction loop_out = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_SET_LOOP_OUT.id){
				@Override
				public void actionPerformed(final int playerID) {
					UMSwingUtilities.invokeLater(new Runnable(){
						@Override
						public void run(){
							getSoundPlayerPanel(playerID).getLoopOutButton().toggle();
						}
					});
				}
			};
			return loop_out;
		}
		
		// Range increase and decrease click their buttons with Swing's default press time. The
		// size of each step is left to those buttons.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_SET_LOOP_RANGE_INCREASE.getId())){
			SimpleAction increaseLoopRange = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_SET_LOOP_RANGE_INCREASE.id){
				@Override
				public void actionPerformed(final int playerID) {
					UMSwingUtilities.invokeLater(new Runnable(){
						@Override
						public void run(){
							getSoundPlayerPanel(playerID).getLoopRangeIncreaseButton().doClick();
						}
					});
				}
			};
			return increaseLoopRange;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_SET_LOOP_RANGE_DECREASE.getId())){
			SimpleAction decreaseLoopRange = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_SET_LOOP_RANGE_DECREASE.id){
				@Override
				public void actionPerformed(final int playerID) {
					UMSwingUtilities.invokeLater(new Runnable(){
						@Override
						public void run(){
							getSoundPlayerPanel(playerID).getLoopRangeDecreaseButton().doClick();
						}
					});
				}
			};
			return decreaseLoopRange;
		}
		
		// Eight load-or-save slots map to indices 0 to 7. A press loads the stored range if the
		// slot holds one and otherwise saves the current loop into it.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_OR_SAVE_LOOP_RANGE_1.getId())){
			return _createLoadOrSaveLoopRangeAction(0, actionID);
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_OR_SAVE_LOOP_RANGE_2.getId())){
			return _createLoadOrSaveLoopRangeAction(1, actionID);
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_OR_SAVE_LOOP_RANGE_3.getId())){
			return _createLoadOrSaveLoopRangeAction(2, actionID);
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_OR_SAVE_LOOP_RANGE_4.getId())){
			return _createLoadOrSaveLoopRangeAction(3, actionID);
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_OR_SAVE_LOOP_RANGE_5.getId())){
			return _createLoadOrSaveLoopRangeAction(4, actionID);
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_OR_SAVE_LOOP_RANGE_6.getId())){
			return _createLoadOrSaveLoopRangeAction(5, actionID);
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_OR_SAVE_LOOP_RANGE_7.getId())){
			return _createLoadOrSaveLoopRangeAction(6, actionID);
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_OR_SAVE_LOOP_RANGE_8.getId())){
			return _createLoadOrSaveLoopRangeAction(7, actionID);
		}
		
		// Load-only slots 0 to 7. An empty or missing slot leaves the deck unchanged, because
		// loadLoopRange then returns false without touching the panel.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_LOOP_RANGE_1.getId())){
			return _loadLoopRange(0,actionID);
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_LOOP_RANGE_2.getId())){
			return _loadLoopRange(1,actionID);
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_LOOP_RANGE_3.getId())){
			return _loadLoopRange(2,actionID);
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_LOOP_RANGE_4.getId())){
			return _loadLoopRange(3,actionID);
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_LOOP_RANGE_5.getId())){
			return _loadLoopRange(4,actionID);
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_LOOP_RANGE_6.getId())){
			return _loadLoopRange(5,actionID);
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_LOOP_RANGE_7.getId())){
			return _loadLoopRange(6,actionID);
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_LOOP_RANGE_8.getId())){
			return _loadLoopRange(7,actionID);
		}
		
		// Save-only slots 0 to 7. With no file loaded on the deck nothing is stored and no event
		// is fired.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_SAVE_LOOP_RANGE_1.getId())){
			return _saveLoopRange(0,actionID);
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_SAVE_LOOP_RANGE_2.getId())){
			return _saveLoopRange(1,actionID);
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_SAVE_LOOP_RANGE_3.getId())){
			return _saveLoopRange(2,actionID);
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_SAVE_LOOP_RANGE_4.getId())){
			return _saveLoopRange(3,actionID);
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_SAVE_LOOP_RANGE_5.getId())){
			return _saveLoopRange(4,actionID);
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_SAVE_LOOP_RANGE_6.getId())){
			return _saveLoopRange(5,actionID);
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_SAVE_LOOP_RANGE_7.getId())){
			return _saveLoopRange(6,actionID);
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_SAVE_LOOP_RANGE_8.getId())){
			return _saveLoopRange(7,actionID);
		}
		
		// Delete slots 0 to 7 write -1/-1 into the slot, the marker that getLoopFromFile treats as
		// empty.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_DELETE_LOOP_RANGE_1.getId())){
			return _deleteLoopRange(0,actionID);
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_DELETE_LOOP_RANGE_2.getId())){
			return _deleteLoopRange(1,actionID);
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_DELETE_LOOP_RANGE_3.getId())){
			return _deleteLoopRange(2,actionID);
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_DELETE_LOOP_RANGE_4.getId())){
			return _deleteLoopRange(3,actionID);
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_DELETE_LOOP_RANGE_5.getId())){
			return _deleteLoopRange(4,actionID);
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_DELETE_LOOP_RANGE_6.getId())){
			return _deleteLoopRange(5,actionID);
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_DELETE_LOOP_RANGE_7.getId())){
			return _deleteLoopRange(6,actionID);
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_DELETE_LOOP_RANGE_8.getId())){
			return _deleteLoopRange(7,actionID);
		}
		
		// Fixed-length loop buttons. Each one calls loop with a single LoopRange constant, from
		// 1/32 up to 32, and loop sets the range and selects the loop button in one Runnable.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOOP_1_32.getId())){
			SimpleAction loop = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_LOOP_1_32.id){
				@Override
				public void actionPerformed(final int playerID) {
					UMActionMap_New_V2.loop(playerID, LoopRange.LOOP_RANGE_1_32);
				}
			};
			return loop;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOOP_1_16.getId())){
			SimpleAction loop = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_LOOP_1_16.id){
				@Override
				public void actionPerformed(final int playerID) {
					UMActionMap_New_V2.loop(playerID, LoopRange.LOOP_RANGE_1_16);
				}
			};
			return loop;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOOP_1_8.getId())){
			SimpleAction loop = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_LOOP_1_8.id){
				@Override
				public void actionPerformed(final int playerID) {
					UMActionMap_New_V2.loop(playerID, LoopRange.LOOP_RANGE_1_8);
				}
			};
			return loop;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOOP_1_4.getId())){
			SimpleAction loop = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_LOOP_1_4.id){
				@Override
				public void actionPerformed(final int playerID) {
					UMActionMap_New_V2.loop(playerID, LoopRange.LOOP_RANGE_1_4);
				}
			};
			return loop;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOOP_1_2.getId())){
			SimpleAction loop = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_LOOP_1_2.id){
				@Override
				public void actionPerformed(final int playerID) {
					UMActionMap_New_V2.loop(playerID, LoopRange.LOOP_RANGE_1_2);
				}
			};
			return loop;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOOP_1.getId())){
			SimpleAction loop = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_LOOP_1.id){
				@Override
				public void actionPerformed(final int playerID) {
					UMActionMap_New_V2.loop(playerID, LoopRange.LOOP_RANGE_1);
				}
			};
			return loop;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOOP_2.getId())){
			SimpleAction loop = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_LOOP_2.id){
				@Override
				public void actionPerformed(final int playerID) {
					UMActionMap_New_V2.loop(playerID, LoopRange.LOOP_RANGE_2);
				}
			};
			return loop;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOOP_4.getId())){
			SimpleAction loop = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_LOOP_4.id){
				@Override
				public void actionPerformed(final int playerID) {
					UMActionMap_New_V2.loop(playerID, LoopRange.LOOP_RANGE_4);
				}
			};
			return loop;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOOP_8.getId())){
			SimpleAction loop = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_LOOP_8.id){
				@Override
				public void actionPerformed(final int playerID) {
					UMActionMap_New_V2.loop(playerID, LoopRange.LOOP_RANGE_8);
				}
			};
			return loop;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOOP_16.getId())){
			SimpleAction loop = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_LOOP_16.id){
				@Override
				public void actionPerformed(final int playerID) {
					UMActionMap_New_V2.loop(playerID, LoopRange.LOOP_RANGE_16);
				}
			};
			return loop;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOOP_32.getId())){
			SimpleAction loop = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_LOOP_32.id){
				@Override
				public void actionPerformed(final int playerID) {
					UMActionMap_New_V2.loop(playerID, LoopRange.LOOP_RANGE_32);
				}
			};
			return loop;
		}
		
		// BPM sync clicks the deck's sync button inside invokeLater.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_SYNC_BPM.getId())){
			SimpleAction syncBPM = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_SYNC_BPM.id){
				@Override
				public void actionPerformed(final int playerID) {
					UMSwingUtilities.invokeLater(new Runnable(){
						@Override
						public void run(){
							getSoundPlayerPanel(playerID).getSyncBpmButton().doClick();
						}
					});
				}
			};
			return syncBPM;
		}
		
		// The pitch/time switch is clicked with doClick(0) inside invokeLater.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_SWITCH_PITCH_TIME.getId())){
			SimpleAction switchTimePitch = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_SWITCH_PITCH_TIME.id){
				@Override
				public void actionPerformed(final int playerID) {
					UMSwingUtilities.invokeLater(new Runnable(){
						@Override
						public void run(){
							getSoundPlayerPanel(playerID).getSwitchPitchTimeButton().doClick(0);
						}
					});
				}
			};
			return switchTimePitch;
		}
		
		
		// Cue load-or-save slots 0 to 7. A press that finds no stored cue saves into that slot
		// instead, see _createLoadOrSaveCuePointAction.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_OR_SAVE_CUEPOINT_1.getId())){
			return _createLoadOrSaveCuePointAction(0, actionID);
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_OR_SAVE_CUEPOINT_2.getId())){
			return _createLoadOrSaveCuePointAction(1, actionID);
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_OR_SAVE_CUEPOINT_3.getId())){
			return _createLoadOrSaveCuePointAction(2, actionID);
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_OR_SAVE_CUEPOINT_4.getId())){
			return _createLoadOrSaveCuePointAction(3, actionID);
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_OR_SAVE_CUEPOINT_5.getId())){
			return _createLoadOrSaveCuePointAction(4, actionID);
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_OR_SAVE_CUEPOINT_6.getId())){
			return _createLoadOrSaveCuePointAction(5, actionID);
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_OR_SAVE_CUEPOINT_7.getId())){
			return _createLoadOrSaveCuePointAction(6, actionID);
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_OR_SAVE_CUEPOINT_8.getId())){
			return _createLoadOrSaveCuePointAction(7, actionID);
		}
		
		// Cue load slots 0 to 7. Loading is handed to invokeLater, while the save actions below
		// call saveCuePoint directly.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_CUEPOINT_1.getId())){
			return _createLoadCuePointAction(0, actionID);
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_CUEPOINT_2.getId())){
			return _createLoadCuePointAction(1, actionID);
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_CUEPOINT_3.getId())){
			return _createLoadCuePointAction(2, actionID);
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_CUEPOINT_4.getId())){
			return _createLoadCuePointAction(3, actionID);
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_CUEPOINT_5.getId())){
			return _createLoadCuePointAction(4, actionID);
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_CUEPOINT_6.getId())){
			return _createLoadCuePointAction(5, actionID);
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_CUEPOINT_7.getId())){
			return _createLoadCuePointAction(6, actionID);
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_CUEPOINT_8.getId())){
			return _createLoadCuePointAction(7, actionID);
		}
				
		// Cue save slots 0 to 7 call saveCuePoint on the deck's panel at once, on the calling
		// thread.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_SAVE_CUEPOINT_1.getId())){
			return _createSaveCuePointAction(0, actionID);
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_SAVE_CUEPOINT_2.getId())){
			return _createSaveCuePointAction(1, actionID);
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_SAVE_CUEPOINT_3.getId())){
			return _createSaveCuePointAction(2, actionID);
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_SAVE_CUEPOINT_4.getId())){
			return _createSaveCuePointAction(3, actionID);
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_SAVE_CUEPOINT_5.getId())){
			return _createSaveCuePointAction(4, actionID);
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_SAVE_CUEPOINT_6.getId())){
			return _createSaveCuePointAction(5, actionID);
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_SAVE_CUEPOINT_7.getId())){
			return _createSaveCuePointAction(6, actionID);
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_SAVE_CUEPOINT_8.getId())){
			return _createSaveCuePointAction(7, actionID);
		}
		
		// Slot 1 is built with the enum's own ID, which equals actionID here because the equals
		// test just passed. The cast to SimpleAction holds because _createDeleteCuePointAction
		// always builds one.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_DELETE_CUEPOINT_1.getId())){
			final SimpleAction deleteCuePointAction = (SimpleAction)_createDeleteCuePointAction(0,UMMIDIActionsEnum_New.ACTION_SP_DELETE_CUEPOINT_1.getId());
			return deleteCuePointAction;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_DELETE_CUEPOINT_2.getId())){
			return _createDeleteCuePointAction(1, actionID);
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_DELETE_CUEPOINT_3.getId())){
			return _createDeleteCuePointAction(2, actionID);
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_DELETE_CUEPOINT_4.getId())){
			return _createDeleteCuePointAction(3, actionID);
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_DELETE_CUEPOINT_5.getId())){
			return _createDeleteCuePointAction(4, actionID);
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_DELETE_CUEPOINT_6.getId())){
			return _createDeleteCuePointAction(5, actionID);
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_DELETE_CUEPOINT_7.getId())){
			return _createDeleteCuePointAction(6, actionID);
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_DELETE_CUEPOINT_8.getId())){
			return _createDeleteCuePointAction(7, actionID);
		}

		// Moves the pitch range of the config returned for this playerID one step forward. The two
		// boolean arguments are passed as true and false.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_PITCHRANGE_NEXT.getId())){
			SimpleAction pitchRangeNext = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_PITCHRANGE_NEXT.id){
				@Override
				public void actionPerformed(final int playerID) {
					FaderPitchConfig.getForPlayer(playerID).selectNext(true, false);
				}
			};
			return pitchRangeNext;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_PITCHRANGE_PREVIOUS.getId())){
			SimpleAction pitchRangePrevious = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_PITCHRANGE_PREVIOUS.id){
				@Override
				public void actionPerformed(final int playerID) {
					FaderPitchConfig.getInstance().selectPrevious(true, false);
				}
			};
			return pitchRangePrevious;
		}
		
		// Fixed pitch-range presets pass 6, 8, 16, 32, 64 or 100 to setRange, each with true as
		// the second argument.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_PITCHRANGE_6.getId())){
			SimpleAction pitchRange_6 = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_PITCHRANGE_6.id){
				@Override
				public void actionPerformed(final int playerID) {
					FaderPitchConfig.getInstance().setRange(6, true);
				}
			};
			return pitchRange_6;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_PITCHRANGE_8.getId())){
			SimpleAction pitchRange_8 = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_PITCHRANGE_8.id){
				@Override
				public void actionPerformed(final int playerID) {
					FaderPitchConfig.getInstance().setRange(8, true);
				}
			};
			return pitchRange_8;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_PITCHRANGE_16.getId())){
			SimpleAction pitchRange_16 = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_PITCHRANGE_16.id){
				@Override
				public void actionPerformed(final int playerID) {
					FaderPitchConfig.getInstance().setRange(16, true);
				}
			};
			return pitchRange_16;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_PITCHRANGE_32.getId())){
			SimpleAction pitchRange_32 = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_PITCHRANGE_32.id){
				@Override
				public void actionPerformed(final int playerID) {
					FaderPitchConfig.getInstance().setRange(32, true);
				}
			};
			return pitchRange_32;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_PITCHRANGE_64.getId())){
			SimpleAction pitchRange_64 = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_PITCHRANGE_64.id){
				@Override
				public void actionPerformed(final int playerID) {
					FaderPitchConfig.getInstance().setRange(64, true);
				}
			};
			return pitchRange_64;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_PITCHRANGE_100.getId())){
			SimpleAction pitchRange_100 = new SimpleAction(actionID){
				@Override
				public void actionPerformed(final int playerID) {
					FaderPitchConfig.getInstance().setRange(100, true);
				}
			};
			return pitchRange_100;
		}
		
		
		// Absolute mixer and crossfader values go to their slider action classes. Only the
		// fixed-position crossfader buttons further down are plain clicks.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_MIXER_VOLUME.getId())){
			SimpleAction volumeSlideraction = new VolumeSliderAction(UMMIDIActionsEnum_New.ACTION_MIXER_VOLUME.getId());
			return volumeSlideraction;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_MIXER_SYNC.getId())){
			SimpleAction action = new SimpleAction(UMMIDIActionsEnum_New.ACTION_MIXER_SYNC.getId()) {
				@Override
				public void actionPerformed(int playerID){
					// Finds the master sync button in the ComponentRegistry by its type key and
					// toggles it. The registry entry under that key must be a ButtonMasterSync for
					// the cast to hold.
					ButtonMasterSync button = (ButtonMasterSync)ComponentRegistry.getInstance().getComponent(UMComponentTypeEnum.MIXER_BUTTON_MASTER_SYNC.getType());
					button.toggle();
				}};
			return action;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_MIXER_CROSSFADER.getId())){
			return new CrossfaderSliderAction(UMMIDIActionsEnum_New.ACTION_MIXER_CROSSFADER.getId());
		}
		
		// Crossfader right, left and center each click a button on the mid channel with
		// doClick(0).
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_MIXER_MOVE_CROSSFADER_TO_RIGHT.getId())){
			final SimpleAction move_crossfader_to_right = new SimpleAction(UMMIDIActionsEnum_New.ACTION_MIXER_MOVE_CROSSFADER_TO_RIGHT.getId()){
				@Override
				public void actionPerformed(int playerID) {
					MixerPanel.getInstance().getMidChannel().getCrossfadeRightButton().doClick(0);
				}
			};
			return move_crossfader_to_right;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_MIXER_MOVE_CROSSFADER_TO_LEFT.getId())){
			final SimpleAction move_crossfader_to_left = new SimpleAction(UMMIDIActionsEnum_New.ACTION_MIXER_MOVE_CROSSFADER_TO_LEFT.id){
				@Override
				public void actionPerformed(int playerID) {
					MixerPanel.getInstance().getMidChannel().getCrossfadeLeftButton().doClick(0);
				}
			};
			return move_crossfader_to_left;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_MIXER_MOVE_CROSSFADER_TO_CENTER.getId())){
			final SimpleAction move_crossfader_to_center = new SimpleAction(UMMIDIActionsEnum_New.ACTION_MIXER_MOVE_CROSSFADER_TO_CENTER.id){
				@Override
				public void actionPerformed(int playerID) {
					MixerPanel.getInstance().getMidChannel().getCrossfadeResetButton().doClick(0);
				}
			};
			return move_crossfader_to_center;
		}
		
		// Talk-over uses doClick() with Swing's default press time. Its _ON and _OFF variants
		// click only when that changes the selected state.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_MIXER_TALK_OVER.getId())){
			final SimpleAction talk_over = new SimpleAction(UMMIDIActionsEnum_New.ACTION_MIXER_TALK_OVER.id){
				@Override
				public void actionPerformed(int playerID) {
					MixerPanel.getInstance().getMidChannel().getFadingPanel().getTalkOverButton().doClick();
				}
			};
			return talk_over;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_MIXER_TALK_OVER_ON.getId())){
			final SimpleAction talk_over_on = new SimpleAction(UMMIDIActionsEnum_New.ACTION_MIXER_TALK_OVER_ON.id){
				@Override
				public void actionPerformed(int playerID) {
					if(!MixerPanel.getInstance().getMidChannel().getFadingPanel().getTalkOverButton().isSelected()){
						MixerPanel.getInstance().getMidChannel().getFadingPanel().getTalkOverButton().doClick();
					}
				}
			};
			return talk_over_on;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_MIXER_TALK_OVER_OFF.getId())){
			final SimpleAction talk_over_off = new SimpleAction(UMMIDIActionsEnum_New.ACTION_MIXER_TALK_OVER_OFF.id){
				@Override
				public void actionPerformed(int playerID) {
					if(MixerPanel.getInstance().getMidChannel().getFadingPanel().getTalkOverButton().isSelected()){
						MixerPanel.getInstance().getMidChannel().getFadingPanel().getTalkOverButton().doClick();
					}
				}
			};
			return talk_over_off;
		}
		
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_MIXER_PLF_MIX_SLIDER.getId())){
			return new PrefadeMixSliderAction(actionID);
		}
		
		// Steps FadingPanel to its next fading preset on each press.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_MIXER_SWITCH_FADINGMODES.getId())){
			SimpleAction switchFadingModes = new SimpleAction(UMMIDIActionsEnum_New.ACTION_MIXER_SWITCH_FADINGMODES.getId()){
				@Override
				public void actionPerformed(int playerID) {
					FadingPanel.getInstance().cyclePresets();
				}
			};
			return switchFadingModes;
		}
		
		// The jogwheel pitch-bend actions differ only in the boolean passed to
		// JogwheelPitchBendAction: true for the plain and forward IDs, false for backward.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_JOGWHEEL_PITCHBEND.getId())){
			JogwheelPitchBendAction jogwheelPitchBend = new JogwheelPitchBendAction(UMMIDIActionsEnum_New.ACTION_SP_JOGWHEEL_PITCHBEND.id, true);
			return jogwheelPitchBend;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_JOGWHEEL_PITCHBEND_FORWARD.getId())){
			JogwheelPitchBendAction jogwheelPitchBend_forward = new JogwheelPitchBendAction(UMMIDIActionsEnum_New.ACTION_SP_JOGWHEEL_PITCHBEND_FORWARD.id, true);
			return jogwheelPitchBend_forward;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_JOGWHEEL_PITCHBEND_BACKWARD.getId())){
			JogwheelPitchBendAction jogwheelPitchBend_backward = new JogwheelPitchBendAction(UMMIDIActionsEnum_New.ACTION_SP_JOGWHEEL_PITCHBEND_BACKWARD.id, false);
			return jogwheelPitchBend_backward;
		}
		
		
		// Scratching on, scratching off and continuous scratching are each handled by their own
		// class.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_JOGWHEEL_SCRATCHING_ON.getId())){
			JogwheelScratchingOnAction action = new JogwheelScratchingOnAction(UMMIDIActionsEnum_New.ACTION_SP_JOGWHEEL_SCRATCHING_ON.getId());
			return action;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_JOGWHEEL_SCRATCHING_OFF.getId())){
			JogwheelScratchingOffAction action = new JogwheelScratchingOffAction(UMMIDIActionsEnum_New.ACTION_SP_JOGWHEEL_SCRATCHING_OFF.getId());
			return action;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_JOGWHEEL_SCRATCHING.getId())){
			JogwheelScratchingAction action = new JogwheelScratchingAction(UMMIDIActionsEnum_New.ACTION_SP_JOGWHEEL_SCRATCHING.getId(),true);
			return action;
		}
		
		// Absolute EQ values for each band go to their slider action classes; the relative and
		// kill variants follow.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_EQ_HIGH_PLAYER.getId())){
			return new EqHighSliderAction(actionID);
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_EQ_MID_PLAYER.getId())){
			return new EqMidSliderAction(actionID);
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_EQ_LOW_PLAYER.getId())){
			return new EqLowSliderAction(actionID);
		}
		
		// Relative knob. Each message moves the high EQ poti up by a speed that depends on how
		// soon the message follows the start of the current burst, clamped at the poti's maximum.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_EQ_HIGH_PLAYER_RELATIVE_FORWARD.getId())){
			final SimpleAction eqHighRelForward = new SimpleAction(UMMIDIActionsEnum_New.ACTION_EQ_HIGH_PLAYER_RELATIVE_FORWARD.id){
				// Looked up on the first call with that call's playerID and reused by every later
				// call on this instance, together with the maximum read at that time.
				PotiAbstract poti;
				public int maximum;
				public int speed = 1;
				// Marks the start of the current burst. It is moved only when a message arrives
				// 250 ms or more after it.
				public long oldtime = 0;
				public int maxtimediff = 250;
				
				@Override
				public void actionPerformed(int playerID) {
					if(poti==null){
						poti = UMActionMap_New_V2.getMixerChannel(playerID).getEqHighPoti();
						maximum = poti.getMaximum();
					}

					long time = System.currentTimeMillis();
					long timediff = time-oldtime;
					// Speed is 250 divided by the time since the burst start, so it falls as the
					// burst goes on: 10 ms after the start gives 25, 50 ms gives 5, 200 ms gives
					// 1. Math.max turns a 0 ms gap into 1, which avoids a division by zero and
					// gives speed 250.
					if (timediff < maxtimediff){
						speed = (int)(maxtimediff/Math.max(1, timediff));
						
					}
					else{
						// A gap of 250 ms or more starts a new burst at this message, with speed 1
						// for it.
						speed = 1;
						oldtime = time;	
					}

					// Clamps before setting: a value of 120 with speed 10 and maximum 127 becomes
					// 127, not 130.
					int value = (poti.getValue()+speed>maximum ? maximum : poti.getValue()+speed);
					poti.setValue(value);
				}
			};
			return eqHighRelForward;
		}
		
		// Same acceleration as the forward knob, but it subtracts and clamps at the minimum: a
		// value of 5 with speed 8 and minimum 0 becomes 0.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_EQ_HIGH_PLAYER_RELATIVE_BACKWARD.getId())){
			final SimpleAction eqHighRelBackward = new SimpleAction(UMMIDIActionsEnum_New.ACTION_EQ_HIGH_PLAYER_RELATIVE_BACKWARD.id){
				PotiAbstract poti;
				public int minimum;
				public int speed = 1;
				public long oldtime = 0;
				public int maxtimediff = 250;
				
				@Override
				public void actionPerformed(int playerID) {
					if(poti==null){
						poti = UMActionMap_New_V2.getMixerChannel(playerID).getEqHighPoti();
						minimum = poti.getMinimum();
					}

					long time = System.currentTimeMillis();
					long timediff = time-oldtime;
					if(timediff < maxtimediff){
						speed = (int)(maxtimediff/Math.max(1, timediff));
					}
					else{
						speed = 1;
						oldtime = time;						
					}

					int value = (poti.getValue()-speed<minimum ? minimum : poti.getValue()-speed);
					poti.setValue(value);
				}
			};
			return eqHighRelBackward;
		}
		
		// Mid EQ relative forward. It uses the same burst speed rule and caches the poti on the
		// first call.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_EQ_MID_PLAYER_RELATIVE_FORWARD.getId())){
			final SimpleAction eqMidRelForward = new SimpleAction(UMMIDIActionsEnum_New.ACTION_EQ_MID_PLAYER_RELATIVE_FORWARD.id){
				PotiAbstract poti;
				public int maximum;
				public int speed = 1;
				public long oldtime = 0;
				public int maxtimediff = 250;
				
				@Override
				public void actionPerformed(int playerID) {
					if(poti==null){
						poti = UMActionMap_New_V2.getMixerChannel(playerID).getEqMidPoti();
						maximum = poti.getMaximum();
					}

					long time = System.currentTimeMillis();
					long timediff = time-oldtime;
					if(timediff < maxtimediff){
						speed = (int)(maxtimediff/Math.max(1, timediff));
					}
					else{
						speed = 1;
						oldtime = time;
					}

					int value = (poti.getValue()+speed>maximum ? maximum : poti.getValue()+speed);
					poti.setValue(value);
				}
			};
			return eqMidRelForward;
		}
		
		// Mid EQ relative backward. The poti is cached on the first call and the value is clamped
		// at the minimum.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_EQ_MID_PLAYER_RELATIVE_BACKWARD.getId())){
			final SimpleAction eqMidRelBackward = new SimpleAction(UMMIDIActionsEnum_New.ACTION_EQ_MID_PLAYER_RELATIVE_BACKWARD.id){
				PotiAbstract poti;
				public int minimum;
				public int speed = 1;
				public long oldtime = 0;
				public int maxtimediff = 250;
				
				@Override
				public void actionPerformed(int playerID) {
					if(poti==null){
						poti = UMActionMap_New_V2.getMixerChannel(playerID).getEqMidPoti();
						minimum = poti.getMinimum();
					}

					long time = System.currentTimeMillis();
					long timediff = time - oldtime;
					if ( timediff < maxtimediff){
						speed = (int)(maxtimediff/Math.max(1, timediff));
					}	
					else{
						speed = 1;
						oldtime = time;			
					}

					int value = (poti.getValue()-speed<minimum ? minimum : poti.getValue()-speed);
					poti.setValue(value);
				}
			};
			return eqMidRelBackward;
		}
		
		// Low EQ relative forward, same rule and caching.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_EQ_LOW_PLAYER_RELATIVE_FORWARD.getId())){
			final SimpleAction eqLowRelForward = new SimpleAction(UMMIDIActionsEnum_New.ACTION_EQ_LOW_PLAYER_RELATIVE_FORWARD.id){
				PotiAbstract poti;
				public int maximum;
				public int speed = 1;
				public long oldtime = 0;
				public int maxtimediff = 250;
				
				@Override
				public void actionPerformed(int playerID) {
					if(poti==null){
						poti = UMActionMap_New_V2.getMixerChannel(playerID).getEqLowPoti();
						maximum = poti.getMaximum();
					}

					long time = System.currentTimeMillis();
					long timediff = time-oldtime;
					if (timediff < maxtimediff){
						speed = (int)(maxtimediff/Math.max(1, timediff));
					}
					else{
						speed = 1;
						oldtime = time;						
					}

					int value = (poti.getValue()+speed>maximum ? maximum : poti.getValue()+speed);
					poti.setValue(value);
				}
			};
			return eqLowRelForward;
		}
		
		// Low EQ relative backward, same rule and caching.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_EQ_LOW_PLAYER_RELATIVE_BACKWARD.getId())){
			final SimpleAction eqLowRelBackward = new SimpleAction(UMMIDIActionsEnum_New.ACTION_EQ_LOW_PLAYER_RELATIVE_BACKWARD.id){
				PotiAbstract poti;
				public int minimum;
				public int speed = 1;
				public long oldtime = 0;
				public int maxtimediff = 250;
				
				@Override
				public void actionPerformed(int playerID) {
					if(poti==null){
						poti = UMActionMap_New_V2.getMixerChannel(playerID).getEqLowPoti();
						minimum = poti.getMinimum();
					}

					long time = System.currentTimeMillis();
					long timediff = time - oldtime;
					if ( timediff < maxtimediff){
						speed = (int)(maxtimediff/Math.max(1, timediff));
					}
					else{
						speed = 1;
						oldtime = time;			
					}

					int value = (poti.getValue()-speed<minimum ? minimum : poti.getValue()-speed);
					poti.setValue(value);
				}
			};
			return eqLowRelBackward;
		}
		
		// Kill buttons. The plain action clicks to toggle, _ON clicks only when not selected and
		// _OFF only when selected, all using doClick()'s default press time.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_EQ_HIGH_PLAYER_KILL.getId())){
			SimpleAction eqHighKill = new SimpleAction(UMMIDIActionsEnum_New.ACTION_EQ_HIGH_PLAYER_KILL.id){
				@Override
				public void actionPerformed(int playerID) {
					UMActionMap_New_V2.getMixerChannel(playerID).getEqHighKillButton().doClick();
				}
			};
			return eqHighKill;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_EQ_HIGH_PLAYER_KILL_ON.getId())){
			SimpleAction eqHighKillOn = new SimpleAction(UMMIDIActionsEnum_New.ACTION_EQ_HIGH_PLAYER_KILL_ON.id){
				@Override
				public void actionPerformed(int playerID) {
					if(!UMActionMap_New_V2.getMixerChannel(playerID).getEqHighKillButton().isSelected()){
						UMActionMap_New_V2.getMixerChannel(playerID).getEqHighKillButton().doClick();
					}
				}
			};
			return eqHighKillOn;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_EQ_HIGH_PLAYER_KILL_OFF.getId())){
			SimpleAction eqHighKillOff = new SimpleAction(UMMIDIActionsEnum_New.ACTION_EQ_HIGH_PLAYER_KILL_OFF.id){
				@Override
				public void actionPerformed(int playerID) {
					if(UMActionMap_New_V2.getMixerChannel(playerID).getEqHighKillButton().isSelected()){
						UMActionMap_New_V2.getMixerChannel(playerID).getEqHighKillButton().doClick();
					}
				}
			};
			return eqHighKillOff;
		}
		
		
		// Mid-band kill in the same three forms.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_EQ_MID_PLAYER_KILL.getId())){
			SimpleAction eqMidKill = new SimpleAction(UMMIDIActionsEnum_New.ACTION_EQ_MID_PLAYER_KILL.id){
				@Override
				public void actionPerformed(int playerID) {
					UMActionMap_New_V2.getMixerChannel(playerID).getEqMidKillButton().doClick();
				}
			};
			return eqMidKill;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_EQ_MID_PLAYER_KILL_ON.getId())){
			SimpleAction eqMidKillOn = new SimpleAction(UMMIDIActionsEnum_New.ACTION_EQ_MID_PLAYER_KILL_ON.id){
				@Override
				public void actionPerformed(int playerID) {
					if(!UMActionMap_New_V2.getMixerChannel(playerID).getEqMidKillButton().isSelected()){
						UMActionMap_New_V2.getMixerChannel(playerID).getEqMidKillButton().doClick();
					}
				}
			};
			return eqMidKillOn;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_EQ_MID_PLAYER_KILL_OFF.getId())){
			SimpleAction eqMidKillOff = new SimpleAction(UMMIDIActionsEnum_New.ACTION_EQ_MID_PLAYER_KILL_OFF.id){
				@Override
				public void actionPerformed(int playerID) {
					if(UMActionMap_New_V2.getMixerChannel(playerID).getEqMidKillButton().isSelected()){
						UMActionMap_New_V2.getMixerChannel(playerID).getEqMidKillButton().doClick();
					}
				}
			};
			return eqMidKillOff;
		}
		
		
		// Low-band kill in the same three forms.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_EQ_LOW_PLAYER_KILL.getId())){
			SimpleAction eqLowKill = new SimpleAction(UMMIDIActionsEnum_New.ACTION_EQ_LOW_PLAYER_KILL.id){
				@Override
				public void actionPerformed(int playerID) {
					UMActionMap_New_V2.getMixerChannel(playerID).getEqLowKillButton().doClick();
				}
			};
			return eqLowKill;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_EQ_LOW_PLAYER_KILL_ON.getId())){
			SimpleAction eqLowKillOn = new SimpleAction(UMMIDIActionsEnum_New.ACTION_EQ_LOW_PLAYER_KILL_ON.id){
				@Override
				public void actionPerformed(int playerID) {
					if(!UMActionMap_New_V2.getMixerChannel(playerID).getEqLowKillButton().isSelected()){
						UMActionMap_New_V2.getMixerChannel(playerID).getEqLowKillButton().doClick();
					}
				}
			};
			return eqLowKillOn;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_EQ_LOW_PLAYER_KILL_OFF.getId())){
			SimpleAction eqLowKillOff = new SimpleAction(UMMIDIActionsEnum_New.ACTION_EQ_LOW_PLAYER_KILL_OFF.id){
				@Override
				public void actionPerformed(int playerID) {
					if(UMActionMap_New_V2.getMixerChannel(playerID).getEqLowKillButton().isSelected()){
						UMActionMap_New_V2.getMixerChannel(playerID).getEqLowKillButton().doClick();
					}
				}
			};
			return eqLowKillOff;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_FX_FLANGER_PLAYER.getId())){
			return new FlangerSliderAction(actionID);
		}
		
		// Unlike the EQ knobs, the flanger, cutoff and resonance relative actions fetch the poti
		// and its bound again on every call, so each message acts on the channel of the playerID
		// it carries.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_FX_FLANGER_PLAYER_RELATIVE_FORWARD.getId())){
			final SimpleAction fxFlangerRelForward = new SimpleAction(actionID){
				PotiAbstract poti;
				public int maximum;	
				public int speed = 1;
				public long oldtime = 0;
				public int maxtimediff = 250;
				
				@Override
				public void actionPerformed(int playerID) {
					// Looked up again for this call's player.
					poti = UMActionMap_New_V2.getMixerChannel(playerID).getFlangerPoti();
					maximum = poti.getMaximum();
					
					long time = System.currentTimeMillis();
					long timediff = time-oldtime;
					// The speed rule is the one traced on the high EQ knob: 250 divided by the
					// time since the burst began, with 1 after a pause of 250 ms or more.
					if(timediff<maxtimediff){
						speed = (int)(maxtimediff/Math.max(1, timediff));
					}
					else{
						speed = 1;
						oldtime = time;				
					}

					int value = (poti.getValue()+speed>maximum ? maximum : poti.getValue()+speed);
					poti.setValue(value);
				}
			};
			return fxFlangerRelForward;
		}
		
		// Flanger backward fetches the poti and minimum on every call and clamps at that minimum.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_FX_FLANGER_PLAYER_RELATIVE_BACKWARD.getId())){
			final SimpleAction fxFlangerRelBackward = new SimpleAction(UMMIDIActionsEnum_New.ACTION_FX_FLANGER_PLAYER_RELATIVE_BACKWARD.id){
				PotiAbstract poti;
				public int minimum;
				public int speed = 1;
				public long oldtime = 0;
				public int maxtimediff = 250;
				
				@Override
				public void actionPerformed(int playerID) {
					poti = UMActionMap_New_V2.getMixerChannel(playerID).getFlangerPoti();
					minimum = poti.getMinimum();
					
					long time = System.currentTimeMillis();
					long timediff = time - oldtime;
					if ( timediff < maxtimediff){
						speed = (int)(maxtimediff/Math.max(1, timediff));
					}
					else{
						speed = 1;
						oldtime = time;	
					}

					int value = (poti.getValue()-speed<minimum ? minimum : poti.getValue()-speed);
					poti.setValue(value);
				}
			};
			return fxFlangerRelBackward;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_FX_CUTOFF_PLAYER.getId())){
			return new CutOffSliderAction(actionID);
		}
		
		// Cutoff relative forward, with the per-call poti lookup.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_FX_CUTOFF_PLAYER_RELATIVE_FORWARD.getId())){
			final SimpleAction fxCutoffRelForward = new SimpleAction(UMMIDIActionsEnum_New.ACTION_FX_CUTOFF_PLAYER_RELATIVE_FORWARD.id){
				PotiAbstract poti;
				public int maximum;
				public int speed = 1;
				public long oldtime = 0;
				public int maxtimediff = 250;
				
				@Override
				public void actionPerformed(int playerID) {
					poti = UMActionMap_New_V2.getMixerChannel(playerID).getCutoffPoti();
					maximum = poti.getMaximum();
					
					long time = System.currentTimeMillis();
					long timediff = time-oldtime;
					if(timediff<maxtimediff){
						speed = (int)(maxtimediff/Math.max(1, timediff));
					}
					else{
						speed = 1;
						oldtime = time;					
					}

					int value = (poti.getValue()+speed>maximum ? maximum : poti.getValue()+speed);
					poti.setValue(value);
				}
			};
			return fxCutoffRelForward;
		}
		
		// Cutoff relative backward, with the per-call poti lookup.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_FX_CUTOFF_PLAYER_RELATIVE_BACKWARD.getId())){
			final SimpleAction fxCutoffRelBackward = new SimpleAction(UMMIDIActionsEnum_New.ACTION_FX_CUTOFF_PLAYER_RELATIVE_BACKWARD.id){	
				PotiAbstract poti;
				public int minimum;
				public int speed = 1;
				public long oldtime = 0;
				public int maxtimediff = 250;
				
				@Override
				public void actionPerformed(int playerID) {
					poti = UMActionMap_New_V2.getMixerChannel(playerID).getCutoffPoti();
					minimum = poti.getMinimum();
					
					long time = System.currentTimeMillis();
					long timediff = time - oldtime;
					if ( timediff < maxtimediff){
						speed = (int)(maxtimediff/Math.max(1, timediff));
					}
					else{
						speed = 1;
						oldtime = time;					
					}

					int value = (poti.getValue()-speed<minimum ? minimum: poti.getValue()-speed);
					poti.setValue(value);
				}
			};
			return fxCutoffRelBackward;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_FX_RESONANCE_PLAYER.getId())){
			return new ResonanceSliderAction(actionID);
		}
		
		// Resonance relative forward, with the per-call poti lookup.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_FX_RESONANCE_PLAYER_RELATIVE_FORWARD.getId())){
			final SimpleAction fxResonanceRelForward = new SimpleAction(UMMIDIActionsEnum_New.ACTION_FX_RESONANCE_PLAYER_RELATIVE_FORWARD.id){	
				PotiAbstract poti;
				public int maximum;
				public int speed = 1;
				public long oldtime = 0;
				public int maxtimediff = 250;
				
				@Override
				public void actionPerformed(int playerID) {
					poti = UMActionMap_New_V2.getMixerChannel(playerID).getResonancePoti();
					maximum = poti.getMaximum();

					long time = System.currentTimeMillis();
					long timediff = time-oldtime;
					if ( timediff < maxtimediff){
						speed = (int)(maxtimediff/Math.max(1, timediff));
					}
					else{
						speed = 1;
						oldtime = time;					
					}
					
					int value = (poti.getValue()+speed>maximum ? maximum : poti.getValue()+speed);
					poti.setValue(value);
				}
			};
			return fxResonanceRelForward;
		}
		
		// Resonance relative backward, with the per-call poti lookup.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_FX_RESONANCE_PLAYER_RELATIVE_BACKWARD.getId())){
			final SimpleAction fxResonanceRelBackward = new SimpleAction(UMMIDIActionsEnum_New.ACTION_FX_RESONANCE_PLAYER_RELATIVE_BACKWARD.id){	
				PotiAbstract poti;
				public int minimum;	
				public int speed = 1;
				public long oldtime = 0;
				public int maxtimediff = 250;
				
				@Override
				public void actionPerformed(int playerID) {
					poti = UMActionMap_New_V2.getMixerChannel(playerID).getResonancePoti();
					minimum = poti.getMinimum();

					long time = System.currentTimeMillis();
					long timediff = time - oldtime;
					if ( timediff < maxtimediff){
						speed = (int)(maxtimediff/Math.max(1, timediff));
					}
					else{
						speed = 1;
						oldtime = time;
					}

					int value = (poti.getValue()-speed<minimum ? minimum : poti.getValue()-speed);
					poti.setValue(value);
				}
			};
			return fxResonanceRelBackward;
		}

		// The flanger, cutoff and resonance on/off buttons follow the same pattern: a plain click,
		// click only if off, click only if on.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_FX_FLANGER_PLAYER_ONOFF.getId())){
			SimpleAction fxFlangerOnOff = new SimpleAction(UMMIDIActionsEnum_New.ACTION_FX_FLANGER_PLAYER_ONOFF.id){
				@Override
				public void actionPerformed(int playerID) {
					UMActionMap_New_V2.getMixerChannel(playerID).getFlangerOnOffButton().doClick();
				}
			};
			return fxFlangerOnOff;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_FX_FLANGER_PLAYER_ONOFF_ON.getId())){
			SimpleAction fxFlangerOnOff_On = new SimpleAction(UMMIDIActionsEnum_New.ACTION_FX_FLANGER_PLAYER_ONOFF_ON.id){
				@Override
				public void actionPerformed(int playerID) {
					if(!UMActionMap_New_V2.getMixerChannel(playerID).getFlangerOnOffButton().isSelected()){						
						UMActionMap_New_V2.getMixerChannel(playerID).getFlangerOnOffButton().doClick();
					}
				}
			};
			return fxFlangerOnOff_On;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_FX_FLANGER_PLAYER_ONOFF_OFF.getId())){
			SimpleAction fxFlangerOnOff_Off = new SimpleAction(UMMIDIActionsEnum_New.ACTION_FX_FLANGER_PLAYER_ONOFF_OFF.id){
				@Override
				public void actionPerformed(int playerID) {
					if(UMActionMap_New_V2.getMixerChannel(playerID).getFlangerOnOffButton().isSelected()){
						UMActionMap_New_V2.getMixerChannel(playerID).getFlangerOnOffButton().doClick();
					}
				}
			};
			return fxFlangerOnOff_Off;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_FX_CUTOFF_PLAYER_ONOFF.getId())){
			SimpleAction fxCutOffOnOff = new SimpleAction(UMMIDIActionsEnum_New.ACTION_FX_CUTOFF_PLAYER_ONOFF.id){
				@Override
				public void actionPerformed(int playerID) {
					UMActionMap_New_V2.getMixerChannel(playerID).getCutoffOnOffButton().doClick();
				}
			};
			return fxCutOffOnOff;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_FX_CUTOFF_PLAYER_ONOFF_ON.getId())){
			SimpleAction fxCutOffOnOff_On = new SimpleAction(UMMIDIActionsEnum_New.ACTION_FX_CUTOFF_PLAYER_ONOFF_ON.id){
				@Override
				public void actionPerformed(int playerID) {
					if(!UMActionMap_New_V2.getMixerChannel(playerID).getCutoffOnOffButton().isSelected()){
						UMActionMap_New_V2.getMixerChannel(playerID).getCutoffOnOffButton().doClick();
					}
				}
			};
			return fxCutOffOnOff_On;
		}

		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_FX_CUTOFF_PLAYER_ONOFF_OFF.getId())){
			SimpleAction fxCutOffOnOff_Off = new SimpleAction(UMMIDIActionsEnum_New.ACTION_FX_CUTOFF_PLAYER_ONOFF_OFF.id){
				@Override
				public void actionPerformed(int playerID) {
					if(UMActionMap_New_V2.getMixerChannel(playerID).getCutoffOnOffButton().isSelected()){
						UMActionMap_New_V2.getMixerChannel(playerID).getCutoffOnOffButton().doClick();
					}
				}
			};
			return fxCutOffOnOff_Off;
		}

		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_FX_RESONANCE_PLAYER_ONOFF.getId())){
			SimpleAction fxResonanceOnOff = new SimpleAction(UMMIDIActionsEnum_New.ACTION_FX_RESONANCE_PLAYER_ONOFF.id){
				@Override
				public void actionPerformed(int playerID) {
					UMActionMap_New_V2.getMixerChannel(playerID).getResonanceOnOffButton().doClick();
				}
			};
			return fxResonanceOnOff;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_FX_RESONANCE_PLAYER_ONOFF_ON.getId())){
			SimpleAction fxResonanceOnOff_On = new SimpleAction(UMMIDIActionsEnum_New.ACTION_FX_RESONANCE_PLAYER_ONOFF_ON.id){
				@Override 
				public void actionPerformed(int playerID) {
					if(!UMActionMap_New_V2.getMixerChannel(playerID).getResonanceOnOffButton().isSelected()){
						UMActionMap_New_V2.getMixerChannel(playerID).getResonanceOnOffButton().doClick();
					}
				}
			};
			return fxResonanceOnOff_On;
		}

		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_FX_RESONANCE_PLAYER_ONOFF_OFF.getId())){
			SimpleAction fxResonanceOnOff_Off = new SimpleAction(UMMIDIActionsEnum_New.ACTION_FX_RESONANCE_PLAYER_ONOFF_OFF.id){
				@Override
				public void actionPerformed(int playerID) {
					if(UMActionMap_New_V2.getMixerChannel(playerID).getResonanceOnOffButton().isSelected()){
						UMActionMap_New_V2.getMixerChannel(playerID).getResonanceOnOffButton().doClick();
					}
				}
			};
			return fxResonanceOnOff_Off;
		}

		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_PAN_PLAYER.getId())){
			return new PanSliderAction(actionID);
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_MONITOR_PLAYER.getId())){
			return new MonitorSliderAction(actionID);
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_GAIN_PLAYER.getId())){
			return new PlayerGainSliderAction(actionID);
		}
		
		// Pan forward re-reads the poti on every call, while pan backward below caches it on first
		// use.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_PAN_PLAYER_RELATIVE_FORWARD.getId())){
			final SimpleAction panForward = new SimpleAction(UMMIDIActionsEnum_New.ACTION_PAN_PLAYER_RELATIVE_FORWARD.id){
				PotiAbstract poti;
				public int maximum;
				public int speed = 1;
				public long oldtime = 0;
				public int maxtimediff = 250;
				
				@Override
				public void actionPerformed(int playerID) {
					// Fresh lookup for this call's mixer channel.
					poti = UMActionMap_New_V2.getMixerChannel(playerID).getPanPoti();
					maximum = poti.getMaximum();	
						
					long time = System.currentTimeMillis();
					long timediff = time - oldtime;
					if ( timediff < maxtimediff){
						speed = (int)(maxtimediff/Math.max(1, timediff));
					}
					else{
						speed = 1;
						oldtime = time;	
					}
					
					int value = (poti.getValue()+speed>maximum ? maximum : poti.getValue()+speed);
					poti.setValue(value);
				}
			};
			return panForward;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_PAN_PLAYER_RELATIVE_BACKWARD.getId())){
			final SimpleAction panBackward = new SimpleAction(UMMIDIActionsEnum_New.ACTION_PAN_PLAYER_RELATIVE_BACKWARD.id){	
				PotiAbstract poti;
				public int minimum;
				public int speed = 1;
				public long oldtime = 0;
				public int maxtimediff = 250;
				
				@Override
				public void actionPerformed(int playerID) {
					// Poti and minimum are cached on the first call, as with the EQ knobs.
					if(poti==null){
						poti = UMActionMap_New_V2.getMixerChannel(playerID).getPanPoti();
						minimum = poti.getMinimum();
					}

					long time = System.currentTimeMillis();
					long timediff = time - oldtime;
					if ( timediff < maxtimediff){
						speed = (int)(maxtimediff/Math.max(1, timediff));
					}
					else{
						speed = 1;
						oldtime = time;	
					}

					int value = (poti.getValue()-speed<minimum ? minimum : poti.getValue()-speed);
					poti.setValue(value);
				}
			};
			return panBackward;
		}
		
		// The monitor and gain relative knobs cache the poti on first use, like the EQ knobs.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_MONITOR_PLAYER_RELATIVE_FORWARD.getId())){
			final SimpleAction monForward = new SimpleAction(UMMIDIActionsEnum_New.ACTION_MONITOR_PLAYER_RELATIVE_FORWARD.id){
				PotiAbstract poti;
				public int maximum;
				public int speed = 1;
				public long oldtime = 0;
				public int maxtimediff = 250;

				@Override
				public void actionPerformed(int playerID) {
					if(poti==null){
						poti = UMActionMap_New_V2.getMixerChannel(playerID).getMonitorPoti();
						maximum = poti.getMaximum();
					}

					long time = System.currentTimeMillis();
					long timediff = time-oldtime;
					if (timediff < maxtimediff){
						speed = (int)(maxtimediff/Math.max(1, timediff));
					}
					else{
						speed = 1;
						oldtime = time;
					}

					int value = (poti.getValue()+speed>maximum ? maximum : poti.getValue()+speed);
					poti.setValue(value);
				}
			};
			return monForward;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_MONITOR_PLAYER_RELATIVE_BACKWARD.getId())){
			final SimpleAction monBackward = new SimpleAction(UMMIDIActionsEnum_New.ACTION_MONITOR_PLAYER_RELATIVE_BACKWARD.id){
				PotiAbstract poti;
				public int minimum;
				public int speed = 1;
				public long oldtime = 0;
				public int maxtimediff = 250;
				
				@Override
				public void actionPerformed(int playerID) {
					if(poti==null){
						poti = UMActionMap_New_V2.getMixerChannel(playerID).getMonitorPoti();
						minimum = poti.getMinimum();
					}

					long time = System.currentTimeMillis();
					long timediff = time - oldtime;
					if ( timediff < maxtimediff){
						speed = (int)(maxtimediff/Math.max(1, timediff));
					}
					else{
						speed = 1;
						oldtime = time;				
					}

					int value = (poti.getValue()-speed<minimum ? minimum : poti.getValue()-speed);
					poti.setValue(value);
				}
			};
			return monBackward;
		}	
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_GAIN_PLAYER_RELATIVE_FORWARD.getId())){
			final SimpleAction gainForward = new SimpleAction(UMMIDIActionsEnum_New.ACTION_GAIN_PLAYER_RELATIVE_FORWARD.id){
				PotiAbstract poti;
				public int maximum;
				public int speed = 1;
				public long oldtime = 0;
				public int maxtimediff = 250;
				
				@Override
				public void actionPerformed(int playerID) {
					if(poti==null){
						poti = UMActionMap_New_V2.getMixerChannel(playerID).getGainPoti();
						maximum = poti.getMaximum();
					}

					long time = System.currentTimeMillis();
					long timediff = time - oldtime;
					if ( timediff < maxtimediff){
						speed = (int)(maxtimediff/Math.max(1, timediff));
					}
					else{
						speed = 1;
						oldtime = time;
					}

					int value = (poti.getValue()+speed>maximum ? maximum : poti.getValue()+speed);
					poti.setValue(value);
				}
			};
			return gainForward;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_GAIN_PLAYER_RELATIVE_BACKWARD.getId())){
			final SimpleAction gainBackward = new SimpleAction(UMMIDIActionsEnum_New.ACTION_GAIN_PLAYER_RELATIVE_BACKWARD.id){
				PotiAbstract poti;
				public int minimum;
				public int speed = 1;
				public long oldtime = 0;
				public int maxtimediff = 250;
				
				
				@Override
				public void actionPerformed(int playerID) {
					if(poti==null){
						poti = UMActionMap_New_V2.getMixerChannel(playerID).getGainPoti();
						minimum = poti.getMinimum();
					}

					long time = System.currentTimeMillis();
					long timediff = time - oldtime;
					if ( timediff < maxtimediff){
						speed = (int)(maxtimediff/Math.max(1, timediff));
					}
					else{
						speed = 1;
						oldtime = time;				
					}

					int value = (poti.getValue()-speed<minimum ? minimum : poti.getValue()-speed);
					poti.setValue(value);
				}
			};
			return gainBackward;
		}	
		
		// The monitor toggle is handed to invokeLater, while the _ON/_OFF variants read the state
		// and click on the calling thread. The channel comes from MixerPanel.getChannelByPlayer,
		// not from getMixerChannel.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_MONITORBUTTON_PLAYER.getId())){
			final SimpleAction monitorOnOff = new SimpleAction(UMMIDIActionsEnum_New.ACTION_MONITORBUTTON_PLAYER.id){
				@Override
				public void actionPerformed(final int playerID) {
					UMSwingUtilities.invokeLater(new Runnable(){
						@Override
						public void run(){
							MixerPanel.getInstance().getChannelByPlayer(playerID).getMonitorButton().doClick();
						}
					});
				}
			};
			return monitorOnOff;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_MONITORBUTTON_PLAYER_ON.getId())){
			final SimpleAction monitorOnOff_ON = new SimpleAction(UMMIDIActionsEnum_New.ACTION_MONITORBUTTON_PLAYER_ON.id){
				@Override
				public void actionPerformed(int playerID) {
					if(!MixerPanel.getInstance().getChannelByPlayer(playerID).getMonitorButton().isSelected()){
						MixerPanel.getInstance().getChannelByPlayer(playerID).getMonitorButton().doClick();
					}
				}
			};
			return monitorOnOff_ON;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_MONITORBUTTON_PLAYER_OFF.getId())){
			final SimpleAction monitorOnOff_Off = new SimpleAction(UMMIDIActionsEnum_New.ACTION_MONITORBUTTON_PLAYER_OFF.id){
				@Override
				public void actionPerformed(int playerID) {
					if(MixerPanel.getInstance().getChannelByPlayer(playerID).getMonitorButton().isSelected()){
						MixerPanel.getInstance().getChannelByPlayer(playerID).getMonitorButton().doClick();
					}
				}
			};
			return monitorOnOff_Off;
		}
		
		// Mute works like monitor, except that its plain toggle also clicks on the calling thread.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_MUTEBUTTON_PLAYER.getId())){
			final SimpleAction muteOnOff = new SimpleAction(UMMIDIActionsEnum_New.ACTION_MUTEBUTTON_PLAYER.id){
				@Override
				public void actionPerformed(int playerID) {
					MixerPanel.getInstance().getChannelByPlayer(playerID).getMuteButton().doClick();
				}
			};
			return muteOnOff;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_MUTEBUTTON_PLAYER_ON.getId())){
			final SimpleAction muteOnOff_ON = new SimpleAction(UMMIDIActionsEnum_New.ACTION_MUTEBUTTON_PLAYER_ON.id){
				@Override
				public void actionPerformed(int playerID) {
					if(!MixerPanel.getInstance().getChannelByPlayer(playerID).getMuteButton().isSelected()){
						MixerPanel.getInstance().getChannelByPlayer(playerID).getMuteButton().doClick();
					}
				}
			};
			return muteOnOff_ON;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_MUTEBUTTON_PLAYER_OFF.getId())){
			final SimpleAction muteOnOff_Off = new SimpleAction(UMMIDIActionsEnum_New.ACTION_MUTEBUTTON_PLAYER_OFF.id){
				@Override
				public void actionPerformed(int playerID) {
					if(MixerPanel.getInstance().getChannelByPlayer(playerID).getMuteButton().isSelected()){
						MixerPanel.getInstance().getChannelByPlayer(playerID).getMuteButton().doClick();
					}
				}
			};
			return muteOnOff_Off;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_MASTER_RECORDING_VOLUME.getId())){
			final RecordingVolumeSliderAction recordingVolume = new RecordingVolumeSliderAction(UMMIDIActionsEnum_New.ACTION_MASTER_RECORDING_VOLUME.id);
			return recordingVolume;
		}
		
		// Recording is a single toggle click; there is no on/off pair.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_MASTER_RECORDING_ON_OFF.getId())){
			final SimpleAction recordingOnOff = new SimpleAction(UMMIDIActionsEnum_New.ACTION_MASTER_RECORDING_ON_OFF.id){
				@Override
				public void actionPerformed(int playerID) {
					MasterEffectsPanel.getInstance().getRecordingPanel().getRecordButton().doClick();
				}
			};
			return recordingOnOff;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_MASTER_GAIN.getId())){
			final MasterGainSliderAction masterGain = new MasterGainSliderAction(UMMIDIActionsEnum_New.ACTION_MASTER_GAIN.id);
			return masterGain;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_MASTER_VOLUME.getId())){
			final MasterVolumeSliderAction masterVolume = new MasterVolumeSliderAction(UMMIDIActionsEnum_New.ACTION_MASTER_VOLUME.id);
			return masterVolume;
		}
		
		// Master mute comes in the same three forms as the channel mute.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_MASTER_MUTE.getId())){
			final SimpleAction masterMute = new SimpleAction(UMMIDIActionsEnum_New.ACTION_MASTER_MUTE.id){
				@Override
				public void actionPerformed(int playerID) {
					MasterEffectsPanel.getInstance().getVolumeGainPanel().getMuteButton().doClick();
				}
			};
			return masterMute;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_MASTER_MUTE_ON.getId())){
			final SimpleAction masterMuteOn = new SimpleAction(UMMIDIActionsEnum_New.ACTION_MASTER_MUTE_ON.id){
				@Override
				public void actionPerformed(int playerID) {
					if(!MasterEffectsPanel.getInstance().getVolumeGainPanel().getMuteButton().isSelected()){
						MasterEffectsPanel.getInstance().getVolumeGainPanel().getMuteButton().doClick();
					}
				}
			};
			return masterMuteOn;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_MASTER_MUTE_OFF.getId())){
			final SimpleAction masterMuteOff = new SimpleAction(UMMIDIActionsEnum_New.ACTION_MASTER_MUTE_OFF.id){
				@Override
				public void actionPerformed(int playerID) {
					if(MasterEffectsPanel.getInstance().getVolumeGainPanel().getMuteButton().isSelected()){
						MasterEffectsPanel.getInstance().getVolumeGainPanel().getMuteButton().doClick();
					}
				}
			};
			return masterMuteOff;
		}
		
		// The master EQ is a single toggle click on the inputs panel.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_MASTER_EQ_ON_OFF.getId())){
			final SimpleAction masterEqOnOff = new SimpleAction(UMMIDIActionsEnum_New.ACTION_MASTER_EQ_ON_OFF.id){
				@Override
				public void actionPerformed(int playerID){
					MasterEffectsPanel.getInstance().getInputsPanel().getEqButton().doClick();
				}
			};
			return masterEqOnOff;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_MASTER_AGC_VOLUME.getId())){
			final AGCVolumeSliderAction agcVolume = new AGCVolumeSliderAction(UMMIDIActionsEnum_New.ACTION_MASTER_AGC_VOLUME.id);
			return agcVolume;
		}
		
		// The AGC on/off button is clicked inside invokeLater.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_MASTER_AGC_ON_OFF.getId())){
			final SimpleAction agcOnOff = new SimpleAction(UMMIDIActionsEnum_New.ACTION_MASTER_AGC_ON_OFF.id){
				@Override
				public void actionPerformed(int playerID){
					UMSwingUtilities.invokeLater(new Runnable(){
						@Override
						public void run(){
							MasterEffectsPanel.getInstance().getAgcPanel().getAgcButton().doClick();
						}
					});
				}
			};
			return agcOnOff;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_VOLUME.getId())){
			return new SamplePlayerVolumeAction(actionID);
		}
		
		// Uses the samplePlayerWidget cached at the top of getActionByID and clicks its preview
		// button inside invokeLater.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_PREVIEWBUTTON.getId())){
			final SimpleAction previewSample = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_PREVIEWBUTTON.id){
				@Override
				public void actionPerformed(int playerID){
					UMSwingUtilities.invokeLater(new Runnable(){
						@Override
						public void run(){
							samplePlayerWidget.getPreviewButton().doClick();
						}
					});
				}
			};
			return previewSample;
		}
		
		// Plain slot 1 presses the slot exactly as SLOT1_ON does; only _OFF sends the release.
		// slots[0] must exist, and the array is the one cached on the first getActionByID call.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT1.getId())){
			final SimpleAction a1 = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT1.id){
				@Override
				public void actionPerformed(int playerID) {
					UMToggleButton b = slots[0];
					UMActionMap_New_V2._samplerSlotOn(b);
				}
			};
			return a1;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT1_ON.getId())){
			final SimpleAction a1_on = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT1_ON.id){
				@Override
				public void actionPerformed(int playerID) {
					UMToggleButton b = slots[0];
					UMActionMap_New_V2._samplerSlotOn(b);
				}
			};
			return a1_on;
		}
		
		// Sends the mouse release to slot 1, ending the press started by SLOT1 or SLOT1_ON.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT1_OFF.getId())){
			final SimpleAction a1_off = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT1_OFF.id){
				@Override
				public void actionPerformed(int playerID) {
					UMToggleButton b = slots[0];
					UMActionMap_New_V2._samplerSlotOff(b);
				}
			};
			return a1_off;
		}
		
		// Slot 2 uses index 1. Throughout this list the array index is the slot number minus one.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT2.getId())){
			final SimpleAction a2 = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT2.id){
				@Override
				public void actionPerformed(int playerID) {
					UMToggleButton b = slots[1];
					UMActionMap_New_V2._samplerSlotOn(b);
				}
			};
			return a2;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT2_ON.getId())){
			final SimpleAction a2_on = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT2_ON.id){
				@Override
				public void actionPerformed(int playerID) {
					UMToggleButton b = slots[1];
					UMActionMap_New_V2._samplerSlotOn(b);
				}
			};
			return a2_on;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT2_OFF.getId())){
			final SimpleAction a2_off = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT2_OFF.id){
				@Override
				public void actionPerformed(int playerID) {
					UMToggleButton b = slots[1];
					UMActionMap_New_V2._samplerSlotOff(b);
				}
			};
			return a2_off;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT3.getId())){
			final SimpleAction a3 = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT3.id){
				@Override
				public void actionPerformed(int playerID) {
					UMToggleButton b = slots[2];
					UMActionMap_New_V2._samplerSlotOn(b);
				}
			};
			return a3;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT3_ON.getId())){
			final SimpleAction a3_on = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT3_ON.id){
				@Override
				public void actionPerformed(int playerID) {
					UMToggleButton b = slots[2];
					UMActionMap_New_V2._samplerSlotOn(b);
				}
			};
			return a3_on;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT3_OFF.getId())){
			final SimpleAction a3_off = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT3_OFF.id){
				@Override
				public void actionPerformed(int playerID) {
					UMToggleButton b = slots[2];
					UMActionMap_New_V2._samplerSlotOff(b);
				}
			};
			return a3_off;
		}
		
		// Slot 4 uses index 3 with the same press/press/release split.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT4.getId())){
			final SimpleAction a4 = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT4.id){
				@Override
				public void actionPerformed(int playerID) {
					UMToggleButton b = slots[3];
					UMActionMap_New_V2._samplerSlotOn(b);
				}
			};
			return a4;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT4_ON.getId())){
			final SimpleAction a4_on = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT4_ON.id){
				@Override
				public void actionPerformed(int playerID) {
					UMToggleButton b = slots[3];
					UMActionMap_New_V2._samplerSlotOn(b);
				}
			};
			return a4_on;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT4_OFF.getId())){
			final SimpleAction a4_off = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT4_OFF.id){
				@Override
				public void actionPerformed(int playerID) {
					UMToggleButton b = slots[3];
					UMActionMap_New_V2._samplerSlotOff(b);
				}
			};
			return a4_off;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT5.getId())){
			final SimpleAction a5 = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT5.id){
				@Override
				public void actionPerformed(int playerID) {
					UMToggleButton b = slots[4];
					UMActionMap_New_V2._samplerSlotOn(b);
				}
			};
			return a5;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT5_ON.getId())){
			final SimpleAction a5_on = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT5_ON.id){
				@Override
				public void actionPerformed(int playerID) {
					UMToggleButton b = slots[4];
					UMActionMap_New_V2._samplerSlotOn(b);
				}
			};
			return a5_on;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT5_OFF.getId())){
			final SimpleAction a5_off = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT5_OFF.id){
				@Override
				public void actionPerformed(int playerID) {
					UMToggleButton b = slots[4];
					UMActionMap_New_V2._samplerSlotOff(b);
				}
			};
			return a5_off;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT6.getId())){
			final SimpleAction a6 = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT6.id){
				@Override
				public void actionPerformed(int playerID) {
					UMToggleButton b = slots[5];
					UMActionMap_New_V2._samplerSlotOn(b);
				}
			};
			return a6;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT6_ON.getId())){
			final SimpleAction a6_on = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT6_ON.id){
				@Override
				public void actionPerformed(int playerID) {
					UMToggleButton b = slots[5];
					UMActionMap_New_V2._samplerSlotOn(b);
				}
			};
			return a6_on;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT6_OFF.getId())){
			final SimpleAction a6_off = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT6_OFF.id){
				@Override
				public void actionPerformed(int playerID) {
					UMToggleButton b = slots[5];
					UMActionMap_New_V2._samplerSlotOff(b);
				}
			};
			return a6_off;
		}
		
		// Slot 7 uses index 6.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT7.getId())){
			final SimpleAction a7 = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT7.id){
				@Override
				public void actionPerformed(int playerID) {
					UMToggleButton b = slots[6];
					UMActionMap_New_V2._samplerSlotOn(b);
				}
			};
			return a7;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT7_ON.getId())){
			final SimpleAction a7_on = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT7_ON.id){
				@Override
				public void actionPerformed(int playerID) {
					UMToggleButton b = slots[6];
					UMActionMap_New_V2._samplerSlotOn(b);
				}
			};
			return a7_on;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT7_OFF.getId())){
			final SimpleAction a7_off = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT7_OFF.id){
				@Override
				public void actionPerformed(int playerID) {
					UMToggleButton b = slots[6];
					UMActionMap_New_V2._samplerSlotOff(b);
				}
			};
			return a7_off;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT8.getId())){
			final SimpleAction a8 = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT8.id){
				@Override
				public void actionPerformed(int playerID) {
					UMToggleButton b = slots[7];
					UMActionMap_New_V2._samplerSlotOn(b);
				}
			};
			return a8;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT8_ON.getId())){
			final SimpleAction a8_on = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT8_ON.id){
				@Override
				public void actionPerformed(int playerID) {
					UMToggleButton b = slots[7];
					UMActionMap_New_V2._samplerSlotOn(b);
				}
			};
			return a8_on;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT8_OFF.getId())){
			final SimpleAction a8_off = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT8_OFF.id){
				@Override
				public void actionPerformed(int playerID) {
					UMToggleButton b = slots[7];
					UMActionMap_New_V2._samplerSlotOff(b);
				}
			};
			return a8_off;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT9.getId())){
			final SimpleAction a9 = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT9.id){
				@Override
				public void actionPerformed(int playerID) {
					UMToggleButton b = slots[8];
					UMActionMap_New_V2._samplerSlotOn(b);
				}
			};
			return a9;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT9_ON.getId())){
			final SimpleAction a9_on = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT9_ON.id){
				@Override
				public void actionPerformed(int playerID) {
					UMToggleButton b = slots[8];
					UMActionMap_New_V2._samplerSlotOn(b);
				}
			};
			return a9_on;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT9_OFF.getId())){
			final SimpleAction a9_off = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT9_OFF.id){
				@Override
				public void actionPerformed(int playerID) {
					UMToggleButton b = slots[8];
					UMActionMap_New_V2._samplerSlotOff(b);
				}
			};
			return a9_off;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT10.getId())){
			final SimpleAction a10 = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT10.id){
				@Override
				public void actionPerformed(int playerID) {
					UMToggleButton b = slots[9];
					UMActionMap_New_V2._samplerSlotOn(b);
				}
			};
			return a10;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT10_ON.getId())){
			final SimpleAction a10_on = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT10_ON.id){
				@Override
				public void actionPerformed(int playerID) {
					UMToggleButton b = slots[9];
					UMActionMap_New_V2._samplerSlotOn(b);
				}
			};
			return a10_on;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT10_OFF.getId())){
			final SimpleAction a10_off = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT10_OFF.id){
				@Override
				public void actionPerformed(int playerID) {
					UMToggleButton b = slots[9];
					UMActionMap_New_V2._samplerSlotOff(b);
				}
			};
			return a10_off;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT11.getId())){
			final SimpleAction a11 = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT11.id){
				@Override
				public void actionPerformed(int playerID) {
					UMToggleButton b = slots[10];
					UMActionMap_New_V2._samplerSlotOn(b);
				}
			};
			return a11;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT11_ON.getId())){
			final SimpleAction a11_on = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT11_ON.id){
				@Override
				public void actionPerformed(int playerID) {
					UMToggleButton b = slots[10];
					UMActionMap_New_V2._samplerSlotOn(b);
				}
			};
			return a11_on;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT11_OFF.getId())){
			final SimpleAction a11_off = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT11_OFF.id){
				@Override
				public void actionPerformed(int playerID) {
					UMToggleButton b = slots[10];
					UMActionMap_New_V2._samplerSlotOff(b);
				}
			};
			return a11_off;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT12.getId())){
			final SimpleAction a12 = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT12.id){
				@Override
				public void actionPerformed(int playerID) {
					UMToggleButton b = slots[11];
					UMActionMap_New_V2._samplerSlotOn(b);
				}
			};
			return a12;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT12_ON.getId())){
			final SimpleAction a12_on = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT12_ON.id){
				@Override
				public void actionPerformed(int playerID) {
					UMToggleButton b = slots[11];
					UMActionMap_New_V2._samplerSlotOn(b);
				}
			};
			return a12_on;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT12_OFF.getId())){
			final SimpleAction a12_off = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT12_OFF.id){
				@Override
				public void actionPerformed(int playerID) {
					UMToggleButton b = slots[11];
					UMActionMap_New_V2._samplerSlotOff(b);
				}
			};
			return a12_off;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT13.getId())){
			final SimpleAction a13 = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT13.id){
				@Override
				public void actionPerformed(int playerID) {
					UMToggleButton b = slots[12];
					UMActionMap_New_V2._samplerSlotOn(b);
				}
			};
			return a13;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT13_ON.getId())){
			final SimpleAction a13_on = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT13_ON.id){
				@Override
				public void actionPerformed(int playerID) {
					UMToggleButton b = slots[12];
					UMActionMap_New_V2._samplerSlotOn(b);
				}
			};
			return a13_on;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT13_OFF.getId())){
			final SimpleAction a13_off = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT13_OFF.id){
				@Override
				public void actionPerformed(int playerID) {
					UMToggleButton b = slots[12];
					UMActionMap_New_V2._samplerSlotOff(b);
				}
			};
			return a13_off;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT14.getId())){
			final SimpleAction a14 = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT14.id){
				@Override
				public void actionPerformed(int playerID) {
					UMToggleButton b = slots[13];
					UMActionMap_New_V2._samplerSlotOn(b);
				}
			};
			return a14;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT14_ON.getId())){
			final SimpleAction a14_on = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT14_ON.id){
				@Override
				public void actionPerformed(int playerID) {
					UMToggleButton b = slots[13];
					UMActionMap_New_V2._samplerSlotOn(b);
				}
			};
			return a14_on;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT14_OFF.getId())){
			final SimpleAction a14_off = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT14_OFF.id){
				@Override
				public void actionPerformed(int playerID) {
					UMToggleButton b = slots[13];
					UMActionMap_New_V2._samplerSlotOff(b);
				}
			};
			return a14_off;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT15.getId())){
			final SimpleAction a15 = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT15.id){
				@Override
				public void actionPerformed(int playerID) {
					UMToggleButton b = slots[14];
					UMActionMap_New_V2._samplerSlotOn(b);
				}
			};
			return a15;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT15_ON.getId())){
			final SimpleAction a15_on = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT15_ON.id){
				@Override
				public void actionPerformed(int playerID) {
					UMToggleButton b = slots[14];
					UMActionMap_New_V2._samplerSlotOn(b);
				}
			};
			return a15_on;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT15_OFF.getId())){
			final SimpleAction a15_off = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT15_OFF.id){
				@Override
				public void actionPerformed(int playerID) {
					UMToggleButton b = slots[14];
					UMActionMap_New_V2._samplerSlotOff(b);
				}
			};
			return a15_off;
		}
		
		// Slot 16 uses index 15, so the cached array must hold at least 16 slot buttons.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT16.getId())){
			final SimpleAction a16 = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT16.id){
				@Override
				public void actionPerformed(int playerID) {
					UMToggleButton b = slots[15];
					UMActionMap_New_V2._samplerSlotOn(b);
				}
			};
			return a16;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT16_ON.getId())){
			final SimpleAction a16_on = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT16_ON.id){
				@Override
				public void actionPerformed(int playerID) {
					UMToggleButton b = slots[15];
					UMActionMap_New_V2._samplerSlotOn(b);
				}
			};
			return a16_on;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT16_OFF.getId())){
			final SimpleAction a16_off = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT16_OFF.id){
				@Override
				public void actionPerformed(int playerID) {
					UMToggleButton b = slots[15];
					UMActionMap_New_V2._samplerSlotOff(b);
				}
			};
			return a16_off;
		}
		
		// Auto DJ and next are single clicks on the mid channel's fading panel.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_AUTODJ.getId())){
			final SimpleAction autoDJ = new SimpleAction(UMMIDIActionsEnum_New.ACTION_AUTODJ.id){
				@Override
				public void actionPerformed(int playerID) {
					MixerPanel.getInstance().getMidChannel().getFadingPanel().getAutoDJButton().doClick();
				}
			};
			return autoDJ;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_NEXT_BUTTON.getId())){
			final SimpleAction next = new SimpleAction(UMMIDIActionsEnum_New.ACTION_NEXT_BUTTON.id){
				@Override
				public void actionPerformed(int playerID) {
					MixerPanel.getInstance().getMidChannel().getFadingPanel().getNextButton().doClick(); 
				}
			};
			return next;
		}
		
		// Plain spin forward uses the first special-effects widget for decks 1 and 2 and the
		// second for decks 3 and 4; other IDs do nothing. It clicks on the calling thread, while
		// the spin variants below hand their work to invokeLater.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SPECIALFX_SPIN_FORWARD.getId())){
			final SimpleAction action_specialFX_SpinForward = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SPECIALFX_SPIN_FORWARD.id){
				@Override
				public void actionPerformed(int playerID) {
					if(playerID == 1 || playerID == 2){
						WidgetManager.getInstance().getSpecialEffectsWidget().getEffectsPanel().getSpinForwardButton(playerID).doClick();	
					}
					else if(playerID == 3 || playerID == 4){
						WidgetManager.getInstance().getSpecialEffectsWidget2().getEffectsPanel().getSpinForwardButton(playerID).doClick();
					}
				}
			};
			return action_specialFX_SpinForward;
		}
		
		// Sets spin forward on or off directly instead of clicking, so repeated _ON messages keep
		// it on.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SPECIALFX_SPIN_FORWARD_ON.getId())){
			final SimpleAction action_specialFX_SpinForward_on = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SPECIALFX_SPIN_FORWARD_ON.id){
				@Override
				public void actionPerformed(final int playerID) {
					UMSwingUtilities.invokeLater(new Runnable(){
						@Override
						public void run(){
							if(playerID == 1 || playerID == 2){
								WidgetManager.getInstance().getSpecialEffectsWidget().getEffectsPanel().setSpinForward(true,playerID);	
							}
							else if(playerID == 3 || playerID == 4){
								WidgetManager.getInstance().getSpecialEffectsWidget2().getEffectsPanel().setSpinForward(true,playerID);
							}
						}
					});
				}
			};
			return action_specialFX_SpinForward_on;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SPECIALFX_SPIN_FORWARD_OFF.getId())){
			final SimpleAction action_specialFX_SpinForward_off = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SPECIALFX_SPIN_FORWARD_OFF.id){
				@Override
				public void actionPerformed(final int playerID) {
					UMSwingUtilities.invokeLater(new Runnable(){
						@Override
						public void run(){
							if(playerID == 1 || playerID == 2){
								WidgetManager.getInstance().getSpecialEffectsWidget().getEffectsPanel().setSpinForward(false,playerID);	
							}
							else if(playerID == 3 || playerID == 4){
								WidgetManager.getInstance().getSpecialEffectsWidget2().getEffectsPanel().setSpinForward(false,playerID);
							}
						}
					});
				}
			};
			return action_specialFX_SpinForward_off;
		}
		
		// Spin backward clicks inside invokeLater with the same split of decks between the two
		// widgets.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SPECIALFX_SPIN_BACKWARD.getId())){
			final SimpleAction action_specialFX_SpinBackward = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SPECIALFX_SPIN_BACKWARD.id){
				@Override
				public void actionPerformed(final int playerID) {
					UMSwingUtilities.invokeLater(new Runnable(){
						@Override
						public void run(){
							if(playerID == 1 || playerID == 2){
								WidgetManager.getInstance().getSpecialEffectsWidget().getEffectsPanel().getSpinBackwardButton(playerID).doClick();	
							}
							else if(playerID == 3 || playerID == 4){
								WidgetManager.getInstance().getSpecialEffectsWidget2().getEffectsPanel().getSpinBackwardButton(playerID).doClick();
							}
						}
					});
				}
			};
			return action_specialFX_SpinBackward;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SPECIALFX_SPIN_BACKWARD_ON.getId())){
			final SimpleAction action_specialFX_SpinBackward_on = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SPECIALFX_SPIN_BACKWARD_ON.id){
				@Override
				public void actionPerformed(final int playerID) {
					UMSwingUtilities.invokeLater(new Runnable(){
						@Override
						public void run(){
							if(playerID == 1 || playerID == 2){
								WidgetManager.getInstance().getSpecialEffectsWidget().getEffectsPanel().setSpinBackward(true,playerID);	
							}
							else if(playerID == 3 || playerID == 4){
								WidgetManager.getInstance().getSpecialEffectsWidget2().getEffectsPanel().setSpinBackward(true,playerID);
							}
						}
					});
				}
			};
			return action_specialFX_SpinBackward_on;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SPECIALFX_SPIN_BACKWARD_OFF.getId())){
			final SimpleAction action_specialFX_SpinBackward_off = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SPECIALFX_SPIN_BACKWARD_OFF.id){
				@Override
				public void actionPerformed(final int playerID) {
					UMSwingUtilities.invokeLater(new Runnable(){
						@Override
						public void run(){
							if(playerID == 1 || playerID == 2){
								WidgetManager.getInstance().getSpecialEffectsWidget().getEffectsPanel().setSpinBackward(false,playerID);	
							}
							else if(playerID == 3 || playerID == 4){
								WidgetManager.getInstance().getSpecialEffectsWidget2().getEffectsPanel().setSpinBackward(false,playerID);
							}
						}
					});
				}
			};
			return action_specialFX_SpinBackward_off;
		}
		
		// Beatgrid and brake clicks follow the same split of decks between the two widgets.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SPECIALFX_BEATGRID.getId())){
			final SimpleAction action_specialFX_Beatgrid = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SPECIALFX_BEATGRID.id){
				@Override
				public void actionPerformed(final int playerID) {
					UMSwingUtilities.invokeLater(new Runnable(){
						@Override
						public void run(){
							if(playerID == 1 || playerID == 2){
								WidgetManager.getInstance().getSpecialEffectsWidget().getEffectsPanel().getBeatgridButton(playerID).doClick();	
							}
							else if(playerID == 3 || playerID == 4){
								WidgetManager.getInstance().getSpecialEffectsWidget2().getEffectsPanel().getBeatgridButton(playerID).doClick();
							}
						}
					});
				}
			};
			return action_specialFX_Beatgrid;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SPECIALFX_BRAKE.getId())){
			final SimpleAction action_specialFX_Brake = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SPECIALFX_BRAKE.id){
				@Override
				public void actionPerformed(final int playerID) {
					UMSwingUtilities.invokeLater(new Runnable(){
						@Override
						public void run(){
							if(playerID == 1 || playerID == 2){
								WidgetManager.getInstance().getSpecialEffectsWidget().getEffectsPanel().getBrakeButton(playerID).doClick();	
							}
							else if(playerID == 3 || playerID == 4){
								WidgetManager.getInstance().getSpecialEffectsWidget2().getEffectsPanel().getBrakeButton(playerID).doClick();
							}
						}
					});
				}
			};
			return action_specialFX_Brake;
		}

		
		// Reverse-on first asks the first widget's reverse button for this playerID. Only if that
		// one is already selected does it try the second widget's button. It clicks whichever of
		// the two it finds unselected. The click is handed to invokeLater, but the check is not.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SPECIALFX_REVERSE_ON.getId())){
			final SimpleAction action_specialFX_reverse_on = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SPECIALFX_REVERSE_ON.id){
				@Override
				public void actionPerformed(final int playerID) {
					if(!WidgetManager.getInstance().getSpecialEffectsWidget().getEffectsPanel().getReverseButton(playerID).isSelected()){
						UMSwingUtilities.invokeLater(new Runnable(){
							@Override
							public void run(){
								WidgetManager.getInstance().getSpecialEffectsWidget().getEffectsPanel().getReverseButton(playerID).doClick();
							}
						});						
					}
					else if(!WidgetManager.getInstance().getSpecialEffectsWidget2().getEffectsPanel().getReverseButton(playerID).isSelected()){
						UMSwingUtilities.invokeLater(new Runnable(){
							@Override
							public void run(){
								WidgetManager.getInstance().getSpecialEffectsWidget2().getEffectsPanel().getReverseButton(playerID).doClick();
							}
						});						
					}
				}
			};
			return action_specialFX_reverse_on;
		}
		
		// Reverse-off clicks the first selected button it finds, checking the first widget before
		// the second.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SPECIALFX_REVERSE_OFF.getId())){
			final SimpleAction action_specialFX_reverse_off = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SPECIALFX_REVERSE_OFF.id){
				@Override
				public void actionPerformed(final int playerID) {
					if(WidgetManager.getInstance().getSpecialEffectsWidget().getEffectsPanel().getReverseButton(playerID).isSelected()){
						UMSwingUtilities.invokeLater(new Runnable(){
							@Override
							public void run(){
								WidgetManager.getInstance().getSpecialEffectsWidget().getEffectsPanel().getReverseButton(playerID).doClick();
							}
						});
					}
					else if(WidgetManager.getInstance().getSpecialEffectsWidget2().getEffectsPanel().getReverseButton(playerID).isSelected()){
						UMSwingUtilities.invokeLater(new Runnable(){
							@Override
							public void run(){
								WidgetManager.getInstance().getSpecialEffectsWidget2().getEffectsPanel().getReverseButton(playerID).doClick();
							}
						});						
					}
				}
			};
			return action_specialFX_reverse_off;
		}
		
		// Row navigation acts on whatever component has focus, regardless of playerID.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_TABLES_SELECT_NEXT_ROW.getId())){
			SimpleAction selectNextRowInFocusedComponent = new SimpleAction(UMMIDIActionsEnum_New.ACTION_TABLES_SELECT_NEXT_ROW.id){
				@Override
				public void actionPerformed(int playerID) {
					UMActionMap_New_V2.selectNextRowInFocusedComponent();
				}
			};
			return selectNextRowInFocusedComponent;
		}
		
		// Turns a stream of absolute values into row steps by comparing each value with the
		// previous one. Values 64 then 63 select the previous row; 63 then 63, or 63 then 70,
		// select the next row. The first value after the action is created always selects the next
		// row.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_TABLES_SELECT_NEXT_OR_PREVIOUS_ROW.getId())){
			AbstractValueAction action = new AbstractValueAction(actionID){
				// Per instance, and null until the first value arrives.
				Double lastValue = null;
				
				@Override
				public void setValue(double value) {
					if(lastValue!=null){
						if(value<lastValue){
							UMActionMap_New_V2.selectPreviousRowInFocusedComponent();
						}
						else{
							UMActionMap_New_V2.selectNextRowInFocusedComponent();
						}
					}
					else{
						UMActionMap_New_V2.selectNextRowInFocusedComponent();
					}
					
					// Stored after stepping, so each comparison is against the value just before
					// it.
					lastValue = value;				
				}
			};
			return action;
		}
		
		// Holding starts a 200 ms repeating timer whose first step comes at once; release stops
		// it.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_TABLES_SELECT_NEXT_ROW_ON.getId())){
			SimpleAction selectNextRowInFocusedComponent_On = new SimpleAction(UMMIDIActionsEnum_New.ACTION_TABLES_SELECT_NEXT_ROW_ON.id){
				@Override
				public void actionPerformed(int playerID) {
					// The timer is built without the playerID, since it only follows focus.
					if(!selectNextRowTimerHashmap.containsKey(playerID)){
						selectNextRowTimerHashmap.put(playerID,UMActionMap_New_V2.createSelectNextRowTimer());
					}
					if(!selectNextRowTimerHashmap.get(playerID).isRunning()){
						selectNextRowTimerHashmap.get(playerID).start();
					}
				}
			};
			return selectNextRowInFocusedComponent_On;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_TABLES_SELECT_NEXT_ROW_OFF.getId())){
			SimpleAction selectNextRowInFocusedComponent_Off = new SimpleAction(UMMIDIActionsEnum_New.ACTION_TABLES_SELECT_NEXT_ROW_OFF.id){
				@Override
				public void actionPerformed(int playerID) {
					if(!selectNextRowTimerHashmap.containsKey(playerID)){
						selectNextRowTimerHashmap.put(playerID,UMActionMap_New_V2.createSelectNextRowTimer());
					}
					if(selectNextRowTimerHashmap.get(playerID).isRunning()){
						selectNextRowTimerHashmap.get(playerID).stop();
					}
				}
			};
			return selectNextRowInFocusedComponent_Off;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_TABLES_SELECT_PREVIOUS_ROW.getId())){
			SimpleAction selectPreviousRowInFocusedComponent = new SimpleAction(UMMIDIActionsEnum_New.ACTION_TABLES_SELECT_PREVIOUS_ROW.id){
				@Override
				public void actionPerformed(int playerID) {
					UMActionMap_New_V2.selectPreviousRowInFocusedComponent();
				}
			};
			return selectPreviousRowInFocusedComponent;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_TABLES_SELECT_PREVIOUS_ROW_ON.getId())){
			SimpleAction selectPreviousRowInFocusedComponent_On = new SimpleAction(UMMIDIActionsEnum_New.ACTION_TABLES_SELECT_PREVIOUS_ROW_ON.id){
				@Override
				public void actionPerformed(int playerID) {
					if(!selectPreviousRowTimerHashmap.containsKey(playerID)){
						selectPreviousRowTimerHashmap.put(playerID,UMActionMap_New_V2.createSelectPreviousRowTimer());
					}
					if(!selectPreviousRowTimerHashmap.get(playerID).isRunning()){
						selectPreviousRowTimerHashmap.get(playerID).start();
					}
				}
			};
			return selectPreviousRowInFocusedComponent_On;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_TABLES_SELECT_PREVIOUS_ROW_OFF.getId())){
			SimpleAction selectPreviousRowInFocusedComponent_Off = new SimpleAction(UMMIDIActionsEnum_New.ACTION_TABLES_SELECT_PREVIOUS_ROW_OFF.id){
				@Override
				public void actionPerformed(int playerID) {
					if(!selectPreviousRowTimerHashmap.containsKey(playerID)){
						selectPreviousRowTimerHashmap.put(playerID,UMActionMap_New_V2.createSelectPreviousRowTimer());
					}
					if(selectPreviousRowTimerHashmap.get(playerID).isRunning()){
						selectPreviousRowTimerHashmap.get(playerID).stop();
					}
				}
			};
			return selectPreviousRowInFocusedComponent_Off;
		}
		
		
		// Adds the focused table's selection to this player's playlist or to the waitlist, see
		// addFileToPlaylist.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_TABLES_ADD_SELECTED_FILE_TO_PLAYLIST.getId())){
			SimpleAction addSelectedFile = new SimpleAction(UMMIDIActionsEnum_New.ACTION_TABLES_ADD_SELECTED_FILE_TO_PLAYLIST.id){
				@Override
				public void actionPerformed(int playerID) {
					UMActionMap_New_V2.addFileToPlaylist(playerID);
				}
			};
			return addSelectedFile;
		}
		
		// Loads the focused table's selected file into this player; when the groups tree has
		// focus, it opens or closes the selected group instead.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_TABLES_LOAD_SELECTED_FILE_TO_PLAYER.getId())){
			SimpleAction loadSelectedFile = new SimpleAction(UMMIDIActionsEnum_New.ACTION_TABLES_LOAD_SELECTED_FILE_TO_PLAYER.id){
				@Override
				public void actionPerformed(int playerID) {
					UMActionMap_New_V2.loadSelectedFileFromFocusedTableIntoPlayer(playerID);
				}
			};
			return loadSelectedFile;
		}
		
		// Press half of the add-or-load button. It starts the 500 ms one-shot timer unless that
		// timer is already running. If the button is still held when the timer fires, the file is
		// loaded and fileIsLoadedHashmap records it.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_TABLES_ADD_OR_LOAD_SELECTED_FILE_ON.getId())){
			SimpleAction addOrLoadSelectedFile_on = new SimpleAction(actionID){
				@Override
				public void actionPerformed(int playerID) {
					if(!loadSelectedPlayListFileTimerHashmap.containsKey(playerID)){
						loadSelectedPlayListFileTimerHashmap.put(playerID,UMActionMap_New_V2.createLoadSelectedPlayListFileTimer(playerID));
					}
					if(!loadSelectedPlayListFileTimerHashmap.get(playerID).isRunning()){
						loadSelectedPlayListFileTimerHashmap.get(playerID).start();
					}
				}
			};
			return addOrLoadSelectedFile_on;
		}
		
		// Release half. It stops the timer, then adds the file only if the timer had not fired.
		// Released after 300 ms: the timer stops unfired, the flag is false, and the file is
		// added. Released after 700 ms: the load has already happened, the flag is true, and
		// nothing is added.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_TABLES_ADD_OR_LOAD_SELECTED_FILE_OFF.getId())){
			SimpleAction addOrLoadSelectedFile_off = new SimpleAction(UMMIDIActionsEnum_New.ACTION_TABLES_ADD_OR_LOAD_SELECTED_FILE_OFF.id){
				@Override
				public void actionPerformed(int playerID) {
					if(!loadSelectedPlayListFileTimerHashmap.containsKey(playerID)){
						loadSelectedPlayListFileTimerHashmap.put(playerID,UMActionMap_New_V2.createLoadSelectedPlayListFileTimer(playerID));
					}
					// Seeds the flag so that the Boolean read below finds a value even on a
					// release that comes without a prior press.
					if(!fileIsLoadedHashmap.containsKey(playerID)){
						fileIsLoadedHashmap.put(playerID,false);
					}
					if(loadSelectedPlayListFileTimerHashmap.get(playerID).isRunning()){
						loadSelectedPlayListFileTimerHashmap.get(playerID).stop();
					}
					// Fetches a fresh add action through getActionByID and runs it with the same
					// playerID.
					if(fileIsLoadedHashmap.get(playerID) == false){
						((SimpleAction)UMActionMap_New_V2.getActionByID(UMMIDIActionsEnum_New.ACTION_TABLES_ADD_SELECTED_FILE_TO_PLAYLIST.id)).actionPerformed(playerID);
					}
					// Reset for the next press, whichever branch ran.
					fileIsLoadedHashmap.put(playerID, false);
				}
			};
			return addOrLoadSelectedFile_off;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_TABLES_MOVE_FILE_UP.getId())){
			final SimpleAction action_moveFileUp = new SimpleAction(UMMIDIActionsEnum_New.ACTION_TABLES_MOVE_FILE_UP.id){
				@Override
				public void actionPerformed(int playerID) {
					// Move up and move down work only on a focused PlayListTable_AC. The component
					// is captured before invokeLater, so the move applies to the table that had
					// focus when the message came.
					final Component focusedComponent = UMFocusTraversalPolicy.getInstance().getFocusedComponent();
					if(focusedComponent != null && focusedComponent instanceof PlayListTable_AC){
						UMSwingUtilities.invokeLater(new Runnable(){
							@Override
							public void run(){
								((PlayListTable_AC)focusedComponent).moveFileUp();
							}
						});
					}
				}
			};
			return action_moveFileUp;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_TABLES_MOVE_FILE_DOWN.getId())){
			final SimpleAction action_moveFileDown = new SimpleAction(UMMIDIActionsEnum_New.ACTION_TABLES_MOVE_FILE_DOWN.id){
				@Override
				public void actionPerformed(int playerID) {
					final Component focusedComponent = UMFocusTraversalPolicy.getInstance().getFocusedComponent();
					if(focusedComponent != null && focusedComponent instanceof PlayListTable_AC){
						UMSwingUtilities.invokeLater(new Runnable(){
							@Override
							public void run(){
								((PlayListTable_AC)focusedComponent).moveFileDown();
							}
						});
					}
				}
			};
			return action_moveFileDown;
		}
		
		// On a focused PlayListTable_AC this calls setFilterEnabled(false); other focused
		// components are left alone.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_TABLES_REMOVE_SELECTED_FILE_FROM_PLAYLISTTABLE.getId())){
			SimpleAction removeSelectedFile = new SimpleAction(UMMIDIActionsEnum_New.ACTION_TABLES_REMOVE_SELECTED_FILE_FROM_PLAYLISTTABLE.id){
				@Override
				public void actionPerformed(int playerID) {
					UMActionMap_New_V2.removeSelectedFileFromPlaylistTable();
				}
			};
			return removeSelectedFile;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_TABLES_SWITCH_SINGLE_CONTINIOUS.getId())){
			SimpleAction action_switchSingleContinous = new SimpleAction(UMMIDIActionsEnum_New.ACTION_TABLES_SWITCH_SINGLE_CONTINIOUS.id){
				@Override
				public void actionPerformed(int playerID) {
					Component focusedComponent = UMFocusTraversalPolicy.getInstance().getFocusedComponent();
					// Tests for PlayListTable specifically, not the wider PlayListTable_AC, and
					// clicks its panel's single/continuous button.
					if(focusedComponent != null && focusedComponent instanceof PlayListTable){
						((PlayListTable)focusedComponent).getPlayListPanel().getSingleContinuousButton().doClick();
					}
				}
			};
			return action_switchSingleContinous;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_TABLES_SWITCH_PARTY_DJ_MODE.getId())){
			SimpleAction action_switchPartyDJMode = new SimpleAction(UMMIDIActionsEnum_New.ACTION_TABLES_SWITCH_PARTY_DJ_MODE.id){
				@Override
				public void actionPerformed(int playerID) {
					// Party DJ mode is a click on the wait-list widget's button.
					WidgetManager.getInstance().getWaitListWidget().getPartyDjButton().doClick();
				}
			};
			return action_switchPartyDJMode;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_FATREE_OPEN_OR_CLOSE_TREEPATH.getId())){
			SimpleAction openOrCloseTreePath = new SimpleAction(UMMIDIActionsEnum_New.ACTION_FATREE_OPEN_OR_CLOSE_TREEPATH.id){
				@Override
				public void actionPerformed(int playerID) {
					// Opens the selected group if it is collapsed and closes it if it is expanded.
					UMActionMap_New_V2.openOrCloseSelectedFileArchiveGroup();
				}
			};
			return openOrCloseTreePath;
		}
		
		// The file-archive additions act on the archive panel's current selection. The playlist 1
		// and 2 variants fix the target; the plain one uses playerID.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_FA_TABLE_ADD_SELECTED_TRACK_TO_WISHLIST_LAST.getId())){
			SimpleAction faTableAddFilesToWishlistLast = new SimpleAction(UMMIDIActionsEnum_New.ACTION_FA_TABLE_ADD_SELECTED_TRACK_TO_WISHLIST_LAST.id){
				@Override
				public void actionPerformed(int playerID) {
					FileArchivePanel.getInstance().addSelectedToWishlistLast();
				}
			};
			return faTableAddFilesToWishlistLast;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_FA_TABLE_ADD_SELECTED_TRACK_TO_WAITLIST_LAST.getId())){
			SimpleAction faTableAddFilesToWaitlistLast = new SimpleAction(UMMIDIActionsEnum_New.ACTION_FA_TABLE_ADD_SELECTED_TRACK_TO_WAITLIST_LAST.id){
				@Override
				public void actionPerformed(int playerID) {
					FileArchivePanel.getInstance().addSelectedToWaitlistLast();
				}
			};
			return faTableAddFilesToWaitlistLast;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_FA_TABLE_ADD_SELECTED_TRACK_TO_PLAYLIST_1_LAST.getId())){
			SimpleAction faTableAddFilesToPlaylist_1 = new SimpleAction(UMMIDIActionsEnum_New.ACTION_FA_TABLE_ADD_SELECTED_TRACK_TO_PLAYLIST_1_LAST.id){
				@Override
				public void actionPerformed(int playerID) {
					FileArchivePanel.getInstance().addSelectedToPlaylist(1);
				}
			};
			return faTableAddFilesToPlaylist_1;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_FA_TABLE_ADD_SELECTED_TRACK_TO_PLAYLIST_2_LAST.getId())){
			SimpleAction faTableAddFilesToPlaylist_2 = new SimpleAction(UMMIDIActionsEnum_New.ACTION_FA_TABLE_ADD_SELECTED_TRACK_TO_PLAYLIST_2_LAST.id){
				@Override
				public void actionPerformed(int playerID) {
					FileArchivePanel.getInstance().addSelectedToPlaylist(2);
				}
			};
			return faTableAddFilesToPlaylist_2;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_FA_TABLE_ADD_SELECTED_TRACK_TO_PLAYLIST_LAST.getId())){
			SimpleAction faTableAddFilesToPlaylist = new SimpleAction(UMMIDIActionsEnum_New.ACTION_FA_TABLE_ADD_SELECTED_TRACK_TO_PLAYLIST_LAST.id){
				@Override
				public void actionPerformed(int playerID) {
					FileArchivePanel.getInstance().addSelectedToPlaylist(playerID);
				}
			};
			return faTableAddFilesToPlaylist;
		}
		
		// After moving focus, makes sure the newly focused table or tree has a selection, so row
		// navigation has a starting point.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_GENERAL_TRANSFER_FOCUS_FORWARD.getId())){
			SimpleAction transferFocusForward = new SimpleAction(UMMIDIActionsEnum_New.ACTION_GENERAL_TRANSFER_FOCUS_FORWARD.id){
				@Override
				public void actionPerformed(int playerID) {
					Component focusedcomponent = UMFocusTraversalPolicy.getInstance().getFocusedComponent();
					if(focusedcomponent != null){
						focusedcomponent.transferFocus();
					}
					// Runs even when no component had focus, in which case it finds nothing to
					// select.
					UMActionMap_New_V2.checkRowSelectionOfFocusedComponent();
				}
			};
			return transferFocusForward;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_GENERAL_TRANSFER_FOCUS_BACKWARD.getId())){
			SimpleAction transferFocusBackward = new SimpleAction(UMMIDIActionsEnum_New.ACTION_GENERAL_TRANSFER_FOCUS_BACKWARD.id){
				@Override
				public void actionPerformed(int playerID) {
					Component focusedcomponent = UMFocusTraversalPolicy.getInstance().getFocusedComponent();
					if(focusedcomponent != null){
						focusedcomponent.transferFocusBackward();
					}
					UMActionMap_New_V2.checkRowSelectionOfFocusedComponent();
				}
			};
			return transferFocusBackward;
		}
		
		// Mode forward and mode backward call ToolswitchPanel's restore methods rather than
		// stepping through the modes.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_GENERAL_MODE_FORWARD.getId())){
			SimpleAction modeForward = new SimpleAction(UMMIDIActionsEnum_New.ACTION_GENERAL_MODE_FORWARD.id){
				@Override
				public void actionPerformed(int playerID) {
					ToolswitchPanel.getInstance().restoreDefaultMode();
				}
			};
			return modeForward;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_GENERAL_MODE_BACKWARD.getId())){
			SimpleAction modeBackward = new SimpleAction(UMMIDIActionsEnum_New.ACTION_GENERAL_MODE_BACKWARD.id){
				@Override
				public void actionPerformed(int playerID) {
					ToolswitchPanel.getInstance().restoreModeAfterMaster();
				}
			};
			return modeBackward;
		}
		
		// The archive, mixer, master and inputs modes each come as a toggle, a click-if-off and a
		// click-if-on.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_GENERAL_MODE_ARCHIVE.getId())){
			SimpleAction modeArchive = new SimpleAction(UMMIDIActionsEnum_New.ACTION_GENERAL_MODE_ARCHIVE.id){
				@Override
				public void actionPerformed(int playerID) {
					ToolswitchPanel.getInstance().getArchiveButton().doClick();
				}
			};
			return modeArchive;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_GENERAL_MODE_ARCHIVE_ON.getId())){
			SimpleAction modeArchive_on = new SimpleAction(UMMIDIActionsEnum_New.ACTION_GENERAL_MODE_ARCHIVE_ON.id){
				@Override
				public void actionPerformed(int playerID) {
					if(!ToolswitchPanel.getInstance().getArchiveButton().isSelected()){
						ToolswitchPanel.getInstance().getArchiveButton().doClick();
					}
				}
			};
			return modeArchive_on;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_GENERAL_MODE_ARCHIVE_OFF.getId())){
			SimpleAction modeArchive_off = new SimpleAction(UMMIDIActionsEnum_New.ACTION_GENERAL_MODE_ARCHIVE_OFF.id){
				@Override
				public void actionPerformed(int playerID) {
					if(ToolswitchPanel.getInstance().getArchiveButton().isSelected()){			
						ToolswitchPanel.getInstance().getArchiveButton().doClick();
					}
				}
			};
			return modeArchive_off;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_GENERAL_MODE_MIXER.getId())){
			SimpleAction modeMixer = new SimpleAction(UMMIDIActionsEnum_New.ACTION_GENERAL_MODE_MIXER.id){
				@Override
				public void actionPerformed(int playerID) {
					ToolswitchPanel.getInstance().getMixerButton().doClick();
				}
			};
			return modeMixer;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_GENERAL_MODE_MIXER_ON.getId())){
			SimpleAction modeMixer_on = new SimpleAction(UMMIDIActionsEnum_New.ACTION_GENERAL_MODE_MIXER_ON.id){
				@Override
				public void actionPerformed(int playerID) {
					if(!ToolswitchPanel.getInstance().getMixerButton().isSelected()){
						ToolswitchPanel.getInstance().getMixerButton().doClick();
					}
				}
			};
			return modeMixer_on;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_GENERAL_MODE_MIXER_OFF.getId())){
			SimpleAction modeMixer_off = new SimpleAction(UMMIDIActionsEnum_New.ACTION_GENERAL_MODE_MIXER_OFF.id){
				@Override
				public void actionPerformed(int playerID) {
					if(ToolswitchPanel.getInstance().getMixerButton().isSelected()){
						ToolswitchPanel.getInstance().getMixerButton().doClick();
					}
				}
			};
			return modeMixer_off;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_GENERAL_MODE_MASTER.getId())){
			SimpleAction modeMaster = new SimpleAction(UMMIDIActionsEnum_New.ACTION_GENERAL_MODE_MASTER.id){
				@Override
				public void actionPerformed(int playerID) {
					ToolswitchPanel.getInstance().getMasterButton().doClick();
				}
			};
			return modeMaster;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_GENERAL_MODE_MASTER_ON.getId())){
			SimpleAction modeMaster_on = new SimpleAction(UMMIDIActionsEnum_New.ACTION_GENERAL_MODE_MASTER_ON.id){
				@Override
				public void actionPerformed(int playerID) {
					if(!ToolswitchPanel.getInstance().getMasterButton().isSelected()){
						ToolswitchPanel.getInstance().getMasterButton().doClick();
					}
				}
			};
			return modeMaster_on;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_GENERAL_MODE_MASTER_OFF.getId())){
			SimpleAction modeMaster_off = new SimpleAction(UMMIDIActionsEnum_New.ACTION_GENERAL_MODE_MASTER_OFF.id){
				@Override
				public void actionPerformed(int playerID) {
					if(ToolswitchPanel.getInstance().getMasterButton().isSelected()){
						ToolswitchPanel.getInstance().getMasterButton().doClick();
					}
				}
			};
			return modeMaster_off;
		}
		
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_GENERAL_MODE_INPUTS.getId())){
			SimpleAction modeInputs = new SimpleAction(UMMIDIActionsEnum_New.ACTION_GENERAL_MODE_INPUTS.id){
				@Override
				public void actionPerformed(int playerID) {
					ToolswitchPanel.getInstance().getInputsButton().doClick();
				}
			};
			return modeInputs;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_GENERAL_MODE_INPUTS_ON.getId())){
			SimpleAction modeInputs_on = new SimpleAction(UMMIDIActionsEnum_New.ACTION_GENERAL_MODE_INPUTS_ON.id){
				@Override
				public void actionPerformed(int playerID) {
					if(!ToolswitchPanel.getInstance().getInputsButton().isSelected()){
						ToolswitchPanel.getInstance().getInputsButton().doClick();
					}
				}
			};
			return modeInputs_on;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_GENERAL_MODE_INPUTS_OFF.getId())){
			SimpleAction modeInputs_off = new SimpleAction(UMMIDIActionsEnum_New.ACTION_GENERAL_MODE_INPUTS_OFF.id){
				@Override
				public void actionPerformed(int playerID) {
					if(ToolswitchPanel.getInstance().getInputsButton().isSelected()){
						ToolswitchPanel.getInstance().getInputsButton().doClick();
					}
				}
			};
			return modeInputs_off;
		}
		
		// The views for two playlists and for the waitlist are single clicks on their toolswitch
		// buttons.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_GENERAL_VIEW_2PLAYLIST.getId())){
			SimpleAction view2playlist = new SimpleAction(UMMIDIActionsEnum_New.ACTION_GENERAL_VIEW_2PLAYLIST.id){
				@Override
				public void actionPerformed(int playerID) {
					ToolswitchPanel.getInstance().getPlaylistsButton().doClick();
				}
			};
			return view2playlist;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_GENERAL_VIEW_WAITLIST.getId())){
			SimpleAction viewWaitlist = new SimpleAction(UMMIDIActionsEnum_New.ACTION_GENERAL_VIEW_WAITLIST.id){
				@Override
				public void actionPerformed(int playerID) {
					ToolswitchPanel.getInstance().getWaitlistButton().doClick();
				}
			};
			return viewWaitlist;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_GENERAL_TRANSFER_FOCUS_TO_FILEARCHIVE_TABLE.getId())){
			SimpleAction transferFocusToFileArchiveTable = new SimpleAction(UMMIDIActionsEnum_New.ACTION_GENERAL_TRANSFER_FOCUS_TO_FILEARCHIVE_TABLE.id){
				@Override
				public void actionPerformed(int playerID) {
					// Focus jumps to a fixed component, and checkRowSelectionOfFocusedComponent
					// then selects a first row, or the tree root, if nothing is selected.
					UMFocusTraversalPolicy.getInstance().setFocusTo(SolvaTo_GUI.getInstance().getSolvaToPanel().getFileArchivePanel().getFileArchiveTable());
					UMActionMap_New_V2.checkRowSelectionOfFocusedComponent();
				}
			};
			return transferFocusToFileArchiveTable;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_GENERAL_TRANSFER_FOCUS_TO_FILEARCHIVE_TREE.getId())){
			SimpleAction transferFocusToFileArchiveTree = new SimpleAction(UMMIDIActionsEnum_New.ACTION_GENERAL_TRANSFER_FOCUS_TO_FILEARCHIVE_TREE.id){
				@Override
				public void actionPerformed(int playerID) {
					UMFocusTraversalPolicy.getInstance().setFocusTo(WidgetManager.getInstance().getFileArchiveTreeWidget().getTree());
					UMActionMap_New_V2.checkRowSelectionOfFocusedComponent();
				}
			};
			return transferFocusToFileArchiveTree;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_GENERAL_TRANSFER_FOCUS_TO_WAITLIST.getId())){
			SimpleAction transferFocusToWaitlistTable = new SimpleAction(UMMIDIActionsEnum_New.ACTION_GENERAL_TRANSFER_FOCUS_TO_WAITLIST.id){
				@Override
				public void actionPerformed(int playerID) {
					// The wait-list and wish-list tables are focused through their getFocusable
					// component.
					UMFocusTraversalPolicy.getInstance().setFocusTo(WidgetManager.getInstance().getWaitListWidget().getTable().getFocusable());
					UMActionMap_New_V2.checkRowSelectionOfFocusedComponent();
				}
			};
			return transferFocusToWaitlistTable;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_GENERAL_TRANSFER_FOCUS_TO_WISHLIST.getId())){
			SimpleAction transferFocusToWishlistTable = new SimpleAction(UMMIDIActionsEnum_New.ACTION_GENERAL_TRANSFER_FOCUS_TO_WISHLIST.id){
				@Override
				public void actionPerformed(int playerID) {
					UMFocusTraversalPolicy.getInstance().setFocusTo(WidgetManager.getInstance().getWishListWidget().getTable().getFocusable());
					UMActionMap_New_V2.checkRowSelectionOfFocusedComponent();
				}
			};
			return transferFocusToWishlistTable;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_GENERAL_TRANSFER_FOCUS_TO_PLAYLIST1.getId())){
			SimpleAction transferFocusToPlaylistTable_1 = new SimpleAction(actionID){
				@Override
				public void actionPerformed(int playerID) {
					// Both PLAYLIST1 and PLAYLIST2 focus the playlist table of the deck given by
					// playerID; the number in the ID does not choose the deck.
					UMFocusTraversalPolicy.getInstance().setFocusTo(MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel().getPlaylistWidget().getTable());
					UMActionMap_New_V2.checkRowSelectionOfFocusedComponent();
				}
			};
			return transferFocusToPlaylistTable_1;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_GENERAL_TRANSFER_FOCUS_TO_PLAYLIST2.getId())){
			SimpleAction transferFocusToPlaylistTable_2 = new SimpleAction(actionID){
				@Override
				public void actionPerformed(int playerID) {
					UMFocusTraversalPolicy.getInstance().setFocusTo(MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel().getPlaylistWidget().getTable());
					UMActionMap_New_V2.checkRowSelectionOfFocusedComponent();
				}
			};
			return transferFocusToPlaylistTable_2;
		}
		
		// Moves keyboard focus into the archive's quick-search input.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_GENERAL_TRANSFER_FOCUS_TO_QUICKSEARCH.getId())){
			SimpleAction action = new SimpleAction(actionID){
				@Override
				public void actionPerformed(int playerID) {
					FileArchivePanel.getInstance().getQuickSearch().focusInput();
				}
			};
			return action;
		}
		
		// Normalize and analyse act on the archive panel's selected tracks.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_FA_TABLE_NORMALIZE_SELECTED_TRACKS.getId())){
			SimpleAction faAnalyseSelectedTracks = new SimpleAction(actionID){
				@Override
				public void actionPerformed(int playerID) {
					FileArchivePanel.getInstance().normalizeSelectedTracks();
				}
			};
			return faAnalyseSelectedTracks;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_FA_TABLE_ANALYSE_SELECTED_TRACKS.getId())){
			SimpleAction faAnalyseSelectedTracks = new SimpleAction(actionID){
				@Override
				public void actionPerformed(int playerID) {
					FileArchivePanel.getInstance().analyseSelectedTracks();
				}
			};
			return faAnalyseSelectedTracks;
		}
		
		// The tapper hands its result to the deck's BPM control. playerID here is not a parameter
		// of handleBPMSave; it resolves to a member inherited through BPMTapperAction.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_TAPPER_SOUNDPLAYER.getId())){
			BPMTapperAction action = new BPMTapperAction(){
				@Override
				public void handleBPMSave(BPMTappingResultObject bpmTappingResultObject) {
					MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel().getBpmControl().setBpm(bpmTappingResultObject.getBPM());
				}
			};
			return action;
		}
		
		// The preview-player tapper sets the preview player's BPM instead.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_PREVIEWPLAYER_TAPPER.getId())){
			BPMTapperAction action = new BPMTapperAction(){
				@Override
				public void handleBPMSave(BPMTappingResultObject bpmTappingResultObject) {
					PreviewPlayer.getInstance().setBpm(bpmTappingResultObject.getBPM());
				}
			};
			return action;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_PREVIEWPLAYER_START_STOP.getId())){
			final SimpleAction startStopPP = new SimpleAction(UMMIDIActionsEnum_New.ACTION_PREVIEWPLAYER_START_STOP.id){
				@Override
				public void actionPerformed(int playerID) {
					Component focusedComponent = UMFocusTraversalPolicy.getInstance().getFocusedComponent();
					// Runs the focused table's own "previewTrack" action with a null event.
					// Nothing happens when focus is elsewhere or the table has no such action.
					if(focusedComponent!=null && focusedComponent instanceof UMJTable){
						Action action = ((UMJTable)focusedComponent).getActionMap().get("previewTrack");
						if(action != null){
							action.actionPerformed(null);
						}
					}
				}
			};
			return startStopPP;
		}
		
		// Preview seek comes as single clicks and as held timers. The timers repeat every 200 ms,
		// starting at once.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_PREVIEWPLAYER_SEARCHFORWARD.getId())){
			final SimpleAction pp_searchForward = new SimpleAction(UMMIDIActionsEnum_New.ACTION_PREVIEWPLAYER_SEARCHFORWARD.id){
				@Override
				public void actionPerformed(int playerID) {
					PreviewPlayer.getInstance().getSeekForwardButton().doClick();
				}
			};
			return pp_searchForward;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_PREVIEWPLAYER_SEARCHFORWARD_ON.getId())){
			final SimpleAction pp_searchForward_on = new SimpleAction(UMMIDIActionsEnum_New.ACTION_PREVIEWPLAYER_SEARCHFORWARD_ON.id){
				@Override
				public void actionPerformed(int playerID) {
					// Created on first use by either _ON or _OFF and kept per playerID.
					if(!searchForwardTimer_PPHashmap.containsKey(playerID)){
						searchForwardTimer_PPHashmap.put(playerID, UMActionMap_New_V2.createSearchForwardTimer_PP());
					}
					if(!searchForwardTimer_PPHashmap.get(playerID).isRunning()){
						searchForwardTimer_PPHashmap.get(playerID).start();
					}
				}
			};
			return pp_searchForward_on;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_PREVIEWPLAYER_SEARCHFORWARD_OFF.getId())){
			final SimpleAction pp_searchForward_off = new SimpleAction(UMMIDIActionsEnum_New.ACTION_PREVIEWPLAYER_SEARCHFORWARD_OFF.id){
				@Override
				public void actionPerformed(int playerID) {
					if(!searchForwardTimer_PPHashmap.containsKey(playerID)){
						searchForwardTimer_PPHashmap.put(playerID, UMActionMap_New_V2.createSearchForwardTimer_PP());
					}
					if(searchForwardTimer_PPHashmap.get(playerID).isRunning()){
						searchForwardTimer_PPHashmap.get(playerID).stop();
					}
				}
			};
			return pp_searchForward_off;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_PREVIEWPLAYER_SEARCHBACKWARD.getId())){
			final SimpleAction pp_searchBackward = new SimpleAction(UMMIDIActionsEnum_New.ACTION_PREVIEWPLAYER_SEARCHBACKWARD.id){
				@Override
				public void actionPerformed(int playerID) {
					PreviewPlayer.getInstance().getSeekBackwardButton().doClick();
				}
			};
			return pp_searchBackward;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_PREVIEWPLAYER_SEARCHBACKWARD_ON.getId())){
			final SimpleAction pp_searchBackward_on = new SimpleAction(UMMIDIActionsEnum_New.ACTION_PREVIEWPLAYER_SEARCHBACKWARD_ON.id){
				@Override
				public void actionPerformed(int playerID) {
					if(!searchBackwardTimer_PPHashmap.containsKey(playerID)){
						searchBackwardTimer_PPHashmap.put(playerID, UMActionMap_New_V2.createSearchBackwardTimer_PP());
					}
					if(!searchBackwardTimer_PPHashmap.get(playerID).isRunning()){
						searchBackwardTimer_PPHashmap.get(playerID).start();
					}
				}
			};
			return pp_searchBackward_on;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_PREVIEWPLAYER_SEARCHBACKWARD_OFF.getId())){
			final SimpleAction pp_searchBackward_off = new SimpleAction(UMMIDIActionsEnum_New.ACTION_PREVIEWPLAYER_SEARCHBACKWARD_OFF.id){
				@Override
				public void actionPerformed(int playerID) {
					if(!searchBackwardTimer_PPHashmap.containsKey(playerID)){
						searchBackwardTimer_PPHashmap.put(playerID, UMActionMap_New_V2.createSearchBackwardTimer_PP());
					}
					if(searchBackwardTimer_PPHashmap.get(playerID).isRunning()){
						searchBackwardTimer_PPHashmap.get(playerID).stop();
					}
				}
			};
			return pp_searchBackward_off;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_PREVIEWPLAYER_TRACKFORWARD.getId())){
			final SimpleAction pp_trackForward = new SimpleAction(UMMIDIActionsEnum_New.ACTION_PREVIEWPLAYER_TRACKFORWARD.id){
				@Override
				public void actionPerformed(int playerID) {
					PreviewPlayer.getInstance().getNextTrackButton().doClick();
				}
			};
			return pp_trackForward;
		}
			
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_PREVIEWPLAYER_TRACKBACKWARD.getId())){
			final SimpleAction pp_trackBackward = new SimpleAction(UMMIDIActionsEnum_New.ACTION_PREVIEWPLAYER_TRACKBACKWARD.id){
				@Override
				public void actionPerformed(int playerID) {
					PreviewPlayer.getInstance().getPreviousTrackButton().doClick();
				}
			};
			return pp_trackBackward;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_PREVIEWPLAYER_VOLUME.getId())){
			return new PreviewPlayerVolumeSliderAction(actionID);
		}
		
		// Microphone output volume values go to Input1VolumeSliderAction.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_INPUTS_MIC_OUTPUT_VOLUME.getId())){
			final Input1VolumeSliderAction micVolume = new Input1VolumeSliderAction(UMMIDIActionsEnum_New.ACTION_INPUTS_MIC_OUTPUT_VOLUME.id);
			return micVolume;
		}
		
		// The inline slider actions supply only getPoti, which returns the registered JSlider. The
		// registry entry must be a JSlider for the cast to hold.
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_VIDEO_CROSSFADER.getId())){
			UMSliderAction_new sliderAction = new UMSliderAction_new(actionID){
				@Override
				public JSlider getPoti() {
					return (JSlider)ComponentRegistry.getInstance().getComponent(UMComponentTypeEnum.WIDGET_FADER_CROSSFADER_VIDEO.getType());
				}
			};
			return sliderAction;
		}
		
		if(actionID.equals(UMMIDIActionsEnum_New.ACTION_AUTODJ_FADING_DURATION.getId())){
			UMSliderAction_new sliderAction = new UMSliderAction_new(actionID){
				@Override
				public JSlider getPoti() {
					return (JSlider)ComponentRegistry.getInstance().getComponent(UMComponentTypeEnum.MIXER_FADER_FADINGDURATION.getType());
				}
			};
			return sliderAction;
		}

		// Reached for any ID without a branch above.
		return null;
	}

	/**
	 * Returns the player's JogwheelControlBase, creating and storing one on the first request; the
	 * stored instance's movement hooks do nothing.
	 */
	private static JogwheelControlBase getScratchManager(int playerID)
	{
		if (scratchManagers.containsKey(playerID))
			return scratchManagers.get(playerID);

		JogwheelControlBase sm = new JogwheelControlBase()
		{
			@Override
			protected void jogwheelMovedCDMode()
			{

			}

			@Override
			protected void jogwheelMovedVinylMode()
			{

			}
		};

		// Stored before returning, so every later call for the same player gets this same object.
		scratchManagers.put(playerID, sm);
		return sm;
	}

	/**
	 * Binds loopNumber into a new action. The slot index stays fixed, while playerID comes from
	 * each call, so one action instance serves any deck.
	 */
	private static Action _deleteLoopRange(final int loopNumber, String actionID)
	{


		Action deleteLoopRange = new SimpleAction(actionID) {

			@Override
			public void actionPerformed(int playerID) {
				deleteLoopRange(playerID, loopNumber);
			}

		};

		return deleteLoopRange;
	}

	/**
	 * Save runs on the calling thread, as delete does.
	 */
	private static Action _saveLoopRange(final int loopNumber, String actionID)
	{


		Action saveLoopRange = new SimpleAction(actionID) {

			@Override
			public void actionPerformed(int playerID) {
				saveLoopRange(playerID, loopNumber);
			}

		};

		return saveLoopRange;
	}

	/**
	 * Load is handed to invokeLater, unlike save and delete.
	 */
	private static Action _loadLoopRange(final int loopNumber, String actionID)
	{

		Action loadLoopRange = new SimpleAction(actionID) {

			@Override
			public void actionPerformed(final int playerID) {
				UMSwingUtilities.invokeLater(new Runnable()
				{

					@Override
					public void run() {
						loadLoopRange(playerID, loopNumber);
					}

				});

			}

		};

		return loadLoopRange;
	}

	/**
	 * Binds the cue index into an action that clears that cue on the deck given at call time.
	 */
	private static Action _createDeleteCuePointAction(final int cueNo, String actionID) {

		Action action_deleteCuepoint = new SimpleAction(actionID) {
			@Override
			public void actionPerformed(int playerID) {
				deleteCuePoint(playerID, cueNo);
			}
		};

		return action_deleteCuepoint;
	}

	private static Action _createSaveCuePointAction(final int cueNo, String actionID) {

		Action action_saveCuepoint = new SimpleAction(actionID) {
			@Override
			public void actionPerformed(int playerID) {
				// Saves directly through the deck panel on the calling thread.
				getSoundPlayerPanel(playerID).saveCuePoint(cueNo);
			}
		};

		return action_saveCuepoint;
	}

	private static Action _createLoadCuePointAction(final int cueNo, String actionID) {

		Action action_loadCuepoint = new SimpleAction(actionID) {
			@Override
			public void actionPerformed(final int playerID) {

				// Loading the cue is handed to invokeLater.
				UMSwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						getSoundPlayerPanel(playerID).loadCuePoint(cueNo);
					}
				});
			}
		};

		return action_loadCuepoint;
	}

	// simulates releasing the mouse on the sampler slot button
	private static void _samplerSlotOff(final UMToggleButton toggleButton)
	{
		// The synthetic event carries modifiers 0, position (1,1), click count 1, no popup trigger
		// and button 1. It is fed straight to processMouseEvent, so the button's mouse listeners
		// receive it like a real release.
		UMSwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				MouseEvent me = new MouseEvent(toggleButton, MouseEvent.MOUSE_RELEASED,  System.currentTimeMillis(), 0, 1, 1, 1, false, 1);
				toggleButton.processMouseEvent(me);
			}
		});
	}

	// simulates pressing the mouse on the sampler slot button
	private static void _samplerSlotOn(final UMToggleButton toggleButton)
	{
		// Sends only MOUSE_PRESSED. The matching release comes from _samplerSlotOff when an _OFF
		// action runs.
		UMSwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				MouseEvent me = new MouseEvent(toggleButton, MouseEvent.MOUSE_PRESSED,  System.currentTimeMillis(), 0, 1, 1, 1, false, 1);
				toggleButton.processMouseEvent(me);
			}
		});
	}

	/**
	 * Public lookup used by every deck action. The multi-player panel for playerID must exist.
	 */
	public static SoundPlayerPanel getSoundPlayerPanel(int playerID)
	{
		return MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel();
	}

	/**
	 * Players 1 and 3 map to the left channels and 2 to the right one. Every other ID, 4 or any
	 * unexpected value, gets the second right channel.
	 */
	private static ChannelMixerLeft getMixerChannel(int playerID)
	{
		if (playerID == 1)
		{
			return MixerPanel.getInstance().getLeftChannel();
		}
		else if (playerID == 2)
		{
			return MixerPanel.getInstance().getRightChannel();
		}
		else if (playerID == 3)
		{
			return MixerPanel.getInstance().getLeftChannelSecond();
		}
		else
		{
			return MixerPanel.getInstance().getRightChannelSecond();
		}
	}

	private static Timer createSearchForwardTimer(final int playerID, boolean repeats)
	{
		// Calls search(+searchDistance) on each tick. Initial delay 0 makes the first call come at
		// start, followed by one every 200 ms when repeats is true.
		Timer searchForwardTimer = new Timer(200, new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent e)
			{
				getSoundPlayerPanel(playerID).getSearchControl().search(searchDistance);
			}
		});
		searchForwardTimer.setInitialDelay(0);
		searchForwardTimer.setRepeats(repeats);

		return searchForwardTimer;
	}

	private static Timer createSearchBackwardTimer(final int playerID, boolean repeats)
	{
		// Backward search passes -searchDistance, which is -3.0 with the default value.
		Timer searchBackwardTimer = new Timer(200, new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent e)
			{
				getSoundPlayerPanel(playerID).getSearchControl().search(-searchDistance);
			}
		});
		searchBackwardTimer.setInitialDelay(0);
		searchBackwardTimer.setRepeats(repeats);

		return searchBackwardTimer;
	}

	private static Timer createFrameSearchBackwardTimer(final int playerID)
	{
		// No initial delay is set, so Swing's default of one period applies and the first step
		// comes 200 ms after start.
		Timer frameSearchBackwardTimer = new Timer(200, new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				getSoundPlayerPanel(playerID).getFrameSearchBackwardControl().step();
			}
		});
		frameSearchBackwardTimer.setRepeats(true);

		return frameSearchBackwardTimer;
	}

	private static Timer createFrameSearchForwardTimer(final int playerID)
	{
		Timer frameSearchForwardTimer = new Timer(200, new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				getSoundPlayerPanel(playerID).getFrameSearchForwardControl().step();
			}
		});
		frameSearchForwardTimer.setRepeats(true);

		return frameSearchForwardTimer;
	}


	/**
	 * Returns the stored [loopIn, loopOut] pair for the slot, or null when no file is loaded, the
	 * slot is absent from the map, or both ends are -1.
	 */
	private static long[] getLoopFromFile(int playerID, int loopNumber)
	{
		long[] lPoint = null;

		SoundPlayerPanel soundPlayerPanel = getSoundPlayerPanel(playerID);
		UMFileArchiveFile fileArchiveFile = soundPlayerPanel.getFileArchiveFile();

		if (fileArchiveFile == null)
			return null;

		// The map is read fresh from FileArchive for the deck's current file on each call.
		HashMap<Integer, long[]> loopPoints = FileArchive.getInstance().getLoopRanges(soundPlayerPanel.getFileArchiveFile());

		lPoint = loopPoints.get(loopNumber);

		// -1/-1 marks an empty loop slot
		if (lPoint != null && lPoint[0] == -1 && lPoint[1] == -1)
		{
			lPoint = null;
		}
		return lPoint;
	}

	/**
	 * Clears a slot by storing -1/-1 and then fires a SolvaToEvent with the slot number and the
	 * file. With no file loaded it returns before doing either.
	 */
	private static void deleteLoopRange(int playerID, int loopNumber)
	{
		SoundPlayerPanel soundPlayerPanel = getSoundPlayerPanel(playerID);
		UMFileArchiveFile fileArchiveFile = soundPlayerPanel.getFileArchiveFile();

		if (fileArchiveFile == null)
			return;

		// The same -1/-1 pair that getLoopFromFile turns back into null.
		long loopIn = -1;
		long loopOut = -1;

		FileArchive.getInstance().setLoopRange(fileArchiveFile, loopNumber, loopIn, loopOut);

		SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(soundPlayerPanel, 34, loopNumber, fileArchiveFile));
	}

	/**
	 * Entry point for the save actions. It resolves the deck and its file and returns silently
	 * when no file is loaded.
	 */
	private static void saveLoopRange(int playerID, int loopNumber)
	{
		SoundPlayerPanel soundPlayerPanel = getSoundPlayerPanel(playerID);

		UMFileArchiveFile fileArchiveFile = soundPlayerPanel.getFileArchiveFile();

		if (fileArchiveFile == null)
			return;

		saveLoopRange(loopNumber, soundPlayerPanel, fileArchiveFile);
	}

	/**
	 * Reads the deck's current loop in and out points and stores them under number. A negative
	 * number stores nothing and instead switches off the manual loop button, or, if that is
	 * already off, the auto-loop button. The callers in this class pass 0 to 7.
	 */
	private static void saveLoopRange(int number, SoundPlayerPanel soundPlayerPanel, UMFileArchiveFile fileArchiveFile)
	{
		long loopIn = -1;
		long loopOut = -1;

		loopIn = soundPlayerPanel.getPlaybackControl().getLoopIn();
		loopOut = soundPlayerPanel.getPlaybackControl().getLoopOut();

		if (number < 0)
		{
			if (soundPlayerPanel.getLoopButton().isSelected())
				soundPlayerPanel.getLoopButton().setSelected(false);
			else if (soundPlayerPanel.getAutoLoopButton().isSelected())
				soundPlayerPanel.getAutoLoopButton().setSelected(false);
		}
		else
		{
			FileArchive.getInstance().setLoopRange(fileArchiveFile, number, loopIn, loopOut);
		}

		// The event is fired in both branches, after the store or after the switch-off.
		SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(soundPlayerPanel, 34, number, fileArchiveFile));
	}

	/**
	 * Applies the slot to the deck and reports whether there was one to apply; the load-or-save
	 * action saves when this returns false.
	 */
	private static boolean loadLoopRange(int playerID, int loopNumber)
	{
		long [] lPoint = getLoopFromFile(playerID, loopNumber);

		if (lPoint != null)
		{
			getSoundPlayerPanel(playerID).loadLoopRange(lPoint);
			return true;
		}
		return false;
	}

	private static void loop(final int playerID, final LoopRange loopRange)
	{
		// Both calls run in the same Runnable, one right after the other.
		UMSwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				getSoundPlayerPanel(playerID).getLoopButton().setLoopRange(loopRange);
				getSoundPlayerPanel(playerID).getLoopButton().setSelected(true);
			}
		});
	}

	/**
	 * Clears the deck's cue position to -1 first, even when FileArchive then reports no change.
	 * The two events go out only when setCuePoint returns true.
	 */
	private static void deleteCuePoint(int playerID, int cuePointNo)
	{
		SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
		UMFileArchiveFile faf = sp.getFileArchiveFile();
		if (faf == null) return;

		sp.getPlaybackControl().setCuePosition(-1);
		if (FileArchive.getInstance().setCuePoint(faf, cuePointNo, -1))
		{
			SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(sp, 11, cuePointNo, faf));
			SolvaToEventManager.getInstance().fireEvent(new CuePointDeletedEvent(sp, faf, cuePointNo));
		}
	}
	/**
	 * Steps one row down in whichever of the three supported component types has focus, handing
	 * the step to invokeLater. With nothing focused it moves focus to the file archive's default
	 * component instead of stepping, so the next call has a target.
	 */
	private static void selectNextRowInFocusedComponent()
	{
		final Component focusedComponent = UMFocusTraversalPolicy.getInstance().getFocusedComponent();
		if (focusedComponent != null)
		{
			if (focusedComponent instanceof PlayListTable_AC)
			{
				UMSwingUtilities.invokeLater(new Runnable()
				{

					@Override
					public void run()
					{
						((PlayListTable_AC) focusedComponent).selectNextRow(true);
					}
				});
			}
			else if (focusedComponent instanceof FileArchiveTable)
			{
				UMSwingUtilities.invokeLater(new Runnable()
				{

					@Override
					public void run()
					{
						((FileArchiveTable) focusedComponent).selectNextRow(true);
					}
				});
			} else if (focusedComponent instanceof FileArchiveGroupsTree)
			{
				UMSwingUtilities.invokeLater(new Runnable()
				{

					@Override
					public void run()
					{
						((FileArchiveGroupsTree) focusedComponent).moveSelectionDown(true);
					}
				});
			}
		}
		else
		{
			UMFocusTraversalPolicy.getInstance().setFocusTo(FileArchivePanel.getInstance().getDefaultFocusComponent());
		}
	}

	/**
	 * Same dispatch upward, but with nothing focused it does nothing.
	 */
	private static void selectPreviousRowInFocusedComponent()
	{
		final Component focusedComponent = UMFocusTraversalPolicy.getInstance().getFocusedComponent();
		if (focusedComponent != null)
		{
			if (focusedComponent instanceof PlayListTable_AC)
			{
				UMSwingUtilities.invokeLater(new Runnable()
				{

					@Override
					public void run()
					{
						((PlayListTable_AC) focusedComponent).selectPreviousRow(true);
					}
				});
			}
			else if (focusedComponent instanceof FileArchiveTable)
			{
				UMSwingUtilities.invokeLater(new Runnable()
				{

					@Override
					public void run()
					{
						((FileArchiveTable) focusedComponent).selectPreviousRow(true);
					}
				});
			} else if (focusedComponent instanceof FileArchiveGroupsTree)
			{
				UMSwingUtilities.invokeLater(new Runnable()
				{

					@Override
					public void run()
					{
						((FileArchiveGroupsTree) focusedComponent).moveSelectionUp(true);
					}
				});
			}
		}
	}

	private static Timer createSelectNextRowTimer()
	{
		// Uses the default repeats setting, so it steps every 200 ms until stopped; initial delay
		// 0 gives the first step at start.
		Timer selectNextRowTimer = new Timer(200, new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent e)
			{
				selectNextRowInFocusedComponent();
			}
		});
		selectNextRowTimer.setInitialDelay(0);

		return selectNextRowTimer;
	}

	private static Timer createSelectPreviousRowTimer()
	{
		Timer selectPreviousRowTimer = new Timer(200, new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent e)
			{
				selectPreviousRowInFocusedComponent();
			}
		});
		selectPreviousRowTimer.setInitialDelay(0);

		return selectPreviousRowTimer;
	}

	/**
	 * Only a focused FileArchiveTable or WishListTable does anything, and the work is handed to
	 * invokeLater.
	 */
	private static void addFileToPlaylist(final int playerID)
	{
		Component focusedComponent = UMFocusTraversalPolicy.getInstance().getFocusedComponent();

		if (focusedComponent instanceof FileArchiveTable)
		{
			UMSwingUtilities.invokeLater(new Runnable()
			{

				@Override
				public void run()
				{
					// Waitlist mode sends the archive selection to the waitlist instead of the
					// player.
					if (SystemPreferences.getInstance().isWaitlistMode())
						FileArchivePanel.getInstance().addSelectedFilesToWaitList();
					else
						FileArchivePanel.getInstance().addSelectedFilesToPlayer(playerID);
				}
			});
		}
		else if (focusedComponent instanceof WishListTable)
		{
			UMSwingUtilities.invokeLater(new Runnable()
			{

				@Override
				public void run()
				{
					// Reads the wish list through WidgetManager rather than the focused component,
					// then takes its play-list files. A null or empty list ends the Runnable
					// before any change.
					WishListTable wishListTable = WidgetManager.getInstance().getWishListWidget().getWidgetPanel().getWishListTable();

					ArrayList<PlayListFile> files = wishListTable.getPlayListFiles();

					if (files == null || files.size() <= 0)
						return;

					if (SystemPreferences.getInstance().isWaitlistMode())
					{
						WaitListTable waitListTable = WidgetManager.getInstance().getWaitListWidget().getWidgetPanel().getWaitListTable();
						if (waitListTable != null)
						{
							waitListTable.addFiles(files);
							waitListTable.refresh();
						}
					}
					else
					{
						SoundPlayerPanel soundPlayerPanel = MultiSoundPlayerManager.getInstance()
								.getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel();

						if (soundPlayerPanel != null)
						{
							soundPlayerPanel.getPlayListPanel().getPlayListTable().addFiles(files);
							soundPlayerPanel.getPlayListPanel().getPlayListTable().refresh();
						}


					}
					// After the copy, the same files are marked with state false in the wish list
					// and the table is redrawn.
					wishListTable.setFilesState(files, false);
					wishListTable.refresh();
				}
			});
		}

	}

	/**
	 * Dispatches on the focused component. Play-list style tables load their selected file, the
	 * archive table hands off to its panel, and the groups tree opens or closes its selected
	 * group. The three tests are separate ifs, so a component that matched more than one type
	 * would run each matching branch.
	 */
	private static void loadSelectedFileFromFocusedTableIntoPlayer(int playerID) {
		Component focusedComponent = UMFocusTraversalPolicy.getInstance().getFocusedComponent();
		if (focusedComponent instanceof PlayListTable_AC) {
			// WishListTable is tested first and loads through its own loadIntoPlayer.
			if (focusedComponent instanceof WishListTable) {
				((WishListTable) focusedComponent).loadIntoPlayer(playerID, true);
			} else {
				PlayListTable_AC focusedPlaylisttable = (PlayListTable_AC) focusedComponent;

				// playerID -1 lets the table load its selected file itself, through its own
				// loadFile.
				if (playerID == -1) {
					((PlayListTable_AC) focusedComponent)
							.loadFile(((PlayListTable_AC) focusedComponent).getSelectedFile2());
				} else {
					PlayListFile plf = ((PlayListTable_AC) focusedComponent).getSelectedFile2();

					// A file picked from a playlist owned by another deck is copied and loaded as
					// a one-file list, unless the target deck's other deck already holds that
					// file.
					if (focusedPlaylisttable instanceof PlayListTable
							&& focusedPlaylisttable.getPanel().getAssignedPlayer().getPlayerID() != playerID) {

						ArrayList<PlayListFile> newfiles = new ArrayList<>();
						PlayListFile plfForLoad = PlayListFile.copyOf(plf);
						newfiles.add(plfForLoad);
						if (!DualSoundPlayer.getInstance()
								.getOtherPlayer(
										(SoundPlayerPanel_AC) MultiSoundPlayerManager.getInstance()
												.getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel())
								.getPlayListFile().equals(plf)) {

							MultiSoundPlayerManager.getInstance()
									.loadSelectedPlaylistFilesIntoPlayer(MultiSoundPlayerManager.getInstance()
											.getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel(),
											newfiles, plfForLoad);
						}
					} else {
						SoundPlayerPanel sp1 = MultiSoundPlayerManager.getInstance()
								.getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel();

						// Wait-list files are loaded directly when no deck holds the file or the
						// target deck itself holds it.
						if (focusedPlaylisttable instanceof WaitListTable) {
							if (DualSoundPlayer.getInstance().getPlayerForFile(plf) == null
									|| DualSoundPlayer.getInstance().getPlayerForFile(plf).equals(sp1)) {
								sp1.loadFile(plf, true, new Runnable[] {});
							} else {

								// interrupt stays true when the holding deck is stopped. For a
								// playing deck canRemoveTrack decides, and a false answer skips
								// the load.
								boolean interrupt = true;
								final SoundPlayerPanel sourceSoundPlayerPanel = DualSoundPlayer.getInstance().getPlayerForFile(plf);
								if (sourceSoundPlayerPanel.isPlaying()) {
									interrupt = DualSoundPlayer.getInstance().canRemoveTrack(sourceSoundPlayerPanel,
											plf, false);
									
								}
								
								
								// After the load, if the holding deck was another one and the
								// target now holds the file, the target's other deck unloads its
								// copy.
								Runnable postTask = new Runnable() {
									
									@Override
									public void run() {
										if (!sourceSoundPlayerPanel.equals(sp1) && sp1.getPlayListFile().equals(plf)) {
											DualSoundPlayer.getInstance().getOtherPlayer((SoundPlayerPanel_AC) sp1)
													.unloadFile();
										}
									}
								};
							
								
								if (interrupt) {
									sp1.loadFile(plf, true, postTask);
								} 

							}

						} else {
							// Any other play-list table loads straight into the target deck.
							getSoundPlayerPanel(playerID).loadFile(plf, true);
						}
					}
				}

			}
		}
		if (focusedComponent instanceof FileArchiveTable) {
			((FileArchiveTable) focusedComponent).getArchivePanel().loadSelectedFileIntoPlayer(playerID);
		}
		// A focused groups tree takes the load command as open or close of its selected group.
		if (focusedComponent instanceof FileArchiveGroupsTree) {
			openOrCloseSelectedFileArchiveGroup();
		}
	}

	private static Timer createLoadSelectedPlayListFileTimer(final int playerID) {

		// One-shot 500 ms timer. It fires once, runs the load action for playerID and sets the
		// flag that the release checks. The load action is a fresh instance from getActionByID.
		Timer loadSelectedPlayListFileTimer = new Timer(500, new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				((SimpleAction) getActionByID(
						UMMIDIActionsEnum_New.ACTION_TABLES_LOAD_SELECTED_FILE_TO_PLAYER.id)).actionPerformed(playerID);

				fileIsLoadedHashmap.put(playerID, true);

			}
		});

		loadSelectedPlayListFileTimer.setRepeats(false);
		return loadSelectedPlayListFileTimer;
	}

	private static void removeSelectedFileFromPlaylistTable() {
		
		Component focusedComponent = UMFocusTraversalPolicy.getInstance().getFocusedComponent();
		if (focusedComponent instanceof PlayListTable_AC) {

			((PlayListTable_AC) focusedComponent).setFilterEnabled(false);

		}
	
	}

	/**
	 * Toggles the selected group: collapse if it is expanded, expand otherwise. Without a tree or
	 * a selection it returns.
	 */
	private static void openOrCloseSelectedFileArchiveGroup() {
		FileArchiveGroupsTree tree = FileArchivePanel.getInstance().getGroupsTree();
		if (tree == null)
			return;

		TreePath tp = tree.getSelectionPath();
		if (tp == null)
			return;

		if (tree.isExpanded(tp)) {
			closeSelectedFileArchiveGroup();
		} else {
			openSelectedFileArchiveGroup();
		}
	}

	// open TreeItem
	private static void openSelectedFileArchiveGroup() {
		// Its only caller here, openOrCloseSelectedFileArchiveGroup, has already checked that a
		// tree and a selection path exist.
		FileArchiveGroupsTree tree = FileArchivePanel.getInstance().getGroupsTree();
		TreePath tp = tree.getSelectionPath();
		tree.expandPath(tp);
	}

	// close TreeItem
	private static void closeSelectedFileArchiveGroup() {
		FileArchiveGroupsTree tree = FileArchivePanel.getInstance().getGroupsTree();
		TreePath tp = tree.getSelectionPath();
		tree.collapsePath(tp);

	}

	/**
	 * Gives the focused table a selected first row, or the groups tree its root, when nothing is
	 * selected; other focus types are left alone. The tree check runs inside invokeLater, while
	 * the table checks run at once.
	 */
	private static void checkRowSelectionOfFocusedComponent() {
		Component focusedComponent = UMFocusTraversalPolicy.getInstance().getFocusedComponent();
		if (focusedComponent instanceof PlayListTable_AC)

		{
			if (((PlayListTable_AC) focusedComponent).getSelectedRow() < 0) {
				((PlayListTable_AC) focusedComponent).selectFirstRow();
			}
		} else if (focusedComponent instanceof FileArchiveTable) {
			if (((FileArchiveTable) focusedComponent).getSelectedRow() < 0) {
				((FileArchiveTable) focusedComponent).selectFirstRow();
			}
		} else if (focusedComponent instanceof FileArchiveGroupsTree) {
			UMSwingUtilities.invokeLater(new Runnable() {
				
				@Override
				public void run() {
					if (((FileArchiveGroupsTree) focusedComponent).getSelectedGroup() == null) {
						((FileArchiveGroupsTree) focusedComponent).selectRoot();
					}				
				}
			});
			
		}

	}

	/**
	 * Builds a one-shot timer that fires 2 s after start and applies the tapped BPM, to
	 * PreviewPlayer for player 5 and to the deck's track info for the others, then resets the tap
	 * state. Calling restart before it fires moves the firing to 2 s after the restart.
	 */
	private static Timer createTappingTimer(final int playerID) {
		Timer tappingTimer = new Timer(2000, new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				double bpm = tappingResultObjectHashMap.get(playerID).getBPM();
				// player 5 is the preview player
				if (playerID == 5) {
					PreviewPlayer.getInstance().setBpm(bpm);
				} else {

					getSoundPlayerPanel(playerID).getTrackInfo().setBpm(bpm);

				}
				tappingResultObjectHashMap.get(playerID).reset();
			}
		});

		tappingTimer.setInitialDelay(2000);
		tappingTimer.setRepeats(false);
		return tappingTimer;

	}

	

	/**
	 * One-shot timer that stops scratching on the deck 150 ms after it is started. The panel is
	 * captured when the timer is built, not when it fires.
	 */
	private static Timer createJogwheelRotationDetectionNonTouchTimer(final int playerID) {

		final SoundPlayerPanel sp = getSoundPlayerPanel(playerID);

		Timer jogwheelScratchTimerTimer = new Timer(0, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				sp.stopScratching();

			}
		});

		// The delay hardly matters because the timer does not repeat; the 150 ms initial delay
		// sets the wait.
		jogwheelScratchTimerTimer.setDelay(0);
		jogwheelScratchTimerTimer.setInitialDelay(150);
		jogwheelScratchTimerTimer.setRepeats(false);

		return jogwheelScratchTimerTimer;
	}

	/**
	 * Synchronized lazy cache that returns the same timer for a player on every call and builds it
	 * on the first.
	 */
	public synchronized static javax.swing.Timer getJogwheelRotationDetectionNonTouchTimer(final int playerID) {
		if (jogwheelRotationDetectionNonTouchTimerMap.get(playerID) == null) {

			jogwheelRotationDetectionNonTouchTimerMap.put(playerID, createJogwheelRotationDetectionNonTouchTimer(playerID));

		}
		return jogwheelRotationDetectionNonTouchTimerMap.get(playerID);
	}

	/**
	 * Fires once 200 ms after start and writes the deck's current pitch plus 100 back into the
	 * pitch slider; a pitch of -2.5 becomes 97.5. Mode 1 uses setValueCentered, every other mode
	 * uses setValue.
	 */
	private synchronized static javax.swing.Timer createPitchTimer(final int playerID) {
		Timer pitchTimer = new Timer(0, new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
				double resetValue = sp.getPitch() + 100;

				if (SystemPreferences.getInstance().sp_getPitchSliderMode(playerID) == 1) {
					sp.getPitchSlider().setValueCentered(resetValue);
				} else {
					sp.getPitchSlider().setValue(resetValue);
				}
			}
		});

		pitchTimer.setCoalesce(true);
		pitchTimer.setInitialDelay(200);
		pitchTimer.setRepeats(false);
		return pitchTimer;

	}

	/**
	 * After 200 ms, switches off both the replace-pitch-bending-by-scratching flag and the
	 * pitch-bend-locking-timer flag for the player, and stops scratching if the jogwheel is not
	 * touched at that moment.
	 */
	private synchronized static javax.swing.Timer createLockPitchBendingTimer(final int playerID) {
		Timer pitchTimer = new Timer(0, new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				
				System.out.println("pitchbend replace ausschalten nach 200ms");

				MidiPreferences.getInstance().setReplacePitchBendingByScratching(playerID, false);
				MidiPreferences.getInstance().setUsePitchBendLockingTimer(playerID, false);
				if(!MidiPreferences.getInstance().isJogwheelTouched(playerID)) {
					
					MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel().stopScratching();
				}
			}
		});

		pitchTimer.setCoalesce(true);
		pitchTimer.setInitialDelay(200);
		pitchTimer.setRepeats(false);
		return pitchTimer;

	}

	
	/**
	 * After 200 ms, clears the jogwheel-detection-timer flag and stops scratching regardless of
	 * touch.
	 */
	private synchronized static javax.swing.Timer createJogwheelRotationDetectionTouchTimer(final int playerID) {
		Timer pitchTimer = new Timer(0, new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				MidiPreferences.getInstance().setUseJogwheelDetectionTimer(playerID, false);

				MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel().stopScratching();
			}
		});

		pitchTimer.setCoalesce(true);
		pitchTimer.setInitialDelay(200);
		pitchTimer.setRepeats(false);
		return pitchTimer;

	}
	
	/**
	 * Same lazy per-player cache, for the lock timer.
	 */
	public synchronized static javax.swing.Timer getLockPitchBendingTimerByPlayerID(final int playerID) {
		if (lockPitchBendingTimerMap.get(playerID) == null) {

			lockPitchBendingTimerMap.put(playerID, createLockPitchBendingTimer(playerID));

		}
		return lockPitchBendingTimerMap.get(playerID);
	}
	
	/**
	 * Same lazy cache, for the touch-detection timer.
	 */
	public synchronized static javax.swing.Timer getJogwheelRotationDetectionTouchTimerByPlayerID(final int playerID) {
		if (jogwheelRotationDetectionTouchTimerMap.get(playerID) == null) {

			jogwheelRotationDetectionTouchTimerMap.put(playerID, createJogwheelRotationDetectionTouchTimer(playerID));

		}
		return jogwheelRotationDetectionTouchTimerMap.get(playerID);
	}

	/**
	 * Same lazy cache, for the pitch write-back timer.
	 */
	public synchronized static javax.swing.Timer getJogwheelPitchTimerByPlayerID(final int playerID) {
		if (jogwheelPitchTimerMap.get(playerID) == null) {

			jogwheelPitchTimerMap.put(playerID, createPitchTimer(playerID));

		}
		return jogwheelPitchTimerMap.get(playerID);
	}

	private static Timer createSearchForwardTimer_PP() {
		// Repeats every 200 ms from start, clicking the preview player's seek-forward button each
		// time.
		Timer searchForwardTimer_PP = new Timer(200,
				new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				PreviewPlayer.getInstance().getSeekForwardButton().doClick();
			}
		});

		searchForwardTimer_PP.setInitialDelay(0);
		return searchForwardTimer_PP;

	}

	private static Timer createSearchBackwardTimer_PP() {
		// Backward counterpart, clicking seek backward every 200 ms.
		Timer searchBackwardTimer_PP = new Timer(200,
				new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				PreviewPlayer.getInstance().getSeekBackwardButton().doClick();
			}
		});
		searchBackwardTimer_PP.setInitialDelay(0);
		return searchBackwardTimer_PP;

	}

	/**
	 * Builds each action whose enum target equals target by calling getActionByID for every enum
	 * value, and keeps the non-null SimpleAction results. Each result is a new instance, and
	 * before the GUI exists the list comes back empty.
	 */
	public static ArrayList<SimpleAction> getAllSimpleActionsByTarget(ControlTarget target) {
		ArrayList<SimpleAction> actions = new ArrayList<>();
		for (UMMIDIActionsEnum_New actionenum : UMMIDIActionsEnum_New.values()) {
			if (actionenum.target.equals(target)) {
				Action action = getActionByID(actionenum.getId());
				if (action != null && action instanceof SimpleAction) {
					actions.add((SimpleAction) action);
				}
			}
		}
		return actions;
	}

	/**
	 * Length of one beat for the player. It comes from the waveform's beat grid when
	 * computeFrames(1.0) returns at least two values, and otherwise from 60000 / BPM: 128 BPM
	 * gives 468 after truncation, and a BPM of 0 gives Long.MAX_VALUE.
	 */
	public static long getBeatRange(int playerID) {
		BeatGridWaveform waveformController = (BeatGridWaveform) UMWaveformPanel.getInstance().getWaveformControl().getController()
				.getWaveformByPlayerID(playerID);
		long[] range = waveformController.computeFrames(1.0);
		if (range == null || range.length < 2) {
			// no beat grid available: derive the beat length in ms from the track's BPM
			SoundPlayerPanel sp = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID)
					.getSoundPlayerPanel();
			return (long) (60000.0 / sp.getTrackInfo().getBpm());

		}
		// With a grid this is the distance between the first two returned positions; 44100 and
		// 66150 give 22050.
		return range[1] - range[0];
	}

	/**
	 * Tries to load the cue. If loadCuePoint reports failure, it runs a fresh save action for the
	 * same slot, so an empty cue slot is filled by the same press.
	 */
	private static SimpleAction _createLoadOrSaveCuePointAction(final int cueNo, String actionID) {
		SimpleAction action_loadOrSaveCuepoint = new SimpleAction(actionID) {
			@Override
			public void actionPerformed(int playerID) {
				SoundPlayerPanel sp = getSoundPlayerPanel(playerID);

				boolean succ = sp.loadCuePoint(cueNo);
				if (!succ) {
					SimpleAction action = null;
					// Maps index 0 to 7 onto SAVE_CUEPOINT_1 to _8. Any other index leaves action
					// null, and nothing is saved.
					switch (cueNo) {
					case 0:
						action = (SimpleAction) getActionByID(UMMIDIActionsEnum_New.ACTION_SP_SAVE_CUEPOINT_1.id);
						break;
					case 1:
						action = (SimpleAction) getActionByID(UMMIDIActionsEnum_New.ACTION_SP_SAVE_CUEPOINT_2.id);
						break;
					case 2:
						action = (SimpleAction) getActionByID(UMMIDIActionsEnum_New.ACTION_SP_SAVE_CUEPOINT_3.id);
						break;
					case 3:
						action = (SimpleAction) getActionByID(UMMIDIActionsEnum_New.ACTION_SP_SAVE_CUEPOINT_4.id);
						break;
					case 4:
						action = (SimpleAction) getActionByID(UMMIDIActionsEnum_New.ACTION_SP_SAVE_CUEPOINT_5.id);
						break;
					case 5:
						action = (SimpleAction) getActionByID(UMMIDIActionsEnum_New.ACTION_SP_SAVE_CUEPOINT_6.id);
						break;
					case 6:
						action = (SimpleAction) getActionByID(UMMIDIActionsEnum_New.ACTION_SP_SAVE_CUEPOINT_7.id);
						break;
					case 7:
						action = (SimpleAction) getActionByID(UMMIDIActionsEnum_New.ACTION_SP_SAVE_CUEPOINT_8.id);
						break;
					default:
						break;

					}

					if (action != null)
						action.actionPerformed(playerID);
				}

			}
		};
		return action_loadOrSaveCuepoint;
	}

	
	/**
	 * Loop counterpart: load the slot, and if it is empty or no file is loaded, save instead. With
	 * no file loaded the save also returns without storing anything.
	 */
	private static SimpleAction _createLoadOrSaveLoopRangeAction(final int loopNumber, String actionID) {
		SimpleAction action_loadOrSaveLoopRange = new SimpleAction(actionID) {
			@Override
			public void actionPerformed(int playerID) {
				
				
				boolean succ = UMActionMap_New_V2.loadLoopRange(playerID, loopNumber);
				if (!succ) {
					UMActionMap_New_V2.saveLoopRange(playerID, loopNumber);
				}

			}
		};
		return action_loadOrSaveLoopRange;
	}

	

}
