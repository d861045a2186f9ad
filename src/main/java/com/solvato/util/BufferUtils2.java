package com.solvato.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;

/**
 *  This utility class can be used when the native order of the particular
 *  platform is needed for safe exchange of byte buffers between the VM and
 *  other programming languages.
 */
public final class BufferUtils2
{

    /**
     *  Allocates a new direct byte buffer.
     *
     *  @param bufferSize the size of the buffer.
     *
     *  @return the new direct byte buffer.
     */
    public static ByteBuffer allocateByteBuffer(int bufferSize)
    {
        final ByteBuffer buffer = ByteBuffer.allocateDirect(bufferSize);
        // Native byte order lets native code read the values without swapping bytes.
        buffer.order(ByteOrder.nativeOrder());
        return buffer;
    }

    /**
     *  Allocates a new direct int buffer.
     *
     *  @param bufferSize the size of the buffer. 
     *
     *  @return the new direct int buffer.
     */
    public static IntBuffer allocateIntBuffer(int bufferSize)
    {
        // bufferSize counts ints of 4 bytes each, so 10 allocates 40 bytes. The view takes the
        // native order set on the byte buffer.
        return allocateByteBuffer(4*bufferSize).asIntBuffer();
    }

    /**
     *  Allocates a new direct long buffer.
     *
     *  @param bufferSize the size of the buffer.
     *
     *  @return the new direct long buffer.
     */
    public static LongBuffer allocateLongBuffer(int bufferSize)
    {
        // Longs take 8 bytes each, so 10 allocates 80 bytes.
        return allocateByteBuffer(8*bufferSize).asLongBuffer();
    }

    /**
     *  Allocates a new direct float buffer.
     *
     *  @param bufferSize the size of the buffer.
     *
     *  @return the new direct float buffer.
     */
    public static FloatBuffer allocateFloatBuffer(int bufferSize)
    {
        return allocateByteBuffer(4*bufferSize).asFloatBuffer();
    }

    /** Reads an string from the given byte buffer. */
    public static String readString(ByteBuffer buffer, int offset, int length)
    {
        byte[] dst = new byte[length];
        int curPos = buffer.position();
        // The offset is relative to the current position: with position 4 and offset 2, reading
        // starts at byte 6.
        buffer.position(curPos + offset);
        buffer.get(dst, 0, length);
        // rewind discards any mark, and the next line restores the position, so the caller's
        // position is left unchanged.
        buffer.rewind();
        buffer.position(curPos);
        // The bytes are decoded with the platform default charset.
        return new String(dst);
    }

}
