package com.solvato.midi.midi_learn.actions;

import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.UMFocusTraversalPolicy;
import com.solvato.model.JogwheelController;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMSwingUtilities;
import com.solvato.waveformcontrol.core.LoopRange;
import com.solvato.widgets.dualsoundplayer.events.CuePointDeletedEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC;
import com.solvato.widgets.dualsoundplayer.soundplayer.waitlist.WaitListPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.waitlist.WaitListTable;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchiveGroupsTree;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.FileArchiveTable;
import com.solvato.widgets.filearchive.FileArchiveTablePanel;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.filearchive.wishlist.WishListTable;
import com.solvato.widgets.mixer.ChannelMixerLeft;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.ui.UMToggleButton;
import com.solvato.widgets.waitlist.WaitListWidget;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.Action;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.jaudiotagger.audio.ogg.util.OggPageHeader;

public class UMActionMap_New_V2 {
    /**
     * Holds one controller per player ID, created on the first request and reused afterwards.
     */
    private static HashMap<Integer, JogwheelController> scratchManagers = new HashMap();

    private static JogwheelController getScratchManager(int playerID) {
        if (scratchManagers.containsKey(playerID)) {
            return scratchManagers.get(playerID);
        }
        // Both jogwheel-move callbacks are left empty in this controller.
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
     * The slot number is fixed into the action, and the player ID comes with each trigger.
     */
    private static Action _deleteLoopRange(final int loopNumber, String actionID) {
        SimpleAction action;
        return action = new SimpleAction(actionID) {
            public void actionPerformed(int playerID) {
                UMActionMap_New_V2.deleteLoopRange(playerID, loopNumber);
            }
        };
    }

    private static Action _saveLoopRange(final int loopNumber, String actionID) {
        SimpleAction action;
        return action = new SimpleAction(actionID) {
            public void actionPerformed(int playerID) {
                UMActionMap_New_V2.saveLoopRange(playerID, loopNumber);
            }
        };
    }

    /**
     * Loading is deferred to the event thread, while the save and delete loop actions run on
     * whichever thread triggers them.
     */
    private static Action _loadLoopRange(final int loopNumber, String actionID) {
        SimpleAction action;
        return action = new SimpleAction(actionID) {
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
     * The panel and its loaded file are looked up when the event thread runs the task, not when
     * the action fires. A file loaded in between is the one that loses the cue point.
     */
    private static Action _createDeleteCuePointAction(final int cueNo, String actionID) {
        SimpleAction action;
        return action = new SimpleAction(actionID) {

            public void actionPerformed(final int playerID) {
                SwingUtilities.invokeLater(() -> {
                    SoundPlayerPanel soundPlayerPanel;
                    getSoundPlayerPanel(playerID).deleteCuePoint((soundPlayerPanel = getSoundPlayerPanel(playerID)).loadedSoundFile, cueNo);
                });
            }
        };
    }

    /**
     * Saving runs directly on the calling thread and is not deferred like deletion.
     */
    private static Action _createSaveCuePointAction(final int cueNo, String actionID) {
        SimpleAction action;
        return action = new SimpleAction(actionID) {
            public void actionPerformed(int playerID) {
                getSoundPlayerPanel(playerID).saveCuePoint(cueNo);
            }
        };
    }

    private static Action _createLoadCuePointAction(final int cueNo, String actionID) {
        LoadCuePointAction action;
        return action = new LoadCuePointAction(actionID, cueNo);
    }

    // Simulates a mouse release (502) on the sampler slot button
    static void _samplerSlotOff(final UMToggleButton b) {
        UMSwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // The arguments mean no modifiers, position (1, 1), click count 1, no popup
                // trigger and button 1. The event goes straight to processMouseEvent on the event
                // thread, bypassing the event queue.
                MouseEvent me = new MouseEvent(b, 502, System.currentTimeMillis(), 0, 1, 1, 1, false, 1);
                b.processMouseEvent(me);
            }
        });
    }

    // Simulates a mouse press (501) on the sampler slot button
    static void _samplerSlotOn(final UMToggleButton b) {
        UMSwingUtilities.invokeLater(new Runnable() {
            public void run() {
                MouseEvent me = new MouseEvent(b, 501, System.currentTimeMillis(), 0, 1, 1, 1, false, 1);
                b.processMouseEvent(me);
            }
        });
    }

