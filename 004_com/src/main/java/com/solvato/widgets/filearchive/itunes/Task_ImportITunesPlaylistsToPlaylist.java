/*
 * Appends the tracks of the chosen playlists to a player playlist table on a background thread.
 * Each valid track with a location becomes a UMFileArchiveFile carrying the track's metadata. The
 * file archive then loads any stored tags for it, and the file is added to the archive's default
 * group when the archive reports it absent. The file is then appended to the table model as a
 * PlayListFile. Tracks are not filtered by audio extension here. Progress is published as
 * name/value pairs that process fires as property changes.
 */
package com.solvato.widgets.filearchive.itunes;

import com.solvato.j.ITunesLocator;
import com.solvato.playlist.Playlist;
import com.solvato.playlist.PlaylistTrack;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

public class Task_ImportITunesPlaylistsToPlaylist extends SwingWorker {

    public static final String PLAYLIST_PROGRESS = "pp";
    public static final String TRACK_PROGRESS = "pt";
    public static final String TRACK_GROUP_PROGRESS = "pgt";

    private Logger logger = Logger.getLogger(getClass().getName());
    /**
     * May be null, in which case files are only placed in the archive.
     */
    private PlayListTable_AC playListTable;
    private ITunesLocator iTunesManager;
    private Vector<PlayListObject> playLists;

    public Task_ImportITunesPlaylistsToPlaylist(ITunesLocator iTunesManager, Vector<PlayListObject> playlistObjects, PlayListTable_AC playListTable_ac) {

        this.iTunesManager = iTunesManager;
        this.playLists = playlistObjects;
        this.playListTable = playListTable_ac;
    }

    @Override
    protected Object doInBackground() throws Exception {
        logger.info("Importing iTunes Playlists...");
        int trackProgress = 0;
        int trackCount = 0; // get track count
        // The total is summed from each playlist's own track list and serves only as the
        // denominator of the overall percentage.
        for (PlayListObject po : playLists) {
            trackCount += po.getPlaylist().getTracks().size();
        }
        int playListIndex = 0;
        for (PlayListObject po : playLists) {
            // Checked before each playlist and each track; files already added stay in the archive
            // and table after a cancel.
            if (isCancelled()) break;
            Playlist iPlayList = po.getPlaylist();
            ArrayList<PlaylistTrack> tracks = iTunesManager.getPlaylistTracks(iPlayList.getType());
            // Published before the tracks, so listeners see the zero-based index of the playlist
            // now being imported.
            publish(PLAYLIST_PROGRESS, playListIndex);
            playListIndex++;
            for (PlaylistTrack track : tracks) {
                if (isCancelled()) break;
                if (track.isValid()) {
                    UMFileArchiveFile faf = new UMFileArchiveFile();
                    String loc = track.getLocation();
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
                        // Integer scaling to 0–5: 60 gives 3, 100 gives 5, 10 gives 0.
                        rating = rating * 5 / 100;
                        faf.setRating(rating);
                    }
                    // A false result is taken to mean the file is not yet in the archive, and only
                    // then is it registered in the default group.
                    boolean isInFA = FileArchive.getInstance().loadFileTags(faf, true);
                    if (!isInFA) {
                        FileArchive.getInstance().addFileToDefaultGroup(faf);
                    }
                    if (playListTable != null) {
                        playListTable.getTableModelAC().addFile(PlayListFile.fromArchiveFile(faf));
                    }
                    trackProgress++;
                    publish(TRACK_PROGRESS, faf.getPath2());
                    // After 5 added files with a trackCount of 20, this publishes 25.
                    publish(TRACK_GROUP_PROGRESS, trackProgress * 100 / trackCount);
                }
            }
        }
        return null;
    }

    @Override
    protected void process(List chunks) {
        // each publish call adds a property name followed by its value
        for (int i = 0; i + 1 < chunks.size(); i += 2) {
            // With a null old value, every pair produces an event even if the value repeats.
            firePropertyChange((String) chunks.get(i), null, chunks.get(i + 1));
        }
    }
}
