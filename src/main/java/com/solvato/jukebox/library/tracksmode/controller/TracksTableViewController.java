/*
 * Presents the jukebox track library in a JavaFX table and lets the user queue the selected track
 * on the waitlist. initialize sets up the columns and the placeholder labels. It wires selection,
 * tap and Enter handling to an add-to-waitlist menu or to adding the track directly. Adding a
 * track first plays an animation in which a spinning, fading cover flies toward the waitlist pane,
 * and only then hands the track to the waitlist controller. Rows are loaded through the base
 * class's asynchronous task and then sorted by play count. Cover-creation callbacks make the
 * matching row fetch its cover again.
 */
package com.solvato.jukebox.library.tracksmode.controller;

import com.sun.glass.ui.Application;
import com.sun.glass.ui.GlassRobot;
import com.solvato.id3.Track2;
import com.solvato.jukebox.library.common.AsyncDataController;
import com.solvato.jukebox.library.covercreator.CoverCreatedListener;
import com.solvato.jukebox.library.covercreator.FileArchiveFileCoverService;
import com.solvato.jukebox.library.tracksmode.view.CoverCell;
import com.solvato.jukebox.library.tracksmode.view.RowNumberCell;
import com.solvato.jukebox.library.tracksmode.view.TracksTableView;
import com.solvato.jukebox.library.util.DateUtil_HC;
import com.solvato.jukebox.library.view.AddTrackMenu2;
import com.solvato.jukebox.main.controller.JukeboxManager;
import com.solvato.jukebox.util.ControllerManager;
import com.solvato.jukebox.util.CoverUtils;
import com.solvato.jukebox.waitlist.controller.WaitlistViewController;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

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
import javafx.concurrent.Worker.State;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.BoundingBox;
import javafx.geometry.Bounds;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableColumn.CellDataFeatures;
import javafx.scene.control.TableColumn.SortType;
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

public class TracksTableViewController extends AsyncDataController implements CoverCreatedListener {
	/**
	 * Created once when the class loads, so a Glass application must already exist by then; the
	 * selection listener uses it to read the pointer's screen position.
	 */
	private static final GlassRobot robot = Application.GetApplication().createRobot();

	private final FileArchiveFileCoverService coverService;
	
	public TableView<Track2> tracksTable;
	public TableColumn artistColumn;
	public TableColumn titleColumn;
	public TableColumn<Track2, String> lengthColumn;
	public TableColumn noColumn;
	public TableColumn<Track2, String> playCountColumn;
	public TableColumn lastPlayedColumn;
	public TableColumn<Track2, Image> coverColumn;
	
	public TracksTableView tracksListView;
	
	public StackPane tracksTableView;

	/**
	 * Y of the last mouse press in table coordinates; the release handler compares against it to
	 * tell a tap from a vertical drag.
	 */
	private double touchStartY = 0d;

	private Logger logger = Logger.getLogger(getClass().getName());

	private Label noSearchResultsLabel;

	private Label noTracksLabel;

	private AddTrackMenu2 menu;

	/**
	 * Written only when a CoverCell exists for the selected row, so otherwise the value from the
	 * previous selection is kept.
	 */
	private boolean mouseInCell;

	public TracksTableViewController() {
		coverService = FileArchiveFileCoverService.getInstance();
	}
	
