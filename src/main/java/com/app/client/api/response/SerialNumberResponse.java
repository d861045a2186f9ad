/*
 * Untyped ApiResponse that returns a SerialNumber through its own private property rather than
 * through the inherited responseElement.
 */
package com.app.client.api.response;

import com.app.model.SerialNumber;

public class SerialNumberResponse extends ApiResponse {

    private SerialNumber serialNumber;

    public SerialNumber getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(SerialNumber serialNumber) {
        this.serialNumber = serialNumber;
    }
}
