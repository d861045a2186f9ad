/*
 * Top-level RIFF header made of a ChunkHeader and a riff type. write emits the header and then the
 * type bytes, 12 bytes in all for a 4-byte type. In RIFF the size field counts every byte after
 * itself, the 4-byte type included.
 */
package com.solvato.model.wave;

import java.io.IOException;
import java.io.RandomAccessFile;

public class WavHeader
{
    // Constants

    public final static int HEADER_SIZE = 12;

    // Members

    private ChunkHeader chunk = null;
    private byte[] riffType = null;

    // Constructor

    public WavHeader(ChunkHeader chunk, byte[] riffType)
    {
        super();

        this.chunk = chunk;
        this.riffType = riffType;
    }

    // Getters & Setters

    public ChunkHeader getChunk()
    {
        return chunk;
    }

    public void setChunk(ChunkHeader chunk)
    {
        this.chunk = chunk;
    }

    public byte[] getRiffType()
    {
        return riffType;
    }

    public void setRiffType(byte[] riffType)
    {
        this.riffType = riffType;
    }

    // Public Methods

    static public void write(RandomAccessFile out, WavHeader wavHeader) throws IOException
    {
        ChunkHeader.write(out, wavHeader.getChunk());
        LittleEndianWriter.writeBytes(out, wavHeader.getRiffType());
    }
}
