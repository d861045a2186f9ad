/*
 * Maps a double value to the y pixel on a vertical slider track for a JSliderXDouble. With the
 * track at y 10 and 100 px high, minimum 0 and maximum 50, each value unit is 2 px, so value 20
 * lands at 10 + round(2 × 30) = 70, or at 50 when drawn inverted.
 */
package com.solvato.widgets.ui;

import com.bley.javax.swing.JSliderXDouble;

import javax.swing.plaf.basic.BasicSliderUI;

public class BasicSliderDoubleUI extends BasicSliderUI {

   protected JSliderXDouble doubleSlider;

   public BasicSliderDoubleUI(JSliderXDouble slider) {
      super(slider);
      this.doubleSlider = slider;
   }

   protected int valueToYPosition(double value) {

      int min = doubleSlider.getMinimum();
      int max = slider.getMaximum();
      int trackLength = trackRect.height;

      double valueRange = (double) max - min;
      double pixelsPerValue = trackLength / valueRange;
      int trackTop = trackRect.y;
      int trackBottom = trackRect.y + (trackRect.height - 1);
      int yPosition;

      if (!drawInverted()) {
         yPosition = trackTop;
         yPosition += Math.round(pixelsPerValue * (max - value));
      } else {
         yPosition = trackTop;
         yPosition += Math.round(pixelsPerValue * (value - min));
      }

      // corrections if we're out of bounds
      yPosition = Math.max((int) (trackTop - thumbRect.getHeight() / 2), yPosition);
      // The result is clamped to half a thumb above the top and above the bottom: with a 10 px
      // thumb, between 5 and 104.
      yPosition = Math.min((int) (trackBottom - thumbRect.getHeight() / 2), yPosition);

      return yPosition;
   }
}
