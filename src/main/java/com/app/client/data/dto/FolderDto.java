/*
 * Empty DTO that binds BaseDto's type parameter to ProductClass.
 */
package com.app.client.data.dto;

import com.britera.model.entity.ProductClass;

public class FolderDto extends BaseDto<ProductClass> {

    public FolderDto() {
    }
}
