/*
 * Dialog base class that follows a SwingWorker through its property change events and shows
 * progress on a bar the subclass builds. A subclass constructor calls initDialog, which builds the
 * UI, wires window closing to cancel, and subscribes to the task. startTask runs the task and
 * shows the dialog only if the task is still running after a short delay. A "task_done" event or
 * the worker reaching DONE ends the dialog once, first running any post tasks. Cancelling only
 * sets a flag that the worker is expected to poll, then closes the dialog.
 */
package com.solvato.main.controls;

import com.solvato.main.view.swingcomponents.UMJDialog;

import java.awt.HeadlessException;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JProgressBar;
import javax.swing.SwingWorker;
import javax.swing.Timer;

public abstract class UMGeneralTaskDialog_AC extends UMJDialog implements PropertyChangeListener
{
	protected SwingWorker task;
	protected boolean taskCanceled = false;
	protected JProgressBar pb;
	private Window frame;
	/**
	 * Delay in milliseconds before the dialog may appear, shared by every instance.
	 */
	private static int popupDelay = 300;
	private Timer popupTimer;
	/**
	 * Set once in onTaskDone; stops the delayed popup and keeps the post tasks from running twice.
	 */
	boolean taskDone;

	public UMGeneralTaskDialog_AC(SwingWorker task) throws HeadlessException
	{
		this.taskDone = false;
		this.task = task;
	}

	public UMGeneralTaskDialog_AC(SwingWorker task, Window frame)
	{
		super(frame);

		this.taskDone = false;
		this.task = task;

		this.frame = frame;
	}

	/**
	 * implementer muss folgendes machen:
	 * label title
	 * label message/description
	 * progress bar
	 * button cancel
	 */
	protected abstract void buildUI();

	/**
	 * call that in subclass constructor!!
	 */
	protected final void initDialog()
	{
		// buildUI has to run first, because the lines below use pb, which the subclass creates
		// there.
		buildUI();
		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent ev)
			{
				cancelTask();
			}
		});
		setLocationRelativeTo(frame);

		task.addPropertyChangeListener(this);
		pb.setIndeterminate(true);
	}

	/**
	 * dialog starts task. startTask can be called only once!!!
	 */
	public final SwingWorker startTask()
	{
		task.execute();

		// One-shot timer: a task that finishes within 300 ms never shows the dialog.
		popupTimer = new Timer(popupDelay, new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent ev)
			{
				if (!taskDone)
				{
					setVisible(true);
				}
			}
		});
		popupTimer.setInitialDelay(popupDelay);
		popupTimer.setRepeats(false);
		popupTimer.start();

		return task;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt)
	{
		if ("progress_value".equals(evt.getPropertyName()))
		{
			// Expects the worker to fire this event with an Integer value.
			int value = (int) evt.getNewValue();
			pb.setValue(value);
			// For example, value 3 with maximum 10 gives the text "3 / 10 items".
			pb.setString(value + " / " + pb.getMaximum() + " items");
		}
		else if ("precalc_done".equals(evt.getPropertyName()))
		{
			pb.setIndeterminate(false);
		}
		else if ("progress_max".equals(evt.getPropertyName()))
		{
			int max = (int) evt.getNewValue();
			pb.setMaximum(max);
		}
		else if ("task_done".equals(evt.getPropertyName()))
		{
			onTaskDone();
		}

		// This is a separate if, not another branch, because SwingWorker fires "state" itself
		// alongside the custom events above.
		if (evt.getPropertyName().equals("state"))
		{
			SwingWorker.StateValue newValue = (SwingWorker.StateValue) evt.getNewValue();
			if (newValue.equals(SwingWorker.StateValue.DONE))
			{
				onTaskDone();
			}
		}
	}

	private void onTaskDone()
	{
		if (taskDone) return;
		taskDone = true;

		// Only runWithPostTasks sets postTasks; after startTask it stays null and nothing extra
		// runs.
		if (postTasks != null)
		{
			Runnable[] arr$ = postTasks;
			int len$ = arr$.length;
			for (int i$ = 0; i$ < len$; i$++)
			{
				Runnable r = arr$[i$];
				r.run();
			}
		}

		dispose();
	}

	/**
	 * invoked by user pressing the cancel button. setting flag will be polled by
	 * machine doing the work.
	 */
	public void cancelTask()
	{
		taskCanceled = true;
		dispose();
	}

	/**
	 * Unlike startTask, this shows the dialog at once with no delay, and stores the post tasks
	 * before the task starts.
	 */
	public final void runWithPostTasks(Runnable... r)
	{
		postTasks = r;
		setVisible(true);
		task.execute();
	}

	private Runnable[] postTasks;
}
