/*
 * Adapts the Swing player, file archive and wait list to the JukeboxBackend interface that
 * JukeboxManager calls, and pushes state changes back to JukeboxManager. initUM wires the pieces
 * in order: it caches the groups tree model, hooks the wait-list table model, then subscribes to
 * player events. Player events update the current track, player ID and running state, and
 * group-tree events republish the group list. Track queries go to the archive database and then
 * through the blacklist filter, which removes entries from the returned list in place.
 */
package com.solvato.jukebox;

import com.solvato.remote.ServerConnection;
import com.solvato.remote.ThumbnailCaller;
import com.solvato.remote.RetryHandler;
import com.solvato.remote.ServerUnavailableException;
import com.solvato.files.crypt.CryptException;
import com.solvato.id3.Track2;
import com.solvato.id3.TrackGroup;
import com.solvato.id3.GroupItem;
import com.solvato.jukebox.main.controller.JukeboxManager;
import com.solvato.jukebox.main.controller.JukeboxBackend;
import com.solvato.main.toolswitchpanel.ToolswitchPanel;
import com.solvato.main.view.PrioException;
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
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC;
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
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

public class JukeboxManagerSolvaToSwing implements JukeboxBackend, PlayerListener {
    /**
     * Lazily created shared instance; also read directly as a public field.
     */
    public static JukeboxManagerSolvaToSwing instance = null;
    private Logger logger = Logger.getLogger(this.getClass().getName());
    /**
     * Set by initFileArchiveGroupsTree; getGroups reads its root, so initialization must run
     * before groups are requested.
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

    protected void initSolvaToEventManager() {
        try {
            SolvaToEventManager.getInstance().addOrReplaceListener(this);
        } catch (PrioException e) {
            this.logger.log(Level.WARNING, "", e);
        }

    }

    @Override
    public void playerStateChanged(SolvaToEvent e) {
        // The type codes decide the action: 32 resynchronizes the whole jukebox state, 1 marks a
        // start and records the starting player's ID, and 2 or 3 mark a stop.
        if (e.type == 32) {
            this.ensureUMJukeBoxState();
        } else if (e.type == 1) {
            this.setActualPlayerStarted();
            this.setCurrentPlayerID(e.soundPlayer.player.getPlayerID());
        } else if (e.type == 3 || e.type == 2) {
            // A stop is reported only when it comes from the active panel, so a stop on the other
            // deck does not clear the jukebox's playing state.
            if (this.isCurrentPlayer(e.soundPlayer)) {
                this.setActualPlayerStopped();
            }
        }

    }

    private boolean isCurrentPlayer(SoundPlayerPanel eventSoundPlayer) {
        AutoDJManager.getInstance();
        SoundPlayerPanel actualPlayingSoundPlayer = AutoDJManager.getActivePanel();
        // False if either panel is null; otherwise the two panels match when their players share
        // an ID.
        return actualPlayingSoundPlayer != null && eventSoundPlayer != null && actualPlayingSoundPlayer.player.getPlayerID() == eventSoundPlayer.player.getPlayerID();
    }

    @Override
    public void playerStateChangedNew(SolvaToEvent_IF event) {
        if (event instanceof FileArchiveGroupsTreeChangedEvent) {
            FileArchiveGroupsTreeChangedEvent chgEvent = (FileArchiveGroupsTreeChangedEvent)event;
            // Any groups-tree change republishes the full filtered group list rather than applying
            // the individual change.
            JukeboxManager.getInstance().setPlaylistItems(this.getGroups());
        }

    }

    protected void initFileArchiveGroupsTree() {
        FileArchiveGroupsTree tree = FileArchivePanel.getInstance().getGroupsTree();
        // Kept for getGroups; the listener added below only prints events and changes no state.
        this.myTreeModel = (FileArchiveGroupsTree_TM) tree.getModel();
        this.myTreeModel.addTreeModelListener(new TreeModelListener() {
            @Override
            public void treeNodesChanged(TreeModelEvent e) {
            }

            @Override
            public void treeNodesInserted(TreeModelEvent e) {
                System.out.println("e = " + e);
            }

            @Override
            public void treeNodesRemoved(TreeModelEvent e) {
                System.out.println("e = " + e);
            }

            @Override
            public void treeStructureChanged(TreeModelEvent e) {
                System.out.println("e = " + e);
            }
        });
    }

    protected void initWaitlist() {
        WaitListPanel waitListPanel = WaitListPanel.instance;
        WaitListTable waitListTable = waitListPanel.waitListTable;
        final PlayListTable_TM_New tableModel = (PlayListTable_TM_New)waitListTable.getModel();
        tableModel.addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                // Every table change, of any kind, pushes the complete current file list to
                // JukeboxManager.
                JukeboxManager.getInstance().setWaitlistItems((ArrayList) tableModel.getFiles());
            }
        });
    }

    public void initUM() {
        // Tree model and wait-list hooks are set up before subscribing, so a tree-change event
        // delivered after subscription can already use myTreeModel in getGroups.
        this.initFileArchiveGroupsTree();
        this.initWaitlist();
        this.initSolvaToEventManager();
        ToolswitchPanel.getInstance().updateUI();

    }

    private void removeGroupByName(TrackGroup allGroups, String name) {
        // Removes only the first item whose display name equals name; items with a null entry are
        // skipped, and with no match the group is left unchanged.
        for(int i = 0; i < allGroups.size(); ++i) {
            GroupItem item = allGroups.getItem(i);
            if (item != null && item.getDisplayName().equals(name)) {
                allGroups.remove(item);
                return;
            }
        }

    }

    @Override
    public TrackGroup getGroups() {
        // The removals act on a copy of the root node's TrackGroup, so the tree's user object
        // keeps these groups.
        FADBGroupNode root = (FADBGroupNode)this.myTreeModel.getRoot();
        // Clones the TrackGroup stored as the root's user object and works on the clone.
        TrackGroup allGroups = (TrackGroup)((TrackGroup)root.getUserObject()).clone();
        // Drops the unsorted, search-results and currently selected groups so that they are not
        // offered as playlists.
        allGroups.remove(FileArchiveDBHSQL.getInstance().getUnsortedGroup());
        allGroups.remove(FileArchiveDBHSQL.getInstance().getSearchResultsGroup());
        allGroups.remove(FileArchiveDBHSQL.getInstance().currentGroup);
        return allGroups;
    }

    @Override
    public ArrayList<? extends TrackGroup> getArtists() {
        return (ArrayList)FileArchiveDBHSQL.getInstance().queryStructureGroups("artist",  (List)null);
    }

    public List<? extends TrackGroup> getArtistsAsList() {
        return FileArchiveDBHSQL.getInstance().queryStructureGroups("artist",  (List)null);
    }

    @Override
    public ArrayList<? extends TrackGroup> getAlbums() {
        return (ArrayList)FileArchiveDBHSQL.getInstance().queryStructureGroups("album",  (List)null);
    }

    public List<? extends TrackGroup> getAlbumsAsList() {
        return FileArchiveDBHSQL.getInstance().queryStructureGroups("album",  (List)null);
    }

    public ArrayList<? extends Track2> getFilesForGroup(TrackGroup group) {
        return this.getFilesForGroup(group, -1);
    }

    public List<? extends Track2> getFilesForGroupAsList(TrackGroup group) {
        return this.getFilesForGroup(group, -1);
    }

    @Override
    public ArrayList<? extends Track2> getFilesForGroup(TrackGroup group, int max) {
        // A negative max returns every file in the group; any other value, zero included, asks
        // getGroupFiles for files with 0 and max as bounds. Both results go through the blacklist
        // filter.
        return max < 0 ? (ArrayList)this.filterHiddenFiles(FileArchiveDBHSQL.getInstance().getFilesInGroup(group)) : (ArrayList)this.filterHiddenFiles(FileArchiveDBHSQL.getInstance().getGroupFiles(group, 0, max));
    }

    public List<? extends Track2> getFilesForGroupAsList(TrackGroup group, int max) {
        return max < 0 ? this.filterHiddenFiles(FileArchiveDBHSQL.getInstance().getFilesInGroup(group)) : this.filterHiddenFiles(FileArchiveDBHSQL.getInstance().getGroupFiles(group, 0, max));
    }

    @Override
    public ArrayList<? extends Track2> getAllFiles() {
        // The false flag is passed unchanged to listAllFiles; the result is blacklist-filtered
        // like the other queries.
        return (ArrayList)this.filterHiddenFiles(FileArchiveDBHSQL.getInstance().listAllFiles(false));
    }

    public List<? extends Track2> getAllFilesAsList() {
        return  this.filterHiddenFiles(FileArchiveDBHSQL.getInstance().listAllFiles(false));
    }

    @Override
    public void addToWaitlistEnd(Track2 fafFile) {
        WidgetManager wm = WidgetManager.getInstance();
        WaitListPanel waitListPanel = wm.waitListWidget.waitListPanel;
        WaitListTable waitListTable = waitListPanel.waitListTable;
        PlayListFile pfile = new PlayListFile();
        // The wait-list table takes PlayListFile entries, so the archive track is copied into one
        // before it is appended at the end.
        pfile.copyFrom(fafFile);
        waitListTable.getTableModelAC().addFile(pfile);
    }

    @Override
    public boolean checkPlayableFile(Track2 fafFile) {
        PlayListFile pfile = new PlayListFile();
        pfile.copyFrom(fafFile);
        // True when the recent-play warning preference is off, or when history shows the track was
        // not recently played; with the warning on and a recent play it returns false.
        return !SystemPreferences.getInstance().gui_isWarnUserPlayedSongLast3DaysAtTheSameTime() || !PlayHistoryManager.getInstance().isRecentlyPlayed(pfile);
    }

    @Override
    public boolean inWaitList(Track2 fafFile) {
        WidgetManager wm = WidgetManager.getInstance();
        WaitListPanel waitListPanel = wm.waitListWidget.waitListPanel;
        WaitListTable waitListTable = waitListPanel.waitListTable;
        if (waitListTable != null) {
            UMFileArchiveFile pfile = new UMFileArchiveFile();
            // The playlist lookup compares UMFileArchiveFile objects, so the track is copied into
            // one first.
            pfile.copyFrom(fafFile);
            return ((PlayListTable_AC)waitListTable).getPlayList().containsFileArchiveFile(pfile);
        } else {
            return false;
        }
    }

    @Override
    public void ensureUMJukeBoxState() {
        // Deferred with invokeLater so the panels, table model and JukeboxManager are read and
        // updated together in one queued task rather than on the event's thread.
        UMSwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                AutoDJManager.getInstance();
                // Takes the current track and player ID from the active panel, then the wait list,
                // before fireFocusGained acts on them.
                JukeboxManagerSolvaToSwing.this.setCurrentPlayingTrack(AutoDJManager.getActivePanel().loadedSoundFile);
                AutoDJManager.getInstance();
                JukeboxManagerSolvaToSwing.this.setCurrentPlayerID(AutoDJManager.getActivePanel().player.getPlayerID());
                WaitListPanel waitListPanel = WaitListPanel.instance;
                WaitListTable waitListTable = waitListPanel.waitListTable;
                PlayListTable_TM_New tableModel = (PlayListTable_TM_New)waitListTable.getModel();
                if (tableModel != null) {
                    JukeboxManager.getInstance().setWaitlistItems((ArrayList) tableModel.getFiles());
                }

                JukeboxManagerSolvaToSwing.this.fireFocusGained();
            }
        });
    }

    @Override
    public void fireFocusGained() {
        // Tops up the wait list first, so there is something queued before auto-DJ is switched on
        // or a player is started.
        AutoFillManager.getInstance().refillIfNeeded();
        if (!FadingPanel.getInstance().isAutoDJSelected()) {
            try {
                // When auto-DJ is off, it is enabled by clicking its button, which runs the
                // button's own action handlers; invokeAndWait blocks until the click is done, and
                // its failures are only logged.
                UMSwingUtilities.invokeAndWait(new Runnable() {
                    @Override
                    public final void run() {
                        FadingPanel.getInstance().getAutoDJButton().doClick();
                    }
                });
            } catch (InterruptedException e) {
                this.logger.log(Level.WARNING, "", e);
            } catch (InvocationTargetException e) {
                this.logger.log(Level.WARNING, "", e);
            }

        } else {
            // When auto-DJ is already on, the first panel is started only if it exists and is not
            // already playing.
            SoundPlayerPanel firstSoundPlayerPanel = AutoDJManager.getInstance().calcFirstPanel();
            if (firstSoundPlayerPanel != null && !firstSoundPlayerPanel.player.isPlaying()) {
                firstSoundPlayerPanel.startPlayer(true, false);
            }

        }
    }

    @Override
    public byte[] getResampledCoverRGB(Track2 track, int width, int height) {
        // Only a client in multi-instance mode asks the server for a thumbnail sized to width and
        // height; a server instance or single-instance mode returns the track's picture data as
        // stored, without using width or height.
        if (!SystemPreferences.getInstance().fa_isServerInstance() && SystemPreferences.getInstance().fa_isMultiInstanceMode()) {
            try {
                ServerConnection conn = ServerConnection.getInstance();
                // RetryHandler wraps the thumbnail call and its result is cast to the byte array;
                // if the server is unavailable the exception is logged and null is returned.
                return (byte[])(new RetryHandler(conn.getClientManager(false), new ThumbnailCaller(conn, track.getPath(), width, height))).execute();
            } catch (ServerUnavailableException e) {
                this.logger.log(Level.WARNING, "", e);
            }

            return null;
        } else {
            return track.getPictureData();
        }
    }

    @Override
    public void setCurrentPlayingTrack(Track2 currentFile) {
        // The setters below forward unchanged to JukeboxManager, which holds the jukebox-side copy
        // of the player state.
        JukeboxManager.getInstance().setCurrentTrack(currentFile);
    }

    public void setCurrentPlayerID(int playerID) {
        JukeboxManager.getInstance().setCurrentPlayerID(playerID);
    }

    public void setActualPlayerStopped() {
        JukeboxManager.getInstance().setActualPlayerStopped();
    }

    public void setActualPlayerStarted() {
        JukeboxManager.getInstance().setActualPlayerStarted();
    }

    @Override
    public ArrayList<? extends Track2> search(String searchValue) {
        // The raw text is parsed into a search template before the archive search; results are
        // blacklist-filtered.
        UMSearchSoundFile searchFile = FilearchiveSearchQueryEnum.parseSearchQuery(searchValue);
        return (ArrayList)this.filterHiddenFiles(FileArchive.getInstance().searchFiles(searchFile, false));
    }

    public List<? extends Track2> searchAsList(String searchValue) {
        // Delegates to search, so the returned list is the same filtered list.
        return this.search(searchValue);
    }

    @Override
    public ArrayList<? extends TrackGroup> getGenres() {
        return (ArrayList)FileArchiveDBHSQL.getInstance().queryStructureGroups("genre",  (List)null);
    }

    public List<? extends TrackGroup> getGenresAsList() {
        // Delegates to getGenres, so both variants return the same list.
        return this.getGenres();
    }

    /**
     * Modifies the given list in place and returns that same list; it must support removal through
     * its iterator.
     */
    public List<? extends Track2> filterHiddenFiles(List<? extends Track2> fileFiles) {
        WidgetManager wm = WidgetManager.getInstance();
        BlackListWidget blackListWidget = wm.blackListWidget;
        // If the blacklist widget, its panel or its list is missing, the input is returned
        // unchanged.
        if (blackListWidget != null) {
            WishListPanel wishListPanel = blackListWidget.getBlackListPanel();
            if (wishListPanel != null) {
                PlayList_new blackList = wishListPanel.getWishList();
                if (blackList != null) {
                    Iterator<? extends Track2> it = fileFiles.iterator();

                    while(it.hasNext()) {
                        Track2 fafFile = it.next();
                        // Each entry is copied into a UMFileArchiveFile because the blacklist is
                        // queried with that type.
                        UMFileArchiveFile pfile = new UMFileArchiveFile();
                        pfile.copyFrom(fafFile);
                        if (blackList.containsFileArchiveFile(pfile)) {
                            // Removing through the iterator keeps the iteration valid while
                            // entries are dropped.
                            it.remove();
                        }
                    }
                }
            }
        }

        return fileFiles;
    }

    @Override
    public void hideJukeBoxEvent() {
        // Only deselects the jukebox toggle; it does nothing if the panel or its button has not
        // been created.
        if (ToolswitchPanel.instance != null) {
            ToolswitchPanel tswitch = ToolswitchPanel.getInstance();
            if (tswitch.b_jukebox != null) {
                tswitch.b_jukebox.setSelected(false);
            }
        }
    }

    @Override
    public File getCoverCacheDirectory() {
        return SystemPreferences.getInstance().fa_getCoverCacheDirectory();
    }

    @Override
    public void clean() {
        // Undoes the registration made in initSolvaToEventManager.
        SolvaToEventManager.getInstance().removeListener(this);
    }

}
