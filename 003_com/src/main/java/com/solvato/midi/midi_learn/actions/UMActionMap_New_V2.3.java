package com.solvato.midi.midi_learn.actions;

import com.solvato.main.view.BPMTappingResultObject;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.UMFocusTraversalPolicy;
import com.solvato.preferences.SystemPreferences;
import com.solvato.preferences.midi.MidiPreferences;
import com.solvato.target.Target;
import com.solvato.util.UMSwingUtilities;
import com.solvato.waveformcontrol.swing.WaveformView;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.soundplayer.FaderPitch;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC;
import com.solvato.widgets.dualsoundplayer.soundplayer.waitlist.WaitListTable;
import com.solvato.widgets.filearchive.FileArchiveGroupsTree;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.FileArchiveTable;
import com.solvato.widgets.filearchive.previewplayer.PreviewPlayer;
import com.solvato.widgets.filearchive.wishlist.WishListTable;
import com.solvato.widgets.waveform.UMWaveformPanel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.Action;
import javax.swing.Timer;
import javax.swing.tree.TreePath;

public class UMActionMap_New_V2 {
    /**
     * Keyed by player id and shared by all players. The timer callbacks write here.
     */
    static HashMap<Integer, Boolean> fileIsLoadedHashmap = new HashMap<Integer, Boolean>();
    static HashMap<Integer, BPMTappingResultObject> tappingResultObjectHashMap = new HashMap<Integer, BPMTappingResultObject>();


    /**
     * Acts on whatever component has focus. Playlist tables load their selection, archive tables
     * delegate to their panel, and the groups tree toggles the selected group. Any other component
     * does nothing.
     */
    static void loadSelectedFileFromFocusedTableIntoPlayer(final int playerID) {
        Component focusedComponent = UMFocusTraversalPolicy.getInstance().getFocusedComponent();

        //Entweder den selected File für den Player xy in den Speicher schreiben
        if (focusedComponent instanceof PlayListTable_AC) {

            // The wish list handles loading itself.
            if (focusedComponent instanceof WishListTable) {
                ((WishListTable) focusedComponent).loadFileIntoPlayer(playerID, true);
            } else {
                final PlayListTable_AC focusedPlaylisttable = ((PlayListTable_AC) focusedComponent);
                // Player id -1 only re-selects the current file and loads nothing.
                if (playerID == -1) {

                    ((PlayListTable_AC) focusedComponent).selectFile(((PlayListTable_AC) focusedComponent).getSelectedFile());

                } else {
                    final PlayListFile plf = ((PlayListTable_AC) focusedComponent).getSelectedFile();
                    SoundPlayerPanel panel;
                    // The target player is not the active panel of the playlist's owner, so a copy
                    // of the selected file is loaded as a one-element list instead of the table
                    // entry itself.
                    if (focusedPlaylisttable instanceof PlayListTable && ((panel = focusedPlaylisttable.getOwnerPanel().getActivePanel()).player.getPlayerID()) != playerID) {
                        List<PlayListFile> newfiles = new ArrayList<>();
                        PlayListFile plfForLoad = PlayListFile.copyOf(plf);
                        newfiles.add(plfForLoad);

                        SoundPlayerPanel panel1 = DualSoundPlayer.getInstance().getOtherPanel(MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel());

                        // Skips the load when the panel opposite the target already holds this
                        // file.
                        if (!panel1.loadedSoundFile.equals(plf)) {
                            MultiSoundPlayerManager.getInstance().loadSelectedPlaylistFilesIntoPlayer(MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel(), newfiles, plfForLoad);
                        }
                    } else {
                        final SoundPlayerPanel sp1 = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel();
                        // Only wait-list files are checked for already being loaded in another
                        // panel.
                        if (focusedPlaylisttable instanceof WaitListTable) {

                            // The wait-list file is already loaded in a different panel. Loading
                            // it here moves it, and the post task unloads the other panel once the
                            // target holds the file.
                            if (DualSoundPlayer.getInstance().findPanelForFile(plf) != null && !DualSoundPlayer.getInstance().findPanelForFile(plf).equals(sp1)) {

                                boolean interrupt = true;
                                final SoundPlayerPanel sourceSoundPlayerPanel = DualSoundPlayer.getInstance().findPanelForFile(plf);
                                SoundPlayerPanel panel1 = sourceSoundPlayerPanel;
                                // Confirmation is asked only while the source panel is playing. If
                                // the user declines, nothing is loaded.
                                if (panel1.player.isPlaying()) {
                                    interrupt = DualSoundPlayer.getInstance().confirmPanelReplace(sourceSoundPlayerPanel, plf, false);
                                }
                                Runnable postTask = new Runnable() {
                                    @Override
                                    public void run() {
                                        SoundPlayerPanel panel2;
                                        // Runs after the load. The check on sp1's loaded file
                                        // keeps the other panel loaded if the new load did not
                                        // take.
                                        if (!sourceSoundPlayerPanel.equals(sp1) && (panel2 = (sp1)).loadedSoundFile.equals(plf)) {
                                            DualSoundPlayer.getInstance().getOtherPanel(sp1).unload();
                                        }
                                    }
                                };
                                if (interrupt) {
                                    sp1.loadFile(plf, true, postTask);
                                }
                            } else {
                                sp1.loadFile(plf, true);
                            }
                        } else {
                            // Other playlist tables load straight into the target player, with no
                            // duplicate check.
                            getSoundPlayerPanel(playerID).loadFile(plf, true);
                        }
                    }
                }
            }
        }
        if (focusedComponent instanceof FileArchiveTable) {
            ((FileArchiveTable) focusedComponent).fileArchivePanel.loadSelectedFileIntoPlayer(playerID);
        }
        if (focusedComponent instanceof FileArchiveGroupsTree) {
            openOrCloseSelectedFileArchiveGroup();
        }
    }

