/*
 * Base controller for the cover grids. FXML injects the grid and the tracks pane, initialize sizes
 * the grid and installs the cells, and initView starts the background load whose result becomes
 * the grid's items. Each instance registers with the group cover service when it is built, so a
 * newly created cover makes the grid redraw that group's cell.
 */
package com.solvato.jukebox.library.common;

import com.solvato.id3.TrackGroup;
import com.solvato.jukebox.library.covercreator.CoverCreatorServiceListener;
import com.solvato.jukebox.library.covercreator.FileArchiveGroupCoverCreatorService;
import com.solvato.jukebox.library.playlistsmode.view.FileArchiveGroupGridCell;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.collections.ObservableList;
import javafx.fxml.FXML;

import org.controlsfx.control.GridView;

public abstract class CommonGridViewController<T> extends AsyncDataController implements CoverCreatorServiceListener {

	public static final double COVER_GRID_CELL_WIDTH = 190;
	/**
	 * Cells are 190 wide and 210 tall, which leaves 20 pixels below the cover for the text.
	 */
	public static final double COVER_GRID_CELL_HEIGHT = COVER_GRID_CELL_WIDTH + 20;
	public static final double COVER_GRID_CELL_SPACING = 6;

	@FXML public TracksPaneView tracksPaneView;
	@FXML public GridView<T> gridView;

	public CommonGridViewController() {
		FileArchiveGroupCoverCreatorService.getInstance().addCoverCreaterListener(this);
	}

	public void initialize(URL location, ResourceBundle resources) {
		initGridView();

		// set custom grid cell factory
		gridView.setCellFactory(col -> (org.controlsfx.control.GridCell) new FileArchiveGroupGridCell<T>(getGridView(), this));
	}

	@Override
	public void coverCreated(TrackGroup fileArchiveGroup) {
		final GridView gridView;
		// The grid is null until FXML injection has run, so covers created before that are
		// ignored.
		if ((gridView = getGridView()) == null) {
			return;
		}
		final int indexOf;
		if (gridView.isVisible() && (indexOf = getGridView().getItems().indexOf(fileArchiveGroup)) >= 0) {
			// Setting the same object at its own index fires a replace change, which makes the
			// grid rebuild that cell and fetch the new cover.
			gridView.getItems().set(indexOf, fileArchiveGroup);
		}
	}
	
	@Override
	public void initView() {
		loadData();
	}

	public GridView<T> getGridView() {
		return gridView;
	}

	@Override
	protected void setData(ObservableList data) {
		getGridView().setItems(data);
	}

	public void initGridView() {
		getGridView().setCellWidth(COVER_GRID_CELL_WIDTH);
		getGridView().setCellHeight(COVER_GRID_CELL_HEIGHT);
		getGridView().setHorizontalCellSpacing(COVER_GRID_CELL_SPACING);
		getGridView().setVerticalCellSpacing(COVER_GRID_CELL_SPACING);
	}

	public void showPlaylist(TrackGroup fileArchiveGroup, final CommonGridCell cell) {
		tracksPaneView.getController().showPlaylist(fileArchiveGroup, cell);
	}
	
}
