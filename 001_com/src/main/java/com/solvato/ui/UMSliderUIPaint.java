/*
 * Slider UI that paints its own track images instead of loading them. Each image gets a vertical
 * centre bar and a zero line at the value-0 position. Alternating long white and short grey scale
 * lines spread outward from that line every 5 pixels. The hovered variant also gets a band of the
 * fill colour behind the bar, and the focus-state hook does nothing.
 */
package com.solvato.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;

import javax.swing.JSlider;

public class UMSliderUIPaint extends UMSliderUI {

    public UMSliderUIPaint( JSlider slider ) {
        super( slider );
    }

    @Override
    public void renderPaintImage(boolean focused) {
        int w = 1;
        int h = 1;
        Graphics2D g2;
        if (focused) {
            g2 = (Graphics2D)trackOverImage.getGraphics();
            w = trackOverImage.getWidth(null);
            h = trackOverImage.getHeight(null);
        } else {
            g2 = (Graphics2D)trackImage.getGraphics();
            w = trackImage.getWidth(null);
            h = trackImage.getHeight(null);
        }
        BasicStroke stroke;
        g2.addRenderingHints(renderingHints);
        g2.setBackground(backgroundColor);
        
        // Half the thumb height keeps the bar's ends where the thumb centre can reach; thumbImage
        // must be set before rendering.
        int offsetY = thumbImage.getHeight(null)/2;
        
        g2.setColor(fillColor);
        if (focused) {
            // A 7-pixel band centred on the bar, from w/2-3 to w/2+3.
            g2.fillRect(w/2-3,offsetY,7,h-offsetY*2);            
        }
        
        stroke = new BasicStroke(2,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND);
        g2.setStroke(stroke);
        g2.setColor(Color.white);
        // The zero line sits at the pixel for value 0 as computed from the current trackRect.
        int nullYCoord = yPositionForValue(0);
        g2.drawLine(0,nullYCoord,w,yPositionForValue(0));
        
        double yMinPosition = nullYCoord;
        double yMaxPosition = nullYCoord;
        int i = 1;
        stroke = new BasicStroke(1,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND);
        g2.setStroke(stroke);
        // Short lines are inset by a fifth of the width on each side; for example, a width of 50
        // gives lines from 10 to 40.
        int factor = w/5;
        
        // scale lines every 5 pixels, alternating long and short, outward from the zero line
        for(; (yMinPosition > (0.0+thumbBounds.getHeight()/2.0+1.0)) || (yMaxPosition < (h-thumbBounds.getHeight()/2.0+1.0)); i++) {
            // Odd steps draw full-width white lines and even steps draw short grey ones. Step 1
            // redraws the zero line itself. The loop runs while either edge is still short of its
            // end margin.
            if (i%2==0) {
                g2.setColor(Color.gray.brighter());
                g2.drawLine(factor,(int)yMinPosition,w-factor,(int)yMinPosition);
                g2.drawLine(factor,(int)yMaxPosition,w-factor,(int)yMaxPosition);
            } else {
                g2.setColor(Color.white);
                g2.drawLine(0,(int)yMinPosition,w,(int)yMinPosition);
                g2.drawLine(0,(int)yMaxPosition,w,(int)yMaxPosition);
            }
            yMinPosition-=5;
            yMaxPosition+=5;
        }

        stroke = new BasicStroke(4,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND);
        g2.setStroke(stroke);
        g2.setColor(Color.black);
        // A 4-pixel black bar with a 1-pixel grey line drawn over it gives the bar a dark outline.
        g2.drawLine(w/2,offsetY,w/2,h-offsetY );
        
        stroke = new BasicStroke(1,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND);
        
        g2.setStroke(stroke);
        g2.setColor(Color.gray);
        g2.drawLine(w/2,offsetY,w/2,h-offsetY );
    }

    @Override
    public void updatePaintState(boolean isFocused) {
    
    }
}
