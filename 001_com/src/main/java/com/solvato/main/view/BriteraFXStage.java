/*
 * Stage whose scene is loaded from Main.fxml with a StackPane root. The FXML controller receives
 * the shared ApiSession before its start method runs.
 */
package com.solvato.main.view;

import com.brabelio.client.ApiSession;
import com.melvanor.britera.client.MainMode;

import java.io.IOException;

import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;

public class BriteraFXStage extends Stage {

    private final Scene scene;
    private ApiSession briteraManager;

    public BriteraFXStage(ApiSession briteraManager) {
        this.briteraManager = briteraManager;
        scene = createScene();
        if (scene != null) {
            setScene(scene);
        }
    }

    private Scene createScene() {
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/com/melvanor/britera/client/layout/Main.fxml"));
        StackPane root = null;
        try {
            root = (StackPane) fxmlLoader.load();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The session is set before start so the controller can use it while starting.
        MainMode c = fxmlLoader.getController();
        c.setApiSession(this.briteraManager);
        Scene s = new Scene(root);
        c.start();
        return s;
    }


}
