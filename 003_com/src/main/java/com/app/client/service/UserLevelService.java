/*
 * Binds UserLevel entities and arrays, with UserLevelDto as the response type, to the relative
 * path "userlevel", written all lowercase.
 */
package com.app.client.service;

import com.app.client.ApiClient;
import com.app.client.rest.RestService;
import com.app.model.UserLevel;
import com.app.dto.UserLevelDto;

public final class UserLevelService extends RestService<UserLevel, UserLevelDto> {

    public UserLevelService(ApiClient manager) {
        super(manager, UserLevel.class, UserLevelDto.class, UserLevel[].class, "userlevel");
    }
}
