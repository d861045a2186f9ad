package com.solvato.gui.painters;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

import org.jdesktop.swingx.painter.MattePainter;

/**
 * 
 * SquarePatternPainter
 * Fills with a colour and overlays a repeating square grid pattern
 */
public class SquarePatternPainter extends MattePainter {

	/**
	 * This is the cached tile. The square setters reset it to null, so the next paint rebuilds it.
	 */
	private Paint texturePaint = null;
	private int squareSize = 10;
	private Color squareColor = null;
	
	/**
     * Creates a new <code>SquarePatternPainter</code>.
     */
	public SquarePatternPainter(Color fillColor, Color squareColor, int squareSize) {
		super(fillColor);
		this.squareColor = squareColor;
		this.squareSize = squareSize;
	}

	public int getSquareSize() {
		return squareSize;
	}

	public void setSquareSize(int squareSize) {
		this.squareSize = squareSize;
		texturePaint = null;
	}

	public Color getSquareColor() {
		return squareColor;
	}

	public void setSquareColor(Color squareColor) {
		this.squareColor = squareColor;
		texturePaint = null;
	}

	
	 /**
     * Creates and caches a <code>TexturePaint</code> that will be used when
     * rendering the square pattern.  If a cached <code>TexturePaint</code>
     * has already been created, it is returned.  Otherwise a new
     * <code>TexturePaint</code> is created.
     *
     * @return the cached <code>TexturePaint</code> instance
     */
    private Paint createTexturePaint(Object component) {
        if (texturePaint == null) {
            // The image is one square in size, and the TexturePaint repeats it. squareSize must be
            // positive or BufferedImage throws IllegalArgumentException.
            BufferedImage image = new BufferedImage(squareSize, squareSize, BufferedImage.TYPE_INT_ARGB);
            Graphics2D gfx = image.createGraphics();

            try
            {
                Paint p = squareColor;
                // This falls back to the target's foreground. That colour stays baked into the
                // cache until a setter clears it.
                if (p == null && component instanceof JComponent) {
                	p = ((JComponent) component).getForeground();
                }

                gfx.setPaint(p);
                gfx.drawRect(0, 0, squareSize, squareSize);
            }
            finally
            {
                // Disposing in finally releases the graphics even if drawing throws.
                gfx.dispose();
            }

            // The tile is anchored at the origin. A squareSize of 10 repeats every 10 px from
            // (0,0) of the painted area.
            texturePaint = new TexturePaint(image, new Rectangle(0, 0, image.getWidth(), image.getHeight()));
        }
		return texturePaint;
	}
	

    @Override
	protected void doPaint(Graphics2D graphics, Object component, int width, int height) {
        graphics.setPaint(getFillPaint());
        graphics.fillRect(0, 0, width, height);

        // The pattern is drawn after the fill so that the grid overlays the background.
        graphics.setPaint(createTexturePaint(component));
        graphics.fillRect(0, 0, width, height);
	}
	
}
