package com.solvato.model;

import com.solvato.model.DriveDevice;
import com.solvato.id3.CddbDiscInfo;
import com.solvato.model.pn.VirtualVelocityException;
import com.solvato.util.HC_Persistence;
import com.solvato.util.UMBufferUtils2;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.TreeSet;
import java.util.Vector;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import model.VideoFrameInfo;

/** Interface for a Player
 */
public abstract class Player_IF extends Observable {
	/**
	 * Process-wide switch. PlayerManager sets it from the solvato.model.off system property,
	 * and while it is true createPlayer and enableCleanupTrace skip their audio engine queries.
	 */
	public static boolean MODEL_OFF = false;
	
	public static Logger logger = Logger.getLogger(Player_IF.class.getName());

	/**
	 * Ignores its argument and always returns an empty string.
	 */
	static public String debug(String txt) {
		return "";
	}
	public static String getVersion() {
		return "?";
	}
	/**
	 * @return a set of supported file types (extension) of this player.
	 */
	public static AbstractSet<String> getSupportedFileTypes() {
		// A new sorted set is built on every call, so a caller may modify it without affecting
		// later calls. Entries are lower case and have no dot.
		AbstractSet<String> fileTypes = new TreeSet<String>();
		fileTypes.add("mp3");
		fileTypes.add("wav");
		return fileTypes;
	}
	/**
	 * Not yet implemented.
	 * 
	 * @param file
	 * @return always 0
	 */
	public static long calcSongLength(String file) {
		// Every file gets 0, so a 0 here cannot tell an unknown length from an empty song.
		logger.info("Not yet implemented.");
		return 0;
	}
	/**
	 * @return the current available cd drives.
	 */
	public static Vector<DriveDevice> getCDDrives() {
		Vector<DriveDevice> cdDrives = HC_Persistence.getCDDrives();
		return cdDrives;
	}

	protected boolean monitorOn = false;
	protected int monitorVolume = 100;
	protected boolean eqHighKilled = false;
	protected boolean eqMidKilled = false;
	protected boolean eqLowKilled = false;
	 

	/**
	 * Loop points in ms, 0 when unset. This class only reads them: setLoopIn and setLoopOut pass
	 * the other stored value to setLoopPoints. An implementation must therefore write accepted
	 * points back into these fields, or later calls reuse stale values.
	 */
	protected long loopIn = 0;
	protected long loopOut = 0;

	/**
	 * @return ID of this player to identify.
	 */
	abstract public int getPlayerID();

	/** Initialize this Player. */
	abstract public void initPlayer();
	/** Reinit this Player. */
	abstract public void reinitPlayer();
	/** Set the new configuration to this Player. */
	abstract public void setConfiguration();
	/** Unload player resources. */
	abstract public void cleanUp();
	/**
	 * @return The fully qualified name of the currently loaded file or null, if none.
	 */
	abstract public String getFilename();
	/**
	 * @return the currently loaded file or null, if none.
	 */
	abstract public File getFile();
	/**
	 * @return true, if a file is loaded, else false.
	 */
	public boolean isFileLoaded() {
		// Loaded state depends only on getFilename; getFile is not consulted.
		if (getFilename() != null) {
			return true;
		}
		return false;
	}
	 
	public abstract CddbDiscInfo getCDInfo(CddbDiscInfo cddbDiscInfo, String token);

	/**
	 * @return the length of the currently loaded song in ms
	 */
	abstract public long getLength();

	/**
	 * @return sound cards of the system.
	 */
	abstract public String[] getSoundcards();

	/**
	 * @return distinct outputs taken from the bracketed prefix of the soundcard names. For example:
	 * <tt>[output3]: ASIO Multichannel Driver1&nbsp;[ASIO]</tt> &rArr; returns "output3"
	 * 
	 * @see #getSoundcards()
	 */
	public String[] getOutputs() {
		List<String> outputs = new ArrayList<String>();
		// matches() requires the whole name to fit, so only names that start with '[' and contain
		// a later ']' count, and all others are skipped. The pattern is compiled again on every
		// call.
		Pattern pattern = Pattern.compile("\\[(.*?)\\].*");
		for (String soundcard : getSoundcards()) {
			Matcher matcher = pattern.matcher(soundcard);
			if (matcher.matches()) {
				String output = matcher.group(1);
				// Repeats are dropped and first-seen order is kept, e.g. two cards on the same
				// output yield one entry.
				if (!outputs.contains(output))
					outputs.add(output);				
			}
		}
		// With no matching soundcard this is an empty array, never null.
		return outputs.toArray(new String[0]);
	}
	
