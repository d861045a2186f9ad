/*
 * Empty DTO that binds BaseDto's type parameter to Customer.
 */
package com.app.client.data.dto;

import com.britera.model.entity.Customer;

public class ArtistDto extends BaseDto<Customer> {

    public ArtistDto() {}
}
