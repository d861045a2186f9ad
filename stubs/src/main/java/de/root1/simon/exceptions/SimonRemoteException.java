/*
 * Stand-in for SIMON (de.root1.simon), the remote-object library that no registry serves: a small
 * working replacement written from its callers, see Simon.java.
 */
package de.root1.simon.exceptions;

/** Thrown by a proxy call when the connection to the remote object fails. */
public class SimonRemoteException extends RuntimeException {
    public SimonRemoteException(String message, Throwable cause) {
        super(message, cause);
    }
}
