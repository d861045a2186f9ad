/*
 * Binds Purchase entities and arrays, with PurchaseDto as the response type, to the relative path
 * "purchase".
 */
package com.app.client.service;

import com.app.client.ApiClient;
import com.app.client.rest.RestService;
import com.app.model.Purchase;
import com.app.dto.PurchaseDto;

public final class PurchaseService extends RestService<Purchase, PurchaseDto> {

    public PurchaseService(ApiClient manager) {
        super(manager, Purchase.class, PurchaseDto.class, Purchase[].class, "purchase");
    }
}
