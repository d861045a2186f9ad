/*
 * Extends RestResourceClient for the "serial" resource with three POST calls: creating a serial
 * for a product, creating one for a product and a reseller, and activating a serial from its
 * string. The two create calls need an authenticated session and token. They unwrap the
 * SerialNumber from a SerialNumberHolder and return null unless it reports success. activateSerial
 * needs only a connected session and sends no token. In each call, a 401 raises
 * UnAuthorizedException and a transport error prints its trace and returns null.
 */
package com.brabelio.client.service;

import com.brabelio.client.ApiSession;
import com.c.a.rest.RestResourceClient;
import com.app.core.dto.ProductReseller;
import com.app.client.api.request.SerialNumberRequest;
import com.app.client.api.response.SerialNumberHolder;
import com.app.client.api.response.SerialNumberResponse;
import com.app.core.exception.NotConnectedException;
import com.app.core.exception.UnAuthorizedException;
import com.app.model.Product;
import com.app.model.Reseller;
import com.app.model.SerialNumber;
import com.mashape.unirest.http.HttpResponse;
import com.mashape.unirest.http.Unirest;
import com.mashape.unirest.http.exceptions.UnirestException;

import javax.ws.rs.core.Response;

public class SerialService extends RestResourceClient<SerialNumber, SerialNumberHolder> {

	public SerialService(ApiSession session) {
		super(session, SerialNumber.class, SerialNumberHolder.class, SerialNumber[].class, "serial");
	}

	/**
	 * Sends the product as the body. Null comes back both for a missing or unsuccessful holder and
	 * for a transport error, so callers cannot tell those cases apart.
	 */
	public SerialNumber createSerialForProduct(Product product) throws NotConnectedException, UnAuthorizedException {
		if (!session.isAuthenticated())
			throw new NotConnectedException(session.getErrorMessage());

		HttpResponse<SerialNumberHolder> response = null;
		try {
			response = Unirest.post(session.getServerUrl()+"/"+"serial"+"/createSerialForProduct")
					.header("accept", session.getContentType())
					.header("Content-Type", session.getContentType())
					.header("AccessToken", session.getAccessToken().getToken())
					.body(product)
					.asObject(SerialNumberHolder.class);

			if (response != null && response.getStatus() == Response.Status.UNAUTHORIZED.getStatusCode()) {
				throw new UnAuthorizedException(session.getAccessToken());
			}
			
			SerialNumberHolder responseSerialNumber = response.getBody();
			if (responseSerialNumber == null || !responseSerialNumber.isSuccess())
				return null;

			return responseSerialNumber.getSerialNumber();
		} catch (UnirestException e) {
			e.printStackTrace();
			return null;
		} 
	}
	
	public SerialNumber createSerialForProductReseller(Product product, Reseller reseller) throws NotConnectedException, UnAuthorizedException {
		if (!session.isAuthenticated())
			throw new NotConnectedException(session.getErrorMessage());

		HttpResponse<SerialNumberHolder> response = null;
		try {
			// Product and reseller are combined into one ProductReseller body posted to
			// createSerialForProductResellerLicenseType. The result is handled exactly as in
			// createSerialForProduct.
			ProductReseller productReseller = new ProductReseller(product, reseller);
			response = Unirest.post(session.getServerUrl()+"/"
					+"serial"+"/createSerialForProductResellerLicenseType")
					.header("accept", session.getContentType())
					.header("Content-Type", session.getContentType())
					.header("AccessToken", session.getAccessToken().getToken())
					.body(productReseller)
					.asObject(SerialNumberHolder.class);
			
			if (response != null && response.getStatus() == Response.Status.UNAUTHORIZED.getStatusCode()) {
				throw new UnAuthorizedException(session.getAccessToken());
			}
			
			SerialNumberHolder responseSerialNumber = response.getBody();
			if (responseSerialNumber == null || !responseSerialNumber.isSuccess())
				return null;

			return responseSerialNumber.getSerialNumber();
		} catch (UnirestException e) {
			e.printStackTrace();
			return null;
		} 
	}
	
	/**
	 * Needs only isConnected, not isAuthenticated, and omits the AccessToken header. The serial
	 * string is wrapped in a SerialNumberRequest body.
	 */
	public SerialNumberResponse activateSerial(String serialNumber) throws NotConnectedException, UnAuthorizedException {
		if (!session.isConnected())
			throw new NotConnectedException(session.getErrorMessage());

		HttpResponse<SerialNumberResponse> response = null;
		try {
			response = Unirest.post(session.getServerUrl()+"/"+"serial"+"/activate")
					.header("accept", session.getContentType())
					.header("Content-Type", session.getContentType())
					.body(new SerialNumberRequest(serialNumber))
					.asObject(SerialNumberResponse.class);

			if (response != null && response.getStatus() == Response.Status.UNAUTHORIZED.getStatusCode()) {
				throw new UnAuthorizedException(session.getAccessToken());
			}
			
			SerialNumberResponse responseSerialActivation = response.getBody();
			// Unlike the create calls, this returns the whole SerialNumberResponse, but only when
			// isSuccess is true; otherwise it returns null.
			if (responseSerialActivation == null || !responseSerialActivation.isSuccess())
				return null;

			return responseSerialActivation;
		} catch (UnirestException e) {
			e.printStackTrace();
			return null;
		}
	}
}
