/*
 * Empty DTO that binds BaseDto's type parameter to Configuration.
 */
package com.app.client.data.dto;

import com.britera.model.entity.Configuration;

public class AlbumDto extends BaseDto<Configuration> {

    public AlbumDto() {
    }
}
