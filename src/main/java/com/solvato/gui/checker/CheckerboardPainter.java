/*
 * Paints a solid fill and then a repeating tile over it. doPaint fills the area with the inherited
 * fill paint. It then fills the area again with a TexturePaint that createTexture builds once from
 * a square ARGB image and caches for every later paint.
 */
package com.solvato.gui.checker;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

import org.jdesktop.swingx.painter.MattePainter;

public final class CheckerboardPainter extends MattePainter {
    private Paint texture = null;
    private int squareSize = 10;
    private Color squareColor = null;


    public CheckerboardPainter(final Color fillColor, final Color squareColor, final int squareSize) {
        super(fillColor);
        this.squareColor = squareColor;
        this.squareSize = squareSize;
    }


    
    /**
     * The first call fixes the texture. If squareColor is null, the first target's foreground is
     * used, and later targets reuse that same tile.
     */
    private Paint createTexture(final Object target) {
        if (null == texture) {
            // squareSize must be positive, because BufferedImage rejects a zero or negative size.
            // Pixels that are not drawn stay transparent, so the fill shows through them.
            final BufferedImage image = new BufferedImage(this.squareSize, this.squareSize, BufferedImage.TYPE_INT_ARGB);
            Graphics2D gfx = image.createGraphics();

            try {
                Paint p = squareColor;

                if ((null == p) && (target instanceof JComponent)) {
                    p = ((JComponent) target).getForeground();
                }

                gfx.setPaint(p);
                gfx.drawRect(0, 0, this.squareSize, this.squareSize);
            } finally {
                gfx.dispose();
            }

            texture = new TexturePaint(image, new Rectangle(0, 0, image.getWidth(), image.getHeight()));
        }

        return texture;
    }

    @Override
    protected final void doPaint(Graphics2D g, final Object target, int width, int height) {
    	// This first pass covers the whole area with the fill colour that sits beneath the tile.
    	g.setPaint( getFillPaint() );
        g.fillRect(0, 0, width, height);
        
        // Paint texture fill
        g.setPaint(createTexture(target));
        g.fillRect(0, 0, width, height);
    }
}
