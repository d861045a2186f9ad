package com.solvato.main.controls;

import com.bley.javax.swing.Swing_HC;
import com.solvato.main.view.swingcomponents.UMJSheet;

import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JProgressBar;
import javax.swing.SwingWorker;
import javax.swing.Timer;

/**
 * This code renders us able to display any work in progress on an
 * indeterminate progressbar, before we know how many steps are to finish all
 * the work. This same code will be responsible to close
 * the dialog window on task completion.
 */
public abstract class GeneralTaskSheet_AC extends UMJSheet implements GeneralTaskDialog_IF, PropertyChangeListener {

	/**
	 * Sheet variant of the task dialog, with the same property protocol and completion handling.
	 */
	protected SwingWorker task;
	private Frame parentFrame;
	protected boolean cancelled = false;
	protected JProgressBar progressBar;
	/**
	 * Static, so the one delay in milliseconds applies to every sheet. It is separate from the
	 * dialog class's showDelay.
	 */
	public static int showDelay = 0;
	private Timer showTimer;
	/**
	 * Read by the show timer, so a task that finishes before the delay never shows the sheet.
	 */
	private boolean finished = false;
	private Runnable[] completionActions;
	private boolean closeWhenFinished = true;// this value
																																								// determines if this
																																								// dialog should be
																																								// disposed on task
																																								// completion. May also
																																								// be accessed from the
																																								// listener for
																																								// completion actions

	@Override
	public boolean isCloseWhenFinished() {
		return this.closeWhenFinished;
	}

	@Override
	public void setCloseWhenFinished(boolean closeWhenTaskHasFinished) {
		this.closeWhenFinished = closeWhenTaskHasFinished;
	}

	/**
	 * Create a new progress bar dialog for task
	 * 
	 * @param task
	 * @throws java.awt.HeadlessException
	 */
	public GeneralTaskSheet_AC(SwingWorker task) throws HeadlessException {
		this(task, Swing_HC.getTopFrame());
	}

	public GeneralTaskSheet_AC(SwingWorker task, Frame frame) {
		super(frame);
		this.task = task;
		// the SwingWorker might not be known yet and will be set and started
		// later.
		// But we already know the parent frame here.
		this.parentFrame = frame;
	}

	public SwingWorker getTask() {
		return this.task;
	}

	@Override
	public void setTask(final SwingWorker task) {
		// The task must be non-null. A task already passed to the constructor and also given here
		// gets this listener registered twice by setUpDialog.
		this.task = task;
		this.task.addPropertyChangeListener(this);
	}

	protected abstract void createContent();

	/**
	 * Subclasses must assign progressBar in createContent, because it is used at the end of this
	 * method.
	 */
	protected void setUpDialog() {
		if (this.task != null) {
			this.task.addPropertyChangeListener(this);
		}
		this.createContent();
		this.addWindowListener(new WindowAdapter() {

			@Override
			public void windowClosing(WindowEvent e) {
				GeneralTaskSheet_AC.this.onCancel();
			}
		});
		setLocationRelativeTo(this.parentFrame);
		// The bar stays indeterminate until "precalc_done" arrives.
		this.progressBar.setIndeterminate(true);
	}

	@Override
	public SwingWorker startTask(final Runnable... runnables) {
		this.completionActions = runnables;
		this.showTimer = new Timer(showDelay, new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {
				if (!GeneralTaskSheet_AC.this.finished) {
					GeneralTaskSheet_AC.this.setVisible(true);
				}
			}
		});
		this.showTimer.setInitialDelay(showDelay);
		// Fires only once, after showDelay.
		this.showTimer.setRepeats(false);

		// Execution starts before the timer, so fast completion sets finished before the sheet
		// could appear.
		this.task.execute();
		this.showTimer.start();
		return this.task;
	}

	/**
	 * Invoked when task's progress property changes or it is done
	 */
	@Override
	public void propertyChange(final PropertyChangeEvent evt) {
		// The task must fire these custom names with Integer values for "progress_value" and
		// "progress_max".
		if ("progress_value".equals(evt.getPropertyName())) {
			final int progress = (Integer) evt.getNewValue();
			this.updateProgress(progress);
		} else if ("precalc_done".equals(evt.getPropertyName())) {
			this.progressBar.setIndeterminate(false);
		} else if ("progress_max".equals(evt.getPropertyName())) {
			final int max = (Integer) evt.getNewValue();
			this.setProgressMaximum(max);
		} else if ("task_done".equals(evt.getPropertyName()) || Swing_HC.isTaskDone(evt)) {
			this.onTaskDone();
		}
	}

	/**
	 * The sheet is disposed before the completion actions when enabled. The actions run in array
	 * order either way.
	 */
	protected void onTaskDone() {
		this.finished = true;
		if (this.closeWhenFinished) {
			dispose();
		}
		if (this.completionActions != null) {
			for (final Runnable r : this.completionActions) {
				r.run();
			}
		}
	}

	/**
	 * The SwingWorker itself is not cancelled here. It has to poll isCancelled() to stop.
	 */
	protected void onCancel() {
		this.cancelled = true;
		dispose();
	}

	public boolean isCancelled() {
		return this.cancelled;
	}

	public void setProgressMaximum(final int maximumValue) {
		this.progressBar.setMaximum(maximumValue);
	}

	protected void updateProgress(final int progress) {
		this.progressBar.setValue(progress);
		// For example, "3 / 10 items".
		this.progressBar.setString(progress + " / " + this.progressBar.getMaximum() + " items");
	}

	@Override
	public void showAndRun() {
		// Unlike the dialog class, the task starts before the sheet is shown. No completion
		// actions are set on this path.
		this.task.execute();
		this.show();
	}
}
