/*
 * Creates direct NIO buffers in the platform's byte order, and reads zero-terminated single-byte
 * text out of a byte buffer.
 */
package com.solvato.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Direct buffers in the platform's byte order, as native code expects them.
 */
public final class UMBufferUtils {

	private UMBufferUtils() {
	}

	public static ByteBuffer newByteBuffer(int capacity) {
		// A negative capacity makes allocateDirect throw IllegalArgumentException.
		return ByteBuffer.allocateDirect(capacity).order(ByteOrder.nativeOrder());
	}

	public static IntBuffer newIntBuffer(int capacity) {
		// Four bytes per int; the int view shares the memory and takes the byte buffer's native
		// order.
		return newByteBuffer(capacity * 4).asIntBuffer();
	}

	public static FloatBuffer newFloatBuffer(int capacity) {
		return newByteBuffer(capacity * 4).asFloatBuffer();
	}

	/** The text in the bytes from offset, up to length bytes or the first zero byte. */
	public static String toString(ByteBuffer buffer, int offset, int length) {
		int end = offset;
		int limit = Math.min(buffer.limit(), offset + length);
		// An absolute get leaves the buffer's position unchanged; the scan stops at the limit even
		// when length reaches past it.
		while (end < limit && buffer.get(end) != 0) {
			end++;
		}
		byte[] bytes = new byte[end - offset];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = buffer.get(offset + i);
		}
		// Each byte becomes one char: bytes 'H', 'i', 0, 'x' with offset 0 and length 4 give "Hi".
		return new String(bytes, StandardCharsets.ISO_8859_1);
	}
}
