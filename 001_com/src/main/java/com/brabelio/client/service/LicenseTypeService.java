/*
 * Configures RestResourceClient for the "licenseType" path with Service entities, Service[] arrays
 * and LicenseUsageResponse responses, and adds no methods.
 */
package com.brabelio.client.service;

import com.brabelio.client.ApiSession;
import com.c.a.rest.RestResourceClient;
import com.app.client.api.response.LicenseUsageResponse;
import com.app.model.Service;

public class LicenseTypeService extends RestResourceClient<Service, LicenseUsageResponse> {

	public LicenseTypeService(ApiSession session) {
		super(session, Service.class, LicenseUsageResponse.class, Service[].class, "licenseType");
	}

}
