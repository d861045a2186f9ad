/*
 * Base controller for cover grids that loads its items asynchronously on activation and puts them
 * into the grid. It registers with the group cover cache when constructed, sizes and spaces the
 * cells, and creates GridViewAdapter cells. When the cache reports a new cover, the matching group
 * is written back at its own index so the grid redraws that cell. loadCover forwards a group and
 * its cell to the controller of the injected tracks pane.
 */
package com.solvato.k.ui.base;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.collections.ObservableList;
import javafx.fxml.FXML;

import org.controlsfx.control.GridView;

import com.solvato.id3.TrackGroup;
import com.solvato.cover.GroupCoverCache;
import com.solvato.cover.GroupCoverListener;
import com.solvato.track.view.GridViewAdapter;

public abstract class GridViewController<T> extends ListLoaderController implements GroupCoverListener {

    /**
     * Cell sizes in pixels; PlaylistGridCell also uses CELL_WIDTH for its square cover slot.
     */
    public static final double CELL_WIDTH = 190;
    public static final double CELL_HEIGHT = 210;
    public static final double CELL_SPACING = 6;

    @FXML
    public TracksPaneView coverLoader;
    @FXML
    public GridView<T> gridView;

    public GridViewController() {
        GroupCoverCache cache = GroupCoverCache.getInstance();
        cache.addListener(this);

    }

    public void initialize(URL location, ResourceBundle resources) {
        // The FXML loader has injected gridView before initialize runs, so the grid can be
        // configured here.
        configureGrid();
        this.gridView.setCellFactory(col -> {
            // Each cell gets the grid and this controller, which is how cells reach loadCover.
            GridViewAdapter<T> adapter = new GridViewAdapter<T>(getGridView(), this);
            return (org.controlsfx.control.GridCell) adapter;
        });
    }

    @Override
    public void onCoverCreated(TrackGroup group) {
        GridView gridView = getGridView();
        if (gridView == null) {
            return;
        }
        // A hidden grid is not refreshed; its cells pick up the cached cover the next time they
        // are updated.
        if (gridView.isVisible()) {
            int indexOf = getGridView().getItems().indexOf(group);
            if (indexOf >= 0) {
                // Replacing the element with itself fires a list change, which makes the grid
                // redraw that cell with the new cover.
                gridView.getItems().set(indexOf, group);
            }
        }
    }

    @Override
    public void onActivate() {
        loadAsync();
    }

    public GridView<T> getGridView() {
        return this.gridView;
    }

    @Override
    protected void onItemsLoaded(ObservableList data) {
        // Replaces the whole item list; FXCollections.emptyObservableList arrives here when
        // loading produced null.
        getGridView().setItems(data);
    }

    public void configureGrid() {
        getGridView().setCellWidth(CELL_WIDTH);
        getGridView().setCellHeight(CELL_HEIGHT);
        getGridView().setHorizontalCellSpacing(CELL_SPACING);
        getGridView().setVerticalCellSpacing(CELL_SPACING);
    }

    /**
     * Shows the tracks of a group in the tracks pane
     *
     * @param group the group to show
     * @param cell the cell that shows the group
     */
    public void loadCover(TrackGroup group, PlaylistGridCell cell) {
        coverLoader.getController().showGroup(group, cell);
    }
}
