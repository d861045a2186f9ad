/*
 * Implements AudioEngine without native calls or fields, so an instance keeps no state and its
 * methods may be called in any order. Each method returns a constant fixed only by its return
 * type: methods returning long give 1L, setEcho gives int 1, boolean queries give false, String
 * queries give an empty string, and the three void methods do nothing. No argument is read, so
 * null, negative or out-of-range values all take the same path. Buffers, lists and result objects
 * passed in are never written, so callers still see whatever they held before the call.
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
 * AudioEngine that does nothing: every operation returns a fixed value
 * without touching native code.
 */
public final class NullAudioEngine implements AudioEngine {
    /**
     * Stays false even after init, because init records nothing this method could check.
     */
    @Override
    public final boolean isInitialized() {
        return false;
    }

    /**
     * The LCD manager is neither stored nor called, so no screen update ever reaches it from here.
     */
    @Override
    public final long attachLcdScreen(int channel, LCDScreenStateManager targetObject) {
        return 1L;
    }

    /**
     * precision, minBPM and maxBPM are ignored, so an inverted range such as minBPM 180 with
     * maxBPM 60 still yields 1L.
     */
    @Override
    public final long setupBeatOptions(int precision, float minBPM, float maxBPM) {
        return 1L;
    }

    @Override
    public final long setupBeatOptionsEx(int precision, float minBPM, float maxBPM, boolean straight) {
        return 1L;
    }

    /**
     * Returns 1L whatever sound system, quality or frequency is chosen; nothing is set up, so
     * cleanUp later has nothing to release.
     */
    @Override
    public final long init(int soundSystem, MixerQuality mixerQuality, TimeStretchingQuality timestretchingQuality, Frequency frequency) {
        return 1L;
    }

    /**
     * Returns false for every folder, including null, and loads nothing, so isInitialized stays false
     * afterwards.
     */
    @Override
    public final boolean setLogDirectory(String folder) {
        return false;
    }

    @Override
    public final long setDebug(boolean debug) {
        return 1L;
    }

    /**
     * Empty body, so calling it before init, twice, or not at all has the same effect.
     */
    @Override
    public final void cleanUp() {
    }

    /**
     * The length buffer is left untouched: if it held 0 before the call it still holds 0, so the
     * 1L return is the only output.
     */
    @Override
    public final long calcSongLength(String file, IntBuffer length, int size) {
        return 1L;
    }

    /**
     * stopIt is never read and nativeSwingSetter is never invoked, so the call returns at once and
     * no progress callback is made.
     */
    @Override
    public final long calcReplayGain(String file, FloatBuffer replayGain, int size, NativeSwingSetter nativeSwingSetter, IntBuffer stopIt) {
        return 1L;
    }

    /**
     * beatevents is not modified, so a list with 3 entries still has 3 afterwards, and bpmValue
     * keeps its earlier contents.
     */
    @Override
    public final long calcBPM(String file, FloatBuffer bpmValue, int size, NativeSwingSetter nativeSwingSetter, IntBuffer stopIt, int precision, ArrayList<BeatEvent> beatevents) {
        return 1L;
    }

    /**
     * thresholdInDB is not read, and silencePointsInMS gains no entries for any threshold.
     */
    @Override
    public final long calcSilence(String filestring, IntBuffer silencePointsInMS, int size, float thresholdInDB) {
        return 1L;
    }

    @Override
    public final long calcSongLengthRaw(int playerID, IntBuffer ints, int size) {
        return 1L;
    }

    /**
     * msPerPixel is never used in a division, so 0.0 causes no error, and the byte buffer receives
     * no waveform data.
     */
    @Override
    public final long calcWaveform(long filepointer, long startpointMs, ByteBuffer buffer, int bufferSize, double msPerPixel) {
        return 1L;
    }

    /**
     * Returns 1L for any path, including null or a file that does not exist, and opens nothing.
     * closeFileUnicode, getSongLength, calcWaveform and analyzeData likewise accept any pointer
     * value, so this 1L can be passed back to them without error.
     */
    @Override
    public final long openFileUnicode(String filestring) {
        return 1L;
    }

