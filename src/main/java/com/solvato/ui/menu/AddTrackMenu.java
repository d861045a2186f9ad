/*
 * Provides a StackPane overlay with one add button whose action calls the subclass's onAddTrack.
 * Clicking anywhere on the pane runs pulse, which starts fade-out and 50 ms scale-out transitions
 * from TransitionUtils. show resets the scale to zero, optionally places the pane at (50, 10),
 * makes it visible and scales it in over 100 ms.
 */
package com.solvato.ui.menu;

import com.solvato.app.base.TransitionUtils;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Button;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.StackPane;
import javafx.util.Duration;

public abstract class AddTrackMenu extends StackPane {

	public AddTrackMenu() {
		getStyleClass().add("addTrackMenu");
		
		Button addButton = new Button("\uf055");
		addButton.setOnAction( new EventHandler<ActionEvent>() {	
			
			@Override
			public void handle(ActionEvent event) {
				onAddTrack();
			}
		});
		getChildren().add(addButton);
		
		setOnMouseClicked( new EventHandler<MouseEvent>() {

			@Override
			public void handle(MouseEvent event) {
				pulse();
			}
		});
		
		// excluded from the parent's layout, positioned manually
		setManaged(false);
	}
	
	abstract public void onAddTrack();

	
	public void pulse() {
		TransitionUtils.fadeOut(this);
		TransitionUtils.scaleOut(this, Duration.millis(50));
	}
	
	public void show(boolean autoPosition) {
		// Starting from zero scale makes the 100 ms scale-in grow the menu from nothing.
		setScaleX(0);
		setScaleY(0);
		
		if (autoPosition) {
			// Needed because the pane is unmanaged, so no parent layout will position it.
			setLayoutX(50);
			setLayoutY(10);
		}
		
		setVisible(true);
		TransitionUtils.scaleIn(this, Duration.millis(100));
		
	}
}
