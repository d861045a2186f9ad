/*
 * Final, empty subclass of the raw BaseDto type, adding no fields.
 */
package com.app.client.data;

import com.app.client.data.dto.BaseDto;

public final class AppModel extends BaseDto {
}