    @Override
    public final long closeFileUnicode(long filepointer) {
        return 1L;
    }

    /**
     * length is not written, so a song length read from it after this call is the buffer's earlier
     * value.
     */
    @Override
    public final long getSongLength(long filepointer, IntBuffer length) {
        return 1L;
    }

    /**
     * results is not filled and pauseBeweetenCalculations has no effect; the method returns
     * without polling stopIt.
     */
    @Override
    public final long analyzeData(NativeSwingSetter nativeSwingSetter, IntBuffer stopIt, long filepointer, WaveAnalyzerOptions options, WaveAnalyzerResult results, boolean pauseBeweetenCalculations) {
        return 1L;
    }

    @Override
    public final long getLength(int playerID, IntBuffer length, int size) {
        return 1L;
    }

    @Override
    public final long getLevels(int playerID, IntBuffer levels, int size) {
        return 1L;
    }

    @Override
    public final long getBPM(int playerID, FloatBuffer bpm, int size) {
        return 1L;
    }

    /**
     * position keeps its earlier contents, so polling this for playback time sees no movement: a
     * buffer holding 5000 still holds 5000.
     */
    @Override
    public final long getTime(int playerID, IntBuffer position, int size) {
        return 1L;
    }

    /**
     * Gain, pan and the other setters keep no value, so no getter can report it back;
     * getMainVolume, for example, writes nothing after setMainVolume.
     */
    @Override
    public final long setGain(int playerID, int gain) {
        return 1L;
    }

    @Override
    public final long setPan(int playerID, int pan) {
        return 1L;
    }

    @Override
    public final long pitch(int channelnr, double pitchInPercent) {
        return 1L;
    }

    @Override
    public final long setScratchMode(int channelnr, boolean set) {
        return 1L;
    }

    /**
     * No file is opened, so later play, getLength or isPlaying calls for the same playerID behave
     * exactly as before loading.
     */
    @Override
    public final long loadFile(int playerID, String file, int mainsoundcard, int monitorsoundcard) {
        return 1L;
    }

    /**
     * timeStart is not compared with timeStop, so a reversed pair such as 9000 and 1000 is
     * accepted with 1L.
     */
    @Override
    public final long setLoopPoints(int playerID, long timeStart, long timeStop) {
        return 1L;
    }

    @Override
    public final long setLoopOn(int playerID, boolean loopOn, boolean jumpToLoopIN) {
        return 1L;
    }

    /**
     * cdDevice is never dereferenced, so null gives the same result; trackCount, discID and
     * cddbQuery are not filled.
     */
    @Override
    public final long getCDInfo(byte[] cdDevice, IntBuffer trackCount, int trackCountLength, ByteBuffer discID, int discIDLength, ByteBuffer cddbQuery, int cddbQueryLength) {
        return 1L;
    }

    @Override
    public final long setPitchShift(int playerID, float pitch) {
        return 1L;
    }

    @Override
    public final String getVersion() {
        return ""; // Empty string
    }

    @Override
    public final long mute(int playerID, boolean mute) {
        return 1L;
    }

    @Override
    public final long muteMonitor(int playerID, boolean muteOn) {
        return 1L;
    }

    @Override
    public final long setMainVolume(int playerID, int volume) {
        return 1L;
    }

    @Override
    public final long frameSearchForward(int playerID, int stepSize) {
        return 1L;
    }

    @Override
    public final long frameSearchBackward(int playerID, int stepSize) {
        return 1L;
    }

    /**
     * Returns 1L for play true or false, and isPlaying stays false either way.
     */
    @Override
    public final long play(int playerID, boolean play) {
        return 1L;
    }

    @Override
    public final long stop(int playerID) {
        return 1L;
    }

    /**
     * False for every playerID, out-of-range ones included. setMasterGain and play keep no
     * state, so no deck ever becomes active.
     */
    @Override
    public final boolean isPlaying(int playerID) {
        return false;
    }