	/** get the current playPosition of this player.
	 * 
	 * @return play position in deck coordinates (range from 0.0 to 1.0). 
	 */
	abstract public float getPosition();
	/**
	 * @return the length of the played song in ms
	 */
	abstract public long getPlayDuration();
	/** get the BPM value according to a loaded song.
	 * 
	 * @return The bpm value of the loaded song.
	 */
	abstract public double getBPM();

	/** get the current rate of this player.
	 * 
	 * @return The currently set rate.
	 */
	abstract public double getPitchLevel();

	/** get the current time ruler.
	 * 
	 * @return The currently set time in ms.
	 */
	abstract public long getTime();

	/**
	 * @return <code>true</code>, if player is monitoring, else <code>false</code>.
	 */
	public boolean isMonitorOn() {
		return monitorOn;
	}

	/**
	 * Gets the wrapper version.
	 * 
	 * @return Returns header version from wrapper lib.
	 */
	abstract public String getWrapperVersion();

	/**
	 * Set the current time.
	 * @param time of player in ms
	 */
	abstract public void setTime(long time);

	/** mute the main volume for this player.
	 * 
	 * @param muteOnOff mute on/off.
	 */
	abstract public void mute(boolean muteOnOff);

	/** mute the monitor volume for this player.
	 * 
	 * @param muteOnOff mute on/off.
	 */
	abstract public void muteMonitor(boolean muteOnOff);

	/** load an audio file to a player and return it's length.
	 * 
	 * @param fullFilename Full filename of the audio file.
	 * @return The length of the file.
	 */
	abstract public long loadFile(String fullFilename);

	/** load an audio file to a player and return it's length.
	 * 
	 * @param file The audio file to load.
	 * @return The length of the file.
	 */
	abstract public long loadFile(File file);

	abstract public long play();

	abstract public boolean playReverse(boolean on);
	
	abstract public void stop();

	abstract public void pause();
	abstract public void pause(boolean isPausing);

	abstract public void setPitchOn(boolean setOn);
	abstract public void setGain(int gain);
	abstract public void setPan(int pan);
	// non virtual vinyl pitch control
	abstract public void pitch(double rate);

	/**
	 * Modified version of pitch.
	 * 
	 * @param rate
	 */
	abstract public void pitchEx(double rate);

	/** Set the main soundcard (output) of this player.
	 * 
	 * @param pos index of the soundcard.
	 */
	abstract public void setMainSoundcard(int pos);

	/** Set the cuepoint of this player in ms.
	 * 
	 */
	abstract public void setCuePoint(long cuePointPosition);

	/** Returns the cuepoint of this player in ms.
	 */
	abstract public long getCuePoint();

	/** Set the monitor soundcard (output) of this player.
	 * 
	 * @param pos index of the soundcard.
	 */
	abstract public void setMonitorSoundcard(int pos);

	/** Returns a buffer containing levels for left and right channels.
	 * 
	 * @return the level buffer.
	 */
	abstract public IntBuffer getLevels();

	abstract public boolean setLoopOn(boolean on, boolean recalculate);

	/** Set the loop points in milliseconds.
	 * 
	 * @param in loop start point in ms (loop in).
	 * @param out loop end point in ms (loop out).
	 * @return true on success, false else.
	 */
	abstract public boolean setLoopPoints(long in, long out);

	/**
	 * Spans the whole song in ms; with nothing loaded it passes whatever getLength reports.
	 */
	public boolean setLoopAll() {
		return setLoopPoints(0, getLength());
	}

