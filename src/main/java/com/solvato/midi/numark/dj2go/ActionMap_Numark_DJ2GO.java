/*
 * Translates MIDI strokes from a Numark DJ2GO controller into actions on the sound players, the
 * mixer, the file archive and the preview player, and turns the controller's LEDs off when
 * listeners are set up. The constructor sets the device's value ranges and then registers one
 * MidiStrokeAction per action id. Each action decodes the stroke's command and data2 and usually
 * hands the UI work to the Swing thread through UMSwingUtilities.invokeLater. Per-deck state
 * (pitch-bend locks, long-press flags and timers, preview-search timers) lives in two-element
 * arrays indexed by playerID - 1, so player IDs are expected to be 1 or 2.
 */
package com.solvato.midi.numark.dj2go;

import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.UMFocusTraversalPolicy;
import com.solvato.midi.MidiKeymap;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.MidiStrokeAction;
import com.solvato.midi.numark.NumarkActionNames;
import com.solvato.midi.AbstractMidiController;
import com.solvato.midi.MidiActionIds;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.PreviewPlayerEventObject;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPlay;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC;
import com.solvato.widgets.dualsoundplayer.soundplayer.waitlist.WaitListTable;
import com.solvato.widgets.filearchive.FileArchiveGroupsTree;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.FileArchiveTable;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.filearchive.previewplayer.PreviewPlayer;
import com.solvato.widgets.filearchive.wishlist.WishListTable;
import com.solvato.widgets.master.MasterEffectsPanel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.TimerTask;

import javax.sound.midi.Receiver;
import javax.swing.Action;
import javax.swing.Timer;

public class ActionMap_Numark_DJ2GO extends AbstractMidiController {

    /**
     * One Swing timer per preview-player search direction: index 0 drives fast-forward (b_ff) and
     * index 1 drives fast-backward (b_fb); the real timers are built in createPPSearchTimers.
     */
    protected Timer[] pp_search = new Timer[2];
    /**
     * Time of the most recent browse-knob stroke for each search direction; the timers compare
     * against it to detect that the knob has stopped turning.
     */
    private long[] pp_searchStartTime = new long[2];

    /**
     * Order matters: the device ranges are set before the actions are created, and the
     * preview-search timers are built last, so the row-change action can only rely on them once
     * construction has finished.
     */
    public ActionMap_Numark_DJ2GO(Receiver receiver, int playerID) {
        super(receiver, playerID);

        // The DJ2GO treats 64 as the centre value; the pitch fader, the focus and row knobs and
        // the jogwheel decoding all compare against it.
        data2CenterValue = 64;
        rotaryMaxValue = 60.0;

        // The jogwheel is not touch sensitive, and pitching uses a fixed offset of 5.0 rather than
        // one derived from elapsed time.
        setScratchSensitivityValue(1.0);
        setJogwheelTouchable(false);
        jogwheelPitchingOffset = 5.0;
        calcJogwheelPitchingSpeedOffsetByTime = false;

        //create default actions
        createDefaultActions();

        //init listener
        initListeners();

        initConsoleButtons();

        // Replaces the array created by the field initializer, whose entries are still null, with
        // two running-capable timers.
        createPPSearchTimers();
    }

    /**
     * Calls the base defaults first, then adds the master volume, focus-change and enter mappings
     * of this device.
     */
    @Override
    public void createDefaultActions() {
        super.createDefaultActions();

        _master();
        _changeFocus();
        _enter();
    }

