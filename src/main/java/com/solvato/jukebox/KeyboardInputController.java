/*
 * Drives a search field and a label in an FXML view. Enter runs a search, clicking the field opens
 * the on-screen keyboard on the jukebox window and selects its text, and a Ctrl+Shift double click
 * on the label toggles full screen. A search hides the keyboard, then starts a SearchService. Its
 * running handler shows a progress pane bound to the service message, and its success handler
 * passes the results to MainViewController and hides the pane.
 */
package com.solvato.jukebox;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.concurrent.ExecutorService;
import java.util.logging.Logger;

import com.solvato.app.base.BaseController;
import com.solvato.app.base.ServiceRegistry;
import com.solvato.window.ProgressMessagePane;
import com.solvato.view.main.MainViewController;

import javafx.beans.value.ObservableValue;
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

public class KeyboardInputController extends BaseController {
	@FXML
	public TextField searchField;
	public Label label;

	private Logger logger = Logger.getLogger(getClass().getName());
	private PopupWindow keyboardPopup;
	private ExecutorService executor;

	// Opens the Windows touch keyboard when focus is gained
	public static void showTabTip(ObservableValue<? extends Boolean> observable, Boolean oldState, Boolean hasFocus) {
		// The parameters match ChangeListener<Boolean>.changed, so the method can serve as a focus
		// listener. It acts only when focus is gained, and a failed launch is printed, not thrown.
		if (hasFocus) {
			try {
				Runtime.getRuntime()
						.exec("cmd /c \"C:\\Program Files\\Common Files\\microsoft shared\\ink\\tabtip.exe\"");
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}


	public void initialize(URL location, ResourceBundle resources) {
		searchField.setOnKeyReleased(new EventHandler<KeyEvent>() {
			@Override
			public void handle(KeyEvent event) {
				if (event.getCode().equals(KeyCode.ENTER)) {
					// The text is trimmed, and an empty string still starts a search.
					search(searchField.getText().trim());
				}
			}
		});

		// Not focus traversable, so keyboard navigation skips the field and the on-screen keyboard
		// opens only by click.
		searchField.setFocusTraversable(false);
		searchField.setOnMouseClicked((e) -> {

			// Reads the field directly so a click never creates the manager. The window is also
			// null until open has run.
			if (JukeboxManager.instance != null && JukeboxManager.getInstance().getWindow() != null)
				JukeboxManager.getInstance().getWindow().setKeyboardVisible(true, searchField);

			searchField.selectAll();
		});

		// Ctrl+Shift double click on the label
		label.setOnMouseClicked(new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent event) {
				// ">= 2" lets triple and later clicks trigger as well, but only while both
				// modifiers are held.
				if (event.getClickCount() >= 2 && event.isControlDown() && event.isShiftDown())
					hideKeyboard();
			}
		});

	}
	
	@Override
	public void onActivate() {

	}

	/**
	 * Only the first PopupWindow in the window list is examined. If its first root child has no
	 * ".fxvk" node, the method returns null without looking at later popups.
	 */
	private PopupWindow findKeyboardPopup() {
		Iterator<Window> windows = Window.getWindows().iterator();
		while (windows.hasNext()) {
			Window window = windows.next();
			if (window instanceof PopupWindow) {
				if (window.getScene() != null && window.getScene().getRoot() != null) {
					Parent root = window.getScene().getRoot();
					if (root.getChildrenUnmodifiable().size() > 0) {
						Node popup = root.getChildrenUnmodifiable().get(0);
						if (popup.lookup(".fxvk") != null)
							return (PopupWindow) window;
					}
				}
				return null;
			}
		}
		return null;

	}

	private void hideKeyboard(){
		// Needs an opened window, since getWindow() is null before open has run.
		JukeboxManager.getInstance().getWindow().toggleFullScreen();
	}
		
	private void search(String text){
		// The null check covers only the manager, not its window.
		if(JukeboxManager.instance != null)
			JukeboxManager.getInstance().getWindow().hideKeyboard();
		// TrackMessageController must be registered before a search, or the lookup result is null.
		ProgressMessagePane pimp = ServiceRegistry.getInstance().get(TrackMessageController.class).getProgressPane();

		// A new service is made for each search. Its handlers are attached before start, so the
		// first state changes reach them. The progress pane is hidden again only in the success
		// handler.
		SearchService service = new SearchService(text);
		service.setOnRunning(event -> {
			pimp.setVisible(true);
			pimp.messageProperty().bind(service.messageProperty());
		});
		service.setOnSucceeded(event -> {
			ServiceRegistry.getInstance().get(MainViewController.class).showSearchResults((ArrayList) event.getSource().getValue());
			pimp.setVisible(false);
		});
		
		service.start();
	}
}
