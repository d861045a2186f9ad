/*
 * Saves a playlist after a delay. scheduleSave stores the playlist and restarts the 3000 ms timer
 * inherited from RunLaterTaskManager. When the timer fires, the task saves whichever playlist was
 * stored last.
 */
package com.solvato.widgets.filearchive;

import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayList_IF;

import java.util.logging.Logger;

/**
 * SavePlaylistsTaskManager.java
 * <p>
 * Diese Klasse verwaltet die Speichervorgänge der Playlists.<br>
 * Die Playlists werden nicht sofort, sondern erst nach einer gewissen Zeit gespeichert
 */
public class SavePlaylistsTaskManager extends RunLaterTaskManager {

    public static final int INITIAL_DELAY = 3000;

    public static SavePlaylistsTaskManager instance;

    private final Runnable task;
    /**
     * Holds only one playlist: a later scheduleSave within the delay replaces the earlier one, and
     * only the latest is saved in that run.
     */
    private PlayList_IF playList;

    @Override
    protected int getInitialDelay() {
        return INITIAL_DELAY;
    }
    private Logger logger  = Logger.getLogger(this.getClass().getName());

    /**
     * Lazily creates the single instance without scheduling a save.
     */
    public static SavePlaylistsTaskManager startTask() {
        if(instance == null) {
            instance = new SavePlaylistsTaskManager();
        }
        return instance;
    }

    private SavePlaylistsTaskManager() {
        task = new Runnable() {
            @Override
            public void run() {
                // Nothing is saved if schedule() was triggered before any playlist was stored, or
                // if a null playlist was stored.
                if(playList != null)
                    playList.save();
            }
        };

    }



    public void scheduleSave(PlayList_IF playList) {
        this.playList = playList;
        super.schedule();
    }

    @Override
    protected Runnable getTask() {
        return task;
    }



}
