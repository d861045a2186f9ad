/*
 * Controller that MainController pairs with archivePane; the FXML loader calls its initialize
 * after injecting fields, and that method builds an observable list first.
 */
package com.app.client.controller.archive;

import com.melvanor.britera.client.controller.BaseController;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.collections.FXCollections;

public final class ArchiveController extends BaseController {
    @Override
    public final void initialize(final URL url, final ResourceBundle bundle) {
        FXCollections.observableArrayList();
        throw null;
    }
}
