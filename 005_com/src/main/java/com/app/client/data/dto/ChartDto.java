package com.app.client.data.dto;

import com.app.client.model.UserLevel;

public class ChartDto extends BaseDto<UserLevel> {

    public ChartDto() {
    }
}
