/*
 * Message-less exception signalling that a remote call failed, or that the allowed retries were
 * used up.
 */
package com.solvato.p.client;

public class RetriesExhaustedException extends Exception
{

    public RetriesExhaustedException()
    {}
}
