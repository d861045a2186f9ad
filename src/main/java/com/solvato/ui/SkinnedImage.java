package com.solvato.ui;

import com.imaging.filters.HueFilter;
import com.bley.java.awt.HC_AWT;
import com.solvato.ui.skinning.SkinningCacheManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.logging.Logger;

import org.jdesktop.swingx.painter.RectanglePainter;

/**
 * Represents a "skinnable" image.  A skinnable image is an image designed with having 
 * certain areas that will remain constant, while other areas will resize in order to 
 * scale the image.  For example, a window frame image would usually have the corners,
 * top, bottom, left sides unchanging.  The center would have to scale accordingly.  This
 * allows a very small image to be auto-scaled to any sized image without distorting anything
 * such as the window title.
 */
public class SkinnedImage {

  /**Top-left section of the frame image */
  public BufferedImage topLeftImage = null;
  /**Top section of the frame image */
  public BufferedImage topImage = null;
  /**Top-right section of the frame image */
  public BufferedImage topRightImage = null;
  /**Left section of the frame image */
  public BufferedImage leftImage = null;
  /**Center section of the frame image */
  public BufferedImage centerImage = null;
  /**Right section of the frame image */
  public BufferedImage rightImage = null;
  /**Bottom-Left section of the frame image */
  public BufferedImage bottomLeftImage = null;
  /**Bottom section of the frame image */
  public BufferedImage bottomImage = null;
  /**Bottom-Right section of the frame image */
  public BufferedImage bottomRightImage = null;
  /**X coordinate of where the center top, left, bottom, and right images change cordinates */
  public int centerX;
  /**X coordinate of where the right top, left, bottom, and right images change cordinates */
  public int rightX;
  /**Y coordinate of where the top, left, right and center images change cordinates */
  public int centerY;
  /**Y coordinate of where the bottom, left, right and center images change cordinates */
  public int bottomY;
  /**Width of the left, top-left, bottom-left images from slicing */
  public int leftWidth;
  /**Width of the middle, center, center-top, or center-bottom images from slicing */
  public int centerWidth;
  /**Width of the right, top-right, bottom-right images from slicing */
  public int rightWidth;
  /**Height of teh top-left, top, and top-right images from slicing */
  public int topHeight;
  /**Height of the left, center, and right images from slicing */
  public int centerHeight;
  /**Height of the bottom-left, bottom, bottom-right images from slicing */
  public int bottomHeight;

  private URL url;
  
  private Component component;
  
  private Logger logger = Logger.getLogger(getClass().getName());
  private java.awt.image.BufferedImage tempImage;
  private BufferedImage sourceImage;

  /**The insets for the frame image */
  private Insets contentInsets;

  private Rectangle staticArea;
  private BufferedImage staticImage;
  
  /**
   * The scale constants share values: SCALE_STRETCH_BOTH equals SCALE_STRETCH_Y (2), SCALE_FULL
   * equals SCALE_STRETCH_X (1) and SCALE_NONE equals SCALE_FIXED (0), so renderAt treats each pair
   * the same.
   */
  public static final int SCALE_REPEAT_Y = 4;
  public static final int SCALE_REPEAT_X = 3;
  public static final int SCALE_STRETCH_Y = 2;
  public static final int SCALE_STRETCH_X = 1;
  public static final int SCALE_STRETCH_BOTH = 2;

  public static final int SCALE_NONE = 0;
  public static final int SCALE_FIXED = 0;
  public static final int SCALE_FULL = 1;
  
  /**
   * SCALE_FIXED is 0, the same as SCALE_NONE, so by default renderAt stretches both axes to the
   * requested size.
   */
  private int scaleMode = SCALE_FIXED;
  

  public int getScaleMode() {
    return scaleMode;
  }

  public void setScaleMode(int scaleMode) {
    this.scaleMode = scaleMode;
  }

  public static boolean paintDebugRects = false;
  private float hue = 0.0f;
  private boolean colorize = false;

  /**
   * Construct Image
   * @param component Swing component using the skin
   */
  public SkinnedImage(Component component) {
    this(component, new Insets(10, 10, 10, 10));
  }

