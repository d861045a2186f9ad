/*
 * Stand-in for NativeFmodEx (org.jouvieje.FmodEx), the JNI binding of the FMOD Ex sound engine,
 * which can't be had here. A plain stand-in that lets the project's code run: Init.loadLibraries
 * reports that the native library is missing, so the callers switch their model off; the other
 * calls only answer FMOD_OK and play, record and read nothing.
 */
package org.jouvieje.FmodEx.Structures;

import org.jouvieje.FmodEx.Enumerations.FMOD_SOUND_FORMAT;

public class FMOD_CREATESOUNDEXINFO {

    /**
     * Plain Java fields, unlike the real binding, which keeps these values in a native
     * FMOD_CREATESOUNDEXINFO struct.
     */
    private int numChannels;
    private int defaultFrequency;
    private int length;
    private FMOD_SOUND_FORMAT format;

    public static FMOD_CREATESOUNDEXINFO create() {
        return new FMOD_CREATESOUNDEXINFO();
    }

    public int getNumChannels() { return numChannels; }
    public void setNumChannels(int numChannels) { this.numChannels = numChannels; }
    public int getDefaultFrequency() { return defaultFrequency; }
    public void setDefaultFrequency(int defaultFrequency) { this.defaultFrequency = defaultFrequency; }
    public void setLength(int length) { this.length = length; }
    public void setFormat(FMOD_SOUND_FORMAT format) { this.format = format; }
}