	/**
	 * @return loop in point if available, otherwise 0.
	 */
	public long getLoopIn() {
		return loopIn;
	}
	/** Set the loop in point (in milliseconds)
	 * @param loopIn loop in point (in milliseconds)
	 * @return true if successful.
	 */ 
	public boolean setLoopIn(long loopIn) {
		// Pairs the new in point with the stored out point; while the out point is still 0 the
		// pair is (loopIn, 0).
		return setLoopPoints(loopIn, loopOut);
	}
	/**
	 * @return loop out point if available, otherwise 0.
	 */
	public long getLoopOut() {
		return loopOut;
	}

	/** Set the loop out point (in milliseconds)
	 * @param loopOut loop out point (in milliseconds)
	 * @return true if successful.
	 */ 
	public boolean setLoopOut(long loopOut) {
		// Pairs the stored in point with the new out point.
		return setLoopPoints(loopIn, loopOut);
	}

	/** Query if loop is on or not?.
	 * 
	 * @return true if loop is on, else false.
	 */
	abstract public boolean isLooping();

	/**
	 * Query if playing or not?
	 * 
	 * @return true if player is playing, otherwise false.
	 */
	abstract public boolean isPlaying();

	/**
	 * Query if cue point is set or not?
	 * 
	 * @return true if a cue point is set, otherwise false.
	 */
	abstract public boolean isHascuepoint();

	/**
	 * Query if pausing or not?
	 * 
	 * @return true if player is pausing, otherwise false.
	 */
	abstract public boolean isPausing();

	// Here the dsp (effect) section starts...
	/** set the compressor on/off with its attack, release and gain parameters.
	 * @param onOff compressor on/off.
	 * @param attackTime attack time.
	 * @param releaseTime release time.
	 * @param masterGain master gain.
	 * @param compressionRatio compression ratio.
	 */
	abstract public void setCompressor(boolean onOff, float attackTime, float releaseTime, float masterGain, float compressionRatio, float p_fIntGain, float p_fREAttack);

	/** set the echo on/off and with user defined params
	 * @param onOff echo on/off
	 * @param delay of echo
	 * @param feedback of echo
	 * @param wetDryMix of echo
	 */
	abstract public void setEcho(boolean onOff, double delay, double feedback, double wetDryMix);

	/** Set the equalizer gain in Low range.
	 * 
	 * @param power gain.
	 */
	abstract public void setEqLow(int power);

	/** Set the equalizer gain in Mid range.
	 * 
	 * @param power gain.
	 */
	abstract public void setEqMid(int power);

	/** Set the equalizer gain in High range.
	 * 
	 * @param power gain.
	 */
	abstract public void setEqHigh(int power);

	/** Set the equalizer kill/active in Low range.
	 * 
	 * @param killStatus true for kill, false for active.
	 */
	abstract public void killEqLow(boolean killStatus);

	/** Set the equalizer kill/active in Mid range.
	 * 
	 * @param killStatus true for kill, false for active.
	 */
	abstract public void killEqMid(boolean killStatus);

	/** Set the equalizer kill/active in High range.
	 * 
	 * @param killStatus true for kill, false for active.
	 */
	abstract public void killEqHigh(boolean killStatus);

	/** Enable/disable lowpass filter.
	 * @param onOff 
	 */
	abstract public long enableLowPass(boolean onOff);

	/** Set the cut off frequency of the highpass filter.
	 * 
	 * @param freq cut off frequency
	 * @return
	 */
	abstract public long setHighPassCutOff(int freq);

	/**
	 * Enable/disable highpass filter.
	 * 
	 * @param onOff
	 * @return
	 */
	abstract public long enableHighPass(boolean onOff);

	/** Set the resonance of the highpass filter.
	 * 
	 * @param resonance
	 * @return
	 */
	abstract public long setHighPassResonance(int resonance);

	/** Unload the currently loaded song file from player.
	 * 
	 * @return
	 */
	abstract public long unload();
	/** retrieve the next frame from a video file.
	 * 
	 * @return a single Video Frame.
	 */
	abstract public VideoFrameInfo getVideoFrame();



