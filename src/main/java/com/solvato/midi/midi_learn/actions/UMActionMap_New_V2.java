package com.solvato.midi.midi_learn.actions;

import com.solvato.gui.components.ObservableUIComponentsManager;
import com.solvato.main.toolswitchpanel.ToolswitchPanel;
import com.solvato.main.view.BPMTappingResultObject;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.main.view.UMFocusTraversalPolicy;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.swingcomponents.UMJTable;
import com.solvato.midi.midi_learn.actions.effect_actions.EchoAction;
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
import com.solvato.midi.midi_learn.actions.slider_actions.SamplePlayer2VolumeAction;
import com.solvato.midi.midi_learn.actions.slider_actions.SamplePlayerVolumeAction;
import com.solvato.midi.midi_learn.actions.slider_actions.VolumeSliderAction;
import com.solvato.midi.midi_learn.actions.special_actions.AbstractValueAction;
import com.solvato.midi.midi_learn.actions.special_actions.JogwheelPitchBendAction;
import com.solvato.midi.midi_learn.actions.special_actions.JogwheelScratchingAction;
import com.solvato.midi.midi_learn.actions.special_actions.JogwheelScratchingOffAction;
import com.solvato.midi.midi_learn.actions.special_actions.JogwheelScratchingOnAction;
import com.solvato.midi.midi_learn.actions.special_actions.SearchAction;
import com.solvato.model.JogwheelController;
import com.solvato.preferences.MainModes;
import com.solvato.util.UMSwingUtilities;
import com.solvato.waveformcontrol.beat.LoopRange;
import com.solvato.widgets.dualsoundplayer.ButtonMasterSync;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPitchValueDown;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPlay;
import com.solvato.widgets.dualsoundplayer.soundplayer.FaderPitchConfig;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC;
import com.solvato.widgets.dualsoundplayer.soundplayer.waitlist.WaitListPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.waitlist.WaitListTable;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.FileArchiveTable;
import com.solvato.widgets.filearchive.FileArchiveTablePanel;
import com.solvato.widgets.filearchive.PreviewActionEvent;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.filearchive.previewplayer.PreviewPlayer;
import com.solvato.widgets.filearchive.tree.FileArchiveTreeWidget;
import com.solvato.widgets.filearchive.wishlist.WishListTable;
import com.solvato.widgets.master.MasterEffectsPanel;
import com.solvato.widgets.master.MasterVolumeGainPanel;
import com.solvato.widgets.master.agc.AGCPanel;
import com.solvato.widgets.master.mixrecording.RecordingPanel;
import com.solvato.widgets.mixer.ChannelMixerMid;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.FadingPanel;
import com.solvato.widgets.mixer.elements.PotiAbstract;
import com.solvato.widgets.sampleplayer.SamplePlayerPanel;
import com.solvato.widgets.sampleplayer.SamplePlayerWidget;
import com.solvato.widgets.specialeffects.SpecialEffectsWidget;
import com.solvato.widgets.waitlist.WaitListWidget;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.HashMap;

import javax.swing.Action;
import javax.swing.JSlider;
import javax.swing.Timer;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.events.CuePointDeletedEvent;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchiveGroupsTree;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.mixer.ChannelMixerLeft;
import com.solvato.widgets.ui.UMToggleButton;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.logging.Level;
import javax.swing.SwingUtilities;
import org.jaudiotagger.audio.ogg.util.OggPageHeader;
import com.solvato.preferences.midi.MidiPreferences;
import com.solvato.target.Target;
import com.solvato.waveformcontrol.swing.WaveformView;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.soundplayer.FaderPitch;
import com.solvato.widgets.waveform.UMWaveformPanel;
import java.util.ArrayList;
import javax.swing.tree.TreePath;

// Maps MIDI action IDs to the actions they trigger, with the shared timer and state maps they use.
public class UMActionMap_New_V2 {

    private static final int searchDelay = 200;
    private static final int addOrLoadDelay = 500;

    /**
     * Each timer map keeps at most one Timer per playerID. The first action for that button to run
     * for a player creates the timer, and later actions reuse it, so an _ON message starts the
     * same timer that the matching _OFF message stops. Timers here are created and started on
     * whatever thread runs the action, and their listeners run on the Swing event thread.
     */
    static HashMap<Integer, Timer> searchForwardTimerHashmap = new HashMap<Integer, Timer>();
    /**
     * Backward counterpart of searchForwardTimerHashmap; it holds timers that call
     * barSearch.seekBy with -searchDistance.
     */
    static HashMap<Integer, Timer> searchBackwardTimerHashmap = new HashMap<Integer, Timer>();
    /**
     * Repeating frame-search timers, one per player. FRAMESEARCH_FORWARD_ON starts its timer and
     * FRAMESEARCH_FORWARD_OFF stops it; each tick calls searchForward on the deck's frame search
     * button.
     */
    static HashMap<Integer, Timer> frameSearchForwardTimerHashmap = new HashMap<Integer, Timer>();
    /**
     * Backward frame-search timers, started and stopped by the FRAMESEARCH_BackWARD_ON and _OFF
     * actions.
     */
    static HashMap<Integer, Timer> frameSearchBackwardTimerHashmap = new HashMap<Integer, Timer>();
    /**
     * Keyed by playerID even though the row step always acts on the focused component, so each
     * player's button has its own timer, but the timers all move the same selection.
     */
    static HashMap<Integer, Timer> selectNextRowTimerHashmap = new HashMap<Integer, Timer>();
    /**
     * Timers for the held "previous row" button; they are filled and used the same way as
     * selectNextRowTimerHashmap.
     */
    static HashMap<Integer, Timer> selectPreviousRowTimerHashmap = new HashMap<Integer, Timer>();
    /**
     * One-shot 500 ms timers used by the add-or-load button. If the button is held that long, the
     * timer loads the selected file into the player. A release before then makes the _OFF action
     * add the file to the playlist instead.
     */
    static HashMap<Integer, Timer> loadSelectedPlayListFileTimerHashmap = new HashMap<Integer, Timer>();

    /**
     * Becomes true once a player's add-or-load timer has fired and loaded a file. The matching
     * _OFF action reads it to tell a long press from a short one and then resets it to false for
     * the next press.
     */
    static HashMap<Integer, Boolean> fileIsLoadedHashmap = new HashMap<Integer, Boolean>();

    static HashMap<Integer, BPMTappingResultObject> tappingResultObjectHashMap = new HashMap<Integer, BPMTappingResultObject>();

    /**
     * The four private jogwheel and pitch timer maps are filled only by their synchronized
     * get...ByPlayerID methods below, so two threads asking for the same player cannot create two
     * timers.
     */
    private static HashMap<Integer, Timer> jogwheelRotationDetectionNonTouchTimerMap = new HashMap<Integer, Timer>();
    private static HashMap<Integer, Timer> jogwheelPitchTimerMap = new HashMap<Integer, Timer>();
    private static HashMap<Integer, Timer> lockPitchBendingTimerMap = new HashMap<Integer, Timer>();
    private static HashMap<Integer, Timer> jogwheelRotationDetectionTouchTimerMap = new HashMap<Integer, Timer>();
    /**
     * Preview player search timers, keyed by the message's playerID. Every timer in this map
     * clicks the single PreviewPlayer instance's fast-forward button.
     */
    static HashMap<Integer, Timer> searchForwardTimer_PPHashmap = new HashMap<Integer, Timer>();
    /**
     * Backward counterpart for the preview player; its timers click PreviewPlayer's b_fb button.
     */
    static HashMap<Integer, Timer> searchBackwardTimer_PPHashmap = new HashMap<Integer, Timer>();
    private static HashMap<Integer, JogwheelController> scratchManagers = new HashMap<Integer, JogwheelController>();

    /**
     * Amount passed to barSearch.seekBy on each search-timer tick, negated for backward search. It
     * is a mutable static, so changing it changes the step for every player at once, including
     * timers that are already running.
     */
    static float searchDistance = 3;

    /**
     * Set by getActionByID on its first call after the GUI exists and then kept. The sampler slot
     * actions read slots[0] to slots[15] when they run, and the preview action clicks
     * b_previewSample on this widget.
     */
    static SamplePlayerWidget samplePlayerWidget;
    private static SamplePlayerPanel samplePlayerPanel;
    static SamplePlayerPanel.SamplerPlayerSlotButton[] slots;

    /**
     * Second sampler, cached the same way. Slot ids 17 to 32 index slots2[0] to slots2[15].
     */
    static SamplePlayerWidget samplePlayerWidget2;
    private static SamplePlayerPanel samplePlayerPanel2;
    static SamplePlayerPanel.SamplerPlayerSlotButton[] slots2;