	@SuppressWarnings("unchecked")
	public void initialize(URL location, ResourceBundle resources) {
		// The menu is given addSelectedTrackToWaitlist as its callback, so its action follows the
		// same path as pressing Enter.
		menu = new AddTrackMenu2(this::addSelectedTrackToWaitlist);
		
		noSearchResultsLabel = new Label("No Search Results");
		noSearchResultsLabel.getStyleClass().add("noSearchResults");//$NON-NLS-1$
		noTracksLabel = new Label("No Tracks");
		noTracksLabel.getStyleClass().add("noTracks");//$NON-NLS-1$
		// The placeholder shows when the items are empty or null; setTracks and
		// setSearchResultTracks switch between the two labels.
		tracksTable.setPlaceholder(noTracksLabel);
		
		artistColumn.setCellValueFactory(new PropertyValueFactory<>("artist"));//$NON-NLS-1$
		titleColumn.setCellValueFactory(new PropertyValueFactory<>("title"));//$NON-NLS-1$
		lengthColumn.setStyle("-fx-text-align:right;");//$NON-NLS-1$

		// Each request builds a new unbound property from the formatted length, so a later change
		// to the track shows only when the cell is asked for its value again.
		lengthColumn.setCellValueFactory(
				new Callback<CellDataFeatures<Track2, String>, ObservableValue<String>>() {
					public ObservableValue<String> call(CellDataFeatures<Track2, String> p) {
						return new SimpleStringProperty(p.getValue().getFormattedLength());
					}
				});
		lengthColumn.setPrefWidth(70);
		lengthColumn.setMaxWidth(200);
		lengthColumn.setMinWidth(70);

		
		// The cover is looked up synchronously each time the cell asks for it; coverCreated
		// re-sets the row item so the cell fetches it again once the image exists.
		coverColumn.setCellValueFactory(new Callback<CellDataFeatures<Track2, Image>, ObservableValue<Image>>() {
			@Override
			public ObservableValue<Image> call(CellDataFeatures<Track2, Image> p) {
				return new SimpleObjectProperty<>(coverService.getCover(p.getValue()));
			}
		});

		coverColumn.setCellFactory(c -> new CoverCell());
		coverColumn.setMaxWidth(60);
		coverColumn.setMinWidth(60);
		coverColumn.setPrefWidth(60);

		lastPlayedColumn.setCellValueFactory(new Callback<CellDataFeatures<Track2, String>, ObservableValue<String>>() {
			@Override
			public ObservableValue<String> call(CellDataFeatures<Track2, String> p) {
				// The last-played value is a long that DateUtil_HC turns into display text.
				return new SimpleStringProperty(DateUtil_HC.getInstance().longToFormattedDate(p.getValue().getLastPlayed()));
			}
		});
		lastPlayedColumn.setMaxWidth(150);
		lastPlayedColumn.setMinWidth(100);
	

		
		playCountColumn.setCellValueFactory(new Callback<CellDataFeatures<Track2, String>, ObservableValue<String>>() {
			@Override
			public ObservableValue<String> call(CellDataFeatures<Track2, String> p) {

		
				return new SimpleStringProperty(String.valueOf(p.getValue().getHits()));
			}
		});
		
		playCountColumn.setMaxWidth(100);
		playCountColumn.setMinWidth(80);
		playCountColumn.setPrefWidth(80);

		noColumn.setPrefWidth(30);
		noColumn.setMaxWidth(50);
		noColumn.setMinWidth(30);
		noColumn.setCellFactory(column -> new RowNumberCell());

		
		tracksTable.setEditable(true);
		// The constrained policy spreads the table width across the columns within the min and max
		// widths set above.
		tracksTable.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
		
		// Places the add menu for the newly selected row. The row's vertical span comes from its
		// CoverCell, and the horizontal span from the whole table. For example, a table at minX
		// 100 and width 600, with the cell at minY 300 and height 60, gives the centre (400, 330).
		// If the pointer lies inside that row band, the pointer position is used instead.
		tracksTable.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<Track2>() {

			@Override
			public void changed(ObservableValue<? extends Track2> observable, Track2 oldValue, Track2 newValue) {
				double x = 0d, y = 0d;
				
				ObservableList<TablePosition> selectedCells = null;
				// Nothing selected, for example after the items are replaced, means no menu.
				if ((selectedCells = tracksTable.getSelectionModel().getSelectedCells()) == null
						|| (selectedCells != null && selectedCells.size() <= 0))
					return;
				
				TablePosition pos = null;
				// Returns when the first selected position carries no column.
				if ((pos = selectedCells.get(0)).getTableColumn() == null)
					return;
				
				// Looks up the cell registered for this row index in CoverCell's shared registry;
				// a null result leaves x and y at 0.
				CoverCell cell = CoverCell.cells.get(pos.getRow());
				if (cell != null) {
					Bounds cellBounds = cell.localToScreen(cell.getLayoutBounds());
					Bounds tableBounds = tracksTable.localToScreen(tracksTable.getLayoutBounds());
					tableBounds = new BoundingBox(tableBounds.getMinX(), cellBounds.getMinY(), tableBounds.getWidth(), cellBounds.getHeight());
					
					x = tableBounds.getMinX() + tableBounds.getWidth() / 2;
					y = tableBounds.getMinY() + tableBounds.getHeight() / 2;
					
					mouseInCell = tableBounds.contains(robot.getMouseX(), robot.getMouseY());
				}
				
				if (mouseInCell) {
					x = robot.getMouseX();
					y = robot.getMouseY();
				}
				
				menu.showMenu(tracksTable, x, y);
				
			}

		});
		
