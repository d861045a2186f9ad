/*
 * Builds JavaFX scale and fade transitions that drive a node toward zero size, full size or zero
 * opacity, by default over 200 ms and started at once. The shorter overloads fill in the duration
 * and autoplay flag and delegate to the fullest form, which returns the transition so the caller
 * can stop or replay it.
 */
package com.solvato.app.base;

import javafx.animation.FadeTransition;
import javafx.animation.ScaleTransition;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.util.Duration;

public class TransitionUtils {

    public static ScaleTransition scaleOut(Node node) {
        return scaleOut(node, Duration.millis(200));
    }

    public static ScaleTransition scaleOut(Node node, Duration duration) {
        return scaleOut(node, duration, true);
    }

    public static ScaleTransition scaleOut(Node node, Duration duration, boolean autoPlay) {
        ScaleTransition st = new ScaleTransition(duration, node);

        // Only the end scale is set, so the animation starts from the node's current scale; a node
        // at scale 0.5 shrinks from 0.5 to 0 over the given duration.
        st.setToX(0);
        st.setToY(0);

        if (autoPlay) st.play();

        return st;
    }

    public static void scaleIn(Node node) {
        scaleIn(node, Duration.millis(200));
    }

    public static ScaleTransition scaleIn(Node node, Duration duration) {
        return scaleIn(node, duration, true);
    }

    public static ScaleTransition scaleIn(Node node, Duration duration, boolean autoPlay) {
        ScaleTransition st = new ScaleTransition(duration, node);

        st.setToX(1);
        st.setToY(1);

        if (autoPlay) st.play();
        return st;
    }

    public static FadeTransition fadeOut(Node node) {
        return fadeOut(node, true);
    }

    public static FadeTransition fadeOut(Node node,boolean autoPlay) {
        FadeTransition ft = new FadeTransition(Duration.millis(200), node);
        ft.setToValue(0);
        ft.setOnFinished(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
            }
        });

        if (autoPlay) ft.play();

        return ft;
    }
}
