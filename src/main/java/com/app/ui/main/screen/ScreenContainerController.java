/*
 * Controller of the main pane, which includes the login and search views as nested controllers.
 * setMainController forwards the reference to both, because MainController links only the
 * controllers in its own list.
 */
package com.app.ui.main.screen;

import com.app.ui.main.BaseController;
import com.app.ui.main.MainController;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;

public class ScreenContainerController extends BaseController {

    @FXML
    private LoginController loginController;
    @FXML
    private CustomerSearchController searchController;

    public ScreenContainerController() {
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
    }

    @Override
    public void setMainController(MainController mainController) {
        super.setMainController(mainController);
        // A nested controller that FXML did not inject stays null and is skipped.
        if (searchController != null) {
            searchController.setMainController(mainController);
        }
        if (loginController != null) {
            loginController.setMainController(mainController);
        }
    }
}
