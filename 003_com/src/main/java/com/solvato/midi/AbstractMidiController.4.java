package com.solvato.midi;
import com.solvato.main.controls.SolvaToListTable_AC;
import com.solvato.main.toolswitchpanel.ToolswitchPanel;
import com.solvato.main.view.UMFocusTraversalPolicy;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPlay;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.FileArchiveTable;
import com.solvato.widgets.filearchive.FileArchiveTablePanel;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.mixer.MixerPanel;
import java.awt.Component;
import java.util.Map;
import java.util.prefs.PreferenceChangeListener;
import javax.swing.ActionMap;
import javax.swing.JTable;

public abstract class AbstractMidiController implements PlayerListener, PreferenceChangeListener {

    public ActionMap am;

    /**
     * MIDI data bytes range 0 to 127. A value at or above this counts as a button press, and the
     * center splits relative wheel turns into two directions.
     */
    public int data2PressedValue = 127;
    public int data2CenterValue = 64;
    /**
     * Multiplier on scratch, frame-search and pitch offsets; a negative value reverses them.
     */
    protected int jogwheelDirectionValue = 1;
    protected int jogwheelFAModeDistance = 0;
    public int jogwheelLastDirection = 0;
    /**
     * Static, so every controller instance shares it, although calcJogwheelDirection writes it
     * through this. 0 means not yet turned, 1 below center and 2 at or above center.
     */
    public static int currentJogwheelDirection = 0;
    /**
     * Keyed by player ID (the stroke's data1).
     */
    public Map<Integer, Boolean> jogwheelPressed;
    public boolean jogwheelEnable = true;

    SoundPlayerPanel soundPlayerPanel1;
    SoundPlayerPanel soundPlayerPanel2;

    /**
     * Static and shared by all controllers. It is rewritten from a separate thread in
     * _changeConsoleMode and read by the jogwheel and composite actions.
     */
    public static int consoleMode = 0; //0 = soundplayer , 1 = filearchive , 2 = playlist


    /**
     * Outputs that mirror vinyl mode for each player; null until assigned.
     */
    public MidiStroke mo_p1_isVinyl = null;
    public MidiStroke mo_p2_isVinyl = null;

    protected void _jogwheel() {
        put(MidiActionKeys.ACTION_SP_JOGWHEEL, new MidiStrokeAction() {
            @Override
            public void actOnStroke(MidiStroke ms, int data1) {

                if (jogwheelEnable == false) {
                    return;
                }

                //STEP 1 : Calculate whether the jogwheel was turned to the left of to the right
                calcJogwheelDirection(ms.getData2());

                //STEP 2 : Do stuff according to the console mode
                if (consoleMode == 0) {

                    //STEP 2 : Get selected soundplayer
                    SoundPlayerPanel sp = getSoundPlayerPanel(data1);
                    ButtonPlay b_play = null;
                    if (sp != null) {
                        b_play = sp.b_play;
                    }
                    //STEP 3 : Check for vinyl/cd mode

                    //Case A : VINYL MODE
                    if (SystemPreferences.getInstance().isVinylMode()) {

                        // A.1 : Check if the jogwheel top is touchable.
                        if (isJogwheelTouchable()) {

                            // A.1.1 : Jogwheel is not pressed and the play button is in neither mode 2 nor mode 0 => pitch.
                            if (jogwheelPressed.get(data1) == false && b_play != null && b_play.buttonMode != 2 && b_play.buttonMode != 0) {

                                // Reached only when jogwheelPressed holds false for data1. The
                                // Boolean is unboxed in the test, so the map must hold an entry
                                // for every player ID that reaches this branch.
                                jogwheelForPitching(data1, ms);

                            } else {
                                //A.1.2 : In every other case the scratch method will be applied.
                                jogwheelForScratching(ms, data1);
                            }
                        } else {

                            //A.2 : SoundPlayer in vinyl mode and the jogwheel isnt touchable => scratch
                            jogwheelForScratching(ms, data1);
                        }
                    }

                    //Case B : CD MODE
                    else {

                        // Without a player for data1, CD mode falls back to pitching.
                        if (sp != null) {

                            //B.1 : CD Mode : Playbackstate was set to play
                            if (sp.player.isPlaying()) {

                                if (!sp.player.isFrameSearching()) {

                                    //B.1.1 : CD Mode : No Frame Search, but Playback
                                    jogwheelForPitching(data1, ms);

                                } //B.1.2 : CD Mode : Playback, but there is a FrameSearch running
                                else {
                                    jogwheelForFrameSearching(data1, ms);
                                }
                            }

                            // B.2 : CD MODE : Playbackstate was set to Pause => Calc jump marks
                            else {
                                // While paused, the wheel always frame-searches, just as during
                                // playback with a frame search already running.
                                jogwheelForFrameSearching(data1, ms);
                            }
                        } else {
                            jogwheelForPitching(data1, ms);
                        }
                    }
                } else if (consoleMode == 1) {
                    jogwheelForFAMode(data1, ms);
                } else if (consoleMode == 2) {
                    jogwheelForPlaylistMode(data1, ms);
                }

                // Runs after the mode handlers, so during this stroke they still see the previous
                // direction in jogwheelLastDirection. A disabled jogwheel returns early, so
                // neither direction field changes.
                jogwheelLastDirection = currentJogwheelDirection;

            }
        });
    }

