/*
 * Draws a slider track as a scale around the value zero. It draws a white line at the y position
 * of zero, then tick lines every 5 pixels above and below it, alternating between full-width and
 * inset lines. A vertical rail runs down the middle. renderTrackImage draws into the focus or the
 * normal track image held by the superclass, and renderThumbImage leaves the thumb empty.
 */
package com.solvato.widgets.ui;

import com.solvato.main.view.skinning.UMUIManager;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;

import javax.swing.JSlider;

/**
 * Slider UI that paints a scale around the zero line.
 *
 */
public class UMSliderUIPaint2 extends UMSliderUI {

    public UMSliderUIPaint2(JSlider slider) {
        super(slider);
    }

    @Override
    public void renderTrackImage(boolean on) {
        int w = 1;
        int h = 1;
        Graphics2D g2d;
        if (on) {
            g2d = (Graphics2D) trackFocusImage.getGraphics();
            w = trackFocusImage.getWidth(null);
            h = trackFocusImage.getHeight(null);
        } else {
            g2d = (Graphics2D) trackImage.getGraphics();
            w = trackImage.getWidth(null);
            h = trackImage.getHeight(null);
        }
        g2d.addRenderingHints(renderingHints);

        g2d.setBackground(background);
        // Half the thumb height is the vertical inset for the rail and the focus band, so both end
        // where the thumb's center can reach; thumbImage must therefore be set even though
        // renderThumbImage draws nothing into it.
        int half = thumbImage.getHeight(null) / 2;
        g2d.setColor(lineColor);
        if (on) {
            // The focus image alone gets a 7-pixel band centered on the middle, from w/2-3 to
            // w/2+3.
            g2d.fillRect((w / 2) - 3, half, 7, h - (half * 2));
        }

        // Linie in der Mitte malen (Null-Stand!)
        BasicStroke pen = new BasicStroke(2, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
        g2d.setStroke(pen);
        g2d.setColor(Color.white);
        // yPositionForValue maps the slider value 0 to its pixel row, so the scale is centered on
        // zero rather than on the track's middle.
        int iHalf = this.yPositionForValue(0);
        g2d.drawLine(0, iHalf, w, this.yPositionForValue(0));
        int iPos = iHalf;
        int i2Pos = iHalf;
        int i = 1;
        // Skala nach oben und unten, abwechselnd kurze und lange Linien
        pen = new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
        g2d.setStroke(pen);

        // The inset for short ticks; for w=30, marg is 6 and short lines span x 6 to 24.
        int marg = w / 5;

        // Keeps going while either cursor is still inside the band that stops half a thumb from
        // each edge; with h=200 and a thumb height of 20, the upper cursor stops at 11 or less and
        // the lower one at 191 or more.
        while (iPos > ((0.0) + (thumbBounds.getHeight() / 2.0) + 1.0) || i2Pos < ((h) - (thumbBounds.getHeight() / 2.0) + 1.0)) {
            // Odd passes, starting with i=1 on the zero row itself, draw full-width lines in the
            // scale color; even passes draw shorter, lighter gray lines inset by marg.
            if (i % 2 == 0) {
                g2d.setColor(Color.gray.brighter());
                g2d.drawLine(marg, iPos, w - marg, iPos);
                g2d.drawLine(marg, i2Pos, w - marg, i2Pos);

                iPos -= 5;
                i2Pos += 5;
            } else {
                g2d.setColor(UMUIManager.sliderScaleColor);
                g2d.drawLine(0, iPos, w, iPos);
                g2d.drawLine(0, i2Pos, w, i2Pos);

                iPos -= 5;
                i2Pos += 5;
            }
            i++;
        }


        // Mittlere Schiene
        pen = new BasicStroke(4.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
        g2d.setStroke(pen);
        g2d.setColor(Color.black);
        // The 4-pixel black stroke goes first and the 1-pixel gray stroke is drawn over it, giving
        // a dark rail with a thin gray core; reversing the order would hide the gray line.
        g2d.drawLine(w / 2, half, w / 2, h - half);
        pen = new BasicStroke(1.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
        g2d.setStroke(pen);
        g2d.setColor(Color.gray);
        g2d.drawLine(w / 2, half, w / 2, h - half);
    }

    @Override
    public void renderThumbImage(boolean on) {
        // Kein Thumb
    }
}
