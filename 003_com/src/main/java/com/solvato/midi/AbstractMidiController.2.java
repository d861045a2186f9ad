package com.solvato.midi;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.UMFocusTraversalPolicy;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.MathAverage_HC;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.soundplayer.FaderPitch;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC;
import com.solvato.widgets.dualsoundplayer.soundplayer.waitlist.WaitListTable;
import com.solvato.widgets.filearchive.FileArchiveGroupsTree;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.FileArchiveTable;
import com.solvato.widgets.filearchive.wishlist.WishListTable;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.PreferenceChangeListener;
import javax.swing.tree.TreePath;

/**
 * This is the abstract class used for Midi controllers.<br>
 * All configurable actions are defined here.
 */
public abstract class AbstractMidiController implements PlayerListener, PreferenceChangeListener {
    /**
     * A stroke counts as pressed only when data2 reaches this value. MIDI data bytes range from 0
     * to 127, so by default only 127 presses and any value from 0 to 126 releases.
     */
    public int data2PressedValue = 127;
    /**
     * This delay is in milliseconds and is read only when the blocking timers are created, so
     * changing it later leaves existing timers at their old delay.
     */
    protected static int joghweelBlockPitchingDelay = 500;
    public javax.swing.Timer[] searchForwardTimer;
    public javax.swing.Timer[] frameSearchForwardTimer;
    protected MathAverage_HC jogwheelPitchingSpeedOffsetAvg;
    protected javax.swing.Timer[] pitchTimer;
    private javax.swing.Timer[] blockingPitchTimer;
    /**
     * Written by _shiftOnOff and read by _cueVDJ_2Buttons.
     */
    public boolean shiftPressed = false;

    /**
     * Timer, die den Wert des Pitch Faders verzögert an den jeweiligen Player übergeben.
     */
    protected void createPitchTimer() {

        // Index 0 serves player 1 and index 1 serves player 2. Each timer reads the fader when it
        // fires, not when it is started.
        pitchTimer = new javax.swing.Timer[2];

        pitchTimer[0] = new javax.swing.Timer(0, new ActionListener() {
            private AbstractMidiController controller;

            {
                controller = AbstractMidiController.this;
            }

            @Override
            public final void actionPerformed(ActionEvent e) {
                SoundPlayerPanel panel = controller.getSoundPlayerPanel(1);
                FaderPitch f_pitch = panel.f_pitch;
                // The fader holds an offset around zero, and adding 100 gives the value the player
                // takes. For example, a fader at -8 sends 92 and a centred fader sends 100.
                double resetValue = f_pitch.getValueDouble() + 100d;
                // Slider mode 1 applies the value as time stretching; any other mode applies it as
                // pitch.
                if (SystemPreferences.getInstance().sp_getPitchSliderMode(1) == 1) {
                    panel.player.setTimeStretching(resetValue);
                } else {
                    panel.player.pitch(resetValue);
                }
                controller.jogwheelPitchingSpeedOffsetAvg.restart();
            }
        });

        pitchTimer[0].setCoalesce(true);
        // The timer does not repeat and has a 150 ms initial delay, so one start applies the fader
        // value once, 150 ms later.
        pitchTimer[0].setInitialDelay(150);
        pitchTimer[0].setRepeats(false);

        pitchTimer[1] = new javax.swing.Timer(0, new ActionListener() {
            private AbstractMidiController controller;

            {
                controller = AbstractMidiController.this;
            }

            @Override
            public final void actionPerformed(ActionEvent e) {
                SoundPlayerPanel panel = controller.getSoundPlayerPanel(2);
                FaderPitch f_pitch = panel.f_pitch;
                double resetValue = f_pitch.getValueDouble() + 100d;
                if (SystemPreferences.getInstance().sp_getPitchSliderMode(2) == 1) {
                    panel.player.setTimeStretching(resetValue);
                } else {
                    panel.player.pitch(resetValue);
                }
            }
        });

        pitchTimer[1].setCoalesce(true);
        pitchTimer[1].setInitialDelay(150);
        pitchTimer[1].setRepeats(false);
    }

    /**
     * Only ids 1 and 2 map to a panel. Any other id returns null, and the actions below use the
     * result without a null check.
     */
    public SoundPlayerPanel getSoundPlayerPanel(int playerID) {
        switch (playerID) {
            case 1:
                return getSoundPlayerPanel1();
            case 2:
                return getSoundPlayerPanel2();
            default:
                return null;
        }
    }

