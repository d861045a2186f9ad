/*
 * Empty DTO that binds BaseDto's type parameter to UserLevel.
 */
package com.app.client.data.dto;

import com.britera.model.entity.UserLevel;

public class ChartDto extends BaseDto<UserLevel> {

    public ChartDto() {
    }
}
