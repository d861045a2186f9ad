/*
 * Binds Product entities and arrays, with ProductClassDto as the response type, to the relative
 * path "product".
 */
package com.app.client.service;

import com.app.client.ApiClient;
import com.app.client.rest.RestService;
import com.app.model.Product;
import com.app.dto.ProductClassDto;

public final class ProductService extends RestService<Product, ProductClassDto> {

    public ProductService(ApiClient manager) {
        super(manager, Product.class, ProductClassDto.class, Product[].class, "product");
    }
}