    protected void createBlockingPitchBendTimer() {
        blockingPitchTimer = new javax.swing.Timer[2];
        // These timers have no listener, so firing runs no action. Because they do not repeat,
        // each stops by itself after the delay.
        blockingPitchTimer[0] = new javax.swing.Timer(0, null);
        blockingPitchTimer[0].setCoalesce(true);
        blockingPitchTimer[0].setInitialDelay(joghweelBlockPitchingDelay);
        blockingPitchTimer[0].setRepeats(false);

        blockingPitchTimer[1] = new javax.swing.Timer(0, null);
        blockingPitchTimer[1].setCoalesce(true);
        blockingPitchTimer[1].setInitialDelay(joghweelBlockPitchingDelay);
        blockingPitchTimer[1].setRepeats(false);
    }

    /**
     * Put all action stuff in methods.
     */
    public void createDefaultActions() {
        // Each call registers its actions through put. _cueVDJ_3Buttons, _cueVDJ_2Buttons and
        // _shiftOnOff are not called here.
        _play();
        _stop();
        _cue();
        _encue();
        _directPlay();
        _trackForward();
        _trackBackward();
        _loadSelectedFile();
        _searchForward();
        _searchBackward();
        _search();
        _pitchBendUp();
        _pitchBendDown();
        _pitchValueFineUp();
        _pitchValueFineUpOn();
        _pitchValueFineUpOff();
        _pitchValueFineDown();
        _pitchValueFineDownOn();
        _pitchValueFineDownOff();
        _pitch();
        actionPitchFaderReset();
        _pitchFine();
        _fade();
        _frameSearching();
        _eq();
        _panning();

        _flanger();
        _cutoff();
        _resonance();

        _flanger_onoff();
        _resonance_onoff();
        _cutoff_onoff();
        _threeButtons();


        actionVolume();
        _crossfader();
        _monitorSwitch();
        _monitor();

        _gain();

        _jogwheel();
        _jogwheelForScratching();
        _jogwheelForPitching();
        _jogwheelTouched();
        _jogwheelDeTouched();

        _mute();
        _setPlaylistFocus();
        _setFocusToFATree();
        _setFocusToFATable();

        _changeConsoleMode();
        _changeToolSwitchPanel();
        _changePitchMode();
        _openAndCloseTree();
        _searchForwardAndOpenTree();
        _searchBackwardAndCloseTree();
        _loadSelectedPlaylistFile();
        _searchForwardAndAddToPlaylist();
        _searchBackwardAndAddToPlaylist();
        _addFileArchiveFileToPlaylist();
        _syncBPM();
        _switchVinylCDMode();


        _changeFocus();
        _setFocusPrevious();
        _setFocusNext();
        _selectNextRowInFocusedComponent_SingleFire();
        _selectNextRowInFocusedComponent_MultiFire();
        _selectPreviousRowInFocusedComponent_SingleFire();
        _selectPreviousRowInFocusedComponent_MultiFire();
        _moveSelectedFileInPlaylist();


        _changeRowInFocusedComponent();

        _previewPlayer();
        _previewPlayerVolume();

        actionSwitchSingleTracks();

        _loadCuePoint();

        actionSwitchJogMode();

        _pflMix();

        _useNextPitchRange();
        _usePreviousPitchRange();
        _togglePitchRange();

        _autoFading();

        _setLoopIn();
        _setLoopOut();
        _setLoopActive();
        _setLoopRangeIncrease();
        _setLoopRangeDecrease();
        _setLoopRangeLED();
        _setLoopRange1();
        _setLoopRange2();
        _setLoopRange4();
        _setLoopRange8();
        _setLoopRange1_16();
        _setLoopRange1_2();
        _setLoopRange1_4();
        _setLoopRange1_8();
        _loadLoopRange();

        _manualTalkOver();
        _enableJogwheel();

        _videoCrossfader();
    }

    /**
     * Startet die Wiedergabe des SP.
     */
    protected void _play() {
        // There is no data2 check, so every stroke routed here clicks play.
        put(MidiActionIds.ACTION_SP_PLAY, new MidiStrokeAction() {
            @Override
            public final void actionOnStroke(MidiStroke ms, int playerID) {
                SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
                sp.b_play.performClick();
            }
        });
    }

    protected void _stop() {
        put(MidiActionIds.ACTION_SP_CUE, new MidiStrokeAction() {
            @Override
            public final void actionOnStroke(MidiStroke ms, int playerID) {
                // Acts on press only; a release stroke is ignored.
                if (ms.getData2() >= data2PressedValue) {
                    SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
                    sp.b_stop.performClick();
                }
            }
        });
    }

