/*
 * Adapts the DiRMI session object to RemoteFileReceiver by forwarding receiveFile; a
 * RemoteException from the session passes through as the IOException the interface declares.
 */
package com.solvato.remote.client.impl.dirmi.receiver;

import com.solvato.fileformat.FileAccessException;
import com.solvato.remote.api.RemoteFileReceiver;

import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The client's view of the file session that the DiRMI server hands out when a callback registers.
 */
public class RemoteFileReceiverProxy implements RemoteFileReceiver {

    /** The session as a DiRMI remote object. */
    public interface Session extends Remote {
        int receiveFile(String filename) throws RemoteException, FileAccessException;
    }

    /**
     * Held for the proxy's lifetime; every call goes straight to it.
     */
    private final Session session;

    public RemoteFileReceiverProxy(Session session) {
        this.session = session;
    }

    @Override
    public int receiveFile(String filename) throws IOException, FileAccessException {
        return session.receiveFile(filename);
    }
}
