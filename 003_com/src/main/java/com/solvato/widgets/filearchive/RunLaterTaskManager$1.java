package com.solvato.widgets.filearchive;

import java.util.Objects;

/**
 * Runs the owner's task once and marks the owner busy while it runs.
 */
class RunLaterTaskManager$1 extends Thread
{
	private RunLaterTaskManager owner;

	RunLaterTaskManager$1(RunLaterTaskManager owner)
	{
		super();
		this.owner = Objects.requireNonNull(owner);
	}

	@Override
	public void run()
	{
		owner.setTaskRunning(true);
		owner.getTask().run();
		owner.setTaskRunning(false);
	}
}
