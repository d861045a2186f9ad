/*
 * Transport-neutral contract for a server connection. It covers connecting, closing and
 * reconnecting, a health ping, callback registration, server info, XML submission, streamed file
 * access by handle, stopping the server, deleting archive files and fetching scaled images.
 * Failures surface as RemoteCallException, ClientException or RetriesExhaustedException, depending
 * on the method.
 */
package com.solvato.p.client.connection;

import com.solvato.cache.StreamHandle;
import com.solvato.p.client.ClientException;
import com.solvato.p.client.ConnectionListener;
import com.solvato.p.client.RetriesExhaustedException;
import com.solvato.remote.api.RemoteFileReceiver;
import com.solvato.fileformat.FileAccessException;

import java.io.IOException;

public interface ClientConnection
{
    public void connect2( String host, int port ) throws RemoteCallException;

    public boolean close2() throws RemoteCallException;

    public void reconnect() throws RemoteCallException, ClientException;

    public void ping() throws RetriesExhaustedException;

    public RemoteFileReceiver registerCallback( ClientCallback clientCallback ) throws ClientException;

    public String getServerInfo() throws RetriesExhaustedException;

    public boolean submitXml( String xml ) throws RetriesExhaustedException;

    /**
     * The returned StreamHandle is the key for later getStreamSize and closeStream calls on the
     * same connection.
     */
    public StreamHandle openFile( String path ) throws IOException, FileAccessException, RetriesExhaustedException;

    public long getStreamSize( StreamHandle stream );

    public void closeStream( StreamHandle stream );

    public void addListener( ConnectionListener listener );

    public void stop() throws RetriesExhaustedException;

    public void deleteFileArchiveFile( String fileArchiveFileID ) throws RetriesExhaustedException;

    public byte[] getImageBytes( String filePath, int width, int height );
}
