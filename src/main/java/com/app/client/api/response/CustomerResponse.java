/*
 * API response whose responseElement is a Customer; it adds no fields.
 */
package com.app.client.api.response;

import com.app.model.Customer;

public class CustomerResponse extends ApiResponse<Customer> {
}
