/*
 * Saves a playlist three seconds after the last schedule call, running saveAll on a background
 * thread through the inherited timer.
 */
package com.solvato.widgets.filearchive;

import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayList_IF;

import java.util.logging.Logger;

public class SavePlaylistsTaskManager extends RunLaterTaskManager
{
	PlayList_IF playList;

	private static SavePlaylistsTaskManager instance;

	@Override
	protected final int getDelay()
	{
		return 3000;
	}

	private Logger log = Logger.getLogger(this.getClass().getName());

	/**
	 * Liefert die einzige Instanz des Task-Managers.
	 * @return {@link SavePlaylistsTaskManager}
	 */
	public static SavePlaylistsTaskManager getInstance()
	{
		if (instance == null)
			instance = new SavePlaylistsTaskManager();
		return instance;
	}

	private final Runnable task;

	@Override
	protected final Runnable getTask()
	{
		return task;
	}

	private SavePlaylistsTaskManager()
	{
		super();
		task = new Runnable()
		{
			// Points at the enclosing manager, so the task reads whatever playList holds when it
			// runs, not when it was created.
			private SavePlaylistsTaskManager owner;

			{
				this.owner = SavePlaylistsTaskManager.this;
			}

			@Override
			public void run()
			{
				// Writes the scheduled playlist to its store. Does nothing if nothing was
				// scheduled.
				if (owner.playList != null)
					owner.playList.saveAll();
			}
		};
	}

	public final void schedule(PlayList_IF playList)
	{
		// Only the most recently scheduled playlist is kept, so scheduling A and then B within the
		// delay saves only B.
		this.playList = playList;
		super.restartTimer();
	}
}