    /**
     * Dieser Cue Modus wird von VirtualDJ benutzt.
     * Während der Wiedergabe springt ein Druck auf die CUE Taste zum CUE Punkt zurück.
     * Im CUE Modus beendet ein Druck den CUE Modus, sonst startet ein Druck die Wiedergabe
     * und beim Loslassen wird wieder CUE ausgelöst.
     */
    protected void _cueVDJ_3Buttons() {
        put(MidiActionIds.ACTION_SP_CUE_VDJ_3BUTTON, new MidiStrokeAction() {
            // One flag serves every player routed to this action, because a single instance
            // handles all playerIDs. It is true only between a press that started playback and the
            // next release.
            boolean cuePressed = false;
            @Override
            public final void actionOnStroke(MidiStroke ms, int playerID) {
                boolean on = ms.getData2() >= data2PressedValue;
                SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
                PlayerFmod4 player = sp.player;

                // While playing outside cue mode, the handler reacts here and returns. A release
                // fires CUE only if this action started playback, and a press jumps back to the
                // cue point without stopping playback.
                if (sp.player.isPlaying() && !sp.cueMode) {
                    if (!on) {
                        if (cuePressed) {
                            sp.b_cue.doClick();
                            cuePressed = false;
                            return;
                        } else {
                            return;
                        }
                    } else {
                        long lastCuePoint = player.getCuePoint();
                        sp.player.setTime(lastCuePoint);
                        cuePressed = false;
                        return;
                    }
                }
                // In cue mode a press ends cue mode through the CUE button and also clears the
                // flag directly. Otherwise a press starts playback and arms the next release to
                // fire CUE.
                if (sp.cueMode) {
                    if (on) {
                        sp.b_cue.doClick();
                        on = false;
                        sp.cueMode = on;
                    }
                } else {
                    if (on) {
                        sp.b_play.performClick();
                        cuePressed = true;
                    }
                }

            }
        });
    }

    /**
     * Merkt sich, ob die Shift Taste gedrückt ist.
     */
    protected void _shiftOnOff() {
        put(MidiActionIds.ACTION_SP_CUE_VDJ_2BUTTON, new MidiStrokeAction() {
            boolean cuePressed = false;
            @Override
            public final void actionOnStroke(MidiStroke ms, int playerID) {
                boolean on = ms.getData2() >= data2PressedValue;
                // Set on both press and release, so shiftPressed follows the key as long as every
                // stroke of that key reaches this action.
                shiftPressed = on;
            }
        });
    }

    /**
     * Wie der Cue Modus mit drei Zuständen, aber während der Wiedergabe wird nur mit
     * gedrückter Shift Taste zum CUE Punkt gesprungen, sonst wird CUE ausgelöst.
     */
    protected void _cueVDJ_2Buttons() {
        put(MidiActionIds.ACTION_SP_CUE_VDJ_2BUTTON, new MidiStrokeAction() {
            boolean cuePressed = false;
            @Override
            public final void actionOnStroke(MidiStroke ms, int playerID) {
                boolean on = ms.getData2() >= data2PressedValue;
                SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
                PlayerFmod4 player = sp.player;
                if (sp.player.isPlaying() && !sp.cueMode) {
                    if (!on) {
                        if (cuePressed) {
                            sp.b_cue.doClick();
                            cuePressed = false;
                            return;
                        } else {
                            return;
                        }
                    } else {
                        // A press jumps to the cue point only while shift is held; without shift
                        // it clicks CUE.
                        if (shiftPressed) {
                            long lastCuePoint = player.getCuePoint();
                            sp.player.setTime(lastCuePoint);
                        } else {
                            sp.b_cue.doClick();
                        }
                        cuePressed = false;
                        return;
                    }
                }
                if (sp.cueMode) {
                    if (on) {
                        sp.b_cue.doClick();
                        on = false;
                        sp.cueMode = on;
                    }
                } else {
                    if (on) {
                        sp.b_play.performClick();
                        cuePressed = true;
                    }
                }

            }
        });
    }

    protected void _cue() {
        put(MidiActionIds.ACTION_SP_CUE_PRESSED, new MidiStrokeAction() {
            @Override
            public final void actionOnStroke(MidiStroke ms, int playerID) {
                getSoundPlayerPanel(playerID).b_cue.doClick();
            }
        });

        put(MidiActionIds.ACTION_SP_CUE_RELEASED, new MidiStrokeAction() {
            @Override
            public final void actionOnStroke(MidiStroke ms, int playerID) {
                // Release clicks CUE again only while still in cue mode, so holding CUE previews
                // and letting go ends the preview.
                if (getSoundPlayerPanel(playerID).cueMode) {
                    getSoundPlayerPanel(playerID).b_cue.doClick();
                }
            }
        });
    }

