/*
 * Stand-in for SIMON (de.root1.simon), the remote-object library that no registry serves: a small
 * working replacement written from its callers, see Simon.java.
 */
package de.root1.simon;

import java.io.IOException;
import java.nio.ByteBuffer;

/** Sends bytes straight to the data listener that the other side prepared under the token. */
public class RawChannel {
    private final Endpoint endpoint;
    private final int token;
    private boolean closed;

    RawChannel(Endpoint endpoint, int token) {
        this.endpoint = endpoint;
        this.token = token;
    }

    public void write(ByteBuffer data) throws IOException {
        if (closed) {
            throw new IOException("raw channel " + token + " is closed");
        }
        byte[] bytes = new byte[data.remaining()];
        data.get(bytes);
        endpoint.send(new Endpoint.Raw(token, bytes));
    }

    public void close() throws IOException {
        if (!closed) {
            closed = true;
            endpoint.send(new Endpoint.Raw(token, null));
        }
    }
}
