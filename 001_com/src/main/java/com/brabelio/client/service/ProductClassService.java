/*
 * Configures RestResourceClient for the "productClass" path with ProductClass entities,
 * ProductClass[] arrays and ItemResponse responses, and adds no methods.
 */
package com.brabelio.client.service;

import com.brabelio.client.ApiSession;
import com.c.a.rest.RestResourceClient;
import com.app.client.api.response.ItemResponse;
import com.app.model.ProductClass;

public class ProductClassService extends RestResourceClient<ProductClass, ItemResponse>  {

	public ProductClassService(ApiSession session) {
		super(session, ProductClass.class, ItemResponse.class, ProductClass[].class, "productClass");
	}
}
