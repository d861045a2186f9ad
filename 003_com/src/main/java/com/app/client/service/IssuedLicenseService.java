/*
 * Binds IssuedLicense entities and arrays, with IssuedLicenseDto as the response type, to the
 * relative path "issuedLicense".
 */
package com.app.client.service;

import com.app.client.ApiClient;
import com.app.client.rest.RestService;
import com.app.model.IssuedLicense;
import com.app.dto.IssuedLicenseDto;

public final class IssuedLicenseService extends RestService<IssuedLicense, IssuedLicenseDto> {

    public IssuedLicenseService(ApiClient manager) {
        super(manager, IssuedLicense.class, IssuedLicenseDto.class, IssuedLicense[].class, "issuedLicense");
    }
}
