/*
 * Implements the remote callback interface by forwarding each call, with its arguments and return
 * value unchanged, to a local ClientCallback. DirmiClientConnection wraps a callback in this
 * adapter and hands the adapter to the server in registerCallback. The target can be swapped
 * through setCallback, so later server calls reach the new callback.
 */
package com.solvato.p.client.dirmi;

import com.solvato.p.client.connection.ClientCallback;

import java.rmi.RemoteException;

public class RemoteCallbackAdapter implements RemoteCallback
{

    private ClientCallback callback;


    public RemoteCallbackAdapter( ClientCallback adaptedCallback )
    {
        this.callback = adaptedCallback;
    }


    public ClientCallback getCallback()
    {
        return callback;
    }


    /**
     * Takes effect on the next forwarded call; no check guards against null.
     */
    public void setCallback( ClientCallback callback )
    {
        this.callback = callback;
    }


    @Override
    public void onText( String text ) throws RemoteException
    {
        callback.onText( text );
    }


    @Override
    public void onPing() throws RemoteException
    {
        callback.onPing();
    }


    @Override
    public String handleCommand( String command ) throws RemoteException
    {
        return callback.handleCommand( command );
    }


    @Override
    public void onXml( String xml )
    {
        // Declares no RemoteException, which an implementing method may omit; the forwarding is
        // otherwise identical.
        callback.onXml( xml );
    }


    @Override
    public void onRefresh() throws RemoteException
    {
        callback.onRefresh();
    }


    @Override
    public void onFileArchiveUpdate( String fileArchiveID ) throws RemoteException
    {
        callback.onFileArchiveUpdate( fileArchiveID );
    }

}
