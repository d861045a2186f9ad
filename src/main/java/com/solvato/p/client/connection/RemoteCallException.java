/*
 * Wraps a lower-level failure from a remote connect, close or reconnect.
 */
package com.solvato.p.client.connection;

public class RemoteCallException extends Exception
{

    public RemoteCallException( Throwable cause )
    {
        super( cause );
    }

}