    /**
     * Calculates the direction ( left / right ) of the jogwheel, depending on
     * the data2 value. This will decide on the scratching jump direction.
     */
    public void calcJogwheelDirection(int data2) {

        // A data2 below the center sets direction 1, and anything from the center up (64 included)
        // sets 2. With center 64, data2 63 gives 1 and 65 gives 2. jogwheelFAModeDistance resets
        // to 0 only on a real reversal, so starting from 0 never resets it.
        if (data2 < this.data2CenterValue) {
            if (this.currentJogwheelDirection == 2) {
                this.jogwheelFAModeDistance = 0;
            }
            this.currentJogwheelDirection = 1;
        } else {
            if (this.currentJogwheelDirection == 1) {
                this.jogwheelFAModeDistance = 0;
            }
            this.currentJogwheelDirection = 2;
        }
    }

    /**
     * Turns the stroke into a signed offset and forwards it to the int overload.
     */
    @Deprecated
    public void jogwheelForScratching(MidiStroke ms, int playerID) {
        // The signed offset from the center is scaled by direction. With center 64, data2 66 gives
        // +2 and 60 gives -4; a jogwheelDirectionValue of -1 flips both.
        this.jogwheelForScratching(playerID, (ms.getData2() - this.data2CenterValue) * this.jogwheelDirectionValue);
    }

    @Deprecated
    public void jogwheelForFrameSearching(int playerID, MidiStroke ms) {
        // Uses a different encoding from the other converters: values above the center wrap to
        // negative, so 127 gives -1 and 65 gives -63, while values up to and including 64 pass
        // unchanged (1 gives 1, 64 gives +64). The result is then multiplied by
        // jogwheelDirectionValue.
        this.jogwheelForFrameSearching(playerID, ((ms.getData2() > this.data2CenterValue) ? ms.getData2() - 128 : ms.getData2())
                * this.jogwheelDirectionValue);
    }

    @Deprecated
    public synchronized void jogwheelForPitching(int playerID, MidiStroke ms) {
        this.jogwheelForPitching(playerID, (ms.getData2() - this.data2CenterValue) * this.jogwheelDirectionValue);
    }

    @Deprecated
    public void jogwheelForFAMode(int playerID, MidiStroke ms) {
        // No jogwheelDirectionValue here, so file-archive and playlist scrolling is never
        // inverted.
        this.jogwheelForFAMode(playerID, ms.getData2() - this.data2CenterValue);
    }

    @Deprecated
    public void jogwheelForPlaylistMode(int playerID, MidiStroke ms) {
        this.jogwheelForPlaylistMode(playerID, ms.getData2() - this.data2CenterValue);
    }

