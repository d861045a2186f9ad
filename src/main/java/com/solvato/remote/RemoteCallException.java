/*
 * Checked exception for a failed remote call, optionally wrapping its cause.
 */
package com.solvato.remote;

public final class RemoteCallException extends Exception {

    public RemoteCallException() {}

    public RemoteCallException(final Throwable e) {
        super(e);
    }
}
