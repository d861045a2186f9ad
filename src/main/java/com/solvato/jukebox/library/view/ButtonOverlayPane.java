package com.solvato.jukebox.library.view;

import com.solvato.jukebox.util.TransitionUtils;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Button;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.StackPane;
import javafx.util.Duration;

/**
 * A custom control to display a StackPane with a Button on it.
 *
 * The pane is shown and hidden with an animation; clicking the pane hides it.
 */
public abstract class ButtonOverlayPane extends StackPane {

    public ButtonOverlayPane() {
        getStyleClass().add("addTrackMenu");

        Button button = new Button("\uf055");
        button.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                onButtonAction();
            }
        });
        getChildren().add(button);

        // A click anywhere on the pane hides it.
        this.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                hideOverlay();
            }
        });

        // The pane is unmanaged, so parent layout ignores it and the layoutX/Y values set in
        // showOverlay are kept.
        setManaged(false);
    }

    /**
     * Abstract method onButtonAction() will be called if a user clicks the button on the overlay.
     */
    public abstract void onButtonAction();

    /**
     * Hide the pane.
     */
    public void hideOverlay() {
        // The fade and the scale start together, and neither waits for the other.
        TransitionUtils.fadeOut(this, true);
        TransitionUtils.shrink(this, Duration.millis(50), true);
    }

    /**
     * Show the pane with a scaling animation.
     *
     * @param autoPosition when true, moves the pane to a fixed position
     */
    public void showOverlay(boolean autoPosition) {
        // The pane starts at zero scale so that scaleIn grows it from nothing.
        setScaleX(0);
        setScaleY(0);

        if (autoPosition) {
            setLayoutX(50);
            setLayoutY(10);
        }

        setVisible(true);

        TransitionUtils.grow(this, Duration.millis(100), true);
    }
}
