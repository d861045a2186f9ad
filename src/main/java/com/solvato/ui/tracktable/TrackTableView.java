/*
 * Shows the jukebox's tracks in a table with artist, title, length, cover, last played, play count
 * and row number columns, and lets the user queue a track on the file browser. A selection, a
 * short click or Enter leads to playSelected, which flies a spinning cover image toward the
 * browser's drop zone and adds the track once the flight ends. loadItems builds the list from the
 * jukebox manager and onItemsLoaded puts a list into the table, while showTracks and
 * showSearchResults replace it directly and pick the matching empty-table label. The class also
 * listens to the cover cache so rows refresh when a cover appears.
 */
package com.solvato.ui.tracktable;

import javafx.scene.robot.Robot;
import com.solvato.app.base.ImageLoader;
import com.solvato.app.base.ServiceRegistry;
import com.solvato.k.ui.base.ListLoaderController;
import com.solvato.app.view.FileBrowser;
import com.solvato.cover.CoverCache;
import com.solvato.cover.CoverCreatorListener;
import com.solvato.id3.Track;
import com.solvato.jukebox.JukeboxManager;
import com.solvato.ui.menu.AddTrackPopup;
import com.solvato.ui.table.cell.CoverCell;
import com.solvato.ui.table.cell.RowNumberCell;
import com.solvato.ui.table.cell.TracksTableView;
import com.solvato.util.format.DateFormatter;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.animation.Animation;
import javafx.animation.Interpolator;
import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.ParallelTransition;
import javafx.animation.RotateTransition;
import javafx.animation.Timeline;
import javafx.application.Platform;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.concurrent.Worker;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.BoundingBox;
import javafx.geometry.Bounds;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TablePosition;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.StackPane;
import javafx.util.Callback;
import javafx.util.Duration;

public class TrackTableView extends ListLoaderController implements CoverCreatorListener {
    /**
     * One robot is shared by every instance and only reads the screen position of the mouse
     * pointer.
     */
    private final static Robot robot = new Robot();

    private final CoverCache coverCache;

    public TableView<Track> trackTable;

    public TableColumn artistColumn;
    public TableColumn titleColumn;
    public TableColumn<Track, String> lengthColumn;
    public TableColumn indicatorColumn;
    public TableColumn<Track, String> playCountColumn;
    public TableColumn lastPlayedColumn;
    public TableColumn<Track, Image> coverColumn;
    public TracksTableView tracksTableView;
    public StackPane rootPane;

    /**
     * Table-local y of the last mouse press, compared on release to tell a click from a scroll
     * drag.
     */
    private double mouseDownY = 0;

    private Logger logger = Logger.getLogger(getClass().getName());

    private Label noSearchResultsLabel;
    private Label noTracksLabel;

    private AddTrackPopup previewPopup;

    /**
     * Set by the selection listener when the pointer lies inside the selected row; it then anchors
     * the popup at the pointer instead of the row centre.
     */
    private boolean mouseOverCover;

    public TrackTableView() {
        coverCache = CoverCache.getInstance();
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // The popup's action is playSelected, so choosing it queues whatever row is selected at
        // that moment.
        previewPopup = new AddTrackPopup(this::playSelected);

        noSearchResultsLabel = new Label("No Search Results");
        noSearchResultsLabel.getStyleClass().add("noSearchResults");
        noTracksLabel = new Label("No Tracks");
        noTracksLabel.getStyleClass().add("noTracks");

        // The placeholder shows only while the table has no rows; the search methods swap it
        // between the two labels.
        trackTable.setPlaceholder(noTracksLabel);

        artistColumn.setCellValueFactory(new PropertyValueFactory<Track, String>("artist"));
        titleColumn.setCellValueFactory(new PropertyValueFactory<Track, String>("title"));
        lengthColumn.setStyle("-fx-text-align:right;");

        // The length is rendered once into a fresh string property per request, so the cell does
        // not follow later changes to the track.
        lengthColumn.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<Track, String>, ObservableValue<String>>() {
            @Override
            public ObservableValue<String> call(TableColumn.CellDataFeatures<Track, String> param) {
                return new SimpleStringProperty(param.getValue().getLengthStrSec());
            }
        });
        lengthColumn.setPrefWidth(70);
        lengthColumn.setMaxWidth(200);
        lengthColumn.setMinWidth(70);

