/*
 * Stand-in for SIMON (de.root1.simon), the remote-object library that no registry serves: a small
 * working replacement written from its callers, see Simon.java.
 */
package de.root1.simon;

import java.nio.ByteBuffer;

/** Receives the data written into a raw channel on the other side. */
public interface RawChannelDataListener {
    void write(ByteBuffer data);

    void close();
}
