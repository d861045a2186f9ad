/*
 * Common checked base for the application's errors, passing each standard constructor form
 * straight to Exception so that callers and ExceptionCode can treat them as one type.
 */
package com.app.core.exception;

public class BriteraException extends java.lang.Exception {
    public BriteraException(){
        super();
    }
    public BriteraException(String message){
        super(message);
    }

    public BriteraException(String message, Throwable cause) {
        super(message, cause);
    }

    public BriteraException(Throwable cause) {
        super(cause);
    }

    public BriteraException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
