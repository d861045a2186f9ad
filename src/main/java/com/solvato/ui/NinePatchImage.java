/*
 * Cuts a source image into up to nine tiles along its insets in setImage, then renderImage draws
 * those tiles into a new translucent image of any requested size. Corner tiles keep their size,
 * edge and center tiles are stretched, and the center can be repeated instead, depending on
 * repeatMode. An optional static area is cut out once and drawn unscaled at the center. setImage
 * must run before renderImage, since tiles that were never cut are simply skipped. When
 * ImageLoader caching is on, results are read from and saved to SkinningCacheManager, keyed by URL
 * and size.
 */
package com.solvato.ui;

import com.solvato.ui.skinning.SkinningCacheManager;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.logging.Logger;

/**
 * Tile a rectangle image with stricky corners. This class asks for a border
 * defined with 4 nonnegative numbers expressing the size of left, top, right,
 * bottom tile. The component will paint in an unique BufferedImage all the
 * tiles of original image repeated to cover the requested size.
 */
public class NinePatchImage {

	/* Tiles of the nine-patch */
	private BufferedImage topLeft = null;
	private BufferedImage topCenter = null;
	private BufferedImage topRight = null;
	private BufferedImage middleLeft = null;
	private BufferedImage middleCenter = null;
	private BufferedImage middleRight = null;
	private BufferedImage bottomLeft = null;
	private BufferedImage bottomCenter = null;
	private BufferedImage bottomRight = null;

	/**
	 * Tile boundaries in source-image coordinates, set by setImage.
	 */
	private int leftX, rightX, topY, bottomY;
	private int leftWidth, centerWidth, rightWidth;
	private int topHeight, centerHeight, bottomHeight;
	private URL url;
	private Component component;
	private Logger logger = Logger.getLogger(getClass().getName());
	private BufferedImage image;

	/**
	 * Left, top, right and bottom tile sizes in source pixels. The first constructor defaults them
	 * to 10 on every side when given null.
	 */
	public Insets insets;

	public NinePatchImage(Component component, Insets i) {
		this.component = component;
		if (i != null) {
			insets = i;
		} else {
			insets = new Insets(10, 10, 10, 10);
		}
	}

	private Rectangle staticArea;
	private BufferedImage staticImage;
	/**
	 * 3 repeats the center tile horizontally, 4 repeats it vertically, and other values stretch
	 * it. The mode also decides whether the center extents come from the target size or from the
	 * source image.
	 */
	public int repeatMode = 0;

	private static boolean debug = false;

	/**
	 * Unlike the first constructor, this one stores the insets as given. centerArea marks the
	 * region that is drawn unscaled.
	 */
	public NinePatchImage(Component component, Insets i, Rectangle centerArea) {
		this.component = component;
		insets = i;
		staticArea = centerArea;
	}

	public BufferedImage renderImage(Dimension dim) {
		BufferedImage buff = null;
		// The key is built even when caching is off, but it is only used when caching is on.
		String imageID = SkinningCacheManager.getCacheFilePath(url, dim);

		if (ImageLoader.isCaching())
			buff = SkinningCacheManager.getCachedImage(imageID);

		if (buff != null) {
			return buff;
		}

		buff = ImageLoader.createImage(dim.width, dim.height, BufferedImage.TRANSLUCENT);
		Graphics2D g2d = buff.createGraphics();

		// For modes 0 to 3 this is the target width minus both side insets plus size. With a width
		// of 100, insets of 10 and size -1, that gives 79.
		int c2ws = 0;
		if (repeatMode == 1 || repeatMode == 0 || repeatMode == 3 || repeatMode == 2) {
			c2ws = dim.width - insets.right - insets.left + size;
		} else if (image != null) {
			c2ws = image.getWidth(null) - insets.right - insets.left + size;
		}

		int r2hs = 0;
		int r2ys = 0;
		// With a height of 50 and insets of 10, the middle row is 30 tall and the bottom row
		// starts at y 40.
		if (repeatMode == 2 || repeatMode == 0 || repeatMode == 4 || repeatMode == 2) {
			r2hs = dim.height - insets.top - insets.bottom;
			r2ys = dim.height - insets.bottom;
		} else if (middleCenter != null) {
			r2hs = middleCenter.getHeight();
			r2ys = (topCenter != null ? topCenter.getHeight() : 0) + middleCenter.getHeight() + size;
		}

		// The left edge of the right column. With the numbers above it is 100 - 10 - 1 = 89.
		int c2xs = dim.width - insets.right + size;

		if (topLeft != null) {
			g2d.drawImage(topLeft, 0 - 0, 0, topLeft.getWidth() - 0, topLeft.getHeight(), null);
		}

		if (topCenter != null) {
			g2d.drawImage(topCenter, leftX, 0, c2ws, topCenter.getHeight(), null);
		}

		if (topRight != null) {
			g2d.drawImage(topRight, c2xs, 0, topRight.getWidth(), topRight.getHeight(), null);
		}

		if (middleLeft != null) {
			g2d.drawImage(middleLeft, 0, topY, middleLeft.getWidth(), r2hs, null);
		}

		if (middleCenter != null) {
			if (repeatMode == 3) {
				// repeat the center tile horizontally
				int repeatX = c2ws / middleCenter.getWidth() - size;
				int nr = 0;

				while (repeatX > 0) {
					g2d.drawImage(middleCenter, leftX + nr * middleCenter.getWidth(), topY,
							middleCenter.getWidth(), r2hs, null);

					nr++;
					repeatX--;
				}

			} else if (repeatMode == 4) {
				// repeat the center tile vertically
				int repeatY = r2hs / middleCenter.getHeight() - size;
				int nr = 0;

				while (repeatY > 0) {
					g2d.drawImage(middleCenter, leftX, topY + nr * middleCenter.getHeight(), c2ws,
							middleCenter.getHeight(), null);

					nr++;
					repeatY--;
				}

			} else {
				g2d.drawImage(middleCenter, leftX, topY, c2ws, r2hs, null);
			}
		}

		if (middleRight != null) {
			g2d.drawImage(middleRight, c2xs, topY, middleRight.getWidth(), r2hs, null);
		}

		if (bottomLeft != null) {
			g2d.drawImage(bottomLeft, 0, r2ys, bottomLeft.getWidth(), bottomLeft.getHeight(), null);
		}

		if (bottomCenter != null) {
			g2d.drawImage(bottomCenter, leftX, r2ys, c2ws, bottomCenter.getHeight(), null);
		}

		if (bottomRight != null) {
			g2d.drawImage(bottomRight, c2xs, r2ys, bottomRight.getWidth(), bottomRight.getHeight(), null);
		}

		if (staticImage != null) {
			// The static image is centered horizontally. Alignment 0 centers it vertically, and
			// any other value keeps the y of the static area in the source.
			int staticImageX = (int) (dim.width / 2 - staticArea.getWidth() / 2);
			int staticImageY = staticArea.y;

			if (staticAlignment == 0) {
				staticImageY = (int) (dim.height / 2 - staticArea.getHeight() / 2);
			} else if (staticAlignment == 1) {
				staticImageY = staticArea.y;
			}

			g2d.drawImage(staticImage, staticImageX, staticImageY, null);

		}

		g2d.dispose();

		// The result is saved only when caching is on, matching the lookup at the top of the
		// method.
		if (ImageLoader.isCaching()) {
			SkinningCacheManager.saveImage(imageID, buff);
		}

		return buff;
	}

