package com.solvato.widgets.ui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.plaf.metal.MetalSliderUI;

public class PotiEqMid_UI extends MetalSliderUI {

	double startX;
	double startY;
	private double rotationAngle;
	private double scale = 1.0;
	private int thumbWidth;
	private int thumbHeight;
	private String resourcePath = "/res/pics/navi/";
	private ImageIcon knobIcon;
	
	public PotiEqMid_UI() {
		// Throws a NullPointerException if the knob image is not on the classpath. slider is still
		// null at this point.
		knobIcon = new ImageIcon(getClass().getResource(this.resourcePath + "poti1.gif"));
		trackListener = createTrackListener(slider);
	}
	/**
	 * These sizes come from the knob image poti1.gif.
	 */
	@Override
   public Dimension getMinimumHorizontalSize() {
       return new Dimension(knobIcon.getIconWidth(), knobIcon.getIconHeight());
	 }
	@Override
   public Dimension getMinimumVerticalSize() {
       return new Dimension(knobIcon.getIconWidth(), knobIcon.getIconHeight());
   }
	
	@Override
	 public Dimension getPreferredSize(JComponent c) {
       return new Dimension(knobIcon.getIconWidth(), knobIcon.getIconHeight());
	 }
	@Override
	 public void paintThumb(Graphics g)
   {
       Graphics2D g2 = (Graphics2D)g;	
		Rectangle knobBounds = thumbRect;
		// The knob image is loaded once, and both orientations share it.
       int w = knobIcon.getIconWidth();
       int h = knobIcon.getIconHeight();
       // Rotates around the image centre using integer halves, e.g. a 31x31 image turns around
       // (15,15).
       g2.rotate((double)rotationAngle, w/2, h/2);
       knobBounds.setSize(w,h);
       if (slider.getOrientation() == JSlider.HORIZONTAL)
           knobIcon.paintIcon(slider, g, 0, 0);
       else
           knobIcon.paintIcon(slider, g, 0, 0);

       g2.drawString("Nelo", 5, 50);
       tickLength=10;
   }
}
