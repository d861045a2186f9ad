/*
 * Drives the overlay that opens over a grid when a track group is chosen. showPlaylist fills the
 * track list, name, track count and cover and scales the content in, and a click on the overlay's
 * root scales it out again. The menu action given to each list cell flies the selected track's
 * cover to the waitlist before the waitlist receives the track. Dragging the cover carries the
 * whole group, and track covers created later refresh their rows.
 */
package com.solvato.jukebox.library.common;

import com.solvato.id3.Track2;
import com.solvato.id3.TrackGroup;
import com.solvato.jukebox.library.covercreator.CoverCreatedListener;
import com.solvato.jukebox.library.covercreator.FileArchiveFileCoverService;
import com.solvato.jukebox.library.playlistsmode.view.FileArchiveFileListCell;
import com.solvato.jukebox.library.tracksmode.view.FileArchiveGroupDataFormat;
import com.solvato.jukebox.library.view.AddTrackMenu2;
import com.solvato.jukebox.main.controller.JukeboxManager;
import com.solvato.jukebox.util.BaseController;
import com.solvato.jukebox.util.ControllerManager;
import com.solvato.jukebox.util.CoverUtils;
import com.solvato.jukebox.waitlist.controller.WaitlistViewController;
import com.solvato.jukebox.waitlist.view.WaitlistViewFileArchiveFileCell;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.animation.Animation;
import javafx.animation.Interpolator;
import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.ParallelTransition;
import javafx.animation.RotateTransition;
import javafx.animation.Timeline;
import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Bounds;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.DataFormat;
import javafx.scene.input.Dragboard;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.StackPane;
import javafx.util.Duration;

import org.controlsfx.control.GridCell;
import org.tbee.javafx.scene.layout.fxml.MigPane;

public class TracksPaneViewController extends BaseController implements CoverCreatedListener {

	private static final Number MAX_HEIGHT = 600;
	public ListView tracksListView;
	public MigPane content;
	public MigPane tracksPaneViewRoot;
	public Button addToPlaylistButton;

	public Label nameLabel;
	public Label descriptionLabel;
	public ImageView cover;

	private TrackGroup fileArchiveGroup;

	private Timeline timeline;

	/**
	 * One menu is shared by every list cell and always acts on the list's current selection.
	 */
	public void initialize(URL location, ResourceBundle resources) {
		tracksPaneViewRoot.setOnMouseClicked(new EventHandler<MouseEvent>() {
			@Override
			public void handle(final MouseEvent event) {
				hideAlbum();
			}
		});

		// set custom fileArchiveFile list cell factory
		final AddTrackMenu2 menu = new AddTrackMenu2(
				() -> {	addSelectedFileArchiveFileToWaitlist(); });
		tracksListView.setCellFactory(cell -> new FileArchiveFileListCell(menu));

		cover.setOnDragDetected(new EventHandler<MouseEvent>() {

			@Override
			public void handle(MouseEvent event) {

				// Starts a copy-mode drag that carries the shown group under the group data
				// format; the cover follows the pointer only when an image is loaded.
				final Dragboard db = cover.startDragAndDrop(TransferMode.COPY);

				if (cover.getImage() != null) {
					db.setDragView(cover.getImage(), event.getX(), event.getY());
				}
				final Map<DataFormat, Object> cont = new HashMap<>();
				cont.put(FileArchiveGroupDataFormat.dataFormat, fileArchiveGroup);
				db.setContent(cont);

				event.consume();

			}

		});

		FileArchiveFileCoverService.getInstance().addCoverCreaterListener(this);

	}

	public void addSelectedFileArchiveFileToWaitlist() {
		System.out.println("tracksListView.hashCode() = " + tracksListView.hashCode());
		
		final Track2 fileArchiveFile;
		// With no selection nothing happens; otherwise the track reaches the waitlist only after
		// its flight animation ends.
		if ((fileArchiveFile = (Track2) tracksListView.getSelectionModel().getSelectedItem()) == null) {
			return;
		}

		showPlaylistTrackToWaitlistAnimation(fileArchiveFile, new Runnable() {
			
			@Override
			public void run() {
				
				ControllerManager.getInstance().getController(WaitlistViewController.class)
						.addFileArchiveFile(fileArchiveFile);
			}
			
		});
	}

