/*
 * Empty DTO that binds BaseDto's type parameter to License.
 */
package com.app.client.data.dto;

import com.britera.model.entity.License;

public class GenreDto extends BaseDto<License> {

    public GenreDto() {
    }
}
