/*
 * Observable base for every player: it keeps the shared state fields (ready flag, volume, mute,
 * pause, seek and loop bounds) and declares the large abstract surface for transport, mixing,
 * effects, loops, cues and video. Its few concrete methods are built on that surface: getOutputs
 * parses getOutputDevices, setVolumeFromMidi rescales into setVolume, and loopWholeTrack,
 * setLoopStart and setLoopEnd all funnel into setLoopRange. The protected waveform builders fill
 * width * 2 short buffers with generated pairs of values. The static modelDisabled flag is shared
 * by all subclasses and is set by PlayerManager.disableModel.
 */
package com.solvato.model;

import com.solvato.model.DriveDevice;
import com.solvato.id3.CddbDiscInfo;
import com.solvato.model.licence.VelocityException;
import com.solvato.util.HC_Persistence;
import com.solvato.util.UMBufferUtils2;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Observable;
import java.util.TreeSet;
import java.util.Vector;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import model.VideoFrameInfo;

public abstract class AbstractPlayer extends Observable {

	/**
	 * Static and shared by every player instance; no shown code sets it back to false.
	 */
	public static boolean modelDisabled = false;

	protected static Logger logger = Logger.getLogger(AbstractPlayer.class.getName());
	/**
	 * This class only reads ready, through isReady; subclasses must set it.
	 */
	protected boolean ready = false;
	protected int volume = 100;
	protected boolean muted = false;
	protected boolean paused = false;
	protected boolean seeking = false;
	/**
	 * loopStart and loopEnd are never assigned here, so they stay 0 unless a subclass's
	 * setLoopRange stores them; setLoopStart and setLoopEnd send the other bound from these
	 * fields.
	 */
	protected long loopStart = 0;
	protected long loopEnd = 0;

	protected AbstractPlayer() {
	}

	/**
	 * Always returns an empty text.
	 */
	public static String normalizeText(String txt) {
		return "";
	}

	public static String getDefaultName() {
		return "?";
	}

	public static AbstractSet<String> getSupportedFileTypes() {
		// A new TreeSet on each call, so the result iterates in sorted order (mp3, wav) and a
		// caller can change it without affecting later calls.
		TreeSet<String> supportedFileTypes = new TreeSet<String>();
		supportedFileTypes.add("mp3");
		supportedFileTypes.add("wav");
		return supportedFileTypes;
	}

	
	public static long getFileDuration(String file) {
		// Logs at INFO and returns 0 for every file.
		logger.info("Not yet implemented.");
		return 0;
	}

	public static Vector<DriveDevice> getCDDrives() {
		Vector<DriveDevice> cdDrives = HC_Persistence.getCDDrives();
		return cdDrives;
	}

	public boolean hasSource() {
		// Depends only on getPath returning a non-null value.
		return getPath() != null;
	}

	public abstract CddbDiscInfo readId3Tag(CddbDiscInfo id3, String path);

	/**
	 * Get the distinct names in brackets at the start of the output device
	 * names, e.g. "[Soundcard-Name]Item-Name".
	 * 
	 * @return
	 */
	public String[] getOutputs() {
		// Example: devices "[Card A]Out 1", "[Card A]Out 2", "[Card B]Out 1" and "Plain" give
		// ["Card A", "Card B"]; "Plain" has no bracket prefix and fails the whole-string match.
		// The group is greedy, so "[A][B]x" yields "A][B". Results keep first-seen order.
		ArrayList<String> outputs = new ArrayList<String>();
		String pattern = "\\[(.*)\\].*";
		Pattern r = Pattern.compile(pattern); // Create a Pattern object
		for (String device : getOutputDevices()) {
			Matcher m = r.matcher(device); // Create a matcher with an input string
			if (m.matches()) {
				String s1 = m.group(1);
				// Duplicates are filtered with a linear contains on the list, so the cost grows
				// with the square of the number of distinct names.
				if (!outputs.contains(s1)) {
					outputs.add(s1);
				}
			}
		}
		return outputs.toArray(new String[0]);
	}

	public boolean isReady() {
		return ready;
	}

