/*
 * Declares what a client session sees of the server: opening a session with its callback, reading
 * and replacing user data as text, and refreshing clients. It also offers an asynchronous file
 * fetch that answers through the pipe, and thumbnails whose failures DiRMI raises unchecked.
 */
package com.solvato.remote.dirmi.server;

import com.solvato.remote.dirmi.session.RemoteSession;
import com.solvato.remote.impl.dirmi.client.DirmiClientCallbackRemote;

import java.rmi.Remote;
import java.rmi.RemoteException;

import org.cojen.dirmi.Asynchronous;
import org.cojen.dirmi.Pipe;
import org.cojen.dirmi.RemoteFailure;

public interface RemoteServer extends Remote {

    RemoteSession openSession(DirmiClientCallbackRemote cc) throws RemoteException;

    String getUserData() throws RemoteException;

    boolean setUserData(String data) throws RemoteException;

    void notifyClients() throws RemoteException;

    @Asynchronous
    Pipe fetchFile(String filename, Pipe pipe) throws RemoteException;

    @RemoteFailure(declared = false)
    byte[] createThumbnail(String filePath, int width, int height);
}
