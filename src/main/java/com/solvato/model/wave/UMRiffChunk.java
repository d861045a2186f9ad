/*
 * RIFF file header made of a UMChunk and a riff type id, with no write method; HEADER_SIZE 12
 * counts the 8-byte chunk header and a 4-byte type.
 */
package com.solvato.model.wave;

public class UMRiffChunk
{
    // Constants

    public final static int HEADER_SIZE = 12;

    // Members

    private UMChunk chunk = null;
    private byte[] riffType = null;

    // Constructor

    public UMRiffChunk(UMChunk chunk, byte[] riffType)
    {
        super();

        this.chunk = chunk;
        this.riffType = riffType;
    }

    // Getters & Setters

    public UMChunk getChunk()
    {
        return chunk;
    }

    public void setChunk(UMChunk chunk)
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
}
