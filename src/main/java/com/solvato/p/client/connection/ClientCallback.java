/*
 * Local handlers for calls pushed by the server; RemoteCallbackAdapter forwards each remote call
 * to the matching method here.
 */
package com.solvato.p.client.connection;

/**
 * Interface for client callback
 * 
 */
public interface ClientCallback {

    public void onText(String text);

    public void onPing();

    public String handleCommand(String command);

    public void onXml(String xml);

    public void onRefresh();

    public void onFileArchiveUpdate( String fileArchiveFileID );

}