	/**
	 * 
	 * @param midiVolume
	 *            In the range from 0..127
	 */
	public void setVolumeFromMidi(int midiVolume) {
		// Integer arithmetic rescales 0..127 onto 0..10000: 127 gives 10000, 64 gives 640000 / 127
		// = 5039 with the fraction dropped, 0 gives 0. Values outside 0..127 are passed on
		// unchecked.
		int vol = midiVolume * 10000 / 127;
		setVolume(vol);
	}

	@Override
	public String toString() {
		return "Player " + this.getPlayerId();
	}

	/**
	 * Release the player
	 */
	public abstract void release();

	public abstract void setMuted(boolean mute);

	public abstract void setLooping(boolean looping);

	public abstract void setTempo(int factor);

	public abstract void pause();

	public abstract double getPosition();

	public abstract long getLength();

	/**
	 * 
	 * @param pos
	 *            The play position the player should jump to
	 */
	public abstract void seek(long pos);

	public abstract File getFile();

	public abstract String getPath();

	public abstract long getDuration();

	public abstract IntBuffer getSpectrum();

	public abstract int getChannels();

	public abstract void setVolume(int value);

	public abstract int getVolume();

	public abstract void setBalance(int value);

	public abstract double getPitch();

	public abstract void setPitch(double percent);

	public abstract int getPlayerId();

	public abstract float getLevel();

	public abstract void setLevel(float level);

	public abstract String[] getOutputDevices();

	public abstract long getPlayPosition();

	public abstract void setPlayPosition(long milliseconds);

	public abstract long getRemaining();

	public abstract String getFileName();

	/**
	 * Initialize the player
	 */
	public abstract void init();

	public abstract boolean isPlaying();

	public abstract boolean isStopped();

	public abstract boolean isEnded();

	public abstract boolean isLooping();

	public abstract void setRepeat(boolean enable);

	public abstract void setReverse(boolean enable);

	public abstract void setSolo(boolean enable);

	public abstract long getFileLength(File file);

	public abstract long getPathLength(String path);

	public abstract void setSync(boolean flag);

	public abstract void setPreload(boolean flag);

	public abstract void flush();

	public abstract void setNormalize(boolean flag);

	public abstract void setLowGain(double level);

	public abstract void setMidGain(double level);

	public abstract void setHighGain(double level);

	public abstract void setBass(double level);

	public abstract void setTreble(double level);

	public abstract long getSamplePosition();

	public abstract boolean enableFade(boolean flag);

	public abstract void reinit();

	public abstract void setEqualizer(boolean flag, float f1, float f2, float f3, float f4, float f5, float f6);

	public abstract void resetEffects();

	public abstract boolean hasEffects();

	public abstract void applyEffects();

	public abstract void setFilter(boolean active, double mode, double freq, double level);

	public abstract void setLoopMode(int i);

	public abstract void setPitchShift(int i);

	public abstract void setReverbLevel(int i);

	public abstract void setDelay(int i);

	/**
	 * Set loop range from start to end of the track
	 */
	public boolean loopWholeTrack() {
		// The range runs from 0 to whatever getDuration reports, and the result is setLoopRange's
		// success flag.
		return setLoopRange(0, getDuration());
	}

	public abstract boolean setOptions(boolean startSync, boolean endSync);

	public abstract boolean setLoopRange(long start, long close);

	public abstract void setCrossfade(int i);

	public abstract void setBeatCount(int i);

	public abstract void setSyncMode(int i);

	public abstract void setAutoLoop(boolean i);

	public abstract void setSpeed(float i, boolean b);

	public abstract void setTimeStretch(int i);

	public abstract void setLoopEnabled(long i, boolean j);

	public abstract boolean setScratch(boolean i);

	public abstract boolean setLoopPoint(long num, double direction);

	public abstract boolean setCuePoint(long num, double direction);

	public abstract boolean setMarker(long num, double direction);

	public abstract boolean seekWithFade(long mode, double i) throws VelocityException;

	public abstract double getTempo();

	public abstract boolean setTempoRatio(double factor);

