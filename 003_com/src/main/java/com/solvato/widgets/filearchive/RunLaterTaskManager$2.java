package com.solvato.widgets.filearchive;

import java.util.Objects;
import java.util.logging.Level;

/**
 * Waits for the current task thread to end, then starts a new run. An interrupted wait still
 * starts it.
 */
class RunLaterTaskManager$2 extends Thread
{
	private RunLaterTaskManager owner;

	RunLaterTaskManager$2(RunLaterTaskManager owner)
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
		owner.startTask();
	}
}
