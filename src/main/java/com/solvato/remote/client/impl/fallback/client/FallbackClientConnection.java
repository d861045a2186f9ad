/*
 * Serves as the ClientConnection when no transport is known. Connecting tells the registered
 * listener that it failed and then throws. Server calls throw RetriesExhaustedException,
 * ClientException or IOException, and the cheap queries return neutral values.
 */
package com.solvato.remote.client.impl.fallback.client;

import com.solvato.cache.StreamHandle;
import com.solvato.p.client.ClientException;
import com.solvato.p.client.ConnectionListener;
import com.solvato.p.client.RetriesExhaustedException;
import com.solvato.p.client.connection.ClientCallback;
import com.solvato.p.client.connection.ClientConnection;
import com.solvato.p.client.connection.RemoteCallException;
import com.solvato.remote.api.RemoteFileReceiver;

import java.io.IOException;

/**
 * The connection of a client whose transport is unknown: it reaches no server, so every call that
 * needs one fails.
 */
public class FallbackClientConnection implements ClientConnection {

    /**
     * Only the last listener given to addListener is kept; a later call replaces the earlier one.
     */
    private ConnectionListener listener;

    @Override
    public void connect2(String host, int port) throws RemoteCallException {
        // The listener hears of the failure before the exception is thrown, so it is notified even
        // if the caller swallows the exception.
        if (listener != null) {
            listener.onFailed();
        }
        throw new RemoteCallException(new IOException("no transport to reach " + host + ":" + port));
    }

    @Override
    public boolean close2() {
        // Nothing is ever open, so closing always reports success.
        return true;
    }

    @Override
    public void reconnect() throws RemoteCallException {
        // No address is kept, so reconnect fails through connect2 with null:0 and notifies the
        // listener again.
        connect2(null, 0);
    }

    @Override
    public void ping() throws RetriesExhaustedException {
        throw new RetriesExhaustedException();
    }

    @Override
    public RemoteFileReceiver registerCallback(ClientCallback clientCallback) throws ClientException {
        throw new ClientException("not connected");
    }

    @Override
    public String getServerInfo() throws RetriesExhaustedException {
        throw new RetriesExhaustedException();
    }

    @Override
    public boolean submitXml(String xml) throws RetriesExhaustedException {
        throw new RetriesExhaustedException();
    }

    @Override
    public StreamHandle openFile(String path) throws IOException {
        throw new IOException("not connected: " + path);
    }

    @Override
    public long getStreamSize(StreamHandle stream) {
        // Returns 0, and closeStream does nothing, because openFile never yields a stream.
        return 0;
    }

    @Override
    public void closeStream(StreamHandle stream) {
    }

    @Override
    public void addListener(ConnectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void stop() throws RetriesExhaustedException {
        throw new RetriesExhaustedException();
    }

    @Override
    public void deleteFileArchiveFile(String fileArchiveFileID) throws RetriesExhaustedException {
        throw new RetriesExhaustedException();
    }

    @Override
    public byte[] getImageBytes(String filePath, int width, int height) {
        // Null instead of an exception; callers must treat it as no image.
        return null;
    }
}
