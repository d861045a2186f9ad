/*
 * Holds the UMChunk header of a data chunk; the class has no write method.
 */
package com.solvato.model.wave;

public class UMDataChunk
{
    // Constants

    public final static int HEADER_SIZE = 8;

    // Members

    private UMChunk chunk = null;

    // Constructor

    public UMDataChunk(UMChunk chunk)
    {
        super();

        this.chunk = chunk;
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
}
