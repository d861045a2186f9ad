/*
 * Binds Java to a native audio player library that the static block loads. If loading fails, only
 * a warning is logged, and each later native call then throws UnsatisfiedLinkError. Most methods
 * take a player index plus a plain value or an NIO buffer. Text commands go through Command,
 * either directly or through the instance method command.
 */
package com.solvato.model.pn;

import com.solvato.util.UMBufferUtils2;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.LongBuffer;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PlayerNativeNew
{
    private static Logger logger = Logger.getLogger(PlayerNativeNew.class.getName());

    static
    {
        try {
            System.loadLibrary("PlayerNativeNew");
        } catch ( UnsatisfiedLinkError e ) {
            logger.log(Level.WARNING, "Couldn't load native library!", e);
        }
    }

	/**
	 * Starts the native player, then sends SetDebug(false) as a text command. The boolean result
	 * of InitPlayer is ignored, and the method always returns 1.
	 */
	public static int initPlayer(){

		InitPlayer();

        ByteBuffer b = UMBufferUtils2.newByteBuffer(256);
        b.put("SetDebug(false)".getBytes());
        Command(b);

		return 1;

	}

	private static native boolean InitPlayer();
	/**
	 * Static synchronized, so calls to Command, including those through command, run one at a time
	 * per class. The other native methods take no such lock.
	 */
	public static synchronized native String Command(ByteBuffer b);
	/**
	 * Logs, then releases the native player; the boolean result is dropped.
	 */
	public static void cleanupPlayer(){
		logger.info("CleanUp Player...");
		CleanupPlayer();
	}
	private static native boolean CleanupPlayer();
	
	public static native int GetLevels(int player, FloatBuffer buffer);
	public static native int GetBPM(int player, FloatBuffer buffer);
	public static native int GetPosition(int player, FloatBuffer buffer);
	public static native int GetTime(int player, LongBuffer buffer);
	public static native int SetFrequencyPitch(int player, float f);
	public static native int play(int player);
	public static native int stop(int player);
	public static native int pause(int player, boolean b);
	public static native int GetPitch(int player, FloatBuffer buffer);
	public static native int SetPitch(int player, FloatBuffer buffer);
	public static native int GetGain(int player, FloatBuffer buffer);
	public static native int SetGain(int player, FloatBuffer buffer);
	public static native int LoadFile (int player, String filename);
	public static native int GetLength (int player, LongBuffer val);
	public static native int SetVolume (int player, double value);
	public static native double GetVolume (int player);
	public static native int SetMonitorVolume (int player, double value);
	public static native double GetMonitorVolume (int player);
	public static native String [] GetSoundcards ();
	public static native int SetSoundcards(final int soundsystem, final int inputdevice, final int outputdevice);
	public static native String GetVersion ();
	public static native int Loop (int player, boolean state);
	public static native int SetLoopPoints(int player, long start, long end);
	public static native int Reverse(int player, boolean state);
	public static native int SetEQLow(int player, float value);
	public static native int SetEQMid(int player, float value);
	public static native int SetEQHigh (int player, float value);
	public static native int SetPan (int player, float value);
	public static native float GetPan (int player);
    public static native int Mute(int player, boolean state);
	public static native boolean IsPlaying (int player);
    public static native boolean IsPausing (int player);

    public static native int FrameSearchForward (int player, boolean state);
    public static native int FrameSearchBackward (int player, boolean state);

    /**
     * Encodes the text with the platform default charset into a buffer requested at size 256 and
     * returns the reply of Command.
     */
    public String command(final String d)
    {
        ByteBuffer b = UMBufferUtils2.newByteBuffer(256);
        b.put(d.getBytes());
        return Command(b);
    }


}
