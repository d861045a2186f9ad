package com.solvato.model;

import java.nio.IntBuffer;

/**
 * A Recorder captures an audio input stream
 */
public abstract class RecorderBase {

	/**
	 * Static flag shared by every recorder, set by ModelManager when solvato.model.off is true.
	 */
	public static boolean modelOff = false;

	public RecorderBase() {}


	
	public abstract IntBuffer getBuffer();
	
	/**
	 * Return a list of the available recording devices
	 */
	public abstract String[] getDeviceNames();
	

	/**
	 * Start recording.
	 */
	public abstract void start();
	
	
	public abstract void setEnabled(boolean loop);


	/**
	 * Close the stream
	 */
	public abstract void close();


	public abstract void setRecordIndex(int deviceIndex);


	/**
	 * VolumeFader passes the fade step times 100, so a step of 5 gives 500.
	 */
	public abstract void setVolume(int volume);


	public abstract void reset();


	public abstract void setOffset(int offset);

}
