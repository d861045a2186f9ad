/*
 * Static helpers that build JavaFX scale and fade transitions on a node and start them only when
 * play is true. Each helper returns its transition, so a caller can keep it to stop it, chain it
 * or play it later.
 */
package com.solvato.jukebox.util;

import javafx.animation.FadeTransition;
import javafx.animation.ScaleTransition;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.util.Duration;

public final class TransitionUtils {

    /**
     * Scales both axes to 0, which collapses the node around its centre until nothing is visible;
     * grow scales it back to 1.
     */
    public static ScaleTransition shrink(Node node, Duration duration, boolean play) {
        ScaleTransition scaleTransition = new ScaleTransition(duration, node);
        scaleTransition.setToX(0);
        scaleTransition.setToY(0);
        if (play) {
            scaleTransition.play();
        }
        return scaleTransition;
    }

    /**
     * Scales both axes back to 1 over the given duration. When play is false, the caller must start
     * the returned transition.
     */
    public static ScaleTransition grow(Node node, Duration duration, boolean play) {
        ScaleTransition scaleTransition = new ScaleTransition(duration, node);
        scaleTransition.setToX(1);
        scaleTransition.setToY(1);
        if (play) {
            scaleTransition.play();
        }
        return scaleTransition;
    }

    /**
     * The duration is fixed at 200 ms. Only opacity changes, so the node keeps its place in the
     * scene graph and its layout space.
     */
    public static FadeTransition fadeOut(Node node, boolean play) {
        FadeTransition fadeTransition = new FadeTransition(Duration.millis(200), node);
        fadeTransition.setToValue(0);
        fadeTransition.setOnFinished(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
            }
        });
        if (play) {
            fadeTransition.play();
        }
        return fadeTransition;
    }
}
