/*
 * Stand-in for NativeFmodEx (org.jouvieje.FmodEx), the JNI binding of the FMOD Ex sound engine,
 * which can't be had here. A plain stand-in that lets the project's code run: Init.loadLibraries
 * reports that the native library is missing, so the callers switch their model off; the other
 * calls only answer FMOD_OK and play, record and read nothing.
 */
package org.jouvieje.FmodEx.Misc;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public class BufferUtils {

    public static ByteBuffer newByteBuffer(int capacity) {
        return ByteBuffer.allocateDirect(capacity).order(ByteOrder.nativeOrder());
    }

    public static IntBuffer newIntBuffer(int capacity) {
        return newByteBuffer(capacity * 4).asIntBuffer();
    }

    public static FloatBuffer newFloatBuffer(int capacity) {
        return newByteBuffer(capacity * 4).asFloatBuffer();
    }

    /** The C string in the buffer: its bytes up to the first 0. */
    public static String toString(ByteBuffer buffer) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < buffer.capacity(); i++) {
            byte b = buffer.get(i);
            if (b == 0) {
                break;
            }
            sb.append((char) (b & 0xFF));
        }
        return sb.toString();
    }
}
