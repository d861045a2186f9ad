package com.solvato.midi.midi_learn.actions;

import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.UMFocusTraversalPolicy;
import com.solvato.model.JogwheelControlBase;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMSwingUtilities;
import com.solvato.waveformcontrol.beat.LoopRange;
import com.solvato.widgets.dualsoundplayer.events.CuePointDeletedEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC;
import com.solvato.widgets.dualsoundplayer.soundplayer.waitlist.WaitListTable;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchiveGroupsTree;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.FileArchiveTable;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.filearchive.wishlist.WishListTable;
import com.solvato.widgets.mixer.ChannelMixerLeft;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.ui.UMToggleButton;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.Action;
import javax.swing.Timer;

public class UMActionMap_New_V2
{
        /**
         * One jogwheel control per player ID. It is created on the first request and the same
         * instance is returned for every later request with that ID.
         */
        private static HashMap<Integer, JogwheelControlBase> scratchManagers = new HashMap<>();
        /**
         * Step passed to the search control on every search timer tick. Backward search passes the
         * negated value, so each tick searches by 3.0 forward or -3.0 backward.
         */
        private static float searchDistance = 3.0F;

        private static JogwheelControlBase getScratchManager(int playerID)
        {
                if (scratchManagers.containsKey(playerID))
                        return scratchManagers.get(playerID);

                // Both mode hooks of this anonymous subclass have empty bodies, so jogwheel
                // movement in CD or vinyl mode triggers no action of its own here.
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

                scratchManagers.put(playerID, sm);
                return sm;
        }

