/*
 * A Swing highlight painter that underlines a text range with a 2-pixel anti-aliased line in the
 * colour given to its constructor, instead of filling the range. paint maps both offsets to view
 * rectangles. It draws on the start offset's line only, from the start x towards the end x.
 * Failures are logged at fine levels and nothing is drawn.
 */
package com.solvato.options.control;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.text.BadLocationException;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;
import javax.swing.text.Position;

public class UnderlineMidimapEditorErrorPainter implements Highlighter.HighlightPainter {

    private static final Logger logger = Logger.getLogger(UnderlineMidimapEditorErrorPainter.class.getName());
    private final Color errorColor;

    public UnderlineMidimapEditorErrorPainter(Color color) {
        this.errorColor = color;
    }

    @Override
    public void paint(Graphics g, int offs0, int offs1, Shape bounds, JTextComponent c) {
        try {
            Rectangle r0 = c.getUI().modelToView2D(c, offs0, Position.Bias.Forward).getBounds();
            Rectangle r1 = c.getUI().modelToView2D(c, offs1, Position.Bias.Forward).getBounds();

            if (r0 == null || r1 == null) {
                return;
            }

            Graphics2D g2d = (Graphics2D) g;
            g2d.setColor(errorColor);
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

            // The line sits 2 pixels above the bottom of the start character's rectangle.
            int y = r0.y + r0.height - 2;
            // Example: r0.x=40 and r1.x=100 give width 60; r1.x=30 gives max(-10, 8), so a mark at
            // least 8 pixels wide is still drawn.
            int width = Math.max(r1.x - r0.x, 8);
            g2d.setStroke(new BasicStroke(2.0f));
            g2d.drawLine(r0.x, y, r0.x + width, y);
        } catch (BadLocationException e) {
            // modelToView2D throws this for offsets outside the document; both offsets are logged
            // and nothing is painted.
            logger.log(Level.FINE, "Ung\u00fcltige Position: {0} bis {1}", new Object[]{offs0, offs1});
        } catch (Exception e) {
            logger.log(Level.FINEST, "Painter Fehler: {0}", e.getMessage());
        }
    }
}
