/*
 * Shows a list of tracks with a drop zone, a cover image with track details, a status line and a
 * rotating cover animation. Drags over the drop zone are accepted only when they carry one of
 * three custom data formats, which also dims the list and shows a hint; dropping a track group
 * expands it through JukeboxManager and appends its files to the list. setFiles swaps in a new
 * list on the FX thread and keeps the status count in step with it, while showTrack fills the
 * labels and replaces the cover with a circular snapshot.
 */
package com.solvato.app.view;

import com.solvato.app.base.BaseController;
import com.solvato.app.base.ImageLoader;
import com.solvato.jukebox.JukeboxManager;
import com.solvato.app.media.album.AlbumTrack;
import com.solvato.ui.table.cell.AlbumFormat;
import com.solvato.ui.table.cell.FileArchiveGroupFormat;
import com.solvato.ui.table.cell.TrackFormat;
import com.solvato.spectrum.view.WaitListCell;
import com.solvato.waitlist.model.WaitListItem;
import com.solvato.id3.TrackGroup;
import com.solvato.id3.Track;

import java.net.URL;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.Set;

import javafx.animation.Interpolator;
import javafx.animation.RotateTransition;
import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.scene.SnapshotParameters;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.image.ImageView;
import javafx.scene.image.WritableImage;
import javafx.scene.input.DataFormat;
import javafx.scene.input.DragEvent;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;
import javafx.util.Duration;

public class FileBrowser extends BaseController {

    /**
     * These view nodes must be non-null by the time initialize runs, since setUp dereferences
     * fileList, coverView, dropZone and dropHint straight away.
     */
    public ListView<com.solvato.id3.Track> fileList;
    public ImageView coverView;
    public Label titleLabel;
    public Label artistLabel;
    public Label albumLabel;
    public StackPane dropZone;
    public Label dropHint;
    public Label statusLabel;

    /**
     * Endless rotation of coverView built in setUp; startSpinner and stopSpinner only play or stop
     * it, so they must not be called before initialize.
     */
    private RotateTransition spinner;