	private void showOpenAnimation(GridCell cell) {

		// Stops an open that is still running, so two quick opens do not both drive the content's
		// scale.
		if (timeline != null) {
			timeline.stop();
		}

		timeline = new Timeline();
		timeline.setCycleCount(1);
		timeline.setAutoReverse(false);

		// At 1 ms the overlay becomes visible with the content shrunk to zero, and by 200 ms the
		// content has grown to full size around its centre.
		timeline.getKeyFrames().addAll(
				new KeyFrame(Duration.millis(1),
						new KeyValue[] { 
								new KeyValue(tracksPaneViewRoot.visibleProperty(), Boolean.TRUE),
								new KeyValue(content.scaleXProperty(), 0),
								new KeyValue(content.scaleYProperty(), 0) }),
				new KeyFrame(Duration.millis(200), 
						new KeyValue[] { 
								new KeyValue(content.scaleXProperty(), 1),
								new KeyValue(content.scaleYProperty(), 1) }));

		timeline.play();
	}

	public void showPlaylist(TrackGroup fileArchiveGroup, final CommonGridCell cell) {
		this.fileArchiveGroup = fileArchiveGroup;

		final ArrayList<? extends Track2> files = JukeboxManager.getInstance().getFilesForGroup(fileArchiveGroup);
		final ObservableList<Track2> observableFiles = FXCollections.observableArrayList(files);
		
		tracksListView.setItems(observableFiles);

		nameLabel.setText(fileArchiveGroup.getDisplayName());

		// Shows the number of loaded files; a group with 12 files reads "12 Tracks".
		descriptionLabel.setText(String.format("%d Tracks", observableFiles.size()));
		// Reuses the image the clicked cell already shows instead of loading it again; it is null
		// if that cell has no cover yet.
		cover.setImage(cell.getCoverImage());

		showOpenAnimation(cell);
	}

	public void hideAlbum() {

		final Timeline timeline = new Timeline();
		timeline.setCycleCount(1);
		timeline.setAutoReverse(false);

		// Scale shrinks to zero across the 200 ms, while the boolean visible value does not
		// interpolate and turns false only at the end, so the content is seen shrinking before the
		// overlay hides.
		timeline.getKeyFrames().addAll(
				new KeyFrame(Duration.millis(200), new KeyValue(content.scaleXProperty(), 0),
						new KeyValue(content.scaleYProperty(), 0), new KeyValue(tracksPaneViewRoot.visibleProperty(), Boolean.FALSE)));

		timeline.play();

	}

	public void hideAlbum3() {

		final Timeline timeline = new Timeline();
		timeline.setCycleCount(1);
		timeline.setAutoReverse(false);

		// Hides the track list at once, then shrinks the content's maximum size to zero over 200
		// ms.
		timeline.getKeyFrames().addAll(
				new KeyFrame(Duration.millis(0), new KeyValue(tracksListView.visibleProperty(), Boolean.FALSE)),
				new KeyFrame(Duration.millis(200), new KeyValue(content.maxWidthProperty(), 0), new KeyValue(content.maxHeightProperty(), 0)));

		timeline.play();
	}

