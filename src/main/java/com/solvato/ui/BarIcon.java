/*
 * Paints a small Swing icon as a vertical bar in BAR_COLOR, drawn as a tall segment above a short
 * square like an exclamation mark, with its sizes taken from the static fields.
 */
package com.solvato.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;

import org.jdesktop.swingx.painter.RectanglePainter;

public class BarIcon implements Icon {

  public static int ICON_HEIGHT = 10;
  public static int ICON_WIDTH = 2;
  public static Color BAR_COLOR = new Color(0xff0000);

  
  private static org.jdesktop.swingx.painter.RectanglePainter fillPainter=null;
  private static org.jdesktop.swingx.painter.RectanglePainter borderPainter=null;

  static {

    fillPainter = new RectanglePainter();
    fillPainter.setFillPaint(BAR_COLOR);
    fillPainter.setBorderWidth(0);
    fillPainter.setBorderPaint(BAR_COLOR);
    fillPainter.setVerticalAlignment(RectanglePainter.VerticalAlignment.CENTER);

    borderPainter = new RectanglePainter();
    borderPainter.setFillPaint(BAR_COLOR);
    borderPainter.setBorderWidth(0);
    borderPainter.setBorderPaint(BAR_COLOR);
    borderPainter.setVerticalAlignment(RectanglePainter.VerticalAlignment.CENTER);
  }

  public void paintIcon(Component c, Graphics g, int x, int y) {
    Graphics2D g2d = (Graphics2D)g;
    // Translating makes the rectangles relative to the icon's origin, and the reverse translate
    // below restores the caller's Graphics.
    g2d.translate(x, y);

    g2d.setColor(BAR_COLOR);
    // With the defaults the bar is 2 wide and 10 - 2*2 = 6 tall, covering y 0 to 6, and the square
    // below covers y 8 to 10, leaving a 2-pixel gap.
    g2d.fillRect(0, 0, ICON_WIDTH, ICON_HEIGHT - 2*ICON_WIDTH);
    g2d.fillRect(0,  ICON_HEIGHT - ICON_WIDTH, ICON_WIDTH, ICON_WIDTH);

    g2d.translate(-x, -y);
  }

  public int getIconWidth() {
    return ICON_WIDTH;
  }

  public int getIconHeight() {
    return ICON_HEIGHT;
  }
}
