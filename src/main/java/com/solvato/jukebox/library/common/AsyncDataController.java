/*
 * Base for controllers whose data comes from a slow call. loadData runs the subclass's getData on
 * a new thread inside a JavaFX Task, and a listener on the task's state passes the result to
 * setData. The main view's progress indicator is shown while the task runs and hidden once it
 * succeeds.
 */
package com.solvato.jukebox.library.common;

import com.solvato.jukebox.main.controller.MainViewController;
import com.solvato.jukebox.main.view.ProgressIndicatorMessagePane;
import com.solvato.jukebox.util.BaseController;
import com.solvato.jukebox.util.ControllerManager;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.concurrent.Worker;

/**
 * Controller that loads its data in a background task and shows a progress
 * indicator while loading.
 */
public abstract class AsyncDataController extends BaseController {

	public Task<ObservableList> loadData() {
		final Task<ObservableList> task = new Task<ObservableList>() {
			@Override
			protected ObservableList call() throws Exception {
				return getData();
			}
		};

		final MainViewController controller = ControllerManager.getInstance().getController(MainViewController.class);
		final ProgressIndicatorMessagePane pimp = controller.getProgressIndicatorMessagePane();

		// Task state changes are delivered on the JavaFX application thread, so setData may touch
		// scene nodes here.
		task.stateProperty().addListener(new ChangeListener<Worker.State>() {
			@Override
			public void changed(ObservableValue<? extends Worker.State> observable, Worker.State oldValue, Worker.State newValue) {
				if (newValue.equals(Worker.State.RUNNING)) {
					pimp.showProgressIndicator(true);
				}

				if (newValue.equals(Worker.State.SUCCEEDED)) {
					final ObservableList data;
					// A null result, such as when the library has no albums, becomes an empty
					// list, so setData never receives null from this path.
					if ((data = task.getValue()) != null) {
						setData(data);
					} else {
						setData(FXCollections.emptyObservableList());
					}
					pimp.showProgressIndicator(false);
				}
			}
		});
		new Thread(task).start();

		return task;
	}

	protected abstract void setData(ObservableList data);

	public abstract ObservableList getData();

}