    /**
     * Init the LED out strokes and the default listeners
     */
    @Override
    public void initListeners() {

        //LED's OUT
        mo_p1_play = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 59);
        mo_p2_play = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 66);
        mo_p1_cue = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 51);
        mo_p2_cue = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 60);
        mo_p1_sync = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 64);
        mo_p2_sync = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 71);
        mo_p1_mon = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 101);
        mo_p2_mon = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 102);

        //switch OFF all Channel LED's
        turnOffAllLED();

        /*
         * Create default Listeners
         */
        super.initListeners();
    }

    /**
     * Each timer fires every 200 ms, and its first tick comes at once because of
     * setInitialDelay(0). A tick ends the search only when more than 250 ms have passed since the
     * last knob stroke. For example, with strokes at 0 and 150 ms, the ticks at 0 and 200 ms see
     * 200 and 50 ms elapsed, and the tick at 400 ms sees 250 ms, which is not more, so the search
     * ends at the 600 ms tick.
     */
    protected void createPPSearchTimers() {
        pp_search = new Timer[2];
        pp_search[0] = new Timer(200, new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Releases the fast-forward button with doClick(false) and stops the timer, so the
                // next knob stroke starts a new search.
                if (System.currentTimeMillis() - pp_searchStartTime[0] > 250) {
                    PreviewPlayer.getInstance().b_ff.doClick(false);
                    pp_search[0].stop();
                }
            }
        });
        // Without a zero initial delay the first check would wait a whole 200 ms period.
        pp_search[0].setInitialDelay(0);

        pp_search[1] = new Timer(200, new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                if (System.currentTimeMillis() - pp_searchStartTime[1] > 250) {
                    PreviewPlayer.getInstance().b_fb.doClick(false);
                    pp_search[1].stop();
                }
            }
        });
        pp_search[1].setInitialDelay(0);
    }

    /**
     * Player state events are ignored by this controller, so the LEDs are not driven from player
     * state here.
     */
    @Override
    public void playerStateChanged(SolvaToEvent ume) {
    }

    @Override
    public void playerStateChangedNew(SolvaToEvent_IF ume) {
    }

    /**
     * Sends an "off" stroke to each of the eight LED outputs; the mo_* strokes must already be
     * assigned, which initListeners does before it calls this.
     */
    @Override
    public void turnOffAllLED() {
        sendMidiOut(mo_p1_play, false);
        sendMidiOut(mo_p2_play, false);

        sendMidiOut(mo_p1_cue, false);
        sendMidiOut(mo_p2_cue, false);

        sendMidiOut(mo_p1_sync, false);
        sendMidiOut(mo_p2_sync, false);

        //monitoring
        sendMidiOut(mo_p1_mon, false);
        sendMidiOut(mo_p2_mon, false);
    }

    /**
     * Every stroke, whatever its command, sets the master volume knob straight from data2, applied
     * on the Swing thread.
     */
    private void _master() {
        Action a = new MidiStrokeAction() {

            @Override
            public void actOnStroke(final MidiStroke ms, int playerID) {
                UMSwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        MasterEffectsPanel.getInstance().getVolumeGainPanel().potiMasterVolume.setValueMidi(ms.getData2());
                    }
                });
            }
        };
        am.put(MidiActionIds.ACTION_MIXER_MASTER_VOLUME, a);
    }

    /**
     * The button has two roles. With Auto-DJ control enabled it forwards to the mixer "next"
     * action; otherwise it bends the pitch up for as long as it is held.
     */
    @Override
    protected void _pitchBendUp() {
        put(MidiActionIds.ACTION_SP_PITCH_BEND_UP, new MidiStrokeAction() {

            @Override
            public void actOnStroke(MidiStroke ms, final int playerID) {
                if (MidiPreferences_Numark_DJ2GO.getInstance().isControlAutoDJ()) {
                    // In Auto-DJ mode every stroke with command 144 is forwarded, whatever its
                    // data2, so the target action receives both high and low values.
                    if (ms.getComand() == 144) {
                        MidiStrokeAction a = (MidiStrokeAction) getActionMap().get(MidiActionIds.ACTION_MIXER_NEXT);
                        a.actOnStroke(ms, playerID);
                    }
                } else {
                    // A press is command 144 with data2 at least data2PressedValue; any other
                    // stroke counts as a release.
                    if ((ms.getComand() == 144) && (ms.getData2() >= data2PressedValue)) {
                        // The lock stops repeated press strokes from restarting the bend. It is
                        // set on the calling thread straight away, while the bend itself starts
                        // later on the Swing thread.
                        if (!pitchBendLocked[playerID - 1]) {
                            UMSwingUtilities.invokeLater(new Runnable() {

                                @Override
                                public void run() {
                                    getSoundPlayerPanel(playerID).buttonPitchBendUp.startPitchBend();
                                }
                            });
                            pitchBendLocked[playerID - 1] = true;
                        }
                    } else {
                        // Release stops the bend and clears the lock even if no bend was started,
                        // so a stray release does no harm to the lock state.
                        UMSwingUtilities.invokeLater(new Runnable() {

                            @Override
                            public void run() {
                                getSoundPlayerPanel(playerID).buttonPitchBendUp.stopPitchBend();
                            }
                        });
                        pitchBendLocked[playerID - 1] = false;
                    }
                }
            }
        });
    }

    @Override
    protected void _pitchBendDown() {
        put(MidiActionIds.ACTION_SP_PITCH_BEND_DOWN, new MidiStrokeAction() {

            @Override
            public void actOnStroke(MidiStroke ms, final int playerID) {
                // Mirrors _pitchBendUp, but in Auto-DJ mode it forwards to the Auto-DJ action
                // instead of "next".
                if (MidiPreferences_Numark_DJ2GO.getInstance().isControlAutoDJ()) {
                    if ((ms.getComand() == 144)) {
                        MidiStrokeAction a = (MidiStrokeAction) getActionMap().get(MidiActionIds.ACTION_MIXER_AUTODJ);
                        a.actOnStroke(ms, playerID);
                    }
                } else if ((ms.getComand() == 144) && (ms.getData2() >= data2PressedValue)) {
                    if (!pitchBendLocked[playerID - 1]) {
                        UMSwingUtilities.invokeLater(new Runnable() {

                            @Override
                            public void run() {
                                getSoundPlayerPanel(playerID).buttonPitchBendDown.startPitchBend();
                            }
                        });
                        pitchBendLocked[playerID - 1] = true;
                    }
                } else {
                    UMSwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            getSoundPlayerPanel(playerID).buttonPitchBendDown.stopPitchBend();
                        }
                    });
                    pitchBendLocked[playerID - 1] = false;
                }
            }
        });
    }

    /**
     * Decodes the jogwheel's relative value: data2 below 64 is a forward step of that size, and 64
     * or more is a backward step of 128 - data2. For example, 1 gives +1, 127 gives -1 and 64
     * gives -64.
     */
    private int getValueFromMidiStrokeForJogwheel(MidiStroke ms) {
        int value = 0;
        int data2 = ms.getData2();
        if (data2 < 64) {
            value = data2;
        } else {
            value = -1 * (128 - data2);
        }
        return value;
    }

    /**
     * Picks the jogwheel's role in this order: scratching in vinyl mode, frame searching while a
     * loaded player is stopped or paused, and pitching otherwise, including when the deck has no
     * panel.
     */
    @Override
    protected void _jogwheel() {
        put(MidiActionIds.ACTION_SP_JOGWHEEL, new MidiStrokeAction() {

            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                // values below 64 turn forward, the rest backward
                int value = getValueFromMidiStrokeForJogwheel(ms);

                //get current SoundPlayerState (on/off)
                SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
                ButtonPlay b_play = null;
                if (sp != null) {
                    b_play = sp.buttonPlay;
                }

                //SystemPreferences.VINYL = SCRATCH MODE
                if (SystemPreferences.getInstance().isVinylMode()) {
                    // Vinyl mode is checked before the panel, so scratching is used even when
                    // getSoundPlayerPanel returns null.
                    jogwheelForScratching(playerID, value);
                } //if sp != null - we have a Sound
                else if (sp != null) {
                    //Pause OR Play Mode
                    if ((!sp.player.isPlaying() || (sp.player.isPausing()))) {
                        jogwheelForFrameSearching(playerID, value);
                    } else {
                        jogwheelForPitching(playerID, value);
                    }
                } else {
                    jogwheelForPitching(playerID, value);
                }
                //remember last jogwheel direction
                jogwheelLastDirection = currentJogwheelDirection;
            }
        });
    }

    /**
     * Moves the deck's pitch fader on the Swing thread and lights the pitch-reset LED only while
     * the fader sits exactly on the centre. For example, 64 turns it on and 63 or 65 turns it off.
     */
    @Override
    protected void _pitch() {
        /*
         * Setup handler for Pitch-Fader
         */
        put(MidiActionIds.ACTION_SP_PITCH_FADER, new MidiStrokeAction() {

            @Override
            public void actOnStroke(final MidiStroke ms, final int playerID) {
                UMSwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        // Pitch-Fader
                        int value = ms.getData2();
                        // Any playerID other than 1 drives the second deck's LED.
                        if (playerID == 1) {
                            sendMidiOut(mo_p1_pitch_reset, value == data2CenterValue);
                        } else {
                            sendMidiOut(mo_p2_pitch_reset, value == data2CenterValue);
                        }
                        getSoundPlayerPanel(playerID).faderPitch.setValueFromMidiCenter(value, data2CenterValue);
                    }
                });
            }
        });
    }

    /**
     * The browse knob searches inside the preview player while that player is visible; otherwise
     * it moves the selection in the focused table.
     */
    @Override
    protected void _changeRowInFocusedComponent() {
        put(MidiActionIds.ACTION_PL_CHANGE_ROW_IN_FOCUSED_COMPONENT, new MidiStrokeAction() {

            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                // if the preview player is enabled, change the row in Focused component is not possible -> use pp searchTimer
                PreviewPlayer previewPlayer = PreviewPlayer.getInstance();
                if (previewPlayer != null && previewPlayer.isShowing()) {
                    if (ms.getData2() < data2CenterValue) {
                        // The first stroke in a direction starts that timer and presses the search
                        // button with doClick(true). Later strokes only refresh the timestamp,
                        // which keeps the search alive until the knob has been still for more than
                        // 250 ms.
                        if (!pp_search[0].isRunning()) {
                            pp_search[0].restart();
                            PreviewPlayer.getInstance().b_ff.doClick(true);
                        }
                        pp_searchStartTime[0] = System.currentTimeMillis();

                    } else {
                        if (!pp_search[1].isRunning()) {
                            pp_search[1].restart();
                            PreviewPlayer.getInstance().b_fb.doClick(true);
                        }
                        pp_searchStartTime[1] = System.currentTimeMillis();

                    }
                } else if (ms.getData2() < data2CenterValue) {
                    // The shared stroke is rewritten to data2MaxValue before being passed on, so
                    // the row-selection action sees a full press. Values below centre select the
                    // next row, for example 1, and values at or above centre select the previous
                    // row, for example 127.
                    ms.setData2(data2MaxValue);
                    MidiStrokeAction a = (MidiStrokeAction) am.get(MidiActionIds.ACTION_PL_SELECT_NEXT_ROW_IN_FOCUSED_COMPONENT);
                    a.actOnStroke(ms, playerID);
                } else {
                    ms.setData2(data2MaxValue);
                    MidiStrokeAction a = (MidiStrokeAction) am.get(MidiActionIds.ACTION_PL_SELECT_PREVIOUS_ROW_IN_FOCUSED_COMPONENT);
                    a.actOnStroke(ms, playerID);
                }
            }
        });
    }

    /**
     * Values above centre move the focus forward through the traversal order; 64 and below move it
     * backward.
     */
    @Override
    protected void _changeFocus() {
        put(MidiActionIds.ACTION_CHANGE_FOCUS, new MidiStrokeAction() {

            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                Component focusedcomponent = UMFocusTraversalPolicy.getInstance().getFocusedComponent();
                if (ms.getData2() > data2CenterValue) {
                    focusedcomponent.transferFocus();
                } else {
                    focusedcomponent.transferFocusBackward();
                }
            }
        });
    }

    /**
     * Tells a long press from a short one. A press schedules a task for 500 ms later; if it runs
     * first, it marks the long click and loads the selection from the focused table. A release
     * that arrives before then cancels the timer and runs the short-press behaviour, which depends
     * on the focused component.
     */
    @Override
    protected void _loadSelectedFile() {
        /*
         * Setup handler for Load Selected Button in ACTIVE / Wait Playlist Table
         */
        put(MidiActionIds.ACTION_SP_LOAD_SELECTED_FILE, new MidiStrokeAction() {

            @Override
            public void actOnStroke(final MidiStroke ms, final int playerID) {
                if ((ms.getComand() == 144) && (ms.getData2() >= data2PressedValue)) {
                    // The task runs on the java.util.Timer thread, not the Swing thread, and it
                    // sets lastLoadClick before loading so that the coming release skips the
                    // short-press branch.
                    TimerTask tt = new TimerTask() {

                        @Override
                        public void run() {
                            lastLoadClick[playerID - 1] = true;
                            loadSelectedFileFromFocusedTableIntoPlayer(playerID);
                        }
                    };
                    // A new timer is created for every press; cancel on release stops its thread
                    // as well as the pending task.
                    loadSelectedPlayListFileTimer[playerID - 1] = new java.util.Timer();
                    loadSelectedPlayListFileTimer[playerID - 1].schedule(tt, 500);
                } else {
                    if (!lastLoadClick[playerID - 1]) {
                        loadSelectedPlayListFileTimer[playerID - 1].cancel();
                        loadSelectedPlayListFileTimer[playerID - 1].purge();

                        // Short press on the file archive either queues the selection in the
                        // waitlist or loads it into this deck, depending on waitlist mode.
                        final Component focusedComponent = UMFocusTraversalPolicy.getInstance().getFocusedComponent();
                        if (focusedComponent instanceof FileArchiveTable) {
                            UMSwingUtilities.invokeLater(new Runnable() {

                                @Override
                                public void run() {
                                    if (SystemPreferences.getInstance().isWaitlistMode()) {
                                        FileArchivePanel.getInstance().addSelectionToWaitlist();
                                    } else {
                                        FileArchivePanel.getInstance().loadSelectedIntoPlayer(playerID);
                                    }
                                }
                            });
                        } else if (focusedComponent instanceof WishListTable) {
                            UMSwingUtilities.invokeLater(new Runnable() {

                                @Override
                                public void run() {
                                    WishListTable wishListTable = WidgetManager.getInstance().getWishListWidget().getWishListPanel().getWishListTable();
                                    // All files of the wish list are moved, not only the selected
                                    // ones, into the waitlist or into this deck's playlist. The
                                    // wish-list entries are then marked with state false.
                                    final ArrayList<PlayListFile> files = wishListTable.getPlayListFiles();
                                    if (files != null && files.size() > 0) {
                                        if (SystemPreferences.getInstance().isWaitlistMode()) {
                                            WaitListTable waitListTable = WidgetManager.getInstance().getWaitListWidget().getWaitListPanel().waitListTable;
                                            if (waitListTable != null) {
                                                waitListTable.appendFiles(files);
                                                waitListTable.refreshTable();
                                            }
                                        } else {
                                            SoundPlayerPanel soundPlayerPanel = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel();
                                            if (soundPlayerPanel != null) {
                                                soundPlayerPanel.playListPanel.getPlayListTable().appendFiles(files);
                                                soundPlayerPanel.playListPanel.getPlayListTable().refreshTable();
                                            }
                                        }
                                        wishListTable.setFilesState(files, false);
                                        wishListTable.refreshTable();
                                    }
                                }
                            });
                        } else {
                            // For any other focused component the short press does the same load
                            // that a long press does.
                            loadSelectedFileFromFocusedTableIntoPlayer(playerID);
                        }
                    }
                    // Cleared on every release so the next press starts again as a possible short
                    // press.
                    lastLoadClick[playerID - 1] = false;
                }
            }
        });
    }

    // ***     Enter     ***
    protected void _enter() {
        // Acts only on press values. In a playlist or file-archive table it fires event 24 with
        // the first selected file, its table and its row; in the groups tree it opens or closes
        // the selected group.
        put(NumarkActionNames.ACTION_ENTER, new MidiStrokeAction() {

            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                if (ms.getData2() >= data2PressedValue) {
                    Component focusedComponent = UMFocusTraversalPolicy.getInstance().getFocusedComponent();
                    if (focusedComponent instanceof PlayListTable_AC) {
                        // Only the first selected file is used, and nothing is fired when that
                        // slot holds null.
                        PlayListFile file = ((PlayListTable_AC) focusedComponent).getSelectedFiles2()[0];
                        if (file != null) {
                            SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(24,
                                    new PreviewPlayerEventObject(file, (PlayListTable_AC) focusedComponent,
                                    ((PlayListTable_AC) focusedComponent).rowOfFile(file))));
                        }
                    } else if (focusedComponent instanceof FileArchiveTable) {
                        UMFileArchiveFile file = ((FileArchiveTable) focusedComponent).getSelectedFiles()[0];
                        if (file != null) {
                            SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(24,
                                    new PreviewPlayerEventObject(file, (FileArchiveTable) focusedComponent,
                                    ((FileArchiveTable) focusedComponent).getRowFromFile(file))));
                        }
                    } else if (focusedComponent instanceof FileArchiveGroupsTree) {
                        openOrCloseSelectedFileArchiveGroup();
                    }
                }
            }
        });
    }
}
