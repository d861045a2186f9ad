/*
 * ClientConnection built on the Cojen DiRMI library. connect2 opens a session to a host and port
 * and receives the RemoteServer stub, which every later call uses, so connect2 must succeed first.
 * Remote failures are logged and rethrown as RetriesExhaustedException, ClientException or
 * RemoteCallException, without retrying here. Files arrive as pipes whose first eight bytes carry
 * the length, and each open pipe is tracked so that size lookups and closing can find it from a
 * StreamHandle token.
 */
package com.solvato.p.client.dirmi;

import com.solvato.cache.StreamHandle;
import com.solvato.p.client.ClientException;
import com.solvato.p.client.ConnectionListener;
import com.solvato.p.client.RetriesExhaustedException;
import com.solvato.remote.api.RemoteFileReceiver;
import com.solvato.p.client.connection.CallbackHandler;
import com.solvato.p.client.connection.ClientCallback;
import com.solvato.p.client.connection.ClientConnection;
import com.solvato.p.client.connection.RemoteCallException;
import com.solvato.remote.client.impl.dirmi.receiver.RemoteFileReceiverProxy;
import com.solvato.remote.client.impl.dirmi.server.RemoteServer;

import org.cojen.dirmi.Environment;
import org.cojen.dirmi.Pipe;
import org.cojen.dirmi.Session;

