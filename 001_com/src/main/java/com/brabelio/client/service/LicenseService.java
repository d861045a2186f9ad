/*
 * Extends RestResourceClient for the "license" resource with six POST calls: finding licenses for
 * a product list, fetching an encrypted license, looking one up by number, attaching a license to
 * a customer, recording a usage, and listing usages. Each call requires an authenticated session,
 * sends the session content type and access token, and turns a 401 status into
 * UnAuthorizedException. On transport failure, getCryptedLicense, getLicenseByNumber and
 * addLicenseToCustomer throw NotConnectedException, while findLicenses, addLicenseUsage and
 * listLicenseUsages print the trace and return null.
 */
package com.brabelio.client.service;

import com.brabelio.client.ApiSession;
import com.c.a.rest.RestResourceClient;
import com.app.core.dto.EncryptedLicense;
import com.app.client.api.request.LicenseCustomerRequest;
import com.app.client.api.request.LicenseNumberRequest;
import com.app.client.api.request.LicenseUsageRequest;
import com.app.client.api.response.ApiResponse;
import com.app.client.api.response.LicenseResponse;
import com.app.core.exception.LicenseInvalidException;
import com.app.core.exception.NotConnectedException;
import com.app.core.exception.UnAuthorizedException;
import com.app.model.License;
import com.app.model.LicenseUsage;
import com.app.model.Product;
import com.mashape.unirest.http.HttpResponse;
import com.mashape.unirest.http.Unirest;
import com.mashape.unirest.http.exceptions.UnirestException;

import java.util.Arrays;
import java.util.List;

import javax.ws.rs.core.Response;

public class LicenseService extends RestResourceClient<License, LicenseResponse> {

	public LicenseService(ApiSession session) {
		super(session, License.class, LicenseResponse.class, License[].class, "license");
	}

