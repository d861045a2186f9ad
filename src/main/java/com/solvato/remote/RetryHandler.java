/*
 * Runs a RetryableCall and retries it when it throws, reconnecting through the ClientManager
 * before each extra attempt. The number of extra attempts is NetworkConfig's retryLimit. Listeners
 * are static, so every handler shares them. They get onTransferFailed after each successful
 * reconnect, and onRetry once every attempt has failed, just before ServerUnavailableException is
 * thrown.
 */
package com.solvato.remote;

import com.solvato.remote.client.ClientConnectException;
import com.solvato.remote.client.ClientManager;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class RetryHandler<T> {

    private final ClientManager clientManager;
    private final RetryableCall<T> caller;
    private static ArrayList<ConnectionListener> listeners = new ArrayList<ConnectionListener>();
    private Logger logger = Logger.getLogger(this.getClass().getName());

    public RetryHandler(final ClientManager clientManager, final RetryableCall<T> retryCaller) {
        this.caller = retryCaller;
        this.clientManager = clientManager;
    }

    /**
     * With retryLimit 3 the counter runs 0 to 3, so the call is tried up to four times. Any
     * exception from the call is logged and swallowed, and the first result that returns without
     * throwing is handed back, even if it is null.
     */
    public final T execute() throws ServerUnavailableException {
        for (int retryCounter = 0; retryCounter <= NetworkConfig.getInstance().retryLimit; retryCounter++) {
            // every attempt after the first one reconnects before calling again
            if (retryCounter > 0) {
                try {
                    if (this.clientManager != null) {
                        this.clientManager.reconnect();
                    }
                    for (ConnectionListener l : listeners) {
                        l.onTransferFailed();
                    }
                } catch (ClientConnectException ex) {
                    logger.log(Level.WARNING, "", ex);
                    continue;
                } catch (RemoteCallException ex) {
                    logger.log(Level.WARNING, "", ex);
                    continue;
                }
            }
            try {
                return this.caller.call();
            } catch (Exception ex) {
                logger.log(Level.WARNING, "retry approach number:" + (retryCounter + 1), ex);
            }
        }
        for (ConnectionListener l : listeners) {
            l.onRetry();
        }
        throw new ServerUnavailableException();
    }

    /**
     * The list is static, so a listener added here hears from every RetryHandler and is never
     * removed.
     */
    public static void addListener(final ConnectionListener listener) {
        if (RetryHandler.listeners != null) {
            RetryHandler.listeners.add(listener);
        }
    }
}
