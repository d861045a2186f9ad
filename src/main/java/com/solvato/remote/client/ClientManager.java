/*
 * Delegating facade over one ClientConnection chosen at construction. Each method forwards
 * unchanged to that client, so results and exceptions pass straight through. The Dirmi client
 * comes from its single lazily created instance, so every manager built for that class shares one
 * session and stream table. SimonClient is also fetched through getInstance, and any other class
 * gets a new LocalSupport.
 */
package com.solvato.remote.client;

import com.solvato.files.cache.StreamHandle;
import com.solvato.files.crypt.CryptException;
import com.solvato.remote.ConnectionListener;
import com.solvato.remote.RemoteCallException;
import com.solvato.remote.ServerUnavailableException;
import com.solvato.remote.impl.dirmi.client.DirmiClient;
import com.solvato.net.remote.impl.local.client.LocalSupport;
import com.solvato.remote.impl.simon.server.SimonClient;
import com.solvato.files.remote.source.FileLengthSource;

import java.io.IOException;

public final class ClientManager implements ClientConnection {

    private ClientConnection client;

    // picks the implementation matching the class, falling back to local support
    public ClientManager(Class clientImplClass) {
        // Matching uses exact class equality, so a subclass of either client falls through to
        // LocalSupport.
        if (clientImplClass.equals(DirmiClient.class)) {
            this.client = DirmiClient.getInstance();
            return;
        }
        if (clientImplClass.equals(SimonClient.class)) {
            this.client = SimonClient.getInstance();
            return;
        }
        this.client = new LocalSupport();
    }

    @Override
    public final void connect2(String host, int port) throws ClientConnectException {
        this.client.connect2(host, port);
    }

    @Override
    public final void reconnect()
            throws ClientConnectException, RemoteCallException {
        // For the Dirmi delegate, reconnect reuses the host and port stored by connect2, so
        // connect2 must have run first.
        client.reconnect();
    }

    @Override
    public final StreamHandle openStream(String path)
            throws IOException, CryptException, ServerUnavailableException {
        // The Dirmi delegate keeps an entry for each returned handle until closeStream on it
        // removes the entry.
        return client.openStream(path);
    }

    @Override
    public final FileLengthSource registerCallback(ClientCallback clientCallback) throws RemoteCallException {
        return this.client.registerCallback(clientCallback);
    }

    @Override
    public final boolean loadXml(String xmlString) throws ServerUnavailableException {
        return client.loadXml(xmlString);
    }

    @Override
    public final String getServerVersion() throws ServerUnavailableException {
        return client.getServerVersion();
    }

    @Override
    public final void ping() throws ServerUnavailableException {
        this.client.ping();
    }

    @Override
    public final long getStreamSize(final StreamHandle stream) {
        return this.client.getStreamSize(stream);
    }

    @Override
    public final void closeStream(final StreamHandle stream) {
        this.client.closeStream(stream);
    }

    @Override
    public final void addListener(ConnectionListener listener) {
        this.client.addListener(listener);
    }

    @Override
    public final byte[] getThumbnail(String path, int width, int height) {
        return this.client.getThumbnail(path, width, height);
    }
}
