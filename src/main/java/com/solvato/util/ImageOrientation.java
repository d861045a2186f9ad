/*
 * Maps EXIF orientation IDs to a description and a clockwise rotation in degrees, with getByID
 * scanning values() in order.
 */
package com.solvato.util;

public enum ImageOrientation {

	TOP_LEFT_SIDE_NORMAL(1, "Top, left side (Horizontal / normal)", 0),
	BOTTOM_RIGHT_SIDE(3, "Bottom, right side (Rotate 180)", 180),
	RIGHT_SIDE_TOP(6, "Right side, top (Rotate 90 CW)", 90),
	LEFT_SIDE_BOTTOM(8, " Left side, bottom (Rotate 270 CW)", 270);

	public int id;
	public String description;
	public int rotation;

	private ImageOrientation(int id, String description, int rotation) {
		this.id = id;
		this.description = description;
		this.rotation = rotation;
	}

	public static ImageOrientation getByID(int id) {
		for (ImageOrientation e : values()) {
			if (e.id == id) {
				return e;
			}
		}
		// Any ID without a constant, such as 2 or 5, gives null, so callers have to check.
		return null;
	}
}
