/*
 * Draws a block of text onto a GL canvas at one of nine anchored positions, inset by a margin.
 * Each paint first makes sure a multiline text renderer exists whose font is scaled to the current
 * canvas size, then positions the text and draws it. The text's measured size is cached in
 * textBounds and is measured again when the text changes or the renderer is rebuilt. Positions are
 * worked out with y running downwards from the top and are flipped for GL when drawing.
 */
package com.solvato.widgets.video.glutils;

import com.jogamp.opengl.GL2;
import com.solvato.preferences.SystemPreferences;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import javax.swing.SwingConstants;

public class UCustomText extends UCustomComponent {
    protected UMultilineTextRenderer textRenderer = null;
    protected String text = null;
    private Color foreground = Color.WHITE;
    private int alignment = SwingConstants.CENTER;
    private int margin = 20;
    /**
     * Measured by the renderer, so it stays null until the first paint creates one; getBounds
     * reads its width, height and y.
     */
    private Rectangle2D textBounds;
    private Font currentFont;
    /**
     * The canvas size the current renderer was built for; a different size triggers a rebuild.
     */
    private int currentCanvasWidth = 0;
    private int currentCanvasHeight = 0;
    
    protected UCustomText(Canvas parent, boolean paintOnlyInMixWindow) {
        super(parent, paintOnlyInMixWindow);
    }
    
    public UCustomText(Canvas parent) {
        super(parent, false);
        
    } 
    
    public int getMargin() {
        return margin;
    }
    
    public void setMargin(int margin) {
        this.margin = margin;
    }
  
    public int getAlignment() {
        return alignment;
    }
    
    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }
    
    public Color getForeground() {
        // Pairs the stored RGB with the component's alpha; each channel is scaled from 0–255 to
        // 0–1 because this Color constructor takes floats.
        return new Color(foreground.getRed()/255.0f, foreground.getGreen()/255.0f, foreground.getBlue()/255.0f, alpha);
    }
    
    public void setForeground(Color foreground) {
        this.foreground = foreground;
    }

    public String getText() {
        return text;
    }
    
    public void setText(String text) {
        this.text = text;
        // Until the first paint no renderer exists, so this leaves textBounds unchanged and the
        // paint measures the text instead.
        _calcTextBounds();
    }
    
    private void _calcTextBounds() {
        if (textRenderer != null) 
            textBounds = textRenderer.getBounds(getText());
    }
    
    @Override
    public Rectangle getBounds(int canvasWidth, int canvasHeight) {
        Point p = null;
        if (alignment == SwingConstants.CENTER) {
            // Example with an 800×600 canvas and bounds 200 wide, 40 high and y of -30: x =
            // (800-200)/2 = 300, y = (600-40)/2 + 30 = 310.
            p = new Point((int)((canvasWidth - textBounds.getWidth()) / 2),
                          (int)((canvasHeight-textBounds.getHeight()) / 2 - textBounds.getY()));
        }
        else if (alignment == SwingConstants.NORTH_EAST) {
            // Subtracting textBounds.getY() shifts the point by the bounds' vertical origin,
            // measured from the first line's baseline, so the text's top edge sits one margin
            // below the top.
            p = new Point((int)(canvasWidth - textBounds.getWidth() - margin) , (int)(margin - textBounds.getY()));
        }
        else if (alignment == SwingConstants.NORTH_WEST) {
            p = new Point(margin , (int)(margin - textBounds.getY()));
        }
        else if (alignment == SwingConstants.SOUTH_WEST) {
            // The bottom edge of the text is placed one margin above the bottom of the canvas.
            p = new Point(margin , (int)(canvasHeight - textBounds.getHeight() - textBounds.getY()) - margin);
        }
        else if (alignment == SwingConstants.SOUTH_EAST) {
            p = new Point((int)(canvasWidth - textBounds.getWidth() - margin), (int)(canvasHeight - textBounds.getHeight() - textBounds.getY()) - margin);
        }
        else if (alignment == SwingConstants.SOUTH) {
            // The width difference is cast to int before the division, so odd differences round
            // toward zero.
            p = new Point((int)(canvasWidth - textBounds.getWidth()) / 2, (int)(canvasHeight - textBounds.getHeight() - textBounds.getY()) - margin);
        }
        else if (alignment == SwingConstants.NORTH) {
            p = new Point((int)(canvasWidth - textBounds.getWidth()) / 2, (int)(margin - textBounds.getY()));
        }
        else if (alignment == SwingConstants.WEST) {
            p = new Point(margin, (int)((canvasHeight-textBounds.getHeight()) / 2 - textBounds.getY()));
        }
        else if (alignment == SwingConstants.EAST) {
            p = new Point((int)(canvasWidth - textBounds.getWidth() - margin), (int)((canvasHeight-textBounds.getHeight()) / 2 - textBounds.getY()));
        }       
        // Moves and returns the inherited bounds object itself rather than a new one.
        bounds.setLocation(p);
        return bounds;
    }
    
    @Override
    public void paint(GL2 gl2, int canvasWidth, int canvasHeight) {
        // Has to come before any use of textRenderer, because the first paint is what creates it.
        _checkTextRenderer(canvasWidth, canvasHeight);
        
        textRenderer.beginRendering(canvasWidth, canvasHeight);
        textRenderer.setColor(getForeground());
        Rectangle r = getBounds(canvasWidth, canvasHeight);
        // Converts the top-down y from getBounds into GL's bottom-up coordinates by subtracting
        // from canvasHeight.
        textRenderer.draw(getText(), (int)r.getX(), (int)(canvasHeight-r.getY()-getHeight()));
        textRenderer.endRendering();        
    }

    private void _checkTextRenderer(int canvasWidth, int canvasHeight) {
        if (textRenderer == null 
                || currentCanvasWidth != canvasWidth || currentCanvasHeight != canvasHeight ) {
            Font font = currentFont;
            currentCanvasWidth = canvasWidth;
            currentCanvasHeight = canvasHeight;
            
            // get system font preference if no specific font set
            if (font == null) {
                font = SystemPreferences.getInstance().getLivetextFont();
            }
            
            // scale the font size to the larger canvas dimension, treating 72 as the 
            // reference point size
            float size = font.getSize() * Math.max(canvasWidth, canvasHeight) / 72 / 4;
            textRenderer = new UMultilineTextRenderer(font.deriveFont(size), true, false);
            // The measured bounds depend on the font size, so they are recomputed for the new
            // renderer.
            _calcTextBounds();
        }
    }
    
    public void setFont(Font font) {
        // Only stored; it is used the next time the renderer is rebuilt, which happens when it is
        // null or the canvas size changes.
        currentFont = font;
    }
    
    public int getCurrentCanvasWidth() {
        return currentCanvasWidth;
    }
}
