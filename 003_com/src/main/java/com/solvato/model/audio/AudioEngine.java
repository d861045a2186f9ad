package com.solvato.model.audio;

import com.solvato.model.pn.BeatEvent;
import com.solvato.model.pn.Frequency;
import com.solvato.model.pn.MixerQuality;
import com.solvato.model.pn.NativeSwingSetter;
import com.solvato.model.pn.TimeStretchingQuality;
import com.solvato.model.pn.WaveAnalyzerOptions;
import com.solvato.model.pn.WaveAnalyzerResult;
import com.solvato.widgets.dualsoundplayer.soundplayer.lcd.LCDScreenStateManager;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;

import model.VideoFrameInfo;

/**
 * Abstrakte Schnittstelle zur Audio-Engine. Implementierungen sind
 * {@link PlayerNativeBridge} und {@link NullAudioEngine}; die aktive
 * Instanz liefert {@link AudioEngineProvider}.
 */
public interface AudioEngine {

    /** @return true, wenn die Engine betriebsbereit ist */
    boolean isReady();

	/**
	 * No method here has a default body, so anything added or changed must be implemented in every
	 * implementing class, NullAudioEngine included. Most calls return a long whose meaning this
	 * interface does not fix.
	 */
	long attachLcdScreen(int deckIndex, LCDScreenStateManager lcdManager);

	long setChannelLevels(int deckIndex, float leftLevel, float rightLevel);

	long setChannelLevelsSmooth(int deckIndex, float targetLeft, float targetRight, boolean smooth);

	/**
	 * Keyed by a device index rather than a deck index; all three quality settings travel together
	 * in one call.
	 */
	long configureQuality(int deviceIndex, MixerQuality mixerQuality, TimeStretchingQuality timeStretchingQuality,
			Frequency frequency);

	boolean loadLibrary(String name);

	long setEngineEnabled(boolean enabled);

	/**
	 * Returns nothing, unlike most calls here, so a caller gets no status back from shutting down.
	 */
	void shutdown();

	long decodeFileToBuffer(String sourcePath, IntBuffer targetBuffer, int sampleCount);

	long analyzeSwing(String audioPath, FloatBuffer waveForm, int sampleCount,
			NativeSwingSetter model, IntBuffer bufferLevelAudio);

	long analyzeBeats(String audioPath, FloatBuffer waveform, int sampleCount,
			NativeSwingSetter model, IntBuffer bufferLevelAudio, int bufferLength,
			ArrayList<BeatEvent> beats);

	long renderWaveform(String audioPath, IntBuffer amplitudesSend, int amplitudeCount, float gain);

	long readDeckSamples(int deckIndex, IntBuffer target, int sampleCount);

	/**
	 * closeStream and getStreamInfo take the same long stream handle type as this method, and
	 * openFile returns a long.
	 */
	long writeAudioFrames(long streamHandle, long position, ByteBuffer samples, int length, double playbackRate);

	long openFile(String audioPath);

	long closeStream(long streamHandle);

	long getStreamInfo(long streamHandle, IntBuffer info);

	long runWaveAnalysis(NativeSwingSetter model, IntBuffer bufferPointer, long offset,
			WaveAnalyzerOptions options, WaveAnalyzerResult result, boolean fullAnalysis);

	long readTrackBuffer(int trackIndex, IntBuffer target, int sampleCount);

	long writeTrackBuffer(int trackIndex, IntBuffer source, int sampleCount);

	long readFloatBuffer(int trackIndex, FloatBuffer floatBuffer, int bufferLength);

	long fillIntBuffer(int trackIndex, IntBuffer buffer, int bufferLength);

	long setIntParam(int deckIndex, int value);

	long getIntParam(int deckIndex, int id);

	long setDoubleParam(int deckIndex, double value);

	long setBoolParam(int deckIndex, boolean value);

	long setStringParam(int deckIndex, String value, int a, int b);

	long setLongParam(int deckIndex, long a, long b);

	long setBoolPair(int deckIndex, boolean a, boolean b);

	/**
	 * Input comes as a byte array, an int buffer and a resampled byte buffer; the output buffer is
	 * separate and its length is passed as outLength.
	 */
	long processBlock(byte[] frames, IntBuffer channelBuffer, int length, ByteBuffer resampled,
			int offset, ByteBuffer output, int outLength);

	long setFloatParam(int deckIndex, float value);

	String getVersion();

	long toggleFlag(int deckIndex, boolean currentState);

	long setFlagOn(int deckIndex, boolean value);

	long setIndexValue(int deckIndex, int value);

	long setDeckIndex(int deckIndex, int value);

	long setChannelIndex(int deckIndex, int channelIndex);

	long setDeckFlag(int deckIndex, boolean active);

	long resetDeck(int deckIndex);

	boolean isDeckActive(int deckIndex);

	/**
	 * Takes no deck index, unlike the per-deck setters; the same holds for setCueLevel,
	 * setMasterGain, setRange and the pause, resume and stop calls.
	 */
	long setMixLevel(int levelA, int levelB);

	long setCueLevel(int levelA, int levelB);

	long setLoopStart(int deckIndex, int index);

	long setLoopEnd(int deckIndex, int index);

