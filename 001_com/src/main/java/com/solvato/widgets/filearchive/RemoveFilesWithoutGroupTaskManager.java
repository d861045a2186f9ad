/*
 * Delays the archive cleanup. Each schedule() call on the shared instance restarts a 3000 ms
 * timer. When the timer fires, FileArchive.removeFilesWithoutGroup runs on a separate thread
 * through RunLaterTaskManager.
 */
package com.solvato.widgets.filearchive;

import java.util.logging.Logger;

/**
 * RemoveFilesWithoutGroupTaskManager.java
 * <p>
 * Managet den Task der die Dateien aufräumt.
 */
public class RemoveFilesWithoutGroupTaskManager extends RunLaterTaskManager {

    public static final int INITIAL_DELAY = 3000;

    public static RemoveFilesWithoutGroupTaskManager instance;

    private final Runnable task;

    /**
     * The superclass constructor calls this method before the subclass fields are set, so it
     * returns a constant.
     */
    @Override
    protected int getInitialDelay() {
        return INITIAL_DELAY;
    }

    private Logger logger = Logger.getLogger(this.getClass().getName());

    /**
     * Lazily creates the single instance but does not schedule anything; callers still have to
     * call schedule().
     */
    public static RemoveFilesWithoutGroupTaskManager startTask() {
        if (instance == null) {
            instance = new RemoveFilesWithoutGroupTaskManager();
        }
        return instance;
    }

    private RemoveFilesWithoutGroupTaskManager() {
        task = new Runnable() {

            @Override
            public void run() {
                FileArchive.getInstance().removeFilesWithoutGroup();
            }
        };
    }

    @Override
    protected Runnable getTask() {
        return task;
    }
}
