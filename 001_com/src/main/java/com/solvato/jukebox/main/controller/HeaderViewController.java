/*
 * Controller for the header bar. Pressing Enter in the search field runs a background search and
 * hands the results to the library view, and the logo toggles fullscreen. A progress pane taken
 * from the main view controller is shown while the search runs and hidden when results arrive. A
 * click on the search field asks the jukebox stage to show its popup, but only if the
 * JukeboxManager instance and its stage already exist.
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

    private Logger logger = Logger.getLogger(getClass().getName());
    private PopupWindow popupWindow;

    /**
     * Focus listener that launches the Windows on-screen keyboard when focus is gained.
     */
    public static void showVirtualKeyboard(ObservableValue<? extends Boolean> observable, Boolean oldState, Boolean hasFocus) {
        // The parameters match ChangeListener<Boolean>.changed, so this method can be added to a
        // focused property as a method reference. Losing focus does nothing.
        if (hasFocus) {
            try {
                // The executable is started through cmd /c. Any Throwable is printed rather than
                // thrown, so focus handling carries on if the launch fails.
                Runtime r = Runtime.getRuntime();
                //Fires up the OnScreenkeyboard
                r.exec("cmd /c \"C:\\Program Files\\Common Files\\microsoft shared\\ink\\tabtip.exe\"");

            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    private ExecutorService executorService;

    @FXML
    public TextField searchField; //The text from this is read when a search is activated.

    /**
     * Sets up the listeners of the search field and the logo.
     */
    public void initialize(URL location, ResourceBundle resources) {

        // The search starts when the Enter key is released, using the text with surrounding spaces
        // trimmed. Other keys only edit the text.
        searchField.setOnKeyReleased(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent event) {
                if (event.getCode().equals(KeyCode.ENTER)) {
                    handleSearch(searchField.getText().trim());
                }

            }
        });
        // Because the field is not focus traversable, Tab never lands on it, so it gains focus
        // only through a click.
        searchField.setFocusTraversable(false);
        searchField.setOnMouseClicked(evt -> {

            // Reads the static instance field instead of calling getInstance, so a click before
            // the jukebox exists does not create the manager.
            if (JukeboxManager.instance != null) {

                if (JukeboxManager.getInstance().getJukeBoxStage() != null) {
                    JukeboxManager.getInstance().getJukeBoxStage().setPopupVisible(true, searchField);
                }
            }

            // Selecting all the text on click lets a new query replace the previous one.
            searchField.selectAll();
        });

        logo.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                //CTRL + SHIFT + Double click toggles fullscreen
                if (event.getClickCount() >= 2 && event.isControlDown() && event.isShiftDown()) {
                    handleToggleFullscreen();
                }
            }
        });

    }

    private PopupWindow getPopupWindow() {

        Iterator<Window> windows = Window.impl_getWindows();
        while (windows.hasNext()) {
            Window window = windows.next();
            if (window instanceof PopupWindow) {

                if (window.getScene() != null && window.getScene().getRoot() != null) {

                    Parent root = window.getScene().getRoot();

                    if (root.getChildrenUnmodifiable().size() > 0) {
                        Node popup = root.getChildrenUnmodifiable().get(0);
                        if (popup.lookup(".fxvk") != null) {
                            return (PopupWindow) window;
                        }
                    }
                }
                break;
            }
        }

        return null;

    }

    private void handleToggleFullscreen() {

        JukeboxManager.getInstance().getJukeBoxStage().toggleFullscreen();

    }

    /**
     * Hides the virtual keyboard if a manager exists, then starts a SearchService for the text.
     * Its running handler shows the progress pane with its message bound to the service, and its
     * success handler opens the library's search mode with the result and hides the pane.
     */
    private void handleSearch(String text) {
        if (JukeboxManager.instance != null) {
            JukeboxManager.getInstance().getJukeBoxStage().hideVirtualKeyboard();
        }

        ProgressIndicatorMessagePane pimp = ControllerManager.getInstance().getController(MainViewController.class).getProgressIndicatorMessagePane();
        SearchService service = new SearchService(text);
        service.setOnRunning(event -> {
            pimp.setVisible(true);
            // Binding the pane's message to the service lets the progress text follow the service
            // while it runs.
            pimp.progressMessageProperty().bind(service.messageProperty());

        });

        service.setOnSucceeded(event -> {
            // The service value is cast to a raw ArrayList and passed as is to the library
            // controller.
            ControllerManager.getInstance().getController(LibraryViewController.class).showSearchMode((ArrayList) event.getSource().getValue());
            pimp.setVisible(false);
        });

        // start thread
        service.start();
    }

    @Override
    public void initView() {
    }

}
