/*
 * Callbacks for connection events: each retry attempt, a successful connect, final failure and
 * disconnect.
 */
package com.solvato.p.client;

public interface ConnectionListener
{
    public void onRetry( int count );

    public void onConnected();

    public void onFailed();

    public void onDisconnected();

}
