/*
 * Holds one shared chooser filter that accepts directories and files ending in the listed image
 * extensions.
 */
package com.solvato.widgets.video.glutils;

import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * The image files that UTexture loads through ImageIO.
 */
public class UTextureFileFilter {

	public static final FileNameExtensionFilter filter = new FileNameExtensionFilter("Images", "jpg", "jpeg", "png", "gif", "bmp");
}