	/**
	 * Creates a sine waveform buffer with two values per x position
	 * 
	 * @param length_ms
	 *            Length in ms
	 * @param width
	 *            The width
	 * @param height
	 *            The height
	 * @return
	 */
	protected ShortBuffer createSineWaveform(long length_ms, int width, int height) {

		// Each x position takes two shorts, so width 300 gives a capacity of 600.
		ShortBuffer waveformData = UMBufferUtils2.newShortBuffer(width * 2); // two values per x position

		int angle = 0;
		int frequency = 1;

		// The angle rises by one degree per pair and writing stops at 360, so only the first 360
		// pairs receive values; for width 500 pairs 360 to 499 are left as the buffer was created.
		for (int i = 0; i < waveformData.capacity(); i = i + 2) {
			// angle in degrees, only one period is written
			if (angle < 360) {
				// Calculate sin * 32768
				double value = Math.sin(Math.toRadians(angle)) * 32768;
				angle += frequency;
				waveformData.put(i, (short) value);
				waveformData.put(i + 1, (short) value);
			}
		}

		return waveformData;
	}

	protected ShortBuffer createRandomWaveform(long length_ms, int width, int height) {
		ShortBuffer waveformData = UMBufferUtils2.newShortBuffer(width * 2); // two values per x position

		for (int i = 0; i < waveformData.capacity(); i = i + 2) {
			// Math.random() * 1000 lies in [0, 1000); taking it modulo height and halving gives,
			// for height 200, a value in [0, 100). A height of 0 makes the modulo NaN, which casts
			// to 0.
			short value = (short) ((Math.random() * 1000 % height) / 2);

			waveformData.put(i, value);
			waveformData.put(i + 1, value);
		}

		return waveformData;
	}

	protected ShortBuffer createHalfWaveform(long length_ms, int width, int height) {
		ShortBuffer waveformData = UMBufferUtils2.newShortBuffer(width * 2);

		for (int i = 0; i < waveformData.capacity(); i = i + 2) {
			short value = (short) ((Math.random() * 1000 % height) / 2);

			waveformData.put(i, value);
			// Unlike createRandomWaveform, only the first value of each pair is random; the second
			// is always 0.
			waveformData.put(i + 1, (short) 0);
		}

		return waveformData;
	}

	public abstract void dispose();

	/**
	 * Get the loop start position
	 * 
	 * @return
	 */
	public long getLoopStart() {
		return this.loopStart;
	}

	/**
	 * Set the loop range start
	 * 
	 * @param loopIn
	 * @return
	 */
	public boolean setLoopStart(long loopIn) {
		// Keeps the stored loopEnd as the other bound; whether loopStart changes is left to
		// setLoopRange.
		return setLoopRange(loopIn, loopEnd);
	}

	/**
	 * Get the loop end position
	 * 
	 * @return
	 */
	public long getLoopEnd() {
		return this.loopEnd;
	}

	/**
	 * Set the loop-out position
	 * 
	 * @param loopOut
	 * @return
	 */
	public boolean setLoopEnd(long loopOut) {
		// Keeps the stored loopStart; on a player whose fields were never set, setLoopEnd(5000)
		// calls setLoopRange(0, 5000).
		return setLoopRange(loopStart, loopOut);
	}

	public abstract void setPan(int l);

	public abstract void setHighPass(int l);

	public abstract void setCrossfader(int l);

	public abstract void setSpeedOffset(int l);

	public abstract void setCueEnabled(boolean on, int l);

	public abstract void setCueLevel(boolean on, int l);

	public abstract void setCueMode(boolean on, int l);

	public abstract void setVolumeDb(float l);

	public abstract void setSeekSpeed(double l);

	public abstract double getFrequency();

	public abstract long getLatency(boolean initialLatency);

	public abstract long getBufferSize(boolean linear);

	public abstract long getBytesPerSecond(int format);
	
	public abstract long getSampleCount(int type);

	public abstract long getFrameCount();

	public abstract boolean hasVideo();
	
	public abstract boolean isVideoPlaying();
	
	public abstract VideoFrameInfo getVideoFrameInfo();
		
	public abstract long readInto(int timingOffset, ByteBuffer video);

	public abstract void startPlayback();

	public abstract boolean openFile(String path, int width, int height);

	public abstract void stopVideo();

	public abstract boolean isVideoLoaded();

	public abstract boolean hasAudio();

}
