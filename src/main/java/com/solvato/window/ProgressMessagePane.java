package com.solvato.window;

import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.beans.property.StringProperty;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;

import org.tbee.javafx.scene.layout.fxml.MigPane;

/**
 * A MigPane that loads its own children from ProgressIndicatorMessagePane.fxml and is both root
 * and controller, so the loader fills progressIndicator and messageLabel. It exposes the label
 * text as a property and switches between a busy state and a message state.
 */
public class ProgressMessagePane extends MigPane implements Initializable {
	private Logger logger = Logger.getLogger(getClass().getName());

	/**
	 * Filled by FXMLLoader by field name; if loading failed they stay null, and the message
	 * methods then throw NullPointerException.
	 */
	public ProgressIndicator progressIndicator;
	public Label messageLabel;

	public ProgressMessagePane() {
		FXMLLoader loader = new FXMLLoader(getClass().getResource("/com/solvato/jukebox/res/layout/ProgressIndicatorMessagePane.fxml"));
		loader.setRoot(this);
		loader.setController(this);
		try {
			loader.load();
		} catch (IOException e) {
			logger.log(Level.WARNING, "", e);
		}
		// Mouse transparent, so clicks pass through to the nodes under the pane.
		this.setMouseTransparent(true);
	}

	@Override
	public void initialize(URL location, ResourceBundle resources) {
	}

	public String getMessage() {
		return messageLabel.getText();
	}

	public void setMessage(String txt) {
		messageLabel.setText(txt);
	}
	
	public StringProperty messageProperty() {
		return messageLabel.textProperty();
	}
	
	public void setBusy(final boolean show) {
		this.setVisible(show);
		// setBusy(true) shows the pane with the label hidden; setBusy(false) hides the whole pane
		// but leaves the label visible for the next time the pane is shown.
		messageLabel.setVisible(!show);
	}
}
