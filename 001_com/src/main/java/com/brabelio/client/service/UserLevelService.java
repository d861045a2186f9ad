/*
 * Configures RestResourceClient for the "userlevel" path with UserLevel entities, UserLevel[]
 * arrays and SerialNumberListResponse responses, and adds no methods.
 */
package com.brabelio.client.service;

import com.brabelio.client.ApiSession;
import com.c.a.rest.RestResourceClient;
import com.app.client.api.response.SerialNumberListResponse;
import com.app.model.UserLevel;

public class UserLevelService extends RestResourceClient<UserLevel, SerialNumberListResponse>{

	public UserLevelService(ApiSession session) {
		super(session, UserLevel.class, SerialNumberListResponse.class, UserLevel[].class, "userlevel");
	}

}