    @Override
    public final long setEqHigh(int playerID, int value) {
        return 1L;
    }

    @Override
    public final long setEqMid(int playerID, int value) {
        return 1L;
    }

    @Override
    public final long setEqLow(int playerID, int value) {
        return 1L;
    }

    @Override
    public final long setMonitorVolume(int playerID, int volume) {
        return 1L;
    }

    @Override
    public final long setReverse(int playerID, boolean reverse) {
        return 1L;
    }

    /**
     * volume is not written, so a level set with setMainVolume is not reported back.
     */
    @Override
    public final long getMainVolume(int playerID, IntBuffer volume, int capacity) {
        return 1L;
    }

    @Override
    public final long setCutOff(int playerID, int cutOffValue) {
        return 1L;
    }

    @Override
    public final long setResonance(int playerID, int resonanceValue) {
        return 1L;
    }

    @Override
    public final long setFrameSearchLength(int playerID, int frameSearchLength) {
        return 1L;
    }

    @Override
    public final long getMonitorVolume(int playerID, IntBuffer volume, int capacity) {
        return 1L;
    }

    @Override
    public final long setMasterVolume(int volume) {
        return 1L;
    }

    @Override
    public final long setMasterGain(int gain) {
        return 1L;
    }

    /**
     * Like getVersion, a constant empty string; no engine is queried.
     */
    @Override
    public final String getDescription() {
        return ""; // Empty string
    }

    /**
     * False for any faID, even after setMasterGain or play with play set.
     */
    @Override
    public final boolean isFeatureAvailable(int faID) {
        return false;
    }

    /**
     * Neither key array is read, so null or empty arrays yield the same 1L; testFileKey also
     * returns 1L whether or not setFileKey ran first.
     */
    @Override
    public final long setFileKey(byte[] f, byte[] puid) {
        return 1L;
    }

    @Override
    public final long setFileKeyUnicode(String f, long puid) {
        return 1L;
    }

    @Override
    public final long testFileKey(byte[] f, byte[] puid) {
        return 1L;
    }

    @Override
    public final long testFileKeyUnicode(String f, long puid) {
        return 1L;
    }

    @Override
    public final long setFlanger(int playerID, boolean active, float fDryMix, float fWetMix, float fDepth, float frate) {
        return 1L;
    }

    @Override
    public final long setMasterEQBand(int number, int db, boolean enable) {
        return 1L;
    }

    @Override
    public final long addMasterEQBand(float frequency, float bandwidth) {
        return 1L;
    }

    /**
     * Latency values are not validated; a negative buffer size returns 1L like any other.
     */
    @Override
    public final long setLatency(int streamBufferSizeInMS, int latencyInMS) {
        return 1L;
    }

    @Override
    public final long setInputLatency(int latencyInMS) {
        return 1L;
    }

    @Override
    public final long setTimeStretching(int channelnr, int tempo) {
        return 1L;
    }

    /**
     * False for every channel, even after setLoopOn with loopOn true, since setLoopOn stores
     * nothing.
     */
    @Override
    public final boolean isLooping(int channelnr) {
        return false;
    }

    /**
     * Returns 1 every time, unaffected by setLatency or setInputLatency.
     */
    @Override
    public final long openASIOControlPanel() {
        return 1L;
    }

    /**
     * Soundcard and driver lists come back empty because no device is enumerated.
     */
    @Override
    public final String getSoundcards() {
        return ""; // Empty string
    }

    @Override
    public final String getSoundcardsIndex() {
        return ""; // Empty string
    }

    @Override
    public final String getASIODrivers() {
        return ""; // Empty string
    }

    /**
     * command is not parsed or run; every command, null included, gets the empty string.
     */
    @Override
    public final String executeCommand(String command) {
        return ""; // Empty string
    }

    @Override
    public final long enableLowPass(int channelnr, boolean enable) {
        return 1L;
    }

