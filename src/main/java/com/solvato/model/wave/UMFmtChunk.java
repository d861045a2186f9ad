/*
 * Format chunk fields with the same layout as FmtChunk: header, format tag, channels, sample rate,
 * byte rate, block alignment and bits per sample, but with no write method. HEADER_SIZE 24 counts
 * 8 header bytes plus 2+2+4+4+2+2 = 16 body bytes. Values are stored exactly as passed, with no
 * check between them; blockAlign, for example, is not derived from channels and bitsPerSample.
 */
package com.solvato.model.wave;

public class UMFmtChunk
{
    // Constants

    public final static int HEADER_SIZE = 24;

    // Members

    private UMChunk chunk;
    private short formatTag;
    private short channels;
    private int samplesPerSec;
    private int avgBytesPerSec;
    private short blockAlign;
    private short bitsPerSample;

    // Constructor

    public UMFmtChunk(UMChunk chunk, short wFormatTag, short nChannels, int nSamplesPerSec, int nAvgBytesPerSec, short nBlockAlign, short wBitsPerSample)
    {
        super();

        // Arguments are stored in constructor order, which matches the field order of the chunk
        // layout.
        this.chunk = chunk;
        this.formatTag = wFormatTag;
        this.channels = nChannels;
        this.samplesPerSec = nSamplesPerSec;
        this.avgBytesPerSec = nAvgBytesPerSec;
        this.blockAlign = nBlockAlign;
        this.bitsPerSample = wBitsPerSample;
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

    public int getAvgBytesPerSec()
    {
        return avgBytesPerSec;
    }

    public void setAvgBytesPerSec(int avgBytesPerSec)
    {
        this.avgBytesPerSec = avgBytesPerSec;
    }

    public short getBlockAlign()
    {
        return blockAlign;
    }

    public void setBlockAlign(short blockAlign)
    {
        this.blockAlign = blockAlign;
    }

    public short getChannels()
    {
        return channels;
    }

    public void setChannels(short channels)
    {
        this.channels = channels;
    }

    public int getSamplesPerSec()
    {
        return samplesPerSec;
    }

    public void setSamplesPerSec(int samplesPerSec)
    {
        this.samplesPerSec = samplesPerSec;
    }

    public short getBitsPerSample()
    {
        return bitsPerSample;
    }

    public void setBitsPerSample(short bitsPerSample)
    {
        this.bitsPerSample = bitsPerSample;
    }

    public short getFormatTag()
    {
        return formatTag;
    }

    public void setFormatTag(short formatTag)
    {
        this.formatTag = formatTag;
    }
}
