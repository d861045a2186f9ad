package com.solvato.ui.table.cell;

import java.util.HashMap;

import com.solvato.id3.Track;

import javafx.scene.control.TableCell;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

public class CoverCell extends TableCell<Track, Image> {

	/**
	 * Only the height is fixed; with the ratio preserved, the width follows the image.
	 */
	public static final int COVER_SIZE = 50;
	private final ImageView imageView = new ImageView();
	/**
	 * Maps a row index to the cell last given that index; a cell drops its old index on reuse.
	 */
	public static final HashMap<Integer, CoverCell> cellsByIndex = new HashMap<Integer, CoverCell>();

	public CoverCell() {
		super();
		imageView.setFitHeight(COVER_SIZE);
		imageView.setPreserveRatio(true);
		setGraphic(imageView);
	}

	@Override protected void updateItem(Image item, boolean empty) {
		super.updateItem(item, empty);
		// Empty or imageless rows clear the view so a reused cell shows no stale cover.
		if (item != null && !empty) {
			imageView.setImage(item);
		}
		else {
			imageView.setImage(null);
		}
	}

	public void updateIndex(int i) {
		cellsByIndex.remove(getIndex(), this);
		super.updateIndex(i);
		cellsByIndex.put(i, this);
	}
}
