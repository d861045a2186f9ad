/*
 * Empty generic base type whose instances Jackson writes without null properties.
 */
package com.app.client.data.dto;

import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class BaseDto<T> {
}
