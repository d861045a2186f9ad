/*
 * Holds the image, its source URL, the drag offset and zoom scale that the image chooser panel and
 * editor dialog pass back and forth.
 */
package com.solvato.gui.components;

import java.awt.Image;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.net.URL;

public class ImageChoice {
	public Image			image;
	public BufferedImage	bufferedImage;
	
	public URL				imagePath;
	
	public Point2D			imageOffset;
	public Double			imageScale = 1d;
	
	public ImageChoice(Image image, Point2D imageOffset, Double imageScale, URL originalImagePath) {
		this.image       = image;
		this.imageOffset = imageOffset;
		this.imageScale  = imageScale;
		this.imagePath   = originalImagePath;
	}

	/**
	 * A shallow copy that shares the same image, offset and URL and leaves bufferedImage null.
	 */
	public ImageChoice copy() {
		return new ImageChoice(image, imageOffset, imageScale, imagePath);
	}
	
	public Object clone() throws CloneNotSupportedException {
		return copy();
	}
}
