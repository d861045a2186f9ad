/*
 * Plays an animation from one horizontal image strip that holds its frames side by side. loadStrip
 * reads the image and fixes the panel size to one frame. A Swing timer advances currentFrame and
 * repaints, and paintComponent shifts the strip left so that only the current frame falls inside
 * the panel.
 */
package com.solvato.main.controls;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.Timer;

import org.jdesktop.swingx.JXPanel;

public class StripAnimationPanel extends JXPanel {

  private BufferedImage image;
  private Logger logger = Logger.getLogger(this.getClass().getName());
  private int frameCount;
  private int frameWidth = -1;
  private Timer animationTimer;
  private int currentFrame;
  /**
   * The defaults of 24 frames per loop and 15 frames per second hold until loadStrip or
   * setFrameRate changes them; frameHeight fixes the panel height at 56 pixels.
   */
  private int frameStep = 56;
  private int loopFrameCount = 24;
  private int defaultSize = 56;
  private int frameHeight = 56;
  private int frameRate = 15;

  public StripAnimationPanel() {
    super();
    this.setOpaque(false);
    // The delay is 1000/15 = 66 ms by integer division, and the timer does not run until
    // startAnimation is called.
    animationTimer = new Timer(1000 / frameRate, new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        currentFrame++;
        // Wraps back to frame 0 after loopFrameCount frames.
        if (currentFrame >= loopFrameCount) {
          currentFrame = 0;
        }
        repaint();
      }
    });
  }

  public void setFrameRate(int animationFrameRate) {
    this.frameRate = animationFrameRate;
    // For example, 25 frames per second gives a 40 ms delay.
    animationTimer.setDelay(1000 / animationFrameRate);
  }

  public void loadStrip(URL imageURL, int nrOfFrames) {
    this.frameCount = nrOfFrames;
    this.loopFrameCount = nrOfFrames;
    try {
      this.image = ImageIO.read(imageURL);
    } catch (IOException e) {
      logger.log(Level.WARNING, "", e);
    }
    // Frame width is the strip width divided by the frame count, so a 1344-pixel strip with 24
    // frames gives 56. The minimum, preferred and maximum sizes are all pinned to one frame, so
    // layouts keep that size.
    this.frameWidth = this.image.getWidth() / nrOfFrames;
    this.setSize(this.frameWidth, this.frameHeight);
    this.setPreferredSize(this.getSize());
    this.setMinimumSize(this.getSize());
    this.setMaximumSize(this.getSize());
  }

  public void startAnimation() {
    currentFrame = 0;
    animationTimer.start();
  }

  /**
   * Stopping keeps the current frame, whereas resetAnimation also rewinds to frame 0.
   */
  public void stopAnimation() {
    animationTimer.stop();
  }

  public void resetAnimation() {
    currentFrame = 0;
    animationTimer.stop();
  }

  @Override
  protected void paintComponent(Graphics g) {
    Graphics2D g2d = (Graphics2D) g;
    super.paintComponent(g);
    if (image != null) {
      // Draws the whole strip at a negative x offset: frame 3 with a width of 56 starts at -168,
      // which puts that frame at the panel's origin while the rest falls outside.
      int x = currentFrame * frameWidth * -1;
      g2d.drawImage(image, x, 0, null);
    }
  }
}
