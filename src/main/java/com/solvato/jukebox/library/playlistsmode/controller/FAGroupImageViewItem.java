/*
 * Bundles a track group with the image view and grid cell that display it, so code holding one can
 * reach the others. The fields are set once in the constructor and only read afterwards.
 */
package com.solvato.jukebox.library.playlistsmode.controller;

import com.solvato.id3.TrackGroup;
import com.solvato.jukebox.library.playlistsmode.view.FileArchiveGroupGridCell;

import javafx.scene.image.ImageView;

public class FAGroupImageViewItem {
	private TrackGroup group;
	private ImageView imageView;
	private FileArchiveGroupGridCell fileArchiveGroupGridCell;
	public FAGroupImageViewItem(TrackGroup group, ImageView imageView, FileArchiveGroupGridCell fileArchiveGroupGridCell) {
		super();
		this.group = group;
		this.imageView = imageView;
		this.fileArchiveGroupGridCell=fileArchiveGroupGridCell;
	}
	public TrackGroup getGroup() {
		return group;
	}
	public ImageView getImageView() {
		return imageView;
	}
	public FileArchiveGroupGridCell getFileArchiveGroupGridCell() {
		return fileArchiveGroupGridCell;
	}
	
}
