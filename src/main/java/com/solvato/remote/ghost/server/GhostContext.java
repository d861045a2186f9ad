/*
 * Holds a public logger named after this class, which GhostConnection logs through.
 */
package com.solvato.remote.ghost.server;

import java.util.logging.Logger;

public final class GhostContext {

    public Logger logger;

    public GhostContext() {
        logger = Logger.getLogger(getClass().getName());
    }
}
