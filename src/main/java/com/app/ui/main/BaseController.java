/*
 * Base for screen controllers that call back into MainController, which injects itself through
 * setMainController after FXML loading.
 */
package com.app.ui.main;

import javafx.fxml.Initializable;

public abstract class BaseController implements Initializable {

    protected MainController mainController;

    public BaseController() {
    }

    public void setMainController(MainController mainController) {
        this.mainController = mainController;
    }

    public MainController getMainController() {
        return mainController;
    }
}