  /**
   * Construct Image
   * @param component Swing component using the skin
   * @param insets inset used for skinning
   */
  public SkinnedImage(Component component, Insets insets) {
    this.component = component;
    // A null insets argument falls back to 10 pixels on every side.
    if (insets != null) {
      this.contentInsets = insets;
    }
    else {
      this.contentInsets = new Insets(10, 10, 10, 10);
    }
  }

  /**
   * Construct Image
   * @param component Swing component using the skin
   * @param insets inset used for skinning
   */
  public SkinnedImage(Component component, Insets insets, Rectangle staticArea) {
    // Insets are stored as given here, with no null fallback. When staticArea is set,
    // computeSlices cuts that region out of the source and renderAt draws it unscaled on top.
    this.component = component;
    contentInsets = insets;
    this.staticArea = staticArea;
  }

  /**
   * Get the URL
   * @return java.net.URL
   */
  public URL getUrl() {
    return url;
  }

  public Insets getInsets() {
    return contentInsets;
  }

  public void setInsets(Insets insets) {
    contentInsets = insets;
  }

  /**
   * Shared by every instance. It is added to the middle width and the right-column position in
   * renderAt, and subtracted from tile counts. With -1, a 200-pixel target and 10-pixel side
   * insets give a middle width of 179 and a right column at x = 189.
   */
  public static int sizeAdjust = -1;
  /**
   * 0 centres the static image vertically in the target; any other value places it at
   * staticArea.y.
   */
  private int staticMode = 0;

