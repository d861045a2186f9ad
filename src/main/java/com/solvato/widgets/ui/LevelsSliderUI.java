package com.solvato.widgets.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;

import javax.swing.JSlider;

/**
 * Slider UI that renders a level scale onto the track images.
 */
public final class LevelsSliderUI extends ImageSliderUI {

    /**
     * Creates the BasicSliderUI and initialize the instance vars
     */
    public LevelsSliderUI(JSlider slider) {
        super(slider);
    }

    @Override
    public final void renderTrack(boolean createFocusTrack) {
        // cast the graphics object
        int w;
        int h;
        Graphics2D g2;

        if (createFocusTrack) {
            // Draws directly into the track image, or its focus variant, so the scale becomes part
            // of that image.
            g2 = (Graphics2D) trackFocusImage.getGraphics();
            w = trackFocusImage.getWidth(null);
            h = trackFocusImage.getHeight(null);
        }
        else {
            g2 = (Graphics2D) trackImage.getGraphics();
            w = trackImage.getWidth(null);
            h = trackImage.getHeight(null);
        }

        // set antialiasing etc.
        g2.addRenderingHints(renderingHints);
        g2.setBackground(backgroundColor);

        // get the halve height of the thumb
        int yDist = thumbImage.getHeight(null) / 2;

        // paint the focus track itself
        g2.setColor(focusColor);
        if (createFocusTrack) {
            // A 7 px wide bar centred on the track: w 50 gives x 22 to 28. It is inset by half the
            // thumb height so it spans only the thumb centre's travel.
            g2.fillRect(w / 2 - 3, yDist, 7, h - 2 * yDist);
        }

        int y = yPositionForValue(0);

        // draw the 0 line
        g2.setStroke(new BasicStroke(2, BasicStroke.JOIN_ROUND, BasicStroke.JOIN_ROUND));
        g2.setColor(Color.white);
        g2.drawLine(0, y, w, y);

        // compute the first offsets for drawing
        int yPos = y;
        int yNeg = y;
        int amount = 1;

        // set the strike for draw the halve lines
        g2.setStroke(new BasicStroke(1, BasicStroke.JOIN_ROUND, BasicStroke.JOIN_ROUND));

        // draw the halve lines
        while ((yPos > 0 + thumbSize.getHeight() / 2.0 + 1) || (yNeg < h - thumbSize.getHeight() / 2.0 + 1)) {
            int x = w / 5;
            if (amount % 2 == 0) {
                g2.setColor(Color.gray.brighter());
                g2.drawLine(x, yPos, w - x, yPos); // draw positive line half add
                g2.drawLine(x, yNeg, w - x, yNeg); // draw negative half line half add
            }
            else {
                g2.setColor(Color.white);
                g2.drawLine(0, yPos, w, yPos); // draw positive gain line own
                g2.drawLine(0, yNeg, w, yNeg); // draw negative gain line own
            }

            // increase/derecese offsets
            yPos -= 5;
            yNeg += 5;

            amount++;
        }

        // paint the line
        g2.setStroke(new BasicStroke(4, BasicStroke.JOIN_ROUND, BasicStroke.JOIN_ROUND));
        g2.setColor(Color.black);
        g2.drawLine(w / 2, yDist, w / 2, h - yDist);

        g2.setStroke(new BasicStroke(1, BasicStroke.JOIN_ROUND, BasicStroke.JOIN_ROUND));
        g2.setColor(Color.gray);
        g2.drawLine(w / 2, yDist, w / 2, h - yDist);
    }

}
