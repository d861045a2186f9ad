/*
 * Connects a MIDI controller to players 1 and 2, in both directions. Incoming strokes go to
 * actions registered under ZomoAction keys in the inherited action map: a loop-range encoder that
 * forwards every second message to the increase or decrease action, a push knob that previews or
 * opens whatever has focus, and cue buttons that trigger, load, save or delete cue points.
 * Outgoing Note On messages (status 144) drive the controller's LEDs. Play and pause LEDs follow
 * each player's play button state, and cue-point LEDs are refreshed from the loaded file when a
 * player event of type 0 or 11 arrives.
 */
package com.solvato.midi.zomo.mc1000;

import com.solvato.gui.components.ButtonMode;
import com.solvato.gui.components.ButtonModeListener;
import com.solvato.gui.components.ObservableButton;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.UMFocusTraversalPolicy;
import com.solvato.midi.ActionConstants;
import com.solvato.midi.BaseActionMap;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.MidiStrokeAction;
import com.solvato.midi.zomo.ZomoAction;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.PreviewPlayerEventObject;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchiveGroupsTree;
import com.solvato.widgets.filearchive.FileArchiveTable;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.Component;
import java.util.HashMap;

import javax.sound.midi.Receiver;
import javax.swing.Action;

public class ActionMap_Zomo_MC1000 extends BaseActionMap implements PlayerListener {
    /**
     * These are LED outputs for player 1's second and third cue buttons. refreshCuePointLED drives
     * the first of them from stored cue point 1 and the second from cue point 2.
     */
    private MidiStroke mo_p1_cuePoint2 = new MidiStroke(1, 0, 144, 2);
    private MidiStroke mo_p1_cuePoint3 = new MidiStroke(1, 0, 144, 3);

    /**
     * Player 2 uses channel argument 1 and note numbers shifted by 64. 2 becomes 66 and 3 becomes
     * 67, just as cue note 1 becomes 65 in initListeners.
     */
    private MidiStroke mo_p2_cuePoint2 = new MidiStroke(2, 1, 144, 66);
    private MidiStroke mo_p2_cuePoint3 = new MidiStroke(2, 1, 144, 67);

    /**
     * Per-player counter that lets the loop-range encoder act on every second message. Only
     * players 1 and 2 get an entry, and both start at 1, so the very first message already acts.
     */
    private HashMap<Integer, Integer> loopRangeClickCountMap = new HashMap<Integer, Integer>();

    public ActionMap_Zomo_MC1000(Receiver receiver, int playerID) {
        super(receiver, playerID);
        loopRangeClickCountMap.put(1, 1);
        loopRangeClickCountMap.put(2, 1);
        createDefaultActions();
        initListeners();
        initConsoleButtons();
        initLED();
    }

    @Override
    protected void createDefaultActions() {
        super.createDefaultActions();

        // _changeLoopRange looks up the increase and decrease actions in the action map only when
        // a stroke arrives, so registering them after it is enough.
        _changeLoopRange();
        _setLoopRangeIncrease();
        _setLoopRangeDecrease();

        _knob();

        _cuePoint();
    }

    private void initLED() {
        resetPlayButtonLED(1);
        resetPlayButtonLED(2);
    }

    /**
     * Sends the pause and play strokes with false, the same flag refreshCuePointLED passes for a
     * cue point without a stored position. The first argument is 0 for player 1 and 1 for player
     * 2, and any other ID sends nothing.
     */
    private void resetPlayButtonLED(int playerID) {
        if (playerID == 1) {
            sendMidiOut(new MidiStroke(0, 144, 16), false); // pause
            sendMidiOut(new MidiStroke(0, 144, 14), false); // play
        } else if (playerID == 2) {
            sendMidiOut(new MidiStroke(1, 144, 16), false); // pause
            sendMidiOut(new MidiStroke(1, 144, 14), false); // play
        }
    }

    /**
     * Checks stored cue points 1 and 2, since the loop stops before 3. A position above 0 lights
     * the matching LED, and 0 or below turns it off. A null file leaves the LEDs as they are.
     */
    private void refreshCueLED(int playerID, UMFileArchiveFile file) {
        if (file == null) return;
        for (int i = 1; i < 3; i++) {
            refreshCuePointLED(i, playerID, file.getCuePointPosition(i) > 0);
        }
    }

