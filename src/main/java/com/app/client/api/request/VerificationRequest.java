/*
 * Request body that submits a verification code, optionally together with the Customer it belongs
 * to.
 */
package com.app.client.api.request;

import com.app.model.Customer;

public class VerificationRequest extends RequestBase {

    private Customer customer;
    private String verificationCode;

    public VerificationRequest() {
    }

    public VerificationRequest(Customer customer, String verificationCode) {
        this.customer = customer;
        this.verificationCode = verificationCode;
    }

    /**
     * This code-only constructor leaves customer null, so a request built this way has no customer
     * attached.
     */
    public VerificationRequest(String verificationCode) {
        this.verificationCode = verificationCode;
    }


    public String getVerificationCode() {
        return verificationCode;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }
}
