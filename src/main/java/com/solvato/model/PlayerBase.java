package com.solvato.model;

import com.solvato.main.model.io.FileUtils;
import com.solvato.widgets.cdplayer.CddbQueryResult;

import java.nio.IntBuffer;
import java.util.Observable;
import java.util.Vector;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeListener;

/**
 * A Player is responsible for playing back a simple audio stream
 */
public abstract class PlayerBase extends Observable implements PreferenceChangeListener {

	/**
	 * Static flag shared by every player, set by ModelManager when solvato.model.off is true.
	 */
	public static boolean modelOff = false;

	protected static Logger log = Logger.getLogger(PlayerBase.class.getName());

	/**
	 * indicates if the playback is running
	 */
	protected boolean running = false;
	/**
	 * These are defaults that subclasses may read or change.
	 */
	protected int timeout = 10000;
	protected int loadTimeout = 700;
	protected int bufferCount = 100;
	/**
	 * This flag decides whether the player will loop
	 */
	protected boolean looping = false;
	/**
	 * The state of the stream, playback is possible if stream is open
	 */
	protected boolean open = false;
	/**
	 * The state of the stream, playback is possible if stream is ready
	 */
	protected boolean ready = false;
	/**
	 * The position in the stream
	 */
	protected long position = 0;
	protected long playbackTime=0;

	protected PlayerBase() {
	}

	/**
	 * Return the display information of a track
	 */
	public abstract CddbQueryResult getTrackDisplay(String fileName);

	/**
	 * 
	 * @return if the player is running
	 */
	public final boolean isRunning() {
		return this.running;
	}

	/**
	 * Return a list of the available "drives"
	 */
	public static Vector getSavedPlayers() {
		// Being static, this is chosen by the class named at the call site and is not overridden,
		// so ModelManager calls it through the concrete class.
		Vector v = FileUtils.listDriveRoots();
		
		return v;
	}	

	/**
	 * Returns a string representation of this object.
	 */
	public String toString() {
		// The number shown is the channel count, so a two-channel stream prints as "Player 2".
		return "Player " + getChannelCount();
	}

	/**
	 * Close the stream
	 */
	public abstract void close();

	public abstract void setPaused(boolean paused);
	/**
	 * Enable or disable looping of the stream
	 * @param enable
	 */
	public abstract void setLooping(boolean enable);

	public abstract void reset();

	public abstract double getPosition();
	
	public abstract long getLength();
	
	public abstract long getPlaybackTime();

	/**
	 * Get the data buffer object
	 */
	public abstract IntBuffer getBuffer();

	public abstract double getTempo();

	/**
	 * Get the channel count of the stream
	 * 
	 * @return the channel count of the stream
	 */
	public abstract int getChannelCount();

	public abstract float getVolume();

	public abstract String[] getDeviceNames();
	
	public abstract long getLatency();

	/**
	 * ModelManager calls this right after construction, before the player joins its list.
	 */
	public abstract void start();
	
	public abstract boolean isOpen();
	
	public abstract boolean isReady();
	
	public abstract boolean isLoaded();

	
	public abstract void setEnabled(boolean enabled);


	public abstract void setSolo(boolean b);


	public abstract void setMuted(boolean b);


	public abstract void setRepeat(boolean b);


	public abstract void setShuffle(boolean b);



	/**
	 * Returns whether the file was loaded.
	 */
	public abstract boolean loadFile(String string);

	public abstract void setOffset(int offset);
	
	public abstract void setPitchLock(boolean b);
	
	public abstract void setSync(boolean b);

	public abstract void setScratch(boolean b);

	
	public abstract void setSpeed(double speed);

	public abstract void setVolumeLevel(double level);

	public abstract void setPan(double pan);

	public abstract void resetPitch();

	public abstract void stop();

	/**
	 * One call sets the enable flag and the low, mid and high frequencies and gains together.
	 */
	public abstract void setEqualizer(boolean enable, float lowFreq, float midFreq, float highFreq, float lowGain,
			float midGain, float highGain);

	public abstract void seek(long time);

	public abstract void release();

	
	/**
	 * Sets the cue range and loop range together, and autoloop says whether the loop range
	 * repeats.
	 */
	public abstract void setCue(boolean enable, double minTime, double maxTime, double loopMinTime, double loopMaxTime,
			boolean autoloop);

	public abstract void setQuality(int sqd);

	public abstract void setBufferCount(int i);
	
	public abstract void setChannel(int i);

	public abstract void setTrim(int trim);

	public abstract void setMidGain(int mid);

	public abstract void setLowGain(int low);


	// fader is 0 - 100
	public abstract void setCrossfade(float fader);

	public abstract void setPosition(long time);
}