    /**
     * Initializes the controller class.
     */

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        setUp();
    }

    @Override
    public void onActivate() {

    }

    /**
     * Hands the track to JukeboxManager only; fileList is not changed here.
     */
    public void addFile(com.solvato.id3.Track track) {
        JukeboxManager.getInstance().addFile(track);
    }

    private void setUp() {
        // The starting list has no change listener, so the status label is not updated until
        // setFiles installs its own list.
        fileList.setItems(FXCollections.<com.solvato.id3.Track>observableArrayList());
        fileList.setCellFactory(listView -> new WaitListCell());

        setupDragAndDrop();

        // One full turn per 2000 ms, i.e. 180 degrees per second; the linear interpolator keeps
        // the speed constant across the wrap from 360 back to 0 instead of easing at each cycle
        // boundary.
        spinner = new RotateTransition(Duration.millis(2000), coverView);
        spinner.setCycleCount(RotateTransition.INDEFINITE);
        spinner.setFromAngle(0);
        spinner.setToAngle(360);
        spinner.setInterpolator(Interpolator.LINEAR);

        // The hint stays hidden until a drag with an accepted format enters the drop zone.
        dropHint.setVisible(false);
    }

    private void setupDragAndDrop() {
        dropZone.setOnDragOver(new EventHandler<DragEvent>() {
            @Override
            public void handle(DragEvent event) {
                Set<DataFormat> types = event.getDragboard().getContentTypes();
                // Drags with none of the three formats get no transfer mode, so the drop is
                // refused and the dropped handler is not reached for them.
                if (types.contains(TrackFormat.instance) ||
                        types.contains(FileArchiveGroupFormat.instance) ||
                        types.contains(AlbumFormat.instance)) {
                    event.acceptTransferModes(TransferMode.COPY);
                }
                event.consume();
            }
        });

        dropZone.setOnDragEntered(new EventHandler<DragEvent>() {
            @Override
            public void handle(DragEvent event) {
                Set<DataFormat> types = event.getDragboard().getContentTypes();
                if (types.contains(TrackFormat.instance) ||
                        types.contains(FileArchiveGroupFormat.instance) ||
                        types.contains(AlbumFormat.instance)) {
                    // Dims the list to 30% opacity while a supported drag hovers; the exit handler
                    // restores full opacity.
                    fileList.setOpacity(0.3);
                    dropHint.setVisible(true);
                    dropHint.setText("\uf055");
                }
            }
        });

        dropZone.setOnDragExited(new EventHandler<DragEvent>() {
            @Override
            public void handle(DragEvent event) {
                Set<DataFormat> types = event.getDragboard().getContentTypes();
                // Uses the same format test as the enter handler so exit only undoes what enter
                // changed.
                if (types.contains(TrackFormat.instance) ||
                        types.contains(FileArchiveGroupFormat.instance) ||
                        types.contains(AlbumFormat.instance)) {
                    fileList.setOpacity(1);
                    dropHint.setVisible(false);
                }
            }
        });

        dropZone.setOnDragDropped(new EventHandler<DragEvent>() {
            @Override
            public void handle(DragEvent event) {
                Set<DataFormat> types = event.getDragboard().getContentTypes();

                // The checks run in order, so a dragboard holding both the track and the group
                // format is handled as a track; the album format passes the hover checks but lands
                // in the final branch and the drop is reported as not completed.
                if (types.contains(TrackFormat.instance)) {
                    AlbumTrack albumTrack = (AlbumTrack) event.getDragboard().getContent(TrackFormat.instance);
                    new WaitListItem(albumTrack.getFile(),albumTrack.getArtist(),albumTrack.getTitle());

                    event.setDropCompleted(true);
                } else if (types.contains(FileArchiveGroupFormat.instance)) {
                    // The group is expanded into its files through JukeboxManager and they are
                    // appended after the current items, with no check for files already in the
                    // list.
                    TrackGroup playlistNode = (TrackGroup) event.getDragboard().getContent(FileArchiveGroupFormat.instance);
                    ArrayList<? extends com.solvato.id3.Track> filesForGroup = JukeboxManager.getInstance().getFiles(playlistNode);
                    ObservableList observableList = FXCollections.observableArrayList(filesForGroup);
                    fileList.getItems().addAll(observableList);
                    event.setDropCompleted(true);

                } else {
                    event.setDropCompleted(false);
                }
            }
        });

        fileList.setOnKeyReleased(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent event) {
                // Releasing Backspace while the list has focus removes the selected row.
                if (event.getCode().equals(KeyCode.BACK_SPACE)) removeSelected();
            }
        });
    }

    /**
     * The listener belongs to the new list, so every later add or remove refreshes the count; the
     * initial items fire no change, so the label keeps its old text until the first edit. The swap
     * runs through runLater, which lets other threads call this method.
     */
    public void setFiles(ArrayList<? extends Track> items) {
        ObservableList<com.solvato.id3.Track> list = FXCollections.observableArrayList(items);

        list.addListener(new ListChangeListener() {
            @Override
            public void onChanged(Change c) {
                updateCount();
            }
        });

        Platform.runLater(()->{
            fileList.setItems(list);
        });

    }

    private void removeSelected() {
        // The index is -1 when nothing is selected, which the guard skips.
        int index = fileList.getSelectionModel().getSelectedIndex();
        if (index >= 0) fileList.getItems().remove(index);
    }

    private void updateCount() {
        int no = fileList.getItems().size();
        // For example, 12 items produce the text "12 tracks".
        statusLabel.setText(String.format("%s tracks", no));
    }

    /**
     * A null track is ignored and the previous details and cover stay on screen.
     */
    public void showTrack(com.solvato.id3.Track item) {
        if (item != null) {
            artistLabel.setText(item.getArtist());
            titleLabel.setText(item.getTitle());
            albumLabel.setText(item.getLengthStrSec());

            coverView.setImage(ImageLoader.loadAlbumArt(item));

            // A square whose arc equals its side is a circle: with a fit height of 190 the clip is
            // a 190 by 190 rectangle with 190 arcs, giving a circle 190 across.
            double size = coverView.getFitHeight();
            Rectangle clip = new Rectangle(size, size);
            clip.setArcWidth(size);
            clip.setArcHeight(size);
            coverView.setClip(clip);

            // snapshot the rounded image.
            SnapshotParameters parameters = new SnapshotParameters();
            // A transparent fill leaves the area outside the circle see-through in the snapshot
            // instead of painting it with the default white.
            parameters.setFill(Color.TRANSPARENT);
            WritableImage image = coverView.snapshot(parameters, null);

            // remove the clip; the snapshot keeps the rounded corners.
            coverView.setClip(null);

            // Each call loads fresh album art before clipping, so the rounding is never applied on
            // top of an earlier snapshot.
            coverView.setImage(image);
        }
    }

    public void setStatus(String status) {
        statusLabel.setText(status);
    }

    public void removeFile(com.solvato.id3.Track fileArchiveFile) {
        synchronized (fileList.getItems()) {
            // Removes the first element equal to the given track; nothing happens if it is not in
            // the list.
            fileList.getItems().remove(fileArchiveFile);
        }
    }

    public void stopSpinner() {
        spinner.stop();
    }

    public void startSpinner() {
        spinner.play();
    }
}
