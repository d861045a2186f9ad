package com.solvato.k.ui.base;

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

import com.solvato.id3.TrackGroup;
import com.solvato.id3.Track;
import com.solvato.app.base.BaseController;
import com.solvato.app.base.ImageLoader;
import com.solvato.app.base.ServiceRegistry;
import com.solvato.jukebox.JukeboxManager;
import com.solvato.cover.CoverCache;
import com.solvato.cover.CoverCreatorListener;
import com.solvato.ui.table.cell.FileArchiveGroupFormat;
import com.solvato.ui.menu.AddTrackPopup;
import com.solvato.track.view.TrackListCell;
import com.solvato.spectrum.view.WaitListCell;
import com.solvato.app.view.FileBrowser;

/**
 * Controls the tracks pane that pops up over a grid. showGroup fills the list with the group's
 * files, sets title, count and cover, and scales the cover pane in; a click on the overlay scales
 * it out again. Show and hide share one timeline field, so starting one stops the other. Playing
 * the selected track flies a spinning copy of its cover to the wait list and adds the track to the
 * file browser when the flight ends. Dragging the cover exports the current group, and cover
 * creation events refresh the matching list row.
 */
public class TracksController extends BaseController implements CoverCreatorListener  {

    private static final Number MAX_WIDTH = 600;

    public ListView trackList;
    public MigPane coverPane;
    public MigPane overlay;
    public Button playButton;
    public Label titleLabel;
    public Label trackCountLabel;
    public ImageView coverView;

    /**
     * Group last passed to showGroup; the cover drag puts this object on the dragboard.
     */
    private TrackGroup currentGroup;
    /**
     * Shared by animateShow and hide so that only one of them drives the cover pane's scale at a
     * time.
     */
    private Timeline timeline;

