/*
 * Imports selected iTunes playlists on a background SwingWorker thread. Each playlist becomes a
 * group in the file archive, each file-backed track becomes an archive file in that group, and
 * each track also becomes a row in the playlist table when one is given. The archive is reached
 * through the FileArchive singleton and tracks come from the injected ITunesManager. Progress goes
 * out as property changes: "pp" once per playlist and "pgt" as a track percentage. When the worker
 * ends, done() refreshes the file archive table.
 */
package com.solvato.widgets.filearchive.itunes;

import com.solvato.itunes.ITunesManager;
import com.solvato.itunes2.Playlist;
import com.solvato.itunes2.Track2;
import com.solvato.id3.TrackGroup;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.TagManager;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.util.ArrayList;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

public class Task_ImportITunesPlaylistsToPlaylist extends SwingWorker<Object, Object> {

    private final Logger logger = Logger.getLogger(getClass().getName());
    private final ITunesManager iTunesManager;
    /**
     * Playlists to import, in this order; each entry's playList supplies the iTunes id, the name
     * and the trackIds counted for progress.
     */
    private final Vector<PlayListObject> playlists;
    private final PlayListTable_AC playListTable;
    /**
     * When true, the playlist table is emptied first, and files already in a group have their tags
     * re-read and are written back to the archive.
     */
    private final boolean overrideExisting;
    /**
     * True nests each playlist group under one shared parent group; false puts each playlist group
     * straight under the archive root.
     */
    private final boolean importAsGroup;
    private final String importGroupName;

    public Task_ImportITunesPlaylistsToPlaylist(ITunesManager iTunesManager, Vector<PlayListObject> playlistObjects,
            PlayListTable_AC playListTable, boolean override, boolean isImportGroup, String importGroupName) {
        this.iTunesManager = iTunesManager;
        this.playlists = playlistObjects;
        this.playListTable = playListTable;
        this.overrideExisting = override;
        this.importAsGroup = isImportGroup;
        // A null or empty name falls back to "Playlists", so the parent group always gets a label.
        if (importGroupName != null && !importGroupName.isEmpty()) {
            this.importGroupName = importGroupName;
        } else {
            this.importGroupName = "Playlists";
        }
    }

