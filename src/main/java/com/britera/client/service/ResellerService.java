/*
 * Sets up the accessor for Reseller entities, pairing them with LyricsDto responses and the
 * "reseller" path segment.
 */
package com.britera.client.service;

import com.britera.client.ServerManager;
import com.britera.client.rest.RestAccessor;
import com.britera.model.entity.Reseller;
import com.app.client.data.dto.LyricsDto;

public final class ResellerService extends RestAccessor<Reseller, LyricsDto> {

	public ResellerService( ServerManager manager ) {
		super( manager, Reseller.class, LyricsDto.class, Reseller[].class, "reseller" );
	}
}
