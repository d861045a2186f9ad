/*
 * A plain JavaFX Button subclass; the no-argument constructor lets FXML create it.
 */
package com.solvato.laddafx;

import javafx.scene.control.Button;

/**
 * Button of the licence screens, set up from their FXML views.
 */
public class LaddaButton extends Button {

    public LaddaButton() {
    }

    public LaddaButton(String text) {
        super(text);
    }
}
