/*
 * Writes primitive values to a RandomAccessFile by encoding each one in a shared 8-byte ByteBuffer
 * and copying the bytes out. The byte order is therefore whatever the buffer from UMBufferUtils2
 * uses. Every call uses the same static buffer, so calls that overlap on several threads encode
 * into the same bytes.
 */
package com.solvato.model.wave;

import com.solvato.util.UMBufferUtils2;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class LittleEndianWriter
{
    // Members

    static private ByteBuffer buffer = UMBufferUtils2.newByteBuffer(8);

    public static void writeByte(RandomAccessFile out, byte b) throws IOException
    {
        out.writeByte(b);
    }

    public static void writeShort(RandomAccessFile out, short s) throws IOException
    {
        // The absolute put leaves the position at 0, so the relative get reads the bytes just
        // written. rewind then resets the position the get advanced, so the next call starts at 0
        // again.
        buffer.putShort(0, s);
        byte[] sResult = new byte[2];
        buffer.get(sResult, 0, 2);

        buffer.rewind();

        out.write(sResult);
    }

    public static void writeChar(RandomAccessFile out, char c) throws IOException
    {
        buffer.putChar(0, c);
        byte[] sResult = new byte[2];
        buffer.get(sResult, 0, 2);

        buffer.rewind();

        out.write(sResult);
    }

    public static void writeInt(RandomAccessFile out, int i) throws IOException
    {
        buffer.putInt(0, i);
        byte[] sResult = new byte[4];
        buffer.get(sResult, 0, 4);

        buffer.rewind();

        out.write(sResult);
    }

    public static void writeFloat(RandomAccessFile out, float f) throws IOException
    {
        buffer.putFloat(0, f);
        byte[] sResult = new byte[4];
        buffer.get(sResult, 0, 4);

        buffer.rewind();

        out.write(sResult);
    }

    public static void writeLong(RandomAccessFile out, long l) throws IOException
    {
        buffer.putLong(0, l);
        byte[] sResult = new byte[8];
        buffer.get(sResult, 0, 8);

        buffer.rewind();

        out.write(sResult);
    }

    public static void writeDouble(RandomAccessFile out, double d) throws IOException
    {
        buffer.putDouble(0, d);
        byte[] sResult = new byte[8];
        buffer.get(sResult, 0, 8);

        buffer.rewind();

        out.write(sResult);
    }

    public static void writeBytes(RandomAccessFile out, byte[] b) throws IOException
    {
        out.write(b);
    }

    /**
     * Reads capacity bytes from the current position, so the buffer must be at position 0 with its
     * limit at capacity, or get throws BufferUnderflowException; the position is left advanced.
     */
    public static void writeBuffer(RandomAccessFile out, ByteBuffer b) throws IOException
    {
        byte[] results = new byte[b.capacity()];
        b.get(results, 0, results.length);

        out.write(results);
    }

    /**
     * Copies length bytes from the current position into results at offset, restores the position,
     * and then writes that same slice; offset plus length must not exceed the capacity.
     */
    public static void writeBuffer(RandomAccessFile out, ByteBuffer b, int offset, int length) throws IOException
    {
        int position = b.position();
        byte[] results = new byte[b.capacity()];
        b.get(results, offset, length);

        // set position to original value
        b.position(position);

        out.write(results, offset, length);
    }
}
