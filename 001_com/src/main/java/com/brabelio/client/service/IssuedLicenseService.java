/*
 * Configures RestResourceClient for the "issuedLicense" path with IssuedLicense entities,
 * IssuedLicense[] arrays and LicenseIssueResponse responses, and adds no methods.
 */
package com.brabelio.client.service;

import com.brabelio.client.ApiSession;
import com.c.a.rest.RestResourceClient;
import com.app.client.api.response.LicenseIssueResponse;
import com.app.model.IssuedLicense;

public class IssuedLicenseService extends RestResourceClient<IssuedLicense, LicenseIssueResponse> {

	public IssuedLicenseService(ApiSession session) {
		super(session, IssuedLicense.class, LicenseIssueResponse.class, IssuedLicense[].class, "issuedLicense");
	}
}
