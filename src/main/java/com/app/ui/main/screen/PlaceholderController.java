/*
 * Backs the placeholder pane shown by MainController.showPlaceholder; it has no fields and handles
 * no events.
 */
package com.app.ui.main.screen;

import com.app.ui.main.BaseController;

import java.net.URL;
import java.util.ResourceBundle;

public class PlaceholderController extends BaseController {

    public PlaceholderController() {
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {

    }
}
