package com.solvato.cover;

import com.solvato.id3.PlaylistNode2;

import javafx.scene.image.ImageView;

/**
 * Pairs a group with the image view that shows its cover.
 */

public class GroupCoverView {

	private PlaylistNode2 group;
	private ImageView imageView;

	/**
	 * Both references are stored as passed; neither is checked for null.
	 */
	public GroupCoverView(PlaylistNode2 group, ImageView imageView) {
		this.group = group;
		this.imageView = imageView;
	}

	public PlaylistNode2 getGroup() {
		return group;
	}

	public ImageView getImageView() {
		return imageView;
	}
}
