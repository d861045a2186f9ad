/*
 * JavaFX controller for the collection pane, created through FXML as one of the main view's
 * stacked panels.
 */
package com.melvanor.ui.controller.collection;

import com.melvanor.ui.controller.BaseController;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.collections.FXCollections;

public final class CollectionController extends BaseController {

    @Override
    public final void initialize(final URL location, final ResourceBundle resources) {
        FXCollections.observableArrayList();
        throw null;
    }
}
