/*
 * Runs a RetryCall for up to retryCount + 1 passes. Before every pass after the first, it
 * reconnects the given ClientWrapper and notifies the listeners. The first successful result is
 * returned, and each failure is logged. When every pass fails, all listeners get onFailed and
 * RetriesExhaustedException is thrown. Listeners sit in one static list shared by all handlers.
 */
package com.solvato.p.client;

import com.solvato.p.client.connection.ClientWrapper;
import com.solvato.p.client.connection.RemoteCallException;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RetryHandler<T>
{
    private final RetryCall<T> caller;
    /**
     * Static, so a listener added once applies to every handler created later; nothing removes
     * entries.
     */
    protected static ArrayList<ConnectionListener> listeners = new ArrayList<ConnectionListener>();
    private Logger logger ;
    private final ClientWrapper client;

    public RetryHandler( ClientWrapper clientManager, RetryCall<T> retryCaller )
    {
        this.logger = Logger.getLogger( this.getClass()
                .getName() );

        this.caller = retryCaller;
        this.client = clientManager;
    }


    public T execute() throws RetriesExhaustedException
    {

        int retryCounter = 0;
        // With retryCount 3, the loop runs for counter values 0, 1, 2 and 3: four passes, and only
        // the first skips the reconnect.
        while( retryCounter <= ClientSettings.getInstance()
                .getRetryCount() )
        {
            if( retryCounter > 0 )
            {
                try
                {
                    if( client != null )
                    {
                        client.reconnect();
                    }
                    for( ConnectionListener listener : listeners )
                    {
                        listener.onRetry( retryCounter );
                    }
                    
                }
                catch( RemoteCallException remoteException )
                {
                    logger.log( Level.WARNING, "", remoteException );
                    retryCounter++;
                    continue;
                }
                catch( ClientException clientException )
                {
                    logger.log( Level.WARNING, "", clientException );
                    retryCounter++;
                    continue;
                }

            }
            // Incremented before the call, so the log below numbers the attempts from 1.
            retryCounter++;

            try
            {
                // The first success returns at once, even when the result is null.
                return caller.call();
            }
            catch( Exception exception )
            {
                logger.log( Level.WARNING, "retry approach number:" + retryCounter, exception );
            }
        }
        for( ConnectionListener listener : listeners )
        {
            listener.onFailed();
        }
        throw new RetriesExhaustedException();
    }

    public static void addListener( ConnectionListener listener )
    {
        if( listeners != null )
        {
            listeners.add( listener );
        }
    }

}
