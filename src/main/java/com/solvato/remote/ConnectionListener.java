/*
 * Hooks that RetryHandler fires after each reconnect and once all attempts fail.
 */
package com.solvato.remote;

public interface ConnectionListener {

    void onTransferFailed();

    void onRetry();
}
