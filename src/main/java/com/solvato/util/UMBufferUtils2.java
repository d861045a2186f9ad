/*
 * Direct buffer factories that delegate to UMBufferUtils, plus short buffers; all the views share
 * the native byte order.
 */
package com.solvato.util;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Direct buffers in the platform's byte order, as native code expects them.
 */
public final class UMBufferUtils2 {

	private UMBufferUtils2() {
	}

	public static ByteBuffer newByteBuffer(int capacity) {
		return UMBufferUtils.newByteBuffer(capacity);
	}

	public static FloatBuffer newFloatBuffer(int capacity) {
		return UMBufferUtils.newFloatBuffer(capacity);
	}

	public static ShortBuffer newShortBuffer(int capacity) {
		// Two bytes per short, so a capacity of 100 allocates 200 bytes.
		return newByteBuffer(capacity * 2).asShortBuffer();
	}
}
