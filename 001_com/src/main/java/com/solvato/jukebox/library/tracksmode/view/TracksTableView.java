/*
 * Builds the tracks table by loading its FXML layout with this object as the root, then stores the
 * FXML controller in the inherited controller field. If loading throws IOException, the error is
 * logged at WARNING and controller is not assigned.
 */
package com.solvato.jukebox.library.tracksmode.view;

import com.solvato.jukebox.library.common.LibraryView;

import java.io.IOException;
import java.util.logging.Level;

import javafx.fxml.FXMLLoader;

public class TracksTableView extends LibraryView {

    public TracksTableView() {
        // Load the table layout from FXML
        FXMLLoader loader = new FXMLLoader(getClass().getResource("/com/solvato/jukebox/res/layout/TracksTableView.fxml"));
        // Set this class as the root.
        loader.setRoot(this);
        try {
            loader.load();
            controller = loader.getController();
        } catch (IOException e) {
            logger.log(Level.WARNING, "", e);
        }
    }
}