    /**
     * Every call creates a new action object, so fields declared inside an anonymous action (poti,
     * oldtime, lastValue, speed) belong to that one instance and are not shared with objects built
     * by later calls for the same id. The id is compared with String.equals against each enum id
     * in turn; the first match returns, and an id that matches nothing falls through to null at
     * the end.
     */
    public static Action getActionByID(String actionID) {
        // A null id is rejected before the GUI is checked or the sampler caches are touched.
        if (actionID == null) {
            return null;
        }
        // Returns early while SolvaTo_GUI.instance is null, so the sample player widgets below
        // are not looked up before the GUI is built.
        if (SolvaTo_GUI.instance == null) {
            return null;
        }
        // The widget, its panel and the slot button array are fetched once and then kept, so this
        // lookup runs only while samplePlayerWidget is still null. WidgetManager must already be
        // able to return both sampler widgets when the GUI exists.
        if (samplePlayerWidget == null) {
            samplePlayerWidget = WidgetManager.getInstance()
                    .getSamplePlayerWidget1();
            samplePlayerPanel = samplePlayerWidget.getSamplePanel();
            slots = samplePlayerPanel.getSamplerSlotButtons();
        }
        // The second sampler is cached independently, so it is fetched on the first call after the
        // GUI exists even if the first sampler was already cached.
        if (samplePlayerWidget2 == null) {
            samplePlayerWidget2 = WidgetManager.getInstance()
                    .getSamplePlayerWidget2();
            samplePlayerPanel2 = samplePlayerWidget2.getSamplePanel();
            slots2 = samplePlayerPanel2.getSamplerSlotButtons();
        }
        //////////////////////
        // GLOBAL ACTIONS
        //////////////////////
        if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_PLAY.getId())) {
            return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_PLAY.getId()) {
                @Override
                public void actionPerformed(int playerID) {
                }
            };
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP1_ACTIVE.getId())) {
            // ACTION_SP1_ACTIVE acts only when the message's playerID is 1; the same id sent with
            // any other player does nothing.
            return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP1_ACTIVE.getId()) {
                @Override
                public void actionPerformed(int playerID) {
                    if (playerID == 1) {
                        // The deck's mini panel is activated first, and then event type 39 is
                        // fired with that deck's SoundPlayerPanel as source and the playerID as
                        // the value.
                        MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(
                                playerID).getMiniSoundPlayerPanel().activatePlayer();
                        SolvaToEventManager.getInstance().fireEvent(
                                new SolvaToEvent(getSoundPlayerPanel(playerID), 39, playerID, null));
                    }
                }
            };
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP3_ACTIVE.getId())) {
            // Same pattern as SP1_ACTIVE, but it acts only for playerID 3.
            return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP3_ACTIVE.getId()) {
                @Override
                public void actionPerformed(int playerID) {
                    if (playerID == 3) {
                        MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(
                                playerID).getMiniSoundPlayerPanel().activatePlayer();
                        SolvaToEventManager.getInstance().fireEvent(
                                new SolvaToEvent(getSoundPlayerPanel(playerID), 39, playerID, null));
                    }
                }
            };
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP2_ACTIVE.getId())) {
            // Same pattern as SP1_ACTIVE, but it acts only for playerID 2.
            return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP2_ACTIVE.getId()) {

                @Override
                public void actionPerformed(int playerID) {
                    if (playerID == 2) {
                        MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(
                                playerID).getMiniSoundPlayerPanel().activatePlayer();
                        SolvaToEventManager.getInstance().fireEvent(
                                new SolvaToEvent(getSoundPlayerPanel(playerID), 39, playerID, null));
                    }
                }
            };
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP4_ACTIVE.getId())) {
            // Same pattern as SP1_ACTIVE, but it acts only for playerID 4.
            return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP4_ACTIVE.getId()) {

                @Override
                public void actionPerformed(int playerID) {
                    if (playerID == 4) {
                        MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(
                                playerID).getMiniSoundPlayerPanel().activatePlayer();
                        SolvaToEventManager.getInstance().fireEvent(
                                new SolvaToEvent(getSoundPlayerPanel(playerID), 39, playerID, null));
                    }
                }
            };
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_DECK_13.getId())) {
            // DECK_13 and DECK_24 only forward to SimpleAction's own actionPerformed, so what they
            // do is whatever that base method does with the playerID.
            return new SimpleAction(UMMIDIActionsEnum_New.ACTION_DECK_13.getId()) {

                @Override
                public void actionPerformed(int playerID) {
                    super.actionPerformed(playerID);
                }

            };
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_DECK_24.getId())) {
            return new SimpleAction(UMMIDIActionsEnum_New.ACTION_DECK_24.getId()) {

                @Override
                public void actionPerformed(int playerID) {
                    super.actionPerformed(playerID);
                }
            };
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP13_ACTIVE_TOGGLE.getId())) {
            return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP13_ACTIVE_TOGGLE.getId()) {

                @Override
                public void actionPerformed(int playerID) {
                    // Swaps the deck active on side A between players 1 and 3. If 1 is active, 3
                    // is activated; if 3 is active, 1 is activated; any other active id leaves
                    // everything unchanged. The event's source is the newly activated deck's
                    // panel, but its value is the caller's playerID, not that deck's id.
                    if (MultiSoundPlayerManager.getInstance().getActiveMultiSoundPlayerA().getPlayerID() == 1) {
                        MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(
                                3).getMiniSoundPlayerPanel().activatePlayer();
                        SolvaToEventManager.getInstance().fireEvent(
                                new SolvaToEvent(getSoundPlayerPanel(3), 39, playerID, null));
                        // The return stops the second check from running, which would otherwise
                        // see player 3 now active and switch straight back to 1.
                        return;
                    }

                    if (MultiSoundPlayerManager.getInstance().getActiveMultiSoundPlayerA().getPlayerID() == 3) {
                        MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(
                                1).getMiniSoundPlayerPanel().activatePlayer();
                        SolvaToEventManager.getInstance().fireEvent(
                                new SolvaToEvent(getSoundPlayerPanel(1), 39, playerID, null));
                        return;
                    }


                }
            };
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP24_ACTIVE_TOGGLE.getId())) {
            return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP24_ACTIVE_TOGGLE.getId()) {

                @Override
                public void actionPerformed(int playerID) {
                    // Side B counterpart of the toggle above, swapping between players 2 and 4
                    // with the same early returns.
                    if (MultiSoundPlayerManager.getInstance().getActiveMultiSoundPlayerB().getPlayerID() == 2) {
                        MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(
                                4).getMiniSoundPlayerPanel().activatePlayer();
                        SolvaToEventManager.getInstance().fireEvent(
                                new SolvaToEvent(getSoundPlayerPanel(4), 39, playerID, null));
                        return;
                    }
                    if (MultiSoundPlayerManager.getInstance().getActiveMultiSoundPlayerB().getPlayerID() == 4) {
                        MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(
                                2).getMiniSoundPlayerPanel().activatePlayer();
                        SolvaToEventManager.getInstance().fireEvent(
                                new SolvaToEvent(getSoundPlayerPanel(2), 39, playerID, null));
                        return;
                    }
                }
            };
        }
        //////////////////////
        // PLAYER ACTIONS
        //////////////////////
        else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_PLAY_ON.getId())) {
            return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_PLAY_ON.getId()) {
                @Override
                public void actionPerformed(int playerID) {
                    SoundPlayerPanel targetPanel = getSoundPlayerPanel(playerID);
                    // Play is clicked only while the deck is not playing, so repeated ON messages
                    // from a controller cannot stop it again. doClick(0) fires the button's action
                    // listeners with no visible pressed delay.
                    if (targetPanel.player.isPlaying() == false) {
                        targetPanel = getSoundPlayerPanel(playerID);
                        targetPanel.buttonPlay.doClick(0);
                    }
                }

            };
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_PLAY_OFF.getId())) {
            return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_PLAY_OFF.getId()) {
                @Override
                public void actionPerformed(int playerID) {
                    SoundPlayerPanel targetPanel = getSoundPlayerPanel(playerID);
                    // The OFF form clicks play only while the deck is playing, so it never starts
                    // a stopped deck.
                    if (targetPanel.player.isPlaying() == true) {
                        targetPanel = getSoundPlayerPanel(playerID);
                        targetPanel.buttonPlay.doClick(0);
                    }
                }
            };
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_PAUSE.getId())) {
            final SimpleAction action = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_PAUSE.getId()) {
                @Override
                public void actionPerformed(int playerID) {
                    // The panel is taken back from the play button (getSoundPlayerPanel2) rather
                    // than looked up again by playerID.
                    ButtonPlay playButton = getSoundPlayerPanel(playerID).buttonPlay;
                    SoundPlayerPanel playerPanel = playButton.getSoundPlayerPanel2();
                    // Toggle behaviour: a playing deck is paused through pausePlayer(true), and a
                    // stopped one is started by a click on play.
                    if (playerPanel.player.isPlaying()) {
                        playButton.pausePlayer(true);
                    } else {
                        playButton.doClick(0);
                    }
                }
            };
            return action;
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_PAUSE_ON.getId())) {
            final SimpleAction action = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_PAUSE_ON.getId()) {
                @Override
                public void actionPerformed(int playerID) {
                    SoundPlayerPanel targetPanel = getSoundPlayerPanel(playerID);
                    // PAUSE_ON starts a deck that is not playing by clicking play, the same as
                    // PLAY_ON.
                    if (targetPanel.player.isPlaying() == false) {
                        targetPanel = getSoundPlayerPanel(playerID);
                        ButtonPlay b_play = targetPanel.buttonPlay;
                        b_play.doClick(0);
                    }
                }
            };
            return action;
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_PAUSE_OFF.getId())) {
            final SimpleAction action = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_PAUSE_OFF.getId()) {
                @Override
                public void actionPerformed(int playerID) {
                    SoundPlayerPanel targetPanel = getSoundPlayerPanel(playerID);
                    // PAUSE_OFF pauses a playing deck through pausePlayer(true) instead of
                    // clicking play. A deck that is already stopped is left alone.
                    if (targetPanel.player.isPlaying() == true) {
                        targetPanel = getSoundPlayerPanel(playerID);
                        ButtonPlay b_play = targetPanel.buttonPlay;
                        b_play.pausePlayer(true);
                    }
                }
            };
            return action;
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_CUE.getId())) {
            final Action action = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_CUE.id) {

                @Override
                public void actionPerformed(int playerID) {
                    // The plain cue id clicks buttonCueStart, while CUE_ON and CUE_OFF below work
                    // on buttonCue. This click uses the default doClick press time, unlike the
                    // doClick(0) calls around it.
                    getSoundPlayerPanel(playerID).buttonCueStart.doClick();
                }
            };

            return action;
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_CUE_ON.getId())) {
            final Action action = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_CUE_ON.id) {

                @Override
                public void actionPerformed(int playerID) {
                    SoundPlayerPanel targetPanel = getSoundPlayerPanel(playerID);
                    // Clicks only when buttonCue is not selected, so the cue state ends up on no
                    // matter how many ON messages arrive.
                    if (targetPanel.buttonCue.isSelected() == false) {
                        targetPanel = getSoundPlayerPanel(playerID);
                        targetPanel.buttonCue.doClick(0);
                    }
                }
            };
            return action;
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_CUE_OFF.getId())) {
            final Action action = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_CUE_OFF.id) {

                @Override
                public void actionPerformed(int playerID) {
                    SoundPlayerPanel targetPanel = getSoundPlayerPanel(playerID);
                    // Clicks only when buttonCue is selected, so the cue state ends up off.
                    if (targetPanel.buttonCue.isSelected() == true) {
                        targetPanel = getSoundPlayerPanel(playerID);
                        targetPanel.buttonCue.doClick(0);
                    }
                }
            };
            return action;
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_CUEPLAY_ON.getId())) {
            final Action action = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_CUEPLAY_ON.id) {

                @Override
                public void actionPerformed(int playerID) {
                    SoundPlayerPanel targetPanel = getSoundPlayerPanel(playerID);
                    // setSelected only changes the toggle state. Item and change listeners hear
                    // it, but no ActionEvent is fired, so any logic bound to the button's action
                    // does not run.
                    targetPanel.buttonCueStart.setSelected(true);
                }
            };
            return action;
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_CUEPLAY_OFF.getId())) {
            final Action action = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_CUEPLAY_OFF.id) {

                @Override
                public void actionPerformed(int playerID) {
                    SoundPlayerPanel targetPanel = getSoundPlayerPanel(playerID);
                    // Clears buttonCueStart's selection the same way, again without firing an
                    // ActionEvent.
                    targetPanel.buttonCueStart.setSelected(false);
                }
            };
            return action;
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_Track_FORWARD.getId())) {
            final Action action = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_Track_FORWARD.id) {

                @Override
                public void actionPerformed(int playerID) {
                    SoundPlayerPanel targetPanel = getSoundPlayerPanel(playerID);
                    // One click on the track-forward button for each message.
                    targetPanel.buttonTrackForward.doClick(0);
                }
            };
            return action;
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_Track_FORWARD_ON.getId())) {
            final Action action = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_Track_FORWARD_ON.id) {

                @Override
                public void actionPerformed(int playerID) {
                    SoundPlayerPanel targetPanel = getSoundPlayerPanel(playerID);
                    // Clicks only while the button is not selected, so the ON message cannot
                    // switch it off.
                    if (targetPanel.buttonTrackForward.isSelected() == false) {
                        targetPanel = getSoundPlayerPanel(playerID);
                        targetPanel.buttonTrackForward.doClick(0);
                    }
                }
            };
            return action;
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_Track_FORWARD_OFF.getId())) {
            final Action action = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_Track_FORWARD_OFF.id) {

                @Override
                public void actionPerformed(int playerID) {
                    SoundPlayerPanel targetPanel = getSoundPlayerPanel(playerID);
                    // Clicks only while the button is selected, so the OFF message cannot switch
                    // it on.
                    if (targetPanel.buttonTrackForward.isSelected() == true) {
                        targetPanel = getSoundPlayerPanel(playerID);
                        targetPanel.buttonTrackForward.doClick(0);
                    }
                }
            };
            return action;
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_Track_BackWARD.getId())) {
            final Action action = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_Track_BackWARD.id) {

                @Override
                public void actionPerformed(int playerID) {
                    SoundPlayerPanel targetPanel = getSoundPlayerPanel(playerID);
                    // One click on the track-backward button for each message.
                    targetPanel.buttonTrackBackward.doClick(0);
                }
            };
            return action;
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_Track_BackWARD_ON.getId())) {
            final Action action = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_Track_BackWARD_ON.id) {

                @Override
                public void actionPerformed(int playerID) {
                    SoundPlayerPanel targetPanel = getSoundPlayerPanel(playerID);
                    // Same guard as TRACK_FORWARD_ON, applied to the backward button.
                    if (targetPanel.buttonTrackBackward.isSelected() == false) {
                        targetPanel = getSoundPlayerPanel(playerID);
                        targetPanel.buttonTrackBackward.doClick(0);
                    }
                }
            };
            return action;
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_Track_BackWARD_OFF.getId())) {
            final Action action = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_Track_BackWARD_OFF.id) {

                @Override
                public void actionPerformed(int playerID) {
                    SoundPlayerPanel targetPanel = getSoundPlayerPanel(playerID);
                    // Same guard as TRACK_FORWARD_OFF, applied to the backward button.
                    if (targetPanel.buttonTrackBackward.isSelected() == true) {
                        targetPanel = getSoundPlayerPanel(playerID);
                        targetPanel.buttonTrackBackward.doClick(0);
                    }
                }
            };
            return action;
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_SEARCH.getId())) {
            // Plain search is handled entirely by SearchAction, which is built here with only the
            // id.
            final Action action = new SearchAction(UMMIDIActionsEnum_New.ACTION_SP_SEARCH.id);

            return action;
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_SEARCH_FORWARD.getId())) {
            final Action action = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_SEARCH_FORWARD.id) {

                @Override
                public void actionPerformed(int playerID) {
                    // When this plain id is the first to create the player's timer, the timer is
                    // made with repeats false, so a start seeks once at once (initial delay 0) and
                    // then stops. The map keeps whichever timer was created first for the player,
                    // so the first of SEARCH_FORWARD, _ON or _OFF to run decides whether forward
                    // search repeats for that player from then on.
                    if (!searchForwardTimerHashmap.containsKey(playerID)) {
                        searchForwardTimerHashmap.put(playerID,
                                createSearchForwardTimer(playerID, false));
                    }

                    SoundPlayerPanel targetPanel = getSoundPlayerPanel(playerID);
                    // A seek starts only while the deck is playing and not frame searching. It
                    // also needs the timer to be idle, so messages that arrive while it runs do
                    // not restart it.
                    if (targetPanel.player.isPlaying()
                            && !getSoundPlayerPanel(playerID).player
                            .isFrameSearching()) {
                        if (searchForwardTimerHashmap.get(playerID) != null
                                && !searchForwardTimerHashmap.get(playerID).isRunning()) {
                            searchForwardTimerHashmap.get(playerID).start();
                        }
                    }
                }
            };
            return action;
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_SEARCH_FORWARD_ON.getId())) {
            final Action action = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_SEARCH_FORWARD_ON.id) {

                @Override
                public void actionPerformed(int playerID) {
                    // With repeats true, a held button seeks every 200 ms until SEARCH_FORWARD_OFF
                    // stops the timer. For example, held for one second it ticks at about 0, 200,
                    // 400, 600, 800 and 1000 ms: six seeks of searchDistance 3, 18 units in total.
                    if (!searchForwardTimerHashmap.containsKey(playerID)) {
                        searchForwardTimerHashmap.put(playerID,
                                createSearchForwardTimer(playerID, true));
                    }
                    SoundPlayerPanel targetPanel = getSoundPlayerPanel(playerID);
                    if (targetPanel.player.isPlaying()
                            && !getSoundPlayerPanel(playerID).player
                            .isFrameSearching()) {
                        if (searchForwardTimerHashmap.get(playerID) != null
                                && !searchForwardTimerHashmap.get(playerID).isRunning()) {
                            searchForwardTimerHashmap.get(playerID).start();
                        }
                    }
                }
            };
            return action;
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_SEARCH_FORWARD_OFF.getId())) {
            final Action action = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_SEARCH_FORWARD_OFF.id) {

                @Override
                public void actionPerformed(int playerID) {
                    // The OFF action also creates a repeating timer if none exists yet, so a
                    // release that arrives before any press still leaves a timer in the map for
                    // later presses.
                    if (!searchForwardTimerHashmap.containsKey(playerID)) {
                        searchForwardTimerHashmap.put(playerID,
                                createSearchForwardTimer(playerID, true));
                    }
                    // The stop runs whether or not the deck still plays or is frame searching.
                    if (searchForwardTimerHashmap.get(playerID) != null
                            && searchForwardTimerHashmap.get(playerID).isRunning()) {
                        searchForwardTimerHashmap.get(playerID).stop();
                    }
                }

            };
            return action;
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_SEARCH_BACKWARD.getId())) {
            final Action action = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_SEARCH_BACKWARD.id) {

                @Override
                public void actionPerformed(int playerID) {
                    // Backward twin of SEARCH_FORWARD. A timer first created here does not repeat,
                    // and the same first-creator rule applies to the backward map.
                    if (!searchBackwardTimerHashmap.containsKey(playerID)) {
                        searchBackwardTimerHashmap.put(playerID,
                                createSearchBackwardTimer(playerID, false));
                    }

                    SoundPlayerPanel targetPanel = getSoundPlayerPanel(playerID);
                    // The backward search has the same guards: the deck must be playing, not frame
                    // searching, and the timer must be idle.
                    if (targetPanel.player.isPlaying()
                            && !getSoundPlayerPanel(playerID).player
                            .isFrameSearching()) {
                        if (searchBackwardTimerHashmap.get(playerID) != null
                                && !searchBackwardTimerHashmap.get(playerID).isRunning()) {
                            searchBackwardTimerHashmap.get(playerID).start();
                        }
                    }
                }
            };
            return action;
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_SEARCH_BACKWARD_ON.getId())) {
            final Action action = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_SEARCH_BACKWARD_ON.id) {

                @Override
                public void actionPerformed(int playerID) {
                    // Held backward search. The timer seeks by -searchDistance every 200 ms,
                    // starting at once, until the _OFF message arrives.
                    if (!searchBackwardTimerHashmap.containsKey(playerID)) {
                        searchBackwardTimerHashmap.put(playerID,
                                createSearchBackwardTimer(playerID, true));
                    }
                    SoundPlayerPanel targetPanel = getSoundPlayerPanel(playerID);
                    if (targetPanel.player.isPlaying()
                            && !getSoundPlayerPanel(playerID).player
                            .isFrameSearching()) {
                        if (searchBackwardTimerHashmap.get(playerID) != null
                                && !searchBackwardTimerHashmap.get(playerID).isRunning()) {
                            searchBackwardTimerHashmap.get(playerID).start();
                        }
                    }
                }
            };
            return action;
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_SEARCH_BACKWARD_OFF.getId())) {
            final Action action = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_SEARCH_BACKWARD_OFF.id) {

                @Override
                public void actionPerformed(int playerID) {
                    // As with the forward OFF, a missing timer is created with repeats true before
                    // the running check.
                    if (!searchBackwardTimerHashmap.containsKey(playerID)) {
                        searchBackwardTimerHashmap.put(playerID,
                                createSearchBackwardTimer(playerID, true));
                    }
                    // The stop runs whether or not the deck still plays or is frame searching.
                    if (searchBackwardTimerHashmap.get(playerID) != null
                            && searchBackwardTimerHashmap.get(playerID).isRunning()) {
                        searchBackwardTimerHashmap.get(playerID).stop();
                    }
                }

            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SP_FRAMESEARCH_FORWARD_ON.getId())) {
            final Action action = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_FRAMESEARCH_FORWARD_ON.id) {

                @Override
                public void actionPerformed(int playerID) {
                    // Frame search has no playing or frame-search guard. The timer repeats every
                    // 200 ms, and because its initial delay keeps the Timer default (equal to the
                    // delay), the first step comes about 200 ms after the press, not immediately.
                    if (!frameSearchForwardTimerHashmap.containsKey(playerID)) {
                        frameSearchForwardTimerHashmap.put(playerID,
                                createFrameSearchForwardTimer(playerID));
                    }

                    if (!frameSearchForwardTimerHashmap.get(playerID).isRunning()) {
                        frameSearchForwardTimerHashmap.get(playerID).start();
                    }

                }
            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SP_FRAMESEARCH_FORWARD_OFF.getId())) {
            final Action action = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_FRAMESEARCH_FORWARD_OFF.id) {

                @Override
                public void actionPerformed(int playerID) {
                    // Creating the timer here ensures the get call below never returns null, even
                    // when OFF is the first frame-search message for the player.
                    if (!frameSearchForwardTimerHashmap.containsKey(playerID)) {
                        frameSearchForwardTimerHashmap.put(playerID,
                                createFrameSearchForwardTimer(playerID));
                    }

                    if (frameSearchForwardTimerHashmap.get(playerID).isRunning()) {
                        frameSearchForwardTimerHashmap.get(playerID).stop();
                    }


                }
            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SP_FRAMESEARCH_BackWARD_ON.getId())) {
            final Action action = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_FRAMESEARCH_BackWARD_ON.id) {

                @Override
                public void actionPerformed(int playerID) {
                    // Backward frame search uses the same 200 ms rhythm and the same
                    // start-only-when-idle rule as the forward one.
                    if (!frameSearchBackwardTimerHashmap.containsKey(playerID)) {
                        frameSearchBackwardTimerHashmap.put(playerID,
                                createFrameSearchBackwardTimer(playerID));
                    }

                    if (!frameSearchBackwardTimerHashmap.get(playerID).isRunning()) {
                        frameSearchBackwardTimerHashmap.get(playerID).start();
                    }

                }
            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SP_FRAMESEARCH_BackWARD_OFF.getId())) {
            final Action action = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_FRAMESEARCH_BackWARD_OFF.id) {
                @Override
                public void actionPerformed(int playerID) {
                    // As in the forward OFF, the timer is made first so the running check always
                    // has an object to query.
                    if (!frameSearchBackwardTimerHashmap.containsKey(playerID)) {
                        frameSearchBackwardTimerHashmap.put(playerID,
                                createFrameSearchBackwardTimer(playerID));
                    }
                    if (frameSearchBackwardTimerHashmap.get(playerID).isRunning()) {
                        frameSearchBackwardTimerHashmap.get(playerID).stop();
                    }
                }
            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SP_PITCHBEND_UP_ON.getId())) {
            final Action action = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_PITCHBEND_UP_ON.id) {

                @Override
                public void actionPerformed(int playerID) {
                    SoundPlayerPanel targetPanel = getSoundPlayerPanel(playerID);
                    // Pitch bending runs from startPitchBend until stopPitchBend is called on the
                    // same button, so a controller has to send both the ON and the OFF message.
                    targetPanel.buttonPitchBendUp.startPitchBend();
                }
            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SP_PITCHBEND_UP_OFF.getId())) {
            final Action action = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_PITCHBEND_UP_OFF.id) {

                @Override
                public void actionPerformed(int playerID) {
                    SoundPlayerPanel targetPanel = getSoundPlayerPanel(playerID);
                    // Ends the upward bend started by PITCHBEND_UP_ON for this deck.
                    targetPanel.buttonPitchBendUp.stopPitchBend();
                }
            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SP_PITCHBEND_DOWN_ON.getId())) {
            final Action action = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_PITCHBEND_DOWN_ON.id) {

                @Override
                public void actionPerformed(int playerID) {
                    SoundPlayerPanel targetPanel = getSoundPlayerPanel(playerID);
                    // Downward bend on buttonPitchBendDown, also ended only by its OFF message.
                    targetPanel.buttonPitchBendDown.startPitchBend();
                }
            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SP_PITCHBEND_DOWN_OFF.getId())) {
            final Action action = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_PITCHBEND_DOWN_OFF.id) {

                @Override
                public void actionPerformed(int playerID) {
                    SoundPlayerPanel targetPanel = getSoundPlayerPanel(playerID);
                    // Ends the downward bend started by PITCHBEND_DOWN_ON.
                    targetPanel.buttonPitchBendDown.stopPitchBend();
                }
            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SP_PITCHVALUE_DOWN.getId())) {
            final Action action = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_PITCHVALUE_DOWN.id) {

                @Override
                public void actionPerformed(int playerID) {
                    SoundPlayerPanel targetPanel = getSoundPlayerPanel(playerID);
                    // A single step down through a normal click on the pitch-value button.
                    targetPanel.buttonPitchValueDown.doClick();

                }
            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SP_PITCHVALUE_DOWN_ON.getId())) {
            final Action action = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_PITCHVALUE_DOWN_ON.id) {

                @Override
                public void actionPerformed(int playerID) {
                    SoundPlayerPanel targetPanel = getSoundPlayerPanel(playerID);
                    // The held form calls startPitchChange2(false) on the down button; it runs
                    // until PITCHVALUE_DOWN_OFF calls stopPitchChange.
                    targetPanel.buttonPitchValueDown.startPitchChange2(false);
                }

            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SP_PITCHVALUE_DOWN_OFF.getId())) {
            final Action action = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_PITCHVALUE_DOWN_OFF.id) {
                @Override
                public void actionPerformed(int playerID) {
                    SoundPlayerPanel targetPanel = getSoundPlayerPanel(playerID);
                    ButtonPitchValueDown b_pitchValueDown = targetPanel.buttonPitchValueDown;
                    // Ends the continuous pitch change started by PITCHVALUE_DOWN_ON.
                    b_pitchValueDown.stopPitchChange();
                }
            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SP_PITCHVALUE_UP.getId())) {
            final Action action = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_PITCHVALUE_UP.id) {
                @Override
                public void actionPerformed(int playerID) {
                    SoundPlayerPanel targetPanel = getSoundPlayerPanel(playerID);
                    // A single step up through a click on buttonPitchValueUp.
                    targetPanel.buttonPitchValueUp.doClick();
                }
            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SP_PITCHVALUE_UP_ON.getId())) {
            final Action action = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_PITCHVALUE_UP_ON.id) {
                @Override
                public void actionPerformed(int playerID) {
                    SoundPlayerPanel targetPanel = getSoundPlayerPanel(playerID);
                    // The held up form calls startPitchChange(false); PITCHVALUE_UP_OFF ends it
                    // through stopPitchChange.
                    targetPanel.buttonPitchValueUp.startPitchChange(false);
                }
            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SP_PITCHVALUE_UP_OFF.getId())) {
            final Action action = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_PITCHVALUE_UP_OFF.id) {
                @Override
                public void actionPerformed(int playerID) {
                    SoundPlayerPanel targetPanel = getSoundPlayerPanel(playerID);
                    // Ends the continuous upward change for this deck.
                    targetPanel.buttonPitchValueUp.stopPitchChange();
                }
            };
            return action;
        }


        else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SP_PITCHRESET.getId())) {
            final Action action = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_PITCHRESET.id) {
                @Override
                public void actionPerformed(int playerID) {
                    SoundPlayerPanel targetPanel = getSoundPlayerPanel(playerID);
                    // Pitch reset is a plain click, so the reset button's own listeners decide the
                    // target value.
                    targetPanel.buttonPitchReset.doClick();
                }
            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SP_PITCH_FADER.getId())) {
            // An absolute pitch fader message is handled by PitchFaderAction, a slider action,
            // rather than by a SimpleAction.
            final Action action = new PitchFaderAction(UMMIDIActionsEnum_New.ACTION_SP_PITCH_FADER.id);

            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SP_SET_LOOP_ACTIVATE.getId())) {
            // The loop actions work through the deck's loop buttons.
            return new LoopBeatToggleAction(UMMIDIActionsEnum_New.ACTION_SP_SET_LOOP_ACTIVATE.id);
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SP_SET_LOOP_ACTIVATE_ON.getId())) {
            return new LoopBeatOnAction(UMMIDIActionsEnum_New.ACTION_SP_SET_LOOP_ACTIVATE_ON.id);
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SP_SET_LOOP_ACTIVATE_OFF.getId())) {
            return new LoopBeatOffAction(UMMIDIActionsEnum_New.ACTION_SP_SET_LOOP_ACTIVATE_OFF.id);
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_SET_LOOP_IN.getId())) {
            return new LoopInAction(UMMIDIActionsEnum_New.ACTION_SP_SET_LOOP_IN.id);
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_SET_LOOP_OUT.getId())) {
            return new LoopOutAction(UMMIDIActionsEnum_New.ACTION_SP_SET_LOOP_OUT.id);
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SP_SET_LOOP_RANGE_INCREASE.getId())) {
            return new LoopBeatRightAction(UMMIDIActionsEnum_New.ACTION_SP_SET_LOOP_RANGE_INCREASE.id);
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SP_SET_LOOP_RANGE_DECREASE.getId())) {
            return new LoopBeatLeftAction(UMMIDIActionsEnum_New.ACTION_SP_SET_LOOP_RANGE_DECREASE.id);
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_OR_SAVE_LOOP_RANGE_1.getId())) {
            // Loop slot ids 1 to 8 map to zero-based loop numbers 0 to 7 here and in the LOAD,
            // SAVE and DELETE groups below. LOAD_OR_SAVE loads the stored range and falls back to
            // saving the current loop when the slot has nothing usable.
            return _createLoadOrSaveLoopRangeAction(0, actionID);
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_OR_SAVE_LOOP_RANGE_2.getId())) {
            return _createLoadOrSaveLoopRangeAction(1, actionID);
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_OR_SAVE_LOOP_RANGE_3.getId())) {
            return _createLoadOrSaveLoopRangeAction(2, actionID);
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_OR_SAVE_LOOP_RANGE_4.getId())) {
            return _createLoadOrSaveLoopRangeAction(3, actionID);
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_OR_SAVE_LOOP_RANGE_5.getId())) {
            return _createLoadOrSaveLoopRangeAction(4, actionID);
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_OR_SAVE_LOOP_RANGE_6.getId())) {
            return _createLoadOrSaveLoopRangeAction(5, actionID);
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_OR_SAVE_LOOP_RANGE_7.getId())) {
            return _createLoadOrSaveLoopRangeAction(6, actionID);
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_OR_SAVE_LOOP_RANGE_8.getId())) {
            return _createLoadOrSaveLoopRangeAction(7, actionID);
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_LOOP_RANGE_1.getId())) {
            // Plain LOAD slots apply the stored range later on the event thread and do nothing
            // when the slot is empty, missing or marked deleted.
            return _loadLoopRange(0, actionID);
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_LOOP_RANGE_2.getId())) {
            return _loadLoopRange(1, actionID);
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_LOOP_RANGE_3.getId())) {
            return _loadLoopRange(2, actionID);
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_LOOP_RANGE_4.getId())) {
            return _loadLoopRange(3, actionID);
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_LOOP_RANGE_5.getId())) {
            return _loadLoopRange(4, actionID);
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_LOOP_RANGE_6.getId())) {
            return _loadLoopRange(5, actionID);
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_LOOP_RANGE_7.getId())) {
            return _loadLoopRange(6, actionID);
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_LOOP_RANGE_8.getId())) {
            return _loadLoopRange(7, actionID);
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SP_SAVE_LOOP_RANGE_1.getId())) {
            // SAVE slots store the deck's current loop-in and loop-out points for the loaded file
            // at once, on the calling thread. With no file loaded, nothing is stored.
            return _saveLoopRange(0, actionID);
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SP_SAVE_LOOP_RANGE_2.getId())) {
            return _saveLoopRange(1, actionID);
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SP_SAVE_LOOP_RANGE_3.getId())) {
            return _saveLoopRange(2, actionID);
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SP_SAVE_LOOP_RANGE_4.getId())) {
            return _saveLoopRange(3, actionID);
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SP_SAVE_LOOP_RANGE_5.getId())) {
            return _saveLoopRange(4, actionID);
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SP_SAVE_LOOP_RANGE_6.getId())) {
            return _saveLoopRange(5, actionID);
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SP_SAVE_LOOP_RANGE_7.getId())) {
            return _saveLoopRange(6, actionID);
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SP_SAVE_LOOP_RANGE_8.getId())) {
            return _saveLoopRange(7, actionID);
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SP_DELETE_LOOP_RANGE_1.getId())) {
            // DELETE slots write the -1, -1 marker into the slot and fire an event;
            // getLoopFromFile then treats the slot as empty.
            return _deleteLoopRange(0, actionID);
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SP_DELETE_LOOP_RANGE_2.getId())) {
            return _deleteLoopRange(1, actionID);
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SP_DELETE_LOOP_RANGE_3.getId())) {
            return _deleteLoopRange(2, actionID);
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SP_DELETE_LOOP_RANGE_4.getId())) {
            return _deleteLoopRange(3, actionID);
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SP_DELETE_LOOP_RANGE_5.getId())) {
            return _deleteLoopRange(4, actionID);
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SP_DELETE_LOOP_RANGE_6.getId())) {
            return _deleteLoopRange(5, actionID);
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SP_DELETE_LOOP_RANGE_7.getId())) {
            return _deleteLoopRange(6, actionID);
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SP_DELETE_LOOP_RANGE_8.getId())) {
            return _deleteLoopRange(7, actionID);
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOOP_1_32.getId())) {
            final Action action = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_LOOP_1_32.id) {
                @Override
                public void actionPerformed(int playerID) {
                    // loop() queues a task on the event thread that first sets the LoopRange on
                    // buttonLoopBeat and then selects the button. The other LOOP_* ids below
                    // differ only in the LoopRange constant they pass.
                    loop(playerID, LoopRange.LOOP_RANGE_1_32);
                }
            };
            return action;
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOOP_1_16.getId())) {
            final Action action = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_LOOP_1_16.id) {

                @Override
                public void actionPerformed(int playerID) {
                    // A 1/16 loop length, passed the same way.
                    loop(playerID, LoopRange.LOOP_RANGE_1_16);
                }
            };
            return action;
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOOP_1_8.getId())) {
            final Action action = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_LOOP_1_8.id) {
                @Override
                public void actionPerformed(int playerID) {
                    loop(playerID, LoopRange.LOOP_RANGE_1_8);
                }
            };
            return action;
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOOP_1_4.getId())) {

            final Action action = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_LOOP_1_4.id) {
                @Override
                public void actionPerformed(int playerID) {
                    loop(playerID, LoopRange.LOOP_RANGE_1_4);
                }

            };
            return action;
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOOP_1_2.getId())) {
            final Action action = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_LOOP_1_2.id) {

                @Override
                public void actionPerformed(int playerID) {
                    loop(playerID, LoopRange.LOOP_RANGE_1_2);
                }
            };
            return action;
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOOP_1.getId())) {
            final Action action = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_LOOP_1.id) {

                @Override
                public void actionPerformed(int playerID) {
                    // Loop lengths from one beat upward (1, 2, 4, 8, 16, 32) reuse loop() with the
                    // matching LoopRange constant.
                    loop(playerID, LoopRange.LOOP_RANGE_1);
                }
            };
            return action;
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOOP_2.getId())) {
            final Action action = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_LOOP_2.id) {

                @Override
                public void actionPerformed(int playerID) {
                    loop(playerID, LoopRange.LOOP_RANGE_2);

                }
            };
            return action;
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOOP_4.getId())) {
            final Action action = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_LOOP_4.id) {
                @Override
                public void actionPerformed(int playerID) {
                    loop(playerID, LoopRange.LOOP_RANGE_4);
                }
            };
            return action;
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOOP_8.getId())) {
            final Action action = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_LOOP_8.id) {

                @Override
                public void actionPerformed(int playerID) {
                    loop(playerID, LoopRange.LOOP_RANGE_8);
                }
            };
            return action;
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOOP_16.getId())) {
            final Action action = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_LOOP_16.id) {

                @Override
                public void actionPerformed(int playerID) {
                    loop(playerID, LoopRange.LOOP_RANGE_16);
                }
            };
            return action;
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOOP_32.getId())) {
            final Action action = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_LOOP_32.id) {

                @Override
                public void actionPerformed(int playerID) {
                    loop(playerID, LoopRange.LOOP_RANGE_32);
                }
            };
            return action;
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_SYNC_BPM.getId())) {
            final Action action = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_SYNC_BPM.id) {

                @Override
                public void actionPerformed(int playerID) {
                    SoundPlayerPanel targetPanel = getSoundPlayerPanel(playerID);
                    // Syncing needs a known original tempo above 0 and a visible sync button.
                    // Otherwise the message is ignored.
                    if (targetPanel.player.getBPM() > 0 && targetPanel.buttonSync.isVisible()) {
                        targetPanel.buttonSync.doClick();
                    }
                }
            };
            return action;
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_PAD_CUEPOINTS_REFRESH.getId())) {
            final Action action = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_PAD_CUEPOINTS_REFRESH.id) {

                @Override
                public void actionPerformed(int playerID) {
                    SoundPlayerPanel targetPanel = getSoundPlayerPanel(playerID);
                    // Asks the deck's cue pad collection to refresh its buttons; no cue point is
                    // loaded or changed here.
                    targetPanel.getCuePointPadCollection().refreshButtons();
                }
            };
            return action;
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_SWITCH_PITCH_TIME.getId())) {
            final Action action = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_SWITCH_PITCH_TIME.id) {

                @Override
                public void actionPerformed(int playerID) {
                    SoundPlayerPanel targetPanel = getSoundPlayerPanel(playerID);
                    // Switches the pitch button between its modes through toggleMode, with no
                    // check on the current mode.
                    targetPanel.buttonPitchSwitch.toggleMode();
                }
            };
            return action;
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_OR_SAVE_CUEPOINT_1.getId())) {
            // Cue slot ids 1 to 8 map to zero-based cue numbers 0 to 7 in the LOAD_OR_SAVE, LOAD,
            // SAVE and DELETE groups.
            return _createLoadOrSaveCuePointAction(0, actionID);
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_OR_SAVE_CUEPOINT_2.getId())) {
            return _createLoadOrSaveCuePointAction(1, actionID);
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_OR_SAVE_CUEPOINT_3.getId())) {
            return _createLoadOrSaveCuePointAction(2, actionID);
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_OR_SAVE_CUEPOINT_4.getId())) {
            return _createLoadOrSaveCuePointAction(3, actionID);
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_OR_SAVE_CUEPOINT_5.getId())) {
            return _createLoadOrSaveCuePointAction(4, actionID);
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_OR_SAVE_CUEPOINT_6.getId())) {
            return _createLoadOrSaveCuePointAction(5, actionID);
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_OR_SAVE_CUEPOINT_7.getId())) {
            return _createLoadOrSaveCuePointAction(6, actionID);
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_OR_SAVE_CUEPOINT_8.getId())) {
            return _createLoadOrSaveCuePointAction(7, actionID);
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_CUEPOINT_1.getId())) {
            // Plain cue loading is handled by CueNumberAction, built with the zero-based cue
            // number.
            return _createLoadCuePointAction(0, actionID);
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_CUEPOINT_2.getId())) {
            return _createLoadCuePointAction(1, actionID);
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_CUEPOINT_3.getId())) {
            return _createLoadCuePointAction(2, actionID);
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_CUEPOINT_4.getId())) {
            return _createLoadCuePointAction(3, actionID);
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_CUEPOINT_5.getId())) {
            return _createLoadCuePointAction(4, actionID);
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_CUEPOINT_6.getId())) {
            return _createLoadCuePointAction(5, actionID);
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_CUEPOINT_7.getId())) {
            return _createLoadCuePointAction(6, actionID);
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_CUEPOINT_8.getId())) {
            return _createLoadCuePointAction(7, actionID);
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_SAVE_CUEPOINT_1.getId())) {
            // Saving calls saveCuePoint with the zero-based cue number at once, on the calling
            // thread.
            return _createSaveCuePointAction(0, actionID);
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_SAVE_CUEPOINT_2.getId())) {
            return _createSaveCuePointAction(1, actionID);
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_SAVE_CUEPOINT_3.getId())) {
            return _createSaveCuePointAction(2, actionID);
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_SAVE_CUEPOINT_4.getId())) {
            return _createSaveCuePointAction(3, actionID);
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_SAVE_CUEPOINT_5.getId())) {
            return _createSaveCuePointAction(4, actionID);
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_SAVE_CUEPOINT_6.getId())) {
            return _createSaveCuePointAction(5, actionID);
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_SAVE_CUEPOINT_7.getId())) {
            return _createSaveCuePointAction(6, actionID);
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_SAVE_CUEPOINT_8.getId())) {
            return _createSaveCuePointAction(7, actionID);
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_DELETE_CUEPOINT_1.getId())) {
            // The branch matched on ACTION_SP_DELETE_CUEPOINT_1's id, so passing that id instead
            // of actionID gives the same string. The cast to SimpleAction only narrows the static
            // type of the value returned.
            return (SimpleAction) _createDeleteCuePointAction(0,
                    UMMIDIActionsEnum_New.ACTION_SP_DELETE_CUEPOINT_1.getId());
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_DELETE_CUEPOINT_2.getId())) {
            return _createDeleteCuePointAction(1, actionID);
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_DELETE_CUEPOINT_3.getId())) {
            return _createDeleteCuePointAction(2, actionID);
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_DELETE_CUEPOINT_4.getId())) {
            return _createDeleteCuePointAction(3, actionID);
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_DELETE_CUEPOINT_5.getId())) {
            return _createDeleteCuePointAction(4, actionID);
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_DELETE_CUEPOINT_6.getId())) {
            return _createDeleteCuePointAction(5, actionID);
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_DELETE_CUEPOINT_7.getId())) {
            return _createDeleteCuePointAction(6, actionID);
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_DELETE_CUEPOINT_8.getId())) {
            return _createDeleteCuePointAction(7, actionID);
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_PITCHRANGE_NEXT.getId())) {
            final Action action = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_PITCHRANGE_NEXT.id) {
                @Override
                public void actionPerformed(int playerID) {
                    FaderPitchConfig pitchConfigs = FaderPitchConfig.getInstanceFor(playerID);
                    // Steps the pitch range up through the FaderPitchConfig returned for this
                    // playerID.
                    pitchConfigs.stepRangeUp(true, false);
                }
            };
            return action;
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_PITCHRANGE_PREVIOUS.getId())) {
            final Action action = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_PITCHRANGE_PREVIOUS.id) {
                @Override
                public void actionPerformed(int playerID) {
                    FaderPitchConfig pitchConfigs = FaderPitchConfig.getInstance();

                    pitchConfigs.stepRangeDown(true, false);
                }
            };
            return action;
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_PITCHRANGE_6.getId())) {
            final Action action = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_PITCHRANGE_6.id) {
                @Override
                public void actionPerformed(int playerID) {
                    FaderPitchConfig pitchConfigs = FaderPitchConfig.getInstance();
                    // The fixed range presets pass the range (6, 8, 16, 32, 64 or 100) to
                    // applyPitchRange on the shared FaderPitchConfig instance, with true as the
                    // second argument.
                    pitchConfigs.applyPitchRange(6, true);
                }
            };
            return action;
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_PITCHRANGE_8.getId())) {
            final Action action = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_PITCHRANGE_8.id) {

                @Override
                public void actionPerformed(int playerID) {
                    FaderPitchConfig pitchConfigs = FaderPitchConfig.getInstance();
                    pitchConfigs.applyPitchRange(8, true);
                }
            };
            return action;
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_PITCHRANGE_16.getId())) {
            final Action action = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_PITCHRANGE_16.id) {

                @Override
                public void actionPerformed(int playerID) {
                    FaderPitchConfig pitchConfigs = FaderPitchConfig.getInstance();
                    pitchConfigs.applyPitchRange(16, true);
                }
            };
            return action;
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_PITCHRANGE_32.getId())) {
            final Action action = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_PITCHRANGE_32.id) {

                @Override
                public void actionPerformed(int playerID) {
                    FaderPitchConfig pitchConfigs = FaderPitchConfig.getInstance();
                    pitchConfigs.applyPitchRange(32, true);
                }
            };
            return action;
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_PITCHRANGE_64.getId())) {

            final Action action = new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_PITCHRANGE_64.id) {

                @Override
                public void actionPerformed(int playerID) {
                    FaderPitchConfig pitchConfigs = FaderPitchConfig.getInstance();
                    pitchConfigs.applyPitchRange(64, true);
                }
            };
            return action;
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_PITCHRANGE_100.getId())) {
            final Action action = new SimpleAction(actionID) {

                @Override
                public void actionPerformed(int playerID) {
                    FaderPitchConfig pitchConfigs = FaderPitchConfig.getInstance();
                    pitchConfigs.applyPitchRange(100, true);
                }
            };
            return action;
        }

        /////////////////////////
        // Poti actions
        ////////////////////////

        else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_MIXER_VOLUME.getId())) {
            // Absolute mixer volume is handled by VolumeSliderAction.
            final Action action = new VolumeSliderAction(UMMIDIActionsEnum_New.ACTION_MIXER_VOLUME.getId());

            return action;

        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_MIXER_SYNC.getId())) {
            final Action action = new SimpleAction(UMMIDIActionsEnum_New.ACTION_MIXER_SYNC.getId()) {

                @Override
                public void actionPerformed(int playerID) {
                    ButtonMasterSync button;
                    // The master sync button is found in ObservableUIComponentsManager by its
                    // component type and cast. If no component is registered under that type, the
                    // toggle call fails with a NullPointerException; a component of another class
                    // fails the cast with ClassCastException.
                    button = (ButtonMasterSync) ObservableUIComponentsManager
                            .getInstance().getObservableUIComponent(
                                    UMComponentTypeEnum.MIXER_BUTTON_MASTER_SYNC.getType());
                    button.toggle();
                }
            };
            return action;
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_MIXER_CROSSFADER.getId())) {
            // The absolute crossfader position is handled by CrossfaderSliderAction.
            final UMSliderAction_new action = new CrossfaderSliderAction(
                    UMMIDIActionsEnum_New.ACTION_MIXER_CROSSFADER.getId());
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_MIXER_MOVE_CROSSFADER_TO_RIGHT.getId())) {

            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_MIXER_MOVE_CROSSFADER_TO_RIGHT.getId()) {
                @Override
                public void actionPerformed(int playerID) {
                    MixerPanel panelMixer = MixerPanel.getInstance();
                    ChannelMixerMid midPanel = panelMixer.channelMixerMid;
                    // Moves the crossfader by clicking crossfadeRight on the middle mixer strip,
                    // so the button's listeners decide how it moves.
                    midPanel.crossfadeRight.doClick(0);
                }
            };
            return action;

        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_MIXER_MOVE_CROSSFADER_TO_LEFT.getId())) {

            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_MIXER_MOVE_CROSSFADER_TO_LEFT.id) {
                @Override
                public void actionPerformed(int playerID) {
                    MixerPanel panelMixer = MixerPanel.getInstance();
                    ChannelMixerMid midPanel = panelMixer.channelMixerMid;
                    // Left counterpart, using crossfadeLeft.
                    midPanel.crossfadeLeft.doClick(0);
                }
            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_MIXER_MOVE_CROSSFADER_TO_CENTER.getId())) {

            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_MIXER_MOVE_CROSSFADER_TO_CENTER.id) {
                @Override
                public void actionPerformed(int playerID) {
                    MixerPanel panelMixer = MixerPanel.getInstance();
                    ChannelMixerMid midPanel = panelMixer.channelMixerMid;
                    // Centres the crossfader through the crossfadeReset button.
                    midPanel.crossfadeReset.doClick(0);

                }
            };
            return action;
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_MIXER_TALK_OVER.getId())) {

            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_MIXER_TALK_OVER.id) {
                @Override
                public void actionPerformed(int playerID) {
                    MixerPanel panelMixer = MixerPanel.getInstance();
                    ChannelMixerMid midPanel = panelMixer.channelMixerMid;
                    // Each message toggles talk-over with one click.
                    midPanel.fadingPanel.getTalkOverButton().doClick();
                }

            };
            return action;
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_MIXER_TALK_OVER_ON.getId())) {

            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_MIXER_TALK_OVER_ON.id) {
                @Override
                public void actionPerformed(int playerID) {
                    MixerPanel panelMixer = MixerPanel.getInstance();
                    ChannelMixerMid targetChannelMixerMid = panelMixer.channelMixerMid;
                    // Clicks only when talk-over is not selected, so repeated ON messages keep it
                    // on.
                    if (targetChannelMixerMid.fadingPanel.getTalkOverButton().isSelected() == false) {
                        panelMixer = MixerPanel.getInstance();
                        targetChannelMixerMid = panelMixer.channelMixerMid;
                        targetChannelMixerMid.fadingPanel.getTalkOverButton().doClick();
                    }
                }

            };
            return action;
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_MIXER_TALK_OVER_OFF.getId())) {

            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_MIXER_TALK_OVER_OFF.id) {
                @Override
                public void actionPerformed(int playerID) {
                    MixerPanel panelMixer = MixerPanel.getInstance();
                    ChannelMixerMid targetChannelMixerMid = panelMixer.channelMixerMid;
                    // Clicks only when talk-over is selected, so repeated OFF messages keep it
                    // off.
                    if (targetChannelMixerMid.fadingPanel.getTalkOverButton().isSelected() == true) {
                        panelMixer = MixerPanel.getInstance();
                        targetChannelMixerMid = panelMixer.channelMixerMid;
                        targetChannelMixerMid.fadingPanel.getTalkOverButton().doClick();
                    }
                }

            };
            return action;

        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_MIXER_PLF_MIX_SLIDER.getId())) {
            // The prefade mix slider is handled by PrefadeMixSliderAction.
            UMSliderAction_new action = new PrefadeMixSliderAction(actionID);
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_MIXER_SWITCH_FADINGMODES.getId())) {
            final Action action = new SimpleAction(UMMIDIActionsEnum_New.ACTION_MIXER_SWITCH_FADINGMODES.getId()) {

                @Override
                public void actionPerformed(int playerID) {
                    // Each message moves FadingPanel to its next fading preset.
                    FadingPanel.getInstance().cyclePreset();
                }
            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SP_JOGWHEEL_PITCHBEND.getId())) {

            // The boolean passed to JogwheelPitchBendAction is true for the plain and FORWARD ids
            // and false only for BACKWARD.
            Action action = new JogwheelPitchBendAction(
                    UMMIDIActionsEnum_New.ACTION_SP_JOGWHEEL_PITCHBEND.id, true);
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SP_JOGWHEEL_PITCHBEND_FORWARD.getId())) {
            Action action = new JogwheelPitchBendAction(
                    UMMIDIActionsEnum_New.ACTION_SP_JOGWHEEL_PITCHBEND_FORWARD.id, true);
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SP_JOGWHEEL_PITCHBEND_BACKWARD
                        .getId())) {
            Action action = new JogwheelPitchBendAction(
                    UMMIDIActionsEnum_New.ACTION_SP_JOGWHEEL_PITCHBEND_BACKWARD
                            .getId(), false);
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SP_JOGWHEEL_SCRATCHING_ON.getId())) {
            // Jogwheel touch on and off, and the scratch movement itself, are handled by dedicated
            // classes in special_actions; this chain only picks the class.
            Action action = new JogwheelScratchingOnAction(
                    UMMIDIActionsEnum_New.ACTION_SP_JOGWHEEL_SCRATCHING_ON.getId());
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SP_JOGWHEEL_SCRATCHING_OFF.getId())) {
            Action action = new JogwheelScratchingOffAction(
                    UMMIDIActionsEnum_New.ACTION_SP_JOGWHEEL_SCRATCHING_OFF.getId());
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SP_JOGWHEEL_SCRATCHING.getId())) {
            Action action = new JogwheelScratchingAction(
                    UMMIDIActionsEnum_New.ACTION_SP_JOGWHEEL_SCRATCHING.getId(), true);
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_EQ_HIGH_PLAYER.getId())) {

            // The absolute EQ knobs use per-band slider actions (high, mid, low).
            UMSliderAction_new action = new EqHighSliderAction(actionID);
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_EQ_MID_PLAYER.getId())) {
            UMSliderAction_new action = new EqMidSliderAction(actionID);
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_EQ_LOW_PLAYER.getId())) {
            UMSliderAction_new action = new EqLowSliderAction(actionID);
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_EQ_HIGH_PLAYER_RELATIVE_FORWARD
                        .getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_EQ_HIGH_PLAYER_RELATIVE_FORWARD.id) {
                // The fields of this anonymous action live as long as the returned object. poti
                // and maximum are filled on the first call from that call's player channel and are
                // then kept, so later calls turn the same knob whatever playerID they bring.
                PotiAbstract poti;
                public int maximum;
                public int speed = 1;

                public long oldtime = 0;
                public int maxtimediff = 250;

                @Override
                public void actionPerformed(int playerID) {
                    if (poti == null) {
                        poti = getMixerChannel(playerID)
                                .getEqHighPoti();
                        maximum = poti.getMaximum();
                    }
                    // oldtime holds the start time of the current burst of messages. Because it
                    // starts at 0, the first message always looks like a new burst and moves the
                    // knob by 1.
                    long time = System.currentTimeMillis();
                    long timediff = time - oldtime;
                    // The step grows when messages come fast. For example, idle until t=1000 gives
                    // speed 1 and sets oldtime to 1000; a message at 1010 gives 250/10 = 25; one
                    // at 1050 gives 5; one at 1250 is 250 ms after oldtime, so speed drops back to
                    // 1 and oldtime becomes 1250. Math.max keeps a 0 ms gap from dividing by zero,
                    // which would otherwise give speed 250.
                    if (timediff < maxtimediff) {
                        speed = (int) (maxtimediff / Math.max(timediff, 1));
                    } else {
                        speed = 1;
                        oldtime = time;
                    }
                    // The new value is clamped at the knob's maximum. For example, value 120,
                    // maximum 127 and speed 10 set the knob to 127, not 130.
                    int value = (poti.getValue() + speed) > maximum ? maximum
                            : poti.getValue() + speed;
                    poti.setValue(value);
                }
            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_EQ_HIGH_PLAYER_RELATIVE_BACKWARD
                        .getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_EQ_HIGH_PLAYER_RELATIVE_BACKWARD.id) {
                // Mirror of the forward high-EQ action. The knob and its minimum are cached on the
                // first call, and the same burst speed is subtracted.
                PotiAbstract poti;
                public int minimum;
                public int speed = 1;

                public long oldtime = 0;
                public int maxtimediff = 250;

                @Override
                public void actionPerformed(int playerID) {
                    if (poti == null) {
                        poti = getMixerChannel(playerID)
                                .getEqHighPoti();
                        minimum = poti.getMinimum();
                    }
                    long time = System.currentTimeMillis();
                    long timediff = time - oldtime;
                    if (timediff < maxtimediff) {
                        speed = (int) (maxtimediff / Math.max(timediff, 1));
                    } else {
                        speed = 1;
                        oldtime = time;
                    }
                    // The new value is clamped at the minimum. For example, value 3, minimum 0 and
                    // speed 5 give 0.
                    int value = (poti.getValue() - speed) < minimum ? minimum
                            : poti.getValue() - speed;
                    poti.setValue(value);
                }
            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_EQ_MID_PLAYER_RELATIVE_FORWARD
                        .getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_EQ_MID_PLAYER_RELATIVE_FORWARD.id) {
                // Mid-band forward version: getEqMidPoti is read once and kept, and the burst
                // speed and maximum clamp work as in the high band.
                PotiAbstract poti;
                public int maximum;
                public int speed = 1;

                public long oldtime = 0;
                public int maxtimediff = 250;

                @Override
                public void actionPerformed(int playerID) {
                    if (poti == null) {
                        poti = getMixerChannel(playerID)
                                .getEqMidPoti();
                        maximum = poti.getMaximum();
                    }
                    long time = System.currentTimeMillis();
                    long timediff = time - oldtime;
                    if (timediff < maxtimediff) {
                        speed = (int) (maxtimediff / Math.max(timediff, 1));
                    } else {
                        speed = 1;
                        oldtime = time;
                    }
                    int value = (poti.getValue() + speed) > maximum ? maximum
                            : poti.getValue() + speed;
                    poti.setValue(value);
                }
            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_EQ_MID_PLAYER_RELATIVE_BACKWARD
                        .getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_EQ_MID_PLAYER_RELATIVE_BACKWARD.id) {
                // Mid-band backward version, caching the mid knob and its minimum on the first
                // call.
                PotiAbstract poti;
                public int minimum;
                public int speed = 1;

                public long oldtime = 0;
                public int maxtimediff = 250;

                @Override
                public void actionPerformed(int playerID) {
                    if (poti == null) {
                        poti = getMixerChannel(playerID)
                                .getEqMidPoti();
                        minimum = poti.getMinimum();
                    }
                    long time = System.currentTimeMillis();
                    long timediff = time - oldtime;
                    if (timediff < maxtimediff) {
                        speed = (int) (maxtimediff / Math.max(timediff, 1));
                    } else {
                        speed = 1;
                        oldtime = time;
                    }
                    int value = (poti.getValue() - speed) < minimum ? minimum
                            : poti.getValue() - speed;
                    poti.setValue(value);
                }
            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_EQ_LOW_PLAYER_RELATIVE_FORWARD
                        .getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_EQ_LOW_PLAYER_RELATIVE_FORWARD.id) {
                // Low-band forward version, caching getEqLowPoti and its maximum.
                PotiAbstract poti;
                public int maximum;
                public int speed = 1;

                public long oldtime = 0;
                public int maxtimediff = 250;

                @Override
                public void actionPerformed(int playerID) {
                    if (poti == null) {
                        poti = getMixerChannel(playerID)
                                .getEqLowPoti();
                        maximum = poti.getMaximum();
                    }
                    long time = System.currentTimeMillis();
                    long timediff = time - oldtime;
                    if (timediff < maxtimediff) {
                        speed = (int) (maxtimediff / Math.max(timediff, 1));
                    } else {
                        speed = 1;
                        oldtime = time;
                    }
                    int value = (poti.getValue() + speed) > maximum ? maximum
                            : poti.getValue() + speed;
                    poti.setValue(value);
                }

            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_EQ_LOW_PLAYER_RELATIVE_BACKWARD
                        .getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_EQ_LOW_PLAYER_RELATIVE_BACKWARD.id) {
                // Low-band backward version, caching getEqLowPoti and its minimum.
                PotiAbstract poti;
                public int minimum;
                public int speed = 1;

                public long oldtime = 0;
                public int maxtimediff = 250;

                @Override
                public void actionPerformed(int playerID) {
                    if (poti == null) {
                        poti = getMixerChannel(playerID)
                                .getEqLowPoti();
                        minimum = poti.getMinimum();
                    }
                    long time = System.currentTimeMillis();
                    long timediff = time - oldtime;
                    if (timediff < maxtimediff) {
                        speed = (int) (maxtimediff / Math.max(timediff, 1));
                    } else {
                        speed = 1;
                        oldtime = time;
                    }
                    int value = (poti.getValue() - speed) < minimum ? minimum
                            : poti.getValue() - speed;
                    poti.setValue(value);
                }
            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_EQ_HIGH_PLAYER_KILL.getId())) {

            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_EQ_HIGH_PLAYER_KILL.id) {
                @Override
                public void actionPerformed(int playerID) {
                    // The plain kill id toggles the high kill button with one click.
                    getMixerChannel(playerID).getEqHighKillButton().doClick();
                }

            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_EQ_HIGH_PLAYER_KILL_ON.getId())) {

            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_EQ_HIGH_PLAYER_KILL_ON.id) {
                @Override
                public void actionPerformed(int playerID) {
                    // Clicks only when the high kill is off, so the ON message leaves it on.
                    if (getMixerChannel(playerID).getEqHighKillButton().isSelected() == false) {
                        getMixerChannel(playerID).getEqHighKillButton().doClick();
                    }
                }
            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_EQ_HIGH_PLAYER_KILL_OFF.getId())) {

            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_EQ_HIGH_PLAYER_KILL_OFF.id) {
                @Override
                public void actionPerformed(int playerID) {
                    // Clicks only when the high kill is on, so the OFF message leaves it off.
                    if (getMixerChannel(playerID).getEqHighKillButton().isSelected() == true) {
                        getMixerChannel(playerID).getEqHighKillButton().doClick();
                    }
                }
            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_EQ_MID_PLAYER_KILL.getId())) {

            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_EQ_MID_PLAYER_KILL.id) {
                @Override
                public void actionPerformed(int playerID) {
                    // Plain toggle for the mid kill button.
                    getMixerChannel(playerID).getEqMidKillButton().doClick();
                }
            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_EQ_MID_PLAYER_KILL_ON.getId())) {

            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_EQ_MID_PLAYER_KILL_ON.id) {
                @Override
                public void actionPerformed(int playerID) {
                    // ON guard for the mid kill: it clicks only when not selected.
                    if (getMixerChannel(playerID).getEqMidKillButton().isSelected() == false) {
                        getMixerChannel(playerID).getEqMidKillButton().doClick();
                    }
                }
            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_EQ_MID_PLAYER_KILL_OFF.getId())) {

            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_EQ_MID_PLAYER_KILL_OFF.id) {
                @Override
                public void actionPerformed(int playerID) {
                    // OFF guard for the mid kill: it clicks only when selected.
                    if (getMixerChannel(playerID).getEqMidKillButton().isSelected() == true) {
                        getMixerChannel(playerID).getEqMidKillButton().doClick();
                    }
                }
            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_EQ_LOW_PLAYER_KILL.getId())) {

            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_EQ_LOW_PLAYER_KILL.id) {
                @Override
                public void actionPerformed(int playerID) {
                    // Plain toggle for the low kill button.
                    getMixerChannel(playerID).getEqLowKillButton().doClick();
                }
            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_EQ_LOW_PLAYER_KILL_ON.getId())) {

            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_EQ_LOW_PLAYER_KILL_ON.id) {
                @Override
                public void actionPerformed(int playerID) {
                    // ON guard for the low kill.
                    if (getMixerChannel(playerID).getEqLowKillButton().isSelected() == false) {
                        getMixerChannel(playerID).getEqLowKillButton().doClick();
                    }
                }
            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_EQ_LOW_PLAYER_KILL_OFF.getId())) {

            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_EQ_LOW_PLAYER_KILL_OFF.id) {
                @Override
                public void actionPerformed(int playerID) {
                    // OFF guard for the low kill.
                    if (getMixerChannel(playerID).getEqLowKillButton().isSelected() == true) {
                        getMixerChannel(playerID).getEqLowKillButton().doClick();
                    }
                }
            };
            return action;
        }

        else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_FX_FLANGER_PLAYER.getId())) {

            // The absolute flanger knob is handled by FlangerSliderAction.
            UMSliderAction_new action = new FlangerSliderAction(actionID);
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_FX_FLANGER_PLAYER_RELATIVE_FORWARD
                        .getId())) {
            final Action action = new SimpleAction(actionID) {
                PotiAbstract poti;
                public int maximum;
                public int speed = 1;

                public long oldtime = 0;
                public int maxtimediff = 250;

                @Override
                public void actionPerformed(int playerID) {
                    // Unlike the EQ versions, the flanger knob and its maximum are read again on
                    // every call, so each message's playerID picks the channel. The timing and
                    // clamp follow the same rule as the EQ actions.
                    poti = getMixerChannel(playerID).getFlangerPoti();
                    maximum = poti.getMaximum();
                    long time = System.currentTimeMillis();
                    long timediff = time - oldtime;
                    if (timediff < maxtimediff) {
                        speed = (int) (maxtimediff / Math.max(timediff, 1));
                    } else {
                        speed = 1;
                        oldtime = time;
                    }
                    int value = (poti.getValue() + speed) > maximum ? maximum
                            : poti.getValue() + speed;
                    poti.setValue(value);
                }
            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_FX_FLANGER_PLAYER_RELATIVE_BACKWARD
                        .getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_FX_FLANGER_PLAYER_RELATIVE_BACKWARD.id) {
                PotiAbstract poti;
                public int minimum;
                public int speed = 1;

                public long oldtime = 0;
                public int maxtimediff = 250;

                @Override
                public void actionPerformed(int playerID) {
                    // Backward flanger: the knob and its minimum are re-read each call, then the
                    // burst speed is subtracted and the result clamped at the minimum.
                    poti = getMixerChannel(playerID).getFlangerPoti();
                    minimum = poti.getMinimum();
                    long time = System.currentTimeMillis();
                    long timediff = time - oldtime;
                    if (timediff < maxtimediff) {
                        speed = (int) (maxtimediff / Math.max(timediff, 1));
                    } else {
                        speed = 1;
                        oldtime = time;
                    }
                    int value = (poti.getValue() - speed) < minimum ? minimum
                            : poti.getValue() - speed;
                    poti.setValue(value);
                }
            };
            return action;
        }

        else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_FX_CUTOFF_PLAYER.getId())) {

            // The absolute cutoff knob is handled by CutOffSliderAction.
            UMSliderAction_new action = new CutOffSliderAction(actionID);
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_FX_CUTOFF_PLAYER_RELATIVE_FORWARD
                        .getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_FX_CUTOFF_PLAYER_RELATIVE_FORWARD.id) {
                PotiAbstract poti;
                public int maximum;
                public int speed = 1;

                public long oldtime = 0;
                public int maxtimediff = 250;

                @Override
                public void actionPerformed(int playerID) {
                    // The cutoff knob is re-read on every call, as the flanger knob is, and raised
                    // by the burst speed up to its maximum.
                    poti = getMixerChannel(playerID).getCutoffPoti();
                    maximum = poti.getMaximum();
                    long time = System.currentTimeMillis();
                    long timediff = time - oldtime;
                    if (timediff < maxtimediff) {
                        speed = (int) (maxtimediff / Math.max(timediff, 1));
                    } else {
                        speed = 1;
                        oldtime = time;
                    }
                    int value = (poti.getValue() + speed) > maximum ? maximum
                            : poti.getValue() + speed;
                    poti.setValue(value);
                }
            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_FX_CUTOFF_PLAYER_RELATIVE_BACKWARD
                        .getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_FX_CUTOFF_PLAYER_RELATIVE_BACKWARD.id) {
                PotiAbstract poti;
                public int minimum;
                public int speed = 1;

                public long oldtime = 0;
                public int maxtimediff = 250;

                @Override
                public void actionPerformed(int playerID) {
                    // The backward cutoff action re-reads the knob each call and lowers it down to
                    // its minimum.
                    poti = getMixerChannel(playerID).getCutoffPoti();
                    minimum = poti.getMinimum();
                    long time = System.currentTimeMillis();
                    long timediff = time - oldtime;
                    if (timediff < maxtimediff) {
                        speed = (int) (maxtimediff / Math.max(timediff, 1));
                    } else {
                        speed = 1;
                        oldtime = time;
                    }
                    int value = (poti.getValue() - speed) < minimum ? minimum
                            : poti.getValue() - speed;
                    poti.setValue(value);
                }
            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_FX_RESONANCE_PLAYER.getId())) {

            // The absolute resonance knob is handled by ResonanceSliderAction.
            UMSliderAction_new action = new ResonanceSliderAction(actionID);
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_FX_RESONANCE_PLAYER_RELATIVE_FORWARD
                        .getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_FX_RESONANCE_PLAYER_RELATIVE_FORWARD.id) {
                PotiAbstract poti;
                public int maximum;
                public int speed = 1;

                public long oldtime = 0;
                public int maxtimediff = 250;

                @Override
                public void actionPerformed(int playerID) {
                    // The resonance knob is re-read on every call and raised by the burst speed,
                    // clamped at its maximum.
                    poti = getMixerChannel(playerID).getResonancePoti();
                    maximum = poti.getMaximum();
                    long time = System.currentTimeMillis();
                    long timediff = time - oldtime;
                    if (timediff < maxtimediff) {
                        speed = (int) (maxtimediff / Math.max(timediff, 1));
                    } else {
                        speed = 1;
                        oldtime = time;
                    }
                    int value = (poti.getValue() + speed) > maximum ? maximum
                            : poti.getValue() + speed;
                    poti.setValue(value);
                }
            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_FX_RESONANCE_PLAYER_RELATIVE_BACKWARD
                        .getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_FX_RESONANCE_PLAYER_RELATIVE_BACKWARD.id) {
                PotiAbstract poti;
                public int minimum;
                public int speed = 1;

                public long oldtime = 0;
                public int maxtimediff = 250;

                @Override
                public void actionPerformed(int playerID) {
                    // Backward resonance, lowered by the burst speed and clamped at the minimum.
                    poti = getMixerChannel(playerID).getResonancePoti();
                    minimum = poti.getMinimum();
                    long time = System.currentTimeMillis();
                    long timediff = time - oldtime;
                    if (timediff < maxtimediff) {
                        speed = (int) (maxtimediff / Math.max(timediff, 1));
                    } else {
                        speed = 1;
                        oldtime = time;
                    }
                    int value = (poti.getValue() - speed) < minimum ? minimum
                            : poti.getValue() - speed;
                    poti.setValue(value);
                }
            };
            return action;
        }

        else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_FX_FLANGER_PLAYER_ONOFF_TOOGLE_P13
                        .getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_FX_FLANGER_PLAYER_ONOFF_TOOGLE_P13.id) {
                @Override
                public void actionPerformed(int playerID) {
                    // The incoming playerID is replaced by the id of the deck currently active on
                    // side A, so the flanger toggled is that deck's, whichever player sent the
                    // message.
                    playerID = MultiSoundPlayerManager.getInstance()
                            .getActiveMultiSoundPlayerA().getPlayerID();
                    getMixerChannel(playerID).getFlangerButton().doClick();
                }
            };

            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_FX_FLANGER_PLAYER_ONOFF_TOOGLE_P24
                        .getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_FX_FLANGER_PLAYER_ONOFF_TOOGLE_P13.id) {
                @Override
                public void actionPerformed(int playerID) {
                    // Same as the side A toggle, but the id is taken from the deck active on side
                    // B.
                    playerID = MultiSoundPlayerManager.getInstance()
                            .getActiveMultiSoundPlayerB().getPlayerID();
                    getMixerChannel(playerID).getFlangerButton().doClick();
                }
            };

            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_FX_FLANGER_PLAYER_ONOFF.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_FX_FLANGER_PLAYER_ONOFF.id) {
                @Override
                public void actionPerformed(int playerID) {
                    // Toggles the flanger of the channel given by the message's playerID.
                    getMixerChannel(playerID).getFlangerButton().doClick();
                }
            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_FX_FLANGER_PLAYER_ONOFF_ON.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_FX_FLANGER_PLAYER_ONOFF_ON.id) {

                @Override
                public void actionPerformed(int playerID) {
                    // Clicks only when the flanger is off, so the ON message leaves it on.
                    if (getMixerChannel(playerID).getFlangerButton().isSelected() == false) {
                        getMixerChannel(playerID).getFlangerButton().doClick();
                    }
                }

            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_FX_FLANGER_PLAYER_ONOFF_OFF.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_FX_FLANGER_PLAYER_ONOFF_OFF.id) {

                @Override
                public void actionPerformed(int playerID) {
                    // Clicks only when the flanger is on.
                    if (getMixerChannel(playerID).getFlangerButton().isSelected() == true) {
                        getMixerChannel(playerID).getFlangerButton().doClick();
                    }
                }

            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_FX_CUTOFF_PLAYER_ONOFF.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_FX_CUTOFF_PLAYER_ONOFF.id) {
                @Override
                public void actionPerformed(int playerID) {
                    // Plain toggle for the cutoff filter button.
                    getMixerChannel(playerID).getCutoffButton().doClick();
                }
            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_FX_CUTOFF_PLAYER_ONOFF_ON.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_FX_CUTOFF_PLAYER_ONOFF_ON.id) {

                @Override
                public void actionPerformed(int playerID) {
                    // ON guard for the cutoff button.
                    if (getMixerChannel(playerID).getCutoffButton().isSelected() == false) {
                        getMixerChannel(playerID).getCutoffButton().doClick();
                    }
                }

            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_FX_CUTOFF_PLAYER_ONOFF_OFF.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_FX_CUTOFF_PLAYER_ONOFF_OFF.id) {

                @Override
                public void actionPerformed(int playerID) {
                    // OFF guard for the cutoff button.
                    if (getMixerChannel(playerID).getCutoffButton().isSelected() == true) {
                        getMixerChannel(playerID).getCutoffButton().doClick();
                    }
                }

            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_FX_RESONANCE_PLAYER_ONOFF.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_FX_RESONANCE_PLAYER_ONOFF.id) {
                @Override
                public void actionPerformed(int playerID) {
                    // Plain toggle for the resonance button.
                    getMixerChannel(playerID).getResonanceButton().doClick();
                }
            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_FX_RESONANCE_PLAYER_ONOFF_ON.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_FX_RESONANCE_PLAYER_ONOFF_ON.id) {

                @Override
                public void actionPerformed(int playerID) {
                    // ON guard for the resonance button.
                    if (getMixerChannel(playerID).getResonanceButton().isSelected() == false) {
                        getMixerChannel(playerID).getResonanceButton().doClick();
                    }
                }

            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_FX_RESONANCE_PLAYER_ONOFF_OFF.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_FX_RESONANCE_PLAYER_ONOFF_OFF.id) {

                @Override
                public void actionPerformed(int playerID) {
                    // OFF guard for the resonance button.
                    if (getMixerChannel(playerID).getResonanceButton().isSelected() == true) {
                        getMixerChannel(playerID).getResonanceButton().doClick();
                    }
                }

            };
            return action;
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_FX_ECHO_PLAYER_ONOFF.getId())
                || actionID.equals(UMMIDIActionsEnum_New.ACTION_FX_ECHO_PLAYER_ONOFF_ON.getId())
                || actionID.equals(UMMIDIActionsEnum_New.ACTION_FX_ECHO_PLAYER_ONOFF_OFF.getId())
                || actionID.equals(UMMIDIActionsEnum_New.ACTION_FX_ECHO_PLAYER_ABSOLUTE_DECAY.getId())
                || actionID.equals(UMMIDIActionsEnum_New.ACTION_FX_ECHO_PLAYER_ABSOLUTE_DRYWET.getId())) {
            // ActionExecuter tells the echo ids apart on the action's id.
            return new EchoAction(actionID);
        }

        else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_PAN_PLAYER.getId())) {

            // Pan, monitor and gain knobs each use their own slider action class for absolute
            // messages.
            UMSliderAction_new action = new PanSliderAction(actionID);
            return action;

        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_MONITOR_PLAYER.getId())) {
            UMSliderAction_new action = new MonitorSliderAction(actionID);
            return action;
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_GAIN_PLAYER.getId())) {

            UMSliderAction_new action = new PlayerGainSliderAction(actionID);
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_PAN_PLAYER_RELATIVE_FORWARD
                        .getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_PAN_PLAYER_RELATIVE_FORWARD.id) {
                PotiAbstract poti;
                public int maximum;
                public int speed = 1;

                public long oldtime = 0;
                public int maxtimediff = 250;

                @Override
                public void actionPerformed(int playerID) {
                    // The pan knob is re-read on every forward call, so the message's playerID
                    // always picks the channel. Speed and clamping follow the shared burst rule.
                    poti = getMixerChannel(playerID).getPanPoti();
                    maximum = poti.getMaximum();
                    long time = System.currentTimeMillis();
                    long timediff = time - oldtime;
                    if (timediff < maxtimediff) {
                        speed = (int) (maxtimediff / Math.max(timediff, 1));
                    } else {
                        speed = 1;
                        oldtime = time;
                    }
                    int value = (poti.getValue() + speed) > maximum ? maximum
                            : poti.getValue() + speed;
                    poti.setValue(value);
                }

            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_PAN_PLAYER_RELATIVE_BACKWARD
                        .getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_PAN_PLAYER_RELATIVE_BACKWARD.id) {
                PotiAbstract poti;
                public int minimum;
                public int speed = 1;

                public long oldtime = 0;
                public int maxtimediff = 250;

                @Override
                public void actionPerformed(int playerID) {
                    // Unlike forward pan, the backward pan action caches the knob and its minimum
                    // on the first call and keeps them for later calls.
                    if (poti == null) {
                        poti = getMixerChannel(playerID).getPanPoti();
                        minimum = poti.getMinimum();
                    }
                    long time = System.currentTimeMillis();
                    long timediff = time - oldtime;
                    if (timediff < maxtimediff) {
                        speed = (int) (maxtimediff / Math.max(timediff, 1));
                    } else {
                        speed = 1;
                        oldtime = time;
                    }
                    int value = (poti.getValue() - speed) < minimum ? minimum
                            : poti.getValue() - speed;
                    poti.setValue(value);
                }

            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_MONITOR_PLAYER_RELATIVE_FORWARD
                        .getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_MONITOR_PLAYER_RELATIVE_FORWARD.id) {
                PotiAbstract poti;
                public int maximum;
                public int speed = 1;

                public long oldtime = 0;
                public int maxtimediff = 250;

                @Override
                public void actionPerformed(int playerID) {
                    // The monitor knob and its maximum are cached on the first call, then raised
                    // by the burst speed.
                    if (poti == null) {
                        poti = getMixerChannel(playerID).getMonitorPoti();
                        maximum = poti.getMaximum();
                    }
                    long time = System.currentTimeMillis();
                    long timediff = time - oldtime;
                    if (timediff < maxtimediff) {
                        speed = (int) (maxtimediff / Math.max(timediff, 1));
                    } else {
                        speed = 1;
                        oldtime = time;
                    }
                    int value = (poti.getValue() + speed) > maximum ? maximum
                            : poti.getValue() + speed;
                    poti.setValue(value);
                }

            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_MONITOR_PLAYER_RELATIVE_BACKWARD
                        .getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_MONITOR_PLAYER_RELATIVE_BACKWARD.id) {
                PotiAbstract poti;
                public int minimum;
                public int speed = 1;

                public long oldtime = 0;
                public int maxtimediff = 250;

                @Override
                public void actionPerformed(int playerID) {
                    // The monitor knob and its minimum are cached on the first call, then lowered
                    // by the burst speed.
                    if (poti == null) {
                        poti = getMixerChannel(playerID).getMonitorPoti();
                        minimum = poti.getMinimum();
                    }
                    long time = System.currentTimeMillis();
                    long timediff = time - oldtime;
                    if (timediff < maxtimediff) {
                        speed = (int) (maxtimediff / Math.max(timediff, 1));
                    } else {
                        speed = 1;
                        oldtime = time;
                    }
                    int value = (poti.getValue() - speed) < minimum ? minimum
                            : poti.getValue() - speed;
                    poti.setValue(value);
                }

            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_GAIN_PLAYER_RELATIVE_FORWARD
                        .getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_GAIN_PLAYER_RELATIVE_FORWARD.id) {
                PotiAbstract poti;
                public int maximum;
                public int speed = 1;

                public long oldtime = 0;
                public int maxtimediff = 250;

                @Override
                public void actionPerformed(int playerID) {
                    // The gain knob and its maximum are cached on the first call.
                    if (poti == null) {
                        poti = getMixerChannel(playerID).getGainPoti();
                        maximum = poti.getMaximum();
                    }
                    long time = System.currentTimeMillis();
                    long timediff = time - oldtime;
                    if (timediff < maxtimediff) {
                        speed = (int) (maxtimediff / Math.max(timediff, 1));
                    } else {
                        speed = 1;
                        oldtime = time;
                    }
                    int value = (poti.getValue() + speed) > maximum ? maximum
                            : poti.getValue() + speed;
                    poti.setValue(value);
                }

            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_GAIN_PLAYER_RELATIVE_BACKWARD
                        .getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_GAIN_PLAYER_RELATIVE_BACKWARD.id) {
                PotiAbstract poti;
                public int minimum;
                public int speed = 1;

                public long oldtime = 0;
                public int maxtimediff = 250;

                @Override
                public void actionPerformed(int playerID) {
                    // The gain knob and its minimum are cached on the first call.
                    if (poti == null) {
                        poti = getMixerChannel(playerID).getGainPoti();
                        minimum = poti.getMinimum();
                    }
                    long time = System.currentTimeMillis();
                    long timediff = time - oldtime;
                    if (timediff < maxtimediff) {
                        speed = (int) (maxtimediff / Math.max(timediff, 1));
                    } else {
                        speed = 1;
                        oldtime = time;
                    }
                    int value = (poti.getValue() - speed) < minimum ? minimum
                            : poti.getValue() - speed;
                    poti.setValue(value);
                }

            };
            return action;
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_MONITORBUTTON_PLAYER.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_MONITORBUTTON_PLAYER.id) {


                @Override
                public void actionPerformed(int playerID) {
                    // Only this plain monitor toggle defers its click to the event thread. The ON
                    // and OFF forms below read the state and click on the calling thread.
                    UMSwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            MixerPanel.getInstance();
                            // The channel comes from the static MixerPanel.getChannelMixer; the
                            // getInstance call above it is made first on the event thread.
                            MixerPanel.getChannelMixer(playerID).getMonitorButton().doClick();

                        }
                    });
                }
            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_MONITORBUTTON_PLAYER_ON.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_MONITORBUTTON_PLAYER_ON.id) {

                @Override
                public void actionPerformed(int playerID) {
                    MixerPanel.getInstance();
                    // The selected state is read first, and the button is clicked only when it is
                    // off, so the ON message leaves monitoring on.
                    boolean selected = MixerPanel.getChannelMixer(playerID).getMonitorButton().isSelected();
                    if (selected == false) {
                        MixerPanel.getInstance();
                        MixerPanel.getChannelMixer(playerID).getMonitorButton().doClick();
                    }
                }
            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_MONITORBUTTON_PLAYER_OFF.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_MONITORBUTTON_PLAYER_OFF.id) {

                @Override
                public void actionPerformed(int playerID) {
                    MixerPanel.getInstance();
                    // Clicks only when monitoring is on.
                    boolean selected = MixerPanel.getChannelMixer(playerID).getMonitorButton().isSelected();
                    if (selected == true) {
                        MixerPanel.getInstance();
                        MixerPanel.getChannelMixer(playerID).getMonitorButton().doClick();
                    }
                }
            };
            return action;
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_MUTEBUTTON_PLAYER.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_MUTEBUTTON_PLAYER.id) {

                @Override
                public void actionPerformed(int playerID) {
                    MixerPanel.getInstance();
                    // Each message toggles the channel's mute with one click.
                    MixerPanel.getChannelMixer(playerID).getMuteButton().doClick();
                }
            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_MUTEBUTTON_PLAYER_ON.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_MUTEBUTTON_PLAYER_ON.id) {

                @Override
                public void actionPerformed(int playerID) {
                    MixerPanel.getInstance();
                    // ON guard for mute: it clicks only when not selected.
                    boolean selected = MixerPanel.getChannelMixer(playerID).getMuteButton().isSelected();
                    if (selected == false) {
                        MixerPanel.getInstance();
                        MixerPanel.getChannelMixer(playerID).getMuteButton().doClick();
                    }
                }
            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_MUTEBUTTON_PLAYER_OFF.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_MUTEBUTTON_PLAYER_OFF.id) {

                @Override
                public void actionPerformed(int playerID) {
                    MixerPanel.getInstance();
                    // OFF guard for mute: it clicks only when selected.
                    boolean selected = MixerPanel.getChannelMixer(playerID).getMuteButton().isSelected();
                    if (selected == true) {
                        MixerPanel.getInstance();
                        MixerPanel.getChannelMixer(playerID).getMuteButton().doClick();
                    }
                }
            };
            return action;
        }

        else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_MASTER_RECORDING_VOLUME.getId())) {
            // The master recording volume is handled by RecordingVolumeSliderAction.
            UMSliderAction_new action = new RecordingVolumeSliderAction(
                    UMMIDIActionsEnum_New.ACTION_MASTER_RECORDING_VOLUME.id);
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_MASTER_RECORDING_ON_OFF.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_MASTER_RECORDING_ON_OFF.id) {

                @Override
                public void actionPerformed(int playerID) {
                    MasterEffectsPanel master = MasterEffectsPanel.getInstance();
                    RecordingPanel masterRecording = master.recordingPanel;
                    // Each message clicks b_recordStart, so the recording panel's own listener
                    // decides whether that starts or stops recording.
                    masterRecording.b_recordStart.doClick();
                }
            };
            return action;

        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_MASTER_GAIN.getId())) {
            // Master gain and master volume each have their own slider action class.
            UMSliderAction_new action = new MasterGainSliderAction(
                    UMMIDIActionsEnum_New.ACTION_MASTER_GAIN.id);
            return action;
        }

        else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_MASTER_VOLUME.getId())) {
            UMSliderAction_new action = new MasterVolumeSliderAction(
                    UMMIDIActionsEnum_New.ACTION_MASTER_VOLUME.id);
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_MASTER_MUTE.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_MASTER_MUTE.id) {

                @Override
                public void actionPerformed(int playerID) {
                    MasterEffectsPanel master = MasterEffectsPanel.getInstance();
                    MasterVolumeGainPanel vGPanel = master.masterVolumeGainPanel;
                    // Plain toggle for master mute.
                    vGPanel.b_masterMute.doClick();
                }
            };

            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_MASTER_MUTE_ON.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_MASTER_MUTE_ON.id) {

                @Override
                public void actionPerformed(int playerID) {
                    MasterEffectsPanel master = MasterEffectsPanel.getInstance();
                    MasterVolumeGainPanel targetMasterVolumeGainPanel = master.masterVolumeGainPanel;
                    // Clicks only when master mute is off, so the ON message leaves it muted.
                    if (targetMasterVolumeGainPanel.b_masterMute.isSelected() == false) {
                        master = MasterEffectsPanel.getInstance();
                        targetMasterVolumeGainPanel = master.masterVolumeGainPanel;
                        targetMasterVolumeGainPanel.b_masterMute.doClick();
                    }
                }
            };

            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_MASTER_MUTE_OFF.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_MASTER_MUTE_OFF.id) {

                @Override
                public void actionPerformed(int playerID) {
                    MasterEffectsPanel master = MasterEffectsPanel.getInstance();
                    MasterVolumeGainPanel targetMasterVolumeGainPanel = master.masterVolumeGainPanel;
                    // Clicks only when master mute is on.
                    if (targetMasterVolumeGainPanel.b_masterMute.isSelected() == true) {
                        master = MasterEffectsPanel.getInstance();
                        targetMasterVolumeGainPanel = master.masterVolumeGainPanel;
                        targetMasterVolumeGainPanel.b_masterMute.doClick();
                    }
                }
            };

            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_MASTER_EQ_ON_OFF.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_MASTER_EQ_ON_OFF.id) {

                @Override
                public void actionPerformed(int playerID) {
                    MasterEffectsPanel master = MasterEffectsPanel.getInstance();
                    // Each message toggles the master EQ through its on/off button.
                    master.eq.getMeqOnOffButton().doClick();


                }
            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_MASTER_AGC_VOLUME.getId())) {
            // AGC volume is handled by AGCVolumeSliderAction.
            UMSliderAction_new action = new AGCVolumeSliderAction(
                    UMMIDIActionsEnum_New.ACTION_MASTER_AGC_VOLUME.id);
            return action;

        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_MASTER_AGC_ON_OFF.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_MASTER_AGC_ON_OFF.id) {

                @Override
                public void actionPerformed(int playerID) {
                    // The AGC toggle is deferred to the event thread, and the panel is looked up
                    // only when the task runs.
                    UMSwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            MasterEffectsPanel master = MasterEffectsPanel.getInstance();
                            AGCPanel masterAgc = master.agcPanel;
                            masterAgc.b_onoff.doClick();

                        }
                    });
                }
            };
            return action;
        }

        else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_VOLUME.getId())) {


            // Volume of the first sample player is handled by SamplePlayerVolumeAction.
            UMSliderAction_new action = new SamplePlayerVolumeAction(actionID);
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_PREVIEWBUTTON.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_PREVIEWBUTTON.id) {

                @Override
                public void actionPerformed(int playerID) {
                    UMSwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            // Clicks the preview button of samplePlayerWidget, cached at the top
                            // of getActionByID, later on the event thread.
                            samplePlayerWidget.b_previewSample.doClick();

                        }
                    });

                }
            };

            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER2_VOLUME.getId())) {


            // Volume of the second sample player is handled by SamplePlayer2VolumeAction.
            UMSliderAction_new action = new SamplePlayer2VolumeAction(actionID);
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER2_PREVIEWBUTTON
                        .getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER2_PREVIEWBUTTON.id) {

                @Override
                public void actionPerformed(int playerID) {
                    UMSwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            // Preview for the second sampler, using samplePlayerWidget2.
                            samplePlayerWidget2.b_previewSample.doClick();

                        }
                    });

                }
            };

            return action;
        }

        else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT1.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT1.id) {
                @Override
                public void actionPerformed(int playerID) {
                    // SLOT1 and SLOT1_ON both press slots[0] of the first sampler through
                    // _samplerSlotOn; only SLOT1_OFF releases it. The slot button is read from the
                    // slots array when the action runs, not when it is built.
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots[0];
                    _samplerSlotOn(slotButton);
                }

            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT1_ON.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT1_ON.id) {
                @Override
                public void actionPerformed(int playerID) {
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots[0];
                    _samplerSlotOn(slotButton);
                }
            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT1_OFF.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT1_OFF.id) {
                @Override
                public void actionPerformed(int playerID) {
                    // Releases slots[0] with a simulated mouse release queued on the event thread.
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots[0];
                    _samplerSlotOff(slotButton);
                }
            };
            return action;
        }

        else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT2.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT2.id) {
                @Override
                public void actionPerformed(int playerID) {
                    // SLOT2 and SLOT2_ON press slots[1]; SLOT2_OFF releases it.
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots[1];
                    _samplerSlotOn(slotButton);
                }

            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT2_ON.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT2_ON.id) {
                @Override
                public void actionPerformed(int playerID) {
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots[1];
                    _samplerSlotOn(slotButton);
                }
            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT2_OFF.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT2_OFF.id) {
                @Override
                public void actionPerformed(int playerID) {
                    // Releases slots[1].
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots[1];
                    _samplerSlotOff(slotButton);
                }
            };
            return action;
        }

        else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT3.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT3.id) {
                @Override
                public void actionPerformed(int playerID) {
                    // SLOT3 and SLOT3_ON press slots[2]; SLOT3_OFF releases it.
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots[2];
                    _samplerSlotOn(slotButton);
                }

            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT3_ON.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT3_ON.id) {
                @Override
                public void actionPerformed(int playerID) {
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots[2];
                    _samplerSlotOn(slotButton);
                }
            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT3_OFF.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT3_OFF.id) {
                @Override
                public void actionPerformed(int playerID) {
                    // Releases slots[2].
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots[2];
                    _samplerSlotOff(slotButton);
                }
            };
            return action;
        }

        else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT4.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT4.id) {
                @Override
                public void actionPerformed(int playerID) {
                    // SLOT4 and SLOT4_ON press slots[3]; SLOT4_OFF releases it.
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots[3];
                    _samplerSlotOn(slotButton);
                }

            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT4_ON.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT4_ON.id) {
                @Override
                public void actionPerformed(int playerID) {
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots[3];
                    _samplerSlotOn(slotButton);
                }
            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT4_OFF.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT4_OFF.id) {
                @Override
                public void actionPerformed(int playerID) {
                    // Releases slots[3].
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots[3];
                    _samplerSlotOff(slotButton);
                }
            };
            return action;
        }

        else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT5.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT5.id) {
                @Override
                public void actionPerformed(int playerID) {
                    // SLOT5 and SLOT5_ON press slots[4]; SLOT5_OFF releases it.
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots[4];
                    _samplerSlotOn(slotButton);
                }

            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT5_ON.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT5_ON.id) {
                @Override
                public void actionPerformed(int playerID) {
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots[4];
                    _samplerSlotOn(slotButton);
                }
            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT5_OFF.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT5_OFF.id) {
                @Override
                public void actionPerformed(int playerID) {
                    // Releases slots[4].
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots[4];
                    _samplerSlotOff(slotButton);
                }
            };
            return action;
        }

        else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT6.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT6.id) {
                @Override
                public void actionPerformed(int playerID) {
                    // SLOT6 and SLOT6_ON press slots[5]; SLOT6_OFF releases it.
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots[5];
                    _samplerSlotOn(slotButton);
                }

            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT6_ON.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT6_ON.id) {
                @Override
                public void actionPerformed(int playerID) {
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots[5];
                    _samplerSlotOn(slotButton);
                }
            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT6_OFF.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT6_OFF.id) {
                @Override
                public void actionPerformed(int playerID) {
                    // Releases slots[5].
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots[5];
                    _samplerSlotOff(slotButton);
                }
            };
            return action;
        }

        else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT7.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT7.id) {
                @Override
                public void actionPerformed(int playerID) {
                    // SLOT7 and SLOT7_ON press slots[6]; SLOT7_OFF releases it.
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots[6];
                    _samplerSlotOn(slotButton);
                }

            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT7_ON.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT7_ON.id) {
                @Override
                public void actionPerformed(int playerID) {
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots[6];
                    _samplerSlotOn(slotButton);
                }
            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT7_OFF.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT7_OFF.id) {
                @Override
                public void actionPerformed(int playerID) {
                    // Releases slots[6].
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots[6];
                    _samplerSlotOff(slotButton);
                }
            };
            return action;
        }

        else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT8.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT8.id) {
                @Override
                public void actionPerformed(int playerID) {
                    // SLOT8 and SLOT8_ON press slots[7]; SLOT8_OFF releases it.
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots[7];
                    _samplerSlotOn(slotButton);
                }

            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT8_ON.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT8_ON.id) {
                @Override
                public void actionPerformed(int playerID) {
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots[7];
                    _samplerSlotOn(slotButton);
                }
            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT8_OFF.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT8_OFF.id) {
                @Override
                public void actionPerformed(int playerID) {
                    // Releases slots[7].
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots[7];
                    _samplerSlotOff(slotButton);
                }
            };
            return action;
        }

        else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT9.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT9.id) {
                @Override
                public void actionPerformed(int playerID) {
                    // SLOT9 and SLOT9_ON press slots[8]; SLOT9_OFF releases it.
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots[8];
                    _samplerSlotOn(slotButton);
                }

            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT9_ON.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT9_ON.id) {
                @Override
                public void actionPerformed(int playerID) {
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots[8];
                    _samplerSlotOn(slotButton);
                }
            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT9_OFF.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT9_OFF.id) {
                @Override
                public void actionPerformed(int playerID) {
                    // Releases slots[8].
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots[8];
                    _samplerSlotOff(slotButton);
                }
            };
            return action;
        }

        else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT10.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT10.id) {
                @Override
                public void actionPerformed(int playerID) {
                    // SLOT10 and SLOT10_ON press slots[9]; SLOT10_OFF releases it.
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots[9];
                    _samplerSlotOn(slotButton);
                }

            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT10_ON.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT10_ON.id) {
                @Override
                public void actionPerformed(int playerID) {
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots[9];
                    _samplerSlotOn(slotButton);
                }
            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT10_OFF.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT10_OFF.id) {
                @Override
                public void actionPerformed(int playerID) {
                    // Releases slots[9].
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots[9];
                    _samplerSlotOff(slotButton);
                }
            };
            return action;
        }

        else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT11.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT11.id) {
                @Override
                public void actionPerformed(int playerID) {
                    // SLOT11 and SLOT11_ON press slots[10]; SLOT11_OFF releases it.
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots[10];
                    _samplerSlotOn(slotButton);
                }

            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT11_ON.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT11_ON.id) {
                @Override
                public void actionPerformed(int playerID) {
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots[10];
                    _samplerSlotOn(slotButton);
                }
            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT11_OFF.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT11_OFF.id) {
                @Override
                public void actionPerformed(int playerID) {
                    // Releases slots[10].
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots[10];
                    _samplerSlotOff(slotButton);
                }
            };
            return action;
        }

        else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT12.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT12.id) {
                @Override
                public void actionPerformed(int playerID) {
                    // SLOT12 and SLOT12_ON press slots[11]; SLOT12_OFF releases it.
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots[11];
                    _samplerSlotOn(slotButton);
                }

            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT12_ON.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT12_ON.id) {
                @Override
                public void actionPerformed(int playerID) {
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots[11];
                    _samplerSlotOn(slotButton);
                }
            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT12_OFF.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT12_OFF.id) {
                @Override
                public void actionPerformed(int playerID) {
                    // Releases slots[11].
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots[11];
                    _samplerSlotOff(slotButton);
                }
            };
            return action;
        }

        else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT13.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT13.id) {
                @Override
                public void actionPerformed(int playerID) {
                    // SLOT13 and SLOT13_ON press slots[12]; SLOT13_OFF releases it.
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots[12];
                    _samplerSlotOn(slotButton);
                }

            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT13_ON.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT13_ON.id) {
                @Override
                public void actionPerformed(int playerID) {
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots[12];
                    _samplerSlotOn(slotButton);
                }
            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT13_OFF.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT13_OFF.id) {
                @Override
                public void actionPerformed(int playerID) {
                    // Releases slots[12].
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots[12];
                    _samplerSlotOff(slotButton);
                }
            };
            return action;
        }

        else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT14.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT14.id) {
                @Override
                public void actionPerformed(int playerID) {
                    // SLOT14 and SLOT14_ON press slots[13]; SLOT14_OFF releases it.
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots[13];
                    _samplerSlotOn(slotButton);
                }

            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT14_ON.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT14_ON.id) {
                @Override
                public void actionPerformed(int playerID) {
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots[13];
                    _samplerSlotOn(slotButton);
                }
            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT14_OFF.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT14_OFF.id) {
                @Override
                public void actionPerformed(int playerID) {
                    // Releases slots[13].
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots[13];
                    _samplerSlotOff(slotButton);
                }
            };
            return action;
        }

        else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT15.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT15.id) {
                @Override
                public void actionPerformed(int playerID) {
                    // SLOT15 and SLOT15_ON press slots[14]; SLOT15_OFF releases it.
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots[14];
                    _samplerSlotOn(slotButton);
                }

            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT15_ON.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT15_ON.id) {
                @Override
                public void actionPerformed(int playerID) {
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots[14];
                    _samplerSlotOn(slotButton);
                }
            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT15_OFF.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT15_OFF.id) {
                @Override
                public void actionPerformed(int playerID) {
                    // Releases slots[14].
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots[14];
                    _samplerSlotOff(slotButton);
                }
            };
            return action;
        }

        else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT16.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT16.id) {
                @Override
                public void actionPerformed(int playerID) {
                    // SLOT16 and SLOT16_ON press slots[15], the last index used on the first
                    // sampler; SLOT16_OFF releases it.
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots[15];
                    _samplerSlotOn(slotButton);
                }

            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT16_ON.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT16_ON.id) {
                @Override
                public void actionPerformed(int playerID) {
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots[15];
                    _samplerSlotOn(slotButton);
                }
            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT16_OFF.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT16_OFF.id) {
                @Override
                public void actionPerformed(int playerID) {
                    // Releases slots[15].
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots[15];
                    _samplerSlotOff(slotButton);
                }
            };
            return action;
        }

        //################################ SPIELER 2
        if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT17.getId())) {
            // This starts a new if chain, reached only by ids that no branch above returned for.
            // From slot 17 on, the buttons come from slots2, the second sampler's array: slot 17
            // is slots2[0] and slot 32 is slots2[15].
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT17.id) {
                @Override
                public void actionPerformed(int playerID) {
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots2[0];
                    _samplerSlotOn(slotButton);
                }

            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT17_ON.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT17_ON.id) {
                @Override
                public void actionPerformed(int playerID) {
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots2[0];
                    _samplerSlotOn(slotButton);
                }
            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT17_OFF.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT17_OFF.id) {
                @Override
                public void actionPerformed(int playerID) {
                    // Releases slots2[0].
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots2[0];
                    _samplerSlotOff(slotButton);
                }
            };
            return action;
        }

        else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT18.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT18.id) {
                @Override
                public void actionPerformed(int playerID) {
                    // SLOT18 and SLOT18_ON press slots2[1]; SLOT18_OFF releases it.
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots2[1];
                    _samplerSlotOn(slotButton);
                }

            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT18_ON.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT18_ON.id) {
                @Override
                public void actionPerformed(int playerID) {
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots2[1];
                    _samplerSlotOn(slotButton);
                }
            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT18_OFF.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT18_OFF.id) {
                @Override
                public void actionPerformed(int playerID) {
                    // Releases slots2[1].
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots2[1];
                    _samplerSlotOff(slotButton);
                }
            };
            return action;
        }

        else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT19.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT19.id) {
                @Override
                public void actionPerformed(int playerID) {
                    // SLOT19 and SLOT19_ON press slots2[2]; SLOT19_OFF releases it.
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots2[2];
                    _samplerSlotOn(slotButton);
                }

            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT19_ON.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT19_ON.id) {
                @Override
                public void actionPerformed(int playerID) {
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots2[2];
                    _samplerSlotOn(slotButton);
                }
            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT19_OFF.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT19_OFF.id) {
                @Override
                public void actionPerformed(int playerID) {
                    // Releases slots2[2].
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots2[2];
                    _samplerSlotOff(slotButton);
                }
            };
            return action;
        }

        else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT20.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT20.id) {
                @Override
                public void actionPerformed(int playerID) {
                    // SLOT20 and SLOT20_ON press slots2[3]; SLOT20_OFF releases it.
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots2[3];
                    _samplerSlotOn(slotButton);
                }

            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT20_ON.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT20_ON.id) {
                @Override
                public void actionPerformed(int playerID) {
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots2[3];
                    _samplerSlotOn(slotButton);
                }
            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT20_OFF.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT20_OFF.id) {
                @Override
                public void actionPerformed(int playerID) {
                    // Releases slots2[3].
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots2[3];
                    _samplerSlotOff(slotButton);
                }
            };
            return action;
        }

        else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT21.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT21.id) {
                @Override
                public void actionPerformed(int playerID) {
                    // SLOT21 and SLOT21_ON press slots2[4]; SLOT21_OFF releases it.
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots2[4];
                    _samplerSlotOn(slotButton);
                }

            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT21_ON.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT21_ON.id) {
                @Override
                public void actionPerformed(int playerID) {
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots2[4];
                    _samplerSlotOn(slotButton);
                }
            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT21_OFF.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT21_OFF.id) {
                @Override
                public void actionPerformed(int playerID) {
                    // Releases slots2[4].
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots2[4];
                    _samplerSlotOff(slotButton);
                }
            };
            return action;
        }

        else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT22.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT22.id) {
                @Override
                public void actionPerformed(int playerID) {
                    // SLOT22 and SLOT22_ON press slots2[5]; SLOT22_OFF releases it.
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots2[5];
                    _samplerSlotOn(slotButton);
                }

            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT22_ON.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT22_ON.id) {
                @Override
                public void actionPerformed(int playerID) {
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots2[5];
                    _samplerSlotOn(slotButton);
                }
            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT22_OFF.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT22_OFF.id) {
                @Override
                public void actionPerformed(int playerID) {
                    // Releases slots2[5].
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots2[5];
                    _samplerSlotOff(slotButton);
                }
            };
            return action;
        }

        else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT23.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT23.id) {
                @Override
                public void actionPerformed(int playerID) {
                    // SLOT23 and SLOT23_ON press slots2[6]; SLOT23_OFF releases it.
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots2[6];
                    _samplerSlotOn(slotButton);
                }

            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT23_ON.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT23_ON.id) {
                @Override
                public void actionPerformed(int playerID) {
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots2[6];
                    _samplerSlotOn(slotButton);
                }
            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT23_OFF.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT23_OFF.id) {
                @Override
                public void actionPerformed(int playerID) {
                    // Releases slots2[6].
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots2[6];
                    _samplerSlotOff(slotButton);
                }
            };
            return action;
        }

        else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT24.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT24.id) {
                @Override
                public void actionPerformed(int playerID) {
                    // SLOT24 and SLOT24_ON press slots2[7]; SLOT24_OFF releases it.
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots2[7];
                    _samplerSlotOn(slotButton);
                }

            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT24_ON.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT24_ON.id) {
                @Override
                public void actionPerformed(int playerID) {
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots2[7];
                    _samplerSlotOn(slotButton);
                }
            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT24_OFF.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT24_OFF.id) {
                @Override
                public void actionPerformed(int playerID) {
                    // Releases slots2[7].
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots2[7];
                    _samplerSlotOff(slotButton);
                }
            };
            return action;
        }

        else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT25.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT25.id) {
                @Override
                public void actionPerformed(int playerID) {
                    // SLOT25 and SLOT25_ON press slots2[8]; SLOT25_OFF releases it.
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots2[8];
                    _samplerSlotOn(slotButton);
                }

            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT25_ON.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT25_ON.id) {
                @Override
                public void actionPerformed(int playerID) {
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots2[8];
                    _samplerSlotOn(slotButton);
                }
            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT25_OFF.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT25_OFF.id) {
                @Override
                public void actionPerformed(int playerID) {
                    // Releases slots2[8].
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots2[8];
                    _samplerSlotOff(slotButton);
                }
            };
            return action;
        }

        else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT26.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT26.id) {
                @Override
                public void actionPerformed(int playerID) {
                    // SLOT26 and SLOT26_ON press slots2[9]; SLOT26_OFF releases it.
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots2[9];
                    _samplerSlotOn(slotButton);
                }

            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT26_ON.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT26_ON.id) {
                @Override
                public void actionPerformed(int playerID) {
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots2[9];
                    _samplerSlotOn(slotButton);
                }
            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT26_OFF.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT26_OFF.id) {
                @Override
                public void actionPerformed(int playerID) {
                    // Releases slots2[9].
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots2[9];
                    _samplerSlotOff(slotButton);
                }
            };
            return action;
        }

        else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT27.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT27.id) {
                @Override
                public void actionPerformed(int playerID) {
                    // SLOT27 and SLOT27_ON press slots2[10]; SLOT27_OFF releases it.
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots2[10];
                    _samplerSlotOn(slotButton);
                }

            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT27_ON.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT27_ON.id) {
                @Override
                public void actionPerformed(int playerID) {
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots2[10];
                    _samplerSlotOn(slotButton);
                }
            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT27_OFF.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT27_OFF.id) {
                @Override
                public void actionPerformed(int playerID) {
                    // Releases slots2[10].
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots2[10];
                    _samplerSlotOff(slotButton);
                }
            };
            return action;
        }

        else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT28.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT28.id) {
                @Override
                public void actionPerformed(int playerID) {
                    // SLOT28 and SLOT28_ON press slots2[11]; SLOT28_OFF releases it.
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots2[11];
                    _samplerSlotOn(slotButton);
                }

            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT28_ON.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT28_ON.id) {
                @Override
                public void actionPerformed(int playerID) {
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots2[11];
                    _samplerSlotOn(slotButton);
                }
            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT28_OFF.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT28_OFF.id) {
                @Override
                public void actionPerformed(int playerID) {
                    // Releases slots2[11].
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots2[11];
                    _samplerSlotOff(slotButton);
                }
            };
            return action;
        }

        else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT29.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT29.id) {
                @Override
                public void actionPerformed(int playerID) {
                    // SLOT29 and SLOT29_ON press slots2[12]; SLOT29_OFF releases it.
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots2[12];
                    _samplerSlotOn(slotButton);
                }

            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT29_ON.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT29_ON.id) {
                @Override
                public void actionPerformed(int playerID) {
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots2[12];
                    _samplerSlotOn(slotButton);
                }
            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT29_OFF.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT29_OFF.id) {
                @Override
                public void actionPerformed(int playerID) {
                    // Releases slots2[12].
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots2[12];
                    _samplerSlotOff(slotButton);
                }
            };
            return action;
        }

        else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT30.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT30.id) {
                @Override
                public void actionPerformed(int playerID) {
                    // SLOT30 and SLOT30_ON press slots2[13]; SLOT30_OFF releases it.
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots2[13];
                    _samplerSlotOn(slotButton);
                }

            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT30_ON.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT30_ON.id) {
                @Override
                public void actionPerformed(int playerID) {
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots2[13];
                    _samplerSlotOn(slotButton);
                }
            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT30_OFF.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT30_OFF.id) {
                @Override
                public void actionPerformed(int playerID) {
                    // Releases slots2[13].
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots2[13];
                    _samplerSlotOff(slotButton);
                }
            };
            return action;
        }

        else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT31.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT31.id) {
                @Override
                public void actionPerformed(int playerID) {
                    // SLOT31 and SLOT31_ON press slots2[14]; SLOT31_OFF releases it.
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots2[14];
                    _samplerSlotOn(slotButton);
                }

            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT31_ON.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT31_ON.id) {
                @Override
                public void actionPerformed(int playerID) {
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots2[14];
                    _samplerSlotOn(slotButton);
                }
            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT31_OFF.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT31_OFF.id) {
                @Override
                public void actionPerformed(int playerID) {
                    // Releases slots2[14].
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots2[14];
                    _samplerSlotOff(slotButton);
                }
            };
            return action;
        }

        else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT32.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT32.id) {
                @Override
                public void actionPerformed(int playerID) {
                    // SLOT32 and SLOT32_ON press slots2[15], the last index on the second sampler;
                    // SLOT32_OFF releases it.
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots2[15];
                    _samplerSlotOn(slotButton);
                }

            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT32_ON.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT32_ON.id) {
                @Override
                public void actionPerformed(int playerID) {
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots2[15];
                    _samplerSlotOn(slotButton);
                }
            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT32_OFF.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT32_OFF.id) {
                @Override
                public void actionPerformed(int playerID) {
                    // Releases slots2[15].
                    SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slots2[15];
                    _samplerSlotOff(slotButton);
                }
            };
            return action;
        }

        // A further if chain. It is reached only by ids that did not return in the sampler chains
        // above, and it ends in the large else block that holds the table, focus, mode and preview
        // player actions.
        if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_AUTODJ.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_AUTODJ.id) {
                @Override
                public void actionPerformed(int playerID) {
                    MixerPanel panel = MixerPanel.getInstance();
                    ChannelMixerMid midPanel = panel.channelMixerMid;
                    // The auto-DJ toggle is a click on the fading panel's button in the middle
                    // mixer strip.
                    midPanel.fadingPanel.getAutoDJButton().doClick();
                }


            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_NEXT_BUTTON.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_NEXT_BUTTON.id) {
                @Override
                public void actionPerformed(int playerID) {
                    MixerPanel panel = MixerPanel.getInstance();
                    ChannelMixerMid midPanel = panel.channelMixerMid;
                    // Clicks the fading panel's next button.
                    midPanel.fadingPanel.getNextButton().doClick();
                }
            };
            return action;
        }

        else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SPECIALFX_SPIN_FORWARD.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SPECIALFX_SPIN_FORWARD.id) {
                @Override
                public void actionPerformed(int playerID) {
                    WidgetManager manager = WidgetManager.getInstance();
                    // Players 1 and 2 use specialEffectsWidget12, and players 3 and 4 use
                    // specialEffectsWidget34; any other playerID does nothing. Unlike the other
                    // special effect actions, this plain forward spin clicks on the calling
                    // thread.
                    if (playerID == 1 || playerID == 2) {
                        SpecialEffectsWidget widget = manager.specialEffectsWidget12;
                        widget.specialEffectsPanel.getForwardSpinButton(playerID).doClick();
                    } else if (playerID == 3 || playerID == 4) {
                        SpecialEffectsWidget widget = manager.specialEffectsWidget34;
                        widget.specialEffectsPanel.getForwardSpinButton(playerID).doClick();
                    }
                }
            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SPECIALFX_SPIN_FORWARD_ON
                        .getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SPECIALFX_SPIN_FORWARD_ON.id) {
                @Override
                public void actionPerformed(int playerID) {
                    UMSwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            // The widget is chosen inside the event-thread task, so the effects
                            // panel current at that moment receives setForwardSpin(true,
                            // playerID).
                            WidgetManager manager = WidgetManager.getInstance();
                            if (playerID == 1 || playerID == 2) {
                                SpecialEffectsWidget widget = manager.specialEffectsWidget12;
                                widget.specialEffectsPanel.setForwardSpin(true, playerID);
                            } else if (playerID == 3 || playerID == 4) {
                                SpecialEffectsWidget widget = manager.specialEffectsWidget34;
                                widget.specialEffectsPanel.setForwardSpin(true, playerID);
                            }

                        }
                    });

                }

            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SPECIALFX_SPIN_FORWARD_OFF
                        .getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SPECIALFX_SPIN_FORWARD_OFF.id) {
                @Override
                public void actionPerformed(int playerID) {
                    UMSwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            // Same widget choice as SPIN_FORWARD_ON, but it turns the forward spin
                            // off.
                            WidgetManager manager = WidgetManager.getInstance();
                            if (playerID == 1 || playerID == 2) {
                                SpecialEffectsWidget widget = manager.specialEffectsWidget12;
                                widget.specialEffectsPanel.setForwardSpin(false, playerID);
                            } else if (playerID == 3 || playerID == 4) {
                                SpecialEffectsWidget widget = manager.specialEffectsWidget34;
                                widget.specialEffectsPanel.setForwardSpin(false, playerID);
                            }

                        }
                    });
                }
            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SPECIALFX_SPIN_BACKWARD.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SPECIALFX_SPIN_BACKWARD.id) {
                @Override
                public void actionPerformed(int playerID) {
                    UMSwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            // The backward spin click is deferred to the event thread, with the
                            // same widget choice by player pair.
                            WidgetManager manager = WidgetManager.getInstance();
                            if (playerID == 1 || playerID == 2) {
                                SpecialEffectsWidget widget = manager.specialEffectsWidget12;
                                widget.specialEffectsPanel.getBackSpinButton(playerID).doClick();
                            } else if (playerID == 3 || playerID == 4) {
                                SpecialEffectsWidget widget = manager.specialEffectsWidget34;
                                widget.specialEffectsPanel.getBackSpinButton(playerID).doClick();
                            }
                        }
                    });
                }
            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SPECIALFX_SPIN_BACKWARD_ON
                        .getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SPECIALFX_SPIN_BACKWARD_ON.id) {
                @Override
                public void actionPerformed(int playerID) {
                    UMSwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            // setBackSpin(true, playerID) on the panel for the player's pair;
                            // players outside 1 to 4 are ignored.
                            WidgetManager manager = WidgetManager.getInstance();
                            if (playerID == 1 || playerID == 2) {
                                SpecialEffectsWidget widget = manager.specialEffectsWidget12;
                                widget.specialEffectsPanel.setBackSpin(true, playerID);
                            } else if (playerID == 3 || playerID == 4) {
                                SpecialEffectsWidget widget = manager.specialEffectsWidget34;
                                widget.specialEffectsPanel.setBackSpin(true, playerID);
                            }
                        }
                    });
                }
            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SPECIALFX_SPIN_BACKWARD_OFF
                        .getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SPECIALFX_SPIN_BACKWARD_OFF.id) {
                @Override
                public void actionPerformed(int playerID) {
                    UMSwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            // Turns the back spin off on the matching pair's panel.
                            WidgetManager manager = WidgetManager.getInstance();
                            if (playerID == 1 || playerID == 2) {
                                SpecialEffectsWidget widget = manager.specialEffectsWidget12;
                                widget.specialEffectsPanel.setBackSpin(false, playerID);
                            } else if (playerID == 3 || playerID == 4) {
                                SpecialEffectsWidget widget = manager.specialEffectsWidget34;
                                widget.specialEffectsPanel.setBackSpin(false, playerID);
                            }
                        }
                    });
                }
            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SPECIALFX_BEATGRID.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SPECIALFX_BEATGRID.id) {
                @Override
                public void actionPerformed(int playerID) {
                    UMSwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            // Beat grid click for the player's pair, run later on the event
                            // thread.
                            WidgetManager manager = WidgetManager.getInstance();
                            if (playerID == 1 || playerID == 2) {
                                SpecialEffectsWidget widget = manager.specialEffectsWidget12;
                                widget.specialEffectsPanel.getBeatGridButton(playerID).doClick();
                            } else if (playerID == 3 || playerID == 4) {
                                SpecialEffectsWidget widget = manager.specialEffectsWidget34;

                                widget.specialEffectsPanel.getBeatGridButton(playerID).doClick();
                            }
                        }
                    });
                }
            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SPECIALFX_BRAKE.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SPECIALFX_BRAKE.id) {
                @Override
                public void actionPerformed(int playerID) {
                    UMSwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            // Brake click for the player's pair, run later on the event thread.
                            WidgetManager manager = WidgetManager.getInstance();
                            if (playerID == 1 || playerID == 2) {
                                SpecialEffectsWidget widget = manager.specialEffectsWidget12;
                                widget.specialEffectsPanel.getBrakeButton(playerID).doClick();
                            } else if (playerID == 3 || playerID == 4) {
                                SpecialEffectsWidget widget = manager.specialEffectsWidget34;
                                widget.specialEffectsPanel.getBrakeButton(playerID).doClick();
                            }
                        }
                    });
                }
            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SPECIALFX_REVERSE_ON
                        .getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SPECIALFX_REVERSE_ON.id) {
                @Override
                public void actionPerformed(int playerID) {
                    WidgetManager manager = WidgetManager.getInstance();
                    SpecialEffectsWidget widget = manager.specialEffectsWidget12;
                    // widget12 is tried first except for players 3 and 4. widget34 is consulted for
                    // those players, or when widget12 already shows reverse as selected for this
                    // playerID. The clicks themselves run later on the Swing event thread.
                    if (playerID != 3 && playerID != 4
                            && widget.specialEffectsPanel.getReverseButton(playerID).isSelected() == false) {
                        UMSwingUtilities.invokeLater(new Runnable() {

                            @Override
                            public void run() {
                                WidgetManager manager = WidgetManager.getInstance();
                                SpecialEffectsWidget widget = manager.specialEffectsWidget12;
                                // The widget is looked up again inside the task, so the click goes
                                // to whatever specialEffectsWidget12 holds when the task runs.
                                widget.specialEffectsPanel.getReverseButton(playerID).doClick();


                            }
                        });

                    } else {
                        manager = WidgetManager.getInstance();
                        widget = manager.specialEffectsWidget34;
                        if (widget.specialEffectsPanel.getReverseButton(playerID).isSelected() == false) {
                            UMSwingUtilities.invokeLater(new Runnable() {

                                @Override
                                public void run() {
                                    WidgetManager manager = WidgetManager.getInstance();
                                    SpecialEffectsWidget widget = manager.specialEffectsWidget34;
                                    // The deferred click looks up specialEffectsWidget34 again
                                    // when it runs.
                                    widget.specialEffectsPanel.getReverseButton(playerID).doClick();

                                }
                            });


                        }
                    }
                }
            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_SPECIALFX_REVERSE_OFF
                        .getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_SPECIALFX_REVERSE_OFF.id) {
                @Override
                public void actionPerformed(int playerID) {
                    WidgetManager manager = WidgetManager.getInstance();
                    SpecialEffectsWidget widget = manager.specialEffectsWidget12;
                    // Mirror of REVERSE_ON. widget12 is tried first except for players 3 and 4, and
                    // widget34 is consulted for those players or when widget12's reverse button for
                    // this playerID is not selected.
                    if (playerID != 3 && playerID != 4
                            && widget.specialEffectsPanel.getReverseButton(playerID).isSelected() == true) {
                        UMSwingUtilities.invokeLater(new Runnable() {

                            @Override
                            public void run() {
                                WidgetManager manager = WidgetManager.getInstance();
                                SpecialEffectsWidget widget = manager.specialEffectsWidget12;
                                // Deferred click that turns reverse off on widget12's button for
                                // this player.
                                widget.specialEffectsPanel.getReverseButton(playerID).doClick();


                            }
                        });

                    } else {
                        manager = WidgetManager.getInstance();
                        widget = manager.specialEffectsWidget34;
                        if (widget.specialEffectsPanel.getReverseButton(playerID).isSelected() == true) {
                            UMSwingUtilities.invokeLater(new Runnable() {

                                @Override
                                public void run() {
                                    WidgetManager manager = WidgetManager.getInstance();
                                    SpecialEffectsWidget widget = manager.specialEffectsWidget34;
                                    // Deferred click that turns reverse off on widget34's button
                                    // for this player.
                                    widget.specialEffectsPanel.getReverseButton(playerID).doClick();

                                }
                            });


                        }
                    }
                }
            };
            return action;
        }
        //////////////////////////////////////////
        // TABLES
        //////////////////////////////////////////


        else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_TABLES_SELECT_NEXT_ROW.getId())) {
            final Action action = new SimpleAction(UMMIDIActionsEnum_New.ACTION_TABLES_SELECT_NEXT_ROW.id) {
                @Override
                public void actionPerformed(int playerID) {
                    // One step to the next row in the focused table or tree. With nothing focused,
                    // the call moves focus to the file archive table instead.
                    selectNextRowInFocusedComponent();
                }
            };
            return action;
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_TABLES_SELECT_NEXT_OR_PREVIOUS_ROW.getId())) {
            final AbstractValueAction a = new AbstractValueAction(UMMIDIActionsEnum_New.ACTION_TABLES_SELECT_NEXT_OR_PREVIOUS_ROW.id) {
                // Holds the value of the previous message for this one action object. It is null
                // until the first message, so the first step always goes forward.
                Double lastValue = null;

                @Override
                public void setValue(double value) {
                    // Direction comes from comparing each value with the one before: 64 then 63
                    // steps back, while 63 then 65, or 63 then 63, steps forward. The comparison
                    // is on raw values, so a jump from 127 down to 0 counts as backward.
                    if (lastValue != null && value < lastValue) {
                        selectPreviousRowInFocusedComponent();
                    } else {
                        selectNextRowInFocusedComponent();
                    }
                    lastValue = value;

                }
            };

            return a;
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_TABLES_SELECT_NEXT_ROW_ON.getId())) {
            final Action action = new SimpleAction(UMMIDIActionsEnum_New.ACTION_TABLES_SELECT_NEXT_ROW_ON.id) {
                @Override
                public void actionPerformed(int playerID) {
                    // The row timer fires at once and then every 200 ms, so holding the button
                    // steps one row immediately and one more every 200 ms until the _OFF message
                    // stops it.
                    if (!selectNextRowTimerHashmap.containsKey(playerID)) {
                        selectNextRowTimerHashmap.put(playerID, createSelectNextRowTimer());
                    }
                    if (!selectNextRowTimerHashmap.get(playerID).isRunning()) {
                        selectNextRowTimerHashmap.get(playerID).start();
                    }


                }
            };
            return action;
        } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_TABLES_SELECT_NEXT_ROW_OFF.getId())) {
            final Action action = new SimpleAction(UMMIDIActionsEnum_New.ACTION_TABLES_SELECT_NEXT_ROW_OFF.id) {
                @Override
                public void actionPerformed(int playerID) {
                    // The timer is created if absent, so the running check below never sees null,
                    // even when the OFF message comes first.
                    if (!selectNextRowTimerHashmap.containsKey(playerID)) {
                        selectNextRowTimerHashmap.put(playerID, createSelectNextRowTimer());
                    }
                    if (selectNextRowTimerHashmap.get(playerID).isRunning()) {
                        selectNextRowTimerHashmap.get(playerID).stop();
                    }
                }
            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_TABLES_SELECT_PREVIOUS_ROW.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_TABLES_SELECT_PREVIOUS_ROW.id) {
                @Override
                public void actionPerformed(int playerID) {
                    // One step to the previous row. Unlike the next-row step, nothing happens when
                    // no component is focused.
                    selectPreviousRowInFocusedComponent();
                }

            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_TABLES_SELECT_PREVIOUS_ROW_ON
                        .getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_TABLES_SELECT_PREVIOUS_ROW_ON.id) {
                @Override
                public void actionPerformed(int playerID) {
                    // Held form of the previous-row step, with the same immediate start and 200 ms
                    // rhythm as the next-row timer.
                    if (!selectPreviousRowTimerHashmap.containsKey(playerID)) {
                        selectPreviousRowTimerHashmap.put(playerID,
                                createSelectPreviousRowTimer());
                    }
                    if (!selectPreviousRowTimerHashmap.get(playerID).isRunning()) {

                        selectPreviousRowTimerHashmap.get(playerID).start();

                    }

                }
            };

            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_TABLES_SELECT_PREVIOUS_ROW_OFF
                        .getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_TABLES_SELECT_PREVIOUS_ROW_OFF.id) {
                @Override
                public void actionPerformed(int playerID) {
                    // Creates the timer if absent and stops it if running.
                    if (!selectPreviousRowTimerHashmap.containsKey(playerID)) {
                        selectPreviousRowTimerHashmap.put(playerID,
                                createSelectPreviousRowTimer());
                    }
                    if (selectPreviousRowTimerHashmap.get(playerID).isRunning()) {
                        selectPreviousRowTimerHashmap.get(playerID).stop();
                    }

                }
            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_TABLES_ADD_SELECTED_FILE_TO_PLAYLIST
                        .getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_TABLES_ADD_SELECTED_FILE_TO_PLAYLIST.id) {
                @Override
                public void actionPerformed(int playerID) {
                    // Adds the selection of the focused file archive or wish list table. Other
                    // focused components are ignored.
                    addFileToPlaylist(playerID);
                }
            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_TABLES_LOAD_SELECTED_FILE_TO_PLAYER
                        .getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_TABLES_LOAD_SELECTED_FILE_TO_PLAYER.id) {
                @Override
                public void actionPerformed(int playerID) {
                    // Loads the selected entry of the focused table into this player. The same
                    // method is used when the add-or-load timer fires.
                    loadSelectedFileFromFocusedTableIntoPlayer(playerID);
                }
            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_TABLES_ADD_OR_LOAD_SELECTED_FILE_ON
                        .getId())) {
            final Action action = new SimpleAction(actionID) {
                @Override
                public void actionPerformed(int playerID) {
                    // Press half of the add-or-load button: it starts the player's one-shot 500 ms
                    // timer only if the timer is idle. Held for 500 ms or more, the timer loads
                    // the file and sets fileIsLoadedHashmap to true; released sooner, the _OFF
                    // action stops the timer and adds the file instead.
                    if (!loadSelectedPlayListFileTimerHashmap.containsKey(playerID)) {
                        loadSelectedPlayListFileTimerHashmap.put(playerID,
                                createLoadSelectedPlayListFileTimer(playerID));
                    }
                    if (!loadSelectedPlayListFileTimerHashmap.get(playerID).isRunning()) {
                        loadSelectedPlayListFileTimerHashmap.get(playerID).start();
                    }
                }
            };
            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_TABLES_ADD_OR_LOAD_SELECTED_FILE_OFF.getId())) {
            final Action action = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_TABLES_ADD_OR_LOAD_SELECTED_FILE_OFF.id) {
                @Override
                public void actionPerformed(int playerID) {
                    // Release half of add-or-load. The timer is created if absent so that stop can
                    // be called safely.
                    if (!loadSelectedPlayListFileTimerHashmap.containsKey(playerID)) {
                        loadSelectedPlayListFileTimerHashmap.put(playerID,
                                createLoadSelectedPlayListFileTimer(playerID));
                    }
                    // A player with no entry yet counts as not loaded, so a release with no
                    // earlier press falls into the add branch below.
                    if (!fileIsLoadedHashmap.containsKey(playerID)) {
                        fileIsLoadedHashmap.put(playerID, Boolean.FALSE);
                    }
                    if (loadSelectedPlayListFileTimerHashmap.get(playerID).isRunning()) {
                        loadSelectedPlayListFileTimerHashmap.get(playerID).stop();
                    }
                    // a short press that did not load the file adds it to the playlist instead
                    if (fileIsLoadedHashmap.get(playerID).booleanValue() == false) {
                        // The add action is built fresh by id and run on this thread with the same
                        // playerID.
                        SimpleAction action = (SimpleAction) getActionByID(
                                UMMIDIActionsEnum_New.ACTION_TABLES_ADD_SELECTED_FILE_TO_PLAYLIST.id);
                        action.actionPerformed(playerID);
                    }

                    // The flag is cleared after every release so the next press starts out as a
                    // short one again.
                    fileIsLoadedHashmap.put(playerID, Boolean.FALSE);
                }
            };

            return action;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_TABLES_MOVE_FILE_UP.getId())) {
            final SimpleAction a = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_TABLES_MOVE_FILE_UP.id) {
                @Override
                public void actionPerformed(int playerID) {
                    final Component focusedComponent = UMFocusTraversalPolicy.getInstance()
                            .getFocusedComponent();
                    // Moving only works while a PlayListTable_AC has focus; the move itself runs
                    // later on the event thread, with the component captured at the time of the
                    // message.
                    if (focusedComponent != null) {
                        if (focusedComponent instanceof PlayListTable_AC) {
                            UMSwingUtilities.invokeLater(new Runnable() {
                                @Override
                                public void run() {
                                    PlayListTable_AC table = (PlayListTable_AC) focusedComponent;
                                    table.moveSelectedFileUp();

                                }
                            });

                        }
                    }
                }
            };
            return a;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_TABLES_MOVE_FILE_DOWN.getId())) {
            final SimpleAction a = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_TABLES_MOVE_FILE_DOWN.id) {
                @Override
                public void actionPerformed(int playerID) {
                    final Component focusedComponent = UMFocusTraversalPolicy.getInstance()
                            .getFocusedComponent();
                    // Same as MOVE_FILE_UP but calls moveSelectedFileDown.
                    if (focusedComponent != null) {
                        if (focusedComponent instanceof PlayListTable_AC) {
                            UMSwingUtilities.invokeLater(new Runnable() {
                                @Override
                                public void run() {
                                    PlayListTable_AC table = (PlayListTable_AC) focusedComponent;
                                    table.moveSelectedFileDown();

                                }
                            });

                        }
                    }
                }
            };
            return a;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_TABLES_REMOVE_SELECTED_FILE_FROM_PLAYLISTTABLE
                        .getId())) {
            final SimpleAction a = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_TABLES_REMOVE_SELECTED_FILE_FROM_PLAYLISTTABLE.id) {
                @Override
                public void actionPerformed(int playerID) {
                    // Removes the selected files only when the focused component is a
                    // PlayListTable_AC, and does it on the calling thread.
                    removeSelectedFileFromPlaylistTable();

                }
            };
            return a;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_TABLES_SWITCH_SINGLE_CONTINIOUS
                        .getId())) {
            final SimpleAction a = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_TABLES_SWITCH_SINGLE_CONTINIOUS.id) {
                @Override
                public void actionPerformed(int playerID) {
                    Component focusedComponent = UMFocusTraversalPolicy.getInstance()
                            .getFocusedComponent();
                    // Switches single or continuous play only for a focused PlayListTable, through
                    // its panel's single-tracks button.
                    if (focusedComponent != null) {
                        if (focusedComponent instanceof PlayListTable) {
                            PlayListTable playListTable = (PlayListTable) focusedComponent;
                            PlayListPanel playListPanel = playListTable.getPlayListPanel();
                            playListPanel.getSingleTracksButton().doClick();
                        }
                    }
                }
            };

            return a;
        } else if (actionID
                .equals(UMMIDIActionsEnum_New.ACTION_TABLES_SWITCH_PARTY_DJ_MODE.getId())) {
            final SimpleAction a = new SimpleAction(
                    UMMIDIActionsEnum_New.ACTION_TABLES_SWITCH_PARTY_DJ_MODE.id) {
                @Override
                public void actionPerformed(int playerID) {
                    WidgetManager widgetManager = WidgetManager.getInstance();
                    WaitListWidget waitListWidget = widgetManager.waitListWidget;
                    // Clicks the wait list widget's play-mode button; it does not depend on focus
                    // or playerID.
                    waitListWidget.b_playMode.doClick();
                }
            };

            return a;
        } else {


            //////////////////////////////////////////
            // FILEARCHIVETREEWIDGET
            //////////////////////////////////////////
            if (actionID
                    .equals(UMMIDIActionsEnum_New.ACTION_FATREE_OPEN_OR_CLOSE_TREEPATH
                            .getId())) {
                final SimpleAction a = new SimpleAction(
                        UMMIDIActionsEnum_New.ACTION_FATREE_OPEN_OR_CLOSE_TREEPATH.id) {
                    @Override
                    public void actionPerformed(int playerID) {
                        // The toggle acts on the file archive groups tree's selected path whatever
                        // component has focus.
                        openOrCloseSelectedFileArchiveGroup();

                    }
                };

                return a;
            }


            //////////////////////////////////////////////////////////
            // FILEARCHIVEFRAME // FILEARCHIVETABLEPANEL // TABLE
            //////////////////////////////////////////////////////////

            else if (actionID
                    .equals(UMMIDIActionsEnum_New.ACTION_FA_TABLE_ADD_SELECTED_TRACK_TO_WISHLIST_LAST
                            .getId())) {
                final SimpleAction a = new SimpleAction(
                        UMMIDIActionsEnum_New.ACTION_FA_TABLE_ADD_SELECTED_TRACK_TO_WISHLIST_LAST.id) {
                    @Override
                    public void actionPerformed(int playerID) {
                        // The file archive panel adds its current selection to the wish list.
                        FileArchivePanel.getInstance().addSelectionToWishList();
                    }
                };

                return a;
            } else if (actionID
                    .equals(UMMIDIActionsEnum_New.ACTION_FA_TABLE_ADD_SELECTED_TRACK_TO_WAITLIST_LAST
                            .getId())) {
                final SimpleAction a = new SimpleAction(
                        UMMIDIActionsEnum_New.ACTION_FA_TABLE_ADD_SELECTED_TRACK_TO_WAITLIST_LAST.id) {
                    @Override
                    public void actionPerformed(int playerID) {
                        FileArchivePanel fileArchivePanel = FileArchivePanel.getInstance();
                        fileArchivePanel.addSelectedToWaitlist(false);
                    }
                };

                return a;
            } else if (actionID
                    .equals(UMMIDIActionsEnum_New.ACTION_FA_TABLE_ADD_SELECTED_TRACK_TO_PLAYLIST_1_LAST
                            .getId())) {
                final SimpleAction a = new SimpleAction(
                        UMMIDIActionsEnum_New.ACTION_FA_TABLE_ADD_SELECTED_TRACK_TO_PLAYLIST_1_LAST.id) {
                    @Override
                    public void actionPerformed(int playerID) {
                        FileArchivePanel fileArchivePanel = FileArchivePanel.getInstance();
                        // PLAYLIST_1_LAST and PLAYLIST_2_LAST always target player 1 and player 2;
                        // the plain PLAYLIST_LAST below uses the message's playerID.
                        fileArchivePanel.addSelectedFilesToPlayer(1);
                    }
                };

                return a;
            } else if (actionID
                    .equals(UMMIDIActionsEnum_New.ACTION_FA_TABLE_ADD_SELECTED_TRACK_TO_PLAYLIST_2_LAST
                            .getId())) {
                final SimpleAction a = new SimpleAction(
                        UMMIDIActionsEnum_New.ACTION_FA_TABLE_ADD_SELECTED_TRACK_TO_PLAYLIST_2_LAST.id) {
                    @Override
                    public void actionPerformed(int playerID) {
                        FileArchivePanel fileArchivePanel = FileArchivePanel.getInstance();
                        fileArchivePanel.addSelectedFilesToPlayer(2);
                    }
                };

                return a;
            } else if (actionID
                    .equals(UMMIDIActionsEnum_New.ACTION_FA_TABLE_ADD_SELECTED_TRACK_TO_PLAYLIST_LAST
                            .getId())) {
                final SimpleAction a = new SimpleAction(
                        UMMIDIActionsEnum_New.ACTION_FA_TABLE_ADD_SELECTED_TRACK_TO_PLAYLIST_LAST.id) {
                    @Override
                    public void actionPerformed(int playerID) {
                        FileArchivePanel fileArchivePanel = FileArchivePanel.getInstance();
                        fileArchivePanel.addSelectedFilesToPlayer(playerID);
                    }
                };

                return a;
            } else if (actionID
                    .equals(UMMIDIActionsEnum_New.ACTION_GENERAL_TRANSFER_FOCUS_FORWARD.getId())) {
                final SimpleAction a = new SimpleAction(
                        UMMIDIActionsEnum_New.ACTION_GENERAL_TRANSFER_FOCUS_FORWARD.id) {
                    @Override
                    public void actionPerformed(int playerID) {
                        final Component focusedcomponent = UMFocusTraversalPolicy.getInstance()
                                .getFocusedComponent();
                        if (focusedcomponent != null) {
                            // Focus moves to the next component in the traversal order.
                            focusedcomponent.transferFocus();
                        }
                        // Afterwards the newly focused table or tree gets a selected row if it has
                        // none, so the next row-step or load message has something to act on.
                        checkRowSelectionOfFocusedComponent();


                    }
                };

                return a;
            } else if (actionID
                    .equals(UMMIDIActionsEnum_New.ACTION_GENERAL_TRANSFER_FOCUS_BACKWARD.getId())) {
                final SimpleAction a = new SimpleAction(
                        UMMIDIActionsEnum_New.ACTION_GENERAL_TRANSFER_FOCUS_BACKWARD.id) {
                    @Override
                    public void actionPerformed(int playerID) {
                        final Component focusedcomponent = UMFocusTraversalPolicy.getInstance()
                                .getFocusedComponent();
                        if (focusedcomponent != null) {
                            // Backward twin of TRANSFER_FOCUS_FORWARD, followed by the same
                            // row-selection check.
                            focusedcomponent.transferFocusBackward();
                        }
                        checkRowSelectionOfFocusedComponent();


                    }
                };

                return a;
            } else if (actionID
                    .equals(UMMIDIActionsEnum_New.ACTION_GENERAL_MODE_FORWARD.getId())) {
                final SimpleAction a = new SimpleAction(
                        UMMIDIActionsEnum_New.ACTION_GENERAL_MODE_FORWARD.id) {
                    @Override
                    public void actionPerformed(int playerID) {
                        ToolswitchPanel toolswitchPanel = ToolswitchPanel.getInstance();
                        // MODE_FORWARD leaves the choice of the next mode to
                        // ToolswitchPanel.onArchiveToggled.
                        toolswitchPanel.onArchiveToggled();

                    }
                };

                return a;
            }


            else if (actionID
                    .equals(UMMIDIActionsEnum_New.ACTION_GENERAL_MODE_BACKWARD.getId())) {
                final SimpleAction a = new SimpleAction(
                        UMMIDIActionsEnum_New.ACTION_GENERAL_MODE_BACKWARD.id) {
                    @Override
                    public void actionPerformed(int playerID) {
                        ToolswitchPanel toolswitchPanel = ToolswitchPanel.getInstance();
                        // From master mode it goes to mixer mode. Every other state, including
                        // mixer with the master button showing, ends in the file archive mode.
                        if (toolswitchPanel.b_master.isSelected()) {
                            toolswitchPanel.showMixerMode();
                            return;
                        }
                        if (toolswitchPanel.b_mixer.isSelected()) {
                            if (toolswitchPanel.b_master != null && toolswitchPanel.b_master.isShowing()) {
                                toolswitchPanel.setMainMode(MainModes.MAINMODE_FILEARCHIVE);
                                return;
                            }
                        }
                        toolswitchPanel.setMainMode(MainModes.MAINMODE_FILEARCHIVE);

                    }
                };

                return a;
            } else if (actionID
                    .equals(UMMIDIActionsEnum_New.ACTION_GENERAL_MODE_ARCHIVE.getId())) {
                final SimpleAction a = new SimpleAction(
                        UMMIDIActionsEnum_New.ACTION_GENERAL_MODE_ARCHIVE.id) {
                    @Override
                    public void actionPerformed(int playerID) {
                        ToolswitchPanel toolswitchPanel = ToolswitchPanel.getInstance();
                        // Clicking b_filearchive lets its own listener decide whether archive mode
                        // is entered or left.
                        toolswitchPanel.b_filearchive.doClick();

                    }
                };

                return a;
            } else if (actionID
                    .equals(UMMIDIActionsEnum_New.ACTION_GENERAL_MODE_ARCHIVE_ON.getId())) {
                final SimpleAction a = new SimpleAction(
                        UMMIDIActionsEnum_New.ACTION_GENERAL_MODE_ARCHIVE_ON.id) {
                    @Override
                    public void actionPerformed(int playerID) {

                        ToolswitchPanel toolswitchPanel = ToolswitchPanel.getInstance();
                        // Clicks only when the archive button is not selected, so archive mode is
                        // switched on and stays on.
                        if (toolswitchPanel.b_filearchive.isSelected() == false) {
                            toolswitchPanel = ToolswitchPanel.getInstance();
                            toolswitchPanel.b_filearchive.doClick();
                        }

                    }
                };

                return a;
            } else if (actionID
                    .equals(UMMIDIActionsEnum_New.ACTION_GENERAL_MODE_ARCHIVE_OFF.getId())) {
                final SimpleAction a = new SimpleAction(
                        UMMIDIActionsEnum_New.ACTION_GENERAL_MODE_ARCHIVE_OFF.id) {
                    @Override
                    public void actionPerformed(int playerID) {

                        ToolswitchPanel toolswitchPanel = ToolswitchPanel.getInstance();
                        // Clicks only when the archive button is selected.
                        if (toolswitchPanel.b_filearchive.isSelected() == true) {
                            toolswitchPanel = ToolswitchPanel.getInstance();
                            toolswitchPanel.b_filearchive.doClick();
                        }

                    }
                };

                return a;
            } else if (actionID
                    .equals(UMMIDIActionsEnum_New.ACTION_GENERAL_MODE_MIXER.getId())) {
                final SimpleAction a = new SimpleAction(
                        UMMIDIActionsEnum_New.ACTION_GENERAL_MODE_MIXER.id) {
                    @Override
                    public void actionPerformed(int playerID) {
                        ToolswitchPanel toolswitchPanel = ToolswitchPanel.getInstance();
                        // Plain mixer mode toggle.
                        toolswitchPanel.b_mixer.doClick();

                    }
                };

                return a;
            } else if (actionID
                    .equals(UMMIDIActionsEnum_New.ACTION_GENERAL_MODE_MIXER_ON.getId())) {
                final SimpleAction a = new SimpleAction(
                        UMMIDIActionsEnum_New.ACTION_GENERAL_MODE_MIXER_ON.id) {
                    @Override
                    public void actionPerformed(int playerID) {
                        ToolswitchPanel toolswitchPanel = ToolswitchPanel.getInstance();
                        // Mixer ON guard: it clicks only when not selected.
                        if (toolswitchPanel.b_mixer.isSelected() == false) {
                            toolswitchPanel = ToolswitchPanel.getInstance();
                            toolswitchPanel.b_mixer.doClick();
                        }


                    }
                };

                return a;
            } else if (actionID
                    .equals(UMMIDIActionsEnum_New.ACTION_GENERAL_MODE_MIXER_OFF.getId())) {
                final SimpleAction a = new SimpleAction(
                        UMMIDIActionsEnum_New.ACTION_GENERAL_MODE_MIXER_OFF.id) {
                    @Override
                    public void actionPerformed(int playerID) {
                        ToolswitchPanel toolswitchPanel = ToolswitchPanel.getInstance();
                        // Mixer OFF guard: it clicks only when selected.
                        if (toolswitchPanel.b_mixer.isSelected() == true) {
                            toolswitchPanel = ToolswitchPanel.getInstance();
                            toolswitchPanel.b_mixer.doClick();
                        }


                    }
                };

                return a;
            }

            else if (actionID
                    .equals(UMMIDIActionsEnum_New.ACTION_GENERAL_MODE_MASTER.getId())) {
                final SimpleAction a = new SimpleAction(
                        UMMIDIActionsEnum_New.ACTION_GENERAL_MODE_MASTER.id) {
                    @Override
                    public void actionPerformed(int playerID) {
                        ToolswitchPanel toolswitchPanel = ToolswitchPanel.getInstance();
                        // Plain master mode toggle.
                        toolswitchPanel.b_master.doClick();

                    }
                };

                return a;
            } else if (actionID
                    .equals(UMMIDIActionsEnum_New.ACTION_GENERAL_MODE_MASTER_ON.getId())) {
                final SimpleAction a = new SimpleAction(
                        UMMIDIActionsEnum_New.ACTION_GENERAL_MODE_MASTER_ON.id) {
                    @Override
                    public void actionPerformed(int playerID) {
                        ToolswitchPanel toolswitchPanel = ToolswitchPanel.getInstance();
                        // Master ON guard.
                        if (toolswitchPanel.b_master.isSelected() == false) {
                            toolswitchPanel = ToolswitchPanel.getInstance();
                            toolswitchPanel.b_master.doClick();
                        }


                    }
                };

                return a;
            } else if (actionID
                    .equals(UMMIDIActionsEnum_New.ACTION_GENERAL_MODE_MASTER_OFF.getId())) {
                final SimpleAction a = new SimpleAction(
                        UMMIDIActionsEnum_New.ACTION_GENERAL_MODE_MASTER_OFF.id) {
                    @Override
                    public void actionPerformed(int playerID) {
                        ToolswitchPanel toolswitchPanel = ToolswitchPanel.getInstance();
                        // Master OFF guard.
                        if (toolswitchPanel.b_master.isSelected() == true) {
                            toolswitchPanel = ToolswitchPanel.getInstance();
                            toolswitchPanel.b_master.doClick();
                        }


                    }
                };

                return a;
            }

            else if (actionID
                    .equals(UMMIDIActionsEnum_New.ACTION_GENERAL_MODE_INPUTS.getId())) {
                final SimpleAction a = new SimpleAction(
                        UMMIDIActionsEnum_New.ACTION_GENERAL_MODE_INPUTS.id) {
                    @Override
                    public void actionPerformed(int playerID) {
                        ToolswitchPanel toolswitchPanel = ToolswitchPanel.getInstance();
                        // Plain inputs mode toggle.
                        toolswitchPanel.b_inputs.doClick();

                    }
                };

                return a;
            } else if (actionID
                    .equals(UMMIDIActionsEnum_New.ACTION_GENERAL_MODE_INPUTS_ON.getId())) {
                final SimpleAction a = new SimpleAction(
                        UMMIDIActionsEnum_New.ACTION_GENERAL_MODE_INPUTS_ON.id) {
                    @Override
                    public void actionPerformed(int playerID) {
                        ToolswitchPanel toolswitchPanel = ToolswitchPanel.getInstance();
                        // Inputs ON guard.
                        if (toolswitchPanel.b_inputs.isSelected() == false) {
                            toolswitchPanel = ToolswitchPanel.getInstance();
                            toolswitchPanel.b_inputs.doClick();
                        }


                    }
                };

                return a;
            } else if (actionID
                    .equals(UMMIDIActionsEnum_New.ACTION_GENERAL_MODE_INPUTS_OFF.getId())) {
                final SimpleAction a = new SimpleAction(
                        UMMIDIActionsEnum_New.ACTION_GENERAL_MODE_INPUTS_OFF.id) {
                    @Override
                    public void actionPerformed(int playerID) {
                        ToolswitchPanel toolswitchPanel = ToolswitchPanel.getInstance();
                        // Inputs OFF guard.
                        if (toolswitchPanel.b_inputs.isSelected() == true) {
                            toolswitchPanel = ToolswitchPanel.getInstance();
                            toolswitchPanel.b_inputs.doClick();
                        }


                    }
                };

                return a;
            }





            //////////////////
            // ARCHIVEFRAME View Buttons
            /////////////////
            else if (actionID
                    .equals(UMMIDIActionsEnum_New.ACTION_GENERAL_VIEW_2PLAYLIST.getId())) {
                final SimpleAction a = new SimpleAction(
                        UMMIDIActionsEnum_New.ACTION_GENERAL_VIEW_2PLAYLIST.id) {
                    @Override
                    public void actionPerformed(int playerID) {
                        ToolswitchPanel toolswitchPanel = ToolswitchPanel.getInstance();
                        // View buttons are plain clicks on ToolswitchPanel's two-playlists and
                        // wait list buttons.
                        toolswitchPanel.b_2Playlists.doClick();

                    }
                };

                return a;
            } else if (actionID
                    .equals(UMMIDIActionsEnum_New.ACTION_GENERAL_VIEW_WAITLIST.getId())) {
                final SimpleAction a = new SimpleAction(
                        UMMIDIActionsEnum_New.ACTION_GENERAL_VIEW_WAITLIST.id) {
                    @Override
                    public void actionPerformed(int playerID) {
                        ToolswitchPanel toolswitchPanel = ToolswitchPanel.getInstance();
                        toolswitchPanel.b_waitlist.doClick();

                    }
                };

                return a;
            }

            else if (actionID
                    .equals(UMMIDIActionsEnum_New.ACTION_GENERAL_TRANSFER_FOCUS_TO_FILEARCHIVE_TABLE
                            .getId())) {
                final SimpleAction a = new SimpleAction(
                        UMMIDIActionsEnum_New.ACTION_GENERAL_TRANSFER_FOCUS_TO_FILEARCHIVE_TABLE.id) {
                    @Override
                    public void actionPerformed(int playerID) {
                        // Focus goes to the file archive table reached through SolvaTo_GUI's
                        // panel, and that table then gets a first row selected if it has none.
                        FileArchivePanel fileArchivePanel = SolvaTo_GUI.getInstance()
                                .getSolvaToPanel().getFileArchivePanel();
                        FileArchiveTablePanel faTablePanel = fileArchivePanel.getTablePanel();
                        UMFocusTraversalPolicy focusPolicy = UMFocusTraversalPolicy.getInstance();
                        focusPolicy.setFocusTo(faTablePanel.getTable());
                        checkRowSelectionOfFocusedComponent();

                    }
                };

                return a;
            } else if (actionID
                    .equals(UMMIDIActionsEnum_New.ACTION_GENERAL_TRANSFER_FOCUS_TO_FILEARCHIVE_TREE
                            .getId())) {
                final SimpleAction a = new SimpleAction(
                        UMMIDIActionsEnum_New.ACTION_GENERAL_TRANSFER_FOCUS_TO_FILEARCHIVE_TREE.id) {
                    @Override
                    public void actionPerformed(int playerID) {
                        WidgetManager widgetManager = WidgetManager.getInstance();
                        FileArchiveTreeWidget fileArchiveTreeWidget = widgetManager.fileArchiveTreeWidget;
                        // Focus moves to the groups tree held by WidgetManager's file archive tree
                        // widget; the row check that follows runs its tree part later on the event
                        // thread.
                        UMFocusTraversalPolicy.getInstance()
                                .setFocusTo(fileArchiveTreeWidget.fileArchiveGroupsTree);
                        checkRowSelectionOfFocusedComponent();
                    }
                };

                return a;
            } else if (actionID
                    .equals(UMMIDIActionsEnum_New.ACTION_GENERAL_TRANSFER_FOCUS_TO_WAITLIST
                            .getId())) {
                final SimpleAction a = new SimpleAction(
                        UMMIDIActionsEnum_New.ACTION_GENERAL_TRANSFER_FOCUS_TO_WAITLIST.id) {
                    @Override
                    public void actionPerformed(int playerID) {
                        WidgetManager widgetManager = WidgetManager.getInstance();
                        WaitListWidget waitListWidget = widgetManager.waitListWidget;
                        WaitListPanel waitListPanel = waitListWidget.waitListPanel;
                        // Focus moves to the wait list table, which then gets a selected row if
                        // needed.
                        UMFocusTraversalPolicy.getInstance()
                                .setFocusTo(waitListPanel.waitListTable);
                        checkRowSelectionOfFocusedComponent();
                    }
                };

                return a;
            } else if (actionID
                    .equals(UMMIDIActionsEnum_New.ACTION_GENERAL_TRANSFER_FOCUS_TO_WISHLIST
                            .getId())) {
                final SimpleAction a = new SimpleAction(
                        UMMIDIActionsEnum_New.ACTION_GENERAL_TRANSFER_FOCUS_TO_WISHLIST.id) {
                    @Override
                    public void actionPerformed(int playerID) {
                        WidgetManager widgetManager = WidgetManager.getInstance();
                        // Focus moves to the wish list table inside the wish list widget.
                        UMFocusTraversalPolicy.getInstance().setFocusTo(
                                widgetManager.wishListWidget.getWishListPanel().getWishListTable());
                        checkRowSelectionOfFocusedComponent();
                    }
                };

                return a;
            } else if (actionID
                    .equals(UMMIDIActionsEnum_New.ACTION_GENERAL_TRANSFER_FOCUS_TO_PLAYLIST1
                            .getId())) {
                final SimpleAction a = new SimpleAction(
                        actionID) {
                    @Override
                    public void actionPerformed(int playerID) {
                        // TRANSFER_FOCUS_TO_PLAYLIST1 and _PLAYLIST2 both take the playlist of the
                        // deck given by the message's playerID; the number in the id does not
                        // choose the deck.
                        SoundPlayerPanel soundPlayerPanel = MultiSoundPlayerManager.getInstance()
                                .getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel();
                        PlayListPanel playListPanel = soundPlayerPanel.playListPanel;
                        UMFocusTraversalPolicy.getInstance()
                                .setFocusTo(playListPanel.getPlayListTable());
                        checkRowSelectionOfFocusedComponent();
                    }
                };

                return a;
            } else if (actionID
                    .equals(UMMIDIActionsEnum_New.ACTION_GENERAL_TRANSFER_FOCUS_TO_PLAYLIST2
                            .getId())) {
                final SimpleAction a = new SimpleAction(
                        actionID) {
                    @Override
                    public void actionPerformed(int playerID) {
                        // Same lookup as PLAYLIST1: the deck comes from the message's playerID.
                        SoundPlayerPanel soundPlayerPanel = MultiSoundPlayerManager.getInstance()
                                .getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel();
                        PlayListPanel playListPanel = soundPlayerPanel.playListPanel;
                        UMFocusTraversalPolicy.getInstance()
                                .setFocusTo(playListPanel.getPlayListTable());
                        checkRowSelectionOfFocusedComponent();
                    }
                };

                return a;
            } else if (actionID
                    .equals(UMMIDIActionsEnum_New.ACTION_GENERAL_TRANSFER_FOCUS_TO_QUICKSEARCH
                            .getId())) {
                final SimpleAction a = new SimpleAction(
                        actionID) {
                    @Override
                    public void actionPerformed(int playerID) {
                        FileArchivePanel fileArchivePanel = FileArchivePanel.getInstance();
                        FileArchiveTablePanel fileArchiveTablePanel = fileArchivePanel.getTablePanel();
                        // Moves focus into the search field in the file archive table's footer.
                        fileArchiveTablePanel.getFooterPanel().focusSearchField();
                    }
                };

                return a;

            } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_FA_TABLE_NORMALIZE_SELECTED_TRACKS.getId())) {
                final SimpleAction a = new SimpleAction(
                        actionID) {
                    @Override
                    public void actionPerformed(int playerID) {
                        FileArchivePanel fileArchivePanel = FileArchivePanel.getInstance();
                        // Runs replay gain on the selected file archive entries.
                        fileArchivePanel.replayGainSelected();
                    }
                };

                return a;
            }

            //////////////
            // ANALYSIS STATISCS BUTTON IN FILEARCHIVE
            ////////////
            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_FA_TABLE_ANALYSE_SELECTED_TRACKS.getId())) {
                final SimpleAction a = new SimpleAction(
                        actionID) {
                    @Override
                    public void actionPerformed(int playerID) {
                        FileArchivePanel fileArchivePanel = FileArchivePanel.getInstance();
                        // Starts BPM calculation for the selected file archive entries.
                        fileArchivePanel.calculateBpmSelected();
                    }
                };

                return a;
            }

            //Bpm Tapper fuctions
            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_TAPPER_SOUNDPLAYER.getId())) {
                final BPMTapperAction a = new BPMTapperAction() {
                    @Override
                    public void handleBPMSave(BPMTappingResultObject obj) {
                        // handleBPMSave takes no player argument, so the playerID used here comes
                        // from BPMTapperAction. The tapped BPM is shown on that deck's LCD screen.
                        SoundPlayerPanel panel = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel();
                        panel.lcdScreen.setBpm(obj.getBPM());
                    }
                };

                return a;
            }

            // tapper preview player
            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_PREVIEWPLAYER_TAPPER.getId())) {
                final BPMTapperAction a = new BPMTapperAction() {
                    @Override
                    public void handleBPMSave(BPMTappingResultObject obj) {
                        // The preview player version saves the tapped BPM on the single
                        // PreviewPlayer instead of showing it on a deck.
                        PreviewPlayer.getInstance().saveBpm(obj.getBPM());
                    }
                };

                return a;
            }

            //////////////////////////////
            // PREVIEW PLAYER ACTIONS
            /////////////////////////////
            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_PREVIEWPLAYER_START_STOP.getId())) {
                final SimpleAction a = new SimpleAction(UMMIDIActionsEnum_New.ACTION_PREVIEWPLAYER_START_STOP.id) {
                    @Override
                    public void actionPerformed(int playerID) {

                        // Preview works only for a focused UMJTable that has a "previewTrack"
                        // entry in its ActionMap. The event carries the table and its selected
                        // row, which is -1 when nothing is selected.
                        Component focusedcomponent = UMFocusTraversalPolicy.getInstance()
                                .getFocusedComponent();
                        if (focusedcomponent != null) {
                            if (focusedcomponent instanceof UMJTable) {
                                UMJTable table = (UMJTable) focusedcomponent;
                                Action prevAction = table.getActionMap().get("previewTrack");
                                ActionEvent ae = null;
                                // Only playlist, wish list, wait list and file archive tables get
                                // an event. Any other UMJTable passes null to the preview action.
                                if (focusedcomponent instanceof PlayListTable) {
                                    PlayListTable playlistTable = (PlayListTable) focusedcomponent;
                                    ae = new PreviewActionEvent(playlistTable,
                                            playlistTable.getSelectedRow());
                                } else if (focusedcomponent instanceof WishListTable) {
                                    WishListTable wishlistTable = (WishListTable) focusedcomponent;
                                    ae = new PreviewActionEvent(wishlistTable,
                                            wishlistTable.getSelectedRow());
                                } else if (focusedcomponent instanceof WaitListTable) {
                                    WaitListTable waitlistTable = (WaitListTable) focusedcomponent;
                                    ae = new PreviewActionEvent(waitlistTable,
                                            waitlistTable.getSelectedRow());
                                } else if (focusedcomponent instanceof FileArchiveTable) {
                                    FileArchiveTable wishlistTable = (FileArchiveTable) focusedcomponent;
                                    ae = new PreviewActionEvent(wishlistTable,
                                            wishlistTable.getSelectedRow());
                                }
                                if (prevAction != null) {
                                    prevAction.actionPerformed(ae);
                                }
                            }

                        }
                    }
                };

                return a;
            } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_PREVIEWPLAYER_SEARCHFORWARD.getId())) {
                final Action a = new SimpleAction(UMMIDIActionsEnum_New.ACTION_PREVIEWPLAYER_SEARCHFORWARD.id) {
                    @Override
                    public void actionPerformed(int playerID) {
                        PreviewPlayer previewPlayer = PreviewPlayer.getInstance();
                        // One click on the preview player's fast-forward button.
                        previewPlayer.b_ff.doClick();
                    }
                };

                return a;
            } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_PREVIEWPLAYER_SEARCHFORWARD_ON.getId())) {
                final Action a = new SimpleAction(
                        UMMIDIActionsEnum_New.ACTION_PREVIEWPLAYER_SEARCHFORWARD_ON.id) {
                    @Override
                    public void actionPerformed(int playerID) {
                        // The timer clicks b_ff at once and then every 200 ms until the OFF
                        // message. It is keyed by playerID even though every timer drives the one
                        // PreviewPlayer.
                        if (!searchForwardTimer_PPHashmap.containsKey(playerID)) {
                            searchForwardTimer_PPHashmap.put(playerID, createSearchForwardTimer_PP());
                        }
                        if (!searchForwardTimer_PPHashmap.get(playerID).isRunning()) {
                            searchForwardTimer_PPHashmap.get(playerID).start();
                        }
                    }
                };

                return a;
            } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_PREVIEWPLAYER_SEARCHFORWARD_OFF.getId())) {
                final Action a = new SimpleAction(
                        UMMIDIActionsEnum_New.ACTION_PREVIEWPLAYER_SEARCHFORWARD_OFF.id) {
                    @Override
                    public void actionPerformed(int playerID) {
                        // The timer is created if absent so that stop can be called safely.
                        if (!searchForwardTimer_PPHashmap.containsKey(playerID)) {
                            searchForwardTimer_PPHashmap.put(playerID, createSearchForwardTimer_PP());
                        }
                        if (searchForwardTimer_PPHashmap.get(playerID).isRunning()) {
                            searchForwardTimer_PPHashmap.get(playerID).stop();
                        }
                    }
                };

                return a;
            } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_PREVIEWPLAYER_SEARCHBACKWARD.getId())) {
                final SimpleAction a = new SimpleAction(UMMIDIActionsEnum_New.ACTION_PREVIEWPLAYER_SEARCHBACKWARD.id) {
                    @Override
                    public void actionPerformed(int playerID) {
                        PreviewPlayer previewPlayer = PreviewPlayer
                                .getInstance();
                        // One click on the preview player's rewind button.
                        previewPlayer
                                .b_fb
                                .doClick();
                    }
                };

                return a;
            } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_PREVIEWPLAYER_SEARCHBACKWARD_ON.getId())) {
                final Action a = new SimpleAction(
                        UMMIDIActionsEnum_New.ACTION_PREVIEWPLAYER_SEARCHBACKWARD_ON.id) {
                    @Override
                    public void actionPerformed(int playerID) {

                        // Held rewind works like held fast-forward: an immediate click, then one
                        // every 200 ms.
                        if (!searchBackwardTimer_PPHashmap.containsKey(playerID)) {
                            searchBackwardTimer_PPHashmap
                                    .put(playerID, createSearchBackwardTimer_PP());
                        }
                        if (!searchBackwardTimer_PPHashmap.get(playerID).isRunning()) {
                            searchBackwardTimer_PPHashmap.get(playerID).start();
                        }

                    }
                };

                return a;
            } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_PREVIEWPLAYER_SEARCHBACKWARD_OFF.getId())) {
                final Action a = new SimpleAction(
                        UMMIDIActionsEnum_New.ACTION_PREVIEWPLAYER_SEARCHBACKWARD_OFF.id) {
                    @Override
                    public void actionPerformed(int playerID) {

                        // Stops the held rewind timer, creating it first if none exists.
                        if (!searchBackwardTimer_PPHashmap.containsKey(playerID)) {
                            searchBackwardTimer_PPHashmap
                                    .put(playerID, createSearchBackwardTimer_PP());
                        }
                        if (searchBackwardTimer_PPHashmap.get(playerID).isRunning()) {
                            searchBackwardTimer_PPHashmap.get(playerID).stop();
                        }

                    }
                };

                return a;
            } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_PREVIEWPLAYER_TRACKFORWARD.getId())) {
                final Action a = new SimpleAction(UMMIDIActionsEnum_New.ACTION_PREVIEWPLAYER_TRACKFORWARD.id) {
                    @Override
                    public void actionPerformed(int playerID) {

                        PreviewPlayer previewPlayer = PreviewPlayer
                                .getInstance();
                        // Next-track click on the preview player.
                        previewPlayer.b_nextTrack
                                .doClick();

                    }

                };

                return a;
            } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_PREVIEWPLAYER_TRACKBACKWARD.getId())) {
                final SimpleAction a = new SimpleAction(UMMIDIActionsEnum_New.ACTION_PREVIEWPLAYER_TRACKBACKWARD.id) {
                    @Override
                    public void actionPerformed(int playerID) {
                        PreviewPlayer previewPlayer = PreviewPlayer
                                .getInstance();
                        // Previous-track click on the preview player.
                        previewPlayer.b_prevTrack
                                .doClick();
                    }
                };

                return a;
            } else if (actionID
                    .equals(UMMIDIActionsEnum_New.ACTION_PREVIEWPLAYER_VOLUME.getId())) {
                // The preview player volume is handled by PreviewPlayerVolumeSliderAction.
                UMSliderAction_new action = new PreviewPlayerVolumeSliderAction(
                        actionID);
                return action;
            }

            ///////////////////////////
            // IO BUTTONS
            ///////////////////////////
            else if (actionID
                    .equals(UMMIDIActionsEnum_New.ACTION_INPUTS_MIC_OUTPUT_VOLUME
                            .getId())) {
                // The mic output level of input 1 is handled by Input1VolumeSliderAction.
                UMSliderAction_new action = new Input1VolumeSliderAction(
                        UMMIDIActionsEnum_New.ACTION_INPUTS_MIC_OUTPUT_VOLUME.id);
                return action;
            }
            ///////////////
            // VIDEO  PLAYER CROSSFADER
            ///////////////
            else if (actionID
                    .equals(UMMIDIActionsEnum_New.ACTION_VIDEO_CROSSFADER
                            .getId())) {
                // This slider action has no class of its own: getPoti looks the video crossfader
                // up in ObservableUIComponentsManager on each call and casts it to JSlider.
                UMSliderAction_new action = new UMSliderAction_new(actionID) {

                    @Override
                    public JSlider getPoti() {
                        // A registered component that is not a JSlider fails this cast with
                        // ClassCastException when the action runs.
                        ObservableUIComponentsManager observableUIComponentsManager =
                                ObservableUIComponentsManager
                                        .getInstance();
                        JSlider fader = (JSlider) observableUIComponentsManager
                                .getObservableUIComponent(
                                        UMComponentTypeEnum.WIDGET_FADER_CROSSFADER_VIDEO
                                                .getType());
                        return fader;
                    }

                };
                return action;
            }

            ///////////////
            // FADING MODUE FADING DURATIONS
            ///////////////
            else if (actionID
                    .equals(UMMIDIActionsEnum_New.ACTION_AUTODJ_FADING_DURATION
                            .getId())) {
                // Same pattern as the video crossfader: the fading-duration fader is found by
                // component type on each getPoti call.
                UMSliderAction_new action = new UMSliderAction_new(actionID) {

                    @Override
                    public JSlider getPoti() {
                        ObservableUIComponentsManager observableUIComponentsManager =
                                ObservableUIComponentsManager
                                        .getInstance();
                        JSlider fader = (JSlider) observableUIComponentsManager
                                .getObservableUIComponent(
                                        UMComponentTypeEnum.MIXER_FADER_FADINGDURATION
                                                .getType());
                        return fader;
                    }

                };
                return action;
            }
        }

        // Reached by any id not matched above. It is also reached by the ACTION_SP_PLAY id only if
        // that branch were removed, since every matched branch returns.
        return null;
    }

    private static JogwheelController getScratchManager(int playerID) {
        if (scratchManagers.containsKey(playerID)) {
            return scratchManagers.get(playerID);
        }
        JogwheelController scratchManager = new JogwheelController() {
            public void jogwheelMovedCDMode() {
            }

            public void jogwheelMovedVinylMode() {
            }
        };
        scratchManagers.put(playerID, scratchManager);
        return scratchManager;
    }

    /**
     * The zero-based slot is captured in the action. Deleting runs on the calling thread.
     */
    private static Action _deleteLoopRange(final int loopNumber, String actionID) {
        return new SimpleAction(actionID) {
            public void actionPerformed(int playerID) {
                UMActionMap_New_V2.deleteLoopRange(playerID, loopNumber);
            }
        };
    }

    /**
     * The zero-based slot is captured in the action. Saving runs on the calling thread.
     */
    private static Action _saveLoopRange(final int loopNumber, String actionID) {
        return new SimpleAction(actionID) {
            public void actionPerformed(int playerID) {
                UMActionMap_New_V2.saveLoopRange(playerID, loopNumber);
            }
        };
    }

    /**
     * Loading is the only loop slot operation pushed to the event thread. loadLoopRange's true or
     * false result is ignored here.
     */
    private static Action _loadLoopRange(final int loopNumber, String actionID) {
        return new SimpleAction(actionID) {
            public void actionPerformed(final int playerID) {
                UMSwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        UMActionMap_New_V2.loadLoopRange(playerID, loopNumber);
                    }
                });
            }
        };
    }

    /**
     * loadedSoundFile is read inside the event-thread task, so the cue slot is cleared on whatever
     * file the deck holds when the task runs.
     */
    private static Action _createDeleteCuePointAction(final int cueNo, String actionID) {
        return new SimpleAction(actionID) {

            public void actionPerformed(final int playerID) {
                SwingUtilities.invokeLater(() -> {
                    getSoundPlayerPanel(playerID).deleteCuePoint(getSoundPlayerPanel(playerID).loadedSoundFile, cueNo);
                });
            }
        };
    }

    /**
     * saveCuePoint gets only the zero-based cue number; the panel decides the position and file.
     */
    private static Action _createSaveCuePointAction(final int cueNo, String actionID) {
        return new SimpleAction(actionID) {
            public void actionPerformed(int playerID) {
                getSoundPlayerPanel(playerID).saveCuePoint(cueNo);
            }
        };
    }

    /**
     * Loading a cue point is handled by CueNumberAction, which holds the zero-based number.
     */
    private static Action _createLoadCuePointAction(final int cueNo, String actionID) {
        return new CueNumberAction(actionID, cueNo);
    }

    // Simulates a mouse release (502) on the sampler slot button
    static void _samplerSlotOff(final UMToggleButton b) {
        UMSwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // The arguments are source b, the current time as the event time, no modifiers,
                // position (1, 1), click count 1, no popup trigger, and button 1, the primary
                // mouse button.
                MouseEvent me = new MouseEvent(b, 502, System.currentTimeMillis(), 0, 1, 1, 1, false, 1);
                // processMouseEvent hands the event straight to the button's mouse listeners
                // without going through the AWT event queue. That is why the call is wrapped in an
                // event-thread task.
                b.processMouseEvent(me);
            }
        });
    }

    // Simulates a mouse press (501) on the sampler slot button
    static void _samplerSlotOn(final UMToggleButton b) {
        UMSwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // Same construction as the release above, but with the press id, so the button
                // reacts as if the mouse were held down on it.
                MouseEvent me = new MouseEvent(b, 501, System.currentTimeMillis(), 0, 1, 1, 1, false, 1);
                b.processMouseEvent(me);
            }
        });
    }

    /**
     * Every deck action goes through this lookup each time it runs, so it always reaches the panel
     * currently registered for playerID. It has no guard of its own for an id without a panel.
     */
    public static SoundPlayerPanel getSoundPlayerPanel(int playerID) {
        return MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel();
    }

    static ChannelMixerLeft getMixerChannel(int playerID) {
        // Players 1, 2 and 3 map to their own channel strips, and every other id, 4 or not, falls
        // to mixerPlayer4. For example, 5 or 0 also reach mixerPlayer4.
        return playerID == 1 ? MixerPanel.getInstance().mixerPlayer1 : (playerID == 2 ? MixerPanel.getInstance().mixerPlayer2 : (playerID == 3 ? MixerPanel.getInstance().mixerPlayer3 : MixerPanel.getInstance().mixerPlayer4));
    }

    static Timer createSearchForwardTimer(final int playerID, boolean repeats) {
        Timer searchForwardTimer;
        (searchForwardTimer = new Timer(200, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Each tick moves the deck's search bar by searchDistance. The value is read on
                // every tick, so a change to searchDistance affects timers that are already
                // running.
                getSoundPlayerPanel(playerID).barSearch.seekBy(searchDistance);
            }
        })).setInitialDelay(0);
        // false gives a single immediate seek per start; true seeks every 200 ms until stopped.
        searchForwardTimer.setRepeats(repeats);
        return searchForwardTimer;
    }

    static Timer createSearchBackwardTimer(final int playerID, boolean repeats) {
        Timer searchBackwardTimer;
        (searchBackwardTimer = new Timer(200, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The backward tick moves by -searchDistance, for example -3 with the default
                // value.
                getSoundPlayerPanel(playerID).barSearch.seekBy(-searchDistance);
            }
        })).setInitialDelay(0);
        searchBackwardTimer.setRepeats(repeats);
        return searchBackwardTimer;
    }

    static Timer createFrameSearchBackwardTimer(final int playerID) {
        Timer frameSearchBackwardTimer;
        (frameSearchBackwardTimer = new Timer(200, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Each tick is one call to searchBackward on the deck's frame search button. The
                // timer repeats every 200 ms, with the Timer's default initial delay of 200 ms.
                getSoundPlayerPanel(playerID).buttonFrameSearchBackward.searchBackward();
            }
        })).setRepeats(true);
        return frameSearchBackwardTimer;
    }

    static Timer createFrameSearchForwardTimer(final int playerID) {
        Timer frameSearchForwardTimer;
        (frameSearchForwardTimer = new Timer(200, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Forward twin: one searchForward per 200 ms tick, the first 200 ms after start.
                getSoundPlayerPanel(playerID).buttonFrameSearchForward.searchForward();
            }
        })).setRepeats(true);
        return frameSearchForwardTimer;
    }

    // A stored range of {-1, -1} marks a deleted loop slot
    private static long[] getLoopFromFile(int playerID, int loopNumber) {
        long[] lPoint = null;
        SoundPlayerPanel soundPlayerPanel = getSoundPlayerPanel(playerID);
        SoundPlayerPanel soundPlayerPanel1 = soundPlayerPanel;
        if (soundPlayerPanel.loadedSoundFile != null) {
            FileArchive archive = FileArchive.getInstance();
            // The result is null when no file is loaded, when the slot has no entry, or when the
            // entry is the deleted marker; otherwise it is the stored two-value range.
            if ((lPoint = archive.getLoopRanges(soundPlayerPanel1.loadedSoundFile).get(loopNumber)) != null && lPoint[0] == -1L && lPoint[1] == -1L) {
                lPoint = null;
            }
        }

        return lPoint;
    }

    static void deleteLoopRange(int playerID, int loopNumber) {
        SoundPlayerPanel soundPlayerPanel = getSoundPlayerPanel(playerID);
        SoundPlayerPanel soundPlayerPanel1 = soundPlayerPanel;
        UMFileArchiveFile fileArchiveFile;
        // Nothing happens when the deck has no file loaded. Otherwise the slot is overwritten with
        // -1, -1 and event type 34 is fired with the slot number and file.
        if ((fileArchiveFile = soundPlayerPanel.loadedSoundFile) != null) {
            FileArchive.getInstance().setLoopRange(fileArchiveFile, loopNumber, -1L, -1L);
            SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(soundPlayerPanel1, 34, Integer.valueOf(loopNumber), fileArchiveFile));
        }

    }

    static void saveLoopRange(int playerID, int loopNumber) {
        SoundPlayerPanel soundPlayerPanel = getSoundPlayerPanel(playerID);
        SoundPlayerPanel soundPlayerPanel1 = soundPlayerPanel;
        UMFileArchiveFile fileArchiveFile;
        // Nothing is saved when the deck has no file loaded.
        if ((fileArchiveFile = soundPlayerPanel.loadedSoundFile) != null) {
            saveLoopRange(loopNumber, soundPlayerPanel1, fileArchiveFile);
        }

    }

    // A negative slot number releases the active loop instead of storing it
    private static void saveLoopRange(int number, SoundPlayerPanel soundPlayerPanel, UMFileArchiveFile fileArchiveFile) {
        // Loop in and out are read from the player before the branch, but only the storing branch
        // uses them. Event 34 is fired in both branches.
        long loopIn = soundPlayerPanel.player.getLoopIn();
        long loopOut = soundPlayerPanel.player.getLoopOut();
        if (number < 0) {
            // Releasing clears the beat loop button if it is selected, and clears buttonLoopOut
            // only when the beat loop is not active.
            if (soundPlayerPanel.buttonLoopBeat.isSelected()) {
                soundPlayerPanel.buttonLoopBeat.setSelected(false);
            } else {
                if (soundPlayerPanel.buttonLoopOut.isSelected()) {
                    soundPlayerPanel.buttonLoopOut.setSelected(false);
                }
            }
        } else {
            // Overwrites any range already in the slot, including one marked deleted.
            FileArchive.getInstance().setLoopRange(fileArchiveFile, number, loopIn, loopOut);
        }

        SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(soundPlayerPanel, 34, Integer.valueOf(number), fileArchiveFile));
    }

    static boolean loadLoopRange(int playerID, int loopNumber) {
        long[] lPoint;
        // Returns true only when a usable range was found and applied. The load-or-save actions
        // use false to fall back to saving.
        if ((lPoint = getLoopFromFile(playerID, loopNumber)) != null) {
            getSoundPlayerPanel(playerID).setLoopRange(lPoint);
            return true;
        }
        return false;
    }

    static void loop(final int playerID, final LoopRange loopRange) {
        UMSwingUtilities.invokeLater(new Runnable() {
            public void run() {
                SoundPlayerPanel soundPlayerPanel;
                (soundPlayerPanel = getSoundPlayerPanel(playerID)).buttonLoopBeat.setLoopRange(loopRange);
                soundPlayerPanel = getSoundPlayerPanel(playerID);
                soundPlayerPanel.buttonLoopBeat.setSelected(true);
            }
        });
    }

    private static void deleteCuePoint(int playerID, int cuePointNo) {
        SoundPlayerPanel soundPlayerPanel = getSoundPlayerPanel(playerID);
        SoundPlayerPanel sp = soundPlayerPanel;
        UMFileArchiveFile faf;
        if ((faf = soundPlayerPanel.loadedSoundFile) == null) {
            return;
        }

        sp.player.setCuePoint(-1L);
        if (!FileArchive.getInstance().setCuePoint(faf, cuePointNo, -1L)) {
            OggPageHeader.logger.log(Level.FINE, "Couldn't delete cue point");
        }

        SolvaToEventManager.getInstance().fireNewEvent(new CuePointDeletedEvent(sp, faf, cuePointNo));
    }

    static void selectNextRowInFocusedComponent() {
        Component focusedComponent;
        // Dispatch is by the focused component's type: a playlist table, the file archive table or
        // the groups tree. Each step runs later on the event thread, and any other focused type is
        // ignored.
        if ((focusedComponent = UMFocusTraversalPolicy.getInstance().getFocusedComponent()) != null) {
            if (focusedComponent instanceof PlayListTable_AC) {
                UMSwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        ((PlayListTable_AC)focusedComponent).selectNextRow(true);
                    }
                });
            } else if (focusedComponent instanceof FileArchiveTable) {
                UMSwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        ((FileArchiveTable)focusedComponent).selectNextRow(true);
                    }
                });
            } else if (focusedComponent instanceof FileArchiveGroupsTree) {
                UMSwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        ((FileArchiveGroupsTree)focusedComponent).selectNextRow(true);
                    }
                });
            }
        } else {
            // With nothing focused, the message only moves focus to the file archive table; rows
            // start to move with the next message.
            UMFocusTraversalPolicy.getInstance().setFocusTo(FileArchivePanel.getInstance().getTablePanel().getTable());
        }

    }

    static void selectPreviousRowInFocusedComponent() {
        Component focusedComponent;
        // Same dispatch as the next-row method, stepping back. There is no fallback when nothing
        // is focused.
        if ((focusedComponent = UMFocusTraversalPolicy.getInstance().getFocusedComponent()) != null) {
            if (focusedComponent instanceof PlayListTable_AC) {
                UMSwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        ((PlayListTable_AC)focusedComponent).selectPreviousRow(true);
                    }
                });
            } else if (focusedComponent instanceof FileArchiveTable) {
                UMSwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        ((FileArchiveTable)focusedComponent).selectPreviousRow(true);
                    }
                });
            } else if (focusedComponent instanceof FileArchiveGroupsTree) {
                UMSwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        ((FileArchiveGroupsTree)focusedComponent).selectPreviousRow(true);
                    }
                });
            }
        }

    }

    static Timer createSelectNextRowTimer() {
        Timer selectNextRowTimer;
        (selectNextRowTimer = new Timer(200, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                UMActionMap_New_V2.selectNextRowInFocusedComponent();
            }
        })).setInitialDelay(0);
        return selectNextRowTimer;
    }

    static Timer createSelectPreviousRowTimer() {
        Timer selectPreviousRowTimer;
        (selectPreviousRowTimer = new Timer(200, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                UMActionMap_New_V2.selectPreviousRowInFocusedComponent();
            }
        })).setInitialDelay(0);
        return selectPreviousRowTimer;
    }
    static void addFileToPlaylist(final int playerID) {
        Component focusedComponent;
        // For a focused file archive table, the selection goes to the wait list when wait-list
        // mode is on and to this player's playlist otherwise. The choice is made on the event
        // thread.
        if ((focusedComponent = UMFocusTraversalPolicy.getInstance().getFocusedComponent()) instanceof FileArchiveTable) {
            UMSwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    if (SystemPreferences.getInstance().isWaitlistMode()) {
                        FileArchivePanel.getInstance().addSelectedToWaitlist(false);
                    } else {
                        FileArchivePanel.getInstance().addSelectedFilesToPlayer(playerID);
                    }

                }
            });
        } else if (focusedComponent instanceof WishListTable) {
            UMSwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    WishListTable wishListTable = WidgetManager.getInstance().wishListWidget.getWishListPanel().getWishListTable();
                    List<PlayListFile> files;
                    // Nothing is added when the wish list has no selected files.
                    if ((files = java.util.Arrays.asList(((PlayListTable_AC)wishListTable).getSelectedFiles2())).size() <= 0) {
                        return;
                    }

                    // In wait-list mode the files are appended to the wait list table; otherwise
                    // they go to this player's playlist.
                    if (SystemPreferences.getInstance().isWaitlistMode()) {
                        WaitListTable waitListTable;
                        if ((waitListTable = WidgetManager.getInstance().waitListWidget.waitListPanel.waitListTable) != null) {
                            ((PlayListTable_AC)waitListTable).appendFiles(new ArrayList<PlayListFile>(files));
                            waitListTable = waitListTable;
                            ((PlayListTable_AC)waitListTable).refreshSelection(false);
                        }
                    } else {
                        SoundPlayerPanel soundPlayerPanel;
                        if ((soundPlayerPanel = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel()) != null) {
                            soundPlayerPanel.playListPanel.getPlayListTable().appendFiles(new ArrayList<PlayListFile>(files));
                            soundPlayerPanel = soundPlayerPanel;
                            ((PlayListTable) soundPlayerPanel.playListPanel.getPlayListTable()).refreshSelection(false);
                        }
                    }

                    ((PlayListTable_AC)wishListTable).appendFiles(new ArrayList<PlayListFile>(files));
                    wishListTable = wishListTable;
                    ((PlayListTable_AC)wishListTable).refreshSelection(false);
                }
            });
        }

    }


    static void loadSelectedFileFromFocusedTableIntoPlayer(final int playerID) {
        Component focusedComponent = UMFocusTraversalPolicy.getInstance().getFocusedComponent();

        //Entweder den selected File für den Player xy in den Speicher schreiben
        if (focusedComponent instanceof PlayListTable_AC) {

            // A focused wish list table loads through its own loadIntoPlayer.
            if (focusedComponent instanceof WishListTable) {
                ((WishListTable) focusedComponent).loadIntoPlayer(playerID, true);
            } else {
                final PlayListTable_AC focusedPlaylisttable = ((PlayListTable_AC) focusedComponent);
                // playerID -1 means no target player: the table only re-selects its current
                // selected file.
                if (playerID == -1) {

                    ((PlayListTable_AC) focusedComponent).selectFile(((PlayListTable_AC) focusedComponent).getSelectedFile());

                } else {
                    final PlayListFile plf = ((PlayListTable_AC) focusedComponent).getSelectedFile2();
                    SoundPlayerPanel panel;
                    // The first case is a PlayListTable that belongs to a deck other than the
                    // target player. The file is wrapped as a new one-file list and loaded into
                    // the target deck.
                    if (focusedPlaylisttable instanceof PlayListTable && ((panel = focusedPlaylisttable.getSoundPlayerPanel3()).player.getPlayerID()) != playerID) {
                        List<PlayListFile> newfiles = new ArrayList<>();
                        PlayListFile plfForLoad = PlayListFile.fromArchiveFile(plf);
                        newfiles.add(plfForLoad);

                        SoundPlayerPanel panel1 = DualSoundPlayer.getInstance().getOtherPanel(MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel());

                        // The load is skipped when the deck that DualSoundPlayer pairs with the
                        // target already holds this file.
                        if (panel1.loadedSoundFile == null || !panel1.loadedSoundFile.equals(plf)) {
                            MultiSoundPlayerManager.getInstance().loadSelectedPlaylistFilesIntoPlayer(MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel(), newfiles, plfForLoad);
                        }
                    } else {
                        final SoundPlayerPanel sp1 = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel();
                        if (focusedPlaylisttable instanceof WaitListTable) {

                            // From the wait list, a file that is already on another deck is
                            // treated specially. If that deck is playing, confirmPanelReplace
                            // decides whether to go on; if it is stopped, loading goes ahead.
                            if (DualSoundPlayer.getInstance().findPanelForFile(plf) != null && !DualSoundPlayer.getInstance().findPanelForFile(plf).equals(sp1)) {

                                boolean interrupt = true;
                                final SoundPlayerPanel sourceSoundPlayerPanel = DualSoundPlayer.getInstance().findPanelForFile(plf);
                                if (sourceSoundPlayerPanel.player.isPlaying()) {
                                    interrupt = DualSoundPlayer.getInstance().confirmPanelReplace(sourceSoundPlayerPanel, plf, false);
                                }
                                // After loading, if the target deck now holds the file and the
                                // source was a different deck, the deck paired with the target is
                                // unloaded. This is how the file moves from one deck to the other.
                                Runnable postTask = new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!sourceSoundPlayerPanel.equals(sp1) && sp1.loadedSoundFile.equals(plf)) {
                                            DualSoundPlayer.getInstance().getOtherPanel(sp1).unloadPlayer();
                                        }
                                    }
                                };
                                if (interrupt) {
                                    sp1.loadFile(plf, true, postTask);
                                }
                            } else {
                                // A wait list file not loaded on another deck is simply loaded
                                // into the target deck.
                                sp1.loadFile(plf, true);
                            }
                        } else {
                            // Any other playlist table loads its selected file into the target
                            // deck directly.
                            getSoundPlayerPanel(playerID).loadFile(plf, true);
                        }
                    }
                }
            }
        }
        // The file archive table and the groups tree are checked with separate ifs after the
        // playlist branch: the table loads through its panel, and the tree opens or closes the
        // selected group.
        if (focusedComponent instanceof FileArchiveTable) {
            ((FileArchiveTable) focusedComponent).fileArchivePanel.loadSelectedIntoPlayer(playerID);
        }
        if (focusedComponent instanceof FileArchiveGroupsTree) {
            openOrCloseSelectedFileArchiveGroup();
        }
    }

    static Timer createLoadSelectedPlayListFileTimer(final int playerID) {

        // One-shot 500 ms timer for add-or-load. When it fires, it runs the load action for the
        // selected file and then marks fileIsLoadedHashmap true, so the release that follows does
        // not also add the file.
        Timer loadSelectedPlayListFileTimer = new Timer(500, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ((SimpleAction) getActionByID(UMMIDIActionsEnum_New.ACTION_TABLES_LOAD_SELECTED_FILE_TO_PLAYER.getId())).actionPerformed(playerID);
                fileIsLoadedHashmap.put(playerID, true);
            }
        });
        // Without repeats false, a held button would load again every 500 ms.
        loadSelectedPlayListFileTimer.setRepeats(false);
        return loadSelectedPlayListFileTimer;
    }


    static void removeSelectedFileFromPlaylistTable() {
        Component focusedComponent = UMFocusTraversalPolicy.getInstance().getFocusedComponent();
        // Only playlist-style tables remove files; the false argument is passed straight to
        // removeSelectedFiles.
        if (focusedComponent instanceof PlayListTable_AC) {
            ((PlayListTable_AC) focusedComponent).removeSelectedFiles(false);
        }
    }

    static void openOrCloseSelectedFileArchiveGroup() {

        FileArchiveGroupsTree tree = FileArchivePanel.getInstance().getGroupsTree();
        // Returns quietly when the tree is missing or nothing is selected, so the open and close
        // helpers below always get a selected path.
        if (tree == null) {
            return;
        }
        TreePath tp = tree.getSelectionPath();
        if (tp == null) {
            return;
        }
        // An expanded selected group is collapsed, and a collapsed one is expanded.
        if (tree.isExpanded(tp)) {
            closeSelectedFileArchiveGroup();
        } else {
            openSelectedFileArchiveGroup();
        }
    }

    private static void openSelectedFileArchiveGroup() {

        // Reads the selection again, so it expects a selected path, as
        // openOrCloseSelectedFileArchiveGroup makes sure.
        FileArchiveGroupsTree tree = FileArchivePanel.getInstance().getGroupsTree();
        TreePath tp = tree.getSelectionPath();

        tree.expandPath(tp);
    }

    private static void closeSelectedFileArchiveGroup() {

        // Collapses the selected path; it is reached only after the same selection check.
        FileArchiveGroupsTree tree = FileArchivePanel.getInstance().getGroupsTree();
        TreePath tp = tree.getSelectionPath();

        tree.collapsePath(tp);
    }

    static void checkRowSelectionOfFocusedComponent() {
        final Component focusedComponent = UMFocusTraversalPolicy.getInstance().getFocusedComponent();
        // A table with no selected row (getSelectedRow below 0) gets its first row selected at
        // once. For the groups tree, the root row is selected later on the event thread when no
        // group is selected.
        if (focusedComponent instanceof PlayListTable_AC) {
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
                        ((FileArchiveGroupsTree) focusedComponent).selectRootRow();
                    }
                }
            });
        }
    }

    private static Timer createTappingTimer(final int playerID) {
        Timer tappingTimer = new Timer(2000, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {

                double bpm = tappingResultObjectHashMap.get(playerID).getBPM();
                // player 5 is the preview player
                if (playerID == 5) {
                    PreviewPlayer.getInstance().saveBpm(bpm);
                } else {
                    getSoundPlayerPanel(playerID).lcdScreen.setBpm(bpm);
                }


                tappingResultObjectHashMap.get(playerID).reset();
            }
        });
        tappingTimer.setInitialDelay(2000);
        tappingTimer.setRepeats(false);
        return tappingTimer;
    }

    private static Timer createJogwheelRotationDetectionNonTouchTimer(final int playerID) {
        // The panel is looked up when the timer is created and then kept, so the timer always acts
        // on that panel object.
        final SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
        final Timer jogwheelScratchTimerTimer = new Timer(0, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {

                sp.exitVirtualVinyl(1.0);

            }
        });
        jogwheelScratchTimerTimer.setDelay(0);
        // Fires once, 150 ms after the timer is started, and calls exitVirtualVinyl(1.0). The
        // delay of 0 matters only for repeats, which are off.
        jogwheelScratchTimerTimer.setInitialDelay(150);
        jogwheelScratchTimerTimer.setRepeats(false);
        return jogwheelScratchTimerTimer;
    }

    public synchronized static Timer getJogwheelRotationDetectionNonTouchTimer(int playerID) {

        // Creates the player's timer on first request and then returns the same one. It is
        // synchronized like the other getters, so concurrent first calls cannot create two timers.
        if (jogwheelRotationDetectionNonTouchTimerMap.get(playerID) == null) {
            jogwheelRotationDetectionNonTouchTimerMap.put(playerID, UMActionMap_New_V2.createJogwheelRotationDetectionNonTouchTimer(playerID));
        }
        return jogwheelRotationDetectionNonTouchTimerMap.get(playerID);
    }

    private static synchronized Timer createPitchTimer(final int playerID) {
        final Timer pitchTimer = new Timer(0, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
                FaderPitch f_pitch = sp.faderPitch;

                // The value sent to the player is the fader value plus 100. For example, a fader
                // at -2.5 gives 97.5 and a fader at 0 gives 100.
                double resetValue = f_pitch.getValueDouble() + 100.0;
                // Pitch slider mode 1 sends the value to setTimeStretching, and every other mode
                // sends it to pitch.
                if (SystemPreferences.getInstance().sp_getPitchSliderMode(playerID) == 1) {

                    sp.player.setTimeStretching(resetValue);
                } else {
                    sp.player.pitch(resetValue);
                }
            }
        });
        // With coalescing on and a 200 ms initial delay, a single run happens 200 ms after the
        // last start or restart, once the timer has settled.
        pitchTimer.setCoalesce(true);
        pitchTimer.setInitialDelay(200);
        pitchTimer.setRepeats(false);
        return pitchTimer;
    }

    private static synchronized Timer createLockPitchBendingTimer(final int playerID) {
        final Timer pitchTimer = new Timer(0, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {

                System.out.println("pitchbend replace ausschalten nach 200ms");
                // When it fires, both jogwheel preference flags for the player are cleared first.
                // Virtual vinyl is then left only if the jogwheel is not being touched.
                MidiPreferences.getInstance().setReplacePitchBendingByScratching(playerID, false);
                MidiPreferences.getInstance().setUsePitchBendLockingTimer(playerID, false);
                if (!MidiPreferences.getInstance().isJogwheelTouched(playerID)) {
                    MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel().exitVirtualVinyl(1.0);
                }
            }
        });
        // One-shot, 200 ms after it is started.
        pitchTimer.setCoalesce(true);
        pitchTimer.setInitialDelay(200);
        pitchTimer.setRepeats(false);
        return pitchTimer;
    }

    private static synchronized Timer createJogwheelRotationDetectionTouchTimer(final int playerID) {
        final Timer pitchTimer = new Timer(0, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {

                // Clears the jogwheel detection flag for the player and leaves virtual vinyl, 200
                // ms after the timer is started.
                MidiPreferences.getInstance().setUseJogwheelDetectionTimer(playerID, false);
                MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel().exitVirtualVinyl(1.0);
            }
        });

        // Coalesced one-shot with the same 200 ms initial delay as the pitch timers.
        pitchTimer.setCoalesce(true);
        pitchTimer.setInitialDelay(200);
        pitchTimer.setRepeats(false);
        return pitchTimer;
    }

    public static synchronized Timer getLockPitchBendingTimerByPlayerID(int playerID) {

        // Lazily creates one lock timer per player under the class lock and returns that same
        // timer on every later call.
        if (lockPitchBendingTimerMap.get(playerID) == null) {
            lockPitchBendingTimerMap.put(playerID, createLockPitchBendingTimer(playerID));
        }
        return lockPitchBendingTimerMap.get(playerID);
    }

    public static synchronized Timer getJogwheelRotationDetectionTouchTimerByPlayerID(int playerID) {

        // Lazily creates one touch-detection timer per player and keeps it in the private map.
        if (jogwheelRotationDetectionTouchTimerMap.get(playerID) == null) {
            jogwheelRotationDetectionTouchTimerMap.put(playerID, createJogwheelRotationDetectionTouchTimer(playerID));
        }
        return jogwheelRotationDetectionTouchTimerMap.get(playerID);
    }

    public static synchronized Timer getJogwheelPitchTimerByPlayerID(int playerID) {

        // Lazily creates one jogwheel pitch timer per player.
        if (jogwheelPitchTimerMap.get(playerID) == null) {
            jogwheelPitchTimerMap.put(playerID, createPitchTimer(playerID));
        }
        return jogwheelPitchTimerMap.get(playerID);
    }


    /* ***************  PREVIEW PLAYER TIMERS **************** */
    static Timer createSearchForwardTimer_PP() {
        // Clicks fast-forward on the single PreviewPlayer at once (initial delay 0) and then every
        // 200 ms; repeats is left at its default, true.
        Timer searchForwardTimer_PP = new Timer(200, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                PreviewPlayer prevPlayer = PreviewPlayer.getInstance();
                prevPlayer.b_ff.doClick();
            }
        });
        searchForwardTimer_PP.setInitialDelay(0);

        return searchForwardTimer_PP;
    }

    static Timer createSearchBackwardTimer_PP() {
        // Rewind counterpart: it clicks b_fb at once and then every 200 ms.
        Timer searchBackwardTimer_PP = new Timer(200, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                PreviewPlayer prevPlayer = PreviewPlayer.getInstance();
                prevPlayer.b_fb.doClick();
            }
        });
        searchBackwardTimer_PP.setInitialDelay(0);

        return searchBackwardTimer_PP;
    }

    public static List<SimpleAction> getAllSimpleActionsByTarget(Target target) {
        List<SimpleAction> actions = new ArrayList<>();
        // Builds every action whose enum target equals the given target by calling getActionByID
        // for it. Ids that give null, such as all ids before the GUI exists, and actions that are
        // not SimpleAction (sliders, value actions, the loop and cue classes) are left out. Each
        // call builds new objects.
        for (UMMIDIActionsEnum_New actionenum : UMMIDIActionsEnum_New.values()) {
            if (actionenum.target.equals(target)) {
                Action action;
                if ((action = getActionByID(actionenum.getId())) != null && action instanceof SimpleAction) {
                    actions.add((SimpleAction) action);
                }
            }
        }
        return actions;
    }

    public static long getBeatRange(int playerID) {
        long diff = 0l;
        UMWaveformPanel obj = UMWaveformPanel.getInstance();
        WaveformView waveformController = null;
        // The waveform controller is used when the waveform component exists and has one for this
        // player. Its beat range at factor 1.0 gives the beat length as the end minus the start,
        // for example 12500 - 12000 = 500.
        if (obj.waveformComponent != null) {
            waveformController = (WaveformView) UMWaveformPanel.getInstance().waveformComponent.waveformPanel.getWaveformControllerById(playerID);
        }
        long[] beatRange = null;
        if (waveformController != null) {
            beatRange = waveformController.getBeatRange(1.0);
        }
        if (beatRange != null && beatRange.length >= 2) {
            diff = beatRange[1] - beatRange[0];
        } else {
            SoundPlayerPanel sp = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel();
            double div = sp.lcdScreen.getTempo();
            // Without a usable beat range, the length is 60000 divided by the LCD tempo, so a
            // tempo of 120 gives 500. A tempo of 0 gives an infinite double, which the cast turns
            // into Long.MAX_VALUE.
            diff = (long) (60000d / div);
        }
        return diff;
    }

    private static SimpleAction _createLoadOrSaveCuePointAction(final int cueNo, String actionID) {
        SimpleAction o = new SimpleAction(actionID) {
            @Override
            public void actionPerformed(int playerID) {
                // no cue point stored yet: save the current position instead
                if (!getSoundPlayerPanel(playerID).loadCuePoint(cueNo, false)) {
                    SimpleAction action = null;
                    // Only cue numbers 0 to 7 map to a save id (SAVE_CUEPOINT_1 to _8). Any other
                    // number leaves action null, so nothing is saved.
                    switch (cueNo) {
                        case 0:
                            action = (SimpleAction) getActionByID(UMMIDIActionsEnum_New.ACTION_SP_SAVE_CUEPOINT_1.getId());
                            break;
                        case 1:
                            action = (SimpleAction) getActionByID(UMMIDIActionsEnum_New.ACTION_SP_SAVE_CUEPOINT_2.getId());
                            break;
                        case 2:
                            action = (SimpleAction) getActionByID(UMMIDIActionsEnum_New.ACTION_SP_SAVE_CUEPOINT_3.getId());
                            break;
                        case 3:
                            action = (SimpleAction) getActionByID(UMMIDIActionsEnum_New.ACTION_SP_SAVE_CUEPOINT_4.getId());
                            break;
                        case 4:
                            action = (SimpleAction) getActionByID(UMMIDIActionsEnum_New.ACTION_SP_SAVE_CUEPOINT_5.getId());
                            break;
                        case 5:
                            action = (SimpleAction) getActionByID(UMMIDIActionsEnum_New.ACTION_SP_SAVE_CUEPOINT_6.getId());
                            break;
                        case 6:
                            action = (SimpleAction) getActionByID(UMMIDIActionsEnum_New.ACTION_SP_SAVE_CUEPOINT_7.getId());
                            break;
                        case 7:
                            action = (SimpleAction) getActionByID(UMMIDIActionsEnum_New.ACTION_SP_SAVE_CUEPOINT_8.getId());
                            break;
                    }
                    if (action != null) {
                        // The save action is built fresh through getActionByID and run on this
                        // thread with the same playerID.
                        action.actionPerformed(playerID);
                    }
                }
            }
        };
        return o;
    }

    private static SimpleAction _createLoadOrSaveLoopRangeAction(final int loopNumber, String actionID) {
        SimpleAction o = new SimpleAction(actionID) {
            @Override
            public void actionPerformed(int playerID) {
                // Tries to load the slot's range first. When loadLoopRange returns false (no file,
                // no entry or the deleted marker), the current loop is saved into the same slot on
                // the calling thread.
                if (!UMActionMap_New_V2.loadLoopRange(playerID, loopNumber)) {
                    UMActionMap_New_V2.saveLoopRange(playerID, loopNumber);
                }
            }
        };
        return o;
    }

}
