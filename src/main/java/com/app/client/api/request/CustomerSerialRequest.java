/*
 * Request body that pairs a Customer with a SerialNumber in one API call. RequestBase declares no
 * fields, so these two make up the whole body.
 */
package com.app.client.api.request;

import com.app.model.Customer;
import com.app.model.SerialNumber;

public class CustomerSerialRequest extends RequestBase {

    private Customer customer;
    private SerialNumber serialNumber;

    /**
     * Leaves both fields null until the setters fill them.
     */
    public CustomerSerialRequest() {
    }

    public CustomerSerialRequest(Customer customer, SerialNumber serialNumber) {
        this.customer = customer;
        this.serialNumber = serialNumber;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public SerialNumber getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(SerialNumber serialNumber) {
        this.serialNumber = serialNumber;
    }
}
