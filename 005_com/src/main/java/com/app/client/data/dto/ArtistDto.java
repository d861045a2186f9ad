package com.app.client.data.dto;

import com.app.client.model.Customer;

public class ArtistDto extends BaseDto<Customer> {

    public ArtistDto() {}
}