	/**
	 * Simulates a sine waveform.
	 * 
	 * @param length_ms
	 *            unused.
	 * @param width
	 *            Width of the buffer in pixel.
	 * @param height
	 *            unused.
	 * @return Returns a ShortBuffer containing the simulated sine waveform data
	 *         for the specified width.
	 */
	protected ShortBuffer simulateWaveform(long length_ms, int width, int height) {
		// Fills one sine period at full short scale, one degree per sample pair. Degree 90 gives
		// 32767, degree 30 gives 16383 because the cast truncates, and degrees 181 to 359 give
		// negative values. Both slots of a pair get the same value. Only the first 360 pairs are
		// written: with width 800, pairs 360 to 799 keep what newShortBuffer put there, and with
		// width 200 the period stops at degree 199. length_ms and height are ignored.
		final int DEGREE = 360;
		int degree = 0;
		final double MAX = Short.MAX_VALUE;
		// Two shorts per pixel column, stored as interleaved pairs: width 400 gives capacity 800.
		ShortBuffer waveformSB = UMBufferUtils2.newShortBuffer(width << 1);
		for (int i=0; i<waveformSB.capacity(); i=i+2) {
			if (degree < DEGREE) {
				double sample = Math.sin(Math.toRadians(degree)) * MAX;
				degree++;
				waveformSB.put(i, (short)sample);
				waveformSB.put(i+1, (short)sample);
			}
		}
		return waveformSB;
	}
	protected ShortBuffer simulateWaveform2(long length_ms, int width, int height) {
		ShortBuffer waveformSB = UMBufferUtils2.newShortBuffer(width << 1);
		for (int i=0; i<waveformSB.capacity(); i=i+2) {
			// The random level lies in [0, min(1000, height) / 2), so height 200 gives 0 to 99.
			// Above height 1000 the modulo no longer limits it, and levels stay below 500. Height
			// 0 makes the modulo NaN, which the cast turns into 0. Both slots of the pair get the
			// same level.
			short sample = (short)((Math.random()*1000%height)/2);
			waveformSB.put(i, sample);
			waveformSB.put(i+1, sample);
		}
		return waveformSB;
	}
	protected ShortBuffer simulateWaveformMono(long length_ms, int width, int height) {
		ShortBuffer waveformSB = UMBufferUtils2.newShortBuffer(width << 1);
		for (int i=0; i<waveformSB.capacity(); i=i+2) {
			// Same random level as simulateWaveform2, but only in the first slot of each pair; the
			// second slot is always 0.
			short sample = (short)((Math.random()*1000%height)/2);
			waveformSB.put(i, sample);
			waveformSB.put(i+1, (short)0);
		}
		return waveformSB;
	}
	/** Set the virtual vinyl status of this player to on or off.
	 * 
	 * @param onOff <code>true</code> or <code>false</code>
	 * @return <code>true</code> on success, <code>false</code> else.
	 */
	abstract public boolean enableVirtualVinyl(boolean onOff);

	/**
	 * Set the vinyl velocity for virtual vinyl at this time.
	 * 
	 * @param time in ms
	 * @param velocity
	 * @return <code>true</code> on success else <code>false</code>.
	 */
	abstract public boolean setVirtualVelocity(long time, double velocity);
	
	/**
	 * Set the vinyl velocity for virtual vinyl for this <code>microseconds</code>.
	 * 
	 * @param microseconds
	 *            value to set
	 * @param velocity
	 * @return <code>true</code> on success else <code>false</code>.
	 */
	abstract public boolean setVirtualVelocityMicroseconds(long microseconds, double velocity);
	/**
	 * Set the vinyl velocity relative to the next incoming timecode.
	 * 
	 * @param relativeTime in ms (from next incoming timecode)
	 * @param velocity
	 * @return <code>true</code> on success else <code>false</code>.
	 */
	abstract public boolean setVirtualVelocity_relative(long relativeTime, double velocity);
	/**
	 * Alternative version of setVirtualVelocity_relative with microseconds (μs) precision.
	 * 
	 * @param relativeMicroSeconds in μs (from next incoming timecode)
	 * @param velocity
	 * @return <code>true</code> on success else <code>false</code>.
	 * 
	 * @throws VirtualVelocityException
	 */
	abstract public boolean setVirtualVelocity_relativeMicroSeconds(long relativeMicroSeconds, double velocity) throws VirtualVelocityException;
	/**
	 * Returns the current virtual turntable mode.
	 * 
	 * @return the current virtual turntable mode.
	 */
	abstract public double getVirtualVTMode();
	
