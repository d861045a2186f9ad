/*
 * A grid cell that, when activated, passes its current item and itself to the controller's
 * loadCover, so the controller does the cover loading.
 */
package com.solvato.track.view;

import com.solvato.k.ui.base.GridViewController;
import com.solvato.k.ui.base.PlaylistGridCell;

import org.controlsfx.control.GridView;

public class GridViewAdapter<T> extends PlaylistGridCell {

	private final GridView<T> gridView2;
	private final GridViewController controller;

	public GridViewAdapter(GridView<T> gridView, GridViewController controller2) {
		super(gridView);
		gridView2 = gridView;
		controller = controller2;
	}

	@Override
	public void activate() {
		controller.loadCover(item, this);
	}
	
}
