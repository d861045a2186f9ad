/*
 * Server-side RemoteSession. openFile hands the name to the ServerImpl's fetchFile with a null
 * pipe and always returns -1.
 */
package com.solvato.remote.dirmi.session;

import com.solvato.remote.dirmi.server.ServerImpl;

import java.io.IOException;

public final class SessionImpl implements RemoteSession {

    private final ServerImpl server;

    public SessionImpl(ServerImpl server) {
        this.server = server;
    }

    @Override
    public final int openFile(String filename) throws IOException {
        server.fetchFile(filename,null);
        return -1;
    }
}
