/*
 * Defines the remote calls a client can make on the player server. All declare RemoteException
 * except getImageBytes, whose failures DiRMI raises unchecked because of declared = false.
 * openFile is asynchronous, so the file data arrives through the pipe rather than the return
 * value.
 */
package com.solvato.remote.client.impl.dirmi.server;

import com.solvato.p.client.dirmi.RemoteCallback;
import com.solvato.remote.client.impl.dirmi.receiver.RemoteFileReceiverProxy;

import java.rmi.Remote;
import java.rmi.RemoteException;

import org.cojen.dirmi.Asynchronous;
import org.cojen.dirmi.Pipe;
import org.cojen.dirmi.RemoteFailure;

/**
 * The player server as DiRMI hands it to each client session.
 */
public interface RemoteServer extends Remote {

    void ping() throws RemoteException;

    /**
     * The returned session is itself a remote object.
     */
    RemoteFileReceiverProxy.Session registerCallback(RemoteCallback callback) throws RemoteException;

    String getServerInfo() throws RemoteException;

    boolean submitXml(String xml) throws RemoteException;

    /** Writes the file length as a long, then the zipped file, into the pipe. */
    @Asynchronous
    Pipe openFile(String path, Pipe pipe) throws RemoteException;

    void stop() throws RemoteException;

    void deleteFileArchiveFile(String fileArchiveFileID) throws RemoteException;

    @RemoteFailure(declared = false)
    byte[] getImageBytes(String filePath, int width, int height);
}