    protected void _encue() {
        put(MidiActionIds.ACTION_SP_ENCUE, new MidiStrokeAction() {
            @Override
            public final void actionOnStroke(MidiStroke ms, int playerID) {
                if (ms.getData2() >= data2PressedValue) {
                    getSoundPlayerPanel(playerID).encue();
                }
            }
        });
    }

    protected void _directPlay() {
        put(MidiActionIds.ACTION_SP_DIRECT_PLAY, new MidiStrokeAction() {
            @Override
            public final void actionOnStroke(MidiStroke ms, int playerID) {
                getSoundPlayerPanel(playerID).b_startDirectPlay.performClick();
            }
        });
    }

    protected void _trackForward() {
        put(MidiActionIds.ACTION_SP_TRACK_FORWARD, new MidiStrokeAction() {
            @Override
            public final void actionOnStroke(MidiStroke ms, int playerID) {
                getSoundPlayerPanel(playerID).b_next.performClick();
            }
        });
    }

    public void openSelectedFileArchiveGroup() {
        FileArchiveGroupsTree tagClientGroupsTree = FileArchivePanel.getInstance().getGroupsTree();
        TreePath tp = tagClientGroupsTree.getSelectionPath();
        tagClientGroupsTree.expandPath(tp);
    }

    protected void _trackBackward() {
        put(MidiActionIds.ACTION_SP_TRACK_BACKWARD, new MidiStrokeAction() {
            @Override
            public final void actionOnStroke(MidiStroke ms, int playerID) {
                getSoundPlayerPanel(playerID).b_prev.performClick();
            }
        });
    }

    public void closeSelectedFileArchiveGroup() {
        FileArchiveGroupsTree tagClientGroupsTree = FileArchivePanel.getInstance().getGroupsTree();
        TreePath tp = tagClientGroupsTree.getSelectionPath();
        tagClientGroupsTree.collapsePath(tp);
    }

    /**
     * Das Ausgewählte File wird in den entsprechenden SP geladen.
     * Ausgewählt bedeutet: mit Focus.
     * Also: eine Table mit einer selected Row steht im Focus
     */
    protected void _loadSelectedFile() {
        put(MidiActionIds.ACTION_SP_LOAD_SELECTED_FILE, new MidiStrokeAction() {

            @Override
            public final void actionOnStroke(MidiStroke ms, int playerID) {
                loadSelectedFileFromFocusedTableIntoPlayer(playerID);
            }
        });
    }

