/*
 * Paints the slider track into one of two track images, the focused or the unfocused one, chosen
 * by the flag. It fills a focus bar when focused, draws a bold line at the value-zero position,
 * then tick lines stepping outward from it, and last a black centre stick with a thin grey core.
 * The images, thumb image, thumb bounds and hints are fields of UMSliderUI. Thumb image generation
 * does nothing here.
 */
package com.solvato.widgets.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;

import javax.swing.JSlider;

public class UMSliderUIPaint extends UMSliderUI {

	public UMSliderUIPaint(JSlider slider) {
		super(slider);
	}
	
	@Override
	public void generateBackgroundImage(boolean focus) {
        Graphics2D g2;
        
        int width;
        int height;
        if(focus){
        	g2 = (Graphics2D) pitchTrackFocus.getGraphics();
        	width = pitchTrackFocus.getWidth(null);
        	height = pitchTrackFocus.getHeight(null);
        }else{
        	g2 = (Graphics2D) pitchTrack.getGraphics();
        	width = pitchTrack.getWidth(null);
        	height = pitchTrack.getHeight(null);
        }

        g2.addRenderingHints(hints);
        g2.setBackground(backgroundColor);

        // Half the thumb height is the top and bottom inset for the focus bar and the centre
        // stick.
        int offsetY = pitchThumb.getHeight(null) / 2;

        g2.setColor(focusColor);

        // The bar is 7 px wide, from width/2-3 to width/2+3, and spans height-2*offsetY, so it
        // stops offsetY above the bottom.
        if(focus) g2.fillRect(width/2-3, offsetY, 7, height-(offsetY<<1));
        
        BasicStroke pen = new BasicStroke(2, BasicStroke.JOIN_ROUND, BasicStroke.CAP_ROUND);
        g2.setStroke(pen);
        g2.setColor(Color.white);
        int nullYCoord = yPositionForValue(0);
        g2.drawLine(0, nullYCoord, width, yPositionForValue(0));

        // The integer division runs before widening, so a width of 53 gives a cut of 10.0 and
        // short ticks from x 10 to 43.
        double cut = width / 5; // 1/5 from right and left are blank.

        // from the zero line outwards
        int y1 = nullYCoord; // go upwards
        int y2 = nullYCoord; // go downwards

        int i = 1;

        g2.setStroke(new BasicStroke(1, BasicStroke.JOIN_ROUND,
                                     BasicStroke.CAP_ROUND));
        while ((y1 > 0 + (thumbBounds.getHeight() / 2) + 1) ||
               (y2 < height - (thumbBounds.getHeight()/2) + 1)) { // exit when both lines are out of bounds
            if (i % 2 == 0) {
                g2.setColor(Color.gray.brighter());
                g2.drawLine((int) cut, y1, (int) (width - cut), y1);
                g2.drawLine((int) cut, y2, (int) (width - cut), y2);

                y1 -= 5;
                y2 += 5;
            } else {
                g2.setColor(Color.white);
                g2.drawLine(0, y1, width, y1);
                g2.drawLine(0, y2, width, y2);

                y1 -= 5;
                y2 += 5;
            }
            i++;
        }

        // draw the stick in the middle
        g2.setStroke(new BasicStroke(4, BasicStroke.JOIN_ROUND,
                                     BasicStroke.CAP_ROUND));
        g2.setColor(Color.black);
        // Ends at height-offsetY, which mirrors the top inset.
        g2.drawLine(width / 2, offsetY, width / 2,
                    (height-(offsetY<<1))+ offsetY - 0);


        g2.setStroke(new BasicStroke(1, BasicStroke.JOIN_ROUND,
                                     BasicStroke.CAP_ROUND));
        g2.setColor(Color.gray);
        g2.drawLine(width / 2, offsetY, width / 2,
                    (height-(offsetY<<1)) + offsetY - 0);
	}
	
	@Override
	public void generateThumbImage(boolean focus) {
	}
}
