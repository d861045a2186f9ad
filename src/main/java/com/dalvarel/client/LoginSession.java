/*
 * Holds the token and credentials of a login and, on request, logs in again through Unirest to
 * replace the token. close drops both, after which requestAccessToken and getCustomer return null.
 */
package com.dalvarel.client;

import com.app.core.dto.AccessToken;
import com.app.core.dto.UserCredentials;
import com.app.core.dto.VerificationResult;
import com.app.model.Customer;
import com.mashape.unirest.http.HttpResponse;
import com.mashape.unirest.http.Unirest;
import com.mashape.unirest.http.exceptions.UnirestException;

/**
 * The login a LicenseClient holds: the token the server gave and the credentials it was given
 * for, so that a new token can be asked for when the old one is refused.
 */
public class LoginSession {

    private final LicenseClient client;
    private AccessToken accessToken;
    private UserCredentials userLogin;

    public LoginSession(LicenseClient client, AccessToken accessToken, UserCredentials userLogin) {
        this.client = client;
        this.accessToken = accessToken;
        this.userLogin = userLogin;
    }

    /**
     * Logs in again with the stored credentials.
     *
     * @return the new token, or null when the session is closed or the server refuses
     */
    public AccessToken requestAccessToken() {
        // After close userLogin is null, so no request is sent.
        if (userLogin == null)
            return null;
        try {
            // Uses the static base URL, not the service URL that the other calls use, and sends
            // the stored credentials as the body.
            HttpResponse<VerificationResult> response = Unirest.post(LicenseClient.getBaseUrl() + "/access/login").
                    header("accept", client.getContentType()).
                    header("Content-Type", client.getContentType()).
                    body(userLogin).
                    asObject(VerificationResult.class);
            VerificationResult result = response.getBody();
            // A missing or unsuccessful answer leaves the previous token in place.
            if (result == null || !result.isSuccess())
                return null;
            accessToken = result.getAccessToken();
            return accessToken;
        } catch (UnirestException ex) {
            return null;
        }
    }

    /**
     * The customer the server named in the token.
     */
    public Customer getCustomer() {
        return accessToken == null ? null : accessToken.getCustomer();
    }

    public void close() {
        userLogin = null;
        accessToken = null;
    }
}
