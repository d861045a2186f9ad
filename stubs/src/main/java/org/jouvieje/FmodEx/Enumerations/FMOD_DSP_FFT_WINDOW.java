/*
 * Stand-in for NativeFmodEx (org.jouvieje.FmodEx), the JNI binding of the FMOD Ex sound engine,
 * which can't be had here. A plain stand-in that lets the project's code run: Init.loadLibraries
 * reports that the native library is missing, so the callers switch their model off; the other
 * calls only answer FMOD_OK and play, record and read nothing.
 */
package org.jouvieje.FmodEx.Enumerations;

public enum FMOD_DSP_FFT_WINDOW {
    /**
     * Only this window is listed; FMOD Ex also offers rectangular, Hamming, Hanning and Blackman
     * windows.
     */
    FMOD_DSP_FFT_WINDOW_TRIANGLE
}
