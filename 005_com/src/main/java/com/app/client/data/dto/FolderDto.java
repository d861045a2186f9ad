package com.app.client.data.dto;

import com.app.client.model.ProductClass;

public class FolderDto extends BaseDto<ProductClass> {

    public FolderDto() {
    }
}
