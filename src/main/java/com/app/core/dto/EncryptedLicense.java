/*
 * API response that carries a license as an encrypted string; no decryption happens here.
 */
package com.app.core.dto;

import com.app.client.api.response.ApiResponse;

public class EncryptedLicense extends ApiResponse {
    private String cryptedLicense;

    public String getCryptedLicense() {
        return cryptedLicense;
    }

    public void setCryptedLicense(String cryptedLicense) {
        this.cryptedLicense = cryptedLicense;
    }
}
