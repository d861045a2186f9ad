/*
 * Checked error for a rejected access token; its message is its own class name.
 */
package com.app.core.exception;

public class AccessTokenInvalidException extends BriteraException {
    public AccessTokenInvalidException(){
        super("AccessTokenInvalidException");
    }
}
