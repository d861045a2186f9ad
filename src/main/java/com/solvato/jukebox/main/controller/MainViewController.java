/*
 * Controls the main view's overlay hints: a global hint that shows a localized "sorry" message,
 * and a welcome hint offering fullscreen or window mode. Both overlays share one animation routine
 * that fades the dialog node and scales and spins its content node together. Showing makes the
 * dialog visible at once. Hiding clears visibility only after the fade ends, so the dialog stays
 * clickable and visible while it fades out. Clicking the global hint hides it, and the fullscreen
 * choice also toggles the stage through the JukeboxManager singleton.
 */
package com.solvato.jukebox.main.controller;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.jukebox.main.view.ProgressIndicatorMessagePane;
import com.solvato.jukebox.util.BaseController;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.animation.FadeTransition;
import javafx.animation.ParallelTransition;
import javafx.animation.RotateTransition;
import javafx.animation.ScaleTransition;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.input.MouseEvent;
import javafx.scene.text.Text;
import javafx.util.Duration;

import org.tbee.javafx.scene.layout.fxml.MigPane;

public class MainViewController extends BaseController {

	@FXML
	public ProgressIndicatorMessagePane progressIndicatorMessagePane;

	@FXML
	public MigPane globalHint;
	@FXML
	public MigPane globalHintContent;
	@FXML
	public Text globalHintHeadline;
	@FXML
	public Text globalHintText;

	@FXML
	public MigPane welcomeHint;
	@FXML
	public MigPane welcomeHintContent;

	public void initialize(URL location, ResourceBundle resources) {
		// Any click on the global hint overlay dismisses it, whichever message it is showing.
		globalHint.setOnMouseClicked(new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent event) {
				showAlreadyPlayedHint(false);
			}
		});
	}

	public void showGlobalHint(boolean show) {
		showHint(globalHint, globalHintContent, show);
	}

	/**
	 * The dialog node gets the fade and the content node gets the scale and rotation, so the
	 * backdrop and the message box animate separately.
	 */
	private void showHint(Node dialogNode, Node contentNode, boolean show) {
		if (show) {
			// No start opacity is set, so the fade begins from the node's current opacity, which
			// is 0 after an earlier hide.
			FadeTransition t = new FadeTransition(Duration.millis(350), dialogNode);
			t.setToValue(1f);

			ScaleTransition st = new ScaleTransition(Duration.millis(350), contentNode);
			st.setFromX(0);
			st.setFromY(0);
			st.setFromZ(0);
			st.setToX(1);
			st.setToY(1);
			st.setByZ(1);

			RotateTransition rt = new RotateTransition(Duration.millis(200), contentNode);
			rt.setToAngle(360);
			rt.setFromAngle(0);

			ParallelTransition transition = new ParallelTransition(t, st, rt);
			transition.play();

			// Set right after play starts so the dialog is visible while the animation runs from
			// opacity and scale zero.
			dialogNode.setVisible(true);
		} else {
			FadeTransition t = new FadeTransition(Duration.millis(200), dialogNode);
			t.setToValue(0f);
			// Hiding is deferred to the end of the fade, otherwise the dialog would vanish before
			// the fade-out could be seen.
			t.setOnFinished(event -> {
				dialogNode.setVisible(false);
			});

			ScaleTransition st = new ScaleTransition(Duration.millis(200), contentNode);
			st.setToX(0);
			st.setToY(0);
			st.setByZ(0);

			RotateTransition rt = new RotateTransition(Duration.millis(200), contentNode);
			rt.setToAngle(0);
			rt.setFromAngle(360);

			ParallelTransition transition = new ParallelTransition(t, st, rt);

			transition.play();

		}
	}

	@Override
	public void initView() {
	}

	public ProgressIndicatorMessagePane getProgressIndicatorMessagePane() {
		return progressIndicatorMessagePane;
	}

	public void showAlreadyPlayedHint(boolean show) {
		if (show) {
			globalHintHeadline
					.setText(SwingFactory_HC.getInstance().createMessageNew("jukebox/message[@id='sorry']") + " ");
			globalHintText.setText(
					SwingFactory_HC.getInstance().createMessageNew("jukebox/message[@id='track_last_3_days']"));
			// After the text changes, the MigPane is asked to recompute its grid so the layout
			// fits the new message length.
			globalHintContent.invalidateGrid();
		}
		showGlobalHint(show);
	}

	public void showAlreadyInPlaylistHint(boolean show) {
		if (show) {
			globalHintHeadline
					.setText(SwingFactory_HC.getInstance().createMessageNew("jukebox/message[@id='sorry']") + " ");
			globalHintText.setText(SwingFactory_HC.getInstance()
					.createMessageNew("jukebox/message[@id='track_already_in_playlist']"));
			globalHintContent.invalidateGrid();
		}
		showGlobalHint(show);
	}

	public void handleUseFullscreenMode(ActionEvent actionEvent) {
		// Hides the welcome hint at once, with no animation, before switching the stage to
		// fullscreen.
		welcomeHint.setVisible(false);
		JukeboxManager.getInstance().getJukeBoxStage().toggleFullscreen();
	}

	public void handleUseWindowMode(ActionEvent actionEvent) {
		showHint(welcomeHint, welcomeHintContent, false);
	}
}
