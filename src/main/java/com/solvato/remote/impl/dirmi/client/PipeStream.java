/*
 * Pairs an open Dirmi pipe with the file length read from it, stored in DirmiClient's pipes map.
 */
package com.solvato.remote.impl.dirmi.client;

import org.cojen.dirmi.Pipe;

public final class PipeStream {

    final Pipe pipe;
    final long length;

    public PipeStream(final Pipe pipe, final long approximatedLength) {
        this.pipe = pipe;
        this.length = approximatedLength;
    }
}
