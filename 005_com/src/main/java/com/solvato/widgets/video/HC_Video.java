/*
 * A lazily created, synchronized singleton whose only task is to log whether the JOGL GL2 profile
 * is available.
 */
package com.solvato.widgets.video;

import com.jogamp.opengl.GLProfile;

import java.util.logging.Logger;

public class HC_Video {
    private static HC_Video instance = null;

    private Logger logger = Logger.getLogger(getClass().getName());


    private HC_Video() {
    }
    public static synchronized HC_Video getInstance() {
        if (instance == null) {
            instance = new HC_Video();
        }
        return instance;
    }

    /**
     * Logs whether the OpenGL2 profile is available.
     */
    public final void checkOpenGL2() {
        logger.info("Checking for OpenGL2...");

        // The result is only logged; nothing is returned or stored.
        final boolean succ = GLProfile.isAvailable(GLProfile.GL2);
        logger.info("OpenGL2 available: " + succ);
    }

}
