/*
 * Response to a license issue call. It extends the untyped ApiResponse and returns its results in
 * two extra properties, the License and the IssuedLicense. These sit beside the inherited
 * description, success flag and access token.
 */
package com.app.client.api.response;

import com.app.model.IssuedLicense;
import com.app.model.License;

/**
 * JSON response to license issue request
 */
public class LicenseIssueResponse extends ApiResponse{

    private License license;
    private IssuedLicense issuedLicense;

    /**
     * Leaves both fields null until the setters fill them.
     */
    public LicenseIssueResponse(){}

    public LicenseIssueResponse(License license, IssuedLicense issuedLicense) {
        this.license = license;
        this.issuedLicense = issuedLicense;
    }

    public License getLicense() {
        return license;
    }

    public void setLicense(License license) {
        this.license = license;
    }

    public IssuedLicense getIssuedLicense() {
        return issuedLicense;
    }

    public void setIssuedLicense(IssuedLicense issuedLicense) {
        this.issuedLicense = issuedLicense;
    }
}
