/*
 * Forwards every ClientConnection call to one delegate, chosen once in the constructor from a
 * class object. That delegate is the shared DiRMI singleton, the shared ServerConnection
 * singleton, or a new fallback connection for any other class. ClientManager builds the wrapper
 * from ServerImplementation.clientImplClass, so replacing the wrapper keeps the same singleton
 * delegate for both known transports. Only ping adds behaviour, printing a timestamp before
 * delegating.
 */
package com.solvato.p.client.connection;

import com.solvato.cache.StreamHandle;
import com.solvato.p.client.ClientException;
import com.solvato.p.client.ConnectionListener;
import com.solvato.p.client.RetriesExhaustedException;
import com.solvato.remote.api.RemoteFileReceiver;
import com.solvato.p.client.dirmi.DirmiClientConnection;
import com.solvato.remote.client.impl.fallback.client.FallbackClientConnection;
import com.solvato.player.core.ServerConnection;
import com.solvato.fileformat.FileAccessException;

import java.io.IOException;

public class ClientWrapper implements ClientConnection
{
    private ClientConnection delegate;


    /**
     * impl must be non-null because equals is called on it. For example, SIMON's client class,
     * ServerConnection, selects ServerConnection.getInstance().
     */
    public ClientWrapper( Class impl )
    {
        if( impl.equals( DirmiClientConnection.class ) )
        {
            delegate = DirmiClientConnection.getInstance();
        }
        else if( impl.equals( ServerConnection.class ) )
        {
            delegate = ServerConnection.getInstance();
        }
        else
        {
            // Each wrapper built with an unrecognised class gets its own FallbackClientConnection,
            // unlike the two singleton branches.
            delegate = new FallbackClientConnection();
        }
    }
    

    @Override
    public void connect2( String ip, int port ) throws RemoteCallException
    {
        delegate.connect2( ip, port );
    }


    @Override
    public boolean close2() throws RemoteCallException
    {
        return delegate.close2();
    }


    @Override
    public void reconnect() throws RemoteCallException, ClientException
    {
        // Reconnect failures propagate unchanged; RetryHandler catches both types and counts that
        // pass as used.
        delegate.reconnect();
    }


    @Override
    public void ping() throws RetriesExhaustedException
    {
        System.out.println( "ping: " + System.currentTimeMillis() );
        delegate.ping();
    }


    @Override
    public RemoteFileReceiver registerCallback( ClientCallback clientCallback ) throws ClientException
    {
        return delegate.registerCallback( clientCallback );
    }


    @Override
    public String getServerInfo() throws RetriesExhaustedException
    {
        return delegate.getServerInfo();
    }


    @Override
    public boolean submitXml( String xml ) throws RetriesExhaustedException
    {
        return delegate.submitXml( xml );
    }


    @Override
    public long getStreamSize( StreamHandle stream )
    {
        return delegate.getStreamSize( stream );
    }


    @Override
    public StreamHandle openFile( String path ) throws IOException, FileAccessException, RetriesExhaustedException
    {
        return delegate.openFile( path );
    }


    @Override
    public void closeStream( StreamHandle stream )
    {
        delegate.closeStream( stream );
    }


    @Override
    public void addListener( ConnectionListener listener )
    {
        // Passes straight through; with the DiRMI delegate, a later call replaces the earlier
        // listener.
        delegate.addListener( listener );
    }


    @Override
    public void stop() throws RetriesExhaustedException
    {
        delegate.stop();
    }


    @Override
    public void deleteFileArchiveFile( String fileArchiveFileID ) throws RetriesExhaustedException
    {
        delegate.deleteFileArchiveFile( fileArchiveFileID );
    }


    @Override
    public byte[] getImageBytes( String filePath, int width, int height )
    {
        // Declares no checked exceptions, so any failure reaches the caller unchecked, and
        // RetryHandler retries it like any other.
        return delegate.getImageBytes( filePath, width, height );
    }

}
