/*
 * Adds a rotation angle to the image chooser and a way to draw the video mix controller's current
 * background rotated. setRotation only stores the angle and then requests layout and repaint.
 * getImage2 and setPreviewImage read and replace the `image` field used as the preview.
 */
package com.solvato.options.video;

import com.solvato.gui.components.ImageChooserPanel;
import com.solvato.widgets.video.VideoMixController;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

public class UMRotationImageChooser extends ImageChooserPanel {

    private double rotation = 0;

    public double getRotation() {
        return this.rotation;

    }

    public void setRotation(double rotationAngle) {
        this.rotation = rotationAngle;
        revalidate();
        repaint();
    }

    /**
     * Draws the background into a new canvas of the same size and type, rotated by rotationAngle
     * degrees; pixels rotated past the canvas edges are clipped, and uncovered areas stay empty.
     */
    public BufferedImage createRotatedBackground(double rotationAngle) {
        VideoMixController videoMixController = VideoMixController.getInstance();
        BufferedImage buff = videoMixController.getCurrentBackground();

        // rotation pivot is the centre of the preview image
        int  width = image.getWidth( null );
        int  height = image.getHeight( null );



        BufferedImage dest =
                new BufferedImage(buff.getWidth(), buff.getHeight(), buff.getType());
        Graphics2D graphics2D = dest.createGraphics();
        // For example, 90 degrees becomes π/2 radians, and a 400x300 preview puts the pivot at
        // (200,150).
        graphics2D.rotate(Math.toRadians(rotationAngle), width/2, height/2);
        graphics2D.drawRenderedImage(buff, null);
        return dest;
    }

    @Override public Image getImage2() {

        return image;
    }

    public void setPreviewImage(BufferedImage previewImage) {
        this.image = previewImage;
    }
}
