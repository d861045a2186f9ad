/*
 * Binds Serial entities and arrays, with SerialDto as the response type, to the relative path
 * "serial".
 */
package com.app.client.service;

import com.app.client.ApiClient;
import com.app.client.rest.RestService;
import com.app.model.Serial;
import com.app.dto.SerialDto;

public final class SerialService extends RestService<Serial, SerialDto> {

    public SerialService(ApiClient manager) {
        super(manager, Serial.class, SerialDto.class, Serial[].class, "serial");
    }
}
