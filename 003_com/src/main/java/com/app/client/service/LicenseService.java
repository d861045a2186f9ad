/*
 * Binds License entities and arrays, with LicenseDto as the response type, to the relative path
 * "license".
 */
package com.app.client.service;

import com.app.client.ApiClient;
import com.app.client.rest.RestService;
import com.app.model.License;
import com.app.dto.LicenseDto;

public final class LicenseService extends RestService<License, LicenseDto> {

    public LicenseService(ApiClient manager) {
        super(manager, License.class, LicenseDto.class, License[].class, "license");
    }
}
