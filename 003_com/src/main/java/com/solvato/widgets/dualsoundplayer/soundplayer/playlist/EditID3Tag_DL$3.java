/*
 * Background save of one edited file: tags are written into it when enabled, it is renamed, and
 * the archive index is updated, with the result telling whether every step succeeded. done then
 * fires change event 31 with the file, and always clears the dialog's saving flag and re-enables
 * its buttons.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.TagManager;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.util.logging.Level;

import javax.swing.SwingWorker;

class EditID3Tag_DL$3 extends SwingWorker {

	EditID3Tag_DL$3(EditID3Tag_DL dialog, boolean saveToFile, UMFileArchiveFile file, String targetName) {
		super();
		saveToFileEnabled = saveToFile;
		umSoundFile = file;
		targetFileName = targetName;
		editDialog = dialog;
	}

	private boolean saveToFileEnabled;
	private UMFileArchiveFile umSoundFile;
	private EditID3Tag_DL editDialog;
	private String targetFileName;

	private Boolean saveTagsAndIndex() {
		// Each step ANDs into success, so one failure makes the result false without stopping the
		// later steps.
		boolean success = true;

		// 1. Tags beschreiben (nur wenn aktiviert)
		if (saveToFileEnabled) {
			try {
				success &= TagManager.getInstance().writeTags(umSoundFile);
			} catch (Exception e) {
				editDialog.logger.log(Level.SEVERE, "Error writing tags to file: " + umSoundFile.getPath(), e);
				// A failed write also leaves success false, which blocks the rename below.
				umSoundFile.IsId3TagCorrupted = true;
				success = false;
			}
		}
		// For example, writeTags returning false gives success false, so the rename is skipped but
		// the index update still runs.
		if (success) {
			success &= EditID3Tag_DL.renameFile(umSoundFile, targetFileName, false);

		}
		// 3. Index aktualisieren (IMMER ausführen)
		success &= FileArchive.getInstance().updateFile(umSoundFile);

		return success;
	}

	@Override
	protected void done() {
		try {
			// get rethrows any failure from doInBackground, which skips the change event and is
			// only logged.
			boolean success = (Boolean) get();
			SolvaToEvent changeEvent = new SolvaToEvent(31);
			changeEvent.eventObject = umSoundFile;
			SolvaToEventManager.getInstance().fireEvent(changeEvent);

			if (!success) {
				editDialog.logger.log(Level.WARNING, "Async save partially failed for: " + umSoundFile.getPath());
			}
		} catch (Exception e) {
			editDialog.logger.log(Level.SEVERE, "Critical error in background save worker", e);
		} finally {
			editDialog.isSaving = false;
			editDialog.setActionButtonsEnabled(true);
		}
	}

	@Override
	protected Object doInBackground() throws Exception {
		return saveTagsAndIndex();
	}
}
