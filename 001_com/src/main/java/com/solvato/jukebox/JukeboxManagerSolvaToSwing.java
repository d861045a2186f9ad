/*
 * Implements JukeboxManagerInterface as a lazily created singleton. initUM wires listeners so that
 * waitlist table changes, groups-tree change events and player start/stop events are forwarded to
 * JukeboxManager. The query methods read FileArchiveDBHSQL or FileArchive and pass file lists
 * through filterHiddenFiles. Focus handling chains ensureUMJukeBoxState, deferred through
 * UMSwingUtilities, into fireFocusGained. That method refills the waitlist through AutoFillManager
 * and then either turns Auto-DJ on or starts the first player. Besides the logger, the only
 * instance state is myTreeModel, set during initUM and read by getGroups.
 */
package com.solvato.jukebox;

import com.solvato.id3.ArchiveFile;
import com.solvato.id3.FileArchiveGroup;
import com.solvato.id3.ArchiveGroupItem;
import com.solvato.jukebox.main.controller.JukeboxManager;
import com.solvato.jukebox.main.controller.JukeboxManagerInterface;
import com.solvato.main.toolswitchpanel.ToolswitchPanel;
import com.solvato.main.view.PrioException;
import com.solvato.remote.client.CoverImageResampler;
import com.solvato.remote.client.CoverResampleException;
import com.solvato.remote.common.CoverImageException;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.blacklist.BlackListWidget;
import com.solvato.widgets.dualsoundplayer.AutoDJManager;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_TM_New;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayList_new;
import com.solvato.widgets.dualsoundplayer.soundplayer.waitlist.WaitListPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.waitlist.WaitListTable;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchiveDBHSQL;
import com.solvato.widgets.filearchive.FileArchiveGroupsTree;
import com.solvato.widgets.filearchive.FileArchiveGroupsTreeChangedEvent;
import com.solvato.widgets.filearchive.FileArchiveGroupsTree_TM;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.FilearchiveSearchQueryEnum;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.filearchive.UMSearchSoundFile;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.filearchive.tree.FADBGroupNode;
import com.solvato.widgets.filearchive.wishlist.WishListPanel;
import com.solvato.widgets.history.PlayHistoryManager;
import com.solvato.widgets.mixer.elements.FadingPanel;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

/**
 * Connects the SolvaTo Swing widgets to JukeboxManager. It pushes waitlist, group tree and
 * player state across, and answers file and group queries with blacklisted files removed.
 */
public class JukeboxManagerSolvaToSwing implements JukeboxManagerInterface, PlayerListener {


    /**
     * Set on the first getInstance call and returned from then on; the constructor is protected,
     * so only this package and subclasses can create others.
     */
    public static JukeboxManagerSolvaToSwing instance = null;

    private Logger logger = Logger.getLogger(getClass().getName());

    /**
     * Model of the file-archive groups tree, assigned in initFileArchiveGroupsTree. getGroups
     * reads its root, so it stays null until initUM has run.
     */
    private FileArchiveGroupsTree_TM myTreeModel;

    protected JukeboxManagerSolvaToSwing() {
    }

    public static JukeboxManagerSolvaToSwing getInstance() {
        if (instance == null) {
            instance = new JukeboxManagerSolvaToSwing();
        }
        return instance;
    }

    /**
     * Registers as a listener added last. If registration throws PrioException, the exception is
     * logged and initUM carries on.
     */
    protected void initSolvaToEventManager() {
        try {
            SolvaToEventManager.getInstance().addListenerLast(this);
        } catch (PrioException e) {
            logger.log(Level.WARNING, "", e);
        }
    }

    /**
     * Type 32 resyncs the whole jukebox state. Type 1 marks playback as started and records the
     * sending player's ID. Types 2 and 3 mark playback as stopped only when they come from the
     * player Auto-DJ reports as current, so a stop from another player leaves the state alone.
     */
    @Override
    public void playerStateChanged(SolvaToEvent solvaToEvent) {
        //Refresh state of the JukeBox
        if (solvaToEvent.getType() == 32) {
            ensureUMJukeBoxState();
        } else {
            if (solvaToEvent.getType() == 1) {
                setActualPlayerStarted();
                setCurrentPlayerID(solvaToEvent.getSoundPlayer().getPlayerID2());
            } else
                if (solvaToEvent.getType() == 3
                        || solvaToEvent.getType() == 2) {
                    if (isCurrentPlayer(solvaToEvent.getSoundPlayer())) { //event from the currently playing player?
                        setActualPlayerStopped();
                    }
                } else
                    if (solvaToEvent.getType() == 0) {
                    }
        }
    }

