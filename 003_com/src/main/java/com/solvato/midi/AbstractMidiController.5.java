package com.solvato.midi;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.UMFocusTraversalPolicy;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.PreviewPlayerEventObject;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.soundplayer.FaderPitchConfig;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerToggleButton;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchiveGroupsTree;
import com.solvato.widgets.filearchive.FileArchiveTable;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.filearchive.previewplayer.PreviewPlayer;
import com.solvato.widgets.filearchive.previewplayer.PreviewPlayerVolumeFader;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.video.VideoMixPreviewWidget;
import java.awt.Component;
import java.util.HashMap;
import java.util.Map;
import java.util.prefs.PreferenceChangeListener;
import javax.swing.Action;
import javax.swing.ActionMap;

public abstract class AbstractMidiController implements PlayerListener, PreferenceChangeListener {

    /**
     * Static, so it is shared by all controller instances. It is created lazily in
     * setJogwheelMode.
     */
    public static Map<Integer, Integer> jogwheelMode;

    public MidiStroke mo_p1_isVinyl = null;
    public MidiStroke mo_p2_isVinyl = null;
    public ActionMap am;

    /**
     * The pressed, center and maximum values are instance fields, so a controller can change them.
     * The handlers compare against these fields rather than against literals.
     */
    public int data2PressedValue = 127;     //Value of active Button
    public int data2CenterValue = 64;       //Center value of rotary controls (binary-offset)
    public int data2MaxValue = 127;         //Max Value of faders