    @Override
    public final long enableHighPass(int channelnr, boolean enable) {
        return 1L;
    }

    @Override
    public final long setHighPassCutOff(int channelnr, int cutoff) {
        return 1L;
    }

    @Override
    public final long setHighPassResonance(int channelnr, int resonance) {
        return 1L;
    }

    /**
     * Nothing is ever loaded, so unload and unloadAllSounds have nothing to free and return 1L.
     */
    @Override
    public final long unload(int channelnr) {
        return 1L;
    }

    @Override
    public final long unloadAllSounds() {
        return 1L;
    }

    @Override
    public final long setupSampler(int deviceid) {
        return 1L;
    }

    /**
     * The sampler keeps no slots, so slotnr is not range-checked and any path, existing or not,
     * yields 1L.
     */
    @Override
    public final long loadSample(int slotnr, String filestring) {
        return 1L;
    }

    @Override
    public final long loadSampleAdvanced(int slotnr, String filestring, boolean streaming) {
        return 1L;
    }

    @Override
    public final long playSample(int slotnr, boolean pause) {
        return 1L;
    }

    @Override
    public final long unloadSample(int slotnr) {
        return 1L;
    }

    @Override
    public final long setSampleVolume(int slotnr, int volume) {
        return 1L;
    }

    @Override
    public final long setSampleMode(int slotnr, boolean loop) {
        return 1L;
    }

    @Override
    public final long setSampleModeEx(int slotnr, boolean loop, int startPos, int endPos) {
        return 1L;
    }

    @Override
    public final long setSamplePosition(int slotnr, int position) {
        return 1L;
    }

    /**
     * position is left unwritten, so calling this after setSamplePosition with 2000 does not
     * report 2000.
     */
    @Override
    public final long getSamplePosition(int slotnr, IntBuffer position, int length) {
        return 1L;
    }

    @Override
    public final long getSampleLength(int slotnr, IntBuffer length) {
        return 1L;
    }

    /**
     * The only method here returning int rather than long; it still returns the constant 1.
     */
    @Override
    public final int setEcho(int channelnr, boolean enable, double fEchoDelay, double fDecayRatio, double fEchoDryMix, double fEchoWetMix) {
        return 1;
    }

    @Override
    public final long activateDemoCallbacks(String callback) {
        return 1L;
    }

    /**
     * The runnable is dropped rather than stored, so it never runs; setDemoPhase2Runnable does the
     * same.
     */
    @Override
    public final void setDemoPhase1Runnable(Runnable _demoPhase1Runnable) {
    }

    @Override
    public final void setDemoPhase2Runnable(Runnable _demoPhase2Runnable) {
    }

    @Override
    public final long getEdition(String java) {
        return 1L;
    }

    /**
     * Empty string for every channel number.
     */
    @Override
    public final String getTone(int channel) {
        return ""; // Empty string
    }

    @Override
    public final long mixDownSetup(int system1, int system2) {
        return 1L;
    }

    @Override
    public final String mixDownQueryFormats() {
        return ""; // Empty string
    }

    /**
     * None of the server or credential arguments are read or kept, and no file or stream is
     * opened, so mixDownStart and mixDownClose have nothing to act on.
     */
    @Override
    public final long mixDownOpenFileURL(String filename, int mixdownFormatID, int bitrate, String login, String password, int serverprotocol, int serverport, String mount, String servername, String serverurl, String genre, boolean privateStreaming) {
        return 1L;
    }

    @Override
    public final long mixDownSetGain(float gain1, float gain2) {
        return 1L;
    }

    @Override
    public final long mixDownStart() {
        return 1L;
    }

    @Override
    public final long mixDownPause() {
        return 1L;
    }

    @Override
    public final long mixDownClose() {
        return 1L;
    }

    /**
     * levels is not written, so a meter reading this buffer sees its earlier values.
     */
    @Override
    public final long mixDownGetLevels(IntBuffer levels, int bufferSize) {
        return 1L;
    }

