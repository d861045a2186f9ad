/*
 * Implements ClientConnection for the case where no server can be reached. Connecting always fails
 * with a ClientConnectException and server calls throw their declared exceptions. The stream and
 * thumbnail queries answer with neutral values instead of throwing.
 */
package com.solvato.net.remote.impl.local.client;

import com.solvato.files.cache.StreamHandle;
import com.solvato.files.remote.source.FileLengthSource;
import com.solvato.remote.ConnectionListener;
import com.solvato.remote.RemoteCallException;
import com.solvato.remote.ServerUnavailableException;
import com.solvato.remote.client.ClientCallback;
import com.solvato.remote.client.ClientConnectException;
import com.solvato.remote.client.ClientConnection;

import java.io.IOException;

/**
 * The client connection of an unknown server type: it reaches no server, so every call that needs
 * one fails.
 */
public final class LocalSupport implements ClientConnection {

    @Override
    public void connect2(String host, int port) throws ClientConnectException {
        // Host and port only feed the message; when reached from reconnect they read null:0.
        throw new ClientConnectException(new IOException("no transport to reach " + host + ":" + port));
    }

    @Override
    public void reconnect() throws ClientConnectException {
        // No address is remembered, so reconnecting tries null and port 0 and fails the same way.
        connect2(null, 0);
    }

    @Override
    public FileLengthSource registerCallback(ClientCallback client) throws RemoteCallException {
        throw new RemoteCallException();
    }

    @Override
    public String getServerVersion() throws ServerUnavailableException {
        throw new ServerUnavailableException();
    }

    @Override
    public boolean loadXml(String xml) throws ServerUnavailableException {
        throw new ServerUnavailableException();
    }

    @Override
    public StreamHandle openStream(String filePath) throws ServerUnavailableException {
        throw new ServerUnavailableException();
    }

    /**
     * Returns 0, and closeStream does nothing, because openStream never yields a stream here.
     */
    @Override
    public long getStreamSize(StreamHandle stream) {
        return 0;
    }

    @Override
    public void closeStream(StreamHandle stream) {
    }

    /**
     * Listeners are dropped, so none is ever told of a connection event.
     */
    @Override
    public void addListener(ConnectionListener listener) {
    }

    @Override
    public void ping() throws ServerUnavailableException {
        throw new ServerUnavailableException();
    }

    @Override
    public byte[] getThumbnail(String filePath, int width, int height) {
        // Null rather than an exception, so callers must check the result.
        return null;
    }
}
