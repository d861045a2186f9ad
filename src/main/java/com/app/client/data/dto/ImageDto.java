/*
 * Empty DTO that binds BaseDto's type parameter to Purchase.
 */
package com.app.client.data.dto;

import com.britera.model.entity.Purchase;

public class ImageDto extends BaseDto<Purchase> {

    public ImageDto() {
    }
}
