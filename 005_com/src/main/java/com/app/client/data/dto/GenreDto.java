package com.app.client.data.dto;

import com.app.client.model.License;

public class GenreDto extends BaseDto<License> {

    public GenreDto() {
    }
}
