/*
 * Imports the tracks of the chosen playlists into the file archive on a background thread. For
 * each PlayListObject, doInBackground fetches the playlist's tracks from the locator by playlist
 * type. Every valid track with a supported audio extension becomes a UMFileArchiveFile, which is
 * added either to a new per-playlist group under parentGroup or to parentGroup itself. Progress
 * leaves the worker as name/value pairs through publish, and process turns each pair into a
 * property change under the keys declared here. When the worker ends, done refreshes the archive
 * panel's file table and status.
 */
package com.solvato.widgets.filearchive.itunes;

import com.bley.java.io.HC_Persistence;
import com.solvato.id3.PlaylistNode2;
import com.solvato.j.ITunesLocator;
import com.solvato.playlist.Playlist;
import com.solvato.playlist.PlaylistTrack;
import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

public class Task_ImportITunesPlaylistsToFAGroup extends SwingWorker {

    public static final int STAGE_PLAYLISTS = 1;
    public static final int STAGE_TRACKS = 2;
    public static final int STAGE_DONE = 3;
    /**
     * Property names fired to listeners: PLAYLIST_PROGRESS carries the zero-based index of the
     * playlist being imported, TRACK_PROGRESS the path of the file just added, and
     * GROUP_TRACK_PROGRESS an overall percentage.
     */
    public static final String PLAYLIST_PROGRESS = "pp";
    public static final String TRACK_PROGRESS = "pt";
    public static final String GROUP_PLAYLIST_PROGRESS = "pgp";
    public static final String GROUP_TRACK_PROGRESS = "pgt";

    private Logger logger = Logger.getLogger(getClass().getName());
    private FileArchive fileArchive;
    private ITunesLocator iTunesManager;
    private Vector<PlayListObject> playLists;
    private PlaylistNode2 parentGroup;
    /**
     * When true, each playlist gets its own group under parentGroup; when false, all files go
     * straight into parentGroup.
     */
    private boolean ownGroup;
    private FileArchivePanel filePanel;
    private AbstractSet<String> extensions;

    /**
     * Imports the tracks of the given playlists into the file archive, either into
     * parentGroup or, if ownGroup is set, into one new group per playlist below it.
     */
    public Task_ImportITunesPlaylistsToFAGroup(ITunesLocator it, Vector<PlayListObject> playlists, PlaylistNode2 parentGroup, boolean ownGroup) {
        iTunesManager = it;
        this.playLists = playlists;
        this.parentGroup = parentGroup;
        this.ownGroup = ownGroup;
        fileArchive = FileArchive.getInstance();
        filePanel = FileArchivePanel.getInstance();
        // The supported-extension set is fetched once here and consulted for every imported track.
        extensions = NativeAudioPlayer.getSupportedAudioFiles();
    }

    @Override
    protected Object doInBackground() throws Exception {
        logger.info("Importing iTunes Playlists...");
        int trackProgress = 0;
        // get track count
        int trackCount = 0;
        // The total is used only as the denominator of the overall percentage. It is summed from
        // each playlist's own track list, while the loop below iterates the list returned by
        // getPlaylistTracks.
        for (PlayListObject po : playLists) {
            trackCount += po.getPlaylist().getTracks().size();
        }
        int playListIndex = 0;
        for (PlayListObject po : playLists) {
            // Cancellation is checked before each playlist and each track, so a cancel stops after
            // the current track; files already added stay in the archive.
            if (isCancelled()) break;
            Playlist iPlayList = po.getPlaylist();
            ArrayList<PlaylistTrack> tracks = iTunesManager.getPlaylistTracks(iPlayList.getType());
            // A group object is built for every playlist, but it is attached to the panel and used
            // as the target only when ownGroup is set.
            PlaylistNode2 group = new PlaylistNode2(iPlayList.getName());
            if (ownGroup) {
                group.setColorName("ITUNES-PLAYLIST:" + iPlayList.getType());
                filePanel.addGroup(parentGroup, group);
            }
            // Published before the playlist's tracks, so the index names the playlist now being
            // imported, starting at 0.
            publish(PLAYLIST_PROGRESS, playListIndex);
            playListIndex++;
            for (PlaylistTrack track : tracks) {
                if (isCancelled()) break;
                if (track.isValid()) {
                    // filter out unsupported extensions
                    String ext = HC_Persistence.getExtension(track.getLocation());
                    // The extension is lower-cased before the lookup, so a file's extension case
                    // does not matter as long as the set holds lower-case entries.
                    if (!extensions.contains(ext.toLowerCase()))
                        continue;
                    UMFileArchiveFile faf = new UMFileArchiveFile();
                    String loc = track.getLocation();
                    // Tracks without a location are logged and skipped without counting toward
                    // progress.
                    if (loc == null) {
                        logger.info("Wrong location of file " + track.getName());
                        continue;
                    }
                    faf.setLocation(loc);
                    faf.setComments(track.getComments());
                    faf.setGenreName(track.getGenre());
                    faf.setArtist(track.getArtist());
                    faf.setTitle(track.getTitle());
                    faf.setYear(track.getYear());
                    int rating = track.getRating();
                    if (rating > 0) {
                        // Scaled by 5/100 with integer division: 80 gives 4, 100 gives 5, 10 gives
                        // 0. A rating of 0 or less leaves the file's rating unset.
                        rating = rating * 5 / 100;
                        faf.setRating(rating);
                    }
                    if (ownGroup) {
                        fileArchive.addFile(group, faf);
                    } else {
                        fileArchive.addFile(parentGroup, faf);
                    }
                    // Counts only files actually added, so skipped tracks never raise the
                    // percentage.
                    trackProgress++;
                    publish(TRACK_PROGRESS, faf.getPath2());
                    // Overall percentage across all playlists: after 3 added files with a
                    // trackCount of 12, this publishes 25.
                    publish(GROUP_TRACK_PROGRESS, trackProgress * 100 / trackCount);
                }
            }
        }
        return "iTunes Playlists imported";
    }

    protected void firePropertyFromChunk(Object[] objects) {
        // The old value is always null, so java.beans fires the event even when the same value
        // repeats.
        firePropertyChange((String) objects[0], null, objects[1]);
    }

    @Override
    protected void process(List chunks) {
        // Chunks arrive as key/value pairs; several publish calls may be coalesced into one list.
        for (int i = 0; i + 1 < chunks.size(); i += 2) {
            // Pairing relies on every publish call passing exactly a name then a value;
            // SwingWorker keeps chunk order, so get(i) is a name and get(i + 1) its value.
            firePropertyFromChunk(new Object[] { chunks.get(i), chunks.get(i + 1) });
        }
    }

    @Override
    protected void done() {
        // SwingWorker runs done on the event dispatch thread after completion or cancellation, so
        // the table is refreshed after a cancelled import too.
        FileArchivePanel.getInstance().getFileTable().refresh();
        FileArchivePanel.getInstance().getFileTable().updateStatus();
    }


}
