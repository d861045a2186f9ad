/*
 * Registers customers with an unauthenticated POST to the service. registerCustomer checks the
 * connection rather than a token and builds CustomerDetails from the user name and the optional
 * customer's names. Transport errors and a 401 status become the checked exceptions.
 */
package com.dalvarel.client.service;

import com.app.core.dto.CustomerDetails;
import com.app.core.dto.RegistrationResult;
import com.app.core.exception.NotConnectedException;
import com.app.core.exception.UnAuthorizedException;
import com.app.model.Customer;
import com.dalvarel.client.LicenseClient;
import com.mashape.unirest.http.HttpResponse;
import com.mashape.unirest.http.Unirest;
import com.mashape.unirest.http.exceptions.UnirestException;

import javax.ws.rs.core.Response;

public class LicenseService {

    private final LicenseClient client;

    public LicenseService(LicenseClient client) {
        this.client = client;
    }

    /**
     * Registers the customer (null for a new one) under the given user name. Needs no login.
     */
    public RegistrationResult registerCustomer(Customer customer, String username)
            throws NotConnectedException, UnAuthorizedException {
        if (!client.checkConnection())
            throw new NotConnectedException(client.getLoggedInProperty());
        // The user name is sent as the e-mail. First and last name are filled only when a customer
        // is given, so a null customer registers with the e-mail alone.
        CustomerDetails details = new CustomerDetails();
        details.setEmail(username);
        if (customer != null) {
            details.setFirstname(customer.getFirstname());
            details.setLastname(customer.getLastname());
        }
        HttpResponse<RegistrationResult> response;
        try {
            response = Unirest.post(client.getServiceUrl() + "/access/register").
                    header("accept", client.getContentType()).
                    header("Content-Type", client.getContentType()).
                    body(details).
                    asObject(RegistrationResult.class);
        } catch (UnirestException ex) {
            // Any UnirestException is reported as not connected.
            throw new NotConnectedException(client.getLoggedInProperty());
        }
        // The client's token, possibly null, goes into the exception although the request carried
        // none; other statuses return the parsed body.
        if (response.getStatus() == Response.Status.UNAUTHORIZED.getStatusCode())
            throw new UnAuthorizedException(client.getAccessToken());
        return response.getBody();
    }
}
