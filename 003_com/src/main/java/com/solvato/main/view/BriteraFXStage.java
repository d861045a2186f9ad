/*
 * Builds a JavaFX window whose scene root is loaded from the Main.fxml layout and handed to that
 * layout's controller. The constructor stores the manager before calling createScene, because
 * createScene passes it to the controller's init.
 */
package com.solvato.main.view;

import com.britera.core.BriteraManager;
import com.melvanor.britera.client.controller.MainController;

import java.io.IOException;

import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

/**
 * Window whose content is loaded from Main.fxml and wired to the shared BriteraManager.
 */
public class BriteraFXStage extends Stage {

    private final Scene scene;
    private BriteraManager briteraManager;

    public BriteraFXStage(BriteraManager briteraManager) {
        this.briteraManager = briteraManager;

        scene = createScene();
        if (scene != null)
            setScene(scene);
    }


    private Scene createScene(){
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/com/melvanor/britera/client/layout/Main.fxml"));
        StackPane rootPane = null;
        try {
            // If loading throws an IOException, the stack trace is only printed and rootPane stays
            // null, so the following steps run with a null root.
            rootPane = fxmlLoader.load();

        } catch (IOException e) {
            e.printStackTrace();
        }
        MainController mainController = fxmlLoader.getController();
        Scene mainScene = new Scene(rootPane);
        // The controller gets the manager and the finished scene first, and only then is told to
        // hide all of its content.
        mainController.init(briteraManager, mainScene);
        mainController.hideAll();
        VBox contentBox = mainController.contentBox;
        return mainScene;
    }

}
