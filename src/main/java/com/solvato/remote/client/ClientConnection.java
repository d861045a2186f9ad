/*
 * Transport-neutral client contract for the remote server: connecting and reconnecting,
 * registering a callback, exchanging user XML, streaming files by handle, pinging and fetching
 * thumbnails. ClientManager forwards each call to one implementation. DirmiClient shows the
 * expected order: connect2 comes before any server call, and handles from openStream are passed
 * back to getStreamSize and closeStream.
 */
package com.solvato.remote.client;

import com.solvato.files.cache.StreamHandle;
import com.solvato.files.crypt.CryptException;
import com.solvato.remote.ConnectionListener;
import com.solvato.remote.RemoteCallException;
import com.solvato.remote.ServerUnavailableException;
import com.solvato.files.remote.source.FileLengthSource;

import java.io.IOException;

public interface ClientConnection {

    void connect2(String host, int port) throws ClientConnectException;

    void reconnect() throws ClientConnectException, RemoteCallException;

    FileLengthSource registerCallback(ClientCallback client) throws RemoteCallException;

    String getServerVersion() throws ServerUnavailableException;

    boolean loadXml(String xml) throws ServerUnavailableException;

    StreamHandle openStream(String filePath) throws IOException, CryptException, ServerUnavailableException;

    long getStreamSize(StreamHandle stream);

    void closeStream(StreamHandle stream);

    void addListener(ConnectionListener listener);

    void ping() throws ServerUnavailableException;

    byte[] getThumbnail(String filePath, int width, int height);
}
