/*
 * Configures RestResourceClient for the "purchase" path with Purchase entities, Purchase[] arrays
 * and OrderResponse responses, and adds no methods.
 */
package com.brabelio.client.service;

import com.brabelio.client.ApiSession;
import com.c.a.rest.RestResourceClient;
import com.app.client.api.response.OrderResponse;
import com.app.model.Purchase;

public class PurchaseService extends RestResourceClient<Purchase, OrderResponse> {

	public PurchaseService(ApiSession session) {
		super(session, Purchase.class, OrderResponse.class, Purchase[].class, "purchase");
	}

}
