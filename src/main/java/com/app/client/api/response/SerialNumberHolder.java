/*
 * Untyped ApiResponse that carries a SerialNumber in its own property, not in responseElement.
 */
package com.app.client.api.response;

import com.app.model.SerialNumber;

/**
 * Serial number holder
 */
public class SerialNumberHolder extends ApiResponse{

    /**
     * The field is public and also has accessors, and both paths reach the same value.
     */
    public SerialNumber serialNumber;

    public SerialNumber getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(SerialNumber serialNumber) {
        this.serialNumber = serialNumber;
    }
}
