package com.solvato.widgets.video.glutils;

import com.jogamp.opengl.GLException;
import com.jogamp.opengl.util.awt.TextRenderer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;

/**
 * A class to render multiline text, supports newline characters \n and calculates 
 * the bounds for the complete string
 */
public class UMultilineTextRenderer extends TextRenderer {
    private static final int CACHE_CAPACITY = 16;

    private int horizontalAlignment = 2;
    /**
     * Vertical step between the baselines of consecutive lines. The shorter constructors use the
     * font size.
     */
    private int lineHeight;
    private HashMap<String, Rectangle> boundsCache = new HashMap<>(CACHE_CAPACITY);
    private String currentText ;
    private Rectangle2D currentBounds;
    private Color currentColor;
    
    public UMultilineTextRenderer(Font font) {
        this(font, 2, font.getSize(), false, false);
    }
    
    public UMultilineTextRenderer(Font font, boolean antialiased, boolean useFractionalMetrics) {
        this(font, 2, font.getSize(), antialiased, useFractionalMetrics);
    }

    public UMultilineTextRenderer(Font font, int horizontalAlignment, int lineHeight, 
                                  boolean antialiased, boolean useFractionalMetrics) {
        super(font, antialiased, useFractionalMetrics);
        this.horizontalAlignment = horizontalAlignment;
        this.lineHeight = lineHeight;
    }

    @Override
    public Rectangle2D getBounds(String text) {
        return getBounds(text, false);
    }
    
    /**
     * minX starts at 0, so it is never positive. The width covers the widest line, or only the
     * last line when focusLastLine is set. The height spans from the first line's top to the last
     * line's bottom plus (lines-1)*lineHeight. With two lines, lineHeight 20, minY -15 and maxY 5,
     * this gives minY -15, maxY 25 and height 40.
     */
    public Rectangle2D getBounds(String text, boolean focusLastLine) {
        Rectangle bounds = focusLastLine ? null : boundsCache.get(text);
        if(bounds != null)
            return bounds;

        int minX = 0;
        int maxX = 0;
        int minY = 0;
        int maxY = 0;
        // Null or empty text yields an empty rectangle at 0,0, which is cached too.
        if(text != null && text.length() > 0) {
            int pos0 = -1;
            int baseline = 0;
            int pos;
            do {
                // pos0 starts at -1 so the first pass begins at 0. Later passes begin one past the
                // newline.
                pos0 = pos0 + 1;
                pos = text.indexOf('\n', pos0);
                Rectangle2D rect = super.getBounds(text.substring(pos0, pos<0 ? text.length() : pos));
                minX = Math.min(minX, (int)rect.getMinX());
                if (focusLastLine)
                    maxX = (int)rect.getMaxX();
                else 
                    maxX = Math.max(maxX, (int)rect.getMaxX());
                if(pos0 == 0) {
                    minY = (int)rect.getMinY();
                }
                maxY = baseline + (int)rect.getMaxY();
                baseline += lineHeight; 
                pos0 = pos;
            } while(pos >= 0);
        }
        bounds = new Rectangle(minX, minY, maxX - minX, maxY - minY);
        // Protect from memory leak
        if(boundsCache.size() >= CACHE_CAPACITY)
            boundsCache.clear();
        if(!focusLastLine)
            boundsCache.put(text, bounds);
        return bounds;
    }
    
    @Override
    public void draw3D(String text, float x, float y, float z, float scaleFactor) {
        if(text!= null && text.length() > 0) {
            int pos0 = 0;
            int pos;
            while( (pos = text.indexOf('\n', pos0)) >= 0 ) {
                super.draw3D(text.substring(pos0, pos), x, y, z, scaleFactor);
                pos0 = pos + 1;
                // Each following line is placed lineHeight lower, because y grows upward here.
                y -= lineHeight;
            }
            super.draw3D(text.substring(pos0), x, y, z, scaleFactor);
     
            // Remembered for getCurrentBounds. Null or empty text keeps the previous value.
            currentText = text;
            currentBounds = null;
        }
    }
    
    /**
     * cuts a string to fit the space size in pixel and adds ... to indicate that the text is cut
     * @param string
     * @param maxSizeX
     * @return 
     */
    public String calculatePointedString(String string, float maxSizeX) {
        //get the width of the string
        float width = (float)getBounds(string).getWidth();
        //check if the string is longer than the maximum x size
        if (getBounds(string).getWidth() < maxSizeX) {
            return string;
        } else {
            
            //creating a temporary copy of the string to add the .... at the end
            String copyString = string.substring(0, Math.max(0, string.length()-4));
            copyString += "...";
            
            //loop to check while the sizeX of the copyString is smaller than the
            //maxSizeX the chars of the copyString get removed
            while( copyString.length() > 5 && getBounds(copyString).getWidth() > maxSizeX) {
                // Removing 4 characters and appending "..." shortens the text by one visible
                // character per pass. For example, "Hello World" becomes "Hello W...", then "Hello
                // ...". The loop stops when the text fits or is 5 characters long.
                copyString = copyString.substring(0, copyString.length()-4);
                copyString += "...";
            }
    
            return copyString;
        }
    }    
    
    @Override
    public void setColor(Color color) throws GLException {
        // Kept so getColor can return the last colour set.
        currentColor = color;
        super.setColor(color);
    }
    
    public Color getColor() {
        return currentColor;
    }
    
    public Rectangle2D getCurrentBounds() {
        // Computed lazily and recomputed while null or empty. A non-empty result is kept until new
        // text is drawn.
        if (currentBounds == null) 
            currentBounds = getBounds(currentText);
        if (currentBounds.isEmpty())
            currentBounds = getBounds(currentText);
        return currentBounds;
    }
    
    public double getWidth() {
       return getCurrentBounds().getWidth();
    }
  
    public double getHeight() {
       return getCurrentBounds().getHeight();
    } 

}
