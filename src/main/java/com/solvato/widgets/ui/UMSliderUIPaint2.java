/*
 * Paints the slider track like UMSliderUIPaint, but the full-width tick lines use the skin's
 * accent colour from UMUIManager instead of white. The flag picks the focused or unfocused track
 * image. The method fills a focus bar when focused, draws the zero line from yPositionForValue(0),
 * adds ticks 5 px apart going up and down from it, and overlays a centre stick. Thumb image
 * generation does nothing.
 */
package com.solvato.widgets.ui;

import com.solvato.main.view.skinning.UMUIManager;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;

import javax.swing.JSlider;

public class UMSliderUIPaint2 extends UMSliderUI {

	public UMSliderUIPaint2(JSlider slider) {
		super(slider);
	}
	
	@Override
	public void generateThumbImage(boolean focus) {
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

        int offsetY = pitchThumb.getHeight(null) / 2;

        g2.setColor(focusColor);

        // The bar is 7 px wide and centred on width/2. It is inset by half the thumb height at
        // both ends, since offsetY<<1 is 2*offsetY.
        if(focus) g2.fillRect(width/2-3, offsetY, 7, height-(offsetY<<1));
        
        BasicStroke pen = new BasicStroke(2, BasicStroke.JOIN_ROUND, BasicStroke.CAP_ROUND);
        g2.setStroke(pen);
        g2.setColor(Color.white);
        int nullYCoord = yPositionForValue(0);
        g2.drawLine(0, nullYCoord, width, yPositionForValue(0));

        // With width 100 the cut is 20, so the short grey ticks run from x 20 to 80.
        double cut = width / 5; // 1/5 from right and left are blank.

        // from the zero line outwards
        int y1 = nullYCoord; // go upwards
        int y2 = nullYCoord; // go downwards

        int i = 1;

        g2.setStroke(new BasicStroke(1, BasicStroke.JOIN_ROUND,
                                     BasicStroke.CAP_ROUND));
        // Both y values start on the zero line, so the first pass, which is odd, repaints it in
        // the accent colour. The loop ends only after the upward line and the downward line have
        // both left the thumb-height margins.
        while ((y1 > 0 + (thumbBounds.getHeight() / 2) + 1) ||
               (y2 < height - (thumbBounds.getHeight()/2) + 1)) { // exit when both lines are out of bounds
            if (i % 2 == 0) {
                g2.setColor(Color.gray.brighter());
                g2.drawLine((int) cut, y1, (int) (width - cut), y1);
                g2.drawLine((int) cut, y2, (int) (width - cut), y2);

                y1 -= 5;
                y2 += 5;
            } else {
                // Odd passes draw full-width lines in this colour, and even passes draw the
                // shorter, brighter grey ticks.
                g2.setColor(UMUIManager.accentSteel);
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
        // The thick black stroke is painted first so the 1 px grey line drawn next stays visible
        // as its core. Both end at height-offsetY.
        g2.drawLine(width / 2, offsetY, width / 2,
                    (height-(offsetY<<1))+ offsetY - 0);


        g2.setStroke(new BasicStroke(1, BasicStroke.JOIN_ROUND,
                                     BasicStroke.CAP_ROUND));
        g2.setColor(Color.gray);
        g2.drawLine(width / 2, offsetY, width / 2,
                    (height-(offsetY<<1)) + offsetY - 0);
	}
}
