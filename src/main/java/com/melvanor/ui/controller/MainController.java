/*
 * Root JavaFX controller that pairs the main view's panes with their nested controllers as stack
 * entries and hides every pane once loading finishes. FXMLLoader injects the annotated fields
 * before it calls initialize, so the entries can be built there. hideAllPanes is public, so the
 * same reset can be repeated later.
 */
package com.melvanor.ui.controller;

import com.melvanor.ui.controller.collection.CollectionController;
import com.melvanor.ui.controller.home.HomeController;
import com.melvanor.ui.controller.panel.DetailPanelController;
import com.melvanor.ui.controller.panel.ListPanelController;
import com.melvanor.ui.controller.panel.PanelController;
import com.melvanor.ui.controller.panel.SearchPanelController;
import com.melvanor.ui.controller.queue.HistoryPanelController;
import com.melvanor.ui.controller.queue.QueuePanelController;
import com.melvanor.ui.controller.settings.SettingsController;
import com.melvanor.ui.controller.stack.StackEntry;

import java.net.URL;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

public final class MainController implements Initializable {

    /**
     * One entry per pane, in registration order; hideAllPanes only walks this list, so a pane not
     * added here keeps its visibility.
     */
    private ArrayList<StackEntry> stackEntries = new ArrayList();

    @FXML
    public VBox rootBox;
    @FXML
    private StackPane panelPane;
    @FXML
    private StackPane detailPane;
    @FXML
    private StackPane searchPane;
    @FXML
    private StackPane settingsPane;
    @FXML
    private StackPane collectionPane;
    @FXML
    private StackPane queuePane, historyPane;
    @FXML
    private StackPane homePane;

    /**
     * Nested controllers are injected by fx:id plus the Controller suffix, so these field names
     * must match the ids of the included views.
     */
    @FXML
    private ListPanelController listController;
    @FXML
    private PanelController panelController;
    @FXML
    private SearchPanelController searchController;
    @FXML
    private SettingsController settingsController;
    @FXML
    private CollectionController collectionController;
    @FXML
    private QueuePanelController queueController;
    @FXML
    private HistoryPanelController historyController; // Value injected by FXMLLoader
    @FXML
    private DetailPanelController detailController; // Value injected by FXMLLoader
    @FXML
    private HomeController homeController; // Value injected by FXMLLoader

    /**
     * Pairs each pane with its controller, with the root box paired with the list controller. All
     * registered panes end up hidden, the root box included.
     */
    @Override
    public final void initialize(final URL location, final ResourceBundle resources) {
        this.stackEntries.add(new StackEntry(this.rootBox, this.listController));
        this.stackEntries.add(new StackEntry(this.panelPane, this.panelController));
        this.stackEntries.add(new StackEntry(this.searchPane, this.searchController));
        this.stackEntries.add(new StackEntry(this.settingsPane, this.settingsController));
        this.stackEntries.add(new StackEntry(this.collectionPane, this.collectionController));
        this.stackEntries.add(new StackEntry(this.queuePane, this.queueController));
        this.stackEntries.add(new StackEntry(this.historyPane, this.historyController));
        this.stackEntries.add(new StackEntry(this.detailPane, this.detailController));
        this.stackEntries.add(new StackEntry(this.homePane, this.homeController));

        for (final StackEntry e : this.stackEntries) {
            final BaseController controller = e.controller;
        }
        this.hideAllPanes();
    }

    /**
     * Only visibility changes: hidden nodes stay in the scene graph and keep their layout slots.
     */
    public void hideAllPanes() {
        for (final StackEntry e : this.stackEntries) {
            e.node.setVisible(false);
        }
    }
}
