/*
 * Fills the whole canvas with one fixed color by clearing the color and depth buffers, then
 * restores an opaque black clear color.
 */
package com.solvato.widgets.video.glutils;

import com.jogamp.opengl.GL2;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Rectangle;

/**
 * Draws a solid color by clearing the canvas with it
 */
public class USolidBackground extends UCustomComponent {

    private final Color color;

    public USolidBackground(Canvas canvas, boolean paintOnlyInMixWindow, Color color) {
        super(canvas, paintOnlyInMixWindow);
        this.color = color;
    }

    @Override
    public Rectangle getBounds(int canvasWidth, int canvasHeight) {
        return null;
    }

    @Override
    public void paint(GL2 gl2, int canvasWidth, int canvasHeight) {
        // Color components range 0–255 while glClearColor takes 0–1, so each is divided by 255;
        // red 128 becomes about 0.502.
        gl2.glClearColor(color.getRed() / 255f, color.getGreen() / 255f, color.getBlue() / 255f, color.getAlpha() / 255f);
        gl2.glClear(gl2.GL_COLOR_BUFFER_BIT | gl2.GL_DEPTH_BUFFER_BIT);
        resetClearColor(gl2);
    }

    /**
     * Restores opaque black so that later clears by other code do not reuse this component's
     * color.
     */
    public void resetClearColor(GL2 gl2) {
        gl2.glClearColor(0f, 0f, 0f, 1f);
    }
}
