/*
 * Callback interface through which LicenseStorage's timer reports each license check as valid,
 * invalid or overdue.
 */
package com.dalvarel.client;

/**
 * Told the outcome of each scheduled license check of a LicenseClient.
 */
public interface LicenseCallback {

    void onValid();

    void onInvalid();

    /**
     * The license could not be checked against the server in time.
     */
    void onOverdue();
}