    static Timer createLoadSelectedPlayListFileTimer(final int playerID) {

        // One-shot, 500 ms. Restarting it before it fires postpones the load, so only the last
        // selection is loaded. The player is marked as loaded only after the action has run.
        Timer loadSelectedPlayListFileTimer = new Timer(500, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ((SimpleAction) getActionByID(UMMIDIActionsEnum_New.ACTION_TABLES_LOAD_SELECTED_FILE_TO_PLAYER.getId())).actionPerformed(playerID);
                fileIsLoadedHashmap.put(playerID, true);
            }
        });
        loadSelectedPlayListFileTimer.setRepeats(false);
        return loadSelectedPlayListFileTimer;
    }


    static void removeSelectedFileFromPlaylistTable() {
        Component focusedComponent = UMFocusTraversalPolicy.getInstance().getFocusedComponent();
        if (focusedComponent instanceof PlayListTable_AC) {
            ((PlayListTable_AC) focusedComponent).removeSelectedFiles(false);
        }
    }

    /**
     * Returns quietly when there is no tree or no selection. The open and close helpers rely on
     * this check.
     */
    static void openOrCloseSelectedFileArchiveGroup() {

        FileArchiveGroupsTree tree = FileArchivePanel.getInstance().getGroupsTree();
        if (tree == null) {
            return;
        }
        TreePath tp = tree.getSelectionPath();
        if (tp == null) {
            return;
        }
        if (tree.isExpanded(tp)) {
            closeSelectedFileArchiveGroup();
        } else {
            openSelectedFileArchiveGroup();
        }
    }

    /**
     * Only reached through openOrCloseSelectedFileArchiveGroup, so tree and selection path are
     * non-null here.
     */
    private static void openSelectedFileArchiveGroup() {

        FileArchiveGroupsTree tree = FileArchivePanel.getInstance().getGroupsTree();
        TreePath tp = tree.getSelectionPath();

        tree.expandPath(tp);
    }

    private static void closeSelectedFileArchiveGroup() {

        FileArchiveGroupsTree tree = FileArchivePanel.getInstance().getGroupsTree();
        TreePath tp = tree.getSelectionPath();

        tree.collapsePath(tp);
    }

    /**
     * Ensures the focused table or tree has a selection, picking the first row or the root when
     * none exists. The tree check runs later, through invokeLater.
     */
    static void checkRowSelectionOfFocusedComponent() {
        final Component focusedComponent = UMFocusTraversalPolicy.getInstance().getFocusedComponent();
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
        // One-shot, 2 s. The BPM is applied only after tapping has paused that long, and each
        // restart pushes it back.
        Timer tappingTimer = new Timer(2000, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {

                // Throws if no tapping result was stored for this player before the timer fired.
                // The result is reset after use so the next tap series starts fresh.
                double bpm = tappingResultObjectHashMap.get(playerID).getBPM();
                // player 5 is the preview player
                if (playerID == 5) {
                    PreviewPlayer.getInstance().saveBpm(bpm);
                } else {
                    SoundPlayerPanel soundPlayerPanel;
                    ((soundPlayerPanel = getSoundPlayerPanel(playerID)).lcd_screen).setBpm(bpm);
                }


                tappingResultObjectHashMap.get(playerID).reset();
            }
        });
        tappingTimer.setInitialDelay(2000);
        tappingTimer.setRepeats(false);
        return tappingTimer;
    }

    private static HashMap<Integer, Timer> jogwheelRotationDetectionNonTouchTimerMap = new HashMap<>();

    private static Timer createJogwheelRotationDetectionNonTouchTimer(final int playerID) {
        // The panel is looked up once, when the timer is created, and the timer is cached per
        // player, so it keeps stopping scratching on that same panel even if the player's panel is
        // later replaced.
        final SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
        final Timer jogwheelScratchTimerTimer = new Timer(0, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {

                sp.stopScratching();

            }
        });
        jogwheelScratchTimerTimer.setDelay(0);
        // Fires once 150 ms after start. The zero repeat delay has no effect because repeating is
        // off.
        jogwheelScratchTimerTimer.setInitialDelay(150);
        jogwheelScratchTimerTimer.setRepeats(false);
        return jogwheelScratchTimerTimer;
    }

    /**
     * One timer per player is created lazily and reused, so restarting it cancels the pending stop
     * instead of stacking timers. Synchronized on the class, like the other timer getters.
     */
    public synchronized static Timer getJogwheelRotationDetectionNonTouchTimer(int playerID) {

        if (jogwheelRotationDetectionNonTouchTimerMap.get(playerID) == null) {
            jogwheelRotationDetectionNonTouchTimerMap.put(playerID, UMActionMap_New_V2.createJogwheelRotationDetectionNonTouchTimer(playerID));
        }
        return jogwheelRotationDetectionNonTouchTimerMap.get(playerID);
    }

    private static HashMap<Integer, Timer> jogwheelPitchTimerMap = new HashMap<>();

    private static synchronized Timer createPitchTimer(final int playerID) {
        final Timer pitchTimer = new Timer(0, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
                FaderPitch f_pitch = sp.f_pitch;

                // The fader value is offset by 100 before it goes to the player, e.g. a fader
                // value of -2.5 becomes 97.5. Pitch slider mode 1 routes it to time stretching,
                // any other mode to pitch.
                double resetValue = f_pitch.getValueDouble() + 100.0;
                if (SystemPreferences.getInstance().sp_getPitchSliderMode(playerID) == 1) {

                    sp.player.setTimeStretching(resetValue);
                } else {
                    sp.player.pitch(resetValue);
                }
            }
        });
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
                // Fires 200 ms after the last restart. It ends the pitch-bend-to-scratch
                // replacement and stops scratching only when the jogwheel is no longer touched.
                MidiPreferences.getInstance().setReplacePitchBendingByScratching(playerID, false);
                MidiPreferences.getInstance().setUsePitchBendLockingTimer(playerID, false);
                if (!MidiPreferences.getInstance().isJogwheelTouched(playerID)) {
                    MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel().stopScratching();
                }
            }
        });
        pitchTimer.setCoalesce(true);
        pitchTimer.setInitialDelay(200);
        pitchTimer.setRepeats(false);
        return pitchTimer;
    }

    private static synchronized Timer createJogwheelRotationDetectionTouchTimer(final int playerID) {
        final Timer pitchTimer = new Timer(0, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {

                // Unlike the pitch-bend lock timer, this always stops scratching, touched or not.
                MidiPreferences.getInstance().setUseJogwheelDetectionTimer(playerID, false);
                MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel().stopScratching();
            }
        });

        pitchTimer.setCoalesce(true);
        pitchTimer.setInitialDelay(200);
        pitchTimer.setRepeats(false);
        return pitchTimer;
    }

    private static HashMap<Integer, Timer> lockPitchBendingTimerMap = new HashMap<>();
    private static HashMap<Integer, Timer> jogwheelRotationDetectionTouchTimerMap = new HashMap<>();

    /**
     * Same lazy per-player caching as the jogwheel timers. Callers restart the shared instance.
     */
    public static synchronized Timer getLockPitchBendingTimerByPlayerID(int playerID) {

        if (lockPitchBendingTimerMap.get(playerID) == null) {
            lockPitchBendingTimerMap.put(playerID, createLockPitchBendingTimer(playerID));
        }
        return lockPitchBendingTimerMap.get(playerID);
    }

    public static synchronized Timer getJogwheelRotationDetectionTouchTimerByPlayerID(int playerID) {

        if (jogwheelRotationDetectionTouchTimerMap.get(playerID) == null) {
            jogwheelRotationDetectionTouchTimerMap.put(playerID, createJogwheelRotationDetectionTouchTimer(playerID));
        }
        return jogwheelRotationDetectionTouchTimerMap.get(playerID);
    }

    public static synchronized Timer getJogwheelPitchTimerByPlayerID(int playerID) {

        if (jogwheelPitchTimerMap.get(playerID) == null) {
            jogwheelPitchTimerMap.put(playerID, createPitchTimer(playerID));
        }
        return jogwheelPitchTimerMap.get(playerID);
    }


    /* ***************  PREVIEW PLAYER TIMERS **************** */
    static Timer createSearchForwardTimer_PP() {
        // Initial delay 0 gives an immediate first click. It keeps clicking every 200 ms until
        // stopped, since repeating is left on.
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

    /**
     * Follows enum declaration order. Ids without a registered action, or whose action is not a
     * SimpleAction, are skipped.
     */
    public static List<SimpleAction> getAllSimpleActionsByTarget(Target target) {
        List<SimpleAction> actions = new ArrayList<>();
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
        if (obj.waveformComponent != null) {
            waveformController = (WaveformView) UMWaveformPanel.getInstance().waveformComponent.waveformPanel.getWaveformController(playerID);
        }
        long[] beatRange = null;
        if (waveformController != null) {
            // Takes the span between the first two entries. Fewer than two entries, or no waveform
            // controller, falls back to the BPM.
            beatRange = waveformController.getBeatRange(1.0);
        }
        if (beatRange != null && beatRange.length >= 2) {
            diff = beatRange[1] - beatRange[0];
        } else {
            SoundPlayerPanel sp = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel();
            double div = sp.lcd_screen.getBpm();
            // Fallback of milliseconds per beat from the displayed BPM, e.g. 120 BPM gives 500. A
            // BPM of 0 divides to Infinity, which the cast turns into Long.MAX_VALUE.
            diff = (long) (60000d / div);
        }
        return diff;
    }

    private static SimpleAction _createLoadOrSaveCuePointAction(final int cueNo, String actionID) {
        SimpleAction o = new SimpleAction(actionID) {
            @Override
            public void actionPerformed(int playerID) {
                SoundPlayerPanel soundPlayerPanel;
                boolean cueLoaded;
                // no cue point stored yet: save the current position instead
                if (!(cueLoaded = (soundPlayerPanel = getSoundPlayerPanel(playerID)).loadCuePoint(cueNo, false))) {
                    SimpleAction action = null;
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
                boolean loadLoopRange;
                // Loads the stored loop range, and only when that fails saves the current one into
                // this slot.
                if (!(loadLoopRange = UMActionMap_New_V2.loadLoopRange(playerID, loopNumber))) {
                    UMActionMap_New_V2.saveLoopRange(playerID, loopNumber);
                }
            }
        };
        return o;
    }


}