    public void loadSelectedFileFromFocusedTableIntoPlayer(final int playerID) {
        // The focused component is looked up when this task runs, not when the stroke arrives.
        UMSwingUtilities.invokeLater(new Runnable() {
            private AbstractMidiController controller;

            {
                controller = AbstractMidiController.this;
            }

            @Override
            public final void run() {
                Component focusedComponent = UMFocusTraversalPolicy.getInstance().getFocusedComponent();
                if (focusedComponent instanceof PlayListTable_AC) {
                    // WishListTable is tested inside the PlayListTable_AC check, so its own path
                    // runs only for a wish list that is also a PlayListTable_AC.
                    if (focusedComponent instanceof WishListTable) {
                        WishListTable playListTable = (WishListTable) focusedComponent;
                        playListTable.loadFileIntoPlayer(playerID, true);
                    } else {
                        PlayListTable_AC playListTable = (PlayListTable_AC) focusedComponent;
                        // A playerID of -1 names no player, so the table loads its selection
                        // itself.
                        if (playerID == -1) {
                            playListTable.loadFile(playListTable.getSelectedFile(), new Runnable[0]);
                        } else {
                            PlayListFile plf = playListTable.getSelectedFile();
                            // Datei aus der Playlist eines anderen Players: eine Kopie in den Ziel-Player laden
                            SoundPlayerPanel otherPanel;
                            SoundPlayerPanel soundPlayerPanel;
                            // soundPlayerPanel is assigned only when the table is a PlayListTable.
                            // The copy path runs only when that table's player differs from the
                            // target player.
                            if (playListTable instanceof PlayListTable
                                    && (soundPlayerPanel = playListTable.getPlaylistPanel().getSoundPlayerPanel()).player.getPlayerID() != playerID) {
                                List<PlayListFile> newfiles = new ArrayList<PlayListFile>();
                                // A copy is loaded, so the target player gets its own entry
                                // instead of the one in the other player's playlist.
                                PlayListFile plfForLoad = PlayListFile.copyOf(plf);
                                newfiles.add(plfForLoad);
                                otherPanel = DualSoundPlayer.getInstance().getOtherPanel(
                                        MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel());
                                // Loading is skipped when the other panel already has this file
                                // loaded.
                                if (!otherPanel.loadedSoundFile.equals(plf)) {
                                    MultiSoundPlayerManager.getInstance().loadSelectedPlaylistFilesIntoPlayer(
                                            MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel(), newfiles, plfForLoad);
                                }
                            } else {

                                SoundPlayerPanel sp1 = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel();

                                if (playListTable instanceof WaitListTable) {
                                    // A file that is loaded nowhere, or already loaded in the
                                    // target panel, loads directly without confirmation.
                                    if (DualSoundPlayer.getInstance().findPanelForFile(plf) == null
                                            || DualSoundPlayer.getInstance().findPanelForFile(plf).equals(sp1)) {
                                        sp1.loadFile(plf, true, new Runnable[0]);
                                    } else {
                                        boolean interrupt = true;

                                        final SoundPlayerPanel sourceSoundPlayerPanel = DualSoundPlayer.getInstance().findPanelForFile(plf);
                                        // Confirmation is asked only when the panel holding the
                                        // file is playing. If the user declines, nothing is
                                        // loaded.
                                        if (sourceSoundPlayerPanel.player.isPlaying()) {
                                            interrupt = DualSoundPlayer.getInstance().confirmPanelReplace(sourceSoundPlayerPanel, plf, false);
                                        }

                                        // Runs after loading. If the target now holds the file,
                                        // this unloads the panel opposite the target, so the file
                                        // does not stay loaded on two decks.
                                        Runnable postTask = new Runnable() {
                                            @Override
                                            public final void run() {
                                                if (!sourceSoundPlayerPanel.equals(sp1)) {
                                                    if (sp1.loadedSoundFile.equals(plf)) {
                                                        DualSoundPlayer.getInstance().getOtherPanel(sp1).unloadFile();
                                                    }
                                                }
                                            }
                                        };

                                        if (interrupt) {
                                            sp1.loadFile(plf, true, new Runnable[]{postTask});
                                        }
                                    }
                                } else if (playerID == 1) {
                                    SoundPlayerPanel sp = controller.getSoundPlayerPanel1();
                                    sp.loadFile(plf, true, new Runnable[0]);
                                } else {
                                    SoundPlayerPanel sp = controller.getSoundPlayerPanel2();
                                    sp.loadFile(plf, true, new Runnable[0]);
                                }
                            }
                        }
                    }
                }
                // This check is separate from the playlist checks, so a focused FileArchiveTable
                // loads through its archive panel.
                if (focusedComponent instanceof FileArchiveTable) {
                    FileArchiveTable fileArchiveTable = (FileArchiveTable) focusedComponent;
                    fileArchiveTable.fileArchivePanel.loadSelectedFileIntoPlayer(playerID);
                }
            }
        });
    }

    /**
     * Searching vorwärts im Titel
     */
    protected void _searchForward() {
        put(MidiActionIds.ACTION_SP_SEARCH_FORWARD, new MidiStrokeAction() {

            @Override
            public final void actionOnStroke(MidiStroke ms, int playerID) {
                int data2 = ms.getData2();
                SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
                // playerID - 1 indexes the timer arrays, so only players 1 and 2 are valid, and
                // both arrays must exist before the first stroke. The search timer is used only
                // while playing and not frame searching. A null search timer falls through to
                // frame search.
                if (sp.player.isPlaying() && !sp.player.isFrameSearching() && searchForwardTimer[playerID - 1] != null) {
                    // Press starts the timer and release stops it, so searching lasts as long as
                    // the button is held. A repeated press does not restart a running timer.
                    if (data2 >= data2PressedValue) {
                        if (!searchForwardTimer[playerID - 1].isRunning()) {
                            searchForwardTimer[playerID - 1].start();
                        }
                    } else {
                        if (searchForwardTimer[playerID - 1].isRunning()) {
                            searchForwardTimer[playerID - 1].stop();
                        }
                    }
                } else {
                    // Without a frame search timer for this player, the stroke does nothing.
                    if (frameSearchForwardTimer[playerID - 1] == null) {
                        return;
                    }
                    if (data2 >= data2PressedValue) {
                        if (!frameSearchForwardTimer[playerID - 1].isRunning()) {
                            frameSearchForwardTimer[playerID - 1].start();
                        }
                    } else {
                        if (frameSearchForwardTimer[playerID - 1].isRunning()) {
                            frameSearchForwardTimer[playerID - 1].stop();
                        }
                    }
                }
            }
        });
    }}
