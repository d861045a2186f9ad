/*
 * Popup holding one add button. Pressing the button runs the supplied task, if there is one, then
 * hides the popup at once. Every instance is stored in the static menus list so hideAllMenus can
 * close them together. showMenu centres the popup on a point and either shows it at full size or
 * grows the button in from 90% scale. hideMenu either hides at once or fades and shrinks the
 * button, then hides the popup.
 */
package com.solvato.jukebox.library.view;

import com.solvato.jukebox.util.AnimationUtil;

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
     * Filled by the constructor and read by hideAllMenus, which hides each entry immediately
     * without animation.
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
        this.button = new Button("\uf055");

        this.button.getStyleClass().add("addTrackMenu");
        this.button.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                handleAddToPlaylist();
            }
        });

        getContent().add(button);

        // With autoHide off, clicks elsewhere do not close the popup, but Escape does. autoFix
        // keeps the popup inside the screen bounds.
        setAutoHide(false);
        setHideOnEscape(true);
        setAutoFix(true);

        setAnchorX(getWidth());
        setAnchorY(getHeight());
    }

    public void hideMenu() {
        hideMenu(false);
    }

    /**
     * On the animated path, the fade and the 50 ms scale run in parallel, and the popup stays open
     * until both finish.
     */
    public void hideMenu(boolean hideImmidiatly) {
        if (hideImmidiatly) {
            super.hide();
        } else {
            FadeTransition fadeTransition = AnimationUtil.createFadeTransition(button, false);
            ScaleTransition scaleTransition = AnimationUtil.createScaleTransition(button, Duration.millis(50), false);

            ParallelTransition pt = new ParallelTransition(scaleTransition, fadeTransition);
            pt.setOnFinished(evt -> {
                super.hide();
            });
            pt.play();
        }
    }

    public void showMenu(Node node, double x, double y) {
        showMenu(node, x, y, false);
    }

    public void showMenu(Node node, double x, double y, boolean immidiatly) {
        // Restoring opacity and visibility makes each show start fully visible, however the popup
        // was last hidden.
        button.setOpacity(1);
        button.setVisible(true);

        // Shifts the point by half the popup's size so the popup is centred on (x, y). For
        // example, a width of 40 with x = 100 places it at 80.
        x -= getWidth() / 2;
        y -= getHeight() / 2;

        if (immidiatly) {
            button.setScaleX(1.0);
            button.setScaleY(1.0);

            super.show(node, x, y);
        } else {
            button.setScaleX(0.9);
            button.setScaleY(0.9);

            super.show(node, x, y);

            AnimationUtil.scaleIn(button, Duration.millis(100));

        }
    }

    /**
     * Uses the same centring as showMenu, moving an open popup so its middle sits on (x, y).
     */
    public void setLocation(double x, double y) {
        this.setX(x - (this.getWidth() / 2));
        this.setY(y - (this.getHeight() / 2));
    }
}
