/*
 * Runs a keyword search off the JavaFX application thread: each start or restart builds a new task
 * that posts a status message, logs it, and returns the jukebox manager's search result as the
 * service's value.
 */
package com.solvato.jukebox;

import com.solvato.id3.Track;

import java.util.List;
import java.util.logging.Logger;

import javafx.concurrent.Service;
import javafx.concurrent.Task;

public class SearchService extends Service<List<? extends Track>> {
    private Logger logger = Logger.getLogger(getClass().getName());
    /**
     * Set once in the constructor, so every restart of the same service searches for the same
     * keyword.
     */
    private String keyword;

    public SearchService(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected Task<List<? extends Track>> createTask() {
        Task<List<? extends Track>> task = new Task<List<? extends Track>>() {
            @Override
            protected List<? extends Track> call() throws Exception {
                updateMessage(String.format("Searching for %s", keyword));
                logger.info(String.format("Searching for %s", keyword));
                return JukeboxManager.getInstance().search(keyword);
            }
        };
        return task;
    }    
}
