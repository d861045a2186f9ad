/*
 * Failure to start the remote server. Every constructor prefixes "Couldn't start remote server";
 * the no-argument one adds an empty detail.
 */
package com.solvato.p.client;

public class ServerStartException extends Exception
{
    public ServerStartException()
    {
        this( "" );
    }

    public ServerStartException( String msg )
    {
        super( String.format( "Couldn't start remote server: %s", msg ) );
    }

    public ServerStartException( Throwable cause )
    {
        super( "Couldn't start remote server.", cause );
    }
}
