/*
 * Empty DTO that binds BaseDto's type parameter to Reseller.
 */
package com.app.client.data.dto;

import com.britera.model.entity.Reseller;

public class LyricsDto extends BaseDto<Reseller> {

    public LyricsDto() {
    }
}
