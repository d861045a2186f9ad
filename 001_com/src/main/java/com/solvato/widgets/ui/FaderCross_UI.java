/*
 * Metal slider delegate for a crossfader that draws a textured track and an image thumb from a
 * fixed resource folder. The track texture is loaded once in the constructor, while the thumb
 * image is loaded on each paint. Tick marks extend to the left of the tick area, with minor ticks
 * half the length of major ticks. The thumb rectangle is resized to the thumb image so layout and
 * hit testing match what is drawn.
 */
package com.solvato.widgets.ui;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;

import javax.swing.ImageIcon;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.MetalSliderUI;

//class for DUALPLAYER fader
public class FaderCross_UI extends MetalSliderUI
{

    private String imagePath = "/res/pics/widgets/dualsoundplayer/";
    /**
     * Cached track texture; resolved once, so replacing f_texture1.gif at run time has no effect
     * on an existing delegate.
     */
    private Image textureImage;

    public FaderCross_UI()
    {
        ImageIcon icon = new ImageIcon(this.getClass().getResource(imagePath + "f_texture1.gif"));
        textureImage = icon.getImage();
    }

    protected void paintMajorTickForVertSlider(Graphics g, Rectangle tickBounds,
            int y)
    {
        g.setColor(slider.isEnabled() ? slider.getForeground()
                : MetalLookAndFeel.getControlShadow());
        // Major ticks run from 20 pixels left of the origin to tickLength.
        g.drawLine(-20, y, tickLength, y);
    }

    protected void paintMinorTickForVertSlider(Graphics g, Rectangle tickBounds,
            int y)
    {
        g.setColor(slider.isEnabled() ? slider.getForeground()
                : MetalLookAndFeel.getControlShadow());
        // Minor ticks span -10 to tickLength/2; for example, with tickLength 10 they end at 5.
        g.drawLine(-10, y, tickLength / 2, y);
    }

    // knob !
    @Override
    public void paintThumb(Graphics g)
    {
        ImageIcon thumbIcon = new ImageIcon(this.getClass().getResource(imagePath + "f_volume.gif"));

        Rectangle knobBounds = thumbRect;
        int width = thumbIcon.getIconWidth();
        int height = thumbIcon.getIconHeight();
        // thumbRect is shared with the base class, so this also changes the area used for
        // dragging.
        knobBounds.setSize(width, height);

        // factoring in thumb_knob translation
        g.translate(knobBounds.x, knobBounds.y - 4);
        // Paints at the translated origin, so the thumb image appears 4 pixels above thumbRect's
        // top edge.
        thumbIcon.paintIcon(slider, g, 0, 0);
    }

    // track !
    @Override
    public void paintTrack(Graphics g)
    {
        Graphics2D g2 = (Graphics2D) g;
        // Draws the texture at the graphics origin at its natural size.
        g.drawImage(textureImage, 0, 0, null);
    }
}
