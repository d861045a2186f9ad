/*
 * Configures RestResourceClient for the "product" path with Product entities, Product[] arrays and
 * ProductResponse responses, and adds no methods.
 */
package com.brabelio.client.service;

import com.brabelio.client.ApiSession;
import com.c.a.rest.RestResourceClient;
import com.app.client.api.response.ProductResponse;
import com.app.model.Product;

public class ProductService extends RestResourceClient<Product, ProductResponse> {

	public ProductService(ApiSession session) {
		super(session, Product.class, ProductResponse.class, Product[].class, "product");
	}

}
