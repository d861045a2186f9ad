/*
 * Declares the operations the application calls on its audio engine: deck playback and effects,
 * file analysis, sample slots, mixdown and streaming output, video frames and key checks. Most
 * methods return a long. Results usually come back through NIO buffers that the caller allocates
 * and passes in, each paired with an int giving its size. File analysis through openFileUnicode
 * works on a long handle that later calls such as analyzeData and closeFileUnicode take back.
 */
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
	 * A single int picks the channel here, just as playerID, channelnr or channelNr do in other
	 * methods; the names vary but the type is always int.
	 */
	long attachLcdScreen(int channel, LCDScreenStateManager targetObject);

	long setupBeatOptions(int precision, float minBPM, float maxBPM);

	/**
	 * Takes the same three leading parameters as setupBeatOptions plus a boolean, so a caller that
	 * needs the extra flag must call this variant instead.
	 */
	long setupBeatOptionsEx(int precision, float minBPM, float maxBPM, boolean straight);

	/**
	 * Keyed by a sound system id rather than a deck index; all three quality settings travel
	 * together in one call.
	 */
	long init(int soundSystem, MixerQuality mixerQuality, TimeStretchingQuality timestretchingQuality,
			Frequency frequency);

	/**
	 * Returns a boolean, unlike setDebug and most other setters, which return long.
	 */
	boolean setLogDirectory(String folder);

	long setDebug(boolean debug);

	void cleanUp();

	/**
	 * The length is written into the caller's IntBuffer, with size passed alongside it.
	 * getSongLength instead takes an already opened handle and no size.
	 */
	long calcSongLength(String file, IntBuffer length, int size);

	/**
	 * stopIt is an IntBuffer rather than an int, so its contents can still change while the call
	 * runs. The same NativeSwingSetter and stopIt pair appears again in calcBPM and analyzeData.
	 */
	long calcReplayGain(String file, FloatBuffer replayGain, int size,
			NativeSwingSetter nativeSwingSetter, IntBuffer stopIt);

	/**
	 * Besides the value written to bpmValue, beat events are handed over in the caller's
	 * ArrayList, which the method receives by reference and so can fill.
	 */
	long calcBPM(String file, FloatBuffer bpmValue, int size,
			NativeSwingSetter nativeSwingSetter, IntBuffer stopIt, int precision,
			ArrayList<BeatEvent> beatevents);

	/**
	 * Silence points come back in milliseconds, while the threshold is a float in decibels.
	 */
	long calcSilence(String filestring, IntBuffer silencePointsInMS, int size, float thresholdInDB);

	long calcSongLengthRaw(int playerID, IntBuffer ints, int size);

	/**
	 * closeFileUnicode and getSongLength take the same long stream handle type as this method, and
	 * openFileUnicode returns a long.
	 */
	long calcWaveform(long filepointer, long startpointMs, ByteBuffer buffer, int bufferSize, double msPerPixel);

	long openFileUnicode(String filestring);

	long closeFileUnicode(long filepointer);

	long getSongLength(long filepointer, IntBuffer length);

	/**
	 * Takes the same long handle type as closeFileUnicode, and the options and results arrive as
	 * objects supplied by the caller.
	 */
	long analyzeData(NativeSwingSetter nativeSwingSetter, IntBuffer stopIt, long filepointer,
			WaveAnalyzerOptions options, WaveAnalyzerResult results, boolean pauseBeweetenCalculations);

	long getLength(int playerID, IntBuffer length, int size);

	long getLevels(int playerID, IntBuffer levels, int size);

	long getBPM(int playerID, FloatBuffer bpm, int size);

	long getTime(int playerID, IntBuffer position, int size);

	long setGain(int playerID, int gain);

	long setPan(int playerID, int pan);

	/**
	 * pitch takes a double percentage, while setPitch and setPitchShift take a float; these are
	 * three separate calls with different parameter types.
	 */
	long pitch(int channelnr, double pitchInPercent);

	long setScratchMode(int channelnr, boolean set);

	long loadFile(int playerID, String file, int mainsoundcard, int monitorsoundcard);

	/**
	 * Loop bounds here are long, whereas setSampleModeEx takes int start and end positions for
	 * sample slots.
	 */
	long setLoopPoints(int playerID, long timeStart, long timeStop);

	long setLoopOn(int playerID, boolean loopOn, boolean jumpToLoopIN);

	/**
	 * The CD device comes as a byte array; the track count, disc ID and CDDB query buffers are each
	 * followed by their length.
	 */
	long getCDInfo(byte[] cdDevice, IntBuffer trackCount, int trackCountLength, ByteBuffer discID,
			int discIDLength, ByteBuffer cddbQuery, int cddbQueryLength);

	long setPitchShift(int playerID, float pitch);

	String getVersion();

	long mute(int playerID, boolean mute);

	long muteMonitor(int playerID, boolean muteOn);

	long setMainVolume(int playerID, int volume);

	long frameSearchForward(int playerID, int stepSize);

	long frameSearchBackward(int playerID, int stepSize);

	long play(int playerID, boolean play);

	long stop(int playerID);

	boolean isPlaying(int playerID);

	long setEqHigh(int playerID, int value);

	long setEqMid(int playerID, int value);

	long setEqLow(int playerID, int value);

	long setMonitorVolume(int playerID, int volume);

	long setReverse(int playerID, boolean reverse);

	/**
	 * The buffer length is called capacity here and in getMonitorVolume, not size as in the other
	 * getters.
	 */
	long getMainVolume(int playerID, IntBuffer volume, int capacity);

	long setCutOff(int playerID, int cutOffValue);

	long setResonance(int playerID, int resonanceValue);

	long setFrameSearchLength(int playerID, int frameSearchLength);

	long getMonitorVolume(int playerID, IntBuffer volume, int capacity);

	long setMasterVolume(int volume);

	long setMasterGain(int gain);

	String getDescription();

	boolean isFeatureAvailable(int deckIndex);

	long setFileKey(byte[] sourceA, byte[] sourceB);

	long setFileKeyUnicode(String trackPath, long positionMs);

	long testFileKey(byte[] sourceA, byte[] sourceB);

	long testFileKeyUnicode(String trackPath, long offsetMs);

	/**
	 * The dry mix, wet mix, depth and rate are all float, so passing them in the wrong order still
	 * compiles.
	 */
	long setFlanger(int playerID, boolean active, float fDryMix, float fWetMix, float fDepth, float frate);

	long setMasterEQBand(int number, int db, boolean enable);

	long addMasterEQBand(float frequency, float bandwidth);

	/**
	 * Both arguments are int milliseconds, one a stream buffer size and the other a latency, so
	 * swapping them still compiles.
	 */
	long setLatency(int streamBufferSizeInMS, int latencyInMS);

	long setInputLatency(int latencyInMS);

	long setTimeStretching(int channelnr, int tempo);

	boolean isLooping(int channelnr);

	long openASIOControlPanel();

	String getSoundcards();

	String getSoundcardsIndex();

	String getASIODrivers();

	/**
	 * Takes and returns free-form strings; nothing in the signature limits which commands are
	 * accepted.
	 */
	String executeCommand(String command);

	long enableLowPass(int channelnr, boolean enable);

	long enableHighPass(int channelnr, boolean enable);

	long setHighPassCutOff(int channelnr, int cutoff);

	long setHighPassResonance(int channelnr, int resonance);

	long unload(int channelnr);

	/** Unloads the track of every player that PlayerManager lists. */
	long unloadAllSounds();

	/**
	 * Sampler methods address a slot by slotnr rather than by a player or channel id.
	 */
	long setupSampler(int deviceid);

	long loadSample(int slotnr, String filestring);

	long loadSampleAdvanced(int slotnr, String filestring, boolean streaming);

	long playSample(int slotnr, boolean pause);

	long unloadSample(int slotnr);

	long setSampleVolume(int slotnr, int volume);

	long setSampleMode(int slotnr, boolean loop);

	long setSampleModeEx(int slotnr, boolean loop, int startPos, int endPos);

	long setSamplePosition(int slotnr, int position);

	long getSamplePosition(int slotnr, IntBuffer position, int length);

	/**
	 * Like getSongLength, this takes no size argument next to its IntBuffer.
	 */
	long getSampleLength(int slotnr, IntBuffer length);

	/**
	 * Returns int rather than the long used by the other setters, and its four effect values are
	 * doubles that are told apart only by their order.
	 */
	int setEcho(int channelnr, boolean enable, double fEchoDelay, double fDecayRatio, double fEchoDryMix, double fEchoWetMix);

	long activateDemoCallbacks(String trackPath);

	/**
	 * Takes a plain Runnable, and the signature does not say on which thread it will be run.
	 */
	void setDemoPhase1Runnable(Runnable listener);

	void setDemoPhase2Runnable(Runnable listener);

	long getEdition(String trackPath);

	String getTone(int channel);

	long mixDownSetup(int system1, int system2);

	String mixDownQueryFormats();

	/**
	 * Seven String and four int parameters share this signature, so swapping login, password,
	 * mount, server name, URL or genre still compiles.
	 */
	long mixDownOpenFileURL(String filename, int mixdownFormatID, int bitrate, String login, String password,
			int serverprotocol, int serverport, String mount, String servername, String serverurl,
			String genre, boolean privateStreaming);

	long mixDownSetGain(float gain1, float gain2);

	long mixDownStart();

	long mixDownPause();

	long mixDownClose();

	/**
	 * Uses the same buffer-and-length pattern as getLevels, but without a player id, since it
	 * reads the mixdown output.
	 */
	long mixDownGetLevels(IntBuffer levels, int bufferSize);

	long playerMixDownOpenFile(int channel, String filename, int mixdownmode, int bitrate);

	long playerMixDownStart(int channel);

	long playerMixDownClose(int channel);

	long setPitch(int channelNr, float pitch);

	long getChannelHandle(int channelNr);

	long setActivationKey(byte[] sourceA, byte[] sourceB);

	String getRegistryString(int streamIndex, String title, String artist);

	long enableNormalizer(boolean enable);

	/**
	 * Four floats with no type distinction; only the argument order tells attack, release,
	 * threshold and gainMakeup apart.
	 */
	long setNormalizerCompressor(float attack, float release, float threshold, float gainMakeup);

	long setNormalizer(float delay, float threshold, float maxAmp);

	long setNormalizerVolume(float volume);

	long getMasterLevels(IntBuffer levels, int length);

	long getVideoFrame(int channelNr, VideoFrameInfo videoFrameInfo);

	long setImageBuffer(int channelNr, int bufferIndex, ByteBuffer buffer);

	long enterVideoFrame(int channelnr);

	long leaveVideoFrame(int channelnr);

	String getUUID();

	String getSupportedAudioFileTypes();

	String getSupportedVideoFileTypes();

	long enableVirtualVinyl(int channelnr, boolean enable);

	/**
	 * Combines a long millisecond position with a double time value in a single call.
	 */
	long setVirtualVelocity(int channelnr, long positionMs, double timems);

	long setVirtualVTMode(int channelnr, double mode);

	long setEqBandWidth(int channelnr, float value);

	long setSampleFrequencyPitch(int slotnr, float frequencypitch);

	long setVirtualVTInertia(int channelnr, double inertiaMs);

	/**
	 * The window handle is passed as a long.
	 */
	long loadPlugin(String filestring, int soundcard, long hwnd);

	long setPluginEnabled(boolean enable);

	boolean isVstSupported();

	long setPreferredASIODriver(int driver);

	boolean isASIOSupported();

	long addPlaybackSnippet(int channel, long start, long end);

	/**
	 * Despite its is-prefix, this returns long rather than boolean like isVstSupported and
	 * isASIOSupported.
	 */
	long isVideoFileDecoderWorking();
}
