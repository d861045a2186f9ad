/*
 * Sends customer data to the service, and both public calls share post. updateCustomer needs a
 * token and passes its value to post. createCustomer only checks the connection and passes null,
 * so its request goes without an AccessToken header.
 */
package com.dalvarel.client.service;

import com.app.client.api.request.CustomerSerialRequest;
import com.app.client.api.response.CustomerResponse;
import com.app.core.exception.NotConnectedException;
import com.app.core.exception.UnAuthorizedException;
import com.app.model.Customer;
import com.app.model.SerialNumber;
import com.dalvarel.client.LicenseClient;
import com.mashape.unirest.http.HttpResponse;
import com.mashape.unirest.http.Unirest;
import com.mashape.unirest.http.exceptions.UnirestException;
import com.mashape.unirest.request.HttpRequestWithBody;

import javax.ws.rs.core.Response;

public class UserService {

    private final LicenseClient client;

    public UserService(LicenseClient client) {
        this.client = client;
    }

    /**
     * Saves the logged-in customer's data; needs a token.
     */
    public CustomerResponse updateCustomer(Customer customer) throws NotConnectedException, UnAuthorizedException {
        // hasToken is checked first because the next line reads the token's value.
        if (!client.hasToken())
            throw new NotConnectedException(client.getLoggedInProperty());
        return post("/customer/update", customer, client.getAccessToken().getValue());
    }

    /**
     * Creates a customer for a serial number; needs no login.
     */
    public CustomerResponse createCustomer(Customer customer, SerialNumber serialNumber)
            throws NotConnectedException, UnAuthorizedException {
        if (!client.checkConnection())
            throw new NotConnectedException(client.getLoggedInProperty());
        // The customer and the serial number travel together in one CustomerSerialRequest body.
        return post("/customer/createWithSerialNumber", new CustomerSerialRequest(customer, serialNumber), null);
    }

    /**
     * Appends path to the service URL and adds the AccessToken header only when token is not null.
     */
    private CustomerResponse post(String path, Object body, String token)
            throws NotConnectedException, UnAuthorizedException {
        HttpResponse<CustomerResponse> response;
        try {
            HttpRequestWithBody request = Unirest.post(client.getServiceUrl() + path).
                    header("accept", client.getContentType()).
                    header("Content-Type", client.getContentType());
            if (token != null)
                request.header("AccessToken", token);
            response = request.body(body).asObject(CustomerResponse.class);
        } catch (UnirestException ex) {
            // Transport errors become NotConnectedException for both callers.
            throw new NotConnectedException(client.getLoggedInProperty());
        }
        // A 401 raises UnAuthorizedException; any other status returns the parsed body, possibly
        // null.
        if (response.getStatus() == Response.Status.UNAUTHORIZED.getStatusCode())
            throw new UnAuthorizedException(client.getAccessToken());
        return response.getBody();
    }
}
