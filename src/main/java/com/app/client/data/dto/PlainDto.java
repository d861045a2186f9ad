/*
 * Empty DTO extending raw BaseDto, with no type argument or fields.
 */
package com.app.client.data.dto;

public class PlainDto extends BaseDto {

    public PlainDto() {
    }
}
