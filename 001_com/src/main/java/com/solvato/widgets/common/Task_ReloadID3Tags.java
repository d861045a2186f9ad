/*
 * Re-reads the tags of a list of archive files on a background thread and shows progress in a
 * ReloadID3TagsDialog sized to the file count. For each file, it sends the file to the dialog,
 * reads its tags through TagManager and refreshes the FileArchive entry. It then fires a
 * SolvaToEvent for that file on the event thread and reports a progress count. The loop checks for
 * cancellation before each file, and "task_done" is fired once the loop ends.
 */
package com.solvato.widgets.common;

import com.bley.profiling.ProfilerX;
import com.solvato.main.controls.ReloadID3TagsDialog;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.TagManager;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

public class Task_ReloadID3Tags extends SwingWorker {

	private Logger log = Logger.getLogger(getClass().getName());

	private ArrayList<UMFileArchiveFile> files;
	private ReloadID3TagsDialog dialog;
	public static final int TYPE_FILE = 0;
	public static final int TYPE_PROGRESS = 1;
	/**
	 * Stays 0 when the list is null, so the dialog is built for zero tracks.
	 */
	private int trackCount;

	public Task_ReloadID3Tags(ArrayList<UMFileArchiveFile> fafs) {
		this.files = fafs;
		if (files != null) {
			trackCount = files.size();
		}
		dialog = new ReloadID3TagsDialog(SolvaTo_GUI.getInstance(), trackCount);
	}

	@Override
	protected Object doInBackground() throws Exception {

		boolean success = true;
		log.info("Reading " + trackCount + " ID3-Tags...");

		ProfilerX prof = new ProfilerX(true);
		prof.start();

		dialog.setVisible(true);
		final FileArchive fileArchive = FileArchive.getInstance();
		// Starts at 1 so the first finished file reports 1 and the last reports trackCount.
		int progress = 1;
		for (final UMFileArchiveFile faf : files) {
			if (shouldStop()) {
				break;
			}
			
			publishUpdate(TYPE_FILE, faf);

			// A failed tag read is only printed; the file is still refreshed, announced and
			// counted, so one bad file does not end the run.
			try {
				TagManager.getInstance().readTags(faf);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			fileArchive.refreshFile(faf);
			// notify listeners about the re-read file
			UMSwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					SolvaToEvent ev = new SolvaToEvent(31);
					ev.setFile(faf);
					SolvaToEventManager.getInstance().fireEvent(ev);
				}
			});
			publishUpdate(TYPE_PROGRESS, progress);

			progress++;
		}

		firePropertyChange("task_done", false, true);

		return success;
	}

	protected void publishUpdate(final Object... objects) {
		UMSwingUtilities.invokeLater(new Runnable() {
			public void run() {

				int type = ((Integer) objects[0]).intValue();
				if (type == TYPE_FILE) {
					dialog.showAnalyzingFile((UMFileArchiveFile) objects[1]);
				} else {
					dialog.updateProgress(((Integer) objects[1]));
				}
			}
		});
	}

	public boolean shouldStop() {
		return (dialog.isCancelled() || isCancelled());
	}



}