    public void initialize(URL location, ResourceBundle resources) {
        // Any click on the overlay closes the pane.
        overlay.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                hide();
            }
        });
        // The popup's action is playSelectedTrack, so choosing it plays the list's current
        // selection.
        AddTrackPopup menu = new AddTrackPopup(this::playSelectedTrack);
        // Every list cell shares this one popup instance.
        this.trackList.setCellFactory(cell -> new TrackListCell(menu));
        coverView.setOnDragDetected(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                Dragboard db = coverView.startDragAndDrop(TransferMode.COPY);
                // Without a loaded cover the drag still starts, just with no drag image.
                if (coverView.getImage() != null) {
                    db.setDragView(coverView.getImage(), event.getX(), event.getY());
                }
                Map<DataFormat, Object> cont = new HashMap<>();
                // The group object itself is offered under the custom group format, for drop
                // targets that understand it.
                cont.put(FileArchiveGroupFormat.instance, currentGroup);
                db.setContent(cont);

                // Consumed so the drag gesture does not reach parent nodes.
                event.consume();
            }
        });

        // Registers for track cover events, which onCoverCreated uses to refresh list rows.
        CoverCache.getInstance().addListener(this);
    }

    @Override
    public void onActivate() {

    }

    public void playSelectedTrack() {
        System.out.println("tracksListView.hashCode() = " + trackList.hashCode());
        Track track = (Track) trackList.getSelectionModel().getSelectedItem();
        // With no selection nothing is animated or added.
        if (track == null) { return; }
        // the track is added to the wait list once its cover has flown there
        animateCoverToWaitlist(track, new Runnable() {
            @Override
            public void run() {
                // Runs only after the flight animation finishes, so the track appears in the wait
                // list when its cover lands.
                ServiceRegistry.getInstance().get(FileBrowser.class).addFile(track);
            }
        });
    }

    private void animateShow(GridCell cell) {

        // A running show or hide animation is stopped first, so two timelines never drive the same scale
        // values.
        if (timeline != null) {
            timeline.stop();
        }

        timeline = new Timeline();
        timeline.setCycleCount(1);
        timeline.setAutoReverse(false);
        // At 1 ms the overlay turns visible and the pane sits at scale 0; by 200 ms it reaches
        // full size, so at about 100 ms the linear scale is about 0.5.
        timeline.getKeyFrames().addAll(
                new KeyFrame(Duration.millis(1),
                        new KeyValue(overlay.visibleProperty(), true),
                        new KeyValue(coverPane.scaleXProperty(), 0),
                        new KeyValue(coverPane.scaleYProperty(), 0)),
                new KeyFrame(Duration.millis(200),
                        new KeyValue(coverPane.scaleXProperty(),1),
                        new KeyValue(coverPane.scaleYProperty(),1))
        );

        timeline.play();
    }

    public void showGroup(TrackGroup group, PlaylistGridCell cell) {

        this.currentGroup = group;

        // Files are fetched synchronously on the calling thread before the animation starts.
        ArrayList<? extends Track> files = JukeboxManager.getInstance().getFiles(group);
        ObservableList<Track> tracks = FXCollections.observableArrayList(files);
        this.trackList.setItems(tracks);
        titleLabel.setText(group.getDisplayName());
        // For example, a group with 12 files shows "12 Tracks".
        trackCountLabel.setText(String.format("%d Tracks", tracks.size()));

        // Reuses the image already loaded in the clicked cell instead of fetching the cover again.
        coverView.setImage(cell.getImage());

        animateShow(cell);
    }

    public void hide() {

        // This timeline is shared with animateShow, so a new show stops a hide that is still running.
        if (timeline != null) {
            timeline.stop();
        }
        timeline = new Timeline();
        timeline.setCycleCount(1);
        timeline.setAutoReverse(false);
        // Over 200 ms the pane scales to 0; the boolean visible value switches only at the final
        // frame, so the overlay stays up until the shrink ends.
        timeline.getKeyFrames().addAll(
                new KeyFrame(Duration.millis(200),
                new KeyValue(this.coverPane.scaleXProperty(), 0),
                new KeyValue(this.coverPane.scaleYProperty(), 0),
                new KeyValue(this.overlay.visibleProperty(), false))
                );


        timeline.play();
    }

    public void collapseTrackList() {
        // A local timeline, separate from the shared one, so a show or hide already running is not
        // stopped.
        Timeline timeline = new Timeline();
        timeline.setCycleCount(1);
        timeline.setAutoReverse(false);
        // The list disappears at once, then the cover pane's maximum size shrinks to 0 over 200
        // ms.
        timeline.getKeyFrames().addAll(
                new KeyFrame(Duration.millis(0),
                        new KeyValue(trackList.visibleProperty(), false)),
                new KeyFrame(Duration.millis(200),
                        new KeyValue(coverPane.maxWidthProperty(), 0),
                        new KeyValue(coverPane.maxHeightProperty(), 0)));

        timeline.play();
    }

    private void animateCoverToWaitlist(Track albumTrack, Runnable fc) {
        Image trackCover = ImageLoader.loadAlbumArt(albumTrack);


        // A temporary copy of the track's album art, 64 pixels wide, animated on top of the scene.
        ImageView iv = new ImageView(trackCover);
        iv.setFitWidth(64);
        iv.setPreserveRatio(true);
        // The flying image is added to the scene root, cast as a StackPane, so it can move over
        // every pane.
        StackPane root = (StackPane) JukeboxManager.getInstance().getScene().getRoot();
        root.getChildren().add(iv);

        StackPane waitlistPane = ServiceRegistry.getInstance().get(FileBrowser.class).dropZone;
        Bounds waitlistPaneBounds = waitlistPane.localToScene(waitlistPane.getBoundsInLocal());
        // The list cell currently showing the track supplies the start position and width of the
        // flight.
        TrackListCell trackListCell = TrackListCell.cellsByTrack.get(albumTrack);
        Bounds coverBounds = trackListCell.getCoverView().localToScene(trackListCell.getCoverView().getLayoutBounds());

        ListView waitlistView = ServiceRegistry.getInstance().get(FileBrowser.class).fileList;

        ObservableList<Track> items = waitlistView.getItems();
        WaitListCell waitListViewItemCell = null;
        // The target is the wait list's last row when it has one with a known cell.
        if (items.size() > 0) {
            Track lastWaitlistItem = items.get(items.size() - 1);
            waitListViewItemCell = WaitListCell.itemCells.get(lastWaitlistItem);
        }
        Bounds waitListViewItemCellBounds = null;
        double toY = 0, toX = 0;

        if (waitListViewItemCell != null) {
            waitListViewItemCellBounds = waitListViewItemCell.localToScene(waitListViewItemCell.getLayoutBounds());
            toX = waitListViewItemCellBounds.getMinX();
            // Just below the last row: a row at minY 400 with height 50 gives toY 450.
            toY = waitListViewItemCellBounds.getMinY() + waitListViewItemCellBounds.getHeight();
        } else {
            // With an empty wait list, or no cell found for its last row, the flight ends at the
            // drop zone's top-left corner.
            toX = waitlistPaneBounds.getMinX();
            toY = waitlistPaneBounds.getMinY();
        }

        double fromX = coverBounds.getMinX();
        double fromY = coverBounds.getMinY();
        double fromWidth = coverBounds.getWidth();

        double toWidth = 64;

        // One full turn every 2 seconds with linear speed, repeating until stopped.
        RotateTransition rt = new RotateTransition(Duration.millis(2000), iv);
        rt.setByAngle(360);
        rt.setCycleCount(Animation.INDEFINITE);
        rt.setInterpolator(Interpolator.LINEAR);
        rt.setAutoReverse(false);

        ParallelTransition pp = new ParallelTransition();

        Timeline tt = new Timeline();
        // Over 500 ms the copy moves from the cover's scene position to the target and shrinks
        // from the cover's width to 64, easing out near the end.
        tt.getKeyFrames().addAll(
                new KeyFrame(Duration.millis(0),
                        new KeyValue(iv.translateXProperty(), fromX),
                        new KeyValue(iv.translateYProperty(), fromY),
                        new KeyValue(iv.fitWidthProperty(), fromWidth),
                        new KeyValue(iv.visibleProperty(), true)
                ),
                new KeyFrame(Duration.millis(500),
                        new KeyValue(iv.translateXProperty(), toX, Interpolator.EASE_OUT),
                        new KeyValue(iv.translateYProperty(), toY, Interpolator.EASE_OUT),
                        new KeyValue(iv.fitWidthProperty(), toWidth, Interpolator.EASE_OUT)
                )
        );
        // The endless rotation would keep the parallel transition running forever. The end of the
        // move therefore stops it, removes the flying copy and then runs the callback.
        tt.setOnFinished(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                pp.stop();
                root.getChildren().remove(iv);

                if (fc != null) {
                    fc.run();
                }
            }
        });

        // Flight and spin run together; the flight's finish handler stops the spin.
        pp.getChildren().addAll(tt, rt);

        pp.play();
    }

    @Override
    public void onCoverCreated(Track track) {
        // A hidden list is not refreshed; its rows get the cover when they are next updated.
        if (!trackList.isVisible()) {
            return;
        }
        // Cover events may arrive on another thread, so the list is changed on the FX application
        // thread.
        Platform.runLater(() -> {
            int indexOf = trackList.getItems().indexOf(track);
            if (indexOf >= 0) {
                // Setting the track at its own index fires a change that makes the list redraw
                // that row.
                trackList.getItems().set(indexOf, track);
            }
        });
    }
}
