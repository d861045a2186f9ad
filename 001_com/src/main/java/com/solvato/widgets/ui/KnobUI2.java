package com.solvato.widgets.ui;

import com.bley.javax.swing.JSliderXInt;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.ui.skinning.SkinningCacheManager;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicSliderUI;

/**
 * Knob SliderUI. Can be multiple styles. Currently supports default and Arc mode (style).
 * 
 */
public class KnobUI2 extends BasicSliderUI {

  // ---------------------------------------------------------------------------
  // Images
  // ---------------------------------------------------------------------------
  private Image trackImage;
  /**
   * Artwork drawn inside the value sector over the track. It stays null unless setOnTrackUrl was
   * called before install.
   */
  private Image onImage;
  private Image thumbImage;
  private Image focusTrackImage;

  private Shape clipArea = null;

  private Color thumbColor = Color.white;
  private int valueCount;
  private Logger logger;
  private boolean hovered = false;

  public static final int MODE_IMAGE = 0;
  public static final int MODE_LINE = 1;
  public static final int MODE_STRIPPING = 2;

  /**
   * Recomputed from the style on each arc paint.
   */
  private int arcRotation = 45;

  private int maxDegree = 270;
  private Point center = new Point(25, 25);
  private int rotationMode = MODE_IMAGE;
  private int thumbLength = 7;
  private int angleFrom = 36, angleTo = 324;
  private BasicStroke thumbStroke = new BasicStroke(2,
      BasicStroke.CAP_ROUND, BasicStroke.JOIN_BEVEL);
  private URL trackUrl;
  private URL onTrackUrl;
  private URL focusTrackUrl;
  private URL thumbUrl;
  private Rectangle thumbBounds = new Rectangle(0,0,0,0);
  public static final int STYLE_DEFAULT = 0;
  public static final int STYLE_ARC = 1;
  protected int style = STYLE_DEFAULT;

  private int maximum;
  private int minimum;

  public int getStyle() {
    return style;
  }

  public void setStyle(int style) {
    this.style = style;
  }

  private int imageSize;
  private int frameWidth;
  private int frameHeight;
  private int frameCount;
  private boolean horizontal;
  private int dragStart;
  private int dragStartValue = 0;
  private boolean dragging = false;
  private double sensitivity = 0.7;

  public KnobUI2(JSlider slider) {
    super(slider);
    this.slider = slider;
    // The logger is created here because installDefaults, run later at install, logs through it.
    logger = Logger.getLogger(getClass().getName());
    focusInsets = new Insets(0, 0, 0, 0);
  }

  public int getMaxDegree() {
    return maxDegree;
  }

  public void setMaxDegree(int maxDegree) {
    this.maxDegree = maxDegree;
  }

  public Point getCenter() {
    return center;
  }

  public void setCenter(Point centerPoint) {
    this.center = centerPoint;
  }

  public int getRotationMode() {
    return rotationMode;
  }

  public void setRotationMode(int rotationMode) {
    this.rotationMode = rotationMode;
  }

