/*
 * Paints a solid SIZE by SIZE square in COLOR as a Swing icon, 4 pixels on each side with the
 * defaults, and reports SIZE for both width and height.
 */
package com.solvato.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;

import org.jdesktop.swingx.painter.RectanglePainter;

public class SquareIcon implements Icon {

  public static int SIZE = 4;
  public static Color COLOR = new Color(0xff0000);

  private static org.jdesktop.swingx.painter.RectanglePainter painter = null;
  
  static {

    painter = new RectanglePainter();
    painter.setFillPaint(COLOR);
    painter.setBorderWidth(0);
    painter.setBorderPaint(COLOR);
    painter.setVerticalAlignment(RectanglePainter.VerticalAlignment.CENTER);
  }

  public void paintIcon(Component c, Graphics g, int x, int y) {
    Graphics2D g2d = (Graphics2D)g;
    // Drawing is done relative to the icon's origin, and the translate back leaves the caller's
    // Graphics as it was.
    g2d.translate(x, y);
    g2d.setColor(COLOR);
    g2d.fillRect(0, 0, SIZE, SIZE);
    g2d.translate(-x, -y);
  }

  public int getIconWidth() {
    return SIZE;
  }

  public int getIconHeight() {
    return SIZE;
  }
}
