/*
 * Applies the values entered in an ID3 edit dialog to a batch of archive files on a SwingWorker
 * background thread while a progress dialog is shown. doInBackground reads every dialog value
 * once. For each file it publishes a "current file" message (tag 0), copies each checked field,
 * optionally writes the tags, updates the archive and publishes a progress count (tag 1). process
 * runs these messages on the event thread and routes them to the dialog's labels and progress bar.
 * Genre and dance-style lists grown during the loop are saved once at the end.
 */
package com.solvato.widgets.filearchive;

import com.solvato.id3.MeterEnum;
import com.solvato.main.controls.MultiEditFilesDialog;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.EditID3Tag_DL;

import java.io.File;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

/**
 * SwingWorker for MultiTreffer Edit. A new thread is created.
 *
 */
public class Task_MultiEditFiles extends SwingWorker<Object, Object[]> {

	private final Logger logger = Logger.getLogger(this.getClass().getName());
	MultiEditFilesDialog editDialog;
	private FileArchive fileArchive;
	private EditID3Tag_DL editDL;
	private UMFileArchiveFile[] files;
	/**
	 * Batch size, handed to the progress dialog as its total.
	 */
	private int fileCount = 0;

	public Task_MultiEditFiles(EditID3Tag_DL editDL, UMFileArchiveFile[] files) {
		this.editDL = editDL;
		this.files = files;
		// The array is dereferenced here, so a null array fails at construction.
		fileCount = this.files.length;
		editDialog = new MultiEditFilesDialog(SolvaTo_GUI.getInstance(), fileCount);
		fileArchive = FileArchive.getInstance();
	}