	/**
	 * Returns the source image's size, or null before an image has been loaded.
	 */
	public Dimension getImageSize() {
		Dimension size = null;
		if (image == null) {
			return null;
		}
		size = new Dimension(image.getWidth(null), image.getHeight(null));
		return size;
	}

	// Scaling
	private float scale = 0f;

	private boolean flag = false;

	/**
	 * A shared offset added to the computed extents and repeat counts in renderImage.
	 */
	private static int size = -1;

	public int staticAlignment = 0;

	/**
	 * Stores the URL first, so renderImage's cache key reflects it even when the URL is null and
	 * nothing is loaded.
	 */
	public void setImage(URL url) {
		this.url = url;
		if (url == null) {
			return;
		}
		image = SkinningCacheManager.loadBufferedImage(url);
		// A negative size marks a failed load. The method returns early and leaves every tile
		// unset.
		if (image.getWidth(null) < 0 || image.getHeight(null) < 0) {
			logger.warning("Failed loading image =" + url);
			return;
		}

		if (image != null) {
			int width = image.getWidth();
			int height = image.getHeight();
			// Here the values are calculated to decompose the nine image
			leftX = insets.left;
			rightX = width - insets.right;
			topY = insets.top;
			bottomY = height - insets.bottom;
			leftWidth = insets.left;
			centerWidth = 0;
			// With a static area, the center column stops at that area's left edge, so the
			// stretched center tiles leave the static region out.
			if (staticArea != null) {
				centerWidth = staticArea.x - leftX;
				// Cache the static image
				staticImage = image.getSubimage(staticArea.x, staticArea.y, staticArea.width, staticArea.height);
			} else
				centerWidth = width - insets.right - insets.left;
			rightWidth = insets.right;
			topHeight = insets.top;
			centerHeight = height - insets.bottom - insets.top;
			bottomHeight = insets.bottom;

			// Calculate each tile that's needed to compose the nine image
			if (topHeight > 0) {
				topLeft = image.getSubimage(0, 0, leftWidth, topHeight);
				topCenter = image.getSubimage(leftX, 0, centerWidth, topHeight);
				topRight = image.getSubimage(rightX, 0, rightWidth, topHeight);
			}
			if (centerHeight > 0) {
				if (leftWidth > 0 && centerHeight > 0) {
					middleLeft = image.getSubimage(0, topY, leftWidth, centerHeight);
				}
				middleCenter = image.getSubimage(leftX, topY, centerWidth, centerHeight);
				if (rightWidth > 0 && centerHeight > 0) {
					middleRight = image.getSubimage(rightX, topY, rightWidth, centerHeight);
				}
			}
			if (bottomHeight > 0) {
				bottomLeft = image.getSubimage(0, bottomY, leftWidth, bottomHeight);
				bottomCenter = image.getSubimage(leftX, bottomY, centerWidth, bottomHeight);
				bottomRight = image.getSubimage(rightX, bottomY, rightWidth, bottomHeight);
			}
		}
	}
}
