/*
 * Stand-in for SIMON (de.root1.simon), the remote-object library that no registry serves: a small
 * working replacement written from its callers, see Simon.java.
 */
package de.root1.simon.exceptions;

public class NameBindingException extends Exception {
    public NameBindingException(String message) {
        super(message);
    }
}
