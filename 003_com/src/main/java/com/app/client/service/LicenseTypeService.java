/*
 * Binds LicenseType entities and arrays, with LicenseTypeDto as the response type, to the relative
 * path "licenseType".
 */
package com.app.client.service;

import com.app.client.ApiClient;
import com.app.client.rest.RestService;
import com.app.model.LicenseType;
import com.app.dto.LicenseTypeDto;

public final class LicenseTypeService extends RestService<LicenseType, LicenseTypeDto> {

    public LicenseTypeService(ApiClient manager) {
        super(manager, LicenseType.class, LicenseTypeDto.class, LicenseType[].class, "licenseType");
    }
}
