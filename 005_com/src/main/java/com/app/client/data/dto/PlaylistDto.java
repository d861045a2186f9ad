package com.app.client.data.dto;

import com.app.client.model.LicenseType;

public class PlaylistDto extends BaseDto<LicenseType> {

    public PlaylistDto() {
    }
}
