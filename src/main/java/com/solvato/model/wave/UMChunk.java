/*
 * Chunk id and 32-bit size, like ChunkHeader but without a write method; HEADER_SIZE 8 counts 4 id
 * bytes plus the 4-byte size.
 */
package com.solvato.model.wave;

public class UMChunk
{
    // Constants

    public final static int HEADER_SIZE = 8;

    // Member Variables

    private byte[] id = new byte[4];
    private int size;

    // Constructor

    public UMChunk(byte[] id, int size)
    {
        super();

        this.id = id;
        this.size = size;
    }

    // Getters & Setters

    public byte[] getId()
    {
        return id;
    }

    public void setId(byte[] id)
    {
        this.id = id;
    }

    public int getSize()
    {
        return size;
    }

    public void setSize(int size)
    {
        this.size = size;
    }
}
