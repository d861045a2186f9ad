package com.app.client.data.dto;

import com.app.client.model.Reseller;

public class LyricsDto extends BaseDto<Reseller> {

    public LyricsDto() {
    }
}
