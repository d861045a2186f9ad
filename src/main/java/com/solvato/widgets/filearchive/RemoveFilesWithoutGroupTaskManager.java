/*
 * Runs removeOrphanFiles on the file archive database on a background thread, three seconds after
 * the last restartTimer call, through a lazily created single instance.
 */
package com.solvato.widgets.filearchive;

import java.util.logging.Logger;

public class RemoveFilesWithoutGroupTaskManager extends RunLaterTaskManager
{
	private static RemoveFilesWithoutGroupTaskManager instance;

	@Override
	protected final int getDelay()
	{
		// Read by the superclass constructor, so it must stay a constant that does not depend on
		// fields of this class.
		return 3000;
	}

	private Logger log = Logger.getLogger(this.getClass().getName());

	/**
	 * Liefert die einzige Instanz des Task-Managers.
	 * @return {@link RemoveFilesWithoutGroupTaskManager}
	 */
	public static RemoveFilesWithoutGroupTaskManager getInstance()
	{
		if (instance == null)
			instance = new RemoveFilesWithoutGroupTaskManager();
		return instance;
	}

	private final Runnable task;

	@Override
	protected final Runnable getTask()
	{
		return task;
	}

	private RemoveFilesWithoutGroupTaskManager()
	{
		super();
		task = new Runnable()
		{
			@Override
			public void run()
			{
				FileArchive archive = FileArchive.getInstance();
				archive.database.removeOrphanFiles();
			}
		};
	}
}
