package com.solvato.main.view;

import com.dalvarel.client.LicenseClient;
import com.app.ui.main.MainController;

import java.io.IOException;

import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;

/**
 * This Class extends JavaFXs Stage Class. A Stage in JavaFX is the equivalent of a Frame in Swing.
 * Note that this Class can only be used after the JavaFX Application has been initialized (e.g. by initializing the JavaFX Panel).
 */
public class BriteraFXStage extends Stage {

	private LicenseClient briteraManager;
	
	private final Scene scene;
	
	/**
	 * Creates a new instance of this class with using createScene() method.
	 * 
	 * @param briteraManager The BriteraManager that is handed to the main controller.
	 */
	public BriteraFXStage(LicenseClient briteraManager){

		// Assigned before createScene, which hands it to the controller.
		this.briteraManager = briteraManager;
		
		this.scene = createScene();
		
		if(scene != null) this.setScene(scene);
	}
	
	private Scene createScene(){
		FXMLLoader loader = new FXMLLoader(getClass().getResource("/com/melvanor/britera/client/layout/Main.fxml"));
		StackPane root = null;
		try {
			root = (StackPane) loader.load();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		MainController controller = (MainController)loader.getController();
		// The controller gets the manager before showMainScreen is called.
		controller.setLicenseClient(briteraManager);
		
		Scene scene = new Scene(root);
		// Called after the Scene is built, so the root is already attached to a scene.
		controller.showMainScreen();
		
		return scene;
	}
}
