/*
 * Signals a failed remote-server start; messages carry a fixed prefix, and the no-argument
 * constructor leaves the detail empty.
 */
package com.solvato.remote;

public final class ServerStartException extends Exception {

    public ServerStartException() {
        this("");
    }

    private ServerStartException(final String message) {
        super("Couldn't start remote server: " + message);
    }

    public ServerStartException(final Throwable e) {
        super("Couldn't start remote server.", e);
    }
}
