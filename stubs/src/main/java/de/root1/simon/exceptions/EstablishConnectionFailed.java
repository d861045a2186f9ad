/*
 * Stand-in for SIMON (de.root1.simon), the remote-object library that no registry serves: a small
 * working replacement written from its callers, see Simon.java.
 */
package de.root1.simon.exceptions;

public class EstablishConnectionFailed extends Exception {
    public EstablishConnectionFailed(String message, Throwable cause) {
        super(message, cause);
    }
}
