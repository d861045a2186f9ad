/*
 * Lazily created singleton whose only job is to log whether the GL2 profile is available; the
 * check is skipped when the model is switched off.
 */
package com.solvato.widgets.video;

import com.jogamp.opengl.GLProfile;
import com.solvato.model.Player_IF;

import java.util.logging.Logger;

public class HC_Video {

    private static HC_Video instance = null;

    private Logger logger = Logger.getLogger(this.getClass().getName());

    // don't do anything on construction
    private HC_Video() {
    }

    /**
     * Synchronized, so concurrent first calls still share one instance.
     */
    public static synchronized HC_Video getInstance() {
        if (instance == null) {
            instance = new HC_Video();
        }
        return instance;
    }

    /**
     * checks if OpenGL2 is supported
     */
    public final void probeOpenGL2() {
        if (Player_IF.MODEL_OFF) {
            logger.warning("model.off aktiv \u2014 OpenGL2-Probe uebersprungen (kein Video).");
            return;
        }
        logger.info("Checking for OpenGL2...");

        // Only logs the result; nothing is stored or returned.
        boolean succ = GLProfile.isAvailable(GLProfile.GL2);
        logger.info("OpenGL2 available: " + succ);
    }
}
