package com.solvato.jukebox.main.controller;

import com.solvato.id3.Track2;

import java.util.List;
import java.util.logging.Logger;

import javafx.concurrent.Service;
import javafx.concurrent.Task;

/**
 * Runs a track search in the background through JavaFX's Service and Task. Each start creates a
 * new Task that publishes a progress message, logs it and calls the JukeboxManager search. The
 * keyword is fixed at construction, so another search needs another service instance.
 */
public class SearchService extends Service<List<? extends Track2>> {

	private String keyword;
	private Logger logger = Logger.getLogger(getClass().getName());

	public SearchService(String keyword) {
		this.keyword = keyword;
	}

	@Override
	protected Task<List<? extends Track2>> createTask() {
		Task<List<? extends Track2>> task = new Task<List<? extends Track2>>() {
			@Override
			protected List<? extends Track2> call() throws Exception {
				// Sets the Task message property so bound UI such as a progress label can show
				// what is being searched.
				updateMessage(String.format("Searching for %s", keyword));
				logger.info(String.format("Searching for %s", keyword));
				return JukeboxManager.getInstance()
						.search(keyword);
			}
		};
		return task;
	}
}
