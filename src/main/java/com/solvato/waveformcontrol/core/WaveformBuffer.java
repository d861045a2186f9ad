package com.solvato.waveformcontrol.core;

import com.solvato.util.UMBufferUtils;

import java.nio.ByteBuffer;

/**
 * wave image byte buffer class.
 * <br>provides the buffer and metadata needed for wave form rendering
 */
public class WaveformBuffer {
	/**
	 * Same 8-byte entry size as WaveformCache.ENTRY_SIZE.
	 */
	public static final int ENTRY_BYTES = 8;

	/** wave display buffer */
	private ByteBuffer buffer;
	/** the key allowing to identify a cache buffer */
	private String key = "";
	/** length (needed for metadata checking) */
	private long length = 0;
	/** scale used for this buffer */
	private double scale = 0;
	/** the starting position of the buffer */
	private long offset = Long.MIN_VALUE;
	/** the actually used bytes of the buffer */
	private int used = 0;
	
	


	public ByteBuffer getBuffer() {
		return buffer;
	}
	public byte getByte(int idx) {
		return buffer.get(idx);
	}
	public long getLength() {
		return length;
	}
	/**
	 * @return the scale
	 */
	public double getScale() {
		return scale;
	}
	/**
	 * @return the offset
	 */
	public long getOffset() {
		return offset;
	}
	/**
	 * @return the used
	 */
	public int getUsed() {
		return used;
	}
	
	/**
	 * The buffer is allocated once for 512 entries and reused; later calls never resize it.
	 */
	public void configure(String key, double scale, long offsetStart, long offsetEnd, long length) {
		// allocate a bytebuffer to store wave entries
		if (buffer==null) buffer = UMBufferUtils.newByteBuffer(512 * ENTRY_BYTES);
		
		this.key = (key==null? "" : key);
		this.length = length;
		this.scale = scale;

		// start position
		offset = Math.max(0l, offsetStart);
		// Bytes for entries outside the range are subtracted, e.g. scale 10, start -100, end 6000:
		// 4096 - 10 * 8 = 4016.
		used = buffer.capacity() + (Math.min(0, (int) Math.round(offsetStart / scale)) + Math.min(0, (int) Math.round((offsetEnd - (long) (512.0 * scale + 0.5)) / scale))) * ENTRY_BYTES;
	}
	
	public void reset() {
		scale = 0;
		// With scale 0, only a lookup with scale 0 can match.
		used = 0;
	}
	
	public boolean matches(String key, double scale, long offset) {
		// Offset goes through the same clamp as in configure, so any negative start matches a
		// stored 0.
		return (buffer!=null && this.key.equals(key) && this.scale == scale && this.offset == Math.max(0l, offset));
	}
}
