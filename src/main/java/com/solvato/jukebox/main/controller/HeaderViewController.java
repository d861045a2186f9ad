/*
 * Drives the header bar: its search field, its logo and the on-screen keyboard. Pressing Enter in
 * the field trims the text and runs a new SearchService, while the main view's progress pane shows
 * the service message and the result list goes to the library view's search mode. Clicking the
 * field shows the stage popup beside it when both a manager and a stage exist. A Ctrl+Shift double
 * click on the logo toggles fullscreen. Controllers are found through ControllerManager, and the
 * stage through the JukeboxManager singleton.
 */
package com.solvato.jukebox.main.controller;

import com.solvato.jukebox.library.controller.LibraryViewController;
import com.solvato.jukebox.main.view.ProgressIndicatorMessagePane;
import com.solvato.jukebox.util.BaseController;
import com.solvato.jukebox.util.ControllerManager;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.concurrent.ExecutorService;
import java.util.logging.Logger;

import javafx.beans.value.ObservableValue;
import javafx.concurrent.WorkerStateEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.stage.PopupWindow;
import javafx.stage.Window;

public class HeaderViewController extends BaseController {

    public Label logo;

    private Logger logger = Logger.getLogger(this.getClass().getName());
    @FXML
    public TextField searchField;
    private PopupWindow popupWindow;
    private ExecutorService executorService;

    /**
     * Matches the shape of a ChangeListener for a Boolean focus property, so it can be passed as a
     * method reference; it acts only when focus is gained, starting the tablet input program at a
     * fixed Windows path through cmd and printing any failure instead of throwing.
     */
    public static void showVirtualKeyboard(ObservableValue<? extends Boolean> observable, Boolean oldState, Boolean hasFocus) {

        if (hasFocus) {

            try {

                Runtime.getRuntime().exec("cmd /c \"C:\\Program Files\\Common Files\\microsoft shared\\ink\\tabtip.exe\"");

            } catch (Throwable e) {

                e.printStackTrace();

            }

        }
    }

    public void initialize(URL location, ResourceBundle resources) {

        searchField.setOnKeyReleased(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent event) {
                // Only Enter starts a search, and the text is trimmed first, so surrounding spaces
                // never reach the service.
                if (event.getCode().equals(KeyCode.ENTER)) {
                    handleSearch(searchField.getText().trim());
                }
            }
        });
        // Keeps keyboard focus traversal from landing on the field.
        searchField.setFocusTraversable(false);
        searchField.setOnMouseClicked((MouseEvent event) -> {

                // Reads the instance field directly, because getInstance would create a manager;
                // the popup is shown only when both the manager and its stage exist, and the two
                // empty branches skip it.
                if (JukeboxManager.instance == null) {
                    
                    
                }else if(JukeboxManager.getInstance().getJukeBoxStage() == null){
                    
                    
                }else{
                   JukeboxManager.getInstance().getJukeBoxStage().setPopupVisible(true, searchField);
                }

                // Selects all text on every click, whether or not the popup was shown, so typing
                // replaces the previous query.
                searchField.selectAll();
            }
        );
        logo.setOnMouseClicked(new EventHandler<MouseEvent>() {

            @Override
            public void handle(MouseEvent event) {
                // Needs a click count of at least two with both Ctrl and Shift held down.
                if (event.getClickCount() >= 2 && event.isControlDown() && event.isShiftDown()) {
                    {
                        handleToggleFullscreen();
                    }
                }
            }
        });
    }

    /**
     * Looks at the first open popup window and returns it if it holds the
     * virtual keyboard (style class {@code .fxvk}).
     */
    @SuppressWarnings("deprecation")
    private PopupWindow getPopupWindow() {
        @SuppressWarnings("deprecation")
        final Iterator windows = Window.getWindows().iterator();

        Window window;
        while (windows.hasNext()) {

            // Only the first popup window in the list is examined, because every path inside this
            // branch returns.
            if ((window = (Window) windows.next()) instanceof PopupWindow) {
                if (window.getScene() == null) {
                    return null;
                }
                if (window.getScene().getRoot() == null) {
                    return null;
                }

                Parent root = window.getScene().getRoot();
                if (root.getChildrenUnmodifiable().size() > 0) {
                    Node node = root.getChildrenUnmodifiable()
                            .get(0);
                    // lookup also matches the node itself, so the first child of the root or
                    // anything below it carrying the fxvk style class counts.
                    if (node.lookup(".fxvk") != null) {
                        return (PopupWindow) window;
                    }
                }
                return null;
            }
        }

        return null;
    }

    @Override
    public void initView() {
    }

    private void handleToggleFullscreen() {

        // Expects showJukeBox to have created the stage already.
        JukeboxManager.getInstance().getJukeBoxStage().toggleFullscreen();

    }

    private void handleSearch(final String text) {

        // Reads the instance field directly, so searching does not create a manager just to hide
        // the keyboard.
        if (JukeboxManager.instance != null) {

            JukeboxManager.getInstance().getJukeBoxStage().hideVirtualKeyboard();
        }

        // The progress pane is shown while the service runs, with its message bound to the service
        // message, and hidden again on success, failure or cancellation.
        final ProgressIndicatorMessagePane pimp = ControllerManager.getInstance().getController(MainViewController.class).getProgressIndicatorMessagePane();
        // A new service is made for every search, and its handlers are attached before start so
        // none of its state events are missed.
        final SearchService service = new SearchService(text);
        service.setOnRunning(event -> {
            pimp.setVisible(true);
            // The pane's message follows the running service until the failure or cancel handler
            // unbinds it.
            pimp.progressMessageProperty().bind((ObservableValue) service.messageProperty());
        });
        service.setOnSucceeded((WorkerStateEvent event) -> {
            // The service value is passed as a raw ArrayList to the library view, which switches
            // to search mode.
            ControllerManager.getInstance().getController(LibraryViewController.class).showSearchMode((ArrayList) event.getSource().getValue());
            pimp.setVisible(false);
        });
        service.setOnFailed((WorkerStateEvent event) -> {
            pimp.progressMessageProperty().unbind();
            pimp.setVisible(false);
        });
        service.setOnCancelled((WorkerStateEvent event) -> {
            pimp.progressMessageProperty().unbind();
            pimp.setVisible(false);
        });
        service.start();
    }
}
