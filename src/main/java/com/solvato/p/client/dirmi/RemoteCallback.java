/*
 * Remote interface the server calls back through. It mirrors ClientCallback method for method,
 * with each method able to fail with RemoteException. RemoteCallbackAdapter implements it on the
 * client side.
 */
package com.solvato.p.client.dirmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteCallback extends Remote
{

    void onText( String msg ) throws RemoteException;

    void onPing() throws RemoteException;

    /**
     *
     * Handle Command and return answer
     *
     * @param command
     * @return response
     * @throws RemoteException
     */
    String handleCommand( String command ) throws RemoteException;

    void onXml( String xml ) throws RemoteException;

    void onRefresh() throws RemoteException;
    
    void onFileArchiveUpdate( String fileArchiveFileID ) throws RemoteException;


}
