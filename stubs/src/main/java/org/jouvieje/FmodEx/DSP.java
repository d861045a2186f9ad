/*
 * Stand-in for NativeFmodEx (org.jouvieje.FmodEx), the JNI binding of the FMOD Ex sound engine,
 * which can't be had here. A plain stand-in that lets the project's code run: Init.loadLibraries
 * reports that the native library is missing, so the callers switch their model off; the other
 * calls only answer FMOD_OK and play, record and read nothing.
 */
package org.jouvieje.FmodEx;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

import org.jouvieje.FmodEx.Enumerations.FMOD_RESULT;

public class DSP {

    public FMOD_RESULT setParameter(int index, float value) { return FMOD_RESULT.FMOD_OK; }
    public FMOD_RESULT getParameter(int index, FloatBuffer value, ByteBuffer valueString, int valueStringLength) { return FMOD_RESULT.FMOD_OK; }
}
