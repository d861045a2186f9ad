package com.solvato.widgets.cdplayer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Der Sortierungsindikator.
 */
final class SortIcon implements Icon
{
  /**
   * Wahr f&uuml;r aufsteigende Sortierung.
   */
  private boolean ascending;

  /**
   * Gr&ouml;&szlig;e.
   */
  private int size;

  /**
   * Erzeugt das Sortierungs-Symbol.
   * @param ascending Wahr fuer aufsteigend
   * @param size Breite
   */
  public SortIcon(final boolean ascending, final int size)
  {
    this.ascending = ascending;
    this.size = size;
  }

  public final void paintIcon(final Component c, final Graphics g, final int x, int y)
  {
    // The colour is taken from the component's background, or gray when there is no component.
    Color color = c == null ? Color.GRAY : c.getBackground();
    // Triangle width: 80% of half the icon size.
    int dx = (int) (size / 2 * Math.pow(0.8, 1));
    int dy = ascending ? dx : -dx;
    // Align icon (roughly) with font baseline.
    y = y + 5 * size / 6 + (ascending ? -dy : 0);
    // Each diagonal is drawn twice, one pixel apart, for a thicker stroke.
    int shift = ascending ? 1 : -1;
    g.translate(x, y);

    // Right diagonal.
    g.setColor(color.darker());
    g.drawLine(dx / 2, dy, 0, 0);
    g.drawLine(dx / 2, dy + shift, 0, shift);

    // Left diagonal.
    g.setColor(color.brighter());
    g.drawLine(dx / 2, dy, dx, 0);
    g.drawLine(dx / 2, dy + shift, dx, shift);

    // Horizontal line.
    if (ascending)
    {
      g.setColor(color.darker().darker());
    }
    else
    {
      g.setColor(color.brighter().brighter());
    }
    g.drawLine(dx, 0, 0, 0);

    g.setColor(color);
    // y was already adjusted before the first translate, so this undoes it exactly and restores
    // the Graphics origin.
    g.translate(-x, -y);
  }

  public final int getIconWidth()
  {
    return size;
  }

  public final int getIconHeight()
  {
    return size;
  }
}
