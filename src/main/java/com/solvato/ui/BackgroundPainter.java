package com.solvato.ui;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.logging.Logger;

import org.jdesktop.swingx.painter.AbstractPainter;

public class BackgroundPainter extends AbstractPainter {

  private Logger logger = Logger.getAnonymousLogger();

  private Image normalImage;
  private Image hueImage;
  protected Insets insets;
  private boolean colorized = false;
  private java.awt.Image sourceImage;

  public BackgroundPainter(javax.swing.JComponent p, URL bgPath) {

    java.awt.MediaTracker tracker = new MediaTracker(p);
    logger.fine("Loading Panel Background from " + bgPath);
    this.sourceImage = ImageUtils.loadCompatibleImage(bgPath);

  }
  
  /**
   * Renders the contents of this painter to the provided graphics context.
   * The subclass has no responsibility for transforming the
   * graphics object or setting clip regions. It may assume that the graphics
   * object is ready to draw with <i>0, 0</i> as the upper-left
   * corner of where to draw.
   *
   * @param g  the Graphics2D context to paint with
   * @param object  the object to paint
   * @param width  the width to paint
   * @param height the height to paint
   */
  protected void doPaint(Graphics2D g2d, Object object, int width, int height) {
    // Draws the prepared image at its own size from the origin; the normal image is rebuilt when the
    // painted size changes. Nothing is drawn while the selected image is null.
    System.out.println("isDirty() = " + isDirty());
    if (normalImage == null || normalImage.getWidth(null) != width || normalImage.getHeight(null) != height) {
      updateImage(new Dimension(width, height));
    }
    if (colorized) {
      if (hueImage != null) {
        g2d.drawImage(hueImage, 0, 0, null);
      }
    }
    else {
      if (normalImage != null) {
        g2d.drawImage(normalImage, 0, 0, null);
      }
    }
  }

  public Insets getInsets() {
    return insets;
  }

  public void setInsets(Insets insets) {
    this.insets = insets;
  }

  /**
   * Rebuilds the normal image at the given size; does nothing without a source image.
   */
  private void updateImage(Dimension dim) {
    if (sourceImage != null)
      this.normalImage = renderNineSlice(sourceImage, dim);

  }

  /**
   * Unlike SkinnedImage.toBufferedImage, this keeps partial alpha (TRANSLUCENT), and img must not
   * be null.
   */
  protected BufferedImage toBufferedImage(java.awt.Image img) {

    BufferedImage buff = ImageUtils.createCompatibleImage(img.getWidth(null), img.getHeight(null), Transparency.TRANSLUCENT);
    Graphics2D g2d = (Graphics2D)buff.getGraphics();
    g2d.drawImage(img, 0, 0, img.getWidth(null), img.getHeight(null), null);
    g2d.dispose();

    return buff;
  }

  /**
   * Insets must be set before this runs. Example: a 60 x 40 source with 10-pixel insets on a 200 x
   * 100 target keeps the corners at 10 x 10, stretches the top and bottom middles to 180 wide, and
   * starts the right column at x = 190.
   */
  private BufferedImage renderNineSlice(java.awt.Image img, Dimension dim) {

    BufferedImage buff = ImageUtils.createCompatibleImage(dim.width, dim.height, BufferedImage.TRANSLUCENT);
    Graphics2D g2d = buff.createGraphics();

    BufferedImage buffNP = toBufferedImage(img);

    int w = buffNP.getWidth();
    int h = buffNP.getHeight();

    int c1x = insets.left;
    int c2x = w - insets.right;
    int r1y = insets.top;
    int r2y = h - insets.bottom;

    int c1w = insets.left;
    int c2w = w - insets.right - insets.left;
    int c3w = insets.right;

    int r1h = insets.top;
    int r2h = h - insets.bottom - insets.top;
    int r3h = insets.bottom;

    int c2ws = dim.width - insets.right - insets.left;
    // The middle-row height subtracts only the bottom inset: 90 in the example, so the row reaches
    // y = 100. The bottom row, drawn later at y = 90, covers the overlap.
    int r2hs = dim.height - insets.bottom;

    int c2xs = dim.width - insets.right;
    int r2ys = dim.height - insets.bottom;

    // Slices are cut from the converted copy, not from the source image.
    BufferedImage img1 = buffNP.getSubimage(0, 0, c1w, r1h);
    BufferedImage img2 = buffNP.getSubimage(c1x, 0, c2w, r1h);
    BufferedImage img3 = buffNP.getSubimage(c2x, 0, c3w, r1h);

    BufferedImage img4 = buffNP.getSubimage(0, r1y, c1w, r2h);
    BufferedImage img5 = buffNP.getSubimage(c1x, r1y, c2w, r2h);
    BufferedImage img6 = buffNP.getSubimage(c2x, r1y, c3w, r2h);

    BufferedImage img7 = buffNP.getSubimage(0, r2y, c1w, r3h);
    BufferedImage img8 = buffNP.getSubimage(c1x, r2y, c2w, r3h);
    BufferedImage img9 = buffNP.getSubimage(c2x, r2y, c3w, r3h);

    g2d.drawImage(img1, 0, 0, img1.getWidth(), img1.getHeight(), null);
    g2d.drawImage(img2, c1x, 0, c2ws, img2.getHeight(), null);
    g2d.drawImage(img3, c2xs, 0, img3.getWidth(), img3.getHeight(), null);

    g2d.drawImage(img4, 0, r1y, img4.getWidth(), r2hs, null);
    g2d.drawImage(img5, c1x, r1y, c2ws, r2hs, null);
    g2d.drawImage(img6, c2xs, r1y, img6.getWidth(), r2hs, null);

    g2d.drawImage(img7, 0, r2ys, img7.getWidth(), img7.getHeight(), null);
    g2d.drawImage(img8, c1x, r2ys, c2ws, img8.getHeight(), null);
    g2d.drawImage(img9, c2xs, r2ys, img6.getWidth(), img9.getHeight(), null);

    g2d.dispose();

    return buff;
  }
}
