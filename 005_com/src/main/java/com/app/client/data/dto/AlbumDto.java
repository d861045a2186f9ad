package com.app.client.data.dto;

import com.app.client.model.Configuration;

public class AlbumDto extends BaseDto<Configuration> {

    public AlbumDto() {
    }
}
