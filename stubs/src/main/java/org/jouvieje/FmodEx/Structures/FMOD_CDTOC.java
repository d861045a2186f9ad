/*
 * Stand-in for NativeFmodEx (org.jouvieje.FmodEx), the JNI binding of the FMOD Ex sound engine,
 * which can't be had here. A plain stand-in that lets the project's code run: Init.loadLibraries
 * reports that the native library is missing, so the callers switch their model off; the other
 * calls only answer FMOD_OK and play, record and read nothing.
 */
package org.jouvieje.FmodEx.Structures;

import java.nio.IntBuffer;

/** The table of contents of an audio CD; the stand-in reads no CD, so it has no tracks. */
public class FMOD_CDTOC {

    public static FMOD_CDTOC createView(Object data) {
        return new FMOD_CDTOC();
    }

    public int getNumTracks() { return 0; }
    public IntBuffer getMin() { return IntBuffer.allocate(0); }
    public IntBuffer getSec() { return IntBuffer.allocate(0); }
    public IntBuffer getFrame() { return IntBuffer.allocate(0); }
}
