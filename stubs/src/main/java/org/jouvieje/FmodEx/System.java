/*
 * Stand-in for NativeFmodEx (org.jouvieje.FmodEx), the JNI binding of the FMOD Ex sound engine,
 * which can't be had here. A plain stand-in that lets the project's code run: Init.loadLibraries
 * reports that the native library is missing, so the callers switch their model off; the other
 * calls only answer FMOD_OK and play, record and read nothing.
 */
package org.jouvieje.FmodEx;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

import org.jouvieje.FmodEx.Enumerations.FMOD_CHANNELINDEX;
import org.jouvieje.FmodEx.Enumerations.FMOD_OUTPUTTYPE;
import org.jouvieje.FmodEx.Enumerations.FMOD_RESULT;
import org.jouvieje.FmodEx.Enumerations.FMOD_SPEAKERMODE;
import org.jouvieje.FmodEx.Structures.FMOD_CREATESOUNDEXINFO;

public class System {

    private static final FMOD_RESULT OK = FMOD_RESULT.FMOD_OK;

    public FMOD_RESULT init(int maxChannels, int flags, Object extraDriverData) { return OK; }
    public FMOD_RESULT close() { return OK; }
    public FMOD_RESULT release() { return OK; }
    public FMOD_RESULT update() { return OK; }
    public FMOD_RESULT setOutput(FMOD_OUTPUTTYPE output) { return OK; }
    public FMOD_RESULT setDriver(int driver) { return OK; }
    public FMOD_RESULT setSpeakerMode(FMOD_SPEAKERMODE speakerMode) { return OK; }
    /**
     * Leaves caps, both frequency buffers and speakerMode untouched, unlike FMOD, which fills
     * them.
     */
    public FMOD_RESULT getDriverCaps(int id, IntBuffer caps, IntBuffer minFrequency, IntBuffer maxFrequency, FMOD_SPEAKERMODE[] speakerMode) { return OK; }

    /** No output or recording drivers: the counts are 0. */
    public FMOD_RESULT getNumDrivers(IntBuffer numDrivers) { numDrivers.put(0, 0); return OK; }
    /**
     * Writes nothing into name, so it keeps what it held; FMOD copies the driver's name there.
     */
    public FMOD_RESULT getDriverName(int id, ByteBuffer name, int nameLength) { return OK; }
    public FMOD_RESULT getRecordNumDrivers(IntBuffer numDrivers) { numDrivers.put(0, 0); return OK; }
    public FMOD_RESULT getRecordDriverName(int id, ByteBuffer name, int nameLength) { return OK; }

    public FMOD_RESULT createSound(String name, int mode, FMOD_CREATESOUNDEXINFO exInfo, Sound sound) { return OK; }
    public FMOD_RESULT playSound(FMOD_CHANNELINDEX channelId, Sound sound, boolean paused, Channel channel) { return OK; }
    public FMOD_RESULT recordStart(Sound sound, boolean loop) { return OK; }
    public FMOD_RESULT recordStop() { return OK; }
}
