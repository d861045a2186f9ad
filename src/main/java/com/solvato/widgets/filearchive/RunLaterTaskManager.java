/*
 * Debounces a background task. Each restartTimer call restarts a one-shot Swing Timer, and only
 * when it expires does actionPerformed start the task on a new TaskThread. If a run is still
 * going, one PendingRunThread waits for it and then starts a fresh run, so a burst of triggers
 * causes at most one extra run.
 */
package com.solvato.widgets.filearchive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Timer;
import java.util.Objects;

public abstract class RunLaterTaskManager implements ActionListener
{
	final Timer timer;

	private Boolean taskRunning = Boolean.FALSE;

	/**
	 * True while a waiter thread is queued to start the next run. Guarded by this object's monitor.
	 */
	private boolean runPending;

	private synchronized boolean isTaskRunning()
	{
		return taskRunning;
	}

	synchronized void setTaskRunning(boolean taskIsRunning)
	{
		taskRunning = taskIsRunning;
	}

	protected abstract int getDelay();

	protected abstract Runnable getTask();

	volatile TaskThread taskThread;

	synchronized void startTask()
	{
		// Set before the thread starts, so a timer event arriving before TaskThread.run begins
		// still sees the task as running.
		taskRunning = Boolean.TRUE;
		taskThread = new TaskThread(this);
		taskThread.start();
	}

	public final void restartTimer()
	{
		timer.restart();
	}

	protected RunLaterTaskManager()
	{
		timer = new Timer(0, this);
		// Called before subclass fields are initialised, so getDelay must return a constant. With
		// a 3000 ms delay, restarts at 0 s and 1 s fire once, at 4 s.
		timer.setInitialDelay(getDelay());
		timer.setRepeats(false);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// A trigger that arrives during a run is not dropped. One waiter thread joins the running
		// task and then starts a fresh run; later triggers during the same run share it.
		synchronized (this)
		{
			if (isTaskRunning())
			{
				if (!runPending)
				{
					runPending = true;
					PendingRunThread waiter = new PendingRunThread(this);
					waiter.start();
				}
				return;
			}
			startTask();
		}
	}

	Logger logger = Logger.getLogger(this.getClass().getName());

	public final void awaitTask()
	{
		// Waits only for the run started last; a run that a pending thread starts afterwards is
		// not awaited.
		if (taskThread != null)
		{
			try
			{
				taskThread.join();
			}
			catch (InterruptedException e)
			{
				logger.log(Level.WARNING, "", e);
			}
		}
	}

	static class TaskThread extends Thread
	{
		private RunLaterTaskManager owner;

		TaskThread(RunLaterTaskManager owner)
		{
			super();
			this.owner = Objects.requireNonNull(owner);
		}

		@Override
		public void run()
		{
			owner.setTaskRunning(true);
			try
			{
				owner.getTask().run();
			}
			finally
			{
				owner.setTaskRunning(false);
			}
		}
	}

	static class PendingRunThread extends Thread
	{
		private RunLaterTaskManager owner;

		PendingRunThread(RunLaterTaskManager owner)
		{
			super();
			this.owner = Objects.requireNonNull(owner);
		}

		@Override
		public void run()
		{
			try
			{
				if (owner.taskThread != null)
					owner.taskThread.join();
			}
			catch (InterruptedException e1)
			{
				owner.logger.log(Level.WARNING, "", e1);
			}
			synchronized (owner)
			{
				owner.runPending = false;
				if (!owner.isTaskRunning())
					owner.startTask();
			}
		}
	}
}