  /**
   * Renders entire image for a given size
   * @param dim Dimension of full image
   * @return java.awt.image.BufferedImage
   */
  public BufferedImage renderAt(Dimension dim) {

    BufferedImage buff = null;
    // The key is built from the URL, size, scale mode, insets and hue, so only instances with the
    // same settings share one rendered image.
    String imageID = SkinningCacheManager.getCacheFilePath(url, dim) + "_" + scaleMode + "_" + colorize + "_" + hue
        + "_" + contentInsets.top + "_" + contentInsets.left + "_" + contentInsets.bottom + "_" + contentInsets.right;

    if (ImageUtils.isUseMemoryCaching()) {
      buff = SkinningCacheManager.getCachedImage(imageID);
    }
    if (buff != null)
      return buff;

    buff = ImageUtils.createCompatibleImage(dim.width, dim.height, Transparency.TRANSLUCENT);
    
    Graphics2D g2d = buff.createGraphics();

    int r2hs = 0;
    int r2ys = 0;
    int c2xs;
    int c2ws = 0;

    // Of the mode values only 4 (SCALE_REPEAT_Y) keeps the source middle width; every value
    // matched here stretches it to fill the target width.
    if (scaleMode == SCALE_STRETCH_X || scaleMode == SCALE_NONE || scaleMode == SCALE_REPEAT_X || scaleMode == SCALE_STRETCH_BOTH) {
      c2ws = dim.width - contentInsets.right - contentInsets.left + sizeAdjust;
    }
    else {
      // With no source image the middle width stays 0.
      if (sourceImage != null)
        c2ws = sourceImage.getWidth(null) - contentInsets.right - contentInsets.left + sizeAdjust;
    }

    // Values 0, 2 and 4 stretch the middle height. For example, a 100-pixel target with 10-pixel
    // top and bottom insets gives a middle height of 80 and a bottom row at y = 90.
    if (scaleMode == SCALE_STRETCH_Y || scaleMode == SCALE_NONE || scaleMode == SCALE_REPEAT_Y || scaleMode == SCALE_STRETCH_BOTH) {
      r2hs = dim.height - contentInsets.top - contentInsets.bottom;
      r2ys = dim.height - contentInsets.bottom;
    }
    else {
      // Other modes keep the source middle-row height and place the bottom row directly under it.
      if (centerImage != null) {
        r2hs = centerImage.getHeight();
        r2ys = topHeight + centerImage.getHeight() + sizeAdjust;
      }
    }

    // The right column is always anchored to the target width, whatever the scale mode.
    c2xs = dim.width - contentInsets.right + sizeAdjust;

    // Draw order matters: later pieces cover earlier ones where they overlap, the static image
    // goes over the frame, and debug outlines go over everything.
    if (topLeftImage != null)
      g2d.drawImage(topLeftImage, 0 , 0, topLeftImage.getWidth(), topLeftImage.getHeight(), null);
    if (topImage != null)
      g2d.drawImage(topImage, centerX, 0, c2ws, topImage.getHeight(), null);
    if (topRightImage != null)
      g2d.drawImage(topRightImage, c2xs, 0, topRightImage.getWidth(), topRightImage.getHeight(), null);

    if (leftImage != null)
      g2d.drawImage(leftImage, 0, centerY, leftImage.getWidth(), r2hs, null);

    if (centerImage != null) {
      if (scaleMode == SCALE_REPEAT_X) {
        // Subtracting sizeAdjust (-1) adds one tile to cover the remainder. A 179-pixel middle
        // with 20-pixel tiles gives 8 + 1 = 9 tiles spanning 180 pixels, and the right column,
        // drawn afterwards, covers the overshoot.
        int repeatX = c2ws / centerImage.getWidth() - sizeAdjust;
        int nr = 0;
        while (repeatX > 0) {
          g2d.drawImage(centerImage, centerX + (nr * centerImage.getWidth()), centerY, centerImage.getWidth(), r2hs, null);
          nr += 1;
          repeatX -= 1;
        }
      }
      else if (scaleMode == SCALE_REPEAT_Y) {
        // Same tile count rule as the horizontal case, applied to the middle height.
        int repeatY = r2hs / centerImage.getHeight() - sizeAdjust;
        int nr = 0;
        while (repeatY > 0) {
          g2d.drawImage(centerImage, centerX, centerY + (nr * centerImage.getHeight()), c2ws, centerImage.getHeight(), null);
          nr += 1;
          repeatY -= 1;
        }
      }
      else {
        g2d.drawImage(centerImage, centerX, centerY, c2ws, r2hs, null);
      }
    }

    if (rightImage != null)
      g2d.drawImage(rightImage, c2xs, centerY, rightImage.getWidth(), r2hs, null);

    if (bottomLeftImage != null)
      g2d.drawImage(bottomLeftImage, 0, r2ys, bottomLeftImage.getWidth(), bottomLeftImage.getHeight(), null);
    if (bottomImage != null)
      g2d.drawImage(bottomImage, centerX, r2ys, c2ws, bottomImage.getHeight(), null);
    if (bottomRightImage != null)
      g2d.drawImage(bottomRightImage, c2xs, r2ys, bottomRightImage.getWidth(), bottomRightImage.getHeight(), null);

    if (staticImage != null) {

      // The static image is centred horizontally and drawn at its own size.
      int staticImageX = (int)(dim.width / 2 - staticArea.getWidth() / 2);
      int staticImageY = staticArea.y;
      if (staticMode == 0) {
        staticImageY = (int)(dim.height / 2 - staticArea.getHeight() / 2);
      }
      else if (staticMode == 1) {
        staticImageY = staticArea.y;
      }

      g2d.drawImage(staticImage, staticImageX, staticImageY, null);
    }

    if (paintDebugRects) {

      // Debug outlines use a fully transparent fill and one random stroke colour for all pieces.
      Color fillColor = new Color(0x00, true);
      g2d.setColor(HC_AWT.getRandomColor());

      if (topLeftImage != null) {
        RectanglePainter rp = new RectanglePainter(fillColor, g2d.getColor());
        rp.paint(g2d, null, topLeftImage.getWidth(), topLeftImage.getHeight());
        g2d.setClip(null);
      }

      if (topImage != null) {
        RectanglePainter rp = new RectanglePainter(fillColor, g2d.getColor());
        g2d.translate(centerX, 0);
        rp.paint(g2d, null, c2ws, topImage.getHeight());
        g2d.translate(-centerX, 0);
        g2d.setClip(null);
      }

      if (topRightImage != null) {
        RectanglePainter rp = new RectanglePainter(fillColor, g2d.getColor());
        g2d.translate(rightX, 0);
        rp.paint(g2d, null, topRightImage.getWidth(), topRightImage.getHeight());
        g2d.translate(-rightX, 0);
        g2d.setClip(null);
      }

      if (leftImage != null) {
        RectanglePainter rp = new RectanglePainter(fillColor, g2d.getColor());
        g2d.translate(0, centerY);
        rp.paint(g2d, null, leftImage.getWidth(), r2hs);
        g2d.translate(0, -centerY);
        g2d.setClip(null);
      }

      RectanglePainter rp5 = new RectanglePainter(fillColor, g2d.getColor());
      g2d.translate(centerX, centerY);
      rp5.paint(g2d, null, c2ws, r2hs);
      g2d.translate(-centerX, -centerY);
      g2d.setClip(null);

      if (rightImage != null) {
        RectanglePainter rp = new RectanglePainter(fillColor, g2d.getColor());
        g2d.translate(rightX, centerY);
        rp.paint(g2d, null, rightImage.getWidth(), r2hs);
        g2d.translate(-rightX, -centerY);
        g2d.setClip(null);
      }

      if (bottomLeftImage != null) {
        RectanglePainter rp = new RectanglePainter(fillColor, g2d.getColor());
        g2d.translate(0, r2ys);
        rp.paint(g2d, null, bottomLeftImage.getWidth(), bottomLeftImage.getHeight());
        g2d.translate(0, -r2ys);
        g2d.setClip(null);
      }

      if (bottomImage != null) {
        RectanglePainter rp2 = new RectanglePainter(fillColor, g2d.getColor());
        g2d.translate(centerX, r2ys);
        rp2.paint(g2d, null, c2ws, bottomImage.getHeight());
        g2d.translate(-centerX, -r2ys);
        g2d.setClip(null);
      }

      if (bottomRightImage != null) {
        RectanglePainter rp = new RectanglePainter(fillColor, g2d.getColor());
        g2d.translate(rightX, r2ys);
        rp.paint(g2d, null, bottomRightImage.getWidth(), bottomRightImage.getHeight());
        g2d.translate(-rightX, -r2ys);
        g2d.setClip(null);
      }

    }

    g2d.dispose();

    if (ImageUtils.isUseMemoryCaching())
      SkinningCacheManager.saveImage(imageID, buff);

    return buff;
  }

