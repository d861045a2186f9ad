package com.app.client.data.dto;

import com.app.client.model.Purchase;

public class ImageDto extends BaseDto<Purchase> {

    public ImageDto() {
    }
}
