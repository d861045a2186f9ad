/*
 * Runs in the background to insert a list of files into a playlist table's playlist at a given
 * position, registering each inserted file in the file archive as unsorted. Directories are
 * skipped. Playlist files are expanded into their listed songs when includePlayLists is set and
 * are skipped otherwise. Each entry fires a state_update event. After the loop, done runs the post
 * tasks, notifies the table model of the new rows, repaints, and refreshes the archive panel.
 * Entries whose file cannot be found are logged and skipped.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import com.solvato.main.controls.UMTask2;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.Task_AddingFilesStateObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <p>
 * Task, der beliebig viele MP3s zur PlayList hinzufügt
 * </p>
 */
public class Task_AddFilesToPlaylist extends UMTask2 {
	
	private List<File> files;

	private PlayList_IF playList;

	private Logger logger = Logger.getLogger(getClass().getName());

	private int insertPosition;

	private Runnable[] postTasks;

	private FileArchive fileArchive;

	private boolean includePlayLists;
	
	private int fileCount;

	/**
	 * der Table, in den die MP3s gespeichert werden sollen
	 */
	private PlayListTable_AC playListTable;

	@Override
	public int getProgressMax() {
		return fileCount;
	}

	private ArrayList<PlayListFile> addedFiles;

	public ArrayList<PlayListFile> getAddedFiles() {
		return addedFiles;
	}

	/**
	 * @param playListTable
	 * @param mp3Files
	 * @param tableInsertPosition
	 * @param includePlayLists
	 *            true: es werden auch Dateien aus allen zu uebergebenen
	 *            Playlists aufgenommen
	 * @param postTasks
	 *            die Tasks, die nach dem AddFilesToPlaylistTask
	 *            ausgefuehrt werden sollen
	 */
	public Task_AddFilesToPlaylist(PlayListTable_AC playListTable,
			List<File> mp3Files, int tableInsertPosition, boolean includePlayLists, Runnable... postTasks) {
		this.playListTable = playListTable;
		this.playList = playListTable.getPlayList();
		this.files = mp3Files;
		this.insertPosition = tableInsertPosition;
		this.postTasks = postTasks;
		// mp3Files must be non-null here because its size is read at once.
		this.fileCount = mp3Files.size();
		this.includePlayLists = includePlayLists;
		this.fileArchive = FileArchive.getInstance();

		addedFiles = new ArrayList<PlayListFile>();

		// A negative position means append: with 10 rows in the table and -1 passed, insertion
		// starts at index 10.
		if (tableInsertPosition < 0) {
			insertPosition = playListTable.getAllFilesAsList2().size();
		}
	}

	/**
	 * @see javax.swing.SwingWorker#doInBackground()
	 */
	@Override
	protected Object doInBackground() throws Exception {
        logger.info("add files " + fileCount + " to playlist "
                + playList.getPlaylistId());

		firePropertyChange("progress_max", 0, fileCount);


		if (files != null && fileCount > 0) {
			int taskProgressCount = 0;
			PlaylistLoader plLoader = new PlaylistLoader();
			for (final File file : files) {
				// On cancel this returns Boolean true instead of the list. done's cast of that
				// result then throws a ClassCastException, which is caught, so the post tasks and
				// table updates are skipped.
				if (isTaskCancelled()) {
					return true;
				}
				
					firePropertyChange("state_update", null,
			                new Task_AddingFilesStateObject(file, taskProgressCount));

					// do not import Directories
					if (!file.isDirectory()) {

						if(PlaylistLoader.isPlaylistFile(file)) {
							if(includePlayLists) {
								List<String> songsFromPlaylist = plLoader.readPlaylistFile(file, -1);
								if(songsFromPlaylist!=null) {
									for(String plFile:songsFromPlaylist) {
										try {
											PlayListFile f = new PlayListFile(plFile);
											fileArchive.addFileToUnsorted(f);
											playList.insertFile(f, this.insertPosition);
											addedFiles.add(f);
											// Advancing the position after each insert keeps songs
											// in input order, and done relies on the final value
											// to work out the new row indices.
											this.insertPosition++;
										} catch (FileNotFoundException e) {
											logger.log(Level.WARNING, "", e);
										}
									}
								}
							}

						} else {							
							try {
								PlayListFile f = new PlayListFile(file);
								fileArchive.addFileToUnsorted(f);
								playList.insertFile(f, this.insertPosition);
								addedFiles.add(f);
								this.insertPosition++;
							} catch (FileNotFoundException e) {
								logger.log(Level.WARNING, "", e);
							}
						}

						
					}
					// Counts every entry, including directories and skipped playlists, so the
					// count ends at fileCount.
					taskProgressCount++;
			}
		}

		return addedFiles;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void done() {

		ArrayList<PlayListFile> mp3s = null;
		try {
			mp3s = (ArrayList<PlayListFile>) get();
		} catch (Exception e) {
		}

		// A failed or cancelled run leaves mp3s null and returns here without running post tasks
		// or repainting.
		if (mp3s == null)
			return;

		for (Runnable postTask : this.postTasks) {
			postTask.run();
		}

		ArrayList<Integer> indices = new ArrayList<Integer>(mp3s.size());
		for (int i = 0; i < mp3s.size(); i++) {
			// The new rows end just before the final insertPosition: starting at 4 with three
			// files added, insertPosition ends at 7 and the indices become 4, 5 and 6.
			indices.add(this.insertPosition - mp3s.size() + i);
		}

		try {
		        playListTable.getTableModelAC().fireRowsUpdated(addedFiles, indices);
		    } catch(IndexOutOfBoundsException ioobe) {
		            playListTable.getTableModel().fireTableDataChanged();
		    }

		playListTable.repaint();
		SolvaTo_GUI.getInstance().getSolvaToPanel()
				.getFileArchivePanel().refresh();
	}

}
