/*
 * Binds Customer entities and arrays, with CustomerDto2 as the response type, to the relative path
 * "customer".
 */
package com.app.client.service;

import com.app.client.ApiClient;
import com.app.client.rest.RestService;
import com.app.model.Customer;
import com.app.dto.CustomerDto2;

public final class CustomerService extends RestService<Customer, CustomerDto2> {

    public CustomerService(ApiClient manager) {
        super(manager, Customer.class, CustomerDto2.class, Customer[].class, "customer");
    }
}
