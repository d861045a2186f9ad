/*
 * Checked error for a license that failed validation; its message is the class name.
 */
package com.app.core.exception;

public class LicenseInvalidException extends BriteraException {
    public LicenseInvalidException(){
        super("LicenseInvalidException");
    }
}
