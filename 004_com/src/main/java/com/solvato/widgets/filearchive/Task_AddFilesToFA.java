/*
 * Background task that adds files to a playlist group in the archive, taking them either from an
 * array or from a list passed to the constructor. Playlist files are expanded into their entries
 * and plain files are added directly, while directories add nothing. A "progress_max" event is
 * fired first, then a "state_update" event with the file and its index before each file. Abort is
 * checked before each file.
 */
package com.solvato.widgets.filearchive;

import com.bley.java.io.HC_Persistence;
import com.solvato.id3.PlaylistNode2;
import com.solvato.main.controls.UMTask2;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlaylistLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Task_AddFilesToFA extends UMTask2 {

	private PlaylistNode2 group;
	private File files[];
	private boolean finished;
	private Logger logger = Logger.getLogger(getClass().getName());
	private FileArchive fileArchive;
	private ArrayList<File> fileList;
	private int fileCount;

	/**
	 * Uses the given list as it is; the count is fixed here and serves as the progress maximum.
	 */
	public Task_AddFilesToFA(PlaylistNode2 group, ArrayList<File> files) {
		this.group = group;
		this.fileList = files;
		this.fileCount = fileList.size();
		this.fileArchive = FileArchive.getInstance();
	}

	@Override
	public int getProgressMax(){
		return fileCount;
	}

	public Task_AddFilesToFA(PlaylistNode2 group, File files[]) {
		this.group = group;
		this.files = files;
		this.fileCount = files.length;
		this.fileArchive = FileArchive.getInstance();
	}
	
	@Override
	protected Object doInBackground() throws Exception {
		
		firePropertyChange("progress_max", 0, fileCount);
		long startTime = System.currentTimeMillis();
		// The array is used when it is non-empty; otherwise the list is used, and with neither,
		// nothing is added.
		if( files != null && files.length > 0) {
			logger.info("add " + files.length + " files to Group:" + group.getDisplayName());
			addFilesFromArray();
			logger.info(files.length + " files added in " + (System.currentTimeMillis()-startTime) + " ms");
		}else if ( fileList != null){
			logger.info("add " + fileList.size() + " files to Group:" + group.getDisplayName());
			addFilesFromList();
			logger.info(fileList.size() + " files added in " + (System.currentTimeMillis()-startTime) + " ms");
		}
		return "Adding Files done.";
	}
	
	
	private void addFilesFromList(){
		int i = 0;
		PlaylistLoader playlistLoader = new PlaylistLoader();
		for (File f : fileList){
			if (isAborted()) break;
			firePropertyChange("state_update", null, new Task_AddingFilesStateObject(f, i));
			// Directories and names ending in "m3u" take this branch, but only existing files with
			// the m3u extension are loaded, so directories are skipped.
			if( f.isDirectory() || f.getAbsolutePath().toLowerCase().endsWith("m3u")) {
				if(HC_Persistence.getExtension(f).toLowerCase().equals("m3u") && f.exists()){
					ArrayList<String> wampPlaylist = null;
					try {
						wampPlaylist = playlistLoader.loadPlaylist(f,0);
					} catch (IOException e) {
						logger.log(Level.WARNING, "Error while load m3u-file " + f, e);
					}
					if( wampPlaylist != null) {
						for(String m3uFile : wampPlaylist) {
							UMFileArchiveFile faf = new UMFileArchiveFile(m3uFile);
							fileArchive.addFile(group, faf);
						}
					}
				}
			} else {
				UMFileArchiveFile faf = new UMFileArchiveFile(f);
				fileArchive.addFile(group, faf);
			}
						
			i++;
		}
	}

	private void addFilesFromArray() {
		
		int i = 0;
		PlaylistLoader playlistLoader = new PlaylistLoader();
		// Stops once the index reaches fileCount or the task is aborted; doInBackground calls this
		// only with a non-empty array, so files[0] exists.
		while( !finished && !isAborted()) {
			File f = files[i];
			firePropertyChange("state_update", null, new Task_AddingFilesStateObject(files[i], i));
			String ext = HC_Persistence.getExtension(f).toLowerCase();
			if( f.isDirectory() || ext.equals("m3u")) {
				// Unlike the list path, this path leaves it to PlaylistLoader.isPlaylistFile to
				// decide what counts as a playlist.
				if(PlaylistLoader.isPlaylistFile(f)) {
					
					ArrayList<String> playlist = null;
					try {
						playlist = playlistLoader.loadPlaylist(f);
					} catch (IOException e) {
						logger.log(Level.WARNING, "Error while parsing playlist " + f, e);
					}
					if( playlist != null) {
						for(String playlistFile : playlist) {
							UMFileArchiveFile faf = new UMFileArchiveFile(playlistFile);
							fileArchive.addFile(group, faf);
						}
					}
				}
			} else {
				UMFileArchiveFile faf = new UMFileArchiveFile(f);
				fileArchive.addFile(group, faf);
			}
			i++;
			if( i >= fileCount) {
				finished = true;
			}
		}
		
	}

	public int getFileCount() {
		return fileCount;
	}
}
