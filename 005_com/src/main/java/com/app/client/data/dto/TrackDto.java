package com.app.client.data.dto;

import com.app.client.model.Product;

public class TrackDto extends BaseDto<Product> {

    public TrackDto() {
    }
}
