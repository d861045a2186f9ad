/*
 * Stand-in for NativeFmodEx (org.jouvieje.FmodEx), the JNI binding of the FMOD Ex sound engine,
 * which can't be had here. A plain stand-in that lets the project's code run: Init.loadLibraries
 * reports that the native library is missing, so the callers switch their model off; the other
 * calls only answer FMOD_OK and play, record and read nothing.
 */
package org.jouvieje.FmodEx.Enumerations;

public enum FMOD_TAGDATATYPE {
    FMOD_TAGDATATYPE_STRING(0),
    FMOD_TAGDATATYPE_CDTOC(1);

    private final int value;

    FMOD_TAGDATATYPE(int value) {
        this.value = value;
    }

    public int asInt() {
        return value;
    }
}
