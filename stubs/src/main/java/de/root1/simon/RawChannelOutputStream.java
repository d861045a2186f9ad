/*
 * Stand-in for SIMON (de.root1.simon), the remote-object library that no registry serves: a small
 * working replacement written from its callers, see Simon.java.
 */
package de.root1.simon;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/** An output stream that writes into a raw channel. */
public class RawChannelOutputStream extends OutputStream {
    private final RawChannel channel;

    public RawChannelOutputStream(RawChannel channel) {
        this.channel = channel;
    }

    @Override
    public void write(int b) throws IOException {
        write(new byte[] {(byte) b}, 0, 1);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        channel.write(ByteBuffer.wrap(b, off, len));
    }

    @Override
    public void close() throws IOException {
        channel.close();
    }
}
