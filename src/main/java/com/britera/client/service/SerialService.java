/*
 * Sets up the accessor for Serial entities, pairing them with SimpleDto responses and the "serial"
 * path segment.
 */
package com.britera.client.service;

import com.britera.client.ServerManager;
import com.britera.client.rest.RestAccessor;
import com.britera.model.entity.Serial;
import com.app.client.data.dto.SimpleDto;

public final class SerialService extends RestAccessor<Serial, SimpleDto> {

	public SerialService( ServerManager manager ) {
		super( manager, Serial.class, SimpleDto.class, Serial[].class, "serial" );
	}
}
