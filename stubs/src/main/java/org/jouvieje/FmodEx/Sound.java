/*
 * Stand-in for NativeFmodEx (org.jouvieje.FmodEx), the JNI binding of the FMOD Ex sound engine,
 * which can't be had here. A plain stand-in that lets the project's code run: Init.loadLibraries
 * reports that the native library is missing, so the callers switch their model off; the other
 * calls only answer FMOD_OK and play, record and read nothing.
 */
package org.jouvieje.FmodEx;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import org.jouvieje.FmodEx.Enumerations.FMOD_RESULT;
import org.jouvieje.FmodEx.Structures.FMOD_TAG;

public class Sound {

    private static final FMOD_RESULT OK = FMOD_RESULT.FMOD_OK;

    /** Never filled by an engine here, so always a null handle. */
    public boolean isNull() { return true; }
    public FMOD_RESULT release() { return OK; }
    public FMOD_RESULT setMode(int mode) { return OK; }
    public FMOD_RESULT setLoopPoints(int loopStart, int loopStartType, int loopEnd, int loopEndType) { return OK; }
    public FMOD_RESULT getLength(IntBuffer length, int lengthType) { length.put(0, 0); return OK; }
    public FMOD_RESULT getDefaults(FloatBuffer frequency, FloatBuffer volume, FloatBuffer pan, IntBuffer priority) { return OK; }
    public FMOD_RESULT getNumSubSounds(IntBuffer numSubSounds) { numSubSounds.put(0, 0); return OK; }
    public FMOD_RESULT getSubSound(int index, Sound subSound) { return OK; }
    public FMOD_RESULT getNumTags(IntBuffer numTags, IntBuffer numTagsUpdated) { if (numTagsUpdated != null) numTagsUpdated.put(0, 0); return OK; }
    public FMOD_RESULT getTag(String name, int index, FMOD_TAG tag) { return OK; }
}
