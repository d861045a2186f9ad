/*
 * Pairs the raw-channel stream of one transfer with the length announced when it was opened; both
 * are fixed at construction.
 */
package com.solvato.player.core;

import de.root1.simon.RawChannelInputStream;

public class StreamTransfer {

    private final RawChannelInputStream stream;
    private final long length;

    public StreamTransfer(RawChannelInputStream inputStream, long approximatedFileLength) {
        this.stream = inputStream;
        this.length = approximatedFileLength;
    }

    public RawChannelInputStream getStream() {
        return stream;
    }

    public long getLength() {
        return length;
    }
}
