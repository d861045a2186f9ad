/*
 * Stand-in for NativeFmodEx (org.jouvieje.FmodEx), the JNI binding of the FMOD Ex sound engine,
 * which can't be had here. A plain stand-in that lets the project's code run: Init.loadLibraries
 * reports that the native library is missing, so the callers switch their model off; the other
 * calls only answer FMOD_OK and play, record and read nothing.
 */
package org.jouvieje.FmodEx;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import org.jouvieje.FmodEx.Enumerations.FMOD_DSP_FFT_WINDOW;
import org.jouvieje.FmodEx.Enumerations.FMOD_RESULT;

public class Channel {

    private static final FMOD_RESULT OK = FMOD_RESULT.FMOD_OK;

    /** Never filled by an engine here, so always a null handle. */
    public boolean isNull() { return true; }
    public FMOD_RESULT stop() { return OK; }
    public FMOD_RESULT setPaused(boolean paused) { return OK; }
    public FMOD_RESULT setVolume(float volume) { return OK; }
    public FMOD_RESULT setPan(float pan) { return OK; }
    public FMOD_RESULT setMute(boolean mute) { return OK; }
    public FMOD_RESULT setFrequency(int frequency) { return OK; }
    public FMOD_RESULT setMode(int mode) { return OK; }
    public FMOD_RESULT setPosition(int position, int positionType) { return OK; }
    public FMOD_RESULT setLoopPoints(int loopStart, int loopStartType, int loopEnd, int loopEndType) { return OK; }
    public FMOD_RESULT getPosition(IntBuffer position, int positionType) { position.put(0, 0); return OK; }
    public FMOD_RESULT isPlaying(ByteBuffer isPlaying) { isPlaying.put(0, (byte) 0); return OK; }
    public FMOD_RESULT getCurrentSound(Sound sound) { return OK; }
    public FMOD_RESULT getWaveData(FloatBuffer waveArray, int numValues, int channelOffset) { return OK; }
    public FMOD_RESULT getSpectrum(FloatBuffer spectrumArray, int numValues, int channelOffset, FMOD_DSP_FFT_WINDOW windowType) { return OK; }
}
