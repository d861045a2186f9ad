/*
 * Configures RestResourceClient for the "reseller" path with Reseller entities, Reseller[] arrays
 * and SubscriptionResponse responses, and adds no methods.
 */
package com.brabelio.client.service;

import com.brabelio.client.ApiSession;
import com.c.a.rest.RestResourceClient;
import com.app.client.api.response.SubscriptionResponse;
import com.app.model.Reseller;

public class ResellerService extends RestResourceClient<Reseller, SubscriptionResponse> {

	public ResellerService(ApiSession session) {
		super(session, Reseller.class, SubscriptionResponse.class, Reseller[].class, "reseller");
	}
}
