/*
 * Sets up the accessor for UserLevel entities, pairing them with ChartDto responses and the
 * all-lowercase "userlevel" path segment.
 */
package com.britera.client.service;

import com.britera.client.ServerManager;
import com.britera.client.rest.RestAccessor;
import com.britera.model.entity.UserLevel;
import com.app.client.data.dto.ChartDto;

public final class UserLevelService extends RestAccessor<UserLevel, ChartDto> {

	public UserLevelService( ServerManager manager ) {
		super( manager, UserLevel.class, ChartDto.class, UserLevel[].class, "userlevel" );
	}
}
