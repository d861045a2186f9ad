/*
 * Sets up the accessor for Product entities, pairing them with TrackDto responses and the
 * "product" path segment.
 */
package com.britera.client.service;

import com.britera.client.ServerManager;
import com.britera.client.rest.RestAccessor;
import com.britera.model.entity.Product;
import com.app.client.data.dto.TrackDto;

public final class ProductService extends RestAccessor<Product, TrackDto> {

	public ProductService( ServerManager manager ) {
		super( manager, Product.class, TrackDto.class, Product[].class, "product" );
	}
}
