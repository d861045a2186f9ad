/*
 * A singleton, invisible 1x1 window that creates a hidden OpenGL GL2 dummy drawable on first use
 * and exposes it and its capabilities through static getters, so other contexts can share it.
 * getInstance builds the window once. The constructor fills the static fields only when GL2 is
 * available and factory and drawable creation succeed; otherwise it logs a warning and leaves them
 * null. dispose destroys the drawable and clears it.
 */
package com.solvato.widgets.video;

import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLCapabilities;
import com.jogamp.opengl.GLCapabilitiesImmutable;
import com.jogamp.opengl.GLDrawableFactory;
import com.jogamp.opengl.GLException;
import com.jogamp.opengl.GLProfile;

import java.awt.BorderLayout;
import java.util.logging.Logger;

import javax.swing.JWindow;

/**
 * Invisible window to keep an initial OpenGL context which is used for sharing
 */
public class FakeWindow extends JWindow {

    private static final Logger logger = Logger.getLogger(FakeWindow.class.getName());
    /**
     * Static and written only by the constructor; it stays null when GL2 setup did not complete,
     * and dispose does not clear it.
     */
    private static GLCapabilities capabilities;
    private static GLAutoDrawable drawable;
    private static FakeWindow instance = null;

    public static FakeWindow getInstance() {
        if (instance == null) {
            instance = new FakeWindow();
        }
        return instance;
    }

    private FakeWindow() {
        try {
            final GLProfile profile;
            if(!GLProfile.isAvailable(GLProfile.GL2)) {
                logger.warning("GL2 profile is not available");}
            else {
                try {
                    profile = GLProfile.get(GLProfile.GL2);

                    capabilities = new GLCapabilities(profile);
                    capabilities.setHardwareAccelerated(true);

                    // Create a dummy drawable and keep it in an invisible canvas
                    GLDrawableFactory factory = GLDrawableFactory.getFactory(profile);
                    if (factory == null) throw new GLException("Could not create GLDrawableFactory");

                    // Offscreen dummy drawable built from the hardware-accelerated GL2
                    // capabilities, with null passed for the device and chooser arguments.
                    drawable = factory.createDummyAutoDrawable(null, true, capabilities, null);
                    if (drawable == null) throw new GLException("Could not create GLAutoDrawable");

                    drawable.display();
                    FakeInvisibleCanvas canvas = new FakeInvisibleCanvas(drawable);
                    getContentPane().add(canvas, BorderLayout.CENTER);

                    logger.info("OpenGL successfully initialized");
                } catch (GLException e) {
                    logger.warning("Error during OpenGL configuration" + e.getMessage());
                }
            }} catch (GLException e) {
                logger.warning("Error during OpenGL initialization" + e.getMessage());
            }
        // Sized to one pixel on every path, whether or not the OpenGL setup succeeded.
        setSize(1, 1);
    }

    public static GLCapabilitiesImmutable getCapabilities() {
        return capabilities;
    }

    public static GLAutoDrawable getDrawable() {
        return drawable;
    }

    @Override
    public void dispose() {
        if (drawable != null) {
            try {
                drawable.destroy();
            } catch (GLException e) {
                logger.warning("Error releasing OpenGL resources" + e.getMessage());
            } finally {
                // Set to null in finally, so getDrawable returns null after dispose even when
                // destroy throws.
                drawable = null;
            }
        }

        super.dispose();
    }
}