    protected void _jogwheelForScratching() {
        put(MidiActionKeys.ACTION_SP_JOGWHEEL_SCRATCHING, new MidiStrokeAction() {
            @Override
            public void actOnStroke(MidiStroke ms, int data1) {

                jogwheelForScratching(ms, data1);
            }
        });

    }

    protected synchronized void _jogwheelForPitching() {
        put(MidiActionKeys.ACTION_SP_JOGWHEEL_PITCHBEND, new MidiStrokeAction() {
            @Override
            public void actOnStroke(MidiStroke ms, int data1) {

                jogwheelForPitching(data1, ms);
            }
        });

    }

    public void _jogwheelTouched() {
        put(MidiActionKeys.ACTION_SP_JOGWHEEL_TOUCH_ON, new MidiStrokeAction() {
            @Override
            public void actOnStroke(MidiStroke ms, int data1) {
                // A touch-on first runs the detouch path, so a repeated touch-on without a
                // touch-off starts from a detouched state.
                jogwheelDetouched(data1);
                jogwheelTouched(data1);
            }
        });
    }

    public void _jogwheelDeTouched() {
        put(MidiActionKeys.ACTION_SP_JOGWHEEL_TOUCH_OFF, new MidiStrokeAction() {
            @Override
            public void actOnStroke(MidiStroke ms, int data1) {
                jogwheelDetouched(data1);
            }
        });
    }

    protected void _mute() {
        put(MidiActionKeys.ACTION_MIXER_MUTE, new MidiStrokeAction() {
            @Override
            public void actOnStroke(MidiStroke ms, int data1) {
                boolean val = false;
                // Only exactly 127 selects mute; every other value unselects it. This uses the
                // literal, not data2PressedValue.
                if (ms.getData2() == 127) {
                    val = true;
                }
                // Player 1 maps to channel 1, and any other data1 falls to channel 2.
                if (data1 == 1) {
                    MixerPanel.getInstance().getChannelMixer(1).getMuteButton().setSelected(val);
                } else {
                    MixerPanel.getInstance().getChannelMixer(2).getMuteButton().setSelected(val);
                }

            }
        });

    }

    protected void _setPlaylistFocus() {
        put(MidiActionKeys.ACTION_GUI_CHANGE_PLAYER_FOCUS, new MidiStrokeAction() {
            @Override
            public void actOnStroke(MidiStroke ms, int data1) {
                SoundPlayerPanel sp1 = getSoundPlayerPanel1();
                JTable table1 = sp1.playListPanel.playListTable;
                SoundPlayerPanel sp2 = getSoundPlayerPanel2();
                JTable table2 = sp2.playListPanel.playListTable;

                // If neither table has focus, focus goes to table1.
                if (table1.hasFocus()) {
                    table2.requestFocus();
                } else {
                    table1.requestFocus();
                }

            }
        });
    }