    public static SoundPlayerPanel getSoundPlayerPanel(int playerID) {
        return MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel();
    }

    static ChannelMixerLeft getMixerChannel(int playerID) {
        MixerPanel panel;
        // IDs 1 to 3 select their own channel. Every other value, including 0 and negatives, gets
        // mixerPlayer4.
        return playerID == 1 ? (panel = MixerPanel.getInstance()).mixerPlayer1 : (playerID == 2 ? (panel = MixerPanel.getInstance()).mixerPlayer2 : (playerID == 3 ? (panel = MixerPanel.getInstance()).mixerPlayer3 : (panel = MixerPanel.getInstance()).mixerPlayer4));
    }

    /**
     * This value is shared by every player and by both directions; the backward timer passes it
     * negated.
     */
    static float searchDistance = 3.0F;

    /**
     * An initial delay of 0 makes the first step happen at start. With repeats on it then steps
     * every 200 ms: held for one second it gives about 5 steps of 3.0, a move of 15.0. With
     * repeats off it is a single step.
     */
    static Timer createSearchForwardTimer(final int playerID, boolean repeats) {
        Timer searchForwardTimer;
        (searchForwardTimer = new Timer(200, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                SoundPlayerPanel soundPlayerPanel;
                (soundPlayerPanel = getSoundPlayerPanel(playerID)).bar_search.moveBy(searchDistance);
            }
        })).setInitialDelay(0);
        searchForwardTimer.setRepeats(repeats);
        return searchForwardTimer;
    }

    static Timer createSearchBackwardTimer(final int playerID, boolean repeats) {
        Timer searchBackwardTimer;
        (searchBackwardTimer = new Timer(200, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                SoundPlayerPanel soundPlayerPanel;
                (soundPlayerPanel = getSoundPlayerPanel(playerID)).bar_search.moveBy(-searchDistance);
            }
        })).setInitialDelay(0);
        searchBackwardTimer.setRepeats(repeats);
        return searchBackwardTimer;
    }

    /**
     * Unlike the search timers, the frame-search timers keep the Timer default initial delay,
     * which equals the 200 ms delay. The first frame step therefore comes 200 ms after start.
     */
    static Timer createFrameSearchBackwardTimer(final int playerID) {
        Timer frameSearchBackwardTimer;
        (frameSearchBackwardTimer = new Timer(200, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                SoundPlayerPanel soundPlayerPanel;
                (soundPlayerPanel = getSoundPlayerPanel(playerID)).b_frameSearchBackward.performAction();
            }
        })).setRepeats(true);
        return frameSearchBackwardTimer;
    }

    static Timer createFrameSearchForwardTimer(final int playerID) {
        Timer frameSearchForwardTimer;
        (frameSearchForwardTimer = new Timer(200, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                SoundPlayerPanel soundPlayerPanel;
                (soundPlayerPanel = getSoundPlayerPanel(playerID)).b_frameSearchForward.performAction();
            }
        })).setRepeats(true);
        return frameSearchForwardTimer;
    }

    // A stored range of {-1, -1} marks a deleted loop slot
    private static long[] getLoopFromFile(int playerID, int loopNumber) {
        // Stays null when no file is loaded or the slot has no entry.
        long[] lPoint = null;
        SoundPlayerPanel soundPlayerPanel = getSoundPlayerPanel(playerID);
        SoundPlayerPanel soundPlayerPanel1 = soundPlayerPanel;
        SoundPlayerPanel panel = soundPlayerPanel;
        PlayListFile loadedSoundFile;
        if ((loadedSoundFile = soundPlayerPanel.loadedSoundFile) != null) {
            FileArchive archive = FileArchive.getInstance();
            SoundPlayerPanel panel1 = soundPlayerPanel1;
            Map map;
            // Only a pair with both ends at -1 counts as deleted. A pair with just one end at -1
            // is still returned as a loop.
            if ((lPoint = (long[])(map = archive.getLoopRanges(soundPlayerPanel1.loadedSoundFile)).get(loopNumber)) != null && lPoint[0] == -1L && lPoint[1] == -1L) {
                lPoint = null;
            }
        }

        return lPoint;
    }

    static void deleteLoopRange(int playerID, int loopNumber) {
        SoundPlayerPanel soundPlayerPanel = getSoundPlayerPanel(playerID);
        SoundPlayerPanel soundPlayerPanel1 = soundPlayerPanel;
        SoundPlayerPanel panel = soundPlayerPanel;
        UMFileArchiveFile fileArchiveFile;
        if ((fileArchiveFile = soundPlayerPanel.loadedSoundFile) != null) {
            // Deleting writes the {-1, -1} marker instead of removing the entry, so
            // getLoopFromFile later reports the slot as empty. It fires event type 34, the same
            // type saveLoopRange fires.
            FileArchive.getInstance().setLoopRange(fileArchiveFile, loopNumber, -1L, -1L);
            SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(soundPlayerPanel1, 34, Integer.valueOf(loopNumber), fileArchiveFile));
        }

    }

    static void saveLoopRange(int playerID, int loopNumber) {
        SoundPlayerPanel soundPlayerPanel = getSoundPlayerPanel(playerID);
        SoundPlayerPanel soundPlayerPanel1 = soundPlayerPanel;
        SoundPlayerPanel panel = soundPlayerPanel;
        UMFileArchiveFile fileArchiveFile;
        if ((fileArchiveFile = soundPlayerPanel.loadedSoundFile) != null) {
            saveLoopRange(loopNumber, soundPlayerPanel1, fileArchiveFile);
        }

    }

    // A negative slot number releases the active loop instead of storing it
    private static void saveLoopRange(int number, SoundPlayerPanel soundPlayerPanel, UMFileArchiveFile fileArchiveFile) {
        SoundPlayerPanel panel = soundPlayerPanel;
        long loopIn = soundPlayerPanel.audioPlayer.getLoopIn();
        SoundPlayerPanel panel1 = soundPlayerPanel;
        long loopOut = soundPlayerPanel.audioPlayer.getLoopOut();
        // The loop points above are read even on this path, though only the storing branch uses
        // them. On release just one button is cleared: the beat loop when it is on, otherwise
        // loop-out.
        if (number < 0) {
            SoundPlayerPanel panel2 = soundPlayerPanel;
            if (soundPlayerPanel.b_loopBeat.isSelected()) {
                SoundPlayerPanel panel3 = soundPlayerPanel;
                soundPlayerPanel.b_loopBeat.setSelected(false);
            } else {
                SoundPlayerPanel panel3 = soundPlayerPanel;
                if (soundPlayerPanel.b_loopOut.isSelected()) {
                    SoundPlayerPanel panel4 = soundPlayerPanel;
                    soundPlayerPanel.b_loopOut.setSelected(false);
                }
            }
        } else {
            // The player's current loop points are stored as they are, with no check of their
            // values.
            FileArchive.getInstance().setLoopRange(fileArchiveFile, number, loopIn, loopOut);
        }

        // This fires in both branches, so listeners also receive the negative number after a
        // release.
        SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(soundPlayerPanel, 34, Integer.valueOf(number), fileArchiveFile));
    }

    /**
     * Returns true only when a stored, non-deleted loop was applied. It returns false when no file
     * is loaded or the slot is empty.
     */
    static boolean loadLoopRange(int playerID, int loopNumber) {
        long[] lPoint;
        if ((lPoint = getLoopFromFile(playerID, loopNumber)) != null) {
            getSoundPlayerPanel(playerID).setLoopRange(lPoint);
            return true;
        }
        return false;
    }

    /**
     * The range is set before the beat-loop button is selected, so it is in place when the button
     * turns on. Both steps run later on the event thread.
     */
    static void loop(final int playerID, final LoopRange loopRange) {
        UMSwingUtilities.invokeLater(new Runnable() {
            public void run() {
                SoundPlayerPanel soundPlayerPanel;
                (soundPlayerPanel = getSoundPlayerPanel(playerID)).b_loopBeat.setLoopRange(loopRange);
                soundPlayerPanel = getSoundPlayerPanel(playerID);
                soundPlayerPanel.b_loopBeat.setSelected(true);
            }
        });
    }

    /**
     * The player's active cue point is cleared before the stored slot. CuePointDeletedEvent fires
     * even when the archive reports failure, which is only logged at FINE.
     */
    private static void deleteCuePoint(int playerID, int cuePointNo) {
        SoundPlayerPanel soundPlayerPanel = getSoundPlayerPanel(playerID);
        SoundPlayerPanel sp = soundPlayerPanel;
        SoundPlayerPanel panel = soundPlayerPanel;
        UMFileArchiveFile faf;
        if ((faf = soundPlayerPanel.loadedSoundFile) == null) {
            return;
        }

        SoundPlayerPanel panel1 = sp;
        sp.audioPlayer.setCuePoint(-1L);
        if (!FileArchive.getInstance().setCuePoint(faf, cuePointNo, -1L)) {
            OggPageHeader.logger.log(Level.FINE, "Couldn't delete cue point");
        }

        SolvaToEventManager.getInstance().fireEvent(new CuePointDeletedEvent(sp, faf, cuePointNo));
    }

    /**
     * Only playlist tables, file archive tables and the groups tree react, and other focused
     * components are ignored. When nothing has focus, this call only moves focus to the file
     * archive table and selects no row; the previous-row variant does nothing in that case.
     */
    static void selectNextRowInFocusedComponent() {
        Component focusedComponent;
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
            FileArchivePanel panel;
            FileArchiveTablePanel fileArchiveTablePanel;
            UMFocusTraversalPolicy.getInstance().setFocusTo((fileArchiveTablePanel = (panel = FileArchivePanel.getInstance()).fileArchiveTablePanel).fileArchiveTable);
        }

    }

    static void selectPreviousRowInFocusedComponent() {
        Component focusedComponent;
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

    /**
     * The timer fires at once and then every 200 ms while running, since a Timer repeats by
     * default.
     */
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
    /**
     * This acts only when the file archive table or the wish list table has focus. In wait list
     * mode files go to the wait list and playerID is not used; otherwise they go to that player.
     */
    static void addFileToPlaylist(final int playerID) {
        Component focusedComponent;
        if ((focusedComponent = UMFocusTraversalPolicy.getInstance().getFocusedComponent()) instanceof FileArchiveTable) {
            UMSwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    if (SystemPreferences.getInstance().isWaitlistMode()) {
                        FileArchivePanel panel;
                        (panel = FileArchivePanel.getInstance()).addToWaitList(false);
                    } else {
                        FileArchivePanel.getInstance().addToPlayer(playerID);
                    }

                }
            });
        } else if (focusedComponent instanceof WishListTable) {
            UMSwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    WidgetManager manager;
                    WishListTable wishListTable = (manager = WidgetManager.getInstance()).wishListWidget.getPanel().getTable();
                    List<PlayListFile> files;
                    // An empty selection ends the task here, before any table changes.
                    if ((files = ((PlayListTable_AC)wishListTable).getSelectedFileList()).size() <= 0) {
                        return;
                    }

                    // Whichever target is used, or none when its table or panel is null, the wish
                    // list addFiles(files, false) and refresh at the end still run.
                    if (SystemPreferences.getInstance().isWaitlistMode()) {
                        WidgetManager manager1;
                        WaitListWidget waitListWidget;
                        WaitListPanel waitListPanel;
                        WaitListTable waitListTable;
                        if ((waitListTable = (waitListPanel = (waitListWidget = (manager1 = WidgetManager.getInstance()).waitListWidget).waitListPanel).waitListTable) != null) {
                            ((PlayListTable_AC)waitListTable).addFiles(files);
                            waitListTable = waitListTable;
                            ((PlayListTable_AC)waitListTable).refresh(false);
                        }
                    } else {
                        SoundPlayerPanel soundPlayerPanel;
                        if ((soundPlayerPanel = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel()) != null) {
                            PlayListPanel playListPanel;
                            ((PlayListTable_AC)(playListPanel = soundPlayerPanel.playListPanel).playListTable).addFiles(files);
                            soundPlayerPanel = soundPlayerPanel;
                            PlayListTable playListTable;
                            ((PlayListTable_AC)(playListTable = (playListPanel = soundPlayerPanel.playListPanel).playListTable)).refresh(false);
                        }
                    }

                    ((PlayListTable_AC)wishListTable).addFiles(files, false);
                    wishListTable = wishListTable;
                    ((PlayListTable_AC)wishListTable).refresh(false);
                }
            });
        }

    }
}
