/*
 * Singleton Swing panel that hosts a DualDeckPanel drawing the waveforms of the four players,
 * fetched by IDs 1 to 4 when the panel is built. It keeps the deck panel in step with the rest of
 * the program: switching the active A or B deck swaps that deck's player, player events push
 * silence bounds, cue points and action triggers into the per-player controllers, and preference
 * changes update colours and BPM mode. One mouse listener, retargeted on each deck switch, handles
 * mouse input, and each of the four action-trigger buttons opens the trigger editor at the current
 * play position. Building the panel requires MultiSoundPlayerManager to already hold panels for
 * player IDs 1 to 4.
 */
package com.solvato.widgets.waveform;

import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.MultiSoundPlayerPanel;
import com.solvato.main.view.PrioException;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.midi.midi_learn.util.ActionTriggerValue;
import com.solvato.model.licence.BpmDetectionMode;
import com.solvato.model.licence.Player;
import com.solvato.model.licence.PlayerGroup;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMSwingUtilities;
import com.solvato.waveformcontrol.core.GroupStyle;
import com.solvato.waveformcontrol.core.WaveformCache;
import com.solvato.waveformcontrol.swing.DualDeckPanel;
import com.solvato.waveformcontrol.swing.SyncState;
import com.solvato.waveformcontrol.swing.WaveformController;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.waveform.ActionTriggerEditorFrame;
import com.solvato.widgets.dualsoundplayer.soundplayer.waveform.WaveformDropTarget;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javafx.beans.value.ChangeListener;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * This class contains a GUI for rendering the waveform of an audio file.
 *
 */
@SuppressWarnings("serial")
public class UMWaveformPanel extends JPanel implements PlayerListener, PreferenceChangeListener {

    private Logger logger = Logger.getLogger(getClass().getName());

    /**
     * Set by getInstance on first use and then reused.
     */
    public static UMWaveformPanel instance;

    private DualDeckPanel waveformManager;

    /**
     * Field initialisers run only after the JPanel constructor, so this stays null during the
     * early updateUI call and updateUI uses that to bail out.
     */
    private UMSkin skin = UMSkin.getInstance();

    /**
     * Creates the waveform panel for the four players.
     **/
    private UMWaveformPanel() {
        setOpaque(true);
        setBackground(Color.black);

        // Initialize the cache directory
        WaveformCache.setCacheDir(SystemPreferences.getInstance().sp_getWaveformCacheDirectory());

        // Players 1 to 4 are passed to the deck panel in ID order, as A1, B2, A3 and B4.
        final Player playerA1 = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(1).getSoundPlayerPanel().getPlayer();
        final Player playerB2 = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(2).getSoundPlayerPanel().getPlayer();
        final Player playerA3 = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(3).getSoundPlayerPanel().getPlayer();
        final Player playerB4 = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(4).getSoundPlayerPanel().getPlayer();

        waveformManager = new DualDeckPanel(playerA1, playerB2, playerA3, playerB4);
        // One mouse listener works on the deck panel's board; it is registered on this panel
        // further down and its target player is changed by the deck listeners.
        final WaveformPanel_ML ml = new WaveformPanel_ML(waveformManager.getBoard());

        // When the active A or B deck changes, its player becomes the deck panel's player A or B.
        // Both deck listeners retarget the shared mouse listener, so mouse input follows the most
        // recently switched deck.
        MultiSoundPlayerManager.getInstance().activeMultiSoundPlayerAProperty().addListener((ChangeListener<MultiSoundPlayerPanel>) (observable, oldValue, newValue) -> {
            waveformManager.setPlayerA(newValue.getSoundPlayerPanel().getPlayer());
            ml.setPlayer(newValue.getSoundPlayerPanel().getPlayer());
        });
        
        MultiSoundPlayerManager.getInstance().activeMultiSoundPlayerBProperty().addListener((ChangeListener<MultiSoundPlayerPanel>) (observable, oldValue, newValue) -> {
        	waveformManager.setPlayerB(newValue.getSoundPlayerPanel().getPlayer());
            ml.setPlayer(newValue.getSoundPlayerPanel().getPlayer());
        });

        // Needs waveformManager to exist, since the four buttons come from its board.
        addButtonListeners();

        addMouseWheelListener(ml);
        addMouseMotionListener(ml);
        addMouseListener(ml);

        setLayout(new MyMigLayout("insets 0 0 0 0", "[fill,grow]", "[fill,grow]"));
        add(waveformManager, "grow");

        try {
            // Registers at priority 0; a failure is only logged, and the panel then gets no player
            // events.
            SolvaToEventManager.getInstance().addListener(this, 0);
        } catch (PrioException e) {
            logger.log(Level.WARNING, "", e);
        }

        setupDropTarget();

        SystemPreferences.getInstance().addPreferencesChangeListener(this);
    }