    @Override
    public final long playerMixDownOpenFile(int channel, String filename, int mixdownmode, int bitrate) {
        return 1L;
    }

    @Override
    public final long playerMixDownStart(int channel) {
        return 1L;
    }

    @Override
    public final long playerMixDownClose(int channel) {
        return 1L;
    }

    @Override
    public final long setPitch(int channelNr, float pitch) {
        return 1L;
    }

    /**
     * Every channel number gets the same handle, 1L, so these handles cannot tell channels apart.
     */
    @Override
    public final long getChannelHandle(int channelNr) {
        return 1L;
    }

    @Override
    public final long setActivationKey(byte[] activationID, byte[] purchaseID) {
        return 1L;
    }

    /**
     * No registry access happens; rootKey, key and name are ignored.
     */
    @Override
    public final String getRegistryString(int rootKey, String key, String name) {
        return ""; // Empty string
    }

    @Override
    public final long enableNormalizer(boolean enable) {
        return 1L;
    }

    @Override
    public final long setNormalizerCompressor(float attack, float release, float threshold, float gainMakeup) {
        return 1L;
    }

    @Override
    public final long setNormalizer(float delay, float threshold, float maxAmp) {
        return 1L;
    }

    @Override
    public final long setNormalizerVolume(float volume) {
        return 1L;
    }

    @Override
    public final long getMasterLevels(IntBuffer levels, int length) {
        return 1L;
    }

    /**
     * videoFrameInfo is not filled, and enterVideoFrame and leaveVideoFrame need no pairing
     * because neither holds a lock or state.
     */
    @Override
    public final long getVideoFrame(int channelNr, VideoFrameInfo videoFrameInfo) {
        return 1L;
    }

    @Override
    public final long setImageBuffer(int channelNr, int bufferIndex, ByteBuffer buffer) {
        return 1L;
    }

    @Override
    public final long enterVideoFrame(int channelnr) {
        return 1L;
    }

    @Override
    public final long leaveVideoFrame(int channelnr) {
        return 1L;
    }

    @Override
    public final String getUUID() {
        return ""; // Empty string
    }

    @Override
    public final String getSupportedAudioFileTypes() {
        return ""; // Empty string
    }

    @Override
    public final String getSupportedVideoFileTypes() {
        return ""; // Empty string
    }

    @Override
    public final long enableVirtualVinyl(int channelnr, boolean enable) {
        return 1L;
    }

    @Override
    public final long setVirtualVelocity(int channelnr, long positionMs, double timems) {
        return 1L;
    }

    @Override
    public final long setVirtualVTMode(int channelnr, double mode) {
        return 1L;
    }

    @Override
    public final long setEqBandWidth(int channelnr, float value) {
        return 1L;
    }

    @Override
    public final long setSampleFrequencyPitch(int slotnr, float frequencypitch) {
        return 1L;
    }

    @Override
    public final long setVirtualVTInertia(int channelnr, double inertiaMs) {
        return 1L;
    }

    /**
     * hwnd is not used and no plugin is loaded, so setPluginEnabled has nothing to switch.
     */
    @Override
    public final long loadPlugin(String filestring, int soundcard, long hwnd) {
        return 1L;
    }

    @Override
    public final long setPluginEnabled(boolean enable) {
        return 1L;
    }

    /**
     * False even after mixDownOpenFileURL, which records nothing.
     */
    @Override
    public final boolean isVstSupported() {
        return false;
    }

    @Override
    public final long setPreferredASIODriver(int driver) {
        return 1L;
    }

    /**
     * False regardless of setPreferredASIODriver, which keeps no driver choice.
     */
    @Override
    public final boolean isASIOSupported() {
        return false;
    }

    @Override
    public final long addPlaybackSnippet(int channel, long start, long end) {
        return 1L;
    }

    /**
     * Returns long 1L rather than a boolean, unlike the other is-queries here, which all return
     * false.
     */
    @Override
    public final long isVideoFileDecoderWorking() {
        return 1L;
    }
}
