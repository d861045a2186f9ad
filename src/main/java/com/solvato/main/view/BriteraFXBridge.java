/*
 * Holds a single license client that is set up when the class loads, and opens the JavaFX login
 * window from outside JavaFX. showLoginScreen keeps the JavaFX runtime alive, starts it if this
 * object has no panel yet, then queues the creation of the stage on the JavaFX thread.
 */
package com.solvato.main.view;

import com.dalvarel.client.LicenseClient;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;

/**
 * Eager singleton: the licence client is created and configured when this class is first loaded.
 */
public class BriteraFXBridge {
    /**
     * Created when the class is initialised, so the server setting and configureClient in the
     * constructor run at that point.
     */
    private static BriteraFXBridge ourInstance = new BriteraFXBridge();

    final LicenseClient briteraManager = new LicenseClient();
    BriteraFXStage briteraFXStage;
    JFXPanel invisibleJFXPanel;



    public static BriteraFXBridge getInstance() {
        return ourInstance;
    }

    private BriteraFXBridge() {
        LicenseClient.setServer("https://accounts.example:7443", null);
        briteraManager.configureClient();
    }

    public void showLoginScreen() {
        // With implicit exit off, closing the last JavaFX window does not shut down the runtime,
        // so later calls can open the window again.
        Platform.setImplicitExit(false);

        if(invisibleJFXPanel == null) {
            // Platform.startup starts the JavaFX toolkit and runs the runnable on the JavaFX
            // thread once it is up.
            Platform.startup(new Runnable() {
                @Override
                public void run() {
                    invisibleJFXPanel = new JFXPanel();
                    invisibleJFXPanel.setSize(100, 100);
                    invisibleJFXPanel.setVisible(true);
                }
            });
        }

        // The stage is built and shown inside runLater because JavaFX stages must be created on
        // the JavaFX application thread.
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                briteraFXStage = new BriteraFXStage(briteraManager);
                briteraFXStage.show();
            }
        });
    }



}
