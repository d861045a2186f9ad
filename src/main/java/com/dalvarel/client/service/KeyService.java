/*
 * Keeps the LicenseClient given to its constructor in a final field; no other members are
 * declared.
 */
package com.dalvarel.client.service;

import com.dalvarel.client.LicenseClient;

/**
 * Part of the API that a LicenseClient offers; it holds the client it was made for.
 */
public class KeyService {

    private final LicenseClient client;

    public KeyService(LicenseClient client) {
        this.client = client;
    }
}
