/*
 * Adds chosen files to a playlist on a background thread while a Swing progress monitor shows how
 * far it has got. doInBackground walks the array in order and skips directories. A path ending in
 * m3u is expanded into the track paths read from it, and any other file becomes one track. Each
 * track is registered with the file archive's default group and appended to the playlist. After
 * every element the worker publishes the 1-based count, which process turns into the monitor's
 * note on the event thread.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.TrackEntry;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ProgressMonitor;

import org.jdesktop.swingworker.SwingWorker;

public final class AddFilesWorker extends SwingWorker {
	
	private ProgressMonitor progressMonitor;
	private Playlist playlist;
	private File[] files;
	/**
	 * Set once the last array element has been handled; together with the worker's and the
	 * monitor's cancel flags it ends the loop.
	 */
	private boolean finished;
	private Logger logger = Logger.getLogger(getClass().getName());


	public AddFilesWorker(ProgressMonitor progressMonitor, Playlist playlist, File[] files) {
		this.progressMonitor = progressMonitor;
		this.playlist = playlist;
		this.files = files;
		// make sure the file archive is initialized
		FileArchive.getInstance();
	}

	@Override
	protected final Object doInBackground() throws Exception {
		logger.info("add files " + files.length + " to playlist " + playlist.getIndex());
		if (files != null && files.length > 0) {

			int i = 0;
            PlaylistFile plfile = new PlaylistFile();
			
			// Cancelling either the worker or the progress monitor stops the loop before the next
			// element; tracks already added stay in the playlist.
			while (!finished && !isCancelled() && !progressMonitor.isCanceled()) {
				if (!files[i].isDirectory()) {
				    // The test is case-sensitive on the path's end, so only names ending exactly
				    // in "m3u" are read as playlists.
				    if(files[i].getAbsolutePath().endsWith("m3u")){
				        Vector<String> trackPaths = plfile.read(files[i]);
				        for(String path : trackPaths){
				            // A path that fails with FileNotFoundException is logged and skipped,
				            // so the rest of the list still loads.
				            try {
                                TrackEntry track = new TrackEntry(path);
                                FileArchive.getInstance().addToDefaultGroup(track);                                
                                playlist.addTrack(track);
                            }
                            catch (FileNotFoundException e) {
                                logger.log(Level.WARNING, "", e);
                            }
				        }
				    }
				    else{
				        try {
                            TrackEntry track = new TrackEntry(files[i]);
                            FileArchive.getInstance().addToDefaultGroup(track);                                
				            playlist.addTrack(track);
                        }
                        catch (FileNotFoundException e) {
                            logger.log(Level.WARNING, "", e);
                        }
				    }
				}
				
				i++;

				// Integer percentage of array elements done: with 3 files, i = 1, 2, 3 gives 33,
				// 66, 100.
				int progress = 100 * i / files.length;
				setProgress(progress);
				publish(new Object[] { i });
				if(i >= files.length) 
					finished = true;
			}
			
			setProgress(100);
		}
		return "Adding Files done.";
	}

	@Override
	protected final void process(Object... chunks) {
		// Only the first published count in a delivered batch is shown; the count is 1-based,
		// hence j - 1 as the array index.
		int j = ((Integer) chunks[0]).intValue();
		File f = files[j - 1];
		progressMonitor.setNote("File " + j + "/" + files.length + ": " + f.getAbsolutePath());
	}
}