import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DirmiClientConnection implements ClientConnection
{
    /**
     * Set lazily by getInstance; ClientWrapper uses this shared instance, so all wrappers share
     * one session and one pipe map.
     */
    public static DirmiClientConnection instance;
    private RemoteServer server;
    private Environment environment;
    private Session session;
    /**
     * Keyed by the pipe that also serves as each StreamHandle token; openFile adds entries and
     * closeStream removes them.
     */
    private HashMap<Pipe, DirmiChannelStream> pipes;
    private ConnectionListener listener;
    private Logger logger;
    /**
     * Saved by connect2 before it connects, so reconnect can reuse them even after a failed
     * attempt.
     */
    private String host;
    private int port;



    public DirmiClientConnection()
    {
        logger = Logger.getLogger( this.getClass()
                .getName() );
        pipes = new HashMap<Pipe, DirmiChannelStream>();
    }

    public static DirmiClientConnection getInstance()
    {
        if( instance == null )
        {
            instance = new DirmiClientConnection();
        }
        return instance;
    }


    @Override
    public void connect2( String ip, int port ) throws RemoteCallException
    {
        host = ip;
        this.port = port;
        
        // A fresh Environment is created on each connect; close2 closes whichever one is current.
        environment = new Environment();
        try
        {
            session = environment.newSessionConnector( ip, port )
                    .connect();
        }
        catch( IOException ex )
        {
            logger.log( Level.WARNING, "", ex );
            throw new RemoteCallException( ex );
        }
        
        try
        {
            // The first object received on the session is cast to RemoteServer; any other type
            // throws ClassCastException, which is not caught here.
            server = (RemoteServer)session.receive();
        }
        catch( RemoteException ex )
        {
            logger.log( Level.WARNING, "", ex );
            throw new RemoteCallException( ex );
        }
        if( listener != null )
        {
            listener.onConnected();
        }
        System.out.println( "this.server = " + this.server );

    }


    @Override
    public void reconnect() throws RemoteCallException, ClientException
    {
        // Order matters: close the old environment, connect to the saved host and port, then
        // register on the new stub. The callback registered is always a new CallbackHandler, not
        // whatever was registered before. The boolean from close2 is ignored.
        close2();
        connect2( host , port );
        registerCallback( new CallbackHandler() );
    }

    @Override
    public boolean close2()
    {
        try
        {
            // onDisconnected fires only when closing succeeds; an IOException is logged and
            // returns false.
            environment.close();
            if( listener != null )
            {
                listener.onDisconnected();
            }
            return true;
        }
        catch( IOException ex )
        {
            logger.log( Level.WARNING, "", ex );
            return false;
        }
    }



    @Override
    public void ping() throws RetriesExhaustedException
    {
        try
        {
            // A failed ping becomes RetriesExhaustedException at once; no retry happens at this
            // level.
            server.ping();
        }
        catch( RemoteException ex )
        {
            logger.log( Level.WARNING, "", ex );
            throw new RetriesExhaustedException();
        }
    }


    @Override
    public RemoteFileReceiver registerCallback( ClientCallback clientCallback ) throws ClientException
    {
        // The adapter exposes the local callback as a remote object, and the receiver the server
        // returns is wrapped in a client-side proxy.
        RemoteCallbackAdapter callbackAdapter = new RemoteCallbackAdapter( clientCallback );
        try
        {
            return new RemoteFileReceiverProxy( server.registerCallback( callbackAdapter ) );
        }
        catch( RemoteException ex )
        {
            logger.log( Level.WARNING, "", ex );
            throw new ClientException( ex );
        }
    }


    @Override
    public String getServerInfo() throws RetriesExhaustedException
    {
        String info = "";
        try
        {
            info = server.getServerInfo();
        }
        catch( RemoteException ex )
        {
            logger.log( Level.WARNING, "", ex );
            throw new RetriesExhaustedException();
        }
        return info;
    }

    @Override
    public boolean submitXml( String xml ) throws RetriesExhaustedException
    {
        boolean accepted = false;
        try
        {
            accepted = server.submitXml( xml );
        }
        catch( RemoteException ex )
        {
            logger.log( Level.WARNING, "", ex );
            throw new RetriesExhaustedException();
        }
        return accepted;
    }

    @Override
    public StreamHandle openFile( final String path ) throws IOException, RetriesExhaustedException
    {
        long length = 0;
        InputStream inputStream = null;
        Pipe pipe = null;
        try
        {
            // The second argument is null; a RemoteException here becomes
            // RetriesExhaustedException.
            pipe = server.openFile( path , null );
        }
        catch( RemoteException ex )
        {
            logger.log( Level.WARNING, "", ex );
            throw new RetriesExhaustedException();
        }
        try
        {
            // A null pipe yields a null handle, and nothing is added to the map.
            if( null == pipe )
            {
                return null;
            }

            // The first eight bytes on the pipe are read as the file length, so the stream handed
            // out starts after them.
            length = pipe.readLong();
            inputStream = pipe.getInputStream();
        }
        catch( Exception ex )
        {
            logger.log( Level.WARNING, "", ex );
            try
            {
                pipe.close();
            }
            catch( IOException closeEx )
            {
                logger.log( Level.WARNING, "", closeEx );
            }
            throw new IOException( ex );
        }
        
        // The pipe is registered only after setup has fully succeeded, and it doubles as the
        // handle's token.
        pipes.put( pipe , new DirmiChannelStream( pipe, length ) );
        return new StreamHandle( inputStream, pipe );
    }

    @Override
    public long getStreamSize( StreamHandle stream )
    {
        // An unknown or already closed token gives 0; for example, a handle passed earlier to
        // closeStream reports size 0.
        return pipes.containsKey( stream.getToken() ) ? pipes.get( stream.getToken() ).getLength() : 0;
    }


    @Override
    public void closeStream( StreamHandle stream )
    {
        // Handles not in the map are ignored, so a second close of the same handle does nothing.
        if( pipes.containsKey( stream.getToken() ) )
        {
            DirmiChannelStream dirmiChannelStream = pipes.get( stream.getToken() );
            if( dirmiChannelStream.getPipe() != null )
            {
                try
                {
                    dirmiChannelStream.getPipe()
                            .close();
                }
                catch( IOException ex )
                {
                    logger.log( Level.WARNING, "", ex );
                }
                // The entry is removed even when close threw, so the pipe is not tracked
                // afterwards.
                pipes.remove( stream.getToken() );
            }
        }
    }

    @Override
    public void addListener( ConnectionListener listener )
    {
        // Replaces any earlier listener; connect2 and close2 notify only this one.
        this.listener = listener;
    }

    @Override
    public void stop() throws RetriesExhaustedException
    {
        try
        {
            // Asks the remote server to stop; a RemoteException becomes RetriesExhaustedException.
            server.stop();
        }
        catch( RemoteException ex )
        {
            logger.log( Level.WARNING, "", ex );
            throw new RetriesExhaustedException();
        }

    }


    @Override
    public void deleteFileArchiveFile( String fileArchiveFileID ) throws RetriesExhaustedException
    {
        try
        {
            server.deleteFileArchiveFile( fileArchiveFileID );
        }
        catch( RemoteException e )
        {
            logger.log( Level.WARNING, "", e );
            throw new RetriesExhaustedException();
        }

    }


    @Override
    public byte[] getImageBytes( String filePath, int width, int height )
    {
        // Not wrapped in a try block, so any unchecked failure reaches the caller unchanged.
        return server.getImageBytes( filePath , width, height );
    }

}
