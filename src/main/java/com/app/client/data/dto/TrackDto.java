/*
 * Empty DTO that binds BaseDto's type parameter to Product.
 */
package com.app.client.data.dto;

import com.britera.model.entity.Product;

public class TrackDto extends BaseDto<Product> {

    public TrackDto() {
    }
}
