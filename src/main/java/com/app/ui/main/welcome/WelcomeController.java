/*
 * Backs the welcome pane, shown after a login failure other than an unknown user; holds no state.
 */
package com.app.ui.main.welcome;

import com.app.ui.main.BaseController;

import java.net.URL;
import java.util.ResourceBundle;

public class WelcomeController extends BaseController {

    public WelcomeController() {
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {

    }
}
