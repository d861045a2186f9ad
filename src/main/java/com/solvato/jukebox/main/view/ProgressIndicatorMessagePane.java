/*
 * Provides a reusable overlay pane that pairs a progress spinner with a text label, loaded from
 * its own FXML file with this object as both root and controller. FXMLLoader injects the public
 * progressIndicator and progressMessage fields by fx:id, and the message accessors delegate to the
 * label. The pane ignores mouse input, so clicks reach the controls beneath it.
 */
package com.solvato.jukebox.main.view;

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

public class ProgressIndicatorMessagePane extends MigPane implements Initializable {

	public ProgressIndicator progressIndicator;
	public Label progressMessage;

	private Logger logger = Logger.getLogger(getClass().getName());

	public ProgressIndicatorMessagePane()  {
		FXMLLoader loader = new FXMLLoader(getClass().getResource("/com/solvato/jukebox/res/layout/ProgressIndicatorMessagePane.fxml"));
		loader.setRoot(this);
		loader.setController(this);
		try {
			// A load failure is only logged, and the injected label field then stays unset.
			loader.load();
		} catch (IOException e) {
			logger.log(Level.WARNING, "", e);
		}
		// Lets clicks pass through the overlay to the view underneath while progress is shown.
		setMouseTransparent(true);
	 }

	@Override
	public void initialize(URL location, ResourceBundle resources) {
	}

	public String getProgressMessage() {
		return progressMessage.getText();
	}

	public void setProgressMessage(String txt) {
		progressMessage.setText(txt);
	}

	public StringProperty  progressMessageProperty() {
		return progressMessage.textProperty();
	}

	/**
	 * The label's visibility is always the opposite of the pane's: showing the pane hides the
	 * message, and hiding the pane turns the label back on for the next use.
	 */
	public void showProgressIndicator(boolean show) {
		setVisible(show);
		progressMessage.setVisible(!show);
	}


}
