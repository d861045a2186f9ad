/*
 * Minimal JavaFX application that shows a window with a centred label. The constructor, which
 * Application.launch invokes, records the running instance in a static field, and getInstance
 * launches the application only when no instance exists yet.
 */
package com.solvato.widgets.video.fx;

import javafx.application.Application;
import javafx.embed.swing.JFXPanel;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.stage.Stage;

public class VideoMixJFXFrame extends Application {

    private static VideoMixJFXFrame instance;

    public VideoMixJFXFrame() {
        instance = this;
    }

    @Override
    public void start(Stage stage) throws Exception {
        stage.setTitle("Test JFX");
        Label l = new Label("JavaFX");
        l.setStyle("-fx-font-size: 30px;");
        l.setAlignment(Pos.CENTER);
        Scene scene = new Scene(l, 640, 480);
        stage.setScene(scene);
        stage.show();
    }

    public static void main(String[] args) {
        VideoMixJFXFrame.getInstance(new JFXPanel()); // must do this to set up the JavaFX runtime

    }

    /**
     * Application.launch blocks until the JavaFX application exits and may be called only once per
     * process, so this method returns only after the window has closed.
     */
    public static VideoMixJFXFrame getInstance(JFXPanel p) {
        if (instance == null) {
            Application.launch();
        }
        return instance;
    }

}
