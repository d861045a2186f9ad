/*
 * Reads tags for a batch of files on a background thread through the TagManager singleton. A
 * non-directory input is either a playlist, whose listed entries that exist get their tags read,
 * or a plain file whose tags are read directly. Before each file its 1-based position is
 * published. Progress goes out as property changes: "progress_max" once with the file count,
 * "progress_value" after each file with the count done, and "task_done" at the end. The loop ends
 * when every file has been handled or the worker is cancelled, and a FileNotFoundException on one
 * file is logged without stopping the batch.
 */
package com.solvato.files.tagreading;

import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlaylistLoader;
import com.solvato.widgets.filearchive.TagManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

public class TagReadWorker extends SwingWorker {

    private File[] files;
    /**
     * Set once the last index is handled; together with isCancelled() it is the only way out of
     * the loop.
     */
    private boolean finished;
    private Logger logger = Logger.getLogger(getClass().getName());
    private UMFAChecker checker;
    private int total = 0;

    public TagReadWorker( UMFAChecker UMFAChecker, File[] files) {
        checker = UMFAChecker;
        this.files = files;
    }

    @Override
    protected Object doInBackground() throws Exception {
        this.setProgress(0);
        // With null or empty input no progress events fire at all, not even "task_done", and only
        // the result string is returned.
        if (files != null && files.length > 0) {
            logger.info("Add " + files.length + "files ");
            total = files.length;
            firePropertyChange("progress_max", 0, total);
            int i = 0;
            PlaylistLoader load = new PlaylistLoader();
            // Checked before each file, so cancellation takes effect between files, never partway
            // through one.
            while (!finished && !isCancelled()) {

                // Published 1-based so handleProgress can map it back with number - 1.
                publish(i + 1);

                logger.fine("files[" + i + "] = " + files[i]);

                // Directories are skipped but still count toward progress.
                if (!files[i].isDirectory()) {
                    if (PlaylistLoader.isPlaylistFile(files[i])) {
                        ArrayList<String> entries = load.loadPlaylist(files[i]);
                        for (String url : entries) {
                            try {
                                PlayListFile fileArchiveFile = new PlayListFile(url);
                                // Playlist entries that do not exist are skipped silently; only
                                // the constructor's FileNotFoundException is logged.
                                if (fileArchiveFile.exists2()) {
                                    TagManager tagmanager = TagManager.getInstance();
                                    // Read the tags into the file object
                                    tagmanager.readTags(fileArchiveFile);
                                }
                            } catch (FileNotFoundException ex) {
                                // Logging here lets the loop continue with the playlist's next
                                // entry.
                                logger.log(Level.WARNING, "", ex);
                            }
                        }

                    } else {
                        try {
                            PlayListFile fileArchiveFile = new PlayListFile(files[i]);
                            logger.fine("Read ID3 of file = " + fileArchiveFile);

                            TagManager tagmanager = TagManager.getInstance();
                            // Read the tags into the file object
                            tagmanager.readTags(fileArchiveFile);
                        } catch (FileNotFoundException ex) {
                            logger.log(Level.WARNING, "", ex);
                        }
                    }
                }
                // Incremented before reporting, so with 4 files "progress_value" fires 1, 2, 3, 4,
                // and after the fourth, i >= total sets finished.
                i++;
                int p = i * 100 / total;
                // The old value 0 differs from every i here (i is at least 1), so the event is
                // never suppressed as unchanged.
                firePropertyChange("progress_value", 0, i);
                if (i >= total) {
                    finished = true;
                }
            }
            firePropertyChange("task_done", false, true);

        }
        return "Adding Files done.";
    }

    protected void handleProgress(Object... chunk) {
        // Expects chunk[0] to be the 1-based number published by doInBackground.
        int number = (Integer) chunk[0];
        File f = files[number - 1];
    }
}
