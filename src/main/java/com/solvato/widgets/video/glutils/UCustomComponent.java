/*
 * Base for GL-drawn elements. It holds the bounds, alpha, visibility, the mix-window flag and a
 * single action listener, with an empty init and a per-frame paint for subclasses to fill in.
 */
package com.solvato.widgets.video.glutils;

import com.jogamp.opengl.GL2;

import java.awt.Canvas;
import java.awt.Rectangle;
import java.awt.event.ActionListener;

/**
 * A component drawn by OpenGL into a video canvas (texts, images, buttons, overlays). The canvas
 * calls init once its GL context is current, and paint on every frame; subclasses place themselves
 * through getBounds.
 */
public abstract class UCustomComponent {

    protected final Canvas parent;
    protected final Rectangle bounds = new Rectangle();
    protected float alpha = 1f;
    private final boolean paintOnlyInMixWindow;
    private boolean visible = true;
    private ActionListener actionListener;

    protected UCustomComponent(Canvas parent, boolean paintOnlyInMixWindow) {
        this.parent = parent;
        this.paintOnlyInMixWindow = paintOnlyInMixWindow;
    }

    /**
     * Empty by default, so subclasses without GL resources need not override it.
     */
    public void init(GL2 gl2) {
    }

    public abstract void paint(GL2 gl2, int canvasWidth, int canvasHeight);

    public Rectangle getBounds(int canvasWidth, int canvasHeight) {
        // Returns the field itself and ignores the canvas size. Subclasses that place themselves
        // relative to the canvas override this, and a caller that changes the result moves the
        // component.
        return bounds;
    }

    public void setSize(double width, double height) {
        // The casts truncate toward zero, so 99.9 x 20.5 becomes 99 x 20; the position stays as it
        // was.
        bounds.setSize((int) width, (int) height);
    }

    public double getWidth() {
        return bounds.getWidth();
    }

    public double getHeight() {
        return bounds.getHeight();
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isPaintOnlyInMixWindow() {
        return paintOnlyInMixWindow;
    }

    /**
     * The canvas owner hit-tests mouse presses and hands them to this listener.
     */
    public void addActionListener(ActionListener actionListener) {
        // Replaces any earlier listener; only one is kept.
        this.actionListener = actionListener;
    }

    public ActionListener getActionListener() {
        return actionListener;
    }
}
