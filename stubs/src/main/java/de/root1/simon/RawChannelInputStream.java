/*
 * Stand-in for SIMON (de.root1.simon), the remote-object library that no registry serves: a small
 * working replacement written from its callers, see Simon.java.
 */
package de.root1.simon;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;

/** An input stream that reads what the other side writes into the raw channel of its data listener. */
public class RawChannelInputStream extends InputStream {
    private static final byte[] END = new byte[0];

    private final LinkedBlockingQueue<byte[]> chunks = new LinkedBlockingQueue<>();
    private final int bufferSize;
    private byte[] current = new byte[0];
    private int position;
    private boolean ended;

    public RawChannelInputStream(int bufferSize) throws IOException {
        if (bufferSize <= 0) {
            throw new IOException("buffer size must be positive: " + bufferSize);
        }
        this.bufferSize = bufferSize;
    }

    public RawChannelDataListener getRawChannelDataListener() {
        return new RawChannelDataListener() {
            @Override
            public void write(ByteBuffer data) {
                while (data.hasRemaining()) {
                    byte[] chunk = new byte[Math.min(bufferSize, data.remaining())];
                    data.get(chunk);
                    chunks.add(chunk);
                }
            }

            @Override
            public void close() {
                chunks.add(END);
            }
        };
    }

    @Override
    public int read() throws IOException {
        byte[] one = new byte[1];
        return read(one, 0, 1) == -1 ? -1 : one[0] & 0xff;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (len == 0) {
            return 0;
        }
        while (position == current.length) {
            if (ended) {
                return -1;
            }
            try {
                current = chunks.take();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IOException(e);
            }
            position = 0;
            ended = current == END;
        }
        int n = Math.min(len, current.length - position);
        System.arraycopy(current, position, b, off, n);
        position += n;
        return n;
    }

    @Override
    public int available() {
        return current.length - position;
    }

    @Override
    public void close() throws IOException {
        ended = true;
        current = END;
        position = 0;
    }
}
