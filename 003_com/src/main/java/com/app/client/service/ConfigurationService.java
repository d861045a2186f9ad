/*
 * Binds Configuration entities and arrays, with CustomerDto as the response type, to the relative
 * path "configuration".
 */
package com.app.client.service;

import com.app.client.ApiClient;
import com.app.client.rest.RestService;
import com.app.model.Configuration;
import com.app.dto.CustomerDto;

public final class ConfigurationService extends RestService<Configuration, CustomerDto> {

    public ConfigurationService(ApiClient manager) {
        super(manager, Configuration.class, CustomerDto.class, Configuration[].class, "configuration");
    }
}