	private void showPlaylistTrackToWaitlistAnimation(Track2 albumTrack, Runnable finishedCallback) {
		final Image trackCover = CoverUtils.getCover(albumTrack);
		// The flying icon is a new image added to the scene's root, which must be a StackPane for
		// this cast to succeed.
		final ImageView iv = new ImageView(trackCover); 
		iv.setFitWidth(64);
		iv.setPreserveRatio(true);
		
		final StackPane root = (StackPane) JukeboxManager.getInstance().getScene().getRoot();
		root.getChildren().add(iv);

		final StackPane waitlistPane = ControllerManager.getInstance().getController(WaitlistViewController.class).waitlistPane;

		final Bounds waitlistPaneBounds = waitlistPane.localToScene(waitlistPane.getBoundsInLocal());

		// The start position comes from the list cell registered for this track, so the track
		// needs a rendered cell.
		final FileArchiveFileListCell trackListCell = FileArchiveFileListCell.cells.get(albumTrack);

		final Bounds coverBounds = trackListCell.getImageView()
				.localToScene(trackListCell.getImageView().getLayoutBounds());

		final ObservableList<Track2> items = ControllerManager.getInstance().getController(WaitlistViewController.class).waitlistView.getItems();

		WaitlistViewFileArchiveFileCell waitListViewItemCell = null;
		if (items.size() > 0) {
			final Track2 lastWaitlistItem = items.get(items.size() - 1);
			waitListViewItemCell = WaitlistViewFileArchiveFileCell.cells.get(lastWaitlistItem);
		}

		final double toX;
		final double toY;
		// The target is just below the last waitlist entry's cell when one is found; otherwise it
		// is the waitlist pane's top-left corner.
		if (waitListViewItemCell != null) {
			final Bounds waitListViewItemCellBounds = waitListViewItemCell
					.localToScene(waitListViewItemCell.getLayoutBounds());
			
			toX = waitListViewItemCellBounds.getMinX();
			toY = waitListViewItemCellBounds.getMinY() + waitListViewItemCellBounds.getHeight();
		} else {
			toX = waitlistPaneBounds.getMinX();
			toY = waitlistPaneBounds.getMinY();
		}

		final double fromX = coverBounds.getMinX();
		final double fromY = coverBounds.getMinY();
		final double fromWidth = coverBounds.getWidth();

		// Turns 360 degrees every 2000 ms without end, so during the 500 ms flight the icon turns
		// about 90 degrees.
		final RotateTransition rt = new RotateTransition(Duration.millis(2000), iv);
		rt.setByAngle(360);
		rt.setCycleCount(Animation.INDEFINITE);
		rt.setInterpolator(Interpolator.LINEAR);
		rt.setAutoReverse(false);
		
		final ParallelTransition pp = new ParallelTransition();
		
		final Timeline tt = new Timeline();
		// Over 500 ms the icon moves from the source cover's scene position and width to the
		// target and narrows to 64 pixels, easing out.
		tt.getKeyFrames().addAll(
				new KeyFrame(Duration.millis(0), new KeyValue[] { 
						new KeyValue(iv.translateXProperty(), fromX),
						new KeyValue(iv.translateYProperty(), fromY), 
						new KeyValue(iv.fitWidthProperty(), fromWidth),
						new KeyValue(iv.visibleProperty(), Boolean.TRUE)
				}),

				new KeyFrame(Duration.millis(500),
						new KeyValue[] {
								new KeyValue(iv.translateXProperty(), toX, Interpolator.EASE_OUT),
								new KeyValue(iv.translateYProperty(), toY, Interpolator.EASE_OUT),
								new KeyValue(iv.fitWidthProperty(), 64.0, Interpolator.EASE_OUT)}
						)
		);

		tt.setOnFinished(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				// The endless rotation keeps the parallel transition from finishing on its own, so
				// the end of the move stops it, hides the icon and then runs the callback.
				pp.stop();
				iv.setVisible(false);
				if (finishedCallback != null) {
					finishedCallback.run();
				}
			}
			
		});
		
		pp.getChildren().addAll(tt, rt);
		pp.play();
	}

	@Override
	public void initView() {
	}

	@Override
	public void coverCreated(Track2 fileArchiveFile) {
		// Covers that arrive while the list is hidden are skipped.
		if (! tracksListView.isVisible()) {
			return;
		}
		
		final int indexOf;
		if ((indexOf = tracksListView.getItems().indexOf(fileArchiveFile)) >= 0) {
			// The replace is queued on the JavaFX thread, and setting the same object at its own
			// index redraws that row with the new cover.
			Platform.runLater(() -> {
				tracksListView.getItems().set(indexOf, fileArchiveFile);
			});
		}

	}

}
