/*
 * Per-client SIMON remote object that forwards file requests to the server together with that
 * client's callback, and removes itself from the server when SIMON reports the client no longer
 * references it.
 */
package com.solvato.remote.server;

import com.solvato.fileformat.FileAccessException;
import com.solvato.remote.api.RemoteFileReceiver;
import com.solvato.player.core.RemoteClientCallback;
import com.solvato.player.service.ServerRemoteImpl;

import de.root1.simon.SimonUnreferenced;
import de.root1.simon.annotation.SimonRemote;

import java.io.IOException;
import java.io.Serializable;

@SimonRemote(value = {RemoteFileReceiver.class})
public class RemoteFileSession implements RemoteFileReceiver, SimonUnreferenced, Serializable {
    private final ServerRemoteImpl server;
    private final RemoteClientCallback callback;

    public RemoteFileSession(ServerRemoteImpl serverSIMON, RemoteClientCallback clientCallback) {
        this.server = serverSIMON;
        this.callback = clientCallback;
    }

    @Override
    public void unreferenced() {
        server.removeSession(this);
    }

    @Override
    public int receiveFile(String filename) throws IOException, FileAccessException {
        // Always passes this session's own callback, so the server gets the callback of the client
        // that owns the session.
        return server.startFileTransfer(callback, filename);
    }

    public RemoteClientCallback getCallback() {
        return callback;
    }
}
