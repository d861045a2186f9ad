/*
 * Immutable pairing of an open DiRMI pipe with the length read first from it;
 * DirmiClientConnection keeps one per open stream.
 */
package com.solvato.p.client.dirmi;

import org.cojen.dirmi.Pipe;

public class DirmiChannelStream
{

    private final Pipe pipe;
    private final long approximateLength;


    public DirmiChannelStream( Pipe pipe, long approximatedFileLength )
    {
        this.pipe = pipe;
        this.approximateLength = approximatedFileLength;
    }

    public long getLength()
    {
        return approximateLength;
    }

    public Pipe getPipe()
    {
        return pipe;
    }

}