	@Override
	protected Object doInBackground() throws Exception {
		// Becomes false once any tag write or archive update returns false, and is the worker's
		// result.
		boolean succ = true;
		// All values are read once before the loop, so every file in the batch receives the same
		// text.
		String artist = editDL.tf_artist.getText();
		String title = editDL.tf_title.getText();
		String track = editDL.tf_trackNR.getText();
		String album = editDL.tf_album.getText();
		String version = editDL.tf_version.getText();
		String year = editDL.tf_year.getText();
		String genre = editDL.tf_genre.getText();
		String danceStyle = editDL.tf_dancestyle.getText();
		String comment = editDL.tf_comment.getText();
		String bpm = editDL.tf_bpm.getText();
		MeterEnum meter = (MeterEnum) editDL.cbox_meter.getSelectedItem();
		int rating = editDL._trpanel.getRating();
		String composer = editDL.tf_composer.getText();
		Object selectedKey;
		// With no key selected, an empty string is stored.
		String key = (selectedKey = editDL.cbox_key.getSelectedItem()) != null ? selectedKey.toString() : "";
		String replayGainStr = editDL.tf_replayGain.getText();
		boolean saveToFile = editDL.cb_saveToFile.isSelected();
		// These flags defer saving the shared lists to a single write after the loop.
		boolean genresChanged = false;
		boolean danceStylesChanged = false;

		// The dialog is shown later on the event thread, so the loop may already be running when
		// it appears.
		SwingUtilities.invokeLater(new Runnable() {
			private Task_MultiEditFiles task;

			{
				task = Task_MultiEditFiles.this;
			}

			@Override
			public void run() {
				task.editDialog.setVisible(true);
			}
		});

		if (this.files != null) {
			// One-based count of finished files, published as progress; the third file done
			// publishes 3.
			int i = 1;
			for (UMFileArchiveFile umSoundFile : this.files) {
				// Cancellation is checked only between files, so the file in progress is always
				// finished; the list saving and completion steps below still run after a break.
				if (this.editDialog.taskCanceled || isCancelled()) {
					break;
				}
				publish(new Object[] { 0, umSoundFile });
				if (editDL.cb_artist.isSelected())
					umSoundFile.setArtist(artist);
				if (editDL.cb_title.isSelected())
					umSoundFile.setTitle(title);
				if (editDL.cb_trackNR.isSelected())
					umSoundFile.setTrack(track);
				if (editDL.cb_album.isSelected())
					umSoundFile.setAlbum(album);
				if (editDL.cb_version.isSelected())
					umSoundFile.setVersion(version);
				if (editDL.cb_year.isSelected()) {
					try {
						umSoundFile.setYear(year);
					} catch (Exception ex) {
						logger.log(Level.WARNING, "Year format error", ex);
					}
				}
				if (editDL.cb_genre.isSelected()) {
					// A genre not yet known is added to the shared list once, and later files then
					// find it present.
					if (!editDL.genres.contains(genre)) {
						editDL.genres.add(genre);
						genresChanged = true;
					}
					umSoundFile.setGenreName(genre);
				}
				if (editDL.cb_dancestyle.isSelected()) {
					if (!editDL.danceStyles.contains(danceStyle)) {
						editDL.danceStyles.add(danceStyle);
						danceStylesChanged = true;
					}
					umSoundFile.setDanceStyle(danceStyle);
				}
				if (editDL.cb_comment.isSelected())
					umSoundFile.setComments(comment);
				if (editDL.cb_bpm.isSelected())
					umSoundFile.setBpmFromString(bpm);
				if (editDL.cb_meter.isSelected())
					umSoundFile.setMeter(meter);
				if (editDL.cb_rating.isSelected())
					umSoundFile.setRating(rating);
				if (editDL.cb_composer.isSelected())
					umSoundFile.setComposer(composer);
				if (editDL.cb_key.isSelected()) {
					umSoundFile.setKey(key);
				}
				if (editDL.cb_replayGain.isSelected()) {
					try {
						// An empty or unparseable text stores 999.0 instead of a parsed gain.
						if (!replayGainStr.isEmpty()) {
							umSoundFile.setReplayGain(Float.parseFloat(replayGainStr));
						} else {
							umSoundFile.setReplayGain(999.0);
						}
					} catch (NumberFormatException nfe) {
						umSoundFile.setReplayGain(999.0);
					}
				}
				if (saveToFile) {
					try {
						succ &= TagManager.getInstance().writeTags(umSoundFile);
					} catch (Exception ex) {
						// A thrown exception only marks the file and leaves succ unchanged.
						umSoundFile.IsId3TagCorrupted = true;
					}
				}
				// The archive entry is updated even when tags were not written or writing failed;
				// the message is logged whenever succ is false after this update.
				if (!(succ &= fileArchive.updateFile(umSoundFile))) {
					logger.info("Couldn't save id3 tag for: " + umSoundFile.getPath());
				}
				publish(new Object[] { 1, i });
				i++;
			}
		}
		if (genresChanged) {
			editDL.genres.saveToDisk(SystemPreferences.getInstance().g_getGenresListFile());
		}
		if (danceStylesChanged) {
			editDL.danceStyles.saveToDisk(SystemPreferences.getInstance().g_getDanceStyleListFile());
		}
		// Progress 100 and the task_done event are fired even after cancellation.
		setProgress(100);
		firePropertyChange("task_done", Boolean.FALSE, Boolean.TRUE);
		return succ;
	}

	@Override
	protected void process(List<Object[]> chunks) {
		UMFileArchiveFile file;
		for (Object[] data : chunks) {
			switch ((Integer) data[0]) {
			case 0:
				file = (UMFileArchiveFile) data[1];
				// show the directory and name of the file currently edited
				File parentFile = file.getPathFile(false).getParentFile();
				// The directory label is changed only when the parent exists as a directory;
				// otherwise it keeps the previous file's text.
				if (parentFile.isDirectory()) {
					editDialog.l_analyzingDir.setText(editDialog.txtAnalyzingDir.concat(" ")
							.concat(parentFile.getAbsolutePath()));
					editDialog.l_analyzingDir.setToolTipText(editDialog.l_analyzingDir.getText());
				}
				editDialog.l_analyzingFile.setText(editDialog.txtAnalyzingFile.concat(" ")
						.concat(file.getPathFile(false).getName()));
				editDialog.l_analyzingFile.setToolTipText(editDialog.l_analyzingFile.getText());
				break;
			case 1:
				// Passes the one-based count of finished files to the dialog.
				editDialog.updateProgress((Integer) data[1]);
				break;
			}
		}
	}
}
