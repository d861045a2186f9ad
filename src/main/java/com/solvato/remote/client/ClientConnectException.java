/*
 * Checked exception wrapping the cause of a failed client connection.
 */
package com.solvato.remote.client;

public final class ClientConnectException extends Exception {

    public ClientConnectException(Throwable e) {
        super(e);
    }

}
