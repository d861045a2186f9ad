/*
 * Extends the image chooser with a helper that draws the video mixer's current background,
 * rotated, into a new image of the same size and type, and with a setter that replaces the image
 * the chooser returns.
 */
package com.solvato.options.video;

import com.solvato.gui.components.UMImageChooser;
import com.solvato.widgets.video.VideoMixController;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * Image chooser that can render the current video background rotated.
 */
public class UMRotationImageChooser extends UMImageChooser {

  private double rotation=0;



  /**
   * The angle is in degrees. The pivot is the centre of the held image, not of the background, so
   * an 800x600 held image gives a pivot of (400,300). Corners that rotate outside the destination
   * bounds are cut off.
   */
  public final BufferedImage createRotatedBackground(double rotation) {
    final VideoMixController vxController=VideoMixController.getInstance();
    final BufferedImage buff=vxController.getCurrentBackground();
    int w=img.getWidth(null), h=img.getHeight(null);
    final BufferedImage dest = new BufferedImage(buff.getWidth(), buff.getHeight(), buff.getType());
    final Graphics2D g2d=dest.createGraphics();
    // rotate around the centre of the chosen image
    g2d.rotate(Math.toRadians(rotation), w/2, h/2);
    g2d.drawRenderedImage(buff, null);
    return dest;
  }

  @Override
  public Image getImage() {
    return img;
  }

  /**
   * Replaces the image that getImage returns.
   */
  public final void setImage(BufferedImage img) {
    this.img=img;
  }

}
