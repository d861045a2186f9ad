/*
 * Accepts drops on one sound player panel and loads what was dropped into that player or its
 * playlist. drop picks a destination table (the shared wait list table in wait-list mode for
 * player IDs 1 and 2, otherwise the panel's own playlist table) and then sends the transferable to
 * one handler by the first flavor it supports: archive files, archive group, playlist files, then
 * an operating-system file list. The archive and cross-table playlist handlers pass converted
 * PlayListFile lists to MultiSoundPlayerManager. A playlist drop onto its own table reloads the
 * first file in the player. A file-list drop inserts the files into the table and loads one
 * through a callback run by the table.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import com.solvato.id3.TrackGroup;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchiveGroupTransferable;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.filearchive.WidgetManager;

import java.awt.HeadlessException;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PlayerDropTarget extends DropTarget implements DropTargetListener {

    /**
     * Marked transient because DropTarget is Serializable, so the logger is left out of serialized
     * state.
     */
    protected transient Logger logger = Logger.getLogger(getClass().getName());
    /**
     * Its player ID chooses the destination table, and it is the panel that the handlers load
     * files into, so it must be non-null before any drop arrives.
     */
    protected SoundPlayerPanel soundPlayerPanel;

    /**
     * The no-argument DropTarget constructor binds no component, and in a headless environment it
     * throws HeadlessException.
     */
    public PlayerDropTarget(SoundPlayerPanel soundPlayerPanel) throws HeadlessException {
        super();
        this.soundPlayerPanel = soundPlayerPanel;
    }

    @Override
    public void dragOver(DropTargetDragEvent dtde) {
        // Copy is accepted on every drag-over whatever the flavor; flavors are checked only in
        // drop.
        dtde.acceptDrag(DnDConstants.ACTION_COPY);
    }

    @Override
    public void drop(DropTargetDropEvent dtde) {
        logger.info("Drop! " + dtde);
        // The drop is accepted as a copy before its flavor is known, so an unsupported flavor
        // later ends with dropComplete(false).
        dtde.acceptDrop(DnDConstants.ACTION_COPY);
        Object oSource = dtde.getSource();
        PlayerDropTarget dropTarget = (PlayerDropTarget) oSource;
        PlayListTable_AC playListTableTo = null;
        // Player IDs 1 and 2 are the ones that share the wait list table when wait-list mode is
        // on.
        boolean isPlayer1OrPlayer2 = this.soundPlayerPanel.player.getPlayerID() == 1 || this.soundPlayerPanel.player.getPlayerID() == 2;


        if (SystemPreferences.getInstance().isWaitlistMode() && isPlayer1OrPlayer2) {
            playListTableTo = WidgetManager.getInstance().waitListWidget.waitListPanel.waitListTable;
        } else {
            if (SystemPreferences.getInstance().isWaitlistMode()) {}
            playListTableTo = this.soundPlayerPanel.playListPanel.getPlayListTable();
        }
        if (playListTableTo != null) {
            int referenceTabRowIndex = playListTableTo.getRowCount();
        }

        Transferable t;
        // Check order matters: a transferable offering several flavors goes to the first match, so
        // one with both playlist files and a java file list is treated as a playlist drop. A null
        // transferable leaves the drop without any dropComplete call.
        if ((t = dtde.getTransferable()) != null) {
            if (t.isDataFlavorSupported(FileArchiveFileTransferable.dataFlavor)) {
                this.loadFileArchiveFiles(t);
            } else if (t.isDataFlavorSupported(FileArchiveGroupTransferable.treeNodeFlavor)) {
                this.loadFileArchiveGroup(t, playListTableTo);
            } else if (t.isDataFlavorSupported(PlayListFileTransferable.playListFilesFlavor)) {
                this.handlePlayListDrop(t, playListTableTo, dtde);
            } else if (t.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                // The -1 insert position is only a default; handleFileListDrop replaces it with
                // the row of the currently loaded file when one exists.
                this.handleFileListDrop(t, playListTableTo, -1);
            } else {
                dtde.dropComplete(false);
                return;
            }
            dtde.dropComplete(true);
            dtde.getDropTargetContext().dropComplete(true);
        }
    }

    /**
     * Reads the dragged archive files, uses the first as the start file and hands the converted
     * list to the manager for this panel; it returns null on every path, and drop ignores the
     * result.
     */
    private PlayListFile loadFileArchiveFiles(Transferable t) {
        logger.info("dnd from FileArchive!");
        List<UMFileArchiveFile> umArchiveFiles = null;
        try {
            if (t.isDataFlavorSupported(FileArchiveFileTransferable.dataFlavor)) {
                umArchiveFiles = (List<UMFileArchiveFile>) t.getTransferData(FileArchiveFileTransferable.dataFlavor);
            }
        } catch (UnsupportedFlavorException ex) {
            logger.log(Level.WARNING, "", ex);
            return null;
        } catch (IOException ex) {
            logger.log(Level.WARNING, "", ex);
            return null;
        }

        // The start file is the first element of the dragged list, so the drag order sets which
        // file the manager is given first.
        UMFileArchiveFile firstFile = null;
        // firstFile stays null for a missing or empty list.
        if (umArchiveFiles != null && umArchiveFiles.size() > 0) {
            firstFile = umArchiveFiles.get(0);
        }
        List<PlayListFile> plffiles = PlayListFile.fromArchiveFiles(umArchiveFiles);
        MultiSoundPlayerManager.getInstance().loadSelectedPlaylistFilesIntoPlayer(this.soundPlayerPanel, plffiles, firstFile);
        return null;
    }

    /**
     * Expands a dragged archive group into its files, subgroups included (the true argument), and
     * loads them into this panel; the destination table appears only in the log message, yet it
     * must be non-null because that message dereferences it.
     */
    private PlayListFile loadFileArchiveGroup(Transferable t, PlayListTable_AC playListTableTo) {
        logger.info("dnd from FileArchive-Tree to playlist " + playListTableTo.getPlayListId());

        TrackGroup treeNode = null;
        try {
            treeNode = (TrackGroup) t.getTransferData(FileArchiveGroupTransferable.groupFlavor);
        } catch (UnsupportedFlavorException ex) {
            logger.log(Level.WARNING, "", ex);
            return null;
        } catch (IOException ex) {
            logger.log(Level.WARNING, "", ex);
            return null;
        }
        // A null group ends the drop without loading anything; a read error returns the same way
        // after a warning.
        if (treeNode == null) return null;

        List<UMFileArchiveFile> umFiles = FileArchive.getInstance().getFilesIncludingSubgroups(treeNode, true);
        UMFileArchiveFile firstFile = null;
        if (umFiles != null && umFiles.size() > 0) firstFile = umFiles.get(0);
        List<PlayListFile> plffiles = PlayListFile.fromArchiveFiles(umFiles);
        MultiSoundPlayerManager.getInstance().loadSelectedPlaylistFilesIntoPlayer(this.soundPlayerPanel, plffiles, firstFile);
        return null;
    }

    /**
     * Handles rows dragged from a playlist-like table: a drop onto the same table reloads the
     * first dragged row in this player, while a drop from another table loads the files through
     * the manager and, for a move, changes their state in the source table.
     */
    private PlayListFile handlePlayListDrop(Transferable t, PlayListTable_AC playListTableTo, DropTargetDropEvent dtde) {
        PlayListFile[] playListFileArray = null;
        PlayListTable_AC plt_from = null;
        int playerID = -1;
        try {
            if (t.isDataFlavorSupported(PlayListFileTransferable.playListIdFlavor)) {
                // Without the ID flavor playerID stays -1, plt_from stays null, and the drop is
                // treated as coming from a different table.
                playerID = (int) t.getTransferData(PlayListFileTransferable.playListIdFlavor);
            }
            if (t.isDataFlavorSupported(PlayListFileTransferable.playListFilesFlavor)) {
                playListFileArray = (PlayListFile[]) t.getTransferData(PlayListFileTransferable.playListFilesFlavor);
            }
        } catch (UnsupportedFlavorException ex) {
            logger.log(Level.WARNING, "", ex);
            return null;
        } catch (IOException ex) {
            logger.log(Level.WARNING, "", ex);
            return null;
        }
        // Source mapping: IDs 1, 2, 6 and 7 are the multi player panels 1 to 4, 3 is the wait
        // list, 4 the wish list and 5 the black list. Any other ID leaves plt_from null.
        if (playerID == 1) {
            plt_from = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(1).getSoundPlayerPanel().playListPanel.getPlayListTable();
        } else if (playerID == 2) {
            plt_from = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(2).getSoundPlayerPanel().playListPanel.getPlayListTable();
        } else if (playerID == 3) {
            plt_from = WidgetManager.getInstance().waitListWidget.waitListPanel.waitListTable;
        } else if (playerID == 4) {
            plt_from = WidgetManager.getInstance().wishListWidget.getWishListPanel().getWishListTable();
        } else if (playerID == 5) {
            plt_from = WidgetManager.getInstance().blackListWidget.getBlackListPanel().getWishListTable();
        } else if (playerID == 6) {
            plt_from = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(3).getSoundPlayerPanel().playListPanel.getPlayListTable();
        } else if (playerID == 7) {
            plt_from = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(4).getSoundPlayerPanel().playListPanel.getPlayListTable();
        }

        ArrayList<PlayListFile> files = new ArrayList(Arrays.asList(playListFileArray));
        PlayListFile firstFile = null;
        if (files.size() > 0) firstFile = files.get(0);
        // By the equals contract a null plt_from compares unequal, so an unknown source always
        // takes the else branch.
        if (playListTableTo.equals(plt_from)) {
            if (firstFile == null) return null;

            // Resolves this panel's player ID back to its panel through the manager; that panel is
            // the one that receives the load.
            SoundPlayerPanel playedSoundplayerPanel = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(this.soundPlayerPanel.player.getPlayerID()).getSoundPlayerPanel();
            // Looks up the table's own entry for the first dragged file (via its row), so the
            // object loaded is the one held by the table rather than the transferred copy.
            PlayListFile referenceFile = playListTableTo.getFileAtModelRow(playListTableTo.rowOfFile(firstFile));

            //if the file is loaded in another player, that player is interrupted first when it is playing
            if (
                    MultiSoundPlayerManager.getInstance().getSoundplayerPanelByFile(firstFile) != null &&
                            !MultiSoundPlayerManager.getInstance().getSoundplayerPanelByFile(firstFile).equals(playedSoundplayerPanel)
            ) {
                // Final copies are needed because the anonymous Runnable below captures them.
                final SoundPlayerPanel sourceSoundPlayerPanel, panelBeingStopped;
                SoundPlayerPanel sourcePanel = MultiSoundPlayerManager.getInstance().getSoundplayerPanelByFile(firstFile);
                sourceSoundPlayerPanel = sourcePanel;
                panelBeingStopped = sourcePanel;
                boolean canLoadIntoPlayer = true;
                // Only a playing source panel is interrupted, and the result decides whether
                // loading may continue; a stopped source leaves canLoadIntoPlayer true.
                if (sourcePanel.player.isPlaying()) {
                    canLoadIntoPlayer = MultiSoundPlayerManager.getInstance().interruptPlayingSoundplayer(sourceSoundPlayerPanel, firstFile, false);
                }

                // Passed to loadFile as its extra action; when run, if the target panel has the
                // reference file loaded, it unloads the DualSoundPlayer's other panel relative to
                // the target. When it runs depends on loadFile.
                Runnable stopAction = new Runnable() {
                    private SoundPlayerPanel sourcePanel = sourceSoundPlayerPanel, targetPanel = playedSoundplayerPanel;
                    private PlayListFile file = referenceFile;

                    @Override
                    public void run() {
                        if (sourcePanel != null && targetPanel != null && !sourcePanel.equals(targetPanel)) {
                            if (targetPanel.loadedSoundFile.equals(file)) {
                                DualSoundPlayer dualsoundplayer = DualSoundPlayer.getInstance();
                                dualsoundplayer.getOtherPanel(targetPanel).unloadPlayer();
                            }
                        }
                    }
                };
                if (canLoadIntoPlayer) {
                    playedSoundplayerPanel.loadFile(referenceFile, false, stopAction);
                }
            } else {
                // No other panel holds the file, so it is loaded directly with the true flag and
                // no extra action.
                playedSoundplayerPanel.loadFile(referenceFile, true);
            }

        } else {
            // Only an ACTION_MOVE drop with a known source table marks the moved files in that
            // source with state false; copies leave the source unchanged.
            int dndAction = dtde.getDropAction();
            List<PlayListFile> newfiles = PlayListFile.fromArchiveFiles(files);
            MultiSoundPlayerManager.getInstance().loadSelectedPlaylistFilesIntoPlayer(this.soundPlayerPanel, newfiles, firstFile);
            if (dndAction == DnDConstants.ACTION_MOVE && plt_from != null) {
                plt_from.setFilesState(files, false);
            }
        }

        return null;
    }

    /**
     * Inserts dropped operating-system files into the destination table next to the currently
     * loaded file, registers each regular file in the archive's unsorted group, and loads one file
     * once the table has added them.
     */
    private PlayListFile handleFileListDrop(Transferable t, PlayListTable_AC playListTableTo, int tableInsertPosition) {
        final PlayerDropTarget me = this;
        PlayListFile firstDroppedFile = null;
        List<PlayListFile> playListFiles = new ArrayList();
        final boolean isPlayer1OrPlayer2 = this.soundPlayerPanel.player.getPlayerID() == 1 || this.soundPlayerPanel.player.getPlayerID() == 2;
        try {
            List<File> files = (List<File>) t.getTransferData(DataFlavor.javaFileListFlavor);
            final List<File> finalFiles = files;
            // Example: if the loaded file sits at row 3 of the chosen table, the files are
            // inserted at 3; with nothing loaded the passed position (-1 from drop) is kept.
            PlayListFile referenceFile = this.soundPlayerPanel.loadedSoundFile;
            if (referenceFile != null) {
                if (SystemPreferences.getInstance().isWaitlistMode() && isPlayer1OrPlayer2) {
                    tableInsertPosition = WidgetManager.getInstance().waitListWidget.waitListPanel.waitListTable.rowOfFile(referenceFile);
                } else {
                    tableInsertPosition = this.soundPlayerPanel.playListPanel.getPlayListTable().rowOfFile(referenceFile);
                }
            }
            final int tabPos = tableInsertPosition;
            // Given to addFilesAt as its callback; it re-reads wait-list mode when run and picks
            // the file to load: row tabPos of the wait list for players 1 and 2 in wait-list mode,
            // the first entry of this panel's playlist whose path matches the first dropped file
            // for other players in wait-list mode, or row tabPos of this panel's playlist
            // otherwise.
            Runnable nextstep = new Runnable() {
                private PlayerDropTarget dropTarget = me;

                @Override
                public void run() {
                    PlayListFile plf = null;
                    if (SystemPreferences.getInstance().isWaitlistMode() && isPlayer1OrPlayer2) {
                        plf = WidgetManager.getInstance().waitListWidget.waitListPanel.waitListTable.getFileAtModelRow(tabPos);
                    } else if (SystemPreferences.getInstance().isWaitlistMode() && !isPlayer1OrPlayer2) {
                        List<PlayListFile> files = dropTarget.soundPlayerPanel.playListPanel.getPlayListTable().getAllFilesAsList2();
                        for (PlayListFile pllistfile : files) {
                            // Needs at least one dropped file, since it compares against element 0
                            // of the dropped list.
                            if (pllistfile.getPath().equals(finalFiles.get(0).getPath())) {
                                plf = pllistfile;
                                break;
                            }
                        }
                    } else {
                        plf = dropTarget.soundPlayerPanel.playListPanel.getPlayListTable().getFileAtModelRow(tabPos);
                    }
                    // Nothing is loaded when no row or path matched.
                    if (plf != null) {
                        dropTarget.soundPlayerPanel.loadFile(plf, true);
                    }
                }
            };

            playListTableTo.addFilesAt(finalFiles, tableInsertPosition, true, nextstep);
            // Directories are skipped; firstDroppedFile ends up holding the last regular file in
            // the list, or null if there is none.
            for (File f : finalFiles) {
                if (f.isFile()) {
                    PlayListFile playListFile = new PlayListFile(f);
                    boolean success = FileArchive.getInstance().addFileToUnsorted(playListFile);
                    // A false result triggers exactly one more attempt, whose result is not
                    // checked.
                    if (!success) {
                        FileArchive.getInstance().addFileToUnsorted(playListFile);
                    }
                    firstDroppedFile = playListFile;
                }
            }
        } catch (UnsupportedFlavorException ex) {
            logger.log(Level.WARNING, "", ex);
        } catch (IOException ex) {
            logger.log(Level.WARNING, "", ex);
        }
        return firstDroppedFile;
    }

    @Override
    public synchronized void dragEnter(DropTargetDragEvent e) {
        // Defers to DropTarget's own drag-enter handling, keeping its synchronized signature.
        super.dragEnter(e);
    }

}