	/**
	 * The whole product list is the request body. The reply is wrapped by Arrays.asList into a
	 * fixed-size list backed by the received array, so add and remove are not supported.
	 */
	public List<License> findLicenses(List<Product> products) throws NotConnectedException, UnAuthorizedException {
		if (!session.isAuthenticated())
			throw new NotConnectedException(session.getErrorMessage());

		HttpResponse<License[]> response = null;
		try {
			response = Unirest.post(session.getServerUrl() + "/license" + "/findLicenses")
					.header("accept", session.getContentType()).header("Content-Type", session.getContentType())
					.header("AccessToken", session.getAccessToken().getToken()).body(products)
					.asObject(License[].class);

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
	 * Unlike the list calls, this one rethrows a transport error as NotConnectedException and
	 * raises LicenseInvalidException for an absent or unsuccessful body. A value it returns is
	 * therefore never null and always reports success.
	 */
	public EncryptedLicense getCryptedLicense(License license)
			throws NotConnectedException, UnAuthorizedException, LicenseInvalidException {
		if (!session.isAuthenticated())
			throw new NotConnectedException(session.getErrorMessage());

		HttpResponse<EncryptedLicense> response = null;

		try {
			// The license object itself is the request body, and the reply is deserialised
			// straight into EncryptedLicense, whose isSuccess is checked below.
			response = Unirest.post(session.getServerUrl() + "/license" + "/get")
					.header("accept", session.getContentType()).header("Content-Type", session.getContentType())
					.header("AccessToken", session.getAccessToken().getToken()).body(license)
					.asObject(EncryptedLicense.class);

			if (response != null && response.getStatus() == Response.Status.UNAUTHORIZED.getStatusCode()) {
				throw new UnAuthorizedException(session.getAccessToken());
			}

			EncryptedLicense cryptedLicenseResponse = response.getBody();
			if (cryptedLicenseResponse == null || !cryptedLicenseResponse.isSuccess())
				throw new LicenseInvalidException();

			return cryptedLicenseResponse;
		} catch (UnirestException e) {
			throw new NotConnectedException(session.getErrorMessage());
		}
	}

	public License getLicenseByNumber(String licenseNumber) throws NotConnectedException, UnAuthorizedException {
		if (!session.isAuthenticated())
			throw new NotConnectedException(session.getErrorMessage());

		HttpResponse<License> response = null;
		try {
			// The number is sent inside a LicenseNumberRequest body rather than in the URL. The
			// body is returned as received, with no success check.
			LicenseNumberRequest requestLicenseNumber = new LicenseNumberRequest(licenseNumber);
			response = Unirest.post(session.getServerUrl()+"/"+"license"+"/getByLicenseNumber")
					.header("accept", session.getContentType())
					.header("Content-Type", session.getContentType())
					.header("AccessToken", session.getAccessToken().getToken())
					.body(requestLicenseNumber)
					.asObject(License.class);
	
			if (response != null && response.getStatus() == Response.Status.UNAUTHORIZED.getStatusCode()) {
				throw new UnAuthorizedException(session.getAccessToken());
			}
			
			return response.getBody();
			
		} catch (UnirestException unirestException) {
			throw new NotConnectedException(session.getErrorMessage());
		} 
	}

	public LicenseResponse addLicenseToCustomer(LicenseCustomerRequest licenseCustomer) throws NotConnectedException {
		if (!session.isAuthenticated())
			throw new NotConnectedException(session.getErrorMessage());

		HttpResponse<LicenseResponse> response = null;
		try {
			// Builds the URL from the inherited accessPath instead of a literal "license" segment
			// and posts the request object to addToCustomerAndReturn.
			response = Unirest.post(session.getServerUrl()+"/"+accessPath+"/addToCustomerAndReturn")
					.header("accept", session.getContentType())
					.header("Content-Type", session.getContentType())
					.header("AccessToken", session.getAccessToken().getToken())
					.body(licenseCustomer)
					.asObject(LicenseResponse.class);

			if (response != null && response.getStatus() == Response.Status.UNAUTHORIZED.getStatusCode()) {
				throw new UnAuthorizedException(session.getAccessToken());
			}
			
			return response.getBody();
		} catch (UnirestException e) {
			e.printStackTrace();
			throw new NotConnectedException(session.getErrorMessage());
		} catch (Exception e) {
			throw new NotConnectedException(session.getErrorMessage());
		}
	}
	
	public ApiResponse addLicenseUsage(License license, LicenseUsage licenseUsage) throws NotConnectedException, UnAuthorizedException  {
		if (!session.isAuthenticated())
			throw new NotConnectedException(session.getErrorMessage());

		HttpResponse<ApiResponse> response = null;
		try {
			// The license and the usage are combined into one LicenseUsageRequest. The ApiResponse
			// body is returned without checking its success flag, and a transport error yields
			// null.
			LicenseUsageRequest requestLicenseUsage = new LicenseUsageRequest(license, licenseUsage);
			response = Unirest.post(session.getServerUrl()+"/"+"license"+"/addLicenseUsage")
					.header("accept", session.getContentType())
					.header("Content-Type", session.getContentType())
					.header("AccessToken", session.getAccessToken().getToken())
					.body(requestLicenseUsage)
					.asObject(ApiResponse.class);
	
			if (response != null && response.getStatus() == Response.Status.UNAUTHORIZED.getStatusCode()) {
				throw new UnAuthorizedException(session.getAccessToken());
			}
			
			return response.getBody();
			
		} catch (UnirestException e) {
			e.printStackTrace();
			return null;
		} 
	}
	
	/**
	 * Sends the license itself as the body and returns its usages as a fixed-size Arrays.asList
	 * view. A transport error yields null.
	 */
	public List<LicenseUsage> listLicenseUsages(License license) throws NotConnectedException, UnAuthorizedException {
		if (!session.isAuthenticated())
			throw new NotConnectedException(session.getErrorMessage());

		HttpResponse<LicenseUsage[]> response = null;
		try {
			response = Unirest.post(session.getServerUrl()+"/"+"license"+"/licenseusage")
					.header("accept", session.getContentType())
					.header("Content-Type", session.getContentType())
					.header("AccessToken", session.getAccessToken().getToken())
					.body(license)
					.asObject(LicenseUsage[].class);

			if (response != null && response.getStatus() == Response.Status.UNAUTHORIZED.getStatusCode()) {
				throw new UnAuthorizedException(session.getAccessToken());
			}
			
			return Arrays.asList(response.getBody());
		} catch (UnirestException e) {
			e.printStackTrace();
			return null;
		} 
	}
}
