/*
 * Paints a Metal-based slider from classpath images under resourcePath: a track image drawn at the
 * graphics origin, an image thumb for vertical sliders, and tick marks that start left of the tick
 * area. Both images are loaded again on every thumb and track paint. Focus changes only trigger a
 * repaint of the slider.
 */
package com.solvato.widgets.ui;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.ImageIcon;
import javax.swing.JSlider;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.MetalSliderUI;

/**
 * Image based slider UI for channel sliders
 */
public class ChannelSlider_UI extends MetalSliderUI {
    
    public class FocusHandler implements FocusListener {
        /**
         * owner is the enclosing UI; its slider field is read when the event arrives, not when the
         * handler is created.
         */
        private ChannelSlider_UI owner;

        public FocusHandler() {
            this.owner = ChannelSlider_UI.this;
        }

        @Override
        public void focusGained(FocusEvent e) {
            owner.slider.repaint();
        }

        @Override
        public void focusLost(FocusEvent e) {
            owner.slider.repaint();
        }
    }

    // ---------------------------------------------------------------------
    // ---------------------------------------------------------------------
    private String resourcePath = "/res/pics/navi/";

    public ChannelSlider_UI() {
        // The slider field is still null here because no slider has been installed yet.
        this.focusListener = createFocusListener(this.slider);
        this.trackListener = createTrackListener(this.slider);
    }


    // ---------------------------------------------------------------------
    @Override
    protected FocusListener createFocusListener(JSlider slider) {
        return new FocusHandler();
    }


    // ---------------------------------------------------------------------
    @Override
    protected int getTrackWidth() {
        // Track thickness is 0.4375 of the thumb's cross size, truncated: a 16-pixel-high thumb on
        // a horizontal slider gives 7.
        if (slider.getOrientation() == JSlider.HORIZONTAL)
            return (int) (0.4375 * thumbRect.height);
        else
            return (int) (0.4375 * thumbRect.width);
    }


    // ---------------------------------------------------------------------
    @Override
    protected void paintMajorTickForVertSlider(Graphics g, Rectangle tickBounds, int y) {
        g.setColor(this.slider.isEnabled() ? this.slider.getForeground() : MetalLookAndFeel.getControlShadow());
        // Major ticks run from x = -20 to tickLength, 30 pixels when tickLength is 10; minor ticks
        // below run from -10 to half of tickLength.
        g.drawLine(-20, y, tickLength, y);
    }


    // ---------------------------------------------------------------------
    @Override
    protected void paintMinorTickForVertSlider(Graphics g, Rectangle tickBounds, int y) {
        g.setColor(this.slider.isEnabled() ? this.slider.getForeground() : MetalLookAndFeel.getControlShadow());

        g.drawLine(-10, y, tickLength / 2, y);
    }


    // ---------------------------------------------------------------------
    @Override
    public void paintThumb(Graphics g) {
        Rectangle knobBounds = thumbRect;

        // For thumb from images
        ImageIcon thumbIcon = new ImageIcon(getClass().getResource(resourcePath + "slider2.gif"));
        int width = thumbIcon.getIconWidth();
        int height = thumbIcon.getIconHeight();
        // knobBounds is thumbRect itself, so the thumb is resized to this image in both
        // orientations, even though horizontal sliders paint horizThumbIcon.
        knobBounds.setSize(width, height);
        g.translate(knobBounds.x, knobBounds.y);

        if (slider.getOrientation() == JSlider.HORIZONTAL)
            horizThumbIcon.paintIcon(slider, g, 0, 0);
        else {
            thumbIcon.paintIcon(slider, g, 0, 0);
        }
        
        // Reset the Graphics2D translate which was done
        // so that the current thumb image could be painted.
        // This works for both vertical and horizontal
        // sliders
        g.translate(-knobBounds.x, -knobBounds.y);
        // Tick painting uses this length from now on.
        tickLength = 10;
    }


    // ---------------------------------------------------------------------
    @Override
    public void paintTrack(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;

        ImageIcon trackIcon = new ImageIcon(getClass().getResource(resourcePath + "bg.gif"));
        Image trackImage = trackIcon.getImage();
        // The image is drawn at its natural size, not scaled to the track; ImageIcon has already
        // waited for it to load, so a null observer is enough.
        g.drawImage(trackImage, 0, 0, null);
    }
}