    /**
     * Cue point 1 drives the controller's second cue LED and cue point 2 its third, matching
     * LOAD_CUE_2 and LOAD_CUE_3 in _cuePoint. Any other cue point or player ID sends nothing.
     */
    private void refreshCuePointLED(int cuepoint, int playerID, boolean enable) {
        switch (cuepoint) {
            case 1: {
                if (playerID == 1) sendMidiOut(mo_p1_cuePoint2, enable);
                else if (playerID == 2) sendMidiOut(mo_p2_cuePoint2, enable);
                break;
            }
            case 2: {
                if (playerID == 1) sendMidiOut(mo_p1_cuePoint3, enable);
                else if (playerID == 2) sendMidiOut(mo_p2_cuePoint3, enable);
                break;
            }
        }
    }

    @Override
    protected void initListeners() {
        // These outgoing strokes are assigned before super.initListeners(), so whatever the base
        // method does with these fields sees the values set here.
        mo_p1_play = new MidiStroke(1, 0, 144, 14, 127);
        mo_p2_play = new MidiStroke(2, 1, 144, 14, 127);
        mo_p1_pause = new MidiStroke(1, 0, 144, 16);
        mo_p2_pause = new MidiStroke(2, 1, 144, 16);
        mo_p1_cue = new MidiStroke(1, 0, 144, 1);
        mo_p2_cue = new MidiStroke(2, 1, 144, 65);
        mo_p1_flanger_onoff = new MidiStroke(0, 144, 4);
        mo_p1_cutoff_onoff = new MidiStroke(0, 144, 5);
        mo_p1_resonance_onoff = new MidiStroke(0, 144, 6);
        mo_p2_flanger_onoff = new MidiStroke(1, 144, 4);
        mo_p2_cutoff_onoff = new MidiStroke(1, 144, 5);
        mo_p2_resonance_onoff = new MidiStroke(1, 144, 6);
        mo_killEQHigh1 = new MidiStroke(0, 144, 67);
        mo_killEQMid1 = new MidiStroke(0, 144, 68);
        mo_killEQLow1 = new MidiStroke(0, 144, 69);
        mo_killEQHigh2 = new MidiStroke(1, 144, 67);
        mo_killEQMid2 = new MidiStroke(1, 144, 68);
        mo_killEQLow2 = new MidiStroke(1, 144, 69);
        mo_p1_sync = new MidiStroke(0, 144, 15);
        mo_p2_sync = new MidiStroke(1, 144, 15);

        super.initListeners();

        SoundPlayerPanel sp1 = getSoundPlayerPanel1();
        SoundPlayerPanel sp2 = getSoundPlayerPanel2();
        // The base listeners are detached from the old button references before those references
        // are replaced, so they no longer react alongside the listeners added below.
        b_play1.removeObservableButtonListener(p1_playButtonListener);
        b_play2.removeObservableButtonListener(p2_playButtonListener);
        b_play1 = sp1.getPlayButton();
        if (mo_p1_play != null || mo_p1_pause != null) {
            b_play1.addObservableButtonListener(new ButtonModeListener() {
                @Override
                public void buttonModeChanged(ObservableButton observableButton, ButtonMode buttonState) {
                    // STATE_ON lights play and clears pause, STATE_OFF clears both, and
                    // STATE_PAUSE lights both. Pause is cleared before play is lit. Any other mode
                    // leaves the LEDs unchanged.
                    if (buttonState.equals(ButtonMode.STATE_ON))
                    {
                        sendMidiOut(mo_p1_pause, false);
                        sendMidiOut(mo_p1_play, true);
                    }
                    else
                    if (buttonState.equals(ButtonMode.STATE_OFF))
                    {
                        sendMidiOut(mo_p1_pause, false);
                        sendMidiOut(mo_p1_play, false);
                    }
                    else
                    if (buttonState.equals(ButtonMode.STATE_PAUSE))
                    {
                        sendMidiOut(mo_p1_play, true);
                        sendMidiOut(mo_p1_pause, true);
                    }
                }
            });
        }

        b_play2 = sp2.getPlayButton();
        if (mo_p2_play != null || mo_p2_pause != null) {
            b_play2.addObservableButtonListener(new ButtonModeListener() {
                @Override
                public void buttonModeChanged(ObservableButton observableButton, ButtonMode buttonState) {
                    // Uses the same LED mapping as player 1, with player 2's strokes.
                    if (buttonState.equals(ButtonMode.STATE_ON)){
                        sendMidiOut(mo_p2_pause, false);
                        sendMidiOut(mo_p2_play, true);
                    }
                    else
                    if (buttonState.equals(ButtonMode.STATE_OFF))
                    {
                        sendMidiOut(mo_p2_pause, false);
                        sendMidiOut(mo_p2_play, false);
                    }
                    else
                    if (buttonState.equals(ButtonMode.STATE_PAUSE))
                    {
                        sendMidiOut(mo_p2_play, true);
                        sendMidiOut(mo_p2_pause, true);
                    }
                }
            });
        }
    }

