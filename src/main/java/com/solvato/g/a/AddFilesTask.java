/*
 * Reads audio tags in the background for a given array of files, and for every entry listed in a
 * playlist file, while reporting progress through custom property events. It fires progress_max
 * with the file count, progress_value with the 1-based count after each file, and task_done at the
 * end. FaCheckerPanel listens for the first two to drive its progress bar and status text.
 * Directories are skipped, a missing file is only logged, and a failed tag read only sets
 * IsId3TagCorrupted on that file.
 */
package com.solvato.g.a;

import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlaylistLoader;
import com.solvato.widgets.filearchive.TagManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

public class AddFilesTask extends SwingWorker {
	private File[] files;
	private boolean finished;// ending condition of the work loop
	private Logger logger = Logger.getLogger(this.getClass().getName());
	private FaCheckerPanel checker;
	private int total = 0;

	public AddFilesTask(FaCheckerPanel faChecker, File[] files) {
		this.checker = faChecker;
		this.files = files;
	}

	@Override
	protected Object doInBackground() throws Exception {
		// Initialize progress property.
		setProgress(0);

		// With a null or empty array no event fires, not even task_done, and only the result
		// string is returned.
		if (files != null && files.length > 0) {

			logger.info("Add " + files.length + "files ");
			total = files.length;
			int percent = 0;
			firePropertyChange("progress_max", 0, total);

			int i = 0;

			// until we're done or cancelled
			PlaylistLoader playlistLoader = new PlaylistLoader();

			// Since the array is non-empty here, files[0] exists on the first pass, and the loop
			// stops once i reaches total or on cancel.
			while (!finished && !isCancelled()) {
				publish(i + 1);
				logger.fine("files[" + i + "] = " + files[i]);

				if (files[i].isDirectory()) {
					// ignore it
				} else {
					if (PlaylistLoader.isPlaylistFile(files[i])) {
						// parse the playlist and read the songnames from it
						List<String> playlist = playlistLoader.readPlaylistFile(files[i], -1);

						for (String file : playlist) {
							try {
								PlayListFile fileArchiveFile = new PlayListFile(file);
								if (fileArchiveFile.isAudioFile()) {
									try {
										TagManager.getInstance().readTags(fileArchiveFile);
									} catch (Exception ex) {
										fileArchiveFile.IsId3TagCorrupted = true;
									}
								}
							} catch (FileNotFoundException fileNotFoundException) {
								logger.log(Level.WARNING, "", fileNotFoundException);
							}
						}
					} else {
						// For a plain file, a missing file is logged and skipped, and a failed
						// tag read only flags that file.
						try {
							PlayListFile fileArchiveFile = new PlayListFile(files[i]);
							logger.fine("Read ID3 of file = " + fileArchiveFile);
							try {
								TagManager.getInstance().readTags(fileArchiveFile);
							} catch (Exception ex) {
								fileArchiveFile.IsId3TagCorrupted = true;
							}
						} catch (FileNotFoundException e1) {
							logger.log(Level.WARNING, "", e1);
						}
					}
				}

				i++;
				// get the progress a new percentage
				percent = i * 100 / total;
				// The old value is always 0 and the new one starts at 1, so each step reaches
				// listeners. With 3 files they see 1, 2, 3.
				firePropertyChange("progress_value", 0, i);
				if (i >= total) {
					finished = true;
				}
			}
			firePropertyChange("task_done", false, true);
		}
		return "Adding Files done.";
	}

	protected void reportFile(Object... chunks) {
		int i = (Integer) chunks[0];
		File f = files[i - 1];
	}
}
