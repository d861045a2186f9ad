/*
 * Provides a popup with a single add button that runs a supplied task and then hides at once.
 * Every instance joins the static popups list on construction so hideAll can hide them together,
 * and this class never removes entries. dismiss either hides at once or runs fade and shrink in
 * parallel, hiding when both end. popUpAt centers the popup on a point and shows it, optionally
 * scaling the button in over 100 ms from 0.9.
 */
package com.solvato.ui.menu;

import com.solvato.app.base.TransitionUtils;

import java.util.ArrayList;

import javafx.animation.FadeTransition;
import javafx.animation.ParallelTransition;
import javafx.animation.ScaleTransition;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.stage.Popup;
import javafx.util.Duration;

public class AddTrackPopup extends Popup {

	private final Button addButton;
	private final Runnable addTask;
	public static ArrayList<AddTrackPopup> popups = new ArrayList<AddTrackPopup>();

	
	public static void hideAll() {
		for (AddTrackPopup menu : popups) {
			menu.dismiss(true);
		}
	}

	public void runAndHide() {
		// A null task is allowed, and the popup still hides.
		if(addTask != null) {
			addTask.run();
		}
		dismiss(true);
	}

	public AddTrackPopup(Runnable addTask) {
		super();
		this.addTask = addTask;
		
		popups.add(this);
		
		addButton = new Button("\uf055");
		addButton.getStyleClass().add("addTrackMenu");
		addButton.setOnAction( new EventHandler<ActionEvent>() {	
			
			@Override
			public void handle(ActionEvent event) {
				runAndHide();
			}
		});
		getContent().add(addButton);

		// With auto-hide off, clicks elsewhere leave the popup open until it is dismissed, though
		// Escape still hides it.
		setAutoHide(false);
		setHideOnEscape(true);
		setAutoFix(true);
		setAnchorX(getWidth());
		setAnchorY(getHeight());
	}

	
	public void fadeOut() {
		dismiss(false);
	}
	
	public void dismiss(boolean hideImmidiatly) {

		if (hideImmidiatly) {
			super.hide();			
		} else {
			FadeTransition fadeTransition = TransitionUtils.fadeOut(addButton, false);
			ScaleTransition shrink = TransitionUtils.scaleOut(addButton, Duration.millis(50), false);
			ParallelTransition pt = new ParallelTransition(shrink, fadeTransition); 
			// super.hide() here is Popup's own hide, called only after both transitions finish.
			pt.setOnFinished( event -> super.hide());
			pt.play();

		}
	}
	
	public void popUpAt(Node node, double x, double y) {
		popUpAt(node, x, y, false);
	}
		
	public void popUpAt(Node node, double x, double y, boolean immidiatly) {
		// Opacity and visibility are reset here, because an earlier animated dismiss may have
		// changed them.
		addButton.setOpacity(1.0);
		addButton.setVisible(true);
		
		// Centers on the point using the current size. For example, a width of 40 and an x of 100
		// show the popup at x = 80.
		x -= getWidth() / 2.0;
		y -= getHeight() / 2.0;
		
		if (immidiatly) {
			addButton.setScaleX(1.0);
			addButton.setScaleY(1.0);
			super.show(node, x , y);
		} else {
			addButton.setScaleX(0.9);
			addButton.setScaleY(0.9);
			super.show(node, x , y);
			TransitionUtils.scaleIn(addButton, Duration.millis(100));
		}
	}

	public void centerAt(double x, double y) {
		// Uses the same centering as popUpAt but only moves the popup and does not show it.
		setX(x - getWidth() / 2.0);
		setY(y - getHeight() / 2.0);

	}
}