    protected void _changeLoopRange() {
        put(ZomoAction.ACTION_SP_CHANGE_LOOP_RANGE, new MidiStrokeAction() {

            @Override
            public void performAction(final MidiStroke ms, final int playerID) {
                // The work moves onto the Swing event thread, so the click counter and the
                // forwarded actions run there rather than on the caller's thread.
                UMSwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        int value = ms.getData2();

                        // With the counter at 1, the message acts and resets the counter to 0. The
                        // next message only raises it back to 1 and returns, so every second
                        // message per player acts. Only players 1 and 2 have a counter.
                        int clickCount = loopRangeClickCountMap.get(playerID);
                        if (clickCount < 1) {
                            clickCount++;
                            loopRangeClickCountMap.put(playerID, clickCount);
                            return;
                        } else {
                            loopRangeClickCountMap.put(playerID, 0);
                            // Above 64 goes to increase, below 64 to decrease, and exactly 64 only
                            // resets the counter. The stroke is changed in place to 127 before
                            // forwarding, so the target action gets the maximum value whichever
                            // way the encoder turned.
                            if (value > 64) {
                                ms.setData2(127);
                                ((MidiStrokeAction) getActionMap().get(ActionConstants.ACTION_SP_SET_LOOP_RANGE_INCREASE)).performAction(ms, playerID);
                            } else if (value < 64) {
                                ms.setData2(127);
                                ((MidiStrokeAction) getActionMap().get(ActionConstants.ACTION_SP_SET_LOOP_RANGE_DECREASE)).performAction(ms, playerID);
                            }
                        }
                    }
                });
            }
        });
    }

    protected void _knob() {
        put(ZomoAction.ACTION_KNOB, new MidiStrokeAction() {
            @Override
            public void performAction(MidiStroke ms, int playerID) {
                // Only values at or above data2PressedValue act. What happens depends on the
                // focused component, and if none of the three checked types has focus, nothing
                // happens.
                if (ms.getData2() >= data2PressedValue) {
                    Component focusedComponent = UMFocusTraversalPolicy.getInstance().getFocusedComponent();
                    /**
                     *  playlist preview song
                     */
                    if (focusedComponent instanceof PlayListTable_AC) {
                        // Only the first selected file is previewed. It is sent in a type 24 event
                        // together with its table and row index.
                        PlayListFile file = ((PlayListTable_AC) focusedComponent).getSelectedFiles()[0];
                        if (file != null)
                            SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(24, new PreviewPlayerEventObject(file, (PlayListTable_AC) focusedComponent, ((PlayListTable_AC) focusedComponent).getRowIndex(file))));
                    }
                    /**
                     *  fa preview
                     */
                    if (focusedComponent instanceof FileArchiveTable) {
                        // Fires the same preview event as the playlist branch, built from the file
                        // archive table's first selected file.
                        UMFileArchiveFile file = ((FileArchiveTable) focusedComponent).getSelectedFiles()[0];
                        if (file != null)
                            SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(24, new PreviewPlayerEventObject(file, ((FileArchiveTable) focusedComponent), ((FileArchiveTable) focusedComponent).getRowIndex(file))));
                    }
                    // In the groups tree, the knob opens or closes the selected group instead of
                    // previewing.
                    if (focusedComponent instanceof FileArchiveGroupsTree) {
                        openOrCloseSelectedFileArchiveGroup();
                    }
                }
            }
        });
    }

    /**
     * Clears a stored cue point of the current file by setting both the cue controller and the
     * archive entry to -1. A type 11 event fires only when the archive reports the change, and
     * playerStateChanged turns that type into a cue LED refresh. Without a current file, nothing
     * happens.
     */
    private void _deleteCuePoint(int playerID, int cuePointNo) {
        SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
        UMFileArchiveFile faf = sp.getCurrentFile();
        if (faf == null) return;

        sp.getCueController().setCueValue(-1L);
        if (FileArchive.getInstance().setCuePoint(faf, cuePointNo, -1L)) {
            SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(sp,
                    11,
                    faf));
        }
    }

    /**
     * A stored position above 0 is loaded, and playback starts if the player is stopped. A missing
     * or non-positive entry makes the current position the new cue point instead. Nothing happens
     * when no file is loaded or the archive returns no cue map for it.
     */
    private void _loadOrSaveCuePoint(int playerID, int cuePointNo) {
        SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
        UMFileArchiveFile faf = null;
        faf = sp.getCurrentFile();
        if (faf == null) return;

        HashMap<Integer, Long> cuePoints = FileArchive.getInstance().getCuePoints(faf);
        if (cuePoints == null) return;

        if (cuePoints.get(cuePointNo) != null
                && cuePoints.get(cuePointNo) > 0) {
            sp.loadCuePoint(cuePointNo);
            // doClick(0) presses the play button with no press delay, so playback starts through
            // the button's own state handling and the play LED listener follows.
            if (!sp.isPlaying()) sp.getPlayButton().doClick(0);
        } else {
            getSoundPlayerPanel(playerID).saveCuePoint(cuePointNo);
        }
    }

    protected void _cuePoint() {
        Action action = null;

        // The first cue button always ends with one press of the panel's cue button, and if cue is
        // already active an extra press releases it first. The stroke value is not checked, so
        // every message triggers it.
        action = new MidiStrokeAction() {
            @Override
            public void performAction(final MidiStroke ms, final int playerID) {
                SoundPlayerPanel sp = null;
                sp = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel();
                if (sp == null) return;
                if (sp.isCueActive()) {
                    sp.getCueButton().doClick();
                }
                sp.getCueButton().doClick();
            }
        };
        am.put(ZomoAction.ACTION_SP_LOAD_CUE_1, action);

        // Controller cue button 2 maps to stored cue point 1. Values below data2CenterValue are
        // ignored.
        action = new MidiStrokeAction() {
            @Override
            public void performAction(final MidiStroke ms, final int playerID) {
                if (ms.getData2() >= data2CenterValue) _loadOrSaveCuePoint(playerID, 1);
            }
        };
        am.put(ZomoAction.ACTION_SP_LOAD_CUE_2, action);

        // Controller cue button 3 maps to stored cue point 2.
        action = new MidiStrokeAction() {
            @Override
            public void performAction(final MidiStroke ms, final int playerID) {
                if (ms.getData2() >= data2CenterValue) _loadOrSaveCuePoint(playerID, 2);
            }
        };
        am.put(ZomoAction.ACTION_SP_LOAD_CUE_3, action);

        // Delete button 1 repeats the load action's cue-button toggle and does not clear a stored
        // cue point.
        action = new MidiStrokeAction() {
            @Override
            public void performAction(final MidiStroke ms, final int playerID) {
                SoundPlayerPanel sp = null;
                sp = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel();
                if (sp == null) return;
                if (sp.isCueActive()) {
                    sp.getCueButton().doClick();
                }
                sp.getCueButton().doClick();
            }
        };
        am.put(ZomoAction.ACTION_SP_DELETE_CUE_1, action);

        // Delete button 2 clears stored cue point 1 and delete button 3 clears cue point 2, again
        // only at or above data2CenterValue.
        action = new MidiStrokeAction() {
            @Override
            public void performAction(final MidiStroke ms, final int playerID) {
                if (ms.getData2() >= data2CenterValue) _deleteCuePoint(playerID, 1);
            }
        };
        am.put(ZomoAction.ACTION_SP_DELETE_CUE_2, action);

        action = new MidiStrokeAction() {
            @Override
            public void performAction(final MidiStroke ms, final int playerID) {
                if (ms.getData2() >= data2CenterValue) _deleteCuePoint(playerID, 2);
            }
        };
        am.put(ZomoAction.ACTION_SP_DELETE_CUE_3, action);

    }

    @Override
    public void playerStateChanged(SolvaToEvent solvaToEvent) {
        SoundPlayerPanel sp = solvaToEvent.getSoundPlayerPanel();
        if (sp == null) return;
        // The player ID comes from the panel in the event, not from this map's own playerID, so
        // LEDs of either player can be refreshed.
        int playerID = sp.getPlayerID2();
        int type = solvaToEvent.getType();
        switch (type) {
            // Types 0 and 11 both refresh the cue LEDs from the event's file, and type 11 is the
            // one _deleteCuePoint fires. Other types are ignored.
            case 0: {
                UMFileArchiveFile file = solvaToEvent.getFile();
                refreshCueLED(playerID, file);
                break;
            }
            case 11: {
                UMFileArchiveFile file = solvaToEvent.getFile();
                refreshCueLED(playerID, file);
                break;
            }
        }
    }

    @Override
    public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {
    }
}
