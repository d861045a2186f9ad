/*
 * Base for JavaFX controllers; its constructor adds each new instance to the ControllerManager
 * singleton before any subclass constructor body runs.
 */
package com.solvato.jukebox.util;

import javafx.fxml.Initializable;

public abstract class BaseController implements Initializable {
    public BaseController() {
        ControllerManager.getInstance().addController(this);
    }

    public abstract void initView();
}
