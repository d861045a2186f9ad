/*
 * MigPane that loads its tracks-pane layout from FXML into itself and keeps the controller created
 * by that load. GridViewController reaches this controller through getController to show a group.
 * If loading fails, the error is only logged and the controller stays null.
 */
package com.solvato.k.ui.base;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.fxml.FXMLLoader;

import org.tbee.javafx.scene.layout.fxml.MigPane;

public class TracksPaneView extends MigPane {

    private TracksController controller;

    protected Logger log = Logger.getLogger(this.getClass().getName());


    public TracksPaneView() {
        FXMLLoader loader = new FXMLLoader(getClass().getResource("/com/solvato/jukebox/res/layout/TracksPaneView.fxml"));
        loader.setRoot(this);
        try {
            loader.load();
            // The controller exists only after load, so it is read right after loading succeeds.
            controller = loader.getController();
        } catch (IOException e) {
            log.log(Level.WARNING, "", e);
        }
    }

    public TracksController getController() { return controller; }
}
