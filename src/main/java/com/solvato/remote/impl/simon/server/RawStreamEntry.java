/*
 * Pairs an incoming raw channel stream with the approximate file length given when the channel was
 * opened. SimonClient reads both fields.
 */
package com.solvato.remote.impl.simon.server;

import de.root1.simon.RawChannelInputStream;

public final class RawStreamEntry {

    final RawChannelInputStream stream;
    final long length;

    public RawStreamEntry(RawChannelInputStream inputStream, long approximatedFileLength) {
        this.stream = inputStream;
        this.length = approximatedFileLength;
    }

}
