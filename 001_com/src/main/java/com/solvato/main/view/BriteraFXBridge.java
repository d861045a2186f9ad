/*
 * Eagerly created singleton that configures and initializes one ApiSession against a fixed server
 * at class load, then opens JavaFX stages that share it. showLoginScreen keeps the FX runtime
 * alive, starts the toolkit through an offscreen JFXPanel when none is stored yet, and queues a
 * new stage on the FX thread.
 */
package com.solvato.main.view;

import com.brabelio.client.ApiSession;
import com.sun.javafx.application.PlatformImpl;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;

public class BriteraFXBridge {
    private static BriteraFXBridge ourInstance = new BriteraFXBridge();
    private final ApiSession briteraManager = new ApiSession();
    private BriteraFXStage briteraFXStage;
    private JFXPanel invisibleJFXPanel;
    public static BriteraFXBridge getInstance() {
        return ourInstance;
    }

    private BriteraFXBridge() {
       // configure must run before init; this single session is handed to every stage the bridge
       // opens.
       this.briteraManager.configure("https://api.server.example:7443", ApiSession.getDefaultSettings());
       this.briteraManager.init();
    }
    
    public void showLoginScreen() { 
        // Without this the FX runtime would shut down once the last stage closes, and later
        // runLater calls would never run.
        Platform.setImplicitExit(false);
        if(this.invisibleJFXPanel == null){
            PlatformImpl.startup(new Runnable() {

                @Override
                public void run() {
                    invisibleJFXPanel = new JFXPanel();
                    invisibleJFXPanel.setSize(100,100);
                    invisibleJFXPanel.setVisible(true);
                } 
            });
        }
         // Each call builds a fresh stage; stages must be created on the FX application thread.
         PlatformImpl.runLater(new Runnable() {
                     
                @Override
                public void run() {
                    briteraFXStage = new BriteraFXStage(briteraManager);
                    briteraFXStage.show(); 
                }
            });
    }
}
