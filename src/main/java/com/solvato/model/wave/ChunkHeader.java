/*
 * Header of one RIFF chunk, made of a byte id and a 32-bit size. write emits the id bytes first
 * and then the size through LittleEndianWriter.
 */
package com.solvato.model.wave;

import java.io.IOException;
import java.io.RandomAccessFile;

public class ChunkHeader
{
    // Constants

    public final static int HEADER_SIZE = 8;

    // Member Variables

    private byte[] id = null;
    /**
     * -1 marks a size that has not been set; the no-argument constructor also leaves id null, so
     * setId must be called before write.
     */
    private int size = -1;

    // Constructor

    public ChunkHeader()
    {
        super();
    }

    public ChunkHeader(byte[] id, int size)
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

    // Various

    static public void write(RandomAccessFile out, ChunkHeader chunkHeader) throws IOException
    {
        LittleEndianWriter.writeBytes(out, chunkHeader.getId());
        LittleEndianWriter.writeInt(out, chunkHeader.getSize());
    }
}
