/*
 * Remote-capable mirror of ClientCallback; each method declares RemoteException, as methods of a
 * java.rmi.Remote interface must.
 */
package com.solvato.remote.impl.dirmi.client;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface DirmiClientCallbackRemote extends Remote {

    void onMessage(String message) throws RemoteException;

    void onXmlReceived(String xml) throws RemoteException;

    void onRefresh() throws RemoteException;
}
