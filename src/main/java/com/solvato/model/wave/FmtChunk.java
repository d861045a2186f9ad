/*
 * Format chunk of a WAVE file: a chunk header followed by format tag, channel count, sample rate,
 * byte rate, block alignment and bits per sample. write emits these in that order through
 * LittleEndianWriter. That gives 8 header bytes plus 16 body bytes, which is HEADER_SIZE 24. Every
 * value is stored as given; none is derived from another or checked against the others.
 */
package com.solvato.model.wave;

import java.io.IOException;
import java.io.RandomAccessFile;

public class FmtChunk
{
    // Constants

    public final static int HEADER_SIZE = 24;

    // Members

    private ChunkHeader chunk;
    private short formatTag;
    private short channels;
    private int samplesPerSec;
    private int avgBytesPerSec;
    private short blockAlign;
    private short bitsPerSample;

    // Constructor

    public FmtChunk(ChunkHeader chunk, short wFormatTag, short nChannels, int nSamplesPerSec, int nAvgBytesPerSec, short nBlockAlign, short wBitsPerSample)
    {
        super();

        // Arguments arrive in the same order in which write emits the fields.
        this.chunk = chunk;
        this.formatTag = wFormatTag;
        this.channels = nChannels;
        this.samplesPerSec = nSamplesPerSec;
        this.avgBytesPerSec = nAvgBytesPerSec;
        this.blockAlign = nBlockAlign;
        this.bitsPerSample = wBitsPerSample;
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

    // Public Methods

    static public void write(RandomAccessFile out, FmtChunk fmtChunk) throws IOException
    {
        // For 16-bit stereo at 44100 Hz, consistent values are blockAlign 2 × 16 / 8 = 4 and
        // avgBytesPerSec 44100 × 4 = 176400, with a header size of 16 for the body written below.
        ChunkHeader.write(out, fmtChunk.getChunk());

        LittleEndianWriter.writeShort(out, fmtChunk.getFormatTag());
        LittleEndianWriter.writeShort(out, fmtChunk.getChannels());
        LittleEndianWriter.writeInt(out, fmtChunk.getSamplesPerSec());
        LittleEndianWriter.writeInt(out, fmtChunk.getAvgBytesPerSec());
        LittleEndianWriter.writeShort(out, fmtChunk.getBlockAlign());
        LittleEndianWriter.writeShort(out, fmtChunk.getBitsPerSample());
    }
}
