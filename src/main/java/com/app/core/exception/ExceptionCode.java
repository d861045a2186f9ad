/*
 * Maps the numeric error codes 11, 12 and 14 to 18 onto one shared exception instance each, so an
 * error can travel as a number and be turned back into an exception. Lookup works by code in one
 * direction and by exact exception class in the other.
 */
package com.app.core.exception;

public enum ExceptionCode {
    AccessTokenInvalidException(11,new AccessTokenInvalidException()),
    AlreadyRegisteredUserException(12,new AlreadyRegisteredUserException()),
    LicenseInvalidException(14,new LicenseInvalidException()),
    /**
     * Built with null so these shared instances skip their constructors' side effects, which reset
     * a connection flag or clear a token.
     */
    NotConnectedException(15,new NotConnectedException(null)),
    UnAuthorizedException(16,new UnAuthorizedException(null)),
    UserNotFoundException(17,new UserNotFoundException()),
    CustomerVerificationNeededException(18,new CustomerVerificationNeededException());


    private int code;
    private BriteraException exception;
    private ExceptionCode(int code,BriteraException exception){
        this.code=code;
        this.exception=exception;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
    public Exception getException(){
        return exception;
    }
    /**
     * Returns the shared instance stored on the constant, not a new one; an unknown code such as
     * 13 gives null.
     */
    public static Exception getExceptionByCode(int code){
        for(ExceptionCode exceptionCode:values()){
            if(exceptionCode.code==code){
                return exceptionCode.getException();
            }
        }
        return null;
    }
    /**
     * Compares exact runtime classes, so a subclass of a listed exception, or a plain
     * BriteraException, gives null.
     */
    public static ExceptionCode fromException(Exception exception){
        for(ExceptionCode exceptionCode:values()){
            if(exception.getClass().equals(exceptionCode.exception.getClass())){
                return exceptionCode;
            }
        }
        return null;
    }
    /**
     * -1 marks an exception that has no code, for example an IOException.
     */
    public static int getCodeOf(Exception exception){
        ExceptionCode exceptionCode=fromException(exception);
        if(exceptionCode!=null){
            return exceptionCode.getCode();
        }
        return -1;
    }
}