		tracksTable.setOnMousePressed(new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent event) {
				// Remembers where the press started and puts the menu at the press point in screen
				// coordinates.
				touchStartY = event.getY();
				menu.setLocation(event.getScreenX(), event.getScreenY());
			}
		});

		// handler for interpreting finger tap on trackstable
		tracksTable.setOnMouseReleased(new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent event) {
				// A tap allows at most 10 px of vertical travel. A press at y 200 and a release at
				// 208 give 8, so the menu opens. A release at 215 gives 15 and is treated as a
				// scroll. Horizontal movement is not checked.
				double upDownDistance = Math.abs(event.getY() - touchStartY);
				// if the finger was slipped while touching, return
				if (upDownDistance > 10)
					return;

				// Skips when the menu is already open, for example because the selection listener
				// opened it for the same click.
				if (!menu.isShowing())
					menu.showMenu(tracksTable, event.getScreenX(), event.getScreenY());

			}
		});
		tracksTable.setOnKeyPressed(new EventHandler<KeyEvent>() {
			@Override
			public void handle(KeyEvent event) {
				// Enter adds the selected track straight away, without showing the menu.
				if (event.getCode().equals(KeyCode.ENTER)) {
					addSelectedTrackToWaitlist();
				}
			}
		});
		
		// Registers for cover-created callbacks, which coverCreated handles.
		FileArchiveFileCoverService.getInstance().addCoverCreaterListener(this);
	}

	/**
	 * Does nothing without a selection. Otherwise the track is added to the waitlist only after
	 * the fly animation finishes, and the add is posted with runLater so it runs after the
	 * animation's finish handler returns.
	 */
	public void addSelectedTrackToWaitlist() {
		Track2 track;
		if ((track = tracksTable.getSelectionModel().getSelectedItem()) == null)
			return;
		showAlbumTrackToWaitlistAnimation(track, new Runnable() {
			@Override
			public void run() {
				Platform.runLater(new Runnable() {
					@Override
					public void run() {
						ControllerManager.getInstance().getController(WaitlistViewController.class).addFileArchiveFile(track);
					}
				});
			}
		});
	}
	
	/**
	 * Shows the selected row's cover as a 64 px wide image on the scene root stack pane. It moves
	 * from the row's cover cell to the waitlist pane's left edge while fading to zero opacity over
	 * 500 ms and spinning, then is removed before finishedCallback runs.
	 */
	private void showAlbumTrackToWaitlistAnimation(Track2 track,
			final Runnable finishedCallback) {
		
		Image image = CoverUtils.getCover(track);

		ImageView iv = new ImageView(image);
		iv.setFitWidth(64);
		iv.setPreserveRatio(true);

		// The cast requires the scene root to be a StackPane, otherwise a ClassCastException is
		// thrown.
		StackPane root = (StackPane) JukeboxManager.getInstance().getScene().getRoot();
		
		root.getChildren().add(iv);

		StackPane waitlistPane = 
				ControllerManager.getInstance().
				getController(WaitlistViewController.class).waitlistPane;

		Bounds waitlistPaneBounds 
		= waitlistPane.localToScene(waitlistPane.getBoundsInLocal());
				
		ObservableList<TablePosition> selectedCells = 
				tracksTable.getSelectionModel().getSelectedCells();

		Bounds bounds = null;
		
		// Zero bounds are the fallback start, used when no cover cell is registered for the
		// selected row.
		bounds = new BoundingBox(0D,0D,0D,0D,0D,0D);
		
		if (selectedCells != null) {
			TablePosition pos = selectedCells.get(0);
			CoverCell cell = CoverCell.cells.get(pos.getRow());
			if (cell != null){
				bounds = cell.localToScene(cell.getLayoutBounds());
			}
		}

		double startX = bounds.getMinX();
		double startY = bounds.getMinY();

		double endX = waitlistPaneBounds.getMinX();
		// The end Y depends only on the pane's height: a height of 800 gives 400 + 100 = 500.
		double endY = (waitlistPaneBounds.getHeight()/2) + 100;
		
		Timeline tt = new Timeline();
		tt.getKeyFrames().addAll(
				new KeyFrame(Duration.millis(0),
						new KeyValue(iv.translateXProperty(), startX),
						new KeyValue(iv.translateYProperty(), startY)),

				new KeyFrame(Duration.millis(500),

						new KeyValue(iv.translateXProperty(), endX,
								Interpolator.EASE_OUT),
						new KeyValue(iv.translateYProperty(), endY,
								Interpolator.EASE_OUT),
						new KeyValue(iv.opacityProperty(), 0)));

	

		tt.setOnFinished(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent e) {
				
				root.getChildren().remove(iv);
				if (finishedCallback != null) {
					finishedCallback.run();
				}
			}
		});

		RotateTransition rt = new RotateTransition(Duration.millis(500), iv);
		rt.setByAngle(1);
		// In RotateTransition a set toAngle takes precedence over byAngle, so each 500 ms cycle
		// turns from the current angle to 360, and the cycles repeat indefinitely.
		rt.setToAngle(360);
		rt.setCycleCount(Timeline.INDEFINITE);

		ParallelTransition pp = new ParallelTransition();
		pp.getChildren().addAll(tt, rt);
		// The endless rotation would keep the parallel transition running. This listener stops it
		// when the finish handler removes the image from root. It is added after the image joined
		// root, so that removal is the first parent change it sees.
		iv.parentProperty().addListener((obs, oldParent, newParent) -> pp.stop());
		pp.play();

		
	}
	@Override
	public void initView() {

		// The listener reacts to the base class's load task changing state.
		Task task = loadData();

		// we also add listeners to the state property of the returned task
		task.stateProperty().addListener(new ChangeListener<State>() {

			@Override
			public void changed(ObservableValue<? extends State> observable,
					State oldValue, State newValue) {
				
				if (newValue.equals(State.SUCCEEDED)) {
					try{
						// After a successful load, play count becomes the first sort key and is
						// set to descending so the most played tracks come first; any exception is
						// logged as a warning.
						tracksTable.getSortOrder().add(0,playCountColumn);
						playCountColumn.setSortType(SortType.DESCENDING);
					
					}catch(Exception e){
		    			logger.log(Level.WARNING, "",e); //$NON-NLS-1$
		    		}
					
				
				}

			}
		});

	}

	@Override
	public ObservableList getData() {

		// Wraps all files from JukeboxManager in a new observable list, or returns null when the
		// manager has none.
		List<? extends Track2> files = JukeboxManager.getInstance().getAllFiles();
		if (files != null) {
			return FXCollections.observableArrayList(files);
		} else {
			return null;
		}

	}

	@Override
	public void setData(ObservableList data) {
		tracksTable.setItems(data);
	}

	@SuppressWarnings("unchecked")
	public void setTracks(ArrayList<? extends Track2> files) {
		// Also restores the No Tracks placeholder in case a search had switched it.
		ObservableList<Track2> tracks = FXCollections
				.observableArrayList(files);
		tracksTable.setItems(tracks);
		tracksTable.setPlaceholder(noTracksLabel);
	}

	@SuppressWarnings("unchecked")
	public void setSearchResultTracks(ArrayList<? extends Track2> files) {
		// Null results clear the table, so the No Search Results placeholder shows for both null
		// and empty results.
		if (files != null) {
			ObservableList<Track2> tracks = FXCollections
					.observableArrayList(files);
			tracksTable.setItems(tracks);
		} else {
			tracksTable.setItems(null);
		}
		tracksTable.setPlaceholder(noSearchResultsLabel);
	}

	@Override
	public void coverCreated(Track2 track) {
		// Ignored while the table is missing, hidden or without items.
		if (tracksTable == null || ! tracksTable.isVisible() || tracksTable.getItems() == null) return;
		// indexOf matches by equals; setting the same track again at that index fires a list
		// change, so that row asks the cover service for its image again.
		final int indexOf = tracksTable.getItems().indexOf(track);
		if(indexOf >= 0) {
			Platform.runLater(() -> {
				Track2 replaced = tracksTable.getItems().set(indexOf, track);
				}
			);
		}
	}
}
