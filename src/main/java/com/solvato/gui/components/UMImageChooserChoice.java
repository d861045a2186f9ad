/*
 * Holds one chosen image together with its editor offset, scale, source URL and edited result;
 * clone gives a caller its own copy of the editor settings.
 */
package com.solvato.gui.components;

import java.awt.Image;
import java.awt.geom.Point2D;
import java.net.URL;

/**
 * An image picked in the image chooser: the original image and where it came from, how it was
 * moved and scaled in the editor, and the edited result.
 */
public class UMImageChooserChoice implements Cloneable {

	public Image image;
	public Image editedImage;
	public URL originalImagePath;
	public Point2D imageOffset;
	public Double imageScale;

	public UMImageChooserChoice(Image image, Point2D imageOffset, double imageScale, URL originalImagePath) {
		this.image = image;
		this.imageOffset = imageOffset;
		this.imageScale = imageScale;
		this.originalImagePath = originalImagePath;
	}

	/** A copy with the same image, offset, scale, path and edited image. */
	@Override
	public UMImageChooserChoice clone() {
		// The images and the URL are shared and the offset is copied. The constructor needs a
		// double, so a null scale passes as 1.0 and is set back to null just below.
		UMImageChooserChoice copy = new UMImageChooserChoice(image,
				imageOffset == null ? null : (Point2D) imageOffset.clone(), imageScale == null ? 1.0 : imageScale,
				originalImagePath);
		copy.imageScale = imageScale;
		copy.editedImage = editedImage;
		return copy;
	}
}