    protected void _setFocusToFATree() {
        put(MidiActionKeys.ACTION_GUI_SET_FOCUS_TO_FATREE, new MidiStrokeAction() {
            @Override
            public void actOnStroke(MidiStroke ms, int data1) {

                // Only a press at or above data2PressedValue acts. The focus change runs later
                // through invokeLater.
                if (ms.getData2() >= data2PressedValue) {
                    UMSwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            UMFocusTraversalPolicy.getInstance().setFocusTo(FileArchivePanel.getInstance().getGroupsTree());
                        }
                    });
                }
            }
        });
    }

    protected void _setFocusToFATable() {
        put(MidiActionKeys.ACTION_GUI_SET_FOCUS_TO_FATABLE, new MidiStrokeAction() {
            @Override
            public void actOnStroke(MidiStroke ms, int data1) {

                if (ms.getData2() >= data2PressedValue) {
                    UMSwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {

                            FileArchiveTable t = FileArchivePanel.getInstance().fileArchiveTablePanel.fileArchiveTable;

                            // Selects the first row only when nothing is selected and the table
                            // has rows, so an existing selection is kept.
                            if (t.getSelectedRow() < 0 && t.getRowCount() > 0) {

                                t.selectFirstRow();
                            }
                            UMFocusTraversalPolicy.getInstance().setFocusTo(t);
                        }
                    });
                }
            }
        });
    }

    protected void _changeConsoleMode() {
        put(MidiActionKeys.ACTION_MIDI_CHANGE_CONSOLE_MODE, new MidiStrokeAction() {
            @Override
            public void actOnStroke(MidiStroke ms, int data1) {
                if (ms.getData2() >= data2PressedValue) {

                    // Each press starts a new thread. consoleMode steps 0, 1, 2, 0, and the info
                    // panel is switched to match the new value.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            consoleMode = (consoleMode + 1) % 3;
                            switch (consoleMode) {
                                case 0:
                                    MidiControllerOldWay.getInstance().getMidiInfoPanel().selectConsoleModePlayer();
                                    break;
                                case 1:
                                    MidiControllerOldWay.getInstance().getMidiInfoPanel().selectConsoleModeFileArchive();
                                    break;
                                case 2:
                                    MidiControllerOldWay.getInstance().getMidiInfoPanel().selectConsoleModePlaylist();
                                    break;
                                default:
                                    break;
                            }
                        }
                    }).start();
                }
            }
        });
    }

    protected void _changeToolSwitchPanel() {
        put(MidiActionKeys.ACTION_GUI_CHANGE_TOOLSWITCHPANEL, new MidiStrokeAction() {
            @Override
            public void actOnStroke(MidiStroke ms, int data1) {

                if (ms.getData2() >= data2PressedValue) {

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            ToolswitchPanel.getInstance().switchPanel();
                        }
                    }).start();
                }
            }
        });
    }

    protected void _changePitchMode() {
        put(MidiActionKeys.ACTION_SP_SWITCH_PITCH_TIME, new MidiStrokeAction() {
            @Override
            public void actOnStroke(MidiStroke ms, int data1) {

                if (ms.getData2() >= data2PressedValue) {

                    SoundPlayerPanel sp = getSoundPlayerPanel(data1);
                    // A single press clicks the pitch switch with zero press time. data1 must map
                    // to a player, since sp is used without a null check.
                    sp.b_pitchSwitch.doClick(0);
                }
            }
        });
    }

    protected void _openAndCloseTree() {
        put(MidiActionKeys.ACTION_FA_OPEN_SELECTED_GROUP, new MidiStrokeAction() {
            @Override
            public void actOnStroke(MidiStroke ms, int data1) {

                if (ms.getData2() >= data2PressedValue) {
                    openSelectedFileArchiveGroup();

                }
            }
        });

        put(MidiActionKeys.ACTION_FA_CLOSE_SELECTED_GROUP, new MidiStrokeAction() {
            @Override
            public void actOnStroke(MidiStroke ms, int data1) {

                if (ms.getData2() >= data2PressedValue) {
                    closeSelectedFileArchiveGroup();

                }
            }
        });
    }

    protected void _searchForwardAndOpenTree() {
        put(MidiActionKeys.ACTION_SPECIAL_SEARCH_FORWARD_AND_OPEN_TREE, new MidiStrokeAction() {
            @Override
            public void actOnStroke(MidiStroke ms, int data1) {
                if (consoleMode == 0) {
                    // Composite actions delegate to other entries in am with the same stroke, so
                    // the target's own press check still applies. The target key must already be
                    // registered, because ActionMap.get returns null for unknown keys.
                    MidiStrokeAction a = (MidiStrokeAction) am.get(MidiActionKeys.ACTION_SP_SEARCH_FORWARD);
                    a.actOnStroke(ms, data1);
                } else if (consoleMode == 1) {
                    MidiStrokeAction a = (MidiStrokeAction) am.get(MidiActionKeys.ACTION_FA_OPEN_SELECTED_GROUP);
                    a.actOnStroke(ms, data1);
                } else if (consoleMode == 2) {
                    MidiStrokeAction a = (MidiStrokeAction) am.get(MidiActionKeys.ACTION_PL_LOAD_SELECTED_PLAYLIST_FILE);
                    // In playlist mode, forward always loads into player 2 and backward into
                    // player 1, whatever data1 the stroke carried.
                    a.actOnStroke(ms, 2);
                }
            }
        });
    }

    protected void _searchBackwardAndCloseTree() {
        put(MidiActionKeys.ACTION_SPECIAL_SEARCH_BACKWARD_AND_CLOSE_TREE, new MidiStrokeAction() {
            @Override
            public void actOnStroke(MidiStroke ms, int data1) {
                if (consoleMode == 0) {
                    MidiStrokeAction a = (MidiStrokeAction) am.get(MidiActionKeys.ACTION_SP_SEARCH_BACKWARD);
                    a.actOnStroke(ms, data1);
                } else if (consoleMode == 1) {
                    MidiStrokeAction a = (MidiStrokeAction) am.get(MidiActionKeys.ACTION_FA_CLOSE_SELECTED_GROUP);
                    a.actOnStroke(ms, data1);
                } else if (consoleMode == 2) {
                    MidiStrokeAction a = (MidiStrokeAction) am.get(MidiActionKeys.ACTION_PL_LOAD_SELECTED_PLAYLIST_FILE);
                    a.actOnStroke(ms, 1);
                }
            }
        });
    }

    protected void _loadSelectedPlaylistFile() {
        put(MidiActionKeys.ACTION_PL_LOAD_SELECTED_PLAYLIST_FILE, new MidiStrokeAction() {
            @Override
            public void actOnStroke(MidiStroke ms, int data1) {

                if (ms.getData2() >= data2PressedValue) {
                    loadSelectedPlaylistFile(data1);
                }
            }
        });
    }

    public void loadSelectedPlaylistFile(int data1) {
        SoundPlayerPanel sp = getSoundPlayerPanel(data1);
        sp.loadSelectedPlaylistFile();
    }

    protected void _searchForwardAndAddToPlaylist() {
        put(MidiActionKeys.ACTION_SPECIAL_SEARCH_FORWARD_AND_ADD_FILE_TO_PLAYLIST, new MidiStrokeAction() {
            @Override
            public void actOnStroke(MidiStroke ms, int data1) {
                if (consoleMode == 0) {
                    MidiStrokeAction a = (MidiStrokeAction) am.get(MidiActionKeys.ACTION_SP_SEARCH_FORWARD);
                    a.actOnStroke(ms, data1);
                } else if (consoleMode == 1) {
                    MidiStrokeAction a = (MidiStrokeAction) am.get(MidiActionKeys.ACTION_FA_ADD_TO_PLAYLIST);
                    a.actOnStroke(ms, data1);
                } else if (consoleMode == 2) {
                    MidiStrokeAction a = (MidiStrokeAction) am.get(MidiActionKeys.ACTION_PL_LOAD_SELECTED_PLAYLIST_FILE);
                    a.actOnStroke(ms, data1);
                }
            }
        });
    }

    protected void _searchBackwardAndAddToPlaylist() {
        put(MidiActionKeys.ACTION_SPECIAL_SEARCH_BACKWARD_AND_ADD_FILE_TO_PLAYLIST, new MidiStrokeAction() {
            @Override
            public void actOnStroke(MidiStroke ms, int data1) {
                if (consoleMode == 0) {
                    MidiStrokeAction a = (MidiStrokeAction) am.get(MidiActionKeys.ACTION_SP_SEARCH_BACKWARD);
                    a.actOnStroke(ms, data1);
                } else if (consoleMode == 1) {
                    MidiStrokeAction a = (MidiStrokeAction) am.get(MidiActionKeys.ACTION_FA_ADD_TO_PLAYLIST);
                    // In file-archive mode, backward always adds to player 1, while the forward
                    // variant passes data1 through.
                    a.actOnStroke(ms, 1);
                } else if (consoleMode == 2) {
                    MidiStrokeAction a = (MidiStrokeAction) am.get(MidiActionKeys.ACTION_PL_LOAD_SELECTED_PLAYLIST_FILE);
                    a.actOnStroke(ms, data1);
                }
            }
        });
    }

    protected void _addFileArchiveFileToPlaylist() {
        put(MidiActionKeys.ACTION_FA_ADD_TO_PLAYLIST, new MidiStrokeAction() {
            @Override
            public void actOnStroke(MidiStroke ms, int data1) {
                // No press check, so every stroke on this key loads, whatever its data2.
                loadSelectedSongToPlayer(data1);
            }
        });
    }

    protected void loadSelectedSongToPlayer(final int data1) {
        FileArchivePanel fap = FileArchivePanel.getInstance();

        FileArchiveTablePanel tablePanel = fap.fileArchiveTablePanel;
        SolvaToListTable_AC table = tablePanel.fileArchiveTable;

        final UMFileArchiveFile[] files = table.getSelectedFiles();

        // A null or empty selection does nothing. Only the first selected file is used.
        if (files != null && files.length > 0) {
            final UMFileArchiveFile file = files[0];

            if (file != null) {

                UMSwingUtilities.invokeLater(new Runnable() {
                    private AbstractMidiController controller;

                    {
                        this.controller = AbstractMidiController.this;
                    }

                    @Override
                    public void run() {
                        SoundPlayerPanel sp = controller.getSoundPlayerPanel(data1);
                        PlayListPanel playListPanel = sp.playListPanel;
                        PlayListTable_AC playlistTable = playListPanel.playListTable;

                        // add the file to the player's playlist, then load it into the player
                        playlistTable.addFile(file);

                        sp.loadFile(file);
                        // Refreshes the table only after both the add and the load, so it shows
                        // the final state.
                        playlistTable.updateView(false);
                    }
                });

            }

        }
    }

    protected void _syncBPM() {
        put(MidiActionKeys.ACTION_SP_SYNC_BPM, new SyncBpmAction(this));

    }

    protected void _switchVinylCDMode() {
        put(MidiActionKeys.ACTION_SP_SWITCH_VINYL_CD_MODE, new MidiStrokeAction() {
            @Override
            public void actOnStroke(MidiStroke ms, int data1) {

                if (ms.getData2() >= data2PressedValue) {

                    // Holds the target mode, the inverse of the current preference.
                    boolean switchVinyl = !(SystemPreferences.getInstance().isVinylMode());

                    // Switching to CD mode: end a running scratch on both players first
                    if (!switchVinyl) {

                        SoundPlayerPanel mySoundplayer1 = DualSoundPlayer.getInstance().soundPlayerPanel1;
                        SoundPlayerPanel mySoundplayer2 = DualSoundPlayer.getInstance().soundPlayerPanel2;

                        // Each scratching player is detouched and leaves scratch mode before the
                        // preference flips, so neither stays scratching in CD mode.
                        if (mySoundplayer1.soundplayerScratchMode) {
                            jogwheelDetouched(mySoundplayer1.player.getPlayerID());
                            mySoundplayer1.deactivateScratchMode();
                        }

                        if (mySoundplayer2.soundplayerScratchMode) {
                            jogwheelDetouched(mySoundplayer2.player.getPlayerID());
                            mySoundplayer2.deactivateScratchMode();

                        }

                    }
                    // Set only after scratch mode has ended. The new mode is then sent to both
                    // players' vinyl outputs.
                    SystemPreferences.getInstance().setVinylMode(switchVinyl);

                    sendMidiOut(mo_p1_isVinyl, switchVinyl);
                    sendMidiOut(mo_p2_isVinyl, switchVinyl);

                }

            }
        });
    }

    protected void _changeFocus() {

        put(MidiActionKeys.ACTION_CHANGE_FOCUS, new MidiStrokeAction() {
            @Override
            public void actOnStroke(MidiStroke ms, int data1) {
                Component focused = UMFocusTraversalPolicy.getInstance().getFocusedComponent();
                // Only values strictly above the center move focus forward. 64 itself moves
                // backward, unlike calcJogwheelDirection, which counts 64 as direction 2.
                if (ms.getData2() > data2CenterValue) {
                    focused.transferFocus();
                } else {
                    focused.transferFocusBackward();
                }
                // After focus moves, the row selection of the newly focused component is checked.
                checkRowSelectionOfFocusedComponent();
            }
        });

    }
}