  // Load Images
  @Override
  protected void installDefaults(JSlider slider) {
    this.slider = slider;
    super.installDefaults(slider);

    // super.installDefaults assigns focusInsets from the look and feel, so the zero insets are set
    // again after it.
    focusInsets = new Insets(0, 0, 0, 0);

    // E.g. 0..100 gives 101 values; angle and frame math divides by it.
    valueCount = slider.getMaximum() - slider.getMinimum() + 1;
    logger.fine("Loading Images...");
    MediaTracker mt = new MediaTracker(slider);
    Toolkit.getDefaultToolkit();

    logger.fine("Loading KnobTrack from " + trackUrl);
    trackImage = SkinningCacheManager.getImage(trackUrl);
    // Each image gets its own tracker id, but waitForAll below waits for all of them regardless.
    mt.addImage(trackImage, 1);

    if (onTrackUrl != null) {
      logger.fine("Loading KnobTrackOn from " + onTrackUrl);
      onImage = SkinningCacheManager.getImage(onTrackUrl);
      mt.addImage(onImage, 2);
    }

    logger.fine("Loading KnobTrackFocus from " + focusTrackUrl);
    focusTrackImage = SkinningCacheManager.getImage(focusTrackUrl);
    mt.addImage(focusTrackImage, 3);

    switch (rotationMode) {
      case MODE_IMAGE : {
        logger.fine("Loading KnobThumb from " + thumbUrl);
        thumbImage = SkinningCacheManager.getImage(thumbUrl);
        mt.addImage(thumbImage, 4);
        break;
      }
      case MODE_LINE : {
        break;
      }
    }

    try {
      // Blocks until loaded so the sizes read below are real rather than -1. An interrupt is only
      // logged.
      mt.waitForAll();
    } catch (InterruptedException e) {
      logger.log(Level.WARNING, "", e);
    }

    switch (rotationMode) {
      case MODE_IMAGE : {
        thumbBounds.width = thumbImage.getWidth(null);
        thumbBounds.height = thumbImage.getHeight(null);
        break;
      }
      case MODE_STRIPPING : {
        int strippingWidth = trackImage.getWidth(null);
        int strippingHeight = trackImage.getHeight(null);
        // Wider than tall means frames side by side, otherwise stacked. frameCount must be
        // non-zero or the division throws.
        if (strippingWidth > strippingHeight) {
          frameWidth = strippingWidth / frameCount;
          frameHeight = strippingHeight;
          horizontal = true;
        }
        else {
          frameHeight = strippingHeight / frameCount;
          frameWidth = strippingWidth;
          horizontal = false;
        }
        break;
      }
    }
    // All three sizes are pinned to the track image so layouts cannot stretch the knob.
    slider.setSize(trackImage.getWidth(null), trackImage.getHeight(null));
    slider.setPreferredSize(slider.getSize());
    slider.setMinimumSize(slider.getSize());
    slider.setMaximumSize(slider.getSize());

    // Caches image width and slider min/max for the arc painter. Later changes to the slider range
    // are not seen until the UI is installed again.
    updateDimensions();
  }

  /* (non-Javadoc)
   * @see javax.swing.plaf.basic.BasicSliderUI#createTrackListener(javax.swing.JSlider)
   */
  @Override
  protected TrackListener createTrackListener(final JSlider slider) {
    TrackListener trackListener = new TrackListener() {
      // disable dragging after mouse released
      public void mouseReleased(MouseEvent e) {
        // react only if slider is enabled
        if (!slider.isEnabled()) {
          return;
        }

        dragging = false;
        slider.setValueIsAdjusting(false);
        if (!slider.contains(e.getPoint())) {
          hovered = false;
          // Hover is cleared here on a release outside the slider because mouseExited skipped it
          // during the drag.
          slider.repaint();
        }
      }

      // request focus when mouse pressed
      @Override
      public void mousePressed(MouseEvent e) {
        // react only if slider is enabled
        if (!slider.isEnabled()) {
          return;
        }

        if (slider.isRequestFocusEnabled()) {
          slider.requestFocus();
        }
        // double click event for resetting value to default
        if (e.getClickCount() >= 2) {
          if (slider instanceof Knob) {
            ((Knob) slider).setValueCenter();
          }
          // remember the start position and value for dragging
        }
        else {
          if (slider.getOrientation() == SwingConstants.VERTICAL) {
            dragStart = e.getY();
          }
          else {
            dragStart = e.getX();
          }
          dragStartValue = slider.getValue();
          slider.setValueIsAdjusting(true);
          dragging = true;
        }
      }

      // handle dragging for value changes
      public void mouseDragged(MouseEvent e) {
        // The value only moves after a single-click press on an enabled slider has set dragging.
        if (dragging) {
          double posDiff;
          if (slider.getOrientation() == SwingConstants.VERTICAL) {
            posDiff = (e.getY() - dragStart) * sensitivity;
            // Knob mode 1 inverts vertical dragging; other slider types keep the plain direction.
            if (slider instanceof Knob &&
                ((Knob) slider).getKnobMode() == 1) {
              posDiff = -posDiff;
            }
          }
          else {
            posDiff = (e.getX() - dragStart) * sensitivity;
          }
          double range = ((JSliderXInt) slider).getRange();

          // shift key pressed - transducer precision
          if (e.getModifiers() == 1) {
            posDiff *= 0.005 * range;
            // no modifier - quick change
          }
          else {
            posDiff *= 0.01 * range;
          }

          int v = (int) (dragStartValue + posDiff);
          // Negative results are dropped and the value stays where it was, so dragging never sets
          // a value below zero.
          if (v >= 0) {
            slider.setValue(v);
            slider.repaint();
          }
        }
      }

      // mark as hovered
      public void mouseEntered(MouseEvent e) {
        // Repaint only when the hover state actually changes.
        if (!hovered) {
          hovered = true;
          slider.repaint();
        }
      }

      // clear hover state unless dragging
      public void mouseExited(MouseEvent e) {
        if (!dragging && hovered) {
          hovered = false;
          slider.repaint();
        }
      }
    };
    return trackListener;
  }

