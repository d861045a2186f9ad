/*
 * Binds ProductClass entities and arrays, with ProductDto as the response type, to the relative
 * path "productClass".
 */
package com.app.client.service;

import com.app.client.ApiClient;
import com.app.client.rest.RestService;
import com.app.model.ProductClass;
import com.app.dto.ProductDto;

public final class ProductClassService extends RestService<ProductClass, ProductDto> {

    public ProductClassService(ApiClient manager) {
        super(manager, ProductClass.class, ProductDto.class, ProductClass[].class, "productClass");
    }
}
