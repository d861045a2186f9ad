/*
 * Controller paired with the root box; its initialize callback performs no setup.
 */
package com.melvanor.ui.controller.panel;

import com.melvanor.ui.controller.BaseController;

import java.net.URL;
import java.util.ResourceBundle;

public final class ListPanelController extends BaseController {

    @Override
    public final void initialize(final URL location, final ResourceBundle resources) {
    }
}
