/*
 * Empty DTO extending raw BaseDto, with no type argument or fields.
 */
package com.app.client.data.dto;

public class SimpleDto extends BaseDto {

    public SimpleDto() {}
}
