/*
 * Checked error signalling that a customer must be verified first; its message is the class name.
 */
package com.app.core.exception;

public class CustomerVerificationNeededException extends BriteraException {
    public CustomerVerificationNeededException(){
        super("CustomerVerificationNeededException");
    }
}
