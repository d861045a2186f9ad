/*
 * Configures a RestAccessor for LicenseType entities, using PlaylistDto as the response class and
 * the "licenseType" path segment.
 */
package com.britera.client.service;

import com.britera.client.ServerManager;
import com.britera.client.rest.RestAccessor;
import com.britera.model.entity.LicenseType;
import com.app.client.data.dto.PlaylistDto;

public final class LicenseTypeService extends RestAccessor<LicenseType, PlaylistDto> {

	public LicenseTypeService( ServerManager manager ) {
		super( manager, LicenseType.class, PlaylistDto.class, LicenseType[].class, "licenseType" );
	}
}
