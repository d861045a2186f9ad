/*
 * A popup holding one add button: pressing it runs the task given at construction and then hides
 * the popup at once. showMenu centres the popup on the given point and, unless asked to be
 * immediate, grows the button from 0.9 to full size over 100 ms. The animated hideMenu fades and
 * shrinks the button in parallel and closes the popup once both finish. Every menu is kept in a
 * static list so hideAllMenus can close them all together.
 */
package com.solvato.jukebox.library.view;

import com.solvato.jukebox.util.TransitionUtils;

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

public class AddTrackMenu2 extends Popup {

    private final Button button;
    private final Runnable addTask;
    /**
     * Each constructor appends its menu here and nothing removes it, so hideAllMenus reaches every
     * menu created so far.
     */
    public static ArrayList<AddTrackMenu2> menus = new ArrayList<>();

    public static void hideAllMenus() {
        for (AddTrackMenu2 menu : menus) {
            menu.hideMenu(true);
        }
    }

    public void handleAddToPlaylist() {
        if (addTask != null) {
            addTask.run();
        }
        hideMenu(true);

    }

    public AddTrackMenu2(Runnable addTask) {
        this.addTask = addTask;
        menus.add(this);

        setAutoHide(false);

        setHideOnEscape(true);

        button = new Button("\uf055");

        button.getStyleClass().add("addTrackMenu");
        button.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                handleAddToPlaylist();
            }
        });
        getContent().add(button);

        setAutoFix(true);

        setAnchorX(getWidth());
        setAnchorY(getHeight());

    }

    public void hideMenu() {
        hideMenu(false);
    }

    public void hideMenu(boolean hideImmidiatly) {
        if (hideImmidiatly) {
            super.hide();
            return;
        }

        FadeTransition fadeTransition = TransitionUtils.fadeOut(button, false);

        ScaleTransition shrink = TransitionUtils.shrink(button, Duration.millis(50), false);

        ParallelTransition pt = new ParallelTransition(shrink, fadeTransition);

        // The popup itself closes only after both the fade and the shrink have finished.
        pt.setOnFinished((ActionEvent actionEvent) -> {
            super.hide();
        });

        pt.play();
    }

    public void showMenu(Node node, double x, double y) {
        showMenu(node, x, y, false);
    }

    public void showMenu(Node node, double x, double y, boolean immidiatly) {
        // Restores full opacity, since an earlier animated hide leaves the button faded out.
        button.setOpacity(1.0);
        button.setVisible(true);

        // Shifts the point so the popup is centred on it: a 40 by 40 popup shown at (100, 100)
        // gets its corner at (80, 80).
        x -= getWidth() / 2.0;
        y -= getHeight() / 2.0;

        if (immidiatly) {
            button.setScaleX(1.0);
            button.setScaleY(1.0);

            super.show(node, x, y);
            return;
        }

        button.setScaleX(0.9);
        button.setScaleY(0.9);
        super.show(node, x, y);

        ScaleTransition transition = new ScaleTransition(Duration.millis(100), button);
        transition.setToX(1.0);
        transition.setToY(1.0);
        transition.play();
    }

    public void setLocation(double x, double y) {
        setX(x - (getWidth() / 2.0));
        setY(y - (getHeight() / 2.0));
    }

}
