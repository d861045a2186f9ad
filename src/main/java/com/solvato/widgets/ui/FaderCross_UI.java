/*
 * Paints a Metal-based cross-fader slider from classpath images: a texture drawn at the graphics
 * origin as the track and a volume image as the thumb. Tick marks start left of the tick area. The
 * texture is loaded once in the constructor, and the thumb image on every thumb paint.
 */
package com.solvato.widgets.ui;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;

import javax.swing.ImageIcon;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.MetalSliderUI;

/**
 * Cross fader slider UI
 */
public class FaderCross_UI extends MetalSliderUI {
    // ---------------------------------------------------------------------
    // ---------------------------------------------------------------------
    private String resourcePath = "/res/pics/widgets/dualsoundplayer/";
    private Image  textureImage;

    public FaderCross_UI() {
        super();
        // Load track texture
        final ImageIcon textureIcon = new ImageIcon(getClass().getResource(this.resourcePath + "f_texture1.gif"));
        // ImageIcon waits for loading to finish, so the texture is complete before the first
        // paint.
        this.textureImage = textureIcon.getImage();
    }


    // ---------------------------------------------------------------------
    @Override
    protected void paintMajorTickForVertSlider(Graphics g, Rectangle tickBounds, int y) {
        g.setColor(this.slider.isEnabled() ? this.slider.getForeground() : MetalLookAndFeel.getControlShadow());
        // Major ticks span x = -20 to tickLength; minor ticks below span -10 to tickLength / 2.
        g.drawLine(-20, y, this.tickLength, y);
    }


    // ---------------------------------------------------------------------
    @Override
    protected void paintMinorTickForVertSlider(Graphics g, Rectangle tickBounds, int y) {
        g.setColor(this.slider.isEnabled() ? this.slider.getForeground() : MetalLookAndFeel.getControlShadow());

        g.drawLine(-10, y, this.tickLength / 2, y);
    }


    // ---------------------------------------------------------------------
    @Override
    public void paintThumb(Graphics g) {
        final Rectangle knobBounds = this.thumbRect;
        final int width;
        final int height;

        // For thumb from images
        final ImageIcon thumbIcon = new ImageIcon(getClass().getResource(this.resourcePath + "f_volume.gif"));

        width = thumbIcon.getIconWidth();
        height = thumbIcon.getIconHeight();
        // This resizes thumbRect itself to the image size, and the translation places the image 4
        // pixels above the thumb's y position.
        knobBounds.setSize(width, height);
        g.translate(knobBounds.x, knobBounds.y - 4);

        thumbIcon.paintIcon(this.slider, g, 0, 0);
    }


    // ---------------------------------------------------------------------
    @Override
    public void paintTrack(Graphics g) {
        final Graphics2D g2 = (Graphics2D) g;
        
        // The texture is drawn at its natural size from the origin of g, without scaling.
        g.drawImage(this.textureImage,
                0, 0,
                null);
    }
}