        /**
         * The loop number is fixed when the action is built. Only the player ID comes in when the
         * action fires. Deletion runs on the calling thread.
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
         * Saving reads the player's current loop in and out points at the moment the action fires,
         * on the calling thread.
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
         * Loading is deferred to the event thread because it changes the player panel.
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
         * The cue number is fixed when the action is built. Deletion runs on the calling thread.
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
                                getSoundPlayerPanel(playerID).saveCuePoint(cueNo);
                        }
                };

                return action_saveCuepoint;
        }

        /**
         * Loading the cue is deferred to the event thread, unlike save and delete.
         */
        private static Action _createLoadCuePointAction(final int cueNo, String actionID) {

                Action action_loadCuepoint = new SimpleAction(actionID) {
                        @Override
                        public void actionPerformed(final int playerID) {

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
                UMSwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                                // Synthetic release at point (1,1) inside the button, button 1,
                                // click count 1, no modifiers. It is dispatched on the event
                                // thread and pairs with the press sent by _samplerSlotOn.
                                MouseEvent me = new MouseEvent(toggleButton, MouseEvent.MOUSE_RELEASED,  System.currentTimeMillis(), 0, 1, 1, 1, false, 1);
                                toggleButton.processMouseEvent(me);
                        }
                });
        }

        // simulates pressing the mouse on the sampler slot button
        private static void _samplerSlotOn(final UMToggleButton toggleButton)
        {
                UMSwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                                // Same parameters as the release event, so a press followed by a
                                // release acts like one click at the same spot.
                                MouseEvent me = new MouseEvent(toggleButton, MouseEvent.MOUSE_PRESSED,  System.currentTimeMillis(), 0, 1, 1, 1, false, 1);
                                toggleButton.processMouseEvent(me);
                        }
                });
        }

        /**
         * Resolves the panel on every call rather than caching it, so callers always get the panel
         * currently registered for the ID.
         */
        public static SoundPlayerPanel getSoundPlayerPanel(int playerID)
        {
                return MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel();
        }

        /**
         * IDs 1 to 4 map to the four mixer channels. Any other value, including 0 or a negative
         * ID, falls through to the second right channel.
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
                // Delay 200 ms. With an initial delay of 0 the first search step runs as soon as
                // the timer starts. With repeats false the timer does exactly one step. With
                // repeats true it steps every 200 ms until stopped.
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
                // The initial delay is not set, so it keeps the constructor's 200 ms. The first
                // frame step therefore comes 200 ms after start, then one step every 200 ms until
                // stopped.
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
         * Returns null when no archive file is loaded, when the slot has no entry, or when the
         * slot holds the -1/-1 empty marker. A range with only one end set to -1 is returned as
         * stored.
         */
        private static long[] getLoopFromFile(int playerID, int loopNumber)
        {
                long[] lPoint = null;

                SoundPlayerPanel soundPlayerPanel = getSoundPlayerPanel(playerID);
                UMFileArchiveFile fileArchiveFile = soundPlayerPanel.getFileArchiveFile();

                if (fileArchiveFile == null)
                        return null;

                HashMap<Integer, long[]> loopPoints = FileArchive.getInstance().getLoopRanges(soundPlayerPanel.getFileArchiveFile());

                lPoint = loopPoints.get(loopNumber);

                // -1/-1 marks an empty loop slot
                if (lPoint != null && lPoint[0] == -1 && lPoint[1] == -1)
                {
                        lPoint = null;
                }
                return lPoint;
        }

        private static void deleteLoopRange(int playerID, int loopNumber)
        {
                SoundPlayerPanel soundPlayerPanel = getSoundPlayerPanel(playerID);
                UMFileArchiveFile fileArchiveFile = soundPlayerPanel.getFileArchiveFile();

                if (fileArchiveFile == null)
                        return;

                // Writing -1/-1 is how a slot is cleared. getLoopFromFile treats exactly this pair
                // as empty.
                long loopIn = -1;
                long loopOut = -1;

                FileArchive.getInstance().setLoopRange(fileArchiveFile, loopNumber, loopIn, loopOut);

                // The event is fired after the archive write, so listeners that read the slot see
                // it already cleared.
                SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(soundPlayerPanel, 34, loopNumber, fileArchiveFile));
        }

        private static void saveLoopRange(int playerID, int loopNumber)
        {
                SoundPlayerPanel soundPlayerPanel = getSoundPlayerPanel(playerID);

                UMFileArchiveFile fileArchiveFile = soundPlayerPanel.getFileArchiveFile();

                if (fileArchiveFile == null)
                        return;

                saveLoopRange(loopNumber, soundPlayerPanel, fileArchiveFile);
        }

        /**
         * A negative number stores nothing in the archive. Instead it turns off the loop button,
         * or the auto-loop button if the loop button was not selected; at most one of them is
         * turned off. Event 34 is fired in both branches.
         */
        private static void saveLoopRange(int number, SoundPlayerPanel soundPlayerPanel, UMFileArchiveFile fileArchiveFile)
        {
                // These initial values are always overwritten by the playback control's current
                // loop points.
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

                SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(soundPlayerPanel, 34, number, fileArchiveFile));
        }

        /**
         * Returns true only if a stored, non-empty range was handed to the player.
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
                UMSwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                                // The range is set before the button is selected, so the button
                                // already holds the new range when it becomes selected.
                                getSoundPlayerPanel(playerID).getLoopButton().setLoopRange(loopRange);
                                getSoundPlayerPanel(playerID).getLoopButton().setSelected(true);
                        }
                });
        }

        private static void deleteCuePoint(int playerID, int cuePointNo)
        {
                SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
                UMFileArchiveFile faf = sp.getFileArchiveFile();
                if (faf == null) return;

                // The live cue position is reset before the archive update and stays reset even
                // when setCuePoint returns false. The two events are fired only when the archive
                // reports a change.
                sp.getPlaybackControl().setCuePosition(-1);
                if (FileArchive.getInstance().setCuePoint(faf, cuePointNo, -1))
                {
                        SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(sp, 11, cuePointNo, faf));
                        SolvaToEventManager.getInstance().fireEvent(new CuePointDeletedEvent(sp, faf, cuePointNo));
                }
        }
        /**
         * The focused component is read now, but the selection change is deferred to the event
         * thread. Focus types other than the three listed are ignored.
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
                        // With nothing focused, focus moves to the file archive's default
                        // component. No row is selected on this call, but the next call finds a
                        // focused component.
                        UMFocusTraversalPolicy.getInstance().setFocusTo(FileArchivePanel.getInstance().getDefaultFocusComponent());
                }
        }

        /**
         * Unlike the next-row variant, this does nothing when no component has focus.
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
                // Repeats keeps its default of true. With initial delay 0 the row moves once
                // immediately on start and then every 200 ms while the timer runs.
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
         * Only a focused file archive table or wish list table adds anything. Any other focus, or
         * no focus, does nothing.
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
                                        // In waitlist mode the selection goes to the wait list and
                                        // the player ID is not used.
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
                                        // The files come from the wish list widget's table, not
                                        // from the focused component, and all of its files are
                                        // taken, not just a selection.
                                        WishListTable wishListTable = WidgetManager.getInstance().getWishListWidget().getWidgetPanel().getWishListTable();

                                        ArrayList<PlayListFile> files = wishListTable.getPlayListFiles();

                                        // An empty or missing wish list ends the action before any
                                        // table or file state is touched.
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
                                        // This runs even when the target wait list or player panel
                                        // was null and nothing was added. The wish list files are
                                        // still marked with state false.
                                        wishListTable.setFilesState(files, false);
                                        wishListTable.refresh();
                                }
                        });
                }

        }
}
