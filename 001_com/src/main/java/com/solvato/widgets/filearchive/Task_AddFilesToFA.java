/*
 * Background task that adds a batch of files to one FileArchiveGroup through the shared
 * FileArchive, expanding playlist files into their entries. It is built from either an array or a
 * list. doInBackground announces the total as progress_max, then walks the array if it is
 * non-empty and otherwise the list, firing a state_update event with a Task_AddingFilesStateObject
 * for each input item. The two walks recognise and load playlists in different ways. Cancellation
 * is checked before each item and stops the walk, leaving any files already added in place.
 */
package com.solvato.widgets.filearchive;

import com.bley.java.io.HC_Persistence;
import com.solvato.id3.FileArchiveGroup;
import com.solvato.main.controls.UMTask2;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlaylistLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Task_AddFilesToFA extends UMTask2 {

    
    private FileArchiveGroup group;
    private File[] files;
    /**
     * Loop flag for addFilesFromArray, set once the index reaches totalFiles.
     */
    private boolean finished;
    private Logger logger = Logger.getLogger(this.getClass().getName());
    private FileArchive fileArchive;
    private ArrayList<File> fileList;
    private int totalFiles;

    /**
     * Adds the items of the given filelist.
     */
    public Task_AddFilesToFA(FileArchiveGroup group, ArrayList<File> files) {
        this.group = group;
        this.fileList = files;
        // The progress maximum counts input items, not the entries inside playlists.
        totalFiles = fileList.size();
        this.fileArchive = FileArchive.getInstance();
    }
    
    @Override
    public int getProgressMax() {
        return totalFiles;
    }


    public Task_AddFilesToFA(FileArchiveGroup group, File[] files) {
        this.group = group;
        this.files = files;
        totalFiles = files.length;
        fileArchive = FileArchive.getInstance();
    }

    @Override
    protected Object doInBackground() throws Exception {
        firePropertyChange("progress_max", 0, totalFiles);
        long startTime = System.currentTimeMillis();

        // The array takes precedence. The list is used only when the array is null or empty, so a
        // task built from an empty array adds nothing.
        if (files != null && files.length > 0) {
            logger.info("add " + files.length + " files to Group:" + group.getName());
            addFilesFromArray();
            logger.info(files.length + " files added in " + (System.currentTimeMillis() - startTime) + " ms");
        } else if (fileList != null) {
            logger.info("add " + fileList.size() + " files to Group:" + group.getName());
            addFilesFromList();
            logger.info(fileList.size() + " files added in " + (System.currentTimeMillis() - startTime) + " ms");
        }
        return "Adding Files done.";
    }

    private void addFilesFromList() {
        int i = 0;
        PlaylistLoader playlistLoader = new PlaylistLoader();
        for (File file : fileList) {
            if(isTaskCancelled()) return;
            
            // The progress value is the item's index, taken before the item is processed.
            firePropertyChange("state_update", null, new Task_AddingFilesStateObject(file, i));

            // Any non-directory whose path ends in "m3u", in any case, goes to the playlist
            // branch. Directories match neither branch and are skipped.
            if (!file.isDirectory() && !file.getAbsolutePath().toLowerCase().endsWith("m3u")) {
                UMFileArchiveFile faf = new UMFileArchiveFile(file);                
                fileArchive.addFile(group, faf);
            } else if (HC_Persistence.getExtension(file).toLowerCase().equals("m3u") && file.exists()) {

                ArrayList<String> wampPlaylist = null;
                
                try {
                    wampPlaylist = playlistLoader.loadM3U(file, 0);
                } catch (IOException e) {
                    logger.log(Level.WARNING, "Error while load m3u-file " + file, e);
                }

                // A playlist that failed to load is logged and skipped. Each loaded entry is added
                // from its path string.
                if (wampPlaylist != null) {
                    for (String m3uFile : wampPlaylist) {
                        UMFileArchiveFile faf = new UMFileArchiveFile(m3uFile);
                        fileArchive.addFile(group, faf);
                    }
                }
            }
            i++;
        }
    }

    private void addFilesFromArray() {
        int i = 0;
        PlaylistLoader playlistLoader = new PlaylistLoader();
        // Reached only with a non-empty array, so files[0] exists. The loop stops once i reaches
        // totalFiles.
        while (!finished) {
            if(isTaskCancelled()) return;
            
            File file = files[i];            
            firePropertyChange("state_update", null, new Task_AddingFilesStateObject(files[i], i));
            String ext = HC_Persistence.getExtension(file).toLowerCase();
            
            //add file
            if (!file.isDirectory() && !ext.equals("m3u")) {
                UMFileArchiveFile faf = new UMFileArchiveFile(file);
                fileArchive.addFile(group, faf);

            } //it's a playlist file
            else if (PlaylistLoader.isPlaylistFile(file)) {
                // Only directories and .m3u files reach this branch, because the branch above
                // takes every other file. Here loadPlaylist is used, not loadM3U.
                ArrayList<String> playlist = null;
                
                try {
                    playlist = playlistLoader.loadPlaylist(file);
                } catch (IOException e) {
                    logger.log(Level.WARNING,"Error while parsing playlist " + file, e);
                }

                if (playlist != null) {
                    for (String playlistFile : playlist) {
                        UMFileArchiveFile faf = new UMFileArchiveFile(playlistFile);
                        fileArchive.addFile(group, faf);
                    }
                }
            }
            i++;
            if (i >= totalFiles) {
                finished = true;
            }
        }

    }
    
    public int getTotalFiles() {
        return totalFiles;
    }
}
