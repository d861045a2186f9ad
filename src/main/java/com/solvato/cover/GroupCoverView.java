package com.solvato.cover;

import com.solvato.id3.TrackGroup;

import javafx.scene.image.ImageView;

/**
 * Pairs a group with the image view that shows its cover.
 */

public class GroupCoverView {

	private TrackGroup group;
	private ImageView imageView;

	/**
	 * Both references are stored as passed; neither is checked for null.
	 */
	public GroupCoverView(TrackGroup group, ImageView imageView) {
		this.group = group;
		this.imageView = imageView;
	}

	public TrackGroup getGroup() {
		return group;
	}

	public ImageView getImageView() {
		return imageView;
	}
}
