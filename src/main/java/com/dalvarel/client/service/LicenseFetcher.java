/*
 * Sends authenticated Unirest requests to the client's service URL and maps their failures to the
 * checked exceptions that callers handle. Each call first checks that the client holds a token and
 * sends that token in the AccessToken header. Transport errors become NotConnectedException and a
 * 401 status becomes UnAuthorizedException. LicenseStorage calls requestCryptedLicense on every
 * scheduled check.
 */
package com.dalvarel.client.service;

import com.app.core.dto.EncryptedLicense;
import com.app.core.exception.LicenseInvalidException;
import com.app.core.exception.NotConnectedException;
import com.app.core.exception.UnAuthorizedException;
import com.app.model.License;
import com.dalvarel.client.LicenseClient;
import com.mashape.unirest.http.HttpResponse;
import com.mashape.unirest.http.Unirest;
import com.mashape.unirest.http.exceptions.UnirestException;

import javax.ws.rs.core.Response;

/**
 * Fetches licenses of the logged-in customer from the server. Both calls need a token.
 */
public class LicenseFetcher {

    private final LicenseClient client;

    public LicenseFetcher(LicenseClient client) {
        this.client = client;
    }

    public License fetchLicense(int licenseId) throws NotConnectedException, UnAuthorizedException {
        // Without a token no request is made, and the same exception as for a network failure is
        // thrown.
        if (!client.hasToken())
            throw new NotConnectedException(client.getLoggedInProperty());
        HttpResponse<License> response;
        try {
            response = Unirest.get(client.getServiceUrl() + "/license/" + licenseId).
                    header("accept", client.getContentType()).
                    header("AccessToken", client.getAccessToken().getValue()).
                    asObject(License.class);
        } catch (UnirestException ex) {
            // Any UnirestException is reported as not connected.
            throw new NotConnectedException(client.getLoggedInProperty());
        }
        // Only 401 is singled out; any other status returns whatever body was parsed, which may be
        // null.
        if (response.getStatus() == Response.Status.UNAUTHORIZED.getStatusCode())
            throw new UnAuthorizedException(client.getAccessToken());
        return response.getBody();
    }

    /**
     * An absent or unsuccessful answer means the server issues no license file for it.
     */
    public EncryptedLicense requestCryptedLicense(License license)
            throws NotConnectedException, UnAuthorizedException, LicenseInvalidException {
        if (!client.hasToken())
            throw new NotConnectedException(client.getLoggedInProperty());
        HttpResponse<EncryptedLicense> response;
        try {
            // The License itself is the request body; the answer carries the encrypted text and a
            // success flag.
            response = Unirest.post(client.getServiceUrl() + "/license/get").
                    header("accept", client.getContentType()).
                    header("Content-Type", client.getContentType()).
                    header("AccessToken", client.getAccessToken().getValue()).
                    body(license).
                    asObject(EncryptedLicense.class);
        } catch (UnirestException ex) {
            throw new NotConnectedException(client.getLoggedInProperty());
        }
        if (response.getStatus() == Response.Status.UNAUTHORIZED.getStatusCode())
            throw new UnAuthorizedException(client.getAccessToken());
        EncryptedLicense encrypted = response.getBody();
        // A null body or a false isSuccess becomes LicenseInvalidException, which LicenseStorage
        // treats as invalid rather than overdue.
        if (encrypted == null || !encrypted.isSuccess())
            throw new LicenseInvalidException();
        return encrypted;
    }
}
