/*
 * Sets up the accessor for Customer entities, pairing them with ArtistDto responses and the
 * "customer" path segment.
 */
package com.britera.client.service;

import com.britera.client.ServerManager;
import com.britera.client.rest.RestAccessor;
import com.britera.model.entity.Customer;
import com.app.client.data.dto.ArtistDto;

public final class CustomerService extends RestAccessor<Customer, ArtistDto> {

	public CustomerService( ServerManager manager ) {
		super( manager, Customer.class, ArtistDto.class, Customer[].class, "customer" );
	}
}
