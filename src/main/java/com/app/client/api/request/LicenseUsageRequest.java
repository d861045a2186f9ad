/*
 * Request body that reports a LicenseUsage alongside the License it is reported against. The two
 * objects travel side by side, and the class does no checking of either.
 */
package com.app.client.api.request;

import com.app.model.License;
import com.app.model.LicenseUsage;

public class LicenseUsageRequest extends RequestBase {

    private License license;
    private LicenseUsage licenseUsage;

    public LicenseUsageRequest() {
    }

    /**
     * Stores both references as given, with no copy or validation.
     */
    public LicenseUsageRequest(License license, LicenseUsage licenseUsage) {
        this.license = license;
        this.licenseUsage = licenseUsage;
    }

    public LicenseUsage getLicenseUsage() {
        return licenseUsage;
    }

    public void setLicenseUsage(LicenseUsage licenseUsage) {
        this.licenseUsage = licenseUsage;
    }

    public License getLicense() {
        return license;
    }

    public void setLicense(License license) {
        this.license = license;
    }
}
