/*
 * Empty DTO that binds BaseDto's type parameter to LicenseType.
 */
package com.app.client.data.dto;

import com.britera.model.entity.LicenseType;

public class PlaylistDto extends BaseDto<LicenseType> {

    public PlaylistDto() {
    }
}
