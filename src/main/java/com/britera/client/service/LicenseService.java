/*
 * Sets up the accessor for License entities, pairing them with GenreDto responses and the
 * "license" path segment.
 */
package com.britera.client.service;

import com.britera.client.ServerManager;
import com.britera.client.rest.RestAccessor;
import com.britera.model.entity.License;
import com.app.client.data.dto.GenreDto;

public final class LicenseService extends RestAccessor<License, GenreDto> {

	public LicenseService( ServerManager manager ) {
		super( manager, License.class, GenreDto.class, License[].class, "license" );
	}
}
