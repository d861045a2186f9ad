/*
 * No-op ClientConnection. Connecting, reconnecting and registering a callback only log a message.
 * Every other call does nothing or returns an empty answer: null, false, zero or an empty byte
 * array. The instance keeps its own GhostContext only to use that context's logger.
 */
package com.solvato.remote.ghost.client;

import com.solvato.files.remote.source.FileLengthSource;
import com.solvato.files.cache.StreamHandle;
import com.solvato.remote.ConnectionListener;
import com.solvato.remote.ServerUnavailableException;
import com.solvato.remote.client.ClientCallback;
import com.solvato.remote.client.ClientConnectException;
import com.solvato.remote.client.ClientConnection;
import com.solvato.remote.ghost.server.GhostContext;

import java.io.IOException;
import java.util.logging.Logger;

public final class GhostConnection implements ClientConnection {

    private final GhostContext context;

    private Logger logger = Logger.getLogger(getClass().getName());

    public GhostConnection() {
        context = new GhostContext();
    }

    @Override
    public final void connect2(String host, int port) throws ClientConnectException {
        logger.info("It's just a ghost");
    }

    @Override
    public final void reconnect() throws ClientConnectException {
        logger.info("It's just a ghost");
    }

    /**
     * Returns null instead of a FileLengthSource, so callers have to handle a missing length
     * source.
     */
    @Override
    public final FileLengthSource registerCallback(ClientCallback clientCallback) {
        context.logger.info("It's just a ghost");
        return null;
    }

    @Override
    public final String getServerVersion() {
        return null;
    }

    @Override
    public final boolean loadXml(String xml) {
        return false;
    }

    /**
     * Returns null instead of a handle. getStreamSize answers 0 and closeStream ignores any handle
     * it is given.
     */
    @Override
    public final StreamHandle openStream(String filePath) throws IOException {
        return null;
    }

    @Override
    public final long getStreamSize(StreamHandle su) {
        return 0L;
    }

    @Override
    public final void closeStream(StreamHandle su) {
    }

    @Override
    public final void addListener(ConnectionListener listener) {
    }

    @Override
    public final void ping() throws ServerUnavailableException {
    }

    /**
     * Returns an empty array rather than null, so callers can check the length without a null
     * test.
     */
    @Override
    public final byte[] getThumbnail(String filePath, int width, int height) {
        return new byte[0];
    }
}