  /**
   * Scale the source image to a new size
   * @param dim Dimension of a new size
   * @return java.awt.image.BufferedImage
   */
  public BufferedImage scaleTo(Dimension dim) {
    // Scales the whole source image without slicing, so borders are scaled too; a source image
    // must already be loaded.
    java.awt.Image img = sourceImage.getScaledInstance(dim.width, dim.height, java.awt.Image.SCALE_FAST);
    return toBufferedImage(img);
  }

  /**
   * Get the image size
   * @return Dimension of image
   */
  public Dimension getImageSize() {
    // Returns null until an image has been loaded.
    if (sourceImage == null)
      return null;
    return new Dimension(sourceImage.getWidth(null), sourceImage.getHeight(null));
  }

  /**
   * Load the source image file
   * @param url 
   */
  public void loadImage(URL url) {
    // The URL is stored even when null; a null URL returns early and leaves the previous source
    // and slices in place.
    this.url = url;
    if (url == null)
      return;
    sourceImage = SkinningCacheManager.loadBufferedImage(url);

    // A negative size is treated as a failed load: only a warning is logged, and the slices from
    // any earlier load remain.
    if (sourceImage.getWidth(null) < 0 || sourceImage.getHeight(null) < 0) {
      logger.warning("Failed loading image =" + url);
    }
    else {
      // The hue shift runs before slicing so every slice carries the tint.
      if (colorize)
        applyHueShift();
      computeSlices();
    }
  }

  private void applyHueShift() {
    HueFilter filter = new HueFilter();
    filter.setHue(hue);
    // The destination matches the source size and pixel type, and the filtered result replaces the
    // source.
    BufferedImage dest = new BufferedImage(sourceImage.getWidth(null), sourceImage.getHeight(null), sourceImage.getType());
    this.sourceImage = filter.filter(sourceImage, dest);
  }

