/*
 * Stand-in for NativeFmodEx (org.jouvieje.FmodEx), the JNI binding of the FMOD Ex sound engine,
 * which can't be had here. A plain stand-in that lets the project's code run: Init.loadLibraries
 * reports that the native library is missing, so the callers switch their model off; the other
 * calls only answer FMOD_OK and play, record and read nothing.
 */
package org.jouvieje.FmodEx;

import org.jouvieje.FmodEx.Enumerations.FMOD_RESULT;

public class FmodEx {

    public static FMOD_RESULT System_Create(System system) {
        // Creates no engine object, yet still reports success.
        return FMOD_RESULT.FMOD_OK;
    }

    public static String FMOD_ErrorString(FMOD_RESULT result) {
        return result.name();
    }

    /** No platform of the engine's list: the callers take their no-sound outputs. */
    public static int getPlatform() {
        return -1;
    }
}
