/*
 * Metal slider UI that swaps the standard thumb for the poti2.gif knob image, loaded from the
 * classpath when the UI is constructed. Minimum and preferred sizes all equal the image size, so
 * the slider is laid out exactly as large as the knob. paintThumb turns the graphics by the
 * rotation field around the image center, resizes the thumb rectangle to the image and draws the
 * icon at the component origin, not at the thumb rectangle's position.
 */
package com.solvato.widgets.ui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.plaf.metal.MetalSliderUI;

public class PotiEqHigh_UI extends MetalSliderUI{
    /**
     * Radians passed to rotate in paintThumb; not assigned in this class, so it keeps its default
     * of 0.
     */
    private double rotation;
    private double scale = 1;
    private String resourcePath = "/res/pics/navi/";
    private ImageIcon knobIcon;

    public PotiEqHigh_UI() {
        // getResource returns null when the knob image is absent, which throws here.
        knobIcon = new ImageIcon(this.getClass().getResource(resourcePath + "poti2.gif"));
        this.trackListener = createTrackListener(slider);
    }


    /**
     * @see javax.swing.plaf.basic.BasicSliderUI#getMinimumHorizontalSize()
     */
    @Override
    public Dimension getMinimumHorizontalSize()
    {
        // These sizes come from the knob image.
        return new Dimension(knobIcon.getIconWidth(), knobIcon.getIconHeight());
    }

    /**
     * @see javax.swing.plaf.basic.BasicSliderUI#getMinimumVerticalSize()
     */
    @Override
    public Dimension getMinimumVerticalSize()
    {
        return new Dimension(knobIcon.getIconWidth(), knobIcon.getIconHeight());
    }


    @Override
    public Dimension getPreferredSize(JComponent c) {
        // The component argument is ignored; every slider using this UI gets the image size.
        return new Dimension(knobIcon.getIconWidth(), knobIcon.getIconHeight());
    }
    
    @Override
    public void paintThumb(Graphics g) {
        
        Graphics2D g2 = (Graphics2D)g;
        // Same object as thumbRect, so setSize below changes the rectangle the base UI uses for
        // hit tests and repaints.
        Rectangle knobBounds = this.thumbRect;
        // Both orientations get the same image.
        int w = knobIcon.getIconWidth();
        int h = knobIcon.getIconHeight();

        // The pivot is the image center in integer pixels, for example (20, 20) for a 40 x 40
        // icon.
        g2.rotate(this.rotation, w/2, h/2);
        
        knobBounds.setSize(w, h);
        
        if (slider.getOrientation()==JSlider.HORIZONTAL) {
            knobIcon.paintIcon(slider, g, 0, 0);
        } else {
            knobIcon.paintIcon(slider, g, 0, 0);
        }
        
        g2.drawString("Sam",5,50);
        
        // Set on every thumb paint; the base UI uses it when laying out ticks.
        this.tickLength = 10;
    }
}
