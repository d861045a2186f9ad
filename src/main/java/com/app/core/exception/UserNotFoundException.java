/*
 * Checked error for a lookup that found no user; its message is the class name.
 */
package com.app.core.exception;

public class UserNotFoundException extends BriteraException {
    public UserNotFoundException(){
        super("UserNotFoundException");
    }
}
