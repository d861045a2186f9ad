/*
 * Configures a RestAccessor for Configuration entities, with AlbumDto as the response class and
 * "configuration" as the path segment.
 */
package com.britera.client.service;

import com.britera.client.ServerManager;
import com.britera.client.rest.RestAccessor;
import com.britera.model.entity.Configuration;
import com.app.client.data.dto.AlbumDto;

public final class ConfigurationService extends RestAccessor<Configuration, AlbumDto> {

	public ConfigurationService( ServerManager manager ) {
		super( manager, Configuration.class, AlbumDto.class, Configuration[].class, "configuration" );
	}
}
