/*
 * Runs the archive database's consistency check on a Swing background thread and reports the
 * result afterwards on the event dispatch thread. The owner supplies the waiting dialog, the
 * message factory and the logger. An execution failure or interrupt is logged, and the current
 * thread's interrupt flag is set.
 */
package com.solvato.widgets.filearchive;

import com.solvato.main.view.SolvaTo_GUI;

import java.util.Objects;
import java.util.concurrent.ExecutionException;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

public class TaskCheckConsistency$1 extends SwingWorker<Integer, Void> {
	private TaskCheckConsistency owner;

	public TaskCheckConsistency$1(TaskCheckConsistency owner) {
		Objects.requireNonNull(owner);
		this.owner = owner;
	}

	@Override
	protected Integer doInBackground() throws Exception {
		FileArchive instance = FileArchive.getInstance();
		// The returned count is passed as the argument when the completion message is formatted in
		// done().
		return instance.database.checkConsistency();
	}


	@Override
	protected void done() {
		try {
			int deletedCountResult = get();
			// The dialog is disposed only if it exists and is still displayable, so a dialog that
			// is already closed is left alone.
			if (owner.dialog != null && owner.dialog.isDisplayable())
				owner.dialog.dispose();

			String title = owner.swingFactory.createMessageNew("consistency/dialog[@id='fa_consistency_complete']/title");
			// The localized message text is used as the format pattern, and deletedCountResult
			// fills its placeholder.
			String message = String.format(
					owner.swingFactory.createMessageNew("consistency/dialog[@id='fa_consistency_complete']/message"),
					deletedCountResult);
			JOptionPane.showMessageDialog(SolvaTo_GUI.getInstance(), message, title, JOptionPane.INFORMATION_MESSAGE);

		} catch (ExecutionException | InterruptedException e) {
			TaskCheckConsistency.logger.warning(() -> "Error occurred during consistency check " + e.getMessage());
			Thread.currentThread().interrupt();
		}
	}
}
