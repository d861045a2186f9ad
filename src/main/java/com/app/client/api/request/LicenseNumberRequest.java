/*
 * Request body holding only a license number as plain text, so a call can name a license without
 * sending a License object.
 */
package com.app.client.api.request;

public class LicenseNumberRequest extends RequestBase{

    private String licenseNumber;

    public LicenseNumberRequest (){}
    public LicenseNumberRequest(String licenseNumber){
        this.licenseNumber = licenseNumber;
    }

    public String getLicenseNumber() {
        return licenseNumber;
    }

    public void setLicenseNumber(String licenseNumber) {
        this.licenseNumber = licenseNumber;
    }
}
