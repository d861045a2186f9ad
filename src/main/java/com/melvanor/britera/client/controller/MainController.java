/*
 * Root JavaFX controller that gathers the views declared in its FXML into a stack of node and
 * controller pairs. The FXML loader injects the @FXML fields first and then calls initialize,
 * which wraps each pane with its matching controller in a StackEntry, in a fixed order, and then
 * hides every node. The first entry pairs the public contentBox with the mixer panel controller,
 * while the other eight pair a StackPane with its controller. The entries list is the only state
 * shared between initialize and hideAll, so hideAll acts only on views added to it.
 */
package com.melvanor.britera.client.controller;

import com.app.client.controller.archive.ArchiveController;
import com.app.client.controller.list.ListController;
import com.app.client.controller.list.ListDetailController;
import com.app.client.controller.mixer.MixerController;
import com.app.client.controller.mixer.MixerDetailController;
import com.app.client.controller.mixer.MixerListController;
import com.app.client.controller.mixer.MixerPanelController;
import com.app.client.controller.preview.PreviewController;
import com.app.client.controller.settings.SettingsController;
import com.app.client.controller.stack.StackEntry;

import java.net.URL;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

public final class MainController implements Initializable {
    /**
     * Filled only by initialize; each further call to initialize appends another nine entries
     * instead of replacing them.
     */
    private ArrayList<StackEntry> entries = new ArrayList<>();
    @FXML public VBox contentBox;
    @FXML private StackPane listDetailPane;
    @FXML private StackPane listPane;
    @FXML private StackPane mixerPane;
    @FXML private StackPane mixerDetailPane;
    @FXML private StackPane settingsPane;
    @FXML private StackPane archivePane;
    @FXML private StackPane mixerListPane;
    @FXML private StackPane previewPane;
    @FXML private MixerPanelController mixerPanel;
    @FXML private MixerController mixer;
    @FXML private MixerDetailController mixerDetail;
    @FXML private SettingsController settings;
    @FXML private ArchiveController archive;
    @FXML private ListController list;
    @FXML private ListDetailController listDetail;
    @FXML private MixerListController mixerList;
    @FXML private PreviewController preview;
    @Override
    public final void initialize(final URL url, final ResourceBundle bundle) {
        // Order of these adds is the order hideAll visits the nodes; a null injected field is
        // stored as it is.
        this.entries.add(new StackEntry(this.contentBox, this.mixerPanel));
        this.entries.add(new StackEntry(this.mixerPane, this.mixer));
        this.entries.add(new StackEntry(this.mixerDetailPane, this.mixerDetail));
        this.entries.add(new StackEntry(this.settingsPane, this.settings));
        this.entries.add(new StackEntry(this.archivePane, this.archive));
        this.entries.add(new StackEntry(this.listPane, this.list));
        this.entries.add(new StackEntry(this.listDetailPane, this.listDetail));
        this.entries.add(new StackEntry(this.mixerListPane, this.mixerList));
        this.entries.add(new StackEntry(this.previewPane, this.preview));
        for (final StackEntry entry : this.entries) {
            final BaseController controller = entry.controller;
        }
        // Runs after the list is complete so every view, contentBox included, starts hidden; nodes
        // stay in the scene graph and only lose visibility.
        this.hideAll();
    }

    // Hides every stacked node.
    public void hideAll() {
        // A node field that the loader did not inject is null here, and setVisible on it throws
        // NullPointerException.
        for (final StackEntry entry : this.entries) {
            entry.node.setVisible(false);
        }
    }
}
