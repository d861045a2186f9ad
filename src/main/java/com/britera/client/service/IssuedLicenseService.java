/*
 * Configures a RestAccessor for IssuedLicense entities, with PlainDto as the response class and
 * "issuedLicense" as the path segment.
 */
package com.britera.client.service;

import com.britera.client.ServerManager;
import com.britera.client.rest.RestAccessor;
import com.britera.model.entity.IssuedLicense;
import com.app.client.data.dto.PlainDto;

public final class IssuedLicenseService extends RestAccessor<IssuedLicense, PlainDto> {

	public IssuedLicenseService( ServerManager manager ) {
		super( manager, IssuedLicense.class, PlainDto.class, IssuedLicense[].class, "issuedLicense" );
	}
}