    /**
     * Compares by getPlayerID2. Returns false when either panel is null, including when Auto-DJ
     * reports no actual player.
     */
    private boolean isCurrentPlayer(SoundPlayerPanel eventSoundPlayer) {
        SoundPlayerPanel actualPlayingSoundPlayer = AutoDJManager.getInstance().getActualPlayer();
        return actualPlayingSoundPlayer != null && eventSoundPlayer != null && actualPlayingSoundPlayer.getPlayerID2() == eventSoundPlayer.getPlayerID2();
    }

    @Override
    public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {
        // Only groups-tree change events matter here; the filtered group tree from getGroups is
        // pushed as the jukebox playlist items.
        if (solvaToEvent instanceof FileArchiveGroupsTreeChangedEvent) {
            FileArchiveGroupsTreeChangedEvent evt = (FileArchiveGroupsTreeChangedEvent) solvaToEvent;
            JukeboxManager.getInstance().setPlaylistItems(getGroups());
        }
    }

    protected void initFileArchiveGroupsTree() {
        FileArchiveGroupsTree fileArchiveGroupsTree = FileArchivePanel.getInstance().getGroupsTree();
        myTreeModel = fileArchiveGroupsTree.getTreeModel();
        // This listener only prints insert, remove and structure events to standard output. Group
        // updates reach JukeboxManager through playerStateChangedNew instead.
        myTreeModel.addTreeModelListener(new TreeModelListener() {
            public void treeNodesChanged(TreeModelEvent e) {
            }

            public void treeNodesInserted(TreeModelEvent e) {
                System.out.println("e = " + e);
            }

            public void treeNodesRemoved(TreeModelEvent e) {
                System.out.println("e = " + e);
            }

            public void treeStructureChanged(TreeModelEvent e) {
                System.out.println("e = " + e);
            }
        });
    }

