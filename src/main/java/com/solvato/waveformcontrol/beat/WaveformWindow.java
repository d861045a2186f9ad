/*
 * Records which window of waveform data a byte buffer describes: the file, zoom, clamped start
 * position, file pointer and a byte offset into the buffer. update allocates the buffer on first
 * use, stores the parameters and computes the offset. matches reports whether a request for the
 * same file, zoom and position can reuse it.
 */
package com.solvato.waveformcontrol.beat;

import com.solvato.util.UMBufferUtils;

import java.nio.ByteBuffer;

public class WaveformWindow
{
	public final static int      BYTES_PER_ENTRY = 8;

	private ByteBuffer buffer;

	public ByteBuffer getBuffer()
	{
		return buffer;
	}


	public byte getByte(int index)
	{
		return buffer.get(index);
	}


	private String currentFilename = "";

	private long currentFilePointer = 0;

	public long getFilePointer()
	{
		return currentFilePointer;
	}


	private double zoom = 0.0;

	public double getZoom()
	{
		return zoom;
	}


	private long positionMs = Long.MIN_VALUE;

	public long getPositionMs()
	{
		return positionMs;
	}


	private int byteOffset = 0;

	public int getByteOffset()
	{
		return byteOffset;
	}


	public void update(String currentFilename, double zoomFactor, long positionInMs, long lengthInMs, long currentFilePointer)
  {
		// Allocated once and reused, so matches stays false until the first update.
		if (buffer == null) {

			buffer = UMBufferUtils.newByteBuffer(4096);
		}


		this.currentFilename = currentFilename == null ? "" : currentFilename;

		this.currentFilePointer = currentFilePointer;

		this.zoom = zoomFactor;

		// Negative positions are stored as 0, and matches clamps the same way, so -500 and 0
		// match.
		this.positionMs = Math.max(0, positionInMs);


		long windowLengthMs = (long)(WaveformPlayer.BLOCK_SIZE * zoom + 0.5);

		// negative where the window starts before the track
		int possibleStart = Math.min(0, (int)Math.round(positionInMs  / zoom));

		// negative where the window reaches past the end of the track
 		int possibleEnd = Math.min(0, (int)Math.round((lengthInMs  - windowLengthMs) / zoom));

		// Uses the unclamped position. For a buffer of capacity 4096 with zoom 10, position -200
		// and length 60000 ms: start is -20, end is min(0, 5488), which is 0, so the offset is
		// 4096-160=3936.
		byteOffset = buffer.capacity() + (possibleStart + possibleEnd) * BYTES_PER_ENTRY;
  }

	/**
	 * The file name, position and buffer are kept. matches then fails for any non-zero zoom.
	 */
	public void reset()
	{
		zoom = 0;
		byteOffset = 0;
	}


	/**
	 * Zoom is compared with exact double equality.
	 */
	public boolean matches(String newFilename, double newZoom, long newPositionInMs)
	{
		return buffer != null
				&& currentFilename.equals(newFilename)
				&& (zoom == newZoom)
				&& positionMs == Math.max(0, newPositionInMs);
	}

}