	long setLoopEnabled(int deckIndex, boolean enabled);

	long readLoopBuffer(int deckIndex, IntBuffer target, int sampleCount);

	long setPitch(int deckIndex, int semitones);

	long setTempo(int deckIndex, int speed);

	long setKeyShift(int deckIndex, int semitones);

	long writeLoopBuffer(int deckIndex, IntBuffer target, int sampleCount);

	long stopDeck(int deckIndex);

	long startDeck(int deckIndex);

	String getName();

	boolean isPlaying(int deckIndex);

	long mixBuffers(byte[] sourceA, byte[] sourceB);

	long seekFile(String trackPath, long positionMs);

	long subtractBuffers(byte[] sourceA, byte[] sourceB);

	long setFileOffset(String trackPath, long offsetMs);

	/**
	 * The three band values and the gain are all float, so passing them in the wrong order still
	 * compiles.
	 */
	long setEqBands(int deckIndex, boolean enabled, float low, float mid, float high, float gain);

	long setFilterMode(int deckIndex, int mode, boolean reso);

	long setMasterGain(float masterLeft, float masterRight);

	long setSyncOffset(int deckIndex, int index);

	long unlockDeck(int deckIndex);

	long setCrossfadeCurve(int cueSec, int totalSec);

	boolean hasEffect(int type);

	long getLatency();

	String getDeviceName();

	String getDriverName();

	String getErrorMessage();

	String resolvePath(String path);

	long setSlaveFlag(int deckIndex, boolean state);

	long setMuteFlag(int deckIndex, boolean state);

	long setPanPosition(int deckIndex, int panValue);

	long setSpeedRatio(int deckIndex, int ratio);

	long fadeIn(int deckIndex);

	long fadeOut(int deckIndex);

	long setLabel(int deckIndex, String label);

	long setLabelFlag(int deckIndex, String label, boolean enabled);

	long setHoldFlag(int deckIndex, boolean enabled);

	long clearDeck(int deckIndex);

	long setQuantizeGrid(int deckIndex, int grid);

	long setSnapEnabled(int deckIndex, boolean snap);

	long setSegment(int deckIndex, boolean active, int startSec, int endSec);

	long setBeatOffset(int deckIndex, int offset);

	long readBeatBuffer(int deckIndex, IntBuffer buffer, int sampleCount);

	long readIntoBuffer(int deckIndex, IntBuffer sourceBuffer);

	/**
	 * Returns int, not the long that most methods here return.
	 */
	int computeScore(int dimension, boolean typeFlag, double x, double y, double z, double offset);

	long loadTrack(String trackPath);

	/**
	 * Listeners are plain Runnables; a new lambda with the same body is a different object and
	 * does not compare equal, so removal needs the instance that was added.
	 */
	void addListener(Runnable listener);

	void removeListener(Runnable listener);

	long unloadTrack(String trackPath);

	String getTrackTitle(int trackIndex);

	long setSceneIndex(int index, int sceneSelector);

	String getStatusText();

	/**
	 * Seven of the twelve parameters are Strings and four are ints, so swapping two of the same
	 * type compiles silently; callers must keep this exact order.
	 */
	long startSession(String name, int sampleRate, int bufferSize, String title, String artist,
			int totalSlots, int bars, String masterPath, String stemsPath, String projectId,
			String jsonPayload, boolean loadFromSlots);

	long setRange(float startSec, float lengthSec);

	long pauseAll();

	long resumeAll();

	long stopAll();

	long fillBuffer(IntBuffer target, int sampleCount);

	long setDeviceOption(int optionA, String optionB, int optionC, int optionD);

	long muteDeck(int deckIndex);

	long unmuteDeck(int deckIndex);

	long setDeckGain(int deckIndex, float gain);

	long soloDeck(int deckIndex);

	long xorBuffers(byte[] sourceA, byte[] sourceB);

	String formatLabel(int streamIndex, String title, String artist);

	long setDebugMode(boolean active);

	/**
	 * Four floats with no type distinction; only the argument order tells x, y, width and height
	 * apart.
	 */
	long setRectangle(float x, float y, float width, float height);

	long setVector3(float x, float y, float z);

	long setScalar(float value);

	long writeIntBuffer(IntBuffer source, int sampleCount);

	long setVideoFrame(int width, VideoFrameInfo frameInfo);

	long writeVideoBytes(int streamIndex, int length, ByteBuffer source);

	long bypassDeck(int trackIndex);

	long releaseDeck(int streamIndex);

	String getBuildInfo();

	String getLocale();

	String getPlatform();

	long setAutoSync(int deckIndex, boolean enabled);

	long setTimedValue(int trackIndex, long trackId, double playbackRate);

	long setDoubleTarget(int deckIndex, double target);

	long setFloatTarget(int deckIndex, float target);

	long setFloatRamp(int deckIndex, float targetVolume);

	long setDoubleRamp(int deckIndex, double targetVolume);

	long setStringTimed(String value, int param1, long timeMs);

	long setLocked(boolean lockA);

	boolean isRecording();

	long stopRecording(int trackIndex);

	boolean isBusy();

	long setRangeLong(int deckIndex, long start, long length);

	long flush();
}
