/*
 * Grid cell for file archive groups that, on mouse release, asks its controller to show the
 * playlist for the group held in the inherited fileArchiveGroup field, passing itself along.
 */
package com.solvato.jukebox.library.playlistsmode.view;

import com.solvato.jukebox.library.common.CommonGridCell;
import com.solvato.jukebox.library.common.CommonGridViewController;

import org.controlsfx.control.GridView;

public class FileArchiveGroupGridCell<T> extends CommonGridCell {

	private final GridView<T> gridView;
	private final CommonGridViewController commonGridViewController;

	public FileArchiveGroupGridCell(GridView<T> gridView, CommonGridViewController commonGridViewController) {
		super(gridView);
		this.gridView = gridView;
		this.commonGridViewController = commonGridViewController;
	}

	@Override
	public void handleMouseReleased() {
		commonGridViewController.showPlaylist(fileArchiveGroup,this);
	}
}