    @Override
    protected Object doInBackground() throws Exception {
        logger.info("Importing iTunes Playlists...");

        int trackProgress = 0;
        int playListIndex = 0;
        // The total counts every track id, but only file-backed tracks with a path advance
        // trackProgress; with 10 ids of which 2 are skipped, the last percentage sent is 80.
        int trackCount = playlists.stream().mapToInt((playlistObject) -> playlistObject.playList.trackIds.size()).sum();

        // In replace mode the player is unloaded first if it holds a file, then the table's file
        // list is emptied; imported rows are appended afterwards.
        if (this.overrideExisting && this.playListTable != null) {
            if (this.playListTable.getSoundPlayerPanel3().loadedSoundFile != null) {
                this.playListTable.getSoundPlayerPanel3().unloadPlayer();
            }
            this.playListTable.getTableModelAC().getFiles().clear();
        }

        // The parent ID depends only on the archive root, so repeated imports look up the same ID
        // and do not add a second parent.
        String parentPlaylistsGroupID = "MUSIK-IMPORT-PARENT" + FileArchive.getInstance().database.getRootGroup().getId();
        //create playlists parent group in tree
        final TrackGroup parentPlaylistsGroup = new TrackGroup(
                FileArchive.getInstance().database.getRootGroup(),
                importGroupName
        );
        parentPlaylistsGroup.setId(parentPlaylistsGroupID);
        // The parent is attached only when grouping is on and no group with this ID exists yet; in
        // flat mode the object is built but never added.
        if (this.importAsGroup && FileArchive.getInstance().getGroupById(parentPlaylistsGroupID) == null) {
            addGroupToParent(
                    FileArchive.getInstance().database.getRootGroup(),
                    parentPlaylistsGroup
            );
        }

        for (PlayListObject po : playlists) {
            // Cancellation is checked before each playlist and before each track, so a cancel
            // stops at the next boundary and files already added stay in the archive.
            if (isCancelled()) {
                break;
            }
            Playlist iPlayList = po.playList;
            ArrayList<Track2> tracks = iTunesManager.getPlaylistTracks(iPlayList.id);

            //create child group in tree
            String playlistGroupID = "MUSIKIMPORT" + FileArchive.getInstance().database.getRootGroup().getId() + iPlayList.name;
            final TrackGroup playlistGroup = new TrackGroup(iPlayList.name);
            playlistGroup.setId(playlistGroupID);
            // Group IDs join a prefix, the root group ID and the playlist name, so re-importing a
            // playlist with the same name finds the group by ID and does not add it again; the
            // flat form uses a dashed prefix, so grouped and flat imports of one playlist never
            // share an ID.
            if (this.importAsGroup) {
                if (FileArchive.getInstance().getGroupById(playlistGroupID) == null) {
                    addGroupToParent(
                            parentPlaylistsGroup,
                            playlistGroup
                    );
                }
            } else {
                playlistGroupID = "MUSIKIMPORT-" + FileArchive.getInstance().database.getRootGroup().getId() + iPlayList.name;
                // In flat mode the group's path records the iTunes playlist id after the
                // "ITUNES-PLAYLIST:" prefix.
                playlistGroup.path = "ITUNES-PLAYLIST:" + iPlayList.id;
                playlistGroup.setId(playlistGroupID);
                if (FileArchive.getInstance().getGroupById(playlistGroupID) == null) {
                    addGroupToParent(
                            FileArchive.getInstance().database.getRootGroup(),
                            playlistGroup
                    );
                }
            }

            // Fires -1 to 0 for the first playlist, then 0 to 1 and so on, so the value counts
            // playlists started, not finished.
            firePropertyChange("pp", playListIndex - 1, playListIndex);
            playListIndex++;

            for (Track2 track : tracks) {
                if (isCancelled()) {
                    break;
                }

                // Tracks that are not file tracks, or whose file path is null, are skipped and do
                // not count toward progress.
                if (!track.isFileTrack()) {
                    continue;
                }
                // keine doppelten Files, gleicher Pfad = gleiche File
                UMFileArchiveFile faf = new UMFileArchiveFile();
                String loc = track.getFilePath();
                if (loc == null) {
                    logger.info("Wrong location of file " + track.location);
                    continue;
                }
                faf.setPath(loc);
                faf.setAlbum(track.album);
                faf.setComments(track.comments);
                faf.setGenreName(track.genre);
                faf.setArtist(track.artist);
                faf.setComposer(track.composer);
                faf.setTitle(track.title);
                faf.setYear(track.year);
                // BPM and rating are copied only when positive; otherwise the archive file keeps
                // its own defaults.
                if (track.bpm > 0) {
                    faf.setBPM(track.bpm);
                }
                if (track.rating > 0) {
                    // iTunes rating is 0-100 - we need values 0-5
                    int rating = track.rating;
                    // Integer division rounds down: 100 gives 5, 80 gives 4, and 19 gives 0.
                    rating = rating * 5 / 100;
                    faf.setRating(rating);
                }

                // Duplicates are matched by exact path among files already in this playlist's
                // group; the same path in another group does not count. hasUpdate is set only in
                // the replace branch, so the change event can only fire for a file that already
                // existed.
                boolean hasUpdate = false;
                //prüfen ob file schon in archiv
                final UMFileArchiveFile fileLoaded = FileArchive.getInstance().getFilesInGroup(playlistGroup)
                        .stream()
                        .filter((file) -> file.getPath().equals(faf.getPath()))
                        .findFirst()
                        .orElse(null);

                // override attributes value if update is on
                if (fileLoaded != null && this.overrideExisting) {
                    // A failed tag read is only logged; the file is still written back through
                    // updateFile, and that result alone decides whether the event fires.
                    if (!(hasUpdate = TagManager.getInstance().readTags(fileLoaded))) {
                        this.logger.warning(() -> "Couldn't read id3 tags of file " + fileLoaded.getPath());
                    }
                    hasUpdate = FileArchive.getInstance().updateFile(fileLoaded);
                } // nothing to update
                else if (fileLoaded == null) {
                    // New paths are added to the group; an existing path is left untouched when
                    // replace mode is off.
                    FileArchive.getInstance().addFile(playlistGroup, faf);
                }

                if (hasUpdate) {
                    // Event 31 carries the existing file object and is queued through
                    // UMSwingUtilities.invokeLater rather than fired on the worker thread.
                    UMSwingUtilities.invokeLater(() -> {
                        final SolvaToEvent event = new SolvaToEvent(31);
                        event.file = fileLoaded;

                        SolvaToEventManager.getInstance().fireEvent(event);
                    });
                }

                if (this.playListTable != null) {
                    // The table row is built from the archive's existing file object when there is
                    // one, otherwise from the newly built one.
                    PlayListFile plf = PlayListFile.fromArchiveFile((fileLoaded != null) ? fileLoaded : faf);
                    this.playListTable.getTableModelAC().addFile(plf);
                }

                trackProgress++;
                // Percentage before and after this track: track 3 of 12 sends 16 to 25. When both
                // round to the same value, as can happen with more than 100 tracks, no event is
                // delivered because old and new are equal.
                firePropertyChange("pgt", (trackProgress - 1) * 100 / trackCount, trackProgress * 100 / trackCount);
            }
        }
        return null;
    }

    /**
     * SwingWorker also calls this after a cancel, so the table then shows whatever was added
     * before the stop.
     */
    @Override
    protected void done() {
        UMSwingUtilities.invokeLater(() -> {
            FileArchivePanel.getInstance().getFileArchiveTable().fireTableDataChanged();
            FileArchivePanel.getInstance().getFileArchiveTable().repaint();
        });
    }

    /**
     * Attaches a group under a parent by way of the archive's moveGroup; both group-creation paths
     * in doInBackground go through here.
     */
    private static void addGroupToParent(final TrackGroup parentGroup, TrackGroup group) {
        FileArchive.getInstance().moveGroup(parentGroup, group);
    }
}
