/*
 * Request body that carries a License together with the Customer it concerns. Apart from these two
 * fields, RequestBase adds nothing.
 */
package com.app.client.api.request;

import com.app.model.Customer;
import com.app.model.License;

public class LicenseCustomerRequest extends RequestBase {

    private License license;
    private Customer customer;

    /**
     * Leaves both fields null until the setters run.
     */
    public LicenseCustomerRequest() {
    }

    public LicenseCustomerRequest(License license, Customer customer) {
        this.license = license;
        this.customer = customer;
    }

    public License getLicense() {
        return license;
    }

    public void setLicense(License license) {
        this.license = license;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }
}
