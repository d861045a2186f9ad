/*
 * Notifications the server pushes to the client: messages, user-data XML and refresh requests.
 */
package com.solvato.remote.client;

public interface ClientCallback {

    void onMessage(String message);

    void onXmlReceived(String xml);

    void onRefresh();
}
