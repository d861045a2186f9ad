package com.solvato.model.audio;

import com.solvato.model.licence.BeatEvent;
import com.solvato.model.pn.Frequency;
import com.solvato.model.licence.MixerQuality;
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
    boolean isInitialized();

	/**
	 * No method here has a default body, so anything added or changed must be implemented in every
	 * implementing class, NullAudioEngine included. Most calls return a long whose meaning this
	 * interface does not fix.
	 */
	long attachLcdScreen(int deckIndex, LCDScreenStateManager lcdManager);

	long setupBeatOptions(int deckIndex, float leftLevel, float rightLevel);

	long setupBeatOptionsEx(int deckIndex, float targetLeft, float targetRight, boolean smooth);

	/**
	 * Keyed by a device index rather than a deck index; all three quality settings travel together
	 * in one call.
	 */
	long init(int deviceIndex, MixerQuality mixerQuality, TimeStretchingQuality timeStretchingQuality,
			Frequency frequency);

	boolean setLogDirectory(String name);

	long setDebug(boolean enabled);

	/**
	 * Returns nothing, unlike most calls here, so a caller gets no status back from shutting down.
	 */
	void cleanUp();

	long calcSongLength(String sourcePath, IntBuffer targetBuffer, int sampleCount);

	long calcReplayGain(String audioPath, FloatBuffer waveForm, int sampleCount,
			NativeSwingSetter model, IntBuffer bufferLevelAudio);

	long calcBPM(String audioPath, FloatBuffer waveform, int sampleCount,
			NativeSwingSetter model, IntBuffer bufferLevelAudio, int bufferLength,
			ArrayList<BeatEvent> beats);

	long calcSilence(String audioPath, IntBuffer amplitudesSend, int amplitudeCount, float gain);

	long calcSongLengthRaw(int deckIndex, IntBuffer target, int sampleCount);

	/**
	 * closeFileUnicode and getSongLength take the same long stream handle type as this method, and
	 * openFileUnicode returns a long.
	 */
	long calcWaveform(long streamHandle, long position, ByteBuffer samples, int length, double playbackRate);

	long openFileUnicode(String audioPath);

	long closeFileUnicode(long streamHandle);

	long getSongLength(long streamHandle, IntBuffer info);

	long analyzeData(NativeSwingSetter model, IntBuffer bufferPointer, long offset,
			WaveAnalyzerOptions options, WaveAnalyzerResult result, boolean fullAnalysis);

	long getLength(int trackIndex, IntBuffer target, int sampleCount);

	long getLevels(int trackIndex, IntBuffer source, int sampleCount);

	long getBPM(int trackIndex, FloatBuffer floatBuffer, int bufferLength);

	long getTime(int trackIndex, IntBuffer buffer, int bufferLength);

	long setGain(int deckIndex, int value);

	long setPan(int deckIndex, int id);

	long pitch(int deckIndex, double value);

	long setScratchMode(int deckIndex, boolean value);

	long loadFile(int deckIndex, String value, int a, int b);

	long setLoopPoints(int deckIndex, long a, long b);

	long setLoopOn(int deckIndex, boolean a, boolean b);

	/**
	 * Input comes as a byte array, an int buffer and a resampled byte buffer; the output buffer is
	 * separate and its length is passed as outLength.
	 */
	long getCDInfo(byte[] frames, IntBuffer channelBuffer, int length, ByteBuffer resampled,
			int offset, ByteBuffer output, int outLength);

	long setPitchShift(int deckIndex, float value);

	String getVersion();

	long mute(int deckIndex, boolean currentState);

	long muteMonitor(int deckIndex, boolean value);

	long setMainVolume(int deckIndex, int value);

	long frameSearchForward(int deckIndex, int value);

	long frameSearchBackward(int deckIndex, int channelIndex);

	long play(int deckIndex, boolean active);

	long stop(int deckIndex);

	boolean isPlaying(int deckIndex);

	long setEqHigh(int levelA, int levelB);

	long setEqMid(int levelA, int levelB);

	long setEqLow(int deckIndex, int index);

	long setMonitorVolume(int deckIndex, int index);

	long setReverse(int deckIndex, boolean enabled);

	long getMainVolume(int deckIndex, IntBuffer target, int sampleCount);

	long setCutOff(int deckIndex, int semitones);

	long setResonance(int deckIndex, int speed);

	long setFrameSearchLength(int deckIndex, int semitones);

	long getMonitorVolume(int deckIndex, IntBuffer target, int sampleCount);

	long setMasterVolume(int deckIndex);

	long setMasterGain(int deckIndex);

	String getDescription();

	boolean isFeatureAvailable(int deckIndex);

	long setFileKey(byte[] sourceA, byte[] sourceB);

	long setFileKeyUnicode(String trackPath, long positionMs);

	long testFileKey(byte[] sourceA, byte[] sourceB);

	long testFileKeyUnicode(String trackPath, long offsetMs);

	/**
	 * The three band values and the gain are all float, so passing them in the wrong order still
	 * compiles.
	 */
	long setFlanger(int deckIndex, boolean enabled, float low, float mid, float high, float gain);

	long setMasterEQBand(int deckIndex, int mode, boolean reso);

	long addMasterEQBand(float masterLeft, float masterRight);

	long setLatency(int deckIndex, int index);

	long setInputLatency(int deckIndex);

	long setTimeStretching(int cueSec, int totalSec);

	boolean isLooping(int type);

	long openASIOControlPanel();

	String getSoundcards();

	String getSoundcardsIndex();

	String getASIODrivers();

	String executeCommand(String path);

	long enableLowPass(int deckIndex, boolean state);

	long enableHighPass(int deckIndex, boolean state);

	long setHighPassCutOff(int deckIndex, int panValue);

	long setHighPassResonance(int deckIndex, int ratio);

	long unload(int deckIndex);

	/** Unloads the track of every player that PlayerManager lists. */
	long unloadAllSounds();

	long setupSampler(int deckIndex);

	long loadSample(int deckIndex, String label);

	long loadSampleAdvanced(int deckIndex, String label, boolean enabled);

	long playSample(int deckIndex, boolean enabled);

	long unloadSample(int deckIndex);

	long setSampleVolume(int deckIndex, int grid);

	long setSampleMode(int deckIndex, boolean snap);

	long setSampleModeEx(int deckIndex, boolean active, int startSec, int endSec);

	long setSamplePosition(int deckIndex, int offset);

	long getSamplePosition(int deckIndex, IntBuffer buffer, int sampleCount);

	long getSampleLength(int deckIndex, IntBuffer sourceBuffer);

	/**
	 * Returns int, not the long that most methods here return.
	 */
	int setEcho(int dimension, boolean typeFlag, double x, double y, double z, double offset);

	long activateDemoCallbacks(String trackPath);

	void setDemoPhase1Runnable(Runnable listener);

	void setDemoPhase2Runnable(Runnable listener);

	long getEdition(String trackPath);

	String getTone(int trackIndex);

	long mixDownSetup(int index, int sceneSelector);

	String mixDownQueryFormats();

	/**
	 * Seven of the twelve parameters are Strings and four are ints, so swapping two of the same
	 * type compiles silently; callers must keep this exact order.
	 */
	long mixDownOpenFileURL(String name, int sampleRate, int bufferSize, String title, String artist,
			int totalSlots, int bars, String masterPath, String stemsPath, String projectId,
			String jsonPayload, boolean loadFromSlots);

	long mixDownSetGain(float startSec, float lengthSec);

	long mixDownStart();

	long mixDownPause();

	long mixDownClose();

	long mixDownGetLevels(IntBuffer target, int sampleCount);

	long playerMixDownOpenFile(int optionA, String optionB, int optionC, int optionD);

	long playerMixDownStart(int deckIndex);

	long playerMixDownClose(int deckIndex);

	long setPitch(int deckIndex, float gain);

	long getChannelHandle(int deckIndex);

	long setActivationKey(byte[] sourceA, byte[] sourceB);

	String getRegistryString(int streamIndex, String title, String artist);

	long enableNormalizer(boolean active);

	/**
	 * Four floats with no type distinction; only the argument order tells x, y, width and height
	 * apart.
	 */
	long setNormalizerCompressor(float x, float y, float width, float height);

	long setNormalizer(float x, float y, float z);

	long setNormalizerVolume(float value);

	long getMasterLevels(IntBuffer source, int sampleCount);

	long getVideoFrame(int width, VideoFrameInfo frameInfo);

	long setImageBuffer(int streamIndex, int length, ByteBuffer source);

	long enterVideoFrame(int trackIndex);

	long leaveVideoFrame(int streamIndex);

	String getUUID();

	String getSupportedAudioFileTypes();

	String getSupportedVideoFileTypes();

	long enableVirtualVinyl(int deckIndex, boolean enabled);

	long setVirtualVelocity(int trackIndex, long trackId, double playbackRate);

	long setVirtualVTMode(int deckIndex, double target);

	long setEqBandWidth(int deckIndex, float target);

	long setSampleFrequencyPitch(int deckIndex, float targetVolume);

	long setVirtualVTInertia(int deckIndex, double targetVolume);

	long loadPlugin(String value, int param1, long timeMs);

	long setPluginEnabled(boolean lockA);

	boolean isVstSupported();

	long setPreferredASIODriver(int trackIndex);

	boolean isASIOSupported();

	long addPlaybackSnippet(int deckIndex, long start, long length);

	long isVideoFileDecoderWorking();
}
