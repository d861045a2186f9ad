/*
 * Request body holding only a serial number as text. The one-argument constructor and the setter
 * both write that same field.
 */
package com.app.client.api.request;

public class SerialNumberRequest extends RequestBase{

    private String serialNumber;

    public SerialNumberRequest(){}
    public SerialNumberRequest(String msn){
        this.serialNumber = msn;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serial) {
        this.serialNumber = serial;
    }
}