        // The cover is read from the shared cache whenever the cell value is requested;
        // onCoverCreated forces that request again once a cover is ready.
        coverColumn.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<Track, Image>, ObservableValue<Image>>() {
            @Override
            public ObservableValue<Image> call(TableColumn.CellDataFeatures<Track, Image> param) {
                return new SimpleObjectProperty<>(coverCache.getCover(param.getValue()));
            }
        });
        coverColumn.setCellFactory(column -> {
            return new CoverCell();
        });
        coverColumn.setMaxWidth(60);
        coverColumn.setMinWidth(60);
        coverColumn.setPrefWidth(60);

        lastPlayedColumn.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<Track, String>, ObservableValue<String>>() {
            @Override
            public ObservableValue<String> call(TableColumn.CellDataFeatures<Track, String> param) {
                // The date goes through the shared formatter.
                return new SimpleStringProperty(DateFormatter.getInstance().format(param.getValue().getLastPlayed()));
            }
        });
        lastPlayedColumn.setMaxWidth(150);
        lastPlayedColumn.setMinWidth(100);

        playCountColumn.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<Track, String>, ObservableValue<String>>() {
            @Override
            public ObservableValue<String> call(TableColumn.CellDataFeatures<Track, String> param) {
                // Play count is stored as text, so sorting this column compares strings rather
                // than numbers.
                return new SimpleStringProperty(String.valueOf(param.getValue().getPlayCount()));
            }
        });
        playCountColumn.setMaxWidth(100);
        playCountColumn.setMinWidth(80);
        playCountColumn.setPrefWidth(80);

        indicatorColumn.setPrefWidth(30);
        indicatorColumn.setMaxWidth(50);
        indicatorColumn.setMinWidth(30);
        indicatorColumn.setCellFactory(column -> {
            return new RowNumberCell();
        });

        trackTable.setEditable(true);
        // The constrained policy spreads the table width over the columns, so the min and max
        // widths above bound each share.
        trackTable.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);

        // Every selection change opens the preview popup near the selected row, using screen
        // coordinates.
        trackTable.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<Track>() {
            @Override
            public void changed(ObservableValue<? extends Track> observable, Track oldValue, Track newValue) {
                double x = 0;
                double y = 0;

                ObservableList<TablePosition> selectedCells = trackTable.getSelectionModel().getSelectedCells();

                if (selectedCells != null && selectedCells.size() > 0) {
                    TablePosition tablePosition = selectedCells.get(0);
                    // A position without a column gives no cell to measure, so no popup is shown.
                    if (tablePosition.getTableColumn() == null) {
                        return;
                    }

                    // The cover cell for the row is looked up by row index; when none is
                    // registered, x and y stay 0 unless the pointer flag was already set.
                    CoverCell coverCell = CoverCell.cellsByIndex.get(tablePosition.getRow());
                    if (coverCell != null) {
                        Bounds coverCellScreenBounds = coverCell.localToScreen(coverCell.getLayoutBounds());

                        Bounds tableScreenBounds = trackTable.localToScreen(trackTable.getLayoutBounds());

                        // bounds of the table row
                        Bounds rowBounds = new BoundingBox(tableScreenBounds.getMinX(), coverCellScreenBounds.getMinY(), tableScreenBounds.getWidth(), coverCellScreenBounds.getHeight());

                        // Centre of the row, for example a table from x 100 with width 800 and a
                        // cell from y 300 with height 60 gives the point (500, 330).
                        x = rowBounds.getMinX() + rowBounds.getWidth() / 2;
                        y = rowBounds.getMinY() + rowBounds.getHeight() / 2;

                        mouseOverCover = rowBounds.contains(robot.getMouseX(), robot.getMouseY());
                    }

                    if (mouseOverCover) {
                        // popup at the position of the mouse cursor
                        x = robot.getMouseX();
                        y = robot.getMouseY();
                    }

                    previewPopup.popUpAt(trackTable, x, y);
                }
            }
        });

        // Recording the press position and moving an open popup there keeps it under the pointer
        // for the click that follows.
        trackTable.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                mouseDownY = event.getY();
                previewPopup.centerAt(event.getScreenX(), event.getScreenY());
            }
        });

        trackTable.setOnMouseReleased(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                double scrollDistance = Math.abs(event.getY() - mouseDownY);
                // A vertical move of more than 10 pixels counts as a scroll, for example a press
                // at 100 and release at 115 differ by 15, so no popup opens.
                if (scrollDistance > 10) {
                    return;
                }
                // When selection has already opened the popup, the release leaves it where it is.
                if (!previewPopup.isShowing()) {
                    previewPopup.popUpAt(trackTable, event.getScreenX(), event.getScreenY());
                }
            }
        });

        trackTable.setOnKeyPressed(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent event) {
                if (event.getCode().equals(KeyCode.ENTER)) {
                    playSelected();
                }
            }
        });

        // Registers for onCoverCreated callbacks from the cover cache.
        CoverCache.getInstance().addListener(this);
    }

    /**
     * Queues the selected track; the file browser gets the track only after the cover animation
     * has finished.
     */
    public void playSelected() {

        final Track track = trackTable.getSelectionModel().getSelectedItem();
        if (track == null) {
            return;
        }

        animateCover(track, new Runnable() {
            @Override
            public void run() {
                // The add is deferred to a later run on the FX application thread, after the
                // animation handler has returned.
                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        ServiceRegistry.getInstance().get(FileBrowser.class).addFile(track);
                    }
                });
            }
        });

    }

    /**
     * Let a cover image travel across the scene from a TrackTable row to the queue panel.
     *
     * @param track
     * @param finishedCallback callback to execute after animation has finished
     */
    private void animateCover(Track track, Runnable finishedCallback) {
        // The flying image is loaded separately from the cached cover shown in the table.
        Image trackCover = ImageLoader.loadAlbumArt(track);

        final ImageView iv = new ImageView(trackCover);
        iv.setFitWidth(64);
        iv.setPreserveRatio(true);

        // The image is placed on the scene root so it can cross other panels; it is removed again
        // when the timeline ends.
        StackPane root = (StackPane) JukeboxManager.getInstance().getScene().getRoot();
        root.getChildren().add(iv);

        // get target position
        StackPane waitlistPane = ServiceRegistry.getInstance().get(FileBrowser.class).dropZone;
        // Target bounds are in scene coordinates, matching the source cover bounds below.
        Bounds waitlistPaneBounds = waitlistPane.localToScene(waitlistPane.getBoundsInLocal());

        // source cover position is the row of the table view
        ObservableList<TablePosition> selectedCells = trackTable.getSelectionModel().getSelectedCells();
        // With no cover cell found, the flight starts from the zero box at scene origin.
        Bounds coverBounds = new BoundingBox(0, 0, 0, 0, 0, 0);
        if (selectedCells != null) {
            TablePosition tablePosition = selectedCells.get(0);
            CoverCell coverCell = CoverCell.cellsByIndex.get(tablePosition.getRow());
            if (coverCell != null) {
                coverBounds = coverCell.localToScene(coverCell.getLayoutBounds());
            }
        }

        double fromX = coverBounds.getMinX();
        double fromY = coverBounds.getMinY();
        double toX = waitlistPaneBounds.getMinX();
        // The target y is half the drop zone height plus 100, for example a height of 400 gives
        // 300; it does not include the zone's own y offset.
        double toY = waitlistPaneBounds.getHeight() / 2 + 100;

        // Over 500 ms the image moves from the source corner to the target and fades to opacity 0,
        // easing out at the end.
        Timeline tt = new Timeline();
        tt.getKeyFrames().addAll(
                new KeyFrame(Duration.millis(0),
                        new KeyValue(iv.translateXProperty(), fromX),
                        new KeyValue(iv.translateYProperty(), fromY)
                ),
                new KeyFrame(Duration.millis(500),
                        new KeyValue(iv.translateXProperty(), toX, Interpolator.EASE_OUT),
                        new KeyValue(iv.translateYProperty(), toY, Interpolator.EASE_OUT),
                        new KeyValue(iv.opacityProperty(), 0)
                )
        );
        // Removing the image before running the callback also stops the parallel transition
        // through the parent listener below.
        tt.setOnFinished(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                root.getChildren().remove(iv);
                if (finishedCallback != null) {
                    finishedCallback.run();
                }
            }
        });

        RotateTransition rt = new RotateTransition(Duration.millis(500), iv);
        // rotate cover clockwise
        rt.setByAngle(1);
        rt.setToAngle(360);
        // A cycle count of -1 repeats the rotation indefinitely, so the parallel transition cannot
        // finish by itself.
        rt.setCycleCount(-1);

        ParallelTransition pp = new ParallelTransition();
        pp.getChildren().addAll(new Animation[]{tt, rt});
        // Stopping on removal ends the endless rotation once the image leaves the scene graph.
        iv.parentProperty().addListener((obs, oldParent, newParent) -> {
            if (newParent == null) {
                pp.stop();
            }
        });
        pp.play();
    }

    @Override
    public void onActivate() {
        // On success of the load task, the play count column is put first in the sort order,
        // descending.
        Task<ObservableList> observableListTask = loadAsync();
        observableListTask.stateProperty().addListener(new ChangeListener<Worker.State>() {
            @Override
            public void changed(javafx.beans.value.ObservableValue<? extends Worker.State> observable, Worker.State oldValue, Worker.State newValue) {
                if (newValue.equals(Worker.State.SUCCEEDED)) {
                    // initial sort order
                    try {
                        trackTable.getSortOrder().add(0, playCountColumn);
                        playCountColumn.setSortType(TableColumn.SortType.DESCENDING);
                    } catch (Exception e) {
                        // A failure while setting the sort order is logged as a warning and the
                        // table keeps its items unsorted.
                        logger.log(Level.WARNING, "", e);
                    }
                }
            }
        });
    }

    @Override
    public ObservableList loadItems() {
        // Copies the manager's files into a new observable list; when the manager returns null,
        // null is returned instead of an empty list.
        List<? extends Track> files = JukeboxManager.getInstance().getAllFiles();
        if (files != null) {
            return FXCollections.observableArrayList(files);
        }
        return null;
    }

    @Override
    protected void onItemsLoaded(ObservableList data) {
        trackTable.setItems(data);
    }

    /**
     * Replaces the rows with a copy of the given list and restores the plain no-tracks label.
     */
    public void showTracks(ArrayList<? extends Track> files) {
        ObservableList<Track> tracks = FXCollections.observableArrayList(files);
        trackTable.setItems(tracks);
        trackTable.setPlaceholder(noTracksLabel);
    }

    /**
     * A null result clears the table; an empty or null result both show the no-search-results
     * label.
     */
    public void showSearchResults(ArrayList<? extends Track> files) {
        if (files != null) {
            ObservableList<Track> tracks = FXCollections.observableArrayList(files);
            trackTable.setItems(tracks);
        } else {
            trackTable.setItems(null);
        }

        trackTable.setPlaceholder(noSearchResultsLabel);
    }

    /**
     * The cover cache can report from another thread, so the table is only touched inside
     * runLater; a hidden or uninjected table is skipped.
     */
    @Override
    public void onCoverCreated(Track track) {
        if (trackTable != null && trackTable.isVisible()) {
            Platform.runLater(() -> {
                ObservableList<Track> items = trackTable.getItems();
                // indexOf uses the track's equals, and a missing track or null list gives -1 and
                // no change.
                int indexOf = items == null ? -1 : items.indexOf(track);
                if (indexOf >= 0) {
                    // Setting the same track at its own index fires a replace change, which makes
                    // the row request its cover value again and pick up the new image.
                    Track previous = items.set(indexOf, track);
                }
            });
        }
    }
}
