/*
 * Java side of a native audio player library. Its static methods map one to one onto native
 * functions that mostly take a player id and return a status code. Values travel either through
 * NIO buffers or as plain return values. The library loads when the class initialises, and
 * disableDebug is the only shown code that calls InitPlayer. Text commands pass through Command as
 * encoded bytes in a buffer of 256 bytes.
 */
package com.solvato.model.licence;

import com.solvato.util.UMBufferUtils2;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.LongBuffer;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Wrapper class for the native library
 *
 */
public class PlayerNativeNew
{
    private static Logger LOGGER = Logger.getLogger(PlayerNativeNew.class.getName());

    /**
     * A load failure is only logged, so the first native call made afterwards throws
     * UnsatisfiedLinkError.
     */
    static
    {
        try
        {
            System.loadLibrary("PlayerNativeNew");
        }
        catch(UnsatisfiedLinkError e)
        {
            LOGGER.log(Level.WARNING, "Couldn't load native library!", e);
        }
    }

    /**
     * Initialises the native player, then sends SetDebug(false) as a text command; the reply from
     * Command is dropped and 1 is returned in every case.
     */
    public static int disableDebug()
    {
        InitPlayer();

        ByteBuffer realCmd = UMBufferUtils2.newByteBuffer(256);
        String cmd = "SetDebug(false)";
        // getBytes uses the platform default charset, and put advances the buffer position past
        // the command bytes.
        realCmd.put(cmd.getBytes());

        Command(realCmd);

        return 1;
    }

    private static native boolean InitPlayer();

    /**
     * Because the method is static and synchronized, each call locks on the class, so commands
     * from several threads run one at a time.
     */
    public synchronized static native String Command(ByteBuffer cmd);

    public static void cleanup()
    {
        LOGGER.info("CleanUp Player...");
        CleanupPlayer();
    }

    private static native boolean CleanupPlayer();

    public static native int GetLevels(int id, FloatBuffer info);

    public static native int GetBPM(int id, FloatBuffer bpmspeed);

    public static native int GetPosition(int id, FloatBuffer posinmillisec);

    public static native int GetTime(int id, LongBuffer msectime);

    public static native int SetFrequencyPitch(int id, float ratio);

    public static native int play(int id);

    public static native int stop(int id);

    public static native int pause(int id, boolean pause);

    public static native int GetPitch(int id, FloatBuffer pitch);

    public static native int SetPitch(int id, FloatBuffer pitch);

    public static native int GetGain(int id, FloatBuffer gain);


    public static native int SetGain(int id, FloatBuffer gain);

    public static native int LoadFile(int id, String path);

    public static native int GetLength(int id, LongBuffer length);

    public static native int SetVolume(int id, double vol);

    public static native double GetVolume(int id);

    public static native int SetMonitorVolume(int id, double vol);

    public static native double GetMonitorVolume(int id);


    public static native String[] GetSoundcards();

    public static native int SetSoundcards(int id, int in, int out);

    public static native String GetVersion();

    public static native int Loop(int id, boolean loop);

    public static native int SetLoopPoints(int id, long loopStart, long loopEnd);

    public static native int Reverse(int id, boolean reverse);

    public static native int SetEQLow(int id, float eqlow);

    public static native int SetEQMid(int id, float eqmid);

    public static native int SetEQHigh(int id, float eqhigh);

    public static native int SetPan(int id, float pan);

    public static native float GetPan(int id);

    public static native int Mute(int id, boolean mute);

    public static native boolean IsPlaying(int id);

    public static native boolean IsPausing(int id);

    public static native int FrameSearchForward(int id, boolean forward);
    
    public static native int FrameSearchBackward(int id, boolean backward);

    /**
     * Works like the command path in disableDebug but without calling InitPlayer; put throws
     * BufferOverflowException when the encoded command is longer than the space left in the
     * buffer.
     */
    public String sendCommand(String cmd)
    {
        ByteBuffer realCmd = UMBufferUtils2.newByteBuffer(256);
        realCmd.put(cmd.getBytes());

        return Command(realCmd);
    }
}
