/*
 * Stand-in for NativeFmodEx (org.jouvieje.FmodEx), the JNI binding of the FMOD Ex sound engine,
 * which can't be had here. A plain stand-in that lets the project's code run: Init.loadLibraries
 * reports that the native library is missing, so the callers switch their model off; the other
 * calls only answer FMOD_OK and play, record and read nothing.
 */
package org.jouvieje.FmodEx.Enumerations;

public enum FMOD_OUTPUTTYPE {
    /**
     * Only some of FMOD Ex's output types are listed here.
     */
    FMOD_OUTPUTTYPE_AUTODETECT(0),
    FMOD_OUTPUTTYPE_NOSOUND(1),
    FMOD_OUTPUTTYPE_DSOUND(2),
    FMOD_OUTPUTTYPE_WINMM(3),
    FMOD_OUTPUTTYPE_ASIO(4),
    FMOD_OUTPUTTYPE_SOUNDMANAGER(5),
    FMOD_OUTPUTTYPE_OSS(6),
    FMOD_OUTPUTTYPE_ESD(7),
    FMOD_OUTPUTTYPE_ALSA(8);

    private final int value;

    FMOD_OUTPUTTYPE(int value) {
        this.value = value;
    }

    public int asInt() {
        return value;
    }
}
