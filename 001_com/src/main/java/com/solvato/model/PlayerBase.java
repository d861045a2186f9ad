/*
 * Defines the abstract contract for a player backend: integer mode constants for setMode, a static
 * disabled flag shared by every subclass, and abstract device, buffer, file-loading, range and
 * transport methods whose behaviour lies entirely in implementations.
 */
package com.solvato.model;

import java.io.File;
import java.nio.IntBuffer;

public abstract class PlayerBase {
		
	public static final int MODE_STOP = 0;
	public static final int MODE_PLAY = 1;
	public static final int MODE_PAUSE = 2;
	public static final int MODE_RECORD = 3;
	public static final int MODE_LOOP = 4;
	public static final int MODE_CUE = 5;
	/**
	 * Static, so one value covers all subclasses; PlayerManager.disableModel sets it to true and
	 * no shown code sets it back.
	 */
	public static boolean disabled = false;

	public abstract void initialize();

	public abstract IntBuffer getBuffer();

	public abstract String[] getDeviceNames();

	public abstract int getDeviceCount();	

	public abstract void open();

	public abstract void flush();

	public abstract void setEnabled(boolean enabled);
	public abstract void release();

	public abstract boolean loadFile(File file);
	public abstract void setMode(int mode);
	public abstract void setChannel(int channel);
	public abstract void setRange(int i, int j, int step);
	public abstract void setPosition(int zoom);
	public abstract void setSpeed(int i);
	public abstract void setOffset(int i);
	public abstract void update();
	public abstract void start();
	public abstract void stop();	

}