    private void addButtonListeners() {
        waveformManager.getBoard().getActionTriggerButton1().addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                openActionTriggerEditor(1);
            }
        });
        waveformManager.getBoard().getActionTriggerButton2().addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                openActionTriggerEditor(2);
            }
        });
        waveformManager.getBoard().getActionTriggerButton3().addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                openActionTriggerEditor(3);
            }
        });
        waveformManager.getBoard().getActionTriggerButton4().addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                openActionTriggerEditor(4);
            }
        });

    }

    /**
     * Turns the player's play position into pixels on the board, runs it through the controller's
     * getPlayPosition, seeks there, and then sets up the shared editor frame with that controller,
     * that position and the player's current triggers before adding a new trigger at the position.
     * The controller is looked up by button number, but the trigger JSON comes from the panel of
     * the controller's current player, which can differ after a deck switch.
     */
    private void openActionTriggerEditor(final int playerID) {
        final WaveformController controller = (WaveformController) waveformManager.getBoard().getController(playerID);
        long playPositionInPixels = controller.getPlayPosition(false, waveformManager.getBoard().toPixels(controller.getPlayer().getPlayPosition()));
        controller.seekTo(playPositionInPixels, true);

        ActionTriggerEditorFrame frame = ActionTriggerEditorFrame.getInstance();
        frame.setWaveformController(controller);
        frame.setActiontriggerposition(playPositionInPixels);
        SoundPlayerPanel pl = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(controller.getPlayer().getPlayerID()).getSoundPlayerPanel();
        String actionTriggersJSON = pl.getActionTriggersAsJSON();
        frame.setActionTriggersAsJSON(actionTriggersJSON);
        frame.addNewActionTrigger(playPositionInPixels);
        frame.setVisible(true);
    }

    /**
     * @return singleton instance
     */
    public synchronized static UMWaveformPanel getInstance() {
        if (instance == null) {
            instance = new UMWaveformPanel();
        }
        return instance;
    }

    private void setupDropTarget() {
        WaveformDropTarget wdt = new WaveformDropTarget(this);
        setDropTarget(wdt);
    }

    /**
     * Makes one SyncState per map entry, holding the entry's key and its active flag; the list
     * follows HashMap iteration order, and an empty map yields an empty list.
     */
    private ArrayList<SyncState> buildTriggerStates(HashMap<Long, ActionTriggerValue> actiontriggermap) {
        ArrayList<SyncState> triggerStateslist = new ArrayList<SyncState>();
        for (Map.Entry<Long, ActionTriggerValue> longActionTriggerValueEntry : actiontriggermap.entrySet()) {
            final SyncState triggerState = new SyncState(longActionTriggerValueEntry.getKey(), longActionTriggerValueEntry.getValue().active);
            triggerStateslist.add(triggerState);
        }
        return triggerStateslist;
    }

    /**
     * For groups A and B, the style is changed and the controller refreshed only when the
     * preferred main or beat colour differs from the current one, so repeated calls with no colour
     * change cause no refresh.
     */
    private void updateWaveformColors() {
        for (PlayerGroup playerGroup : new PlayerGroup[]{PlayerGroup.PLAYER_GROUP_A, PlayerGroup.PLAYER_GROUP_B}) {
            final Color mainColor = SystemPreferences.getInstance().sp_getWaveformColor(playerGroup);
            final Color beatColor = SystemPreferences.getInstance().sp_getWaveformBeatColor(playerGroup);
            final WaveformController controller = (WaveformController) waveformManager.getBoard().getController(playerGroup);
            final GroupStyle settings = (GroupStyle) controller.getStyle();
            if (!mainColor.equals(settings.getMainColor()) || !beatColor.equals(settings.getBeatColor())) {
                settings.setMainColor(mainColor);
                settings.setBeatColor(beatColor);
                controller.refresh();
            }
        }
    }

    @Override
    public void updateUI() {
        super.updateUI();

        // Note: This method gets called in the super() constructor, before all fields are set.
        if (skin == null) {
            return;
        }

        // Runs after each later look-and-feel update, so the waveform colours are read again from
        // the preferences.
        updateWaveformColors();
    }

    @Override
    public void playerStateChanged(final SolvaToEvent me) {
    	// Without a player panel there is nothing to do.
    	if (me.getPlayerPanel() == null) {
    		return;
    	}
    	
        final UMFileArchiveFile pf = me.getFile();
        final int playerID = me.getPlayerPanel().getPlayerID();
        final Player player = me.getPlayerPanel().getPlayer();
        long position = player.getPlayPosition();
        // Both bounds stay -1 unless there is a file, silence detection is switched on in the
        // preferences and the player reports support for it.
        long beginning = -1;
        long end = -1;

        // Event types 0 and 14 reload everything for the player's controller, 11 updates only cue
        // points, 12 updates only silence bounds, and all other types are ignored.
        switch (me.getEventType()) {
            case 0:
            case 14:
                if (pf != null && SystemPreferences.getInstance().audio_isUseSilenceDetection() && Player.supportsSilenceDetection(20)) {
                    beginning = pf.getSilenceStart();
                    end = pf.getSilenceEnd();
                }
                boolean playing = me.getPlayerPanel().getPlayerState().isActive();
                // Each step below has its own try block, so a failure in one does not stop the
                // later steps; reset is the only step left unguarded.
                try {
                    waveformManager.getBoard().getController(player.getPlayerID()).setSilenceBounds(beginning, end);
                } catch (Exception e) {
                }

                waveformManager.getBoard().getController(player.getPlayerID()).reset();

                try {
                    waveformManager.getBoard().getController(player.getPlayerID()).setCuePoints(FileArchive.getInstance().getCuePoints(pf));
                } catch (Exception e) {
                }

                try {
                    HashMap<Long, ActionTriggerValue> at_map = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(player.getPlayerID()).getSoundPlayerPanel().getActionTriggerMap();
                    ((WaveformController) waveformManager.getBoard().getController(player.getPlayerID())).setActionTriggers(buildTriggerStates(at_map));
                } catch (Exception e) {
                }
                break;
            case 11:
                // Cue points are read on the calling thread and then applied to the player's
                // controller on the event thread, with invokeAndWait blocking until that is done.
                final HashMap<Integer, Long> cuePoints = FileArchive.getInstance().getCuePoints(pf);
                Runnable task = new Runnable() {
                    public void run() {
                        try {
                            waveformManager.getBoard().getController(player.getPlayerID()).setCuePoints(cuePoints);
                        } catch (Exception e) {
                        }
                    }
                };
                try {
                    UMSwingUtilities.invokeAndWait(task);
                } catch (InterruptedException e1) {
                    logger.log(Level.WARNING, "", e1);
                } catch (InvocationTargetException e1) {
                    logger.log(Level.WARNING, "", e1);
                }
                // Player 1 pairs with 2 and every other ID pairs with 1; for example, an event
                // from player 3 also sends its cue points to player 1's controller.
                int otherPlayerID = 0;
                if (playerID == 1) {
                    otherPlayerID = 2;
                } else {
                    otherPlayerID = 1;
                }

                // If the other player can load the file, the other player's controller receives
                // the same cue points, applied on the event thread.
                if (MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(otherPlayerID).getSoundPlayerPanel().isFileLoadable(pf)) {
                    final int otherID = otherPlayerID;
                    // Unlike the first update, this one is queued and not waited for.
                    SwingUtilities.invokeLater(() -> {
                        try {
                            waveformManager.getBoard().getController(otherID).setCuePoints(cuePoints);
                        } catch (Exception e) {
                        }
                    });
                }

                break;
            case 12:
            	// Same silence rule as for types 0 and 14, but the controller is not reset and cue
            	// points and triggers stay as they are.
            	if (pf != null && SystemPreferences.getInstance().audio_isUseSilenceDetection() && Player.supportsSilenceDetection(20)) {
                    beginning = pf.getSilenceStart();
                    end = pf.getSilenceEnd();
                }
                try {
                    waveformManager.getBoard().getController(player.getPlayerID()).setSilenceBounds(beginning, end);
                } catch (Exception e) {
                }

                break;
            
        }

    }

    @Override
	public void playerStateChangedNew(final SolvaToEvent_IF solvaToEvent) {
	
	}

	/**
     * Returns the panel that renders the waveforms of all players.
     *
     * @return this panel's waveform deck panel.
     */
    public DualDeckPanel getWaveformManager() {
        return waveformManager;
    }

    /**
     * A failure in the deck panel is printed and leaves this panel's own enabled state already
     * set.
     */
    public void setEnabled(boolean b) {
        super.setEnabled(b);
        try {
            waveformManager.setEnabled(b);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Saves the current waveform zoom level to the user preferences.
     */
    public void saveZoomLevel() {
        SystemPreferences.getInstance().gui_setWaveformZoomLevel(waveformManager.getBoard().getZoomLevel());
    }

    /**
     * Applies the zoom level, visibility and BPM method from the preferences.
     */
    public void applyZoomAndVisibility() {
        // Visibility and the enabled state both follow the same preference, and the BPM mode is
        // applied afterwards.
        waveformManager.getBoard().setZoomLevel(SystemPreferences.getInstance().gui_getWaveformZoomLevel());
        boolean show = SystemPreferences.getInstance().gui_isWaveformEnabled();
        setVisible(show);
        setEnabled(show);
        updateBpmMethod();
    }

	@Override
	public void preferenceChange(PreferenceChangeEvent event){
		// Only these two keys are acted on, and the colour key refreshes both groups' main and
		// beat colours, not just one.
		if (event.getKey().equals("soundplayer.wf.color.2")) {
			updateWaveformColors();
		} else if (event.getKey().equals("audio.bpm_method")) {
			updateBpmMethod();
		}
	}

	/**
	 * The straight-BPM flag is true only for BPM_STRAIGHT, and both controllers are refreshed
	 * every time, unlike the colour update.
	 */
	private void updateBpmMethod(){
		for (PlayerGroup playerID : new PlayerGroup[]{PlayerGroup.PLAYER_GROUP_A, PlayerGroup.PLAYER_GROUP_B}) {
			BpmDetectionMode method = SystemPreferences.getInstance().getBPMCalculationMethod();
			WaveformController controller = ((WaveformController)waveformManager.getBoard().getController(playerID));
			GroupStyle settings = (GroupStyle) controller.getStyle();
			settings.setStraightBpm( (method == BpmDetectionMode.BPM_STRAIGHT) );
			controller.refresh();
		}
    }

    /**
     * Passes a mouse motion event to this waveform panel.
     * @param mouseEvent The mouse event to dispatch.
     */
	public void dispatchMouseEvent(final MouseEvent mouseEvent) {
		// Component dispatches only MOUSE_MOVED and MOUSE_DRAGGED events here to the motion
		// listeners, which include the shared mouse listener; events with other IDs have no
		// effect.
		processMouseMotionEvent(mouseEvent);
	}

}
