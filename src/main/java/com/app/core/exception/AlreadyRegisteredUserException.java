/*
 * Checked error for a user who is already registered; its message is its class name.
 */
package com.app.core.exception;

public class AlreadyRegisteredUserException extends BriteraException {
    public AlreadyRegisteredUserException(){
        super("AlreadyRegisteredUserException");
    }
}