    protected void initWaitlist() {
        // Declared final so the anonymous listener can read it. Every table change of any kind
        // re-sends the full item list, not just the changed rows.
        final PlayListTable_TM_New tableModel = WaitListPanel.instance.getTable().getTableModel();
        tableModel.addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                JukeboxManager.getInstance().setWaitlistItems(tableModel.getItems());
            }
        });
    }

    public void initUM() {
        // This must run before initSolvaToEventManager. A tree-changed event calls getGroups,
        // which reads myTreeModel, and that field is only set here.
        initFileArchiveGroupsTree();
        initWaitlist();
        initSolvaToEventManager();
        ToolswitchPanel.getInstance().initialize();
    }

    /**
     * Removes at most one item: the first direct child whose name equals the given name, after
     * which the loop stops. Null items are skipped.
     */
    private void removeGroupByName(FileArchiveGroup group, String name) {
        for (int i = 0; i < group.getSize(); i++) {
            ArchiveGroupItem item = group.getItem(i);
            if (item != null && item.getName().equals(name)) {
                group.removeItem(item);
                break;
            }
        }
    }

    /**
     * Hides the recent, played and unsorted groups. The removals act on a copy made here, not on
     * the object held by the tree root.
     */
    @Override
    public FileArchiveGroup getGroups() {
        FADBGroupNode root = (FADBGroupNode) myTreeModel.getRoot();
        FileArchiveGroup group = (FileArchiveGroup) ((FileArchiveGroup) root.getUserObject()).clone();
        // Each call drops one of the three special groups from the copy; what remains becomes the
        // jukebox playlist items.
        group.remove(FileArchiveDBHSQL.getInstance().getRecentGroup());
        group.remove(FileArchiveDBHSQL.getInstance().getPlayedGroup());
        group.remove(FileArchiveDBHSQL.getInstance().getUnsortedGroup());
        return group;
    }

    @Override
    public ArrayList<? extends FileArchiveGroup> getArtists() {
        // Group lists such as this one, and the album and genre lists, are returned as the
        // database gives them, without filterHiddenFiles.
        ArrayList<? extends FileArchiveGroup> artistGroups = FileArchiveDBHSQL.getInstance().getGroupsByField("artist");
        return artistGroups;
    }

    @Override
    public ArrayList<? extends FileArchiveGroup> getAlbums() {
        ArrayList<? extends FileArchiveGroup> albumsGroups = FileArchiveDBHSQL.getInstance().getGroupsByField("album");
        return albumsGroups;
    }

    @Override
    public ArrayList<? extends ArchiveFile> getFilesForGroup(FileArchiveGroup fileArchiveGroup) {
        // -1 takes the unbounded branch of the overload below.
        return getFilesForGroup(fileArchiveGroup, -1);
    }

    @Override
    public ArrayList<? extends ArchiveFile> getFilesForGroup(FileArchiveGroup fileArchiveGroup, int maxFiles) {
        // Any negative maxFiles means no limit. Otherwise files from offset 0 up to maxFiles are
        // fetched, so 20 asks for the first 20 and 0 takes the bounded branch. Blacklisted files
        // are removed afterwards, so fewer than maxFiles may come back.
        if (maxFiles < 0) {
            return filterHiddenFiles(FileArchiveDBHSQL.getInstance().getFilesInGroup(fileArchiveGroup));
        } else {
            return filterHiddenFiles(FileArchiveDBHSQL.getInstance().getFilesInGroup(fileArchiveGroup, 0, maxFiles));
        }
    }

    @Override
    public ArrayList<? extends ArchiveFile> getAllFiles() {
        return filterHiddenFiles(FileArchiveDBHSQL.getInstance().getAllFiles());
    }

    @Override
    public void addToWaitlistEnd(ArchiveFile faf) {
        // The file is wrapped in a new PlayListFile and appended through the wait list widget's
        // table; AutoFillManager tops up the list through this method.
        WaitListTable waitListTable = WidgetManager.getInstance().getWaitListWidget().getDualSoundPlayer().getTable();
        PlayListFile pfile = new PlayListFile();
        pfile.setFile(faf);
        waitListTable.addFile(pfile);
    }

    @Override
    public boolean checkPlayableFile(ArchiveFile faf) {
        PlayListFile pfile = new PlayListFile();
        pfile.setFile(faf);
        // Play history is only consulted when the preference for warning about recent plays is on.
        // A file matched by playedAtDayIntervals is then reported as not playable, and with the
        // preference off every file passes.
        if (SystemPreferences.getInstance().gui_isWarnUserPlayedSongLast3DaysAtTheSameTime()) {
            if (PlayHistoryManager.getInstance().playedAtDayIntervals(pfile)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean inWaitList(ArchiveFile faf) {
        WaitListTable waitListTable = WidgetManager.getInstance().getWaitListWidget().getDualSoundPlayer().getTable();
        if (waitListTable != null) {
            // Membership is tested with the same UMFileArchiveFile wrapper that filterHiddenFiles
            // uses; a missing table counts as not in the list.
            UMFileArchiveFile pfile = new UMFileArchiveFile();
            pfile.setFile(faf);
            return waitListTable.getPlayList().containsArchiveFile(pfile);
        } else {
            return false;
        }
    }

    @Override
    public void ensureUMJukeBoxState() {
        // Deferred through UMSwingUtilities.invokeLater. It copies the current track and player
        // ID, re-sends the waitlist, then calls fireFocusGained, which may refill the list and
        // start playback.
        UMSwingUtilities.invokeLater(new Runnable() {
            public void run() {
        SoundPlayerPanel actualPlayer = AutoDJManager.getInstance().getActualPlayer();
        // With no actual player, the track and player ID already held by JukeboxManager are left
        // unchanged.
        if (actualPlayer != null) {
            setCurrentPlayingTrack(actualPlayer.getCurrentFile());
            setCurrentPlayerID(actualPlayer.getPlayerID2());
        }
        PlayListTable_TM_New tableModel = WaitListPanel.instance.getTable().getTableModel();
        if (tableModel != null) {
            JukeboxManager.getInstance().setWaitlistItems(tableModel.getItems());
        }
        fireFocusGained();
            }
        });
    }

    //Refills the waitlist if needed and makes sure Auto-DJ is active and playing
    @Override
    public void fireFocusGained() {
        // The refill runs before Auto-DJ is switched on or the first player is started, so either
        // one sees the topped-up waitlist.
        AutoFillManager.getInstance().refillIfNeeded();

        if (!FadingPanel.getInstance().isAutoDjSelected()) {
            try {
                // The Auto-DJ button click goes through invokeAndWait, so this call waits for it
                // to finish. Interruption and exceptions raised by the click are logged and not
                // rethrown.
                UMSwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        FadingPanel.getInstance().getAutoDjButton().doClick();
                    }
                });
            } catch (InterruptedException e) {
                logger.log(Level.WARNING, "", e);
            } catch (InvocationTargetException e) {
                logger.log(Level.WARNING, "", e);
            }
        } else {
            // When Auto-DJ is already selected, only the first player panel is started, and only
            // if it exists and is not playing already.
            SoundPlayerPanel firstSoundPlayerPanel = AutoDJManager.getInstance().getFirstSoundPlayerPanel();
            if (firstSoundPlayerPanel != null) {
                if (!firstSoundPlayerPanel.isPlaying()) {
                    firstSoundPlayerPanel.startPlayback(true);
                }
            }
        }
    }

    @Override
    public byte[] getResampledCoverRGB(ArchiveFile fileArchiveFile, int width, int height) {
        // A non-server instance in multi-instance mode resamples the cover from the file through
        // CoverImageResampler and returns null on any of the three caught failures. Otherwise the
        // file's stored picture bytes are returned, and width and height are not used.
        if (!SystemPreferences.getInstance().fa_isServerInstance() && SystemPreferences.getInstance().fa_isMultiInstanceMode()) {
            try {
                return CoverImageResampler.getInstance().resample(fileArchiveFile.getFile(), width, height);
            } catch (IOException e) {
                logger.log(Level.WARNING, "", e);
            } catch (CoverImageException e) {
                logger.log(Level.WARNING, "", e);
            } catch (CoverResampleException e) {
                logger.log(Level.WARNING, "", e);
            }
            return null;
        } else {
            return fileArchiveFile.getPictureData();
        }
    }

    /**
     * The four setters below only forward to JukeboxManager; within this class they are called
     * from playerStateChanged and ensureUMJukeBoxState.
     */
    @Override
    public void setCurrentPlayingTrack(ArchiveFile faf) {
        JukeboxManager.getInstance().setCurrentTrack(faf);
    }

    @Override
    public void setCurrentPlayerID(int playerID) {
        JukeboxManager.getInstance().setCurrentPlayerID(playerID);
    }

    @Override
    public void setActualPlayerStopped() {
        JukeboxManager.getInstance().setActualPlayerStopped();
    }

    @Override
    public void setActualPlayerStarted() {
        JukeboxManager.getInstance().setActualPlayerStarted();
    }

    @Override
    public ArrayList<? extends ArchiveFile> search(String keyword) {
        // The keyword is turned into a UMSearchSoundFile query, and the results lose blacklisted
        // files like the other file queries.
        UMSearchSoundFile umSearchSoundFile = FilearchiveSearchQueryEnum.toSearchFile(keyword);
        return filterHiddenFiles(FileArchive.getInstance().searchFiles(umSearchSoundFile, false));
    }

    @Override
    public ArrayList<? extends FileArchiveGroup> getGenres() {
        ArrayList<? extends FileArchiveGroup> genres = FileArchiveDBHSQL.getInstance().getGroupsByField("genre");
        return genres;
    }

    /**
     * Removes blacklisted entries from the given list in place through its iterator and returns
     * that same list object, so the caller's list changes too. A file counts as blacklisted when
     * the blacklist playlist contains its path, and the list must support Iterator.remove. If the
     * widget, its panel or its playlist is null, the list comes back untouched.
     */
    public ArrayList<? extends ArchiveFile> filterHiddenFiles(ArrayList<? extends ArchiveFile> fileArchiveFiles) {
        BlackListWidget blackListWidget = WidgetManager.getInstance().getBlackListWidget();
        if (blackListWidget != null) {
        WishListPanel blackListPanel = blackListWidget.getPanel();
        if (blackListPanel != null) {
        PlayList_new blackList = blackListPanel.getPlayList();
            if (blackList != null) {
                Iterator<? extends ArchiveFile> it = fileArchiveFiles.iterator();
                while (it.hasNext()) {
                    ArchiveFile faf = it.next();
                    UMFileArchiveFile umfaf = new UMFileArchiveFile();
                    umfaf.setFile(faf);
                    if (blackList.containsFileByPath(umfaf)) {
                        it.remove();
                    }
                }
            }
        }}
        return fileArchiveFiles;
    }

    @Override
    public void hideJukeBoxEvent() {
        // Hides the tool-switch panel only when ToolswitchPanel.instance is already set.
        if (ToolswitchPanel.instance != null) {
            ToolswitchPanel.getInstance().hide();
        }
    }

    @Override
    public File getCoverCacheDirectory() {
        return SystemPreferences.getInstance().fa_getCoverCacheDirectory();
    }

    @Override
    public void clean() {
        // Undoes only the event-manager registration from initSolvaToEventManager; the tree and
        // table listeners added in initUM stay attached.
        SolvaToEventManager.getInstance().removeListener(this);
    }
}