  /**
   * Get the source image if any
   * @return java.awt.image.BufferedImage
   */
  public BufferedImage getSourceImage() {
    return sourceImage;
  }

  /**
   * Convert a java.awt.Image object to a BufferedImage
   * @param img source java.awt.Image
   * @return java.awt.image.BufferedImage
   */
  public static BufferedImage toBufferedImage(java.awt.Image img) {

    // Null input gives null.
    if (img == null)
      return null;

    // BITMASK transparency keeps pixels either fully opaque or fully transparent.
    BufferedImage buff = ImageUtils.createCompatibleImage(img.getWidth(null), img.getHeight(null), Transparency.BITMASK);
    Graphics2D g2d = (Graphics2D)buff.getGraphics();
    g2d.drawImage(img, 0, 0, img.getWidth(null), img.getHeight(null), null);
    g2d.dispose();

    return buff;
  }

  /**
   * Determine the slices/areas for the image; basically precompute all the slices for various
   * image frames 
   */
  private void computeSlices() {

    if (sourceImage == null)
      return;

    int w = sourceImage.getWidth();
    int h = sourceImage.getHeight();

    // Example: a 60 x 40 source with 10-pixel insets gives centerX 10, rightX 50, centerY 10,
    // bottomY 30, a middle width of 40 and a middle height of 20.
    centerX = contentInsets.left;
    rightX = w - contentInsets.right;
    centerY = contentInsets.top;
    bottomY = h - contentInsets.bottom;

    leftWidth = contentInsets.left;

    // if staticArea != null then centerWidth only spans up to the static area
    centerWidth = 0;
    if (staticArea != null) {
      centerWidth = staticArea.x - centerX;
      // Example: staticArea.x of 25 with a 10-pixel left inset gives a middle width of 15. The
      // static region itself is cut at its full size.
      staticImage = sourceImage.getSubimage(staticArea.x, staticArea.y, staticArea.width, staticArea.height);
    }
    else
      centerWidth = w - contentInsets.right - contentInsets.left;

    rightWidth = contentInsets.right;

    topHeight = contentInsets.top;
    centerHeight = h - contentInsets.bottom - contentInsets.top;
    bottomHeight = contentInsets.bottom;

    // A row of zero height is not cut at all, and the middle row also skips zero-width left or
    // right slices. Pieces not cut keep their previous value, and renderAt skips null ones.
    if (topHeight > 0) {
      topLeftImage = sourceImage.getSubimage(0, 0, leftWidth, topHeight);
      topImage = sourceImage.getSubimage(centerX, 0, centerWidth, topHeight);
      topRightImage = sourceImage.getSubimage(rightX, 0, rightWidth, topHeight);
    }

    if (centerHeight > 0) {
      if (leftWidth > 0 && centerHeight > 0)
        leftImage = sourceImage.getSubimage(0, centerY, leftWidth, centerHeight);
      centerImage = sourceImage.getSubimage(centerX, centerY, centerWidth, centerHeight);
      if (rightWidth > 0 && centerHeight > 0)
        rightImage = sourceImage.getSubimage(rightX, centerY, rightWidth, centerHeight);
    }

    if (bottomHeight > 0) {
      bottomLeftImage = sourceImage.getSubimage(0, bottomY, leftWidth, bottomHeight);
      bottomImage = sourceImage.getSubimage(centerX, bottomY, centerWidth, bottomHeight);
      bottomRightImage = sourceImage.getSubimage(rightX, bottomY, rightWidth, bottomHeight);
    }
  }

  public void setColorize(boolean colorize, float hue) {
    this.hue = hue;
    this.colorize = colorize;

    if (sourceImage != null) {
      // The source is reloaded from the URL first so a new hue replaces the previous shift instead
      // of stacking on it. This runs only once an image is loaded; before that, the settings take
      // effect at the next loadImage.
      this.sourceImage = SkinningCacheManager.loadBufferedImage(getUrl());
      if (this.colorize)
        applyHueShift();
      computeSlices();
      component.repaint();
    }
  }

  public void setStaticMode(int staticMode) {
    this.staticMode = staticMode;
  }
}
