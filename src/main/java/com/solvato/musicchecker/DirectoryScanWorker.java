/*
 * Lists every file under the dialog's musicDir recursively, off the event thread, and stores the
 * result in the dialog's files field, which both check workers read. While the scan runs, the
 * directory field and both buttons are disabled and the border shows a scanning message. done()
 * puts the file count in the border and enables the controls again.
 */
package com.solvato.musicchecker;

import com.bley.java.io.FileOperations_HC;
import com.solvato.main.model.io.FileFilterAllAccepted;
import com.solvato.main.view.swingcomponents.UMBorderFactory;

import java.util.Objects;

import javax.swing.SwingWorker;

final class DirectoryScanWorker extends SwingWorker<Boolean, String>
{
	private MusicCheckerDialog dialog;

	DirectoryScanWorker(final MusicCheckerDialog owner)
	{
		this.dialog = Objects.requireNonNull(owner);
	}

	@Override
	protected Boolean doInBackground() throws Exception
	{
		UMBorderFactory.updateTitledBorder(this.dialog.pMusicDir, "Scanning Directory, please wait...");
		this.dialog.tf_musicDir.setEnabled(false);
		this.dialog.b_choose.setEnabled(false);
		this.dialog.b_startAndCancel.setEnabled(false);

		this.dialog.files = FileOperations_HC.getDirFilesRecursiveMultiThreaded(this.dialog.musicDir, new FileFilterAllAccepted(false, false), false);
		return Boolean.TRUE;
	}
	@Override
	protected void done()
	{
		// A null result is shown as "Music Directory (0 files)". The check workers then return at
		// once, because files is null.
		if (this.dialog.files == null)
		{
			UMBorderFactory.updateTitledBorder(this.dialog.pMusicDir, String.format("Music Directory (%d files)", 0));
		}
		else
		{
			UMBorderFactory.updateTitledBorder(this.dialog.pMusicDir, String.format("Music Directory (%d files)", this.dialog.files.size()));
		}
		this.dialog.tf_musicDir.setEnabled(true);
		this.dialog.b_choose.setEnabled(true);
		this.dialog.b_startAndCancel.setEnabled(true);
	}
}
