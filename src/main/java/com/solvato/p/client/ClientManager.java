/*
 * Lazily created singleton that serves file streams, stream sizes and scaled image bytes by
 * delegating to a cached ClientWrapper, with openFile and getImageBytes run through RetryHandler
 * so that failed calls reconnect and try again. On construction it registers itself with the
 * shared CryptCache as its FileSender. It switches from the default SIMON implementation to DIRMI
 * when a feature flag is set, and passes a numeric encryption ID from the player properties to
 * CipherUtil. The current implementation decides which connection and server proxy classes get
 * built, so setImplementation only affects instances created afterwards or ones requested with
 * useNew.
 */
package com.solvato.p.client;

import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.cache.CryptCache;
import com.solvato.cache.FileSender;
import com.solvato.cache.StreamHandle;
import com.solvato.p.client.connection.ClientWrapper;
import com.solvato.media.proxy.MediaServiceProxy;
import com.solvato.fileformat.CipherUtil;
import com.solvato.fileformat.FileAccessException;
import com.solvato.settings.FeatureFlags;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ClientManager implements FileSender
{

    public static ClientManager instance;
    private MediaServiceProxy serverClient;
    // default
    private ServerImplementation implementation = ServerImplementation.SIMON;
    private ClientWrapper connection;
    private Logger logger;

    private ClientManager()
    {
        logger = Logger.getLogger( this.getClass().getName() );

        CryptCache.getInstance()
                .setFileSender( this );

        /*
         * try dirmi connection if testing is enabled for it
         */
        if( FeatureFlags.getBooleanProperty( "test.enable_dirmi", false ) )
        {
            implementation = ServerImplementation.DIRMI;
        }

        String encryptionID = NativeAudioPlayer.getPlayerProperties()
                .getProperty( "ADD[ENCRYPTIONID]" );

        // An absent or empty property leaves CipherUtil untouched. A non-numeric value such as
        // "abc" throws NumberFormatException, which is caught below and logged, and the default
        // stays in place.
        if( null != encryptionID && encryptionID.length() > 0 )
        {
            try
            {
                int encID = Integer.valueOf( encryptionID )
                        .intValue();
                CipherUtil.setEncryptionId( encID );
            }
            catch( Exception e )
            {
                logger.log( Level.WARNING, "EncryptionID setting failed... using default", e );
            }
        }
    }

    public static ClientManager getInstance()
    {
        if( instance == null )
        {
            instance = new ClientManager();
        }
        return instance;
    }


    @Override
    public StreamHandle openFile( final String path )
            throws IOException, FileAccessException, RetriesExhaustedException
    {

        // The handler reconnects the wrapper passed here before each retry. The call itself
        // fetches getConnection() again on every attempt. Any exception from an attempt, including
        // IOException or FileAccessException, is logged and retried, so once the retries run out
        // the caller only ever sees RetriesExhaustedException.
        return new RetryHandler<StreamHandle>( getConnection(), new RetryCall()
        {
            public StreamHandle openStream() throws Exception
            {
                return getConnection().openFile( path );
            }

            @Override
            public Object call() throws Exception
            {
                return openStream();
            }
        } ).execute();

    }


    public byte[] getImageBytes( final String filePath, final int width, final int height ) throws IOException, FileAccessException, RetriesExhaustedException
    {

        return new RetryHandler<byte[]>( getConnection(), new RetryCall<byte[]>()
        {
            public byte[] loadImage() throws Exception
            {
                return getConnection().getImageBytes( filePath, width, height );
            }

            @Override
            public byte[] call() throws Exception
            {
                return loadImage();
            }
        } ).execute();

    }


    @Override
    public void closeFile( StreamHandle stream )
    {
        getConnection().closeStream( stream );
    }

    @Override
    public void abortFile( StreamHandle stream )
    {
        // Only prints a line; the stream is not closed or removed from any tracking here.
        System.out.println( "transferFailed" );
    }

    @Override
    public long getFileSize( StreamHandle stream )
    {
        // Returns whatever the delegate reports; the DiRMI delegate gives 0 for a handle it does
        // not track.
        return getConnection().getStreamSize( stream );

    }


    public ServerImplementation getImplementation()
    {
        return implementation;
    }


    public ClientWrapper getConnection()
    {
        return getOrCreateConnection( false );
    }

    /**
     * With useNew true this always builds a fresh wrapper from the current implementation's client
     * class and replaces the cached one. The wrapper may still point at the same singleton
     * delegate as before.
     */
    public ClientWrapper getOrCreateConnection( boolean useNew )
    {
        if( connection == null || useNew )
        {
            connection = new ClientWrapper( getImplementation().clientImplClass );
        }
        return connection;
    }


    public MediaServiceProxy getServerClient()
    {
        return getOrCreateServerClient( false );
    }

    /**
     * Uses the same caching rule as getOrCreateConnection, but builds the server proxy from
     * serverImplClass.
     */
    public MediaServiceProxy getOrCreateServerClient( boolean useNew )
    {
        if( serverClient == null || useNew )
        {
            serverClient = new MediaServiceProxy( getImplementation().serverImplClass );
        }
        return serverClient;
    }

    /**
     * Wrappers and proxies already cached keep the old classes until they are requested with
     * useNew.
     */
    public void setImplementation( ServerImplementation clientServerImplementation )
    {
        this.implementation = clientServerImplementation;
    }

    /**
     * Registers the listener in two places. The static RetryHandler list receives retry and
     * failure events, and the current connection's delegate receives connect and disconnect
     * events; the DiRMI delegate keeps only the latest listener.
     */
    public void addListener( ConnectionListener listener )
    {
        RetryHandler.addListener( listener );
        getConnection().addListener( listener );
    }
}
