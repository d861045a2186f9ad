/*
 * Rejection of the current session; when a token is passed in, its value and expiry are cleared as
 * the exception is built.
 */
package com.app.core.exception;

import com.app.core.dto.AccessToken;

public class UnAuthorizedException extends BriteraException {
    public UnAuthorizedException(AccessToken accessToken){
        super("UnAuthorizedException");
        if(accessToken!=null){
            accessToken.clear();
        }
    }
}
