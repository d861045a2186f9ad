/*
 * Checked exception for client-side failures; each of its four constructors passes message and
 * cause straight to Exception.
 */
package com.solvato.p.client;

public class ClientException extends Exception
{

    public ClientException()
    {}


    public ClientException( String message )
    {
        super( message );
    }


    public ClientException( String message, Throwable cause )
    {
        super( message, cause );
    }


    public ClientException( Throwable cause )
    {
        super( cause );
    }
}
