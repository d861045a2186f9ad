/*
 * Extends RestResourceClient for the "configuration" resource with one call, loadValue. It checks
 * that the session is authenticated, then posts to getValue/<name> with the session's content type
 * and access token, and returns the Category the server sends back. Every failure path, including
 * a rejected token, ends in NotConnectedException carrying the session's error message.
 */
package com.brabelio.client.service;

import com.brabelio.client.ApiSession;
import com.c.a.rest.RestResourceClient;
import com.app.client.api.response.AccountResponse;
import com.app.core.exception.NotConnectedException;
import com.app.core.exception.UnAuthorizedException;
import com.app.model.Category;
import com.mashape.unirest.http.HttpResponse;
import com.mashape.unirest.http.Unirest;
import com.mashape.unirest.http.exceptions.UnirestException;

import javax.ws.rs.core.Response;

public class ConfigurationService extends RestResourceClient<Category, AccountResponse> {
	
	public ConfigurationService(ApiSession session) {
		super(session, Category.class, AccountResponse.class, Category[].class, "configuration");
	}

	public Category loadValue(String name) throws NotConnectedException {
		if (!session.isAuthenticated())
			throw new NotConnectedException(session.getErrorMessage());

		HttpResponse<Category> response = null;
		try {
			response = Unirest.post(session.getServerUrl() + "/" + accessPath + "/getValue/" + name).header("accept", session.getContentType())
					.header("Content-Type", session.getContentType()).header("AccessToken", session.getAccessToken().getToken())
					.asObject(Category.class);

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

}
