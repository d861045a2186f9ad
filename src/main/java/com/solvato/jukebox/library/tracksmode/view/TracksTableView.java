/*
 * Builds a library view from the TracksTableView FXML layout and keeps the controller that the
 * layout creates.
 */
package com.solvato.jukebox.library.tracksmode.view;

import com.solvato.jukebox.library.common.LibraryView;

import java.io.IOException;
import java.util.logging.Level;

import javafx.fxml.FXMLLoader;

public class TracksTableView extends LibraryView {

    public TracksTableView() {
        FXMLLoader loader = new FXMLLoader(this.getClass().getResource("/com/solvato/jukebox/res/layout/TracksTableView.fxml"));
        // The layout's root element becomes this object itself, not a new node.
        loader.setRoot(this);
        try {
            loader.load();
            controller = loader.getController();
        } catch (IOException ex) {
            // A failed load is only logged, so the controller is not set from this layout.
            logger.log(Level.WARNING, "", ex);
        }
    }
}
