/*
 * Applies the fields ticked in an ID3 edit panel to every file in a batch on a SwingWorker thread,
 * and shows progress in a MultiEditFilesDialog. For each file it checks for an abort and reports
 * the file to the dialog. It then copies each selected field onto the file, optionally writes the
 * tags to disk, checks that the archive has the file stored, and reports progress. Genres and
 * dance styles that are not yet in their lists are added and saved. At the end it sets progress to
 * 100, fires "task_done" and returns whether every file succeeded.
 */
package com.solvato.widgets.filearchive;

import com.solvato.id3.MeterEnum;
import com.solvato.main.controls.MultiEditFilesDialog;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.EditID3Tag_DL;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

public class Task_MultiEditFiles extends SwingWorker
{
	/**
	 * Event codes passed as the first argument of dispatchUpdate, which selects the dialog update
	 * from them.
	 */
	public static final int EVENT_FILE = 0;
	public static final int EVENT_PROGRESS = 1;

	private Logger logger = Logger.getLogger(getClass().getName());

	private MultiEditFilesDialog dialog;
	private FileArchive fileArchive;
	private EditID3Tag_DL editPanel;
	private UMFileArchiveFile[] files;

	/**
	 * Taken from files.length in the constructor. The dialog receives it as the total count.
	 */
	private int fileCount = 0;
	private boolean finished;

	public Task_MultiEditFiles(EditID3Tag_DL editDL,  UMFileArchiveFile[] files) {
		this.editPanel = editDL;
		this.files = files;
		this.fileCount = files.length;

		this.dialog = new MultiEditFilesDialog(SolvaTo_GUI.getInstance(), fileCount);
		this.fileArchive = FileArchive.getInstance();
	}

	/**
	 * A cancel in either the dialog or the worker itself stops the loop.
	 */
	public boolean isAborted() {
		return dialog.isCancelled() || isCancelled();
	}

	@Override
	protected Object doInBackground() throws Exception
	{
		boolean succ = true;
		logger.info("Editing ID3-Tags of " + fileCount + " files...");

		dialog.setVisible(true);

		if (files != null) {

			UMFileArchiveFile umSoundFile;
			// Starts at 1 and is reported after each file, so with 3 files the dialog receives 1,
			// 2, then 3.
			int progress = 1;

			for (UMFileArchiveFile file : files) {
				umSoundFile = file;

				// Checked before each file, so an abort skips the rest while files already edited
				// keep their changes.
				if (isAborted()) {
					break;
				}

				dispatchUpdate(EVENT_FILE, umSoundFile);

				if (editPanel.artistCheckBox.isSelected()) {
					umSoundFile.setArtist(editPanel.artistTextField.getText());
				}

				if (editPanel.titleCheckBox.isSelected()) {
					umSoundFile.setTitle(editPanel.titleTextField.getText());
				}

				if (editPanel.trackCheckBox.isSelected()) {
					umSoundFile.setTrack(editPanel.trackTextField.getText());
				}

				if (editPanel.albumCheckBox.isSelected()) {
					umSoundFile.setAlbum(editPanel.albumTextField.getText());
				}

				if (editPanel.versionCheckBox.isSelected()) {
					umSoundFile.setVersion(editPanel.versionTextField.getText());
				}

				if (editPanel.yearCheckBox.isSelected()) {
					// A year the file rejects is logged, and the loop goes on with the remaining
					// fields.
					try {
						umSoundFile.setYear(editPanel.yearTextField.getText());
					} catch (Exception e) {
						logger.log(Level.WARNING, "", e);
					}
				}

				if (editPanel.genreCheckBox.isSelected()) {
					String genre = editPanel.genreTextField.getText();
					// Only a genre new to the list is added and saved to disk, so the same genre
					// across many files is saved once.
					if (!editPanel.genreList.contains(genre)) {
						editPanel.genreList.add(genre);
						editPanel.genreList.saveToDisk(SystemPreferences.getInstance().g_getGenresListFile());
					}

					umSoundFile.setGenreName(genre);
				}

				if (editPanel.danceStyleCheckBox.isSelected()) {
					String danceStyle = editPanel.danceStyleTextField.getText();
					if (!editPanel.danceStyleList.contains(danceStyle)) {
						editPanel.danceStyleList.add(danceStyle);
						editPanel.danceStyleList.saveToDisk(SystemPreferences.getInstance().g_getDanceStyleListFile());
					}
					umSoundFile.setDanceStyle(danceStyle);
				}

				if (editPanel.commentsCheckBox.isSelected()) {
					umSoundFile.setComments(editPanel.commentsTextArea.getText());
				}

				if (editPanel.bpmCheckBox.isSelected()) {
					umSoundFile.setBPMStr(editPanel.bpmTextField.getText());
				}

				if (editPanel.meterCheckBox.isSelected()) {
					umSoundFile.setMeter((MeterEnum) editPanel.meterComboBox.getSelectedItem());
				}
				if (editPanel.ratingCheckBox.isSelected()) {
					umSoundFile.setRating(editPanel.ratingPanel.getRating());
				}
				if (editPanel.composerCheckBox.isSelected()) {
					umSoundFile.setComposer(editPanel.composerTextField.getText());
				}
				if (editPanel.keyCheckBox.isSelected()) {
					umSoundFile.setKey(editPanel.keyComboBox.getSelectedItem().toString());
				}
				if (editPanel.replayGainCheckBox.isSelected()) {
					try  {
						String rg = editPanel.replayGainTextField.getText();
						// An empty field stores 999.0, and so does an unparseable one after
						// logging. For example, "-6.5" stores -6.5.
						if (rg.length() > 0) {
							umSoundFile.setReplayGain(Float.valueOf(rg).floatValue());
						} else {
							umSoundFile.setReplayGain(999.0);
						}
					} catch (NumberFormatException e) {
						logger.log(Level.INFO,"ReplayGain wrong format", e);
						umSoundFile.setReplayGain(999.0);
					}
				}

				// Tags go to the file on disk only when this box is ticked. The archive storage
				// check below runs for every file either way.
				if (editPanel.writeTagsCheckBox.isSelected()) {
					succ &= TagManager.getInstance().writeTags(umSoundFile);
				}
				succ &= fileArchive.isFileStored(umSoundFile);
				// succ never turns true again after a failure, so from the first failed file on
				// this message is logged for each later file.
				if (!succ) {
					logger.info("Couldn't save id3 tag, maybe file is in use. add to queue.");
				}

				dispatchUpdate(EVENT_PROGRESS, progress++);
			}
		}

		// Progress and "task_done" are set here on the worker thread, before SwingWorker's own
		// done() runs.
		setProgress(100);
		firePropertyChange("task_done", false, true);

		return succ;
	}

	/**
	 * objects[0] must be an Integer event code and objects[1] its payload: a UMFileArchiveFile for
	 * EVENT_FILE or an Integer for EVENT_PROGRESS. Unknown codes are ignored.
	 */
	protected void dispatchUpdate(Object... objects)
	{
		int eventType = (Integer)objects[0];

		switch (eventType) {
		case EVENT_FILE:
		{
			UMFileArchiveFile faf = (UMFileArchiveFile) objects[1];
			dialog.updateAnalyzingFile(faf);
			break;
		}
		case EVENT_PROGRESS:
		{
			int progress = (Integer) objects[1];
			dialog.updateProgress(progress);
			break;
		}
		default: {}
		}
	}
}
