/*
 * Extends RestResourceClient for the "customer" resource with four Unirest POST calls: listing a
 * customer's licenses, attaching a serial, verifying a customer with a code, and creating a
 * customer together with a serial. listLicenses and attachSerial require an authenticated session
 * and send its access token. verifyCustomer and createCustomerWithSerial require only a connected
 * session and send no token. In all four, a transport error prints its trace and returns null
 * rather than throwing, so callers must check for null.
 */
package com.brabelio.client.service;

import com.brabelio.client.ApiSession;
import com.c.a.rest.RestResourceClient;
import com.app.client.api.request.CustomerSerialRequest;
import com.app.client.api.request.VerificationRequest;
import com.app.client.api.response.CustomerResponse;
import com.app.client.api.response.DefaultResponse;
import com.app.core.exception.NotConnectedException;
import com.app.core.exception.UnAuthorizedException;
import com.app.model.Customer;
import com.app.model.License;
import com.app.model.SerialNumber;
import com.mashape.unirest.http.HttpResponse;
import com.mashape.unirest.http.Unirest;
import com.mashape.unirest.http.exceptions.UnirestException;

import java.util.Arrays;
import java.util.List;

import javax.ws.rs.core.Response;

public class CustomerService extends RestResourceClient<Customer, CustomerResponse> {

	public CustomerService(ApiSession session) {
		super(session, Customer.class, CustomerResponse.class, Customer[].class, "customer");
	}
	
	/**
	 * Posts with no body and puts the customer id in the path, so id 7 gives
	 * serverUrl/customer/licenses/7. The result comes from Arrays.asList, which is a fixed-size
	 * list backed by the received array, so add or remove throws UnsupportedOperationException.
	 */
	public List<License> listLicenses(Customer customer) throws NotConnectedException, UnAuthorizedException {
		if (!session.isAuthenticated())
			throw new NotConnectedException(session.getErrorMessage());

		HttpResponse<License[]> response = null;
		try {
			response = Unirest.post(session.getServerUrl() + "/customer/licenses/"+customer.getId())
					.header("accept", session.getContentType())
					.header("Content-Type", session.getContentType())
					.header("AccessToken", session.getAccessToken().getToken())
					.asObject(License[].class);

			// A 401 becomes UnAuthorizedException. Only UnirestException is caught below, so it
			// reaches the caller.
			if (response != null && response.getStatus() == Response.Status.UNAUTHORIZED.getStatusCode()) {
				throw new UnAuthorizedException(session.getAccessToken());
			}
			
			return Arrays.asList(response.getBody());
		} catch (UnirestException e) {
			e.printStackTrace();
			return null;
		} 
	}
	
	/**
	 * Sends the serial number as the request body and returns the deserialised CustomerResponse
	 * without looking at the status code or the success flag.
	 */
	public CustomerResponse attachSerial(SerialNumber serialNumber) throws NotConnectedException {
		if (!session.isAuthenticated())
			throw new NotConnectedException(session.getErrorMessage());

		HttpResponse<CustomerResponse> response = null;
		try {
			response = Unirest.post(session.getServerUrl()+"/"+"customer"+"/attachSerial")
					.header("accept", session.getContentType())
					.header("Content-Type", session.getContentType())
					.header("AccessToken", session.getAccessToken().getToken())
					.body(serialNumber)
					.asObject(CustomerResponse.class);

			return response.getBody();
		} catch (UnirestException e) {
			e.printStackTrace();
			return null;
		} 
	}
	
	/**
	 * Needs only a connected session and sends no AccessToken header. The customer and the code
	 * travel together in one VerificationRequest.
	 */
	public DefaultResponse verifyCustomer(Customer customer, String verificationCode) throws NotConnectedException, UnAuthorizedException {
		if (!session.isConnected())
			throw new NotConnectedException(session.getErrorMessage());

		HttpResponse<DefaultResponse> response = null;
		try {
			response = Unirest.post(session.getServerUrl()+"/"+"customer"+"/verification")
					.header("accept", session.getContentType()).header("Content-Type", session.getContentType())
					.body(new VerificationRequest(customer, verificationCode))
					.asObject(DefaultResponse.class);

			if (response != null && response.getStatus() == Response.Status.UNAUTHORIZED.getStatusCode()) {
				throw new UnAuthorizedException(session.getAccessToken());
			}
			
			DefaultResponse responseCustomerVerification = response.getBody();
			// A missing body and a body whose isSuccess is false both map to null, the same value
			// a transport error gives.
			if (responseCustomerVerification == null || !responseCustomerVerification.isSuccess())
				return null;

			return responseCustomerVerification;
		} catch (UnirestException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Like verifyCustomer, it works on a merely connected session without a token. It wraps both
	 * arguments in one CustomerSerialRequest and returns the response only when the server reports
	 * success.
	 */
	public CustomerResponse createCustomerWithSerial(Customer customer, SerialNumber currentSerialNumber) throws NotConnectedException, UnAuthorizedException {
		if (!session.isConnected())
			throw new NotConnectedException(session.getErrorMessage());

		HttpResponse<CustomerResponse> response = null;
		try {
			response = Unirest.post(session.getServerUrl()+"/"+"customer"+"/createWithSerialNumber")
					.header("accept", session.getContentType()).header("Content-Type", session.getContentType())
					.body(new CustomerSerialRequest(customer, currentSerialNumber))
					.asObject(CustomerResponse.class);

			if (response != null && response.getStatus() == Response.Status.UNAUTHORIZED.getStatusCode()) {
				throw new UnAuthorizedException(session.getAccessToken());
			}
			
			CustomerResponse responseCustomer = response.getBody();
			if (responseCustomer == null || !responseCustomer.isSuccess())
				return null;

			return responseCustomer;
		} catch (UnirestException e) {
			e.printStackTrace();
			return null;
		}
	}
}
