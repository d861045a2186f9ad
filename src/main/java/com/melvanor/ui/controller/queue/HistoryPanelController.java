/*
 * Controller for the history pane; its initialize callback performs no setup work.
 */
package com.melvanor.ui.controller.queue;

import com.melvanor.ui.controller.BaseController;

import java.net.URL;
import java.util.ResourceBundle;

public final class HistoryPanelController extends BaseController {

    @Override
    public final void initialize(final URL location, final ResourceBundle resources) {
    }
}