  /* Justify track rectangle to trackImage dimensions.
   * (non-Javadoc)
   * @see javax.swing.plaf.basic.BasicSliderUI#calculateTrackRect()
   */
  @Override
  protected void calculateTrackRect() {
    super.calculateTrackRect();
    trackRect.width = this.trackImage.getWidth(null);
    trackRect.height = this.trackImage.getHeight(null);
    trackRect.x = 0;
    trackRect.y = 0;
  }

  /**
   * @return width of trackImage
   */
  protected int getTrackImageWidth() {
    return trackImage.getWidth(null);
  }

  @Override
  public void paint(Graphics g, JComponent c) {
    if (slider == null || insetCache == null) {
      return;
    }
    super.paint(g, c);
    // The line thumb is drawn after the standard painting in every rotation mode, so it always
    // sits on top.
    paintLineThumb(g);
  }

  @Override
  public void paintTrack(Graphics g) {

    // In image and line modes the track always comes from the arc painter. The focus image is only
    // used by the stripped track.
    if (rotationMode != MODE_STRIPPING) {
      paintArcTrack(g);
    }
    else {
      paintStrippedTrack(g);
    }
  }

  @Override
  public void paintThumb(Graphics g) {
    switch (rotationMode) {
      case MODE_IMAGE: {
        paintRotatingImage(g);
        break;
      }
      case MODE_LINE: {
        paintLineThumb(g);
        break;
      }
    }
  }

  protected void updateDimensions() {
    // The arc is laid out in an imageSize square taken from the width, so a non-square track still
    // gets a circular sector.
    imageSize = trackImage.getWidth(null);
    maximum = slider.getMaximum();
    minimum = slider.getMinimum();
  }