	/**
	 * Sets the virtual turntable mode.
	 * 
	 * @param playmode to use
	 * @return <code>true</code> on success, <code>false</code> else.
	 */
	abstract public boolean setVirtualVTMode(double playmode);

	// Here the dsp (effect) section ends...
	
	/**
	 * Record to given file name and use following compression and quality.
	 * @param data (Mix Down File Name, Compression, Quality)
	 * @return
	 */
	abstract public boolean PlayerMixDownopenFile(String sMixDownFile, int iCompression, int iQuality);
	/**
	 * Start recording file specified by last call of openFile.
	 * @return <code>true</code> if start was successful.
	 */
	abstract public boolean PlayerMixDownstart();
	/**
	 * Stop recording file specified by last call of openFile.
	 * @return <code>true</code> if recoding was stopped.
	 */
	abstract public boolean PlayerMixDownclose();

	abstract public void setCutOff(int p_iCutOff);
	
	abstract public void setResonance(int p_iResonance);
	
	abstract public void setDelay(int p_iDelay);
	
	abstract public void setFlanger(int p_iAmount);

	abstract public void setFlangerOnOff(boolean p_bOn, int p_iAmount);
	
	abstract public void setCutOffOnOff(boolean p_bOn, int p_iCutOff);
	
	abstract public void setResonanceOnOff(boolean p_bOn, int p_iResonance);

	abstract public boolean isCutOffOn();

	abstract public boolean isResonanceOn();

	/**
	 * Applies the pitch shifter effect to the player.
	 * 
	 * @param pitch
	 */
	abstract public void setPitchShifter(double pitch);

	abstract public void setPitchShifter2(float pitchValue);
	/**
	 * sets time stretching
	 * 
	 * @param p_fTimeStretchingLevel
	 */
	abstract public void setTimeStretching(double p_fTimeStretchingLevel);
	
	abstract public double getTimeStretchingLevel();

	/**
	 * Pitch bends down a song in a certain amount.
	 * 
	 */
	abstract public void pitchBendDown(double amount);

	/**
	 * Pitch bends up a song in a certain amount.
	 * 
	 */
	abstract public void pitchBendUp(double amount);
	
	/** 
	 * sets the position
	 * 
	 * @param p_fPosition
	 */
	abstract public void setPosition(float p_fPosition);

	abstract public void setPosition(float p_fPosition, boolean exact);

	abstract public void setTime(long time, boolean exact);

	/**
	 * Gets the current main player's volume value in percent [0-10000].
	 * @return the current main volume.
	 */
	abstract public int getMainVolume();
	
	/**
	 * Sets the current main player's volume value in percent [0-10000].
	 * @param value the main volume value in percent to set.
	 */
	abstract public void setMainVolume(int value);

	/**
	 * Gets the current monitor volume value.
	 * @return the current monitor volume.
	 */
	abstract public int getMonitorVolume();
	
	/**
	 * Sets the monitor volume.
	 * @param value
	 */
	abstract public void setMonitorVolume(int value);

	public void setMainVolumeMIDI(int volume) {
		// map MIDI value (0-127) to volume percent (0-10000)
		volume = (volume * 10000) / 127;
		setMainVolume(volume);
	}

	/** 
	 * Sets the pitch level
	 * 
	 * @param value
	 */
	abstract public void setPitchLevel(double value);
	
	/**
	 * @return Whether frame search (scratch) mode is on or off.
	 */
	abstract public boolean isFrameSearching();
	
	abstract public void setRecordingDevice(int deviceIndex);

	abstract public void frameSearchForward(boolean b);
	abstract public void frameSearchBackward(boolean b);
	abstract public void frameSearch(int speed);
	abstract public void frameSearchOff();
	abstract public void setCuePointFromFrameSearch();
	
	public String toString() {
		// Identifies the player by ID only, e.g. "Player 2".
		return "Player " + getPlayerID();
	}
	
	abstract public long setImageBuffer(int bufid, ByteBuffer bytebuf);
	abstract public void enterVideoFrame();
	abstract public void leaveVideoFrame();
 
}
