/*
 * Bundles a TrackGroup with the ImageView and grid cell that display it; all three are set once in
 * the constructor and exposed only through getters.
 */
package com.solvato.playlist.items;

import com.solvato.id3.TrackGroup;
import com.solvato.track.view.GridViewAdapter;

import javafx.scene.image.ImageView;

/**
 * Stores a playlist node and the corresponding image views 
 * for grid viewing
 *
 */
public class GroupGridEntry {

	private TrackGroup group;
	private ImageView imageView;
	private GridViewAdapter
	cell;
	
	public GroupGridEntry(TrackGroup group, ImageView imageView, 
			GridViewAdapter cell) {
		this.group = group;
		this.imageView=imageView;
		this.cell=cell;
	}

	public TrackGroup getGroup() {
		return group;
	}

	public ImageView getImageView() {
		return imageView;
	}

	public GridViewAdapter
	getCell() {
		return cell;
	}
	
}
