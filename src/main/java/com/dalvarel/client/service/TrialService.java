/*
 * Looks up a serial number with an unauthenticated POST that wraps it in a SerialNumberRequest,
 * after checking the connection, and maps failures to the checked exceptions.
 */
package com.dalvarel.client.service;

import com.app.client.api.request.SerialNumberRequest;
import com.app.client.api.response.SerialNumberResponse;
import com.app.core.exception.NotConnectedException;
import com.app.core.exception.UnAuthorizedException;
import com.dalvarel.client.LicenseClient;
import com.mashape.unirest.http.HttpResponse;
import com.mashape.unirest.http.Unirest;
import com.mashape.unirest.http.exceptions.UnirestException;

import javax.ws.rs.core.Response;

public class TrialService {

    private final LicenseClient client;

    public TrialService(LicenseClient client) {
        this.client = client;
    }

    /**
     * Asks the server for a serial number and the customer it belongs to. Needs no login.
     */
    public SerialNumberResponse lookupSerialNumber(String serialNumber)
            throws NotConnectedException, UnAuthorizedException {
        // Checks the connection instead of a token, because the request carries no AccessToken
        // header.
        if (!client.checkConnection())
            throw new NotConnectedException(client.getLoggedInProperty());
        HttpResponse<SerialNumberResponse> response;
        try {
            response = Unirest.post(client.getServiceUrl() + "/serial/activate").
                    header("accept", client.getContentType()).
                    header("Content-Type", client.getContentType()).
                    body(new SerialNumberRequest(serialNumber)).
                    asObject(SerialNumberResponse.class);
        } catch (UnirestException ex) {
            // Transport errors count as no connection.
            throw new NotConnectedException(client.getLoggedInProperty());
        }
        // Only 401 raises an exception; other statuses return the parsed body, which may be null.
        if (response.getStatus() == Response.Status.UNAUTHORIZED.getStatusCode())
            throw new UnAuthorizedException(client.getAccessToken());
        return response.getBody();
    }
}