    /**
     * If the focused playlist, archive table or group tree has no selection, its first row (or the
     * root) is selected. Any other focused component is left alone.
     */
    public void checkRowSelectionOfFocusedComponent() {
        final Component focusedComponent = UMFocusTraversalPolicy.getInstance().getFocusedComponent();
        if (focusedComponent instanceof PlayListTable_AC) {
            // The selection check runs when the queued runnable executes, not at the time of this
            // call, so it sees the selection as it is then.
            UMSwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    if (((PlayListTable_AC) focusedComponent).getSelectedRow() < 0) {
                        ((PlayListTable_AC) focusedComponent).selectFirstRow();
                    }
                }
            });
        } else if (focusedComponent instanceof FileArchiveTable) {
            UMSwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    if (((FileArchiveTable) focusedComponent).getSelectedRow() < 0) {
                        ((FileArchiveTable) focusedComponent).selectFirstRow();
                    }
                }
            });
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

    protected void _setFocusPrevious() {
        put(MidiActionIds.ACTION_FOCUS_PREVIOUS,
                new MidiStrokeAction() {
                    @Override
                    public void actOnStroke(MidiStroke ms, int playerID) {
                        int data2 = ms.getData2();
                        // Only presses act; values below data2PressedValue, such as a release, are
                        // ignored.
                        if (data2 >= data2PressedValue) {
                            // The stroke is changed in place before it is forwarded. The shared
                            // change-focus action receives data2 0 from here and data2MaxValue
                            // from focus-next, so this value is the only difference between the
                            // two directions.
                            ms.setMidiValues(ms.getShortMessage().getChannel(), ms.getComand(), ms.getData1(), 0);
                            MidiStrokeAction focusAction;
                            if ((focusAction = (MidiStrokeAction) getActionMap().get(MidiActionIds.ACTION_CHANGE_FOCUS)) != null) {
                                focusAction.actOnStroke(ms, playerID);
                            }
                        }
                    }
                });
    }

    protected void _setFocusNext() {
        put(MidiActionIds.ACTION_FOCUS_NEXT,
                new MidiStrokeAction() {
                    @Override
                    public void actOnStroke(MidiStroke ms, int playerID) {
                        int data2 = ms.getData2();
                        if (data2 >= data2PressedValue) {
                            // Mirror of focus-previous: the forwarded data2 is data2MaxValue
                            // instead of 0.
                            ms.setMidiValues(ms.getShortMessage().getChannel(), ms.getComand(), ms.getData1(), data2MaxValue);
                            MidiStrokeAction focusAction;
                            if ((focusAction = (MidiStrokeAction) getActionMap().get(MidiActionIds.ACTION_CHANGE_FOCUS)) != null) {
                                focusAction.actOnStroke(ms, playerID);
                            }
                        }
                    }
                });
    }
    /**
     * Only index 0 of each array is read here.
     */
    javax.swing.Timer[] selectNextRowTimer;
    javax.swing.Timer[] selectPreviousRowTimer;

    public boolean moveFileLocked = true;

    protected void _selectNextRowInFocusedComponent_SingleFire() {
        put(MidiActionIds.ACTION_PL_SELECT_NEXT_ROW_IN_FOCUSED_COMPONENT, new MidiStrokeAction() {
            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                int data2 = ms.getData2();
                if (data2 >= data2PressedValue) {
                    // moveFileLocked starts as true, so rows are selected until the move action
                    // unlocks it. Next passes false to moveSelectedFileInPlaylist and previous
                    // passes true.
                    if (moveFileLocked) {
                        selectNextRow();
                    } else {
                    // File bewegen
                        moveSelectedFileInPlaylist(false);
                    }
                } 
            }
        });
    }

    protected void _selectNextRowInFocusedComponent_MultiFire() {
        put(MidiActionIds.ACTION_PL_SELECT_NEXT_ROW_IN_FOCUSED_COMPONENT_MULTI_FIRE, new MidiStrokeAction() {
            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                final int data2 = ms.getData2();
                // In locked mode a press starts the repeat timer and any lower value stops it. A
                // repeated press does not restart a running timer. If the timer at index 0 is
                // null, locked-mode input is ignored.
                if (moveFileLocked) {
                    if (selectNextRowTimer[0] != null) {
                        if (data2 >= data2PressedValue) {
                            if (!selectNextRowTimer[0].isRunning()) {
                                selectNextRowTimer[0].start();
                            }
                        } else {
                            if (selectNextRowTimer[0].isRunning()) {
                                selectNextRowTimer[0].stop();
                            }
                        }
                    }
                } else {
                    // File bewegen
                    moveSelectedFileInPlaylist(false);
                }
            }
        });
    }

    protected void _selectPreviousRowInFocusedComponent_SingleFire() {
        put(MidiActionIds.ACTION_PL_SELECT_PREVIOUS_ROW_IN_FOCUSED_COMPONENT, new MidiStrokeAction() {
            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                int data2 = ms.getData2();
                if (data2 >= data2PressedValue) {
                    if (moveFileLocked) {
                        selectPreviousRow();
                    } else {
                        moveSelectedFileInPlaylist(true);
                    }
                } 
            }
        });
    }

    protected void _selectPreviousRowInFocusedComponent_MultiFire() {
        put(MidiActionIds.ACTION_PL_SELECT_PREVIOUS_ROW_IN_FOCUSED_COMPONENT_MULTI_FIRE, new MidiStrokeAction() {
            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                final int data2 = ms.getData2();
                if (moveFileLocked) {
                    if (selectPreviousRowTimer[0] != null) {
                        if (data2 >= data2PressedValue) {
                            if (!selectPreviousRowTimer[0].isRunning()) {
                                selectPreviousRowTimer[0].start();
                            }
                        } else {
                            if (selectPreviousRowTimer[0].isRunning()) {
                                selectPreviousRowTimer[0].stop();
                            }
                        }
                    } 
                }else {
                    // File bewegen
                    moveSelectedFileInPlaylist(true);
                }
            }
        });
    }

    protected void _moveSelectedFileInPlaylist() {
        put(MidiActionIds.ACTION_PL_MOVE_SELECTED_FILES_IN_PLAYLIST, new MidiStrokeAction() {
            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                // Only a value of exactly data2MaxValue unlocks file moving; every lower value,
                // including a release at 0, locks it again. With the defaults, 127 unlocks and 0
                // to 126 lock.
                moveFileLocked = ms.getData2() < data2MaxValue;
            }
        });
    }

    protected void _changeRowInFocusedComponent() {
        put(MidiActionIds.ACTION_PL_CHANGE_ROW_IN_FOCUSED_COMPONENT, new MidiStrokeAction() {
            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                // Binary-offset rotary input: values above data2CenterValue select the next row,
                // and values at or below it, including exactly 64, select the previous row. data2
                // is overwritten with data2MaxValue so that the forwarded single-fire action sees
                // a press. This only holds while data2MaxValue is at least data2PressedValue. The
                // target actions must already be registered in am.
                if (ms.getData2() > data2CenterValue) {
                    ms.setData2(data2MaxValue);
                    ((MidiStrokeAction) am.get(MidiActionIds.ACTION_PL_SELECT_NEXT_ROW_IN_FOCUSED_COMPONENT)).actOnStroke(ms, playerID);
                } else {
                    ms.setData2(data2MaxValue);
                    ((MidiStrokeAction) am.get(MidiActionIds.ACTION_PL_SELECT_PREVIOUS_ROW_IN_FOCUSED_COMPONENT)).actOnStroke(ms, playerID);
                }
            }
        });
    }

    protected void _changeRowInFocusedComponent_MultiFire() {
        put(MidiActionIds.ACTION_PL_CHANGE_ROW_IN_FOCUSED_COMPONENT_MULTI_FIRE, new MidiStrokeAction() {
            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                // Behaves the same as the non-multi-fire variant and forwards to the single-fire
                // actions, not to the timer-driven ones.
                if (ms.getData2() > data2CenterValue) {
                    ms.setData2(data2MaxValue);
                    ((MidiStrokeAction) am.get(MidiActionIds.ACTION_PL_SELECT_NEXT_ROW_IN_FOCUSED_COMPONENT)).actOnStroke(ms, playerID);
                } else {
                    ms.setData2(data2MaxValue);
                    ((MidiStrokeAction) am.get(MidiActionIds.ACTION_PL_SELECT_PREVIOUS_ROW_IN_FOCUSED_COMPONENT)).actOnStroke(ms, playerID);
                }
            }
        });
    }

    protected void _previewPlayer() {
        put(MidiActionIds.ACTION_PL_PREVIEWPLAYER, new MidiStrokeAction() {
            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                int data2 = ms.getData2();
                if (data2 >= data2PressedValue) {
                    Component focusedComponent = UMFocusTraversalPolicy.getInstance().getFocusedComponent();
                    if (focusedComponent instanceof PlayListTable_AC) {
                        // Takes the first selected file, so at least one row must be selected or
                        // the array access fails. Only the first file is previewed.
                        PlayListFile plf = ((PlayListTable_AC) focusedComponent).getSelectedPlayListFiles()[0];
                        SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(24,
                                new PreviewPlayerEventObject(plf, (PlayListTable_AC) focusedComponent, ((PlayListTable_AC) focusedComponent).getRowFromFile(plf))));
                    }
                    // The focused component can be at most one of these types, so at most one
                    // event is fired.
                    if (focusedComponent instanceof FileArchiveTable) {
                        UMFileArchiveFile umfaf = ((FileArchiveTable) focusedComponent).getSelectedFiles()[0];
                        SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(24,
                                new PreviewPlayerEventObject(umfaf, (FileArchiveTable) focusedComponent, ((FileArchiveTable) focusedComponent).getRowFromFile(umfaf))));
                    }
                }
            }
        });
    }

    protected void _previewPlayerVolume() {
        Action pPLVolume = new MidiStrokeAction() {
            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                PreviewPlayer previewPlayer = PreviewPlayer.getInstance();
                PreviewPlayerVolumeFader f = previewPlayer.volumeFader;
                // The 0..data2MaxValue range is scaled onto the fader range, multiplying first so
                // integer division loses as little as possible. For example, with a maximum of
                // 100: 64 * 100 / 127 = 50, and 127 gives 100.
                int tick = ms.getData2() * f.getMaximum() / data2MaxValue;
                f.setValue(tick, false);
            }
        };
        put(MidiActionIds.ACTION_PL_PREVIEWPLAYER_VOLUME, pPLVolume);
    }

    protected void _videoCrossfader() {
        Action p_crossfader = new MidiStrokeAction() {
            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                if (SystemPreferences.getInstance().isSolvaToProEntertain()) {
                    WidgetManager wm = WidgetManager.getInstance();
                    VideoMixPreviewWidget vmpw = wm.videoMixPreviewWidget;
                    VideoMixPreviewWidget.VideoMixCrossfader cf = VideoMixPreviewWidget.getCrossfader();
                    // Same scaling as the preview volume. It only takes effect when
                    // isSolvaToProEntertain() is true; otherwise the message is dropped.
                    int tick = ms.getData2() * cf.getMaximum() / data2MaxValue;
                    cf.setValue(tick, false);
                }
            }
        };
        put(MidiActionIds.ACTION_VIDEO_CROSSFADER, p_crossfader);
    }

    private void actionSwitchSingleTracks() {
        Action actionSwitchSwingleTracks = new MidiStrokeAction() {
            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                SoundPlayerPanel soundPlayerPanelById = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel();
                PlayListPanel playListPanel = soundPlayerPanelById.playListPanel;

                SoundPlayerToggleButton b_singleTracks = playListPanel.b_singleTracks;
                b_singleTracks.toggle();
            }
        };
        am.put(MidiActionIds.ACTION_SP_SWITCH_SINGLE_TRACK, actionSwitchSwingleTracks);
    }

    protected void _loadCuePoint() {
        // CUE Point 1
        Action actionLoadOrSaveCuePointNo1 = new MidiStrokeAction() {
            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                // No data2 check here, so each incoming message for this action loads or saves.
                // Action numbers 1 to 6 map to cue indices 0 to 5.
                _loadOrSaveCuePoint(playerID, 0);
            }
        };
        am.put(MidiActionIds.ACTION_SP_LOAD_CUEPOINT_1, actionLoadOrSaveCuePointNo1);

        // CUE Point 2
        Action actionLoadOrSaveCuePointNo2 = new MidiStrokeAction() {
            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                _loadOrSaveCuePoint(playerID, 1);
            }
        };
        am.put(MidiActionIds.ACTION_SP_LOAD_CUEPOINT_2, actionLoadOrSaveCuePointNo2);

        // CUE Point 3
        Action actionLoadOrSaveCuePointNo3 = new MidiStrokeAction() {
            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                _loadOrSaveCuePoint(playerID, 2);
            }
        };
        am.put(MidiActionIds.ACTION_SP_LOAD_CUEPOINT_3, actionLoadOrSaveCuePointNo3);

        // CUE Point 4
        Action actionLoadOrSaveCuePointNo4 = new MidiStrokeAction() {
            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                _loadOrSaveCuePoint(playerID, 3);
            }
        };
        am.put(MidiActionIds.ACTION_SP_LOAD_CUEPOINT_4, actionLoadOrSaveCuePointNo4);

        // CUE Point 5
        Action actionLoadOrSaveCuePointNo5 = new MidiStrokeAction() {
            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                _loadOrSaveCuePoint(playerID, 4);
            }
        };
        am.put(MidiActionIds.ACTION_SP_LOAD_CUEPOINT_5, actionLoadOrSaveCuePointNo5);

        // CUE Point 6
        Action actionLoadOrSaveCuePointNo6 = new MidiStrokeAction() {
            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                _loadOrSaveCuePoint(playerID, 5);
            }
        };
        am.put(MidiActionIds.ACTION_SP_LOAD_CUEPOINT_6, actionLoadOrSaveCuePointNo6);

    }

    protected void _loadLoopRange() {
        // LoopRange 1
        Action actionLoadOrSaveLoopRange1 = new MidiStrokeAction() {
            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                // Action numbers 1 and 2 map to loop range indices 0 and 1.
                loadOrSaveLoopRange(playerID, 0);
            }
        };
        am.put(MidiActionIds.ACTION_SP_LOAD_OR_SAVE_LOOPRANGE_1, actionLoadOrSaveLoopRange1);

        // LoopRange 2
        Action actionLoadOrSaveLoopRange2 = new MidiStrokeAction() {
            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                loadOrSaveLoopRange(playerID, 1);
            }
        };
        am.put(MidiActionIds.ACTION_SP_LOAD_OR_SAVE_LOOPRANGE_2, actionLoadOrSaveLoopRange2);

    }

    /**
     * Only loads: it returns without effect when there is no panel, no loaded file, or no stored
     * range under this index.
     */
    void loadOrSaveLoopRange(int playerID, int loopRangeNo) {
        SoundPlayerPanel soundPlayerPanelById = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel();
        if (soundPlayerPanelById == null) {
            return;
        }
        PlayListFile loadedSoundFile = soundPlayerPanelById.loadedSoundFile;
        if (loadedSoundFile != null) {
            Map loopRanges = FileArchive.getInstance().getLoopRanges(soundPlayerPanelById.loadedSoundFile);
            // The int index is autoboxed, so the map has to be keyed by Integer for the lookup to
            // hit.
            long[] loopRange = (long[]) loopRanges.get(loopRangeNo);
            if (loopRange != null) {
                soundPlayerPanelById.loadLoopRange(loopRange);
            }
        }
    }

    /**
     * Speichert Loop
     *
     * @param number loop number; a negative number clears the loop selection
     * @param soundPlayerPanel
     * @param fileArchiveFile
     */
    private void saveLoopRange(int number, SoundPlayerPanel soundPlayerPanel, UMFileArchiveFile fileArchiveFile) {
        long loopStartPos = soundPlayerPanel.soundPlayer.getLoopIn();
        long loopEndPos = soundPlayerPanel.soundPlayer.getLoopOut();
        // Clearing deselects only one button, and b_loopBeat takes precedence over b_loopOut. The
        // loop positions are read even when clearing.
        if (number < 0) {
            // Loop Auswahl löschen
            if (soundPlayerPanel.b_loopBeat.isSelected()) {
                soundPlayerPanel.b_loopBeat.setSelected(false);
            } else if (soundPlayerPanel.b_loopOut.isSelected()) {
                soundPlayerPanel.b_loopOut.setSelected(false);
            }
        } else {
            // Loop speichern
            FileArchive.getInstance().setLoopRange(fileArchiveFile, number, loopStartPos, loopEndPos);
        }
        // The event is fired for both saving and clearing, and it carries the given number,
        // including a negative one.
        SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(soundPlayerPanel, 34, number, fileArchiveFile));
    }

    /**
     * Save mode is one-shot. After one cue point is saved, it is switched off, so the next trigger
     * loads again.
     */
    protected void _loadOrSaveCuePoint(int playerID, int cp) {
        SoundPlayerPanel sp = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel();
        if (SystemPreferences.getInstance().sp_isCueSaveModeEnabled(playerID)) {
            sp.saveCuePoint(cp);
            SystemPreferences.getInstance().sp_setCueSaveModeEnabled(playerID, false);
        } else {
            sp.loadCuePoint(cp, false);
        }
    }

    private void actionSwitchJogMode() {
        Action actionNormalAutoCue = new MidiStrokeAction() {
            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                // Press only, so the release does not toggle the mode back.
                if (ms.getData2() >= data2PressedValue) {
                    // The jog mode toggles between 0 and 2, and any other stored mode falls back
                    // to 0.
                    int jwMode = getJogwheelMode(playerID);
                    switch (jwMode) {
                        case 0:
                            jwMode = 2;
                            break;
                        case 2:
                            jwMode = 0;
                            break;
                        default:
                            jwMode = 0;
                            break;
                    }
                    setJogwheelMode(jwMode, playerID);
                    // Player 1 drives mo_p1_isVinyl, and every other player ID drives
                    // mo_p2_isVinyl. The flag sent is true exactly when the new mode is 2.
                    if (playerID == 1) {
                        sendMidiOut(mo_p1_isVinyl, getJogwheelMode(playerID) == 2);
                    } else {
                        sendMidiOut(mo_p2_isVinyl, getJogwheelMode(playerID) == 2);
                    }
                }
            }
        };
        put(MidiActionIds.ACTION_MIDI_JOG_MODE, actionNormalAutoCue);
    }

    public static void setJogwheelMode(int jwMode, int playerID) {
        if (jogwheelMode == null) {
            jogwheelMode = new HashMap<Integer, Integer>();
        }
        jogwheelMode.put(playerID, jwMode);
    }

    /**
     * Player ID -1 is read as player 1. The map must first have been created by setJogwheelMode,
     * and the requested player must have an entry, or unboxing the result throws.
     */
    public static int getJogwheelMode(int playerID) {
        if (playerID == -1) {
            return jogwheelMode.get(1);
        }
        return jogwheelMode.get(playerID);
    }

    protected void _pflMix() {

        Action pflMixAction = new MidiStrokeAction() {
            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                int data2 = ms.getData2();
                // The two PFL faders move in opposite directions. data2 0 gives player 1 127 and
                // player 2 0, and data2 64 gives 63 and 64. The literal 127 is used here, not
                // data2MaxValue.
                MixerPanel.getInstance().mixerPlayer1.getPflFader().setValueMidi(127 - data2);
                MixerPanel.getInstance().mixerPlayer2.getPflFader().setValueMidi(data2);
            }
        };
        put(MidiActionIds.ACTION_MIXER_PFL_MIX, pflMixAction);
    }

    public void _useNextPitchRange() {

        // Step Pitch Range
        Action stepPitchRangeAction = new MidiStrokeAction() {
            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                // Press only, so one button press steps the range exactly once.
                if (ms.getData2() >= data2PressedValue) {
                    FaderPitchConfig.getInstanceFor(playerID).stepRangeUp(true, true);
                }
            }
        };
        put(MidiActionIds.ACTION_SP_USE_NEXT_PITCHRANGE, stepPitchRangeAction);

    }

    public void _usePreviousPitchRange() {

        // Step Pitch Range
        Action stepDownPitchRangeAction = new MidiStrokeAction() {
            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                if (ms.getData2() >= data2PressedValue) {
                    FaderPitchConfig.getInstanceFor(playerID).stepRangeDown(true, true);
                }
            }
        };
        put(MidiActionIds.ACTION_SP_USE_PREVIOUS_PITCHRANGE, stepDownPitchRangeAction);

    }
}
