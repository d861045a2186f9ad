/*
 * API response carrying two independent flags: whether a customer must still be verified, and
 * whether no user was found. Both start false.
 */
package com.app.core.dto;

import com.app.client.api.response.ApiResponse;

public class VerificationResult extends ApiResponse{
    private boolean verificationNeeded;
    private boolean userNotFound;

    public VerificationResult(){

    }
    public void setVerificationNeeded(boolean verificationNeeded) {
        this.verificationNeeded = verificationNeeded;
    }
    public boolean isVerificationNeeded() {
        return verificationNeeded;
    }

    public void setUserNotFound(boolean userNotFound) {
        this.userNotFound = userNotFound;
    }

    public boolean isUserNotFound() {
        return userNotFound;
    }
}
