/*
 * Wraps the ChunkHeader of a data chunk; write emits only that 8-byte header and no sample bytes.
 * In RIFF the size field gives the length of the data that follows it.
 */
package com.solvato.model.wave;

import java.io.IOException;
import java.io.RandomAccessFile;

public class DataChunk
{
    // Constants

    public final static int HEADER_SIZE = 8;

    // Members

    private ChunkHeader chunk = null;

    // Constructor

    public DataChunk(ChunkHeader chunk)
    {
        super();

        this.chunk = chunk;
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

    // Public Methods

    static public void write(RandomAccessFile out, DataChunk dataChunk) throws IOException
    {
        ChunkHeader.write(out, dataChunk.getChunk());
    }
}
