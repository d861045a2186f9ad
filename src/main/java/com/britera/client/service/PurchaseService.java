/*
 * Sets up the accessor for Purchase entities, pairing them with ImageDto responses and the
 * "purchase" path segment.
 */
package com.britera.client.service;

import com.britera.client.ServerManager;
import com.britera.client.rest.RestAccessor;
import com.britera.model.entity.Purchase;
import com.app.client.data.dto.ImageDto;

public final class PurchaseService extends RestAccessor<Purchase, ImageDto> {

	public PurchaseService( ServerManager manager ) {
		super( manager, Purchase.class, ImageDto.class, Purchase[].class, "purchase" );
	}
}
