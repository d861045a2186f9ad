/*
 * Drives a message overlay and a confirmation overlay injected from FXML. The two public setters
 * put looked-up message texts into the sorry and track Text nodes, lay the grid out again, and
 * then show or hide the overlay through animateDialog. animateDialog fades the outer node while it
 * scales and spins the inner one. A click on the message overlay hides it again. The confirm
 * handlers either hide the confirm overlay at once and toggle the manager's window full screen, or
 * animate it out.
 */
package com.solvato.jukebox;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.app.base.BaseController;
import com.solvato.window.ProgressMessagePane;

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

public class TrackMessageController extends BaseController {

	@FXML
	public ProgressMessagePane progressPane;
	@FXML
	public MigPane overlay;
	@FXML
	public MigPane messagePane;
	@FXML
	public Text sorryText;
	@FXML
	public Text trackText;

	@FXML
	public MigPane confirmOverlay;

	@FXML
	public MigPane confirmBox;

	@Override
	public void initialize(URL url, ResourceBundle resourceBundle) {
		overlay.setOnMouseClicked(new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent t) {
				// Passing false skips the text update and runs only the hide animation, so a click
				// closes the overlay whichever message it shows.
				setLastThreeDaysShown(false);
			}
		});
	}
	
	public void setShown(boolean show) {
		// Only animates; the callers set the texts first when new content is needed.
		animateDialog(overlay, messagePane, show);
	}
	
	// Fades, scales and rotates the dialog in or out; the dialog node is hidden once fading out ends.
	private void animateDialog(Node dialogNode, Node contentNode, boolean show) {
		if (show) {
			FadeTransition t = new FadeTransition(Duration.millis(350), dialogNode);
			// No from value is set, so the fade starts at the current opacity; after an earlier
			// hide that is 0, so the dialog fades from 0 to 1.
			t.setToValue(1);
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
			
			ParallelTransition pt = new ParallelTransition(t, st, rt);
			pt.play();
			// The dialog is made visible right after play starts, so the fade-in is seen at once.
			dialogNode.setVisible(true);
		} else {
			FadeTransition t = new FadeTransition(Duration.millis(200), dialogNode);
			t.setToValue(0);
			t.setOnFinished(event -> {
				// Without this the node would stay visible at opacity 0 and keep receiving mouse
				// clicks.
				dialogNode.setVisible(false);
			});
			
			ScaleTransition st = new ScaleTransition(Duration.millis(200), contentNode);
			// No from values here, so the content shrinks from its current scale, which is 1 after
			// a finished show.
			st.setToX(0);
			st.setToY(0);
			st.setByZ(0);
			
			RotateTransition rt = new RotateTransition(Duration.millis(200), contentNode);
			rt.setToAngle(0);
			rt.setFromAngle(360);
			
			ParallelTransition pt = new ParallelTransition(t, st, rt);
			pt.play();
		}
	}
	
	@Override
	public void onActivate() {
	}

	public ProgressMessagePane getProgressPane() {
		return progressPane;
	}
	
	public void setLastThreeDaysShown(boolean show) {
		if (show) {
			sorryText
					.setText(SwingFactory_HC.getInstance().createMessageNew("jukebox/message[@id='sorry']") + " ");
			trackText
					.setText(SwingFactory_HC.getInstance().createMessageNew("jukebox/message[@id='track_last_3_days']"));
			// Makes the MigPane lay out its grid again for the new text lengths.
			messagePane.invalidateGrid();
		}
		setShown(show);
	}
	
	public void setAlreadyInPlaylistShown(boolean show) {
		if (show) {
			sorryText
					.setText(SwingFactory_HC.getInstance().createMessageNew("jukebox/message[@id='sorry']") + " ");
			trackText
					.setText(SwingFactory_HC.getInstance().createMessageNew("jukebox/message[@id='track_already_in_playlist']"));
			messagePane.invalidateGrid();
		}
		setShown(show);
	}
	
	public void onConfirm(ActionEvent actionEvent) {
		// Hidden at once with no animation, unlike onCancel, and then full screen is flipped.
		confirmOverlay.setVisible(false);
		JukeboxManager.getInstance().getWindow().toggleFullScreen();
	}

	public void onCancel(ActionEvent actionEvent) {
		// Uses the same fade, shrink and reverse spin as the message dialog, applied to the
		// confirm nodes.
		animateDialog(confirmOverlay, confirmBox, false);
	}
}
