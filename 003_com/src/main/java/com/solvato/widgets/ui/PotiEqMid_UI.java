package com.solvato.widgets.ui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.plaf.metal.MetalSliderUI;

/**
 * Rotary EQ knob that paints poti1.gif as the slider thumb, with a text label over it.
 */
public class PotiEqMid_UI extends MetalSliderUI{
    private double rotation;
    private double scale = 1;
    private String resourcePath = "/res/pics/navi/";

    public PotiEqMid_UI() {
        // getResource returns null when the folder is absent, which throws here. Icons are read as
        // file paths built from this, so the folder must resolve to a directory on disk.
        resourcePath = this.getClass().getResource(resourcePath).getFile();
        this.trackListener = createTrackListener(slider);
    }


    /**
     * @see javax.swing.plaf.basic.BasicSliderUI#getMinimumHorizontalSize()
     */
    @Override
    public Dimension getMinimumHorizontalSize()
    {
        // These sizes come from the thumb icons, which paintThumb replaces. Before the first paint
        // they are the icons MetalSliderUI installed.
        return new Dimension(this.vertThumbIcon.getIconWidth(), this.vertThumbIcon.getIconHeight());
    }

    /**
     * @see javax.swing.plaf.basic.BasicSliderUI#getMinimumVerticalSize()
     */
    @Override
    public Dimension getMinimumVerticalSize()
    {
        return new Dimension(this.horizThumbIcon.getIconWidth(), this.horizThumbIcon.getIconHeight());
    }


    @Override
    public Dimension getPreferredSize(JComponent c) {
        return new Dimension(this.horizThumbIcon.getIconWidth(), this.horizThumbIcon.getIconHeight());
    }
    
    @Override
    public void paintThumb(Graphics g) {
        
        Graphics2D g2 = (Graphics2D)g;
        Rectangle knobBounds = this.thumbRect;
        // Both orientations get the same image, reloaded on every paint.
        this.horizThumbIcon = this.vertThumbIcon = new  ImageIcon(resourcePath + "poti1.gif");
        
        int w = vertThumbIcon.getIconWidth();
        int h = vertThumbIcon.getIconHeight();

        // Rotates about the icon center. rotation is never assigned in this class, so it stays 0.
        g2.rotate(this.rotation, w/2, h/2);
        
        // thumbRect is resized to the icon so hit-testing matches what is drawn.
        knobBounds.setSize(w, h);
        
        if (slider.getOrientation()==JSlider.HORIZONTAL) {
            horizThumbIcon.paintIcon(slider, g, 0, 0);
        } else {
            vertThumbIcon.paintIcon(slider, g, 0, 0);
        }
        
        g2.drawString("Sam",5,50);
        
        this.tickLength = 10;
    }
    
    

}
