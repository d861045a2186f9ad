package com.solvato.widgets.filearchive.itunes;

import com.solvato.id3.TrackGroup;
import com.solvato.itunes.ITunesManager;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

/**
 * Export tracks of the file archive to a playlist within iTunes
 */
public class Task_ExportFileArchiveToITunes extends SwingWorker {

    private Logger logger = Logger.getLogger(getClass().getName());

    // result (returned) codes
    public static final int RESULT_OK = 1; // everything worked fine
    public static final int RESULT_PARTIAL = 2; // some errors occured
    public static final int RESULT_FAILED = 3; // critical error

    private FileArchive archive;
    private FileArchivePanel archivePanel;

    private String playlistName; // name of playlist in iTunes
    private TrackGroup group; // group to export
    
    private ITunesManager iTunesManager;
    
    /**
     * Creates a worker exporting to iTunes
     * @param playlistName name of playlist in iTunes
     * @param group group to export
     */
    public Task_ExportFileArchiveToITunes(String playlistName, TrackGroup group) {

        this.playlistName = playlistName;
        this.group = group;
        
        // Archive, panel and iTunes manager are singletons, fetched once when the worker is
        // created rather than on the background thread.
        archive = FileArchive.getInstance();
        archivePanel = FileArchivePanel.getInstance();
        
        iTunesManager = ITunesManager.getInstance();
    }

    /**
     * Runs on the worker thread. When group is null, nothing is read from the archive.
     */
    @Override
    protected Object doInBackground() throws Exception {

    	int error_code = 0;

    	boolean succ = true;

        {
            logger.info("Export FA as iTunes Playlist...");

        	if (group != null) {
        		List<UMFileArchiveFile> files = 
        			archive.getGroupFiles(group, true);
        		for ( UMFileArchiveFile file : files ) {
        		}
        	}
        }
        setProgress(100);

        // Old and new values differ, so this event is always delivered. Listeners should watch for
        // the name "task_done".
        firePropertyChange("task_done", false, true);

        if (succ)
            error_code = RESULT_OK;
        else
            error_code = RESULT_FAILED;

        return RESULT_OK;

    }
    
}
