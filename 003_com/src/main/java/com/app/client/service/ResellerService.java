/*
 * Binds Reseller entities and arrays, with ResellerDto as the response type, to the relative path
 * "reseller".
 */
package com.app.client.service;

import com.app.client.ApiClient;
import com.app.client.rest.RestService;
import com.app.model.Reseller;
import com.app.dto.ResellerDto;

public final class ResellerService extends RestService<Reseller, ResellerDto> {

    public ResellerService(ApiClient manager) {
        super(manager, Reseller.class, ResellerDto.class, Reseller[].class, "reseller");
    }
}
