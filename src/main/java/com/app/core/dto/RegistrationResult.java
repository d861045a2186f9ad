/*
 * API response reporting whether a user is registered, which defaults to false, together with that
 * user's details.
 */
package com.app.core.dto;

import com.app.client.api.response.ApiResponse;

public class RegistrationResult extends ApiResponse{
    boolean registered=false;
    CustomerDetails user;

    public boolean isRegistered() {
        return registered;
    }

    public void setRegistered(boolean alreadyRegistered) {
        this.registered = alreadyRegistered;
    }

    public CustomerDetails getUser() {
        return user;
    }

    public void setUser(CustomerDetails user) {
        this.user = user;
    }
}