  // to paint an arc on the KnobUI the use of a shape is needed to clip
  // the image below this arc shape via g2d.clip()
  // the style is then only defined in by the size of the arc,
  // which is caluclated in this method
  // --> in order to change something here you must adjust the size,
  // start-degree and drawn rectangle or circle area of sector
  // in relation to each other
  private void paintArcTrack(final Graphics g) {
    final Graphics2D g2d = (Graphics2D) g;

    g2d.addRenderingHints(UMUIManager.getInstance().renderingHints);

    // store the clip area
    final Shape clipShape = g2d.getClip();

    // first draw the complete image
    g2d.drawImage(trackImage, 0, 0, null);

    // ################## CONFIGURE ###################################################
    final int v = slider.getValue();
    int max;
    int min;

    // the arc style measures the value from the middle of the range
    if (style == STYLE_ARC) {
      // Arc style measures from the middle of the range. With 0..100, value 75 gives extent 25 and
      // value 25 gives -25, so values below the middle sweep the other way.
      max = v - (minimum + (maximum - minimum) / 2);

      min = 0;
      arcRotation = -90;
    }
    else {
      max = v - minimum;
      min = 0;
      arcRotation = 45;
    }
    // Integer scaling to degrees. With 0..100 in default style, value 50 gives 50*270/100 = 135;
    // in arc style, value 75 gives 25*270/100 = 67.
    max = max * maxDegree / Math.max(1, maximum - minimum);

    // Pie sector starting at 3 o'clock. Arc2D sweeps positive extents counterclockwise and
    // negative ones clockwise.
    final Arc2D.Double arc2 = new Arc2D.Double(0, 0,
        imageSize, imageSize,
        min, max, Arc2D.PIE);

    final double arcWidth = arc2.getWidth();

    // the rotation of the whole second image
    double drehungRad = Math.toRadians(arcRotation);

    // tiny offset for the default rotation
    if (arcRotation == 45) {
      drehungRad += 5E-16;
    }

    // #############################################################################

    // ################## GET SHAPE TO DRAW ########################################

    // here we horizontally flip and rotate the arc shape
    final AffineTransform reflectTransform =
        AffineTransform.getScaleInstance(-1d, 1d);
    // The arc is rotated about its centre first, then mirrored across x = 0. Rotating by 45 moves
    // the start to lower right; the mirror puts it lower left and makes positive extents sweep
    // clockwise. With -90 the start lands at 12 o'clock. The mirror also moves the shape to
    // negative x, which the translate by the arc width undoes.
    reflectTransform.rotate(drehungRad, arc2.getWidth() / 2, arc2.getHeight()
        / 2);

    // pay attention to the order,
    // this takes back the original clip of g2d-area and move it
    // to fit the second image on the screen
    g2d.translate(arcWidth, 0);
    // The clip is set while translated, so the mirrored sector lands back over the image. The
    // translate is undone before drawing so the on image aligns with the track at the origin.
    g2d.clip(reflectTransform.createTransformedShape(arc2));

    // here surround with a translate to push back the clip
    g2d.translate(-1.0 * arcWidth, 0);
    g2d.drawImage(onImage, 0, 0, null);

    // set the original clip up again
    g2d.setClip(clipShape);

  }

