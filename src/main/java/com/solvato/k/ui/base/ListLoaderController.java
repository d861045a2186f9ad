/*
 * Runs a subclass's loadItems on a new background thread through a JavaFX Task and passes the
 * result to the subclass's onItemsLoaded. While the task runs, the shared progress pane from the
 * track message controller shows as busy. Subclasses supply both steps: loading the data and
 * displaying it.
 */
package com.solvato.k.ui.base;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.concurrent.Worker;

import com.solvato.app.base.BaseController;
import com.solvato.app.base.ServiceRegistry;
import com.solvato.jukebox.TrackMessageController;
import com.solvato.window.ProgressMessagePane;

public abstract class ListLoaderController extends BaseController {

    public Task<ObservableList> loadAsync() {
        Task<ObservableList> task = new Task<ObservableList>() {
            @Override
            protected ObservableList call() throws Exception {
                // Runs off the FX thread, so loadItems must not touch scene nodes.
                return loadItems();
            }
        };
        // The progress pane is looked up on the calling thread before the task starts.
        ProgressMessagePane progressPane = ServiceRegistry.getInstance().get(TrackMessageController.class).getProgressPane();
        // Task state changes are reported on the FX application thread, so the handler may update
        // the view directly.
        task.stateProperty().addListener(new ChangeListener<Worker.State>() {
            @Override
            public void changed(ObservableValue<? extends Worker.State> observable, Worker.State oldValue,
                                Worker.State newValue) {
                if (newValue.equals(Worker.State.RUNNING)) {
                    progressPane.setBusy(true);
                }
                // Only a successful run delivers items and clears the busy flag.
                if (newValue.equals(Worker.State.SUCCEEDED)) {
                    ObservableList data = task.getValue();
                    if (data != null) {
                        onItemsLoaded(data);
                    } else {
                        // A null result becomes an empty list, so onItemsLoaded never receives
                        // null.
                        onItemsLoaded(FXCollections.emptyObservableList());
                    }
                    progressPane.setBusy(false);
                }
            }
        });
        new Thread(task).start();
        return task;
    }

    protected abstract void onItemsLoaded(ObservableList items);

    public abstract ObservableList loadItems();

}
