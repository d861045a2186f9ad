/*
 * Wraps a java.nio ByteBuffer as an AWT byte DataBuffer, so raster reads and writes go straight to
 * the buffer; the size constructor allocates the buffer itself.
 */
package com.solvato.widgets.video.glutils.ByteBuffered;

import com.solvato.util.UMBufferUtils;

import java.awt.image.DataBuffer;
import java.nio.ByteBuffer;

public class DirectDataBufferByte extends DataBuffer {
    final ByteBuffer buffer;

    @Override
    public int getElem(int bank, int i) {
        // Masking with 0xFF returns the byte unsigned, so 0xF0 reads as 240, not -16; the bank
        // argument is ignored.
        return buffer.get(i) & 0xFF;
    }

    @Override
    public void setElem(int bank, int i, int val) {
        buffer.put(i, (byte) val);
    }

    public DirectDataBufferByte(ByteBuffer bb) {
        // The element count is the buffer's capacity, not its remaining bytes.
        super(DataBuffer.TYPE_BYTE, bb.capacity());
        this.buffer = bb;
    }

    /**
     * Allocates a new buffer.
     *
     * @param size size of buffer
     */
    public DirectDataBufferByte(int size) {
        super(DataBuffer.TYPE_BYTE, size);
        this.buffer = UMBufferUtils.newByteBuffer(size);
        this.buffer.limit(size);
        this.buffer.position(0);
    }

}