  public void paintRotatingImage(Graphics g) {
    Graphics2D g2d = (Graphics2D) g;
    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
        RenderingHints.VALUE_ANTIALIAS_ON);
    // Integer arithmetic: value 50 of 101 gives 49, not 49.5.
    double valuePercent = slider.getValue() * 100 / valueCount;
    if (rotationMode == MODE_IMAGE) {
      double degrees = maxDegree * valuePercent / 100;
      // Rotate about the centre and draw the thumb centred on it. Then undo both steps in reverse
      // order so later painting sees the normal transform.
      g2d.rotate(Math.toRadians(degrees), center.x, center.y);
      g2d.translate(-thumbBounds.width / 2, -thumbBounds.height / 2);
      g2d.drawImage(thumbImage, center.x, center.y, null);
      g2d.translate(thumbBounds.width / 2, thumbBounds.height / 2);
      g2d.rotate(Math.toRadians(-degrees), center.x, center.y);
    }
  }

  public void paintLineThumb(Graphics g) {
    Graphics2D g2d = (Graphics2D) g;
    int degrees = valueToAngle((double) slider.getValue());
    // Angle 0 points straight down and angles grow clockwise (90 points left). The default 36..324
    // leaves a 72 degree gap at the bottom.
    int x1 = (int) center.x;
    int y1 = (int) center.y;
    double degreesRad = Math.toRadians(degrees);
    int x2 = x1 - (int) (Math.sin(degreesRad) * thumbLength);
    int y2 = y1 + (int) (Math.cos(degreesRad) * thumbLength);

    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
        RenderingHints.VALUE_ANTIALIAS_ON);
    g2d.setColor(this.thumbColor);
    g2d.setStroke(thumbStroke);
    g2d.drawLine(x1, y1, x2, y2);
  }

  /**
   * Linear map onto angleFrom..angleTo. With defaults and 101 values, value 50 gives 50*288/101+36
   * = 178.
   */
  private int valueToAngle(double value) {
    int degreeRange = angleTo - angleFrom;
    int degrees = (int) (value * degreeRange / valueCount + angleFrom);
    return degrees;
  }

  private int percentToAngle(double valuePercent) {
    int degreeRange = angleTo - angleFrom;
    int degrees = (int) (valuePercent * degreeRange / valueCount
                         + angleFrom);
    return degrees;
  }

  public void paintHoverTrack(Graphics g) {
    g.drawImage(focusTrackImage, 0, 0, null);
  }

  private void paintStrippedTrack(Graphics g) {
    Graphics2D g2d = (Graphics2D) g;
    // E.g. 20 frames and value 50 of 101 give frame 19*50/100 = 9.
    int strippingIndex = (((frameCount - 1) * slider.getValue()) / Math.max(1, valueCount - 1));
    Image actualImage = null;
    if (hovered) {
      actualImage = focusTrackImage;
    }
    else {
      actualImage = trackImage;
    }
    // Clip to one frame, then shift the strip so the chosen frame lands at the origin.
    g2d.clipRect(0, 0, frameWidth, frameHeight);
    if (horizontal) {
      g2d.drawImage(actualImage, strippingIndex * frameWidth * -1, 0, null);
    }
    else {
      g2d.drawImage(actualImage, 0, strippingIndex * frameHeight * -1, null);
    }
  }

  /**
   * Focus painting redraws the thumb instead of a focus rectangle.
   */
  public void paintFocus(Graphics g) {
    paintThumb(g);
  }

  /**
   * @param knobTrackPath The knobTrackPath to set.
   */
  public void setTrackUrl(URL knobTrackPath) {
    this.trackUrl = knobTrackPath;
  }

  /**
   * @param knobTrackFocusPath The knobTrackFocusPath to set.
   */
  public void setFocusTrackUrl(URL knobTrackFocusPath) {
    this.focusTrackUrl = knobTrackFocusPath;
  }

  /**
   * @param knobThumbPath The knobThumbPath to set.
   */
  public void setThumbUrl(URL knobThumbPath) {
    this.thumbUrl = knobThumbPath;
  }

  public void setThumbBounds(Rectangle thumbBounds) {
    this.thumbBounds = thumbBounds;
  }

  /**
   * @return Returns the angleFrom.
   */
  public int getAngleFrom() {
    return angleFrom;
  }

  /**
   * @param angleFrom The angleFrom to set.
   */
  public void setAngleFrom(int angleFrom) {
    this.angleFrom = angleFrom;
  }

  /**
   * @return Returns the angleTo.
   */
  public int getAngleTo() {
    return angleTo;
  }

  /**
   * @param angleTo The angleTo to set.
   */
  public void setAngleTo(int angleTo) {
    this.angleTo = angleTo;
  }

  public void setThumbColor(Color thumbColor) {
    this.thumbColor = thumbColor;
  }

  public void setThumbStrokeWidth(float thumbStrokeWidth) {
    this.thumbStroke = new BasicStroke(
        thumbStrokeWidth,
        BasicStroke.CAP_ROUND,
        BasicStroke.JOIN_MITER);
  }

  public void setFrameCount(int strippingFrameCount) {
    this.frameCount = strippingFrameCount;
  }

  /**
   * The strip shares the track URL fields with setTrackUrl/setFocusTrackUrl, so they overwrite
   * each other.
   */
  public void setStrippingUrl(URL strippingImage) {
    this.trackUrl = strippingImage;
  }

  public void setStrippingFocusUrl(URL strippingImageFocus) {
    this.focusTrackUrl = strippingImageFocus;
  }

  public void setThumbLength(int thumbLength) {
    this.thumbLength = thumbLength;
  }

  /**
   * Read only in installDefaults, so this must be set before the UI is installed to take effect.
   */
  public void setOnTrackUrl(URL resource) {
    onTrackUrl = resource;
  }
}
